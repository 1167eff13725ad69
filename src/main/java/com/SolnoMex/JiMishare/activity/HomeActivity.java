/*
 * Lists the logged-in account's devices as one page of a tab host, filtered by the StatusType
 * extra. Each download runs an AsyncTask that fetches from the server and, on success, replaces
 * the account's rows in SQLite. Back on the UI thread it reloads from SQLite, filters into the
 * list the adapter reads, and broadcasts total, online and offline counts for the title bar. A
 * refresh broadcast starts another download. Tapping a row goes through openDevice, which
 * SearchActivity also uses together with the adapter.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeviceDAL;
import com.SolnoMex.JiMishare.logic.DeviceSQLiteDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.util.CaseData;

import java.util.ArrayList;

/**
 * @function		设备列表（DeviceStatusTabhostActivity 的一页，StatusType 0 全部，1 在线，2 离线）
 */
public class HomeActivity extends Activity {
	private SharedPreferences globalvariablesp;//全局变量
	private int statusType;//本页显示的状态
	private int typeIdInt;//登录类型
	private int userIdInt;//用户ID或设备ID
	private String userStr;//SQLite关键字段（userId+type）
	private ListView deviceListView;
	private DeviceListAdapter deviceListAdapter;
	/**
	 * This is the same list object the adapter holds, so it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<DeviceStatusModel> deviceList;//本页显示的设备
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private ProgressDialog mProgressDialogDownload;
	private AsyncGetDeviceList asyncGetDeviceList;
	private RefreshReceiver refreshReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		statusType = getIntent().getIntExtra("StatusType", 0);
		typeIdInt = globalvariablesp.getInt("LoginType", 0);
		// A user login (type 0) keys on UserID; any other type keys on DeviceID, so a device login
		// sees itself as the account.
		userIdInt = globalvariablesp.getInt(typeIdInt == 0 ? "UserID" : "DeviceID", -1);
		userStr = userIdInt + "" + typeIdInt;
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		deviceList = new ArrayList<DeviceStatusModel>();

		deviceListView = (ListView) findViewById(R.id.home_listview);
		deviceListAdapter = new DeviceListAdapter(this, deviceList);
		deviceListView.setAdapter(deviceListAdapter);
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDevice(HomeActivity.this, deviceList.get(position));
			}
		});

		// 本页是两层标签页里的子页，对话框挂在最外层的 MainTabhostActivity 上
		mProgressDialogDownload = new ProgressDialog(getParent().getParent());
		mProgressDialogDownload.setMessage(getString(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);

		// 标题栏刷新按钮发出此广播
		refreshReceiver = new RefreshReceiver();
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.thinkrace.NewGps2013_android_Baidu_OBD.activity.action.RefresHome"));
		// The first load starts immediately, so the spinner shows as soon as the page opens.
		download();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		// download() runs in onCreate, so the field is set here. cancel(true) makes AsyncTask skip
		// onPostExecute, which would otherwise touch this activity's views after destroy.
		asyncGetDeviceList.cancel(true);
		super.onDestroy();
	}

	/**
	 * Shows the spinner and starts a fresh task; doInBackground ignores its integer argument.
	 */
	private void download() {
		mProgressDialogDownload.show();
		asyncGetDeviceList = new AsyncGetDeviceList();
		asyncGetDeviceList.execute(0);
	}

	/**
	 * 存入所选设备并打开跟踪页（同 MapLocationActivity 的详细按钮）
	 */
	static void openDevice(Activity activity, DeviceStatusModel device) {
		SharedPreferences sp = activity.getSharedPreferences("globalvariable", MODE_PRIVATE);
		int typeIdInt = sp.getInt("LoginType", 0);
		// A user login stores the whole selection. A device login only updates the type, because
		// DeviceID already holds the logged-in device. Other types store only IsShowAcc.
		if (typeIdInt == 0) {
			sp.edit().putInt("DeviceID", device.id).putString("DeviceName", device.name)
					.putString("DeviceType", device.type).commit();
		} else if (typeIdInt == 1) {
			sp.edit().putString("DeviceType", device.type).commit();
		}
		// This is written for every login type; DeviceDetailActivity reads it to decide whether to
		// show the ACC row.
		sp.edit().putInt("IsShowAcc", device.isShowAcc).commit();
		Intent intent = new Intent(activity, TrackingTabhostActivity.class);
		intent.putExtra("ReturnType", "Home");
		activity.startActivity(intent);
	}

