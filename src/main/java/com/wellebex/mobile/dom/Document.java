/*
 * Holds the state of one loaded page. Every node is kept in a single flat list, filled by addNode
 * and insertChild, and all id, tag, frame and script lookups scan that list in order. A second
 * list of LayoutBox records ties each UI component to its layout details; setCompDetails keeps a
 * container's record ahead of its children's records. The document also carries the root element,
 * base URI, renderer context, last focused element and its own bound view. The search methods lock
 * both the document and the node list, while the layout-record methods lock only the record list.
 */
package com.wellebex.mobile.dom;

import android.view.View;

import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.render.LayoutBox;
import com.wellebex.mobile.ui.ContainerComponent;
import com.wellebex.mobile.ui.UiComponent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Essa classe trabalha a abstração de um documento.
 **/
public class Document extends Element2 {
	/**
	 * The view bound to this document; unbindView casts it to UiComponent.
	 */
	public View view2;
	/**
	 * Flat list of nodes in insertion order. getNodeIndex reports positions in this list, and the
	 * single-result lookups return the earliest match except getFrameByName.
	 */
	protected CopyOnWriteArrayList nodes = new CopyOnWriteArrayList();
	// 存放元素和组件的对应关系
	private List positionComponents = new ArrayList();
	// 上一次获得焦点的组件。
	private Element2 lastFocusElement;
	public URI baseUri;
	protected RendererContext rendererContext = null;
	public Element2 documentElement;// 根元素

	/**
	 * Leaves rendererContext null, so getRendererContext returns null until a context is supplied
	 * through the other constructor.
	 */
	public Document() {
		rendererContext = null;
	}

	public Document(RendererContext rendererContext) {
		this.rendererContext = rendererContext;
	}

	/**
	 * 添加组件的位置明细
	 */
	public void addCompDetails(LayoutBox compDetails) {
		// contains and indexOf compare with LayoutBox.equals. An equal record is replaced where it
		// stands, so its position in the list is kept; otherwise the record is appended.
		synchronized (positionComponents) {
			if (positionComponents.contains(compDetails)) {
				int index = positionComponents.indexOf(compDetails);
				positionComponents.set(index, compDetails);
			} else {
				positionComponents.add(compDetails);
			}
		}
	}

	public void addNode(Node2 node) {
		// addNode also records this document as the node's owner, while insertChild only places
		// the node.
		nodes.add(node);
		node.owner = this;
	}

	/**
	 * 清除所有
	 */
	public void clear() {
		// Empties only the layout records; the node list is left as it is.
		synchronized (positionComponents) {
			positionComponents.clear();
		}
	}

