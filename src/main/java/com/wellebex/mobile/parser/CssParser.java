/*
 * Scans CSS text held in a StringReader one character at a time and reports what it finds to a
 * CssParserHandler. parse walks the top level and hands comments to parseComment. It hands each
 * rule that starts with '*', '.' or '#' to parseRule, which calls startRule, dispatches to the
 * element, class or id selector scanner, and calls endRule once that scanner backs up onto the
 * closing '}'. All methods share the absolute offset position. getChar, ungetChar and makeString
 * each rewind the reader and reach text by offset, so any method can re-read earlier text.
 */
package com.wellebex.mobile.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * css解析器
 */
public final class CssParser {

	/**
	 * Every reset() returns this reader to the start of content, since a StringReader that was
	 * never marked resets to its beginning.
	 */
	private Reader reader;

	/**
	 * Absolute index of the next character to read; every scanner computes token bounds as offsets
	 * back from it.
	 */
	private int position=0;

	/**
	 * Must be set through setParserHandler before parse reaches a rule, because parseRule and the
	 * selector scanners call it without checking.
	 */
	private CssParserHandler handler;
	
	/**
	 * When true, makeString trims its result, which also strips the space before '{', so ".red {"
	 * is reported as a class selector rather than a descendant selector.
	 */
	public boolean trimSpaces=false;

	public CssParser(String content) {
		reader = new StringReader(content);
	}

	/**
	 * 读取当前位置的字符并前移一位
	 */
	public final char getChar() throws IOException {
		// 每次移动到上一个标记位
		reader.reset(); 
		// 跳过n个字符
		if (position>0)
			reader.skip(position); 
		// At end of input read() returns -1, which the cast turns into 0xffff; callers test for
		// that value.
		char c = (char) reader.read();
		position++;
		return c;
	}

	/**
	 * @param start
	 * @param end
	 * @return
	 */
	public final char[] makeString(int start, int end) throws IOException {
		// Reads the half-open range from start up to but not including end; for example start 1
		// and end 4 over ".red{" gives "red".
		char[] cs = new char[end - start];
		// 每次移动到上一个标记位
		reader.reset(); 
		// 跳过n个字符
		reader.skip(start); 
		reader.read(cs);
		String dataString = new String(cs);
		if (dataString.trim().equals("") && trimSpaces){
			cs = null;
		}
		// With trimSpaces set, the returned array is the trimmed text, so leading and trailing
		// blanks never reach the handler.
		if(trimSpaces){
			cs = dataString.trim().toCharArray();
		}
		return cs;
	}

	public final void parse() throws ParserException, IOException {
		// Only '/', '*', '.' and '#' start anything at the top level; every other character,
		// including whitespace and the '}' a rule leaves behind, is skipped.
		for(;;) {
			char c=getChar();
			if ((char)-1 == c)
				break;
			if ('/' == c) { 
				c=getChar();
				if ('*' == c) {
					// Backing up two puts the reader on the '/', which parseComment expects to
					// read first.
					ungetChar(2);
					parseComment(position);
					continue;
				}
				// A '/' that does not open a comment is the only input parse rejects; the message
				// carries the offset just past the character after it.
				throw new ParserException("illegal charater at:" + position); //$NON-NLS-1$				
			}
			if ('*' == c || '.' == c || '#' == c) {
				// Backing up one lets parseRule read the prefix character itself and pick the
				// selector scanner from it.
				ungetChar();
				parseRule(position);
			}
		}
	}

