/*
 * Keeps process-wide device and activation state in static fields, plus a wrapper over one private
 * SharedPreferences store. setCurrentActivity must run first: it records the activity and resolves
 * the model, root path and preferences. It picks the device identity (the Android ID when the
 * model is None, the serial otherwise) and sets the activated flag from the stored key file. Later
 * calls read those fields, and activateAuthorization and checkInputKey write a key file under the
 * root path through ActivateKeyUtility and set the flag. Until setCurrentActivity has run, the
 * preference getters return fixed fallbacks and the putters store nothing.
 */
package com.te;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.te.UI.MainActivity;

import sw.programme.activationkey.core.ActivationKeyCore;
import sw.programme.device.AboutInfo;
import sw.programme.device.DeviceKeypadTypeHelper;
import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.EDeviceModelID;

import terminals.keydata.DefaultKeyCodeDataFactory;

public class StdActivityRef {
    private static final String TAG = "StdActivityRef";
    /**
     * Set only for a recognised model; null when the model is None.
     */
    private static String gSerialNo;
    /**
     * Used as the device identity only when the model is None; otherwise null.
     */
    private static String gDeviceAndroidID;
    private static MainActivity gMainActivity;
    /**
     * Directory holding the key file, passed to every ActivateKeyUtility call made here.
     */
    private static String gRootPath;
    /**
     * Kept only in memory; setCurrentActivity recomputes it on each call, and setActivated,
     * activateAuthorization and checkInputKey overwrite it.
     */
    private static boolean gIsActivated;
    private static EDeviceKeypadType gDeviceKeypadType = EDeviceKeypadType.None;
    private static EDeviceModelID gDeviceModelID = EDeviceModelID.None;

    private static final String NAME = "TerminalEmulation";
    /**
     * Null until setCurrentActivity runs; every get, put and switch helper below checks it before
     * use.
     */
    private static SharedPreferences mSharedPreferences = null;
    /**
     * Preference keys that other classes pass to the get and put helpers.
     */
    public static final String SSH_KEY_PATH = "SSH_KEY_PATH";
    public static final String EDIT_PROFILE_SHOWED = "EDIT_PROFILE_SHOWED";
    public static final String ADD_SESSION_SHOWED = "ADD_SESSION_SHOWED";
    public static final String DEL_SESSION_SHOWED = "DEL_SESSION_SHOWED";
    public static final String EXPORT_PATH = "EXPORT_PATH";
    public static final String IMPORT_PATH = "IMPORT_PATH";
    public static final String ACTIVATED_TYPE = "ACTIVATED_TYPE"; //1:preload 2:registration
    public static final String ACTIVATED_USER_NUMBER = "ACTIVATED_USER_NUMBER";

    public static void setCurrentActivity(MainActivity mainActivity){
        if(mainActivity == null){
            Log.w(TAG, "No MainActivity, on setCurrentActivity(mainActivity=null)");
            return;
        }

        gMainActivity = mainActivity;
        gDeviceModelID = AboutInfo.getDeviceModelID();
        // From Android 10 (Q) the app-specific external files directory is used; before that, the
        // shared external storage root.
        gRootPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mainActivity.getExternalFilesDir(null) : Environment.getExternalStorageDirectory()).getPath();
        mSharedPreferences = mainActivity.getSharedPreferences(NAME, Context.MODE_PRIVATE);

        // Unknown model: the Android ID stands as identity, the serial and keypad are cleared, and
        // the key file is verified against the Android ID.
        if(gDeviceModelID == EDeviceModelID.None){
            gDeviceAndroidID = Settings.Secure.getString(gMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            gDeviceKeypadType = EDeviceKeypadType.None;
            gSerialNo = null;
            gIsActivated = ActivateKeyUtility.verifyKeyFromDefaultFile(gDeviceAndroidID, gRootPath);
        }else{
            gDeviceAndroidID = null;
            gDeviceKeypadType = DeviceKeypadTypeHelper.getDeviceKeypadType(gDeviceModelID);
            gSerialNo = AboutInfo.getSerialNumber(mainActivity);

            // These two models count as activated without any key file, and activation type 1 is
            // written again on every call.
            switch (gDeviceModelID){
                case _9700A:
                case RK95:
                    gIsActivated = true;
                    StdActivityRef.putInt(StdActivityRef.ACTIVATED_TYPE, 1);
                    break;
                default:
                    gIsActivated = ActivateKeyUtility.verifyKeyFromDefaultFile(gSerialNo, gRootPath);
            }
        }
        DefaultKeyCodeDataFactory.initDefaultKeyCodeData();
    }

