package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.action.ActionForm;

/**
 * Search form for protocol families. Before reset runs, familyName is null and selectedFamilyId
 * and familyType are 0. Reset sets them to "", -1 and -1, so readers of these fields must accept
 * either state.
 */
public class ProtocolFamSrchForm extends ActionForm {
    
	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	private String familyName = null;
	private int familyType;
	private int selectedFamilyId;
	private String mode = "readonly";
	private int protocolId = -1;

    private int lfSearchFilter = 0;

	
	/**
	 * Not the Struts reset(ActionMapping, HttpServletRequest) hook; it takes effect only when
	 * invoked directly.
	 */
	public void reset() { 
		selectedFamilyId = -1; 
		familyName = ""; 
		familyType = -1; 
		mode = "readonly";
		protocolId = -1;
		lfSearchFilter = 0;
	}

	/**
	 * @return Returns the familyName.
	 */
	public String getFamilyName() {
		return familyName;
	}
	/**
	 * @param familyName The familyName to set.
	 */
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	/**
	 * @return Returns the familyType.
	 */
	public int getFamilyType() {
		return familyType;
	}
	/**
	 * @param familyType The familyType to set.
	 */
	public void setFamilyType(int familyType) {
		this.familyType = familyType;
	}
	
	
	public int getSelectedFamilyId() {
		return selectedFamilyId;
	}
	public void setSelectedFamilyId(int selectedFamilyId) {
		this.selectedFamilyId = selectedFamilyId;
	}
	
	
	/**
	 * @return Returns the mode.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}	

    public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

    /**
     * @return Returns the lfSearchFilter.
     */
    public int getLfSearchFilter() {
        return lfSearchFilter;
    }

    /**
     * @param lfSearchFilter The lfSearchFilter to set.
     */
    public void setLfSearchFilter(int lfSearchFilter) {
        this.lfSearchFilter = lfSearchFilter;
    }
}
