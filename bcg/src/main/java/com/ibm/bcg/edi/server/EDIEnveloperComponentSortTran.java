/*
 * Holds a business document together with its interchange and group break keys, and orders such
 * holders by those keys so that documents with matching criteria sort next to each other.
 */
package com.ibm.bcg.edi.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;

import java.util.Comparator;

public class EDIEnveloperComponentSortTran implements Comparator {
	
public static final String copyright = "Licensed Material - Property of IBM " +
  ",5724-L68,5724-L69  (C) Copyright IBM Corp. 2005-" +
  " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 


	//BDO objects
	private BusinessDocumentInterface	bdo;

	//Interchange criteria
	private String	ichBreak;

	//Group criteria
	private String	grpBreak;

	/*
	   * Uses ichBreak+grpBreak and performs ignore case compare
	*/
	public int compare(Object o1,Object o2) 
	{

		 // Both arguments must be EDIEnveloperComponentSortTran, or the cast throws
		 // ClassCastException; a null break string throws NullPointerException at length().
		 EDIEnveloperComponentSortTran	st1 = (EDIEnveloperComponentSortTran)o1;
		 EDIEnveloperComponentSortTran	st2 = (EDIEnveloperComponentSortTran)o2;
		String		str1,str2;
		StringBuffer	sb = null;
		
		// Compares interchange key plus group key, ignoring case; "P1|X|" + "G|" and "p1|x|" +
		// "g|" compare as 0.
		sb = new StringBuffer(st1.getIchBreak().length() + st1.getGrpBreak().length()); 
		sb.append(st1.getIchBreak());
		sb.append(st1.getGrpBreak());
		str1 = sb.toString();
	
		sb = new StringBuffer(st2.getIchBreak().length() + st2.getGrpBreak().length()); 
		sb.append(st2.getIchBreak());
		sb.append(st2.getGrpBreak());
		str2 = sb.toString();
	
		return str1.compareToIgnoreCase(str2);
 
	}

	public BusinessDocumentInterface getBdo() {
		return bdo;
	}

	public String getGrpBreak() {
		return grpBreak;
	}

	public String getIchBreak() {
		return ichBreak;
	}

	public void setBdo(BusinessDocumentInterface bdo) {
		this.bdo = bdo;
	}

	public void setGrpBreak(String grpBreak) {
		this.grpBreak = grpBreak;
	}

	public void setIchBreak(String ichBreak) {
		this.ichBreak = ichBreak;
	}

}
