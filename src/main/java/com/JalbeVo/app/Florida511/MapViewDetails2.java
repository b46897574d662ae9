package com.JalbeVo.app.Florida511;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MapViewDetails2  extends Activity {

	String descriptionStr;
	Timer timer;
	TimerTask task;
	int iMage = 0;
	int hitPosI;
	String latStr;
	String lngStr;
	String type;
	String highway;
	String location;
	String roadImage, camSize;
	String headerStr;
	String hitPos;
	ImageView imageView;
	TapControlledMapView mapSelect;
	ArrayList<String> latitudeArray;
	ArrayList<String> longitudeArray;
	ArrayList<String> locationArray;
	ArrayList<String> typeArray;
	ArrayList<String> titleArray;
	ArrayList<String> highwayArray;
	ArrayList<String> imageArray;
	ArrayList<String> detailsArray;
	ArrayList<String> cameraSizeArray;
	ArrayList<String> cameraPosArray;
	ArrayList<String> cameraImageArray;
	ArrayList<String> cameraImageFilteredArray;
    ArrayList<String> prompts;
    ArrayList<String> arrayCamera;
	ImageLoader imgLoader;
	ImageButton camera, map;
	
	  @Override
	  public void onStart() {
	    super.onStart();

        // Only start the slideshow when the marker has camera images. onStop cancels the timer,
        // so each start makes a new one.
        if(timer == null && !cameraImageFilteredArray.isEmpty()) {
            // The Handler that gets information back from the thread
            final Handler mHandler = new Handler();

            // Create runnable for posting
            final Runnable mUpdateResults = new Runnable() {
                public void run() {

                    AnimateAndSlideShow();
                }
            };

            int delay = 500; //milliseconds

            final long  period = 5000;

            timer = new Timer();

            //Image
            timer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
                    mHandler.post(mUpdateResults);

                }
            }, delay, period);
        }
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    // Stops the slideshow while the screen is hidden, and before it is destroyed.
	    if (timer != null) {
	      timer.cancel();
	      timer = null;
	    }
	  }

	/** Called when the activity is first created. */
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Get the message from the intent
        Intent intent		= getIntent();
        
        //Get the values passed in by the calling activity
        latStr				= intent.getStringExtra("latitude");
        lngStr				= intent.getStringExtra("longitude");
        type				= intent.getStringExtra("type");
        highway				= intent.getStringExtra("highway");
        location			= intent.getStringExtra("location");
        descriptionStr		= intent.getStringExtra("description");
        roadImage			= intent.getStringExtra("roadIm");
        headerStr			= intent.getStringExtra("headerText");
        camSize				= intent.getStringExtra("cameraSize");
        // Without a hitPosition extra, the first marker's cameras are used.
        hitPosI				= intent.getIntExtra("hitPosition", 0);
        latitudeArray		= intent.getStringArrayListExtra("Latitude");
        longitudeArray		= intent.getStringArrayListExtra("Longitude");
        typeArray			= intent.getStringArrayListExtra("Type");
        titleArray			= intent.getStringArrayListExtra("Title");
        highwayArray		= intent.getStringArrayListExtra("Highway");
        locationArray		= intent.getStringArrayListExtra("Location");
        detailsArray		= intent.getStringArrayListExtra("Details");
        cameraSizeArray 	= intent.getStringArrayListExtra("CameraSize");
        cameraPosArray		= intent.getStringArrayListExtra("CameraPos");
        imageArray 			= intent.getStringArrayListExtra("Image");
        cameraImageArray	= intent.getStringArrayListExtra("CameraImage");

        
	    setContentView(R.layout.mapviewdetails2);
	    
	    //Selecting the proper image to display to the user in the upper right hand corner of the screen
	    ImageButton traffic = (ImageButton)findViewById(R.id.btnGoBack);
	    traffic.setImageResource(R.drawable.listview);
	    
	    //Listener interface for onclick events for Listview button
	    traffic.setOnClickListener(new View.OnClickListener(){

	        //Gets called when user clicks on Listview button
	        public void onClick(View v) {

	            //Intent to return to the Florida511 list screen
	            Intent i = new Intent(MapViewDetails2.this, Florida511.class);                    
	            EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
	            startActivity(i);
	        }
	    });

	    //Selecting the proper image to display to the user in the upper right hand corner of the screen
	    map = (ImageButton)findViewById(R.id.btnMap);

	    //Listener interface for onclick events for map view button
	    map.setOnClickListener(new View.OnClickListener(){

	    	//Gets called when user clicks on map button
	        public void onClick(View v) {
	            selectMapView();
	        }
	    });
	    
	    Button viewAll = (Button)findViewById(R.id.btnHomeHead);
	    viewAll.setText("View All");
	    viewAll.setOnClickListener(new View.OnClickListener(){

	    	public void onClick(View v) {
	    		// These extra keys must match what onCreate reads, since the new screen reads the
	    		// same names. Keys are case-sensitive, so "latitude" and "Latitude" are separate
	    		// values.
	    		Intent i = new Intent(MapViewDetails2.this, MapViewActivity.class);
            	i.putExtra("latitude",latStr);
            	i.putExtra("longitude",lngStr);
            	i.putExtra("type", type);
            	i.putExtra("highway", highway);
            	i.putExtra("location", location);
            	i.putExtra("description",descriptionStr);
            	i.putExtra("roadIm",roadImage);
            	i.putExtra("headerText",headerStr);
            	i.putExtra("cameraSize", camSize);
            	i.putExtra("Latitude", latitudeArray);
            	i.putExtra("Longitude", longitudeArray);
            	i.putExtra("Title", titleArray);
            	i.putExtra("Type", typeArray);
            	i.putExtra("Highway", highwayArray);
		        i.putExtra("Location", locationArray);
		        i.putExtra("Details", detailsArray);
                i.putExtra("CameraSize", cameraSizeArray);
		        i.putExtra("CameraPos", cameraPosArray);
		        i.putExtra("Image", imageArray);
                i.putExtra("CameraImage", cameraImageArray);
		        //NOTIFY ANALYTICS HERE WE LAUNCHED MAPVIEW Screen
		        EasyTracker.getTracker().sendEvent("SelectRange", "ViewAll", "DetailTrafficDefault", (long) 0);
		        startActivity(i);
	    	}
	    });
	      

	    ImageView road = (ImageView)findViewById(R.id.imgRoadLogo);
        int loader = R.drawable.loading;
            
        // The application context is used so the loader does not hold this activity.
        imgLoader=new ImageLoader(getApplicationContext()); 
        imgLoader.DisplayImage(roadImage, loader, road);
            
        TextView header = (TextView)findViewById(R.id.txtHeaderDetails);
        header.setText(headerStr);
        header.setBackgroundColor(Color.WHITE);

        TextView details = (TextView)findViewById(R.id.txtDescription);
        details.setText(descriptionStr);
        details.setBackgroundColor(Color.WHITE);

 
        LinearLayout mapViewLayoutDetail = (LinearLayout) findViewById(R.id.mapView2LinearLayout);
        mapViewLayoutDetail.setBackgroundColor(Color.WHITE);
         
        // Getting a reference to ImageView.
        imageView = (ImageView) findViewById(R.id.imgSelect);
        
        // Getting a reference to LinearLayout.
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.mapview2LinearLayout);
        
        //Getting the current device orientation
        Configuration config = getResources().getConfiguration();
        //Checking the device orientation, if it landscape the description will be hidden.
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            details.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
        }
        //If the orientation is portrait the description will be displayed.
        else if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
            details.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);
        }

        // Call method to filter and return array of Camera images
        getCameraImageFiltered();

	  }//end onCreate


    //Methods
    protected void selectMapView() {

        // Same extras as the View All button, plus hitPosition for the details screen's camera button.
        Intent i = new Intent(this, MapViewDetails1.class);
        i.putExtra("latitude",latStr);
        i.putExtra("longitude",lngStr);
        i.putExtra("type", type);
        i.putExtra("highway", highway);
        i.putExtra("location", location);
        i.putExtra("description",descriptionStr);
        i.putExtra("roadIm",roadImage);
        i.putExtra("headerText",headerStr);
        i.putExtra("cameraSize", camSize);
        i.putExtra("hitPosition", hitPosI);
        i.putExtra("Latitude", latitudeArray);
        i.putExtra("Longitude", longitudeArray);
        i.putExtra("Title", titleArray);
        i.putExtra("Type", typeArray);
        i.putExtra("Highway", highwayArray);
        i.putExtra("Location", locationArray);
        i.putExtra("Details", detailsArray);
        i.putExtra("CameraSize", cameraSizeArray);
        i.putExtra("CameraPos", cameraPosArray);
        i.putExtra("Image", imageArray);
        i.putExtra("CameraImage", cameraImageArray);

        //ANALYTICS TRACKING EVENT ON CAMERA BUTTON
        EasyTracker.getTracker().sendEvent("CameraView", "HideCamera", "TotalSlideshows", (long) cameraImageArray.size());

        startActivity(i);
    }

    private void AnimateAndSlideShow() {
        // Refresh cached images at most once a minute
        long now = System.currentTimeMillis();
        boolean cache = false;
        // lastCachedTime starts at 0, so the first cycle always refreshes. After that, a refresh
        // is allowed once 60000 ms (one minute) has passed since the last completed refreshing
        // cycle.
        if (now - lastCachedTime > 60000) {
            cache = true;
        }

        // Use the ImageLoader to load the current image into the imageView
        int loader = R.drawable.camera_splash;
        imgLoader.DisplayImage(cameraImageFilteredArray.get(iMage), loader, imageView, cache);
        iMage++;
        // Wraps back to the first image after the last one. The timestamp is only reset at the
        // wrap, so once a refresh is due, every image up to the end of the list is loaded with
        // cache = true. With 3 images at 5 s each, a cycle takes 15 s.
        if (iMage == cameraImageFilteredArray.size()) {
            iMage = 0;
            if (cache)
                lastCachedTime = now;
        }
    }

    private long lastCachedTime = 0;

    // Method to let the back key return the user to the map details activity
    @Override
    public void onBackPressed()
    {

        // Back opens the map details screen instead of finishing this activity.
        selectMapView();
    }

    // Method to only return the camera images for the current Marker
    void getCameraImageFiltered(){
        //Variables for holding the size of cameraSizeArray and cameraPositionArray respectively
        //camS(cameraSize) will be used for looping correctly for the number of cameraImages
        //camP(cameraPosition) will be used for looping the correct cameraImage positions
        int camS;
        int camP;

        // Both lists are indexed by the tapped marker's position. The size entry is how many
        // images the marker has, and the position entry is where they start in cameraImageArray. A
        // non-numeric entry throws NumberFormatException.
        camS = Integer.parseInt(cameraSizeArray.get(hitPosI));
        camP = Integer.parseInt(cameraPosArray.get(hitPosI));


        // Setting cameraImagesFilteredArray to new arraylist
        cameraImageFilteredArray = new ArrayList<String>();
        // Only saving camera images that related to the selected marker
        // C loops from the position to the end of the number of cameras
        for (int c = camP;c < (camP + camS)  ; c++) {

            // Adding all the image paths for the camera assocaited to the marker
            cameraImageFilteredArray.add(cameraImageArray.get(c));

        }
        // Debug output to standard out, which Android sends to logcat.
        System.out.println("Camera Filtered Images");
        //Printing out the filtered array for debugging
        for (int cams = 0;cams < cameraImageFilteredArray.size(); cams++) {
            System.out.println(cameraImageFilteredArray.get(cams));
        }
    }//end getCameraImageFiltered

}//end class
