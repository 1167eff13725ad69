/*
 * Shows a tracked device's geofences as circles on a Google map and lets the user add, edit and
 * delete them through server calls. onResume starts AsyncGetGeofenceList, whose result replaces
 * defultgeofenceModelList and is drawn by drawPoint. A long press appends an unsent fence as the
 * last entry, a marker tap picks currentPoint, and the seek bar sets Progress. The add, edit and
 * delete actions each start an AsyncTask that, on success, starts a fresh list load. The list,
 * currentPoint, Progress and the boolean flags are shared by the listeners and tasks on the UI
 * thread, and one ProgressDialog stays up from a task's start until the reload ends.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.DeleteGeofenceNewDAL;
import com.SolnoMex.JiMishare.logic.GetGeofenceListDAL;
import com.SolnoMex.JiMishare.logic.SendGeofenceEditDAL;
import com.SolnoMex.JiMishare.logic.SendGeofenceNew2DAL;
import com.SolnoMex.JiMishare.model.GeofenceModel;
import com.SolnoMex.JiMishare.util.AppData;
import com.SolnoMex.JiMishare.util.MapWrapperLayout;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Radii are stored in metres on each GeofenceModel, but the seek bar and Progress count steps of
 * radiusUnit (100), so progress 3 stands for 300 M.
 */
public class GeoFecneMapSet extends Activity
{
	/**返回按钮*/
	private ImageView backBtn;
	
	/**顶部名称*/
	private TextView tittleCenterTxt;
	
	/**设备列表按钮*/
	private ImageView deviceListBtn;
	
	/**全局变量*/
	private SharedPreferences globalvariablesp;
	
	/**上下文*/
	private Context context;
	
	/**资源文件*/
	private Resources res;
	
	/**应用数据*/
	private AppData appData;
	
	/**临时保存纬度*/
	private String TemporaryLat = "";
	
	/**临时保存经度*/
	private String TemporaryLng = "";
	
	/**半径计算单位*/
	private int radiusUnit = 100;
	
	/**围栏总数量*/
	private int geoFecneNumber = 10;
	
	/**添加围栏按钮*/
	private Button geoFenceAddBtn;
	
	/**修改围栏按钮*/
	private Button geoFenceChangeBtn;
	
	/**删除围栏按钮*/
	private Button geoFenceDelectBtn;
	
	/**显示半径的SeekBar*/
	private SeekBar radiusSeekBar;
	
	/**显示当前半径*/
	private TextView radiusTxt;

	/**设备ID*/
	private int deviceInt; 
	
	/**地图Fragment*/
	private MapFragment mapFragment;
	
	/**地图*/
	private GoogleMap googleMap;
	
	/**地图所在的RelativeLayout*/
	private RelativeLayout geofencesetGoogleMap;
	
	/**获取中心点Latlng*/
    private LatLng latlng;
    
	/**接收中心点Marker*/
	private Marker centerMarker;
	
	/**围栏圆形*/
	private Circle circle;
	
	/**纬度*/
	private double latDou = 0.0d;
	
	/**经度*/
	private double lngDou = 0.0d;
	
	/**获取点击点的经纬度*/
	private LatLng latLngPoint;
	
	/**foragment操作者*/
	private FragmentTransaction fragmentTransaction;
	
	/**获取设备围栏列表*/
	private GetGeofenceListDAL getGeofenceListDAL;
	
	/**发送创建围栏*/
	private SendGeofenceNew2DAL sendGeofenceNew2DAL;
	
	/**删除围栏*/
	private DeleteGeofenceNewDAL deleteGeofenceNewDAL;
	
	/**发送围栏修改*/
	private SendGeofenceEditDAL sendGeofenceEditDAL;
	
	/**缓存层异步任务：获取围栏列表*/
	private AsyncGetGeofenceList  asyncGetGeofenceList;
	
	/**缓存层异步任务：发送围栏*/
	private AsyncSendGeoFenceNew asyncSendGeoFenceNew;
	
	/**缓存层异步任务：删除围栏*/
	private AsyncDelectGeoFenceNew asyncDelectGeoFenceNew;
	
	/**缓存层异步任务：发送围栏修改*/
	private AsyncSendGeofenceEdit asyncSendGeofenceEdit;
	
	/**等待条*/
    private ProgressDialog mProgressDialogSend;
	
	/**当前点*/
	private int currentPoint = 0;
	
	/**进度*/
	private int Progress = 0;
	
	/**是否第一次选中*/
	private boolean isFirst = true;
	
	/**是否添加围栏*/
	private boolean isAdd = false;
	
	/**是否存在新围栏*/
	private boolean isExistNewGeoFecne = false;
	
	/**是否画点中*/
	private boolean isDrawPoint = false;
	
	/**是否是最后一个围栏*/
	private boolean isAddlast = false;
	
	/**是否添加围栏成功*/
	private boolean isAddSuccess = false;
	
	/**是否添加围栏成功回调*/
	private boolean isAddSuccessResponse = false;
	
	/**是否第一次添加围栏*/
	private boolean isFirstAdd = true;
	
	/**Popwindow*/
	private PopupWindow popupWindow;
	
	/**Popwindow新增围栏*/
	private PopupWindow GeoFecnepopupWindow;
	
	/**Popwindow View*/
	private View mPopupW;
	
	/**显示围栏名称*/
	private TextView PopfenceName;
	
	/**显示围栏编号*/
	private TextView PopfenceNo;
	
	/**显示围栏半径*/
	private TextView PopfenceRadius;
	
	/**显示报警类型*/
	private TextView PopfenceAlarmType;
	
	/**信息按钮*/
	private ImageView PopfenceInformation;
	
	/**Popwindow*/
	private PopupWindow MenupopupWindow;
	
	/**下拉布局的View*/
	private View deviceListMenuView;
	
	/**SwipeListView*/
    private SwipeListView  swipeDeviceListView = null;
	
    /**接收围栏信息*/
    private ArrayList<GeofenceModel> defultgeofenceModelList;
    
    /**接收围栏信息*/
    private ArrayList<GeofenceModel> geofenceModelList;
    
    /**放大*/
	private ImageView fangda;
	
	/**缩小*/
	private ImageView suoxiao;
	
