/*
 * Converts the platform's numeric codes into localized text and map icons. returnStr picks a
 * string resource by code family, and the icon methods index a fixed table of drawables by icon
 * type and status. Unknown inputs never throw: text falls back to case_unknown, and icons fall
 * back to the car row and the offline column.
 */
package com.SolnoMex.JiMishare.util;

import android.content.Context;

import com.GPSTracker.GoMaxTracker.R;

/**
 * 把平台的代码转成文字或图标。
 * state：1 未找到账号/IMEI/设备，2 密码错误，3 已注册，4 参数错误，5 返回数据无法解析，100 调用Web服务失败；
 * acc：0 关，1 开；status：0 离线，1 行驶，2 静止，3 报警，4 未定位；icon：1 汽车，2 货车，3 人。
 */
public class CaseData {
	/**
	 * STATE_CODES and STATE_TEXTS are parallel arrays: the text for a code sits at the same index,
	 * so both must change together.
	 */
	private static final int[] STATE_CODES = { 1, 2, 3, 4, 5, 100 };
	private static final int[] STATE_TEXTS = { R.string.case_state_1, R.string.case_state_2, R.string.case_state_3,
			R.string.case_state_4, R.string.case_state_5, R.string.case_state_100 };
	private static final int[] ACC_TEXTS = { R.string.case_acc_0, R.string.case_acc_1 };
	private static final int[] STATUS_TEXTS = { R.string.case_status_0, R.string.case_status_1, R.string.case_status_2,
			R.string.case_status_3, R.string.case_status_4 };
	// 行：icon 1..3；列：离线(0和4)、行驶、静止、报警
	private static final int[][] ICONS = {
			{ R.drawable.car_offline, R.drawable.car_moving, R.drawable.car_stopped, R.drawable.car_alarm },
			{ R.drawable.truck_offline, R.drawable.truck_moving, R.drawable.truck_stopped, R.drawable.truck_alarm },
			{ R.drawable.person_offline, R.drawable.person_moving, R.drawable.person_stopped, R.drawable.person_alarm } };

	//type为"state"、"acc"或"status"，未知的值返回"未知"文字
	public String returnStr(Context context, String type, int value) {
		// Starts as the unknown text, so an unrecognised type or out-of-range value still yields a
		// string.
		int id = R.string.case_unknown;
		if (type.equals("state")) {
			// The loop has no break, but the codes are distinct, so at most one index matches;
			// e.g. 100 gives index 5 and case_state_100, while 0 matches nothing and stays
			// unknown.
			for (int i = 0; i < STATE_CODES.length; i++)
				if (STATE_CODES[i] == value)
					id = STATE_TEXTS[i];
		} else if (type.equals("acc") && value >= 0 && value < ACC_TEXTS.length) {
			// acc and status values index their arrays directly, guarded by the bounds checks
			// above, so acc 2 or status -1 falls back to unknown.
			id = ACC_TEXTS[value];
		} else if (type.equals("status") && value >= 0 && value < STATUS_TEXTS.length) {
			id = STATUS_TEXTS[value];
		}
		return context.getString(id);
	}

	//多车地图上的图标：由图标类型和状态决定；未知类型用汽车，未知状态用离线
	public int returnManyCarIconInt(Context context, String iconName, String statusName, int icon, int status) {
		// Icon types outside 1..3 use row 0, the car row; e.g. icon 2 with status 3 selects
		// ICONS[1][3], the truck alarm drawable.
		int[] row = ICONS[icon >= 1 && icon <= ICONS.length ? icon - 1 : 0];
		// Statuses 1 to 3 pick their own column; 0, 4 or any other value picks column 0, so an
		// unlocated device shows the offline image.
		return row[status >= 1 && status <= 3 ? status : 0];
	}

	//实时跟踪的图标，与多车地图相同
	public int returnTrackingIconInt(Context context, String iconName, String statusName, int icon, int status) {
		// Shares one table with the multi-device map, so both views always show the same image for
		// the same icon and status.
		return returnManyCarIconInt(context, iconName, statusName, icon, status);
	}
}
