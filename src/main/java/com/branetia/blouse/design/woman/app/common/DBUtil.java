/*
 * Two static helpers: one reports whether an active network is connected or connecting, the other
 * parses a text asset as one JSON object. Both swallow failures and fall back to false or null, so
 * callers must handle those results.
 */
package com.branetia.blouse.design.woman.app.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DBUtil {
	static String seqKey = "nothingIsKey";

	public static boolean isOnline(Context mContext) {
		try {

			ConnectivityManager cm = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when no network is active; that case and any
			// exception both end at the false below.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static JSONObject readFile(Context c, String fileName) {
		JSONObject mObject = null;
		try {
			AssetManager am = c.getAssets();
			InputStream fIn = am.open(fileName);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(
					fIn));
			StringBuilder data = new StringBuilder();
			String aDataRow = "";
			while ((aDataRow = myReader.readLine()) != null) {
				data.append(aDataRow + "\n");
			}
			myReader.close();
			// Lines are rejoined with newlines, so the asset must hold one JSON object; a missing
			// asset or bad JSON is printed and yields null.
			mObject = new JSONObject(data.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mObject;
	}
}
