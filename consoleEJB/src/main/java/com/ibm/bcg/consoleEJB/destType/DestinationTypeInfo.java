/*
 * One destination type as it passes between the console and DestinationTypeMgmtService.
 * DestinationTypeDB fills the id, name, key and timeStamp from PR_DESTTYPE columns. It maps
 * DESTNAME onto both the name and the key, so an object just read has a key equal to its name.
 * That column map does not fill the two NLS fields, timeStampLoc or the two flags. compareTo lets
 * the migration tool match types by their text alone.
 */
package com.ibm.bcg.consoleEJB.destType;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One destination type (destination type area): the data its screens and the back end pass each other.
 */
public class DestinationTypeInfo implements Serializable {
    /**
     * On a new type the screens set only this field; save copies it into the name when the name is
     * null.
     */
    private String destinationTypeKey;
    private Integer destinationTypeId;
    private String destinationTypeName;
    private String destinationTypeName_NLSDesc;
    private String destinationTypeName_NLSKey;
    /**
     * Row version: DestinationTypeDB sends 0, the value of an object that was never read, to
     * PR_DESTTYPE_SAVE as a null P_ROWTS.
     */
    private int timeStamp;
    private String timeStampLoc;
    private boolean defaultFlg;
    private boolean directoryFlg;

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

    public String getDestinationTypeName_NLSDesc() {
        return destinationTypeName_NLSDesc;
    }

    public void setDestinationTypeName_NLSDesc(String destinationTypeName_NLSDesc) {
        this.destinationTypeName_NLSDesc = destinationTypeName_NLSDesc;
    }

    public String getDestinationTypeName_NLSKey() {
        return destinationTypeName_NLSKey;
    }

    public void setDestinationTypeName_NLSKey(String destinationTypeName_NLSKey) {
        this.destinationTypeName_NLSKey = destinationTypeName_NLSKey;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStampLoc() {
        return timeStampLoc;
    }

    public void setTimeStampLoc(String timeStampLoc) {
        this.timeStampLoc = timeStampLoc;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when key and names match, -1
     * otherwise. Ids and the row version are not compared; p_includeDate has no effect, since this
     * object holds no dates.
     */
    public int compareTo(DestinationTypeInfo p_info, boolean p_includeDate) {
        // All four text pairs must pass ToString.sameText. For example, two types whose key and
        // name are both "X" and whose NLS texts agree give 0 even when their ids are 1 and 2.
        if (ToString.sameText(getDestinationTypeKey(), p_info.getDestinationTypeKey()) &&
            ToString.sameText(getDestinationTypeName(), p_info.getDestinationTypeName()) &&
            ToString.sameText(getDestinationTypeName_NLSKey(), p_info.getDestinationTypeName_NLSKey()) &&
            ToString.sameText(getDestinationTypeName_NLSDesc(), p_info.getDestinationTypeName_NLSDesc()))
            return 0;
        // Any single text mismatch gives -1 and there is never a positive result, so this cannot
        // be used to sort a list.
        return -1;
    }

    public boolean getDefaultFlg() {
        return defaultFlg;
    }

    public void setDefaultFlg(boolean defaultFlg) {
        this.defaultFlg = defaultFlg;
    }

    public boolean getDirectoryFlg() {
        return directoryFlg;
    }

    public void setDirectoryFlg(boolean directoryFlg) {
        this.directoryFlg = directoryFlg;
    }
}
