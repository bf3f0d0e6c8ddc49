/*
 * Builds license request payloads as JSON from a CipherlabAuthorize or CipherlabCancelAuthorize
 * object, and parses an encrypted reply back into a CipherlabAuthorizeResult. Register fills the
 * fullest payload and returns it through EncryptAppLock.encryptAesBase64, while Check and
 * Unregister return plain JSON. Each builder picks the device identifier the same way: the Android
 * ID with cl_device "0" when no device model is detected, otherwise the serial number with "1".
 * Decoding is what httpURLRequest applies to a server reply, and every method returns null if its
 * Gson or encryption step throws.
 */
package com.te.UI.license;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.te.StdActivityRef;
import com.te.UI.help.EncryptAppLock;

import java.util.Locale;

import sw.programme.device.type.EDeviceModelID;
import sw.programme.help.NetworkUtils;

public class AuthorizeUtility {
    /**
     * site_id, userNumber and customerID are copied into the payload as given. A failure during
     * serialization or encryption is only logged, and null is returned.
     */
    public static String Register(Context context, int site_id, String userNumber, String customerID)
    {
        CipherlabAuthorize authCmd = new CipherlabAuthorize();

        authCmd.method = "reg";
        if(StdActivityRef.getDeviceModelID()==EDeviceModelID.None) {
            authCmd.data.cl_device = "0";
            authCmd.data.device_id = StdActivityRef.getAndroidID();
        }
        else {
            authCmd.data.cl_device = "1";
            authCmd.data.device_id = StdActivityRef.getSerialNumber();
        }

        try {
            String[] array_version = "1.1.37.0".split("\\.");
            if (array_version.length >= 2) {
                authCmd.data.app_version = array_version[0] + "." + array_version[1];
            }
            else {
                authCmd.data.app_version = "1.1";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            authCmd.data.app_version = "1.1";
        }

        authCmd.data.site_id = site_id;
        authCmd.data.device_name = Build.DEVICE;
        authCmd.data.model_name = Build.MODEL;

        // ip and mac_addr are set only when the Wi-Fi supplicant state is COMPLETED. Otherwise
        // they stay null, and Gson omits null fields by default.
        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi_info = wifi.getConnectionInfo();
        if(wifi_info.getSupplicantState()== SupplicantState.COMPLETED) {
            // getIpAddress packs the address low byte first, so shifting by 0, 8, 16 and 24 bits
            // prints the octets in order; for example, 0x0100A8C0 prints 192.168.0.1.
            int ipAddress = wifi_info.getIpAddress();
            authCmd.data.ip = String.format(Locale.getDefault(),
                    "%d.%d.%d.%d",
                    (ipAddress & 0xff),
                    (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff),
                    (ipAddress >> 24 & 0xff));

            authCmd.data.mac_addr = NetworkUtils.getWiFiMACAddress();
        }

        authCmd.data.user_number = userNumber;
        authCmd.data.customer_id = customerID;

        String reg_data = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(authCmd, CipherlabAuthorize.class);
            EncryptAppLock ea = new EncryptAppLock();
            ea.initEncryptHelper();
            reg_data = ea.encryptAesBase64(json);
        }
        catch (Exception e) {
            Log.e("AuthorizeUtility", "Create err=" + e.getMessage());
        }

        return reg_data;
    }

    /**
     * Sends the same identity fields as Register but without site, version, model, MAC or customer
     * data. user_number is sent empty, and the JSON is returned unencrypted.
     */
    public static String Check(Context context)
    {
        CipherlabAuthorize authCmd = new CipherlabAuthorize();

        authCmd.method = "check";
        if(StdActivityRef.getDeviceModelID()==EDeviceModelID.None) {
            authCmd.data.cl_device = "0";
            authCmd.data.device_id = StdActivityRef.getAndroidID();
        }
        else {
            authCmd.data.cl_device = "1";
            authCmd.data.device_id = StdActivityRef.getSerialNumber();
        }
        authCmd.data.device_name = Build.DEVICE;

        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi_info = wifi.getConnectionInfo();
        if(wifi_info.getSupplicantState()== SupplicantState.COMPLETED) {
            int ipAddress = wifi_info.getIpAddress();
            authCmd.data.ip =  String.format(Locale.getDefault(),
                    "%d.%d.%d.%d",
                    (ipAddress  & 0xff),
                    (ipAddress  >> 8 & 0xff),
                    (ipAddress  >> 16 & 0xff),
                    (ipAddress  >> 24 & 0xff));
        }

        authCmd.data.user_number = "";

        String check_data = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(authCmd, CipherlabAuthorize.class);
            check_data = json;
        }
        catch (Exception e) {
            Log.e("AuthorizeUtility", "Create err=" + e.getMessage());
        }

        return check_data;
    }

    /**
     * Only the device id is filled here; the method field is preset to "unreg" by
     * CipherlabCancelAuthorize.
     */
    public static String Unregister()
    {
        CipherlabCancelAuthorize authCmd = new CipherlabCancelAuthorize();

        if(StdActivityRef.getDeviceModelID()==EDeviceModelID.None) {
            authCmd.device_id = StdActivityRef.getAndroidID();
        }
        else {
            authCmd.device_id = StdActivityRef.getSerialNumber();
        }

        String unreg_data = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(authCmd, CipherlabCancelAuthorize.class);
            unreg_data = json;
        }
        catch (Exception e) {
            Log.e("AuthorizeUtility", "Create err=" + e.getMessage());
        }

        return unreg_data;
    }

    /**
     * Reverses Register's encoding by decrypting the Base64 text and then mapping the JSON onto
     * CipherlabAuthorizeResult. Any exception, such as bad Base64 or malformed JSON, is logged and
     * yields null, which httpURLRequest reports as a parser error.
     */
    public static CipherlabAuthorizeResult Decoding(String jsonString)
    {
        CipherlabAuthorizeResult data = null;
        try {
            EncryptAppLock ea = new EncryptAppLock();
            ea.initEncryptHelper();
            String decode_result = ea.decryptAesBase64(jsonString);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            data =  gson.fromJson(decode_result, CipherlabAuthorizeResult.class);
        }
        catch (Exception e) {
            Log.e("AuthorizeUtility", "Decoding err=" + e.getMessage());
        }

        return data;
    }
}
