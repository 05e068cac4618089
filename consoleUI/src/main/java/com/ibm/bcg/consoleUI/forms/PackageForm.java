package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;

/**
 * Class to hold information of package data form page
 */
public class PackageForm extends ActionForm implements FormConstants

{
    /* Copyright */
    public static final String copyright =
        "Licensed Material - Property of IBM "
            + ", 5724-L68, 5724-L69. "
            + "(C) Copyright IBM Corp. 2006,2007 - All Rights Reserved."
            + " "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    // Flag indicating whether the XML file is WSDL file
    public int wsdlFlg = 0;
    // XML file name that user enters
    public String fileName = "";
    //Object of DiskFile representing the uploaded package file.
    public DiskFile doc = null;
    // WSDL URL that user enters
    public String wsdlUrl = "";
    // Flag indicating whether user wants to commit immediately
    public int commitFlg = 0;
    //Flag to indicate if the DataMap in memory must be recreated.
    public int updateDataFlg = 0;
    // Upload status text area on upload page
    public String uploadLog = "";
    // Download status text area on download page
    public String downloadLog = "";
    // state of the form
    public String state = "";
    // Hidden reference field collection
    public String[] referenceId;

    //private variable to indicate package type.
    private String packageType;

    // Sets Flag if uploaded file is WSDL file
    public void setWsdlFlg(int in) { wsdlFlg = in; }
    // Gets Flag if uploaded file is WSDL file
    public int getWsdlFlg() { return wsdlFlg; }

    // Sets File name of uploaded file
    public void setFileName(String in) { fileName = in; }
    // Gets File name of uploaded file
    public String getFileName() { return fileName; }

    // Sets the file object
    public void setDoc(DiskFile in) { doc = in; }
    // Gets the file object
    public DiskFile getDoc() { return doc; }

    // Sets WSDL file url 
    public void setWsdlUrl(String in) { wsdlUrl = in; }
    // Gets WSDL file url 
    public String getWsdlUrl() { return wsdlUrl; }
    
    // Sets commit flag
    public void setCommitFlg(int in) { commitFlg = in; }
    // Gets commit flag
    public int getCommitFlg() { return commitFlg; }
    
    //Sets flag to indicate if the DataMap should be recreated.
    public void setUpdateDataFlg(int in) { updateDataFlg = in; }
    //Gets flag to indicate if the DataMap should be recreated.
    public int getUpdateDataFlg() { return updateDataFlg; }
  
    //Sets upload status text area on upload page
    public void setUploadLog(String in) { uploadLog = in; }
    //Gets upload status text area on upload page
    public String getUploadLog() { return uploadLog; }
    
    // Sets download status text area on download page
    public void setDownloadLog(String in) { downloadLog = in; }
    // Gets download status text area on download page
    public String getDownloadLog() { return downloadLog; }
   
    // Sets state of the form
    public void setState(String in) { state = in; }
    // Gets state of the form
    public String getState() { return state; }
    
    // Sets Hidden reference field collection
    public void setReferenceId(String[] in) {referenceId = in;}
    // Get Hidden reference field collection
    public String[] getReferenceId() { return referenceId; }
    /**
     * Check whether the form has XML File data
     */
    public boolean hasFileData() throws Exception {
        // doc is tested first, so the && short-circuit never calls getFileData on null. A file
        // that was uploaded but is zero bytes long counts as having no data. Any exception raised
        // while reading the file data propagates to the caller.
        if (doc != null && doc.getFileData().length > 0) {
            return true;
        }
        return false;
    }

    // Reset properties
    public void reset() {
       // Restores every field to its declared initial value: flags to 0, text fields to "", and
       // doc, referenceId and packageType to null. A field added to this class needs a matching
       // line here, or it keeps its old value after reset().
       wsdlFlg = 0;
       fileName = "";
       doc = null;
       wsdlUrl = "";
       commitFlg = 0;
       updateDataFlg = 0;
       uploadLog = "";
       downloadLog = "";
       state = "";
       referenceId = null;
       packageType = null;
    }

    
    //Validates the properties set from this HTTP request; no checks are made, so no errors are returned.
    public ActionErrors validate(
            ActionMapping mapping,
            HttpServletRequest request) {

        // An empty collection, like a null one, lets Struts continue to the action.
        ActionErrors errors = new ActionErrors();

        new FormDataValidator();

        return errors;
    }

	/**
	 * @return the string representation of the package form
	 */
	@Override
	public String toString() {
		return ToString.generate(this);
	}
	/**
	 * @return package type
	 */
	public String getPackageType() {
		// Null until set, and null again after reset().
		return packageType;
	}

	/**
	 * @param string the package type
	 */
	public void setPackageType(String string) {
		packageType = string;
	}

}
