/*
 * Reports whether any Wi-Fi or mobile network is currently connected, using the per-network list
 * from ConnectivityManager.
 */
package com.lz.localgamedsryjnr.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * 判断设备是否有网络
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only networks whose type name is WIFI or MOBILE, ignoring case, are counted; a connected
		// network of any other type still gives false. mContext must not be null.
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

		boolean wifiConnected = false;
		boolean mobileConnected = false;
		for (int i = 0; i < networkInfo.length; i++) {
			String typeName = networkInfo[i].getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				if (networkInfo[i].isConnected()) {
					wifiConnected = true;
				}
			}
			if (typeName.equalsIgnoreCase("MOBILE")) {
				if (networkInfo[i].isConnected()) {
					mobileConnected = true;
				}
			}
		}

		return wifiConnected || mobileConnected;
	}

}
