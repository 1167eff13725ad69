/*
 * Sends up to three family numbers to the selected device and shows the device's reply. Confirm
 * validates the fields, then AsyncSendOrder submits them through FamilyNumberDAL. Any reply that
 * is not a known error is taken as a command ID and handed to AsyncGetResponse. That task polls
 * GetResponseDAL until the device answers, a request fails, or the attempts run out. One progress
 * dialog stays up across both tasks, and cancelling it cancels whichever exist.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.FamilyNumberDAL;
import com.SolnoMex.JiMishare.logic.GetResponseDAL;

// 亲情号码设置界面（GT300），下发方式同 SetSOSNumberActivity 的添加SOS号码
public class SetFamilyNumberActivity extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private EditText edittext1, edittext2, edittext3;
	private Button confirm;
	private ProgressDialog mProgressDialogSend;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private FamilyNumberDAL familyNumberDAL;
	private GetResponseDAL getResponseDAL;
	/**
	 * The numbers default to empty strings; commandID is set by AsyncSendOrder before polling
	 * starts.
	 */
	private String commandID, number1 = "", number2 = "", number3 = "";
	private int deviceIDInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setfamilynumber);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		familyNumberDAL = new FamilyNumberDAL();
		getResponseDAL = new GetResponseDAL();

		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.orderSeet_FamilyNo);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext1 = (EditText) findViewById(R.id.familynumber1);
		edittext2 = (EditText) findViewById(R.id.familynumber2);
		edittext3 = (EditText) findViewById(R.id.familynumber3);

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Either task may not have been created yet, hence the null checks.
				if (asyncSendOrder != null) {
					asyncSendOrder.cancel(true);
				}
				if (asyncGetResponse != null) {
					asyncGetResponse.cancel(true);
				}
			}
		});

		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number1 = edittext1.getText().toString().trim();
				number2 = edittext2.getText().toString().trim();
				number3 = edittext3.getText().toString().trim();
				// 同添加SOS号码：至少填一个，填了的不少于3位
				if (number1.length() == 0 && number2.length() == 0 && number3.length() == 0) {
					Toast.makeText(context, R.string.sosSet_Empty, Toast.LENGTH_SHORT).show();
				} else if ((number1.length() != 0 && number1.length() < 3)
						|| (number2.length() != 0 && number2.length() < 3)
						|| (number3.length() != 0 && number3.length() < 3)) {
					Toast.makeText(context, R.string.sosSet_UnCorrect, Toast.LENGTH_SHORT).show();
				} else {
					// E.g. "12" in any field is rejected as too short, while "120" with two empty
					// fields passes; empty fields are sent as "".
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(0);
					mProgressDialogSend.show();
				}
			}
		});
	}

	// 显示设备返回的内容
	private void AlertDialogResponseContent(String responseContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(responseContent);
		builder.setPositiveButton(R.string.app_confirm, null);
		builder.create().show();
	}

	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// If the DAL throws, the result stays "Error", which onPostExecute reports as a
			// timeout.
			String result = "Error";
			try {
				familyNumberDAL.familyNumberSet(context, deviceIDInt, number1, number2, number3);
				result = familyNumberDAL.returnStateStr(context);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			// These exact replies end the flow, and their raw text is shown to the user.
			if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid")
					|| resultStr.trim().equals("No return")) {
				AlertDialogResponseContent(resultStr);
				mProgressDialogSend.dismiss();
			} else if (resultStr.trim().equals("Error")) {
				AlertDialogResponseContent(getString(R.string.Internet_Time_out));
				mProgressDialogSend.dismiss();
			} else {
				// 其余为指令ID，轮询设备返回
				commandID = resultStr;
				// Any other reply, even an empty one, becomes the command ID, and the dialog stays
				// open while polling.
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(0);
			}
		}
	}

	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			// 查询12次，每5秒一次，共1分钟
			for (int i = 1; i <= 12; i++) {
				// Reset on each attempt so a throwing call reads as "Error".
				result = "Error";
				try {
					getResponseDAL.getResponse(context, commandID);
					result = getResponseDAL.returnStateStr(context);
				} catch (Exception e) {
				}
				// A failed request stops polling with the timeout text. A non-empty reply stops it
				// with that reply. An empty reply means no answer yet, so the loop waits and tries
				// again.
				if ("Error".equals(result.trim())) {
					result = getString(R.string.Internet_Time_out);
					break;
				} else if (result.trim().length() > 0) {
					break;
				}
				try {
					// cancel(true) interrupts this sleep, which ends the loop early.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					return "";
				}
			}
			// After 12 empty replies the result is still empty.
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			// An empty result means the device never answered, which is reported with the
			// nodevicereturn message.
			if (resultStr.trim().length() > 0) {
				AlertDialogResponseContent(resultStr);
			} else {
				AlertDialogResponseContent(getString(R.string.nodevicereturn));
			}
			mProgressDialogSend.dismiss();
		}
	}
}
