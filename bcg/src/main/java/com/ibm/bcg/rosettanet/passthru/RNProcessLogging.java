package com.ibm.bcg.rosettanet.passthru;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.data.RNDeliveryHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNPreambleRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.pkg.RNOMimeParser;
import com.ibm.bcg.rosettanet.util.RNActivityDtlLog;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Vector;

/**
 * <p>
 * Business process that logs the RosettaNet activity data of an RNO
 * and passes the document on.
 *
 * <p>
 *
 *
 */
public class RNProcessLogging implements BusinessProcess
{
   
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    private static final String sourceClass = RNProcessLogging.class.getName();
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * This method is invoked to log the RNO's RosettaNet activity data
     * according to its protocol version (1.1 or V02.00).
     * Unsupported versions and errors are attached to the document
     * as new messages instead of being thrown.
     *
     * @param vcDoc             The BCG document reference indicating the XML file to process.
     * @param transConn         DB connection object.
     *
     *@return BusinessDocument.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
    {
        String sourceMethod = "process";

        // A null document comes back as null with no messages. Any non-null document comes back
        // with its location reset and its new messages replaced.
        if (vcDoc == null)
            return null;

        // Holds at most one message, because each path adds one at most. It is always set on the
        // document, as an empty array when nothing was reported.
        Vector msgVec = new Vector();
        Message msg = null;

        String thisClassName = this.getClass().getName();

        // print the debug message to bcgtrace only
        
        m_logger.debug(sourceClass, sourceMethod, 
                                                 "vcDoc.getLocation() = " + vcDoc.getLocation().toString());
        m_logger.debug(sourceClass, sourceMethod, 
                                                 "vcDoc.getOriginalFile() = " + vcDoc.getOriginalFile().toString());

        // This outer try exists only for its finally, which resets the location and sets the
        // messages even when the inner catch itself fails.
        try
        {
            if (m_logger.isLoggable(sourceClass, 4))
                m_logger.debug(sourceClass, sourceMethod, "process() - Enter");

            String protocolVer = null;

            // Exceptions from either version handler, including their BcgExceptions, are caught
            // here. They are turned into an EVENT_ERROR message attached to the document, and
            // process() does not throw.
            try
            {
                // A missing FromProtocolVersion leaves protocolVer null, so compareTo throws and
                // the catch below reports it as EVENT_ERROR.
                protocolVer = vcDoc.getValue("FromProtocolVersion");
                if (m_logger.isLoggable(sourceClass, 4))
                    m_logger.debug(sourceClass, sourceMethod, "protocolVer = " + protocolVer);

                // log RNIF 1.1 rnos
                if (protocolVer.compareTo("1.1") == 0) {
                    // Versions match exactly, so only "1.1" and "V02.00" are logged. Another
                    // spelling, such as "2.0" or "V02.0", only produces the warning below.
                    vcDoc = processLogRNIF_11(vcDoc);
                }
                // log RNIF 2.0 rnos
                else if (protocolVer.compareTo("V02.00") == 0) {
                    vcDoc = processLogRNIF_V0200(vcDoc);
                }
                // Process next channel
                else {
                    // The version is not supported
                    m_logger.error(sourceClass, sourceMethod, 
                                    "Unsupported RosettaNet protocol version : " + protocolVer);

                    // An unsupported version does not stop the document. It continues with an
                    // EVENT_BAD_PROTOCOL_VERSION warning attached, and no activity data is set.
                    msg = Util.logWarning(vcDoc,
                            RNPassThruConst.EVENT_BAD_PROTOCOL_VERSION,
                            thisClassName,
                            protocolVer,
                            "1");
                    msgVec.add(msg);
                }
            }
            catch (Exception e)
            {
                m_logger.error(sourceClass, sourceMethod, "Exception:" + DebugMgr.getStackTrace(e));
                msg = Util.logError(vcDoc,
                                     RNPassThruConst.EVENT_ERROR,
                                     "In Process",
                                     thisClassName,
                                     e.toString(),
                                     "3",
                                     e);
                msgVec.add(msg);
            }
        }
        finally
        {
            // always set the file to the originalFile
            vcDoc.setLocation(vcDoc.getOriginalFile());

            // The zero-length array only fixes the element type; toArray returns a Message[] sized
            // to the collected messages, 0 or 1.
            Message[] newMsgArray = (Message[]) msgVec.toArray(new Message[0]);

            // add all of the messsages to newMessages
            vcDoc.setNewMessages(newMsgArray);
        }
        return vcDoc;
    }

    /**
     * Holds no per-document state, so there is nothing to clear.
     */
    public boolean reset()
    {
        return true;
    }

