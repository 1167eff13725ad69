/*
 * Shows a tracked device's latest position on a Google map and lets the user switch to the phone's
 * own location. onResume starts TrackingService and registers TrackingReceiver. Each broadcast
 * with state 0 replaces trackingMod, saves its coordinates to preferences, starts
 * AsyncGetTrackingAdress to look up the address, and posts to UIChangedHandler, which redraws the
 * marker and the trail from latLngPointList. The my-location button unregisters the receiver and
 * follows LocationManager fixes, and the car-location button reverses that. onPause cancels the
 * address task, unregisters the receiver, stops location updates and stops the service, so each
 * onResume must set them up again.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.GetAddressDAL;
import com.SolnoMex.JiMishare.model.TrackingModel;
import com.SolnoMex.JiMishare.service.TrackingService;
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
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackingActivity extends Activity {
	private Resources res;
	private ImageView trackingBackBtn;
	private ImageView orderSetBtn;
	private ImageView carDetailesBtn;
	private SharedPreferences globalvariablesp;
	private Bundle bundle;
	private String addressStr;
	private String returnType;
	private GetAddressDAL getAddress;
	private String toastStr;
	private TrackingModel trackingMod;
	private ImageView MylocationBtn;
	private ImageView CarlocationBtn;
	private String DeviceType;
	private ImageView fangda;
	private ImageView suoxiao;
	private TextView maptypeText;
	private TextView satellitemaptypeText;
	private RelativeLayout trackingGoogleMap;
	/**
	 * Every device position drawn so far, in arrival order. The shown code never clears it, and
	 * each neighbouring pair becomes one trail segment.
	 */
	private List<LatLng> latLngPointList;
	/**
	 * True while the map shows the hybrid type. It is flipped together with changeMaptype on every
	 * click of the map-type button.
	 */
	private boolean setSatellite = false;
	/**
	 * Zoom used every time the camera is recentred, whether on the device or on the phone.
	 */
	private int zoomlevel = 15;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	private MapWrapperLayout mapWrapperLayout;
	private ViewGroup infoWindow;
	private MapFragment mapFragment;
	private int deviceIdInt;
	private String userStr;
	private ProgressDialog mProgressDialog;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private String provider;
	private Location mylastknowlocation;
	private GoogleMap googleMap;
	private TextView trackingLocationAddressTxt;
	private TextView trackingTittleTxt;
	private TextView popDeviceName;
	private TextView popPower;
	private TextView popLocationTime;
	private TextView poplastCommunicationTime;
	private TextView popSpeed;
	private TextView popAcc;
	private TextView popStatus;
	/**
	 * Status code of the last tracking broadcast, where 0 means a position arrived.
	 * UIChangedHandler reads it, so the receiver sets it before sending the message.
	 */
	private int state;
	private Context context;
	private TrackingReceiver trackingRecever;
	private AsyncGetTrackingAdress asyncGetTrackingAdress;
	private String timeZoneStr;
	private Intent timerService;
	private RelativeLayout maptypechangerelativeLayout;
	private ImageView maptypechangeImageView;
	private FragmentTransaction fragmentTransaction;
	private boolean changeMaptype = false;
	private int latitude;
	private int longitude;
	/**
	 * True while the map follows the phone's own location. onResume uses it to choose between
	 * registering the receiver and requesting location updates.
	 */
	private boolean ismylocation = false;
	private PopupWindow popupWindow;
	private String LanguageStr;
	/**
	 * Ensures that only the first timeout or failure broadcast of this activity instance shows a
	 * toast.
	 */
	private boolean isfirst = true;
	private Handler UIChangedHandler;
	private LatLng latLngPoint;
	/**
	 * Drawable chosen by the handler from the device's icon and status. The car-location button
	 * reuses it to redraw the device marker.
	 */
	private int IconId;
	private int size;
	private AppData appData;
	private CaseData caseData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("Trackinglift", "AsyncGetTrackingAdressonCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) getApplicationContext();
		setContentView(R.layout.tracking);
		context = this;
		globalvariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// The starting intent must carry extras, or getString is called on null. The value only
		// matters to the back button.
		returnType = getIntent().getExtras().getString("ReturnType");
		// 当前系统语言
		LanguageStr = Locale.getDefault().getLanguage();
		// Turns the two bare language codes into region tags for the address lookup. Any other
		// language passes through unchanged, so "fr" stays "fr".
		if (LanguageStr.equals("zh")) {// 为中文
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {// 为英语
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		latLngPointList = new ArrayList<LatLng>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		asyncGetTrackingAdress = new AsyncGetTrackingAdress();
		// Each read has a default for a missing preference, so deviceIdInt is -1 when no device
		// was saved.
		DeviceType = globalvariablesp.getString("DeviceType", "devicetype");
		deviceIdInt = globalvariablesp.getInt("DeviceID", -1);
		timeZoneStr = globalvariablesp.getString("TimeZone", "时区获取失败");
		// The two numbers are joined as text, not added: device id 42 and login type 1 give "421".
		userStr = deviceIdInt + ""
				+ globalvariablesp.getInt("LoginType", -1);
		res = getResources();
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		// The 39 + 20 dp offset is converted to pixels for the wrapper. At density 2.0 that is 59
		// dp, which gives 118 px.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 39 + 20));
		infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.popwindowlayout_tracking, null);
		// Must run after infoWindow is inflated, because getView looks up the popup's text views
		// inside it, and after DeviceType is read.
		getView();

		googleMap.getUiSettings().setZoomControlsEnabled(true);
		// 用于异步获得位置点及更改帧移动
		UIChangedHandler = new UIChangedHandler();
		// Opens DeviceDetailActivity when the button inside the info window is confirmed. It uses
		// the same drawable for both of its states and acts on the marker handed to it by
		// getInfoWindow.
		carDetailesBtnListener = new OnInfoWindowElemTouchListener(
				carDetailesBtn, getResources().getDrawable(
						R.drawable.devicedetailimage), getResources()
						.getDrawable(R.drawable.devicedetailimage)) {
			
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				Intent intent = new Intent(TrackingActivity.this,DeviceDetailActivity.class);
				startActivity(intent);
			}
		};
		carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		// Returns the single shared infoWindow view for every marker and registers that marker
		// with the wrapper layout. Because getInfoWindow never returns null, the map library never
		// uses getInfoContents.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				carDetailesBtnListener.setMarker(marker);
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;

			}
		});

		// 获取位置管理服务
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Picks the provider once. It is null when no enabled provider meets the criteria, and
		// later code checks for that.
		getBestProvider();

		// Only records the newest fix. The map is recentred solely when the my-location button is
		// clicked, not on each update.
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					mylastknowlocation = location;
					Log.i("maplovation", "最新的定位坐标为：" + location.getLatitude()
							+ "  " + location.getLongitude());
				}

			}
		};

		// Stays visible until the first matching broadcast of any state dismisses it in the
		// receiver. Being cancelable lets the user close it sooner.
		mProgressDialog = new ProgressDialog(TrackingActivity.this);
		mProgressDialog.setMessage((String) res
				.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		trackingBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ReturnType values other than these two leave the back button doing nothing.
				if ("Home".equals(returnType)) {
					finish();
				} else if ("GeoFecne".equals(returnType)) {
					Intent intent = new Intent();
					intent.setClass(context, MainTabhostActivity.class);
					startActivity(intent);
					finish();
				}

			}
		});
		orderSetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this,
						OrderSetActivity.class);
				startActivity(intent);
			}
		});
		maptypechangeImageView = (ImageView)findViewById(R.id.maptypechangeImageView);
		maptypechangeImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon is chosen before the flag flips: the first click, with changeMaptype
				// false, shows the normal2 image and then sets the flag to true.
				if(changeMaptype){
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_pressed2);
				}
				else{
					maptypechangeImageView.setImageResource(R.drawable.map_icon_layer_normal2);
				}
				changeMaptype = !changeMaptype;
				if (setSatellite == false) {
					setSatellite = true;
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

				} else {
					setSatellite = false;
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}

		});
		// 进入个人定位
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks are ignored while my-location mode is already on.
				if (!ismylocation) {
					ismylocation = true;
					// no provider is enabled when location is off
					if (provider != null) {
						// Asks for fixes at most every 3000 ms or 1 m of movement. The cached last
						// fix may still be null, which is why the network provider is tried next.
						locationManager.requestLocationUpdates(provider, 3000, 1,
								locationListener);
						mylastknowlocation = locationManager
								.getLastKnownLocation(provider);
					}

					// Reached when the provider was null or had no cached fix.
					if (mylastknowlocation == null) {
						// 没有取到的话使用网络定位试试
						mylastknowlocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}

					if (mylastknowlocation != null) {
						Log.v("maplovation", "进入个人定位");
						Log.v("maplovation", "经度：" + mylastknowlocation.getLatitude()
								+ "纬度：" + mylastknowlocation.getLongitude());
						// Clearing removes the device marker and the trail from the map. The
						// points stay in latLngPointList and are drawn again on the next handler
						// pass.
						googleMap.clear();
						googleMap.addMarker(
								new MarkerOptions()
										.position(
												new LatLng(mylastknowlocation
														.getLatitude(),
														mylastknowlocation
																.getLongitude()))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.iconmarka_blue))
										.anchor(0.5f, 0.5f));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(mylastknowlocation
										.getLatitude(), mylastknowlocation
										.getLongitude())) // Sets the center
															// of the map
								.zoom(zoomlevel) // Sets the zoom
								.build(); // Creates a CameraPosition from the
											// builder
						googleMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						// Stops tracking broadcasts so they do not redraw the device over the
						// phone's marker. unregisterReceiver throws if the receiver is not
						// registered, and the empty catch absorbs that.
						try {
							TrackingActivity.this
									.unregisterReceiver(trackingRecever);
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(TrackingActivity.this,
								R.string.warming_location, Toast.LENGTH_SHORT)
								.show();
					}

				}

			}
		});

		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when leaving my-location mode, which first stops the phone's location
				// updates.
				if (ismylocation) {// 这个已经自己定位了
					ismylocation = false;
					try {
						// 取消更新
						locationManager.removeUpdates(locationListener);
					} catch (Exception ex) {
					}
					// parseDouble throws if trackingMod has no valid coordinates yet. The catch
					// then leaves the map cleared, but the receiver below is still registered.
					try {
						googleMap.clear();
						Marker marker = googleMap
								.addMarker(new MarkerOptions()
										.position(
												new LatLng(Double
														.parseDouble(trackingMod.latitude),
														Double.parseDouble(trackingMod.longitude)))
										.icon(BitmapDescriptorFactory
												.fromResource(IconId))
										.anchor(0.5f, 0.5f));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(Double
										.parseDouble(trackingMod.latitude),
										Double.parseDouble(trackingMod.longitude))) // Sets
																					// the
																					// center
																					// of
																					// the
																					// map
								.zoom(zoomlevel) // Sets the zoom
								.build(); // Creates a CameraPosition from the
											// builder
						googleMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						setView();
						marker.hideInfoWindow();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Re-registers for tracking broadcasts so the device's positions are drawn
					// again.
					trackingRecever = new TrackingReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.thinkrace.NewestGps2014_Google_xtqzx.service.action.Tracking");
					registerReceiver(trackingRecever, filter);
				}

			}
		});
	}
		
	
	/**
	 * This method converts density independent pixels to device specific pixels.
	 * 
	 * @param context
	 *            Context to access device specific density
	 * @param dp
	 *            value in dp to convert to pixels
	 * @return An int value to represent px equivalent to dp value
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 59 dp at density 1.5 gives
		// 88.5 + 0.5 = 89.0, which is 89 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void getView() {
		trackingGoogleMap = (RelativeLayout) findViewById(R.id.trackingGoogleMap);
		fragmentTransaction = getFragmentManager().beginTransaction();
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);

		popDeviceName = (TextView) infoWindow
				.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(globalvariablesp.getString("DeviceName", "设备名称"));
		popPower = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_power);
		// Power and speed start hidden. setView shows them only for the device types it lists.
		popPower.setVisibility(View.GONE);
		popLocationTime = (TextView) infoWindow
				.findViewById(R.id.popcarstatus_time);
		poplastCommunicationTime = (TextView) infoWindow
				.findViewById(R.id.popcarstatus_lastCommunicationtime);
		popSpeed = (TextView) infoWindow.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) infoWindow.findViewById(R.id.maploc_popcarstatus_acc);
		// A value of 1 shows the acc line and 0 hides it. Any other value leaves the layout's own
		// visibility.
		if (globalvariablesp.getInt("IsShowAcc", 0) == 1) {
			popAcc.setVisibility(View.VISIBLE);
		} else if (globalvariablesp.getInt("IsShowAcc", 0) == 0) {
			popAcc.setVisibility(View.GONE);
		}
		popStatus = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_status);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.backbaijiantou);
		trackingBackBtn.setVisibility(View.VISIBLE);
		orderSetBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.downbaijiantou);
		// The right title button, which opens OrderSetActivity, is made visible only for these
		// model strings. For any other model it keeps the layout's visibility.
		if (DeviceType.trim().equals("ET100")
				|| DeviceType.trim().equals("GT06")
				|| DeviceType.trim().equals("GT06A")
				|| DeviceType.trim().equals("GT06B")
				|| DeviceType.trim().equals("GT06N")
				|| DeviceType.trim().equals("GT06M")
				|| DeviceType.trim().equals("TR06")
				|| DeviceType.trim().equals("TR06B")
				|| DeviceType.trim().equals("GT600")
				|| DeviceType.trim().equals("GT07")
				|| DeviceType.trim().equals("GPS007")
				|| DeviceType.trim().equals("GT03A")
				|| DeviceType.trim().equals("GT03B")
				|| DeviceType.trim().equals("TR03A")
				|| DeviceType.trim().equals("TR03B")
				|| DeviceType.trim().equals("GT05")
				|| DeviceType.trim().equals("GT220")
				|| DeviceType.trim().equals("GT100")
				|| DeviceType.trim().equals("GT300")
				|| DeviceType.trim().equals("TR300")
				|| DeviceType.trim().equals("GT03D")
				|| DeviceType.trim().equals("TR03D")
				|| DeviceType.trim().equals("GT12")
				|| DeviceType.trim().equals("GT500")
				|| DeviceType.trim().equals("GT06C")
				|| DeviceType.trim().equals("JV200")
				|| DeviceType.trim().equals("JV03")
				|| DeviceType.trim().equals("JI06")
				|| DeviceType.trim().equals("JI03")
				|| DeviceType.trim().equals("JI09")
				|| DeviceType.trim().equals("JM01")
				|| DeviceType.trim().equals("JV100")
				|| DeviceType.trim().equals("JV200N")) {
			orderSetBtn.setVisibility(View.VISIBLE);
		}
		carDetailesBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		// These are the same views onCreate looks up again before attaching their click listeners.
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
	}

	private void setView() {
		// addressStr may still hold the previous position's address, because the lookup runs in
		// the background. Its onPostExecute later overwrites this text.
		trackingLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(
				getString(R.string.TrackingActivity_popLocationTime)
				+ trackingMod.deviceUtcDate);
		// Once the speed line is made visible it stays visible, and its text is refreshed on every
		// call.
		if (DeviceType.trim().equals("GT02") || DeviceType.trim().equals("GT02")
				|| DeviceType.trim().equals("GT02B")
				|| DeviceType.trim().equals("GT06")
				|| DeviceType.trim().equals("GT06A")
				|| DeviceType.trim().equals("GT06C")
				|| DeviceType.trim().equals("GT06M")
				|| DeviceType.trim().equals("GT08")
				|| DeviceType.trim().equals("GT09")
				|| DeviceType.trim().equals("GT300")
				|| DeviceType.trim().equals("GT500")
				|| DeviceType.trim().equals("GT520")
				|| DeviceType.trim().equals("GT600")
				|| DeviceType.trim().equals("TR02B")
				|| DeviceType.trim().equals("TR03A")
				|| DeviceType.trim().equals("TR03B")
				|| DeviceType.trim().equals("TR03C")
				|| DeviceType.trim().equals("TR03D")
				|| DeviceType.trim().equals("TR06B")
				|| DeviceType.trim().equals("GT12")
				|| DeviceType.trim().equals("ET100")
				|| DeviceType.trim().equals("GR100")
				|| DeviceType.trim().equals("PA100")
				|| DeviceType.trim().equals("PA200")
				|| DeviceType.trim().equals("PA06")
				|| DeviceType.trim().equals("WK03D")
				|| DeviceType.trim().equals("JI08")
				|| DeviceType.trim().equals("JV200")
				|| DeviceType.trim().equals("JM01")
				|| DeviceType.trim().equals("JV100")
				|| DeviceType.trim().equals("JI03")
				|| DeviceType.trim().equals("JV03")
				|| DeviceType.trim().equals("JV200N")) {
			popSpeed.setText(res.getString(R.string.popcarstatus_speed)
					+ trackingMod.speed + res.getString(R.string.app_unit));
			popSpeed.setVisibility(View.VISIBLE);
		}

		poplastCommunicationTime.setText(
				getString(R.string.TrackingActivity_poplastCommunicationTime)
				+ trackingMod.lastCommunication);
		popAcc.setText(
				getString(R.string.TrackingActivity_popAcc) + caseData.returnStr(this,"acc",trackingMod.acc));

		if (DeviceType.trim().equals("GT03A")
				|| DeviceType.trim().equals("GT03B")
				|| DeviceType.trim().equals("TR03A")
				|| DeviceType.trim().equals("TR03B")
				|| DeviceType.trim().equals("TR03D")
				|| DeviceType.trim().equals("GT300")
				|| DeviceType.trim().equals("TR300")
				|| DeviceType.trim().equals("TR03C")
				|| DeviceType.trim().equals("GT09")
				|| DeviceType.trim().equals("JI08")
				|| DeviceType.trim().equals("JI09")
				|| DeviceType.trim().equals("JV200")
				|| DeviceType.trim().equals("JM01")
				|| DeviceType.trim().equals("JV18")
				|| DeviceType.trim().equals("JV03")
				|| DeviceType.trim().equals("JI03")
				|| DeviceType.trim().equals("JI06")
				|| DeviceType.trim().equals("JI01")
				|| DeviceType.trim().equals("JV200N")) {
			// Battery level is shown only for the device types in this list.
			popPower.setText(getString(R.string.TrackingActivity_electricity) + trackingMod.battery);
			popPower.setVisibility(View.VISIBLE);
		}
		String statusStr = caseData.returnStr(context, "status", trackingMod.status);
		popStatus.setText(getString(R.string.TrackingActivity_popStatus) + statusStr);
	}

	/**
	 * With enabledOnly true, disabled providers are excluded, so provider becomes null when
	 * location is switched off.
	 */
	private void getBestProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
		/*
		 * 返回符合标准的定位产品提供者。
		 * enabledOnly,如果为true，仅针对当前已启用的定位产品提供者。
		 */
		provider = locationManager.getBestProvider(criteria, true);

	}

	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		// Kept in timerService so onPause and onDestroy can stop the same service.
		timerService = new Intent(
				context,
				TrackingService.class);
		context.startService(timerService);
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "TrackingActivityonDestroy");
		// Stopping a service that onPause already stopped has no further effect.
		if (timerService != null) {
			stopService(timerService);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {// Activity隐藏是时候调用，进来时第一个不调用
		try {
			Log.v("TrackingonPause", "TrackingActivityonPause");
			// Both calls share one try. unregisterReceiver throws when the receiver is not
			// registered, as in my-location mode, and the catch ignores it.
			asyncGetTrackingAdress.cancel(true);
			unregisterReceiver(trackingRecever);
		} catch (Exception ex) {

		}
		// my location's updates stop while the screen is hidden; onResume asks again
		locationManager.removeUpdates(locationListener);
		// onResume starts the service again.
		if (timerService != null) {
			stopService(timerService);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("TrackingonResume", "TrackingActivityonResume");
		startTimeService();
		// In device mode a fresh receiver is registered to match the unregister in onPause. In
		// my-location mode the location updates resume instead.
		if (!ismylocation) {
			trackingRecever = new TrackingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.thinkrace.NewestGps2014_Google_xtqzx.service.action.Tracking");
			registerReceiver(trackingRecever, filter);
		} else if (provider != null) {
			locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
		}

		System.out.println("TrackingActivity --->onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("Trackinglift", "TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "TrackingActivityonRestoreInstanceState");
	}

	/**
	 * Looks up the address of the model's Olat/Olng on a background thread. The result is passed
	 * through the addressStr field rather than the return value. A failure blanks the address
	 * text.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				getAddress.getAddressData(TrackingActivity.this, trackingMod.Olat,trackingMod.Olng,
						LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception ex) {
				addressStr = "";
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it can update the text view that doInBackground could not
			// touch.
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}

	/**
	 * Created on the main thread in onCreate, so handleMessage runs there and can change the map.
	 * It reads state and trackingMod, which the receiver sets before posting.
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				IconId = caseData.returnTrackingIconInt(TrackingActivity.this,"icon","status",trackingMod.icon,trackingMod.status);
				Drawable drawable = getResources().getDrawable(IconId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), IconId);
				
				// State 0 means a position arrived and is drawn. Any other state shows a message
				// and stops the service.
				if(state == 0){
					// Clearing removes the old marker and segments, so the whole trail is rebuilt
					// from latLngPointList on each pass.
					googleMap.clear();
					if(latLngPoint == null){
						
						latLngPoint = new LatLng(Double.parseDouble(trackingMod.latitude),Double.parseDouble(trackingMod.longitude));
						Marker marker = googleMap
								.addMarker(new MarkerOptions()
										.position(latLngPoint)
										.icon(BitmapDescriptorFactory
												.fromBitmap(bitmap))
										.infoWindowAnchor(0.5f, 0.5f));
						CameraPosition cameraPosition = new CameraPosition.Builder().target(latLngPoint) // Sets the center
																	// of the map
								.zoom(zoomlevel) // Sets the zoom
								.build(); // Creates a CameraPosition from the
											// builder
						googleMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						setView();
						marker.hideInfoWindow();
						
						
						// The point is recorded and the holder reset, so the next message builds
						// its point from the new model.
						latLngPointList.add(latLngPoint);
						latLngPoint = null;
					}
					size = latLngPointList.size();
					// With n points this draws n - 1 segments, each from point i - 1 to point i; 3
					// points give 2 segments. Geodesic lines follow the Earth's curvature.
					if (size >= 2) {
						// 绘制全部轨迹线段
						for (int i = 1; i < size; i++) {
							googleMap.addPolyline(new PolylineOptions()
									.add(latLngPointList.get(i),
											latLngPointList.get(i - 1))
									.width(5)
									.color(Color.GREEN).geodesic(true));
						}
						return;
					}

				}else{
					// CaseData maps the non-zero state to text for the toast.
					toastStr = caseData.returnStr(TrackingActivity.this,"state", state);
					Toast.makeText(TrackingActivity.this,
							toastStr, 5000).show();
					stopService(timerService);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Registered in code without a handler, so onReceive runs on the main thread.
	 */
	public class TrackingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.thinkrace.NewestGps2014_Google_xtqzx.service.action.Tracking")) {

				// A broadcast without a state extra gets 2002, which falls into the failure
				// branch.
				state = intent.getIntExtra("state", 2002);
				if (state == 0) {

					bundle = intent.getExtras();
					trackingMod = (TrackingModel) bundle
							.getSerializable("TrackingMod");
					// An AsyncTask instance can execute only once, so each position needs a new
					// task.
					asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					// The latest coordinates are stored as strings under Latitude and Longitude.
					// commit writes them before continuing.
					globalvariablesp
							.edit()
							.putString("Latitude", trackingMod.latitude)
							.putString("Longitude", trackingMod.longitude)
							.commit();
					// Sent only after state and trackingMod are set, so the handler draws the new
					// position.
					Message msg = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
				} else if(state == 100){
					if(isfirst){
						isfirst = false;
						Toast.makeText(context,R.string.Internet_Time_out,Toast.LENGTH_SHORT).show();
					}
				}
				else {
					if(isfirst){
						isfirst = false;
						Toast.makeText(context, R.string.trackingPosiontion_failed, Toast.LENGTH_SHORT).show();
					}
				}
				// Any matching broadcast dismisses the loading dialog, whatever its state.
				mProgressDialog.dismiss();
			}

		}

	}
}
