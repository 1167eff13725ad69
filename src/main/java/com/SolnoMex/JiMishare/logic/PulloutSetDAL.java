/*
 * Sends the pull-out alarm setting for one device through the SendDeviceCommand web method and
 * turns the reply into display text. pulloutSet must run first, because it stores the raw reply
 * that returnStateStr later maps to a string resource.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//设置拔出报警，与SpeedSetDAL同一个服务(SendDeviceCommand)，由typeID区分
public class PulloutSetDAL {
	private Context contextCon;
	/**
	 * result holds the raw reply of the latest pulloutSet call, and resultStr holds only its
	 * latest translation.
	 */
	private String result,resultStr;
	private Resources res;

	//此函数为供外部调用的主要函数
	public void pulloutSet(Context context,int deviceId,int type,int onOff,int reportMode)
	{
		contextCon=context;
		// The network call blocks, so this must run off the main thread; on any failure the reply
		// stored here is "Error".
		result=SendDeviceCommand(contextCon,deviceId,type,onOff,reportMode);
	}
	//使用联网来请求数据
	private String SendDeviceCommand(Context context,int deviceId,int type,int onOff,int reportMode)
	{
		WebService ws = new WebService(context, "SendDeviceCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The four values are written into the request body in this exact order, each as an
		// element with the given name.
		list.add(new WebServiceProperty("deviceID", deviceId));
		list.add(new WebServiceProperty("typeID", type));
		list.add(new WebServiceProperty("kaiguanID", onOff));
		list.add(new WebServiceProperty("sbfsID", reportMode));

		ws.SetProperty(list);
		return ws.Get("SendDeviceCommandResult");
	}
	//返回状态信息
	public String returnStateStr(Context context) {
		res=context.getResources();
		// Only 1001, 1002 and 2001 get resource text here; any other reply, including "Error" and
		// 3001, is returned unchanged.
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
		return resultStr;
	}
}
