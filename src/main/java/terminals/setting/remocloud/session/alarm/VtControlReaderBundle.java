/*
 * Caches the enable flag, sound choice and vibration choice from the "vt_control_reader_bundle_1"
 * entry of a bundle, then applies the sound and vibration to the scanner fields of a session
 * setting's reader parameters. The enable flag is not copied; callers read it through isEnabled
 * and decide for themselves whether to apply the settings.
 */
package terminals.setting.remocloud.session.alarm;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class VtControlReaderBundle {

    private static final String TAG = "VtControlReaderBundle";

    private Bundle mVtControlReaderBundle;

    private int     mSoundIndex;
    private int     mVibrationDuration;
    private boolean mEnabled;

    public VtControlReaderBundle(final Bundle vtAlarmBundle) {

        if(null == vtAlarmBundle) {
            Log.e(TAG, "[VtControlReaderBundle] sessionBundle is empty");
            return;
        }

        mVtControlReaderBundle = BundleHelper.getBundle(vtAlarmBundle, "vt_control_reader_bundle_1");

        if(null == mVtControlReaderBundle) {
            Log.e(TAG, "[VtControlReaderBundle] getBundle error");
            return;
        }

        try{
            mEnabled = BundleHelper.getBoolean(mVtControlReaderBundle, "vt_control_reader_enabled_1");
            mSoundIndex  = BundleHelper.getIntChoice(mVtControlReaderBundle, "vt_control_reader_sound_1");
            mVibrationDuration  = BundleHelper.getIntChoice(mVtControlReaderBundle, "vt_control_reader_vibration_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the nested bundle was never found. It returns true even if copying
     * threw, because the exception is caught and printed before the return.
     */
    public boolean updateTESettings(final TESettings.SessionSetting sessionSetting){
        if(null == mVtControlReaderBundle) {
            Log.e(TAG, "[VtControlReaderBundle] Bundle is null");
            return false;
        }

        try{
            sessionSetting.g_ReaderParam.mScannerSoundIndex = mSoundIndex;
            sessionSetting.g_ReaderParam.mScannerVibrationTime = mVibrationDuration;
            Log.i(TAG, "Update VtControlReaderBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Stays false when the bundle or nested bundle was missing, or when reading this key threw.
     */
    public boolean isEnabled(){
        return mEnabled;
    }

}
