/*
 * Registers a user and a device with the "UserRegistered" web service, then reports a numeric
 * status. getUserRegisteredData builds the ResolveData and stores the reply, so returnState must
 * be called after it.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.util.Log;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class UserRegisteredDAL {
	private ResolveData resolveData;
	private String result;
	private int state;
	public UserRegisteredDAL(){
		
	}
	
	public void getUserRegisteredData(Context context,String UserName,String LoginName,String Password,String DeviceIMEI,String DeviceSIM,String Contact,String PhoneNumber){
		
		resolveData = new ResolveData();
		result = UserRegistered(context,UserName,LoginName,Password,DeviceIMEI,DeviceSIM,Contact,PhoneNumber);
	}
	

	//联网请求数据
	private String UserRegistered(Context context,String UserName,String LoginName,String Password,String DeviceIMEI,String DeviceSIM,String Contact,String PhoneNumber){
		String webServiceName = "UserRegistered";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		// The parameters cross over: DeviceIMEI is sent as "SerialNumber", the caller's
		// PhoneNumber as "ContactPhone", and DeviceSIM as "PhoneNumber". Keep this mapping when
		// adding fields.
		webProperty.add(new WebServiceProperty("SerialNumber", DeviceIMEI));
		webProperty.add(new WebServiceProperty("LoginName", LoginName));
		webProperty.add(new WebServiceProperty("UserName", UserName));
		webProperty.add(new WebServiceProperty("Password", Password));
		webProperty.add(new WebServiceProperty("Contact", Contact));
		webProperty.add(new WebServiceProperty("ContactPhone", PhoneNumber));
		webProperty.add(new WebServiceProperty("PhoneNumber", DeviceSIM));	
		ws.SetProperty(webProperty);
		// The password is masked as *** in the log, while the other values are logged as given.
		Log.i(webServiceName, "请求参数:DeviceIMEI="+DeviceIMEI+",LoginName="+LoginName +",UserName="+UserName
				+",Password=***"+",Contact="+Contact+",PhoneNumber="+PhoneNumber+",DeviceSIM="+DeviceSIM);
		String reply = ws.Get("UserRegisteredResult");
		
		Log.i(webServiceName, "请求返回="+reply);
		return reply;
	}
	
	public int returnState(){
		// A reply of exactly "Error" gives 100. Any other reply is parsed by ResolveData for its
		// status.
		if(result.equals("Error"))
		{
			state = 100;
		}else
		{
			state = resolveData.returnState(result);//返回状态
		}
		return state;
	}
	
	
	
}