	/**
	 * class选择器.
	 * @param start
	 */
	public final void parseClassSelector(int start) throws IOException {
		// 条件选择器的标记
		boolean attrSelStart = false;
		// 条件的key区间的标记, 是':'之前还是之后
		boolean midClaBefore = false;
		// 与条件或复合选择器有关的标记
		boolean tagAndMore = false;
		// 根据范围长度判定key的范围是由多少个字符组成的
		int len = 0;

		// Rule text is scanned in two phases, told apart by attrSelStart: before '{' the selector
		// is gathered, and after it property and value pairs alternate, with midClaBefore true
		// while a value is read. len counts characters since the last token boundary, so position
		// - len is where the current token starts.
		while (true) {
			char chr = getChar();
			len++;
			if ((char) -1 == chr) {
				return;
			}
			if ('{' == chr) { // 条件找到了, 也就是能够取出所有条件了, 或者复合选择器找完了
				// Worked case: for ".red{" with position 1 after the '.', reading "red{" leaves
				// position 5 and len 4, so cha covers offsets 1 to 4 ("red") and selector,
				// starting one character earlier, also takes the '.' (".red").
				char cha[] = makeString(position - len, position - 1); // 条件或条件组成的复合选择器's value
				char selector[] = makeString(position - len - 1, position - 1);     // 分类或id选择器
				// 必须加上判断,否则无法处理""字符串"
				if (selector != null) {
					// 处理后代选择器
					String sel = new String(selector);
					// A space anywhere in the selector, including one just before '{' when
					// trimSpaces is off, makes it a descendant selector reported with its full
					// prefixed text; tag 7 marks that it also holds a ':'.
					if (-1 != sel.indexOf(' ')) {
						// 普通后代选择器
						if (!tagAndMore)
						{
							handler.handleSelector(sel, 6);
						} else {
							// 伪类后代选择器
							handler.handleSelector(sel, 7);
						}
					} else {
						// class选择器 / 伪类选择器
						if (!tagAndMore)
							handler.handleSelector(new String(cha), 0);
						else
							handler.handleSelector(new String(cha), 3);
					}
				}
				// From here on ':' and ';' split properties and values instead of marking a
				// pseudo-class.
				attrSelStart = true;
				len = 0;
				continue;
			} else if (':' == chr) {
				// 如果两个条件同时为真,那么就得处理class选择器的条件
				if (attrSelStart && !midClaBefore) {
					// Text from the last boundary up to ':' is the property name, e.g. "color" in
					// "color:red;".
					char[] cha = makeString(position - len, position - 1);
					// 必须使用判断,否则就无法处理'div ul li'类型的选择器'
					if (cha != null)
						handler.handleProperty(new String(cha));
					midClaBefore = true;
					tagAndMore = false;
					len = 0;
					continue;
				} else if (!attrSelStart && !midClaBefore) {
					// 用来标记是否有复合选择器何,伪选择器
					tagAndMore = true;
					// A ':' before '{' stays in the selector text, so ".a:hover{" is reported as
					// "a:hover" with tag 3.
					continue;
				}
			} else if ( ';' == chr && midClaBefore) { // 既是条件key范围的结束, 又是条件value范围的结束
				// The value runs from just after ':' up to ';'; a ':' met while midClaBefore is
				// true matched no branch above and stays inside it.
				char[] cha = makeString(position - len, position - 1);
				if (cha != null){
					handler.handleValue(new String(cha));
				}
				midClaBefore = false;   // value结束后条件key的开始
				len = 0;
				continue;
			} else if ('}' == chr) {  
				// A last declaration with no closing ';' is still emitted here.
				if (midClaBefore){
					char[] cha = makeString(position - len, position - 1);
					if (cha != null){
						handler.handleValue(new String(cha));
					}
				}
				// Leaving '}' unread lets parseRule see it and end the rule.
				ungetChar();
				return;
			}
		}
	}
	
	public final void parseComment(int start) throws IOException {
		int c;
		StringBuffer sb=new StringBuffer();
		boolean inComment=false;
		for(;;) {
			c=getChar();
			if (0xffff == c) {
				return;
			}
			if ('/' == c) {
				c=getChar();
				if ('*' == c) {
					c=getChar();
					if ('*' == c) {
						inComment=true;
						ungetChar();
					} else {
						inComment=true;
						ungetChar();
					}
				} else if(inComment) {
					sb.append((char)c);
				}
				continue;
			}
			if ('*' == c) {
				c=getChar();
				if ('/' == c) {
					break;
				}
				ungetChar();
			} else if(inComment){
				sb.append((char)c);
			}
		}
	}

	/**
	 * Same two-phase scan as parseClassSelector for rules that started with '*', reporting tags 2
	 * and 4 instead of 0 and 3.
	 */
	public final void parseElementSelector(int start) throws IOException {
		boolean attrSelStart = false;
		boolean midEleBefore = false;
		boolean tagAndMore = false;
		int len = 0;

		while (true) {
			char chr = getChar();
			len++;
			if ((char) -1 == chr) {
				return;
			}
			if ('{' == chr) {
				char cha[] = makeString(position - len, position - 1); // 条件
				char selector[] = makeString(position - len - 1, position - 1);
				// 同时存在后代选择器, 分类选择器等
				// 必须加上判断,否则无法处理""字符串"
				if (selector != null) {
					// 处理后代选择器
					String sel = new String(selector);
					if (-1 != sel.indexOf(' ')) {
						// 普通后代选择器
						if (!tagAndMore)
							handler.handleSelector(sel, 6);
						else {
							// 伪类后代选择器
							handler.handleSelector(sel, 7);
						}
					} else {
						// 元素选择器 / 伪元素选择器
						if (!tagAndMore)
							handler.handleSelector(new String(cha), 2);
						else
							handler.handleSelector(new String(cha), 4);
					}
				}
				attrSelStart = true;
				len = 0;
				continue;
			} else if (':' == chr) {
				if (attrSelStart && !midEleBefore) {
					char[] cha = makeString(position - len, position - 1);
					// 必须使用判断,否则就无法处理'div ul li'类型的选择器'
					if (cha != null)
						handler.handleProperty(new String(cha));
					midEleBefore = true;
					tagAndMore = false;
					len = 0;
					continue;
				} else if (!attrSelStart && !midEleBefore) {
					tagAndMore = true;
					continue;
				}
			} else if (';' == chr && midEleBefore) {
				char[] cha = makeString(position - len, position - 1);
				if (cha != null)
					handler.handleValue(new String(cha));
				midEleBefore = false;
				len = 0;
				continue;
			} else if ('}' == chr) {
				if (midEleBefore) {
					char[] cha = makeString(position - len, position - 1);
					if (cha != null)
						handler.handleValue(new String(cha));
				}
				ungetChar();
				return;
			}
		}
	}

