/*
 * Persists app state in private SharedPreferences, one file per concern: last signed-in account,
 * user-info JSON, push data JSON, device token and search records. JSON values are stored as
 * strings and parsed again on every read, so nothing is cached between calls. getToken,
 * getMerchants and getMerchantsCode all read from the stored user-info object, so they give empty
 * results until saveUserInfo has stored one.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import model.account.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPreferences {

	private static  String userInfoFile = "USER_INFO";

	private static  String lastUserFile = "LAST_USER";

	private static  String pushTokenFile = "PUSH_TOKEN";

	private static  String searchRecordFile = "SEARCH_RECORD";
	
	private static final String pushDataFile = "PushData";

	/**
	 * A null account clears the whole LAST_USER file. Otherwise the five fields are written under
	 * the keys getUser reads back, so key names must match between the two methods. commit writes
	 * synchronously on the calling thread.
	 */
	static public void saveUser(Context ctx, UserAccount account) {
		SharedPreferences pref = ctx.getSharedPreferences(lastUserFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (account != null) {
			editor.putString("userName", account.userName);
			editor.putString("pwd", account.pwd);
			editor.putInt("userType", account.userType);
			editor.putString("th_type", account.thType);
			editor.putString("th_code", account.thCode);
			editor.commit();
		} else {
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * A null info clears the file, after which getUserInfo yields an empty object rather than
	 * null.
	 */
	static public void saveUserInfo(Context ctx, JSONObject info) {
		SharedPreferences pref = ctx.getSharedPreferences(userInfoFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (info == null) {
			editor.clear();
			editor.commit();
		} else {
			editor.putString("info", info.toString());
			editor.commit();
		}
	}

	/**
	 * Falls back to an empty object when user info has no merchants entry, so callers can chain
	 * opt calls without null checks.
	 */
	static public JSONObject getMerchants(Context ctx) {
		JSONObject userInfo = getUserInfo(ctx);
		JSONObject merchants = userInfo.optJSONObject("merchants");
		return merchants == null ? new JSONObject() : merchants;
	}

	/**
	 * Unlike the other JSON getters, returns null rather than an empty object when the stored text
	 * fails to parse, so callers must check for null.
	 */
	static public JSONObject getPushData(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(pushDataFile, Context.MODE_PRIVATE);
		JSONObject pushData = null;
		try {
			pushData = new JSONObject(pref.getString("pushData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushData;
	}

	static public void savePushData(Context ctx, JSONObject pushData) {
		SharedPreferences pref = ctx.getSharedPreferences(pushDataFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (pushData == null) {
			editor.clear();
			editor.commit();
		} else {
			editor.putString("pushData", pushData.toString());
			editor.commit();
		}
	}

	static public String getDeviceToken(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(pushTokenFile, Context.MODE_PRIVATE);
		return pref.getString("device_token", "");
	}

	/**
	 * A missing entry and unparsable text both yield a new empty array, never null.
	 */
	static public JSONArray getSearchRecords(Context ctx) {

		SharedPreferences pref = ctx.getSharedPreferences(searchRecordFile, Context.MODE_PRIVATE);

		String recordsJson = pref.getString("record", null);

		JSONArray records;

		if (recordsJson == null) {
			records = new JSONArray();
		} else {
			try {
				records = new JSONArray(recordsJson);

			} catch (Exception e) {
				e.printStackTrace();
				records = new JSONArray();
			}
		}

		return records;

	}

	/**
	 * optString gives an empty string when user info is empty or has no token.
	 */
	static public String getToken(Context ctx) {
		JSONObject userInfo = getUserInfo(ctx);
		return userInfo.optString("token");
	}

	/**
	 * Shared reader behind getToken and getMerchants; a missing entry and bad JSON both give an
	 * empty object.
	 */
	static public JSONObject getUserInfo(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(userInfoFile, Context.MODE_PRIVATE);
		String userInfo = pref.getString("info", null);
		JSONObject info;
		if (userInfo == null) {
			info = new JSONObject();
		} else {
			try {
				info = new JSONObject(userInfo);
			} catch (Exception e) {
				e.printStackTrace();
				info = new JSONObject();
			}
		}
		return info;
	}

	static public String getMerchantsCode(Context ctx) {
		return getMerchants(ctx).optString("merchants_code");
	}

	/**
	 * Always returns a new account, even when nothing is stored; the strings are then null and
	 * userType is 0, so callers must test the fields, not the result, for null.
	 */
	static public UserAccount getUser(Context ctx) {

		SharedPreferences pref = ctx.getSharedPreferences(lastUserFile, Context.MODE_PRIVATE);
		UserAccount user = new UserAccount();
		user.userName = pref.getString("userName", null);
		user.pwd = pref.getString("pwd", null);
		user.userType = pref.getInt("userType", 0);
		user.thType = pref.getString("th_type", null);
		user.thCode = pref.getString("th_code", null);
		return user;
	}

	static public void saveDeviceToken(Context ctx, String token) {
		SharedPreferences pref = ctx.getSharedPreferences(pushTokenFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("device_token", token);
		editor.commit();
	}

	/**
	 * Replaces the previous list whole, as one JSON string under a single key; null clears the
	 * file.
	 */
	static public void saveSearchRecords(Context ctx, JSONArray records) {
		SharedPreferences pref = ctx.getSharedPreferences(searchRecordFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (records == null) {
			editor.clear();
			editor.commit();
		} else {
			editor.putString("record", records.toString());
			editor.commit();
		}
	}
}
