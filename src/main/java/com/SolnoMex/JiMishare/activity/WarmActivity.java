/*
 * Shows the alarm list. onCreate wires the list and a cancelable spinner, then starts
 * AsyncGetWarmList. That task fetches alarms off the UI thread through GetWarmListDAL; back on the
 * UI thread it either swaps the fetched list into warmList or shows a toast. WarmListAdapter
 * always reads the warmList field, so replacing that reference and calling notifyDataSetChanged is
 * enough to redraw. Tapping a row passes that alarm's exception ID and address to
 * WarmLocationActivity.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.GetWarmListDAL;
import com.SolnoMex.JiMishare.model.WarmModel;
import com.SolnoMex.JiMishare.util.CaseData;

import java.util.ArrayList;

//报警列表（主界面的报警标签页）；Type 1 为设备登录，只列该设备的报警
public class WarmActivity extends Activity {
	private TextView tittleTxt;
	private ListView warmListView;
	private WarmListAdapter warmListAdapter;
	/**
	 * Starts empty, so the adapter reports zero rows until a fetch succeeds; on success the field
	 * is replaced by the parsed list, not filled.
	 */
	private ArrayList<WarmModel> warmList = new ArrayList<WarmModel>();
	private GetWarmListDAL getWarmListDAL;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogDownload;
	/**
	 * Kept as a field so the dialog's cancel listener can reach and cancel the running fetch.
	 */
	private AsyncGetWarmList asyncGetWarmList;
	/**
	 * Read from the launching Intent's "Type" extra, 0 when absent; only the value 1 selects the
	 * per-device query.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		type = getIntent().getIntExtra("Type", 0);

		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_warning);
		tittleTxt.setVisibility(View.VISIBLE);

		warmListView = (ListView) findViewById(R.id.warmListView);
		warmListAdapter = new WarmListAdapter();
		warmListView.setAdapter(warmListAdapter);
		// 点击一条报警，在地图上显示其位置；地址为空时由 WarmLocationActivity 查询
		warmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WarmModel warm = warmList.get(position);
				Intent intent = new Intent(WarmActivity.this, WarmLocationActivity.class);
				intent.putExtra("ExceptionID", warm.exceptionID);
				// A null address is sent as an empty string, so the receiving screen always gets a
				// non-null extra.
				intent.putExtra("Adress", warm.address == null ? "" : warm.address);
				startActivity(intent);
			}
		});

		// 标签页里的子界面，对话框建在父界面上（同 MapLocationActivity）
		mProgressDialogDownload = new ProgressDialog(getParent() != null ? getParent() : this);
		mProgressDialogDownload.setMessage(getString(R.string.app_dialog_getdata));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		// Back-press or touching outside cancels the task with interruption; AsyncTask then skips
		// onPostExecute, so the list stays as it was.
		mProgressDialogDownload.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncGetWarmList.cancel(true);
			}
		});
		asyncGetWarmList = new AsyncGetWarmList();
		// The task starts before the dialog is shown, but onPostExecute runs on the UI thread only
		// after onCreate returns, so it cannot dismiss the dialog before show runs.
		asyncGetWarmList.execute(0);
		mProgressDialogDownload.show();
	}

	class AsyncGetWarmList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs on a worker thread; the DAL is stored in the outer field so onPostExecute can
			// read the parsed list from the same instance.
			getWarmListDAL = new GetWarmListDAL();
			// A missing preference key yields -1 as the ID sent to the server.
			if (type == 1) {
				getWarmListDAL.getWarmListData(WarmActivity.this, globalvariablesp.getInt("DeviceID", -1), 1);
			} else {
				getWarmListDAL.getWarmListData(WarmActivity.this, globalvariablesp.getInt("UserID", -1), 0);
			}
			return getWarmListDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// 0 is success, 100 is the DAL's own code for a failed web-service call, and any other
			// code becomes a message through CaseData.
			if (state == 0) {
				warmList = getWarmListDAL.returnWarmList();
				warmListAdapter.notifyDataSetChanged();
			} else if (state == 100) {
				Toast.makeText(WarmActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WarmActivity.this, new CaseData().returnStr(WarmActivity.this, "state", state),
						Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, success or error.
			mProgressDialogDownload.dismiss();
		}
	}

	/**
	 * getCount and getView index into whatever list the warmList field holds at call time.
	 */
	private class WarmListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return warmList.size();
		}

		@Override
		public Object getItem(int position) {
			return warmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are list positions, not alarm IDs.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; all four text fields are set below, so text from a
			// previous row never stays visible.
			if (convertView == null) {
				convertView = LayoutInflater.from(WarmActivity.this).inflate(R.layout.warmlistitem, null);
			}
			WarmModel warm = warmList.get(position);
			((TextView) convertView.findViewById(R.id.warmDeviceName)).setText(warm.deviceName);
			((TextView) convertView.findViewById(R.id.warmType)).setText(warm.warmType);
			((TextView) convertView.findViewById(R.id.warmTime)).setText(warm.time);
			((TextView) convertView.findViewById(R.id.warmAddress)).setText(warm.address);
			return convertView;
		}
	}
}
