/*
 * Writes a per-session terminal log file. startLog opens the file for the session number in append
 * mode and writes a header of host, version, activation, device and settings details.
 * writeOutputData and writeHexData then append timestamped entries, and endLog writes an [END]
 * line, closes the file and asks the media scanner to index it. The stream field is the shared
 * state: while it is null, the write methods and endLog log an error and return.
 */
package com.te.log;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.util.Log;

import com.te.CLDeviceInfo;
import com.te.StdActivityRef;
import com.te.UI.CipherUtility;
import com.te.log.type.TerminalLogType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import sw.programme.help.DatetimeHelper;

import terminals.setting.TESettings;
import terminals.setting.TESettingsInfo;

public class TerminalLogWriter {
    private static final String TAG = "TerminalLogWriter";

    /**
     * Null until openFile succeeds, and null again after endLog or a failed open; each write path
     * checks it first.
     */
    private FileOutputStream mOutputStream = null;
    /**
     * Kept so endLog can hand the finished file to the media scanner; cleared once the stream
     * closes.
     */
    private String mFilePath = "";
    /**
     * Opens the file for the session first, because the header below is written straight to the
     * stream that openFile creates.
     */
    public void startLog(String hostName, int nCurSession) {
        openFile(nCurSession);

        try {
            // Used as the license line unless the device info reports Activated as true.
            String licenseInfo = "TE-ACTIVATION=False";
            CLDeviceInfo clDeviceInfo = StdActivityRef.getInfo();
            if (clDeviceInfo.Activated == true) {
                // Takes the device's UserNumber when it is non-null and non-empty, and otherwise
                // the number stored in the settings.
                String regNumber = clDeviceInfo.UserNumber != null && clDeviceInfo.UserNumber.length() != 0 ?
                                clDeviceInfo.UserNumber :
                                TESettingsInfo.getLicenseUserNumber();
                licenseInfo = String.format("TE-ACTIVATION=True, %s Number(%s)",
                                clDeviceInfo.RegType,
                                regNumber);
            }

            TESettings.TECommonSetting tecs = TESettingsInfo.getCommon();
            // The header is one KEY=value pair per line, closed by a dashed separator line that
            // splits it from the timestamped entries.
            String logMessage = "TE-HOST="+hostName+"\n"
                    +"TE-VERSION="+tecs.mTeVersion+"\n"

                    +licenseInfo+"\n"
                    +String.format("DEVICE-NAME=%s(%s)\n", Build.MODEL,Build.VERSION.RELEASE)
                    +"DEVICE-KEY-TYPE="+clDeviceInfo.Keypad+"\n"
                    +"DEVICE-SN="+clDeviceInfo.SN+"\n"
                    +"DEVICE-OS="+clDeviceInfo.OS+"\n"
                    +"SESSION-ID="+TESettingsInfo.getSessionIndex()+"\n"

                    +"SETTING-UPDATED-DATE="+tecs.mUpdatedDate+"\n"
                    +"SETTING-UPDATED-BY="+tecs.mUpdatedBy+"\n"
                    +"RESTRICTIONS="+tecs.mUpdatedByRestrictions+"\n"

                    +"---------------------------------------\n";
            mOutputStream.write(logMessage.getBytes());
        }catch (IOException e) {
            Log.e(TAG, "initLogFile(hostName="+hostName+") error", e);
        }
    }
    public void endLog() {
        if(mOutputStream == null) {
            Log.e(TAG, "No mOutputStream, on endLog()");
            return ;
        }

        try {
            // The [END] entry must be written before close, because writeOutputData drops data
            // once the stream is gone.
            writeOutputData(TerminalLogType.Message, "[END]");

            mOutputStream.close();
            MediaScannerConnection.scanFile(StdActivityRef.getMainActivity(), new String[] {mFilePath},null, null);
            mFilePath = "";
        } catch (IOException e) {
            Log.e(TAG, "endLog(), IOException", e);
        }

        // Cleared even when close throws, so later writes are refused instead of going to a broken
        // stream.
        mOutputStream = null;
    }

    /**
     * Writes a header line with timestamp, type name and len, then each byte as two uppercase hex
     * digits and a space, breaking the line after every 16th byte. For len 20, there are 16 bytes
     * on the first line, 4 on the second, then the final newline. For len 16, the break after byte
     * 16 plus the final newline leaves a blank line. Arrays.copyOf pads with zero bytes when len
     * exceeds data.length.
     */
    public void writeHexData(TerminalLogType terminalLogType, byte[] data, int len) {
        if(mOutputStream == null) {
            Log.e(TAG, "No mOutputStream, on writeHexData()");
            return ;
        }

        StringBuilder hexFormatSb = new StringBuilder();
        hexFormatSb.append(String.format("[%s] %s (%d)", DatetimeHelper.getTimestamp(),terminalLogType.getName(),len));
        hexFormatSb.append("\n");
        int posCount = 0;

        for(byte b : Arrays.copyOf(data, len)) {
            // A byte argument to %X is printed in its 8-bit width, so -1 appears as FF, not
            // FFFFFFFF.
            hexFormatSb.append(String.format("%02X ",b));
            posCount++;

            if(posCount % 16 == 0) {
                hexFormatSb.append("\n");
            }
        }
        hexFormatSb.append("\n");
        try {
            mOutputStream.write(hexFormatSb.toString().getBytes());
        } catch (IOException e) {
            Log.e(TAG,"writeHexData(terminalLogType="+terminalLogType+") error",e);
        }
    }
    /**
     * Null or empty data is skipped before the stream check, so it returns silently without
     * logging an error.
     */
    public void writeOutputData(TerminalLogType terminalLogType, String data) {
        if(data == null || data.isEmpty())
            return ;
        if(mOutputStream == null) {
            Log.e(TAG, "No mOutputStream, on writeOutputData()");
            return ;
        }

        StringBuilder toLogStringSb = new StringBuilder();
        // Each entry is a single line of the form [timestamp] typeName data.
        toLogStringSb.append(String.format("[%s] %s %s", DatetimeHelper.getTimestamp(),terminalLogType.getName(),data));
        toLogStringSb.append("\n");

        try {
            mOutputStream.write(toLogStringSb.toString().getBytes());
        } catch (IOException e) {
            Log.e(TAG,"writeHexData(terminalLogType="+terminalLogType+",data="+data+") error",e);
        }
    }
    /**
     * Builds the path from the settings directory plus the session's log file name. It creates
     * missing parent directories and the file, logging but continuing if either step fails. It
     * then opens the file for appending, so a file that already exists for that session keeps its
     * earlier content.
     */
    private void openFile(int nCurSession) {
        try {
            String externalFileName = CipherUtility.getLogFileName(nCurSession);
            String externalFilePath = CipherUtility.getTESettingsPath(StdActivityRef.getMainActivity()) + externalFileName;
            File file = new File(externalFilePath);

            if (!file.exists()) {
                File parent = file.getParentFile();

                if (!parent.exists()) {
                    if(parent.mkdirs() != true)
                    {
                        Log.w(TAG,"Cannot mkdirs:"+file.getParentFile());
                    };
                }

                if(file.createNewFile() != true)
                {
                    Log.i(TAG,"Cannot created:"+externalFilePath);
                };
                MediaScannerConnection.scanFile(StdActivityRef.getMainActivity(), new String[] {}, null, null);
            }

            mFilePath = file.toString();
            Log.i(TAG,"Te_OpenLog:"+externalFileName);
            mOutputStream = new FileOutputStream(file, true);
        } catch (Exception e) {
            Log.e(TAG,"openFile() error",e);
            mOutputStream = null;
        }
    }


}
