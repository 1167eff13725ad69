/*
 * One geofence from the list reply; the int fields are read with getInt.
 */
package com.SolnoMex.JiMishare.model;

//一个电子围栏
public class GeofenceModel {
	public int id;
	public int fenceNo;
	public String name;
	public String latitude;
	public String longitude;
	public int radius;
	public String AlarmType;
}
