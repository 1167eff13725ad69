/*
 * Fetches a device's geofences for a map type from the "GetGeofence" web method. The stored reply
 * is parsed twice, once for the status code and once for the list, by the ResolveData made in
 * getGetGeofenceList, so that method must run first.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.GeofenceModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetGeofenceListDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getGetGeofenceList(Context context,int deviceId,String mapType)
	{
		contextCon=context;
		resolveData=new ResolveData();
		result=GetGeofence(contextCon,deviceId,mapType);
	}
	//联网请求数据
	private String GetGeofence(Context context,int deviceId,String mapType)
	{
		WebService ws = new WebService(context, "GetGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("MapType", mapType));

		ws.SetProperty(list);
		return ws.Get("GetGeofenceResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		// 100 is this class's own code for the "Error" reply; any other code comes from
		// ResolveData parsing the reply.
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回围栏列表
	public ArrayList<GeofenceModel> returnGeofenceModelList() {
		return resolveData.returnGeofenceList(result);
	}
}
