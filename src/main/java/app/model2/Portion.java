package app.model2;

import java.io.Serializable;

public class Portion implements Serializable, Comparable<Portion> {

    /**
     * This enum has only one value, and the mapper rejects anything else.
     */
    public enum PortionType {
        FoodWithQuantity
    }

    private String label;
    private String name;
    private String servingSize;
    private String servingUnit;
    private PortionType type;
    private Quantity quantity;

    public void setType(PortionType type) {
        this.type = type;
    }

    /**
     * Orders portions by name, ignoring case. Throws NullPointerException if this portion's name
     * is null, or if the other portion or its name is null.
     */
    @Override
    public int compareTo(Portion o) {
        return getName().compareToIgnoreCase(o.getName());
    }

    public String getServingUnit() {
        return servingUnit;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getServingSize() {
        return servingSize;
    }

    public String getLabel() {
        return label;
    }

    public PortionType getType() {
        return type;
    }

    public void setServingUnit(String servingUnit) {
        this.servingUnit = servingUnit;
    }

    public void setQuantity(Quantity quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServingSize(String servingSize) {
        this.servingSize = servingSize;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
