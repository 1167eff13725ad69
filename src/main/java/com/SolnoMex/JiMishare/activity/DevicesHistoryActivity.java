/*
 * Replays a device's stored track on a Google map, drawing one point per timer tick. A fetch task
 * on a thread pool asks DeviceHistoryDAL for a segment of points between startTimeStr and
 * endTimeStr, and getDataHandler takes the result on the main thread and starts the first timer.
 * Each tick sends message 100 to handler, which forwards it to UIChangedHandler. That handler
 * copies the fetched list into a backup and draws one point of it per tick. Halfway through a
 * segment it fetches the next one, starting from the date of the segment's last point. The seek
 * bar sets the tick interval, and the right title button pauses, resumes or, after the end,
 * restarts from the first point.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeviceHistoryDAL;
import com.SolnoMex.JiMishare.model.DeviceHistoryModel;
import com.SolnoMex.JiMishare.util.AppData;
import com.SolnoMex.JiMishare.util.CaseData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Playback state lives in fields shared by the timer path, the fetch path and the button
 * listeners, and all of them run on the main thread except the fetch itself.
 */
public class DevicesHistoryActivity extends Activity {

	private int deviceIDInt;
	private String timeZoneStr;
	/**
	 * Start time for the next fetch: moved forward to the last loaded point's date at each halfway
	 * prefetch, and read back from preferences when playback restarts.
	 */
	private String startTimeStr;
	private String endTimeStr;
	private int showLBSInt;
	private String mapTypeStr;
	/**
	 * Latest list returned by a fetch; each successful fetch replaces it and a failed fetch clears
	 * it, so playback reads from deviceHistoryListBackUp instead.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private AppData appData;
	private Resources res;
	private SharedPreferences globalvariablesp;
	private DeviceHistoryDAL devicehistoryDal;
	/**
	 * Status read from the DAL after each fetch: 0 takes the list, 100 shows the time-out toast,
	 * and any other value shows the failure toast.
	 */
	private int state;
	private String toastStr;
	private ProgressDialog mProgressDialogSend;
	private ExecutorService executorService;
	private CaseData caseData;
	private Context context;
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;
	private ImageView deviceHistoryBackBtn;
	private ImageView deviceHistoryRightBtn;
	private TextView deviceHistoryTittleTxt;
	private Handler getDataHandler;
	private DeviceHistoryModel deviceHistoryM;
	private Handler UIChangedHandler;
	/**
	 * Every start builds a new Timer and TimerTask, because a Timer cannot schedule again once it
	 * has been cancelled.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Index, within deviceHistoryListBackUp, of the point drawn on the next tick; set back to 0
	 * when a new segment is swapped in or playback restarts.
	 */
	private int timeCount=0;
	private int IconId;
	/**
	 * Set once the end has been reached, so that the next press of play reloads the track from the
	 * stored start time instead of just resuming.
	 */
	private boolean STOP=false;
	private boolean isplay=true;
	/**
	 * Keeps the end-of-history popup from opening again on later ticks; its confirm button sets it
	 * back to true.
	 */
	private boolean isshowpopupWindow=true;
	private MapFragment mapFragment;
	private GoogleMap googleMap;
	private List<LatLng> LatLngPointList;
	/**
	 * Assigned and set back to null within the same tick, so the drawing branch below runs on
	 * every tick that has a point.
	 */
	private LatLng latLngPoint;
	/**
	 * Markers in drawing order; before each new one is added, the previous one is hidden, so only
	 * the current position shows.
	 */
	private List<Marker> markerList;
	/**
	 * The segment being played. It is kept apart so that a prefetch result replacing
	 * deviceHistoryList does not move the points under the running index.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private int latitude;
	private int longitude;
	private PopupWindow popupWindow;
	private int zoomlevel=15;
	private ImageView fangda;
	private ImageView suoxiao;
	private int size;
	private SeekBar speedSeekBar;
	private TextView speedTxt;
	/**
	 * Tick interval in milliseconds. It stays 650 until the seek bar is moved, because
	 * setProgress(2) runs before the listener is attached.
	 */
	private int TimeGreed=650;
	private RelativeLayout seekbarRelativeLayout;
	
