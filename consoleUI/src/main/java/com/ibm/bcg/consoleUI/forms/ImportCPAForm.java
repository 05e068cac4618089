package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

/**
 * Form bean for the CPA import page. It holds the uploaded document, the chosen partners and the
 * result log.
 */
public class ImportCPAForm extends ActionForm implements FormConstants {
	public static final String copyright = "Licensed Material - Property of IBM , 5724-L68, 5724-L69. "
		+ " (C) Copyright IBM Corp. 2006,2007 - "
		+ "All Rights Reserved."
		+ " US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.";
	
	
	public String fileName = "";
	public DiskFile doc = null;
	public String uploadLog = "";
	private String ebmsVersion = null;
	
	/**
	 * Both existing flags default to "yes", here and again in reset().
	 */
	private String existingA = "yes";
	private String existingB ="yes";
	private String partnerA;
	private String partnerB;
	private String existingPartnerA;
	private String existingPartnerB;
	private String internalPartner;
	private boolean cpaExists = false;
	
	public void setFileName(String fileName) {this.fileName = fileName;}
	public String getFileName() {return this.fileName;}
	
	public void setDoc(DiskFile doc) {this.doc = doc;}
	public DiskFile getDoc() {return this.doc;}
	
	public void setUploadLog(String uploadLog) {this.uploadLog = uploadLog;}
	public String getUploadLog() {return this.uploadLog;}
    
	public void setEbmsVersion(String ebmsVersion) {this.ebmsVersion = ebmsVersion;}
	public String getEbmsVersion() {return ebmsVersion;}

	
    /**
     * @return boolean : true if there is file data
     * @throws Exception 
     */
    public boolean hasFileData() throws Exception{
    	// doc is checked for null first, so getFileData is only read from an attached document.
    	if(doc != null && doc.getFileData().length > 0) return true;
    	
    	return false;
    }
    
	/**
	 * Resets the parameters to their initial state.
	 */
	public void reset() 
	{		
		fileName = "";
		doc = null;
		uploadLog = "";
		// ebmsVersion returns to null rather than an empty string. fileName and uploadLog return
		// to empty strings.
		ebmsVersion = null;
		existingA = "yes";
	    existingB ="yes";
	    partnerA=null;
	    partnerB=null;
	    existingPartnerA=null;
	    existingPartnerB=null;
	    internalPartner=null;
	    cpaExists = false;
	}
	
	/**
	 * Validates the form data 
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		  // Always returns an empty ActionErrors, so the import always passes validation.
		  ActionErrors errors = new ActionErrors();
		  new FormDataValidator();
		  
		  return errors;
	}
	
	public String toString ()
	  {

		// The output format comes entirely from ToString.generate.
		return ToString.generate(this);
	  }
	/**
	 * @return the existingA
	 */
	public String getExistingA() {
		return existingA;
	}
	/**
	 * @return the existingB
	 */
	public String getExistingB() {
		return existingB;
	}
	/**
	 * @param existingA the existingA to set
	 */
	public void setExistingA(String existingA) {
		this.existingA = existingA;
	}
	/**
	 * @param existingB the existingB to set
	 */
	public void setExistingB(String existingB) {
		this.existingB = existingB;
	}
	/**
	 * @return the internalPartner
	 */
	public String getInternalPartner() {
		return internalPartner;
	}
	/**
	 * @param internalPartner the internalPartner to set
	 */
	public void setInternalPartner(String internalPartner) {
		this.internalPartner = internalPartner;
	}
	
	/**
	 * Getter for property existingPartnerA.
	 * @return Value of property existingPartnerA.
	 */
	public String getExistingPartnerA() {
		return existingPartnerA;
	}
	
	/**
	 * Getter for property existingPartnerB.
	 * @return Value of property existingPartnerB.
	 */
	public String getExistingPartnerB() {
		return existingPartnerB;
	}
	
	/**
	 * Getter for property partnerA.
	 * @return Value of property partnerA.
	 */
	public String getPartnerA() {
		return partnerA;
	}
	
	/**
	 * Getter for property partnerB.
	 * @return Value of property partnerB.
	 */
	public String getPartnerB() {
		return partnerB;
	}
	
	/**
	 * Setter for property existingPartnerA.
	 * @param existingPartnerA New value of property existingPartnerA.
	 */
	public void setExistingPartnerA(String existingPartnerA) {
		this.existingPartnerA = existingPartnerA;
	}
	
	/**
	 * Setter for property existingPartnerB.
	 * @param existingPartnerB New value of property existingPartnerB.
	 */
	public void setExistingPartnerB(String existingPartnerB) {
		this.existingPartnerB = existingPartnerB;
	}
	
	/**
	 * Setter for property partnerA.
	 * @param partnerA New value of property partnerA.
	 */
	public void setPartnerA(String partnerA) {
		this.partnerA = partnerA;
	}
	
	/**
	 * Setter for property partnerB.
	 * @param partnerB New value of property partnerB.
	 */
	public void setPartnerB(String partnerB) {
		this.partnerB = partnerB;
	}
	/**
	 * @return the cpaExists
	 */
	public boolean isCpaExists() {
		return cpaExists;
	}
	/**
	 * @param cpaExists the cpaExists to set
	 */
	public void setCpaExists(boolean cpaExists) {
		this.cpaExists = cpaExists;
	}



}
