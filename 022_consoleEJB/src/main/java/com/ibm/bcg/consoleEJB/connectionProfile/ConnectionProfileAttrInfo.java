package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One connection profile attr (connection profile area): the data its screens and the back end pass each other.
 */
public class ConnectionProfileAttrInfo implements Serializable {
    private String connectionProfileAttrName;
    private String connectionProfileAttrValue;
    private int timeStamp;

    public String getConnectionProfileAttrName() {
        return connectionProfileAttrName;
    }

    public void setConnectionProfileAttrName(String connectionProfileAttrName) {
        this.connectionProfileAttrName = connectionProfileAttrName;
    }

    public String getConnectionProfileAttrValue() {
        return connectionProfileAttrValue;
    }

    public void setConnectionProfileAttrValue(String connectionProfileAttrValue) {
        this.connectionProfileAttrValue = connectionProfileAttrValue;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
