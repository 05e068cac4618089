package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ROAttrGroupInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrGroupInfo implements Serializable {

    private Integer groupId;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
