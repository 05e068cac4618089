/*
 * Validates an incoming ebMS business document against the collaboration agreement (CPA) values
 * already placed on it: message expiry, CPA limits, sync-reply settings, message ordering, party
 * roles and ebMS version. Each public check reads its inputs from the BusinessDocument by key and
 * returns true when the document passes. On failure it writes the outcome back onto the same
 * document through setError (an EBMSErrorMessage) and logEvent (an event Message), and in some
 * paths also sets a "Failed" document state or a highestSeverity value. Only checkCPALimit touches
 * the database, running a stored procedure on the caller's connection. The checks share no
 * instance state, so callers may run them in any order.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

public class EBMSValidateMessage{

    public static final String Copyright = "Examplco Confidential OCO Source Materials 5724-L68, 5724-L69" +
        "(C) Copyright Examplco Ltd. 2007 - "+
        "All Rights Reserved." +
        "The source code for this program is not published or otherwise" +
        "divested of its trade secrets, irrespective of what has been" +
        "deposited with the U.S. Copyright Office.";

    private static final String sourceClass = EBMSValidateMessage.class.getName();
    /**
     * Shared by all instances; every log call passes sourceClass together with the calling
     * method's name held in a local sourceMethod.
     */
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Name of the stored procedure that checkCPALimit runs to get a numeric CPA status.
     */
    private static String CPA_LIMIT_PROC = "PR_AGREEMENTS_CPALIMIT";


   
    public boolean checkTimeToLive(BusinessDocument vcDoc){
                  
          // A document with no TimeToLive value passes without any parsing; otherwise the expiry
          // and the current GMT stamp are both turned into milliseconds and compared.
          String sourceMethod = "checkTimeToLive";
          boolean isMessageValid = false;    
              long persistTime = 0;
              long currTimeInGMT = 0;
          String timeToLive = vcDoc.getValue("TimeToLive");
              
              logger.entry(sourceClass, sourceMethod, "Entering with param : \nTime To Live = "+ timeToLive);
              
              if (timeToLive == null){
                  logger.debug(sourceClass, sourceMethod, "No time to live is present in the " +
                      "message so message expiry will not be checked" );
                  return true;
              }
     
              //current time stamp in GMT
              String currentTimeFormat = Util.getGMTDateTimeStamp(0);
          // Both values go through the same Util.getTimeInMillis, so the comparison uses one
          // format and one time base; the current stamp comes from Util.getGMTDateTimeStamp(0).
          try{
                  
                  persistTime = Util.getTimeInMillis(timeToLive);
                  currTimeInGMT = Util.getTimeInMillis(currentTimeFormat);
                  
          } catch ( ParseException e1){
              // A TimeToLive that cannot be parsed counts as invalid: event 410027 is logged and
              // false is returned before any comparison is made.
              logger.error(sourceClass, sourceMethod, "Time is in incorrect format", e1.fillInStackTrace());
              logEvent(vcDoc, "410027", null, "TimeToLive is not in correct format", null, sourceMethod);
              return isMessageValid;
           }
                  
              logger.debug(sourceClass, sourceMethod,"Message Valid till"+ new Date(persistTime));
              logger.debug(sourceClass, sourceMethod,"Current time in GMT is " + currentTimeFormat);

              // The test is strictly greater, so a message whose expiry equals the current time
              // still passes; with persistTime 1000 and currTimeInGMT 1000 it is valid, and at
              // 1001 it has expired.
              if(currTimeInGMT > persistTime){
                  logger.error(sourceClass,sourceMethod,"Message is expired:");
                  // Expiry reuses event 410027 with a blank description, and sets neither an error
                  // message nor the document state.
                  logEvent(vcDoc, "410027", null, " ", null, sourceMethod);
              } else {
                  logger.debug(sourceClass, sourceMethod, "Message is valid, time to live not expired");
                  isMessageValid = true;
              }    
          return isMessageValid;   
       }
