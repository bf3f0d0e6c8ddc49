/*
 * Derives an activation key from a serial number and a software id, and checks a supplied key
 * against it. getActivatingKey mixes the joined inputs into a byte buffer seeded from PDF, uses
 * PAT1 while mixing and uses PAT2 to turn each final byte into an output character.
 * verifyActivatingKey checks its arguments, works the key out again and compares the two exactly.
 * No state is kept between calls, so the same inputs always give the same key.
 */
package sw.programme.activationkey.core;

import android.util.Log;

import java.security.InvalidParameterException;

public class ActivationKeyCore {
    private final static String TAG = "ActivateKeyCore";
    private final static String PAT1 = "J2ZGYK7WNPS3HXA5VMB4RLC6DQ8ETF9U";
    private final static String PAT2 = "SMBUVE6DQ5J7W4RKLNPA9TF83CHX2ZGY";
    private final static String PDF = "27V3MSJQ5238F6C";

    // To verify whether activating_key is right or not with serial_number and software_id
    // throws InvalidParameterException on illegal parameters
    public boolean verifyActivatingKey(String serial_number, String software_id, String activating_key) throws InvalidParameterException
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            // Only the key's null or empty value is logged as it is; any other key is logged as
            // *** so that a real key never reaches the log.
            Log.d(TAG,"No serial_number is on verifyActivatingKey(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + (activating_key==null || activating_key.isEmpty() ? activating_key : "***") + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_no is illegal on verifyActivatingKey(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + (activating_key==null || activating_key.isEmpty() ? activating_key : "***") + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        if(activating_key==null || activating_key.isEmpty())
        {
            Log.d(TAG,"The activating_key is illegal on verifyActivatingKey(serial_number=" + serial_number + ",software_id=" + software_id + ",activating_key=" + activating_key + ")");
            throw new InvalidParameterException("The activating_key[" + activating_key + "] is illegal");
        }

        // The correct key is worked out again on each call rather than stored anywhere.
        String right_key = getActivatingKey(serial_number,software_id);

        // compareTo returns 0 only for an exact, case-sensitive match, so a key that differs only
        // in letter case is rejected.
        if(activating_key.compareTo(right_key)==0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getActivatingKey(String serial_number, String software_id) throws  InvalidParameterException
    {
        if(serial_number==null || serial_number.isEmpty())
        {
            Log.d(TAG,"The serial_number is illegal on getValidKey(serial_number=" + serial_number + ",software_id=" + software_id + ")");
            throw new InvalidParameterException("The serial_number[" + serial_number + "] is illegal");
        }

        if(software_id==null || software_id.isEmpty())
        {
            Log.d(TAG,"The software_id is illegal on getValidKey(serial_number=" + serial_number + ",software_id=" + software_id + ")");
            throw new InvalidParameterException("The software_id[" + software_id + "] is illegal");
        }

        // Only the joined string counts, so the pair "AB","C" and the pair "A","BC" give the same
        // key.
        String str = serial_number + software_id;
        int in;
        int TheIn = 0;
        int STRLNG = str.length();
        // The buffer starts as PDF's bytes, and its length sets the length of the returned key.
        byte[] str1 = PDF.getBytes();
        String str2 = new String(str1);
        int _ch;

        for(int strcnt=0;strcnt<STRLNG;strcnt++)
        {
            // Characters are read from last to first, and TheIn is a running total: the last
            // character's code plus 0, then the next one's code plus 3, and so on. Each pass
            // therefore depends on every character read so far.
            _ch = str.charAt(STRLNG-1-strcnt);
            TheIn = TheIn + _ch + strcnt * 3;

            for(int cnt=0;cnt<str2.length();cnt++)
            {
                in = (TheIn + cnt)%32;
                in = (int)PAT1.charAt(in);
                // Each buffer byte grows by its own index plus the code of the PAT1 character
                // picked by (TheIn + cnt) % 32.
                _ch = str1[cnt];
                _ch = _ch + cnt + in;
                // The value is cut to 0–255, but the byte cast stores 128–255 as negative numbers.
                str1[cnt] = (byte)((_ch % 256) & 0xFF);
            }
        }
        for(int cnt=0;cnt<str2.length();cnt++)
        {
            // Masking with 0xFF brings a negative byte back to 0–255. Without it, % 32 could give
            // a negative index and charAt would throw.
            _ch = str1[cnt] & 0xFF;
            _ch = _ch % 32;
            // Each output character comes from PAT2, so a generated key contains only characters
            // of PAT2.
            str1[cnt] = (byte)PAT2.charAt(_ch);
        }

        return new String(str1);
    }
}
