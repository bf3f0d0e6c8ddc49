/*
 * Integer result codes for connection failures, with 0 meaning no error.
 */
package terminals.telnet.session;

public class ConnMgrDefine {
    /**
     * Codes in the 1000s describe general connection or disconnect events. Codes in the 2000s are
     * for SSH parameter and login failures.
     */
    public static final int EXCEPTION_NONE              = 0;
    public static final int EXCEPTION_CONNECT_TIMEOUT   = 1001;
    public static final int EXCEPTION_UNKNOWN_HOST      = 1002;
    public static final int EXCEPTION_CONNECT_FAILED    = 1003;
    public static final int EXCEPTION_RUNTIME           = 1004;
    public static final int EXCEPTION_DISCONNECT        = 1005;
    public static final int EXCEPTION_SERVER_DISCONNECT = 1006;
    public static final int EXCEPTION_WIFI_DISCONNECT   = 1007;
    public static final int EXCEPTION_SSH_PARAMETER     = 2001;
    public static final int EXCEPTION_SSH_USER_PASSWORD = 2002;
    
}
