/*
 * Handles password change, binding a device by IMEI, and checking for a newer app version. Each
 * button gathers input in a dialog, stores it in fields, and calls execute with an order code.
 * AsyncMore reads those fields on its worker thread, calls the matching DAL, and returns an
 * integer that onPostExecute interprets per order. Dialogs are built on the parent activity when
 * the screen is hosted in a tab.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.AddDeviceToUserDAL;
import com.SolnoMex.JiMishare.logic.ChangeDevicePasswordDAL;
import com.SolnoMex.JiMishare.logic.ChangePasswordDAL;
import com.SolnoMex.JiMishare.logic.UpdateDAL;
import com.SolnoMex.JiMishare.util.CaseData;

//更多：修改密码（用户或设备）、添加设备（用户登录）、检查版本
public class MoreActivity extends Activity {
	private TextView tittleTxt;
	private Button changePasswordBtn, addDeviceBtn, checkVersionBtn;
	private SharedPreferences globalvariablesp;
	private Context dialogContext;
	private ProgressDialog mProgressDialogSend;
	private AsyncMore asyncMore;
	private int loginType;
	/**
	 * The dialog handlers write these just before execute, and AsyncMore reads them on its worker
	 * thread.
	 */
	private String oldPasswordStr, newPasswordStr, imeiStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		loginType = globalvariablesp.getInt("LoginType", 0);
		// 标签页里的子界面，对话框建在父界面上
		dialogContext = getParent() != null ? getParent() : this;

		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.app_more);
		tittleTxt.setVisibility(View.VISIBLE);
		changePasswordBtn = (Button) findViewById(R.id.more_changepassword);
		addDeviceBtn = (Button) findViewById(R.id.more_adddevice);
		checkVersionBtn = (Button) findViewById(R.id.more_checkversion);
		// A device login cannot bind devices, so the button is hidden; password change then takes
		// the device path.
		if (loginType == 1) {
			addDeviceBtn.setVisibility(View.GONE);
		}

		mProgressDialogSend = new ProgressDialog(dialogContext);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// execute assigns asyncMore before showing this dialog, so it is set whenever a
				// cancel can happen.
				asyncMore.cancel(true);
			}
		});

		changePasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = View.inflate(MoreActivity.this, R.layout.changepassword, null);
				new AlertDialog.Builder(dialogContext).setTitle(R.string.more_changepassword).setView(view)
						.setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								oldPasswordStr = ((EditText) view.findViewById(R.id.oldPasswordEdi)).getText().toString().trim();
								newPasswordStr = ((EditText) view.findViewById(R.id.newPasswordEdi)).getText().toString().trim();
								// Both values are trimmed first, so whitespace-only input counts
								// as empty and nothing is sent.
								if (oldPasswordStr.length() == 0 || newPasswordStr.length() == 0) {
									Toast.makeText(MoreActivity.this, R.string.orderSet_PwdEmpty, Toast.LENGTH_SHORT).show();
								} else {
									execute(1);
								}
							}
						}).setNegativeButton(R.string.app_cancel, null).create().show();
			}
		});
		addDeviceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText imeiEdi = new EditText(MoreActivity.this);
				new AlertDialog.Builder(dialogContext).setTitle(R.string.more_adddevice).setView(imeiEdi)
						.setPositiveButton(R.string.app_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								imeiStr = imeiEdi.getText().toString().trim();
								if (imeiStr.length() == 0) {
									Toast.makeText(MoreActivity.this, R.string.more_imei_null, Toast.LENGTH_SHORT).show();
								} else {
									execute(2);
								}
							}
						}).setNegativeButton(R.string.app_cancel, null).create().show();
			}
		});
		checkVersionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execute(3);
			}
		});
	}

	/**
	 * The order picks the action (1 password, 2 add device, 3 version); the task starts before the
	 * spinner is shown.
	 */
	private void execute(int order) {
		asyncMore = new AsyncMore();
		asyncMore.execute(order);
		mProgressDialogSend.show();
	}

	// 1 修改密码，2 添加设备，3 检查版本；返回状态码（版本为服务器版本号，"1.0" 为 100，0 为失败）
	class AsyncMore extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Stored from the task's parameter so onPostExecute knows how to read the returned
		 * integer; AsyncTask runs doInBackground before onPostExecute.
		 */
		private int order;

		@Override
		protected Integer doInBackground(Integer... params) {
			order = params[0];
			// A device login changes the password keyed by DeviceID; any other login changes the
			// user password keyed by UserID.
			if (order == 1 && loginType == 1) {
				ChangeDevicePasswordDAL changeDevicePasswordDAL = new ChangeDevicePasswordDAL();
				changeDevicePasswordDAL.getChangeDevicePasswordData(MoreActivity.this,
						globalvariablesp.getInt("DeviceID", -1), oldPasswordStr, newPasswordStr);
				return changeDevicePasswordDAL.returnState();
			} else if (order == 1) {
				ChangePasswordDAL changePasswordDAL = new ChangePasswordDAL();
				changePasswordDAL.getChangePasswordData(MoreActivity.this, globalvariablesp.getInt("UserID", -1),
						oldPasswordStr, newPasswordStr);
				return changePasswordDAL.returnState();
			} else if (order == 2) {
				AddDeviceToUserDAL addDeviceToUserDAL = new AddDeviceToUserDAL();
				addDeviceToUserDAL.getAddDeviceToUserData(MoreActivity.this, globalvariablesp.getInt("UserID", -1), imeiStr);
				return addDeviceToUserDAL.returnState();
			}
			// Any order other than 1 or 2 falls through to the version check.
			UpdateDAL updateDAL = new UpdateDAL();
			updateDAL.getVersionData(MoreActivity.this);
			return updateDAL.returnVersion();
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialogSend.dismiss();
			if (order == 3) {
				int versionCode = 0;
				// If the lookup throws, versionCode stays 0, so any non-zero server version is
				// reported as new.
				try {
					versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (Exception e) {
				}
				// For order 3, 0 means no version could be read. E.g. server 3 with installed 2
				// reports a newer version, and server 2 with installed 2 reports latest.
				if (state == 0) {
					Toast.makeText(MoreActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
				} else if (state > versionCode) {
					Toast.makeText(MoreActivity.this, R.string.more_version_new, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MoreActivity.this, R.string.more_version_latest, Toast.LENGTH_SHORT).show();
				}
			} else if (state == 0) {
				if (order == 1) {
					// Only a successful password change rewrites the saved Password, so later
					// reads of it get the new value.
					globalvariablesp.edit().putString("Password", newPasswordStr).commit();
				}
				Toast.makeText(MoreActivity.this, R.string.more_success, Toast.LENGTH_SHORT).show();
			} else if (state == 100) {
				Toast.makeText(MoreActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MoreActivity.this, new CaseData().returnStr(MoreActivity.this, "state", state),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
