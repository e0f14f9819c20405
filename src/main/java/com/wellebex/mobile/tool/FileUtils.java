package com.wellebex.mobile.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作相关类方法
 * 
 */
public final class FileUtils
{

	/**
	 * 缓存长度
	 */
	private int bufferSize = 4096;
	/**
	 * SD卡地址
	 */
	private String sdPath = "";

	/**
	 * mkdir creates only the last path level, and its result is ignored; the File is returned
	 * either way.
	 */
	public final File createSDDir(String dirName)
	{
		File dir = new File(sdPath + dirName);
		dir.mkdir();
		return dir;
	}

	/**
	 * An existing file is deleted first, so the returned file always starts empty.
	 */
	public final File createSDFile(String fileName)
	{
		File file = new File(sdPath + fileName);
		if (file.exists())
			file.delete();
		try
		{
			file.createNewFile();
		} catch (IOException e)
		{
			throw sneakyThrow(e);
		}
		return file;
	}

	/**
	 * 不经声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so a checked IOException leaves without a throws
		// clause; the return type lets callers write "throw".
		throw (T) thrown;
	}

	public final boolean deleteSDFile(String fileName)
	{
		File file = new File(sdPath + fileName);
		return file.delete();
	}

	public final String getSDPath()
	{
		return sdPath;
	}

	public final void initSDRootPath()
	{
		// The trailing slash lets names be joined directly, e.g. ".../" + "dl/a.bin".
		sdPath = Environment.getExternalStorageDirectory() + "/";
	}

	public final boolean isFileExist(String fileName)
	{
		File file = new File(sdPath + fileName);
		return file.exists();
	}

	public final boolean isSDExist()
	{
		return Environment.getExternalStorageState() != null
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
	}
	/**
	 * 流写入到文件
	 * @param path 文件路径
	 * @param fileName 文件名称
	 * @param input 文件流输入
	 */
	public final File write2SDFromInput(String path, String fileName, InputStream input)
	{

		// Returns null if the method fails before the file is created, and a partly written file
		// if it fails while copying; input is not closed here.
		File file = null;

		OutputStream output = null;
		try
		{
			createSDDir(path);
			// path and fileName are joined with no separator, so path must end in one, e.g. "dl/"
			// + "a.bin".
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[bufferSize];
			int count;

			while ((count = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, count);
			}
			output.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (output != null)
				try
				{
					output.close();
				} catch (IOException e1)
				{

					e1.printStackTrace();
				}
		}

		return file;
	}

	/**
	 * @Title: readFromSDcardFile
	 * @Description: 从sdcard文件中读取内容
	 * 
	 */
	public static String readFromSDcardFile(String filename)
	{
		// Returns "" if the file cannot be opened or read.
		String res = "";
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + filename);
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fis.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (fis != null)
				try
				{
					fis.close();
				} catch (IOException e1)
				{
					e1.printStackTrace();
				}
		}
		return res;
	}

	/**
	 * @Title: writeToSDcardFile
	 * @Description: 写入文件到sdcard
	 * @return void
	 * 
	 */
	public static void writeToSDcardFile(String filename, String path,
			String content)
	{
		// Does nothing when storage is not mounted.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED))
		{
			FileOutputStream fos = null;
			try
			{
				File sdCardDir = Environment.getExternalStorageDirectory();
				// path is appended straight to the root, so it should start with a separator, e.g.
				// "/logs".
				File f = new File(sdCardDir.getAbsolutePath() + path);
				if (!f.exists())
				{
					f.mkdir();
				}
				f = new File(f + File.separator + filename);
				if (!f.exists())
				{
					f.createNewFile();
				}
				fos = new FileOutputStream(f);
				// Overwrites any existing content, encoded in the platform default charset.
				fos.write(content.getBytes());
				fos.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (fos != null)
					try
					{
						fos.close();
					} catch (IOException e1)
					{
						e1.printStackTrace();
					}
			}
		}
	}

	/**
	 * 获取文件名
	 */
	public static String getFileName(String url){
		if(TextUtils.isEmpty(url)){
			return "";
		}else{
			// With no separator, lastIndexOf gives -1, so the whole string is returned: "a/b.png"
			// gives "b.png", and "b.png" gives "b.png".
			return url.substring(url.lastIndexOf(File.separator)+1);
		}
	}
	
	
	/**
	 * Returns null when the path cannot be opened or read.
	 */
	public static byte[] getBytesFromPath(Context mContext,String path) {
		
		InputStream ins = null; // 文件或assets输入流
		 ByteArrayOutputStream out = null;
		try {
			ins = getInputStream(mContext,path);
			int count = -1;
			
			 out = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			
			while ((count = ins.read(data)) != -1) {
				out.write(data, 0, count);
			}
			data = out.toByteArray();
			return data;
		} catch (FileNotFoundException e) {
		}catch (IOException e) {
		}finally{
			if (ins != null) {
                try {
                	ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			if (out != null) {
                try {
                	out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return null;
	}

	/**
	 * @param context
	 *            using context get Assets
	 * @param path
	 *            path of file, maybe file or assets file
	 * @return AsstesInputStream or SDCardInputStream
	 * @throws IOException
	 */
	public static InputStream getInputStream(Context context, String path) throws IOException {
		if (path.startsWith("assets://")) {
			return context.getAssets().open(path.substring("assets://".length()));
		} else {
			return new FileInputStream(path);
		}
	}
}
