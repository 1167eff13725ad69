/*
 * Hosts two tabs that both run LoginActivity, one started with LoginType 0 and one with LoginType
 * 1, and opens the tab that matches the loginType saved in MY_GPS_UserInfo. A back press asks for
 * confirmation before closing.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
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

import com.GPSTracker.GoMaxTracker.R;

@SuppressWarnings("deprecation")
public class LoginTabhostActivity extends TabActivity {

	private TabHost tabHost;

	private Resources res;

	private SharedPreferences sp;

	private final String PREFS_NAME = "MY_GPS_UserInfo";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logintabhost);
		tabHost = getTabHost();
		res = getResources();
		// The two tabs use the same activity and differ only in the LoginType extra, which
		// LoginActivity reads in onCreate.
		Intent accountInetnt = new Intent(this, LoginActivity.class);
		Intent numberIMEIInetnt = new Intent(this, LoginActivity.class);
		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);

		View tabView0 = View.inflate(this,
				R.layout.logintabhost_tab, null);
		((ImageView) tabView0.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_user_tab);
		TabSpec spec0 = tabHost.newTabSpec("LoginByAccountId")
				.setIndicator(tabView0).setContent(accountInetnt);
		tabHost.addTab(spec0);

		View tabView1 = View.inflate(this,
				R.layout.logintabhost_tab, null);
		((ImageView) tabView1.findViewById(R.id.tabImage))
				.setImageResource(R.drawable.login_phone_tab);
		TabSpec spec1 = tabHost.newTabSpec("LoginByNumberIMEI")
				.setIndicator(tabView1).setContent(numberIMEIInetnt);
		tabHost.addTab(spec1);
		sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// LoginActivity writes 0 here after an account login made without remember. Any stored
		// value other than 0 opens the second tab, and a missing key opens the first.
		int loginType = sp.getInt("loginType", 0);
		if (loginType == 0)
			tabHost.setCurrentTab(0);
		else
			tabHost.setCurrentTab(1);
	}

	/**
	 * The dialog relies on res, which is set in onCreate. Confirming finishes this host, and both
	 * login tabs close with it.
	 */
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
		// Only the key-down of back is intercepted. It is not passed to super, so the default back
		// handling never runs and the dialog decides whether to leave.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
}
