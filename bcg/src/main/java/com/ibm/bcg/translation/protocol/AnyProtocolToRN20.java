/*
 * Translates a business document from another protocol into RNIF 2.0 by filling delivery-header
 * and service-header data from the document's values and the PIP definition found by process code
 * and version, then serialising the preamble, delivery header and service header to bytes that are
 * stored on the document. The header data comes from one of three fill methods: one reads
 * everything from the document and handles both action and signal messages, one builds a response
 * from the request's database record, and one builds a new request. All three replace the shared
 * fields m_deliveryHdrData and m_shData, which setRNParts, the message logger and the activity log
 * then read. process clears the fields for each document, and m_srvcHdrDoc is only built by
 * setRNParts. A main method drives a translation from the command line.
 */
package com.ibm.bcg.translation.protocol;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.RNDeliveryHeader;
import com.ibm.bcg.rosettanet.RNPreamble;
import com.ibm.bcg.rosettanet.RNServiceHeader;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.rosettanet.db.RNInfoDBQuery;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.rosettanet.util.RNActivityDtlLog;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.DocumentState;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RNSCChannelParse;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.translation.protocol.exception.ProtocolTranslationException;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.RNSignalContent;
import com.ibm.bcg.validation.rosettanet.db.RN20HdrLog;
import com.ibm.bcg.validation.rosettanet.db.RNMsgDBLog;

import java.io.File;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Translate documents from other protocol to RNIF 2.0.
 */
public class AnyProtocolToRN20 extends AnyProtocolToRNBase
{
    public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. "
            + "(C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Prefix for URIs given to attachments that have none; the result looks like "cid:" followed
     * by a freshly generated VUID event ID.
     */
    private final static String CID = "cid:";

    /**
     * The two values written into the delivery header's secTransReqInd: Yes when the transport
     * type counts as HTTPS, No otherwise.
     */
    private final static String YES = "Yes";
    private final static String NO = "No";
    private final static String TRANSPORT_HTTP = "HTTP";
    private final static String TRANSPORT_HTTPS = "HTTPS";
    private final static String TRANSPORT_FTP = "FTP";
    private final static String TRANSPORT_SMTP = "SMTP";
    /**
     * Static map from a signal's document name to the business signal code written into the
     * service header. It is filled once in the static block and only read afterwards, through
     * getBusSignalCode, so every instance shares it.
     */
    private static Hashtable m_busSignCdMap = new Hashtable();

    /**
     * Delivery header. (RNIF 2.0 only)
     *
     */
    private RNDeliveryHeaderRNIF20Data m_deliveryHdrData = null;

    /**
     * Service header data.
     *
     */
    private RNServiceHeaderRNIF20Data m_shData = null;


    /**
     * RNServiceHeaderRNIFDoc
     *
     */
    private RNServiceHeaderRNIFDoc m_srvcHdrDoc = null;

    /**
     * Constructor.
     * @param translateCls translation class
     */
    public AnyProtocolToRN20(ITranslation translateCls) throws ProtocolTranslationException
    {
        // The translator class is required; rejecting null here means the inherited
        // m_translatorClass is never null once an instance exists.
        if (translateCls == null)
        {
            throw new ProtocolTranslationException("Missing translation class");
        }
        m_translatorClass = translateCls;
    }

    /**
     * Process the VCDoc.
     * @param vcDoc VCDoc need to be processed.
     * @param dbConn Database connection
     * @return VCDoc after processing
     */
    @Override
    public BusinessDocument process(BusinessDocument vcDoc, Connection dbConn)
    {
        String sourceMethod = "process";

        // A null document is logged and returned as null without touching the header fields or
        // calling the base class.
        if (null == vcDoc)
        {
            m_logger.debug(sourceClass, sourceMethod, "vcDoc = null");
            return null;
        }

        // Drops the header data left over from any earlier document, so getPipInstId and
        // getPipInitBusId return null until a fill method runs for this one, and m_srvcHdrDoc
        // stays null until setRNParts rebuilds it.
        m_deliveryHdrData = null;
        m_shData = null;
        m_srvcHdrDoc = null;
        // The base class runs the translation; the fill methods and setRNParts overridden below
        // fill and read the fields just cleared.
        return super.process(vcDoc, dbConn);
    }

    @Override
    public boolean reset()
    {
        // Reports success without clearing anything; the per-document fields are cleared at the
        // start of process instead.
        return true;
    }

    /*
     * load the static document name to business signal code mapping.
     */
    static
    {
        // The key is the document name reported by RNSignalContent and the value is the code
        // written to the header; note the space added, so "ReceiptAcknowledgment" maps to "Receipt
        // Acknowledgment" while "Exception" maps to itself.
        m_busSignCdMap.put("ReceiptAcknowledgment", "Receipt Acknowledgment");
        m_busSignCdMap.put("Exception", "Exception");
    }

