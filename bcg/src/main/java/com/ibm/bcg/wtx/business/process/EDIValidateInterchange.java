/*
 * Deenvelopes an inbound EDI interchange, validates each transaction it yields, and turns the
 * acknowledgments the validator generates into new business documents that are introduced into the
 * workflow. process drives the work. It builds an AbsDocument from the input BDO, posts it to
 * EDIDenv, and sends each output transaction through validateTransaction, which calls
 * setValidationProperties and then validate. validate hands generated acknowledgments to
 * processGeneratedFAs, which uses toFABDO and writeToFile and stores the results in the shared
 * EnvelopeStateInfo. finalizeProcessing reads that state back from WDIStateMgmtService by the
 * interchange UUID, introduces the FAs and the TA1, reconciles them, and deletes the state.
 * Per-interchange data lives in instance fields, so the helpers depend on process having filled
 * them first.
 */
package com.ibm.bcg.wtx.business.process;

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
import com.ibm.edi.common.absfactory.AbsFactory;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.component.Terminal;
import com.ibm.edi.envdenv.EDIDenv;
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

/**
 * A workflow step whose only entry point is process; reset always returns false and clears none of
 * the fields below.
 */
public class EDIValidateInterchange implements BusinessProcessInterface {

  public static final String copyright = "Licensed Material - Property of Examplesoft "
      + ",5724-L68,5724-L69 " + " (C) Copyright Examplesoft Corp. 2005- "
      + "All Rights Reserved. US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted by GSA ADP Schedule "
      + "Contract with Examplesoft Corp.";

  /**
   * Set from the control-number lookup on each deenveloped transaction, so after the loop it
   * reflects the last one; forced to false when the Resend attribute is present.
   */
  private boolean dupEnv = false;

  /**
   * True whenever the input BDO carries a Resend attribute of any value, including an empty
   * string.
   */
  private boolean resend = false;

  /**
   * Connection from the context entry "DBConnection", or from DBManager when the context has none;
   * finalizeProcessing reassigns it and uses it for reconciliation.
   */
  private Connection con = null;

  /**
   * Trace severity for routine messages; the error paths in process and writeToFile pass "Error"
   * instead.
   */
  private static final String SEVERITY = "Debug";

  private static final String CATEGORY = "";

  /**
   * Used for every trace and event in this class; process sets it to null at its end.
   */
  private BCGUtil bcgUtil = new BCGUtil();

  // These variables hold the values that are used in the processing.
  private String frPartnerId = null;

  private String toPartnerId = null;

  private String envelopeId = null;

  /**
   * Raw FRbcg.ro.edi.ALLOWDUPLICATES value read by toAbsDocument; only the exact string "Y" turns
   * on duplicate-envelope processing.
   */
  private String allowDup = null;

  /**
   * Read together with isTA1 at the end of process to decide whether the interchange is marked
   * Failed.
   */
  private boolean noImageFound = false;

  private boolean isTA1 = false;

  /**
   * Interchange control number taken from the "source" properties of each deenveloped transaction;
   * the last one is stored on the BDO, and it stays null when the deenveloper emits nothing.
   */
  private String ichCtrlNum = null;

  /**
   * Event collector placed on the thread context so the EDI components can record events; its
   * contents are copied onto the BDO as EventInfo after an error.
   */
  private WDIEvents wdiEvents = null;

  /**
   * Per-interchange state created by initStateInfo on the first transaction. It holds the
   * validator's ValState, the generated FAs and TA1, and the transactions that finalizeProcessing
   * reconciles.
   */
  private EnvelopeStateInfo stateInfo = null;

  /**
   * FA map name returned by the map service, decoded with the database encoding. It is passed to
   * the validator as FAMAP and set as MAPNAME on acknowledgment documents that have none. It keeps
   * its last value when a later lookup returns null or fails.
   */
  private String faMapName = null;

  /**
   * Set once any acknowledgment BDO has been stored and never cleared, so every later
   * processGeneratedFAs call on this instance purges transactions.
   */
  private boolean isFAGenerated = false;

  private AbsGlobalContext absGlobalContext = AbsGlobalContext
      .getUniqueInstance();

  /**
   * Obtained once when the instance is constructed, not per call; process resets it and then sets
   * the field to null.
   */
  private AbsThreadContext threadContext = absGlobalContext.getThreadContext();

  /**
   * The interchange BDO being processed. Validation events, the Failed state and the temp object
   * are written to it, and its FR/TO attributes supply the settings for validation and
   * acknowledgments.
   */
  private BusinessDocumentInterface ichBDO = null;

  /**
   * Returns null for a null input; otherwise it always returns the same BDO, marked Failed when
   * deenveloping or validation reports an error.
   */
  public BusinessDocumentInterface process(Context context,
      BusinessDocumentInterface bdo) {

    BCGEDIUtility bcgEdiUtility = new BCGEDIUtility();
    AbsDocument absIchDoc = null;
    EDIDenv deenvInst = null;

    // Returning here happens before any connection is opened or the thread context is touched.
    if (bdo == null) {
      // Nothing to do.
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Interchange business document was null");
      return null;
    }

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Invoking deenveloper for business document: "
            + bdo.getDocumentParentUUID());

    // Grab the input envelope business document
    ichBDO = bdo;

    // Set up the thread context required by the EDI components
    wdiEvents = new WDIEvents();
    // The events object must be on the thread context before anything is posted, because the
    // deenveloper and validator record into it.
    threadContext.setWdiEvents(wdiEvents);

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Setup global context and thread context");

