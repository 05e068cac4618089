package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmssimple part (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSSimplePartInfo implements Serializable {
    private String id;
    private String mimetype;
    private String xlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getXlink() {
        return xlink;
    }

    public void setXlink(String xlink) {
        this.xlink = xlink;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
