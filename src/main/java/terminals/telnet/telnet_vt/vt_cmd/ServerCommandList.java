/*
 * Defines a positional list of VTServerCommand entries, each pairing an integer key code with a
 * command string, with lookups by index or by key code, edits and removal.
 */
package terminals.telnet.telnet_vt.vt_cmd;

public interface ServerCommandList {
    void clearList();
    int listSize();
    VTServerCommand getItem(int pos);
    int getItemServerKeyCode(int pos);
    String getItemServerCommand(int pos);
    int getItemPos(int itemServerKeyCode);
    void addServerCommand(VTServerCommand serverCommand);
    void updateServerCommandAtPos(int pos, String newServerCommand);
    void removeServerCommandAtPos(int pos);
    long indexOfList(Object serverCommand);
    VTServerCommand createServerCommand(Integer serverKeyCode, String serverCommand);
}
