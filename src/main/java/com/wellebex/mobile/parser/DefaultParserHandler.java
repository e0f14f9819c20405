/*
 * Builds a Document tree from the callbacks of a markup parser. Open elements sit on a stack:
 * startElement pushes, and endElement pops the top and appends it to the new top, or to the
 * document when the stack is empty. Text and self-closing elements are attached at once. Tag names
 * pick the element class, and a script element toggles inScript. In list mode the offsets of a
 * "data" element inside an "HCECardSliding" element are recorded and the text between them is read
 * back from the shared Reader; endDocument then makes sure the head's style element has a src
 * taken from AppConfig.
 */
package com.wellebex.mobile.parser;

import android.util.Log;

import com.wellebex.mobile.dom.Attribute;
import com.wellebex.mobile.dom.AttributeSetElement;
import com.wellebex.mobile.dom.DataParam;
import com.wellebex.mobile.dom.DataParamElement;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.IframeElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.PlainElement;
import com.wellebex.mobile.dom.StyleLinkElement;
import com.wellebex.mobile.dom.TextNode;
import com.wellebex.mobile.tool.AppConfig;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/** 
 * DefaultParserHandler
 */

public final class DefaultParserHandler implements ParserHandler{

	private Document document = null;
    /**
     * Holds the open elements; its top is the parent of the next finished node.
     */
    private Stack elementStack = new Stack();
    private Element2 currentElement = null;
    /**
     * True between a script start tag and its end tag, or as set through isScript.
     */
    private boolean inScript=false;
    /**
     * Changed only through isList; gates the list-data hooks.
     */
    private boolean inList=false;
    /**
     * The DataParamElement whose DataParam receives the offsets of the next data element.
     */
    private DataParamElement listElement;
	/**
	 * When true, makeString returns null for an all-blank span.
	 */
	public boolean trimSpaces=false;
	/**
	 * makeString counts offsets from the point reset() returns this reader to, so that point must
	 * match the origin of the parser's frm and to offsets.
	 */
	private Reader reader;

    public DefaultParserHandler(Document document) {
        this.document = document;
    }

    @Override
    public final void characters(char[] ch, int start, int len, int type) {
    	currentElement = new TextNode();
    	currentElement.owner = document;
    	currentElement.nodeType = 3;
        // The node value is the whole ch array as given.
        String data = new String(ch);
        currentElement.nodeValue = data;
        elementStack.push(currentElement);
        document.addNode(currentElement);
        // Pushing and popping at once leaves the stack unchanged; the text node is attached to the
        // open element, or to the document if none is open.
        Element2 node = (Element2) elementStack.pop();
        if (!elementStack.isEmpty()) {
            Element2 parent = (Element2) elementStack.peek();
            parent.appendChild(node);
        } else {
            document.appendChild(node);
            // Each node attached at top level replaces documentElement, so it ends up as the last
            // one attached.
            document.documentElement = node;
        }
    }

   /**
    *  解析StyleLinkElement
    *格式： 
    *  	<style >
    *  	</style>
    */
    @Override
    public final void endDocument() { 
        Element2 head = document.getElementsByTagName2("head");
        // The style logic runs only when a head element exists.
        if (head != null) {
            List styles = head.getElementsByTagName("style"); 
            if (styles.size() == 0) {
                // A cssName holding the text "null" counts as unset, and cssNames[0] is used
                // instead when present.
                if (!"null".equals(AppConfig.cssName)){
                    currentElement = new StyleLinkElement();
                    currentElement.owner = document;
                    currentElement.nodeName = "style";
                    currentElement.nodeType = 1;
                    currentElement.setAttribute("src", AppConfig.cssName);
                    head.appendChild(currentElement);
                    // Besides becoming a child of head, the new element is placed in the
                    // document's node list directly after head.
                    document.insertChild(document.getNodeIndex(head) + 1, currentElement);
                }
                else if (AppConfig.cssNames!=null && AppConfig.cssNames.length>0){
                    currentElement = new StyleLinkElement();
                    currentElement.owner = document;
                    currentElement.nodeName = "style";
                    currentElement.nodeType = 1;
                    currentElement.setAttribute("src",AppConfig.cssNames[0]);
                    head.appendChild(currentElement);
                    document.insertChild(document.getNodeIndex(head)+1,currentElement);
                }
            } else {
                // The cast holds for style elements built here, since startElement and
                // simpleElement create a StyleLinkElement for that tag.
                StyleLinkElement styleElement = (StyleLinkElement) styles.get(0);
                String src = styleElement.getAttribute("src");
                // An existing src is kept; only a missing or empty one is filled from the same
                // settings.
                if (src == null || src.length() == 0) {
                    if (!"null".equals(AppConfig.cssName)) {
                        styleElement.setAttribute("src", AppConfig.cssName);
                    }
                    else if(AppConfig.cssNames!=null &&AppConfig.cssNames.length>0){
                        styleElement.setAttribute("src", AppConfig.cssNames[0]);
                    }
                }
            }
            styles.clear();
        }
        if (AppConfig.logEnabled) {
            Log.d("DefaultParserHandler","============endDocument============");
        }
    }

