/*
 * Shows the slide after the monthly one: up to five weekly ratings from shared preferences, each
 * with a tier image and a caption. If its slide flag is off, it forwards at once to
 * CustomerStatus, or back to SalesPerformanceMonthly when reached moving backward. Otherwise the
 * timer started on each resume moves to CustomerStatus after UtilClass.slideMovingTime. A swipe
 * down or up goes forward to CustomerStatus or back to the monthly slide, and a double tap toggles
 * the timer. The timer, onPause and the swipe listener share the handler and runnable fields.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The graph representing sales performance of the last five weeks
 */

public class SalesPerformanceWeekly extends ParentClass {
    /**
     * Weekly rating values as strings, parsed to float only to choose the image.
     */
    ArrayList<String> rating = new ArrayList<>();
    /**
     * Week labels, paired by index with rating.
     */
    ArrayList<String> budgetWeek = new ArrayList<>();
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,pause;
    TextView rating1,rating2,rating3,rating4,rating5,textView1,textView2,textView3,textView4,textView5;
    Handler handler;
    CardView cardView;
    Runnable runnable;
    /**
     * True while a double tap has stopped the timer and the pause icon is visible.
     */
    boolean pauseStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String sp = sharedPrefs.getString("SlideEnable","111111");
        // Slide disabled: skip to the previous or next slide
        if(sp.charAt(3)!='1') {
            if (getIntent().getExtras() != null) {
                String from = getIntent().getStringExtra("From");
                Log.i(TAG, "inside if " + from);
                // Reached by a backward swipe, so it keeps going back and carries the extra so the
                // monthly slide can skip too if it is off.
                if (from.equals("previous")) {
                    Intent i = new Intent(this, SalesPerformanceMonthly.class);
                    i.putExtra("From", "previous");
                    startActivity(i);
                    finish();

                }
            }
            else{
                // Without extras it was reached moving forward, so it goes on to CustomerStatus.
                Intent intent = new Intent(this, CustomerStatus.class);
                startActivity(intent);
                finish();
            }
        }
        super.onCreate(savedInstanceState,R.layout.activity_sales_performance_weekly);
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        pause = findViewById(R.id.pause);
        pause.bringToFront();
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);
        imageView5 = findViewById(R.id.imageView5);
        rating1 = findViewById(R.id.textView1);
        rating2 = findViewById(R.id.textView2);
        rating3 = findViewById(R.id.textView3);
        rating4 = findViewById(R.id.textView4);
        rating5 = findViewById(R.id.textView5);
        textView1 = findViewById(R.id.textViewMonth1);
        textView2 = findViewById(R.id.textViewMonth2);
        textView3 = findViewById(R.id.textViewMonth3);
        textView4 = findViewById(R.id.textViewMonth4);
        textView5 = findViewById(R.id.textViewMonth5);
        cardView = findViewById(R.id.card_view);
        Gson gson = new Gson();
        String json1 = sharedPrefs.getString("BudgetWeekly", null );
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // Both keys hold JSON string arrays. budgetWeek needs at least as many entries as rating,
        // because every shown index reads both lists.
        budgetWeek = gson.fromJson(json1, type);
        String json2 = sharedPrefs.getString("RatingWeeklyPerformance", null );
        rating = gson.fromJson(json2, type);
        // Index i fills column 5 - i, so the list is laid out right to left. For ratings
        // ["6.5","9.5"], column 5 shows 6.5 with the average image and column 4 shows 9.5 with the
        // excellent image. Entries past index 4 are not shown.
        for(int i=0;i<rating.size();i++){
            if(i==0){
                rating5.setText(rating.get(i));
                textView5.setText(budgetWeek.get(i));
                imageView5.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==1){
                rating4.setText(rating.get(i));
                textView4.setText(budgetWeek.get(i));
                // The week label just set is replaced by a fixed caption. Columns 1 to 4 end up
                // reading "<-----", "Previous", "4 Weeks" and "<-----", and only column 5 keeps
                // its budgetWeek entry.
                textView4.setText("<-----");
                imageView4.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==2){
                rating3.setText(rating.get(i));
                textView3.setText(budgetWeek.get(i));
                textView3.setText("4 Weeks");
                imageView3.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==3){
                rating2.setText(rating.get(i));
                textView2.setText(budgetWeek.get(i));
                textView2.setText("Previous");
                imageView2.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==4){
                rating1.setText(rating.get(i));
                textView1.setText(budgetWeek.get(i));
                textView1.setText("<-----");
                imageView1.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
        }
        swipeListener(cardView);
    }


    @Override
    protected void onPause(){
        super.onPause();
        // The runnable exists by now, because onResume always starts the timer before a pause.
        handler.removeCallbacks(runnable);
    }

    /**
     * Timer is started that moves to the next slide
     */
    void whenToMoveNextSlide(){
        // Each call replaces the handler and runnable, so removeCallbacks elsewhere cancels only
        // the newest timer.
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SalesPerformanceWeekly.this, CustomerStatus.class);
                startActivity(i);
                finish();
            }
        };
        handler.postDelayed(runnable,UtilClass.slideMovingTime);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Every resume hides the pause icon, unpauses and restarts the timer.
        pause.setVisibility(View.INVISIBLE);
        pauseStatus = false;
        whenToMoveNextSlide();

    }

    private  void swipeListener(View v){
        v.setOnTouchListener(new OnSwipeTouchListener(SalesPerformanceWeekly.this) {
            @Override
            public void onSwipeBottom() {
                Toast.makeText(SalesPerformanceWeekly.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Cancels the pending timer so it can't open CustomerStatus a second time after
                // this swipe.
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesPerformanceWeekly.this,CustomerStatus.class);
                startActivity(i);
                finish();
            }
            @Override
            public void onSwipeTop() {
                Toast.makeText(SalesPerformanceWeekly.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesPerformanceWeekly.this,SalesPerformanceMonthly.class);
                i.putExtra("From","previous");
                startActivity(i);
                finish();
            }
            @Override
            public void onDoubleClick() {
                // The first double tap stops the timer and shows the icon. The second hides it and
                // restarts a full slideMovingTime delay.
                if(pauseStatus ==false){
                    handler.removeCallbacks(runnable);
                    pause.setVisibility(View.VISIBLE);
                    pauseStatus = true;
                }
                else {
                    pause.setVisibility(View.INVISIBLE);
                    pauseStatus = false;
                    whenToMoveNextSlide();
                }
                Log.i(TAG,"Double Tapped");
            }
        });
    }
    /**
     * Uses the same thresholds as the monthly slide but returns the weekly image set: up to 5
     * poor, over 5 to 7 average, over 7 to 9 good, above 9 excellent. For example, 5.0 is poor and
     * 5.1 is average.
     */
    int getImageId(float x){
        int k;
        if(x<=5){
            k = R.drawable.poorsalesperformancew;
        }
        else if(x<=7&x>5){
            k = R.drawable.averagesalesperformancew;
        }
        else if(x>7&x<=9){
            k = R.drawable.goodsalesperformancew;
        }
        else{
            k = R.drawable.excellentsalesperformancew;
        }
        return k;
    }

}
