/*
 * Holds a partner's account details: login, name, type, enabled state, company URL,
 * classification, password, its own id and a parent id. Each field has a getter and a setter, and
 * the setter also raises a public WasSet flag. Unlike the other info classes, its string fields
 * default to null, so a getter returning null can mean either never set or set to null, and only
 * the flag separates the two.
 */
package com.ibm.bcg.consoleUI.api.custom.info;

public class ParticipantInfo
{

	public static final String cn = ParticipantInfo.class.getName();

	/**
	 * String fields start as null rather than as empty strings; toString prints an unset one as
	 * the text null.
	 */
	private String partnerLogin = null;

	private String partnerName = null;

	private String partnerTypeId = null;

	private String enabled = null;

	private String companyUrl = null;

	private String classificationId = null;

	private String password = null;

	/**
	 * partnerId and parentPartnerId are ints starting at 0, so an assigned 0 is visible only
	 * through their flags.
	 */
	private int partnerId = 0;

	private int parentPartnerId = 0;

	public boolean partnerLoginWasSet = false;

	public boolean partnerNameWasSet = false;

	public boolean partnerTypeIdWasSet = false;

	public boolean enabledWasSet = false;

	public boolean companyUrlWasSet = false;

	public boolean classificationIdWasSet = false;

	public boolean parentPartnerIdWasSet = false;

	public boolean passwordWasSet = false;

	public boolean partnerIdWasSet = false;

	public String toString()
	{
		String mn = ":toString() : ";
		StringBuffer buf = new StringBuffer();
		buf.append("\n" + this.cn + mn + "\n");
		buf.append("partnerLogin: [" + this.partnerLogin + "]\n");
		buf.append("partnerName: [" + this.partnerName + "]\n");
		// parentPartnerId is read without "this.", but it still refers to the same instance field.
		buf.append("parentPartnerId: [" + parentPartnerId + "\n");
		buf.append("partnerTypeId: [" + this.partnerTypeId + "]\n");
		buf.append("enabled: [" + this.enabled + "]\n");
		// the password itself is never written out
		buf.append("password: [" + (this.password == null ? null : "****") + "]\n");
		buf.append("companyUrl" + this.companyUrl + "]\n");
		buf.append("classificationId: [" + this.classificationId);
		return buf.toString();
	}

	public String getClassificationId()
	{
		return classificationId;
	}

	public String getCompanyUrl()
	{
		return companyUrl;
	}

	/**
	 * 
	 * @return Returns the enabled.
	 */
	public String getEnabled()
	{
		return enabled;
	}

	/**
	 * 
	 * @return Returns the parentPartnerId.
	 */
	public int getParentPartnerId()
	{
		return parentPartnerId;
	}

	/**
	 * 
	 * @return Returns the partnerLogin.
	 */
	public String getPartnerLogin()
	{
		return partnerLogin;
	}

	/**
	 * 
	 * @return Returns the partnerName.
	 */
	public String getPartnerName()
	{
		return partnerName;
	}

	/**
	 * 
	 * @return Returns the partnerTypeId.
	 */
	public String getPartnerTypeId()
	{
		return partnerTypeId;
	}

	/**
	 * Setters in this class assign the value before raising the flag. The order has no effect,
	 * since neither step can fail.
	 */
	public void setClassificationId(String cId)
	{
		classificationId = cId;
		classificationIdWasSet = true;
	}

	public void setCompanyUrl(String url)
	{
		companyUrl = url;
		companyUrlWasSet = true;
	}

	/**
	 * 
	 * @param enabledState
	 *            The enabled to set.
	 */
	public void setEnabled(String enabledState)
	{
		enabled = enabledState;
		enabledWasSet = true;
	}

	/**
	 * 
	 * @param ppId
	 *            The parentPartnerId to set.
	 */
	public void setParentPartnerId(int ppId)
	{
		parentPartnerId = ppId;
		parentPartnerIdWasSet = true;
	}

	/**
	 * 
	 * @param login
	 *            The partnerLogin to set.
	 */
	public void setPartnerLogin(String login)
	{
		partnerLogin = login;
		partnerLoginWasSet = true;
	}

	/**
	 * 
	 * @param name
	 *            The partnerName to set.
	 */
	public void setPartnerName(String name)
	{
		partnerName = name;
		partnerNameWasSet = true;
	}

	/**
	 * 
	 * @param ptId
	 *            The partnerTypeId to set.
	 */
	public void setPartnerTypeId(String ptId)
	{
		partnerTypeId = ptId;
		partnerTypeIdWasSet = true;
	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * setPassword stores the value as passed and getPassword returns that field; only toString
	 * masks it.
	 */
	public void setPassword(String pwd)
	{
		password = pwd;
		passwordWasSet = true;
	}

	public int getPartnerId()
	{
		return partnerId;
	}

	public void setPartnerId(int id)
	{
		partnerId = id;
		partnerIdWasSet = true;
	}
}
