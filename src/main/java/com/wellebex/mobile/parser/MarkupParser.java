/*
 * Scans an XML-like markup string and reports it to a ParserHandler as events: document start and
 * end, start, end and self-closing tags with quoted attributes, and text runs with their
 * positions. The handler must be set before parse, which calls it directly. parse reads one
 * character past each '<' and dispatches to parseComment, parseEndTag, parseStartTag or parseText,
 * each of which consumes its construct and leaves offset on the next one. getChar rewinds and
 * skips offset characters per call, so ungetChar and skipChar only move offset.
 */
package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.Attribute;
import com.wellebex.mobile.tool.ResourceText;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

public final class MarkupParser {

	/**
	 * Handler used during parsing.
	 */
	private ParserHandler handler;

	/**
	 * 文档编码，这里是UTF-8
	 */
	public String encoding = "utf-8";
	
	/**
	 *指示每次读取指针偏移量
	 */
	private int offset = 0;

	/**
	 * XML文件reader
	 */
	private Reader reader;
	
	/**
	 * 为true时，makeString对空白内容返回null
	 */
	public boolean ignoreBlank = false;

	public MarkupParser(String docString) {
		reader = new StringReader(docString);
	}
	
	public MarkupParser(String docString, String encoding) {
		reader = new StringReader(docString);
	}
	/**
	 * 复位reader，并skip掉offset个字符，读取当前字符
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

	/**
	 * get the parser handler.
	 * 
	 * @return
	 */
	public final ParserHandler getParserHandler() {
		return handler;
	}
	/**
	 * 
	 * 功能:按照start和end切出字符数组
	 * @param start
	 * @param end
	 * @return
	 * @throws IOException
	 * char[]
	 * exception:
	 */
	public final char[] makeString(int start, int end) throws IOException {
		// Rereads [start, end) from the beginning of the text. A whitespace-only slice yields null
		// only when ignoreBlank is set.
		char[] arr = new char[end - start];		
		reader.reset();
		reader.skip(start);
		reader.read(arr);
		String s = new String(arr);
		if(s.trim().equals(""))
			if(ignoreBlank)
				return null;
		return arr;
	}
	
	public final void parse() throws ParserException, IOException {
		handler.startDocument();
		char c = 0;
		while ((char) (65535) != (c = getChar())) {
			if ('<' == c) {
				c = getChar();
				if ('!' == c) {
					c = getChar();
					if ('-' == c) {
						c = getChar();
						if ('-' == c) {
							// process the comment
							parseComment(offset);
						} else {
							throw new ParserException("illegal tag:"
									+ offset);
						}
					} else {
						// Any '<!' not followed by '-' rewinds three to the '<' and is read as a
						// start tag, so "<!DOCTYPE html>" reports an element named "!DOCTYPE" with
						// no attributes.
						ungetChar(3);
						parseStartTag(offset);
					}
				} else if ('/' == c) {
					// Rewinding two puts offset back on '<', so start is the tag's first
					// character.
					ungetChar(2);
					parseEndTag(offset);
				} else {
					ungetChar(2);
					parseStartTag(offset);
				}
			} else {
				ungetChar();
				parseText(offset);
			}
		}		
		handler.endDocument();
	}

	/**
	 * 
	 * 功能:解析注释
	 * @param start
	 * @throws IOException
	 * void
	 * exception:
	 */
	public final void parseComment(int start) throws IOException {
		char c;
		while (true) {
			c = getChar();
			if ((char) 65535 == c) {
				// At end of input the 65535 is put back so parse's loop sees it and stops.
				ungetChar();
				break;
			}
			if ('-' == c) {
				c = getChar();
				if ('-' == c) {
					c = getChar();
					if ('>' == c) {
						break;
					}
					// Backs up to the second '-', so "--->" still closes: the last two dashes and
					// '>' are retried.
					ungetChar(2);
				}
			}
		}
	}

	/**
	 * 
	 * 功能:解析endtag
	 * @param start
	 * @throws ParserException
	 * @throws IOException
	 * void
	 * exception:
	 */
	public final void parseEndTag(int start) throws ParserException,
			IOException {
		StringBuffer sb = new StringBuffer();
		char c;
		while (true) {
			c = getChar();
			if ((char) 65535 == c) {
				ungetChar();
				break;
			} else if ('<' == c) {
				c = getChar();
				if ('/' == c) {
					continue;
				} else {
					throw new ParserException("illegal tag:" + offset);
				}
			} else if (' ' == c || '/' == c) {
				continue;
			} else if ('>' == c) {
				String tagName = sb.toString();
					// end is just past '>'. Spaces and every '/' are left out of the name.
					handler.endElement(tagName, start, offset);
				break;
			} else {
				sb.append(c);
			}
		} // end while
	}

