/*
 * Holds one partner capability as it is read from or written to the capability procedures: its id,
 * owning partner, routing object reference, role type code, enabled and default flags, and display
 * names.
 */
package com.ibm.bcg.consoleEJB.capability;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One capability (partner capability area): the data its screens and the back end pass each other.
 */
public class CapabilityInfo implements Serializable {
    private Integer routingObjRefId;
    /**
     * Null means not yet stored. CapabilityDB.saveCapability then adds a new capability instead of
     * updating one.
     */
    private Integer capabilityId;
    /**
     * Primitive, so it reads 0 until set and saveCapability always sends a number.
     */
    private int roleTypeCd;
    private Integer partnerId;
    /**
     * Both flags default to false and have get-prefixed boolean getters, whose property names
     * match EnabledFlg and DefaultFlg in the column map.
     */
    private boolean enabledFlg;
    private boolean defaultFlg;
    /**
     * partnerName and partnerLoginName are filled from query rows but are never sent by
     * saveCapability.
     */
    private String partnerName;
    private String partnerLoginName;
    /**
     * Not in CapabilityDB's column map, so objects built from query rows leave it null.
     */
    private List roAttrValueList;
    private String routingRefName;

    public Integer getRoutingObjRefId() {
        return routingObjRefId;
    }

    public void setRoutingObjRefId(Integer routingObjRefId) {
        this.routingObjRefId = routingObjRefId;
    }

    public Integer getCapabilityId() {
        return capabilityId;
    }

    public void setCapabilityId(Integer capabilityId) {
        this.capabilityId = capabilityId;
    }

    public int getRoleTypeCd() {
        return roleTypeCd;
    }

    public void setRoleTypeCd(int roleTypeCd) {
        this.roleTypeCd = roleTypeCd;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public boolean getEnabledFlg() {
        return enabledFlg;
    }

    public void setEnabledFlg(boolean enabledFlg) {
        this.enabledFlg = enabledFlg;
    }

    public boolean getDefaultFlg() {
        return defaultFlg;
    }

    public void setDefaultFlg(boolean defaultFlg) {
        this.defaultFlg = defaultFlg;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public String getPartnerLoginName() {
        return partnerLoginName;
    }

    public void setPartnerLoginName(String partnerLoginName) {
        this.partnerLoginName = partnerLoginName;
    }

    public List getRoAttrValueList() {
        return roAttrValueList;
    }

    public void setRoAttrValueList(List roAttrValueList) {
        this.roAttrValueList = roAttrValueList;
    }

    public String getRoutingRefName() {
        return routingRefName;
    }

    public void setRoutingRefName(String routingRefName) {
        this.routingRefName = routingRefName;
    }
}
