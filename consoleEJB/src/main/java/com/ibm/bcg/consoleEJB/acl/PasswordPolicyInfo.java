/*
 * Carries one password policy's least length, allowed special characters and partner id between
 * the console screens, PasswordMgmtService and PasswordDB, whose column mapping names these same
 * three properties.
 */
package com.ibm.bcg.consoleEJB.acl;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * One password policy (access control area): the data its screens and the back end pass each other.
 */
public class PasswordPolicyInfo implements Serializable {
    /**
     * Null means no least length, and validatePassword then skips the length check.
     */
    public Integer passwordMinLength;
    /**
     * The characters allowed besides letters and digits; validatePassword treats null as none.
     */
    public String passwordSpecialChars;
    public Integer partnerId;

    public Integer getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setPasswordMinLength(Integer passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public String getPasswordSpecialChars() {
        return passwordSpecialChars;
    }

    public void setPasswordSpecialChars(String passwordSpecialChars) {
        this.passwordSpecialChars = passwordSpecialChars;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
