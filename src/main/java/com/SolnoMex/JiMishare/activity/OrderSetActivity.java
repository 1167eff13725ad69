/*
 * Screen that lists the remote commands available for the selected tracking device and sends the
 * one the user picks to the server. init reads the device id and type from the "globalvariable"
 * preferences, getData builds the rows for that type, and the item click listener maps each row
 * position either to another screen or to a popup with a numeric mark. Confirming a popup starts
 * AsyncSendOrder with a command code. Its result is either an error, shown in a result popup, or a
 * command id, which AsyncGetResponse then polls for the device's reply. Popup choices reach the
 * background task through shared fields (levelId, Switch, kaiguanIDInt, shangbfsIDInt, typIDInt),
 * so they are set before execute is called.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DefenseModeDAL;
import com.SolnoMex.JiMishare.logic.DefenseSetDAL;
import com.SolnoMex.JiMishare.logic.GetResponseDAL;
import com.SolnoMex.JiMishare.logic.MoneyQueryDAL;
import com.SolnoMex.JiMishare.logic.ParamSetDAL;
import com.SolnoMex.JiMishare.logic.PulloutSetDAL;
import com.SolnoMex.JiMishare.logic.RelayDAL;
import com.SolnoMex.JiMishare.logic.ResetDAL;
import com.SolnoMex.JiMishare.logic.SOSGetDAL;
import com.SolnoMex.JiMishare.logic.SenSorSetDAL;
import com.SolnoMex.JiMishare.logic.SpeedSetDAL;
import com.SolnoMex.JiMishare.logic.VibrationSetDAL;
import com.SolnoMex.JiMishare.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one popup and one spinner dialog at a time. Every confirm, close and cancel handler
 * dismisses through the popupWindow field, which both popup builders reassign just before showing,
 * so it refers to the most recently shown popup.
 */
public class OrderSetActivity extends Activity {

	private TextView tittleCenterTxt;

	private ImageView trackingBackBtn;

	private Resources res;

	/**
	 * Replaced by EditTextpopoFilterMenu and NormalpopoFilterMenu on each call, including the
	 * result popups opened from the tasks' onPostExecute.
	 */
	private PopupWindow popupWindow;

	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Row labels, filled by getData in the same order as icon; a row's position here is the
	 * position the click listener switches on.
	 */
	private List<String> data;
	/**
	 * Drawable ids parallel to data: index i of icon belongs to index i of data, and the adapter
	 * reads both with the same position.
	 */
	private List<Integer> icon;

	/**
	 * Seventeen icons, index-aligned with listText; getData always takes the same index from both
	 * arrays, so adding an entry means adding it to both at the same place.
	 */
	private static int[] listIcon = new int[] { R.drawable.sos_old, R.drawable.vibration_old, R.drawable.location_old, R.drawable.restart_old, R.drawable.cutoil_old, R.drawable.restoreoil_old,
			R.drawable.parametersearch_old, R.drawable.momey_old, R.drawable.family_old, R.drawable.fortified_old, R.drawable.removal_old, R.drawable.sossynchronous_old, R.drawable.vibrationwarm_old,
			R.drawable.shenfangmoshi, R.drawable.removal_old, R.drawable.speedwarm, R.drawable.pulloutwarm };
	private static int[] listText = new int[] { R.string.orderSet_SOSNo, R.string.orderSet_Vibration, R.string.orderSet_Location, R.string.orderSet_Restart, R.string.orderSet_CutOil,
			R.string.orderSet_RestoreOil, R.string.orderSet_parametersearch, R.string.orderSet_Money, R.string.orderSeet_FamilyNo, R.string.orderSet_Fortified, R.string.orderSet_Removal,
			R.string.orderSet_SOSsynchronous, R.string.orderSet_Vibrationwarm, R.string.orderSet_SheFangMoShi, R.string.orderSet_SheOrChefang, R.string.orderSet_SpeedWarm,
			R.string.orderSet_PullOutWarm, };

	/**
	 * -1 when the preference is missing; passed unchanged as the device argument of every DAL call
	 * in AsyncSendOrder.
	 */
	private int deviceIDInt;

	/**
	 * Compared after trim() in both getData and the click listener; the two methods must use the
	 * same type groupings and row order, or clicks open the wrong command.
	 */
	private String deviceType;
	private SharedPreferences globalvariablesp;
	private Context context;

