/*
 * Lists keypad layouts and converts between raw keypad codes and constants per device model.
 * fromValue maps a model plus a raw code to a layout, and getName gives that layout's display
 * label for the model. Codes mean different things on different models: 5 is Keys53_VT on 9700A
 * but Keys52_VT on RK95, and 7 is Keys53_TN3270 on 9700A but Keys50 on RK95. Both the plain number
 * and its character form are accepted, because DeviceKeypadTypeHelper passes a device-ID character
 * as an int, so '3' arrives as 51.
 */
package sw.programme.device.type;

import android.util.Log;

/**
 * Device keypad types. The raw keypad code is a digit or letter taken from the
 * device ID, so both the numeric value and its character code are accepted.
 */
public enum EDeviceKeypadType {
  /**
   * fromValue never compares against these numbers; it matches raw codes per model in the switch
   * below, and only getValue exposes mValue.
   */
  None(0),                 // No Keypad
  Key29_Numeric(1),        // Numeric & BH code
  Key47_Qwerty(2),         // QWERTY

  Keys30_Numeric(3),       // 9700A - Alpha-Numeric
  Keys38(4),               // 9700A - Numeric+Function

  Keys53_VT(5),            // 9700A - VT(53 Keys)
  Keys53_TN5250(6),        // 9700A - TN5250(53 Keys)
  Keys53_TN3270(7),        // 9700A - TN3270(53 Keys)

  Keys25_China(8),         // RK25/RK26 - China(25 Keys)
  Keys28_Eu(9),            // RK25/RK26 - Eu(28 Keys)
  Keys29_ChinaNumeric(10), // RK95 - China-Numeric
  Keys28_Numeric(11),      // RK95 - Eu(28 Keys)
  Keys38_NumericFunction(12), // RK95 - Numeric+Function
  Keys52_VT(13),// RK95 - 52 Keys(VT)
  Keys52_TN3270(14),//RK95 - 52 Keys(TN3270)
  Keys52_TN5250(15),//RK95 - 52 Keys(TN5250)
  Keys38_NumericFunction2(16),//RK95 - Numeric+Function
  Keys50(17),//RK95 - 50 Keys
  Keys41(18),//RK95 - 41 Keys
  Keys25_Crystal(19),//RK25/RK26 - 25 Keys(Crystal)
  Keys28_Crystal(20);//RK25/RK26 - 28 Keys(Crystal)

  // Internal value
  private final int mValue;

  // Private constructor
  private EDeviceKeypadType(int value) {
    mValue = value;
  }

  // get value
  public int getValue() {
    return mValue;
  }

  /**
   * Resolves the name through EDeviceModelID.fromName first, so an unknown model name becomes None
   * and always ends in the None keypad.
   */
  public static EDeviceKeypadType fromValue(String deviceModel, int nDeviceKeypad) {
    EDeviceModelID deviceModelID = EDeviceModelID.fromName(deviceModel);
    return fromValue(deviceModelID, nDeviceKeypad);
  }

