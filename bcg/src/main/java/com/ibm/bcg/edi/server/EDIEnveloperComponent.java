/*
 * Groups EDI transaction documents into envelopes using an enveloping environment and returns the
 * envelopes as new business documents. envelope sorts the transaction set by break criteria and
 * turns each transaction into an abstract document that carries target and envelope-profile
 * properties. It posts that document to the environment's input terminal, then drains the output
 * and error terminals after every post and again after a final flush. Each emitted envelope is
 * serialized to a file and matched to the transactions posted since the previous envelope; those
 * transactions get state, events, control numbers and reconciliation entries. Control numbers are
 * loaded per receiving partner, and per document id when the control-number flag is Y, and the
 * fields docId, prevDocId and prevSet decide which counters an emitted envelope writes back. init
 * must run before envelope, and terminate stops the run before the next transaction is handled.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig;
import com.ibm.bcg.edi.server.util.BCGEDIControlNumbers;
import com.ibm.bcg.edi.server.util.BCGEDITransactionSet;
import com.ibm.bcg.edi.server.util.BCGEDIUtility;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.edi.common.GlobalUtils;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.logging.WDILogAndTraceUtility;
import com.ibm.edi.envdenv.EDIEnv;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * One instance keeps the working state of a single envelope run in its fields: the output list,
 * control numbers, document-id tracking and the header values of the current envelope.
 */
public class EDIEnveloperComponent implements EDIEnveloperComponentInterface {
	
	public static final String copyright =
		"Licensed Material - Property of IBM ," +
		"5724-L68," +
		"5724-L69  (C) " +
		"Copyright IBM Corp. 2005- All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 

	/**
	 * Set by terminate() and checked at the start of each loop pass in envelope. Nothing here
	 * resets it to false, so once set, later envelope calls on the same instance stop as soon as
	 * they reach a transaction.
	 */
	private boolean terminate = false;
	private AbsFactory factory;
	private AbsGlobalContext absGlobalContext;
	private AbsThreadContext threadContext;
	/**
	 * Envelope business documents produced during the current envelope call. processOutput appends
	 * to it, and it is reset at the start of each call.
	 */
	private ArrayList outList;
	/**
	 * Control numbers currently in use. When null, the next toAbsDocument call loads fresh numbers
	 * from the transaction set. It is cleared whenever the document-id grouping changes.
	 */
	private BCGEDIControlNumbers bcgNums=null;
	private Context context;
	private BCGEDIEnveloperConfig config;
	private BCGEDITransactionSet tranSet;
	private String protocolName;
	private String processCode;
	/**
	 * Meta document (the trimmed ToProcessCode) whose control numbers are in use while the
	 * control-number flag is Y. It is null when numbers are not kept per document id.
	 */
	private String docId=null;
	/**
	 * Document id of the group that was just closed. toBDO uses it to write the emitted envelope's
	 * counters back to that group's numbers.
	 */
	private String prevDocId=null;
	/**
	 * True between a document-id change detected in toAbsDocument and the next toBDO. During that
	 * window the envelope being emitted belongs to prevDocId, not docId.
	 */
	private boolean prevSet=false;
	/**
	 * Single upper-case envelope type of the transaction converted most recently by toAbsDocument.
	 */
	private String envType;
	/**
	 * Envelope type used by processOutput to choose the protocol name and process code. It is
	 * copied from envType before the next conversion overwrites it.
	 */
	private String ichEnvType;
	/**
	 * frPID, toPID, connQual and dest hold header values for the envelope being built.
	 * processOutput resets and fills them, and toBDO reads them.
	 */
	private String frPID;
	private String toPID;
	private String connQual;
	private String dest;
	private Connection con=null;
	/**
	 * Receiving partner id parsed when control numbers were last loaded. toBDO reuses it when it
	 * reloads numbers for prevDocId or docId.
	 */
	private Integer iPid=new Integer(0);
	/**
	 * Prefix of envelope-profile keys in the config map. setEnvProfileValues strips it, so
	 * "bcg.envelope.profile.edi.ENVTYPE" is stored as envprof property "ENVTYPE".
	 */
	private static final String ENVPROF="bcg.envelope.profile.edi.";
	/**
	 * Prefix of transaction attributes that override envelope-profile settings, such as
	 * ENVPROFNAME, ENVTYPE and CTLNUMFLAG.
	 */
	private static final String PREFIX ="bcg.edi.target.";
	private static final String DELIM = ",";
	private String CID=null;
	private BCGUtil bcgUtil=null;
	private int traceLevel;
	private boolean traceNormal=false;
	private boolean traceExtended=false;
	/**
	 * Routing object attributes of the sending partner, looked up by setIchgSndrValues when sender
	 * interchange values are missing.
	 */
	private HashMap hash=null;
	/**
	 * The EDIEnveloperComponent service will process the array of BusinessDocument that
	 * represent EDI transactions and envelope them as necessary.
	 * This component will return an array of business documents that contain the envelopes.
	 */
	public EDIEnveloperComponent() {
	}
	
	/**
	 * Same as calling init right after construction. The no-argument constructor leaves bcgUtil
	 * null, so init must run before envelope or terminate.
	 */
	public EDIEnveloperComponent(Context cont, BCGEDIEnveloperConfig conf){
		init(cont,conf);
	}

	/**
	 * Reads the "Enveloper" trace level once, so traceExtended controls whether each input
	 * document is dumped in envelope.
	 */
	public void init(Context cont, BCGEDIEnveloperConfig conf) {
		traceLevel  = WDILogAndTraceUtility.getTraceLevel("Enveloper");
		traceNormal   = WDILogAndTraceUtility.isTraceNormal(traceLevel);
		traceExtended = WDILogAndTraceUtility.isTraceExtended(traceLevel);
		bcgUtil = new BCGUtil();
		CID=this.getClass().getName();
		bcgUtil.trace("Info", CID, "init() Entry");
		context=cont;
		config=conf;
		bcgUtil.trace("Info", CID, "init() Exit");
	}

