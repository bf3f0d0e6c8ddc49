/*
 * Stores activation keys in key files on disk and checks them, building on ActivationKeyCore's key
 * derivation. saveToDefaultKeyFile replaces the file <dir>/<name>000.txt with one line,
 * "<serial_number><software_id>=<activating_key>". verifyKeyFromFilesPath looks in a directory for
 * a file whose name contains the key-file name, reads the key for the serial/id pair from the
 * first match and checks it through verifyKeyFromFile. Arguments that are null or empty throw
 * InvalidParameterException, while a missing directory or key file on the verify path returns
 * false.
 */
package sw.programme.activationkey.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.InvalidParameterException;

public class ActivationKeyFileCore extends ActivationKeyCore{
    private final static String TAG = "ActivationKeyFileCore";

    // Save serial_number, software_id and activating_key into the key-file
    public  boolean saveToDefaultKeyFile(String serial_number, String software_id,String activating_key,String software_key_file_name, String key_file_path) throws Exception
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            Log.d(TAG,"The serial_number is illegal on saveToDefaultKeyFile(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + (activating_key==null || activating_key.isEmpty() ? activating_key : "***") +",software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_id is illegal on saveToDefaultKeyFile(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + (activating_key==null || activating_key.isEmpty() ? activating_key : "***") +",software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        if(activating_key==null || activating_key.isEmpty())
        {
            Log.d(TAG,"The activating_key is illegal on saveToDefaultKeyFile(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + activating_key +",software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The activating_key[" + activating_key + "] is illegal");
        }

        if(software_key_file_name==null || software_key_file_name.isEmpty())
        {
            Log.d(TAG,"The software_key_file_name is illegal on saveToDefaultKeyFile(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=***,software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The software_key_file_name[" + software_key_file_name + "] is illegal");
        }

        if(key_file_path==null || key_file_path.isEmpty())
        {
            Log.d(TAG,"The key_file_path is illegal on saveToDefaultKeyFile(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=***,software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The key_file_path[" + key_file_path + "] is illegal");
        }

        File key_file = null;
        // This throws InvalidParameterException if the directory does not exist; the directory is
        // never created here.
        key_file = getDefaultKeyFile(software_key_file_name,key_file_path);

        // An old file is deleted first so that createNewFile can succeed. If the delete fails, the
        // method returns false and the old file stays as it was.
        if(key_file.exists())
        {
            if(key_file.delete()) {
                Log.d(TAG,"Deleted " + key_file);
            }
            else
            {
                Log.w(TAG,"Cannot delete " + key_file.getPath());
                return false;
            }
        }

        // createNewFile returns false if the file already exists or cannot be made, and then
        // nothing is written.
        if(key_file.createNewFile())
        {
            Log.d(TAG,"Created " + key_file);
        }
        else
        {
            Log.d(TAG,"Cannot create " + key_file);
            return false;
        }

        // This is the format getKeyFromFile parses: the text before the first '=' must equal
        // serial_number + software_id. No line ending is written, but readLine still returns the
        // text as the last line.
        String key_line = serial_number + software_id + "=" + activating_key;

        FileWriter file = new FileWriter(key_file);
        file.write(key_line);
        // The text is flushed to the file before success is reported.
        file.flush();

        return true;
    }

    // To verify whether activating_key is right or not with serial_number and software_id in the key_files_path
    // throws InvalidParameterException on illegal parameters
    public  boolean verifyKeyFromFilesPath(String serial_number, String software_id,String software_key_file_name, String key_files_path) throws InvalidParameterException,Exception
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            Log.d(TAG,"The serial_number is illegal on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_id is illegal on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        if(software_key_file_name==null || software_key_file_name.isEmpty())
        {
            Log.d(TAG,"The software_key_file_name is illegal on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            throw new InvalidParameterException("The software_key_file_name[" + software_key_file_name + "] is illegal");
        }

        if(key_files_path==null || key_files_path.isEmpty())
        {
            Log.d(TAG,"The key_files_path is illegal on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            throw new InvalidParameterException("The key_files_path[" + key_files_path + "] is illegal");
        }

        // Unlike saveToDefaultKeyFile, a path that is missing or is not a directory gives false
        // here instead of an exception.
        File key_file_path = new File(key_files_path);
        File[] key_file;
        if(!key_file_path.exists())
        {
            Log.d(TAG,"The key_file_path is not existed on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            return false;
        }

        if(!key_file_path.isDirectory())
        {
            Log.d(TAG,"The key_file_path is not directory on verifyKeyFromFilesPath(serial_number=" + serial_number + ",software_id=" + software_id + ",software_key_file_name=" + software_key_file_name + ",key_files_path=" + key_files_path + ")");
            return false;
        }

        // The filter matches by substring, so the name "app" matches "app000.txt" and also any
        // other file whose name contains "app". listFiles returns null if the directory cannot be
        // read.
        key_file = key_file_path.listFiles(new SoftwareKeyFileFilter(software_key_file_name));

        if(key_file==null)
        {
            Log.d(TAG,"No key-file on " + key_files_path);
        }
        else
        {
            if(key_file.length>0)
            {
                // Only the first entry that listFiles returns is checked, and listFiles gives no
                // set order, so with several matching files the one used may vary.
                return verifyKeyFromFile(serial_number,software_id,key_file[0]);
            }
        }

        return false;
    }

    // To verify whether the activating_key in key_file is right or not with serial_number and software_id
    // throws InvalidParameterException on illegal parameters
    private  boolean verifyKeyFromFile(String serial_number, String software_id,File key_file) throws  Exception
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            Log.d(TAG,"The serial_number is illegal on verifyKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_id is illegal on verifyKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        if(key_file==null || key_file.isDirectory())
        {
            Log.d(TAG,"The key_file is illegal on verifyKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The key_file[" + key_file + "] is illegal");
        }

        // getKeyFromFile returns "" when the file is missing or has no line for this pair.
        // verifyActivatingKey then throws InvalidParameterException for the empty key, and the
        // exception leaves verifyKeyFromFilesPath instead of a false result.
        String activating_key = getKeyFromFile(serial_number,software_id,key_file);

        // A separate ActivationKeyCore is created for the check, although this class already
        // inherits verifyActivatingKey.
        ActivationKeyCore activatingKeyCore = new ActivationKeyCore();
        return activatingKeyCore.verifyActivatingKey(serial_number,software_id,activating_key);
    }

    private  File getDefaultKeyFile(String software_key_file_name, String key_file_path) throws InvalidParameterException
    {
        if(software_key_file_name==null || software_key_file_name.isEmpty())
        {
            Log.d(TAG,"The software_key_file_id is illegal on getDefaultKeyFile(software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The software_key_file_name[" + software_key_file_name + "] is illegal");
        }

        if(key_file_path==null || key_file_path.isEmpty())
        {
            Log.d(TAG,"The key_file_path is illegal on getDefaultKeyFile(software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The key_file_path[" + key_file_path + "] is illegal");
        }

        File key_file;
        File key_dir = new File(key_file_path);
        if(!key_dir.exists())
        {
            Log.d(TAG,"The key_file_path is not existed on getDefaultKeyFile(software_key_file_name=" + software_key_file_name + ",key_file_path=" + key_file_path + ")");
            throw new InvalidParameterException("The key_file_path[" + key_file_path + "] is not existed");
        }

        // For example, the name "app" in the directory "/data/keys" gives "/data/keys/app000.txt".
        // The File object is only built here; nothing is created on disk.
        key_file = new File(key_dir.getAbsolutePath() + "/" + software_key_file_name + "000.txt");

        return key_file;
    }

    private  String getKeyFromFile(String serial_number,String software_id,File key_file) throws Exception
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            Log.d(TAG,"The serial_number is illegal on getKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_id is illegal on getKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        if(key_file==null || key_file.isDirectory())
        {
            Log.d(TAG,"The key_file is illegal on getKeyFromFile(serial_number=" + serial_number + ",software_id=" + software_id + ",key_file=" + key_file + ")");
            throw new InvalidParameterException("The key_file[" + key_file + "] is illegal");
        }

        if(!key_file.exists())
        {
            Log.d(TAG,"Cannot find key-file:" + key_file);
            return "";
        }

        // The lookup key must match the whole text before the first '=' on a line. If
        // serial_number + software_id itself contains '=', no line can ever match it.
        String key = serial_number + software_id;
        String activating_key = "";
        FileReader fileReader = new FileReader(key_file);
        BufferedReader reader = new BufferedReader(fileReader);
        String key_line;
        int s_cnt;
        // Each line has the form <serial_number><software_id>=<activating_key>
        while ((key_line = reader.readLine()) != null) {
            s_cnt = key_line.indexOf('=');
            // A line with no '=' gives -1, and a line that starts with '=' gives 0; both are
            // skipped.
            if (s_cnt > 0) {
                String strSub = key_line.substring(0, s_cnt);
                if (key.compareTo(strSub) == 0) {
                    key_line = key_line.substring(s_cnt + 1);
                    activating_key = key_line;

                    // The first matching line wins, and any later line for the same pair is
                    // ignored.
                    break;
                }
            }
        }
        fileReader.close();

        return activating_key;
    }
}
