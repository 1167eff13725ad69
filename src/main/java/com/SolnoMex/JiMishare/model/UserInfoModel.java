/*
 * User details returned after an account login, filled by field name.
 */
package com.SolnoMex.JiMishare.model;

//用户登录后的用户信息
public class UserInfoModel {
	public int userID;
	public String userName;
	public String timeZone;
}
