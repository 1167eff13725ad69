// Stand-in for SwipeListView's BaseSwipeListViewListener: what a SwipeListView reports; each does nothing unless overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
