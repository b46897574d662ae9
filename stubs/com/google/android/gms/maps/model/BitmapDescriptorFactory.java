/*
 * Stand-in for the Google Maps Android API v2 BitmapDescriptorFactory (not served by any
 * registry): default markers by hue.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0f;
	public static final float HUE_VIOLET = 270.0f;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
