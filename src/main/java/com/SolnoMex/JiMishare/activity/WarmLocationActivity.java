/*
 * Shows where one exception record happened on a Google map. The record id and an optional address
 * come from the launching intent. AsyncGetData fetches the coordinates in doInBackground through
 * GetWarmLocationDAL, and also fetches the address through GetAddressDAL when none was passed in.
 * onPostExecute parses the "lat,lon" reply and either shows a toast or places a red marker, then
 * reads the address back from the same GetAddressDAL instance. A spinner dialog covers the wait,
 * and dismissing it cancels the task.
 */
package com.SolnoMex.JiMishare.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.logic.GetAddressDAL;
import com.SolnoMex.JiMishare.logic.GetWarmLocationDAL;
import com.SolnoMex.JiMishare.util.AppData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.MapActivity;

import java.util.Locale;

//在地图上显示异常记录的位置
public class WarmLocationActivity extends MapActivity {
	private ImageView warmLocationBackBtn,fangda,suoxiao;//返回按钮；放大；缩小
	private TextView tittleTxt,warmLocationAddressTxt;//标题；地址
	private MapFragment mapFragment;
	private GoogleMap googleMap; 
	private AppData appData;
	private Context context;
	private Resources res;
	private Drawable marker;
	private LatLng latLngPoint;
	private String resultStr,Adress,LanguageStr;
	private GetAddressDAL getAddressDAL;
	private int exceptionId;
	private GetWarmLocationDAL getWarmLocationDAL;
	private AsyncGetData asyncGetData;
	private ProgressDialog mProgressDialogDownload;
	private double latDou,lonDou;
	/**
	 * Camera zoom used when centring on the marker; nothing here changes it, so the map opens at
	 * 15.
	 */
	private int zoomlevel=15;
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can't be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlocation);
		
		appData=(AppData)getApplication();
        context=this;
        res = this.getResources();
        getWarmLocationDAL=new GetWarmLocationDAL();
        getAddressDAL=new GetAddressDAL();
        asyncGetData=new AsyncGetData();
        // Maps the device language to the tag sent to the address lookup: "zh" becomes "zh-CN",
        // "en" becomes "en-US", and any other code, such as "fr", is sent bare.
        LanguageStr=Locale.getDefault().getLanguage();
		  if(LanguageStr.equals("zh"))
		  {
			  LanguageStr="zh-CN";
		  }
		  else if(LanguageStr.equals("en"))
		  {
			  LanguageStr="en-US";
		  }
		// ExceptionID falls back to 0 when the extra is absent; an empty Adress makes the
		// background task look the address up itself.
		exceptionId=getIntent().getIntExtra("ExceptionID", 0);
		Adress=getIntent().getStringExtra("Adress");
		
        warmLocationBackBtn=(ImageView)findViewById(R.id.main_title_button_left);
        warmLocationBackBtn.setImageResource(R.drawable.backbaijiantou);
        warmLocationBackBtn.setVisibility(View.VISIBLE);
        warmLocationAddressTxt=(TextView)findViewById(R.id.warmLocationAddress);
        tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        tittleTxt.setText(R.string.app_warmlocation);
        tittleTxt.setVisibility(View.VISIBLE);
        
        mapFragment = (MapFragment)getFragmentManager()  
                .findFragmentById(R.id.warmLocation_MapView_google);
        googleMap = mapFragment.getMap(); 
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        
		//返回按钮监听
        warmLocationBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

    	//等待框设置
        mProgressDialogDownload = new ProgressDialog(this);
        mProgressDialogDownload.setMessage((String)res.getText(R.string.app_dialog_getdata));
        mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable, so Back closes the dialog and fires the dismiss listener, which cancels the
        // task so onPostExecute is skipped; the listener also fires on the dismiss calls in
        // onPostExecute, where the task is already done and cancel has no effect.
        mProgressDialogDownload.setCancelable(true);        
        mProgressDialogDownload.setOnDismissListener(new DialogInterface.OnDismissListener(){  
            @Override  
            public void onDismiss(DialogInterface dialog) {  
            	asyncGetData.cancel(true);
            }  
                    }); 
        asyncGetData=new AsyncGetData();
        // The dialog is shown right after execute; both run on the UI thread, so onPostExecute
        // can't dismiss it before it is shown.
        asyncGetData.execute(0);
        mProgressDialogDownload.show();
	}
	
	//地址显示红色o
	private void addRedOItem(Double lat,Double lng) {
	    
 	   // Anchor 0.5,0.5 centres the icon on the point, and moveCamera jumps to it at zoomlevel
 	   // without animating.
 	   latLngPoint=new LatLng(lat, lng); 
 	   googleMap.addMarker(new MarkerOptions()
		   .position(latLngPoint)
		   .icon(BitmapDescriptorFactory.fromResource(R.drawable.iconmarka_red))
		   .anchor(0.5f, 0.5f));
 	 
 	   CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLngPoint).zoom(zoomlevel).build();                
 		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	
	class AsyncGetData extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			  try {
			      
				  // The DAL keeps the reply itself and returnWarmLocationStr reads it back; it is
				  // split on the comma, and its first two parts feed the address lookup.
				  getWarmLocationDAL.getWarmLocationData(WarmLocationActivity.this, exceptionId);
				  resultStr=getWarmLocationDAL.returnWarmLocationStr();
				  String []dataStr=resultStr.split(",");
				  Log.i("warmLocationLatLng:", resultStr);
				  // This is the same test onPostExecute makes, so the address is read there only
				  // when it was fetched here.
				  if(Adress.equals(""))
				  {
					  getAddressDAL.getAddressData(WarmLocationActivity.this,dataStr[0],dataStr[1], LanguageStr);
				  }

			  }catch (Exception e) { 
				  e.printStackTrace();
				  // Any failure, such as a reply without a comma that makes dataStr[1] throw,
				  // becomes "0,0", which onPostExecute treats as no location and answers with a
				  // toast.
				  resultStr = "0,0";
				  return resultStr;
			  }
			  
			  return resultStr; //这里将返回结果作为参数传入下面的 onPostExecute（）方法，即各任务之间的参数传递
		}
		

		@Override
		protected void onPostExecute(String result) {
			  try
	    	  {
				  String []dataStr=result.split(",");
				  String latStr=dataStr[0];
				  String lonStr=dataStr[1];
				  
				  latDou=Double.parseDouble(latStr);
				  lonDou=Double.parseDouble(lonStr);
				  Log.v("LatandLng", "纬度："+latDou+",经度："+lonDou);
				  
				  // No fix means both parts are zero or both are -1: "0,0" from the fallback shows
				  // the toast, while "0,5" still gets a marker because only one part is zero.
				  if((latDou==0&&lonDou==0)||(latDou==-1&&lonDou==-1))
				  {
					  Toast.makeText(WarmLocationActivity.this, R.string.warmlocation_nolocation, Toast.LENGTH_LONG).show();
					  mProgressDialogDownload.dismiss();
				  }
				  else
				  {
					  addRedOItem(latDou,lonDou);
					  if(Adress.equals(""))
					  {
						  String warmAddressStr=getAddressDAL.returnAddress();
						  warmLocationAddressTxt.setText(warmAddressStr);
					  }
					  else
					  {
						  warmLocationAddressTxt.setText(Adress);
					  }
					mProgressDialogDownload.dismiss();
				  }
				
	    	  }catch (Exception e) { 
	    		  e.printStackTrace();
	    		  // A parse failure still closes the dialog, as both normal branches do.
	    		  mProgressDialogDownload.dismiss();
			  }
		}
		
	}
}
