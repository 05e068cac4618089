package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One ebmspackage (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSPackageInfo implements Serializable {
    private String packageId;
    private List ebmsCompositeList;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public List getEbmsCompositeList() {
        return ebmsCompositeList;
    }

    public void setEbmsCompositeList(List ebmsCompositeList) {
        this.ebmsCompositeList = ebmsCompositeList;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
