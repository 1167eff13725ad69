/*
 * One point of a device's position history, filled by name from JSON.
 */
package com.SolnoMex.JiMishare.model;

//历史轨迹中的一个点
public class DeviceHistoryModel {
	public String date;
	public String lat;
	public String lng;
	public String s;
}
