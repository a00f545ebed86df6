/*
 * Shows a list of PageInfo entries and returns the tapped entry's page number to the target
 * fragment. The caller puts the list under "MENU_ITEMS" in the arguments, may call setTitle, sets
 * a target fragment and request code, and shows the dialog. onCreateView inflates the layout and
 * calls setupViews, which registers the click listener and fills the title and list. A tap sends
 * RESULT_OK with "MENU_ITEM_ID" and dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.mealplanner.R;

import java.util.ArrayList;

import app.model3.PageInfo;
import app.ui.adapter.MenuItemAdapter;

public class MenuPickerDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    private ArrayList<PageInfo> menuItems;
    private View rootView;
    private String title;
    private PageInfo selectedItem;

    private void returnSelection() {
        Intent intent = new Intent();
        // The page number serves as the action id, so callers such as DishEditDialog put ids like
        // 10, 11 and 75 there.
        intent.putExtra("MENU_ITEM_ID", selectedItem.getPageNumber());
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    private ListView getListView() {
        return rootView.findViewById(R.id.lstMenuItems);
    }

    private TextView getTitleView() {
        return rootView.findViewById(R.id.tvTitle);
    }

    private void setupViews() {
        getListView().setOnItemClickListener(this);
        loadArguments();
    }

    /**
     * Arguments must contain "MENU_ITEMS"; if they are absent, getArguments() or the list is null and
     * building the adapter fails.
     */
    private void loadArguments() {
        menuItems = (ArrayList<PageInfo>) getArguments().getSerializable("MENU_ITEMS");
        // If setTitle was not called before the view was created, the title is null and TextView
        // shows empty text.
        getTitleView().setText(title);
        showMenuItems(menuItems);
    }

    private void showMenuItems(ArrayList<PageInfo> menuItems) {
        MenuItemAdapter adapter = new MenuItemAdapter(getActivity(), menuItems);
        getListView().setAdapter(adapter);
    }

    public void setTitle(String title) {
        this.title = title;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_menu, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuItems, the same list the adapter was built from.
        selectedItem = menuItems.get(position);
        returnSelection();
    }
}
