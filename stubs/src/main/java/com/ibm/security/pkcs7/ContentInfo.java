/*
 * Stand-in for IBM's com.ibm.security.pkcs7.ContentInfo (IBM JDK security classes, not served):
 * a PKCS#7/CMS ContentInfo holding Data, SignedData or EnvelopedData. DER decoding and
 * encoding are handed on to BouncyCastle.
 */
package com.ibm.security.pkcs7;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;

public class ContentInfo {

    private final Object content;

    public ContentInfo(Data data) {
        content = data;
    }

    public ContentInfo(SignedData signedData) {
        content = signedData;
    }

    public ContentInfo(EnvelopedData envelopedData) {
        content = envelopedData;
    }

    /** Decodes a DER encoded ContentInfo. */
    public ContentInfo(byte[] der) throws IOException {
        org.bouncycastle.asn1.cms.ContentInfo info;
        try {
            info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(ASN1Primitive.fromByteArray(der));
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#7 ContentInfo: " + e.getMessage(), e);
        }
        ASN1ObjectIdentifier type = info.getContentType();
        try {
            if (CMSObjectIdentifiers.data.equals(type)) {
                content = new Data(ASN1OctetString.getInstance(info.getContent()).getOctets());
            } else if (CMSObjectIdentifiers.signedData.equals(type)) {
                content = new SignedData(new CMSSignedData(info));
            } else if (CMSObjectIdentifiers.envelopedData.equals(type)) {
                content = new EnvelopedData(new CMSEnvelopedData(info));
            } else {
                throw new IOException("unsupported PKCS#7 content type " + type);
            }
        } catch (CMSException | RuntimeException e) {
            throw new IOException("malformed PKCS#7 content: " + e.getMessage(), e);
        }
    }

    public Object getContent() {
        return content;
    }

    public byte[] encode() throws IOException {
        return toASN1().getEncoded(ASN1Encoding.DER);
    }

    org.bouncycastle.asn1.cms.ContentInfo toASN1() {
        if (content instanceof Data) {
            return ((Data) content).toASN1();
        }
        if (content instanceof SignedData) {
            return ((SignedData) content).toASN1();
        }
        return ((EnvelopedData) content).toASN1();
    }

    /** The content type, for wrapping this content in a signed or enveloped structure. */
    ASN1ObjectIdentifier contentType() {
        return toASN1().getContentType();
    }

    /** The content octets: the data itself, or the DER encoding of a structured content. */
    byte[] contentBytes() throws IOException {
        if (content instanceof Data) {
            byte[] data = ((Data) content).getData();
            return data == null ? new byte[0] : data;
        }
        return toASN1().getContent().toASN1Primitive().getEncoded(ASN1Encoding.DER);
    }
}
