/*
 * Queries a device's SOS numbers by sending SendCommand with CommandType SOS_QUERY and empty
 * Params. sosQuery keeps the raw reply, and returnStateStr converts the four known codes into
 * resource text.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//查询SOS号码
public class SOSQueryDAL {
	private Context contextCon;
	private String result,resultStr;
	private Resources res;

	//此函数为供外部调用的主要函数
	public void sosQuery(Context context,int deviceId)
	{
		contextCon=context;
		// Each call replaces result, so returnStateStr always reflects the latest query on this
		// instance.
		result=SendCommand(contextCon,deviceId,"SOS_QUERY","");
	}
	//发送指令：设备ID、指令名和指令的值，返回指令ID或状态码
	private String SendCommand(Context context,int deviceId,String commandType,String params)
	{
		WebService ws = new WebService(context, "SendCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("CommandType", commandType));
		list.add(new WebServiceProperty("Params", params));

		ws.SetProperty(list);
		return ws.Get("SendCommandResult");
	}
	//返回状态信息
	public String returnStateStr(Context context) {
		res=context.getResources();
		// Requires sosQuery first; replies other than 1001, 1002, 2001 and 3001, including
		// "Error", are returned as they are.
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
