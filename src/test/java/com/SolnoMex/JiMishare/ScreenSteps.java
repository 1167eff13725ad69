package com.SolnoMex.JiMishare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.LoginActivity;
import com.SolnoMex.JiMishare.activity.LoginTabhostActivity;
import com.SolnoMex.JiMishare.activity.MainTabhostActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps a user takes on the app's screens, shared by the screen tests. */
final class ScreenSteps {
	private ScreenSteps() {}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The preferences the app keeps the logged-in user and the chosen device in. */
	static SharedPreferences global() {
		return app().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	}

	static LoginTabhostActivity launch() {
		return Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
	}

	/** Types the account (or IMEI) and password on a login tab (0 account, 1 IMEI) and presses log in. */
	static LoginActivity logIn(LoginTabhostActivity host, int tab, String account, String password) {
		LoginActivity login = (LoginActivity) tab(host, tab);
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	/** Logs in from the launcher and opens the main tabs it starts. */
	static MainTabhostActivity logInToMain(int tab, String account) {
		logIn(launch(), tab, account, "123456");
		TestPlatform.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return follow(MainTabhostActivity.class);
	}

	/** Shows tab index of a tab screen and returns its activity. */
	static Activity tab(ActivityGroup host, int index) {
		((android.app.TabActivity) host).getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return host.getCurrentActivity();
	}

	/** The device list on the home tab of the main tabs, once it holds count devices. */
	static ListView deviceList(ActivityGroup main, int count) {
		ListView list = tab((ActivityGroup) tab(main, 0), 0).findViewById(R.id.home_listview);
		TestPlatform.waitUntil(() -> list.getAdapter().getCount() == count);
		return list;
	}

	/** Builds the activity the app started last, checking that it is of the class expected. */
	static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String nextStarted() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static GoogleMap map(Activity activity, int fragmentId) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMap();
	}

	/** A press and release on a button of a map's info window, then the short wait it takes to confirm. */
	static void tapInInfoWindow(View button) {
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static PopupWindow popupWindow() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** The content of the last popup window. */
	static View popup() {
		return popupWindow().getContentView();
	}

	/** The title of the last popup message, "" when none is showing. */
	static String popupTitle() {
		PopupWindow popup = popupWindow();
		return popup == null || !popup.isShowing() ? "" : text(popup.getContentView(), R.id.dialog_title);
	}
}
