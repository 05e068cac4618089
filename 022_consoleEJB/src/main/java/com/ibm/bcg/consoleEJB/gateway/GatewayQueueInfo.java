package com.ibm.bcg.consoleEJB.gateway;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * GatewayQueueInfo: data of the console's gateway area, as the screens and the back end hand it on.
 */
public class GatewayQueueInfo implements Serializable {

    private Integer queuedDocumentsCount;

    public Integer getQueuedDocumentsCount() {
        return queuedDocumentsCount;
    }

    public void setQueuedDocumentsCount(Integer queuedDocumentsCount) {
        this.queuedDocumentsCount = queuedDocumentsCount;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
