package com.ibm.bcg.consoleEJB.ebms;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One ebmscert retrieval method (ebMS CPA area): the data its screens and the back end pass each other.
 */
public class EBMSCertRetrievalMethodInfo implements Serializable {
    private String type;
    private String URI;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
