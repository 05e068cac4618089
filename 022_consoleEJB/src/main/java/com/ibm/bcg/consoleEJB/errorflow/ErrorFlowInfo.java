package com.ibm.bcg.consoleEJB.errorflow;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One error flow (error flow area): the data its screens and the back end pass each other.
 */
public class ErrorFlowInfo implements Serializable {
    private Integer errorFlowId;
    private String eventCodeDetail;
    private String eventNameKey;
    private String initPartnerName;
    private Integer initPartnerId;

    public Integer getErrorFlowId() {
        return errorFlowId;
    }

    public void setErrorFlowId(Integer errorFlowId) {
        this.errorFlowId = errorFlowId;
    }

    public String getEventCodeDetail() {
        return eventCodeDetail;
    }

    public void setEventCodeDetail(String eventCodeDetail) {
        this.eventCodeDetail = eventCodeDetail;
    }

    public String getEventNameKey() {
        return eventNameKey;
    }

    public void setEventNameKey(String eventNameKey) {
        this.eventNameKey = eventNameKey;
    }

    public String getInitPartnerName() {
        return initPartnerName;
    }

    public void setInitPartnerName(String initPartnerName) {
        this.initPartnerName = initPartnerName;
    }

    public Integer getInitPartnerId() {
        return initPartnerId;
    }

    public void setInitPartnerId(Integer initPartnerId) {
        this.initPartnerId = initPartnerId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
