/*
 * Holds a DOM element's attributes, pseudo-state flags, bound Android view and computed CSS, and
 * runs its script event handlers. refreshRenderState picks a pseudo-state from focus, hover and
 * disabled, splits the class attribute and calls findStyle. findStyle runs findStyleDetails first
 * for plain selectors and then for the state; the plain pass refills matchedSelectors, which the
 * state pass reads for nested selectors, so that order is required. Style-attribute declarations
 * are then set on the result before it replaces cssProperties. The unbind methods release styles
 * and detach the view to different depths.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.css.BaseSelector;
import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.css.SelectorRegistry;
import com.wellebex.mobile.css.StyleDeclaration;
import com.wellebex.mobile.css.StyleRef;
import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.dom.events.EventListeners;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.ui.UiComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节点元素
 * 
 */
public class Element2 extends Node2{

	/**
	 * 元素事件监听
	 */
	private EventListeners eventListener;
	
	
	/**
	 * Tests one selector token against an element: flag 0 compares id with each
	 * whitespace-separated class, 1 with the id attribute, and 2 with the node name; a null
	 * element or any other flag gives false. For class "a b", id "b" and flag 0, the split yields
	 * ["a","b"] and the method returns true.
	 */
	public boolean checkElementOk(Element2 element,int flag,String id)
	{
		if(element!=null){
			String tagName = element.getAttribute("class");
			String strArrays[]=null;
			if(tagName!=null){
				try {
					strArrays =  tagName .split("\\s");
				} catch (Exception e) {
					strArrays = new String[]{ tagName };
				}
			}
			String regId = element.getAttribute("id");
			String nodeName = element.getNodeName();
			switch(flag){
			case 0://类选择器
				if(strArrays!=null && strArrays.length>0)
					for(int i=0;i<strArrays.length;i++)
						if(strArrays[i].equals(id))
							return true;
				break;
			case 1://Id选择器
				if(regId != null && regId.equals(id))
					return true;
				break;
							
			case 2://元素选择器
				if(nodeName!=null && nodeName.equals(id))
					return true;
				break;
			}
		}
		return false;
	}

	/**
	 * These three flags choose the pseudo-state in refreshRenderState, with focus taking
	 * precedence over hover and hover over disabled.
	 */
	public boolean hover = false;// 鼠标悬停
	public boolean focus = false;// 是否获得焦点
	public boolean disabled = false;// 是否失效
	

	/**
	 * Null until bindView; unbindView and unbindViewIncludeInline set it back to null, and the
	 * view methods check it before use.
	 */
	View view;// 视图
	/**
	 * 活动状态 
	 */
	protected String pseudoState = null;
	
	/**
	 * 正常状态样式属性
	 */
	protected CssStyle cssProperties = null;
	/**
	 * 行内样式
	 */
	protected CssStyle inlineCSSProperties = null;

	/**
	 * 现在匹配的选择器
	 */
	public ArrayList matchedSelectors= new ArrayList() ; 
	
	
	/**
	 * 正常渲染状态
	 */
	private CssRenderState renderState;

	/**
	 * 附加信息
	 */
	public BackgroundImage attachedObserver;
	/**
	 * Both attached fields are shared by reference in clone and set to null by every unbind
	 * method.
	 */
	public ImageInfo attachedBehavior;

	/**
	 * 绘制背景图片
	 */
	public void refreshBackground() {
		if (view != null) {
			// postInvalidate queues a redraw and may be called from a non-UI thread.
			view.postInvalidate();
		}
	}


	/**
	 * 绘制9图背景
	 */
	public void refreshBackground9() {
		if (view != null) {
			view.postInvalidate();
		}
	}

	/**
	 * 添加样式
	 * 
	 * @param declaration
	 */
	public void addStyle(StyleDeclaration declaration) {
		// The CssStyle is created on the first declaration, and later declarations are added to
		// that same object.
		if (cssProperties != null) {
			cssProperties.addStyleDeclaration(declaration);
		} else {
			cssProperties = new CssStyle();
			cssProperties.addStyleDeclaration(declaration);
		}
	}

