/*
 * Static entry point for activation keys. Each method first rejects any null or empty string
 * argument with InvalidParameterException naming that argument. Only then does it build a fresh
 * core object and return that object's result. verifyKey checks a key against a serial number and
 * software id, and getActivatingKey asks the file core for the valid key of such a pair. The two
 * file methods pass a key file name and path on to the file core, one to save a key and one to
 * check it. No state is kept between calls, so the methods may run in any order.
 */
package sw.programme.activationkey;

import java.security.InvalidParameterException;

import sw.programme.activationkey.core.ActivationKeyCore;
import sw.programme.activationkey.core.ActivationKeyFileCore;

public class ActivationKeyHelper
{
    /* 通过序列号，软件密钥接口校验密钥正确性 */
    public static boolean verifyKey( String serialNumber, String softwareId, String activatingKey )
            throws InvalidParameterException
    {
        // Checks run in parameter order, so when several arguments are bad the exception names the
        // first one; a null argument shows as "null" in the message.
        if ( serialNumber == null || serialNumber.isEmpty() )
        {
            throw new InvalidParameterException( "The serial_number[" + serialNumber + "] is illegal" );
        }
        if ( softwareId == null || softwareId.isEmpty() )
        {
            throw new InvalidParameterException( "The software_id[" + softwareId + "] is illegal" );
        }
        if ( activatingKey == null || activatingKey.isEmpty() )
        {
            throw new InvalidParameterException( "The activating_key[" + activatingKey + "] is illegal" );
        }

        // A new core instance serves each call, and its verifyActivatingKey result is returned
        // with no further checks.
        ActivationKeyCore keyCore = new ActivationKeyCore();
        return keyCore.verifyActivatingKey(serialNumber, softwareId, activatingKey);
    }

    /* 通过序列号/软件密钥/密钥文件名称将密钥保存到指定存储路径，密钥文件路径：key_file_path/key_file_name */
    public static boolean saveToDefaultKeyFile(String serialNumber, String softwareId, String activatingKey,
                                               String softwareKeyFileName, String keyFilePath )
            throws InvalidParameterException, Exception
    {
        // All five strings must be non-empty before any file work starts. Any other Exception from
        // the file core passes straight to the caller, as the signature declares.
        if ( serialNumber == null || serialNumber.isEmpty() )
        {
            throw new InvalidParameterException( "The serial_number[" + serialNumber + "] is illegal" );
        }
        if ( softwareId == null || softwareId.isEmpty() )
        {
            throw new InvalidParameterException( "The software_id[" + softwareId + "] is illegal" );
        }
        if ( activatingKey == null || activatingKey.isEmpty() )
        {
            throw new InvalidParameterException( "The activating_key[" + activatingKey + "] is illegal" );
        }
        if ( softwareKeyFileName == null || softwareKeyFileName.isEmpty() )
        {
            throw new InvalidParameterException( "The software_key_file_name[" + softwareKeyFileName + "] is illegal" );
        }
        if ( keyFilePath == null || keyFilePath.isEmpty() )
        {
            throw new InvalidParameterException( "The key_file_path[" + keyFilePath + "] is illegal" );
        }

        // The file core's success flag is returned as is. Callers must handle both a false result
        // and the declared Exception.
        ActivationKeyFileCore keyFileCore = new ActivationKeyFileCore();
        return keyFileCore.saveToDefaultKeyFile(serialNumber, softwareId,
                                                activatingKey, softwareKeyFileName,keyFilePath);
    }

    /* 通过序列号/软件密钥名称/密钥文件所在的目录（不含名称）接口校验密钥正确性 */
    public static boolean verifyKeyFromPath( String serialNumber, String softwareId,
                                             String softwareKeyFileName, String keyFilesPath )
            throws InvalidParameterException, Exception
    {
        if ( serialNumber == null || serialNumber.isEmpty() )
        {
            throw new InvalidParameterException( "The serial_number[" + serialNumber + "] is illegal" );
        }
        if ( softwareId == null || softwareId.isEmpty() )
        {
            throw new InvalidParameterException( "The software_id[" + softwareId + "] is illegal" );
        }
        if ( softwareKeyFileName == null || softwareKeyFileName.isEmpty() )
        {
            throw new InvalidParameterException( "The software_key_file_name[" +
                                                 softwareKeyFileName + "] is illegal" );
        }
        // No activating key is passed here, so the check rests entirely on the serial number,
        // software id, file name and directory given to the file core.
        if ( keyFilesPath == null || keyFilesPath.isEmpty() )
        {
            throw new InvalidParameterException( "The key_files_path[" + keyFilesPath + "] is illegal" );
        }

        ActivationKeyFileCore keyFileCore = new ActivationKeyFileCore();
        return keyFileCore.verifyKeyFromFilesPath(serialNumber, softwareId, softwareKeyFileName, keyFilesPath);
    }

    /* 通过序列号/软件密钥名称接口获得有效激活密钥 */
    public static String getActivatingKey( String serialNumber, String softwareId ) throws InvalidParameterException
    {
        // Only two inputs are checked, yet the call goes to the file core rather than to
        // ActivationKeyCore.
        if ( serialNumber == null || serialNumber.isEmpty() )
        {
            throw new InvalidParameterException( "The serial_number[" + serialNumber + "] is illegal" );
        }
        if ( softwareId == null || softwareId.isEmpty() )
        {
            throw new InvalidParameterException( "The software_id[" + softwareId + "] is illegal" );
        }

        ActivationKeyFileCore keyFileCore = new ActivationKeyFileCore();

        // The key string comes straight from the file core; its format, and whether it can be
        // null, are decided there.
        return keyFileCore.getActivatingKey(serialNumber, softwareId);
    }
}
