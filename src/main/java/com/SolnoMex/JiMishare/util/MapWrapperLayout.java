/*
 * Wraps the map so that buttons inside an open InfoWindow receive touches. Each touch is first
 * copied, shifted into the InfoWindow view's own coordinates and offered to that view; if the view
 * does not handle it, the normal dispatch continues. init must supply the map and marker height,
 * and setMarkerWithInfoWindow must name the marker and view that are currently shown.
 */
package com.SolnoMex.JiMishare.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * 包住地图的布局：InfoWindow 打开时，把触摸交给它的 View，使其中的按钮可以点击
 */
public class MapWrapperLayout extends RelativeLayout {
	private GoogleMap map;
	/** InfoWindow 底边到标记点的距离（标记图标的高度） */
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Until this is called, map is null and every touch goes straight to the children.
	 */
	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * The view passed here must be the same one the map's InfoWindow adapter returns, or touches
	 * land on a view that is not on screen.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// The marker's projected screen point is recomputed on every event, so forwarding still
		// lines up after the map pans or zooms.
		if (map != null && marker != null && infoWindow != null && marker.isInfoWindowShown()) {
			// InfoWindow 水平居中于标记点，底边在标记点上方 bottomOffsetPixels 处
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copy = MotionEvent.obtain(ev);
			// The window's top-left on screen is (point.x - width/2, point.y - height - offset);
			// e.g. a marker at (300,500) with a 200x100 window and offset 40 maps a touch at
			// (300,420) to (100,60).
			copy.offsetLocation(infoWindow.getWidth() / 2 - point.x,
					infoWindow.getHeight() + bottomOffsetPixels - point.y);
			handled = infoWindow.dispatchTouchEvent(copy);
			// The copy is obtained from a pool, so it is recycled here; the original event is left
			// untouched for super.
			copy.recycle();
		}
		// Falls back to normal dispatch whenever the InfoWindow view did not consume the event, so
		// map gestures still work.
		return handled || super.dispatchTouchEvent(ev);
	}
}
