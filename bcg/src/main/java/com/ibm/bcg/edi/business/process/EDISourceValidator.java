package com.ibm.bcg.edi.business.process;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessUtil;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.edi.common.EnvelopeStateInfo;
import com.ibm.bcg.edi.common.TransactionInfo;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.common.WDIStateMgmtService;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.edi.server.util.BCGEDIUtility;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.util.Util;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.parser.absparser.AbsParserException;
import com.ibm.edi.translator.TranslatorComponent;
import com.ibm.edi.validation.edi.EDIVal;
import com.ibm.edi.validation.edi.GroupState;
import com.ibm.edi.validation.edi.InterchangeState;
import com.ibm.edi.validation.edi.ValState;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The EDI source validator checks EDI transactions with the EDI validation
 * component, keeps the envelope state information between the transactions of
 * an envelope, turns the generated functional acknowledgments and TA1s into
 * business documents and reconciles them when the envelope is finalized.
 */
public class EDISourceValidator implements BusinessProcessInterface {
	public static final String copyright = "Licensed Material - Property of Example Corp ,5724-L68,5724-L69  (C) Copyright Example Corp. 2005- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * This flag is cleared at the start of processGeneratedFAs and set there when acknowledgments
	 * are found, so only that call's acknowledgments purge the waiting transactions.
	 */
	private boolean isFAGenerated = false;

	/**
	 * Document currently being handled; toFABDO reads its DestinationType and writeToFile reads
	 * its InProcessDirectory and TO delimiter attributes, so it must be set before those run.
	 */
	private BusinessDocumentInterface trxBdo;

	/**
	 * Thread context obtained in init; its WDIEvents object collects validator events that are
	 * later converted into EventInfo on the document.
	 */
	private AbsThreadContext absThreadCtx;

	/**
	 * Envelope state for the current call, set by init, initStateInfo or finalizeProcessing;
	 * validate, processGeneratedFAs and toFABDO all require it to be non-null.
	 */
	private EnvelopeStateInfo stateInfo;

	/**
	 * Validator of the most recent validate call; process reads its saved state after validation,
	 * before clearing it.
	 */
	private EDIVal gSrcEdiVal;

	/**
	 * Created lazily by toFABDO and reused for every acknowledgment until process clears it.
	 */
	private TranslatorComponent translator;

	/**
	 * Connection used for reconciliation; either the caller's, one from the context, or one
	 * fetched here (then freshCon is true).
	 */
	private Connection con;

	/** True while con was obtained here rather than passed in, so it is closed here too. */
	private boolean freshCon;
	
	private Context context;
	
	private BCGUtil bcgUtil;

	/**
	 * Every trace in this class uses this level except the error traces in writeToFile.
	 */
	private static final String SEVERITY = "Debug";

	private static final String CATEGORY = null;
	
	private DocumentStopUtil docStopUtil;

	/**
	 * Holds the UserStopAction attribute after the stop check; the value "y" suppresses
	 * introduction of acknowledgments.
	 */
	private String strUserStopCheck;
	
	/**
	 * Functional acknowledgment map name resolved in process; it becomes the FAMAP property of
	 * transactions and the MAPNAME of acknowledgment documents that carry none.
	 */
	private String faMapName;
	
	/**
	 * Starts with no state; freshCon keeps its default of false, so closeFreshConnection does
	 * nothing until a connection is fetched here.
	 */
	public EDISourceValidator() {
		super();
		isFAGenerated = false;
		absThreadCtx = null;
		stateInfo = null;
		gSrcEdiVal = null;
		translator = null;
		con = null;
		context = null;
		bcgUtil = new BCGUtil();
		docStopUtil = new DocumentStopUtil();
		strUserStopCheck = null;
		faMapName = null;
	}

	/**
	 * Validates one transaction within its envelope and returns the same document, marked Failed
	 * when init rejects it or validation reports an error.
	 */
	public BusinessDocumentInterface process(Context ctx, BusinessDocumentInterface inputBdo) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Entry: EDISourceValidator.process().");

		// get the transaction doc and do all the
		// validation necessary.

		bcgUtil.trace(SEVERITY, CATEGORY, "Document ID :: " + inputBdo.getDocumentUUID());

