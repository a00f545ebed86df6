package app.repository.request;

/**
 * Immutable wrapper holding the key checked by hasMeal.
 */
public class MealKeyRequest {

    private final String mealKey;

    public MealKeyRequest(String mealKey) {
        this.mealKey = mealKey;
    }

    public String getMealKey() {
        return mealKey;
    }
}
