/*
 * Holds one default gateway assignment, meaning which gateway a partner uses for a destination
 * type, keyed by defaultGatewayId, together with display names and the row time stamp. GatewayDB
 * fills all of these from PR_DEFAULTGATEWAYS_CON rows, but saveDefaultGateway sends back only the
 * four ids and rowTS, so the name fields act as read-only display data.
 */
package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * DefaultGatewayInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class DefaultGatewayInfo implements Serializable {

    /**
     * Null for an assignment that is not stored yet; saveDefaultGateway then adds it, and the row
     * the procedure returns supplies the new id.
     */
    private Integer defaultGatewayId;
    private Integer destTypeId;
    private Integer gatewayId;
    private Integer partnerId;
    /**
     * This name and the ones after it come from joined columns (DESTNAME, GATEWAYNAME,
     * PARTNERLOGIN, TRANSPORTTYPE), so changing them has no effect on a save.
     */
    private String destinationTypeName;
    private String gatewayName;
    private String partnerLoginName;
    /**
     * Sent as P_ROWTS on save; a stale value makes PR_DEFAULTGATEWAY_SAVE answer with return code
     * 4.
     */
    private Integer rowTS;
    private String transportTypeName;

    public Integer getDefaultGatewayId() {
        return defaultGatewayId;
    }

    public void setDefaultGatewayId(Integer defaultGatewayId) {
        this.defaultGatewayId = defaultGatewayId;
    }

    public Integer getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(Integer destTypeId) {
        this.destTypeId = destTypeId;
    }

    public Integer getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getDestinationTypeName() {
        return destinationTypeName;
    }

    public void setDestinationTypeName(String destinationTypeName) {
        this.destinationTypeName = destinationTypeName;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public String getTransportTypeName() {
        return transportTypeName;
    }

    public void setTransportTypeName(String transportTypeName) {
        this.transportTypeName = transportTypeName;
    }
}
