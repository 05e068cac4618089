/*
 * Parses the file with a pooled namespace-aware DocumentBuilder, checks the root element's name
 * against the map, then walks the tree recursively. Each mapped element with a class is built
 * through its public no-argument constructor, and its child elements are matched by name to child
 * maps. A child with a class becomes a nested object, passed to a setter or added to a collection
 * taken from a getter. A leaf's trimmed text is converted to the map's type and passed to a
 * setter. Elements without a map, text and comments are skipped. process must run first: until
 * then getObject returns null.
 */
package com.ibm.bcg.ftpserver.common.xml;

import com.ibm.bcg.ftpserver.common.db.PoolManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML file into objects, following an ElementFieldMap whose root maps the document
 * element. getObject gives a list holding the root object.
 */
public class XMLElementAttributeToObject {

    private final String fileName;

    private ElementFieldMap elementFieldMap = null;

    private ArrayList objects = null;

    public XMLElementAttributeToObject(String fileName) {
        this.fileName = fileName;
    }

    public void setElementFieldMap(ElementFieldMap elementFieldMap) {
        this.elementFieldMap = elementFieldMap;
    }

    public void process() throws XMLException {
        DocumentBuilder builder = null;
        try {
            // The builder goes back to the pool in finally even when parsing fails; if taking one
            // threw, null is handed back, which returnDocumentBuilderInstance ignores.
            builder = PoolManager.getDocumentBuilderInstance();
            Element root = builder.parse(new File(fileName)).getDocumentElement();
            // name prefers the local name, so a prefixed root element matches a map entry written
            // without the prefix.
            if (!elementFieldMap.getElementName().equals(name(root))) {
                throw new XMLException("Expected the element " + elementFieldMap.getElementName() + " at the root of "
                        + fileName + ", found " + name(root));
            }
            objects = new ArrayList();
            objects.add(toObject(root, elementFieldMap));
        } catch (XMLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new XMLException(ex);
        } finally {
            PoolManager.returnDocumentBuilderInstance(builder);
        }
    }

    public Object getObject() {
        return objects;
    }

    private Object toObject(Element element, ElementFieldMap map) throws Exception {
        // Only map entries that have a class name reach here, and that class needs a public
        // no-argument constructor.
        Object object = Class.forName(map.getClassname()).getConstructor().newInstance();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            ElementFieldMap childMap = find(map, name(child));
            if (childMap == null) {
                continue;
            }
            // A child map with a class name is a nested object; one without is a leaf whose value
            // comes from the element's text.
            if (childMap.getClassname() != null) {
                Object value = toObject((Element) child, childMap);
                if (childMap.isCollection()) {
                    ((Collection) property(object, childMap.getCollectionFieldName())).add(value);
                } else {
                    // The setter is looked up by the value's runtime class, so its parameter must
                    // be declared as exactly that class, not a supertype or interface.
                    setProperty(object, childMap.getFieldName(), value, value.getClass());
                }
            } else {
                setProperty(object, childMap.getFieldName(), toValue(child.getTextContent().trim(),
                        childMap.getClassType()), childMap.getClassType());
            }
        }
        return object;
    }

    private static ElementFieldMap find(ElementFieldMap map, String elementName) {
        for (Iterator it = map.getElements().iterator(); it.hasNext();) {
            ElementFieldMap child = (ElementFieldMap) it.next();
            if (elementName.equals(child.getElementName())) {
                return child;
            }
        }
        return null;
    }

    private static String name(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    /**
     * Worked: "42" with int gives Integer 42, which Method.invoke unboxes for an int setter. "yes"
     * with boolean gives false, since only "true" in any case is true. Text that isn't a number
     * for int or long throws NumberFormatException, which process wraps. Any other type gets the
     * string as is.
     */
    private static Object toValue(String text, Class type) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return text;
    }

    /**
     * "userName" gives "UserName", so the accessors are getUserName and setUserName; an empty
     * field name throws.
     */
    private static String capitalize(String field) {
        return Character.toUpperCase(field.charAt(0)) + field.substring(1);
    }

    private static Object property(Object object, String field) throws Exception {
        return object.getClass().getMethod("get" + capitalize(field)).invoke(object);
    }

    private static void setProperty(Object object, String field, Object value, Class type) throws Exception {
        Method setter = object.getClass().getMethod("set" + capitalize(field), type);
        setter.invoke(object, value);
    }
}
