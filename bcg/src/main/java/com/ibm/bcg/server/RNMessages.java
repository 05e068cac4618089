/*
 * Fetches a batch of pending process-message rows through a stored procedure and turns each row
 * into an RNPipMsg, collected in an RNMsgInfo that is always returned. Failures during the fetch
 * are not thrown. Instead, the caller's connection is rolled back and a Message describing the
 * error is added to the same result. A second method calls another stored procedure for one
 * process and returns its return code, rethrowing any failure. Both methods log through the VMSLog
 * given to the constructor and close their statement in a finally block.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public class RNMessages 
{
	public static final String copyright = 
	"Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	private String dbUrl;
	private VMSLog vmsLog = null;

	/**
	 * Both methods call this logger without a null check, including inside their catch blocks, so
	 * it must be non-null.
	 */
	public RNMessages(VMSLog vmsLog)
	{
		this.vmsLog = vmsLog;
	}



	/**
	 * The result is never null. Callers should check getMessages() for an error entry as well as
	 * hasPipMsgs(), because rows mapped before a failure stay in the result.
	 */
	public RNMsgInfo getRNMessages(Connection conn, int batchSize)
	{
		String sourceMethod = "getRNMessages";

		RNPipMsg pipMsg = null;
		RNMsgInfo rnMsgInfo = new RNMsgInfo();
		// A negative batchSize makes the Vector constructor throw IllegalArgumentException here,
		// before the try, so it reaches the caller instead of becoming an error Message.
		Vector V=new Vector(batchSize);
		int debugFlg =1;
                CallableStatementWrapper st = null;
                ResultSet rs = null;
                        					

		try
		{
                    // The statement runs on the caller's connection, which is what lets the catch
                    // block roll that same connection back; batchSize is bound as the only input
                    // parameter.
                    st = DBManager.getStatement("BP_RNSTATEHDRS_AH1", 1, 0, 1, conn);
		    st.setInt(1, batchSize);
		    st.execute();
		    rs = st.getResultSet();

		    
		    // A null result set leaves the result with neither PIP messages nor error messages.
		    if (rs != null)
		    {

			    while(rs.next())  {
					pipMsg = new RNPipMsg();

                    

					pipMsg.rnStateActionCd = rs.getString("RN_State_Action_CD");		
					pipMsg.initBusinessId = rs.getString("INITBUSINESSID");
					pipMsg.processInstanceId = rs.getString("PROCESSINSTANCEID");
					pipMsg.activityId = rs.getString("ACTIVITYID");
					pipMsg.vuid = rs.getString("VUID");
					pipMsg.protocolName = rs.getString("PROTOCOLNAME");
					pipMsg.protocolVer = rs.getString("PROTOCOLVER");
					pipMsg.processCd = rs.getString("PROCESSCD");
					pipMsg.processVer = rs.getString("PROCESSVER");
					pipMsg.nextActionCd = rs.getString("NEXTACTIONCD");
					pipMsg.msgSentStatusCd = rs.getString("MSGSENTSTATUSCD");
					pipMsg.currentPipStatusCd = rs.getString("CURRENTPIPSTATUSCD");
					pipMsg.refInitBusinessId = rs.getString("REFINITBUSINESSID");
					pipMsg.refProcessInstanceId = rs.getString("REFPROCESSINSTANCEID");
					pipMsg.createDate = rs.getTimestamp("CREATEDATE");
					// Counts arrive as text. Null becomes -1 so that no value differs from zero,
					// and "3" becomes 3. Non-numeric text throws NumberFormatException, which ends
					// the loop in the catch below.
					String ac = rs.getString("ATTEMPTCNTCALC");
					if (ac == null) {
						pipMsg.attemptCount = -1;
					}
					else	
						pipMsg.attemptCount = Integer.parseInt(ac);

					String acTPA = rs.getString("ATTEMPTCNTTPA");
					if (acTPA == null) 
						pipMsg.attemptCountTPA = -1;
					else 
						pipMsg.attemptCountTPA = Integer.parseInt(acTPA);

					pipMsg.errorReasonText = rs.getString("ERRORREASONTEXT");
					pipMsg.frGblPartnerClassCd = rs.getString("FRGLBPARTNERCLASSCD");
					pipMsg.toGblPartnerClassCd = rs.getString("TOGLBPARTNERCLASSCD");
					pipMsg.msgDigest = rs.getString("MSGDIGEST");
					pipMsg.msgDigestAlgoCd= rs.getString("DIGITALSIGALGO");
					pipMsg.tranInstanceId= rs.getString("TRANSACTIONINSTANCEID");
					pipMsg.actionInstanceId= rs.getString("ACTIONINSTANCEID");
					pipMsg.signalInstanceId= rs.getString("SIGNALINSTANCEID");

					pipMsg.msgTrackingInstanceId= rs.getString("MSGTRACKINGINSTANCEID");

					pipMsg.gblUsageCd= rs.getString("GLBUSAGECD");
					pipMsg.actionVer= rs.getString("ACTIONVER");
					pipMsg.signalVer= rs.getString("SIGNALVER");
					pipMsg.gblBusActionCd= rs.getString("GLBBUSACTIONCD");
					pipMsg.gblBusSignalCd= rs.getString("GLBBUSSIGNALCD");
					pipMsg.fromBusId= rs.getString("FRBUSINESSID");
					pipMsg.toBusId= rs.getString("TOBUSINESSID");
					pipMsg.activityName= rs.getString("ACTIVITYNAME");

					pipMsg.msgDateTime= rs.getString("MSGDATETIME");
					// A null timestamp stays null. Otherwise it is stored as Timestamp.toString()
					// text in JDBC escape form, yyyy-mm-dd hh:mm:ss.fffffffff.
					if (rs.getTimestamp("EXPIRETPATIME") == null) 
						pipMsg.expireTpaTime = null;
					else 
						pipMsg.expireTpaTime= rs.getTimestamp("EXPIRETPATIME").toString();

					pipMsg.frSupplyChainCd = rs.getString("FRSUPPLYCHAINCD");
					pipMsg.toSupplyChainCd = rs.getString("TOSUPPLYCHAINCD");

					pipMsg.docId = rs.getString("DOCID");
					pipMsg.docTimestamp = rs.getString("DOCTS");
					pipMsg.reqRNProtocolVer = rs.getString("REQ_RNPROTOCOLVER");
					pipMsg.customMsg1Id = rs.getString("CUSTOMMSGID01");
					pipMsg.customMsg2Id = rs.getString("CUSTOMMSGID02");

					pipMsg.frPartnerType = rs.getString("FRPARTNEROWNERFLG");
					pipMsg.toPartnerType = rs.getString("TOPARTNEROWNERFLG");
						
					pipMsg.errorCd = rs.getString("RNERRORCD");

					pipMsg.frPartnerId = rs.getString("FRPARTNERID");
					pipMsg.toPartnerId = rs.getString("TOPARTNERID");

					pipMsg.raStatusCd = rs.getString("RASTATUS");						

					pipMsg.toProtocolName = rs.getString("TOPROTOCOLNAME");
					pipMsg.toProtocolVer = rs.getString("TOPROTOCOLVER");
					pipMsg.toProcessCd = rs.getString("TOPROCESSCD");
					pipMsg.toProcessVer = rs.getString("TOPROCESSVER");

					pipMsg.destType = rs.getString("DESTNAME");

					pipMsg.dupProcessInstanceId= rs.getString("DUPPROCESSINSTANCEID");	

					pipMsg.frPackaging = rs.getString("FRPACKAGENAME");
					pipMsg.frPackagingVer = rs.getString("FRPACKAGEVER");	
					pipMsg.toPackaging = rs.getString("TOPACKAGENAME");
					pipMsg.toPackagingVer = rs.getString("TOPACKAGEVER");	
		
					// synchronous parameters
					pipMsg.syncFlg = rs.getInt("SYNCHRONOUSFLG");
					pipMsg.responseURL          = rs.getString("RESPONSEURL"); 
					pipMsg.replyToMsgId= rs.getString("REPLYTOMESSAGEID");
					pipMsg.syncAckReqFlg= rs.getString("SYNCACKREQUIRED");

					// request parameters
					pipMsg.reqActionInstanceId= rs.getString("REQ_ACTIONINSTANCEID");
					pipMsg.reqMsgTrackingInstanceId= rs.getString("REQ_MSGTRACKINGINSTANCEID");
					pipMsg.reqEncryptionCd= rs.getInt("DOCENCRYPTIONCD");
					pipMsg.reqEncryptionAlgo= rs.getString("REQ_ENCRYPTALGO");

                    pipMsg.senderLocationId = rs.getString("SENDERLOCATIONID");
					pipMsg.receiverLocationId = rs.getString("RECEIVERLOCATIONID");

					pipMsg.PipPayloadRefId = rs.getString("PIPPAYLOADBINDINGID");
					pipMsg.ActMsgStandardText = rs.getString("MSGSTANDARD");
					pipMsg.ActStandardVersionId = rs.getString("MSGSTANDARD_VER");

					pipMsg.toBusId0A1FlgEnable= rs.getInt("toRN0A1Flg");
					pipMsg.fromBusId0A1FlgEnable= rs.getInt("frRN0A1Flg");

					
					// Same null-to--1 rule as the attempt counts; non-numeric text also ends the
					// fetch with an error.
					String cId = rs.getString("CHANNELID"); 
					if (cId == null) {
						pipMsg.channelId = -1;
					}
					else	
						pipMsg.channelId = Integer.parseInt(cId);
					
					// Every row is logged in full at Debug level, so a large batch produces one
					// log line per row.
					vmsLog.log("getRNMessages","PIP MSG = " + pipMsg, "Debug");

					rnMsgInfo.addPipMsg(pipMsg);
			    }
                    }
		}
		catch(Exception e)
		{
			// Any failure lands here, whether from the procedure, from reading a column or from
			// parsing. Mapping stops at the failing row.
			vmsLog.log("getRNMessages","[RNMessages] Error getting RN Pip Messages","Info");
			vmsLog.log("getRNMessages",VMSLog.getStackTrace(e));
			try
                        {
                                // A rollback failure is only logged, so the error Message below is
                                // still added and the method still returns normally.
                                conn.rollback();
                        }
                        catch (Exception e1)
                        {
                                vmsLog.log("getRNMessages", "rollback exception: " + e1.getMessage());
                        }
			// The error entry carries the exception's message under ArgumentString, so callers see
			// the cause without the stack trace, which goes only to the log.
			Message errMsg = new Message("240500","Failed","Error");
			errMsg.setValue("ArgumentString", e.getMessage());
			rnMsgInfo.addMessage(errMsg); 
		}finally{
                     try{
                        // Any exception raised while closing is logged at Debug and swallowed, so
                        // cleanup never replaces the returned result.
                        st.closeNoException();
                     }catch (Exception ee) {
                              vmsLog.log("getRNMessages","db cleanup exception: " + ee.getMessage(),"Debug");
                     }
                }
			
		return rnMsgInfo;
	}
	
	/**
	 * Runs the update procedure with initBusId and then processId as its two parameters and
	 * returns the procedure's return code. Unlike getRNMessages, it takes no connection from the
	 * caller and rolls nothing back. On failure it throws a new Exception carrying only the
	 * original message text.
	 */
	public int incrementAttemptCount(String initBusId, String processId)
			throws Exception {

		String sourceMethod = "incrementAttemptCount";
		vmsLog.log("incrementAttemptCount", "incrementAttemptCount("
				+ initBusId + ", " + processId + ")", "Info");
                int status = -1;
				CallableStatementWrapper st = null;
                ResultSet rs = null;
                        

                try {
                    st = DBManager.getStatement("BP_RNSTATEHDRU_CALC", 0, 0, 2);
                    st.setString(1, initBusId);
                    st.setString(2, processId);
                    st.execute();
                    // The initial -1 is never returned: the try either returns this code or
                    // throws.
                    status=st.getReturnCode();
                    vmsLog.log("incrementAttemptCount", "BP_RNSTATEHDR_CALC status=" + status, "Debug");

                    return status;
                }
                catch (Exception e) {
                        String err = "Error incrementing attempt count for process id: " + processId + ", init business id: " + initBusId ;
                        vmsLog.log("incrementAttemptCount", "[RNMessages] " + err, "Info");
                        throw new Exception(e.getMessage());
                }
                finally {
                    // st is still null if getStatement failed, so it is closed only when it was
                    // obtained.
                    if (st != null)
                        st.closeNoException();
		}
	}
	
	/**
	 * Always returns true and changes no state.
	 */
	public boolean reset(){
		return true;
	}
}
