/*
 * Carries one connection profile attribute between the console and the back end as a serializable
 * bean. It holds the attribute's name, value and default, its description and localized label, the
 * ids of the attribute and of its profile, and a row timestamp. Getters and setters are the only
 * access to this state, and toString renders it through ToString.generate.
 */
package com.ibm.bcg.consoleEJB.connectionProfile;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One connection profile attr (connection profile area): the data its screens and the back end pass each other.
 */
public class ConnectionProfileAttrInfo implements Serializable {
    private String connectionProfileAttrName;
    private String connectionProfileAttrValue;
    /**
     * Row version, filled from the ROWTS column by ConnectionProfileDB's attribute mapping;
     * because it is an int, an unset value reads as 0.
     */
    private int timeStamp;
    /**
     * Boxed, so it stays null until an id is set, unlike connectionProfileId below, which defaults
     * to 0.
     */
    private Integer connectionProfileAttrId;
    /**
     * Primitive int, so a profile id of 0 cannot be told apart from one that was never set.
     */
    private int connectionProfileId;
    private String connProfileName;
    private String connProfileName_NLSDesc;
    private String connProfileName_NLSKey;
    /**
     * Filled from the DEFAULTVALUE column by ConnectionProfileDB's attribute mapping; it is kept
     * separately from connectionProfileAttrValue.
     */
    private String defaultValue;
    private String description;

    public String getConnectionProfileAttrName() {
        return connectionProfileAttrName;
    }

    public void setConnectionProfileAttrName(String connectionProfileAttrName) {
        this.connectionProfileAttrName = connectionProfileAttrName;
    }

    public String getConnectionProfileAttrValue() {
        return connectionProfileAttrValue;
    }

    public void setConnectionProfileAttrValue(String connectionProfileAttrValue) {
        this.connectionProfileAttrValue = connectionProfileAttrValue;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Delegates to ToString.generate, so the text shows whatever fields that helper reads from
     * this object.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public Integer getConnectionProfileAttrId() {
        return connectionProfileAttrId;
    }

    public void setConnectionProfileAttrId(Integer connectionProfileAttrId) {
        this.connectionProfileAttrId = connectionProfileAttrId;
    }

    public int getConnectionProfileId() {
        return connectionProfileId;
    }

    public void setConnectionProfileId(int connectionProfileId) {
        this.connectionProfileId = connectionProfileId;
    }

    /**
     * @return the attribute's label, as the console localizes it from connProfileName_NLSKey
     */
    public String getConnProfileName() {
        return connProfileName;
    }

    public void setConnProfileName(String connProfileName) {
        this.connProfileName = connProfileName;
    }

    public String getConnProfileName_NLSDesc() {
        return connProfileName_NLSDesc;
    }

    public void setConnProfileName_NLSDesc(String connProfileName_NLSDesc) {
        this.connProfileName_NLSDesc = connProfileName_NLSDesc;
    }

    public String getConnProfileName_NLSKey() {
        return connProfileName_NLSKey;
    }

    public void setConnProfileName_NLSKey(String connProfileName_NLSKey) {
        this.connProfileName_NLSKey = connProfileName_NLSKey;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
