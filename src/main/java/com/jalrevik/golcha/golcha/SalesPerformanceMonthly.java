/*
 * Shows one slide of a timed slideshow: up to five monthly ratings, read as JSON string lists from
 * shared preferences, each with a month label, the value and a tier image. If its slide flag is
 * off, it forwards at once to the next or previous slide. Otherwise a timer started on every
 * resume moves to SalesPerformanceWeekly after UtilClass.slideMovingTime. A swipe down or up jumps
 * forward to SalesPerformanceWeekly or back to SalesTrendMonthly, and a double tap pauses or
 * resumes the timer. The timer, onPause and the swipe listener share the handler and runnable
 * fields, which are replaced on each restart.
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
 * Class representing monthly sales performance of the last five months
 */

public class SalesPerformanceMonthly extends ParentClass {

    /**
     * Rating values kept as strings; they are parsed to float only to pick the image.
     */
    ArrayList<String> rating = new ArrayList<>();
    /**
     * Month labels, paired by index with rating.
     */
    ArrayList<String> budgetMonthYear = new ArrayList<>();
    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,pause;
    TextView rating1,rating2,rating3,rating4,rating5,textView1,textView2,textView3,textView4,textView5;
    Handler handler;
    CardView cardView;
    Runnable runnable;
    /**
     * True while a double tap has stopped the timer and the pause icon is shown.
     */
    boolean pauseStatus = false;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String sp = sharedPrefs.getString("SlideEnable","111111");
        // Slide disabled: skip to the previous or next slide
        if(sp.charAt(2)!='1') {
            if (getIntent().getExtras() != null) {
                String from = getIntent().getStringExtra("From");
                Log.i(TAG, "inside if " + from);
                // The user came back from the following slide, so the code keeps moving backward.
                // It passes the extra along so SalesTrendMonthly does the same if it is also off.
                if (from.equals("previous")) {
                    Intent i = new Intent(this, SalesTrendMonthly.class);
                    i.putExtra("From", "previous");
                    startActivity(i);
                    finish();

                }
            }else{
                // Without extras the slide was reached moving forward, so it goes on to the weekly
                // slide.
                Intent i = new Intent(this, SalesPerformanceWeekly.class);
                startActivity(i);
                finish();
            }
        }
        super.onCreate(savedInstanceState,R.layout.activity_sales_performance_monthly);
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        pause = findViewById(R.id.pause);
        // Keeps the pause icon drawn above the card.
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
        String json1 = sharedPrefs.getString("BudgetMonthYear", null );
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // Both keys hold JSON string arrays. budgetMonthYear needs at least as many entries as
        // rating, because each index is read from both lists.
        budgetMonthYear = gson.fromJson(json1, type);
        String json2 = sharedPrefs.getString("Rating", null );
        rating = gson.fromJson(json2, type);
        // Index 0 goes to the fifth column and indexes 1 to 4 go to columns 1 to 4; entries past
        // index 4 are looped over but not shown. For ratings ["8.2","4.0"], column 5 shows 8.2
        // with the good image and column 1 shows 4.0 with the poor image.
        for(int i=0;i<rating.size();i++){
            if(i==0){
                rating5.setText(rating.get(i));
                textView5.setText(budgetMonthYear.get(i));
                imageView5.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==1){
                rating1.setText(rating.get(i));
                textView1.setText(budgetMonthYear.get(i));
                imageView1.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==2){
                rating2.setText(rating.get(i));
                textView2.setText(budgetMonthYear.get(i));
                imageView2.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==3){
                rating3.setText(rating.get(i));
                textView3.setText(budgetMonthYear.get(i));
                imageView3.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
            if(i==4){
                rating4.setText(rating.get(i));
                textView4.setText(budgetMonthYear.get(i));
                imageView4.setImageResource(getImageId(Float.parseFloat(rating.get(i))));
            }
        }
        swipeListener(cardView);
    }


    @Override
    protected void onPause(){
        super.onPause();
        // The runnable exists by now, because onResume always creates it before a pause can occur.
        handler.removeCallbacks(runnable);
    }

    /**
     * Timer is started that moves to the next slide
     */
    void whenToMoveNextSlide(){
        // Each call makes a new handler and runnable, so removeCallbacks elsewhere cancels only
        // the latest timer.
        handler=new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SalesPerformanceMonthly.this, SalesPerformanceWeekly.class);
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

    /**
     * When  the next or previous sildes are swiped
     * @param v
     */
    private  void swipeListener(View v){
        v.setOnTouchListener(new OnSwipeTouchListener(SalesPerformanceMonthly.this) {
            @Override
            public void onSwipeBottom() {
                Toast.makeText(SalesPerformanceMonthly.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Cancels the pending timer so it can't start a second copy of the next slide
                // after this swipe.
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesPerformanceMonthly.this,SalesPerformanceWeekly.class);
                startActivity(i);
                finish();
            }
            @Override
            public void onSwipeTop() {
                Toast.makeText(SalesPerformanceMonthly.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
                Intent i = new Intent(SalesPerformanceMonthly.this,SalesTrendMonthly.class);
                // Tells SalesTrendMonthly to keep moving backward if that slide is disabled.
                i.putExtra("From","previous");
                startActivity(i);
                finish();
            }
            @Override
            public void onDoubleClick() {
                // The first double tap stops the timer. The second restarts it with a full
                // slideMovingTime delay rather than the time that was left.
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
     * Maps a rating to a tier image: up to 5 is poor, over 5 to 7 average, over 7 to 9 good, and
     * above 9 excellent. For example, 7.0 is average and 9.1 is excellent.
     */
    static int getImageId(float x){
        int k;
        if(x<=5){
            k = R.drawable.poorsalesperformance;
        }
        else if(x<=7&x>5){
            k = R.drawable.averagesalesperformance;
        }
        else if(x>7&x<=9){
            k = R.drawable.goodsalesperformance;
        }
        else{
            k = R.drawable.excellentsalesperformance;
        }
        return k;
    }

}
