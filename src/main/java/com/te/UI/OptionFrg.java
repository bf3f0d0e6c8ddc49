/*
 * Builds the options preference screen and routes each of its five entries to an action: renaming
 * the program, access control, shortcut settings, key testing and issue reporting. Every click
 * listener hands its preference's context to a private handler and returns true to mark the click
 * handled. Renaming and access control run dialogs that read and write the shared TESettingsInfo
 * settings, while the other three start their own activities.
 */
package com.te.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.te.UI.dialog.AccessCtrlDialogHelper;
import com.te.UI.dialog.CheckAccessCtrlDialogHelper;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class OptionFrg extends PreferenceFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            addPreferencesFromResource(R.xml.pref_option);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Each findPreference result is cast and used at once, so these keys must exist in the
        // pref_option resource loaded above.
        PreferenceScreen prefName = (PreferenceScreen)findPreference("option_name");
        prefName.setOnPreferenceClickListener(
            preference ->
            {
                OptionFrg.this.onChangeName(preference.getContext());
                return true;
            }
        );
        PreferenceScreen prefAccess = (PreferenceScreen)findPreference("option_access");
        prefAccess.setOnPreferenceClickListener(
            preference ->
            {
                OptionFrg.this.onAccessCtrl(preference.getContext());
                return true;
            }
        );
        PreferenceScreen prefHotkey = (PreferenceScreen) findPreference("option_shortcut");
        prefHotkey.setOnPreferenceClickListener(
            preference ->
            {
                OptionFrg.this.onShortCut(preference.getContext());
                return true;
            }
        );
        PreferenceScreen prefKeyTest = (PreferenceScreen) findPreference("option_test");
        prefKeyTest.setOnPreferenceClickListener(
            preference ->
            {
                OptionFrg.this.onKeyTest(preference.getContext());
                return true;
            }
        );
        PreferenceScreen prefReport = (PreferenceScreen) findPreference("option_issue");
        prefReport.setOnPreferenceClickListener(
            preference ->
            {
                OptionFrg.this.onReportIssue(preference.getContext());
                return true;
            }
        );
        // When the transform setting is on, the shortcut entry is taken off the screen after its
        // listener was attached, so its handler cannot be reached.
        if(TESettingsInfo.GetTransform())
        {
            getPreferenceScreen().removePreference(prefHotkey);
        }
    }
    //region ==================== Private Methods ====================
    private void onChangeName(final Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.edit_messagebox, null);
        final EditText edText = layout.findViewById(R.id.ed_result);
        // The edit box starts with the current program name; pressing OK stores whatever text it
        // holds, empty text included, while Cancel leaves the settings untouched.
        edText.setText(TESettingsInfo.getProgramName());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_name);
        builder.setMessage(R.string.title_message);
        builder.setView(layout);
        DialogInterface.OnClickListener listener = (dialog, which) ->
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                String name = edText.getText().toString() ;
                if(name != null)
                {
                    TESettingsInfo.setProgramName(name);
                    // Saving right after setting the name makes the change persist without waiting
                    // for the screen to close.
                    TESettingsInfo.saveSessionSettings(context, null);
                }
            }
        };
        builder.setPositiveButton(R.string.ok, listener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.create();
        builder.show();
    }

    /**
     * The shortcut, key test and issue report entries each just start their activity with no
     * extras.
     */
    private void onShortCut(final Context context)
    {
        startActivity(new Intent(context, SysShortcut.class));
    }

    private void onKeyTest(final Context context)
    {
        startActivity(new Intent(context, SessionKeyTest.class));
    }

    private void onReportIssue(final Context context)
    {
        startActivity(new Intent(context, SendActivity.class));
    }

    private void onAccessCtrl(final Context context)
    {
        // When access control is protected, the check dialog runs first and is handed the access
        // control dialog as a callback to run afterwards; when unprotected, the access control
        // dialog opens directly.
        if( TESettingsInfo.isAccessCtrlProtected() )
        {
            CheckAccessCtrlDialogHelper.doCheckAccessCtrlDialog(context,
                () -> AccessCtrlDialogHelper.doAccessCtrlDialog(context)
            );
        }
        else
        {
            AccessCtrlDialogHelper.doAccessCtrlDialog(context);
        }
    }
    //endregion
}
