/*
 * A device's latest position, filled by field name from the reply's data object; being
 * Serializable lets TrackingService put it into a broadcast Intent extra.
 */
package com.SolnoMex.JiMishare.model;

import java.io.Serializable;

//设备的实时位置，随广播在服务与界面之间传递
public class TrackingModel implements Serializable {
	/**
	 * Static, so ResolveData's reflection skips it.
	 */
	private static final long serialVersionUID = 1L;
	public String deviceUtcDate;
	public String lastCommunication;
	public String latitude;
	public String longitude;
	public String Olat;
	public String Olng;
	public String speed;
	public int course;
	public String distance;
	public int isStop;
	public int icon;
	public int status;
	public int acc;
	public String battery;
}
