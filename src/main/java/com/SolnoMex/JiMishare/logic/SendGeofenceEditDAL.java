/*
 * Edits a geofence by sending the fence ID with a name, centre, radius, alarm type and map type to
 * the "SendGeofenceEdit" web service, then maps the reply code to text. sendGeofenceEdit passes
 * its arguments straight into the request and keeps only the raw reply. returnStateStr must be
 * called after it to translate that reply.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.GPSTracker.GoMaxTracker.R;
import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendGeofenceEditDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;
	private String result;
	private String resultStr;
	private Resources res;
	
	public SendGeofenceEditDAL(){//初始化
		
	}
	public void sendGeofenceEdit(Context context,int deviceIDInt,int GeofenceID,String FenceName,String latStr,String  lngStr,
				int radiusInt,String alarmType,String MapType){//接受要传入的参数
		
		contextCon = context;
		result = SendGeofenceEdit(contextCon,deviceIDInt,GeofenceID,FenceName,latStr,lngStr,radiusInt,alarmType,MapType);
	}
	//联网请求数据
	private String SendGeofenceEdit(Context context,int deviceIDInt,int GeofenceID,String FenceName,String latStr,String  lngStr,
										int radiusInt,String alarmType,String MapType){
		String webServiceName = "SendGeofenceEdit";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		webProperty.add(new WebServiceProperty("DeviceID", deviceIDInt));
		webProperty.add(new WebServiceProperty("GeofenceID", GeofenceID));
		webProperty.add(new WebServiceProperty("FenceName", FenceName));
		webProperty.add(new WebServiceProperty("Lat", latStr));
		webProperty.add(new WebServiceProperty("Lng", lngStr));
		webProperty.add(new WebServiceProperty("Radius", radiusInt));
		webProperty.add(new WebServiceProperty("alarmType", alarmType));
		// MapType comes from the caller here, while the new-fence request fixes it to "Google".
		webProperty.add(new WebServiceProperty("MapType", MapType));
		Log.i(webServiceName, "传入的参数：deviceIDInt=" +deviceIDInt +",GeofenceID=" + GeofenceID + ",FenceName=" + FenceName
				+",latStr=" + latStr + ",lngStr=" + lngStr + ",radiusInt=" + radiusInt + ",alarmType=" + alarmType +
				",maptype=" + MapType);
		ws.SetProperty(webProperty);
		String reply = ws.Get("SendGeofenceEditResult");
		Log.i(webServiceName, "返回的结果：" + reply );
		return reply;
	}
	public String returnStateStr(Context context){//返回文字提示
		res = context.getResources();//将txt文件放在strings配置文件中，使得可以随意换中文
		// Handles the same codes as the plain geofence send plus 1000. Each branch tests one exact
		// string, so the order of the checks does not change the outcome. For example, "3001"
		// gives the 3001 resource text, while "4000" is returned as "4000".
		if(result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else if(result.equals("3001")){
			resultStr = res.getString(R.string.geoFence_status_3001);
		}else if(result.equals("1000")){
			resultStr = res.getString(R.string.geoFence_status_1000);
		}else
		{
			resultStr = result;
		}
		return resultStr;
	}
	
}
