/*
 * Drives Login with Robolectric. A click with only the user name filled must toast the password
 * prompt, keep the screen and start nothing. Once the password is filled, a click must start
 * MainActivity, finish, store both values and LoggedIn, and reset
 * ConnectToServer4.dropConnectionRequest.
 */
package com.jalrevik.golcha.golcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emptyPasswordIsRefusedAndAFilledLoginOpensMainActivity() {
        // Set to true first, so the final assertFalse shows that the click cleared it.
        ConnectToServer4.dropConnectionRequest = true;
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("demo");
        login.findViewById(R.id.login).performClick();
        assertEquals("Please enter the password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // getNextStartedActivity consumes what it returns, so null proves the refused click
        // started nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.password)).setText("demo123");
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("demo", TestData.prefs().getString("UserName", null));
        assertEquals("demo123", TestData.prefs().getString("Password", null));
        assertTrue(TestData.prefs().getBoolean("LoggedIn", false));
        assertFalse(ConnectToServer4.dropConnectionRequest);
    }
}
