/*
 * Stand-in for the Google Maps Android API v1 MapView (a renderer no registry serves): an empty
 * area that can be inflated from a layout; it draws no map.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	/**
	 * Any Context works; the real MapView requires a MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		// No zoom controls are drawn.
	}
}
