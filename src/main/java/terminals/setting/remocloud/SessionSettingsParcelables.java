/*
 * Unpacks one session's restrictions, sent as the parcelable array "session_bundle_1", into a
 * keyed Bundle and builds one reader object per section from it. updateTESettings then applies
 * those readers to a session setting, but only when the session's enabled flag was read as true.
 * It applies the host profile first. Next it picks the TN or VT settings reader and the matching
 * alarm reader from the session's type. Then it applies the key-mapping reader for the host type,
 * and finally the screen, SSH, network and debug readers. Any reader that failed to build stays
 * null and is skipped.
 */
package terminals.setting.remocloud;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.remocloud.session.DebugBundle;
import terminals.setting.remocloud.session.HostProfileBundle;
import terminals.setting.remocloud.session.NetworkBundle;
import terminals.setting.remocloud.session.ScreenParcelables;
import terminals.setting.remocloud.session.SshParcelables;
import terminals.setting.remocloud.session.TnAlarmParcelables;
import terminals.setting.remocloud.session.TnSettingsBundle;
import terminals.setting.remocloud.session.VtAlarmParcelables;
import terminals.setting.remocloud.session.VtSettingsBundle;
import terminals.setting.remocloud.session.key_mapping.Tn3270KeyMappingBundle;
import terminals.setting.remocloud.session.key_mapping.Tn5250KeyMappingBundle;
import terminals.setting.remocloud.session.key_mapping.Vt100KeyMappingBundle;
import terminals.setting.remocloud.session.key_mapping.Vt220KeyMappingBundle;

public class SessionSettingsParcelables
{
  private static final String TAG = "Parcelables";
  private Bundle mSessionBundle;
  private Bundle mEnabledBundle;
  /**
   * Gates every update; it stays false when the array is missing or construction fails before the
   * flag is read, so the session setting is left unchanged.
   */
  private boolean mEnabled = false;
  private HostProfileBundle mHostProfileBundle;
  private TnSettingsBundle mTnSettingsBundle;
  private VtSettingsBundle mVtSettingsBundle;
  private ScreenParcelables mScreenParcelables;
  private TnAlarmParcelables mTnAlarmParcelables;
  private VtAlarmParcelables mVtAlarmParcelables;
  private Tn5250KeyMappingBundle mTn5250KeyMappingBundle;
  private Tn3270KeyMappingBundle mTn3270KeyMappingBundle;
  private Vt100KeyMappingBundle mVt100KeyMappingBundle;
  private Vt220KeyMappingBundle mVt220KeyMappingBundle;
  private SshParcelables mSshParcelables;
  private NetworkBundle mNetworkBundle;
  private DebugBundle mDebugBundle;

