// Stand-in for the installer toolkit's trace helper (com.ibm.rtpwid.util.MessageTrace):
// traced exceptions are printed on standard error.
package com.ibm.rtpwid.util;

public class MessageTrace {

    public static void traceException(Throwable t) {
        System.err.println("MessageTrace: " + t);
        t.printStackTrace();
    }
}
