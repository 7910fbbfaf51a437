/*
 * Walks through the app as one JUnit test, following each started intent to the screen it names
 * through SlidesTest.open and SlidesTest.next. It fires the alarm from its saved intent, starts
 * the requested service and waits for MainActivity to move on. It then lets slide timers run until
 * the show wraps to SalesTrendYearly. show and describe print the visible view tree of each
 * screen: texts or their hints, image resource names or sizes, and graph series values.
 */
package com.jalrevik.golcha.golcha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: runs the app under Robolectric, doing only a device's part (launch,
 * typing the login, delivering the alarm and starting the service the app asks for, letting the
 * timers run), and prints what each screen shows. Needs the SQL Server stand-in on port 1433.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * Idling this looper runs posted Handler callbacks, including the slide timers.
     */
    static final Looper MAIN = Looper.getMainLooper();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This machine stands in for both database servers.
        TestData.prefs().edit().putString("NavServer", "127.0.0.1").putString("ErpServer", "127.0.0.1").commit();
        Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // StartupActivity starts the login screen, which this opens; the next lines fill its
        // fields.
        screen = show(SlidesTest.open(SlidesTest.next(screen)));
        ((EditText) screen.findViewById(R.id.userName)).setText(TestData.USER);
        ((EditText) screen.findViewById(R.id.password)).setText(TestData.PASSWORD);
        System.out.println("  typed user " + TestData.USER + " and its password, pressed Login");
        screen.findViewById(R.id.login).performClick();
        MainActivity main = (MainActivity) show(SlidesTest.open(SlidesTest.next(screen)));
        System.out.println("  dialog: " + ((ShadowAlertDialog) Shadow.extract(main.progressDialog)).getMessage());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Broadcasts the intent saved in the alarm's PendingIntent, as the system would when the
        // alarm fires; it reaches ServiceBroadcastReciever.
        app.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        // Delivers the broadcast so the receiver's startService call is recorded.
        shadowOf(MAIN).idle();
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("alarm delivered; starting " + service.getComponent().getShortClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(GetDataFromServerService.class, service).create().startCommand(0, 1);
        Intent next = null;
        // Waits up to 600 rounds of about 100 ms each. The real sleep lets the fetch progress off
        // the main thread, and idling delivers whatever it posts back, until MainActivity starts a
        // screen.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(MAIN).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // Returns null until MainActivity starts something; a returned intent is consumed.
            next = SlidesTest.next(main);
        }
        System.out.println("DataStatus " + TestData.prefs().getInt("DataStatus", 0));
        screen = show(SlidesTest.open(next));
        // A do-while takes at least one step, because the first screen opened after MainActivity
        // is already SalesTrendYearly and would otherwise end the loop at once. Each pass advances
        // one slide period so the current timer fires.
        do {
            shadowOf(MAIN).idleFor(Duration.ofMillis(UtilClass.slideMovingTime));
            screen = show(SlidesTest.open(SlidesTest.next(screen)));
        } while (!(screen instanceof SalesTrendYearly));
    }

    static Activity show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        describe(screen.getWindow().getDecorView(), "  ");
        return screen;
    }

    static void describe(View view, String indent) {
        // Hidden and gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id prints an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof GraphView) {
            GraphView graph = (GraphView) view;
            System.out.println(indent + "graph " + graph.getTitle());
            for (Series<?> series : graph.getSeries()) {
                StringBuilder values = new StringBuilder();
                // Asks for the points between the series' lowest and highest X, that is all of
                // them. Each Y is cast to long, dropping fractions: 1250000.0 prints as 1250000.
                java.util.Iterator<?> points = series.getValues(series.getLowestValueX(), series.getHighestValueX());
                while (points.hasNext()) {
                    values.append(' ').append((long) ((com.jjoe64.graphview.series.DataPointInterface) points.next()).getY());
                }
                System.out.println(indent + "  " + series.getTitle() + ":" + values);
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses. A field with no hint concatenates as
            // "(null)", which the next line leaves out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) {
                System.out.println(indent + id + " \"" + shown + "\"");
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A drawable without a positive source resource id, such as one built at run time, is
            // printed by its intrinsic width and height instead.
            int resource = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + id + " image " + (resource > 0 ? view.getResources().getResourceEntryName(resource)
                    : ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight()));
        } else if (view instanceof ViewGroup) {
            // Reached only by groups that match none of the branches above, so a graph's children
            // are never walked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
