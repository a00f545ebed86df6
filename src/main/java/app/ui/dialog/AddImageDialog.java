/*
 * Lets the user choose a picture from the camera or the gallery, crop it to a square and confirm
 * it. Tapping the image opens a MenuPickerDialog whose choice returns as request 17, and the
 * chosen source starts after a permission request and returns as request 90 or 91. Both sources
 * stage the picture in a file, then prepareCrop sets sourceUri and a fresh cropUri and starts
 * UCrop, whose output is saved again to the same path and shown. The save button reports RESULT_OK
 * to the target fragment with an empty Intent.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.an.mealplanner.ui.activities.BaseActivity;
import com.nerenaapps.mealplanner.R;
import com.yalantis.ucrop.UCrop;

import app.dates.BitmapUtils;
import app.dates.FileUtils;
import app.error.ErrorLogger;
import app.ui.callback.ClickCallback;
import app.ui.main.BitmapSaver;
import app.ui.main.PermissionHelper;
import app.model3.PageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AddImageDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = AddImageDialog.class.getName();

    private View view;
    private File tempFile;

    /**
     * prepareCrop sets sourceUri and cropUri together just before startCrop reads them; captureUri
     * holds the content Uri from getCameraUri, passed to the camera as its output.
     */
    private Uri sourceUri;
    private Uri cropUri;
    private Uri captureUri;

    /**
     * Asks for a 1:1 crop of at most 300×300 pixels; UCrop answers this fragment under
     * UCrop.REQUEST_CROP.
     */
    private void startCrop() {

        UCrop.of(sourceUri, cropUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(300 ,300)
                .start(requireContext(), this);
    }

    private void scanMediaFile(String path) {

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File file = new File(path);

        Uri picUri = Uri.fromFile(file);

        scanIntent.setData(picUri);

        getActivity().sendBroadcast(scanIntent);
    }

    private ImageButton findSaveButton() {

        return view
                .findViewById(R.id.imgBtnSaveImage);
    }

    /**
     * The camera runs in another app, so the staging file is shared as a content Uri through this
     * app's FileProvider authority, which must match a provider declared for the app.
     */
    private Uri getCameraUri() throws IOException {

        File cameraStagingFile = getCameraStagingFile();

        return FileProvider.getUriForFile(getActivity(),
                "com.example.mealplanner.thumbnail.fileprovider",
                cameraStagingFile);
    }

    private ImageView findImageContainer() {

        return view
                .findViewById(R.id.ivImageContainer);
    }

    /**
     * Every gallery pick is copied to this one fixed file name, so each pick overwrites the last.
     */
    private File getStagingFile() {

        File stagingDir = FileUtils.getDirectory(getActivity(),
                Environment.DIRECTORY_PICTURES,
                "Staging/");

        FileUtils.ensureExists(stagingDir);

        File stagingFile = new File(stagingDir, "Image-staging.jpg");

        return stagingFile;
    }

    /**
     * Uses the same file name on each call, which is how handleCameraResult finds the photo the
     * camera wrote. If creation fails, only a toast appears and the File is still returned.
     */
    private File getCameraStagingFile() throws IOException {

        File stagingDir = FileUtils.getDirectory(getActivity(),
                Environment.DIRECTORY_PICTURES,
                "Staging/");

        FileUtils.ensureExists(stagingDir);

        File stagingFile = new File(stagingDir, "Image-staging-camera.jpg");

        if (!stagingFile.exists() && !stagingFile.createNewFile()) {

            Toast.makeText(getActivity(),
                    "Create new file failed",
                    Toast.LENGTH_SHORT).show();
        }

        return stagingFile;
    }

    /**
     * Only RESULT_OK and UCrop.RESULT_ERROR are handled; any other code, such as a cancelled crop,
     * changes nothing.
     */
    private void handleCropResult(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            try {

                Uri croppedUri = UCrop.getOutput(data);

                // The cropped file's path is passed as both source and destination, so the saved
                // result replaces the crop output before the ImageView loads it.
                BitmapSaver.saveScaledBitmap(croppedUri.getPath(),
                        new File(croppedUri.getPath()),
                        300, 300);

                ImageView ivImageContainer = findImageContainer();

                ivImageContainer
                        .setImageURI(croppedUri);

            } catch (Exception e) {

                ErrorLogger
                        .logAndThrow(e);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {

            Exception ucropError = new Exception("UCrop error result code: " + resultCode);

            ErrorLogger.logAndThrow(ucropError);
        }
    }

    /**
     * The result Intent is not read because the photo was written to the staging file passed as
     * EXTRA_OUTPUT. It is rotated upright from its EXIF tag and saved over the same path before
     * cropping. A cancelled capture does nothing.
     */
    private void handleCameraResult(int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            try {

                File cameraStagingFile = getCameraStagingFile();

                String path = cameraStagingFile.getAbsolutePath();

                BitmapUtils.saveJpeg(loadRotatedBitmap(path), path);

                FileUtils
                        .scanFile(getActivity(), path);

                Uri originalImage = Uri.fromFile(new File(path));

                prepareCrop(originalImage);

            } catch (Exception e) {

                ErrorLogger
                        .logAndThrow(e);
            }
        }
    }

    private void handleGalleryResult(Intent data) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data != null) {

            try {

                InputStream is =
                        getActivity().getContentResolver().openInputStream(data.getData());

                File stagingFile = getStagingFile();

                copyStream(is, stagingFile);

                scanMediaFile(stagingFile.getAbsolutePath());

                Uri originalImage = Uri.fromFile(stagingFile);

                prepareCrop(originalImage);

            } catch (Exception e) {

                ErrorLogger
                        .logAndThrow(e);
            }
        }
    }

    private void handleSourceResult(int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK){

            handleMenuItem(data);
        }
    }

    private void registerClickListeners() {

        findImageContainer()
                .setOnClickListener(this);

        findSaveButton()
                .setOnClickListener(this);
    }

    /**
     * Copies in 4096-byte chunks until read returns 0 or less; try-with-resources closes both
     * streams, even on failure. Exceptions are logged and swallowed, so callers continue with
     * whatever was written.
     */
    public static void copyStream(InputStream input, File destinationFile) {

        try {

            try (InputStream in = input; OutputStream output = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[4096]; // Adjust if you want

                int bytesRead;

                while ((bytesRead = in.read(buffer)) > 0) {

                    output.write(buffer, 0, bytesRead);
                }

                output.flush();
            }

        } catch (Exception e) {

            Log.e("Save File", e.getMessage());

            e.printStackTrace();
        }
    }

    /**
     * Must run before startCrop, since it fills both Uri fields that startCrop reads; each crop
     * gets a new temp output file.
     */
    private void prepareCrop(Uri source) {

        try {

            sourceUri = source;

            tempFile = createTempImageFile();

            cropUri = Uri.fromFile(tempFile);

            startCrop();

        } catch (Exception e) {

            ErrorLogger
                    .logAndThrow(e);
        }
    }

    /**
     * Casts the host to BaseActivity, so this dialog must be shown from one; the chosen action
     * runs as the callback of the same read-and-write file permission request used for the camera.
     */
    private void requestGalleryPermission() {

        ((BaseActivity) getActivity())

                .requestPermission(PermissionHelper.PermissionRequest.REQUEST_READ_AND_WRITE_FILE_PERMISSION,
                        new ClickCallback() {

                            @Override
                            public void onClick() {

                                pickFromGallery();
                            }
                        });
    }

    private void requestCameraPermission() {

        ((BaseActivity) getActivity())

                .requestPermission(PermissionHelper.PermissionRequest.REQUEST_READ_AND_WRITE_FILE_PERMISSION,
                        new ClickCallback() {

                            @Override
                            public void onClick() {

                                captureFromCamera();
                            }
                        });
    }

    private void pickFromGallery() {

        try {

            captureUri = getCameraUri();

            Intent intent = new Intent();

            intent.setType("image/*");

            intent.setAction(Intent.ACTION_GET_CONTENT);

            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivityForResult(Intent.createChooser(intent,
                    "Complete action using"),
                    91);

        } catch (Exception e) {

            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full photo to captureUri instead of returning it in
     * the Intent; the result comes back as request 90.
     */
    private void captureFromCamera() {

        try {

            captureUri = getCameraUri();

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            startActivityForResult(cameraIntent, 90);

        } catch (Exception e) {

            ErrorLogger.logAndThrow(e);
        }
    }

    /**
     * Menu ids 8 and 9 must match handleMenuItem's cases, and target request code 17 must match
     * onActivityResult, which is where MenuPickerDialog delivers the choice.
     */
    private void showSourceMenu() {

        FragmentManager fm =
                getFragmentManager();

        MenuPickerDialog menuDialog = new MenuPickerDialog();

        menuDialog.setTitle(getActivity().getResources().getString(R.string.choose_action));

        ArrayList<PageInfo> menuItems = new ArrayList<>();

        menuItems
                .add(new PageInfo(8,
                        getActivity().getResources().getString(R.string.take_image_from_camera)));

        menuItems
                .add(new PageInfo(9,
                        getActivity().getResources().getString(R.string.select_image_from_gallery)));

        Bundle args = new Bundle();

        args.putSerializable("MENU_ITEMS", menuItems);

        menuDialog.setArguments(args);

        menuDialog.setTargetFragment(this, 17);

        menuDialog.show(fm, "fragment_select_image_dialog");
    }

    /**
     * Creates a uniquely named .jpg in the app's external Pictures directory as UCrop's output. If
     * the logger call returns after a failure, the final throw keeps the method from returning
     * null.
     */
    private File createTempImageFile() {

        try {

            File tempDirectory = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File tempImageFile = File.createTempFile("TEMP_PROFILE_IMAGE_CROP",
                    ".jpg",
                    tempDirectory);

            FileUtils.ensureExists(tempImageFile);

            return tempImageFile;

        } catch (IOException e) {

            ErrorLogger.logAndThrow(e);
        }

        throw new RuntimeException("Create temp file error");
    }

    /**
     * Rotates about the centre by 90, 180 or 270 degrees for the matching EXIF tag; any other
     * value, or no tag, gives 0. A ROTATE_90 photo of 4000×3000 comes back as 3000×4000. The
     * source rectangle uses options.outWidth and outHeight, so the decode must fill them with the
     * full size.
     */
    private Bitmap loadRotatedBitmap(String path) throws Exception {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapUtils.decodeFileSafely(path, options);
        ExifInterface exifInterface = new ExifInterface(path);
        String orientString = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A non-numeric tag makes parseInt throw, which handleCameraResult's catch receives.
        int orientation = (orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL);
        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
    }

    /**
     * Reports success whether or not a picture was cropped; a target fragment must be set.
     */
    private void finishWithResult() {

        Intent data = new Intent();

        getTargetFragment()
                .onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK,
                        data);

        getDialog().dismiss();
    }

    /**
     * A missing MENU_ITEM_ID becomes -1, which matches no case, so nothing happens.
     */
    private void handleMenuItem(Intent intent) {

        int selectedId = intent
                .getIntExtra("MENU_ITEM_ID", -1);

        switch (selectedId) {

            // select image from gallery
            case 9: {

                requestGalleryPermission();

                break;
            }

            // take image from camera
            case 8: {

                requestCameraPermission();

                break;
            }
        }
    }

    /**
     * Codes not listed here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // image source menu
            case 17: {

                handleSourceResult(resultCode, data);

                break;
            }

            // gallery pick
            case 91: {

                handleGalleryResult(data);

                break;
            }

            // camera capture
            case 90: {

                handleCameraResult(resultCode, data);

                break;
            }

            case UCrop.REQUEST_CROP: {

                handleCropResult(resultCode, data);

                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater
                .inflate(R.layout.fragmentdialog_add_image,
                        container);

        // The title feature must be requested before the dialog content is shown, hence here in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        registerClickListeners();

        return view;
    }

    @Override
    public void onClick(View view) {

        if (view == this.view.findViewById(R.id.imgBtnSaveImage)) {

            finishWithResult();

        } else if (view == this.view.findViewById(R.id.ivImageContainer)) {

            showSourceMenu();
        }
    }
}
