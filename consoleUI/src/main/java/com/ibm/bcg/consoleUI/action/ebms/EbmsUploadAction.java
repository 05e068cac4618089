/*
 * Handles an uploaded ebXML CPA file. It parses and validates the file through
 * EbmsUploadUtilityAction.validateParseCPA and, when parsing logs nothing, checks the partners
 * through EbmsDocumentUI.validatePartners. If any messages end up in the info's message log,
 * setLogMsgs turns them into the form's upload log and the errors are saved. Otherwise the info,
 * with the raw file bytes and the chosen ebMS version, is stored in the session as
 * "EBMSUPLOADINFO" and "partnerselection" is set so the page offers partner selection. Every path
 * returns the "ebms-upload-module" forward.
 */
package com.ibm.bcg.consoleUI.action.ebms;

import com.ibm.bcg.consoleEJB.ebms.EBMSPartnerInfo;
import com.ibm.bcg.consoleEJB.ebms.EBMSUploadInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EbmsDocumentUI;
import com.ibm.bcg.consoleUI.forms.ImportCPAForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.DiskFile;
import org.apache.struts.util.MessageResources;

/**
 * Action to upload ebXML CPA.
 *
 */

public final class EbmsUploadAction extends VCBaseAction {

    public static final String copyright = "Licensed Materials - Property of Example Vendor , 5724-L68,5724-L69. " +
            "(C) Copyright Example Vendor 2007 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Example Vendor.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping,
                                         ActionForm form,
                                         HttpServletRequest request,
                                         HttpServletResponse response, ClientInfo clientInfo)
            throws IOException, ServletException {
        HttpSession session = request.getSession();
        ImportCPAForm importCPAForm = (ImportCPAForm) form;
        ActionErrors errors = new ActionErrors();

        EbmsUploadUtilityAction ebmsUploadUtility = new EbmsUploadUtilityAction();
        EBMSUploadInfo ebmsUploadInfo = null;
        EbmsDocumentUI ebmsDocumentUI =  new EbmsDocumentUI();
        
        try {
            // Removed first so a failed or rejected upload never leaves the previous upload's info
            // in the session.
            session.removeAttribute("EBMSUPLOADINFO");
        	Logger logger = LoggerFactory.getLoggerInstance ();
            logger.log(this.getClass(),4,"---| EbmsUploadAction |---");
            logger.log(this.getClass(),4,"vcPerform() begin.....");
            logger.log(this.getClass(),4,"form=" + importCPAForm.toString());
            // Starts the log empty so the page shows only this attempt's messages.
            importCPAForm.setUploadLog("");

            if (importCPAForm.hasFileData() ) {

            	// Validate and parse the CPA
            	DiskFile doc = importCPAForm.getDoc();
                logger.log(this.getClass(),4,"Tmp file path:" + doc.getFilePath());

                logger.log(this.getClass(),4,"name=" + VCBaseForm.convertISO88591ToUTF8(doc.getFileName()) + " size=" + doc.getFileSize() + " content type=" + doc.getContentType());
                // The CPA is read from the temporary file Struts wrote to disk, using its path
                // rather than the in-memory file data.
                File tmpFile = new File(doc.getFilePath());
                ebmsUploadInfo = ebmsUploadUtility.validateParseCPA(tmpFile, session);
                MessageResources mResources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            	// When validateParseCPA returns null, no errors are saved and no session info is
            	// set; the page simply comes back with an empty log.
            	if (ebmsUploadInfo != null) {
            		
            		// No parsing errors, so check the partners
            		if (ebmsUploadInfo.getMsgLog().size() == 0) {

            			List partnerInfoList = ebmsUploadInfo.getEbmsPartnerInfo();
            			for(int i=0; i < partnerInfoList.size(); i++) {
            				EBMSPartnerInfo partnerinfo = (EBMSPartnerInfo)partnerInfoList.get(i);
            				String partnername = partnerinfo.getPartnerName();
            				
            			}
            			
            			// The returned object replaces the local reference, so the mismatch flags
            			// and existing-partner values read below come from the validated info.
            			ebmsUploadInfo = ebmsDocumentUI.validatePartners(clientInfo, ebmsUploadInfo);

            			// Each mismatch adds a partner_duns_error naming that CPA partner, so a
            			// CPA where both sides mismatch logs two messages.
            			if (ebmsUploadInfo.isPartnerAMismatch())
            				ebmsUploadInfo.addMsgLog("ebms-cpaimport.error.partner_duns_error", new String[] {ebmsUploadInfo.getPartnerA()});
            			if (ebmsUploadInfo.isPartnerBMismatch())
            				ebmsUploadInfo.addMsgLog("ebms-cpaimport.error.partner_duns_error", new String[] {ebmsUploadInfo.getPartnerB()});
            			// Both existing partners must be found before they are compared. If both
            			// CPA partners resolve to the same existing partner, a partners_match
            			// message names the two CPA partners and that partner.
            			if (ebmsUploadInfo.getExistingPartnerA() != null &&
            				ebmsUploadInfo.getExistingPartnerB() != null &&
            				ebmsUploadInfo.getExistingPartnerA().equals(ebmsUploadInfo.getExistingPartnerB()))
            				ebmsUploadInfo.addMsgLog("ebms-cpaimport.error.partners_match", new String[] {ebmsUploadInfo.getPartnerA(), ebmsUploadInfo.getPartnerB(), ebmsUploadInfo.getExistingPartnerA()});
            		}
            		
            		// Counts messages from parsing and those added by the partner checks just
            		// above, so any one of them sends the upload back to the page with its log.
            		if (ebmsUploadInfo.getMsgLog().size() > 0) {
            			// Format the error message to display the logs.
	                    setLogMsgs(clientInfo, importCPAForm, errors, ebmsUploadInfo, logger, mResources);
	                    // Return with error messages to be displayed on the same page.
	                    saveErrors(request, errors);
            		} else {
            		
	                    // Allow the partner to select or switch roles.
                        request.setAttribute("partnerselection", "true");
                        // The raw uploaded bytes are kept with the session-held info, so the CPA
                        // content stays available after this request without another upload.
                        ebmsUploadInfo.setCpaXml(doc.getFileData());
                		ebmsUploadInfo.setEbmsVersion(importCPAForm.getEbmsVersion());
	                    session.setAttribute("EBMSUPLOADINFO",ebmsUploadInfo);
		                ActionLists.getPartnerList(clientInfo,session);
	                    // Fills the form from the validated upload info so the partner-selection
	                    // page shows the parsed values.
	                    DataMapper.object2Object(ebmsUploadInfo, importCPAForm);
            		}
            	}	
            } else {
                logger.log(this.getClass(),4,"No File!");
                // A request with no file data gets only this error and no upload log.
                errors.add("noFileOnUpload", new ActionError("packageUpload.error.noFile"));
                saveErrors(request,errors);
            }

        } catch (Exception e) {
            // Any exception ends in the generic failedState error. The exception message goes into
            // the upload log so the cause is shown on the page.
            this.logger.log(this.getClass(),4,"No File!");
            errors.add("uploadFailed", new ActionError("packageUpload.error.failedState"));
            saveErrors(request,errors);
            importCPAForm.setUploadLog(e.getMessage());
            e.printStackTrace();
        }
        
        return mapping.findForward("ebms-upload-module");

    }
    
    public void setLogMsgs(ClientInfo clientInfo, ImportCPAForm importCPAForm, ActionErrors errors, EBMSUploadInfo ebmsUploadInfo, Logger logger, MessageResources mResources){
    	String key = null, message = null;
    	StringBuffer logs = new StringBuffer();
    	boolean isError = false, isToDo = false, isWarn = false;
    	int nWarnings = 0, nErrors = 0, nToDo = 0;
    	String errorStr = mResources.getMessage(clientInfo.getLocale(),"common.label.error",null).trim();
    	String todoStr = mResources.getMessage(clientInfo.getLocale(),"common.label.todo",null).trim();
    	String warningStr = mResources.getMessage(clientInfo.getLocale(),"common.label.warning",null).trim();
    	for (Enumeration e = ebmsUploadInfo.getMsgLog().elements() ; e.hasMoreElements() ;) {
    		Vector logMsg = (Vector)e.nextElement();
    		key = (String)logMsg.firstElement();
    		String[] args = (String[])logMsg.lastElement();
    			logger.log(this.getClass(),4,"\n\n\n locale:" + clientInfo.getLocale() + " key:" + key);
    			message = mResources.getMessage(clientInfo.getLocale(),key,args) + "\n";
    			logger.log(this.getClass(),4,"\n\n\n message:" + message);
    			
    			// For businessId keys, the first argument is added as a prefix in the log text and
    			// the entry is counted as an error here. The checks below look only at the
    			// resolved message, not at this prefix.
    			if (key.startsWith("partner.error.businessId.")) {
    				logs.append("ERROR: [" + args[0] + "] - " + message);
    				nErrors++;
    			} else {
    				logs.append(message);
    			}

    			isWarn = (message.indexOf("WARNING:" ) >= 0 || message.toLowerCase().indexOf(warningStr.toLowerCase() + ":" ) >= 0);
		    	if (isWarn) nWarnings++;
		    	isError = (message.indexOf("ERROR:" ) >= 0 || message.toLowerCase().indexOf(errorStr.toLowerCase() + ":" ) >= 0);
		    	if (isError) nErrors++;
		    	isToDo = (message.indexOf("TODO:" ) >= 0 || message.toLowerCase().indexOf(todoStr.toLowerCase() + ":" ) >= 0);
		    	if (isToDo) nToDo++;
    	}
		// Append the import status summary
		if (!ebmsUploadInfo.isImportSuccess()) {
			errors.add("uploadFailed", new ActionError("ebms-cpaimport.error.general"));
			key = "ebms-cpaimport.info.failed.status_failed";
			message = mResources.getMessage(clientInfo.getLocale(),key) + "\n";
		} else {
			if (nWarnings > 0 || nToDo > 0) {
				key = "ebms-cpaimport.info.success.status_warning_todo";
			} else if (nErrors > 0) {
				key = "ebms-cpaimport.info.failed.status_failed";
			} else {
				key = "ebms-cpaimport.info.success.status_success";
			}
			message = mResources.getMessage(clientInfo.getLocale(),key,
				new String[] {nWarnings + "", nToDo + ""}) + "\n";
		}
		logs.append(message);
		importCPAForm.setUploadLog(logs.toString());
		logs.setLength(0);
    }
}
