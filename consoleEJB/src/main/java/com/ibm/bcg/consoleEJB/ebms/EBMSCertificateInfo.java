/*
 * Holds one certificate entry of the ebMS area as a serializable bean: a string id plus two lists,
 * with toString delegated to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmscertificate (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSCertificateInfo implements Serializable {
    private String certId;
    /**
     * Raw List with no element type, so nothing checks what callers store; the setter keeps the
     * caller's list itself, not a copy.
     */
    private List x509CertificateList;
    private List retrievalMethodList;

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public List getX509CertificateList() {
        return x509CertificateList;
    }

    public void setX509CertificateList(List x509CertificateList) {
        this.x509CertificateList = x509CertificateList;
    }

    public List getRetrievalMethodList() {
        return retrievalMethodList;
    }

    public void setRetrievalMethodList(List retrievalMethodList) {
        this.retrievalMethodList = retrievalMethodList;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