	/**
	 * 添加删除规则
	 */
	public void addStyleDeRule(StyleRef styleRef) {

	}

	/**
	 * 绑定元素视图
	 * 
	 * @param view
	 */
	public void bindView(View view) {
		// Any previously bound view is replaced without being unbound.
		this.view = view;
	}

	/**
	 * Builds on Node2.clone, which copies the attribute map and deep-clones children. Style maps
	 * are copied into new CssStyle objects, but the view, render state, listener and
	 * matchedSelectors list are shared with the original.
	 */
	@Override
	public Object clone() {
		Element2 e = (Element2) super.clone();
		e.view = view;
		e.attachedObserver = attachedObserver;
		e.attachedBehavior = attachedBehavior;
		// Only the properties map is carried into the new CssStyle.
		if (cssProperties != null) {
			e.cssProperties = new CssStyle();
			if (cssProperties.properties != null) {
				e.cssProperties.properties = (HashMap) cssProperties.properties
						.clone();
			} 
		}

		if (inlineCSSProperties != null) {
			e.inlineCSSProperties = new CssStyle();
			if (inlineCSSProperties.properties != null) {
				e.inlineCSSProperties.properties = (HashMap) inlineCSSProperties.properties
						.clone();
			}
		}
		e.renderState = renderState;
		e.pseudoState = pseudoState;
		// The same list object is shared, so a plain findStyleDetails pass on either element
		// clears and refills the other's matches too.
		e.matchedSelectors= matchedSelectors;
		
		e.hover = hover;
		e.focus = focus;
		e.disabled = disabled;
		// Copying lastEventTime carries the original's throttling window over to click, tap, ontop
		// and onbottom on the copy.
		e.lastEventTime = lastEventTime;
		e.eventIntervalMs = eventIntervalMs;
		e.eventListener = eventListener;

		return e;
	}

