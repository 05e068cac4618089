package com.ibm.bcg.shared;

import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;

import java.io.Serializable;
import java.util.Hashtable;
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

	/** The logged-on user and partner; null for the console's own system calls. */
	private UserInfo userInfo;

	private PartnerInfo partnerInfo;

	private String sessionId;

	/** Module id to the user's permission on it ("r", "w" or "x"). */
	private Hashtable permissions = new Hashtable();

	/** Help plug-in of the user's role, and host:port of the help server. */
	private String helpPlugin;

	private String helpHostAddress;

	public ClientInfo() {
	}

	/**
	 * A session's caller: user and partner ids and names are taken from userInfo and partnerInfo
	 * when these are given.
	 *
	 * @param timeZone time zone id, null for this JVM's
	 */
	public ClientInfo(String timeZone, Locale locale, Locale formatLocale, UserInfo userInfo, PartnerInfo partnerInfo,
			String sessionId, String role) {
		if (timeZone != null) {
			this.timeZone = timeZone;
		}
		this.locale = locale;
		this.formatLocale = formatLocale;
		this.userInfo = userInfo;
		this.partnerInfo = partnerInfo;
		this.sessionId = sessionId;
		this.role = role;
		if (userInfo != null) {
			userId = userInfo.getUserId();
			userName = userInfo.getUserName();
		}
		if (partnerInfo != null) {
			partnerId = partnerInfo.getPartnerId();
		}
	}

	/**
	 * @param permissions module id to the user's permission on it
	 */
	public ClientInfo(String timeZone, Locale locale, Locale formatLocale, UserInfo userInfo, PartnerInfo partnerInfo,
			String sessionId, String role, Hashtable permissions) {
		this(timeZone, locale, formatLocale, userInfo, partnerInfo, sessionId, role);
		if (permissions != null) {
			this.permissions = permissions;
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public PartnerInfo getPartnerInfo() {
		return partnerInfo;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return the user's permission on the module ("r", "w" or "x"), "" when the user has none
	 */
	public String getModulePermission(String moduleId) {
		Object permission = moduleId == null ? null : permissions.get(moduleId);
		return permission == null ? "" : permission.toString();
	}

	public boolean isClientInRole(String role) {
		return role != null && role.equals(this.role);
	}

	/**
	 * @return whether the caller is the hub's built-in administrator user
	 */
	public boolean isHubadmin() {
		return "hubadmin".equals(userName);
	}

	/**
	 * Visibility codes are bit masks of who may see an item (as the event code pages build them):
	 * 1 the operator ("Hub Provider"), 2 the hub's owner, 4 the participants; 7 is everyone.
	 */
	public boolean isVisible(int visibilityCd) {
		int bit = "Hub Provider".equals(role) ? 1 : "Hub Owner".equals(role) ? 2 : 4;
		return (visibilityCd & bit) != 0;
	}

	/**
	 * @return the login name of the caller's partner, e.g. "Operator", or "" without a partner
	 */
	public String getPartnerLogin() {
		return partnerInfo == null || partnerInfo.getPartnerLogin() == null ? "" : partnerInfo.getPartnerLogin();
	}

	public String getPartnerName() {
		return partnerInfo == null ? null : partnerInfo.getPartnerName();
	}

	public String getHelpPlugin() {
		return helpPlugin;
	}

	public void setHelpPlugin(String helpPlugin) {
		this.helpPlugin = helpPlugin;
	}

	public String getHelpHostAddress() {
		return helpHostAddress;
	}

	public void setHelpHostAddress(String helpHostAddress) {
		this.helpHostAddress = helpHostAddress;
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
