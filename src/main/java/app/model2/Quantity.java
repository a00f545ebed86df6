package app.model2;

import java.io.Serializable;

/**
 * All three fields are Strings.
 */
public class Quantity implements Serializable {

    private String key;
    private String name;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Shows only the name; returns null when no name is set.
        return name;
    }
}
