// Stand-in for the old Google Maps add-on's MapActivity: an Activity that says whether it shows a route.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
