/*
 * Lets the user browse the files in the app's external pictures directory, preview one, and tell
 * the target fragment what to do next. onCreateView inflates the layout and calls setupButtons,
 * which wires the buttons and grid, previews the image named by the EVENT_ASSOCIATOR argument and
 * fills the grid through loadImages. Results go to the target fragment's onActivityResult under
 * its own request code with a MENU_ITEM_ID extra: 11 with FILE_PATH for a chosen image, 14 for an
 * add request, 16 for the back key. Removing an image deletes the file and its media store row,
 * and asks first when the repository reports that a meal uses it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

import app.error.ErrorLogger;
import app.repository.Repository;
import app.repository.RepositoryFactory;
import app.repository.request.MealKeyRequest;
import app.settings.AppState;
import app.ui.adapter.FileImageAdapter;
import com.nerenaapps.mealplanner.R;

public class ImagePickerDialog
        extends androidx.fragment.app.DialogFragment
        implements View.OnClickListener {

    private View rootView;
    /**
     * Thumbnail width in pixels, set to a fifth of the grid width once the grid is laid out.
     */
    private int columnWidth;
    /**
     * Index into imageFiles of the tapped image, or -1 when nothing is selected; loadImages resets
     * it, so a reload always drops the selection.
     */
    private int selectedIndex;
    /**
     * Array used for lookups by grid position; imageFileList holds the same files in the same
     * order for the adapter.
     */
    private File[] imageFiles;
    private ArrayList<File> imageFileList;
    /**
     * Copied into the title view when the view is created, so setTitle must be called before the
     * dialog is shown.
     */
    private String title;

    private GridView getImageGrid() {
        return rootView.findViewById(R.id.gvImages);
    }

    private ImageButton getAddImageButton() {
        return rootView.findViewById(R.id.imgBtnAddImage);
    }

    private ImageButton getChooseImageButton() {
        return rootView.findViewById(R.id.imgBtnChooseImage);
    }

    private ImageButton getRemoveImageButton() {
        return rootView.findViewById(R.id.imgBtnRemoveImage);
    }

    private ImageView getEventImage() {
        return rootView.findViewById(R.id.ivEventImage);
    }

    private TextView getTitleText() {
        return rootView.findViewById(R.id.tvTitle);
    }

    private void removeSelectedImage() {
        // Without a selection there is no file to remove, so the toast asks the user to pick one
        // first.
        if (selectedIndex == -1) {
            Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.an_image_must_first_be_chosen),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Repository repository = RepositoryFactory.createRepository();
        File imageFile = imageFiles[selectedIndex];
        try {
            // A file that a meal uses, matched by its absolute path, needs confirmation; any other
            // file is deleted at once.
            if (repository.isImageInUse(new MealKeyRequest(imageFile.getAbsolutePath()))) {
                confirmRemoval(imageFile);
            }
            else {
                deleteImage(imageFile);
            }
        }
        catch (Exception e) {
            // Any repository failure goes to ErrorLogger.logAndThrow.
            ErrorLogger.logAndThrow(e);
        }
    }

    private void deleteImage(File imageFile) {
        // The follow-up steps run only when the file was actually deleted; if delete returns
        // false, the grid and preview stay as they were.
        if (imageFile.delete()) {
            removeFromMediaStore(imageFile.getAbsolutePath());
            getEventImage().setImageDrawable(null);
            getEventImage().setBackgroundColor(Color.TRANSPARENT);
            // Reloading rebuilds the grid from disk and resets selectedIndex to -1, so an old
            // index cannot point past the now shorter array.
            loadImages();
            AppState.isActive = true;
        }
    }

    private void removeFromMediaStore(String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);

        // The media store row is matched by its DATA column holding the file's absolute path.
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};
        String[] projection = new String[]{MediaStore.Images.Media._ID};

        ContentResolver resolver = getActivity().getContentResolver();
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = resolver.query(
                queryUri,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor != null) {
            // Only the first matching row is deleted; when nothing matches, nothing is removed.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                resolver.delete(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                        null,
                        null
                );
            }
            cursor.close();
        }
        else {
            throw new RuntimeException("cursor is null!");
        }
    }

    private void confirmRemoval(File imageFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.confirm_removal));
        // The alert cannot be dismissed without an answer; yes deletes the captured file and no
        // only closes the alert.
        builder.setMessage(getActivity().getResources().getString(R.string.image_has_connection_to_event))
                .setCancelable(false)
                .setPositiveButton(getActivity().getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                deleteImage(imageFile);
                            }
                        }
                )
                .setNegativeButton(getActivity().getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }
                );
        builder.create().show();
    }

    private void returnChosenImage() {
        if (selectedIndex == -1) {
            Toast.makeText(getActivity(),
                    getActivity().getResources().getString(R.string.an_image_must_first_be_chosen),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // selectedIndex is valid for the current imageFiles only because every reload resets it.
        File imageFile = imageFiles[selectedIndex];
        Intent intent = new Intent();
        // 11 tells the target that an existing image was chosen, and FILE_PATH carries its
        // absolute path.
        intent.putExtra("MENU_ITEM_ID", 11);
        intent.putExtra("FILE_PATH", imageFile.getAbsolutePath());
        // The target fragment and request code come from the caller's setTargetFragment, so a
        // target must be set before the dialog is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    private void returnAddImageRequest() {
        Intent intent = new Intent();
        // 14 asks the target to add a new image, so no file path is sent.
        intent.putExtra("MENU_ITEM_ID", 14);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    private void setupButtons() {
        getChooseImageButton().setOnClickListener(this);
        getAddImageButton().setOnClickListener(this);
        getRemoveImageButton().setOnClickListener(this);
        // All three buttons start hidden; loadImages then always shows add, and shows choose and
        // remove only when files exist.
        getChooseImageButton().setVisibility(View.GONE);
        getAddImageButton().setVisibility(View.GONE);
        getRemoveImageButton().setVisibility(View.GONE);
        getImageGrid().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid positions match imageFiles indices because the adapter is built from the
                // same files in the same order.
                selectedIndex = position;
                Drawable drawable = Drawable.createFromPath(imageFiles[position].getAbsolutePath());
                getEventImage().setImageDrawable(drawable);
            }
        });
        loadEventImage();
    }

    private File[] listImageFiles(File directory) {
        // File.listFiles returns null when the directory cannot be read; loadImages treats that
        // like an empty folder.
        return directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Keeps every entry that is not a directory, with no check on the file type.
                return !file.isDirectory();
            }
        });
    }

    private void loadEventImage() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String eventAssociator = arguments.getString("EVENT_ASSOCIATOR");
            if (eventAssociator == null) {
                // When arguments are present, EVENT_ASSOCIATOR is required.
                throw new RuntimeException("eventAssociator is null!");
            }
            // A value containing "/" is treated as a file path and previewed; any other value
            // shows no preview.
            if (eventAssociator.contains("/")) {
                File imageFile = new File(eventAssociator);
                Drawable drawable = Drawable.createFromPath(imageFile.getAbsolutePath());
                getEventImage().setImageDrawable(drawable);
            }
        }
        selectedIndex = -1;
        loadImages();
        // The title is applied here once per view creation; a later setTitle call does not update
        // the view.
        getTitleText().setText(title);
    }

    private void loadImages() {
        selectedIndex = -1;
        // Five columns, to match the width divided by 5 in the layout listener below.
        getImageGrid().setNumColumns(5);
        // load the file list
        File pictureDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Files come in the order File.listFiles returns them, which is not guaranteed to be
        // sorted.
        imageFiles = listImageFiles(pictureDir);
        imageFileList = new ArrayList<>();
        // A null result from an unreadable directory and an empty folder both go to the else
        // branch, which leaves only the add button.
        if (imageFiles != null && imageFiles.length != 0) {
            imageFileList = new ArrayList<>(Arrays.asList(imageFiles));
            getChooseImageButton().setVisibility(View.VISIBLE);
            getRemoveImageButton().setVisibility(View.VISIBLE);
            getAddImageButton().setVisibility(View.VISIBLE);
        }
        else {
            getChooseImageButton().setVisibility(View.GONE);
            getRemoveImageButton().setVisibility(View.GONE);
            getAddImageButton().setVisibility(View.VISIBLE);
        }
        // Calculate the image width
        getImageGrid().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The adapter waits for layout because the grid width is 0 until it has
                        // been measured; a 1000-pixel grid gives 200-pixel thumbnails.
                        int imageGridWidth = getImageGrid().getWidth();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself on its first call, so the adapter is
                            // built once per loadImages; below API 16 the older method name is
                            // used.
                            getImageGrid().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        else {
                            //noinspection deprecation
                            getImageGrid().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // allocate 5 columns for thumbnails
                        columnWidth = imageGridWidth / 5;
                        // The adapter gets imageFileList, which mirrors imageFiles, so grid
                        // positions stay aligned with selectedIndex.
                        getImageGrid().setAdapter(new FileImageAdapter(getActivity(), imageFileList, columnWidth));
                    }
                });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is overridden so that the target is told with MENU_ITEM_ID 16 instead of the dialog
        // just being cancelled.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                Intent intent = new Intent();
                intent.putExtra("MENU_ITEM_ID", 16);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                // Dialog has no getDialog method, so this calls the fragment's getDialog and
                // dismisses this same dialog.
                getDialog().dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        // rootView must be set before setupButtons, whose getters search it.
        rootView = inflater.inflate(R.layout.fragmentdialog_image_picker, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupButtons();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Buttons are recognised by identity with the views found in rootView.
        if (v == rootView.findViewById(R.id.imgBtnChooseImage)) {
            returnChosenImage();
        }
        else if (v == rootView.findViewById(R.id.imgBtnAddImage)) {
            returnAddImageRequest();
        }
        else if (v == rootView.findViewById(R.id.imgBtnRemoveImage)) {
            removeSelectedImage();
        }
    }
}
