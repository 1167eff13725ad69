/*
 * One of the user's device groups, with its ID and name.
 */
package com.SolnoMex.JiMishare.model;

//用户的设备分组
public class UserGroupModel {
	public int groupID;
	public String groupName;
}
