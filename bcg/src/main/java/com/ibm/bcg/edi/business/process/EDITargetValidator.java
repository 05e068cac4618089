/*
 * Runs target-side validation on a translated EDI transaction inside a business process flow.
 * process turns away any document that is not a translated EDI transaction. Otherwise it gives the
 * thread context a fresh WDIEvents and takes the parsed AbsDocument stored on the BDO, or creates
 * an empty one. populate then copies the BDO's validation attributes into that document's message
 * properties. The document goes to an EDIVal component's input terminal: content on the error
 * terminal marks the BDO Failed, and otherwise the events collected on the thread are copied onto
 * the BDO.
 */
package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.validation.edi.EDIVal;

public class EDITargetValidator implements BusinessProcessInterface {
	
	public static final String copyright = "Licensed Material - Property of Example Corp. (C) Copyright Example Corp. 2005- All Rights Reserved.";
	/**
	 * BDO under validation in the current call; assigned only after the input check passes and set
	 * back to null before the successful return.
	 */
	private BusinessDocumentInterface trxBdo;
	/**
	 * Document handed to the validator, either the parsed form taken from the BDO or a newly
	 * created empty one.
	 */
	private AbsDocument trxAbsDoc=null;
	/**
	 * Thread context whose WDIEvents collects the events raised while validating.
	 */
	private AbsThreadContext absThreadCtx = null;
	/**
	 * Used for tracing and event logging; set to null at the end of a successful process call
	 * along with the other per-call fields.
	 */
	private BCGUtil bcgUtil = new BCGUtil();
	private static final String SEVERITY = "Debug";
	/**
	 * Category passed with every trace call; it is null here.
	 */
	private static final String CATEGORY = null;
	private boolean reRoute=false;
	/**
     * Validates a translated EDI transaction against the target validation settings.
     * @param context Context object containing the context necessary for performing this action on this object.
     * @param bdo BusinessDocumentInterface object which is the subject of this action.
     * @return a BusinessDocumentInterface object
     */
	public BusinessDocumentInterface process(Context context,BusinessDocumentInterface bdo) {
		
        bcgUtil.trace(SEVERITY, 
				CATEGORY, "Entry: EDITargetValidator.process() method");
		
		/* Only translated EDI transactions are accepted for target validation */
		String syntax = null;
		syntax = (String)bdo.getAttribute("TOBCG_DOCSYNTAX");
		// The translated flag is a Boolean attribute unboxed here.
		boolean translated = ((Boolean)bdo.getAttribute("bcg.edi.translated")).booleanValue();
		
		bcgUtil.trace(SEVERITY, 
				CATEGORY, "From Syntax : "+syntax);
		// Validation goes ahead only when syntax is EDI_TRANSACTION and translated is true; for
		// example EDI_TRANSACTION with translated false, or any other syntax, takes the failure
		// branch.
		if(syntax.equals("EDI_TRANSACTION") && !translated 
				|| !syntax.equals("EDI_TRANSACTION")) 
		{
			// Logs CM0101, marks the BDO Failed and returns it unvalidated, leaving every instance
			// field untouched.
			bcgUtil.logEvent(new EventInfo("CM0101", bdo, new String[] {"Invalid Input to TargetValidation"}));
			bdo.setDocumentState("Failed");
			return bdo;
		}
	
		this.trxBdo = bdo;
		
		/**
		 * Updating Global and Thread Context
		 */
		AbsGlobalContext absGblCtx = AbsGlobalContext.getUniqueInstance();
		// A new WDIEvents is placed on the thread context so that the events read back after
		// validation are gathered in a fresh collector rather than in one left from earlier work
		// on this thread.
		absThreadCtx = absGblCtx.getThreadContext();
		absThreadCtx.setWdiEvents(new WDIEvents());
		bcgUtil.trace(SEVERITY,
				CATEGORY, "Completed Setting up Global & Thread Context for this instance");
		
		// Reuses the parsed document an earlier step stored under bcg.edi.absDocument; when none
		// is stored, an empty document is created below.
		trxAbsDoc = (AbsDocument) trxBdo.getTempObject("bcg.edi.absDocument");
		bcgUtil.trace(SEVERITY, 
				CATEGORY, "Parsed Form of AbsDocument available in the BDO :"+(trxAbsDoc!=null)); 
    	if(trxAbsDoc==null)
    	{
    		trxAbsDoc=AbsFactoryLocator.getabsFactoryInstance().createDocument();
    	}
    	// populate points the document at the BDO's file as its source data and merges in the
    	// validation settings.
    	trxAbsDoc = populate(trxAbsDoc,trxBdo);
    	trxAbsDoc.setMsgProperty("VALFLOW","T");
    	bcgUtil.trace(SEVERITY,
				CATEGORY, "Populated the AbsDocument with attributes from the BDO");
		
    	// Creating an instance of the Target Validator Base Component
    	EDIVal validator = new EDIVal();
    	
    	// Processing the TargetValidation
    	Terminal tInput = validator.getTerminal("input");
    	bcgUtil.trace(SEVERITY,
				CATEGORY, "Posting Content to the Input Terminal of Base Component");
    	// Posting the document runs the validation; the outcome is read afterwards by extracting
    	// content from the error and output terminals.
    	tInput.postContent(trxAbsDoc);
    	
    	/* Checking if Any Error Occurred while Performing Validation */
    	Terminal tError = validator.getTerminal("error");
    	AbsDocument errDoc = null;
    	errDoc = (AbsDocument) tError.extractContent();
    	// Content on the error terminal means validation failed
    	if(errDoc!=null)
    	{
    		bcgUtil.trace(SEVERITY,
    				CATEGORY, "Error Occurred While Processing the absDocument");
    			trxBdo.setDocumentState("Failed");
    			// The collected events are tied to the BDO and attached, and the Failed BDO is
    			// returned early without clearing the instance fields.
    			EventInfo[] events = WDIBCGUtil.toEventInfoWithBDO(absThreadCtx.getWdiEvents(), trxBdo);
    			trxBdo.addEvents(events);
    			bcgUtil.trace(SEVERITY,
        				CATEGORY, "Updated Events");
    		
    		return trxBdo;
    	}
    	
    	bcgUtil.trace(SEVERITY,
				CATEGORY, "Checking Output Terminal.");
    	// Checking for Successful Output
    	Terminal tOutput = validator.getTerminal("output");
    	AbsDocument outDoc = (AbsDocument) tOutput.extractContent();
    	// Output content only triggers copying the events; the document state is not changed here,
    	// so the BDO keeps the state it came in with. If both terminals are empty, no events are
    	// added and the BDO is still returned.
    	if(outDoc!=null)
    	{
    		bcgUtil.trace(SEVERITY,
    				CATEGORY, "Content Found in the output terminal");
    		
        	EventInfo[] events = WDIBCGUtil.toEventInfoWithBDO(absThreadCtx.getWdiEvents(), trxBdo);
			trxBdo.addEvents(events);
			bcgUtil.trace(SEVERITY,
    				CATEGORY, "Updated Events");
    	}
    	
    	bcgUtil.trace(SEVERITY,
    			CATEGORY, "Validation Successful, returning transaction bdo");
		// Drops the per-call references; bdo below is the same object as trxBdo.
		absThreadCtx = null;
		bcgUtil = null;
		trxAbsDoc=null;
		trxBdo = null;
		
		return bdo;
	}

