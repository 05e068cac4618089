package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * RNPipMetaDefInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RNPipMetaDefInfo implements Serializable {

    private Integer groupId;
    private Integer metaDefId;
    private String metaDefKey;

    public String getMetaDefKey() {
        return metaDefKey;
    }

    public void setMetaDefKey(String metaDefKey) {
        this.metaDefKey = metaDefKey;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getMetaDefId() {
        return metaDefId;
    }

    public void setMetaDefId(Integer metaDefId) {
        this.metaDefId = metaDefId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
