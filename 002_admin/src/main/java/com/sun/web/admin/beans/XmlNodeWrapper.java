package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;

/**
 * Finds the parts of a server.xml tree the beans and pages work on.
 */
public class XmlNodeWrapper {

    private XmlNode rootNode = null;

    public XmlNodeWrapper(XmlNode rootNode) {
        this.rootNode = rootNode;
    }

    public XmlNode getServerRootNode() {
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
        XmlNode element = new XmlNode(parent, name, "", "", XmlNode.ELEMENT);
        parent.addChild(element);
        return element;
    }

    /** The SERVER child named name when it holds a child named childName, else null. */
    public XmlNode getGarbageCollectionNode(String name, String childName) {
        XmlNode node = getChild(getServerRootNode(), name);
        return (node != null && getChild(node, childName) != null) ? node : null;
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
