package com.ibm.bcg.cms;

/**
 * Identifier octets of the ASN.1 types the CMS classes read and write.
 */
public interface BERConstants {

    public static final byte INTEGER = (byte) 0x02;

    public static final byte OCTET_STRING = (byte) 0x04;

    public static final byte OBJECT_IDENTIFIER = (byte) 0x06;

    public static final byte SEQUENCE = (byte) 0x30;

    public static final byte SET = (byte) 0x31;

    /** [0] EXPLICIT, constructed, context-specific tag 0. */
    public static final byte CONTEXT_0_CONSTRUCTED = (byte) 0xA0;
}
