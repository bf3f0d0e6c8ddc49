/*
 * Drives SSH connections from the main activity to a local SshTestServer and checks the screens
 * that result: the login dialog that asks for a missing user and password, the toast shown when
 * the server refuses a password, and the key file chooser on the SSH settings page. Before each
 * test, setUp points session 0 at the server's loopback port with VT220 and SSH turned on, and
 * tearDown closes the server afterwards. The connection runs off the main thread. The tests
 * therefore poll with short sleeps and drain the main looper with idle() until the expected effect
 * appears or the retry limit runs out.
 */
package com.te.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.te.StdActivityRef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import sw.programme.te.R;

import terminals.setting.HostType;
import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;
import terminals.telnet.session.SshTestServer;

/** SSH on the screens: the login dialog, the disconnect message and the key file chooser. */
@RunWith(RobolectricTestRunner.class)
public class SSHSessionTest {
    private MainActivity mActivity;
    private TESettings.SessionSetting mSession;
    private SshTestServer mServer;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted so code that works with external files, such as the key
        // chooser, does not take its unmounted branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mServer = new SshTestServer();
        // The test edits the session object in place, and the app reads that same object: the user
        // typed in the login dialog shows up in mSession afterwards.
        mSession = TESettingsInfo.getSessionSetting(0);
        mSession.mHostIP = "127.0.0.1";
        // The port comes from the server, so the test does not depend on a fixed port being free.
        mSession.mHostPort = String.valueOf(mServer.getPort());
        mSession.setHostType(HostType.VT220);
        mSession.mSSH_IsUsed = true;
    }

    @After
    public void tearDown() throws Exception {
        mServer.close();
    }

    /**
     * Posted work such as dialog callbacks and toasts runs only when the main looper is drained,
     * so each step that triggers such work is followed by a call to this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void missingUserAndPasswordAreAskedForThenConnect() throws Exception {
        shadowOf(mActivity).clickMenuItem(R.id.action_connect);
        AlertDialog login = latestDialog();
        assertFalse(login.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) login.findViewById(R.id.ed_user)).setText("te");
        ((EditText) login.findViewById(R.id.ed_pwd)).setText("pw");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, for the connection thread to
        // record a login on the server.
        for (int i = 0; i < 500 && mServer.logins.isEmpty(); i++)
            Thread.sleep(10);
        assertTrue(mServer.logins.contains("te/password"));
        assertEquals("te", mSession.mSSH_Name);
    }

    @Test
    public void refusedPasswordIsShownWithItsCode() throws Exception {
        // Both credentials are preset, so the connect goes straight to authentication without the
        // test filling in a login dialog.
        mSession.mSSH_Name = "te";
        mSession.mSSH_Password = "wrong";
        shadowOf(mActivity).clickMenuItem(R.id.action_connect);
        // The expected text is built from the app's own format string with the code 2002, so the
        // comparison follows any change to the resource.
        String expected = mActivity.getString(R.string.disconnected_code, 2002);
        // Each pass sleeps and then idles, because the refusal is reported from the connection
        // thread and its toast appears only once the main looper runs the posted work.
        for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Picks keys/key.ppk in the chooser, which opens in the app's storage, and types the passphrase. */
    private static void chooseKey(SessionSSHFrg page, String passphrase) {
        Preference keyFile = page.findPreference("key_ssh_key_file");
        keyFile.getOnPreferenceClickListener().onPreferenceClick(keyFile);
        AlertDialog files = latestDialog();
        // The chooser's custom view holds the file list as its second child, at index 1.
        ListView list = (ListView) ((ViewGroup) shadowOf(files).getView()).getChildAt(1);
        // Clicking "keys/" first opens that folder, so "key.ppk" is in the adapter for the second
        // search; an entry that is not found is simply not clicked.
        for (String entry : new String[] { "keys/", "key.ppk" }) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (entry.equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        // Confirming the file opens the passphrase dialog, which becomes the latest dialog only
        // after the looper is idled.
        files.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog pass = latestDialog();
        ((EditText) shadowOf(pass).getView()).setText(passphrase);
        pass.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void keyFileIsChosenOnTheSshPage() throws Exception {
        // The key is copied into the app's external files folder, where the chooser opens.
        File keys = new File(mActivity.getExternalFilesDir(null), "keys");
        keys.mkdirs();
        File key = new File(keys, "key.ppk");
        try (InputStream in = SshTestServer.class.getResourceAsStream("key.ppk")) {
            Files.copy(in, key.toPath());
        }
        // The settings activity edits the session at this index, which is the same session
        // mSession holds.
        TESettingsInfo.setSessionIndex(0);
        SessionSettings settings = Robolectric.buildActivity(SessionSettings.class).setup().get();
        SessionSettingsFrg top = (SessionSettingsFrg) settings.getFragmentManager().findFragmentByTag(SessionSettingsFrg.class.getName());
        Preference entry = top.findPreference("key_page_ssh");
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // Commits the fragment transaction started by the click, so the SSH page can be found by
        // its tag.
        settings.getFragmentManager().executePendingTransactions();
        SessionSSHFrg page = (SessionSSHFrg) settings.getFragmentManager().findFragmentByTag(SessionSSHFrg.class.getName());
        ((ListPreference) page.findPreference("key_ssh_authentication_type")).setValue("0");

        // The wrong passphrase comes first, so the second call shows that a rejected key left no
        // path behind and only the accepted one is stored.
        chooseKey(page, "bad");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", mSession.mSSH_KeyPath);

        chooseKey(page, "phrase");
        assertEquals(key.getPath(), mSession.mSSH_KeyPath);
        assertEquals("phrase", mSession.mSSH_Password);
        assertFalse(mSession.mSSH_IsAuType);
        assertEquals("key.ppk", page.findPreference("key_ssh_key_file").getSummary());
        // The folder of the chosen key is remembered under SSH_KEY_PATH, separately from the
        // session's full key path.
        assertEquals(keys.getPath(), StdActivityRef.getString(StdActivityRef.SSH_KEY_PATH, ""));
    }
}
