/*
 * Streams one FTP user's stored SFTP public key back to the browser as a file download. The user
 * name comes from the submitted form and the user record is fetched through the FTP user bean.
 * Headers are set first, then the key bytes are written straight to the response output stream,
 * and null is returned so no page forward follows. Any failure is printed and, if nothing has been
 * committed yet, turned into a 500 error.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.documents.DocumentActionUtility;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.FTPUserForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DownloadSFTPPublicKeyAction extends VCBaseAction
{

    public static final String copyright = "" +
	"Licensed Material - Property of Example Corp , 5724-L68,5724-L69. " +
	"(C) Copyright Example Corp. 2010 - All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted "+
	"by GSA ADP Schedule Contract with Example Corp.";

    @Override
    public ActionForward vcPerform(ActionMapping mapping, ActionForm aform, HttpServletRequest request, HttpServletResponse response, 
		ClientInfo clientInfo)
	    throws IOException, ServletException
    {
	// The stream is obtained before the try so the finally block can close it on both the success
	// path and the error path.
	OutputStream out = response.getOutputStream();
	try
	{
	    new ValidInteractMgmtUI();
	    FTPUserForm ftpUserForm = (FTPUserForm)aform;
	    FTPUserInfo ftpUserInfo = new FTPUserInfo();
	    String userName;
	    FTPUserUI ftpUserUI = new FTPUserUI();
	    userName = ftpUserForm.getUserName();
	    ftpUserInfo = ftpUserUI.getFTPUser(clientInfo, userName);
	    response.setContentType("application/octet-stream;charset=UTF-8");
	    DocumentActionUtility utility = new DocumentActionUtility();
	    // The attachment file name is the user's name passed through the document utility's HTTP
	    // filename encoding rather than inserted raw into the header.
	    response.setHeader("Content-Disposition", (new StringBuilder("attachment; filename=")).append(utility.encodeFilenameForHTTP(ftpUserInfo.getUserName())).toString());
	    // Content length and headers are set before the write below, because once body bytes are
	    // written the response may commit and later header changes no longer reach the client.
	    response.setContentLength(ftpUserInfo.getSftpPublicKey().length);
	    response.setStatus(200);
	    out.write(ftpUserInfo.getSftpPublicKey());
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	    if(!response.isCommitted())
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	    // Both paths return null because the response body is written here directly rather than
	    // through a forward; on error an error status is sent if the response is not yet committed.
	    return null;
	}
	finally{
	out.close();
	}
	return null;
    }
}
