package terminals.telnet.telnet_ibm;

import android.graphics.Point;
import android.view.KeyEvent;

import com.te.UI.keymap.KeyMapList;
import com.te.log.type.TerminalLogHostType;

import terminals.TerminalBase;
import terminals.keydata.info.EntityInfo;
import terminals.setting.ConnAttr;
import terminals.setting.LoginAttr;
import terminals.telnet.type.AutoLoginState;

/**
 * IBM 3270 terminal (TN3270): the 3270 data stream over telnet.
 */
public class IBMHost3270 extends TerminalBase {
    private int mCursor = 0;

    public IBMHost3270(int nSessionIndex, ConnAttr attr, LoginAttr loginAttr) {
        mTerminalSessionIndex = nSessionIndex;
        mAttr = attr;
        mLoginAttr = loginAttr;
        setSize(24, 80);
    }

    @Override
    public void setKeyMapList(KeyMapList list) {
    }

    @Override
    public boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event) {
        return false;
    }

    @Override
    public void onScreenBufferPos(int x, int y) {
    }

    @Override
    public void handleBarcodeFire(String barcodeData) {
    }

    @Override
    public void handleCommitText(String text, int newCursorPosition) {
    }

    @Override
    public Point getCursorGridPos() {
        return new Point(mCursor % _cols, mCursor / _cols);
    }

    @Override
    public void drawAll() {
    }

    @Override
    public void processChar(char c) {
    }

    @Override
    public void parseEnd() {
    }

    @Override
    public void setSize(int nRows, int nColumns) {
        _rows = nRows;
        _cols = nColumns;
    }

    @Override
    public String getTerminalTypeName() {
        return "IBM-3278-2";
    }

    @Override
    protected int getServerKeyCode(int physicalKeyCode) {
        return physicalKeyCode;
    }

    @Override
    protected AutoLoginState autoLogin(AutoLoginState currentState) {
        return AutoLoginState.LoginState_First;
    }

    @Override
    protected TerminalLogHostType getTerminalLogHostType() {
        return TerminalLogHostType.TN3270;
    }

    @Override
    protected String getHostTypeName() {
        return mAttr.mHostType.getName();
    }
}
