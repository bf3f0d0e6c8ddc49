/*
 * Top-level request object that Gson serializes: a method name plus a LicenseData body that is
 * created eagerly.
 */
package com.te.UI.license;

public class CipherlabAuthorize {
    public String method;
    public LicenseData data;

    public CipherlabAuthorize()
    {
        data = new LicenseData();
    }
}
