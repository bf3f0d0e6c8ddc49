/*
 * Mutable holder for one key event: three modifier flags plus two integer codes.
 */
package terminals.keydata.info;

public class EntityInfo {
	public boolean AltPress;
	public boolean CtrlPress;
	public boolean ShiftPress;
	public int Event;
	public int OriginalCode;
}
