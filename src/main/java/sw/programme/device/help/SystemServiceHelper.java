/*
 * Each getter fetches one typed system service from a Context. It returns null when the context is
 * null or when the lookup or cast throws, logging a warning in that case. Only the WifiManager
 * lookup goes through the application context; the others use the context passed in. The methods
 * share no state and can be called in any order.
 */
package sw.programme.device.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Help class for getting system services
 *  1. Get Application ConnectivityManager
 *  2. Get Application WifiManager
 *  3. Get Services PowerManager
 *  4. Get Services TelephonyService
 *
 */
public class SystemServiceHelper {

	/** The TAG for logging */
	private static final String TAG = "SystemServiceHelper";

	/*************************************/
	/**                                 **/
	/** 1. Get ConnectivityManager      **/
	/**                                 **/
	/*************************************/
	public static ConnectivityManager getConnectivityManager(Context context) {
		// A null context returns immediately, so getSystemService is never called on null.
		if (null == context) {
			return null;
		}

		ConnectivityManager connectivityManager = null;
		try {
			String connectivityManagerStr = Context.CONNECTIVITY_SERVICE;
			connectivityManager = (ConnectivityManager)context.getSystemService(connectivityManagerStr);
		} catch(Exception e) {
			Log.w(TAG, "getConnectivityManager(context=" + context + ")", e);
			connectivityManager = null;
		}
		return connectivityManager;
	}

	/*************************************/
	/**                                 **/
	/** 2. Get WifiManager              **/
	/**                                 **/
	/*************************************/
	public static WifiManager getWifiManager(Context context) {
		if (null == context) {
			return null;
		}

		WifiManager wifiManager = null;
		try {
			// Looking WifiManager up through the application context ties it to the application's
			// lifetime rather than to the caller's context.
			Context applicationContext = context.getApplicationContext();
			String wifiServiceStr = Context.WIFI_SERVICE;
			wifiManager = (WifiManager)applicationContext.getSystemService(wifiServiceStr);
		} catch(Exception e) {
			Log.w(TAG, "Can not get WifiManager(context=" + context + ")", e);
			wifiManager = null;
		}
		return wifiManager;
	}

	/*************************************/
	/**                                 **/
	/** 3. Get PowerManager             **/
	/**                                 **/
	/*************************************/
	public static PowerManager getPowerManager(Context context) {
		if (null == context) {
			return null;
		}

		PowerManager powerManager = null;
		try {
			String powerServiceStr = Context.POWER_SERVICE;
			Object powerService = context.getSystemService(powerServiceStr);
			// The cast is a separate step, so a service object of an unexpected type throws inside
			// the try and yields null.
			powerManager = (PowerManager)powerService;
		} catch(Exception e) {
			Log.w(TAG, "Can not get PowerManager(context=" + context + ")", e);
			powerManager = null;
		}
		return powerManager;
	}

	/*************************************/
	/**                                 **/
	/** 4. Get TelephonyService         **/
	/**                                 **/
	/*************************************/
	public static TelephonyManager getTelephonyService(Context context) {
		if (null == context) {
			return null;
		}

		TelephonyManager telephonyService = null;
		try {
			String telephonyServiceStr = Context.TELEPHONY_SERVICE;
			// As with the other getters, a thrown exception leaves the caller with null, so
			// callers must null-check before use.
			telephonyService = (TelephonyManager) context.getSystemService(telephonyServiceStr);
		} catch(Exception e) {
			Log.w(TAG, "Can not get TelephonyService(context=" + context + ")", e);
			telephonyService = null;
		}
		return telephonyService;
	}
}
