// Stand-in for SwipeListView (com.fortysevendeg.swipelistview): a plain ListView (rows do not slide) that keeps its swipe settings and reports row taps and dismissals to its listener.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private BaseSwipeListViewListener listener;
	private int swipeMode;
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean swipeOpenOnLongPress;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	/** Rows never slide open here, so there is nothing to close. */
	public void closeAnimate(int position) {
	}

	/** Removes a row: the listener's onDismiss gets its position (the adapter drops it). */
	public void dismiss(int position) {
		if (listener != null) {
			listener.onDismiss(new int[] { position });
		}
	}

	/** A tap on a row is a tap on its front view. */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (listener != null) {
			listener.onClickFrontView(position);
		}
		return super.performItemClick(view, position, id);
	}
}
