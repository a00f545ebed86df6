package app.model3;

import java.io.Serializable;

/**
 * A menu entry: the number handed back when it is picked and its shown title.
 */
public class PageInfo implements Serializable {
    /**
     * Serializable, so an entry can travel in a Bundle; both fields are fixed once built.
     */
    private final int pageNumber;
    private final String title;

    public PageInfo(int pageNumber, String title) {
        this.pageNumber = pageNumber;
        this.title = title;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getTitle() {
        return title;
    }
}
