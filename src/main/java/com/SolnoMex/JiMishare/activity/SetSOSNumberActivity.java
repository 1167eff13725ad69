/*
 * Shows the SOS-number commands for the device whose ID and type are read from the
 * "globalvariable" preferences, and sends the chosen command to it. Tapping a list row opens a
 * popup form; confirming it stores the typed numbers or checked slot digits in activity fields and
 * starts AsyncSendOrder, whose background call reads those same fields. Its result is either a
 * failure text, shown in an info-only popup, or a command ID kept in commandID, which
 * AsyncGetResponse then polls until the device's reply arrives or the attempts run out. A shared
 * progress dialog covers both tasks, and cancelling it cancels them.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.GetResponseDAL;
import com.SolnoMex.JiMishare.logic.SOSNumberAddDAL;
import com.SolnoMex.JiMishare.logic.SOSNumberDelDAL;
import com.SolnoMex.JiMishare.logic.SOSQueryDAL;
import com.SolnoMex.JiMishare.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// SOS指令下发界面
public class SetSOSNumberActivity extends Activity{
	/**
	 * Row labels for the command list; parallel to icon, so index i of each describes the same
	 * row.
	 */
	private List<String> data;
	private List<Integer> icon;
	/**
	 * Indexed in step with listText: 0 is add, 1 is delete, 2 is query.
	 */
	private static int[] listIcon = { R.drawable.sosadd_old,
			R.drawable.sosdelect_old, R.drawable.sossearch_old };
	private static int[] listText = { R.string.sosSet_add,
			R.string.sosSet_Delete, R.string.sosSet_Query };
	private AppData appData;
	private Context context;
	private Resources res;
	private SharedPreferences globalvariablesp;
	/**
	 * Command ID returned by a send task; AsyncGetResponse reads it to poll for the device's
	 * reply, so it must be set before that task starts.
	 */
	private String commandID;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt;
	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	private ProgressDialog mProgressDialogSend;
	private Dialog dialog;
	/**
	 * number1..number4 hold the trimmed numbers typed into the add form; number11..number44 hold
	 * "1".."4" when the matching delete checkbox is checked and "" otherwise.
	 */
	private String deviceType, number1 = "", number2 = "", number3 = "", number4 = "", number11 = "", number22 = "",
			number33 = "", number44 = "";
	private int deviceIDInt;
	/**
	 * Holds only the most recently shown popup; the confirm and cancel listeners dismiss whichever
	 * popup this field points at.
	 */
	private PopupWindow popupWindow;
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSNumberDelDAL sosNumberDelDAL;
	private SOSQueryDAL sosQueryDAL;
	private GetResponseDAL getResponseDAL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		context = this;
		// Must be set before init(), which reads DeviceID and DeviceType from these preferences.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		checkingListAdapter = new CheckingListAdapter();
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosNumberDelDAL = new SOSNumberDelDAL();
		sosQueryDAL = new SOSQueryDAL();
		getResponseDAL = new GetResponseDAL();
		res = this.getResources();
		// init() finds the views and loads deviceType, which setListener() and getData() both
		// need, so this order is required.
		init();
		setListener();
		getData();

		// The adapter reads data lazily through getCount, so getData() has to have filled data
		// before the list is attached.
		checkingListView.setAdapter(checkingListAdapter);

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// cancel(true) interrupts a task's background thread; AsyncGetResponse treats that as a
		// stop signal, and a cancelled AsyncTask runs onCancelled instead of onPostExecute, so no
		// result popup follows.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (asyncSendOrder != null) {
					asyncSendOrder.cancel(true);
				}
				if (asyncGetResponse != null) {
					asyncGetResponse.cancel(true);
				}
			}
		});

		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions beyond the rows built by getData; row 2 exists only for
				// the device types given three rows there.
				if (position <= data.size() - 1) {
					switch (position) {
					case 0:
						popoFilterMenu(getString(R.string.sosSet_PopTitle), 1);
						break;
					case 1:
						popoFilterMenu(getString(R.string.sosSet_DeleteNumber), 2);
						break;
					case 2:
						popoFilterMenu("您确定要下发查询SOS号码指令吗", 3);
						break;
					}
				}
			}
		});

	}

	/**
	 * Builds and shows the popup form for one command; mark picks the mode: 1 add, 2 delete, 3
	 * query, and 100 an info-only popup whose text is the title and whose confirm just closes it.
	 */
	private void popoFilterMenu(String titleText, int mark) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.sosnumberview, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		final EditText edittext1 = (EditText) menuView.findViewById(R.id.sosnumber1);
		final EditText edittext2 = (EditText) menuView.findViewById(R.id.sosnumber2);
		final EditText edittext3 = (EditText) menuView.findViewById(R.id.sosnumber3);
		final EditText edittext4 = (EditText) menuView.findViewById(R.id.sosnumber4);
		CheckBox delectnumber1 = (CheckBox) menuView.findViewById(R.id.delnumber1);
		CheckBox delectnumber2 = (CheckBox) menuView.findViewById(R.id.delnumber2);
		CheckBox delectnumber3 = (CheckBox) menuView.findViewById(R.id.delnumber3);
		CheckBox delectnumber4 = (CheckBox) menuView.findViewById(R.id.delnumber4);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		titleTxt.setText(titleText);
		// For the listed device types the fourth number box is hidden, leaving three slots to
		// fill.
		if (mark == 1) { // 添加SOS号码
			if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
					|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")
					|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
					|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M")
					|| deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")
					|| deviceType.trim().equals("GT05") || deviceType.trim().equals("GT220")
					|| deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300")
					|| deviceType.trim().equals("GT12") || deviceType.trim().equals("GT500")
					|| deviceType.trim().equals("JM01") || deviceType.trim().equals("JV100")
					|| deviceType.trim().equals("JV200") || deviceType.trim().equals("JV03")
					|| deviceType.trim().equals("JI03") || deviceType.trim().equals("JI06")
					|| deviceType.trim().equals("JI09")) {
				edittext4.setVisibility(View.GONE);
			}
		} else if (mark == 3) { // 查询
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
		} else if (mark == 2) { // 删除SOS号码
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
			// Listed device types get three delete checkboxes and all others get four; with the
			// "DeviceType" default from init(), which matches no listed type, all four are shown.
			if (!(deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
					|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")
					|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
					|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M")
					|| deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")
					|| deviceType.trim().equals("GT05") || deviceType.trim().equals("GT220")
					|| deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300")
					|| deviceType.trim().equals("GT12") || deviceType.trim().equals("GT500")
					|| deviceType.trim().equals("JM01") || deviceType.trim().equals("JV200")
					|| deviceType.trim().equals("JV100") || deviceType.trim().equals("JV03")
					|| deviceType.trim().equals("JI03") || deviceType.trim().equals("JI06")
					|| deviceType.trim().equals("JI09"))) {
				delectnumber1.setVisibility(View.VISIBLE);
				delectnumber2.setVisibility(View.VISIBLE);
				delectnumber3.setVisibility(View.VISIBLE);
				delectnumber4.setVisibility(View.VISIBLE);
			} else {
				delectnumber1.setVisibility(View.VISIBLE);
				delectnumber2.setVisibility(View.VISIBLE);
				delectnumber3.setVisibility(View.VISIBLE);
			}

		} else if (mark == 100) {
			// Info-only mode hides every input and the cancel button, so confirm is the only way
			// to close it.
			edittext1.setVisibility(View.GONE);
			edittext2.setVisibility(View.GONE);
			edittext3.setVisibility(View.GONE);
			edittext4.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		// 指令菜单内容初始化
		number11 = "";
		// Cleared on every popup so a slot checked in an earlier popup is not deleted again; the
		// listeners below rebuild these values from the new checkboxes.
		number22 = "";
		number33 = "";
		number44 = "";
		// 状态选择监听
		delectnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Each checkbox listener writes its own slot digit, or "" when unchecked, into its own
			// field; AsyncSendOrder passes all four fields to the delete call.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					number11 = "1";
				} else {
					number11 = "";
				}
			}
		});
		delectnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					number22 = "2";
				} else {
					number22 = "";
				}
			}
		});
		delectnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					number33 = "3";
				} else {
					number33 = "";
				}
			}
		});
		delectnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					number44 = "4";
				} else {
					number44 = "";
				}
			}
		});

		// Confirm reads the form, validates it for the current mark and, on success, starts the
		// send task before closing the popup and showing the progress dialog.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				number1 = "";
				number2 = "";
				number3 = "";
				number4 = "";
				// The numbers are copied into fields before the task starts, because
				// doInBackground reads them from its own thread rather than from the views.
				number1 = edittext1.getText().toString().trim();
				number2 = edittext2.getText().toString().trim();
				number3 = edittext3.getText().toString().trim();
				number4 = edittext4.getText().toString().trim();
				if (mark == 1) {
					// Rejects an all-empty form, then any non-empty number shorter than 3
					// characters: "110", "", "", "" passes, while "12" in any slot fails even if
					// the others are valid.
					if (edittext1.getText().toString().trim().length() == 0
							&& edittext2.getText().toString().trim().length() == 0
							&& edittext3.getText().toString().trim().length() == 0
							&& edittext4.getText().toString().trim().length() == 0) {
						Toast.makeText(context, R.string.sosSet_Empty, Toast.LENGTH_SHORT).show();
					} else if ((number1.length() != 0 && number1.length() < 3)
							|| (number2.length() != 0 && number2.length() < 3)
							|| (number3.length() != 0 && number3.length() < 3)
							|| (number4.length() != 0 && number4.length() < 3)) {
						Toast.makeText(context, R.string.sosSet_UnCorrect, 3000).show();
					} else {
						// A new task is created each time, since an AsyncTask instance can be
						// executed only once; the field keeps it reachable for the cancel
						// listener.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(1);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}

				} else if (mark == 2) {
					// At least one slot digit must be set, so a delete with no boxes checked never
					// reaches the server.
					if (number11.equals("") && number22.equals("") && number33.equals("")
							&& number44.equals("")) {
						Toast.makeText(context, R.string.sosSet_EmptyDelete, 3000).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(2);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else if (mark == 3) {
					// Query takes no input and is sent as soon as it is confirmed.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				} else if (mark == 100) {
					popupWindow.dismiss();
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The final true makes the popup focusable so its EditTexts can take keyboard input.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Anchored to the title view but centred on the screen by Gravity.CENTER with zero
		// offsets.
		popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Dialog version of the add form; it shares number1..number4 with the popup path and hands
	 * them to AsyncAddSOS.
	 */
	private void AlertDialogAddSOSNumber() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(SetSOSNumberActivity.this);
		final View view = View.inflate(SetSOSNumberActivity.this, R.layout.addsosnumber,
				null);
		final TextView number4Txt = (TextView) view.findViewById(R.id.number4);
		final EditText sosnumber1 = (EditText) view.findViewById(R.id.sosnumber1);
		final EditText sosnumber2 = (EditText) view.findViewById(R.id.sosnumber2);
		final EditText sosnumber3 = (EditText) view.findViewById(R.id.sosnumber3);
		final EditText sosnumber4 = (EditText) view.findViewById(R.id.sosnumber4);
		// This device list is shorter than the one in popoFilterMenu, so some types that get three
		// slots there get four here.
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
				|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")
				|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
				|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M")
				|| deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")
				|| deviceType.trim().equals("GT05") || deviceType.trim().equals("GT220")
				|| deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300")
				|| deviceType.trim().equals("GT12")) {
			sosnumber4.setVisibility(View.GONE);
			number4Txt.setVisibility(View.GONE);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				number1 = "";
				number2 = "";
				number3 = "";
				number4 = "";
				number1 = sosnumber1.getText().toString().trim();
				number2 = sosnumber2.getText().toString().trim();
				number3 = sosnumber3.getText().toString().trim();
				number4 = sosnumber4.getText().toString().trim();
				// Same checks as the popup form but with a minimum of 4 characters: "110" is
				// rejected here and accepted in the popup.
				if (number1.length() == 0 && number2.length() == 0 && number3.length() == 0
						&& number4.length() == 0) {
					Toast.makeText(context, "请输入您所要设置的SOS号码！", 3000).show();
				} else if ((number1.length() != 0 && number1.length() < 4)
						|| (number2.length() != 0 && number2.length() < 4)
						|| (number3.length() != 0 && number3.length() < 4)
						|| (number4.length() != 0 && number4.length() < 4)) {
					Toast.makeText(context, "号码输入不符合格式,请重新输入！", 3000).show();
				} else {
					// The dialog named here is the click callback's parameter, which closes this
					// dialog before the progress dialog appears.
					new AsyncAddSOS().execute(0);
					dialog.cancel();
					mProgressDialogSend.show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Dialog version of the delete form; its checkboxes set the same number11..number44 fields
	 * that AsyncDelectSOS sends.
	 */
	private void AlertDialogDelectSOSNumber() {
		// Reset first so only boxes checked in this dialog count.
		number11 = "";
		number22 = "";
		number33 = "";
		number44 = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SetSOSNumberActivity.this);
		View view = View.inflate(SetSOSNumberActivity.this,
				R.layout.delectsosnumber, null);
		final CheckBox sosnumber1 = (CheckBox) view.findViewById(R.id.sosnumber1);
		final CheckBox sosnumber2 = (CheckBox) view.findViewById(R.id.sosnumber2);
		final CheckBox sosnumber3 = (CheckBox) view.findViewById(R.id.sosnumber3);
		final CheckBox sosnumber4 = (CheckBox) view.findViewById(R.id.sosnumber4);
		// 状态选择监听
		sosnumber1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					number11 = "1";
				} else {
					number11 = "";
				}
			}
		});
		sosnumber2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					number22 = "2";
				} else {
					number22 = "";
				}
			}
		});
		sosnumber3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					number33 = "3";
				} else {
					number33 = "";
				}
			}
		});
		sosnumber4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					number44 = "4";
				} else {
					number44 = "";
				}
			}
		});
		// Uses the same shorter device list as the add dialog to hide the fourth checkbox.
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
				|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")
				|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B")
				|| deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M")
				|| deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")
				|| deviceType.trim().equals("GT05") || deviceType.trim().equals("GT220")
				|| deviceType.trim().equals("GT100") || deviceType.trim().equals("GT300")
				|| deviceType.trim().equals("GT12")) {
			sosnumber4.setVisibility(View.GONE);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Needs at least one slot chosen; otherwise a toast is shown and nothing is sent.
				if (number11.equals("") && number22.equals("") && number33.equals("")
						&& number44.equals("")) {
					Toast.makeText(context, "请选择要删除的SOS号码！", 3000).show();
				} else {
					new AsyncDelectSOS().execute(0);
					dialog.cancel();
					mProgressDialogSend.show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Confirmation dialog for the query command; stored in the dialog field.
	 */
	private void AlertDialogQuery() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SetSOSNumberActivity.this);
		builder.setTitle("您确定要发送查询SOS号码指令吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Starts the query without any input; AsyncSearchSOS reports the command ID or a
				// failure text.
				new AsyncSearchSOS().execute(0);
				dialog.cancel();
				mProgressDialogSend.show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a reply text with a single button that closes the dialog; stored in the dialog field
	 * like the query dialog.
	 */
	private void AlertDialogResponseContent(String responseContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SetSOSNumberActivity.this);
		builder.setMessage(responseContent);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads the device settings and binds the title bar and list views; deviceType must be loaded
	 * here before getData and the popups compare it.
	 */
	private void init() {
		appData = (AppData) getApplication();
		// -1 stands for no stored device and is passed unchanged to the command calls.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		// The fallback "DeviceType" equals none of the listed types, so such a device gets the
		// two-row list and four-slot forms.
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.sosSet_Title);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		checkingListView = (ListView) findViewById(R.id.checkingListView);
	}

	private void setListener() {
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills the parallel data and icon lists: three rows (add, delete, query) for the four listed
	 * types, two rows (add, delete) for every other type, which leaves query unreachable for them.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		icon = new ArrayList<Integer>();
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("ET300")
				|| deviceType.trim().equals("GT03D") || deviceType.trim().equals("GT300")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[1]));
			data.add(getString(listText[2]));
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
			icon.add(listIcon[2]);
		} else {
			data.add(getString(listText[0]));
			data.add(getString(listText[1]));
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
		}
		return data;
	}

	/**
	 * Adapter for the command rows; it caches one inflated row per position and ignores
	 * convertView, so each row is built once and its icon and text are never rebound.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		/**
		 * Keyed by list position; safe because data and icon do not change after onCreate.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();
		private String itemStr;

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cached row is returned as is; only the first request for a position inflates and
			// fills a view.
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				checkingView = LayoutInflater.from(SetSOSNumberActivity.this).inflate(
						R.layout.orderlistitemview, null);
				ImageView imageView = (ImageView) checkingView.findViewById(R.id.itemImage);
				imageView.setImageResource(icon.get(position));
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt);
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}

	/**
	 * Sends the command chosen in popoFilterMenu; params[0] uses the popup's marks: 1 add, 2
	 * delete, 3 query.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			// Only the add branch catches exceptions, turning a failed call into "Error"; result
			// stays null for any other param value.
			if (params[0] == 1) {
				result = "Error";
				try {
					sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3,
							number4);
					result = sosNumberAddDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 2) {
				// Sends the slot digits, e.g. "1", "", "3", "" when slots 1 and 3 are checked.
				sosNumberDelDAL.sosNumberDel(context, deviceIDInt, number11, number22, number33,
						number44);
				result = sosNumberDelDAL.returnStateStr(context);
			} else if (params[0] == 3) {
				sosQueryDAL.sosQuery(context, deviceIDInt);
				result = sosQueryDAL.returnStateStr(context);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// These four strings mean the command did not reach the device; "Error" is shown
				// as the timeout text and the others are shown as received, all in an info popup.
				if (resultStr.trim().equals("Device is offline!")
						|| resultStr.trim().equals("DeviceID invalid")
						|| resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					if(resultStr.trim().equals("Error")){
						popoFilterMenu(res.getString(R.string.Internet_Time_out), 100);
						mProgressDialogSend.dismiss();
					}else{
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// Any other text is treated as the command ID and polling for the device's
					// reply starts; the progress dialog stays up until AsyncGetResponse finishes.
					commandID = resultStr;
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}
	}

	/**
	 * Add task for the dialog path; a thrown call leaves "Error", which onPostExecute shows as a
	 * toast.
	 */
	class AsyncAddSOS extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "Error";
			try {
				sosNumberAddDAL.sosNumberAdd(context, deviceIDInt, number1, number2, number3,
						number4);
				result = sosNumberAddDAL.returnStateStr(context);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Failure texts go straight to a toast instead of the info popup used by
				// AsyncSendOrder.
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid")
						|| resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					Toast.makeText(
							context,
							resultStr,
							5000)
							.show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Delete task for the dialog path, sending the four slot fields.
	 */
	class AsyncDelectSOS extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "Error";
			try {
				sosNumberDelDAL.sosNumberDel(context, deviceIDInt, number11, number22, number33,
						number44);
				result = sosNumberDelDAL.returnStateStr(context);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// The second failure string here differs from the one AsyncSendOrder compares; any
				// text not listed becomes the command ID.
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					Toast.makeText(
							context,
							resultStr,
							5000)
							.show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Query task for the dialog path; with no try block here, an exception in the calls ends the
	 * task without reaching onPostExecute.
	 */
	class AsyncSearchSOS extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			sosQueryDAL.sosQuery(context, deviceIDInt);
			return sosQueryDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Only these three strings count as failures; any other result, including "Error",
				// is taken as the command ID.
				if (resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效")
						|| resultStr.trim().equals("设备无返回")) {
					Toast.makeText(context, resultStr, 5000).show();
					mProgressDialogSend.dismiss();
				} else {
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}

	/**
	 * Polls for the device's reply to commandID; it ends at the first non-empty reply, at a failed
	 * request, on interruption or after the last attempt.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = null;
			// Up to 12 requests with a 5-second pause after each empty reply, so at most 11
			// pauses: a reply on the third request arrives after about 10 seconds of waiting.
			for (int i = 1; i <= 12; i++) { // 查询12次，每5秒一次，共1分钟

				// Reset each round so a thrown call is seen as "Error" instead of keeping the
				// previous empty reply.
				result = "Error";
				try {
					getResponseDAL.getResponse(context, commandID);
					result = getResponseDAL.returnStateStr(context);

				} catch (Exception e) {
				}
				// A failed request stops polling at once and is reported as the timeout text
				// rather than retried.
				if ("Error".equals(result.trim())) {
					result = getString(R.string.Internet_Time_out);
					break;
				} else if (result.trim().length() > 0) {
					// A non-empty reply is the device's answer and ends the loop.
					break;
				}
				// Sleeping only after an empty reply keeps the first request immediate.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// cancelled: stop polling
					e.printStackTrace();
					// cancel(true) from the progress dialog interrupts this sleep, so polling
					// stops right away.
					break;
				}

			}
			// After 12 empty replies this is still blank, which onPostExecute turns into the
			// no-reply message.
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// Whatever text is returned, reply or timeout, is shown in the info popup; a blank
				// result shows the no-reply message instead.
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else {
					popoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}

			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
}
