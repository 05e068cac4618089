/*
 * Holds one archive record in plain mutable fields: VUID, URI and SUBVOL strings, a nonrep media
 * id, a message store media id and a VUID count. Each field has a getter and a setter, and nothing
 * is checked.
 */
package com.ibm.bcg.db.util;

public class DBArchiveObj
{
	private String VUID;
	private String URI;
	private String SUBVOL;
	private int	nonrepMediaId;
	private int msgStoreMediaId;
	private int VUIDCount;
	
	
	
	/**
	 * Leaves the strings null and the ids and count at zero until the setters are called.
	 */
	public DBArchiveObj()
	{
		
	}
	
	/**
	 * Arguments are assigned in this order: VUID, URI, SUBVOL, nonrep media id, message store
	 * media id, count. The two int ids can be swapped without any error.
	 */
	public DBArchiveObj(String strVUID,String strURI,String strSUBVOL,int nonrepmediaId,int msgstoremediaId,int count)
	{
		VUID = strVUID;
		URI = strURI;
		SUBVOL = strSUBVOL;
		nonrepMediaId = nonrepmediaId; 
		msgStoreMediaId = msgstoremediaId;
		VUIDCount = count;
		
	}
	
	public void setVUID(String strVUID)
	{
		VUID = strVUID;
	}
	
	public void setURI(String strURI)
	{
		URI = strURI;
	}
	
	public void setSUBVOL(String strSUBVOL)
	{
		SUBVOL = strSUBVOL;
	}
	
	public void setNonrepMediaId(int nonrepmediaId)
	{
		 nonrepMediaId = nonrepmediaId; 
	}
	
	public void setMsgStoreMediaId(int msgstoremediaId)
	{
		msgStoreMediaId = msgstoremediaId;
	}
	
	public void setVUIDCount(int count)
	{
		VUIDCount = count;
	}
	
	
	public String getVUID()
	{
		return VUID;
	}
	
	public String getURI()
	{
		return URI;
	}
	
	public String getSUBVOL()
	{
		return SUBVOL;
	}
	
	public int getNonrepMediaId()
	{
		return nonrepMediaId;
	}
	
	public int getMsgStoreMediaId()
	{
		return msgStoreMediaId;
	}
	
	public int getVUIDCount()
	{
		return VUIDCount;
	}
	

}
