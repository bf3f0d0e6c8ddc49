/*
 * Reads the nested "debug_bundle_1" section of a session bundle once, at construction, and later
 * copies its generate-log flag into a TESettings session setting. The constructor caches the
 * section. updateTESettings only logs and returns when that section was never found, so a missing
 * section leaves the session setting unchanged.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

/**
 * DebugBundle
 * 主要用於生產debug資訊
 * {@code generate_log_1} 是否自動生產debug資訊文字檔
 *
 */
public class DebugBundle
{
    private final static String TAG = "DebugBundle";

    /**
     * Stays null when the session bundle or its debug section is absent, and updateTESettings uses
     * that to skip writing.
     */
    private Bundle mDebugBundle;
    private boolean mGenerateLog      = false;

    public DebugBundle(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[DebugBundle] sessionBundle is empty");
            return;
        }

        mDebugBundle = BundleHelper.getBundle(sessionBundle, "debug_bundle_1");
        if(mDebugBundle == null)
        {
            Log.e(TAG, "[DebugBundle] getBundle error");
            return;
        }

        try {
            // If this read throws, mGenerateLog keeps its initial false.
            mGenerateLog  = BundleHelper.getBoolean(mDebugBundle, "generate_log_1");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        if(mDebugBundle == null)
        {
            Log.e(TAG, "[DebugBundle] Bundle is null");
            return;
        }

        try {
            // Copies the flag cached at construction, so changes to the source bundle after
            // construction are not seen here.
            sessionSetting.mIsSaveLog = mGenerateLog;
            Log.i(TAG, "Update DebugBundle");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
