/*
 * Makes a button drawn inside a map InfoWindow act as if pressed and clicked. It swaps the
 * button's background on press and release and re-shows the marker's InfoWindow after each change.
 * A release inside the button schedules onClickConfirmed 150 ms later, provided the press state is
 * still set. setMarker must be called with the marker being shown, or the visual change is never
 * redrawn.
 */
package com.SolnoMex.JiMishare.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * InfoWindow 中按钮的触摸监听：按下显示按下的背景，在按钮上松开则稍后确认点击
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	/**
	 * Created with the constructing thread's Looper, so the listener has to be built on the main
	 * thread.
	 */
	private final Handler handler = new Handler();
	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Coordinates are taken as relative to the button, with the edges counted as inside; e.g.
		// a 100x40 button accepts x from 0 to 100.
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (inside) {
				setPressed(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release only counts when the press started inside and no move outside cleared it
			// in between.
			if (inside && pressed) {
				// 稍等再确认，让按下的背景先显示出来
				handler.postDelayed(confirmClick, 150);
			} else {
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!inside) {
				setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		// Always consumes the event, so the whole gesture keeps coming to this listener.
		return true;
	}

	private void setPressed(boolean pressed) {
		// Skipping unchanged states avoids re-showing the InfoWindow on every move event.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		view.setBackground(pressed ? bgDrawablePressed : bgDrawableNormal);
		// InfoWindow 是打开时画下的快照，重新打开才显示新背景
		if (marker != null) {
			marker.showInfoWindow();
		}
	}

	private final Runnable confirmClick = new Runnable() {
		@Override
		public void run() {
			// Re-checked because the state may have been cleared during the 150 ms wait; the
			// background is reset before the subclass callback runs.
			if (pressed) {
				setPressed(false);
				onClickConfirmed(view, marker);
			}
		}
	};

	protected abstract void onClickConfirmed(View v, Marker marker);
}
