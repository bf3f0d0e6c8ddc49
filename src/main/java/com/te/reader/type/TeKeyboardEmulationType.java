package com.te.reader.type;

/**
 * Selects the channel used to deliver scanned data as keystrokes.
 */
public enum TeKeyboardEmulationType
{
    None,  /* 不启用键盘模拟 */
    InputMethod,  /* 使用输入法作为键盘模拟的通道 */
    KeyEvent, /* 使用标准按键事件作为键盘模拟的通道 */
    NotSupport, /* 不支持的键盘模拟方式 */
}
