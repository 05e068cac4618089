/*
 * Struts form bean that holds FTP server statistics for display: a start time kept as text, int
 * counts of directory and file operations, logins and connections, and long byte totals. Values
 * arrive only through the setters, nothing here computes or checks them, and reset puts every
 * counter back to zero and the mode back to view. toString hands the whole object to
 * ToString.generate, so any field added here is seen there.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FTPStatisticsForm extends ActionForm implements FormConstants, FTPUserConstants {
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. (C) Copyright Examplesoft 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Starts as FORM_MODE_VIEW, the text "readonly", and reset sets it back to that.
	 */
	private String mode = FORM_MODE_VIEW;

	/**
	 * Kept as ready-made text; nothing here parses or formats it, and reset sets it to the empty
	 * string.
	 */
	private String server_start_time = "";

	private int no_0f_dirs_created = 0;

	private int no_0f_dirs_removed = 0;

	private int no_0f_files_uploaded = 0;

	private int no_0f_files_downloaded = 0;

	private int no_0f_files_deleted = 0;

	/**
	 * Held as long because an int would wrap once a total passed 2,147,483,647, and byte totals
	 * can reach that.
	 */
	private long uploaded_bytes = 0;

	private long downloaded_bytes = 0;

	private int current_logins = 0;

	private int total_logins = 0;

	private int total_failed_logins = 0;

	private int current_connections = 0;

	private int total_connections = 0;

	/**
	 * Sets the same values as the field initializers, so a fresh form and a reset form match;
	 * change both places together.
	 */
	public void reset() {
		mode = FORM_MODE_VIEW;
		server_start_time = "";
		no_0f_dirs_created = 0;
		no_0f_dirs_removed = 0;
		no_0f_files_uploaded = 0;
		no_0f_files_downloaded = 0;
		no_0f_files_deleted = 0;
		uploaded_bytes = 0;
		downloaded_bytes = 0;
		current_logins = 0;
		total_logins = 0;
		total_failed_logins = 0;
		current_connections = 0;
		total_connections = 0;
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		ActionErrors errors = new ActionErrors();

		FormDataValidator validator = new FormDataValidator();

		return errors;

	}

	/**
	 * The text comes entirely from ToString.generate applied to this object; its layout is decided
	 * there, not here.
	 */
	public String toString() {
		return ToString.generate(this);
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public int getCurrent_connections() {
		return current_connections;
	}

	public void setCurrent_connections(int current_connections) {
		this.current_connections = current_connections;
	}

	public int getCurrent_logins() {
		return current_logins;
	}

	public void setCurrent_logins(int current_logins) {
		this.current_logins = current_logins;
	}

	public long getDownloaded_bytes() {
		return downloaded_bytes;
	}

	public void setDownloaded_bytes(long downloaded_bytes) {
		this.downloaded_bytes = downloaded_bytes;
	}

	public int getNo_0f_dirs_created() {
		return no_0f_dirs_created;
	}

	public void setNo_0f_dirs_created(int no_0f_dirs_created) {
		this.no_0f_dirs_created = no_0f_dirs_created;
	}

	public int getNo_0f_files_deleted() {
		return no_0f_files_deleted;
	}

	/**
	 * The parameter is named for directories, but the value is stored in no_0f_files_deleted and
	 * read back by getNo_0f_files_deleted; the upload and download setters below do the same.
	 */
	public void setNo_0f_files_deleted(int no_0f_dirs_deleted) {
		this.no_0f_files_deleted = no_0f_dirs_deleted;
	}

	public int getNo_0f_files_downloaded() {
		return no_0f_files_downloaded;
	}

	public void setNo_0f_files_downloaded(int no_0f_dirs_downloaded) {
		this.no_0f_files_downloaded = no_0f_dirs_downloaded;
	}

	public int getNo_0f_dirs_removed() {
		return no_0f_dirs_removed;
	}

	public void setNo_0f_dirs_removed(int no_0f_dirs_removed) {
		this.no_0f_dirs_removed = no_0f_dirs_removed;
	}

	public int getNo_0f_files_uploaded() {
		return no_0f_files_uploaded;
	}

	public void setNo_0f_files_uploaded(int no_0f_dirs_uploaded) {
		this.no_0f_files_uploaded = no_0f_dirs_uploaded;
	}

	public String getServer_start_time() {
		return server_start_time;
	}

	public void setServer_start_time(String server_start_time) {
		this.server_start_time = server_start_time;
	}

	public int getTotal_connections() {
		return total_connections;
	}

	public void setTotal_connections(int total_connections) {
		this.total_connections = total_connections;
	}

	public int getTotal_failed_logins() {
		return total_failed_logins;
	}

	public void setTotal_failed_logins(int total_failed_logins) {
		this.total_failed_logins = total_failed_logins;
	}

	public int getTotal_logins() {
		return total_logins;
	}

	public void setTotal_logins(int total_logins) {
		this.total_logins = total_logins;
	}

	public long getUploaded_bytes() {
		return uploaded_bytes;
	}

	public void setUploaded_bytes(long uploaded_bytes) {
		this.uploaded_bytes = uploaded_bytes;
	}

}
