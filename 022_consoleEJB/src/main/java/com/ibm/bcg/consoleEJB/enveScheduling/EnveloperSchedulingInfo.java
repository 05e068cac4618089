package com.ibm.bcg.consoleEJB.enveScheduling;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One enveloper scheduling (EDI enveloper schedule area): the data its screens and the back end pass each other.
 */
public class EnveloperSchedulingInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
