/*
 * Shape Gson fills from a decrypted license reply; httpURLRequest broadcasts its result_code and
 * msg.
 */
package com.te.UI.license;

public class CipherlabAuthorizeResult {
    public int  result_code;
    public String expiry_date;
    public String license_version;
    public String msg;                  // message infomation
}
