/*
 * Serializable catalogue item with a name, description, key, Category object, item-type string and
 * FoodQuantityMode, set through plain setters.
 */
package app.model;

import app.model.enums.FoodQuantityMode;

import java.io.Serializable;

public class MealItem implements Serializable {
    private String name;
    private String description;
    private String key;
    /**
     * Holds a full Category object, while Meal keeps its category as a String.
     */
    private Category category;
    /**
     * Same type as the mode passed with an item key to the repository's deleteItemDetails.
     */
    private FoodQuantityMode details;
    private String itemType;

    public String getItemType() {
        return itemType;
    }

    public Category getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public FoodQuantityMode getDetails() {
        return details;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDetails(FoodQuantityMode details) {
        this.details = details;
    }
}
