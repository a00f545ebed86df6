/*
 * A named portion with a note, an image path, a type and an optional quantity, ordered by name.
 */
package app.model2;

import java.io.Serializable;

public class Portion implements Serializable, Comparable<Portion> {

    /**
     * There is one constant, so a non-null type is always FoodWithQuantity, the only value
     * ModelMapper accepts.
     */
    public enum PortionType {
        FoodWithQuantity
    }

    private String key;
    private String name;
    private String note;
    private String imagePath;
    private PortionType type;
    private Quantity quantity;

    public void setType(PortionType type) {
        this.type = type;
    }

    @Override
    public int compareTo(Portion o) {
        return getName().compareToIgnoreCase(o.getName());
    }

    public String getImagePath() {
        return imagePath;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getKey() {
        return key;
    }

    public PortionType getType() {
        return type;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