/**
 * Checks if cpaid is configured and valid
 * cpaid valid in cpa table 
 */

         
    public boolean checkCPALimit(BusinessDocument vcDoc, Connection transConn) {
            
        // Asks the database whether the CPA named in the document may carry this exchange between
        // the two partners, mapping the returned status code to pass or fail. The connection comes
        // from the caller and stays open here; only the result set and statement are closed.
        String sourceMethod = "checkCPALimit";
        logger.entry(sourceClass, sourceMethod, "Entering");

        boolean limit = false;
        CallableStatementWrapper st = null;
        int result = -1;
        String args = null;
        ResultSet rs1 = null;
        String CPAID = vcDoc.getValue("CPAId");
        
        // A missing CPAId fails at once with state "Failed", but without an event or an error
        // message.
        if (CPAID == null) {
            logger.error(sourceClass,sourceMethod, "CPA ID not found");
            vcDoc.setDocumentState("Failed");
            return limit;
        }

        try{
        
        	
            st = DBManager.getStatement(CPA_LIMIT_PROC, 1, 0, 
                3, transConn);
            
            st.setString(1, CPAID);
            // Integer.parseInt throws on a missing or non-numeric partner id; the generic catch
            // below turns that into a failed check.
            st.setInt(2, Integer.parseInt(vcDoc.getValue("FromPartnerId")));
            st.setInt(3, Integer.parseInt(vcDoc.getValue("ToPartnerId")));
            logger.debug(sourceClass, sourceMethod, "before executing stored proc");
            st.execute();
            logger.debug(sourceClass, sourceMethod, "after executing stored proc");
            rs1 = st.getResultSet();
            
            logger.debug(sourceClass, sourceMethod, "after getting the resultset" + rs1);
                
            // Only the first column of the first row is read; if no row comes back, result stays
            // -1 and the default branch treats it as an unexpected reply.
            if (rs1.next()){
                logger.debug(sourceClass, sourceMethod, "found something inside the result set");        
                 result = rs1.getInt(1);
                 
                 logger.debug(sourceClass, sourceMethod, "CPA Status returned by database is" + result);
            }
                          
            // Status 0 passes, and so does 5 (CPA not configured). Codes 1 to 4, 6, 7 and any
            // other value fail: each sets state "Failed", logs an event and attaches an "Unknown"
            // error at "CPA Validation" with severity "1".
            switch (result){
            case 0:
                limit = true;
                break;
            case 1:
                args = " Start Date not reached";
                logger.error(sourceClass, sourceMethod, args);
                vcDoc.setDocumentState("Failed");
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;
            case 2:
                args = " End Date Passed";
                logger.error(sourceClass, sourceMethod,args);
                vcDoc.setDocumentState("Failed");
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;

            case 3:
                args = " Maximum Invocation Limit is Reached";
                logger.error(sourceClass, sourceMethod, args);
                vcDoc.setDocumentState("Failed");
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;

            // Concurrent-connection overflow is the only status that logs event 410012 instead of
            // 410010. In this case and in 6, 7 and default, logEvent runs before the state is set
            // to "Failed", so the event records the state the document had before.
            case 4:
                args = " Maximum Concurrent Connection is Reached";
                logger.error(sourceClass,sourceMethod, args);
                logEvent(vcDoc, "410012", "Error", args, null, sourceMethod);
                vcDoc.setDocumentState("Failed");
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;

            // An unconfigured CPA is allowed through, with only a debug log.
            case 5:
                logger.debug(sourceClass, sourceMethod, "CPA-ID does not exists");
                args = "CPA is not configured";
                limit = true;
                break;

            case 6:
                args = "Error Occured in CPA Validation";
                logger.error(sourceClass,sourceMethod,args);
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                vcDoc.setDocumentState("Failed");
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;

            case 7:
                args = "CPAID not found";
                logger.error(sourceClass,sourceMethod,args);
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                vcDoc.setDocumentState("Failed");
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
                break;

            default:
            	args = "Unexpected reply from Database during CPA Validation";
                logger.error(sourceClass, sourceMethod, args);
                logEvent(vcDoc, "410010", "Error", args, null, sourceMethod);
                vcDoc.setDocumentState("Failed");
                setError(vcDoc, "Unknown", 
                    "CPA Validation", args, "1");
            
                
                
            }
        }catch(Exception e){
            // Any exception, including a parse or SQL failure, sets "Failed" and logs event 410010
            // with the exception, but attaches no error message, unlike the status branches.
            args = "Exception in validating CPA";
            vcDoc.setDocumentState("Failed");
            logEvent(vcDoc, "410010", "Error", args, e, sourceMethod);
            logger.error(sourceClass, sourceMethod, "unable to check CPA validity : database problem ", 
                e.fillInStackTrace());
            return false;           
        }finally{
        	// The finally block also runs after the catch's return, so the result set and
        	// statement are closed on every path that opened them.
        	if (rs1!=null){
        		try{
        			rs1.close();
        		}catch(SQLException sq1){
        			logger.error(sourceClass, sourceMethod,"Exception Occured while closing the resultset"+sq1);
        		
        		}
        	}
            if (st != null ){
                st.closeNoException();
            }
              
        }
        logger.exit(sourceClass, sourceMethod, "Exiting. Result is boolean " + limit);
        return limit;

    }
    
  /**
   * checkForSyncReply
   * @return boolean
   * Method takes care of the sync reply configured in the documents against that
   * of the CPA. It also takes into account if sync reply is requisted for business document or
   * generated message
   */


    public boolean checkForSyncReply(BusinessDocument vcDoc, boolean isBusDoc){
    
        // Compares the message's sync-reply request with the CPA's sync-reply mode taken from the
        // FR-prefixed key. A mode counts as unsupported when it is null or contains "NONE".
        String sourceMethod = "checkForSyncReply";
        boolean validate = true;
        logger.entry(sourceClass, sourceMethod, "--entering");
        
        String syncReplyfromMsg = vcDoc.getValue("RequiredsyncReply");
        String syncReplyfromCPA = vcDoc.getValue("FRbcg.ro.ebxml.SYNCREPLYMODE");

        
        
        String args = null;
       
        
        // Only the text "true", in any letter case, counts as a sync-reply request; a missing
        // value or anything else follows the async branch.
        if ( "true".equalsIgnoreCase(syncReplyfromMsg)) {
        	
            logger.debug(sourceClass, sourceMethod, "SyncReply is required by message");
        
            // A sync reply needs somewhere to send it, so a missing ResponseURL fails with event
            // 410020 before the CPA mode is even examined.
            if ((vcDoc.getValue("ResponseURL") == null)){
                logger.error(sourceClass, sourceMethod, 
                    "Insufficient information to send the ack: Sync Check Handler is not configured");
                validate = false;
                logEvent(vcDoc, "410020", "Error", 
                    "SyncCheck Handler at receiver", null, sourceMethod);
                
                return validate;
            }
            
            // Sync reply was requested but the CPA does not support it. The check fails for both
            // business documents and generated messages, but only a business document gets an
            // error message.
            if ( (syncReplyfromCPA == null)||(syncReplyfromCPA.indexOf("NONE") != -1 ) ) {
                logger.debug(sourceClass, sourceMethod, "SyncReply is not supported by CPA");
                args = "Sync Reply Mode is not supported by the CPA";

                // This error is built inline rather than through setError because highestSeverity
                // must also be set to "1".
                if (isBusDoc){
                    EBMSErrorMessage errMsg = new EBMSErrorMessage();
                    errMsg.setErrorCode("NotSupported");
                    errMsg.setErrorLocation("eb:SyncReply");
                    errMsg.setErrorDescription(args);
                    errMsg.setErrorSeverity("1");        
                    vcDoc.setValue("highestSeverity","1");         
                    vcDoc.setErrorMessage(errMsg);
                } 
                
                validate = false;
                logEvent(vcDoc, "410014", null, 
                    args, null, sourceMethod);
                return validate;
                
            
            }
        }else{
        
            
            logger.debug(sourceClass,sourceMethod, "Message requests async ack, check if CPA supports it");
            // if cpa supports, do nothing
            if ((syncReplyfromCPA != null) && (syncReplyfromCPA.indexOf("NONE") == -1 )){
                
                // Reached when the message asks for no sync reply but the CPA mode is non-null and
                // lacks "NONE". The check fails with an Inconsistent error on eb:SyncReply.
                args = "CPA supports sync reply but syncReply element is not present in ebXML document";
                logger.error(sourceClass, sourceMethod, args);
                validate = false;
                logEvent(vcDoc, "410014", null, 
                    args, null, sourceMethod);
                setError(vcDoc, "Inconsistent",
                    "eb:SyncReply", args, "1");            
                // The CPA mode on the document is overwritten with "NONE", so any later reader of
                // this key sees no sync reply.
                vcDoc.setValue("FRbcg.ro.ebxml.SYNCREPLYMODE", "NONE");
                
                
                
            }
        }
        logger.exit(sourceClass, sourceMethod, "Validate Value is " + validate );
        return validate;

    }
