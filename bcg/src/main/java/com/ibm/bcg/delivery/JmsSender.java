/*
 * Delivers a business document's file to a JMS queue as one transacted message, with timed
 * retries. send() drives the work: checkJmsValid loads the gateway configuration, setUpJms builds
 * the JNDI context, connection, transacted session and sender, setDMHeaders may add a UTC
 * timestamp header, getJmsMessage creates a Stream, Bytes or Text message carrying the document's
 * headers as string properties, and writeMessageFromFile fills the body before sendMessage sends
 * and commits. The connection objects, the message and the SenderResult are fields shared by these
 * steps, so their call order matters. Every return path of send calls close() to release them, and
 * failures are recorded in the result and in warning events.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.delivery.cache.GatewayConfig;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.misc.BASE64Decoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

/**
 * Sender implementation for JMS transport protocol
 *
 */
public class JmsSender implements SenderInterface {
    /** Copyright */
    public static final String copyright =
        "Licensed Materials - Property of IBM "
            + ", 5724-L68, 5724-L69."
            + " (C) Copyright IBM Corp. 2007 "
            + "- All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Fully qualified class name, passed with each log call so entries name this class.
     */
    private static final String sourceClass = JmsSender.class.getName();
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Formats the x-aux-create-datetime header; setDMHeaders sets its time zone to UTC before each
     * use, so the literal Z suffix matches the value.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    // JMS
    private String jmsUser;
    /**
     * Read from the URIPASSWORD byte array as UTF-8 text; used as JNDI credentials only when
     * authentication is required.
     */
    private String jmsPassword;
    /**
     * Connection-level credentials, separate from the JNDI ones; the password is held as Base64
     * text and decoded in getConnection.
     */
    private String jmsProviderUser;
    private String jmsProviderPassword;
    /**
     * Reset to false, then loaded from the gateway config, on every checkJmsValid call.
     */
    private boolean jmsAuthenticationRequired;

    private QueueConnectionFactory qcFact;
    private String jmsQName;
    private String jmsFactoryName;
    private String jndiFactoryName;
    private String jmsContextURL;
    private String jmsProviderURLPackages;
    private String jmsMessageClass;
    private String jmsReplyToQName;
    /**
     * Created by getMessageProperties and reused by every retry within one send, so retries resend
     * the same message; close() clears it so the next send builds a new one.
     */
    private Message jmsMessage;
    /**
     * Connection, session and sender are created together in setUpJms and nulled together in
     * close(); a null qSend is what tells setUpJms to rebuild them.
     */
    private QueueConnection qConn;
    private QueueSession qSess;
    private Queue queue;
    /**
     * Looked up only when a reply-to queue name is configured; when non-null it becomes JMSReplyTo
     * on each new message.
     */
    private Queue replyToQueue;
    private QueueSender qSend;
    private long msgLength;

    private GatewayConfig deliveryConfig;
    private Context context;

    /**
     * Number of extra attempts after the first one; reloaded from the gateway config at the start
     * of every send.
     */
    private int nTotalRetries = 0;
    /**
     * Minimum spacing between attempts; the wait before each retry is shortened by time already
     * spent since the last attempt.
     */
    private long retryInterval = 0; // time to wait between retries, in ms

    private BusinessDocument document;
    private File file;
    private SenderResult result;
    /**
     * Time in ms when the latest attempt ended, used to compute how much of retryInterval is left
     * to wait.
     */
    private long lastAttemptTime;
    /**
     * Text listing of the properties put on the message, built in setJmsMessageProperties and
     * extended with content_length in writeMessageFromFile.
     */
    private String headersStr = null;

    /**
     * Creates the JMS sender
     * @exception Exception
     */
    public JmsSender()
        throws Exception {
        final String sourceMethod = "JmsSender";
        debug(sourceMethod,"==============Inside JmsSender====================");
    }

