/*
 * Checks that a progress dialog asked for twice is still showing, and that one call with false
 * hides it.
 */
package com.te.UI.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sw.programme.te.R;

@RunWith(RobolectricTestRunner.class)
public class ProgressDlgHelperTest {
    @Test
    public void progressShownAgainStaysShownUntilHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDlgHelper.showProgressDlg(activity, true, R.string.app_name);
        ProgressDlgHelper.showProgressDlg(activity, true, R.string.app_name);
        // The latest dialog is the one left after the second call; a single hide call is enough to
        // close it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ProgressDlgHelper.showProgressDlg(activity, false, R.string.app_name);
        assertFalse(dialog.isShowing());
    }
}
