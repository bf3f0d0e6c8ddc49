/*
 * Provides logging entry points whose bodies are all empty, and isDebug returns false, so nothing
 * routed through this class is recorded.
 */
package com.te.log;

public class CipherLog {
    public static boolean isDebug() {
        return false;
    }
    public static void log(String tag, String data){
    }
    public static void log(String tag, String format, byte[] data){
    }
    public static void log(String tag, String format, char[] data){
    }
    public static void log(String tag, byte[] data){
    }
    public static void logHex(String tag, String data){
    }
}
