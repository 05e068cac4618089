package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.transportType.TransportTypeConstants;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * A form bean holding receiver and transport settings for the console. The scheduling fields
 * (interval, day, hour and minute) are stored in SchedulerForm and reached through the delegating
 * accessors below.
 */
public class ReceiverForm extends SchedulerForm implements FormConstants, TransportTypeConstants {

    public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. (C) Copyright Sample Vendor Inc. 2006,2007,2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";

    /**
     * These are the values of dayOfWeekFrequency and dayOfMonthFrequency. "1" is used both as the
     * declaration default and as the value reset() sets.
     */
    public static final String FREQ_TYPE_DAILY = "1";
    public static final String FREQ_TYPE_RANGE = "2";

    /**
     * Index 0 is an empty placeholder so that day numbers 1 to 7 map directly, with weekArray[1]
     * being "Sun" and weekArray[7] being "Sat".
     */
    public static final String weekArray[] = { "", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    public static final String SFTP_BASIC_AUTHENTICATION = "basic";
    public static final String SFTP_PRIVATE_KEY_AUTHENTICATION = "privatekey";

    private String receiverId = "";
    private String receiverName = "";
    private String receiverDesc = "";
    private int partnerId;
    private String partnerName = "";
    /**
     * "-1" is both the declared and the reset value for transportId and transportTypeId.
     */
    private String transportId = "-1";
    private String transportTypeId = "-1";
    private String transportTypeName = "";
    private String transportTypeKey = "";
    private String destTypeId = "";
    private String destTypeName = "";
    private String threadNbr = "1";
    private String targetURL = "";
    private String userName = "";
    private String password = "";
    private String jmsUserName = "";
    private String jmsPassword = "";
    private String statusCd = "1";
    private String jmsQueueName = "";
    private String jmsFactoryName = "";
    private String jmsProviderUrlPkg = "";
    private String jmsJndiFactoryName = "";
    private String fileExt = "";
    private String portNbr = "";
    private String timeOut = "1000";
    private String mode = "";
    private String dtMode = "";
    private Vector fileExtList = null;
    private String dayOfWeekFrequency = FREQ_TYPE_DAILY; // the default value is
    // 'daily'
    private String dayOfMonthFrequency = FREQ_TYPE_DAILY; // the default value
    // is 'daily'
    private String maxSyncTimeout = "300";
    private String maxSyncSimConn = "100"; // default upper limit
    private int basicAuthFlag = 0;

    private String pollInt = "5";
    private String fileUnchangedInt = "3";

    private String configurationPoint = "";
    private boolean transportTypeChangedFlag = false;
    private List attributeList = new Vector();

    private List userTransportAttrs = new Vector();

    // 0 : selected profile does not provide console properties
    // 1 : user has clicked the Provide button and the selected profile provides
    // console properties
    private int providerFlag = 0;

    // vector containing key value pairs with key being the TransportTypeId and
    // value being the list of transport Info
    private List configPointsVector = new Vector();

    private HashMap transportAttributes;

    private Integer userAttributeCount;

    private String sftpHostName = "";
    private String sftpPortNumber = "";
    private String remoteEventDir = "";
    private String localEventDir = "";
    private String authType = "basic";
    private String privateKeyFile = "";
    private String passPhrase = "";
    private String pollPeriod = "2000";
    private String pollFrequency = "50";
    private String maxConnections = "10";
    private String minConnections = "1";
    private String pollQuantity = "50";
    private String retryInterval = "100";
    private String retryLimit = "10";
    private String socksProxyHostName = "";
    private String socksProxyPortNumber = "";
    private String socksProxyUserName = "";
    private String socksProxyPassword = "";
    private String eisEncoding = "";
    private String ep_TableName = "";
    private String localArchiveDirectory = "";

    private String enableServerVerification = "false";

    private String hostKeyFile = "";

    public String getEnableServerVerification() {
        return enableServerVerification;
    }

    public void setEnableServerVerification(String enableServerVerification) {
        this.enableServerVerification = enableServerVerification;
    }

    public String getHostKeyFile() {
        return hostKeyFile;
    }

    public void setHostKeyFile(String hostKeyFile) {
        this.hostKeyFile = hostKeyFile;
    }

    /**
     * @return Returns the ep_TableName.
     */
    public String getEp_TableName() {
        return ep_TableName;
    }

    /**
     * @param ep_TableName
     *            The ep_TableName to set.
     */
    public void setEp_TableName(String ep_TableName) {
        this.ep_TableName = ep_TableName;
    }

    /**
     * @return Returns the localArchiveDirectory.
     */
    public String getLocalArchiveDirectory() {
        return localArchiveDirectory;
    }

    /**
     * @param localArchiveDirectory
     *            The localArchiveDirectory to set.
     */
    public void setLocalArchiveDirectory(String localArchiveDirectory) {
        this.localArchiveDirectory = localArchiveDirectory;
    }

    public String getPollPeriod() {
        return pollPeriod;
    }

    public void setPollPeriod(String sftpPollInterval) {
        pollPeriod = sftpPollInterval;
    }

    /**
     * @return Returns the encoding.
     */
    public String getEisEncoding() {
        return eisEncoding;
    }

    /**
     * @param eisEncoding
     *            The encoding to set.
     */
    public void setEisEncoding(String eisEncoding) {
        this.eisEncoding = eisEncoding;
    }

    /**
     * @return Returns the socksProxyPassword.
     */
    public String getSocksProxyPassword() {
        return socksProxyPassword;
    }

    /**
     * @param socksProxyPassword
     *            The socksProxyPassword to set.
     */
    public void setSocksProxyPassword(String socksProxyPassword) {
        this.socksProxyPassword = socksProxyPassword;
    }

    /**
     * @return Returns the socksProxyUserName.
     */
    public String getSocksProxyUserName() {
        return socksProxyUserName;
    }

    /**
     * @param socksProxyUserName
     *            The socksProxyUserName to set.
     */
    public void setSocksProxyUserName(String socksProxyUserName) {
        this.socksProxyUserName = socksProxyUserName;
    }

    /**
     * @return Returns the maxConnections.
     */
    public String getMaxConnections() {
        return maxConnections;
    }

    /**
     * @param maxConnections
     *            The maxConnections to set.
     */
    public void setMaxConnections(String maxConnections) {
        this.maxConnections = maxConnections;
    }

    /**
     * @return Returns the minConnections.
     */
    public String getMinConnections() {
        return minConnections;
    }

    /**
     * @param minConnections
     *            The minConnections to set.
     */
    public void setMinConnections(String minConnections) {
        this.minConnections = minConnections;
    }

    /**
     * @return Returns the retryLimit.
     */
    public String getRetryLimit() {
        return retryLimit;
    }

    /**
     * @param numOfReties
     *            The retryLimit to set.
     */
    public void setRetryLimit(String numOfReties) {
        this.retryLimit = numOfReties;
    }

    /**
     * @return Returns the pollQuantity.
     */
    public String getPollQuantity() {
        return pollQuantity;
    }

    /**
     * @param pollQuantity
     *            The pollQuantity to set.
     */
    public void setPollQuantity(String pollQuantity) {
        this.pollQuantity = pollQuantity;
    }

    /**
     * @return Returns the retryInterval.
     */
    public String getRetryInterval() {
        return retryInterval;
    }

    /**
     * @param retryInterval
     *            The retryInterval to set.
     */
    public void setRetryInterval(String retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * @return Returns the sftpPortNumber.
     */
    public String getSftpPortNumber() {
        return sftpPortNumber;
    }

    /**
     * @param sftpPortNumber
     *            The sftpPortNumber to set.
     */
    public void setSftpPortNumber(String sftpPortNumber) {
        this.sftpPortNumber = sftpPortNumber;
    }

    /**
     * @return Returns the socksProxyHostName.
     */
    public String getSocksProxyHostName() {
        return socksProxyHostName;
    }

    /**
     * @param socksProxyHostName
     *            The socksProxyHostName to set.
     */
    public void setSocksProxyHostName(String socksProxyHostName) {
        this.socksProxyHostName = socksProxyHostName;
    }

    /**
     * @return Returns the socksProxyPortNumber.
     */
    public String getSocksProxyPortNumber() {
        return socksProxyPortNumber;
    }

    /**
     * @param socksProxyPortNumber
     *            The socksProxyPortNumber to set.
     */
    public void setSocksProxyPortNumber(String socksProxyPortNumber) {
        this.socksProxyPortNumber = socksProxyPortNumber;
    }

    /**
     * @return Returns the authType.
     */
    public String getAuthType() {
        return authType;
    }

    /**
     * @param authType
     *            The authType to set.
     */
    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getLocalEventDir() {
        return localEventDir;
    }

    public void setLocalEventDir(String localDir) {
        localEventDir = localDir;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public String getPollFrequency() {
        return pollFrequency;
    }

    public void setPollFrequency(String pollFrequency) {
        this.pollFrequency = pollFrequency;
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public String getRemoteEventDir() {
        return remoteEventDir;
    }

    public void setRemoteEventDir(String serverDir) {
        remoteEventDir = serverDir;
    }

    public String getSftpHostName() {
        return sftpHostName;
    }

    public void setSftpHostName(String sftpHostName) {
        this.sftpHostName = sftpHostName;
    }

    /**
     * Set the poll interval value.
     * 
     * @param in
     *            Poll interval value
     */
    public void setPollInt(String in) {
        // Poll interval and scheduler time interval are one stored value, so setTimeInterval and
        // setPollInt overwrite each other.
        super.setTimeInterval(in);
    }

    /**
     * Get the poll interval value.
     * 
     * @return Poll interval value
     */
    public String getPollInt() {
        return super.getTimeInterval();
    }

    /**
     * Set the file unchanged interval value.
     * 
     * @param in
     *            File unchanged interval
     */
    public void setFileUnchangedInt(String in) {
        fileUnchangedInt = in;
    }

    /**
     * Get the file unchanged interval value.
     * 
     * @return File unchanged interval
     */
    public String getFileUnchangedInt() {
        return fileUnchangedInt;
    }

    /**
     * Set the mode value.
     * 
     * @param in
     *            mode value (Add or Edit)
     */
    public void setMode(String in) {
        // Null is stored as "". This overrides the SchedulerForm setter, and the value lives in
        // this class's own mode field, so SchedulerForm.reset(ActionMapping, HttpServletRequest)
        // does not clear it.
        if (in == null)
            in = "";
        mode = in;
    }

    /**
     * Get the mode value.
     * 
     * @return mode value (Add or Edit)
     */
    public String getMode() {
        return mode;
    }

    /**
     * Set the receiver Id.
     * 
     * @param in
     *            Receiver Id
     */
    public void setReceiverId(String in) {
        receiverId = in;
    }

    /**
     * Get the receiver Id.
     * 
     * @return Receiver Id
     */
    public String getReceiverId() {
        return receiverId;
    }

    /**
     * Set the receiver name.
     * 
     * @param in
     *            Receive name
     */
    public void setReceiverName(String in) {
        receiverName = in;
    }

    /**
     * Get the receiver name.
     * 
     * @return Receiver name
     */
    public String getReceiverName() {
        return receiverName;
    }

    /**
     * Set the receiver description.
     * 
     * @param in
     *            Receiver description
     */
    public void setReceiverDesc(String in) {
        receiverDesc = in;
    }

    /**
     * Get the receiver description.
     * 
     * @return Receiver description
     */
    public String getReceiverDesc() {
        return receiverDesc;
    }

    /**
     * Set the partner Id.
     * 
     * @param in
     *            Partner Id
     */
    public void setPartnerId(int in) {
        partnerId = in;
    }

    /**
     * Get the partner Id.
     * 
     * @return Partner Id
     */
    public int getPartnerId() {
        return partnerId;
    }

    /**
     * Set the partner name.
     * 
     * @param in
     *            Partner name
     */
    public void setPartnerName(String in) {
        partnerName = in;
    }

    /**
     * Get the partner name.
     * 
     * @return Partner name
     */
    public String getPartnerName() {
        return partnerName;
    }

    /**
     * Set the transport type Id.
     * 
     * @param in
     *            Transport Type Id
     */
    public void setTransportTypeId(String in) {
        transportTypeId = in;
    }

    /**
     * Get the transport type Id.
     * 
     * @return Transport Type Id
     */
    public String getTransportTypeId() {
        return transportTypeId;
    }

    /**
     * Set the transport type name.
     * 
     * @param in
     *            Transport type name
     */
    public void setTransportTypeName(String in) {
        transportTypeName = in;
    }

    /**
     * Get the transport type name.
     * 
     * @return Transport type name
     */
    public String getTransportTypeName() {
        return transportTypeName;
    }

    /**
     * Set the transport type key.
     * 
     * @param in
     *            Transport type key
     */
    public void setTransportTypeKey(String in) {
        transportTypeKey = in;
    }

    /**
     * Get the transport type key.
     * 
     * @return Transport type key
     */
    public String getTransportTypeKey() {
        return transportTypeKey;
    }

    /**
     * Set the destination type Id.
     * 
     * @param in
     *            Destination type Id
     */
    public void setDestTypeId(String in) {
        destTypeId = in;
    }

    /**
     * Get the desination type Id.
     * 
     * @return Destination type Id
     */
    public String getDestTypeId() {
        return destTypeId;
    }

    /**
     * Set the destination type name.
     * 
     * @param in
     *            Destination type
     */
    public void setDestTypeName(String in) {
        destTypeName = in;
    }

    /**
     * Get the destination type name.
     * 
     * @return Destination type name
     */
    public String getDestTypeName() {
        return destTypeName;
    }

    /**
     * Set the thread number.
     * 
     * @param in
     *            Thread number
     */
    public void setThreadNbr(String in) {
        threadNbr = in;
    }

    /**
     * Get the thread number.
     * 
     * @return Thread number
     */
    public String getThreadNbr() {
        return threadNbr;
    }

    /**
     * Set the target URL.
     * 
     * @param in
     *            Target URL
     */
    public void setTargetURL(String in) {
        targetURL = in;
    }

    /**
     * Get the target URL.
     * 
     * @return Target URL
     */
    public String getTargetURL() {
        return targetURL;
    }

    /**
     * Set the user name.
     * 
     * @param in
     *            User name
     */
    public void setUserName(String in) {
        userName = in;
    }

    /**
     * Get the user name.
     * 
     * @return User name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Set the password.
     * 
     * @param in
     *            Password
     */
    public void setPassword(String in) {
        password = in;
    }

    /**
     * Get the password.
     * 
     * @return Password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Set the status code.
     * 
     * @param in
     *            Status code
     */
    public void setStatusCd(String in) {
        statusCd = in;
    }

    /**
     * Get the status code.
     * 
     * @return Status code
     */
    public String getStatusCd() {
        return statusCd;
    }

    /**
     * Set the JMS queue name.
     * 
     * @param in
     *            JMS queue name
     */
    public void setJmsQueueName(String in) {
        jmsQueueName = in;
    }

    /**
     * Get the JMS queue name.
     * 
     * @return JMS queue name
     */
    public String getJmsQueueName() {
        return jmsQueueName;
    }

    /**
     * Set the JMS factory name.
     * 
     * @param in
     *            JMS factory name
     */
    public void setJmsFactoryName(String in) {
        jmsFactoryName = in;
    }

    /**
     * Get the JMS factory name
     * 
     * @return JMS factory name
     */
    public String getJmsFactoryName() {
        return jmsFactoryName;
    }

    /**
     * Set the JMS provider URL package.
     * 
     * @param in
     *            JMS provider URL package
     */
    public void setJmsProviderUrlPkg(String in) {
        jmsProviderUrlPkg = in;
    }

    /**
     * Get the JMS provider URL package.
     * 
     * @return JMS provider URL package
     */
    public String getJmsProviderUrlPkg() {
        return jmsProviderUrlPkg;
    }

    /**
     * Set the JMS JNDI factory name.
     * 
     * @param in
     *            JMS JNDI factory name
     */
    public void setJmsJndiFactoryName(String in) {
        jmsJndiFactoryName = in;
    }

    /**
     * Get the JMS JNDI factory name.
     * 
     * @return JMS JNDI factory name
     */
    public String getJmsJndiFactoryName() {
        return jmsJndiFactoryName;
    }

    /**
     * Set the file extension.
     * 
     * @param in
     *            File extension
     */
    public void setFileExt(String in) {
        fileExt = in;
    }

    /**
     * Get the file extension.
     * 
     * @return File extension
     */
    public String getFileExt() {
        return fileExt;
    }

    /**
     * Set the port number.
     * 
     * @param in
     *            Port number
     */
    public void setPortNbr(String in) {
        portNbr = in;
    }

    /**
     * Get the port number.
     * 
     * @return Port number
     */
    public String getPortNbr() {
        return portNbr;
    }

    /**
     * Set the time out.
     * 
     * @param in
     *            Time out
     */
    public void setTimeOut(String in) {
        timeOut = in;
    }

    /**
     * Get the time out.
     * 
     * @return Time out
     */
    public String getTimeOut() {
        return timeOut;
    }

    /**
     * Set the date/time mode.
     * 
     * @param in
     *            Date/time mode
     */
    public void setDtMode(String in) {
        dtMode = in;
    }

    /**
     * Get the date/time mode.
     * 
     * @return Date/time mode
     */
    public String getDtMode() {
        return dtMode;
    }

    /**
     * Set the day of the month to send.
     * 
     * @param in
     *            day of the month
     */
    public void setDayOfMonth(String in) {
        // Day, hour and minute values are stored in SchedulerForm. That means the request-based
        // reset there clears them unless fromIntermediatePage is present.
        super.setDayOfMonth(in);
    }

    /**
     * Get the day of the month to send.
     * 
     * @return day of the month
     */
    public String getDayOfMonth() {
        return super.getDayOfMonth();
    }

    /**
     * Set the day of the week to send.
     * 
     * @param in
     *            day of the week
     */
    public void setDayOfWeek(String in) {
        super.setDayOfWeek(in);
    }

    /**
     * Get the day of the week to send.
     * 
     * @return day of the week
     */
    public String getDayOfWeek() {
        return super.getDayOfWeek();
    }

    /**
     * Set the hour part of scheduling time.
     * 
     * @param in
     *            Hour
     */
    public void setHourOpt(String in) {
        super.setHourOpt(in);
    }

    /**
     * Get the hour part of scheduling time.
     * 
     * @return Hour
     */
    public String getHourOpt() {
        return super.getHourOpt();
    }

    /**
     * Set the minute part of scheduling time.
     * 
     * @param in
     *            Minute
     */
    public void setMinuteOpt(String in) {
        super.setMinuteOpt(in);
    }

    /**
     * Get the minute part of scheduling time.
     * 
     * @return Minute
     */
    public String getMinuteOpt() {
        return super.getMinuteOpt();
    }

    /**
     * Set the frequency type for day of the week scheduling (daily or range).
     * 
     * @param in
     *            Frequency type
     */
    public void setDayOfWeekFrequency(String in) {
        dayOfWeekFrequency = in;
    }

    /**
     * Get the frequency type for day of the week scheduling (daily or range).
     * 
     * @return Frequency type
     */
    public String getDayOfWeekFrequency() {
        return dayOfWeekFrequency;
    }

    /**
     * Set the frequency type for day of the month scheduling (daily or range).
     * 
     * @param in
     *            Frequency type
     */
    public void setDayOfMonthFrequency(String in) {
        dayOfMonthFrequency = in;
    }

    /**
     * Get the frequency type for day of the month scheduling (daily or range).
     * 
     * @return Frequency type
     */
    public String getDayOfMonthFrequency() {
        return dayOfMonthFrequency;
    }

    /**
     * Splits a ';'-separated extension string into a new Vector and stores it in fileExtList,
     * replacing the previous list. An entry is added only when a ';' is reached. For example,
     * "txt;xml;" gives [txt, xml] and ";;" gives two empty strings. A null argument throws
     * NullPointerException at in.length().
     */
    public Vector fileExtList(String in) {
        String strChar = "";
        String strText = "";

        fileExtList = new Vector();
        for (int i = 0; i < in.length(); i++) {
            strChar = new String("" + in.charAt(i));
            if (!strChar.equals(";")) {
                // strText is already empty before the first character, so both branches give the
                // same result at i == 0.
                if (i != 0) {
                    strText += strChar;
                } else {
                    strText = strChar;
                }
            } else {
                fileExtList.add(strText);
                strText = "";
            }
        }

        return fileExtList;
    }

    /**
     * Set the synchronous timeout value.
     * 
     * @param in
     *            Synchronous timeout
     */
    public void setMaxSyncTimeout(String in) {
        maxSyncTimeout = in;
    }

    /**
     * Get the synchronous timeout value.
     * 
     * @return Synchronous timeout value
     */
    public String getMaxSyncTimeout() {
        return maxSyncTimeout;
    }

    /**
     * Reset the attributes in the form.
     */
    public void reset() {
        // This no-argument reset is separate from SchedulerForm.reset(ActionMapping,
        // HttpServletRequest) and is not an override of it. It does not clear
        // enableServerVerification, hostKeyFile, attributeList or providerFlag.
        receiverId = "";
        receiverName = "";
        receiverDesc = "";
        partnerId = 0;
        partnerName = "";
        transportId = "-1";
        transportTypeId = "-1";
        transportTypeName = "";
        transportTypeKey = "";
        destTypeId = "";
        destTypeName = "";
        threadNbr = "1";
        targetURL = "";
        userName = "";
        password = "";
        jmsUserName = "";
        jmsPassword = "";
        statusCd = "1";
        jmsQueueName = "";
        jmsFactoryName = "";
        jmsProviderUrlPkg = "";
        jmsJndiFactoryName = "";
        fileExt = "";
        portNbr = "";
        timeOut = "1000";
        mode = "";
        dtMode = "";
        setDayOfMonth("");
        setDayOfWeek("");
        setHourOpt("");
        setMinuteOpt("");
        dayOfWeekFrequency = FREQ_TYPE_DAILY; // default to 'daily'
        dayOfMonthFrequency = FREQ_TYPE_DAILY; // default to 'daily'
        maxSyncTimeout = "300";
        maxSyncSimConn = "100";
        // This call goes to the inherited timeInterval, not to this class's pollInt field.
        setPollInt("5");
        fileUnchangedInt = "3";

        userTransportAttrs = new Vector();

        // The reset value is "-1", while the declaration starts with "". Code comparing against
        // either value must allow for both.
        configurationPoint = "-1";
        transportTypeChangedFlag = false;

        configPointsVector = new Vector();

        // After reset, and on a new instance, this map is null, so readers of
        // getTransportAttributes must handle null. userAttributeCount starts out null too, and
        // only reset sets it to 0.
        transportAttributes = null;
        userAttributeCount = new Integer(0);

        // Only the daily/weekly/custom flags are set here. The interval-based and calendar-based
        // flags in SchedulerForm keep whatever value they had.
        setDaily(true);
        setWeekly(false);
        setCustom(false);
        basicAuthFlag = 0;

        // other ods transports
        sftpHostName = "";
        // After reset, these fields hold values that differ from their declaration defaults:
        // sftpPortNumber "22" rather than "", pollFrequency "5" rather than "50", retryInterval
        // "10" rather than "100", and retryLimit "3" rather than "10". As a result, a freshly
        // built form and a reset form do not match.
        sftpPortNumber = "22";
        remoteEventDir = "";
        localEventDir = "";
        authType = "basic";
        privateKeyFile = "";
        passPhrase = "";
        pollPeriod = "2000";
        pollFrequency = "5";
        maxConnections = "10";
        minConnections = "1";
        pollQuantity = "50";
        retryInterval = "10";
        retryLimit = "3";

        socksProxyHostName = "";
        socksProxyPortNumber = "";
        socksProxyUserName = "";
        socksProxyPassword = "";

        eisEncoding = "";
        ep_TableName = "";
        localArchiveDirectory = "";
    }

    /**
     * Before validating, this may rewrite targetURL for HttpS. The returned errors are keyed by
     * field, and each error carries a message resource key.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        FormDataValidator validator = new FormDataValidator();
        String specialCharsDestType = "";
        String specialCharsDocRoot = "";
        try {
            ConsoleProperties props = ConsoleProperties.getInstance();
            specialCharsDestType = props.getProp("bcg.console.specialChars");
            specialCharsDocRoot = props.getProp("bcg.console.specialCharsDir");

            // The rule strings are built from console properties at every call. If a property is
            // absent, its value is concatenated as is into the "excchar=" part.
            String validationRuleDest = "basic-latin|excchar=" + specialCharsDestType;
            String validationRuleDocRoot = "any|excchar=" + specialCharsDocRoot;
            String validationRuleInteger = "integer";

            Logger logger = LoggerFactory.getLoggerInstance();

            logger.log(getClass(), 3, ">>>>>>> validate() begin.....");
            logger.log(getClass(), 3, ">>>>>>> validationRuleDest: " + validationRuleDest);
            logger.log(getClass(), 3, ">>>>>>> validationRuleDocRoot: " + validationRuleDocRoot);

            // Only FileDirectory receivers check targetURL against the directory character rule.
            // Other transport keys skip this check, and HttpS gets the ipv6 check below instead.
            if (transportTypeKey.equals("FileDirectory")) {
                String errMsg = validator.validate(targetURL.trim(), validationRuleDocRoot);
                if (!errMsg.equals("")) {
                    logger.log(getClass(), 3, "found an error: " + errMsg);
                    errors.add("docRootSpecialCharsError", new ActionError("receiver.error.docRoot.specialChars",
                            specialCharsDocRoot));
                }
            }

            // ipv6 validation of the target URL

            logger.log(getClass(), 3, "*** Transport type =" + transportTypeKey + "***");
            if (transportTypeKey.equals("HttpS")) {
                logger.log(getClass(), 3, "*** TargerURL=" + targetURL);
                String captureIpPart = "";
                String errMsg = validator.validate(targetURL.trim(), "ipv6");

                if (!errMsg.equals("")) {
                    logger.log(getClass(), 3, "found an error: " + errMsg);
                    // The message key is built from whatever text the validator returned, so each
                    // distinct validator message needs a matching "partner.error.*" resource key.
                    errors.add("partner.error.ip_invalid", new ActionError("partner.error." + errMsg));
                } else {
                    IPV6AddressParser ipv6addParser = new IPV6AddressParser();
                    String value = this.getTargetURL();

                    // This runs only after the "ipv6" rule has passed. Validation has a side
                    // effect here: targetURL is written back whenever isIPV6 holds, even if it has
                    // no brackets. The untrimmed value is used, while the check above ran on the
                    // trimmed one.
                    if (value != null && ipv6addParser.isIPV6(value)) {
                        if ((value.indexOf("[") != -1) && (value.indexOf("]") != -1)) {
                            captureIpPart = value.substring(0, value.indexOf("]")).substring(value.indexOf("[") + 1);
                            captureIpPart = ipv6addParser.getNormalizeFormat(captureIpPart);
                            value = value.substring(0, value.indexOf("[") + 1) + captureIpPart
                                    + value.substring(value.lastIndexOf("]"));
                        }
                        this.setTargetURL(value);
                    }

                }
            }

            // This and the two integer checks below run for every transport type, not only the one
            // selected.
            String errMsg = validator.validate(destTypeName.trim(), validationRuleDest);
            if (!errMsg.equals("")) {
                logger.log(getClass(), 3, "found an error: " + errMsg);
                errors.add("destTypeSpecialCharsError", new ActionError("receiver.error.destType.specialChars",
                        specialCharsDestType));
            }

            // Appending "" turns a null field into the text "null". That fails the integer rule
            // and reports an error instead of throwing.
            errMsg = validator.validate(maxSyncTimeout + "", validationRuleInteger);
            if (!errMsg.equals("")) {
                logger.log(getClass(), 3, "found an error: " + errMsg);
                errors.add("maxSyncTimeoutError", new ActionError("receiver.error.integerExpected.maxSyncTimeout"));
            }
            errMsg = validator.validate(maxSyncSimConn + "", validationRuleInteger);
            if (!errMsg.equals("")) {
                logger.log(getClass(), 3, "found an error: " + errMsg);
                errors.add("maxSyncSimConnError", new ActionError("receiver.error.integerExpected.maxSyncSimConn"));
            }
        } catch (Exception e) {
            // Any exception ends validation at that point, and the remaining checks are skipped.
            // The errors gathered so far are still returned, so a failure before the first add
            // yields an empty ActionErrors.
            e.printStackTrace();
        }

        return errors;
    }

    public String toString() {
        return ToString.generate(this);
    }

    /**
     * @return Returns the configurationPoint.
     */
    public String getConfigurationPoint() {
        return configurationPoint;
    }

    /**
     * @param i
     *            new configuration point
     */
    public void setConfigurationPoint(String i) {
        configurationPoint = i;
    }

    /**
     * @return Returns the attributeList.
     */
    public List getAttributeList() {
        return attributeList;
    }

    /**
     * @param list
     *            new list of attributes
     */
    public void setAttributeList(List list) {
        attributeList = list;
    }

    /**
     * @return Returns the transportId.
     */
    public String getTransportId() {
        return transportId;
    }

    /**
     * @param string
     *            new transport id
     */
    public void setTransportId(String string) {
        transportId = string;
    }

    /**
     * @return Returns the userTransportAttrs.
     */
    public List getUserTransportAttrs() {
        return userTransportAttrs;
    }

    public void setUserTransportAttrs(List list) {
        System.out.println("ReceiverForm.setUserTransportAttrs()");
        userTransportAttrs = list;
    }

    public int getProviderFlag() {
        return providerFlag;
    }

    public void setProviderFlag(int i) {
        providerFlag = i;
    }

    /**
     * @return Returns the transportTypeChangedFlag.
     */
    public boolean isTransportTypeChangedFlag() {
        return transportTypeChangedFlag;
    }

    /**
     * @param b
     *            The transportTypeChangedFlag to set.
     */
    public void setTransportTypeChangedFlag(boolean b) {
        transportTypeChangedFlag = b;
    }

    /**
     * @return Returns the configPointsVector.
     */
    public List getConfigPointsVector() {
        return configPointsVector;
    }

    /**
     * @param list
     *            The configPointsVector to set.
     */
    public void setConfigPointsVector(List list) {
        this.configPointsVector = list;
    }

    public HashMap getTransportAttributes() {
        return transportAttributes;
    }

    public void setTransportAttributes(HashMap transportAttributes) {
        this.transportAttributes = transportAttributes;
    }

    public Integer getUserAttributeCount() {
        return userAttributeCount;
    }

    public void setUserAttributeCount(Integer userAttributeCount) {
        this.userAttributeCount = userAttributeCount;
    }

    public String getMaxSyncSimConn() {
        return maxSyncSimConn;
    }

    public void setMaxSyncSimConn(String maxSyncSimConn) {
        this.maxSyncSimConn = maxSyncSimConn;
    }

    /**
     * @return Returns the jmsPassword.
     */
    public String getJmsPassword() {
        return jmsPassword;
    }

    /**
     * @param jmsPassword
     *            The jmsPassword to set.
     */
    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }

    /**
     * @return Returns the jmsUserName.
     */
    public String getJmsUserName() {
        return jmsUserName;
    }

    /**
     * @param jmsUserName
     *            The jmsUserName to set.
     */
    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }

    public int getBasicAuthFlag() {
        return basicAuthFlag;
    }

    /**
     * This is true only for a flag of exactly 1. setBasicAuthFlag accepts any int, so a value such
     * as 2 reads as false here.
     */
    public boolean isBasicAuth() {
        return (this.basicAuthFlag == 1);
    }

    /**
     * Stores 1 for true and 0 for false, the two values getBasicAuthFlag returns through this
     * path.
     */
    public void setBasicAuth(boolean basicAuth) {
        if (basicAuth)
            this.basicAuthFlag = 1;
        else
            this.basicAuthFlag = 0;
    }

    public void setBasicAuthFlag(int basicAuthFlag) {
        this.basicAuthFlag = basicAuthFlag;
    }
}
