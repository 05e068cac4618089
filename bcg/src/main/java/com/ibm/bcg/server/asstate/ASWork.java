package com.ibm.bcg.server.asstate;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.ediint.doc.ASDocMdn;
import com.ibm.bcg.ediint.doc.ASDocMdnSigned;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.stateeng.StateEngineProps;
import com.ibm.bcg.server.util.BCGBDOMetaDataXML;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.validation.ediint.db.ASStateLog;

import commonj.work.Work;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Header;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

/** The AS State Engine work polls the database for AS messages and either retries outbound AS messages
 * or stops retrying them, logging the resulting events.  Documents and events are written through
 * DocumentProcessing.
 */
public class ASWork implements Work 
{
    public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved.";

    //The path to drop off the MDN, normal user should not change this value.
    public static final String ASE_SIGNAL_PATH = "bcg.vms_inbound_directory.signal";
    public static final String ASE_SYNC_PATH = "bcg.vms_inbound_directory.synchronous";
    
    /* Reporting UA */
    public static final String REPORTING_UA = "bcg.ediint.reportingUA";

	
	private static final String sourceClass = ASWork.class.getName();

    public static final String ASStateEngineErrorEventCode = "240600";
    public static final String ASRetryFailureEventCode = "240601";
    public static final String ASMdnNotReceived = "240616";

    public String signalPath;
	public String syncPath;
	public String persistPath;
	public String reportUA;
	
    private VMSLog vmsLog;
    
    /** The time interval is the time in between two database polls. */
    private int pollInterval=10000;
    /** The batch size represents the maximum number of ASMessages to be processed
     * in a single database poll.
     */
    private int batchSize=1;
    /** A controlling flag, which will be used to stop the state engine.
     * Note it is being checked only after doing database poling.
     */
    private volatile boolean active = true;
    
    /** Database object.*/
    private ASMsgsDB asMsgsDB = null;

    private String ip = null;
    /**
     * This connection is opened for each poll in run and closed after the batch. stopRetry and
     * incrementAttemptCount read it, so they only work while processASMsgs runs inside a poll.
     */
    private Connection conn = null;
    private String stateInstanceName;

    private BCGLogger m_logger =  LoggerFactory.getLoggerInstance(sourceClass);

	//Temp buffer to store file data.
	byte[] temp_buf = new byte[4096];
	  Context ctx = null;
	  UserTransaction utx = null;
	  RouterProperty vcp = new RouterProperty();

	  String DAELocation = "DAELocation";

  
  /** Reads the directory and reporting UA properties and the state engine settings.
   */  
  public boolean init(VMSLog vmsLog, StateEngineProps props)
  { 
	  String sourceMethod = "init";
	  m_logger.debug(sourceClass, "init", "init()");
	  this.vmsLog = vmsLog;
	  	signalPath = vcp.getPropertyValue(ASE_SIGNAL_PATH);
		syncPath = vcp.getPropertyValue(ASE_SYNC_PATH);
		// A fixed default is used when the property is unset.
		reportUA = vcp.getPropWithDefault(REPORTING_UA, "WebSphere");
		 
	  // With null props, the defaults stay in place: a 10000 ms poll interval and a batch of 1.
	  if (props!=null) {
		  batchSize = props.batchSize;
		  pollInterval = props.pollInterval;
		  stateInstanceName = props.stateInstanceName;
	  }
	  try {
          // The creation of asMsgsDB and the address lookup share one try block. A failure is
          // logged, and init returns false when asMsgsDB could not be created.
		  asMsgsDB = new ASMsgsDB(vmsLog, stateInstanceName);
          ip = InetAddress.getLocalHost().getHostAddress(); 
      } catch (Exception e) {
          m_logger.error(sourceClass, "init", "AS worker init exception");
          m_logger.error(sourceClass, "init", VMSLog.getStackTrace(e));
      }
      return asMsgsDB != null;
  }
  /** The release method sets the active status to false, so that the state engine stops after polling.
   */
  public void release() {
    active = false;
  }
  
  private String threadName;
  
  /** This Work processes messages in batches.
   * 
   */
  public void run()
  {
	  String sourceMethod = "run";
      ASMsgsInfo msgInfo = null;
      
      threadName = Thread.currentThread().getName();
      int numMsgs = 0;
      // active is only read here, so release takes effect after the current batch and any sleep
      // finish.
      while (active) {
    	m_logger.debug(sourceClass, "ASWork POLLING","Debug");
        try {
			ctx = new InitialContext();
			utx = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
			utx.begin();
			conn = DBManager.getConnection(true);
			msgInfo = asMsgsDB.getASMessages(conn, batchSize);
			// The fetch is the only work inside the user transaction. Processing and the database
			// writes below run after the commit. In the catch, rollback then has no transaction to
			// undo, and its exception is only logged.
			utx.commit();
	        numMsgs = processASMsgs(msgInfo);
	        if (numMsgs > 0) {
	        	m_logger.debug(sourceClass, "run", "# msgs generated=" + numMsgs);
	        }
          // Events collected during the batch are logged and then cleared from msgInfo.
          processNewMessages(msgInfo.getMessages());
          msgInfo.clearMessages();

          if ( conn != null ) {
            conn.close();
          }
          
	        // The thread sleeps only when the batch was empty. A non-empty batch polls again at
	        // once.
	        if (numMsgs == 0) {
	        	Thread.currentThread();
				Thread.sleep(pollInterval);
	        }
		}
		catch (Exception e) {
			m_logger.error(sourceClass, "run", "AS worker thread exception");
            m_logger.error(sourceClass, "run", VMSLog.getStackTrace(e));
            try {
				utx.rollback();
			} catch (Exception ex) {
				m_logger.error(sourceClass, "run", "Exception: " + DebugMgr.getStackTrace(ex));
			}
			try {
				// wait a poll interval before the next round
				Thread.sleep(pollInterval);
			} catch (Exception e2) {
			}
		} finally {
          if (conn != null) {
            try {
              // conn may already be closed by the success path. It is set to null so the next poll
              // starts from a fresh connection.
              if (!conn.isClosed()) conn.close();
            } catch (SQLException sqle) {
              m_logger.error(sourceClass, "run", "Error releasing connection");
              m_logger.error(sourceClass, "run", "Exception: " + DebugMgr.getStackTrace(sqle));
            }
            conn = null;
          }
        }
      }

      m_logger.info(sourceClass, "run", "Worker thread " + threadName + " stopped");
  }
 
