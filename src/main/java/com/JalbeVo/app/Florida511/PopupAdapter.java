/*
 * The map first asks getInfoWindow; its null answer makes the map call getInfoContents. That
 * method inflates a fresh popup view on every call, with no reuse between markers.
 */
package com.JalbeVo.app.Florida511;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the map markers: the marker's title over its snippet, inside the default frame.
 */
public class PopupAdapter implements InfoWindowAdapter {
	LayoutInflater inflater;

	PopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Inflated without a parent, since the map places the returned view itself.
		View popup = inflater.inflate(R.layout.popup, null);
		((TextView) popup.findViewById(R.id.title)).setText(marker.getTitle());
		((TextView) popup.findViewById(R.id.snippet)).setText(marker.getSnippet());
		return popup;
	}
}
