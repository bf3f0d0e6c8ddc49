/*
 * Builds a message-alarm reader and an error-alarm reader from the nested "tn_alarm_bundle_1"
 * section of a session bundle. updateTESettings applies message then error to the same session
 * setting. If building the message reader throws, the error reader is never built and stays null.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;
import terminals.setting.remocloud.session.alarm.TnErrorAlarmBundle;
import terminals.setting.remocloud.session.alarm.TnMessageAlarmBundle;

public class TnAlarmParcelables {
    private final static String TAG = "TnAlarmParcelables";

    /**
     * Null means construction found no alarm section; updateTESettings then does nothing but log.
     */
    private Bundle mTnAlarmBundle;
    private TnMessageAlarmBundle mTnMessageAlarmBundle;
    private TnErrorAlarmBundle mTnErrorAlarmBundle;

    public TnAlarmParcelables(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[TnAlarmParcelables] sessionBundle is empty");
            return;
        }

        mTnAlarmBundle = BundleHelper.getBundle(sessionBundle, "tn_alarm_bundle_1");
        if(mTnAlarmBundle == null)
        {
            Log.e(TAG, "[TnAlarmParcelables] getBundle error");
            return;
        }

        try {
            // Order matters only for failures: an exception here skips the next construction.
            mTnMessageAlarmBundle   = new TnMessageAlarmBundle(mTnAlarmBundle);
            mTnErrorAlarmBundle     = new TnErrorAlarmBundle(mTnAlarmBundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        if(mTnAlarmBundle == null)
        {
            Log.e(TAG, "[TnAlarmParcelables] Bundle is null");
            return;
        }

        // Each reader is checked separately, so one built reader still applies when the other is
        // null.
        if(mTnMessageAlarmBundle != null)
        {
            mTnMessageAlarmBundle.updateTESettings(sessionSetting);
        }

        if(mTnErrorAlarmBundle != null)
        {
            mTnErrorAlarmBundle.updateTESettings(sessionSetting);
        }
    }
}
