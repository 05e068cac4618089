package com.ibm.bcg.cms;

/**
 * The input is not the DER/BER encoding that was expected.
 */
public class DERDecodingException extends Exception {

    public DERDecodingException(String message) {
        super(message);
    }

    public DERDecodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
