package com.te.UI;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import terminals.setting.TESettings;

/**
 * Base of the session preference pages. A page loads its XML in onCreate after super.onCreate;
 * on resume the base shows the session (syncPrefUIFromTESettings) and from then on hands each
 * stored change to commitPrefUIToTESettings with the preference key, until the page pauses.
 */
public abstract class SessionSettingsFrgBase extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener
{
	protected TESettings.SessionSetting mSetting = null;

	public void setSessionSetting(TESettings.SessionSetting setting)
	{
		mSetting = setting;
	}

	/**
	 * Shows the values of mSetting in the preferences.
	 */
	protected abstract void syncPrefUIFromTESettings();

	/**
	 * Writes the preference of this key, already stored, to mSetting.
	 */
	protected abstract boolean commitPrefUIToTESettings(String key);

	/**
	 * A list shows its chosen entry; groups are walked through.
	 */
	protected void updatePrefSummary(Preference p)
	{
		if (p instanceof PreferenceGroup)
		{
			PreferenceGroup group = (PreferenceGroup) p;
			for (int i = 0; i < group.getPreferenceCount(); i++)
				updatePrefSummary(group.getPreference(i));
		}
		else if (p instanceof ListPreference)
		{
			p.setSummary(((ListPreference) p).getEntry());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		PreferenceScreen screen = getPreferenceScreen();
		if (screen == null)
			return;
		// The sync writes the preferences, so the listener is registered after it.
		syncPrefUIFromTESettings();
		updatePrefSummary(screen);
		screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause()
	{
		PreferenceScreen screen = getPreferenceScreen();
		if (screen != null)
			screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		if (key == null)
			return;
		if (commitPrefUIToTESettings(key))
		{
			Preference p = findPreference(key);
			if (p != null)
				updatePrefSummary(p);
		}
	}
}
