package com.ibm.bcg.cms;

/**
 * A value can't be DER encoded.
 */
public class DEREncodingException extends Exception {

    public DEREncodingException(String message) {
        super(message);
    }
}
