/*
 * Shows a device list as three tabs, each running HomeActivity with a StatusType extra of 0, 1 or
 * 2, under a title bar with search and refresh buttons. A RefreshReceiver, registered in onCreate
 * and unregistered in onDestroy, listens for a title-refresh broadcast carrying the counts "all",
 * "online" and "outline". It stores them in fields and appends them in brackets to the three tab
 * captions. The refresh button only sends a broadcast, so the work it triggers happens in
 * whichever components listen for that action.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;

public class DeviceStatusTabhostActivity extends TabActivity{
	private TabHost tabHost;
	
	private ImageView refreshBtn;
	private TextView deviceListTittleTxt;
	private TextView allText;
	private TextView onlineText;
	private TextView outlineText;
	
	private Resources res;
	
	
	/**
	 * Last counts delivered by RefreshReceiver; they are written only there and used only for the
	 * captions and the log line.
	 */
	private int all;
	private int online;
	private int outline;
	
	private ImageView searchBtn;
	
	private RefreshReceiver refreshReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);
		
		// The receiver must stay paired with the unregisterReceiver call in onDestroy, otherwise
		// it would outlive the activity.
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
		registerReceiver(refreshReceiver, intentFilter);
		
		tabHost = getTabHost();
		res = getResources();
		
		Intent allIntent,onlineIntent,offlineIntent;
		
		allIntent = new Intent(this, HomeActivity.class);
		onlineIntent = new Intent(this, HomeActivity.class);
		offlineIntent = new Intent(this, HomeActivity.class);
		
		// The three tab intents differ only in this extra, numbered 0, 1 and 2 in tab order.
		allIntent.putExtra("StatusType", 0);
		onlineIntent.putExtra("StatusType", 1);
		offlineIntent.putExtra("StatusType", 2);
		
		View allTabView = View.inflate(this, R.layout.statustabhost_tab, null);
		// Caption views are kept in fields so the receiver can rewrite them later; until a
		// broadcast arrives they show the label without a count.
		allText = (TextView) allTabView.findViewById(R.id.statustabText);
		allText.setText(R.string.app_all);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("all").setIndicator(allTabView).setContent(allIntent);
		tabHost.addTab(spec1);
		
		// The online tab inflates its own layout but must still contain a statustabText view, or
		// the lookup below returns null.
		View onlineTabView = View.inflate(this, R.layout.statustabhost_tab_online, null);
		onlineText = (TextView) onlineTabView.findViewById(R.id.statustabText);
		onlineText.setText(R.string.app_online);
	    TabHost.TabSpec spec2 = tabHost.newTabSpec("online").setIndicator(onlineTabView).setContent(onlineIntent);
	    tabHost.addTab(spec2);
	    
	    View offlineTabView = View.inflate(this, R.layout.statustabhost_tab, null);
	    outlineText = (TextView) offlineTabView.findViewById(R.id.statustabText);
	    outlineText.setText(R.string.app_offline);
	    TabHost.TabSpec spec3 = tabHost.newTabSpec("offline").setIndicator(offlineTabView).setContent(offlineIntent);
	    tabHost.addTab(spec3);
	   
	    tabHost.setCurrentTab(0);
	    
		// The title bar views come from the activity's own layout: the left button opens search,
		// and the right button requests a refresh.
		searchBtn = (ImageView) findViewById(R.id.main_title_button_left);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setImageResource(R.drawable.title_search);
		
		refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setImageResource(R.drawable.title_refresh);
		
		deviceListTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceListTittleTxt.setVisibility(View.VISIBLE);
		deviceListTittleTxt.setText(R.string.app_devicelistTittle);

	    searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DeviceStatusTabhostActivity.this,SearchActivity.class);
			 	startActivity(intent);
           }
	    });
	    refreshBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The broadcast carries no extras, and this activity's own receiver is not
				// registered for this action.
				Intent intent = new Intent();
				intent.setAction("com.thinkrace.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
				sendBroadcast(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	// Updates the tab captions with the device counts per status
	public class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle"))
			{
				// Bundle.getInt yields 0 for a missing key; for example, all=12, online=5 and
				// outline=7 turn the first caption into the all label followed by " [12]".
				all = intent.getExtras().getInt("all");
				online = intent.getExtras().getInt("online");
				outline = intent.getExtras().getInt("outline");
				allText.setText(res.getText(R.string.app_all) + " [" + all +"]") ;
				onlineText.setText(res.getText(R.string.app_online) + " [" + online +"]") ;
				outlineText.setText(res.getText(R.string.app_offline) + " [" + outline +"]") ;
			
				Log.i("DeviceStatusTabhostActivityRefreshReceiver","all=" + all+"" +"  online=" + online+"" +"  outline" + outline+"");
			}
		}
		
	}
}