    /**
     * Close the JMS Connection, session and producer
     */
    private void close() {
        // Closes sender, then session, then connection; an exception skips the remaining closes
        // but is only logged, and all four fields are nulled regardless so the next setUpJms and
        // getMessageProperties start afresh.
        final String sourceMethod = "close";
        debug(sourceMethod, "Entering method close()");
        try {
            if (qSend != null)
                qSend.close();

            if (qSess != null)
                qSess.close();

            if (qConn != null)
                qConn.close();
        } catch (Exception e) {
            warn(sourceMethod, "Exception in closing JMS resources. Exception is " + VMSLog.getStackTrace(e));
        }
        qSend = null;
        qSess = null;
        qConn = null;
        jmsMessage = null;
        debug(sourceMethod, "Exiting method close()");
    }

    /**
    * Initialize the gateway configuration and context parameters
    * @param context contains the context parameters for the gateway
    * @param deliveryConfig contains gateway configuration
    * @exception BCGSenderException
    */

    public void init(Context context, Config deliveryConfig) throws BCGSenderException {
        final String sourceMethod = "init";
        debug(sourceMethod, "Entering method init()");
        // Must run before send, which reads both fields; the config has to be a GatewayConfig or
        // the cast throws ClassCastException.
        this.context = context;
        this.deliveryConfig = (GatewayConfig) deliveryConfig;
        debug(sourceMethod, "Exiting method init()");
    }

