/*
 * Pulls flat key/value pairs from a JSON-like string into an insertion-ordered map. parse looks
 * for a double quote and lets paserAttribute read one pair, which stops just before the comma or
 * brace that ends it. Position lives only in offset: getChar rewinds the reader and skips offset
 * characters on each call, so ungetChar merely lowers offset. End of input reads as char 65535,
 * which is read()'s -1 cast to char.
 */
package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.Attribute;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;

public final class JsonParser {

	/**
	 * 文档编码，这里是UTF-8
	 */
	public String encoding = "utf-8";

	/**
	 * 指示每次读取指针偏移量
	 */
	private int offset = 0;

	/**
	 * 文档reader
	 */
	private Reader reader;

	private LinkedHashMap result;

	public boolean ignoreBlank = false;

	public JsonParser(String docString) {
		reader = new StringReader(docString);
	}

	/**
	 * 复位reader，并skip掉offset个字符，读取当前字符
	 * 
	 * @return
	 * @throws IOException
	 */
	public final char getChar() throws IOException {
		char c = 0;
		reader.reset();
		if (offset > 0) {
			reader.skip(offset);
		}
		c = (char) reader.read();
		++offset;
		return c;
	}

	public final LinkedHashMap parse() throws IOException {
		result = new LinkedHashMap();
		char c = 0;
		Attribute attr;
		while ((char) (65535) != (c = getChar())) {
			if ('"' == c) {
				attr = paserAttribute(offset);
				if (attr != null)
					result.put(attr.name, attr.value);
			}
		}
		return result;
	}

	/**
	 * 解析一个键值对
	 */
	public final Attribute paserAttribute(int start) throws IOException {
		Attribute attr = null;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		char c;
		boolean isKey = true;
		boolean isAtVal = false;
		// Trace for "a":"b": 'a' goes to sb; the next quote sees ':' ahead, so the key ends; ':'
		// sees '"' ahead and consumes it; 'b' goes to sb2; the closing quote sees ',' or '}' ahead
		// and ends the pair.
		a: while (true) {
			c = getChar();
			if (c == (char) (65535)) {
				break a;
			}
			// Whitespace is dropped only between key and value or inside unquoted values, because
			// isKey becomes true again at a value's opening quote.
			if (((' ' == c || '\n' == c || '\r' == c || '\t' == c) && !isKey)) {
				continue a;
			} else {
				if ('"' == c) {
					char c1 = getChar();
					if ((char) (65535) == c1) {
						ungetChar();
						continue a;
					} else if (':' == c1) {
						ungetChar();
						isAtVal = true;
						isKey = false;
						continue a;
					} else if (',' == c1 || '}' == c1) {
						ungetChar();
						break a;
					} else {
						ungetChar();
					}
					if (isAtVal) {
						sb2.append(c);
					} else
						sb.append(c);
				} else {
					if (':' == c) {
						char c1 = getChar();
						if ((char) (65535) == c1) {
							ungetChar();
							continue a;
						} else if ('"' == c1) {
							isAtVal = true;
							isKey = true;
							continue a;
						} else {
							ungetChar(3);
						}
						char cc = getChar();
						if ('"' == cc || (char) (65535) == cc) {
							getChar();
							continue a;
						} else {
							if (isAtVal) {
								sb2.append(c);
							} else
								sb.append(c);
							c = getChar();
						}
					} else if (',' == c) {
						// Only a comma followed by a quote ends the pair; in "x,y" the comma stays
						// in the value.
						char cc = getChar();
						if ((char) (65535) == cc) {
							ungetChar();
							continue a;
						} else if ('"' == cc) {
							ungetChar();
						} else {
							ungetChar();
							if (isAtVal) {
								sb2.append(c);
							} else
								sb.append(c);
							continue a;
						}
						break a;
					} else {
						if (isAtVal)
							sb2.append(c);
						else
							sb.append(c);
					}
				}
			}
		}
		// Null when no key/value separator was seen; parse then stores nothing.
		if (isAtVal) {
			attr = new Attribute();
			attr.name = sb.toString();
			attr.value = sb2.toString();
		}
		return attr;
	}

	/**
	 * Un-gets one character.
	 * 
	 * @throws IOException
	 */
	public final void ungetChar() throws IOException {
		this.ungetChar(1);
	}

	/**
	 * Un-gets count characters. Updates the local offset counter.
	 * 
	 * @param count
	 *            character count
	 * @throws IOException
	 */
	public final void ungetChar(int count) throws IOException {
		reader.reset();
		if (this.offset - count <= 0) {
			offset = 0;
		} else {
			offset -= count;
		}
	}

}