    @Override
    protected void fillDataFromVCDoc(BusinessDocument vcDoc, byte[] contentBytes)
            throws ProtocolTranslationException
    {
        String sourceMethod = "fillDataFromVCDoc";

        m_logger.debug(sourceClass, sourceMethod, "fillDataFromVCDoc");

        Message msg = null;
        String className = this.getClass().getName();
        // New header objects are made on every call, so nothing from a previous fill survives into
        // this one.
        m_shData = new RNServiceHeaderRNIF20Data();
        m_deliveryHdrData = new RNDeliveryHeaderRNIF20Data();

        // With no received timestamp the current GMT time is used; otherwise the document's
        // timestamp is converted to the GMT form the header needs.
        String recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");
        if (recvTmsp == null)
        {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp();
            m_logger.debug(sourceClass, sourceMethod, "VCDoc recv timestamp = null.");
        } else {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp(recvTmsp);
        }

        m_logger.debug(sourceClass, sourceMethod, "msgDateTime = " + m_deliveryHdrData.msgDateTime);
        // Receiver and sender global business IDs are copied from the document's To and From
        // partner IDs; either may be null if the document lacks it.
        m_deliveryHdrData.msgRec_glbBusId =
                  vcDoc.getValue("ToPartnerBusinessId");
        m_deliveryHdrData.msgSnd_gblBusId =
                  vcDoc.getValue("FromPartnerBusinessId");

        // Unlike the response and request fills, which always generate a new VUID, this path
        // reuses the tracking ID already on the document.
        m_deliveryHdrData.msgTrackingId =
                  vcDoc.getValue("ActSigTrackInstanceId");

        // The same fixed domain text is used for sender, receiver and, further down, the
        // initiating partner.
        String domainText = "DUNS";
        m_deliveryHdrData.msgRec_domainText = domainText;
        m_deliveryHdrData.msgSnd_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain " + "Setting DH");

        // The explicit location ID wins; the x-aux RNIF header is the fallback, and when both are
        // absent the location stays null.
        if (null != vcDoc.getValue("SenderLocationId"))
        {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("SenderLocationId");
        } else {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("x-aux-rnif-sender-location-id");
        }
        if (null != vcDoc.getValue("ReceiverLocationId"))
        {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("ReceiverLocationId");
        } else {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("x-aux-rnif-receiver-location-id");
        }

        String transportType = vcDoc.getValue("TransportType");
        // This is an exact, case-sensitive comparison, so "HTTPS" gives Yes but "https" or
        // "HTTPS/1.1" give No; fillRequestSHData uses a looser test.
        if ((transportType != null) && (transportType.equals(TRANSPORT_HTTPS)))
        {
            m_deliveryHdrData.secTransReqInd = YES;
        } else {
            m_deliveryHdrData.secTransReqInd = NO;
        }

        m_logger.debug(sourceClass, sourceMethod, m_deliveryHdrData.toString());

        // Process code, version, instance, usage code and payload binding come directly from
        // document values; the standard text and version use the DB-prefixed keys.
        m_shData.globalProcessIndicatorCode = vcDoc.getValue("ToProcessCode");
        m_shData.pipVersionId = vcDoc.getValue("ToProcessVersion");
        m_shData.pipInstanceId = vcDoc.getValue("ProcessId");
        m_shData.globalUsageCode = vcDoc.getValue("GlobalUsageCode");
        m_shData.pipPayloadRefId = vcDoc.getValue("DBPIPPAYLOADBINDINGID");
        m_shData.act_msgStandardText = vcDoc.getValue("DBACT_MSGSTANDARD_TEXT");
        m_shData.act_stdVersionId = vcDoc.getValue("DBACT_STANDARD_VERSIONID");

        m_shData.kip_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain " + "setting SH ");

        // The same two DB values are also written into the act_act fields, so both sets of
        // standard fields carry identical values on this path.
        m_shData.act_actMsgStandardText = vcDoc.getValue("DBACT_MSGSTANDARD_TEXT");
        m_shData.act_actStdVersionId = vcDoc.getValue("DBACT_STANDARD_VERSIONID");

        // The PIP definition is looked up by process code and version; it supplies the action
        // list, root-tag mapping and the two-action flag used below.
        RNPIP pipInfo = RNInfo.getPIP(m_shData.globalProcessIndicatorCode,
                  m_shData.pipVersionId);

        if (pipInfo == null)
        {
            StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
            errMsg.append(m_shData.globalProcessIndicatorCode).append(", ver = ").append(m_shData.pipVersionId);
            // A missing PIP is recorded as a Message on the document, tagged with a resource ID,
            // and thrown inside the exception so the caller can surface it.
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      m_shData.globalProcessIndicatorCode + "|" +
                      m_shData.pipVersionId);
            msg.setValue("ResourceId",
                      "110128");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        // The flag is written back to the document as the text "true" or "false" before the action
        // lookup, so it is already set even if a later step throws.
        if (pipInfo.twoActionPip)
        {
            vcDoc.setValue("RN_TwoWayPip", "true");
        } else {
            vcDoc.setValue("RN_TwoWayPip", "false");
        }

        // The inherited check chooses between the signal branch, where the roles are reversed, and
        // the action branch, which uses the action as is.
        boolean isActionMsg = isRNActionMsg();
        RNAction action = null;
        if (!isActionMsg)
        {   
            //signal message. need to find out which signal it is
            RNSignalContent rnSignal = new RNSignalContent();
            // The signal parser is told the target RNIF version from ToProtocolVersion before it
            // reads the content bytes.
            rnSignal.setRNIFVersion(vcDoc.getValue("ToProtocolVersion"));
            if(!rnSignal.isValid(contentBytes))
            {
            	// Only the first entry of the error list is used, supplying both the message
            	// arguments and the resource ID; the full list goes to the fatal log.
            	EventDesc eventDesc = (EventDesc)rnSignal.getErrorList().get(0);
            	  msg = Util.logError(vcDoc, "200009", "Failed", className,
            			  eventDesc.getPipedArgString());
            	  msg.setValue("ResourceId",eventDesc.getTextId());
            	  m_logger.fatal(sourceClass, sourceMethod,  
            			  "Failed to parse service content for signal info: " +rnSignal.getErrors());
            	  ProtocolTranslationException pte = new ProtocolTranslationException("Failed to parse service content for signal info.");
                  pte.addVCDocMsg(msg);
                  throw pte;
            }

            // The signal code comes from the document name found by the parser; any name other
            // than the two mapped ones gives null here.
            m_shData.act_sigGBSC = getBusSignalCode(rnSignal.getDocumentName());
            m_shData.act_sigVersionId = vcDoc.getValue("ToProtocolVersion");

            //look up the requesting action this signal responds to
            String inRespToAction;
            // Linear, case-insensitive search of the PIP's actions for the action this signal
            // answers. The first match wins; a null IRTGlobalBusinessActionCode never matches,
            // because equalsIgnoreCase(null) is false, and so leads to the error below.
            int listSize = pipInfo.actionList.size();
            boolean match = false;
            inRespToAction = vcDoc.getValue("IRTGlobalBusinessActionCode");
            for (int i = 0; i < listSize; ++i)
            {
                action = (RNAction) pipInfo.actionList.elementAt(i);
                if (action.name.equalsIgnoreCase(inRespToAction))
                {
                    match = true;
                    break;
                }
            }

            // With no match, action holds the last element examined, so the throw here is what
            // stops the swap below from using the wrong action.
            if (!match)
            {
                msg = Util.logError(vcDoc, "200005",
                          "Failed", className, inRespToAction);
                msg.setValue("ResourceId", "320018");
                m_logger.fatal(sourceClass, sourceMethod,
                          "Failed to get in-response-to action name to match with: " +
                          inRespToAction);
                ProtocolTranslationException pte = new ProtocolTranslationException(
                          "Failed to get in-response-to action name to match with: " + inRespToAction);
                pte.addVCDocMsg(msg);
                throw pte;
            }

            //swap the direction
            m_shData.act_fromRoleClassCode = action.toRole;
            // With the line above, the signal travels opposite to the action it answers: an action
            // defined from role A to role B gives a signal from B to A, and the service codes are
            // swapped the same way.
            m_shData.act_toRoleClassCode = action.fromRole;
            m_shData.act_fromServiceBusServiceCode = action.toService;
            m_shData.act_toServiceBusServiceCode = action.fromService;
        } else {
            // For an action message the PIP action is found from the root tag held in
            // GlobalProcessActionCd; a null tag is rejected before the lookup.
            String rootTag = vcDoc.getValue("GlobalProcessActionCd");
            if (rootTag == null)
            {
                StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
                errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
                msg = Util.logError(vcDoc, "200005",
                          "Failed",
                          className,
                          vcDoc.getValue("GlobalProcessActionCd"));
                msg.setValue("ResourceId",
                          "110105");

                ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
                pte.addVCDocMsg(msg);
                throw pte;
            }

            m_logger.debug(sourceClass, sourceMethod, "SC process action = " + rootTag);
            // A root tag the PIP does not define returns null and is reported below with a
            // different resource ID from the null-tag case.
            action = pipInfo.getActionFromRootTag(rootTag);

            if (action == null)
            {
                StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
                errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
                msg = Util.logError(vcDoc, "200005",
                          "Failed",
                          className,
                          vcDoc.getValue("GlobalProcessActionCd"));
                msg.setValue("ResourceId",
                          "320006");

                ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
                pte.addVCDocMsg(msg);
                throw pte;
            }

            // Only action messages set act_actGBAC; on the signal path it is left as the new
            // header object has it.
            m_shData.act_actGBAC = action.name;
            m_shData.act_fromRoleClassCode = action.fromRole;
            m_shData.act_toRoleClassCode = action.toRole;
            m_shData.act_fromServiceBusServiceCode = action.fromService;
            m_shData.act_toServiceBusServiceCode = action.toService;

        }

        // The in-response-to action code and instance ID are copied for both branches; for a first
        // action they may simply be null.
        m_shData.act_GBAC = vcDoc.getValue("IRTGlobalBusinessActionCode");
        m_shData.act_msgTrackingInstanceId = vcDoc.getValue("IRTInstanceId");

        // Both branches leave action non-null or throw, so the fallback to the action's
        // transcation value is always available when no ActivityName is given.
        String activityName = vcDoc.getValue("ActivityName");
        if (activityName == null)
        {
        	//no activity name given, use the action's transaction
        	m_shData.act_busActivityId = action.transcation;
        }else {
            m_shData.act_busActivityId = activityName;
        }

        // The initiating partner comes from InitiatingPartnerBusinessId; when it is null,
        // kip_locationId is not set at all.
        m_shData.kip_globalBusId = vcDoc.getValue("InitiatingPartnerBusinessId");

        if (m_shData.kip_globalBusId != null)
        {
            // A case-insensitive match with the sender ID picks the sender's location; any other
            // value picks the receiver's, e.g. initiator "123" with sender "456" gives the
            // receiver location.
            if (m_shData.kip_globalBusId.equalsIgnoreCase(m_deliveryHdrData.msgSnd_gblBusId))
            {
                m_shData.kip_locationId = m_deliveryHdrData.msgSnd_locationId;
            } else {
                m_shData.kip_locationId = m_deliveryHdrData.msgRec_locationId;
            }
        }

        //attachments
        ListIterator attIter = vcDoc.getAttachments();
        // A null iterator is treated as no attachments.
        if (attIter == null)
        {
            m_shData.act_attachNumberOf = 0;
        } else {
            Vector attVec = new Vector();
            AttachmentInterface attachment;
            int attCnt = 0;
            while (attIter.hasNext())
            {
                attachment = (AttachmentInterface) attIter.next();
                // Missing URIs are filled in on the attachment objects themselves, so the
                // document's attachments keep the generated cid URIs after this call.
                if (attachment.getURI() == null)
                {
                    attachment.setURI(CID + new VUID().getEventID());
                }

                attVec.add(attachment);
                attCnt++;
            }

            // The attachment list is handed over only when there is at least one, while the count
            // is always written, giving 0 for an empty iterator.
            if (attCnt != 0)
            {
                m_shData.setAttachments(attVec);
            }
            m_shData.act_attachNumberOf = attCnt;
        }

    }

