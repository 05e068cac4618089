/*
 * Re-envelopes a transaction document. process turns the incoming business document into an
 * AbsDocument whose message properties carry the envelope-profile values picked by the interchange
 * syntax attribute ("X", "E" or "U"), plus every non-empty String attribute under bcg.edi. It then
 * posts that document to an EDIEnv "input" terminal and reads the "error" and "output" terminals.
 * Error content marks the input Failed and attaches events. Output content is serialized to a file
 * created by the same business document, which is then tagged with control numbers and an activity
 * batch id. process sets the fields bcgUtil, CID, threadContext and factory before the private
 * helpers run, and the helpers rely on them.
 */
package com.ibm.bcg.wtx.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.server.EnvelopingFailedException;
import com.ibm.edi.common.GlobalUtils;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.envdenv.EDIEnv;

import java.io.File;
import java.util.Iterator;

public class EDIReEnveloper
	implements BusinessProcessInterface
{

	/**
	 * Joined with "ENVTYPE" to read the requested target envelope type from the attribute
	 * "bcg.edi.target.ENVTYPE".
	 */
	private	static final String PREFIX							= "bcg.edi.target.";
	/**
	 * Separator for the comma-separated group and transaction control number lists that the
	 * enveloper reports, e.g. "0001,0002".
	 */
	private	static final String DELIM								= ",";

	/**
	 * Trace component id. process sets it to the class name on every call.
	 */
	private	String CID							= null;
	private BCGUtil 		bcgUtil 			= null;
	private AbsGlobalContext absGlobalContext;
	/**
	 * Its WDIEvents object gathers events during enveloping, and process and processError read it
	 * afterwards.
	 */
	private AbsThreadContext threadContext;
	/**
	 * Must be set before toAbsDocument runs, because that method creates the document and the
	 * source data source through it.
	 */
	private AbsFactory factory;
	private AbsDocument 	trxDoc;
	/**
	 * Assigned only when the target ENVTYPE attribute is non-blank, so otherwise it keeps the
	 * value from an earlier call on this instance (null on a new instance). It is only traced.
	 */
	private String envType;

	/**
	 * Default constructor
	 */
	public EDIReEnveloper() {

	}

public BusinessDocumentInterface process(Context context, BusinessDocumentInterface trxBDO) {

		Object      output;


		try
		{

			BusinessDocumentInterface envBDO = null;

			// Created first because toAbsDocument, processOutput, processError and the catch block
			// all trace through bcgUtil and CID.
			bcgUtil = new BCGUtil();
			CID = this.getClass().getName();

			bcgUtil.trace("Info", CID, "init() Entry");


			absGlobalContext = AbsGlobalContext.getUniqueInstance();
			threadContext = absGlobalContext.getThreadContext();
			// Installs a new events collector before posting, so the events copied onto the BDO
			// below come from this call's thread context.
			threadContext.setWdiEvents(new WDIEvents());

			// Set before toAbsDocument, which calls factory.createDocument and
			// factory.createDataSrc.
			factory 	= AbsFactoryLocator.getabsFactoryInstance();
			EDIEnv 		ediEnv		= new EDIEnv();


			trxDoc		= toAbsDocument(trxBDO);

			GlobalUtils.traceAbsDoc(trxDoc,	"Enveloper Input");

			// Posting the prepared document is the only input to the enveloper. The results are
			// then read from the "error" and "output" terminals.
			ediEnv.getTerminal("input").postContent(trxDoc);

			WDIEvents wdiEvents = threadContext.getWdiEvents() ; // populate events
	        // The gathered events are attached to the input BDO on every path that gets past
	        // posting, before the outcome is known.
	        trxBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, trxBDO));

			// The error terminal is checked first. If it yields content, the output terminal is
			// never read and the input BDO comes back marked Failed.
			if(	(output	= ediEnv.getTerminal("error").extractContent()) != null) {

				processError(trxBDO);
				return trxBDO;
			}

			// If neither terminal yields content, envBDO stays null and process returns null.
			if(	(output	= ediEnv.getTerminal("output").extractContent()) != null) {
				envBDO = processOutput(output, trxBDO);

			}

			bcgUtil.trace("Info", CID, "envelope() Exit");

			return envBDO;
		}
		catch(Exception ex)
		{
			// Any exception, for example a NullPointerException from trimming a missing
			// ToProtocolName or a ClassCastException on a non-String attribute, marks the input
			// Failed and returns it instead of propagating.
			bcgUtil.trace("Error", CID, "Exception while re-enveloping", ex);
			trxBDO.setDocumentState("Failed");
			return trxBDO;
		}

}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#reset()
	 */
