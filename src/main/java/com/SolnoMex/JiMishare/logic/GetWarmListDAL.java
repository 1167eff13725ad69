/*
 * Fetches alarms for a user or a device from the "GetWarmList" web method. WarmActivity calls
 * getWarmListData on a worker thread, then returnState, and on 0 takes returnWarmList. Both
 * readers use the reply and the parser stored by the fetch.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WarmModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//报警列表：id为用户ID(loginType 0)或设备ID(1)
public class GetWarmListDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getWarmListData(Context context,int id,int loginType)
	{
		contextCon=context;
		resolveData=new ResolveData();
		result=GetWarmList(contextCon,id,loginType);
	}
	//联网请求数据
	private String GetWarmList(Context context,int id,int loginType)
	{
		WebService ws = new WebService(context, "GetWarmList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", id));
		list.add(new WebServiceProperty("LoginType", loginType));

		ws.SetProperty(list);
		return ws.Get("GetWarmListResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		// Checked before parsing, so a failed call maps to 100 instead of being handed to
		// ResolveData.
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回报警列表
	public ArrayList<WarmModel> returnWarmList() {
		return resolveData.returnWarmList(result);
	}
}
