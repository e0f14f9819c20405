/*
 * A tree of nodes, each holding a name, value, id, an assigned depth number and a list of child
 * nodes. The name lookups search the subtree recursively and hand back the matched node's own
 * child list. They share the results field: each public lookup resets it, and the recursion
 * overwrites it on every match, so the last match in traversal order wins. The depth helpers
 * either follow the first-child chain or visit the whole subtree, keeping the largest stored depth
 * in sourceDepth. Depth values are only what setDepth assigned; nothing here derives them from a
 * node's position.
 */
package com.wellebex.mobile.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DomNode {
  private String name = "";
  private String value = "";
  private String id = "";
  private int depth = 0;
  /**
   * Running maximum written only by getSourceDepthMethod and reset by getSourceFinalDepth.
   */
  private int sourceDepth = 0;
  private List children = new ArrayList();
  /**
   * Written only by the name lookups; between calls it holds the last lookup's answer.
   */
  private List results = new ArrayList();

  private void clearResults() {
    // results may point at a node's own child list, so start a fresh list
    results = new ArrayList();
  }

  private void collectByName(DomNode node, String str) {
    if (node.children.size() > 0) {
      Iterator it = node.children.iterator();
      while (it.hasNext()) {
        DomNode childNode = (DomNode) it.next();
        if ((childNode.name == null) || (!childNode.name.equals(str))) {
          collectByName(childNode, str);
        } else {
          // A match stores the node's own child list, not a copy, and the matched node's subtree
          // is not searched further.
          results = childNode.children;
        }
      }
    }
  }

  private void collectByNameInDepth(final DomNode node, String str, int depth) {
    if (node.children.size() > 0) {
      Iterator it = node.children.iterator();
      while (it.hasNext()) {
        DomNode childNode = (DomNode) it.next();
        if ((childNode.name == null) || (!childNode.name.equals(str))
            || (childNode.depth != depth)) {
          collectByNameInDepth(childNode, str, depth);
        } else {
          // The depth compared is the stored depth field, not the distance from the node where the
          // search started.
          results = childNode.children;
        }
      }
    }
  }

  /**
   * 添加子节点
   * 
   * @param node
   */
  public final void addChild(DomNode node) {
    children.add(node);
  }

  /**
   * 通过name匹配取得该节点的子元素列表,无匹配时返回null
   * 
   * @param name
   */
  public final List getChildByName(String name) {
    clearResults();
    collectByName(this, name);
    // A match whose child list is empty also returns null, since only the size is checked.
    return (results.size() > 0) ? results : null;
  }

  /**
   * 通过name匹配和指定深度值在树中取子元素对象
   * 
   * @param name
   * @param depth
   */
  public final List getChildByNameInDepth(String name, int depth) {
    clearResults();
    collectByNameInDepth(this, name, depth);
    return (results.size() > 0) ? results : null;
  }

  public final int getDepth() {
    return depth;
  }

  /**
   * 按id寻找直接子节点,沿首个子节点向下求其层数
   * 
   * @param id
   */
  public final int getDepthById(String id) {
    // Only direct children are checked for the id, not deeper descendants.
    DomNode d = getSourceById(id);
    // No child carries the id.
    if (d == null) {
      return -1;
    }
    // Counts steps down the first-child chain from the matched child. Example: if the matched
    // child has one child A and A has no children, the loop runs once and 1 is returned.
    int i = 0;
    while (d.children.size() > 0) {
      d = (DomNode) d.children.get(0);
      i++;
    }
    return i;
  }

  /**
   * 取得子节点列表
   */
  public final List getFirstChild() {
    return children;
  }

  /**
   * 沿首个子节点向下,取最底层节点的深度值
   */
  public final int getFirstSourceDepth() {
    // Returns the stored depth of the last node on the first-child chain, or this node's own depth
    // when it has none; no comparison is made along the way.
    DomNode first = this;
    int max = depth;
    while (first.children.size() > 0) {
      first = (DomNode) first.children.get(0);
      max = first.depth;
    }
    return max;
  }

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  /**
   * 取得指定id的源对象
   * 
   * @param id
   */
  public final DomNode getSourceById(String id) {
    Iterator iterator = getFirstChild().iterator();
    while (iterator.hasNext()) {
      DomNode elemt = (DomNode) iterator.next();
      if (elemt.getId().equals(id)) {
        return elemt;
      }
    }
    return null;
  }

  /**
   * 递归求节点树最底层
   * 
   * @param node
   */
  public final void getSourceDepthMethod(DomNode node) {
    // sourceDepth only grows here, so a direct call adds to whatever an earlier walk left;
    // getSourceFinalDepth resets it first.
    if (sourceDepth < node.depth) {
      sourceDepth = node.depth;
    }
    List children = node.children;
    for (int i = 0; i < children.size(); i++) {
      getSourceDepthMethod((DomNode) children.get(i));
    }
  }

  /**
   * 递归求整棵节点树的最大深度值
   */
  public final int getSourceFinalDepth() {
    // Starting from 0 also means a tree holding only negative depths reports 0.
    sourceDepth = 0;
    getSourceDepthMethod(this);
    return sourceDepth;
  }

  public final String getValue() {
    return value;
  }

  /**
   * 源对象深度值
   * 
   * @param depth
   */
  public final void setDepth(int depth) {
    this.depth = depth;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setValue(String value) {
    this.value = value;
  }
}