    /**
     * fill the response service header data
     *
     * @param vcDoc VCDoc
     * @param reqRNInfo RNInfo retrieved from DB for the request
     */
    @Override
    protected void fillRespSHData(BusinessDocument vcDoc, RNInfoDBQuery reqRNInfo)
            throws ProtocolTranslationException
    {
        String sourceMethod = "fillRespSHData";

        m_logger.debug(sourceClass, sourceMethod, "fillRespSHData");

        Message msg = null;
        String className = this.getClass().getName();
        // Like the other fills, this discards prior header data; it builds a response whose
        // identity comes from the request's database record.
        m_shData = new RNServiceHeaderRNIF20Data();
        m_deliveryHdrData = new RNDeliveryHeaderRNIF20Data();

        String recvTmsp = null;
        recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");

        if (recvTmsp == null)
        {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp();
            // Falls back to the current GMT time when the document has no received timestamp, as
            // in the other two fills.
            m_logger.debug(sourceClass, sourceMethod, "VCDoc recv timestamp = null.  Use current time = " + recvTmsp);
        } else {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp(recvTmsp);
            m_logger.debug(sourceClass, sourceMethod, "Use time = " + recvTmsp);
        }

        m_logger.debug(sourceClass, sourceMethod, "msgDateTime = " + m_deliveryHdrData.msgDateTime);
        m_deliveryHdrData.msgRec_glbBusId =
                  vcDoc.getValue("ToPartnerBusinessId");
        m_deliveryHdrData.msgSnd_gblBusId =
                  vcDoc.getValue("FromPartnerBusinessId");

        String domainText = "DUNS";
        m_deliveryHdrData.msgRec_domainText = domainText;
        m_deliveryHdrData.msgSnd_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain setting DH");

        if (null != vcDoc.getValue("SenderLocationId"))
        {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("SenderLocationId");
        } else {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("x-aux-rnif-sender-location-id");
        }

        // Location IDs use the same precedence as the other fills: explicit value first, then the
        // x-aux RNIF header.
        if (null != vcDoc.getValue("ReceiverLocationId"))
        {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("ReceiverLocationId");
        } else {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("x-aux-rnif-receiver-location-id");
        }

        //always create a new tracking ID
        m_deliveryHdrData.msgTrackingId = new VUID().getEventID();

        String transportType = vcDoc.getValue("TransportType");
        // The same exact, case-sensitive HTTPS test as fillDataFromVCDoc; just above, the tracking
        // ID is always a fresh VUID rather than the document's value.
        if ((transportType != null) && (transportType.equals(TRANSPORT_HTTPS)))
        {
            m_deliveryHdrData.secTransReqInd = YES;
        } else {
            m_deliveryHdrData.secTransReqInd = NO;
        }

        m_logger.debug(sourceClass, sourceMethod, m_deliveryHdrData.toString());

        m_shData.globalProcessIndicatorCode = vcDoc.getValue("ToProcessCode");
        m_shData.pipVersionId = vcDoc.getValue("ToProcessVersion");
        // reqRNInfo is dereferenced without a check, so it must be non-null; the PIP instance and
        // usage code are taken from the request so the response carries the same ones.
        m_shData.pipInstanceId = reqRNInfo.processInstId;
        m_shData.globalUsageCode = reqRNInfo.glbUsageCd;
        // Payload binding and message standard come from the TObcg.ro.rnif keys; only
        // act_msgStandardText and act_stdVersionId are set on this path, not the act_act pair.
        m_shData.pipPayloadRefId = vcDoc.getValue("TObcg.ro.rnif.PIPPAYLOADBINDINGID");

        m_shData.act_msgStandardText = vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD");
        m_shData.act_stdVersionId = vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD_VER");

        // The response's own PIP code and version come from the document, and the same lookup and
        // error handling as the other fills apply.
        RNPIP pipInfo = RNInfo.getPIP(m_shData.globalProcessIndicatorCode,
                  m_shData.pipVersionId);

        if (pipInfo == null)
        {
            StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
            errMsg.append(m_shData.globalProcessIndicatorCode).append(", ver = ").append(m_shData.pipVersionId);
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      m_shData.globalProcessIndicatorCode + "|" +
                      m_shData.pipVersionId);
            msg.setValue("ResourceId",
                      "110128");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        if (pipInfo.twoActionPip)
        {
            vcDoc.setValue("RN_TwoWayPip", "true");
        } else {
            vcDoc.setValue("RN_TwoWayPip", "false");
        }

        // The response action must be named by its root tag; the two failure cases use the same
        // resource IDs as the action branch of fillDataFromVCDoc.
        String rootTag = vcDoc.getValue("GlobalProcessActionCd");
        if (rootTag == null)
        {
            StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
            errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      vcDoc.getValue("GlobalProcessActionCd"));
            msg.setValue("ResourceId",
                      "110105");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        RNAction action = pipInfo.getActionFromRootTag(rootTag);

        if (action == null)
        {
            StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
            errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      vcDoc.getValue("GlobalProcessActionCd"));
            msg.setValue("ResourceId",
                      "320006");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        // The in-response-to values point back at the request: its business action code and its
        // message tracking ID.
        m_shData.act_GBAC = reqRNInfo.glbBusActCd;
        m_shData.act_msgTrackingInstanceId = reqRNInfo.msgTrackId;

        // The activity ID on the line below is copied from the request record rather than from the
        // action, so request and response share it.
        m_shData.act_actGBAC = action.name;
        //use the same activity ID as the request
        m_shData.act_busActivityId = reqRNInfo.activityName;

        m_shData.act_fromRoleClassCode = action.fromRole;
        m_shData.act_toRoleClassCode = action.toRole;
        m_shData.act_fromServiceBusServiceCode = action.fromService;
        m_shData.act_toServiceBusServiceCode = action.toService;

        // The initiating partner is the request's outbound initiating business ID, so
        // kip_locationId resolves against this response's sender and receiver exactly as in the
        // other fills.
        m_shData.kip_globalBusId = reqRNInfo.outInitBusId;
        m_shData.kip_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain setting SH = " + domainText);

        if (m_shData.kip_globalBusId != null)
        {
            if (m_shData.kip_globalBusId.equalsIgnoreCase(m_deliveryHdrData.msgSnd_gblBusId))
            {
                m_shData.kip_locationId = m_deliveryHdrData.msgSnd_locationId;
            } else {
                m_shData.kip_locationId = m_deliveryHdrData.msgRec_locationId;
            }
        }

        //attachments
        ListIterator attIter = vcDoc.getAttachments();
        // Attachments are handled as in fillDataFromVCDoc: URIs are generated where missing and
        // the count is always written.
        if (attIter == null)
        {
            m_shData.act_attachNumberOf = 0;
        } else {
            Vector attVec = new Vector();
            AttachmentInterface attachment;
            int attCnt = 0;
            while (attIter.hasNext())
            {
                attachment = (AttachmentInterface) attIter.next();
                if (attachment.getURI() == null)
                {
                    attachment.setURI(CID + new VUID().getEventID());
                }

                attVec.add(attachment);
                attCnt++;
            }

            if (attCnt != 0)
            {
                m_shData.setAttachments(attVec);
            }
            m_shData.act_attachNumberOf = attCnt;
        }

    }

