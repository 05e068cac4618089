package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.server.util.BCGEDIUtility;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absdom.AbsNode;
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.envdenv.EDIDenv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds per-interchange state in fields and sets bcgUtil to null at the end of process, so each
 * instance serves one process call; EDIDenvFactory creates a new one per request.
 */
public class EDIDeenveloper implements BusinessProcessInterface {

	// Copyright Information
	public static final String copyright = "Licensed Material - Property of IBM "
			+ ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005- All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Set at the start of process; toBDO, toAbsDocument and writeToFile all read it, so they work
	 * only during a process call.
	 */
	private BusinessDocumentInterface ichBDO = null;

	private boolean dupEnv = false;
	
	private boolean resend = false;

	private Connection con = null;

	private static final String SEVERITY = "Debug";

	private static final String CATEGORY = "";

	private BCGUtil bcgUtil = new BCGUtil();
	
	private String frPartnerId = null;
	
	private String toPartnerId = null;
	
	private String envelopeId = null;
	
	private String allowDup = null;
	
	/**
	 * Written by toBDO, writeToFile and isAbsDocumentTA1 for each transaction, then read once at
	 * the end of process to decide whether the interchange fails.
	 */
	private boolean noImageFound = false;
	
	private boolean isTA1 = false;
	
	/**
	 * Overwritten for every transaction, so the interchange receives the last transaction's
	 * number, or null when there are none.
	 */
	private String ichCtrlNum =null;
	
	/** The Event Executor that is used to pick up the events
	 * 
	 */
	private WDIEvents wdiEvents = null;

