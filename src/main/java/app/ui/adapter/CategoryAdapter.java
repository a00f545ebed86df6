package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model2.Quantity;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

/**
 * Lists categories by their name, reusing rows through a tag holder.
 */
public class CategoryAdapter extends ArrayAdapter<Quantity> {
    private final Context context;
    private final ArrayList<Quantity> categories;

    public CategoryAdapter(Context context, ArrayList<Quantity> categories) {
        super(context, 0, categories);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CategoryHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflated with no parent, so params from the root of the layout are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
            holder = new CategoryHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }

        Quantity entry = categories.get(position);
        holder.nameText.setText(entry.getName());

        // Return the completed view to render on screen
        return convertView;
    }

    static class CategoryHolder {
        TextView nameText;
    }
}
