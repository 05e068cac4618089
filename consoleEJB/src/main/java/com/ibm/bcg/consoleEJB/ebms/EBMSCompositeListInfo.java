package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmscomposite list (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSCompositeListInfo implements Serializable {
    private List ebmsEncapsulation;
    private List ebmsComposite;

    public List getEbmsEncapsulation() {
        return ebmsEncapsulation;
    }

    public void setEbmsEncapsulation(List ebmsEncapsulation) {
        this.ebmsEncapsulation = ebmsEncapsulation;
    }

    public List getEbmsComposite() {
        return ebmsComposite;
    }

    public void setEbmsComposite(List ebmsComposite) {
        this.ebmsComposite = ebmsComposite;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
