/*
 * Delivers one business document over HTTP or HTTPS to a configured gateway, retries failed posts,
 * and turns the outcome into a SenderResult. After init stores the gateway configuration and
 * creates a timer, each send call reads the document's properties into an HttpInfo, builds a
 * MsgPoster or MsgPosterAS2 from it, and posts once. It then repeats the post up to the configured
 * retry count, spacing attempts by the configured interval. A status of 200, 202 or 204 counts as
 * sent; when a synchronous response is wanted, its body becomes a new document file and its
 * headers and the document's routing values become result attributes, while a final failure can
 * yield an error body or a SOAP fault instead. The document, result, poster and response live in
 * instance fields that the private methods read and overwrite during each send.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.http.HttpInfo;
import com.ibm.bcg.server.http.MsgPoster;
import com.ibm.bcg.server.http.MsgPosterAS2;
import com.ibm.bcg.server.http.ResultsInfo;
import com.ibm.bcg.server.util.ProxyContext;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.server.util.soap.SoapFault;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.PKCSOwnerInfo;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.util.WBICSecurityManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Implements the sender contract with init, send and cancel. init must run before send, because
 * send reads the gateway configuration and hands the timer to each poster it builds. Fields such
 * as document, result, httpInfo, msgPoster and responseInfo are set during each send, while
 * formatter, formatterAS2 and timer last as long as the instance.
 */
public class HttpSender implements SenderInterface {

    /** This sets the copyright. */
    public static final String copyright = "Licensed Materials - "
        + "Property of Example Corp , 5724-E75, 5724-E87, 5724-L68, 5724-L69. "
        + "(C) Copyright Example Corp. 2001, 2008- All Rights Reserved. "
        + "US Government "
        + "Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract"
        + " with Example Corp.";

    /** This sets the source class name. */
    private static final String sourceClass = HttpSender.class.getName();

    /** This declares the bcglogger. */
    private static final BCGLogger logger = LoggerFactory
        .getLoggerInstance(sourceClass);

    /** This declares the carriage return. */
    private static final byte CR = 13;

    /** This declares the line feed. */
    private static final byte LF = 10;

    /** This declares the returned header types hashmap. */
    private static final HashMap returnedHeaderTypes = new HashMap();

    /** This initializes returned header types as hashmap. */
    static {
        // Maps each lower-cased response header name to the spelling used as a result attribute
        // name, so updateHeaders can match a received header in any case; for example a received
        // as2-from header becomes the attribute AS2-From. Only names in this map become
        // attributes, while other headers go only into the transport header map.
        try {
            returnedHeaderTypes.put("content-type", "content-type");
            returnedHeaderTypes.put("AS2-From".toLowerCase(), "AS2-From");
            returnedHeaderTypes.put("AS2-To".toLowerCase(), "AS2-To");
            returnedHeaderTypes.put("AS2-Version".toLowerCase(), "AS2-Version");
            returnedHeaderTypes.put("Message-ID".toLowerCase(), "Message-ID");
            returnedHeaderTypes.put("Date".toLowerCase(), "Date");
            returnedHeaderTypes.put("From".toLowerCase(), "From");
            returnedHeaderTypes.put("Subject".toLowerCase(), "Subject");
            returnedHeaderTypes.put("Content-Transfer-Encoding".toLowerCase(),
                "Content-Transfer-Encoding");
            returnedHeaderTypes.put("Content-Disposition".toLowerCase(),
                "Content-Disposition");
            returnedHeaderTypes.put(
                "Disposition-Notification-To".toLowerCase(),
                "Disposition-Notification-To");
            returnedHeaderTypes.put(
                "Disposition-Notification-Options".toLowerCase(),
                "Disposition-Notification-Options");
            returnedHeaderTypes.put(
                "Receipt-Delivery-Option".toLowerCase(),
                "Receipt-Delivery-Option");
            returnedHeaderTypes.put("Recipient-Address".toLowerCase(),
                "Recipient-Address");
            returnedHeaderTypes.put("Content-Length".toLowerCase(),
                "Content-Length");
            returnedHeaderTypes.put("x-rn-version", "x-rn-version");
            returnedHeaderTypes.put("x-rn-response-type", "x-rn-response-type");
        } catch (Exception e) {
        }
    }

    /** This declares the timer. */
    private Timer timer;

    /** This declares the formatter. */
    private SimpleDateFormat formatter = new SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss'Z'");

    /** This declares the formatter AS2. */    
    private SimpleDateFormat formatterAS2 = new SimpleDateFormat(
        "EEE', 'dd' 'MMM' 'yyyy' 'HH:mm:ss z", Locale.US);

    /** This declares the msg poster. */    
    private MsgPoster msgPoster;

    /** This declares the http info. */    
    private HttpInfo httpInfo;

    /** This declares the results info. */    
    private ResultsInfo responseInfo;

    /** This declares the whether as2 or not. */    
    private boolean isAS2 = false;

    /** This declares the whether eai or not. */    
    private boolean isEAI = false;

    /** This declares the whether gets sync response or not. */    
    private boolean getSyncResponse = false;

    /** This declares the whether mdn or not. */    
    private boolean isMDN = false;

    /** This declares the pkcs owner info. */    
    private PKCSOwnerInfo pkcsOwnerInfo;

    /** This declares the destination. */    
    private String destination;

    /** This declares delivery config. */    
    private GatewayConfig deliveryConfig;

    /** This declares the context. */   
    private Context context;

    /** This declares the n total retries. */    
    private int nTotalRetries = 0;

    /** This declares the retry interval. */    
    private long retryInterval = 0;

    /** This declares the document. */    
    private BusinessDocument document;

    /** This declares the wbic headers hash map. */    
    private HashMap wbicHeaders;

    /** This declares the sender result. */
    private SenderResult result;
    
    /** This declares the last attempt time. */
    private long lastAttemptTime;

    /** This sets the file size. */
    int fileSize = 0;

    /** This declares the default constructor. */
    public HttpSender() {
        String sourceMethod = "HttpSender";
        debug(sourceMethod,
            "==============Inside HTTPSender====================");
    }

