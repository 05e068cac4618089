/*
 * Holds the document manager's tuning values as strings for the screens: SystemAdminMgmtService
 * fills each field from the stored property whose name is the field's with '.' for '_', read over
 * every component, and saves each non-null field back, so a null field leaves its stored value
 * unchanged.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * DocMgrAdminInfo: data of the console's systemAdmin area, as the screens and the back end hand it on.
 */
public class DocMgrAdminInfo implements Serializable {

    /**
     * Maps to bcg.dae.main.maxLockAge: the reflective mapping drops get/set, lowercases the next
     * letter and turns each '_' into '.', so renaming a field or accessor renames the stored
     * property.
     */
    private String bcg_dae_main_maxLockAge;
    private String bcg_dae_main_maxfiles_perPass;
    private String bcg_dae_signal_maxLockAge;
    private String bcg_dae_signal_maxfiles_perPass;
    private String bcg_dae_synchronous_maxLockAge;
    private String bcg_dae_synchronous_maxfiles_perPass;
    /**
     * Read under a different prefix from the bcg_dae_* fields; getDocMgrAdminProps runs both
     * selections into this same bean.
     */
    private String bcg_docMgr_channelCache_maxSize;

    public String getBcg_dae_main_maxLockAge() {
        return bcg_dae_main_maxLockAge;
    }

    /**
     * Values are kept as strings and not checked here; an empty string is stored like any other
     * non-null value.
     */
    public void setBcg_dae_main_maxLockAge(String bcg_dae_main_maxLockAge) {
        this.bcg_dae_main_maxLockAge = bcg_dae_main_maxLockAge;
    }

    public String getBcg_dae_main_maxfiles_perPass() {
        return bcg_dae_main_maxfiles_perPass;
    }

    public void setBcg_dae_main_maxfiles_perPass(String bcg_dae_main_maxfiles_perPass) {
        this.bcg_dae_main_maxfiles_perPass = bcg_dae_main_maxfiles_perPass;
    }

    public String getBcg_dae_signal_maxLockAge() {
        return bcg_dae_signal_maxLockAge;
    }

    public void setBcg_dae_signal_maxLockAge(String bcg_dae_signal_maxLockAge) {
        this.bcg_dae_signal_maxLockAge = bcg_dae_signal_maxLockAge;
    }

    public String getBcg_dae_signal_maxfiles_perPass() {
        return bcg_dae_signal_maxfiles_perPass;
    }

    public void setBcg_dae_signal_maxfiles_perPass(String bcg_dae_signal_maxfiles_perPass) {
        this.bcg_dae_signal_maxfiles_perPass = bcg_dae_signal_maxfiles_perPass;
    }

    public String getBcg_dae_synchronous_maxLockAge() {
        return bcg_dae_synchronous_maxLockAge;
    }

    public void setBcg_dae_synchronous_maxLockAge(String bcg_dae_synchronous_maxLockAge) {
        this.bcg_dae_synchronous_maxLockAge = bcg_dae_synchronous_maxLockAge;
    }

    public String getBcg_dae_synchronous_maxfiles_perPass() {
        return bcg_dae_synchronous_maxfiles_perPass;
    }

    public void setBcg_dae_synchronous_maxfiles_perPass(String bcg_dae_synchronous_maxfiles_perPass) {
        this.bcg_dae_synchronous_maxfiles_perPass = bcg_dae_synchronous_maxfiles_perPass;
    }

    public String getBcg_docMgr_channelCache_maxSize() {
        return bcg_docMgr_channelCache_maxSize;
    }

    public void setBcg_docMgr_channelCache_maxSize(String bcg_docMgr_channelCache_maxSize) {
        this.bcg_docMgr_channelCache_maxSize = bcg_docMgr_channelCache_maxSize;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
