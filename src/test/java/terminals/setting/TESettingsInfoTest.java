/*
 * Exercises the static settings store in TESettingsInfo under Robolectric. It covers saving to and
 * loading from the settings file, and the per-session views derived for the connection engine. It
 * also covers the empty-file default, settings pushed in by an import activity or by app
 * restrictions, and encryption of the access-control password. Each test starts from setUp, which
 * deletes the settings file so that the tests work on the in-memory default session. Several tests
 * start MainActivity and then check what its start left in the store.
 */
package terminals.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.RestrictionsManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.gson.Gson;
import com.te.UI.MainActivity;
import com.te.UI.SettingImportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import terminals.telnet.telnet_vt.vt_cmd.VTServerCommand;

@RunWith(RobolectricTestRunner.class)
public class TESettingsInfoTest {
    /**
     * Robolectric's application context, from which the settings file location is taken.
     */
    private Context mContext;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mContext = RuntimeEnvironment.getApplication();
        // With the file removed, the next load must fail and report false, so no saved state from
        // an earlier test leaks in.
        TESettingsInfo.getTESettingsFile(mContext).delete();
        assertFalse(TESettingsInfo.loadSessionSettings(mContext, null));
    }

    @Test
    public void savedSettingsLoadBackFromTheSettingsFile() {
        // Session 0 exists without any file, so these edits go straight to the in-memory default
        // session.
        TESettings.SessionSetting session = TESettingsInfo.getSessionSetting(0);
        session.mHostIP = "127.0.0.1";
        session.setHostType(HostType.VT220);
        session.mVT220ServerCmd.add(new VTServerCommand(0x20, "down"));
        session.mKeyboard.mType = 2;
        // The host type is VT220 here, so this edit lands in the key map that
        // getKeyMapListByIndex(0) returns after reloading.
        session.mVT220KeyConfig.getItem(0).setPhysicalKeycode(999);
        TESettingsInfo.setProgramName("My TE");
        TESettingsInfo.setScreenOrientation(2);
        TESettingsInfo.setLicenseServerIP("127.0.0.1");
        // Entry 1 is set from the string "2", which comes back below as the FullScreen command.
        TESettingsInfo.setShortcutList(1, "2");
        TESettings.SessionSetting second = new TESettings.SessionSetting();
        second.setHostType(HostType.TN3270);
        // The added TN3270 session becomes the second session once addSessionSetting accepts it.
        assertTrue(TESettingsInfo.addSessionSetting(second));
        assertTrue(TESettingsInfo.saveSessionSettings(mContext, null));

        // Emptying the in-memory session list proves that the values checked below come from the
        // file and not from surviving objects.
        TESettingsInfo.getSettings().SETTINGS.clear();
        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));

        // Two sessions come back: the edited default one and the TN3270 one that was added.
        assertEquals(2, TESettingsInfo.getSessionCount());
        TESettings.SessionSetting loaded = TESettingsInfo.getSessionSetting(0);
        assertEquals("127.0.0.1", loaded.mHostIP);
        assertEquals(HostType.VT220, loaded.getHostType());
        assertEquals("down", loaded.mVT220ServerCmd.getItemServerCommand(0));
        assertEquals(2, loaded.mKeyboard.mType);
        assertEquals(999, TESettingsInfo.getKeyMapListByIndex(0).getItem(0).getPhysicalKeycode());
        assertEquals(HostType.TN3270, TESettingsInfo.getSessionSetting(1).getHostType());
        assertEquals("My TE", TESettingsInfo.getProgramName());
        assertEquals(2, TESettingsInfo.getScreenOrientation());
        assertEquals("127.0.0.1", TESettingsInfo.getLicenseServerIP());
        assertEquals(TEShortcutCmd.FullScreen, TESettingsInfo.getShortcutList().get(1).Command);
        // After the reload the shortcut list has four entries, including the one set above.
        assertEquals(4, TESettingsInfo.getShortcutList().size());
        assertEquals(1, TESettingsInfo.getFileList().size());
    }

    @Test
    public void engineViewsFollowTheSessionAndItsHostType() {
        // Only session 0 exists here, and its host type is still the default, which the views
        // below report as VT100.
        TESettings.SessionSetting vt = TESettingsInfo.getSessionSetting(0);
        vt.mHostIP = "127.0.0.1";
        vt.mLineBuffer = 1;
        vt.mAnswerBack = "TE01";
        vt.mSendToHost = "hello\\r\\n";
        // mCharSet 1 selects UTF-8, as the connection attribute shows below.
        vt.mCharSet = 1;

        // The engine view of session 0 carries the address, the default port 23, the host type,
        // the charset and the line-buffer flag derived from mLineBuffer 1.
        ConnAttr conn = TESettingsInfo.getConnectionAttr(0);
        assertEquals("127.0.0.1", conn.mAddress);
        assertEquals(23, conn.mPort);
        assertEquals(HostType.VT100, conn.mHostType);
        assertEquals(StandardCharsets.UTF_8, conn.mSessionCharSet);
        assertTrue(conn.UnderVT.mLineBuffer);
        // assertSame shows that the reader parameters are shared with the session rather than
        // copied, so later edits to g_ReaderParam reach the engine.
        assertSame(vt.g_ReaderParam, conn.mExtraParam);
        LoginAttr login = TESettingsInfo.getLoginAttr(0);
        assertEquals("login:", login.LoginNamePrompt);
        assertEquals("password:", login.LoginPwdPrompt);
        assertEquals(AutoTrackType.Visible, TESettingsInfo.getScreenAttributes(0).CursorTrackType);
        // For VT100 the server command list is the session's own VT100/102 list object.
        assertSame(vt.mVT100_102ServerCmd, TESettingsInfo.getServerCommandListByIndex(0));
        assertEquals("TE01", TESettingsInfo.getAnswerBackStringByIndex(0));
        // The setting holds literal backslash-r and backslash-n text. The view turns these into CR
        // LF bytes.
        assertArrayEquals("hello\r\n".getBytes(StandardCharsets.UTF_8), TESettingsInfo.getVTHostSendToHostByIndex(0));
        assertTrue(TESettingsInfo.isVolumeUpEscEnabled(0));
        assertSame(vt.mVT100_102KeyConfig, TESettingsInfo.getKeyMapListByIndex(0));
        assertEquals(0x1D, keyFor(vt.mVT100_102KeyConfig, 66));
        // The feedback sound is read after this edit, so the view reflects the current index, and
        // index 10 counts as user-defined.
        vt.g_ReaderParam.mGoodFeedBackSoundIndex = 10;
        assertTrue(TESettingsInfo.getHostGoodFeedbackSoundByIndex(0).isUserDefined());
        assertFalse(TESettingsInfo.getHostErrorFeedbackSoundByIndex(0).isMute());

        vt.mSendToHost = "";
        // An empty send-on-connect string yields null, not an empty array.
        assertNull(TESettingsInfo.getVTHostSendToHostByIndex(0));
        // ANSI sessions use the VT220 server command list.
        vt.setHostType(HostType.ANSI);
        assertSame(vt.mVT220ServerCmd, TESettingsInfo.getServerCommandListByIndex(0));
        vt.setHostType(HostType.TN5250);
        // Setting Unknown after TN5250 leaves the host type at TN5250, as the next assertion
        // shows.
        vt.setHostType(HostType.Unknown);
        assertEquals(HostType.TN5250, TESettingsInfo.getConnectionAttr(0).mHostType);
        // For TN5250 the view uses the EBCDIC code page IBM037 instead of the UTF-8 choice stored
        // in the session.
        assertEquals("IBM037", TESettingsInfo.getConnectionAttr(0).mSessionCharSet.name());
        // TN5250 has no VT server command list.
        assertNull(TESettingsInfo.getServerCommandListByIndex(0));
        // With a single session, index 1 is out of range: the connection view is null and the
        // answerback string is empty.
        assertNull(TESettingsInfo.getConnectionAttr(1));
        assertEquals("", TESettingsInfo.getAnswerBackStringByIndex(1));
    }

    /**
     * Searches a key map in order for the first item with the given physical code and returns its
     * server code, or -1 when none matches.
     */
    private static int keyFor(com.te.UI.keymap.KeyMapList list, int nPhysical) {
        for (int i = 0; i < list.listSize(); i++)
            if (list.getItem(i).getPhysicalKeycode() == nPhysical)
                return list.getItem(i).getServerKeycode();
        return -1;
    }

    @Test
    public void aFileWithoutSessionsGivesTheDefaultSession() throws Exception {
        // A file holding an empty session list, written before MainActivity starts.
        Files.write(TESettingsInfo.getTESettingsFile(mContext).toPath(), "{\"SETTINGS\":[]}".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the activity leaves one default session instead of none.
        assertEquals(1, TESettingsInfo.getSessionCount());
    }

    @Test
    public void settingsImportedByDeviceManagementAreLoadedByTheRunningMainScreen() {
        TESettings pushed = new TESettings();
        TESettings.SessionSetting session = new TESettings.SessionSetting();
        session.mSessionName = "Pushed";
        session.mHostIP = "127.0.0.1";
        pushed.SETTINGS.add(session);
        // The import carries the Gson JSON of a TESettings object as bytes, with its length in a
        // second extra.
        byte[] data = new Gson().toJson(pushed).getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent("sw.programme.adcclient.TerminalEmulation")
                .putExtra("TE_SETTINGS", data).putExtra("TE_SETTINGS_LENGTH", data.length);

        // The main screen is set up and then paused, so the import runs while it is in the
        // background.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        Robolectric.buildActivity(SettingImportActivity.class, intent).create();
        // The import has not reached the in-memory session yet, so session 0's name is still the
        // default empty string.
        assertEquals("", TESettingsInfo.getSessionSetting(0).mSessionName);

        // Back in front, the main screen shows the pushed session, and a later save keeps it.
        main.resume();
        // On resume the subtitle shows the pushed session, numbered from 1.
        assertEquals("1. Pushed", main.get().getSupportActionBar().getSubtitle().toString());
        TESettingsInfo.setProgramName("Later");
        // A save after an unrelated change must not write the old in-memory sessions over the
        // imported ones; the reload below proves the pushed name and host survived.
        assertTrue(TESettingsInfo.saveSessionSettings(mContext, null));
        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));
        assertEquals("Pushed", TESettingsInfo.getSessionSetting(0).mSessionName);
        assertEquals("127.0.0.1", TESettingsInfo.getSessionSetting(0).mHostIP);
    }

    @Test
    public void restrictionsAreAppliedAtStartToTheFirstSessionAndSaved() {
        // App restrictions as a device manager would push them. Nested bundles hold access
        // control, general settings and shortcuts, and an array of ten bundles holds session 1,
        // whose keys end in _1.
        Bundle restrictions = new Bundle();
        restrictions.putString("restriction_version", "1");
        Bundle access = new Bundle();
        access.putBoolean("access_control_enabled", true);
        access.putString("access_control_password", "1234");
        access.putBoolean("protect_item_set_orientation", true);
        restrictions.putBundle("access_control_bundle", access);
        Bundle general = new Bundle();
        general.putString("program_name", "Managed TE");
        restrictions.putBundle("general_settings_bundle", general);
        Bundle shortcut = new Bundle();
        shortcut.putString("shortcut_key_p1", "1");
        restrictions.putBundle("shortcut_bundle", shortcut);
        Bundle[] session = new Bundle[10];
        for (int i = 0; i < session.length; i++)
            session[i] = new Bundle();
        // Each key sits in its own bundle of the session array: the enabled flag in the first, the
        // host fields in the second, and the SSH bundle in the eighth.
        session[0].putBoolean("session_enabled_1", true);
        session[1].putString("host_type_1", "vt220");
        session[1].putString("host_ip_1", "127.0.0.1");
        session[1].putInt("host_port_1", 2323);
        Bundle sshEnabled = new Bundle();
        sshEnabled.putBoolean("ssh_log_1", true);
        session[7].putBundle("ssh_enabled_bundle_1", sshEnabled);
        restrictions.putParcelableArray("session_bundle_1", session);

        // Robolectric's RestrictionsManager shadow hands these restrictions to the app.
        shadowOf((RestrictionsManager) mContext.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(restrictions);
        // Starting MainActivity applies the restrictions. The successful load that follows shows
        // they were also written to the settings file.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));

        assertEquals("Managed TE", TESettingsInfo.getProgramName());
        assertTrue(TESettingsInfo.getScreenOritProtect());
        assertEquals("1234", TESettingsInfo.getProtectSetting().Password);
        // shortcut_key_p1 set to "1" becomes the SwitchKeyboard command at index 0.
        assertEquals(TEShortcutCmd.SwitchKeyboard, TESettingsInfo.getShortcutList().get(0).Command);
        ConnAttr conn = TESettingsInfo.getConnectionAttr(0);
        assertEquals(HostType.VT220, conn.mHostType);
        assertEquals("127.0.0.1", conn.mAddress);
        assertEquals(2323, conn.mPort);
        // ssh_log_1 inside the SSH bundle sets the session's SSH log flag.
        assertTrue(TESettingsInfo.getSessionSetting(0).mSSH_IsSaveLog);
        assertTrue(TESettingsInfo.getCommon().mUpdatedByRestrictions);

        // An empty bundle changes nothing, and applyRestrictions reports false.
        assertFalse(TESettingsInfo.applyRestrictions(mContext, new Bundle()));
    }

    @Test
    public void accessControlPasswordIsEncryptedOnlyInTransformMode() {
        TESettings.TEAccessCtrl ctrl = new TESettings.TEAccessCtrl();
        ctrl.Password = "secret";
        ctrl.ScreenOrientation = true;
        // Outside transform mode the password is stored exactly as given.
        TESettingsInfo.setProtectSetting(ctrl);
        assertEquals("secret", TESettingsInfo.getProtectSetting().Password);
        assertFalse(TESettingsInfo.getScreenOritProtect());

        // With mIsTransform set, the same call stores the password encrypted, and DecryptAES turns
        // the stored form back into the plain text.
        TESettingsInfo.getCommon().mIsTransform = true;
        TESettingsInfo.setProtectSetting(ctrl);
        String stored = TESettingsInfo.getProtectSetting().Password;
        assertNotEquals("secret", stored);
        assertEquals("secret", TESettingsInfo.DecryptAES(stored));
    }
}
