// Stand-in for the Google Maps Android API's Circle: a circle (radius in metres) on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {
	private final LatLng center;
	private final double radius;
	private final int fillColor;

	public Circle(CircleOptions options) {
		center = options.getCenter();
		radius = options.getRadius();
		fillColor = options.getFillColor();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getFillColor() {
		return fillColor;
	}
}
