/*
 * One food entry of a meal, holding a key, a meal key, a data key, a name, an optional portion, an
 * optional item, a sync state, a sort order and a completed flag. ModelMapper copies it to and
 * from an app.model Meal record, where mealKey, name and dataKey appear as name, category and
 * note.
 */
package app.model2;

import app.model.sync.SyncState;

import java.io.Serializable;

public class Food implements Serializable, Cloneable {

    private String key;
    private String mealKey;
    private Portion portion;
    private String name;
    private String dataKey;
    private SyncState state;
    private Item item;
    /**
     * Boxed, so it may be null.
     */
    private Integer sortOrder;
    private boolean completed;

    public Portion getPortion() {
        return portion;
    }

    public String getMealKey() {
        return mealKey;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same Portion and Item instances
     * with this food.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getDataKey() {
        return dataKey;
    }

    public Item getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getKey() {
        return key;
    }

    public SyncState getState() {
        return state;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setPortion(Portion portion) {
        this.portion = portion;
    }

    public void setMealKey(String mealKey) {
        this.mealKey = mealKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setState(SyncState state) {
        this.state = state;
    }
}
