package com.ibm.bcg.shared;

import java.io.Serializable;
import java.util.Locale;

/**
 * Who is calling the console back end: the user and partner of the session, the user's role, and
 * the locales and time zone results are shown in. Every back-end call takes it first.
 */
public class ClientInfo implements Serializable {

	private Integer userId;

	private String userName;

	private Integer partnerId;

	private String role;

	private Locale locale = Locale.getDefault();

	private Locale formatLocale = Locale.getDefault();

	/** Time zone id, as java.util.TimeZone.getTimeZone takes it. */
	private String timeZone = java.util.TimeZone.getDefault().getID();

	public ClientInfo() {
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the locale as text, e.g. "en_US"
	 */
	public String getLocaleString() {
		return locale == null ? null : locale.toString();
	}

	public Locale getFormatLocale() {
		return formatLocale;
	}

	public void setFormatLocale(Locale formatLocale) {
		this.formatLocale = formatLocale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String toString() {
		return ToString.generate(this);
	}
}