	private SenSorSetDAL senSorSetDAL;
	private ResetDAL resetDAL;
	private RelayDAL relayDAL;
	private ParamSetDAL paramSetDAL;
	private MoneyQueryDAL moneyQueryDAL;
	private GetResponseDAL getResponseDAL;
	private DefenseSetDAL defenseSetDAL;
	private SOSGetDAL sosGetDAL;
	private VibrationSetDAL vibrationSetDAL;
	private DefenseModeDAL defenseModeDAL;
	/**
	 * Written by AsyncSendOrder.onPostExecute from a successful send result and read by
	 * AsyncGetResponse while polling.
	 */
	private String commandID;
	private String orderStr;

	private DisplayMetrics dm;
	/**
	 * Shown after each send and dismissed by whichever task ends the send-and-poll sequence, by
	 * the cancel listener path, or by onPause.
	 */
	private ProgressDialog mProgressDialogSend;
	/**
	 * Created in onCreate so the cancel listener and onPause always have an instance to cancel;
	 * replaced by a new task on every send.
	 */
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;

	private Dialog dialog;
	private AppData appData;
	/**
	 * Sensitivity sent with command 1; EditTextpopoFilterMenu sets it to 0 on open and the radio
	 * listener sets 3 to 6.
	 */
	private int levelId = 10;
	private int oilswitch = 10;