  /** 
   *  For each ASMessage:
   *      a)choose the persist path from the MDN sync/async setting.
   *      b)attempt to retry the AS message, or handle exhausted retries.
   *      c)stop retrying messages with an unknown condition code.
   *  Errors are turned into event messages added to msgInfo.
   * @param msgInfo -Arry of ASMsgs from the database to process
   * @return number of AS messages in the batch
   */
  public int processASMsgs(ASMsgsInfo msgInfo) {
	String sourceMethod = "processASMsgs";
	
    Vector asMsgs = msgInfo.getASMsgs();
    int numMsgs = asMsgs.size();

    
    if(!msgInfo.hasASMsgs()) return 0; //nothing to process

    
    for (int i=0; i<numMsgs; i++) {
      ASMessage asMsg = (ASMessage)asMsgs.elementAt(i);
      try {
          //See if it is sync or async
		  if(asMsg.m_asHdrData.m_isMdnAsync){
		  	// This must stay ahead of the dispatch below, because both sendToDPI variants read
		  	// persistPath. Async MDNs go to the signal directory and sync ones to the synchronous
		  	// directory.
		  	persistPath = signalPath;
		  }else{
		  	persistPath = syncPath;
		  }
		  
		  m_logger.debug(sourceClass, "processASMsgs", "asMsg.m_conditionCode=" + asMsg.m_conditionCode);
          // Condition codes match without regard to case. Any other code stops the retry first and
          // then raises 240036. A null code raises a NullPointerException, which the generic catch
          // reports.
          if (asMsg.m_conditionCode.equalsIgnoreCase("Retry")) {
            processRetry(asMsg, msgInfo);
          } 
          else if (asMsg.m_conditionCode.equalsIgnoreCase("RetryMax")) {
            processRetryMax(asMsg, msgInfo);
          }
          else {
        	  stopRetry(asMsg);
        	  m_logger.error(sourceClass, "processASMsgs", "Unknow condition code: " + asMsg.m_conditionCode);
        	  throw new BcgException("Unknow condition code: " + asMsg.m_conditionCode, asMsg.m_conditionCode, null, "240036");
          }
      }
      catch (BcgException be) {
        Message newMessage = logEvent(asMsg, ASStateEngineErrorEventCode, be.getResourceId());
        newMessage.setValue("FaultType", "3");
        newMessage.setValue("ArgumentString", be.getArgs());
        msgInfo.addMessage(newMessage);
      }
      catch (Exception e) {
        Message newMessage = logEvent(asMsg, ASStateEngineErrorEventCode, null);
        newMessage.setValue("FaultType", "3");
        newMessage.setValue("ArgumentString", e.getMessage());
        msgInfo.addMessage(newMessage);
      }
	}
    return asMsgs.size();
  }
      