	/**缩放级别*/
	private int  zoomlevel = 15;
	
    /**定位的经纬度*/
  	private LatLng CarLocationLatlng;

  	/**图钉*/
  	private Drawable marker;
  	
  	/**触发命令ID*/
	private String commandID;
	
	/**围栏类型*/
	private String alarmType = "null";
	/**
	 * Builds the map, popups and listeners only; no fences are loaded here, because onResume,
	 * which runs after this, starts the first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.v("Trackinglift", "GeoFecneMapSetonCreate");
		
		//隐藏标题栏
		GeoFecneMapSet.this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Starts empty so the size checks in the seek bar and button listeners hold before the
		// first load finishes.
		defultgeofenceModelList = new ArrayList<GeofenceModel>(); 
		appData = (AppData) getApplicationContext();
		
		//页面
		setContentView(R.layout.geofenceset);

		//实例化全局对象
		globalvariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		
		// The fence limit depends on the stored DeviceType: two listed types allow 5, every other
		// type allows 10. AsyncGetGeofenceList compares the list size to it to hide the add
		// button.
		if(globalvariablesp.getString("DeviceType", "").equals("GK309") || globalvariablesp.getString("DeviceType", "").equals("GS100"))
		{
			//围栏总数量
			geoFecneNumber = 5;
		}
		else
		{
			//围栏总数量
			geoFecneNumber = 10;
		}
		
		context = this;
		res = getResources();
		
		// The send and edit tasks reuse these DAL objects, while the list and delete tasks build
		// new ones inside doInBackground.
		getGeofenceListDAL = new GetGeofenceListDAL();
		sendGeofenceNew2DAL = new SendGeofenceNew2DAL();
		deleteGeofenceNewDAL= new DeleteGeofenceNewDAL();
		sendGeofenceEditDAL = new SendGeofenceEditDAL();
		
		//实例化异步
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		// An AsyncTask instance can execute only once, so each action below builds a fresh one
		// first. These instances give the cancel listener non-null targets before any action runs.
		asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
		asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
		asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
	  	
		//等待条
    	mProgressDialogSend = new ProgressDialog(context);
    	mProgressDialogSend.setMessage(this.getString(R.string.app_dialog_getdata));
    	mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	// Back or an outside tap can cancel the wait; a cancelled AsyncTask skips onPostExecute,
    	// so the task's own dismiss never runs.
    	mProgressDialogSend.setCancelable(true);
    	mProgressDialogSend.setOnCancelListener(new OnCancelListener() {    	    
			@Override
			public void onCancel(DialogInterface dialog) 
			{    
				// Cancels whatever task each field holds right now; tasks that already finished or
				// never started are unaffected.
				asyncGetGeofenceList.cancel(true);      	    
				asyncSendGeoFenceNew.cancel(true);      	    
				asyncDelectGeoFenceNew.cancel(true);      	    
				asyncSendGeofenceEdit.cancel(true);      	     	    
	        }    
	    });
    	
		//得到当前DeviceID
		deviceInt = globalvariablesp.getInt("DeviceID", -1);
		
        // Try to obtain the map from the MapFragment.
		mapFragment = (MapFragment) GeoFecneMapSet.this.getFragmentManager().findFragmentById(R.id.geofenceMapview_google);
	    // The mapWrapperLayout field is declared further down beside getPixelsFromDp.
	    mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
 
	    // Read directly from the fragment, so the map must already exist when onCreate runs; every
	    // later map call uses this reference.
	    googleMap = mapFragment.getMap();
	    //mapWrapperLayout初始化
	    mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 39 + 20));
	    
	    //带加减按钮版
	    googleMap.getUiSettings().setZoomControlsEnabled(true); 
	    
	    //google地图变量
	    geofencesetGoogleMap = (RelativeLayout)findViewById(R.id.geofencesetGoogleMap);
	    
		//实例化fragmentTransaction
		fragmentTransaction = getFragmentManager().beginTransaction();
		
    	//实例化黑色泡泡
    	mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_geofecne, null);
    	
    	//获取各TextView
    	PopfenceNo = (TextView)mPopupW.findViewById(R.id.fenceNo);
    	PopfenceName = (TextView)mPopupW.findViewById(R.id.geogecneName);
    	PopfenceRadius = (TextView)mPopupW.findViewById(R.id.radius);
    	PopfenceAlarmType = (TextView)mPopupW.findViewById(R.id.AlarmType);
    	PopfenceInformation = (ImageView)mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
    	
    	// Hidden, so GeoFecneInformationPop is normally reached through the add button rather than
    	// this info icon.
    	PopfenceInformation.setVisibility(View.GONE);
    	
    	PopfenceInformation.setOnClickListener(new OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				GeoFecneInformationPop();
			}
		});
    	
    	// Every marker gets the same mPopupW view, holding whatever setPopView wrote last, so
    	// callers fill it with setPopView before showInfoWindow.
    	googleMap.setInfoWindowAdapter(new InfoWindowAdapter() 
	    {
			@Override
			public View getInfoWindow(Marker marker) 
			{
				mapWrapperLayout.setMarkerWithInfoWindow(marker, mPopupW);
				return mPopupW;
			}
			
			@Override
			public View getInfoContents(Marker marker) 
			{
				// Not consulted while getInfoWindow returns a view.
				return null;
			}
		});

		//顶部
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		
		//基本定位点
	 	CarLocationLatlng = new LatLng(Double.parseDouble(globalvariablesp.getString("Latitude", "")), Double.parseDouble(globalvariablesp.getString("Longitude", "")));

	 	// CarLocationLatlng is parsed from the stored Latitude and Longitude strings; an absent or
	 	// non-numeric value makes parseDouble throw before this point.
	 	addCarLocationMark(CarLocationLatlng);
		
		//显示
		tittleCenterTxt.setText(R.string.app_geofence);
		tittleCenterTxt.setVisibility(View.VISIBLE);
		
		//返回按钮
		backBtn = (ImageView)findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.backbaijiantou);
		backBtn.setVisibility(View.VISIBLE);
		// Goes to TrackingTabhostActivity with a ReturnType extra, while the hardware back key in
		// onKeyDown goes to MainTabhostActivity.
		backBtn.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(context, TrackingTabhostActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ReturnType", "GeoFecne");
				startActivity(intent);
				finish();
			}
		});
		
		//设备列表按钮
		deviceListBtn = (ImageView)findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.devicelist);
		// Hidden, so the fence list popup from MenupopupWindow is reachable only if this is made
		// visible.
		deviceListBtn.setVisibility(View.GONE);
		deviceListBtn.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				//设备列表View
				MenupopupWindow();
			}
		});

	  	//半径拖动条
		radiusSeekBar = (SeekBar)findViewById(R.id.geoFenceSeekBar);
		// Also fires for programmatic setProgress calls from drawPoint, which is why isDrawPoint
		// is checked below.
		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				//判断数组是否为空
				if(defultgeofenceModelList.size()!=0)
				{
					// Progress never drops below 1, so the smallest radius is 100 M; only the
					// clamped case writes the label here, as drawPoint writes it otherwise.
					if(progress>0)
					{
						Progress =progress;
					}
					else
					{
						Progress =1;
						radiusTxt.setText(1*radiusUnit+"M");
					}
					
					// Only the last entry, the unsent new fence or the last loaded one, takes the
					// new radius. For any other fence only Progress changes, and the edit task
					// sends it. Example: sliding to 5 with the last fence selected stores radius
					// 500.
					if(currentPoint == defultgeofenceModelList.size()-1)
					{
						defultgeofenceModelList.get(currentPoint).radius = Progress*radiusUnit;
					}
					
					// Redraws so the selected circle follows the slider; skipped while drawPoint
					// itself is moving the slider.
					if(isDrawPoint == false)
					{
						drawPoint(defultgeofenceModelList);
					}
				}
			}
		});
		radiusTxt = (TextView)findViewById(R.id.geoFence_SeekBar_CurrentTxt);
		// Shows "0M" until a fence is selected and drawPoint sets the real value.
		radiusTxt.setText(0*radiusUnit+"M");
		
		//添加围栏
		geoFenceAddBtn = (Button)findViewById(R.id.geoFenceAddBtn);
		// With an unsent fence present this opens the naming dialog that sends it; otherwise a
		// one-button notice with the add hint text is shown.
		geoFenceAddBtn.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				if(isExistNewGeoFecne == true && defultgeofenceModelList.size() != 0)
				{
					GeoFecneInformationPop();
				}
				else
				{
					//明细标题
					popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_addication),100);
				}
			}
		});
		
		//修改围栏
		geoFenceChangeBtn = (Button)findViewById(R.id.geoFenceChangeBtn);
		geoFenceChangeBtn.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				// Both branches of the limit check run the same steps: an empty list gives a
				// notice, an unsent new fence that is selected gives another notice, and any other
				// selection opens the edit dialog for currentPoint.
				if(defultgeofenceModelList.size() >= geoFecneNumber)
				{
					if(defultgeofenceModelList.size() ==0)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_list),100);
					}
					else if (isExistNewGeoFecne ==true && currentPoint == defultgeofenceModelList.size()-1)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modification),100);
					}
					else
					{
						EditGeoFecneInformationPop();
					}
				}
				else
				{
					if(defultgeofenceModelList.size() ==0)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_list),100);
					}
					else if (isExistNewGeoFecne ==true && currentPoint == defultgeofenceModelList.size()-1)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_modification),100);
					}
					else
					{
						EditGeoFecneInformationPop();
					}
				}
			}
		});
		
		//删除围栏
		geoFenceDelectBtn = (Button)findViewById(R.id.geoFenceDelectBtn);
		geoFenceDelectBtn.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				
				// Same three-way choice as the change button; deletion runs only for a fence that
				// came from the server.
				if(defultgeofenceModelList.size() >= geoFecneNumber)
				{
					if(defultgeofenceModelList.size() ==0)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_list),100);
					}
					else if (isExistNewGeoFecne ==true && currentPoint == defultgeofenceModelList.size()-1)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_deletecation),100);
					}
					else
					{
						// The argument 0 only satisfies execute; the fence to delete is read from
						// currentPoint in doInBackground.
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(0);
						mProgressDialogSend.show();
					}
				}
				else
				{
					if(defultgeofenceModelList.size() ==0)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_list),100);
					}
					else if (isExistNewGeoFecne ==true && currentPoint == defultgeofenceModelList.size()-1)
					{
						//明细标题
						popoFilterMenu(getString(R.string.GeoFecneMapSet_pen_deletecation),100);
					}
					else
					{
						asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
						asyncDelectGeoFenceNew.execute(0);
						mProgressDialogSend.show();
					}
				}
			}
		});

		//地图长按监听
		googleMap.setOnMapLongClickListener(new OnMapLongClickListener() 
		{	
			@Override
			public void onMapLongClick(LatLng latlng) 
			{
				/**第一次点击添加围栏*/
				if (isFirstAdd == true) 
				{
					isFirstAdd = false;
					isExistNewGeoFecne = true;
					GeofenceModel newModel = new GeofenceModel();
					newModel.AlarmType = "";
					newModel.name = "";
					newModel.radius = 100;
					newModel.latitude = String.valueOf(latlng.latitude);
					newModel.longitude = String.valueOf(latlng.longitude);

					Log.v("点击的经纬度：", "纬度：" + newModel.latitude+ ",经度：" + newModel.longitude);
					Log.v("点击的经纬度2：", "纬度：" + String.format("%.6f", latlng.latitude)+ ",经度：" + String.format("%.6f", latlng.longitude));

					defultgeofenceModelList.add(newModel);

					currentPoint = defultgeofenceModelList.size() - 1;
					defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
					defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);