	/**
	 * "" until a choice is made, then "ON" or "OFF"; passed as-is to the vibration and
	 * defence-mode DALs for commands 12 and 13, and chooses between commands 9 and 10 for mark
	 * 910.
	 */
	private String Switch = "";
	private int kaiguanIDInt = 0;    // 1 代表开启  0 代表关闭
	/**
	 * The speed popup sets only 0 or 1; the pull-out popup can also set 2.
	 */
	private int shangbfsIDInt = 10;    // 代表上报方式
	private PulloutSetDAL pulloutSetDAL;
	private SpeedSetDAL speedSetDAL;
	/**
	 * Fixed per popup: 14 for the speed alarm (mark 15) and 12 for the pull-out alarm (mark 16),
	 * sent as the first setting argument to those DALs.
	 */
	private int typIDInt = 0;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetview);
		// Same preference file init reads the device id, type and password from.
		globalvariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		context = OrderSetActivity.this;

		// The adapter reads data only when the list asks for rows, so creating it before getData
		// is fine; setAdapter below must come after getData.
		checkingListAdapter = new CheckingListAdapter();

		senSorSetDAL = new SenSorSetDAL();
		resetDAL = new ResetDAL();
		relayDAL = new RelayDAL();
		paramSetDAL = new ParamSetDAL();
		moneyQueryDAL = new MoneyQueryDAL();
		getResponseDAL = new GetResponseDAL();
		defenseSetDAL = new DefenseSetDAL();
		sosGetDAL = new SOSGetDAL();
		vibrationSetDAL = new VibrationSetDAL();
		defenseModeDAL = new DefenseModeDAL();
		pulloutSetDAL = new PulloutSetDAL();
		speedSetDAL = new SpeedSetDAL();

		// Placeholder tasks that are never executed; they give onPause and the cancel listener
		// non-null targets before the first send.
		asyncSendOrder = new AsyncSendOrder();
		asyncGetResponse = new AsyncGetResponse();

		// init must run first: it loads deviceType, which getData and the click listener depend
		// on.
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// Cancelling the spinner cancels both tasks; a cancelled AsyncTask does not run
		// onPostExecute, so no result popup follows.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendOrder.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		// Dispatches a row to its action by device type and position. Each branch's cases mirror
		// the row order built in getData for the same types; marks 3, 4 and 5 ask for the
		// password, other marks use radio choices or a plain confirmation.
		checkingListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against positions past the last row; with an unknown device type data is
				// empty and nothing is shown to click.
				if (position <= data.size() - 1) {
					Intent intent = new Intent();

					if (deviceType.trim().equals("ET100")) {
						// Rows here are listText 0, 1, 2, 7, 3, 12 in that order, so position 3 is
						// the balance query (mark 7) and position 4 is restart (mark 3).
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 2:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						case 3:
							// Mark 7 opens the two-button popup: its confirm sends command 7 and
							// its second button sends command 8.
							NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
							break;
						case 4:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;

						case 5:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;

						}
					} else if (deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A")
							|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06")
							|| deviceType.trim().equals("TR06B") || deviceType.trim().equals("JV200N")) {
						// Rows are listText 0, 4, 5, 3: positions 1 and 2 send relay commands 4
						// and 5, position 3 restart; all three need the password.
						switch (position) {
						case 0:
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_CutOil), 4);
							break;
						case 2:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_RestoreOil), 5);
							break;
						case 3:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_Restart), 3);
							break;

						default:
							break;
						}
					} else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A") || deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A")
							|| deviceType.trim().equals("TR03B")) {
						// Only one row exists for these types, so only position 0 can arrive.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT05")) {
						// Rows are listText 0, 2, 3: SOS screen, location-warning screen, restart.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						case 2:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_Restart), 3);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
						// Rows are listText 0, 2, 1, 4, 5, 7, 3, 12; for example position 2 is
						// listText[1], the sensitivity popup with mark 1.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						case 2:
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 4:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						case 5:
							NormalpopoFilterMenu("您确定要下发查询余额指令吗", 7);
							break;
						case 6:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_Restart), 3);
							break;
						case 7:
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT300") || deviceType.trim().equals("TR300")) {
						// Position 1 opens the family-number screen; position 2 uses mark 910,
						// which becomes command 9 or 10 on confirm.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							intent.setClass(OrderSetActivity.this, SetFamilyNumberActivity.class);
							startActivity(intent);
							break;
						case 2: // 设防
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT03D") || deviceType.trim().equals("TR03D")) {
						// Position 1 asks for plain confirmation and sends command 11.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							NormalpopoFilterMenu("您确定要下发SOS号码同步指令吗", 11);
							break;
						case 2: // 设防
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT12")) {
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 2:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						case 3:
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						default:
							break;
						}
					} else if (deviceType.trim().equals("GT500")) {
						// Nine rows matching getData's order for this type (listText 0, 13, 14,
						// 12, 2, 3, 1, 15, 16); positions 7 and 8 open the speed and pull-out
						// popups.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1: // 设防模式
							EditTextpopoFilterMenu("设置设防模式", 13);
							break;
						case 2: // 请选择设防模式
							EditTextpopoFilterMenu("请选择设防/撤防模式", 910);
							break;
						case 3: // 设置震动报警
							EditTextpopoFilterMenu("设置震动报警", 12);
							break;
						case 4: // 设置位置变化报警地址
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						case 5: // 您确定要下发重启指令吗
							EditTextpopoFilterMenu("您确定要下发重启指令吗", 3);
							break;
						case 6:// 请选择震动灵敏度
							EditTextpopoFilterMenu("请选择震动灵敏度", 1);
							break;
						case 7:// 设置超速报警
							EditTextpopoFilterMenu("设置超速报警", 15);
							break;
						case 8:// 设置拔出报警
							EditTextpopoFilterMenu("设置拔出报警", 16);
							break;
						}
					} else if (deviceType.trim().equals("GT06C")) {
						// Three rows only; the switch has no default since positions are bounded
						// by the size check above.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu("您确定要下发断油电指令吗", 4);
							break;
						case 2:
							EditTextpopoFilterMenu("您确定要下发恢复油电指令吗", 5);
							break;
						}
					} else if (deviceType.trim().equals("JI09") || deviceType.trim().equals("JI03") || deviceType.trim().equals("JV03")) {
						// Position 1 sends command 11 after plain confirmation.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							NormalpopoFilterMenu(getString(R.string.sosSet_SosNoSynchronous), 11);
							break;
						}
					} else if (deviceType.trim().equals("JV200") || deviceType.trim().equals("JI06") || deviceType.trim().equals("JM01")) {

						// Same five rows and actions as the next branch; both must stay in step
						// with their getData branches.
						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_CutOil), 4);
							break;
						case 2:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_RestoreOil), 5);
							break;
						case 3:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_Restart), 3);
							break;
						case 4:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						}

					} else if (deviceType.trim().equals("JV100")) {

						switch (position) {
						case 0: // 设置SOS联系手机
							intent.setClass(OrderSetActivity.this, SetSOSNumberActivity.class);
							startActivity(intent);
							break;
						case 1:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_CutOil), 4);
							break;
						case 2:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_RestoreOil), 5);
							break;
						case 3:
							EditTextpopoFilterMenu(getString(R.string.orderSetInsure_Restart), 3);
							break;
						case 4:
							intent.setClass(OrderSetActivity.this, SetLocationWarningActivity.class);
							startActivity(intent);
							break;
						}

					}

				}

			}
		});
	}





	/**
	 * Builds the editor popup and shows it centred over the window; mark chooses which controls
	 * are visible and what confirm sends. Marks 1, 12, 13, 15, 16 and 910 collect a radio choice
	 * into shared fields; marks 3, 4 and 5 show the text field and check it against the stored
	 * password before sending.
	 */
	private void EditTextpopoFilterMenu(String titleText, int mark) {
		// Reset so that confirming mark 1 needs a radio choice made in this popup. The four
		// buttons map to 3, 4, 5 and 6. Marks 15 and 16 likewise need a report mode (10 is none).
		levelId = 0;
		shangbfsIDInt = 10;
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获得自定义布局
		View menuView = mLayoutInflater.inflate(R.layout.dialog_editor, null, true);
		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		final EditText edittext = (EditText) menuView.findViewById(R.id.passwordEdi);

		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		RadioGroup level = (RadioGroup) menuView.findViewById(R.id.level);
		final RadioButton one = (RadioButton) menuView.findViewById(R.id.one);
		final RadioButton two = (RadioButton) menuView.findViewById(R.id.two);
		final RadioButton three = (RadioButton) menuView.findViewById(R.id.three);
		final RadioButton four = (RadioButton) menuView.findViewById(R.id.four);
		RadioGroup zhendong = (RadioGroup) menuView.findViewById(R.id.zhendong);
		final RadioButton OFF = (RadioButton) menuView.findViewById(R.id.OFF);
		final RadioButton ON = (RadioButton) menuView.findViewById(R.id.ON);
		
		
		// 拔出设置的各种属性
        
        LinearLayout bachulayout = (LinearLayout) menuView.findViewById(R.id.bachulayout);
		RadioGroup bachu = (RadioGroup) menuView.findViewById(R.id.bachu);
		final RadioButton bON = (RadioButton) menuView.findViewById(R.id.bON);// 开启
		final RadioButton bOFF = (RadioButton) menuView.findViewById(R.id.bOFF);// 关闭
		RadioGroup sbfs = (RadioGroup) menuView.findViewById(R.id.sbfs);// 拔出报警状态上报方式
		final RadioButton sone = (RadioButton) menuView.findViewById(R.id.sone);
		final RadioButton stwo = (RadioButton) menuView.findViewById(R.id.stwo);
		final RadioButton sthree = (RadioButton) menuView.findViewById(R.id.sthree);
		
		
		
		
		 // 超速设置的各种属性
        
        LinearLayout chaosulayout = (LinearLayout) menuView.findViewById(R.id.chaosulayout);
		RadioGroup chaosu = (RadioGroup) menuView.findViewById(R.id.chaosu);
		final RadioButton cON = (RadioButton) menuView.findViewById(R.id.cON);// 开启
		final RadioButton cOFF = (RadioButton) menuView.findViewById(R.id.cOFF);// 关闭
		RadioGroup csbfs = (RadioGroup) menuView.findViewById(R.id.csbfs);// 超速报警状态上报方式
		final RadioButton cone = (RadioButton) menuView.findViewById(R.id.cone);
		final RadioButton ctwo = (RadioButton) menuView.findViewById(R.id.ctwo);
		

		// Sensitivity uses the four-level radio group instead of the password field.
		if (mark == 1) {
			level.setVisibility(View.VISIBLE);
			edittext.setVisibility(View.GONE);
		}
		// Marks 12 and 13 share one two-choice group; mark 13 only relabels its buttons. Switch is
		// cleared so that a choice from an earlier popup cannot be sent.
		if (mark == 12 || mark == 13) {
			if (mark==13) {
				OFF.setText("手动设防/撤防");
				ON.setText("自动设防/撤防");
			}
			Switch = "";
			zhendong.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);

			// Updates the shared Switch field, which confirm checks and AsyncSendOrder reads on
			// its background thread.
			zhendong.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (OFF.getId() == checkedId) {
						Switch = "OFF";
					} else if (ON.getId() == checkedId) {
						Switch = "ON";
					}
				}
			});
		}
		
		
		// Reuses the same two buttons: the first ("OFF") leads to command 9, which sends defence
		// value 1, and the second ("ON") to command 10, which sends value 2.
		if (mark == 910) {
			OFF.setText("设防");
			ON.setText("撤防");
			Switch = "";
			zhendong.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			zhendong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (OFF.getId() == checkedId) {
						Switch = "OFF";
					} else if (ON.getId() == checkedId) {
						Switch = "ON";
					}
				}
			});
		}
		// Speed alarm: shows its own on/off and report-mode groups and fixes typIDInt before any
		// choice is made.
		if (mark==15) {
			chaosulayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			typIDInt=14;
			chaosu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
				
					if (cOFF.getId() == checkedId) {
						kaiguanIDInt=0;    // 0 代表关闭；   1 代表打开
					} else if (cON.getId() == checkedId) {
						kaiguanIDInt=1;
					}
					
				}
			});
			
			// Only two report modes here, so shangbfsIDInt ends as 0, 1, or the 10 set on open
			// when nothing is chosen.
			csbfs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (cone.getId() == checkedId) {
						shangbfsIDInt=0;
					} else if (ctwo.getId() == checkedId) {
						shangbfsIDInt=1;
					}
				}
			});
			
		
		}
		// Pull-out alarm: same pattern as mark 15 but with typIDInt 12 and three report modes.
		if (mark==16) {
			bachulayout.setVisibility(View.VISIBLE);
			level.setVisibility(View.GONE);
			edittext.setVisibility(View.GONE);
			typIDInt=12;

			bachu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
				
					if (bOFF.getId() == checkedId) {
						kaiguanIDInt=0;    // 0 代表关闭；   1 代表打开
					} else if (bON.getId() == checkedId) {
						kaiguanIDInt=1;
					}
					
				}
			});
			
			sbfs.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (sone.getId() == checkedId) {
						shangbfsIDInt=0;
					} else if (stwo.getId() == checkedId) {
						shangbfsIDInt=1;
					}else if (sthree.getId() == checkedId) {
						shangbfsIDInt=2;
					}
				}
			});
			
		
		}
		
		
		

		titleTxt.setText(titleText);
		// Registered for every mark; levelId is read only when command 1 is sent.
		level.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (one.getId() == checkedId) {
					levelId = 3;
				} else if (two.getId() == checkedId) {
					levelId = 4;
				} else if (three.getId() == checkedId) {
					levelId = 5;
				} else if (four.getId() == checkedId) {
					levelId = 6;
				}
			}

		});
		// Validates the choices for the popup's mark and, when they pass, starts a fresh
		// AsyncSendOrder, closes the popup and shows the spinner. Failed checks leave the popup
		// open with a toast.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// levelId is 0 until a radio button in this popup is checked, so confirming
				// without a choice only shows the toast.
				if (mark == 1) {
					if (levelId == 0) {
						Toast.makeText(context, "请选择灵敏度等级！", 3000).show();
					} else {
						// A new task per send, because an AsyncTask instance can execute only
						// once.
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(1);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				} else if (mark == 12) {
					// Switch is "" until the user checks a button in this popup.
					if (Switch.equals("")) {
						Toast.makeText(context, "请设置震动报警！", Toast.LENGTH_SHORT).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(12);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}

				} else if (mark == 13) {    // 设置设防模式
					if (Switch.equals("")) {
						Toast.makeText(context, "请设置设防模式！", Toast.LENGTH_SHORT).show();
					} else {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(13);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}

				} else if (mark == 910) {

					// With neither button checked, no branch runs and the popup stays open without
					// a message.
					if (Switch.equals("OFF")) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(9);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					} else if (Switch.equals("ON")) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(10);
						popupWindow.dismiss();
						mProgressDialogSend.show();
					}

				} else if (mark == 16) {  //设置拔出报警
					
					// The switch is 0 or 1. kaiguanIDInt is not cleared when the popup opens, so
					// without a new selection the previous value is sent (initially 0). A report
					// mode must be chosen in this popup.
					if ((kaiguanIDInt==0||kaiguanIDInt==1) && shangbfsIDInt!=10) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(16);
						popupWindow.dismiss();
						mProgressDialogSend.show();
						
					}else{
						Toast.makeText(context, "请设置是否拔出报警！", Toast.LENGTH_SHORT).show();	
					}
					
				} else if (mark == 15) {  //设置超速报警
					// Same rule as mark 16: a report mode must be chosen in this popup, while the
					// on/off value may carry over.
					if ((kaiguanIDInt==0||kaiguanIDInt==1) && shangbfsIDInt!=10) {
						asyncSendOrder = new AsyncSendOrder();
						asyncSendOrder.execute(15);
						popupWindow.dismiss();
						mProgressDialogSend.show();
						
					}else{
						Toast.makeText(context, "请设置是否开启超速报警！", Toast.LENGTH_SHORT).show();	
					}
				
			
				}else {
					// Password path: an empty field and a mismatch each get their own toast; only
					// a match sends the command.
					if (edittext.getText().toString().trim().length() == 0) {
						Toast.makeText(context, R.string.orderSet_PwdEmpty, Toast.LENGTH_SHORT).show();
					} else if (!edittext.getText().toString().trim().equals(globalvariablesp.getString("Password", "123456"))) {
						Toast.makeText(context, R.string.orderSet_UnCorrect, Toast.LENGTH_SHORT).show();
					} else {
						// Mark 3 sends restart; marks 4 and 5 send relay values 1 and 0.
						if (mark == 3) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(3);
						} else if (mark == 4) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(4);
						} else if (mark == 5) {
							asyncSendOrder = new AsyncSendOrder();
							asyncSendOrder.execute(5);
						}

						popupWindow.dismiss();
						mProgressDialogSend.show();
					}
				}

			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Focusable popup, so it takes touch and key input; the title view only provides the
		// window to anchor it to, and Gravity.CENTER places it in the middle.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) this.findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Confirmation and result popup without text input. Mark 7 adds a second button for the other
	 * card type; mark 100 hides cancel and is used to show results, where confirm matches no send
	 * branch and only closes the popup.
	 */
	private void NormalpopoFilterMenu(String titleText, int mark) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获得自定义布局
		View menuView = mLayoutInflater.inflate(R.layout.dialog_nomal, null, true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.dialog_title);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button close = (Button) menuView.findViewById(R.id.close);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		if (mark == 7) {
			confirm.setText("移动卡");
			close.setText("联通卡");
			close.setVisibility(View.VISIBLE);
		}

		if (mark == 100) {
			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(titleText);
		// Sends the command for the mark, shows the spinner, then closes the popup.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides 7, marks 6, 9, 10 and 11 map directly to the command code of the same
				// number.
				if (mark == 6) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(6);
					mProgressDialogSend.show();

				} else if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(7);
					mProgressDialogSend.show();
					
				} else if (mark == 9) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(9);
					mProgressDialogSend.show();
				} else if (mark == 10) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(10);
					mProgressDialogSend.show();
				} else if (mark == 11) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(11);
					mProgressDialogSend.show();
				}
				popupWindow.dismiss();
			}
		});
		// For mark 7 this button sends command 8, the balance query with "2" instead of "1".
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mark == 7) {
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(8);
				}
				popupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) this.findViewById(R.id.checkingTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Loads the shown device and the title bar views; must run before getData and before any
	 * click, since both read deviceType.
	 */
	private void init() {
		res = getResources();
		appData = (AppData) getApplication();
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		// The default "DeviceType" matches no branch in getData, so a missing preference yields an
		// empty list.
		deviceType = globalvariablesp.getString("DeviceType", "DeviceType");
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		// Title is the localized heading followed by the raw device type.
		tittleCenterTxt.setText(getString(R.string.orderSet_Title) + deviceType);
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
	 * Fills data and icon in parallel for the current device type, each pair taking the same index
	 * from listText and listIcon. The order of adds defines the row positions the click listener
	 * switches on. An unknown type leaves both lists empty. The list is also returned, though
	 * onCreate uses the field.
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		icon = new ArrayList<Integer>();

		// For example, this branch adds listText 0, 1, 2, 7, 3, 12, so row 3 is listText[7] and
		// the click listener treats position 3 as the balance query.
		if (deviceType.trim().equals("ET100")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[1]));
			data.add(getString(listText[2]));
			data.add(getString(listText[7]));
			data.add(getString(listText[3]));
			data.add(getString(listText[12]));

			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
			icon.add(listIcon[2]);
			icon.add(listIcon[7]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);

		} else if (deviceType.trim().equals("GT600") || deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06") || deviceType.trim().equals("GT06A")
				|| deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N") || deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06")
				|| deviceType.trim().equals("TR06B") || deviceType.trim().equals("JV200N")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));
			data.add(getString(listText[3]));

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
		} else if (deviceType.trim().equals("GSP007") || deviceType.trim().equals("GT03A") || deviceType.trim().equals("GT03B") || deviceType.trim().equals("TR03A")
				|| deviceType.trim().equals("TR03B")) {
			data.add(getString(listText[0]));

			icon.add(listIcon[0]);

		} else if (deviceType.trim().equals("GT05")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[2]));
			data.add(getString(listText[3]));

			icon.add(listIcon[0]);
			icon.add(listIcon[2]);
			icon.add(listIcon[3]);

		} else if (deviceType.trim().equals("GT220") || deviceType.trim().equals("GT100")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[2]));
			data.add(getString(listText[1]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));
			data.add(getString(listText[7]));
			data.add(getString(listText[3]));
			data.add(getString(listText[12]));

			icon.add(listIcon[0]);
			icon.add(listIcon[2]);
			icon.add(listIcon[1]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[7]);
			icon.add(listIcon[3]);
			icon.add(listIcon[12]);

		} else if (deviceType.trim().equals("GT300") || deviceType.trim().equals("TR300")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[8]));
			data.add(getString(listText[14]));
			data.add(getString(listText[3]));
			icon.add(listIcon[0]);
			icon.add(listIcon[8]);// 图标
			icon.add(listIcon[14]);// 图标
			icon.add(listIcon[3]);

		} else if (deviceType.trim().equals("GT03D") || deviceType.trim().equals("TR03D")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[11]));
			data.add(getString(listText[14]));
			data.add(getString(listText[3]));

			icon.add(listIcon[0]);
			icon.add(listIcon[11]);// 图标
			icon.add(listIcon[14]);// 图标
			icon.add(listIcon[3]);

		} else if (deviceType.trim().equals("GT12")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));
			data.add(getString(listText[3]));

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);// 图标
			icon.add(listIcon[5]);// 图标
			icon.add(listIcon[3]);

		} else if (deviceType.trim().equals("GT500")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[13]));
			data.add(getString(listText[14]));
			data.add(getString(listText[12]));
			data.add(getString(listText[2]));
			data.add(getString(listText[3]));
			data.add(getString(listText[1]));
			data.add(getString(listText[15]));
			data.add(getString(listText[16]));

			icon.add(listIcon[0]);
			icon.add(listIcon[13]);// 图标
			icon.add(listIcon[14]);// 图标
			icon.add(listIcon[12]);// 图标
			icon.add(listIcon[2]);// 图标
			icon.add(listIcon[3]);// 图标
			icon.add(listIcon[1]);// 图标
			icon.add(listIcon[15]);// 图标
			icon.add(listIcon[16]);// 图标

		} else if (deviceType.trim().equals("GT06C")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);// 图标
			icon.add(listIcon[5]);// 图标

		} else if (deviceType.trim().equals("JI09") || deviceType.trim().equals("JI03") || deviceType.trim().equals("JV03")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[11]));

			icon.add(listIcon[0]);
			icon.add(listIcon[11]);// 图标

		} else if (deviceType.trim().equals("JV200") || deviceType.trim().equals("JI06") || deviceType.trim().equals("JM01")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));
			data.add(getString(listText[3]));
			data.add(getString(listText[2]));

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
			icon.add(listIcon[2]);

		} else if (deviceType.trim().equals("JV100")) {
			data.add(getString(listText[0]));
			data.add(getString(listText[4]));
			data.add(getString(listText[5]));
			data.add(getString(listText[3]));
			data.add(getString(listText[2]));

			icon.add(listIcon[0]);
			icon.add(listIcon[4]);
			icon.add(listIcon[5]);
			icon.add(listIcon[3]);
			icon.add(listIcon[2]);

		}
		return data;
	}

	@Override
	protected void onPause() {
		// Cancels both tasks when the screen pauses, so neither one delivers a popup afterwards,
		// and closes the spinner they would have closed. The catch covers a failing cancel.
		try {
			asyncSendOrder.cancel(true);
			asyncGetResponse.cancel(true);
		} catch (Exception e) {

		}
		mProgressDialogSend.dismiss();
		super.onPause();
	}

	/**
	 * Polls the server for the device's reply to commandID and shows it in a result popup.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String result = "";
			// At most 12 polls; each empty reply is followed by a 5 s sleep, so the worst case is
			// 12 × 5 s = 60 s before an empty result is returned.
			for (int i = 1; i <= 12; i++) {
				// Reset each round so that an exception from the DAL leaves "Error", which ends
				// polling with the timeout message.
				result = "Error";
				try {
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, commandID);
					result = getResponseDAL.returnStateStr(context);
				} catch (Exception e) {
				}
				// "Error" from the server or from an exception stops polling and is replaced by
				// the localized timeout text.
				if (result.trim().equals("Error")) {
					result = getString(R.string.Internet_Time_out);
					break;
				} else if (result.trim().length() > 0) {
					break;
				} else {
					try {
						// cancel(true) interrupts this sleep and ends the polling; a cancelled task
						// never delivers its result.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().length() > 0) {
					NormalpopoFilterMenu(resultStr, 100);
					mProgressDialogSend.dismiss();
				} else {
					// An empty result means all polls came back blank.
					NormalpopoFilterMenu(res.getString(R.string.nodevicereturn), 100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}

	}

	/**
	 * Runs one command by code (params[0]) through its DAL and returns the DAL's state string: 1
	 * sensitivity, 3 reset, 4/5 relay 1/0, 6 parameter set, 7/8 balance query "1"/"2", 9/10
	 * defence 1/2, 11 SOS read, 12 vibration, 13 defence mode, 15 speed, 16 pull-out.
	 */
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Stays null for a code with no branch; onPostExecute's catch then shows the toast.
			String result = null;
			if (params[0] == 1) {
				// Preset so that a DAL that throws reports "Error", which onPostExecute shows as a
				// timeout.
				result = "Error";
				try {
					senSorSetDAL = new SenSorSetDAL();
					// levelId was set in the popup before execute; the background thread reads the
					// current field value.
					senSorSetDAL.sendSorSet(context, deviceIDInt, levelId);
					result = senSorSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 3) {
				result = "Error";
				try {
					resetDAL = new ResetDAL();
					resetDAL.reset(context, deviceIDInt);
					result = resetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 4) {
				result = "Error";
				try {
					relayDAL = new RelayDAL();
					relayDAL.relay(context, deviceIDInt, 1);
					result = relayDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 5) {
				result = "Error";
				try {
					relayDAL = new RelayDAL();
					relayDAL.relay(context, deviceIDInt, 0);
					result = relayDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 6) {
				result = "Error";
				try {
					paramSetDAL = new ParamSetDAL();
					paramSetDAL.paramSet(context, deviceIDInt);
					result = paramSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 7 || params[0] == 8) {
				orderStr = "余额查询指令";
				// The query call's exception is swallowed separately, so the state string is still
				// read from the same DAL afterwards.
				moneyQueryDAL = new MoneyQueryDAL();
				if (params[0] == 7) {
					try {
						moneyQueryDAL.moneyQuery(context, deviceIDInt, "1");
					} catch (Exception e) {
					}
				} else {
					try {
						moneyQueryDAL.moneyQuery(context, deviceIDInt, "2");
					} catch (Exception e) {
					}
				}
				result = "Error";
				try {
					result = moneyQueryDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 9) {
				result = "Error";
				try {
					defenseSetDAL = new DefenseSetDAL();
					defenseSetDAL.defenseSet(context, deviceIDInt, 1);
					result = defenseSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 10) {
				result = "Error";
				try {
					defenseSetDAL = new DefenseSetDAL();
					defenseSetDAL.defenseSet(context, deviceIDInt, 2);
					result = defenseSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 11) {
				result = "Error";
				try {
					sosGetDAL = new SOSGetDAL();
					sosGetDAL.sosGet(context, deviceIDInt);
					result = sosGetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 12) {
				result = "Error";
				try {
					vibrationSetDAL = new VibrationSetDAL();
					// Switch is "ON" or "OFF" here because confirm refuses to send while it is
					// empty.
					vibrationSetDAL.getVibrationSetData(context, deviceIDInt, Switch);
					result = vibrationSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			} else if (params[0] == 13) {     //设置设防模式
				result = "Error";
				try {
					defenseModeDAL = new DefenseModeDAL();
					defenseModeDAL.getDefenseModeData(context, deviceIDInt, Switch);
					result = defenseModeDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			}


			else if(params[0] == 16){   // 拔出报警配置
				result = "Error";
				try {
					pulloutSetDAL = new PulloutSetDAL();
					// typIDInt is 12 from the pull-out popup; kaiguanIDInt is 0 or 1 and
					// shangbfsIDInt 0 to 2.
					pulloutSetDAL.pulloutSet(context, deviceIDInt,typIDInt,kaiguanIDInt,shangbfsIDInt);
					result = pulloutSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
				
			}else if (params[0]==15) {     //超速报警设置
				result = "Error";
				try {
					speedSetDAL = new SpeedSetDAL();
					// typIDInt is 14 from the speed popup; shangbfsIDInt is 0 or 1.
					speedSetDAL.SpeedSet(context, deviceIDInt,typIDInt,kaiguanIDInt,shangbfsIDInt);
					result = speedSetDAL.returnStateStr(context);
				} catch (Exception e) {
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid") || resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						NormalpopoFilterMenu(res.getString(R.string.Internet_Time_out), 100);
						mProgressDialogSend.dismiss();
					} else {
						NormalpopoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				} else {
					// The spinner stays up on this path; AsyncGetResponse dismisses it when
					// polling ends.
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
	 * List adapter over the parallel data and icon lists; row count and item ids come straight
	 * from positions in data.
	 */
	private class CheckingListAdapter extends BaseAdapter {
		private String itemStr;
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(final int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				ImageView imageView;
				TextView nameTxt;
				checkingView = LayoutInflater.from(OrderSetActivity.this).inflate(R.layout.orderlistitemview, null);

				imageView = (ImageView) checkingView.findViewById(R.id.itemImage);
				// Relies on icon having an entry at every position of data, which getData keeps by
				// adding to both lists in step.
				imageView.setImageResource(icon.get(position));

				nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt);
				// Row text is the trimmed label for the same position.
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}

			return checkingView;
		}

	}

}
