/*
 * Body fields of a license request, filled by AuthorizeUtility and serialized by Gson under these
 * exact names; string fields left unset stay null.
 */
package com.te.UI.license;

public class LicenseData {
    public String cl_device;
    public String device_id;
    public String mac_addr;
    public String ip;
    public String app_version;
    public int    site_id;
    public String device_name;
    public String model_name;
    public String user_number;
    public String customer_id;
}