	/**
	 * The process method implements the functionality of the deenveloper. The
	 * interchange BDO that is received from the workflow is deenveloped into
	 * indivudual transaction BDO's and each transaction is posted as child of
	 * the interchange BDO, which is then returned to the workflow.
	 * 
	 *  
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface tIchBDO) {
	   
		BCGEDIUtility bcgEdiUtility = new BCGEDIUtility();
		AbsGlobalContext absGlobalContext = AbsGlobalContext.getUniqueInstance();
		AbsThreadContext threadContext = absGlobalContext.getThreadContext();
		// One batch id is shared by all transactions split from this interchange.
		String batchId = BCGUtil.generateUUID();
		AbsDocument absIchDoc = null;
		EDIDenv deenvInst = null;
		boolean freshCon = false;

		bcgUtil.trace(SEVERITY, CATEGORY, "Invoking deenveloper for business document: "
				+ (tIchBDO != null ? tIchBDO.getDocumentParentUUID() : null));
		
		// get the ICH BDO object
		ichBDO = tIchBDO;
		// A null interchange returns null before the thread context or the database is touched.
		if (ichBDO == null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Interchange business document was null");
			return null;
		}

		// create a WDIEvent executor
		wdiEvents = new WDIEvents(); 
		
		// set the WDIEvents object in the thread context
		threadContext.setWdiEvents(wdiEvents);
		
		bcgUtil.trace(SEVERITY, CATEGORY, "Setup global context and thread context");

		// get the DB connection for the object context
		try {
			// A failed lookup is only traced; a null connection falls through to DBManager below.
			con = (Connection) context.getContext("DBConnection");
		} 
		catch (Exception e) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred retrieving DB connection from the context");
		}
		if (con == null) {
			// no connection in the context, so try to get a fresh one
			try {
				// If this also fails, con stays null and processing continues with a null
				// connection into the duplicate check and the reconcile entries.
				con = DBManager.getConnection();
				freshCon = (con != null);
				bcgUtil.trace(SEVERITY, CATEGORY, "There was no DB connection in the context, trying to make a fresh connection");
			} catch (Exception e) {
				bcgUtil.logEvent(new EventInfo("BCGEDIEM0200", ichBDO, null));
				bcgUtil.trace("Error", "", "Error cccurred getting a DB connectio: ", e);
			}
		}
		
		// Both ids must be numeric strings: the duplicate check parses them with new Integer,
		// which throws on null or non-numeric values.
		frPartnerId = (String) ichBDO.getAttribute("FromPartnerId");
		bcgUtil.trace(SEVERITY, CATEGORY, "From partner: " + frPartnerId);
		toPartnerId = (String) ichBDO.getAttribute("ToPartnerId");
		bcgUtil.trace(SEVERITY, CATEGORY, "To partner: " + toPartnerId);
		
		// convert the interchange BDO into an ABSDocument
		absIchDoc = toAbsDocument(ichBDO);
		
		bcgUtil.trace(SEVERITY, CATEGORY, "Constructed the interchange document");

		// get an instance to the envdenv object
		deenvInst = new EDIDenv();

		// post the interchange to the deenveloper
		Terminal inTerm = deenvInst.getTerminal("input");
		bcgUtil.trace(SEVERITY, CATEGORY, "Posting the interchange document to the EDI deenveloper");
		// Posting runs the deenveloper; results are then read from the error terminal first and
		// the output terminal after.
		inTerm.postContent(absIchDoc);

		// check error terminal for errors
		wdiEvents = threadContext.getWdiEvents();
		Terminal errTerm = deenvInst.getTerminal("error");

		// Any content on the error terminal fails the whole interchange. No children are added, no
		// reconcile entries are written and the thread context is not reset on this path.
		if (errTerm.extractContent() != null) { // error occurred during deenveloping
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred deenveloping the interchange");
			ichBDO.setDocumentState("Failed");

			ichBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, ichBDO));
			// log an event to the event handler
			bcgUtil.logEvent(new EventInfo("BCGEDIEV0058", ichBDO, null));
			if (freshCon) closeConnection(con);

			// return the BDO to the work flow
			return ichBDO;
		}

		// retrieve the AbsDocument from the output terminal
		AbsDocument outDoc = null;
		Terminal outTerm = deenvInst.getTerminal("output");
		int seqNo = 0;
		// Drains the output terminal until it is empty. Serials are zero-based: three transactions
		// get "0", "1", "2" and a BCG_BATCHCOUNT of "3".
		while ((outDoc = (AbsDocument) outTerm.extractContent()) != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Processing deenveloped transaction");
			// convert the AbsDocument into a transaction BDO
			BusinessDocumentInterface childBDo = toBDO(outDoc);
			childBDo.setAttribute("BCG_BATCHID", batchId);
			childBDo.setAttribute("BCG_BATCHSERIAL", Integer.toString(seqNo));
			seqNo = seqNo + 1;

			ichBDO.addChildBDO(childBDo);
		}
		
		// add the ICHG level events to its BDO
		ichBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, ichBDO));
		
		ArrayList childList = ichBDO.getChildBDOs();
		Iterator childIter = childList.iterator();
		BusinessDocumentInterface tChild = null;
		String strSeqNo = Integer.toString(seqNo);
		
		String _lGrpCtrlNum = null;
		String _lIchgCtrlNum = null;
		String _lTrxCtrlNum = null;
		
		// all children must have ICHG number check
		while(childIter.hasNext()){

			tChild = (BusinessDocumentInterface) childIter.next();
			// get the interchange  control number of the child
			_lIchgCtrlNum = (String) tChild.getAttribute("BCG_EDIICHGCNTRLNO"); 
			// get the group level control number
			_lGrpCtrlNum = (String) tChild.getAttribute("BCG_EDIGRPCNTRLNO"); 
			// get the transaction control number
			_lTrxCtrlNum = (String) tChild.getAttribute("BCG_EDITRANCNTRLNO"); 
			
			bcgUtil.trace(SEVERITY, CATEGORY, "Connection :: " + con);
			bcgUtil.trace(SEVERITY, CATEGORY, "Interchange control number :: " + _lIchgCtrlNum);
			bcgUtil.trace(SEVERITY, CATEGORY, "Group control number :: " + _lGrpCtrlNum);
			bcgUtil.trace(SEVERITY, CATEGORY, "Transaction control number :: " + _lTrxCtrlNum);
			bcgUtil.trace(SEVERITY, CATEGORY, "From partner :: " + frPartnerId);
			bcgUtil.trace(SEVERITY, CATEGORY, "To partner   :: " + toPartnerId);


			// check for duplicate interchange control number
			dupEnv = bcgEdiUtility.controlNumberExists(con,new Integer(frPartnerId),
					new Integer(toPartnerId),_lIchgCtrlNum, _lGrpCtrlNum,  
					_lTrxCtrlNum);
			
			// Resend is read from the interchange, so it clears the duplicate flag for every
			// child. The database check above still runs.
			resend = (ichBDO.getAttribute("Resend") != null);
			if(resend){
				bcgUtil.trace(SEVERITY, CATEGORY, "RESEND flag is set on this BDO, so we will ignore the duplicate envelope checking.");
				dupEnv = false;
			}
			
			bcgUtil.trace(SEVERITY, CATEGORY, "Duplicate interchange control number :: " + dupEnv);

			// Every child carries the same total count.
			tChild.setAttribute("BCG_BATCHCOUNT",strSeqNo);
			
			if(dupEnv)
				tChild.setAttribute("bcg.edi.source.DUPENV","Y");
			else
				tChild.setAttribute("bcg.edi.source.DUPENV","N");
				
			// create the transaction reconcile entry in the database
			bcgEdiUtility.createTransReconcileEntry(con, tChild);
			
		}	
		if (freshCon) closeConnection(con);
		// check if this document was generated
		String generated = (String) ichBDO.getAttribute("x-VC-bcg-generated");
		// Ensures the attribute is always present, defaulting to "false".
		if(generated == null)
			ichBDO.setAttribute("x-VC-bcg-generated","false");
		else
			ichBDO.setAttribute("x-VC-bcg-generated", generated);
		
		ichBDO.setDocumentState("Sent");
		// ichCtrlNum comes from the last toBDO call.
		ichBDO.setAttribute("bcg.edi.ICHGCTLNUM",ichCtrlNum);
		
		// Resets the thread context only on success, so the next call on this thread does not see
		// this interchange's events.
		threadContext.reset();
		
		bcgUtil.trace(SEVERITY, CATEGORY, "Completed processing the interchange.");
		
		absIchDoc = null;
		bcgEdiUtility = null;
		outDoc = null;
		tChild = null;
		threadContext = null;
		wdiEvents = null;
		ichBDO = null;
		bcgUtil = null; 
		// Uses the flags left by the last transaction: the interchange fails when its image was
		// missing and no TA1 was seen.
		if(this.noImageFound && !this.isTA1){			
			tIchBDO.setDocumentState("Failed");
		}
		// Returns the parameter because ichBDO was set to null above.
		return tIchBDO;
	}

	/**
	 * Creates a BDO out of the transaction AbsDocument and sets the BDO
	 * attributes. Create the BDO, set its state, set attributes, read the
	 * transaction from the ABSDocument and write it to a file
	 * 
	 *           Used to convert the AbsDocument into an BDO.
	 *           BCGBusinessDocument.
	 *          
	 */
	private BusinessDocumentInterface toBDO(AbsDocument absDoc) {
		String procDupEnv = null;

		// get the interchange control number of the ABSDoc and set it into the BDO
		// The transaction BDO must have the interchange control number
		ichCtrlNum = absDoc.getMsgProperty("source", "ICHGCTLNUM");
		bcgUtil.trace(SEVERITY, CATEGORY, "Interchange control number \t:: " + ichCtrlNum);

		// get the process duplicates flag 
		procDupEnv = (String)ichBDO.getAttribute("FRbcg.ro.edi.ALLOWDUPLICATES");
		
		if(envelopeId == null){
			envelopeId = absDoc.getMsgProperty("source","ICHGCTLNUM");
		}
		
		try{
			// Any failure, including a null data source or a failing stream, lands in the catch
			// and marks the transaction as having no image.
			noImageFound = (absDoc.getSrcDataSrc().getInputStream().available() < 0);
		}
		catch (Exception ie){
			// treat an unreadable input stream as no image
			noImageFound = true;
		}
		
		BusinessDocumentInterface childBDo = null;
		// Three cases. No image and not a TA1 gives a failed child that carries the events. No
		// image but a TA1 gives a child built by serializing the document tree. Otherwise the raw
		// bytes are copied.
		if (noImageFound){
			if(!isAbsDocumentTA1(absDoc)){
				//Create the failed document and save the image of the transaction that failed,if necessary
				childBDo = ichBDO.createChildBDOforReroute(writeToFile(absDoc,false));
				// Clearing is switched off only around this copy and switched back on afterwards.
				wdiEvents.setClearEventsFlag(false);
				childBDo.addEvents(WDIBCGUtil.toEventInfo(wdiEvents,childBDo.getDocumentUUID()));
				wdiEvents.setClearEventsFlag(true);
				childBDo.setDocumentState("Failed");
			}
			else{
				bcgUtil.trace(SEVERITY, CATEGORY, "Setting AbsDocument into the BDO as aAttribute");
				childBDo = ichBDO.createChildBDOforReroute(writeToFile(absDoc,true));
				childBDo.setTempObject("bcg.edi.absDocument",absDoc);
			}
		}
		else{
			childBDo = ichBDO.createChildBDOforReroute(writeToFile(absDoc,false));
		} 
			
		// copy the attributes from the AbsDocument to the BDO
		WDIBCGUtil.copyAttributes(absDoc, childBDo);

		// set the packaging name attribute 
		childBDo.setAttribute("FromPackagingName", "N/A");

		// set the packaging version attribute 
		childBDo.setAttribute("FromPackagingVersion", "N/A");

		// set the protocol name attribute 
		childBDo.setAttribute("FromProtocolName", absDoc.getMetaDictionary());

		// set the protocol version attribute 
		childBDo.setAttribute("FromProtocolVersion", "ALL");

		// set the process code attribute 
		childBDo.setAttribute("FromProcessCode", absDoc.getMetaDocument());

		// set the process code version attribute 
		childBDo.setAttribute("FromProcessVersion", "ALL");

		// set the doc syntax attribute 
		childBDo.setAttribute("FRBCG_DOCSYNTAX", "EDI_TRANSACTION");

		// set the from partner attribute 
		childBDo.setAttribute("FromPartnerId", ichBDO.getAttribute("FromPartnerId"));

		// set the from partner business id attribute 
		childBDo.setAttribute("FromPartnerBusinessId", ichBDO.getAttribute("FromPartnerBusinessId"));

		// set the to partner attribute 
		childBDo.setAttribute("ToPartnerId", ichBDO.getAttribute("ToPartnerId"));

		// set the to partner business id attribute 
		childBDo.setAttribute("ToPartnerBusinessId", ichBDO.getAttribute("ToPartnerBusinessId"));
		
		// set the inbound encoding 
		childBDo.setAttribute("InboundEncoding", absDoc.getMsgProperties().getMsgProperty("source", "CHARSET"));
		//set the ABSDOCUMENT object to the converted BDO.
		childBDo.setTempObject("bcg.edi.absDocument",absDoc);
		
		// set the allow TA1 genertion flag
		String ta1Gen = (String) ichBDO.getAttribute("FRbcg.ro.edi.TA1OVERRIDE");
		// Only an exact "Y" enables TA1 generation; null or any other value gives "N".
		if(ta1Gen !=null && ta1Gen.compareTo("Y") == 0){
			childBDo.setAttribute("bcg.edi.ALLOWTA1GEN","Y");
		}
		else{
			childBDo.setAttribute("bcg.edi.ALLOWTA1GEN","N");
		}

		
		// handle the bcg connection profile attributes
		String usageIndicator = absDoc.getMsgProperties().getMsgProperty("source","ICHGUSGIND");
		String appSenderId = absDoc.getMsgProperties().getMsgProperty("source","GRPAPPSNDRID");
		String appRcvrId = absDoc.getMsgProperties().getMsgProperty("source","GRPAPPRCVRID");
		String appPassword = absDoc.getMsgProperties().getMsgProperty("source","GRPPSWD");
		
		// Each profile attribute is set only when the envelope supplies it; absent values leave
		// the attribute unset.
		if(usageIndicator != null)
			childBDo.setAttribute("FRbcg.connection.profile.edi.usage", usageIndicator);
		
		if(appSenderId != null)
			childBDo.setAttribute("FRbcg.connection.profile.edi.appsenderid", appSenderId);
		
		if(appRcvrId != null)
			childBDo.setAttribute("FRbcg.connection.profile.edi.appreceiverid", appRcvrId);
		
		if(appPassword != null)
			childBDo.setAttribute("FRbcg.connection.profile.edi.password", appPassword);
		
		
		// Handle the Control Number parsing and putting in the BDO level
		
		String _lichgCtlNum = absDoc.getMsgProperties().getMsgProperty("source","ICHGCTLNUM");
		String _lgrpCtlNum = absDoc.getMsgProperties().getMsgProperty("source","GRPCTLNUM");
		String _ltrxCtlNum = absDoc.getMsgProperties().getMsgProperty("source","TRXCTLNUM");

		
		// The duplicate check in process reads these attributes and gets null for any number the
		// envelope lacked.
		if(_lichgCtlNum != null)
			childBDo.setAttribute("BCG_EDIICHGCNTRLNO", _lichgCtlNum);
		
		if(_lgrpCtlNum != null)
			childBDo.setAttribute("BCG_EDIGRPCNTRLNO", _lgrpCtlNum);
		
		if(_ltrxCtlNum != null)
			childBDo.setAttribute("BCG_EDITRANCNTRLNO", _ltrxCtlNum);
		
		
		// Computed after the image is written; both size attributes get the same value.
		String fileSize = String.valueOf(childBDo.getDocument().length());
		childBDo.setAttribute("MsgLengthIncHeaders",fileSize);
		childBDo.setAttribute("content-length",fileSize);
		childBDo.setDocumentState(noImageFound ? "Failed" : "In Process");
		return childBDo;
	}
	/**
	 *  
	 * Convert the BDO into an ABSDocument. Used before posting the
	 * interchange BDO to the deenveloper.
	 *          
	 */
	private AbsDocument toAbsDocument(BusinessDocumentInterface bdo) {
		
		AbsFactory wdiFactory = AbsFactoryLocator.getabsFactoryInstance();
		AbsDocument absDoc = wdiFactory.createDocument();
		MsgProperties msgProps = WDIBCGUtil.getMsgProperties(bdo);
		// Marks the document as a whole interchange for the deenveloper.
		absDoc.setMetaSyntax("ediIchg");
		//a temperory attribute to set the bad envelope flag
		msgProps.setMsgProperty("ACCBADENV", "N");
		
		//retrive the inbound child property and set it in the current properties.
		if((String)bdo.getAttribute("InboundEncoding") != null){
			// The BDO's InboundEncoding overrides any CHARSET that getMsgProperties supplied.
			msgProps.setMsgProperty("source", "CHARSET", (String)bdo.getAttribute("InboundEncoding"));
		}
		
		absDoc.setMsgProperties(msgProps);
		AbsDataSrc srcDs = wdiFactory.createDataSrc(bdo.getDocument());
		absDoc.setSrcDataSrc(srcDs);
		
		// get the process duplicates flag from the BDO
		allowDup = (String)bdo.getAttribute("FRbcg.ro.edi.ALLOWDUPLICATES");
		bcgUtil.trace(SEVERITY, CATEGORY, "Value of: bcg.ro.edi.ALLOWDUPLICATES :: " + allowDup);
				
		// create the property for the envdenv
		if(allowDup != null && allowDup.compareTo("Y") == 0) {
			// Only an exact "Y" asks the deenveloper to process duplicate envelopes; null or
			// anything else gives "N".
			absDoc.getMsgProperties().setMsgProperty("source","PROCDUPENV","Y");
		}
		else {
			absDoc.getMsgProperties().setMsgProperty("source","PROCDUPENV","N");
		}

		// get the generate TA1 flag from the BDO
		String ta1OverRide = (String)bdo.getAttribute("FRbcg.ro.edi.TA1OVERRIDE");
		bcgUtil.trace(SEVERITY, CATEGORY, "Value of: bcg.ro.edi.TA1OVERRIDE :: " + ta1OverRide);
				
		// create the property for the envdenv
		if(ta1OverRide != null && ta1OverRide.compareTo("Y") == 0) {
			// Set without the "source" group, unlike PROCDUPENV above.
			absDoc.getMsgProperties().setMsgProperty("ALLOWTA1GEN","Y");
		}
		else {
			absDoc.getMsgProperties().setMsgProperty("ALLOWTA1GEN","N");
		}

		
		
		absDoc.getMsgProperties().setMsgProperty("SINGLEICHGONLY", "Y");
		
		absDoc.getRootNode().setCompleteDown(false);
		absDoc.getRootNode().setCompleteRight(false);

		return absDoc;
	}

