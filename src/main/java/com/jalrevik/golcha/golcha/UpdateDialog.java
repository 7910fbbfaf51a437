/*
 * Shows a blocking update prompt over a custom-titled window. Update opens the app's store page,
 * and Back finishes this activity. The dialog is rebuilt on each resume.
 */
package com.jalrevik.golcha.golcha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

public class UpdateDialog extends Activity {
    AlertDialog alertDialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Custom title features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_update_alert);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_tile_bar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is rebuilt on every resume, so it appears again after the user returns from
        // the store. The one shown before is dismissed, so they do not stack.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        showUpdateDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Only the first Back press finishes the activity; auto-repeat events of a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            isHandled = true;

        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateDialog.this);

        builder.setTitle("A New Update is Available, Please Update.");
        builder.setIcon(R.drawable.iconupdate);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // If no app can handle ACTION_VIEW for this link, startActivity throws, and
                    // the catch shows a toast instead of crashing.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.jalrevik.golcha.golcha.golcha"));
                    startActivity(viewIntent);
                }catch(Exception e) {
                    Toast.makeText(getApplicationContext(),"Unable to Connect Try Again...",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if(keyCode== KeyEvent.KEYCODE_BACK)
                {   finish();
                    alertDialog.dismiss();
                }
                return true;
            }
        });

        // Non-cancelable, so touching outside the dialog does not dismiss it.
        builder.setCancelable( false );
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

    }
}
