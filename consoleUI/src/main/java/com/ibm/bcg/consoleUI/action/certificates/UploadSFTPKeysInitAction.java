/*
 * Prepares the SFTP keys page. It asks CertificateUI for the current SFTP key and, when one
 * exists, copies its key id and rowts value into the CertificateWizardForm, then forwards to
 * sftp-keys-module.
 */
package com.ibm.bcg.consoleUI.action.certificates;

import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.CertificateUI;
import com.ibm.bcg.consoleUI.forms.CertificateWizardForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UploadSFTPKeysInitAction extends VCBaseAction {

  public final static String copyright = "Licensed Materials - Property of IBM , 5724-L68,5724-L69. " +
  "(C) Copyright IBM Corp. 2010 - All Rights Reserved. " +
  "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
  "by GSA ADP Schedule Contract with IBM Corp.";
  
  public ActionForward vcPerform(ActionMapping mapping, ActionForm aform,
    HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
      throws IOException, ServletException {
    
    CertificateWizardForm certificateWizardForm = (CertificateWizardForm) aform;
    CertificateUI certificateUI = new CertificateUI();
    try {
	    CertificateInfo keyInfo = certificateUI.getSFTPKey(clientInfo);
	    // A null key id means no key is stored, so the form keeps whatever values it already had.
	    if (keyInfo.getSFTPKeyId() != null)
	    {
		    certificateWizardForm.setSFTPKeyId(keyInfo.getSFTPKeyId());
		    certificateWizardForm.setRowts(keyInfo.getRowts());
	    }
    } catch (Exception e) {
    	// Any failure, including a null keyInfo, is only logged, and the page still opens with
    	// whatever the form already held.
    	logger.log(this.getClass(), 4, e);
    }
    return(mapping.findForward("sftp-keys-module"));
  }
}
