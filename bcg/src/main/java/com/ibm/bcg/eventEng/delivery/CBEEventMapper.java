/*
 * Turns gateway event messages into Common Base Event XML strings. Both public entry points hand
 * each Message to map, which builds one CommonBaseEvent element as text. The document-based entry
 * walks the document state's history and passes the document along, so two document values are
 * added as extra elements. The attr and data helpers skip null values and escape the rest, so an
 * absent value simply leaves out its attribute or element.
 */
package com.ibm.bcg.eventEng.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;

import java.util.Iterator;
import java.util.Vector;

/**
 * Maps gateway events to Common Base Event XML for event delivery: one CommonBaseEvent element
 * per event, with the event's values as extended data elements.
 */
public class CBEEventMapper implements EventMapperInterface {

	/** One event string per event in the document's history. */
	public Vector mapEventToString(BusinessDocument busDoc) {
		Vector out = new Vector();
		// Any null link among document, state and history gives an empty vector rather than an
		// exception. History entries that are not Message objects are skipped.
		if (busDoc != null && busDoc.getState() != null && busDoc.getState().getHistory() != null) {
			for (Iterator it = busDoc.getState().getHistory().iterator(); it.hasNext();) {
				Object event = it.next();
				if (event instanceof Message) {
					out.add(map((Message) event, busDoc));
				}
			}
		}
		return out;
	}

	public String mapEventToString(Message msg) {
		return map(msg, null);
	}

	private String map(Message msg, BusinessDocument doc) {
		StringBuffer sb = new StringBuffer();
		String type = msg.getType();
		// Matching ignores case: Error gives FIFTY, Warning gives THIRTY, and any other or null
		// type gives TEN.
		String severity = "Error".equalsIgnoreCase(type) ? CBEConst.FIFTY
				: "Warning".equalsIgnoreCase(type) ? CBEConst.THIRTY : CBEConst.TEN;
		sb.append("<CommonBaseEvent xmlns=\"").append(CBEConst.CBE_NAMESPACE)
				.append("\" xmlns:xsi=\"").append(CBEConst.XML_NAMESPACE)
				.append("\" xsi:schemaLocation=\"").append(CBEConst.XML_SCHEMA_LOCATION).append('"');
		attr(sb, "globalInstanceId", msg.getValue("EventId"));
		// EventTimestamp is read as epoch milliseconds, so "0" renders as 1970-01-01T00:00:00Z. An
		// absent value uses the current time, and a non-numeric one throws NumberFormatException
		// out of map.
		String ts = msg.getValue("EventTimestamp");
		attr(sb, "creationTime", new java.sql.Timestamp(ts != null ? Long.parseLong(ts)
				: System.currentTimeMillis()).toInstant().toString());
		attr(sb, "severity", severity);
		attr(sb, "msg", msg.getValue("ArgumentString"));
		sb.append('>');
		data(sb, CBEConst.BCG_EVENTCD, msg.getMessageCode());
		data(sb, CBEConst.BCG_HOSTIPADDRESS, msg.getValue("HostIPAddress"));
		data(sb, CBEConst.BCG_FRIPADDRESS, msg.getValue("FromIPAddress"));
		data(sb, CBEConst.BCG_PARTNERID1, msg.getValue("PartnerId1"));
		data(sb, CBEConst.BCG_PARTNERID2, msg.getValue("PartnerId2"));
		data(sb, CBEConst.BCG_BUSINESSID1, msg.getValue("BusinessId1"));
		data(sb, CBEConst.BCG_BUSINESSID2, msg.getValue("BusinessId2"));
		data(sb, CBEConst.BCG_USERID, msg.getValue("UserId"));
		data(sb, CBEConst.BCG_STACKTRACE, msg.getValue("StackTrace"));
		data(sb, CBEConst.BCG_PARENTBCGDOCID, msg.getValue("ParentBusinessDocumentId"));
		data(sb, CBEConst.BCG_BCGDOCID, msg.getValue("BusinessDocumentId"));
		// Only the history path supplies a document, because the single-message overload passes
		// null.
		if (doc != null) {
			data(sb, CBEConst.BCG_DOCSTATE, doc.getDocumentState());
			data(sb, CBEConst.BCG_INITBUSINESSID, doc.getValue("InitiatingPartnerBusinessId"));
		}
		sb.append("<sourceComponentId componentIdType=\"ProductName\"");
		attr(sb, "component", CBEConst.PRODUCT_NAME);
		attr(sb, "componentType", CBEConst.DEFAULT_COMPONENT_TYPE);
		// The location falls back to UNKNOWN while locationType stays IPV4 either way.
		attr(sb, "location", msg.getValue("HostIPAddress") != null ? msg.getValue("HostIPAddress") : CBEConst.UNKNOWN);
		attr(sb, "locationType", "IPV4");
		attr(sb, "subComponent", msg.getValue("SourceClass") != null ? msg.getValue("SourceClass") : CBEConst.UNKNOWN);
		sb.append("/><situation categoryName=\"").append(CBEConst.OTHER_SITUATION)
				.append("\"><situationType xsi:type=\"").append(CBEConst.OTHER_SITUATION)
				.append("\" reasoningScope=\"").append(CBEConst.INTERNAL).append("\">")
				.append(escape(type != null ? type : CBEConst.NO_VALUE))
				.append("</situationType></situation></CommonBaseEvent>");
		return sb.toString();
	}

	private static void attr(StringBuffer sb, String name, String value) {
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
	}

	private static void data(StringBuffer sb, String name, String value) {
		if (value != null) {
			sb.append("<extendedDataElements name=\"").append(name).append("\" type=\"")
					.append(CBEConst.STRING).append("\"><values>").append(escape(value))
					.append("</values></extendedDataElements>");
		}
	}

	private static String escape(String s) {
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time. Apostrophes are kept, which works only because every attribute
		// here is double-quoted.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
