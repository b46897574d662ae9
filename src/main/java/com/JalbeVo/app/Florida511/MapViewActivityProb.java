/*
 * Shows the entries passed in the launching Intent as coloured markers on a Google map, and opens
 * a details screen when a marker's info window is tapped. onCreate reads parallel string lists
 * from the Intent extras and centres the map once on the first entry at zoom 6. It then adds one
 * marker per entry, choosing each hue in a shared field that addMarker reads. onInfoWindowClick
 * turns the marker position back into a digit string, finds the first entry whose stored
 * coordinates start with it, and sends that entry's fields to MapViewDetails1.
 */
package com.JalbeVo.app.Florida511;

import android.content.Intent;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapViewActivityProb extends FragmentActivity implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

	private GoogleMap map;
	private ArrayList positionsArray;
	/**
	 * Parallel lists filled from the Intent: index i in each list describes the same entry.
	 */
	ArrayList<String>latitudeArray, longitudeArray, typeArray, highwayArray, locationArray, detailArray, cameraArray, imageArray, cameraImageArray, camera; 
	String latStr, lngStr, position, type, highway, location;
	/**
	 * Scratch coordinates, reused for the first entry and then for every marker in the loop.
	 */
	double lat, lng;
	int camNos;
	/**
	 * Marker hue, set in the loop just before each addMarker call, which reads it.
	 */
	float iconSource;

	
	// Setting GAnalytic tracking parameters for launch and stop
    @Override
    public void onStart() {
     super.onStart();
     // Analytics start and stop are paired with the activity's own start and stop.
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
		ImageButton traffic = (ImageButton) findViewById(R.id.btnGoBack);
		traffic.setImageResource(R.drawable.listview);
		// The top-right button returns to the Florida511 list screen and logs the switch as an
		// analytics event.
		traffic.setOnClickListener(new View.OnClickListener(){	
			public void onClick(View v){
				Intent i = new Intent(MapViewActivityProb.this, Florida511.class);
				EasyTracker.getTracker().sendEvent("SwapViews", "SwitchToListView", "List", new Long(0));
				startActivity(i);
			}
		});
		Intent intent = getIntent();
		latitudeArray = intent.getStringArrayListExtra("Latitude");
		longitudeArray = intent.getStringArrayListExtra("Longitude");
		typeArray = intent.getStringArrayListExtra("Type");
		highwayArray = intent.getStringArrayListExtra("Highway");
		locationArray = intent.getStringArrayListExtra("Location");
		detailArray = intent.getStringArrayListExtra("Detail");
		cameraArray = intent.getStringArrayListExtra("Camera");
		imageArray = intent.getStringArrayListExtra("RoadImage");
		positionsArray = intent.getStringArrayListExtra("Position");
				
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.setMyLocationEnabled(true);
	    // Coordinates are stored as integer microdegrees, so 28450000 divided by 1E6 gives 28.45.
	    latStr = latitudeArray.get(0);
	    lngStr = longitudeArray.get(0);
	    int latInt = Integer.parseInt(latStr);
	    int lngInt = Integer.parseInt(lngStr);
	    lat = latInt/1E6;
	    lng = lngInt/1E6;
	    // Fires on the first camera change, moves to the first entry and animates to zoom 6, then
	    // unregisters itself so later user pans are left alone.
	    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition arg0) {
				// Move camera.
				CameraUpdate center=
					CameraUpdateFactory.newLatLng(new LatLng(Integer.parseInt(latStr)/1E6, Integer.parseInt(lngStr)/1E6));
				CameraUpdate zoom=CameraUpdateFactory.zoomTo(6);

				map.moveCamera(center);
				// Zoom in, animating the camera.
				map.animateCamera(zoom);
				// Remove listener to prevent position reset on camera move.
				map.setOnCameraChangeListener(null);

			}
		});
		// Every parallel list read here must be at least as long as latitudeArray.
		for (int i=0;i<latitudeArray.size();i++)
		    {  
		    lat = Integer.parseInt(latitudeArray.get(i));
			lat = lat/1000000;
			lng = Integer.parseInt(longitudeArray.get(i));
			lng = lng/1000000;
	
			type = typeArray.get(i);
			highway = highwayArray.get(i);
			location = locationArray.get(i);
			// A camera value of zero gives a violet marker; any other number gives a red one.
			camNos = Integer.parseInt(cameraArray.get(i));
			if(camNos == 0){
				iconSource = BitmapDescriptorFactory.HUE_VIOLET;
			}
			else{ 
				iconSource = BitmapDescriptorFactory.HUE_RED;
			}
			addMarker(map, lat, lng, type,(highway+ ", "+location));

		    }	
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
		map.setOnInfoWindowClickListener(this);
		map.setOnMarkerClickListener(this);
	}
	
	

    private void addMarker(GoogleMap map, double lat, double lon,
        String title, String snippet) {
        // The hue comes from the iconSource field rather than a parameter, so the caller sets it
        // first.
        map.addMarker(new MarkerOptions()
          .position(new LatLng(lat, lon))
          .title(title)
          .snippet(snippet)
          .icon(BitmapDescriptorFactory
        	.defaultMarker(iconSource)));
        map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
      }


	@Override
	public void onBackPressed(){
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default handling, which centres the marker and opens its
		// info window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Parsing the marker position text into digit strings with four decimals
		String latLng = marker.getPosition().toString();
		// The latitude lies between "(" and ",", and the longitude between "," and ")".
		int sp = latLng.indexOf("(");
		int mp = latLng.indexOf(",");
		int ep = latLng.indexOf(")");
		
		String latStr = latLng.substring(sp+1, mp);
		String lngStr = latLng.substring(mp+1, ep);
		
		int dot1 = latStr.indexOf(".");
		int dot2 = lngStr.indexOf(".");
		
		// Keeps at most four decimals, e.g. "28.450001" becomes "28.4500" and then "284500".
		String latStrIntermediate = latStr.substring(0, Math.min(dot1+5, latStr.length()));
		String lngStrIntermediate = lngStr.substring(0, Math.min(dot2+5, lngStr.length()));
		
		dot1 = latStrIntermediate.indexOf(".");
		dot2 = lngStrIntermediate.indexOf(".");
		
		String latStrFinal = (latStrIntermediate.substring(0, dot1)) + latStrIntermediate.substring(dot1+1);
		String lngStrFinal = (lngStrIntermediate.substring(0, dot2)) + lngStrIntermediate.substring(dot2+1);
	
		int pos = -1;
		// Takes the first entry whose stored microdegree string starts with the truncated digits,
		// so "28450012" matches "284500"; any later entries that also match are ignored.
		for (int i = 0; i < latitudeArray.size(); i++) {
			if ( latitudeArray.get(i).startsWith(latStrFinal) && longitudeArray.get(i).startsWith(lngStrFinal) ) {
				pos = i;
				break;
			}
		}
		// Only the selected entry's fields are passed on, and cameraSize is taken from the
		// "Camera" list.
		Intent intent = new Intent(this, MapViewDetails1.class);
		
		//Setting the details to pass to next activity
		intent.putExtra("description", detailArray.get(pos));	
		intent.putExtra("roadIm", imageArray.get(pos));
		intent.putExtra("headerText", typeArray.get(pos));
		intent.putExtra("latitude", latitudeArray.get(pos));
		intent.putExtra("longitude", longitudeArray.get(pos));
		intent.putExtra("type", typeArray.get(pos));
		intent.putExtra("highway", highwayArray.get(pos));
		intent.putExtra("location", locationArray.get(pos));
		intent.putExtra("cameraSize", cameraArray.get(pos));
		
		
		startActivity(intent);
		
	}
	
}
