package com.ibm.bcg.validation.xml;

/**
 * One schema, DTD or map read from a source: its bytes, the group (grammar) it belongs to and
 * the file name stored with it.
 */
public class XSDCacheObj
{
	private String groupName;
	private String mapFileName;
	private byte[] data;

	public XSDCacheObj()
	{
	}

	public XSDCacheObj(String groupName, byte[] data)
	{
		this.groupName = groupName;
		this.data = data;
	}

	public String getGroupName() { return groupName; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getMapFileName() { return mapFileName; }
	public void setMapFileName(String mapFileName) { this.mapFileName = mapFileName; }
	public byte[] getData() { return data; }
	public void setData(byte[] data) { this.data = data; }
}
