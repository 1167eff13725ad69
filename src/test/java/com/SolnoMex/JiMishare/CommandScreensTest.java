/*
 * Drives the device command screens with a device type stored in the global preferences, and
 * checks the text the server's answer puts into the result popup. open writes a logged-in account,
 * a device id and a type before building a screen, so the rows a screen lists follow the stored
 * type. Command rows open a popup. send fills the popup's first field, clicks a button, waits
 * until a different popup window replaces the asking one, then reads that window's title. The
 * family-number screen answers with an alert dialog instead, which dialogAnswer reads.
 */
package com.SolnoMex.JiMishare;

import static com.SolnoMex.JiMishare.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.activity.OrderSetActivity;
import com.SolnoMex.JiMishare.activity.SetFamilyNumberActivity;
import com.SolnoMex.JiMishare.activity.SetLocationWarningActivity;
import com.SolnoMex.JiMishare.activity.SetSOSNumberActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device command screens, as a user opens them from the tracking screen's commands button. */
@RunWith(RobolectricTestRunner.class)
public class CommandScreensTest {
	@Rule
	public final TestPlatform platform = new TestPlatform();

	@Test
	public void commandsOfEachKindOfRowGetTheDevicesAnswer() {
		// Devices 101 and 102 are online and 103 is offline. The stored type alone decides which
		// commands the list offers.
		Activity et100 = open(OrderSetActivity.class, 101, "ET100");
		clickRow(et100, 4); // restart: asks for the device password
		assertEquals("RESET OK", send(R.id.confirm, "123456"));
		clickRow(et100, 3); // balance: a confirm popup with two cards
		assertEquals("MONEY_QUERY 1: balance 25.60", send(R.id.confirm, null));
		clickRow(et100, 1); // vibration sensitivity: a choice
		// Choosing the second option sends value=4, as the answer shows.
		popup().findViewById(R.id.two).performClick();
		assertEquals("SenSorSet OK: value=4", send(R.id.confirm, null));
		Activity gt06 = open(OrderSetActivity.class, 102, "GT06");
		clickRow(gt06, 1); // cut fuel
		assertEquals("RELAY OK: 1", send(R.id.confirm, "123456"));
		// The stored type picks the rows, not the device id: device 101 is opened as a GT500 to
		// reach the speed alarm row at index 7.
		clickRow(open(OrderSetActivity.class, 101, "GT500"), 7); // speed alarm: a switch and a report mode
		popup().findViewById(R.id.cON).performClick();
		popup().findViewById(R.id.confirm).performClick();
		assertTrue(popupWindow().isShowing()); // no report mode chosen yet
		popup().findViewById(R.id.cone).performClick();
		// The answer echoes the values the ON switch and the first report mode produced.
		assertEquals("SendDeviceCommand OK: typeID=14, kaiguanID=1, sbfsID=0", send(R.id.confirm, null));
	}

	@Test
	public void commandListByDeviceType() {
		// Each row's adapter item is its label string. The labels are compared in order with the
		// expected resources, and the row count must match too.
		assertRows(open(OrderSetActivity.class, 101, "ET100"), R.string.orderSet_SOSNo, R.string.orderSet_Vibration,
				R.string.orderSet_Location, R.string.orderSet_Money, R.string.orderSet_Restart, R.string.orderSet_Vibrationwarm);
		assertRows(open(OrderSetActivity.class, 102, "GT06"), R.string.orderSet_SOSNo, R.string.orderSet_CutOil,
				R.string.orderSet_RestoreOil, R.string.orderSet_Restart);
		Activity gt300 = open(OrderSetActivity.class, 103, "GT300");
		assertRows(gt300, R.string.orderSet_SOSNo, R.string.orderSeet_FamilyNo, R.string.orderSet_SheOrChefang,
				R.string.orderSet_Restart);
		// An unknown type lists no commands at all.
		assertRows(open(OrderSetActivity.class, 101, "XX1"));
		// the rows that open a screen
		clickRow(gt300, 0);
		// These rows start another screen rather than a popup, and follow must find that screen
		// started.
		follow(SetSOSNumberActivity.class);
		clickRow(gt300, 1);
		follow(SetFamilyNumberActivity.class);
		clickRow(open(OrderSetActivity.class, 101, "ET100"), 2);
		follow(SetLocationWarningActivity.class);
		// the command screens' lists: SOS and moving alarm have a query row on an ET100 only
		assertRows(open(SetSOSNumberActivity.class, 101, "ET100"), R.string.sosSet_add, R.string.sosSet_Delete,
				R.string.sosSet_Query);
		assertRows(open(SetSOSNumberActivity.class, 102, "GT06"), R.string.sosSet_add, R.string.sosSet_Delete);
		assertRows(open(SetLocationWarningActivity.class, 101, "ET100"), R.string.setLocation_Setting,
				R.string.setLocation_OffAlarm, R.string.setLocation_QuerySetting);
		assertRows(open(SetLocationWarningActivity.class, 102, "GT06"), R.string.setLocation_Setting,
				R.string.setLocation_OffAlarm);
	}

