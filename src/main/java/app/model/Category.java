/*
 * Plain category record with a key, an item type and a title, built either empty and filled
 * through setters or all at once through the three-argument constructor.
 */
package app.model;

public class Category {
    private String key;
    private String itemType;
    private String title;

    public Category() {
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getItemType() {
        return itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * The argument order is key, itemType, title; all three are Strings, so swapped arguments
     * still compile.
     */
    public Category(String key, String itemType, String title) {
        this.key = key;
        this.itemType = itemType;
        this.title = title;
    }
}
