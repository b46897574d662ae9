package com.JalbeVo.app.Florida511;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.MapActivity;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class shows the details of a traffic event.
 * It will slide show through images if any, and it will play the traffic prompt for the detail selected.
 *
 */
public class TrafficDetails extends MapActivity {

    ArrayList<String> arrayCamera;
    Button map;
    Button camera;
    TapControlledMapView mapSelect;
    /**
     * Index of the next camera image to show. It wraps to 0 after the last one.
     */
    int iMage = 0;
    Button share;

    private String detailString;

    //
    // This is used as a periodic timer. 
    //
    Timer timer;
    TimerTask task;

    ImageView imageView;

    // Time the camera images were last fetched from the server.
    private long lastCachedTime = 0;

    /**
     * Initialize a ImageLoader to handle all of our images loading (cached or online).
     */
    ImageLoader imgLoader;


    /**
     * This is called when we start the activity.
     */
    @Override
    public void onStart() {
        super.onStart();		
        EasyTracker.getInstance().activityStart(this);

        //
        // Here we rotate through the available images for this detail every 10 seconds.
        // onStop cancels the timer, so each start makes a new one.
        //
        if(timer == null && !arrayCamera.isEmpty()) {
            // The Handler is created on the main thread, so the Timer thread's posts run
            // AnimateAndSlideShow on the UI thread, where the ImageView may be touched.
            final Handler mHandler = new Handler();

            // Create runnable for posting
            final Runnable mUpdateResults = new Runnable() {
                public void run() {                     
                    AnimateAndSlideShow();
                }
            };

            int delay = 1000; // delay for 1 sec.
            int period = 10000; // repeat every 10 sec.
            timer = new Timer();

            // At a fixed rate, the first image appears after 1 s and a new one every 10 s after
            // that. Late runs are caught up, not skipped.
            timer.scheduleAtFixedRate( new TimerTask() {
                public void run() {
                    mHandler.post(mUpdateResults);
                }
            }, delay, period);
        }
    }

    /**
     * This is called when we stop the activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops the Timer thread from posting slideshow updates after the activity
        // stops. Setting it to null makes a second onStop a no-op and lets onStart start anew.
        if (timer != null) {
      		timer.cancel();
      		timer.purge();
      		timer = null;
      	}
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Inital calls for our detail activity. At this point we show the camera images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trafficdetails);

        Intent intent = getIntent();
        // Both lists come straight from the intent. arrayCamera must not be null, because
        // isEmpty() is called on it in onStart.
        final ArrayList<String> arrayAudio = intent.getStringArrayListExtra("audioFiles");
        arrayCamera = intent.getStringArrayListExtra("cameraImage");

        detailString = intent.getStringExtra("description");
        String roadImageString = intent.getStringExtra("roadIm");
        String headString = intent.getStringExtra("headerText");

        Button goBack = (Button) findViewById(R.id.btnGoBack);
        goBack.setText("Back");

        //
        // This is used to send you back to the previous screen.
        //
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);   
                finish();				
            } 
        });	

        map = (Button) findViewById(R.id.btnMap);
        camera = (Button) findViewById(R.id.btnCamera);
        imageView = (ImageView) findViewById(R.id.imgSelect);
        mapSelect = (TapControlledMapView) findViewById(R.id.mapSelect);
        share = (Button) findViewById(R.id.btnCamera);

        //
        // This is used to play the traffic prompt for the detail you selected.
        //
        Button playAudio = (Button) findViewById(R.id.btnHomeHead);
        playAudio.setText("Play");
        playAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Plays the audio prompts passed in through the intent on a background thread
               // managed by MediaManager.
               MediaManager.getInstance(getApplicationContext()).playAudioFilesInBackground(arrayAudio);				
            }
        });	

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ShareHelper s = new ShareHelper(TrafficDetails.this ,"Florida 511", detailString );
            	s.share();
            }
        });	

        ImageView road = (ImageView) findViewById(R.id.imgRoadLogo);
        final int loader = R.drawable.circleright;
        imgLoader = new ImageLoader(getApplicationContext());
        imgLoader.DisplayImage(roadImageString, loader, road);

        TextView header = (TextView) findViewById(R.id.txtHeaderDetails);
        header.setText(headString);        	

        TextView details = (TextView) findViewById(R.id.txtDescription);
        details.setText(detailString);

        mapSelect.setBuiltInZoomControls(true);
        mapSelect.setVisibility(View.GONE);
    }   

    /**
     * This function is used by the time schedule tasks to update the imageView with the latest images.
     */
    private void AnimateAndSlideShow() {
        // lastCachedTime starts at 0, so the first cycle always fetches from the server. It only
        // advances when a fetching cycle wraps, so the minute is counted from the end of that
        // cycle.
        long now = System.currentTimeMillis();
        // Fetch from the server again once the last fetch is more than a minute old.
        boolean fetchFromServer = (now - lastCachedTime) > 60000;
        int loader = R.drawable.circleright;
        imgLoader.DisplayImage(arrayCamera.get(iMage), loader, imageView, fetchFromServer);
        iMage++;	
        // A cycle is complete when the index reaches the list size, e.g. after the third image of
        // three.
        if(iMage == arrayCamera.size()){
            iMage = 0;
            if(fetchFromServer) {
                lastCachedTime = now;
            }
        }
    }

    /**
     * Returns whenever a route is being displayed
     */
    @Override
    protected boolean isRouteDisplayed() {
        // Required by MapActivity. No route is ever drawn here.
        return false;
    }

    /**
     * This is called when the back press is fired.
     * Simply sets the result object, then kills this activity.
     */
    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to whatever started this activity.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);   
        finish();
    }
}
