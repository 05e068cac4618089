package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmsconsituent (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSConsituentInfo implements Serializable {
    private String idRef;
    private String excludeFromSignature;
    private String signatureTransform;
    private String encryptionTransform;

    public String getIdRef() {
        return idRef;
    }

    public void setIdRef(String idRef) {
        this.idRef = idRef;
    }

    public String getExcludeFromSignature() {
        return excludeFromSignature;
    }

    public void setExcludeFromSignature(String excludeFromSignature) {
        this.excludeFromSignature = excludeFromSignature;
    }

    public String getSignatureTransform() {
        return signatureTransform;
    }

    public void setSignatureTransform(String signatureTransform) {
        this.signatureTransform = signatureTransform;
    }

    public String getEncryptionTransform() {
        return encryptionTransform;
    }

    public void setEncryptionTransform(String encryptionTransform) {
        this.encryptionTransform = encryptionTransform;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