public boolean reset() {

		// Always reports false without clearing any field.
		return false;
}
/**
 * create ABS Document for Interchange Enveloping call
 * @param trxBDO BusinessDocumentInterface contains the document, property attributes
 * @return enveloper input document
 */
private AbsDocument toAbsDocument(BusinessDocumentInterface trxBDO) {

		// Builds the document in this order: create it, attach the properties, set the syntax and
		// dictionary, copy the envelope profile, attach the source file, then copy the remaining
		// attributes.
		AbsDocument absDoc = null;
		MsgProperties msgProps	= new MsgProperties();

		System.out.println("Incoming BDO " + trxBDO);
		bcgUtil.trace("Info", CID, "toAbsDocument() Entry");

		//create AbsDocument
		absDoc = factory.createDocument();
		//attach the message properties to absdoc
		absDoc.setMsgProperties(msgProps);
		// The syntax is fixed to "ediTrx". The dictionary is the trimmed ToProtocolName attribute,
		// which must be present or trim throws.
		absDoc.setMetaSyntax("ediTrx");
		absDoc.setMetaDictionary(((String)trxBDO.getAttribute("ToProtocolName")).trim());

		msgProps.setMsgProperty("FLUSH", "Y");
		// Copying envelope profile values
		if("X".equals(trxBDO.getAttribute("bcg.edi.ICHGSYNTAXID"))) {
			// Runs only when bcg.edi.ICHGSYNTAXID equals "X". "E" and "U" select the other two
			// helpers, and any other value, including null, copies no source envelope values and
			// sets no target ENVTYPE here.
			setX12EnvProfValues(absDoc, trxBDO);
		}
		else if("E".equals(trxBDO.getAttribute("bcg.edi.ICHGSYNTAXID"))) {
			setEDIFACTEnvProfValues(absDoc, trxBDO);
		}
		else if("U".equals(trxBDO.getAttribute("bcg.edi.ICHGSYNTAXID"))) {
			setBGEnvProfValues(absDoc, trxBDO);
		}

		//create source data source absddoc for transaction set file
		AbsDataSrc srcDs = factory.createDataSrc(trxBDO.getDocument());
		// The root node is flagged incomplete downward and rightward before the transaction file
		// is attached as the source data source.
		absDoc.getRootNode().setCompleteDown(false);
		absDoc.getRootNode().setCompleteRight(false);
		absDoc.setSrcDataSrc(srcDs);

		// The outbound encoding becomes the target CHARSET only when present. Otherwise no charset
		// is set here.
		if(trxBDO.getAttribute("OutboundEncoding") != null)
			msgProps.setMsgProperty("target", "CHARSET", (String)trxBDO.getAttribute("OutboundEncoding"));

		// Blank values are ignored, e.g. "  " trims to length 0 and leaves envType unchanged. The
		// untrimmed value is stored when it is non-blank.
		if (trxBDO.getAttribute(PREFIX + "ENVTYPE") != null  && ((String)trxBDO.getAttribute(PREFIX + "ENVTYPE")).trim().length()>0)
			envType = (String)trxBDO.getAttribute(PREFIX + "ENVTYPE");

		bcgUtil.trace("Info", CID, "env_type-->" + envType);

		if(trxBDO.getAttribute("FromPartnerId") != null) {
			bcgUtil.trace("Debug", CID, "FRPartnerId-->" + trxBDO.getAttribute("FromPartnerId"));
			// Partner ids are passed as sender and receiver nicknames only when present. Absent
			// ones leave the properties unset.
			msgProps.setMsgProperty("TPSNDRNICKNAME", (String)trxBDO.getAttribute("FromPartnerId"));
		}

		if(trxBDO.getAttribute("ToPartnerId") != null) {
			bcgUtil.trace("Debug", CID, "TOPartnerId-->" + trxBDO.getAttribute("ToPartnerId"));
			msgProps.setMsgProperty("TPRCVRNICKNAME", (String)trxBDO.getAttribute("ToPartnerId"));
		}

		if(trxBDO.getAttribute("FRbcg.ro.SEGOUTPUT") != null) {
			msgProps.setMsgProperty("target", "SEGOUTPUT", (String)trxBDO.getAttribute("FRbcg.ro.SEGOUTPUT"));
			// Reads back the value just stored so it can be reduced to its first character in
			// upper case, e.g. "yes" becomes "Y". An empty value stays empty.
			String attrVal = msgProps.getMsgProperty("target", "SEGOUTPUT");
			if(attrVal.length() > 0) {
				msgProps.setMsgProperty("target", "SEGOUTPUT",String.valueOf(attrVal.toUpperCase().charAt(0)));
			}
		}
		// copy the bcg.edi.* attribute values to the msg properties of absdoc
		msgProps = setAsTargetMsgProperties(msgProps, trxBDO);

		// ACCBADENV and PROPAGATEFLUSH are written after the bulk attribute copy, so these "N"
		// values are the last ones written under these names.
		msgProps.setMsgProperty("ACCBADENV", "N");

		msgProps.setMsgProperty("PROPAGATEFLUSH", "N");

		System.out.println("Outgoing ABSDoc" + msgProps.toString());
		bcgUtil.trace("Info", CID, "msgProps-->" + msgProps.toString());

		bcgUtil.trace("Info", CID, "toAbsDocument() Exit");

		return absDoc;
}

