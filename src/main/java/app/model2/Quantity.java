package app.model2;

import java.io.Serializable;

/**
 * All three fields are Strings, so the amount is kept as text.
 */
public class Quantity implements Serializable {

    private String amount;
    private String unit;
    private String label;

    public String getLabel() {
        return label;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // Shows only the unit; returns null when no unit is set.
        return unit;
    }
}