    /**
     * This method initializes context and delivery config.
     * 
     * @param context
     * @param deliveryConfig
     * @throws BCGSenderException
     */
    public void init(Context context, Config deliveryConfig)
        throws BCGSenderException {
        String sourceMethod = "init";
        debug(sourceMethod, "Entering method: init()");

        this.context = context;
        // The cast requires the configuration passed by the caller to be a GatewayConfig; any
        // other Config type fails here with ClassCastException.
        this.deliveryConfig = (GatewayConfig) deliveryConfig;

        // One timer per sender, handed to every poster this instance builds in
        // getMessageProperties.
        timer = new Timer();

        debug(sourceMethod, "Exiting method: init()");

    }

    /**
     * This method sends the business documents and sets the sender result.
     * 
     * @param busDoc
     * @return SenderResult
     */
    public SenderResult send(BusinessDocumentInterface busDoc) {
        String sourceMethod = "send";
        debug(sourceMethod, "Entering method: send()"); 

        // retryCount counts only the retries after the first attempt, so a call makes at most
        // nTotalRetries plus one posts.
        int retryCount = 0;
        this.document = (BusinessDocument) busDoc;
        this.result = new SenderResult();

        // The result starts as failed, so any exit before getSuccess runs reports a failure.
        result.setSendStatus("failed");
            
        try {
            // The retry settings are read before getMessageProperties because setDMHeaders, called
            // from there, uses the retry count. Headers are stamped only once per send, not once
            // per retry.
            nTotalRetries = deliveryConfig.getTransportRetry();
            retryInterval = (long) deliveryConfig.getTransportInterval();
            getMessageProperties();
            // Recorded before the first post, so the first retry's wait is measured from the start
            // of this attempt.
            lastAttemptTime = System.currentTimeMillis();
            responseInfo = sendMessage();            
        } catch (Exception e) {
            // responseInfo can be null here when getMessageProperties threw before any post, so
            // the status code is copied only when a response exists.
            result.setSendStatus("failed");
            if (responseInfo != null) {
                result.setTransportStatusCode(String
                    .valueOf(responseInfo.status));
            }
            result.setAttribute("DeliveryException", e);
            debug(sourceMethod, "Exception in delivering the message in first"
                + " attempt. Exception is: " + VMSLog.getStackTrace(e));
        }
        
        try {
            // getSuccess sets the status from the response code and leaves it failed when the
            // response is null.
            getSuccess(responseInfo);
            boolean success = result.getSendStatus().
                equalsIgnoreCase("sent");
            if (!success) {            	
            	// No transport retries when the gateway's current retry count is zero
            	Integer gwRtrCnt = (Integer) deliveryConfig.getAttribute("gw_currntretry_cnt");
            	// A missing attribute leaves retries enabled. On this early return the result
            	// lacks the RequestHeader attribute that the normal path sets, and
            	// onFinalSendFailure runs for any synchronous request regardless of FinalSend.
            	if (gwRtrCnt != null && gwRtrCnt.intValue() ==0) {
            		debug(sourceMethod, " For CR# 00049346 ");
            		if (this.getSyncResponse) {
                        onFinalSendFailure();
                    }
            		return result;
            	}
                debug(sourceMethod, "Message Delivery failed. Doing transport"
                    + " retries");

                // Each pass waits out what remains of retryInterval, posts again through the same
                // poster, and stops on success, on interrupt, or after nTotalRetries passes.
                while (retryCount < nTotalRetries) {
                    //  Sleep if needed
                    debug(sourceMethod, "Transport retry count: "
                        + retryCount);

                    long timeSinceLastAttempt = System.currentTimeMillis()
                    - lastAttemptTime;
                    // Example: with retryInterval 30000 and the last attempt 12000 ms ago,
                    // timeLeft is 18000 and the thread sleeps 18 seconds. If more than the
                    // interval has passed, timeLeft is negative and Math.max makes the sleep zero.
                    // Thread.sleep treats the interval as milliseconds.
                    long timeLeft = retryInterval - timeSinceLastAttempt;
                    try {
                        // An interrupt ends the retries and stays set on the thread.
                        Thread.sleep(Math.max(0, timeLeft));
                    } catch (InterruptedException ie) {
                        error(sourceMethod, "Interrupted in doRetry");
                        // After the break, success still holds the previous attempt's false value,
                        // so the failure branch below reports the last response.
                        Thread.currentThread().interrupt();
                        break;
                    }

                    
                    try {
                        // sendMessage builds a ResultsInfo itself when the post throws, so a
                        // failed post is reported through the response rather than through this
                        // catch.
                        responseInfo = sendMessage();
                    } catch (Exception se) {
                        result.setSendStatus("failed");
                        result.setAttribute("DeliveryException", se);
                        error(sourceMethod, "Exception in sending message. Exception is: "
                            + VMSLog.getStackTrace(se));
                    } 
                    
                    // Save the time of this attempt
                    lastAttemptTime = System.currentTimeMillis();

                    // Determine success of message delivery
                    getSuccess(responseInfo);
                    // The status is re-evaluated from this attempt's response alone; earlier
                    // failures do not count against a later success.
                    success = result.getSendStatus().
                    equalsIgnoreCase("sent");
                    if (success) {
                        debug(sourceMethod, "Transport retry sucessful in "
                            + retryCount + "attempt");
                        break;
                    }
                    
                   
                    BcgException bcge = null;
                    debug(sourceMethod, "Calling code change for 47868");
                    // The rest of the loop body runs only for a failed retry and logs a warning
                    // with the document UUID, the retry number and the gateway identity.
                    String          retryMessageId = document.getDocumentUUID().trim();
                    
                    Exception exp = 
                         (Exception) result.getAttribute("DeliveryException");
                             
                    // The context must hold a Gateway under the key GATEWAY; otherwise the cast or
                    // the call on it throws and the outer catch ends the send as failed.
                    Gateway gateway = (Gateway) context.getContext("GATEWAY");
                    String retryGwId = gateway.getGWNamePartnerAndId();
                    
                    
                    String retryMessage = "Transport retry " + retryCount + " for message" +
                                              retryMessageId + " failed. ";

                    // errorReson starts with the exception class and message, and the status code
                    // is appended when non-zero. Example: a 503 reply with no exception gives ':
                    // Transport status code 503', while a connection failure with status 0 gives
                    // only the exception class name and message.
                    String errorReson = "";
                     if ( responseInfo.exception != null) {
                        errorReson =  responseInfo.exception.getClass().getName() + " - " +
                                                            responseInfo.exception.getMessage();

                     }
                     retryMessage =  retryMessage + errorReson;
                     if ( responseInfo.status != 0) {
                        retryMessage = retryMessage + ": Transport status code " + responseInfo.status;
                        errorReson   = errorReson + ": Transport status code " + responseInfo.status;
                     }
                    
                     bcge = new BcgException(retryMessage,
                                                    retryCount + "'| |'" + retryMessageId + 
                                                     "'| |'" + retryGwId + "'| |'" + errorReson + "'| ",
                                                     null, "250009");
                   
                  // Writes the per-retry warning through DbLogger, with the retry number, UUID,
                  // reason and gateway id separated by quote and pipe characters, and with the
                  // last delivery exception attached.
                  DbLogger.warn(sourceMethod, "250012", document, "Transport Level |'" + retryCount + 
                              "'|'" + retryMessageId + "'|'" + errorReson + "'|'" + retryGwId + "'", exp );

                    // Incremented after logging, so the first retry is reported as retry 0.
                    retryCount++;
                    
                }
            } else {
                debug(sourceMethod, "message delivery sucessful in first attempt");
            }
            // success reflects the first attempt or the last retry, whichever ran last.
            if (success) {
                result.setSendStatus("sent");
                result.setTransportStatusCode(String
                    .valueOf(responseInfo.status));
                if (this.getSyncResponse) {
                    // For synchronous exchanges the response body becomes the result's response
                    // document, and updateHeaders copies headers and routing attributes into the
                    // result.
                    File responseFile = writeResponseFiles(responseInfo);
                    result.setResponseDocument(responseFile);
                }
            } else {
                // The final failure uses the last response's status and exception, overwriting
                // what getSuccess already stored.
                result.setSendStatus("failed");
                result.setTransportStatusCode(String
                    .valueOf(responseInfo.status));
                result.setAttribute("DeliveryException", responseInfo.exception);
                // FinalSend must be present as a Boolean on the configuration; only when it is
                // true is an error response prepared for a synchronous request.
                if (((Boolean) deliveryConfig.getAttribute("FinalSend"))
                    .booleanValue()) {
                    if (this.getSyncResponse) {
                        onFinalSendFailure();
                    }
                }
            }

            // The request headers the poster sent are kept for non-MDN messages only, read from
            // the poster built in getMessageProperties.
            if (!isMDN) {
                String headersStr = msgPoster.getHttpHeaders();
                result.setAttribute("RequestHeader", headersStr);
            }
        } catch (Exception e) {
            // Any failure in result handling, including writing response files, marks the result
            // failed with that exception instead of propagating it.
            result.setSendStatus("failed");
            result.setAttribute("DeliveryException", e);
            error(sourceMethod, "Exception in send() method. Exception is: "
                + VMSLog.getStackTrace(e));
        }

        debug(sourceMethod, "Exiting method: send()");
        return result;
    }

