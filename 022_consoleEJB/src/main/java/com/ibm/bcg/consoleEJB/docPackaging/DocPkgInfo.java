package com.ibm.bcg.consoleEJB.docPackaging;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One doc pkg (document packaging (AS) viewer area): the data its screens and the back end pass each other.
 */
public class DocPkgInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
