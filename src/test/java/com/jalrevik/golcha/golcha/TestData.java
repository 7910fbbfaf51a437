package com.jalrevik.golcha.golcha;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

/** Stored slide data and the SQL Server stand-in, for the tests. */
final class TestData {
    static final String USER = "demo";
    static final String PASSWORD = "demo123";
    static final String NAV = "Demo Database NAV (9-0)";

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** What a fetch stores, written by hand: every slide shown, three images. */
    static void storeSlides(String slideEnable) {
        // One encoded image is reused for all three ImagesForSlide entries.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mM4oaEBAALUARk7rVwIAAAAAElFTkSuQmCC";
        prefs().edit()
                .putString("SalesTrendYearlyDataList2016", "[\"25000000\",\"30000000\"]")
                .putString("SalesTrendYearlyDataList2017", "[\"28000000\"]")
                .putString("SalesTrendMonthlyDataList2016", "[\"900000\",\"950000\"]")
                .putString("SalesTrendMonthlyDataList2017", "[\"1000000\"]")
                .putString("BudgetMonthYear", "[\"Dec 2026\",\"Aug 2026\"]")
                .putString("Rating", "[\"6.5\",\"10\"]")
                .putString("BudgetWeekly", "[\"This Week\",\" Dec 2\",\" Dec 1\",\" Nov 4\",\" Nov 3\"]")
                .putString("RatingWeeklyPerformance", "[\"7.5\",\"10\",\"5.0\",\"6.0\",\"9.2\"]")
                .putString("SalesDate2", "[\"    2026-12-11\",\"    2026-12-12\"]")
                .putString("RatingDispatchesAg", "[\"5.0\",\"7.5\"]")
                .putString("RatingInventory2", "[\"9.8\",\"10\"]")
                .putString("SalesDate", "[\"    2026-12-13\"]")
                .putString("RatingPlannedVsActualSales", "[\"4.5\"]")
                .putString("RatingInventory", "[\"8.5\"]")
                .putString("ImagesForSlide", "[\"" + png + "\",\"" + png + "\",\"" + png + "\"]")
                .putString("SlideEnable", slideEnable)
                .putInt("DataStatus", 1)
                .commit();
    }

    /**
     * Starts the stand-in on port 1433 over a copy of stubs/sqlserver/data, which a test may change,
     * and points the app's login and both server addresses at it.
     */
    static Process startStub(File data) throws IOException {
        Path source = new File("stubs/sqlserver/data").toPath();
        // Files.walk yields each folder before its contents, and copying a folder makes an empty
        // one, so every folder exists before its files arrive; the first path is the source
        // itself, which maps onto data.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Files.copy(path, data.toPath().resolve(source.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/sqlserver/SqlServerStub.java",
                "--user", USER, "--password", PASSWORD, "--data", data.getPath())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
        }
        return stub;
    }

    static void pointAppAtStub(String password) {
        prefs().edit().putString("UserName", USER).putString("Password", password)
                .putString("NavServer", "127.0.0.1").putString("ErpServer", "127.0.0.1").commit();
    }
}
