/*
 * Holds one forward proxy as it moves between the console and ProxyConfigDB. The default flag is
 * kept two ways: the boolean defaultProxy, which the database column map targets, and the String
 * isDefault ("1" or "0") that ProxyConfigMgmtService derives for the form. Its attribute list
 * holds TransportAttrInfo objects, which the service reads on add and update and fills on find.
 * Equality rests on proxyConfigId alone, so two infos with the same id count as one proxy whatever
 * their other fields hold.
 */
package com.ibm.bcg.consoleEJB.proxyConfig;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * ProxyConfigInfo: data of the console's proxyConfig area, as the screens and the back end hand it on.
 */
public class ProxyConfigInfo implements Serializable {

    private boolean defaultProxy;
    private String description;
    private String isDefault;
    /**
     * Holds "true" or "false", set by findProxyConfig from whether transportName starts with
     * HTTPS; a null transportName becomes the text "null" and so gives "false".
     */
    private String isHttps;
    /**
     * Raw ArrayList of gateway.TransportAttrInfo; when it is null, add and update write no
     * attributes.
     */
    private ArrayList proxyAttrList;
    /**
     * Kept as text because PROXYID is read as VARCHAR; updates parse it with Integer.valueOf, so
     * there it must hold a decimal integer.
     */
    private String proxyConfigId;
    private String proxyHost;
    private String proxyName;
    private String proxyPort;
    private String proxyUserName;
    private String proxyUserPassword;
    private String resourceKey;
    private Integer rowTS;
    private String socksProxyHost;
    private String socksProxyPort;
    private Integer sysPropId;
    private Integer transportId;
    private String transportName;

    public boolean getDefaultProxy() {
        return defaultProxy;
    }

    public void setDefaultProxy(boolean defaultProxy) {
        this.defaultProxy = defaultProxy;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsHttps() {
        return isHttps;
    }

    public void setIsHttps(String isHttps) {
        this.isHttps = isHttps;
    }

    public ArrayList getProxyAttrList() {
        return proxyAttrList;
    }

    public void setProxyAttrList(ArrayList proxyAttrList) {
        this.proxyAttrList = proxyAttrList;
    }

    public String getProxyConfigId() {
        return proxyConfigId;
    }

    public void setProxyConfigId(String proxyConfigId) {
        this.proxyConfigId = proxyConfigId;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUserName() {
        return proxyUserName;
    }

    public void setProxyUserName(String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }

    public String getProxyUserPassword() {
        return proxyUserPassword;
    }

    public void setProxyUserPassword(String proxyUserPassword) {
        this.proxyUserPassword = proxyUserPassword;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public String getSocksProxyHost() {
        return socksProxyHost;
    }

    public void setSocksProxyHost(String socksProxyHost) {
        this.socksProxyHost = socksProxyHost;
    }

    public String getSocksProxyPort() {
        return socksProxyPort;
    }

    public void setSocksProxyPort(String socksProxyPort) {
        this.socksProxyPort = socksProxyPort;
    }

    public Integer getSysPropId() {
        return sysPropId;
    }

    public void setSysPropId(Integer sysPropId) {
        this.sysPropId = sysPropId;
    }

    public Integer getTransportId() {
        return transportId;
    }

    public void setTransportId(Integer transportId) {
        this.transportId = transportId;
    }

    /**
     * Two infos stand for the same proxy when their ids are equal, so that the stored default
     * proxy is told from another one being saved as default (ProxyConfigSaveAction).
     */
    public boolean equals(Object other) {
        // A null argument also lands here, since instanceof is false for null.
        if (!(other instanceof ProxyConfigInfo)) {
            return false;
        }
        // Only this side's id is checked for null; if the other id is null, String.equals returns
        // false. Example: ids "7" and "7" are equal even when the names differ.
        return proxyConfigId != null && proxyConfigId.equals(((ProxyConfigInfo) other).getProxyConfigId());
    }

    public int hashCode() {
        // Consistent with equals: equal ids give equal String hashes, and a null id hashes to 0.
        return proxyConfigId == null ? 0 : proxyConfigId.hashCode();
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getTransportName() {
        return transportName;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }
}
