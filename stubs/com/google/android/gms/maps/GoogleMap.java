/*
 * Stand-in for the Google Maps Android API v2 GoogleMap (a renderer and a service that no registry
 * serves). It draws no map: its view shows the camera's target and zoom as text, one clickable
 * view per marker (its title, tinted by its hue) and the info window of the marker last clicked.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final LinearLayout view;
	private final TextView cameraText;
	private final LinearLayout markerArea;
	private final FrameLayout infoWindowArea;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean laidOut;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(Context context) {
		this.context = context;
		view = new LinearLayout(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				if (!laidOut) {
					laidOut = true;
					// Fires the camera listener only once, after the first layout; moveCamera
					// never calls it, unlike the library, which reports each finished move.
					post(new Runnable() {
						public void run() {
							if (cameraChangeListener != null)
								cameraChangeListener.onCameraChange(camera);
						}
					});
				}
			}
		};
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		cameraText = new TextView(context);
		cameraText.setTextColor(Color.BLACK);
		view.addView(cameraText);
		markerArea = new LinearLayout(context);
		markerArea.setOrientation(LinearLayout.VERTICAL);
		view.addView(markerArea);
		infoWindowArea = new FrameLayout(context);
		view.addView(infoWindowArea);
		showCamera();
	}

	View getView() {
		return view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No device location is drawn.
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		showCamera();
	}

	/**
	 * Jumps straight to the new position, where the library animates.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		TextView markerView = new TextView(context);
		markerView.setText(marker.getTitle());
		markerView.setTextColor(Color.WHITE);
		markerView.setBackgroundColor(Color.HSVToColor(new float[] { marker.getHue(), 1f, 0.8f }));
		markerView.setPadding(8, 4, 8, 4);
		markerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the listener returns false the library also centres the camera on the
				// marker; this stub only opens the info window.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					showInfoWindow(marker);
			}
		});
		markerArea.addView(markerView);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null) {
			TextView text = new TextView(context);
			text.setText(marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		window.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		infoWindowArea.removeAllViews();
		infoWindowArea.addView(window);
	}

	private void showCamera() {
		cameraText.setText(camera.target + " zoom " + camera.zoom);
	}
}
