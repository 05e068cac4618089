/*
 * Stand-in for IBM's com.ibm.security.pkcs7.EncapsulatedContentInfo (IBM JDK security classes,
 * not served): the content that a DigestedData is computed over.
 */
package com.ibm.security.pkcs7;

public class EncapsulatedContentInfo {

    private final ContentInfo contentInfo;

    public EncapsulatedContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    ContentInfo getContentInfo() {
        return contentInfo;
    }
}
