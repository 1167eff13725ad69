/*
 * Shows the movement-alarm commands for the device whose ID is stored in shared preferences, and
 * sends the chosen one to the server. Tapping a list row opens a popup; confirming it starts
 * AsyncSendOrder, which calls the matching DAL on a worker thread. If the result is not one of
 * four fixed status strings, it is kept in commandID and AsyncGetResponse polls for the device's
 * reply. The reply, a status string or a fallback message is then shown in the same popup with
 * mark 100. radius and commandID are written on the UI thread before a task starts and read by
 * that task's worker thread.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.GetResponseDAL;
import com.SolnoMex.JiMishare.logic.MovingQueryDAL;
import com.SolnoMex.JiMishare.logic.MovingSetDAL;
import com.SolnoMex.JiMishare.logic.MovingSetOFFDAL;
import com.SolnoMex.JiMishare.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetLocationWarningActivity extends Activity{
	private ListView checkingListView;
	private List<String> data;
	private CheckingListAdapter checkingListAdapter;
	private MovingSetDAL movingSetDAL;
	private MovingSetOFFDAL movingSetOFFDAL;
	private MovingQueryDAL movingQueryDAL;
	private GetResponseDAL getResponseDAL;
	private int deviceIDInt;
	private ImageView trackingBackBtn;
	/**
	 * Server-side ID of the last sent command; set by a send task's onPostExecute and read by the
	 * AsyncGetResponse that it starts next.
	 */
	private String commandID;
	/**
	 * Trimmed text from the radius field; it must be set before AsyncSendOrder runs with 1,
	 * because doInBackground reads it.
	 */
	private String radius;
	private String Switch;
	private AppData appData;
	private String contentStr;
	private SharedPreferences globalvariablesp;
	private ProgressDialog mProgressDialogSend;
	private AsyncSendOrder asyncSendOrder;
	private AsyncGetResponse asyncGetResponse;
	private PopupWindow popupWindow;
	private Context context;
	private TextView tittleCenterTxt;
	private ImageView titleleftline; 
	private Resources res;
	/**
	 * Indexed by list position, so row 0 shows the first icon, row 1 the second and so on; getData
	 * never builds more than three rows.
	 */
	private static int[] icondata = new int[] { 
		R.drawable.locationset_old, 
		R.drawable.locationclose_old,
		R.drawable.locationsearch_old };
	private static int[] listText = new int[]{ 
		R.string.setLocation_Setting, 
		R.string.setLocation_OffAlarm, 
		R.string.setLocation_QuerySetting };
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.ordersetview);
		// Holds DeviceID and DeviceType, which init and getData read.
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=this;
		checkingListAdapter = new CheckingListAdapter();
		movingSetDAL = new MovingSetDAL();
		movingSetOFFDAL = new MovingSetOFFDAL();
		movingQueryDAL = new MovingQueryDAL();
		getResponseDAL=new GetResponseDAL();
		
		res = getResources();
		// Order matters: init finds the views that setListener and the adapter use, and getData
		// fills data before setAdapter makes the adapter read it.
		init();
		setListener();
		getData();
		checkingListView.setAdapter(checkingListAdapter);
		
		  
		// One spinner shared by all send and poll tasks; it is shown when a command starts and
		// dismissed only in a task's onPostExecute.
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		// cancel(true) interrupts the worker thread, so a poll sleeping in AsyncGetResponse gets
		// InterruptedException and stops; AsyncTask skips onPostExecute for a cancelled task.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// A task may not have been started yet when the dialog is cancelled
				if (asyncSendOrder != null) {
					asyncSendOrder.cancel(true);
				}
				if (asyncGetResponse != null) {
					asyncGetResponse.cancel(true);
				}
			}
		});

		
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With the two-row list, position 2 cannot occur, so the query popup opens only
				// when getData built three rows.
				if (position <= data.size() - 1) {
	    			switch (position) {
	    			case 0:
	    				// Each row opens the popup with its own mark: 1 sets the radius, 2 turns
	    				// the alarm off, 3 queries the settings.
	    				popoFilterMenu(getString(R.string.setLocation_SetRadius), 1);
	    				break;
	    			case 1:
	    				popoFilterMenu(getString(R.string.setLoaction_Off), 2);
	    				break;
	    			case 2:
	    				popoFilterMenu(getString(R.string.setLocation_Query), 3);
	    				break;
	    			}
	    		}
				
			}
		});
		
		
	}
		
	
	// Builds a popup window and sets its actions.
	private void popoFilterMenu(String titleText, final int mark) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.setlocationwarmdialog,
				null, true);
		TextView titleTxt = (TextView) view.findViewById(R.id.dialog_title);
		final EditText edittext=(EditText)view.findViewById(R.id.locationwarmEdi); 
		Button confirm=(Button)view.findViewById(R.id.confirm); 
		Button cancle=(Button)view.findViewById(R.id.cancle); 
		
		// Alarm off & query setting.
		if(mark==2||mark==3){
			edittext.setVisibility(View.GONE);
		}

        // Response check.
		if(mark==100){
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}

		titleTxt.setText(titleText);
		
		// Onclick listener for the popup window.
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty radius shows a toast and leaves the popup open; otherwise the trimmed
				// text is sent as-is.
				if(mark==1)
				{
				radius="";
				radius=edittext.getText().toString().trim();
				if (edittext.getText().toString().trim().length()==0) {
					Toast.makeText(context, R.string.setLocation_InputRadius, Toast.LENGTH_SHORT)
					.show();	
				}else{
					// The task is stored in asyncSendOrder before it runs, so the spinner's cancel
					// listener can stop it.
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(1);
					// The popup closes before the spinner shows, so the spinner is the only thing
					// visible while the command is in flight.
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}
				}else if(mark==2)
				{
			asyncSendOrder = new AsyncSendOrder();
			asyncSendOrder.execute(2);
			popupWindow.dismiss();
			mProgressDialogSend.show();
				}else if(mark==3)
				{
					asyncSendOrder = new AsyncSendOrder();
					asyncSendOrder.execute(3);
					popupWindow.dismiss();
					mProgressDialogSend.show();
				}else if(mark==100){
				    popupWindow.dismiss();
				}
			}
		});
		
        // Onclick listener for the popup window.
		cancle.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				// popupWindow is replaced on every call, and the confirm and cancel listeners
				// dismiss whichever popup the field holds when they are clicked.
				popupWindow = new PopupWindow(view,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
				 // Focusable popup centred over the title view; update applies the size and
				 // position once shown.
				 popupWindow.showAtLocation((View) findViewById(R.id.checkingTittle),
		                    Gravity.CENTER, 0, 0);

				popupWindow.update();
			
		  }
	
	// AlertDialog for Location Setting command sending.
	private void AlertDialogSettingLocationWarning(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.setlocationwarning, null);
		final RadioGroup locationswitch=(RadioGroup)view.findViewById(R.id.locationswitch);
		final RadioButton open=(RadioButton)view.findViewById(R.id.open);
		final RadioButton close=(RadioButton)view.findViewById(R.id.close);
		final EditText Radius=(EditText)view.findViewById(R.id.HZ);
		open.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		
		builder.setView(view);
		builder.setTitle("位移报警设置");
		
		locationswitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		@Override
    		public void onCheckedChanged(RadioGroup group, int checkedId) {
    			if(open.getId()==checkedId)
    			{
    				Switch="ON";
    			}
    			else if(close.getId()==checkedId)
    			{
    				Switch="OFF";
    			}
    		}
    	});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				radius="";
			    radius=Radius.getText().toString().trim();
			    if (radius.length()==0) {
					Toast.makeText(context, "请输入报警位移半径！", 3000).show();	
				}else{	 
					// Both bounds are inclusive: 100 and 1000 are accepted, while 99 or 1001 only
					// show the toast and keep the dialog open.
					if(Integer.parseInt(radius)>=100&&Integer.parseInt(radius)<=1000){	 
						new AsyncSettingLocationWarning().execute(0);
						dialog.cancel();
						mProgressDialogSend.show();
					}
					else{
		           Toast.makeText(context, "输入的报警位移半径不符合要求！", 3000).show();
		           } 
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
	
	// AlertDialog for Location Alarm Off command sending.
	private void AlertDialogCloseLocationWarning(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setLoaction_Off);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new AsyncCloseLocationWarning().execute(0);
				dialog.cancel();
				mProgressDialogSend.show();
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
		
	// AlertDialog for Location Query command sending.
	private void AlertDialogQueryLocationWarning(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setLocation_Query);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new AsyncQueryLocationWarning().execute(0);
				dialog.cancel();
				mProgressDialogSend.show();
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


    // Show response from device.
	private void AlertDialogResponseContent(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();

    }

    // Get data and set up the views.
	private void init() {
		appData = (AppData) getApplication();
		// -1 is stored when no DeviceID was saved; the DALs receive it unchanged.
		deviceIDInt = globalvariablesp.getInt("DeviceID", -1);
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText(R.string.setLocation_popTitle);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		checkingListView = (ListView) findViewById(R.id.checkingListView);
	}
	
    // Onclick listener for the back button.
	private void setListener() {
		
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetLocationWarningActivity.this.finish();
			}
		});

	}
	
    // Get list data.
	private List<String> getData() {
		data = new ArrayList<String>();
		// If DeviceType is missing, the default "DeviceType" does not match, so the list has only
		// the set and off rows; only the matching type adds the query row at position 2.
		if (globalvariablesp.getString("DeviceType", "DeviceType").trim().equals("ET100")){
			data.add(getString(R.string.setLocation_Setting));
			data.add(getString(R.string.setLocation_OffAlarm));
			data.add(getString(R.string.setLocation_QuerySetting));
		}else{
		data.add(getString(R.string.setLocation_Setting));
		data.add(getString(R.string.setLocation_OffAlarm));
		}
		return data;
	}
	
	
	

    // Sends the query command.
	class AsyncQueryLocationWarning extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			movingQueryDAL.movingQuery(context, deviceIDInt);
			return movingQueryDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// A null result makes trim throw, which the catch turns into a "Wrong" toast and
				// closes the spinner.
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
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

	// Sends the setting command.
	class AsyncSettingLocationWarning extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			movingSetDAL.movingSet(context, deviceIDInt, "ON", radius,"1");
			return movingSetDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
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
	
	// Sends the alarm off command.
	class AsyncCloseLocationWarning extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			movingSetOFFDAL.movingSetOFF(context, deviceIDInt);
			return movingSetOFFDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				if (resultStr.trim().equals("设备不在线!")
						|| resultStr.trim().equals("DeviceID无效")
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
	
	// Polls for the device response up to 12 times, 5 seconds apart.
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String resultStr = "";
			// Stops at the first non-blank reply; after each blank reply it waits 5 seconds,
			// including after the 12th try, so it gives up after about 60 seconds of waiting.
			for (int i = 1; i <= 12; i += 1) {
				try {
					// A failing call is ignored and resultStr keeps its last value, so an empty
					// string counts as no reply yet.
					getResponseDAL.getResponse(context, commandID);
					resultStr = getResponseDAL.returnStateStr(context);
				} catch (Exception e) {

				}

				if (resultStr.trim().length() > 0) {
					break;
				} else {
					try {
						// Cancelling the spinner interrupts this sleep, and the break ends the
						// loop early.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancelled: stop polling
						e.printStackTrace();
						break;
					}
				}
			}
			return resultStr;
		}
		@Override 
		protected void onPostExecute(String resultStr){
			try {
				// A blank result after all tries shows the nodevicereturn text instead of an empty
				// popup.
				if (resultStr.trim().length() > 0) {
					popoFilterMenu(resultStr,100);
					mProgressDialogSend.dismiss();
				} else {
					popoFilterMenu(res.getString(R.string.nodevicereturn),100);
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	// Sends the command chosen in the popup: 1 set, 2 alarm off, 3 query.
	class AsyncSendOrder extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// A parameter other than 1, 2 or 3 leaves resultStr null; trim then throws in
			// onPostExecute and the catch shows "Wrong".
			String resultStr = null;
			if (params[0] == 1) {
				// Preset so that a DAL call that throws still returns "Error", which onPostExecute
				// shows in the result popup.
				resultStr="Error";
				try {
					movingSetDAL.movingSet(context, deviceIDInt, "ON", radius,"1");
					resultStr = movingSetDAL.returnStateStr(context);
				} catch (Exception e) {
					
				}
			}
			else if(params[0]==2){
				resultStr="Error";
				try {
					movingSetOFFDAL.movingSetOFF(context, deviceIDInt);
					resultStr = movingSetOFFDAL.returnStateStr(context);
				} catch (Exception e) {
				
				}	
			}
			else if(params[0]==3){
				resultStr="Error";
				try {
					movingQueryDAL.movingQuery(context, deviceIDInt);
					resultStr = movingQueryDAL.returnStateStr(context);
				} catch (Exception e) {
				
				}
			}
			return resultStr;
		}
		@Override 
		protected void onPostExecute(String resultStr){
			try {
			// These four strings end the flow and are shown in the result popup; any other text,
			// e.g. a returned command ID, starts polling.
			if (resultStr.trim().equals("Device is offline!")
					|| resultStr.trim().equals("DeviceID invalid")
					|| resultStr.trim().equals("No return")
					|| resultStr.trim().equals("Error")) {
				popoFilterMenu(resultStr,100);
				mProgressDialogSend.dismiss();
			} else {
					commandID = resultStr;
					// Kept in asyncGetResponse so the spinner's cancel listener can interrupt the
					// polling.
					asyncGetResponse = new AsyncGetResponse();
					asyncGetResponse.execute(0);
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	// The adapter for checkingListView that can set the text and image from view.
	private class CheckingListAdapter extends BaseAdapter {
		/**
		 * Caches one inflated row per position and ignores convertView, so each row is inflated
		 * once and reused as built.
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
			// A cached row is returned as is; its icon and text are set only when it is first
			// created.
			View checkingView = checkingViews.get(position);
			if (checkingView == null) {
				
				checkingView = LayoutInflater.from(
						SetLocationWarningActivity.this).inflate(
								R.layout.orderlistitemview, null);
				
				ImageView imageView = (ImageView) checkingView
						.findViewById(R.id.itemImage);

				// position indexes icondata, so each row gets the icon at the same index as its
				// text in data.
				imageView.setImageResource(icondata[position]);
				TextView nameTxt = (TextView) checkingView
						.findViewById(R.id.nameTxt);

				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
				
			}
			return checkingView;
		}

	}

}
