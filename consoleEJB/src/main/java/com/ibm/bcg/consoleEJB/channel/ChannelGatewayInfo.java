/*
 * Carries one gateway assignment of a connection for one destination type: the channel, the source
 * and target gateway ids and names, and the row timestamp. ChannelDB fills it from gateway rows.
 * When saving, ChannelDB sends back only channelGatewayId, channelId, destTypeId and the two
 * gateway ids, and the save adds a new row when channelGatewayId is null.
 */
package com.ibm.bcg.consoleEJB.channel;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One channel gateway (connection (channel) area): the data its screens and the back end pass each other.
 */
public class ChannelGatewayInfo implements Serializable {
    private Integer channelId;
    private Integer frGatewayId;
    private Integer toGatewayId;
    /**
     * This stays null until the row exists. ChannelMgmtService.insertChannelGateway sets it to
     * null before saving, even when the caller has filled it.
     */
    private Integer channelGatewayId;
    private Integer destTypeId;
    /**
     * The two schedule ids and the two attribute lists have no column in ChannelDB's gateway
     * mapping and are not sent by its save, so only callers set them.
     */
    private Integer toScheduleId;
    private Integer frScheduleId;
    private String destTypeName;
    private String fromGatewayName;
    private List fromROAttrList;
    /**
     * Copied from ROWTS in each gateway row that ChannelDB reads; ChannelDB's save does not send
     * it back.
     */
    private Integer rowTS;
    private String toGatewayName;
    private List toROAttrList;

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

    public String getDestTypeName() {
        return destTypeName;
    }

    public void setDestTypeName(String destTypeName) {
        this.destTypeName = destTypeName;
    }

    public String getFromGatewayName() {
        return fromGatewayName;
    }

    public void setFromGatewayName(String fromGatewayName) {
        this.fromGatewayName = fromGatewayName;
    }

    public List getFromROAttrList() {
        return fromROAttrList;
    }

    public void setFromROAttrList(List fromROAttrList) {
        this.fromROAttrList = fromROAttrList;
    }

    public Integer getRowTS() {
        return rowTS;
    }

    public void setRowTS(Integer rowTS) {
        this.rowTS = rowTS;
    }

    public String getToGatewayName() {
        return toGatewayName;
    }

    public void setToGatewayName(String toGatewayName) {
        this.toGatewayName = toGatewayName;
    }

    public List getToROAttrList() {
        return toROAttrList;
    }

    public void setToROAttrList(List toROAttrList) {
        this.toROAttrList = toROAttrList;
    }
}
