/*
 * Reads RosettaNet header documents from a stream and copies selected element values into typed
 * data objects, with one reader for each of five header kinds: the RNIF 1.1 preamble and service
 * header, and the RNIF V02.00 preamble, delivery header and service header. Each reader builds a
 * fresh XMLSchemaValidateParser, gives it that reader's public query array, parses the stream, and
 * on success copies each query's value into a field chosen by array position, so each array's
 * order and its reader's assignments must stay in step. A failed parse is logged at info level and
 * yields null, while exceptions thrown by the parser propagate to the caller. The printRNData
 * overloads write a data object as one "name = value" line per field, and main joins readers and
 * printers into a command-line tool.
 */
package com.ibm.bcg.rosettanet.passthru;

import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

public class RNPassThruUtil {
	public static final String copyright = "Licensed Material - Property of Sample Vendor "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69."
		+ "  (C) Copyright Sample Vendor 2001,2006 - All Rights Reserved. The source code for this "
		+ "program is not published or otherwise"
		+ "divested of its trade secrets, irrespective of what has been"
		+ "deposited with the U.S. Copyright Office. ";
    /**
     * Fully qualified class name, used both to obtain the logger and as the source-class argument
     * on every logging call in this class.
     */
    private static final String sourceClass = RNPassThruUtil.class.getName();
    /**
     * One logger shared by all the static readers; it is only written to, so the readers keep no
     * state between calls.
     */
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Queries read back by getRNIF11Preamble at fixed indexes 0 to 3, in the order date/time
     * stamp, administering authority code, usage code, version identifier. Adding, removing or
     * reordering an entry without changing those indexes would put values into the wrong setters.
     */
    public static final String [] RNIF11Preamble_Queries = {
        "DateTimeStamp[0]", //DateTimeStamp
        "GlobalAdministeringAuthorityCode[0]", //GlobalAdministeringAuthorityCode
        "GlobalUsageCode[0]", //GlobalUsageCode
        "VersionIdentifier[0]" //VersionIdentifier
    };
    
    /**
     * Thirty-seven queries, indexes 0 to 36, each copied by getRNIF11ServiceHeader into the field
     * at the same position. Entries 0 to 19 sit under TransactionControl, 20 to 25 under
     * ProcessIdentity, 26 and 27 under ServiceRoute, and 28 to 36 under
     * TransactionControl/SignalControl. The field prefixes tran_, proc_, svc_ and sig_ follow
     * these groups.
     */
    public static final String [] RNIF11SerivceHeader_Queries = { 
        "ProcessControl[0]/TransactionControl[0]/AttemptCount[0]", //AttemptCount
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/ActionIdentity[0]/description[0]/FreeFormText[0]",//ActionFreeText
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/ActionIdentity[0]/GlobalBusinessActionCode[0]", //GlobalBusinessActionCode
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/ActionIdentity[0]/InstanceIdentifier[0]", //Action InstanceIdentifier
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/ActionIdentity[0]/VersionIdentifier[0]", //Action VersionIdentifier
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/GlobalDocumentFunctionCode[0]", //GlobalDocumentFunctionCode
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/inResponseTo[0]/ActionIdentity[0]/GlobalBusinessActionCode[0]", // InResponseTo.ActionId.GBAC
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/inResponseTo[0]/ActionIdentity[0]/InstanceIdentifier[0]", // InResponseTo.ActionId.InstanceId
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PartnerRoute[0]/fromPartner[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]", //from partner global bus id
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PartnerRoute[0]/fromPartner[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]", //from partner global bus class code
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PartnerRoute[0]/toPartner[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]", //to partner global bus id
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PartnerRoute[0]/toPartner[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]", //to partner global bus class code
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PerformanceControlRequest[0]/timeToAcknowledgeAcceptance[0]/TimeDuration[0]", //time to ack acceptance
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PerformanceControlRequest[0]/timeToAcknowledgeReceipt[0]/TimeDuration[0]", //time to ack receipt
        "ProcessControl[0]/TransactionControl[0]/ActionControl[0]/PerformanceControlRequest[0]/timeToPerform/TimeDuration[0]", //time to perform
        "ProcessControl[0]/TransactionControl[0]/PartnerRoleRoute[0]/fromRole[0]/PartnerRoleDescription[0]/GlobalPartnerRoleClassificationCode[0]", //from role classification code
        "ProcessControl[0]/TransactionControl[0]/PartnerRoleRoute[0]/toRole[0]/PartnerRoleDescription[0]/GlobalPartnerRoleClassificationCode[0]", //to role classification code
        "ProcessControl[0]/TransactionControl[0]/TransactionIdentity[0]/description[0]/FreeFormText[0]", //FreeFormText of TransactionIdentity
        "ProcessControl[0]/TransactionControl[0]/TransactionIdentity[0]/GlobalTransactionCode[0]", // global transaction code
        "ProcessControl[0]/TransactionControl[0]/TransactionIdentity[0]/InstanceIdentifier[0]", // instance identifier
        "ProcessControl[0]/ProcessIdentity[0]/description[0]/FreeFormText[0]", //freeformText
        "ProcessControl[0]/ProcessIdentity[0]/GlobalProcessCode[0]", // Global ProcessCode
        "ProcessControl[0]/ProcessIdentity[0]/GlobalProcessIndicatorCode[0]", // Global Process Indicator Code
        "ProcessControl[0]/ProcessIdentity[0]/initiatingPartner[0]/GlobalBusinessIdentifier[0]", // initiating partner global bus identifier
        "ProcessControl[0]/ProcessIdentity[0]/InstanceIdentifier[0]", // instance identifier
        "ProcessControl[0]/ProcessIdentity[0]/VersionIdentifier[0]", // version identifier
        "ProcessControl[0]/ServiceRoute[0]/fromService[0]/BusinessServiceDescription[0]/GlobalBusinessServiceCode[0]", //fromservice. gbsc.
        "ProcessControl[0]/ServiceRoute[0]/toService[0]/BusinessServiceDescription[0]/GlobalBusinessServiceCode[0]", //toservice. gbsc.
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/inResponseTo[0]/ActionIdentity[0]/GlobalBusinessActionCode[0]", //in responseTo.ActionIdentity.GBAC
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/inResponseTo[0]/ActionIdentity[0]/InstanceIdentifier[0]", // in_responseTo.ActionIdentity.Instance identifier
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/InstanceIdentifier[0]", //signal control.instance identifier
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/PartnerRoute[0]/fromPartner[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]", //from partner global bus id
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/PartnerRoute[0]/fromPartner[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]", //from partner global bus class code
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/PartnerRoute[0]/toPartner[0]/PartnerDescription[0]/BusinessDescription[0]/GlobalBusinessIdentifier[0]", //to partner global bus id
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/PartnerRoute[0]/toPartner[0]/PartnerDescription[0]/GlobalPartnerClassificationCode[0]", //to partner global bus class code
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/SignalIdentity[0]/GlobalBusinessSignalCode[0]", //Signal code
        "ProcessControl[0]/TransactionControl[0]/SignalControl[0]/SignalIdentity[0]/VersionIdentifier[0]" //Signal version identifier
    };

