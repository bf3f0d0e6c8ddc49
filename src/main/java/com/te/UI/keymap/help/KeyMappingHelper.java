/*
 * Packs an Android key code and its Ctrl, Shift and Alt state into one integer by adding fixed
 * offsets (Ctrl 2000, Shift 1000, Alt 4000). It unpacks that integer again by testing thresholds
 * from the largest sum down. Key events reach the encoding either directly or through an
 * EntityInfo built by EntityConversion. updateKeyMappingItem stores the encoded value on the
 * KeyMapItem whose server key code matches. The round trip holds only while the raw key code stays
 * below 1000, because larger codes spill into the next modifier band.
 */
package com.te.UI.keymap.help;

import android.util.Log;
import android.view.KeyEvent;

import com.te.UI.keymap.KeyMapItem;
import com.te.UI.keymap.KeyMapList;

import java.util.concurrent.atomic.AtomicBoolean;

import terminals.keydata.info.EntityInfo;

/**
<p>
內部使用, 約定如下:</br>
一般鍵輸入      0 to   999 </br>
Shift+一般鍵   1000 to  1999</br>
Ctrl+一般鍵    2000 to  2999</br>
Ctrl+Shift+一般鍵 3000 to 3999</br>
Alt+一般鍵    4000 to  4999 </br>
Alt+Shift+一般鍵    5000 to  5999 </br>
Alt+Ctrl+一般鍵    6000 to  6999 </br>
Alt+Ctrl+Shift+一般鍵    7000 to  7999 </br>
</p>
 */
public class KeyMappingHelper {

    /**
     * Bits ORed into EntityInfo.Event by EntityConversion: Ctrl 1, Shift 2, Alt 4, so Ctrl+Alt
     * gives 5.
     */
    private static final int Item_Ctrl = 0x01;
    private static final int Item_Shift = 0x02;
    private static final int Item_Alt = 0x04;


    /**
     * Band offsets added by encodePhyKeyCode. Every sum of them is a distinct multiple of 1000, so
     * each modifier combination lands in its own 1000-wide band from 0 to 7999.
     */
    private static final int NCTRLVAL = 2000;   // 一般鍵碼 + Ctrl
    private static final int NSHIFTVAL = 1000;  // 一般鍵碼 + Shift
    private static final int NALTVAL = 4000;  // 一般鍵碼 + Alt

    /**
     * Returns the raw key code and reports modifiers through the AtomicBoolean out-parameters; any
     * of them may be null and is then skipped. Checks run from the highest band down. For example,
     * 3029 fails the 7000, 6000, 5000 and 4000 tests, matches 3000, and yields 29 with Ctrl and
     * Shift true and Alt false.
     */
    public static int decodePhyCodeReturnHelpKey(int nEncodedPhyCode, AtomicBoolean bHasCtrl, AtomicBoolean bHasShift, AtomicBoolean bHasAlt) {
        int nPhyKeyCode = 0;
        if (nEncodedPhyCode >= (NCTRLVAL + NSHIFTVAL + NALTVAL)) {
            nPhyKeyCode = (nEncodedPhyCode - (NCTRLVAL + NSHIFTVAL + NALTVAL));
            if (bHasCtrl != null) {
                bHasCtrl.set(true);
            }
            if (bHasShift != null) {
                bHasShift.set(true);
            }
            if (bHasAlt != null) {
                bHasAlt.set(true);
            }
        } else if (nEncodedPhyCode >= (NCTRLVAL + NALTVAL)) { // Ctrl + Alt
            nPhyKeyCode = (nEncodedPhyCode - (NCTRLVAL + NALTVAL));
            if (bHasCtrl != null) {
                bHasCtrl.set(true);
            }
            if (bHasAlt != null) {
                bHasAlt.set(true);
            }
            if (bHasShift != null) {
                bHasShift.set(false);
            }
        } else if (nEncodedPhyCode >= (NALTVAL + NSHIFTVAL)) { // Alt + Shift
            nPhyKeyCode = (nEncodedPhyCode - (NALTVAL + NSHIFTVAL));
            if (bHasShift != null) {
                bHasShift.set(true);
            }
            if (bHasAlt != null) {
                bHasAlt.set(true);
            }
            if (bHasCtrl != null) {
                bHasCtrl.set(false);
            }
        } else if (nEncodedPhyCode >= (NALTVAL)) { // no shift + ctrl
            nPhyKeyCode = (nEncodedPhyCode - (NALTVAL));
            if (bHasAlt != null) {
                bHasAlt.set(true);
            }
            if (bHasCtrl != null) {
                bHasCtrl.set(false);
            }
            if (bHasShift != null) {
                bHasShift.set(false);
            }
        } else if (nEncodedPhyCode >= (NSHIFTVAL + NCTRLVAL)) {
            nPhyKeyCode = (nEncodedPhyCode - (NSHIFTVAL + NCTRLVAL));
            if (bHasCtrl != null) {
                bHasCtrl.set(true);
            }
            if (bHasShift != null) {
                bHasShift.set(true);
            }
            if (bHasAlt != null) {
                bHasAlt.set(false);
            }
        } else if (nEncodedPhyCode >= (NCTRLVAL)) {
            nPhyKeyCode = (nEncodedPhyCode - (NCTRLVAL));
            if (bHasCtrl != null) {
                bHasCtrl.set(true);
            }
            if (bHasAlt != null) {
                bHasAlt.set(false);
            }
            if (bHasShift != null) {
                bHasShift.set(false);
            }
        } else if (nEncodedPhyCode >= (NSHIFTVAL)) {
            nPhyKeyCode = (nEncodedPhyCode - (NSHIFTVAL));
            if (bHasShift != null) {
                bHasShift.set(true);
            }
            if (bHasCtrl != null) {
                bHasCtrl.set(false);
            }
            if (bHasAlt != null) {
                bHasAlt.set(false);
            }
        } else {
            nPhyKeyCode = nEncodedPhyCode;
        }

        return nPhyKeyCode;
    }

