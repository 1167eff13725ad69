/*
 * Stores track points per user and ID in a local SQLite table "Tracking" inside the app's private
 * database file. Every method opens the database, creates the table if it is absent, does one
 * operation and closes it, so any of them can be called first. Errors are caught and printed,
 * never rethrown.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SolnoMex.JiMishare.model.TrackingModel;

public class TrackingSQLiteDAL {
	// 创建轨迹表
	@SuppressWarnings("static-access")
	public void createTrackingTable(Context context) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

			// indexId is the autoincrement key. The queries below select rows by id and userStr
			// together, but the schema does not make that pair unique.
			sld.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");

			sld.close();

		} catch (Exception e) {
			System.out.println(e);

		}
	}

	public int selTrackingByIDRInt(Context context, String userStr, int id) {
		int count = 0;
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// The same CREATE statement is repeated in each method so the table exists even if
			// createTrackingTable never ran; a schema change has to touch every copy.
			sld.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");

			String allracking = "SELECT * FROM Tracking WHERE userStr = ? AND id = ?";

			Cursor cursorCur = sld.rawQuery(allracking,
					new String[] { String.valueOf(userStr), String.valueOf(id) });

			count = cursorCur.getCount();

			cursorCur.close();
			sld.close();
		} catch (Exception e) {
			System.out.println(e);

		}
		// Stays 0 if opening or querying throws, which looks the same as no match.
		return count;
	}

	// 增加一条数据
	public void addTracking(Context context, TrackingModel trackingModel,
			int id, String userStr) {

		SQLiteDatabase sld;
		try {
			sld = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db",
					Context.MODE_PRIVATE, null);

			sld.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");

			Object[] args = { id, trackingModel.deviceUtcDate,
					trackingModel.latitude, trackingModel.longitude,
					trackingModel.speed, trackingModel.icon,
					trackingModel.distance, trackingModel.course,
					trackingModel.isStop, userStr };

			// NULL in the first column lets SQLite assign indexId. The ten placeholders follow the
			// order of args, which must match the column order in the CREATE statement.
			sld.execSQL("INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)",
					args);

			sld.close();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// 修改数据
	public void updateTrackingByID(Context context, TrackingModel trackingModel,
			String userStr, int id) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL("CREATE TABLE if not exists Tracking ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,[userStr] text)");
			ContentValues updatevalues = new ContentValues();
			updatevalues.put("deviceUtcDate", trackingModel.deviceUtcDate);
			updatevalues.put("latitude", trackingModel.latitude);
			updatevalues.put("longitude", trackingModel.longitude);
			updatevalues.put("speed", trackingModel.speed);
			updatevalues.put("icon", trackingModel.icon);
			updatevalues.put("distance", trackingModel.distance);
			updatevalues.put("course", trackingModel.course);
			updatevalues.put("isStop", trackingModel.isStop);

			String[] usernameid = { userStr, id + "" };

			String uptable = "userStr = ? AND id = ?";

			// Overwrites every row with this userStr and id, and leaves id, userStr and indexId as
			// they were. If no row matches, nothing is written.
			sld.update("Tracking", updatevalues, uptable, usernameid);
			sld.close();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
