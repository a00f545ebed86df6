package app.model2;

import java.io.Serializable;

/**
 * All values are Strings, and the mapper copies them unparsed into record fields.
 */
public class Nutrition implements Serializable {

    private String protein;
    private String fat;
    private String carbs;
    private String fiber;

    public String getFiber() {
        return fiber;
    }

    public String getFat() {
        return fat;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getProtein() {
        return protein;
    }

    public void setFiber(String fiber) {
        this.fiber = fiber;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public void setCarbs(String carbs) {
        this.carbs = carbs;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }
}