    /**
     * This method reads the message properties from the business document,
     * resolves the SSL credentials and creates the message poster.
     * 
     * @throws Exception
     */
    private void getMessageProperties() throws Exception {
        // Derives the packaging flags, builds the HttpInfo, stamps date headers, resolves SSL
        // credentials and creates the poster, in that order. setDMHeaders depends on isAS2 and
        // isEAI being set first and on the header map held by httpInfo.
        String sourceMethod = "getMessageProperties";
        debug(sourceMethod, "Entering method: getMessageProperties()");
               
        String packaging = document.getValue("ToPackagingName");
        String mdnStr = document.getValue("DocIsMDN");
        // Only the string true, in any case, marks the document as an MDN; a missing value means
        // it is not one.
        isMDN = (mdnStr != null) && mdnStr.equalsIgnoreCase("true");

        // The packaging names "AS" and ebMS (any case), and an MDN (which goes back over the
        // request's connection, whatever its packaging), select MsgPosterAS2, which sends the MIME
        // headers their packaging writes ahead of the body as HTTP headers, and the AS2 Date header.
        isAS2 = (packaging != null) && (packaging.equals("AS") || packaging.equalsIgnoreCase("ebMS")) || isMDN;

        // Backend Integration packaging is matched exactly, case included. setDMHeaders checks
        // isAS2 first, so EAI headers are added only when the document is not also sent as AS2.
        isEAI = (packaging != null) && packaging.equals("Backend Integration");

        String getSyncResp = document.getValue("GetSynchronousResponse");
        // Accepts true or yes in any case; any other value, or none, means no synchronous response
        // is kept.
        this.getSyncResponse = (getSyncResp != null)
            && (getSyncResp.equalsIgnoreCase("true") 
                || getSyncResp.equalsIgnoreCase("yes"));

        // getHttpInfo reads the document field, so send must assign document before calling this
        // method.
        httpInfo = getHttpInfo();

        // Raw AS2 header bytes stored on the document are passed to HttpInfo when present.
        byte[] rawAS2 = (byte[]) document.getAttribute("rawAS2Headers");
         
        if (rawAS2 != null) {
            httpInfo.setRawAS2(rawAS2);
        }

        // The count passed here is the configured total from send, not an attempt number, and is
        // what the EAI retry-count header carries.
        setDMHeaders(httpInfo.getHeaders(), this.nTotalRetries);

        try {

            // Kept in a field for the poster constructor and for the ReceiverDestinationType
            // attribute set in updateHeaders.
            this.destination = document.getValue("DestinationType");
            	boolean sslDebug = false;
            // Certificates are resolved only for an SSL URL; for plain HTTP sslDebug stays false
            // and pkcsOwnerInfo is not assigned here.
            if (httpInfo.getSSLURL()) {
                // SSL_DEBUG must be present as a Boolean on the gateway configuration whenever the
                // URL uses SSL.
                sslDebug = ((Boolean) this.deliveryConfig
                    .getAttribute("SSL_DEBUG")).booleanValue();
                String partnerID = document.getValue("FromPartnerId");                
            	String certSetName = document.getValue("FRbcg.ro.certsetidsslclient");
            	String destinationType = document.getValue("ReceiverDestinationType");
                debug(sourceMethod, "partnerID = " + partnerID + ", certName = " +
                    certSetName + ", destType = " + destinationType);
                boolean isAcknowledgement = false;
                // isAcknowledgement is true only when the value parses as true, ignoring case;
                // anything else, including a missing value, is handled as a request.
                if(document.getValue("isAcknowledgement") != null) {
                	isAcknowledgement = Boolean.parseBoolean(document.getValue("isAcknowledgement"));
                }
                
                //A request document uses the certificate set from the document,
                //an acknowledgement looks it up by channel and destination type.
                if (!isAcknowledgement) {
                pkcsOwnerInfo = WBICSecurityManager.getInstance()
                    .getPKCSOwnerInfo();
                } else {
                	// ChannelId must be a parseable integer for acknowledgements; a missing or
                	// non-numeric value throws NumberFormatException, which the catch below logs
                	// and rethrows.
                	int channelId = Integer.parseInt(document.getValue("ChannelId"));
        			String destName =  document.getValue("ReceiverDestinationType");
        			//Look up the certificate set for the channel
        			certSetName = this.getCertificateInfoForAck(channelId, destName);
        			// The looked-up certificate set, null if the lookup failed or found no row,
        			// replaces the one getHttpInfo copied from the document, together with the
        			// destination type and partner id.
        			httpInfo.setCertificateSetName(certSetName);
                    httpInfo.setDestinationType(destName);
                    httpInfo.setPartnerID(partnerID);
        			pkcsOwnerInfo = WBICSecurityManager.getInstance()
        			    .getPKCSOwnerInfo();
                }
                 
            }

            // Both posters receive the same HttpInfo, credentials, timer and destination; isAS2
            // decides only which class is built.
            if (isAS2) {
                msgPoster = new MsgPosterAS2(httpInfo, pkcsOwnerInfo, sslDebug,
                    this.timer, this.destination);
            } else {
                msgPoster = new MsgPoster(httpInfo, pkcsOwnerInfo, sslDebug,
                    this.timer, this.destination);
            }
        } catch (Exception e) {
            error(sourceMethod, "Exception in getMessageProperties(). " +
                     "Exception is " + VMSLog.getStackTrace(e));
            // Rethrown so that send's first catch records it as the delivery exception.
            throw e;
        }

        debug(sourceMethod, "Exiting method: getMessageProperties()");
    }

