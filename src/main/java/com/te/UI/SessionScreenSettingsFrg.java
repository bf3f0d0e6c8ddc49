/*
 * Shows the screen options of a session (status display, panning, soft keyboard, button
 * transparency, cursor, auto tracking with a locked cursor location, font, line spacing, colors
 * and full screen) as Android preferences, and moves values between them and the shared mSetting
 * object. onCreate loads the preference XML, looks up each preference by key, and attaches
 * listeners to the auto-track switch and the locked-location entry. syncPrefUIFromTESettings
 * copies mSetting into the widgets. commitPrefUIToTESettings writes back only the field that
 * belongs to the changed key. The locked-location entry is enabled only while tracking is on and
 * the track type is LockedLocation, and onResume enables the color options only when activated.
 */
package com.te.UI;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.te.StdActivityRef;
import com.te.UI.dialog.MessageBoxHelper;

import sw.programme.help.conver.IntHelper;
import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

import terminals.setting.TESettingResourcesInfo;

public class SessionScreenSettingsFrg extends SessionSettingsFrgBase
{
	private static final String TAG = "Session Screen";
	
	private CheckBoxPreference mChkShowSessionStatus = null;
	private CheckBoxPreference mChkScreenPanning = null;
	private CheckBoxPreference mChkAutoPopSIPOnConn = null;
	private ListPreference mLstKbdType = null;
	private ListPreference mLstKbdTransparency = null;
	private CheckBoxPreference mChkKbdHaptic = null;
	private CheckBoxPreference mChkKbdPopup = null;
	private ListPreference mLstBtnTransparency = null;
	private ListPreference mLstCursorType = null;
	
	private TESwitchPreference mSwhAutoTracking = null;// key_screen_auto_scroll
	private Preference mPrefLockedLoc = null;// key_screen_track_lock

	private ListPreference mLstFont = null;
	private ListPreference mLstFontSize = null;
	private ListPreference mListLineSpacing = null;
	private Preference mPrefColorSettings = null;
	private CheckBoxPreference mChkOverrideServerColor = null;

	private CheckBoxPreference mChkAutoFullScreenOnConn = null;
	private CheckBoxPreference mChkShowStatusBar = null;
	
	/**
	 * Builds the locked-location summary from the locked_loc_format resource. Both the sync and
	 * the dialog's OK handler use it, so the summary text looks the same in both places.
	 */
	private String getLockedLocString(int nRow, int nColumn)
	{
		return StringHelper.format(getString(R.string.locked_loc_format), nRow, nColumn);
	}
	
	/**
	 * Reads the switch's current checked state rather than mSetting, so callers must set the
	 * switch before calling this, as the sync does. Only the pair "switch checked" and "type
	 * LockedLocation" enables the entry; every other combination disables it.
	 */
	private void updateLockPrefUIDependOnAutoTrackUI(terminals.setting.AutoTrackType autoTrackType)
	{
		boolean enable = false;
		if (mSwhAutoTracking.isChecked())
		{
			if (autoTrackType == terminals.setting.AutoTrackType.LockedLocation)
			{
				enable = true;
			}
			else
			{
				enable = false;
			}
		}
		else
		{
			enable = false;
		}
		
		mPrefLockedLoc.setEnabled(enable);
	}

