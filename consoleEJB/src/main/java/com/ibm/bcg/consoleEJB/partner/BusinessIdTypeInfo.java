/*
 * Describes one type of business identifier: its id, name, description and validation rule, plus
 * national-language keys and descriptions for the name and the rule. PartnerDB fills the first
 * four from the BUSIDTYPEID, BUSIDNAME, BUSIDDESC and VALIDATIONRULE columns, both when listing
 * every type and when building the type nested in each BusinessIdInfo. The four _NLS fields have
 * no column in that mapping, so on objects PartnerDB builds they stay null unless a caller sets
 * them.
 */
package com.ibm.bcg.consoleEJB.partner;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * BusinessIdTypeInfo: data of the console's partner area, as the screens and the back end hand it on.
 */
public class BusinessIdTypeInfo implements Serializable {

    private String businessIdDesc;
    private String businessIdName;
    /**
     * Sent as P_BUSIDTYPEID when a business id is inserted; a null here has the same effect as a
     * null type, an id stored without a type.
     */
    private Integer businessIdTypeId;
    /**
     * Kept as the text the column gives; nothing in this class applies it to an identifier.
     */
    private String validationRule;
    /**
     * This field and the three after it travel with the type but are filled only by callers, never
     * by PartnerDB's column mapping.
     */
    private String businessIdName_NLSDesc;
    private String businessIdName_NLSKey;
    private String validationRule_NLSDesc;
    private String validationRule_NLSKey;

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

    /**
     * Every field, the _NLS ones included, appears in the generated text, so null fields will show
     * up there too.
     */
    public String toString() {
        return ToString.generate(this);
    }

    public String getBusinessIdName_NLSDesc() {
        return businessIdName_NLSDesc;
    }

    public void setBusinessIdName_NLSDesc(String businessIdName_NLSDesc) {
        this.businessIdName_NLSDesc = businessIdName_NLSDesc;
    }

    public String getBusinessIdName_NLSKey() {
        return businessIdName_NLSKey;
    }

    public void setBusinessIdName_NLSKey(String businessIdName_NLSKey) {
        this.businessIdName_NLSKey = businessIdName_NLSKey;
    }

    public String getValidationRule_NLSDesc() {
        return validationRule_NLSDesc;
    }

    public void setValidationRule_NLSDesc(String validationRule_NLSDesc) {
        this.validationRule_NLSDesc = validationRule_NLSDesc;
    }

    public String getValidationRule_NLSKey() {
        return validationRule_NLSKey;
    }

    public void setValidationRule_NLSKey(String validationRule_NLSKey) {
        this.validationRule_NLSKey = validationRule_NLSKey;
    }
}
