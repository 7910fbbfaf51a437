/*
 * Checks which screen StartupActivity opens from the default shared preferences: a first start
 * goes to Login and sets DataStatus to 0 even with LoggedIn true, and a later logged-in start goes
 * to MainActivity.
 */
package com.jalrevik.golcha.golcha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * Starts a new StartupActivity and returns the class name of the activity it launched; each
     * call is one more app start.
     */
    private String nextScreen() {
        Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartResetsAndGoesToLoginThenALoggedInStartGoesToMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("LoggedIn", true).putInt("DataStatus", 1).commit();
        assertEquals(Login.class.getName(), nextScreen());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getInt("DataStatus", -1));

        // Both starts share one test because the second start sees what the first one left in the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("LoggedIn", true).commit();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
