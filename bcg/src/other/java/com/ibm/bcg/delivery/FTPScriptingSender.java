package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.edi.sender.ftp.WDIFTPScriptingSender;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.FTPScriptingLock;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.management.ObjectName;

/**
 * This is a sender class which is to be called in gateway framework to handle
 * all the subordinate actions of FTP Script Sender
 * 
 */

public class FTPScriptingSender implements BatchSenderInterface {

	/** Copyright **/
    public static final String copyright = "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
              		"(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
              		"US Government Users Restricted Rights - Use, duplication or disclosure " +
              		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Source Java class name
	 */
	private static final String sourceClass = FTPScriptingSender.class.getName();
	/**
	 * Logger for FTPScriptSender
	 */
	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

	/** Attribute to hold the ftpScriptConfig object **/
	private FTPScriptConfig ftpScriptConfig = null;

	/** Attribute to hold the context object **/
	private Context context = null;

	/** Attribute to hold the sender result object **/
	private SenderResult sendResult[] = null;

	/** attribute to hold object name **/
	private ObjectName objectName = null;

	/** Attribute to hold the business document objects **/
	private static final BusinessDocumentInterface[] DOCUMENT_ARRAY = new BusinessDocumentInterface[0];

	/** Attribute to hold the VMSLog Object **/
	private VMSLog vmsLog = new VMSLog(sourceClass);

	/**
	 * Only a LOCKUSER value equal to this enables the per-server lock in send() and returnLock().
	 */
	private final String ISLOCKUSER ="1";
	private static final String FTP_SCRIPTING_GATEWAY_ID="16";

	/** Attribute to hold the sendLock Object **/
	private FTPScriptingLock lockSender = null;

	/** Attribute to maximum value for age of Lock **/
	private long maxLockAge = 240;

	/** Attribute to maximum value for queue age **/
	private long maxQueueAge = 740;

	/** Attribute to maximum value for # retries to get a Lock **/
	private int lockMaxRetries = 3;

	/** Attribute to maximum value for time to wait before retrying for Lock **/
	private long lockRetryInterval = 260;

	/**
	 * Constructor for FTPSender class
	 * 
	 * PRE_COND NONE POST_COND NONE
	 * 
	 */
	public FTPScriptingSender() {
		final String sourceMethod = "FTPScriptingSender";
		


		debug(sourceMethod, "FTPScripting Sender: Constructor");
		debug(sourceMethod,"Checking for WSAD " );
	}

