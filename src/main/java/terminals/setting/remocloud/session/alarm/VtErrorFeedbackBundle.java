/*
 * Reads the VT error feedback settings (enable flag, feedback type, command text, sound and
 * vibration choices) from the "vt_error_feedback_bundle_1" entry of a bundle. All of them except
 * the enable flag are applied to the error fields of a session setting's reader parameters.
 * Construction does the reading once; updateTESettings reports through its return value whether a
 * nested bundle was available, and isEnabled exposes the flag separately.
 */
package terminals.setting.remocloud.session.alarm;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class VtErrorFeedbackBundle {

    private static final String TAG = "VtErrorFeedbackBundle";

    private Bundle mVtErrorFeedbackBundle;

    private boolean mEnabled;
    private int     mFeedbackType;
    private String  mFeedbackCommandText;
    private int     mFeedbackSoundIndex;
    private int     mFeedbackVibrationDuration;

    public VtErrorFeedbackBundle(final Bundle vtAlarmBundle) {

        if(null == vtAlarmBundle) {
            Log.e(TAG, "[VtErrorFeedbackBundle] sessionBundle is empty");
            return;
        }

        mVtErrorFeedbackBundle = BundleHelper.getBundle(vtAlarmBundle, "vt_error_feedback_bundle_1");

        if(null == mVtErrorFeedbackBundle) {
            Log.e(TAG, "[VtErrorFeedbackBundle] getBundle error");
            return;
        }

        // The enable flag is read first, so if a later key throws, the flag keeps its value while
        // the remaining fields stay at their defaults.
        try{
            mEnabled    = BundleHelper.getBoolean(mVtErrorFeedbackBundle, "vt_error_feedback_enabled_1");
            mFeedbackType = BundleHelper.getIntChoice(mVtErrorFeedbackBundle, "vt_error_feedback_type_1");
            mFeedbackCommandText = BundleHelper.getString(mVtErrorFeedbackBundle, "vt_error_feedback_text_1");
            mFeedbackSoundIndex = BundleHelper.getIntChoice(mVtErrorFeedbackBundle, "vt_error_feedback_sound_1");
            mFeedbackVibrationDuration = BundleHelper.getIntChoice(mVtErrorFeedbackBundle, "vt_error_feedback_vibration_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for a missing nested bundle; a caught exception still yields true.
     */
    public boolean updateTESettings(final TESettings.SessionSetting sessionSetting){
        if(null == mVtErrorFeedbackBundle) {
            Log.e(TAG, "[VtErrorFeedbackBundle] Bundle is null");
            return false;
        }

        try{
            // The sound and vibration fields are also written by TnErrorAlarmBundle, so whichever
            // update runs last on a setting determines them.
            sessionSetting.g_ReaderParam.mErrorFeedBackType = mFeedbackType;
            sessionSetting.g_ReaderParam.mErrorFeedBackText = mFeedbackCommandText;
            sessionSetting.g_ReaderParam.mErrorFeedBackSoundIndex = mFeedbackSoundIndex;
            sessionSetting.g_ReaderParam.mErrorFeedVibrationTime = mFeedbackVibrationDuration;
            Log.i(TAG, "Update VtErrorFeedbackBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean isEnabled(){
        return mEnabled;
    }
}