	/**
	 * Timer tasks run on the Timer's own thread; this handler, created on the main thread, brings
	 * each tick back there. Only what == 100 triggers a step.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
        		Log.i("task", "更新UI");
        		Message updatemsg =UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(updatemsg);
                break;
            }
 
            super.handleMessage(msg);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");	        
        // Must come before setContentView, or the window feature request is refused.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appData=(AppData)DevicesHistoryActivity.this.getApplicationContext();
		setContentView(R.layout.devicehistory);
		globalvariablesp=getSharedPreferences("globalvariable",Context.MODE_PRIVATE);

	    // A timer exists from the start, though nothing is scheduled yet, so that onPause,
	    // onDestroy and the seek bar can cancel it before the first fetch returns.
	    timer = new Timer(); 
		task = new TimerTask() {  
		    public void run() {  
		        Message message = new Message();  
		        message.what = 100;  
		        handler.sendMessage(message);  
		        }  
		    };

		seekbarRelativeLayout=(RelativeLayout)findViewById(R.id.maplayout);
		seekbarRelativeLayout.setVisibility(View.GONE);	
		
		context=this;
		caseData=new CaseData();

		// Fetch parameters come from shared preferences; the defaults (-1 and placeholder texts)
		// are used when the keys are absent.
		deviceIDInt=globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr=globalvariablesp.getString("TimeZone", "时区获取失败");
		startTimeStr=globalvariablesp.getString("StartTimeStr", "开始时间");
		endTimeStr=globalvariablesp.getString("EndTimeStr", "结束时间");
		// LBS flag and map type are fixed here and passed unchanged to every fetch.
		showLBSInt=0;
		mapTypeStr="Google";
		LatLngPointList=new ArrayList<LatLng>();
		markerList=new ArrayList<Marker>();
		deviceHistoryListBackUp=new ArrayList<DeviceHistoryModel>();
		res=getResources();

        // Has to follow the res assignment, because getView reads the title string through res.
        getView();

        // 获得实例对象
        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.GoogleMap);
        //获取地图
        googleMap = mapFragment.getMap();	
        
        executorService=Executors.newCachedThreadPool();
		
		devicehistoryDal=new DeviceHistoryDAL();
		// Both handlers are created here on the main thread, and before the first fetch is
		// submitted, so that the fetch task finds getDataHandler set.
		getDataHandler=new getDataHandler();		
		UIChangedHandler=new UIChangedHandler();		
		executorService.submit(new getDataThread());     
        
        mProgressDialogSend = new ProgressDialog(this);  
        mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));//设置ProgressDialog提示的内容     
        mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置ProgressDialog的样式     
        // Dismissed in getDataHandler, whatever the fetch state.
        mProgressDialogSend.show();//显示ProgressDialog  
		

		speedTxt = (TextView)findViewById(R.id.SeekBar_CurrentTxt);
		speedTxt.setText("2");
        
        speedSeekBar=(SeekBar)findViewById(R.id.SeekBar); 
        speedSeekBar.setProgress(2);
		
        speedSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				speedTxt.setText(progress+"");
				switch(progress)
				{
					case 0:
					{
						TimeGreed=1200;
						break;
					}					
					case 1:
					{
						TimeGreed=1000;
						break;
					}
					case 2:
					{
						TimeGreed=800;
						break;
					}
					case 3:
					{
						TimeGreed=600;
						break;
					}
					case 4:
					{
						TimeGreed=400;
						break;
					}
				}
				
				// The old timer is cancelled before the new one is built, so two timers never tick
				// at once.
				timer.cancel();
				Log.i("task", "timer.cancel()");
				task.cancel();		
				Log.i("task", "task.cancel()");
				timer = new Timer();
				task = new TimerTask() {  
			        public void run() {  
			            Message message = new Message();  
			            message.what = 100;  
			            handler.sendMessage(message);  
			            }  
			        };
				// Delay 0, so the next step is drawn at once at the new rate.
				timer.schedule(task, 0, TimeGreed);
				Log.i("seekBar", "TimeGreed="+TimeGreed);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

		});
        
        deviceHistoryRightBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The first branch pauses: it cancels the timer and shows the play icon. The else
				// branch resumes or restarts.
				if(isplay)
				{
					isplay=isplay?false:true;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
           			timer.cancel();
        			Log.i("task", "timer.cancel()");
        			task.cancel();	
        			Log.i("task", "task.cancel()");
				}
				else {					
					isplay=isplay?false:true;
					deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.pausebtn_old));
					
					try
	 	        	{
						// After the end, restart from scratch: reset the index and the start time,
						// clear the map and all point lists, and refetch. getDataHandler then
						// starts the timer because timeCount is 0.
						if(STOP)
						{
							STOP=false;
							timeCount=0;
			            	startTimeStr=globalvariablesp.getString("StartTimeStr", "开始时间");
							endTimeStr=globalvariablesp.getString("EndTimeStr", "结束时间");
							googleMap.clear();
							LatLngPointList.clear();
							markerList.clear();
				        	deviceHistoryList.clear();
				        	deviceHistoryListBackUp.clear();
				        	executorService.submit(new getDataThread());
                            
				        	mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);  
				        	mProgressDialogSend.setMessage((String)res.getText(R.string.app_dialog_loading));//设置ProgressDialog提示的内容     
				        	mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置ProgressDialog的样式     
				        	mProgressDialogSend.show();//显示ProgressDialog 
						}
						else
						{
							// Plain resume: tick again from the current timeCount.
							timer = new Timer();
							task = new TimerTask() {  
						        public void run() {  
						            Message message = new Message();  
						            message.what = 100;  
						            handler.sendMessage(message);  
						            }  
						        };
							timer.schedule(task, 0, TimeGreed);
							Log.i("task", "timer.schedule(task,0,1000)");
						}
						
		        	}
		        	catch(Exception ex)
		        	{
            			ex.printStackTrace();
            			
		        	}
				}
				
				
			}

        
        });

        // Finishing the activity also reaches onPause and onDestroy, which stop the timer.
        deviceHistoryBackBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				DevicesHistoryActivity.this.finish();
			}
        	
        });      
		

	}
	
	
	/**
	 * Looks up the text views and title-bar buttons. The right button starts with the pause icon
	 * because playback begins by itself after the first fetch.
	 */
	private void getView()
	{
		deviceHistoryLocationTimeTxt=(TextView)findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt=(TextView)findViewById(R.id.deviceHistoryLat);
        deviceHistoryLonTxt=(TextView)findViewById(R.id.deviceHistoryLon);
        deviceHistorySpeedTxt=(TextView)findViewById(R.id.deviceHistorySpeed);
        
        deviceHistoryTittleTxt=(TextView)findViewById(R.id.main_title_textview_center);
        deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
        deviceHistoryTittleTxt.setText(res.getString(R.string.DevicesHistoryActivity_title));

        deviceHistoryBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
        deviceHistoryBackBtn.setVisibility(View.VISIBLE);
        deviceHistoryBackBtn.setImageResource(R.drawable.backbaijiantou);
        deviceHistoryRightBtn=(ImageView)findViewById(R.id.main_title_button_right);
        deviceHistoryRightBtn.setVisibility(View.VISIBLE);
        deviceHistoryRightBtn.setImageResource(R.drawable.pausebtn_old);

	}
	
