/*
 * Device details returned after an IMEI login, filled by field name.
 */
package com.SolnoMex.JiMishare.model;

//设备登录(IMEI)后的设备信息
public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
