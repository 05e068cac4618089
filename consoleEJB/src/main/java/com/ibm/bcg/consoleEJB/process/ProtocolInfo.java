/*
 * Serializable class with no fields; toString returns ToString.generate(this).
 */
package com.ibm.bcg.consoleEJB.process;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class ProtocolInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
