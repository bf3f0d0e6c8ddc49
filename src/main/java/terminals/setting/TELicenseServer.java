package terminals.setting;

/**
 * @ClassName TELicenseServer
 * @Description TELicenseServer value items.
 */
public class TELicenseServer {

    //License
    public String IP = "";
    /**
     * Port and UserNumber are kept as strings, defaulting to "5000" and "0".
     */
    public String Port = "5000";
    public int SiteID = 0;
    public String UserNumber = "0";
    public String CustomerID = "";


}
