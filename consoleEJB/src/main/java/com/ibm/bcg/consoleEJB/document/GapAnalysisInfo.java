package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One gap analysis (document viewer area): the data its screens and the back end pass each other.
 */
public class GapAnalysisInfo implements Serializable {
    private List blocks;
    private boolean truncated;

    public List getBlocks() {
        return blocks;
    }

    public void setBlocks(List blocks) {
        this.blocks = blocks;
    }

    public boolean getTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