	// 在线：1 运动，2 静止，3 报警；离线：0 与 4
	static boolean isOnline(DeviceStatusModel device) {
		// Status 0, 4 or any other value counts as offline.
		return device.status == 1 || device.status == 2 || device.status == 3;
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			download();
		}
	}

	/**
	 * @function	下载设备列表存入SQLite，再按状态显示并发出各状态数量
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			DeviceDAL deviceDAL = new DeviceDAL();
			deviceDAL.getDeviceData(HomeActivity.this, userIdInt, typeIdInt, true);
			int state = deviceDAL.returnState();
			// Only state 0 touches the cache; on failure the old rows stay, and onPostExecute
			// shows them.
			if (state == 0) {
				// 三个页各自下载，存库时互斥
				synchronized (HomeActivity.class) {
					// Deleting before inserting makes the saved rows mirror the latest download,
					// so devices dropped by the server disappear.
					deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);
					ArrayList<DeviceStatusModel> downloadedList = deviceDAL.returnDeviceList();
					for (int i = 0; i < downloadedList.size(); i++) {
						deviceSQLiteDAL.addDevices(HomeActivity.this, downloadedList.get(i), userStr);
					}
				}
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialogDownload.dismiss();
			// 100 is reported as a network timeout; other non-zero codes are shown as CaseData
			// text.
			if (state == 100) {
				Toast.makeText(HomeActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
			} else if (state != 0) {
				Toast.makeText(HomeActivity.this, new CaseData().returnStr(HomeActivity.this, "state", state),
						Toast.LENGTH_SHORT).show();
			}
			// 下载失败时显示上次保存的设备
			ArrayList<DeviceStatusModel> storedList = deviceSQLiteDAL.getDeviceLocation(HomeActivity.this, userStr);
			// Counts cover the whole stored list, not just this page's devices, so every page
			// broadcasts the same totals.
			int online = 0;
			deviceList.clear();
			for (DeviceStatusModel device : storedList) {
				if (isOnline(device)) {
					online++;
				}
				// Type 0 keeps every device. Type 1 keeps devices where true equals isOnline. Any
				// other type keeps offline ones, e.g. a status 2 device on page 2 gives false ==
				// true, which is false, so it is dropped.
				if (statusType == 0 || (statusType == 1) == isOnline(device)) {
					deviceList.add(device);
				}
			}
			deviceListAdapter.notifyDataSetChanged();
			Intent intent = new Intent("com.thinkrace.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
			intent.putExtra("all", storedList.size());
			intent.putExtra("online", online);
			// Offline is the remainder, so the three counts always add up: all = online + outline.
			intent.putExtra("outline", storedList.size() - online);
			sendBroadcast(intent);
		}
	}

	/**
	 * 设备列表适配器（SearchActivity 共用）
	 */
	static class DeviceListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<DeviceStatusModel> list;
		private CaseData caseData = new CaseData();

		DeviceListAdapter(Context context, ArrayList<DeviceStatusModel> list) {
			mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the ID; the list has no stable IDs.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeviceItemView holder;
			// Rows are recycled: a new row is inflated and its views are cached in the tag, and
			// reused rows fetch that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.devicelist_item, parent, false);
				holder = new DeviceItemView();
				holder.icon = (ImageView) convertView.findViewById(R.id.deviceIcon);
				holder.name = (TextView) convertView.findViewById(R.id.deviceName);
				holder.status = (TextView) convertView.findViewById(R.id.deviceStatus);
				convertView.setTag(holder);
			} else {
				holder = (DeviceItemView) convertView.getTag();
			}
			DeviceStatusModel device = list.get(position);
			holder.icon.setImageResource(caseData.returnManyCarIconInt(mContext, "icon", "status", device.icon, device.status));
			holder.name.setText(device.name);
			holder.status.setText(caseData.returnStr(mContext, "status", device.status));
			return convertView;
		}
	}

	static class DeviceItemView {
		ImageView icon;
		TextView name;
		TextView status;
	}
}
