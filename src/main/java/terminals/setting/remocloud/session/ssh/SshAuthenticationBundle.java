/*
 * Reads the SSH login settings from the nested "ssh_authentication_bundle_1" bundle once, in the
 * constructor, and caches them. updateTESettings only copies those cached values into a session
 * setting, so it applies whatever was read when the instance was built. If the outer or nested
 * bundle is missing, nothing is cached and updateTESettings leaves the session unchanged.
 */
package terminals.setting.remocloud.session.ssh;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;

public class SshAuthenticationBundle {
    private static final String TAG = "SshAuthenticationBundle";

    private Bundle mSshAuthenticationBundle;
    private boolean mAuthenticationByNamePwd;
    private String mLoginName;
    private String mLoginPassword;

    public SshAuthenticationBundle(Bundle sshBundle) {
        if (sshBundle != null) {
            mSshAuthenticationBundle = BundleHelper.getBundle(sshBundle, "ssh_authentication_bundle_1");
            if (mSshAuthenticationBundle != null) {
                // If a read throws, fields read before it keep their values and the rest stay
                // false or null. mSshAuthenticationBundle is already non-null, so updateTESettings
                // still writes those defaults.
                try {
                    mAuthenticationByNamePwd = BundleHelper.getBooleanChoice(mSshAuthenticationBundle, "ssh_authentication_type_1");
                    mLoginName = BundleHelper.getString(mSshAuthenticationBundle, "ssh_authentication_login_name_1");
                    mLoginPassword = BundleHelper.getString(mSshAuthenticationBundle, "ssh_authentication_login_password_1");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "[SshAuthenticationBundle] getBundle error");
            }
        } else {
            Log.e(TAG, "[SshAuthenticationBundle] sshBundle is empty");
        }
    }

    public void updateTESettings(TESettings.SessionSetting sessionSetting) {
        if (mSshAuthenticationBundle != null) {
            try {
                // The value from getBooleanChoice is stored as is in mSSH_IsAuType.
                sessionSetting.mSSH_IsAuType = mAuthenticationByNamePwd;
                sessionSetting.mSSH_Name = mLoginName;
                sessionSetting.mSSH_Password = mLoginPassword;
                Log.i(TAG, "Update SshAuthenticationBundle");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "[SshAuthenticationBundle] Bundle is null");
        }
    }
}