	/**
	 * Same two-phase scan for rules that started with '#', reporting tags 1 and 5.
	 */
	public final void parseIdSelector(int start) throws IOException {
		boolean attrSelStart = false;
		boolean midEleBefore = false;
		boolean tagAndMore = false;
		int len = 0;

		while (true) {
			char chr = getChar();
			len++;
			if ((char) -1 == chr) {
				return;
			}
			if ('{' == chr) {
				char cha[] = makeString(position - len, position - 1); // 条件
				char selector[] = makeString(position - len - 1, position - 1);
				// 同时存在后代选择器, 分类选择器等
				// 必须加上判断,否则无法处理""字符串"
				if (selector != null) {
					// 处理后代选择器
					String sel = new String(selector);
					if (-1 != sel.indexOf(' ')) {
						// 普通后代选择器
						if (!tagAndMore)
							handler.handleSelector(sel, 6);
						else {
							// 伪类后代选择器
							handler.handleSelector(sel, 7);
						}
					} else {
						// id选择器 / 伪id选择器
						if (!tagAndMore)
							handler.handleSelector(new String(cha), 1);
						else
							handler.handleSelector(new String(cha), 5);
					}
				}
				attrSelStart = true;
				len = 0;
				continue;
			} else if (':' == chr) {
				if (attrSelStart && !midEleBefore) {
					char[] cha = makeString(position - len, position - 1);
					// 必须使用判断,否则就无法处理'div ul li'类型的选择器'
					if (cha != null)
						handler.handleProperty(new String(cha));
					midEleBefore = true;
					tagAndMore = false;
					len = 0;
					continue;
				} else if (!attrSelStart && !midEleBefore) {
					tagAndMore = true;
					continue;
				}
			} else if (';' == chr && midEleBefore) {
				char[] cha = makeString(position - len, position - 1);
				if (cha != null)
					handler.handleValue(new String(cha));
				midEleBefore = false;
				len = 0;
				continue;
			} else if ('}' == chr) {
				if (midEleBefore) {
					char[] cha = makeString(position - len, position - 1);
					if (cha != null)
						handler.handleValue(new String(cha));
				}
				ungetChar();
				return;
			}
		}
	}

	/**
	 * Handles one rule: the prefix character picks the scanner, the scanner returns with '}'
	 * unread, and the next read here sees it and leaves the loop; endRule follows even if input
	 * ends first.
	 */
	public final void parseRule(int start) throws IOException {
		for (;;) {
			char c = getChar();
			if (0xffff == c) {
				break;
			}
			if ('*' == c)
			{
				handler.startRule();
				parseElementSelector(position);
				continue;
			}
			if ('.' == c) {
				handler.startRule();
				parseClassSelector(position);
				continue;
			}
			if ('#' == c) {
				handler.startRule();
				parseIdSelector(position);
				continue;
			}
			if ('}' == c) {
				break;
			}
		}
		handler.endRule();
	}

	/**
	 * @param start
	 */
	public final void parseUnknowSelector(int start) throws IOException {
		// Keeps no phase flags: each '{' reports the text before it with tag -1, and every ':' and
		// ';' cuts a property or value, so a ':' inside a value also splits it.
		int len = 0;
		for (;;) {
			char s = getChar();
			len++;
			if ((char) -1 == s) {
				return;
			}
			if ('{' == s) {
				char cha[] = makeString(position - len, position - 1);
				// 禁止处理为空的符号
				if (cha != null)
					handler.handleSelector(new String(cha), -1);
				len = 0;
				continue;
			} else if (':' == s) {
				char cha[] = makeString(position - len, position - 1);
				if (cha != null)
					handler.handleProperty(new String(cha).trim());
				len = 0;
			} else if (';' == s) {
				char cha[] = makeString(position - len, position - 1);
				if (cha != null)
					handler.handleValue(new String(cha).trim());
				len = 0;
			} else if ('}' == s) {
				ungetChar();
				return;
			}
		}
	}

	/**
	 * @param handler
	 *            the handler to set
	 */
	public final void setParserHandler(CssParserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Moves the offset without touching the reader; the next getChar skips straight to the new
	 * position.
	 */
	public final void skipChar() {
		position++;
	}

	public final void skipChar(int n) {
		position += n;
	}
	
	public final void ungetChar() throws IOException {
		ungetChar(1);
	}

	/**
	 * Steps the offset back n characters, stopping at zero; the next getChar or makeString
	 * repositions the reader from it.
	 */
	public final void ungetChar(int n) throws IOException {
		reader.reset();
		if (position - n <= 0)
			position = 0;
		else position -= n;
	}
}
