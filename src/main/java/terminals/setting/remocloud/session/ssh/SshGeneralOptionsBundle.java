/*
 * Reads the SSH general option flags from the nested "ssh_options_bundle_1" bundle in the
 * constructor and caches one boolean per flag. updateTESettings later copies the cached flags into
 * the matching mSSH_ fields of a session setting. A null outer or nested bundle leaves every flag
 * false and the bundle field null, and updateTESettings then writes nothing. Because the cached
 * fields are read only once, an instance reflects the bundle as it stood at construction.
 */
package terminals.setting.remocloud.session.ssh;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class SshGeneralOptionsBundle {
    private static final String TAG = "SshGeneralOptionsBundle";

    private Bundle mSshGeneralOptionsBundle;
    private boolean mUseTcpNoDelay;
    private boolean mNoPseudoTerminalOnHost;
    private boolean mNoHostShel;
    private boolean mReKeyEvery60Minutes;
    private boolean mReKeyEvery1GOfTraffic;
    private boolean mOverwriteExistingLogFile;

    public SshGeneralOptionsBundle(Bundle sshBundle) {
        if (sshBundle != null) {
            mSshGeneralOptionsBundle = BundleHelper.getBundle(sshBundle, "ssh_options_bundle_1");
            if (mSshGeneralOptionsBundle != null) {
                // Reads run in order. A throw from any of them leaves earlier flags set and later
                // ones false, while the bundle field stays non-null, so updateTESettings still
                // copies the partial result.
                try {
                    // Each key is paired with its field only by where it sits in this block and in
                    // updateTESettings. A new option needs both a read here and a copy there.
                    mUseTcpNoDelay = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_use_tcp_delay_1");
                    mNoPseudoTerminalOnHost = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_no_pseudo_1");
                    mNoHostShel = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_no_host_shell_1");
                    mReKeyEvery60Minutes = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_re_key_60_1");
                    mReKeyEvery1GOfTraffic = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_re_key_1g_1");
                    mOverwriteExistingLogFile = BundleHelper.getBoolean(mSshGeneralOptionsBundle, "ssh_options_write_log_1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "[SshGeneralOptionsBundle] getBundle error");
            }
        } else {
            Log.e(TAG, "[SshGeneralOptionsBundle] sshBundle is empty");
        }
    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting) {
        if (mSshGeneralOptionsBundle != null) {
            try {
                sessionSetting.mSSH_IsTcpNoDelay = mUseTcpNoDelay;
                sessionSetting.mSSH_IsNoPseudoTer = mNoPseudoTerminalOnHost;
                sessionSetting.mSSH_IsNoHostShell = mNoHostShel;
                sessionSetting.mSSH_IsReKey60min = mReKeyEvery60Minutes;
                sessionSetting.mSSH_IsReKey1G = mReKeyEvery1GOfTraffic;
                Log.i(TAG, "Update SshGeneralOptionsBundle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "[SshGeneralOptionsBundle] Bundle is null");
        }
    }
}
