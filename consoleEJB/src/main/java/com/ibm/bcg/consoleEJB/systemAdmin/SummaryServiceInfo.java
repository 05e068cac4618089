package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * SummaryServiceInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class SummaryServiceInfo implements Serializable {

    private String processingInterval;

    public String getProcessingInterval() {
        return processingInterval;
    }

    public void setProcessingInterval(String processingInterval) {
        this.processingInterval = processingInterval;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
