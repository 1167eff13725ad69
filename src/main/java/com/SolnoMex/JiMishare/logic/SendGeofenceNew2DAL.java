/*
 * Creates a named geofence through the "SendGeofenceNew2" web service and maps the reply code to
 * text. The caller supplies device, name, centre, radius and alarm type, and the map type is
 * fixed. sendGeofenceNew2 stores only the raw reply. returnStateStr reads it, so it must follow
 * the send and reflects the latest one.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendGeofenceNew2DAL {
	private Context contextCon;
	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;
	private String result;
	private String resultStr;
	private Resources res;
	
	public SendGeofenceNew2DAL(){//初始化
		
	}
	public void sendGeofenceNew2(Context context,int deviceIDInt,String FenceName,String latStr,String  lngStr,
			int radiusInt,String alarmType){//接受要传入的参数
		
		contextCon = context;
		result = SendGeofenceNew(contextCon,deviceIDInt,FenceName,latStr,lngStr,radiusInt,alarmType);
}
	//联网请求数据
	private String SendGeofenceNew(Context context,int deviceIDInt,String FenceName,String latStr,String  lngStr,
			int radiusInt,String alarmType){
		String webServiceName = "SendGeofenceNew2";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		webProperty.add(new WebServiceProperty("DeviceID", deviceIDInt));
		webProperty.add(new WebServiceProperty("FenceName", FenceName));
		webProperty.add(new WebServiceProperty("Lat", latStr));
		webProperty.add(new WebServiceProperty("Lng", lngStr));
		webProperty.add(new WebServiceProperty("Radius", radiusInt));
		webProperty.add(new WebServiceProperty("alarmType", alarmType));
		// Always sent as "Google", whatever map the caller displays.
		webProperty.add(new WebServiceProperty("MapType", "Google"));
		Log.i(webServiceName, "传入的参数：deviceIDInt=" +deviceIDInt + ",FenceName=" +
		FenceName + "/n,latStr=" +latStr + ",lngStr="
					+ lngStr + ",radiusInt=" + radiusInt + ",alarmType=" + alarmType);
		ws.SetProperty(webProperty);
		String reply = ws.Get("SendGeofenceNew2Result");
		Log.i(webServiceName, "返回的结果：" + reply );
		return reply;
	}
	public String returnStateStr(Context context){//返回文字提示
		res = context.getResources();//将txt文件放在strings配置文件中，使得可以随意换中文
		if(result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else if(result.equals("3001")){
			resultStr = res.getString(R.string.geoFence_status_3001);
		}else if(result.equals("2005")){
			resultStr = res.getString(R.string.geoFence_status_2005);
		}else {
			resultStr = result;
		}
		return resultStr;
	}
	
}