  public static EDeviceKeypadType fromValue(EDeviceModelID deviceModelID, int nDeviceKeypad) {
    EDeviceKeypadType deviceKeypadType = null;

    // A null deviceModelID throws NullPointerException here. Models without a case fall to default
    // and end as None.
    switch (deviceModelID) {
      case _9700A:
        switch (nDeviceKeypad) {
          // Pairing int 3 with '3' (char code 51) gives no overlap, since the digit characters '0'
          // to '9' are 48 to 57 and the int cases stay below 10.
          case 3:
          case '3':
            deviceKeypadType = EDeviceKeypadType.Keys30_Numeric;
            break;
          case 4:
          case '4':
            deviceKeypadType = EDeviceKeypadType.Keys38;
            break;
          case 5:
          case '5':
            deviceKeypadType = EDeviceKeypadType.Keys53_VT;
            break;
          case 6:
          case '6':
            deviceKeypadType = EDeviceKeypadType.Keys53_TN5250;
            break;
          case 7:
          case '7':
            deviceKeypadType = EDeviceKeypadType.Keys53_TN3270;
            break;
        }
        break;
      case RK25:
      case RK26:
        switch (nDeviceKeypad) {
          case 8:
          case '8':
            deviceKeypadType = EDeviceKeypadType.Keys25_China;
            break;
          case 9:
          case '9':
            deviceKeypadType = EDeviceKeypadType.Keys28_Eu;
            break;
          // RK25 and RK26 accept only uppercase 'B' and 'C', so 'b' gives None, while RK95 accepts
          // both 'A' and 'a'.
          case 'B':
            deviceKeypadType = EDeviceKeypadType.Keys25_Crystal;
            break;
          case 'C':
            deviceKeypadType = EDeviceKeypadType.Keys28_Crystal;
            break;
        }
        break;
      case RK95:
        switch (nDeviceKeypad) {
          case 'A':
          case 'a':
            deviceKeypadType = EDeviceKeypadType.Keys41;
            break;
          // For RK95 the mapping is not in enum order: code 4 gives Keys38_NumericFunction2, 6
          // gives TN3270 and 8 gives TN5250.
          case 1:
          case '1':
            deviceKeypadType = EDeviceKeypadType.Keys29_ChinaNumeric;
            break;
          case 2:
          case '2':
            deviceKeypadType = EDeviceKeypadType.Keys28_Numeric;
            break;
          case 3:
          case '3':
            deviceKeypadType = EDeviceKeypadType.Keys38_NumericFunction;
            break;
          case 4:
          case '4':
            deviceKeypadType = EDeviceKeypadType.Keys38_NumericFunction2;
            break;
          case 5:
          case '5':
            deviceKeypadType = EDeviceKeypadType.Keys52_VT;
            break;
          case 6:
          case '6':
            deviceKeypadType = EDeviceKeypadType.Keys52_TN3270;
            break;
          case 7:
          case '7':
            deviceKeypadType = EDeviceKeypadType.Keys50;
            break;
          case 8:
          case '8':
            deviceKeypadType = EDeviceKeypadType.Keys52_TN5250;
            break;
        }
        break;
      default:
        break;
    }

    // A null result means the code had no case for this model, for example 9 on 9700A. It becomes
    // None and a warning is logged.
    if (null == deviceKeypadType) {
      deviceKeypadType = EDeviceKeypadType.None;
      Log.w("EDeviceKeypadType",
          "No Device ID!! on getName(deviceModelID=" + deviceModelID + ",nDeviceKeypad=" + nDeviceKeypad + ")");
    }
    return deviceKeypadType;
  }

  /**
   * Labels depend on both model and layout, so a layout paired with a model whose list does not
   * contain it, or any model outside these cases, yields "None". Inside a matched model case, a
   * null deviceKeypadType throws NullPointerException in the inner switch.
   */
  public static String getName(EDeviceModelID deviceModelID, EDeviceKeypadType deviceKeypadType) {
    String sDeviceKeypadType = null;

    switch (deviceModelID) {
      case RK25:
      case RK26:
        switch (deviceKeypadType) {
          case Keys25_China:
            sDeviceKeypadType = "China(25 Keys)";
            break;
          case Keys25_Crystal:
            sDeviceKeypadType = "Crystal(25 Keys)";
            break;
          case Keys28_Eu:
            sDeviceKeypadType = "Eu(28 Keys)";
            break;
          case Keys28_Crystal:
            sDeviceKeypadType = "Crystal(28 Keys)";
            break;
        }
        break;
      case _9700A:
        switch (deviceKeypadType) {
          case Keys30_Numeric:
            sDeviceKeypadType = "Alpha-Numeric";
            break;
          case Keys38:
            sDeviceKeypadType = "Numeric+Function";
            break;
          case Keys53_TN5250:
            sDeviceKeypadType = "TN5250(53 Keys)";
            break;
          case Keys53_TN3270:
            sDeviceKeypadType = "TN3270(53 Keys)";
            break;
          case Keys53_VT:
            sDeviceKeypadType = "VT(53 Keys)";
            break;
        }
        break;
      case RK95:
        switch (deviceKeypadType) {
          case Keys29_ChinaNumeric:
            sDeviceKeypadType = "China-Numeric";
            break;
          case Keys28_Numeric:
            // The model name is part of this label, unlike the RK25/RK26 label "Eu(28 Keys)".
            sDeviceKeypadType = "RK95 Eu(28 Keys)";
            break;
          case Keys38_NumericFunction:
          // Both RK95 Numeric+Function variants share one label, so the label alone cannot tell
          // codes 3 and 4 apart.
          case Keys38_NumericFunction2:
            sDeviceKeypadType = "Numeric+Function";
            break;
          case Keys52_TN5250:
            sDeviceKeypadType = "TN5250(52 Keys)";
            break;
          case Keys52_TN3270:
            sDeviceKeypadType = "TN3270(52 Keys)";
            break;
          case Keys52_VT:
            sDeviceKeypadType = "VT(52 Keys)";
            break;
          case Keys41:
            sDeviceKeypadType = "RK95(41 Keys)";
            break;
        }
        break;
    }

    if (null == sDeviceKeypadType) {
      sDeviceKeypadType = "None";
      Log.w("EDeviceKeypadType", "No name!! on getName(deviceKeypadType=" + deviceKeypadType + ")");
    }
    return sDeviceKeypadType;
  }

}
