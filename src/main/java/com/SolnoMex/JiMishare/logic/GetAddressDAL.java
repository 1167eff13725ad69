/*
 * Asks the "GetAddress" web method for the address at a latitude and longitude, given as strings,
 * in the requested language. getAddressData stores the reply and returnAddress reads it back.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//由经纬度获取地址文字
public class GetAddressDAL {
	private Context contextCon;
	private String result;

	//此函数为供外部调用的主要函数
	public void getAddressData(Context context,String lat,String lng,String language)
	{
		contextCon=context;
		result=GetAddress(contextCon,lat,lng,language);
	}
	//联网请求数据
	private String GetAddress(Context context,String lat,String lng,String language)
	{
		WebService ws = new WebService(context, "GetAddress");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("Lat", lat));
		list.add(new WebServiceProperty("Lng", lng));
		list.add(new WebServiceProperty("Language", language));

		ws.SetProperty(list);
		return ws.Get("GetAddressResult");
	}
	//返回地址，调用失败时为""
	public String returnAddress() {
		// A failed call shows up as the literal reply "Error". That reply is replaced by "", so
		// callers can test for an empty address.
		if(result.equals("Error"))
			return "";
		return result;
	}
}
