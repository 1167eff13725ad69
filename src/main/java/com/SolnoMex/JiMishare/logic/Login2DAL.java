/*
 * Logs in through the "Login" web method with a name, password and login type, and stores the
 * reply. After getLoginData, returnState gives 100 for an "Error" reply or otherwise the parsed
 * status. returnLoginType tells which model to read: returnUserModel for account logins or
 * returnDeviceModel for IMEI logins, both parsed from the same stored reply.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.DeviceInfoModel;
import com.SolnoMex.JiMishare.model.UserInfoModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

//登录：账号登录(loginType 0)返回用户信息，IMEI登录(1)返回设备信息
public class Login2DAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getLoginData(Context context,String account,String password,int loginType)
	{
		contextCon=context;
		resolveData=new ResolveData();
		// Runs the web call inline and overwrites any earlier reply; the caller chooses the
		// thread.
		result=Login(contextCon,account,password,loginType);
	}
	//联网请求数据
	private String Login(Context context,String account,String password,int loginType)
	{
		WebService ws = new WebService(context, "Login");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("LoginName", account));
		list.add(new WebServiceProperty("Password", password));
		list.add(new WebServiceProperty("LoginType", loginType));

		ws.SetProperty(list);
		return ws.Get("LoginResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		// Checked first, so a failed call gives 100 without parsing.
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回登录类型
	public int returnLoginType() {
		return resolveData.returnLoginType(result);
	}
	//返回用户信息(账号登录)
	public UserInfoModel returnUserModel() {
		return resolveData.returnUserModel(result);
	}
	//返回设备信息(IMEI登录)
	public DeviceInfoModel returnDeviceModel() {
		return resolveData.returnDeviceInfoModel(result);
	}
}
