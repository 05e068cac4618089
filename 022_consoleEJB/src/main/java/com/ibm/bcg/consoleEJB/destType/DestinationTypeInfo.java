package com.ibm.bcg.consoleEJB.destType;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One destination type (destination type area): the data its screens and the back end pass each other.
 */
public class DestinationTypeInfo implements Serializable {
    private String destinationTypeKey;
    private Integer destinationTypeId;
    private String destinationTypeName;

    public String getDestinationTypeKey() {
        return destinationTypeKey;
    }

    public void setDestinationTypeKey(String destinationTypeKey) {
        this.destinationTypeKey = destinationTypeKey;
    }

    public Integer getDestinationTypeId() {
        return destinationTypeId;
    }

    public void setDestinationTypeId(Integer destinationTypeId) {
        this.destinationTypeId = destinationTypeId;
    }

    public String getDestinationTypeName() {
        return destinationTypeName;
    }

    public void setDestinationTypeName(String destinationTypeName) {
        this.destinationTypeName = destinationTypeName;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