    /**
     * This method creates the http info and sets the headers, socket timeout,
     * password, proxy context, user and http version.
     * 
     * @return httpInfo
     * @throws Exception
     */
    private HttpInfo getHttpInfo() throws Exception {
        String sourceMethod = "getHttpInfo";
        debug(sourceMethod, "Entering method: getHttpInfo()");

        // Builds the HttpInfo from the document and gateway configuration: target URI, proxy,
        // content type, merged transport headers, credentials, timeouts and SSL identity fields.
        // It throws when no document is set.
        HttpInfo httpInfo = null;
        ProxyContext proxyContext = null;
        
        if ( this.document != null) {
            String uri = document.getValue("OutboundURI");
            // A blank or missing OutboundURI falls back to the configured URI. A non-blank one is
            // kept only for an MDN, because for any other document the configured URI replaces it
            // when the two differ; so only an MDN can be sent to a URI other than the gateway's.
            if (uri == null || uri.trim().length() == 0) {
                // No outbound URI. Use config
                uri = (String) deliveryConfig.getAttribute("URI");
                debug(sourceMethod, "target gateway uri=" + uri + "; location="
                        + document.getLocation());
            } else {
            	String mdnStr = document.getValue("DocIsMDN");
                boolean isMDN = (mdnStr != null)
                        && mdnStr.equalsIgnoreCase("true");
                // The configured URI must be non-null here, as equals is called on it.
                if ( !isMDN && !((String)deliveryConfig.getAttribute("URI")).equals(uri)) {
                	debug(sourceMethod, "The document uri " + uri + " is different from the gateway uri " +
                			(String)deliveryConfig.getAttribute("URI"));
                	uri = (String)deliveryConfig.getAttribute("URI");
                }
            		debug(sourceMethod, "Target gateway uri=" + uri + "; location="
                    + document.getLocation());
            }

            httpInfo = new HttpInfo(uri, document.getLocation());

            // Assign proxy context to HTTP Info
            
            proxyContext = deliveryConfig.getProxyContext();
            // getProxyContext must return an object, because toString is called on it for logging
            // before it is assigned.
            debug(sourceMethod, "Set the ProxyContext for Http Info" + proxyContext.toString());
            httpInfo.setProxyContext(proxyContext);

            String contentType = document.getContentType();
            if (contentType != null) {
                httpInfo.setContentType(contentType);
            }

            // A missing or non-map OutboundTransportHeaders object, or any exception while reading
            // it, leaves an empty map, so headers is never null below.
            HashMap headers = null;
            try {
                headers = (HashMap) document
                    .getObject("OutboundTransportHeaders");
            } catch (Exception ex) {
                headers = new HashMap();
            }
            if (headers == null) {
                headers = new HashMap();
            }
            
            debug(sourceMethod, "headers  " + headers);
            HashMap hmOutHeader = null;
            try {
            	hmOutHeader = (HashMap)document.getObject("OutboundTransportHeaders");
            } catch (Exception ex) {
            	hmOutHeader = new HashMap();
            }
            if (hmOutHeader == null) {
            	hmOutHeader = new HashMap();
            }
            
            // The document's x-rn-response-type and x-rn-version values are added to the second
            // map, so after putAll they replace entries of the same name in headers.
            if ( document.getValue("x-rn-response-type") != null ) {
            	hmOutHeader.put("x-rn-response-type", document.getValue("x-rn-response-type"));
            }
            if ( document.getValue("x-rn-version") != null) {
            	hmOutHeader.put("x-rn-version", document.getValue("x-rn-version"));
            }
            
            if ( hmOutHeader != null) {
            	headers.putAll(hmOutHeader);
            }
            debug(sourceMethod, "Transport headers: " + headers);

            String toPkg = document.getValue("ToPackagingName");
            String orgFileName = document.getValue("x-out-filename");
            // Packaging None with an x-out-filename adds a Content-Disposition header; a file name
            // invoice.xml gives attachment; filename=invoice.xml. This runs after the merge, so it
            // replaces any Content-Disposition taken from the transport headers.
            if ((toPkg != null) && (toPkg.equals("None"))
                && (orgFileName != null)) {
                String dispositiontext = "attachment; filename=" + orgFileName;
                headers.put("Content-Disposition", dispositiontext);
            }
            int timeout = deliveryConfig.getConnectionTimeout();

            // The gateway's connection timeout is the default; a SynchronousTimeout value on the
            // document replaces it when it parses as an integer, so 120000 is used while abc is
            // logged and ignored. The chosen value becomes both the socket and the write timeout.
            String timeoutStr = document.getValue("SynchronousTimeout");
            if (timeoutStr != null) {
                try {
                    timeout = Integer.parseInt(timeoutStr);
                } catch (NumberFormatException nfe) {
                    debug(sourceMethod, "Invalid sync timeout value:'"
                        + timeoutStr + "'");
                }
            }

            // Update headers.
            httpInfo.setHeaders(headers);
            String user = (String) deliveryConfig.getAttribute("URILOGIN");
            String password = null;
            try {
                // The password is stored as bytes and decoded as UTF-8 with surrounding whitespace
                // trimmed. A null or empty array leaves no password, and a decoding or cast
                // failure is logged while the send continues without one.
                byte[] pwd = (byte[]) deliveryConfig
                .getAttribute("URIPASSWORD");
                if (pwd != null && pwd.length != 0) {
                    Charset charset = Charset.forName("UTF-8"); 
                    password = charset.decode(ByteBuffer.wrap(pwd)).toString().trim();
                }
            } catch (Exception ex) {
               error(sourceMethod, "Pwd error: " +
                  VMSLog.getStackTrace(ex));
            }
            // User and password are set independently, so a login without a password is passed on
            // as is.
            if (user != null) {
                httpInfo.setUser(user);
            }
            if (password != null) {
                httpInfo.setPassword(password);
            }
            httpInfo.setSocketTimeout(timeout);
            httpInfo.setWriteTimeout(timeout);
            // Every request is made as HTTP 1.1.
            httpInfo.setHttpVer("1.1");
            
            /* Setting additional properties from document */
            httpInfo.setCertificateSetName(document.getValue("FRbcg.ro.certsetidsslclient"));
            httpInfo.setDestinationType(document.getValue("ReceiverDestinationType"));
            httpInfo.setPartnerID(document.getValue("FromPartnerId"));

            debug(sourceMethod, "httpInfo.getCertificateSetName" + httpInfo.getCertificateSetName());
            debug(sourceMethod, "httpInfo.getDestinationType" + httpInfo.getDestinationType());
            debug(sourceMethod, "httpInfo.getPartnerID" + httpInfo.getPartnerID());
        }else {
          // send catches this and records it as the delivery exception.
          throw new Exception("BusinessDocument not found");
        }

        debug(sourceMethod, "Exiting method: getHttpInfo()");
        return httpInfo;
    }

