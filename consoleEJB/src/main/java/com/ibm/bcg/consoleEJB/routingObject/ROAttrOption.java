package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ROAttrOption: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrOption implements Serializable {

    private Integer attrOptId;
    private String attrValueKey;

    public Integer getAttrOptId() {
        return attrOptId;
    }

    public void setAttrOptId(Integer attrOptId) {
        this.attrOptId = attrOptId;
    }

    public String getAttrValueKey() {
        return attrValueKey;
    }

    public void setAttrValueKey(String attrValueKey) {
        this.attrValueKey = attrValueKey;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
