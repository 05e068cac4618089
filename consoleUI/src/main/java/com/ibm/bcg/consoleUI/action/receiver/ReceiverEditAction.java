/*
 * Loads one stored receiver by the "receiverId" request parameter and prepares its read-only edit
 * page. The receiver is mapped into the ReceiverForm, and stored millisecond intervals are shown
 * as seconds. Partner, destination-type and transport-type names are filled in from the delegate
 * and from vectors cached in the session. For each handler configuration point of the transport,
 * the configured handlers are fetched and stored in the session as "preHandlerList",
 * "syncHandlerList" and "postHandlerList", which ReceiverSaveAction reads back later. Any failure
 * forwards to "receiver-list-action" instead of the edit page.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.misc.BASE64Decoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Handles the communication between the receiver-edit JSP and the Receiver delegate 
 */

public final class ReceiverEditAction extends VCBaseAction implements ReceiverConstants {

    public static final String copyright = 
        "Licensed Material - Property of Examplesoft , 5724-E75, 5724-E87. " +
        "(C) Copyright Examplesoft 2001,2003 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft.";

    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param form The optional ActionForm bean for this request (if any)
     * @param request The HTTP request we are processing
     * @param response The HTTP response we are creating
     * @param clientInfo The ClientInfo object
     */
    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        // Set up Objects
        ReceiverUI receiverUI = new ReceiverUI();
        PartnersUI partnersUI = new PartnersUI();
        // Used only for FTPScriptingReceiver transports, to build the scripting fields of the
        // form.
        ReceiverCreateAction receiverCreate = new ReceiverCreateAction();
        ReceiverInfo info = new ReceiverInfo();
        List configPointsVector;
        HttpSession session = request.getSession();
        // Assumes Struts supplies a ReceiverForm; any other form type throws ClassCastException,
        // which the catch below turns into a forward to the receiver list.
        ReceiverForm rcvForm = (ReceiverForm) form;
        GlobalAttributeActionUtility globalAttributeUtility = new GlobalAttributeActionUtility();
        
        try {
            // Create Logger
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(this.getClass(), 4, "---| ReceiverEditAction |---");
            logger.log(this.getClass(), 4, "vcPerform() begin.....");

            // Reset ActionForm
            rcvForm.reset();

            // Get the receiver object by receiver ID
            if (request.getParameter("receiverId") == null || request.getParameter("receiverId").equals(""))
                throw new Exception("No receiverId provided");
            
            Integer receiverId = new Integer(request.getParameter("receiverId"));
            
            info = receiverUI.getReceiver(clientInfo, receiverId);

            // For JMS transports copy the JMS user name and password into the form
            if (info.getTransportTypeKey().startsWith("JMS")) {
                setJMSRcvValues(clientInfo, info.getReceiverAttrList(), rcvForm);
            }

            // Copies the receiver's values into the form, including the transport type key that
            // the interval formatting below checks.
            DataMapper.object2Object(info, rcvForm);

            // Convert milliseconds to seconds
            // Set Polling Interval
            if (info.getPollInt() > 0) {
                // Stored intervals are milliseconds; for example 5000 becomes "5.0", which
                // FileDirectory transports show as "5", and 1500 becomes "1.5". A value of zero or
                // less leaves the form field as reset() left it.
                String value = "" + ((double)info.getPollInt()/1000);
                if (rcvForm.getTransportTypeKey().equals("FileDirectory") && value.endsWith(".0"))
                    rcvForm.setPollInt(value.substring(0,value.length() - 2));
                else
                    rcvForm.setPollInt(value);
            }

            // Set FileUnchangedInt
            if (info.getFileUnchangedInt() > 0) {
                String value = "" + ((double)info.getFileUnchangedInt()/1000);
                // Unlike the poll interval, the trailing ".0" is stripped for every transport
                // type.
                if (value.endsWith(".0"))
                    rcvForm.setFileUnchangedInt(value.substring(0,value.length() - 2));
                else
                    rcvForm.setFileUnchangedInt(value);
            }

            // Make ActionForm readonly, so it shows up as non changable on the JSP
            rcvForm.setMode("readonly");
            
            // Save a transaction token in the session
            saveToken(request);

            //Set Global Attributes
            if(info.getSyncRcvr() != null){
               List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
               globalAttributeUtility.setSyncAttributes(globalAttributes, rcvForm);
            }
            
            // Set Partner name, if PartnerId > 0

            if (rcvForm.getPartnerId() > 0) {
                PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, new Integer(rcvForm.getPartnerId()));
                rcvForm.setPartnerName(partnerInfo.getPartnerName());
            }
            else {
                rcvForm.setPartnerName("");
            }

