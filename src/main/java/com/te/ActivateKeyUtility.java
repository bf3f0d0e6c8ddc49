/*
 * Wraps the activation key library for one fixed software number and key-file name: it derives the
 * key for a serial, checks a supplied key or the stored key file, and writes a key file. Each
 * method first rejects a null or empty serial (and key, where one is taken), logging the reason.
 * Any exception from the library is caught, logged and turned into an empty string, false or a
 * plain return, so callers never see one.
 */
package com.te;

import android.util.Log;

import sw.programme.activationkey.ActivationKeyHelper;

public class ActivateKeyUtility {
    private static final String TAG = "ActivateKeyUtility";
    /**
     * Public so StdActivityRef can pass the same software number when it derives a key itself;
     * every library call in this class uses it.
     */
    public static final String DEFAULT_SOFTWARE_NO = "5800082";
    /**
     * The same file name goes with the store path both when writing and when verifying, so a file
     * written by genKeyFile is the one verifyKeyFromDefaultFile reads back.
     */
    private static final String DEFAULT_KEY_NAME = "A905RSEKEY";

    public static String getValidKey(String serialNo){
        if(serialNo == null || serialNo.isEmpty()) {
            Log.e(TAG, "getValidKey() error!! No SerialNo!!");
            return "";
        }
        try{
            String str = ActivationKeyHelper.getActivatingKey(serialNo, DEFAULT_SOFTWARE_NO);
            Log.i(TAG, "getValidKey() OK");
            return str;

        }catch (Exception e){
            Log.e(TAG, "getValidKey() error!!", e);
        }
        return "";
    }
    public static boolean verifyKeyFromDefaultFile(String serialNo, String strStorePath){
        if(serialNo == null || serialNo.isEmpty()) {
            Log.e(TAG, "verifyKeyFromDefaultFile() error!! No SerialNo!!");
            return false;
        }
        try {
            boolean ret = ActivationKeyHelper.verifyKeyFromPath(serialNo, DEFAULT_SOFTWARE_NO , DEFAULT_KEY_NAME, strStorePath);
            Log.i(TAG, "verifyKeyFromDefaultFile(), return " + ret);
            return ret;
        }
        catch (Exception e){
            Log.e(TAG, "verifyKeyFromDefaultFile() error", e);
        }
        return false;
    }
    public static boolean verifyKey(String key, String serialNo){
        if(key == null || key.isEmpty()){
            Log.e(TAG, "verifyKey(key="+key+"), key is empty, return false");
            return false;
        }
        if(serialNo == null || serialNo.isEmpty()) {
            Log.e(TAG, "verifyKey() error!! No SerialNo!!, return false");
            return false;
        }
        try {
            // The library takes the serial first and the key last, the reverse of this method's
            // own parameter order.
            boolean ret = ActivationKeyHelper.verifyKey(serialNo, DEFAULT_SOFTWARE_NO, key);
            Log.i(TAG, "verifyKey(serialNo="+serialNo+"), return " + ret);
            return ret;
        }
        catch (Exception e){
            Log.e(TAG, "verifyKey(serialNo="+serialNo+") error!!, return false", e);
        }
        return false;
    }
    public static void genKeyFile(String key, String serialNo, String ext_store_path){
        if(key == null || key.isEmpty()){
            Log.e(TAG, "genKeyFile(key="+key+"), key is empty");
            return;
        }
        if(serialNo == null || serialNo.isEmpty()) {
            Log.e(TAG, "genKeyFile() error!! No SerialNo!!");
            return;
        }
        try {
            // The returned flag is only logged, so callers cannot tell whether the file was
            // written.
            boolean ret = ActivationKeyHelper.saveToDefaultKeyFile(serialNo, DEFAULT_SOFTWARE_NO, key, DEFAULT_KEY_NAME, ext_store_path);
            Log.i(TAG, "Saved ActivatingKey to " + ext_store_path + "ret =" + ret);
        }
        catch (Exception e){
            Log.e(TAG, "genKeyFile(serialNo=" + serialNo + ") error!!", e);
        }
    }
}
