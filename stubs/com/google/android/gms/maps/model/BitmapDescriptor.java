// Stand-in for the Google Maps Android API's BitmapDescriptor: the image a marker shows (a resource or a bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** 0 when made from a bitmap */
	public int getResourceId() {
		return resourceId;
	}

	/** null when made from a resource */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
