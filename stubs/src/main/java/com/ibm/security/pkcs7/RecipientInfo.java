/*
 * Stand-in for IBM's com.ibm.security.pkcs7.RecipientInfo (IBM JDK security classes, not
 * served): one recipient of an EnvelopedData, wrapping BouncyCastle's RecipientInformation.
 */
package com.ibm.security.pkcs7;

import org.bouncycastle.cms.RecipientInformation;

public class RecipientInfo {

    private final RecipientInformation recipient;

    RecipientInfo(RecipientInformation recipient) {
        this.recipient = recipient;
    }
}
