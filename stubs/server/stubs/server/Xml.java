package stubs.server;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the stand-in server (see StandInServer): small DOM helpers for reading the app's request
 * XML and writing the replies.
 */
final class Xml {
    private Xml() {
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(in);
    }

    static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String write(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Direct child elements, all or only those with the given name. */
    static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) {
            return out;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || n.getNodeName().equalsIgnoreCase(name))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    static Element child(Element parent, String name) {
        List<Element> c = children(parent, name);
        return c.isEmpty() ? null : c.get(0);
    }

    /** All descendant elements with the given name, in document order. */
    static List<Element> all(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent != null) {
            org.w3c.dom.NodeList list = parent.getElementsByTagName(name);
            for (int i = 0; i < list.getLength(); i++) {
                out.add((Element) list.item(i));
            }
        }
        return out;
    }

    /** Text of the first direct child named by any of the names; "" when none has text. */
    static String text(Element parent, String... names) {
        for (String name : names) {
            Element c = child(parent, name);
            if (c != null && !c.getTextContent().trim().isEmpty()) {
                return c.getTextContent().trim();
            }
        }
        return "";
    }

    /** Sets (creating when missing) the child element's text; a path like "ooo/oooactive" goes deeper. */
    static Element set(Element parent, String path, String value) {
        Element cur = parent;
        for (String part : path.split("/")) {
            Element c = child(cur, part);
            if (c == null) {
                c = cur.getOwnerDocument().createElement(part);
                cur.appendChild(c);
            }
            cur = c;
        }
        cur.setTextContent(value == null ? "" : value);
        return cur;
    }

    static Element add(Element parent, String name) {
        Element c = parent.getOwnerDocument().createElement(name);
        parent.appendChild(c);
        return c;
    }

    static Element add(Element parent, String name, Object value) {
        Element c = add(parent, name);
        c.setTextContent(value == null ? "" : String.valueOf(value));
        return c;
    }

    /** Appends a deep copy of node (from any document) under parent. */
    static Element copy(Element parent, Element node) {
        Element c = (Element) parent.getOwnerDocument().importNode(node, true);
        parent.appendChild(c);
        return c;
    }
}
