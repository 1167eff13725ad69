/*
 * Sends a circular geofence to the "SendGeofence" web service and maps the reply code to
 * user-facing text. The fence is given as a device ID, latitude and longitude as text, and an
 * integer radius. sendGeoFence stores the inputs and the raw reply. returnStateStr then reads that
 * stored reply, so it must be called afterwards and reflects only the latest send.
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

public class SendGeoFenceDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;
	private String result;
	private String resultStr;
	private Resources res;
	
	public SendGeoFenceDAL(){//初始化
		
	}
	public void sendGeoFence(Context context,int deviceID,String latStr,String lngStr,int radius){//接受要传入的参数
		this.deviceIDInt = deviceID;
		this.latStr = latStr;
		this.lngStr = lngStr;
		this.radiusInt = radius;
		contextCon = context;
		result = SendGeoFence(contextCon,deviceIDInt,latStr,lngStr,radiusInt);
	}
	private String SendGeoFence(Context context,int deviceIDInt,String latStr,String lngStr,int radiusInt){//联网传入参数	
		String webServiceName = "SendGeofence";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		// These names, such as "DeviceID" and "Radius", go out as the request's parameter names,
		// so they are independent of the Java variable names.
		webProperty.add(new WebServiceProperty("DeviceID", deviceIDInt ));
		webProperty.add(new WebServiceProperty("Lat", latStr));
		webProperty.add(new WebServiceProperty("Lng", lngStr));
		webProperty.add(new WebServiceProperty("Radius", radiusInt));
		Log.i(webServiceName, "传入的参数：deviceIDInt=" +deviceIDInt +",latStr=" +
				latStr + ",lngStr=" + lngStr + ",radiusInt=" + radiusInt);
		ws.SetProperty(webProperty);
		String reply = ws.Get("SendGeofenceResult");
		Log.i(webServiceName, "返回的结果：" + reply );
		return reply;
	}
	public String returnStateStr(Context context){//返回文字提示
		res = context.getResources();//将txt文件放在strings配置文件中，使得可以随意换中文
		// Four known codes, 1001, 1002, 2001 and 3001, become text from string resources. Anything
		// else, such as an unlisted code, is passed back unchanged.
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
		}else
		{
			resultStr = result;
		}
		return resultStr;
	}
	
}