    /**
     * Sends the message to client system
     * @param busDoc contains the business object
     */
    public SenderResult send(BusinessDocumentInterface busDoc) {
        final String sourceMethod = "send";
        debug(sourceMethod, "Entering method send()");

        int retryCount = 0;
        // The result starts as failed and only sendMessage marks it sent, so any early return
        // reports failure.
        document = (BusinessDocument) busDoc;
        result = new SenderResult();
        result.setSendStatus("failed");
        nTotalRetries = deliveryConfig.getTransportRetry();
        retryInterval = deliveryConfig.getTransportInterval();

        try {
            // A configuration or connection failure returns at once without transport retries.
            getJMSSettings();
        } catch (Exception e) {
            result.setSendStatus("failed");
            result.setAttribute("DeliveryException", e);
            warn(sourceMethod, "Delivery Failed  Exception is: " + VMSLog.getStackTrace(e));

            //Generate BCGData warning- 250012
            String jmsConnectRetry = (String) document.getAttribute("JMSConnectRetry");
            // The document attribute JMSConnectRetry counts failed connection setups across sends
            // of this document; a missing or non-numeric value counts as 0.
            int jmsConnectRetryCnt = 0;
            if (null != jmsConnectRetry) {
                try {
                    Integer jmsRetry = new Integer(jmsConnectRetry);
                    jmsConnectRetryCnt = jmsRetry.intValue();
                    debug(sourceMethod,"Set the retry increment count. Retry String value:"+jmsConnectRetry);
                } catch (Exception ex) {
                    debug(sourceMethod, "Unable to set the retry increment count. Retry String value:"+jmsConnectRetry);
                }
            }
            //generate BCGData warning
            BcgException bcge = null;
            // The detail string has the form count|uuid |'reason'| gateway, e.g. count 2, UUID U
            // and reason R give "2|U |'R'| " followed by the gateway's name, partner and id.
            String msg = "Delivery retry for message failed. ";
            Exception exp = (Exception) result.getAttribute("DeliveryException");
            String errorReason = "";
            if (exp != null) {
                errorReason = exp.getClass().getName() + " : " + exp.getMessage();
            }
            // The gateway is fetched from the context under the key GATEWAY, so init must have
            // supplied a context holding it.
            Gateway gateway = (Gateway) context.getContext("GATEWAY");
            bcge = new BcgException(msg,
                                    jmsConnectRetryCnt
                                        + "|"
                                        + document.getDocumentUUID()
                                        + " |'"
                                        + errorReason
                                        + "'| "
                                        + gateway.getGWNamePartnerAndId(),
                                    null,
                                    "250009");
            DbLogger.warn(sourceMethod, "250012", document, msg, bcge);
            warn(sourceMethod, "Event 250012 is added.");
            // increment the retry counter
            Integer jmsRetryInc = new Integer(++jmsConnectRetryCnt);
            // Stores count plus one back on the document, e.g. "2" becomes "3" and an absent value
            // becomes "1", so the next send of the same document reports the higher count.
            document.setAttribute("JMSConnectRetry", jmsRetryInc.toString());
            close();
            return result;
        }

        // Order matters: setDMHeaders adds its timestamp to the document's header map before
        // setJmsMessageProperties copies that map onto the message, and the body is written only
        // after the message exists.
        try {
            setDMHeaders((HashMap) document.getObject("OutboundTransportHeaders"));
            getMessageProperties();
            writeMessageFromFile();

            // Send message
            sendMessage();
        } catch (Exception e) {
            // Reached when header, message or body setup throws; sendMessage catches its own
            // exceptions, so a failed first send falls through to the retry loop instead.
            result.setSendStatus("failed");
            result.setAttribute("DeliveryException", e);
            warn(sourceMethod, "Exception in delivering the message in first attempt. Exception is: " + VMSLog.getStackTrace(e));
            close();
            return result;
        }
        // Marks the end of the first attempt so the first retry waits only the rest of
        // retryInterval.
        lastAttemptTime = System.currentTimeMillis();
        try {
            // The first attempt's outcome is read from the status sendMessage left in the result.
            boolean success = result.getSendStatus().equalsIgnoreCase("sent");
            // retry logic
            if (!success) {
                // a current gateway retry count of zero skips the transport retries
                Integer gwRtrCnt = (Integer) deliveryConfig.getAttribute("gw_currntretry_cnt");
                // A gateway retry count attribute of exactly 0 returns the failed result at once;
                // a missing attribute lets the transport retries run.
                if (null != gwRtrCnt && gwRtrCnt.intValue() == 0) {
                    close();
                    return result;
                }
                // With nTotalRetries of 0 or less the loop never runs and the failed result is
                // returned after close().
                for (retryCount = 0; retryCount < nTotalRetries; retryCount++) {
                    warn("send", "Transport retry count: " + retryCount);
                    long timeSinceLastAttempt = System.currentTimeMillis() - lastAttemptTime;
                    // Example: with a 5000 ms interval and 1200 ms since the last attempt,
                    // timeLeft is 3800 and the thread sleeps 3800 ms; a negative remainder sleeps
                    // 0.
                    long timeLeft = retryInterval - timeSinceLastAttempt;
                    try {
                        // An interrupt ends the retries and stays set on the thread.
                        Thread.sleep(Math.max(0, timeLeft));
                    } catch (InterruptedException ie) {
                        warn(sourceMethod, "Interrupted in doRetry");
                        Thread.currentThread().interrupt();
                        break;
                    }
                    // reattempt delivery
                    try {
                        // Resends the same message on the same session; the rollback after a
                        // failed attempt ends that transaction, so the session is ready for a new
                        // one.
                        sendMessage();
                    } catch (Exception e) {
                        result.setSendStatus("failed");
                        warn(sourceMethod, "Exception in sending message. Exception is: " + VMSLog.getStackTrace(e));
                    }
                    lastAttemptTime = System.currentTimeMillis();
                    // Each retry's status overwrites the previous one, so the result reflects the
                    // last attempt made.
                    success = result.getSendStatus().equalsIgnoreCase("sent");
                    if (success) {
                        warn("send", "Transport retry sucessful in " + retryCount + "attempt");
                        break;
                    } else {
                        //generate BCGData warning
                        BcgException bcge = null;
                        // retryCount is 0-based, so the first retry is reported as retry 0.
                        String msg = "Transport retry " + retryCount + " for message failed. ";
                        Exception exp = (Exception) result.getAttribute("DeliveryException");
                        String errorReason = "";
                        if (exp != null) {
                            errorReason = exp.getClass().getName() + " : " + exp.getMessage();
                        }
                        Gateway gateway = (Gateway) context.getContext("GATEWAY");
                        bcge =
                            new BcgException(msg,
                                             retryCount
                                                 + "|"
                                                 + document.getDocumentUUID()
                                                 + " |'"
                                                 + errorReason
                                                 + "'| "
                                                 + gateway.getGWNamePartnerAndId(),
                                             null,
                                             "250009");
                        DbLogger.warn(sourceMethod, "250012", document, msg, bcge);
                    }
                }

            } else {
                warn(sourceMethod, "message delivery sucessful in first attemt");
            }
        } catch (Exception e) {
            // Catches anything thrown while logging retry events, e.g. a missing GATEWAY entry,
            // and marks the whole send failed.
            result.setSendStatus("failed");
            result.setAttribute("DeliveryException", e);
            warn(sourceMethod, "Exception in send() method. Exception is " + VMSLog.getStackTrace(e));
        }

        debug(sourceMethod, "Exiting method send()");
        // Releases connection, session, sender and message on the normal path as well, so no JMS
        // objects outlive a send call.
        close();
        return result;
    }

