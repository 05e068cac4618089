/*
 * Carries one connection profile between the console and the back end as a serializable bean. It
 * holds the name, the type id and type name, a description with its localization key and text, a
 * row timestamp and the profile's attribute list. Besides getters and setters it offers compareTo,
 * which tests whether two profiles match, and a toString built by ToString.generate.
 */
package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One connection profile (connection profile area): the data its screens and the back end pass each other.
 */
public class ConnectionProfileInfo implements Serializable {
    private String profileName;
    /**
     * Primitive int, so a new profile reads 0; updateConnectionProfile boxes this value as the id
     * of the profile to update.
     */
    private int profileId;
    /**
     * Raw ArrayList whose elements ConnectionProfileMgmtService casts to
     * ConnectionProfileAttrInfo; that service fills it with a new ArrayList built from the
     * database rows.
     */
    private ArrayList connectionProfileAttrList;
    private int profileTypeId;
    private String profileTypeName;
    private int timeStamp;
    private String description;
    private String description_NLSDesc;
    private String description_NLSKey;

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

    /**
     * Returns the stored list itself, not a copy, and the setter stores the reference it is given,
     * so a caller that changes the list changes this profile's attributes.
     */
    public ArrayList getConnectionProfileAttrList() {
        return connectionProfileAttrList;
    }

    public void setConnectionProfileAttrList(ArrayList connectionProfileAttrList) {
        this.connectionProfileAttrList = connectionProfileAttrList;
    }

    public String toString() {
        return ToString.generate(this);
    }

    public int getProfileTypeId() {
        return profileTypeId;
    }

    public void setProfileTypeId(int profileTypeId) {
        this.profileTypeId = profileTypeId;
    }

    public String getProfileTypeName() {
        return profileTypeName;
    }

    public void setProfileTypeName(String profileTypeName) {
        this.profileTypeName = profileTypeName;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when name, type and attributes match,
     * -1 otherwise. Ids and the row version are not compared; p_includeDate has no effect, since
     * this object holds no dates.
     */
    public int compareTo(ConnectionProfileInfo p_info, boolean p_includeDate) {
        // Short-circuits: a name mismatch returns -1 without comparing type names or attributes; a
        // null p_info throws NullPointerException on this line.
        if (ToString.sameText(getProfileName(), p_info.getProfileName()) &&
            ToString.sameText(getProfileTypeName(), p_info.getProfileTypeName()) &&
            ToString.sameText(getConnectionProfileAttrList(), p_info.getConnectionProfileAttrList()))
            return 0;
        return -1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription_NLSDesc() {
        return description_NLSDesc;
    }

    public void setDescription_NLSDesc(String description_NLSDesc) {
        this.description_NLSDesc = description_NLSDesc;
    }

    public String getDescription_NLSKey() {
        return description_NLSKey;
    }

    public void setDescription_NLSKey(String description_NLSKey) {
        this.description_NLSKey = description_NLSKey;
    }
}
