/*
 * Displays one traffic incident read from the launching intent: header, description, road logo and
 * one marker on a Google map. onCreate reads only the single-incident extras and wires the
 * buttons. It converts the integer-microdegree coordinates to degrees and registers a camera
 * listener that centers on the marker once and zooms to level 15. The list and View All buttons
 * both start Florida511 with different analytics events, the camera button does nothing, and the
 * back key is ignored.
 */
package com.JalbeVo.app.Florida511;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MapViewDetails1Prob3 extends FragmentActivity {
	   
		/**
		 * Map from the fragment with id map, set in onCreate before the listener and marker use
		 * it.
		 */
		private GoogleMap map;				
		
		ImageLoader imgLoader;
		
		TimerTask task;
		Timer timer;

		String latStr;
		String lngStr;
		String type;
		String highway;
		String location;
		String descriptionStr;
		String roadImage;
		String headerStr;
		/**
		 * Incident position in degrees, computed in onCreate from the microdegree strings.
		 */
		double lat;
		double lng;

		String pos;
		int posInt;
		
		TapControlledMapView mapSelect;			
		ImageButton camera;
		
	
		
		ImageView imageView;
		
		
		ArrayList<String> cameraImageArray;
			
		ArrayList<String> prompts;
		ArrayList<String> arrayCamera;
		ArrayList<String> promptsCamera;
	
		
		int iMage=0;
		
		//for showing All icons in a map
		ArrayList position;
		
		ArrayList<String> latitudeArray;
		ArrayList<String> longitudeArray;		
		ArrayList<String> typeArray;
		ArrayList<String> highwayArray;
		ArrayList<String> locationArray;
		ArrayList<String> detailArray;
		ArrayList<String> cameraArray;
		
		ArrayList<String> imageArray;
		
		
		@Override
		public void onStart(){
			super.onStart();
		    EasyTracker.getInstance().activityStart(this);
		}

		@Override
		public void onStop() {
		    super.onStop();
		    EasyTracker.getInstance().activityStop(this);
		}
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        // The layout must supply every view id looked up below, since each lookup result is
	        // used without a null check.
	        setContentView(R.layout.mapviewdetails1);
	        
	        Intent i = getIntent();	   		
	   			     
	        
	   		// Only the single-incident string extras are read; this screen does not look at any
	   		// list extras.
	   		roadImage = i.getStringExtra("roadIm");
			headerStr= i.getStringExtra("headerText");
			descriptionStr = i.getStringExtra("description");
			latStr= i.getStringExtra("latitude");
			lngStr= i.getStringExtra("longitude");
			type =i.getStringExtra("type");
			highway=i.getStringExtra("highway");
			location= i.getStringExtra("location");			
	   					
			//View List button
		   	    ImageButton traffic=(ImageButton)findViewById(R.id.btnGoBack);
		 	    traffic.setImageResource(R.drawable.listview);
		 	    traffic.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {					                
		 	    	    Intent i = new Intent(MapViewDetails1Prob3.this, com.JalbeVo.app.Florida511.Florida511.class);
		 	    	   EasyTracker.getTracker().sendEvent("SwapViews","SwitchToListView","List", new Long(0));
		 	    	    startActivity(i);     	    	 					
					}		
			   });
		 	    
		 	    
		 	     // The camera button keeps an empty click handler, so taps on it have no effect.
		 	     camera =(ImageButton)findViewById(R.id.btnCamera);
		 	    camera.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {					
					
					}		 	    	 		 
		 	     });
		
		// Button for View All 	
			 Button viewAll =(Button)findViewById(R.id.btnHomeHead);  
		 	 viewAll.setText("View All");
		 	 viewAll.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
			                
			                // View All opens the same Florida511 list as the list button; only the
			                // analytics event differs.
			                Intent i = new Intent(MapViewDetails1Prob3.this, com.JalbeVo.app.Florida511.Florida511.class);
			                EasyTracker.getTracker().sendEvent("SelectRange","ViewAll","DetailTraffic", new Long(0));
			                startActivity(i);       	    
						}						
				   });
		
		
		    
	        //Image display of the road (road logo)
		    ImageView logo=(ImageView)findViewById(R.id.imgRoadLogo); 
             int logoRound=R.drawable.circleright;
             imgLoader = new ImageLoader(getApplicationContext());
    		imgLoader.DisplayImage(roadImage, logoRound, logo);
    		
    		//Header text
    		  TextView headerT = (TextView) findViewById(R.id.txtHeaderDetails);    		  
    		  headerT.setText(headerStr);        
    		  
    		  //Textview for displaying incident details
    		  TextView detailsT = (TextView) findViewById(R.id.txtDescription);		
    		  detailsT.setText(descriptionStr);
    		  
    		//load a map
    		    		 
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            //show the current location of the phone
            map.setMyLocationEnabled(true);     
            
            //get latitude and logitude of the incident
                    int latInt = Integer.parseInt(latStr);
        	   // Each coordinate string is an integer in millionths of a degree, e.g. "27950000"
        	   // becomes 27.95 below; a missing or decimal string makes parseInt throw.
        	   int lngInt = Integer.parseInt(lngStr);
        	    lat = (latInt/1E6);
        	    lng = (lngInt/1E6);  		  
        	   
               //sets zoom level
			   map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				    @Override
				    public void onCameraChange(CameraPosition arg0) {
				        // move camera
				    	CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat,lng));
				        // The zoom is applied after the instant move to the center, so it animates
				        // around the incident; the listener is then removed so it runs only once.
				        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);

				        map.moveCamera(center);
				        map.animateCamera(zoom);

				        // remove listener
				        map.setOnCameraChangeListener(null);
				    }
				});
			   
			  			  
    		              		// Adds marker on the specified coordinates	        			
	        	 addMarker(map, lat, lng, type, highway+", "+location);      	        
    		  	        
	 }
	  	
	 //adds a marker on the specified coordinates
	
	  private void addMarker(GoogleMap map, double lat, double lon,
	    String title, String snippet) {
		  
	      // Adds one marker with the default icon, titled with the type and with a "highway,
	      // location" snippet.
	      map.addMarker(new MarkerOptions()
	          .position(new LatLng(lat, lon))
	          .title(title)
	          .snippet(snippet));
	      
	      // Each call installs a new PopupAdapter, which replaces any earlier one for the map's
	      // info windows.
	      map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
	      
	     
	  }
	 
	  /**
	   * An empty override means the back key does nothing; the user leaves through the list or
	   * View All buttons.
	   */
	  @Override
		public void onBackPressed() {
			
		}
		
}