	/**
	 * Fills the four info fields from the point being drawn; the speed gets the unit string
	 * appended.
	 */
	private void setView()
	{
		
        deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
        deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)+deviceHistoryM.lat);
        deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)+deviceHistoryM.lng);
        deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)+deviceHistoryM.s+res.getString(R.string.app_unit));
        
	}
	
	
	/**
	 * Builds a focusable popup from the warning-dialog layout. A mark of 2 or 3 hides the text
	 * field, and 100 also hides cancel; this class calls it only with 100. Confirm re-enables the
	 * end popup, while cancel only dismisses.
	 */
	private void popoFilterMenu(String text,int mark) {	
	    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View popupWindow_view = layoutInflater.inflate(R.layout.setlocationwarmdialog, null,true);
	    TextView titletxt=(TextView)popupWindow_view.findViewById(R.id.dialog_title);
	    EditText edittext = (EditText)popupWindow_view.findViewById(R.id.locationwarmEdi);
	    Button confirm = (Button)popupWindow_view.findViewById(R.id.confirm);
	    Button cancle = (Button)popupWindow_view.findViewById(R.id.cancle);

	    if (mark == 2 || mark == 3) {
	    	edittext.setVisibility(View.GONE);
	    }
	    if (mark == 100) {
	    	edittext.setVisibility(View.GONE);
	    	cancle.setVisibility(View.GONE);
	    }
	    titletxt.setText(text);
	    confirm.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				isshowpopupWindow=true;
			}

	    	});
	    cancle.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				}

	    	});
	    popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
	    popupWindow.showAtLocation((View) findViewById(R.id.device_history_title), Gravity.CENTER, 0, 0);
	    popupWindow.update();
	}


	@Override
	protected void onResume() {
		
		// An empty backup list means nothing has been played yet. In that case getDataHandler
		// starts the first timer, not this method. Paused or ended playback stays so.
		if(deviceHistoryListBackUp.size()!=0&&isplay)
		{
	    	timer = new Timer();
	    	task = new TimerTask() {  
		        public void run() {  
		            Message message = new Message();  
		            message.what = 100;  
		            handler.sendMessage(message);  
		            }  
		        };
			timer.schedule(task, 0, TimeGreed);
			
		}
		
		super.onResume();
	}

	/**
	 * Stops ticking while the screen is not in front; onResume starts again only if playback was
	 * running.
	 */
	@Override
	protected void onPause() {
		timer.cancel();
		task.cancel();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling again here is harmless, since a second cancel on a Timer has no effect.
		timer.cancel();
		task.cancel();
		
		super.onDestroy();
	}


	/**
	 * Runs one playback step per message: it swaps in a new segment when needed, draws the current
	 * point, detects the end and triggers the halfway prefetch.
	 */
	class UIChangedHandler extends Handler
	{
		
		public void handleMessage(Message msg) {
			
			try
	    	{
            // Swap point. With a 5-point segment, ticks at timeCount 0–3 draw indices 0–3, and at
            // timeCount 4 the next segment is swapped in, so index n-1 is not drawn from the old
            // segment.
            if(deviceHistoryListBackUp.size()==0||timeCount==(deviceHistoryListBackUp.size()-1))
            {
            	// The list still holds this segment while the halfway fetch is on its way: wait
            	// for the next segment rather than play this one again.
            	if(deviceHistoryListBackUp.size()!=0&&deviceHistoryList.contains(deviceHistoryListBackUp.get(0)))
            	{
            		// Returns before timeCount++, so the same check repeats on the next tick until
            		// the new list arrives.
            		return;
            	}
            	deviceHistoryListBackUp.clear();
            	
            	// A list of 2 points or fewer is not played: the backup stays empty, n is 0, and
            	// the end branch below runs.
            	if(deviceHistoryList.size()>2)
            	{
                	deviceHistoryListBackUp.addAll(deviceHistoryList);
            	}
            	    timeCount=0;
            }
            
            int n=deviceHistoryListBackUp.size();
            Log.i("task", "timeCount="+timeCount+","+"n="+n);
            if(timeCount<n)
            {
            	deviceHistoryM=deviceHistoryListBackUp.get(timeCount);
            	// Non-numeric coordinates throw here, and the catch then skips timeCount++, so the
            	// same index is tried again on the next tick.
            	latitude=(int)(Double.parseDouble(deviceHistoryM.lat)*1E6);
            	longitude=(int)(Double.parseDouble(deviceHistoryM.lng)*1E6);
            	if(latLngPoint==null)
                {
                latLngPoint = new LatLng(Double.parseDouble(deviceHistoryM.lat),Double.parseDouble(deviceHistoryM.lng));
                setView();
                if(markerList.size()>=1)
                {
                	markerList.get(markerList.size()-1).setVisible(false);
                }
                Marker m=googleMap.addMarker(new MarkerOptions().position(latLngPoint).infoWindowAnchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.historymark))));
                markerList.add(m);
                // Zoom is fixed at 14, and the camera recentres on each point.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLngPoint).zoom(14).build();  
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                LatLngPointList.add(latLngPoint);
                latLngPoint=null;
                }
                
                    // Joins the two newest points with a green geodesic line, so the path builds
                    // up one segment per tick.
                    size=LatLngPointList.size();
                    if(size>=2)
                    {
	                    googleMap.addPolyline(new PolylineOptions().add(LatLngPointList.get(size-1), LatLngPointList.get(size-2))
	                    .width(5).color(Color.GREEN).geodesic(true));

                    }
            }
            else if(isshowpopupWindow)
            {
            	isshowpopupWindow=false;
            	popoFilterMenu(res.getString(R.string.History_end),100);
            	
            	try
            	{
            		timer.cancel();
                	task.cancel();
                	STOP=true;
                	isplay=false;
                	deviceHistoryRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.playbtn_old));
            	}
            	catch(Exception ex)
            	{
            		ex.printStackTrace();
            	}
            }
        
        // Halfway through playback, fetch the next segment starting at the last loaded point
        if(timeCount==(int)Math.ceil((n/2))&&n>0)
        {
        	// n/2 is integer division, so ceil changes nothing: with n = 7 the fetch starts at
        	// index 3. The result only replaces deviceHistoryList, and it is played once this
        	// segment is used up (the last step waits for it).
        	startTimeStr=deviceHistoryListBackUp.get(n-1).date;
        	executorService.submit(new getDataThread()); 
        }
       
        // Not reached on the early return or on an exception, so the index moves only after a step
        // completes.
        timeCount++;
	    	}
	    	catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}

		}
	}

