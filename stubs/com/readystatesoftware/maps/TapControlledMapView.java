/*
 * Stand-in for the TapControlledMapView library class (not served by any registry): a Maps v1
 * MapView stand-in that layouts can inflate.
 */
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * Handles no taps, unlike the real one.
 */
public class TapControlledMapView extends MapView {
	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
