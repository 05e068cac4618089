package com.ibm.bcg.consoleEJB.rnProcess;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class RNProcessSummaryInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