    /**
     * Sends message to the client queue
     */
    private void sendMessage() {

        final String sourceMethod = "sendMessage";
        debug(sourceMethod, "Entering method sendMessage()");

        try {
            //  Message sent to target queue
            qSend.send(jmsMessage);

            // The session is transacted, so the message reaches the queue only on commit; a failed
            // send or commit rolls back so nothing stays pending.
            qSess.commit();
            result.setSendStatus("sent");
            // The provider assigns the message ID on send; it is copied to the result so callers
            // can correlate the outbound message.
            String outboundJMSMsgID = jmsMessage.getJMSMessageID();
            if (outboundJMSMsgID != null) {
                result.setAttribute("BCG_OUTBOUND_JMSMESSAGEID", outboundJMSMsgID);
            }

        } catch (Exception e) {
            warn(sourceMethod, "jms exception: " + VMSLog.getStackTrace(e));
            result.setSendStatus("failed");
            result.setAttribute("DeliveryException", e);
            try {
                // A rollback failure is only logged; the result already holds the original send
                // exception.
                qSess.rollback();
            } catch (Exception e2) {
                warn("sendMessage", "Error in rollback: " + VMSLog.getStackTrace(e2));
            }
        }

        debug(sourceMethod, "Exiting method sendMessage()");
    }

    /** Getting all the JMS configuration parameters
     * @exception Exception
     */
    private void getJMSSettings() throws Exception {
        final String sourceMethod = "getJMSSettings";
        debug(sourceMethod, "Entering method JMSSettings()");

        // checkJmsValid must run first because it fills every field that setUpJms reads.
        checkJmsValid();
        setUpJms();

        debug(sourceMethod, "Exiting method JMSSettings()");
    }

    /** set the jms message
     * @exception Exception
     */
    private void getMessageProperties() throws Exception {
        final String sourceMethod = "getMessageProperties";
        debug(sourceMethod, "Entering method getMessageProperties()");

        // A message is created only when none exists; close() nulls it, so each send call builds
        // one fresh message.
        if (jmsMessage == null) {
            getJmsMessage();
        }

        debug(sourceMethod, "Exiting method getMessageProperties()");
    }

