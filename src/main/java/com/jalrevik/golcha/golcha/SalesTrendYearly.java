/*
 * Reads two yearly lists of numeric strings, stored as Gson JSON in the default SharedPreferences,
 * along with a stored base year, minimum and maximum. It converts each entry to a point at its
 * list index and shows both lists as line series with month-name x labels. Both parsing loops
 * widen the stored minimum and maximum to cover every plotted value, and those bounds set a manual
 * y range. onResume posts one delayed runnable, and onPause and the left, right and top swipes
 * cancel it through the shared handler and runnable fields.
 */
package com.jalrevik.golcha.golcha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Timed slide of two yearly series by month index. After UtilClass.slideMovingTime it opens
 * SalesTrendMonthly. Swipe right goes there too, swipe left goes to T10CustomerStatus, and swipe
 * top stops the timer.
 */
public class SalesTrendYearly extends ParentClass {
    /**
     * series1 is built from list2016 and titled with the base year. series2 is built from
     * list2017, titled with the year after and drawn green.
     */
    LineGraphSeries<DataPoint> series1;
    LineGraphSeries<DataPoint> series2;
    DataPoint[] dataPoints3;
    DataPoint[] dataPoints4;
    GraphView salesTrendYearlyGraphView;
    /**
     * Replaced on every onResume and read by onPause and the swipe callbacks, which remove
     * whichever runnable is pending.
     */
    Handler handler;
    Runnable runnable;
    /**
     * maxSale and minSale start from the stored maxSale and minSale, which default to 0 when
     * absent, and both loops widen them. With a stored minimum of 0 and only positive values,
     * minSale stays 0.
     */
    float maxSale;
    float minSale;
    int previousYear;
    private String TAG = "SalesTrendYearly";
    /**
     * Both lists are filled from JSON in onCreate. Only list2016's size sets the x range.
     */
    ArrayList<String> list2016;
    ArrayList<String> list2017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_sales_trend_yearly);
        salesTrendYearlyGraphView = findViewById(R.id.graph_sales_trend_yearly);
        Log.i(TAG, " Inside on create of SalesTrendYearly Activity");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("SalesTrendYearlyDataList2016", null);
        // The TypeToken gives Gson the generic ArrayList<String> type, which a plain class literal
        // cannot express.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        list2016 = gson.fromJson(json, type);

        json = sharedPrefs.getString("SalesTrendYearlyDataList2017", null);
        list2017 = gson.fromJson(json, type);

        // previousYear is 0 when the key is missing. The legend titles use it and the year after
        // it.
        previousYear = sharedPrefs.getInt("previousYear", 0);
        minSale = sharedPrefs.getFloat("minSale", 0);
        maxSale = sharedPrefs.getFloat("maxSale", 0);

        // Each entry is parsed to a float at x equal to its index and updates both bounds. For
        // example, stored bounds 0 and 0 with ["5", "-2"] end with maxSale 5 and minSale -2. A
        // non-numeric entry makes parseFloat throw NumberFormatException.
        dataPoints3 = new DataPoint[list2016.size()];
        for (int index = 0; index < list2016.size(); index++) {
            if (maxSale < Float.parseFloat(list2016.get(index)))
                maxSale = Float.parseFloat(list2016.get(index));
            if (minSale > Float.parseFloat(list2016.get(index)))
                minSale = Float.parseFloat(list2016.get(index));
            dataPoints3[index] = new DataPoint(index, Float.parseFloat(list2016.get(index)));
        }


        // The second list reuses the same index positions and the same running bounds, so both
        // series share one y scale.
        dataPoints4 = new DataPoint[list2017.size()];
        for (int index = 0; index < list2017.size(); index++) {
            if (maxSale < Float.parseFloat(list2017.get(index)))
                maxSale = Float.parseFloat(list2017.get(index));
            if (minSale > Float.parseFloat(list2017.get(index)))
                minSale = Float.parseFloat(list2017.get(index));
            dataPoints4[index] = new DataPoint(index, Float.parseFloat(list2017.get(index)));
        }

        salesTrendYearlyGraphView.getGridLabelRenderer().setVerticalLabelsVisible(false);

        series1 = new LineGraphSeries<DataPoint>(dataPoints3);

        series2 = new LineGraphSeries<DataPoint>(dataPoints4);

        // A base year Y titles series1 "Y" and series2 "Y+1".
        series2.setTitle(Integer.toString(previousYear + 1));
        series1.setTitle(Integer.toString(previousYear));

        salesTrendYearlyGraphView.getLegendRenderer().setVisible(true);
        salesTrendYearlyGraphView.getLegendRenderer().setFixedPosition(0, 30);
        salesTrendYearlyGraphView.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);
        salesTrendYearlyGraphView.getLegendRenderer().setTextSize(50);

        series1.setThickness(10);
        series2.setThickness(10);

        series1.setDrawAsPath(true);
        series2.setDrawAsPath(true);
        // Only series2 gets an explicit colour, so series1 keeps the library's default colour.
        series2.setColor(Color.GREEN);

        salesTrendYearlyGraphView.getGridLabelRenderer().setPadding(60);
        salesTrendYearlyGraphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);

        salesTrendYearlyGraphView.setTitle("Sales Trend ");
        salesTrendYearlyGraphView.getViewport().setMinX(0);
        // With 12 monthly entries the axis runs from 0 to 11, Jan to Dec. No entries keep it at 0.
        salesTrendYearlyGraphView.getViewport().setMaxX(Math.max(list2016.size() - 1, 0));
        salesTrendYearlyGraphView.getViewport().setXAxisBoundsManual(true);
        salesTrendYearlyGraphView.setTitleTextSize(80);
        salesTrendYearlyGraphView.getViewport().setMinY(0);
        // The floor is minSale minus 10000000. A minSale of 25000000 gives 15000000, and a minSale
        // of 0 gives -10000000.
        salesTrendYearlyGraphView.getViewport().setMinY(minSale - 10000000);
        // The top edge is the largest stored or plotted value, so the highest point lies on the
        // upper bound.
        salesTrendYearlyGraphView.getViewport().setMaxY(maxSale);
        salesTrendYearlyGraphView.getViewport().setYAxisBoundsManual(true);

        // month labels are hard coded
        salesTrendYearlyGraphView.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                // The double value is compared exactly, so only the whole indexes 0 to 11 get
                // names. A value such as 12 or 2.5 falls through to default numeric formatting.
                if (isValueX) {
                    // map month index to month name
                    return (value == 0) ? "Jan" :
                            (value == 1) ? "Feb" :
                                    (value == 2) ? "Mar" :
                                            (value == 3) ? "Apr" :
                                                    (value == 4) ? "May" :
                                                            (value == 5) ? "Jun" :
                                                                    (value == 6) ? "Jul" :
                                                                            (value == 7) ? "Aug" :
                                                                                    (value == 8) ? "Sep" :
                                                                                            (value == 9) ? "Oct" :
                                                                                                    (value == 10) ? "Nov" :
                                                                                                            (value == 11) ? "Dec" : super.formatLabel(value, isValueX);
                }

                return super.formatLabel(value, isValueX); // let the y-value be normal-formatted
            }
        });

        salesTrendYearlyGraphView.addSeries(series1);
        salesTrendYearlyGraphView.addSeries(series2);
        swipeListener(salesTrendYearlyGraphView);


    }

    @Override
    protected void onPause() {

        super.onPause();

        // onResume always runs before onPause, so handler is set here. Removing the runnable stops
        // a backgrounded slide from moving on.
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new handler and runnable pair replaces the previous one, and later removeCallbacks
        // calls target this pair.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                Intent intent = new Intent(SalesTrendYearly.this, SalesTrendMonthly.class);
                startActivity(intent);
                // finish() takes this slide off the back stack, so the Back button does not return
                // to it.
                finish();

            }
        };
        // Rescheduled on every resume, so coming back restarts the full delay. onPause cancels
        // it.
        handler.postDelayed(runnable, UtilClass.slideMovingTime);


    }

    private void swipeListener(View v) {

        v.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                // Only the pending move is cancelled. The slide stays until a swipe, or until a
                // later onResume posts a new runnable.
                Toast.makeText(SalesTrendYearly.this, "Pause", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);


            }


            @Override
            public void onSwipeRight() {
                Toast.makeText(SalesTrendYearly.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Cancel the timer before navigating so the runnable cannot start
                // SalesTrendMonthly a second time.
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesTrendYearly.this, SalesTrendMonthly.class);
                startActivity(i);
                finish();


            }

            @Override
            public void onSwipeLeft() {
                Toast.makeText(SalesTrendYearly.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                // As with the right swipe, the callback is removed first so the timer cannot also
                // open SalesTrendMonthly after this navigation.
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesTrendYearly.this, T10CustomerStatus.class);
                startActivity(i);
                finish();

            }

            // A downward swipe is ignored and the timer keeps running.
            @Override
            public void onSwipeBottom() {

            }

        });
    }
}
