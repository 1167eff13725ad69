/*
 * Links a device, by its serial number, to a user through the AddDeviceToUser web call and turns
 * the reply into a numeric state. getAddDeviceToUserData must run first, since returnState reads
 * the reply it stores and the ResolveData it creates.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AddDeviceToUserDAL {
    private Context contextCon;
    private String result;
    private ResolveData resolveData;

    //此函数为供外部调用的主要函数
    public void getAddDeviceToUserData(Context context, int userid, String IMEI) {
        contextCon = context;
        resolveData = new ResolveData();
        result = AddDeviceToUser(contextCon,userid,IMEI);
    }

    // 将设备添加到用户
    private String AddDeviceToUser(Context context, int userid,String IMEI) {
        WebService ws = new WebService(context, "AddDeviceToUser");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        list.add(new WebServiceProperty("userID", userid));
        // The IMEI argument goes out under the SerialNumber key.
        list.add(new WebServiceProperty("SerialNumber", IMEI));

        ws.SetProperty(list);
        return ws.Get("AddDeviceToUserResult");
    }

    // 返回状态信息
    public int returnState() {
        int state;
        if (result.equals("Error"))
            state = 100;// 100代表调用Web服务失败
        else
            state = resolveData.returnState(result); // 解析获取到的结果，并返回状态信息

        return state;
    }
}
