/*
 * Runs the app's data classes against a local com.sun.net.httpserver server that answers every
 * request with a SOAP envelope. setUp binds the server to a free port and stores its address under
 * url in the MY_GPS_UserInfo preferences. Each test then sets resultText and replyCode before
 * calling a DAL. The handler records the last request body and SOAPAction header, so tests can
 * check what was sent. It also builds the reply's element names from the action's last path
 * segment.
 */
package com.SolnoMex.JiMishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.SolnoMex.JiMishare.logic.Login2DAL;
import com.SolnoMex.JiMishare.logic.UpdateDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.model.UserInfoModel;
import com.SolnoMex.JiMishare.util.CaseData;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** WebService, ResolveData and CaseData, through the DALs where they join. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Application app;
	private HttpServer server;
	/**
	 * Written on the server's thread and read on the test's, hence volatile.
	 */
	private volatile String requestBody, soapAction;
	private volatile int replyCode = HttpURLConnection.HTTP_OK;
	private volatile String resultText;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port, which is read back later through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			requestBody = buf.toString("UTF-8");
			soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
			String m = soapAction.substring(soapAction.lastIndexOf('/') + 1, soapAction.length() - 1);
			// resultText is inserted as raw XML text. The login test therefore writes the quotes
			// of its JSON as &quot; entities.
			byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><" + m + "Response xmlns=\"http://tempuri.org/\"><" + m + "Result>" + resultText
					+ "</" + m + "Result></" + m + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			// replyCode lets a test answer with an error status while still sending a body.
			exchange.sendResponseHeaders(replyCode, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		app.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit()
				.putString("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
	}

	@After
	public void tearDown() {
		// A test that stops the server itself sets it to null, so it is not stopped twice.
		if (server != null)
			server.stop(0);
	}

	private Login2DAL login(String password) {
		Login2DAL dal = new Login2DAL();
		// Sends the account demo with the given password and login type 0.
		dal.getLoginData(app, "demo", password, 0);
		return dal;
	}

	@Test
	public void loginSendsSoapRequestAndReadsReply() {
		resultText = "{&quot;state&quot;:0,&quot;loginType&quot;:0,&quot;data&quot;:{&quot;userID&quot;:1,&quot;userName&quot;:&quot;Demo&quot;,&quot;timeZone&quot;:&quot;8&quot;}}";
		// The password holds < and &, which the request must escape, as the body check shows.
		Login2DAL dal = login("1<2&3");

		assertEquals("\"http://tempuri.org/Login\"", soapAction);
		assertTrue(requestBody, requestBody.contains("<soap:Body><Login xmlns=\"http://tempuri.org/\"><LoginName>demo</LoginName>"
				+ "<Password>1&lt;2&amp;3</Password><LoginType>0</LoginType></Login></soap:Body>"));
		assertEquals(0, dal.returnState());
		assertEquals(0, dal.returnLoginType());
		UserInfoModel user = dal.returnUserModel();
		assertEquals(1, user.userID);
		assertEquals("Demo", user.userName);
		assertEquals("8", user.timeZone);
	}

	@Test
	public void failedCallsGiveTheirStates() {
		resultText = "{\"state\":2}";
		// State 2 leaves no user model, and CaseData maps the state to its text.
		Login2DAL wrong = login("x");
		assertEquals(2, wrong.returnState());
		assertNull(wrong.returnUserModel());
		assertEquals("Wrong password", new CaseData().returnStr(app, "state", wrong.returnState()));

		// An HTTP 500 here, and a refused connection below, both come back as state 100.
		replyCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
		assertEquals(100, login("x").returnState());

		server.stop(0);
		server = null;
		assertEquals(100, login("x").returnState());
	}

	@Test
	public void versionTextIsReadAsHundredths() {
		resultText = "2.3"; // 2.3 * 100 is 229.99999999999997 as a double
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(app);
		// 230 rather than 229 shows the hundredths are rounded, not truncated.
		assertEquals(230, update.returnVersion());
	}

	@Test
	public void resolveDataReadsListsAndRejectsBadReplies() {
		ResolveData resolve = new ResolveData();
		// The second device omits acc, lat and lng, and the parse must still take it.
		String ok = "{\"state\":0,\"list\":[{\"id\":101,\"name\":\"Car ET100\",\"status\":1,\"acc\":1,\"icon\":1,\"lat\":\"22.5\",\"lng\":\"113.9\"},"
				+ "{\"id\":103,\"name\":\"Watch GT300\",\"status\":0,\"icon\":3}]}";
		assertEquals(0, resolve.returnState(ok));
		ArrayList<DeviceStatusModel> list = resolve.returnDeviceList(ok);
		assertEquals(2, list.size());
		assertEquals(101, list.get(0).id);
		assertEquals("Car ET100", list.get(0).name);
		assertEquals("22.5", list.get(0).lat);
		assertEquals(3, list.get(1).icon);

		assertEquals(1, resolve.returnState("{\"state\":1}"));
		// A failing state gives an empty list, not null.
		assertEquals(0, resolve.returnDeviceList("{\"state\":1}").size());
		// Non-JSON text gets a state of its own: neither success nor the network failure 100, and
		// with a known text.
		int bad = resolve.returnState("<html>");
		assertNotEquals(0, bad);
		assertNotEquals(100, bad);
		assertNotEquals("Unknown", new CaseData().returnStr(app, "state", bad));
	}

	@Test
	public void iconDependsOnIconAndStatus() {
		CaseData caseData = new CaseData();
		// The resource depends on both the icon type and the status, so changing either one
		// changes it.
		int carMoving = caseData.returnManyCarIconInt(app, "icon", "status", 1, 1);
		assertNotEquals(carMoving, caseData.returnManyCarIconInt(app, "icon", "status", 2, 1));
		assertNotEquals(carMoving, caseData.returnManyCarIconInt(app, "icon", "status", 1, 3));
		assertEquals(caseData.returnManyCarIconInt(app, "icon", "status", 3, 0),
				caseData.returnTrackingIconInt(app, "icon", "status", 3, 4));
		// unknown icon type → car, unknown status → offline
		assertEquals(carMoving, caseData.returnManyCarIconInt(app, "icon", "status", 9, 1));
		assertEquals(caseData.returnManyCarIconInt(app, "icon", "status", 1, 0),
				caseData.returnTrackingIconInt(app, "icon", "status", 0, 7));
		assertEquals("Unknown", caseData.returnStr(app, "status", 9));
	}
}
