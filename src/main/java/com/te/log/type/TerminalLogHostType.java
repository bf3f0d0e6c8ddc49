package com.te.log.type;

/**
 * 終端機的主機種類：VT 的資料以文字記錄與解碼，TN 的資料為原始位元組並以 16 進位記錄
 */
public enum TerminalLogHostType {
    VT,
    TN3270,
    TN5250
}
