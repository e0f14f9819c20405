package com.wellebex.mobile.dom;

import android.util.Log;

import com.wellebex.mobile.tool.AppConfig;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.wellebex.mobile.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an XML stream with the JDK DOM parser and converts it into a tree of DomNode objects.
 * compilexml creates a root DomNode at depth 0, named after the root tag, and then createTree
 * walks the elements recursively. A "sources" element adds no node and passes its element children
 * to the same parent. A "source" element becomes a node carrying its id attribute, and a "data"
 * element becomes a node whose name and value come from its caption and value children. Elements
 * with any other name are ignored at every level. Any parse error makes compilexml return null,
 * and printTree logs a finished tree depth first.
 */
public final class XmlTreeBuilder {

    /**
     * 制作树
     */
    public static void createTree(Node node, DomNode domNode, int flag) {
        // k is the shared child index for whichever branch runs.
        int k;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            if (node.getNodeName().equals("data")) {
                // A data node sits one level below flag. For example, data under the root (flag 0)
                // gets depth 1, and data nested inside it gets depth 2.
                DomNode tempnode = new DomNode();
                tempnode.setDepth(flag + 1);
                NodeList nodeList = node.getChildNodes();
                // Only caption, value and nested data children count. A repeated caption or value
                // overwrites the earlier one, so the last one wins.
                for (k = 0; k < nodeList.getLength(); k++) {
                    if (nodeList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                        if (nodeList.item(k).getNodeName()
                                .equals("caption")) {
                            // An empty caption or value has no first child and is left unset.
                            if (nodeList.item(k).getFirstChild() != null)
                                tempnode.setName(nodeList.item(k).getFirstChild()
                                        .getNodeValue());
                        } else if (nodeList.item(k).getNodeName()
                                .equals("value")) {
                            if (nodeList.item(k).getFirstChild() != null)
                                tempnode.setValue(nodeList.item(k).getFirstChild()
                                        .getNodeValue());
                        } else if (nodeList.item(k).getNodeName()
                                .equals("data")) {
                            // The nested data is attached to tempnode, and passing flag + 1 gives
                            // it depth flag + 2.
                            createTree(nodeList.item(k), tempnode, flag + 1);
                                }
                    }
                }
                // Attached only after caption, value and nested data have been read, so the parent
                // receives a complete node.
                domNode.addChild(tempnode);
                if (AppConfig.logEnabled)
                    Log.v("Compiling xml", "father:" + domNode.getName()
                            + " child:" + tempnode.getName() + " childSize"
                            + tempnode.getFirstChild().size());
            }else if(node.getNodeName().equals("sources")) { 
                // The source elements inside sources are attached to domNode itself with the same
                // flag, so sources adds no level to the tree.
                NodeList nodeList = node.getChildNodes();
                for (k = 0; k < nodeList.getLength(); k++) {
                    if (nodeList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                        createTree(nodeList.item(k), domNode, flag);
                        if (AppConfig.logEnabled)
                            Log.v("compiling xml", "create the final tree");
                                }
                }
            }
            else if (node.getNodeName().equals("source")) {
                // The id is null when the attribute is absent. setDepth is not called here, but
                // the data children get depth flag + 2 through the flag + 1 passed below.
                DomNode tempnode = new DomNode();
                tempnode.setId(getNodeValue(node, "id"));
                NodeList nodeList = node.getChildNodes();
                for (k = 0; k < nodeList.getLength(); k++) {                    
                    if (nodeList.item(k).getNodeType() == Node.ELEMENT_NODE) {                       
                        createTree(nodeList.item(k), tempnode, flag + 1);
                    }
                }
                // Added once, after all its element children are processed.
                domNode.addChild(tempnode);
                if (AppConfig.logEnabled)
                    Log.v("Compiling xml", "father:" + domNode.getName()
                            + " child:" + tempnode.getName() + " childSize"
                            + tempnode.getFirstChild().size());
            }
        }
    }

    /**
     * 得到节点属性
     */
    public static String getNodeValue(Node node, String attrid) {
        // Returns null when the element has no attribute of that name.
        Node attr = node.getAttributes().getNamedItem(attrid);
        if (attr == null)
            return null;
        return attr.getNodeValue();
    }

    /**
     * 打印树
     *
     * @param node
     *            树根
     */
    public static void printTree(DomNode node) {
        // Only the logging depends on the flag; the recursion below runs either way.
        if (AppConfig.logEnabled)
            Log.v("compiled Xml", node.getName() + "depth:" + node.getDepth()
                    + "value:" + node.getValue() + " id" + node.getId());       
        // getFirstChild returns the list of child DomNodes, which are printed in order after their
        // parent.
        List list = node.getFirstChild();
        for (int l = 0; l < list.size(); l++) {
            printTree((DomNode) list.get(l));
        }
    }

    /**
     * 编译xml，出错时返回null
     */
    public final DomNode compilexml(InputStream xmlStream) {
        DomNode root = null;
        org.w3c.dom.Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止加载外部实体
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持这些特性
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Malformed XML makes parse throw, and that is handled by the catch below. The stream
            // is not closed here, so the caller keeps ownership of it.
            document = builder.parse(xmlStream);
            Element rootElm = document.getDocumentElement();
            root = new DomNode();
            root.setDepth(0);
            // The root gets only a name and depth 0; no id or value is set. If the root tag is not
            // sources, source or data, the root stays without children.
            root.setName(rootElm.getTagName()); 
            createTree(rootElm, root, 0);
        } catch (Exception e) {
            // String.valueOf keeps the log call working when the exception has no message.
            if (AppConfig.logEnabled)
                Log.e("comile error", String.valueOf(e.getMessage()));
            // Callers must check for null, which stands for any failure from parser setup through
            // tree building.
            root = null;
        }
        return root;
    }
}
