/*
 * Stand-in for IBM's com.ibm.security.pkcsutil.PKCSOID (IBM JDK security classes, not served):
 * the object identifiers of the PKCS#9 attributes that callers name.
 */
package com.ibm.security.pkcsutil;

public class PKCSOID {

    /** PKCS#9 unstructuredName. */
    public static final String UNSTRUCTURED_NAME_OID = "1.2.840.113549.1.9.2";

    private PKCSOID() {
    }
}
