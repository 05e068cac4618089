package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * IpDestTypeInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class IpDestTypeInfo implements Serializable {

    private DestinationTypeInfo destType;

    public DestinationTypeInfo getDestType() {
        return destType;
    }

    public void setDestType(DestinationTypeInfo destType) {
        this.destType = destType;
    }

    private boolean enabled;

    /**
     * Gives this address a destination type of its own, built from its id and name; a
     * placeholder such as "No Destination Types Defined" (id 0) comes with enabled false.
     */
    public void createDestType(Integer destinationTypeId, String destinationTypeName, boolean enabled) {
        DestinationTypeInfo type = new DestinationTypeInfo();
        type.setDestinationTypeId(destinationTypeId);
        type.setDestinationTypeName(destinationTypeName);
        this.destType = type;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public String toString() {
        return ToString.generate(this);
    }
}
