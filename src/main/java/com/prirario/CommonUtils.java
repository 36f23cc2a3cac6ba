/*
 * Static helpers for device and app facts, network state and reading JSON; several of them only
 * forward to DensityUtils and StringUtils. The device id falls back to an id kept in its own
 * preferences file, so it stays the same across launches.
 */
package com.prirario;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class CommonUtils {

	private static final String deviceFile = "DEVICE_INFO";

	/**
	 * ANDROID_ID; where the system gives none, a random id made once and kept in preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null) {
			return id;
		}
		SharedPreferences pref = context.getSharedPreferences(deviceFile, Context.MODE_PRIVATE);
		id = pref.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before it is returned and later
			// calls read the same value until app data is cleared.
			pref.edit().putString("deviceId", id).commit();
		}
		return id;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static int getVersionCode(Context context) {
		return DensityUtils.getVersionCode(context);
	}

	public static boolean isEmpty(String text) {
		return StringUtils.isEmpty(text);
	}

	/** True when the active network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, for example in
		// airplane mode.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Reads the whole stream (UTF-8) and closes it; null when it cannot be read or is no JSON object. */
	public static JSONObject readJson(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The bytes are decoded only after everything is read, so a multi-byte UTF-8 character
			// split across two 4096-byte reads stays intact.
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}
}