  public SessionSettingsParcelables(Bundle restrictions)
  {
    // The array is read by position, so its order is the contract. Index 0 is the enabled flag and
    // 1 is the host profile. Indexes 2 and 3 are the TN and VT settings, 4 is the screen, and 5
    // and 6 are the TN and VT alarms. Indexes 7, 8 and 9 are SSH, network and debug. Each element
    // is cast to Bundle.
    Parcelable[] sessionSet = BundleHelper.getParcelableArray(restrictions, "session_bundle_1");
    if (sessionSet == null)
    {
      Log.e("Parcelables", "SessionSettingsParcelables(null) Error, No SessionParcelableArray!!");
      return;
    }

    // The positional sections are re-keyed by name so that each section reader can look up its own
    // sub-bundle in one shared Bundle.
    this.mSessionBundle = new Bundle();
    this.mSessionBundle.putBundle("session_enabled_bundle_1", (Bundle)sessionSet[0]);
    this.mSessionBundle.putBundle("host_profile_bundle_1", (Bundle)sessionSet[1]);
    this.mSessionBundle.putBundle("tn_settings_bundle_1", (Bundle)sessionSet[2]);
    this.mSessionBundle.putBundle("vt_settings_bundle_1", (Bundle)sessionSet[3]);
    this.mSessionBundle.putBundle("screen_bundle_1", (Bundle)sessionSet[4]);
    this.mSessionBundle.putBundle("tn_alarm_bundle_1", (Bundle)sessionSet[5]);
    this.mSessionBundle.putBundle("vt_alarm_bundle_1", (Bundle)sessionSet[6]);
    this.mSessionBundle.putBundle("ssh_bundle_1", (Bundle)sessionSet[7]);
    this.mSessionBundle.putBundle("network_bundle_1", (Bundle)sessionSet[8]);
    this.mSessionBundle.putBundle("debug_bundle_1", (Bundle)sessionSet[9]);
    if (this.mSessionBundle == null)
    {
      Log.w("Parcelables", "No SessionBundle!!");
      return;
    }

    // Readers are built in sequence; if one constructor throws, it and every later reader stay
    // null, which is why updateTESettings null-checks each one.
    try{
      this.mEnabledBundle = BundleHelper.getBundle(this.mSessionBundle, "session_enabled_bundle_1");
      this.mEnabled = BundleHelper.getBoolean(this.mEnabledBundle, "session_enabled_1");
      this.mHostProfileBundle = new HostProfileBundle(this.mSessionBundle);
      this.mTnSettingsBundle = new TnSettingsBundle(this.mSessionBundle);
      this.mVtSettingsBundle = new VtSettingsBundle(this.mSessionBundle);
      this.mScreenParcelables = new ScreenParcelables(this.mSessionBundle);
      this.mTnAlarmParcelables = new TnAlarmParcelables(this.mSessionBundle);
      this.mVtAlarmParcelables = new VtAlarmParcelables(this.mSessionBundle);
      this.mTn5250KeyMappingBundle = new Tn5250KeyMappingBundle(this.mSessionBundle);
      this.mTn3270KeyMappingBundle = new Tn3270KeyMappingBundle(this.mSessionBundle);
      this.mVt220KeyMappingBundle = new Vt220KeyMappingBundle(this.mSessionBundle);
      this.mVt100KeyMappingBundle = new Vt100KeyMappingBundle(this.mSessionBundle);
      this.mSshParcelables = new SshParcelables(this.mSessionBundle);
      this.mNetworkBundle = new NetworkBundle(this.mSessionBundle);
      this.mDebugBundle = new DebugBundle(this.mSessionBundle);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void updateTESettings(TESettings.SessionSetting sessionSetting)
  {
    if (this.mEnabled == false)
    {
      Log.e("Parcelables", "updateTESettings(sessionSetting) Stopped, Enabled=false!!");
      return;
    }

    // The host profile is applied before isTN() and getHostType() are read below, so those
    // branches see whatever state this update leaves.
    if (this.mHostProfileBundle != null)
    {
      this.mHostProfileBundle.updateTESettings(sessionSetting);
    }

    // TN sessions take only the TN settings reader and all other sessions take only the VT one;
    // the alarm choice below follows the same split.
    if (sessionSetting.isTN())
    {
      if (this.mTnSettingsBundle != null) {
        this.mTnSettingsBundle.updateTESettings(sessionSetting);
      }
    }
    else if (this.mVtSettingsBundle != null) {
      this.mVtSettingsBundle.updateTESettings(sessionSetting);
    }
    if (this.mScreenParcelables != null)
    {
      this.mScreenParcelables.updateTESettings(sessionSetting);
    }

    if (sessionSetting.isTN())
    {
      if (this.mTnAlarmParcelables != null) {
        this.mTnAlarmParcelables.updateTESettings(sessionSetting);
      }
    }
    else if (this.mVtAlarmParcelables != null) {
      this.mVtAlarmParcelables.updateTESettings(sessionSetting);
    }
    update_KeyMapping(sessionSetting);
    if (this.mSshParcelables != null)
    {
      this.mSshParcelables.updateTESettings(sessionSetting);
    }
    if (this.mNetworkBundle != null)
    {
      this.mNetworkBundle.updateTESettings(sessionSetting);
    }

    if (this.mDebugBundle != null)
    {
      this.mDebugBundle.updateTESettings(sessionSetting);
    }
  }

  /**
   * Selects at most one key-mapping reader from the host type and applies it to the setting.
   */
  private void update_KeyMapping(TESettings.SessionSetting sessionSetting)
  {
    HostType hostType = sessionSetting.getHostType();
    switch(hostType)
    {
    case TN3270:
      if (this.mTn3270KeyMappingBundle != null) {
        this.mTn3270KeyMappingBundle.updateTESettings(sessionSetting);
      }
      break;
    case TN5250:
      if (this.mTn5250KeyMappingBundle != null) {
        this.mTn5250KeyMappingBundle.updateTESettings(sessionSetting);
      }
      break;
    // VT100 and VT102 share the VT100 mapping, VT220 and ANSI share the VT220 mapping, and other
    // host types get no key mapping.
    case VT100:
    case VT102:
      if (this.mVt100KeyMappingBundle != null) {
        this.mVt100KeyMappingBundle.updateTESettings(sessionSetting);
      }
      break;
    case VT220:
    case ANSI:
      if (this.mVt220KeyMappingBundle != null) {
        this.mVt220KeyMappingBundle.updateTESettings(sessionSetting);
      }
      break;
    default:
      break;
    }
  }
}
