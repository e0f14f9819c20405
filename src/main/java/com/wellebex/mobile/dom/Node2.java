package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Node2 implements Cloneable{

	/**
	 * The node name.
	 */
	public  String nodeName;

	/**
	 * The node value.
	 */
	public  String nodeValue;

	/**
	 * The node type.
	 */
	public int nodeType;

	/**
	 * The parent node.
	 */
	public  Node2 parentNode;
	
	/**
	 * 属性
	 */
	public  HashMap attributes = new HashMap();
	
	protected  ArrayList childNodes = new ArrayList();
	
	/**
	 *   document文件
	 */
	public  Document owner;


	  /**
     * Appends a single node to the set of this node's children and sets this
     * node as its parent.
     * @param newChild The node to be added to the set of this node's children.
     */
	public void appendChild(Node2 newChild) {

		// The child is not removed from any previous parent, so it can end up listed under two
		// nodes.
		childNodes.add(newChild);
		newChild.parentNode= this;
	}

	/**
	 * 替换某个节点
	 */
	public void replaceChild(Node2 newNode, Node2 relateNode){
		// Puts newNode at relateNode's position and detaches relateNode. If relateNode is
		// absent, the index is -1 and set throws IndexOutOfBoundsException.
		int index=childNodes.indexOf(relateNode);
		childNodes.set(index, newNode);
		newNode.parentNode = this;
		if (relateNode.parentNode == this)
			relateNode.parentNode = null;
	}

	
	
	  @Override
	  public String toString() {
		  	// Only the parent's name is printed. Printing the parent node itself would pull the
		  	// whole ancestor chain into the string.
		  	String nodeName =null;
		  	if(parentNode!=null)
		  		nodeName = parentNode.nodeName;
		      String result = "Node [nodeName=" + this.nodeName +
		            ", nodeValue=" + this.nodeValue +
		            ", nodeType=" + this.nodeType +
		            ", parentNode=" + nodeName +
		             ", attributes="+attributes+
		            ", hashcode="+hashCode()+"]";
		      
		      return result;
	 }
	  
	  /* 删除子节点
	   */
	  public void removeChild(Node2 child){
		  // The removed child no longer references this node as its parent.
		  if (childNodes.remove(child) && child.parentNode == this)
			  child.parentNode = null;
	  }
	  /**
	   * 删除子节点集合
	   */
		public void RemoveAllNode(){
			childNodes.clear();	
		}
	  
	public  void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public  void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	public  void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;
	}

	 /**
     *
     * @param index  
     * @param child The node to be moved to this NodeList.
     */
    public void insertChild(int index,Node2 child) {
       
        this.childNodes.add(index, child);
        child.parentNode= this;
    }
    
	/**
	 * 在某个节点位置上添加一段（新片段）
	 * @param newChild
	 * @param refChild
	 */
    public void insertBefore(Node2 newChild, Node2 refChild) {
        // A null or missing refChild appends newChild at the end.
        int index = childNodes.indexOf(refChild);
        if (index < 0)
            index = childNodes.size();
        childNodes.add(index, newChild);
        newChild.parentNode = this;
    }
    
    public int getChildNodeIndex(Node2 child) {
    	return childNodes.indexOf(child);
    }

    /**
     * Returns whether this node has any children.
     * @return <code>true</code> if this node has any children,
     *   <code>false</code> otherwise.
     */
    public boolean hasChildNodes() {

        return (this.childNodes.size() == 0) ? false : true;
    }
    
    @Override
    public Object clone() {
    	Node2 n = null;
    	try {
    		n  = (Node2) super.clone();
    		n.nodeName = this.nodeName;
        	n.nodeValue = this.nodeValue;
        	n.nodeType = this.nodeType;
        	n.parentNode = this.parentNode;
        	n.owner = this.owner;
        	if(this.attributes != null){
        		n.attributes = (HashMap) this.attributes.clone();
        	}
        	if(this.childNodes != null){
        		n.childNodes = new ArrayList();
        		for (Iterator iterator = childNodes.iterator(); iterator
						.hasNext();) {
        			Node2 childNode = (Node2) iterator.next();
        			// Children are cloned deeply, and each cloned child gets the copy as its
        			// parentNode.
        			Node2 cNode = (Node2) childNode.clone();
        			cNode.parentNode = n;
        			n.childNodes.add(cNode);
				}
        	}
		} catch (CloneNotSupportedException err) {
			// Cannot occur because Node2 implements Cloneable. It would leave the result null.
			err.printStackTrace();
		}
        return n;
    }
    
    /**
     * 获取所有子节点数目
     */
    public int getAllChildSize(){
    	
    	// Counts every descendant of any type, excluding this node. For example, two children, one
    	// of which has three children, gives 5.
    	int retsize=0;
    	int size = childNodes.size();
    	retsize += size;
    	if (size > 0) {
			for (Iterator iterator = childNodes.iterator(); iterator
					.hasNext();) {
				Node2 childNode = (Node2) iterator.next();
				retsize += childNode.getAllChildSize();
			}
    	}
    	return retsize;
    }
    
    /**
     * 获取子ndoe集合
     */
    public ArrayList getChildNodes() {
        return childNodes;
    }
    
    public String getNodeName() {
        return nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    public String getNodeValue() {
        return nodeValue;
    }
}