    /**
     * Connects to JMS queue Manager and creates appropriate queue Session, queue and message sender
     * @exception Exception
     */
    protected void setUpJms() throws Exception {
        final String sourceMethod = "setUpJms";
        debug(sourceMethod, " Entering method setUpJms()");

        // The JNDI lookup, connection, session and sender are built only while qSend is null. Once
        // built, they are reused until close() releases them.
        if (qSend == null) {
            // Keys are the standard JNDI environment property names for the initial context
            // factory and provider URL.
            Hashtable jndiHash = new Hashtable();
            jndiHash.put("java.naming.factory.initial", jndiFactoryName);
            jndiHash.put("java.naming.provider.url", jmsContextURL);
            // When authentication is required, a missing or blank user or password stops setup
            // with an exception before any lookup.
            if (jmsAuthenticationRequired) {
                if (jmsUser == null || jmsUser.trim().length() == 0)
                    throw new Exception("User ID is not defined for authentication");
                if (jmsPassword == null || jmsPassword.trim().length() == 0)
                    throw new Exception("Password is not defined for authentication");
                jndiHash.put("java.naming.security.principal", jmsUser);
                jndiHash.put("java.naming.security.credentials", jmsPassword);
            }
            // The URL package prefixes are added only when configured; otherwise the JNDI default
            // applies.
            if (jmsProviderURLPackages != null)
                jndiHash.put("java.naming.factory.url.pkgs", jmsProviderURLPackages);
            javax.naming.Context ctx = new InitialContext(jndiHash);

            qcFact = (QueueConnectionFactory) ctx.lookup(jmsFactoryName);

            // The connection's credentials come from the provider user and password, not the JNDI
            // ones.
            qConn = getConnection(qcFact);

            // true to specify also that the session is transacted
            qSess = qConn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
            // Both the connection factory and the target queue are resolved by JNDI name through
            // the same context.
            queue = (Queue) ctx.lookup(jmsQName);

            if (jmsReplyToQName != null) {
                replyToQueue = (Queue) ctx.lookup(jmsReplyToQName);
            }

            // The sender is bound to the target queue, so every message goes there; replyToQueue
            // only sets the reply address.
            qSend = qSess.createSender(queue);

            debug(sourceMethod,
                  "new jms props:"
                      + "\njndiFactoryName="
                      + jndiFactoryName
                      + "\njmsContextURL="
                      + jmsContextURL
                      + "\njmsProviderURLPackages="
                      + jmsProviderURLPackages
                      + "\njmsFactoryName="
                      + jmsFactoryName
                      + "\njmsUser="
                      + jmsUser
                      + "\njmsQName="
                      + jmsQName
                      + "\n");
        }

        debug(sourceMethod, "Exiting method setUpJms()");
    }

    /**
     * Creates the queue connection, using the JMS provider user name and
     * Base64-encoded password when both are configured
     */

    private QueueConnection getConnection(QueueConnectionFactory qcFact) throws JMSException {
        QueueConnection connection;
        String sourceMethod = "getConnection";

        // Both provider user and password must be non-null and non-blank; otherwise the connection
        // uses the factory's default identity.
        if ((jmsProviderPassword != null && jmsProviderUser != null)
            && (jmsProviderPassword.trim().length() != 0 && jmsProviderUser.trim().length() != 0)) {
            String pass = null;
            byte[] attrVal = null;
            try {
                debug(sourceMethod, "before decoding using Charset");
                // The stored password is Base64 text; the decoded bytes are read as UTF-8 and
                // trimmed before use.
                attrVal = new BASE64Decoder().decodeBuffer(jmsProviderPassword);
            } catch (IOException exp) {
                warn(sourceMethod, "Problem while decoding the password " + exp);
                exp.printStackTrace();
            }

            Charset charset = Charset.forName("UTF-8");
            String attrValue1 = charset.decode(ByteBuffer.wrap(attrVal)).toString();

            pass = attrValue1.trim();
            debug(sourceMethod, "Getting Connection using JMSprovider UserName and Password ");
            connection = qcFact.createQueueConnection(jmsProviderUser, pass);
        } else {
            connection = qcFact.createQueueConnection();
        }
        return connection;
    }