/**
 * Writes the "U" envelope type and copies each present bcg.edi.source attribute from BG01 to BG07
 * and EG01 to EG04 into the "envprof" section. Absent attributes are skipped, and a non-String
 * value throws ClassCastException, which process catches.
 */
private void setBGEnvProfValues(AbsDocument absDoc, BusinessDocumentInterface trxBDO) {

		final String prefix  = "bcg.edi.source.";
		MsgProperties msgProps = absDoc.getMsgProperties();

		msgProps.setMsgProperty("target", "ENVTYPE", "U");

		if(trxBDO.getAttribute(prefix + "BG01") != null) {
			msgProps.setMsgProperty("envprof", "BG01", (String)trxBDO.getAttribute(prefix + "BG01"));
		}

		if(trxBDO.getAttribute(prefix + "BG02") != null) {
			msgProps.setMsgProperty("envprof", "BG02", (String)trxBDO.getAttribute(prefix + "BG02"));
		}

		if(trxBDO.getAttribute(prefix + "BG03") != null) {
			msgProps.setMsgProperty("envprof", "BG03", (String)trxBDO.getAttribute(prefix + "BG03"));
		}

		if(trxBDO.getAttribute(prefix + "BG04") != null) {
			msgProps.setMsgProperty("envprof", "BG04", (String)trxBDO.getAttribute(prefix + "BG04"));
		}

		if(trxBDO.getAttribute(prefix + "BG05") != null) {
			msgProps.setMsgProperty("envprof", "BG05", (String)trxBDO.getAttribute(prefix + "BG05"));
		}

		if(trxBDO.getAttribute(prefix + "BG06") != null) {
			msgProps.setMsgProperty("envprof", "BG06", (String)trxBDO.getAttribute(prefix + "BG06"));
		}

		if(trxBDO.getAttribute(prefix + "BG07") != null) {
			msgProps.setMsgProperty("envprof", "BG07", (String)trxBDO.getAttribute(prefix + "BG07"));
		}

		if(trxBDO.getAttribute(prefix + "EG01") != null) {
			msgProps.setMsgProperty("envprof", "EG01", (String)trxBDO.getAttribute(prefix + "EG01"));
		}

		if(trxBDO.getAttribute(prefix + "EG02") != null) {
			msgProps.setMsgProperty("envprof", "EG02", (String)trxBDO.getAttribute(prefix + "EG02"));
		}

		if(trxBDO.getAttribute(prefix + "EG03") != null) {
			msgProps.setMsgProperty("envprof", "EG03", (String)trxBDO.getAttribute(prefix + "EG03"));
		}

		if(trxBDO.getAttribute(prefix + "EG04") != null) {
			msgProps.setMsgProperty("envprof", "EG04", (String)trxBDO.getAttribute(prefix + "EG04"));
		}

		// Source control numbers go to the "target" section under the names ICHGCTLNUMMED,
		// GRPCTLNUMMED and TRXCTLNUMMED, not into "envprof". The EDIFACT and X12 helpers use the
		// same mapping.
		if(trxBDO.getAttribute(prefix + "ICHGCTLNUM") != null) {
			msgProps.setMsgProperty("target", "ICHGCTLNUMMED", (String)trxBDO.getAttribute(prefix + "ICHGCTLNUM"));
		}

		if(trxBDO.getAttribute(prefix + "GRPCTLNUM") != null) {
			msgProps.setMsgProperty("target", "GRPCTLNUMMED", (String)trxBDO.getAttribute(prefix + "GRPCTLNUM"));
		}


		if(trxBDO.getAttribute(prefix + "TRXCTLNUM") != null) {
			msgProps.setMsgProperty("target", "TRXCTLNUMMED", (String)trxBDO.getAttribute(prefix + "TRXCTLNUM"));
		}


}

