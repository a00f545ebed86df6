package app.repository.request;

import app.model2.Quantity;

/**
 * Immutable wrapper holding the category passed to updateCategory.
 */
public class DayUpdateRequest {

    private final Quantity category;

    public DayUpdateRequest(Quantity category) {
        this.category = category;
    }

    public Quantity getCategory() {
        return category;
    }
}
