/*
 * Parses the platform's JSON replies into model objects. Single-object replies read the "data"
 * object and list replies read the "list" array; both are filled by reflection, where each public
 * int or String field takes the JSON value whose key matches its name. State and login type come
 * from top-level keys, and the two fuel replies are built by hand because their fields are lists.
 * Parsing never throws to the caller: state falls back to 5, login type to -1, single models and
 * fuel models to null, and lists to whatever had been parsed before the failure.
 */
package com.SolnoMex.JiMishare.util;

import com.SolnoMex.JiMishare.model.AvgFuelModel;
import com.SolnoMex.JiMishare.model.DeviceHistoryModel;
import com.SolnoMex.JiMishare.model.DeviceInfoModel;
import com.SolnoMex.JiMishare.model.DeviceStatusModel;
import com.SolnoMex.JiMishare.model.GeofenceModel;
import com.SolnoMex.JiMishare.model.TotalFuelModel;
import com.SolnoMex.JiMishare.model.TrackingModel;
import com.SolnoMex.JiMishare.model.UserGroupModel;
import com.SolnoMex.JiMishare.model.UserInfoModel;
import com.SolnoMex.JiMishare.model.WarmModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 解析平台返回的JSON：{"state":0,"data":{...}} 或 {"state":0,"list":[...]}，键名即模型的字段名。
 * 解析失败时，单个模型返回null，列表返回空列表。
 */
public class ResolveData {
	public static final int STATE_BAD_REPLY = 5;//返回的不是JSON

	//返回状态信息
	public int returnState(String result) {
		try {
			// A reply that is not JSON, or that lacks an integer "state", yields STATE_BAD_REPLY,
			// so callers need no try/catch.
			return new JSONObject(result).getInt("state");
		} catch (Exception e) {
			return STATE_BAD_REPLY;
		}
	}

	//登录类型：0 账号，1 IMEI
	public int returnLoginType(String result) {
		try {
			// -1 marks a reply without a readable loginType, which is neither 0 nor 1.
			return new JSONObject(result).getInt("loginType");
		} catch (Exception e) {
			return -1;
		}
	}

	public UserInfoModel returnUserModel(String result) {
		return returnData(result, UserInfoModel.class);
	}

	public DeviceInfoModel returnDeviceInfoModel(String result) {
		return returnData(result, DeviceInfoModel.class);
	}

	public TrackingModel returnTrackingModel(String result) {
		return returnData(result, TrackingModel.class);
	}

	public ArrayList<DeviceStatusModel> returnDeviceList(String result) {
		return returnList(result, DeviceStatusModel.class);
	}

	public ArrayList<UserGroupModel> returnGroupList(String result) {
		return returnList(result, UserGroupModel.class);
	}

	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String result) {
		return returnList(result, DeviceHistoryModel.class);
	}

	public ArrayList<GeofenceModel> returnGeofenceList(String result) {
		return returnList(result, GeofenceModel.class);
	}

	public ArrayList<WarmModel> returnWarmList(String result) {
		return returnList(result, WarmModel.class);
	}

	//每月平均油耗
	public AvgFuelModel returnAvgFuelModel(String result) {
		try {
			// days and avgFuel are read as separate arrays and are not checked for equal length.
			JSONObject data = new JSONObject(result).getJSONObject("data");
			AvgFuelModel model = new AvgFuelModel();
			model.month = data.getString("month");
			model.days = strings(data.getJSONArray("days"));
			// Any non-numeric entry makes getDouble throw, and the whole model becomes null.
			model.avgFuel = doubles(data.getJSONArray("avgFuel"));
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	//每月总油耗
	public TotalFuelModel returnTotalModel(String result) {
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			TotalFuelModel model = new TotalFuelModel();
			model.month = data.getString("month");
			model.days = strings(data.getJSONArray("days"));
			// Same shape as the average reply, but the values come from the "totalFuel" key.
			model.totalFuel = doubles(data.getJSONArray("totalFuel"));
			return model;
		} catch (Exception e) {
			return null;
		}
	}

	private <T> T returnData(String result, Class<T> type) {
		try {
			// A missing or null "data" key throws inside, so the caller gets null instead of an
			// empty model.
			return toModel(new JSONObject(result).getJSONObject("data"), type);
		} catch (Exception e) {
			return null;
		}
	}

	private <T> ArrayList<T> returnList(String result, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// A missing "list" key leaves the list empty; a bad element stops the loop, keeping
			// the elements added before it, e.g. a failure at index 2 returns elements 0 and 1.
			JSONArray array = new JSONObject(result).getJSONArray("list");
			for (int i = 0; i < array.length(); i++)
				list.add(toModel(array.getJSONObject(i), type));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//把同名的键填入模型的公有字段(int或String)
	private <T> T toModel(JSONObject o, Class<T> type) throws Exception {
		// Needs a public no-argument constructor; every model here relies on the default one.
		T model = type.newInstance();
		// getFields returns only public fields, so private members are never set.
		for (Field f : type.getFields()) {
			// Absent or JSON-null keys leave the field at its Java default, i.e. 0 for int or null
			// for String.
			if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName()) || o.isNull(f.getName()))
				continue;
			// Every non-int field is assigned a String, so a model used here may only have int and
			// String public fields.
			if (f.getType() == int.class)
				f.setInt(model, o.getInt(f.getName()));
			else
				f.set(model, o.getString(f.getName()));
		}
		return model;
	}

	private ArrayList<String> strings(JSONArray array) throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}

	private ArrayList<Double> doubles(JSONArray array) throws Exception {
		ArrayList<Double> list = new ArrayList<Double>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getDouble(i));
		return list;
	}
}
