/*
 * Checks that a private key file can be opened with a passphrase, using the Chilkat CkSshKey
 * class. checkSSHKey reads the file as text and then picks the OpenSSH or PuTTY parser. It asks
 * getKeyType for the kind, which compares the file extension with a string resource.
 */
package com.te.UI.help;

import android.content.Context;
import android.widget.Toast;

import com.chilkatsoft.CkSshKey;
import com.te.UI.CipherUtility;

import java.io.File;

import sw.programme.help.conver.StringHelper;
import sw.programme.te.R;

public class SshKeyHelper
{
	/**
	 * Check the SSH key
	 */
	public static boolean checkSSHKey(Context context, String filePath, String pass, StringBuilder errMsg)
	{
		// A missing context, an empty path or passphrase, or a null errMsg gives false at once,
		// with no message.
		if (context == null)
			return false;
		if (filePath == null || filePath.isEmpty() || pass == null || pass.isEmpty())
			return false;
		
		if (errMsg == null)
			return false;
		
		CkSshKey sshKey = new CkSshKey();
        
        String privKeyText = sshKey.loadText(filePath);
        if (privKeyText == null)
        {
        	// A read failure is shown as a toast rather than written to errMsg.
        	Toast.makeText(context, sshKey.lastErrorText(), Toast.LENGTH_LONG).show();
            return false;
        }
        
        // Set the passphrase used to decrypt the private key
        sshKey.put_Password(pass);

        boolean success = false;
        int fileType = getKeyType(context, new File(filePath));
        if (fileType == 0)
        	success = sshKey.FromOpenSshPrivateKey(privKeyText);
        else if (fileType == 1)
        	success = sshKey.FromPuttyPrivateKey(privKeyText);

        // A failed parse appends the library's last error text to errMsg for the caller to show.
        if (success != true)
        	errMsg.append(sshKey.lastErrorText());
		
		return success;
	}
	
	
	/**
	 * Get the SSH key type: 1 for a PuTTY key file, otherwise 0 (OpenSSH)
	 */
	public static int getKeyType(Context context, File file)
	{
		if (context == null)
			return 0;

		if (CipherUtility.isFileByExt(file, StringHelper.format(".%s", context.getResources().getString(R.string.option_ext_ppk))) == true)
			return 1;

		return 0;
	}
}
