/*
 * Edits the basic fields of one session and opens its sub-pages. onCreate loads the preference
 * XML, keeps the four preferences and sets one click listener per sub-page entry. The base class
 * then drives the data. On resume it calls syncPrefUIFromTESettings to copy mSetting into the
 * preferences. After that, each stored change reaches commitPrefUIToTESettings with its key, which
 * copies that one value back. Each sub-page is given this page's mSetting object, so edits made on
 * any page act on the same session.
 */
package com.te.UI;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import sw.programme.te.R;

import terminals.setting.HostType;

/**
 * Top page of the session editor: the session name, host type, host address and port, and the
 * entries that open the sub-pages on the same session.
 */
public class SessionSettingsFrg extends SessionSettingsFrgBase
{
	private static final String TAG = "SessionSettingsFrg";

	private EditTextPreference mEdtName = null;
	private ListPreference mLstHostType = null;
	private EditTextPreference mEdtHostIP = null;
	private EditTextPreference mEdtHostPort = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			addPreferencesFromResource(R.xml.pref_session_settings);
		}
		catch (Exception e)
		{
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_session_settings) error!!", e);
			// Without the XML the page stops here, so the four preferences stay null and no entry
			// gets a click listener.
			return;
		}

		mEdtName = (EditTextPreference) findPreference("key_session_name");
		mLstHostType = (ListPreference) findPreference("key_host_type");
		mEdtHostIP = (EditTextPreference) findPreference("key_host_ip");
		mEdtHostPort = (EditTextPreference) findPreference("key_host_port");
		// This listener runs before the value is stored, so returning false keeps the old port,
		// and commitPrefUIToTESettings never receives an invalid one.
		mEdtHostPort.setOnPreferenceChangeListener((preference, newValue) ->
		{
			if (isValidPort(newValue.toString()))
				return true;
			Toast.makeText(preference.getContext(), R.string.port_input_range, Toast.LENGTH_LONG).show();
			return false;
		});

		setPageClick("key_page_screen", SessionScreenSettingsFrg.class);
		setPageClick("key_page_ssh", SessionSSHFrg.class);
		setPageClick("key_page_ssh_general", SessionSSHGeneralFrg.class);
		setPageClick("key_page_ssh_proxy", SessionSSHProxyFrg.class);
		setPageClick("key_page_ssh_dns", SessionSSHDnsFrg.class);
		setPageClick("key_page_tn_alarm", SessionTNAlarmFrg.class);
		setPageClick("key_page_key_map", SessionKeyMapEditingFrg.class);
	}

	/**
	 * A click on the entry shows the page, on this session, in place of this one; Back returns.
	 */
	private void setPageClick(String key, final Class<? extends Fragment> pageClass)
	{
		findPreference(key).setOnPreferenceClickListener(preference ->
		{
			Fragment page;
			try
			{
				page = pageClass.newInstance();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Cannot open " + pageClass.getName(), e);
				return false;
			}
			// SessionSettingsFrgBase pages and the key map page take the session through their own
			// setters; any other page opens without one.
			if (page instanceof SessionSettingsFrgBase)
				((SessionSettingsFrgBase) page).setSessionSetting(mSetting);
			else if (page instanceof SessionKeyMapEditingFrg)
				((SessionKeyMapEditingFrg) page).setSessionSetting(mSetting);
			// The back stack entry lets Back, and the toolbar's up button through onBackPressed,
			// return to this page. The class-name tag is the same one getFragment looks up.
			getFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, page, pageClass.getName())
					.addToBackStack(null)
					.commit();
			return true;
		});
	}

	static boolean isValidPort(String port)
	{
		// Five digits at most keeps parseInt from overflowing, since the largest value is 99999.
		// So "80" and "0" pass, while "65536", "" and "-1" fail.
		if (!port.matches("\\d{1,5}"))
			return false;
		return Integer.parseInt(port) <= 65535;
	}

	@Override
	protected void updatePrefSummary(Preference p)
	{
		// The base recurses through groups by calling this override, so a text field inside a
		// group also shows its text, and a list shows its entry.
		super.updatePrefSummary(p);
		if (p instanceof EditTextPreference)
			p.setSummary(((EditTextPreference) p).getText());
	}

	@Override
	protected void syncPrefUIFromTESettings()
	{
		// This runs before the change listener is registered, so these setText calls are not sent
		// back to commitPrefUIToTESettings.
		mEdtName.setText(mSetting.mSessionName);
		mLstHostType.setValue(mSetting.getHostType().getName());
		mEdtHostIP.setText(mSetting.mHostIP);
		mEdtHostPort.setText(mSetting.getHostPort());
	}

	@Override
	protected boolean commitPrefUIToTESettings(String key)
	{
		switch (key)
		{
			case "key_session_name":
				mSetting.mSessionName = mEdtName.getText();
				break;
			case "key_host_type":
				mSetting.setHostType(HostType.fromValue(mLstHostType.getValue()));
				break;
			case "key_host_ip":
				mSetting.mHostIP = mEdtHostIP.getText();
				break;
			case "key_host_port":
				mSetting.setHostPort(mEdtHostPort.getText());
				break;
		}
		// Every key returns true, including ones not listed, so the summary of any changed
		// preference is refreshed.
		return true;
	}
}