    /**
     * fill out the AnyToRN request service header.
     *
     * @param vcDoc VCDoc
     */
    @Override
    protected void fillRequestSHData(BusinessDocument vcDoc)
            throws ProtocolTranslationException
    {
        String sourceMethod = "fillRequestSHData";

        m_logger.debug(sourceClass, sourceMethod, "fillRequestSHData");

        Message msg = null;
        String className = this.getClass().getName();
        // Builds the header for a new request, so tracking ID, PIP instance and usage code come
        // from this translator rather than from a prior record.
        m_shData = new RNServiceHeaderRNIF20Data();
        m_deliveryHdrData = new RNDeliveryHeaderRNIF20Data();

        String recvTmsp = null;
        recvTmsp = vcDoc.getValue("ReceivedDocumentTimestamp");

        if (recvTmsp == null)
        {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp();
            m_logger.debug(sourceClass, sourceMethod, "VCDoc recv timestamp = null.  Use current time = " + recvTmsp);
        } else {
            m_deliveryHdrData.msgDateTime = RNCore.getGMTDateTimeStamp(recvTmsp);
            m_logger.debug(sourceClass, sourceMethod, "Use time = " + recvTmsp);
        }

        m_logger.debug(sourceClass, sourceMethod, "msgDateTime = " + m_deliveryHdrData.msgDateTime);
        m_deliveryHdrData.msgRec_glbBusId = vcDoc.getValue("ToPartnerBusinessId");
        m_deliveryHdrData.msgSnd_gblBusId = vcDoc.getValue("FromPartnerBusinessId");

        String domainText = "DUNS";
        m_deliveryHdrData.msgRec_domainText = domainText;
        m_deliveryHdrData.msgSnd_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain " + "Setting DH.");

        if (null != vcDoc.getValue("SenderLocationId"))
        {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("SenderLocationId");
        } else {
            m_deliveryHdrData.msgSnd_locationId =
                      vcDoc.getValue("x-aux-rnif-sender-location-id");
        }
        if (null != vcDoc.getValue("ReceiverLocationId"))
        {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("ReceiverLocationId");
        } else {
            m_deliveryHdrData.msgRec_locationId =
                      vcDoc.getValue("x-aux-rnif-receiver-location-id");
        }

        String transportType = vcDoc.getValue("TransportType");
        // Upper-casing and a prefix test make this looser than the other fills: "https", "Https"
        // and "HTTPS/1.1" all give Yes, while "HTTP" gives No.
        if ((transportType != null) &&
                  (transportType.toUpperCase().startsWith(TRANSPORT_HTTPS)))
        {
            m_deliveryHdrData.secTransReqInd = YES;
        } else {
            m_deliveryHdrData.secTransReqInd = NO;
        }

        // The PIP instance ID comes from the inherited m_pipInstanceId, which this method reads
        // but does not set.
        m_shData.pipInstanceId = m_pipInstanceId;

        // Each request gets a newly generated tracking ID.
        m_deliveryHdrData.msgTrackingId = new VUID().getEventID();

        m_logger.debug(sourceClass, sourceMethod, m_deliveryHdrData.toString());

        m_shData.globalProcessIndicatorCode = vcDoc.getValue("ToProcessCode");
        m_shData.pipVersionId = vcDoc.getValue("ToProcessVersion");
        // The usage code comes from the inherited m_usageCd rather than from the document.
        m_shData.globalUsageCode = m_usageCd;
        m_shData.pipPayloadRefId = vcDoc.getValue("TObcg.ro.rnif.PIPPAYLOADBINDINGID");

        // Only the act_act standard fields are filled here, the reverse of fillRespSHData, which
        // fills act_msgStandardText and act_stdVersionId.
        m_shData.act_actMsgStandardText = vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD");
        m_shData.act_actStdVersionId = vcDoc.getValue("TObcg.ro.rnif.MSGSTANDARD_VER");

        m_shData.kip_domainText = domainText;
        m_logger.debug(sourceClass, sourceMethod, "domain " + "Setting SH = " + domainText);

        RNPIP pipInfo = RNInfo.getPIP(m_shData.globalProcessIndicatorCode,
                  m_shData.pipVersionId);

        if (pipInfo == null)
        {
            StringBuffer errMsg = new StringBuffer("Failed to find PIP info. using pip code = ");
            errMsg.append(m_shData.globalProcessIndicatorCode).append(", ver = ").append(m_shData.pipVersionId);
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      m_shData.globalProcessIndicatorCode + "|" +
                      m_shData.pipVersionId);
            msg.setValue("ResourceId",
                      "110128");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        // As in the other fills, the two-way flag is written to the document before the action
        // lookup can fail.
        if (pipInfo.twoActionPip)
        {
            vcDoc.setValue("RN_TwoWayPip", "true");
        } else {
            vcDoc.setValue("RN_TwoWayPip", "false");
        }

        String rootTag = vcDoc.getValue("GlobalProcessActionCd");
        if (rootTag == null)
        {
            StringBuffer errMsg = new StringBuffer("Invalid process action code = ");
            errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      vcDoc.getValue("GlobalProcessActionCd"));
            msg.setValue("ResourceId",
                      "110105");

            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }
        m_logger.debug(sourceClass, sourceMethod, "pipActionCode = " + rootTag);

