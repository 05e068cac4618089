/*
 * Holds one IP restriction entry as a serializable value object: an address pattern, its
 * permission value, its position in the pattern order, an ID, a row timestamp, creation and update
 * date strings and a delete flag. Instances sort through compareTo, which passes each key to
 * compareValues so that null keys are handled before any field's own compareTo runs.
 */
package com.ibm.bcg.consoleEJB.systemAdmin;

import java.io.Serializable;

/**
 * The constructor gives every field a non-null default, so the getters return 0 or "" until set.
 */
public class IPRestrictorInfo implements Serializable, Comparable{
	
	public final static String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";
			
	/**
	 * IP restriction ID.
	 */
	Integer ipRestrictId;
	/*
	 * IP pattern
	 */
	String ipPattern;
	
	/**
	 * Read by isPermission, where only the value 1 counts as permitted; any other number,
	 * including the default 0, does not.
	 */
	Integer permission;
	Integer ipPatternOrder;	
	
	private int rowTS;	

	private String createDate;
	
	private String updateDate;
	
	/**
	 * Delete Flag.
	 */
	private boolean deleteFlag = false;
	
	public IPRestrictorInfo() {
		this.ipRestrictId = new Integer(0);
		this.ipPattern = SystemAdminConstants.EMPTY_STRING;
		this.permission = new Integer(0);		
		this.ipPatternOrder = new Integer(0);	
		this.rowTS = 0;
		this.createDate = SystemAdminConstants.EMPTY_STRING;
		this.updateDate = SystemAdminConstants.EMPTY_STRING;
		this.deleteFlag = false;
	}	

	/**
	 * IPRestrictorInfo objects are ordered by pattern order, then by restriction ID, then by
	 * IP pattern.
	 */
	public int compareTo(Object object) {
		// Any argument that is not an IPRestrictorInfo, null included, yields -1 rather than an
		// exception.
		if(object instanceof IPRestrictorInfo) {
			IPRestrictorInfo other = (IPRestrictorInfo) object;
			// Later keys are consulted only on a tie: orders 2 and 3 give a negative result at
			// once, while orders 2 and 2 fall through to the ID comparison.
			int result = compareValues(this.ipPatternOrder, other.ipPatternOrder);
			if (result == 0) {
				result = compareValues(this.ipRestrictId, other.ipRestrictId);
			}
			if (result == 0) {
				result = compareValues(this.ipPattern, other.ipPattern);
			}
			return result;
		} else {
			return -1;
		}
	}

	/**
	 * Null sorts before any non-null value and two nulls compare equal, so an entry whose order
	 * was set to null precedes one with order 0.
	 */
	private static int compareValues(Comparable a, Object b) {
		if (a == null) {
			return (b == null) ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIpPattern() {
		return ipPattern;
	}

	public void setIpPattern(String ipPattern) {
		this.ipPattern = ipPattern;
	}

	public Integer getIpPatternOrder() {
		return ipPatternOrder;
	}

	public void setIpPatternOrder(Integer ipPatternOrder) {
		this.ipPatternOrder = ipPatternOrder;
	}

	public Integer getIpRestrictId() {
		return ipRestrictId;
	}

	public void setIpRestrictId(Integer ipRestrictId) {
		this.ipRestrictId = ipRestrictId;
	}

	public Integer getPermission() {
		return permission;
	}

	/**
	 * True only when permission is exactly 1. Throws NullPointerException if permission was set to
	 * null.
	 */
	public boolean isPermission() {
		return (permission.intValue() == 1);
	}
	
	public void setPermission(Integer permission) {
		this.permission = permission;
	}

	public int getRowTS() {
		return rowTS;
	}

	public void setRowTS(int rowTS) {
		this.rowTS = rowTS;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	/**
	 * Returns the same field as isDeleteFlag.
	 */
	public boolean getDeleteFlag() {
		return deleteFlag;
	}
	
	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
		
}