   /** Generates a MDN based on given ASMessage being processed and sends it to DPI.
   * @param asMsg- Processing AS messages to extract data for building a MDN
   * @throws Exception
   */
  private void processMdn(ASMessage asMsg) throws Exception {
	  String sourceMethod = "processMdn";
	  m_logger.debug(sourceClass, "processMdn", "processMdn() asMsg=" + asMsg.toString());
      
	  ASDocMdn mdn = null;
      HashMap hdrs = null;
      byte[] content = null;
      Enumeration headers = null;
      boolean isAS1 = false;

     // An MDN is only generated for an inbound message that is not itself an MDN.
     if (isFromSponsor(asMsg)) 
      throw new
        BcgException("AS State Engine trying to generate MDN for outbound doc", 
                                  null, null, "240037");
      
      if(isMdn(asMsg))
            throw new
              BcgException("AS State Engine trying to generate MDN for an MDN", 
                                        null, null, "240038");
	
      String vuidStr;
      int returnValue;
			  //Generate MDN based on given ASMessage.
			  try {
                   //Get random VUID to generate MDN ID.
				VUID vuid = new VUID();
				vuidStr = vuid.getMessageID();
				
                String targetURI = asMsg.m_asDetData.m_targetUri;
                // The same VUID yields the MDN message id here and is passed as the document VUID
                // to sendToDPI.
                String mdnMessageId = ASUtil.generateMessageId(vuidStr);
                String disposition = asMsg.m_asDetData.m_disposition;
                // A warning is appended only when the disposition is null or the plain "processed"
                // text and the error reason is non-empty. For example, an error reason " segment
                // count " gives "automatic-action/MDN-sent-automatically; processed/Warning:
                // segment count". A null disposition with no error reason stays null.
                if (disposition == null || disposition.equals("automatic-action/MDN-sent-automatically; processed")) {
                    String error = asMsg.m_stHdrData.getErrorReason();
                    if (error != null && error.length() > 0) {
                        error = error.trim();
                        disposition = "automatic-action/MDN-sent-automatically; processed/Warning: " + error;
                    }
                }

                int asVersion = 0;
                boolean isAS3 = false;
                
                // Packaging maps to the MDN version as follows. AS2 async with an SMTP target
                // gives 1. AS2 async with any other target gives 2. AS2 sync gives 2. AS1 gives 1
                // and AS3 gives 3. Matching ignores case. Any other name raises 240039, and a null
                // name raises a NullPointerException.
                if (asMsg.m_asDetData.m_packagingName.equalsIgnoreCase("AS2")) {
                	
                	//AS2 asynchronous MDN
                	if(asMsg.m_asHdrData.m_isMdnAsync){
                		//An SMTP target URI means the MDN is sent in AS1 format
                		boolean isAS1URI = ASUtil.isSmtpUri(targetURI);
                		
                		if(isAS1URI){
            				asVersion = 1;            				
                		}else{
            				asVersion = 2;                     				
                		}
                	//AS2 synchronous MDN
                	}else{
                		asVersion = 2;                		
                	}
                }
                else if (asMsg.m_asDetData.m_packagingName.equalsIgnoreCase("AS1")) {
                  asVersion = 1;
                }
                else if (asMsg.m_asDetData.m_packagingName.equalsIgnoreCase("AS3")) {
                  asVersion = 3;
                  isAS3 = true;
                }
                else
                  throw new BcgException("Illegal package name.  It must be AS1 or AS2 or AS3: " + 
                		  asMsg.m_asDetData.m_packagingName, asMsg.m_asDetData.m_packagingName, null, "240039");
      
                // This flag selects the AS1 header set in buildHeaders. An AS2 async MDN to an
                // SMTP target therefore gets AS1 headers.
                isAS1 = (asVersion == 1);                    
                String mimeVersion = "1.0";
                String userAgent = reportUA;

                if (!asMsg.m_asHdrData.m_isMdnSigned)
				{
					mdn = new ASDocMdn(
						asVersion,
                        asMsg.m_asDetData.m_toBusinessId,
                        asMsg.m_asDetData.m_frBusinessId,
                        asMsg.m_asDetData.m_packagingVersion,
                        asMsg.m_stHdrData.getProcInstanceId(),  //Initial messageId
                        asMsg.m_asDetData.m_msgDigest,          //From AS msg
                        mdnMessageId,                           //New MDN messageId
                        mimeVersion,
                        targetURI,
                        disposition,
                        userAgent,
                        asMsg.m_asHdrData.m_mdnSigAlgorithm);
				}else{
					
                    m_logger.debug(sourceClass, "processMdn", "Channel ID for MDN :" + asMsg.m_stHdrData.getChannelId());
                    m_logger.debug(sourceClass, "processMdn", "Destination Name for MDN :" + asMsg.m_stHdrData.getDestName());
					
					mdn = new ASDocMdnSigned(
							asVersion,
	                        asMsg.m_asDetData.m_toBusinessId,
	                        asMsg.m_asDetData.m_frBusinessId,
	                        asMsg.m_asDetData.m_packagingVersion,
	                        asMsg.m_stHdrData.getProcInstanceId(),  //Initial messageId
	                        asMsg.m_asDetData.m_msgDigest,          //From AS msg
	                        mdnMessageId,                           //New MDN messageId
	                        mimeVersion,
	                        targetURI,
	                        disposition,
	                        userAgent,
	                        asMsg.m_asHdrData.m_mdnSigAlgorithm,
	                        asMsg.m_stHdrData.getChannelId(),	//MDN channel ID
	                        asMsg.m_stHdrData.getDestName()		//MDN destination name
	                        );
				}
		
                if (isAS3) {
                    mdn.m_date = new Date();
                }
                
				// If signed generation fails, the failure is reported as an event, but only for a
				// BcgException with an event code. The MDN is then rebuilt unsigned with the same
				// message id. If that second generate fails too, the outer catch turns it into
				// resource id 240040.
				try {                    
					mdn.generate();
				} catch (Exception ex) {
					logBcgException(vuidStr, mdnMessageId, asMsg, ex);

					//fall back to generating the MDN as unsigned.
					mdn = new ASDocMdn(
						asVersion,
                        asMsg.m_asDetData.m_toBusinessId,
                        asMsg.m_asDetData.m_frBusinessId,
                        asMsg.m_asDetData.m_packagingVersion,
                        asMsg.m_stHdrData.getProcInstanceId(),  //Initial messageId
                        asMsg.m_asDetData.m_msgDigest,          //From AS msg
                        mdnMessageId,                           //New MDN messageId
                        mimeVersion,
                        targetURI,
                        disposition,
                        userAgent,
                        asMsg.m_asHdrData.m_mdnSigAlgorithm);                  

					// The fallback is a new object, so the AS3 date has to be set again before
					// generate.
					if (isAS3) {
						mdn.m_date = new Date();
					} 	
					mdn.generate();
				}
                content = mdn.generateContent();
                hdrs = buildHeaders(asMsg, mdn, isAS1, vuidStr, asMsg.m_asDetData.m_toBusinessId, asMsg.m_asDetData.m_frBusinessId);
                headers = mdn.getAllHeaders();
                Header header;
                // CR and LF become spaces so each header value stays on one line in the DPI header
                // map.
                while (headers.hasMoreElements()) {
                  header = (Header)headers.nextElement();
                  String name = header.getName();
                  String value = header.getValue();
                  //Replace CR/LF in header values with spaces
                  value = value.replace ('\r', ' ');
                  value = value.replace ('\n', ' ');
                  hdrs.put(name, value);
                }

				headers = mdn.getAllHeaders();

				returnValue = 0;
			  }    
              catch (Exception e) {
				// On any generation failure, the asMsgsDB transaction is committed before the
				// exception is rethrown.
				asMsgsDB.commitTran();
				m_logger.debug(sourceClass, "processMdn", "MDN generation exception: " + e.getMessage());
				m_logger.debug(sourceClass, "processMdn", DebugMgr.getStackTrace(e));
                throw new BcgException("MDN generation exception: " + e.toString(),
                                                  e.toString(), null, "240040");
			  } 

					try {
						if (ip != null) {
			  			    hdrs.put("fromIP", ip);
						}
						if (ip != null) {
						    hdrs.put("receiverIP", ip);
						}			    
						String timestamp = String.valueOf((new java.util.Date()).getTime());
						if (timestamp != null) {
						    hdrs.put("timestamp", timestamp);
						}			    
						int fileSize = content.length;
						int headerSize = 0;		    
						// Content-length is only set for non-empty content. headerSize is 0, so
						// MsgLengthIncHeaders equals the content length. For example, 512 bytes
						// gives "512" for both.
						if (fileSize > 0) {
							hdrs.put("content-length", String.valueOf(fileSize));
							hdrs.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
						}
						
						//Create a transport HDR for HashMap
						HashMap transportHDR;
						transportHDR = new HashMap();
						if (headers != null) 
						{
							Header header2;
							header2 = (Header)headers.nextElement();
							String key = header2.getName();
							String value = header2.getValue();
							value = value.replace('\r',' ');
							value = value.replace('\n',' ');
							transportHDR.put(key,value);
						}	
						returnValue = sendToDPI(vuidStr, content, null, hdrs);
						m_logger.debug(sourceClass, "processMdn", "Return Value from DPI:" + returnValue);
					} catch (Exception e) {
						m_logger.debug(sourceClass, "processMdn", "writeData() problem, rolling back the transaction. Exception=" + e.getMessage());
						m_logger.debug(sourceClass, "processMdn", DebugMgr.getStackTrace(e));
						throw e; 	    
					}
					// A nonzero DPI result is logged and not raised.
					if (returnValue != 0) {
						vmsLog.log("processMdn" , "sendToDPI() problem, rolling back the transaction." + "DPI return value =" + returnValue, "Debug");
					}
	  
	}