            // Set Destination Type name, if DestTypeId not null and not "0" or ""

            if (rcvForm.getDestTypeId() != null && !rcvForm.getDestTypeId().equals("0") && !rcvForm.getDestTypeId().equals("")) {
                // Relies on "destinationTypes" being cached in the session; if it is missing, the
                // null vector throws and control returns to the list. If several entries share the
                // id, the last one's name wins.
                Vector v = (Vector) session.getAttribute("destinationTypes");
                Enumeration e = v.elements();
                while (e.hasMoreElements()) {
                    DestinationTypeInfo dti = (DestinationTypeInfo) e.nextElement();
                    if (dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))) {
                        rcvForm.setDestTypeName(dti.getDestinationTypeName());
                    }
                }
            }

                        
            if(rcvForm.getFileExt() != null){
                // Exposes the parsed extension list to the JSP as a request attribute, next to the
                // raw string held in the form.
                request.setAttribute("fileExtList", rcvForm.fileExtList(rcvForm.getFileExt()));
            }

            // Starts as an empty vector, so if no transport type matches, no configuration points
            // are set and no handlers are looked up.
            configPointsVector = new Vector();
            Vector v = (Vector) session.getAttribute("rcvTransportTypes");
            TransportInfo transportInfo = new TransportInfo();
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                TransportTypeInfo tti = (TransportTypeInfo) e.nextElement();
                // Matches the receiver's transport id against the transport types cached in the
                // session under "rcvTransportTypes". The name and key of the matching type
                // overwrite the values from the mapping.
                if (tti.getTransportTypeId().equals(new Integer(rcvForm.getTransportId()))) {
                    configPointsVector = tti.getConfigurationPoints();
                    rcvForm.setTransportTypeName(tti.getTransportTypeName());
                    rcvForm.setTransportTypeKey(tti.getTransportTypeKey());
                    
                    tti.getProviderFlag();
                    //set FTPScripting Form Object
                    if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {
                        List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
                        receiverCreate.makeFTPScriptReceiverFormObj(info,rcvForm,session,globalAttributes);
                        // FTP scripting forms always offer ten user attribute slots.
                        rcvForm.setUserAttributeCount(new Integer(10));
                    } 
                    
                    // set for provider user attrs
                    rcvForm.setProviderFlag(tti.getProviderFlag());
                    if (rcvForm.getMode() != "create") 
                        if (tti.getProviderFlag() == 1) {
                            // For transports whose provider flag is 1, the receiver is fetched
                            // again and its attribute list becomes the form's user transport
                            // attributes; ReceiverSaveAction fills their values from same-named
                            // request parameters.
                            transportInfo.setTransportId(tti.getTransportTypeId());
                            ReceiverInfo rcvInfo = receiverUI.getReceiver(clientInfo,receiverId);
                            rcvForm.setUserTransportAttrs(rcvInfo.getReceiverAttrList());
                        }
                }
            }

            Vector configPointsString = new Vector();
            // Reduces each HandlerType to its handler type string, the form in which the
            // configuration points are stored on the form.
            for (int cfgPt = 0; cfgPt < configPointsVector.size(); cfgPt++) {
                HandlerType ht = (HandlerType) configPointsVector.get(cfgPt);
                configPointsString.add(ht.getHandlerType());
            }
            rcvForm.setConfigPointsVector(configPointsString);

            // setup the configured handler attributes for all types
            List configuredPreHandlersVector = null;
            List configuredPostHandlersVector = null;
            List configuredSyncHandlersVector = null;

            // Each configuration point is matched by prefix. If two points share a prefix, the
            // later point's handlers replace the earlier ones.
            for (int i = 0; i < rcvForm.getConfigPointsVector().size(); i++) {
                String pt = (String) rcvForm.getConfigPointsVector().get(i);
                if (pt.startsWith("RECEIVER.PREPROCESS.")) {
                    configuredPreHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
                }

                if (pt.startsWith("RECEIVER.SYNCCHECK.")) {
                    configuredSyncHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
                }

                if (pt.startsWith("RECEIVER.SYNCRESPONSEPROCESS.")) {
                    configuredPostHandlersVector = receiverUI.getConfiguredHandlers(clientInfo, new Integer(rcvForm.getReceiverId()), pt);
                }

            }

            // All three session lists are always replaced, with an empty list when nothing is
            // configured. This matters because ReceiverSaveAction copies them into a Vector and
            // would fail on a missing attribute.
            if (configuredPreHandlersVector != null) {
                session.removeAttribute("preHandlerList");
                session.setAttribute("preHandlerList", new ArrayList(configuredPreHandlersVector));
            }
            else {
                session.removeAttribute("preHandlerList");
                session.setAttribute("preHandlerList", new ArrayList());
            }

            if (configuredSyncHandlersVector != null) {
                session.removeAttribute("syncHandlerList");
                session.setAttribute("syncHandlerList", new ArrayList(configuredSyncHandlersVector));
            }
            else {
                session.removeAttribute("syncHandlerList");
                session.setAttribute("syncHandlerList", new ArrayList());
            }

            if (configuredPostHandlersVector != null) {
                session.removeAttribute("postHandlerList");
                session.setAttribute("postHandlerList", new ArrayList(configuredPostHandlersVector));
            }
            else {
                session.removeAttribute("postHandlerList");
                session.setAttribute("postHandlerList", new ArrayList());
            }
            
            // Schedular Setup
            session.setAttribute("transportType",rcvForm.getTransportTypeKey());
            //set schedular flag to true
            boolean schedularFlag = true;
                        
            
            // set Calendar based and Interval based radiobutton from flag
            if ( !rcvForm.getDayOfWeek().equals("") || !rcvForm.getDayOfMonth().equals("") || !rcvForm.getHourOpt().equals("") ||!rcvForm.getMinuteOpt().equals("")) {
                rcvForm.setCalendarBased(schedularFlag);
                rcvForm.setIntervalBased(!schedularFlag);
            }

            //set day flags
            if(!rcvForm.getDayOfMonth().equals("")) {
                rcvForm.setCustom(schedularFlag);
                rcvForm.setDaily(! schedularFlag);
            }
            if ( !rcvForm.getDayOfWeek().equals("") &&  ! rcvForm.isCustom()) {
                rcvForm.setWeekly(schedularFlag);
                rcvForm.setDaily(! schedularFlag);
            }
            // Turns the stored timeout into the displayed value; ReceiverSaveAction applies
            // convert2MilliSeconds to it before saving and convert2Seconds again afterwards.
            rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
         
            // Publishes the same form object under "ScheduleForm" so the scheduling part of the
            // JSP can read it.
            request.setAttribute("ScheduleForm", rcvForm);

        } catch (Exception e) {
            // Every failure, including lookup errors and missing session data, sends the user back
            // to the receiver list instead of showing a partly filled edit page.
            e.printStackTrace();
            return (mapping.findForward("receiver-list-action"));
        }

        return (mapping.findForward("receiver-edit"));

    }
    /**
     * Walks the receiver's transport attributes and copies the two JMS credentials into the form,
     * using each attribute's NLS key to find them. A null or empty value becomes an empty string.
     * The stored password is Base64-decoded, the reverse of the Base64 encoding ReceiverSaveAction
     * applies, and the decoded bytes are turned into a String with the platform default charset.
     * Attributes with other keys are ignored.
     */
    public void setJMSRcvValues(ClientInfo clientInfo, List transportAttr, ReceiverForm form) throws IOException {
        ReceiverUI receiverUI = new ReceiverUI();
        TransportAttrInfo attrInfo = null;
        String attrName = null;
        for (int inx = 0; inx < transportAttr.size(); inx++) {
            attrInfo = (TransportAttrInfo) transportAttr.get(inx);

            if (attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME")) {
                if(attrInfo.getValue() != null && ! attrInfo.getValue().equals("")){           
                    form.setJmsUserName(attrInfo.getValue());
                }
                else {
                    form.setJmsUserName("");
                }
            }
            
            if (attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD")) {
                BASE64Decoder decoder = new BASE64Decoder();
                if(attrInfo.getValue() != null && ! attrInfo.getValue().equals("")){             
                    form.setJmsPassword(new String(decoder.decodeBuffer(attrInfo.getValue())));
                }
               else {
                  form.setJmsPassword("");
               }
            }
            
        }
        
    }
}
