/*
 * Works like the error alarm reader but for message alarms: the constructor caches the sound and
 * vibration choices from the "tn_message_alarm_bundle_1" entry. updateTESettings writes them to
 * the good-feedback reader fields of a session setting and skips the write when that entry was
 * missing.
 */
package terminals.setting.remocloud.session.alarm;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class TnMessageAlarmBundle {

    private static final String TAG = "TnMessageAlarmBundle";

    private Bundle mTnMessageAlarmBundle;

    private int mSoundIndex;
    private int mVibrationDuration;

    public TnMessageAlarmBundle(final Bundle tnAlarmBundle) {

        if (null == tnAlarmBundle) {
            Log.e(TAG, "[TnMessageAlarmBundle] sessionBundle is empty");
            return;
        }

        mTnMessageAlarmBundle = BundleHelper.getBundle(tnAlarmBundle, "tn_message_alarm_bundle_1");

        if (null == mTnMessageAlarmBundle) {
            Log.e(TAG, "[TnMessageAlarmBundle] getBundle error");
            return;
        }

        try {
            mSoundIndex = BundleHelper.getIntChoice(mTnMessageAlarmBundle, "tn_message_alarm_sound_1");
            mVibrationDuration = BundleHelper.getIntChoice(mTnMessageAlarmBundle, "tn_message_alarm_vibration_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTESettings(final TESettings.SessionSetting sessionSetting){
        if (null == mTnMessageAlarmBundle) {
            Log.e(TAG, "[TnMessageAlarmBundle] Bundle is null");
            return;
        }

        // VtGoodFeedbackBundle writes the same two reader fields, so the last of the two applied
        // to a setting wins. A null sessionSetting throws inside this try and is only printed.
        try {
            sessionSetting.g_ReaderParam.mGoodFeedBackSoundIndex = mSoundIndex;
            sessionSetting.g_ReaderParam.mGoodFeedVibrationTime = mVibrationDuration;
            Log.i(TAG, "Update TnMessageAlarmBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
