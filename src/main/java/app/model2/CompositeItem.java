/*
 * An Item that groups a title, a label and notes with one nested SimpleItem. ModelMapper turns it
 * into a DishData, moving title to comment, notes to key and the nested item into a DishQuantity,
 * and turns it back the same way.
 */
package app.model2;

public class CompositeItem implements Item {

    private String title;
    private String label;
    private SimpleItem simpleItem;
    private String notes;

    public String getLabel() {
        return label;
    }

    public String getNotes() {
        return notes;
    }

    public String getTitle() {
        return title;
    }

    public SimpleItem getSimpleItem() {
        return simpleItem;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSimpleItem(SimpleItem simpleItem) {
        this.simpleItem = simpleItem;
    }
}