    /**
     * Parses an RNIF 1.1 preamble from inputs and returns its four values, or null when the parser
     * reports a failed parse; any exception raised by the parser is passed on to the caller
     * unchanged.
     */
    public static RNPreambleRNIF11Data getRNIF11Preamble(InputStream inputs)
    throws Exception {
        // Method name passed to the logger so the failure message can be traced back to this
        // reader.
        String sourceMethod = "getRNIF11Preamble";

        // A new parser is created on every call, so concurrent or repeated calls never share query
        // results.
        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        // The query list must be set before parse, because getQueryValue later looks values up by
        // these same strings.
        xmlParser.setQueryList(RNIF11Preamble_Queries);
        
        // The stream is consumed by this single parse; a caller that wants both a preamble and a
        // service header needs a separate stream for each.
        boolean goodParse = xmlParser.parse(inputs,false);
        if (!goodParse) {
            m_logger.info(sourceClass, sourceMethod,
                          "getRNIF11Preamble parse failed:" +
                          xmlParser.getErrors());
            // Returning null instead of throwing means every caller must test the result, as main
            // does before printing.
            return null;
        }
        
        // now create RNIF11Preamble object
        RNPreambleRNIF11Data data = new RNPreambleRNIF11Data();
        // Each setter takes the value whose query sits at the matching index of
        // RNIF11Preamble_Queries; the key string passed to getQueryValue is the array element
        // itself, so a typo cannot creep in between the two.
        data.setDateTimeStamp( xmlParser.getQueryValue(RNIF11Preamble_Queries[0]) );
        data.setGlobalAdminAuthorityCode( xmlParser.getQueryValue(RNIF11Preamble_Queries[1]) );
        data.setGlobalUsageCode( xmlParser.getQueryValue(RNIF11Preamble_Queries[2]) );
        data.setVersionIdentifier( xmlParser.getQueryValue(RNIF11Preamble_Queries[3]) );
        return data;
    }


