package app.category.view;

import app.model2.Quantity;

/**
 * Source of the title, description and existing category for CategorySaver; getCategory returns
 * null for a new category.
 */
public interface CategoryView {
    String getTitle();
    String getDescription();
    Quantity getCategory();
    void onSaved();
}
