/*
 * Runs one scripted FTP receive. It copies the configuration's script attributes and parameters
 * into message properties and adds the timeout, secure mode, client and server network details,
 * FIPS state and encoding. It then posts a document holding the script text to a WDIFTPComponent
 * input terminal. Received files land in a per-target subdirectory of the receiver temp directory
 * and are picked out by a random base name made for this call. Events collected in a fresh
 * WDIEvents on the thread context are written out before the exceptions this class raises, and
 * again at the end.
 */
package com.ibm.bcg.edi.receiver.ftp;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverUtil;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.ftp.client.util.WBICExtractSSLParams;
import com.ibm.bcg.edi.ftp.util.Randomizer;
import com.ibm.bcg.edi.ftp.util.WDIFTPScriptingConstants;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.FIPSUtil;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.ftp.WDIFTPComponent;
import com.ibm.edi.ftp.client.util.WDIFTPException;

import java.io.File;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Set;

/**
 * FTP receiver implementation class.
 */
public class WDIFTPScriptingReceiver {

	public static final String copyright = "Licensed Material - Property of IBM "
			+ ",5724-L68,5724-L69 "
			+ " (C) Copyright IBM Corp. 2005-"
			+ " All Rights Reserved."
			+ " US Government Users Restricted Rights"
			+ " - Use, duplication or disclosure restricted"
			+ " by GSA ADP Schedule Contract with IBM Corp.";
	private BCGUtil bcgutil = new BCGUtil();
	/**
	 * Both contexts are assigned at the start of execute; writeEvents reads threadContext, so it
	 * only works after that point.
	 */
	AbsGlobalContext absGlobalContext = null;
	AbsThreadContext threadContext = null;

	/**
	 * Key under the FTPVariable folder for the configured connection timeout, which is copied as a
	 * string without parsing.
	 */
	private static final String FTP_SCRIPT_TIMEOUT = "connection.timeout";

