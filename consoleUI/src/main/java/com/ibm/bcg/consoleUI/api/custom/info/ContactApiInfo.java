/*
 * Holds one contact's display details for a partner: three names, title, email, address, four
 * phone numbers, notification, global and subscription flags, a timestamp, a contact type, two
 * locales and a time zone. Every field has a getter that only reads and a setter that stores the
 * value and raises a public WasSet flag, so a caller can tell which fields were assigned since
 * construction. String fields start as empty strings and numbers at 0, so a getter returns null
 * only if a setter stored null.
 */
package com.ibm.bcg.consoleUI.api.custom.info;

public class ContactApiInfo
{
	// Fields required for Contact Display

	public static final String cn = ContactApiInfo.class.getName();

	/**
	 * Stays 0 until setPartnerId runs; partnerIdWasSet, just below, is the only way to tell an
	 * assigned 0 from the default.
	 */
	private int partnerId = 0;

	public boolean partnerIdWasSet = false;

	private int contactId = 0;

	private String name1 = "";

	private String name2 = "";

	private String name3 = "";

	private String title = "";

	private String email = "";

	private String address = "";

	private String phoneBus = "";

	private String phoneMbl = "";

	private String phonePgr = "";

	private String phoneFax = "";

	private String notificationFlg = "";

	private String globalFlg = "";

	/**
	 * subscriptionFlg is a real boolean, while notificationFlg and globalFlg are strings. Its
	 * default of false can only be told apart from an explicit false through
	 * subscriptionFlgWasSet.
	 */
	private boolean subscriptionFlg = false;

	/**
	 * timeStamp is an int, not a date or long, and starts at 0.
	 */
	private int timeStamp = 0;

	/**
	 * contactTypeId is kept as a string, unlike the int ids above.
	 */
	private String contactTypeId = "";

	/**
	 * getAddress sits among the field declarations; its setter, setAddress, is further down with
	 * the other setters.
	 */
	public String getAddress()
	{
		return address;
	}

	private String languageLocale = "";

	private String formatLocale = "";

	private String timeZone = "";

	/**
	 * There is one flag per value field. Each starts false and is raised only by the matching
	 * setter.
	 */
	public boolean contactIdWasSet = false;

	public boolean name1WasSet = false;

	public boolean name2WasSet = false;

	public boolean name3WasSet = false;

	public boolean titleWasSet = false;

	public boolean emailWasSet = false;

	public boolean addressWasSet = false;

	public boolean phoneBusWasSet = false;

	public boolean phoneMblWasSet = false;

	public boolean phonePgrWasSet = false;

	public boolean phoneFaxWasSet = false;

	public boolean notificationFlgWasSet = false;

	public boolean globalFlgWasSet = false;

	public boolean subscriptionFlgWasSet = false;

	public boolean timeStampWasSet = false;

	public boolean languageLocaleWasSet = false;

	public boolean formatLocaleWasSet = false;

	public boolean timeZoneWasSet = false;

	public boolean contactTypeIdWasSet = false;

	/**
	 * toString reports only the class name and partnerId; none of the other contact fields appear
	 * in its output.
	 */
	public String toString()
	{
		String mn = ":toString() : ";
		StringBuffer buf = new StringBuffer();
		// cn is static, so this.cn resolves to the class constant, which holds the fully qualified
		// class name.
		buf.append("\n" + this.cn + mn + "\n");
		buf.append("partnerId: [" + this.partnerId);
		return buf.toString();
	}

	/**
	 * 
	 * @return Returns the partnerId.
	 */
	public int getPartnerId()
	{
		return partnerId;
	}

	/**
	 * 
	 * @param id
	 *            The partnerId to set.
	 */
	public void setPartnerId(int id)
	{
		this.partnerIdWasSet = true;
		this.partnerId = id;
	}

	public int getContactId()
	{
		return contactId;
	}

	public String getEmail()
	{
		return email;
	}

	public String getFormatLocale()
	{
		return formatLocale;
	}

	public String getGlobalFlg()
	{
		return globalFlg;
	}

	public String getLanguageLocale()
	{
		return languageLocale;
	}

	public String getName1()
	{
		return name1;
	}

	public String getName2()
	{
		return name2;
	}

	public String getName3()
	{
		return name3;
	}

	public String getNotificationFlg()
	{
		return notificationFlg;
	}

	public String getPhoneBus()
	{
		return phoneBus;
	}

	public String getPhoneFax()
	{
		return phoneFax;
	}

	public String getPhoneMbl()
	{
		return phoneMbl;
	}

	public String getPhonePgr()
	{
		return phonePgr;
	}

	public boolean getSubscriptionFlg()
	{
		return subscriptionFlg;
	}

	public int getTimeStamp()
	{
		return timeStamp;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public String getTitle()
	{
		return title;
	}

	public void setAddress(String value)
	{
		this.addressWasSet = true;
		this.address = value;
	}

	public void setContactId(int value)
	{
		this.contactIdWasSet = true;
		this.contactId = value;
	}

	public void setEmail(String value)
	{
		this.emailWasSet = true;
		this.email = value;
	}

	public void setFormatLocale(String value)
	{
		this.formatLocaleWasSet = true;
		this.formatLocale = value;
	}

	public void setGlobalFlg(String value)
	{
		this.globalFlgWasSet = true;
		this.globalFlg = value;
	}

	public void setLanguageLocale(String value)
	{
		this.languageLocaleWasSet = true;
		this.languageLocale = value;
	}

	public void setName1(String value)
	{
		this.name1WasSet = true;
		this.name1 = value;
	}

	public void setName2(String value)
	{
		this.name2WasSet = true;
		this.name2 = value;
	}

	public void setName3(String value)
	{
		this.name3WasSet = true;
		this.name3 = value;
	}

	public void setNotificationFlg(String value)
	{
		this.notificationFlgWasSet = true;
		this.notificationFlg = value;
	}

	public void setPhoneBus(String value)
	{
		this.phoneBusWasSet = true;
		this.phoneBus = value;
	}

	public void setPhoneFax(String value)
	{
		this.phoneFaxWasSet = true;
		this.phoneFax = value;
	}

	public void setPhoneMbl(String value)
	{
		this.phoneMblWasSet = true;
		this.phoneMbl = value;
	}

	public void setPhonePgr(String value)
	{
		this.phonePgrWasSet = true;
		this.phonePgr = value;
	}

	/**
	 * The flag is raised even when false is passed, so an explicit false can be told apart from
	 * the default.
	 */
	public void setSubscriptionFlg(boolean value)
	{
		this.subscriptionFlgWasSet = true;
		this.subscriptionFlg = value;
	}

	public void setTimeStamp(int value)
	{
		this.timeStampWasSet = true;
		this.timeStamp = value;
	}

	public void setTimeZone(String value)
	{
		this.timeZoneWasSet = true;
		this.timeZone = value;
	}

	public void setTitle(String value)
	{
		this.titleWasSet = true;
		this.title = value;
	}

	public String getContactTypeId()
	{
		return contactTypeId;
	}

	/**
	 * contactTypeId's accessors come last, after the alphabetical run of the others, but follow
	 * the same flag-then-value pattern.
	 */
	public void setContactTypeId(String value)
	{
		this.contactTypeIdWasSet = true;
		this.contactTypeId = value;
	}
}
