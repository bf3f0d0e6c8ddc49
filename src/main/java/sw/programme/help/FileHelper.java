package sw.programme.help;

/**
 * File name helpers.
 */
public class FileHelper {
    /**
     * The last part of a path ("/a/b/key.ppk" gives "key.ppk"); null gives "".
     */
    public static String getFileName(String sPath) {
        if (sPath == null)
            return "";
        return sPath.substring(sPath.lastIndexOf('/') + 1);
    }
}
