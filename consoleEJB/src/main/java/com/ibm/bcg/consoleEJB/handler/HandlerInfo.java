package com.ibm.bcg.consoleEJB.handler;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * HandlerInfo: data of the console's handler area, as the screens and the back end hand it on.
 */
public class HandlerInfo implements Serializable {

    private List changedHandlerAttributes;
    private String commitFlg;
    private int componentId;
    private String description;
    private String description_NLSDesc;
    private String description_NLSKey;
    private String handlerClassName;
    private String handlerType;
    private List handlerTypes;
    private Integer id;
    private String moduleName;
    private Integer order;
    private List originalHandlerAttributes;
    private Integer providerId;
    private String restricted;
    private Integer rowTs;
    private String updateDataFlg;

    public List getChangedHandlerAttributes() {
        return changedHandlerAttributes;
    }

    public void setChangedHandlerAttributes(List changedHandlerAttributes) {
        this.changedHandlerAttributes = changedHandlerAttributes;
    }

    public String getCommitFlg() {
        return commitFlg;
    }

    public void setCommitFlg(String commitFlg) {
        this.commitFlg = commitFlg;
    }

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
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

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getHandlerType() {
        return handlerType;
    }

    public void setHandlerType(String handlerType) {
        this.handlerType = handlerType;
    }

    public List getHandlerTypes() {
        return handlerTypes;
    }

    public void setHandlerTypes(List handlerTypes) {
        this.handlerTypes = handlerTypes;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public List getOriginalHandlerAttributes() {
        return originalHandlerAttributes;
    }

    public void setOriginalHandlerAttributes(List originalHandlerAttributes) {
        this.originalHandlerAttributes = originalHandlerAttributes;
    }

    public Integer getProviderId() {
        return providerId;
    }

    public void setProviderId(Integer providerId) {
        this.providerId = providerId;
    }

    public String getRestricted() {
        return restricted;
    }

    public void setRestricted(String restricted) {
        this.restricted = restricted;
    }

    public Integer getRowTs() {
        return rowTs;
    }

    public void setRowTs(Integer rowTs) {
        this.rowTs = rowTs;
    }

    public String getUpdateDataFlg() {
        return updateDataFlg;
    }

    public void setUpdateDataFlg(String updateDataFlg) {
        this.updateDataFlg = updateDataFlg;
    }

    /**
     * Two infos stand for the same handler when their ids are equal, so that a list of handlers
     * read on one call can be taken out of a list read on another (removeAll).
     */
    public boolean equals(Object other) {
        if (!(other instanceof HandlerInfo)) {
            return false;
        }
        return id != null && id.equals(((HandlerInfo) other).getId());
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Set by the back end for a handler that every workflow (action) must run; the workflow
     * screens hide such handlers and put them back on save (WorkflowFilter).
     */
    private boolean mandatory;
    private String compType;

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }


    public String toString() {
        return ToString.generate(this);
    }

    public String getCompType() {
        return compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }

    /**
     * Tests equality only, as the migration tool needs it: 0 when class name, type, description,
     * module and flags match, -1 otherwise. Ids and the row version are not compared; p_includeDate
     * has no effect, since this object holds no dates.
     */
    public int compareTo(HandlerInfo p_info, boolean p_includeDate) {
        if (ToString.sameText(getHandlerClassName(), p_info.getHandlerClassName()) &&
            ToString.sameText(getHandlerType(), p_info.getHandlerType()) &&
            ToString.sameText(getDescription(), p_info.getDescription()) &&
            ToString.sameText(getModuleName(), p_info.getModuleName()) &&
            ToString.sameText(getCommitFlg(), p_info.getCommitFlg()) &&
            ToString.sameText(getUpdateDataFlg(), p_info.getUpdateDataFlg()) &&
            ToString.sameText(getRestricted(), p_info.getRestricted()))
            return 0;
        return -1;
    }
}
