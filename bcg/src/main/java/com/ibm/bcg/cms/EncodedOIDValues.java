package com.ibm.bcg.cms;

/**
 * Content octets of the DER encoding of the object identifiers the CMS classes use (without the
 * identifier and length octets).
 */
public interface EncodedOIDValues {

    /** id-data 1.2.840.113549.1.7.1 */
    public static final byte[] DATA_OID = {
        (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01,
        (byte) 0x07, (byte) 0x01 };

    /** id-ct-compressedData 1.2.840.113549.1.9.16.1.9 */
    public static final byte[] COMPRESSEDDATA_OID = {
        (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01,
        (byte) 0x09, (byte) 0x10, (byte) 0x01, (byte) 0x09 };

    /** id-alg-zlibCompress 1.2.840.113549.1.9.16.3.8 */
    public static final byte[] ZLIB_ALGORITHM_IDENTIFIER_OID = {
        (byte) 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xF7, (byte) 0x0D, (byte) 0x01,
        (byte) 0x09, (byte) 0x10, (byte) 0x03, (byte) 0x08 };
}
