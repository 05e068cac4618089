/*
 * Carries one service binding of a CPA: the action it binds, the package and channel it uses, its
 * non-repudiation, receipt and intelligibility requirements, two timing values, the matching
 * action of the other party, and lists of routing objects and synchronous ids for sending and
 * receiving. It is a plain serializable bean. Its setters store arguments as given and its getters
 * return them, and toString delegates to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmsservice binding (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSServiceBindingInfo implements Serializable {
    private String id;
    private String actionName;
    private String packageId;
    /**
     * Channel and package ids are plain text and are not checked against any channel or package
     * here.
     */
    private String channelId;
    /**
     * These requirement values, and isIntelligibleCheckRequired, are Strings rather than booleans.
     * An unset one reads as null, nothing is parsed or checked, and callers decide what text
     * counts as true.
     */
    private String isNonRepudiationRequired;
    private String isNonRepudiationReceiptRequired;
    /**
     * Both timing values, this one and timeToPerform, stay unparsed text, and no unit or format is
     * enforced here.
     */
    private String timeToAcknowledgeReceipt;
    /**
     * Free text; this class does not limit it to a request or a response value.
     */
    private String requestOrResponseAction;
    /**
     * Held as one string, unlike the list-valued fields, so only one other-party binding can be
     * recorded.
     */
    private String otherPartyActionBinding;
    /**
     * A raw list with no element type, like the two sync id lists and routingObjectInfoCansend.
     * Each getter returns the stored list itself, so edits made through it change this binding.
     */
    private List routingObjectInfoCanreceive;
    private List syncCanReceiveId;
    private List syncCanSendId;
    private String isIntelligibleCheckRequired;
    private String timeToPerform;
    private List routingObjectInfoCansend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getIsNonRepudiationRequired() {
        return isNonRepudiationRequired;
    }

    public void setIsNonRepudiationRequired(String isNonRepudiationRequired) {
        this.isNonRepudiationRequired = isNonRepudiationRequired;
    }

    public String getIsNonRepudiationReceiptRequired() {
        return isNonRepudiationReceiptRequired;
    }

    public void setIsNonRepudiationReceiptRequired(String isNonRepudiationReceiptRequired) {
        this.isNonRepudiationReceiptRequired = isNonRepudiationReceiptRequired;
    }

    public String getTimeToAcknowledgeReceipt() {
        return timeToAcknowledgeReceipt;
    }

    public void setTimeToAcknowledgeReceipt(String timeToAcknowledgeReceipt) {
        this.timeToAcknowledgeReceipt = timeToAcknowledgeReceipt;
    }

    public String getRequestOrResponseAction() {
        return requestOrResponseAction;
    }

    public void setRequestOrResponseAction(String requestOrResponseAction) {
        this.requestOrResponseAction = requestOrResponseAction;
    }

    public String getOtherPartyActionBinding() {
        return otherPartyActionBinding;
    }

    public void setOtherPartyActionBinding(String otherPartyActionBinding) {
        this.otherPartyActionBinding = otherPartyActionBinding;
    }

    public List getRoutingObjectInfoCanreceive() {
        return routingObjectInfoCanreceive;
    }

    public void setRoutingObjectInfoCanreceive(List routingObjectInfoCanreceive) {
        this.routingObjectInfoCanreceive = routingObjectInfoCanreceive;
    }

    public List getSyncCanReceiveId() {
        return syncCanReceiveId;
    }

    public void setSyncCanReceiveId(List syncCanReceiveId) {
        this.syncCanReceiveId = syncCanReceiveId;
    }

    public List getSyncCanSendId() {
        return syncCanSendId;
    }

    public void setSyncCanSendId(List syncCanSendId) {
        this.syncCanSendId = syncCanSendId;
    }

    public String getIsIntelligibleCheckRequired() {
        return isIntelligibleCheckRequired;
    }

    public void setIsIntelligibleCheckRequired(String isIntelligibleCheckRequired) {
        this.isIntelligibleCheckRequired = isIntelligibleCheckRequired;
    }

    public String getTimeToPerform() {
        return timeToPerform;
    }

    public void setTimeToPerform(String timeToPerform) {
        this.timeToPerform = timeToPerform;
    }

    public List getRoutingObjectInfoCansend() {
        return routingObjectInfoCansend;
    }

    public void setRoutingObjectInfoCansend(List routingObjectInfoCansend) {
        this.routingObjectInfoCansend = routingObjectInfoCansend;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