	/**
	 * 找到此标签的CSS信息
	 * 
	 * @return
	 */
	public CssStyle findStyle(String nodeName, String id, String[] allsClass,String elementState) {
		// The plain pass always runs and must come before the state pass, because it refills
		// matchedSelectors, which the state pass reads to find nested selectors.
		CssStyle properties = new CssStyle();
		CssStyle  aproperties =findStyleDetails(nodeName,id,allsClass,null);
		properties.addProperties(aproperties);
		
		
		if(elementState!=null){
			aproperties =findStyleDetails(nodeName,id,allsClass,elementState);
			properties.addProperties(aproperties);
		}
		return properties;
	}
	
	
	/**
	 *  查找碰到的选择器样式类容
	 * @param nodeName
	 * @param id
	 * @param allsClass
	 * @param elementState  元素状态
	 * @return
	 */
	public CssStyle findStyleDetails(String nodeName, String id, String[] allsClass,String elementState) {
		// Selector keys combine a prefix and a name: "*" for tags, "." for classes and "#" for
		// ids, with ":" plus the state appended in the state pass. Declarations are added in tag,
		// class, id, then combined or nested order.
		CssStyle properties = new CssStyle();
		SelectorRegistry registry = StyleSheetRegistry.getUsedStyleSheet();
		// Without a registry the result is an empty CssStyle and matchedSelectors is left
		// unchanged.
		if (registry != null) {
			ConcurrentHashMap map = registry.selectors;
			if(elementState==null){
				// Cleared only in the plain pass; the state pass reuses what this pass records.
				matchedSelectors.clear();
				//1 标签选择器
				if (nodeName != null) {
					// For a div element the key is "*div".
					String key = "*" + nodeName;//标签选择器
					BaseSelector base = (BaseSelector) map.get(key);
					if (base != null) {
						StyleRef box = base.styleRef;
						if (box != null) {
							properties.addStyleDeclaration(box.style);
						}
					}
				}
				
				
				//2 类选择器
				if (allsClass != null) {
					// Each class is looked up separately, so class "a b" adds the ".a"
					// declarations and then the ".b" ones.
					for (String string : allsClass) {
						if (string != null&&allsClass.length>0) {
							
							String key = "." + string;//类选择器
							BaseSelector base = (BaseSelector) map.get(key);
							if (base != null) {
								StyleRef box = base.styleRef;
								if (box != null) {
									properties.addStyleDeclaration(box.style);
								}
							}
						}
					}
				}
				
				
				//3 ID 选择器    
				if (id != null) {
					String key = "#" + id;//ID 选择器
					BaseSelector base = (BaseSelector) map.get(key);
					if (base != null) {
						StyleRef box = base.styleRef;
						if (box != null) {
							properties.addStyleDeclaration(box.style);
						}
					}
				}
				
				//4 组合选择器
				ArrayList sortSelectors =StyleSheetRegistry.getUsedSortSelectors();
				// Each combined selector keeps parallel arrays. classTokens[0] is tested on this
				// element, and tokenWeights[0] gives its kind, 0 class, 1 id or 2 tag, as in
				// checkElementOk.
				if(sortSelectors!=null&&sortSelectors.size()!=0)
				{
					for (Object keyObject : sortSelectors) {
						BaseSelector base =(BaseSelector) keyObject;
						boolean  flag=false;
						
						// A weight outside 0 to 2 leaves flag false, so that selector is not
						// applied.
						String checkName = base.classTokens[0];
						switch(base.tokenWeights[0])
						{
						case 0:
							 if(allsClass!=null&&allsClass.length>0)
								 for(String name:allsClass)
									if(name.equals(checkName))
									{
										flag=true;
										break;
									}
							 break;
						case 1:
							 if(id!=null&&id.equals(checkName))
								 flag=true;
							 break;
						case 2:
							 if(nodeName!=null&&nodeName.equals(checkName))
								 flag=true;
							 break;
						}	
						
						//检查是否为嵌套选择器
						if(flag)
						{
							// Tokens from index 1 onward are matched against ancestors in order,
							// starting at the parent. Each token may skip any number of ancestors.
							// For classTokens ["item","list"] with weights [0,0] and a class-item
							// element whose grandparent has class list, the walk passes the
							// parent, finds the grandparent at i=1 and, since that is the last
							// token, matches.
							boolean matchSelector = false;
							//先比对距离最近的父元素，不符合时继续向上查找
							Element2 parentElement=getParentElement();
							for(int i=1;i<base.classTokens.length ;i++ )
							{
								//选择器前 （选择器个数-1）个  就是innerNode 看是否完全探测到
								boolean ifFindNode = false;
								while(true)
								{
									// The walk requires an element named hsml above this one;
									// reaching it ends the search with no match.
									if("hsml".equals(parentElement.nodeName))
									{
										ifFindNode=false;
										break;
									}
									//如果找到当前节点，结束这个循环
									if(checkElementOk(parentElement,base.tokenWeights[i],base.classTokens[i]))
									{
										ifFindNode=true;
										break;
									}
									//继续向上
									parentElement=parentElement.getParentElement();
								}
								
								// A null token after the current one also counts as the end, so
								// classTokens may carry trailing nulls.
								if(ifFindNode && (i==base.classTokens.length-1 || base.classTokens[i+1]==null))
								{
									//最后一个匹配上了
									matchSelector=true;
									break;
								}
								// The next token is searched from the matched ancestor's parent,
								// so one ancestor never satisfies two tokens.
								if(ifFindNode && !"hsml".equals(parentElement.nodeName))
									//继续向上
									parentElement=parentElement.getParentElement();
								else
									break;
							}
							// With a single token the loop body never runs, so matchSelector stays
							// false and the selector is rejected.
							if(!matchSelector)
								flag=false;							
						}
						
						if(flag)
						{
							    // The stored name lets the state pass look up name + ":" + state
							    // in the nested registry.
							    matchedSelectors.add(base.selectorName);
								if(base.styleRef!=null)
								{
								  properties.addStyleDeclaration(base.styleRef.style);
								}
						}
					}
					
				}
				
				
			}
			else {
				//1 标签选择器
				if (nodeName != null) {
					// For a focused div the key is "*div:focus".
					String key = "*" + nodeName +":"+ elementState;//标签选择器
					BaseSelector base = (BaseSelector) map.get(key);
					if (base != null) {
						StyleRef box = base.styleRef;
						if (box != null) {
							properties.addStyleDeclaration(box.style);
						}
					}
				}
				
				
				//2 类选择器
				if (allsClass != null) {
					for (String string : allsClass) {
						if (string != null&&allsClass.length>0) {
							
							String key = "." + string+":"+ elementState;//类选择器
							BaseSelector base = (BaseSelector) map.get(key);
							if (base != null) {
								StyleRef box = base.styleRef;
								if (box != null) {
									properties.addStyleDeclaration(box.style);
									
									
								}
							}
						}
					}
				}
				
				
				//3 ID 选择器    
				if (id != null) {
					String key = "#" + id+":"+ elementState;//ID 选择器
					BaseSelector base = (BaseSelector) map.get(key);
					if (base != null) {
						StyleRef box = base.styleRef;
						if (box != null) {
							properties.addStyleDeclaration(box.style);
						}
					}
				}
				
				//4 嵌套选择器
				SelectorRegistry nestregistry = StyleSheetRegistry.getUsedNestStyleSheet();
				// Nested state styles are found only through names stored by the latest plain
				// pass; a selector name N in the hover state becomes the key "N:hover".
				if (nestregistry != null) {
					ConcurrentHashMap nestmap = nestregistry.selectors;
					int size = matchedSelectors.size(); 
					for (int i=0;i<size;i++)
					{
						String key =(String)matchedSelectors.get(i)+":"+ elementState;
						BaseSelector base = (BaseSelector) nestmap.get(key);
						
						if (base != null) {
							StyleRef box = base.styleRef;
							if (box != null) {
								properties.addStyleDeclaration(box.style);
							}
						}
					}
				} 
				
			}
				
		}

		return properties;
	}

