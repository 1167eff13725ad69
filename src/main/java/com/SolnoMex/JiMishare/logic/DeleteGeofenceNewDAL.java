/*
 * Deletes a device's geofence by number through the DeleteGeofenceNew web call and turns the reply
 * code into a display string. Unlike DelectGeoFenceDAL, it sends a FenceNo along with the device
 * id, so the request names a fence as well as a device. deleteGeofenceNew stores the reply, and
 * returnStateStr reads it later.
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

//DeleteGeofenceNew    新版删除围栏
public class DeleteGeofenceNewDAL {

	private Context contextCon;
	private int deviceIDInt;
	private String result,resultStr;
	private Resources res;
	
	//此函数为供外部调用的主要函数
	public void deleteGeofenceNew(Context context,int DeviceID,int FenceNo)
	{
		contextCon=context;
		// Each call replaces any earlier reply; the arguments are not kept in fields, so
		// deviceIDInt stays unset.
		result=DeleteGeofenceNew(contextCon,DeviceID,FenceNo);
	}
	//发送删除地理围栏
	private String DeleteGeofenceNew(Context context,int DeviceID,int FenceNo)
	{
		WebService ws = new WebService(context, "DeleteGeofenceNew");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("FenceNo", FenceNo));
		
		ws.SetProperty(list);
		// Both parameters are logged before sending, so a reply can be matched to its request in
		// the log.
		Log.i("DeleteGeofenceNew", "传入的参数：DeviceID="+DeviceID+";FenceNo="+FenceNo);
		return ws.Get("DeleteGeofenceNewResult");
	}
	//返回状态信息
		public String returnStateStr(Context context) {
			res=context.getResources();
			// "1001", "1002", "2001" and "3001" map to geoFence status strings; any other reply,
			// such as "Error", is returned as received.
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
