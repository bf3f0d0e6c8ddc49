/*
 * Builds the VT220 key table on first request: server key codes with display names, and physical
 * key codes mapped to them. On the first getInstance call the keypad type picks the terminal
 * subclass for any 52- or 53-key type, the 38-key subclass for the 38-key types, or this class
 * otherwise. The chosen object gets the model and keypad type and both maps. It then gets the blue
 * combined-key maps if mIsTerminalKey is set and the orange one if mIs38Keypad is set.
 */
package terminals.keydata;

import com.te.StdActivityRef;

import java.util.LinkedHashMap;

import sw.programme.device.type.EDeviceKeypadType;

import terminals.keydata.core.VT220DefaultKeyCodeData_38Key;
import terminals.keydata.core.VT220DefaultKeyCodeData_Terminal;

/**
 * VT220默认键值对照表
 */
public class VT220DefaultKeyCodeData extends AbstractDefaultKeyCodeData {
	/**
	 * Set once by initInstance and then returned unchanged by every getInstance call.
	 */
	private static VT220DefaultKeyCodeData gInstance;

	public static IDefaultKeyCodeData getInstance() {
		if (gInstance == null) {
			initInstance();
		}
		return gInstance;
	}

	private static void initInstance() {
		EDeviceKeypadType deviceKeypadType = StdActivityRef.getDeviceKeypadType(); // 获取当前机器的键盘类型
		// All six 52- and 53-key types share one terminal table, whichever protocol their names
		// carry.
		switch (deviceKeypadType) {
		case Keys53_TN5250:
		case Keys53_TN3270:
		case Keys52_TN5250:
		case Keys53_VT:
		case Keys52_TN3270:
		case Keys52_VT: {
			gInstance = new VT220DefaultKeyCodeData_Terminal(); // 终端键盘
			break;
		}
		case Keys38:
		case Keys38_NumericFunction:
		case Keys38_NumericFunction2: {
			gInstance = new VT220DefaultKeyCodeData_38Key(); // 38键机器
			break;
		}
		default: {
			gInstance = new VT220DefaultKeyCodeData();
			break;
		}
		}
		// These two fields are assigned before the builders, so an overriding builder can use
		// them.
		gInstance.mDeviceModelID = StdActivityRef.getDeviceModelID(); // 初始化机型ID
		gInstance.mDeviceKeypadType = deviceKeypadType;
		// This private builder cannot be overridden, so this class's text map is always built;
		// setVT220KeyCodeMap is protected and a subclass may replace it.
		gInstance.setVT220ServerKeyTextMap();
		gInstance.setVT220KeyCodeMap();
		if (gInstance.mIsTerminalKey) { // 终端键盘初始化蓝色组合键
			gInstance.setBlueKeyCombinedMap();
			gInstance.setBlueKeyCombinedTextMap();
		}
		if (gInstance.mIs38Keypad) { // 38键键盘初始化橙色组合键
			gInstance.setOrangeKeyCombinedTextMap();
		}
	}

	/**
	 * Uses the same codes as the VT100 table for its first names and extends the function keys to
	 * F20 = 0x14.
	 */
	private void setVT220ServerKeyTextMap() {
		mServerKeyTextMap = new LinkedHashMap<Integer, String>();
		mServerKeyTextMap.put( 0x1D, "Enter");
		mServerKeyTextMap.put( 0x1A, "Backspace");
		mServerKeyTextMap.put( 0x1E, "Delete");
		mServerKeyTextMap.put( 0x1B, "Tab");
		mServerKeyTextMap.put( 0x1C, "Left Arrow");
		mServerKeyTextMap.put( 0x21, "Right Arrow");
		mServerKeyTextMap.put( 0x1F, "Up Arrow");
		mServerKeyTextMap.put( 0x20, "Down Arrow");
		mServerKeyTextMap.put( 0x22, "ESC");
		mServerKeyTextMap.put( 0x23, "Line Feed");
		mServerKeyTextMap.put( 0x24, "Find");
		mServerKeyTextMap.put( 0x25, "Select");
		mServerKeyTextMap.put( 0x19, "Insert");
		mServerKeyTextMap.put( 0x26, "Remove");
		mServerKeyTextMap.put( 0x27, "Previous");
		mServerKeyTextMap.put( 0x28, "Next");
		mServerKeyTextMap.put( 0x17, "Home");
		mServerKeyTextMap.put( 0x18, "End");
		mServerKeyTextMap.put( 0x01, "F1");
		mServerKeyTextMap.put( 0x02, "F2");
		mServerKeyTextMap.put( 0x03, "F3");
		mServerKeyTextMap.put( 0x04, "F4");
		mServerKeyTextMap.put( 0x05, "F5");
		mServerKeyTextMap.put( 0x06, "F6");
		mServerKeyTextMap.put( 0x07, "F7");
		mServerKeyTextMap.put( 0x08, "F8");
		mServerKeyTextMap.put( 0x09, "F9");
		mServerKeyTextMap.put( 0x0A, "F10");
		mServerKeyTextMap.put( 0x0B, "F11");
		mServerKeyTextMap.put( 0x0C, "F12");
		mServerKeyTextMap.put( 0x0D, "F13");
		mServerKeyTextMap.put( 0x0E, "F14");
		mServerKeyTextMap.put( 0x0F, "F15");
		mServerKeyTextMap.put( 0x10, "F16");
		mServerKeyTextMap.put( 0x11, "F17");
		mServerKeyTextMap.put( 0x12, "F18");
		mServerKeyTextMap.put( 0x13, "F19");
		mServerKeyTextMap.put( 0x14, "F20");
	}

	/**
	 * VT220 默认键值映射表
	 */
	protected void setVT220KeyCodeMap() {
		// Same physical-to-server pairs as the VT100 table, e.g. 61 to 27 = 0x1B, Tab, but 131 to
		// 142 now reach F1 to F12; F13 to F20 are named but get no default key.
		mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
		mDefaultKeyCodeMap.put(66, 29); // 回车
		mDefaultKeyCodeMap.put(67, 26); // 退格
		mDefaultKeyCodeMap.put(61, 27); // 制表
		mDefaultKeyCodeMap.put(21, 28); // 左箭头
		mDefaultKeyCodeMap.put(22, 33); // 右箭头
		mDefaultKeyCodeMap.put(19, 31); // 上箭头
		mDefaultKeyCodeMap.put(20, 32); // 下箭头
		mDefaultKeyCodeMap.put(111, 34); // ESC

		// F1-F12键
		mDefaultKeyCodeMap.put(131, 1);
		mDefaultKeyCodeMap.put(132, 2);
		mDefaultKeyCodeMap.put(133, 3);
		mDefaultKeyCodeMap.put(134, 4);
		mDefaultKeyCodeMap.put(135, 5);
		mDefaultKeyCodeMap.put(136, 6);
		mDefaultKeyCodeMap.put(137, 7);
		mDefaultKeyCodeMap.put(138, 8);
		mDefaultKeyCodeMap.put(139, 9);
		mDefaultKeyCodeMap.put(140, 10);
		mDefaultKeyCodeMap.put(141, 11);
		mDefaultKeyCodeMap.put(142, 12);
	}

	/**
	 * 设置蓝色组合键映射表
	 */
	protected void setBlueKeyCombinedMap() {
	}

	/**
	 * 设置蓝色组合键文本映射表
	 */
	protected void setBlueKeyCombinedTextMap() {
	}

	/**
	 * 设置橙色组合键文本映射表
	 */
	protected void setOrangeKeyCombinedTextMap() {
	}
}