	/**
	 * Returns only the files whose names contain this call's base name. It returns null when the
	 * target directory cannot be listed, and an empty array when nothing matched.
	 */
	public File[] execute(FTPScriptConfig ftpScriptAttr) throws BCGException {

		File[] rcvdFiles = null;
		WDIFTPComponent wdiftpComp = new WDIFTPComponent();
		absGlobalContext = AbsGlobalContext.getUniqueInstance();
		threadContext = absGlobalContext.getThreadContext();
		threadContext.setWdiEvents(new WDIEvents());
		// This must follow setWdiEvents, because a null attribute inside setMsgProperties calls
		// writeEvents, which reads the WDIEvents from the thread context.
		MsgProperties msgProperties = setMsgProperties(ftpScriptAttr);
		AbsDocument absDoc = null;
		String ftpsMode = null;
		AbsDataSrc SrcDataSrc = null;
		File finalList[] = null;
		File tempDir = null;
		String methodname = "execute";

		File tempDirRecv = BCGReceiverUtil.getTempDir();
		// null check on tempDirRecv
		if (tempDirRecv == null) {

			// With no temp directory there is nowhere to receive files, so BCGEDIEM0109 is logged,
			// the events are flushed and the call aborts.
			bcgutil.trace("Error", null,
					"Exception in execute method : The temporary directory value provided for the receiver is null .");
			bcgutil.logEvent(new EventInfo("BCGEDIEM0109", "", null));
			writeEvents();
			throw new BCGException("The temporary directory value provided is null");

		}

		// Files go under a subdirectory named after the target; for example, temp dir /tmp/recv
		// and target T1 give /tmp/recv/T1, and that absolute path is stored as FTPArgs.directory.
		tempDir = new File(tempDirRecv, ftpScriptAttr.getTargetName());
		if (!tempDir.exists())
			tempDir.mkdir();
		msgProperties.setMsgProperty("FTPArgs.directory",
				tempDir.getAbsolutePath());

		absDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();
		absDoc.setMsgProperties(msgProperties);

		String time_out = (String) ftpScriptAttr.getFtpScriptAttr().get(
				"bcg.receiver.CONNECTIONTIMEOUT");
		msgProperties.setMsgProperty(
				WDIFTPScriptingConstants.FTP_SCRIPTING_MSGPROP_FOLDER,
				FTP_SCRIPT_TIMEOUT, time_out);
		ftpsMode = (String) ftpScriptAttr.getFtpScriptAttr().get(
				"bcg.receiver.FTPSMODE");
		// Only the first character is kept, so "Yes" becomes "Y" to match FTP_SCRIPTING_SSL_REQ
		// below; a null or empty value is passed on unchanged.
		if (ftpsMode != null && ftpsMode.length() > 0)
			ftpsMode = ftpsMode.substring(0, 1);
		msgProperties.setMsgProperty(
				WDIFTPScriptingConstants.FTP_SCRIPTING_MSGPROP_FOLDER,
				"SecureTransportRequired", ftpsMode);

		// Add the IPV6 routing information for FTP
		String ipAddr = null;
		// Declared outside the try so that its default address can still be used if the lookup of
		// all addresses fails.
		InetAddress in = null;
		try {
			in = InetAddress.getLocalHost();
			// Lookup all configured addresses for the local host name
			InetAddress all[] = InetAddress.getAllByName(in.getHostName());
			for (int i = 0; i < all.length; i++) {
				if (!all[i].isSiteLocalAddress()
						&& !all[i].isLoopbackAddress()) {
					// Keep the last address that is neither site-local nor
					// loopback
					ipAddr = all[i].getHostAddress();
				}
			}
		} catch (Exception e) {
			bcgutil.trace("Debug", null,
					"Error Occurred while trying to fecth IP address of localhost",
					e);
		}

		IPV6AddressParser ipv6Parser = new IPV6AddressParser();
		if (ipAddr == null && in != null) {
			// Just use the "default" local address if no such address found
			ipAddr = in.getHostAddress();
		}
		// When no local address is known at all, neither client network property is set.
		if (ipAddr != null) {
			msgProperties.setMsgProperty("client.network.address", ipAddr);
			msgProperties.setMsgProperty("client.network.protocol",
					ipv6Parser.isIPV6(ipAddr) ? "IP6" : "IP4");
		}

		String ipOverride = null;
		try {
			RouterProperty rup = RouterProperty.getInstance();
			ipOverride = rup.getProp("bcg.receiver.ipv6.address");
		} catch (Exception e) {
			bcgutil.trace("Debug", null,
					"Error Occurred while trying to fecth Receiver Properties",
					e);
		}

		// A blank override is ignored; a failure while reading router properties is traced and
		// treated as no override.
		if (ipOverride != null && ipOverride.trim().length() > 0) {
			// IP Override is available - Lets add it to the message properties
			msgProperties.setMsgProperty("client.ip.override",
					ipOverride);

		}

		bcgutil.trace("Debug", null, "Client IP Override:" + ipOverride);

		// Only the server's IP version, IP6 or IP4, is recorded here.
		String serverip = ftpScriptAttr.getAttribute("BCGSERVERIP");
		msgProperties.setMsgProperty("server.network.protocol", ipv6Parser
				.isIPV6(serverip) ? "IP6" : "IP4");

		// The FIPS state is stored as the string "true" or "false".
		if (FIPSUtil.isFIPSModeSet())
			msgProperties.setMsgProperty("fips.mode.active",
					Boolean.TRUE.toString());
		else
			msgProperties.setMsgProperty("fips.mode.active",
					Boolean.FALSE.toString());

		// FTP encoding...
		String encoding = (String) ftpScriptAttr.getFtpScriptAttr().get(
				"bcg.receiver.ENCODING");
		if (encoding != null)
			msgProperties.setMsgProperty(
					WDIFTPScriptingConstants.FTP_SCRIPTING_MSGPROP_FOLDER,
					"ftp.encoding.option", encoding);

		// SSL parameters are loaded only when the mode's first character is y or Y. A load failure
		// logs BCGEDIEM0101 with the error text, flushes the events and is rethrown as a
		// BCGException that carries only the message.
		if ((ftpsMode != null)
				&& (ftpsMode
						.equalsIgnoreCase(WDIFTPScriptingConstants.FTP_SCRIPTING_SSL_REQ))) {
			WBICExtractSSLParams extractsslparams = WBICExtractSSLParams
					.getWBICExtractSSLParams();
			try {
				extractsslparams.init(ftpScriptAttr);
			} catch (WDIFTPException wdiEx) {
				bcgutil.trace("Error", null,
						"Exception in execute method .", wdiEx);
				String inserts[] = { wdiEx.getMessage() };
				bcgutil.logEvent(new EventInfo("BCGEDIEM0101", "", inserts));
				writeEvents();
				throw new BCGException(wdiEx.getMessage());
			}

		}

		// The script text comes from the SCRIPT_FILE attribute and is converted to bytes with the
		// platform default charset.
		SrcDataSrc = AbsFactoryLocator
				.getabsFactoryInstance()
				.createDataSrc(
						((String) ftpScriptAttr.getFtpScriptAttr().get(
								"bcg.receiver.SCRIPT_FILE"))
								.getBytes());
		absDoc.setSrcDataSrc(SrcDataSrc);

		// Receiving happens through this call; the target directory is scanned only after it
		// returns.
		wdiftpComp.getTerminal("input").postContent(absDoc);

		if (((tempDir.isDirectory()))) {
			rcvdFiles = tempDir.listFiles();
		}

		int i, j = 0, count = 0;

		// logic: ignore other files in temp dir. Return only what is from this
		// ftp transaction
		if (rcvdFiles != null) {
			for (i = 0; i < rcvdFiles.length; i++) {
				if (rcvdFiles[i].getName().indexOf(
						msgProperties.getMsgProperty("FTPArgs.basename")) != -1) {
					count++;
				}
			}

			finalList = new File[count];

			for (i = 0; i < rcvdFiles.length; i++) {
				if (rcvdFiles[i].getName().indexOf(
						msgProperties.getMsgProperty("FTPArgs.basename")) != -1) {
					finalList[j++] = rcvdFiles[i];
				}
			}
		}

		// STATUS is read back from the same MsgProperties object after the component run. Only
		// ERROR, in any case, together with a transcript path logs BCGEDIEM0100 naming the
		// transcript.
		String status = msgProperties.getMsgProperty("STATUS");
		String transcript = wdiftpComp.getFTPResponse().getTranscriptFile();

		// if status is error then generate an event for the transcript file to
		// be
		// viewable in the log viewer
		if (status != null && status.equalsIgnoreCase("ERROR")
				&& transcript != null) {
			String inserts[] = { "FTPScriptingReceiver",
					transcript };
			bcgutil.logEvent(new EventInfo("BCGEDIEM0100", "",
					inserts));
		}
		bcgutil.trace("Debug", null, "Transcript FIle :  " + transcript);

		writeEvents();

		return finalList;
	}

