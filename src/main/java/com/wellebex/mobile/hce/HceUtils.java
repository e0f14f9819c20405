/*
 * Static helpers for hex rendering of byte arrays, masking and grouping card and phone numbers for
 * display, loading JSON from a raw resource or a stream, and appending timestamped text to a file
 * in external storage. The I/O helpers catch every exception and log it. The JSON readers return
 * null on failure, and the file writer simply does nothing.
 */
package com.wellebex.mobile.hce;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HceUtils {
	
	static final String tag = HceUtils.class.getSimpleName(); //tag

	/**
	 * byte数组 转化成 16进制字符串
	 * @param input byte数组
	 * @param spaced 字符串以空格分开
	 */
	public static String binaryArrayToHexString(byte[] input, boolean spaced) {
		// Stays null when input is null.
		String output = null;

		if (input != null) {
			// Each byte takes at most three characters: two hex digits and an optional space. With
			// spaced set, a trailing space follows the last byte, for example {0x0A, (byte)0xFF}
			// gives "0A FF ".
			StringBuffer buffer = new StringBuffer(input.length * 3);

			for (int i = 0; i < input.length; ++i) {
				buffer.append(byteAsHexString(input[i]));
				if (spaced) {
					buffer.append(' ');
				}
			}

			// byteAsHexString yields lowercase digits, so they are uppercased here.
			output = buffer.toString().toUpperCase();
		}

		Log.v(tag, "binaryArrayToHexString() end");

		return output;
	}

	/**
	 * byte转string
	 */
	public static String byteAsHexString(byte num) {
		// Masking treats the byte as unsigned: (byte)0xFF becomes 255, giving "ff" instead of
		// "ffffffff". Single digits are padded, so 0x0A becomes "0a".
		String hexDigits = Integer.toHexString(num & 0xFF);

		if (hexDigits.length() == 1) {
			hexDigits = '0' + hexDigits;
		}

		return hexDigits;
	}

	/**
	 * 隐藏显示银行卡号中间位
	 */
	public static String formatCardNo(String cardNo) {
		// Null becomes "", and strings of eight or fewer characters come back unchanged. For
		// example, "6222021234567890" becomes "6222********7890".
		if (cardNo == null) {
			cardNo = "";
		} else {
			int len = cardNo.length();
			if (len > 8) {
				String head = cardNo.substring(0, 4);
				String tail = cardNo.substring(cardNo.length() - 4,
						cardNo.length());
				char[] xx = new char[len - 8];
				for (int i = 0; i < xx.length; i++) {
					xx[i] = '*';
				}
				cardNo = head + String.valueOf(xx) + tail;
			}
		}

		return cardNo;
	}

	/**
	 * 隐藏显示手机号中间位
	 */
	public static String formatPhone(String phone) {
		// Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
		// Seven or fewer characters stay as they are.
		if (phone == null) {
			phone = "";
		} else {
			int len = phone.length();
			if (len > 7) {
				String head = phone.substring(0, 3);
				String tail = phone.substring(phone.length() - 4,
						phone.length());
				char[] xx = new char[len - 7];
				for (int i = 0; i < xx.length; i++) {
					xx[i] = '*';
				}
				phone = head + String.valueOf(xx) + tail;
			}
		}

		return phone;
	}

	/**
	 * 从资源文件中读取json
	 */
	public static JSONObject readJsonFromInputStream(Context context, int id) {
	    JSONObject cfg = null;
        try {
            // The stream is closed in the finally block even when parsing fails. Lines are joined
            // without newlines.
            InputStream inputStream = context.getResources().openRawResource(id);
            try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            cfg = new JSONObject(builder.toString());
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e(tag, "readJsonFromInputStream() exception: " + e);
        }
        Log.v(tag, "readJsonFromInputStream() end");
        return cfg;
	}
	
	/**
	 * 从文件InputStream中读取json
	 */
	public static JSONObject readJsonFromInputStream(Context context, InputStream inputStream) {
	    // Unlike the resource overload, this one leaves the stream open; closing it is the
	    // caller's job.
	    JSONObject cfg = null;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            cfg = new JSONObject(builder.toString());
        } catch (Exception e) {
            Log.e(tag, "readJsonFromInputStream() exception: " + e);
        }
        Log.v(tag, "readJsonFromInputStream() end");
        return cfg;
	}
	/**
	 * 卡号四位一组格式化
	 */
	public static String spliteCardNo(String cardNo) {
		// Inserts a space before every fourth character after the first, so "6222021234567890"
		// becomes "6222 0212 3456 7890". A null cardNo throws NullPointerException.
		StringBuilder newCardNo = new StringBuilder();
		for (int i = 0; i < cardNo.length(); i++) {
			if (i % 4 == 0 && i != 0) {
				newCardNo.append(" ");
			}
			newCardNo.append(cardNo.charAt(i));
		}

		return newCardNo.toString();
	}

	/**
	 * 将带时间的日志追加写入SD卡指定目录下的文件
	 */
	public static void writeToSDcardFile(String filename, String dir, String message, String error) {
		Environment.getExternalStorageState();
		String times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		// Each record is a timestamp line, followed by the error and the message separated by a
		// space.
		String msg = times + "\n" + error + " " + message + "\n";
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();

			// dir is appended directly to the storage path, so it must begin with a separator, as
			// in "/logs". mkdir creates only the last directory level.
			File path = new File(sdCardDir.getAbsolutePath() + dir);
			if (!path.exists()) {
				path.mkdir();
			}

			File file = new File(path + File.separator + filename);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				fos.write(msg.getBytes());
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			Log.e(tag, "writeToSDcardFile() exception: " + e);
		}
	}

}
