/*
 * Serializable entry for one item within a plan. It links a MealItem and optional SubData with a
 * note, category, position, entity state, key and completion flag, all set through plain setters
 * without validation.
 */
package app.model;

import app.model.enums.EntityState;

import java.io.Serializable;

public class Meal implements Serializable {

    private MealItem item;
    private String note;
    /**
     * Typed as the SubData marker, so it can hold a DishData or a DishQuantity, and readers must
     * check the type before casting.
     */
    private SubData data;
    private String name;
    private String category;
    /**
     * Integer rather than int, so an unset position is null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer position;
    /**
     * Holds an EntityState, whereas MealItem's field of the same name holds a FoodQuantityMode.
     */
    private EntityState details;
    private String key;
    private boolean completed;

    public MealItem getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public SubData getData() {
        return data;
    }

    public String getCategory() {
        return category;
    }

    public Integer getPosition() {
        return position;
    }

    public String getKey() {
        return key;
    }

    public EntityState getDetails() {
        return details;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setItem(MealItem item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setData(SubData data) {
        this.data = data;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDetails(EntityState details) {
        this.details = details;
    }


}
