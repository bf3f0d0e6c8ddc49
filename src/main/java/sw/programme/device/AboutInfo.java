/*
 * Reads device identity from Android build constants, the secure settings provider and system
 * properties, and logs each value it finds. The model string is mapped to an EDeviceModelID, and
 * that ID picks which system property holds the custom build version. The serial number lookup
 * picks its source by API level and falls back to the ro.serialno property through PropertyUtils.
 * Every method is static and stateless, so they can be called in any order.
 */
package sw.programme.device;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.Date;

import sw.programme.device.help.PropertyUtils;
import sw.programme.device.type.EDeviceModelID;

/**
 * Basic device information
 */
public class AboutInfo {

  /** The TAG for logging */
  private static final String TAG = "AboutInfo";

  /**  [Example] 8.0.0 **/
  public static String getAndroidVersion() {
    String version = android.os.Build.VERSION.RELEASE;
    Log.d(TAG, "RELEASE:"+ version);
    return version;
  }

  /**  [Example] AT43 **/
  public static String getModelName() {
    String model = Build.MODEL;
    Log.d(TAG, "MODEL:"+ model);
    return model;
  }

  /**  [Example] RS51 or RK95 or None(0) **/
  public static EDeviceModelID getDeviceModelID() {
    String model = getModelName();
    // fromName upper-cases the model and also accepts known aliases, so "centauru" resolves to
    // RK95. Any unrecognised or empty model gives None.
    return EDeviceModelID.fromName(model);
  }

  /**  Build manufacturer **/
  public static String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    Log.d(TAG, "MANUFACTURER:"+ manufacturer);
    return manufacturer;
  }

  /**
   * 取得系統的屬性物件
   * @param sKey 欲取得資訊的 KEY
   * @return 資訊
   */
  private static String GetSystemProperty(String sKey) {
    String sRet = "";

    try {
      // SystemProperties is reached by reflection. "unknown" is passed as the default, so an
      // absent key returns "unknown", which getSerialNumber treats as unusable. If the reflection
      // throws, the initial "" is returned instead.
      Class<?> c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class, String.class);
      sRet = (String) get.invoke(c, sKey, "unknown");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return sRet;
  }

  /**
   * Get the device serial number, falling back to the "ro.serialno" property
   * when the primary source gives nothing usable.
   */
  public static String getSerialNumber(Context context) {
    String strSN = "";
    // Above API 28 the serial is read from a persist property. From API 26 to 28 it uses
    // Build.getSerial, which needs READ_PHONE_STATE, so without that permission strSN stays "".
    // Below API 26 it reads the Build.SERIAL constant.
    if (Build.VERSION.SDK_INT > 28) {
      strSN = GetSystemProperty("persist.sys.deviceinfo.serialnumber");
      Log.d(TAG, "After android 10 SN:"+ strSN);
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
          strSN = Build.getSerial();
          Log.d(TAG, "Build.getSerial():" + strSN);
        } else {
          Log.d(TAG, "getSerialNumber() Error!! No No Permission:READ_PHONE_STATE");
        }

      } else {
        strSN = Build.SERIAL;
        Log.d(TAG, "Build.SERIAL:" + strSN);
      }
    }

    // The fallback runs on null, on empty, or on any value containing "unknown" in any case, such
    // as "UNKNOWN". PropertyUtils.get returns "" when the property is absent or the lookup fails.
    if(strSN == null || strSN.length()==0 || strSN.toLowerCase().contains("unknown")) {
      final String RO_SERIALNO = "ro.serialno";
      strSN = PropertyUtils.get(RO_SERIALNO);
      Log.d(TAG, "PropertyUtils.get("+ RO_SERIALNO +"):" + strSN);
    }
    return strSN;
  }

  /**  [Example] Xxxxxxxxxxxxxxxx(16 numbers) **/
  public static String getAndroidID(Context context) {
    // A null context returns null instead of throwing, and any failure during the lookup also
    // yields null.
    if (context == null) {
      Log.w(TAG, "getAndroidID(context) error!! No context!!");
      return null;
    }

    String ANDROID_ID;
    try {
      // Get android id
      ContentResolver contentResolver = context.getContentResolver();
      ANDROID_ID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
      Log.d(TAG, "ANDROID_ID:" + ANDROID_ID);
    } catch (Exception e) {
      Log.e(TAG, "getAndroidID(context=" + context + ") Error!!", e);
      ANDROID_ID =null;
    }
    return ANDROID_ID;
  }

  /**
   * Get custom device version
   *
   * @return String build version
   */
  public static String getCustomBuildVersion(EDeviceModelID deviceModelID) {
    // deviceModelID must be non-null, because switching on a null enum throws
    // NullPointerException. On API above 27, RK25 returns Build.DISPLAY. On older APIs it breaks
    // out like RS51, Hera51 and RK95 and reads ro.custom.version.release at the end. Every other
    // model, None included, reads ro.custom.build.version.
    switch (deviceModelID) {
      case BHT1600:
      case RS31:
      case RS35:
      case RS36:
      case RK26:
      case RS38:
        return PropertyUtils.get("ro.build.display.id");
      case _9700A:
      case RS50:
        return PropertyUtils.get("ro.mediatek.version.release");
      case RK25:
        if(Build.VERSION.SDK_INT > 27) {
          return android.os.Build.DISPLAY;
        }
        break;
      case RS51:
      case Hera51:
      case RK95:
        break;
      default:
        return PropertyUtils.get("ro.custom.build.version");
    }

    return PropertyUtils.get("ro.custom.version.release");
  }

  /**
   * Get device id
   * @return device id
   */
  public static String getDeviceID() {
    // Returns "" when the property is unset. DeviceKeypadTypeHelper reads the keypad code from the
    // character at index 5 of this value.
    return PropertyUtils.get("sys.device.id");
  }

  /**
   *获取系统日期
   * */
  public static Date getSystemDate()    {
    return new Date(System.currentTimeMillis());
  }

}
