/*
 * Fetches the place where an alarm happened, by its exception ID, from the "GetWarmLocation" web
 * method, and hands back the raw reply.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//获取报警发生的位置
public class GetWarmLocationDAL {
	private Context contextCon;
	private String result;

	//此函数为供外部调用的主要函数
	public void getWarmLocationData(Context context,int exceptionId)
	{
		contextCon=context;
		result=GetWarmLocation(contextCon,exceptionId);
	}
	//联网请求数据
	private String GetWarmLocation(Context context,int exceptionId)
	{
		WebService ws = new WebService(context, "GetWarmLocation");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ExceptionID", exceptionId));

		ws.SetProperty(list);
		return ws.Get("GetWarmLocationResult");
	}
	//返回"纬度,经度"
	public String returnWarmLocationStr() {
		// Returned as received, with no "Error" check or parsing, so callers must split the text
		// at the comma and recognise a failure reply themselves.
		return result;
	}
}
