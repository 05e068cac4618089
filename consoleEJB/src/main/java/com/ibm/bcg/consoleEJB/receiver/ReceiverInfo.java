/*
 * Holds one receiver target as the console moves it between screens, ReceiverMgmtService and
 * ReceiverDB: plain private fields, each with a getter and a setter, and no checks of their own.
 * ReceiverDB fills only the fields named in its RECEIVER_COLUMN_FIELD_MAPPING and sends a subset
 * back in saveReceiver, converting some of them on the way. The JMS names and the three handler
 * lists are filled by ReceiverMgmtService.findReceiver from attribute and handler rows. Lists and
 * other objects are stored and returned by reference, so a caller that changes a returned list
 * changes this object.
 */
package com.ibm.bcg.consoleEJB.receiver;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.db.TimestampWrapper;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * ReceiverInfo: data of the console's receiver area, as the screens and the back end hand it on.
 */
public class ReceiverInfo implements Serializable {

    /**
     * None of the fields from here through configurationPoint, nor createDate, has an entry in
     * ReceiverDB's column mapping, so only the callers that set them give them a value.
     */
    private String activationSpecName;
    private String authType;
    private String configurationPoint;
    private TimestampWrapper createDate;
    /**
     * Read from DAYOFMONTH and sent back as P_DAYOFMONTH without any change; dayOfWeek, hourOpt
     * and minuteOpt are handled the same way.
     */
    private String dayOfMonth;
    private int dayOfMonthFrequency;
    private String dayOfWeek;
    private int dayOfWeekFrequency;
    /**
     * Kept as a string because DESTTYPEID is mapped as VARCHAR, but saveReceiver sends it as
     * INTEGER through number(), so blank text becomes null and non-numeric text makes the save
     * throw.
     */
    private String destTypeId;
    /**
     * destTypeName and destTypeKey are both filled from the same DESTNAME column.
     */
    private String destTypeName;
    private String dtMode;
    private String eisEncoding;
    private String enableServerVerification;
    private String ep_TableName;
    private String fileExt;
    /**
     * Unlike portNbr or pollInt, this int is sent to the save as it is, so 0 is stored as 0 rather
     * than as null.
     */
    private int fileUnchangedInt;
    private String hostKeyFile;
    private String hourOpt;
    private String jmsFactoryName;
    /**
     * Filled by findReceiver from the JNDIFACTORYNAME attribute. On save, a non-blank value here
     * replaces that attribute's value; jmsFactoryName and jmsQueueName work the same way with
     * JMSFACTORYNAME and JMSQUEUENAME.
     */
    private String jmsJndiFactoryName;
    private String jmsPassword;
    private String jmsProviderUrlPkg;
    private String jmsQueueName;
    private String jmsUserName;
    private String localArchiveDirectory;
    private String localEventDir;
    private int maxConnections;
    private String maxSyncSimConn;
    private String maxSyncTimeout;
    private String mdbModuleURI;
    private int minConnections;
    private String minuteOpt;
    private Integer partnerId;
    private String partnerName;
    private String passPhrase;
    /**
     * Kept as a string here; saveReceiver writes it as UTF-8 bytes, and it is read back from
     * URIPASSWORD into the same field.
     */
    private String password;
    private int pollFrequency;
    /**
     * pollInt, portNbr and timeOut use 0 to mean unset: saveReceiver sends any value of 0 or below
     * as null.
     */
    private int pollInt;
    private int pollQuantity;
    private int portNbr;
    /**
     * postHandlerList, preHandlerList and syncHandlerList are filled as Vectors by findReceiver
     * for the points at index 2, 0 and 1 of CONFIG_POINTS. On a full save, a list left null is
     * skipped, so the handlers stored for that point stay as they are.
     */
    private Vector postHandlerList;
    private Vector preHandlerList;
    private String privateKeyFile;
    private int providerFlag;
    /**
     * Starts as an empty Vector so that a new object has a list to add to. findReceiver replaces
     * it with the stored attributes, and save writes no attributes when it is null.
     */
    private List receiverAttrList = new Vector();
    private String receiverDesc;
    /**
     * Null marks a target not yet stored: createReceiver clears it before saving, and findReceiver
     * returns null for it.
     */
    private Integer receiverId;
    /**
     * save rejects a null or blank name with event 101003 and stores the name trimmed, so "  In1 "
     * is saved as "In1".
     */
    private String receiverName;
    private String remoteEventDir;
    private int retryInterval;
    private int retryLimit;
    private String sftpHostName;
    private int sftpPollInterval;
    private int sftpPortNumber;
    private String socksProxyHostName;
    private String socksProxyPassword;
    private int socksProxyPortNumber;
    private String socksProxyUserName;
    /**
     * Filled from ACTIVESTATUSCD and sent back as it is, 0 included.
     */
    private int statusCd;
    private Vector syncHandlerList;
    private SyncReceiverInfo syncRcvr;
    private String targetURL;
    /**
     * An Integer so that unset can be told apart from a value; saveReceiver sends 1 in place of
     * null.
     */
    private Integer threadNbr;
    private int timeOut;
    /**
     * 0 means unset. When it is 0 or below and transportTypeId holds only digits, save copies that
     * number in, so "7" gives 7. If it is still 0 or below, the save throws event 101003.
     */
    private int transportId;
    /**
     * Filled from the same TRANSPORTID column as transportId, but as a string.
     */
    private String transportTypeId;
    private String transportTypeKey;
    /**
     * Filled from TRANSPORTTYPE; findReceiver and save append it to each CONFIG_POINTS prefix to
     * name the handler points, so a null value gives names ending in ".null".
     */
    private String transportTypeName;
    private String transportTypeName_NLSDesc;
    private String transportTypeName_NLSKey;
    private Integer userAttributeCount;
    private String userName;
    private String destTypeKey;
    /**
     * Filled from ROWTS as an int; 0, the default of a new object, is sent as a null P_ROWTS.
     */
    private int timeStamp;
    private List configPointsVector;
    private boolean basicAuthFlag;

