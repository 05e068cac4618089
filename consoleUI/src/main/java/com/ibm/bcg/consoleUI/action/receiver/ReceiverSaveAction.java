/*
 * Saves an edited receiver from the ReceiverForm and redisplays it on the "receiver-edit" page.
 * The timeout is first converted with convert2MilliSeconds, the form is mapped into a
 * ReceiverInfo, and transport attributes are filled in one of three ways: FTP scripting, JMS, or
 * millisecond polling intervals. Handler lists come from the session entries that
 * ReceiverEditAction stored. IP values of FTP scripting and POP3 receivers are validated, and the
 * receiver is only saved when validation passes; the saved values are then mapped back into a
 * read-only form. Delegate errors with known event codes become specific messages, and any other
 * exception becomes a general error with a reset form.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.consoleUI.forms.VCBaseForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.handlerSelection.HandlerSelectionUtil;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.IPV6AddressParser;
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Save request
 */

public final class ReceiverSaveAction extends VCBaseAction  implements ReceiverConstants {


	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. (C) Copyright Example Corp 2001,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";


	@Override
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		
		ReceiverUI receiverUI = new ReceiverUI();
		PartnersUI partnersUI = new PartnersUI();
		HttpSession session = request.getSession();
		ReceiverForm rcvForm = (ReceiverForm) form;
		ReceiverInfo info = new ReceiverInfo();
		ActionErrors errors = new ActionErrors();
		ReceiverCreateAction receiverCreate = new ReceiverCreateAction();	
		FormDataValidator validator = new FormDataValidator();
		boolean ipv6ValPassed = true;

		try {
			// Converted at the start; the success path and the VCBaseException path convert it
			// back with convert2Seconds, so the page always shows the same unit the edit action
			// displayed.
			rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2MilliSeconds(rcvForm.getTimeOut()));
			Logger logger = LoggerFactory.getLoggerInstance();
			logger.log(this.getClass(), 4, "---| ReceiverSaveAction |---");
			logger.log(this.getClass(), 4, "vcPerform() begin.....");

			if (request.getParameterValues("fileExtList") != null) {
				String[] fileExtList = request.getParameterValues("fileExtList");
				// Joins the selected extensions with a trailing ";" after each one, converting
				// each value from ISO-8859-1 to UTF-8 first; for example ["xml", "txt"] becomes
				// "xml;txt;". When none are submitted, the field becomes an empty string.
				String strExt = VCBaseForm.convertISO88591ToUTF8(fileExtList[0]) + ";";
				for (int i = 1; i < fileExtList.length; i++) {
					strExt = strExt + VCBaseForm.convertISO88591ToUTF8(fileExtList[i]) + ";";
				}
				rcvForm.setFileExt(strExt);
				if (rcvForm.getFileExt() != null) {
					request.setAttribute("fileExtList", rcvForm.fileExtList(rcvForm.getFileExt()));
				}
			} else {
				rcvForm.setFileExt("");
			}

			// Copies the form into the ReceiverInfo that is sent to the delegate; the blocks below
			// override parts of it.
			DataMapper.object2Object(rcvForm, info);
			
			// set receiverAttrList
			
			if(rcvForm.getProviderFlag() == 1){	// ONLY for transport attributes of provider flag=1;
				List userTransportAttrs = rcvForm.getUserTransportAttrs();
				if(userTransportAttrs != null){
					String attrValue;
					TransportAttrInfo attrInfo ;
					for(int i=0; i <userTransportAttrs.size();i++){
						attrInfo = (TransportAttrInfo)userTransportAttrs.get(i);
						// Each provider attribute takes the request parameter of the same name. A
						// missing parameter sets the value to null, and the form's own list
						// objects are changed in place before being attached to the info.
						attrValue = request.getParameter(attrInfo.getName()) ;
						attrInfo.setValue(attrValue);	
					}
					info.setReceiverAttrList(userTransportAttrs);
				}
				
			}
			
