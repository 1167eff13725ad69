/*
 * Fetches one device's average fuel list for a month and time zone from the GetMonthAvgFuelList
 * web call and keeps the raw reply. returnState and returnAvgFuelModel both parse that stored
 * string through the ResolveData that getMonthAvgFuelData creates, so that method has to run
 * before either of them.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.AvgFuelModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	private Context contextCon;
	private String resultStr,MonthStr,TimeZoneStr;
	private int state,IDInt;
	private ResolveData resolveData;
	private AvgFuelModel avgFuelModel;
	
	//此函数为供外部调用的主要函数
	public void getMonthAvgFuelData(Context context,int id,String Month,String TimeZone)
	{
		IDInt=id;
		MonthStr=Month;	
		TimeZoneStr=TimeZone;	
		contextCon=context;
		resolveData=new ResolveData();
		resultStr=getMonthAvgFuel(contextCon,IDInt,MonthStr,TimeZoneStr);	
	}
	//获取每月平均油耗数据
	private String getMonthAvgFuel(Context context,int Id,String Month,String TimeZone)
	{
		WebService ws = new WebService(context, "GetMonthAvgFuelList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", Id));
		list.add(new WebServiceProperty("Month", Month));
		// The time zone goes out under the plural key TimeZones.
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		return ws.Get("GetMonthAvgFuelListResult");
	}
	//返回状态信息
	public int returnState()
	{
		int state;
		if(resultStr.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(resultStr);    //解析获取到的结果，并返回状态信息
		return state;	
	}
	//返回每月油耗信息
	public AvgFuelModel returnAvgFuelModel()
	{
		// Parses the reply with no "Error" check of its own, so the 100 case is reported only
		// through returnState.
		avgFuelModel=resolveData.returnAvgFuelModel(resultStr);
	
		return avgFuelModel;
		
	}
}
