/*
 * Binds ItemInfo entries to rows of the item_navigation layout, each showing a label and an
 * optional icon. getView reuses recycled rows through a NavigationViewHolder kept in the view tag,
 * so findViewById runs only when a row is first inflated. The item's id doubles as a drawable
 * resource id, resolved against App.getCurrentContext() resources rather than the adapter's own
 * context.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.an.mealplanner.app.App;
import com.nerenaapps.mealplanner.R;

import app.model3.ItemInfo;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<ItemInfo> {

	private final Activity activity;
	private final ArrayList<ItemInfo> items;

	public NavigationAdapter(Activity activity, ArrayList<ItemInfo> items) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();

		NavigationAdapter.NavigationViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_navigation, null);

			holder = new NavigationAdapter.NavigationViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);

			convertView.setTag(holder);

		} else {
			holder = (NavigationAdapter.NavigationViewHolder) convertView.getTag();
		}

		ItemInfo item = this.items.get(position);

		holder.title.setText(item.getLabel());

		// An id of 0 means there is no icon, so the drawable lookup is skipped and a recycled row's
		// icon is cleared.
		if(item.getId() != 0){

			// No theme is passed, so the drawable is loaded without theme attributes, and a
			// nonzero id that is not a drawable resource makes this lookup throw.
			Drawable d = ResourcesCompat.getDrawable(App.getCurrentContext().getResources(), item.getId(), null);

			holder.icon.setImageDrawable(d);
		} else {
			holder.icon.setImageDrawable(null);
		}

		return convertView;

	}

	static class NavigationViewHolder {
		ImageView icon;
		TextView title;
	}
}
