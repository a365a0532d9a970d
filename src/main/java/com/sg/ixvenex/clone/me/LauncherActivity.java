/*
 * Entry screen with three buttons: one opens the camera screen, one opens the gallery, and one
 * sends a plain-text share through a chooser. An interstitial is requested after each of these
 * actions. getAppCaption builds the share text and is public and static, so other classes can
 * reuse it.
 */
package com.sg.ixvenex.clone.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sg.google.play.services.AdMobBaseActivity;

public class LauncherActivity extends AdMobBaseActivity implements DialogInterface.OnClickListener {
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share leaves this null because it starts its own chooser.
            Intent intent = null;

            int id = v.getId();

            if (id == R.id.start) {
                intent = new Intent(getBaseContext(), CameraActivity.class);
            } else if (id == R.id.view_gallery) {
                intent = new Intent(getBaseContext(), GallerySwitcherActivity.class);
            } else if (id == R.id.share_app) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String string = getAppCaption(getBaseContext());

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
                sendIntent.putExtra(Intent.EXTRA_TEXT, string);
                sendIntent.setType("text/plain");
                // The flag clears the chosen app's activity from the task when the task is reset.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));

                displayInterstitial();
            }

            if (intent != null) {
                startActivity(intent);

                displayInterstitial();
            }
        }
    };

    /**
     * Builds the share text: the app label and a newline when labelRes is non-zero, then a blank
     * line, then a store details address ending in the package name, then a newline. labelRes is 0
     * when the label is not a string resource, and the label line is then left out.
     */
    public static String getAppCaption(Context context) {
        StringBuilder sb = new StringBuilder();

        int res = context.getApplicationInfo().labelRes;
        if (res != 0) {
            sb.append(context.getString(res) + "\n");
        }

        sb.append("\nhttp://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n");

        return sb.toString();
    }

    /**
     * A dialog button or item closes the dialog; no choice here needs more.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);

        findViewById(R.id.start).setOnClickListener(onClickListener);
        findViewById(R.id.view_gallery).setOnClickListener(onClickListener);
        findViewById(R.id.share_app).setOnClickListener(onClickListener);

        // Unlike the other screens, this one passes true as the last ad argument.
        adMobAdd(R.string.adUnitId, R.id.admob_banner_rl, R.string.adUnitId, true);
    }
}
