/*
 * Feeds a grid with square image cells, one for each File. Each cell is decoded from the file's
 * absolute path and center-cropped to size by size pixels.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class FileImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<File> files;
    private final int size;

    public FileImageAdapter(Context context, ArrayList<File> files, int size) {
        this.context = context;
        this.files = files;
        this.size = size;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids cannot tell the items apart.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        // Creates a new ImageView on every call without reusing convertView, so the file is
        // decoded again each time its cell is shown.
        imageView = new ImageView(context);
        // Drawable.createFromPath returns null when the file cannot be decoded, which leaves the
        // cell without an image.
        Drawable drawable = Drawable.createFromPath(files.get(position).getAbsolutePath());
        imageView.setImageDrawable(drawable);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

        return imageView;
    }
}
