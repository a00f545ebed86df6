package app.ui.cell;

import android.view.ViewGroup;

/**
 * The two views of one month cell: the header and the body the calendar adapter places in a row.
 */
public class ContainerPair {
    private final ViewGroup header;
    private final ViewGroup body;

    public ContainerPair(ViewGroup header, ViewGroup body) {
        this.header = header;
        this.body = body;
    }

    public ViewGroup getHeader() {
        return header;
    }

    public ViewGroup getBody() {
        return body;
    }
}
