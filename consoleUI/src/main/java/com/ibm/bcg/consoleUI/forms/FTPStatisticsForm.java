package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean carrying FTP server statistics. Every field is a plain value filled through its
 * setter; the form derives nothing from them.
 */
public class FTPStatisticsForm extends ActionForm implements FormConstants, FTPUserConstants {
	
	public static final String copyright =
		"Licensed Materials - Property of Northwind Systems , 5724-L68, 5724-L69. " +
		"(C) Copyright Northwind Systems 2008,2010- All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Systems.";
	
	private int serverType = 0 ; 
	
	/**
	 * The start time is held as a ready-made string and stays empty until a caller sets it.
	 */
	private String server_start_time = "" ;
	
	private int no_0f_dirs_created = 0 ;
	
	private int no_0f_dirs_removed = 0 ; 
	
	private int no_0f_files_uploaded = 0  ;
	
	private int no_0f_files_downloaded = 0 ;
	
	private int no_0f_files_deleted  = 0 ;
	
	/**
	 * Byte totals are long so that values past Integer.MAX_VALUE (2147483647, about 2 GB) still
	 * fit; the file, login and connection counters are int.
	 */
	private long uploaded_bytes = 0 ;
	
	private long downloaded_bytes = 0; 
	
	private int current_logins = 0 ;
	
	private int total_logins = 0 ;
	
	private int total_failed_logins = 0 ;
	
	private int current_connections = 0;
	
	private int total_connections = 0 ;
	
	
	/**
	* Field mode.
	*/
		private String mode = "readonly";

	/**
	 * Puts every field back to its starting value so that a reused form instance shows no figures
	 * from an earlier request. This no-argument method does not override reset(ActionMapping,
	 * HttpServletRequest), which is the reset Struts calls itself, so it runs only when code calls
	 * it directly.
	 */
	public void reset() {

		// The mode starts as "readonly" both here and in the field initializer, so the two must be
		// kept in step.
		mode = "readonly";
		serverType = 0 ;
		server_start_time = "";
		no_0f_dirs_created = 0;
		no_0f_dirs_removed = 0;
		no_0f_files_uploaded = 0  ;
		no_0f_files_downloaded = 0;
		no_0f_files_deleted = 0;
		uploaded_bytes = 0;
		downloaded_bytes = 0; 
		current_logins = 0 ;
		total_logins = 0 ;
		total_failed_logins = 0 ;
		current_connections = 0;
		total_connections = 0 ;


	
	}

	/**
	 * Always returns an empty error list, so Struts never rejects a submission of this form.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		return errors;
	}


	public String toString() {
		return ToString.generate(this);
	}

	/**
	* Returns the mode.
	* @return String
	*/
	public String getMode() {
		return mode;
	}

	/**
	* Sets the mode.
	* @param mode The mode to set
	*/
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return Returns the current_connections.
	 */
	public int getCurrent_connections() {
		return current_connections;
	}
	/**
	 * @param current_connections The current_connections to set.
	 */
	public void setCurrent_connections(int current_connections) {
		this.current_connections = current_connections;
	}
	/**
	 * @return Returns the current_logins.
	 */
	public int getCurrent_logins() {
		return current_logins;
	}
	/**
	 * @param current_logins The current_logins to set.
	 */
	public void setCurrent_logins(int current_logins) {
		this.current_logins = current_logins;
	}
	/**
	 * @return Returns the downloaded_bytes.
	 */
	public long getDownloaded_bytes() {
		return downloaded_bytes;
	}
	/**
	 * @param downloaded_bytes The downloaded_bytes to set.
	 */
	public void setDownloaded_bytes(long downloaded_bytes) {
		this.downloaded_bytes = downloaded_bytes;
	}
	/**
	 * @return Returns the no_0f_dirs_created.
	 */
	public int getNo_0f_dirs_created() {
		return no_0f_dirs_created;
	}
	/**
	 * @param no_0f_dirs_created The no_0f_dirs_created to set.
	 */
	public void setNo_0f_dirs_created(int no_0f_dirs_created) {
		this.no_0f_dirs_created = no_0f_dirs_created;
	}
	/**
	 * @return Returns the no_0f_files_deleted.
	 */
	public int getNo_0f_files_deleted() {
		return no_0f_files_deleted;
	}
	/**
	 * @param no_0f_dirs_deleted The no_0f_files_deleted to set.
	 */
	public void setNo_0f_files_deleted(int no_0f_dirs_deleted) {
		this.no_0f_files_deleted = no_0f_dirs_deleted;
	}
	/**
	 * @return Returns the no_0f_files_downloaded.
	 */
	public int getNo_0f_files_downloaded() {
		return no_0f_files_downloaded;
	}
	/**
	 * @param no_0f_dirs_downloaded The no_0f_files_downloaded to set.
	 */
	public void setNo_0f_files_downloaded(int no_0f_dirs_downloaded) {
		this.no_0f_files_downloaded = no_0f_dirs_downloaded;
	}
	/**
	 * @return Returns the no_0f_dirs_removed.
	 */
	public int getNo_0f_dirs_removed() {
		return no_0f_dirs_removed;
	}
	/**
	 * @param no_0f_dirs_removed The no_0f_dirs_removed to set.
	 */
	public void setNo_0f_dirs_removed(int no_0f_dirs_removed) {
		this.no_0f_dirs_removed = no_0f_dirs_removed;
	}
	/**
	 * @return Returns the no_0f_files_uploaded.
	 */
	public int getNo_0f_files_uploaded() {
		return no_0f_files_uploaded;
	}
	/**
	 * @param no_0f_dirs_uploaded The no_0f_files_uploaded to set.
	 */
	public void setNo_0f_files_uploaded(int no_0f_dirs_uploaded) {
		this.no_0f_files_uploaded = no_0f_dirs_uploaded;
	}
	/**
	 * @return Returns the server_start_time.
	 */
	public String getServer_start_time() {
		return server_start_time;
	}
	/**
	 * @param server_start_time The server_start_time to set.
	 */
	public void setServer_start_time(String server_start_time) {
		this.server_start_time = server_start_time;
	}
	/**
	 * @return Returns the serverType.
	 */
	public int getServerType() {
		return serverType;
	}
	/**
	 * @param serverType The serverType to set.
	 */
	public void setServerType(int serverType) {
		this.serverType = serverType;
	}
	/**
	 * @return Returns the total_connections.
	 */
	public int getTotal_connections() {
		return total_connections;
	}
	/**
	 * @param total_connections The total_connections to set.
	 */
	public void setTotal_connections(int total_connections) {
		this.total_connections = total_connections;
	}
	/**
	 * @return Returns the total_failed_logins.
	 */
	public int getTotal_failed_logins() {
		return total_failed_logins;
	}
	/**
	 * @param total_failed_logins The total_failed_logins to set.
	 */
	public void setTotal_failed_logins(int total_failed_logins) {
		this.total_failed_logins = total_failed_logins;
	}
	/**
	 * @return Returns the total_logins.
	 */
	public int getTotal_logins() {
		return total_logins;
	}
	/**
	 * @param total_logins The total_logins to set.
	 */
	public void setTotal_logins(int total_logins) {
		this.total_logins = total_logins;
	}
	/**
	 * @return Returns the uploaded_bytes.
	 */
	public long getUploaded_bytes() {
		return uploaded_bytes;
	}
	/**
	 * @param uploaded_bytes The uploaded_bytes to set.
	 */
	public void setUploaded_bytes(long uploaded_bytes) {
		this.uploaded_bytes = uploaded_bytes;
	}
}
