/*
 * Shows the devices stored for the logged-in user or device as markers on a Google map, with one
 * shared custom info window for the selected device. onCreate reads the login type and ID from the
 * "globalvariable" preferences and builds the SQLite key userStr from them. drawPoint then fills
 * three parallel lists, latLngPointList, inLocationList and MarkList, and the shared index mCount
 * picks the device that setView and showPopW display. Refreshes come from the title refresh button
 * or from a timer started in onResume that posts message 1 to handler every 30 seconds. Either way
 * AsyncGetDeviceListGetGroupByUserID downloads device and group data, rewrites the SQLite tables
 * and redraws the markers in onPostExecute.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeviceDAL;
import com.SolnoMex.JiMishare.logic.DeviceSQLiteDAL;
import com.SolnoMex.JiMishare.logic.GroupDAL;
import com.SolnoMex.JiMishare.logic.GroupSQLiteDAL;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.model.UserGroupModel;
import com.SolnoMex.JiMishare.util.AppData;
import com.SolnoMex.JiMishare.util.CaseData;
import com.SolnoMex.JiMishare.util.MapWrapperLayout;
import com.SolnoMex.JiMishare.util.OnInfoWindowElemTouchListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function		显示列表中所有车辆位置信息
 */
public class MapLocationActivity extends Activity {
	private Resources res;	
	/**
	 * Markers in the order drawPoint added them, so entry i belongs to the device at index i of
	 * inLocationList and latLngPointList.
	 */
	private List<Marker> MarkList;
	LocationListener mLocationListener = null;
	/**
	 * Index of the selected device in the three parallel lists. Marker taps, both arrow buttons,
	 * the info-window buttons and each redraw all read or write it, and a redraw keeps its old
	 * value.
	 */
	private int mCount = 0;
	private TextView carsMonitor_tittleTxt;//标题栏文本，车辆监控
	private ImageView forwardBtn;//下一辆车
	private ImageView backwardBtn;//上一辆车
	private SharedPreferences globalvariablesp;//全局变量
	private AppData appData;
	private ProgressDialog mProgressDialogDownload;//进度条
	private Context context;//当前类对象
	private GoogleMap googleMap;//谷歌图层
	private int typeIdInt;//登录类型
	private int userIdInt;//用户ID
	private CaseData caseData;//数据处理类对象
	private AsyncGetDeviceListGetGroupByUserID asyncGetDeviceListGetGroupByUserID;//异步下载设备信息
	private GroupDAL groupDAL;//分组列表获取的对象
	private DeviceDAL deviceDAL;//设备列表获取的对象
	private GroupSQLiteDAL groupSQLiteDAL;//分组数据库对象
	private DeviceSQLiteDAL deviceSQLiteDAL;//设备数据库对象	
	/**
	 * Built in onCreate by string concatenation, so user ID 25 with login type 0 gives "250", and
	 * a missing ID (-1) with type 0 gives "-10".
	 */
	private String userStr;//查询SQLite的关键字段（userId+type）
	private double latitude;//纬度
	private double longitude;//经度
	private int IconId;
	private MapFragment mapFragment;	
	private MapWrapperLayout mapWrapperLayout;
	private ViewGroup infoWindow;//InfoWindow
	private View mPopupW;//PopWindow对象
	private ImageView detailBtn;//车辆列表的地图详细按钮
	private OnInfoWindowElemTouchListener detailBtnListener;
	private ImageView carIconOnClick;
	private ImageView fangda;
	private ImageView suoxiao;
	private TextView nameTxt;//车辆名称
	private TextView accTxt;// 0 断开 ;1 打开
	private TextView statusTxt;//车辆状态	
	private ImageView carDetailesBtn;//车辆列表的审查按钮
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	private ImageView maptypechangeImageView;
	private RelativeLayout maptypechangerelativeLayout;
	/**
	 * Decides the map type: false means normal, true means hybrid. changeMaptype, on the next
	 * line, only decides which layer icon is shown.
	 */
	private boolean setSatellite=false;
	private boolean changeMaptype=false;
	private TextView satellitemaptypeText;
	private TextView maptypeText;
	private ImageView refreshBtn;
	private Timer timer;
	private TimerTask task;
	/**
	 * Holds only devices that passed the filter in drawPoint, not every stored device.
	 */
	private List<LatLng> latLngPointList;
	private LatLng latLngPoint ;//地图绘点对象
	private ArrayList<DeviceStatusModel> inLocationList;//设备数据列表
	/**
	 * Whatever getLocationList last read from SQLite, including offline devices that drawPoint
	 * skips.
	 */
	private ArrayList<DeviceStatusModel> locationList;//设备数据列表
	/**
	 * Passed to DeviceDAL.getDeviceData on every download; nothing in this class changes it.
	 */
	private boolean isAll=true;//在线否默认为累加版
	/**
	 * Zoom used by showPopW for every camera move it makes.
	 */
	private int zoomlevel=15;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences carry LoginType, UserID and DeviceID into this screen, and the
		// info-window buttons write the selected device back into them.
		globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		
		appData = (AppData) this.getApplication();
		setContentView(R.layout.map);	
		
