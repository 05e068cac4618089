package com.ibm.bcg.consoleEJB.ebms;

/**
 * Constants of the console's ebMS CPA area, shared by its back end and the screens that implement it.
 */
public interface EbmsConstants {
    String[] HASH_FUNCTION_TYPE = { "http://www.w3.org/2000/09/xmldsig#sha1", "http://www.w3.org/2001/04/xmlenc#sha256" };
    String[] NON_REP_PROTOCOL_TYPE = { "http://www.w3.org/2000/09/xmldsig#" };
    String[] SIGNATURE_ALGORITHM_TYPE = { "http://www.w3.org/2000/09/xmldsig#rsa-sha1", "http://www.w3.org/2000/09/xmldsig#dsa-sha1" };
    String[] TRANSPORT_TYPE_ARRAY = { "HTTP", "HTTPS" };
}
