package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * BusinessIdTypeInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class BusinessIdTypeInfo implements Serializable {

    private String businessIdDesc;
    private String businessIdName;
    private Integer businessIdTypeId;
    private String validationRule;

    public String getBusinessIdDesc() {
        return businessIdDesc;
    }

    public void setBusinessIdDesc(String businessIdDesc) {
        this.businessIdDesc = businessIdDesc;
    }

    public String getBusinessIdName() {
        return businessIdName;
    }

    public void setBusinessIdName(String businessIdName) {
        this.businessIdName = businessIdName;
    }

    public Integer getBusinessIdTypeId() {
        return businessIdTypeId;
    }

    public void setBusinessIdTypeId(Integer businessIdTypeId) {
        this.businessIdTypeId = businessIdTypeId;
    }

    public String getValidationRule() {
        return validationRule;
    }

    public void setValidationRule(String validationRule) {
        this.validationRule = validationRule;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
