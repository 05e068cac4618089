/*
 * Copies each business document's file into a new per-call directory under the configured
 * in-process directory, runs the configured FTP script over that directory through a
 * WDIFTPComponent, and turns the component's response into one SenderResult per document. execute
 * builds the message properties from the script attributes and parameters and adds network, FIPS,
 * encoding, secure-mode and resume settings. It then posts the document to the component's "input"
 * terminal and calls readResponse, which fills the shared senderResult and sentDocs arrays and
 * reports whether another attempt is needed. execute repeats the post up to the configured retry
 * count, sleeping between attempts, then deletes the directory and returns the results.
 */
package com.ibm.bcg.edi.sender.ftp;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.edi.common.WDIBCGUtil;
import com.ibm.bcg.edi.context.AbsGlobalContext;
import com.ibm.bcg.edi.context.AbsThreadContext;
import com.ibm.bcg.edi.ftp.client.util.WBICExtractSSLParams;
import com.ibm.bcg.edi.ftp.util.Randomizer;
import com.ibm.bcg.edi.log.events.Event;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.FIPSUtil;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsChannel;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdatasrc.impl.wdi.WDIFileChannel;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.logging.WDILogger;
import com.ibm.edi.ftp.WDIFTPComponent;
import com.ibm.edi.ftp.client.Reply;
import com.ibm.edi.ftp.client.util.WDIFTPException;
import com.ibm.edi.ftp.util.WDIFTPResponse;
import com.ibm.edi.ftp.util.WDISentFileData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class WDIFTPScriptingSender {

    public static final String copyright = "Licensed Material - Property of Northwind " + ",5724-L68,5724-L69 " + " (C) Copyright Northwind Ltd. 2005- All Rights Reserved." + " US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with Northwind Ltd.";

    /**
     * Results indexed like the bdos array; created by the first readResponse and reused on later
     * attempts, so entries built in an earlier attempt stay unless that index is rebuilt.
     */
    private SenderResult[] senderResult = null;

    /**
     * Used by readResponse and writeEvents; execute traces and logs through its own local BCGUtil
     * instead.
     */
    private BCGUtil bcgutil = new BCGUtil();

    /**
     * Set at the start of execute; writeEvents and setAttributeList read threadContext, so they
     * depend on execute having run first.
     */
    AbsGlobalContext absGlobalContext = null;

    AbsThreadContext threadContext = null;

    /**
     * Count of null result entries seen by readResponse, added to on each call; execute resets it
     * to zero before every retry, and any positive value forces readResponse to request a retry.
     */
    private int docsFailOnTimeOut = 0;

    /**
     * Attempts still allowed, counted down by the retry loop in execute.
     */
    private long retries = 0;

    /**
     * Configured retry count kept unchanged, so retriesCopy - retries gives the attempt number;
     * with a count of 3, the first retry runs with retries at 2 and reports attempt 1.
     */
    private long retriesCopy = 0;

    /**
     * False for the first readResponse call and true for later ones; selects the BCG250011 or
     * BCG250012 event for transcript-only failures.
     */
    private boolean onRetry = false;

    /**
     * Maps the absolute path of each copied temp file to the name of the file it was copied from.
     */
    private Hashtable nameMap = new Hashtable();

    /**
     * Keeps the BCG250001 failure event to at most one per instance, whichever document fails
     * first.
     */
    private boolean documentFailed = false;

    /**
     * True at each index whose file the FTP response reported with status 0; later attempts skip
     * those documents.
     */
    private boolean[] sentDocs = null;

    /**
     * Message property key for the connection timeout.
     */
    private final static String FTP_SCRIPT_TIMEOUT = "connection.timeout";

    public WDIFTPScriptingSender() {

    }

    /**
     * Requires a non-null bdos array; otherwise it logs EM0110, flushes the thread's events and
     * throws BCGException. A null script attribute value still ends the call earlier, with a
     * NullPointerException from setMsgProperties.
     */
    public SenderResult[] execute(FTPScriptConfig ftpScriptAttr,
            BusinessDocumentInterface[] bdos) throws BCGException {
        boolean retry = false;
        String methodName = "execute";
        absGlobalContext = AbsGlobalContext.getUniqueInstance();
        threadContext = absGlobalContext.getThreadContext();
        // A fresh event list, so only events raised in this call are flushed by writeEvents.
        threadContext.setWdiEvents(new WDIEvents());
        // Parallel to bdos; entry i is the document file of bdos[i].
        File[] files = (bdos != null) ? new File[bdos.length] : null;
        WDIFTPComponent wdiComp = new WDIFTPComponent();
        MsgProperties msgProperties = setMsgProperties(ftpScriptAttr);
        FileInputStream fin = null;
        FileOutputStream fout = null;
        File tempDir = null;
        AbsDocument absDoc = null;
        String ftpsMode = null;
        AbsDataSrc srcDataSrc = null;

        // This local hides the field, so every trace and logEvent call in execute goes through it.
        BCGUtil bcgutil = new com.ibm.bcg.bcgdk.common.BCGUtil();

        if (bdos != null) {

            String[] originalFileNames = new String[bdos.length];

            String orgName = null;

            // Gathers the outbound name of each document from the x-out-filename attribute,
            // falling back to the document UUID; readResponse uses the same rule when matching
            // sent files.
            for (int i = 0; i < bdos.length; i++) {
                files[i] = bdos[i].getDocument();

                /** original file name will be passed by using the BDO attribute. */

                orgName = (String) bdos[i]
                        .getAttribute("x-out-filename");

                if (orgName != null) {

                    originalFileNames[i] = orgName;
                } else {

                    originalFileNames[i] = bdos[i].getDocumentUUID();
                    bcgutil
                            .trace(
                                    "Error",
                                    null,
                                    "The Original File Name is not Passed using null instead.");

                }
            }

            // The working directory is the configured InProcessDirectory plus a random UUID, so
            // each call copies into and sends from its own folder.
            tempDir = new File(
                    (String) ftpScriptAttr
                            .getFtpScriptAttr().get(
                                    "InProcessDirectory"),
                    Randomizer.getInstance().getUUID());

            if (!tempDir.isDirectory()) {
                tempDir.mkdir();
            }

            boolean original = false;

            String uniqueFileName = (String) ftpScriptAttr
                    .getFtpScriptAttr().get(
                            "Unique FileName");

            /** 
             * Any value other than YES selects the original file names;
             * YES or no value at all makes the file names unique.
             */

            if (uniqueFileName != null && !uniqueFileName.equalsIgnoreCase("YES")) {

                bcgutil.trace("Info", null,
                        "Using Original File names.");

                original = true;
            } else {

                bcgutil.trace("Info", null,
                        "Using Unique File names.");

                original = false;
            }

            /**
             * Copy each file into the temp directory; a numbered sub directory
             * is used when the name already exists there.
             */

            for (int i = 0; i < files.length; i++) {

                try {

                    // Entries that are not plain files get no copy and no event here.
                    if (files[i].isFile()) {

                        File sendfile = null;

                        if (original) {
                            // Original-name mode; when two documents share a name such as a.edi,
                            // the first lands in tempDir/a.edi and the second, at index 1, in
                            // tempDir/1/a.edi.
                            sendfile = new File(tempDir, originalFileNames[i]);

                            if (sendfile.exists()) {
                                File subDir = new File(tempDir, i + "");
                                if (!subDir.isDirectory()) {
                                    subDir.mkdir();
                                }

                                sendfile = new File(subDir,
                                        originalFileNames[i]);
                            }
                        } else {
                            // Unique mode appends the source file name to the outbound name, e.g.
                            // a.edi plus 123.tmp gives a.edi123.tmp, which still starts with the
                            // outbound name that readResponse matches on.
                            sendfile = new File(tempDir, originalFileNames[i]
                                    + files[i].getName());
                        }

                        // A name such as ../x resolves outside the working directory; the
                        // IOException is caught below, the copy is skipped and BCGEDIEM0104 is
                        // logged for that document.
                        if (!isInDirectory(tempDir, sendfile)) {
                            throw new IOException("The file name "
                                    + originalFileNames[i]
                                    + " does not resolve to a location inside "
                                    + tempDir.getPath());
                        }

                        // The key is the temp file's absolute path and the value is the source
                        // file's own name.
                        nameMap.put(sendfile.getAbsolutePath(), files[i]
                                .getName());

                        /**
                         * The files are copied instead of moved.
                         */

                        AbsDataSrc ipDS = AbsFactoryLocator
                                .getabsFactoryInstance().createDataSrc(
                                        files[i]);

                        // Input and output channels come from data sources built on the source
                        // file and the temp file; the bytes are copied, so the source file is left
                        // in place.
                        WDIFileChannel ipChannel = (WDIFileChannel) ipDS
                                .getChannel(AbsChannel.ChannelMode.READ);

                        bcgutil.trace("Debug", null,
                                "Opened Input Datasource");

                        AbsDataSrc opDS = AbsFactoryLocator
                                .getabsFactoryInstance().createDataSrc(
                                        sendfile);

                        WDIFileChannel opChannel = (WDIFileChannel) opDS
                                .getChannel(AbsChannel.ChannelMode.WRITE);

                        bcgutil.trace("Debug", null,
                                "Opened Output Datasource");
                        
                        // A 4000-byte buffer is filled by each read and emptied by each write.
                        ByteBuffer buffer = ByteBuffer.allocate(4000);
                        
                        int n = 0;
                        
                        try {
                            try {
                                // The loop ends once read returns a negative count; on that last
                                // pass the cleared buffer gains nothing, flip sets its limit to
                                // zero and the write sends no bytes.
                                while(n >=0){
                                    bcgutil.trace("Debug", null,
                                        "Reading From Input Datasource");
                                    n = ipChannel.read(buffer);
                                    bcgutil.trace("Debug", null,
                                        "Read ("+n+") bytes From Input Datasource");
                                    bcgutil.trace("Debug", null,
                                        "Writting to output datasource");
                                    // flip sets the limit to the bytes just read and the position
                                    // to zero, so write sends exactly those bytes; clear then
                                    // readies the buffer for the next read.
                                    buffer.flip();
                                    opChannel.write(buffer);
                                    buffer.clear();
                                }
                            } finally {
                                // The nested finally blocks close the input channel and then the
                                // output channel even when a read or write throws.
                                ipChannel.close();
                                bcgutil.trace("Debug", null,
                                "Closed Input Datasource");
                            }
                        } finally {
                            opChannel.close();
                            bcgutil.trace("Debug", null,
                            "Closed Output Datasource");
                        }

                    }

                } catch (FileNotFoundException fnfe) {
                    bcgutil.trace("Error", null,
                            "Exception in execute method .", fnfe);

                    // A failed copy is logged against that document and the loop goes on with the
                    // next file; the FTP run still takes place.
                    String[] inserts = { fnfe.getMessage() };

                    bcgutil.logEvent(new EventInfo("BCGEDIEM0104", bdos[i]
                            .getDocumentUUID(), inserts));

                } catch (IOException ioe) {
                    bcgutil.trace("Error", null,
                            "Exception in execute method .", ioe);

                    String[] inserts = { ioe.getMessage() };

                    bcgutil.logEvent(new EventInfo("BCGEDIEM0104", bdos[i]
                            .getDocumentUUID(), inserts));
                } finally {
                    try {
                        if (fin != null) {
                            fin.close();
                        }
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException ioe) {
                        bcgutil.trace("Error", null,
                                "Exception in execute method .", ioe);
                    }
                }
            }

            // The script runs against the working directory, passed through the FTPArgs.directory
            // property.
            msgProperties.setMsgProperty("FTPArgs.directory",
                    tempDir.getAbsolutePath());
            absDoc = AbsFactoryLocator.getabsFactoryInstance().createDocument();
            absDoc.setMsgProperties(msgProperties);

            String time_out = (String) ftpScriptAttr.getFtpScriptAttr()
                    .get("bcg.gateway.CONNECTIONTIMEOUT");

            // The gateway connection timeout is handed to the script as the connection.timeout
            // variable and may be null.
            msgProperties.setMsgProperty("FTPVariable",
                    FTP_SCRIPT_TIMEOUT, time_out);

            ftpsMode = (String) ftpScriptAttr.getFtpScriptAttr().get(
                    "bcg.gateway.FTPSMODE");

            // Only the first character of the FTPS mode is kept, e.g. "Yes" becomes "Y", which the
            // check below compares to decide whether SSL settings are loaded.
            if (ftpsMode != null && ftpsMode.length() > 0) {
                ftpsMode = ftpsMode.substring(0, 1);
                msgProperties.setMsgProperty("FTPVariable",
                        "SecureTransportRequired", ftpsMode);
            }

            /**
             * Including Client IP Information as part of BDO for logging client details.
             */
            String ipAddr = null;
            InetAddress in = null;
            String clientIpOverride = null;
            // The local host address is used as the client address; if the lookup fails, the
            // loopback address is used further down.
            try {
                in = InetAddress.getLocalHost();
                ipAddr = in.getHostAddress();
            } catch (Exception e) {
                bcgutil
                        .trace("Debug", null,
                                "Error Occurred while trying to fecth IP address of localhost",
                                e);
            }
            IPV6AddressParser ipv6Parser = new IPV6AddressParser();
            if (ipAddr == null) {
                ipAddr = (in != null) ? in.getHostAddress()
                        : InetAddress.getLoopbackAddress().getHostAddress();
            }
            msgProperties.setMsgProperty(
                    "client.network.address", ipAddr);
            // The protocol is IP6 when the parser accepts the address as IPv6 and IP4 otherwise.
            msgProperties
                    .setMsgProperty(
                            "client.network.protocol",
                            (ipv6Parser.isIPV6(ipAddr) ? "IP6"
                                    : "IP4"));
            // Add a property :Client IP Override
            try {
                // An optional override address from the router properties; it is set only when
                // non-blank, and lookup errors are printed and do not stop the send.
                clientIpOverride = RouterProperty.getInstance().getPropertyValue(
                        "bcg.router.ipv6.address");
                bcgutil.trace("Debug", null,
                        "Client IP Override Recevied from Router Properties:" + clientIpOverride);
                if (clientIpOverride != null && clientIpOverride.trim().length() > 0) {
                    msgProperties.setMsgProperty("client.ip.override",
                            clientIpOverride);
                    bcgutil.trace("Debug", null,
                            "Client IP Override In Mediation:" + clientIpOverride);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*************************************************************************
             * 
             * Server network protocol, derived from the BCGSERVERIP attribute.
             ************************************************************************/
            String serverip = ftpScriptAttr.getAttribute("BCGSERVERIP");
            // The server protocol is derived the same way from the BCGSERVERIP attribute.
            msgProperties.setMsgProperty(
                    "server.network.protocol", (ipv6Parser.isIPV6(serverip) ? "IP6"
                            : "IP4"));
            /*************************************************************************
             * 
             * Adding the FIPS mode indicator to MSGProps
             */
            if (FIPSUtil.isFIPSModeSet()) {
                msgProperties.setMsgProperty("fips.mode.active",
                        Boolean.TRUE.toString());
            } else {
                msgProperties.setMsgProperty("fips.mode.active",
                        Boolean.FALSE.toString());
            }
            /**
             * FTP encoding option.
             */
            String encoding = (String) ftpScriptAttr.getFtpScriptAttr().get(
                    "bcg.gateway.ENCODING");
            System.out.println("RWG Encoding used: " + encoding);
            // The encoding is handed to the script only when the attribute is present.
            if (encoding != null) {
                msgProperties.setMsgProperty("FTPVariable",
                        "ftp.encoding.option", encoding);
            }

            // SSL parameters are initialised from the script config only when the FTPS mode starts
            // with Y or y; a failure records EM0101, flushes the thread's events without a
            // document and ends the call with BCGException.
            if ((ftpsMode != null && ftpsMode.equalsIgnoreCase("Y"))) {
                WBICExtractSSLParams extractsslparams = WBICExtractSSLParams
                        .getWBICExtractSSLParams();
                try {
                    extractsslparams.init(ftpScriptAttr);// FTPScriptConfig attributes.
                } catch (WDIFTPException wdiEx) {
                    bcgutil.trace("Error", null,
                            "Exception in execute method .", wdiEx);
                    String[] inserts = { wdiEx.getMessage() };

                    Event evnt = new Event();
                    evnt.setMessageId("EM0101");
                    evnt.setInserts(inserts);
                    evnt.setSeverity(WDILogger.SEV_SEVERE);
                    evnt.setMethodName(methodName);
                    evnt.setLoggingClass(this.getClass().getName());
                    evnt.setType(WDILogger.LOG_ERROR);
                    threadContext.getWdiEvents().addEvent(evnt);
                    // Passing null logs the collected events without tying them to a business
                    // document.
                    writeEvents(null);

                    throw new BCGException(wdiEx.getMessage());
                }

            }

            // The script text from the SCRIPT_FILE attribute, converted with the platform default
            // charset, becomes the source data of the posted document.
            srcDataSrc = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(
                    ((String) ftpScriptAttr.getFtpScriptAttr().get("bcg.gateway.SCRIPT_FILE"))
                            .getBytes());

            absDoc.setSrcDataSrc(srcDataSrc);

            // Resume support flag taken from the config attribute.
            String resumeSupported = ftpScriptAttr.getAttribute("bcg.ftp.is.retry");

            // resume.supported is set to Y or N only when bcg.ftp.is.retry is non-blank; any value
            // other than true, ignoring case, gives N.
            if (resumeSupported != null && resumeSupported.trim().length() > 0) {
                if (Boolean.valueOf(resumeSupported)) {
                    absDoc.getMsgProperties().setMsgProperty("resume.supported",
                            "Y");
                } else {
                    absDoc.getMsgProperties().setMsgProperty("resume.supported",
                            "N");
                }
            }

            // readResponse reads the component's FTP response right after this post.
            wdiComp.getTerminal("input").postContent(absDoc);

            // The first call reports transcript-only failures as BCG250011 rather than a retry
            // event.
            onRetry = false;
            
            retry = readResponse(bdos, wdiComp);

            if (retry) {

                // A missing RETRY_COUNT means zero retries; a non-numeric value makes parseLong
                // throw NumberFormatException.
                retries = ((ftpScriptAttr.getFtpScriptAttr().get(
                        "bcg.gateway.RETRY_COUNT")) != null) ? Long
                        .parseLong((String) ftpScriptAttr.getFtpScriptAttr()
                                .get("bcg.gateway.RETRY_COUNT")) : 0;

                retriesCopy = retries;

                // Used as a Thread.sleep argument, so the interval is in milliseconds; a missing
                // value means no wait.
                long retryInterval = ((ftpScriptAttr.getFtpScriptAttr().get(
                        "bcg.gateway.RETRY_INTERVAL")) != null) ? Long
                        .parseLong((String) ftpScriptAttr.getFtpScriptAttr()
                                .get("bcg.gateway.RETRY_INTERVAL")) : 0;

                // With no retries configured, the working directory is cleared and the results of
                // the first attempt are returned as they stand.
                if (retries == 0) {

                    File[] list = tempDir.listFiles();

                    // The loop deletes the first listed entry and lists again; a directory found
                    // alone ends the loop, and other directories are emptied first, which holds
                    // because the numbered sub directories hold only files.
                    while (list.length > 0) {

                        if (list[0].isFile()) {
                            list[0].delete();
                        } else if (list[0].isDirectory() && list.length == 1) {
                            list[0].delete();
                            break;
                        } else if (list[0].isDirectory()) {
                            deleteChildren(list[0]);
                            list[0].delete();
                        }

                        list = tempDir.listFiles();

                    }

                    tempDir.delete();

                    return senderResult;
                }

                // With a count of 2 the script is posted at most two more times, stopping early
                // once readResponse asks for no retry.
                while (retry && retries != 0) {
                    retries -= 1;

                    // Remove empty sub directories before the next attempt.
                    String[] list = tempDir.list();

                    for (int fileIndex = 0; fileIndex < list.length; fileIndex++) {
                        File temp = new File(tempDir, list[fileIndex]);

                        if (temp.isDirectory()
                                && (temp.list() != null && temp.list().length == 0)) {
                            temp.delete();
                        }
                    }

                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException iEx) {
                        bcgutil.trace("Error",
                                null,
                                "Exception in execute method",
                                iEx);
                    }

                    // Both flags are cleared so the coming readResponse call alone decides whether
                    // another attempt follows.
                    retry = false;
                    docsFailOnTimeOut = 0;

                    // A new source data source is built from the same script text for each
                    // attempt.
                    srcDataSrc = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(
                            ((String) ftpScriptAttr.getFtpScriptAttr().get("bcg.gateway.SCRIPT_FILE"))
                                    .getBytes());

                    absDoc.setSrcDataSrc(srcDataSrc);

                    // isRetry=Y tells the component this post repeats an earlier attempt.
                    absDoc.getMsgProperties().setMsgProperty("isRetry", "Y");

                    wdiComp.getTerminal("input").postContent(absDoc);

                    onRetry = true;

                    retry = readResponse(bdos, wdiComp);
                }
            }

            /** Remove the contents of the temp directory and the directory itself. */

            File[] list = tempDir.listFiles();

            // The same deletion loop as above, run after the last attempt before the directory
            // itself is removed.
            while (list.length > 0) {

                if (list[0].isFile()) {
                    list[0].delete();
                } else if (list[0].isDirectory() && list.length == 1) {
                    list[0].delete();
                    break;
                } else if (list[0].isDirectory()) {
                    deleteChildren(list[0]);
                    list[0].delete();
                }

                list = tempDir.listFiles();

            }

            tempDir.delete();

            // An ERROR status with a transcript adds an EM0100 warning to the thread's events, and
            // the status is then set to SUCCESS in either case; this event is added but not
            // flushed by execute.
            String status = msgProperties.getMsgProperty("STATUS");

            if (status != null && status.equalsIgnoreCase("ERROR")) {

                String transcript = wdiComp.getFTPResponse()
                        .getTranscriptFile();

                if (transcript != null) {

                    String[] inserts = { "FTPScriptingSender", transcript };

                    Event evnt = new Event();
                    evnt.setMessageId("EM0100");
                    evnt.setInserts(inserts);
                    evnt.setSeverity(WDILogger.SEV_WARNING);
                    evnt.setMethodName(methodName);
                    evnt.setLoggingClass(this.getClass().getName());
                    evnt.setType(WDILogger.LOG_WARNING);
                    threadContext.getWdiEvents().addEvent(evnt);
                }
                msgProperties.setMsgProperty("STATUS", "SUCCESS");
            }

            bcgutil.trace("Debug", "WDIFTPScriptingSender",
                    "Iterating through the sender result object");

            // Each result is traced with the UUID of its document.
            int j = senderResult.length;
            for (int i = 0; i < j; i++) {

                bcgutil.trace("Debug", "WDIFTPScriptingSender",
                        "Sender Result object (" + i + ")" + " UUID of BDO is :" + senderResult[i].getBusinessDocument().getDocumentUUID());
            }

            bcgutil.trace("Debug", "WDIFTPScriptingSender",
                    "Completed Iterating through the sender result object");

            return senderResult;

        } else {

            bcgutil.trace("Error", null,
                    "The BusinessDocument Array passed is null .");

            Event evnt = new Event();
            evnt.setMessageId("EM0110");
            evnt.setInserts(null);
            evnt.setSeverity(WDILogger.SEV_SEVERE);
            evnt.setMethodName(methodName);
            evnt.setLoggingClass(this.getClass().getName());
            evnt.setType(WDILogger.LOG_ERROR);
            threadContext.getWdiEvents().addEvent(evnt);
            writeEvents(null);

            throw new BCGException(
                    "The BusinessDocument Array passed is null .");
        }
    }

    /**
     * Script attributes are copied first and script parameters second, all into the FTPVariable
     * group, so a parameter sharing an attribute's name is set after it.
     */
    private MsgProperties setMsgProperties(FTPScriptConfig fConfig) {

        MsgProperties msgProperties = new MsgProperties();

        Set attributeNames = fConfig.getFtpScriptAttr().keySet();

        msgProperties = setAttributeList(attributeNames, msgProperties, fConfig,
                false);

        Set attributeSubSet = fConfig.getFtpScriptParameters().keySet();

        msgProperties = setAttributeList(attributeSubSet, msgProperties, fConfig,
                true);

        return msgProperties;
    }

    /**
     * The sub flag picks the parameter map when true and the attribute map when false. A null
     * attribute value is fatal, raising EM0103 and a NullPointerException, while a null parameter
     * value is skipped.
     */
    private MsgProperties setAttributeList(Set attributeNames,
            MsgProperties msgProperties, FTPScriptConfig ftpScriptAttr,
            boolean sub) {

        String methodName = "setAttributeList";

        Iterator iterator = attributeNames.iterator();

        String attrName = null;
        String attrValue = null;

        while (iterator.hasNext()) {

            attrName = (String) iterator.next();

            attrValue = (sub == true) ? (String) ftpScriptAttr
                    .getFtpScriptParameters().get(
                            attrName) : (String) ftpScriptAttr
                    .getFtpScriptAttr().get(attrName);

            if (attrValue != null) {
                msgProperties.setMsgProperty("FTPVariable", attrName,
                        attrValue);
            } else if (sub == false) {

                bcgutil.trace("Error", null,
                        "Required attribute " + attrName + " is null .");

                String inserts[] = { attrName };

                Event evnt = new Event();

                evnt.setMessageId("EM0103");
                evnt.setInserts(inserts);
                evnt.setSeverity(WDILogger.SEV_SEVERE);
                evnt.setMethodName(methodName);
                evnt.setLoggingClass(this.getClass().getName());
                evnt.setType(WDILogger.LOG_ERROR);
                threadContext.getWdiEvents().addEvent(evnt);

                throw new NullPointerException("Required attribute : "
                        + attrName + ":  is null");
            }
        }
        return msgProperties;
    }

    /**
     * Builds or updates senderResult from the component's response and returns true when another
     * attempt is needed. Without per-file data it reads the transcript and fails every unsent
     * document; with per-file data it matches each document to a sent file by name.
     */
    private boolean readResponse(BusinessDocumentInterface[] bdos,
            WDIFTPComponent wdiComp) {

        bcgutil.trace("Debug", "WDIFTPScriptingSender",
                "readResponse : entry()");

        bcgutil.trace("Debug", "WDIFTPScriptingSender",
                "BDO List Size : "+bdos.length);

        boolean retry = false;

        WDIFTPResponse response = wdiComp.getFTPResponse();

        ArrayList resObjs = response.getSentFileData();

        /* handling for the case, during login, quit. or fails at FTP Level*/

        WDISentFileData sendStatus = null;
        String lastReplyText = null;
        String lastReplyCode = null;

        // No per-file data means the run failed before any transfer, for example during login, so
        // the transcript text is parsed instead.
        if (resObjs == null) {
            String transcript = response.getTranscriptFile();

            String[] lines = transcript.split("\n");
            String[] tokens;

            ArrayList arr = new ArrayList();

            // Starts at the second line, so the first transcript line is never parsed; each line
            // is split on single spaces.
            for (int k = 1; k < lines.length; k++) {
                tokens = lines[k].split(" ");
                arr.add(k - 1, (Object) tokens);
            }

            String lastErrorCode = "";
            String lastErrorReason = "";

            for (int replyIndex = 0; replyIndex < arr.size(); replyIndex++) {
                tokens = (String[]) arr.get(replyIndex);
                try {

                    // A line whose first token is a number of 400 or more counts as an error
                    // reply. The code is replaced by each later one while the reason text keeps
                    // growing, e.g. "530 Login incorrect." gives code 530 and reason "Login
                    // incorrect. ".
                    if (Integer.parseInt(tokens[0]) >= 400) {
                        retry = true;
                        bcgutil.trace("Debug", null,
                                "FTP Error has occured::Error : " + tokens[0]);
                        String[] params = { "FTP Error has occured::Error : "
                                + tokens[0] };

                        lastErrorCode = tokens[0];
                        for (int i = 1; i < tokens.length; i++) {
                            lastErrorReason = lastErrorReason + tokens[i] + " ";
                        }
                    }

                } catch (NumberFormatException nfe) {
                    // Not a reply line; stop scanning at the put command.
                    if (tokens[0].toLowerCase().endsWith(
                            "put")) {
                        break;
                    }

                }

            }

            if (senderResult == null) {
                senderResult = new SenderResult[bdos.length];
            }

            // On this path every document not yet sent is marked FAILED and a retry is always
            // requested.
            for (int p = 0; p < bdos.length; p++) {

                // Documents already sent in an earlier attempt keep their results.
                if (sentDocs != null && sentDocs[p]) {
                    continue;
                }
                bcgutil.trace("Debug", null,
                        "Events Size in BDO:"+bdos[p].getEvents().length);
                
                // write all the the events.
                writeEvents(bdos[p]);
                if (senderResult[p] == null) {
                    senderResult[p] = new SenderResult();
                }
                senderResult[p].setBusinessDocument(bdos[p]);
                senderResult[p].setSendStatus("FAILED");
                String[] errparams = { lastErrorReason };

                senderResult[p].setTransportStatusCode(lastErrorCode);

                senderResult[p].setAttribute("DeliveryException", new Exception(
                        lastErrorReason));

                // With no error line both parts are empty, the string is a single space, and it
                // becomes "No reply from server ".
                String errorString = lastErrorCode + " "
                        + lastErrorReason;
                if (errorString == null || errorString.trim().length() == 0) {
                    errorString = "No reply from server ";
                }

                // Retry attempts log BCG250012 with the attempt number; the first attempt logs
                // BCG250011; both request another attempt.
                if (onRetry) {
                    String[] params1 = { "Transport level", ((retriesCopy - retries) + ""),
                            bdos[p].getDocumentUUID(), errorString,
                            "FTP Scripting" };

                    bcgutil.logEvent(new EventInfo("BCG250012", bdos[p], params1));

                    retry = true;

                } else {

                    String[] params = { bdos[p].getDocumentUUID(), errorString,
                            "FTP Scripting" };
                    bcgutil.logEvent(new EventInfo("BCG250011", bdos[p], params));

                    retry = true;
                }

                if (!documentFailed) {
                    bcgutil.logEvent(new EventInfo("BCG250001", senderResult[p]
                            .getBusinessDocument(), errparams));
                    documentFailed = true;
                }

            }

        } else {

            // update is true when an earlier attempt already created the results, which changes
            // where the rebuild below starts.
            boolean update = false;
            if (senderResult == null) {
                senderResult = new SenderResult[bdos.length];
            } else {
                update = true;
            }
            if (sentDocs == null) {
                sentDocs = new boolean[bdos.length];
            }

            int startIndex = 0;

            if (!update) {
                startIndex = 0;
            } else {
                // Resume at the count of filled entries. For example, with 5 documents and 3
                // filled, start at 3. When all 5 are filled, start again at 0 and rebuild every
                // entry not yet sent.
                int count = 0;
                for (int k = 0; k < senderResult.length; k++) {
                    if (senderResult[k] != null) {
                        count++;
                    }
                }
                startIndex = count;

                if (startIndex == bdos.length) {
                    startIndex = 0;
                }

            }

            // Each unsent index from startIndex on gets a new SenderResult, replacing one left by
            // an earlier attempt.
            for (int i = startIndex; i < bdos.length; i++) {

                if (sentDocs[i]) {
                    continue;
                }
                senderResult[i] = new SenderResult();

                // mappe the bdo<->senderres object with filename mapping.
                boolean foundMatchingRes = false;

                senderResult[i].setBusinessDocument(bdos[i]);

                // The expected name follows the same rule as the copy step: the outbound name, or
                // the UUID when it is missing.
                String fileNameFromBDO = (String) bdos[i].getAttribute("x-out-filename");
                if (fileNameFromBDO == null) {
                    fileNameFromBDO = bdos[i].getDocumentUUID();
                }

                for (int j = 0; j < resObjs.size(); j++) {
                    sendStatus = (WDISentFileData) resObjs.get(j);

                    String fileNameFromResObj = sendStatus.getFileName();

                    bcgutil.trace("Debug", "WDIFTPScriptingSender",
                            "filenamefrom res :" + fileNameFromResObj);
                    bcgutil.trace("Debug", "WDIFTPScriptingSender",
                            "fileNameFromBDO : " + fileNameFromBDO);

                    // The base name follows the last backslash, or the last slash when there is
                    // none; /tmp/x/a.edi123.tmp gives a.edi123.tmp, which starts with a.edi and so
                    // matches that document.
                    int index = 0;
                    if (fileNameFromResObj.indexOf("\\") != -1) {
                        index = fileNameFromResObj.lastIndexOf("\\");
                    } else if (fileNameFromResObj.indexOf("/") != -1) {
                        index = fileNameFromResObj.lastIndexOf("/");
                    }
                    bcgutil.trace("Debug", "WDIFTPScriptingSender",
                            "subst : " + fileNameFromResObj.substring(index + 1));
                    // The first response entry whose base name starts with the expected name is
                    // taken, and sendStatus keeps pointing at it after the break.
                    if (fileNameFromBDO != null && index != -1 && fileNameFromResObj.substring(index + 1).startsWith(fileNameFromBDO)) {
                        bcgutil.trace("Debug",
                                "WDIFTPScriptingSender",
                                "BDO file name is matching with res obj file name : ");
                        foundMatchingRes = true;
                        break;
                    }

                }

                // A document with no matching sent file fails with a filter message. Its
                // event is attached to the result rather than logged, and it does not by itself
                // request a retry.
                if (!foundMatchingRes) {

                    // Records the filter failure on the result with code and message "File did not
                    // pass the Filter Criteria".
                    bcgutil.trace("Debug",
                            "WDIFTPScriptingSender",
                            "BDO file name is not matching with res obj file name : ");
                    String errorString = "File did not pass the Filter Criteria";
                    senderResult[i].setSendStatus("FAILED");
                    senderResult[i].setTransportStatusCode(errorString);
                    senderResult[i].setAttribute("DeliveryException", new Exception(
                            errorString));

                    bcgutil.trace("Debug", "WDIFTPScriptingSender",
                            "event logging for : " + fileNameFromBDO);

                    String[] args = { fileNameFromBDO, "" };
                    EventInfo eventInf = new EventInfo("BCGEDIFT0119",
                            bdos[i], args);
                    senderResult[i].addEvent(eventInf);
                } else {

                    // Code and text come from the last reply in the matched entry's reply list.
                    if (sendStatus.getReplyList() != null && (Reply) sendStatus.getReplyList().get(
                            sendStatus.getReplyList().size() - 1) != null) {
                        lastReplyText = ((Reply) (sendStatus.getReplyList()).get((sendStatus
                                .getReplyList().size()) - 1)).getText();
                        lastReplyCode = ((Reply) (sendStatus.getReplyList()).get((sendStatus
                                .getReplyList().size()) - 1)).getCode();
                    }

                    senderResult[i].setTransportStatusCode(lastReplyCode);

                    // Status 0 means sent: the index is marked in sentDocs, BCG250004 is logged
                    // and the temp file is deleted, so later attempts skip it and the empty sub
                    // directory cleanup can remove its folder.
                    if (sendStatus.getStatus() == 0) {
                        senderResult[i].setSendStatus("sent");
                        sentDocs[i] = true;
                        String[] params = { lastReplyText };
                        bcgutil.logEvent(new EventInfo("BCG250004", bdos[i],
                                params));
                        bcgutil.trace("Debug", null,
                                "Change is done");
                        File tempFile = new File(sendStatus.getFileName());
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    } else {
                        // Any other status fails the document and requests another attempt.
                        retry = true;
                        senderResult[i].setSendStatus("FAILED");
                        String[] params = { lastReplyText };

                        if (!documentFailed) {
                            bcgutil.logEvent(new EventInfo("BCG250001",
                                    senderResult[i].getBusinessDocument(),
                                    params));
                            documentFailed = true;
                        }

                        senderResult[i].setAttribute("DeliveryException", new Exception(
                                lastReplyText));
                    }
                }
            }

        }

        bcgutil.trace("Debug", null, "SenderResult object is:::"
                + senderResult);

        // Entries still null, such as indexes before startIndex that no attempt filled, are
        // counted as timeouts.
        if (senderResult != null) {

            for (int i = 0; i < senderResult.length; i++) {
                if (senderResult[i] == null) {
                    docsFailOnTimeOut++;
                }
            }

        }

        // Any counted timeout forces a retry even when every matched file was sent.
        if (docsFailOnTimeOut > 0) {
            retry = true;
        }

        return retry;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; adding the trailing separator
     * stops a base /tmp/abc from accepting /tmp/abcd/x. It throws IOException when a path cannot
     * be resolved.
     */
    private static boolean isInDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Deletes the files directly inside the given directory.
     */
    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        // Deletes one level only, and a null listing ends the loop at once.
        for (int k = 0; children != null && k < children.length; k++) {
            children[k].delete();
        }
    }

    /**
     * Converts the thread's collected WDIEvents into EventInfo objects, tied to the given document
     * when one is passed, and logs each one through the bcgutil field. It reads threadContext, so
     * execute must have set it.
     */
    private void writeEvents(BusinessDocumentInterface bdo) {
        bcgutil.trace("Debug", null, "Into WriteEvent Method");
        WDIEvents wdiEvents = threadContext.getWdiEvents();
        EventInfo[] evnt = null;
        if (bdo != null) {
            evnt = WDIBCGUtil.toEventInfoWithBDO(wdiEvents, bdo);
        } else {
            evnt = WDIBCGUtil.toEventInfo(wdiEvents, null);
        }

        bcgutil.trace("Debug", null, "Length of Event info array:::"
                + evnt.length);

        for (int p = 0; p < evnt.length; p++) {
            bcgutil.trace("Debug", null, "Logging Event:::"
                    + evnt[p].getEventCode());

            bcgutil.trace("Debug", null, "Event::: DocumentUUID"
                    + evnt[p].getDocumentUUID());
            bcgutil.trace("Debug", null, "Event::: DocumentParentUUID"
                    + evnt[p].getDocumentParentUUID());

            bcgutil.logEvent(evnt[p]);
        }
        bcgutil.trace("Debug", null, "Exiting WriteEvent Method");
    }

}