/**
 * Writes the "E" envelope type and copies the present bcg.edi.source attributes UNB0101, UNB0102,
 * UNH01 and UNH0201 to UNH0205 into "envprof", skipping absent ones.
 */
private void setEDIFACTEnvProfValues(AbsDocument absDoc, BusinessDocumentInterface trxBDO) {

		final String prefix  = "bcg.edi.source.";
		MsgProperties msgProps = absDoc.getMsgProperties();

		msgProps.setMsgProperty("target", "ENVTYPE", "E");

		if(trxBDO.getAttribute(prefix + "UNB0101") != null) {
			msgProps.setMsgProperty("envprof", "UNB0101", (String)trxBDO.getAttribute(prefix + "UNB0101"));
		}

		if(trxBDO.getAttribute(prefix + "UNB0102") != null) {
			msgProps.setMsgProperty("envprof", "UNB0102", (String)trxBDO.getAttribute(prefix + "UNB0102"));
		}

		if(trxBDO.getAttribute(prefix + "UNH01") != null) {
			msgProps.setMsgProperty("envprof", "UNH01", (String)trxBDO.getAttribute(prefix + "UNH01"));
		}

		if(trxBDO.getAttribute(prefix + "UNH0201") != null) {
			msgProps.setMsgProperty("envprof", "UNH0201", (String)trxBDO.getAttribute(prefix + "UNH0201"));
		}

		if(trxBDO.getAttribute(prefix + "UNH0202") != null) {
			msgProps.setMsgProperty("envprof", "UNH0202", (String)trxBDO.getAttribute(prefix + "UNH0202"));
		}

		if(trxBDO.getAttribute(prefix + "UNH0203") != null) {
			msgProps.setMsgProperty("envprof", "UNH0203", (String)trxBDO.getAttribute(prefix + "UNH0203"));
		}

		if(trxBDO.getAttribute(prefix + "UNH0204") != null) {
			msgProps.setMsgProperty("envprof", "UNH0204", (String)trxBDO.getAttribute(prefix + "UNH0204"));
		}

		if(trxBDO.getAttribute(prefix + "UNH0205") != null) {
			msgProps.setMsgProperty("envprof", "UNH0205", (String)trxBDO.getAttribute(prefix + "UNH0205"));
		}

		if(trxBDO.getAttribute(prefix + "ICHGCTLNUM") != null) {
			msgProps.setMsgProperty("target", "ICHGCTLNUMMED", (String)trxBDO.getAttribute(prefix + "ICHGCTLNUM"));
		}

		if(trxBDO.getAttribute(prefix + "GRPCTLNUM") != null) {
			msgProps.setMsgProperty("target", "GRPCTLNUMMED", (String)trxBDO.getAttribute(prefix + "GRPCTLNUM"));
		}


		if(trxBDO.getAttribute(prefix + "TRXCTLNUM") != null) {
			msgProps.setMsgProperty("target", "TRXCTLNUMMED", (String)trxBDO.getAttribute(prefix + "TRXCTLNUM"));
		}

}

