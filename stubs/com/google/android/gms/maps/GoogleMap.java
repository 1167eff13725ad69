// Stand-in for the Google Maps Android API's GoogleMap: draws nothing, keeps what it is given so that tests can read it back.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final MapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private Marker infoWindowMarker;
	private int nextMarkerId;
	private View infoWindow;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The id is "m" + a count of the markers this map has added; clear() does not restart it. */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options);
		circles.add(circle);
		return circle;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		infoWindowMarker = null;
		infoWindow = null;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.cameraPosition;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public Projection getProjection() {
		return new Projection(fragment.getView(), cameraPosition);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	/** Called by Marker.showInfoWindow(): only one window is open at a time; its view comes from the adapter. */
	public void openInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (view != null) {
			// lay the window out as the map does before drawing it
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(unspecified, unspecified);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		infoWindowMarker = marker;
		infoWindow = view;
	}

	/** Called by Marker.hideInfoWindow(). */
	public void closeInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindow = null;
		}
	}

	/** A tap on a marker: the listener first; unless it returns true, the map centres on the marker and opens its window. */
	public void clickMarker(Marker marker) {
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
		marker.showInfoWindow();
	}

	// read back by tests
	public List<Marker> getMarkers() {
		return markers;
	}

	public List<Polyline> getPolylines() {
		return polylines;
	}

	public List<Circle> getCircles() {
		return circles;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public OnMapLongClickListener getOnMapLongClickListener() {
		return onMapLongClickListener;
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindow() {
		return infoWindow;
	}
}
