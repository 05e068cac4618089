/*
 * Holds the console administration form's values for Struts: a display mode, two LDAP-related
 * settings, a checkbox flag and a hub admin password update value. The framework fills it through
 * the setters, and setCheckBoxFlag also rewrites the container-auth setting, so that value ends up
 * as whichever of the two setters ran last. reset restores read-only mode and empty strings, and
 * validate accepts any input.
 */
package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ConsoleAdminForm extends ActionForm implements FormConstants {

    public static final String copyright =
        "Licensed Material - Property of ExampleSoft " +
        ", 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
        "(C) Copyright ExampleSoft Ltd. 2006,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with ExampleSoft Ltd.";
    private String bcg_ldap_containerauth;
    private String bcg_ldap_jaaslogin;
    /**
     * Starts as readonly and is set back to readonly by reset, so a reused form opens read-only
     * unless setMode is called again.
     */
    private String mode = "readonly";
    private String checkBoxFlag;
    private String updateHubadminPassword;

    public void reset() {
        mode = "readonly";
        bcg_ldap_containerauth = "";
        bcg_ldap_jaaslogin = "";
        checkBoxFlag = "";
        updateHubadminPassword = "";
    }

    /**
     * Called by the framework to validate the values associated with
     * the fields on the form. No field is checked here.
     * @return ActionErrors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest req) {
        // Returned empty, so the framework's validation step never rejects this form.
        ActionErrors errors = new ActionErrors();
        FormDataValidator fdv = new FormDataValidator();

        return errors;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCheckBoxFlag() {
        return checkBoxFlag;
    }

    /**
     * Maps the flag to the container-auth value without regard to case: true or TRUE gives True,
     * and any other text, such as false or on, gives False; the flag must not be null.
     */
    public void setCheckBoxFlag(String checkBoxFlag) {
        this.checkBoxFlag = checkBoxFlag;
        if (checkBoxFlag.equalsIgnoreCase("true")) {
            bcg_ldap_containerauth = "True";
        } else {
            bcg_ldap_containerauth = "False";
        }
    }

    public String getUpdateHubadminPassword() {
        return updateHubadminPassword;
    }

    public void setUpdateHubadminPassword(String upHubPass) {
        this.updateHubadminPassword = upHubPass;
    }

    public String getBcg_ldap_containerauth() {
        return bcg_ldap_containerauth;
    }

    public void setBcg_ldap_containerauth(String auth) {
        this.bcg_ldap_containerauth = auth;
    }

    public String getBcg_ldap_jaaslogin() {
        return bcg_ldap_jaaslogin;
    }

    /**
     * Stores the value trimmed, so " name " is kept as "name"; the argument must not be null.
     */
    public void setBcg_ldap_jaaslogin(String login) {
        this.bcg_ldap_jaaslogin = login.trim();
    }
}
