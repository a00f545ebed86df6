/*
 * Binds PageInfo entries to rows of the item_menu layout, one title per row. getView inflates a
 * row only when no recycled view is offered, caches its TextView in a MenuViewHolder stored as the
 * view's tag, then sets the title and the text size on every bind.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nerenaapps.mealplanner.R;

import app.dates.CalendarViews;
import app.model3.PageInfo;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<PageInfo> {

	private final Activity activity;
	private final ArrayList<PageInfo> items;

	public MenuItemAdapter(Activity activity, ArrayList<PageInfo> items) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * The size comes from the medium_text dimension converted by CalendarViews.dimenToDp and is
	 * reapplied on each bind, so recycled rows always match it.
	 */
	private void applyTextSize(MenuViewHolder holder) {
		holder.text.setTextSize(
				CalendarViews.dimenToDp(getContext(), R.dimen.medium_text));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();

		MenuItemAdapter.MenuViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_menu, null);

			holder = new MenuItemAdapter.MenuViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.tvMenuItem);

			convertView.setTag(holder);

		} else {
			holder = (MenuItemAdapter.MenuViewHolder) convertView.getTag();
		}

		PageInfo item = this.items.get(position);

		holder.text.setText(item.getTitle());

		applyTextSize(holder);
		return convertView;

	}

	static class MenuViewHolder {
		TextView text;
	}
}