/**
 * Method to validate that the business document if requiring message order should also require
 * duplicate elimination and should not request sync reply
 * @param vcDoc
 * @return whether the message is valid or not (true/false)
 */
    public boolean checkForMsgOrder(BusinessDocument vcDoc){
        // Message ordering requires duplicate elimination and rules out sync reply; a document
        // that does not request ordering always passes.
        String sourceMethod = "checkForMsgOrder";
        boolean valid = true;
        boolean isMsgOrderPresent = false;
        boolean isSyncReply = false;
        boolean isDupElim = false;

        // Each flag counts only when its value equals "true" in any letter case; a missing key
        // reads as false.
        if ("true".equalsIgnoreCase(vcDoc.getValue("MessageOrder"))){
                    logger.debug(sourceClass, sourceMethod, "Message Order is present " +
                    "in the document");
                isMsgOrderPresent = true;
                
        }

        if ("true".equalsIgnoreCase(vcDoc.getValue("RequiredsyncReply"))){
                    logger.debug(sourceClass, sourceMethod, "Sync Reply is present " +
                    "in the message");
                isSyncReply = true;
                
        }

        if ("true".equalsIgnoreCase(vcDoc.getValue("DuplicateElimination"))){
                    logger.debug(sourceClass, sourceMethod, "Duplicate Elimination" +
                    " is present in the document");
                isDupElim = true;
                
        }
        
        // Both rules are checked, so one document can fail both, producing two setError and two
        // logEvent calls. For example, MessageOrder "true", RequiredsyncReply "true" and no
        // DuplicateElimination triggers both.
        if (isMsgOrderPresent){
            if (isSyncReply){
                valid = false;
                String args = "Both Message Order and Sync Reply cannot be " +
                " present in the message";
                logger.error(sourceClass, sourceMethod, args);
                setError(vcDoc, "Inconsistent", 
                    "eb:SyncReply",
                    args, "1");
                // setError does not touch highestSeverity, so the severity is set here explicitly
                // after each error.
                vcDoc.setValue("highestSeverity","1");         
                logEvent(vcDoc, "410014", null, 
                    args, null, sourceMethod);
            }

            if (!isDupElim){
                valid = false;
                String args = "Duplicate Elimination should be present " +
                "in the message, if message order is requested";
                logger.error(sourceClass, sourceMethod, args);
                setError(vcDoc, "Inconsistent",
                    "eb:MessageOrder", args, "1");
                vcDoc.setValue("highestSeverity","1");         
                logEvent(vcDoc, "410014", null, 
                    args, null, sourceMethod);
            }


        }
        logger.exit(sourceClass, sourceMethod, "Message is correct " + valid);
        return valid;
    }
