/*
 * Loads two lists of numeric strings from the default SharedPreferences, where each list is stored
 * as Gson JSON under the monthly 2016 and 2017 keys, and plots each list as a line series against
 * its list position. The stored month name, base year and starting maximum also come from
 * preferences and feed the legend titles and the y range. onCreate builds the graph and attaches
 * the swipe listener. onResume then posts one delayed runnable, and onPause and the left, right
 * and top swipes cancel that same handler and runnable pair.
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
 * One timed slide in a chain of slides. After UtilClass.slideMovingTime it opens
 * SalesPerformanceMonthly and finishes itself. Swipe right goes next, swipe left goes back to
 * SalesTrendYearly, and swipe top stops the timer.
 */
public class SalesTrendMonthly extends ParentClass {
    /**
     * series1 holds list2016 under the base year title, and series2 holds list2017, drawn green,
     * under the following year.
     */
    LineGraphSeries<DataPoint> series1;
    LineGraphSeries<DataPoint> series2;
    DataPoint[] dataPoints3;
    DataPoint[] dataPoints4;
    GraphView graphView;
    /**
     * Created fresh in each onResume and read by onPause and the swipe callbacks, which cancel
     * whichever runnable is currently posted.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Starts from the stored MonthlyMaxSale and is only raised by the parsing loops, so it ends as
     * the larger of that value and every plotted amount.
     */
    float maxSale;
    int previousYear;
    int i = 1;
    String month;
    private String TAG = "SalesTrendMonthly";
    ArrayList<String> list2016 = new ArrayList<String>();
    ArrayList<String> list2017 = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        graphView = findViewById(R.id.graph);
        Log.i(TAG, " Inside on create of SalesMonthly Activity");
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = sharedPrefs.getString("SalesTrendMonthlyDataList2016", null);
        // The anonymous TypeToken subclass captures ArrayList<String> as a generic Type, so Gson
        // can rebuild the list from the JSON array.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        list2016 = gson.fromJson(json, type);
        json = sharedPrefs.getString("SalesTrendMonthlyDataList2017", "noData");
        list2017 = gson.fromJson(json, type);
        previousYear = sharedPrefs.getInt("previousYear", 0);
        maxSale = sharedPrefs.getFloat("MonthlyMaxSale", 0);
        month = sharedPrefs.getString("Month", "");


        // Each string is parsed to a float and placed at x equal to its index, so entries must be
        // numeric or parseFloat throws NumberFormatException. For example, ["120", "80.5"] gives
        // points (0,120) and (1,80.5), and raises maxSale to 120 if it was lower.
        dataPoints3 = new DataPoint[list2016.size()];
        for (int index = 0; index < list2016.size(); index++) {
            if (maxSale < Float.parseFloat(list2016.get(index)))
                maxSale = Float.parseFloat(list2016.get(index));
            dataPoints3[index] = new DataPoint(index, Float.parseFloat(list2016.get(index)));
        }


        // The second list goes through the same conversion, reusing the same x positions and the
        // same running maxSale, so both series fit one y range.
        dataPoints4 = new DataPoint[list2017.size()];
        for (int index = 0; index < list2017.size(); index++) {
            if (maxSale < Float.parseFloat(list2017.get(index)))
                maxSale = Float.parseFloat(list2017.get(index));
            dataPoints4[index] = new DataPoint(index, Float.parseFloat(list2017.get(index)));
        }

        graphView.getGridLabelRenderer().setVerticalLabelsVisible(false);

        series1 = new LineGraphSeries<DataPoint>(dataPoints3);

        series2 = new LineGraphSeries<DataPoint>(dataPoints4);

        // Each title is the stored month, a space and a year, so a base year Y gives "month Y" for
        // series1 and "month Y+1" for series2.
        series2.setTitle(month + " " + (previousYear + 1));
        series1.setTitle(month + " " + previousYear);

        graphView.getLegendRenderer().setVisible(true);
        graphView.getLegendRenderer().setFixedPosition(0, 30);
        graphView.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);
        graphView.getLegendRenderer().setTextSize(50);

        series1.setThickness(10);
        series2.setThickness(10);

        series2.setColor(Color.GREEN);
        graphView.getGridLabelRenderer().setPadding(60);
        graphView.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
        graphView.setTitle("Sales Trend - Current Month");
        graphView.setTitleTextSize(80);
        graphView.getViewport().setMinX(0);
        // The x range runs from 0 to the first list's size, one unit past its last index: with 30
        // entries the points span 0 to 29 and the axis ends at 30. The second list's length does
        // not change it.
        graphView.getViewport().setMaxX(list2016.size());
        graphView.getViewport().setXAxisBoundsManual(true);
        graphView.getViewport().setMinY(0);
        // The y range is fixed from 0 to the largest value seen. For example, a stored 500 with
        // values 320 and 710 gives 0 to 710.
        graphView.getViewport().setMaxY(maxSale);
        graphView.getViewport().setYAxisBoundsManual(true);

        // Worked example of the shift: x 0 is labelled 1 and x 29 is labelled 30.
        graphView.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    // x values are zero-based, labels start at 1
                    return super.formatLabel(value + 1, isValueX);

                }

                return super.formatLabel(value, isValueX); // let the y-value be normal-formatted
            }
        });
        graphView.addSeries(series1);
        graphView.addSeries(series2);
        swipeListener(graphView);


    }

    @Override
    protected void onPause() {

        super.onPause();

        // Android calls onResume before onPause, so handler is already set here. Cancelling keeps
        // a backgrounded slide from navigating.
        handler.removeCallbacks(runnable);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new handler and runnable are made on each resume, so the delay restarts from zero
        // whenever the slide returns to the foreground.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                Intent i = new Intent(SalesTrendMonthly.this, SalesPerformanceMonthly.class);
                startActivity(i);
                // finish() removes this slide from the back stack, so slides replace each other
                // instead of piling up.
                finish();

            }
        };
        handler.postDelayed(runnable, UtilClass.slideMovingTime);


    }


    private void swipeListener(View v) {

        v.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeTop() {
                // Only the timer is cancelled. The slide stays until a swipe, or until the next
                // onResume posts a new runnable.
                Toast.makeText(SalesTrendMonthly.this, "Pause", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
            }


            @Override
            public void onSwipeRight() {
                Toast.makeText(SalesTrendMonthly.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Removing the callback first keeps the pending runnable from opening
                // SalesPerformanceMonthly a second time.
                handler.removeCallbacks(runnable);

                Intent i = new Intent(SalesTrendMonthly.this, SalesPerformanceMonthly.class);
                startActivity(i);
                finish();
            }

            @Override
            public void onSwipeLeft() {
                Toast.makeText(SalesTrendMonthly.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesTrendMonthly.this, SalesTrendYearly.class);
                startActivity(i);
                finish();
            }

            // A downward swipe does nothing and leaves the timer running.
            @Override
            public void onSwipeBottom() {

            }

        });
    }


}