    /**
     * This method sets date and time on the headers.
     *  
     * @param headers
     * @param retryCount
     * 
     */
    private void setDMHeaders(HashMap headers, int retryCount) {
        String sourceMethod = "setDMHeaders";
        debug(sourceMethod, "Entering method: setDMHeaders()");

        // AS2 gets a Date header in UTC in the day, date, month, year and time form with US day
        // and month names. EAI gets an ISO-style creation time and the retry count, and any other
        // packaging gets neither.
        if (isAS2) {
            formatterAS2.setTimeZone(TimeZone.getTimeZone("UTC"));
            String ts = formatterAS2.format(new Date());
            headers.put("Date", ts);
        } else if (isEAI) {
            // The pattern writes a literal Z, so the formatter must be set to UTC for that suffix
            // to hold.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String ts = formatter.format(new Date());
            headers.put("x-aux-create-datetime", ts);
            headers.put("x-aux-transport-retry-count", "" + retryCount);
        }

        debug(sourceMethod, "Exiting method: setDMHeaders()");
        return;
    }

    /**
     * This method posts the message and returns the results.
     * 
     * @return responseInfo
     */
    private ResultsInfo sendMessage() {
        String sourceMethod = "sendMessage";
        debug(sourceMethod, "Entering method: sendMessage()");
        
        // Exceptions are logged and not rethrown. The result then holds only the exception, with
        // status 0, as the posters build it for their own failures.
        try {
            msgPoster.run();
            // The same poster serves the first attempt and every retry, and its results are read
            // right after each run.
            responseInfo = msgPoster.getResults();

        } catch (Exception e) {
            error(sourceMethod, "Exception in sendMessage(). Exception is "
                + VMSLog.getStackTrace(e));
            // getSuccess treats the zero status as a failure, and onFinalSendFailure can later
            // turn it into 500 or 504.
            responseInfo = new ResultsInfo();
            responseInfo.exception = e;
        }

        debug(sourceMethod, "Exiting method: sendMessage()");
        return responseInfo;
    }

