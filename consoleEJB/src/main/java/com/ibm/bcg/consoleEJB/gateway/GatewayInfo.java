/*
 * Holds the settings of one gateway as a serializable bean. Each field has a plain getter and
 * setter that store and return the value as given, with no checks or copies.
 * GatewayMgmtService.findGateway loads the bean, then fills in the attribute list and the pre- and
 * post-processing handler Vectors, which it looks up with configuration point names built from the
 * transport type. GatewayMgmtService.save needs a non-blank name and partner id and a non-null
 * transport id, trims the name, and then saves the attributes and any handler lists that are not
 * null. compareTo tests a fixed set of fields for equality and ignores the rest.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * GatewayInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class GatewayInfo implements Serializable {

    /**
     * Boolean flags start false and int fields start 0, while the Integer and String fields start
     * null, so a boxed field can tell an unset value apart from zero; GatewayMgmtService.save
     * relies on this when it rejects a null transport id.
     */
    private boolean authReqFlg;
    private String authType;
    private boolean autoConfigFlg;
    /**
     * Distinct from configPoint further down: compareTo compares only this field, so two gateways
     * that differ only in configPoint still count as equal.
     */
    private String configurationPoint;
    private Integer connTimeout;
    private String connectionFactoryName;
    private boolean deleteFlg;
    private String description;
    private String eisEncoding;
    private String enableServerVerification;
    private boolean enabledFlg;
    /**
     * Raw List whose elements GatewayMgmtService.save casts to TransportAttrInfo, storing each
     * value under a name resolved from its NLS key; any other element type fails with
     * ClassCastException there. When null, save writes no attributes at all, and findGateway
     * replaces the field with the rows it reads back.
     */
    private List gatewayAttrList;
    /**
     * Cleared to null by GatewayMgmtService.createGateway before the save; save reads it again
     * after gatewayDB.saveGateway to reload the gateway and to key its attributes, handlers and
     * cache posts.
     */
    private Integer gatewayId;
    private String gatewayName;
    private Integer gwyProxyLnkId;
    private Integer gwyProxyLnkRowTS;
    private String hostKeyFile;
    private String jmsFactoryName;
    private String jmsMessageClass;
    private String jmsMessageType;
    private String jmsPassword;
    private String jmsQueueName;
    private String jmsReplyToQueueName;
    private String jmsUserName;
    private String jndiFactoryName;
    private boolean offlineFlg;
    private String outputDirectory;
    /**
     * A String, unlike the Integer ids: save rejects it when null or only whitespace, yet
     * compareTo never looks at it and compares partnerLoginName instead.
     */
    private String partnerId;
    private String passPhrase;
    private String password;
    /**
     * The handler lists pair with CONFIG_POINTS by position in GatewayMgmtService: pre is index 0
     * (GATEWAY.PREPROCESS), post is index 1 (GATEWAY.POSTPROCESS). A null list makes save skip
     * that point, while an empty Vector is still passed on to handlerDB.saveConfiguredHandlers.
     */
    private Vector postHandlerList;
    private Vector preHandlerList;
    private String privateKeyFile;
    private int providerFlag;
    private String providerUrlPkgs;
    private Integer proxyId;
    private String proxyName;
    private Integer retryCount;
    private Integer retryInterval;
    private String sftpHostName;
    private String sftpPassword;
    private Integer sftpPortNumber;
    private String sftpUserName;
    private String socksProxyHostName;
    private String socksProxyPassword;
    private Integer socksProxyPortNumber;
    private String socksProxyUserName;
    private String targetURL;
    private Integer threadNbr;
    /**
     * Required by save, where null raises the GATEWAY_FIELDS_REQUIRED event, and used there to
     * look up the transport's attribute names; compareTo compares transportTypeKey instead of this
     * id.
     */
    private Integer transportId;
    /**
     * findGateway appends this to each configuration point to find the handlers, so for a
     * transport type T the pre-processing handlers are read under GATEWAY.PREPROCESS.T. save takes
     * the type from the gateway it reloads, not from this field, so a stale value here does not
     * change where handlers are saved.
     */
    private String transportType;
    private String transportTypeKey;
    private String transportTypeName;
    private String transportType_NLSDesc;
    private String transportType_NLSKey;
    private Integer userAttributeCount;
    private String userName;
    private boolean validateIPAddress;
    private boolean validateSSLCert;
    /**
     * Compared by compareTo in place of partnerId, so two gateways with the same login name but
     * different partner ids still match.
     */
    private String partnerLoginName;
    /**
     * A primitive int, so an unset time stamp reads as 0 rather than null.
     */
    private int timeStamp;
    /**
     * Raw List with no tie to configurationPoint or configPoint; only the List interface is
     * required, despite the name.
     */
    private List configPointsVector;
    private String configPoint;
    /**
     * Held apart from enabledFlg. compareTo compares neither field, and GatewayMgmtService changes
     * the enabled and offline state through the database rather than through these setters.
     */
    private Integer enabledCd;

    public boolean getAuthReqFlg() {
        return authReqFlg;
    }

    public void setAuthReqFlg(boolean authReqFlg) {
        this.authReqFlg = authReqFlg;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public boolean getAutoConfigFlg() {
        return autoConfigFlg;
    }

    public void setAutoConfigFlg(boolean autoConfigFlg) {
        this.autoConfigFlg = autoConfigFlg;
    }

    public String getConfigurationPoint() {
        return configurationPoint;
    }

    public void setConfigurationPoint(String configurationPoint) {
        this.configurationPoint = configurationPoint;
    }

    public Integer getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(Integer connTimeout) {
        this.connTimeout = connTimeout;
    }

    public String getConnectionFactoryName() {
        return connectionFactoryName;
    }

    public void setConnectionFactoryName(String connectionFactoryName) {
        this.connectionFactoryName = connectionFactoryName;
    }

    public boolean getDeleteFlg() {
        return deleteFlg;
    }

    public void setDeleteFlg(boolean deleteFlg) {
        this.deleteFlg = deleteFlg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object too.
     */
    public List getGatewayAttrList() {
        return gatewayAttrList;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list show
     * through here and reach save.
     */
    public void setGatewayAttrList(List gatewayAttrList) {
        this.gatewayAttrList = gatewayAttrList;
    }

    public Integer getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    /**
     * Stores the name as given; GatewayMgmtService.save trims it before the database write, so a
     * name of " A " is written, and left on this object, as "A".
     */
    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public Integer getGwyProxyLnkId() {
        return gwyProxyLnkId;
    }

    public void setGwyProxyLnkId(Integer gwyProxyLnkId) {
        this.gwyProxyLnkId = gwyProxyLnkId;
    }

    public Integer getGwyProxyLnkRowTS() {
        return gwyProxyLnkRowTS;
    }

    public void setGwyProxyLnkRowTS(Integer gwyProxyLnkRowTS) {
        this.gwyProxyLnkRowTS = gwyProxyLnkRowTS;
    }

    public String getHostKeyFile() {
        return hostKeyFile;
    }

    public void setHostKeyFile(String hostKeyFile) {
        this.hostKeyFile = hostKeyFile;
    }

    public String getJmsFactoryName() {
        return jmsFactoryName;
    }

    public void setJmsFactoryName(String jmsFactoryName) {
        this.jmsFactoryName = jmsFactoryName;
    }

    public String getJmsMessageClass() {
        return jmsMessageClass;
    }

    public void setJmsMessageClass(String jmsMessageClass) {
        this.jmsMessageClass = jmsMessageClass;
    }

    public String getJmsMessageType() {
        return jmsMessageType;
    }

    public void setJmsMessageType(String jmsMessageType) {
        this.jmsMessageType = jmsMessageType;
    }

    public String getJmsPassword() {
        return jmsPassword;
    }

    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }

    public String getJmsQueueName() {
        return jmsQueueName;
    }

    public void setJmsQueueName(String jmsQueueName) {
        this.jmsQueueName = jmsQueueName;
    }

    public String getJmsReplyToQueueName() {
        return jmsReplyToQueueName;
    }

    public void setJmsReplyToQueueName(String jmsReplyToQueueName) {
        this.jmsReplyToQueueName = jmsReplyToQueueName;
    }

    public String getJmsUserName() {
        return jmsUserName;
    }

    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }

    public String getJndiFactoryName() {
        return jndiFactoryName;
    }

    public void setJndiFactoryName(String jndiFactoryName) {
        this.jndiFactoryName = jndiFactoryName;
    }

    public boolean getOfflineFlg() {
        return offlineFlg;
    }

    public void setOfflineFlg(boolean offlineFlg) {
        this.offlineFlg = offlineFlg;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Vector getPostHandlerList() {
        return postHandlerList;
    }

    /**
     * The Vector is kept by reference; findGateway installs a new Vector on each load, so a list
     * fetched before a reload does not see the reloaded handlers.
     */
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

    public String getProviderUrlPkgs() {
        return providerUrlPkgs;
    }

    public void setProviderUrlPkgs(String providerUrlPkgs) {
        this.providerUrlPkgs = providerUrlPkgs;
    }

    public Integer getProxyId() {
        return proxyId;
    }

    public void setProxyId(Integer proxyId) {
        this.proxyId = proxyId;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public String getSftpHostName() {
        return sftpHostName;
    }

    public void setSftpHostName(String sftpHostName) {
        this.sftpHostName = sftpHostName;
    }

    public String getSftpPassword() {
        return sftpPassword;
    }

    public void setSftpPassword(String sftpPassword) {
        this.sftpPassword = sftpPassword;
    }

    public Integer getSftpPortNumber() {
        return sftpPortNumber;
    }

    public void setSftpPortNumber(Integer sftpPortNumber) {
        this.sftpPortNumber = sftpPortNumber;
    }

    public String getSftpUserName() {
        return sftpUserName;
    }

    public void setSftpUserName(String sftpUserName) {
        this.sftpUserName = sftpUserName;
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

    public Integer getSocksProxyPortNumber() {
        return socksProxyPortNumber;
    }

    public void setSocksProxyPortNumber(Integer socksProxyPortNumber) {
        this.socksProxyPortNumber = socksProxyPortNumber;
    }

    public String getSocksProxyUserName() {
        return socksProxyUserName;
    }

    public void setSocksProxyUserName(String socksProxyUserName) {
        this.socksProxyUserName = socksProxyUserName;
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

    public void setThreadNbr(Integer threadNbr) {
        this.threadNbr = threadNbr;
    }

    public Integer getTransportId() {
        return transportId;
    }

    public void setTransportId(Integer transportId) {
        this.transportId = transportId;
    }

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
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

    public String getTransportType_NLSDesc() {
        return transportType_NLSDesc;
    }

    public void setTransportType_NLSDesc(String transportType_NLSDesc) {
        this.transportType_NLSDesc = transportType_NLSDesc;
    }

    public String getTransportType_NLSKey() {
        return transportType_NLSKey;
    }

    public void setTransportType_NLSKey(String transportType_NLSKey) {
        this.transportType_NLSKey = transportType_NLSKey;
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

    public boolean getValidateIPAddress() {
        return validateIPAddress;
    }

    public void setValidateIPAddress(boolean validateIPAddress) {
        this.validateIPAddress = validateIPAddress;
    }

    public boolean getValidateSSLCert() {
        return validateSSLCert;
    }

    public void setValidateSSLCert(boolean validateSSLCert) {
        this.validateSSLCert = validateSSLCert;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List getConfigPointsVector() {
        return configPointsVector;
    }

    public void setConfigPointsVector(List configPointsVector) {
        this.configPointsVector = configPointsVector;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when name, partner, description,
     * transport, target, credentials, retry and thread settings, proxy, output directory and
     * configuration point match, -1 otherwise. Ids and the row version are not compared;
     * p_includeDate has no effect, since this object holds no dates.
     */
    public int compareTo(GatewayInfo p_info, boolean p_includeDate) {
        // Each pair goes through ToString.sameText, the Integer settings included, and the &&
        // chain stops at the first pair that differs. A null p_info throws NullPointerException
        // here. Example: two gateways equal in every listed field but with retry counts 3 and 5
        // fail at the retry-count test and give -1.
        if (ToString.sameText(getGatewayName(), p_info.getGatewayName()) &&
            ToString.sameText(getPartnerLoginName(), p_info.getPartnerLoginName()) &&
            ToString.sameText(getDescription(), p_info.getDescription()) &&
            ToString.sameText(getTransportTypeKey(), p_info.getTransportTypeKey()) &&
            ToString.sameText(getTargetURL(), p_info.getTargetURL()) &&
            ToString.sameText(getUserName(), p_info.getUserName()) &&
            ToString.sameText(getPassword(), p_info.getPassword()) &&
            ToString.sameText(getRetryCount(), p_info.getRetryCount()) &&
            ToString.sameText(getRetryInterval(), p_info.getRetryInterval()) &&
            ToString.sameText(getThreadNbr(), p_info.getThreadNbr()) &&
            ToString.sameText(getConnTimeout(), p_info.getConnTimeout()) &&
            ToString.sameText(getProxyName(), p_info.getProxyName()) &&
            ToString.sameText(getOutputDirectory(), p_info.getOutputDirectory()) &&
            ToString.sameText(getConfigurationPoint(), p_info.getConfigurationPoint()))
            return 0;
        // Any mismatch gives -1, never a positive value, so the result is only an equality test.
        // It cannot order gateways: when two differ, a.compareTo(b) and b.compareTo(a) both give
        // -1.
        return -1;
    }

    /**
     * Separate from configurationPoint and configPointsVector; nothing in this class keeps the
     * three in step.
     */
    public String getConfigPoint() {
        return configPoint;
    }

    public void setConfigPoint(String configPoint) {
        this.configPoint = configPoint;
    }

    public Integer getEnabledCd() {
        return enabledCd;
    }

    public void setEnabledCd(Integer enabledCd) {
        this.enabledCd = enabledCd;
    }
}
