/*
 * Turns an XML document into a tree of Java objects by walking the DOM and an ElementFieldMap tree
 * side by side. process parses the input without loading external entities or DTDs, optionally
 * validates it, checks the document element against the root map, creates the root object and
 * hands it to fill. fill walks a map's children: it sets attributes directly and passes each
 * matching child element to read, which creates a new object or list, sets a text leaf, or
 * descends through a wrapper into the same target. Setters and collection getters are found by
 * reflection among public methods, ignoring case, and setProperty converts text to the setter's
 * type. The schema, validation and map setters must be called before process, and getObject is
 * read after it.
 */
package com.ibm.bcg.shared.xml;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an XML document into objects along an ElementFieldMap whose root maps the document
 * element; getObject gives the root object. With validation on, the document is first checked
 * against the schema file (in the schema path, when one is set). Elements and attributes are
 * matched by local name, so prefixed documents read the same. A leaf's text is converted to the
 * type of its setter: numbers, booleans ("true" or "1"), timestamps (JDBC escape format),
 * locales ("en_US"), time zone ids, and byte arrays (BASE64).
 */
public class XMLElementToObject {

	private final InputStream input;

	private String schemaPath = null;

	private String schemaFileName = null;

	private boolean validation = false;

	private ElementFieldMap elementFieldMap = null;

	private Object object = null;

	public XMLElementToObject(InputStream input) {
		this.input = input;
	}

	public void setSchemaPath(String schemaPath) {
		this.schemaPath = schemaPath;
	}

	public void setSchemaFileName(String schemaFileName) {
		this.schemaFileName = schemaFileName;
	}

	public void setValidation(boolean validation) {
		this.validation = validation;
	}

	public void setElementFieldMap(ElementFieldMap elementFieldMap) {
		this.elementFieldMap = elementFieldMap;
	}

	public ElementFieldMap getElementFieldMap() {
		return elementFieldMap;
	}