    /**
     * Check if JMS properties are valid
     * @exception Exception
     */
    protected void checkJmsValid() throws Exception {
        final String sourceMethod = "checkJmsValid";
        debug(sourceMethod, "Entering method checkJmsValid()");

        // Cleared first so a config lookup failure on later lines does not leave a previous send's
        // setting in place.
        jmsAuthenticationRequired = false;

        // check BCG default settings
        jmsQName = (String) deliveryConfig.getAttribute("JMSQueueName");
        // Configuration is reread on every send, so config changes apply to the next send.
        jmsUser = (String) deliveryConfig.getAttribute("URILOGIN");
        jmsProviderUser = (String) deliveryConfig.getAttribute("bcg.gateway.JMSUSERNAME");
        jmsProviderPassword = (String) deliveryConfig.getAttribute("bcg.gateway.JMSPASSWORD");
        jmsAuthenticationRequired = deliveryConfig.getAuthenticationRqrd();

        try {
            // An absent or empty URIPASSWORD leaves jmsPassword as it was; a read or decode
            // exception is logged rather than thrown.
            byte[] pwd = (byte[]) deliveryConfig.getAttribute("URIPASSWORD");
            if (pwd != null && pwd.length != 0) {
                Charset charset = Charset.forName("UTF-8");
                jmsPassword = charset.decode(ByteBuffer.wrap(pwd)).toString().trim();
            }
        } catch (Exception ex) {
            warn(sourceMethod, "Exception in getting JMSPwd. Exception is: " + VMSLog.getStackTrace(ex));
        }

        jmsFactoryName = (String) deliveryConfig.getAttribute("JMSConFactory");
        jndiFactoryName = (String) deliveryConfig.getAttribute("JNDIFactory");
        jmsContextURL = (String) deliveryConfig.getAttribute("URI");
        jmsProviderURLPackages = (String) deliveryConfig.getAttribute("JMSProviderURL");
        jmsMessageClass = (String) deliveryConfig.getAttribute("JMSMessageClass");
        // A missing or blank message class defaults to BytesMessage.
        jmsMessageClass = (jmsMessageClass == null || jmsMessageClass.trim().length() <= 0) ? "BytesMessage" : jmsMessageClass;
        // The reply-to queue name is overwritten only when the attribute is present.
        if (null != deliveryConfig.getAttribute("bcg.gateway.JMSREPLYTOQUEUENAME")) {
            jmsReplyToQName = (String) deliveryConfig.getAttribute("bcg.gateway.JMSREPLYTOQUEUENAME");
        }

        debug(sourceMethod, "jmsContextURL is " + jmsContextURL);
        debug(sourceMethod, "jndiFactoryName is " + jndiFactoryName);
        debug(sourceMethod, "jmsFactoryName is " + jmsFactoryName);

        // Context URL, JNDI factory, connection factory and queue name are all required; any null
        // one aborts setup.
        if (jmsContextURL == null || jndiFactoryName == null || jmsFactoryName == null || jmsQName == null) {
            warn(sourceMethod,
                 "Incorrect Configuration jmsContextURL or jndiFactoryName or jmsFactoryName or jmsQueue is null ");
            throw new BCGException("One or more of the JMS Configuration parameter is null");
        }
        debug(sourceMethod, "Exiting method checkJmsValid()");
    }

    /**
     * Creates the JMS message of the configured type
     * @exception Exception
     */
    protected void getJmsMessage() throws Exception {
        final String sourceMethod = "getJmsMessage";
        debug(sourceMethod, "Entering method getJmsMessage()");

        // Names match exactly and case-sensitively; any other value throws, which makes send
        // report failure without retries.
        if (jmsMessageClass.equals("StreamMessage")) {
            jmsMessage = qSess.createStreamMessage();

        } else if (jmsMessageClass.equals("BytesMessage")) {
            jmsMessage = qSess.createBytesMessage();

        } else if (jmsMessageClass.equals("TextMessage")) {
            jmsMessage = qSess.createTextMessage();

        } else {
            throw new Exception("Unsupported JMS message type '" + jmsMessageClass + "'");
        }
        // Properties are set right after creation so the body written later does not interfere
        // with them.
        setJmsMessageProperties();

        debug(sourceMethod, "Exiting method getJmsMessage()");
    }

