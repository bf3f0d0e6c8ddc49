/*
 * Preference screen for the SSH DNS server addresses and the TLS checkbox, bound to the base
 * class's mSetting. syncPrefUIFromTESettings copies all three values from mSetting into the
 * widgets. commitPrefUIToTESettings copies back only the one preference named by the key it is
 * given. The three lookups in onCreate must succeed before either method runs.
 */
package com.te.UI;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.util.Log;

import sw.programme.te.R;

public class SessionSSHDnsFrg extends SessionSettingsFrgBase {

	private static final String TAG = "SessionSSHDnsFrg";

	private MyIPPreference myPrfDNS1 = null;
	private MyIPPreference myPrfDNS2 = null;
	private CheckBoxPreference mChkTLS = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failed load is only logged, and the fragment carries on.
		try {addPreferencesFromResource(R.xml.pref_ssh_dns); } catch (Exception er) {
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_ssh_name_pwd) Error!!", er);
		}
		
		myPrfDNS1 = (MyIPPreference)findPreference("key_ssh_dns1");
        myPrfDNS2 = (MyIPPreference)findPreference("key_ssh_dns2");
        mChkTLS = (CheckBoxPreference)findPreference("key_ssh_tls");


	}

	@Override
	protected void updatePrefSummary(Preference p) {
		super.updatePrefSummary(p);
		// Text preferences get their current text as summary, replacing whatever the base class
		// set.
		if ((p instanceof EditTextPreference)) {
			EditTextPreference editTextPreference = (EditTextPreference) p;
			p.setSummary(editTextPreference.getText());
		}
	}
	  
	@Override
	protected void syncPrefUIFromTESettings() {
		myPrfDNS1.setAddress(mSetting.mSSH_DNS1, false);
		myPrfDNS2.setAddress(mSetting.mSSH_DNS2, false);
		mChkTLS.setChecked(mSetting.mSSH_TLS);
	}

	@Override
	protected boolean commitPrefUIToTESettings(String key) {
		switch (key) {	
		case "key_ssh_tls":	
			mSetting.mSSH_TLS = mChkTLS.isChecked();
			break;			
		case "key_ssh_dns1":	
			mSetting.mSSH_DNS1 = myPrfDNS1.getAddress();
			break;			
		case "key_ssh_dns2":	
			mSetting.mSSH_DNS2 = myPrfDNS2.getAddress();
			break;
		// Any other key changes nothing. The method returns true for every key.
		default:	
			return true;
		

			
		}
		
		return true;			
	}
	



}
