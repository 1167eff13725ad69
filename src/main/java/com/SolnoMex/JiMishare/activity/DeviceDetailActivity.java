/*
 * Shows the saved details of the device currently selected in preferences. It reads the login type
 * and device ID from the "globalvariable" preferences and rebuilds the SQLite key for the account.
 * It then scans the saved device list and fills the name, type, status and position labels for the
 * entry whose ID matches. The ACC row is filled and made visible only when the stored IsShowAcc
 * flag is 1.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeviceSQLiteDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.util.CaseData;

/**
 * @function		显示已保存的当前设备（DeviceID）的详细信息
 */
public class DeviceDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetail);
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		int typeIdInt = globalvariablesp.getInt("LoginType", 0);
		int deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		// The key is the account ID followed by the login type digit, e.g. UserID 57 with
		// LoginType 0 gives "570". It must match the key HomeActivity used when saving, or no rows
		// come back.
		String userStr = globalvariablesp.getInt(typeIdInt == 0 ? "UserID" : "DeviceID", -1) + "" + typeIdInt;
		CaseData caseData = new CaseData();

		TextView tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_devicedetail);
		tittleTxt.setVisibility(View.VISIBLE);
		ImageView backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If no saved entry has this ID, none of the detail labels are set and they keep their
		// layout text.
		for (DeviceStatusModel device : new DeviceSQLiteDAL().getDeviceLocation(this, userStr)) {
			if (device.id == deviceIdInt) {
				((TextView) findViewById(R.id.detail_name)).setText(getString(R.string.devicedetail_name) + device.name);
				((TextView) findViewById(R.id.detail_type)).setText(getString(R.string.devicedetail_type) + device.type);
				((TextView) findViewById(R.id.detail_status)).setText(getString(R.string.TrackingActivity_popStatus) + caseData.returnStr(this, "status", device.status));
				((TextView) findViewById(R.id.detail_position)).setText(getString(R.string.devicedetail_position) + device.lat + ", " + device.lng);
				TextView accTxt = (TextView) findViewById(R.id.detail_acc);
				// 仅 IsShowAcc 为 1 时显示ACC
				if (globalvariablesp.getInt("IsShowAcc", 0) == 1) {
					accTxt.setText(getString(R.string.TrackingActivity_popAcc) + caseData.returnStr(this, "acc", device.acc));
					accTxt.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
