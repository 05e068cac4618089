package com.ibm.bcg.consoleEJB.eventLog;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One event log (event viewer area): the data its screens and the back end pass each other.
 */
public class EventLogInfo implements Serializable {
    private String timestamp;
    public String[] args;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
