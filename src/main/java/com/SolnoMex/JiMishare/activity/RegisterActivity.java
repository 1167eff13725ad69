/*
 * Registration form that submits a user account together with one device's IMEI, SIM and contact
 * details. The button checks the login name and password, starts AsyncRegister and shows a
 * cancellable spinner. The task sends every field through UserRegisteredDAL and returns a state
 * code. On state 0 the activity finishes with RESULT_OK and puts the submitted credentials in the
 * result intent.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.UserRegisteredDAL;
import com.SolnoMex.JiMishare.util.CaseData;

//注册用户（连同一台设备）；成功后把登录名和密码返回给登录界面
public class RegisterActivity extends Activity {
	private EditText userNameEdi, loginNameEdi, passwordEdi, imeiEdi, simEdi, contactEdi, phoneEdi;
	private Button registerBtn;
	private ImageView backBtn;
	private TextView tittleTxt;
	private ProgressDialog mProgressDialogSend;
	private AsyncRegister asyncRegister;
	/**
	 * Captured and trimmed on click; the same values are later returned to the caller, so they
	 * match what was submitted.
	 */
	private String loginNameStr, passwordStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleTxt.setText(R.string.register_title);
		tittleTxt.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userNameEdi = (EditText) findViewById(R.id.register_username);
		loginNameEdi = (EditText) findViewById(R.id.register_loginname);
		passwordEdi = (EditText) findViewById(R.id.register_password);
		imeiEdi = (EditText) findViewById(R.id.register_imei);
		simEdi = (EditText) findViewById(R.id.register_sim);
		contactEdi = (EditText) findViewById(R.id.register_contact);
		phoneEdi = (EditText) findViewById(R.id.register_phone);

		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// The click handler assigns asyncRegister before showing this dialog, so it is set
				// when cancel fires.
				asyncRegister.cancel(true);
			}
		});

		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginNameStr = loginNameEdi.getText().toString().trim();
				passwordStr = passwordEdi.getText().toString().trim();
				// Only these two fields are required; the others may be empty and are sent as
				// empty strings.
				if (loginNameStr.equals("") || passwordStr.equals("")) {
					Toast.makeText(RegisterActivity.this, R.string.warming_account_password_null, Toast.LENGTH_SHORT).show();
				} else {
					asyncRegister = new AsyncRegister();
					asyncRegister.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	class AsyncRegister extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			UserRegisteredDAL userRegisteredDAL = new UserRegisteredDAL();
			// The remaining fields are read from the views on the worker thread when the task
			// runs, unlike login name and password, which were captured on click.
			userRegisteredDAL.getUserRegisteredData(RegisterActivity.this, userNameEdi.getText().toString().trim(),
					loginNameStr, passwordStr, imeiEdi.getText().toString().trim(), simEdi.getText().toString().trim(),
					contactEdi.getText().toString().trim(), phoneEdi.getText().toString().trim());
			return userRegisteredDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialogSend.dismiss();
			// The extras use the keys UserName and Password; the caller receives them through
			// onActivityResult.
			if (state == 0) {
				Intent intent = new Intent();
				intent.putExtra("UserName", loginNameStr);
				intent.putExtra("Password", passwordStr);
				setResult(RESULT_OK, intent);
				finish();
			} else if (state == 100) {
				Toast.makeText(RegisterActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, new CaseData().returnStr(RegisterActivity.this, "state", state),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
