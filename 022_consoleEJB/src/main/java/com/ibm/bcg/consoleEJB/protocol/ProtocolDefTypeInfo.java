package com.ibm.bcg.consoleEJB.protocol;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class ProtocolDefTypeInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
