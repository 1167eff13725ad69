/*
 * Turns a device's defense mode on or off through the DefenseMode web call and turns the reply
 * code into a display string. getDefenseModeData maps the switch text to a numeric type and stores
 * the reply. returnStateStr then looks that reply up among three geofence status strings, so it
 * must be called after the request.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.DeviceInfoModel;
import com.SolnoMex.JiMishare.model.UserInfoModel;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DefenseModeDAL {
	private Context contextCon;
	private int state;
	private ResolveData resolveData;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private String result;
	private Resources res;
	private String resultStr;
	// 此函数为供外部调用的主要函数
		public void getDefenseModeData(Context context,int DeviceID,String Switch) {
			contextCon = context;
			resolveData = new ResolveData();
			// Matching is exact and case-sensitive: "ON" sends type 0 and "OFF" sends type 1.
			if(Switch.equals("ON"))
			{
				result = DefenseMode(contextCon, DeviceID,0);
				
			}
			else if(Switch.equals("OFF"))
			{
				result = DefenseMode(contextCon, DeviceID,1);
			}

		}

		// 发送设防模式请求
		private String DefenseMode(Context context, int ID,int Switch) {
			WebService ws = new WebService(context, "DefenseMode");
			List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
			list.add(new WebServiceProperty("deviceID", ID));
			list.add(new WebServiceProperty("type", Switch));

			ws.SetProperty(list);
			// Logs the id and the numeric type, not the ON/OFF text.
			Log.i("DefenseMode", "请求参数:DeviceID="+ID+",Switch="+Switch);
			return ws.Get("DefenseModeResult");
		}

		//返回状态信息
		public String returnStateStr(Context context) {
			// The strings come from the resources of the context passed here, so they follow that
			// context's locale.
			res=context.getResources();
			// "1001", "1002" and "2001" pick geoFence_status_1001, _1002 and _2001; any other
			// reply, such as "Error", is returned unchanged.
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
			Log.i("VibrationSet", "请求返回="+result+","+resultStr);
			return resultStr;
		}
}
