/*
 * Holds one partner type's id, name, NLS key and description plus three flags, each read and
 * written through its own getter and setter with no checks.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * PartnerTypeInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class PartnerTypeInfo implements Serializable {

    /**
     * Like ownerFlg and typeFlg, a primitive that reads false until set, whereas partnerTypeId is
     * an Integer that stays null.
     */
    private boolean operatorFlg;
    private boolean ownerFlg;
    private String partnerType;
    /**
     * A PartnerInfo keeps its own copies of the type name, id and NLS values, so setting them here
     * does not change that object's copies, nor the reverse.
     */
    private Integer partnerTypeId;
    private String partnerType_NLSDesc;
    private String partnerType_NLSKey;
    private boolean typeFlg;

    public boolean getOperatorFlg() {
        return operatorFlg;
    }

    public void setOperatorFlg(boolean operatorFlg) {
        this.operatorFlg = operatorFlg;
    }

    public boolean getOwnerFlg() {
        return ownerFlg;
    }

    public void setOwnerFlg(boolean ownerFlg) {
        this.ownerFlg = ownerFlg;
    }

    public String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(String partnerType) {
        this.partnerType = partnerType;
    }

    public Integer getPartnerTypeId() {
        return partnerTypeId;
    }

    public void setPartnerTypeId(Integer partnerTypeId) {
        this.partnerTypeId = partnerTypeId;
    }

    public String getPartnerType_NLSDesc() {
        return partnerType_NLSDesc;
    }

    public void setPartnerType_NLSDesc(String partnerType_NLSDesc) {
        this.partnerType_NLSDesc = partnerType_NLSDesc;
    }

    public String getPartnerType_NLSKey() {
        return partnerType_NLSKey;
    }

    public void setPartnerType_NLSKey(String partnerType_NLSKey) {
        this.partnerType_NLSKey = partnerType_NLSKey;
    }

    /**
     * The text comes entirely from ToString.generate.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public boolean getTypeFlg() {
        return typeFlg;
    }

    public void setTypeFlg(boolean typeFlg) {
        this.typeFlg = typeFlg;
    }
}
