package com.ibm.bcg.consoleEJB.ediWizards;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One edistandard (EDI import and connection wizard area): the data its screens and the back end pass each other.
 */
public class EDIStandardInfo implements Serializable {
    private Integer id;
    private String key;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
