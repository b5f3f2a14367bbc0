/*
 * Holds an XML tree in memory as nodes that are either elements or attributes. parse builds the
 * tree from a SAX event stream and writexml serialises it again. A node keeps its attributes and
 * its child elements in two separate vectors, and addChild sorts a node into one of them by its
 * type. Lookups such as iterate, getString and findConfig scan these vectors linearly and take the
 * first match in document order.
 */
package com.sun.web.admin.util;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One node of a configuration tree: an element with its attributes, child
 * elements and text, or one attribute with its value.
 */
public class XmlNode {

    /**
     * Type tags: an ATTRIBUTE node carries its content in value, an ELEMENT node in text.
     */
    public static final int ELEMENT = 0;
    public static final int ATTRIBUTE = 1;

    private XmlNode parent = null;
    private String name = null;
    private String value = "";
    private String text = "";
    private int type = ELEMENT;
    /**
     * Attribute nodes in insertion order, kept apart from children so that iterate and writexml
     * see only elements among the children.
     */
    private Vector attributes = new Vector();
    private Vector children = new Vector();

    public XmlNode() {
    }

    public XmlNode(XmlNode parent, String name, String value, String text, int type) {
        this.parent = parent;
        this.name = name;
        this.value = value;
        this.text = text;
        this.type = type;
    }

    /**
     * Reads an XML document into a tree; the node returned is the document,
     * above the document element. External DTDs are not loaded.
     */
    public static XmlNode parse(InputStream in) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // A synthetic top node whose only child element is the document element, which is why
        // callers use findConfig rather than the returned node itself.
        final XmlNode root = new XmlNode(null, "#document", "", "", ELEMENT);
        factory.newSAXParser().parse(in, new DefaultHandler() {
            private XmlNode current = root;
            private StringBuffer text = new StringBuffer();

            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                XmlNode node = new XmlNode(current, qName, "", "", ELEMENT);
                for (int i = 0; i < attrs.getLength(); i++) {
                    // Attributes are stored in the order SAX reports them, and writexml emits them
                    // in that order.
                    node.addChild(attrs.getQName(i), attrs.getValue(i), true);
                }
                current.addChild(node);
                current = node;
                // The buffer is emptied at every start and end tag, so an element keeps only the
                // trimmed text seen since the last tag before its end tag.
                text.setLength(0);
            }

            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            public void endElement(String uri, String localName, String qName) {
                current.text = text.toString().trim();
                text.setLength(0);
                // Moves back to the parent for the next sibling. endElement is never called for
                // the synthetic root, so current never becomes null mid-parse.
                current = current.parent;
            }
        });
        return root;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public XmlNode getAttribute(String attrName) {
        for (int i = 0; i < attributes.size(); i++) {
            XmlNode attr = (XmlNode) attributes.elementAt(i);
            // The first match wins, so setAttribute updates only the first of duplicate names.
            if (attr.name.equals(attrName)) {
                return attr;
            }
        }
        return null;
    }

    public void setAttribute(String attrName, String attrValue) {
        XmlNode attr = getAttribute(attrName);
        if (attr == null) {
            addChild(attrName, attrValue, true);
        } else {
            attr.setValue(attrValue);
        }
    }

    /** The value of the attribute, or def when the node has none of that name. */
    public String getString(String attrName, String def) {
        XmlNode attr = getAttribute(attrName);
        return attr == null ? def : attr.getValue();
    }

    public void addChild(XmlNode child) {
        // Reparents the node to this one; it stays in any vectors of a previous parent.
        child.parent = this;
        if (child.type == ATTRIBUTE) {
            attributes.addElement(child);
        } else {
            children.addElement(child);
        }
    }

    /** Adds an attribute (isAttribute) or a child element holding the text value. */
    public XmlNode addChild(String childName, String childValue, boolean isAttribute) {
        XmlNode child;
        if (isAttribute) {
            child = new XmlNode(this, childName, childValue, "", ATTRIBUTE);
        } else {
            child = new XmlNode(this, childName, "", childValue, ELEMENT);
        }
        addChild(child);
        return child;
    }

    public void removeChild(XmlNode child) {
        // Tries the element list first, and falls back to the attributes only when the node was
        // not a child element.
        if (!children.removeElement(child)) {
            attributes.removeElement(child);
        }
    }

    /** The child elements of that name, in document order. */
    public Iterator iterate(String childName) {
        // The iterator walks a snapshot, so children added or removed during iteration do not
        // affect it. This lets a caller remove a node it just got from the iterator.
        Vector named = new Vector();
        for (int i = 0; i < children.size(); i++) {
            XmlNode child = (XmlNode) children.elementAt(i);
            if (child.name.equals(childName)) {
                named.addElement(child);
            }
        }
        return named.iterator();
    }

    /** The first element of that name in this subtree, this node included. */
    public XmlNode findConfig(String configName) {
        // The search is depth-first and preorder: with SERVER nested under #document, the call on
        // the document node returns the SERVER element.
        if (type == ELEMENT && configName.equals(name)) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            XmlNode found = ((XmlNode) children.elementAt(i)).findConfig(configName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void writexml(PrintWriter out, int indent) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            line.append("  ");
        }
        String pad = line.toString();
        line.append('<').append(name);
        for (int i = 0; i < attributes.size(); i++) {
            XmlNode attr = (XmlNode) attributes.elementAt(i);
            line.append(' ').append(attr.name).append("=\"").append(escape(attr.value)).append('"');
        }
        // Writes one of three shapes. An empty element becomes <X a=".."/>. An element with only
        // text becomes <X>text</X> on one line. Otherwise the opening tag and text go on one line,
        // the children are indented two spaces deeper, and the closing tag follows.
        if (children.isEmpty() && text.length() == 0) {
            out.println(line.append("/>").toString());
            return;
        }
        line.append('>').append(escape(text));
        if (children.isEmpty()) {
            out.println(line.append("</").append(name).append('>').toString());
            return;
        }
        out.println(line.toString());
        for (int i = 0; i < children.size(); i++) {
            ((XmlNode) children.elementAt(i)).writexml(out, indent + 1);
        }
        out.println(pad + "</" + name + ">");
    }

    private static String escape(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Covers the characters that end markup or a double-quoted attribute; an attribute
            // value "<250>" is written as "&lt;250&gt;".
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
