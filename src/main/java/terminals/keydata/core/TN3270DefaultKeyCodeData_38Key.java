/*
 * Supplies TN3270 default tables for the 38-key variant. It keeps the inherited default key-code
 * map and adds two entries chosen by device model. It also rebuilds the orange-combined text map
 * so that those same two codes carry the labels F13 and F14.
 */
package terminals.keydata.core;

import java.util.LinkedHashMap;

import terminals.keydata.TN3270DefaultKeyCodeData;

/**
 * 38键 TN3270默认值
 *
 */
public class TN3270DefaultKeyCodeData_38Key extends TN3270DefaultKeyCodeData
{
    public TN3270DefaultKeyCodeData_38Key()
    {
        mIs38Keypad = true;
    }

    @Override
    protected void setTN3270KeyCodeMap()
    {
        // The base entries are loaded first. The model-specific puts then add to them or overwrite
        // by key, so on _9700A code 281 ends up mapped to 13 whatever the base map held.
        super.setTN3270KeyCodeMap();

        switch (mDeviceModelID)
        {
            case _9700A:
                mDefaultKeyCodeMap.put(281, 13);
                mDefaultKeyCodeMap.put(300, 14);
                break;
            case RK95:
                mDefaultKeyCodeMap.put(601, 13);
                mDefaultKeyCodeMap.put(602, 14);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setOrangeKeyCombinedTextMap()
    {
        // A new map replaces any earlier content instead of extending the base one, so a model
        // other than _9700A or RK95 gets an empty text map.
        mOrangeKeyCombinedTextMap = new LinkedHashMap<Integer, String>();

        switch (mDeviceModelID)
        {
            case _9700A:
                mOrangeKeyCombinedTextMap.put(281, "F13");
                mOrangeKeyCombinedTextMap.put(300, "F14");
                break;
            case RK95:
                mOrangeKeyCombinedTextMap.put(601, "F13");
                mOrangeKeyCombinedTextMap.put(602, "F14");
                break;
            default:
                break;
        }
    }
}