    /**
     * This method writes the response data file, updates the result headers
     * and returns the response file.
     * 
     * @param response
     * @return responseFile
     * @throws Exception
     */
    private File writeResponseFiles(ResultsInfo response) throws Exception {
        String sourceMethod = "writeResponseFiles";

        // Copies the response body into a new file created by the document, records its size in
        // fileSize, then fills the result's headers and attributes through updateHeaders. It is
        // used for successful synchronous responses and for error or fault bodies on a final
        // failure.
        File responseFile = null;
        debug(sourceMethod, "Entering method: writeResponseFiles()");

        try {
            VUID vuid = new VUID();
            vuid.getMessageID();

            responseFile = document.createFile();

            if (response.responseFile != null) {
                debug(sourceMethod, "getting response from file "
                    + response.responseFile.getPath());
                // A response spooled to a temporary file is copied and the temporary file deleted;
                // the byte count from copyFile is narrowed to int.
                fileSize = (int) Util.copyFile(response.responseFile,
                    responseFile);
                response.responseFile.delete();
            } else {
                // Otherwise the in-memory body is written, so binaryResponse must be non-null on
                // this path.
                Util.writeFile(responseFile, response.binaryResponse);
                fileSize = response.binaryResponse.length;
            }

            debug(sourceMethod, "Data file written");

            debug(sourceMethod, "creating header and metadata");
            // updateHeaders needs fileSize from above, since it reports the body size in
            // content-length and MsgLengthIncHeaders.
            updateHeaders();
        } catch (Exception e) {
            error(sourceMethod, "Error writing response files: "
                + VMSLog.getStackTrace(e));
            // Rethrown so the caller's catch marks the send failed.
            throw e;
        }
        debug(sourceMethod, "Exiting method: writeResponseFiles()");
        return responseFile;
    }

    /**
     * This gets transport headers and sets attributes onto the response.
     * 
     * @throws Exception
     */
    private void updateHeaders() throws Exception {
        // Parses the raw response header text into a transport header map, copies selected headers
        // and response details into result attributes, and, for several protocols, copies routing
        // values from the document with From and To swapped.
        String sourceMethod = "updateHeaders";
        debug(sourceMethod, "Entering method: updateHeaders()");

        // set transport headers in result
        HashMap transportHeaders = new HashMap();

        if (responseInfo.headers != null) {
            // Parsing starts after the first line feed, so the status line is never taken as a
            // header; the loop moves from one line feed to the next and ends when none remains.
            int ixlf = responseInfo.headers.indexOf(LF);
            String key = null;
            String value = null;
            int ixcr = 0;
            
            while (ixlf > 0) {
                // ixcol is the next colon anywhere after the line start, not necessarily on this
                // line. ixcrlf compares the next CR and LF positions: when the CR comes first, as
                // with CRLF endings, the line ends at the CR, otherwise at the LF.
                int ixcol = responseInfo.headers
                .indexOf(':', ixlf + 1);
                int ixcrlf = responseInfo.headers
                .indexOf(CR, ixlf + 1)
                - responseInfo.headers.indexOf(LF, ixlf + 1);
                if (ixcrlf < 0) {
                    ixcr = responseInfo.headers.indexOf(CR, ixlf + 1);
                } else {
                    ixcr = responseInfo.headers.indexOf(LF, ixlf + 1);
                }

                // Example: for HTTP/1.1 200 OK, CRLF, Content-Type: text/xml, CRLF, the first LF
                // is at 16, the colon at 29 and the CR at 39, giving key Content-Type and value
                // text/xml. A colon past the line end marks a continuation line, appended to the
                // previous value after CRLF; a line matching neither case keeps the previous key
                // and value.
                if ((ixcol > 0) && (ixcr > 0) && (ixcol < ixcr)) {
                    // if header entry then split key/value pair
                    key = responseInfo.headers
                    .substring(ixlf + 1, ixcol).trim();
                    value = responseInfo.headers
                    .substring(ixcol + 1, ixcr).trim();
                } else if ((ixcol > 0) && (ixcr > 0) && (ixcol > ixcr)) {
                    // if multiline data then save
                    value = value
                    + '\r'
                    + '\n'
                    + responseInfo.headers
                    .substring(ixlf + 1, ixcr).trim();
                }
                // Matching is case-insensitive through the lower-cased map keys; the key is then
                // replaced by the map's spelling, which is lower case for x-rn headers.
                if (key != null && returnedHeaderTypes.containsKey(key.toLowerCase())) {
                    // convert x-rn-* headers to lowercase
                    if (key.toLowerCase().startsWith("x-rn-")) {
                        key = key.toLowerCase();
                    }
                    // special headers are attributes only
                    if (value != null) {
                        key = (String) returnedHeaderTypes.get(key 
                            .toLowerCase());
                        result.setAttribute(key, value);
                    }
                    debug(sourceMethod, "special header: " + key + "="
                        + value + "\n");
                }

                // A special header is stored under its mapped spelling, any other header under the
                // spelling received; a later header with the same key replaces the earlier one.
                if (value != null) {
                    transportHeaders.put(key, value);
                }
                
                ixlf = responseInfo.headers.indexOf(LF, ixlf + 1);
            }
        }
        
        result.setTransportHeaders(transportHeaders);

        debug(sourceMethod, "Created transport response headers");

        // Both timestamp attributes carry the same value, the current time in milliseconds since
        // the epoch when the response is processed.
        String timestamp = String.valueOf(new Date().getTime());
        // set other header properties
        if (responseInfo.certDN != null) {
            result.setAttribute("certDN", responseInfo.certDN);
        }

        if (responseInfo.ipAddress != null) {
            result.setAttribute("fromIP", responseInfo.ipAddress);
        }
        if (timestamp != null) {
            // ``timestamp'' and ``ReceivedDocumentTimestamp''
            // attributes are set
            // with values in milliseconds
            result.setAttribute("timestamp", timestamp);
        }

        if (timestamp != null) {
            // ``timestamp'' and ``ReceivedDocumentTimestamp''
            // attributes are set with values in milliseconds
            result.setAttribute("ReceivedDocumentTimestamp", timestamp);
        }

        // set status response properties
        result.setAttribute("ResponseStatus", "" + responseInfo.status);

        String toPackaging = document.getValue("ToPackagingName");
        String toProtocol = document.getValue("ToProtocolName");
        debug(sourceMethod, "TO Packaging = " + toPackaging);
        debug(sourceMethod, "TO Protocol = " + toProtocol);
        // content-length reports the body size recorded by writeResponseFiles, not the received
        // header value. MsgLengthIncHeaders adds the header text length, so a 1200-byte body with
        // 250 header characters gives 1450.
        result.setAttribute("content-length", "" + fileSize); 

        if (responseInfo.headers != null) {
            debug(sourceMethod, "Setting result MSGRAWLENGTH attribute with"
                + " File Size and headers length.");
            result.setAttribute("MsgLengthIncHeaders", "" + (fileSize + 
                responseInfo.headers.length()));
        } else {
            debug(sourceMethod, "Setting result MSGRAWLENGTH attribute with "
                + "File Size.");
            result.setAttribute("MsgLengthIncHeaders", "" + fileSize); 
        }
        if (this.destination != null) {
            result.setAttribute("ReceiverDestinationType", this.destination);
        }

        // RN_TwoWayPip is copied only for RNIF packaging.
        if ("RNIF".equals(toPackaging)) {
            String twoway = document.getValue("RN_TwoWayPip");
            if (twoway != null) {
                result.setAttribute("RN_TwoWayPip", "" + twoway);
            }
        }
        // in special cases add WPG required headers

        if (("RNIF".equals(toPackaging)) || ("AS".equals(toPackaging))
            || ("Web Service".equals(toProtocol))
            || ("ebMS".equals(toProtocol)) || ("cXML".equals(toProtocol))) {
            // For RNIF or AS packaging, or for the Web Service, ebMS or cXML protocols, routing
            // attributes are copied into the result for the response document.
            if (document.getValue("InitiatingPartnerBusinessId") != null) {
                result.setAttribute("InitiatingPartnerBusinessId",
                    document.getValue("InitiatingPartnerBusinessId"));
            }
            if (document.getValue("ChannelId") != null) {
                result.setAttribute("RequestChannelId", document
                    .getValue("ChannelId"));
            }
            // Note -> Updating "From" fields using "To" fields below
            if (document.getValue("ToPartnerBusinessId") != null) {
                // The response travels back toward the sender, so each From attribute of the
                // response takes the document's To value and each To attribute takes its From
                // value.
                result.setAttribute("FromPartnerBusinessId", document
                    .getValue("ToPartnerBusinessId"));
            }
            if (document.getValue("FromPartnerBusinessId") != null) {
                result.setAttribute("ToPartnerBusinessId", document
                    .getValue("FromPartnerBusinessId"));
            }
            if (document.getValue("ToProtocolName") != null) {
                result.setAttribute("FromProtocolName", document
                    .getValue("ToProtocolName"));
            }
            if (document.getValue("ToProtocolVersion") != null) {
                result.setAttribute("FromProtocolVersion", document
                    .getValue("ToProtocolVersion"));
            }
            if (document.getValue("FromProtocolName") != null) {
                result.setAttribute("ToProtocolName", document
                    .getValue("FromProtocolName"));
            }
            if (document.getValue("FromProtocolVersion") != null) {
                result.setAttribute("ToProtocolVersion", document
                    .getValue("FromProtocolVersion"));
            }
            if (document.getValue("ToProcessCode") != null) {
                result.setAttribute("FromProcessCode", document
                    .getValue("ToProcessCode"));
            }
            if (document.getValue("ToProcessVersion") != null) {
                result.setAttribute("FromProcessVersion", document
                    .getValue("ToProcessVersion"));
            }
            if (document.getValue("FromProcessCode") != null) {
                result.setAttribute("ToProcessCode", document
                    .getValue("FromProcessCode"));
            }
            if (document.getValue("FromProcessVersion") != null) {
                result.setAttribute("ToProcessVersion", document
                    .getValue("FromProcessVersion"));
            }
            if (document.getValue("ProcessId") != null) {
                result.setAttribute("ProcessId", document
                    .getValue("ProcessId"));
            }
            // Responses to AS packaging are marked with AS as their packaging.
            if ("AS".equals(toPackaging)) {
                result.setAttribute("FromPackagingName", "AS");
            }
        }

        debug(sourceMethod, "created WPG headers");
        
        debug(sourceMethod, "Exiting method: updateHeaders()");
    }

