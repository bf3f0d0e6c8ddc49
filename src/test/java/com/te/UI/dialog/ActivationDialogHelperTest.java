/*
 * Checks that the activation key dialog, opened from the options screen of a MainScreenHost built
 * for "RS35", takes its key from the barcode reader and turns the reader off when cancelled. Each
 * test clicks the main menu's register item, builds OptionActivity from the intent that click
 * records, and clicks the register_key preference of the RegisterFrg fragment to open the dialog.
 */
package com.te.UI.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import com.cipherlab.barcode.ReaderManager;
import com.te.StdActivityRef;
import com.te.UI.MainScreenHost;
import com.te.UI.OptionActivity;
import com.te.UI.RegisterFrg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sw.programme.te.R;

@RunWith(RobolectricTestRunner.class)
public class ActivationDialogHelperTest {
    /** Opens the options from the main screen's menu and the activation dialog from there. */
    private static Activity openActivationDialog(MainScreenHost screen) {
        // The menu click only records the intent, so OptionActivity is built from it by hand.
        shadowOf(screen.activity).clickMenuItem(R.id.action_register);
        Activity options = Robolectric.buildActivity(OptionActivity.class,
                shadowOf(screen.activity).getNextStartedActivity()).setup().get();
        PreferenceFragment register = (PreferenceFragment) options.getFragmentManager().findFragmentByTag(RegisterFrg.class.getName());
        Preference key = register.findPreference("register_key");
        key.getOnPreferenceClickListener().onPreferenceClick(key);
        MainScreenHost.idle();
        return options;
    }

    @Test
    public void scannedKeyFillsTheActivationDialog() throws Exception {
        try (MainScreenHost screen = new MainScreenHost("RS35")) {
            Activity options = openActivationDialog(screen);
            // The reader accepts the scan while the dialog is open. The leading space and the
            // trailing tab and newline are trimmed, leaving only the key in the field.
            assertTrue(ReaderManager.InitInstance(options).triggerScan(" ABCDE-12345\t\n"));
            MainScreenHost.idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("ABCDE-12345", ((EditText) dialog.findViewById(R.id.ed_key)).getText().toString());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MainScreenHost.idle();
            // Confirming a key the app rejects shows a toast and leaves the app not activated.
            assertEquals(options.getString(R.string.the_activation_key_is_not_valid), ShadowToast.getTextOfLatestToast());
            assertFalse(StdActivityRef.isActivated());
        }
    }

    @Test
    public void cancelledActivationDialogTurnsTheReaderOff() throws Exception {
        try (MainScreenHost screen = new MainScreenHost("RS35")) {
            Activity options = openActivationDialog(screen);
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            MainScreenHost.idle();
            // After the dialog is cancelled, the reader refuses the scan.
            assertFalse(ReaderManager.InitInstance(options).triggerScan("ABCDE-12345"));
        }
    }
}