/**
 * Checks from role and to role of the message with the cpa and validates it
 * @param vcDoc
 * @return role mathces to the cpa or not
 */

    public boolean checkForRole(BusinessDocument vcDoc){
        // Compares the From and To roles in the message with the party roles from the CPA keys and
        // passes only when both sides are valid.
        String sourceMethod = "checkForRole";
        boolean valid = false;
        boolean isFromValid = false;
        boolean isToValid = false;
        logger.entry(sourceClass, sourceMethod, "Checking for role");
        String fromRoleMsg = vcDoc.getValue("FromRole");
        String toRoleMsg = vcDoc.getValue("ToRole");
        String args = null;
        String fromRoleCPA = vcDoc.getValue("FRbcg.ro.ebxml.PARTYROLE");
        String toRoleCPA = vcDoc.getValue("TObcg.ro.ebxml.PARTYROLE");


        // A side is valid when both roles are null, or when the message role is present and
        // exactly equal to the CPA role; a missing message role against a configured CPA role
        // fails. For example, message "Buyer" with CPA "buyer" fails because equals is
        // case-sensitive.
        if ((fromRoleMsg == null) && (fromRoleCPA == null)){
            logger.debug(sourceClass, sourceMethod, "From role is null ");
            isFromValid = true;
        }else if (fromRoleMsg != null){
            logger.debug(sourceClass, sourceMethod, "From role from message is not null ");
            if (fromRoleMsg.equals(fromRoleCPA)){
                logger.debug(sourceClass, sourceMethod, "From role matched");
                isFromValid = true;
            }
        }
            
        if ((toRoleMsg == null) && (toRoleCPA == null)){
            logger.debug(sourceClass, sourceMethod, "to role is null ");
            isToValid = true;
        }else if (toRoleMsg != null){
            logger.debug(sourceClass, sourceMethod, "TORole from message is not null ");
            if (toRoleMsg.equals(toRoleCPA)){
                logger.debug(sourceClass, sourceMethod, "TO role matched");
                isToValid = true;
            }
        }
       
        // The To side is reported before the From side; when both fail, the document gets two
        // errors and two events in that order.
        if (!isToValid){
            logger.error(sourceClass, sourceMethod, "To ROle does not match between CPA and document");
            args = "ToRole in CPA and ebXML document does not match";
            setError(vcDoc, "Inconsistent", 
                "eb:Role" ,
                args, "1");
            logEvent(vcDoc, "410014", null, 
                args, null, sourceMethod);
        }
        
        if (!isFromValid){
            logger.error(sourceClass, sourceMethod, "from Role does not match between CPA and document");
            args = "FRRole in CPA and ebXML document does not match";
            setError(vcDoc, "Inconsistent",
                "eb:Role", 
                args, "1");
            logEvent(vcDoc, "410014", null, 
                args, null, sourceMethod);
        
        }
        valid = (isToValid && isFromValid);
        logger.exit(sourceClass, sourceMethod, "Role is valid " + valid);
        return valid;
    }

    /**
     * Version support is decided by EBMSMessageParser.isEbmsVersion for this document.
     */
    public boolean checkForEbmsVersion(BusinessDocument vcDoc){
        String sourceMethod = "checkForEbmsVersion";
        boolean validVersion = false;
        logger.entry(sourceClass, sourceMethod, "Checking for version");
        validVersion = new EBMSMessageParser(vcDoc).isEbmsVersion();
        String args= null;

        // An unsupported version attaches a NotSupported error at eb:version, but logs no event
        // and leaves the document state unchanged.
        if (! validVersion){
            logger.error(sourceClass, sourceMethod, "ebMS version does not matches the configuraiton");
            args = "ebMS version not supported";
            setError(vcDoc,"NotSupported",
                    "eb:version",args,"1");
            return false;
        }
        return true;
    }

    /**
     * Builds an event through Util.logError from the code, the document's current state, this
     * class name, the description and an optional throwable, then sets it on the document as a
     * one-element array. Because the state is read at call time, callers that set "Failed" first
     * record that state in the event.
     */
    private void logEvent(BusinessDocument vcDoc, String eventCode, String faultType, 
    String args, Throwable t, String sourceMethod){
            
        Message msg = null;
        msg = Util.logError(vcDoc, eventCode, vcDoc.getDocumentState(), sourceClass, args, t);
        vcDoc.setNewMessages(new Message[]{msg});
            
    }


    /**
     * Wraps the code, location, description and severity in a new EBMSErrorMessage and attaches it
     * to the document; every caller in this class passes severity "1".
     */
    private void setError(BusinessDocument vcDoc, String errorCode, 
                            String errorLocation, String errorDesc, String errorSeverity ){
        EBMSErrorMessage errMsg = new EBMSErrorMessage();
        errMsg.setErrorCode(errorCode);
        errMsg.setErrorLocation(errorLocation);
        errMsg.setErrorDescription(errorDesc);
        errMsg.setErrorSeverity(errorSeverity);        
        vcDoc.setErrorMessage(errMsg);
    
    }

    



}
