/*
 * Builds the VT100 key table on first request: server key codes with names, and physical key codes
 * mapped to them. The first getInstance call picks the terminal-keypad subclass for the 52- and
 * 53-key types, or this class for any other. It stores the model and keypad type, fills both maps
 * and, only if mIsTerminalKey is set, the blue combined-key maps.
 */
package terminals.keydata;

import com.te.StdActivityRef;

import java.util.LinkedHashMap;

import sw.programme.device.type.EDeviceKeypadType;

import terminals.keydata.core.VT100DefaultKeyCodeData_Terminal;

/**
 * VT100默认键值对照表
 */
public class VT100DefaultKeyCodeData extends AbstractDefaultKeyCodeData {
	private static VT100DefaultKeyCodeData gInstance;

	public static IDefaultKeyCodeData getInstance() {
		if (gInstance == null) {
			initInstance();
		}
		return gInstance;
	}

	private static void initInstance() {
		EDeviceKeypadType deviceKeypadType = StdActivityRef.getDeviceKeypadType(); // 获取当前机器的键盘类型
		// Unlike the TN3270, TN5250 and VT220 tables, 38-key types get no subclass here and fall
		// to the default branch.
		switch (deviceKeypadType) {
		case Keys53_TN5250:
		case Keys53_TN3270:
		case Keys53_VT:
		case Keys52_TN5250:
		case Keys52_TN3270:
		case Keys52_VT: {
			gInstance = new VT100DefaultKeyCodeData_Terminal(); // 终端键盘
			break;
		}
		default: {
			gInstance = new VT100DefaultKeyCodeData();
			break;
		}
		}
		gInstance.mDeviceModelID = StdActivityRef.getDeviceModelID(); // 初始化机型ID
		gInstance.mDeviceKeypadType = deviceKeypadType;
		gInstance.setVT100ServerKeyTextMap();
		gInstance.setVT100KeyCodeMap();
		// There is no orange combined-key step in this table.
		if (gInstance.mIsTerminalKey) { // 终端键盘初始化蓝色组合键
			gInstance.setBlueKeyCombinedMap();
			gInstance.setBlueKeyCombinedTextMap();
		}
	}

	/**
	 * Names server codes 0x01 to 0x05 and 0x17 to 0x28; the numbers differ from the TN tables,
	 * e.g. 0x1D is Enter here but Erase Input there.
	 */
	private void setVT100ServerKeyTextMap() {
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
	}

	/**
	 * VT100 默认键值映射表
	 */
	protected void setVT100KeyCodeMap() {
		// Values are decimal keys of the text map: 66 goes to 29 = 0x1D, Enter, and 111 to 34 =
		// 0x22, ESC; 131 to 135 map to F1 to F5.
		mDefaultKeyCodeMap = new LinkedHashMap<Integer, Integer>();
		mDefaultKeyCodeMap.put(66, 29); // 回车
		mDefaultKeyCodeMap.put(67, 26); // 退格
		mDefaultKeyCodeMap.put(61, 27); // 制表
		mDefaultKeyCodeMap.put(21, 28); // 左箭头
		mDefaultKeyCodeMap.put(22, 33); // 右箭头
		mDefaultKeyCodeMap.put(19, 31); // 上箭头
		mDefaultKeyCodeMap.put(20, 32); // 下箭头
		mDefaultKeyCodeMap.put(111, 34); // ESC
		
		// F1-F5键
		mDefaultKeyCodeMap.put(131, 1);
		mDefaultKeyCodeMap.put(132, 2);
		mDefaultKeyCodeMap.put(133, 3);
		mDefaultKeyCodeMap.put(134, 4);
		mDefaultKeyCodeMap.put(135, 5);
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
}
