/*
 * Validates one inbound RosettaNet document, treating it as an XML event or as service content
 * depending on its FromProcessCode value, and records each outcome as Message objects attached to
 * the document. The constructor reads two router properties once per instance. process checks the
 * document's file, then runs VCEvent or ContentValidator. For event status codes of three
 * characters beginning with "8", it queries Builder0A1PipQuery and writes a state row through
 * RNStateLog on the supplied transaction connection, using getNextActionCd to turn the queried PIP
 * state into the next action code. Apart from a null input, which gives null back, process returns
 * the same document and signals failures only through its messages.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.sequence.RNPipSequence;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.rosettanet.db.RNStateLog;
import com.ibm.bcg.validation.sponsor.db.Builder0A1PipQuery;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

/** 
 * The RNSCValidation is a VE business process that is employed to 
 * validate a RosettaNet service content document.
 * 
 */
public class RNSCValidation implements BusinessProcess
{
                /** copyright */
                public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69." + "  (C) Copyright Example Vendor 2001,2007 - All Rights Reserved. " + "The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
                
                /** 0A1 event */
                private static final String EVENTCD_0A1 = "800";
                
                /**
                 * Boolean flag indicating whether or not the x-aux-production
                 * is indicated to treat as a literal value
                 */
                private boolean m_literalUsageCd = false;
                
                /** Default Global Business Action flag */
                private String m_defaultUsageCd = null;
                
                /** Property for global usage code */
                private static final String RN_USAGE_CODE = "bcg.rosettanet.globalUsageCode";
                
                /** Property for default global usage code */
                private static final String DEFAULTUSAGECD = "bcg.rosettanet.defaultGlbUsageCd";
                
                /**
                 *  Literal value for RosettaNet Global Usage code
                 */
                private static final String RNUSAGECD_LITERAL = "Literal";
                
                /**
                 * The source class
                 */
                private static final String sourceClass = RNSCValidation.class.getName();
                
                /**
                 * The BCG Logger
                 */
                private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance( sourceClass );
                
