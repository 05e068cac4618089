/*
 * Plain value object for one archived item, holding its ID, URI, sub volume, the two media IDs and
 * an ID count, with a getter and setter for each.
 */
package com.ibm.bcg.archiver;

public class DBArchiveObj {
	private String VUID;
	private String URI;
	private String SUBVOL;
	private int nonrepMediaId;
	private int msgStoreMediaId;
	/**
	 * Set through the constructor or its setter, but left out of toString.
	 */
	private int VUIDCount;
	
	public DBArchiveObj (){
	}
	
	public DBArchiveObj (String strVUID, String strURI, String strSUBVOL, int nonrepMediaId, int msgStoreMediaId, int VUIDCount) {
		VUID = strVUID;
		URI = strURI;
		SUBVOL = strSUBVOL;
		this.nonrepMediaId = nonrepMediaId;
		this.msgStoreMediaId = msgStoreMediaId;
		this.VUIDCount = VUIDCount;
	}
	
	public void setVUID(String strVUID) {
		VUID = strVUID;
	}
	
	public void setURI(String strURI) {
		URI = strURI;
	}
	
	public void setSUBVOL(String strSUBVOL) {
		SUBVOL = strSUBVOL;
	}
	
	public void setNonrepMediaId(int nonrepMediaId) {
		this.nonrepMediaId = nonrepMediaId;
	}
	
	public void setMsgStoreMediaId(int msgStoreMediaId) {
		this.msgStoreMediaId = msgStoreMediaId;
	}
	
	public void setVUIDCount(int vUIDCount) {
		VUIDCount = vUIDCount;
	}
	
	public String getVUID() {
		return VUID;
	}
	
	public String getURI() {
		return URI;
	}
	
	public String getSUBVOL() {
		return SUBVOL;
	}
	
	public int getNonrepMediaId() {
		return nonrepMediaId;
	}
	
	public int getMsgStoreMediaId() {
		return msgStoreMediaId;
	}
	
	public int getVUIDCount() {
		return VUIDCount;
	}
	
	/**
	 * Builds a tab-separated summary for logging that omits VUIDCount and labels the VUID as UUID.
	 */
	public String toString() {
		return "\tmsgstore id: "+msgStoreMediaId +"\t non_repID: " +nonrepMediaId +"\t SubVolume: "+SUBVOL +"\t URI: "+URI +"\t UUID: "+VUID;
	}
}
