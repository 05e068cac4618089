/*
 * Handles the upload of a routing object package file. First it checks that a file was sent and
 * that the WSDL URL matches the wsdl flag. If so, the temporary upload file goes to
 * RoutingObjectMgmtUI.uploadROPkg along with the commit and update flags. The message log that
 * comes back is turned into localized text on the form, and a failed state becomes an error
 * message. Validation errors, backend failures and exceptions are all collected in one
 * ActionErrors, and every path forwards to package-module.
 */
package com.ibm.bcg.consoleUI.action.packages;

import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectPkgInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.PackageForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;
import org.apache.struts.util.MessageResources;

public final class PackageUploadAction extends VCBaseAction {
	public final static String copyright ="Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor Inc. 2001,2003 - All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc." ;

	/**
	 * Process an HTTP request for routing object package upload.
	 * 
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo ci)
		throws IOException, ServletException {

		// make sure we have a valid session
		request.getSession();

		PackageForm packageForm = (PackageForm)form;

		ActionErrors errors = new ActionErrors();
		// Set when the message log contains the key global.text.110010. On a failed state it
		// selects the unsupported-binding error instead of the generic failure.
		boolean isUnsupportedBinding = false;
		try {
			// Execution statements
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(getClass(), 4, "---| PackageUploadAction |---");
			logger.log(getClass(), 4, "vcPerform() begin.....");
			logger.log(getClass(), 4, "form=" + packageForm.toString());
			// reset message log displays
			packageForm.setUploadLog("");

			// Need to validate if file selected or not
			if(packageForm.hasFileData()) {
				// Create UI bean
				RoutingObjectMgmtUI rObjUi = new RoutingObjectMgmtUI();

				DiskFile doc = packageForm.getDoc();
				logger.log(getClass(), 4, "Tmp file path:" + doc.getFilePath());
				logger.log(getClass(), 4, "name=" + VCBaseForm.convertISO88591ToUTF8(doc.getFileName()) + " size=" + doc.getFileSize() + " content type=" + doc.getContentType());			
				// A validation failure does not return early. It only skips the upload, so the
				// finally block below still destroys the temporary file.
				boolean isInvalid = false;
				
				// validate wsdl flag
				if(packageForm.getWsdlFlg() == 1) {
					logger.log(getClass(), 4, ">>> wsdl flg is true!");
					
					// wsdl package: wsdlUrl must not be blank and both http and https connections allowed
					if(packageForm.getWsdlUrl().equals("")) {
						logger.log(getClass(), 4, "Issue - wsdlUrl required!");
						errors.add("uploadFailed", new ActionError("packageUpload.error.wsdlUrlRequired"));
						saveErrors(request, errors);
						isInvalid = true;
					}
					else {
						if(!packageForm.getWsdlUrl().toLowerCase().startsWith("http")) {
							logger.log(getClass(), 4, "Issue - wsdlUrl should start with either http or https");
							errors.add("uploadFailed", new ActionError("packageUpload.error.invalidProtocol"));
							saveErrors(request, errors);
							isInvalid = true;
						}
					}
				}
				else {
					logger.log(getClass(), 4, ">>> wsdl flg is false!");
					
					// non-wsdl package: wsdlUrl must be blank!
					if(!packageForm.getWsdlUrl().equals("")) {
						logger.log(getClass(), 4, "Issue - wsdlUrl must be empty for non-wsdl files!");
						// Clears the URL so the redisplayed form no longer carries the value that
						// was rejected.
						packageForm.setWsdlUrl("");
						errors.add("uploadFailed", new ActionError("packageUpload.error.wsdlUrlMustBeEmpty"));
						saveErrors(request, errors);
						isInvalid = true;
					}
				}
				
				// continue processing
				try {
				if(!isInvalid) {
					
					// Get commit flg
					boolean commit = packageForm.getCommitFlg() == 1;
					
					// Get update data flg
					boolean updateGenericQRFlg = packageForm.getUpdateDataFlg() == 1;
			        
			        //Get it as file...
			        File tmpFile = new File(doc.getFilePath());
			        logger.log(this.getClass(), 4, "tmpFile name:"+tmpFile.getName()+" tmpFile length:"+tmpFile.length());
	
			        String pkgName = VCBaseForm.convertISO88591ToUTF8(doc.getFileName());
					RoutingObjectPkgInfo info = rObjUi.uploadROPkg(ci, pkgName, tmpFile, packageForm.getWsdlUrl(), commit, updateGenericQRFlg);
					
					//Set message log...
					MessageResources messages = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
					StringBuffer logs = new StringBuffer();
			        // Each log entry is a String[] with the message key at index 0 and the
			        // arguments, separated by "|", at index 1. For example, "a|b" becomes
			        // {"a","b"} for the message placeholders.
			        for(Enumeration m=info.getMsgLog().elements(); m.hasMoreElements(); ) {
			        	String msg[] = (String[])m.nextElement();
			        	String key = msg[0];
			        	if(key.trim().equalsIgnoreCase("global.text.110010"))
			        		isUnsupportedBinding = true;
			        	String args = msg[1];
			        	logger.log(getClass(), 4, "\n\n\n locale:"+ci.getLocale()+" key:"+key+" args:"+args);
						// The text is looked up in the client's locale, and each entry ends with a
						// newline so that the upload log shows one message per line.
						String str = messages.getMessage(ci.getLocale(), key, parse(args,"|"))+"\n";
			        	logger.log(getClass(), 4, "\n\n\n message:"+str);
			        	logs.append(str);
			        }
					packageForm.setUploadLog(logs.toString());
					logs.setLength(0);
			        
			        boolean state = info.getState();
			        // A failed state adds an error, but the upload log set above is still shown to
			        // explain it.
			        if(!state) {
						if(isUnsupportedBinding)
							errors.add("genericUploadError", new ActionError("packageUpload.error.unsupportedBinding"));
				        else
							errors.add("uploadFailed", new ActionError("packageUpload.error.failedState"));
			        	saveErrors(request, errors); 
			        }
				}
				}
				finally {
					// Removes the temporary upload on both the valid and invalid paths, also when
					// the upload or the message lookup throws.
					doc.destroy();
				}
			}
			else {
				// No file...
				logger.log(getClass(), 4, "No File!");
				// Reached when the form reports no file data. No backend call is made and no
				// temporary file is destroyed on this path.
				errors.add("noFileOnUpload", new ActionError("packageUpload.error.noFile"));
				saveErrors(request, errors);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			// The exception message becomes the argument of the generic upload error. This also
			// covers a null WSDL URL or file name, which throws above.
			errors.add("genericUploadError", new ActionError("packageUpload.error.upload", e.getMessage()));
			saveErrors(request, errors);
		}
		return mapping.findForward("package-module");
	}

    /**
     * Parse a String into sub-Strings.
     * The sub-Strings are delimited by w/e Tokens one wishes to use.
     */
    public String[] parse(String input, String token) {
		// Every character in token acts as a delimiter and empty tokens are dropped, so "a||b"
		// gives {"a","b"} and "" gives a zero-length array. A null input makes StringTokenizer
		// throw a NullPointerException.
		StringTokenizer st = new StringTokenizer(input, token);
		int numTokens = st.countTokens();
		String[] out = new String[numTokens];
		for(int i=0; i<out.length; i++)
		    out[i] = st.nextToken();
		
		return out;
    }

}
