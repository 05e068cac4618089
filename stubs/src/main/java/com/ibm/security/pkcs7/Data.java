/*
 * Stand-in for IBM's com.ibm.security.pkcs7.Data (IBM JDK security classes, not served):
 * the PKCS#7 "data" content type, a plain octet string.
 */
package com.ibm.security.pkcs7;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

public class Data {

    private byte[] data;

    public Data() {
    }

    Data(byte[] data) {
        this.data = data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    org.bouncycastle.asn1.cms.ContentInfo toASN1() {
        return new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data == null ? new byte[0] : data));
    }
}