    /**
     * Parses an RNIF 1.1 service header from inputs and fills an RNServiceHeaderRNIF11Data with
     * one integer and thirty-six strings, returning null on a failed parse; parser exceptions
     * propagate.
     */
    public static RNServiceHeaderRNIF11Data getRNIF11ServiceHeader(InputStream inputs)
    throws Exception {
        String sourceMethod = "getRNIF11ServiceHeader";

        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        // Uses the 37-entry service header array, whose positions fix which field each value lands
        // in below.
        xmlParser.setQueryList(RNIF11SerivceHeader_Queries);

        boolean goodParse = xmlParser.parse(inputs,false);
        if (!goodParse) {
            m_logger.info(sourceClass, sourceMethod,
                          "RNIF11ServiceHeader parse failed:" +
                          xmlParser.getErrors());
            // On failure nothing is filled in and no partially built object escapes.
            return null;
        }

        // Fields are assigned directly rather than through setters, so this method depends on them
        // being visible from this package.
        RNServiceHeaderRNIF11Data data = new RNServiceHeaderRNIF11Data();

        // a missing or non-numeric attempt count defaults to 1
        try {
            // Integer.parseInt also rejects leading or trailing spaces and values outside the int
            // range: for example " 2" or "3000000000" both throw NumberFormatException and leave
            // the attempt count at 1, while "2" gives 2.
            data.tran_attemptCount = Integer.parseInt(
                xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[0]));
        }
        catch (NumberFormatException nfe) {
            data.tran_attemptCount = 1;
        }