/**
 * Writes the "X" envelope type and copies the present bcg.edi.source ISA01, ISA03, ISA05, ISA07,
 * ISA11 to ISA14, ISA16, GS07 and GS08 into "envprof".
 */
private void setX12EnvProfValues(AbsDocument absDoc, BusinessDocumentInterface trxBDO) {

		final String prefix  = "bcg.edi.source.";
		MsgProperties msgProps = absDoc.getMsgProperties();

		msgProps.setMsgProperty("target", "ENVTYPE", "X");

		if(trxBDO.getAttribute(prefix + "ISA01") != null) {
			msgProps.setMsgProperty("envprof", "ISA01", (String)trxBDO.getAttribute(prefix + "ISA01"));
		}

		if(trxBDO.getAttribute(prefix + "ISA03") != null) {
			msgProps.setMsgProperty("envprof", "ISA03", (String)trxBDO.getAttribute(prefix + "ISA03"));
		}

		if(trxBDO.getAttribute(prefix + "ISA05") != null) {
			// ISA05 and ISA07 are also copied as the target interchange sender and receiver ids,
			// in addition to their "envprof" entries.
			msgProps.setMsgProperty("envprof", "ISA05", (String)trxBDO.getAttribute(prefix + "ISA05"));
			msgProps.setMsgProperty("target", "ICHGSNDRID", (String)trxBDO.getAttribute(prefix + "ISA05"));
		}

		if(trxBDO.getAttribute(prefix + "ISA07") != null) {
			msgProps.setMsgProperty("envprof", "ISA07", (String)trxBDO.getAttribute(prefix + "ISA07"));
			msgProps.setMsgProperty("target", "ICHGRCVRID", (String)trxBDO.getAttribute(prefix + "ISA07"));
		}

		if(trxBDO.getAttribute(prefix + "ISA11") != null) {
			msgProps.setMsgProperty("envprof", "ISA11", (String)trxBDO.getAttribute(prefix + "ISA11"));
		}

		if(trxBDO.getAttribute(prefix + "ISA12") != null) {
			msgProps.setMsgProperty("envprof", "ISA12", (String)trxBDO.getAttribute(prefix + "ISA12"));
		}

		if(trxBDO.getAttribute(prefix + "ISA13") != null) {
			msgProps.setMsgProperty("envprof", "ISA13", (String)trxBDO.getAttribute(prefix + "ISA13"));
		}

		if(trxBDO.getAttribute(prefix + "ISA14") != null) {
			msgProps.setMsgProperty("envprof", "ISA14", (String)trxBDO.getAttribute(prefix + "ISA14"));
		}

		if(trxBDO.getAttribute(prefix + "ISA16") != null) {
			msgProps.setMsgProperty("envprof", "ISA16", (String)trxBDO.getAttribute(prefix + "ISA16"));
		}

		if(trxBDO.getAttribute(prefix + "GS07") != null) {
			msgProps.setMsgProperty("envprof", "GS07", (String)trxBDO.getAttribute(prefix + "GS07"));
		}

		if(trxBDO.getAttribute(prefix + "GS08") != null) {
			msgProps.setMsgProperty("envprof", "GS08", (String)trxBDO.getAttribute(prefix + "GS08"));
		}

		if(trxBDO.getAttribute(prefix + "ICHGCTLNUM") != null) {
			msgProps.setMsgProperty("target", "ICHGCTLNUMMED", (String)trxBDO.getAttribute(prefix + "ICHGCTLNUM"));
		}

		if(trxBDO.getAttribute(prefix + "GRPCTLNUM") != null) {
			msgProps.setMsgProperty("target", "GRPCTLNUMMED", (String)trxBDO.getAttribute(prefix + "GRPCTLNUM"));
		}


		if(trxBDO.getAttribute(prefix + "TRXCTLNUM") != null) {
			msgProps.setMsgProperty("target", "TRXCTLNUMMED", (String)trxBDO.getAttribute(prefix + "TRXCTLNUM"));
		}

}

