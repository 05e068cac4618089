package com.ibm.bcg.server.receiver.ejb;

import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverFrameworkInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.j2ca.base.ExtendedInboundListener;
import com.ibm.j2ca.ftp.record.FTPInputStreamRecord;

import commonj.connector.runtime.InboundInteractionSpec;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;

/**
 * A SFTP_MDBBean is a message driven bean used to receive documents submitted
 * to an SFTP endpoint through a Receiver Config.
 */
public class SFTP_MDBBean implements MessageDrivenBean, ExtendedInboundListener {
    public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    static final long              serialVersionUID = 4526761316900581182L;

    // logger types
    private static final String CLASSNAME = SFTP_MDBBean.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);
    
    
    // Receiver types
    private static final String RECEIVER_TYPE_SFTP = "SFTPReceiver";
    
    // Stored procedure
    private static final String SP_PR_RCVCONFIGS_AH1 = "PR_RCVCONFIGS_AH1";
    
    private MessageDrivenContext fMessageDrivenCtx;
    
    /**
     * Filled once per bean instance by getReceiverInfo and never cleared.
     */
    private SFTPReceiverInfo sftpReceiverInfo = null;
    
    private BCGAdminService bcgAdminService = null;
    private BCGCacheMgr bcgCacheMgr = null;
    
    // the wait time between checks for application start up
    protected long SLEEP_INTERVAL = 5000;
    
    /**
     * Get the MessageDrivenContext
     * 
     * @return fMessageDrivenCtx
     */
    public MessageDrivenContext getMessageDrivenContext() {
	return fMessageDrivenCtx;
    }

    /**
     * Set the MessageDrivenContext
     * 
     * @param fMessageDrivenCtx
     */
    public void setMessageDrivenContext(MessageDrivenContext fMessageDrivenCtx) {
	this.fMessageDrivenCtx = fMessageDrivenCtx;
    }

    /**
     * A method invoked by the Application Server to create a Message Driven Bean
     * 
     * @see javax.ejb.MessageDrivenBean#ejbCreate()
     */
    public void ejbCreate(){
	logger.entry(CLASSNAME, "ejbCreate", null);
	
	logger.exit(CLASSNAME, "ejbCreate", null);
    }

    /**
     * Implementation of the onMessage() method.
     * 
     * @param msg
     */
    public void onMessage(Message msg){
	logger.entry(CLASSNAME, "onMessage(Message)", null);
	
	logger.exit(CLASSNAME, "onMessage(Message)", null);
    }

    /**
     * A method invoked by the Application Server to remove a Message Driven Bean
     * 
     * @see javax.ejb.MessageDrivenBean#ejbRemove()
     */
    public void ejbRemove() {
	logger.entry(CLASSNAME, "ejbRemove", null);
	
	logger.exit(CLASSNAME, "ejbRemove", null);
    }
    
    /**
     * Implementation of the ExtendedInboundListener method.
     * 
     * @param inputRecord
     * @param interactionSpec
     * @throws ResourceException
     */
     public Record onMessage(Record inputRecord, InteractionSpec interactionSpec)  throws ResourceException {
     	logger.entry(CLASSNAME, "onMessage(Record, InteractionSpec)", null);
     	
	logger.exit(CLASSNAME, "onMessage(Record, InteractionSpec)", null);
	
	return null;
    }
     
     /**
      * Implementation of the ExtendedInboundListener method.
      * 
      * @param inputRecord
      * @param interactionSpec
      * @throws ResourceException
      */
     public void onNotification(Record inputRecord, InteractionSpec interactionSpec)  throws ResourceException {
     	logger.entry(CLASSNAME, "onNotification(Record, InteractionSpec)", null);
     	
     	logger.exit(CLASSNAME, "onNotification(Record, InteractionSpec)", null);
     }
    
     /**
      * Implementation of the ExtendedInboundListener method.
      * 
      * @param inputRecord
      * @throws ResourceException
      */
     public void onNotification(Record inputRecord) throws ResourceException {
     	logger.entry(CLASSNAME, "onNotification(Record)", null);
	
	logger.exit(CLASSNAME, "onNotification(Record)", null);
    }

	/**
	 * Implementation of the ExtendedInboundListener method.
	 * 
	 * @param inputRecord
	 * @throws ResourceException
	 */
	 public Record onMessage(Record inputRecord) throws ResourceException {
	 	logger.entry(CLASSNAME, "onMessage(Record)", null);
	 	
		logger.exit(CLASSNAME, "onMessage(Record)", null);
	
		return null;
	}
	
	/**
	 * Implementation of the ExtendedInboundListener method.
	 * 
	 * @param inputRecord
	 * @param interactionSpec
	 * @throws ResourceException
	 */
	 public Record onMessage(InboundInteractionSpec interactionSpec, Record inputRecord) throws ResourceException {
	 	logger.entry(CLASSNAME, "onMessage(InboundInteractionSpec, Record)", null);
	 	
		logger.exit(CLASSNAME, "onMessage(InboundInteractionSpec, Record)", null);
		
		return null;
	}
	
     /**
      * Processes an inbound SFTP record and hands it to the receiver framework.
      * 
      * @param interactionSpec
      * @param inputRecord
      * @throws ResourceException
      */
     private Record processMessage(InboundInteractionSpec interactionSpec, Record inputRecord) throws ResourceException {
     	logger.entry(CLASSNAME, "processMessage", null);
     	
     	// if application has not started, wait
     	int ctr = 0;
     	// Each pass sleeps SLEEP_INTERVAL (5000 ms) before checking again, so the wait is capped
     	// at 5 checks, about 25 seconds.
     	while (!isApplicationStart() && (ctr < 5)) {
     		logger.debug(CLASSNAME, "processMessage", "Waiting for the application to initialize");
     		allowApplicationStart();
     		ctr += 1;
     	}
     	
     	// Processing goes on after the loop even if the application still has not started. ctr
     	// records how many waits were needed, from 0 to 5.
     	logger.debug(CLASSNAME, "processMessage", "SFTP MDB is ready to process messages " + ctr);
     	
     	// check record, this should be a FTPInputStreamRecord object
        if (inputRecord == null) {
            // The record is checked only after the start-up wait, so a null record may still be
            // held for up to 25 seconds before it is rejected.
            throw new ResourceException("record parameter is null.");
        }
        else if (!(inputRecord instanceof FTPInputStreamRecord)) {
            throw new ResourceException("record parameter is not an instance of FTPInputStreamRecord.");
        }
        
		try {
			ReceiverDocumentInterface rdi = BCGReceiverUtil.createReceiverDocument();
			
			FTPInputStreamRecord fsRecord = (FTPInputStreamRecord)inputRecord;
			
			String dirPath = fsRecord.getDirectoryPath();
			String file = fsRecord.getFilename();

			// Obtain receiver config info from the directory path
			if (sftpReceiverInfo == null) {
				// The lookup runs only for the first record this bean instance handles. Later
				// records reuse the cached info even when their directory path differs.
				getReceiverInfo(dirPath);				
			}
			
			// Set the request content
			File docFile = new File(dirPath, file);
			// The x-aux-in-file-name attribute drops the last 24 characters of the file name. For
			// example, a 30-character name keeps its first 6 characters. A name shorter than 24
			// characters throws StringIndexOutOfBoundsException, which is reported as a
			// ResourceException.
			rdi.setDocument(docFile);

			// The file name of the inbound file, without its 24-character suffix
			rdi.setAttribute("x-aux-in-file-name", file.substring(0, (file.length() - 24)));

			logger.debug(CLASSNAME, "processMessage", "Processing file " + docFile.getAbsolutePath());
			logger.debug(CLASSNAME, "processMessage", "x-aux-in-file-name value is " + rdi.getAttribute("x-aux-in-file-name"));
			
			// Destination
			rdi.setAttribute("ReceiverDestinationType", sftpReceiverInfo.getDestination()); 
			
			// Content length
			rdi.setAttribute("content-length",	new Long(docFile.length()));
			
			// From IP address
			rdi.setAttribute("FromIPAddress", InetAddress.getByName(fsRecord.getFtpServerHostName()).getHostAddress()); 

			// The SFTP receiver config name
			String bcgRcvName = sftpReceiverInfo.getReceiverName();
			// The same receiver config name is passed to preProcess and syncCheck. content-length
			// is the size of the file on disk, and File.length() gives 0 for a missing file.
			rdi.setAttribute("requestURI", bcgRcvName);			

			// The received document timestamp
			rdi.setAttribute("ReceivedDocumentTimestamp", Long.toString(System.currentTimeMillis()));
			
			// Inbound transport character set
			rdi.setAttribute("InboundTransportCharset", fsRecord.getFileContentEncoding());
			
			// The MIME type of the inbound file
			rdi.setAttribute("content-type", fsRecord.getRetrieveContentType());
			
			ReceiverFrameworkInterface receiverFramework = BCGReceiverUtil.getReceiverFramework();

			// Preprocess, which returns an array of ReceiverDocumentInterface objects.
			ReceiverDocumentInterface[] retDocs = receiverFramework.preProcess(RECEIVER_TYPE_SFTP, bcgRcvName, rdi);
			
			logger.debug(CLASSNAME, "processMessage", "After pre-processing");
			
			// Pre-processing may split one inbound file into several documents. They are handled
			// in array order.
			for (int i=0; i<retDocs.length; i++) {
				logger.debug(CLASSNAME, "processMessage", "Processing document " + i);
				ReceiverDocumentInterface rDoc = retDocs[i];
				
				//Determine if the request is a 'sync' request.
				boolean sync = receiverFramework.syncCheck(RECEIVER_TYPE_SFTP, bcgRcvName, rDoc);
				logger.debug(CLASSNAME, "processMessage", "sync: " + sync);
				
				// if sync, raise exception since receiver does not support sync processing 
				if (sync) {
					// A sync document stops the loop. Documents earlier in the array have already
					// been passed to process and stay processed.
					throw new BCGReceiverException("Synchronous requests are not supported for this receiver."); 
				}
								
				receiverFramework.process(RECEIVER_TYPE_SFTP, rDoc);
			}			
			
		} catch (BCGReceiverException be) {
		    // Every failure, including the host name lookup, the sync rejection and a failed
		    // config lookup, is rethrown as a ResourceException with the same message and the
		    // original exception as its cause.
		    throw new ResourceException
		    	("Exception while processing document", be);
		} catch (UnknownHostException ue) {
		    throw new ResourceException
	    		("Exception while processing document", ue);
		} catch (Exception e) {
		    throw new ResourceException
	    		("Exception while processing document", e);
		}
        	
		logger.exit(CLASSNAME, "processMessage", null);
		
		// A null result is always returned.
		return null;
     }
     
     /**
      * Only this listener method calls processMessage. The other onMessage and onNotification
      * methods only log entry and exit.
      */
     public void onNotification(InboundInteractionSpec interactionSpec, Record inputRecord) throws ResourceException {     	
    	logger.entry(CLASSNAME, "onNotification(InboundInteractionSpec, Record)", null);

    	processMessage(interactionSpec, inputRecord);

    	logger.exit(CLASSNAME, "onNotification(InboundInteractionSpec, Record)", null);
     }
     
     /**
      * Holds the destination and receiver config name of this receiver.
      */
     class SFTPReceiverInfo {
    	 private String destination = null;
    	 private String receiverName = null;
    	 
    	 String getDestination() {
    		 return destination;
    	 }

    	 void setDestination(String dest) {
    		 destination = dest;
    	 }
    	 
    	 String getReceiverName() {
    		 return receiverName;
    	 }
  		 
    	 void setReceiverName(String name) {
    		 receiverName = name;
    	 }
     }
     
     /**
      * Obtain receiver info
      * 
      * @param dirPath - the directory path
      */
     private void getReceiverInfo(String dirPath) throws Exception {
    	 logger.entry(CLASSNAME, "getReceiverInfo", dirPath);
    	 
    	 // The lookup key is the last element of the directory path. For example, "C:\\in\\AS1"
    	 // and "/in/AS1/" both give "AS1", because StringTokenizer skips empty tokens.
    	 if (dirPath == null)
    		 throw new IllegalArgumentException("dirPath is null.");
    	 
    	// obtain the directory name (activation spec name) from the directory path
    	CallableStatementWrapper stmt = null;
    	String activationSpecName = null;
    	// Backslash is used if the path contains one; otherwise slash is used. A path that mixes
    	// both keeps the backslash, so slashes stay inside the tokens.
    	String separator = "\\";
    	ResultSet rs = null;
 		int rc;
    	
    	// if not "\", try "/"
    	if (dirPath.indexOf(separator) == -1)
    		separator = "/";
    	
    	StringTokenizer tokenizer = new StringTokenizer(dirPath, separator);
    	int numTokens = tokenizer.countTokens();

    	// traverse to the last string in a directory path
    	for (int i = 1; i < numTokens; i++) {
    		tokenizer.nextToken();
    	}
    	
    	// If the path is empty or holds only separators, countTokens is 0 and this call throws
    	// NoSuchElementException.
    	activationSpecName = tokenizer.nextToken();
    	    	
    	logger.debug(CLASSNAME, "getReceiverInfo", "activation spec. name: " + activationSpecName);

    	try {
    		// Call stored procedure to retrieve the receiver config name and destination name
    		stmt = DBManager.getStatement(SP_PR_RCVCONFIGS_AH1, 1, 0, 1);
        
    		// Parameter 1 - Input parameter for activation spec name
    		stmt.setString(1, activationSpecName);

    		stmt.execute();
        
    		rc = stmt.getReturnCode();
    		
    		// Return codes are 0 for success, 1 for a stored procedure error and 3 for no data.
    		// Any other value is also treated as a failure.
    		switch (rc) {
		        case 0: //Successful
		        	// get result set
		        	rs = stmt.getResultSet();
		        	if (rs != null) {
		        		// Only the first row is used. Column 1 is the destination and column 2 is
		        		// the receiver config name.
		        		if (rs.next()) {
		        			String dest = rs.getString(1);
		        			String name = rs.getString(2);
		        			
		        			// The cached info is replaced only after both columns are read. If the
		        			// lookup fails, sftpReceiverInfo stays null and the next record tries
		        			// the lookup again.
		        			sftpReceiverInfo = new SFTPReceiverInfo();
		        			sftpReceiverInfo.setDestination(dest);
		        			sftpReceiverInfo.setReceiverName(name);
		        			
		        	    	logger.debug(CLASSNAME, "getReceiverInfo", "ReceiverInfo obtained. destination name: " + dest + ", receiver config name: " + name);
		        		}
		        		else
		        			throw new Exception("No rows returned for procedure " + SP_PR_RCVCONFIGS_AH1);
		        	} else
		        		throw new Exception("ResultSet is null.");
		            break;
		        case 1: //Error
		            throw new Exception("Some exception occurred in the stored procedure.");
		        case 3: //Nodatafound
		            throw new Exception("No data was found.");
		        default: //unexpected return code
		            String errorMsg = "Unexpected return code - " + rc;
		            throw new Exception(errorMsg);
    		}
    	}
    	finally{
    		// The statement is closed on every exit path, including the exceptions thrown in the
    		// switch.
    		if (stmt != null) {
    			stmt.closeNoException();
    		}
    	}
    	
     	logger.exit(CLASSNAME, "getReceiverInfo", null);     	
     }
     
     /**
      * Returns true if the application has started, false if it hasn't.
      * 
      * @return true if the application has started
      */
     public boolean isApplicationStart() {
 		boolean status = false;
 		logger.debug(CLASSNAME, "isApplicationStart", "Checking the Application Status");
 		try {
 	 		// Check if BCGAdminService is available
 			if (bcgAdminService == null) {
 		 		// Each service is fetched until it is non-null and then kept, so later checks only
 		 		// retry the one still missing.
 		 		bcgAdminService = BCGAdminServiceFactory.getAdminService();	
 			}
 			
 	 		// Check if BCGCacheMgr is available
 			if (bcgCacheMgr == null) {
 		 		bcgCacheMgr = BCGAdminServiceFactory.getCacheManager();
 			}
         	
         	// return true only if objects are successfully obtained
 			if ((bcgAdminService != null) && (bcgCacheMgr != null)) {
 				logger.debug(CLASSNAME, "isApplicationStart", "Application has started. SFTP MDB can process messages");
 				status = true;	
 			} else {
 				logger.debug(CLASSNAME, "isApplicationStart", "Application has NOT started. SFTP MDB will wait to process documents");
 			}
  		} catch(Exception e) {
  			// A failure while fetching is logged and reported as not started, so the caller simply
  			// waits again.
  			logger.error(CLASSNAME, "isApplicationStart", "Unable to start the application", e);
  		}	 		
 		
 		return status;
 	}
    
     /**
      * Let the application start
      */
     private void allowApplicationStart() {
         try {
     		logger.debug(CLASSNAME, "allowApplicationStart", "Waiting for application to start");
         	Thread t = Thread.currentThread();
             // An interrupt during the sleep is ignored, and the caller goes on to its next
             // start-up check.
             t.sleep(SLEEP_INTERVAL);
         } catch (Exception e) {
         	// do nothing 
         }
     }
}