	/**
	 * Method which would be called by the caller to initialize an instance of
	 * this class
	 * 
	 * @param ctx -
	 *            Object holding the context provided by the caller
	 * @param delConfig -
	 *            Object holding the configuration from gateways tables
	 * 
	 */
	public void init(Context ctx, Config delConfig)
	throws BCGSenderException {
		final String sourceMethod = "init";

		HashMap hMapAttr = new HashMap();

		HashMap hMapAttrP = new HashMap();

		ftpScriptConfig = new FTPScriptConfig();

		context = new Context();

		debug(sourceMethod, "Entering method: init()");



		// All four lock settings must be present as numeric strings. A missing or non-numeric
		// value throws NumberFormatException out of init().
		maxLockAge = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.maxlockholdtime"));
		maxQueueAge = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.maxqueueage"));
		lockMaxRetries = Integer.parseInt((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.lockretries"));
		lockRetryInterval = Long.parseLong((String) delConfig
				.getAttribute("bcg.gateway.transport.ftpscripting.lockretryinterval"));

		// The values go to the instance returned by FTPScriptingLock.getInstance(), which send()
		// and returnLock() also use.
		FTPScriptingLock fslck = FTPScriptingLock.getInstance();
		fslck.setGlobalAttributes(maxLockAge, lockRetryInterval,
				maxQueueAge, lockMaxRetries);

		hMapAttr.put("TransportType", FTP_SCRIPTING_GATEWAY_ID);

		// The user id and server IP also form the lock id in send().
		hMapAttrP.put("BCGUSERID", delConfig.getAttribute("bcg.gateway.USERID"));
		hMapAttrP.put("BCGSERVERIP", delConfig.getAttribute("bcg.gateway.SERVERIP"));

		String encodedPwd = (String) delConfig.getAttribute("bcg.gateway.PASSWORD");
		BASE64Decoder baseDecode = new BASE64Decoder();
		byte[] attrVal = null;
		try{
			attrVal = baseDecode.decodeBuffer(encodedPwd);
		} catch (IOException ex){
			LOGGER.error(sourceClass,sourceMethod, "Unable to decode the ftp password");
		}
		LOGGER.debug(sourceClass,sourceMethod, "before getting Charset");

		// The decoded bytes are read as UTF-8 and trimmed, so leading and trailing whitespace is
		// not part of the password.
		Charset charset = Charset.forName("UTF-8");
		String attrValue1 = charset.decode(ByteBuffer.wrap(attrVal)).toString();
		String decodedPwd = attrValue1.trim();
		hMapAttrP.put("BCGPASSWORD", decodedPwd);

		//reading  the ftp script parameters from delConfig

		HashMap hm = (HashMap)delConfig.getAttributes();
		// Every key starting with the option prefix is copied under a BCGOPTION prefix. For
		// example, "bcg.gateway.Option3" is stored as "BCGOPTION3"; the value is read with the
		// original key.
		Iterator itr = hm.keySet().iterator();
		while(itr.hasNext())
		{
			String key = (String) itr.next();
			if(key.startsWith("bcg.gateway.Option")) {
				info(sourceMethod, "now populating the BCGOPTION  in ftpScriptParameters");
				String temp = new String(key);
				// replaceFirst takes a regular expression, so the dots match any character. The
				// key already starts with the literal prefix, so the first match is at the start.
				key = key.replaceFirst("bcg.gateway.Option", "BCGOPTION");
				hMapAttrP.put(key, delConfig.getAttribute(temp));
				info(sourceMethod, "Value of "+key + "is" + hMapAttrP.get(key));

			}
		}

		// "0" maps to N and any other value to Y. A missing FTPSMODE attribute fails here.
		if(((String) delConfig.getAttribute("bcg.gateway.FTPSMODE")).equals("0"))
		{
			hMapAttr.put("bcg.gateway.FTPSMODE", "N");
		}
		else
		{
			hMapAttr.put("bcg.gateway.FTPSMODE", "Y");
		}

		hMapAttr.put("bcg.gateway.SCRIPT_FILE", delConfig.getAttribute("bcg.gateway.SCRIPT_FILE"));
		hMapAttr.put("bcg.gateway.RETRY_COUNT", delConfig.getAttribute("bcg.gateway.RETRY_COUNT"));
		hMapAttr.put("bcg.gateway.RETRY_INTERVAL", delConfig.getAttribute("bcg.gateway.RETRY_INTERVAL"));
		hMapAttr.put("bcg.gateway.LOCKUSER", delConfig.getAttribute("bcg.gateway.LOCKUSER"));
		info(sourceMethod, "before putting value for connection timeout key is " + "bcg.gateway.CONNECTIONTIMEOUT");
		info(sourceMethod, "value for connectiontimeout is "+delConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));
		hMapAttr.put("bcg.gateway.CONNECTIONTIMEOUT", delConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));

		debug(sourceMethod, "Unique FileName value:"+delConfig.getAttribute("Unique FileName"));
		hMapAttr.put("Unique FileName", delConfig.getAttribute("Unique FileName"));
		debug(sourceMethod, "Unique File Name Value After Setting:"+hMapAttr.get("Unique FileName"));

		// temporary directory for FTPScriptingsender to create SCRIPT file
		try {
			RouterProperty rup =  RouterProperty.getInstance();
			String gwDir = rup.getProp("bcg.delivery.gatewayDirectory");
			info(sourceMethod,"Gateway Directory is:"+gwDir);

			// Falls back to the relative directory "temp" when the property is unset. If
			// RouterProperty throws, InProcessDirectory stays unset and init() carries on.
			if(gwDir!=null)
			{
				hMapAttr.put("InProcessDirectory", gwDir);
			}
			else
			{
				hMapAttr.put("InProcessDirectory", "temp");
			}



		}
		catch(Exception ex) {
			error(sourceMethod, "Unable to assign temporary directory");
		}


		context = ctx;

		ftpScriptConfig.setFtpScriptAttr(hMapAttr);

		ftpScriptConfig.setFtpScriptParameters(hMapAttrP);

		debug(sourceMethod, "Exiting method: init()");
	}

	/**
	 * NOT IMPLEMENTED Method which would be called from the caller to execute
	 * the action of FTP Script Sender for a single document
	 * 
	 * @param document -
	 *            Object containing information about the business document to
	 *            be sent
	 */
	public SenderResult send(BusinessDocumentInterface document) {
		final String sourceMethod = "send";

		error(sourceMethod, " send(BusinessDocumentInterface document) NOT IMPLEMENTED ");
		// Only the batch send is supported; this always returns null.
		return null;

	}

