package com.ibm.bcg.consoleUI.api.custom.info;

/**
 * Holds one business identifier of a partner. Each setter also raises a matching public WasSet
 * flag. That lets a caller tell a field set to 0 or null from one left at its default. Nothing in
 * this class clears the flags again.
 */
public class BusinessIdApiInfo
{

	/**
	 * Fully qualified class name, used as the heading of the toString text.
	 */
	public static final String cn = BusinessIdApiInfo.class.getName();

	private int partnerId = 0;

	private String businessId = null;

	private String businessIdType = null;

	private int businessIdentifierId = 0;

	public boolean partnerIdWasSet = false;

	public boolean businessIdWasSet = false;

	public boolean businessIdTypeWasSet = false;

	public boolean businessIdentifierIdWasSet = false;

	/**
	 * Debug text made of the class name followed by one field per line.
	 */
	public String toString()
	{
		String mn = ":toString() : ";
		StringBuffer buf = new StringBuffer();
		buf.append("\n" + this.cn + mn + "\n");
		buf.append("partnerId: [" + this.partnerId + "]\n");
		buf.append("businessId: [" + this.businessId + "]\n");
		buf.append("businessIdType: [" + this.businessIdType + "]\n");
		buf.append("businessIdentifierId: [" + this.businessIdentifierId + "]\n");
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

	/**
	 * 
	 * @return Returns the businessId.
	 */
	public String getBusinessId()
	{
		return businessId;
	}

	/**
	 * 
	 * @return Returns the businessIdType.
	 */
	public String getBusinessIdType()
	{
		return businessIdType;
	}

	/**
	 * 
	 * @param value
	 *            The businessId to set.
	 */
	public void setBusinessId(String value)
	{
		this.businessIdWasSet = true;
		this.businessId = value;
	}

	/**
	 * 
	 * @param value
	 *            The businessIdType to set.
	 */
	public void setBusinessIdType(String value)
	{
		this.businessIdTypeWasSet = true;
		this.businessIdType = value;
	}

	/**
	 * 
	 * @return Returns the businessIdentifierId.
	 */
	public int getBusinessIdentifierId()
	{
		return businessIdentifierId;
	}

	/**
	 * 
	 * @param value
	 *            The businessIdentifierId to set.
	 */
	public void setBusinessIdentifierId(int value)
	{
		this.businessIdentifierIdWasSet = true;
		this.businessIdentifierId = value;
	}

}
