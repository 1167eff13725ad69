/*
 * Sends a defense setting for a device through the DefenseSet web call and passes the caller's
 * type number straight through. It then maps the reply code to a display string. defenseSet stores
 * the reply, and returnStateStr must come after it to translate that reply.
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

public class DefenseSetDAL {
	private Context contextCon;
	private int deviceIDInt,Type;
	private String result,resultStr,radiusStr,switchStr,modeStr;
	private Resources res;

	//此函数为供外部调用的主要函数
	public void defenseSet(Context context,int deviceId,int type)
	{
		deviceIDInt=deviceId;
		contextCon=context;
		Type=type;
		result=DefenseSet(contextCon,deviceIDInt,Type);
	
	}
	//发送设防设置请求
	private String DefenseSet(Context context,int deviceId,int type)
	{
		WebService ws = new WebService(context, "DefenseSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceId));
		list.add(new WebServiceProperty("type", type));
		
		ws.SetProperty(list);
		// Logs the deviceIDInt field, which defenseSet sets before calling here, so it matches the
		// deviceId argument.
		Log.i("DefenseSet", "请求参数：,"+"deviceIDInt="+deviceIDInt+",type="+type);
		return ws.Get("DefenseSetResult");
	}
	//返回状态信息
		public String returnStateStr(Context context) {
			res=context.getResources();
			// This is the same lookup as in DefenseModeDAL: "1001", "1002" and "2001" become their
			// geoFence status strings, and anything else comes back as the raw reply.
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
			else
			{
				resultStr=result;
			}
			Log.i("DefenseSet", "请求返回="+result+resultStr);
			return resultStr;
		}
	

}