	/**
	 * The EDIDeenveloper does not support rollback, hence this
	 * method simply returns false.
	 * 
	 */
	public boolean reset() {
		return false;
	}

	private void closeConnection(Connection c) {
		try {
			c.close();
		} catch (Exception e) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred closing the DB connection");
		}
	}

	/**
	 * Writes the transaction data to a temp file whose name is a UUID.
	 * The transaction BDOs use the file BDO to store the
	 * transaction data.
	 *  
	 *          
	 */
	private File writeToFile(AbsDocument outDoc, boolean serialize) {
		byte [] transactionBytes = null;

		// Without this attribute, file stays null: the copy path writes nothing and returns null,
		// and the serialize path gets a data source built from null.
		File inprocessDir = (File) ichBDO.getAttribute("InProcessDirectory");
		bcgUtil.trace(SEVERITY, CATEGORY, "Directory name: "
				+ (inprocessDir != null ? inprocessDir.getAbsolutePath() : null));
		File file = null;
		if (inprocessDir != null) {
			// A UUID name gives each transaction its own file in the directory.
			file = new File(inprocessDir, com.ibm.bcg.bcgdk.common.BCGUtil.generateUUID());
		
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
			} catch (Exception e1) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Unable to create the file.");
				// Returns null, and that null is passed on to createChildBDOforReroute.
				return null;
			}
		}
		
		try {
			if(serialize){
				AbsDataSrc tDataSrc = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(file);
				outDoc.setTrgDataSrc(tDataSrc);
				outDoc.serialize();
				return tDataSrc.getFile();
			}
			else{
				InputStream ipStream = null;
				ipStream = outDoc.getSrcDataSrc().getInputStream();
				// The stream is read to its end and then closed.
				try {
					transactionBytes = ipStream.readAllBytes();
				} finally {
					ipStream.close();
				}
			}
		}
		catch (Exception e) {
			bcgUtil.trace(SEVERITY,CATEGORY,"Exception occurred reading from the AbsDocument,Tracing the Exception");
			//There was something wrong
			bcgUtil.trace(SEVERITY,CATEGORY,WDIBCGUtil.getStackTrace(e));
			
			// This flag is read again at the end of process, where it can fail the interchange.
			noImageFound = true;
					
		}
		
		FileOutputStream outSteam = null;
		// Writes only when bytes were read and a file exists; otherwise the created file is
		// returned empty, or null is returned.
		if(transactionBytes!=null && file != null){
			try {
				// writing to persistent file 
				file.createNewFile();
				outSteam = new FileOutputStream(file);
				outSteam.write(transactionBytes);
				outSteam.flush();
				outSteam.close();
				bcgUtil.trace(SEVERITY, CATEGORY, "Writing the transaction image to the file");
			} 
			catch (IOException e) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Exception occurred writing transaction image to file.");
				if (outSteam != null) {
					try {
						outSteam.close();
					} catch (IOException e2) {
						bcgUtil.trace(SEVERITY, CATEGORY, "Unable to close the file.");
					}
				}
				noImageFound = true;
				// log the events to the event handler
				bcgUtil.logEvent(new EventInfo("BCGEDIEM0201", ichBDO,new String[] { inprocessDir.getAbsolutePath() }));  
			}
		}
		transactionBytes = null;

		// The file is returned even if the write failed.
		return file;
	}
	
	/*This method is to check if a document is a TA1 document
	 * 
	 *
	 */	
	private boolean isAbsDocumentTA1(AbsDocument outDocument){
		// True only when the first child of the root is "ediTrx" and a TA1 node is found under it.
		boolean status = true;
		bcgUtil.trace(SEVERITY, CATEGORY, "Checking for type TA1");	
		if(outDocument.getRootNode().getFirstChild() != null && outDocument.getRootNode().getFirstChild().getName().equals("ediTrx") ){
			bcgUtil.trace(SEVERITY, CATEGORY, "The first child was ediTrx, proceeding further");
			AbsNode ta1Node = null;
			ta1Node = outDocument.getRootNode().getFirstChild().findNode("child", 5, "TA1");
			if(ta1Node == null){
				bcgUtil.trace(SEVERITY, CATEGORY, "Document was not a TA1 . So failing the Transaction");	
				bcgUtil.trace(SEVERITY,CATEGORY,"Error Occurred While Trying to read the target datasource so marking the child FAILED.");
				status = false;
			}
			else{
				bcgUtil.trace(SEVERITY, CATEGORY, "The document was a TA1, so not failing the transaction");
				// Side effect: clears noImageFound and marks that a TA1 was seen, which stops the
				// end of process from failing the interchange.
				this.isTA1 = true;
				this.noImageFound = false;
			}
			
		}
		else{
			bcgUtil.trace(SEVERITY,CATEGORY,"Error Occurred While Trying to read the target datasource so marking the child FAILED.");
			status = false;
		
		}			
		return status;
	}
}
