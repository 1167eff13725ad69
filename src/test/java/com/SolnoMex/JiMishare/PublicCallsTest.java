/*
 * Calls the DAL classes directly with the application context against the per-test server, with no
 * screen involved. Each DAL is used in the same order: its request method first, then returnState,
 * returnStateStr or a model getter reads the result. A geofence command's reply is fetched
 * separately by handing the string the command returned to GetResponseDAL. The last test covers
 * error replies: a wrong password, an unknown device and a stopped server.
 */
package com.SolnoMex.JiMishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.SolnoMex.JiMishare.logic.AvgFuelDAL;
import com.SolnoMex.JiMishare.logic.ChangePasswordDAL;
import com.SolnoMex.JiMishare.logic.DelectGeoFenceDAL;
import com.SolnoMex.JiMishare.logic.GetGeofenceListDAL;
import com.SolnoMex.JiMishare.logic.GetResponseDAL;
import com.SolnoMex.JiMishare.logic.Login2DAL;
import com.SolnoMex.JiMishare.logic.ResetDAL;
import com.SolnoMex.JiMishare.logic.SendGeoFenceDAL;
import com.SolnoMex.JiMishare.logic.TotalFuelDAL;
import com.SolnoMex.JiMishare.model.AvgFuelModel;
import com.SolnoMex.JiMishare.model.GeofenceModel;
import com.SolnoMex.JiMishare.model.TotalFuelModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The public calls without a screen, and the error replies every DAL rests on. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	/**
	 * The field is set for each test instance, and TestPlatform writes the server's url into this
	 * application's preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestPlatform platform = new TestPlatform();

	@Test
	public void monthlyFuelAndOldSingleGeofence() {
		Date now = new Date();
		// Both strings come from the same Date, so month and today can't fall on different days
		// around midnight; Locale.US keeps the digits ASCII.
		String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(now);
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
		AvgFuelDAL avg = new AvgFuelDAL();
		avg.getMonthAvgFuelData(context, 101, month, "8");
		assertEquals(0, avg.returnState());
		AvgFuelModel avgModel = avg.returnAvgFuelModel();
		assertEquals(month, avgModel.month);
		// The value is read at today's index in days; if today were missing, indexOf gives -1 and
		// get throws instead of comparing.
		assertEquals(8.1, avgModel.avgFuel.get(avgModel.days.indexOf(today)), 1e-9);
		TotalFuelDAL total = new TotalFuelDAL();
		total.getTotalFuelData(context, 101, month, "8");
		assertEquals(0, total.returnState());
		TotalFuelModel totalModel = total.returnTotalFuelModel();
		assertEquals(6.5, totalModel.totalFuel.get(totalModel.days.indexOf(today)), 1e-9);

		SendGeoFenceDAL send = new SendGeoFenceDAL();
		send.sendGeoFence(context, 101, "22.5431", "113.9510", 300);
		GetResponseDAL response = new GetResponseDAL();
		// The string the send returned identifies the command whose answer getResponse fetches;
		// the answer echoes it, e.g. starting "SendGeofence" and containing "Radius=300".
		response.getResponse(context, send.returnStateStr(context));
		String answer = response.returnStateStr(context);
		assertTrue(answer, answer.startsWith("SendGeofence") && answer.contains("Radius=300"));
		// Reloading the list shows the server kept the fence, with its latitude and its 300 m
		// radius.
		ArrayList<GeofenceModel> fences = fences();
		assertEquals(1, fences.size());
		assertEquals("22.5431", fences.get(0).latitude);
		assertEquals(300, fences.get(0).radius);

		DelectGeoFenceDAL delete = new DelectGeoFenceDAL();
		delete.delectGeoFence(context, 101);
		response.getResponse(context, delete.returnStateStr(context));
		// The fence is deleted by device ID alone, so the next reload comes back empty.
		assertTrue(response.returnStateStr(context).startsWith("DeleteGeofence"));
		assertEquals(0, fences().size());
	}

	@Test
	public void wrongPasswordUnknownDeviceAndServerDown() {
		Login2DAL login = new Login2DAL();
		login.getLoginData(context, "demo", "654321", 0);
		// Login type 0 is an account login, as on the launcher's first tab.
		assertEquals(2, login.returnState());

		ResetDAL reset = new ResetDAL();
		reset.reset(context, 999);
		assertEquals("DeviceID invalid", reset.returnStateStr(context));

		platform.server.stop();
		ChangePasswordDAL change = new ChangePasswordDAL();
		change.getChangePasswordData(context, 1, "123456", "654321");
		// With the server stopped, the DAL reports state 100 instead of throwing.
		assertEquals(100, change.returnState());
	}

	private ArrayList<GeofenceModel> fences() {
		GetGeofenceListDAL list = new GetGeofenceListDAL();
		list.getGetGeofenceList(context, 101, "Google");
		// Checking state 0 here makes a failed request fail the test at this point rather than as
		// a wrong list size.
		assertEquals(0, list.returnState());
		return list.returnGeofenceModelList();
	}
}