    /**
     * Log a RosettaNet RNIF 1.1 RNO message.
     *
     * @param vcDoc         Business document to log.
     *
     * @return same business doc that was passed in.
     *
     * @throws java.lang.Exception
     */
    protected BusinessDocument processLogRNIF_11(BusinessDocument vcDoc)
        throws java.lang.Exception
    {
        String sourceMethod = "processLogRNIF_11";

        // Get the current file being processed
        File rnoFile = vcDoc.getLocation();
        // An IOException from resolving the path propagates to process(), which reports it as
        // EVENT_ERROR.
        String canFile = rnoFile.getCanonicalPath();
        m_logger.debug(sourceClass, sourceMethod, "Processing file=" + canFile);

        // Get an INPUT stream of the file.
        FileInputStream fis = new FileInputStream(rnoFile);
        try {

        // Reuse the MIME parser left by the channel, if any
        RNOMimeParser mimeParser = (RNOMimeParser) vcDoc.getTempObject("MimeParserObject");
        // remove it from the document
        vcDoc.setTempObject("MimeParserObject", null);

        // A parser left under MimeParserObject is reused, and the attribute is cleared first so
        // later steps cannot pick it up again. Only a newly created parser reads the file, using
        // parseRNO(true) for RNIF 1.1.
        if (mimeParser == null) {

             //Create a MIME Parser and parse the input RNO file
             mimeParser = new RNOMimeParser(fis);
             try {
                 // UnpackagingError is set to UnpkgErrorMime before the rethrow. The document
                 // therefore keeps a record of the MIME failure even though process() turns the
                 // exception into a message.
                 mimeParser.parseRNO(true);
             }
             catch (Exception e) {
                 m_logger.error(sourceClass, sourceMethod, "Exception:", e);
                 vcDoc.setValue("UnpackagingError", "UnpkgErrorMime");
                 throw e;    // re-throw the exception
             }
        }
        else {
            m_logger.info(sourceClass, sourceMethod, "Reusing MIME object from chanel parser");
        }

        // Extract the preamble, service header, and
        // service content from the MIME document.
        byte[] preamble = mimeParser.getPreambleAsByteArray();
        byte[] serviceHeader = mimeParser.getServiceHeaderAsByteArray();
        byte[] serviceContent = mimeParser.getServiceContentAsByteArray();

        // Preamble and service header are required. If either is missing, 110144 is raised before
        // any header parsing.
        if ((preamble == null) || (serviceHeader == null)) {
            throw new BcgException(
                "Unable to MIME parse the RNIF 1.1 document: No Preamble or ServiceHeader in the document",
                null,
                null,
                "110144");
        }

        // Debug print
	if (m_logger.isLoggable(sourceClass, 4)) {
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_11() - Preamble");
            m_logger.debug(sourceClass, sourceMethod, new String(preamble));
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_11() - ServiceHeader");
            m_logger.debug(sourceClass, sourceMethod, new String(serviceHeader));
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_11() - ServiceContent");
            m_logger.debug(sourceClass, sourceMethod, new String(serviceContent));
	}
        // Parse the Preamble
        RNPreambleRNIF11Data preambleData = RNPassThruUtil.getRNIF11Preamble(new ByteArrayInputStream(preamble));

        // Parse the ServiceHeader
        RNServiceHeaderRNIF11Data serviceHeaderData = RNPassThruUtil.getRNIF11ServiceHeader(
            new ByteArrayInputStream(serviceHeader));

        // If the preamble could not be parsed throw an exception

        if (preambleData == null) {
            throw new BcgException(
                "Unable to parse RNIF 1.1 Preamble data",
                null,
                null,
                "110145");
        }

        // If the service header could not be parsed throw an exception
        if (serviceHeaderData == null) {
            throw new BcgException(
                "Unable to parse RNIF 1.1 ServiceHeader data",
                null,
                null,
                "110146");
        }

        // set the RosettaNet activity data onto the document
        RNActivityDtlLog.setRNActivityData(vcDoc,
                                              preambleData,
                                              serviceHeaderData);
        // For RNIF 1.1 the activity data comes from the preamble and the service header.
        return vcDoc;
        } finally {
            fis.close();
        }
    }

