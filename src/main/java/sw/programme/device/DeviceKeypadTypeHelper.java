package sw.programme.device;

import android.util.Log;

import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.EDeviceModelID;

/**
 * Resolves the device keypad type from the device ID property.
 */
public class DeviceKeypadTypeHelper {

  /** The TAG for logging */
  private static final String TAG = "DeviceKeypadTypeHelper";

  /**
   * Get device keypad type
   * @return device keypad type
   */
  public static EDeviceKeypadType getDeviceKeypadType(EDeviceModelID deviceModelID) {
    EDeviceKeypadType deviceKeypadType = EDeviceKeypadType.None;

    String deviceID = AboutInfo.getDeviceID();
    if (deviceID != null && deviceID.length() > 5) {
      // The keypad code is the character at index 5 of the device ID
      int nDeviceKeypad = deviceID.charAt(5);
      if (0 < nDeviceKeypad) {
        deviceKeypadType = EDeviceKeypadType.fromValue(deviceModelID, nDeviceKeypad);
      }
    }
    Log.d(TAG, String.format("deviceKeypadType=%s", deviceKeypadType));
    return deviceKeypadType;
  }

  public static boolean hasKey(EDeviceKeypadType deviceKeypadType) {
    return EDeviceKeypadType.None != deviceKeypadType;
  }

}
