/*
 * Runs in the background while started and, every five seconds, fetches the current position of
 * the device stored in preferences. After each fetch it broadcasts the state code; on success it
 * also saves the latest position to SQLite under a key built from the device ID and login type,
 * and attaches it to the broadcast. The device, time zone and key are read once in onCreate, so
 * changes made later take effect only when the service is recreated.
 */
package com.SolnoMex.JiMishare.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.SolnoMex.JiMishare.logic.TrackingDAL;
import com.SolnoMex.JiMishare.logic.TrackingSQLiteDAL;
import com.SolnoMex.JiMishare.model.TrackingModel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @function		定时获取当前设备（DeviceID）的位置，保存最后一次位置并广播给 TrackingActivity
 */
public class TrackingService extends Service {
	private Timer timer;
	private int deviceIdInt;
	private String timeZoneStr;
	private String userStr;//SQLite关键字段（与 TrackingActivity 相同：DeviceID+LoginType）
	private TrackingSQLiteDAL trackingSQLiteDAL;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// With no stored device, -1 is used as the ID and is still sent to the server.
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "");
		// The key is the two numbers concatenated as text, e.g. device 42 with login type 1 gives
		// "421", matching the key TrackingActivity uses.
		userStr = deviceIdInt + "" + globalvariablesp.getInt("LoginType", -1);
		trackingSQLiteDAL = new TrackingSQLiteDAL();
		// Timer runs each task on its own background thread, so the blocking web call stays off
		// the main thread; the first run starts at once, and each later run starts 5000 ms after
		// the previous one started.
		timer = new Timer();
		// 立即执行一次，以后每5秒执行一次
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getTracking();
			}
		}, 0, 5000);
	}

	private void getTracking() {
		TrackingDAL trackingDAL = new TrackingDAL();
		trackingDAL.getTrackingData(this, deviceIdInt, timeZoneStr, "Google");
		int state = trackingDAL.returnState();
		Intent intent = new Intent("com.thinkrace.NewestGps2014_Google_xtqzx.service.action.Tracking");
		intent.putExtra("state", state);
		// Only state 0 means the reply parsed and carries a position; any other state is broadcast
		// without a model and nothing is stored.
		if (state == 0) {
			TrackingModel trackingMod = trackingDAL.returnTrackingModel();
			// When the lookup for this key and device returns 0, a new row is inserted; otherwise
			// the existing row is updated.
			if (trackingSQLiteDAL.selTrackingByIDRInt(this, userStr, deviceIdInt) == 0) {
				trackingSQLiteDAL.addTracking(this, trackingMod, deviceIdInt, userStr);
			} else {
				trackingSQLiteDAL.updateTrackingByID(this, trackingMod, userStr, deviceIdInt);
			}
			intent.putExtra("TrackingMod", trackingMod);
		}
		// Sent on every tick, failures included, so listeners can show state 100 or another error
		// code.
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// Stops future runs; a fetch already in progress still finishes and may still broadcast.
		timer.cancel();
		super.onDestroy();
	}
}