    /**
     * This creates response files for soap faults and packs the response file
     * into the result.
     * 
     * @throws Exception
     */
    private void onFinalSendFailure() throws Exception {
        String sourceMethod = "onFinalSendFailure";
        debug(sourceMethod, "Entering method: onFinalSendFailure()");
        try {
            // Prepares an error response for a failed synchronous send. For documents from the Web
            // Service protocol it builds a SOAP fault when no body was received, unless the
            // exchange is one-way; for other documents it keeps any error body received. A status
            // of 0, meaning no HTTP reply, becomes 500 or 504 first.
            String fromProtocol = document.getValue("FromProtocolName");
            boolean isSoap = (fromProtocol != null)
                && (fromProtocol.equalsIgnoreCase("Web Service"));

            if (isSoap) {
                SoapFault sf = null;

                String onewayStr = document.getValue("Oneway");
                boolean oneway = (onewayStr != null)
                    && (onewayStr.equalsIgnoreCase("true"));

                // create error response
                if (((responseInfo.binaryResponse == null) || (responseInfo.binaryResponse.length == 0))
                    && (responseInfo.responseFile == null)) {
                    String faultString = null;

                    // Example: an exception whose message contains Timeout gives status 504 and
                    // the fault Connection timeout, while an exception with Connection refused
                    // gives 500 and Server exception: Connection refused. A non-zero status with
                    // an empty body keeps its status, and faultString stays null.
                    if (responseInfo.status == 0) {
                        if (responseInfo.exception != null) {
                            if (responseInfo.exception.getMessage() != null
                                && responseInfo.exception.getMessage()
                                .toLowerCase().indexOf("timeout") >= 0) {
                                faultString = "Connection timeout";
                                responseInfo.status = 504; // Gateway Timeout
                            } else {
                                faultString = "Server exception: "
                                    + responseInfo.exception.getMessage();
                                responseInfo.status = 500; // Internal Server
                                // Error
                            }
                        } else {
                            faultString = "Server error";
                            responseInfo.status = 500; // Internal Server Error
                        }
                    }

                    // One-way exchanges get no fault body, so the check below then writes no file
                    // for them.
                    if (!oneway) {
                        sf = new SoapFault(faultString);
                        responseInfo.binaryResponse = sf.toString().getBytes();
                    }
                }

                debug(sourceMethod, "SOAP oneway = " + oneway + ", fault = "
                    + sf + ", responseInfo: " + responseInfo);

                // A body received from the partner is written as the response even for SOAP, just
                // as the fault built above is.
                if (!oneway
                    && (((responseInfo.binaryResponse != null) && (responseInfo.binaryResponse.length != 0)) || (responseInfo.responseFile != null))) {

                    File soapFaultFile = writeResponseFiles(responseInfo);
                    result.setResponseDocument(soapFaultFile);

                }
            } else {
                // save any error response
                if (this.getSyncResponse) {
                    // Non-SOAP failures change the response only when a synchronous response is
                    // wanted, and a missing HTTP status is then reported as 500.
                    if (responseInfo.status == 0) {
                        responseInfo.status = 500;
                    }
                    if (((responseInfo.binaryResponse != null) && (responseInfo.binaryResponse.length != 0))
                        || (responseInfo.responseFile != null)) {

                        File errorFile = writeResponseFiles(responseInfo);
                        result.setResponseDocument(errorFile);

                    }
                }
            }
        } catch (Exception e) {
            error(sourceMethod,
                "Error writing response file for failed flow. Exception is "
                    + VMSLog.getStackTrace(e));
            // Rethrown to send, whose outer catch marks the result failed.
            throw e;
        }
        debug(sourceMethod, "Exiting method: onFinalSendFailure()");
    }