	/**
	 * Attributes are copied first, then parameters, both under the FTPVariable folder, so a
	 * parameter with the same name as an attribute is set after it. The base name gets a new UUID
	 * on each call.
	 */
	private MsgProperties setMsgProperties(FTPScriptConfig ftpScriptAttr) {
		MsgProperties msgProperties = new MsgProperties();

		// to set FtpScriptAttributes in msgProperties
		Set attributeNames = ftpScriptAttr.getFtpScriptAttr().keySet();
		msgProperties = setAttributeList(attributeNames, msgProperties,
				ftpScriptAttr, false);

		// to set FtpScriptParameters in msgProperties
		Set attributeSubSet = ftpScriptAttr.getFtpScriptParameters().keySet();
		msgProperties = setAttributeList(attributeSubSet, msgProperties,
				ftpScriptAttr, true);

		// to set UUID explicitly
		msgProperties.setMsgProperty("FTPArgs.basename", Randomizer
				.getInstance().getUUID());

		return msgProperties;
	}

	/**
	 * The sub flag picks the map the values are read from: parameters when true, attributes when
	 * false. The first null value logs BCGEDIEM0103 naming the key, flushes the events and throws
	 * NullPointerException. Properties already set stay in the object, which is the same one that
	 * was passed in.
	 */
	private MsgProperties setAttributeList(Set attributeNames,
			MsgProperties msgProperties, FTPScriptConfig ftpScriptAttr,
			boolean sub) {
		Iterator iterator = attributeNames.iterator();
		String attrName = null;
		String attrValue = null;
		while (iterator.hasNext()) {
			attrName = (String) iterator.next();
			attrValue = sub ? (String) ftpScriptAttr.getFtpScriptParameters()
					.get(attrName) : (String) ftpScriptAttr.getFtpScriptAttr()
					.get(attrName);

			if (attrValue != null) {
				msgProperties
						.setMsgProperty(
								WDIFTPScriptingConstants.FTP_SCRIPTING_MSGPROP_FOLDER,
								attrName, attrValue);
			} else {
				bcgutil
						.trace("Error", null, "Required attribute " + attrName
								+ " is null .");
				String inserts[] = { attrName };
				bcgutil.logEvent(new EventInfo("BCGEDIEM0103", "", inserts));
				writeEvents();
				throw new NullPointerException("Required attribute : "
						+ attrName + ":  is null");
			}
		}
		return msgProperties;
	}

	/**
	 * write event in the eventLog
	 */
	private void writeEvents() {

		// Converts the Events collected on this thread's WDIEvents into EventInfo objects and logs
		// each one in order.
		WDIEvents wdiEvents = threadContext.getWdiEvents();
		EventInfo[] evnt = WDIBCGUtil.toEventInfo(wdiEvents, null);
		for (int i = 0; i < evnt.length; i++) {
			bcgutil.logEvent(evnt[i]);
		}

	}

}