    /**
     * Log a RosettaNet RNIF 2.0 RNO message.
     *
     * @param vcDoc         Business document to log.
     *
     * @return same business doc that was passed in.
     *
     * @throws java.lang.Exception
     */
    protected BusinessDocument processLogRNIF_V0200(BusinessDocument vcDoc)
        throws java.lang.Exception
    {
        String sourceMethod = "processLogRNIF_V0200";

        // Get the current file being processed
        File rnoFile = vcDoc.getLocation();
        String canFile = rnoFile.getCanonicalPath();
        m_logger.debug(sourceClass, sourceMethod, "Processing file=" + canFile);

        // Get an INPUT stream of the file.
        FileInputStream fis = new FileInputStream(rnoFile);
        try {

        // Reuse the MIME parser left by the channel, if any
        RNOMimeParser mimeParser = (RNOMimeParser) vcDoc.getTempObject("MimeParserObject");
        // remove it from the document
        vcDoc.setTempObject("MimeParserObject", null);

        // Same reuse rule as RNIF 1.1, but a new parser calls parseRNO(false) for a V02.00
        // message.
        if (mimeParser == null) {
            // Create a MIME Parser and parse the input RNO file
            mimeParser = new RNOMimeParser(fis);
            try {
                mimeParser.parseRNO(false);
            }
            catch (Exception e) {
                m_logger.error(sourceClass, sourceMethod, "Exception:", e);
                vcDoc.setValue("UnpackagingError", "UnpkgErrorMime");
                throw e;    // re-throw the exception
            }
        }
        else {
            m_logger.info(sourceClass, sourceMethod, 
                                                     "Reusing MIME object from chanel parser");
        }

        // Extract the preamble, delivery header, service header, and
        // service content from the MIME document.
        byte[] preamble = mimeParser.getPreambleAsByteArray();
        byte[] deliveryHeader = mimeParser.getDeliveryHeaderAsByteArray();
        byte[] serviceHeader = mimeParser.getServiceHeaderAsByteArray();
        byte[] serviceContent = mimeParser.getServiceContentAsByteArray();

        // V02.00 also requires a delivery header. Missing any one of the three parts raises
        // 110147.
        if ((preamble == null) || (serviceHeader == null) || (deliveryHeader == null)) {
            throw new BcgException(
                "Unable to MIME parse the RNIF 2.0 document",
                null,
                null,
                "110147");
        }

        // Debug print
        if (m_logger.isLoggable(sourceClass, 4)) {
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_V0200 - Preamble");
            m_logger.debug(sourceClass, sourceMethod, new String(preamble));
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_V0200 - DeliveryHeader");
            m_logger.debug(sourceClass, sourceMethod, new String(deliveryHeader));
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_V0200 - ServiceHeader");
            m_logger.debug(sourceClass, sourceMethod, new String(serviceHeader));
            m_logger.debug(sourceClass, sourceMethod, "processLogRNIF_V0200 - ServiceContent");
            m_logger.debug(sourceClass, sourceMethod, new String(serviceContent));
        }

        // Parse the Preamble
        RNPreambleRNIF20Data preambleData = RNPassThruUtil.getRNIF20Preamble(new ByteArrayInputStream(preamble));

        // Parse the DeliveryHeader
        RNDeliveryHeaderRNIF20Data deliveryHeaderData = RNPassThruUtil.getRNIF20DeliveryHeader(new ByteArrayInputStream(
                    deliveryHeader));

        // Parse the ServiceHeader
        RNServiceHeaderRNIF20Data serviceHeaderData = RNPassThruUtil.getRNIF20ServiceHeader(new ByteArrayInputStream(
                    serviceHeader));

        // If the preamble could not be parsed throw an exception
        if (preambleData == null) {
            throw new BcgException(
                "Unable to extract RNIF V02.00 Preamble data",
                null,
                null,
                "110148");
        }

        // If the delivery header could not be parsed throw an exception
        if (deliveryHeaderData == null) {
            throw new BcgException(
                "Unable to extract RNIF V02.00 DeliveryHeader data",
                null,
                null,
                "110149");
        }

        // If the service header could not be parsed throw an exception
        if (serviceHeaderData == null) {
            throw new BcgException(
                "Unable to extract RNIF V02.00 ServiceHeader data",
                null,
                null,
                "110150");
        }

        // set the RosettaNet activity data onto the document
        RNActivityDtlLog.setRNActivityData(vcDoc,
                                               deliveryHeaderData, serviceHeaderData);
        // The activity data recorded for V02.00 comes from the delivery header and service header.
        // The preamble is parsed only so that a parse failure raises 110148.
        return vcDoc;
        } finally {
            fis.close();
        }
    }

    /**
     * The public BusinessProcess method.
     *
     * @param context           the context object (DB).
     * @param bDoc              Is the Business Document interface.
     *
     * @return BusinessDocumentInterface object.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {

        // The context is expected to hold a Connection under "DBConnection". A missing entry
        // passes null, and any other type makes the cast throw ClassCastException.
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);

    }
}
