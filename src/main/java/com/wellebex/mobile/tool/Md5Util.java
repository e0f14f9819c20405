/*
 * Computes MD5 hashes of byte arrays, strings and whole file streams, and returns them as
 * lowercase hex text. One shared MessageDigest, created once in the static initializer, serves
 * every hash. The byte-array and string methods are synchronized on the class, so reset, update
 * and digest run together without another caller's input mixing in. The stream method first reads
 * all the data into memory and then passes it to the byte-array method.
 */
package com.wellebex.mobile.tool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util
{
    private static MessageDigest digest = null;
    
    /**
     * If the MD5 lookup fails, only the stack trace is printed and digest stays null for every
     * later call.
     */
    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    private final static char hexDigits[] = 
    	{ 
    	  '0','1','2','3','4','5','6','7',
    	  '8','9','a','b','c','d','e','f' 
    	};
    
    public static String byteToHex(byte b)
    {
        // Writes the high nibble, then the low nibble, so each byte always gives two chars; for
        // example 0x0A gives "0a" and -1 (0xFF) gives "ff".
        return new StringBuilder( String.valueOf( hexDigits[(b & 0xf0) >> 4] ) )
        	.append( hexDigits[b & 0xf] ).toString();
    }
    
    public static String bytesToHex(byte[] bytes)
	{
    	return bytesToHex( bytes, 0, bytes.length );
	}
    
    public static String bytesToHex(byte[] bytes, int start, int length)
	{
    	StringBuilder sb = new StringBuilder();
    	int i;
    	// Covers indexes start through start+length-1, and the caller must keep that range inside
    	// the array.
    	for(i=start; i<start+length; i++)
    	{
    		sb.append( byteToHex( bytes[i] ) );
    	}
		return sb.toString();
	}

    public static String getFileMD5Str(FileInputStream fis) 
    {
        String result = "";
        try 
        {
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            int amount = 0;
            byte[] buffer = new byte[1024];
            // Reads in 1 KB chunks until read returns -1, so the whole stream is held in memory
            // before it is hashed.
            while (true) 
            {
                amount = bis.read(buffer, 0, buffer.length);
                
                if (amount == -1)
                    break;
                baos.write(buffer, 0, amount);
            }
            
            byte[] data = baos.toByteArray();
            
            baos.close();
            bis.close();
            
            result = getFileMD5Str(data);
        }
        catch (Exception e)
        {
            // Any read or hashing error gives an empty string instead of an exception.
            result = "";
        }
        finally
        {
            // Closes the caller's stream in every case, success included.
            try { fis.close(); } catch (Exception ignored) { }
        }
        return result;

    }
    
    /**
     * Synchronized because the shared digest keeps its state between reset, update and digest;
     * MD5's 16 bytes come out as 32 hex chars.
     */
    public static synchronized String getFileMD5Str(byte data[])
    {

        // Clears any input left over from an earlier call, so only this data goes into the hash.
        digest.reset();
        digest.update(data);
        byte result[] = digest.digest();
        return bytesToHex(result);
    }

    public static synchronized String getMD5Str(String str)
    {
        try
        {
            digest.reset();
            digest.update(str.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        byte[] md = digest.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md.length; i++)
        {
            // toHexString drops a leading zero, so 0x05 gives "5"; the added '0' keeps two chars
            // per byte, which matches bytesToHex.
            if (Integer.toHexString(0xFF & md[i]).length() == 1)
            {
                hexValue.append("0").append(Integer.toHexString(0xFF & md[i]));
            }
            else
            {
                hexValue.append(Integer.toHexString(0xFF & md[i]));
            }
        }

        return hexValue.toString();
    }
}
