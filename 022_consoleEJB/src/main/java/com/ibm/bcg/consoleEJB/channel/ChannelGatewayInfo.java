package com.ibm.bcg.consoleEJB.channel;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One channel gateway (connection (channel) area): the data its screens and the back end pass each other.
 */
public class ChannelGatewayInfo implements Serializable {
    private Integer channelId;
    private Integer frGatewayId;
    private Integer toGatewayId;
    private Integer channelGatewayId;
    private Integer destTypeId;
    private Integer toScheduleId;
    private Integer frScheduleId;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getFrGatewayId() {
        return frGatewayId;
    }

    public void setFrGatewayId(Integer frGatewayId) {
        this.frGatewayId = frGatewayId;
    }

    public Integer getToGatewayId() {
        return toGatewayId;
    }

    public void setToGatewayId(Integer toGatewayId) {
        this.toGatewayId = toGatewayId;
    }

    public Integer getChannelGatewayId() {
        return channelGatewayId;
    }

    public void setChannelGatewayId(Integer channelGatewayId) {
        this.channelGatewayId = channelGatewayId;
    }

    public Integer getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(Integer destTypeId) {
        this.destTypeId = destTypeId;
    }

    public Integer getToScheduleId() {
        return toScheduleId;
    }

    public void setToScheduleId(Integer toScheduleId) {
        this.toScheduleId = toScheduleId;
    }

    public Integer getFrScheduleId() {
        return frScheduleId;
    }

    public void setFrScheduleId(Integer frScheduleId) {
        this.frScheduleId = frScheduleId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
