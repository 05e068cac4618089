package com.ibm.bcg.consoleEJB.controlNumber;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One participant control (EDI control number area): the data its screens and the back end pass each other.
 */
public class ParticipantControlInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
