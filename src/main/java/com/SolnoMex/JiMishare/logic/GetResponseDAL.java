/*
 * Asks the "GetResponse" web method for a device's answer to an earlier command, identified by the
 * command ID string. returnStateStr maps three reply codes to localized text and returns any other
 * reply unchanged, so an empty reply stays empty.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//查询指令的设备回复：设备未回复时为""
public class GetResponseDAL {
	private Context contextCon;
	private String result,resultStr;
	private Resources res;

	//此函数为供外部调用的主要函数
	public void getResponse(Context context,String commandID)
	{
		contextCon=context;
		result=GetResponse(contextCon,commandID);
	}
	//获取设备回复
	private String GetResponse(Context context,String commandID)
	{
		WebService ws = new WebService(context, "GetResponse");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("CommandID", commandID));

		ws.SetProperty(list);
		return ws.Get("GetResponseResult");
	}
	//返回状态信息
	public String returnStateStr(Context context) {
		res=context.getResources();
		// Unlike the command-sending classes, this check has no 3001 branch, so a "3001" reply is
		// returned as raw text.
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
