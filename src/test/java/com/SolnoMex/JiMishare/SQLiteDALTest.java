/*
 * Stores device and group rows through DeviceSQLiteDAL and GroupSQLiteDAL in the application's
 * database, and checks that reads and deletes by one userStr key leave rows under other keys
 * alone. Each test makes its own DAL, writes rows under "10" and a second key, then reads, deletes
 * and reads again.
 */
package com.SolnoMex.JiMishare;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.SolnoMex.JiMishare.logic.DeviceSQLiteDAL;
import com.SolnoMex.JiMishare.logic.GroupSQLiteDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.model.UserGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The local caches are keyed by userStr (id + login type). */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDALTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets status, icon and coordinates to fixed values, so a row read back can be compared field
	 * by field.
	 */
	private static DeviceStatusModel device(int id, String name) {
		DeviceStatusModel d = new DeviceStatusModel();
		d.id = id;
		d.name = name;
		d.status = 2;
		d.icon = 2;
		d.lat = "22.5";
		d.lng = "113.9";
		return d;
	}

	@Test
	public void devicesAreKeptPerUserStr() {
		DeviceSQLiteDAL dal = new DeviceSQLiteDAL();
		dal.addDevices(app, device(101, "Car"), "10");
		dal.addDevices(app, device(102, "Truck"), "10");
		// Device 101 is stored again under "1011"; it must stay a separate row from the one under
		// "10".
		dal.addDevices(app, device(101, "Car"), "1011");

		ArrayList<DeviceStatusModel> mine = dal.getDeviceLocation(app, "10");
		assertEquals(2, mine.size());
		// Index 1 holds device 102, so rows must come back in the order they were added.
		assertEquals(102, mine.get(1).id);
		assertEquals("Truck", mine.get(1).name);
		assertEquals(2, mine.get(1).status);
		assertEquals("113.9", mine.get(1).lng);

		// Deleting "10" must leave the one row under "1011".
		dal.delDeviceByUserStr(app, "10");
		assertEquals(0, dal.getDeviceLocation(app, "10").size());
		assertEquals(1, dal.getDeviceLocation(app, "1011").size());
	}

	@Test
	public void defaultGroupIsKeptPerUserStr() {
		GroupSQLiteDAL dal = new GroupSQLiteDAL();
		// Before any default group is added the query returns 0.
		assertEquals(0, dal.selDefaultGroupByUserIdRInt(app, "10"));
		dal.addGroupDefault(app, "10");
		UserGroupModel group = new UserGroupModel();
		group.groupID = 5;
		group.groupName = "Fleet";
		dal.addGroup(app, group, "10");
		assertEquals(1, dal.selDefaultGroupByUserIdRInt(app, "10"));
		// Groups added under "10" do not show under "11".
		assertEquals(0, dal.selDefaultGroupByUserIdRInt(app, "11"));

		dal.delGroupByUserId(app, "10");
		assertEquals(0, dal.selDefaultGroupByUserIdRInt(app, "10"));
	}
}
