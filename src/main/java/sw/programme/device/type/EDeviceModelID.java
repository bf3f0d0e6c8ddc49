/*
 * Lists the known device models with integer IDs and converts between a constant, its ID and its
 * model string. fromValue looks a model up by ID, fromName by the Build.MODEL string including
 * known aliases, and getName returns the canonical name. Unknown input in either direction maps to
 * None.
 */
package sw.programme.device.type;

import android.util.Log;

public enum EDeviceModelID {
    /**
     * IDs need to stay unique, because fromValue returns the first constant in declaration order
     * whose value matches.
     */
    None(0)       // Unknown device model
  , RS30(5)
  , BHT1600(6)
  , _9700A(7)
  , RS31(8)
  , RS50(9)
  , RK25(10)
  , RS51(11)
  , Hera51(12)
  , RK95(13)
  , RS35(14)
  , RS36(15)
  , RK26(16)
  , RS38(17);
  // Add new model ID here

  // Internal value
  private final int mValue;

  // Private constructor
  private EDeviceModelID(int value) {
    mValue = value;
  }

  // get value
  public int getValue() {
    return mValue;
  }

  /**
   * Linear scan over values(); an ID with no constant, such as 3, returns None.
   */
  public static EDeviceModelID fromValue(int modelId) {
    for (EDeviceModelID enumItem : values() ){
      if ( enumItem.getValue() == modelId){
        return enumItem;
      }
    }
    return EDeviceModelID.None;
  }

  public static EDeviceModelID fromName(String deviceModelName) {
    if (deviceModelName == null || deviceModelName.isEmpty()) {
      Log.d("EDeviceModelID", "No deviceModelName!! on toDeviceModelID(deviceModelName=" + deviceModelName + ")");
      return EDeviceModelID.None;
    }

    Log.d("EDeviceModelID", "fromName=" + deviceModelName);
    // Matching ignores case because the input is upper-cased, so "rk95" gives RK95. This is also
    // why the Hera51 label is written "HERA51". Aliases share a return, for example "RK25WO" gives
    // RK25 and "RS51_HS" gives RS51.
    String name = deviceModelName.toUpperCase();
    switch (name) {
      case "RS30":
        return EDeviceModelID.RS30;

      case "BHT1600":
        return EDeviceModelID.BHT1600;

      case "9700A":
      case "MAGC6755_66T_M":
        return EDeviceModelID._9700A;

      case "RS31":
        return EDeviceModelID.RS31;

      case "RS50":
        return EDeviceModelID.RS50;

      case "RK25WO":
      case "RK25":
        return EDeviceModelID.RK25;

      case "RS51_HS":
      case "RS51":
        return EDeviceModelID.RS51;

      case "HERA51":
        return EDeviceModelID.Hera51;

      case "CENTAURU":
      case "RK95":
        return EDeviceModelID.RK95;

      case "RS35":
        return EDeviceModelID.RS35;

      case "RS36":
        return EDeviceModelID.RS36;

      case "RK26":
        return EDeviceModelID.RK26;

      case "RS38":
        return EDeviceModelID.RS38;

      default:
        return EDeviceModelID.None;
    }
  }

  /**
   * Returns the primary name, never an alias, so fromName(getName()) gives back the same constant
   * for each constant. For None the name is "", which fromName maps back to None.
   */
  public String getName() {
    String name = "";
    switch (this) {
      case RS30:
        name = "RS30";
        break;
      case BHT1600:
        name = "BHT1600";
        break;
      case _9700A:
        name = "9700A";
        break;
      case RS31:
        name = "RS31";
        break;
      case RS50:
        name = "RS50";
        break;
      case RK25:
        name = "RK25";
        break;
      case RS51:
        name = "RS51";
        break;
      case RK95:
        name = "RK95";
        break;
      case Hera51:
        name = "Hera51";
        break;
      case RS35:
        name = "RS35";
        break;
      case RS36:
        name = "RS36";
        break;
      case RK26:
        name = "RK26";
        break;
      case RS38:
        name = "RS38";
        break;
      default:
        name = "";
    }
    return name;
  }
}
