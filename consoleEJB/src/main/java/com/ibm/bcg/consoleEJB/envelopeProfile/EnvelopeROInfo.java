package com.ibm.bcg.consoleEJB.envelopeProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One envelope ro (EDI envelope profile area): the data its screens and the back end pass each other.
 */
public class EnvelopeROInfo implements Serializable {
    private Integer roId;

    public Integer getRoId() {
        return roId;
    }

    public void setRoId(Integer roId) {
        this.roId = roId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