    /**
     * Set the JMS message properties
     * @exception JMSException
     */
    protected void setJmsMessageProperties() throws JMSException {

        final String sourceMethod = "setJmsMessageProperties";
        debug(sourceMethod, "Entering method setJmsMessageProperties()");

        HashMap headers = (HashMap) document.getObject("OutboundTransportHeaders");
        debug(sourceMethod, "HTTPHEADERS : " + headers);
        // A missing header map is treated as empty, so only content type, correlation ID and
        // reply-to end up on the message.
        if (headers == null)
            headers = new HashMap();

        HashMap hmOutHeader = (HashMap) document.getObject("OutboundTransportHeaders");
        debug(sourceMethod, "BCG_OUTBOUNDTRANSPORTHEADERS : " + hmOutHeader);
        if (hmOutHeader != null)
            headers.putAll(hmOutHeader);

        debug(sourceMethod, "Transport headers: " + headers);

        // set JMS message headers
        StringBuffer sb = new StringBuffer();
        if (headers != null) {
            // Keys and values must be Strings; null values are skipped. Example: header
            // x-aux-create-datetime becomes property x_aux_create_datetime.
            for (Iterator i = headers.keySet().iterator(); i.hasNext();) {
                // JMS propertyname must follow Java identifier naming rules and cannot contain hyphens
                String key = (String) i.next();
                String val = (String) headers.get(key);
                if (val != null) {
                    key = key.replace('-', '_');
                    jmsMessage.setStringProperty(key, val);
                    sb.append(key + ": " + val + "\n");
                }
            }
        }

        // special case for jms: content-type header
        String contentType = document.getContentType();
        // The full content type is kept as a property, while JMSType gets only the part before any
        // parameters.
        if (contentType != null) {
            jmsMessage.setStringProperty("content_type", contentType);

            sb.append("content_type: " + contentType + "\n");

            String jt = contentType;
            // chop off parameters
            int ix = -1;
            // Example: "application/xml; charset=UTF-8" first becomes "application/xml"; a colon
            // cuts further, so "a:b" becomes "a".
            if ((ix = jt.indexOf(';')) >= 0)
                jt = jt.substring(0, ix);
            if ((ix = jt.indexOf(':')) >= 0)
                jt = jt.substring(0, ix);

            jmsMessage.setJMSType(jt);
        }

        headersStr = sb.toString();
	      HashMap transportHdrs;

        // The correlation ID comes from the document's transport headers, not from the outbound
        // header map used above.
        transportHdrs = document.getTransportHeaders();
        String temp = null;
        if(transportHdrs!= null){
          temp = (String)transportHdrs.get("JMSCorrelationID");
        }
        if(temp!= null){
            jmsMessage.setJMSCorrelationID(temp);
        }
        // This property holds a value only if a header of that exact name was copied in the loop
        // above.
        String jmsIBMMsgType = jmsMessage.getStringProperty("JMS_IBM_MsgType");

        // A configured reply-to queue always wins; otherwise a message-type value of "1" makes the
        // target queue itself the reply address.
        if(replyToQueue!=null){
             jmsMessage.setJMSReplyTo(replyToQueue);
        }
        if (jmsIBMMsgType!= null && jmsIBMMsgType.equalsIgnoreCase("1")) {
            if(replyToQueue==null){
                jmsMessage.setJMSReplyTo(queue);
            }
        }

        debug(sourceMethod, "Exiting method setJmsMessageProperties()");
    }

