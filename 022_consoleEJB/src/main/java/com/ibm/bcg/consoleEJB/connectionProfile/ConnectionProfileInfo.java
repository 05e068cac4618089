package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One connection profile (connection profile area): the data its screens and the back end pass each other.
 */
public class ConnectionProfileInfo implements Serializable {
    private String profileName;
    private int profileId;
    private ArrayList connectionProfileAttrList;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public ArrayList getConnectionProfileAttrList() {
        return connectionProfileAttrList;
    }

    public void setConnectionProfileAttrList(ArrayList connectionProfileAttrList) {
        this.connectionProfileAttrList = connectionProfileAttrList;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
