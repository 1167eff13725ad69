/*
 * Drives the register screen, the alarm tab with its place screen, and the more tab through
 * Robolectric, against the server held by the TestPlatform rule. Each test first writes the login
 * preferences with loggedIn, or goes through the login screen, and then builds MainTabhostActivity
 * and picks a tab by index: 2 for alarms and 3 for more. The private steps wrap the repeated
 * sequences of clicking, filling a dialog and waiting for a toast. toastAfter resets Robolectric's
 * toast record before each click, so a toast left by an earlier step can't end its wait.
 */
package com.SolnoMex.JiMishare;

import static com.SolnoMex.JiMishare.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.MainTabhostActivity;
import com.SolnoMex.JiMishare.activity.RegisterActivity;
import com.SolnoMex.JiMishare.activity.WarmLocationActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen, the alarm list and an alarm's place, and the more tab. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsMoreRegisterTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own platform; tests
	 * stop its server to check the network-failure messages.
	 */
	@Rule
	public final TestPlatform platform = new TestPlatform();

	@Test
	public void registerFillsTheLoginForm() {
		// Tab 0 of the launched screen is the login form. Its register button starts the register
		// screen for a result, so the new account can come back to the form.
		Activity login = tab(launch(), 0);
		login.findViewById(R.id.login_register).performClick();
		// Robolectric records the started activity instead of launching it. The intent and request
		// code are read back here, and the register screen is built by hand from that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		Activity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
		type(register, R.id.register_loginname, "newuser");
		type(register, R.id.register_password, "pw2026");
		type(register, R.id.register_imei, "358899050000777");
		register.findViewById(R.id.register_btn).performClick();
		// The screen finishes some time after the click returns, so the test polls for it before
		// reading the result code.
		TestPlatform.waitUntil(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// as ActivityGroup.dispatchActivityResult hands it to the tab that asked (Robolectric's receiveResult misses that on sdk 35)
		shadowOf(login).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		// The account and password fields must now hold the values from the result intent, not
		// typed text.
		assertEquals("newuser", text(login.getWindow().getDecorView(), R.id.login_account));
		assertEquals("pw2026", text(login.getWindow().getDecorView(), R.id.login_password));
		login.findViewById(R.id.login_btn_login).performClick();
		assertLoggedIn(login); // the new account with its device
		deviceList(mainTabs(), 1);
	}

	@Test
	public void registerChecks() {
		// Built without an intent, so no login screen waits for its result.
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.register_loginname, "demo");
		// With only the name filled, the empty-password toast appears at once, without any wait.
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(app().getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_password, "pw2026");
		type(register, R.id.register_imei, "358899050000777");
		// The existing name "demo" must be refused with the case_state_3 text, and the screen
		// stays open.
		assertEquals(app().getString(R.string.case_state_3), toastAfter(register.findViewById(R.id.register_btn)));
		type(register, R.id.register_loginname, "other");
		// A new name together with a four-digit IMEI moves the refusal to the case_state_4 text.
		type(register, R.id.register_imei, "3588");
		assertEquals(app().getString(R.string.case_state_4), toastAfter(register.findViewById(R.id.register_btn)));
		// None of the refusals may close the screen.
		assertTrue(!register.isFinishing());
	}

	@Test
	public void alarmListOpensThePlaceWithItsAddress() {
		// Account login (type 0) as user 1. That user's alarms include an SOS alarm for Car ET100.
		loggedIn(0, 1);
		ListView alarms = alarmList();
		// The row view is built straight from the adapter, so its texts can be read without laying
		// out the list.
		View row = alarms.getAdapter().getView(0, null, alarms);
		assertEquals("Car ET100", text(row, R.id.warmDeviceName));
		assertEquals("SOS alarm", text(row, R.id.warmType));
		clickRow(alarms, 0);
		Activity place = follow(WarmLocationActivity.class);
		assertEquals(1, place.getIntent().getIntExtra("ExceptionID", 0));
		// The Adress extra is empty, so the address view starts empty and is filled later. The
		// test waits for any text before comparing it.
		assertEquals("", place.getIntent().getStringExtra("Adress"));
		TextView address = place.findViewById(R.id.warmLocationAddress);
		TestPlatform.waitUntil(() -> address.length() > 0);
		assertEquals("Lat 22.5427, Lng 113.9505", address.getText().toString());
		// The single marker must sit on the alarm's coordinates, checked to within 1e-9 degrees.
		LatLng at = map(place, R.id.warmLocation_MapView_google).getMarkers().get(0).getPosition();
		assertEquals(22.5427, at.latitude, 1e-9);
		assertEquals(113.9505, at.longitude, 1e-9);
	}

	@Test
	public void aDeviceLoginListsOnlyItsOwnAlarms() {
		// Device login (type 1) stores DeviceID instead of UserID. Device 102 has no alarms and
		// device 101 has one.
		loggedIn(1, 102);
		assertEquals(0, alarmList().getAdapter().getCount());
		// loggedIn clears the preferences first, so nothing from the 102 login carries over to
		// this one.
		loggedIn(1, 101);
		assertEquals(1, alarmList().getAdapter().getCount());
	}

	@Test
	public void moreChangesPasswordsAddsADeviceChecksTheVersion() {
		loggedIn(0, 1);
		Activity more = moreTab();
		// The old password must match the stored 123456. On success, the new one is also written
		// to the global preferences.
		assertEquals(app().getString(R.string.more_success), changePassword(more, "123456", "abc789"));
		assertEquals("abc789", global().getString("Password", ""));
		// Logging in again with the new password shows the server took the change too.
		assertLoggedIn(logIn(launch(), 0, "demo", "abc789"));

		more = moreTab();
		assertEquals(app().getString(R.string.more_success), addDevice(more, "358899050000199"));
		// The more tab's parent is the main tab host, so its home tab can be refreshed in place.
		ActivityGroup main = (ActivityGroup) more.getParent();
		tab(main, 0).findViewById(R.id.main_title_button_right).performClick(); // refresh
		// The account's three devices plus the IMEI just added.
		deviceList(main, 4);

		assertEquals(app().getString(R.string.more_version_new), toastAfter(more.findViewById(R.id.more_checkversion)));

		loggedIn(1, 102);
		more = moreTab();
		// A device login hides add-device. Changing the password still works, and is checked by
		// logging in with the IMEI as the name.
		assertEquals(View.GONE, more.findViewById(R.id.more_adddevice).getVisibility());
		assertEquals(app().getString(R.string.more_success), changePassword(more, "123456", "d102"));
		assertLoggedIn(logIn(launch(), 1, "358899050000102", "d102"));
	}

	@Test
	public void moreErrors() {
		loggedIn(0, 1);
		Activity more = moreTab();
		// A wrong old password is refused, and the stored password stays 123456.
		assertEquals(app().getString(R.string.case_state_2), changePassword(more, "000000", "abc789"));
		assertEquals("123456", global().getString("Password", ""));
		// This IMEI is already registered as device 101, so adding it is refused.
		assertEquals(app().getString(R.string.case_state_3), addDevice(more, "358899050000101"));
		// Confirming the add dialog with its field left empty gives more_imei_null.
		more.findViewById(R.id.more_adddevice).performClick();
		assertEquals(app().getString(R.string.more_imei_null),
				toastAfter(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)));
		// With the server stopped, the version request fails and the timeout text is shown.
		platform.server.stop();
		assertEquals(app().getString(R.string.Internet_Time_out), toastAfter(more.findViewById(R.id.more_checkversion)));
	}

	// ---- steps

	/** The preferences a login sets. */
	private void loggedIn(int loginType, int id) {
		// Clears everything first, so nothing from an earlier login remains. Account logins key
		// the id as UserID, device logins as DeviceID.
		global().edit().clear().putInt("LoginType", loginType)
				.putInt(loginType == 0 ? "UserID" : "DeviceID", id).putString("TimeZone", "8").putString("Password", "123456")
				.commit();
	}

	private TabActivity mainTabs() {
		// Each call builds a new main screen, so the tabs read through it load afresh.
		return Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
	}

	private ListView alarmList() {
		ListView alarms = tab(mainTabs(), 2).findViewById(R.id.warmListView);
		// Returns the list only once the latest dialog, shown while the alarm tab loads, is no
		// longer showing.
		TestPlatform.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return alarms;
	}

	private Activity moreTab() {
		return tab(mainTabs(), 3);
	}

	private String changePassword(Activity more, String oldPassword, String newPassword) {
		more.findViewById(R.id.more_changepassword).performClick();
		// The change dialog is read back from Robolectric's record of the latest alert dialog. Its
		// custom view holds both password fields.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View form = shadowOf(dialog).getView();
		type(form, R.id.oldPasswordEdi, oldPassword);
		type(form, R.id.newPasswordEdi, newPassword);
		return toastAfter(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private String addDevice(Activity more, String imei) {
		more.findViewById(R.id.more_adddevice).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(imei);
		return toastAfter(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Waits for a login that was sent to finish its screen and open the main tabs. */
	private static void assertLoggedIn(Activity login) {
		// A login counts as done when its screen finishes and the next activity started on the
		// application is the main tab host.
		TestPlatform.waitUntil(login::isFinishing);
		assertEquals(MainTabhostActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Clicks and waits for the toast that the click's task shows. */
	private static String toastAfter(View button) {
		// Resetting first means only a toast from this click can end the wait.
		ShadowToast.reset();
		button.performClick();
		TestPlatform.waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
