/*
 * Base for the app's screens: subclasses call the two-argument onCreate with their layout to get
 * the custom title bar and a logout button, and they inherit the update check on resume and a
 * single-toast helper. Logout clears the "LoggedIn" preference, raises
 * ConnectToServer4.dropConnectionRequest and returns to Login. Each resume compares the installed
 * version code with UtilClass.updateApplicationVersionCode, and each pause clears
 * UtilClass.applicationActive.
 */
package com.jalrevik.golcha.golcha;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Base activity with the custom title bar and the logout button
 */

public class ParentClass extends AppCompatActivity {
    final String TAG="ParentClass";
    protected ImageView logout;
    String slideEnable;
    Toast m_currentToast;
    ProgressDialog progressDialog;
    protected void onCreate(Bundle savedInstanceState,int layoutId){

        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView adds content, and the
        // title layout can only be set after that.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(layoutId);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_tile_bar);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Six-character flag string with one character per slide; the default turns every slide
        // on.
        slideEnable = sharedPrefs.getString("SlideEnable","111111");
        ImageView image = findViewById(R.id.logout);
        image.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Button Clicked");
                ConnectToServer4.dropConnectionRequest = true;
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor=sharedPrefs.edit();
                editor.putBoolean("LoggedIn", false);
                // commit writes synchronously, so the logged-out flag is saved before Login
                // starts.
                editor.commit();
                Intent i = new Intent(ParentClass.this,Login.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * This function opens the update dialog incase a newer version than the installed one is available.
     * The function gets called when an activity resumes.
     */
    @Override
    protected void onResume(){
        super.onResume();
        // Dropping the reference leaves the next showToast with nothing to cancel.
        if(m_currentToast!=null){
            m_currentToast = null;
        }
        // Stays 0 if the package lookup fails, so any positive update code then opens the dialog.
        int currentApplicationVersionCode = 0;
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            currentApplicationVersionCode = pInfo.versionCode;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        if(UtilClass.updateApplicationVersionCode > currentApplicationVersionCode) {
            Intent i = new Intent(ParentClass.this, UpdateDialog.class);
            // These flags start the dialog in a cleared task, which removes this activity and the
            // rest of the back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        UtilClass.applicationActive = false;
    }

    /**
     * Cancels the previous toast first, so only one message shows at a time instead of queueing
     * behind a long one.
     */
    void showToast(String message) {
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        m_currentToast.show();
    }
}
