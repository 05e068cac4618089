/*
 * XMLFactory returns this writer for BusinessDocument; ObjectToXML.process adds the XML
 * declaration and calls write, which emits one BCGMetadata element in a fixed order.
 */
package com.ibm.bcg.server.util.xml;

import java.util.Iterator;
import java.util.Map;

import com.ibm.bcg.server.BusinessDocument;

/**
 * Writes a BusinessDocument's metadata: its UUIDs, content type, locations, its attributes
 * (BCGHeaders) and the headers its transport received (TransportHeaders), each header as a
 * Property element with name and value attributes.
 */
class BusinessDocumentToXML extends ObjectToXML {

	protected void write(Object object, StringBuffer buffer) {
		// Anything other than a BusinessDocument makes this cast throw ClassCastException.
		BusinessDocument bdo = (BusinessDocument) object;
		buffer.append("<BCGMetadata>");
		// element skips null values, so any of these five child elements may be absent.
		element(buffer, "DocumentUUID", bdo.getVUID());
		element(buffer, "DocumentParentUUID", bdo.getParentID());
		element(buffer, "ContentType", bdo.getContentType());
		element(buffer, "DocumentLocation", bdo.getLocation());
		element(buffer, "OriginalDocumentLocation", bdo.getOriginalFile());
		buffer.append("<BCGHeaders>");
		Iterator names = bdo.getAttributes();
		while (names.hasNext()) {
			String name = (String) names.next();
			property(buffer, name, bdo.getObject(name));
		}
		buffer.append("</BCGHeaders>");
		buffer.append("<TransportHeaders>");
		// Null transport headers still yield an empty TransportHeaders element.
		Map headers = bdo.getTransportHeaders();
		if (headers != null) {
			Iterator entries = headers.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				property(buffer, String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		buffer.append("</TransportHeaders>");
		buffer.append("</BCGMetadata>");
	}

	/**
	 * A header with a null value is dropped entirely; name and value are escaped, double quotes
	 * included, so they fit inside the quoted attributes.
	 */
	private static void property(StringBuffer buffer, String name, Object value) {
		if (value == null) {
			return;
		}
		buffer.append("<Property name=\"").append(escape(name)).append("\" value=\"")
				.append(escape(value.toString())).append("\"/>");
	}
}
