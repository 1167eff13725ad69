// Stand-in for the Google Maps Android API's Marker: a point on a stand-in GoogleMap; its info window is the map's.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final String id;
	private final MarkerOptions options;
	private boolean visible = true;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void showInfoWindow() {
		map.openInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.closeInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** what it was added with (icon, anchors), for tests */
	public MarkerOptions getOptions() {
		return options;
	}
}