	/**
	 * Returns the envelope documents in the order the environment emitted them, or null when no
	 * envelope was produced. The context must supply a java.sql.Connection under "DBConnection";
	 * it is used for routing lookups and break criteria.
	 */
	public BusinessDocumentInterface[] envelope(Context cont, BCGEDIEnveloperConfig conf, 
		BCGEDITransactionSet transactionSet) throws 
		EnveloperTerminateCalledException, EnvelopingFailedException {

		EDIEnv ediEnv=null;
		Object output=null;
		String ichBrkCrit=null;
		String oldBrkCrit=null;					
		ArrayList trxList = new ArrayList();
		boolean addBDO=true;						
		
		bcgUtil.trace("Info", CID, "envelope() Entry");
		
		context=cont;
		config=conf;
		tranSet=transactionSet;
		// The connection is stored in a field, so sortTranSet and setIchgSndrValues reach it
		// without parameters.
		con=(Connection)context.getContext("DBConnection");
		// Per-call grouping state is reset here. Control numbers and document-id tracking
		// therefore never carry over between envelope calls.
		bcgNums=null;
		docId=null;
		prevDocId=null;
		prevSet=false;
		outList = new ArrayList();

		//sort the transaction set into breaking criteria
		List BDOList = sortTranSet();

		// Get the absGlobalContext 
	   	absGlobalContext = AbsGlobalContext.getUniqueInstance();
		// A new WDIEvents is put on the thread context, so later getWdiEvents calls in this run
		// see events raised during this run.
		threadContext = absGlobalContext.getThreadContext();
	   	threadContext.setWdiEvents(new WDIEvents());
	   	
		//initialize the factory
		factory=AbsFactoryLocator.getabsFactoryInstance();
		
		//initialize the environment
		ediEnv= new EDIEnv();
		
		//iterate through sorted transactions
		ListIterator iter = BDOList.listIterator();
		// trxList collects the transactions posted since the last emitted envelope. An envelope
		// extracted after a post belongs to the documents already in trxList, and the current
		// transaction joins the list only after that.
		while(iter.hasNext()){
			// Termination is checked only between transactions. A transaction already posted is
			// not rolled back, and outList is dropped.
			if(terminate){
				outList=null;
				throw new EnveloperTerminateCalledException();
			}
			
			//get the next element; object is EDIEnveloperComponentSortTran type
			EDIEnveloperComponentSortTran sortTrx = (EDIEnveloperComponentSortTran) iter.next();

			//get the enveloping break criteria
			ichBrkCrit = sortTrx.getIchBreak();

			//get the business document
			BusinessDocumentInterface trxBDO = sortTrx.getBdo();

			//transform to abs document object; returns abs document object
			ichEnvType=envType;
			AbsDocument trxDoc = toAbsDocument(trxBDO);

			//compare the break criterias
			if(oldBrkCrit != null){
				// A change in break criteria, compared ignoring case, forces the environment to
				// close the open envelope. For example, "ABC" followed by "abc" keeps the same
				// envelope, but "ABC" followed by "ABD" sets FORCEFLUSH. The first transaction is
				// never compared.
				if(oldBrkCrit.compareToIgnoreCase(ichBrkCrit)!=0) {
					bcgUtil.trace("Info", CID, "oldBrkCrit-->"+oldBrkCrit);
					bcgUtil.trace("Info", CID, "ichBrkCrit-->"+ichBrkCrit);
					trxDoc.setMsgProperty ("FORCEFLUSH","Y");
				}
			}
			oldBrkCrit = ichBrkCrit;
		
			if(traceExtended){
				GlobalUtils.traceAbsDoc(trxDoc,"Enveloper Input");
			}
				
			//post the content on input terminal
			ediEnv.getTerminal("input").postContent(trxDoc);
			
			//get wdievents from Global context
			WDIEvents wdiEvents = threadContext.getWdiEvents();
			
			//add an event to BDO
			trxBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, trxBDO));
			