  /** Logs a BcgException which was thrown when creating message.
   * 
   * @param vuid Vuid to use for the event message
   * @param mdnMessageID MessageId of the new MDN
   * @param asMsg AS message the MDN was generated for
   * @param e Exception, only BcgExceptions are logged
   * 
   */
    private void logBcgException(String vuid, String mdnMessageID, ASMessage asMsg, Exception e) {

    	String sourceMethod = "logBcgException";

      String eventCode;
      String thisClassName;

    	// Only a BcgException with a non-null event code produces an event. All other exceptions
    	// are only debug-logged.
    	if (e instanceof BcgException) {
        BcgException be = (BcgException)e;
    	  thisClassName = ASWork.class.getName();
        VMSLog bcgLogger = new VMSLog(thisClassName);			  
        eventCode = be.getEventCode();
        if (eventCode != null) {
        	m_logger.debug(sourceClass, "logBcgException", "be.getEventCode()!= null");
			    Message newMessage = new Message(eventCode, "In Process", "Error");
				  // Here BusinessId1 is the AS message's to-business id, the reverse of logEvent.
				  // The MDN VUID fills both document id fields.
				  newMessage.setValue("BusinessId1", asMsg.m_asDetData.m_toBusinessId);
				  newMessage.setValue("BusinessId2", asMsg.m_asDetData.m_frBusinessId);
				  newMessage.setValue("BusinessDocumentId", vuid);
				  newMessage.setValue("ParentBusinessDocumentId", vuid);
        	String hostIP = null;
        	try {
          	hostIP = InetAddress.getLocalHost().getHostAddress(); 
        	} catch(UnknownHostException uhe) {
						hostIP = "Unknown Host";
		    	}
					newMessage.setValue("HostIPAddress", hostIP);
					newMessage.setValue("FaultType", "3");
					newMessage.setValue("ArgumentString", be.getArgs());
					newMessage.setValue("InitBusinessId", asMsg.m_stHdrData.getInitBusId());
					newMessage.setValue("InitASMessageId", mdnMessageID);
					bcgLogger.log("logBcgException", newMessage);
				}
			} else {
      	m_logger.debug(sourceClass, "logBcgException", "Exception is not BcgException, so not logging");				    		
    	}		
    }
  
