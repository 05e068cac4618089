/*
 * Carries one routing attribute of a context, as RoutingObjectDB builds it. selectAttributes and
 * selectAttributeValues create one instance per result row and fill groupId from the GROUPID
 * column. They then attach the ROAttrDetailInfo with the same row index; selectAttributeValues
 * also attaches the value and value-query objects. requiresUpdate is copied from the query object
 * only at that moment, so the two flags agree only as of the query.
 */
package com.ibm.bcg.consoleEJB.routingObject;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * ROAttrInfo: data of the console's routingObject area, as the screens and the back end hand it on.
 */
public class ROAttrInfo implements Serializable {

    private Integer groupId;
    /** "true" once a page changed the value; the update actions read it for every attribute. */
    private String modified = "false";
    private ROAttrDetailInfo roAttrDetailInfo;
    /**
     * Raw List, so nothing checks the element type when it is set; readers must cast each entry.
     */
    private List roAttrOptionList;
    private ROAttrValueInfo roAttrValueInfo;
    private ROAttrValueQueryInfo roAttrValueQueryInfo;
    /**
     * Set by RoutingObjectDB.selectAttributeValues from its ROAttrValueQueryInfo; selectAttributes
     * does not set it.
     */
    private boolean requiresUpdate;
    private boolean reset;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public ROAttrDetailInfo getROAttrDetailInfo() {
        return roAttrDetailInfo;
    }

    public void setROAttrDetailInfo(ROAttrDetailInfo roAttrDetailInfo) {
        this.roAttrDetailInfo = roAttrDetailInfo;
    }

    public List getROAttrOptionList() {
        return roAttrOptionList;
    }

    public void setROAttrOptionList(List roAttrOptionList) {
        this.roAttrOptionList = roAttrOptionList;
    }

    public ROAttrValueInfo getROAttrValueInfo() {
        return roAttrValueInfo;
    }

    public void setROAttrValueInfo(ROAttrValueInfo roAttrValueInfo) {
        this.roAttrValueInfo = roAttrValueInfo;
    }

    public ROAttrValueQueryInfo getROAttrValueQueryInfo() {
        return roAttrValueQueryInfo;
    }

    public void setROAttrValueQueryInfo(ROAttrValueQueryInfo roAttrValueQueryInfo) {
        this.roAttrValueQueryInfo = roAttrValueQueryInfo;
    }

    public boolean isRequiresUpdate() {
        return requiresUpdate;
    }

    public void setRequiresUpdate(boolean requiresUpdate) {
        this.requiresUpdate = requiresUpdate;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
