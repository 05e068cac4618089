/*
 * The empty, serializable result that addMemberToGroup returns after a membership change.
 */
package com.ibm.bcg.consoleEJB.group;

import java.io.Serializable;

import com.ibm.bcg.shared.ToString;

/**
 * 
 */
public class GroupMembershipInfo implements Serializable {

    public String toString() {
        return ToString.generate(this);
    }
}