/**
 * Process the result of enveloping a Interhange into single file containing
 * one or more enveloped transaction sets and display the list of control
 * number info to user
 * @param output input document object
 */
private BusinessDocumentInterface processOutput(	Object 					output,
												 					BusinessDocumentInterface 	bdo)
												 		throws EnvelopingFailedException {

		AbsDocument 			ichDoc;
		AbsDataSrc				targetDs		= null;
		BusinessDocumentInterface 	lstBDO;
		EventInfo 				eventInfo;
		String 					batchId;
		String[] 				gCnums = null;
		String[] 				tCnums = null;
		// Stays 0 when the arrays are indexed, so only the first entry of each list is stored,
		// e.g. "0001,0002" gives "0001".
		int 					count = 0;


		bcgUtil.trace("Info", CID, "processOutput() Entry");

		// Assumes the output terminal yields an AbsDocument. This cast sits outside the try, so a
		// ClassCastException reaches the catch in process.
		ichDoc	= (AbsDocument)output;

		//If the move to persistence fails, we need to go to failed
		try {

			//transform the doc into the list BDO and do the move to persistence
			//transform doc into list BDO
			lstBDO 				= bdo;

			// create a temp file for data source
			File tempFile = lstBDO.createFile();

			//Do the move to persistence
			// create a target data source	for output
			targetDs = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(tempFile);
			// No new BDO is made. The input BDO creates the temp file, the interchange is
			// serialized into it, and the BDO's document is replaced by that file.
			ichDoc.setTrgDataSrc(targetDs);

			bcgUtil.trace("Debug", CID, "serialize the doc, file-->" + tempFile);
			ichDoc.serialize();
			// assign file to interchange lst bdo
			lstBDO.setDocument(ichDoc.getTrgDataSrc().getFile());

		}
		catch(Exception e) {
			// A failure in file creation or serialization marks the input Failed, adds event
			// BCG310003 and returns early, with no control numbers or batch id set.
			bcgUtil.trace("Debug", CID, "serialize exception-->" + e.toString());
			lstBDO	= bdo;

			lstBDO.setDocumentState("Failed");

               eventInfo = new EventInfo("BCG310003", lstBDO.getDocumentUUID(),
                                                       lstBDO.getDocumentParentUUID(), null);
               lstBDO.addEvents(new EventInfo[]{eventInfo});

               bcgUtil.trace("Info", CID, "processOutput() Exit");

               return(lstBDO);
       }

        //***** Activity Instrumation *****
        //generate the batch id
       batchId 				= BCGUtil.generateUUID();

       // instrument the activity
       // ICHCNTRL_NUM,GRPCNTRL_NUM,TRXCNTRL_NUM
       gCnums = ichDoc.getMsgProperty("target","GRPCTLNUM").split(DELIM);
       // split with a comma always returns at least one element, so an empty property gives [""]
       // and the length guards below still pass.
       tCnums = ichDoc.getMsgProperty("target", "TRXCTLNUM").split(DELIM);

       //create the event and load into list BDO
       bcgUtil.trace("Debug", CID, "add event BCG310002");
       //create an activity initaited event
       eventInfo = new EventInfo("BCG310002", lstBDO.getDocumentUUID(),
                                                lstBDO.getDocumentParentUUID(), new String[]{batchId});
       // The success event BCG310002 carries the new batch id as its only parameter.
       lstBDO.addEvents(new EventInfo[]{eventInfo});

       // The interchange control number is taken from the target DIDOCID property, not from
       // ICHGCTLNUM.
       lstBDO.setAttribute("BCG_EDIICHGCNTRLNO",ichDoc.getMsgProperty("target","DIDOCID"));
       if (count < gCnums.length)
               lstBDO.setAttribute("BCG_EDIGRPCNTRLNO", gCnums[count]);
       if (count < tCnums.length)
               lstBDO.setAttribute("BCG_EDITRANCNTRLNO", tCnums[count]);

		count++;


       // to update in activity tracking table
		lstBDO.setAttribute("BCG_ENVELOPE_ACTIVITYID", batchId);


       bcgUtil.trace("Info", CID, "processOutput() Exit");

       return(lstBDO);

	}


