/*
 * Converts a money amount into Chinese uppercase numerals with 圆/角/分 units. convert formats the
 * number with two decimals and a group every four digits, then walks the digits from lowest to
 * highest, appending each after its unit. It reverses the text and runs a fixed sequence of
 * substitutions that collapse zeros and add 整. doChangeRMB first cuts a string to two decimals and
 * returns "" if anything fails.
 */
package com.wellebex.mobile.tool;

import java.text.DecimalFormat;

/**
 * 
 * 货币转换
 */
public final class RmbConverter {
	/**
	 * 把阿拉伯数字转换成大写
	 * 
	 * @param amount
	 * @return
	 */
	public static String convert(double amount) {
		String digits[] = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒",
				"捌", "玖" };
		String fractionUnits[] = { "分", "角" };
		String groupUnits[] = { "万", "亿" };
		String placeUnits[] = { "", "拾", "佰", "仟" };
		int i = 0;
		StringBuffer result = new StringBuffer();
		DecimalFormat format = new DecimalFormat();
		format.setGroupingSize(4);
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		// DecimalFormat() uses the default locale. The code relies on ',' as the grouping
		// separator and a one-character decimal point, because it splits off exactly the last
		// three characters. A negative amount throws, since '-' maps to digit index -1.
		String formatted = format.format(amount);
		StringBuffer integerPart = new StringBuffer(formatted.substring(0,
				-3 + formatted.length()));
		StringBuffer fractionPart = new StringBuffer(formatted.substring(1 + integerPart.length(),
				formatted.length()));
		fractionPart.reverse();
		// Fraction digits are reversed, so 分 is appended before 角; after the final reverse, each
		// digit precedes its unit.
		for (i = 0; i < fractionPart.length(); i++) {
			result.append(fractionUnits[(i % 2)]);
			result.append(digits[Character.getNumericValue(Character.valueOf(fractionPart.charAt(i)))]);
		}
		result.append("圆");
		integerPart.reverse();
		// 万/亿 单位的下标
		int groupIndex = 0;
		int j = 0;
		int k = 0;
		while (k < integerPart.length()) {
			if (integerPart.charAt(k) != ',') {
				// Each four-digit group is followed by one comma, so k % 5 gives the place 0-3
				// within the group. For 12345 (reversed "5432,1"), k = 5 maps back to place 0.
				j = k % 5;
				result.append(placeUnits[j]);
				result.append(digits[Character.getNumericValue(Character.valueOf(integerPart
						.charAt(k)))]);
				k += 1;
			} else {
				// Commas alternate between 万 and 亿, starting from the lowest group.
				result.append(groupUnits[groupIndex]);
				groupIndex = (groupIndex + 1) % 2;
		        ++k;
			}
		}
		// Example 1005.5: reversing gives "壹仟零佰零拾伍圆伍角零分". The loops below drop units after 零, turn
		// the trailing 角零 into 角整 and merge 零零, giving "壹仟零伍圆伍角整".
		result.reverse();
		while (true) {
			int pos = result.indexOf("零分");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		while (true) {
			int pos = result.indexOf("零角");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		while (true) {
			int pos = result.indexOf("零拾");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		while (true) {
			int pos = result.indexOf("零佰");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		while (true) {
			int pos = result.indexOf("零仟");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		// Zero cents: 圆零零 keeps 圆 and appends 整.
		while (true) {
			int pos = result.indexOf("圆零零");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
			result.deleteCharAt(pos + 1);
			result.append("整");
		}
		while (true) {
			int pos = result.indexOf("角零");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
			result.append("整");
		}
		while (true) {
			int pos = result.indexOf("零零");
			if (pos == -1)
				break;
			result.deleteCharAt(pos);
		}
		while (true) {
			int pos = result.indexOf("零圆");
			if (pos == -1)
				break;
			result.deleteCharAt(pos);
		}
		while (true) {
			int pos = result.indexOf("零万");
			if (pos == -1)
				break;
			result.deleteCharAt(pos);
		}
		while (true) {
			int pos = result.indexOf("零亿");
			if (pos == -1)
				break;
			result.deleteCharAt(pos);
		}
		while (true) {
			int pos = result.indexOf("亿万");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		while (true) {
			int pos = result.indexOf("角零");
			if (pos == -1)
				break;
			result.deleteCharAt(pos + 1);
		}
		// Amounts below one: 0.05 reduces to "圆零伍分". Here "圆零" at the start is cut to "伍分", and
		// the check below puts "零圆" back before 分 at index 1, giving "零圆伍分".
		while (true) {
			int pos = result.indexOf("圆零");
			if (pos == -1 || pos != 0)
				break;
			result.delete(pos, pos + 2);
		}
		while (true) {
			int pos = result.indexOf("圆");
			if (pos == -1 || pos != 0)
				break;
			result.deleteCharAt(pos);
		}
		// Reached when 整 is left alone at the start, as when 0 reduces from "零圆零角零分" to "整"; it
		// then becomes "零圆整".
		while (true) {
			int pos = result.indexOf("整");
			if (pos == -1 || pos != 0)
				break;
			result.replace(pos, pos + 2, "零圆整");
		}

		if ((result.indexOf("角") == 1)
				|| (result.indexOf("分") == 1))
			result.insert(0, "零圆");

		return result.toString();
	}

	/**
	 * 调用转换(字符串转大写)
	 * 
	 * @param strValue
	 * @return
	 */
	public static String doChangeRMB(String strValue) {
		String returnStr = "";
		try {
			// Truncates, never rounds, to two decimals: "12.3456" becomes "12.34". Null,
			// non-numeric or negative input ends in the empty catch and returns "".
			int pointIndex = strValue.indexOf(".");
			int len = strValue.length();
			if(pointIndex!=-1&&(pointIndex+3)<len){
				 pointIndex = pointIndex+3;
				 strValue = strValue.subSequence(0, pointIndex).toString();
			}
			returnStr = convert(Double.valueOf(strValue));
		} catch (Exception e) {
		}
		return returnStr;
	}
}
