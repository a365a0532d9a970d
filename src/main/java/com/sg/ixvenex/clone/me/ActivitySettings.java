/*
 * Lets the user pick the saved image quality and format and, when the camera screen has supplied a
 * list, a picture size. Quality and format live in SharedPreferences named after the app label and
 * are written only when OK is pressed. The picture sizes arrive through the static
 * supportedPictureSizes field, which CameraActivity sets before it starts this screen. A tapped
 * size is stored at once in the static pictureSize and pictureSizeSelected, which outlive this
 * activity, and CameraActivity.takePicture applies that size before each shot.
 */
package com.sg.ixvenex.clone.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.library.share.PromotionUtil;
import com.sg.ixvenex.clone.me.hardware.CameraUtils;
import com.sg.google.play.services.AdMobBaseActivity;

import java.util.List;

public class ActivitySettings extends AdMobBaseActivity implements View.OnClickListener,
        DialogInterface.OnClickListener {
    /**
     * Set by CameraActivity just before launch. It is sorted in place in onCreate, and null hides
     * the whole size row.
     */
    public static List<Camera.Size> supportedPictureSizes;

    /**
     * Stays null until a size is tapped; while null, takePicture leaves the camera's own size in
     * place.
     */
    public static Camera.Size pictureSize;

    /**
     * Index into the sorted list of sizes; -1 means nothing has been chosen.
     */
    public static int pictureSizeSelected = -1;

    /**
     * False until the size dialog is first built; after that, a valid earlier index is shown as
     * preselected.
     */
    public static boolean keepSelection = false;

    private SeekBar qualityBar;

    private RadioButton jpgRadio;

    private RadioButton pngRadio;

    /**
     * Preference keys used both when reading in onCreate and when writing on OK.
     */
    private final String quality = "quality";

    private final String format = "format";

    private SharedPreferences sharedPref;

    private String prefName;

    private Bitmap.CompressFormat compressFormat;

    private AlertDialog sizeDialog;

    private TextView sizeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        prefName = getString(R.string.app_name);

        sharedPref = getSharedPreferences(prefName, MODE_PRIVATE);

        // With nothing saved, quality defaults to 100 and the format to JPEG.
        int progress = sharedPref.getInt(quality, 100);
        String formatName = sharedPref.getString(format, Bitmap.CompressFormat.JPEG.name());
        compressFormat = Bitmap.CompressFormat.valueOf(formatName);

        qualityBar = (SeekBar) findViewById(R.id.quality);
        jpgRadio = (RadioButton) findViewById(R.id.radio_jpg);
        pngRadio = (RadioButton) findViewById(R.id.radio_png);

        qualityBar.setProgress(progress);
        // Only JPEG and PNG have a radio button, so any other saved format leaves both unchecked.
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            jpgRadio.toggle();
        } else if (compressFormat == Bitmap.CompressFormat.PNG) {
            pngRadio.toggle();
        }

        jpgRadio.setOnClickListener(this);
        pngRadio.setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        if (supportedPictureSizes == null) {
            findViewById(R.id.size_wrapper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.change_size).setOnClickListener(this);
            sizeTextView = (TextView) findViewById(R.id.size);

            // Sorting before toArray keeps the dialog row indices equal to the list indices that
            // displayPictureSize reads.
            CameraUtils.sort(supportedPictureSizes);

            String[] array = CameraUtils.toArray(supportedPictureSizes);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);

            // Example: with 5 sizes and a stored index of 2, the dialog opens with the third row
            // checked and the label shows that size. An out-of-range or -1 index falls through to
            // the unchecked list.
            if (keepSelection && pictureSizeSelected >= 0 && pictureSizeSelected < array.length) {
                builder.setSingleChoiceItems(adapter, pictureSizeSelected, this);

                displayPictureSize(pictureSizeSelected);
            } else {
                keepSelection = true;
                pictureSizeSelected = -1;

                builder.setAdapter(adapter, this);
            }

            // The dialog is built once for each creation of this activity and reused by
            // change_size.
            sizeDialog = builder.create();
        }

        findViewById(R.id.rate).setOnClickListener(this);

        adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only sizeDialog is wired to this listener; which is the tapped row, which equals an
        // index into the sorted list.
        if (dialog == sizeDialog) {
            displayPictureSize(which);
        }
    }

    private void displayPictureSize(int which) {
        pictureSizeSelected = which;
        pictureSize = supportedPictureSizes.get(which);

        String string = CameraUtils.toString(pictureSize);

        sizeTextView.setText(string);
        sizeTextView.invalidate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.radio_jpg) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (id == R.id.radio_png) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.change_size) {
            sizeDialog.show();
        } else if (id == R.id.ok) {
            // Only quality and format are saved here; a size tap has already been stored, so
            // Cancel does not undo it.
            int progress = qualityBar.getProgress();

            SharedPreferences.Editor edit = sharedPref.edit();
            edit.putInt(quality, progress);
            edit.putString(format, compressFormat.name());
            // commit writes synchronously, so the values are on disk before the screen closes.
            edit.commit();

            finish();

            displayInterstitial();
        } else if (id == R.id.rate) {
            PromotionUtil.openGooglePlayForApp(this);
        }
    }
}
