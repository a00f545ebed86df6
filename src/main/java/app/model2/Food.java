package app.model2;

import app.model.sync.SyncState;

import java.io.Serializable;

public class Food implements Serializable, Cloneable {

    private String name;
    private String label;
    private Portion portion;
    private String unit;
    private String notes;
    /**
     * Converted to and from the record's details field through EnumMapper.
     */
    private SyncState kind;
    /**
     * Only a CompositeItem survives a round trip through ModelMapper.
     */
    private Item item;
    private Integer sortOrder;
    private boolean optional;

    public Portion getPortion() {
        return portion;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A shallow copy: the clone shares its portion and item with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getNotes() {
        return notes;
    }

    public Item getItem() {
        return item;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getName() {
        return name;
    }

    public SyncState getKind() {
        return kind;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setPortion(Portion portion) {
        this.portion = portion;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(SyncState kind) {
        this.kind = kind;
    }
}