    public String getActivationSpecName() {
        return activationSpecName;
    }

    public void setActivationSpecName(String activationSpecName) {
        this.activationSpecName = activationSpecName;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getConfigurationPoint() {
        return configurationPoint;
    }

    public void setConfigurationPoint(String configurationPoint) {
        this.configurationPoint = configurationPoint;
    }

    public TimestampWrapper getCreateDate() {
        return createDate;
    }

    public void setCreateDate(TimestampWrapper createDate) {
        this.createDate = createDate;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getDayOfMonthFrequency() {
        return dayOfMonthFrequency;
    }

    public void setDayOfMonthFrequency(int dayOfMonthFrequency) {
        this.dayOfMonthFrequency = dayOfMonthFrequency;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfWeekFrequency() {
        return dayOfWeekFrequency;
    }

    public void setDayOfWeekFrequency(int dayOfWeekFrequency) {
        this.dayOfWeekFrequency = dayOfWeekFrequency;
    }

    public String getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(String destTypeId) {
        this.destTypeId = destTypeId;
    }

    public String getDestTypeName() {
        return destTypeName;
    }

    public void setDestTypeName(String destTypeName) {
        this.destTypeName = destTypeName;
    }

    public String getDtMode() {
        return dtMode;
    }

    public void setDtMode(String dtMode) {
        this.dtMode = dtMode;
    }

    public String getEisEncoding() {
        return eisEncoding;
    }

    public void setEisEncoding(String eisEncoding) {
        this.eisEncoding = eisEncoding;
    }

    public String getEnableServerVerification() {
        return enableServerVerification;
    }

    public void setEnableServerVerification(String enableServerVerification) {
        this.enableServerVerification = enableServerVerification;
    }

    public String getEp_TableName() {
        return ep_TableName;
    }

    public void setEp_TableName(String ep_TableName) {
        this.ep_TableName = ep_TableName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getFileUnchangedInt() {
        return fileUnchangedInt;
    }

    public void setFileUnchangedInt(int fileUnchangedInt) {
        this.fileUnchangedInt = fileUnchangedInt;
    }

    public String getHostKeyFile() {
        return hostKeyFile;
    }

    public void setHostKeyFile(String hostKeyFile) {
        this.hostKeyFile = hostKeyFile;
    }

    public String getHourOpt() {
        return hourOpt;
    }

    public void setHourOpt(String hourOpt) {
        this.hourOpt = hourOpt;
    }

    public String getJmsFactoryName() {
        return jmsFactoryName;
    }

    public void setJmsFactoryName(String jmsFactoryName) {
        this.jmsFactoryName = jmsFactoryName;
    }

    public String getJmsJndiFactoryName() {
        return jmsJndiFactoryName;
    }

    public void setJmsJndiFactoryName(String jmsJndiFactoryName) {
        this.jmsJndiFactoryName = jmsJndiFactoryName;
    }

    public String getJmsPassword() {
        return jmsPassword;
    }

    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }

    public String getJmsProviderUrlPkg() {
        return jmsProviderUrlPkg;
    }

    public void setJmsProviderUrlPkg(String jmsProviderUrlPkg) {
        this.jmsProviderUrlPkg = jmsProviderUrlPkg;
    }

    public String getJmsQueueName() {
        return jmsQueueName;
    }

    public void setJmsQueueName(String jmsQueueName) {
        this.jmsQueueName = jmsQueueName;
    }

    public String getJmsUserName() {
        return jmsUserName;
    }

    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }

    public String getLocalArchiveDirectory() {
        return localArchiveDirectory;
    }

    public void setLocalArchiveDirectory(String localArchiveDirectory) {
        this.localArchiveDirectory = localArchiveDirectory;
    }

    public String getLocalEventDir() {
        return localEventDir;
    }

    public void setLocalEventDir(String localEventDir) {
        this.localEventDir = localEventDir;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public String getMaxSyncSimConn() {
        return maxSyncSimConn;
    }

    public void setMaxSyncSimConn(String maxSyncSimConn) {
        this.maxSyncSimConn = maxSyncSimConn;
    }

    public String getMaxSyncTimeout() {
        return maxSyncTimeout;
    }

    public void setMaxSyncTimeout(String maxSyncTimeout) {
        this.maxSyncTimeout = maxSyncTimeout;
    }

    public String getMdbModuleURI() {
        return mdbModuleURI;
    }

    public void setMdbModuleURI(String mdbModuleURI) {
        this.mdbModuleURI = mdbModuleURI;
    }

    public int getMinConnections() {
        return minConnections;
    }

    public void setMinConnections(int minConnections) {
        this.minConnections = minConnections;
    }

    public String getMinuteOpt() {
        return minuteOpt;
    }

    public void setMinuteOpt(String minuteOpt) {
        this.minuteOpt = minuteOpt;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    /**
     * The plain password as read back from URIPASSWORD, or as the page set it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPollFrequency() {
        return pollFrequency;
    }

    public void setPollFrequency(int pollFrequency) {
        this.pollFrequency = pollFrequency;
    }

    public int getPollInt() {
        return pollInt;
    }

    public void setPollInt(int pollInt) {
        this.pollInt = pollInt;
    }

    public int getPollQuantity() {
        return pollQuantity;
    }

    public void setPollQuantity(int pollQuantity) {
        this.pollQuantity = pollQuantity;
    }

    public int getPortNbr() {
        return portNbr;
    }

    public void setPortNbr(int portNbr) {
        this.portNbr = portNbr;
    }

    /**
     * Returns the stored Vector itself, not a copy, as getPreHandlerList and getSyncHandlerList
     * do.
     */
    public Vector getPostHandlerList() {
        return postHandlerList;
    }

    public void setPostHandlerList(Vector postHandlerList) {
        this.postHandlerList = postHandlerList;
    }

    public Vector getPreHandlerList() {
        return preHandlerList;
    }

    public void setPreHandlerList(Vector preHandlerList) {
        this.preHandlerList = preHandlerList;
    }

    public String getPrivateKeyFile() {
        return privateKeyFile;
    }

    public void setPrivateKeyFile(String privateKeyFile) {
        this.privateKeyFile = privateKeyFile;
    }

    public int getProviderFlag() {
        return providerFlag;
    }

    public void setProviderFlag(int providerFlag) {
        this.providerFlag = providerFlag;
    }

    /**
     * Returns the live list; save walks it by index, so entries added to it before a full save are
     * written too.
     */
    public List getReceiverAttrList() {
        return receiverAttrList;
    }

    /**
     * A null list is accepted, and save then writes no attributes for this target.
     */
    public void setReceiverAttrList(List receiverAttrList) {
        this.receiverAttrList = receiverAttrList;
    }

    public String getReceiverDesc() {
        return receiverDesc;
    }

    public void setReceiverDesc(String receiverDesc) {
        this.receiverDesc = receiverDesc;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    /**
     * Setting null here makes the next save add a new target instead of updating one.
     */
    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRemoteEventDir() {
        return remoteEventDir;
    }

    public void setRemoteEventDir(String remoteEventDir) {
        this.remoteEventDir = remoteEventDir;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public String getSftpHostName() {
        return sftpHostName;
    }

    public void setSftpHostName(String sftpHostName) {
        this.sftpHostName = sftpHostName;
    }

    public int getSftpPollInterval() {
        return sftpPollInterval;
    }

    public void setSftpPollInterval(int sftpPollInterval) {
        this.sftpPollInterval = sftpPollInterval;
    }

    public int getSftpPortNumber() {
        return sftpPortNumber;
    }

    public void setSftpPortNumber(int sftpPortNumber) {
        this.sftpPortNumber = sftpPortNumber;
    }

    public String getSocksProxyHostName() {
        return socksProxyHostName;
    }

    public void setSocksProxyHostName(String socksProxyHostName) {
        this.socksProxyHostName = socksProxyHostName;
    }

    public String getSocksProxyPassword() {
        return socksProxyPassword;
    }

    public void setSocksProxyPassword(String socksProxyPassword) {
        this.socksProxyPassword = socksProxyPassword;
    }

    public int getSocksProxyPortNumber() {
        return socksProxyPortNumber;
    }

    public void setSocksProxyPortNumber(int socksProxyPortNumber) {
        this.socksProxyPortNumber = socksProxyPortNumber;
    }

    public String getSocksProxyUserName() {
        return socksProxyUserName;
    }

    public void setSocksProxyUserName(String socksProxyUserName) {
        this.socksProxyUserName = socksProxyUserName;
    }

    public int getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(int statusCd) {
        this.statusCd = statusCd;
    }

    public Vector getSyncHandlerList() {
        return syncHandlerList;
    }

    public void setSyncHandlerList(Vector syncHandlerList) {
        this.syncHandlerList = syncHandlerList;
    }

    public SyncReceiverInfo getSyncRcvr() {
        return syncRcvr;
    }

    public void setSyncRcvr(SyncReceiverInfo syncRcvr) {
        this.syncRcvr = syncRcvr;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public Integer getThreadNbr() {
        return threadNbr;
    }

    /**
     * Passing null leaves the thread count to saveReceiver's default of 1.
     */
    public void setThreadNbr(Integer threadNbr) {
        this.threadNbr = threadNbr;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTransportId() {
        return transportId;
    }

    /**
     * Changing this between saves makes updateReceiver post a delete event for the old transport
     * and a create event for the new one, instead of a modify event.
     */
    public void setTransportId(int transportId) {
        this.transportId = transportId;
    }

    public String getTransportTypeId() {
        return transportTypeId;
    }

    public void setTransportTypeId(String transportTypeId) {
        this.transportTypeId = transportTypeId;
    }

    public String getTransportTypeKey() {
        return transportTypeKey;
    }

    public void setTransportTypeKey(String transportTypeKey) {
        this.transportTypeKey = transportTypeKey;
    }

    public String getTransportTypeName() {
        return transportTypeName;
    }

    public void setTransportTypeName(String transportTypeName) {
        this.transportTypeName = transportTypeName;
    }

    public String getTransportTypeName_NLSDesc() {
        return transportTypeName_NLSDesc;
    }

    public void setTransportTypeName_NLSDesc(String transportTypeName_NLSDesc) {
        this.transportTypeName_NLSDesc = transportTypeName_NLSDesc;
    }

    public String getTransportTypeName_NLSKey() {
        return transportTypeName_NLSKey;
    }

    public void setTransportTypeName_NLSKey(String transportTypeName_NLSKey) {
        this.transportTypeName_NLSKey = transportTypeName_NLSKey;
    }

    public Integer getUserAttributeCount() {
        return userAttributeCount;
    }

    public void setUserAttributeCount(Integer userAttributeCount) {
        this.userAttributeCount = userAttributeCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Builds the text with ToString.generate over this whole object.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public String getDestTypeKey() {
        return destTypeKey;
    }

    /**
     * Set from the same DESTNAME column as destTypeName when the row is read.
     */
    public void setDestTypeKey(String destTypeKey) {
        this.destTypeKey = destTypeKey;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    /**
     * Pass back the value last read from ROWTS when storing an existing target.
     */
    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List getConfigPointsVector() {
        return configPointsVector;
    }

    public void setConfigPointsVector(List configPointsVector) {
        this.configPointsVector = configPointsVector;
    }

    public boolean getBasicAuthFlag() {
        return basicAuthFlag;
    }

    /**
     * No entry of ReceiverDB's column mapping names this property, and saveReceiver does not send
     * it.
     */
    public void setBasicAuthFlag(boolean basicAuthFlag) {
        this.basicAuthFlag = basicAuthFlag;
    }
}