    /**
     * Builds a fresh snapshot on each call. Stored type 1 maps to "preload" and 2 to
     * "registration"; anything else, including the 0 returned when nothing is stored or
     * preferences are unset, gives "none".
     */
    public static CLDeviceInfo getInfo(){
        CLDeviceInfo info = new CLDeviceInfo();
        info.Activated = gIsActivated;
        switch(getInt(ACTIVATED_TYPE, 0)){
            case 1:
                info.RegType = "preload";
                break;
            case 2:
                info.RegType = "registration";
                break;
            default:
                info.RegType = "none";
                break;
        }
        info.UserNumber = getString(ACTIVATED_USER_NUMBER, "");

        // Same identity rule as activation: the Android ID for an unknown model, the serial
        // otherwise.
        if(gDeviceModelID == EDeviceModelID.None){
            info.SN = gDeviceAndroidID;
        }
        else{
            info.SN = gSerialNo;
        }
        // The model ID is passed even when it is None.
        info.OS = AboutInfo.getCustomBuildVersion(gDeviceModelID);
        info.Keypad = gDeviceKeypadType;
        return info;
    }
    public static String getSerialNumber(){
        return gSerialNo;
    }
    public static String getAndroidID(){
        return  gDeviceAndroidID;
    }
    public static MainActivity getMainActivity(){
        return gMainActivity;
    }
    public static void setActivated(boolean activated){
        gIsActivated = activated;
    }
    public static boolean isActivated(){
        return gIsActivated;
    }
    /**
     * True only for an unknown model that is not activated, so a recognised model never counts as
     * trial here; checkNonCertified tests the same condition but returns a boxed Boolean.
     */
    public static boolean TrialVersionCheck(){
        return (gDeviceModelID == EDeviceModelID.None && !gIsActivated);
    }
    /**
     * The raw number is read relative to the current model; if fromValue throws, the previous
     * keypad type is kept.
     */
    public static void setKeypadType(int nKeypadType){
        try {
            gDeviceKeypadType = EDeviceKeypadType.fromValue(gDeviceModelID, nKeypadType);
        }
        catch (Exception e){
            Log.e(TAG, "setKeypadType(nKeypadType="+nKeypadType+") error!!", e);
        }
    }
    public static EDeviceKeypadType getDeviceKeypadType(){
        return gDeviceKeypadType;
    }
    public static EDeviceModelID getDeviceModelID(){
        return gDeviceModelID;
    }
    public static boolean hasKey(){
        return DeviceKeypadTypeHelper.hasKey(gDeviceKeypadType);
    }

    /**
     * Keys25_China and Keys28_Eu are checked first and always give false; any other keypad gives
     * true only when hasKey reports no hardware keys, and false otherwise.
     */
    public static boolean volumeUpEscEnabled() {
        if(gDeviceKeypadType == EDeviceKeypadType.Keys25_China) {
            Log.d(TAG, "volumeUpEscEnabled(), Keys25_China, return false");
            return false;
        }
        if(gDeviceKeypadType == EDeviceKeypadType.Keys28_Eu){
            Log.d(TAG, "volumeUpEscEnabled(), Keys28_Eu, return false");
            return false;
        }
        boolean bHasKey = hasKey();
        if (!bHasKey) {
            Log.d(TAG, "volumeUpEscEnabled(), bHasKey=false, return true");
            return true;
        }
        return false;
    }

