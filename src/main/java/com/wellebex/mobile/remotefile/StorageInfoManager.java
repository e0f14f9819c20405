/*
 * Helpers for sizes and storage space. The static format and unitConversion turn byte counts into
 * scaled strings: unitConversion picks the largest power-of-1024 unit not above a count, and
 * format divides by that unit and appends its letter. The lazily created singleton reports total
 * and free bytes of external storage and the data directory through StatFs. Each query returns -1
 * when it cannot measure.
 */
package com.wellebex.mobile.remotefile;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public final class StorageInfoManager 
{
    private static StorageInfoManager instance;
    
    /**
     * Divides in double, so fractions survive. With pattern 0.00, 1536 bytes in unit 1024 with
     * needunit gives "1.50K".
     */
    public static String format(DecimalFormat format,long bytecount,long unit,boolean needunit)
    {
    	String result=null;
    	if(needunit)
    	{
    		String unitstr=null;
        	// Only the exact values 1024, 1048576 and 1073741824 get K, M or G; any other unit,
        	// including 1, is labelled B.
        	if(unit==1024)
        	{
        		unitstr="K";
        	}
        	else if(unit==1048576)
        	{
        		unitstr="M";
        	}
        	else if(unit==1073741824)
        	{
        		unitstr="G";
        	}
        	else
        	{
        		unitstr="B";
        	}
        	
    		
    		result=format.format((double)bytecount/unit)+unitstr; 
    	}
    	else
    	{
    		// Without a unit letter; callers use this for the received half of a "received/total"
    		// text that shares one unit.
    		result=format.format((double)bytecount/unit);
    	}
    	
    	
    	return result;
    }
    
    /**
     * Returns the largest unit the count reaches: 5000000 gives 1048576, 1023 gives 1, and zero or
     * negative counts also give 1.
     */
    public static long unitConversion(long bytecount)
    {
    	if(bytecount>=1073741824)
    		return 1073741824;
    	else if(bytecount>=1048576)
    		return 1048576;
    	else if(bytecount>=1024)
    		return 1024;
    	else 
    		return 1;
    }
    
    private static synchronized void createInstance() 
    {
        if (StorageInfoManager.instance == null)
        {
            StorageInfoManager.instance = new StorageInfoManager();
        }
    }
    
    /**
     * The double null check lets later calls skip the synchronized createInstance.
     */
    public static StorageInfoManager getInstance() 
    {
        if (StorageInfoManager.instance == null)
        {
            StorageInfoManager.createInstance();
        }
        
        return StorageInfoManager.instance;
    }
    
    private StorageInfoManager() {}
    
    /**
     * Total external storage bytes, or -1 when the storage is neither mounted nor mounted
     * read-only.
     */
    public long getExternalAllSize()
    {
    	String sdstatus = Environment.getExternalStorageState();
    	long blocksize=-1;
    	long result=-1;
    	StatFs statfs ;
    	if (sdstatus.equals(Environment.MEDIA_MOUNTED) || sdstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) 
    	{	    	
    		statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    		blocksize=statfs.getBlockSize();
    		// blocksize is a long, so the product is computed in long arithmetic and large volumes
    		// do not overflow int.
    		result=statfs.getBlockCount()*blocksize;
    	}
    	
    	return result;
    }
    
    public long getExternalAvailaleSize()
    {
    	String sdstatus = Environment.getExternalStorageState();
    	long blocksize=-1;
    	long result=-1;
    	StatFs statfs ;
    	if (sdstatus.equals(Environment.MEDIA_MOUNTED) || sdstatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) 
    	{	    	
    		statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
    		blocksize=statfs.getBlockSize();
    		result=statfs.getAvailableBlocks()*blocksize;
    	}
    	
    	return result;
    }
    
    /**
     * Total bytes of the data partition, or -1 if its path is null or empty.
     */
    public long getInternalAllSize()
    {
    	File path = Environment.getDataDirectory();
    	long blocksize=-1;
    	long result=-1;
    	StatFs statfs ;
    	String dir=path.getPath();
    	if(dir!=null&&!"".equals(dir))
    	{
    		statfs = new StatFs(dir);
    		blocksize=statfs.getBlockSize();
    		result=statfs.getBlockCount()*blocksize;
    	}
    	
    	return result;
    }
    
    /**
     * Free bytes available to apps on the data partition; same -1 rule as getInternalAllSize.
     */
    public long getInternalAvailaleSize()
    {
    	File path = Environment.getDataDirectory();
    	long blocksize=-1;
    	long result=-1;
    	StatFs statfs;
    	
    	String dir=path.getPath();
    	if(dir!=null&&!"".equals(dir))
    	{
    		statfs = new StatFs(dir);
    		blocksize=statfs.getBlockSize();
    		result=statfs.getAvailableBlocks()*blocksize;
    	}
    	
    	return result;
    }
}
