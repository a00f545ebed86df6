package app.repository.request;

import app.model2.Quantity;

/**
 * Immutable wrapper holding the category passed to addCategory.
 */
public class DayRequest {

    private final Quantity category;

    public DayRequest(Quantity category) {
        this.category = category;
    }

    public Quantity getCategory() {
        return category;
    }
}
