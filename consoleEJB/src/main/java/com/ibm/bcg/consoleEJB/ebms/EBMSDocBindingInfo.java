/*
 * Holds the document binding settings of the ebMS area as thirteen string fields: signing and
 * hashing choices, certificate ids, retry and ordering values, persistence, envelope and
 * encryption settings, and a security id. Every getter and setter is a plain field access and
 * toString delegates to ToString.generate, so the class never checks, parses or defaults a value,
 * and each field starts as null. The class is Serializable with no declared serialVersionUID, so
 * adding, removing or retyping a field changes the computed id and stops older serialized forms
 * from being read.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmsdoc binding (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSDocBindingInfo implements Serializable {
    private String nonRepudiationProtocol;
    private String hashFunction;
    private String signatureAlgorithm;
    /**
     * Certificate ids are held as text only; nothing in this class links them to certificate
     * objects.
     */
    private String senderSignCertId;
    private String receiverEncCertId;
    /**
     * retries and retryInterval are Strings, so numeric work needs parsing first. Compared as
     * text, "10" sorts before "9", and a value like "abc" is stored without complaint.
     */
    private String retries;
    private String retryInterval;
    private String msgOrderSemantics;
    /**
     * persistDuration is also raw text; no unit or format is checked here.
     */
    private String persistDuration;
    private String digitalEnvelopeProtocol;
    private String encryptionAlgorithm;
    /**
     * minimumStrength is stored as a string too, so comparing strengths needs conversion by the
     * caller.
     */
    private String minimumStrength;
    private String securityId;

    public String getNonRepudiationProtocol() {
        return nonRepudiationProtocol;
    }

    public void setNonRepudiationProtocol(String nonRepudiationProtocol) {
        this.nonRepudiationProtocol = nonRepudiationProtocol;
    }

    public String getHashFunction() {
        return hashFunction;
    }

    public void setHashFunction(String hashFunction) {
        this.hashFunction = hashFunction;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public String getSenderSignCertId() {
        return senderSignCertId;
    }

    public void setSenderSignCertId(String senderSignCertId) {
        this.senderSignCertId = senderSignCertId;
    }

    public String getReceiverEncCertId() {
        return receiverEncCertId;
    }

    public void setReceiverEncCertId(String receiverEncCertId) {
        this.receiverEncCertId = receiverEncCertId;
    }

    public String getRetries() {
        return retries;
    }

    public void setRetries(String retries) {
        this.retries = retries;
    }

    public String getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(String retryInterval) {
        this.retryInterval = retryInterval;
    }

    public String getMsgOrderSemantics() {
        return msgOrderSemantics;
    }

    public void setMsgOrderSemantics(String msgOrderSemantics) {
        this.msgOrderSemantics = msgOrderSemantics;
    }

    public String getPersistDuration() {
        return persistDuration;
    }

    public void setPersistDuration(String persistDuration) {
        this.persistDuration = persistDuration;
    }

    public String getDigitalEnvelopeProtocol() {
        return digitalEnvelopeProtocol;
    }

    public void setDigitalEnvelopeProtocol(String digitalEnvelopeProtocol) {
        this.digitalEnvelopeProtocol = digitalEnvelopeProtocol;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getMinimumStrength() {
        return minimumStrength;
    }

    public void setMinimumStrength(String minimumStrength) {
        this.minimumStrength = minimumStrength;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
