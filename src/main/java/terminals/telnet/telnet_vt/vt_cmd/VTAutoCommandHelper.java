/*
 * Rewrites user-entered text for sending to a telnet host: updateAutoEnterChar turns line feeds
 * into CR LF, and toVtCmdString replaces typed escape forms, such as a backslash followed by t,
 * with real control characters looked up through getVtSymbol.
 */
package terminals.telnet.telnet_vt.vt_cmd;

import android.util.Log;

public class VTAutoCommandHelper {
    private static final String TAG = "VTAutoCommandHelper";


    /**
     * 判斷如果要自動輸入的字元字串是要為Enter鍵要修正為 (\r\n)
     * @param inputText 要自動輸入到遠端的字串
     * @return 自動更正為 vt開頭指令
     */
    public static String updateAutoEnterChar(String inputText) {
        if (inputText == null)
            return null;
        if (inputText.isEmpty())
            return inputText;

        int index = inputText.indexOf("\n");
        if (index >= 0)
            inputText = inputText.replace("\n", "\r\n");

        return inputText;
    }

    public static String toVtCmdString(String inputText) {
        if (inputText == null || inputText.isEmpty())
            return "";

        // Order matters: each two-part form comes before the shorter forms it contains, so a typed
        // backslash r backslash n becomes CR LF rather than two separate CR replacements; for
        // example, ls followed by those four typed characters yields ls then CR LF.
        String[] specialStrArray = new String[] {
                "\\t", "\\09", "\\r\\n", "\\n", "\\0d\\0a", "\\0d", "\\r"
        };
        String vtCmdString = inputText;
        for (String specialStr : specialStrArray) {
            // Matching ignores case, and each form is replaced at every occurrence.
            int index = vtCmdString.toLowerCase().indexOf(specialStr);
            while (index >= 0) {
                String vtSpecialStr = getVtSymbol(specialStr);
                if (vtSpecialStr != null) {
                    int symbolLen = specialStr.length();

                    String subStrHeader = "";
                    try {
                        subStrHeader = vtCmdString.substring(0, index);
                    } catch (Exception e) {
                        Log.e(TAG, vtCmdString + ".substring(0," + index + ") error!!", e);
                    }

                    int subIndex = index + symbolLen;
                    String subStrTail = "";
                    try {
                        subStrTail = vtCmdString.substring(subIndex);
                    } catch (Exception e) {
                        Log.e(TAG, vtCmdString + ".substring(" + subIndex + ") error!!", e);
                    }
                    vtCmdString = subStrHeader + vtSpecialStr + subStrTail;
                }
                // Searching resumes one past the replaced position; the inserted characters hold
                // no backslash, so they cannot match again.
                index = vtCmdString.toLowerCase().indexOf(specialStr, index + 1);
            }
        }

        return vtCmdString;
    }

    private static String getVtSymbol(String symbol) {
        if (symbol == null || symbol.isEmpty())
            return null;

        String vtSymbol = null;
        if (symbol.equals("\\t") ||
            symbol.equals("\\09")) {
            vtSymbol = "\t";
        }
        else if (symbol.equals("\\r\\n") ||
                symbol.equals("\\0d\\0a")) {
            vtSymbol = VTAutoCommandHelper.getAutoEnterChar();
        }
        else if (symbol.equals("\\n") || symbol.equals("\\0d") || symbol.equals("\\r")) {
            vtSymbol = "\r";
        }

        return vtSymbol;
    }

    /**
     * Both two-part enter forms in toVtCmdString are replaced with this value.
     */
    public static String getAutoEnterChar() {
        return "\r\n";
    }

    public static String getAutoTabChar() {
        return "\t";
    }
}
