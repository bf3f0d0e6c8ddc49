/*
 * Edits the SSH proxy settings of a session: proxy type, host address, port, user name and
 * password. onCreate inflates the preference screen and looks up the five preferences by key.
 * syncPrefUIFromTESettings copies values from the inherited mSetting object into those preferences
 * and attaches a port validator. commitPrefUIToTESettings writes one preference back, chosen by
 * key. When mSsh_ProxyPasswordEncrypt is set, the password is decrypted for display and encrypted
 * again on commit, so both directions follow the same flag.
 */
package com.te.UI;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import sw.programme.te.R;

import terminals.setting.TESettingsInfo;

public class SessionSSHProxyFrg extends SessionSettingsFrgBase{
    private static final String TAG = "SessionSSHProxyFrg";
    private ListPreference mLstProxyType = null;
    private MyIPPreference mPrefProxyHost = null;
    private EditTextPreference mPrefProxyPort = null;
    private EditTextPreference mEdtProxyUser = null;
    private EditTextPreference mEdtProxyPwd = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An inflation failure is only logged, not rethrown, so onCreate carries on to the lookups
        // below.
        try {
            addPreferencesFromResource(R.xml.pref_ssh_proxy);
        }catch (Exception e){
            Log.w(TAG, "addPreferencesFromResource(R.xml.pref_ssh_name_pwd) Error!!", e);
        }
        mLstProxyType = (ListPreference) findPreference("key_ssh_proxy_type");
        mPrefProxyHost = (MyIPPreference) findPreference("key_ssh_proxy_host");
        mPrefProxyPort = (EditTextPreference) findPreference("key_ssh_proxy_port");
        mEdtProxyUser = (EditTextPreference) findPreference("key_ssh_proxy_user");
        mEdtProxyPwd = (EditTextPreference) findPreference("key_ssh_proxy_pwd");
    }

    protected void updatePrefSummary(Preference p) {
        super.updatePrefSummary(p);
        // On top of the base summary handling, any EditTextPreference passed in shows its current
        // text as its summary.
        if(p instanceof EditTextPreference){
            EditTextPreference EditTextPref = (EditTextPreference) p;
            p.setSummary(EditTextPref.getText());
        }
    }
    protected void syncPrefUIFromTESettings(){
        mLstProxyType.setValue(mSetting.mSSH_ProxyType);
        mPrefProxyHost.setAddress(mSetting.mSSH_ProxyHostIp, true);
        mPrefProxyHost.setSummary(mSetting.mSSH_ProxyHostIp);
        mPrefProxyPort.setText(mSetting.mSSH_ProxyPort);
        mPrefProxyPort.setSummary(mSetting.mSSH_ProxyPort);
        // Limits the typed port to five characters, the length of the largest port, 65535; the
        // range check in the listener still catches values such as 70000.
        mPrefProxyPort.getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(5)
        });
        mPrefProxyPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the edit and keeps the old value. Empty input is
                // rejected silently, while numbers outside 0 to 65535 also show a toast. For
                // example, "8080" is accepted and becomes the summary, but "99999" gets past the
                // length filter and fails the range check.
                if(newValue instanceof String){
                    String newPort = newValue.toString();
                    if(newPort.length() == 0){
                        return false;
                    }
                    int portValue = Integer.parseInt(newPort);
                    if(portValue >= 0 && portValue <=65535){
                        preference.setSummary(newPort);
                        return true;
                    }else{
                        Toast.makeText(preference.getContext(), R.string.port_input_range,
                                Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        mEdtProxyUser.setText(mSetting.mSSH_ProxyUser);


        // When the flag is set, the stored password is AES ciphertext, so it is decrypted before
        // it goes into the editor.
        if(mSetting.mSsh_ProxyPasswordEncrypt) {
            mEdtProxyPwd.setText(TESettingsInfo.DecryptAES(mSetting.mSSH_ProxyPassword));
        }else{
            mEdtProxyPwd.setText(mSetting.mSSH_ProxyPassword);
        }
    }
    /**
     * Copies only the preference named by key into mSetting; any other key leaves mSetting
     * unchanged, and the result is true in every case.
     */
    protected boolean commitPrefUIToTESettings(String key){
        switch(key){
            case "key_ssh_proxy_type":
                mSetting.mSSH_ProxyType = mLstProxyType.getValue();
                break;
            case "key_ssh_proxy_host":
                mSetting.mSSH_ProxyHostIp = mPrefProxyHost.getAddress();
                // The host summary is set by hand here because the host preference is not an
                // EditTextPreference.
                mPrefProxyHost.setSummary(mSetting.mSSH_ProxyHostIp);
                break;
            case "key_ssh_proxy_port":
                EditText edtPort = mPrefProxyPort.getEditText();
                // Reads the port from the dialog's EditText; if that is null, the stored port is
                // left unchanged.
                if(edtPort != null) {
                    mSetting.mSSH_ProxyPort = edtPort.getText().toString();
                }
                break;
            case "key_ssh_proxy_user":
                mSetting.mSSH_ProxyUser = mEdtProxyUser.getText();
                break;
            case "key_ssh_proxy_pwd":
                // Encrypts under the same flag that sync uses to decrypt, so the stored form stays
                // consistent.
                if(mSetting.mSsh_ProxyPasswordEncrypt) {
                    mSetting.mSSH_ProxyPassword = TESettingsInfo.EncryptAES(mEdtProxyPwd.getText());
                }else{
                    mSetting.mSSH_ProxyPassword = mEdtProxyPwd.getText();
                }
                break;


        }
        return true;
    }
}
