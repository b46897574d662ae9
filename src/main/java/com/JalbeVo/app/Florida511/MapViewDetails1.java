/*
 * Shows one traffic incident: it reads the incident's fields and the full incident lists from the
 * launching intent, fills in the header, description and road logo, and places one marker on a
 * Google map. The camera-count string picks the layout and the marker hue. Only a nonzero count
 * wires a camera button, which opens MapViewDetails2. The list button opens Florida511, while View
 * All and the back key both call showAllIncidentsInMap to open MapViewActivity. Each outgoing
 * intent copies the received extras under the same keys, so the lists pass between screens
 * unchanged.
 */
package com.JalbeVo.app.Florida511;

import android.content.Intent;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.readystatesoftware.maps.TapControlledMapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MapViewDetails1 extends FragmentActivity {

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
	 * Camera count as a decimal string, parsed in onCreate to choose the layout and the hue; a
	 * missing or non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	String camSize;

	/**
	 * Incident position in degrees, set in onCreate and read later by the one-shot camera
	 * listener.
	 */
	double lat;
	double lng;

	/**
	 * Marker hue read by addMarker, so it must be assigned before addMarker runs.
	 */
	float iconSource;

	String pos;
	int posInt;

	TapControlledMapView mapSelect;
	ImageButton camera;

	ImageView imageView;

	ArrayList<String> cameraImageArray;

	ArrayList<String> prompts;
	ArrayList<String> arrayCamera;
	ArrayList<String> promptsCamera;

	int iMage = 0;

	// for showing All icons in a map
	ArrayList position;

	/**
	 * Filled from the intent and forwarded unchanged to the next screen; this class never reads
	 * their elements.
	 */
	ArrayList<String> latitudeArray;
	ArrayList<String> longitudeArray;
	ArrayList<String> titleArray;
	ArrayList<String> typeArray;
	ArrayList<String> highwayArray;
	ArrayList<String> locationArray;
	ArrayList<String> detailsArray;
	ArrayList<String> cameraSizeArray;

	ArrayList<String> cameraPosArray;

	ArrayList<String> imageArray;

	String hitPos;
	/**
	 * Selected index from the intent, 0 when the extra is absent; only the camera intent passes it
	 * on.
	 */
	int hitPosI;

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

		Intent intent = getIntent();
		latStr = intent.getStringExtra("latitude");
		lngStr = intent.getStringExtra("longitude");
		type = intent.getStringExtra("type");
		highway = intent.getStringExtra("highway");
		location = intent.getStringExtra("location");
		descriptionStr = intent.getStringExtra("description");
		roadImage = intent.getStringExtra("roadIm");
		headerStr = intent.getStringExtra("headerText");
		camSize = intent.getStringExtra("cameraSize");

		// getIntExtra returns the default 0 when the launching intent has no hitPosition.
		hitPosI = intent.getIntExtra("hitPosition", 0);

		latitudeArray = intent.getStringArrayListExtra("Latitude");
		longitudeArray = intent.getStringArrayListExtra("Longitude");
		typeArray = intent.getStringArrayListExtra("Type");
		titleArray = intent.getStringArrayListExtra("Title");
		highwayArray = intent.getStringArrayListExtra("Highway");
		locationArray = intent.getStringArrayListExtra("Location");
		detailsArray = intent.getStringArrayListExtra("Details");
		cameraSizeArray = intent.getStringArrayListExtra("CameraSize");
		cameraPosArray = intent.getStringArrayListExtra("CameraPos");
		imageArray = intent.getStringArrayListExtra("Image");
		cameraImageArray = intent.getStringArrayListExtra("CameraImage");

		// creates layout depending on whether a camera is available
		if (Integer.parseInt(camSize) == 0) {

			setContentView(R.layout.mapviewdetails3);

		} else {

			// With cameras, this layout is used and the camera button exists, so the button is
			// looked up only in this branch.
			setContentView(R.layout.mapviewdetails1);

			camera = (ImageButton) findViewById(R.id.btnCamera);
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Intent that shows camera details

					Intent i = new Intent(MapViewDetails1.this,
							com.JalbeVo.app.Florida511.MapViewDetails2.class);

					i.putExtra("latitude", latStr);
					i.putExtra("longitude", lngStr);
					i.putExtra("type", type);
					i.putExtra("highway", highway);
					i.putExtra("location", location);
					i.putExtra("description", descriptionStr);
					i.putExtra("roadIm", roadImage);
					i.putExtra("headerText", headerStr);

					i.putExtra("cameraSize", camSize);

					// hitPosition goes only to the camera screen; showAllIncidentsInMap does not
					// forward it.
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

					EasyTracker.getTracker().sendEvent("CameraView",
							"ShowCamera", "SlideShowStarted", (long) 1);

					startActivity(i);

				}
			});

		}

		// View List button
		ImageButton traffic = (ImageButton) findViewById(R.id.btnGoBack);
		traffic.setImageResource(R.drawable.listview);
		traffic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// List of traffic incidents

				Intent i = new Intent(MapViewDetails1.this,
						com.JalbeVo.app.Florida511.Florida511.class);

				EasyTracker.getTracker().sendEvent("SwapViews",
						"SwitchToListView", "List", new Long(0));

				startActivity(i);

			}
		});

		// Button for View All
		Button viewAll = (Button) findViewById(R.id.btnHomeHead);
		viewAll.setText("View All");
		viewAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showAllIncidentsInMap();

			}
		});

		// Image display of the road (road logo)
		ImageView logo = (ImageView) findViewById(R.id.imgRoadLogo);
		int logoRound = R.drawable.circleright;
		imgLoader = new ImageLoader(getApplicationContext());
		imgLoader.DisplayImage(roadImage, logoRound, logo);

		// Header text
		TextView headerT = (TextView) findViewById(R.id.txtHeaderDetails);
		headerT.setText(headerStr);
		headerT.setBackgroundColor(Color.WHITE);

		// Textview for displaying incident details
		TextView detailsT = (TextView) findViewById(R.id.txtDescription);
		detailsT.setText(descriptionStr);
		detailsT.setBackgroundColor(Color.WHITE);

		// Layout that holds the map
		RelativeLayout r = (RelativeLayout) findViewById(R.id.mapviewRelativeLayout);
		// findViewById returns null when the current layout lacks this id, so the background is
		// set only when the view exists.
		if (r != null)
			r.setBackgroundColor(Color.WHITE);

		// load a map
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// show the current location of the phone
		map.setMyLocationEnabled(true);

		// get latitude and logitude of the incident
		int latInt = Integer.parseInt(latStr);
		// Coordinates arrive as integer millionths of a degree: for example "27950000" / 1E6 gives
		// 27.95. A missing or decimal string makes parseInt throw.
		int lngInt = Integer.parseInt(lngStr);
		lat = (latInt / 1E6);
		lng = (lngInt / 1E6);

		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				// Runs on the first camera change. The listener removes itself at the end so that
				// later pans and zooms by the user are not overridden.
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);					

				
				LatLngBounds.Builder b = new LatLngBounds.Builder();
				// include the incident location in the bounds
				b.include(new LatLng(lat,
						lng));

			
				// Bounds built from a single point have the incident as both corners, so the
				// update below centers on it.
				LatLngBounds bounds = b.build();
				// Create a camera update using the bounds
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
						25, 25, 5);		

				
				// Centering is applied instantly first, and the zoom to level 15 then animates
				// from that center.
				map.moveCamera(cu);
				map.animateCamera(zoom);			

				// only position the camera once
				map.setOnCameraChangeListener(null);

			}
		});

		// marker hue depends on whether a camera is available
		if (Integer.parseInt(camSize) > 0)
			iconSource = BitmapDescriptorFactory.HUE_RED;
		else
			iconSource = BitmapDescriptorFactory.HUE_VIOLET;

		// iconSource has just been chosen, red when cameras exist and violet otherwise. The
		// snippet joins highway and location with a comma, e.g. "I-4, Exit 10".
		addMarker(map, lat, lng, type, highway + ", " + location);

	}

	// adds a marker on the specified coordinates

	private void addMarker(GoogleMap map, double lat, double lon, String title,
			String snippet) {

		// Each call adds one marker tinted with the current iconSource hue.
		map.addMarker(new MarkerOptions()
				.position(new LatLng(lat, lon)).title(title).snippet(snippet)
				.icon(BitmapDescriptorFactory.defaultMarker(iconSource)));

		// Installs a PopupAdapter for the map's info windows; each call replaces any adapter set
		// before.
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

	}

	@Override
	public void onBackPressed() {
		// Back does not finish this screen; it opens the all-incidents map instead.
		showAllIncidentsInMap();
	}

	// displays all locations in one page showing all markers

	public void showAllIncidentsInMap() {

		// Carries the single incident and every list under the keys this activity received them
		// with, so MapViewActivity gets the same data.
		Intent intent = new Intent(MapViewDetails1.this, MapViewActivity.class);

		intent.putExtra("latitude", latStr);
		intent.putExtra("longitude", lngStr);
		intent.putExtra("type", type);
		intent.putExtra("highway", highway);
		intent.putExtra("location", location);
		intent.putExtra("description", descriptionStr);
		intent.putExtra("roadIm", roadImage);
		intent.putExtra("headerText", headerStr);

		intent.putExtra("cameraSize", camSize);

		intent.putExtra("Latitude", latitudeArray);
		intent.putExtra("Longitude", longitudeArray);
		intent.putExtra("Title", titleArray);
		intent.putExtra("Type", typeArray);
		intent.putExtra("Highway", highwayArray);
		intent.putExtra("Location", locationArray);
		intent.putExtra("Details", detailsArray);
		intent.putExtra("CameraSize", cameraSizeArray);
		intent.putExtra("CameraPos", cameraPosArray);

		intent.putExtra("Image", imageArray);
		intent.putExtra("CameraImage", cameraImageArray);

		EasyTracker.getTracker().sendEvent("SelectRange", "ViewAll",
				"DetailTrafficDefault", (long) 0);

		startActivity(intent);

	}
}
