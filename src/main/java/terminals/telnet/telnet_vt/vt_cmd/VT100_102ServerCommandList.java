/*
 * Backs the server command list with an ArrayList of VTServerCommand, so each method delegates to
 * list operations by position and an out-of-range position throws IndexOutOfBoundsException. Items
 * keep insertion order and duplicates are allowed.
 */
package terminals.telnet.telnet_vt.vt_cmd;

import java.util.ArrayList;

public class VT100_102ServerCommandList extends ArrayList<VTServerCommand> implements ServerCommandList {

    @Override
    public void clearList() {
        this.clear();
    }

    @Override
    public int listSize() {
        return this.size();
    }

    @Override
    public VTServerCommand getItem(int pos) {
        return this.get(pos);
    }

    @Override
    public int getItemServerKeyCode(int pos) {
        VTServerCommand item = getItem(pos);
        return item.getServerKeycode();
    }

    @Override
    public String getItemServerCommand(int pos) {
        VTServerCommand item = getItem(pos);
        return item.getServerCommand();
    }

    /**
     * Linear scan that returns the first position whose key code matches, or -1 when none does;
     * with key codes 5, 7, 5 a lookup for 5 gives 0.
     */
    @Override
    public int getItemPos(int itemServerKeyCode) {
        for (int i = 0; i < this.size(); ++i) {
            if (getItemServerKeyCode(i) == itemServerKeyCode) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void addServerCommand(VTServerCommand serverCommand) {
        this.add(serverCommand);
    }

    @Override
    public void updateServerCommandAtPos(int pos, String newServerCommand) {
        VTServerCommand item = getItem(pos);
        item.setServerCommand(newServerCommand);
    }

    @Override
    public void removeServerCommandAtPos(int pos) {
        this.remove(pos);
    }

    /**
     * Uses equals, which VTServerCommand does not override, so only the same instance is found;
     * the int result is widened to long.
     */
    @Override
    public long indexOfList(Object serverCommand) {
        return this.indexOf(serverCommand);
    }

    @Override
    public VTServerCommand createServerCommand(Integer serverKeyCode, String serverCommand) {
        return new VTServerCommand(serverKeyCode, serverCommand);
    }
}
