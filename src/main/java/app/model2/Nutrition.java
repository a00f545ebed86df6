/*
 * Four text fields describing a meal's nutrition entry. ModelMapper stores it in a Dish record,
 * putting the note into the dish's brand and the image path into the dish's note.
 */
package app.model2;

import java.io.Serializable;

public class Nutrition implements Serializable {

    private String key;
    private String name;
    private String note;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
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

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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
