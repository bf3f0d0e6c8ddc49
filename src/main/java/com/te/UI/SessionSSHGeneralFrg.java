/*
 * Preference screen for further SSH options: TCP no-delay, no pseudo terminal, no host shell, two
 * rekey checkboxes, and the idle and read timeouts. Values move between the widgets and mSetting
 * both ways. syncPrefUIFromTESettings pushes all seven values, and commitPrefUIToTESettings pulls
 * back only the one whose key it receives. The timeouts are ints in mSetting but strings in the
 * list preferences, so each direction converts them.
 */
package com.te.UI;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;

import sw.programme.help.conver.IntHelper;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

public class SessionSSHGeneralFrg extends SessionSettingsFrgBase {
	
	private static final String TAG = "SessionSSHGeneralFrg";


	 private CheckBoxPreference mChkSSHTcpNoDelay = null;
	 private CheckBoxPreference mChkSSHTcpNoPseudoKey = null;
	 private CheckBoxPreference mChkSSHTcpNoHostShellKey = null;
	 private CheckBoxPreference mChkSSHReKey60 = null;
	 private CheckBoxPreference mChkSSHReKey1G = null;
	private ListPreference mLstIdle = null;
	private ListPreference mLstRead = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failed load is only logged. The lookups below then depend on what was added.
		try {addPreferencesFromResource(R.xml.pref_ssh_general); } catch (Exception er) {
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_ssh_name_pwd) Error!!", er);
		}
		
		mChkSSHTcpNoDelay = (CheckBoxPreference)findPreference("key_ssh_use_tcp_delay");
        mChkSSHTcpNoPseudoKey = (CheckBoxPreference)findPreference("key_ssh_no_pseudo");
        mChkSSHTcpNoHostShellKey = (CheckBoxPreference)findPreference("key_ssh_no_host_shell");
        mChkSSHReKey60 = (CheckBoxPreference)findPreference("key_ssh_re_key_60");
        mChkSSHReKey1G = (CheckBoxPreference)findPreference("key_ssh_re_key_1g");
		mLstIdle = (ListPreference)findPreference("key_ssh_idle_timeout");
		mLstRead = (ListPreference)findPreference("key_ssh_read_timeout");



	}

	@Override
	protected void updatePrefSummary(Preference p) {
		super.updatePrefSummary(p);
		// Text preferences show their current text as summary, on top of the base summary.
		if ((p instanceof EditTextPreference)) {
			EditTextPreference editTextPreference = (EditTextPreference) p;
			p.setSummary(editTextPreference.getText());
		}
	}
	  
	@Override
	protected void syncPrefUIFromTESettings() 
	{
		
		mChkSSHTcpNoDelay.setChecked(mSetting.mSSH_IsTcpNoDelay);
        mChkSSHTcpNoPseudoKey.setChecked(mSetting.mSSH_IsNoPseudoTer);
        mChkSSHTcpNoHostShellKey.setChecked(mSetting.mSSH_IsNoHostShell);
        mChkSSHReKey60.setChecked(mSetting.mSSH_IsReKey60min);
        mChkSSHReKey1G.setChecked(mSetting.mSSH_IsReKey1G);
        // The int is turned into the string form the list compares against its entry values, e.g.
        // 30 becomes "30".
        mLstIdle.setValue(StringHelper.toString(mSetting.mIdleTimeout));

        mLstRead.setValue(StringHelper.toString(mSetting.mReadTimeout));

	}

	@Override
	protected boolean commitPrefUIToTESettings(String key) {
		switch (key) {
            case "key_ssh_use_tcp_delay":
				mSetting.mSSH_IsTcpNoDelay = mChkSSHTcpNoDelay.isChecked();
				break;
            case "key_ssh_no_pseudo":
				mSetting.mSSH_IsNoPseudoTer = mChkSSHTcpNoPseudoKey.isChecked();
				break;
            case "key_ssh_no_host_shell":
				mSetting.mSSH_IsNoHostShell = mChkSSHTcpNoHostShellKey.isChecked();
				break;
            case "key_ssh_re_key_60":
				mSetting.mSSH_IsReKey60min = mChkSSHReKey60.isChecked();
				break;
            case "key_ssh_re_key_1g":
				mSetting.mSSH_IsReKey1G = mChkSSHReKey1G.isChecked();
				break;
            case "key_ssh_idle_timeout":
				// Reverse of the sync step: the selected entry value, e.g. "30", is parsed back to
				// 30.
				mSetting.mIdleTimeout = IntHelper.toInt(mLstIdle.getValue());
				break;
            case "key_ssh_read_timeout":
				mSetting.mReadTimeout = IntHelper.toInt(mLstRead.getValue());
				break;

		}
		
		// Reached for every key, including ones no case matches, which leave mSetting untouched.
		return true;			
	}
	



}
