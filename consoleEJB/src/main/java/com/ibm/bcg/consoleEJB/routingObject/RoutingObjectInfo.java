/*
 * Holds one routing object's data as a serializable bean, and each field is read and written only
 * through its own getter and setter pair, with no checks. toString hands the whole object to the
 * shared ToString helper. RoutingObjectMgmtService fills and reads these beans. It clears
 * routingObjId before an add, matches names against routingObjCd and routingObjName, and moves the
 * type key, code, version, name and description to and from exported packages.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RoutingObjectInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RoutingObjectInfo implements Serializable {

    private String actionMapping;
    private String capabilityId;
    private String channelId;
    /**
     * Array fields such as this one are stored and returned as the same reference, with no copy. A
     * caller that changes an element after calling the setter or getter therefore changes this
     * object's data too.
     */
    private String[] contentFilters;
    private String defaultFlg;
    private String destTypeId;
    /**
     * This is a Boolean, not a boolean, so it stays null until set. Callers that unbox it must
     * allow for null.
     */
    private Boolean documentFlg;
    private String enabledFlg;
    private String filterAction;
    private String filterType;
    private String listName;
    private String newContexts;
    private String operatorView;
    private String ownerView;
    private String parentCapabilityId;
    private String parentRoutingId;
    private String partnerId;
    private String partnerView;
    private String[] referenceId;
    private String routingContextName;
    private String[] routingId;
    /**
     * getRoutingObjectIds compares each requested name with this code and with routingObjName, and
     * takes the first object where either is equal. uploadROPkg also treats an object as already
     * present when its code and version match within the same type.
     */
    private String routingObjCd;
    private String routingObjDesc;
    /**
     * This stays null until it is set or read from storage. addRoutingObject sets it to null
     * before saving, so the stored id reaches the caller through the object that is read back.
     */
    private Integer routingObjId;
    /**
     * This is a primitive, so it reads 0 until set, unlike the Integer ids beside it.
     * downloadROPkg sorts contexts by their level in ascending order to write parents before
     * children.
     */
    private int routingObjLevel;
    /**
     * downloadROPkg writes a null name as an empty "name" attribute, so an import creates the
     * object with an empty name, not null.
     */
    private String routingObjName;
    private String routingObjTypeCd;
    private Integer routingObjTypeId;
    /**
     * The export writes this key as the "type" attribute. The import does not set it; it sets
     * routingObjTypeId, which it looks up from that key.
     */
    private String routingObjTypeKey;
    /**
     * A null version means the object has no version. The export leaves the "version" attribute
     * out, and the import turns an empty or missing attribute back into null, so the two still
     * compare equal.
     */
    private String routingObjVer;
    private String routingRefId;
    private String routingSeqNbr;
    private String visibilityCd;

    public String getActionMapping() {
        return actionMapping;
    }

    public void setActionMapping(String actionMapping) {
        this.actionMapping = actionMapping;
    }

    public String getCapabilityId() {
        return capabilityId;
    }

    public void setCapabilityId(String capabilityId) {
        this.capabilityId = capabilityId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String[] getContentFilters() {
        return contentFilters;
    }

    public void setContentFilters(String[] contentFilters) {
        this.contentFilters = contentFilters;
    }

    public String getDefaultFlg() {
        return defaultFlg;
    }

    public void setDefaultFlg(String defaultFlg) {
        this.defaultFlg = defaultFlg;
    }

    public String getDestTypeId() {
        return destTypeId;
    }

    public void setDestTypeId(String destTypeId) {
        this.destTypeId = destTypeId;
    }

    public Boolean getDocumentFlg() {
        return documentFlg;
    }

    public void setDocumentFlg(Boolean documentFlg) {
        this.documentFlg = documentFlg;
    }

    public String getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(String enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public String getFilterAction() {
        return filterAction;
    }

    public void setFilterAction(String filterAction) {
        this.filterAction = filterAction;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getNewContexts() {
        return newContexts;
    }

    public void setNewContexts(String newContexts) {
        this.newContexts = newContexts;
    }

    public String getOperatorView() {
        return operatorView;
    }

    public void setOperatorView(String operatorView) {
        this.operatorView = operatorView;
    }

    public String getOwnerView() {
        return ownerView;
    }

    public void setOwnerView(String ownerView) {
        this.ownerView = ownerView;
    }

    public String getParentCapabilityId() {
        return parentCapabilityId;
    }

    public void setParentCapabilityId(String parentCapabilityId) {
        this.parentCapabilityId = parentCapabilityId;
    }

    public String getParentRoutingId() {
        return parentRoutingId;
    }

    public void setParentRoutingId(String parentRoutingId) {
        this.parentRoutingId = parentRoutingId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerView() {
        return partnerView;
    }

    public void setPartnerView(String partnerView) {
        this.partnerView = partnerView;
    }

    public String[] getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String[] referenceId) {
        this.referenceId = referenceId;
    }

    public String getRoutingContextName() {
        return routingContextName;
    }

    public void setRoutingContextName(String routingContextName) {
        this.routingContextName = routingContextName;
    }

    public String[] getRoutingId() {
        return routingId;
    }

    public void setRoutingId(String[] routingId) {
        this.routingId = routingId;
    }

    public String getRoutingObjCd() {
        return routingObjCd;
    }

    public void setRoutingObjCd(String routingObjCd) {
        this.routingObjCd = routingObjCd;
    }

    public String getRoutingObjDesc() {
        return routingObjDesc;
    }

    public void setRoutingObjDesc(String routingObjDesc) {
        this.routingObjDesc = routingObjDesc;
    }

    public Integer getRoutingObjId() {
        return routingObjId;
    }

    public void setRoutingObjId(Integer routingObjId) {
        this.routingObjId = routingObjId;
    }

    public int getRoutingObjLevel() {
        return routingObjLevel;
    }

    public void setRoutingObjLevel(int routingObjLevel) {
        this.routingObjLevel = routingObjLevel;
    }

    public String getRoutingObjName() {
        return routingObjName;
    }

    public void setRoutingObjName(String routingObjName) {
        this.routingObjName = routingObjName;
    }

    public String getRoutingObjTypeCd() {
        return routingObjTypeCd;
    }

    public void setRoutingObjTypeCd(String routingObjTypeCd) {
        this.routingObjTypeCd = routingObjTypeCd;
    }

    public Integer getRoutingObjTypeId() {
        return routingObjTypeId;
    }

    public void setRoutingObjTypeId(Integer routingObjTypeId) {
        this.routingObjTypeId = routingObjTypeId;
    }

    public String getRoutingObjTypeKey() {
        return routingObjTypeKey;
    }

    public void setRoutingObjTypeKey(String routingObjTypeKey) {
        this.routingObjTypeKey = routingObjTypeKey;
    }

    public String getRoutingObjVer() {
        return routingObjVer;
    }

    public void setRoutingObjVer(String routingObjVer) {
        this.routingObjVer = routingObjVer;
    }

    public String getRoutingRefId() {
        return routingRefId;
    }

    public void setRoutingRefId(String routingRefId) {
        this.routingRefId = routingRefId;
    }

    public String getRoutingSeqNbr() {
        return routingSeqNbr;
    }

    public void setRoutingSeqNbr(String routingSeqNbr) {
        this.routingSeqNbr = routingSeqNbr;
    }

    public String getVisibilityCd() {
        return visibilityCd;
    }

    public void setVisibilityCd(String visibilityCd) {
        this.visibilityCd = visibilityCd;
    }

    /**
     * Delegates to ToString.generate on this object, so any field added here is handled by that
     * shared helper rather than by code in this class.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
