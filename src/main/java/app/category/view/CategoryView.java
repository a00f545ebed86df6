package app.category.view;

import app.model2.Quantity;

/**
 * Source of the name, image path and existing category for CategorySaver; getCategory returns
 * null for a new category.
 */
public interface CategoryView {
    String getName();
    String getImagePath();
    Quantity getCategory();
    void onSaved();
}
