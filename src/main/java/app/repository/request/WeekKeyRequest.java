package app.repository.request;

/**
 * Immutable wrapper holding the key passed to deleteCategory.
 */
public class WeekKeyRequest {
    private final String categoryKey;

    public WeekKeyRequest(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryKey() {
        return categoryKey;
    }
}
