/*
 * Builds four SSH-related readers from the nested "ssh_bundle_1" section of a session bundle:
 * enabled state, authentication, general options and proxy. updateTESettings then lets each apply
 * its values to one session setting in that order. A single try covers all four constructions. An
 * exception leaves the failing reader and those after it null, and the per-reader null checks skip
 * them during update.
 */
package terminals.setting.remocloud.session;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.TESettings;
import terminals.setting.remocloud.session.ssh.SshAuthenticationBundle;
import terminals.setting.remocloud.session.ssh.SshEnabledBundle;
import terminals.setting.remocloud.session.ssh.SshGeneralOptionsBundle;
import terminals.setting.remocloud.session.ssh.SshProxyBundle;

public class SshParcelables
{
    private final static String TAG = "SshParcelables";
    /** ssh group Bundle */
    private Bundle mSshBundle;
    /**
     * Constructed first and applied first, before authentication, options and proxy.
     */
    private SshEnabledBundle mSshEnabledBundle;
    private SshAuthenticationBundle mSshAuthenticationBundle;
    private SshGeneralOptionsBundle mSshOptionsBundle;
    private SshProxyBundle mSshProxyBundle;

    public SshParcelables(Bundle sessionBundle)
    {
        if(sessionBundle == null)
        {
            Log.e(TAG, "[SshParcelables] sessionBundle is empty");
            return;
        }

        mSshBundle = BundleHelper.getBundle(sessionBundle, "ssh_bundle_1");
        if(mSshBundle == null)
        {
            Log.e(TAG, "[SshParcelables] getBundle error");
            return;
        }

        try {
            // Every child gets the same SSH section and reads its own keys from it.
            mSshEnabledBundle               = new SshEnabledBundle(mSshBundle);
            mSshAuthenticationBundle        = new SshAuthenticationBundle(mSshBundle);
            mSshOptionsBundle               = new SshGeneralOptionsBundle(mSshBundle);
            mSshProxyBundle                 = new SshProxyBundle(mSshBundle);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies readers in construction order, so a later reader overrides an earlier one that
     * writes the same session field.
     */
    public void updateTESettings(TESettings.SessionSetting sessionSetting)
    {
        // Returns with only a log when no SSH section was found at construction.
        if(mSshBundle == null)
        {
            Log.e(TAG, "[SshParcelables] Bundle is null");
            return;
        }

        if(mSshEnabledBundle != null)
        {
            mSshEnabledBundle.updateTESettings(sessionSetting);
        }

        if(mSshAuthenticationBundle != null)
        {
            mSshAuthenticationBundle.updateTESettings(sessionSetting);
        }

        if(mSshOptionsBundle != null)
        {
            mSshOptionsBundle.updateTESettings(sessionSetting);
        }

        if(mSshProxyBundle != null)
        {
            mSshProxyBundle.updateTESettings(sessionSetting);
        }

    }
}
