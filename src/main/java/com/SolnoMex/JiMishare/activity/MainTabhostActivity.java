/*
 * Builds the four-tab main screen shown after login. It reads the LoginType saved in the
 * globalvariable preferences and starts JPush with either the device ID or the user ID. The warm
 * tab's intent carries extra values only for device logins. A back press asks for confirmation
 * before closing.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.util.AppData;

public class MainTabhostActivity extends TabActivity {

	private Intent intent;

	private TabHost tabHost;

	private Resources res;

	private AppData appData;

	private SharedPreferences globalvariablesp;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		// The cast holds only if the application object is an AppData.
		appData = (AppData) getApplicationContext();
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		intent = new Intent(this, WarmActivity.class);
		// LoginType is written by LoginActivity after a successful login. The default -1 matches
		// neither branch, so JPush is not started and the warm tab gets no extras. Example: a
		// device login stores LoginType 1 and its DeviceID, so initJPush receives that device ID.
		if (globalvariablesp.getInt("LoginType", -1) == 1) {
			intent.putExtra("Type", 1);
			intent.putExtra("Where", 1);
			try {
				// Any exception from initJPush is dropped, so the tabs are still built if the push
				// setup fails.
				appData.initJPush(globalvariablesp.getInt("DeviceID", 0));
			} catch (Exception e) {
			}
		} else if (globalvariablesp.getInt("LoginType", -1) == 0) {
			try {
				appData.initJPush(globalvariablesp.getInt("UserID", 0));
			} catch (Exception e) {
			}
		}
		tabHost = getTabHost();
		res = getResources();
		View tabView0 = View.inflate(this,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView0.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.devicelist_tab);
		((TextView) tabView0.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_home);
		TabSpec spec0 = tabHost.newTabSpec("home").setIndicator(tabView0)
				.setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(spec0);

		View tabView1 = View.inflate(this,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView1.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.carsmonitor_tab);
		((TextView) tabView1.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_map);
		TabSpec spec1 = tabHost.newTabSpec("map").setIndicator(tabView1)
				.setContent(new Intent(this, MapLocationActivity.class));
		tabHost.addTab(spec1);

		View tabView2 = View.inflate(this,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView2.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.warn_tab);
		((TextView) tabView2.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_warning);
		// This uses the intent prepared above, so the Type and Where extras reach WarmActivity
		// only for type 1.
		TabSpec spec2 = tabHost.newTabSpec("warm").setIndicator(tabView2)
				.setContent(intent);
		tabHost.addTab(spec2);

		View tabView3 = View.inflate(this,
				R.layout.maintabhost_tab, null);
		((ImageView) tabView3.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.more_tab);
		((TextView) tabView3.findViewById(R.id.tabDownTxt))
				.setText(R.string.app_more);
		TabSpec spec3 = tabHost.newTabSpec("more").setIndicator(tabView3)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec3);

		// The home tab (tab 0) opens first, whatever the login type.
		tabHost.setCurrentTab(0);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage((String) res.getText(R.string.app_suretoexit));
		builder.setTitle((String) res.getText(R.string.app_prompt));
		builder.setPositiveButton(
				(String) res.getText(R.string.app_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});

		builder.setNegativeButton((String) res.getText(R.string.app_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// As in the login host, the back key-down shows the dialog instead of reaching super, and
		// only the confirm button finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
}
