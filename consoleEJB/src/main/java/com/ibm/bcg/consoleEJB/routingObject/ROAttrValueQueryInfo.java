package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ROAttrValueQueryInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrValueQueryInfo implements Serializable {

    private String valueQueryROTypeKey;

    public String getValueQueryROTypeKey() {
        return valueQueryROTypeKey;
    }

    public void setValueQueryROTypeKey(String valueQueryROTypeKey) {
        this.valueQueryROTypeKey = valueQueryROTypeKey;
    }

    /**
     * Set by the query that found the stored value: true when that value belongs to the queried
     * object itself, so a change updates it in place instead of adding a value.
     */
    private boolean requiresUpdate;

    public boolean valueChangeRequiresUpdate() {
        return requiresUpdate;
    }

    public void setValueChangeRequiresUpdate(boolean requiresUpdate) {
        this.requiresUpdate = requiresUpdate;
    }


    public String toString() {
        return ToString.generate(this);
    }
}
