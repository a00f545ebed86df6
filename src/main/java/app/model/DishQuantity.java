/*
 * SubData implementation with an integer quantity, notes and a subdata string.
 */
package app.model;

public class DishQuantity implements SubData {
    /**
     * A primitive int, so a quantity that was never set reads 0.
     */
    private int quantity;
    private String notes;
    private String subdata;

    public String getNotes() {
        return notes;
    }

    public String getSubdata() {
        return subdata;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSubdata(String subdata) {
        this.subdata = subdata;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
