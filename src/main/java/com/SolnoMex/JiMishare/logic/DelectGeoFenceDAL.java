/*
 * Deletes a device's geofence through the DeleteGeofence web call and turns the reply code into a
 * display string. delectGeoFence must come before returnStateStr, which reads the reply it stored.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//删除地理围栏
public class DelectGeoFenceDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String result,resultStr;
	private Resources res;
	
	//此函数为供外部调用的主要函数
	public void delectGeoFence(Context context,int deviceId)
	{
		deviceIDInt=deviceId;
		contextCon=context;
		
		// The field must be set first, because DeleteGeofence sends deviceIDInt from the field
		// rather than its own parameter; swapping these lines would send a zero or earlier id.
		result=DeleteGeofence(contextCon,deviceIDInt);
	}
	//发送删除地理围栏
	private String DeleteGeofence(Context context,int deviceId)
	{
		WebService ws = new WebService(context, "DeleteGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		
		ws.SetProperty(list);
		return ws.Get("DeleteGeofenceResult");
	}
	//返回状态信息
		public String returnStateStr(Context context) {
			res=context.getResources();
			// Adds "3001" to the three codes the defense classes handle, mapping it to
			// geoFence_status_3001; other replies pass through unchanged.
			if(result.equals("1001"))
			{
				resultStr=res.getString(R.string.geoFence_status_1001);
			}
			else if(result.equals("1002"))
			{
				resultStr=res.getString(R.string.geoFence_status_1002);
			}
			else if(result.equals("2001"))
			{
				resultStr=res.getString(R.string.geoFence_status_2001);
			}
			else if(result.equals("3001"))
			{
				resultStr=res.getString(R.string.geoFence_status_3001);
			}
			else
			{
				resultStr=result;
			}
			return resultStr;
		}

}
