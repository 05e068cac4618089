/*
 * Holds the flat values of one connection as they pass between the screens, ChannelMgmtService and
 * ChannelDB. These cover the source and target capabilities with their partners and keys, the
 * workflow, profile and transformation map, the enabled state and the lists attached to the
 * connection. ChannelDB.insertChannel reads only the two capability ids, the workflow id, the
 * profile id and the transformation map id from it. The other fields come from result rows or from
 * the service, and ChannelDB's reads always produce the subclass ChannelDInfo.
 */
package com.ibm.bcg.consoleEJB.channel;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One channel (connection (channel) area): the data its screens and the back end pass each other.
 */
public class ChannelInfo implements Serializable {
    /**
     * insertChannel stores these two capability ids. Each side's partner id, partner name and
     * capability key then come back in the row instead of being sent.
     */
    private Integer fromCapabilityId;
    private Integer toCapabilityId;
    private Integer transformMapId;
    private Integer workFlowId;
    /**
     * Neither list is a column of any row. ChannelMgmtService.findChannel fills channelGatewayList
     * with ChannelGatewayInfo entries after the read, and the certificate sets are fetched through
     * their own calls.
     */
    private List certificateSetList;
    private List channelGatewayList;
    private Integer channelId;
    /**
     * Holds DISABLED (0), ENABLED (1) or DEACTIVATED (2) as ChannelMgmtService defines them.
     * ChannelDInfo overrides this accessor pair, so for that subclass the value is kept in the
     * subclass's own field.
     */
    private int enabled;
    private String fromCapabilityKey;
    private Integer fromPartnerId;
    private String fromPartnerName;
    /**
     * No column of ChannelDB's channel mapping feeds the two attribute lists,
     * transformationMapName or multicastFlg. Only the transformation map's id and the workflow's
     * name come from the row.
     */
    private List fromROAttrList;
    private Integer profileId;
    private String profileName;
    private String toCapabilityKey;
    private Integer toPartnerId;
    private String toPartnerName;
    private List toROAttrList;
    private String transformationMapName;
    private String workflowName;
    private boolean multicastFlg;

    public Integer getFromCapabilityId() {
        return fromCapabilityId;
    }

    public void setFromCapabilityId(Integer fromCapabilityId) {
        this.fromCapabilityId = fromCapabilityId;
    }

    public Integer getToCapabilityId() {
        return toCapabilityId;
    }

    public void setToCapabilityId(Integer toCapabilityId) {
        this.toCapabilityId = toCapabilityId;
    }

    public Integer getTransformMapId() {
        return transformMapId;
    }

    public void setTransformMapId(Integer transformMapId) {
        this.transformMapId = transformMapId;
    }

    public Integer getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(Integer workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public List getCertificateSetList() {
        return certificateSetList;
    }

    public void setCertificateSetList(List certificateSetList) {
        this.certificateSetList = certificateSetList;
    }

    public List getChannelGatewayList() {
        return channelGatewayList;
    }

    public void setChannelGatewayList(List channelGatewayList) {
        this.channelGatewayList = channelGatewayList;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getFromCapabilityKey() {
        return fromCapabilityKey;
    }

    public void setFromCapabilityKey(String fromCapabilityKey) {
        this.fromCapabilityKey = fromCapabilityKey;
    }

    public Integer getFromPartnerId() {
        return fromPartnerId;
    }

    public void setFromPartnerId(Integer fromPartnerId) {
        this.fromPartnerId = fromPartnerId;
    }

    public String getFromPartnerName() {
        return fromPartnerName;
    }

    public void setFromPartnerName(String fromPartnerName) {
        this.fromPartnerName = fromPartnerName;
    }

    public List getFromROAttrList() {
        return fromROAttrList;
    }

    public void setFromROAttrList(List fromROAttrList) {
        this.fromROAttrList = fromROAttrList;
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getToCapabilityKey() {
        return toCapabilityKey;
    }

    public void setToCapabilityKey(String toCapabilityKey) {
        this.toCapabilityKey = toCapabilityKey;
    }

    public Integer getToPartnerId() {
        return toPartnerId;
    }

    public void setToPartnerId(Integer toPartnerId) {
        this.toPartnerId = toPartnerId;
    }

    public String getToPartnerName() {
        return toPartnerName;
    }

    public void setToPartnerName(String toPartnerName) {
        this.toPartnerName = toPartnerName;
    }

    public List getToROAttrList() {
        return toROAttrList;
    }

    public void setToROAttrList(List toROAttrList) {
        this.toROAttrList = toROAttrList;
    }

    public String getTransformationMapName() {
        return transformationMapName;
    }

    public void setTransformationMapName(String transformationMapName) {
        this.transformationMapName = transformationMapName;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public boolean getMulticastFlg() {
        return multicastFlg;
    }

    public void setMulticastFlg(boolean multicastFlg) {
        this.multicastFlg = multicastFlg;
    }
}
