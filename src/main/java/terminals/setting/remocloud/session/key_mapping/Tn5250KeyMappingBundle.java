/*
 * Reads TN5250 key remappings from a session Bundle and applies them to the session's TN5250 key
 * config. Construction descends from the session bundle to the tn5250 sub-bundle and then to its
 * enabled sub-bundle, stopping at the first missing one. With the flag on, it builds a
 * KeyMapItemBundle for each of 55 keys. updateTESettings, called afterwards, passes
 * mTN5250KeyConfig to the base class, which asks each entry to update it.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;

public class Tn5250KeyMappingBundle extends AbstractKeyMapBundle{

	//--------------------------------[private]--------------------------------
	private static final String TAG = Tn5250KeyMappingBundle.class.getSimpleName();
	/**
	 * Stays null if the session bundle or this sub-bundle is missing, which makes updateTESettings
	 * return false.
	 */
	private Bundle mTn5250KeyMappingBundle;
	//--------------------------------[private]--------------------------------
	
	//--------------------------------[public]--------------------------------
	public Tn5250KeyMappingBundle(Bundle sessionBundle)
	{		
		
		if (null == sessionBundle)
		{
			Log.e(TAG, "Tn5250KeyMappingBundle(null) error, No sessionBundle!!");
			return;
		}
		
		mTn5250KeyMappingBundle = BundleHelper.getBundle(sessionBundle, "tn5250_key_mapping_bundle_1");
		if (null == mTn5250KeyMappingBundle)
		{
			Log.e(TAG, "Tn5250KeyMappingBundle(null) error, No Tn5250KeyMappingBundle!!");
			return;
		}
		
		mEnabledBundle = BundleHelper.getBundle(mTn5250KeyMappingBundle, "tn5250_key_mapping_enabled_bundle_1");
		if (null == mEnabledBundle)
		{
			Log.e(TAG, "Tn5250KeyMappingBundle(null) error, No Tn5250EnabledBundle!!");
			return;
		}
		// This one flag gates the whole list; each entry also has its own enabled flag, which is
		// checked at update time.
		mEnabled = BundleHelper.getBoolean(mEnabledBundle, "tn5250_key_mapping_enabled_1");
		
		//先清一次
		mKeyMapItemBundleList.clear();
		
		// A disabled host keeps an empty list, and the base update then returns true without
		// changes.
		if (!mEnabled)
		{
			return;
		}
		
		//////////////////////////////////鍵盤紲定//////////////////////////////////
		addNewKeyMapItemBundle(25, "attention");
		addNewKeyMapItemBundle(47, "backspace");
		addNewKeyMapItemBundle(37, "previous");
		addNewKeyMapItemBundle(43, "clear");
		addNewKeyMapItemBundle(61, "clear_eof");
		addNewKeyMapItemBundle(27, "delete");
		addNewKeyMapItemBundle(41, "duplicate");
		addNewKeyMapItemBundle(45, "enter");
		addNewKeyMapItemBundle(29, "erase_input");
		addNewKeyMapItemBundle(26, "begin");
		addNewKeyMapItemBundle(28, "end");
		addNewKeyMapItemBundle(48, "print");
		addNewKeyMapItemBundle(32, "field_exit");
		addNewKeyMapItemBundle(30, "field_plus");
		addNewKeyMapItemBundle(31, "field_minus");
		addNewKeyMapItemBundle(59, "field_mark");
		addNewKeyMapItemBundle(33, "last");
		addNewKeyMapItemBundle(42, "help");
		addNewKeyMapItemBundle(57, "home");
		addNewKeyMapItemBundle(40, "insert");
		addNewKeyMapItemBundle(60, "newline");
		addNewKeyMapItemBundle(44, "reset");
		addNewKeyMapItemBundle(36, "roll_up");
		addNewKeyMapItemBundle(35, "roll_down");
		addNewKeyMapItemBundle(39, "system_request");
		addNewKeyMapItemBundle(34, "next");
		
		addNewKeyMapItemBundle(46, "left_arrow");
		addNewKeyMapItemBundle(63, "right_arrow");
		addNewKeyMapItemBundle(64, "up_arrow");
		addNewKeyMapItemBundle(65, "down_arrow");
		
		addNewKeyMapItemBundle(38, "record");
		
		// f1 to f24 map to server codes 1 to 24.
		addNewKeyMapItemBundle(1, "f1");
		addNewKeyMapItemBundle(2, "f2");
		addNewKeyMapItemBundle(3, "f3");
		addNewKeyMapItemBundle(4, "f4");
		addNewKeyMapItemBundle(5, "f5");
		addNewKeyMapItemBundle(6, "f6");
		addNewKeyMapItemBundle(7, "f7");
		addNewKeyMapItemBundle(8, "f8");
		addNewKeyMapItemBundle(9, "f9");
		addNewKeyMapItemBundle(10, "f10");
		addNewKeyMapItemBundle(11, "f11");
		addNewKeyMapItemBundle(12, "f12");
		addNewKeyMapItemBundle(13, "f13");
		addNewKeyMapItemBundle(14, "f14");
		addNewKeyMapItemBundle(15, "f15");
		addNewKeyMapItemBundle(16, "f16");
		addNewKeyMapItemBundle(17, "f17");
		addNewKeyMapItemBundle(18, "f18");
		addNewKeyMapItemBundle(19, "f19");
		addNewKeyMapItemBundle(20, "f20");
		addNewKeyMapItemBundle(21, "f21");
		addNewKeyMapItemBundle(22, "f22");
		addNewKeyMapItemBundle(23, "f23");
		addNewKeyMapItemBundle(24, "f24");
	}

	/**
	 * sessionSetting must not be null. A false result means only that the tn5250 sub-bundle was
	 * absent.
	 */
	public boolean updateTESettings(TESettings.SessionSetting sessionSetting)
	{
		if (null == mTn5250KeyMappingBundle)
		{
			Log.e(TAG, "updateTESettings(sessionSetting) error, No Tn5250KeyMappingBundle!!");
			return false;
		}
		
		return super.updateKeyMapList(sessionSetting.mTN5250KeyConfig);
	}
	//--------------------------------[public]--------------------------------
	
	//--------------------------------[private]--------------------------------
	private void addNewKeyMapItemBundle(int nServerKeyCode, String sServerKeyName)
	{
		// Every entry receives the same host sub-bundle; the keys inside it are told apart by the
		// key name.
		KeyMapItemBundle keyMapItemBundle = new KeyMapItemBundle(HostType.TN5250, nServerKeyCode, sServerKeyName, mTn5250KeyMappingBundle);
		mKeyMapItemBundleList.add(keyMapItemBundle);
	}
	//--------------------------------[private]--------------------------------
}
