/*
 * An Item with a key, notes and an integer amount that reads 0 until set. ModelMapper carries it
 * inside a DishQuantity.
 */
package app.model2;

public class SimpleItem implements Item {

    private String key;
    private int amount;
    private String notes;

    public String getNotes() {
        return notes;
    }

    public String getKey() {
        return key;
    }

    public int getAmount() {
        return amount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