/**
 * Runs on the pool. It makes a new DAL, fetches with the current shared times, and posts an empty
 * message so getDataHandler reads the results on the main thread. If the fetch throws, nothing is
 * posted.
 */
class getDataThread implements Runnable{

		@Override
		public void run()
		{
			try
        	{
        		devicehistoryDal=new DeviceHistoryDAL();
            	devicehistoryDal.getDeviceData(DevicesHistoryActivity.this, deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,showLBSInt,mapTypeStr);
            	Message msg=getDataHandler.obtainMessage();            	
            	getDataHandler.sendMessage(msg);	
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
			
		}
		
	}
	
	/**
	 * Reads the state and list that the fetch left in devicehistoryDal, and closes the loading
	 * dialog for every outcome.
	 */
	class getDataHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			state=devicehistoryDal.returnState();       
            mProgressDialogSend.dismiss();
            if(state==0)
 	        {	
 	        	deviceHistoryList=devicehistoryDal.returnDeviceHistoryList();
 	        	// After any tick timeCount is at least 1, so a halfway prefetch result never
 	        	// starts a second timer. A timer starts only for the first load or after a
 	        	// restart, and not once the screen is closing.
 	        	if(timeCount==0&&!isFinishing())
 	        	{
 	        	    timer = new Timer();
 	        	    task = new TimerTask() {  
 				        public void run() {  
 				            Message message = new Message();  
 				            message.what = 100;  
 				            handler.sendMessage(message);  
 				            }  
 				        };
 					timer.schedule(task, 0, TimeGreed);
 	        	}
 	        }
 	        else if(state==100)
 	        {
 	        	try
                {
 	        		// The list is still null until a first fetch succeeds, so clear() sits in a
 	        		// try whose exception is ignored.
 	        		deviceHistoryList.clear();
                }
                catch(Exception ex)
                {
                }
 	        	
                // A time-out only shows a toast; no timer is started and nothing is retried.
                Toast.makeText(DevicesHistoryActivity.this, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();  	     	        	
 	        }
 	        else
 	        {
 	        	try
                {
 	        		deviceHistoryList.clear();
                }
                catch(Exception ex)
                {
                }
 	        	
               Toast.makeText(DevicesHistoryActivity.this, R.string.History_fail, Toast.LENGTH_SHORT).show();   	        	        	
 	        } 
			
		}
		
	}




}
