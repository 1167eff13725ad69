package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class UpdateDAL {
	private Context contextCon;
	private String result;
	private int versionNum;
	public UpdateDAL(){
		
	}
	
	public void getVersionData(Context context){
		
		contextCon = context;
		result = Updata(contextCon);
	}
	

	//联网获得版本号
	private String Updata(Context context){
		String webServiceName = "GetVersion";
		WebService ws = new WebService(context, webServiceName);
		
		List<WebServiceProperty> webProperty = new LinkedList<WebServiceProperty>();
		webProperty.add(new WebServiceProperty("type", "android"));
		webProperty.add(new WebServiceProperty("mapType ", "Baidu"));
		ws.SetProperty(webProperty);
		return ws.Get("GetVersionResult");
	}
	
	public int returnVersion(){
		try {
			// Version text is scaled to an int and rounded, so "2.5" gives 250 and "2.3" 230. If
			// parsing fails, including on a null reply, the previous value is kept, which is 0 at first.
			versionNum = (int) Math.round(Double.parseDouble(result)*100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return versionNum;
	}
}
