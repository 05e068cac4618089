package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * DefaultGatewayInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class DefaultGatewayInfo implements Serializable {

    private Integer defaultGatewayId;
    private Integer destTypeId;
    private Integer gatewayId;
    private Integer partnerId;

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
}
