/*
 * Kinds of log line; each constant holds the label getName returns, so Receive writes "Receive"
 * and KeyEvent writes "Key".
 */
package com.te.log.type;

/**
 * 記錄檔每一行的種類，getName 為寫入行內的標籤
 */
public enum TerminalLogType {
    KeyEvent("Key"),            // 按鍵
    ScanBarcode("Barcode"),     // 掃描條碼
    Message("Message"),         // 連線訊息
    Receive("Receive"),         // 主機送來的資料
    Send("Send");               // 送往主機的資料

    private final String mName;

    TerminalLogType(String sName) {
        mName = sName;
    }

    public String getName() {
        return mName;
    }
}
