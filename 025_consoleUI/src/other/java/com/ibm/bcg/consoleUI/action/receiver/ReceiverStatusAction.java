/*
 * Flips a receiver's status code between 1 and 0 and saves it through ReceiverUI, using the
 * receiverId request parameter to load the receiver. For a receiver whose transport type key is
 * SFTPReceiver, each entry in its transport attribute list is first copied into the matching typed
 * field of the ReceiverInfo before ReceiverUI.updateStatus is called. The saved result is mapped
 * into the ReceiverForm and control forwards to receiver-list-action. A VCBaseException adds a
 * form error and forwards to receiver-list; any other exception resets the form and is rethrown as
 * a ServletException.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Description : To set the status of the receiver
 */
public final class ReceiverStatusAction extends VCBaseAction {
   
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, "
          + "5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted "
          + "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
	/**
	 * Returns receiver-list-action even when no receiverId was sent; in that case nothing is
	 * loaded or saved and the form is left as it came in.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
								  ActionForm form,
								  HttpServletRequest request,
								  HttpServletResponse response,
						 		  ClientInfo clientInfo)
					throws IOException, ServletException {
		
		// The entry messages are written at level 4, the same level the generic failure message
		// below uses.
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(),4,"---| ReceiverStatusAction |---");
		logger.log(this.getClass(),4,"vcPerform() begin.....");
		
	
		// receiverInfo starts as an empty object rather than null, so the VCBaseException handler
		// can call setStatusCd even when getReceiver failed before any assignment.
		ReceiverUI receiverUI = new ReceiverUI();
		// The returned session is discarded; the only effect of this call is to create a session
		// if the request has none.
		request.getSession();
		// The cast runs before the try, so a form of another type throws ClassCastException
		// straight out of vcPerform instead of reaching either handler.
		ReceiverForm	rcvForm	=	(ReceiverForm)	form;
		ReceiverInfo receiverInfo = new ReceiverInfo();
		Integer rcvKey;
		ActionErrors errors=new ActionErrors();
		    String forward = null;   
		    try
		    { 
		    	// Without a receiverId parameter the whole block is skipped and the normal success
		    	// forward is returned.
		    	if(request.getParameter("receiverId") != null) {
					// A non-numeric id such as "abc" makes new Integer throw
					// NumberFormatException, which is handled by the generic Exception handler.
					rcvKey  = new Integer(request.getParameter("receiverId"));
					receiverInfo = receiverUI.getReceiver(clientInfo,rcvKey);
					// Status 1 becomes 0 and every other value becomes 1, so 0 becomes 1 and an
					// unexpected 2 also becomes 1.
					receiverInfo.setStatusCd(receiverInfo.getStatusCd() == 1 ? 0 : 1);
					
					// A null transport type key would throw NullPointerException here. For any
					// type other than SFTPReceiver, only the toggled status goes to updateStatus.
					if (receiverInfo.getTransportTypeKey().equals("SFTPReceiver")) {
						List attrList = receiverInfo.getReceiverAttrList();
						Iterator iter = attrList.iterator();
						TransportAttrInfo attrInfo = null;
	
						// Each attribute is matched on its NLS key. Keys that are not listed are
						// ignored, and if a key appears twice the later entry overwrites the
						// earlier one.
						while (iter.hasNext()) {
							attrInfo = (TransportAttrInfo) iter.next();
							// Numeric attributes are parsed only when their value is non-null and
							// non-empty, so a blank value leaves the field unchanged. "30" sets
							// 30, but "30s" throws NumberFormatException and aborts the whole
							// update.
							if (attrInfo.getName_NLSKey().equals("bcg.transport.FTPPollFrequency")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setPollFrequency(Integer.parseInt(attrInfo.getValue()));
							} else if (attrInfo.getName_NLSKey().equals("bcg.transport.HostName"))
								receiverInfo.setSftpHostName(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.LocalEventDirectory"))
								receiverInfo.setLocalEventDir(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.SFTPServerPollPeriod")) {
								// The same blank-skipping integer parse is used for the server
								// poll period and for each numeric key below.
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setSftpPollInterval(
										Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.PollQuantity")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setPollQuantity(Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.PortNumber")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setPortNbr(Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.RetryInterval")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setRetryInterval(Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.RetryLimit")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setRetryLimit(Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.EventDirectory"))
								receiverInfo.setRemoteEventDir(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.SocksProxyHost"))
								receiverInfo.setSocksProxyHostName(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.SocksProxyPort")) {
								if (attrInfo.getValue() != null && !attrInfo.getValue().equals(""))
									receiverInfo.setSocksProxyPortNumber(
										Integer.parseInt(attrInfo.getValue()));
							} else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.SocksProxyPassword"))
								receiverInfo.setSocksProxyPassword(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.SocksProxyUserName"))
								receiverInfo.setSocksProxyUserName(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.EISEncoding"))
								receiverInfo.setEisEncoding(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.privateKeyFilePath"))
								receiverInfo.setPrivateKeyFile(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.passphrase"))
								receiverInfo.setPassPhrase(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.EP_TableName"))
								receiverInfo.setEp_TableName(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.LocalArchiveDirectory"))
								receiverInfo.setLocalArchiveDirectory(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.activationSpecJNDIName"))
								receiverInfo.setActivationSpecName(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.MDBApplicationName"))
								receiverInfo.setMdbModuleURI(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals(
									"bcg.transport.enableServerVerification"))
								receiverInfo.setEnableServerVerification(attrInfo.getValue());
							else if (
								attrInfo.getName_NLSKey().equals("bcg.transport.hostKeyFile"))
								receiverInfo.setHostKeyFile(attrInfo.getValue());
						}
					}
					
				 // updateStatus runs only after every attribute has been copied, and its returned
				 // object replaces the local copy, so the form shows what the service returned
				 // rather than what was sent.
				 receiverInfo = receiverUI.updateStatus(clientInfo, receiverInfo);
				 // Move details from instance of ReceiverInfo to instance of ReceiverForm
				DataMapper.object2Object(receiverInfo, rcvForm);
				
		    	}
			}
			catch (VCBaseException vcbe)
			{
				// A message is added under the WASAdminConfigError key only when the exception
				// carries an event with an argument string; otherwise an empty error list is
				// saved.
				if((vcbe.getEvent() != null) && (vcbe.getEvent().getArgString() != null))
				errors.add("WASAdminConfigError",new ActionError(vcbe.getEvent().getArgString()));
				// The status is toggled a second time, which puts the local copy back to the value
				// that was loaded.
				receiverInfo.setStatusCd( receiverInfo.getStatusCd() == 1 ? 0 : 1);
				saveErrors(request,errors);
				// Failure goes to receiver-list, while success uses receiver-list-action.
				return mapping.findForward("receiver-list");	
				
			}
			catch (Exception e)
			{
				// Any non-service failure, such as a bad receiverId or numeric attribute, is logged,
				// clears the form and is passed on, so it is not shown as a success.
				logger.log(this.getClass(),4,"vcPerform() failed: " + e.toString());
				rcvForm.reset();
				throw new ServletException(e);
			}
		
	   // This point is reached both after a successful update and when no receiverId parameter was
	   // given.
	   return mapping.findForward("receiver-list-action");
		
	}
}
