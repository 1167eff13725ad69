/*
 * Application subclass whose initJPush registers the given user or device ID, as text, as this
 * install's JPush alias.
 */
package com.SolnoMex.JiMishare.util;

import android.app.Application;
import cn.jpush.android.api.JPushInterface;

/**
 * 应用程序对象，各页面由 getApplication() 取得
 */
public class AppData extends Application {

	/**
	 * 推送别名设为登录的用户ID或设备ID
	 */
	public void initJPush(int id) {
		JPushInterface.setAlias(this, String.valueOf(id), null);
	}
}
