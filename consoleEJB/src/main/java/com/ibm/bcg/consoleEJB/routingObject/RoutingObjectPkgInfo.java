/*
 * Carries a routing-object package between client and bean: downloadROPkg and both uploadROPkg
 * overloads return it, and one uploadROPkg overload takes it as input. It holds a log text, a raw
 * message Vector, a boolean state, the bytes and their size.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.Vector;

/**
 * RoutingObjectPkgInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class RoutingObjectPkgInfo implements Serializable {

    private String log;
    private Vector msgLog;
    private boolean state;
    private Integer docSize;

    /**
     * Public with no accessor, so callers read and write the bytes directly. docSize is set
     * separately and is not derived from doc.length.
     */
    public byte[] doc;

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Vector getMsgLog() {
        return msgLog;
    }

    public void setMsgLog(Vector msgLog) {
        this.msgLog = msgLog;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public Integer getDocSize() {
        return docSize;
    }

    public void setDocSize(Integer docSize) {
        this.docSize = docSize;
    }
}
