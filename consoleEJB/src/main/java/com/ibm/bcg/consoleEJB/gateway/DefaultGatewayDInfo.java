package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * DefaultGatewayDInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class DefaultGatewayDInfo extends DefaultGatewayInfo {

    private DestinationTypeInfo destinationType;
    private GatewayInfo gateway;

    public DefaultGatewayDInfo() {
    }

    /**
     * Starts as a copy of the given DefaultGatewayInfo.
     */
    public DefaultGatewayDInfo(DefaultGatewayInfo info) {
        setDefaultGatewayId(info.getDefaultGatewayId());
        setDestTypeId(info.getDestTypeId());
        setGatewayId(info.getGatewayId());
        setPartnerId(info.getPartnerId());
    }

    public DestinationTypeInfo getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(DestinationTypeInfo destinationType) {
        this.destinationType = destinationType;
    }

    public GatewayInfo getGateway() {
        return gateway;
    }

    public void setGateway(GatewayInfo gateway) {
        this.gateway = gateway;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