    @Override
    public final void endElement(String chd, int frm, int to) {
        // Pops the top without comparing its name to chd, so start and end tags must arrive
        // balanced.
        Element2 node = (Element2) elementStack.pop();
        if("script".equals(chd)){
        	inScript=false;
        }
        if (!elementStack.isEmpty()) {
            Element2 parent = (Element2) elementStack.peek();
            parent.appendChild(node);
        } else {
            document.appendChild(node);
            document.documentElement = node;
        }
        // Runs after the node is attached, so a finished data element is already in the tree when
        // its text is read.
        detectListDataEnd(chd, node, to);
    }

    @Override
    public final void startDocument() {
    	if (AppConfig.logEnabled) {
    		Log.d("DefaultParserHandler","============startDocument============");
    	}
    }

    @Override
    public final void startElement(String chd, HashMap attsets, int frm, int to) {
        // Tag names are compared case-sensitively except HCECardSliding.
        if ("img".equals(chd)) {
            currentElement = new ImageElement();
        }else
        if("style".equals(chd))
        {
        	currentElement = new StyleLinkElement();
        }else
        if("iframe".equals(chd))
        {
        	currentElement = new IframeElement();
        }else
        if("script".equals(chd)){
        	currentElement = new AttributeSetElement();
        	inScript=true;
        }else
        if("HCECardSliding".equalsIgnoreCase(chd)) {
            currentElement  = new DataParamElement();
        }else	
        {
        	currentElement = new PlainElement();
        }
        currentElement.owner = document;
        currentElement.nodeName = chd;
        currentElement.nodeType = 1;
        Iterator it  = attsets.keySet().iterator();
        while (it.hasNext()) {
            // Each map value is cast to Attribute and copied onto the element under its own name.
            Attribute att = (Attribute)attsets.get(it.next());
            currentElement.setAttribute(att.name, att.value);  
        }
        elementStack.push(currentElement);
        
        // The element is registered with the document when opened but attached to its parent only
        // when closed.
        document.addNode(currentElement); 
        detectListDataStart(chd,currentElement,frm);
     }

    @Override
    public final void simpleElement(String chd, HashMap atts, int frm, int to) {
        if ("img".equals(chd)) {
        	currentElement = new ImageElement();
        }else
        if("style".equals(chd))
        {
        	currentElement = new StyleLinkElement();
        }else
        if("iframe".equals(chd))
        {
        	currentElement = new IframeElement();
        }else
        if("script".equals(chd)){
        	// Unlike startElement, a self-closing script leaves inScript unchanged.
        	currentElement = new AttributeSetElement();
        }else {
        	if("HCECardSliding".equalsIgnoreCase(chd))
        	{
        		currentElement = new DataParamElement();
        	}else
        	{
            	currentElement = new PlainElement();
        	}
        }
        currentElement.owner = document;
        currentElement.nodeName = chd;
        currentElement.nodeType = 1;
        Iterator it = atts.keySet().iterator();
        while (it.hasNext()) {
            Attribute att = (Attribute)atts.get(it.next());
            currentElement.setAttribute(att.name, att.value);  
        }
        elementStack.push(currentElement);
        document.addNode(currentElement); 
        Element2 node = (Element2) elementStack.pop(); 
        if (!elementStack.isEmpty()) {
            Element2 parent = (Element2) elementStack.peek();
            parent.appendChild(node);
        } else {
            document.appendChild(node);
            document.documentElement = node;
        } 
        // Only the start hook runs here, so a self-closing data element gets an index but no count
        // or name.
        detectListDataStart(chd, currentElement, frm);
    }
    