    /**
     * This method sets status on the result.
     * 
     * @param response
     */
    private void getSuccess(ResultsInfo response) {

        // Only 200, 202 and 204 count as delivered. Any other status, including 0 for no HTTP
        // reply, or a null response marks the send failed, and for a non-null response its status
        // and exception are recorded.
        if (response != null && (response.status == 200 || response.status == 202
        		|| response.status == 204)) {
            result.setSendStatus("sent");
        } else {
            result.setSendStatus("failed");
            if (response != null) {
                result.setTransportStatusCode(String.valueOf(response.status));
                result.setAttribute("DeliveryException", response.exception);
            }
        }
    }

    /**
     * This method handles cancelling of the gateways.
     * 
     * @return SenderResult
     */
    public SenderResult cancel() {
        // Returns the result of the latest send, or null before the first one; nothing in progress
        // is stopped.
        return result;
    }

	/**
	 * This method gets the logger instance
	 * 
	 */
    private BCGLogger logger() {
        return logger;
    }

    /**
     * This method sets debug message on the logger
     * 
     * @param sourceMethod
     * @param message
     */
    private void debug(String sourceMethod, String message) {
        // All logging goes through the shared static logger, tagged with this class name and the
        // calling method's name.
        logger().debug(sourceClass, sourceMethod, message);
    }

    /**
     * This method sets info message on the logger
     * 
     * @param sourceMethod
     * @param message
     */
    private void info(String sourceMethod, String message) {
        logger().info(sourceClass, sourceMethod, message);
    }

    /**
     * This method sets warning message on the logger
     * 
     * @param sourceMethod
     * @param message
     */
    private void warn(String sourceMethod, String message) {
        logger().warning(sourceClass, sourceMethod, message);
    }

    /**
     * This method sets error message on the logger
     * 
     * @param sourceMethod
     * @param message
     */
    private void error(String sourceMethod, String message) {
        logger().error(sourceClass, sourceMethod, message);

    }

  /*
   * getCertificateInfoForAck
   * This method gets the CERTSETID certificate set name for the given channel and destinationtype
   */
  private String getCertificateInfoForAck( int channelId, String destName)
  {

    // Looks up the certificate set for an acknowledgement's channel and destination type through a
    // stored procedure and returns the first row's CERTSETID. A non-zero return code, an empty
    // result, or any of the caught exceptions yields null.
    String sourceMethod = null;
    CallableStatementWrapper st = null;
    String certificateSetName = null;

    try {

      st = DBManager.getStatement("PR_CERTS_OPERATOR_AH2", 1, 0, 6);

      st.setInt( 1, channelId );
      st.setString( 2, destName );
      st.setInt( 3, 0 ); // Partner id
      st.setInt( 4, 0 ); // Profile id
      st.setInt( 5, 1 ); // Exchange mode
      st.setInt( 6, 1 ); // Timing mode

      st.execute();

      // A non-zero procedure return code ends the lookup with null before any row is read.
      if (  st.getReturnCode() != 0 )  {
        return null;
      }

      ResultSet rset = st.getResultSet();
      //Only the first row is used
      if ( rset != null && rset.next()) {
        certificateSetName = rset.getString("CERTSETID");
      }

      return certificateSetName;

    } catch (SQLException qex) {

      logger().error(sourceClass, sourceMethod, "Caught SQL Exception in procedure PR_CERTS_OPERATOR_AH2.", qex);	
      return null;
    } catch (InstantiationException ex) {

      logger().error(sourceClass, sourceMethod, "Caught Instantiation Exception in procedure PR_CERTS_OPERATOR_AH2.", ex);	
      return null;
    } catch (IllegalAccessException ex) {

      logger().error(sourceClass, sourceMethod, "Caught IllegalAccess Exception in procedure PR_CERTS_OPERATOR_AH2.",ex);	
      return null;

    }
    finally {

      // The statement is closed on every path, including the early return for a non-zero return
      // code and the exception returns.
      if (st != null) {
        st.closeNoException();
      }

    }

  }

}
