/*
 * Shows one traffic event, read from intent extras in onCreate: its header, description, road logo
 * and a Google map marker at its location. Whether camera images exist decides the layout and the
 * marker color; when they do, a button forwards the same extras to TrafficDetails2. Other buttons
 * replay the audio prompts, open ShareHelper, or go to Florida511, and several of them send an
 * analytics event. onActivityResult decodes the request code that ShareHelper started the share
 * with into an app label and a text-or-image flag for analytics.
 */
package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficDetails1 extends FragmentActivity {

    ArrayList<String> arrayCamera;
    ArrayList<String> prompts;
    ArrayList<String> promptsCamera;
    ImageButton camera;
    TapControlledMapView mapSelect;
    int iMage = 0;
    /**
     * Name of the private preferences file in which currentBackgroundState is set to false on
     * create and on every resume.
     */
    public final static String USER_PREFERENCE="USER_PREFERENCE1";
    private Marker currentMarker;
    String headerStr;

    String descriptionStr;
    Timer timer;
    String roadImage;
    TimerTask task;
    ImageView imageView;
    ImageLoader imgLoader;
    String latStr;
    String lngStr;
    String type;
    String highway;
    String location;
    double lat;
    double lng;
    private GoogleMap map;
    /**
     * Marker hue; onCreate overwrites it before addMarker reads it.
     */
    private float iconSource = BitmapDescriptorFactory.HUE_VIOLET;

    //
    // Mark the application as being in the foreground.
    //
    @Override
    public void onResume() {
        super.onResume();
        // Written on every resume as well as in onCreate, so returning to this activity also
        // records the foreground state.
        SharedPreferences prefs = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("currentBackgroundState", false);
        editor.commit();
    }

    // Starts analytics tracking for this activity.
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    // Stops analytics tracking for this activity.
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Inital calls for our detail activity. It shows the details and the location of the selected event on a map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //
        // Here we save our current state.
        //
        SharedPreferences prefs = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("currentBackgroundState", false);
        editor.commit();

        Intent intent = getIntent();
        
        //
        // Get out the details from our last activity.
        //
        prompts = intent.getStringArrayListExtra("audioFiles");
        // promptsCamera must not be null, since isEmpty is called on it just below to choose the
        // layout.
        promptsCamera = intent.getStringArrayListExtra("cameraImage");
        descriptionStr = intent.getStringExtra("description");
        roadImage = intent.getStringExtra("roadIm");
        headerStr = intent.getStringExtra("headerText");    
        latStr = intent.getStringExtra("latitude"); 
        lngStr = intent.getStringExtra("longitude");
        type = intent.getStringExtra("type");
        highway = intent.getStringExtra("highway");
        location = intent.getStringExtra("location");
        
        //
        // Choose a different view depending on the parameters passed to us. We
        // need to give a camera button if camera images are available.
        //
        if(promptsCamera.isEmpty()) {
        	// No camera images: the layout without a camera button, and a violet marker.
        	iconSource = BitmapDescriptorFactory.HUE_VIOLET;
        	setContentView(R.layout.trafficdetails3);
        }
        else {
            // Camera images exist: this layout has btnCamera, which is made visible and opens the
            // slide show, and the marker turns red.
            setContentView(R.layout.trafficdetails1);
            iconSource = BitmapDescriptorFactory.HUE_RED;

            
            camera = (ImageButton) findViewById(R.id.btnCamera);
            camera.setVisibility(View.VISIBLE);

            /*
             * Opens the camera slide show for the selected detail.
             * 
             */
            camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passes on every extra read in onCreate under the same keys, so
                    // TrafficDetails2 gets the same inputs this activity had.
                    Intent i = new Intent(TrafficDetails1.this,TrafficDetails2.class);
                    i.putExtra("description", descriptionStr);
                    i.putExtra("cameraImage", promptsCamera);
                    i.putExtra("roadIm", roadImage);
                    i.putExtra("headerText", headerStr);
                    i.putExtra("audioFiles", prompts);
                    i.putExtra("latitude", latStr);
                    i.putExtra("longitude", lngStr);
                    i.putExtra("type", type);
                    i.putExtra("highway", highway);
                    i.putExtra("location", location);
                	EasyTracker.getTracker().sendEvent("CameraView", "ShowCamera", "SlideShowStarted", new Long(1));
                    startActivity(i);
                }   
            });                 
            
        }

        Button goBack = (Button) findViewById(R.id.btnGoBack);
        goBack.setText("Back");

        //
        // This is used to send you back to the home screen.
        //
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts Florida511 as a new activity instead of finishing this one; onBackPressed
                // does the same.
                Intent i = new Intent(TrafficDetails1.this,Florida511.class);
            	EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
            	startActivity(i);    
            }
        }); 

        Button playAudio = (Button) findViewById(R.id.btnHomeHead);
        playAudio.setText("Play");

        /*
         * Replaying the prompts from the user selected detail.
         * 
         */
        playAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              MediaManager.getInstance(getApplicationContext()).playAudioFilesInBackground(prompts, true);
              // The event type string read from the intent is the analytics label.
              EasyTracker.getTracker().sendEvent("TrafficEvent", "PlayEventMapView", type, new Long(0));
            }
        });

        
        Button share = (Button) findViewById(R.id.btnShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Text-only share, so the request code is just the app id, and onActivityResult
            	// logs it as ShareText.
            	ShareHelper sh = new ShareHelper(TrafficDetails1.this, "Florida 511", descriptionStr);
        	    sh.share();
            }   
        });     

        
        ImageView road = (ImageView) findViewById(R.id.imgRoadLogo);
        final int loader = R.drawable.circleright;
        imgLoader = new ImageLoader(getApplicationContext());
        imgLoader.DisplayImage(roadImage, loader, road);
        TextView header = (TextView) findViewById(R.id.txtHeaderDetails);
        header.setText(headerStr);      
        header.setBackgroundColor(Color.WHITE);        
        TextView details = (TextView) findViewById(R.id.txtDescription);
        details.setText(descriptionStr);
        details.setBackgroundColor(Color.WHITE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.trafficLayout);
		// findViewById returns null when the current layout has no trafficLayout, so the color is
		// set only when the view is found.
		if (rl != null) {
			rl.setBackgroundColor(Color.WHITE);
		}		

        //
        // We show the map here.
        //
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Both layouts must contain a SupportMapFragment with the id map, since the fragment and
        // its map are used directly.
        map = mapFragment.getMap();

        //
        // Our map will be showing our current location.
        //
        map.setMyLocationEnabled(true);

        //
        // Parse out the latitude and the longitude.
        //
        int latInt = Integer.parseInt(latStr);
        // Coordinates arrive as integer strings in millionths of a degree. parseInt throws
        // NumberFormatException on null or non-integer text.
        int lngInt = Integer.parseInt(lngStr);

        // Dividing by 1E6 gives degrees: 28538336 becomes 28.538336, and -81379234 becomes
        // -81.379234.
        lat = latInt/1E6;
        lng = lngInt/1E6;

		/*
		 * The listener for the map camera change event. Once fired we remove
		 * our listener then we change the zoom to the markers we have added.
		 */
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs on the first camera change only, because the listener removes itself at the
                // end; later pans and zooms are left alone.
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                if (currentMarker != null) {
                    b.include(currentMarker.getPosition());
                }
                // The bounds hold only the marker position, which addMarker sets at the end of
                // onCreate. Width 25, height 25 and padding 5 center the map on the marker, and
                // the zoomTo(15) animation then sets the final zoom.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 25, 25, 5);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                map.moveCamera(cu);
                map.animateCamera(zoom);
                map.setOnCameraChangeListener(null);
            }
        });
		
        //
        // Add our marker to the map now.
        //
        addMarker(map, lat, lng, type, highway+", "+location);

    }   

    /**
     * Adds the single event marker and keeps it in currentMarker for the camera listener. The
     * snippet is highway and location joined by a comma, shown through PopupAdapter.
     */
    private void addMarker(GoogleMap map, double lat, double lon, String title, String snippet) {
        currentMarker = map.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lon))
                .title(title)
                .snippet(snippet)
                .icon(BitmapDescriptorFactory.defaultMarker(iconSource))); 
        map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));	
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it starts Florida511 the same way the Back button
        // does.
        Intent i = new Intent(TrafficDetails1.this,Florida511.class);
    	EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
    	startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean sharedImage = false;
        // Reverses ShareHelper's encoding: a code of 1000 or more means an image was attached,
        // e.g. 2000 gives sharedImage true and id 2.
        if(requestCode >= 1000) {
            sharedImage = true;
            requestCode = requestCode / 1000;
        }
        // applicationNames turns the id into a label, e.g. id 2 with an image sends "Mail" and
        // "ShareImage", and id 1 without one sends "Message" and "ShareText".
        EasyTracker.getTracker().sendEvent("ShareEvent", SharingConstants.applicationNames.get(requestCode), sharedImage ? "ShareImage" : "ShareText", new Long(1));
    }
}
