/*
 * Holds one row of the gateway queue summary. That row covers a gateway and its partner, the
 * gateway's offline and enabled flags, how many documents it has queued and when the oldest was
 * queued. Its property names match those in GatewayQueueDB's column mapping. toString delegates to
 * ToString.generate.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * GatewayQueueInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class GatewayQueueInfo implements Serializable {

    /**
     * An Integer rather than an int, so it can stay null when no count was filled in.
     */
    private Integer queuedDocumentsCount;
    private Integer gatewayId;
    private String gatewayName;
    private Integer partnerId;
    private String partnerName;
    /**
     * Primitive boolean, so a new instance reads false until set. The mapping supplies it from the
     * integer column OFFLINEFLG.
     */
    private boolean offline;
    /**
     * Also a primitive boolean that defaults to false, fed from the integer column ENABLEDFLG.
     */
    private boolean enabled;
    /**
     * Kept as a String, although the mapping declares the OLDESTTS column as TIMESTAMP.
     */
    private String oldestQueuedTimestamp;

    public Integer getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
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

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getOldestQueuedTimestamp() {
        return oldestQueuedTimestamp;
    }

    public void setOldestQueuedTimestamp(String oldestQueuedTimestamp) {
        this.oldestQueuedTimestamp = oldestQueuedTimestamp;
    }


    public Integer getQueuedDocumentsCount() {
        return queuedDocumentsCount;
    }

    public void setQueuedDocumentsCount(Integer queuedDocumentsCount) {
        this.queuedDocumentsCount = queuedDocumentsCount;
    }

    /**
     * Output comes entirely from ToString.generate applied to this object.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
