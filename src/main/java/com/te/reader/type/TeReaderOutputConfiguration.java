/*
 * Carries barcode output settings as a mutable holder: the keyboard emulation channel, where and
 * which enter character is added, the charset, and whether the type, length, prefix and suffix go
 * with each barcode. Fields are public and also have setters, so either path may change them.
 * Nothing here validates values or sets defaults, so unset references stay null and mUseDelimit
 * stays the zero character.
 */
package com.te.reader.type;

/**
 * 仪器条码输出配置类
 *
 */
public class TeReaderOutputConfiguration
{
    private static final String TAG = "TeReaderOutputConfiguration";

    public TeKeyboardEmulationType mEnableKeyboardEmulation; /* 键盘启用模式*/
    public TeOutputEnterWay mAutoEnterWay;
    public TeOutputEnterChar mAutoEnterChar;
    /**
     * Holds a charset name as plain text; nothing here checks that it names a supported charset.
     */
    public String mCharsetName;

    public boolean mShowCodeType; //是否上传条码类型
    public boolean mShowCodeLen; //上传条码时，是否上传条码长度
    public String mPrefixCode; //条码前缀，用于上传条码时，在条码前方插入的字符串
    public String mSuffixCode; //条码后缀，用于上传条码时，在条码后方插入的字符串
    public char mUseDelimit; //选择条码类型分割符，用于分割多种条码类型同时开启时的条码与条码类型。

    /**
     * Only the keyboard, enter-way and enter-char fields have getters; the other fields can only
     * be read directly.
     */
    public TeKeyboardEmulationType getEnableKeyboardEmulation() { return mEnableKeyboardEmulation; }
    public void setEnableKeyboardEmulation(TeKeyboardEmulationType enableKeyboardEmulation) { mEnableKeyboardEmulation = enableKeyboardEmulation; }

    public TeOutputEnterWay getAutoEnterWay()
    {
        return mAutoEnterWay;
    }

    public void setAutoEnterWay( TeOutputEnterWay autoEnterWay )
    {
        mAutoEnterWay = autoEnterWay;
    }

    public TeOutputEnterChar getAutoEnterChar()
    {
        return mAutoEnterChar;
    }

    public void setAutoEnterChar( TeOutputEnterChar autoEnterChar )
    {
        mAutoEnterChar = autoEnterChar;
    }

    public void setShowCodeType( boolean showCodeType )
    {
        mShowCodeType = showCodeType;
    }

    public void setShowCodeLen( boolean showCodeLen )
    {
        mShowCodeLen = showCodeLen;
    }

    public void setPrefixCode( String prefixCode )
    {
        mPrefixCode = prefixCode;
    }

    public void setSuffixCode( String suffixCode )
    {
        mSuffixCode = suffixCode;
    }

    public void setUseDelimit( char useDelimit )
    {
        mUseDelimit = useDelimit;
    }

    /* 设置字符编码，例如 "UTF-8","GBK"等编码格式 */
    public void setCharsetName( String charsetName )
    {
        mCharsetName = charsetName;
    }
}
