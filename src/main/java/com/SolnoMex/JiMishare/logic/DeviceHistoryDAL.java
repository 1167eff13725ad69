/*
 * Requests a device's track between two times from the "GetDevicesHistory" web method and stores
 * the raw reply. returnState turns that reply into a status code, 100 when the reply is "Error".
 * returnDeviceHistoryList parses the same reply into track points. getDeviceData must run first,
 * since it creates the parser and sets result.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.DeviceHistoryModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//历史轨迹：起止时间为yyyy-MM-dd HH:mm:ss
public class DeviceHistoryDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getDeviceData(Context context,int deviceId,String start,String end,String timeZone,int showLBS,String mapType)
	{
		contextCon=context;
		resolveData=new ResolveData();
		result=GetDevicesHistory(contextCon,deviceId,start,end,timeZone,showLBS,mapType);
	}
	//联网请求数据
	private String GetDevicesHistory(Context context,int deviceId,String start,String end,String timeZone,int showLBS,String mapType)
	{
		WebService ws = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// All six properties are sent exactly as passed, without parsing or checks, so the time
		// strings must already be in the expected format.
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("StartTime", start));
		list.add(new WebServiceProperty("EndTime", end));
		list.add(new WebServiceProperty("TimeZone", timeZone));
		list.add(new WebServiceProperty("ShowLBS", showLBS));
		list.add(new WebServiceProperty("MapType", mapType));

		ws.SetProperty(list);
		return ws.Get("GetDevicesHistoryResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		// Checked before parsing, so a failed call maps to 100 instead of reaching ResolveData.
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回轨迹点列表
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		return resolveData.returnDeviceHistoryList(result);
	}
}
