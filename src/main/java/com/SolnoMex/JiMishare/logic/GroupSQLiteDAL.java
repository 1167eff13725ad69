/*
 * Caches user groups in the local UserGroup table, keyed by userStr, with groupID 0 marking the
 * default group. Each method opens the database, creates the table if needed, does one operation
 * and closes it; errors are caught and printed. addGroup never checks for duplicates, so
 * selDefaultGroupByUserIdRInt lets a caller check for the default group before calling
 * addGroupDefault.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.UserGroupModel;

/**
 * 分组的本地缓存，按userStr区分；默认分组的groupID为0。与TrackingSQLiteDAL同一个数据库文件。
 */
public class GroupSQLiteDAL {
	private static final String CREATE_GROUPS = "CREATE TABLE if not exists UserGroup ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[groupID] INTEGER,[groupName] text,[userStr] text)";

	// 返回该用户默认分组的记录数，0代表没有(出错时也为0)
	public int selDefaultGroupByUserIdRInt(Context context, String userStr) {
		int count = 0;
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_GROUPS);
			Cursor cursorCur = sld.rawQuery("SELECT * FROM UserGroup WHERE userStr = ? AND groupID = 0",
					new String[] { String.valueOf(userStr) });
			// Counts matching rows: 0 means no default group, and a value above 1 means it was
			// added more than once.
			count = cursorCur.getCount();
			cursorCur.close();
			sld.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	// 增加默认分组
	public void addGroupDefault(Context context, String userStr) {
		UserGroupModel model = new UserGroupModel();
		model.groupID = 0;
		// The name is read from string resources in the current locale at insert time, so the
		// stored name does not follow later language changes.
		model.groupName = context.getString(R.string.group_default);
		addGroup(context, model, userStr);
	}

	// 删除该用户的全部分组
	public void delGroupByUserId(Context context, String userStr) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_GROUPS);
			sld.delete("UserGroup", "userStr = ?", new String[] { String.valueOf(userStr) });
			sld.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 增加一个分组
	public void addGroup(Context context, UserGroupModel model, String userStr) {
		try {
			SQLiteDatabase sld = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			sld.execSQL(CREATE_GROUPS);
			// NULL lets SQLite assign indexId; the other three values follow the table's column
			// order.
			sld.execSQL("INSERT INTO UserGroup VALUES (NULL,?,?,?)",
					new Object[] { model.groupID, model.groupName, userStr });
			sld.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
