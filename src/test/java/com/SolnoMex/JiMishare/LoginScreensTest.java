/*
 * Drives the login launcher through Robolectric: it launches LoginTabhostActivity, switches to the
 * account or IMEI tab, types the credentials and checks what the app saves in the "globalvariable"
 * preferences and which activity it starts next. The TestPlatform rule gives each test a fresh
 * server that the app's "url" preference points at, and a test stops it to reach the network-error
 * path. Replies arrive on other threads, so results are awaited with waitUntil, which keeps idling
 * the main looper until the condition holds or 10 s pass.
 */
package com.SolnoMex.JiMishare;

import static com.SolnoMex.JiMishare.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.LoginActivity;
import com.SolnoMex.JiMishare.activity.LoginTabhostActivity;
import com.SolnoMex.JiMishare.activity.MainTabhostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's two login tabs, logging in by account and by IMEI, and the login's error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * JUnit runs the rule's before() ahead of every test, starting a new server and writing its
	 * url, and runs after() to stop it, so no state carries over between tests.
	 */
	@Rule
	public final TestPlatform platform = new TestPlatform();

	@Test
	public void launcherHasAccountAndImeiTabsAndAsksBeforeExit() {
		LoginTabhostActivity host = launch();
		assertEquals(2, host.getTabWidget().getTabCount());
		// A default of -1 makes a tab whose intent lacks the LoginType extra fail the check
		// instead of passing as 0.
		assertEquals(0, tab(host, 0).getIntent().getIntExtra("LoginType", -1));
		assertEquals(1, tab(host, 1).getIntent().getIntExtra("LoginType", -1));

		// A key-down Back event makes the host show a confirm dialog rather than finish at once.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exit the app?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's button handling is posted to the main looper, so the looper must be idled
		// before isFinishing can be true.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(host.isFinishing());
	}

	@Test
	public void accountLoginOpensMainTabsAsTheUser() {
		// logInToMain always uses password "123456", which the server accepts for "demo".
		MainTabhostActivity main = logInToMain(0, "demo");
		assertEquals(1, global().getInt("UserID", -1));
		assertEquals(0, global().getInt("LoginType", -1));
		assertEquals("8", global().getString("TimeZone", ""));
		assertEquals(4, main.getTabWidget().getTabCount());
	}

	@Test
	public void imeiLoginOpensMainTabsAsTheDevice() {
		logInToMain(1, "358899050000102");
		assertEquals(1, global().getInt("LoginType", -1));
		assertEquals(102, global().getInt("DeviceID", -1));
		assertEquals("Truck GT06", global().getString("DeviceName", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndServerDown() {
		LoginTabhostActivity host = launch();
		// The empty password is refused before any request is sent, so the toast is checked at
		// once, with no wait.
		logIn(host, 0, "demo", "");
		assertEquals(app().getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());

		LoginActivity login = logIn(host, 0, "demo", "654321");
		// The expected text comes from the app's own CaseData lookup for state 2, the state
		// Login2DAL reports for a wrong password, so the message is not written into the test.
		String wrong = new com.SolnoMex.JiMishare.util.CaseData().returnStr(login, "state", 2);
		TestPlatform.waitUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

		// With the server down the request fails, the timeout toast shows and no activity is
		// started.
		platform.server.stop();
		logIn(host, 0, "demo", "123456");
		TestPlatform.waitUntil(() -> app().getString(R.string.Internet_Time_out).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void rememberedAccountLogsInByItselfNextTime() {
		LoginTabhostActivity host = launch();
		LoginActivity login = (LoginActivity) tab(host, 0);
		// Remember and auto-login are turned on before logging in, so the account is saved for the
		// next launch.
		login.findViewById(R.id.login_remember_imageview).performClick();
		login.findViewById(R.id.login_autologin_imageview).performClick();
		logIn(host, 0, "demo", "123456");
		// peekNextStartedActivity leaves the intent in place for nextStarted to take, so the
		// second wait only sees what the next launch starts.
		TestPlatform.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("MainTabhostActivity", nextStarted());

		// A new launcher fills the account field by itself and starts the main tabs without a
		// click.
		login = (LoginActivity) tab(launch(), 0);
		assertEquals("demo", text(login.getWindow().getDecorView(), R.id.login_account));
		TestPlatform.waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("MainTabhostActivity", nextStarted());
	}
}
