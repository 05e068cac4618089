/*
 * Translates a business document into RosettaNet RNIF 1.1 form by building a preamble and a
 * service header from the document's values and from PIP definitions looked up by process code and
 * version. process clears the per-document preamble data, service header data and header document,
 * then hands the document to the base class. Three fill methods each build fresh preamble and
 * header data: one reads everything from the document and handles both business actions and
 * signals, one builds a response using stored request info, and one builds a new request.
 * setRNParts turns that data into XML bytes stored on the document, and the logger, activity data
 * and getters read the same fields, so a fill method must run before them. Every failure is logged
 * against the document and thrown as a ProtocolTranslationException that carries the logged
 * message.
 */
package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.db.RNInfoDBQuery;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.util.RNActivityDtlLog;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.translation.protocol.exception.ProtocolTranslationException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.RNSignalContent;
import com.ibm.bcg.validation.rosettanet.db.RN11HdrLog;
import com.ibm.bcg.validation.rosettanet.db.RNMsgDBLog;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * This object is used to translate a document from any protocol to
 * RosettaNet RNIF 1.1 format.
 * 
 */
public class AnyProtocolToRN11 extends AnyProtocolToRNBase {

  public static final String copyright = "Licensed Materials - Property of Acme Widgets , 5724-L68, 5724-L69. (C) Copyright Acme Widgets Ltd. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets Ltd.";

  // business signal codes mapping
  private static Hashtable m_busSignCdMap = new Hashtable();
  static {
    // Maps the document name found in parsed signal content to the text written as the service
    // header's signal code, for example "AcceptanceAcknowledgement" becomes "Acceptance
    // Acknowledge". Lookups are exact and case-sensitive.
    m_busSignCdMap.put("ReceiptAcknowledgement", "Receipt Acknowledge");
    m_busSignCdMap.put("ReceiptAcknowledgementException", "Receipt Acknowledgement Exception");
    m_busSignCdMap.put("AcceptanceAcknowledgement", "Acceptance Acknowledge");
    m_busSignCdMap.put("AcceptanceAcknowledgementException", "Acceptance Acknowledgement Exception");
    m_busSignCdMap.put("Exception", "General Exception");
  }

  /**
   * Preamble data for the current document, replaced by each fill method and read by setRNParts,
   * createRNMsgLogger and setRNActivityData, so those need a fill method to have run first on this
   * document.
   */
  private RNPreambleRNIF11Data m_preambleData = null;
  /**
   * Service header data built alongside the preamble data; the getters return null while it is
   * unset. The header document field below is only created in setRNParts and is what the logger
   * receives.
   */
  private RNServiceHeaderRNIF11Data m_shData = null;
  // reference to this for rnlogger usage
  private RNServiceHeaderRNIFDoc m_srvcHdrDoc = null;

  /**
   * AnyProtocolToRN11
   * 
   * Constructor for AnyProtocolToRN11
   */
  public AnyProtocolToRN11(ITranslation translationCls) throws ProtocolTranslationException {
    // A translation class is required: null fails at once, so no instance exists without one. The
    // value is kept in the inherited translator field.
    super();

    if (null == translationCls) {
      throw new ProtocolTranslationException("Missing translation class");
    }

    m_translatorClass = translationCls;
  }

  /**
   * Reset the per-document data and process the document.
   */
  public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {

    String sourceMethod = "process";

    // A null document is logged and yields null without touching the per-document fields or
    // calling the base process.
    if (null == vcDoc) {
      m_logger.debug(sourceClass, "process", "vcDoc = null");

      return null;
    }

    // Clearing all three fields keeps data from an earlier document on this same instance from
    // leaking into this one, and makes the getters return null until a fill method runs again.
    m_preambleData = null;
    m_shData = null;
    m_srvcHdrDoc = null;

    // The base class carries out the rest of the translation for this document and its return
    // value is passed back unchanged.
    return super.process(vcDoc, transConn);
  }

  /**
   * Get the mapped business signal code based on doc name.
   * 
   * @param docName
   *            business signal doc name to be mapped
   * @return business signal code
   */
  private String getBusSignalCode(String docName) {
    // Returns null for any name that is not a key of the table.
    return (String) m_busSignCdMap.get(docName);
  }