        // A request is always an action message, so there is no signal branch; the action must be
        // found from the root tag.
        RNAction action = pipInfo.getActionFromRootTag(rootTag);

        if (action == null)
        {
            StringBuffer errMsg = new StringBuffer("Failed to get PIP action using root tag = ");
            errMsg.append(vcDoc.getValue("GlobalProcessActionCd"));
            msg = Util.logError(vcDoc, "200005",
                      "Failed",
                      className,
                      vcDoc.getValue("GlobalProcessActionCd"));
            msg.setValue("ResourceId",
                      "320006");
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        m_shData.act_actGBAC = action.name;

        // The activity ID is always the action's transcation value; an ActivityName on the
        // document is not consulted here.
        m_shData.act_busActivityId = action.transcation;

        m_shData.act_fromRoleClassCode = action.fromRole;
        m_shData.act_toRoleClassCode = action.toRole;
        m_shData.act_fromServiceBusServiceCode = action.fromService;
        m_shData.act_toServiceBusServiceCode = action.toService;

        // The initiating partner is the document's sender, so when the IDs match ignoring case
        // kip_locationId becomes the sender location.
        m_shData.kip_globalBusId = vcDoc.getValue("FromPartnerBusinessId");

        if (m_shData.kip_globalBusId != null)
        {
            if (m_shData.kip_globalBusId.equalsIgnoreCase(m_deliveryHdrData.msgSnd_gblBusId))
            {
                m_shData.kip_locationId = m_deliveryHdrData.msgSnd_locationId;
            } else {
                m_shData.kip_locationId = m_deliveryHdrData.msgRec_locationId;
            }
        }

        //attachments
        ListIterator attIter = vcDoc.getAttachments();
        // Attachment handling matches the other two fills, including mutation of the document's
        // attachments to add generated cid URIs.
        if (attIter == null)
        {
            m_shData.act_attachNumberOf = 0;
        } else {
            Vector attVec = new Vector();
            AttachmentInterface attachment;
            int attCnt = 0;
            while (attIter.hasNext())
            {
                attachment = (AttachmentInterface) attIter.next();
                if (attachment.getURI() == null)
                {
                    attachment.setURI(CID + new VUID().getEventID());
                }

                attVec.add(attachment);
                attCnt++;
            }

            if (attCnt != 0)
            {
                m_shData.setAttachments(attVec);
            }
            m_shData.act_attachNumberOf = attCnt;
        }

    }

