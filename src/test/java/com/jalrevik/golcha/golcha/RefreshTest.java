/*
 * Runs the refresh against the process from TestData.startStub, which serves files from a
 * temporary folder shared by every test in the class. The main test follows the real chain:
 * MainActivity schedules the alarm, its broadcast starts GetDataFromServerService, and the test
 * polls until DataStatus is 1. It then checks each stored list and that MainActivity moves to
 * SalesTrendYearly. The other tests call ConnectToServer4 directly through fetch.
 */
package com.jalrevik.golcha.golcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The refresh: the alarm, the service and ConnectToServer4 against the SQL Server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    /**
     * As a ClassRule, the folder exists before startStub runs and is removed only after stopStub.
     */
    @ClassRule
    public static TemporaryFolder data = new TemporaryFolder();
    static Process stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = TestData.startStub(data.getRoot());
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    static void fetch() throws Exception {
        // get() blocks the test thread until the background work ends; idling then runs what the
        // task posted to the main thread.
        new ConnectToServer4(RuntimeEnvironment.getApplication()).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmFetchStoresWhatTheServerHoldsAndMainActivityMovesOn() throws Exception {
        TestData.pointAppAtStub(TestData.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // Creating MainActivity schedules the alarm read on the next lines.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetDataFromServerService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildService(GetDataFromServerService.class, service).create().startCommand(0, 1);
        SharedPreferences prefs = TestData.prefs();
        // Polls for up to 300 rounds of 100 ms; DataStatus stays 0 until a fetch succeeds.
        for (int i = 0; i < 300 && prefs.getInt("DataStatus", 0) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, prefs.getInt("DataStatus", 0));
        assertEquals("111111", prefs.getString("SlideEnable", null));
        assertEquals(1, UtilClass.updateApplicationVersionCode);
        assertEquals(2025, prefs.getInt("previousYear", 0));
        assertEquals(39000000f, prefs.getFloat("maxSale", 0), 0);
        assertEquals(24000000f, prefs.getFloat("minSale", 0), 0);
        assertEquals(1250000f, prefs.getFloat("MonthlyMaxSale", 0), 0);
        assertTrue(ConnectToServer4.connection.isClosed());
        assertEquals("Dec", prefs.getString("Month", null));
        // count splits on the quote-comma-quote between items, so 12 means a twelve-item JSON
        // array.
        assertEquals(12, count(prefs, "SalesTrendYearlyDataList2016"));
        assertEquals(12, count(prefs, "SalesTrendYearlyDataList2017"));
        assertEquals(30, count(prefs, "SalesTrendMonthlyDataList2016"));
        assertEquals(30, count(prefs, "SalesTrendMonthlyDataList2017"));
        assertEquals(30, count(prefs, "DatePreviousYear"));
        assertEquals("[\"Dec 2026\",\"Aug 2026\",\"Sep 2026\",\"Oct 2026\",\"Nov 2026\"]", prefs.getString("BudgetMonthYear", null));
        assertEquals("[\"6.5\",\"10\",\"4.2\",\"8.1\",\"9.4\"]", prefs.getString("Rating", null));
        assertEquals("[\"This Week\",\" Dec 2\",\" Dec 1\",\" Nov 4\",\" Nov 3\"]", prefs.getString("BudgetWeekly", null));
        assertEquals("[\"7.5\",\"10\",\"5.0\",\"6.0\",\"9.2\"]", prefs.getString("RatingWeeklyPerformance", null));
        // Splitting on quotes makes element 1 the first stored string, leading spaces included;
        // CustomerStatus trims them on display.
        assertEquals("    2026-12-11", prefs.getString("SalesDate", null).split("\"")[1]);
        assertEquals("[\"8.0\",\"10\",\"6.0\",\"4.5\",\"9.5\"]", prefs.getString("RatingPlannedVsActualSales", null));
        assertEquals("[\"7.0\",\"5.5\",\"10\",\"3.0\",\"8.5\"]", prefs.getString("RatingInventory", null));
        assertEquals(5, count(prefs, "SalesDate2"));
        assertEquals("[\"5.0\",\"7.5\",\"9.0\",\"10\",\"2.5\"]", prefs.getString("RatingDispatchesAg", null));
        assertEquals("[\"6.5\",\"8.0\",\"4.0\",\"9.8\",\"10\"]", prefs.getString("RatingInventory2", null));
        assertEquals(3, count(prefs, "ImagesForSlide"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With DataStatus already 1, one second of idling is enough for MainActivity to start the
        // first slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SalesTrendYearly.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginStoresNothing() throws Exception {
        // A wrong password must leave DataStatus at 0 and store no lists.
        TestData.pointAppAtStub("wrong");
        fetch();
        assertEquals(0, TestData.prefs().getInt("DataStatus", 0));
        assertNull(TestData.prefs().getString("SalesTrendYearlyDataList2016", null));
    }

    @Test
    public void slideSwitchedOffStoresItsListsEmpty() throws Exception {
        Path settings = data.getRoot().toPath().resolve(TestData.NAV).resolve("settings.tsv");
        String served = new String(Files.readAllBytes(settings), "UTF-8");
        // Changes the served flags from 111111 to 101111, turning off index 1, the
        // SalesTrendMonthly slide, whose two lists must then be stored empty while the others are
        // not.
        Files.write(settings, served.replace("111111", "101111").getBytes("UTF-8"));
        try {
            TestData.pointAppAtStub(TestData.PASSWORD);
            fetch();
        } finally {
            Files.write(settings, served.getBytes("UTF-8"));
        }
        SharedPreferences prefs = TestData.prefs();
        assertEquals(1, prefs.getInt("DataStatus", 0));
        assertEquals("[]", prefs.getString("SalesTrendMonthlyDataList2016", null));
        assertEquals("[]", prefs.getString("SalesTrendMonthlyDataList2017", null));
        assertNotEquals("[]", prefs.getString("SalesTrendYearlyDataList2016", null));
        assertNotEquals("[]", prefs.getString("Rating", null));
        assertNotEquals("[]", prefs.getString("SalesDate2", null));
    }

    /**
     * An absent key and "[]" both give 1, as does a one-item array, so this cannot tell zero
     * entries from one.
     */
    static int count(SharedPreferences prefs, String key) {
        return prefs.getString(key, "").split("\",\"").length;
    }
}
