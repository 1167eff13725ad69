/*
 * One device entry from the device list; ResolveData fills it by field name, and CaseData can turn
 * its icon and status into an image.
 */
package com.SolnoMex.JiMishare.model;

//设备列表中一台设备的状态
public class DeviceStatusModel {
	public int id;
	public String name;
	public String type;
	public int groupID;
	public int status;
	public int acc;
	public int isShowAcc;
	public int icon;
	public String lat;
	public String lng;
}
