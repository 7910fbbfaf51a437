/*
 * Displays one slide image decoded from the base64 list stored under ImagesForSlide. After
 * decoding, index points at the next image and noOfImages counts the images still to show, and a
 * timer tick or a downward swipe hands both on. An upward swipe goes back one image, or to
 * T10CustomerStatus from the first one, and a double tap toggles a pause that stops the timer.
 * UtilClass.normalImageFloow decides where a launch without extras starts.
 */
package com.jalrevik.golcha.golcha;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Each instance shows one base64 image. Advancing starts a new ImageSlide with Index and
 * NoOfImages extras and finishes this one. After the last image it moves on to SalesTrendYearly.
 */
public class ImageSlide extends ParentClass {


    /**
     * After onCreate, the index of the next image to show.
     */
    int index;
     /**
      * Images still to show after the current one; zero means the next step leaves the slides.
      */
     int noOfImages;
     Handler handler;
     Runnable runnable;
     /**
      * True while a double tap has stopped the timer; the pause icon is visible in the same state.
      */
     boolean pauseStatus=false;


    ImageView pause;
     ImageView imageView;

    ArrayList<String> imagesForSlide = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_image_slide);
        overridePendingTransition(R.transition.up_in, R.transition.up_out);
        pause=findViewById(R.id.pause);
        // Keeps the pause icon drawn above the image.
        pause.bringToFront();
        imageView=findViewById(R.id.image);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ImageSlide.this);
        Gson gson = new Gson();
        String imagesForSlideString = pref.getString("ImagesForSlide", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Needs a stored, non-empty list: every branch below calls get on it.
        imagesForSlide = gson.fromJson(imagesForSlideString, type);

        index=0;
        noOfImages=imagesForSlide.size();

        if (getIntent().getExtras() != null) {


            // Trace with three images and extras Index 0, NoOfImages 3: image 0 is shown, leaving
            // index 1 and noOfImages 2; the next instance shows image 1 with 1 left, the one after
            // shows image 2 with 0 left, and its tick opens SalesTrendYearly.
            index = getIntent().getIntExtra("Index", 0);
            noOfImages = getIntent().getIntExtra("NoOfImages",imagesForSlide.size());


            byte[] data = imagesForSlide.get(index).getBytes();
            byte[] decodeString = Base64.decode(data, Base64.DEFAULT);
            Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
            imageView.setImageBitmap(decodebitmap);
            noOfImages = noOfImages - 1;
            index = index + 1;
            // Set true after a shown image, so a later launch without extras starts at the first
            // image for as long as the flag stays true.
            UtilClass.normalImageFloow=true;

        }
        else{

            // Flag false: the last image is shown and the counters are set as if every image was
            // seen, so the next tick leaves the slides while an upward swipe steps back; with
            // three images, image 2 is shown, index 3, noOfImages 0.
            if(!UtilClass.normalImageFloow){
                byte[] data = imagesForSlide.get(noOfImages -1).getBytes();
                byte[] decodeString = Base64.decode(data, Base64.DEFAULT);
                Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                imageView.setImageBitmap(decodebitmap);
                noOfImages=0;
                index=imagesForSlide.size();
                UtilClass.normalImageFloow=true;
            }
            else {

                // No extras and flag true: starts at image 0, leaving index 1 and noOfImages one
                // less than the list size.
                byte[] data = imagesForSlide.get(index).getBytes();
                byte[] decodeString = Base64.decode(data, Base64.DEFAULT);
                Bitmap decodebitmap = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                imageView.setImageBitmap(decodebitmap);
                noOfImages = noOfImages - 1;
                index = index + 1;
            }

        }


        swipeListener(findViewById(R.id.mainLayout));
    }

    void whenToMoveNextSlide(){
        // A new Handler and Runnable each time; onPause and the swipe and pause handlers remove
        // this latest runnable, so one tick is pending at most.
        handler = new Handler();
        runnable=new Runnable() {
            @Override
            public void run() {
                if(noOfImages==0) {
                    Intent i=new Intent(ImageSlide.this,SalesTrendYearly.class);
                    startActivity(i);
                    finish();
                }
                else{
                    Intent intent=new Intent(ImageSlide.this,ImageSlide.class);
                    intent.putExtra("Index",index);
                    intent.putExtra("NoOfImages",noOfImages);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // UtilClass.slideMovingTime is the delay in milliseconds before the tick.
        handler.postDelayed(runnable,UtilClass.slideMovingTime);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // The timer is restarted just below, so the pause icon is hidden and the slide unpaused.
        pause.setVisibility(View.INVISIBLE);
        pauseStatus=false;
        whenToMoveNextSlide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending tick so a hidden activity does not launch the next slide; onResume posts
        // a fresh one.
        handler.removeCallbacks(runnable);
    }

    private void swipeListener(View v) {
        v.setOnTouchListener(new OnSwipeTouchListener(ImageSlide.this){
            public void onSwipeBottom(){
                Toast.makeText(ImageSlide.this, "Next Slide", Toast.LENGTH_SHORT).show();
                // Same choice as the timer tick, made at once after cancelling the pending tick.
                if(noOfImages==0) {
                    handler.removeCallbacks(runnable);
                    Intent i=new Intent(ImageSlide.this,SalesTrendYearly.class);
                    startActivity(i);
                    finish();
                }
                else{
                    handler.removeCallbacks(runnable);
                    Intent intent=new Intent(ImageSlide.this,ImageSlide.class);
                    intent.putExtra("Index",index);
                    intent.putExtra("NoOfImages",noOfImages);
                    startActivity(intent);
                    finish();
                }
            }
            public void onSwipeTop(){

                Toast.makeText(ImageSlide.this, "Previous Slide", Toast.LENGTH_SHORT).show();
                // index-1 is the image on screen, so 0 means the first image is shown and going
                // back leaves the slides, with From set to previous.
                if(index-1==0) {
                    handler.removeCallbacks(runnable);
                    Intent i=new Intent(ImageSlide.this,T10CustomerStatus.class);
                    i.putExtra("From","previous");
                    startActivity(i);
                    finish();
                }
                else{

                    // With three images while image 2 is shown (index 3, noOfImages 0), the fields
                    // become 2 and 1 and the new instance gets Index 1 and NoOfImages 2, shows
                    // image 1, and ends with index 2 and 1 left.
                    index=index-1;
                    noOfImages=noOfImages+1;

                    Intent intent=new Intent(ImageSlide.this,ImageSlide.class);
                    intent.putExtra("Index",index-1);
                    // The image before the one on screen is shown again, so it counts as left too.
                    intent.putExtra("NoOfImages",noOfImages+1);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onDoubleClick() {
                // The first double tap cancels the tick and shows the icon; the second hides it
                // and restarts a full delay rather than the time that was left.
                if(!pauseStatus){
                    handler.removeCallbacks(runnable);
                    pause.setVisibility(View.VISIBLE);
                    pauseStatus=true;
                }
                else{
                    pause.setVisibility(View.INVISIBLE);
                    pauseStatus=false;
                    whenToMoveNextSlide();
                }
            }
        });
    }


}
