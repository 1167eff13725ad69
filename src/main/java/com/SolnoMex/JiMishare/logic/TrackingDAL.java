/*
 * Fetches a device's current position through the GetTracking web method and hands the raw reply
 * to ResolveData for parsing. getTrackingData must run first, because it sets both result and
 * resolveData, which returnState and returnTrackingModel read.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.TrackingModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//设备的实时位置
public class TrackingDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getTrackingData(Context context,int deviceID,String timeZone,String mapType)
	{
		contextCon=context;
		resolveData=new ResolveData();
		// Blocks on the network call; on failure result becomes "Error" rather than null.
		result=GetTracking(contextCon,deviceID,timeZone,mapType);
	}
	//联网请求数据
	private String GetTracking(Context context,int deviceID,String timeZone,String mapType)
	{
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("TimeZone", timeZone));
		list.add(new WebServiceProperty("MapType", mapType));

		ws.SetProperty(list);
		return ws.Get("GetTrackingResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		// "Error" is checked before parsing, so a failed call reports 100 instead of the 5 that
		// ResolveData gives for non-JSON text.
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回位置信息
	public TrackingModel returnTrackingModel() {
		// Returns null when the reply has no data object, so callers check returnState for 0
		// first.
		return resolveData.returnTrackingModel(result);
	}
}
