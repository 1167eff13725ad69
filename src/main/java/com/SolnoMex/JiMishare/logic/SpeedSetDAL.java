/*
 * Sends a device command made of four integers, the device, type, kaiguan and sbfs IDs, to the
 * "SendDeviceCommand" web service and maps the reply code to text. SpeedSet stores the inputs and
 * the raw reply. returnStateStr reads that reply, so it must be called afterwards.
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

//设置设备限速的数据层
public class SpeedSetDAL {
	private Context contextCon;
	private int deviceIDInt;
	private int typIDInt;
	private int kaiguanIDInt;
	private int shangbfsIDInt;
	private String result;
	private String resultStr;
	private Resources res;
	public SpeedSetDAL(){
		
	}
	public void SpeedSet(Context context,int deviceIDInt,int typIDInt,int kaiguanIDInt,
										int shangbfsIDInt){
		this.deviceIDInt = deviceIDInt;
		this.typIDInt = typIDInt;
		this.kaiguanIDInt = kaiguanIDInt;
		this.shangbfsIDInt = shangbfsIDInt;
		contextCon = context;
		result = SendDeviceCommand(contextCon,deviceIDInt,typIDInt,kaiguanIDInt,shangbfsIDInt);
	}
	//使用联网来请求数据
	private String SendDeviceCommand(Context context,int deviceIDInt,int typIDInt,int kaiguanIDInt,
						int shangbfsIDInt){
		String webServiceName = "SendDeviceCommand";
		WebService ws = new WebService(context, webServiceName);		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		// The Java names differ from the parameter names sent: typIDInt goes as "typeID" and
		// shangbfsIDInt as "sbfsID".
		webProperty.add(new WebServiceProperty("deviceID", deviceIDInt));
		webProperty.add(new WebServiceProperty("typeID", typIDInt));
		webProperty.add(new WebServiceProperty("kaiguanID", kaiguanIDInt));
		webProperty.add(new WebServiceProperty("sbfsID", shangbfsIDInt));
		Log.i("SenSorSet", "请求参数：deviceIDInt=" +deviceIDInt +",typeID=" +
							typIDInt + ",kaiguanID=" + kaiguanIDInt + ",sbfsID=" + shangbfsIDInt);
		ws.SetProperty(webProperty);
		String reply = ws.Get("SendDeviceCommandResult");
		// The raw reply is also logged at verbose level under the tag "result".
		Log.v("result", reply);
		return reply;
	}
	public String returnStateStr(Context context){				
		res = context.getResources();//使用资源文件来使code不变化
		// Only 1001, 1002 and 2001 are mapped here. A reply of "3001" is not in this list, so it
		// comes back as the text "3001".
		if(result.equals("1001"))
		{
			resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002"))
		{
			resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001"))
		{
			resultStr = res.getString(R.string.geoFence_status_2001);
		}else
		{
			resultStr = result;
		}	
		Log.i("SenSorSet","请求返回="+result + resultStr);
		return resultStr;
	}
 
}
