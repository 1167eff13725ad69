/*
 * Changes a user's account password through the ChangePassword web call and turns the reply into a
 * numeric state. getChangePasswordData must run before returnState, because it stores the reply
 * and creates the ResolveData that returnState parses with; calling it again replaces both.
 */
package com.SolnoMex.JiMishare.logic;

import android.content.Context;

import com.SolnoMex.JiMishare.model.WebServiceProperty;
import com.SolnoMex.JiMishare.util.ResolveData;
import com.SolnoMex.JiMishare.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangePasswordDAL {
    private Context contextCon;
    private int userid;
    private String oldpassword,newpassword,result;
    private int state;
    private ResolveData resolveData;

    //此函数为供外部调用的主要函数
    public void getChangePasswordData(Context context,int userid,String oldpassword,String newpassword) {
        this.userid=userid;
        this.oldpassword=oldpassword;
        this.newpassword=newpassword;
        contextCon = context;
        resolveData = new ResolveData();
        // returnState reads only the stored reply; the id and passwords kept above are not used
        // again in this class.
        result = ChangePassword(contextCon,userid,oldpassword,newpassword);
    }

    // 修改用户密码
    private String ChangePassword(Context context, int userid,String oldpassword,String newpassword) {
        WebService ws = new WebService(context, "ChangePassword");
        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
        // This key is UserID, while ChangeDevicePasswordDAL sends a device's id under DeviceID.
        list.add(new WebServiceProperty("UserID", userid));
        // Old and new passwords are sent as given, without checks here.
        list.add(new WebServiceProperty("OldPass", oldpassword));
        list.add(new WebServiceProperty("NewPass", newpassword));

        ws.SetProperty(list);
        return ws.Get("ChangePasswordResult");
    }

    // 返回状态信息
    public int returnState() {
        int state;
        // Only the exact string "Error" is treated as a failed call; any other reply goes to
        // ResolveData.
        if (result.equals("Error"))
            state = 100;// 100代表调用Web服务失败
        else
            state = resolveData.returnState(result); // 解析获取到的结果，并返回状态信息

        return state;
    }
}
