/*
 * One alarm entry from the alarm list, filled by field name.
 */
package com.SolnoMex.JiMishare.model;

//报警列表中的一条报警
public class WarmModel {
	public int exceptionID;
	public int deviceID;
	public String deviceName;
	public String warmType;
	public String time;
	public String address;
}
