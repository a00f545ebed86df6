package app.repository.request;

/**
 * Immutable wrapper holding the image path checked by isImageInUse.
 */
public class MealKeyRequest {

    private final String imagePath;

    public MealKeyRequest(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
