package com.ibm.bcg.consoleEJB.docPackaging;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One mdn state (document packaging (AS) viewer area): the data its screens and the back end pass each other.
 */
public class MdnStateInfo implements Serializable {
    private String mdnStateKey;

    public String getMdnStateKey() {
        return mdnStateKey;
    }

    public void setMdnStateKey(String mdnStateKey) {
        this.mdnStateKey = mdnStateKey;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
