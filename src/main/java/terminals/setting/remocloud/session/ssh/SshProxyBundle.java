/*
 * Reads the SSH proxy type, host, port, user and password from the nested "ssh_proxy_bundle_1"
 * bundle at construction and caches them as strings. updateTESettings copies the cached values
 * into the session's proxy fields. A missing outer or nested bundle caches nothing and makes
 * updateTESettings a logged no-op.
 */
package terminals.setting.remocloud.session.ssh;

import android.os.Bundle;
import android.util.Log;

import com.te.UI.help.ConvertHelper;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class SshProxyBundle {
    private static final String TAG = "SshProxyBundle";

    private Bundle mSshProxyBundle;
    private String mProxyType;
    private String mProxyHost;
    private String mProxyPort;
    private String mProxyUser;
    private String mProxyPassword;

    public SshProxyBundle(Bundle sshBundle) {
        if (sshBundle != null) {
            mSshProxyBundle = BundleHelper.getBundle(sshBundle, "ssh_proxy_bundle_1");
            if (mSshProxyBundle != null) {
                // A throw partway through leaves earlier values set and the rest null. The bundle
                // field is already set, so updateTESettings still copies those nulls over the
                // session's proxy fields.
                try {
                    mProxyType = BundleHelper.getString(mSshProxyBundle, "ssh_proxy_type_1");
                    mProxyHost = BundleHelper.getString(mSshProxyBundle, "ssh_proxy_host_1");
                    // The port is read as an int, with 22 passed as the default, then turned into
                    // a String because the session field takes a String.
                    mProxyPort = ConvertHelper.Integer2String(BundleHelper.getInt(mSshProxyBundle, "ssh_proxy_port_1", 22));
                    mProxyUser = BundleHelper.getString(mSshProxyBundle, "ssh_proxy_user_1");
                    mProxyPassword = BundleHelper.getString(mSshProxyBundle, "ssh_proxy_password_1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "[SshProxyBundle] getBundle error");
            }
        } else {
            Log.e(TAG, "[SshProxyBundle] sshBundle is empty");
        }
    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting) {
        if (mSshProxyBundle != null) {
            try {
                sessionSetting.mSSH_ProxyType = mProxyType;
                sessionSetting.mSSH_ProxyHostIp = mProxyHost;
                sessionSetting.mSSH_ProxyPort = mProxyPort;
                sessionSetting.mSSH_ProxyUser = mProxyUser;
                sessionSetting.mSSH_ProxyPassword = mProxyPassword;
                Log.i(TAG, "Update SshProxyBundle");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "[SshProxyBundle] Bundle is null");
        }
    }
}
