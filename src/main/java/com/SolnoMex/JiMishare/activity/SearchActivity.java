/*
 * Filters the logged-in account's devices saved in SQLite by name as the user types. The list is
 * loaded once in onCreate and copied into resultList, which the shared HomeActivity adapter
 * displays. Every text change rebuilds resultList in place. Tapping a result opens the device
 * through HomeActivity.openDevice, as the device list does.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeviceSQLiteDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @function		按名称查找已保存的设备
 */
public class SearchActivity extends Activity {
	private EditText searchEdit;
	private ListView searchListView;
	private ArrayList<DeviceStatusModel> storedList;//已保存的设备
	private ArrayList<DeviceStatusModel> resultList;//名称含有输入文字的设备
	private HomeActivity.DeviceListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		int typeIdInt = globalvariablesp.getInt("LoginType", 0);
		// This is the same account key HomeActivity uses, so it reads the rows saved by the last
		// device list download.
		String userStr = globalvariablesp.getInt(typeIdInt == 0 ? "UserID" : "DeviceID", -1) + "" + typeIdInt;
		storedList = new DeviceSQLiteDAL().getDeviceLocation(this, userStr);
		// A copy is made so clearing the results never empties storedList; before any typing,
		// every device is shown.
		resultList = new ArrayList<DeviceStatusModel>(storedList);

		TextView tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_search);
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

		searchListView = (ListView) findViewById(R.id.search_listview);
		adapter = new HomeActivity.DeviceListAdapter(this, resultList);
		searchListView.setAdapter(adapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeActivity.openDevice(SearchActivity.this, resultList.get(position));
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Matching is trimmed and case-insensitive; Locale.ROOT avoids locale-specific
				// case rules. An empty key matches every name, since contains("") is true, so
				// clearing the box restores the full list.
				String key = s.toString().trim().toLowerCase(Locale.ROOT);
				// Cleared in place because the adapter holds this same list object.
				resultList.clear();
				for (DeviceStatusModel device : storedList) {
					if (device.name.toLowerCase(Locale.ROOT).contains(key)) {
						resultList.add(device);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