	/**
	 * Returns null for an absent name, and also for every name once an unbind method has set the
	 * map to null.
	 */
	public String getAttribute(String name) {

		return attributes!=null? (String) attributes.get(name):null;
	}

	public CssStyle getCSSProperties() {
		return cssProperties;
	}


	/**
	 * @param element
	 * @return 所有后代元素
	 */
	public List getDescendantElements(Element2 element) {
		// Depth-first pre-order walk from the given element, not from this one: each child element
		// is listed before its own descendants, and non-element nodes are skipped together with
		// their subtrees.
		List list = new ArrayList();
		ArrayList nodearray = element.getChildNodes();
		Iterator iterator = nodearray.iterator();
		while (iterator.hasNext()) {
			Node2 node = (Node2) iterator.next();
			if (node instanceof Element2) {
				Element2 element2 = (Element2) node;
				Element2 e = element2;
				list.add(e);
				List descendants = getDescendantElements(element2);
				list.addAll(descendants);
			}
		}

		return list;
	}

	/**
	 * @param s
	 * @return 含有该属性的后代元素
	 */
	public List getElementsByAttribute(String s) {
		// Depth-first search for elements with a non-null value for attribute s. Every child must
		// be an Element2, since each is cast.
		List elementlist = new ArrayList();
		ArrayList nodearray = childNodes;
		Iterator iterator = nodearray.iterator();
		while (iterator.hasNext()) {
			Element2 e = (Element2) iterator.next();
			if (e.getAttribute(s) != null) {
				elementlist.add(e);
			}
			List list = e.getElementsByAttribute(s);
			if (list.size() > 0)
				elementlist.addAll(list);
			// Clearing the recursive result after addAll leaves elementlist intact, because
			// elementlist already holds its own references.
			list.clear();
		}

		return elementlist;
	}