  /**
   * Fill the preamble, service header with data from the VCDoc.
   * 
   * @exception ProtocolTranslationException
   */
  protected void fillDataFromVCDoc(BusinessDocument vcDoc, byte[] contentBytes) throws ProtocolTranslationException {

    String sourceMethod = "fillDataFromVCDoc";

    // Reads every header value from the document itself and picks the signal or the action path
    // from isRNActionMsg.
    m_logger.debug(sourceClass, "fillDataFromVCDoc", "fillDataFromVCDoc");
    Message msg = null;
    String className = this.getClass().getName();
    // New data objects on each call, so no value set by an earlier fill survives into this one.
    m_preambleData = new RNPreambleRNIF11Data();
    m_shData = new RNServiceHeaderRNIF11Data();

    // get the timestamp from the VCDoc. if null, use
    // current formatted timestamp.
    String recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");
    // Both branches store a GMT timestamp; a received timestamp on the document is converted
    // rather than replaced, so the preamble keeps the document's own receive time.
    if (recvTmsp == null) {
      // create current format in GMT
      recvTmsp = RNCore.getGMTDateTimeStamp();
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillDataFromVCDoc", "VCDoc recv timestamp = null. " + " Use current time = " + recvTmsp);
    }
    else {
      // convert to GMT time as string
      recvTmsp = RNCore.getGMTDateTimeStamp(recvTmsp);
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillDataFromVCDoc", "Use time = " + recvTmsp);
    }

    // GlobalAdministeringAuthorityCode is optional
    String globalAdminAuthCode = vcDoc.getValue("GlobalAdministeringAuthorityCode");
    // Only a non-blank value is copied; a blank or missing one leaves the preamble's authority
    // code unset at this point.
    if (globalAdminAuthCode != null && globalAdminAuthCode.trim().length() > 0) {
      m_preambleData.setGlobalAdminAuthorityCode(globalAdminAuthCode);
    }

    // GlobalUsageCode
    m_preambleData.setGlobalUsageCode(vcDoc.getValue("GlobalUsageCode"));

    m_logger.debug(sourceClass, "fillDataFromVCDoc", m_preambleData.toString());

    try {
      // AttemptCount must parse as an int; Integer.parseInt throws NumberFormatException for both
      // null and non-numeric text, so "2" gives 2 while "abc" or a missing value ends the fill
      // here.
      m_shData.tran_attemptCount = Integer.parseInt(vcDoc.getValue("AttemptCount"));
    }
    catch (NumberFormatException nfe) {
      // The failure is logged against the document and the returned message gets a resource id
      // before it is attached to the exception, so the caller receives both the text and the
      // logged event.
      msg = Util.logError(vcDoc, "200005", "Failed", className,
          vcDoc.getValue("AttemptCount"), "3", nfe);
      msg.setValue("ResourceId", "320017");
      StringBuffer errMsg = new StringBuffer("Attempt count value not integer (");
      errMsg.append(vcDoc.getValue("AttemptCount")).append(").");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    // Process code, version, initiator and instance id are copied unchanged; here the instance id
    // comes from the document's ProcessId.
    m_shData.proc_globalProcIndicatorCode = vcDoc.getValue("ToProcessCode");
    m_shData.proc_versionId = vcDoc.getValue("ToProcessVersion");
    m_shData.proc_initGlobalBusId = vcDoc.getValue("InitiatingPartnerBusinessId");
    m_shData.proc_instanceId = vcDoc.getValue("ProcessId");

    // The PIP definition is found by process code and version; with no match the fill stops, and
    // the logged argument is the two values joined by a bar.
    RNPIP pipInfo = RNInfo.getPIP(m_shData.proc_globalProcIndicatorCode, m_shData.proc_versionId);
    if (pipInfo == null) {
      StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
      errMsg.append(m_shData.proc_globalProcIndicatorCode).append(", ver = ").append(m_shData.proc_versionId);
      msg = Util.logError(vcDoc, "200005", "Failed", className,
          m_shData.proc_globalProcIndicatorCode + "|" + m_shData.proc_versionId);
      msg.setValue("ResourceId", "110128");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    // Records on the document whether the PIP has two actions, as the string "true" or "false";
    // this happens before any action lookup, so the flag is set even if a later step throws.
    if (pipInfo.twoActionPip) {
      vcDoc.setValue("RN_TwoWayPip", "true");
    }
    else {
      vcDoc.setValue("RN_TwoWayPip", "false");
    }
    // standard pip name for the service header
    m_shData.proc_globalProcCode = pipInfo.pipName;

    RNAction action = null;
    // isRNActionMsg selects the branch: a signal takes its data from the parsed content bytes,
    // while a business action is located by the document's process action code.
    boolean isActionMsg = isRNActionMsg();
    if (!isActionMsg) { // a business signal
      // get the signal name
      RNSignalContent rnSignal = new RNSignalContent();
      // The signal parser is given the target RNIF version before it validates the raw content
      // bytes.
      rnSignal.setRNIFVersion(vcDoc.getValue("ToProtocolVersion"));
      if (!rnSignal.isValid(contentBytes)) {
        // Only the first recorded error supplies the logged arguments and resource id; the full
        // error text goes to the fatal log.
        EventDesc eventDesc = (EventDesc) rnSignal.getErrorList().get(0);
        msg = Util.logError(vcDoc, "200009", "Failed", className, eventDesc.getPipedArgString());
        msg.setValue("ResourceId", eventDesc.getTextId());

        m_logger.fatal(sourceClass, "fillDataFromVCDoc", "Failed to parse service content for signal info: " + rnSignal.getErrors());

        ProtocolTranslationException pte = new ProtocolTranslationException("Failed to parse service content for signal info.");
        pte.addVCDocMsg(msg);
        throw pte;
      }
      // The signal code comes from the name table, so a document name outside it leaves sig_code
      // null.
      m_shData.sig_code = getBusSignalCode(rnSignal.getDocumentName());

      // instance id used to relate the signal to the request
      m_shData.sig_instanceId = vcDoc.getValue("ActSigTrackInstanceId");
      // The signal's version id is the target protocol version, not the process version used for
      // actions.
      m_shData.sig_versionId = vcDoc.getValue("ToProtocolVersion");

      m_shData.sig_inretoGBAC = vcDoc.getValue("IRTGlobalBusinessActionCode");
      m_shData.sig_inretoInstanceId = vcDoc.getValue("IRTInstanceId");

      m_shData.sig_fromPartGlobalBusId = vcDoc.getValue("FromPartnerBusinessId");
      // Partner classification codes for a signal are read from the parsed content by query path,
      // whereas the action branch reads them from document values.
      m_shData.sig_fromPartGlobalBusClassCode = rnSignal.getQueryValue("fromRole[0]/PartnerRoleDescription[0]/" + "PartnerDescription[0]/" + "GlobalPartnerClassificationCode[0]");

      m_shData.sig_toPartGlobalBusId = vcDoc.getValue("ToPartnerBusinessId");
      m_shData.sig_toPartGlobalBusClassCode = rnSignal.getQueryValue("toRole[0]/PartnerRoleDescription[0]/" + "PartnerDescription[0]/" + "GlobalPartnerClassificationCode[0]");

      // get the action using the in-response-to signal code
      int listSize = pipInfo.actionList.size();
      // Finds the PIP action the signal answers by comparing each action name, ignoring case, with
      // the in-response-to action code; the first match wins, so "purchase order request action"
      // matches an action named "Purchase Order Request Action". A null code never matches and an
      // empty action list also ends without a match.
      boolean match = false;
      for (int i = 0; i < listSize; i++) {
        action = (RNAction) pipInfo.actionList.elementAt(i);
        if (action.name.equalsIgnoreCase(m_shData.sig_inretoGBAC)) {
          match = true;
          break;
        }
      }

      // Without a matching action there are no roles or services to copy, so the fill stops here
      // with its own resource id.
      if (!match) {
        msg = Util.logError(vcDoc, "200005", "Failed", className, m_shData.sig_inretoGBAC);
        msg.setValue("ResourceId", "320018");
        m_logger.fatal(sourceClass, "fillDataFromVCDoc", "Failed to get in-response-to action name to match with: "
            + m_shData.sig_inretoGBAC);
        ProtocolTranslationException pte = new ProtocolTranslationException("Failed to get in-response-to action name to match with: "
            + m_shData.sig_inretoGBAC);
        pte.addVCDocMsg(msg);

        throw pte;
      }

      // from and to role class are opposite in response
      m_shData.tran_fromRoleClassCode = action.toRole;
      // For example, an action sent from role A to role B yields a signal header from role B to
      // role A, and its services are swapped the same way below.
      m_shData.tran_toRoleClassCode = action.fromRole;

      // from and to global business code are opposite in
      // response action service header
      m_shData.svc_fromGlobalBusCode = action.toService;
      m_shData.svc_toGlobalBusCode = action.fromService;

    }
    else {
      // business action - look up the action by its process action code
      String rootTag = vcDoc.getValue("GlobalProcessActionCd");
      // A missing action code stops the fill with one resource id; a code that names no action in
      // the PIP stops it with another below.
      if (rootTag == null) {
        StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
        errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
        msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
        msg.setValue("ResourceId", "110105");
        ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
        pte.addVCDocMsg(msg);

        throw pte;
      }
      m_logger.debug(sourceClass, "fillDataFromVCDoc", "SC process action = " + rootTag);

      // The root tag names the business action within the PIP; its roles, services and names feed
      // the rest of this branch.
      action = pipInfo.getActionFromRootTag(rootTag);
      if (action == null) {
        StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
        errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
        msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
        msg.setValue("ResourceId", "320006");
        ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
        pte.addVCDocMsg(msg);

        throw pte;
      }

      // SC tran_ section
      m_shData.tran_actGBAC = action.name;
      m_shData.tran_actInstanceId = vcDoc.getValue("ActSigTrackInstanceId");
      m_shData.tran_actVersionId = vcDoc.getValue("ToProcessVersion");
      // response = responding action of a two action pip;
      // request otherwise
      if (pipInfo.twoActionPip && action.responseAction == null) {
        m_shData.tran_actGlobalDocFuncCode = "Response";
      }
      else {
        m_shData.tran_actGlobalDocFuncCode = "Request";
      }
      m_shData.tran_actInretoGBAC = vcDoc.getValue("IRTGlobalBusinessActionCode");
      m_shData.tran_actInretoInstanceId = vcDoc.getValue("IRTInstanceId");

      m_shData.tran_actFromPartGlobalBusId = vcDoc.getValue("FromPartnerBusinessId");

      // the optional FromGlobalPartnerClassificationCode; if it is not
      // set, use the value taken from the PIP
      String frGlbClassCD = vcDoc.getValue("FromGlobalPartnerClassificationCode");
      // When the document gives no from classification code, the PIP-derived value is chosen by
      // packaging: "RNIF" in any case picks the FR-prefixed key, anything else including a null
      // packaging name picks the TO-prefixed key. The result can still be null.
      if (frGlbClassCD == null) {
        m_logger.debug(sourceClass, "fillDataFromVCDoc", " FRPACKAGINGNAME " + vcDoc.getValue("FromPackagingName"));

        // choose the PIP value by the from packaging
        if (vcDoc.getValue("FromPackagingName") != null
            && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
          frGlbClassCD = vcDoc.getValue("FRFromGlobalPartnerClassificationCodeFromPIP");
        }
        else {
          frGlbClassCD = vcDoc.getValue("TOFromGlobalPartnerClassificationCodeFromPIP");
        }
        m_logger.debug(sourceClass, "fillDataFromVCDoc", "1. frGlbClassCD  = " + frGlbClassCD);
      }

      m_shData.tran_actFromPartGlobalBusClassCode = frGlbClassCD;
      m_shData.tran_actToPartGlobalBusId = vcDoc.getValue("ToPartnerBusinessId");

      String toGlbClassCD = vcDoc.getValue("ToGlobalPartnerClassificationCode");
      // Same fallback for the to side: the document value wins, otherwise the FR or TO PIP-derived
      // key is chosen by the from packaging name.
      if (toGlbClassCD == null) {
        if (vcDoc.getValue("FromPackagingName") != null
            && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
          toGlbClassCD = vcDoc.getValue("FRToGlobalPartnerClassificationCodeFromPIP");
        }
        else {
          toGlbClassCD = vcDoc.getValue("TOToGlobalPartnerClassificationCodeFromPIP");
        }
        m_logger.debug(sourceClass, "fillDataFromVCDoc", "1. toGlbClassCD = " + toGlbClassCD);
      }
      m_shData.tran_actToPartGlobalBusClassCode = toGlbClassCD;

      // Unlike the signal branch, roles and services keep the action's own direction.
      m_shData.tran_fromRoleClassCode = action.fromRole;
      m_shData.tran_toRoleClassCode = action.toRole;

      m_shData.svc_fromGlobalBusCode = action.fromService;
      m_shData.svc_toGlobalBusCode = action.toService;

      // optional element - if not set on the VCDoc
      if (globalAdminAuthCode == null) {
        // get it from the pip info.
        if (action.globalAdministeringAuthorityCode != null) {
          // Only a null document value falls back to the action's code from the PIP; it is written
          // back to the document as well so later steps see the same value.
          m_logger.debug(sourceClass, "fillDataFromVCDoc", "1. Setting globalAdministeringAuthorityCode = "
              + action.globalAdministeringAuthorityCode);
          m_preambleData.setGlobalAdminAuthorityCode(action.globalAdministeringAuthorityCode);
          // now write it back to the vcdoc
          vcDoc.setValue("GlobalAdministeringAuthorityCode", action.globalAdministeringAuthorityCode);
        }
      }
    } // end if business action request

    // use the activity name if set, otherwise the PIP transaction code
    String activityName = vcDoc.getValue("ActivityName");
    // An activity name on the document overrides the PIP transaction code. action is set by both
    // branches here, since each one throws when no action is found.
    if (activityName == null) {
      m_shData.tran_tranCode = action.transcation;
    }
    else {
      m_shData.tran_tranCode = activityName;
    }

    // Taken from the document here, whereas fillRequestSHData generates a new transaction instance
    // id.
    m_shData.tran_tranInstanceIdentifier = vcDoc.getValue("TransactionInstanceId");
    m_logger.debug(sourceClass, "fillDataFromVCDoc", m_shData.toString());
  }

  /**
   * Fill the preamble and service header data for the response using the
   * VCDoc and the request info.
   * 
   * @exception ProtocolTranslationException
   */
  protected void fillRespSHData(BusinessDocument vcDoc, RNInfoDBQuery reqRNInfo) throws ProtocolTranslationException {

    String sourceMethod = "fillRespSHData";

    // Builds a response header from the document plus the stored request info; reqRNInfo's fields
    // are read directly, so it must not be null.
    m_logger.debug(sourceClass, "fillRespSHData", "fillRespSHData");
    Message msg = null;
    String className = this.getClass().getName();
    // Fresh data objects, as in the other fill methods, so nothing from an earlier document
    // remains.
    m_preambleData = new RNPreambleRNIF11Data();
    m_shData = new RNServiceHeaderRNIF11Data();

    String recvTmsp = null;

    // get the timestamp from the VCDoc. if null, use
    // current formatted timestamp.
    recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");
    // Same timestamp rule as the other fill methods: convert the received timestamp to GMT, or use
    // the current GMT time when none is present.
    if (recvTmsp == null) {
      // create current format in GMT
      recvTmsp = RNCore.getGMTDateTimeStamp();
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillRespSHData", "VCDoc recv timestamp = null. " + " Use current time = " + recvTmsp);
    }
    else {
      // convert to GMT time as string
      recvTmsp = RNCore.getGMTDateTimeStamp(recvTmsp);
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillRespSHData", "Use time = " + recvTmsp);
    }

    // GlobalAdministeringAuthorityCode is optional
    String globalAdminAuthCode = vcDoc.getValue("GlobalAdministeringAuthorityCode");

    if (globalAdminAuthCode != null && globalAdminAuthCode.trim().length() > 0) {
      m_preambleData.setGlobalAdminAuthorityCode(globalAdminAuthCode);
    }

    // for the response, we use the usage code from the request
    m_preambleData.setGlobalUsageCode(reqRNInfo.glbUsageCd);
    // The usage code comes from the request info rather than the document, so the response carries
    // the request's usage code.
    m_logger.debug(sourceClass, "fillRespSHData", m_preambleData.toString());

    // SC proc_ section
    m_shData.proc_globalProcIndicatorCode = vcDoc.getValue("ToProcessCode");
    m_shData.proc_versionId = vcDoc.getValue("ToProcessVersion");

    // init partner bus id from the request
    m_shData.proc_initGlobalBusId = reqRNInfo.outInitBusId;

    // Get the pip using the standard pip code and version
    RNPIP pipInfo = RNInfo.getPIP(m_shData.proc_globalProcIndicatorCode, m_shData.proc_versionId);
    // The PIP is found from the document's process code and version, while the initiator set above
    // came from the request.
    if (pipInfo == null) {
      StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
      errMsg.append(m_shData.proc_globalProcIndicatorCode).append(", ver = ").append(m_shData.proc_versionId);
      msg = Util.logError(vcDoc, "200005", "Failed", className,
          m_shData.proc_globalProcIndicatorCode + "|" + m_shData.proc_versionId);
      msg.setValue("ResourceId", "110128");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }

    // The two-action flag is written to the document before the action lookup, so it is present
    // even if that lookup fails.
    if (pipInfo.twoActionPip) {
      vcDoc.setValue("RN_TwoWayPip", "true");
    }
    else {
      vcDoc.setValue("RN_TwoWayPip", "false");
    }

    // process action code of the document
    String rootTag = vcDoc.getValue("GlobalProcessActionCd");
    // The document's process action code selects the response action; a missing or unknown code
    // stops the fill with separate resource ids.
    if (rootTag == null) {
      StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
      errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
      msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
      msg.setValue("ResourceId", "110105");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }

    // get the pip action from the root tag
    RNAction action = pipInfo.getActionFromRootTag(rootTag);
    if (action == null) {
      StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
      errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
      msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
      msg.setValue("ResourceId", "320006");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }

    // SC proc_ section
    m_shData.proc_globalProcCode = pipInfo.pipName;
    // Reusing the request's process instance id ties the response to the same PIP instance.
    m_shData.proc_instanceId = reqRNInfo.processInstId;

    // SC tran_ section
    m_shData.tran_attemptCount = 1;
    // Each response action gets a newly generated event id as its instance id, and the attempt
    // count above is always 1.
    m_shData.tran_actInstanceId = new VUID().getEventID();
    m_shData.tran_actGBAC = action.name;
    m_shData.tran_actVersionId = vcDoc.getValue("ToProcessVersion");
    // Always marked as a response here, whatever the PIP's shape.
    m_shData.tran_actGlobalDocFuncCode = "Response";
    // The in-response-to fields point at the request's action code and action instance id, linking
    // this response to that request.
    m_shData.tran_actInretoGBAC = reqRNInfo.glbBusActCd;
    m_shData.tran_actInretoInstanceId = reqRNInfo.actInstId;

    m_shData.tran_actFromPartGlobalBusId = vcDoc.getValue("FromPartnerBusinessId");

    // the optional FromGlobalPartnerClassificationCode; if it is not
    // set, use the value taken from the PIP
    String frGlbClassCD = vcDoc.getValue("FromGlobalPartnerClassificationCode");
    // Same classification fallback as the other fill methods: document value first, else the FR or
    // TO PIP-derived key chosen by the from packaging name.
    if (frGlbClassCD == null) {
      // get it from the PIP syntax
      if (vcDoc.getValue("FromPackagingName") != null
          && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
        frGlbClassCD = vcDoc.getValue("FRFromGlobalPartnerClassificationCodeFromPIP");
      }
      else {
        frGlbClassCD = vcDoc.getValue("TOFromGlobalPartnerClassificationCodeFromPIP");
      }
      m_logger.debug(sourceClass, "fillRespSHData", "2.frGlbClassCD = " + frGlbClassCD);
    }
    m_shData.tran_actFromPartGlobalBusClassCode = frGlbClassCD;

    m_shData.tran_actToPartGlobalBusId = vcDoc.getValue("ToPartnerBusinessId");

    String toGlbClassCD = vcDoc.getValue("ToGlobalPartnerClassificationCode");
    // The to classification code follows the same document-first, packaging-chosen fallback.
    if (toGlbClassCD == null) {
      // get it from the PIP syntax
      if (vcDoc.getValue("FromPackagingName") != null
          && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
        toGlbClassCD = vcDoc.getValue("FRToGlobalPartnerClassificationCodeFromPIP");
      }
      else {
        toGlbClassCD = vcDoc.getValue("TOToGlobalPartnerClassificationCodeFromPIP");
      }
      m_logger.debug(sourceClass, "fillRespSHData", "2.toGlbClassCD = " + toGlbClassCD);
    }
    m_shData.tran_actToPartGlobalBusClassCode = toGlbClassCD;

    // Roles and services follow the response action's own direction; no swapping happens on this
    // path.
    m_shData.tran_fromRoleClassCode = action.fromRole;
    m_shData.tran_toRoleClassCode = action.toRole;

    // activity and transaction instance id from the request
    m_shData.tran_tranCode = reqRNInfo.activityName;
    // Activity name and transaction instance id come from the request, so both messages share one
    // transaction.
    m_shData.tran_tranInstanceIdentifier = reqRNInfo.transInstId;

    m_shData.svc_fromGlobalBusCode = action.fromService;
    m_shData.svc_toGlobalBusCode = action.toService;

    // optional element - if not set on the VCDoc
    if (globalAdminAuthCode == null) {
      // get it from the pip info.
      if (action.globalAdministeringAuthorityCode != null) {
        // Only a null document value falls back to the action's authority code, which is also
        // written back to the document.
        m_logger.debug(sourceClass, "fillRespSHData", "2. Setting globalAdministeringAuthorityCode = "
            + action.globalAdministeringAuthorityCode);
        m_preambleData.setGlobalAdminAuthorityCode(action.globalAdministeringAuthorityCode);
        // now write it back to the vcdoc
        vcDoc.setValue("GlobalAdministeringAuthorityCode", action.globalAdministeringAuthorityCode);
      }
    }
    m_logger.debug(sourceClass, "fillRespSHData", m_shData.toString());
  } // fillRespSHData

  /**
   * Fill the preamble, service header with data for a request from the VCDoc.
   * 
   * @exception ProtocolTranslationException
   */
  protected void fillRequestSHData(BusinessDocument vcDoc) throws ProtocolTranslationException {

    String sourceMethod = "fillRequestSHData";

    // Builds a header for a new outbound request, generating new instance ids instead of reading
    // them from the document.
    m_logger.debug(sourceClass, "fillRequestSHData", "fillRequestSHData");
    Message msg = null;
    String className = this.getClass().getName();
    // New data objects for this fill, replacing anything left from earlier calls.
    m_preambleData = new RNPreambleRNIF11Data();
    m_shData = new RNServiceHeaderRNIF11Data();

    String recvTmsp = null;
    // get the timestamp from the VCDoc. if null, use
    // current formatted timestamp.
    recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");
    // Converts a received timestamp to GMT, or uses the current GMT time when the document has
    // none.
    if (recvTmsp == null) {
      // create current format in GMT
      recvTmsp = RNCore.getGMTDateTimeStamp();
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillRequestSHData", "VCDoc recv timestamp = null. " + " Use current time = " + recvTmsp);
    }
    else {
      // convert to GMT time as string
      recvTmsp = RNCore.getGMTDateTimeStamp(recvTmsp);
      m_preambleData.setDateTimeStamp(recvTmsp);

      m_logger.debug(sourceClass, "fillRequestSHData", "Use time = " + recvTmsp);
    }

    // GlobalAdministeringAuthorityCode is optional
    String globalAdminAuthCode = vcDoc.getValue("GlobalAdministeringAuthorityCode");
    if (globalAdminAuthCode != null && globalAdminAuthCode.trim().length() > 0) {
      m_preambleData.setGlobalAdminAuthorityCode(globalAdminAuthCode);
    }

    // The usage code comes from the inherited m_usageCd field, unlike the other fill methods,
    // which read the document or the request info.
    m_preambleData.setGlobalUsageCode(m_usageCd);

    m_logger.debug(sourceClass, "fillRequestSHData", m_preambleData.toString());

    // SC proc_ section
    m_shData.proc_globalProcIndicatorCode = vcDoc.getValue("ToProcessCode");
    m_shData.proc_versionId = vcDoc.getValue("ToProcessVersion");

    // Get the pip using the standard pip code and version
    RNPIP pipInfo = RNInfo.getPIP(m_shData.proc_globalProcIndicatorCode, m_shData.proc_versionId);

    if (pipInfo == null) {
      StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
      errMsg.append(m_shData.proc_globalProcIndicatorCode).append(", ver = ").append(m_shData.proc_versionId);
      msg = Util.logError(vcDoc, "200005", "Failed", className,
          m_shData.proc_globalProcIndicatorCode + "|" + m_shData.proc_versionId);
      msg.setValue("ResourceId", "110128");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    // Records the PIP's two-action flag on the document before the action is located.
    if (pipInfo.twoActionPip) {
      vcDoc.setValue("RN_TwoWayPip", "true");
    }
    else {
      vcDoc.setValue("RN_TwoWayPip", "false");
    }

    // process action code of the document
    String rootTag = vcDoc.getValue("GlobalProcessActionCd");
    // The process action code must be present and must name an action in the PIP, or the fill
    // stops with distinct resource ids.
    if (rootTag == null) {
      StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
      errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
      msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
      msg.setValue("ResourceId", "110105");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    m_logger.debug(sourceClass, "fillRequestSHData", "pipActionCode = " + rootTag);

    RNAction action = pipInfo.getActionFromRootTag(rootTag);
    if (action == null) {
      StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
      errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
      msg = Util.logError(vcDoc, "200005", "Failed", className, vcDoc.getValue("GlobalProcessActionCd"));
      msg.setValue("ResourceId", "320006");
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    m_logger.debug(sourceClass, "fillRequestSHData", "action==>" + action.toString());

    // SC tran_
    m_shData.tran_attemptCount = 1;
    // The sending partner is recorded as the process initiator, and the process instance id comes
    // from the inherited m_pipInstanceId field.
    m_shData.proc_initGlobalBusId = vcDoc.getValue("FromPartnerBusinessId");
    m_shData.proc_instanceId = m_pipInstanceId;
    // Two separate VUID calls give the action instance and the transaction instance their own
    // generated ids.
    m_shData.tran_actInstanceId = new VUID().getEventID();
    m_shData.tran_tranInstanceIdentifier = new VUID().getEventID();
    m_shData.proc_globalProcCode = pipInfo.pipName;

    m_shData.tran_actGBAC = action.name;
    m_shData.tran_actVersionId = vcDoc.getValue("ToProcessVersion");
    // A new request is always marked "Request", even for the answering action of a two-action PIP.
    m_shData.tran_actGlobalDocFuncCode = "Request";

    m_shData.tran_actFromPartGlobalBusId = vcDoc.getValue("FromPartnerBusinessId");

    // the optional FromGlobalPartnerClassificationCode; if it is not
    // set, use the value taken from the PIP
    String frGlbClassCD = vcDoc.getValue("FromGlobalPartnerClassificationCode");
    // Uses the document's classification code if present; otherwise the FR or TO PIP-derived key
    // is picked by whether the from packaging name is RNIF.
    if (frGlbClassCD == null) {
      // get it from the PIP syntax
      if (vcDoc.getValue("FromPackagingName") != null
          && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
        frGlbClassCD = vcDoc.getValue("FRFromGlobalPartnerClassificationCodeFromPIP");
      }
      else {
        frGlbClassCD = vcDoc.getValue("TOFromGlobalPartnerClassificationCodeFromPIP");
      }
      m_logger.debug(sourceClass, "fillRequestSHData", "3.frGlbClassCD = " + frGlbClassCD);
    }
    m_shData.tran_actFromPartGlobalBusClassCode = frGlbClassCD;

    m_shData.tran_actToPartGlobalBusId = vcDoc.getValue("ToPartnerBusinessId");

    String toGlbClassCD = vcDoc.getValue("ToGlobalPartnerClassificationCode");
    // The to classification code follows the same document-first, packaging-chosen fallback.
    if (toGlbClassCD == null) {
      // get it from the PIP syntax
      if (vcDoc.getValue("FromPackagingName") != null
          && (vcDoc.getValue("FromPackagingName").equalsIgnoreCase("RNIF"))) {
        toGlbClassCD = vcDoc.getValue("FRToGlobalPartnerClassificationCodeFromPIP");
      }
      else {
        toGlbClassCD = vcDoc.getValue("TOToGlobalPartnerClassificationCodeFromPIP");
      }
      m_logger.debug(sourceClass, "fillRequestSHData", "3.toGlbClassCD = " + toGlbClassCD);
    }
    m_shData.tran_actToPartGlobalBusClassCode = toGlbClassCD;

    m_shData.tran_fromRoleClassCode = action.fromRole;
    m_shData.tran_toRoleClassCode = action.toRole;

    // transaction code from the PIP action
    m_shData.tran_tranCode = action.transcation;

    // Roles and services keep the action's direction; the transaction code always comes from the
    // PIP action on this path.
    m_shData.svc_fromGlobalBusCode = action.fromService;
    m_shData.svc_toGlobalBusCode = action.toService;

    // optional element - if not set on the VCDoc
    if (globalAdminAuthCode == null) {
      // get it from the pip info.
      if (action.globalAdministeringAuthorityCode != null) {
        // Only a null document value falls back to the action's authority code, which is also
        // written back to the document.
        m_logger.debug(sourceClass, "fillRequestSHData", "3. Setting globalAdministeringAuthorityCode = "
            + action.globalAdministeringAuthorityCode);
        m_preambleData.setGlobalAdminAuthorityCode(action.globalAdministeringAuthorityCode);
        // now write it back to the vcdoc
        vcDoc.setValue("GlobalAdministeringAuthorityCode", action.globalAdministeringAuthorityCode);
        // Logs the whole document after the write-back so the stored authority code can be
        // checked.
        m_logger.debug(sourceClass, "fillRequestSHData", "vcDoc here after setting globalAdministeringAuthorityCode = "
            + vcDoc.toString());
      }
    }

    m_logger.debug(sourceClass, "fillRequestSHData", m_shData.toString());
  } // fillRequestSHData

  /**
   * Create an RN 1.1 header logger from the data.
   * 
   * @return RNMsgDBLog rn logger
   */
  protected RNMsgDBLog createRNMsgLogger() {
    // The header document is only set by setRNParts and stays null before it; the usage code is
    // read from the preamble data, which must already be filled or the call fails.
    RN11HdrLog hdrLogger = new RN11HdrLog();

    // set the reference to the VCDoc, not a copy
    hdrLogger.setBusinessDocument(m_vcDoc);

    hdrLogger.setServiceHdrDoc(m_srvcHdrDoc);

    hdrLogger.setUsageCd(m_preambleData.getGlobalUsageCode());

    return hdrLogger;
  }

  /**
   * set the RNActivityDetailInterface data that's required via an
   * RNActivityDtlLog
   * 
   * @param vcDoc
   *            - VCDoc instance for the native format document
   */
  protected void setRNActivityData(BusinessDocument vcDoc) {
    // Hands the current preamble and header data to the activity log; both are null after process
    // resets them until a fill method runs.
    RNActivityDtlLog.setRNActivityData(vcDoc, m_preambleData, m_shData);
  }

  /**
   * Get the RNServiceHeaderDoc
   * 
   * @return RNServiceHeaderDoc
   */
  protected RNServiceHeaderRNIFDoc getRNServiceHeaderDoc() {
    // Null until setRNParts has built the header for the current document.
    return m_srvcHdrDoc;
  }

  /**
   * get the Pip instance id
   * 
   * @return String pip instance id
   */
  protected String getPipInstId() {
    // Null after the reset in process and until a fill method runs; otherwise the process instance
    // id chosen by that fill method.
    if (m_shData == null) {
      return null;
    }

    return m_shData.proc_instanceId;
  }

  /**
   * get the Pip init bus id
   * 
   * @return String pip init bus id
   */
  protected String getPipInitBusId() {
    // Null until a fill method runs; otherwise the initiator that fill method chose, which depends
    // on the path taken.
    if (m_shData == null) {
      return null;
    }

    return m_shData.proc_initGlobalBusId;
  }

  /**
   * Generate the RN preamble and service header and write them to tempValue
   * keys in the VCDoc.
   * 
   * @exception ProtocolTranslationException
   */
  protected void setRNParts() throws ProtocolTranslationException {

    String sourceMethod = "setRNParts";

    Message msg = null;
    // An outbound encoding on the document wins; otherwise the inbound encoding is used. Only
    // utf-8 and utf-16, in any case, are kept, and anything else becomes utf-8, so "ISO-8859-1"
    // gives "utf-8" while "UTF-16" stays "UTF-16".
    String outEncoding = m_vcDoc.getValue("OutboundEncoding");
    // otherwise use the inbound encoding of the document
    String encoding = (outEncoding != null) ? outEncoding : getDocumentInboundEncoding(m_vcDoc);
    if (encoding == null) {
      // default for RN
      encoding = "utf-8";
    }
    else if (encoding.equalsIgnoreCase("utf-8") || encoding.equalsIgnoreCase("utf-16")) {
      // supported encodings - keep as is
    }
    else {
      // use default
      encoding = "utf-8";
    }

    try {
      // Builds the version 1.1 preamble from the preamble data, serializes it in the chosen
      // encoding and schema-checks it; the bytes are stored under RN_PRString only after the check
      // passes.
      RNPreamble rnPreamble = new RNPreamble("1.1");
      rnPreamble.createPreamble(m_preambleData);
      byte[] preambleStr = rnPreamble.getXMLByteArray(encoding);

      // The logging check keeps the bytes from being decoded into a string unless that level is
      // logged.
      if (m_logger.isLoggable(sourceClass, 4)) {
        m_logger.debug(sourceClass, "setRNParts", "-------------- preamble -------------------");
        m_logger.debug(sourceClass, "setRNParts", new String(preambleStr, encoding));
      }
      schemaValidate(rnPreamble, preambleStr);
      m_vcDoc.setTempValue("RN_PRString", preambleStr);
    }
    catch (BcgException be) {
      // A BcgException is caught before the general handler and is logged without a resource id;
      // any other exception is logged with one.
      msg = Util.logError(m_vcDoc, "200005", "Failed", this.getClass().getName(), null, "3", be);
      StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet preamble: ");
      errMsg.append(be.getMessage());
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    catch (Exception e) {
      msg = Util.logError(m_vcDoc, "200005", "Failed", this.getClass().getName(), e.toString(), "3", e);
      msg.setValue("ResourceId", "320019");
      StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet preamble: ");
      errMsg.append(e.getMessage());
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }

    try {
      // The header document is created and kept in the field before serialization, so the logger
      // can reach it even if a later step throws. The action code passed is 1 for an action and 2
      // for a signal.
      RNServiceHeader rnSH = new RNServiceHeader("1.1");
      m_srvcHdrDoc = new RNServiceHeaderRNIFDoc();
      m_srvcHdrDoc.setRNIFVersion("1.1");
      // 1 = business action, 2 = business signal
      int actionCd = (isRNActionMsg() ? 1 : 2);
      m_srvcHdrDoc.setActionCode(actionCd);
      m_srvcHdrDoc.setData(m_shData);
      rnSH.createServiceHeader(m_srvcHdrDoc, actionCd);
      // The header is serialized in the same encoding as the preamble, schema-checked, and only
      // then stored under RN_SHString.
      byte[] shStr = rnSH.getXMLByteArray(encoding);

      if (m_logger.isLoggable(sourceClass, 4)) {
        m_logger.debug(sourceClass, "setRNParts", "-------------- service header -------------------");
        m_logger.debug(sourceClass, "setRNParts", new String(shStr, encoding));
        m_logger.debug(sourceClass, "setRNParts", "-------------------------------------");
      }
      schemaValidate(rnSH, shStr);
      m_vcDoc.setTempValue("RN_SHString", shStr);
    }
    catch (BcgException be) {
      msg = Util.logError(m_vcDoc, "200005", "Failed", this.getClass().getName(), null, "3", be);
      StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet service header: ");
      errMsg.append(be.getMessage());
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
    catch (Exception e) {
      // A failure outside BcgException is logged with the service header's resource id, distinct
      // from the preamble's.
      msg = Util.logError(m_vcDoc, "200005", "Failed", this.getClass().getName(), e.toString(), "3", e);
      msg.setValue("ResourceId", "320020");
      StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet service header: ");
      errMsg.append(e.getMessage());
      ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
      pte.addVCDocMsg(msg);

      throw pte;
    }
  }

  public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
    // Adapts the context-based entry point: the connection is taken from the context under
    // "DBConnection" and the document is cast, so it must be a BusinessDocument.
    Connection connection = (Connection) context.getContext("DBConnection");
    return this.process((BusinessDocument) bDoc, connection);
  }
}
