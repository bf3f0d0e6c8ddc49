/*
 * Declares the lookups a host key table offers: server text and default code per key code, blue
 * and orange combination text, and readable labels built from decoded or encoded physical codes.
 */
package terminals.keydata;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IDefaultKeyCodeData {

    String getServerKeyText(int nKeyCode);
    int getDefaultKeyCode(int nKeyCode);
    LinkedHashMap<Integer, Integer> getDefaultKeyCodeMap();
    String getPhysicalKeyTextByKeycode(int nDecodedKeycode);
    String getPhysicalKeyTextByEncode(int nEncodedPhyKeycode);
    Map<Integer, String> getBlueKeyCombinedTextMap();
    String getBlueKeyCombinedText(int nKeycode);
    Map<Integer, String> getOrangeKeyCombinedTextMap();
    String getOrangeKeyCombinedText(int nKeycode);
}