    /**
     * Activates with no user input by deriving the key for the device identity and saving it as
     * the key file. Returns false if the device is already activated or has no identity, and true
     * once the key has been handed to genKeyFile.
     */
    public static boolean activateAuthorization() {
        if(isActivated()) {
            Log.e(TAG, "[activateAuthorization] is activated");
            return false;
        }

        gIsActivated = true;
        String sn;
        if(gDeviceModelID == EDeviceModelID.None){
            sn = gDeviceAndroidID;
        }
        else{
            sn = gSerialNo;
        }
        if(sn == null || sn.length() == 0){
            Log.e(TAG, "[activateAuthorization] No SerialNo");
            return false;
        }

        // Uses ActivationKeyCore directly rather than ActivateKeyUtility.getValidKey, so an
        // exception here reaches the caller; a null or empty key is then dropped by genKeyFile.
        String key = new ActivationKeyCore().getActivatingKey(sn, ActivateKeyUtility.DEFAULT_SOFTWARE_NO);
        // Unlike checkInputKey, no ACTIVATED_TYPE is stored on this path.
        ActivateKeyUtility.genKeyFile(key, sn, gRootPath);
        return true;
    }
    /**
     * Checks a user-entered key against the device identity and returns the verifyKey result. On
     * success it saves the key as the key file, so a later setCurrentActivity finds it, records
     * activation type 2 and sets the flag.
     */
    public static boolean checkInputKey(String strValidKey) {
        if(strValidKey == null || strValidKey.length() == 0) {
            Log.e(TAG, "[checkInputKey] No ValidKey");
            return false;
        }
        String sn;
        if(gDeviceModelID == EDeviceModelID.None){
            sn = gDeviceAndroidID;
        }
        else{
            sn = gSerialNo;
        }
        if(sn == null || sn.length() == 0) {
            Log.e(TAG, "[checkInputKey] No SerialNo");
            return false;
        }
        boolean ret = ActivateKeyUtility.verifyKey(strValidKey, sn);
        if(ret){
            ActivateKeyUtility.genKeyFile(strValidKey, sn, gRootPath);
            StdActivityRef.putInt(StdActivityRef.ACTIVATED_TYPE, 2);
            gIsActivated = true;
        }
        return ret;
    }
    public static Boolean checkNonCertified() {
        return (gDeviceModelID == EDeviceModelID.None && !isActivated());
    }
    /**
     * Returns "" rather than defValue when preferences are unset or the read throws, e.g. before
     * setCurrentActivity.
     */
    public static String getString(String key, String defValue) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[getString] mSharedPreferences is null");
            return "";
        }
        try {
            String value = mSharedPreferences.getString(key, defValue);
            Log.i(TAG, "getString(key=" + key + ",defValue=" + defValue + "):" + value);
            return value;
        }
        catch(Exception e){
            Log.e(TAG, "getString(key="+key+",defValue="+defValue+") Error!! return empty", e);
        }
        return "";
    }
    /**
     * Returns 0 rather than defValue when preferences are unset or the read throws; getInfo passes
     * 0 as well, so both cases give "none".
     */
    public static int getInt(String key, int defValue) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[getInt] mSharedPreferences is null");
            return 0;
        }
        try {
            int value = mSharedPreferences.getInt(key, defValue);
            Log.i(TAG, "getInt(key=" + key + ",defValue=" + defValue + "), return " + value);
            return value;
        }
        catch(Exception e){
            Log.e(TAG, "getInt(key="+key+",defValue="+defValue+") Error!! return 0", e);
        }
        return 0;
    }
    /**
     * Returns false rather than defValue when preferences are unset or the read throws.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[getBoolean] mSharedPreferences is null");
            return false;
        }
        try {
            boolean bValue = mSharedPreferences.getBoolean(key, defValue);
            Log.i(TAG, "getBoolean(key=" + key + ",defValue=" + defValue + "):" + bValue);
            return bValue;
        }
        catch(Exception e){
            Log.e(TAG, "getBoolean(key="+key+",defValue="+defValue+") Error!!, return false", e);
        }
        return false;
    }
    /**
     * A null value is refused and nothing is stored. apply() updates the in-memory copy at once
     * and writes to disk in the background.
     */
    public static void putString(String key, String value) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[putString] mSharedPreferences is null");
            return;
        }
        if(value == null) {
            Log.e(TAG, "putString(key=" + key + ",value=null) Error!! no value");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if(editor == null) {
            Log.e(TAG, "putString(key=" + key + ",value=" + value + ") Error!! no SharedPreferences.Editor");
            return;
        }

        try {
            editor.putString(key, value);
            editor.apply();
            Log.i(TAG, "putString(key="+key+",value="+value+") OK");
        }
        catch(Exception e){
            Log.e(TAG, "putString(key="+key+",value="+value+") Error!!", e);
        }
    }
    /**
     * Same flow as putString, without the null check, since an int cannot be null.
     */
    public static void putInt(String key, int value) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[putInt] mSharedPreferences is null");
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if(editor == null) {
            Log.e(TAG, "putInt(key=" + key + ",value=" + value + ") Error!! no SharedPreferences.Editor");
            return;
        }
        try {
            editor.putInt(key, value);
            editor.apply();
            Log.i(TAG, "putInt(key="+key+",value="+value+") OK");
        }
        catch(Exception e){
            Log.e(TAG, "putInt(key="+key+",value="+value+") Error!!", e);
        }
    }
    /**
     * Returns true only when this call flips the key from false or absent to true; a key already
     * true, unset preferences or an error give false. E.g. the first call for EDIT_PROFILE_SHOWED
     * returns true and every later call returns false, so a caller can act just once.
     */
    public static boolean switchBoolean2True(String key) {
        if(mSharedPreferences == null) {
            Log.e(TAG, "[switchBoolean2True] mSharedPreferences is null");
            return false;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if(editor == null) {
            Log.e(TAG, "switchBoolean2True(key=" + key + ") Error!! no SharedPreferences.Editor");
            return false;
        }
        try {
            // 如果 Key 值 false, 則改成 true
            if(!mSharedPreferences.getBoolean(key, false)) {
                editor.putBoolean(key, true);
                editor.apply();

                Log.i(TAG, "switchBoolean2True(key="+key+") OK[false->true]");
                return true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "switchBoolean2True(key="+key+") Error!!", e);
        }
        return false;
    }
}