  /**Try to resend AS message over the original packaging name.  By doing retries, it could timeout and then change to RetriesExceeded.
   * @param asMsg - ASMessage to process
   * @param msgInfo - holds messages to alert
   */
  private void processRetry(ASMessage asMsg, ASMsgsInfo msgInfo) throws Exception 
  {
	  String sourceMethod = "processRetry";
	  m_logger.debug(sourceClass, "processRetry", "processRetry() asMsg=" + asMsg.toString());

	  HashMap hdrs = new HashMap();
	  HashMap transportHdrs = null;
	  BusinessDocument businessDoc = null;
	  File contentFile = null;
      int returnValue = 0;
      
      try {
    	  
    	  // Retries only apply to outbound messages that are not MDNs. Anything else is marked
    	  // stopped before the error is raised.
    	  if (!isFromSponsor(asMsg)) 	
    		  {
    		  	stopRetry(asMsg);
    		  	throw new BcgException("AS State Engine retrying an inbound doc", null, null, "240041");
    		  }
		  
    	  if(isMdn(asMsg))
    	  {
    		  stopRetry(asMsg);
    		  throw new BcgException("AS State Engine retrying an MDN", null, null, "240042");
    	  }
		  
				//populate the hashmap based on asMsg data
      	String messageId;
      	try {
		    // The count is raised in memory before the send. It is stored through
		    // incrementAttemptCount either when loading the document fails or after the send. For
		    // example, a count of 2 is stored as 3.
		    asMsg.m_stHdrData.setRetryCnt(asMsg.m_stHdrData.getRetryCnt() + 1);
        	
            messageId = asMsg.m_stHdrData.getProcInstanceId();

	        if (messageId == null) {
	          throw new BcgException("AS message retry with no Message-ID",					
	                                            null, null, "240043");
	        } 
      	
			  	  	String vuid = asMsg.m_asDetData.m_inboundVuid;
				  
			  	  	businessDoc = BCGBDOMetaDataXML.deserializeFromDB(vuid);
			  	  	contentFile = businessDoc.getDocument();
			  	  	hdrs = businessDoc.getData();

			  	  	// Get transport headers.
			  	  	transportHdrs = businessDoc.getTransportHeaders();
			  	} catch (BcgException be) {
			  		// BcgExceptions, such as a missing Message-ID, pass through without storing
			  		// the raised count. Any other load failure stores the count first and is then
			  		// wrapped with resource id 240044.
			  		throw be;
			  	} catch (Exception e) {
				  m_logger.debug(sourceClass, "processRetry", "Process Retry exception: " + e.getMessage());
				  incrementAttemptCount(asMsg.m_stHdrData.getInitBusId(), asMsg.m_stHdrData.getProcInstanceId(), asMsg.m_stHdrData.getRetryCnt());
				  throw new BcgException("Process Retry exception: " + e.toString(),
                                                   e.toString(), null, "240044");
			  	}

  				try {
			        long fileSize = 0;
			        if (businessDoc.getDocument() != null ) {
				    fileSize = businessDoc.getDocument().length();
			        }
			        if (fileSize > 0) {
						hdrs.put("content-length", String.valueOf(fileSize));
					}
					if (ip != null) {
					    hdrs.put("fromIP", ip);
					}
					if (ip != null) {
					    hdrs.put("receiverIP", ip);
					}			    
					// The resent document keeps the original Message-ID as its process instance
					// id.
					hdrs.put("x-aux-process-instance-id", messageId);
					
					returnValue = sendToDPI(contentFile, transportHdrs, hdrs);
  				} catch (Exception e) {
  					m_logger.debug(sourceClass, "processRetry", "writeData() problem, rolling back the transaction. Exception=" + e.getMessage());
  					throw e;
  				}
  				// A nonzero DPI result is only logged. The attempt count is still stored below.
  				if (returnValue != 0) {
  					vmsLog.log("processRetry" , "sendToDPI() problem, rolling back the transaction." + "DPI return value =" + returnValue, "Debug");
  				}       
  				incrementAttemptCount(asMsg.m_stHdrData.getInitBusId(), asMsg.m_stHdrData.getProcInstanceId(), asMsg.m_stHdrData.getRetryCnt());
      } catch (Exception e) {
    	  m_logger.debug(sourceClass, "processRetry", "Exception: " + e.getMessage());
    	  throw e;
      }
  } 
  
  
  /**Handles an AS message whose retries are exhausted: logs the retry failure and MDN-not-received
   * events, updates the AS header and stops retrying.
   * @param asMsg - ASMessage to process
   * @param msgInfo - holds messages to alert
   */
  private void processRetryMax(ASMessage asMsg, ASMsgsInfo msgInfo) throws Exception 
  {
	  String sourceMethod = "processRetryMax";
	  m_logger.debug(sourceClass, "processRetryMax", "processRetry() asMsg=" + asMsg.toString());
	  
	  if (!isFromSponsor(asMsg)) 	
	  {
	      stopRetry(asMsg);
		  throw new BcgException("AS State Engine retrying an inbound doc", null, null, "240041");
	  }
	  
	  if(isMdn(asMsg))
	  {
		  stopRetry(asMsg);
		  throw new BcgException("AS State Engine retrying an MDN", null, null, "240042");
	  }

	  String initBusId = asMsg.m_stHdrData.getInitBusId();
      String initASMsgId = asMsg.m_stHdrData.getProcInstanceId();
	  
      // The retry-failure event is only added when at least one retry happened. The
      // MDN-not-received event is always added.
      int retryCount = asMsg.m_stHdrData.getRetryCnt();

      //If this message has already been retried
      if (retryCount > 0) {
        Message newMessage = logEvent(asMsg, ASRetryFailureEventCode, null);
		newMessage.setValue("FaultType", "2");
		newMessage.setValue("InitBusinessId", initBusId);
        newMessage.setValue("InitASMessageId", initASMsgId);
        msgInfo.addMessage(newMessage);
      }

      // Now log that an MDN was not received.
      Message notReceivedMessage = logEvent(asMsg, ASMdnNotReceived, null);
      notReceivedMessage.setValue("FaultType", "2");
      notReceivedMessage.setValue("InitBusinessId", initBusId);
      notReceivedMessage.setValue("InitASMessageId", initASMsgId);
      // For example, vuid "V1" and message id "M1" give "V1|M1".
      notReceivedMessage.setValue("ArgumentString", asMsg.m_asDetData.m_inboundVuid + "|" +initASMsgId);
      
      Integer partnerId1 = null;
      
      // A null or blank initial business id leaves PartnerId1 null on the event.
      if ((initBusId != null) && (! initBusId.trim().equals(""))) {
    	 m_logger.debug(sourceClass, "processRetryMax", "looking up partner id based on business id:" + initBusId);
         partnerId1 = findPartnerIdByBusinessId(initBusId);
      } else {
    	  m_logger.error(sourceClass, "processRetryMax", "processRetryMax: ERROR: AS Document has no source business id. Cannot set PARTNERID1 on event message.");
      }
      
      notReceivedMessage.setValue("PartnerId1", (partnerId1 == null) ? null : partnerId1.toString());

      msgInfo.addMessage(notReceivedMessage);
        
	  m_logger.debug(sourceClass, "processRetryMax", "\nprocessRetryMax: updating database with MDN State=RetriesExceeded");
	  // A failure in updateASHdr is only logged, so stopRetry still runs afterwards.
	  updateASHdr(initBusId,initASMsgId);
      
      stopRetry(asMsg);
      
      
  } 
  
