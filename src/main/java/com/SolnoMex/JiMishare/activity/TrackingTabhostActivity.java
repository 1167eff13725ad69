/*
 * Hosts three tabs for the selected device: live tracking, history playback and geofence. Before
 * adding them, it writes a default history time window to preferences. It also forwards its own
 * ReturnType extra to the tracking tab. Each tab gets a custom icon and label view built by
 * addTab.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @function		单个设备的标签页：跟踪、历史回放、电子围栏
 */
@SuppressWarnings("deprecation")
public class TrackingTabhostActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		// 历史回放默认查询今天 00:00:00 到现在
		String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		getSharedPreferences("globalvariable", MODE_PRIVATE).edit()
				.putString("StartTimeStr", nowStr.substring(0, 10) + " 00:00:00")
				.putString("EndTimeStr", nowStr).commit();
		tabHost = getTabHost();

		// TrackingActivity 的返回按钮按 ReturnType（Home 或 GeoFecne）返回
		Intent trackingIntent = new Intent(this, TrackingActivity.class);
		trackingIntent.putExtra("ReturnType", getIntent().getStringExtra("ReturnType"));
		addTab("tracking", R.drawable.carsmonitor_tab, R.string.app_tracking, trackingIntent);
		addTab("history", R.drawable.historymark, R.string.DevicesHistoryActivity_title,
				new Intent(this, DevicesHistoryActivity.class));
		addTab("geofence", R.drawable.iconmarka_red, R.string.app_geofence,
				new Intent(this, GeoFecneMapSet.class));
		// The tracking tab is shown first.
		tabHost.setCurrentTab(0);
	}

	private void addTab(String tag, int imageId, int textId, Intent intent) {
		View tabView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) tabView.findViewById(R.id.tabImage)).setImageResource(imageId);
		((TextView) tabView.findViewById(R.id.tabDownTxt)).setText(textId);
		// Each tab's content is the given activity, started inside the tab host under the given
		// tag.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView).setContent(intent));
	}
}