                /**
                 * Constructor
                 */
                public RNSCValidation()
                {
                                // The constructor resolves both usage-code settings from
                                // RouterProperty once per instance. Every path, including the
                                // exception path, assigns both fields, so after construction
                                // m_literalUsageCd holds a definite boolean and m_defaultUsageCd
                                // is either "Test" or "Production".
                                String sourceMethod = "RNSCValidation";
                                
                                // One catch covers both property reads. An exception thrown while
                                // reading the second property still resets the first field, even
                                // if that field had already been read successfully.
                                try {
                                                RouterProperty vcProps = RouterProperty.getInstance();
                                                
                                                /** 
                                                 * Get from the properties file whether the global usage code
                                                 * is to be treated as a literal value.
                                                 */  
                                                String tmpStr = vcProps.getProp(RN_USAGE_CODE);
                                                // Trimming before the length check means a value
                                                // made only of spaces counts as absent, the same as
                                                // a missing property, and falls into the default
                                                // branch below.
                                                if ((tmpStr != null)) {
                                                                tmpStr = tmpStr.trim();
                                                }
                                                if ((tmpStr == null) || (tmpStr.length() == 0)) {
                                                                m_literalUsageCd = false;
                                                                m_logger.debug(sourceClass,sourceMethod, 
                                                                                                RN_USAGE_CODE + " is not in the bcg properties file.  " +
                                                                                                                "Default to non-literal usage of the x-aux-production header.");
                                                }
                                                else {
                                                                // Only a case-insensitive match of "Literal" turns
                                                                // literal usage on. For example, "literal " becomes
                                                                // "literal" after trimming and gives true, while
                                                                // "Yes" or "true" gives false and writes no log
                                                                // entry.
                                                                m_literalUsageCd = tmpStr.equalsIgnoreCase(RNUSAGECD_LITERAL);
                                                }
                                                
                                                /**
                                                 * Get the value from the properties file for the default global action code
                                                 */
                                                
                                                tmpStr = vcProps.getProp(DEFAULTUSAGECD);
                                                // Same trim-then-check pattern as the first
                                                // property, so a blank value for the default usage
                                                // code falls back to Production.
                                                if ((tmpStr != null)) {
                                                                tmpStr = tmpStr.trim();
                                                }
                                                if ((tmpStr == null) || (tmpStr.length() == 0)) {
                                                                // Production is the fallback on three paths: the
                                                                // property is missing, the value is unrecognised, or
                                                                // reading properties throws.
                                                                m_defaultUsageCd = "Production";
                                                                m_logger.debug(sourceClass,sourceMethod, 
                                                                                                DEFAULTUSAGECD + " is not in the bcg properties file.  " +
                                                                                                                "Default to "+ m_defaultUsageCd );
                                                }
                                                else {
                                                                // Matching is case-insensitive but the stored value
                                                                // is normalised, so a property value of "TEST" or
                                                                // "test" is stored as "Test".
                                                                if (tmpStr.equalsIgnoreCase("Test")) {
                                                                                m_defaultUsageCd = "Test";
                                                                }
                                                                else if (tmpStr.equalsIgnoreCase("Production")) {
                                                                                m_defaultUsageCd = "Production";
                                                                }
                                                                else {
                                                                                // Any other text, for example "Staging", is replaced
                                                                                // by Production and logged only at debug level, so a
                                                                                // mistyped value does not prevent the process from
                                                                                // being constructed.
                                                                                m_defaultUsageCd = "Production";
                                                                                m_logger.debug(sourceClass,sourceMethod, 
                                                                                                                DEFAULTUSAGECD + " is in the bcg properties file are incorrect.  " +
                                                                                                                                "Default to "+ m_defaultUsageCd );
                                                                }
                                                }                               
                                }
                                catch (Exception ioe) {
                                                // Both fields are reset here because the exception
                                                // may come after m_literalUsageCd was already
                                                // assigned from the file, and the defaults must be
                                                // consistent as a pair.
                                                m_literalUsageCd = false;
                                                m_defaultUsageCd = "Production";
                                                m_logger.error(sourceClass,sourceMethod,"Got exception getting the bcg properties.",ioe);
                                }
                }
                
