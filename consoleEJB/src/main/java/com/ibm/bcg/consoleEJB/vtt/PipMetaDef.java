/*
 * Serializable holder with no fields of its own, rendered by ToString.generate.
 */
package com.ibm.bcg.consoleEJB.vtt;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class PipMetaDef implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
