package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebms cpa (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EbmsCpaInfo implements Serializable {
    private String cpaId;
    private byte[] cpaDoc;
    private Integer agreementId;

    public String getCpaId() {
        return cpaId;
    }

    public void setCpaId(String cpaId) {
        this.cpaId = cpaId;
    }

    public byte[] getCpaDoc() {
        return cpaDoc;
    }

    public void setCpaDoc(byte[] cpaDoc) {
        this.cpaDoc = cpaDoc;
    }

    public Integer getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(Integer agreementId) {
        this.agreementId = agreementId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
