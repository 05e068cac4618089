package com.ibm.bcg.consoleUI.forms;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for entering a new protocol family. A fresh instance holds the same values that reset
 * restores, except lfOption.
 */
public class ProtocolFamNewForm extends ActionForm {
        
	public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. (C) Copyright Acme Systems 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	private String familyVersion = "";
	private String familyIdentifier = "";
	private String familyName = "";
	private int familyType = -1;
	private String pkgId = "";
	private String protocolId = "";

        /**
         * It has no initialiser and reset does not touch it, so it stays 0 until setLfOption is
         * called.
         */
        private int lfOption;

	/**
	 * This no-argument reset is not the Struts reset(ActionMapping, HttpServletRequest) hook, so
	 * it runs only when called directly. It leaves lfOption unchanged.
	 */
	public void reset() {
		familyVersion = "";
		familyIdentifier = "";
		familyName = "";
		familyType = -1;
		pkgId = "";
		protocolId = "";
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
	/**
	 * @return Returns the familyIdentifier.
	 */
	public String getFamilyIdentifier() {
		return familyIdentifier;
	}
	/**
	 * @param familyIdentifier The familyIdentifier to set.
	 */
	public void setFamilyIdentifier(String familyIdentifier) {
		this.familyIdentifier = familyIdentifier;
	}
	/**
	 * @return Returns the familyVersion.
	 */
	public String getFamilyVersion() {
		return familyVersion;
	}
	/**
	 * @param familyVersion The familyVersion to set.
	 */
	public void setFamilyVersion(String familyVersion) {
		this.familyVersion = familyVersion;
	}
	
	

	/**
	 * @return Returns the pkgId.
	 */
	public String getPkgId() {		
		return pkgId;
	}
	/**
	 * @param pkgId The pkgId to set.
	 */
	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;		
	}	
	
	/**
	 * @return Returns the protocolId.
	 */
	public String getProtocolId() {		
		return protocolId;
	}
	/**
	 * @param protocolId The protocolId to set.
	 */
	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;		
	}


    public int getLfOption() {
        return lfOption;
    }

    public void setLfOption(int lfOption) {
        this.lfOption = lfOption;
    }
}
