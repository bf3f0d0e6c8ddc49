/*
 * Holds an SSH key file's path, name, key form and password. The Gson annotations fix the JSON key
 * used for each field.
 */
package terminals.setting;

import com.google.gson.annotations.SerializedName;

public class CSsh_Key {
    @SerializedName("Path")
    public String mSSH_Path;

    @SerializedName("Name")
    public String mSSH_FileName;

    @SerializedName("Keyform")
    public int mSSH_Keyform;

    @SerializedName("PasswordEncrypt")
    public boolean mPasswordEncrypt;

    @SerializedName("Password")
    public String mSSH_Password;



}
