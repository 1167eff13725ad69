/*
 * Sends one device setting, a device ID and an integer level, to the "SenSorSet" web service and
 * turns the reply code into display text. sendSorSet must run first, because it stores the
 * arguments and the raw reply in fields; returnStateStr reads that reply, so calling it earlier
 * throws a NullPointerException on the null result.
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

//设置设备碰撞和晃动的数据层
public class SenSorSetDAL {
	private Context contextCon;
	private int deviceIDInt;
	private int levelInt;
	private String result;
	private String resultStr;
	private Resources res;
	public SenSorSetDAL(){
		
	}
	public void sendSorSet(Context context,int deviceIDInt,int levelInt){		
		this.deviceIDInt = deviceIDInt;
		this.levelInt = levelInt;
		contextCon = context;
		result = SenSorSet(contextCon,deviceIDInt,levelInt);
	}
	//用了联网请求来数据
	private String SenSorSet(Context context,int deviceID,int levle) {
		String webServiceName = "SenSorSet";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		webProperty.add(new WebServiceProperty("deviceID", deviceIDInt));
		webProperty.add(new WebServiceProperty("value", levelInt));
		Log.i(webServiceName, "请求参数：deviceIDInt=" +deviceIDInt +",levelInt=" +
							levelInt);
		ws.SetProperty(webProperty);
		return ws.Get("SenSorSetResult");
	}
	public String returnStateStr(Context context){				
		res = context.getResources();//使用资源文件来使code不变化
		// Codes 1001, 1002 and 2001 map to string resources; any other reply is returned
		// unchanged.
		if(result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else
		{
			resultStr = result;
		}	
		Log.i("SenSorSet","请求返回="+result + resultStr);
		return resultStr;
	}
 
}