	@Override
	protected void syncPrefUIFromTESettings()
	{
		try
		{
			mChkShowSessionStatus.setChecked(mSetting.mIsShowSessionStatus);
			mChkScreenPanning.setChecked(mSetting.mIsScreenPanning);

			// Exact float comparisons map the stored fraction to a list entry. For example, 0.7f
			// selects "70". Any value outside 1.0f to 0.5f in steps of 0.1f falls back to "40".
			if (mSetting.mButtonTranslucent == 1.0f)
				mLstBtnTransparency.setValue("100");
			else if (mSetting.mButtonTranslucent == 0.9f)
				mLstBtnTransparency.setValue("90");
			else if (mSetting.mButtonTranslucent == 0.8f)
				mLstBtnTransparency.setValue("80");
			else if (mSetting.mButtonTranslucent == 0.7f)
				mLstBtnTransparency.setValue("70");
			else if (mSetting.mButtonTranslucent == 0.6f)
				mLstBtnTransparency.setValue("60");
			else if (mSetting.mButtonTranslucent == 0.5f)
				mLstBtnTransparency.setValue("50");
			else
				mLstBtnTransparency.setValue("40");

			mChkAutoPopSIPOnConn.setChecked(mSetting.mIsAutoPopSIPOnConn);
			mLstCursorType.setValue(StringHelper.toString(mSetting.mCursorType));
			
			mSwhAutoTracking.setChecked(mSetting.mIsCursorTracking);
			
			mChkKbdHaptic.setChecked(mSetting.mKeyboard.mFeedbackVibration);
			mChkKbdPopup.setChecked(mSetting.mKeyboard.mPreviewPopup);
			
			// Remove the keyboard type and transparency preferences
			PreferenceCategory category = (PreferenceCategory) findPreference("category_screen_keyboard");
			// The category lookup is null-checked, so a layout without it skips the removal. The
			// fields still reference the removed preferences.
			if(category!=null)
			{
				category.removePreference(mLstKbdType);
				category.removePreference(mLstKbdTransparency);
			}
			
			// The switch's summary-on text holds the localized name of the track type.
			// commitPrefUIToTESettings parses that text back into a type, so the summary also
			// stores the choice.
			terminals.setting.AutoTrackType autoTrackType = mSetting.getAutoTrackType();
			mSwhAutoTracking.setSummaryOn(TESettingResourcesInfo.getAutoTrackString(getActivity(), autoTrackType));
			
			updateLockPrefUIDependOnAutoTrackUI(autoTrackType);

			mPrefLockedLoc.setSummary(getLockedLocString(mSetting.mCursorLockRow, mSetting.mCursorLockCol));
		
			// Font type and height are shown as the decimal strings of the stored integers.
			mLstFont.setValue(Integer.toString(mSetting.mFontType));
			
			mLstFontSize.setValue(Integer.toString(mSetting.mFontHeight));
			
			mListLineSpacing.setValue(StringHelper.toString(mSetting.mLineSpacing));
			mChkAutoFullScreenOnConn.setChecked(mSetting.mIsAutoFullscreenOnConn);
			
			mChkOverrideServerColor.setChecked(mSetting.mIsOverrideServerColor);
			
			mChkShowStatusBar.setChecked(mSetting.mIsShowStatusbarOnFull);
		}
		catch (Exception e)
		{
			// An exception, such as one caused by a field left null after the XML failed to load,
			// stops the sync at that point and leaves the remaining widgets unsynced.
			Log.w(TAG, "syncPrefUIFromTESettings() error!!", e);
		}
	}

