/*
 * Describes one ebMS constituent as a serializable bean: an id reference, a signature exclusion
 * value and two transform lists, with toString from ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmsconsituent (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSConsituentInfo implements Serializable {
    private String idRef;
    /**
     * Kept as a String rather than a boolean, so any text, including null, is stored unchecked.
     */
    private String excludeFromSignature;
    /**
     * Signature and encryption transforms sit in separate raw Lists held by reference, not copied,
     * so later edits to a passed list show through the getter.
     */
    private List signatureTransform;
    private List encryptionTransform;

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

    public List getSignatureTransform() {
        return signatureTransform;
    }

    public void setSignatureTransform(List signatureTransform) {
        this.signatureTransform = signatureTransform;
    }

    public List getEncryptionTransform() {
        return encryptionTransform;
    }

    public void setEncryptionTransform(List encryptionTransform) {
        this.encryptionTransform = encryptionTransform;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