                /**
                 * Reset method.
                 * @return boolean
                 */
                public boolean reset()
                {
                                // The only instance fields are the two settings read in the
                                // constructor, and process keeps no per-document state in fields,
                                // so reset has nothing to clear and reports success
                                // unconditionally.
                                return true;
                }
                
                
                /**
                 * The processing logic of this business process.
                 * @param BusinessDocument vcDoc
                 * @param Connection transConn
                 * @return BusinessDocument
                 */
                public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
                {
                                // process does not throw to its caller. Every exit inside the try,
                                // including each early return and the catch, runs the finally
                                // block, which appends the closing info message and attaches the
                                // collected message list to the document.
                                String     sourceMethod = "process";
                                
                                /**
                                 * Do not process null document
                                 */
                                if (null == vcDoc)
                                {
                                                // This return sits before the try, so the finally
                                                // block does not run. No messages at all are
                                                // recorded, and the caller receives null rather than
                                                // a document.
                                                return null;
                                }
                                
                                // msgVec collects messages in the order they are produced. They
                                // reach the document only in the finally block, as one array
                                // converted from this Vector.
                                Vector msgVec = new Vector();
                                Message msg = null; 
                                
                                // getClass() reports the runtime class, so if this class were
                                // subclassed, the subclass name would appear in the messages.
                                String thisClassName = this.getClass().getName();             
                                /**
                                 * Retrieve the encoding of the XML document.
                                 *********************************************/
                                String encoding = (String)vcDoc.getAttribute("InboundEncoding");
                                
                                try {
                                                // The opening info message is added first, so every
                                                // later message, whether success, warning or
                                                // failure, follows it in the array given to the
                                                // document.
                                                msg = Util.logInfo(vcDoc,"230000",thisClassName,thisClassName);
                                                msgVec.add(msg);
                                                
                                                /**
                                                 * Retrieve the input document flat file.
                                                 *********************************************/
                                                File preProcessFile = vcDoc.getLocation();
                                                m_logger.info(sourceClass,sourceMethod,"process(): preProcessFile = " + preProcessFile);
                                                // A missing location and an empty file are reported
                                                // separately. Both use the same message code but
                                                // carry different ResourceId values, and both stop
                                                // processing before any validation runs.
                                                if ( preProcessFile == null ) {
                                                                msg = Util.logError(vcDoc,"230004","Failed",thisClassName,(String)null);
                                                                msg.setValue("ResourceId","300000");
                                                                msgVec.add(msg);
                                                                m_logger.debug(sourceClass,sourceMethod," input file location is null.");
                                                                return vcDoc;
                                                }
                                                
                                                // File.length() returns 0 both for an empty file and
                                                // for a path that does not exist, so either case
                                                // ends here with the empty-file resource id.
                                                if (preProcessFile.length() == 0) {
                                                                msg = Util.logError(vcDoc,"230004","Failed",thisClassName,null);
                                                                msg.setValue("ResourceId","300013");
                                                                msgVec.add(msg);
                                                                m_logger.debug(sourceClass,sourceMethod,preProcessFile + " input file is empty.");
                                                                return vcDoc;
                                                }
                                                
                                                /**
                                                 * Validate the flat file either as an event or as
                                                 * service content.
                                                 */ 
                                                String processCd = vcDoc.getValue("FromProcessCode"); 
                                                String toProtocolVer = vcDoc.getValue("ToProtocolVersion");
                                                // These locals carry the result of whichever branch
                                                // runs into the shared reporting after the branches.
                                                // On failure that is failedValidation together with
                                                // errStr and errList; on success it is
                                                // validationDocState.
                                                boolean failedValidation = false;
                                                String  errStr = null;
                                                Vector errList = null;
                                                String validationDocState = null;
                                                
                                                String xmlContentType = null;
                                    // errArgs starts empty so the failure block can tell whether a
                                    // branch picked a protocol-specific summary code. An empty
                                    // value there means the generic "UNP.SCON.VALERR" is used.
                                    String errArgs = "";
                                                
                                                // Only the exact, case-sensitive value "XMLEvent"
                                                // selects the event path. Any other process code,
                                                // such as a PIP code, is validated as service
                                                // content.
                                                if (processCd.equals("XMLEvent")){
                                                                VCEvent vcEvent = new VCEvent(vcDoc,vcDoc.getValue("FromProcessCode"),vcDoc.getValue("FromProcessVersion"));
                                                                xmlContentType = "event";
                                                                /**
                                                                 * Execute validation.
                                                                 */
                                                                if (!vcEvent.parse(true,null,encoding)) {
                                                                                // On a parse failure the event branch writes no
                                                                                // state row. It only passes its error text and error
                                                                                // list to the shared failure block below.
                                                                                failedValidation = true;
                                                                                errStr = vcEvent.getErrors();
                                                                                errList = vcEvent.getErrorList();
                                                                }
                                                                else {
                                                                                // Only three-character status codes starting with
                                                                                // "8" trigger the 0A1 sequence check. For example,
                                                                                // "801" does, while "80" or "8001" skip it and the
                                                                                // event is simply reported as Sent.
                                                                                String eventCd = vcEvent.get_statusCode();
                                                                                
                                                                                /**
                                                                                 * Check the sequence of the PIP 0A1 if a 0A1 message was received.
                                                                                 */
                                                                                if ((eventCd.length() == 3)
                                                                                                                && (eventCd.startsWith("8"))){
                                                                                                                
                                                                                                // The query looks up the PIP this event refers to,
                                                                                                // using both partner ids and the event's business
                                                                                                // object id. It leaves the matched PIP's process
                                                                                                // code and version, current state, next action,
                                                                                                // initiator, process instance and state row id in
                                                                                                // public fields that are read below.
                                                                                                Builder0A1PipQuery pip0A1Query  = new Builder0A1PipQuery();
                                                                                                int statusCd = pip0A1Query.query(vcDoc.getValue("FromPartnerBusinessId"), 
                                                                                                                                                vcDoc.getValue("ToPartnerBusinessId"),
                                                                                                                                                vcEvent.get_businessObjId());
                                                                                                // Status values 2, 3 and 1 each end processing with
                                                                                                // a fatal log and one error message. Per their log
                                                                                                // texts, they mean no matching PIP, more than one
                                                                                                // matching PIP, and a database error. Any other
                                                                                                // value continues with the fields the query filled
                                                                                                // in.
                                                                                                if (statusCd ==  2) {
                                                                                                                msg = Util.logError(vcDoc,"230009","Failed",thisClassName,vcEvent.get_businessObjId());
                                                                                                                msg.setValue("ResourceId","300042");
                                                                                                                msgVec.add(msg);
                                                                                                                m_logger.fatal(sourceClass,sourceMethod,"Failed to find pip to cancel in system using doc id = '" + vcEvent.get_businessObjId() +"'.");
                                                                                                                return vcDoc;
                                                                                                }
                                                                                                else if (statusCd == 3) {
                                                                                                                msg = Util.logError(vcDoc,"230009","Failed",thisClassName,vcEvent.get_businessObjId());
                                                                                                                msg.setValue("ResourceId","300042");
                                                                                                                msgVec.add(msg);
                                                                                                                m_logger.fatal(sourceClass,sourceMethod,"Error: found more than one pip-to-cancel using doc id = '" + vcEvent.get_businessObjId() +"'.");
                                                                                                                return vcDoc;
                                                                                                }
                                                                                                else if (statusCd == 1) {
                                                                                                                // Unlike the other two query failures, this message
                                                                                                                // pipes the status code in front of the business
                                                                                                                // object id, so its argument reads as "1|" followed
                                                                                                                // by the id, and it uses its own resource id.
                                                                                                                msg = Util.logError(vcDoc,"230009","Failed",thisClassName,statusCd + "|" + vcEvent.get_businessObjId());
                                                                                                                msg.setValue("ResourceId","300044");
                                                                                                                msgVec.add(msg);
                                                                                                                m_logger.fatal(sourceClass,sourceMethod,"Error in db call to get 0A1 Pip Info using DocId '" + vcEvent.get_businessObjId() + "'.");
                                                                                                                
                                                                                                                return vcDoc;
                                                                                                }
                                                                                                else {
                                                                                                                // A PIP already in state "0A1" means this event was
                                                                                                                // received before, and the event is rejected as a
                                                                                                                // sequence error. A restarted document is exempt, so
                                                                                                                // it can be logged again without tripping this
                                                                                                                // check.
                                                                                                                if (pip0A1Query.m_currentPipStat.equals("0A1") && 
                                                                                                                                                !vcDoc.isRestarted()) {
                                                                                                                                msg = Util.logError(vcDoc,"230009","Failed",thisClassName,vcEvent.get_businessObjId());
                                                                                                                                msg.setValue("ResourceId","300045");
                                                                                                                                msgVec.add(msg);
                                                                                                                                m_logger.fatal(sourceClass,sourceMethod,
                                                                                                                                                                "Sequence error: " +
                                                                                                                                                                " already got this event with business object id '" + 
                                                                                                                                                                vcEvent.get_businessObjId() + "'");
                                                                                                                                return vcDoc;
                                                                                                                }
                                                                                                }
                                                                                                
                                                                                                // Because of the check above, a current state of
                                                                                                // "0A1" reaches getNextActionCd only when the
                                                                                                // document is a restart.
                                                                                                String rnNextActionCd = getNextActionCd(vcDoc,pip0A1Query);
                                                                                                
                                                                                                /**
                                                                                                 * Log to the rnstate tables the pip state and next action.
                                                                                                 */
                                                                                                RNStateLog rnStateLogger = new RNStateLog();
                                                                                                // The state row is keyed by the initiator, process
                                                                                                // instance and state row id that the query found. It
                                                                                                // is therefore tied to the PIP the event refers to,
                                                                                                // not to this event document itself.
                                                                                                rnStateLogger.initDuns = pip0A1Query.m_initDuns;
                                                                                                rnStateLogger.procInstId = pip0A1Query.m_processInstId;
                                                                                                rnStateLogger.stateId  = pip0A1Query.m_rnstateDtlId;
                                                                                                rnStateLogger.rnNextActCd = rnNextActionCd;
                                                                                                // The PIP state is set to "0A1" only when the next
                                                                                                // action is also "0A1". For example, a two-way PIP
                                                                                                // in an unexpected state gets next action "GE" and a
                                                                                                // null PIP state.
                                                                                                if (rnNextActionCd.equals("0A1")) {
                                                                                                                rnStateLogger.pipState = "0A1";
                                                                                                }
                                                                                                else {
                                                                                                                rnStateLogger.pipState = null;
                                                                                                }
                                                                                                
                                                                                                /**
                                                                                                 * Record the error reason and code of the event.
                                                                                                 */ 
                                                                                                rnStateLogger.errReasonText = vcEvent.get_statusMsg();
                                                                                                
                                                                                                // Status "801" is recorded with a dictionary
                                                                                                // validation error code. Every other qualifying
                                                                                                // code, for example "800" or "899", is recorded as a
                                                                                                // general action error.
                                                                                                if (eventCd.equalsIgnoreCase("801")) {
                                                                                                                rnStateLogger.errCd = "PRF.DICT.VALERR";
                                                                                                }
                                                                                                else {
                                                                                                                rnStateLogger.errCd = "PRF.ACTN.GENERR";
                                                                                                }
                                                                                                
                                                                                                rnStateLogger.statusCd2 = 1;
                                                                                                rnStateLogger.eventSBID = vcDoc.getValue("x-aux-system-msg-id");
                                                                                                rnStateLogger.restartFlg = vcDoc.isRestarted();
                                                                                                
                                                                                                /**
                                                                                                 * log the error
                                                                                                 */
                                                                                                rnStateLogger.log(transConn,false);
                                                                                                // The log is written with the transaction connection
                                                                                                // passed into process, so it belongs to the caller's
                                                                                                // transaction.
                                                                                                m_logger.debug(sourceClass,sourceMethod,"logged next action state = " + rnNextActionCd);
                                                                                                if (toProtocolVer.equalsIgnoreCase("V02.00")){
                                                                                                     errArgs =  "PRF.ACTN.GENERR" ;
                                                                                                }
                                                                                }
                                                                                // Every event that parses successfully is reported
                                                                                // as Sent in the success message, whether or not it
                                                                                // went through the 0A1 check.
                                                                                validationDocState = "Sent";
                                                                }
                                                }
                                                else {
                                                                xmlContentType = "service content"; 
                                                                /**
                                                                 * Validate the service content.
                                                                 */ 
                                                                ContentValidator      builderContent   = new ContentValidator(vcDoc, null);
                                                                
                                                                // isValid decides the service-content outcome. Its
                                                                // error text and error list feed the shared failure
                                                                // block the same way the event parser's do; the
                                                                // encoding passed is the same InboundEncoding
                                                                // attribute read earlier.
                                                                if ( !builderContent.isValid( (String)vcDoc.getAttribute("InboundEncoding") ) )
                                                                {
                                                                                failedValidation = true;
                                                                                errStr = builderContent.getErrors();
                                                                                errList = builderContent.getErrorList();
                                                                                
                                                                                /**
                                                                                 * If this is a synchronous response document that failed
                                                                                 * validation, the state should be captured.  
                                                                                 */
                                                                                
                                                                                boolean respDoc = vcDoc.getValue("RequestingDocumentId") != null;
                                                            // Boolean.valueOf returns false for null and for any
                                                            // text other than a case-insensitive "true". A
                                                            // missing SyncResponse value therefore means the
                                                            // document is not treated as a synchronous response.
                                                            boolean syncResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
                                                            
                                                                                // A state row is written only for a failed
                                                                                // synchronous response that names the request it
                                                                                // answers. Other failed documents only report their
                                                                                // validation errors through the shared block.
                                                                                if (syncResp && respDoc) {
                                                                                                String initBusId = vcDoc.getValue( "InitiatingPartnerBusinessId" );
                                                                                                String processInstId = vcDoc.getValue("ProcessId");
                                                                                                // Both ids are required to key the state row. If
                                                                                                // either is missing, no row is written; instead a
                                                                                                // warning carries both values piped together, for
                                                                                                // example "null|" followed by the process id.
                                                                                                if (initBusId != null && processInstId != null) {
	                                                                                                String  errMsg = new String("Failed to validate the response service content.");
	                                                                                                
	                                                                                                RNStateLog rnStateLogger = new RNStateLog();
	                                                                                                rnStateLogger.initDuns = initBusId;
	                                                                                                rnStateLogger.procInstId = processInstId;
	                                                                                                // Here the next action is fixed to "GE", and no
	                                                                                                // state row id or PIP state is set, unlike the event
	                                                                                                // path where the 0A1 query supplies them.
	                                                                                                rnStateLogger.rnNextActCd = "GE";
	                                                                                                
	                                                                                                /**
	                                                                                                 * Record the error reason and code.
	                                                                                                 */ 
	                                    
	                                                                                                rnStateLogger.errReasonText = errMsg;
	                                                                                                rnStateLogger.errCd = "PRF.ACTN.GENERR";
	                                                                                                rnStateLogger.statusCd2 = 1;
	                                                                                                rnStateLogger.restartFlg = vcDoc.isRestarted();
	
	                                                                                                /**
	                                                                                                 * log the error
	                                                                                                 */
	                                                                                                rnStateLogger.log(transConn,false);
		                                                                                    // For version V02.00, the overall failure message
		                                                                                    // below carries "PRF.ACTN.GENERR" instead of the
		                                                                                    // generic "UNP.SCON.VALERR".
		                                                                                    if (toProtocolVer.equalsIgnoreCase("V02.00")){
		                                                                                             errArgs =  "PRF.ACTN.GENERR" ;
		                                                                                        }
                                                                                                }
                                                                                                else {
                                                                                                                msg = Util.logWarning(vcDoc,"230015",thisClassName,initBusId + "|" + processInstId,"3");
                                                                                                                msgVec.add(msg);
                                                                                                }
                                                                                }
                                                                } else {
                                                                                // Valid service content is reported as In Process,
                                                                                // while a successfully parsed event is reported as
                                                                                // Sent.
                                                                                validationDocState = "In Process";
                                                                }
                                                }
                                                
                                                // The shared failure block emits one error message
                                                // per EventDesc in errList, each tagged with that
                                                // entry's text id as ResourceId, and then a single
                                                // summary message.
                                                if (failedValidation) {
                                                                m_logger.debug(sourceClass,sourceMethod,"Service content validation errors : " + errStr);
                                                                // errCnt also gates the summary below. With an empty
                                                                // list, no per-entry or summary error is produced,
                                                                // and the document ends with only the messages added
                                                                // before this block plus the closing one.
                                                                int errCnt = errList.size();
                                                                EventDesc edesc = null;
                                                                for (int i = 0; i < errCnt; i++) {
                                                                                // Each entry is cast to EventDesc, so the list is
                                                                                // expected to hold only EventDesc objects. Any other
                                                                                // type would throw ClassCastException, which the
                                                                                // catch below reports as a processing error.
                                                                                edesc = (EventDesc) errList.elementAt(i);
                                                                                msg = Util.logError(vcDoc,"230001","Failed",thisClassName,edesc.getPipedArgString());
                                                                                msg.setValue("ResourceId",edesc.getTextId());
                                                                                msgVec.add(msg);
                                                                }
                                                                
                                                                /**************************************************************
					               *  Report the overall validation failure with its error code.
					               ***************************************************************/
					              if (errArgs.equals("")) {
                                                                    // Example: a failed V02.00 synchronous response with
                                                                    // both ids present arrives here with
                                                                    // "PRF.ACTN.GENERR". Every other failure arrives
                                                                    // with an empty string and gets "UNP.SCON.VALERR".
                                                                    errArgs = "UNP.SCON.VALERR";
                                                              }
                                                              if (errCnt > 0){	 
					                       msg = Util.logError( vcDoc, "230010", "Failed", thisClassName,errArgs);
					                       msgVec.add( msg );
					              }
					              // Returning here skips the success message but still runs the
					              // finally block, so the collected errors are attached to the
					              // document.
					              return vcDoc;  
                                                }
                                                
                                                // The success message carries the state chosen by
                                                // the branch ("Sent" or "In Process"), the sender's
                                                // protocol name and the file that was validated.
                                                msg = Util.logInfo(vcDoc,"230005",validationDocState,thisClassName,vcDoc.getValue("FromProtocolName"),preProcessFile);
                                                msg.setValue("ResourceId","300046");
                                                msgVec.add(msg);
                                                
                                                m_logger.debug(sourceClass,sourceMethod,vcDoc.getValue("FromProtocolName") + " validation successfull.");
                                                return vcDoc;
                                }
                                catch (Exception e) 
                                {
                                                // Any exception from the validators, the 0A1 query
                                                // or the state logging is logged with its stack
                                                // trace and turned into a single error message. The
                                                // document is still returned, not rethrown.
                                                m_logger.error(sourceClass,sourceMethod,e.getMessage(),e);
                                                msg = Util.logError(vcDoc,"230004","Failed",thisClassName,e.getMessage(),"3",e);
                                                msgVec.add(msg);
                                                return vcDoc;
                                }
                                finally
                                {
                                                // The closing info message is added on every path
                                                // through the try, including the early returns and
                                                // the catch, so it is always the last message in the
                                                // array.
                                                msg = Util.logInfo(vcDoc,"230003",thisClassName,thisClassName,(File)null);
                                                msgVec.add(msg); 
                                                // All messages from this call are converted to a
                                                // typed Message array and handed to the document in
                                                // one setNewMessages call.
                                                vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]));                
                                }
                }
                
                /**
                 * Determine the next action code from the state of the pip.
                 */
                private String getNextActionCd(BusinessDocument vcDoc, Builder0A1PipQuery pip0A1Query) {
                                // Two-way PIPs branch on the current state. "RESP" or "RESPACK"
                                // gives "0A1", "0A1" keeps the next action already stored for the
                                // PIP, and any other state gives "GE". A PIP that is not two-way
                                // always gets "0A1", whatever its state.
                                if (RNPipSequence.isTwoWayPIP(pip0A1Query.m_processCd, pip0A1Query.m_processVer)){
                                                if (pip0A1Query.m_currentPipStat.equals("RESP") ||
                                                                                pip0A1Query.m_currentPipStat.equals("RESPACK")) {
                                                                return "0A1";
                                                }
                                                else if (pip0A1Query.m_currentPipStat.equals("0A1")) {
                                                                // This case is reached only for restarted documents,
                                                                // because process rejects a PIP already in state
                                                                // "0A1" before calling here when the document is not
                                                                // a restart.
                                                                return pip0A1Query.m_nextActionCd;
                                                }
                                                else {
                                                                return "GE";
                                                }
                                }
                                else {
                                                return "0A1";
                                }
                }
                
                /**
                 * Runs this business process with the database connection
                 * held in the context.
                 *
                 * @param   Context context, BusinessDocumentInterface bDoc
                 *
                 * @return  BusinessDocumentInterface
                 *          The business document after being processed.
                 */
                public BusinessDocumentInterface process( Context context, BusinessDocumentInterface bDoc ) {
                                // The connection is taken from the context under the key
                                // "DBConnection" and becomes the transaction connection used by
                                // the state logging. The cast requires the document to be a
                                // BusinessDocument, or ClassCastException is thrown here.
                                Connection connection = (Connection)context.getContext("DBConnection");
                                return process((BusinessDocument) bDoc, connection);
                }
}
