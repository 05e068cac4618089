package com.ibm.bcg.delivery;

public class DeliveryResult
{

	public static final String copyright = "Licensed Material - Property of Example Vendor Inc. , 5724-E75," + //$NON-NLS-1$
		"5724-E87,5724-L68,5724-L69. " + //$NON-NLS-1$
		" (C) Copyright Example Vendor Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" + //$NON-NLS-1$
		"divested of its trade secrets, irrespective of what has been" + //$NON-NLS-1$
		"deposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	private String deliveryStatus;

	private String code;

	private String response;
	
	private String eventArgs;
	
	private String resourceId;
	
	public static final int MAX_DISPLAY_RESPONSE_LENGTH = 300;

	/**
	 * resourceId comes before eventArgs here, and both are Strings, so a swapped call still
	 * compiles.
	 */
	public DeliveryResult(String deliveryStatus, String code, String response,
			String resourceId, String eventArgs)
	{
		this.deliveryStatus = deliveryStatus;
		this.code = code;
		this.response = response;
		this.eventArgs = eventArgs;
		this.resourceId = resourceId;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode()
	{
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * @return Returns the deliveryStatus.
	 */
	public String getDeliveryStatus()
	{
		return deliveryStatus;
	}

	/**
	 * @param deliveryStatus
	 *            The deliveryStatus to set.
	 */
	public void setDeliveryStatus(String deliveryStatus)
	{
		this.deliveryStatus = deliveryStatus;
	}

	/**
	 * @return Returns the response.
	 */
	public String getResponse()
	{
		return response;
	}

	/**
	 * @param response
	 *            The response to set.
	 */
	public void setResponse(String response)
	{
		this.response = response;
	}

	/**
	 * @return Returns the resourceId.
	 */
	public String getResourceId()
	{
		return resourceId;
	}
	/**
	 * @param resourceId The resourceId to set.
	 */
	public void setResourceId(String resourceId)
	{
		this.resourceId = resourceId;
	}

	/**
	 * Only the exact, case-sensitive status "sent" counts as success. Null or any other value
	 * counts as failure.
	 */
	public boolean getDeliverySuccess()
	{
		return deliveryStatus != null && deliveryStatus.equals("sent"); //$NON-NLS-1$
	}

	@Override
	public String toString()
	{
		return toString(true);
	}
	
	/**
	 * With truncate, a 500-character response shows only its first 300 characters plus " ...
	 * [truncated]". A blank status or code is left out, and a null response prints as 'null'.
	 */
	public String toString(boolean truncate)
	{
		String resp = truncate && response != null ? (response.length() > MAX_DISPLAY_RESPONSE_LENGTH ? response.substring(0, MAX_DISPLAY_RESPONSE_LENGTH) + " ... [truncated]" : response) : response; //$NON-NLS-1$
		return (deliveryStatus != null && deliveryStatus.trim().length() > 0 ? "Delivery status = '" + deliveryStatus + "'. " : "") +  //$NON-NLS-1$ //$NON-NLS-2$
		(code != null && code.trim().length() > 0 ? "Delivery code = '" + code + "'. " : "") +  //$NON-NLS-1$ //$NON-NLS-2$
		"Response = '" + resp + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return Returns the eventArgs.
	 */
	public String getEventArgs()
	{
		return eventArgs;
	}
}