        // From here on every value is a plain string copy with no conversion or trimming, index n
        // of the array going to the nth field in turn.
        data.tran_actDesc = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[1]);

        data.tran_actGBAC = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[2]);

        data.tran_actInstanceId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[3]);

        data.tran_actVersionId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[4]);

        data.tran_actGlobalDocFuncCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[5]);

        // Indexes 6 and 7 are the in-response-to action identity under ActionControl, kept apart
        // from the signal-side in-response-to values read at indexes 28 and 29.
        data.tran_actInretoGBAC = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[6]);

        data.tran_actInretoInstanceId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[7]);

        // Indexes 8 to 11 read sender then receiver, each as business identifier followed by
        // classification code; the signal block at 31 to 34 repeats the same pattern.
        data.tran_actFromPartGlobalBusId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[8]);

        data.tran_actFromPartGlobalBusClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[9]);

        data.tran_actToPartGlobalBusId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[10]);

        data.tran_actToPartGlobalBusClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[11]);

        // The three performance durations at indexes 12 to 14 are stored as the raw text of their
        // TimeDuration elements.
        data.tran_actTimeToAckAccep = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[12]);

        data.tran_actTimeToAckRec = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[13]);

        data.tran_actTimeToPerform = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[14]);

        data.tran_fromRoleClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[15]);

        data.tran_toRoleClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[16]);

        data.tran_tranDesc = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[17]);

        data.tran_tranCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[18]);

        data.tran_tranInstanceIdentifier = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[19]);

        // Indexes 20 to 25 fill the proc_ fields from ProcessIdentity.
        data.proc_desc = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[20]);

        data.proc_globalProcCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[21]);

        data.proc_globalProcIndicatorCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[22]);

        data.proc_initGlobalBusId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[23]);

        data.proc_instanceId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[24]);

        data.proc_versionId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[25]);

        // Indexes 26 and 27 are the from and to service codes under ServiceRoute.
        data.svc_fromGlobalBusCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[26]);

        data.svc_toGlobalBusCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[27]);
        // Indexes 28 to 36 fill the sig_ fields from the SignalControl branch; they are read for
        // every document, whatever it carries.
        data.sig_inretoGBAC = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[28]);

        data.sig_inretoInstanceId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[29]);

        data.sig_instanceId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[30]);

        data.sig_fromPartGlobalBusId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[31]);

        data.sig_fromPartGlobalBusClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[32]);

        data.sig_toPartGlobalBusId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[33]);

        data.sig_toPartGlobalBusClassCode = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[34]);

        data.sig_code = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[35]);

        data.sig_versionId = xmlParser.getQueryValue(RNIF11SerivceHeader_Queries[36]);

        // The isLoggable guard skips building the debug string, which concatenates the whole data
        // object, when that logging level is off.
        if (m_logger.isLoggable(sourceClass, 4))
            m_logger.debug(sourceClass, sourceMethod,
                           "RNIF11 ServiceHeader = " + data);
        
        // The returned object always has tran_attemptCount set, either parsed or defaulted to 1,
        // whatever the document held.
        return data;
    }
    
    
    /**
     * Two queries for the V02.00 preamble: index 0 is the administering authority code under
     * standardName and index 1 the version identifier under standardVersion.
     */
    public static final String [] RNIF20Preamble_Queries = {
        "standardName[0]/GlobalAdministeringAuthorityCode[0]", //AdminAuthorityCode
        "standardVersion[0]/VersionIdentifier[0]" //VersionIdentifier
    };
    
    /**
     * Parses an RNIF V02.00 preamble from inputs and returns its two values, or null on a failed
     * parse; parser exceptions propagate.
     */
    public static RNPreambleRNIF20Data getRNIF20Preamble(InputStream inputs)
    throws Exception {
        String sourceMethod = "getRNIF20Preamble";
        
        // Follows the same create, set queries, parse, check sequence as the other readers, using
        // a fresh parser per call.
        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        xmlParser.setQueryList(RNIF20Preamble_Queries);
        
        boolean goodParse = xmlParser.parse(inputs,false);
        if (!goodParse) {
            m_logger.info(sourceClass, sourceMethod,
                          "getRNIF20Preamble parse failed:" +
                          xmlParser.getErrors());
            return null;
        }
        
        // now create RNIF20Preamble object
        RNPreambleRNIF20Data data = new RNPreambleRNIF20Data();
        // Index 0 goes to the authority code and index 1 to the version, matching the order in
        // RNIF20Preamble_Queries.
        data.setGlobalAdminAuthorityCode( xmlParser.getQueryValue(RNIF20Preamble_Queries[0]) );
        data.setVersionIdentifier( xmlParser.getQueryValue(RNIF20Preamble_Queries[1]) );
        return data;
    }


    /**
     * Nine delivery header queries, read back at indexes 0 to 8 in getRNIF20DeliveryHeader.
     * Receiver entries 2 to 4 and sender entries 5 to 7 use the same order: domain text, global
     * business identifier, location identifier.
     */
    public static final String [] RNIF20DeliveryHeader_Queries = {
    	"isSecureTransportRequired[0]/AffirmationIndicator[0]", //secTransReqInd
    	"messageDateTime[0]/DateTimeStamp[0]", //msgDateTime
    	"messageReceiverIdentification[0]/PartnerIdentification[0]/domain[0]/FreeFormText[0]", //msgRec_domainText
    	"messageReceiverIdentification[0]/PartnerIdentification[0]/GlobalBusinessIdentifier[0]", //msgRec_glbBusId
    	"messageReceiverIdentification[0]/PartnerIdentification[0]/locationID[0]/Value[0]", //msgRec_locationId
    	"messageSenderIdentification[0]/PartnerIdentification[0]/domain[0]/FreeFormText[0]", //msgSnd_domainText
    	"messageSenderIdentification[0]/PartnerIdentification[0]/GlobalBusinessIdentifier[0]", //msgSnd_gblBusId
    	"messageSenderIdentification[0]/PartnerIdentification[0]/locationID[0]/Value[0]", //msgSnd_locationId
    	"messageTrackingID[0]/InstanceIdentifier[0]"  //msgTrackingId
    };

    /**
     * Parses an RNIF V02.00 delivery header from inputs into nine string fields, or returns null
     * on a failed parse; parser exceptions propagate.
     */
    public static RNDeliveryHeaderRNIF20Data getRNIF20DeliveryHeader(InputStream inputs)
    throws Exception {
        String sourceMethod = "getRNIF20DeliveryHeader";

        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        // The delivery header array is set before parsing so the lookups below can find their
        // values by the same strings.
        xmlParser.setQueryList(RNIF20DeliveryHeader_Queries);

        boolean goodParse = xmlParser.parse(inputs,false);
        if (!goodParse) {
            m_logger.info(sourceClass, sourceMethod,
                          "getRNIF20DeliveryHeader parse failed:" +
                          xmlParser.getErrors());
            // Null signals a failed parse; no data object is created in that case.
            return null;
        }

        // now create RNIF20DeliveryHeader object
        RNDeliveryHeaderRNIF20Data data = new RNDeliveryHeaderRNIF20Data();
    	// All nine values are stored as strings, including the secure-transport indicator and the
    	// date/time stamp, with no parsing or checks.
    	data.secTransReqInd = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[0]);
    	data.msgDateTime = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[1]);
    	data.msgRec_domainText = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[2]);
    	data.msgRec_glbBusId = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[3]);
    	data.msgRec_locationId = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[4]);
        // Sender fields take indexes 5 to 7, directly after the receiver's 2 to 4; swapping the
        // two blocks in the array would swap sender and receiver here.
        data.msgSnd_domainText = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[5]);
        data.msgSnd_gblBusId = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[6]);
        data.msgSnd_locationId = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[7]);
        data.msgTrackingId = xmlParser.getQueryValue(RNIF20DeliveryHeader_Queries[8]);
        return data;
    }

    /**
     * Twenty-seven queries, indexes 0 to 26, copied by getRNIF20ServiceHeader into fields at
     * matching positions. Entries 0 to 14 sit under ActivityControl, 15 to 19 are process-level
     * codes and identifiers, 20 to 22 describe the known initiating partner and 23 to 26 the
     * unknown initiating partner.
     */
    public static final String [] RNIF20ServiceHeader_Queries = {
    	"ProcessControl[0]/ActivityControl[0]/BusinessActivityIdentifier[0]", //act_busActivityId
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/fromRole[0]/GlobalPartnerRoleClassificationCode[0]", //act_fromRoleClassCode
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/fromService[0]/GlobalBusinessServiceCode[0]", //act_fromServiceBusServiceCode
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/inReplyTo[0]/ActionControl[0]/ActionIdentity[0]/GlobalBusinessActionCode[0]", //act_GBAC
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/inReplyTo[0]/ActionControl[0]/ActionIdentity[0]/messageStandard[0]/FreeFormText[0]", //act_msgStandardText
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/inReplyTo[0]/ActionControl[0]/ActionIdentity[0]/standardVersion[0]/VersionIdentifier[0]", //act_stdVersionId
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/inReplyTo[0]/ActionControl[0]/messageTrackingID[0]/InstanceIdentifier[0]", //act_msgTrackingInstanceId
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/numberOfAttachments[0]/CountableAmount[0]", //act_attachNumberOf
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/ServiceContentControl[0]/ActionIdentity[0]/GlobalBusinessActionCode[0]", //act_actGBAC
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/ServiceContentControl[0]/ActionIdentity[0]/messageStandard[0]/FreeFormText[0]", //act_actMsgStandardText
    	"ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/ServiceContentControl[0]/ActionIdentity[0]/standardVersion[0]/VersionIdentifier[0]", //act_actStdVersionId
        "ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/ServiceContentControl[0]/SignalIdentity[0]/GlobalBusinessSignalCode[0]", //act_sigGBSC
        "ProcessControl[0]/ActivityControl[0]/MessageControl[0]/Manifest[0]/ServiceContentControl[0]/SignalIdentity[0]/VersionIdentifier[0]", //act_sigVersionId
        "ProcessControl[0]/ActivityControl[0]/MessageControl[0]/toRole[0]/GlobalPartnerRoleClassificationCode[0]", //act_toRoleClassCode
        "ProcessControl[0]/ActivityControl[0]/MessageControl[0]/toService[0]/GlobalBusinessServiceCode[0]", //act_toServiceBusServiceCode
    	"ProcessControl[0]/GlobalUsageCode[0]", //globalUsageCode
    	"ProcessControl[0]/partnerDefinedPIPPayloadBindingId[0]/ProprietaryReferenceIdentifier[0]", //pipPayloadRefId
    	"ProcessControl[0]/pipCode[0]/GlobalProcessIndicatorCode[0]", //globalProcessIndicatorCode
    	"ProcessControl[0]/pipInstanceId[0]/InstanceIdentifier[0]", //pipInstanceId
    	"ProcessControl[0]/pipVersion[0]/VersionIdentifier[0]", //pipVersionId
    	"ProcessControl[0]/KnownInitiatingPartner[0]/PartnerIdentification[0]/domain[0]/FreeFormText[0]", //kip_domainText
    	"ProcessControl[0]/KnownInitiatingPartner[0]/PartnerIdentification[0]/GlobalBusinessIdentifier[0]", //kip_globalBusId
    	"ProcessControl[0]/KnownInitiatingPartner[0]/PartnerIdentification[0]/locationID[0]/Value[0]", //kip_locationId
    	"ProcessControl[0]/UnknownInitiatingPartner[0]/PartnerIdentification[0]/domain[0]/FreeFormText[0]", //uip_domainText
    	"ProcessControl[0]/UnknownInitiatingPartner[0]/PartnerIdentification[0]/GlobalBusinessIdentifier[0]", //uip_globalBusId
    	"ProcessControl[0]/UnknownInitiatingPartner[0]/PartnerIdentification[0]/locationID[0]/Value[0]", //uip_locationId
    	"ProcessControl[0]/UnknownInitiatingPartner[0]/UniformResourceLocator[0]" //uip_url
    };
    /**
     * Parses an RNIF V02.00 service header from inputs into an RNServiceHeaderRNIF20Data,
     * returning null on a failed parse; parser exceptions propagate.
     */
    public static RNServiceHeaderRNIF20Data getRNIF20ServiceHeader(InputStream inputs)
    throws Exception {
        String sourceMethod = "getRNIF20ServiceHeader";

        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        // The 27-entry array is set before parsing, and its order is the one the assignments below
        // rely on.
        xmlParser.setQueryList(RNIF20ServiceHeader_Queries);

        boolean goodParse = xmlParser.parse(inputs,false);
        if (!goodParse) {
            m_logger.info(sourceClass, sourceMethod,
                          "getRNIF20ServiceHeader parse failed:" +
                          xmlParser.getErrors());
            return null;
        }
        // As with the RNIF 1.1 service header, fields are set directly rather than through
        // setters.
        RNServiceHeaderRNIF20Data data = new RNServiceHeaderRNIF20Data();
    	// Indexes 0 to 6 copy the activity and in-reply-to values as strings, in array order.
    	data.act_busActivityId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[0]);
    	data.act_fromRoleClassCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[1]);
    	data.act_fromServiceBusServiceCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[2]);
    	data.act_GBAC = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[3]);
    	data.act_msgStandardText = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[4]);
        data.act_stdVersionId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[5]);
        data.act_msgTrackingInstanceId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[6]);
        // a missing or non-numeric attachment count defaults to 0
        try{
        	// Only index 7 is converted: "3" gives 3, while "", "three" or " 3" throw
        	// NumberFormatException and fall through to 0.
        	data.act_attachNumberOf = Integer.parseInt(xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[7]));
        }catch (NumberFormatException e) {
        	data.act_attachNumberOf = 0;
        }
        // Indexes 8 to 12 come from ServiceContentControl, action identity first and then signal
        // identity, followed by the to-role and to-service codes.
        data.act_actGBAC = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[8]);
        data.act_actMsgStandardText = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[9]);
        data.act_actStdVersionId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[10]);
        data.act_sigGBSC = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[11]);
        data.act_sigVersionId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[12]);
        data.act_toRoleClassCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[13]);
        data.act_toServiceBusServiceCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[14]);
        // Indexes 15 to 19 are the process-level values read from directly under ProcessControl.
        data.globalUsageCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[15]);
        data.pipPayloadRefId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[16]);
        data.globalProcessIndicatorCode = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[17]);
        data.pipInstanceId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[18]);
        data.pipVersionId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[19]);
        // Both the known and the unknown initiating partner groups are read every time; nothing
        // here picks one, so a caller decides which set to use.
        data.kip_domainText = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[20]);
        data.kip_globalBusId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[21]);
        data.kip_locationId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[22]);
        data.uip_domainText = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[23]);
        data.uip_globalBusId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[24]);
        data.uip_locationId = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[25]);
        // Index 26, the last entry, is the only one under UnknownInitiatingPartner that is not
        // inside PartnerIdentification.
        data.uip_url = xmlParser.getQueryValue(RNIF20ServiceHeader_Queries[26]);
        return data;
    }

    /**
     * The printRNData overloads are chosen at compile time by the data argument's declared type;
     * each needs a non-null data object, which is why main prints a failure message instead of
     * calling them when a reader returns null.
     */
    public static void printRNData(PrintStream out, RNPreambleRNIF11Data data) {
        out.println("RNIF 1.1 Preamble:");
        // This overload reads through getters, while the other four read the data objects' fields
        // directly.
        out.println("DateTimeStamp = " + data.getDateTimeStamp());
        out.println("GlobalAdminAuthorityCode = " + data.getGlobalAdminAuthorityCode());
        out.println("GlobalUsageCode = " + data.getGlobalUsageCode());
        out.println("VersionIdentifier = " + data.getVersionIdentifier());
    }

    /**
     * Writes the string fields of an RNIF 1.1 service header one per line, in the order the reader
     * assigns them.
     */
    public static void printRNData(PrintStream out, RNServiceHeaderRNIF11Data data) {
        out.println("RNIF 1.1 ServiceHeader:");
        out.println("tran_actDesc = " + data.tran_actDesc);
        out.println("tran_actGBAC = " + data.tran_actGBAC);
        out.println("tran_actInstanceId = " + data.tran_actInstanceId);
        out.println("tran_actVersionId = " + data.tran_actVersionId);
        out.println("tran_actGlobalDocFuncCode = " + data.tran_actGlobalDocFuncCode);
        out.println("tran_actInretoGBAC = " + data.tran_actInretoGBAC);
        out.println("tran_actInretoInstanceId = " + data.tran_actInretoInstanceId);
        out.println("tran_actFromPartGlobalBusId = " + data.tran_actFromPartGlobalBusId);
        out.println("tran_actFromPartGlobalBusClassCode = " + data.tran_actFromPartGlobalBusClassCode);
        out.println("tran_actToPartGlobalBusId = " + data.tran_actToPartGlobalBusId);
        out.println("tran_actToPartGlobalBusClassCode = " + data.tran_actToPartGlobalBusClassCode);
        out.println("tran_actTimeToAckAccep = " + data.tran_actTimeToAckAccep);
        out.println("tran_actTimeToAckRec = " + data.tran_actTimeToAckRec);
        out.println("tran_actTimeToPerform = " + data.tran_actTimeToPerform);
        out.println("tran_fromRoleClassCode = " + data.tran_fromRoleClassCode);
        out.println("tran_toRoleClassCode = " + data.tran_toRoleClassCode);
        out.println("tran_tranDesc = " + data.tran_tranDesc);
        out.println("tran_tranCode = " + data.tran_tranCode);
        out.println("tran_tranInstanceIdentifier = " + data.tran_tranInstanceIdentifier);
        out.println("proc_desc = " + data.proc_desc);
        out.println("proc_globalProcCode = " + data.proc_globalProcCode);
        out.println("proc_globalProcIndicatorCode = " + data.proc_globalProcIndicatorCode);
        out.println("proc_initGlobalBusId = " + data.proc_initGlobalBusId);
        out.println("proc_instanceId = " + data.proc_instanceId);
        out.println("proc_versionId = " + data.proc_versionId);
        out.println("svc_fromGlobalBusCode = " + data.svc_fromGlobalBusCode);
        out.println("svc_toGlobalBusCode = " + data.svc_toGlobalBusCode);
        out.println("sig_inretoGBAC = " + data.sig_inretoGBAC);
        out.println("sig_inretoInstanceId = " + data.sig_inretoInstanceId);
        out.println("sig_instanceId = " + data.sig_instanceId);
        out.println("sig_fromPartGlobalBusId = " + data.sig_fromPartGlobalBusId);
        out.println("sig_fromPartGlobalBusClassCode = " + data.sig_fromPartGlobalBusClassCode);
        out.println("sig_toPartGlobalBusId = " + data.sig_toPartGlobalBusId);
        out.println("sig_toPartGlobalBusClassCode = " + data.sig_toPartGlobalBusClassCode);
        out.println("sig_code = " + data.sig_code);
        out.println("sig_versionId = " + data.sig_versionId);
    }


    /**
     * Writes the two V02.00 preamble values, reading the same fields the reader fills through its
     * setters.
     */
    public static void printRNData(PrintStream out, RNPreambleRNIF20Data data) {
        out.println("RNIF V02.00 Preamble:");
        out.println("globalAdminAuthorityCode = " + data.globalAdminAuthorityCode);
        out.println("versionIdentifier = " + data.versionIdentifier);
    }

    /**
     * Writes the nine delivery header fields in the order of RNIF20DeliveryHeader_Queries.
     */
    public static void printRNData(PrintStream out, RNDeliveryHeaderRNIF20Data data) {
        out.println("RNIF V02.00 DeliveryHeader:");
        out.println("secTransReqInd = " + data.secTransReqInd);
        out.println("msgDateTime = " + data.msgDateTime);
        out.println("msgRec_domainText = " + data.msgRec_domainText);
        out.println("msgRec_glbBusId = " + data.msgRec_glbBusId);
        out.println("msgRec_locationId = " + data.msgRec_locationId);
        out.println("msgSnd_domainText = " + data.msgSnd_domainText);
        out.println("msgSnd_gblBusId = " + data.msgSnd_gblBusId);
        out.println("msgSnd_locationId = " + data.msgSnd_locationId);
        out.println("msgTrackingId = " + data.msgTrackingId);
    }

    /**
     * Writes the V02.00 service header fields, with act_attachNumberOf shown as its parsed integer
     * rather than the source text.
     */
    public static void printRNData(PrintStream out, RNServiceHeaderRNIF20Data data) {
        out.println("RNIF V02.00 ServiceHeader:");
        out.println("act_busActivityId = " + data.act_busActivityId);
        out.println("act_fromRoleClassCode = " + data.act_fromRoleClassCode);
        out.println("act_fromServiceBusServiceCode = " + data.act_fromServiceBusServiceCode);
        out.println("act_GBAC = " + data.act_GBAC);
        out.println("act_msgStandardText = " + data.act_msgStandardText);
        out.println("act_stdVersionId = " + data.act_stdVersionId);
        out.println("act_msgTrackingInstanceId = " + data.act_msgTrackingInstanceId);
        out.println("act_attachNumberOf = " + data.act_attachNumberOf);
        out.println("act_actGBAC = " + data.act_actGBAC);
        out.println("act_actMsgStandardText = " + data.act_actMsgStandardText);
        out.println("act_actStdVersionId = " + data.act_actStdVersionId);
        out.println("act_sigGBSC = " + data.act_sigGBSC);
        out.println("act_sigVersionId = " + data.act_sigVersionId);
        out.println("act_toRoleClassCode = " + data.act_toRoleClassCode);
        out.println("act_toServiceBusServiceCode = " + data.act_toServiceBusServiceCode);
        out.println("globalUsageCode = " + data.globalUsageCode);
        out.println("pipPayloadRefId = " + data.pipPayloadRefId);
        out.println("globalProcessIndicatorCode = " + data.globalProcessIndicatorCode);
        out.println("pipInstanceId = " + data.pipInstanceId);
        out.println("pipVersionId = " + data.pipVersionId);
        out.println("kip_domainText = " + data.kip_domainText);
        out.println("kip_globalBusId = " + data.kip_globalBusId);
        out.println("kip_locationId = " + data.kip_locationId);
        out.println("uip_domainText = " + data.uip_domainText);
        out.println("uip_globalBusId = " + data.uip_globalBusId);
        out.println("uip_locationId = " + data.uip_locationId);
        out.println("uip_url = " + data.uip_url);
    }

    /**
     * Command-line entry point that parses one header file and prints it; flags are -in for the
     * file, -type for the header kind and -ver for the RNIF version, and any exception ends in a
     * printed stack trace.
     */
    public static void main(String[] args) {
        try {
            // The returned instance is discarded; the call is made before any argument handling.
            RouterProperty.getInstance();
    
            // Get optional command line argument
            String infile = null;
            String type = null;
            String version = null;
            // Flag names are matched case-insensitively, so "-IN" works like "-in"; an
            // unrecognised argument is skipped alone, and the argument after it is then tested as
            // a flag in turn.
            for (int i=0; i<args.length; i++) {
                if(args[i].equalsIgnoreCase("-in")){
                    // Advancing i here consumes the flag's value, so the loop's own increment
                    // moves on to the next flag.
                    i++;
                    infile = args[i];
                } else if (args[i].equalsIgnoreCase("-type")){
                    i++;
                    type = args[i];
                } else if (args[i].equalsIgnoreCase("-ver")){
                    i++;
                    version = args[i];
                }
            }
            // Both a file and a type are required; the version alone may be left out.
            if(infile != null && type != null){
                if(version == null){
                    // With no -ver the tool reads RNIF V02.00 headers.
                    version = "V02.00";
                }
                // The file is opened only after both required flags are known, so a missing flag
                // prints usage without touching the file system.
                FileInputStream inputs = new FileInputStream(infile);
                // Version matching ignores case, and only "1.1" and "V02.00" select a reader; any
                // other value matches neither branch and prints nothing.
                if(version.equalsIgnoreCase("1.1")){
                    // Only the first letter of -type counts, lower-cased: "p", "Pre" or "Preamble"
                    // all pick the preamble.
                    if(type.toLowerCase().startsWith("p")){
                        RNPreambleRNIF11Data data = getRNIF11Preamble(inputs);
                        if (data == null) System.out.println("RNIF 1.1 Preamble parse failed; see the log for errors.");
                        else printRNData(System.out, data);
                    }else{
                        // Every RNIF 1.1 type other than one starting with p lands here, so "-type
                        // Delivery -ver 1.1" parses the file as an RNIF 1.1 service header.
                        RNServiceHeaderRNIF11Data data = getRNIF11ServiceHeader(inputs);
                        if (data == null) System.out.println("RNIF 1.1 ServiceHeader parse failed; see the log for errors.");
                        else printRNData(System.out, data);
                    }
                }else if(version.equalsIgnoreCase("V02.00")){
                    if(type.toLowerCase().startsWith("p")){
                        RNPreambleRNIF20Data data = getRNIF20Preamble(inputs);
                        if (data == null) System.out.println("RNIF V02.00 Preamble parse failed; see the log for errors.");
                        else printRNData(System.out, data);
                    }else if(type.toLowerCase().startsWith("d")){
                    	RNDeliveryHeaderRNIF20Data data = getRNIF20DeliveryHeader(inputs);
                        if (data == null) System.out.println("RNIF V02.00 DeliveryHeader parse failed; see the log for errors.");
                        else printRNData(System.out, data);
                    }else{
                    	// Any other V02.00 type, including one starting with s, is read as a
                    	// service header.
                    	RNServiceHeaderRNIF20Data data = getRNIF20ServiceHeader(inputs);
                    	if (data == null) System.out.println("RNIF V02.00 ServiceHeader parse failed; see the log for errors.");
                    	else printRNData(System.out, data);
                    }
                }
            }else{
                // Printed when -in or -type is missing.
                System.out.println("Usage: java com.ibm.bcg.rosettanet.passthru.RNPassThruUtil <options>");
                System.out.println("Options:\t-in \tinput file");
                System.out.println("      \t\t-type\t[P]reamble, [S]erviceHeader, or [D]eliveryHeader");
                System.out.println("    \t\t-ver\t1.1 or V02.00, default is V02.00");
                // The process exits with status 0 after printing usage, the same status as a
                // normal run.
                System.exit(0);
            }
        } catch (Exception e) {
            // File-not-found, parser errors and a flag given without a value all end here as a
            // printed stack trace, with no non-zero exit status set.
            e.printStackTrace();
        }
    }
}