			//check if output is available
			while((output=ediEnv.getTerminal("output").extractContent())!= null){
				// The list is replaced rather than cleared. processOutput has already finished
				// with the old one, and later transactions must start a new group.
				processOutput(output, trxList);
				trxList = null;
				trxList = new ArrayList();
			}
			//check for errors
			while((output=ediEnv.getTerminal("error").extractContent())!= null){
				// A transaction that raised an error is marked failed and kept out of trxList, so
				// it is never credited to a later envelope. addBDO is reset afterwards for the
				// next transaction.
				processError(trxBDO);
				addBDO=false;
			}
			if(addBDO){
				trxList.add(trxBDO);
			}else{
				addBDO=true;
			}
		}

		//force a flush of the environment 		
		ichEnvType=envType;
		AbsDocument trxDoc = factory.createDocument();
		trxDoc.setMsgProperty("FLUSH", "Y");
		trxDoc.getRootNode().setCompleteDown(false);
		trxDoc.getRootNode().setCompleteRight(false);
		
		//post the content on input terminal
		ediEnv.getTerminal("input").postContent(trxDoc);
		
		//check if output is available
		while((output=ediEnv.getTerminal("output").extractContent())!= null){
			processOutput(output, trxList);
			trxList = null;
			trxList = new ArrayList();
		}
		//check for errors
		while((output=ediEnv.getTerminal("error").extractContent())!= null){
			// An error on the final flush fails every transaction still pending in trxList.
			// Transactions already matched to an envelope are not touched.
			if(trxList != null){
				iter = trxList.listIterator();
				while(iter.hasNext()){
					BusinessDocumentInterface trxBDO = (BusinessDocumentInterface) iter.next();
					processError(trxBDO);
				}
			}
		}
		
		bcgUtil.trace("Info", CID, "envelope() Exit");
		
		// Copies outList into an array in insertion order. An empty list gives null rather than a
		// zero-length array.
		if(!outList.isEmpty()){
			BusinessDocumentInterface[] outArray = new BusinessDocumentInterface[outList.size()];
			iter = outList.listIterator();
			int i=0;
			while(iter.hasNext()){
				BusinessDocumentInterface trxBDO = (BusinessDocumentInterface) iter.next();
				outArray[i]=trxBDO;
				i++;
			}
			return(outArray);
		}
		return(null);
	}

	/**
	 * Returns a fresh component with its own fields, so separate callers do not share output lists
	 * or control-number state.
	 */
	public EDIEnveloperComponentInterface getInstance(Context cont, BCGEDIEnveloperConfig conf){
		 return(new EDIEnveloperComponent(cont,conf));
	 }

	/**
	 * Only sets the flag. The running envelope call reacts when it reaches its next transaction
	 * and then throws EnveloperTerminateCalledException.
	 */
	public void terminate(Context context) {
		bcgUtil.trace("Info", CID, "terminate() Entry");
		bcgUtil.trace("Debug", CID, "context-->"+context);
		terminate = true;
		bcgUtil.trace("Info", CID, "terminate() Exit");
	}
	
	//process the output
	private void processOutput(Object output, ArrayList trxList)throws EnvelopingFailedException{
		AbsDataSrc targetDs=null;
		String[] gCnums=null;
		String[] tCnums=null;
		int count=0;
		bcgUtil.trace("Info", CID, "processOutput() Entry");
		// The header fields are cleared so each envelope takes its values from its own
		// transactions, not from the previous envelope.
		protocolName=null;
		processCode=null;
		frPID=null;
		toPID=null;
		connQual=null;
		dest=null;
		
		//cast output to an abs document
		AbsDocument ichDoc = (AbsDocument) output; 

		ListIterator trxIter=trxList.listIterator();
		BusinessDocumentInterface lstBDO;

		try{
			// The envelope is written to a file created by the first pending transaction. If
			// creating or serializing that file fails, every pending transaction is marked Failed
			// with event BCG310003, and no envelope document is added to outList.
			lstBDO= (BusinessDocumentInterface)trxList.get(0);
			
			File tempFile = lstBDO.createFile();
			targetDs = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(tempFile);
			ichDoc.setTrgDataSrc(targetDs);
			bcgUtil.trace("Debug", CID, "serialize the doc, file-->"+tempFile);
			ichDoc.serialize();
		}catch(Exception e){
			bcgUtil.trace("Debug", CID, "serialize exception-->"+e.toString());
			//set the status to failed and return
			while(trxIter.hasNext()){
				lstBDO= (BusinessDocumentInterface)trxIter.next();
				
				lstBDO.setDocumentState("Failed");

				//add activity event
				EventInfo eventInfo = new EventInfo("BCG310003",
							lstBDO.getDocumentUUID(),
							lstBDO.getDocumentParentUUID(),
							null);
				lstBDO.addEvents(new EventInfo[] {eventInfo});
			}
			bcgUtil.trace("Info", CID, "processOutput() Exit");
			return;
		}
		// One UUID per envelope. It goes into the BCG310002 event, into BCG_ENVELOPE_ACTIVITYID on
		// each transaction, and becomes the envelope business document's id in toBDO.
		String batchId=BCGUtil.generateUUID();
		
		//set the icg, grp and trx cntrl numbers on the transaction bdo's
		gCnums = ichDoc.getMsgProperty("target","GRPCTLNUM").split(",");
		tCnums = ichDoc.getMsgProperty("target","TRXCTLNUM").split(",");

		while(trxIter.hasNext()){
			lstBDO= (BusinessDocumentInterface)trxIter.next();
			lstBDO.setDocumentState("Sent");
			//add activity and monitoring event
			bcgUtil.trace("Debug", CID, "add event BCG310002");
			EventInfo eventInfo = new EventInfo("BCG310002",
						lstBDO.getDocumentUUID(),
						lstBDO.getDocumentParentUUID(),
						new String[] {batchId});
			lstBDO.addEvents(new EventInfo[] {eventInfo});
			lstBDO.setAttribute("BCG_EDIICHGCNTRLNO",ichDoc.getMsgProperty("target","DIDOCID"));
			if(count < gCnums.length)
				lstBDO.setAttribute("BCG_EDIGRPCNTRLNO",gCnums[count]);
			if(count < tCnums.length)				
				lstBDO.setAttribute("BCG_EDITRANCNTRLNO",tCnums[count]);
			count++;

			lstBDO.setAttribute("BCG_ENVELOPE_ACTIVITYID",batchId);
			// Each sent transaction gets a reconciliation entry of its own; the envelope gets a
			// separate one in toBDO.
			tranSet.createTranFAReconcileEntry(lstBDO);
			//need to set this info only once
			if((protocolName==null || processCode==null) && ichEnvType.length()>0) {
				switch(ichEnvType.charAt(0)) {
					case 'E':
						protocolName="EDI-EDIFACT";
						processCode="UNB";
						break;
					case 'X':
						protocolName="EDI-X12";
						processCode="ISA";
						break;
					default:
						protocolName="EDI-Consent";
						processCode="BG";
						break;
				}
			}
			// Each header value comes from the first transaction in the envelope that carries it,
			// and later transactions do not override it.
			if(toPID==null) toPID=(String) lstBDO.getAttribute("ToPartnerId");
			if(frPID==null) frPID=(String) lstBDO.getAttribute("FromPartnerId");
			if(connQual == null) connQual=(String)lstBDO.getAttribute("TObcg.ro.edi.CONNECTIONQUALIFIER");
			if(dest == null) dest=(String)lstBDO.getAttribute("DestinationType");
		}
		
		bcgUtil.trace("Info", CID, "toPID"+toPID);
		bcgUtil.trace("Info", CID, "frPID"+frPID);
		bcgUtil.trace("Info", CID, "connection qualifier-->"+connQual);
		bcgUtil.trace("Info", CID, "dest"+dest);
		
		
		//transform to business document
		BusinessDocumentInterface ichBDO = toBDO(ichDoc, batchId);

		//add the envelope BDO to the outlist
		outList.add(ichBDO);
		bcgUtil.trace("Info", CID, "processOutput() Exit");
	}
	
	//process the error
	private void processError(BusinessDocumentInterface trxBDO){
		
		bcgUtil.trace("Info", CID, "processError() Entry");
		//set the status to failed
		trxBDO.setDocumentState("Failed");

		//get wdievents from Global context
		WDIEvents wdiEvents = threadContext.getWdiEvents();
		
		//add an event to BDO
		trxBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, trxBDO));

		//add an event to BDO
		EventInfo eventInfo = new EventInfo("BCG310003",
					trxBDO.getDocumentUUID(),
					trxBDO.getDocumentParentUUID(),
					null);
		trxBDO.addEvents(new EventInfo[] {eventInfo});
		bcgUtil.trace("Info", CID, "processError() Exit");
		return;
		
	}

	/*
	 * Sorts the transactions of the transaction set by their break criteria
	 */
	private List sortTranSet(){
		List outList = new ArrayList();
		
		EDIEnveloperComponentSortTran sortObj = null;
		bcgUtil.trace("Info", CID, "sortTranSet() Entry");
		
		Iterator iter = tranSet.getTransactionBDOIterator();
		
		while(iter.hasNext()){
			EDIEnveloperComponentBreakCriteria brkCrit =new EDIEnveloperComponentBreakCriteria();
			sortObj = new EDIEnveloperComponentSortTran();

			BusinessDocumentInterface bdo = (BusinessDocumentInterface) iter.next();
			//get breaking criteria from generateBreakCriteria
			brkCrit.generateBreakCriteria(bdo,config,con);
			//put the bdo & break criteria into a sort object
			sortObj.setBdo(bdo);
			sortObj.setIchBreak(brkCrit.getIchBreak());
			sortObj.setGrpBreak(brkCrit.getGrpBreak());
			//add the sort object to the out list
			outList.add(sortObj);
		}
	    // The last sort object created also serves as the comparator. With no transactions it is
	    // null, and Collections.sort then uses natural order on an empty list.
	    Collections.sort(outList, sortObj);
		bcgUtil.trace("Info", CID, "sortTranSet() Exit");
	    return(outList);
	}
	
	//transform the business document into an abs document
	private AbsDocument toAbsDocument(BusinessDocumentInterface trxBDO){
		AbsDocument absDoc = null;
		MsgProperties msgProps = new MsgProperties();
		String envProf=null;
		
		
		bcgUtil.trace("Info", CID, "toAbsDocument() Entry");
		absDoc=factory.createDocument();
		absDoc.setMsgProperties(msgProps);
    	absDoc.setMetaSyntax("ediTrx");
    	
    	// ToProtocolName and ToProcessCode must be present, because trim on a null cast throws.
    	// The trimmed process code also serves as the document id for per-document control
    	// numbers.
    	absDoc.setMetaDictionary(((String)trxBDO.getAttribute("ToProtocolName")).trim());
    	absDoc.setMetaDocument(((String)trxBDO.getAttribute("ToProcessCode")).trim());
		
    	
    	//get envprof name & set to target
    	if(trxBDO.getAttribute(PREFIX+"ENVPROFNAME")!=null &&
    			((String)trxBDO.getAttribute(PREFIX+"ENVPROFNAME")).trim().length()>0 ){
			envProf = (String)trxBDO.getAttribute(PREFIX+"ENVPROFNAME");
    		msgProps.setMsgProperty("target", "ENVPROFNAME", envProf);
    	}else if(trxBDO.getAttribute("TObcg.ro.edi.EnvelopeProfile")!=null){
			envProf = (String)trxBDO.getAttribute("TObcg.ro.edi.EnvelopeProfile");
			msgProps.setMsgProperty("target", "ENVPROFNAME", envProf);
    	}
		bcgUtil.trace("Info", CID, "env_profile-->"+envProf);

		//get the envelope profile properties
		setEnvProfileValues(msgProps, envProf);
    	
		//Check control number flag
    	String attrVal=(String)trxBDO.getAttribute(PREFIX+"CTLNUMFLAG");
    	// A blank transaction flag is treated as unset, so the profile's CTLNUMFLAG applies.
    	// Whichever wins is reduced to its first letter in upper case, so "yes" becomes "Y".
    	if(attrVal != null){
    		if(attrVal.trim().length()<1){
    			attrVal=null;
    		}
    	}
		if(attrVal == null){
			attrVal=msgProps.getMsgProperty("envprof", "CTLNUMFLAG");
		}
		if(attrVal != null && attrVal.length()>0){
			attrVal = String.valueOf(attrVal.toUpperCase().charAt(0));
		}
    	// With the flag on, control numbers follow the document id. When the id changes after
    	// numbers were already loaded, the old id is remembered, the envelope is forced closed,
    	// and numbers are reloaded for the new id further down.
    	if(attrVal!=null && attrVal.compareTo("Y")==0){
    		if(docId==null || (docId!=null && docId.compareTo(absDoc.getMetaDocument())!=0)){
    			if(bcgNums!=null){
    				//Envelope condition met, save the current document id
    				prevDocId=docId;
    				//the previous group of documents need to be in separate envelopes
    				prevSet=true;
    				bcgNums=null;
    				//to force envelope
    				msgProps.setMsgProperty("FORCEFLUSH","Y");
    			}
    			//set docId to current id
    			docId=absDoc.getMetaDocument();    			
    		}
    	}else{
    		// Switching from per-document numbers to shared numbers also closes the open envelope.
    		// The document id being left is remembered, so toBDO can still write back its
    		// counters.
    		if(docId!=null){
				//Envelope condition met, save the current document id
				prevDocId=docId;    		
				//the previous group of documents need to be in separate envelopes
				prevSet=true;				
				docId=null;    			
    			bcgNums = null; 
    			//to force envelope
    			msgProps.setMsgProperty("FORCEFLUSH","Y");
    		}
    	}
    	
    	AbsDataSrc srcDs = factory.createDataSrc(trxBDO.getDocument());
	    
		
	    // The root node is marked incomplete in both directions before the source data is
	    // attached, in the same way as the flush document built in envelope.
	    absDoc.getRootNode().setCompleteDown(false);
		absDoc.getRootNode().setCompleteRight(false);
	    
	    absDoc.setSrcDataSrc(srcDs);
	    
		//set the encoding
		if(trxBDO.getAttribute("OutboundEncoding")!=null){			
			msgProps.setMsgProperty("target","CHARSET",(String)trxBDO.getAttribute("OutboundEncoding"));
		}

		//get env type
    	if(trxBDO.getAttribute(PREFIX+"ENVTYPE")!=null &&
    			((String)trxBDO.getAttribute(PREFIX+"ENVTYPE")).trim().length()>0 ){
			envType = (String)trxBDO.getAttribute(PREFIX+"ENVTYPE");
    	}else{
    		envType = msgProps.getMsgProperty("envprof", "ENVTYPE");
    	}
		if(envType!=null && envType.length()>0){
			envType = String.valueOf(envType.toUpperCase().charAt(0));
			msgProps.setMsgProperty("target","ENVTYPE",envType);
		}
		bcgUtil.trace("Info", CID, "env_type-->"+envType);

		if(trxBDO.getAttribute("FromPartnerId")!=null){
			bcgUtil.trace("Debug", CID, "FRPartnerId-->"+trxBDO.getAttribute("FromPartnerId"));
			msgProps.setMsgProperty("TPSNDRNICKNAME",(String) trxBDO.getAttribute("FromPartnerId"));
	    }	
		if(trxBDO.getAttribute("ToPartnerId")!=null){
			bcgUtil.trace("Debug", CID, "TOPartnerId-->"+trxBDO.getAttribute("ToPartnerId"));
			msgProps.setMsgProperty("TPRCVRNICKNAME",(String) trxBDO.getAttribute("ToPartnerId"));
		}

		// Sender interchange id and qualifier may come from the routing object attributes when the
		// transaction lacks them, which is why that lookup needs the connection.
		setIchgSndrValues(msgProps, trxBDO);
		
		if(trxBDO.getAttribute("TObcg.ro.edi.INTERCHANGEID")!=null) {
    		msgProps.setMsgProperty("target","ICHGRCVRID",(String) trxBDO.getAttribute("TObcg.ro.edi.INTERCHANGEID"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.INTERCHANGEQUAL")!=null) {
    		msgProps.setMsgProperty("target","ICHGRCVRQL",(String) trxBDO.getAttribute("TObcg.ro.edi.INTERCHANGEQUAL"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.ICHGREVROUTE")!=null) {
    		msgProps.setMsgProperty("target","ICHGREVROUTE",(String) trxBDO.getAttribute("TObcg.ro.edi.ICHGREVROUTE"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.ICHGROUTEADDR")!=null) {
    		msgProps.setMsgProperty("target","ICHGROUTEADDR",(String) trxBDO.getAttribute("TObcg.ro.edi.ICHGROUTEADDR"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.GRPAPPSENDERID")!=null) {
    		msgProps.setMsgProperty("target","GRPAPPSNDRID",(String) trxBDO.getAttribute("TObcg.ro.edi.GRPAPPSENDERID"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.GRPAPPSENDERQUAL")!=null) {
    		msgProps.setMsgProperty("target","GRPSNDRQUAL",(String) trxBDO.getAttribute("TObcg.ro.edi.GRPAPPSENDERQUAL"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.GRPAPPRECEIVERID")!=null) {
    		msgProps.setMsgProperty("target","GRPAPPRCVRID",(String) trxBDO.getAttribute("TObcg.ro.edi.GRPAPPRECEIVERID"));    		
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.GRPAPPRECEIVERQUAL")!=null) {
    		msgProps.setMsgProperty("target","GRPRCVRQUAL",(String) trxBDO.getAttribute("TObcg.ro.edi.GRPAPPRECEIVERQUAL"));    		
    	}
    	// The usage indicator is cut to its first letter in upper case, so "test" becomes "T". An
    	// empty value is kept as it is.
    	if(trxBDO.getAttribute("TObcg.connection.profile.edi.usage")!=null) {
    		msgProps.setMsgProperty("target","ICHGUSGIND",(String) trxBDO.getAttribute("TObcg.connection.profile.edi.usage"));
    		//set this value to 1st character in upper case
    		attrVal=msgProps.getMsgProperty("target","ICHGUSGIND");
    		if(attrVal.length()>0){    			
    			msgProps.setMsgProperty("target","ICHGUSGIND",String.valueOf(attrVal.toUpperCase().charAt(0)));
    		}
    	}
    	if(trxBDO.getAttribute("TObcg.ro.edi.GRPAPPPASSWORD")!=null) {
    		msgProps.setMsgProperty("target","GRPPSWD",(String) trxBDO.getAttribute("TObcg.ro.edi.GRPAPPPASSWORD"));    		
    	}
		msgProps.setMsgProperty("ACCBADENV","N");
		msgProps.setMsgProperty("PROPAGATEFLUSH","N");

    	// SEGOUTPUT is normalised in the same way, to a single upper-case letter.
    	if(trxBDO.getAttribute("TObcg.ro.SEGOUTPUT")!=null) {
    		msgProps.setMsgProperty("target","SEGOUTPUT",(String) trxBDO.getAttribute("TObcg.ro.SEGOUTPUT"));
    		//set this value to 1st character in upper case
    		attrVal=msgProps.getMsgProperty("target","SEGOUTPUT");
    		if(attrVal.length()>0){    			
    			msgProps.setMsgProperty("target","SEGOUTPUT",String.valueOf(attrVal.toUpperCase().charAt(0)));
    		}
    	}

    	
    	//delimiter
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDIDEDLM")!=null) {
    		msgProps.setMsgProperty("target","EDIDEDLM",(String) trxBDO.getAttribute("TObcg.ro.edi.EDIDEDLM"));    		
    	}
    	//separator
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDIDESEP")!=null) {
    		msgProps.setMsgProperty("target","EDIDESEP",(String) trxBDO.getAttribute("TObcg.ro.edi.EDIDESEP"));    		
    	}
    	//decimal notation
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDIDECNOT")!=null) {
    		msgProps.setMsgProperty("target","EDIDECNOT",(String) trxBDO.getAttribute("TObcg.ro.edi.EDIDECNOT"));    		
    	}
    	//release character
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDIRLSCHAR")!=null) {
    		msgProps.setMsgProperty("target","EDIRLSCHAR",(String) trxBDO.getAttribute("TObcg.ro.edi.EDIRLSCHAR"));    		
    	}
    	//segment delimiter
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDISEDLM")!=null) {
    		msgProps.setMsgProperty("target","EDISEDLM",(String) trxBDO.getAttribute("TObcg.ro.edi.EDISEDLM"));    		
    	}

    	//segment group delimiter
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDISEGDLM")!=null) {
    		msgProps.setMsgProperty("target","EDISEGDLM",(String) trxBDO.getAttribute("TObcg.ro.edi.EDISEGDLM"));    		
    	}

    	//segment group separator
    	if(trxBDO.getAttribute("TObcg.ro.edi.EDISEGSEP")!=null) {
    		msgProps.setMsgProperty("target","EDISEGSEP",(String) trxBDO.getAttribute("TObcg.ro.edi.EDISEGSEP"));    		
    	}
    	
    	//Generate control numbers
    	if(bcgNums == null) {
    		//use the control numbers of the receiving partner
    		if(trxBDO.getAttribute("ToPartnerId")!=null){
		    	bcgUtil.trace("Info", CID, "get bcgNums");
    			String strPID = (String)trxBDO.getAttribute("ToPartnerId");
    			iPid=Integer.valueOf(strPID);
    			bcgNums=getCntlNums(iPid,docId);
    			//set the interchange number medium
    			bcgUtil.trace("Info", CID, "set CTL_NUM_MED");
    			msgProps.setMsgProperty("target", "ICHGCTLNUMMED", bcgNums.getInterchangeControlNumber());
    			msgProps.setMsgProperty("target", "GRPCTLNUMMED", bcgNums.getGroupControlNumber());
    			msgProps.setMsgProperty("target", "TRXCTLNUMMED", bcgNums.getTransactionControlNumber());
    		}
    	}

    	msgProps = WDIBCGUtil.getMsgProperties(msgProps, trxBDO);
    	bcgUtil.trace("Info", CID, "msgProps-->"+msgProps.toString());
		bcgUtil.trace("Info", CID, "toAbsDocument() Exit");
		return(absDoc);
	}
	
	/*
	 * This routine does following
	 * - checks if ichg sender id & quals are found on trxbdo
	 * - if not then looks them up in the routing object attributes
	 * 
	 */
	private void setIchgSndrValues(MsgProperties msgProps,
			BusinessDocumentInterface trxBDO) {
		// Attributes on the transaction win. The routing object attributes of FromPartnerId are
		// consulted only when the sender id, the qualifier, or both are missing.
		BCGEDIUtility bcgEDIUtil=new BCGEDIUtility();
		Iterator iter = null;
		Integer pid = new Integer(0);
		String pidStr=null;
		String key = null;
		boolean bId=false;
		boolean bQl=false;

		bcgUtil.trace("Info", CID, "setIchgSndrValues() Entry");
    	if(trxBDO.getAttribute("FRbcg.ro.edi.INTERCHANGEID")!=null) {
    		msgProps.setMsgProperty("target","ICHGSNDRID",(String) trxBDO.getAttribute("FRbcg.ro.edi.INTERCHANGEID"));    		
    		bId=true;
    	}
    	if(trxBDO.getAttribute("FRbcg.ro.edi.INTERCHANGEQUAL")!=null) {
    		msgProps.setMsgProperty("target","ICHGSNDRQL",(String)  trxBDO.getAttribute("FRbcg.ro.edi.INTERCHANGEQUAL"));    		
    		bQl=true;
    	}
		//check if either one is missing then look in the routing object attributes
		if(!(bId && bQl)){
			hash=null;
			if(trxBDO.getAttribute("FromPartnerId")!=null) {
				pidStr = (String)trxBDO.getAttribute("FromPartnerId");
				// FromPartnerId must parse as an integer. Without it, hash stays null and the
				// missing sender values stay unset.
				pid=Integer.valueOf(pidStr);
				bcgUtil.trace("Debug", CID, "partner id-->"+pid);
				bcgUtil.trace("Debug", CID, "connection-->"+con);
				bcgUtil.trace("Debug", CID, "packaging name-->"+trxBDO.getAttribute("ToPackagingName"));
				bcgUtil.trace("Debug", CID, "packaging ver-->"+trxBDO.getAttribute("ToPackagingVersion"));
				bcgUtil.trace("Debug", CID, "protocol name-->"+trxBDO.getAttribute("ToProtocolName"));
				bcgUtil.trace("Debug", CID, "protocol ver-->"+trxBDO.getAttribute("ToProtocolVersion"));
				bcgUtil.trace("Debug", CID, "process code-->"+trxBDO.getAttribute("ToProcessCode"));
				bcgUtil.trace("Debug", CID, "process ver-->"+trxBDO.getAttribute("ToProcessVersion"));
				// The routing object attributes are looked up for each transaction that lacks
				// sender interchange values.
				if(hash == null){
					hash= bcgEDIUtil.getRoutingObjAttr(con, pid, (String)trxBDO.getAttribute("ToPackagingName"),
				    						(String)trxBDO.getAttribute("ToPackagingVersion"),
				    						(String)trxBDO.getAttribute("ToProtocolName"),
				    						(String)trxBDO.getAttribute("ToProtocolVersion"),
				    						(String)trxBDO.getAttribute("ToProcessCode"),
				    						(String)trxBDO.getAttribute("ToProcessVersion"));
				}
			}
			if(hash!=null){
				Set eSet = hash.keySet();
				iter = eSet.iterator();
				// The scan stops once both values are known. A value from the routing attributes
				// never replaces one already taken from the transaction.
				while(iter.hasNext() && !(bId && bQl)){
					key = (String)iter.next();
					bcgUtil.trace("Debug", CID, "key-->"+key);
					bcgUtil.trace("Debug", CID, "value-->"+hash.get(key));
					if(key.compareTo("bcg.ro.edi.INTERCHANGEID")==0) {
					   	if(!bId && hash.get(key)!=null) {
							msgProps.setMsgProperty("target","ICHGSNDRID",(String)hash.get(key));
							bId=true;
						}
						continue;
					}    					
				   	if(key.compareTo("bcg.ro.edi.INTERCHANGEQUAL")==0) {
					   	if(!bQl && hash.get(key)!=null) {
							msgProps.setMsgProperty("target","ICHGSNDRQL",(String)hash.get(key));					   		
							bQl=true;
						}
					}    					
				}
			}
		}
		bcgUtil.trace("Info", CID, "setIchgSndrValues() Exit");
	
	}

	/*
	 * This routine is used to get the values of the specified envelope profile
	 * and load them into msgProperties
	 */
	private void setEnvProfileValues(MsgProperties msgProps, String profName){
		Set eSet = null;
		Iterator iter = null;
		String key = null;
		int index=ENVPROF.length();
		HashMap hash=null;
		String attrVal=null; 
		bcgUtil.trace("Info", CID, "setEnvProfileValues() Entry");
		bcgUtil.trace("Info", CID, "profile id-->"+profName);
		//get the config object for the profile id
		hash=config.getEnvelopeProfile(profName);
		
		if(hash != null){
			//get the set of keys
			eSet = hash.keySet();
			//create an iterator
			iter = eSet.iterator();
			while(iter.hasNext()){
				key = (String)iter.next();
				//check if key & value are valid &
				// add the value to msgProps if key starts with prefix
				if(key!=null && hash.get(key)!=null &&
				   key.substring(0, index).compareTo(ENVPROF)==0) {
				  		msgProps.setMsgProperty("envprof", key.substring(index), 
				  				(String)hash.get(key));
				}
			}
		}
		//make sure ENVTYPE is only 1 character upper case
		attrVal=msgProps.getMsgProperty("envprof", "ENVTYPE");
		if(attrVal.length()>0){    			
			msgProps.setMsgProperty("envprof", "ENVTYPE",String.valueOf(attrVal.toUpperCase().charAt(0)));
		}
		//make sure CTLNUMFLAG is only 1 character upper case
		attrVal=msgProps.getMsgProperty("envprof", "CTLNUMFLAG");
		if(attrVal.length()>0){    			
			msgProps.setMsgProperty("envprof", "CTLNUMFLAG",String.valueOf(attrVal.toUpperCase().charAt(0)));
		}
		//make sure EDIFACTGRP is only 1 character upper case
		attrVal=msgProps.getMsgProperty("envprof", "EDIFACTGRP");
		if(attrVal.length()>0){    			
			msgProps.setMsgProperty("envprof", "EDIFACTGRP",String.valueOf(attrVal.toUpperCase().charAt(0)));
		}
		bcgUtil.trace("Info", CID, "setEnvProfileValues() Exit");
	}

	//transform the abs document into business document
	private BusinessDocumentInterface toBDO(AbsDocument ichDoc, String batchId){
		BusinessDocumentInterface BDO = null;
		StringBuffer sb=null;
		bcgUtil.trace("Info", CID, "toBDO() Entry");
		bcgUtil.trace("Info", CID, "ichProps-->"+ichDoc.getMsgProperties().toString());
		//set values the business document object
		BDO=new BusinessDocument(batchId, ichDoc.getTrgDataSrc().getFile());
		BDO.setAttribute("FromPackagingName","N/A");
		BDO.setAttribute("FromPackagingVersion","N/A");

		BDO.setAttribute("FromProtocolName",protocolName);
		BDO.setAttribute("FromProtocolVersion","ALL");
		BDO.setAttribute("FromProcessCode",processCode);
		BDO.setAttribute("FromProcessVersion","ALL");
		BDO.setAttribute("FromPartnerId", frPID);		
		BDO.setAttribute("ToPartnerId", toPID);
		BDO.setAttribute("InboundEncoding",ichDoc.getMsgProperty("target","CHARSET"));
		BDO.setAttribute("FRbcg.connection.profile.edi.usage",ichDoc.getMsgProperty("target","ICHGUSGIND"));
		BDO.setAttribute("BCG_EDIICHGCNTRLNO",ichDoc.getMsgProperty("target","DIDOCID"));

		sb=null;
		sb=new StringBuffer();
		// The qualifier and id are joined with a hyphen only when the qualifier is non-empty. For
		// example, qualifier "ZZ" with id "SENDER1" gives "ZZ-SENDER1", while an empty qualifier
		// gives "SENDER1".
		if(ichDoc.getMsgProperty("target","ICHGSNDRQL").length() != 0){
			sb.append(ichDoc.getMsgProperty("target","ICHGSNDRQL"));
			sb.append('-');
		}
		sb.append(ichDoc.getMsgProperty("target","ICHGSNDRID"));
		BDO.setAttribute("FromPartnerBusinessId", sb.toString());
		BDO.setAttribute("InitiatingPartnerBusinessId", sb.toString());

		sb=null;
		sb=new StringBuffer();
		if(ichDoc.getMsgProperty("target","ICHGRCVRQL").length() != 0){
			sb.append(ichDoc.getMsgProperty("target","ICHGRCVRQL"));
			sb.append('-');
		}
		sb.append(ichDoc.getMsgProperty("target","ICHGRCVRID"));
		BDO.setAttribute("ToPartnerBusinessId", sb.toString());

		BDO.setAttribute("DocumentId", ichDoc.getMsgProperty("target","DIDOCID"));

		BDO.setAttribute("bcg.connection.profile.edi.qualifier1",connQual);	
		BDO.setAttribute("ReceiverDestinationType",dest);
		
		sb=null;
		sb = new StringBuffer();
		sb.append("FR");
		sb.append("BCG_DOCSYNTAX");
		BDO.setAttribute(sb.toString(), "EDI");
		
		sb=null;
		sb = new StringBuffer();
		sb.append("FR");
		sb.append("bcg.ro.edi.INTERCHANGEQUAL");
		BDO.setAttribute(sb.toString(), ichDoc.getMsgProperty("target","ICHGRCVRQL"));					
		
		sb=null;
		sb = new StringBuffer();
		// The timestamp is the envelope's date and time properties concatenated with no separator.
		sb.append(ichDoc.getMsgProperty("target","ICHGDATE"));
		sb.append(ichDoc.getMsgProperty("target","ICHGTIME"));
		BDO.setAttribute("DocumentDateTimestamp", sb.toString());
		WDIBCGUtil.copyAttributes(ichDoc, BDO);
		//check to see if the previous flag is on
		if(!prevSet){
			//store the control numbers
			bcgNums.setInterchangeControlNumber(ichDoc.getMsgProperty("target","ICHGCTLNUMMED"));
			bcgNums.setGroupControlNumber(ichDoc.getMsgProperty("target","GRPCTLNUMMED"));
			bcgUtil.trace("Info", CID, "setting tran cnum-->"+ichDoc.getMsgProperty("target","TRXCTLNUMMED"));
			bcgNums.setTransactionControlNumber(ichDoc.getMsgProperty("target","TRXCTLNUMMED"));
			bcgUtil.trace("Info", CID, "getting tran cnum-->"+bcgNums.getTransactionControlNumber());
		}else{
			
			bcgNums=getCntlNums(iPid, prevDocId);
			//store the control numbers of the previous document id
			bcgNums.setInterchangeControlNumber(ichDoc.getMsgProperty("target","ICHGCTLNUMMED"));
			bcgNums.setGroupControlNumber(ichDoc.getMsgProperty("target","GRPCTLNUMMED"));
			bcgUtil.trace("Info", CID, "setting tran cnum-->"+ichDoc.getMsgProperty("target","TRXCTLNUMMED"));
			bcgNums.setTransactionControlNumber(ichDoc.getMsgProperty("target","TRXCTLNUMMED"));
			bcgUtil.trace("Info", CID, "getting tran cnum-->"+bcgNums.getTransactionControlNumber());
						
			prevDocId=null;
			prevSet=false;
			bcgNums=getCntlNums(iPid, docId);
		}			
				
		BDO.setAttribute("x-VC-bcg-generated","true");
		BDO.setAttribute("x-VC-vc-generated-doctype","EDI_INTERCHANGE");

		// Set the document state
		BDO.setDocumentState("In Process");

		// get wdievents from Global context
		WDIEvents wdiEvents = threadContext.getWdiEvents();

		// add an event to BDO
		BDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, BDO));

		//add an entry in the TranReconciler
		tranSet.createEnvFAReconcileEntry(BDO);

		bcgUtil.trace("Info", CID, "toBDO() Exit");

		return(BDO);
	}

	/**
	 * Returns the control numbers held by the transaction set: the shared ones when transid is
	 * null, otherwise those of that document id. Any missing number falls back to the partner's
	 * own number for sender, and a null or blank result becomes "000000001".
	 */
	public BCGEDIControlNumbers getCntlNums(Integer sender, String transid){
		BCGEDIControlNumbers cntlNums = null;
		String iNum = null;
		String gNum = null;
		String tNum = null;
		boolean update=false;
		bcgUtil.trace("Info", CID, "getCntlNums() Entry");
		bcgUtil.trace("Info", CID, "transid-->"+transid);
		//get the control numbers that will be of type BCGEDIControlNumbers
		if(transid==null){
			bcgUtil.trace("Info", CID, "transid is null");
			cntlNums = tranSet.getControlNumbers();
		}
		else{
			cntlNums = tranSet.getControlNumbers(transid);
		}
		if(cntlNums != null){
			iNum = cntlNums.getInterchangeControlNumber();
			gNum = cntlNums.getGroupControlNumber();
			tNum = cntlNums.getTransactionControlNumber();
		}
		if (iNum == null){
			bcgUtil.trace("Info", CID, "Ichg entry NOT found in EDIPROF trying EDIPSTP");
			iNum = cntlNums.getTPInterchangeControlNumber(sender);
			update=true;
		}
		if (gNum == null){
			bcgUtil.trace("Info", CID, "Group entry NOT found in EDIPROF trying EDIPSTP");
			gNum = cntlNums.getTPGroupControlNumber(sender);
			update=true;
		}
		if (tNum == null){
			bcgUtil.trace("Info", CID, "Trx entry NOT found in EDIPROF trying EDIPSTP");
			tNum = cntlNums.getTPTransactionControlNumber(sender);
			update=true;
		}
		bcgUtil.trace("Info", CID, "itsIchgCtlValue  = " + iNum);
		bcgUtil.trace("Info", CID, "itsGrpCtlValue  = " + gNum);
		bcgUtil.trace("Info", CID, "itsTrxCtlValue  = " + tNum);
		
		if ((iNum == null) || (iNum.trim().length() < 1)){
			iNum = "000000001";
		}
		if ((gNum == null) || (gNum.trim().length() < 1)){
			gNum = "000000001";
		}
		if ((tNum == null) || (tNum.trim().length() < 1)){
			tNum = "000000001";
		}
		// If any value came from the partner fallback, all three resolved values are written back
		// into the returned object, so later reads see the defaults too.
		if (update){
			cntlNums.setInterchangeControlNumber(iNum);
			cntlNums.setGroupControlNumber(gNum);
			cntlNums.setTransactionControlNumber(tNum);
		}
		bcgUtil.trace("Info", CID, "getCntlNums() Exit");
		return(cntlNums);
	}
}
