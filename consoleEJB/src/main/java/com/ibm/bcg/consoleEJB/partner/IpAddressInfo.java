/*
 * Holds one IP address of a partner together with the destination types attached to it, kept as an
 * array that grows by one element on each addDestinationType call. PartnerDB fills ipAddress and
 * partnerId from result columns and then appends one placeholder type to every address. The
 * untyped destinationTypes list is a separate value and addDestinationType never touches it.
 */
package com.ibm.bcg.consoleEJB.partner;

import java.util.List;
import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * IpAddressInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class IpAddressInfo implements Serializable {

    private String ipAddress;
    private IpDestTypeInfo[] ipDestTypes;
    private Integer partnerId;
    private List destinationTypes;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public IpDestTypeInfo[] getIpDestTypes() {
        return ipDestTypes;
    }

    public void setIpDestTypes(IpDestTypeInfo[] ipDestTypes) {
        this.ipDestTypes = ipDestTypes;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Adds a destination type to those of this address.
     */
    public void addDestinationType(IpDestTypeInfo destType) {
        // A null array counts as empty, so the first call yields an array of length one.
        IpDestTypeInfo[] old = ipDestTypes == null ? new IpDestTypeInfo[0] : ipDestTypes;
        // A new array one longer replaces the old one instead of resizing it, so an array a caller
        // got earlier from getIpDestTypes keeps its old length; with two types present, the new
        // array has three and the added one sits at index 2.
        IpDestTypeInfo[] types = new IpDestTypeInfo[old.length + 1];
        System.arraycopy(old, 0, types, 0, old.length);
        types[old.length] = destType;
        ipDestTypes = types;
    }


    public String toString() {
        return ToString.generate(this);
    }

    public List getDestinationTypes() {
        return destinationTypes;
    }

    public void setDestinationTypes(List destinationTypes) {
        this.destinationTypes = destinationTypes;
    }
}
