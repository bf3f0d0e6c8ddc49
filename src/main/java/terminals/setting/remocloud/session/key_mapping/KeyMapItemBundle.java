/*
 * Reads one remapping rule for one server key from a host's key-mapping Bundle and, when that rule
 * is enabled, applies it to a KeyMapList through KeyMappingHelper. The constructor reads every
 * setting once into fields, and updateTEKeyMapList uses only those stored fields, so values
 * changed in the Bundle afterwards are not picked up.
 */
package terminals.setting.remocloud.session.key_mapping;

import android.os.Bundle;
import android.util.Log;

import com.te.UI.keymap.KeyMapList;
import com.te.UI.keymap.help.KeyMappingHelper;

import sw.programme.device.help.BundleHelper;

import terminals.setting.HostType;

public class KeyMapItemBundle {

	//--------------------------------[private]--------------------------------
	private static final String TAG = KeyMapItemBundle.class.getSimpleName();
	private int mHostID;
	private String mHostName;
	private int mServerKeyCode = 0;
	private String mServerKeyName;
	private boolean mEnabled = false;
	private int mPhyKeyCode = 0;
	private boolean mHasCtrl = false;
	private boolean mHasShift = false;
	private boolean mHasAlt = false;
	
	/**
	 * Sub-bundle stored under "bundle" in the host bundle; null means construction stopped early,
	 * and updateTEKeyMapList then does nothing.
	 */
	private Bundle mKeyMapItemBundle;
	//--------------------------------[private]--------------------------------
	
	//--------------------------------[public]--------------------------------
	public KeyMapItemBundle(HostType hostType, int nServerKeyCode, String sServerKeyName, Bundle keyMappingBundle)
	{
		// hostType must not be null; its name also prefixes every restriction key this entry
		// reads.
		mHostID = hostType.getValue();
		mHostName = hostType.getName();
		
		// On a missing host bundle the server key code stays 0, the key name stays null and the
		// entry is inert.
		if (null == keyMappingBundle)
		{
			Log.e(TAG, "No " + mHostName + "KeyMappingBundle!!");
			return;
		}
		mServerKeyCode  = nServerKeyCode;
		mServerKeyName = sServerKeyName;
		
		mKeyMapItemBundle = BundleHelper.getBundle(keyMappingBundle, "bundle");
		if (null == mKeyMapItemBundle)
		{
			Log.e(TAG, "KeyMapItemBundle(nHostID="+mHostID+",sHostName="+mHostName+",nServerKeyCode="+nServerKeyCode+",sServerKeyName="+sServerKeyName+") error!! No KeyMapItemBundle");
			return;
		}
		
		// All five values come from the one shared "bundle" sub-bundle and are told apart by key
		// name; for example, with host name N and key name f1, the flag is read from
		// N_f1_enabled_1 and the code from N_f1_keycode_1.
		mEnabled = BundleHelper.getBoolean(mKeyMapItemBundle, getRestrictionKeyItemName("enabled"));
		mPhyKeyCode = BundleHelper.getInt(mKeyMapItemBundle, getRestrictionKeyItemName("keycode"));
		mHasCtrl = BundleHelper.getBoolean(mKeyMapItemBundle, getRestrictionKeyItemName("ctrl"));
		mHasShift = BundleHelper.getBoolean(mKeyMapItemBundle, getRestrictionKeyItemName("shift"));
		mHasAlt = BundleHelper.getBoolean(mKeyMapItemBundle, getRestrictionKeyItemName("alt"));
		
		String sMessage = "new " + TAG + "(host=" + mHostName;
		sMessage += ",KeyName=" + mServerKeyName;
		sMessage += ",Enabled=" + mEnabled;
		sMessage += ",KeyCode=" + mPhyKeyCode;
		sMessage += ",Ctrl=" + mHasCtrl;
		sMessage += ",Shift=" + mHasShift;
		sMessage += ",Alt=" + mHasAlt + ")";
		
		
		Log.i(TAG, sMessage);
	}
	
	public void updateTEKeyMapList(KeyMapList keyMapList)
	{
		if (null == keyMapList)
		{
			Log.e(TAG, "updateTEKeyMapList(keyMapList) error, No KeyMapList!!");
			return;
		}
		
		if (null == mKeyMapItemBundle)
		{
			Log.e(TAG, "updateTEKeyMapList(keyMapList) error, No KeyMapItemBundle!!");
			return;
		}
		
		// An entry that was built but is not enabled leaves the list unchanged.
		if (!mEnabled)
		{
			Log.i(TAG, "updateTEKeyMapList(keyMapList) Disabled!!");
			return;
		}
		
		
		KeyMappingHelper.updateKeyMappingItem(mHostName, keyMapList, mServerKeyCode, mPhyKeyCode, mHasCtrl, mHasShift, mHasAlt);
	}
	//--------------------------------[public]--------------------------------
	
	//--------------------------------[private]--------------------------------
	private String getRestrictionKeyItemName(String sKeyTypeName)
	{
		// Always ends in "_1", the same suffix the subclasses use for their own Bundle keys.
		return mHostName + "_" + mServerKeyName + "_" + sKeyTypeName + "_1";	
	}
	//--------------------------------[private]--------------------------------
	
}