  private void updateASHdr(String initBusId, String messageID) {  
	  String sourceMethod = "updateASHdr";	  

	  boolean failed = false;

	  CallableStatementWrapper st = null;
	  try {
		  // This sets expect-ack to 1 and status code 3 for the pair of initial business id and
		  // message id. It uses its own statement, not the poll connection.
		  st = DBManager.getStatement("LG_AS_HDRU_AH1", 0, 0, 4);

		  st.setString(1, initBusId);		  //initbusid
		  st.setString(2, messageID);		  //initasmessageid
		  st.setInt(3, 1);				  //expect ack flag
		  st.setInt(4, Integer.parseInt("3"));	  //status code = terminated (3)
		  
		  st.execute();
		  
	  } catch (Exception e) {
		  failed = true;
		  m_logger.error(sourceClass, "updateASHdr", "updateASHdr: updating database failed" + e.getMessage());	  
		  return;
	  } finally {
		  if (st != null) {
			  st.closeNoException();
		  }
	  }
  }

  private Integer findPartnerIdByBusinessId(String businessId) {
	  
	  if (businessId == null) return null;
	  
	  Integer partnerId = null;
	  
	  vmsLog.log("calling PR_BUSIDENTIFIERS_BUSINESSID (" + businessId +")", "Debug");
	  CallableStatementWrapper st = null;
	  try {
		  // Only the PARTNERID of the first row is used. Any error, non-zero return code or empty
		  // result gives null.
		  st = DBManager.getStatement("PR_BUSIDENTIFIERS_BUSINESSID", 
				  1, 0, 1);
		  st.setString(1, businessId); // Dunns Number
		  st.execute();
		  
		  int returnCode = st.getReturnCode();
		  if (returnCode == 0) {
			  ResultSet rs = st.getResultSet();
			  if ((rs != null) && (rs.next())) {
				  // Under JDBC, getInt returns 0 for a SQL NULL, so a null column yields a partner
				  // id of 0.
				  partnerId = new Integer(rs.getInt("PARTNERID"));
			  } else {
				  vmsLog.log("ERROR: PR_BUSIDENTIFIERS_BUSINESSID return no results for BUSINESSID=" + businessId, "Error");
			  }
		  } else {
			  vmsLog.log("ERROR: Proc return code=" + returnCode + " for proc PR_BUSIDENTIFIERS_BUSINESSID with BUSINESSID=" +businessId, "Error");
		  }
	  } catch (Exception e) {
		  vmsLog.log("ERROR: Exception from database:" +e, "Error"); // Log a message to the log, then return null
	  } finally {
		  if (st != null) {
			  st.closeNoException();
		  }
	  }
	  
	  vmsLog.log("PR_BUSIDENTIFIERS_BUSINESSID returning partnerId=" + partnerId, "Debug");

	  return partnerId;
  }
  
  private Message logEvent(ASMessage asMsg, String eventCode, String resourceId) {

      // Events from here carry status "Failed", and ResourceId may be null. The host address is
      // looked up for each event and falls back to "Unknown Host".
      Message newMessage = new Message( eventCode, "Failed", "Error");
      newMessage.setValue("BusinessId1", asMsg.m_asDetData.m_frBusinessId);
      newMessage.setValue("BusinessId2", asMsg.m_asDetData.m_toBusinessId);
      newMessage.setValue("BusinessDocumentId", asMsg.m_asDetData.m_inboundVuid);
      newMessage.setValue("ParentBusinessDocumentId", asMsg.m_asDetData.m_inboundVuid);
      newMessage.setValue("ResourceId", resourceId);
    	String hostIP = null;
    	try {
      	hostIP = InetAddress.getLocalHost().getHostAddress(); 
    	} catch(UnknownHostException uhe) {
					hostIP = "Unknown Host";
	    	}
				newMessage.setValue("HostIPAddress", hostIP);
      return(newMessage);
  }