    /**
     * Copies the key code and derives the three modifier booleans with the same masks as
     * KeyEventHelper. It then ORs the matching Item_ bits into Event and logs the result. The
     * encoded code is produced separately by getEncodePhyKeyCode(EntityInfo).
     */
    public static EntityInfo EntityConversion(KeyEvent event){
        EntityInfo entityInfo = new EntityInfo();

        entityInfo.OriginalCode = event.getKeyCode();
        int metastate = event.getMetaState();

        entityInfo.CtrlPress = (metastate & (KeyEvent.META_CTRL_LEFT_ON |KeyEvent.META_CTRL_RIGHT_ON | KeyEvent.META_CTRL_ON)) != 0;
        entityInfo.ShiftPress = (metastate & (KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_RIGHT_ON | KeyEvent.META_SHIFT_ON)) != 0;
        entityInfo.AltPress = (metastate & (KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_ALT_RIGHT_ON | KeyEvent.META_ALT_ON)) != 0;

        if (entityInfo.CtrlPress)
            entityInfo.Event |= Item_Ctrl;

        if (entityInfo.ShiftPress)
            entityInfo.Event |= Item_Shift;

        if (entityInfo.AltPress)
            entityInfo.Event |= Item_Alt;

        Log.i("CLTerminal", "[pKbd] KeyCode=" + entityInfo.OriginalCode + ",Ctrl="+ entityInfo.CtrlPress + ",Shift=" + entityInfo.ShiftPress + ",Alt=" + entityInfo.AltPress);

        return entityInfo;
    }

    /**
     * Both overloads feed encodePhyKeyCode with the same modifier tests, so an EntityInfo and the
     * KeyEvent it came from encode to the same value.
     */
    public static int getEncodePhyKeyCode(EntityInfo info) {
        return encodePhyKeyCode(info.OriginalCode, info.CtrlPress, info.ShiftPress, info.AltPress);
    }

    public static int getEncodePhyKeyCode(KeyEvent keyEvent) {
        int hotKeyCode = keyEvent.getKeyCode();
        boolean hasCtrl = KeyEventHelper.isCtrlPressed(keyEvent);
        boolean hasShift = KeyEventHelper.isShiftPressed(keyEvent);
        boolean hasAlt = KeyEventHelper.isAltPressed(keyEvent);

        return encodePhyKeyCode(hotKeyCode, hasCtrl, hasShift, hasAlt);
    }

    /**
     * Returns false without changes for a null or empty list, or when no item's server key code
     * matches. Otherwise it writes the encoded physical code into the first matching item only and
     * returns true. sHostName appears only in log text.
     */
    public static boolean updateKeyMappingItem(String sHostName, KeyMapList keyMapList, int nServerKeyCode, int nPhyKeyCode, boolean bHasCtrl, boolean bHasShift, boolean bHasAlt) {
        if (keyMapList == null) {
            Log.e("CLTerminal", "No keyMapList, update"+sHostName+"KeyMappingItem(keyMapList=null,nServerKeyCode=" + nServerKeyCode + ",nPhyKeyCode=" + nPhyKeyCode+",bHasCtrl="+bHasCtrl+",bHasShift="+bHasShift+",bHasAlt="+bHasAlt+") Error!!");
            return false;
        }

        int nSize = keyMapList.listSize();
        if (nSize == 0) {
            Log.e("CLTerminal", "No keyMapList, update"+sHostName+"KeyMappingItem(keyMapList=0,nServerKeyCode=" + nServerKeyCode + ",nPhyKeyCode=" + nPhyKeyCode+",bHasCtrl="+bHasCtrl+",bHasShift="+bHasShift+",bHasAlt="+bHasAlt+") Error!!");
            return false;
        }

        int nEncodedPhyCode = encodePhyKeyCode(nPhyKeyCode, bHasCtrl, bHasShift, bHasAlt);
        for (int i = 0; i < nSize; ++i) {
            KeyMapItem kmi = keyMapList.getItem(i);
            if (nServerKeyCode == kmi.getServerKeycode()) {
                Log.i("CLTerminal", "update" + sHostName + "KeyMappingItem(nServerKeyCode=" + nServerKeyCode + ",nPhyKeyCode=" + nPhyKeyCode + ",bHasCtrl=" + bHasCtrl + ",bHasShift=" + bHasShift + ",bHasAlt=" + bHasAlt + ") was OK.");
                kmi.setPhysicalKeycode(nEncodedPhyCode);
                return true;
            }
        }

        return false;
    }


    /**
     * Offsets simply add, so Ctrl+Alt on key code 50 gives 50+2000+4000=6050. Codes of 1000 or
     * more are not rejected; 1005 with no modifiers would later decode as Shift plus 5.
     */
    public static int encodePhyKeyCode(int nPhyOrgCode, boolean bHasCtrl, boolean bHasShift, boolean bHasAlt) {
        if (bHasCtrl)
            nPhyOrgCode += NCTRLVAL;

        if (bHasShift)
            nPhyOrgCode += NSHIFTVAL;

        if (bHasAlt)
            nPhyOrgCode += NALTVAL;
        return nPhyOrgCode;
    }
}
