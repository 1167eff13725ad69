/*
 * Caches device rows in a local SQLite table keyed by userStr. delDeviceByUserStr clears one
 * user's rows, addDevices inserts one row per call, and getDeviceLocation reads them back in
 * insertion order, so replacing a user's list means a delete followed by one add per device. Each
 * method opens the database, creates the Devices table if missing, does one operation and closes
 * it, so any of them can be called first. Errors are caught and printed; a failed read returns the
 * rows gathered so far, possibly none.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SolnoMex.JiMishare.model.DeviceStatusModel;

import java.util.ArrayList;

/**
 * 设备列表的本地缓存，按userStr(id + 登录类型)区分。与TrackingSQLiteDAL同一个数据库文件。
 */
public class DeviceSQLiteDAL {
	/**
	 * indexId auto-increments and gives the read order; the other columns mirror DeviceStatusModel
	 * fields, with lat and lng stored as text.
	 */
	private static final String CREATE_DEVICES = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[type] text,[groupID] INTEGER,[status] INTEGER,[acc] INTEGER,[isShowAcc] INTEGER,[icon] INTEGER,[lat] text,[lng] text,[userStr] text)";

	// 取出该用户的全部设备
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context, String userStr) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_DEVICES);
			// The column order in this SELECT fixes the cursor indexes 0 to 9 read below; changing
			// one means changing the other.
			Cursor cursorCur = sld.rawQuery(
					"SELECT id,name,type,groupID,status,acc,isShowAcc,icon,lat,lng FROM Devices WHERE userStr = ? ORDER BY indexId",
					new String[] { String.valueOf(userStr) });
			while (cursorCur.moveToNext()) {
				DeviceStatusModel model = new DeviceStatusModel();
				model.id = cursorCur.getInt(0);
				model.name = cursorCur.getString(1);
				model.type = cursorCur.getString(2);
				model.groupID = cursorCur.getInt(3);
				model.status = cursorCur.getInt(4);
				model.acc = cursorCur.getInt(5);
				model.isShowAcc = cursorCur.getInt(6);
				model.icon = cursorCur.getInt(7);
				model.lat = cursorCur.getString(8);
				model.lng = cursorCur.getString(9);
				list.add(model);
			}
			cursorCur.close();
			sld.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return list;
	}

	// 删除该用户的全部设备
	public void delDeviceByUserStr(Context context, String userStr) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_DEVICES);
			// Removes only this userStr's rows; other users' cached devices stay.
			sld.delete("Devices", "userStr = ?", new String[] { String.valueOf(userStr) });
			sld.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 增加一台设备
	public void addDevices(Context context, DeviceStatusModel model, String userStr) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_DEVICES);
			Object[] args = { model.id, model.name, model.type, model.groupID, model.status,
					model.acc, model.isShowAcc, model.icon, model.lat, model.lng, userStr };
			// NULL lets SQLite assign indexId; the eleven placeholders follow the table's column
			// order after indexId, so args must keep that order. Nothing rejects duplicates:
			// adding the same device twice gives two rows.
			sld.execSQL("INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?)", args);
			sld.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
