/*
 * Pairs an e-mail address with the business identifier row it belongs to. PartnerDB's
 * selectEmailIds builds one per result row, copying that row's identifier key into both
 * busIdentifierId and emailIdentifierId, its partner id into partnerId, and keeping the full
 * BusinessIdInfo in emailBuzIdInfo. validationError starts empty, as in BusinessIdInfo.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * EmailIdInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class EmailIdInfo implements Serializable {

    /**
     * Equal to emailIdentifierId on every instance selectEmailIds builds, since both come from the
     * same column.
     */
    private Integer busIdentifierId;
    /**
     * The whole identifier of the row, its type included, so callers can reach fields this class
     * does not copy out.
     */
    private BusinessIdInfo emailBuzIdInfo;
    private String emailId;
    private Integer emailIdentifierId;
    private Integer partnerId;
    private String validationError = "";

    public Integer getBusIdentifierId() {
        return busIdentifierId;
    }

    public void setBusIdentifierId(Integer busIdentifierId) {
        this.busIdentifierId = busIdentifierId;
    }

    public BusinessIdInfo getEmailBuzIdInfo() {
        return emailBuzIdInfo;
    }

    public void setEmailBuzIdInfo(BusinessIdInfo emailBuzIdInfo) {
        this.emailBuzIdInfo = emailBuzIdInfo;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public Integer getEmailIdentifierId() {
        return emailIdentifierId;
    }

    public void setEmailIdentifierId(Integer emailIdentifierId) {
        this.emailIdentifierId = emailIdentifierId;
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
