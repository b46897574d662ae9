/*
 * Plots road events from parallel intent lists on a Google map and opens a detail screen for the
 * entry behind a tapped info window. The flow matches a marker click with a toast of the marker
 * title, then looks up the entry by matching the marker's coordinates against the stored integer
 * strings. Coordinates arrive as millionths of a degree, and index i of each list is one entry.
 * onCreate reads the lists, adds a one-shot listener that centres the camera on the first entry,
 * and plots every entry coloured by its camera value. onInfoWindowClick sends image, type, detail,
 * location and camera values for the matched index to MapViewDetails1, without a camera image.
 */
package com.JalbeVo.app.Florida511;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapViewActivityProb3 extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
	/**
	 * latStr and lngStr hold the first entry's strings for the camera listener; the other three
	 * are rewritten for each marker.
	 */
	String latStr, lngStr, type, highway, location;
	ArrayList<String> latitudeArray, longitudeArray, typeArray, highwayArray, locationArray, detailArray, imageArray, 
	cameraArray, titleArray;
	ArrayList<String> camera;
	/**
	 * Marker hue read by addMarker; it must be assigned before each call.
	 */
	float iconSource;
	int camNos;
	private GoogleMap map;
	private ArrayList positionsArray;
	/**
	 * Overwritten by the marker loop, so after onCreate they hold the last entry.
	 */
	double lat, lng;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		
		//handle listview back button
				ImageButton traffic = (ImageButton) findViewById(R.id.btnGoBack);
				traffic.setImageResource(R.drawable.listview);
				traffic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(MapViewActivityProb3.this,
								Florida511.class);
						EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
						startActivity(i);
					}
				});
		
		//Intent
		Intent intent = getIntent();
		//get data lists from the intent
		latitudeArray = intent.getStringArrayListExtra("Latitude");
		longitudeArray = intent.getStringArrayListExtra("Longitude");
		typeArray = intent.getStringArrayListExtra("Type");
		highwayArray = intent.getStringArrayListExtra("Highway");
		locationArray = intent.getStringArrayListExtra("Location");
		detailArray = intent.getStringArrayListExtra("Detail");
		cameraArray = intent.getStringArrayListExtra("Camera");
		imageArray = intent.getStringArrayListExtra("Image");
		// Read here but not used by any other method of this class.
		positionsArray = intent.getStringArrayListExtra("Position");

		
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		map.setMyLocationEnabled(true);
	    
	    // An empty Latitude list throws at get(0), so at least one entry is required.
	    latStr = latitudeArray.get(0);
		lngStr = longitudeArray.get(0);

		int firstLat = Integer.parseInt(latStr);
		int firstLng = Integer.parseInt(lngStr);
		lat = (double) firstLat/1000000;
		lng = (double) firstLng/1000000;
	    
	    // Fires once, on the first camera change after it is set, and centres the map on the first
	    // entry at zoom 6.
	    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
	        @Override
	        public void onCameraChange(CameraPosition position){
	            CameraUpdate center =
	                    CameraUpdateFactory.newLatLng(new LatLng(Integer.parseInt(latStr)/1E6,
	                            Integer.parseInt(lngStr)/1E6));
	            CameraUpdate zoom = CameraUpdateFactory.zoomTo(6);

		            // Move first so the zoom animation starts from the new centre, the first entry
		            // (the marker loop overwrites the lat and lng fields).
		            map.moveCamera(center);
		            map.animateCamera(zoom);

	            // REMOVE LISTENER TO PREVENT POSITION RESET ON CAMERA MOVE
	            map.setOnCameraChangeListener(null);
	        }
	    });
	    
	    //handle markers
	    //use arraylist to plot points on map	
	    for (int i=0; i<latitudeArray.size(); i++){
	    	
	    	// Integer.parseInt rejects decimals and values beyond int range; "27950000" becomes
	    	// 27.95 after the division.
	    	double d = Integer.parseInt(latitudeArray.get(i));
	    	lat = d/1000000; 
	    	d = Integer.parseInt(longitudeArray.get(i));
	    	lng = d/1000000;    	
	    	type = typeArray.get(i);
	    	highway = highwayArray.get(i);
	    	location = locationArray.get(i);
	    	
	    	//camera value for this location
			camNos = Integer.parseInt(cameraArray.get(i));
			
			//pick the marker colour from the camera value
			if (camNos == 0){
				//violet marker
				iconSource = BitmapDescriptorFactory.HUE_VIOLET;
			} 
			else{
				iconSource = BitmapDescriptorFactory.HUE_RED;
			}
			
			addMarker(map, lat, lng, type, highway + ", " + location);
	    }
	    
	    //instantiate pop up adapters and onInfoWindowClick listeners
	    map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
	    map.setOnInfoWindowClickListener(this);
	    map.setOnMarkerClickListener(this);
	}
 
	/**
	 * Colour comes from the iconSource field, not a parameter; each call also installs a new popup
	 * adapter.
	 */
	private void addMarker(GoogleMap map, double lat, double lon, String title, String snippet) {
	   
		
		map.addMarker(new MarkerOptions()
		.position(new LatLng(lat, lon))
		.title(title)
		.snippet(snippet)
		.icon(BitmapDescriptorFactory
				.defaultMarker(iconSource)));
		
		 map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
	}
	
	//disable back button since you can toggle list/map view 
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	/**
	 * Parses LatLng.toString(), e.g. "lat/lng: (27.950123,-82.457891)". The text between the
	 * bracket and the comma is cut to four decimals and stripped of its point, giving "279501" and
	 * "-824578", which prefix the stored "27950123" and "-82457891".
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String position;
		int firstParen, comma, lastParen;
		String latitude, longitude;
		int period, period2;
		String trimmedLatitude, trimmedLongitude;
		String findLatitude, findLongitude;
		
		//handle info window clicks
		
		//get the lat and long of the clicked info window / marker
		//parse through the string to get latitude and longitude
		position = marker.getPosition().toString();
		firstParen = position.indexOf("(");
		comma = position.indexOf(",");
		lastParen = position.indexOf(")");
		latitude = position.substring(firstParen+1, comma);
		longitude = position.substring(comma+1, lastParen);
		
		//substring to get at most the first 4 digits after the decimal point
		period = latitude.indexOf(".");
		period2 = longitude.indexOf(".");
		// Math.min keeps values with fewer than four decimals whole, so "27.95" gives "2795",
		// still a prefix of "27950000".
		trimmedLatitude = latitude.substring(0, Math.min(period+5, latitude.length()));
		trimmedLongitude = longitude.substring(0, Math.min(period2+5, longitude.length()));
		
		//remove the decimal point
		period = trimmedLatitude.indexOf(".");
		period2 = trimmedLongitude.indexOf(".");
		String latWhole = trimmedLatitude.substring(0, period);
		String latDecimals = trimmedLatitude.substring(period+1);
		String lngWhole = trimmedLongitude.substring(0, period2);
		String lngDecimals = trimmedLongitude.substring(period2+1);
		
		findLatitude = latWhole+latDecimals;
		findLongitude = lngWhole+lngDecimals;
				
		//find this latitude and longitude in the arraylists 
		int pos = -1;
		// Stops at the first index where both strings start with the prefixes, so entries equal to
		// four decimals map to the earliest one.
		for (int i=0; i<latitudeArray.size(); i++){

			
			if ( latitudeArray.get(i).startsWith(findLatitude) 
					&&
				 longitudeArray.get(i).startsWith(findLongitude) ){
				pos = i;
				break;
			} 

		}
		// An unmatched position leaves the map as it is.
		if (pos == -1) {
			return;
		}
		
		// Each list is read at pos, so all must be at least as long as the latitude list.
		Intent intent = new Intent(this, MapViewDetails1.class);
		intent.putExtra("roadIm", imageArray.get(pos));
		intent.putExtra("headerText", typeArray.get(pos));
		intent.putExtra("description", detailArray.get(pos));
		intent.putExtra("latitude", latitudeArray.get(pos));
		intent.putExtra("longitude", longitudeArray.get(pos));
		intent.putExtra("type", typeArray.get(pos));
		intent.putExtra("highway", highwayArray.get(pos));
		intent.putExtra("location", locationArray.get(pos) );
		intent.putExtra("cameraSize", cameraArray.get(pos));
		startActivity(intent);
	}
		

	/**
	 * Shows the marker title as a long toast; returning false still lets the map centre on the
	 * marker and open its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Toast.makeText(this, marker.getTitle(), Toast.LENGTH_LONG).show();
		return false;
	}

}