    // An exception from the context lookup is only traced, and con stays null so the DBManager
    // fallback below runs.
    try {
      //grab the connection out of the context if available
      con = (java.sql.Connection) context.getContext("DBConnection");
    } catch (Exception e) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Error occurred retrieving DB connection from the context");
    }

    // Only a connection opened here is closed by this method; a connection taken from the context
    // is left to its owner.
    boolean freshCon = false;
    if (con == null) {
      //there was not db connection in the context, make a new one
      try {
        con = DBManager.getConnection();
        // freshCon is true only when DBManager actually returned a connection.
        freshCon = (con != null);
        bcgUtil
            .trace(
                SEVERITY,
                CATEGORY,
                "There was no DB connection in the context, trying to make a fresh connection");
      } catch (Exception e) {
        // On failure this logs BCGEDIEM0200 and carries on with con null; finalizeProcessing tries
        // DBManager again later.
        bcgUtil.logEvent(new EventInfo("BCGEDIEM0200", ichBDO, null));
        bcgUtil.trace("Error", CATEGORY,
            "Error cccurred getting a DB connectio: ", e);
      }
    }

    // Get the value of the from partner
    frPartnerId = (String) ichBDO.getAttribute("FromPartnerId");
    bcgUtil.trace(SEVERITY, CATEGORY, "From partner: " + frPartnerId);

    // Get the value of the to partner
    toPartnerId = (String) ichBDO.getAttribute("ToPartnerId");
    bcgUtil.trace(SEVERITY, CATEGORY, "To partner: " + toPartnerId);

    // Try to setup the absDocument

    absIchDoc = toAbsDocument(ichBDO);

    bcgUtil.trace(SEVERITY, CATEGORY, "Constructed the interchange document");

    // Create the deenveloper instance and pass the interchange document.
    deenvInst = new EDIDenv();
    // The deenveloper is driven through named terminals: the document is posted to "input", and
    // the results are read back from "error" and "output" once postContent returns.
    Terminal inTerm = deenvInst.getTerminal("input");

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Posting the interchange document to the EDI deenveloper");

    // Post the content to be deenveloped
    inTerm.postContent(absIchDoc);

    // Check if an error occurred during processing
    wdiEvents = threadContext.getWdiEvents();

    // wdiEvents is re-read from the thread context just before this check, so the events attached
    // on error are the ones the deenveloper left there.
    Terminal errTerminal = deenvInst.getTerminal("error");

    // Any content on the error terminal fails the whole interchange: no transaction is validated,
    // no state info is created, and the method returns after closing a connection it opened
    // itself.
    if (errTerminal.extractContent() != null) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Error occurred deenveloping the interchange");
      ichBDO.setDocumentState("Failed");
      ichBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(wdiEvents, ichBDO));
      bcgUtil.logEvent(new EventInfo("BCGEDIEV0058", ichBDO, null));
      if (freshCon) closeConnection(con);
      return ichBDO;
    }

    Terminal outTerminal = deenvInst.getTerminal("output");

    AbsDocument outDoc = null;

    // Resend is read before the loop but applied only after it, so it overrides whatever the
    // duplicate lookups found.
    resend = ichBDO.getAttribute("Resend") != null;

    // Counter used as a first-iteration flag. State info is created lazily, only when at least one
    // transaction comes out; with three transactions, initStateInfo runs once, on the first.
    int i = 0;
    String vuid = ichBDO.getDocumentUUID();

    // extractContent removes one document per call, and the loop ends at the first null, so each
    // transaction is validated exactly once.
    while ((outDoc = (AbsDocument) outTerminal.extractContent()) != null) {
      String _lGrpCtrlNum = null;

      String _lIchgCtrlNum = null;

      String _lTrxCtrlNum = null;

      // The interchange control number, as the deenveloper gives it on each transaction
      ichCtrlNum = outDoc.getMsgProperty("source", "ICHGCTLNUM");

      if (i == 0) {
        initStateInfo(vuid);

        i++;
      }

      // The partner ids are parsed with new Integer, so a null or non-numeric FromPartnerId or
      // ToPartnerId throws NumberFormatException here and ends process.
      dupEnv = bcgEdiUtility.controlNumberExists(con, new Integer(frPartnerId),
          new Integer(toPartnerId),
          _lIchgCtrlNum, _lGrpCtrlNum, _lTrxCtrlNum);

      // The interchange contains one or more transactions
      AbsDocument trxDocument = outDoc;
      // Validate the transaction document
      validateTransaction(context, trxDocument);
    }

    // With Resend present the duplicate flag is cleared regardless of the lookup result.
    if (resend) {
      bcgUtil
          .trace(SEVERITY, CATEGORY,
              "RESEND flag is set on this BDO, so we will ignore the duplicate envelope checking.");
      dupEnv = false;
    }
    bcgUtil
        .trace(SEVERITY, CATEGORY, "Duplicate interchange control number :: "
            + dupEnv);

    // Add the interchange control number as an attribute
    ichBDO.setAttribute("bcg.edi.ICHGCTLNUM", ichCtrlNum);

    // This method introduces all the acknowledgments as well
    // as purges the transaction information.
    finalizeProcessing(ichBDO, con);
    // finalizeProcessing has already run, so the connection is no longer needed for reconciliation
    // when it is closed here.
    if (freshCon) closeConnection(con);

    // Clears the per-thread EDI state after all components have run and before the field is set to
    // null below.
    threadContext.reset();

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Completed processing the interchange.");

    // Free memory resources.
    absIchDoc = null;

    bcgEdiUtility = null;

    outDoc = null;

    // These assignments must stay after the last use of threadContext and bcgUtil in this call,
    // since both are instance fields that the helper methods read.
    threadContext = null;

    wdiEvents = null;

    bcgUtil = null;

    // This check runs after all cleanup, so it only changes the document state and records no
    // events.
    if (noImageFound && !isTA1) {
      ichBDO.setDocumentState("Failed");
    }

    return ichBDO;

  }

  /**
   * Wraps the BDO's raw content in an AbsDocument with meta syntax ediIchg and sets the
   * deenveloper options from the BDO's attributes. It also stores allowDup as a side effect.
   */
  private AbsDocument toAbsDocument(BusinessDocumentInterface bdo) {
    AbsFactory wdiFactory = AbsFactoryLocator.getabsFactoryInstance();

    AbsDocument absDoc = wdiFactory.createDocument();

    // Set up all the properties required by the component
    MsgProperties msgProps = WDIBCGUtil.getMsgProperties(bdo);

    // Set the meta syntax of the document
    absDoc.setMetaSyntax("ediIchg");

    // ACCBADENV, ALLOWTA1GEN and SINGLEICHGONLY are set without the "source" qualifier that
    // CHARSET and PROCDUPENV use.
    msgProps.setMsgProperty("ACCBADENV", "N");

    // CHARSET is added only when InboundEncoding is present; otherwise whatever getMsgProperties
    // produced is kept.
    if ((String) bdo.getAttribute("InboundEncoding") != null) {
      msgProps.setMsgProperty("source", "CHARSET", (String) bdo
          .getAttribute("InboundEncoding"));
    }

    // Push all the message properties to the AbsDocument
    absDoc.setMsgProperties(msgProps);

    // Create a datasrc to hold the interchange data.
    AbsDataSrc srcDs = wdiFactory.createDataSrc(bdo.getDocument());

    // Update the AbsDocument With the data source holding the interchange
    // information.
    absDoc.setSrcDataSrc(srcDs);

    // Attributes prefixed FR are read from the interchange BDO; this one feeds PROCDUPENV just
    // below.
    allowDup = (String) bdo.getAttribute("FRbcg.ro.edi.ALLOWDUPLICATES");

    bcgUtil.trace(SEVERITY, CATEGORY, "Value of: bcg.ro.edi.ALLOWDUPLICATES :: "
        + allowDup);

    // Tell the deenveloper whether to process duplicate envelopes.
    if (allowDup != null && allowDup.compareTo("Y") == 0) {
      absDoc.getMsgProperties().setMsgProperty("source", "PROCDUPENV", "Y");
    } else {
      absDoc.getMsgProperties().setMsgProperty("source", "PROCDUPENV", "N");
    }

    String ta1OverRide = (String) bdo.getAttribute("FRbcg.ro.edi.TA1OVERRIDE");

    bcgUtil.trace(SEVERITY, CATEGORY, "Value of: bcg.ro.edi.TA1OVERRIDE :: "
        + ta1OverRide);

    // Same exact-match rule as ALLOWDUPLICATES: only "Y" sets ALLOWTA1GEN to Y.
    if (ta1OverRide != null && ta1OverRide.compareTo("Y") == 0) {
      absDoc.getMsgProperties().setMsgProperty("ALLOWTA1GEN", "Y");
    } else {
      absDoc.getMsgProperties().setMsgProperty("ALLOWTA1GEN", "N");
    }

    absDoc.getMsgProperties().setMsgProperty("SINGLEICHGONLY", "Y");

    absDoc.getRootNode().setCompleteDown(false);

    absDoc.getRootNode().setCompleteRight(false);

    return absDoc;

  }

  /**
   * Always returns false and leaves all instance state as it is.
   */
  public boolean reset() {
    return false;
  }

  /**
   * This method validates the EDI transaction information.
   */
  private BusinessDocumentInterface validateTransaction(Context procContext,
      AbsDocument trxDoc) {

    bcgUtil.trace(SEVERITY, CATEGORY, "Entry: EDISourceValidator.process().");

    bcgUtil.trace(SEVERITY, CATEGORY, "Document ID :: "
        + ichBDO.getDocumentUUID());

    Context context = procContext;

    // The map service is asked for the FA map on every transaction, and getFAMap is called twice:
    // once to test for null and once to decode the bytes. Any exception is only traced, and
    // faMapName keeps its earlier value.
    MapServiceInterface mapService = BusinessProcessUtil.getMapService();

    try {
      if (mapService.getFAMap(context, ichBDO) != null) {
        faMapName = new String(mapService.getFAMap(context, ichBDO), WDIBCGUtil
            .getDatabaseEncoding());
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Functional acknowledgment map name :: " + faMapName);
      }
    } catch (Exception e) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Error while retrieving functional acknowledgment map name", e);
    }

    bcgUtil.trace(SEVERITY, CATEGORY, "Invoking validate(trxAbsDocument)");

    // validate posts trxDoc unchanged, so the validation settings must be on its message
    // properties before that call.
    setValidationProperties(trxDoc, ichBDO);

    // Validate the AbsDocument against the current state information.
    validate(trxDoc);

    bcgUtil.trace(SEVERITY, CATEGORY, "Sucessfully validated AbsDocument");

    bcgUtil.trace(SEVERITY, CATEGORY, "Exit: EDISourceValidator.process()");

    // The caller ignores this return value; the results reach the caller through ichBDO and
    // stateInfo.
    return ichBDO;

  }

  /**
   * This method validates the AbsDocument.
   */
  private void validate(AbsDocument aTrxDoc) {

    bcgUtil.trace(SEVERITY, CATEGORY, "Inside validate method.");

    // A new validator is built per transaction, and each one is given the ValState held in
    // stateInfo through restoreStateInfo. stateInfo must therefore already exist, which
    // initStateInfo guarantees before the first call.
    EDIVal srcEdiVal = new EDIVal();

    Terminal inputTerminal = srcEdiVal.getTerminal("input");

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Got reference to the in terminal of validation component");

    srcEdiVal.restoreStateInfo(stateInfo.getStateInfoObject());

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Passing the StateInformation to the base component");

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Posting the AbsDocument to the input terminal");

    inputTerminal.postContent(aTrxDoc);

    bcgUtil.trace(SEVERITY, CATEGORY, "Executed validation");

    Terminal errTerminal = srcEdiVal.getTerminal("error");

    bcgUtil.trace(SEVERITY, CATEGORY, "Checking the error terminal");

    // On a validation error the BDO is marked Failed but processing continues: any acknowledgments
    // the validator produced are still collected before returning, and the output terminal is not
    // read.
    if (errTerminal.extractContent() != null) {

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Error occurred validating the input");

      ichBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(threadContext
          .getWdiEvents(), ichBDO));

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Added events back to the input BDO.");

      ichBDO.setDocumentState("Failed");

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Marked input document as failed");

      // Process the generated acknowledgments if any
      processGeneratedFAs(srcEdiVal.getTerminal("acknow"));

      return;

    }

    Terminal outTerminal = srcEdiVal.getTerminal("output");

    bcgUtil.trace(SEVERITY, CATEGORY, "Checking The output terminal");

    // Only the first document on the output terminal is taken.
    AbsDocument vTrxDoc = (AbsDocument) outTerminal.extractContent();

    // bcg.edi.absDocument is overwritten by each transaction that produces output, so after the
    // loop it holds the last such transaction.
    if (vTrxDoc != null) {

      bcgUtil.trace(SEVERITY, CATEGORY, "There was an output.");

      ichBDO.addEvents(WDIBCGUtil.toEventInfoWithBDO(threadContext
          .getWdiEvents(), ichBDO));

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Added events to the input BDO.");

      // Update the validated transaction parsed AbsDocument back into the BDO
      // for further processing
      ichBDO.setTempObject("bcg.edi.absDocument", aTrxDoc);

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Updated the parsed AbsDocument into the BDO.");

    }

    if (stateInfo == null) {

      bcgUtil.trace(SEVERITY, CATEGORY,
          "StateInformation object was \"Null\"");

      stateInfo = WDIStateMgmtService.getUniqueInstance().getStateInfo(
          ichBDO.getDocumentUUID());

    }

    // The functional acknowledgments, if any, are converted to BDOs and added
    // to the present instance of the state information object.
    processGeneratedFAs(srcEdiVal.getTerminal("acknow"));
  }

  /**
   * Drains the acknowledgment terminal, converts each document through toFABDO, and files each
   * resulting BDO in stateInfo, either as the TA1 or as a functional acknowledgment.
   */
  private void processGeneratedFAs(Terminal faTerm) {

    Terminal ackTerminal = faTerm;

    bcgUtil
        .trace(SEVERITY, CATEGORY,
            "Checking for acknowledgments on the acknowledgment terminals");

    // The null check only guards the size trace; the loop below handles an empty terminal by
    // ending at once.
    if (faTerm.getContent() != null) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Number of objects on the acknowledgment terminal :: "
              + faTerm.getContent().size());
    }

    AbsDocument faDoc = null;

    while ((faDoc = (AbsDocument) ackTerminal.extractContent()) != null) {

      BusinessDocumentInterface faBdo = null;

      ArrayList faBdoList = toFABDO(faDoc);

      if (faBdoList != null) {

        bcgUtil
            .trace(SEVERITY, CATEGORY,
                "Coverted the acknowledgment AbsDocument an acknowledgment BDO.");

        Iterator faBdoIter = faBdoList.iterator();

        while (faBdoIter.hasNext()) {

          faBdo = (BusinessDocumentInterface) faBdoIter.next();

          // FromProcessCode comes from toFABDO: first the output document's meta document, and
          // then whatever copyAttributes wrote. An exact "TA1" goes to setTA1; any other value,
          // including null, is added as a functional acknowledgment.
          String metaDocument = (String) faBdo
              .getAttribute("FromProcessCode");

          bcgUtil.trace(SEVERITY, CATEGORY, "Checking for the type:");

          bcgUtil.trace(SEVERITY, CATEGORY,
              "MetaDocument value of the AbsDocument: " + metaDocument);

          if (metaDocument != null && metaDocument.compareTo("TA1") == 0) {
            stateInfo.setTA1(faBdo);

            bcgUtil
                .trace(SEVERITY, CATEGORY,
                    "The output was an TA1, added to the StateInformation.");

          } else {
            stateInfo.addFunctionalAck(faBdo);

            bcgUtil.trace(SEVERITY, CATEGORY,
                "The output was an FA, added to the StateInformation.");

          }

          isFAGenerated = true;

          bcgUtil.trace(SEVERITY, CATEGORY, "Marked as FA-Generated.");

        }

      }

    }

    // Because isFAGenerated is an instance field, this purge also runs on calls that found no
    // acknowledgment, once any earlier call found one.
    if (isFAGenerated) {
      stateInfo.purgeTransactions();

      bcgUtil.trace(SEVERITY, CATEGORY, "Purging all transactions.");

    }

  }

  /**
   * Runs the translator on one acknowledgment document and turns each output document into a
   * file-backed BDO addressed back to the interchange sender. It returns a list that may be empty
   * but is never null.
   */
  private ArrayList toFABDO(AbsDocument faAbsDoc) {

    bcgUtil.trace(SEVERITY, CATEGORY, "Entry: toFABDO()");

    BusinessDocumentInterface faBdo = null;

    ArrayList faBDOList = new ArrayList();

    String lFAmapName = faAbsDoc.getMsgProperties().getMsgProperty("MAPNAME");

    bcgUtil.trace(SEVERITY, CATEGORY,
        "FA map name set on the AbsDocument :: " + lFAmapName);

    // The map name from the map service is applied only when the document does not already carry a
    // MAPNAME.
    if (faMapName != null && lFAmapName == null) {
      faAbsDoc.setMsgProperty("MAPNAME", faMapName);
    }

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Checking if the translator component is null");

    // Instantiate the translator component and pass the AbsDocument for
    // processing.
    TranslatorComponent translator = new TranslatorComponent();

    Terminal inputTerminal = translator.getTerminal("input");

    bcgUtil
        .trace(SEVERITY, CATEGORY, "Getting handle of the input terminal");

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Posting the FA AbsDocument for processing");

    inputTerminal.postContent(faAbsDoc);

    bcgUtil.trace(SEVERITY, CATEGORY, "Processed the FA AbsDocument");

    Terminal errTerminal = translator.getTerminal("error");

    bcgUtil.trace(SEVERITY, CATEGORY, "Checking For Error");

    // A translator error is only traced; any documents on the output terminal are still converted
    // below.
    if (errTerminal.extractContent() != null) {

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Error occurred processing the FA BDO.");

    } else {

      bcgUtil.trace(SEVERITY, CATEGORY, "No error occurred.");

    }

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Checking for output from translator.");

    Terminal outTerminal = translator.getTerminal("output");

    if (outTerminal.getContent() != null) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Number of documents on the out terminal :"
              + outTerminal.getContent().size());
    }

    AbsDocument outFaDoc = null;

    while ((outFaDoc = (AbsDocument) outTerminal.extractContent()) != null) {

      bcgUtil.trace(SEVERITY, CATEGORY, "Found output.");

      // Set the target properties back int the FA AbsDocument
      // to be used in constructing the file name
      String SEGOUTPUT = (String) ichBDO
          .getAttribute("FRbcg.ro.SEGOUTPUT");
      String EDISEGSEP = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDISEGSEP");
      String EDISEGDLM = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDISEGDLM");
      String EDIDEDLM = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDIDEDLM");
      String EDISEDLM = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDISEDLM");
      String EDIRLSCHAR = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDIRLSCHAR");
      String EDIDESEP = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDIDESEP");
      String EDIDECNOT = (String) ichBDO
          .getAttribute("FRbcg.ro.edi.EDIDECNOT");
      bcgUtil.trace(SEVERITY, CATEGORY,
          "FRbcg.ro.SEGOUTPUT :: " + SEGOUTPUT);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEGSEP :: "
          + EDISEGSEP);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEGDLM :: "
          + EDISEGDLM);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDEDLM :: "
          + EDIDEDLM);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDISEDLM :: "
          + EDISEDLM);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIRLSCHAR :: "
          + EDIRLSCHAR);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDESEP :: "
          + EDIDESEP);
      bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.EDIDECNOT :: "
          + EDIDECNOT);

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

      // Convert the output AbsDocument to BDO

      File file = writeToFile(outFaDoc);

      // An acknowledgment that could not be written is left out.
      if (file == null) {
        continue;
      }

      bcgUtil.trace(SEVERITY, CATEGORY, "Saved the output to a file.");

      // Each acknowledgment gets a freshly generated UUID, and the written file becomes its
      // content.
      faBdo = new BusinessDocument(BCGUtil.generateUUID(), file);

      bcgUtil.trace(SEVERITY, CATEGORY, "Created new BDO.");

      // These are set to N/A for FA
      String FRPACKAGINGNAME = "N/A";

      String FRPACKAGINGVER = "N/A";

      String FRPROTOCOLNAME = outFaDoc.getMetaDictionary();

      String FRPROTOCOLVER = "ALL";

      String FRPROCESSCD = outFaDoc.getMetaDocument();

      String FRPROCESSVER = "ALL";

      // Partners are swapped: the acknowledgment goes from the interchange's receiver to its
      // sender, so its From business id and partner id are the interchange's To values, and the
      // reverse.
      String FRBUSINESSID = (String) ichBDO
          .getAttribute("ToPartnerBusinessId");

      String TOBUSINESSID = (String) ichBDO
          .getAttribute("FromPartnerBusinessId");

      String FRPARTNERID = (String) ichBDO
          .getAttribute("ToPartnerId");

      String TOPARTNERID = (String) ichBDO
          .getAttribute("FromPartnerId");

      // The acknowledgment's encoding is the translator's target CHARSET, not the interchange's
      // InboundEncoding.
      String INBOUND_ENCODING = outFaDoc
          .getMsgProperty("target", "CHARSET");

      String BCG_FRDOCSYNTAX = "EDI_TRANSACTION";

      // Set all the attributes collected above in to the BDO in contruction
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

      faBdo.setAttribute("x-VC-vc-generated-doctype",
          "BCG_EDI_FUNC_ACK");

      faBdo.setAttribute("x-VC-bcg-generated", "true");

      // Set the TO_BCG Doc Syntax
      faBdo.setAttribute("TOBCG_DOCSYNTAX", "EDI_TRANSACTION");

      // Set the PackageInitPartnerBusinessId, PackageFromPartnerBusinessId,
      // PackageToPartnerBusinessId
      faBdo.setAttribute("PackageInitPartnerBusinessId", FRBUSINESSID);

      faBdo.setAttribute("PackageFromPartnerBusinessId", FRBUSINESSID);

      faBdo.setAttribute("PackageToPartnerBusinessId", TOBUSINESSID);

      // Set the InitiatingPartnerBusinessId
      faBdo.setAttribute("InitiatingPartnerBusinessId", FRBUSINESSID);

      // Setting the Destination Type
      String destination = (String) ichBDO.getAttribute("DestinationType");

      // When DestinationType is absent, none of these three destination attributes is set.
      if (destination != null) {
        faBdo.setAttribute("DestinationType", destination);
        faBdo.setAttribute(
            "Request URI Destinations",
            destination);
        faBdo.setAttribute(
            "ReceiverDestinationType",
            destination);
      }

      // Copy the properties from the output document to the BDO
      WDIBCGUtil.copyAttributes(outFaDoc, faBdo);

      // Re-apply the generated-document attributes overwritten by the copy
      faBdo.setAttribute("x-VC-vc-generated-doctype",
          "BCG_EDI_FUNC_ACK");

      faBdo.setAttribute("x-VC-bcg-generated", "true");

      // Every BDO in the list starts In Process; finalizeProcessing later introduces it into the
      // workflow.
      faBdo.setDocumentState("In Process");

      faBDOList.add(faBdo);
    }

    return faBDOList;

  }

  /**
   * Writes the document to the interchange's in-process directory using the receiver's delimiter
   * settings where present. On an AbsParserException, the event names the directory path and the
   * directory File itself is returned. Other exceptions are traced and null is returned.
   */
  private File writeToFile(AbsDocument outDoc) {

    // InboundEncoding aside, InProcessDirectory must hold a java.io.File or null: any other type
    // fails this cast, which sits outside the try block.
    File outfile = (File) ichBDO
        .getAttribute("InProcessDirectory");

    // These TO attributes are the receiver-side settings and take precedence over the FR values
    // toFABDO already put on the document.
    String SEG_OUTPUT = (String) ichBDO.getAttribute("TObcg.ro.SEGOUTPUT");

    String DELIM_EDI_SEG_SEP = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDISEGSEP");

    String DELIM_EDI_SEG_DLM = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDISEGDLM");

    String DELIM_EDI_DE_DLM = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDIDEDLM");

    String DELIM_EDI_SE_DLM = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDISEDLM");

    String DELIM_EDI_RLS_CHAR = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDIRLSCHAR");

    String DELIM_EDI_DE_SEP = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDIDESEP");

    String DELIM_EDI_DEC_NOT = (String) ichBDO
        .getAttribute("TObcg.ro.edi.EDIDECNOT");

    if (SEG_OUTPUT != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "SEGOUTPUT",
          SEG_OUTPUT);
    }

    if (DELIM_EDI_SEG_SEP != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDISEGSEP",
          DELIM_EDI_SEG_SEP);
    }

    if (DELIM_EDI_SEG_DLM != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDISEGDLM",
          DELIM_EDI_SEG_DLM);
    }

    if (DELIM_EDI_DE_DLM != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDIDEDLM",
          DELIM_EDI_DE_DLM);
    }

    if (DELIM_EDI_SE_DLM != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDISEDLM",
          DELIM_EDI_SE_DLM);
    }

    if (DELIM_EDI_RLS_CHAR != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDIRLSCHAR",
          DELIM_EDI_RLS_CHAR);
    }

    if (DELIM_EDI_DE_SEP != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDIDESEP",
          DELIM_EDI_DE_SEP);
    }

    if (DELIM_EDI_DEC_NOT != null) {
      outDoc.getMsgProperties().setMsgProperty("target", "EDIDECNOT",
          DELIM_EDI_DEC_NOT);
    }

    // The directory is read again for the write; outfile is replaced only when the write succeeds
    // or when the general exception branch sets it to null.
    try {

      outfile = WDIBCGUtil.writeToFile((File) ichBDO
          .getAttribute("InProcessDirectory"),
          outDoc, true);

    } catch (AbsParserException e) {
      e.printStackTrace();

      bcgUtil.trace("Error", CATEGORY, "Error occurred writing to file.",
          e);

      bcgUtil.logEvent(new EventInfo("BCGEDIEM0202", ichBDO, new String[] {
          outfile.getAbsolutePath()
      }));

    } catch (Exception e) {
      bcgUtil.trace("Error", CATEGORY, "Error occurred writing to file.", e);
      outfile = null;
    }

    return outfile;
  }

  /**
   * A failure to close is only traced, so the caller never sees it.
   */
  private void closeConnection(Connection c) {
    try {
      c.close();
    } catch (Exception e) {
      bcgUtil.trace(SEVERITY, CATEGORY, "Error occurred closing the DB connection");
    }
  }

  /**
   * Builds an empty ValState with new group and interchange states and registers the state under
   * vuid. vuid is the interchange's document UUID, the same key finalizeProcessing uses for lookup
   * and deletion.
   */
  private void initStateInfo(String vuid) {

    stateInfo = new EnvelopeStateInfo();

    ValState valState = new ValState();

    // The WDI component expects a ValState as the state object.
    valState.setGroupState(new GroupState());

    valState.setInterchangeState(new InterchangeState());

    stateInfo.setStateInfoObject(valState);

    // Register the state information with the state management service
    WDIStateMgmtService.getUniqueInstance().setStateInfo(vuid, stateInfo);

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Created new instance of state information.");

  }

  /**
   * Returns false when no state is registered for the envelope, for example when the deenveloper
   * emitted no transactions and initStateInfo never ran; in that case nothing is introduced or
   * reconciled.
   */
  private boolean finalizeProcessing(BusinessDocumentInterface envBDO,
      Connection connection) {

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Entry: EDISourceValidator.finalizeProcessing() method");

    bcgUtil.trace(SEVERITY, CATEGORY, "Envelope document ID: "
        + envBDO.getDocumentUUID());

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Trying to locate envelope state information ");

    EnvelopeStateInfo envStateInfo = WDIStateMgmtService.getUniqueInstance()
        .getStateInfo(envBDO.getDocumentUUID());

    if (envStateInfo == null) {
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Unable to find state information for envelope");

      return false;
    }

    bcgUtil.trace(SEVERITY, CATEGORY,
        "Re-introducing the acknowledgements into the workflow.");

    Iterator faIter = envStateInfo.getFunctionalAcks();

    BusinessDocumentInterface faBdo = null;

    // Check for a user stop before introducing the acknowledgments.
    DocumentStopUtil docStopUtil = new DocumentStopUtil();
    // The stop check may return a different BDO, and the later reconciliation and deletion use the
    // returned one; the cast requires the concrete BusinessDocument type.
    envBDO = docStopUtil
        .doStopProcessCheck((BusinessDocument) envBDO);

    String strUserStopCheck = (String) envBDO
        .getAttribute("UserStopAction");
    // Only the exact string "y" suppresses introduction. Reconciliation and state deletion below
    // still run in that case.
    if (strUserStopCheck != null && strUserStopCheck.equals("y")) {
      bcgUtil
          .trace(SEVERITY, CATEGORY,
              "Document failed and no FAs & TA1s are introduced.");

    } else {

      // Each FA is introduced on its own, so a failure is traced and the remaining FAs are still
      // tried.
      while (faIter.hasNext()) {
        bcgUtil.trace(SEVERITY, CATEGORY, "Introducing FA :");

        try {
          faBdo = (BusinessDocumentInterface) faIter.next();
          bcgUtil.trace(SEVERITY, CATEGORY,
              "FA BDO UUID :" + faBdo.getDocumentUUID());
          Util.introduceBusDocIntoFlow((BusinessDocument) faBdo);

          bcgUtil.trace(SEVERITY, CATEGORY,
              "Introduced FA into the workflow");

        } catch (Exception e) {
          bcgUtil
              .trace(
                  SEVERITY,
                  CATEGORY,
                  "Error occurred introducing FA into the workflow.",
                  e);
        }

      }

      // The TA1 is introduced after all FAs, with its own catch, so a TA1 failure does not undo
      // the FAs already introduced.
      if (envStateInfo.getTA1() != null) {
        bcgUtil.trace(SEVERITY, CATEGORY, "Introducing TA1.");

        try {
          bcgUtil.trace(SEVERITY, CATEGORY,
              "TA1 BDO UUID : " + envStateInfo.getTA1().getDocumentUUID());

          BusinessDocumentInterface ta1BDO = (BusinessDocument) envStateInfo
              .getTA1();
          Util.introduceBusDocIntoFlow((BusinessDocument) ta1BDO);

          bcgUtil
              .trace(SEVERITY, CATEGORY,
                  "Sucessfully introduced TA1 into workflow.");

        } catch (Exception e) {
          bcgUtil.trace(SEVERITY, CATEGORY,
              "Error occurred introducing TA1 into workflow.", e);

        }

      }

    }

    con = connection;

    // If no connection can be obtained, the method returns false before any reconciliation and
    // before deleteStateInfo, so the state stays registered.
    if (con == null) {
      bcgUtil.trace(SEVERITY, CATEGORY, "Connection object was null.");

      try {
        con = DBManager.getConnection();

        bcgUtil.trace(SEVERITY, CATEGORY, "Created a new connection.");

      } catch (Exception e) {

        bcgUtil.trace(SEVERITY, CATEGORY,
            "Error trying to fetch connection.");

        return false;

      }

    }

    bcgUtil
        .trace(SEVERITY, CATEGORY,
            "Iterate thru the transactions and call the acknowledgment reconciliation API.");

    Iterator transIter = envStateInfo.getTransactions();

    TransactionInfo transInfo = null;

    BCGEDIUtility util = new BCGEDIUtility();

    // Only transactions that have an FA stored under their transaction id are reconciled, each
    // against its own envelope id with the transaction's status code and text.
    while (transIter.hasNext()) {

      bcgUtil.trace(SEVERITY, CATEGORY, "Found a transaction info object");

      transInfo = (TransactionInfo) transIter.next();

      bcgUtil.trace(SEVERITY, CATEGORY,
          "Transaction Info : " + transInfo.getTrxId());

      // Check if there is any FA associated with the transaction.
      bcgUtil
          .trace(SEVERITY, CATEGORY,
              "Looking Up for an FA associated to this Transaction.");

      BusinessDocumentInterface ackInfo = envStateInfo
          .getFunctionalAck(transInfo.getTrxId());

      bcgUtil.trace(SEVERITY, CATEGORY, "FA Looked Up was Null  ::"
          + (ackInfo == null));

      if (ackInfo != null) {

        bcgUtil.trace(SEVERITY, CATEGORY,
            "Calling Reconcile APIs");
        bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 1 Connection ::"
            + con);
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Parameter 2 DocumentParentUUID ::" + transInfo.getEnvId());
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Parameter 3 DocumentUUID ::" + ackInfo.getDocumentUUID());
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Parameter 4 Status Code ::" + transInfo.getStatusCode());
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Parameter 5 Status Text ::" + transInfo.getStatusText());

        util.reconcileAck(con, transInfo.getEnvId(), ackInfo
            .getDocumentUUID(), transInfo.getStatusCode(), transInfo
            .getStatusText(), 0);
        bcgUtil.trace(SEVERITY, CATEGORY,
            "Reconciled the generated ACK.");

      }

    }

    bcgUtil.trace(SEVERITY, CATEGORY, "Reconciling TA1 if Found.");

    // Lastly check if there was a TA1 generated
    if (envStateInfo.getTA1() != null) {
      bcgUtil.trace(SEVERITY, CATEGORY, "Calling Reconcile  APIs");
      bcgUtil.trace(SEVERITY, CATEGORY, "Parameter 1 Connection ::"
          + con);
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Parameter 2 DocumentParentUUID ::" + envBDO.getDocumentParentUUID());
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Parameter 3 DocumentUUID ::"
              + envStateInfo.getTA1().getDocumentUUID());
      bcgUtil.trace(SEVERITY, CATEGORY,
          "Reconciling TA1 :" + envStateInfo.getTA1().getDocumentUUID());

      util.reconcileAck(con, envBDO.getDocumentParentUUID(),
          envStateInfo.getTA1().getDocumentUUID(), "", "", 0);

    }

    // Deletion must stay after every read of envStateInfo above, because it removes the only
    // registry entry for this interchange.
    WDIStateMgmtService.getUniqueInstance().deleteStateInfo(
        envBDO.getDocumentUUID());

    bcgUtil
        .trace(SEVERITY, CATEGORY,
            "Resetting all envelope state information.");

    bcgUtil.trace(SEVERITY, CATEGORY, "Exiting Finalize Processing");

    return true;

  }

  /**
   * Copies the sender-side validation settings from the interchange BDO onto the transaction's
   * message properties. Most of them go under "source", and each is set only when its attribute is
   * present.
   */
  private void setValidationProperties(AbsDocument trxDoc,
      BusinessDocumentInterface trxBdo) {

    MsgProperties tmsgProps = trxDoc.getMsgProperties();

    String valErrLevel = null;

    valErrLevel = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALERRLEVEL");

    String valLevel = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALLEVEL");

    String charsetTab = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALCHARSET");

    String alphaNum = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALALPHANUM");

    String grpLvFa = (String) trxBdo.getAttribute("FRbcg.ro.edi.GRPLVLFA");

    String faMap = (String) trxBdo.getAttribute("FRbcg.ro.edi.FAMAPNAME");

    String ctrlYY = (String) trxBdo.getAttribute("FRbcg.ro.edi.VALCTRLYY");

    String servSegVal = (String) trxBdo
        .getAttribute("FRbcg.ro.edi.VALSERVSEGVAL");

    String charSet = (String) trxBdo.getAttribute("InboundEncoding");

    String transformErrLevel = (String) trxBdo
        .getAttribute("FRbcg.ro.TRANSFORMATIONERRLEVEL");

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALCHARSET :: "
        + charsetTab);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALALPHANUM :: "
        + alphaNum);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.GRPLVLFA :: "
        + grpLvFa);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.FAMAPNAME :: "
        + faMap);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALCTRLYY :: "
        + ctrlYY);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALSERVSEGVAL :: "
        + servSegVal);

    bcgUtil.trace(SEVERITY, CATEGORY, "InboundEncoding :: " + charSet);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALERRLEVEL :: "
        + valErrLevel);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.edi.VALLEVEL :: "
        + valLevel);

    bcgUtil.trace(SEVERITY, CATEGORY, "FRbcg.ro.TRANSFORMATIONERRLEVEL :: "
        + transformErrLevel);

    String valMapName = null;

    if (valErrLevel != null) {
      tmsgProps.setMsgProperty("source", "VALERRLEVEL", valErrLevel);
    } else {
      // With no VALERRLEVEL attribute the validator still receives a level, the string "0".
      tmsgProps.setMsgProperty("source", "VALERRLEVEL", String
          .valueOf(0));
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
      // CTRLYY and ERRLEVEL are set without the "source" qualifier the other settings use.
      tmsgProps.setMsgProperty("CTRLYY", ctrlYY);
    }

    if (servSegVal != null) {
      tmsgProps.setMsgProperty("source", "SERVSEGVAL", servSegVal);
    }

    if (charSet != null) {
      tmsgProps.setMsgProperty("source", "CHARSET", charSet);
    }

    if (transformErrLevel != null) {
      tmsgProps.setMsgProperty("ERRLEVEL", transformErrLevel);
    }

    // Set the functional acknowledgment map name
    if (faMapName != null) {
      // FAMAP takes the map-service name held in faMapName, not the FRbcg.ro.edi.FAMAPNAME
      // attribute traced above.
      tmsgProps.setMsgProperty("FAMAP", faMapName);
    }

    // VALFLOW is always set to "S", after all the optional settings.
    tmsgProps.setMsgProperty("VALFLOW", "S");

  }

}
