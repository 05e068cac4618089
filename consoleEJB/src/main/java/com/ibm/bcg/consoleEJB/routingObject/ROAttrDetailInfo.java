/*
 * Carries one routing attribute's detail: its id, its key and a validation rule string, handed
 * between the screens and the back end as serializable data.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ROAttrDetailInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrDetailInfo implements Serializable {

    private String attributeKey;
    private Integer routingAttrId;
    /**
     * Kept as plain text; nothing in this class reads or checks it.
     */
    private String validationRule;

    public String getAttributeKey() {
        return attributeKey;
    }

    public void setAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    public Integer getRoutingAttrId() {
        return routingAttrId;
    }

    public void setRoutingAttrId(Integer routingAttrId) {
        this.routingAttrId = routingAttrId;
    }

    public String getValidationRule() {
        return validationRule;
    }

    public void setValidationRule(String validationRule) {
        this.validationRule = validationRule;
    }

    /**
     * Generated through ToString, so new fields appear without changes here.
     */
    public String toString() {
        return ToString.generate(this);
    }
}
