package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * Finds the parts of a server.xml tree the beans and pages work on.
 */
public class XmlNodeWrapper {

    private XmlNode rootNode = null;

    public XmlNodeWrapper(XmlNode rootNode) {
        this.rootNode = rootNode;
    }

    public XmlNode getServerRootNode() {
        // Every lookup below starts from this SERVER element.
        return rootNode.findConfig("SERVER");
    }

    public XmlNode getCacheNode() {
        return getChild(getServerRootNode(), "CACHE");
    }

    public XmlNode getGCNode() {
        return getChild(getCacheNode(), "GC");
    }

    public XmlNode getLOGNode() {
        return getChild(getServerRootNode(), "LOG");
    }

    public XmlNode createElement(XmlNode parent, String name) {
        // The new element has an empty value and is added to the parent's children. The parent
        // must be non-null.
        XmlNode element = new XmlNode(parent, name, "", "", XmlNode.ELEMENT);
        parent.addChild(element);
        return element;
    }

    /** The SERVER child named name when it holds a child named childName, else null. */
    public XmlNode getGarbageCollectionNode(String name, String childName) {
        // Returning the parent only when the inner child exists lets a caller test both with one
        // null check.
        XmlNode node = getChild(getServerRootNode(), name);
        return (node != null && getChild(node, childName) != null) ? node : null;
    }

    /** The VSCLASS of that id, null when there is none. */
    public XmlNode getVSClassNode(String classId) {
        return getChildById(getServerRootNode(), "VSCLASS", classId);
    }

    /** Whether the virtual server is some connection group's default one. */
    public boolean isDefaultVS(String vsId) {
        for (Iterator i = getServerRootNode().iterate("LS"); i.hasNext(); ) {
            for (Iterator g = ((XmlNode) i.next()).iterate("CONNECTIONGROUP"); g.hasNext(); ) {
                // Looks at the defaultvs of every connection group under every listen socket.
                if (((XmlNode) g.next()).getString("defaultvs", "").equals(vsId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The child of that name whose id attribute is id, null when there is none. */
    public static XmlNode getChildById(XmlNode parent, String name, String id) {
        if (parent != null) {
            for (Iterator i = parent.iterate(name); i.hasNext(); ) {
                XmlNode child = (XmlNode) i.next();
                // The first match wins, and the comparison is case-sensitive. A child without an
                // id reads as "", so the id "" matches it.
                if (child.getString("id", "").equals(id)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The children of that name, in file order; none when there is no parent. */
    public static XmlNode[] getChildren(XmlNode parent, String name) {
        Vector children = new Vector();
        if (parent != null) {
            for (Iterator i = parent.iterate(name); i.hasNext(); ) {
                children.addElement(i.next());
            }
        }
        XmlNode[] result = new XmlNode[children.size()];
        children.copyInto(result);
        return result;
    }

    /** The attribute of each child of that name, in file order. */
    public static String[] getChildValues(XmlNode parent, String name, String attrName) {
        XmlNode[] children = getChildren(parent, name);
        String[] values = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            // A missing attribute becomes "", so arrays built from the same parent and name line
            // up by index.
            values[i] = children[i].getString(attrName, "");
        }
        return values;
    }

    /** The attribute of the node's child element of that name, "" when there is none. */
    public static String getChildAttribute(XmlNode node, String name, String attrName) {
        // A null node also gives "".
        XmlNode child = getChild(node, name);
        return child == null ? "" : child.getString(attrName, "");
    }

    /** The first child of that name, null when there is none or no parent. */
    public static XmlNode getChild(XmlNode parent, String name) {
        if (parent == null) {
            return null;
        }
        Iterator i = parent.iterate(name);
        return i.hasNext() ? (XmlNode) i.next() : null;
    }
}
