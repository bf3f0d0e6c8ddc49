/*
 * Builds the TN3270 key-mapping entries from a session Bundle and later applies them to the
 * session's TN3270 key config. The constructor walks from the session bundle to the tn3270
 * sub-bundle and then to the enabled sub-bundle, stopping at the first missing level. Only when
 * the enabled flag is true does it create one KeyMapItemBundle per supported key. updateTESettings
 * must come after construction and defers to the base class's updateKeyMapList.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;
import terminals.setting.TESettings;

public class Tn3270KeyMappingBundle extends AbstractKeyMapBundle {

	//--------------------------------[private]--------------------------------
	private static final String TAG = "HostProfileBundle";
	/**
	 * Non-null only once the sub-bundle was found; updateTESettings treats null as a failed setup,
	 * and every entry reads its settings from this same Bundle.
	 */
	private Bundle mTn3270KeyMappingBundle;
	//--------------------------------[private]--------------------------------
	
	//--------------------------------[public]--------------------------------
	public Tn3270KeyMappingBundle(Bundle sessionBundle)
	{		
		// Any early return leaves mEnabled false and the list empty.
		if (null == sessionBundle)
		{
			Log.e(TAG, "Tn3270KeyMappingBundle(null) error, No sessionBundle!!");
			return;
		}
		
		mTn3270KeyMappingBundle = BundleHelper.getBundle(sessionBundle, "tn3270_key_mapping_bundle_1");
		if (null == mTn3270KeyMappingBundle)
		{
			Log.e(TAG, "Tn3270KeyMappingBundle(null) error, No Tn3270KeyMappingBundle!!");
			return;
		}
		
		mEnabledBundle = BundleHelper.getBundle(mTn3270KeyMappingBundle, "tn3270_key_mapping_enabled_bundle_1");
		if (null == mEnabledBundle)
		{
			Log.e(TAG, "Tn5250KeyMappingBundle(null) error, No Tn3270EnabledBundle!!");
			return;
		}
		mEnabled = BundleHelper.getBoolean(mEnabledBundle, "tn3270_key_mapping_enabled_1");
		
		//先清一次
		mKeyMapItemBundleList.clear();
		
		// When the host is disabled, no entries are created, so per-key settings are never read.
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
		addNewKeyMapItemBundle(59, "field_mark");
		addNewKeyMapItemBundle(33, "last");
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
		
		addNewKeyMapItemBundle(108, "pa1");
		addNewKeyMapItemBundle(110, "pa2");
		addNewKeyMapItemBundle(107, "pa3");
		
		// Function keys use their own number as the server code, so f12 is 12.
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
	 * Returns false only when the sub-bundle was not found; a missing enabled bundle or a disabled
	 * flag still yields true with nothing changed. sessionSetting must be non-null, since its
	 * field is read directly.
	 */
	public boolean updateTESettings(TESettings.SessionSetting sessionSetting)
	{
		if (null == mTn3270KeyMappingBundle)
		{
			Log.e(TAG, "updateTESettings(sessionSetting) error, No Tn3270KeyMappingBundle!!");
			return false;
		}
		
		return super.updateKeyMapList(sessionSetting.mTN3270KeyConfig);
	}
	//--------------------------------[public]--------------------------------
	
	//--------------------------------[private]--------------------------------
	private void addNewKeyMapItemBundle(int nServerKeyCode, String sServerKeyName)
	{
		// Each item is given the host sub-bundle, not the session bundle, and looks up its own
		// "bundle" child inside it.
		KeyMapItemBundle keyMapItemBundle = new KeyMapItemBundle(HostType.TN3270, nServerKeyCode, sServerKeyName, mTn3270KeyMappingBundle);
		mKeyMapItemBundleList.add(keyMapItemBundle);
	}
	//--------------------------------[private]--------------------------------
}
