/*
 * Reads three parallel JSON string lists from the default shared preferences, using the keys from
 * dataKeys(), and inflates one row per date with each rating's text and band image. The hooks
 * slideIndex, dataKeys, layoutId, nextSlide and previousSlide carry everything a subclass changes;
 * the flow itself stays here. onResume starts a Handler timer that moves on after
 * UtilClass.slideMovingTime. Swipes on the card replace that timer with an immediate move, and a
 * double tap cancels or restarts it. handler and runnable are shared by onPause, the timer and the
 * swipe listener, so whenToMoveNextSlide (run from onResume) must come before any removeCallbacks.
 */
package com.jalrevik.golcha.golcha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Status of the AG customer: one row per stored date with the dispatch and inventory ratings.
 * T10CustomerStatus shows the T10 customer the same way from its own keys.
 */
public class CustomerStatus extends ParentClass {
    /**
     * The three lists are read by index together: entry i of each belongs to the same row.
     * onCreate replaces them with the parsed preference values.
     */
    ArrayList<String> salesDate = new ArrayList<>();
    ArrayList<String> ratingDispatches = new ArrayList<>();
    ArrayList<String> ratingInventory = new ArrayList<>();
    ImageView pause;
    LinearLayout rows;
    Handler handler;
    CardView cardView;
    Runnable runnable;
    /**
     * True while the slide is paused; it always matches the pause icon being visible.
     */
    boolean pauseStatus = false;

    /** Position of this slide's flag in SlideEnable. */
    int slideIndex(){
        // Used as a character index into the SlideEnable string. With "110000", charAt(4) is '0',
        // so this slide is skipped.
        return 4;
    }

    /** Preference keys of the dates, the dispatch ratings and the inventory ratings. */
    String[] dataKeys(){
        // The order is fixed: onCreate reads element 0 as dates, 1 as dispatch ratings and 2 as
        // inventory ratings.
        return new String[]{"SalesDate2", "RatingDispatchesAg", "RatingInventory2"};
    }

    int layoutId(){
        return R.layout.activity_customer_status;
    }

    Class<?> nextSlide(){
        return T10CustomerStatus.class;
    }

    Class<?> previousSlide(){
        return SalesPerformanceWeekly.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored, the default enables every slide.
        String sp = sharedPrefs.getString("SlideEnable","111111");
        // Slide disabled: skip to the previous or next slide
        if(sp.charAt(slideIndex())!='1') {
            // Extras with From "previous" mean the user was travelling backwards, so the skip goes
            // on backwards and passes the extra along. No extras means forward travel.
            if (getIntent().getExtras() != null) {
                String from = getIntent().getStringExtra("From");
                Log.i(TAG, "inside if " + from);
                if (from.equals("previous")) {
                    Intent i = new Intent(this, previousSlide());
                    i.putExtra("From", "previous");
                    startActivity(i);
                    finish();
                }
            }else{
                startActivity(new Intent(this, nextSlide()));
                finish();
            }
        }
        super.onCreate(savedInstanceState,layoutId());
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        pause = findViewById(R.id.pause);
        // Keeps the pause icon drawn above the card that shares its layout.
        pause.bringToFront();
        rows = findViewById(R.id.rows);
        cardView = findViewById(R.id.card_view);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        String[] keys = dataKeys();
        // Each stored value is a JSON array of strings, such as ["5.0","7.5"], parsed into an
        // ArrayList of strings.
        salesDate = gson.fromJson(sharedPrefs.getString(keys[0], null), type);
        ratingDispatches = gson.fromJson(sharedPrefs.getString(keys[1], null), type);
        ratingInventory = gson.fromJson(sharedPrefs.getString(keys[2], null), type);
        // The date list sets the row count, and both rating lists are read at the same index, so
        // each must hold at least as many entries as there are dates.
        for(int i=0;i<salesDate.size();i++){
            // Passing rows as the parent with attachToRoot false gives the row its layout
            // parameters; addView below then attaches it exactly once.
            View row = getLayoutInflater().inflate(R.layout.customer_status_row, rows, false);
            ((TextView)row.findViewById(R.id.textViewDate)).setText(salesDate.get(i).trim());
            showRating(row, R.id.textViewDispatch, R.id.imageViewDispatch, ratingDispatches.get(i));
            showRating(row, R.id.textViewInventory, R.id.imageViewInventory, ratingInventory.get(i));
            rows.addView(row);
        }
        swipeListener(cardView);
    }

    /**
     * Shows the rating string as stored and picks the band image from its float value. Per
     * SlidesTest, 7.5 gives the good image and 10 the excellent one. A rating that is not a number
     * makes parseFloat throw.
     */
    void showRating(View row, int textId, int imageId, String rating){
        ((TextView)row.findViewById(textId)).setText(rating);
        ((ImageView)row.findViewById(imageId)).setImageResource(SalesPerformanceMonthly.getImageId(Float.parseFloat(rating)));
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stops the pending move while the slide is hidden; onResume posts a fresh one.
        handler.removeCallbacks(runnable);
    }

    /**
     * Timer is started that moves to the next slide
     */
    void whenToMoveNextSlide(){
        // Each call creates a new Handler and Runnable. The fields then refer to the latest pair,
        // which is the only one removeCallbacks can cancel.
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(CustomerStatus.this, nextSlide()));
                finish();
            }
        };
        handler.postDelayed(runnable,UtilClass.slideMovingTime);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Coming back always clears the pause and restarts the timer. SlidesTest relies on this: a
        // double tap after resuming pauses again rather than unpausing.
        pause.setVisibility(View.INVISIBLE);
        pauseStatus = false;
        whenToMoveNextSlide();
    }

    private void swipeListener(View v){
        v.setOnTouchListener(new OnSwipeTouchListener(CustomerStatus.this) {
            @Override
            public void onSwipeBottom() {
                Toast.makeText(CustomerStatus.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Cancels the timer before leaving, so it cannot start a second copy of the next
                // slide.
                handler.removeCallbacks(runnable);
                startActivity(new Intent(CustomerStatus.this, nextSlide()));
                finish();
            }
            @Override
            public void onSwipeTop() {
                Toast.makeText(CustomerStatus.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
                Intent i = new Intent(CustomerStatus.this, previousSlide());
                // Tells the previous slide to keep skipping backwards if it is disabled.
                i.putExtra("From","previous");
                startActivity(i);
                finish();
            }
            @Override
            public void onDoubleClick() {
                if(!pauseStatus){
                    handler.removeCallbacks(runnable);
                    pause.setVisibility(View.VISIBLE);
                    pauseStatus = true;
                }
                else {
                    pause.setVisibility(View.INVISIBLE);
                    pauseStatus = false;
                    whenToMoveNextSlide();
                }
            }
        });
    }
}
