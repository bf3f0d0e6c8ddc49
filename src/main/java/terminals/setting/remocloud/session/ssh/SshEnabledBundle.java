/*
 * Reads the SSH enable and log switches once, at construction, and caches them until
 * updateTESettings copies them into a session setting. The two methods share only the cached
 * fields, so a later change to the source bundle has no effect unless a new instance is built from
 * it.
 */
package terminals.setting.remocloud.session.ssh;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

/**
 * Reads the SSH on/off and log switches from "ssh_enabled_bundle_1". A missing bundle leaves the
 * session setting untouched.
 */
public class SshEnabledBundle {
    private static final String TAG = "SshEnabledBundle";

    private Bundle mSshEnabledBundle;
    private boolean mEnabled;
    private boolean mSshLog;

    public SshEnabledBundle(Bundle sshBundle) {
        if (sshBundle != null) {
            mSshEnabledBundle = BundleHelper.getBundle(sshBundle, "ssh_enabled_bundle_1");
            if (mSshEnabledBundle != null) {
                // If the second read throws, mEnabled keeps its value and mSshLog stays false. The
                // bundle field is already non-null, so updateTESettings still writes both.
                try {
                    mEnabled = BundleHelper.getBoolean(mSshEnabledBundle, "ssh_enabled_1");
                    mSshLog = BundleHelper.getBoolean(mSshEnabledBundle, "ssh_log_1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "[SshEnabledBundle] getBundle error");
            }
        } else {
            Log.e(TAG, "[SshEnabledBundle] sshBundle is empty");
        }
    }

    /**
     * Only mSSH_IsUsed and mSSH_IsSaveLog are written here. Other session fields keep whatever
     * they held.
     */
    public void updateTESettings(TESettings.SessionSetting sessionSetting) {
        if (mSshEnabledBundle != null) {
            try {
                sessionSetting.mSSH_IsUsed = mEnabled;
                sessionSetting.mSSH_IsSaveLog = mSshLog;
                Log.i(TAG, "Update SshEnabledBundle");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "[SshEnabledBundle] Bundle is null");
        }
    }
}
