// Stand-in for the Google Maps Android API's Projection: Web Mercator, camera target at the centre of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final View view;
	private final CameraPosition camera;

	Projection(View view, CameraPosition camera) {
		this.view = view;
		this.camera = camera;
	}

	public Point toScreenLocation(LatLng location) {
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
		// the world is 256 dp wide at zoom 0 and doubles with each level
		double world = 256 * density * Math.pow(2, camera.zoom);
		double x = (worldX(location) - worldX(camera.target)) * world;
		double y = (worldY(location) - worldY(camera.target)) * world;
		return new Point(width / 2 + (int) Math.round(x), height / 2 + (int) Math.round(y));
	}

	private static double worldX(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double worldY(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
