/*
 * Maps small integer codes to Java charset names for the VT terminal through a fixed table built
 * once when the class loads; getLanguage is the only way to read it.
 */
package terminals.telnet.telnet_vt;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ServerLanguageVT
{
    /**
     * Codes run from 0 to 49 without gaps, and the unmodifiable view makes any put or remove at
     * run time throw UnsupportedOperationException.
     */
    static private final Map<Integer, String> s_languageMap = Collections.unmodifiableMap( new HashMap<Integer, String>() {{
        put(0, "US-ASCII");
        put(1, "UTF-8");
        put(2, "ISO-8859-1");
        put(3, "ISO-8859-2");
        put(4, "ISO-8859-3");
        put(5, "ISO-8859-9");
        put(6, "ISO-8859-15");
        put(7, "windows-1252");
        put(8, "IBM850");
        put(9, "IBM852");
        put(10, "IBM00858");
        put(11, "windows-1250");
        put(12, "GBK");
        put(13, "GB2312");
        put(14, "ISO-2022-CN");
        put(15, "GB18030");
        put(16, "x-mswin-936");
        put(17, "Big5");
        put(18, "x-windows-950");
        put(19, "x-IBM950");
        put(20, "Shift-JIS");
        put(21, "JIS_X0201");
        put(22, "JIS_X0212-1990");
        put(23, "ISO-2022-JP");
        put(24, "x-windows-iso2022jp");
        put(25, "EUC-JP");
        put(26, "EUC-KR");
        put(27, "ISO-2022-KR"); 
        put(28, "x-Johab");
        put(29, "x-IBM949");
        put(30, "x-windows-949");
        put(31, "windows-1258");
        put(32, "windows-1254");
        put(33, "IBM857");
        put(34, "IBM865");
        put(35, "IBM863");
        put(36, "IBM861");
        put(37, "windows-1253");
        put(38, "x-IBM737");
        put(39, "IBM869");
        put(40, "windows-1257");
        put(41, "IBM775");
        put(42, "KOI8-R");
        put(43, "windows-1251");
        put(44, "IBM855");
        put(45, "IBM860");
        put(46, "KOI8");
        put(47, "ISO-8859-5");
        put(48, "x-IBM874");
        put(49, "IBM866");
    }});

    static public String getLanguage(int nKey) {
        String langVT = "US-ASCII";
        try {
            // A code outside the table, such as 50 or -1, makes get return null, which replaces
            // the US-ASCII value set above, so the caller receives null.
            langVT = s_languageMap.get(nKey);
        } catch(Exception e) {
            // If the lookup throws, the error is logged under the CLTerminal tag and langVT keeps
            // its US-ASCII value.
            Log.e("CLTerminal", "[VT] getLanguage(nKey=" + nKey + ") error!!", e);
        }
        return langVT;
    }
}
