/*
 * Holder that NetworkUtils.hasNetwork fills with an error code, transport flags and Wi-Fi RSSI.
 */
package sw.programme.help;

public class CNetInfo {
    public int ErrCode;
    public boolean isWifi;
    public boolean isMobile;
    public int RSSI;
}
