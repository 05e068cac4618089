/*
 * Carries one business identifier of a partner between the partner data access and its callers:
 * the stored row's key, the partner's id, the identifier text, its type as a nested
 * BusinessIdTypeInfo and two flags that exclude it from 0A1 or back-end notifications. PartnerDB
 * builds these from result rows and reads them back when inserting or deleting ids. toString lists
 * the fields through ToString.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * BusinessIdInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class BusinessIdInfo implements Serializable {

    /**
     * Key of the stored row; deleteBusinessId sends it back, and selectEmailIds copies it into
     * both identifier fields of the matching EmailIdInfo.
     */
    private Integer busIdentifierId;
    private String businessId;
    /**
     * Filled from the same result row as the id, so it holds whatever type columns that row
     * carries; insertBusinessId accepts a null here and then sends no type id.
     */
    private BusinessIdTypeInfo businessIdType;
    /**
     * Set only by selectExcludedBusinessIds, from a numeric column where any non-zero value means
     * true; other readers leave it false.
     */
    private boolean no0A1NotificationFlg;
    private boolean noBackEndNotificationFlg;
    private Integer partnerId;
    /**
     * Starts empty rather than null, so callers can read it without a null check until someone
     * sets null; PartnerDB neither reads nor writes it.
     */
    private String validationError = "";

    public Integer getBusIdentifierId() {
        return busIdentifierId;
    }

    public void setBusIdentifierId(Integer busIdentifierId) {
        this.busIdentifierId = busIdentifierId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public BusinessIdTypeInfo getBusinessIdType() {
        return businessIdType;
    }

    public void setBusinessIdType(BusinessIdTypeInfo businessIdType) {
        this.businessIdType = businessIdType;
    }

    public boolean getNo0A1NotificationFlg() {
        return no0A1NotificationFlg;
    }

    public void setNo0A1NotificationFlg(boolean no0A1NotificationFlg) {
        this.no0A1NotificationFlg = no0A1NotificationFlg;
    }

    public boolean getNoBackEndNotificationFlg() {
        return noBackEndNotificationFlg;
    }

    public void setNoBackEndNotificationFlg(boolean noBackEndNotificationFlg) {
        this.noBackEndNotificationFlg = noBackEndNotificationFlg;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getValidationError() {
        return validationError;
    }

    public void setValidationError(String validationError) {
        this.validationError = validationError;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
