/*
 * Lets the user pick one color from the colors array resource, shown in a five-column grid with a
 * preview image. onCreateView registers the save and grid listeners, then loadColors previews the
 * color passed in EVENT_ASSOCIATOR and fills the grid. A grid tap records the position in
 * selectedIndex and previews that color; save returns colors[selectedIndex] to the target fragment
 * under the COLOR extra.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.nerenaapps.mealplanner.R;

import app.ui.adapter.ColorGridAdapter;

public class ColorPickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Only shows the incoming color in the preview; it is never returned, so saving still requires
     * a grid tap.
     */
    private int currentColor;
    private View view;

    private int[] colors;

    // -1 while no color has been chosen in the grid
    private int selectedIndex = -1;

    /**
     * Example: tapping the eighth cell, position 7, sets selectedIndex to 7, and save sends
     * colors[7] with RESULT_OK before dismissing.
     */
    private void saveSelectedColor() {

        if (selectedIndex == -1) {

            Toast.makeText(getActivity(), getActivity()
                    .getResources().getString(R.string.a_color_must_first_be_chosen),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {

            int selectedColor = colors[selectedIndex];

            Intent data = new Intent();

            data.putExtra("COLOR", selectedColor);

            getTargetFragment()
                    .onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_OK,
                            data);

            getDialog().dismiss();
        }
    }

    private GridView findGrid() {
        return view
                .findViewById(R.id.gvColors);
    }

    private ImageButton findSaveButton() {
        return view
                .findViewById(R.id.imgBtnSaveColor);
    }

    private ImageView findEventImage() {
        return view
                .findViewById(R.id.ivEventImage);
    }

    private void setupListeners() {

        findSaveButton()

                .setOnClickListener(this);

        findGrid()

                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?>
                            parent, View v, int position, long id) {

                        selectedIndex = position;

                        int color = colors[position];

                        findEventImage()

                                .setBackgroundColor(color);
                    }

                });
        loadColors();
    }

    /**
     * When arguments exist, EVENT_ASSOCIATOR must be present or this throws. A value containing
     * "/" is left alone; any other value must parse as an int, which then becomes the preview
     * background.
     */
    private void loadColors() {

        Bundle args = getArguments();

        if (args != null) {

            String associatedColor = args.getString("EVENT_ASSOCIATOR");

            if(associatedColor == null)
                throw new RuntimeException("eventAssociator is null!");

            if (!associatedColor.contains("/")) {

                currentColor = Integer.parseInt(associatedColor);

                findEventImage().setBackgroundColor(currentColor);
            }
        }

        // colors is filled here, after the item-click listener is set; the listener indexes it,
        // and taps can only arrive once the grid has this adapter.
        colors = getActivity().getResources().getIntArray(R.array.colors);

        findGrid().setNumColumns(5);

        findGrid()
                .setAdapter(new ColorGridAdapter(getActivity(), colors));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                          ViewGroup container,
                          Bundle savedInstanceState) {

        view = inflater
                .inflate(R.layout.fragmentdialog_color_picker, container);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupListeners();

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == this.view.findViewById(R.id.imgBtnSaveColor)) {

            saveSelectedColor();
        }
    }
}