    /**
     * Create the RN message logger.
     * @return RNMsgDBLog
     */
    @Override
    protected RNMsgDBLog createRNMsgLogger()
    {
        // The header logger gets the current document, the service header document and the
        // delivery data; m_srvcHdrDoc is null until setRNParts has run for this document.
        RN20HdrLog hdrLogger = new RN20HdrLog();
        hdrLogger.setBusinessDocument(m_vcDoc);
        hdrLogger.setServiceHdrDoc(m_srvcHdrDoc);
        hdrLogger.setDeliveryData(m_deliveryHdrData);
        return hdrLogger;
    }

    /**
     * Set RN activity data.
     * @param vcDoc VCDoc
     */
    @Override
    protected void setRNActivityData(BusinessDocument vcDoc)
    {
        // The activity detail log reads both header data objects, so a fill method must have run
        // first or it receives nulls.
        RNActivityDtlLog.setRNActivityData(vcDoc, m_deliveryHdrData, m_shData);
    }

    /**
     * Return RNServiceHeaderRNIFDoc.
     * @return RNServiceHeaderRNIFDoc
     */
    @Override
    protected RNServiceHeaderRNIFDoc getRNServiceHeaderDoc()
    {
        // Returns null until setRNParts builds the service header document for the current
        // document.
        return m_srvcHdrDoc;
    }

    /**
     * Get the PIP instance ID.
     * @return PIP instance ID
     */
    @Override
    protected String getPipInstId()
    {
        // Null until a fill method runs after process has cleared the field.
        if (m_shData == null)
        {
            return null;
        }

        return m_shData.pipInstanceId;
    }

    /**
     * Get the global bus. ID of the initiating partner.
     * @return global bus. ID of the initiating partner
     */
    @Override
    protected String getPipInitBusId()
    {
        // Returns the initiating partner's global business ID, taken from a different source by
        // each fill method.
        if (m_shData == null)
        {
            return null;
        }

        return m_shData.kip_globalBusId;
    }