			// Set handlers in order in info
			Vector tempVec = new Vector();
			HandlerSelectionUtil.preserveOrder(request);
			List configuredHandlerList = (List) session.getAttribute("preHandlerList");
			// Relies on the three lists that ReceiverEditAction always stores; if one is absent,
			// new Vector(null) throws and the general error path runs.
			tempVec = new Vector(configuredHandlerList);
			info.setPreHandlerList(tempVec);

			configuredHandlerList = (List) session.getAttribute("syncHandlerList");
			tempVec = new Vector(configuredHandlerList);
			info.setSyncHandlerList(tempVec);

			configuredHandlerList = (List) session.getAttribute("postHandlerList");
			tempVec = new Vector(configuredHandlerList);
			info.setPostHandlerList(tempVec);
			// Stays true unless the FTP scripting builder below returns false, which blocks the
			// save.
			boolean fileSize = true;
			
			if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
	
				List transportAttr = new Vector();
				// Reads the scripting attributes cached in the session map. HashMap values come in
				// no defined order, so the loop searches by key rather than by position.
				HashMap hashMap = (HashMap)session.getAttribute("receiverAttributes");
				transportAttr.addAll(hashMap.values()); 
				
				List transportAttrInfoList = transportAttr; 
				TransportAttrInfo attrInfo = null;
				String attrName ;
				String attrValue = "";
				int size =transportAttrInfoList.size();
				for (int inx=0; inx< size; inx++){
					attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
					
					if(attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")){
					
						// Strips the 14-character "bcg.transport." prefix, so
						// "bcg.transport.SERVERIP" becomes the request parameter name "SERVERIP".
						attrName = attrInfo.getName_NLSKey().substring(14);// bcg.transport.
						if(request.getParameter(attrName) != null){
							attrValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
						}
						if(attrValue != null){
																		
							// A non-empty message from the validator means the IP value is
							// invalid; the error is saved, the form goes back to read-write mode,
							// and the save is skipped.
							String errMsg = validator.validate(attrValue.trim(),"ipv6");
							
							if (!errMsg.equals("")) {
								logger.log(	this.getClass(), 3, "found an error: " + errMsg);
								errors.add("partner.error.ip_invalid",	new ActionError("partner.error." + errMsg));

								saveErrors(request, errors);
								rcvForm.setMode("readwrite");
								ipv6ValPassed = false;
							}
							// Tells the JSP, as "true" or "false", whether the server IP passed
							// validation.
							request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
						}
					}	
				}
				
