/*
 * Takes an XML transport definition uploaded through TransportManageForm and has ReceiverUI parse
 * it against bcgtarget.xsd in the web app's schema directory. When the commit flag is 1 the parsed
 * type is created, or updated if it already exists and the update flag is 1. Any other commit flag
 * only validates and reports the file as valid. Every path ends on
 * "receiver-transport-manage-screen", with its messages saved in the request.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.TransportManageForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class will upload transport type into the system.
 */
public final class ReceiverTransportUploadAction extends VCBaseAction{
	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public ActionForward vcPerform(	ActionMapping mapping,
									ActionForm form,
							  		HttpServletRequest request,
							 		HttpServletResponse response,
							 		ClientInfo clientInfo) throws IOException, ServletException {
		HttpSession		session 		= request.getSession();
		Logger 			logger 			= LoggerFactory.getLoggerInstance();
		TransportManageForm		uploadForm 		= (TransportManageForm) form;
		// This default object is replaced by the parse result before it is used.
		TransportInfo transportInfo = new TransportInfo();
		ReceiverUI		receiverUI 		= new ReceiverUI();
		ActionErrors	errors			= new ActionErrors();

		// The list is dropped from the session before any check, so it is gone even when the
		// upload is rejected.
		session.setAttribute( "userDefinedTransportTypes", null );

		try {

			logger.log( getClass(), 4, "---| HandlerUploadAction |---" );
			logger.log( getClass(), 4, "vcPerform() begin....." );
			logger.log( getClass(), 4, "form="+uploadForm.toString() );
			if( !uploadForm.hasFileData() ) {
				logger.log( getClass(), 4, "No file to upload " + uploadForm.getDoc() );
				errors.add( "noFileUploadError", new ActionError( "handlerUpload.error.noFile", "" ) );
				saveErrors( request, errors );
				return( mapping.findForward( "receiver-transport-manage-screen"  ) );
			}
			try {
				// The root directory string is joined directly to "schema", so it must already end
				// with a path separator.
				transportInfo = receiverUI.frameTransportInfo( uploadForm.getDoc().getInputStream(), receiverUI.getWebAppRootDirectory() + "schema", "bcgtarget.xsd" );
				logger.log(getClass(), 1, "Transport info obtained: " + transportInfo);
			}
			catch( Exception exp ){
				logger.log( getClass(), 1, "Invalid XML " + exp.getMessage() );
				// The parser's message is passed into the invalid-XML text so the user sees why
				// the file was rejected.
				errors.add( "invalidXMLUploadError", new ActionError( "handlerUpload.error.invalidXML", exp.getMessage() ) );
				saveErrors( request, errors );
				return( mapping.findForward( "receiver-transport-manage-screen" ) );
			}

			// Only a flag value of exactly 1 stores anything; every other value is treated as a
			// validation-only request.
			if (uploadForm.getCommitFlg() == 1){
				TransportInfo tmpInfo = receiverUI.createTransportType(clientInfo, transportInfo);
				// A null result is taken to mean the transport type already exists and was not
				// created.
				if(tmpInfo == null ) { //If the transport already exists & user has selected the update option.
					if(uploadForm.getUpdateDataFlg()==1){
						//go ahead & update the existing transport.
						receiverUI.updateTransportType(clientInfo, transportInfo);
						}else{
						// This error is not saved here; it is saved at the end together with the
						// success message.
						errors.add("Handler", new ActionError("handlerUpload.error.handlerExist", ""));
					}
				}

				// This runs after a create, an update or a rejected duplicate, each time with the
				// session passed in.
				ActionLists.getRcvTransportTypeList(clientInfo, session);
				logger.log( getClass(), 4, "---| HandlerUploadAction Ends|---" );
			}else{
				errors.add("validHandler",new ActionError("handlerUpload.msg.validHandler", ""));
				saveErrors( request, errors );
				return( mapping.findForward( "receiver-transport-manage-screen"  ) );
			}
		}catch(Exception e){
			e.printStackTrace();
			// Failures from create, update or the list refresh all arrive here with the
			// exception's message attached.
			errors.add("genericUploadError", new ActionError( "handlerUpload.error.upload", e.getMessage()));
			saveErrors( request, errors );
			return( mapping.findForward( "receiver-transport-manage-screen"  ) );
		}
		// Only the commit path reaches this point without returning, so this success message
		// follows a create, an update or a declined duplicate.
		errors.add("validHandler", new ActionError("handlerUpload.success.upload"));
		saveErrors( request, errors );
		return( mapping.findForward( "receiver-transport-manage-screen"  ) );
		}
	}
