/*
 * Decides the first screen at launch from default shared preferences. A one-time flag clears
 * DataStatus and LoggedIn, then LoggedIn picks MainActivity or Login. This activity finishes on
 * both paths, so Back never returns to it.
 */
package com.jalrevik.golcha.golcha;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(StartupActivity.this);

        // On the first start of this version, reset stored data and force a new login
        boolean onUpdate4 = sharedPrefs.getBoolean("VerUpdate4", true);

        if (onUpdate4){

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putInt("DataStatus", 0);
            editor.putBoolean("LoggedIn", false);
            editor.putBoolean("VerUpdate4", false);
            // Resetting VerUpdate4 to false makes this block run only once per install.
            editor.commit();
        }

        // Right after the reset above this reads false, so that launch always opens Login.
        boolean LoggedIn = sharedPrefs.getBoolean("LoggedIn", false);

        // Choose where to navigate
        if(LoggedIn) {
            Intent i = new Intent(StartupActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(StartupActivity.this, Login.class);
            startActivity(i);
            finish();
        }
    }
}
