/*
 * Carries the two resource bundle paths that EventCodeMgmtService.getEventFileInfo fills from its
 * constants, for the console to load event names and texts; toString lists both through
 * ToString.generate.
 */
package com.ibm.bcg.consoleEJB.eventCode;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One event file (event code area): the data its screens and the back end pass each other.
 */
public class EventFileInfo implements Serializable {
    /**
     * Path of the event name bundle under the console's locale folder.
     */
    private String wdiEventNameResourceBundlePath;
    /**
     * Path of the matching event text bundle.
     */
    private String wdiEventTextResourceBundlePath;

    public String getWdiEventNameResourceBundlePath() {
        return wdiEventNameResourceBundlePath;
    }

    public void setWdiEventNameResourceBundlePath(String wdiEventNameResourceBundlePath) {
        this.wdiEventNameResourceBundlePath = wdiEventNameResourceBundlePath;
    }

    public String getWdiEventTextResourceBundlePath() {
        return wdiEventTextResourceBundlePath;
    }

    public void setWdiEventTextResourceBundlePath(String wdiEventTextResourceBundlePath) {
        this.wdiEventTextResourceBundlePath = wdiEventTextResourceBundlePath;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