/**
 * process envelope error information and display the events for user
 * @param trxBDO input transaction BDO to be updated with error info
 */
private void processError(BusinessDocumentInterface trxBDO) {

		bcgUtil.trace("Info", CID, "processError() Entry");

		// The document is marked Failed before the events are attached, and nothing is returned.
		// process returns the same BDO.
		trxBDO.setDocumentState("Failed");


		// Copies the thread's gathered events onto the BDO again, then adds BCG310003 as the
		// enveloping failure event.
		WDIEvents wdiEvents = threadContext.getWdiEvents() ; // populate events
	    trxBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, trxBDO));

        EventInfo eventInfo = new EventInfo("BCG310003", trxBDO.getDocumentUUID(),
                                                        trxBDO.getDocumentParentUUID(), null);
        trxBDO.addEvents(new EventInfo[]{eventInfo});

		bcgUtil.trace("Info", CID, "processError() Exit");

}

/**
 * this method sets all the message properties that are prefixed with
 * "bcg.edi." to the msg properties of absdoc; those prefixed with
 * "bcg.edi.source." are set as "target." properties for use in target
 * encoding
 * @param msgProps MsgProperties to be set to absdoc
 * @param bdo BusinessDocumentInterface for the properties extracted from for setting the msg properties
 */
public static final MsgProperties setAsTargetMsgProperties(MsgProperties msgProps, BusinessDocumentInterface bdo) {

		final String sourcePrefix = "bcg.edi.source.";
		BCGUtil debug = new BCGUtil();

		// Attribute names are cast to String, so a non-String name throws ClassCastException.
		Iterator iter = bdo.getAttributes();
		String key = null;
		while(iter.hasNext()) {
			key = (String)iter.next();
			debug.trace("Debug", null, "Message Property Name ::: " + key);
			// Examples: "bcg.edi.source.ISA05" becomes "target.ISA05", "bcg.edi.target.ENVTYPE"
			// becomes "target.ENVTYPE", and "bcg.edi.ICHGSYNTAXID" becomes "ICHGSYNTAXID". Names
			// without the prefix are ignored.
			if(key.startsWith("bcg.edi.")) {
				if(key.startsWith(sourcePrefix)) {
					// Both branches copy only non-empty String values. Null, empty or non-String
					// values are skipped.
					if(bdo.getAttribute(key) instanceof String && ((String)bdo.getAttribute(key)).length() > 0) {
						String targetKey = "target" + "." + key.substring(sourcePrefix.length(), key.length());
						msgProps.setMsgProperty(targetKey, (String)bdo.getAttribute(key));
					}
				}
				else {
					if(bdo.getAttribute(key) instanceof String && ((String)bdo.getAttribute(key)).length() > 0) {
						msgProps.setMsgProperty(key.substring("bcg.edi.".length(), key.length()) , (String)bdo.getAttribute(key));
					}
				}
			}
		}
		// Returns the same object it was given, so the reassignment in toAbsDocument keeps the
		// instance already attached to the document.
		return msgProps;
}
}
