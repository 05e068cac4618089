package com.ibm.bcg.server.cache.docmgr;

/**
 * A map key for a property value that ignores case, so a header name such as "content-type"
 * finds the property value "Content-Type" (see DocMgrConfigCache.getPropertyMapByPrefix).
 */
public class PropertyHolder
{
	private String value;

	public PropertyHolder(String value)
	{
		this.value = value;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof PropertyHolder)
			&& (value == null ? ((PropertyHolder) obj).value == null : value.equalsIgnoreCase(((PropertyHolder) obj).value));
	}

	public int hashCode()
	{
		return value == null ? 0 : value.toLowerCase().hashCode();
	}

	public String toString()
	{
		return value;
	}
}
