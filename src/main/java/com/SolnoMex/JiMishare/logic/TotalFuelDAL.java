/*
 * Fetches a month's fuel-level list for a device from "GetMonthFuelLvList" and hands the reply to
 * ResolveData, which yields a status code and a TotalFuelModel. getTotalFuelData must run first,
 * because it creates the ResolveData and stores the reply that both other methods read.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.TotalFuelModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class TotalFuelDAL {
	private Context contextCon;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private ResolveData resolveData;
	private TotalFuelModel  totalFuelModel;
	private String resultStr;
	private int state;

	public TotalFuelDAL(){
		
	}
	public void getTotalFuelData(Context context,int ID,String Month,String TimeZone){
		this.IDInt = ID;
		this.MonthStr = Month;
		this.TimeZoneStr= TimeZone ;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getTotalFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
	}
	private String getTotalFuel(Context context,int ID,String Month,String TimeZone){
		String webServiceName = "GetMonthFuelLvList";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		webProperty.add(new WebServiceProperty("DeviceID",  ID ));
		webProperty.add(new WebServiceProperty("Month", Month));
		// The time zone is sent under the plural name "TimeZones".
		webProperty.add(new WebServiceProperty("TimeZones", TimeZone));
	
		ws.SetProperty(webProperty);
		return ws.Get("GetMonthFuelLvListResult");

	}
	public int returnState(){
		// A reply of exactly "Error" gives state 100 without any parsing; any other text goes to
		// ResolveData.
		if(resultStr.equals("Error"))

		{
			state = 100;
		}else 
		{

			state = resolveData.returnState(resultStr);//返回状态		
		}
		return state;	
	}

	public TotalFuelModel returnTotalFuelModel(){
		// Parses the stored reply again on every call; the field holds only the latest model.
		totalFuelModel = resolveData.returnTotalModel(resultStr);//返回模版信息

		return totalFuelModel;
		
	}
}
