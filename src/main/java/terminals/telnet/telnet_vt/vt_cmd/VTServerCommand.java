/*
 * Holds one server command: a key code and the command string it sends, both changeable through
 * setters.
 */
package terminals.telnet.telnet_vt.vt_cmd;

import com.google.gson.annotations.SerializedName;

public class VTServerCommand {

    /**
     * These Gson names are the JSON keys, so the Java fields can be renamed freely, but changing
     * the annotation values breaks existing JSON.
     */
    @SerializedName("VTFunKeyVal")
    protected int mServerKeycode = 0;

    @SerializedName("VTServerCommand")
    protected String mServerCommand = null;


    public VTServerCommand(int serverKeyCode, String serverCommand) {
        mServerKeycode = serverKeyCode;
        mServerCommand = serverCommand;
    }


    public int getServerKeycode() {
        return mServerKeycode;
    }

    public String getServerCommand() {
        return mServerCommand;
    }

    public void setServerKeycode(int keycode) {
        mServerKeycode = keycode;
    }

    public void setServerCommand(String serverCommand) {
        mServerCommand = serverCommand;
    }
}
