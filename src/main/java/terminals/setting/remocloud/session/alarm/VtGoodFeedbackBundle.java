/*
 * Handles feedback for successful reads, parallel to the error feedback reader: the constructor
 * caches the enable flag, feedback type, command text, sound and vibration choices from the
 * "vt_good_feedback_bundle_1" entry. updateTESettings copies everything except the enable flag
 * into the good-feedback reader fields of a session setting. isEnabled returns the flag so the
 * caller can choose whether to apply the settings.
 */
package terminals.setting.remocloud.session.alarm;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class VtGoodFeedbackBundle {

    private static final String TAG = "VtGoodFeedbackBundle";

    private Bundle mVtGoodFeedbackBundle;

    private boolean mEnabled;
    private int     mFeedbackType;
    private String  mFeedbackCommandText;
    private int     mFeedbackSoundIndex;
    private int     mFeedbackVibrationDuration;

    public VtGoodFeedbackBundle(final Bundle vtAlarmBundle) {

        if(null == vtAlarmBundle) {
            Log.e(TAG, "[VtGoodFeedbackBundle] sessionBundle is empty");
            return;
        }

        mVtGoodFeedbackBundle = BundleHelper.getBundle(vtAlarmBundle, "vt_good_feedback_bundle_1");

        if(null == mVtGoodFeedbackBundle) {
            Log.e(TAG, "[VtGoodFeedbackBundle] getBundle error");
            return;
        }

        try{
            mEnabled    = BundleHelper.getBoolean(mVtGoodFeedbackBundle, "vt_good_feedback_enabled_1");
            mFeedbackType = BundleHelper.getIntChoice(mVtGoodFeedbackBundle, "vt_good_feedback_type_1");
            mFeedbackCommandText = BundleHelper.getString(mVtGoodFeedbackBundle, "vt_good_feedback_text_1");
            mFeedbackSoundIndex = BundleHelper.getIntChoice(mVtGoodFeedbackBundle, "vt_good_feedback_sound_1");
            mFeedbackVibrationDuration = BundleHelper.getIntChoice(mVtGoodFeedbackBundle, "vt_good_feedback_vibration_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when no nested bundle was found at construction; otherwise it returns
     * true, even if an exception was caught while copying.
     */
    public boolean updateTESettings(final TESettings.SessionSetting sessionSetting){
        if(null == mVtGoodFeedbackBundle) {
            Log.e(TAG, "[VtGoodFeedbackBundle] Bundle is null");
            return false;
        }

        try{
            sessionSetting.g_ReaderParam.mGoodFeedBackType = mFeedbackType;
            sessionSetting.g_ReaderParam.mGoodFeedBackText = mFeedbackCommandText;
            // TnMessageAlarmBundle also writes these sound and vibration fields, so the order in
            // which the two are applied decides the result.
            sessionSetting.g_ReaderParam.mGoodFeedBackSoundIndex = mFeedbackSoundIndex;
            sessionSetting.g_ReaderParam.mGoodFeedVibrationTime = mFeedbackVibrationDuration;
            Log.i(TAG, "Update VtGoodFeedbackBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean isEnabled(){
        return mEnabled;
    }
}
