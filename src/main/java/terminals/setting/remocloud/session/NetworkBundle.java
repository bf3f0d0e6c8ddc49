/*
 * Reads the keep-alive and out-of-range detection flags from the nested "network_bundle_1" section
 * of a session bundle at construction. It follows the same guarded pattern as the other session
 * readers: a null session bundle or a missing section logs an error, leaves both flags false and
 * leaves the cached section null.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

/**
 * NetworkBundle
 *
 * {@code network_keep_alive_1} 發送Keep Alive封包
 * {@code network_detect_out_of_range_1} 偵測範圍外IP位址
 *
 */
public class NetworkBundle
{
    private final static String TAG = "NetworkBundle";

    /**
     * Null marks a failed lookup, and updateTESettings checks it before doing anything.
     */
    private Bundle mNetworkBundle;
    private boolean mNetworkKeepAlive;
    private boolean mNetworkDetectOutOfRange;

    public NetworkBundle(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[NetworkBundle] sessionBundle is empty");
            return;
        }

        mNetworkBundle = BundleHelper.getBundle(sessionBundle, "network_bundle_1");
        if(mNetworkBundle == null)
        {
            Log.e(TAG, "[NetworkBundle] getBundle error");
            return;
        }

        try {
            mNetworkKeepAlive        = BundleHelper.getBoolean(mNetworkBundle, "network_keep_alive_1");
            // If the first read throws, this one is skipped and stays false.
            mNetworkDetectOutOfRange = BundleHelper.getBoolean(mNetworkBundle, "network_detect_out_of_range_1");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns before touching sessionSetting when construction found no network section.
     */
    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        if(mNetworkBundle == null)
        {
            Log.e(TAG, "[NetworkBundle] Bundle is null");
            return;
        }

        try {
            Log.i(TAG, "Update NetworkBundle");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