	@Override
	protected boolean commitPrefUIToTESettings(String prefKey)
	{
		// Each branch updates only the field tied to prefKey, and unknown keys change nothing. The
		// method returns true for every key, but a parseInt failure on a list value is not caught
		// and propagates.
		if (prefKey.compareTo("key_screen_session_status") == 0)
		{
			mSetting.mIsShowSessionStatus = mChkShowSessionStatus.isChecked();
		}
		else if (prefKey.compareTo("key_screen_panning") == 0)
		{
			mSetting.mIsScreenPanning = mChkScreenPanning.isChecked();
		}
		else if (prefKey.compareTo("key_screen_auto_pop_sip") == 0)
		{
			mSetting.mIsAutoPopSIPOnConn = mChkAutoPopSIPOnConn.isChecked();
		}
		else if (prefKey.compareTo("key_screen_button_transparency") == 0)
		{
			// Converts the percent string to a fraction, so "80" becomes 0.8f, which the sync can
			// map back exactly.
			int num = Integer.parseInt(mLstBtnTransparency.getValue());
			mSetting.mButtonTranslucent = num / 100.0f;
		}
		else if (prefKey.compareTo("key_screen_cursor_type") == 0)
		{
			mSetting.mCursorType = IntHelper.toInt(mLstCursorType.getValue());
		}
		else if (prefKey.compareTo("key_screen_auto_scroll") == 0)
		{
			// The track type comes from the switch's summary text, not from a list. If the mapping
			// throws, mIsCursorTracking has already been updated and the exception is only
			// printed.
			try
			{
				mSetting.mIsCursorTracking = mSwhAutoTracking.isChecked();
				String strTrackType = StringHelper.toString(mSwhAutoTracking.getSummaryOn());
				terminals.setting.AutoTrackType autoTrackType = TESettingResourcesInfo.getAutoTrackTypeFromString(getActivity(), strTrackType);
				mSetting.setAutoTrackType(autoTrackType);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (prefKey.compareTo("key_screen_font") == 0)
		{
			mSetting.mFontType = Integer.parseInt(mLstFont.getValue());
		}
		else if (prefKey.compareTo("key_screen_font_size") == 0)
		{
			mSetting.mFontHeight = Integer.parseInt(mLstFontSize.getValue());
			// Width is half the height by integer division, so a height of 17 gives a width of 8.
			mSetting.mFontWidth = mSetting.mFontHeight / 2;
		}
		else if (prefKey.compareTo("key_screen_line_spacing") == 0)
		{
			mSetting.mLineSpacing = IntHelper.toInt(mListLineSpacing.getValue());
		}
		else if (prefKey.compareTo("key_screen_override_server_color") == 0)
		{
			mSetting.mIsOverrideServerColor = mChkOverrideServerColor.isChecked();
		}
		else if (prefKey.compareTo("key_screen_auto_full_on_conn") == 0)
		{
			mSetting.mIsAutoFullscreenOnConn = mChkAutoFullScreenOnConn.isChecked();
		}
		else if (prefKey.compareTo("key_screen_show_status_bar") == 0)
		{
			mSetting.mIsShowStatusbarOnFull = mChkShowStatusBar.isChecked();
		}
		else if (prefKey.compareTo("key_screen_keyboard_type") == 0)
		{
			mSetting.mKeyboard.mType = Integer.parseInt(mLstKbdType.getValue());
			
			// Type 0 disables the keyboard transparency list, and any other type enables it.
			if(mSetting.mKeyboard.mType==0)
			{
				mLstKbdTransparency.setEnabled(false);
			}
			else
			{
				mLstKbdTransparency.setEnabled(true);
			}
		}
		else if (prefKey.compareTo("key_screen_keyboard_transparency") == 0)
		{
			int num = Integer.parseInt(mLstKbdTransparency.getValue());
			mSetting.mKeyboard.mTranslucent = num / 100.0f;
		}
		else if (prefKey.compareTo("key_screen_haptic_feedback") == 0)
		{
			mSetting.mKeyboard.mFeedbackVibration = mChkKbdHaptic.isChecked();
		}
		else if (prefKey.compareTo("key_screen_popup_keypress") == 0)
		{
			mSetting.mKeyboard.mPreviewPopup = mChkKbdPopup.isChecked();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// If the XML fails to load, onCreate returns before any field is assigned. Later sync
			// and resume calls then fail inside their catch blocks.
			addPreferencesFromResource(R.xml.pref_screen_settings);
		}
		catch (Exception e)
		{
			Log.w(TAG, "addPreferencesFromResource(R.xml.pref_screen_settings) error!!", e);
			return;
		}

		mChkShowSessionStatus = (CheckBoxPreference)findPreference("key_screen_session_status");
		mChkScreenPanning = (CheckBoxPreference)findPreference("key_screen_panning");
		mChkAutoPopSIPOnConn = (CheckBoxPreference)findPreference("key_screen_auto_pop_sip");
		mLstBtnTransparency = (ListPreference)findPreference("key_screen_button_transparency");

		mLstKbdType = (ListPreference) findPreference("key_screen_keyboard_type");
		mLstKbdTransparency = (ListPreference) findPreference("key_screen_keyboard_transparency");
		mChkKbdHaptic = (CheckBoxPreference)findPreference("key_screen_haptic_feedback");
		mChkKbdPopup = (CheckBoxPreference)findPreference("key_screen_popup_keypress");
		
		mLstCursorType = (ListPreference) findPreference("key_screen_cursor_type");
		
		mSwhAutoTracking = (TESwitchPreference)findPreference("key_screen_auto_scroll");
		// Tapping the switch's body opens a chooser for the track type. Toggling it only
		// re-evaluates whether the locked-location entry is enabled, using the type stored in
		// mSetting.
		mSwhAutoTracking.setOnTESwitchListener(new TESwitchPreference.OnTESwitchListener() 
		{
			@Override
			public void onClick()
			{
				String[] strAutoTrackArray = getResources().getStringArray(R.array.auto_track_array);
				int nDefaultIndex = 0;
				// Finds the array index whose text matches the current type's localized name, to
				// preselect it. No match keeps index 0, and if several entries match, the last one
				// wins.
				for(int i = 0 ; i <strAutoTrackArray .length;i++)//find
				{
					String strAutoTrack =  TESettingResourcesInfo.getAutoTrackString(getActivity(), mSetting.getAutoTrackType());
					if(strAutoTrackArray[i].compareTo(strAutoTrack) == 0)
					{
						nDefaultIndex= i;
					}
				}
				
				// Choosing an entry writes the type straight into mSetting, refreshes the summary
				// from that type, forces the switch on, and then updates the locked-location
				// entry, which reads the switch state just set.
				MessageBoxHelper.listMessageBox(R.string.auto_track, R.array.auto_track_array, nDefaultIndex, getActivity(), (str,index) -> 
				{
					terminals.setting.AutoTrackType autoTrackType = TESettingResourcesInfo.getAutoTrackTypeFromString(getActivity(), str);
				
					mSetting.setAutoTrackType(autoTrackType);

					String strAutoTrack =  TESettingResourcesInfo.getAutoTrackString(getActivity(), mSetting.getAutoTrackType());

					mSwhAutoTracking.setSummaryOn(strAutoTrack);
					mSwhAutoTracking.setChecked(true);

					updateLockPrefUIDependOnAutoTrackUI(autoTrackType);
				});
			}

			@Override
			public void onChecked(boolean checked)
			{
				updateLockPrefUIDependOnAutoTrackUI(mSetting.getAutoTrackType());
			}
		});

		mPrefLockedLoc = findPreference("key_screen_track_lock");
		mPrefLockedLoc.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				LayoutInflater factory = LayoutInflater.from(getActivity());
				final View v = factory.inflate(R.layout.row_col_dialog, null);
				final NumberPicker pickerRow = v.findViewById(R.id.row_picker);
				final NumberPicker pickerCol = v.findViewById(R.id.col_picker);
				// Rows range over 0 to 23 and columns over 0 to 79.
				pickerRow.setMinValue(0);
				pickerRow.setMaxValue(23);
				pickerCol.setMinValue(0);
				pickerCol.setMaxValue(79);				

				pickerRow.setValue(mSetting.mCursorLockRow);
				pickerCol.setValue(mSetting.mCursorLockCol);

				AlertDialog.Builder dlgLocation = new AlertDialog.Builder(getActivity());
				dlgLocation.setTitle(R.string.location);
				dlgLocation.setView(v);
				dlgLocation.setPositiveButton(R.string.ok, (dialog, which) ->
				{
					// OK writes the picked row and column directly into mSetting and refreshes the
					// summary. Cancel leaves both unchanged.
					mSetting.mCursorLockRow = pickerRow.getValue();
					mSetting.mCursorLockCol = pickerCol.getValue();						
					mPrefLockedLoc.setSummary(getLockedLocString(mSetting.mCursorLockRow, mSetting.mCursorLockCol));
				});
				dlgLocation.setNegativeButton(R.string.cancel, null);
				dlgLocation.create().show();

				// Returning false reports the click as not handled to the preference framework.
				return false;
			}
		});
		
		mLstFont = (ListPreference) findPreference("key_screen_font");
		
		mLstFontSize = (ListPreference) findPreference("key_screen_font_size");
		
		mListLineSpacing = (ListPreference) findPreference("key_screen_line_spacing");

		mPrefColorSettings = findPreference("key_screen_color");
		
		mChkOverrideServerColor = (CheckBoxPreference)findPreference("key_screen_override_server_color");
		
		mChkAutoFullScreenOnConn = (CheckBoxPreference)findPreference("key_screen_auto_full_on_conn");
		mChkShowStatusBar = (CheckBoxPreference)findPreference("key_screen_show_status_bar");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			// Runs on every resume. When not activated, the color entry and the override checkbox
			// are disabled, and the override box is also unchecked.
			boolean isActivated = StdActivityRef.isActivated();
			mPrefColorSettings.setEnabled(isActivated);
			mChkOverrideServerColor.setEnabled(isActivated);
			if (!isActivated)
			{
				mChkOverrideServerColor.setChecked(false);
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "onResume() error!!", e);
		}
	}
}
