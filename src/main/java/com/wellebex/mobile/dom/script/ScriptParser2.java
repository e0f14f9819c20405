/*
 * Splits script text into statements that end in ");" and collects them in statements. Parser
 * reads the char array one character at a time through getChar, which returns 0xffff once past the
 * end, and uses ungetChar to look one character ahead. Characters build up in buffer until a ')'
 * followed directly by ';' outside a double-quoted string closes a statement. Text after the last
 * such pair stays in buffer and is not added. Because position is kept between calls, a second
 * Parser call finds the input used up and adds nothing.
 */
package com.wellebex.mobile.dom.script;

import java.util.LinkedList;

/**
 * 脚本解释器
	 * 该解释器将脚本拆分成以");"结束的函数调用语句
 */
public final class ScriptParser2 {
	
	/**
	 * Parser fills this with trimmed statement strings in source order. The list is raw, so
	 * elements come back as Objects that hold Strings.
	 */
	public LinkedList statements = null;		//将脚本拆分成语句列表，每个语句以分号结束
	
	public ScriptParser2(String script) {
		statements = new LinkedList();
        this.src = script;
        // script must not be null, or toCharArray throws a NullPointerException.
        chars = script.toCharArray();		//将脚本内容复制到字符数组中
	}

	//当前字符数组中的位置
    private int position = 0;
    
    private char[] chars;
    
    String src;
  
    /**
     * While this is true, the default branch drops characters instead of buffering them. The '\r'
     * branch sets it back to false on a CRLF pair.
     */
    private boolean ignoring = false;		//是否忽略读入的字符
  
    /**
     * Each double quote flips this flag. While it is true, a ");" stays inside the current
     * statement instead of ending it.
     */
    private boolean inString=false;		//是否处于一个字符串中
    
    /**
     * 用于保存一条完整的语句，如sub =new TagContext("var");
     */
    private StringBuffer buffer = new StringBuffer();
  
    public final void Parser() {
    	try {
            for (;;) {
	            char ch = getChar();
	            // 0xffff is getChar's end-of-input marker, so a real U+FFFF character in the
	            // script also ends parsing.
	            if (ch == 0xffff)
	                return;
	            
	            //如果ch是字符串分隔符
	            if (ch == '"') {
	            	//是否在字符串中切换
	            	inString=!inString;
	            	buffer.append(ch);
	            	continue;
	            	
	            }
	            //如果ch是/，可能是注释信息
	            if (ch == '/') {		
	                // This is a lookahead after '/'. Both outcomes push the character back, so the
	                // slash is appended alone, the next character goes through the next loop pass,
	                // and "//" comments are copied like ordinary text.
	                char ch1 = getChar();		
	                
	                if (ch1 == '/') {		//如果下一个字符还是/，可能是//形式 的注释
	                    ungetChar();		//将ch1再次压入字符数组
	                    
	                    //注释不做剔除，原样保存到buffer中
	                    buffer.append(ch);
	                    continue;
	                }
	                else {
	                  
	                //如果下一个字符不是/,则将ch1再次压入字符数组，然后将ch添加到buffer中
	                    if (ch1 != 0xffff)
	                        ungetChar();
	                    buffer.append(ch);		//将ch添加到buffer中
	                    continue;
	                }
	            }
	          
	            else if ( ch=='\r'){
		            // A '\r' is never buffered. If '\n' follows, that is consumed too, in either
		            // branch, so "a\r\nb" buffers "ab". A lone '\n' reaches the default branch and
		            // is kept.
		            char ch1=getChar();
		            //剔除多余的换行字符
		            if (ch1=='\n'&&ignoring)
		                ignoring=false;
		            else if (ch1!='\n'&&ch1!=0xffff)
		                ungetChar();
		            continue;
	            }
	            else if(ch==')'){		//遇到了函数的右括号
	              buffer.append(ch);
	              // Only ')' directly followed by ';' can end a statement, so "f(x) ;" with a
	              // space does not split there.
	              ch=getChar();
	              if(ch==';'){				//如果是函数调用语句，最后一个字符有可能是;
	                buffer.append(ch);
	                // Inside quotes the ");" stays in the text. For example, alert("a);b"); yields
	                // one statement, split only at the final ");".
	                if(!inString){
	                  //如果不在字符串内，则将该语句加到statements链表中
	                  statements.add(buffer.toString().trim());
	                  
	                  //然后将buffer清空
	                  buffer.delete(0,buffer.length());
	                }
	              }
	              else{
	            	//如果函数的下一个字符不是分号，那么将ch再次压入字符数组
	            	if(ch!=0xffff)
	            	  ungetChar();
	                
	              }
	              
	              continue;
	            }
	            else{
	              if(!ignoring)
	                //以缓冲的形式暂时性的保存一条语句。
	                buffer.append(ch);
	              
	              continue;
	            }
            }
          }
          catch (Exception e) {
            // Any exception is printed and swallowed. statements keeps whatever was split before
            // the failure.
            e.printStackTrace();
          }
    }
  
    
    /**
     * 获取当前待处理字符
     *
     * @return char
     */
    public final char getChar() {
      // Returns the next char and advances, or returns 0xffff without advancing once position
      // reaches the array length.
      char ch;
      if (position >= chars.length)
        ch = 0xffff;
      else {
        ch=chars[position];
        position++;
      }
      return ch;
    }
    
    /**
     * 获取指定范围的字符串
     * @param startPos 字符串开始位置
     * @param endPos   字符串结束位置
     * @return String
     */
    public final String makeString(int startPos,int endPos){
      // endPos is exclusive, and the result is trimmed. For example, chars "f(a);" with 0 and 1
      // give "f". Out-of-range positions make the String constructor throw.
      return new String(chars,startPos,endPos-startPos).trim();
    }

    /**
     * 跳过当前字符
     */
    public final void skipChar() {
    	// No bounds check is made here. If position passes the end, getChar still reports end of
    	// input because it compares with >=.
    	position++;
    }
    
    /**
     * 跳过指定个数的字符
     * @param cnt int
     */
    public final void skipChar(int cnt) {
        // Advances by cnt with no bounds check. A negative cnt moves backward.
        position += cnt;
    }


    /**
     * 回退一个字符
     */
    public final void ungetChar() {
        ungetChar(1);
    }

    /**
     * 回退指定个数的字符
     * @param cnt int
     */
    public final void ungetChar(int cnt) {
        // Clamps at 0, so backing up past the start lands on the first character; position 1 with
        // cnt 3 gives 0. Parser skips ungetChar after 0xffff because getChar did not advance then,
        // and backing up would replay a real character.
        if (position - cnt <= 0)
            position = 0;
        else
            position = position - cnt;
    }
}