	/**
	 * Does nothing and always returns false.
	 */
	public boolean reset() {

		return false;
	}
	
	
	
	/**
	 * Copies the validation settings from the BDO into the message properties of the document.
	 * @param trxDoc
	 * @param trxBdo
	 * @return AbsDocument
	 */
	private AbsDocument populate(AbsDocument trxDoc, BusinessDocumentInterface trxBdo)
	{
		bcgUtil.trace(SEVERITY, 
				CATEGORY, "Entry: populate()");

		
		// The data source wraps the BDO's document file, so the validator reads the raw message
		// content.
		AbsDataSrc srcDs = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(trxBdo.getDocument());
		trxDoc.setSrcDataSrc(srcDs);
		
		// Starts from the message properties WDIBCGUtil derives from the BDO, so keys set there
		// survive unless overwritten below.
		MsgProperties tmsgProps = WDIBCGUtil.getMsgProperties(trxBdo);
		
		String valErrLevel=null;
		String valLevel=null;
		String valMap=null;
		String charsetTab=null;
		String alphaNum=null;
		String ctrlYY=null;
		String charSet=null;
		String errLevel=null;
		
		// Settings named with TO belong to the target side and the one named with FR to the source
		// side; any of them may be absent.
		valErrLevel = (String)trxBdo.getAttribute("TObcg.ro.edi.VALERRLEVEL");
		valLevel = (String)trxBdo.getAttribute("TObcg.ro.edi.VALLEVEL");
		valMap = (String)trxBdo.getAttribute("TOTOGuidelineMap");
		charsetTab = (String)trxBdo.getAttribute("TObcg.ro.edi.VALCHARSET");
		alphaNum = (String)trxBdo.getAttribute("TObcg.ro.edi.VALALPHANUM"); 
		ctrlYY = (String)trxBdo.getAttribute("TObcg.ro.edi.VALCTRLYY");
		charSet = (String)trxBdo.getAttribute("OutboundEncoding");
		errLevel = (String)trxBdo.getAttribute("FRbcg.ro.TRANSFORMATIONERRLEVEL");

		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"FRbcg.ro.edi.VALERRLEVEL: "+valErrLevel);
		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"TObcg.ro.edi.VALLEVEL : "+valLevel);
		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"TObcg.ro.edi.VALCHARSET : "+charsetTab);
		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"TObcg.ro.edi.VALALPHANUM : "+alphaNum);
		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"TObcg.ro.edi.VALCTRLYY : "+ctrlYY);
		bcgUtil.trace(SEVERITY,
				CATEGORY, 
				"TOInboundEncoding : "+charSet);
		
		
		
		// A property is written only when its attribute is present, so an absent attribute leaves
		// whatever tmsgProps already held; for example a null VALLEVEL sets no target VALLEVEL
		// here.
		if(valErrLevel!=null)
		{
			tmsgProps.setMsgProperty("target", 
					"VALERRLEVEL" , valErrLevel);
			
		}
		if(valLevel!=null)
			tmsgProps.setMsgProperty("target", 
					"VALLEVEL" , valLevel);
		
		if(valMap!=null)
			tmsgProps.setMsgProperty("target", 
					"VALMAP" , valMap);
		
		if(charsetTab!=null)
			tmsgProps.setMsgProperty("target", 
					"CHARSETTAB" , charsetTab);
		
		if(alphaNum!=null)
			tmsgProps.setMsgProperty("target",
					"ALPHANUMTAB"  , alphaNum);
				
		
		// CTRLYY uses the two-argument form, so unlike the other settings it is not placed under
		// the target section.
		if(ctrlYY!=null)
			tmsgProps.setMsgProperty("CTRLYY"  , ctrlYY);
		
		if(charSet!=null)
			tmsgProps.setMsgProperty("target", 
					"CHARSET", charSet);
		
		// The source-side transformation error level goes under the source section instead of
		// target.
		if(errLevel!=null)
			tmsgProps.setMsgProperty("source", 
				"ERRLEVEL", errLevel);

		
		tmsgProps.setMsgProperty("VALFLOW","T");
		// Copies everything onto the document's own message properties; the document returned is
		// the same object that was passed in.
		trxDoc.getMsgProperties().copyAll(tmsgProps);
		
		bcgUtil.trace(SEVERITY, 
				CATEGORY, "Exit: populate()");
		return trxDoc;
	}
	
}
