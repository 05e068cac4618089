/*
 * Base type of the PIP metadata value info, with no fields, whose only member builds its text
 * through ToString.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class RNPipMetaValueInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
