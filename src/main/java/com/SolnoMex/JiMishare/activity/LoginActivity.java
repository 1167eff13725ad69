/*
 * Signs a user in either by account (LoginType 0) or by the second mode (LoginType 1), as chosen
 * by the launching intent, and opens MainTabhostActivity on success. A login starts from the
 * button or from an auto-login while the screen is created. Either way, the trimmed fields go into
 * accountStr and passwordStr, and AsyncLogin runs Login2DAL off the UI thread and handles the
 * result on it. MY_GPS_UserInfo keeps the remember and auto-login choices and the credentials for
 * type 0 only. globalvariable receives the signed-in ID, time zone and password.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.Login2DAL;
import com.SolnoMex.JiMishare.model.DeviceInfoModel;
import com.SolnoMex.JiMishare.model.UserInfoModel;
import com.SolnoMex.JiMishare.util.CaseData;
import com.SolnoMex.JiMishare.util.Check;

public class LoginActivity extends Activity {

	private EditText account;

	private EditText password;

	private Intent intent;

	private Button loginBtn;

	private UserInfoModel userInfo;

	private DeviceInfoModel deviceInfo;

	private AsyncLogin asyncLogin;

	private String accountStr;

	private String passwordStr;

	/**
	 * Remember flag, shared by the remember text and its image and also set by LoadUserData when
	 * saved credentials are found.
	 */
	private boolean isChecked = false;

	private boolean isAuto = false;

	private ImageView loginRemember, loginAuto;

	private TextView rememberText, autoText;

	private CaseData caseState;

	private String toastStr;

	private Login2DAL login2dal;

	private SharedPreferences sp, globalvariablesp;

	private final String PREFS_NAME = "MY_GPS_UserInfo";

	private Resources res;

	/**
	 * 0 or 1 from the "LoginType" extra; it decides whether preferences are used here and whether
	 * the register link shows, and it is passed to Login2DAL.
	 */
	private int loginType = 0;

	private ProgressDialog mProgressDialogSend;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginlayout);
		globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		res = getResources();
		loginType = getIntent().getIntExtra("LoginType", 0);
		login2dal = new Login2DAL();
		// An AsyncTask can execute only once, so each login creates a fresh AsyncLogin; this first
		// instance only gives the cancel listener a target before any login.
		asyncLogin = new AsyncLogin();
		account = (EditText) findViewById(R.id.login_account);
		password = (EditText) findViewById(R.id.login_password);

		/*添加进度条*/
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage((String) res
				.getText(R.string.app_dialog_logining));
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// The field is read at cancel time, so this stops the most recent task; a
						// cancelled AsyncTask runs onCancelled instead of onPostExecute, so no
						// navigation or toast follows.
						asyncLogin.cancel(true);
					}
				});
		autoText = (TextView) findViewById(R.id.autologin_text);
		autoText.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text and the image share isAuto, so tapping either one flips the same state
				// and the same image.
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});
		loginAuto = (ImageView) findViewById(R.id.login_autologin_imageview);
		loginAuto.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAuto) {
					loginAuto.setBackgroundResource(R.drawable.login_kong);
					isAuto = false;
				} else {
					loginAuto.setBackgroundResource(R.drawable.login_gou);
					isAuto = true;
				}
			}
		});

		rememberText = (TextView) findViewById(R.id.remember_text);
		rememberText.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;

				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;

				}
			}
		});
		loginRemember = (ImageView) findViewById(R.id.login_remember_imageview);
		loginRemember.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChecked) {
					loginRemember.setBackgroundResource(R.drawable.login_kong);
					isChecked = false;

				} else {
					loginRemember.setBackgroundResource(R.drawable.login_gou);
					isChecked = true;

				}
			}
		});

		// 加载用户信息
		LoadUserData(loginType);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With no connection, the tap does nothing and shows no message.
					if (Check.isConnecting(LoginActivity.this)) {
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						if (accountStr.equals("") || passwordStr.equals("")) {
							Toast.makeText(LoginActivity.this,
									R.string.warming_account_password_null,
									Toast.LENGTH_SHORT).show();

						} else {
							sp = getSharedPreferences(PREFS_NAME,
									Activity.MODE_PRIVATE);
							// Only account logins (type 0) touch saved data. Unticking remember
							// clears the credentials and stores loginType 0, which
							// LoginTabhostActivity reads to pick its opening tab.
							if (!isChecked) {
								if (loginType == 0) {
									sp.edit()
											.putString("userAccount", "")
											.putString("userPassword_Account",
													"")
											.putBoolean("isSave", isChecked)
											.putBoolean("isAuto", isAuto)
											.putInt("loginType", 0).commit();
								}
							} else {
								// When ticked, the trimmed account and password are stored with
								// both flags, and loginType is left unchanged.
								if (loginType == 0) {
									sp.edit()
											.putString("userAccount",
													accountStr)
											.putString("userPassword_Account",
													passwordStr)
											.putBoolean("isSave", isChecked)
											.putBoolean("isAuto", isAuto)
											.commit();
								}
							}
							// Preferences are written before the task starts, so the remember and
							// auto choices persist even if the login then fails.
							mProgressDialogSend.show();
							asyncLogin = new AsyncLogin();
							asyncLogin.execute(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (loginType == 1)
			findViewById(R.id.login_register).setVisibility(View.GONE);
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), 0);
			}
		});
	}

	/**
	 * Refills the form from MY_GPS_UserInfo, but only for type 0 and only when isSave is true. It
	 * sets the checkbox images and may show the progress dialog, so onCreate must call it after
	 * those exist. Example: with account "a" and an empty password saved, both fields are filled
	 * and remember is ticked, because one of the two values is non-empty.
	 */
	private void LoadUserData(int loginTypeInt) {
		if (loginTypeInt == 0) {
			try {
				sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
				sp.getString("url", "");
				if (sp.getBoolean("isSave", false)) {
					String userName = sp.getString("userAccount", "");
					String userPassword = sp.getString("userPassword_Account",
							"");
					if (!"".equals(userName) || !"".equals(userPassword)) {
						account.setText(userName);
						password.setText(userPassword);
						loginRemember
								.setBackgroundResource(R.drawable.login_gou);
						isChecked = true;
					}

					// Auto-login starts the task at once with whatever the fields now hold, and it
					// skips the connection and empty-field checks that the button makes.
					if (sp.getBoolean("isAuto", false)) {
						loginAuto.setBackgroundResource(R.drawable.login_gou);
						isAuto = true;
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend.show();
						asyncLogin = new AsyncLogin();
						asyncLogin.execute(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result fills both fields from the UserName and Password extras, whatever the
		// request code; the user still has to tap login.
		if (resultCode == RESULT_OK) {
			account.setText(data.getExtras().getString("UserName"));
			password.setText(data.getExtras().getString("Password"));
		}
	}

	/**
	 * The task returns Login2DAL's state from the worker thread, and onPostExecute reads the
	 * models from that same login2dal instance, so nothing may replace that instance in between.
	 */
	class AsyncLogin extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			login2dal = new Login2DAL();
			login2dal.getLoginData(LoginActivity.this,accountStr, passwordStr,
					loginType);
			return login2dal.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// 0 opens the main screen, 100 shows the timeout text, and CaseData.returnStr turns
			// any other code into a message.
			if (state == 0) {
				// This type comes from Login2DAL's result, not from this screen's loginType. It
				// picks whether a user ID or a device ID is stored under the LoginType key that
				// MainTabhostActivity reads.
				int LoginType = login2dal.returnLoginType();
				if (LoginType == 0) {
					userInfo = login2dal.returnUserModel();
					globalvariablesp.edit().putInt("UserID", userInfo.userID)
							.putInt("LoginType", LoginType)
							.putString("TimeZone", userInfo.timeZone)
							.putString("Password", passwordStr).commit();
				} else if (LoginType == 1) {
					deviceInfo = login2dal.returnDeviceModel();
					globalvariablesp.edit().putInt("DeviceID", deviceInfo.deviceID)
							.putInt("LoginType", LoginType)
							.putString("TimeZone", deviceInfo.timeZone)
							.putString("DeviceName", deviceInfo.deviceName)
							.putString("Password", passwordStr).commit();
				}
				intent = new Intent();
				intent.setClass(LoginActivity.this, MainTabhostActivity.class);
				startActivity(intent);
				finish();
			} else if (state == 100) {
				Toast.makeText(LoginActivity.this, R.string.Internet_Time_out,
						Toast.LENGTH_SHORT).show();
			}
			else {
				caseState = new CaseData();
				toastStr = caseState.returnStr(LoginActivity.this, "state",
						state);
				Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_SHORT)
						.show();
			}
			// This runs on every branch, so the spinner closes after success and failure alike.
			mProgressDialogSend.dismiss();
		}

	}
}