	/**
	 * 
	 * 功能: 解析starttag
	 * @param start
	 * @throws ParserException
	 * @throws IOException
	 * void
	 * exception:
	 */
	public final void parseStartTag(int start) throws ParserException,
			IOException {
		char c = 0;
		StringBuffer sb = new StringBuffer();
		HashMap attrs = new HashMap();
		Attribute attr;
		while (true) {
			c = getChar();			
			if ((char) 65535 == c) {
				ungetChar();
				break;
			} else if ('<' == c) {
				continue;
			} else if ('>' == c) {
				String tagName = sb.toString();				
				// An HCECardSliding tag, open or self-closing, also flags the handler as a list
				// and hands it this parser's reader before the element event.
				if("HCECardSliding".equalsIgnoreCase(tagName)) {
					handler.isList(true);
					handler.setReader(reader);
				}
				handler.startElement(tagName, attrs, start, offset);
				break;
			} else if ('/' == c) {
				c = getChar();
				if ('>' == c) {
					String tagName = sb.toString();
					if("HCECardSliding".equalsIgnoreCase(tagName)) {
						handler.isList(true);
						handler.setReader(reader);
					}
					handler.simpleElement(tagName, attrs, start, offset);
					break;
				} else {
					throw new ParserException("illegal tag:" + offset);
				}
			} else if (' ' == c || '\r' == c || '\n' == c || '\t' == c) {
				// Whitespace may start an attribute. A null result is dropped, and a repeated name
				// overwrites the earlier entry.
				attr=paserAttribute(offset);
				if(attr!=null)
					attrs.put(attr.name, attr);
			} else {
				sb.append(c);
			}
		}
	}
	/**
	 * 
	 * 功能:解析text
	 * @param start
	 * @throws IOException
	 * void
	 * exception:
	 */
	public final void parseText(int start) throws IOException {
		//script?不是script需要处理 '<'
		char c;
		// Outside script mode text ends at the next '<'; in script mode only at "</script", so a
		// '<' inside a script stays text.
		if (!handler.getIsScript()) {
			while (true) {
				if ((char) 65535 == (c = getChar())) {
					// Puts back the end marker or '<' so parse reads it next; the reported text
					// spans start to offset.
					ungetChar(1);
					char[] arr=makeString(start, offset);
					if(arr!=null)
						handler.characters(arr,start,offset, offset - start);
					return;
				} else if (('<' == c)) {
					ungetChar(1);
					char[] arr=makeString(start, offset);
					if(arr!=null)
						handler.characters(arr,start,offset, offset - start);					
					return;
				}
			}
		} else {
		while (true) {
			if ((char) 65535 == (c = getChar())) {
				ungetChar(1);
				char[] arr=makeString(start, offset);
				if(arr!=null)
					handler.characters(arr,start, offset, offset - start);
				break;
			} else if (('<' == c) && (getChar() == '/')&&("script".equals(new String(makeString(offset,offset + 6))))) {
				// After "</" has been read, stepping back two leaves offset on '<', so the end tag
				// is parsed next.
				ungetChar(2);
				char[] arr=makeString(start, offset);
				if(arr!=null)
					handler.characters(arr,start, offset, offset - start);
				break;
			}
		}
	}
	}
	/**
	 * 
	 * 功能:解析参数字段
	 * @return
	 * @throws IOException
	 * Attribute
	 * exception:
	 */
	public final Attribute paserAttribute(int start)throws IOException {
		Attribute attr=null;
		StringBuffer sb=new StringBuffer();
		StringBuffer sb2=new StringBuffer();
		char c;
		boolean isAtVal=false;
		a:while(true){
			c=getChar();
			if((char)65535==c){
				ungetChar();
				break a;
			}
			// Before the value, '=' and whitespace are skipped, so a="1" gives name a and value 1.
			// An unquoted a=1 gives no attribute, because '>' or '/' ends it with the name "a1".
			if(('='==c&&!isAtVal)||((' '==c||'\n'==c||'\r'==c||'\t'==c)&&!isAtVal)){
				continue a;
			}else{
				// '>' and '/' are put back so parseStartTag sees the tag's end.
				if(('>'==c||'/'==c)&&!isAtVal){
					ungetChar();
					break a;
				}else if('"'==c){
					if(!isAtVal){
						isAtVal=true;
						continue a;
					}else{
						break a;
					}
				}else{
					if(isAtVal){
							sb2.append(c);
					}
					else
							sb.append(c);
				}
			}
		}
			if(isAtVal){
				attr=new Attribute();
				attr.name=sb.toString();
			    // &amp; is replaced after &gt;, &lt; and &quot;, so text produced by that last
			    // step is not seen by the other three.
			    attr.value = ResourceText.replaceText(ResourceText.replaceText(ResourceText.replaceText(ResourceText.replaceText(sb2.toString(), "&gt;", ">"), "&lt;", "<"), "&quot;", "\""), "&amp;", "&");
			}
		return attr;
	}
	/**
	 * 
	 * 功能:配置handler
	 * @param handler
	 * void
	 * exception:
	 */
	public final void setParserHandler(ParserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Skips next character.
	 */
	public final void skipChar() {
		// Moves ahead without reading; the next getChar skips the character because it always
		// seeks from the start.
		offset++;
	}

	/**
	 * Skips count characters.
	 * 
	 * @param count
	 *            character count
	 */
	public final void skipChar(int count) {
		offset += count;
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
