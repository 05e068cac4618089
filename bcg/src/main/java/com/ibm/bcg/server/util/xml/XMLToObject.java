package com.ibm.bcg.server.util.xml;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

/**
 * Reads XML into an object as an {@link ElementFieldMap} tree describes it. The root node names
 * the class; it is created with its no-argument constructor or, lacking one, with its public
 * constructor of fewest parameters given null/zero values, and the mapped fields are then set
 * directly. An element with a field name fills that field with its text (as a java.io.File when
 * the node's class says so); repeated collection elements fill a map field with their first
 * attribute as key and second as value; an element without a field name only groups its
 * children. Fields the class does not have are skipped.
 */
public class XMLToObject {

	private static final String CLASSNAME = XMLToObject.class.getName();

	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);

	private ElementFieldMap elementFieldMap;

	private boolean validation = false;

	private InputStream xmlSource;

	private Object object;

	public void setElementFieldMap(ElementFieldMap elementFieldMap) {
		this.elementFieldMap = elementFieldMap;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public void setXmlSource(InputStream xmlSource) {
		this.xmlSource = xmlSource;
	}

	/** The object read by the last {@link #process()}. */
	public Object getObject() {
		return object;
	}

	public void process() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(validation);
		dbf.setExpandEntityReferences(false);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Element rootElement = builder.parse(xmlSource).getDocumentElement();
		if (!rootElement.getNodeName().equals(elementFieldMap.getElementName())) {
			throw new IllegalArgumentException("Root element " + rootElement.getNodeName()
					+ " is not " + elementFieldMap.getElementName());
		}
		Map values = new HashMap();
		readChildren(rootElement, elementFieldMap, values);
		object = newInstance(Class.forName(elementFieldMap.getClassname()));
		Iterator it = values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			setField(object, (String) entry.getKey(), entry.getValue());
		}
	}

	private void readChildren(Element element, ElementFieldMap map, Map values) throws Exception {
		Iterator children = map.getElements().iterator();
		while (children.hasNext()) {
			ElementFieldMap child = (ElementFieldMap) children.next();
			if (child.isAttribute()) {
				continue;
			}
			NodeList nodes = element.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE
						|| !node.getNodeName().equals(child.getElementName())) {
					continue;
				}
				Element childElement = (Element) node;
				if (child.isCollection()) {
					String field = child.getCollectionFieldName();
					Map collected = (Map) values.get(field);
					if (collected == null) {
						collected = new HashMap();
						values.put(field, collected);
					}
					ElementFieldMap key = (ElementFieldMap) child.getElements().get(0);
					ElementFieldMap value = (ElementFieldMap) child.getElements().get(1);
					collected.put(childElement.getAttribute(key.getElementName()),
							childElement.getAttribute(value.getElementName()));
				} else if (child.getFieldName() != null) {
					values.put(child.getFieldName(), toValue(childElement.getTextContent(), child.getClassname()));
				} else {
					readChildren(childElement, child, values);
				}
			}
		}
	}

	private static Object toValue(String text, String classname) {
		if (File.class.getName().equals(classname)) {
			return new File(text);
		}
		return text;
	}

	private static Object newInstance(Class cls) throws Exception {
		Constructor chosen = null;
		Constructor[] constructors = cls.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			if (chosen == null || constructors[i].getParameterTypes().length < chosen.getParameterTypes().length) {
				chosen = constructors[i];
			}
		}
		if (chosen == null) {
			throw new InstantiationException("No public constructor in " + cls.getName());
		}
		Class[] types = chosen.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (types[i].isPrimitive()) {
				args[i] = Array.get(Array.newInstance(types[i], 1), 0);
			}
		}
		return chosen.newInstance(args);
	}

	private static void setField(Object target, String name, Object value) throws IllegalAccessException {
		for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				if (Map.class.isAssignableFrom(field.getType()) && value instanceof Map && field.get(target) != null) {
					((Map) field.get(target)).putAll((Map) value);
				} else {
					field.set(target, value);
				}
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		logger.debug(CLASSNAME, "setField", target.getClass().getName() + " has no field " + name);
	}
}
