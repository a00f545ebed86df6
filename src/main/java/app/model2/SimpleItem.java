package app.model2;

public class SimpleItem implements Item {

    private String name;
    /**
     * A primitive int, so an unset amount is 0 rather than null.
     */
    private int amount;
    private String unit;

    public String getUnit() {
        return unit;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
