/*
 * Holds SSH session options: credentials, log path, rekey and TCP flags, DNS servers, an optional
 * key record and proxy settings. The proxy strings default to empty, the proxy port to 0, and TLS
 * to true.
 */
package terminals.setting;

/**
 * @ClassName SSHAttr
 * @Description a simple class.
 */
public class SSHAttr {
	public String UserName;
	public String Password;
	public String SaveLogPath;

	public boolean IsAuType;
	public boolean IsNoPseudoTer;
	public boolean IsNoHostShell;
	public boolean IsReKey60min;
	public boolean IsReKey1G;
	public boolean IsTcpNoDelay;

	public String DNS1;
	public String DNS2;

	public CSsh_Key CSshKeyInfo;

	public String ProxyType = "";
	public String ProxyHostIp = "";
	public int ProxyPort = 0;
	public String ProxyUser = "";
	public String ProxyPassword = "";
	public boolean TLS=true;

}
