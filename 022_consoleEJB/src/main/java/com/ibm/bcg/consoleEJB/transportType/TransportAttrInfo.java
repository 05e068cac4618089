package com.ibm.bcg.consoleEJB.transportType;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class TransportAttrInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