					// New fences start at 100 M, so Progress becomes 100 / 100 = 1.
					Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;

					// Redraws with the new last entry selected, which moves the slider to its
					// radius.
					drawPoint(defultgeofenceModelList);
				}
				else 
				{
					/*点击上一个添加的围栏，变成提交状态，发送报文，添加成功	 然后再添加围栏*/
					// A reload drops an unsent fence too (isExistNewGeoFecne false): nothing to replace then.
					if (isAddSuccessResponse == true || isExistNewGeoFecne == false) 
					{
						// Reached after a send succeeded or after a reload removed the unsent
						// fence, so the new fence is appended rather than replacing one that
						// counts.
						isAddSuccessResponse = false;
						isExistNewGeoFecne = true;
						GeofenceModel newModel = new GeofenceModel();
						newModel.AlarmType = "";
						newModel.name = "";
						newModel.radius = 100;
						newModel.latitude = String.valueOf(latlng.latitude);
						newModel.longitude = String.valueOf(latlng.longitude);

						Log.v("点击的经纬度：", "纬度：" + newModel.latitude+ ",经度：" + newModel.longitude);
						Log.v("点击的经纬度2：", "纬度：" + String.format("%.6f", latlng.latitude)+ ",经度：" + String.format("%.6f", latlng.longitude));

						defultgeofenceModelList.add(newModel);

						currentPoint = defultgeofenceModelList.size() - 1;
						defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
						defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);

						Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;

						drawPoint(defultgeofenceModelList);
					}
					else 
					{
						/**未提交添加点*/
						defultgeofenceModelList.remove(defultgeofenceModelList.size() - 1);
						// The last entry, the unsent fence from the previous long press, was
						// removed just above, so this press moves that pending fence rather than
						// adding a second one.
						isExistNewGeoFecne = true;
						GeofenceModel newModel = new GeofenceModel();
						newModel.AlarmType = "";
						newModel.name = "";
						newModel.radius = 100;
						newModel.latitude = String.valueOf(latlng.latitude);
						newModel.longitude = String.valueOf(latlng.longitude);

						Log.v("点击的经纬度：", "纬度：" + newModel.latitude+ ",经度：" + newModel.longitude);
						Log.v("点击的经纬度2：", "纬度：" + String.format("%.6f", latlng.latitude)+ ",经度：" + String.format("%.6f", latlng.longitude));

						defultgeofenceModelList.add(newModel);

						currentPoint = defultgeofenceModelList.size() - 1;
						defultgeofenceModelList.get(currentPoint).latitude = String.valueOf(latlng.latitude);
						defultgeofenceModelList.get(currentPoint).longitude = String.valueOf(latlng.longitude);

						Progress = defultgeofenceModelList.get(currentPoint).radius / radiusUnit;

						drawPoint(defultgeofenceModelList);
					}
				}

			}
		});

		//Marker监听
		googleMap.setOnMarkerClickListener(new OnMarkerClickListener() 
		{	
			@Override
			public boolean onMarkerClick(Marker marker) 
			{
				Log.v("你点击标记事件",""+"你点击标记事件"+marker.getPosition());
				// The loop does not stop at a match, so if two fences share a centre to six
				// decimals, the later one ends up selected and drawPoint runs once per match.
				// Tapping the car marker usually matches nothing.
				for(int i=0;i<defultgeofenceModelList.size();i++)
				{
					// A marker selects a fence when its position and the stored latitude and
					// longitude agree to six decimals. With no match, currentPoint and the drawing
					// stay as they are.
					if(String.format(Locale.US, "%.6f", marker.getPosition().latitude).equals(String.format(Locale.US, "%.6f", Double.parseDouble(defultgeofenceModelList.get(i).latitude))) && String.format(Locale.US, "%.6f", marker.getPosition().longitude).equals(String.format(Locale.US, "%.6f", Double.parseDouble(defultgeofenceModelList.get(i).longitude))))
					{
						Log.v("i:","第"+i+"个");
						currentPoint = i;
						Progress = defultgeofenceModelList.get(i).radius / radiusUnit;
						drawPoint(defultgeofenceModelList);
					}
				}
				// Returning false leaves the map's default marker-click handling in place.
				return false;
			}
		});
	}
	
	private MapWrapperLayout mapWrapperLayout;
	/**
	 * Rounds to the nearest pixel, for example 59 dp at density 2.0 gives (int)(118 + 0.5) = 118,
	 * and at density 1.5 gives (int)(88.5 + 0.5) = 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) 
	{
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}
	
	/**设备列表，Popwindow*/
	private void MenupopupWindow()
	{
		// The popup takes four fifths of the screen width and the screen height minus the title
		// image height and the status bar height, which is read as the top of the visible frame.
		Rect frame = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		getWindow().findViewById(android.R.id.content);
		int statusBarHeight = frame.top;  
		deviceListMenuView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.devicelistmenu_view, null,true);
		MenupopupWindow = new PopupWindow(deviceListMenuView,getResources().getDisplayMetrics().widthPixels*4/5, getResources().getDisplayMetrics().heightPixels-getResources().getDrawable(R.drawable.title_bg).getIntrinsicHeight()-statusBarHeight, true);
		MenupopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.newlogin_background_obd));
		MenupopupWindow.setFocusable(true);
		MenupopupWindow.setTouchable(true);
		MenupopupWindow.setOutsideTouchable(true);
		MenupopupWindow.showAtLocation(tittleCenterTxt, Gravity.RIGHT|Gravity.BOTTOM, 0, 0);
		MenupopupWindow.update();
		
		swipeDeviceListView = (SwipeListView)deviceListMenuView.findViewById(R.id.menuDeviceList_ListView);
		MenuDeviceListAdapter  menuDeviceListAdapter = new MenuDeviceListAdapter(context);
		// The adapter reads defultgeofenceModelList live, so the rows reflect whatever list the
		// last reload stored.
		swipeDeviceListView.setAdapter(menuDeviceListAdapter);
        
        swipeDeviceListView.setSwipeListViewListener(new downloadedSwipeListViewListener());
		
		reload(swipeDeviceListView);
	}
	
	/**
	 * Sets the list's swipe mode and left action and a left offset of three fifths of the screen
	 * width, with no animation time and no open on long press.
	 */
	private void reload(SwipeListView swipeListView) 
	{
	    swipeListView.setSwipeMode(3);
	    swipeListView.setSwipeActionLeft(0);
	    swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels*3/5);
	    swipeListView.setAnimationTime(0);
	    swipeListView.setSwipeOpenOnLongPress(false);
	}
	
	/**
	 * 显示PopWindow
	 * @param geofenceModel
	 */
	public void showPopwindow(GeofenceModel geofenceModel)
	{  
		Log.v("显示","1111111111");
		// Adds a plain marker at the fence centre, moves the camera there at zoomlevel, fills the
		// shared popup and opens it on that marker.
		LatLng point = new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude));
		//准备坐标数据  
		Marker marker = googleMap.addMarker(new MarkerOptions().position(point).anchor(0.5f,0.5f));
		
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(Double.parseDouble(geofenceModel.latitude), Double.parseDouble(geofenceModel.longitude)))
		.zoom(zoomlevel)
		.build(); 
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		setPopView(geofenceModel);
		marker.showInfoWindow();
	}
	
	/**
	 * 设置PopWindow
	 * @param geofenceModel
	 */
	public void setPopView(GeofenceModel geofenceModel)
	{
		// Appending "" makes fenceNo a String, so setText shows the number instead of treating an
		// int as a resource id.
		PopfenceNo.setText( geofenceModel.fenceNo + "");
		PopfenceName.setText( geofenceModel.name);
		PopfenceRadius.setText( getString(R.string.GeoFecneMapSet_radius_text1) + geofenceModel.radius + getString(R.string.GeoFecneMapSet_radius_text2) );
		
		
		String AlarmTypeStr = "";
		// Word and numeric codes map to the same label, for example "2" and "OUT" both give the
		// second text. An empty AlarmType counts as the third type, and any other value leaves the
		// type label blank.
		if(geofenceModel.AlarmType.equals("IN") || geofenceModel.AlarmType.equals("1"))
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr1);
		}
		else if(geofenceModel.AlarmType.equals("OUT") || geofenceModel.AlarmType.equals("2"))
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr2);
		}
		else if(geofenceModel.AlarmType.equals("All") || geofenceModel.AlarmType.equals("3") || geofenceModel.AlarmType.equals("") )
		{
			AlarmTypeStr = getString(R.string.GeoFecneMapSet_radius_AlarmTypeStr3);
		}
		
		
		PopfenceAlarmType.setText( getString(R.string.GeoFecneMapSet_radius_text3) + AlarmTypeStr);
	}
	
	/*添加当前位置标记*/
	private void addCarLocationMark(LatLng latlng)
    {
		// Puts the device marker at latlng and centres the camera on it at zoomlevel.
		googleMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx)).anchor(0.5f,0.5f));
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(latlng)
		.zoom(zoomlevel)
		.build(); 
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
	
	/**
	 * 画点
	 */
	private void drawPoint(ArrayList<GeofenceModel> geofenceModelList)
	{
		// isDrawPoint stays set until every circle is drawn. Until then, a setProgress call
		// below re-enters onProgressChanged without starting a nested drawPoint.
		isDrawPoint = true;
		// Clearing removes every marker and circle, including the device marker, which is why it
		// is added again next.
		googleMap.clear();
		
		//增加基本定位点标记
	 	googleMap.addMarker(new MarkerOptions().position(CarLocationLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx)).anchor(0.5f,0.5f));
		
		// Callers only pass a non-empty list, since get(currentPoint) after the loop would throw
		// on an empty one.
		for(int i=0;i<geofenceModelList.size();i++)
		{
			Log.v("geofenceModelList.size()","--"+geofenceModelList.size());
			LatLng latlng = new LatLng(Double.parseDouble(geofenceModelList.get(i).latitude),Double.parseDouble(geofenceModelList.get(i).longitude));
			
			int RadiusInt = 1;
			if(i==currentPoint)
			{
				Log.v("..........","选中第"+i+"个");
				// isFirst is true right after a reload, so the selected circle takes its radius
				// from the server data. Later draws take Progress, so slider moves show before any
				// save. Example: a loaded radius of 300 gives RadiusInt 3.
				if(isFirst == true)
				{
					RadiusInt = geofenceModelList.get(i).radius / radiusUnit;
					// If this changes the slider, onProgressChanged runs and copies the value into
					// Progress, while isDrawPoint keeps it from redrawing.
					radiusSeekBar.setProgress(RadiusInt);
					
					isFirst = false;
				}
				else
				{
					RadiusInt = Progress;
				}
				radiusSeekBar.setProgress(RadiusInt);
				radiusTxt.setText(RadiusInt*radiusUnit+"M");
				
			}
			else
			{
				// Integer division in whole steps, so a stored radius of 250 draws a 200 M circle.
				RadiusInt = geofenceModelList.get(i).radius / radiusUnit;
			}
			
			//增加围栏标记
			
			Log.v("latlng,RadiusInt", "纬度:" + geofenceModelList.get(i).latitude + ",经度：" + geofenceModelList.get(i).longitude + ",RadiusInt:" + RadiusInt);
			Log.v("RadiusInt:", ""+RadiusInt*radiusUnit);
			
			// Each circle gets its own draggable marker, but the popup is always filled from the
			// selected fence; centerMarker and circle end up holding the last ones added.
			new DraggableCircle(latlng, RadiusInt*radiusUnit, geofenceModelList.get(currentPoint));
		}
		
		//增加选中点
		LatLng latlng2 = new LatLng(Double.parseDouble(geofenceModelList.get(currentPoint).latitude),Double.parseDouble(geofenceModelList.get(currentPoint).longitude));
		// The selected fence is drawn once more with its stored radius in metres, last, so
		// centerMarker points at it and its info window is the one left open.
		new DraggableCircle(latlng2, geofenceModelList.get(currentPoint).radius, geofenceModelList.get(currentPoint));
		// Cleared only on normal completion; an exception thrown above would leave it set and
		// block later slider redraws.
		isDrawPoint = false;
	}
	/**
	 * 新增围栏信息
	 */
	private void GeoFecneInformationPop()
	{
		View menuView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.geofecneinformation_popview, null,true);
		
		//获取点击事件
		final EditText GeofecneName = (EditText)menuView.findViewById(R.id.GeofecneName);
		
		Button confirm = (Button)menuView.findViewById(R.id.confirm);
		
		Button cancle = (Button)menuView.findViewById(R.id.cancle);
		
		//进出围栏报警类型
		RadioGroup AlarmTypeRadioGroup = (RadioGroup)menuView.findViewById(R.id.AlarmTypeRadioGroup);
		
		final RadioButton RadioIN = (RadioButton)menuView.findViewById(R.id.IN);
		
		final RadioButton RadioOUT = (RadioButton)menuView.findViewById(R.id.OUT);
		
		final RadioButton RadioALL = (RadioButton)menuView.findViewById(R.id.ALL);
		
		confirm.setText(R.string.GeoFecneMapSet_radius_confirm1);
		
		// The dialog names the unsent new fence, the last entry, whichever fence is selected.
		currentPoint = defultgeofenceModelList.size() - 1;
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		
		// The radio listener is attached only after this, so this preset does not change
		// alarmType.
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN"))
		{
			RadioIN.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT"))
		{
			RadioOUT.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("3") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("") )
		{
			RadioALL.setChecked(true);
		}
		
		// A new fence is sent with "" unless the user picks a type, whatever radio is shown
		// checked.
		alarmType = "";
		
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(RadioIN.getId() == checkedId)
				{
					alarmType = "IN";
				}
				else if(RadioOUT.getId() == checkedId)
				{
					alarmType = "OUT";
				}
				else if(RadioALL.getId() == checkedId)
				{
					alarmType = "";
				}
			}
		});
		
		confirm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Name and type are written to the entry at currentPoint, the last one, which
				// AsyncSendGeoFenceNew sends.
				defultgeofenceModelList.get(currentPoint).name = GeofecneName.getText().toString().trim();
				defultgeofenceModelList.get(currentPoint).AlarmType = alarmType;
				
			    //增加围栏 --异步
				asyncSendGeoFenceNew = new AsyncSendGeoFenceNew();
				// The task sends the last list entry, which currentPoint was set to above.
				asyncSendGeoFenceNew.execute(0);
				
				// The naming popup closes before the wait dialog opens; the task's result, or the
				// reload it starts, dismisses the dialog.
				GeoFecnepopupWindow.dismiss();
				mProgressDialogSend.show();
				
				Log.v("geofencelist",defultgeofenceModelList.get(currentPoint).name);
			}
		});
		
		cancle.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GeoFecnepopupWindow.dismiss();
			}
		});
		
		// Focusable, so the name field can take keyboard input; the window is centred over the
		// geoFenceTittle view.
		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	
	/**
	 * 编辑
	 */
	private void EditGeoFecneInformationPop()
	{
		// Unlike GeoFecneInformationPop this keeps currentPoint, so it edits whichever fence is
		// selected.
		View menuView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.geofecneinformation_popview, null,true);
		
		//获取点击事件
		final EditText GeofecneName = (EditText)menuView.findViewById(R.id.GeofecneName);
		
		Button confirm = (Button)menuView.findViewById(R.id.confirm);
		
		Button cancle = (Button)menuView.findViewById(R.id.cancle);
		
		//进出围栏报警类型
		RadioGroup AlarmTypeRadioGroup = (RadioGroup)menuView.findViewById(R.id.AlarmTypeRadioGroup);
		
		final RadioButton RadioIN = (RadioButton)menuView.findViewById(R.id.IN);
		
		final RadioButton RadioOUT = (RadioButton)menuView.findViewById(R.id.OUT);
		
		final RadioButton RadioALL = (RadioButton)menuView.findViewById(R.id.ALL);
		
		confirm.setText(R.string.GeoFecneMapSet_radius_confirm2);
		
		GeofecneName.setText(defultgeofenceModelList.get(currentPoint).name);
		
		if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("IN"))
		{
			RadioIN.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("OUT"))
		{
			RadioOUT.setChecked(true);
		}
		else if(defultgeofenceModelList.get(currentPoint).AlarmType.equals("All") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("3") || defultgeofenceModelList.get(currentPoint).AlarmType.equals("") )
		{
			RadioALL.setChecked(true);
		}

		// The preset choice is what an edit sends unless another is picked.
		alarmType = RadioIN.isChecked() ? "IN" : RadioOUT.isChecked() ? "OUT" : "";
		
		// Picking a type overwrites the preset value in alarmType; name and type go to the task as
		// parameters rather than onto the list entry.
		AlarmTypeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(RadioIN.getId() == checkedId)
				{
					alarmType = "IN";
				}
				else if(RadioOUT.getId() == checkedId)
				{
					alarmType = "OUT";
				}
				else if(RadioALL.getId() == checkedId)
				{
					alarmType = "";
				}
			}
		});
		
		confirm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// params[0] is the trimmed name and params[1] the alarm type; the radius is taken
				// from Progress inside the task.
				asyncSendGeofenceEdit = new AsyncSendGeofenceEdit();
				asyncSendGeofenceEdit.execute(GeofecneName.getText().toString().trim(),alarmType);
				
				GeoFecnepopupWindow.dismiss();
				mProgressDialogSend.show();
			}
		});
		
		cancle.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GeoFecnepopupWindow.dismiss();
			}
		});
		
		GeoFecnepopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		GeoFecnepopupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		GeoFecnepopupWindow.update();
	}
	
	/*//获取围栏列表异步任务*/
    class AsyncGetGeofenceList extends AsyncTask<Integer, Integer, Integer>
    {
		/**
		 * state stays -1 when the request throws, which onPostExecute reports as a generic list
		 * failure.
		 */
		@Override
		protected Integer doInBackground(Integer... params) 
		{
			//实例化
			int state = -1;
			try
			{
				getGeofenceListDAL = new GetGeofenceListDAL();
				getGeofenceListDAL.getGetGeofenceList(context, deviceInt,"Google");
				state = getGeofenceListDAL.returnState();
			}
			catch(Exception e)
			{
			}
			return state;
		}
    	
		/**
		 * 0 means success and 100 a timeout; any other value shows the list-failure toast. The
		 * wait dialog is dismissed on every path.
		 */
		protected void onPostExecute(Integer state) 
		{
			// 成功
			if(state == 0) 
			{
				//不存在新围栏
				isExistNewGeoFecne = false;
				// Reset so the next drawPoint takes the selected fence's radius from the fresh
				// data instead of the stale Progress.
				isFirst = true;
				
				//经纬度
				TemporaryLat = "";
				TemporaryLng = "";
				
				// Replaces the list with the server's copy, which drops any unsent fence, so
				// isExistNewGeoFecne was cleared above.
				defultgeofenceModelList = getGeofenceListDAL.returnGeofenceModelList();
				
				if(defultgeofenceModelList.size()>0)
				{
					// At the limit the add button is hidden; below it the button shows again, for
					// example 4 fences under a limit of 5.
					if(defultgeofenceModelList.size() >= geoFecneNumber)
					{
						geoFenceAddBtn.setVisibility(View.GONE);
						isAdd = true;
						isAddlast = false;
					}
					else
					{
						geoFenceAddBtn.setVisibility(View.VISIBLE);
						isAdd = false;
					}
					
					//判断currentPoint
					if(currentPoint >=defultgeofenceModelList.size())
					{
						currentPoint = 0;
					}
					
					drawPoint(defultgeofenceModelList);
				}
				else
				{
					// With no fences the map shows only the device marker, centred at zoomlevel.
					googleMap.clear();
					//增加基本定位点标记
				 	googleMap.addMarker(new MarkerOptions().position(CarLocationLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.item_27_0_xx)).anchor(0.5f,0.5f));
					CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(CarLocationLatlng)
					.zoom(zoomlevel)
					.build(); 
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
			}
			else if (state == 100)
			{
				Toast.makeText(context, R.string.Internet_Time_out, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, R.string.GeoFecneMapSet_getgeofecnelistfailed, Toast.LENGTH_SHORT).show();
			}
			
			mProgressDialogSend.dismiss();
		}
    }
	
	/**
	 * 缓存层异步任务：发送围栏
	 */
	class AsyncSendGeoFenceNew extends AsyncTask<Integer, Integer, String> 
	{
		/**
		 * Sends the last list entry, the pending new fence, with its radius in steps, so 300 M
		 * goes out as 3.
		 */
		protected String doInBackground(Integer... params) 
		{
			// 实例化
			String s = "Error";
			try 
			{
				sendGeofenceNew2DAL.sendGeofenceNew2(context, deviceInt, defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).name,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).latitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).longitude,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).radius/radiusUnit,defultgeofenceModelList.get(defultgeofenceModelList.size() - 1).AlarmType);
				// The reply text decides the outcome in onPostExecute; "Error" remains if the call
				// threw.
				s = sendGeofenceNew2DAL.returnStateStr(context);
			} 
			catch (Exception e) 
			{
			}

			return s;
		}

		protected void onPostExecute(String resultStr) 
		{
			try
			{
				// Five fixed replies mean failure. "Error" is shown as the timeout text and the
				// other four are shown as received. Any other reply counts as success.
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid") || resultStr.trim().equals("Over limit") || resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu(res.getString(R.string.Internet_Time_out), 100);
						mProgressDialogSend.dismiss();
					}
					else 
					{
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				}
				else 
				{
					// The reply is kept as commandID, and isAddSuccessResponse set just below lets
					// the next long press append a new fence instead of replacing this one.
					commandID = resultStr;
					
					/*点击上一个添加的围栏，变成提交状态，发送报文，添加成功	 然后再添加围栏*/
					isAddSuccessResponse = true;
					
					//获取围栏列表
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					// The wait dialog stays up until this reload finishes and dismisses it.
					asyncGetGeofenceList.execute(0);
				}

			} 
			catch (Exception e) 
			{
				// Reached if handling the reply throws, for example when the DAL returned null and
				// trim fails.
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}

		}
	}
	
	class AsyncDelectGeoFenceNew extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... params) {
			// 实例化
			String s = "Error";
			try {
				deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
				// The fence is the one at currentPoint when this runs on the background thread,
				// identified by its fenceNo.
				deleteGeofenceNewDAL.deleteGeofenceNew(context, deviceInt, defultgeofenceModelList.get(currentPoint).fenceNo);
				s = deleteGeofenceNewDAL.returnStateStr(context);
			} 
			catch (Exception e) 
			{
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			try
			{
				// Same reply handling as the send task except that "Over limit" is not among the
				// failure replies.
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid") || resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu(res.getString(R.string.Internet_Time_out), 100);
						mProgressDialogSend.dismiss();
					}
					else 
					{
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				}
				else 
				{
					commandID = resultStr;
					// After a delete, the reload selects the first fence.
					currentPoint = 0;
					//获取围栏列表
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				}

			} 
			catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	class AsyncSendGeofenceEdit extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			String alarmType = "";
			// The dialog passes "IN", "OUT" or ""; "All" and "ALL" are also sent as "".
			if(params[1].equals("All") || params[1].equals("ALL"))
			{
				alarmType = "";
			}
			else
			{
				alarmType = params[1];
			}
			
			// 实例化
			String s = "Error";
			try 
			{
				// Sends the selected fence's id, the new name, its stored centre and Progress in
				// steps, so a slider at 4 sends 4 for a 400 M radius.
				sendGeofenceEditDAL.sendGeofenceEdit(context, deviceInt, defultgeofenceModelList.get(currentPoint).id, params[0], defultgeofenceModelList.get(currentPoint).latitude, defultgeofenceModelList.get(currentPoint).longitude, Progress, alarmType,"Google");
				s = sendGeofenceEditDAL.returnStateStr(context);
			}
			catch (Exception e) 
			{
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			
			try
			{
				// Same four failure replies as the delete task; any other reply is stored and
				// triggers a reload.
				if (resultStr.trim().equals("Device is offline!") || resultStr.trim().equals("DeviceID invalid") || resultStr.trim().equals("No return") || resultStr.trim().equals("Error")) {
					if (resultStr.trim().equals("Error")) {
						popoFilterMenu(res.getString(R.string.Internet_Time_out), 100);
						mProgressDialogSend.dismiss();
					}
					else 
					{
						popoFilterMenu(resultStr, 100);
						mProgressDialogSend.dismiss();
					}
				}
				else 
				{
					//获取围栏列表
					commandID = resultStr;
					asyncGetGeofenceList = new AsyncGetGeofenceList();
					asyncGetGeofenceList.execute(0);
				}

			} 
			catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
			
		}
		
	}
	
	/**提示弹窗*/
	private void popoFilterMenu(String titleText,int mark)
	{
		// mark 100 gives a notice with only the confirm button, 2 and 3 hide only the text field,
		// and other values show all controls.
		View menuView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setlocationwarmdialog, null,true);
		
		TextView titleTxt = (TextView)menuView.findViewById(R.id.dialog_title);
		EditText edittext = (EditText)menuView.findViewById(R.id.locationwarmEdi);
		Button confirm = (Button)menuView.findViewById(R.id.confirm);
		Button cancle = (Button)menuView.findViewById(R.id.cancle);
		if(mark==2 || mark==3)
		{
			edittext.setVisibility(View.GONE);
		}
		if((mark ==100))
		{
			edittext.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
		}
		
		titleTxt.setText(titleText);
		confirm.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				popupWindow.dismiss();
			}
		});
		
		// Stored in popupWindow so both button listeners can dismiss it; it is focusable and
		// centred over geoFenceTittle.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation((View) findViewById(R.id.geoFenceTittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	
	/**
	 * Each construction adds one marker and one circle to the map and opens the shared popup; the
	 * object itself is not kept, its effect lives on through centerMarker and circle.
	 */
	private class DraggableCircle 
	{
		public DraggableCircle(LatLng center, double radius,GeofenceModel geofenceModel) 
        {
			centerMarker = googleMap.addMarker(new MarkerOptions()
	          .position(center)
	          .draggable(true)
	          .icon(BitmapDescriptorFactory.fromResource(R.drawable.iconmarka_red))
	          .infoWindowAnchor(0.0f, 0.0f));
            
            // Stroke and fill share one colour at alpha 140 of 255, so fences show through each
            // other.
            circle = googleMap.addCircle(new CircleOptions()
            		.center(center)
            		.radius(radius)
            		.strokeWidth(2)
            		.strokeColor(Color.argb(140, 73, 190, 212))
            		.fillColor(Color.argb(140,73,190,212)));
            
            setPopView(geofenceModel);
            //显示围栏信息
            centerMarker.showInfoWindow();
        }
    }
	
	//手机返回按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Handles only the first back press, not key repeats, and returns true so the default
		// finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			Intent intent = new Intent();
			intent.setClass(context, MainTabhostActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs after onCreate and on every return to this screen, so the fence list is reloaded each
	 * time under the wait dialog.
	 */
	@Override
	protected void onResume()
	{
		Log.v("TrackingonResume", "GeoFecneMapSetonResume");
		asyncGetGeofenceList = new AsyncGetGeofenceList();
		asyncGetGeofenceList.execute(0);
		mProgressDialogSend.show();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		Log.v("TrackingonPause", "GeoFecneMapSetonPause");
		super.onPause();
	}
	
	
	class downloadedSwipeListViewListener extends BaseSwipeListViewListener 
	{
	    @Override
	    public void onOpened(int position, boolean toRight) 
	    {   	
	    	super.onOpened(position, toRight);
	    }

	    @Override
	    public void onClosed(int position, boolean fromRight) {
	    	super.onClosed(position, fromRight);
	    }

	    @Override
	    public void onClickFrontView(int position) 
	    {
	    	super.onClickFrontView(position);
	    }

		/**
		 * The library passes the dismissed positions in reverse order; one delete task is started
		 * per position, each showing the same dialog.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) 
		{
			for (int position : reverseSortedPositions) 
			{
				mProgressDialogSend.show();
				asyncDelectGeoFenceNew = new AsyncDelectGeoFenceNew();
				asyncDelectGeoFenceNew.execute(position);
			}
		}
	}

	private class MenuDeviceListAdapter extends BaseAdapter
	{
		private Context mContext;
		/**构造方法*/
		public MenuDeviceListAdapter(Context context)
		{
			mContext = context;
		}
		
		@Override
		public int getCount()
		{
			return defultgeofenceModelList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position itself rather than a model.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MenuDeviceListView menuDeviceListView;
			if(convertView==null)
			{
				 convertView = LayoutInflater.from(mContext).inflate(R.layout.menudevicelist_item,parent,false);
				 menuDeviceListView = new  MenuDeviceListView();
				 menuDeviceListView.number = (TextView)convertView.findViewById(R.id.number);
				 menuDeviceListView.name = (TextView)convertView.findViewById(R.id.name);
				 menuDeviceListView.type = (TextView)convertView.findViewById(R.id.type);
				 menuDeviceListView.radius = (TextView)convertView.findViewById(R.id.radius);
				 menuDeviceListView.delectBtn = (ImageView)convertView.findViewById(R.id.delectBtn);
				 convertView.setTag(menuDeviceListView);
			}
			else
			{
				menuDeviceListView = (MenuDeviceListView)convertView.getTag();
			}
			
			// The listener is set again on every bind so a recycled row acts on its current
			// position.
			menuDeviceListView.delectBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					swipeDeviceListView.closeAnimate(position);
					swipeDeviceListView.dismiss(position);
				}
			});
			
			menuDeviceListView.number.setText(defultgeofenceModelList.get(position).fenceNo + "");
			menuDeviceListView.name.setText(defultgeofenceModelList.get(position).name);
			// Shows the stored radius in metres, for example 300 as 300.
			menuDeviceListView.radius.setText("半径:" +defultgeofenceModelList.get(position).radius+"米");
			
			
			//围栏类型
			String AlarmTypeStr = "";
			// Same code mapping as setPopView except that an empty AlarmType is not mapped here
			// and leaves the type blank.
			if(defultgeofenceModelList.get(position).AlarmType.equals("IN") || defultgeofenceModelList.get(position).AlarmType.equals("1"))
			{
				AlarmTypeStr = "进围栏报警";
			}
			else if(defultgeofenceModelList.get(position).AlarmType.equals("OUT") || defultgeofenceModelList.get(position).AlarmType.equals("2"))
			{
				AlarmTypeStr = "出围栏报警";
			}
			else if(defultgeofenceModelList.get(position).AlarmType.equals("All") || defultgeofenceModelList.get(position).AlarmType.equals("3"))
			{
				AlarmTypeStr = "进出围栏报警";
			}
			
			menuDeviceListView.type.setText("围栏类型:" + AlarmTypeStr);
			
			return convertView;
		}
	}
	
	/**
	 *ViewHolder
	 */
	static class MenuDeviceListView
	{
		/**序号*/
		TextView number;
		/**名称*/
		TextView name;
		/**类型*/
		TextView type;
		/**半径*/
		TextView radius;
		/**删除按钮*/
		ImageView delectBtn;
	}
}
