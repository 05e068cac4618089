/*
 * Decides whether a business document is an EDI transaction that is ready for enveloping, and if
 * so adds a row for it to a database envelope queue. The document is then marked
 * WaitingToBeEnveloped or Failed. The host must call init before process, because init stores the
 * context's DB connection in an instance field that dbEnQueue later reads. applies looks at the
 * document's syntax, packaging and envelope-profile attributes. process calls dbEnQueue, which
 * converts the partner, profile and connection IDs to ints and binds eight statement parameters.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.Types;

/**
 * This handler picks up EDI transactions and queues them for the EDI
 * envelope process.
 */
public class EDITransactionHandler implements BusinessProcessHandlerInterface {

	public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2006 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceClass = EDITransactionHandler.class.getName();
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Set only by init from the context's "DBConnection" entry and handed to
	 * DBManager.getStatement in dbEnQueue; it stays null until init runs.
	 */
	private Connection connection = null;

	/**
	 * Check the document has the attributes and syntax expected to be handled by 
	 * the logic in this handler  
	 */
	public boolean applies(BusinessDocumentInterface bDoc) {
		String sourceMethod = "applies";
		boolean validDocSyntax = false;
		// The outbound ("TO") syntax attribute takes precedence; the inbound ("FR") one is read
		// only when the outbound one is absent.
		String docSyntax = (String) bDoc.getAttribute("TOBCG_DOCSYNTAX");
		if (docSyntax == null) {
			docSyntax = (String) bDoc.getAttribute("FRBCG_DOCSYNTAX");
		}
		if (docSyntax != null) {
			// Case-sensitive match, so a missing syntax or any value other than exactly
			// "EDI_TRANSACTION" leaves validDocSyntax false.
			validDocSyntax = docSyntax.equals("EDI_TRANSACTION");
		}
        String toPackagingName = (String) bDoc.getAttribute("ToPackagingName");
        String toPAckagingVer = (String) bDoc.getAttribute("ToPackagingVersion");
        LOGGER.debug(sourceClass,sourceMethod,("docSyntax = "+docSyntax+" toPackagingName = "+toPackagingName+" toPAckagingVer = "+toPAckagingVer+" profile = "+bDoc.getAttribute("TObcg.ro.edi.EnvelopeProfile")));
            
        // All four must hold: EDI_TRANSACTION syntax, packaging name and version both exactly
        // "N/A", and a non-null envelope profile attribute; a null packaging value fails the test
        // instead of throwing.
        if ((validDocSyntax) && (toPackagingName !=null && toPackagingName.equals("N/A")) && (toPAckagingVer !=null && toPAckagingVer.equals("N/A")) && (bDoc.getAttribute("TObcg.ro.edi.EnvelopeProfile") != null)) {
			LOGGER.debug(sourceClass, sourceMethod, "applies returned true for EDITransactionHandler"); //$NON-NLS-1$
			return true;
		}
        
        LOGGER.debug(sourceClass,sourceMethod,"applies returned false for EDITransactionHandler");
		return false;
	}

	public void init(Context context, Config config) {
		String sourceMethod = "init";

		LOGGER.debug(sourceClass, sourceMethod, ">> init method of EDITransactionHandler ");

		connection = (Connection) context.getContext("DBConnection");

		LOGGER.debug(sourceClass, sourceMethod, ">> Connection object in context  = "+connection);

	}

	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		String sourceMethod = "process";
		EventInfo eventInfo = null;

