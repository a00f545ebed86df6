/*
 * SubData implementation that pairs a comment, a subdata string and a key with a nested
 * DishQuantity.
 */
package app.model;

public class DishData implements SubData {
    /**
     * Held by reference; getQuantityData returns this same object, so changes made through it show
     * here.
     */
    private DishQuantity quantityData;
    private String comment;
    private String subdata;
    private String key;

    public String getSubdata() {
        return subdata;
    }

    public String getKey() {
        return key;
    }

    public String getComment() {
        return comment;
    }

    public DishQuantity getQuantityData() {
        return quantityData;
    }

    public void setSubdata(String subdata) {
        this.subdata = subdata;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setQuantityData(DishQuantity quantityData) {
        this.quantityData = quantityData;
    }
}
