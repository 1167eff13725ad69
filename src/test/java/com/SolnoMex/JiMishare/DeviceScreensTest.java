/*
 * Logs in through the login screen and checks the main tab host. That covers its four tabs, the
 * device-status tabs with counts in their captions, the search screen, the map of devices and the
 * details screen. logInAndList waits until the home list holds the account's three devices, so
 * later steps start from loaded data. Lists, captions and markers are filled after a screen
 * appears, so many checks poll with TestPlatform.waitUntil. A chosen device is handed on through
 * the DeviceID, DeviceType and IsShowAcc global preferences.
 */
package com.SolnoMex.JiMishare;

import static com.SolnoMex.JiMishare.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.DeviceDetailActivity;
import com.SolnoMex.JiMishare.activity.MainTabhostActivity;
import com.SolnoMex.JiMishare.activity.MapLocationActivity;
import com.SolnoMex.JiMishare.activity.MoreActivity;
import com.SolnoMex.JiMishare.activity.SearchActivity;
import com.SolnoMex.JiMishare.activity.WarmActivity;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.google.android.gms.maps.GoogleMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import cn.jpush.android.api.JPushInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, the device list by status, the map of all devices, the device details. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
	@Rule
	public final TestPlatform platform = new TestPlatform();

	private static List<String> names(Activity home) {
		// The home list's adapter holds DeviceStatusModel items, so names are read from the models
		// rather than from row views.
		ListView list = (ListView) home.findViewById(R.id.home_listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((DeviceStatusModel) list.getAdapter().getItem(i)).name);
		return names;
	}

	private static String caption(ActivityGroup status, int index) {
		// The status group is cast to TabActivity to reach its tab widget. Each tab's indicator
		// carries its caption in statustabText.
		return text(((android.app.TabActivity) status).getTabWidget().getChildTabViewAt(index), R.id.statustabText);
	}

	/** Logs in by account and waits for the device list of the home tab. */
	private static MainTabhostActivity logInAndList() {
		MainTabhostActivity main = logInToMain(0, "demo");
		deviceList(main, 3);
		return main;
	}

	@Test
	public void mainTabsOpenAndThePushAliasIsTheUser() {
		// Cleared first, so the check below sees what this login set: user 1 becomes alias "1".
		JPushInterface.alias = null;
		MainTabhostActivity main = logInToMain(0, "demo");
		assertEquals("1", JPushInterface.alias);
		assertEquals("DeviceStatusTabhostActivity", tab(main, 0).getClass().getSimpleName());
		assertTrue(tab(main, 1) instanceof MapLocationActivity);
		assertTrue(tab(main, 2) instanceof WarmActivity);
		assertTrue(tab(main, 3) instanceof MoreActivity);
	}

	@Test
	public void deviceListByStatusWithCountsAndSearchOpensADevice() {
		ActivityGroup status = (ActivityGroup) tab(logInAndList(), 0);
		assertEquals(Arrays.asList("Car ET100", "Truck GT06", "Watch GT300"), names(tab(status, 0)));
		// The All caption gets its count only after the list loads, so it is awaited. The other
		// two captions are then read directly.
		TestPlatform.waitUntil(() -> caption(status, 0).equals("All [3]"));
		assertEquals("Online [2]", caption(status, 1));
		assertEquals("Offline [1]", caption(status, 2));
		Activity online = tab(status, 1);
		// Each status tab fills its own list later, so its contents are awaited.
		TestPlatform.waitUntil(() -> names(online).size() == 2);
		assertEquals(Arrays.asList("Car ET100", "Truck GT06"), names(online));
		Activity offline = tab(status, 2);
		TestPlatform.waitUntil(() -> names(offline).equals(Arrays.asList("Watch GT300")));

		status.findViewById(R.id.main_title_button_left).performClick();
		SearchActivity search = follow(SearchActivity.class);
		// "gt3" matches "Watch GT300" despite the case difference, and nothing else.
		type(search, R.id.search_edit, "gt3");
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(1, found.getAdapter().getCount());
		clickRow(found, 0);
		// Picking a search result starts tracking with ReturnType Home. It also stores the
		// device's id and type, and IsShowAcc 0 for the watch.
		Intent tracking = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
		assertEquals("Home", tracking.getStringExtra("ReturnType"));
		assertEquals(103, global().getInt("DeviceID", -1));
		assertEquals("GT300", global().getString("DeviceType", ""));
		assertEquals(0, global().getInt("IsShowAcc", -1));
	}

	@Test
	public void refreshWithTheServerDownKeepsTheStoredDevices() {
		ActivityGroup status = (ActivityGroup) tab(logInAndList(), 0);
		// With the server stopped, the refresh fails with the timeout toast. The list and caption
		// must still show the three devices already loaded.
		platform.server.stop();
		status.findViewById(R.id.main_title_button_right).performClick();
		TestPlatform.waitUntil(() -> app().getString(R.string.Internet_Time_out).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, names(tab(status, 0)).size());
		assertEquals("All [3]", caption(status, 0));
	}

	@Test
	public void mapShowsOnlineDevicesStepsRefreshesAndOpensTrackingAndDetails() throws Exception {
		MapLocationActivity screen = (MapLocationActivity) tab(logInAndList(), 1);
		GoogleMap map = map(screen, R.id.GoogleMap);
		// Only the two online devices get markers. The camera starts on the first one, Car ET100,
		// whose info window is open.
		assertEquals(2, map.getMarkers().size());
		assertEquals(22.5431, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals("Car ET100", text(map.getInfoWindow(), R.id.maploc_popcarstatus_name));
		// Forward and back step the info window through the online devices in list order.
		screen.findViewById(R.id.forwardBtn).performClick();
		assertEquals("Truck GT06", text(map.getInfoWindow(), R.id.maploc_popcarstatus_name));
		screen.findViewById(R.id.backwardBtn).performClick();
		assertEquals("Car ET100", text(map.getInfoWindow(), R.id.maploc_popcarstatus_name));
		screen.findViewById(R.id.maptypechangeImageView).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

		// the 30-second timer's tick, then the refresh button: each redraws the map
		map.clear();
		// The private timer task is read by reflection and run directly, instead of waiting for
		// its tick.
		Field task = MapLocationActivity.class.getDeclaredField("task");
		task.setAccessible(true);
		((TimerTask) task.get(screen)).run();
		TestPlatform.waitUntil(() -> map.getMarkers().size() == 2);
		map.clear();
		screen.findViewById(R.id.main_title_button_right).performClick();
		TestPlatform.waitUntil(() -> map.getMarkers().size() == 2);

		// Clicking the second marker moves the info window to Truck GT06.
		map.clickMarker(map.getMarkers().get(1));
		assertEquals("Truck GT06", text(map.getInfoWindow(), R.id.maploc_popcarstatus_name));
		// The tracking button stores device 102 before starting the tracking screen.
		tapInInfoWindow(map.getInfoWindow().findViewById(R.id.maploc_popcarstatus_btn));
		assertEquals("TrackingTabhostActivity", nextStarted());
		assertEquals(102, global().getInt("DeviceID", -1));
		tapInInfoWindow(map.getInfoWindow().findViewById(R.id.maploc_popcardetail_btn));
		assertEquals("DeviceDetailActivity", nextStarted());
	}

	@Test
	public void detailsShowTheStoredDeviceAndAccOnlyWhenShown() {
		MapLocationActivity screen = (MapLocationActivity) tab(logInAndList(), 1);
		tapInInfoWindow(map(screen, R.id.GoogleMap).getInfoWindow().findViewById(R.id.maploc_popcardetail_btn));
		DeviceDetailActivity details = follow(DeviceDetailActivity.class);
		View root = details.getWindow().getDecorView();
		assertEquals("Name: Car ET100", text(root, R.id.detail_name));
		assertEquals("Type: ET100", text(root, R.id.detail_type));
		// The position is shown to four decimals, keeping the trailing zero in 113.9510.
		assertEquals("Position: 22.5431, 113.9510", text(root, R.id.detail_position));
		// The status line is the popStatus label followed by CaseData's text for status 1.
		assertEquals(app().getString(R.string.TrackingActivity_popStatus)
				+ new com.SolnoMex.JiMishare.util.CaseData().returnStr(details, "status", 1), text(root, R.id.detail_status));
		// ACC is visible here, unlike for the watch below, whose IsShowAcc is 0.
		assertEquals(View.VISIBLE, root.findViewById(R.id.detail_acc).getVisibility());
		details.findViewById(R.id.main_title_button_left).performClick();
		assertTrue(details.isFinishing());

		// the watch (IsShowAcc 0) opened from the search
		global().edit().putInt("DeviceID", 103).putInt("IsShowAcc", 0).commit();
		// Details are taken from the preferences when a screen is built, so a new screen is built
		// after changing them.
		details = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
		assertEquals("Name: Watch GT300", text(details.getWindow().getDecorView(), R.id.detail_name));
		assertEquals(View.GONE, details.findViewById(R.id.detail_acc).getVisibility());
	}
}