    public final void detectListDataStart(String chd,Element2 node,int frm){
        // Does nothing unless list mode was turned on with isList.
        if(getIslist()){
        	if("HCECardSliding".equalsIgnoreCase(chd)){
        		DataParamElement mNode = (DataParamElement)node;
        		// Each HCECardSliding gets a fresh DataParam and becomes the current list element,
        		// replacing any earlier one.
        		mNode.setDataParam(new DataParam());
        		this.listElement=mNode;
        	}
            if("data".equals(chd)){
            	// Needs a current list element, set above or through setCurrentListElement, before
            	// a data start tag arrives.
            	getCurrentListElement().getDataParam().index=frm;
            } 
        }
    }
    
    public final void detectListDataEnd(String chd,Element2 node,int to){
        if(getIslist()){
            if("data".equals(chd)){
            	// count receives the end offset, not a length; index and count together give the
            	// range that makeString reads.
            	getCurrentListElement().getDataParam().count = to;
            	handlerListDataXML();
            } 
        }
    } 
    
    /**
     * 处理 data="" 内容XML数据 
     */
    public final void handlerListDataXML(){
    	try {
    		// Example: index 120 and count 180 read 60 characters into name.
    		getCurrentListElement().getDataParam().name=String.valueOf(makeString(reader, getCurrentListElement().getDataParam().index, getCurrentListElement().getDataParam().count));
		} catch (Exception e) {
	    	// Any failure is swallowed, printed only when logging is on, and leaves name
	    	// unchanged.
	    	if(AppConfig.logEnabled){
	    		e.printStackTrace();
	    	}
		}
    }
   
    /**
     * 取字符串(data="" 取出XML数据)
     * @param from
     * @param to
     * @return
     * @throws IOException 
     */
    public final char[] makeString(Reader reader,int from, int to) throws IOException
    {
        // A to smaller than from makes the array size negative and throws.
        char[] c = new char[to - from];
        // 每次移动到上一个标记位
        reader.reset();
        // 跳过n个字符
        reader.skip(from);
        reader.read(c);
        // Text is returned untrimmed; only the all-blank case with trimSpaces set changes the
        // result, to null.
        String dataString=new String(c);
        if(dataString.trim().equals("") && trimSpaces){
        		c=null;
        }
        return c;
    }
	 
	/**
	 * @param isScript the isScript to set
	 */
	@Override
	public final void isScript(boolean isScript) {
		this.inScript = isScript;
	}

	/**
	 * @return the isScript
	 */
	@Override
	public final boolean getIsScript() {
		return inScript;
	}

	/**
	 * @param isList the islist to set
	 */
	@Override
	public final void isList(boolean isList) {
		// Turning this on makes detectListDataStart and detectListDataEnd act.
		this.inList = isList;
	}

	/**
	 * @return the islist
	 */
	@Override
	public final boolean getIslist() {
		return inList;
	}

	/**
	 * @param listElement the listElement to set
	 */
	@Override
	public final void setCurrentListElement(DataParamElement listElement) {
		this.listElement = listElement;
	}

	/**
	 * @return the listElement
	 */
	@Override
	public final DataParamElement getCurrentListElement() {
		return listElement;
	}

	/**
	 * DefaultParserHandler检测的Reader
	 * @param reader
	 */
	@Override
	public final void setReader(Reader reader) {
		// makeString reads from this reader, so it must be set before a data element ends in list
		// mode.
		this.reader = reader;
	}

	/**
	 * @return the reader
	 */
	@Override
	public final Reader getReader() {
		return reader;
	}

	/**
	 * @return the document
	 */
	public final Document getDocument() {
		return document;
	}
}
