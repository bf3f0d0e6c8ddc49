/*
 * Converts between hex text, bytes and strings, and saves or loads objects as JSON files on
 * external storage, optionally AES-encrypted through EncryptAppLock. Every file method first
 * checks that external storage is mounted; if it is not, the method does nothing and returns false
 * or null. The writers serialize with pretty-printing Gson, write the bytes, then close the stream
 * and ask the media scanner to index the path. The readers parse with a plain Gson and return null
 * on any failure. Files written by EncryptionAndSerializeJson are read back by
 * DecryptAndDeserializeJson, since both use the same static cipher setup.
 */
package sw.programme.help;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Utility Help Class
 */
public class UtilityHelp {
    /**
     * Reads two characters per byte, high nibble first, so "0AFF" gives {0x0A, (byte)0xFF}. The
     * length must be even, because with an odd length the last charAt(i + 1) runs past the end and
     * throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Helper method to print a byte array.
     *
     * @param byteArray The byte array.
     * @return The hex string (lower case).
     */
    public static String toHexString(byte[] byteArray) {
        StringBuilder result = new StringBuilder();
        for (byte aByteArray : byteArray) {
            // A negative byte is printed as its unsigned value, so {10, -1} gives "0aff".
            result.append(String.format("%02x", aByteArray));
        }
        return result.toString();
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives "AB". An odd length throws on
     * the last substring, and a non-hex pair throws NumberFormatException.
     */
    public static String fromHexString(String hex) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2)
            output.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        return output.toString();
    }

    /**
     * Prefixes "0x" and writes each char's code as at least two lower-case hex digits, so "AB"
     * gives "0x4142". Chars above 0xFF take more than two digits, so the output cannot always be
     * split back into pairs.
     */
    public static String stringToHex(String input) {
        StringBuilder sb = new StringBuilder();
        sb.append("0x");
        for (char c : input.toCharArray())
            sb.append(String.format("%02x", (int) c));
        return sb.toString();
    }

    /**
     * Returns true only when the stream opened and both write and flush succeeded; a failure in
     * close does not reset that result. The media scan runs whenever the stream was opened, even
     * if writing failed. The JSON bytes use the platform default charset.
     */
    public static boolean SerializeJson(Context appContext, String path, Object insObject) {
        boolean Success = false;
        FileOutputStream fos = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();

            String jsonString = gson.toJson(insObject);

            try {
                fos = new FileOutputStream(path);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    byte[] jsonBytes = jsonString.getBytes();
                    fos.write(jsonBytes, 0, jsonBytes.length);
                    fos.flush();
                    Success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                        MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return Success;
    }

    /**
     * Works like the other overload but serializes with an explicit Type, which Gson needs for
     * generic objects such as lists, whose element type would otherwise be erased.
     */
    public static boolean SerializeJson(Context appContext, String path, Object insObject, Type type) {
        boolean Success = false;
        FileOutputStream fos = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            String jsonString = gson.toJson(insObject, type);
            try {
                fos = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    byte[] jsonBytes = jsonString.getBytes();
                    fos.write(jsonBytes, 0, jsonBytes.length);
                    fos.flush();
                    Success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                        MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return Success;
    }

    /**
     * If encryption fails, encryptAesBase64 returns null. getBytes then throws inside the try and
     * the method returns false, although the file has already been created or truncated when the
     * stream opened.
     */
    public static boolean EncryptionAndSerializeJson(Context appContext, String path, Object insObject, Type type) {
        boolean Success = false;
        FileOutputStream fos = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            String jsonString = gson.toJson(insObject, type);

            //Encryption
            EncryptAppLock mEAL = new EncryptAppLock();
            mEAL.initEncryptHelper();
            String encryptedJson = mEAL.encryptAesBase64(jsonString);

            try {
                fos = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    byte[] jsonBytes = encryptedJson.getBytes();
                    fos.write(jsonBytes, 0, jsonBytes.length);
                    fos.flush();
                    Success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                        MediaScannerConnection.scanFile(appContext, new String[]{path}, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return Success;
    }

    /**
     * Returns null when storage is not mounted, the file cannot be opened or Gson fails. Only the
     * underlying stream is closed, in the finally block.
     */
    public static Object DeserializeJson(String path, Type type) {
        Object object = null;
        FileInputStream config = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File mDeviceConfigFile = new File(path);
            try {
                config = new FileInputStream(mDeviceConfigFile);
                Gson gson = new Gson();
                object = gson.fromJson(new InputStreamReader(config), type);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (config != null)
                    try {
                        config.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return object;
    }

    public static Object DecryptAndDeserializeJson(String path, Type type) {
        Object object = null;
        FileInputStream config = null;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File mDeviceConfigFile = new File(path);
            try {
                config = new FileInputStream(mDeviceConfigFile);
                Gson gson = new Gson();

                EncryptAppLock mEAL;
                InputStreamReader iSR = new InputStreamReader(config);

                mEAL = new EncryptAppLock();
                mEAL.initEncryptHelper();

                // Lines are joined without separators, which restores the single-line NO_WRAP
                // Base64 text that the encrypting writer produced.
                BufferedReader inputReader = new BufferedReader(iSR);
                StringBuilder builder = new StringBuilder();
                String inputString, EncryptionString;
                while ((inputString = inputReader.readLine()) != null) {
                    builder.append(inputString);
                }
                EncryptionString = builder.toString();
                inputReader.close();

                // A failed decryption gives null, and Gson's fromJson returns null for a null
                // string, so the method yields null rather than throwing.
                EncryptionString = mEAL.decryptAesBase64(EncryptionString);
                object = gson.fromJson(EncryptionString, type);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (config != null)
                    try {
                        config.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return object;
    }

    /* Check if the file is of some particular extension. */
    public static boolean isFileByExt(File file, String ext) {
        // The match is a case-sensitive suffix test on the name, so "json" also matches "myjson".
        // An empty extension always returns false.
        boolean bRet = false;
        if (ext.length() > 0) {
            String strName = file.getName();
            bRet = strName.endsWith(ext);
        }
        return bRet;
    }
}
