/*
 * Null-tolerant wrappers around Bundle getters that return a fixed fallback (null, "", 0 or false)
 * when the bundle or key is null. The choice readers fetch a string value and convert it with
 * IntHelper.toInt, so settings stored as numeric text come back as an int or a boolean. The
 * default-taking overloads replace only empty or zero results.
 */
package sw.programme.device.help;

import android.os.Bundle;
import android.os.Parcelable;

import sw.programme.help.conver.IntHelper;

public class BundleHelper {

  /** The TAG for logging */
  private static final String TAG = "BundleHelper";

  /*************************************/
  /**                                 **/
  /** [G] Get Bundle                  **/
  /**                                 **/
  /*************************************/

  public static Bundle getBundle(Bundle bundle, String key) {
    if (bundle == null) return null;
    if (key == null) return null;

    Bundle retBundle = null;
    retBundle = bundle.getBundle(key);
    return retBundle;
  }

  public static Parcelable[] getParcelableArray(Bundle bundle, String key) {
    if (bundle == null) return null;
    if (key == null) return null;

    Parcelable[] retArray = null;
    retArray = bundle.getParcelableArray(key);
    return retArray;
  }

  /*************************************/
  /**                                 **/
  /** [G] Get String                  **/
  /**                                 **/
  /*************************************/

  public static String getString(Bundle bundle, String key) {
    // A null bundle or key gives "". A key that is missing from a real bundle gives whatever
    // Bundle.getString returns, which is null for an absent mapping.
    String retString = "";
    if (bundle == null) return retString;
    if (key == null) return retString;

    retString = bundle.getString(key);
    return retString;
  }

  public static String getString(Bundle bundle, String key, String defaultValue) {
    String retString = "";
    if (bundle != null && key != null) {
      retString = bundle.getString(key);
    }
    // The default replaces only a non-null empty string, including the "" kept when bundle or key
    // is null. A null from a missing key is returned as null and the default is not applied.
    if (retString != null) {
      if (retString.isEmpty() && defaultValue != null) {
        retString = defaultValue;
      }
    }
    return retString;
  }

  /*************************************/
  /**                                 **/
  /** [G] Get Int                     **/
  /**                                 **/
  /*************************************/
  public static int getIntChoice(Bundle bundle, String key) {
    int nChoice = 0;
    String strChoice = getString(bundle, key);
    // The string passed on may be "" or null, and the result is whatever IntHelper.toInt gives for
    // it.
    nChoice = IntHelper.toInt(strChoice);
    return nChoice;
  }

  public static boolean getBooleanChoice(Bundle bundle, String key) {
    String strChoice = getString(bundle, key);
    // True whenever IntHelper.toInt yields a nonzero number, so a stored "2" counts as true, not
    // only "1".
    boolean bChoice = (0 != IntHelper.toInt(strChoice));
    return bChoice;
  }

  public static int getInt(Bundle bundle, String key) {
    int nValue = 0;
    if (bundle == null) return nValue;
    if (key == null) return nValue;

    nValue = bundle.getInt(key);
    return nValue;
  }

  public static int getInt(Bundle bundle, String key, int defaultValue) {
    int nValue = 0;
    // A null bundle or key returns 0, not defaultValue. Because Bundle.getInt returns 0 for a
    // missing key, a stored 0 cannot be told apart from absence: with stored 0 and default 5 the
    // result is 5.
    if (bundle == null) return nValue;
    if (key == null) return nValue;

    nValue = bundle.getInt(key);
    if (nValue == 0) {
      nValue = defaultValue;
    }
    return nValue;
  }

  /*************************************/
  /**                                 **/
  /** [G] Get Boolean                 **/
  /**                                 **/
  /*************************************/
  public static int getIntBoolean(Bundle bundle, String key) {
    boolean bValue = getBoolean(bundle, key);
    // Converts the boolean to 1 for true and 0 for false, so a missing key or null bundle gives 0.
    int nValue = (bValue) ? 1 : 0;
    return nValue;
  }

  public static boolean getBoolean(Bundle bundle, String key) {
    boolean bValue = false;
    if (bundle == null) return bValue;
    if (key == null) return bValue;

    bValue = bundle.getBoolean(key);
    return bValue;
  }

} /** End of class **/