		// dbEnQueue catches every exception, so process never throws on a queueing failure; the
		// same document is returned either way with its new state.
		if (dbEnQueue(bDoc)) {
			// Event BCG310001 records the successful enqueue, keyed by the document's own UUID and
			// its parent UUID.
			eventInfo = new EventInfo("BCG310001", bDoc.getDocumentUUID(), bDoc.getDocumentParentUUID(),
					null);
			bDoc.addEvents(new EventInfo[] { eventInfo });
			bDoc.setDocumentState("WaitingToBeEnveloped");
		} else {
		    LOGGER.error(sourceClass, sourceMethod, "Error while trying queue the transaction");
		    
			bDoc.setDocumentState("Failed");
		}
		return bDoc;
	}

	/**
	 * Returns true only when the queue statement runs and reports return code 0; any parse error,
	 * statement error or non-zero code gives false.
	 */
	protected boolean dbEnQueue(BusinessDocumentInterface bDoc) {
		String sourceMethod = "dbEnQueue";
		boolean done = true;
		CallableStatementWrapper st = null;

		try {
			String strFRID = (String) bDoc.getAttribute("FromPartnerId");
			String strTOID = (String) bDoc.getAttribute("ToPartnerId");
			String strPrfID = (String) bDoc.getAttribute("TObcg.ro.edi.EnvelopeProfile");
			Integer intConID = null;
	        Object tObj = bDoc.getAttribute("PROFILEID");
	        // PROFILEID may arrive as an Integer or a String; null or any other type leaves
	        // intConID null, so parameter 8 is bound as NULL.
	        if(tObj != null && tObj instanceof Integer){
				LOGGER.debug(sourceClass,sourceMethod,"The object instace is of type string");
				intConID = (Integer)bDoc.getAttribute("PROFILEID");
	        }else if(tObj != null && tObj instanceof String){
				LOGGER.debug(sourceClass,sourceMethod,"The object instace is of type string");
	        
				 String strConID = null;
	            if (bDoc.getAttribute("PROFILEID") != null) {
	                strConID = ((String)bDoc.getAttribute("PROFILEID"));
	                LOGGER.debug(sourceClass,sourceMethod,"The valud for PROFILEID(as string) is " + strConID);
	                
	            }
	            // A non-numeric PROFILEID string throws NumberFormatException here, which the
	            // catch below turns into a false result.
	            intConID = new Integer(strConID);
	            if(intConID != null){
	                LOGGER.debug(sourceClass,sourceMethod,"The valud for PROFILEID(as int) is " + intConID.intValue());
	            }else{
	                LOGGER.debug(sourceClass,sourceMethod,"The valud for PROFILEID(as Integer) is null");
	            }

	        }
	            int profileID = -1;
	        int connectionID = -1;

			// Both partner IDs are required: a null or non-numeric value makes parseInt throw
			// before any statement is created, so nothing is queued.
			int frPartnerID = Integer.parseInt(strFRID);
			int toPartnerID = Integer.parseInt(strTOID);

			if (strPrfID != null) {
				// The envelope profile must be a numeric string, e.g. "42" binds 42 to parameter
				// 7; without it, parameter 7 is bound as NULL.
				profileID = Integer.parseInt(strPrfID);
			}

			if (intConID != null) {
			    connectionID = intConID.intValue();
			}

			int ordering = -1;

			String parentID = bDoc.getDocumentParentUUID();
		    // The 8 matches the eight parameters bound below, in order: document UUID, batch ID,
		    // parent UUID, from partner, to partner, batch serial, profile, connection.
		    st = DBManager.getStatement("CF_ENVELOPEQ_TEMPI",
		            0,
		            0,
		            8,
		            connection);

			st.setString(1, bDoc.getDocumentUUID());
			st.setString(2, (String) bDoc.getAttribute("BCG_BATCHID"));

			if (parentID != null) {
				st.setString(3, parentID);
			} else {
				st.setNull(3, Types.VARCHAR);
			}

			st.setInt(4, frPartnerID);
			st.setInt(5, toPartnerID);

			if (bDoc.getAttribute("BCG_BATCHSERIAL") != null) {
				st.setString(6, (String) bDoc.getAttribute("BCG_BATCHSERIAL"));
			} else {
				st.setNull(6, Types.VARCHAR);
			}

			if (strPrfID != null) {
				st.setInt(7, profileID);
			} else {
				st.setNull(7, Types.NUMERIC);
			}

			// Only a positive connection ID is bound; PROFILEID "0" or "-5" parses fine but still
			// yields NULL in parameter 8.
			if (intConID != null && connectionID >0) {
			    st.setInt(8, connectionID);
			} else {
			    st.setNull(8, Types.NUMERIC);
			}

			st.execute();

			// Any code other than 0 makes process set the document to Failed.
			int returnCode = st.getReturnCode();

			if (returnCode == 0) {
				done = true;
			} else {
				done = false;
			}
		} catch (Exception e) {
		    // The error is written both to the logger and to standard error, with the stack trace.
		    LOGGER.error(sourceClass, sourceMethod, "Error occured while adding the edi transaction to the CF_ENVELOPEQ",e);
		    System.err.println("Error occured while adding the edi transaction to the CF_ENVELOPEQ "+e.getMessage());
		    e.printStackTrace(System.err);
			done = false;
		} finally {
			// The statement is closed on both paths; a failure while closing is only logged and
			// does not change done, so a successful enqueue still returns true.
			try {
				if (st != null) {
					st.close();
				}
			} catch (Exception ex) {
				LOGGER.warning(sourceClass, sourceMethod, "Error occured while closing resoures CF_ENVELOPEQ",ex);
			    System.err.println("Error occured while closing resoures CF_ENVELOPEQ "+ex.getMessage());
			    ex.printStackTrace(System.err);
			}
		}
		return done;
	}
}
