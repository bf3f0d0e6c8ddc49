/*
 * Exercises the options screen and the screens it starts, the issue-report sender and the
 * registration screen under Robolectric. setUp marks storage as mounted, fixes the device
 * ANDROID_ID, deletes the settings file and starts MainActivity once, so each test begins from
 * default settings. open() launches OptionActivity with an action string that selects the
 * PreferenceFragment to show, which is then found by its class name as the tag; click() fires a
 * preference's click listener directly and idles the looper. Results are checked by reloading the
 * settings file, reading toasts, or inspecting the intents that the screens start.
 */
package com.te.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.te.StdActivityRef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipFile;

import standin.licenseserver.LicenseServerStandIn;
import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

/**
 * The options screen and what it opens, and the registration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    private Context mContext;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mContext = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the device-bound activation check the same identity on every
        // run.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Deleting the file before MainActivity starts means no test sees settings saved by
        // another.
        TESettingsInfo.getTESettingsFile(mContext).delete();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends PreferenceFragment> T open(String action, Class<T> page) {
        Intent intent = new Intent(mContext, OptionActivity.class).setAction(action);
        Activity activity = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        // The fragment is looked up by the tag equal to its class name.
        return page.cast(activity.getFragmentManager().findFragmentByTag(page.getName()));
    }

    private static void click(PreferenceFragment frg, String key) {
        Preference entry = frg.findPreference(key);
        // Calls the listener itself rather than simulating a tap, so the preference must have a
        // listener set.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void programNameAndAccessControlAreSaved() {
        OptionFrg options = open("option", OptionFrg.class);
        // The name dialog's result field takes the new program name, and OK saves it.
        click(options, "option_name");
        ((EditText) latestDialog().findViewById(R.id.ed_result)).setText("Yard TE");
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        click(options, "option_access");
        AlertDialog access = latestDialog();
        // Turns the password on, typed the same in both fields.
        access.findViewById(R.id.set_password).performClick();
        ((EditText) access.findViewById(R.id.ed_pwd1)).setText("42");
        ((EditText) access.findViewById(R.id.ed_pwd2)).setText("42");
        // Ticks protection of the screen setting, which getScreenOritProtect then reports.
        access.findViewById(R.id.id_lay_item_set_screen).performClick();
        press(access, AlertDialog.BUTTON_POSITIVE);
        assertTrue(TESettingsInfo.getScreenOritProtect());

        // Protected now: the password is asked first, then Reset clears the protection.
        click(options, "option_access");
        // Now that access is protected, the first dialog is the password check.
        AlertDialog check = latestDialog();
        ((EditText) check.findViewById(R.id.ed_result)).setText("42");
        press(check, AlertDialog.BUTTON_POSITIVE);
        // A correct password opens the access dialog as a new dialog.
        AlertDialog again = latestDialog();
        assertNotSame(check, again);
        // The same dialog takes both presses, Reset first and then confirm.
        press(again, AlertDialog.BUTTON_NEUTRAL);
        press(again, AlertDialog.BUTTON_POSITIVE);

        // Reloads from the file to confirm that both the name and the cleared protection were
        // written.
        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));
        assertEquals("Yard TE", TESettingsInfo.getProgramName());
        assertFalse(TESettingsInfo.isAccessCtrlProtected());
    }

    @Test
    public void shortcutKeysAndKeyTestScreens() {
        OptionFrg options = open("option", OptionFrg.class);
        click(options, "option_shortcut");
        // The shortcut entry starts SysShortcut; its intent is reused to build that activity.
        Intent shortcutIntent = shadowOf(options.getActivity()).getNextStartedActivity();
        SysShortcut shortcut = Robolectric.buildActivity(SysShortcut.class, shortcutIntent).setup().get();
        SysShortcutFrg keys = (SysShortcutFrg) shortcut.getFragmentManager().findFragmentByTag(SysShortcutFrg.class.getName());
        ((ListPreference) keys.findPreference("key_shortcut_volume_up")).setValue("2");
        assertTrue(TESettingsInfo.loadSessionSettings(mContext, null));
        assertEquals(2, TESettingsInfo.getShortcutList().get(2).Command.getValue());

        click(options, "option_test");
        Intent testIntent = shadowOf(options.getActivity()).getNextStartedActivity();
        SessionKeyTest keyTest = Robolectric.buildActivity(SessionKeyTest.class, testIntent).setup().get();
        // Ctrl+Enter: key code 66 is shown in decimal and as four hex digits, 0x0042, with the
        // Ctrl indicator shown and Shift hidden.
        keyTest.onKeyDown(KeyEvent.KEYCODE_ENTER,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        assertEquals("66 (0x0042)", ((TextView) keyTest.findViewById(R.id.edt_key_code)).getText().toString());
        assertEquals(View.VISIBLE, keyTest.findViewById(R.id.image_ctrl).getVisibility());
        assertEquals(View.INVISIBLE, keyTest.findViewById(R.id.image_shift).getVisibility());
    }

    @Test
    public void reportIssueMailsTheZippedSettingsAndLogs() throws IOException {
        SendActivity empty = Robolectric.buildActivity(SendActivity.class).setup().get();
        // With nothing to send yet, the button starts disabled.
        assertFalse(empty.findViewById(R.id.btn_send).isEnabled());

        // Saves the settings and writes one log for session 0, so the report has both to zip.
        TESettingsInfo.saveSessionSettings(mContext, null);
        try (FileWriter log = new FileWriter(new File(CipherUtility.getTESettingsPath(mContext), CipherUtility.getLogFileName(0)))) {
            log.write("session log");
        }
        SendActivity send = Robolectric.buildActivity(SendActivity.class).setup().get();
        // The log count shows the single log written above.
        assertEquals("1", ((TextView) send.findViewById(R.id.edt_log_count)).getText().toString());
        ((EditText) send.findViewById(R.id.edt_email)).setText("me@example.com");
        Button button = send.findViewById(R.id.btn_send);
        assertTrue(button.isEnabled());
        button.performClick();

        // The mail is wrapped in a chooser started from the application; the SEND intent is its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients are the fixed report address followed by the one typed on the screen.
        assertArrayEquals(new String[] { "reports@example.com", "me@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is shared through the app's content provider authority, and its last path
        // segment names the file in the settings folder.
        assertEquals("sw.programme.te.provider", zip.getAuthority());
        try (ZipFile zipFile = new ZipFile(new File(CipherUtility.getTESettingsPath(mContext), zip.getLastPathSegment()))) {
            // Two entries, one of them the session 0 log.
            assertEquals(2, zipFile.size());
            assertTrue(zipFile.getEntry(CipherUtility.getLogFileName(0)) != null);
        }
    }

    @Test
    public void activationKeyNotValidForTheDeviceIsRefused() {
        RegisterFrg register = open("register", RegisterFrg.class);
        click(register, "register_key");
        ((EditText) latestDialog().findViewById(R.id.ed_key)).setText("ABCDE-12345-FGHIJ");
        // A key that does not match this device is refused with a toast and leaves the app not
        // activated.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(mContext.getString(R.string.the_activation_key_is_not_valid), ShadowToast.getTextOfLatestToast());
        assertFalse(StdActivityRef.isActivated());
    }

    /** Waits for the server's refusal on the screen; other tests' connections may toast too. */
    private static void waitForRefusal(LicenseServerStandIn server, int requests) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so contains() needs no null check; the
        // loop runs up to 500 rounds of 20 ms, about 10 seconds.
        for (int i = 0; i < 500 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("403"); i++) {
            Thread.sleep(20);
            idle();
        }
        // The request count shows that each attempt reached the server rather than failing before
        // sending.
        assertEquals(requests, server.getRequestCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("403"));
    }

    @Test
    public void localAndCloudLicenceServersRefuseAndTheScreenSaysSo() throws Exception {
        try (LicenseServerStandIn server = new LicenseServerStandIn(0)) {
            // The cloud address and port point at the same local server, so both registration
            // types reach it.
            StdActivityRef.putString("CLOUD_SERVER_IP", "127.0.0.1");
            StdActivityRef.putString("CLOUD_SERVER_PORT", Integer.toString(server.getPort()));
            TESettingsInfo.setLicenseCustomerID("C-1");
            RegisterFrg register = open("register", RegisterFrg.class);
            ListPreference type = (ListPreference) register.findPreference("register_select");

            // Type 1 uses the IP and port entered on this screen; the change listener is called as
            // a user's choice would call it.
            type.getOnPreferenceChangeListener().onPreferenceChange(type, "1");
            ((MyIPPreference) register.findPreference("register_ip")).setAddress("127.0.0.1", true);
            ((EditTextPreference) register.findPreference("register_port")).setText(Integer.toString(server.getPort()));
            // Old toasts are cleared so only this attempt's refusal is seen.
            ShadowToast.reset();
            assertTrue(shadowOf(register.getActivity()).clickMenuItem(R.id.action_active));
            waitForRefusal(server, 1);

            // Type 2 goes to the cloud address stored above, raising the request count to 2.
            type.getOnPreferenceChangeListener().onPreferenceChange(type, "2");
            ShadowToast.reset();
            assertTrue(shadowOf(register.getActivity()).clickMenuItem(R.id.action_active));
            waitForRefusal(server, 2);
            assertFalse(StdActivityRef.isActivated());
        }
    }
}
