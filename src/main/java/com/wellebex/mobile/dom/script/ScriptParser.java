/*
 * Tokenizes a small call-style script language and reports it to a ScriptEventListener as events
 * for function names, parameters, call ends and statement ends. parse drives a character loop, and
 * every read seeks again from the start mark by the current position, so stepping back only means
 * lowering position. Quoted and bracketed text each become one parameter, bare runs are classified
 * by isFuncName, and ';' ends a statement. setParserHandler must be called before parse.
 */
package com.wellebex.mobile.dom.script;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public final class ScriptParser {
  
	
	private ScriptEventListener handler;
  private Reader reader;
  private int position = 0;
  public boolean trimMode=false;
  
  /**
   * At end of input, read returns -1, which the cast turns into (char) 65535, the end marker every
   * loop checks; position still advances.
   */
  public final char getChar() throws IOException{
	    reader.reset();
	    if(position > 0)
	    {
	    	reader.skip(position);
	    }
	    
	    char result = (char) reader.read();
	    
	    position += 1;
	    
	    return result;
	  }
  
  /**
   * Scans from the token start endPos and returns true at '(', meaning a function name; at ')' or
   * ',' it returns false with the delimiter left unread. In script-if mode, operators split tokens
   * too: "a==b" first yields "a", and a scan starting at '=' keeps "==" as its own token. For
   * "x<5" the '<' is split out alone, or as "<=" when '=' follows.
   */
  public final boolean isFuncName(int endPos) throws IOException{
	  char c;
	  
	  if(handler.isScriptIf())
	  {
		  while ((c=getChar())!=(char) 65535) {
			     if (c=='\\') 
			     {
			      getChar();
			     }
			     else if (c=='(') {
			      return true;
			     }
			     else if (c==')' || c==',') {
			    	 position--;
			    	 return false;
			     }
			     else if(c == '=' || c == '!')
			     {
			    	 char next = getChar();
			    	 if(next != '=')
			    	 {
			    		 position--;
			    	 }
			    	 
			    	 if(next == '=')
			    	 {
			    		 if(endPos != position -2)
			    		 {
			    			 position -=2;
			    		 }
			    		 
			    		 break;
			    	 }
			    	 
			     }
			     else if(c == '<' || c == '>')
			     {
			    	 if(endPos == (position - 1))
			    	 {
			    		 char next = getChar();
			    		 
				    	 if(next != '=')
				    	 {
				    		 position --;
				    	 }
				    	 
				    	 break;
			    	 }
			    	 else
			    	 {
			    		 position -- ;
			    		 
			    		 break;
			    	 }
			    	 
			     }
		     } 
	  }
	  else
	  {
	  
		     while ((c=getChar())!=(char) 65535) {
			     if (c=='\\') 
			     {
			      getChar();
			     }
			     else if (c=='(') {
			      
			    	 return true;
			      
			     }
			     else if (c==')' || c==',') {
			      position--;
			      
			      return false;
			     }
		     } 
	     }
     return false;
  } 
  /**
   * With trimMode set, the trimmed text is returned, and a blank range gives an empty array;
   * otherwise the raw characters from start up to end are returned.
   */
  public final char[] makeString (int start,int end) throws IOException{
    char[] ret = new char[end-start];
    reader.reset();
    reader.skip(start);
    reader.read(ret);
    String exp = new String(ret);
    char[] result = trimMode ? (exp.trim().equals("") ? null : ret) : ret;
    return trimMode ? exp.trim().toCharArray() : result;
  }
  public final void setParserHandler(ScriptEventListener handler) {
    this.handler = handler;
  }
  public final void parse(String script) throws IOException {
    position=0;
    reader=new StringReader(script);
    if(reader.markSupported()) reader.mark(0);
    char c;
    int funcNameStart=-1;
    handler.scriptStart();
    while ((c=getChar()) != (char) 65535) {
      if ('\'' == c) {
        parseFunctionParam(position);
      }else if ('[' == c) {
    	  parseFunctionParamForNew(position);
      }
      else if (';'==c) {
        handler.blockEnd();
        // After ';', the next statement's name is read at once up to its '(' and one character is
        // peeked, so input that ends after ';' ends the loop.
        parseFunctionName(position);
        c = getChar();
        if (c == (char)65535)break;
         ungetChar();
        
      }
      else if (')'==c) {
        handler.funcEnd();
      }
      else if (','==c || ' ' == c || '\n' == c || '\r' == c || '\t' == c) {
        continue;
      }
      else {
        // A bare token starts here. In "alert(x)" the scan stops after '(' with position 6, so
        // makeString(0,5) gives the name "alert".
        ungetChar();
        funcNameStart = position;
        if(isFuncName(funcNameStart))
        {
        	setFunctionName(makeString(funcNameStart,position-1));
        }
        else
        {
        	setFunctionParam(makeString(funcNameStart,position));
        }
      }
    }
    handler.scriptEnd();
  }
  public final void setFunctionParam(char[] literal) {
    handler.paramStart();
    if(null != literal){
      String param = new String(literal).trim().replaceAll("\\\\","");
      handler.paramEnd(param);
    }else handler.paramEnd("");  
  }
  /**
   * funcStart and funcNameStart are reported even for a blank name, but funcNameEnd only for a
   * non-blank one.
   */
  public final void setFunctionName(char[] name) {
    handler.funcStart();
    handler.funcNameStart();
    if (null != name){
      String funcName = new String(name).trim();
      if (!"".equals(funcName)) handler.funcNameEnd(funcName);
    }
  }
  public final void skipChar(){
    position ++;
  }
  public final void ungetChar() throws IOException{
    ungetChar(1);
  }
  public final void ungetChar(int offset) throws IOException{
    reader.reset();
    
    if(position - offset <= 0)
    {
    	position = 0;
    }
    else
    {
    	position -= offset;
    }
  }
  public final void skipChar(int i){
    position += i;
  }
  
  
  public final void parseFunctionName(int start) throws IOException{
      StringBuffer buffer = new StringBuffer();
      char c;

      handler.funcStart();
      handler.funcNameStart();
      while (true) {
        c = getChar();
        if ((char) 65535 == c) break;
        if ('(' == c) break;
        buffer.append(c);
      }
      
      if(!buffer.toString().equals(""))
        handler.funcNameEnd(buffer.toString().trim());
    }
  
  /**
   * Reads a quoted parameter that starts after the opening quote. A backslash keeps the next
   * character literally. Inside [ ], quotes are kept and the brackets are dropped, so a[b'c]d
   * between quotes yields "ab'cd".
   */
  public final void parseFunctionParam(int start) throws IOException{
      char c;
      StringBuffer buffer = new StringBuffer();
      boolean isEncoding = false;

      handler.paramStart();
      while (true) {
        c = getChar();
        if ((char) 65535 == c) break;
        if ('\\' == c) {
        	buffer.append(getChar());
        	continue;
        }
        else if ('[' == c) {
        	isEncoding = true;
        	continue;
        }
        else if(']' == c)
        {
        	isEncoding = false;
        	continue;
        }
        else if ('\'' == c) {
          if (!isEncoding) break;
        }

        buffer.append(c);
      }

      handler.paramEnd(buffer.toString());
    }
  
  /**
   * Reads from after the opening '[' up to the matching ']', which isn't kept; brackets between
   * quotes aren't counted. So [a,[b]] yields "a,[b]" and [x']'y] yields "x']'y".
   */
  public final void parseFunctionParamForNew(int start) throws IOException{
	      char c;
	      StringBuffer buffer = new StringBuffer();
	      boolean isEncoding = true;
	      int n_encoding = 1;

	      handler.paramStart();
	      while (true) {
	    	  c = getChar();
	    	  if ((char) 65535 == c) break;
	    	  if ('[' == c) {
	    		  if(isEncoding)
	    		  {
	    			  n_encoding += 1;
	    		  }
	    	  }else if(']' == c)
	    	  {
	    		  if(isEncoding)
	    		  {
	    			  n_encoding -= 1;
	    			  
	    			  if(n_encoding == 0)
	    			  {
	    				  break;
	    			  }
	    		  }
	    	  }
	    	  else if ('\'' == c) {
	    		  if (isEncoding) {
	    			  isEncoding = false;
	    		  }
	    		  else
	    		  {
	    			  isEncoding = true;
	    		  }
	        }
	
	        buffer.append(c);
	      }
	
	      handler.paramEnd(buffer.toString());
	    }
  
  
  
}
