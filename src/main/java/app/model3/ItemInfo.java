package app.model3;

/**
 * A drawer entry: count is the entry's id (the navigation key), id the icon's drawable resource
 * (0 for none) and label the shown text.
 */
public class ItemInfo {
    private final int count;
    private final int id;
    private final String label;

    /**
     * The arguments come in the order count, id, label; all three are fixed after construction.
     */
    public ItemInfo(int count, int id, String label) {
        this.count = count;
        this.id = id;
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
