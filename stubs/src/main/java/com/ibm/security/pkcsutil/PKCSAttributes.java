/*
 * Stand-in for IBM's com.ibm.security.pkcsutil.PKCSAttributes (IBM JDK security classes, not
 * served): the signed or unsigned attributes of a signer, as a BouncyCastle AttributeTable.
 */
package com.ibm.security.pkcsutil;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;

public class PKCSAttributes {

    private final ASN1EncodableVector attributes = new ASN1EncodableVector();

    /** Adds the attribute and returns this set. */
    public PKCSAttributes addAttribute(PKCSAttribute attribute) {
        attributes.add(attribute.toASN1());
        return this;
    }

    public AttributeTable toAttributeTable() {
        return new AttributeTable(attributes);
    }
}
