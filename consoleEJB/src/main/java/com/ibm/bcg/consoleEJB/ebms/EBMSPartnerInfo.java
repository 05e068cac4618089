/*
 * Holds one party of an uploaded CPA as read from the agreement: its name, business ids, party id
 * type, default channel and package ids, and lists of gateways, document exchanges, certificates,
 * roles, channels and action-binding overrides. EbmsDocumentMgmtService reads only the name and
 * the business ids. validatePartners uses them to match the party against known partners, and
 * uploadCPA's partnerOf uses the ids to create a partner that does not exist yet. Every accessor
 * passes references through unchanged.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * One ebmspartner (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSPartnerInfo implements Serializable {
    /**
     * validatePartners copies this into EBMSUploadInfo as partner A or B, and that name becomes
     * both the name and the login of any partner created on upload.
     */
    private String partnerName;
    /**
     * A Vector of BusinessIdInfo entries; validatePartners casts each element to that type. A null
     * or empty list leaves the party counted as new, and the same list is handed to a partner
     * created on upload.
     */
    private Vector businessIdList;
    private List gatewayInfo;
    private List docExchangeInfo;
    private String partyIdType;
    private List certificateInfo;
    private String defaultMshChannelId;
    private String defaultMshPackageId;
    private List collaborationRoleInfoList;
    private List channelInfo;
    private List overrideMshActionBinding;

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public Vector getBusinessIdList() {
        return businessIdList;
    }

    public void setBusinessIdList(Vector businessIdList) {
        this.businessIdList = businessIdList;
    }

    public List getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(List gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public List getDocExchangeInfo() {
        return docExchangeInfo;
    }

    public void setDocExchangeInfo(List docExchangeInfo) {
        this.docExchangeInfo = docExchangeInfo;
    }

    public String getPartyIdType() {
        return partyIdType;
    }

    public void setPartyIdType(String partyIdType) {
        this.partyIdType = partyIdType;
    }

    public List getCertificateInfo() {
        return certificateInfo;
    }

    public void setCertificateInfo(List certificateInfo) {
        this.certificateInfo = certificateInfo;
    }

    public String getDefaultMshChannelId() {
        return defaultMshChannelId;
    }

    public void setDefaultMshChannelId(String defaultMshChannelId) {
        this.defaultMshChannelId = defaultMshChannelId;
    }

    public String getDefaultMshPackageId() {
        return defaultMshPackageId;
    }

    public void setDefaultMshPackageId(String defaultMshPackageId) {
        this.defaultMshPackageId = defaultMshPackageId;
    }

    public List getCollaborationRoleInfoList() {
        return collaborationRoleInfoList;
    }

    public void setCollaborationRoleInfoList(List collaborationRoleInfoList) {
        this.collaborationRoleInfoList = collaborationRoleInfoList;
    }

    public List getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(List channelInfo) {
        this.channelInfo = channelInfo;
    }

    public List getOverrideMshActionBinding() {
        return overrideMshActionBinding;
    }

    public void setOverrideMshActionBinding(List overrideMshActionBinding) {
        this.overrideMshActionBinding = overrideMshActionBinding;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