    /**
     * Writes the JMS message payload from the document's file
     * @exception IOException
     * @exception JMSException
     */
    protected void writeMessageFromFile() throws IOException, JMSException {
        final String sourceMethod = "writeMessageFromFile";
        debug(sourceMethod, "Entering method writeMessageFromFile()");

        // The document's stored file holds the payload; a null location would fail on the next
        // lines before anything is written.
        file = document.getLocation();
        String outboundEncoding = document.getValue("OutboundEncoding");
        debug(sourceMethod, "writeMessageFromFile '" + file.getPath() + "'");

        long contentLength = 0;
        // The whole file is read into memory in one buffer.
        byte buf[] = Util.readFile(file);

        // For a StreamMessage content_length stays 0.
        if (jmsMessage instanceof StreamMessage) {
            ((StreamMessage) jmsMessage).writeBytes(buf);

        } else if (jmsMessage instanceof BytesMessage) {
            ((BytesMessage) jmsMessage).writeBytes(buf);
            // For a BytesMessage content_length is the file size in bytes.
            contentLength = file.length();

        } else if (jmsMessage instanceof TextMessage) {
            String s = null;
            // Text is decoded with OutboundEncoding when set, else with the platform default
            // charset.
            if (outboundEncoding != null && !outboundEncoding.trim().equals("")) {
                s = new String(buf, outboundEncoding);
            } else {
                s = new String(buf);
            }
            // For a TextMessage content_length counts characters, not bytes, so multi-byte text
            // gives a smaller number than the file size.
            contentLength = s.length();
            ((TextMessage) jmsMessage).setText(s);

        } else {
            warn(sourceMethod, "Unknown JMS message type");
            // Returns before content_length is set, leaving the message without that property.
            return;
        }

        // use long property for content length in case > 2G
        jmsMessage.setLongProperty("content_length", contentLength);
        // Appends to the listing built in setJmsMessageProperties, so that method must have run
        // first.
        headersStr += "content_length: " + contentLength + "\n";

        debug(sourceMethod,
              "Wrote out "
                  + contentLength
                  + " bytes request from file '"
                  + file.getPath()
                  + "' to "
                  + jmsMessageClass
                  + " JMS message.");
        debug(sourceMethod, "Exiting method writeMessageFromFile()");
    }

    /**
     * Set HTTP headers for Document Manager interactions.  These are only
     * added if target packaging is "Backend Integration".
     * @param headers HashMap of HTTP headers as name-value pairs
     */
    private void setDMHeaders(HashMap headers) {

        final String sourceMethod = "setDMHeaders";
        debug(sourceMethod, "Entering method setDMHeaders()");

        // add Document Manager headers if enabled
        if (headers != null) {
            // The header is added only when packaging is exactly "Backend Integration" and the map
            // exists; it goes into the document's own map, which setJmsMessageProperties reads
            // later.
            String packaging = document.getValue("ToPackagingName");
            boolean isEAI = (packaging != null && packaging.equals("Backend Integration"));
            if (isEAI) {
                // creation timestamp, UTC time
                formatter.setTimeZone((TimeZone.getTimeZone("UTC")));
                // The timestamp is the current time formatted as year-month-day, T,
                // hours:minutes:seconds in UTC, with a Z suffix.
                String ts = formatter.format(new Date());

                headers.put("x-aux-create-datetime", ts);
            }
        }
        debug(sourceMethod, "Exiting method setDMHeaders()");
    }

    /**
     *
     * Returns the current send result
     * @see com.ibm.bcg.bcgdk.gateway.SenderInterface#cancel()
     */
    public SenderResult cancel() {
        // Returns the result of the latest send without stopping anything; before any send it
        // returns null.
        return result;
    }

    private BCGLogger logger() {
        return logger;
    }
    /**
     * Each helper logs at its level with this class's name and the calling method's name.
     */
    private void debug(String sourceMethod, String message) {
        logger().debug(sourceClass, sourceMethod, message);
    }
    private void info(String sourceMethod, String message) {
        logger().info(sourceClass, sourceMethod, message);
    }
    private void warn(String sourceMethod, String message) {
        logger().warning(sourceClass, sourceMethod, message);
    }
    private void error(String sourceMethod, String message) {
        logger().error(sourceClass, sourceMethod, message);
    }
}
