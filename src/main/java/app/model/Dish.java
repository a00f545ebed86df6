/*
 * Serializable dish record with a key, name, brand and note, filled either through setters or
 * through the four-argument constructor.
 */
package app.model;

import java.io.Serializable;

public class Dish implements Serializable {
    private String key;
    private String name;
    private String brand;
    private String note;

    public Dish() {
    }

    public String getNote() {
        return note;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getKey() {
        return key;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The parameter order is key, name, brand, note; all four are Strings, so swapped arguments
     * compile without complaint.
     */
    public Dish(String key, String name, String brand, String note) {
        this.key = key;
        this.name = name;
        this.brand = brand;
        this.note = note;
    }
}
