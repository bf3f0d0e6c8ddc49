/*
 * Unregister request serialized by Gson, carrying the preset method "unreg" and a device id.
 */
package com.te.UI.license;

public class CipherlabCancelAuthorize {
    public String method = "unreg";
    public String device_id;
}
