/*
 * Struts form bean for one FTP user record: ids for the FTP user, user and partner, the user and
 * partner names, Integer enable and permission flags, a root directory, a row timestamp as text,
 * and two parallel sets of five limit values kept as strings. Before reset runs, only mode has a
 * value and every other field is null, so callers reading a fresh form must allow for null. reset
 * fills flags with 1, ids with 0 and text with "".
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FTPUserForm extends ActionForm implements FormConstants, FTPUserConstants {
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	private String mode = FORM_MODE_VIEW;

	/**
	 * An Integer so it can be null on a fresh form; reset sets it to 1, as it does the two
	 * permission flags.
	 */
	private Integer enabledFlg;

	private String rootDir;

	private Integer writePermissionFlg;

	private Integer dirPermissionFlg;

	/**
	 * The limits are held as raw text, so any input is kept unparsed; nothing here turns it into a
	 * number.
	 */
	private String max_login_Number;

	private String max_login_from_same_IP;

	private String max_idle_time;

	private String max_upload;

	private String max_download;

	/**
	 * A second set of five limits, suffixed 1, is held beside the first; reset clears both sets to
	 * "", and each has its own getter and setter.
	 */
	private String max_login_Number1;

	private String max_login_from_same_IP1;

	private String max_idle_time1;

	private String max_upload1;

	private String max_download1;

	private String rowTS;

	/**
	 * Holds 0 after reset and null before it.
	 */
	private Integer ftpUserId;

	private String userName;

	private Integer partnerId;

	private String partnerName;

	private Integer userId;

	public Integer getEnabledFlg() {
		return enabledFlg;
	}

	public void setEnabledFlg(Integer enabledFlg) {
		this.enabledFlg = enabledFlg;
	}

	public String getMax_download() {
		return max_download;
	}

	public void setMax_download(String max_download) {
		this.max_download = max_download;
	}

	public String getMax_idle_time() {
		return max_idle_time;
	}

	public void setMax_idle_time(String max_idle_time) {
		this.max_idle_time = max_idle_time;
	}

	public String getMax_login_from_same_IP() {
		return max_login_from_same_IP;
	}

	public void setMax_login_from_same_IP(String max_login_from_same_IP) {
		this.max_login_from_same_IP = max_login_from_same_IP;
	}

	public String getMax_login_Number() {
		return max_login_Number;
	}

	public void setMax_login_Number(String max_login_Number) {
		this.max_login_Number = max_login_Number;
	}

	public String getMax_upload() {
		return max_upload;
	}

	public void setMax_upload(String max_upload) {
		this.max_upload = max_upload;
	}

	public String getRootDir() {
		return rootDir;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public String getRowTS() {
		return rowTS;
	}

	public void setRowTS(String rowTS) {
		this.rowTS = rowTS;
	}

	public Integer getFtpUserId() {
		return ftpUserId;
	}

	/**
	 * The parameter is named userId, but the value goes to ftpUserId; the separate userId field is
	 * set only through setUserId.
	 */
	public void setFtpUserId(Integer userId) {
		this.ftpUserId = userId;
	}

	/**
	 * partnerName is not touched here, so it keeps whatever value it held; every other field gets
	 * its default.
	 */
	public void reset() {
		mode = FORM_MODE_VIEW;
		enabledFlg = new Integer(1);
		rootDir = "";
		writePermissionFlg = new Integer(1);
		dirPermissionFlg = new Integer(1);
		max_login_Number = "";
		max_login_from_same_IP = "";
		max_idle_time = "";
		max_upload = "";
		max_download = "";
		max_login_Number1 = "";
		max_login_from_same_IP1 = "";
		max_idle_time1 = "";
		max_upload1 = "";
		max_download1 = "";
		rowTS = "";
		ftpUserId = new Integer(0);
		userName = "";
		partnerId = new Integer(0);
		userId = new Integer(0);
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		return errors;

	}

	/**
	 * The text comes entirely from ToString.generate applied to this object.
	 */
	public String toString() {
		return ToString.generate(this);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}

	public Integer getDirPermissionFlg() {
		return dirPermissionFlg;
	}

	public void setDirPermissionFlg(Integer dirPermissionFlg) {
		this.dirPermissionFlg = dirPermissionFlg;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Integer getWritePermissionFlg() {
		return writePermissionFlg;
	}

	public void setWritePermissionFlg(Integer writePermissionFlg) {
		this.writePermissionFlg = writePermissionFlg;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getMax_download1() {
		return max_download1;
	}

	public void setMax_download1(String max_download1) {
		this.max_download1 = max_download1;
	}

	public String getMax_idle_time1() {
		return max_idle_time1;
	}

	public void setMax_idle_time1(String max_idle_time1) {
		this.max_idle_time1 = max_idle_time1;
	}

	public String getMax_login_from_same_IP1() {
		return max_login_from_same_IP1;
	}

	public void setMax_login_from_same_IP1(String max_login_from_same_IP1) {
		this.max_login_from_same_IP1 = max_login_from_same_IP1;
	}

	public String getMax_login_Number1() {
		return max_login_Number1;
	}

	public void setMax_login_Number1(String max_login_Number1) {
		this.max_login_Number1 = max_login_Number1;
	}

	public String getMax_upload1() {
		return max_upload1;
	}

	public void setMax_upload1(String max_upload1) {
		this.max_upload1 = max_upload1;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
