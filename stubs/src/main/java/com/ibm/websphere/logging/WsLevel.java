/*
 * Stand-in for WebSphere's com.ibm.websphere.logging.WsLevel (host program, not served): the
 * java.util.logging levels with WebSphere's FATAL (above SEVERE) and AUDIT (between INFO and
 * WARNING) added.
 */
package com.ibm.websphere.logging;

import java.util.logging.Level;

public class WsLevel extends Level {

    public static final Level FATAL = new WsLevel("FATAL", 1100);

    public static final Level AUDIT = new WsLevel("AUDIT", 850);

    protected WsLevel(String name, int value) {
        super(name, value);
    }
}
