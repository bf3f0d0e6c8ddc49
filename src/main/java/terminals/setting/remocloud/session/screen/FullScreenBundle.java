/*
 * Reads full-screen options from a nested session bundle in the constructor. When updateTESettings
 * is called, it copies the auto-full-screen and status-bar flags onto a TESettings.SessionSetting.
 * If the nested bundle was not found, updateTESettings only logs.
 */
package terminals.setting.remocloud.session.screen;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class FullScreenBundle {

    private static final String TAG = "FullScreenBundle";

    /**
     * Serves as the success marker: null means the outer or nested bundle was missing.
     */
    private Bundle mFullScreenBundle;


    private boolean mAutoFullScreenOnConnection;

    private boolean mShowNavigationBar;

    private boolean mShowStatusBar;

    public FullScreenBundle(Bundle bundle) {

        if (bundle == null) {
            Log.e(TAG, "[" + TAG + "] sessionBundle is empty");
            return;
        }

        mFullScreenBundle = BundleHelper.getBundle(bundle, "full_screen_1");
        if (mFullScreenBundle == null) {
            Log.e(TAG, "[" + TAG + "] getBundle error");
            return;
        }

        // All reads share one try, so a throw leaves the remaining flags false while the stored
        // bundle still lets updateTESettings run.
        try {
            mAutoFullScreenOnConnection = BundleHelper.getBoolean(mFullScreenBundle, "screen_auto_full_on_conn_1");
            mShowNavigationBar = BundleHelper.getBoolean(mFullScreenBundle, "screen_show_navigation_bar_1");
            mShowStatusBar = BundleHelper.getBoolean(mFullScreenBundle, "screen_show_status_bar_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTESettings(TESettings.SessionSetting teSettings) {
        if (mFullScreenBundle == null) {
            Log.e(TAG, "[" + TAG + "] Bundle is empty");
            return;
        }

        try {
            teSettings.mIsAutoFullscreenOnConn = mAutoFullScreenOnConnection;

            // The status-bar choice goes to the setting that applies while in full screen.
            teSettings.mIsShowStatusbarOnFull = mShowStatusBar;

            Log.i(TAG, "Update " + TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