	/**
	 * @param tagName
	 * @return 该标签名的后代元素
	 */
	public List getElementsByTagName(String tagName) {
		// A matching element is added without searching inside it, so same-tag elements nested
		// under a match are not returned.
		List list = new ArrayList();
		ArrayList nodearray = childNodes;
		Iterator iterator = nodearray.iterator();
		while (iterator.hasNext()) {
			Element2 element = (Element2) iterator.next();
			if (element.getNodeName() != null
					&& element.getNodeName().equals(tagName))
				list.add(element);
			else {
				List elements = element.getElementsByTagName(tagName);
				if (elements.size() > 0)
					list.addAll(elements);
				elements.clear();
			}
		}

		return list;
	}

	/**
	 * @return 表单中含有name属性的元素
	 */
	public List getElementsInForm() {

		// Collects elements with a name attribute at any depth, skipping direct children of node
		// type 8 and nested form elements together with their subtrees.
		List elementlist = new ArrayList();
		ArrayList nodearray = childNodes;
		Iterator iterator = nodearray.iterator();
		while (iterator.hasNext()) {
			Element2 e = (Element2) iterator.next();
			// Reads as nodeType == 8 || (nodeName != null && nodeName.equals("form")), because &&
			// binds tighter than ||.
			if (e.nodeType == 8 || e.nodeName != null
					&& e.nodeName.equals("form"))
				continue;
			if (e.getAttribute("name") != null) {
				elementlist.add(e);
			}
			List list = e.getElementsByAttribute("name");
			if (list.size() > 0)
				elementlist.addAll(list);
			list.clear();
		}

		return elementlist;

	}

	public EventListeners getEventListener() {
		return eventListener;
	}

	public CssStyle getInlineCSSProperties() {
		return inlineCSSProperties;
	}

	/**
	 * @return the parentElement
	 */
	public Element2 getParentElement() {
		return (Element2) parentNode;
	}

	public CssRenderState getRenderState() {
		// Built on first call and cached. Under another element the state chains to the parent's,
		// which is built the same way, so the first call may build states up the ancestor chain. A
		// document parent or no parent gives a root state.
		if (renderState == null) {
			if (parentNode != null) {
				if (parentNode instanceof HtmlDocument) {
					renderState = new CssRenderState(null, this);
				} else {
					CssRenderState rs = ((Element2) parentNode)
							.getRenderState();
					if (rs != null) {
						renderState = new CssRenderState(rs, this);
					} else {
						renderState = new CssRenderState(null, this);
					}
				}
			} else {
				renderState = new CssRenderState(null, this);
			}
		}
		return renderState;
	}

	/**
	 * 得到子节点 by id
	 * 
	 * @param id
	 * @return
	 */
	public Element2 getSubElementByID(String id) {
		// Checks direct children only and returns the first with a matching id.
		Element2 elt = null;
		for (Iterator iterator = childNodes.iterator(); iterator.hasNext();) {
			elt = (Element2) iterator.next();
			String eltId = elt.getAttribute("id");
			if (eltId != null && eltId.equals(id)) {
				return elt;
			}
		}
		return null;
	}