		// Created here so that the first onResume has a Timer to cancel; scheduling happens only
		// in onResume.
		timer=new Timer();
		task=new TimerTask(){
			@Override
			public void run() {		
				// TimerTask.run executes on the timer's own thread, so it only posts message 1 and
				// handler starts the download on the main thread.
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		};	
		context = this;
		caseData = new CaseData();
		res = getResources();
		latLngPointList=new ArrayList<LatLng>();
		inLocationList=new ArrayList<DeviceStatusModel>();
		MarkList=new ArrayList<Marker>();
		
		groupSQLiteDAL = new GroupSQLiteDAL();
		groupDAL = new GroupDAL();
		asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
		// Built on getParent(), the activity this one is embedded in, rather than on this
		// activity.
		mProgressDialogDownload = new ProgressDialog(getParent());
		mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		// The dialog is cancelable, so dismissing it with back also cancels the running download.
		// The dismiss in onPostExecute happens after the task has finished, so that cancel changes
		// nothing.
		mProgressDialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				asyncGetDeviceListGetGroupByUserID.cancel(true);
			}
		});
		
		// Type 0 is treated as a user login and any other value as a device login, both here and
		// in the info-window buttons.
		typeIdInt = globalvariablesp.getInt("LoginType", 0);//取出登录类型，是设备登陆还是用户登陆
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);	
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		
		// getPixelsFromDp turns 59 dp into pixels before passing it on; at density 2.0 that is
		// (int)(118 + 0.5) = 118.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		// 自定义Infowindow
		infoWindow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwindowlayout_maplocation, null);
		// Must run after infoWindow is inflated, because it looks up the texts and buttons inside
		// it. The touch listeners built below attach to those buttons.
		getView();	//获取自定义infowindow布局文件的各控件对象	
				
		// 设置 infowindow
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoContents(Marker marker) {				
				return null;
			}

			@Override
			public View getInfoWindow(Marker marker) {
				// tell the listener which marker the click is about
				detailBtnListener.setMarker(marker);
				carDetailesBtnListener.setMarker(marker);				
				// tell the map which view is associated with the marker currently
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				
				return infoWindow;
			}
		});

		// 设置Mark监听
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker mark) {
				int icont = 0;
				try {
					// The marker's position in MarkList is its position in inLocationList, since
					// both are filled in the same order.
					icont = MarkList.indexOf(mark);
					Log.i("MarkerId", "MarkerId=" + mark.getId() + "icont=" + icont);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A tapped marker becomes the current device, so the arrow buttons step on from
				// it.
				mCount = icont;				
				setView(mCount);
				// Returning false keeps the map's default handling, which centres the marker and
				// opens its info window.
				return false;
			}
		});
		
		//下一辆车
		forwardBtn = (ImageView) this.findViewById(R.id.forwardBtn);
			// Steps mCount down and wraps from 0 to the last index; with 3 points it goes 0 → 2 →
			// 1 → 0. With one point it stays at 0. With none, get(0) throws and the empty catch
			// leaves the screen unchanged.
			forwardBtn.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v)
				{	
					try
					{	//原记录不为0
						if (mCount != 0){
							mCount--;
						}else{ //原记录为0
						    if(latLngPointList.size()>1){
							mCount=latLngPointList.size()-1;
						    }else{
						    	mCount=0;
						    }
					    }
						showPopW(latLngPointList.get(mCount));						
						setView(mCount);	
						Log.v("下一辆", "+++++++");
					}catch(Exception e){}
				}
			});
			
			//上一辆车
			backwardBtn = (ImageView) this.findViewById(R.id.backwardBtn);
			// Steps mCount up and wraps from the last index back to 0; with 3 points it goes 2 →
			// 0.
			backwardBtn.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v)
				{					
					try
					{			
						if(latLngPointList.size()>1){
							if (mCount == latLngPointList.size() - 1){
								mCount = 0;
							}else{
								mCount++;
							}
						}else{
							mCount=0;
						}
						showPopW(latLngPointList.get(mCount));						
						setView(mCount);	
						Log.v("上一辆", "---------");
					}catch(Exception e){}
				}
			});
		
			//车辆监控——car详细信息
			detailBtnListener= new OnInfoWindowElemTouchListener(detailBtn,
					getResources().getDrawable(R.drawable.huangjiantou),
					getResources().getDrawable(R.drawable.huangjiantou)
					)
			{
				@Override
				protected void onClickConfirmed(View v, Marker marker) {				
					// For a user login it stores the device's ID, name and type. For login type 1
					// only the type is stored, and DeviceID keeps the value onCreate read as the
					// logged-in device.
					if(typeIdInt==0){
					globalvariablesp.edit().putInt("DeviceID",
							inLocationList.get(mCount).id)							
                            .putString("DeviceName", inLocationList.get(mCount).name)
                            .putString("DeviceType", inLocationList.get(mCount).type).commit();
					}else if(typeIdInt==1){
						globalvariablesp.edit().
                        putString("DeviceType", inLocationList.get(mCount).type).commit();
					}
					globalvariablesp.edit().putInt("IsShowAcc",
							inLocationList.get(mCount).isShowAcc).commit();
					Intent intent = new Intent(MapLocationActivity.this, TrackingTabhostActivity.class);
					intent.putExtra("ReturnType", "Home");
					startActivity(intent);
				}
			};
			detailBtn.setOnTouchListener(detailBtnListener);
			
			//车辆详细信息——car审查detailes
			carDetailesBtnListener= new OnInfoWindowElemTouchListener(carDetailesBtn,
					getResources().getDrawable(R.drawable.devicedetailimage),
					getResources().getDrawable(R.drawable.devicedetailimage)
					)
			{
				@Override
				protected void onClickConfirmed(View v, Marker marker) {					
                    if(typeIdInt==0){
					globalvariablesp.edit().putInt("DeviceID",
							inLocationList.get(mCount).id)
                            .putString("DeviceName", inLocationList.get(mCount).name).commit();
                    }
					globalvariablesp.edit().putInt("IsShowAcc",
							inLocationList.get(mCount).isShowAcc).commit();
					Intent intent = new Intent(MapLocationActivity.this, DeviceDetailActivity.class);				
					startActivity(intent);
				}
			};
			carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		
			//改版地图		
			//地图背景选择
			maptypechangeImageView = (ImageView) findViewById( R.id.maptypechangeImageView );	
			// Both flags start false, so the first tap shows map_icon_layer_normal2 and switches
			// to the hybrid map, and the second tap restores the pressed icon and the normal map.
			maptypechangeImageView.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick( View v ){
					if( changeMaptype ){
						maptypechangeImageView.setImageResource( R.drawable.map_icon_layer_pressed2 );
					}else{
						maptypechangeImageView.setImageResource( R.drawable.map_icon_layer_normal2 );
					}

					changeMaptype = !changeMaptype;
					if( !setSatellite ){
						setSatellite = true;
						googleMap.setMapType( GoogleMap.MAP_TYPE_HYBRID );
						}else{
						setSatellite = false;
						googleMap.setMapType( GoogleMap.MAP_TYPE_NORMAL );
						}	
					}
				});
		
			//标题栏刷新
			//刷新按钮
			refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
			refreshBtn.setImageResource(R.drawable.title_refresh);
			refreshBtn.setVisibility(View.VISIBLE);
			refreshBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//执行刷新动作
					mProgressDialogDownload.show();
					// An AsyncTask instance can run only once, so each refresh cancels the old
					// task and executes a new one.
					asyncGetDeviceListGetGroupByUserID.cancel(true);
					asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
					asyncGetDeviceListGetGroupByUserID.execute(0);
				}
			});
			
			//获取定位信息
			try{
				// Must exist before getLocationList, which reads through it.
				deviceSQLiteDAL = new DeviceSQLiteDAL();
				if(typeIdInt==0){
					userIdInt = globalvariablesp.getInt("UserID", -1);//取出用户ID
				}else{
					userIdInt = globalvariablesp.getInt("DeviceID", -1);//取出设备ID
				}
				userStr=userIdInt+""+typeIdInt ;
				drawPoint(getLocationList(userStr));
				// If no device passed the filter, get(0) throws and the catch only logs it, so the
				// camera is not moved.
				showPopW(latLngPointList.get(mCount));	
			}catch(Exception e){
				e.printStackTrace();
			}           
	}