  /** Sets the status to "3" (stopped) and ack flag to 0.
   */
  private void stopRetry(ASMessage asMsg) throws Exception {
	  String sourceMethod = "stopRetry";

	  String err; 
	  
	  ASStateLog asStateLog = new ASStateLog();
      asStateLog.procInstanceId = asMsg.m_stHdrData.getProcInstanceId();
      asStateLog.initBusId = asMsg.m_stHdrData.getInitBusId();
      // Expect-ack 0 and status 3 mark the message as stopped. This uses the poll connection.
      asStateLog.expectAckFlg = 0;
      asStateLog.statusCd = 3;
      asStateLog.updatePgrmName = ASMsgsDB.class.getName();
      try {
    	asStateLog.log(conn, true);
      } catch (Exception e) {
          err = "Error updating ExpectAckFlg for message id: " 
              + asStateLog.procInstanceId
              + ", init business id: "
              + asStateLog.initBusId;
          m_logger.info(sourceClass, "stopRetry", "[ASMsgsDB] " + err);
          // The exception is rethrown so the caller's catch turns it into an error event.
          throw e;
      }	
  }
      
  /** Increments the attempt count of the AS message in the database.
   * @param initDuns - initial DUNS number to look up 
   * @param messageId - messageId to look up
   * @param newRetryCount - new retry count after increase.  
   * @return status from the database
   * @throws Exception
   */
  private int incrementAttemptCount(String initDuns, String messageId, int newRetryCount) throws Exception {
      return asMsgsDB.incrementAttemptCount(conn, initDuns, messageId, newRetryCount);
  }


  /** Builds the header data used for DPI.
   * @param asMsg - the original AS message or MDN to MDN for
   * @param asDoc- Holds the MDN data
   * @param isAS1 - Its an AS1 MDN
   * @param vuidStr -Vuid
   * @param fromBusId - Initial business id
   * @param toBusId - To business id
   * @return hdrs - HashMap of headers
   */
  private HashMap buildHeaders(ASMessage asMsg, ASDocMdn asDoc, boolean isAS1, String vuidStr,
		  					   String fromBusId, String toBusId) 
  {
	  String sourceMethod = "buildHeaders";
	  HashMap hdrs = new HashMap(10);
      
	  hdrs.put("x-VC-bcg-generated", "true");
	  hdrs.put("ReceiverDestinationType", asMsg.m_stHdrData.getDestName());
	  hdrs.put("ChannelId", String.valueOf(asMsg.m_stHdrData.getChannelId()));
		
	  //Add certificate information for signing the MDN when it is available
	  	if(asDoc.m_signaturePublicCertId != -1)
	  	{
	  		hdrs.put("SigningPublicCertId",Integer.toString(asDoc.m_signaturePublicCertId));
	  	}
	  	
	  	if(asDoc.m_signaturePrivateKeyId != -1)
	  	{
	  		hdrs.put("SigningPrivateKeyId",Integer.toString(asDoc.m_signaturePrivateKeyId));
	  	}
		 
	 	m_logger.debug(sourceClass, "buildHeaders", 
		  "Mdn-to-cert>>> asDoc.m_signaturePublicCertId=" + asDoc.m_signaturePublicCertId + 
		  "; asDoc.m_signaturePrivateKeyId=" + asDoc.m_signaturePrivateKeyId);
	
      	// AS1 MDNs carry partner ids for packaging. Non-AS1 sync MDNs carry reply headers tied to
      	// the inbound VUID and its response URL.
      	if (isAS1) {
		  hdrs.put("FromPackagingName", "AS");
		  hdrs.put("PackageFromPartnerBusinessId", fromBusId);
		  hdrs.put("PackageToPartnerBusinessId", toBusId);
		} else 
		{
			if(!asMsg.m_asHdrData.m_isMdnAsync){
				hdrs.put("ReplyToMessageId", asMsg.m_asDetData.m_inboundVuid);
			 	hdrs.put("ResponseURL", asMsg.m_asDetData.m_reponseServletUrl);
			  	hdrs.put("SyncResponse", "true");
			  	hdrs.put("ResponseStatus", "200"); 	        
			  	hdrs.put("HeadersInData", "1");			
		    }
                	    
	        // Special case for AS3 MDNs
			if(asMsg.m_asDetData.m_packagingName.equalsIgnoreCase("AS3")){
			    	// Only AS3 MDNs get this outbound filename prefix.
			    	hdrs.put("x-out-filename", "MDN_");
			       	m_logger.debug(sourceClass, "buildHeaders", "Out file name set for MDN.");
			   }
			
		}		      	

      return hdrs;
  }  
  
/** Logs the new event messages collected while processing the AS messages.
 * @param msgs -vector of new event messages
 */
  private void processNewMessages(Vector msgs) {
	  String sourceMethod = "processNewMessages";
     
    if (msgs != null) {
      if (msgs.size() > 0) m_logger.debug(sourceClass, "processNewMessages", "# messages to send=" + msgs.size());
      
      for (int m=0; m < msgs.size(); m++) {
        vmsLog.log("processNewMessages", (Message)msgs.elementAt(m));
      }
    }
  }

  
  /**Checks whether the from partner type is "1", thus is from sponsor.
   * @param asMsg - AS message to lookup the from partner type
   * @return true if from sponsor, false if to sponsor
   */
  private boolean isFromSponsor(ASMessage asMsg) {
	  boolean isFromSponsor;
	  String sourceMethod = "isFromSponsor";

      //Decide based on partner type.
      if (asMsg.m_frPartnerType != null 
    	&& asMsg.m_frPartnerType.compareTo("1") == 0) {
	    	m_logger.debug(sourceClass, "isFromSponsor", "From partner is sponsor");
	    	isFromSponsor = true;
      }else
      {
    	  m_logger.debug(sourceClass, "isFromSponsor", "To partner is sponsor");
    	  isFromSponsor = false;
      }
      
    return isFromSponsor;
    }
  
