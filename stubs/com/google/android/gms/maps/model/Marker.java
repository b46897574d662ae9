/*
 * Stand-in for the Google Maps Android API v2 Marker (not served by any registry).
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	/**
	 * The real Marker has no getHue.
	 */
	public float getHue() {
		return options.icon.hue;
	}
}
