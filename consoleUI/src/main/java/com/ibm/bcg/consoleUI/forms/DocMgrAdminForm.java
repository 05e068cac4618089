package com.ibm.bcg.consoleUI.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 *	This class is the container for the data to be used for the 
 *  administration of the Document Manager.
 *
 */
public class DocMgrAdminForm extends ActionForm implements FormConstants {

	/**
	 * Lock ages, per-pass file counts and the cache size are kept as the raw strings from the
	 * request. Nothing in this class checks that they are numeric or within any range.
	 */
	private String bcg_dae_main_maxLockAge;
	private String bcg_dae_synchronous_maxLockAge;
	private String bcg_dae_signal_maxLockAge;

	private String bcg_dae_main_maxfiles_perPass;
	private String bcg_dae_synchronous_maxfiles_perPass;
	private String bcg_dae_signal_maxfiles_perPass;

	/**
	 * mode is the only property with an initial value. Every other property is null until a setter
	 * or reset() assigns it.
	 */
	private String mode = "readonly";

	private String bcg_docMgr_channelCache_maxSize;

	/**
	 * Reset all properties to their default values.
	 */
	public void reset() {
		// mode goes back to the same "readonly" value it starts with. The remaining properties
		// become empty strings rather than returning to their initial null.
		mode = "readonly";

		bcg_dae_main_maxLockAge = "";
		bcg_dae_synchronous_maxLockAge = "";
		bcg_dae_signal_maxLockAge = "";

		bcg_dae_main_maxfiles_perPass = "";
		bcg_dae_synchronous_maxfiles_perPass = "";
		bcg_dae_signal_maxfiles_perPass = "";
		bcg_docMgr_channelCache_maxSize = "";

	}
	/**
	 * Validate the properties that have been set from this HTTP request,
	 * and return an <code>ActionErrors</code> object that encapsulates any
	 * validation errors that have been found. If no errors are found, return
	 * <code>null</code> or an <code>ActionErrors</code> object with no
	 * recorded error messages.
	 *
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 *
	 */
	public ActionErrors validate(
		ActionMapping mapping,
		HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();

		return errors;
	}

	/**
	 * Returns the bcg_dae_main_maxfiles_perPass.
	 * @return String
	 */
	public String getBcg_dae_main_maxfiles_perPass() {
		return bcg_dae_main_maxfiles_perPass;
	}

	/**
	 * Returns the bcg_dae_main_maxLockAge.
	 * @return String
	 */
	public String getBcg_dae_main_maxLockAge() {
		return bcg_dae_main_maxLockAge;
	}

	/**
	 * Returns the bcg_dae_signal_maxfiles_perPass.
	 * @return String
	 */
	public String getBcg_dae_signal_maxfiles_perPass() {
		return bcg_dae_signal_maxfiles_perPass;
	}

	/**
	 * Returns the bcg_dae_signal_maxLockAge.
	 * @return String
	 */
	public String getBcg_dae_signal_maxLockAge() {
		return bcg_dae_signal_maxLockAge;
	}

	/**
	 * Returns the bcg_dae_synchronous_maxfiles_perPass.
	 * @return String
	 */
	public String getBcg_dae_synchronous_maxfiles_perPass() {
		return bcg_dae_synchronous_maxfiles_perPass;
	}

	/**
	 * Returns the bcg_dae_synchronous_maxLockAge.
	 * @return String
	 */
	public String getBcg_dae_synchronous_maxLockAge() {
		return bcg_dae_synchronous_maxLockAge;
	}

	/**
	 * Returns the mode.
	 * @return String
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * Sets the bcg_dae_main_maxfiles_perPass.
	 * @param bcg_dae_main_maxfiles_perPass The bcg_dae_main_maxfiles_perPass to set
	 */
	public void setBcg_dae_main_maxfiles_perPass(String bcg_dae_main_maxfiles_perPass) {
		this.bcg_dae_main_maxfiles_perPass = bcg_dae_main_maxfiles_perPass;
	}

	/**
	 * Sets the bcg_dae_main_maxLockAge.
	 * @param bcg_dae_main_maxLockAge The bcg_dae_main_maxLockAge to set
	 */
	public void setBcg_dae_main_maxLockAge(String bcg_dae_main_maxLockAge) {
		this.bcg_dae_main_maxLockAge = bcg_dae_main_maxLockAge;
	}

	/**
	 * Sets the bcg_dae_signal_maxfiles_perPass.
	 * @param bcg_dae_signal_maxfiles_perPass The bcg_dae_signal_maxfiles_perPass to set
	 */
	public void setBcg_dae_signal_maxfiles_perPass(String bcg_dae_signal_maxfiles_perPass) {
		this.bcg_dae_signal_maxfiles_perPass = bcg_dae_signal_maxfiles_perPass;
	}

	/**
	 * Sets the bcg_dae_signal_maxLockAge.
	 * @param bcg_dae_signal_maxLockAge The bcg_dae_signal_maxLockAge to set
	 */
	public void setBcg_dae_signal_maxLockAge(String bcg_dae_signal_maxLockAge) {
		this.bcg_dae_signal_maxLockAge = bcg_dae_signal_maxLockAge;
	}

	/**
	 * Sets the bcg_dae_synchronous_maxfiles_perPass.
	 * @param bcg_dae_synchronous_maxfiles_perPass The bcg_dae_synchronous_maxfiles_perPass to set
	 */
	public void setBcg_dae_synchronous_maxfiles_perPass(String bcg_dae_synchronous_maxfiles_perPass) {
		this.bcg_dae_synchronous_maxfiles_perPass = bcg_dae_synchronous_maxfiles_perPass;
	}

	/**
	 * Sets the bcg_dae_synchronous_maxLockAge.
	 * @param bcg_dae_synchronous_maxLockAge The bcg_dae_synchronous_maxLockAge to set
	 */
	public void setBcg_dae_synchronous_maxLockAge(String bcg_dae_synchronous_maxLockAge) {
		this.bcg_dae_synchronous_maxLockAge = bcg_dae_synchronous_maxLockAge;
	}

	/**
	 * Sets the mode.
	 * @param mode The mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * Returns the bcg_docMgr_channelCache_maxSize.
	 * @return String
	 */
	public String getBcg_docMgr_channelCache_maxSize() {
		return bcg_docMgr_channelCache_maxSize;
	}

	/**
	 * Sets the bcg_docMgr_channelCache_maxSize.
	 * @param bcg_docMgr_channelCache_maxSize The bcg_docMgr_channelCache_maxSize to set
	 */
	public void setBcg_docMgr_channelCache_maxSize(String bcg_docMgr_channelCache_maxSize) {
		this.bcg_docMgr_channelCache_maxSize = bcg_docMgr_channelCache_maxSize;
	}

}
