package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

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

import java.util.ArrayList;

/**
 * Shows camera markers built from parallel string lists passed in the intent; index i in every
 * list describes the same entry.
 */
public class MapViewActivity extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

	private GoogleMap map;
	private ArrayList positionsArray;
	ArrayList<String>latitudeArray, longitudeArray, titleArray, typeArray, highwayArray, locationArray, detailsArray, cameraSizeArray, cameraPosArray, imageArray, cameraImageArray, camera; 
	String latStr, lngStr, type, highway, location;
	double lat, lng;
	int camSize;
	float iconSource;
	public static final String USER_PREFERENCE = "USER_PREFERENCE1";
	private static LatLngBounds.Builder builder;
	byte zLevel;
	
    @Override
    public void onResume() {
            super.onResume();
            // Reset the background state flag
            SharedPreferences prefs = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
            // Cleared here and in onCreate, so the flag reads false whenever this screen is in
            // front; commit writes synchronously.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("currentBackgroundState", false);
            editor.commit();
    }
	
	// Setting GAnalytic tracking parameters for launch and stop
    @Override
    public void onStart() {
      super.onStart();
      EasyTracker.getInstance().activityStart(this);
    }
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
    }
    // --------------------------------------------------------

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);	
		
		// Setting the currentBackgroundState preference to false
        SharedPreferences prefs = getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("currentBackgroundState", false);
        editor.commit();
        // --------------------------------------------------------------------------
		
		//Setting up the button at the top-right so that we can switch menus from here
		ImageButton traffic = (ImageButton) findViewById(R.id.btnGoBack);
		traffic.setImageResource(R.drawable.listview);
		traffic.setOnClickListener(new View.OnClickListener(){	
			public void onClick(View v){
				Intent i = new Intent(MapViewActivity.this, Florida511.class);
				EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
				startActivity(i);
			}
		});
		// Getting the intent that started this activity
		Intent intent = getIntent();
				
		// Placing intent variables in local variables to use with the details activity as well as to use in the map
		latitudeArray = intent.getStringArrayListExtra("Latitude");
		longitudeArray = intent.getStringArrayListExtra("Longitude");
		titleArray = intent.getStringArrayListExtra("Title");
		typeArray = intent.getStringArrayListExtra("Type");
		highwayArray = intent.getStringArrayListExtra("Highway");
		locationArray = intent.getStringArrayListExtra("Location");
		detailsArray = intent.getStringArrayListExtra("Details");
		cameraSizeArray = intent.getStringArrayListExtra("CameraSize");
		cameraPosArray = intent.getStringArrayListExtra("CameraPos");
		imageArray = intent.getStringArrayListExtra("Image");
		cameraImageArray = intent.getStringArrayListExtra("CameraImage");
				
		// Getting the map and showing the user's own location on it
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.setMyLocationEnabled(true);

		// Get the users preference for diatnace from shared preferences and determine map zoom level
		int rangeIndex = prefs.getInt("prefRange", 40);		// Index of selected range
		Resources rsrc = getResources();					// Value arrays defined in resources
	    String[] ranges = rsrc.getStringArray(R.array.listValues1);
	    int range = Integer.parseInt(ranges[rangeIndex]);
	    zLevel = zoomLevel(range);
	    // Sentinels lie outside any real coordinate, so the first parsed point replaces both the
	    // minimum and the maximum.
	    double maxLat = -100000, maxLong = -100000, minLat = 100000, minLong = 100000;
	    boolean hasEntry = false;
	    if (latitudeArray != null && longitudeArray != null 
	    		&& latitudeArray.size() > 0 && longitudeArray.size() > 0) {
	    	try {
	    		// Get the center of the camera locations
	    		for (int i=0; i < latitudeArray.size(); i++) {
	    		    latStr = latitudeArray.get(i);
	    		    lngStr = longitudeArray.get(i);
	    		    if (latStr != null && latStr.length() != 0 && lngStr != null && lngStr.length() != 0) {
	    		    	// Coordinates arrive as integer microdegrees, e.g. "28450000" gives 28.45.
	    		    	int latInt = Integer.parseInt(latStr);
	    		    	int lngInt = Integer.parseInt(lngStr);
	    		    	lat = latInt/1E6;
	    		    	lng = lngInt/1E6;
	    		    	if (lat < minLat ) { minLat = lat; }
	    		    	if (lng < minLong ) { minLong = lng; }
	    		    	if (lat > maxLat ) { maxLat = lat; }
	    		    	if (lng > maxLong ) { maxLong = lng; }
	    		    	hasEntry = true;
	    		    }
	    		}
	    	} catch (Exception e) {
	    		// Any parse or index failure stops the scan and falls back to central Florida at
	    		// zoom 7; if earlier rows already parsed, hasEntry is true and the midpoint below
	    		// replaces this center.
	    		lat = 28.45;
	    		lng = -83.5;
	    		zLevel = 7;
	    	}
	    	if (hasEntry) {
	    		// Center is the bounding-box midpoint, e.g. latitudes 27.0 and 29.0 give 28.0.
	    		lat = (minLat + maxLat) / 2.0;
	    		lng = (minLong + maxLong) / 2.0;	    				    			
	    	}
	    } else {
    		// Put the center somewhere in the middle of Florida
	    	lat = 28.45;
	    	lng = -83.5;
	    	zLevel = 7;
	    }
	    // The builder is static and shared by every instance, so it is recreated on each onCreate
	    // to hold only this intent's points.
	    builder = new LatLngBounds.Builder();
	    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition arg0) {
				// Move camera: to the centre set above when no list was passed, else to the entries.
				CameraUpdate cu = CameraUpdateFactory.newLatLng(new LatLng(lat, lng));
				CameraUpdate zoom=CameraUpdateFactory.zoomTo(zLevel);
				// The bounds are fitted to a 25x25 pixel area with 5 pixels of padding, and the zoom
				// animation that follows then sets the level derived from the range.
				if (latitudeArray != null && latitudeArray.size() > 0)
					cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 25, 25, 5);
				map.moveCamera(cu);
				// Zoom in, animating the camera.
				map.animateCamera(zoom);
				// Remove listener to prevent position reset on camera move.
				map.setOnCameraChangeListener(null);

			}
		});
		// Each row has its own try, so a bad row skips only its own marker. The point is added to
		// the bounds before the camera size is parsed, so a row with a bad size still widens the
		// bounds but gets no marker.
		for (int i=0; latitudeArray != null && i < latitudeArray.size(); i++) {  
		    try {
		    	lat = Integer.parseInt(latitudeArray.get(i));
				lat = lat/1000000;
				lng = Integer.parseInt(longitudeArray.get(i));
				lng = lng/1000000;
				builder.include(new LatLng(lat, lng));
				type = typeArray.get(i);
				highway = highwayArray.get(i);
				location = locationArray.get(i);
				camSize = Integer.parseInt(cameraSizeArray.get(i));
				// addMarker reads iconSource as a field, so it must be set before the call. A size
				// of 0 gives hue 270 and any other value gives hue 0.
				if(camSize == 0){					// violet marker hue
					iconSource = BitmapDescriptorFactory.HUE_VIOLET;
				}
				else{
					iconSource = BitmapDescriptorFactory.HUE_RED;
				}
				addMarker(map, lat, lng, type,(highway+ ", "+location));
		    } catch (Exception e) {
		    	// Move to next element
		    }
		}	
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
		map.setOnInfoWindowClickListener(this);
		map.setOnMarkerClickListener(this);
	}
	
	// This function is used to calculate the zoom level to set the map to based on the range the user determined
	public static byte zoomLevel(double distance) {
		double E = 21638.8000,
        distanceLog2 = Math.log(E / distance) / Math.log(2);
        byte zoom = (byte) (Math.round(distanceLog2 + 1) - 1);
        // 1 - world, 10 - continent, 15 - streets, 20 - buildings
        if (zoom > 21) zoom = 21;
        if (zoom < 1) zoom = 1;
        return zoom;
}
 
    // This function adds a marker with the current hue, a title and a snippet to the map
    private void addMarker(GoogleMap map, double lat, double lon, String title, String snippet) {
		// The hue comes from the iconSource field, not from a parameter.
		map.addMarker(new MarkerOptions()
	    	.position(new LatLng(lat, lon))
	        .title(title)
	        .snippet(snippet)
	        .icon(BitmapDescriptorFactory.defaultMarker(iconSource)));
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
	}


	@Override
	public void onBackPressed(){
		Intent i = new Intent(this, Florida511.class);
		EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
		startActivity(i);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the default behaviour: the info window opens and the camera
		// centers on the marker.
		return false;
	}

	// When the info window of any of those markers are clicked you get into the details of the window of the camera
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Getting the position (latitude and longitude of the camera)
		long lat = Math.round(marker.getPosition().latitude * 1E6);
		long lon = Math.round(marker.getPosition().longitude * 1E6);
		String latStrFinal = "" + lat;
		String lngStrFinal = "" + lon;
	
		// Finding a match of the marker by comparing against the Latitude and Longitude arrays
		int pos = -1;
		for (int i = 0; i < latitudeArray.size(); i++) {
			// This is a prefix match and the first match wins; markers at identical coordinates
			// all open the first entry.
			if ( latitudeArray.get(i).startsWith(latStrFinal) && longitudeArray.get(i).startsWith(lngStrFinal) ) {
				pos = i;
				break;
			}
		}
		// A pos of -1 means nothing matched, and no details screen is started.
		if (pos < latitudeArray.size() && pos != -1) {
			Intent intent = new Intent(this, MapViewDetails1.class);
			
			// Setting the details to pass to next activity
			intent.putExtra("latitude", latitudeArray.get(pos));
			intent.putExtra("longitude", longitudeArray.get(pos));
			intent.putExtra("type", typeArray.get(pos));
			intent.putExtra("highway", highwayArray.get(pos));
			intent.putExtra("location", locationArray.get(pos));
			intent.putExtra("description", detailsArray.get(pos));	
			intent.putExtra("roadIm", imageArray.get(pos));
			intent.putExtra("headerText", typeArray.get(pos));
			intent.putExtra("cameraSize", cameraSizeArray.get(pos));
			intent.putExtra("hitPosition", pos);

			// Setting up the different arrays to pass to next activity
			intent.putExtra("Latitude", latitudeArray);
			intent.putExtra("Longitude", longitudeArray);
			intent.putExtra("Type", typeArray);
			intent.putExtra("Title", titleArray);
			intent.putExtra("Highway", highwayArray);
			intent.putExtra("Location", locationArray);
			intent.putExtra("Details", detailsArray);
			intent.putExtra("CameraSize", cameraSizeArray);
			intent.putExtra("CameraPos", cameraPosArray);
			intent.putExtra("Image", imageArray);
			intent.putExtra("CameraImage", cameraImageArray);
			
			// For Google Analytics tracking of event
			EasyTracker.getTracker().sendEvent("SelectRange", "ViewAll", "DetailTraffic", (long) 0);
			
			startActivity(intent);
		}
		
	}
	
}
