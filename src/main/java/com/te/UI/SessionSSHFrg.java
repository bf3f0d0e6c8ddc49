/*
 * Preference screen for the SSH connection: on/off, logging, authentication type, user name,
 * password and private key file. syncPrefUIFromTESettings fills every widget from mSetting, and
 * commitPrefUIToTESettings writes back the one preference named by its key. The authentication
 * type switches which of the password field and the key file entry is enabled. Picking a key runs
 * a chain: a file dialog, then a passphrase prompt, then a check by SshKeyHelper. Only after the
 * check passes is the path stored and its folder remembered as the next dialog's start.
 */
package com.te.UI;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.te.StdActivityRef;
import com.te.UI.help.SshKeyHelper;

import java.io.File;

import sw.programme.help.FileHelper;
import sw.programme.help.conver.IntHelper;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionSSHFrg extends SessionSettingsFrgBase {
	
	private static final String TAG = "SessionSSHFrg";
	
    private TESwitchPreference mSwhSSH = null;
    private CheckBoxPreference mChkSSHLog = null;
    private ListPreference mLstAuthType = null;
    private EditTextPreference mEdtSSHName = null;
	private EditTextPreference mEdtSSHPwd = null;
	private Preference mSelectedKey = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {addPreferencesFromResource(R.xml.pref_ssh); } catch (Exception er) {
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_ssh) Error!!", er);
		}
		
		mSwhSSH = (TESwitchPreference)findPreference("key_ssh");
		mChkSSHLog = (CheckBoxPreference)findPreference("key_ssh_log");
		mLstAuthType = (ListPreference)findPreference("key_ssh_authentication_type");
		mEdtSSHName = (EditTextPreference)findPreference("key_ssh_name");
		mEdtSSHPwd = (EditTextPreference)findPreference("key_ssh_pwd");
		mSelectedKey = findPreference("key_ssh_key_file");
		// The click is reported as handled, so the preference does nothing further itself.
		mSelectedKey.setOnPreferenceClickListener(preference -> mSelectedKey_onPreferenceClick());
	}

	/**
	 * Chooses the private key file, starting in the folder of the last one, then asks for its
	 * passphrase.
	 */
	private boolean mSelectedKey_onPreferenceClick()
	{
		SimpleFileDialog.OnSimpleFileDialogListener onSimpleFileListener = new
				SimpleFileDialog.OnSimpleFileDialogListener()
		{
			public void onFilePath(String path)
			{
				// Only this callback leads on to the passphrase prompt; the other two do nothing.
				askKeyPassphrase(path);
			}

			public void onFileSel(String path)
			{
			}

			public void onFileSelNext(String path)
			{
			}
		};
		// No extension filter: OpenSSH key files often have none.
		SimpleFileDialog FileChooseDia = new SimpleFileDialog(this.getActivity(), getString(R.string.ssh_key_file), null,
				SimpleFileDialog.Type.FILE_CHOOSE, onSimpleFileListener);
		// The start folder is the one saved by onKeyChosen, or "" before any key has been chosen.
		FileChooseDia.chooseFile_or_Dir(StdActivityRef.getString(StdActivityRef.SSH_KEY_PATH, ""));
		return true;
	}

	private void askKeyPassphrase(final String path)
	{
		final EditText edtPass = new EditText(getActivity());
		// Password variation masks the typed passphrase.
		edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.ssh_key_passphrase)
				.setView(edtPass)
				.setPositiveButton(R.string.ok, (dialog, which) -> onKeyChosen(path, edtPass.getText().toString()))
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/**
	 * Keeps the key only when it opens with the passphrase. The passphrase is stored as the
	 * session password, which signs in no one while the key file is used.
	 */
	private void onKeyChosen(String path, String pass)
	{
		StringBuilder errMsg = new StringBuilder();
		if (!SshKeyHelper.checkSSHKey(getActivity(), path, pass, errMsg))
		{
			// The checker's own message is preferred, and the generic text is used only when it
			// wrote nothing.
			Toast.makeText(getActivity(), errMsg.length() > 0 ? errMsg.toString() : getString(R.string.ssh_key_failed), Toast.LENGTH_LONG).show();
			return;
		}
		// The path goes straight into mSetting here, not through commitPrefUIToTESettings, because
		// no preference holds it.
		mSetting.mSSH_KeyPath = path;
		mEdtSSHPwd.setText(pass);
		mSelectedKey.setSummary(FileHelper.getFileName(path));
		// Only the parent folder is kept, e.g. /sdcard/keys/id_rsa stores /sdcard/keys.
		StdActivityRef.putString(StdActivityRef.SSH_KEY_PATH, new File(path).getParent());
	}

	  
	@Override
	protected void syncPrefUIFromTESettings() {
	    mSwhSSH.setChecked(mSetting.mSSH_IsUsed);
		mChkSSHLog.setChecked(mSetting.mSSH_IsSaveLog);
		// mSSH_IsAuType true pairs with list value "1" (password enabled, key file disabled), and
		// false with "0".
		if(mSetting.mSSH_IsAuType == true)
		{
			mLstAuthType.setValue(StringHelper.toString(1));
			mEdtSSHPwd.setEnabled(true);
			mSelectedKey.setEnabled(false);
		}
		else
		{
			mLstAuthType.setValue(StringHelper.toString(0));
			mEdtSSHPwd.setEnabled(false);
			mSelectedKey.setEnabled(true);
		}
		mEdtSSHName.setText(mSetting.mSSH_Name);
		// With encryption on, the stored form is decrypted for display here and encrypted again on
		// commit.
		if(mSetting.mSSHPasswordEncrypt == true) {
			mEdtSSHPwd.setText(TESettingsInfo.DecryptAES(mSetting.mSSH_Password));
		}else
		{
			mEdtSSHPwd.setText(mSetting.mSSH_Password);
		}

		mSelectedKey.setSummary(FileHelper.getFileName(mSetting.mSSH_KeyPath));
	}

	@Override
	protected boolean commitPrefUIToTESettings(String key) {
		switch (key) {
            case "key_ssh":
				mSetting.mSSH_IsUsed = mSwhSSH.isChecked();
				break;
            case "key_ssh_log":
				mSetting.mSSH_IsSaveLog = mChkSSHLog.isChecked();
				break;
            case "key_ssh_authentication_type":
				// Only a parsed 0 selects the key file; any other value counts as password
				// authentication.
				if(IntHelper.toInt(mLstAuthType.getValue()) == 0)
				{
					mSetting.mSSH_IsAuType = false;
					mEdtSSHPwd.setEnabled(false);
					mSelectedKey.setEnabled(true);
				} else {
					mSetting.mSSH_IsAuType = true;
					mEdtSSHPwd.setEnabled(true);
					mSelectedKey.setEnabled(false);
				}
				// The user name is re-read here as well as under its own key.
				mSetting.mSSH_Name = mEdtSSHName.getText();
				break;
			case "key_ssh_name":
				mSetting.mSSH_Name = mEdtSSHName.getText();
				break;
            case "key_ssh_pwd":

				// Mirrors the decrypt step in syncPrefUIFromTESettings, so mSSH_Password keeps one
				// stored form per encryption setting.
				if(mSetting.mSSHPasswordEncrypt == true) {
					mSetting.mSSH_Password = TESettingsInfo.EncryptAES(mEdtSSHPwd.getText());
				}else
				{
					mSetting.mSSH_Password = mEdtSSHPwd.getText();
				}
				break;

			default:	
				// Unknown keys are ignored, and the method still returns true.
				return true;
		}
		
		return true;			
	}
	
}
