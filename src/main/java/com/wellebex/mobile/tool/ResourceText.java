package com.wellebex.mobile.tool;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.wellebex.mobile.hsbrowser.BrowserController;

/**
 * 字符操作工具类
 * 
 */

public final class ResourceText
{
	private static ResourceText instance;
	private static String PARAM_SEPARATOR = "&";

	/**
	 * HashMap 转换为 请求地址字符串
	 */
	public static String HashMap2params(HashMap params)
	{
		// Keys and values are cast to String and appended without URL encoding. Pairs are joined
		// by "&", and the last pair gets no trailing separator.
		StringBuffer sb = new StringBuffer();
		for (Iterator it = params.keySet().iterator();;)
		{
			if (!it.hasNext())
				return sb.toString();
			Object o = it.next();
			String s = (String) o;
			String s1 = (String) params.get(o);
			if (it.hasNext())
				sb.append(s).append("=").append(s1).append("&");
			else
			{
				sb.append(s).append("=").append(s1);
				return sb.toString();
			}
		}
	}

	/**
	 * 请求地址字符串 转换为 HashMap，只保留形如 key=value 的参数
	 */
	public static HashMap params2HashMap(String s)
	{
		// Empty segments are dropped and adjacent separators merge. A segment is kept only if it
		// splits into exactly two parts, so "a=1&b=&c=2=3&d==4" gives {a=1, d=4}. A later
		// duplicate key overwrites an earlier one.
		HashMap map = new HashMap();
		String[] pairs = splitWorker(s, '&', false);
		for (int i = 0; i < pairs.length; i++)
		{
			String[] pair = splitWorker(pairs[i], '=', false);
			if (pair.length == 2)
				map.put(pair[0], pair[1]);
		}
		return map;
	}

	/**
	 * 替换网页符号
	 */
	public static String escape(String s)
	{
		// Each entity is replaced across the whole string in turn. replaceText treats the pattern
		// as a regular expression.
		s = replaceText(s, "&gt;", ">");// ">"
		s = replaceText(s, "&lt;", "<");// "<"
		s = replaceText(s, "&quot;", "\"");
		s = replaceText(s, "&nbsp;", " ");
		s = replaceText(s, "&amp;", "&");
		return s;

	}

	public static ResourceText getInstance()
	{
		if (instance == null)
			instance = new ResourceText();
		return instance;
	}

	/**
	 * 获取字符串强度
	 * 
	 * @param s
	 *            待测字符串
	 * @param limit
	 *            为0时，仅含数字的口令强度记为1
	 */
	public static double getPasswordStrength(String s, int limit)
	{
		// Each character class adds its pool size once: digits add 10, letters of either case add
		// 26, and anything else adds 37.
		int digital = 0, alpha = 0, other = 0, n;
		for (int i = 0, len = s.length(); i < len; i++)
		{
			char c = s.charAt(i);
			if (c >= '0' && c <= '9')
				digital = 10;
			else if (c >= 'a' && c <= 'z')
				alpha = 26;
			else if (c >= 'A' && c <= 'Z')
				alpha = 26;
			else
				// 其他字符
				other = 37;
		}
		n = digital + alpha + other;

		// Strength is log10(n^length), which equals length * log10(n). For "abc123" that is 6 *
		// log10(36) ≈ 9.34. An empty string gives log10(0^0) = 0.
		double z = Math.log10(Math.pow(n, s.length()));

		// A digits-only password reports 1 only when limit is 0; otherwise "123456" gives 6.
		if (limit == 0 && n == 10)
			return 1;// 若仅有数字，口令强度为1
		return z;

	}

	public static String getText(int resId)
	{
		// Resources are read through BrowserController.browser, which must be set before this is
		// called.
		Resources res = BrowserController.browser.getResources();

		String text = null;

		try
		{
			// A missing string resource is logged and null is returned.
			text = res.getString(resId);

		} catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
			String text1;
			try
			{
				text1 = res.getResourceName(resId);
				text1 = text1.split("/")[1];
			} catch (Resources.NotFoundException e1)
			{
				text1 = String.valueOf(resId);
			}
			if (AppConfig.logEnabled)
				Log.v("CommTool", "this res (string) name:" + text1
						+ "not be found!!!");

		}