  /**Checks whether the from business id differs from the initial business id, then it is an MDN.
   * If they match it is an AS message
   * @param asMsg -AS message to extract the information
   * @return true if this is an MDN, false if it's an AS message
   */
  private boolean isMdn(ASMessage asMsg)
  {
	  
	  String sourceMethod = "isMdn";
	  boolean isMdn; 
    
	  String initBusId = asMsg.m_stHdrData.getInitBusId();    
  	  String fromBusId = asMsg.m_asDetData.m_frBusinessId;
  	  // The comparison ignores case. A null from-business id raises a NullPointerException. A null
  	  // initial id makes the message count as an MDN.
  	  if (fromBusId.equalsIgnoreCase(initBusId)) {
  		m_logger.debug(sourceClass, "isMdn", "Message is not an MDN");
  	    isMdn = false;
  	  } else {
  		m_logger.debug(sourceClass, "isMdn", "Message is an MDN");
  	    isMdn = true;
  	  }

    return isMdn;
  }
  
   private int sendToDPI(File contentFile, HashMap transportHDR, HashMap bcgHDR) throws Exception {

      String sourceMethod = "sendToDPI(File, HashMap, HashMap)";
      
      vmsLog.log("sendToDPI(File, HashMap, HashMap)","entry.");

      DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
      
      int returnValue = DocumentProcessingImpl.DUPLICATE_VUID;

      // The loop ends only when process returns something other than 2, and it has no attempt
      // limit of its own. Each pass takes a fresh VUID and timestamp, so a document is never
      // resubmitted under the VUID of an earlier pass.
      do {
    	  /* New VUID for each attempt while DPI returns 2 */
    	  VUID vuid = new VUID();
          String vuidStr = vuid.getMessageID();
          if (vuidStr != null) bcgHDR.put("VUID", vuidStr);
          String strProp = (String)bcgHDR.get("x-aux-system-msg-id");
          // x-aux-system-msg-id is only replaced when the incoming headers already carry it, so it
          // follows the new VUID. It is never added when absent.
          if (strProp != null) bcgHDR.put("x-aux-system-msg-id", vuidStr);
          String timestamp = String.valueOf((new java.util.Date()).getTime());
          if (timestamp != null) bcgHDR.put("timestamp", timestamp);
          // persistPath is an instance field that processASMsgs sets for each message. This send
          // must run after that choice for the same message, or the document goes to the other
          // directory.
          bcgHDR.put(DAELocation, persistPath);
          vmsLog.log("sendToDPI(File, HashMap, HashMap)","after generating id "+vuidStr);
          returnValue = docProcessor.process(contentFile, transportHDR, bcgHDR);  
      } while (returnValue == DocumentProcessingImpl.DUPLICATE_VUID);
				
		vmsLog.log("sendToDPI(File, HashMap, HashMap)","exit.");
		return returnValue;
      
   }
	
	private int sendToDPI(String vuidStr, byte[] contentBytes, HashMap transportHDR, HashMap bcgHDR) throws Exception {
		String sourceMethod = "sendToDPI (byte[],HashMap,HashMap)";
	
		vmsLog.log("sendToDPI (byte[],HashMap,HashMap)","entry");
		
		DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
		
		int returnValue = 0;
		int fileSize = contentBytes.length;
		int headerSize = 0;
		
		// This variant calls process once and does not repeat on a return value of 2, unlike the
		// File variant.
		if (vuidStr != null) bcgHDR.put("VUID", vuidStr);
		
        if (ip != null) {
  		    bcgHDR.put("fromIP", ip);
        }
        
        if (ip != null) {
		    bcgHDR.put("receiverIP", ip);
        }
        String timestamp = String.valueOf((new java.util.Date()).getTime());
        if (timestamp != null) bcgHDR.put("timestamp", timestamp);
        bcgHDR.put(DAELocation, persistPath);
        if (fileSize > 0) {
   	        bcgHDR.put("content-length", String.valueOf(fileSize));
        	bcgHDR.put("MsgLengthIncHeaders", String.valueOf(fileSize + headerSize));
        }
        
        returnValue = docProcessor.process(contentBytes, transportHDR, bcgHDR);        	
        
		vmsLog.log("sendToDPI (byte[],HashMap,HashMap)","exit");      
      return returnValue;
	}
  
  public boolean isDaemon() {
	  return false;
  }
 
}
