/*
 * Reads the device's network state: the Wi-Fi MAC address, the first non-loopback IP address, the
 * Wi-Fi RSSI and whether an active network exists. hasNetwork is the main entry. It asks
 * ConnectivityManager about the active network, records the transport in a CNetInfo the caller
 * supplies, and then calls getWiFiRSSI to fill the signal field when Wi-Fi is in use. Failures are
 * logged and turned into empty strings, zero or error codes rather than exceptions.
 */
package sw.programme.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import sw.programme.device.help.PropertyUtils;
import sw.programme.help.conver.StringHelper;

public class NetworkUtils {
    //Network utilities help
    private static final String TAG = "NetworkUtils";

    public static String getWiFiMACAddress() {
        String result;
        // Above API 28 the MAC is read from a system property through PropertyUtils. On older
        // releases it comes from the wlan0 interface.
        if (Build.VERSION.SDK_INT > 28) {
            result = PropertyUtils.get("persist.sys.deviceinfo.wifimac");
        } else {
            result = getMACAddress("wlan0");
        }
        Log.i(TAG, "WiFi MAC=" + result);
        return result;
    }

    /**
     * Returns the MAC of the first interface whose name matches without regard to case, or of the
     * very first interface when the name is null. An empty string comes back when nothing matches,
     * when the interface has no hardware address, or when enumeration throws.
     */
    private static String getMACAddress(String interfaceName) {
        String result = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(StringHelper.format("%02X:", aMac));
                // Each byte was appended with a colon after it, so the last character is dropped
                // to leave colons only between bytes.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            Log.e(TAG, "getMACAddress(String interfaceName=" + interfaceName + ") error!!", ex);
        }
        return result;
    }

    /**
     * Scans the interfaces in enumeration order and returns the first non-loopback address of the
     * requested family. An address whose text contains no colon is treated as IPv4. Returns an
     * empty string if none is found or if enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) return sAddr;
                        } else {
                            if (!isIPv4) {
                                // For example, fe80::1%wlan0 becomes FE80::1 once the zone is cut
                                // and the text is upper-cased.
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "getIPAddress(useIPv4=" + useIPv4 + ") error!!", ex);
        }
        return "";  // for now eat exceptions
    }

    /**
     * Returns 0 when the Wi-Fi service or its connection info is unavailable; otherwise returns
     * the value WifiInfo reports.
     */
    public static int getWiFiRSSI(Context c_this) {
        int result = 0;
        final WifiManager wifiMgr = (WifiManager) c_this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null)
            Log.e(TAG, "getSystemService(Context.WIFI_SERVICE) fail!");
        else {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo == null)
                Log.e(TAG, "getConnectionInfo fail!");
            else result = wifiInfo.getRssi();
        }
        return result;
    }

    /**
     * Returns true when the active network uses Wi-Fi, cellular or Ethernet transport (API 29 and
     * up), or when the active NetworkInfo reports connected (older releases). ErrCode is set only
     * on an early exit: -1 means no ConnectivityManager, -2 no active network, -3 no capabilities,
     * -4 no NetworkInfo. ErrCode is never cleared, and on older releases the flags are only ever
     * set to true, so pass a fresh CNetInfo.
     */
    public static boolean hasNetwork(CNetInfo info, Context c_this) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) c_this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            info.ErrCode = -1;
            return result;
        }

        // Both flags are assigned outright on this path. Ethernet counts toward the result but has
        // no flag of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network currentNwk = cm.getActiveNetwork();
            if (currentNwk == null) {
                info.ErrCode = -2;
                return result;                  // ไม่มีข้อมูลได้การเชื่อมต่อของ Network ปัจจุบัน
            }

            NetworkCapabilities nwkcapabilities = cm.getNetworkCapabilities(currentNwk);
            if (nwkcapabilities == null) {
                info.ErrCode = -3;
                return result;                  // ไม่มีข้อมูลได้การเชื่อมต่อของ Network ปัจจุบัน
            }

            // เช็คเน็ตเวิร์ค wifi
            if (nwkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))    // wifi
                info.isWifi = true;
            else info.isWifi = false;

            // เช็คเน็ตเวิร์ค mobile
            if (nwkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                //โทรศัพท์มือถือ
                info.isMobile = true;
            } else info.isMobile = false;

            // เช็ค Ethernet
            result = info.isWifi || info.isMobile || nwkcapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

        } else {
            // On the older path, connectivity comes from isConnected, while the network type only
            // sets isMobile or isWifi. Any other type leaves both flags untouched.
            @SuppressWarnings("deprecation")
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                info.ErrCode = -4;
                return result;
            }

            result = ni.isConnected();

            @SuppressWarnings("deprecation")
            int type = ni.getType();

            switch (type) {
                case ConnectivityManager.TYPE_MOBILE: {
                    info.isMobile = true;
                }
                break;

                case ConnectivityManager.TYPE_WIFI: {
                    info.isWifi = true;
                }
            }
        }

        // RSSI is queried only for Wi-Fi; otherwise the field keeps whatever value it already had.
        if (info.isWifi)
            info.RSSI = getWiFiRSSI(c_this);

        // The roaming state is only logged and does not affect the result.
        TelephonyManager telephony = (TelephonyManager) c_this.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephony.isNetworkRoaming()) {
            Log.i(TAG, "NetworkRoaming is true");
        }
        return result;
    }
}
