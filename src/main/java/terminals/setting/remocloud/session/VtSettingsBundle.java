/*
 * Reads VT terminal session options from a nested bundle stored under "vt_settings_bundle_1"
 * inside a session bundle and caches them in fields during construction. updateTESettings later
 * copies them onto a TESettings.SessionSetting. The nested bundle field doubles as the success
 * flag: it stays null when the session bundle or its nested entry is missing, and updateTESettings
 * then leaves the target untouched.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class VtSettingsBundle {

    private static final String TAG = "TnSettingsBundle";

    /**
     * Null until the nested lookup succeeds; updateTESettings checks it before copying anything.
     */
    private Bundle mVtSettingsBundle;

    private boolean mDataUppercase;
    private int mLineBuffer;
    private boolean mLocalEcho;
    private String mNewAnswerBack;
    private int mRemoteCharacterSet;
    private boolean mReplaceCharIfUnconverted;


    public VtSettingsBundle(final Bundle sessionBundle) {

        if(null == sessionBundle) {
            Log.e(TAG, "[VtSettingsBundle] sessionBundle is empty");
            return;
        }

        mVtSettingsBundle = BundleHelper.getBundle(sessionBundle, "vt_settings_bundle_1");

        if(null == mVtSettingsBundle) {
            Log.e(TAG, "[VtSettingsBundle] getBundle error");
            return;
        }

        // If reading fails partway, the keys read so far keep their values and the rest stay at
        // Java defaults (false, 0, null). Because the nested bundle is already stored,
        // updateTESettings still copies those defaults.
        try {
            mDataUppercase  = BundleHelper.getBoolean(mVtSettingsBundle, "vt_data_uppercase_1");
            mLineBuffer  = BundleHelper.getIntBoolean(mVtSettingsBundle, "vt_line_buffer_1");
            mLocalEcho   = BundleHelper.getBoolean(mVtSettingsBundle, "vt_local_echo_1");
            mNewAnswerBack       = BundleHelper.getString(mVtSettingsBundle, "vt_new_answer_back_1");
            mRemoteCharacterSet = BundleHelper.getIntChoice(mVtSettingsBundle, "vt_remote_character_set_1");
            mReplaceCharIfUnconverted  = BundleHelper.getBoolean(mVtSettingsBundle, "vt_replace_if_unconverted_1");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateTESettings(final TESettings.SessionSetting sessionSetting)
    {
        if(null == mVtSettingsBundle) {
            Log.e(TAG, "[VtSettingsBundle] Bundle is null");
            return;
        }

        try {
            sessionSetting.mIsUpperCase = mDataUppercase;
            sessionSetting.mLineBuffer = mLineBuffer;
            sessionSetting.mIsEcho = mLocalEcho;
            sessionSetting.mAnswerBack = mNewAnswerBack;
            sessionSetting.mCharSet = mRemoteCharacterSet;
            sessionSetting.mIsReplaceIfUnconverted = mReplaceCharIfUnconverted;
            Log.i(TAG, "Update VtSettingsBundle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
