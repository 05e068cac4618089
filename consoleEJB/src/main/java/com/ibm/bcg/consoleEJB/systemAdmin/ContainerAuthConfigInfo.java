/*
 * Carries the console's container (LDAP) authentication settings between the screens and
 * ContainerAuthConfigMgmtService, which fills and stores the two bcg_ldap_* fields by reflection
 * and handles the third apart.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ContainerAuthConfigInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class ContainerAuthConfigInfo implements Serializable {

    private String bcg_ldap_containerauth;
    private String bcg_ldap_jaaslogin;
    /**
     * Its getter and setter names hold no '_', so the reflective fill and save pass this field by;
     * the service only copies it from the request into the reply.
     */
    private String updateHubadminPassword;

    public String getBcg_ldap_containerauth() {
        return bcg_ldap_containerauth;
    }

    public void setBcg_ldap_containerauth(String bcg_ldap_containerauth) {
        this.bcg_ldap_containerauth = bcg_ldap_containerauth;
    }

    public String getBcg_ldap_jaaslogin() {
        return bcg_ldap_jaaslogin;
    }

    public void setBcg_ldap_jaaslogin(String bcg_ldap_jaaslogin) {
        this.bcg_ldap_jaaslogin = bcg_ldap_jaaslogin;
    }

    public String getUpdateHubadminPassword() {
        return updateHubadminPassword;
    }

    public void setUpdateHubadminPassword(String updateHubadminPassword) {
        this.updateHubadminPassword = updateHubadminPassword;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