	/**
	 * Method which would be called  to execute the action of FTP
	 * Script Sender for a collection of document objects
	 * 
	 * @param documents -
	 *            Attribute holding the list of document objects to be sent
	 * @return - returns SenderResult object holding the send result
	 * 
	 */
	public SenderResult[] send(BusinessDocumentInterface[] documents)
	throws BCGSenderException {
		final String sourceMethod = "send";

		debug(sourceMethod, " send method of FTPScripting Sender - entry >>");

		WDIFTPScriptingSender wdiSender = new WDIFTPScriptingSender();

		HashMap hMapAttributes = ftpScriptConfig.getFtpScriptAttr();

		String destination = "null";

		HashMap hMapDestinationTypes = new HashMap();

		// Documents are grouped by their DestinationType attribute, and each group goes to its own
		// execute call. HashMap gives no order between groups, and a null destination type forms a
		// group of its own.
		for (int i = 0; i < documents.length; i++) {

			destination = (String) documents[i].getAttribute("DestinationType");

			if (hMapDestinationTypes.containsKey(destination)) {
				ArrayList arrDocType = (ArrayList) hMapDestinationTypes.get(destination);
				arrDocType.add(documents[i]);

			} else {
				ArrayList arrDocType = new ArrayList();
				arrDocType.add(documents[i]);
				hMapDestinationTypes.put(destination, arrDocType);
				info(sourceMethod, "FTPScriptingSender: Destination Types:"	+ arrDocType.size());
			}
		}


		String userId = ftpScriptConfig.getAttribute("BCGUSERID");
		String targetIP = ftpScriptConfig.getAttribute("BCGSERVERIP");
		String lockUser = ftpScriptConfig.getAttribute("bcg.gateway.LOCKUSER");
		String lockId = new String();
		// The lock id is the trimmed user id and server joined by "@": user " abc " and server
		// "host1 " give "abc@host1". Documents for the same user and server share one lock.
		lockId = userId.trim() + "@" + targetIP.trim();
		Object waitObj = new Object();
		info(sourceMethod, "Business Documents Size:"+documents.length);
		info(sourceMethod, "Lock User Status:"+lockUser);
		info(sourceMethod, "ConnectionTimeout value is "+ftpScriptConfig.getAttribute("bcg.gateway.CONNECTIONTIMEOUT"));


		if(lockUser.equalsIgnoreCase(ISLOCKUSER))
		{
			info(sourceMethod,"Gateway LOCK User is enabled.");
			lockSender = FTPScriptingLock.getInstance();

			try{
				// When getLock returns false, the thread waits on waitObj for at most interval ×
				// (retries + 1) + 60000 ms. With the defaults of 260 ms and 3 retries, that is
				// 1040 + 60000 = 61040 ms.
				boolean getLocked = lockSender.getLock(lockId, waitObj,"GW");
				debug(sourceMethod, " getLock method returned " +getLocked);


				if(!getLocked)
				{
					debug(sourceMethod, "Lock is not obtained...waiting for a lock");
					synchronized(waitObj) {
						waitObj.wait((lockRetryInterval*(lockMaxRetries+1)) + 60000);

					}


				}

				// Waking up does not prove ownership; only lockReallyObtained decides whether
				// sending may go on.
				boolean reallyObtained = lockSender.lockReallyObtained(lockId);
				debug(sourceMethod, " reallyObtained method returned " +reallyObtained + " from the DeliveryScheduler");
				// Without the lock nothing is sent and null is returned; there is no lock to give
				// back.
				if(!reallyObtained) {
					LOGGER.debug(sourceClass,sourceMethod,"Unable to obtain LOCK ...returning ");
					return null;
				}
			}
			catch (Exception e){
				// returnLock is not called on this path.
				error(sourceMethod,e.getMessage());
				vmsLog.log(sourceMethod, "Logged Error in FTP Script Sender:");
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));
				throw new BCGSenderException("Exception in FTP Script Sender:" + e.getMessage());
			}

		}




		info(sourceMethod, "Data Passed to WDI Mediation:");
		info(sourceMethod, "TRANSPORTTYPE:"+ftpScriptConfig.getAttribute("TransportType"));
		info(sourceMethod, "FTPUSERID:"+ftpScriptConfig.getAttribute("BCGUSERID"));
		info(sourceMethod, "FTPSERVERIP:"+ftpScriptConfig.getAttribute("BCGSERVERIP"));
		info(sourceMethod, "FTPSMODE:"+ftpScriptConfig.getAttribute("bcg.gateway.FTPSMODE"));
		info(sourceMethod, "FTPSCRIPTFILE:"+ftpScriptConfig.getAttribute("bcg.gateway.SCRIPT_FILE"));
		info(sourceMethod, "FTPRETRYCOUNT:"+ftpScriptConfig.getAttribute("bcg.gateway.RETRY_COUNT"));
		info(sourceMethod, "FTPRETRYINTERVAL:"+ftpScriptConfig.getAttribute("bcg.gateway.RETRY_INTERVAL"));
		info(sourceMethod, "FTPLOCKUSER:"+ftpScriptConfig.getAttribute("bcg.gateway.LOCKUSER"));
		debug(sourceMethod, " invoking execute on the wdiSender");

		try{

			Vector docResults = new Vector();
			SenderResult[] sendDocsResult = null;
			ArrayList arrSendResult = new ArrayList();
			SenderResult SenderRslt[] = new SenderResult[0];
			Iterator it = hMapDestinationTypes.keySet().iterator();

			while(it.hasNext()) {

				String destType = (String)it.next();

				// obtain the documents belonging to each destination type


				ArrayList arrDocsOfType = (ArrayList) hMapDestinationTypes.get(destType);

				// create a new documents array

			    BusinessDocumentInterface[] docsOfTypes = (BusinessDocumentInterface[]) arrDocsOfType.toArray(DOCUMENT_ARRAY);

			    // set the destination type and name attributes

				hMapAttributes = ftpScriptConfig.getFtpScriptAttr();
			    // The same attribute map is updated for every group. Each execute call therefore
			    // sees its own group's destination, and the last group's value remains afterwards.
			    hMapAttributes.put("DestinationType",destType);
				hMapAttributes.put("DESTNAME",destType);
				ftpScriptConfig.setFtpScriptAttr(hMapAttributes);
				info(sourceMethod, "DESTINATION:"+ftpScriptConfig.getAttribute("DestinationType"));


				debug(sourceMethod, "before going to wdisender");

				sendDocsResult = wdiSender.execute(ftpScriptConfig,docsOfTypes);
				debug(sourceMethod, "Sender result is  " + sendDocsResult);
				docResults.add(sendDocsResult);
				info(sourceMethod, "FTPScriptingSender:Size of Results vector:"+docResults.size());

			}//end while



			// Results are flattened into one array: group after group, and within a group in the
			// order execute returned them.
			for(int i=0;i<docResults.size();i++) {

				SenderResult ResultsExtracted[] = (SenderResult[])docResults.get(i);
				for(int j=0;j<ResultsExtracted.length;j++) {
					SenderResult tDocTemp = ResultsExtracted[j];
					arrSendResult.add(tDocTemp);
				}

			}

			sendResult = (SenderResult[]) arrSendResult.toArray(SenderRslt);


		} catch (Exception e){
			error(sourceMethod,e.getMessage());
			vmsLog.log(sourceMethod, "Logged Error in FTP Script Sender:");
			vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));
			// The lock is given back before rethrowing, so a failed mediation does not leave the
			// server locked.
			returnLock(lockUser,lockId);
			throw new BCGSenderException("Exception in executing the mediation for FTP Script Sender:" + e.getMessage());
		}
		if (sendResult != null)
			LOGGER.debug(sourceClass,sourceMethod," Number of WDI Sender returned senderResult objects  "
					+ sendResult.length);
		else
			LOGGER.warning(sourceClass,sourceMethod," SenderResult objects returned from the wdiSender is null ");

		// Reached only after a successful send; the exception path above has already returned the
		// lock.
		returnLock(lockUser,lockId);

		return sendResult;
	}

	/**
	 * NOT IMPLEMENTED Method which would be called by caller when the send
	 * operation isto be cancelled
	 */
	public SenderResult cancel() {
		// Returns an empty SenderResult rather than null.
		return new SenderResult();
	}

	/**
	 * Called to close the FTP Script sender; only logs the call.
	 * 
	 */
	public void close() throws BCGSenderException {
		final String sourceMethod = "close";
		LOGGER.debug(sourceClass,sourceMethod," Close method on the FTPScripting Sender is called ");
	}

	private BCGLogger logger(){
		return LOGGER;
	}
	private void debug(String sourceMethod, String message){
		logger().debug(sourceClass, sourceMethod, message);
	}
	private void info(String sourceMethod, String message){
		logger().info(sourceClass, sourceMethod, message);
	}
	private void error(String sourceMethod, String message){
		logger().error(sourceClass, sourceMethod, message);
	}
	/******************************************************************
	 * Return the lock
	 ******************************************************************
	 */
	private void returnLock(String lockUser,String lockId)
	{
		final String sourceMethod = "returnLock";

		if(lockUser.equalsIgnoreCase(ISLOCKUSER)) {

			// Looks up the lock instance itself when send() has not set lockSender.
			if(lockSender == null) {
				lockSender = FTPScriptingLock.getInstance();
			}


			try{
				LOGGER.debug(sourceClass,sourceMethod,"before going to return lock");
				// Errors here are only logged, so the caller still receives the send results.
				lockSender.returnLock(lockId);
				LOGGER.debug(sourceClass,sourceMethod,"after returning the lock");
			} catch(Exception e){
				vmsLog.log(sourceMethod, "Error while invoking returnLock");
				vmsLog.log(sourceMethod, VMSLog.getStackTrace(e));
			}

		}
	}
}