				fileSize = receiverCreate.makeFTPScriptInfoReceiverInfoObj(info, rcvForm, request, transportAttr);
				
			}else if(rcvForm.getTransportTypeKey().startsWith("JMS")){
				
				// Starts from the stored receiver's attributes and falls back to the transport's
				// default attributes when the receiver has none, so the JMS credentials always
				// have attribute objects to go into.
				List transportAttr = receiverUI.getReceiver(clientInfo,info.getReceiverId()).getReceiverAttrList();
				
				if (transportAttr == null || transportAttr.size() < 1 ) { // fall back to the transport's attributes
					TransportInfo transInfo = new TransportInfo();
					transInfo.setTransportId(info.getTransportId());
					
					transportAttr = receiverUI.getTransportAttrs(clientInfo,transInfo);
				}
				
				TransportAttrInfo attrInfo = null;
				String attrValue = "";
				Iterator iter = transportAttr.iterator();
				while(iter.hasNext()){
					attrInfo = (TransportAttrInfo)iter.next();
					if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME")){
						attrInfo.setValue(rcvForm.getJmsUserName());
					}else if(attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD")){
						
						BASE64Encoder encoder = new BASE64Encoder();

						// Stores the password Base64-encoded, using the platform default charset
						// for its bytes; ReceiverEditAction.setJMSRcvValues decodes it back.
						attrInfo.setValue(encoder.encode(rcvForm.getJmsPassword().getBytes()));
					}
				}
				info.setReceiverAttrList(transportAttr);
				
			}else{
				// Seconds typed in the form become milliseconds, truncated to an int; for example
				// "2.5" gives 2500 and "0.0015" gives 1. Empty or non-positive input keeps
				// whatever the mapping set, and non-numeric input throws into the general error
				// path.
				if (!rcvForm.getPollInt().trim().equals("") && (Float.valueOf(rcvForm.getPollInt().trim()) > 0)) {
					int pollInt = (new Double(Double.valueOf(rcvForm.getPollInt().trim()).doubleValue() * 1000)).intValue();
					info.setPollInt(pollInt);
				}
				if (!rcvForm.getFileUnchangedInt().trim().equals("") && (Float.valueOf(rcvForm.getFileUnchangedInt().trim()) > 0)) {
					int fileUnchangedInt = (new Double(Double.valueOf(rcvForm.getFileUnchangedInt().trim()).doubleValue() * 1000)).intValue();
					info.setFileUnchangedInt(fileUnchangedInt);
				}			
			}
				
			if (rcvForm.getTransportTypeKey().equals("POP3")) {
				String targetURL = rcvForm.getTargetURL();
				String errMsg = validator.validate(targetURL.trim(),"ipv6");
				if (!errMsg.equals("")) {
					logger.log(	this.getClass(), 3, "found an error: " + errMsg);
					errors.add("partner.error.ip_invalid",	new ActionError("partner.error." + errMsg));

					saveErrors(request, errors);
					rcvForm.setMode("readwrite");
					ipv6ValPassed = false;
				}else{
				    IPV6AddressParser ipv6addParser= new IPV6AddressParser();
					// Only a valid target URL that the parser recognises as IPv6 is rewritten, in
					// its normalised form, into both the info and the form.
					if (targetURL != null && ipv6addParser.isIPV6(targetURL)) {
						info.setTargetURL(ipv6addParser.getNormalizeFormat(targetURL));
						rcvForm.setTargetURL(info.getTargetURL());
					}
				}
			}
			// Saves only when the FTP scripting builder succeeded and neither IP check failed;
			// otherwise the form is redisplayed with the collected errors.
			if(fileSize && ipv6ValPassed){
				// The delegate returns the saved receiver, and its values replace the form
				// contents so the page shows what was actually stored.
				info = receiverUI.setReceiver(clientInfo, info);
				DataMapper.object2Object(info, rcvForm);			
				
				// Same milliseconds-to-seconds display rule as ReceiverEditAction: 5000 shows as
				// "5" only for FileDirectory transports and as "5.0" otherwise.
				if(info.getPollInt() > 0){
					String  value = info.getPollInt()/1000.0+"";
					if(rcvForm.getTransportTypeKey().equals("FileDirectory") && value.endsWith(".0")){
						rcvForm.setPollInt(value.substring(0,value.length() - 2));
					}else{
						rcvForm.setPollInt(value);
					}
				}
				
				if(info.getFileUnchangedInt() > 0){
					String  value = info.getFileUnchangedInt()/1000.0+"";
					if(value.endsWith(".0")){
						rcvForm.setFileUnchangedInt(value.substring(0,value.length() - 2));
					}else{
						rcvForm.setFileUnchangedInt(value);
					}
				}
		
				
				rcvForm.setUserTransportAttrs(info.getReceiverAttrList());
					
				//get sync data
				receiverUI.getSyncReceiverByTransportType(clientInfo, Integer.valueOf(rcvForm.getTransportId()));
				
				// Copies the two sync limits as strings into the form; without a sync receiver,
				// the fields keep the values from the mapping.
				if (info.getSyncRcvr() != null) {
					SyncReceiverInfo syncRcvrInfo = info.getSyncRcvr();
					rcvForm.setMaxSyncTimeout(String.valueOf(syncRcvrInfo.getMaxSyncTimeout()));
					rcvForm.setMaxSyncSimConn(String.valueOf(syncRcvrInfo.getMaxSyncSimConn()));
				}
				
				if (rcvForm.getPartnerId() > 0) {
					PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, new Integer(rcvForm.getPartnerId()));
					rcvForm.setPartnerName(partnerInfo.getPartnerName());
				} else {
					rcvForm.setPartnerName("");
				}
	
				// Looks up the destination type name in the session's "destinationTypes" vector; a
				// missing vector throws into the general error path.
				if (rcvForm.getDestTypeId() != null && !rcvForm.getDestTypeId().equals("0") && !rcvForm.getDestTypeId().equals("")) {
					Vector v = (Vector) session.getAttribute("destinationTypes");
					DestinationTypeInfo dti;
					Enumeration e = v.elements();
					while (e.hasMoreElements()) {
						dti = (DestinationTypeInfo) e.nextElement();
						if (dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))) {
							rcvForm.setDestTypeName(dti.getDestinationTypeName());
						}
					}
				}
				// Clears the transaction token that ReceiverEditAction saved and switches the form
				// back to read-only display.
				resetToken(request);
				rcvForm.setMode("readonly");
			
				
				if(rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")){
				
					List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
					receiverCreate.makeFTPScriptReceiverFormObj(info,rcvForm, session,globalAttributes);
				}
				
				// Drops any uploaded scripting text from the session once the receiver is saved.
				session.removeAttribute("uploadedRcvrScriptString");
			}else{
				// Hands the errors collected so far, together with the form, to
				// ReceiverCreateAction so the edit page can be shown again; the receiver itself is
				// not saved.
				receiverCreate.setFormValues(request,clientInfo,receiverUI, rcvForm,errors);
			}
			/* convert the timeout back to seconds */
			rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
			request.setAttribute("ScheduleForm", rcvForm);
			
		} catch (VCBaseException vcbe) {

			// Known event codes map to specific message keys that carry the event's argument
			// string: 112002 to directoryFailed, 112003 to directoryExists, and 112007 to
			// receiverExists. Any other code, or a missing event, gives the general save error.
			if (vcbe.getEvent() != null && vcbe.getEvent().getEventCode() != null) {

				Integer eventCd = vcbe.getEvent().getEventCode();
				if (eventCd != null) {
					switch (eventCd.intValue()) {
						case 112002 :
							errors.add(	"failedDirCreate", new ActionError(	"receiver.error.directoryFailed", vcbe.getEvent().argString));
							break;
						case 112003 :
							errors.add(	"directoryExists", new ActionError(	"receiver.error.directoryExists", vcbe.getEvent().argString));
							break;
						case 112007 :
							errors.add(	"receiverExists", new ActionError(	"receiver.error.receiverExists", vcbe.getEvent().argString));
							break;
						default :
							errors.add("receiverErrorGeneral", new ActionError(	"receiver.error.save"));
					}
				}
			} else {
				errors.add("receiverErrorGeneral", new ActionError(	"receiver.error.save"));
			}
			saveErrors(request, errors);
			// Restores the displayed timeout and reopens the form for editing so the user can
			// correct the input.
			rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
			rcvForm.setMode("readwrite");

		}
		catch (Exception e) {
			// A new error list is used here, so errors gathered earlier in this request are not
			// shown; the form is reset and shown in read-write mode without converting the timeout
			// back.
			ActionErrors errorsGeneral = new ActionErrors();
			errorsGeneral.add("General", new ActionError("common.create.error.general"));
			saveErrors(request, errorsGeneral); //want to set mode to READWRITE and display errors
			rcvForm.reset();	
			rcvForm.setMode("readwrite");		
			e.printStackTrace();
		}
		
	

		// Every outcome, whether saved, failed validation or raised an exception, returns to the
		// edit page.
		return mapping.findForward("receiver-edit");
	}
}
