/*
 * Accepts a file name when it contains the stored key-file name anywhere in it, with case counted;
 * if the stored name is null, every file is rejected.
 */
package sw.programme.activationkey.core;

import java.io.File;
import java.io.FilenameFilter;

public class SoftwareKeyFileFilter implements FilenameFilter {
    private String m_software_key_file_name;

    public SoftwareKeyFileFilter(String software_key_file_name)
    {
        this.m_software_key_file_name = software_key_file_name;
    }

    @Override
    public boolean accept(File dir, String name) {
        if(this.m_software_key_file_name!=null) {
            return name.contains(this.m_software_key_file_name);
        }
        else
        {
            return false;
        }
    }
}