	/**
	 * 获得页面内创建的所有iframe,并放入一个list中返回。
	 */
	public synchronized List getAllFrames() {
		// Builds a new list of the IframeElement nodes in node order; it is empty when there are
		// none.
		synchronized (nodes) {
			List<IframeElement> result = new ArrayList<IframeElement>();
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof IframeElement) {
					result.add((IframeElement) n);
				}
			}
			return result;
		}
	}

	/**
	 * 获得页面内所有标签。
	 */
	public CopyOnWriteArrayList getAllNodes() {
		// Returns the live list rather than a copy, so changes made through it change this
		// document.
		return nodes;
	}

	/**
	 * 获得所有的脚本标签
	 */
	public synchronized List getAllScripts() {
		// Collects every AttributeSetElement node in node order into a new list.
		synchronized (nodes) {
			List<AttributeSetElement> result = new ArrayList<AttributeSetElement>();
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof AttributeSetElement) {
					result.add((AttributeSetElement) n);
				}
			}
			return result;
		}
	}

	/**
	 * 获取所包含元素的明细
	 */
	public LayoutBox getCompDetails(UiComponent comp) {
		synchronized (positionComponents) {
			// Compares components by identity and returns the first matching record, or null when
			// none matches.
			for (Iterator iter = positionComponents.iterator(); iter.hasNext();) {
				LayoutBox details = (LayoutBox) iter.next();
				if (details.getComponent() == comp) {
					return details;
				}
			}
			return null;
		}
	}

	/**
	 * 获得根节点的元素。
	 */
	public Element2 getDocumentElement() {
		return documentElement;
	}

	/**
	 * 通过id得到对应的元素
	 */
	public synchronized Element2 getElementById(String id) {
		// Elements without an "id" attribute are skipped, and a null argument matches nothing
		// because equals(null) is false.
		synchronized (nodes) {
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof Element2) {
					Element2 e = (Element2) n;
					String _id = e.getAttribute("id");
					if (_id != null && _id.equals(id)) {
						return e;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过menuid得到对应的元素
	 */
	public synchronized Element2 getElementByMenuId(String menuid) {
		// Same scan as getElementById, but it matches the "menuid" attribute.
		synchronized (nodes) {
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof Element2) {
					Element2 e = (Element2) n;
					String _id = e.getAttribute("menuid");
					if (_id != null && _id.equals(menuid)) {
						return e;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过tagname得到对应的元素集合
	 */
	@Override
	public synchronized List getElementsByTagName(String tagname) {
		// Tag names must match exactly, case included. Elements with a null tag name are skipped,
		// and the result is an empty list when nothing matches.
		synchronized (nodes) {
			List elements = new ArrayList();
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof Element2) {
					Element2 e = (Element2) n;
					if (e.getTagName() == null)
						continue;
					if (e.getTagName().equals(tagname)) {
						elements.add(e);
					}
				}
			}
			return elements;
		}
	}

	/**
	 * 通过tagname得到对应的元素,只返回第一个符合条件的。
	 */
	public synchronized Element2 getElementsByTagName2(String tagname) {
		// Returns the first element whose tag name equals tagname, or null when none does.
		synchronized (nodes) {
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof Element2) {
					Element2 e = (Element2) n;
					if (e.getTagName() == null)
						continue;
					if (e.getTagName().equals(tagname)) {
						return e;
					}
				}
			}
			return null;
		}
	}

	/**
	 * 通过name得到Iframe元素
	 */
	public synchronized Element2 getFrameByName(String name) {
		synchronized (nodes) {
			// Stays null unless some iframe's name matches.
			Element2 e1 = null;
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof IframeElement) {
					Element2 e = (Element2) n;
					// A nameless iframe never matches, and when names repeat
					// the last match is returned.
					if (e.getAttribute("name") != null && e.getAttribute("name").equals(name)) {
						e1 = e;
					}
				}
			}
			return e1;
		}
	}

	/**
	 * 获取上次获得焦点的组件
	 */
	public Element2 getLastFocusElement() {
		return lastFocusElement;
	}

	/**
	 * 得到一个节点在页面上的位置。
	 */
	public int getNodeIndex(Node2 node) {
		// Uses equals and returns -1 when the node is not in the list.
		return nodes.indexOf(node);
	}

	/**
	 * 获得元素和组件位置关系的集合。
	 */
	public List getPositionComponentsList() {
		return this.positionComponents;
	}

	public RendererContext getRendererContext() {
		return rendererContext;
	}

	/**
	 * 通过脚本的id得到对应的Element对象
	 */
	public synchronized AttributeSetElement getScriptById(String id) {
		synchronized (nodes) {
			for (Node2 n : (CopyOnWriteArrayList<Node2>) nodes) {
				if (n instanceof AttributeSetElement) {
					AttributeSetElement e = (AttributeSetElement) n;
					String _id = e.getAttribute("id");
					if (_id != null && _id.equals(id)) {
						return e;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void insertChild(int i, Node2 node) {
		// i is a position in the flat node list and must be between 0 and its size, or add throws
		// IndexOutOfBoundsException.
		nodes.add(i, node);
	}

	public void removeAllNodes() {
		// Clears the list without calling unbindResources on the removed elements, which
		// removeChild does.
		nodes.clear();
	}

	/**
	 * 删除一个子节点
	 */
	public synchronized void removeChild(int i) {
		synchronized (nodes) {
			// get throws IndexOutOfBoundsException for an index outside the list.
			Node2 node = (Node2) nodes.get(i);
			// 1 表示元素节点
			if (node != null && node.nodeType == 1) {
				((Element2) node).unbindResources();
			}
			// Removal by object removes the first node equal to this one. That is the node at i
			// unless an equal node occurs earlier in the list.
			nodes.remove(node);
		}
	}

	/**
	 * 保存组件的位置明细
	 */
	public void setCompDetails(UiComponent comp, LayoutBox compDetails) {
		synchronized (positionComponents) {
			// Every record whose component is comp, by identity, is replaced, not just the first
			// one.
			int size = positionComponents.size();
			boolean found = false;
			for (int i = 0; i < size; i++) {
				LayoutBox inner = (LayoutBox) positionComponents.get(i);
				if (inner.getComponent() == comp) {
					positionComponents.set(i, compDetails);
					found = true;
				}
			}
			if (!found) {
				// For a new container, the record is inserted just before the record of its first
				// child that has a view and is already registered, so the container comes ahead of
				// its children. For example, [A, B, C] with B a child of container X becomes [A,
				// X, B, C]. Each child node must be an Element2, and each child view must be a
				// UiComponent.
				if (comp instanceof ContainerComponent) {
					Element2 element = comp.getBindedElement();
					List childList = element.getChildNodes();
					for (Iterator it = childList.iterator(); it.hasNext();) {
						Node2 node = (Node2) it.next();
						Element2 ele = (Element2) node;
						View innerView = ele.getView();
						if (innerView != null) {
							UiComponent childComp = (UiComponent) innerView;
							// size was read before any change; the list has not changed since, so
							// it still bounds this scan.
							for (int i = 0; i < size; i++) {
								LayoutBox inner = (LayoutBox) positionComponents
										.get(i);
								if (inner.getComponent() == childComp) {
									positionComponents.add(i, compDetails);
									return;
								}
							}
						}
					}
					positionComponents.add(compDetails);// 没有找到具体插入的位置，插入到最后面
				} else {
					positionComponents.add(compDetails);
				}
			}
		}
	}

	public void setLastFocusElement(Element2 lastFocusElement) {
		this.lastFocusElement = lastFocusElement;
	}

	/**
	 * 清除view和element的联系
	 */
	@Override
	public void unbindView() {
		// Breaks the link from both sides: the component drops its element, and the document drops
		// its view.
		if (view2 != null) {
			UiComponent comp = (UiComponent) view2;
			comp.unbindElement();
			view2 = null;
		}
	}

}
