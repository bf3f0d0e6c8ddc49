/*
 * Holds one terminal session and routes input to it. processConnect reads the connection settings
 * for a session index, builds a 3270, 5250 or VT-family terminal from the host type, wires in the
 * listener and handler, posts the screen size and starts the connection. Key presses, screen
 * touches, barcode scans and IME text are then forwarded to that terminal. Each forwarding or
 * query method first checks that a terminal exists, so before processConnect they log an error,
 * return a default value or do nothing.
 */
package terminals.telnet.session;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.te.UI.keyboard.KeyboardType;
import com.te.log.type.TerminalLogType;

import terminals.OnTerminalListener;
import terminals.TerminalBase;
import terminals.keydata.info.EntityInfo;
import terminals.setting.ConnAttr;
import terminals.setting.LoginAttr;
import terminals.setting.TESettingsInfo;
import terminals.telnet.telnet_ibm.IBMHost3270;
import terminals.telnet.telnet_ibm.IBMHost5250;
import terminals.telnet.telnet_vt.CVT100;

public class TerminalProcess {
  /** 外部訊息 Action 名稱 */
  public static final String EXTERNAL_MESSAGE = "sw.programme.te.external.action";
  /** 資料內容鍵值 */
  public static final String DATA_CONTENT = "data_content";
  /**
   * Stays null until processConnect builds a terminal, and is replaced on each later connect.
   */
  private TerminalBase mTerminal = null;
  /**
   * Only stored and returned here; nothing else in this class reads it.
   */
  private boolean mIsShowKeyboard = false;
  /** 原始鍵盤類型 */
  private KeyboardType mKeyboardType = KeyboardType.KT_ABC;

  public TerminalBase getTerminal() {
    return mTerminal;
  }

  /**
   * Returns false when there is no terminal, otherwise the terminal's own result. With Ctrl and
   * Shift held and OriginalCode set to KEYCODE_A, the logged text is "Ctrl+Shift+KEYCODE_A".
   */
  public boolean handleKeyDown(EntityInfo keyInfo, KeyEvent event) {
    boolean ret = false;
    if (mTerminal != null) {
      StringBuilder sbKeyEvent = new StringBuilder();
      if (keyInfo.CtrlPress) {
        sbKeyEvent.append("Ctrl+");
      }
      if (keyInfo.ShiftPress) {
        sbKeyEvent.append("Shift+");
      }
      if (keyInfo.AltPress) {
        sbKeyEvent.append("Alt+");
      }
      sbKeyEvent.append(KeyEvent.keyCodeToString(keyInfo.OriginalCode));
      // The key is logged before it is dispatched, so it is recorded whatever the terminal then
      // does with it.
      mTerminal.writeToLogFile(TerminalLogType.KeyEvent, sbKeyEvent.toString());
      ret = mTerminal.handleKeyDown(keyInfo, event);
    }
    return ret;
  }

  /** 觸控終端機螢幕 */
  public void handleScreenTouch(int nX, int nY) {
    if (mTerminal != null) {
      mTerminal.onScreenBufferPos(nX, nY);
    }
  }

  /**
   * 設定原始鍵盤類型
   * 
   * @param kType
   *          {@link KeyboardType}
   */
  public void setKeyboardType(KeyboardType kType) {
    mKeyboardType = kType;
  }

  /**
   * 是否鍵盤顯示
   */
  public boolean isKeyboardVisible() {
    return mIsShowKeyboard;
  }

  /**
   * 設定鍵盤顯示狀態
   */
  public void setKeyboardVisible(boolean isVisible) {
    mIsShowKeyboard = isVisible;
  }

  /**
   * 處理掃描的條碼資料
   * 
   * @param barcodeData
   *          條碼資料
   */
  public void processReadBarcode(String barcodeData) {
    // The terminal is checked first, so a missing-data error is only logged once a terminal
    // exists. An empty string is rejected the same way as null.
    if (mTerminal == null) {
      Log.e("CLTerminal", "No mTerminal, on processReadBarcode(barcodeData=" + barcodeData + ")");
      return;
    } else if (barcodeData == null || barcodeData.isEmpty()) {
      Log.e("CLTerminal", "No Data, on processReadBarcode(barcodeData=null)");
      return;
    }
    mTerminal.writeToLogFile(TerminalLogType.ScanBarcode, barcodeData);
    mTerminal.handleBarcodeFire(barcodeData);
  }

  /**
   * <p>
   * 將 IME 的 commitText 輸入的文字交給終端機處理。
   * </p>
   */
  public void processCommitText(String text, int newCursorPosition) {
    if (mTerminal == null) {
      Log.e("CLTerminal", "No mTerminal, on processCommitText(text=" + text + ",newCursorPosition=" + newCursorPosition + ")");
      return;
    } else if (text == null) {
      // Only null is rejected here; unlike barcode data, an empty string is passed on to the
      // terminal.
      Log.e("CLTerminal", "No Data, processReadBarcode(text=null ,newCursorPosition=" + newCursorPosition + ")");
      return;
    }
    mTerminal.handleCommitText(text, newCursorPosition);
  }

