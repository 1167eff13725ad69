/*
 * Fetches a user's groups from the "GetGroupList" web method. getGroupData stores the reply and a
 * new ResolveData. After that, returnState gives the status, 100 for an "Error" reply, and
 * returnGroupList parses the groups.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.UserGroupModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;

	//此函数为供外部调用的主要函数
	public void getGroupData(Context context,int userId)
	{
		contextCon=context;
		resolveData=new ResolveData();
		// Overwrites any earlier reply, so one instance can be reused for another user ID.
		result=GetGroupList(contextCon,userId);
	}
	//联网请求数据
	private String GetGroupList(Context context,int userId)
	{
		WebService ws = new WebService(context, "GetGroupList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", userId));

		ws.SetProperty(list);
		return ws.Get("GetGroupListResult");
	}
	//返回状态信息
	public int returnState() {
		int state;
		if(result.equals("Error"))
			state=100;//100代表调用Web服务失败
		else
			state=resolveData.returnState(result);//解析获取到的结果，并返回状态信息
		return state;
	}
	//返回分组列表
	public ArrayList<UserGroupModel> returnGroupList() {
		return resolveData.returnGroupList(result);
	}
}
