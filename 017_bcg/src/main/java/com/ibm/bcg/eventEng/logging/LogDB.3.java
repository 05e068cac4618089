package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Writes validation errors, AS process failures, stack traces and document summaries through
 * stored procedures, with one statement per call that is closed before returning.
 */
public class LogDB {
    private static final String sourceClass = LogDB.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
    
    private void logValidationEvent(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logValidationEvent";
        debug(sourceMethod, "\nlogValidationEvent()");
        boolean failed = false;
        CallableStatementWrapper st = null;
        int seqNum = 0;
        String fn = ""; // field name _xxx_
        String fv = ""; // field value $xxx$
        String er = ""; // error $$
        String newError="";
        String argStr = msg.getValue("ArgumentString");

        String[] args = new String[0];
        String argStr2 = null;
        try {
            if (argStr != null) {
                debug(sourceMethod, "\nargStr = "+argStr);
                //get the field value, store it and remove it
                int ixv1 = argStr.indexOf('$');
                // Only the first pair of '$' is used. "bad $12$ qty" gives fv "12" and argStr "bad
                // 12 qty": the markers are removed but the value stays in the text. A lone '$'
                // leaves argStr unchanged.
                int ixv2 = argStr.indexOf('$', ixv1+1);
                if (ixv1 >= 0 && ixv2 > ixv1) {
                    fv = argStr.substring(ixv1+1, ixv2);
                    argStr = argStr.substring(0, ixv1) + argStr.substring(ixv1+1,ixv2) + argStr.substring(ixv2+1);
                }
                debug(sourceMethod, "\nargStr no $ $ = "+argStr);
                argStr2 = fixEmptyArgs(argStr);
                debug(sourceMethod, "\nargStr2 = "+argStr2);
                
                args = parse(argStr2, "|");
                
                //get the sequence number and store it
                int ixp1 = -1;
                int ixp2 = -1;
                try {
                    ixp1 = args[0].indexOf("((");
                    ixp2 = args[0].indexOf("))");
                    if (ixp1 >= 0 && ixp2 > ixp1) {
                        // "((12))Qty" yields 12. A non-numeric number is only logged and seqNum
                        // stays 0, which is also the value stored when no number is present.
                        seqNum = Integer.parseInt(args[0].substring(ixp1+2, ixp2));
                    }
                }
                catch (NumberFormatException e) {
                    debug(sourceMethod, e.getMessage());
                }
                
                int i1 = 2;
                // Where the field name sits depends only on finding "((" in the first token. This
                // holds even when "))" is missing or the number failed to parse.
                if (ixp1 >= 0) {
                    //the field name is the second arg
                    fn = args[1];
                }
                else {
                    //(no sequence number) the field name is the first arg
                    fn = args[0];
                    i1 = 1;
                }
                
                //get the errorCode and store it in er
                String rid = msg.getValue("ResourceId");
                if (rid==null) {
                    rid = "";
                }
                else {
                    rid = "global.text." + rid;
                }
                
                StringBuffer sb = new StringBuffer();
                int n = args.length;
                // The error text is built from the tokens starting at i1, and the last token is
                // always left out. Example: args ["((3))","Qty","too","long","x"] gives i1=2, n=5
                // and "too|long".
                for (int i = i1; i < n-1 ; i++) {
                    sb.append(args[i]);
                    if (i < n-2) {
                        sb.append("|");
                    }
                }
                // With no ResourceId the prefix is empty, so er becomes "$too|long". With
                // ResourceId "R1" it becomes "global.text.R1$too|long".
                er = rid + "$" + sb.toString();
                
                //sometime, we get an error like
                //DTD element 'LocationCountry' (name space URI = '') of the received document has an invalid value 'Value 'Egypt"
                //where the field value after we strip off the $$ would be 'DTD element 'LocationCountry'...but is actually the
                //rest of the string(Value 'Egypt)
                //try to fix here
                if(argStr.indexOf("Value '") != -1) {
                    try {
                        int startPos = argStr.indexOf("Value '");
                        // startPos+7 skips the seven characters of "Value '", so the value runs up
                        // to the next quote.
                        int endPos = argStr.indexOf("'", startPos+7);
                        
                        if(LOGGER.isLoggable(sourceClass, 4)){
                            debug(sourceMethod, "\n startPos = " + startPos + " endPos: " + endPos);
                        }
                        fv = argStr.substring(startPos+7, endPos);
                        // startPos is an index into argStr, yet it also cuts fn here and argStr2
                        // below. If either is shorter, or endPos is -1 because no closing quote
                        // was found, the IndexOutOfBoundsException falls back to er. Assignments
                        // made before the throw stay, so fv may be updated while fn is not.
                        fn = fn.substring(0,startPos);
                        //fix the error part, i.e strip the 'Value ' part
                        //get to next pipe and take the section and add it to the er
                        
                        int posOfPipe = argStr2.indexOf("|");
                        newError = argStr2.substring(startPos, posOfPipe);
                        newError = rid + "$" + newError;
                    } catch (IndexOutOfBoundsException ioobe) {
                        newError = er;
                        if(fv.length() == 0)
                            fv = "";
                    } finally {
                        debug(sourceMethod, "\nInside if condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                    }
                } else if(argStr.indexOf("Invalid content") != -1){
                    //field value is the first quoted part, the error lies between the first and the last period
                    try {
                        int startPos = argStr.indexOf("'");
                        int endPos = argStr.indexOf("'", startPos+1);
                        fv = argStr.substring(startPos+1, endPos);
                        int posOfPeriod1 = argStr.indexOf('.');
                        // The first period is found in argStr but the last one in argStr2, and the
                        // error text between them is taken from argStr2.
                        int posOfPeriod2 = argStr2.lastIndexOf('.');
                        fn = fn.substring(0,posOfPeriod1);
                        newError = argStr2.substring(posOfPeriod1+1, posOfPeriod2);
                        newError = rid + "$" + newError;
                    } catch (IndexOutOfBoundsException ioobe) {
                        newError = er;
                        if(fv.length() == 0)
                            fv = "";
                    } finally {
                        debug(sourceMethod, "\nInside else-if condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                    }
                } else {
                    newError = er;
                    debug(sourceMethod, "\nInside else condition newError = " + newError + "\tfv = " + fv + "\tfn = " + fn);
                }
            }
            
            //create and execute the stored procedure
            st = DBManager.getStatement("LG_VALIDATIONI_ah1", 0, 0, 6, conn);
            st.setInt(1,seqNum);
            st.setString(2,msg.getValue("BusinessDocumentId"));
            st.setString(3,msg.getValue("ParentBusinessDocumentId"));
            st.setString(4,fn);
            st.setString(5,fv);
            // The database receives newError, not er; er reaches it only through the fallback
            // branches. With no ArgumentString, field, value and error are all empty and the
            // sequence is 0.
            st.setString(6,newError);
            st.execute();
            debug(sourceMethod, "<< logged Validation error");
            // The return code is checked after execute. A nonzero code is raised as an
            // SQLException, which reaches the catch and marks the call as failed for the dump
            // below.
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_VALIDATIONI_ah1 failed with error = "+st.getReturnCode());
            }
            
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                // The parameter dump is written on every failure, and on success only at log level
                // 4. Its own errors are swallowed so they cannot replace the exception being
                // rethrown.
                if (failed || LOGGER.isLoggable(sourceClass, 4)) {
                    List arglist = new Vector();
                    arglist.add(getDebugIntArg2("p_SORTSEQUENCE","" + seqNum));  
                    arglist.add(getDebugStrArg2("p_VUID        ",msg.getValue("BusinessDocumentId")));
                    arglist.add(getDebugStrArg2("p_ACTIVITYID  ",msg.getValue("ParentBusinessDocumentId")));
                    arglist.add(getDebugStrArg2("p_FIELD       ", fn));
                    arglist.add(getDebugStrArg2("p_VALUE       ", fv));
                    arglist.add(getDebugStrArg2("p_ERROR       ", newError));

                    getDebugProcCall2(4, "LG_VALIDATIONI_ah1", arglist, failed);
                }
            } catch (Exception ex) {
                debug(sourceClass, ex.toString());
            }
            try {
                // Closing comes last, in its own try, so a close error never hides the original
                // exception.
                if (st != null) st.close();
            } catch (SQLException ex) {
                debug(sourceClass, ex.getMessage());
            }   
        }
    }
    
    /**
     * Returns the first single-quoted text after the word "element". For example, "DTD element
     * 'LocationCountry' ..." gives "LocationCountry". Returns "" when either the word or the
     * quotes are absent.
     */
    private static String getElementName(String error){
        int ind1 = error.indexOf("element");
        String elementName = "";
        if(ind1 > -1) {
            ind1+= "element".length();
            int elementstart = error.indexOf('\'',ind1);
            int elementEnd = error.indexOf('\'',elementstart+1);
            if(elementstart > -1 && elementEnd > elementstart) {
                elementName = error.substring(elementstart+1, elementEnd);
                System.out.println(elementName);
            }
        }
        
        return elementName;
    }
    
    
    private void logASProcessFailureEvent(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logASProcessFailureEvent";
        debug(sourceMethod, "\nlogASProcessFailureEvent");
        boolean failed= false;
        CallableStatementWrapper st = null;
        try {
            st = DBManager.getStatement("LG_AS_HDRU_AH1",0,0,4);
            st.setString(1,msg.getValue("InitBusinessId"));
            st.setString(2,msg.getValue("InitASMessageId"));
            st.setInt(3,1);
            st.setInt(4,Integer.parseInt("3"));
            st.execute();
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally{
            // This statement is closed with closeNoException, so a close failure is not reported,
            // and no parameter dump is written on failure.
            if (st != null) st.closeNoException();
        }
    }
    
    private void logStackTrace(Connection conn, Message msg) throws Exception {
        String sourceMethod = "logStackTrace";
        debug(sourceMethod, "\nlogStackTrace");
        boolean failed = false;
        CallableStatementWrapper st = null;
        try {
            String str = msg.getValue("StackTrace");
            st = DBManager.getStatement("LG_STACKTRACEI", 0, 0, 2, conn);
            st.setString(1,msg.getValue("EventId"));
            // A missing StackTrace makes str.length() throw before anything is executed, and the
            // exception is rethrown. The stream length is the character count of the text.
            st.setCharacterStream(2,new StringReader(str), str.length());
            st.execute();
            debug(sourceMethod, "<< logged stack trace");
            
            if (st.getReturnCode() != 0) {
                throw new SQLException("LG_STACKTRACEI failed with error = "+st.getReturnCode());
            }
        } catch (Exception e) {
            failed = true;
            throw e;
        } finally {
            try {
                if (st != null) st.close();
            } catch (SQLException ex) {
                debug(sourceMethod, ex.getMessage());
            }
        }
    }
    
    private void logLogSummary(Connection conn, BusinessDocument doc) throws Exception {
    	String sourceMethod = "logLogSummary";
    	debug(sourceMethod, "\nlogLogSummary()");
    	boolean failed = false;
    	CallableStatementWrapper st = null;
    	String state = doc.getState().getCurrentState();
    	boolean isSync = false;
    	boolean isMDN = false;
    	boolean isSignal = false;
    	try {
    		st = DBManager.getStatement("LG_UNPROCESSED_ACTIVITYI", 0, 0, 39, conn);
    		
    		String getSyncResp = doc.getValue("GetSynchronousResponse");
    		boolean isRespSync = false;
    		if (getSyncResp==null) {
    			// RequiredsyncReply is read only when GetSynchronousResponse is absent, so a "no"
    			// in the first key wins.
    			getSyncResp = doc.getValue("RequiredsyncReply");
    		}
    		if (getSyncResp!=null) {
    			if ( getSyncResp.equalsIgnoreCase("yes") || getSyncResp.equalsIgnoreCase("true") ) {
    				isRespSync = true;
    			}
    		}
    		String respUrl = doc.getValue("ResponseURL");
    		String syncRespToHub = doc.getValue("SyncRespToHub");
    		// A ResponseURL or SyncRespToHub counts as synchronous whatever its value. Only the
    		// response flags are matched against "yes" or "true", ignoring case.
    		isSync = (isRespSync || (respUrl != null) || (syncRespToHub != null));
    		String mdnStr = doc.getValue("DocIsMDN");
    		isMDN = (mdnStr != null && mdnStr.equalsIgnoreCase("true"));
    		String signal = doc.getValue("GlobalBusinessSignalCode");
    		// A document is a signal when it is an MDN (DocIsMDN equal to "true", ignoring case)
    		// or carries any GlobalBusinessSignalCode.
    		isSignal = (isMDN || (signal != null));
    		
    		st.setString(1,doc.getVUID());
    		// Timestamp values are epoch milliseconds written as decimal text. A non-numeric value
    		// throws NumberFormatException, which is logged, passed to logFailureEvent and
    		// rethrown. Only the received time has a fallback; the other timestamps are bound as
    		// null when absent.
    		setTimestamp(st,2,doc.getValue("ReceivedDocumentTimestamp")!=null ? new Timestamp(Long.parseLong(doc.getValue("ReceivedDocumentTimestamp"))):getReceivedDocTimeStamp(doc));
    		setTimestamp(st,3,doc.getValue("SentDocumentTimestamp")!=null ? new Timestamp(Long.parseLong(doc.getValue("SentDocumentTimestamp"))):null);
    		// Missing partner, protocol and process values are stored as "-". The channel,
    		// destination, transport and packaging values below are passed as null.
    		st.setString(4,doc.getValue("InitiatingPartnerBusinessId")!=null ?  doc.getValue("InitiatingPartnerBusinessId"):"-");
    		st.setString(5,doc.getValue("FromPartnerBusinessId")!=null ? doc.getValue("FromPartnerBusinessId"):"-");
    		st.setString(6,doc.getValue("ToPartnerBusinessId")!=null ? doc.getValue("ToPartnerBusinessId"):"-");
    		st.setString(7,doc.getValue("FromProtocolName")!=null ? doc.getValue("FromProtocolName"):"-");
    		st.setString(8,doc.getValue("ToProtocolName")!=null ? doc.getValue("ToProtocolName"):"-");
    		st.setString(9,doc.getValue("FromProcessCode")!=null ? doc.getValue("FromProcessCode"):"-");
    		st.setString(10,doc.getValue("FromProcessVersion")!=null ? doc.getValue("FromProcessVersion"):"-");
    		st.setString(11,doc.getValue("ToProcessCode")!=null ? doc.getValue("ToProcessCode"):"-");
    		st.setString(12,doc.getValue("ToProcessVersion")!=null ? doc.getValue("ToProcessVersion"):"-");
    		st.setString(13,doc.getValue("PartnerFromIP")!=null ? doc.getValue("PartnerFromIP"):"-");
    		st.setString(14,doc.getValue("ChannelStatusName"));
    		// At most one of the three counters is 1. A state other than Received, Sent or Failed,
    		// or no state, sets all three to 0.
    		st.setInt(15, (state != null && state.equals("Received") ? 1:0));
    		st.setInt(16, (state != null && state.equals("Sent") ? 1:0));
    		st.setInt(17, (state != null && state.equals("Failed") ? 1:0));
    		setInt(st,18,doc.getValue("EventCode"));
    		setLong(st,19,doc.getValue("MsgLengthIncHeaders"));
    		setLong(st,20,doc.getValue("content-length"));
    		st.setString(21,doc.getValue("FromProtocolVersion")!=null ? doc.getValue("FromProtocolVersion"):"-");
    		st.setString(22,doc.getValue("ToProtocolVersion")!=null ? doc.getValue("ToProtocolVersion"):"-");
    		st.setString(23,doc.getValue("DestinationType"));
    		
    		setInt(st,24,doc.getValue("DMprocessingDuration"));
    		setInt(st,25,doc.getValue("DMTransmissionDuration"));
    		setInt(st,26,doc.getValue("DMTransportRetries"));
    		setInt(st,27,doc.getValue("DMGatewayRetries"));
    		
    		setTimestamp(st,28,doc.getValue("P_PERSISTDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PERSISTDOCTS"))):null);
    		setTimestamp(st,29,doc.getValue("P_PROCESSSTARTDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PROCESSSTARTDOCTS"))):null);
    		setTimestamp(st,30,doc.getValue("P_PROCESSENDDOCTS")!=null ? new Timestamp(Long.parseLong(doc.getValue("P_PROCESSENDDOCTS"))):null);
    		
    		setInt(st,31, doc.getValue("x-aux-prov-session-id"));
    		st.setString(32, doc.getValue("FromTransportType"));
    		st.setString(33, doc.getValue("ToTransportType"));
    		st.setString(34, doc.getValue("FromPackagingName"));
    		st.setString(35, doc.getValue("FromPackagingVersion"));
    		st.setString(36, doc.getValue("ToPackagingName"));
    		st.setString(37, doc.getValue("ToPackagingVersion"));
    		st.setInt(38,(isSync ? 1:0));
    		// The action flag is the inverse of isSignal: 1 for business documents, 0 for signals.
    		st.setInt(39,(isSignal ? 0:1));
    		
    		st.execute();
    		debug(sourceMethod, "<< logged LogSummary");
    		if (st.getReturnCode() != 0) {
    			throw new SQLException("LG_UNPROCESSED_ACTIVITYI failed with error = "+st.getReturnCode());
    		}
    	} catch (Exception e) {
    		failed = true;
    		error(sourceMethod, "Error while trying to log summary. Exception is :  "+VMSLog.getStackTrace(e));
    		logFailureEvent(doc, e);
    		throw e;
    	} finally {
    		try {
    			if (failed || LOGGER.isLoggable(sourceClass, 4)) {
    				// The dump follows the order of the 39 parameters set above and must be kept
    				// in step when one is added. It shows the raw document values, not the "-"
    				// defaults.
    				List arglist = new Vector();
    				arglist.add(getDebugStrArg2("P_VUID                ", doc.getVUID()));  
    				arglist.add(getDebugTSArg2("P_RCVDOCTS            ",doc.getValue("ReceivedDocumentTimestamp")));
    				arglist.add(getDebugTSArg2("P_SNTDOCTS            ",doc.getValue("SentDocumentTimestamp")));
    				arglist.add(getDebugStrArg2("P_INITBUSINESSID      ",doc.getValue("InitiatingPartnerBusinessId")));
    				arglist.add(getDebugStrArg2("P_FRBUSINESSID        ",doc.getValue("FromPartnerBusinessId")));
    				arglist.add(getDebugStrArg2("P_TOBUSINESSID        ",doc.getValue("ToPartnerBusinessId")));
    				arglist.add(getDebugStrArg2("P_FRPROTOCOLNAME      ",doc.getValue("FromProtocolName")));
    				arglist.add(getDebugStrArg2("P_TOPROTOCOLNAME      ",doc.getValue("ToProtocolName")));
    				arglist.add(getDebugStrArg2("P_FRPROCESSCD         ",doc.getValue("FromProcessCode")));
    				arglist.add(getDebugStrArg2("P_FRPROCESSVER        ",doc.getValue("FromProcessVersion")));
    				arglist.add(getDebugStrArg2("P_TOPROCESSCD         ",doc.getValue("ToProcessCode")));
    				arglist.add(getDebugStrArg2("P_TOPROCESSVER        ",doc.getValue("ToProcessVersion")));
    				arglist.add(getDebugStrArg2("P_FRIPADDRESS         ",doc.getValue("PartnerFromIP")));
    				arglist.add(getDebugStrArg2("P_CHANNELSTATUSNAME   ",doc.getValue("ChannelStatusName")));
    				arglist.add(getDebugIntArg2("P_RCVDOCCNT           ", "" + (state != null && state.equals("Received") ? 1:0)));    				
    				arglist.add(getDebugIntArg2("P_SNTDOCCNT           ", "" + (state != null && state.equals("Sent") ? 1:0)));    												
    				arglist.add(getDebugIntArg2("P_FAILDOCCNT          ", "" + (state != null && state.equals("Failed") ? 1:0)));    																
    				arglist.add(getDebugIntArg2("P_EVENTCD             ", doc.getValue("EventCode")));
    				arglist.add(getDebugLongArg2("P_MSGRAWLENGTH        ", doc.getValue("MsgLengthIncHeaders")));
    				arglist.add(getDebugLongArg2("P_MSGCONTENTLENGTH    ", doc.getValue("content-length")));
    				arglist.add(getDebugStrArg2("P_FRPROTOCOLVER       ",doc.getValue("FromProtocolVersion")));
    				arglist.add(getDebugStrArg2("P_TOPROTOCOLVER       ",doc.getValue("ToProtocolVersion")));
    				arglist.add(getDebugStrArg2("p_DestName            ",doc.getValue("DestinationType")));
    				arglist.add(getDebugIntArg2("P_DMDURATION_MS       ",doc.getValue("DMprocessingDuration")));
    				arglist.add(getDebugIntArg2("P_TRANSPORTDURATION_MS",doc.getValue("DMTransmissionDuration")));
    				arglist.add(getDebugIntArg2("P_TRANSPORTATTEMPTCNT ",doc.getValue("DMTransportRetries")));
    				arglist.add(getDebugIntArg2("P_GATEWAYATTEMPTCNT   ",doc.getValue("DMGatewayRetries")));
    				arglist.add(getDebugTSArg2("P_PERSISTDOCTS        ", doc.getValue("P_PERSISTDOCTS")));
    				arglist.add(getDebugTSArg2("P_PROCESSSTARTDOCTS   ", doc.getValue("P_PROCESSSTARTDOCTS")));
    				arglist.add(getDebugTSArg2("P_PROCESSENDDOCTS     ", doc.getValue("P_PROCESSENDDOCTS")));
    				arglist.add(getDebugIntArg2("P_PROVSESSIONID       ", doc.getValue("x-aux-prov-session-id")));
    				arglist.add(getDebugStrArg2("P_FRTRANSPORTTYPE      ", doc.getValue("FromTransportType")));
    				arglist.add(getDebugStrArg2("P_TOTRANSPORTTYPE      ", doc.getValue("ToTransportType")));
    				arglist.add(getDebugStrArg2("P_FRPACKAGENAME", doc.getValue("FromPackagingName")));
    				arglist.add(getDebugStrArg2("P_FRPACKAGEVER ", doc.getValue("FromPackagingVersion")));
    				arglist.add(getDebugStrArg2("P_TOPACKAGENAME", doc.getValue("ToPackagingName")));
    				arglist.add(getDebugStrArg2("P_TOPACKAGEVER ", doc.getValue("ToPackagingVersion")));    			
    				arglist.add(getDebugIntArg2("p_SYNCHRONOUSFLG       ", (isSync ? "1":"0")));			
    				arglist.add(getDebugIntArg2("p_ActionFlg       ", (isSignal ? "0":"1")));			
    				getDebugProcCall2(4, "LG_UNPROCESSED_ACTIVITYI", arglist, failed);
    			}
    		} catch (Exception ex) {
    			debug(sourceMethod, ex.toString());
    		}
    		try {
    			if (st != null) st.close();
    		} catch (SQLException ex) {
    			debug(sourceMethod, ex.getMessage());
    		}   
    	}
    }
}
