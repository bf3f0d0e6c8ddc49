/*
 * Builds the key table for TN5250 sessions on first request: server key codes with display names,
 * and physical key codes mapped to server key codes. The first getInstance call picks a subclass
 * from the device keypad type and stores the model and keypad type on it. It then fills both maps
 * and, if the object's flags are set, the blue and orange combined-key maps. Later calls return
 * the same object.
 */
package terminals.keydata;

import com.te.StdActivityRef;
import com.te.UI.keymap.help.KeyMappingHelper;

import java.util.LinkedHashMap;

import sw.programme.device.type.EDeviceKeypadType;

import terminals.keydata.core.TN5250DefaultKeyCodeData_38Key;
import terminals.keydata.core.TN5250DefaultKeyCodeData_97A_53Key;
import terminals.keydata.core.TN5250DefaultKeyCodeData_RK95_52Key;

/**
 * TN5250默认键值对照表
 */
public class TN5250DefaultKeyCodeData extends AbstractDefaultKeyCodeData {
	/**
	 * Null until first use; after initInstance it holds this class or one of the subclasses chosen
	 * there.
	 */
	private static TN5250DefaultKeyCodeData gInstance;

	public static IDefaultKeyCodeData getInstance() {
		if (gInstance == null) {
			initInstance();
		}
		return gInstance;
	}

	private static void initInstance() {
		EDeviceKeypadType deviceKeypadType = StdActivityRef.getDeviceKeypadType(); // 获取当前机器的键盘类型
		// Keypad families, not protocols, choose the subclass: all three 53-key types get the 97A
		// 53-key table, all three 52-key types the RK95 one, the 38-key types the 38-key one, and
		// anything else this class.
		switch (deviceKeypadType) {
		case Keys53_TN5250:
		case Keys53_TN3270:
		case Keys53_VT: {
			gInstance = new TN5250DefaultKeyCodeData_97A_53Key(); // 97A 53键机器
			break;
		}
		case Keys52_TN5250:
		case Keys52_TN3270:
		case Keys52_VT: {
			gInstance = new TN5250DefaultKeyCodeData_RK95_52Key(); // RK95 52键机器
			break;
		}
		case Keys38:
		case Keys38_NumericFunction:
		case Keys38_NumericFunction2: {
			gInstance = new TN5250DefaultKeyCodeData_38Key(); // 38键机器
			break;
		}
		default: {
			gInstance = new TN5250DefaultKeyCodeData();
			break;
		}
		}
		// Fields are set before the builders so an overriding builder can read the model and
		// keypad type.
		gInstance.mDeviceModelID = StdActivityRef.getDeviceModelID(); // 初始化机型ID
		gInstance.mDeviceKeypadType = deviceKeypadType;
		// The private text map builder cannot be overridden, so this class's version always runs;
		// the protected builders that follow can be replaced by the chosen subclass.
		gInstance.setTN5250ServerKeyTextMap();
		gInstance.setTN5250KeyCodeMap();
		if (gInstance.mIsTerminalKey) { // 终端键盘初始化蓝色组合键
			gInstance.setBlueKeyCombinedMap();
			gInstance.setBlueKeyCombinedTextMap();
		}
		if (gInstance.mIs38Keypad) { // 38键键盘初始化橙色组合键
			gInstance.setOrangeKeyCombinedTextMap();
		}
	}

