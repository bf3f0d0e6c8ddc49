package com.te.reader.type;

/**
 * Enter字符输入方式类型
 */
public enum TeOutputEnterWay
{
    /**
     * Paired with TeOutputEnterChar to control automatic enter output.
     */
    Disable, //禁用
    SuffixData, //后缀结束输出
    PrefixData, //前缀结束输出
    NotSupport, //不支持
}