	public void process() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness gives nodes a local name, which name() uses so that prefixed tags
		// match the map's plain names.
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = factory.newDocumentBuilder().parse(input);
		if (validation) {
			// schemaFileName must be set when validation is on; with no schemaPath the file name
			// is resolved as it stands, relative to the working directory.
			File schema = schemaPath == null ? new File(schemaFileName) : new File(schemaPath, schemaFileName);
			// The validator throws on a schema error, so no object is built from a document that
			// fails the schema.
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema).newValidator()
					.validate(new DOMSource(doc));
		}
		Element root = doc.getDocumentElement();
		// A mismatch stops here, before any object is created.
		if (!elementFieldMap.getElementName().equals(name(root))) {
			throw new IllegalArgumentException("The document element is " + name(root) + ", not "
					+ elementFieldMap.getElementName());
		}
		// lists runs before fill so that the collection fields the map declares exist, empty, even
		// when the document holds no item for them.
		object = newObject(elementFieldMap);
		lists(elementFieldMap, object);
		fill(root, elementFieldMap, object);
	}

	public Object getObject() {
		return object;
	}

	private void fill(Element element, ElementFieldMap map, Object target) throws Exception {
		for (Iterator it = map.getElements().iterator(); it.hasNext();) {
			ElementFieldMap childMap = (ElementFieldMap) it.next();
			if (childMap.isAttribute()) {
				// An attribute map is looked up on this element itself; if the attribute is
				// present but the map has no field name, it is only checked for presence.
				String value = attribute(element, childMap.getElementName());
				if (value == null) {
					if (!childMap.isOptional()) {
						throw new IllegalArgumentException(name(element) + " lacks the attribute " + childMap.getElementName());
					}
				} else if (childMap.getFieldName() != null) {
					setProperty(target, childMap.getFieldName(), value);
				}
				continue;
			}
			// Every matching child element is read into the same target in document order, so a
			// plain field matched twice keeps the last value; found only enforces that required
			// elements appear.
			int found = 0;
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE || !childMap.getElementName().equals(name(child))) {
					continue;
				}
				found++;
				read((Element) child, childMap, target);
			}
			if (found == 0 && !childMap.isOptional()) {
				throw new IllegalArgumentException(name(element) + " lacks the element " + childMap.getElementName());
			}
		}
	}

	private void read(Element element, ElementFieldMap map, Object target) throws Exception {
		if (map.getClassname() != null) {
			Object value = newObject(map);
			// A mapped class that is a List is filled with strings by fillList rather than field
			// by field.
			if (value instanceof List) {
				fillList(element, map, (List) value);
			} else {
				lists(map, value);
				fill(element, map, value);
			}
			if (map.getTagName() != null) {
				// the new object's fieldName takes the text of the child element tagName
				for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE && map.getTagName().equals(name(child))
							&& map.getFieldName() != null) {
						setProperty(value, map.getFieldName(), child.getTextContent().trim());
					}
				}
			}
			if (map.isCollection() && map.getTagName() == null && map.getFieldName() != null && map.getElements().isEmpty()
					&& !(value instanceof List)) {
				// a text element collected as objects: each object's fieldName takes its text
				setProperty(value, map.getFieldName(), element.getTextContent().trim());
			}
			// A collection object goes into the enclosing object's collection field; otherwise it
			// becomes the value of fieldName, unless tagName is set, in which case fieldName
			// already named the new object's own field.
			if (map.isCollection()) {
				collection(target, map.getCollectionFieldName()).add(value);
			} else if (map.getFieldName() != null && map.getTagName() == null) {
				setProperty(target, map.getFieldName(), value);
			}
		} else if (map.getFieldName() != null && !hasElements(map)) {
			// a text element, whose attributes (a CPA's TransportProtocol version) go to the same target
			setProperty(target, map.getFieldName(), element.getTextContent().trim());
			// The map has no element children here, so this fill reads only its attributes into
			// the same target.
			fill(element, map, target);
		} else {
			// A wrapper has no object of its own: its lists and children land on the enclosing
			// target.
			lists(map, target);
			fill(element, map, target);
		}
	}

	/**
	 * A leaf whose child maps are all attributes still counts as a text element.
	 */
	private static boolean hasElements(ElementFieldMap map) {
		for (Iterator it = map.getElements().iterator(); it.hasNext();) {
			if (!((ElementFieldMap) it.next()).isAttribute()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An object or wrapper that is there gives its lists, those of its wrappers included, even
	 * when they hold no item.
	 */
	private static void lists(ElementFieldMap map, Object target) throws Exception {
		// Wrapper maps are followed because their collections belong to the same target; maps with
		// a class get their lists when their own object is made.
		for (Iterator it = map.getElements().iterator(); it.hasNext();) {
			ElementFieldMap childMap = (ElementFieldMap) it.next();
			if (childMap.isCollection() && childMap.getCollectionFieldName() != null)
				collection(target, childMap.getCollectionFieldName());
			else if (childMap.getClassname() == null && !childMap.isAttribute())
				lists(childMap, target);
		}
	}

	/**
	 * Fills an element mapped to a list (a CPA's PartyId, Endpoint or X509Certificate): the values
	 * of its mapped attributes in map order, those of its mapped child elements, then its own text
	 * when it has no child element. A PartyId gives [type, id].
	 */
	private static void fillList(Element element, ElementFieldMap map, List list) {
		for (Iterator it = map.getElements().iterator(); it.hasNext();) {
			ElementFieldMap childMap = (ElementFieldMap) it.next();
			if (childMap.isAttribute()) {
				String value = attribute(element, childMap.getElementName());
				if (value != null) {
					list.add(value);
				}
				continue;
			}
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE && childMap.getElementName().equals(name(child))) {
					fillList((Element) child, childMap, list);
				}
			}
		}
		String text = element.getTextContent().trim();
		// Own text counts only when the element has no descendant elements, so <PartyId
		// type="x">123</PartyId> with an attribute map for type gives [x, 123].
		if (text.length() > 0 && element.getElementsByTagName("*").getLength() == 0) {
			list.add(text);
		}
	}

	private static Object newObject(ElementFieldMap map) throws Exception {
		// The class needs a no-argument constructor accessible from here, or newInstance throws.
		return Class.forName(map.getClassname()).getDeclaredConstructor().newInstance();
	}

	private static String name(Node node) {
		// getLocalName is null for nodes built without namespace awareness, so the qualified name
		// is the fallback.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static String attribute(Element element, String name) {
		// Attributes also match by local name, so a prefixed attribute such as x:id matches the
		// name id.
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node a = element.getAttributes().item(i);
			if (name.equals(name(a))) {
				return a.getNodeValue();
			}
		}
		return null;
	}

	/**
	 * @return the object's collection field, made a Vector (or the setter's collection class)
	 *         first if it is null
	 */
	private static Collection collection(Object target, String field) throws Exception {
		Method getter = method(target.getClass(), "get", field, 0);
		Collection c = (Collection) getter.invoke(target);
		if (c == null) {
			Method setter = method(target.getClass(), "set", field, 1);
			Class type = setter.getParameterTypes()[0];
			// A setter typed List or Collection, or any other supertype of Vector, gets a Vector;
			// any other declared collection class is instantiated and needs a no-argument
			// constructor.
			c = type.isAssignableFrom(Vector.class) ? new Vector() : (Collection) type.getDeclaredConstructor().newInstance();
			setter.invoke(target, c);
		}
		return c;
	}

	private static void setProperty(Object target, String field, Object value) throws Exception {
		Method setter = method(target.getClass(), "set", field, 1);
		Class type = setter.getParameterTypes()[0];
		// Only a String going to a setter of some other type than String or Object is converted;
		// anything else passes through unchanged.
		setter.invoke(target, value instanceof String && type != String.class && type != Object.class
				? convert((String) value, type) : value);
	}

	/**
	 * An exact-case name match is returned at once; otherwise the last case-insensitive match in
	 * getMethods order is used, so the field vuid finds setVUID.
	 */
	private static Method method(Class c, String prefix, String field, int params) throws NoSuchMethodException {
		Method[] methods = c.getMethods();
		Method found = null;
		for (int i = 0; i < methods.length; i++) {
			String name = methods[i].getName();
			if (methods[i].getParameterTypes().length == params && name.startsWith(prefix)
					&& name.substring(prefix.length()).equalsIgnoreCase(field)) {
				if (name.substring(prefix.length()).equals(field)) {
					return methods[i];
				}
				found = methods[i];
			}
		}
		if (found == null) {
			throw new NoSuchMethodException(c.getName() + "." + prefix + field);
		}
		return found;
	}

	private static Object convert(String text, Class type) throws Exception {
		// Empty text gives null for object types, while primitives still go through their parse,
		// where an empty int fails and an empty boolean gives false; empty BASE64 decodes to an
		// empty array.
		if (text.length() == 0 && !type.isPrimitive() && type != byte[].class) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			// Parsing through BigDecimal accepts text like "12.0" or "1E3"; the fraction is
			// dropped and out-of-range values wrap as intValue does, so "3.9" gives 3.
			return Integer.valueOf(new BigDecimal(text).intValue());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(new BigDecimal(text).longValue());
		}
		if (type == short.class || type == Short.class) {
			return Short.valueOf(new BigDecimal(text).shortValue());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			// Only "1" or "true" in any case gives true; any other text, "yes" included, gives
			// false.
			return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
		}
		if (type == char.class || type == Character.class) {
			return Character.valueOf(text.charAt(0));
		}
		if (type == byte[].class) {
			// The MIME decoder skips line breaks and other characters outside the BASE64 alphabet,
			// so wrapped text decodes.
			return Base64.getMimeDecoder().decode(text);
		}
		if (type == Timestamp.class || type == java.util.Date.class) {
			// A java.util.Date setter also gets a Timestamp, its subclass; the text must read
			// yyyy-mm-dd hh:mm:ss with optional fractional seconds.
			return Timestamp.valueOf(text);
		}
		if (type == Locale.class) {
			// The split yields at most three parts, so "en_US_POSIX" gives language en, country US
			// and variant POSIX.
			String[] parts = text.split("_", 3);
			return parts.length == 1 ? new Locale(parts[0]) : parts.length == 2 ? new Locale(parts[0], parts[1])
					: new Locale(parts[0], parts[1], parts[2]);
		}
		// Matching by class name lets any TimeZone class with a static getTimeZone(String) serve,
		// java.util.TimeZone among them.
		if (type.getName().endsWith(".TimeZone")) {
			return type.getMethod("getTimeZone", String.class).invoke(null, text);
		}
		throw new IllegalArgumentException("\"" + text + "\" cannot be given as " + type.getName());
	}
}
