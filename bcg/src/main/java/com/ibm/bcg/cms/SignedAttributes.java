package com.ibm.bcg.cms;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signed attributes of a CMS SignerInfo, as encoded in it: [0] IMPLICIT SET OF Attribute.
 * Their digest is taken over the DER encoding with the SET identifier (RFC 5652, 5.4).
 */
public class SignedAttributes implements BERConstants {

    private byte[] encoded;

    public SignedAttributes(byte[] encSignedAttributes) throws DEREncodingException {
        if (encSignedAttributes == null || encSignedAttributes.length < 2) {
            throw new DEREncodingException("No signed attributes.");
        }
        if (encSignedAttributes[0] != CONTEXT_0_CONSTRUCTED && encSignedAttributes[0] != SET) {
            throw new DEREncodingException("Identifier is not that of signed attributes.");
        }
        this.encoded = encSignedAttributes;
    }

    public byte[] calculateDigestFromParsedContent(String digestAlgorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
        md.update(SET);
        md.update(encoded, 1, encoded.length - 1);
        return md.digest();
    }
}
