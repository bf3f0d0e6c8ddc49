/*
 * Stores server commands in an ArrayList in insertion order, with every operation delegating to it
 * by position, so a bad position throws IndexOutOfBoundsException; addServerCommand accepts
 * duplicate key codes.
 */
package terminals.telnet.telnet_vt.vt_cmd;

import java.util.ArrayList;

public class VT220ServerCommandList extends ArrayList<VTServerCommand> implements ServerCommandList {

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
     * Returns the first index whose key code equals the argument and -1 otherwise, so when codes
     * repeat, later entries are never reached by this lookup.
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

    /**
     * Mutates the stored object in place; the key code is left unchanged, and any other holder of
     * the same instance sees the new command.
     */
    @Override
    public void updateServerCommandAtPos(int pos, String newServerCommand) {
        VTServerCommand item = getItem(pos);
        item.setServerCommand(newServerCommand);
    }

    @Override
    public void removeServerCommandAtPos(int pos) {
        this.remove(pos);
    }

    @Override
    public long indexOfList(Object serverCommand) {
        return this.indexOf(serverCommand);
    }

    @Override
    public VTServerCommand createServerCommand(Integer serverKeyCode, String serverCommand) {
        return new VTServerCommand(serverKeyCode, serverCommand);
    }
}
