/*
 * Builds the outbound transport header map for a business document and stores it back on the
 * document under OutboundTransportHeaders. The Context-based process pulls the database connection
 * from the context and delegates to the BusinessDocument overload. That overload calls
 * getHTTPHeaders and attaches the result, so a subclass can override getHTTPHeaders to change
 * which headers are sent. The static bcgDuns value is read once at class load and is added to each
 * map built here as x-aux-third-party-bus-id.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class BuilderPackaging implements BusinessProcess {
	static
		public final String copyright =
			"Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String sourceClass =
		BuilderPackaging.class.getName();
	private static BCGLogger m_logger =
		LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Loaded once per class load from the bcg.duns router property, and shared by all instances
	 * and subclasses. It is never null once the static block has run.
	 */
	protected static String bcgDuns;

	static {
		// A failed property lookup only prints a stack trace; class loading continues and the
		// fallback below applies.
		try {
			RouterProperty vp = RouterProperty.getInstance();
			bcgDuns = vp.getProp("bcg.duns");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or failed lookup leaves an empty string, so the header map built here always
		// carries x-aux-third-party-bus-id with a non-null value.
		if (bcgDuns == null) bcgDuns = "";
	}

	/**
	 * Holds no per-document state, so there is nothing to clear and reset always reports success.
	 */
	public boolean reset() {
		return true;
	}

	/**
	 * Each routing header takes its override_ attribute when that is non-null, otherwise the
	 * matching routing attribute; for example override_x-aux-protocol=X wins over ToProtocolName.
	 * The fallback value is put even when it is null.
	 */
	protected HashMap getHTTPHeaders(BusinessDocument vcDoc) {
		HashMap hm = new HashMap(10);
            
		if(vcDoc.getValue("override_x-aux-sender-id") != null){
                  hm.put("x-aux-sender-id", vcDoc.getValue("override_x-aux-sender-id"));
		}else{
		        hm.put("x-aux-sender-id", vcDoc.getValue("FromPartnerBusinessId"));
                }

		if(vcDoc.getValue("override_x-aux-receiver-id") != null){
                  hm.put("x-aux-receiver-id", vcDoc.getValue("override_x-aux-receiver-id"));
		}else{
                  hm.put("x-aux-receiver-id", vcDoc.getValue("ToPartnerBusinessId"));
                }

		if(vcDoc.getValue("override_x-aux-protocol") != null){
                  hm.put("x-aux-protocol", vcDoc.getValue("override_x-aux-protocol"));
		}else{
                  hm.put("x-aux-protocol", vcDoc.getValue("ToProtocolName"));
                }

		if(vcDoc.getValue("override_x-aux-protocol-version") != null){
                  hm.put("x-aux-protocol-version", vcDoc.getValue("override_x-aux-protocol-version"));
		}else{
                  hm.put("x-aux-protocol-version", vcDoc.getValue("ToProtocolVersion"));
                }

		if(vcDoc.getValue("override_x-aux-process-type") != null){
                  hm.put("x-aux-process-type", vcDoc.getValue("override_x-aux-process-type"));
		}else{
                  hm.put("x-aux-process-type", vcDoc.getValue("ToProcessCode"));
                }

		if(vcDoc.getValue("override_x-aux-process-version") != null){
                  hm.put("x-aux-process-version", vcDoc.getValue("override_x-aux-process-version"));
		}else{
                  hm.put("x-aux-process-version", vcDoc.getValue("ToProcessVersion"));
                }

		// Message id falls back from the override to MsgId to DocumentId; when all three are null
		// the key is left out of the map.
		if(vcDoc.getValue("override_x-aux-msg-id") != null){
                  hm.put("x-aux-msg-id", vcDoc.getValue("override_x-aux-msg-id"));
		}else if(vcDoc.getValue("MsgId") != null){
        	        hm.put("x-aux-msg-id", vcDoc.getValue("MsgId"));
                }else if(vcDoc.getValue("DocumentId") != null){
                  hm.put("x-aux-msg-id", vcDoc.getValue("DocumentId")); 
                }

		// The literal text null in any letter case is treated as absent, so the header is omitted
		// rather than sent as the word null.
		String prod = vcDoc.getValue("x-aux-production");
		if(prod != null && prod.equalsIgnoreCase("null"))
		        prod = null;
		  
                if(prod != null)
                        hm.put("x-aux-production", prod);

                // Always present: the document's VUID identifies this message inside the system.
                hm.put("x-aux-system-msg-id", vcDoc.getVUID());

                if(vcDoc.getValue("ProcessId") != null)
                        hm.put("x-aux-process-instance-id", 
			       vcDoc.getValue("ProcessId"));

		hm.put("x-aux-third-party-bus-id", bcgDuns);

                // These pass-through headers are copied only when the document already carries
                // them under the same name.
                if(vcDoc.getValue("x-aux-payload-root-tag") != null)
                        hm.put("x-aux-payload-root-tag",
			   vcDoc.getValue("x-aux-payload-root-tag"));

                if(vcDoc.getValue("x-aux-event-status-code") != null)
                        hm.put("x-aux-event-status-code", 
			   vcDoc.getValue("x-aux-event-status-code"));

                if(vcDoc.getValue("x-aux-rnif-sender-location-id") != null)
                        hm.put("x-aux-rnif-sender-location-id",
                           vcDoc.getValue("x-aux-rnif-sender-location-id"));

                if(vcDoc.getValue("x-aux-rnif-receiver-location-id") != null)
                        hm.put("x-aux-rnif-receiver-location-id",
                          vcDoc.getValue("x-aux-rnif-receiver-location-id"));

		return hm;
	}

	/**
	 * Null input yields null. The map is stored on the document before logging, so the debug loop
	 * only reads it. The transaction connection is not used here.
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
		String sourceMethod = "process";

		if (null == vcDoc)
			return null;
 
		HashMap hm = getHTTPHeaders(vcDoc);
		vcDoc.setValue("OutboundTransportHeaders", hm);

		// The level 4 gate keeps the per-header iteration off the normal path.
		if (m_logger.isLoggable(sourceClass, 4)) {
			Set keyS = hm.keySet();
			Iterator iter = keyS.iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = (String) hm.get(key);
				m_logger.debug(
					sourceClass,
					sourceMethod,
					"header key = " + key + ", value = " + value);
			}
		}
		return vcDoc;
	}
	/**
	 * Expects the context to hold a java.sql.Connection under DBConnection and bDoc to be a
	 * BusinessDocument; other types fail the casts with ClassCastException.
	 */
	public BusinessDocumentInterface process(
		Context context,
		BusinessDocumentInterface bDoc) {

		Connection connection =
			(Connection) context.getContext("DBConnection");

		BusinessDocument sourceBD = (BusinessDocument) bDoc;
		return process(sourceBD, connection);
	}

}