		return text;

	}

	public static String getText(int resId, String[] param)
	{

		// The resource must exist, because a null text makes the String constructor throw.
		String s = new String(getText(resId));

		if (param.length == 1)
		{

			s = replaceText(s, "%d", param[0]);

		} else
		{

			for (int i = 0; i < param.length; i++)
			{

				s = s.replaceFirst("%d", param[i]);

			}

		}

		return s;

	}

	public static boolean isEmpty(CharSequence cs)
	{
		boolean b = false;
		if ((cs == null) || (cs.length() == 0))
		{
			b = true;
		}
		return b;
	}

	public static int length(CharSequence cs)
	{
		int i = 0;
		if (cs == null)
		{
			i = 0;
		} else
		{
			i = cs.length();
		}
		return i;
	}

	public static boolean isNotEmpty(CharSequence cs)
	{
		return !isEmpty(cs);
	}

	public static String replaceText(String strSrc, String strFrom, String strTo)
	{
		// strFrom is a regular expression and strTo is a replacement string, so "$" or "\" in
		// strTo is interpreted rather than copied literally.
		if (strSrc.indexOf(strFrom) != -1)
		{
			strSrc = strSrc.replaceAll(strFrom, strTo);
		}
		
		return strSrc;
	}

	public final String ConventString(String sourceStr)
	{
		// This turns "&amp;" into "&"; reveString does the reverse.
		if (sourceStr != null && sourceStr.indexOf("&amp;") >= 0)
			sourceStr = sourceStr.replaceAll("&amp;",
					PARAM_SEPARATOR);
		return sourceStr;
	}

	public final String reveString(String sourceStr)
	{
		if (sourceStr != null
				&& sourceStr.indexOf(PARAM_SEPARATOR) >= 0)
			sourceStr = sourceStr.replaceAll(PARAM_SEPARATOR,
					"&amp;");
		return sourceStr;
	}
	
	/**
	 * 判断是不是一个合法的电 话号码
	 */
	public static boolean isPhoneNumber(String phoneNumber)
	{
		// After a leading "+86" is dropped, only digits and '-' are accepted. Length and hyphen
		// placement are not checked.
		boolean ret = false;
		if (phoneNumber != null && phoneNumber.length() > 0)
		{
			if (phoneNumber.startsWith("+86"))
				phoneNumber = phoneNumber.substring(3);
			
			char[] p = phoneNumber.toCharArray();
			boolean phoneFlag = true;
			for (char c : p)
			{
				if (!Character.isDigit(c) && c != '-')
				{
					phoneFlag = false;
					break;
				}
			}
			ret = phoneFlag;
		}
		return ret;
	}

	/**
	 * 
	 * Joins the elements of the provided array into a single String containing
	 * the provided list of elements.
	 * 
	 * <p>
	 * No delimiter is added before or after the list.
	 * </p>
	 * 
	 * @see #join(Object[],char,int,int)
	 * @param array
	 *            the array of values to join together, may be null
	 * @param separator
	 *            the separator character to use
	 * @return the joined String, <code>null</code> if null array input
	 */
	public static String join(Object[] array, char separator)
	{
		String retVal = null;
		if(null != array)
		{
			// This joins over the whole array. A null element contributes an empty string, so
			// {"a", null, "b"} with ',' gives "a,,b".
			retVal = join(array, separator, 0, array.length);
		}
		return retVal;
	}

	/**
	 * 
	 * Joins the elements of the provided array into a single String containing
	 * the provided list of elements.
	 * 
	 * <p>
	 * No delimiter is added before or after the list. A <code>null</code>
	 * separator is the same as an empty String ("").
	 * </p>
	 * 
	 * @see #join(Object[],char,int,int)
	 * @param array
	 *            the array of values to join together, may be null
	 * @param separator
	 *            the separator character to use, null treated as ""
	 * @return the joined String, <code>null</code> if null array input
	 */
	public static String join(Object[] array, String separator)
	{
		String retVal = null;
		if(null != array)
		{
			retVal = join(array, separator, 0, array.length);
		}
		return retVal;
	}

	/**
	 * 
	 * Joins the elements of the provided array into a single String containing
	 * the provided list of elements.
	 * 
	 * <p>
	 * No delimiter is added before or after the list. A <code>null</code>
	 * separator is the same as an empty String ("").
	 * </p>
	 * 
	 * @see #join(Object[],char,int,int)
	 * @param array
	 *            the array of values to join together, may be null
	 * @param separator
	 *            the separator character to use, null treated as ""
	 * @param startIndex
	 *            the first index to start joining from. It is an error to pass
	 *            in an end index past the end of the array
	 * @param endIndex
	 *            the index to stop joining from (exclusive). It is an error to
	 *            pass in an end index past the end of the array
	 * @return the joined String, <code>null</code> if null array input
	 */
	public static String join(Object[] array, String separator, int startIndex,
			int endIndex)
	{

		if(null == array)
		{
			return null;
		}
		if(separator == null)
		{
			separator = "";
		}
		int noOfItems = endIndex - startIndex;
		if(noOfItems <= 0)
		{
			return "";
		}
		// The capacity is only an initial guess of 16 chars per item; the builder grows as needed.
		StringBuilder buf = new StringBuilder(noOfItems * 16);
		for(int i = startIndex; i < endIndex; i++)
		{
			if(i > startIndex)
			{
				buf.append(separator);
			}
			if(array[i] != null)
			{
				buf.append(array[i]);
			}
		}

		return buf.toString();
	}

	/**
	 * 
	 * Joins the elements of the provided array into a single String containing
	 * the provided list of elements.
	 * 
	 * <p>
	 * No delimiter is added before or after the list. Null objects or empty
	 * strings within the array are represented by empty strings.
	 * </p>
	 * 
	 * @see #join(Object[],char,int,int)
	 * @param array
	 *            the array of values to join together, may be null
	 * @param separator
	 *            the separator character to use
	 * @param startIndex
	 *            the first index to start joining from. It is an error to pass
	 *            in an end index past the end of the array
	 * @param endIndex
	 *            the index to stop joining from (exclusive). It is an error to
	 *            pass in an end index past the end of the array
	 * @return the joined String, <code>null</code> if null array input
	 */
	public static String join(Object[] array, char separator, int startIndex,
			int endIndex)
	{

		if(null == array)
		{
			return null;
		}
		// startIndex and endIndex must lie within the array. If endIndex <= startIndex, "" is
		// returned without touching the array.
		int noOfItems = endIndex - startIndex;
		if(noOfItems <= 0)
		{
			return "";
		}
		StringBuilder buf = new StringBuilder(noOfItems * 16);
		for(int i = startIndex; i < endIndex; i++)
		{
			if(i > startIndex)
			{
				buf.append(separator);
			}
			if(array[i] != null)
			{
				buf.append(array[i]);
			}
		}

		return buf.toString();
		
	}
	
	/**
	 * With preserveAllTokens false, adjacent separators merge and leading or trailing ones add
	 * nothing, so "a,,b," gives ["a","b"]. With true it gives ["a","","b",""].
	 */
	public static String[] splitWorker(String str,char separatorChar, boolean preserveAllTokens)
	{
		if (str == null)
		{
			return null;
		}
		int len = str.length();
		if (len == 0)
		{
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		int i = 0, start = 0;
		boolean match = false;
		boolean lastMatch = false;
		while (i < len)
		{
			if (str.charAt(i) == separatorChar)
			{
				// match is true only when characters were seen since the last separator, so empty
				// tokens are skipped unless preserveAllTokens is set.
				if (match || preserveAllTokens)
				{
					list.add(str.substring(start, i));
					match = false;
					lastMatch = true;
				}
				start = ++i;
				continue;
			}
			lastMatch = false;
			match = true;
			i++;
		}
		// A trailing separator yields one final empty token only in preserve mode.
		if (match || (preserveAllTokens && lastMatch))
		{
			list.add(str.substring(start, i));
		}
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	/**
	 * <p>
	 * Splits the provided text into an array, separator specified. This is an
	 * alternative to using StringTokenizer.
	 * </p>
	 * 
	 * <p>
	 * The separator is not included in the returned String array. Adjacent
	 * separators are treated as one separator.
	 * </p>
	 * 
	 * <pre>
	 * ResourceText.split(null, *)         = null
	 * ResourceText.split(&quot;&quot;, *)           = []
	 * ResourceText.split(&quot;a.b.c&quot;, '.')    = [&quot;a&quot;, &quot;b&quot;, &quot;c&quot;]
	 * ResourceText.split(&quot;a..b.c&quot;, '.')   = [&quot;a&quot;, &quot;b&quot;, &quot;c&quot;]
	 * ResourceText.split(&quot;a:b:c&quot;, '.')     = [&quot;a:b:c&quot;]
	 * ResourceText.split(&quot;a b c&quot;, ' ')      = [&quot;a&quot;, &quot;b&quot;, &quot;c&quot;]
	 * </pre>
	 * 
	 * @param str
	 *            the String to parse, may be null
	 * @param separatorChar
	 *            the character used as the delimiter
	 * @return an array of parsed Strings, <code>null</code> if null String
	 *         input
	 */
	public static String[] split(String str, char separatorChar)
	{
		return splitWorker(str, separatorChar, false);
	}
	
	public static String trim(String str)
	{
		return (str == null ? null : str.trim());
	}
	
	/**
	 * 获取当前应用签名的MD5值
	 */
	public final String getSignKey(Activity activity) {
		String key = null;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is hashed. Any failure, including a missing
			// package, returns null.
			key = com.wellebex.mobile.tool.Md5Util.getMD5Str(packageInfo.signatures[0].toCharsString());
		}catch (Exception e) {
		}
		return key;
	}
	
	 public static String phoneNumberDeal(String phoneNumber){
		 String phoneNum = null;
			// This removes a leading "+86" and all hyphens, then returns null unless
			// PhoneNumberUtils.isGlobalPhoneNumber accepts the result.
			if (phoneNumber != null && phoneNumber.length() > 0)
			{
				if (phoneNumber.startsWith("+86"))
					phoneNumber = phoneNumber.substring(3);
				phoneNum = phoneNumber.replaceAll("-", "");
			if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneNum))
			{
				phoneNum = null;
				}
			}
			return phoneNum;
	 }
}