	@Test
	public void passwordGuardedCommandsCheckTheStoredPassword() {
		Activity gt06 = open(OrderSetActivity.class, 102, "GT06");
		// The password is changed after the screen is built, and the old 123456 is then refused.
		// So the check reads the stored password at confirm time, not at start.
		global().edit().putString("Password", "654321").commit();
		clickRow(gt06, 3);
		PopupWindow asked = popupWindow();
		// A lone space counts as an empty password.
		type(popup(), R.id.passwordEdi, " ");
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.orderSet_PwdEmpty), ShadowToast.getTextOfLatestToast());
		type(popup(), R.id.passwordEdi, "123456");
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.orderSet_UnCorrect), ShadowToast.getTextOfLatestToast());
		assertEquals(asked, popupWindow()); // still asking
		// send waits for a new popup, so the RESET answer shows the correct password let the
		// command through.
		assertEquals("RESET OK", send(R.id.confirm, "654321"));
	}

	@Test
	public void failureCodesShownAsText() {
		clickRow(open(OrderSetActivity.class, 103, "GT300"), 3); // the GT300 is offline
		assertEquals("Device is offline!", send(R.id.confirm, "123456"));
		// Device 999 is unknown to the server, which answers with its invalid-id text.
		clickRow(open(OrderSetActivity.class, 999, "GT06"), 3);
		assertEquals("DeviceID invalid", send(R.id.confirm, "123456"));
		// With the server stopped, the request fails and the timeout text appears in the answer
		// popup.
		platform.server.stop();
		clickRow(open(OrderSetActivity.class, 102, "GT06"), 3);
		assertEquals(app().getString(R.string.Internet_Time_out), send(R.id.confirm, "123456"));
	}

	@Test
	public void sosNumbersAddDeleteQuery() {
		Activity sos = open(SetSOSNumberActivity.class, 101, "ET100");
		clickRow(sos, 0);
		assertEquals(View.GONE, popup().findViewById(R.id.sosnumber4).getVisibility()); // three numbers on an ET100
		type(popup(), R.id.sosnumber2, "13800000002");
		// send types into sosnumber1. Unfilled slots go out as empty entries, four in all, even
		// though the ET100 shows only three.
		assertEquals("SOS_ADD OK: 13800000001,13800000002,,", send(R.id.confirm, "13800000001"));
		clickRow(sos, 1);
		// Ticking the first slot deletes number 1 and keeps number 2.
		popup().findViewById(R.id.delnumber1).performClick();
		assertEquals("SOS_DEL OK: ,13800000002,,", send(R.id.confirm, null));
		clickRow(sos, 2);
		// The query returns what the add and the delete left.
		assertEquals("SOS_QUERY: ,13800000002,,", send(R.id.confirm, null));
	}

	@Test
	public void sosNumberChecks() {
		Activity sos = open(SetSOSNumberActivity.class, 101, "ET100");
		clickRow(sos, 0);
		PopupWindow asked = popupWindow();
		// Confirming with no numbers at all gives sosSet_Empty.
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.sosSet_Empty), ShadowToast.getTextOfLatestToast());
		type(popup(), R.id.sosnumber1, "13800000001");
		// A two-digit number in any slot fails the check, even next to a valid one.
		type(popup(), R.id.sosnumber3, "12");
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.sosSet_UnCorrect), ShadowToast.getTextOfLatestToast());
		assertEquals(asked, popupWindow());
		clickRow(sos, 1);
		assertEquals(View.GONE, popup().findViewById(R.id.delnumber4).getVisibility());
		// Delete with nothing ticked is refused.
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.sosSet_EmptyDelete), ShadowToast.getTextOfLatestToast());
		// another type shows all four slots
		clickRow(open(SetSOSNumberActivity.class, 101, "GT03A"), 1);
		assertEquals(View.VISIBLE, popup().findViewById(R.id.delnumber4).getVisibility());
	}

	@Test
	public void movingAlarmSetQueryOff() {
		Activity moving = open(SetLocationWarningActivity.class, 101, "ET100");
		clickRow(moving, 0);
		// The radius is required before the alarm can be set.
		popup().findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.setLocation_InputRadius), ShadowToast.getTextOfLatestToast());
		assertEquals("MOVING OK: ON,200,1", send(R.id.confirm, "200"));
		clickRow(moving, 2);
		assertEquals("MOVING_QUERY: ON,200,1", send(R.id.confirm, null));
		clickRow(moving, 1);
		// Turning the alarm off changes what the next query returns.
		assertEquals("MOVING OK: OFF", send(R.id.confirm, null));
		clickRow(moving, 2);
		assertEquals("MOVING_QUERY: OFF", send(R.id.confirm, null));
	}

	@Test
	public void familyNumbersFromTheGt300Row() {
		// the seed's only GT300 (103) is offline, so the row is driven for online device 101
		clickRow(open(OrderSetActivity.class, 101, "GT300"), 1);
		Activity family = follow(SetFamilyNumberActivity.class);
		type(family, R.id.familynumber1, "13800000001");
		type(family, R.id.familynumber3, "13800000003");
		// The family numbers are typed on the screen itself. The empty middle slot is sent as an
		// empty entry between the other two.
		family.findViewById(R.id.confirm).performClick();
		assertEquals("FAMILY OK: 13800000001,,13800000003", dialogAnswer());
	}

	@Test
	public void familyNumberChecksAndOfflineDevice() {
		Activity family = open(SetFamilyNumberActivity.class, 103, "GT300");
		family.findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.sosSet_Empty), ShadowToast.getTextOfLatestToast());
		type(family, R.id.familynumber2, "13");
		family.findViewById(R.id.confirm).performClick();
		assertEquals(app().getString(R.string.sosSet_UnCorrect), ShadowToast.getTextOfLatestToast());
		// "138" passes where "13" failed, so the request goes out and the offline device's text
		// comes back.
		type(family, R.id.familynumber2, "138");
		family.findViewById(R.id.confirm).performClick();
		assertEquals("Device is offline!", dialogAnswer());
	}

	private Activity open(Class<? extends Activity> screen, int deviceID, String type) {
		// LoginType 0, UserID 1 and Password 123456 mirror an account login. DeviceID and
		// DeviceType choose the device the screen commands.
		global().edit().putInt("LoginType", 0).putInt("UserID", 1)
				.putString("Password", "123456").putInt("DeviceID", deviceID).putString("DeviceType", type).commit();
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void clickRow(Activity screen, int position) {
		// Every command screen's list uses R.id.checkingListView.
		ScreenSteps.clickRow(screen.findViewById(R.id.checkingListView), position);
	}

	private void assertRows(Activity screen, int... texts) {
		ListView list = screen.findViewById(R.id.checkingListView);
		assertEquals(texts.length, list.getAdapter().getCount());
		for (int i = 0; i < texts.length; i++)
			assertEquals(app().getString(texts[i]), list.getAdapter().getItem(i));
	}

	/** Types text (if any) into the open popup's first field, clicks a button and returns the text of the popup that follows. */
	private String send(int button, String text) {
		// The asking popup is kept, so the wait can tell when another one takes its place.
		PopupWindow asked = popupWindow();
		if (text != null) {
			// The first field is looked up by id in this order: password, then SOS number, then
			// radius.
			View field = popup().findViewById(R.id.passwordEdi);
			if (field == null)
				field = popup().findViewById(R.id.sosnumber1);
			if (field == null)
				field = popup().findViewById(R.id.locationwarmEdi);
			((EditText) field).setText(text);
		}
		popup().findViewById(button).performClick();
		TestPlatform.waitUntil(() -> popupWindow() != asked);
		// The answer popup's title holds the server's text or an error message.
		return text(popup(), R.id.dialog_title);
	}

	private static String dialogAnswer() {
		// The dialog open before the click is kept, so only a newer one ends the wait. The null
		// check stops the wait from ending on an empty record.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		TestPlatform.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
