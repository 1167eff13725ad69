/*
 * Changes a device's password through the ChangeDevicePassword web call, sending the device id
 * with the old and new passwords, and reports the outcome as a numeric state.
 * getChangeDevicePasswordData stores the reply and creates the ResolveData that returnState uses,
 * so it must be called first. An instance can be reused, and each call replaces the previous
 * reply.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangeDevicePasswordDAL {
    private Context contextCon;
    private int deviceId;
    private String oldpassword,newpassword,result;
    private int state;
    private ResolveData resolveData;

    //此函数为供外部调用的主要函数
    public void getChangeDevicePasswordData(Context context,int deviceId,String oldpassword,String newpassword) {
        // The arguments are kept in fields as well as passed to the request builder; returnState
        // reads only the stored reply.
        this.deviceId=deviceId;
        this.oldpassword=oldpassword;
        this.newpassword=newpassword;
        contextCon = context;
        resolveData = new ResolveData();
        result = ChangeDevicePassword(contextCon,deviceId,oldpassword,newpassword);
    }

    // 修改设备密码
    private String ChangeDevicePassword(Context context, int deviceId,String oldpassword,String newpassword) {
        WebService ws = new WebService(context, "ChangeDevicePassword");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        // The device's id goes under the DeviceID key. ChangePasswordDAL sends a user's id under
        // UserID.
        list.add(new WebServiceProperty("DeviceID", deviceId));
        list.add(new WebServiceProperty("OldPass", oldpassword));
        list.add(new WebServiceProperty("NewPass", newpassword));

        // Both passwords are sent as given; no length or equality check is made here.
        ws.SetProperty(list);
        return ws.Get("ChangeDevicePasswordResult");
    }

    // 返回状态信息
    public int returnState() {
        int state;
        // "Error" is matched exactly, and every other reply, whatever it holds, is parsed by
        // ResolveData.
        if (result.equals("Error"))
            state = 100;// 100代表调用Web服务失败
        else
            state = resolveData.returnState(result); // 解析获取到的结果，并返回状态信息

        return state;
    }
}
