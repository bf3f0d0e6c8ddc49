/*
 * Reads the error alarm sound and vibration choices from the "tn_error_alarm_bundle_1" entry of a
 * given bundle and writes them into the reader parameters of a session setting. The constructor
 * does all the reading; updateTESettings only copies the cached values and does nothing if the
 * nested bundle was absent.
 */
package terminals.setting.remocloud.session.alarm;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class TnErrorAlarmBundle {

    private static final String TAG = "TnErrorAlarmBundle";

    private Bundle mTnErrorAlarmBundle;

    private int mSoundIndex;
    private int mVibrationDuration;

    public TnErrorAlarmBundle(final Bundle tnAlarmBundle) {

        if(null == tnAlarmBundle) {
            Log.e(TAG, "[TnErrorAlarmBundle] sessionBundle is empty");
            return;
        }

        mTnErrorAlarmBundle = BundleHelper.getBundle(tnAlarmBundle, "tn_error_alarm_bundle_1");

        if(null == mTnErrorAlarmBundle) {
            Log.e(TAG, "[TnErrorAlarmBundle] getBundle error");
            return;
        }

        try {
            mSoundIndex = BundleHelper.getIntChoice(mTnErrorAlarmBundle, "tn_error_alarm_sound_1");
            mVibrationDuration = BundleHelper.getIntChoice(mTnErrorAlarmBundle, "tn_error_alarm_vibration_1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateTESettings(final TESettings.SessionSetting sessionSetting)
    {
        if(null == mTnErrorAlarmBundle) {
            Log.e(TAG, "[TnErrorAlarmBundle] Bundle is null");
            return;
        }

        // VtErrorFeedbackBundle sets these same reader fields, so when both are applied to one
        // setting the later call decides the values.
        try {
            sessionSetting.g_ReaderParam.mErrorFeedBackSoundIndex = mSoundIndex;
            sessionSetting.g_ReaderParam.mErrorFeedVibrationTime = mVibrationDuration;
            Log.i(TAG, "Update TnErrorAlarmBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
