/*
 * Fetches a device list from the "GetDeviceList" web method and keeps the raw reply in result.
 * getDeviceData must run first, since it also creates the ResolveData used by returnState and
 * returnDeviceList. Both readers parse that stored string; returnDeviceList is meant for replies
 * whose state is 0.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//设备列表：id为用户ID(loginType 0)或设备ID(1)
public class DeviceDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getDeviceData(Context context,int id,int loginType,boolean isAll)
	{
		contextCon=context;
		resolveData=new ResolveData();
		// Overwrites any earlier reply, so one instance can be reused for another ID or login
		// type.
		result=GetDeviceList(contextCon,id,loginType,isAll);
	}
	//联网请求数据
	private String GetDeviceList(Context context,int id,int loginType,boolean isAll)
	{
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", id));
		list.add(new WebServiceProperty("LoginType", loginType));
		list.add(new WebServiceProperty("IsAll", isAll));

		ws.SetProperty(list);
		return ws.Get("GetDeviceListResult");
	}
	//返回状态信息
	public int returnState() {
		// The literal reply "Error" marks a failed call here; every other reply goes to
		// ResolveData for its status.
		int state;
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回设备列表
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		return resolveData.returnDeviceList(result);
	}
}