    /**
     * generate the RN parts as byte array format for RN to write to doc.
     */
    @Override
    protected void setRNParts() throws ProtocolTranslationException
    {
        String sourceMethod = "setRNParts";
        Message msg = null;

        //use the outbound encoding, else the inbound one; anything but UTF-8/UTF-16 falls back to UTF-8.
	String outEncoding = m_vcDoc.getValue("OutboundEncoding"); 
	// The outbound encoding wins over the inbound one; a missing or unsupported result is replaced
	// below.
	String encoding = (outEncoding != null) ? outEncoding : getDocumentInboundEncoding(m_vcDoc);
        // Only UTF-8 and UTF-16, in any case, are kept: "UTF-16" stays as given, while
        // "ISO-8859-1" or null become "utf-8". The same encoding is used for all three parts.
        if (encoding ==null || !(encoding.equalsIgnoreCase("utf-8") || encoding.equalsIgnoreCase("utf-16")))
        {
            encoding = "utf-8";
        }
        m_logger.debug(sourceClass, sourceMethod, "outbound encoding=" + encoding);

        /******************************** preamble *********/
        try
        {
            // The three parts are built in order preamble, delivery header, service header; a
            // failure in one throws before later parts are built or stored.
            RNPreamble rnPreamble = new RNPreamble("V02.00");
            RNPreambleRNIF20Data preamble20 = new RNPreambleRNIF20Data();

            rnPreamble.createPreamble(preamble20);
            byte[] preambleStr = rnPreamble.getXMLByteArray(encoding);

            // The level check avoids decoding the bytes into a string when debug output would be
            // discarded.
            if (m_logger.isLoggable(sourceClass, 4))
            {
                m_logger.debug(sourceClass, sourceMethod, "-------------- preamble -------------------");
                m_logger.debug(sourceClass, sourceMethod, new String(preambleStr, encoding));
                m_logger.debug(sourceClass, sourceMethod, "-------------------------------------");
            }

            // Each part is schema-validated before it is stored, so a stored temp value has passed
            // validation.
            schemaValidate(rnPreamble, preambleStr);
            m_vcDoc.setTempValue("RN_PRString", preambleStr);

        } catch (BcgException be)
        {
            // BcgException failures pass no argument string and set no resource ID; other
            // exceptions below pass e.toString() and set a part-specific resource ID.
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      null,
                      "3",
                      be);
            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet preamble string: ");
            errMsg.append(be.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        } catch (Exception e)
        {
            // Any other failure, including an unsupported encoding when decoding for the debug
            // log, ends up here.
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      e.toString(),
                      "3",
                      e);
            msg.setValue("ResourceId",
                      "320019");
            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet preamble: ");
            errMsg.append(e.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        /**************************** DH ***************/
        try
        {
            // The delivery header is built from m_deliveryHdrData, so a fill method must have run
            // for this document first.
            RNDeliveryHeader rnDH = new RNDeliveryHeader("V02.00");
            rnDH.createDeliveryHeader(m_deliveryHdrData);
            byte[] dhStr = rnDH.getXMLByteArray(encoding);

            if (m_logger.isLoggable(sourceClass, 4))
            {
                m_logger.debug(sourceClass, sourceMethod, "-------------- delivery header -------------------");
                m_logger.debug(sourceClass, sourceMethod, new String(dhStr, encoding));
                m_logger.debug(sourceClass, sourceMethod, "-------------------------------------");
            }

            schemaValidate(rnDH, dhStr);
            m_vcDoc.setTempValue("RN_DHString", dhStr);
        } catch (BcgException be)
        {
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      null,
                      "3",
                      be);
            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet delivery header: ");
            errMsg.append(be.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        } catch (Exception e)
        {
            // Same handling as the preamble's generic catch, with the delivery header's own
            // resource ID.
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      e.toString(),
                      "3",
                      e);
            msg.setValue("ResourceId",
                      "320021");

            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet delivery header: ");
            errMsg.append(e.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }

        /***************** SH *********/
        try
        {
            // A new service header document replaces any earlier one; it is what
            // getRNServiceHeaderDoc and the message logger later see.
            RNServiceHeader rnSH = new RNServiceHeader("V02.00");
            m_srvcHdrDoc = new RNServiceHeaderRNIFDoc();
            m_srvcHdrDoc.setRNIFVersion("V02.00");

            // Action messages are encoded with code 1 and signals with code 2; the same code goes
            // into the header document and to createServiceHeader.
            int actionCd = isRNActionMsg() ? 1 : 2;

            m_srvcHdrDoc.setActionCode(actionCd);
            m_srvcHdrDoc.setData(m_shData);
            rnSH.createServiceHeader(m_srvcHdrDoc, actionCd);

            byte[] shStr = rnSH.getXMLByteArray(encoding);

            if (m_logger.isLoggable(sourceClass, 4))
            {
                m_logger.debug(sourceClass, sourceMethod, "-------------- service header -------------------");
                m_logger.debug(sourceClass, sourceMethod, new String(shStr, encoding));
                m_logger.debug(sourceClass, sourceMethod, "-------------------------------------");
            }

            // The validated service header bytes are stored under RN_SHString alongside
            // RN_PRString and RN_DHString set above.
            schemaValidate(rnSH, shStr);
            m_vcDoc.setTempValue("RN_SHString", shStr);
        } catch (BcgException be)
        {
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      null,
                      "3",
                      be);
            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet service header: ");
            errMsg.append(be.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        } catch (Exception e)
        {
            // Same handling as the other generic catches, with the service header's resource ID.
            msg = Util.logError(m_vcDoc, "200005",
                      "Failed",
                      this.getClass().getName(),
                      e.toString(),
                      "3",
                      e);
            msg.setValue("ResourceId",
                      "320020");

            StringBuffer errMsg = new StringBuffer("Failed to generate the RosettaNet service header: ");
            errMsg.append(e.getMessage());
            ProtocolTranslationException pte = new ProtocolTranslationException(errMsg.toString());
            pte.addVCDocMsg(msg);
            throw pte;
        }
    }

    /**
     * Returns the mapped business signal code, or null for any document name not in the static
     * map.
     */
    private String getBusSignalCode(String docName)
    {
        return (String) m_busSignCdMap.get(docName);
    }

    /**
     * Command-line driver that builds a document from a file, sets its protocol and process
     * values, runs the translation through the factory and prints the document history.
     */
    public static void main(String args[])
    {
        try
        {
            // Loads router properties before anything else is built.
            RouterProperty.getInstance();
            String infile = null;
            String frProtocol = null, toProtocol = null,
                  frProtocolVer = null, toProtocolVer = null,
                  frProcess = null, toProcess = null,
                  frProcessVer = null, toProcessVer = null;

            // Each recognised flag takes the next argument as its value; unrecognised arguments
            // are skipped.
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equalsIgnoreCase("-file"))
                {
                    infile = args[++i];
                } else if (args[i].equalsIgnoreCase("-frProtocol"))
                {
                    frProtocol = args[++i];
                } else if (args[i].equalsIgnoreCase("-toProtocol"))
                {
                    toProtocol = args[++i];
                } else if (args[i].equalsIgnoreCase("-frProtocolVer"))
                {
                    frProtocolVer = args[++i];
                } else if (args[i].equalsIgnoreCase("-toProtocolVer"))
                {
                    toProtocolVer = args[++i];
                } else if (args[i].equalsIgnoreCase("-frProcess"))
                {
                    frProcess = args[++i];
                } else if (args[i].equalsIgnoreCase("-toProcess"))
                {
                    toProcess = args[++i];
                } else if (args[i].equalsIgnoreCase("-frProcessVer"))
                {
                    frProcessVer = args[++i];
                } else if (args[i].equalsIgnoreCase("-toProcessVer"))
                {
                    toProcessVer = args[++i];
                }
            }

            System.out.println("file = " + infile);
            System.out.println("frProtocol = " + frProtocol);
            System.out.println("toProtocol = " + toProtocol);
            System.out.println("frProtocolVer = " + frProtocolVer);
            System.out.println("toProtocolVer = " + toProtocolVer);
            System.out.println("frProcess = " + frProcess);
            System.out.println("toProcess = " + toProcess);
            System.out.println("frProcessVer = " + frProcessVer);
            System.out.println("toProcessVer = " + toProcessVer);

            // All nine values are required; if any is missing the usage text is printed and the
            // program exits with status 0.
            if (infile == null || frProtocol == null || toProtocol == null ||
                      frProtocolVer == null || toProtocolVer == null ||
                      frProcess == null || toProcess == null ||
                      frProcessVer == null || toProcessVer == null)
            {
                System.out.println("AnyProtocolToRN20 -file <RNParts doc if frprotocl is RN, RNSC doc if frprotocol is SC> ");
                System.out.println("            -frProtocol\t\tFrom protocol");
                System.out.println("            -toProtocol\t\tTo protocol");
                System.out.println("            -frProtocolVer\t        From protocol version");
                System.out.println("            -toProtocolVer\t        To protocol version");
                System.out.println("            -frProcess\t\tFrom process");
                System.out.println("            -toProcess\t\tTo process");
                System.out.println("            -frProcessVer\t        To process version");
                System.out.println("            -toProcessVer\t        To process version");
                System.exit(0);
            }

            // The factory chooses the processor from the protocol and process values set on the
            // document below.
            StdRNandRNSCProtFactory cfp = new StdRNandRNSCProtFactory();
            // The document uses a fixed ID and reads its content from the given file, with /tmp as
            // its in-process directory.
            BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(infile));
            vcdoc.setValue("InProcessDirectory", new File("/tmp"));
            vcdoc.setValue("FromProtocolName", frProtocol);
            vcdoc.setValue("ToProtocolName", toProtocol);
            vcdoc.setValue("FromProtocolVersion", frProtocolVer);
            vcdoc.setValue("ToProtocolVersion", toProtocolVer);
            vcdoc.setValue("FromProcessCode", frProcess);
            vcdoc.setValue("ToProcessCode", toProcess);
            vcdoc.setValue("FromProcessVersion", frProcessVer);
            vcdoc.setValue("ToProcessVersion", toProcessVer);

