/*
 * Hex and BER-TLV helpers for APDU data held as uppercase hex strings. Bytes convert to and from
 * hex, checkSWcode reads the trailing status word, and the strip and number-format helpers tidy
 * field values. tagValue and enumTag share one walk over the data. A tag whose low five bits are
 * all set takes two bytes, and a constructed tag is stepped into rather than skipped. Lengths
 * follow the short and long BER forms.
 */
package com.wellebex.mobile.hceonline;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class HexTlvUtil {
	
	
	public static final String bytesToHexString(byte[] bs)
	{
		return bytesToHexString(bs, bs.length);
	}
	
	
	/**
	 * Each byte becomes two uppercase, zero-padded hex digits, so {0x0A, 0xFF} gives 0AFF; null
	 * input or a non-positive len gives null, not an empty string.
	 */
	public static final String bytesToHexString(byte[] bs,int len)
	{
		StringBuilder stringBuilder = new StringBuilder("");
        if (bs == null || len <= 0){
            return null;
        }
        for (int i = 0; i < len; i++){
            int v = bs[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2){
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
	}
	
	
	/**
	 * Two characters make one byte, high nibble first, so an odd-length string drops its last
	 * character: ABC gives {0xAB}. Input is uppercased first so that lowercase digits work.
	 */
	public static final byte[] hexStringToBytes(String hexString) 
	{
		if (hexString == null || hexString.equals("")) 
        {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) 
        {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
	
	public static final byte charToByte(char c)
	{
        // The position in the digit string is the nibble value; any other character yields -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
	
	/**
	 * The status word is the last four hex characters, so a response ending 6A82 fails and one
	 * ending 9000 passes regardless of case.
	 */
	public static boolean checkSWcode(String str)
	{
		if(str == null || str.length() < 4)
			return false;
		else if(str.substring(str.length()-4).equalsIgnoreCase("9000"))
			return true;
		else
			return false;
	}
	
	
	public static String deleteDoubleZeros(String str){
		return deleteTailStrings(str, "00");
	}
	
	public static String deleteTailFs(String str){
		return deleteTailStrings(str, "F");
	}
	
	/**
	 * Strips beDel repeatedly from the end, so deleteTailFs of 1234FFF gives 1234, while
	 * deleteDoubleZeros of 1230 stays 1230 because 30 is not 00. A str no longer than beDel is
	 * returned unchanged, but a longer run such as FFF is stripped to an empty string.
	 */
	public static String deleteTailStrings(String str,String beDel){
		if(str == null || beDel == null || str.length()<= beDel.length())
			return str;
		String strDel = str;
		while(strDel.length() >= beDel.length() && strDel.substring(strDel.length()-beDel.length(),strDel.length()).equalsIgnoreCase(beDel))
			strDel = strDel.substring(0, strDel.length() - beDel.length());
		return strDel;
	}
	
	
	/**
	 * Formats by DecimalFormat pattern rules, so formatNumber(42, "000000") gives 000042.
	 */
	public static String formatNumber(long num,String formatStr){
		return new DecimalFormat(formatStr).format(num);
	}
	
	/**
     * 查找Tag对应的值不考虑嵌套TLV结构
     */
    public static String tagValue(String tlv, String tag)
    {
        if (tlv == null)
            return null;
        byte[] data = HexTlvUtil.hexStringToBytes(tlv);
        int i = 0;
        while (i < data.length)
        {
            byte[] byte_tag = null;
            byte[] byte_value = null;
            int len = 0;
            int taglen =0;
            int lenlen = 1;
            // 判断是1个字节tag还是2个字节TAG
            byte b = (byte) (data[i] & (byte) 0x1F);
            if (b == (byte) 0x1F)
            {
                taglen = 2;
            }
            else
            {
                taglen = 1;
            }
            if (i + taglen > data.length)
                break;
            byte_tag = new byte[taglen];
            System.arraycopy(data, i, byte_tag, 0, taglen);
            String hex_tag = HexTlvUtil.bytesToHexString(byte_tag, taglen);
            // Comparison is on hex text, so tag must be the full tag in hex, such as 4F or 9F36,
            // in either case.
            if (hex_tag.compareToIgnoreCase(tag) == 0)
            {
                if (i + taglen >= data.length)
                    return null;
                // The short form uses the byte itself, 0x00 to 0x7F. Long forms 0x81, 0x82 and
                // 0x83 are followed by one, two or three big-endian length bytes, so 0x82 0x01
                // 0x04 gives 260. Other long forms leave len at 0.
                b = (byte) (data[i + taglen] & (byte) 0x80);
                if (b != (byte) 0x80)
                {
                    // 短格式，第一个长度字节直接表示长度
                    len = data[i + taglen] & 0xff;
                    lenlen = 1;
                } else
                {
                	lenlen = (data[i + taglen]& 0x7f)+1;
                	if (i + taglen + lenlen > data.length)
                	    return null;
                	if(lenlen == 2){
                		len = data[i + taglen+1] & 0xff;
                	}else if(lenlen == 3){
                		len = ((data[i + taglen+1] & 0xff)<<8) |(data[i + taglen+2]  & 0xff);
                	}else if(lenlen == 4){
                		len = ((data[i + taglen+1] & 0xff)<<16) |((data[i + taglen+2] & 0xff)<<8) |(data[i + taglen+3]  & 0xff);
                	}
                }
                // A declared length running past the data yields null rather than a truncated
                // value.
                if (i + taglen + lenlen + len > data.length)
                    return null;
                byte_value = new byte[len];
                System.arraycopy(data, i + taglen + lenlen, byte_value, 0, len);
                String value = bytesToHexString(byte_value, len);
                return value;
            } 
            
            // Constructed tags, marked by bit 0x20 of the first byte, are entered by skipping only
            // their tag and length. A PPSE response is therefore walked through 6F, A5, BF0C and
            // 61 until the primitive 4F is reached.
            if((data[i] & (byte)0x20) == (byte)0x20){
                i = i+taglen;
                if(i<data.length && (byte) (data[i] & (byte) 0x80) == (byte) 0x80){
                	lenlen = (data[i]& 0x7f)+1;
                	i = i+lenlen;
                }else{
                	i = i+1;
                }
                continue;
            }
            
            // Primitive tags skip the tag, the length bytes and the value. If the length byte is
            // missing, lenlen stays 0 and i lands at or past the end, which ends the loop.
            lenlen = 0;
            if(i+taglen<data.length && (byte) (data[i+taglen] & (byte) 0x80) == (byte) 0x00){
            	len = data[i+taglen] & 0xff;
            	lenlen = 1;
            }else{
            	if (i+taglen<data.length){
            		lenlen = (data[i+taglen]& 0x7f)+1;
            	}
            	
            	if(lenlen == 2 && (i+taglen+1)<data.length ){
            		len = data[i+taglen+1] & 0xff;
            	}else if(lenlen == 3 && (i+taglen+2)<data.length ){
            		len = ((data[i+taglen+1] & 0xff)<<8) |(data[i+taglen+2]  & 0xff);
            	}else if(lenlen == 4 && (i+taglen+3)<data.length ){
            		len = ((data[i+taglen+1] & 0xff)<<16) |((data[i+taglen+2] & 0xff)<<8) |(data[i+taglen+3]  & 0xff);
            	}else{
            		len = 0;
            	}
            }
            i = i+taglen+lenlen+len;
        }
        return null;
    }
    
    /**
     * 找出所有TAG不考虑嵌套TLV结构
     */
    public final List enumTag(String tlv)
    {
        // Null input gives an empty list.
        ArrayList tagList = new ArrayList();
        if (tlv == null)
            return tagList;
        byte[] data = HexTlvUtil.hexStringToBytes(tlv);
        int i = 0;
        while (i < data.length)
        {
            byte[] byte_tag = null;
            int taglen =0;
            // 判断是1个字节tag还是2个字节TAG
            byte b = (byte) (data[i] & (byte) 0x1F);
            if (b == (byte) 0x1F)
            {
                taglen = 2;
            }
            else
            {
            	taglen = 1;
            }
            byte_tag = new byte[taglen];
            System.arraycopy(data, i, byte_tag, 0, taglen);
            String hex_tag = HexTlvUtil.bytesToHexString(byte_tag, taglen);
            // Each tag met is recorded in order of appearance, including tags nested inside
            // constructed ones.
            tagList.add(hex_tag);
            
            // 构造型只跳过tag和长度字节，基本型还跳过值字节
            boolean constructed = (data[i] & (byte)0x20) == (byte)0x20;
            i = i+taglen;
            int len = 0;
            // A long-form length byte 0x8n is followed by n big-endian length bytes, for any n.
            // For example, 8201AB9F3601FF lists 82 and then 9F36.
            if(i<data.length && (byte) (data[i] & (byte) 0x80) == (byte) 0x80){
            	int lenlen = data[i]& 0x7f;
            	for (int k = 1; k <= lenlen && i + k < data.length; k++)
            		len = (len << 8) | (data[i + k] & 0xff);
            	i = i+lenlen+1;
            }else{
            	if (i<data.length)
            		len = data[i] & 0xff;
            	i = i+1;
            }
            if (!constructed)
            	i = i+len;
        }
        return tagList;
    }
    
    
    
}