  /**
   * <p>
   * 重新套用連線中終端機的設定，mTerminal 為空時不動作
   * </p>
   * 
   * @param nSessionIndex
   *          Session 序號
   */
  public void modifyParameter(int nSessionIndex) {
    // The existing terminal is updated in place and is not rebuilt, so a changed host type in the
    // settings has no effect until the next processConnect.
    if (mTerminal != null) {
      // 重新取得連線設定
      ConnAttr connAttr = TESettingsInfo.getConnectionAttr(nSessionIndex);
      if (connAttr == null) {
        Log.e("CLTerminal", "modifyParameter don't get connection attr");
        return;
      }
      mTerminal.setConnAttr(connAttr);// 設定連線設定
      // 重新取得鍵盤對應列表
      mTerminal.setKeyMapList(TESettingsInfo.getKeyMapListByIndex(nSessionIndex));
      // 設定伺服器指令列表
      if (!TESettingsInfo.GetTransform()) {
        // The server command list is refreshed only for VT-family terminals, and only while
        // GetTransform returns false.
        if (mTerminal instanceof CVT100) {
          ((CVT100) mTerminal).setServerCommandList(TESettingsInfo.getServerCommandListByIndex(nSessionIndex));
        }
      }
    }
  }

  /**
   * <p>
   * 連接主機，只負責建立通訊
   * </p>
   * 
   * @param nSessionIndex
   *          Session 序號
   * @param terminalListener
   *          Terminal Listener
   * @param pHandler
   *          收發器
   */
  public void processConnect(int nSessionIndex, OnTerminalListener terminalListener, Handler pHandler) {
    // 取得連線設定
    ConnAttr connAttr = TESettingsInfo.getConnectionAttr(nSessionIndex);
    // Returning here keeps whatever terminal an earlier connect created.
    if (connAttr == null) {
      Log.e("CLTerminal", "processConnect don't get connection attr");
      return;
    }
    // 登入設定
    LoginAttr loginAttr = TESettingsInfo.getLoginAttr(nSessionIndex);
    // 實際叫用終端機
    switch (connAttr.mHostType) {
    case TN3270:
      mTerminal = new IBMHost3270(nSessionIndex, connAttr, loginAttr);
      break;
    case TN5250:
      mTerminal = new IBMHost5250(nSessionIndex, connAttr, loginAttr);
      break;
    case VT100:
    case VT102:
    case ANSI:
    case VT220:
      mTerminal = new CVT100(nSessionIndex, connAttr, loginAttr);
      break;
    // Host types not listed leave mTerminal as it was before this call.
    default:
      break;
    }
    // 設定事件監聽,終端機收發器,鍵盤對應列表
    mTerminal.setOnTerminalListener(terminalListener);
    mTerminal.setHandler(pHandler);
    // 重新取得鍵盤對應列表
    mTerminal.setKeyMapList(TESettingsInfo.getKeyMapListByIndex(nSessionIndex));
    // 更新主機螢幕大小
    if (pHandler != null) {
      Message msg = pHandler.obtainMessage();
      // Message 1005 carries the terminal's column and row counts under the keys "col" and "row",
      // which the receiving handler must read.
      msg.what = 1005;
      Bundle bundle = new Bundle();
      bundle.putInt("col", mTerminal._cols);
      bundle.putInt("row", mTerminal._rows);
      msg.setData(bundle);
      pHandler.sendMessage(msg);
    }
    // 開始連線
    mTerminal.telnetsStart();// Connect
  }

  /**
   * <p>
   * 中斷連線，mTerminal 為空時只記錄錯誤
   * </p>
   */
  public void processDisconnect() {
    if (mTerminal == null) {
      Log.e("CLTerminal", "[processDisconnect] mTerminal is null");
      return;
    }
    // mTerminal is not cleared, so isConnected and getCursorGridPos keep querying this terminal
    // after it disconnects.
    mTerminal.telnetDisconnect();
  }

  /**
   * 是否已連接主機
   */
  public boolean isConnected() {
    boolean bConnected = false;
    if (mTerminal != null) {
      bConnected = mTerminal.isConnected();
    }
    return bConnected;
  }

  /**
   * <p>
   * 取得游標在螢幕格的位置
   * </p>
   * 
   * @return 游標位置，無終端機時回傳 (0, 0)
   */
  public Point getCursorGridPos() {
    if (mTerminal != null) {
      return mTerminal.getCursorGridPos();
    }
    // A new Point is returned on each call, so callers may change it.
    return new Point(0, 0);
  }
}