	/**
	 * @return the name
	 */
	public String getTagName() {
		return nodeName;
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	/**
	 * @return the disable
	 */
	public boolean isDisable() {
		return disabled;
	}

	/**
	 * 是否获得焦点
	 * 
	 * @return
	 */
	public boolean isFocus() {
		return focus;
	}

	/**
	 * @return the hover
	 */
	public boolean isHover() {
		return hover;
	}

	/**
	 * 是否为子孙节点
	 * 
	 * @param parent
	 * @return whether is descendant
	 */
	public boolean isPosterity(Element2 parent) {
		// The walk starts at the parent, so an element is never its own posterity; running out of
		// parents returns false.
		Element2 curParent = this;
		while (true) {
			curParent = (Element2) curParent.getParentElement();
			if (curParent == null) {
				return false;
			}

			if (parent == curParent) {
				return true;
			}
		}
	}

	/**
	 * onresult (内部事件)
	 */
	public void onResult() {
		// Each handler method reads script text from an attribute named after its event and runs
		// it against this element through the owner's scriptExecutor. If the attribute is absent,
		// nothing runs. The owner must be an HtmlDocument for the cast.
		String handler = (String) getAttribute("onresult");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}
	
	/**
	 * onblur
	 */
	public void onblur() {

		// Blur clears disabled as well as focus, as onfocus also does.
		this.focus = false;
		this.disabled = false;

		String handler = (String) getAttribute("onblur");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onbottom (滚动条滚动)
	 */
	public void onbottom() {
		long now = System.currentTimeMillis();
		// Events closer than eventIntervalMs to the last throttled one are dropped. onbottom,
		// onclick, ontop and tap share lastEventTime, so with the 100 ms default a click 50 ms
		// after a tap is ignored.
		if ((now - this.lastEventTime) > eventIntervalMs) {
			this.lastEventTime = now;
			String handler = (String) getAttribute("onbottom");
			if (handler != null) {
				((HtmlDocument) owner).scriptExecutor.execute(this, handler);
			}
		}
	}

	/**
	 * onchange
	 */
	public void onchanged() {
		String handler = (String) getAttribute("onchange");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onclick
	 */
	public void onclick() {
		long now = System.currentTimeMillis();
		if ((now - this.lastEventTime) > eventIntervalMs) {
			this.lastEventTime = now;
			String handler = (String) getAttribute("onclick");
			if (handler != null) {
				((HtmlDocument) owner).scriptExecutor.execute(this, handler);
			}
		}
	}

	/**
	 * onclose
	 */
	public void onclose() {
		String handler = (String) getAttribute("onclose");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * ondisable
	 */
	public void ondisable() {
		// Only sets the flag. The disable pseudo-state appears after the next refreshRenderState,
		// and only if the element is neither focused nor hovered.
		this.disabled = true;
	}

	/**
	 * onfocus
	 */
	public void onfocus() {

		this.focus = true;
		this.disabled = false;
		String handler = (String) getAttribute("onfocus");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onload
	 */
	public void onhsmlload() {
		// onhsmlload reads the onload attribute, while onload() itself has an empty body.
		String handler = (String) getAttribute("onload");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onkeypress
	 */
	public void onkeypress() {
		String handler = (String) getAttribute("onkeypress");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onleft (滑动事件)
	 */
	public void onleft() {
		String handler =  getAttribute("onleft");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onload
	 */
	public void onload() {

	}

	/**
	 * onopen
	 */
	public void onopen() {
		String handler =  getAttribute("onopen");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onright (滑动事件)
	 */
	public void onright() {
		String handler =  getAttribute("onright");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onscroll
	 */
	public void onscroll() {
		String handler =  getAttribute("onscroll");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onselect
	 */
	public void onselect() {
		String handler =  getAttribute("onselect");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * onsubmit
	 */
	public void onsubmit() {
		String handler =  getAttribute("onsubmit");
		if (handler != null) {
			((HtmlDocument) owner).scriptExecutor.execute(this, handler);
		}
	}

	/**
	 * ontop (滚动条滚动)
	 */
	public void ontop() {
		long now = System.currentTimeMillis();
		if ((now - this.lastEventTime) > eventIntervalMs) {
			this.lastEventTime = now;
			String handler = (String) getAttribute("ontop");
			if (handler != null) {
				((HtmlDocument) owner).scriptExecutor.execute(this, handler);
			}
		}
	}

	/**
	 * onunload
	 */
	public void onunload() {

	}

	/**
	 * 元素就绪
	 */
	public void ready() {

	}

	/**
	 * 根据活动状态、样式表和行内 style 属性重新计算样式
	 */
	public void refreshRenderState() {
		// The style is rebuilt from scratch on every call, so state, class and style-attribute
		// changes since the last call all take effect.
		pseudoState = null;
		if (isFocus()) {
			pseudoState = "focus";
		} else if (isHover()) {
			pseudoState = "hover";
		} else if (disabled) {
			pseudoState = "disable";
		}
		String className = getAttribute("class");
		String classes[];
		if (className != null) {
			try {
				// The split is on single whitespace characters, so "a  b" also yields an empty
				// token, which is looked up under the key ".".
				classes = className.split("\\s");
			} catch (Exception e) {
				classes = new String[] { className };
			}
		} else {
			classes = null;
		}
		CssStyle properties = findStyle(getNodeName(), getAttribute("id"), classes, pseudoState);
		// 解析行内 style 属性
		String style = getAttribute("style");
		// Declarations are split on ";" and each one at its first ":". For example, "color:red;
		// background:url(a:b)" sets color to red and background to url(a:b). Parts without a colon
		// are skipped. These values are set after all selector declarations.
		if (style != null) {
			if (style.indexOf(";") != -1) {
				String[] declarations = style.split(";");
				for (int i = 0; i < declarations.length; i++) {
					int index = declarations[i].indexOf(":");
					if (index != -1) {
						String name = declarations[i].substring(0, index).trim();
						properties.setPropertyValue(name, declarations[i].substring(index + 1).trim());
					}
				}
			} else {
				// Without ";" the whole attribute is one declaration, such as "color:red".
				int index = style.indexOf(":");
				if (index != -1) {
					String name = style.substring(0, index).trim();
					properties.setPropertyValue(name, style.substring(index + 1).trim());
				}
			}
		}
		// The previous computed style is released before the new one takes its place.
		if (cssProperties != null) {
			cssProperties.release();
			cssProperties = null;
		}
		cssProperties = properties;
		// Styles given through setInlineCSSProperties are added after the selector and
		// style-attribute values.
		if (inlineCSSProperties != null) {
			cssProperties.addProperties(inlineCSSProperties);
		}
	}

	/**
	 * Removes an attribute by name.
	 * @param name
	 */
	public void removeAttribute(String name) {
		if (attributes != null) {
			this.attributes.remove(name);
		}
	}

	/**
	 * 去伪标签
	 * 
	 * @param element
	 * @return
	 */
	public String removePseudoTag(String element) {
		// Cuts at the first colon, so "a:hover" becomes "a"; element must be non-null.
		if (element.contains(":")) {
			element = element.substring(0, element.indexOf(":"));
		}
		return element;
	}

	/**
	 * Adds a new attribute. If an attribute with that name is already present
	 * in the element, its value is changed to be that of the value parameter.
	 * @param k
	 * @param v
	 */
	public void setAttribute(String k, String v) {
		// The pair is stored only while the attribute map exists. After unbindResources or
		// unbindViewIncludeInline, the value is discarded.
		if (attributes != null) {
			this.attributes.put(k, v);
		}
		
		// k and v must be non-null because their lengths are read. An empty key or value skips the
		// disable and select side effects.
		if (k.length() > 0 && v.length() > 0) {
			if (k.equals("disable") && v.equals("true")) {
				ondisable();
			}
			// Setting value on a select element resets its caption attribute to an empty string.
			if (k.equals("value") && "select".equals(nodeName)) {
				attributes.put("caption", "");
			}
		}

	}
	
	/**
	 * 设置CSS属性
	 * 
	 * @param properties
	 */
	public void setCSSProperties(CssStyle properties) {
		// Replaces the reference without releasing the previous style, unlike refreshRenderState.
		cssProperties = properties;
	}

	/**
	 * 设置元素事件监听
	 * 
	 * @param eventListener
	 */
	public void setEventListener(EventListeners eventListener) {
		this.eventListener = eventListener;
	}

	public void setInlineCSSProperties(CssStyle inlineCSSProperties) {
		this.inlineCSSProperties = inlineCSSProperties;
	}

	/**
	 * tap
	 */
	public void tap() {
		long now = System.currentTimeMillis();
	
		if ((now - this.lastEventTime) > eventIntervalMs) {
			this.lastEventTime = now;
			
			// The handler comes from an attribute named tap, and tap is throttled like onclick.
			String handler = (String) getAttribute("tap");
			if (handler != null) {
				((HtmlDocument) owner).scriptExecutor.execute(this, handler);
			}
		}
	}

	/**
	 * Drops styles, attributes and render state but keeps the view reference. UnbindViewTask is
	 * posted so that unbindElement runs later on the view's thread.
	 */
	public void unbindResources() {

		this.focus = false;
		this.hover = false;

		this.attachedObserver = null;
		this.attachedBehavior = null;

		this.matchedSelectors.clear();
		if (cssProperties != null) {
			cssProperties.release();
			cssProperties = null;
		}

		if (inlineCSSProperties != null) {
			inlineCSSProperties.release();
			inlineCSSProperties = null;
		}

		if (attributes != null) {
			attributes.clear();
			attributes = null;
		}

		renderState = null;

		if (view != null) {
			view.post(new UnbindViewTask(this));
		}
	}

	/**
	 * Unlike unbindViewIncludeInline, keeps inline styles and attributes. The view is unbound
	 * immediately on the calling thread, and the reference is then set to null.
	 */
	public void unbindView() {
		this.focus = false;
		this.hover = false;

		this.attachedObserver = null;
		this.attachedBehavior = null;

		this.matchedSelectors.clear();

		if (cssProperties != null) {
			cssProperties.release();
			cssProperties = null;
		}
		renderState = null;

		if (view != null) {
			((UiComponent) view).unbindElement();
			view = null;
		}

	}

	/**
	 * Does everything unbindView does, and also releases inline styles and drops the attribute
	 * map, after which getAttribute returns null and setAttribute stores nothing.
	 */
	public void unbindViewIncludeInline() {
		this.focus = false;
		this.hover = false;

		this.attachedObserver = null;
		this.attachedBehavior = null;

		this.matchedSelectors.clear();

		if (cssProperties != null) {
			cssProperties.release();
			cssProperties = null;
		}
		if (inlineCSSProperties != null) {
			inlineCSSProperties.release();
			inlineCSSProperties = null;
		}

		if (attributes != null) {
			attributes.clear();
			attributes = null;
		}

		renderState = null;

		if (view != null) {
			((UiComponent) view).unbindElement();
			view = null;
		}

	}

	public void updateAllViewInterface() {

		if (view != null) {
			((UiComponent) view).updateComponent();
		}
	}

	/**
	 * 更新视图
	 */
	public void updateView() {
		// A param element without its own view forwards the update to its parent, recursively if
		// needed. The listener is notified whether or not a view was updated.
		if (view != null) {
			((UiComponent) view).updateComponent();
		} else {
			if (nodeName != null) {
				if (nodeName.equals("param")) {
					Element2 param = (Element2) getParentElement();
					if (param != null) {
						param.updateView();
					}
				}
			}
		}

		if (eventListener != null) {
			eventListener.onUpdateView();
		}
	}
	
	
    /** 事件执行的间隔毫秒数 */
    private long eventIntervalMs=100;
    
    /**
     * Starts at 0, so the first throttled event passes as long as the clock reads more than
     * eventIntervalMs.
     */
    private long lastEventTime;


}
