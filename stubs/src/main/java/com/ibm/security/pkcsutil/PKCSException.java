/*
 * Stand-in for IBM's com.ibm.security.pkcsutil.PKCSException (IBM JDK security classes, not
 * served): the error of the PKCS stand-ins in com.ibm.security.*.
 */
package com.ibm.security.pkcsutil;

public class PKCSException extends Exception {

    public PKCSException(String message) {
        super(message);
    }

    public PKCSException(String message, Throwable cause) {
        super(message, cause);
    }
}