		trxBdo = inputBdo;
		this.context = ctx;
		bcgUtil.trace(SEVERITY, CATEGORY, "Initializing the validator.");
		// init must run first because it sets con, absThreadCtx and stateInfo, which validate and
		// toTransDocumentFromTrxBDO read.
		if (!init(trxBdo)) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred during initialization.");
			trxBdo.setDocumentState("Failed");
			// Closes the connection only if init fetched it itself; a caller's or context
			// connection stays open.
			closeFreshConnection();
			return trxBdo;
		}

		MapServiceInterface mapService = BusinessProcessUtil.getMapService();
		try {
			// The map name comes back as bytes and is decoded with the database encoding; a
			// failure is only traced and leaves faMapName unchanged, so no FAMAP property is set
			// on a fresh instance.
			if (mapService.getFAMap(this.context, this.trxBdo) != null) {
				faMapName = new String (mapService.getFAMap(this.context, this.trxBdo), WDIBCGUtil.getDatabaseEncoding());
				bcgUtil.trace(SEVERITY, CATEGORY, "Functional acknowledgment map name :: " + faMapName);
			} 
		} catch (Exception e) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error while retrieving functional acknowledgment map name", e);
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Converting BDO to AbsDocument.");
		AbsDocument trxDoc = toTransDocumentFromTrxBDO(trxBdo);
		bcgUtil.trace(SEVERITY, CATEGORY, "Converted BDO to AbsDocument");

		bcgUtil.trace(SEVERITY, CATEGORY, "Invoking validate(trxAbsDocument)");
		// save is true, so a valid transaction is recorded on stateInfo for later reconciliation.
		validate(trxDoc, true);
		bcgUtil.trace(SEVERITY, CATEGORY, "Sucessfully validated AbsDocument");

		// An ENDENV of "Y" marks the envelope as complete, which lets finalizeProcessing skip the
		// flush step.
		String endEnv = (String) trxBdo.getAttribute("bcg.edi.source.ENDENV");
		bcgUtil.trace(SEVERITY, CATEGORY, "Checking end envelope flag, value is: " + endEnv);
		if (endEnv != null) {
			if (endEnv.compareTo("Y") == 0) {
				stateInfo.setLastTrxProcessed(true);
				bcgUtil.trace(SEVERITY, CATEGORY, "Set last transaction processed flag.");
			}
		}

		// Captures the validator's state after this transaction so the next transaction's validate
		// can restore it; it must come before gSrcEdiVal is cleared below.
		stateInfo.setStateInfoObject(gSrcEdiVal.saveStateInfo());
		// Per-call references are dropped so nothing from this document is carried into the next
		// call on this instance.
		mapService = null;
		trxDoc = null;
		translator = null;
		absThreadCtx = null;
		gSrcEdiVal = null;
		stateInfo = null;
		translator = null;
		trxBdo = null;
		closeFreshConnection();
		bcgUtil.trace(SEVERITY, CATEGORY, "Exit: EDISourceValidator.process()");
		return inputBdo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface#reset()
	 */
	public boolean reset() {
		// Reports that no reset is done.
		return false;
	}

	/**
	 * Flushes the envelope through the validator, introduces the collected
	 * acknowledgments and the TA1 into the workflow and reconciles them with
	 * the transactions of the envelope.
	 */
	public final boolean finalizeProcessing(BusinessDocumentInterface envBDO, Connection connection) {
		// Runs once the envelope's transactions have been processed and returns false only when no
		// state is registered for the envelope or no connection can be obtained.
		bcgUtil.trace(SEVERITY, CATEGORY, "Entry: EDISourceValidator.finalizeProcessing() method");
		bcgUtil.trace(SEVERITY, CATEGORY, "Envelope document ID: " + envBDO.getDocumentUUID());
		bcgUtil.trace(SEVERITY, CATEGORY, "Trying to locate envelope state information ");

		// State is looked up under the envelope's own UUID, so it is found only when init
		// registered it with a BCG_PARENTINCLUSION equal to that UUID.
		EnvelopeStateInfo envStateInfo = WDIStateMgmtService.getUniqueInstance().getStateInfo(
				envBDO.getDocumentUUID());

		if (envStateInfo == null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Unable to find state information for envelope");
			// Nothing is flushed, introduced or reconciled, and no connection is touched on this
			// path.
			return false;
		}
		// This local is separate from the field of the same name and is set only by this method's
		// acknowledgment loop.
		boolean isFAGenerated = false;
		bcgUtil.trace(SEVERITY, CATEGORY, "Found envelope state information.");
		// Without the last transaction the validator has not closed the envelope, so an empty
		// document with FLUSH=Y is posted to a new validator to emit any pending acknowledgments.
		if (!envStateInfo.isLastTrxProcessed()) {
			bcgUtil.trace(SEVERITY, CATEGORY, "The last transaction of the envelope is not processed yet.");

			AbsDocument envDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();
			bcgUtil.trace(SEVERITY, CATEGORY, "Created empty AbsDocument");
			envDoc.getMsgProperties().setMsgProperty("FLUSH", "Y");
			bcgUtil.trace(SEVERITY, CATEGORY, "Setting the flush flag to true");
			envDoc.getMsgProperties().setMsgProperty("VALFLOW", "S");
			// The interchange control number is passed on only when the envelope carries one; the
			// trace below prints null otherwise.
			if ((String) envBDO.getAttribute("bcg.edi.ICHGCTLNUM") != null) {
				envDoc.getMsgProperties().setMsgProperty("S", "ICHGCTLNUM",
						(String) envBDO.getAttribute("bcg.edi.ICHGCTLNUM"));
			}
			bcgUtil.trace(SEVERITY, CATEGORY, "Interchange Control Number: "
					+ (String) envBDO.getAttribute("bcg.edi.ICHGCTLNUM"));
			bcgUtil.trace(SEVERITY, CATEGORY, "Instantiating EDI source validator");
			EDIVal srcEdiVal = new EDIVal();
			Terminal inTerm = srcEdiVal.getTerminal("input");
			bcgUtil.trace(SEVERITY, CATEGORY, "Posting the AbsDocument with flush to input terminal");
			inTerm.postContent(envDoc);

			bcgUtil.trace(SEVERITY, CATEGORY, "Process all the generated acknowledgments.");
			
			// toFABDO and writeToFile read trxBdo and stateInfo, so both must point at the
			// envelope before the acknowledgments are converted.
			trxBdo = envBDO;
			stateInfo = envStateInfo;
			Terminal ackTerminal = srcEdiVal.getTerminal("acknow");
			AbsDocument faDoc = null;
			// Drains the acknowledgment terminal until extractContent returns null; each document
			// may expand into several business documents.
			while ((faDoc = (AbsDocument) ackTerminal.extractContent()) != null) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Processing generated acknowledgments.");

				BusinessDocumentInterface faBdo = null;
				ArrayList faBdoList = toFABDO(envBDO, faDoc);
				if (faBdoList != null) {
					Iterator faBdoIter = faBdoList.iterator();
					while (faBdoIter.hasNext()) {
						faBdo = (BusinessDocumentInterface) faBdoIter.next();

						bcgUtil.trace(SEVERITY, CATEGORY, "Converted acknowledgment to BDO.");
						bcgUtil.trace(SEVERITY, CATEGORY, "Checking for the acknowledgment type.");

						String ta1Act = (String) faBdo.getAttribute("FromProcessCode");
						// A TA1 is kept as the single TA1 on the state, and a later one replaces
						// it; every other acknowledgment is appended as a functional ack.
						if ((ta1Act != null) && (ta1Act.compareTo("TA1") == 0)) {
							bcgUtil.trace(SEVERITY, CATEGORY, "Acknowledgment was a TA1.");
							envStateInfo.setTA1(faBdo);
						} else {
							envStateInfo.addFunctionalAck(faBdo);
							bcgUtil.trace(SEVERITY, CATEGORY, "Acknowledgment was a functional acknowledgment.");
						}
						isFAGenerated = true;
						bcgUtil.trace(SEVERITY, CATEGORY, "Set FA generated flag to true.");
					}
				}
			}

			// The state's transactions are purged only when the flush produced at least one
			// acknowledgment.
			if (isFAGenerated) {
				envStateInfo.purgeTransactions();
				bcgUtil.trace(SEVERITY, CATEGORY, "Purged all the transactions waiting in the state information.");
			}
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Re-introducing the acknowledgements into the workflow.");

		Iterator faIter = envStateInfo.getFunctionalAcks();
		BusinessDocumentInterface faBdo = null;

		// Read once, after every acknowledgment has already received its BCG_BATCHSERIAL, so each
		// document introduced below carries the same batch count.
		String batchCount = Integer.toString(envStateInfo.getBatchSeqNo());

		// The stop check may return a different document, so envBDO is reassigned and the later
		// attribute reads and UUID lookups use the returned one.
		envBDO = docStopUtil.doStopProcessCheck((BusinessDocument) envBDO);

		strUserStopCheck = (String) envBDO.getAttribute("UserStopAction");

		// Only the exact lowercase value "y" suppresses introduction; reconciliation and state
		// deletion below still run in that case.
		if (strUserStopCheck != null && strUserStopCheck.equals("y")) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Document failed and no FAs & TA1s are introduced.");
		} else {

			while (faIter.hasNext()) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Introducing FA :");
				// Each acknowledgment has its own try, so one that fails to be introduced does not
				// stop the remaining ones.
				try {
					faBdo = (BusinessDocumentInterface) faIter.next();
					bcgUtil.trace(SEVERITY, CATEGORY, "FA BDO UUID :" + faBdo.getDocumentUUID());
					faBdo.setAttribute("BCG_BATCHCOUNT", batchCount);
					bcgUtil.trace(SEVERITY, CATEGORY, "Updating batch count.");
					Util.introduceBusDocIntoFlow((BusinessDocument) faBdo);
					bcgUtil.trace(SEVERITY, CATEGORY, "Introduced FA into the workflow");
				} catch (Exception e) {
					bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred introducing FA into the workflow.", e);
				}
			}
			if (envStateInfo.getTA1() != null) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Introducing TA1.");
				// The batch count is set outside the try, so it is applied even if introduction
				// then fails.
				envStateInfo.getTA1().setAttribute("BCG_BATCHCOUNT", batchCount);
				try {
					bcgUtil.trace(SEVERITY, CATEGORY, "TA1 BDO UUID : " + envStateInfo.getTA1().getDocumentUUID());
					BusinessDocumentInterface ta1BDO = (BusinessDocument) envStateInfo.getTA1();
					Util.introduceBusDocIntoFlow((BusinessDocument) ta1BDO);
					bcgUtil.trace(SEVERITY, CATEGORY, "Sucessfully introduced TA1 into workflow.");
				} catch (Exception e) {
					bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred introducing TA1 into workflow.", e);
				}
			}
		}
		// The caller's connection is used when given; otherwise one is fetched and flagged so
		// closeFreshConnection releases it at the end.
		con = connection;

		if (con == null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Connection object was null.");
			try {
				con = DBManager.getConnection();
				freshCon = true;
				bcgUtil.trace(SEVERITY, CATEGORY, "Created a new connection.");
			} catch (Exception e) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Error trying to fetch connection.");
				// Returning here leaves the envelope state registered, so it is not deleted on
				// this path.
				return false;
			}
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Iterate thru the transactions and call the acknowledgment reconciliation API.");
		Iterator transIter = envStateInfo.getTransactions();
		TransactionInfo transInfo = null;
		BCGEDIUtility util = new BCGEDIUtility();

		// Only transactions for which a functional ack is stored under their transaction id are
		// reconciled; the status code and text are the empty strings set in validate.
		while (transIter.hasNext()) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Found a transaction info object");
			transInfo = (TransactionInfo) transIter.next();
			bcgUtil.trace(SEVERITY, CATEGORY, "Transaction Info : " + transInfo.getTrxId());
			bcgUtil.trace(SEVERITY, CATEGORY, "Looking Up for an FA associated to this Transaction.");
			BusinessDocumentInterface ackInfo = envStateInfo.getFunctionalAck(transInfo
					.getTrxId());
			bcgUtil.trace(SEVERITY, CATEGORY, "FA Looked Up was Null  ::" + (ackInfo == null));
			if (ackInfo != null) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Calling Reconcile APIs");
				bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 1 Connection ::" + con);
				bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 2 DocumentParentUUID ::" + transInfo.getEnvId());
				bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 3 DocumentUUID ::" + ackInfo.getDocumentUUID());
				bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 4 Status Code ::" + transInfo.getStatusCode());
				bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 5 Status Text ::" + transInfo.getStatusText());
				util.reconcileAck(con, transInfo.getEnvId(), ackInfo.getDocumentUUID(), transInfo.getStatusCode(),
						transInfo.getStatusText(), 0);
				bcgUtil.trace(SEVERITY, CATEGORY, "Reconciled the generated ACK.");
			}
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Reconciling TA1 if Found.");
		// The TA1 is reconciled against the envelope's parent UUID with empty status values,
		// because it answers the interchange rather than a single transaction.
		if (envStateInfo.getTA1() != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Calling Reconcile  APIs");
			bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 1 Connection ::" + con);
			bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 2 DocumentParentUUID ::" + envBDO.getDocumentParentUUID());
			bcgUtil
					.trace(SEVERITY, CATEGORY, "Parameter 3 DocumentUUID ::"
							+ envStateInfo.getTA1().getDocumentUUID());
			bcgUtil.trace(SEVERITY, CATEGORY, "Reconciling TA1 :" + envStateInfo.getTA1().getDocumentUUID());
			util.reconcileAck(con, envBDO.getDocumentParentUUID(), envStateInfo.getTA1().getDocumentUUID(), "", "", 0);
		}

		// Deleted after reconciliation, so a second finalizeProcessing call for the same envelope
		// returns false at the lookup above.
		WDIStateMgmtService.getUniqueInstance().deleteStateInfo(envBDO.getDocumentUUID());
		bcgUtil.trace(SEVERITY, CATEGORY, "Resetting all envelope state information.");
		closeFreshConnection();
		bcgUtil.trace(SEVERITY, CATEGORY, "Exiting Finalize Processing");
		return true;
	}

	/**
	 * Closes con only when this class fetched it, then clears the flag so a repeated call does
	 * nothing; close failures are only traced.
	 */
	private void closeFreshConnection() {
		if (freshCon) {
			try {
				con.close();
			} catch (Exception e) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred closing the connection.");
			}
			con = null;
			freshCon = false;
		}
	}

	/**
	 * Wraps the document content as the source data source and copies the validation settings from
	 * FR attributes into "source" message properties, plus the dictionary, document and syntax
	 * metadata the validator needs.
	 */
	private AbsDocument toTransDocumentFromTrxBDO(BusinessDocumentInterface trxBdo) {
		AbsDocument trxDoc = null;
		trxDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();

		AbsDataSrc srcDs = null;
		// A document without content gives a null data source rather than an exception here.
		if (trxBdo != null && trxBdo.getDocument() != null) {
			srcDs = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(trxBdo.getDocument());
		}

		trxDoc.setSrcDataSrc(srcDs);

		MsgProperties tmsgProps = WDIBCGUtil.getMsgProperties(trxBdo);

		String syntax = (String) trxBdo.getAttribute("FRBCG_DOCSYNTAX");

		// Maps the platform syntax to the validator's name: null or EDI_TRANSACTION gives ediTrx,
		// XML gives xml, ROD gives rod, and any other value passes through unchanged, e.g. "FOO"
		// stays "FOO".
		if (syntax == null || syntax.compareTo("EDI_TRANSACTION") == 0)
			syntax = "ediTrx";
		else if (syntax.compareTo("XML") == 0)
			syntax = "xml";
		else if (syntax.compareTo("ROD") == 0) {
			syntax = "rod";
		}

		String dictionary = (String) trxBdo.getAttribute("FromProtocolName");
		String document = (String) trxBdo.getAttribute("FromProcessCode");

		bcgUtil.trace(SEVERITY, CATEGORY, "Dictionary :: " + dictionary);
		bcgUtil.trace(SEVERITY, CATEGORY, "Document \t:: " + document);
		bcgUtil.trace(SEVERITY, CATEGORY, "Syntax \t:: " + syntax);

		String valErrLevel = null;
		valErrLevel = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALERRLEVEL");
		String valLevel = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALLEVEL");
		String valMap = null;
		valMap = (String) trxBdo.getAttribute("FRGuidelineMap");
		String charsetTab = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALCHARSET");

		String alphaNum = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALALPHANUM");
		String grpLvFa = (String) trxBdo.getAttribute("FRbcg.ro.edi.GRPLVLFA");
		String faMap = (String) trxBdo.getAttribute("FRbcg.ro.edi.FAMAPNAME");
		String ctrlYY = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALCTRLYY");
		String servSegVal = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALSERVSEGVAL");
		String charSet = (String) trxBdo.getAttribute("InboundEncoding");
		String transformErrLevel = (String) trxBdo.getAttribute("FRbcg.ro.TRANSFORMATIONERRLEVEL");

		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALCHARSET :: " + charsetTab);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALALPHANUM :: " + alphaNum);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.GRPLVLFA :: " + grpLvFa);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.FAMAPNAME :: " + faMap);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALCTRLYY :: " + ctrlYY);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALSERVSEGVAL :: " + servSegVal);
		bcgUtil.trace(SEVERITY, CATEGORY, "InboundEncoding :: " + charSet);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRGuidelineMap :: " + valMap);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALERRLEVEL :: " + valErrLevel);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALLEVEL :: " + valLevel);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.TRANSFORMATIONERRLEVEL :: " + transformErrLevel);

		String valMapName = null;

		MapServiceInterface mapService = BusinessProcessUtil.getMapService();
		// The FRGuidelineMap attribute only gates the lookup; the actual map name comes from the
		// map service, and a failure leaves valMapName null so VALMAP is not set.
		if (valMap != null) {
			try {
				valMapName = new String (mapService.getFromValidationMap(context, this.trxBdo), WDIBCGUtil.getDatabaseEncoding());
				bcgUtil.trace(SEVERITY, CATEGORY, "Validation map name ::" + valMapName);
			} catch (Exception e) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Exception occurred retrieving validation map name:" + e.toString());
				bcgUtil.trace(SEVERITY, CATEGORY, "Validation-Map-Name :: " + valMapName
						+ "  will not be applied.");
			}
		}
		// A missing error level defaults to "0", so VALERRLEVEL is present in every case.
		if (valErrLevel != null) {
			tmsgProps.setMsgProperty("source", "VALERRLEVEL", valErrLevel);
		} else {
			tmsgProps.setMsgProperty("source", "VALERRLEVEL", String.valueOf(0));
		}
		if (valLevel != null) {
			tmsgProps.setMsgProperty("source", "VALLEVEL", valLevel);
		}
		if (valMapName != null) {
			tmsgProps.setMsgProperty("source", "VALMAP", valMapName);
		}
		if (charsetTab != null) {
			tmsgProps.setMsgProperty("source", "CHARSETTAB", charsetTab);
		}
		if (alphaNum != null) {
			tmsgProps.setMsgProperty("source", "ALPHANUMTAB", alphaNum);
		}
		if (grpLvFa != null) {
			tmsgProps.setMsgProperty("source", "GRPLVLFA", grpLvFa);
		}
		if (ctrlYY != null) {
			// CTRLYY is set without a section, unlike the source-scoped properties around it.
			tmsgProps.setMsgProperty("CTRLYY", ctrlYY);
		}
		if (servSegVal != null) {
			tmsgProps.setMsgProperty("source", "SERVSEGVAL", servSegVal);
		}
		if (charSet != null) {
			tmsgProps.setMsgProperty("source", "CHARSET", charSet);
		}
		// Uses the faMapName field resolved in process, not the FAMAPNAME attribute, which is only
		// traced; ERRLEVEL is set only together with an FA map.
		if (faMapName != null) {
			tmsgProps.setMsgProperty("FAMAP", faMapName);
			if (transformErrLevel != null) {
				tmsgProps.setMsgProperty("ERRLEVEL", transformErrLevel);
			}
		}

		tmsgProps.setMsgProperty("VALFLOW", "S");

		// FromProtocolName and FromProcessCode must be present, since calling trim on a null value
		// throws a NullPointerException.
		trxDoc.setMetaDictionary(dictionary.trim());
		trxDoc.setMetaDocument(document.trim());
		trxDoc.setMetaSyntax(syntax.trim());

		trxDoc.getRootNode().setCompleteDown(false);
		trxDoc.getRootNode().setCompleteRight(false);

		// Copied last, so every property set on tmsgProps above reaches the document.
		trxDoc.getMsgProperties().copyAll(tmsgProps);
		return trxDoc;
	}

	/**
	 * Translates one acknowledgment AbsDocument and turns each translator output into a
	 * file-backed business document with reversed partners, batch numbering and workflow
	 * attributes; the list it returns may be empty but is not null.
	 */
	private ArrayList toFABDO(BusinessDocumentInterface lTrxBdo, AbsDocument faAbsDoc) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Entry: toFABDO()");
		BusinessDocumentInterface faBdo = null;
		ArrayList faBDOList = new ArrayList();
		// A MAPNAME already set by the validator is kept; faMapName is applied only when the
		// document has none.
		String lFAmapName = faAbsDoc.getMsgProperties().getMsgProperty("MAPNAME");
		bcgUtil.trace(SEVERITY, CATEGORY, "FA map name set on the AbsDocument :: " + lFAmapName);
		String ctrlYY = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.VALCTRLYY");
		String errLevel = (String) lTrxBdo.getAttribute("FRbcg.ro.TRANSFORMATIONERRLEVEL");
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALCTRLYY::" + ctrlYY);
		bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.TRANSFORMATIONERRLEVEL::" + errLevel);
		if (ctrlYY != null) {
			faAbsDoc.setMsgProperty("CTRLYY", ctrlYY);
		}
		if (errLevel != null) {
			faAbsDoc.setMsgProperty("ERRLEVEL", errLevel);
		}
		if (faMapName != null) {
			if (lFAmapName == null) {
				faAbsDoc.setMsgProperty("MAPNAME", faMapName);
			}
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Checking if the translator component is null");
		// The translator is created once and reused for all acknowledgments in the same call until
		// process clears it.
		if (translator == null) {
			translator = new TranslatorComponent();
			bcgUtil.trace(SEVERITY, CATEGORY, "Creating new instance of the translator component");

		}

		Terminal inputTerminal = translator.getTerminal("input");
		bcgUtil.trace(SEVERITY, CATEGORY, "Getting handle of the input terminal");
		bcgUtil.trace(SEVERITY, CATEGORY, "Posting the FA AbsDocument for processing");
		inputTerminal.postContent(faAbsDoc);
		bcgUtil.trace(SEVERITY, CATEGORY, "Processed the FA AbsDocument");

		Terminal errTerminal = translator.getTerminal("error");

		bcgUtil.trace(SEVERITY, CATEGORY, "Checking For Error");

		// An error is only traced; any outputs the translator produced are still converted below.
		if (errTerminal.extractContent() != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred processing the FA BDO.");
		} else {

			bcgUtil.trace(SEVERITY, CATEGORY, "No error occurred.");
		}

		bcgUtil.trace(SEVERITY, CATEGORY, "Checking for output from translator.");

		Terminal outTerminal = translator.getTerminal("output");

		// getContent is used only to log how many documents are waiting; the loop below removes
		// them with extractContent.
		if (outTerminal.getContent() != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Number of documents on the out terminal :"
					+ outTerminal.getContent().size());

		}
		AbsDocument outFaDoc = null;

		while ((outFaDoc = (AbsDocument) outTerminal.extractContent()) != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Found output.");

			// FR delimiter attributes are copied as target properties here, and writeToFile then
			// applies the TO attributes, so when both exist the TO value wins, e.g. FR EDISEGSEP
			// "~" is replaced by TO EDISEGSEP "'".
			String SEGOUTPUT = (String) lTrxBdo.getAttribute("FRbcg.ro.SEGOUTPUT");
			String EDISEGSEP = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDISEGSEP");
			String EDISEGDLM = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDISEGDLM");
			String EDIDEDLM = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDIDEDLM");
			String EDISEDLM = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDISEDLM");
			String EDIRLSCHAR = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDIRLSCHAR");
			String EDIDESEP = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDIDESEP");
			String EDIDECNOT = (String) lTrxBdo.getAttribute("FRbcg.ro.edi.EDIDECNOT");
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.SEGOUTPUT :: " + SEGOUTPUT);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEGSEP :: " + EDISEGSEP);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEGDLM :: " + EDISEGDLM);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDEDLM :: " + EDIDEDLM);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEDLM :: " + EDISEDLM);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIRLSCHAR :: " + EDIRLSCHAR);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDESEP :: " + EDIDESEP);
			bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDECNOT :: " + EDIDECNOT);
			if (SEGOUTPUT != null) {
				outFaDoc.setMsgProperty("target", "SEGOUTPUT", SEGOUTPUT);
			}
			if (EDISEGSEP != null) {
				outFaDoc.setMsgProperty("target", "EDISEGSEP", EDISEGSEP);
			}
			if (EDISEGDLM != null) {
				outFaDoc.setMsgProperty("target", "EDISEGDLM", EDISEGDLM);
			}
			if (EDIDEDLM != null) {
				outFaDoc.setMsgProperty("target", "EDIDEDLM", EDIDEDLM);
			}
			if (EDISEDLM != null) {
				outFaDoc.setMsgProperty("target", "EDISEDLM", EDISEDLM);
			}
			if (EDIRLSCHAR != null) {
				outFaDoc.setMsgProperty("target", "EDIRLSCHAR", EDIRLSCHAR);
			}
			if (EDIDESEP != null) {
				outFaDoc.setMsgProperty("target", "EDIDESEP", EDIDESEP);
			}
			if (EDIDECNOT != null) {
				outFaDoc.setMsgProperty("target", "EDIDECNOT", EDIDECNOT);
			}

			File file = writeToFile(outFaDoc);
			// An output that cannot be written is skipped and not added to the returned list.
			if (file == null) {
				bcgUtil.trace(SEVERITY, CATEGORY, "The acknowledgment could not be saved to a file.");
				continue;
			}
			bcgUtil.trace(SEVERITY, CATEGORY, "Saved the output to a file.");
			
			String uuid = BCGUtil.generateUUID();
			faBdo = new BusinessDocument(uuid, file);
			bcgUtil.trace(SEVERITY, CATEGORY, "Created new BDO.");

			String FRPACKAGINGNAME = "N/A";
			String FRPACKAGINGVER = "N/A";
			String FRPROTOCOLNAME = outFaDoc.getMetaDictionary();
			String FRPROTOCOLVER = "ALL";
			String FRPROCESSCD = outFaDoc.getMetaDocument();
			String FRPROCESSVER = "ALL";

			// Partner information needs to be reversed for the FA:
			String FRBUSINESSID = (String) lTrxBdo.getAttribute("ToPartnerBusinessId");
			String TOBUSINESSID = (String) lTrxBdo.getAttribute("FromPartnerBusinessId");
			String FRPARTNERID = (String) lTrxBdo.getAttribute("ToPartnerId");
			String TOPARTNERID = (String) lTrxBdo.getAttribute("FromPartnerId");

			// Inbound encoding is taken from the translated document's target CHARSET property.
			String INBOUND_ENCODING = outFaDoc.getMsgProperty("target", "CHARSET");
			// hardcode the doc syntax

			String BCG_FRDOCSYNTAX = "EDI_TRANSACTION";

			faBdo.setAttribute("FromPackagingName", FRPACKAGINGNAME);
			faBdo.setAttribute("FromPackagingVersion", FRPACKAGINGVER);
			faBdo.setAttribute("FromProtocolName", FRPROTOCOLNAME);
			faBdo.setAttribute("FromProtocolVersion", FRPROTOCOLVER);
			faBdo.setAttribute("FromProcessCode", FRPROCESSCD);
			faBdo.setAttribute("FromProcessVersion", FRPROCESSVER);
			faBdo.setAttribute("FromPartnerBusinessId", FRBUSINESSID);
			faBdo.setAttribute("ToPartnerBusinessId", TOBUSINESSID);
			faBdo.setAttribute("FromPartnerId", FRPARTNERID);
			faBdo.setAttribute("ToPartnerId", TOPARTNERID);

			faBdo.setAttribute("InboundEncoding", INBOUND_ENCODING);
			faBdo.setAttribute("FRBCG_DOCSYNTAX", BCG_FRDOCSYNTAX);
			faBdo.setAttribute("x-VC-vc-generated-doctype", "BCG_EDI_FUNC_ACK");
			faBdo.setAttribute("x-VC-bcg-generated", "true");

			String BCG_TO_DOCSYNTAX = "EDI_TRANSACTION";

			faBdo.setAttribute("TOBCG_DOCSYNTAX", BCG_TO_DOCSYNTAX);
			faBdo.setAttribute("PackageInitPartnerBusinessId", FRBUSINESSID);
			faBdo.setAttribute("PackageFromPartnerBusinessId", FRBUSINESSID);
			faBdo.setAttribute("PackageToPartnerBusinessId", TOBUSINESSID);

			faBdo.setAttribute("InitiatingPartnerBusinessId", FRBUSINESSID);

			// The destination is read from the trxBdo field, not from lTrxBdo.
			// finalizeProcessing sets the field to the envelope document first.
			String destination = (String) trxBdo.getAttribute("DestinationType");

			if (destination != null) {

				faBdo.setAttribute("DestinationType", destination);

				faBdo.setAttribute("Request URI Destinations", destination);
				faBdo.setAttribute("ReceiverDestinationType", destination);
			}
			
			// Attributes from the translated document are copied over the ones set above, and the
			// generated markers are then set again so a copied value cannot replace them;
			// noValidation and noActiveConnection rely on those markers.
			WDIBCGUtil.copyAttributes(outFaDoc, faBdo);
			
			faBdo.setAttribute("x-VC-vc-generated-doctype", "BCG_EDI_FUNC_ACK");
			faBdo.setAttribute("x-VC-bcg-generated", "true");
			faBdo.setDocumentState("In Process");

			// Each acknowledgment gets the state's batch id and the current sequence number, which
			// is then advanced, e.g. sequence 3 gives serial "3" and leaves the state at the next
			// number.
			faBdo.setAttribute("BCG_BATCHID", stateInfo.getBatchId());
			faBdo.setAttribute("BCG_BATCHSERIAL", Integer.toString(stateInfo.getBatchSeqNo()));
			stateInfo.incrementBatchSeq();

			faBDOList.add(faBdo);
		}
		return faBDOList;
	}

	/**
	 * Prepares the call: installs a fresh WDIEvents, resolves a connection, rejects non-EDI or
	 * already translated input, and finds or creates the envelope state; returns false on any
	 * rejection.
	 */
	private boolean init(BusinessDocumentInterface trxBdo) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Entry: init()");
		String parentId = (String) trxBdo.getAttribute("BCG_PARENTINCLUSION");
		// A new batch id is generated on every call but used only when new state is created.
		String batchId = BCGUtil.generateUUID();
		AbsGlobalContext absGblCtx = AbsGlobalContext.getUniqueInstance();
		absThreadCtx = absGblCtx.getThreadContext();
		// Added wdievent object in the absThreadContext

		absThreadCtx.setWdiEvents(new WDIEvents());

		// constructKey gives keys such as "bcg.edi.source.ICHGCTLNUM"; these interchange values
		// are only traced here.
		String ctrlNumber = (String) trxBdo.getAttribute(constructKey("ICHGCTLNUM", "source"));
		String senderId = (String) trxBdo.getAttribute(constructKey("ICHGSNDRID", "source"));
		String senderQual = (String) trxBdo.getAttribute(constructKey("ICHGSNDRQL", "source"));
		String rcvrId = (String) trxBdo.getAttribute(constructKey("ICHGRCVRID", "source"));
		String rcvrQual = (String) trxBdo.getAttribute(constructKey("ICHGRCVRQL", "source"));
		bcgUtil.trace(SEVERITY, CATEGORY, "Ctrl-Number :: " + ctrlNumber);
		bcgUtil.trace(SEVERITY, CATEGORY, "Sender-Id :: " + senderId);
		bcgUtil.trace(SEVERITY, CATEGORY, "Sender-Qual :: " + senderQual);
		bcgUtil.trace(SEVERITY, CATEGORY, "Recvr-Id :: " + rcvrId);
		bcgUtil.trace(SEVERITY, CATEGORY, "Recvr-Qual :: " + rcvrQual);

		bcgUtil.trace(SEVERITY, CATEGORY, "Trying to retrive connection from context.");

		try {
			// The context connection is tried only when none is already set, and an exception from
			// the lookup falls through to DBManager below.
			if (con == null) {
				con = (Connection) context.getContext("DBConnection");
			}
		} catch (Exception e) {

		}
		if (con == null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "The connection was null");
			try {
				con = DBManager.getConnection();
				freshCon = true;
			} catch (Exception e) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred trying to get the connection.");
				return false;
			}
		}

		String docSyntax = (String) trxBdo.getAttribute("FRBCG_DOCSYNTAX");

		bcgUtil.trace(SEVERITY, CATEGORY, "Document Sytanx" + docSyntax);

		// A missing syntax is accepted; any present value other than EDI_TRANSACTION, ignoring
		// case, is rejected.
		if (docSyntax != null) {
			if (docSyntax.compareToIgnoreCase("EDI_TRANSACTION") != 0) { // not an EDI transaction
				bcgUtil.trace(SEVERITY, CATEGORY, "Invalid document syntax input to the source validator.");
				return false;
			}
		}

		// Boolean.valueOf gives false for null and true only for "true" in any case.
		boolean isTranslated = Boolean.valueOf((String) trxBdo.getAttribute("bcg.edi.translated"))
				.booleanValue();

		if (isTranslated) {
			EventInfo event = null;
			trxBdo.addEvents(new EventInfo[] { event });
			bcgUtil.trace(SEVERITY, CATEGORY, "Invalid input to the source validator.");
			return false; // error has occured
		}

		String isFirstTrans = (String) trxBdo.getAttribute("bcg.edi.source.BEGENV");
		// "Y" starts new envelope state. Any other value, or none (a generated 997), reuses the
		// state of the parent inclusion and creates it when none is registered.
		if (!"Y".equals(isFirstTrans)) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Looking for StateInformation for parent-inclusion::" + parentId);
			stateInfo = WDIStateMgmtService.getUniqueInstance().getStateInfo(parentId);
			bcgUtil.trace(SEVERITY, CATEGORY, "Retrieving State Information, the object is: " + (stateInfo == null));
			if (stateInfo == null)
				initStateInfo(parentId, batchId);
		} else {
			// Create a new instance of EnvelopeStateInfo
			initStateInfo(parentId, batchId);
		}
		return true;
	}

	/**
	 * Restores the envelope state into a new validator, posts the transaction, and either marks it
	 * Failed or copies the validator's output attributes onto it; acknowledgments are collected in
	 * both cases.
	 */
	private void validate(AbsDocument aTrxDoc, boolean save) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Inside validate method.");

		EDIVal srcEdiVal = new EDIVal();
		this.gSrcEdiVal = srcEdiVal;

		Terminal inputTerminal = srcEdiVal.getTerminal("input");

		bcgUtil.trace(SEVERITY, CATEGORY, "Got reference to the in terminal of validation component");
		bcgUtil.trace(SEVERITY, CATEGORY, "State Information Object is null :: " + (stateInfo == null));

		// stateInfo must already be non-null here, which init ensures through lookup or
		// initStateInfo.
		srcEdiVal.restoreStateInfo(stateInfo.getStateInfoObject());
		bcgUtil.trace(SEVERITY, CATEGORY, "Passing the StateInformation to the base component");
		bcgUtil.trace(SEVERITY, CATEGORY, "Posting the AbsDocument to the input terminal");
		inputTerminal.postContent(aTrxDoc);
		bcgUtil.trace(SEVERITY, CATEGORY, "Executed validation");

		Terminal errTerminal = srcEdiVal.getTerminal("error");

		bcgUtil.trace(SEVERITY, CATEGORY, "Checking the error terminal");
		// The error path returns early, so a failed transaction is never recorded as a
		// TransactionInfo, but its acknowledgments are still collected.
		if (errTerminal.extractContent() != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred validating the input");
			trxBdo.addEvents(WDIBCGUtil.toEventInfoWithBDO(absThreadCtx.getWdiEvents(), trxBdo));
			bcgUtil.trace(SEVERITY, CATEGORY, "Added events back to the input BDO.");
			trxBdo.setDocumentState("Failed");
			bcgUtil.trace(SEVERITY, CATEGORY, "Marked input document as failed");

			processGeneratedFAs(srcEdiVal.getTerminal("acknow"));

			return;
		}

		Terminal outTerminal = srcEdiVal.getTerminal("output");
		bcgUtil.trace(SEVERITY, CATEGORY, "Checking The output terminal");
		AbsDocument vTrxDoc = (AbsDocument) outTerminal.extractContent();

		if (vTrxDoc != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "There was an output.");
			// set all the attributes
			trxBdo.addEvents(WDIBCGUtil.toEventInfoWithBDO(absThreadCtx.getWdiEvents(), trxBdo));
			bcgUtil.trace(SEVERITY, CATEGORY, "Added events to the input BDO.");
			WDIBCGUtil.copyAttributes(vTrxDoc, trxBdo);
			bcgUtil.trace(SEVERITY, CATEGORY, "Copied all output attributes to the TrxBDO.");
			// store the parsed document as a temp object for later use
			trxBdo.setTempObject("bcg.edi.absDocument", (Object) aTrxDoc);
			bcgUtil.trace(SEVERITY, CATEGORY, "Updated the parsed AbsDocument into the BDO.");
		}

		if (stateInfo == null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "StateInformation object was \"Null\"");
			stateInfo = WDIStateMgmtService.getUniqueInstance().getStateInfo(
					(String) trxBdo.getAttribute("BCG_PARENTINCLUSION"));
		}
		// save the transaction
		if (save) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Saving the Transaction Information");
			TransactionInfo trxInfo = new TransactionInfo();
			trxInfo.setEnvId(trxBdo.getDocumentParentUUID());
			trxInfo.setTrxId(trxBdo.getDocumentUUID());
			trxInfo.setStatusCode("");
			trxInfo.setStatusText("");
			trxInfo.setValid(true);
			stateInfo.addTransaction(trxInfo);
		}

		// Acknowledgments are converted only after the transaction has been recorded.
		processGeneratedFAs(srcEdiVal.getTerminal("acknow"));
	}

	/**
	 * Applies the TO delimiter attributes to the target properties, then writes the document into
	 * the InProcessDirectory; a general failure returns null so the caller skips that
	 * acknowledgment.
	 */
	private File writeToFile(AbsDocument outDoc) {
		File outfile = null;
		AbsDocument outAbsDoc = outDoc;

		// Preset to the directory so the parse error event below can report a path.
		outfile = (File) trxBdo.getAttribute("InProcessDirectory");

		String SEG_OUTPUT = (String) trxBdo.getAttribute("TObcg.ro.SEGOUTPUT");
		String DELIM_EDI_SEG_SEP = (String) trxBdo.getAttribute("TObcg.ro.edi.EDISEGSEP");
		String DELIM_EDI_SEG_DLM = (String) trxBdo.getAttribute("TObcg.ro.edi.EDISEGDLM");
		String DELIM_EDI_DE_DLM = (String) trxBdo.getAttribute("TObcg.ro.edi.EDIDEDLM");
		String DELIM_EDI_SE_DLM = (String) trxBdo.getAttribute("TObcg.ro.edi.EDISEDLM");
		String DELIM_EDI_RLS_CHAR = (String) trxBdo.getAttribute("TObcg.ro.edi.EDIRLSCHAR");
		String DELIM_EDI_DE_SEP = (String) trxBdo.getAttribute("TObcg.ro.edi.EDIDESEP");
		String DELIM_EDI_DEC_NOT = (String) trxBdo.getAttribute("TObcg.ro.edi.EDIDECNOT");
		if (SEG_OUTPUT != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "SEGOUTPUT", SEG_OUTPUT);
		}
		if (DELIM_EDI_SEG_SEP != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDISEGSEP",
					DELIM_EDI_SEG_SEP);
		}
		if (DELIM_EDI_SEG_DLM != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDISEGDLM",
					DELIM_EDI_SEG_DLM);
		}
		if (DELIM_EDI_DE_DLM != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDIDEDLM", DELIM_EDI_DE_DLM);
		}
		if (DELIM_EDI_SE_DLM != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDISEDLM", DELIM_EDI_SE_DLM);
		}
		if (DELIM_EDI_RLS_CHAR != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDIRLSCHAR",
					DELIM_EDI_RLS_CHAR);
		}
		if (DELIM_EDI_DE_SEP != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDIDESEP", DELIM_EDI_DE_SEP);
		}
		if (DELIM_EDI_DEC_NOT != null) {
			outAbsDoc.getMsgProperties().setMsgProperty("target", "EDIDECNOT",
					DELIM_EDI_DEC_NOT);
		}
		try {
			outfile = WDIBCGUtil.writeToFile(
					(File) trxBdo.getAttribute("InProcessDirectory"), outAbsDoc, true);
		} catch (AbsParserException pExp) {
			pExp.printStackTrace();
			bcgUtil.trace("Error", CATEGORY, "Error occurred writing to file.", pExp);
			// A parse failure is logged as event BCGEDIEM0202 naming outfile's path.
			bcgUtil.logEvent(new EventInfo("BCGEDIEM0202", trxBdo, new String[] { outfile.getAbsolutePath() }));
		} catch (Exception e) {
			bcgUtil.trace("Error", CATEGORY, "Error occurred writing to file.", e);
			outfile = null;
		}
		return outfile;
	}

	/**
	 * Runs a transaction through the validator with NOVALIDATION=Y and records it like process
	 * does; generated acknowledgments pass through untouched and any exception returns false.
	 */
	public final boolean noValidation(BusinessDocumentInterface ltrxBDO, Connection con) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Method Entry : noValidation()");
		bcgUtil.trace(SEVERITY, CATEGORY, "");
		// Both markers are set by toFABDO, so acknowledgments produced by this class are
		// recognised here and not run again.
		String doctype = (String) ltrxBDO.getAttribute("x-VC-vc-generated-doctype");
		String generated = (String) ltrxBDO.getAttribute("x-VC-bcg-generated");
		if ((doctype != null) && (doctype.compareTo("BCG_EDI_FUNC_ACK") == 0) && ((generated != null))
				&& (generated.compareTo("true") == 0)) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Transaction is a generated FA, so No-Op");
			return true;
		}

		// The caller's connection is assigned before init so that init uses it instead of looking
		// one up.
		this.con = con;
		trxBdo = ltrxBDO;
		try {
			bcgUtil.trace(SEVERITY, CATEGORY, "Calling the init step to validate the message.");

			// A failed init is only traced; processing continues with whatever state init left
			// behind.
			if (!init(ltrxBDO)) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Initialization Failed.");
			}
			AbsDocument trxDoc = toTransDocumentFromTrxBDO(ltrxBDO);
			bcgUtil.trace(SEVERITY, CATEGORY, "Converted the transaction BDO into AbsDocument.");
			// Set after the conversion, so these flags are part of the document the validator
			// receives.
			trxDoc.getMsgProperties().setMsgProperty("NOVALIDATION", "Y");
			trxDoc.getMsgProperties().setMsgProperty("VALFLOW", "S");

			bcgUtil.trace(SEVERITY, CATEGORY, "Setting validation required flag to false.");

			bcgUtil.trace(SEVERITY, CATEGORY, "Invoking validate() on the input.");
			validate(trxDoc, true);
			bcgUtil.trace(SEVERITY, CATEGORY, "Validation complete.");

			// check if end envelope flag is true
			String endEnv = (String) trxBdo.getAttribute("bcg.edi.source.ENDENV");
			bcgUtil.trace(SEVERITY, CATEGORY, "Checking for End-Envelope Flag. Value is : " + endEnv);
			if (endEnv != null) {
				if (endEnv.compareTo("Y") == 0) {
					stateInfo.setLastTrxProcessed(true);
					bcgUtil.trace(SEVERITY, CATEGORY, "Setting that last transaction was processed.");
				}
			}
		} catch (Exception e) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Validation failed with error: ", e);
			bcgUtil.trace(SEVERITY, CATEGORY, WDIBCGUtil.getStackTrace(e));
			return false;
		}

		return true;
	}

	/*
	 * Runs the document through the validator without validation, marks it as
	 * failed when the validator reports an error and adds the collected events
	 * to it. Returns true if everything executed ok, false on an error.
	 */
	public final boolean noActiveConnection(BusinessDocumentInterface ltrxBDO, Connection con) {
		// Generated acknowledgments are skipped the same way as in noValidation.
		bcgUtil.trace(SEVERITY, CATEGORY, "Method Entry : NoActiveConnection()");
		String doctype = (String) ltrxBDO.getAttribute("x-VC-vc-generated-doctype");
		String generated = (String) ltrxBDO.getAttribute("x-VC-bcg-generated");
		if ((doctype != null) && (doctype.compareTo("BCG_EDI_FUNC_ACK") == 0) && ((generated != null))
				&& (generated.compareTo("true") == 0)) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Transaction is a generated FA, so No-Op");
			return true;
		}
		trxBdo = ltrxBDO;

		try {

			bcgUtil.trace(SEVERITY, CATEGORY, "Initializing the source validator.");
			// Assigned before init so init does not look up or fetch a different connection.
			this.con = con;

			if (!init(ltrxBDO)) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Initialization failed.");
			}
			AbsDocument trxDoc = toTransDocumentFromTrxBDO(ltrxBDO);

			bcgUtil.trace(SEVERITY, CATEGORY, "Covverted transaction BDO to AbsDocument.");
			// Marks an envelope validation error along with NOVALIDATION for the validator.
			trxDoc.getMsgProperties().setMsgProperty("ENVVALERR", "1");
			trxDoc.getMsgProperties().setMsgProperty("NOVALIDATION", "Y");
			bcgUtil.trace(SEVERITY, CATEGORY, "Setting there was no valid TP agreement to the input");
			bcgUtil.trace(SEVERITY, CATEGORY, "Calling validate() step.");

			// A new validator is used directly, with no state restore, no transaction record and
			// no acknowledgment handling, unlike validate.
			EDIVal ediValidator = new EDIVal();
			Terminal in = ediValidator.getTerminal("input");
			in.postContent(trxDoc);
			Terminal error = ediValidator.getTerminal("error");
			if (error.extractContent() != null) {
				bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred executing validation for noActiveConnection step.");
				trxBdo.setDocumentState("Failed");
			}
			// should be called irrespective of the success or failure
			trxBdo.addEvents(WDIBCGUtil.toEventInfoWithBDO(absThreadCtx.getWdiEvents(), trxBdo));
			bcgUtil.trace(SEVERITY, CATEGORY, "Result: validation for document " + ltrxBDO.getDocumentUUID()
					+ "  ::success");

			// check if end envelope flag is true
			String endEnv = (String) trxBdo.getAttribute("bcg.edi.source.ENDENV");
			bcgUtil.trace(SEVERITY, CATEGORY, "Checking for End-Envelope Flag. Value is : " + endEnv);
			if (endEnv != null) {
				if (endEnv.compareTo("Y") == 0) {
					// stateInfo here is the one init found or created for this document's parent
					// inclusion.
					stateInfo.setLastTrxProcessed(true);
					bcgUtil.trace(SEVERITY, CATEGORY, "Setting last transaction processed flag.");
				}
			}

		} catch (Exception e) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Result: validation for document " + ltrxBDO.getDocumentUUID()
					+ "  ::failed");
			return false;
		}
		return true;
	}

	/**
	 * Builds "bcg.edi." + folder + "." + name, e.g. name ICHGSNDRID and folder source give
	 * "bcg.edi.source.ICHGSNDRID".
	 */
	private String constructKey(String attibName, String folder) {
		StringBuffer sb = new StringBuffer();
		sb.append("bcg.edi.");
		sb.append(folder);
		sb.append(".");
		sb.append(attibName);
		return sb.toString();
	}

	/**
	 * Converts every acknowledgment waiting on the terminal into business documents and stores
	 * them on stateInfo, purging the state's transactions when any were produced.
	 */
	private void processGeneratedFAs(Terminal faTerm) {

		// Cleared first so that only acknowledgments found in this call trigger the purge below.
		isFAGenerated = false;
		Terminal ackTerminal = faTerm;
		bcgUtil.trace(SEVERITY, CATEGORY, "Checking for acknowledgments on the acknowledgment terminals");

		if (faTerm.getContent() != null) {
			bcgUtil.trace(SEVERITY, CATEGORY, "Number of objects on the acknowledgment terminal :: "
					+ faTerm.getContent().size());
		}

		AbsDocument faDoc = null;
		while ((faDoc = (AbsDocument) ackTerminal.extractContent()) != null) {

			BusinessDocumentInterface faBdo = null;
			ArrayList faBdoList = toFABDO(trxBdo, faDoc);

			if (faBdoList != null) {
				bcgUtil
						.trace(SEVERITY, CATEGORY,
								"Coverted the acknowledgment AbsDocument an acknowledgment BDO.");

				Iterator faBdoIter = faBdoList.iterator();
				while (faBdoIter.hasNext()) {

					faBdo = (BusinessDocumentInterface) faBdoIter.next();

					String metaDocument = (String) faBdo.getAttribute("FromProcessCode");
					bcgUtil.trace(SEVERITY, CATEGORY, "Checking for the type:");
					bcgUtil.trace(SEVERITY, CATEGORY, "MetaDocument value of the AbsDocument: " + metaDocument);

					// A TA1 replaces any TA1 already on the state; all other acknowledgments are
					// appended as functional acks.
					if ((metaDocument != null) && (metaDocument.compareTo("TA1") == 0)) {
						stateInfo.setTA1(faBdo);
						bcgUtil.trace(SEVERITY, CATEGORY, "The output was an TA1, added to the StateInformation.");
					} else {
						stateInfo.addFunctionalAck(faBdo);
						bcgUtil.trace(SEVERITY, CATEGORY, "The output was an FA, added to the StateInformation.");

					}

					isFAGenerated = true;
					bcgUtil.trace(SEVERITY, CATEGORY, "Marked as FA-Generated.");
				}
			}
		}

		if (isFAGenerated) {
			stateInfo.purgeTransactions();
			bcgUtil.trace(SEVERITY, CATEGORY, "Purging all transactions.");
		}
	}

	/**
	 * Creates envelope state with the given batch id and an empty validator state holding new
	 * group and interchange states, and registers it under parentId so later transactions with the
	 * same parent inclusion find it.
	 */
	private void initStateInfo(String parentId, String batchId) {
		bcgUtil.trace(SEVERITY, CATEGORY, "Creating StateInformation for parent-inclusion::" + parentId);
		stateInfo = new EnvelopeStateInfo();
		stateInfo.setBatchId(batchId);

		ValState valState = new ValState();
		valState.setGroupState(new GroupState());
		valState.setInterchangeState(new InterchangeState());

		stateInfo.setStateInfoObject(valState);
		WDIStateMgmtService.getUniqueInstance().setStateInfo(parentId, stateInfo);
		bcgUtil.trace(SEVERITY, CATEGORY, "Created new instance of state information.");
	}
}
