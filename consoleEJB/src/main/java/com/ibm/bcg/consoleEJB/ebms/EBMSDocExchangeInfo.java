/*
 * Holds one document exchange of a CPA: its id and two raw lists of binding entries, one for the
 * sending side and one for the receiving side. Each accessor stores or returns the reference as
 * given, with no copy or check, and toString hands the whole object to ToString.generate.
 */
package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmsdoc exchange (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSDocExchangeInfo implements Serializable {
    /**
     * The element type is not fixed by this class, and the getter returns the stored list itself,
     * so edits made through it change this object.
     */
    private List ebmsDocBindingInfoSender;
    private List ebmsDocBindingInforeceiver;
    private String docExchangeId;

    public List getEbmsDocBindingInfoSender() {
        return ebmsDocBindingInfoSender;
    }

    public void setEbmsDocBindingInfoSender(List ebmsDocBindingInfoSender) {
        this.ebmsDocBindingInfoSender = ebmsDocBindingInfoSender;
    }

    public List getEbmsDocBindingInforeceiver() {
        return ebmsDocBindingInforeceiver;
    }

    public void setEbmsDocBindingInforeceiver(List ebmsDocBindingInforeceiver) {
        this.ebmsDocBindingInforeceiver = ebmsDocBindingInforeceiver;
    }

    public String getDocExchangeId() {
        return docExchangeId;
    }

    public void setDocExchangeId(String docExchangeId) {
        this.docExchangeId = docExchangeId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