/**
* 
* @function		获取设备位置
* @param 		userStr
* @return 		ArrayList<DeviceStatusModel> locationList
*/
	private ArrayList<DeviceStatusModel> getLocationList(String userStr){
		try {
			// If getDeviceLocation throws, the fresh empty list assigned here is what is returned,
			// and drawPoint then draws nothing.
			locationList=new ArrayList<DeviceStatusModel>();
			locationList = deviceSQLiteDAL.getDeviceLocation(context,userStr);

		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return locationList;

	}
	
/**
* 
* @function		地图绘画
* @param 		ArrayList<DeviceStatusModel> locationList
* @return 		无
*/
	private void drawPoint(ArrayList<DeviceStatusModel> locationList){
		// The map and all three lists are cleared together so that index i keeps referring to the
		// same device in each.
		googleMap.clear();
		latLngPointList.clear();
		inLocationList.clear();
		MarkList.clear();
		int count=locationList.size();
		for(int i=0;i<count;i++){		
			// Skips status 0 or 4 and any coordinate given exactly as the string "0.0" or "-1.0".
			// A device with lat "22.5" and lng "-1.0" is skipped, but "0" would be parsed as a
			// real coordinate.
			if(locationList.get(i).status==0
					||locationList.get(i).status==4
					||locationList.get(i).lat.equals("0.0")//离线
	        		||locationList.get(i).lng.equals("0.0")
	        		||locationList.get(i).lat.equals("-1.0")
	        		||locationList.get(i).lng.equals("-1.0") ){
	        	continue ;
	        } 
			
			// The icon resource is chosen from the device's icon and status through CaseData, so
			// the same car shows a different image per status.
			IconId = caseData.returnManyCarIconInt(context,
					"icon", "status", locationList.get(i).icon,locationList.get(i).status);     			
		    Drawable drawable = getResources().getDrawable(IconId);   
		    drawable.setBounds(0, 0,
		    		drawable.getIntrinsicWidth()+20,
		    		drawable.getIntrinsicHeight()+20);
			Bitmap bitmap =BitmapFactory.decodeResource(context.getResources(), IconId);
			
	        latitude=Double.parseDouble(locationList.get(i).lat);
	        longitude=Double.parseDouble(locationList.get(i).lng);
	        
	        Log.i("status", locationList.get(i).status+"");
	        latLngPoint = new LatLng(latitude, longitude);
			latLngPointList.add(latLngPoint);
			inLocationList.add(locationList.get(i));
			// Anchor (0.5, 0.5) centres the icon on the position instead of placing its bottom
			// edge there.
			Marker marker=googleMap.addMarker(new MarkerOptions()
	         .position(latLngPoint)
	         .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
	         .anchor(0.5f, 0.5f)
	        );
			MarkList.add(marker);
		}
		
	}
	
/**
* 
* @function		展示popwindow
* @param 		latLngPoint（地图移动到的位置）
* @return 		無
*/
	private void showPopW(LatLng latLngPoint){
		// The info-window view is hidden while setView refills its texts for mCount; the map then
		// renders it for the marker shown below.
		if(infoWindow!=null){
		infoWindow.setVisibility(View.GONE);}
		setView(mCount);		
	    CameraPosition cameraPosition = new CameraPosition.Builder()
	              .target(latLngPoint)      
	              .zoom(zoomlevel)                 
		          .build();
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		// Only the marker at mCount opens its info window; if mCount is not below MarkList.size()
		// none opens.
		for(int i=0;i<MarkList.size();i++){
			if(i==mCount){
				MarkList.get(i).showInfoWindow();			
			}else{
				MarkList.get(i).hideInfoWindow();
			}
			
		}
    }
    

/**
* 
* @function		設置展示的文本內容
* @param 		mCount（設備在列表中的位置）
* @return 		無
*/
	private void setView(int mCount ){
		nameTxt.setText(inLocationList.get(mCount).name);		
		// The ACC line is shown only when the device's isShowAcc is 1; its text and the status
		// text both come from CaseData.returnStr.
		if (inLocationList.get(mCount).isShowAcc == 1) {
			accTxt.setVisibility(View.VISIBLE);
			accTxt.setText("ACC state: "
					+ caseData.returnStr(context, "acc", inLocationList.get(mCount).acc));
		} else {
			accTxt.setVisibility(View.GONE);
		}
		String statusStr = caseData.returnStr(context, 
				"status", inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);
	}
	
/**
* 
* @function		獲取各个控件
* @param 		無
* @return 		无
*/
	private void getView(){
		carsMonitor_tittleTxt = (TextView) this.findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
		
		nameTxt=(TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_name);
		accTxt=(TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_acc);
		statusTxt=(TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_status);
		detailBtn=(ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		carDetailesBtn=(ImageView) infoWindow.findViewById(R.id.maploc_popcardetail_btn);
	}
	
	
/**
* 
* @function		判断是否有默认分组，否则增加一条默认分组的记录到SQLite中
* @param 		無
* @return 		无
*/	  
	private void checkGroupDefaultAdd() {
		try {
			// As called from the download task, it runs right after the group rows for userStr are
			// deleted, so the default group is added again unless that delete left one.
			int defaultGroupCount = groupSQLiteDAL.selDefaultGroupByUserIdRInt(context,userStr);
			if (defaultGroupCount == 0) {  //未找到默认分组记录
				groupSQLiteDAL.addGroupDefault(context,userStr); //增加一条默认分组记录
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
/**
 * 
 * @function	dp转为像素 
 */
    public static int getPixelsFromDp(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 59 dp at density 1.5 gives
        // 88.5 + 0.5 = 89.
        return (int)(dp * scale + 0.5f);
  }
    
/**
 * 
 * @function	定时刷新处理
 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 刷新	
				asyncGetDeviceListGetGroupByUserID.cancel(true);
				asyncGetDeviceListGetGroupByUserID = new AsyncGetDeviceListGetGroupByUserID();
				asyncGetDeviceListGetGroupByUserID.execute( 0 );
				break;
		
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy(){
		try {
			// Cancelling the timer stops the 30-second refreshes while the screen is gone; any
			// exception here is ignored.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch ( Exception e ) {
		}
		super.onDestroy();
		Log.i("Trackinglift", "MapLocationActivityonDestroy");
	}
	
	@Override
	protected void onPause(){
		try {
			// Paused screens stop refreshing; onResume builds a new timer and task because
			// cancelled ones cannot be scheduled again.
			timer.cancel();
			task.cancel();
			asyncGetDeviceListGetGroupByUserID.cancel(true);
		} catch ( Exception e ) {
		}
		super.onPause();
		Log.i("Trackinglift", "MapLocationActivityonPause");
	}
	
	@Override
	protected void onResume(){		
		
		// A fresh Timer and TimerTask are needed on every resume, because onPause cancels both;
		// the one made in onCreate is cancelled here.
		timer.cancel();
		timer=new Timer();
		task=new TimerTask(){
			@Override
			public void run() {		
				Message message=new Message();
				message.what=1;
				handler.sendMessage(message);
			}
		};
		// 30秒后执行一次，以后每隔30秒执行一次
		timer.schedule(task, 30000, 30000);
		super.onResume();
		Log.i("Trackinglift", "MapLocationActivityonResume");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("Trackinglift", "MapLocationActivityonSaveInstanceState");
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "MapLocationActivityonRestoreInstanceState");
	}
	
	/**
	 * 
	 * @function	下载设备及分组信息并保存到数据库
	 */
	class AsyncGetDeviceListGetGroupByUserID extends AsyncTask<Integer, Integer, Integer> {
		
		
		/**
		 * Runs off the UI thread: it downloads devices, then groups, and then replaces the cached
		 * SQLite rows only where the download state is 0.
		 */
		protected Integer doInBackground(Integer... params) {
			try {
				deviceDAL = new DeviceDAL();
				deviceDAL.getDeviceData(context, userIdInt,typeIdInt,isAll);
	
			} catch (Exception e) {
				showInternetError();
			}
			try {
				groupDAL = new GroupDAL();
				groupDAL.getGroupData(context, userIdInt);
			} catch (Exception e) {
				showInternetError();
			}
			
			// They start at -1 so that a DAL whose download threw still counts as failed.
			int stateDevice=-1;
			int stateGroup=-1;
			try {
				stateDevice = deviceDAL.returnState();
			} catch (Exception e) {
			}
			try {
				stateGroup = groupDAL.returnState();
			} catch (Exception e) {
			}

			try {
				//设备列表数据保存开始
				if (stateDevice == 0) {
					deviceSQLiteDAL.delDeviceByUserStr(context,userStr);
					ArrayList<DeviceStatusModel> devicelist = deviceDAL.returnDeviceList();		
					for (int i = 0; i < devicelist.size(); i++) { 
						deviceSQLiteDAL.addDevices(context,devicelist.get(i),userStr);
					}
				}
				//分组列表数据保存开始
				if (stateGroup == 0) {
					groupSQLiteDAL.delGroupByUserId(context,userStr);
					checkGroupDefaultAdd();
					ArrayList<UserGroupModel> grouplist = groupDAL.returnGroupList();
					for (int i = 0; i < grouplist.size(); i++) { 
						groupSQLiteDAL.addGroup(context,grouplist.get(i),userStr);
					}
				} else {
					groupSQLiteDAL.delGroupByUserId(context,userStr);
					checkGroupDefaultAdd();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Result codes: 0 both succeeded, 1 only groups failed, 2 only devices failed, 3 both
			// failed. onPostExecute does not read the result.
			if (stateDevice == 0&& stateGroup == 0) {
				return 0;
			} else if (stateDevice == 0 && stateGroup != 0){
				return 1;
			} else if (stateDevice != 0&& stateGroup == 0) {
				return 2;
			} else if (stateDevice != 0&& stateGroup != 0) {
				return 3;
			} else {
				return -1;
			}
		}

		// Toast 只能在 UI 线程显示
		private void showInternetError() {
			// Both download steps call this from the background thread, so a double failure shows
			// two toasts.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, R.string.Internet_unusually, Toast.LENGTH_SHORT).show();
				}
			});
		}

		
		/**
		 * Runs on the UI thread and always redraws from SQLite, whatever the result, so the
		 * markers show the cached rows when the download failed.
		 */
		protected void onPostExecute(Integer result) {
			if (mProgressDialogDownload.isShowing()) {
				mProgressDialogDownload.dismiss();
			}
			//更新绘制车辆监控点
			try{
				drawPoint(getLocationList(userStr));
			}catch(Exception e){
			
			}
			//更新绘制车辆监控点详细信息框
			try{
				// mCount keeps its value across the redraw, so the same list position is shown
				// again, possibly a different device if the list changed.
				showPopW(latLngPointList.get(mCount));
			}catch(Exception e){
			
			}

			super.onPostExecute(result);
		}
	}
}
