/*
 * Tests the slideshow without a server. TestData.storeSlides fills the preferences, open builds
 * the activity an intent names, and next reads what an activity started. touch, swipe and
 * doubleTap feed synthetic MotionEvents straight into the slide's own touch listener. Time passes
 * only when the main looper is idled, usually by one UtilClass.slideMovingTime, and the static
 * flags are reset after every test.
 */
package com.jalrevik.golcha.golcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlidesTest {

    @After
    public void resetShared() {
        // 0 means no newer version, so slides never detour to UpdateDialog in the next test.
        UtilClass.updateApplicationVersionCode = 0;
        UtilClass.normalImageFloow = true;
        ConnectToServer4.dropConnectionRequest = false;
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the class from the intent, so open follows whatever screen was started. setup
        // runs create, start and resume, so the slide's timer is already posted.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Activity open(Class<? extends Activity> screen, String from) throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (from != null) {
            // A null from leaves the intent without extras, which the slides treat as forward
            // travel.
            intent.putExtra("From", from);
        }
        return open(intent);
    }

    static Intent next(Activity activity) {
        // Null when nothing was started; a returned intent is consumed, so each start is seen
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String nextName(Activity activity) {
        Intent intent = next(activity);
        // Short names of classes in the app package start with a dot, which substring(1) drops.
        // ".Login" with a From extra of previous gives "Login from previous".
        return intent.getComponent().getShortClassName().substring(1) + (intent.hasExtra("From") ? " from " + intent.getStringExtra("From") : "");
    }

    static Activity afterTimer(Activity activity) throws ClassNotFoundException {
        // One slide period of virtual time makes the pending timer start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UtilClass.slideMovingTime));
        return open(next(activity));
    }

    static void touch(View view, int action, long downTime, long time, float y) {
        // Calls the listener directly with x fixed at 200; only y and the times vary.
        shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(downTime, time, action, 200, y, 0));
    }

    static void swipe(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        // Down runs y from 100 to 600 within 40 ms. That is 500 pixels, far above both swipe
        // thresholds, and the positive direction means onSwipeBottom, the next slide; up reverses
        // it.
        float from = down ? 100 : 600;
        float to = down ? 600 : 100;
        touch(view, MotionEvent.ACTION_DOWN, t, t, from);
        // The middle move gives the detector's velocity tracking an extra sample.
        touch(view, MotionEvent.ACTION_MOVE, t, t + 20, (from + to) / 2);
        touch(view, MotionEvent.ACTION_UP, t, t + 40, to);
    }

    /**
     * Two 50 ms taps at one spot whose downs are 150 ms apart, inside the platform's double-tap
     * timeout, so the detector reports onDoubleTap.
     */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, 300);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, 300);
        touch(view, MotionEvent.ACTION_DOWN, t + 150, t + 150, 300);
        touch(view, MotionEvent.ACTION_UP, t + 150, t + 200, 300);
    }

    @Test
    public void theSlideshowLoopsOnItsTimers() throws Exception {
        TestData.storeSlides("111111");
        Activity slide = open(SalesTrendYearly.class, null);
        List<String> shown = new ArrayList<>();
        do {
            slide = afterTimer(slide);
            shown.add(slide.getClass().getSimpleName());
        } while (!(slide instanceof SalesTrendYearly));
        // Every enabled slide appears once, except ImageSlide, which opens three times before the
        // show wraps to SalesTrendYearly.
        assertEquals(Arrays.asList("SalesTrendMonthly", "SalesPerformanceMonthly", "SalesPerformanceWeekly", "CustomerStatus",
                "T10CustomerStatus", "ImageSlide", "ImageSlide", "ImageSlide", "SalesTrendYearly"), shown);
    }

    @Test
    public void customerStatusSlidesShowARowPerDateWithBandImages() throws Exception {
        TestData.storeSlides("111111");
        ViewGroup rows = (ViewGroup) open(CustomerStatus.class, null).findViewById(R.id.rows);
        // The stored dispatch rating 7.5 falls in the good band and the inventory rating 10 in the
        // excellent band, as the next lines check.
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("2026-12-12", ((TextView) second.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("7.5", ((TextView) second.findViewById(R.id.textViewDispatch)).getText().toString());
        assertEquals("10", ((TextView) second.findViewById(R.id.textViewInventory)).getText().toString());
        assertEquals(R.drawable.goodsalesperformance, imageOf(second, R.id.imageViewDispatch));
        assertEquals(R.drawable.excellentsalesperformance, imageOf(second, R.id.imageViewInventory));

        rows = (ViewGroup) open(T10CustomerStatus.class, null).findViewById(R.id.rows);
        assertEquals(1, rows.getChildCount());
        assertEquals("2026-12-13", ((TextView) rows.getChildAt(0).findViewById(R.id.textViewDate)).getText().toString());
        // A poor band image means this dispatch rating is at most 5.
        assertEquals(R.drawable.poorsalesperformance, imageOf(rows.getChildAt(0), R.id.imageViewDispatch));
        assertEquals(R.drawable.goodsalesperformance, imageOf(rows.getChildAt(0), R.id.imageViewInventory));
    }

    static int imageOf(View row, int id) {
        // Gives the resource id the row's drawable was loaded from, comparable with R.drawable
        // values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aDisabledSlideIsSkippedInTheDirectionOfTravel() throws Exception {
        // "110000" turns off every slide from index 2 on. Each must start only its direct
        // neighbour in the direction of travel, passing From on when going back.
        TestData.storeSlides("110000");
        assertEquals("SalesPerformanceWeekly", nextName(open(SalesPerformanceMonthly.class, null)));
        assertEquals("SalesTrendMonthly from previous", nextName(open(SalesPerformanceMonthly.class, "previous")));
        assertEquals("CustomerStatus", nextName(open(SalesPerformanceWeekly.class, null)));
        assertEquals("SalesPerformanceMonthly from previous", nextName(open(SalesPerformanceWeekly.class, "previous")));
        assertEquals("T10CustomerStatus", nextName(open(CustomerStatus.class, null)));
        assertEquals("SalesPerformanceWeekly from previous", nextName(open(CustomerStatus.class, "previous")));
        assertEquals("ImageSlide", nextName(open(T10CustomerStatus.class, null)));
        assertEquals("CustomerStatus from previous", nextName(open(T10CustomerStatus.class, "previous")));
    }

    @Test
    public void swipesAndADoubleTapReachTheSlideHandlers() throws Exception {
        TestData.storeSlides("111111");
        Activity slide = open(CustomerStatus.class, null);
        View card = slide.findViewById(R.id.card_view);
        View pause = slide.findViewById(R.id.pause);
        // The first double tap pauses: the icon shows, and a full period later nothing has
        // started.
        doubleTap(card);
        assertEquals(View.VISIBLE, pause.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UtilClass.slideMovingTime));
        assertNull(next(slide));
        doubleTap(card);
        assertEquals(View.INVISIBLE, pause.getVisibility());
        // Unpaused, a downward swipe starts the next slide at once.
        swipe(card, true);
        assertEquals("T10CustomerStatus", nextName(slide));

        slide = open(T10CustomerStatus.class, null);
        swipe(slide.findViewById(R.id.card_view), false);
        assertEquals("CustomerStatus from previous", nextName(slide));
    }

    @Test
    public void aDoubleTapAfterComingBackPausesTheSlide() throws Exception {
        TestData.storeSlides("111111");
        List<Class<? extends Activity>> screens = Arrays.asList(SalesPerformanceMonthly.class, SalesPerformanceWeekly.class,
                CustomerStatus.class, ImageSlide.class);
        for (Class<? extends Activity> screen : screens) {
            // A controller is kept so the test can pause and resume the same activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            Activity slide = controller.get();
            // ImageSlide listens on mainLayout; the other slides listen on card_view.
            View view = slide.findViewById(screen == ImageSlide.class ? R.id.mainLayout : R.id.card_view);
            doubleTap(view);
            // Resume clears the pause and restarts the timer. The second double tap must then
            // pause again, leaving the slide in place after a full period.
            controller.pause().resume();
            // One second is shorter than a slide period, so the restarted timer has not fired yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            doubleTap(view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UtilClass.slideMovingTime));
            assertEquals(screen.getSimpleName(), View.VISIBLE, slide.findViewById(R.id.pause).getVisibility());
            assertNull(screen.getSimpleName(), next(slide));
        }
    }

    @Test
    public void goingBackThroughTheImagesShowsEachOnceMore() throws Exception {
        TestData.storeSlides("111111");
        // index points one past the image shown, so index - 1 is the image on screen.
        ImageSlide slide = (ImageSlide) open(ImageSlide.class, null);
        List<Integer> shown = new ArrayList<>();
        shown.add(slide.index - 1);
        slide = (ImageSlide) afterTimer(slide);
        shown.add(slide.index - 1);
        // An upward swipe on the second image goes back to the first image rather than to the
        // previous slide.
        swipe(slide.findViewById(R.id.mainLayout), false);
        slide = (ImageSlide) open(next(slide));
        shown.add(slide.index - 1);
        slide = (ImageSlide) afterTimer(slide);
        shown.add(slide.index - 1);
        slide = (ImageSlide) afterTimer(slide);
        shown.add(slide.index - 1);
        // Going back from image 1 shows image 0 again, then the timer moves forward through 1 and
        // 2.
        assertEquals(Arrays.asList(0, 1, 0, 1, 2), shown);
        assertEquals("SalesTrendYearly", afterTimer(slide).getClass().getSimpleName());
    }

    @Test
    public void logoutInTheTitleBarOpensLogin() throws Exception {
        TestData.storeSlides("111111");
        // Stored as true first, so the assertion shows that logout cleared it.
        TestData.prefs().edit().putBoolean("LoggedIn", true).commit();
        Activity slide = open(SalesTrendMonthly.class, null);
        slide.findViewById(R.id.logout).performClick();
        assertFalse(TestData.prefs().getBoolean("LoggedIn", true));
        assertTrue(ConnectToServer4.dropConnectionRequest);
        assertEquals("Login", nextName(slide));
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialog() throws Exception {
        TestData.storeSlides("111111");
        // Taken as newer than the installed version code, so the slide starts UpdateDialog instead
        // of staying.
        UtilClass.updateApplicationVersionCode = 2;
        Activity slide = open(SalesPerformanceMonthly.class, null);
        Activity update = open(next(slide));
        assertEquals(UpdateDialog.class, update.getClass());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts an ACTION_VIEW intent for the store page; idling runs the
        // click handling.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = next(update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        // Back must both dismiss the dialog and finish UpdateDialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratingBandsEndAtFiveSevenAndNine() {
        // Each band includes its upper end: 5 is poor and 5.01 average, 7 average and 7.01 good, 9
        // good and 9.01 excellent.
        assertEquals(R.drawable.poorsalesperformance, SalesPerformanceMonthly.getImageId(5f));
        assertEquals(R.drawable.averagesalesperformance, SalesPerformanceMonthly.getImageId(5.01f));
        assertEquals(R.drawable.averagesalesperformance, SalesPerformanceMonthly.getImageId(7f));
        assertEquals(R.drawable.goodsalesperformance, SalesPerformanceMonthly.getImageId(7.01f));
        assertEquals(R.drawable.goodsalesperformance, SalesPerformanceMonthly.getImageId(9f));
        assertEquals(R.drawable.excellentsalesperformance, SalesPerformanceMonthly.getImageId(9.01f));
    }

    @Test
    public void weeklySlideCaptionsThePreviousFourWeeks() throws Exception {
        TestData.storeSlides("111111");
        Activity slide = open(SalesPerformanceWeekly.class, null);
        String[] captions = new String[5];
        int[] ids = {R.id.textViewMonth1, R.id.textViewMonth2, R.id.textViewMonth3, R.id.textViewMonth4, R.id.textViewMonth5};
        for (int i = 0; i < 5; i++) {
            captions[i] = ((TextView) slide.findViewById(ids[i])).getText().toString();
        }
        assertEquals(Arrays.asList("<-----", "Previous", "4 Weeks", "<-----", "This Week"), Arrays.asList(captions));
        // 9.2 is above 9, so the first weekly image uses the excellent weekly drawable.
        assertEquals("9.2", ((TextView) slide.findViewById(R.id.textView1)).getText().toString());
        assertEquals(R.drawable.excellentsalesperformancew, shadowOf(((ImageView) slide.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
    }
}
