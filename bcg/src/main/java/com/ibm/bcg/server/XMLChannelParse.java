/*
 * Works out which XML channel an inbound document belongs to and copies that channel's settings
 * onto the document. process reads the file with SaxPath and asks an XPathChannelMapCache for a
 * map by DTD, then by root namespace, then by root tag, stopping at the first match. With no match
 * the document is marked as XML 1.0 with process UNKNOWN. Transport-supplied x-aux values then
 * override the ids, process and protocol, the initiating business id is settled, and an encoding
 * mismatch is flagged. Problems are gathered as Message objects and attached to the document at
 * the end, so the caller gets the document back even on failure.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.db.RNPIdDupCheckQuery;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.SaxPath;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.xpath.Evaluator;
import com.ibm.bcg.util.xpath.EvaluatorFactory;
import com.ibm.bcg.util.xpath.Expression;
import com.ibm.bcg.util.xpath.ExpressionMap;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLChannelParse implements BusinessProcess 
{
	public static final String copyright = "Licensed Material - Property of Example Vendor , "
		+"5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright "
		+"Example Vendor 2001,2007 - All Rights Reserved. "
		+"The source code for this program is not published or otherwise"
		+"divested of its trade secrets, irrespective of what has been"
		+"deposited with the U.S. Copyright Office. ";

	private static String thisClassName       =           com.ibm.bcg.server.XMLChannelParse.class.getName();
	private static final String sourceClass = thisClassName;
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private static final String DUPCHECK_NOTFOUND_WARN_EVENT = "210018";
	private static String XML_ENCODE_CODE="103202"; 
	private static final String VALIDATION_ROOT_NOT_VALID = "240615";

	/**
	 * SAX parse the document to determine the DTD, root namespace or root tag
	 * and use them to figure out the XML channel definition
	 * @param vcDoc
	 */
	public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
	{
		String sourceMethod = "process";
		// Collects every warning and error raised below; it is attached to the document on every
		// path, including after a failure.
		Vector msgVec = new Vector(0);
		try {

			// remember the business id passed in with the document

			String initBusIdFromVcDoc = vcDoc.getValue("InitiatingPartnerBusinessId");

			// log level 4 is debug
			if(m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "initBusIdFromVcDoc="+initBusIdFromVcDoc);
			}

			// channel map info.
			XPathChannelMap cmap = null;
			// The encoding comes from a document attribute and may be null; it is handed to
			// SaxPath for reading the file, and is later compared with the transport charset and
			// stored as the InboundEncoding value.
			String encoding = (String)vcDoc.getAttribute("InboundEncoding");

			SaxPath saxPath = new SaxPath(vcDoc.getLocation(),encoding);

			XPathChannelMapCache xcache = new XPathChannelMapCache();

			m_logger.debug(sourceClass, sourceMethod, "processing doc..., file="+vcDoc.getLocation().getCanonicalPath());
			try {
				// first check its DTD
				if(m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod, "checking DTD, dtd="+saxPath.getDocType());
				}
				cmap = xcache.findMap(XPathChannelMap.CM_METHOD_DOCTYPE, saxPath.getDocType(), vcDoc, msgVec);
				if (cmap!=null) {
					m_logger.debug(sourceClass, sourceMethod, "found dtd match:"+saxPath.getDocType());
				}
			} 
			catch(OutOfMemoryError oome) {
				// An OutOfMemoryError is rethrown as an Exception so it leaves the lookup chain
				// and reaches the outer catch, which records a failure message; any other
				// exception is only logged and the next lookup method is tried.
				throw new Exception(oome.toString());
			}
			catch (Exception e) {
				m_logger.error(sourceClass, sourceMethod, e);
			}

			// Tried only when the DTD lookup gave no map, whether it did not match or failed.
			if (cmap==null) {
				try {
					if(m_logger.isLoggable(sourceClass, 4))
						m_logger.debug(sourceClass, sourceMethod, "checking namespace, ns="+saxPath.getRootNamespace());
					cmap = xcache.findMap(XPathChannelMap.CM_METHOD_NS, saxPath.getRootNamespace(), vcDoc, msgVec);
					if (cmap!=null) {
						m_logger.debug(sourceClass, sourceMethod, "found ns match:"+saxPath.getRootNamespace());
					}
				}
				catch(OutOfMemoryError oome) {
					throw new Exception(oome.toString());
				}
				catch (Exception e) {
					m_logger.error(sourceClass, sourceMethod, e);
				}
			}

			// Root tag is the last resort, used when neither DTD nor namespace produced a map.
			if (cmap==null) {
				try {
					if(m_logger.isLoggable(sourceClass, 4))
						m_logger.debug(sourceClass, sourceMethod, "checking rootTag, ns="+saxPath.getRootNodeName());
					cmap = xcache.findMap(XPathChannelMap.CM_METHOD_ROOT, saxPath.getRootNodeName(), vcDoc, msgVec);
					if (cmap!=null) {
						m_logger.debug(sourceClass, sourceMethod, "found root match:"+saxPath.getRootNodeName());
					}
				}
				catch(OutOfMemoryError oome) {
					throw new Exception(oome.toString());
				}
				catch (Exception e) {
					m_logger.error(sourceClass, sourceMethod, e);
				}
			}

			// With no map only these four values are set; the partner ids stay as passed in unless
			// the x-aux overrides below supply them.
			if (cmap==null) {
				// nothing found. Set the protocol name and version
				// to XML 1.0, process to UNKNOWN
				m_logger.warning(sourceClass, sourceMethod, "No channel found for this XML, set the protocol to XML and process to UNKNOWN");
				vcDoc.setValue("FromProtocolName", "XML");
				vcDoc.setValue("FromProtocolVersion", "1.0");
				vcDoc.setValue("FromProcessCode", "UNKNOWN");
				vcDoc.setValue("FromProcessVersion", "1.0");
			}

			else {
				// set the cmap info into vcdoc

				if (cmap.fromID != null) {
					// Each map field is copied only when non-null, so a null field leaves any
					// value the document already had.
					vcDoc.setValue("FromPartnerBusinessId", cmap.fromID);
				}

				if (cmap.toID != null) {
					vcDoc.setValue("ToPartnerBusinessId", cmap.toID);
				}

				if (cmap.fromProcess != null) {
					vcDoc.setValue("FromProcessCode", cmap.fromProcess);
				}

				if (cmap.fromProcessVersion != null) {
					vcDoc.setValue("FromProcessVersion", cmap.fromProcessVersion);
				}

				if (cmap.fromProtocol != null) {
					vcDoc.setValue("FromProtocolName", cmap.fromProtocol);
				}

				if (cmap.fromProtocolVersion != null) {
					vcDoc.setValue("FromProtocolVersion", cmap.fromProtocolVersion);
				}

				if (cmap.initiatorID != null) {
					vcDoc.setValue("InitiatingPartnerBusinessId", cmap.initiatorID);
				}

				if (cmap.docID != null) {
					vcDoc.setValue("DocumentId", cmap.docID);
				}

				if (cmap.docTimeStamp != null) {
					vcDoc.setValue("DocumentDateTimestamp", cmap.docTimeStamp);
				}

				if (cmap.syncFlag != null) {
					vcDoc.setValue("GetSynchronousResponse", cmap.syncFlag);
				}

				// validate validation root from XML format
				// and set it on the document.
				if(cmap.validationRoot != null) {
					// A validation root that does not evaluate to a node is fatal: the error is
					// queued and the thrown exception jumps to the outer catch, which adds a
					// second failure message and skips the remaining map copying, the x-aux
					// overrides, the initiator check and the encoding step.
					if(!validateValidationExpression(vcDoc, cmap.validationRoot)) {
						Message msg = Util.logError(vcDoc, VALIDATION_ROOT_NOT_VALID,
								"Failed", thisClassName,
								"Validation root expression cannot be evaluated.", "3");
						msgVec.add(msg); 

						m_logger.error(sourceClass, sourceMethod, "Validation root expression can not be evaluated.");
						throw new Exception("Cannot evaluate validation root from XML format.");
					}
					// Stored as an attribute rather than a value, like ReplyToDocID and the
					// user-defined entries below.
					vcDoc.setAttribute("ValidationRootExpression",cmap.validationRoot);
				}

				// reply to doc id
				if (cmap.replyToDocId != null)
					vcDoc.setAttribute("ReplyToDocID", cmap.replyToDocId);


				/* Set the user defined attributes */
				if (cmap.userDefAttrs.size() != 0) {
					// iterate through the hash table
					Iterator keys = cmap.userDefAttrs.keySet().iterator();

					while (keys.hasNext()) {
						String key = null;

						// A non-String key or value skips only that entry with a warning; when the
						// key itself fails the cast, the warning shows it as null.
						try {
							key = (String)keys.next();

							String value = (String)cmap.userDefAttrs.get(key);
							vcDoc.setAttribute(key, value);
						}
						catch (ClassCastException e) {
							// log level 2 is warning
							if(m_logger.isLoggable(sourceClass, 2)) {
								m_logger.warning(sourceClass, sourceMethod, "Non-String user defined attribute: " + key);
							}       
						}
					}
				}

				boolean addSrchTarget = false;
				// Stops at the first non-null search target, since one is enough to enable the
				// copy below.
				for (int i = 0 ;!addSrchTarget && i < cmap.searchTgts.length; i++) {
					if (cmap.searchTgts[i] != null)
						addSrchTarget = true;
				}

				if (addSrchTarget) {
					// searchCnt advances for every slot, null or not, so field numbers follow
					// array positions starting at 1: targets [a, null, c] give SearchField1=a and
					// SearchField3=c.
					int searchCnt = 1;
					for(int i =0; i< cmap.searchTgts.length; i++) {
						if(cmap.searchTgts[i] != null)
							vcDoc.setValue("SearchField" + Integer.toString(searchCnt), cmap.searchTgts[i]);
						searchCnt++;
					}
				}

				// copy the matched header values into the document
				Enumeration e = cmap.xHdrMap.keys();
				// Unlike the user-defined attributes, a non-String key or value here is not caught
				// locally and ends processing through the outer catch.
				while (e.hasMoreElements()) {
					String key = (String)e.nextElement();
					String value = (String)cmap.xHdrMap.get(key);
					vcDoc.setValue(key, value);
				}


				boolean addDupField = false;
				for (int i = 0; !addDupField && i < cmap.dupFields.length; i++) {
					if (cmap.dupFields[i] != null)
						addDupField = true;
				}

				if (addDupField) {
					// dupCount advances only on non-null entries, so DupField numbers are packed
					// from 0: [a, null, c] gives DupField0=a and DupField1=c, unlike the
					// positional SearchField numbering.
					int dupCount = 0;
					for(int i =0; i<cmap.dupFields.length; i++) {
						if(cmap.dupFields[i] != null)
							vcDoc.setValue("DupField" + Integer.toString(dupCount++), cmap.dupFields[i]);
					}
				}   

				String missedDupField = null;
				for (int i = 0; i < cmap.dupFields.length; i++) {

					if(((cmap.dupFields[i] != null)) && ((i > cmap.dupFields.length) || (cmap.dupFields[i] == null))) {
						if (missedDupField == null) {
							missedDupField = "";
						} 
						else {
							missedDupField += ", ";
						}

						missedDupField += cmap.dupFields[i];
					}
				}

				// When any names were gathered, they go out as the detail of a warning event that
				// is also queued for the document.
				if (missedDupField != null) {
					m_logger.info(sourceClass, sourceMethod, "The following defined dupCheck fields not found in document:" + missedDupField);
					Message msg = Util.logWarning(vcDoc, DUPCHECK_NOTFOUND_WARN_EVENT, thisClassName, missedDupField, "1");
					msgVec.add(msg);
				}
				m_logger.debug(sourceClass, sourceMethod, "found channel= "+cmap);
			}

			/*
			   overwrite the ids, process and protocol
			   if they are passed in by the transport
			 */
			String tmpStr = vcDoc.getValue("x-aux-sender-id");
			// These transport headers are applied after the channel map, so a non-blank header
			// wins over the map value; values are trimmed and blank ones ignored. The sender id
			// also sets the initiating id, though that can be replaced again below.
			if(tmpStr!=null && tmpStr.trim().length()>0) {
				vcDoc.setValue("FromPartnerBusinessId", tmpStr.trim());
				vcDoc.setValue("InitiatingPartnerBusinessId", tmpStr.trim());
			}

			tmpStr = vcDoc.getValue("x-aux-receiver-id");
			if(tmpStr!=null && tmpStr.trim().length()>0)
				vcDoc.setValue("ToPartnerBusinessId", tmpStr.trim());

			tmpStr = vcDoc.getValue("x-aux-process-type");
			if(tmpStr!=null && tmpStr.trim().length()>0)
				vcDoc.setValue("FromProcessCode", tmpStr.trim());

			tmpStr = vcDoc.getValue("x-aux-process-version");
			if(tmpStr!=null && tmpStr.trim().length()>0)
				vcDoc.setValue("FromProcessVersion", tmpStr.trim());

			tmpStr = vcDoc.getValue("x-aux-protocol");
			if(tmpStr!=null && tmpStr.trim().length()>0)
				vcDoc.setValue("FromProtocolName", tmpStr.trim());

			tmpStr = vcDoc.getValue("x-aux-protocol-version");
			if(tmpStr!=null && tmpStr.trim().length()>0)
				vcDoc.setValue("FromProtocolVersion", tmpStr.trim());

			/*
			   keep the initiating bus id passed in with the document,
			   otherwise check whether this is a response
			 */
			if (initBusIdFromVcDoc != null) {
				// An initiating id present on entry always wins, overriding both the map's
				// initiatorID and x-aux-sender-id.
				vcDoc.setValue("InitiatingPartnerBusinessId", initBusIdFromVcDoc);
			}
			else {
				// The response check needs the from id, the to id and x-aux-process-instance-id
				// all present; if any is null the initiating id stays as set above.
				String fromBusId = vcDoc.getValue("FromPartnerBusinessId");
				String toBusId = vcDoc.getValue("ToPartnerBusinessId");
				String processId = vcDoc.getValue("x-aux-process-instance-id");
				if ((processId !=null) && (fromBusId!=null) && (toBusId!=null)) {
					if(m_logger.isLoggable(sourceClass, 4)) {
						m_logger.debug(sourceClass, sourceMethod, "checking this XML is a response XML or not, processId="+processId+", fromBusId="+fromBusId+", toBusId="+toBusId);
					}

					try {                           
						RNPIdDupCheckQuery dupCheckQuery = new RNPIdDupCheckQuery();
						// When the query returns true for the to id and process instance, the to
						// id becomes the initiating id; a query exception is only logged and
						// leaves the id unchanged.
						if (dupCheckQuery.query(toBusId,processId)) {
							m_logger.info(sourceClass, sourceMethod, "This is a Response XML document, use the toBusId as the initBusId");
							// reset the vcDoc initBusid string
							vcDoc.setValue("InitiatingPartnerBusinessId", toBusId);
						}
						else {
							m_logger.info(sourceClass, sourceMethod, "This is not a Response XML document"); 
						}
					}
					catch(Exception e) {
						m_logger.error(sourceClass, sourceMethod, "Exception:",e);
					}       
				}
			}


			// parse and set encoding-related attributes, there are two encodings,
			// one is transport set-up encoding, the other is XML encoding.
			// run the warning event
			//
			String charset = EncodingUtil.getDocumentInboundCharset(vcDoc);

			if(m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "transport charset=" + charset + ", encoding=" + encoding);
			}

			// A warning is raised only when both are known and differ ignoring case: UTF-8 against
			// utf-8 passes, while UTF-8 against ISO-8859-1 queues a warning with detail
			// UTF-8|ISO-8859-1, XML encoding first.
			if (charset != null && encoding != null && !charset.equalsIgnoreCase(encoding)) {
				Message msg = Util.logWarning(vcDoc, XML_ENCODE_CODE, thisClassName, encoding+"|"+charset,"1");
				msgVec.add(msg);
			}
			// the encoding of the document content
			vcDoc.setValue("InboundEncoding", encoding);
		} 
		catch (Exception e) {
			// Any exception escaping the steps above becomes one error message with the exception
			// attached; later steps are skipped, but the document is still returned.
			Message msg = Util.logError(vcDoc, EventUtil.genEventCd("070"),
					"Failed", thisClassName,
					e.toString(), "3", e);
			msgVec.add(msg);
			m_logger.warning(sourceClass, sourceMethod, "Exception="+e.getMessage(), e);
		}
		vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
		return vcDoc;
	}

	/**
	 * Holds no per-document state to clear, so it always reports success.
	 */
	public boolean reset() {
		return true;
	}

	public static void main(String[] args) throws Exception 
	{
		// Runs process on the file named by the first argument, passing a null connection.
		XMLChannelParse p = new XMLChannelParse();
		BusinessDocument vcdoc = new BusinessDocument("123123123123",new File(args[0]));
		p.process(vcdoc,null);
	}

	/* BizProcess Interface Support */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
	{
		// The connection is looked up under DBConnection; bDoc must be a BusinessDocument or the
		// cast throws before processing starts.
		Connection connection = (Connection) context.getContext("DBConnection");
		return process((BusinessDocument)bDoc, connection);
	}


	/**
	 * Checks that the validation root expression evaluates to a node in the document
	 */
	public boolean validateValidationExpression(BusinessDocument bDoc, XPathExpression exp) throws Exception
	{
		// Starts true, so a result with no statements counts as valid; only a first statement
		// whose result is null or cannot be read as a Node makes it false.
		boolean isValid = true;
		EvaluatorFactory ef = new EvaluatorFactory();
		Evaluator eval = ef.make(0);

		// If the file cannot be opened, or the evaluator throws during execute, the exception
		// propagates to process, whose outer catch records it; once opened, the stream is closed
		// by the finally either way.
		FileInputStream fis = new	FileInputStream(bDoc.getLocation());
		ExpressionMap results;
		try {
			InputSource is = new InputSource( fis );
			eval.setDocumentSource( is );

			com.ibm.bcg.util.xpath.Context c = new com.ibm.bcg.util.xpath.Context();
			c.addNamespace( exp.getNamespace() );
			eval.setContext(c);

			ExpressionMap expMap = new ExpressionMap();
			expMap.addExpression(exp.getExpression(), exp.getAttributeId(), 4 );

			eval.setExpressions(expMap);
			results = eval.execute();
		} finally {
			fis.close();
		}

		Iterator statements = results.getStatementIterator();
		// Since all we have is a single XPath statement, the first statement
		// iterated over is the root statement we are looking for.
		Node rootNode = null;

		if ( statements.hasNext() )
		{
			Integer statementId = (Integer)statements.next();
			Expression result = results.getExpression( statementId );

			boolean evaluationError = false;
			try {
				// Any Throwable from fetching or casting the result, such as a result that is not
				// a Node, is treated as an evaluation error rather than propagated.
				rootNode = (Node)result.getObjectResult();
			}catch (Throwable t){
				evaluationError = true;
			}
			if (rootNode == null)
				evaluationError = true;

			if (evaluationError){
				isValid = false;
			}
		}

		return isValid;
	}

}
