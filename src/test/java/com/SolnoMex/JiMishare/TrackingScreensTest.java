package com.SolnoMex.JiMishare;

import static com.SolnoMex.JiMishare.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.DevicesHistoryActivity;
import com.SolnoMex.JiMishare.activity.GeoFecneMapSet;
import com.SolnoMex.JiMishare.activity.TrackingActivity;
import com.SolnoMex.JiMishare.activity.TrackingTabhostActivity;
import com.SolnoMex.JiMishare.logic.TrackingSQLiteDAL;
import com.SolnoMex.JiMishare.service.TrackingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live tracking, history playback and geofences, on the tabs a tapped device opens. */
@RunWith(RobolectricTestRunner.class)
public class TrackingScreensTest {
	@Rule
	public final TestPlatform platform = new TestPlatform();
	private ServiceController<TrackingService> service;

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
	}

	/** Logs in, taps the first device of the list (Car ET100) and opens its tabs; runs the service the tracking tab starts. */
	private TrackingTabhostActivity openCar() {
		clickRow(deviceList(logInToMain(0, "demo"), 3), 0);
		TrackingTabhostActivity host = follow(TrackingTabhostActivity.class);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(TrackingService.class, started).create();
		GoogleMap map = map(host.getCurrentActivity(), R.id.GoogleMap);
		TestPlatform.waitUntil(() -> map.getMarkers().size() == 1);
		return host;
	}

	@Test
	public void trackingShowsThePositionItsLineAndAddressAndTheButtonsWork() {
		TrackingTabhostActivity host = openCar();
		TrackingActivity tracking = (TrackingActivity) host.getCurrentActivity();
		View root = tracking.getWindow().getDecorView();
		GoogleMap map = map(tracking, R.id.GoogleMap);
		assertEquals(22.5310, map.getCameraPosition().target.latitude, 1e-6);
		TestPlatform.waitUntil(() -> text(root, R.id.trackingLocationAddress).equals("Lat 22.5310, Lng 113.9370"));
		// the next poll moves the car one point on: the marker follows and the line grows
		TestPlatform.waitUntil(() -> map.getPolylines().size() == 1);
		assertEquals(22.5350, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals("22.5350", global().getString("Latitude", ""));
		// the last position is kept: added once, then updated
		assertEquals(1, new TrackingSQLiteDAL().selTrackingByIDRInt(app(), "1010", 101));

		tracking.findViewById(R.id.maptypechangeImageView).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

		LocationManager locations = (LocationManager) tracking.getSystemService(Context.LOCATION_SERVICE);
		Location me = new Location(LocationManager.GPS_PROVIDER);
		me.setLatitude(22.6);
		me.setLongitude(114.1);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, me);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, me);
		tracking.findViewById(R.id.tracking_getMyLocation).performClick();
		assertEquals(1, map.getMarkers().size());
		assertEquals(22.6, map.getCameraPosition().target.latitude, 1e-6);
		// leaving the app stops the location updates, coming back starts them again
		host.getLocalActivityManager().dispatchPause(false);
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
		host.getLocalActivityManager().dispatchResume();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		tracking.findViewById(R.id.tracking_getCarLocation).performClick();
		assertEquals(22.5350, map.getCameraPosition().target.latitude, 1e-6);

		tracking.findViewById(R.id.main_title_button_right).performClick();
		assertEquals("OrderSetActivity", nextStarted());
		tracking.findViewById(R.id.main_title_button_left).performClick();
		assertTrue(tracking.isFinishing());
	}

	@Test
	public void myLocationWithLocationOffShowsTheNotice() {
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		TrackingActivity tracking = (TrackingActivity) openCar().getCurrentActivity();
		tracking.findViewById(R.id.tracking_getMyLocation).performClick();
		assertEquals(app().getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyPlaysTodayToTheEndNoticeAndRestartsPausesAndResumes() throws Exception {
		TrackingTabhostActivity host = openCar();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00",
				global().getString("StartTimeStr", ""));
		DevicesHistoryActivity history = (DevicesHistoryActivity) tab(host, 1);
		GoogleMap map = map(history, R.id.GoogleMap);
		String end = app().getString(R.string.History_end);
		// today's four points: three steps drawn, then the end notice; a slow fetch of the next part waits at the last step
		TestPlatform.waitUntil(() -> map.getMarkers().size() == 1);
		synchronized (platform.server) {
			TestPlatform.idleFor(2500);
			assertEquals(3, map.getMarkers().size());
		}
		TestPlatform.waitUntil(() -> popupTitle().equals(end));
		assertEquals(3, map.getMarkers().size());
		assertEquals(2, map.getPolylines().size());
		assertEquals(22.5423, map.getMarkers().get(2).getPosition().latitude, 1e-6);
		assertFalse(map.getMarkers().get(1).isVisible());

		// OK on the notice, then play: it starts again from the first point
		popup().findViewById(R.id.confirm).performClick();
		View play = history.findViewById(R.id.main_title_button_right);
		play.performClick();
		TestPlatform.waitUntil(() -> map.getMarkers().size() == 1);
		((SeekBar) history.findViewById(R.id.SeekBar)).setProgress(4);
		assertEquals("4", text(history.getWindow().getDecorView(), R.id.SeekBar_CurrentTxt));
		play.performClick(); // pause; a tick already on its way still lands
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		int paused = map.getMarkers().size();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, map.getMarkers().size());
		host.getLocalActivityManager().dispatchPause(false); // leaving the app and coming back keeps it paused
		host.getLocalActivityManager().dispatchResume();
		TestPlatform.idleFor(1000);
		assertEquals(paused, map.getMarkers().size());
		play.performClick(); // resume
		TestPlatform.waitUntil(() -> popupTitle().equals(end));
		assertEquals(3, map.getMarkers().size());

		// closed while the restart's data is on its way: nothing plays afterwards
		synchronized (platform.server) {
			popup().findViewById(R.id.confirm).performClick();
			play.performClick();
			host.getLocalActivityManager().dispatchDestroy(true);
		}
		TestPlatform.idleFor(1500);
		assertEquals(0, map.getMarkers().size());
	}

	@Test
	public void geofencesAreAddedEditedDeletedAndOneOverTheLimitIsRefused() {
		TrackingTabhostActivity host = openCar();
		GeoFecneMapSet fences = (GeoFecneMapSet) tab(host, 2);
		Dialog loading = ShadowDialog.getLatestDialog();
		TestPlatform.waitUntil(() -> !loading.isShowing());
		GoogleMap map = map(fences, R.id.geofenceMapview_google);
		assertEquals(0, map.getCircles().size());
		// a fence placed but not sent is dropped when the list reloads on return; the next long press places another
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(22.544, 113.95));
		tab(host, 0);
		tab(host, 2);
		TestPlatform.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, map.getCircles().size());

		addFence(fences, map, 22.545, "Home", R.id.IN);
		View window = map.getInfoWindow();
		assertEquals(300, (int) map.getCircles().get(0).getRadius());
		assertEquals(app().getString(R.string.GeoFecneMapSet_radius_text3) + app().getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1),
				text(window, R.id.AlarmType));

		fences.findViewById(R.id.geoFenceChangeBtn).performClick();
		fill("Office", R.id.OUT);
		TestPlatform.waitUntil(() -> "Office".equals(text(map.getInfoWindow(), R.id.geogecneName)));
		fences.findViewById(R.id.geoFenceChangeBtn).performClick();
		fill("Office2", 0); // the name alone: the alarm type stays
		TestPlatform.waitUntil(() -> "Office2".equals(text(map.getInfoWindow(), R.id.geogecneName)));
		assertEquals(app().getString(R.string.GeoFecneMapSet_radius_text3) + app().getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2),
				text(map.getInfoWindow(), R.id.AlarmType));

		// a tap on a fence's marker selects it, a saved one or one just placed (markers: car, each fence, the selected again)
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(22.546, 113.95));
		map.clickMarker(map.getMarkers().get(1));
		assertEquals("Office2", text(map.getInfoWindow(), R.id.geogecneName));
		map.clickMarker(map.getMarkers().get(2));
		assertEquals("", text(map.getInfoWindow(), R.id.geogecneName));
		// add names and sends the placed fence, whichever is selected
		map.clickMarker(map.getMarkers().get(1));
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		fill("Gym", R.id.IN);
		TestPlatform.waitUntil(() -> "Gym".equals(text(map.getInfoWindow(), R.id.geogecneName)) && !ShadowDialog.getLatestDialog().isShowing());

		fences.findViewById(R.id.geoFenceDelectBtn).performClick();
		TestPlatform.waitUntil(() -> "Office2".equals(text(map.getInfoWindow(), R.id.geogecneName)));
		fences.findViewById(R.id.geoFenceDelectBtn).performClick();
		TestPlatform.waitUntil(() -> map.getCircles().isEmpty());

		for (int i = 1; i <= 5; i++)
			addFence(fences, map, 22.54 + i / 1000.0, "F" + i, R.id.ALL);
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(22.55, 113.96));
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		fill("F6", R.id.ALL);
		TestPlatform.waitUntil(() -> popupTitle().equals("Over limit"));

		// at the app's own limit (five on a GK309) a placed, unsent fence can be neither changed nor deleted
		global().edit().putString("DeviceType", "GK309").commit();
		GeoFecneMapSet gk309 = Robolectric.buildActivity(GeoFecneMapSet.class).setup().get();
		TestPlatform.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		map(gk309, R.id.geofenceMapview_google).getOnMapLongClickListener().onMapLongClick(new LatLng(22.56, 113.96));
		gk309.findViewById(R.id.geoFenceChangeBtn).performClick();
		assertEquals(app().getString(R.string.GeoFecneMapSet_pen_modification), popupTitle());
		gk309.findViewById(R.id.geoFenceDelectBtn).performClick();
		assertEquals(app().getString(R.string.GeoFecneMapSet_pen_deletecation), popupTitle());
	}

	/** Long-press on the map, radius 300 m, then add with a name and alarm type; waits for the reloaded list. */
	private static void addFence(GeoFecneMapSet fences, GoogleMap map, double lat, String name, int type) {
		map.getOnMapLongClickListener().onMapLongClick(new LatLng(lat, 113.95));
		((SeekBar) fences.findViewById(R.id.geoFenceSeekBar)).setProgress(3);
		fences.findViewById(R.id.geoFenceAddBtn).performClick();
		fill(name, type);
		TestPlatform.waitUntil(() -> name.equals(text(map.getInfoWindow(), R.id.geogecneName)) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Fills the fence popup: name, alarm type (0 leaves it), confirm. */
	private static void fill(String name, int type) {
		View popup = popup();
		type(popup, R.id.GeofecneName, name);
		if (type != 0)
			popup.findViewById(type).performClick();
		popup.findViewById(R.id.confirm).performClick();
	}
}