	/**
	 * Same layout as the TN3270 table, plus TN5250 keys such as Print, Field Exit, Field +, Field
	 * -, Help and Record.
	 */
	private void setTN5250ServerKeyTextMap() {
		mServerKeyTextMap = new LinkedHashMap<Integer, String>();
		mServerKeyTextMap.put( 0x19, "Attention");
		mServerKeyTextMap.put( 0x2F, "Backspace");
		mServerKeyTextMap.put( 0x25, "Previous");
		mServerKeyTextMap.put( 0x2B, "Clear");
		mServerKeyTextMap.put( 0x3D, "Clear EOF");
		mServerKeyTextMap.put( 0x1B, "Delete");
		mServerKeyTextMap.put( 0x29, "Duplicate");
		mServerKeyTextMap.put( 0x2D, "Enter");
		mServerKeyTextMap.put( 0x1D, "Erase Input");
		mServerKeyTextMap.put( 0x1A, "Begin");
		mServerKeyTextMap.put( 0x1C, "End");
		mServerKeyTextMap.put( 0x30, "Print");
		mServerKeyTextMap.put( 0x20, "Field Exit");
		mServerKeyTextMap.put( 0x1E, "Field +");
		mServerKeyTextMap.put( 0x1F, "Field -");
		mServerKeyTextMap.put( 0x3B, "Field Mark");
		mServerKeyTextMap.put( 0x21, "Last");
		mServerKeyTextMap.put( 0x2A, "Help");
		mServerKeyTextMap.put( 0x39, "Home");
		mServerKeyTextMap.put( 0x28, "Insert");
		mServerKeyTextMap.put( 0x3C, "Newline");
		mServerKeyTextMap.put( 0x2C, "Reset");
		mServerKeyTextMap.put( 0x24, "Roll Up");
		mServerKeyTextMap.put( 0x23, "Roll Down");
		mServerKeyTextMap.put( 0x27, "System Request");
		mServerKeyTextMap.put( 0x22, "Next");
		mServerKeyTextMap.put( 0x2E, "Left Arrow");
		mServerKeyTextMap.put( 0x3F, "Right Arrow");
		mServerKeyTextMap.put( 0x40, "Up Arrow");
		mServerKeyTextMap.put( 0x41, "Down Arrow");
		mServerKeyTextMap.put( 0x26, "Record");
		mServerKeyTextMap.put( 0x01, "PF1");
		mServerKeyTextMap.put( 0x02, "PF2");
		mServerKeyTextMap.put( 0x03, "PF3");
		mServerKeyTextMap.put( 0x04, "PF4");
		mServerKeyTextMap.put( 0x05, "PF5");
		mServerKeyTextMap.put( 0x06, "PF6");
		mServerKeyTextMap.put( 0x07, "PF7");
		mServerKeyTextMap.put( 0x08, "PF8");
		mServerKeyTextMap.put( 0x09, "PF9");
		mServerKeyTextMap.put( 0x0A, "PF10");
		mServerKeyTextMap.put( 0x0B, "PF11");
		mServerKeyTextMap.put( 0x0C, "PF12");
		mServerKeyTextMap.put( 0x0D, "PF13");
		mServerKeyTextMap.put( 0x0E, "PF14");
		mServerKeyTextMap.put( 0x0F, "PF15");
		mServerKeyTextMap.put( 0x10, "PF16");
		mServerKeyTextMap.put( 0x11, "PF17");
		mServerKeyTextMap.put( 0x12, "PF18");
		mServerKeyTextMap.put( 0x13, "PF19");
		mServerKeyTextMap.put( 0x14, "PF20");
		mServerKeyTextMap.put( 0x15, "PF21");
		mServerKeyTextMap.put( 0x16, "PF22");
		mServerKeyTextMap.put( 0x17, "PF23");
		mServerKeyTextMap.put( 0x18, "PF24");
	}

	/**
	 * TN5250 默认键值映射表（安卓物理键码 -> 服务端键值）
	 */
	protected void setTN5250KeyCodeMap() {
		// Values are decimal keys of the text map above, e.g. 45 = 0x2D, Enter; 131 to 142 map to
		// 1 to 12, PF1 to PF12.
		mDefaultKeyCodeMap = new LinkedHashMap<>();

		mDefaultKeyCodeMap.put(67, 47); // 退格
		mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(19, false, true, false),
				37); // 前一页
		mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(111, true, false, false),
				43); // 清除
		mDefaultKeyCodeMap.put(112, 27); // 删除
		mDefaultKeyCodeMap.put(66, 45); // 回车
		// Code 66 with the flags (true, false, false) maps to 32 = 0x20, Field Exit, while plain
		// 66 maps to Enter.
		mDefaultKeyCodeMap.put(
				KeyMappingHelper.encodePhyKeyCode(66, true, false, false),
				32); // 跳出区域
		mDefaultKeyCodeMap.put(111, 44); // 重置
		
		mDefaultKeyCodeMap.put(61, 34); //下一页
		
		mDefaultKeyCodeMap.put(21, 46); // 左箭头
		mDefaultKeyCodeMap.put(22, 63); // 右箭头
		mDefaultKeyCodeMap.put(19, 64); // 上箭头	
		mDefaultKeyCodeMap.put(20, 65); //下箭头
		// Code 21 with the flags (false, true, false) maps to 38 = 0x26, Record, beside plain 21,
		// Left Arrow; 19 with the same flags gives Previous.
		mDefaultKeyCodeMap.put(KeyMappingHelper.encodePhyKeyCode(21, false, true, false),
				38); // Record

		// F1-F12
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
