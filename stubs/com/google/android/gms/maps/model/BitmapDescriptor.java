/*
 * Stand-in for the Google Maps Android API v2 BitmapDescriptor (not served by any registry): a
 * marker's hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	/**
	 * The real BitmapDescriptor exposes no hue.
	 */
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
