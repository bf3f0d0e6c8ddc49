/*
 * Holds the listener through which scanned barcode strings and service-connected notices reach the
 * caller.
 */
package com.te.reader.type;

/**
 * 条码仪接口回调类
 *
 */
public class TeReaderEvent
{
    /**
     * 条码仪控制回调接口
     *
     */
    public interface OnReaderControlListener
    {
        void onData( String barcode );

        void onReaderServiceConnected();
    }
}