            // For RNSC input the aux headers and a channel ID are set and the channel parser runs
            // first, so the translator sees the parsed values.
            if (frProtocol.equalsIgnoreCase("RNSC"))
            {   // Set aux props.
                vcdoc.setValue("x-aux-sender-id", "Me");
                vcdoc.setValue("x-aux-protocol", frProtocol);
                vcdoc.setValue("x-aux-protocol-version", frProtocolVer);
                vcdoc.setValue("x-aux-process-type", frProcess);
                vcdoc.setValue("x-aux-process-version", frProcessVer);
                vcdoc.setValue("x-aux-receiver-id", "Myself");
                vcdoc.setValue("ChannelId", "189");
                BusinessProcess chnlParse = new RNSCChannelParse();
                chnlParse.process(vcdoc, null);

                System.out.println("---------------- After Channel Parse-----------------------------");
                System.out.println(vcdoc);
            }

            // If the factory finds no processor for these values, processing is skipped and only
            // the history and document are printed.
            BusinessProcess bp = cfp.getInstance(vcdoc);
            if (null != bp)
            {
                bp.process(vcdoc, null);
            }

            DocumentState state = vcdoc.getState();
            // Each Message in the document state's history, such as the errors logged by the fill
            // methods, is printed between separator lines.
            Iterator histIter = state.getHistory().iterator();
            Message aMsg;

            while (histIter.hasNext())
            {
                System.out.println("------------------------------------------------");
                aMsg = (Message) histIter.next();
                System.out.println(aMsg);
                System.out.println("------------------------------------------------");
            }

            System.out.println(vcdoc);

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Exits whether processing succeeded or an exception was printed above.
        System.exit(0);
    }

    /*
     * Process the document using the DB connection held by the context.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        // The connection is read from the context under "DBConnection"; bDoc must be a
        // BusinessDocument or the cast throws ClassCastException.
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }
}
