/*
 * Builds three readers from the nested "vt_alarm_bundle_1" section of a session bundle: control
 * reader, good feedback and error feedback. updateTESettings applies them to a session setting in
 * that order. It also sets the scan-control flag from the control reader and turns on
 * command-driven feedback when at least one feedback reader is enabled. If a construction throws,
 * that reader and those after it stay null and are skipped.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;
import terminals.setting.remocloud.session.alarm.VtControlReaderBundle;
import terminals.setting.remocloud.session.alarm.VtErrorFeedbackBundle;
import terminals.setting.remocloud.session.alarm.VtGoodFeedbackBundle;

public class VtAlarmParcelables
{
    private final static String TAG = "VtAlarmParcelables";

    /**
     * Cached at construction, but updateTESettings checks the session setting rather than this
     * field.
     */
    private Bundle mVtAlarmBundle;
    private VtControlReaderBundle mVtControlReaderBundle;
    private VtGoodFeedbackBundle mVtGoodFeedbackBundle;
    private VtErrorFeedbackBundle mVtErrorFeedbackBundle;

    public VtAlarmParcelables(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[VtAlarmParcelables] sessionBundle is empty");
            return;
        }

        mVtAlarmBundle = BundleHelper.getBundle(sessionBundle, "vt_alarm_bundle_1");
        if(mVtAlarmBundle == null)
        {
            Log.e(TAG, "[VtAlarmParcelables] getBundle error");
            return;
        }

        try {
            mVtControlReaderBundle  = new VtControlReaderBundle(mVtAlarmBundle);
            mVtGoodFeedbackBundle   = new VtGoodFeedbackBundle(mVtAlarmBundle);
            mVtErrorFeedbackBundle  = new VtErrorFeedbackBundle(mVtAlarmBundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for a null sessionSetting, and otherwise returns true even when some or
     * all readers are null.
     */
    public boolean updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        if(sessionSetting == null)
        {
            Log.e(TAG, "[VtAlarmParcelables] Bundle is null");
            return false;
        }

        // Number of enabled feedback bundles
        int feedbackEnabledCount = 0;

        if(mVtControlReaderBundle != null)
        {
            // Set before the reader's own update, so that update can overwrite it if it writes the
            // same field.
            sessionSetting.mIsScanControl = mVtControlReaderBundle.isEnabled();
            mVtControlReaderBundle.updateTESettings(sessionSetting);
        }

        if(mVtGoodFeedbackBundle != null)
        {
            // Plain assignment because this is the first contribution, which leaves the count at 0
            // or 1 here.
            feedbackEnabledCount = mVtGoodFeedbackBundle.isEnabled() ? 1 : 0;
            mVtGoodFeedbackBundle.updateTESettings(sessionSetting);
        }

        if(mVtErrorFeedbackBundle != null)
        {
            // Example: good enabled and error disabled gives 1 + 0 = 1; both enabled gives 2.
            feedbackEnabledCount += mVtErrorFeedbackBundle.isEnabled() ? 1 : 0;
            mVtErrorFeedbackBundle.updateTESettings(sessionSetting);
        }

        // Only ever sets the flag to true. With no enabled feedback, mIsFeedbackControlByCmd keeps
        // whatever value it already had.
        if(feedbackEnabledCount > 0)
        {
            sessionSetting.mIsFeedbackControlByCmd = true;
        }

        return true;
    }
}
