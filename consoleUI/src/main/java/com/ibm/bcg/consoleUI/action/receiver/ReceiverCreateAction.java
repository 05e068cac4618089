/*
 * Handles the submit of the receiver create form: it copies form fields into a ReceiverInfo, takes
 * the handler lists from the session and transport attributes from the request, validates, creates
 * the receiver, and then maps the stored result back onto the form for a read-only display. Work
 * splits by transport type key: FTP scripting receivers build their whole attribute list from
 * request parameters and a script held in the session, JMS receivers get their user name and
 * Base64 password attributes set, and other types convert poll and file-unchanged intervals from
 * seconds to milliseconds. The timeout field is switched to milliseconds on entry and back to
 * seconds before the page renders. The IPv6 check result passes from vcPerform to
 * makeFTPScriptInfoReceiverInfoObj through the request attribute ipv6ValPassed. Failures add
 * Struts errors and leave the form in create mode, and every path forwards to receiver-edit.
 */
package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.receiver.ReceiverConstants;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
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
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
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
 * Struts action that overrides vcPerform from VCBaseAction; implementing ReceiverConstants puts
 * those constants in scope unqualified.
 */
public final class ReceiverCreateAction extends VCBaseAction
        implements ReceiverConstants {
    public static final String copyright =
            "Licensed Material - Property of Northwind Ltd. , 5724-E75, 5724-E87 , 5724-L68, 5724-L69. "
            + "(C) Copyright Northwind Ltd. 2001,2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication "
            + "or disclosure restricted by GSA ADP Schedule Contract with "
            + "Northwind Ltd.";

    /**
     * Returns the receiver-edit forward in every case, so the outcome shows only through saved
     * errors, the form mode (readonly on success, create on failure) and request attributes. A
     * missing or oversized script or a duplicate name skips createReceiver, and any exception
     * lands in one of the two catch blocks at the end.
     */
    @Override
    public ActionForward vcPerform(
            ActionMapping mapping,
            ActionForm        form,
            HttpServletRequest request,
            HttpServletResponse response,
            ClientInfo clientInfo
            ) throws IOException, ServletException {

        ReceiverUI receiverUI = new ReceiverUI();
        HttpSession session = request.getSession();
        ReceiverForm rcvForm = (ReceiverForm) form;
        ReceiverInfo info = new ReceiverInfo();
        ActionErrors errors = new ActionErrors();
        // Converts sync attributes on the form before the copy into info, and reloads them onto
        // the form after creation.
        GlobalAttributeActionUtility globalAttributeUtility = new GlobalAttributeActionUtility();

        FormDataValidator validator = new FormDataValidator();    
        boolean ipv6ValPassed=true;
        // The form holds the timeout in seconds; it is switched to milliseconds before DataMapper
        // copies it into info, and every path except the generic catch switches it back to
        // seconds.
        rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2MilliSeconds(rcvForm.getTimeOut()));
        try {
            Logger logger = LoggerFactory.getLoggerInstance();
            logger.log(getClass(), 4, "---| ReceiverCreateAction |---");
            logger.log(getClass(), 4, "vcPerform() begin.....");

            /* file Extension value */
            if (request.getParameterValues("fileExtList") != null) {

                // The selected extensions are joined, each followed by a semicolon: selections edi
                // and xml give edi;xml; . getParameterValues returns null, not an empty array,
                // when nothing was sent, and the check above skips that case, so reading the first
                // element outside the loop is covered.
                String[] fileExtList = request.getParameterValues("fileExtList");
                String strExt = VCBaseForm.convertISO88591ToUTF8(fileExtList[0]) + ";";
                for (int i = 1; i < fileExtList.length; i++) {
                    strExt = strExt + VCBaseForm.convertISO88591ToUTF8(fileExtList[i]) + ";";
                }
                rcvForm.setFileExt(strExt);

                // The joined value is passed through the form's fileExtList and put on the request
                // under the same name for the page.
                if (rcvForm.getFileExt() != null)
                    request.setAttribute("fileExtList",
                                         rcvForm.fileExtList(rcvForm.getFileExt()));
            }
            // Runs before the copy below so that info receives the converted sync values.
            globalAttributeUtility.convertSyncAttributes(rcvForm);
            // Copies matching properties from the form into info; the transport-specific steps
            // below overwrite parts of it.
            DataMapper.object2Object(rcvForm, info);
            // With provider flag 1, each user transport attribute takes its value from the request
            // parameter named after the attribute; a missing parameter sets the value to null.
            if (rcvForm.getProviderFlag() == 1) {
                List userTransportAttrs = rcvForm.getUserTransportAttrs();
                TransportAttrInfo attrInfo;
                if (userTransportAttrs != null) {
                    for (int i = 0; i < userTransportAttrs.size(); i++) {
                        attrInfo = 
                                (TransportAttrInfo) userTransportAttrs.get(i);
                        String attrValue = request.getParameter(attrInfo.getName());
                        attrInfo.setValue(attrValue);
                    }
                    info.setReceiverAttrList(userTransportAttrs);
                }
            }
            // These log lines read all three session handler lists, so each list is expected in
            // the session; a missing one raises an exception that the generic catch reports as a
            // save error.
            logger.log(getClass(), 4, "session pre handler list:" + ((List)session.getAttribute("preHandlerList")).size());
            logger.log(getClass(), 4, "session synccheck handler list:" + ((List)session.getAttribute("syncHandlerList")).size());
            logger.log(getClass(), 4, "session post handler list:" + ((List)session.getAttribute("postHandlerList")).size());

            /* Handler List */

            /* here can add the selected pre-configured handler to the list, only the keys */
            List configuredHandlerList = null;
            Vector tempVec = null;
            
            
            // handler re-org:
            HandlerSelectionUtil.preserveOrder(request);
        
            configuredHandlerList = (List)session.getAttribute("preHandlerList");
            // Each list is copied into a new Vector, so info holds its own list and later changes
            // to the session list do not reach it.
            tempVec = new Vector(configuredHandlerList);
            
            info.setPreHandlerList(tempVec);

            configuredHandlerList = (List)session.getAttribute("syncHandlerList");
            tempVec = new Vector(configuredHandlerList);
            
            info.setSyncHandlerList(tempVec);
            
            configuredHandlerList = (List)session.getAttribute("postHandlerList");
            tempVec = new Vector(configuredHandlerList);
            
            info.setPostHandlerList(tempVec);
            
            
            // Stays true unless the FTP scripting path finds no script or a script over 2048
            // bytes; false skips the duplicate check and the creation below.
            boolean fileSize = true;

            // FTP scripting needs a script string uploaded earlier into the session under
            // uploadedRcvrScriptString; without one an error is saved and creation is skipped.
            if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {

                String scriptFileStr = 
                    (String)session.getAttribute("uploadedRcvrScriptString");
                if (scriptFileStr != null && !scriptFileStr.equals("")) {
                    TransportInfo transportInfo = new TransportInfo();
                    transportInfo.setTransportId(info.getTransportId());
                    // The transport's attribute definitions are fetched by the transport id that
                    // DataMapper copied into info from the form.
                    List transportAttr = 
                            receiverUI.getTransportAttrs(clientInfo, 
                                                         transportInfo);

                    List transportAttrInfoList = transportAttr;
                    TransportAttrInfo attrInfo = null;
                    String attrValue = "";

                    for (int inx = 0, size = transportAttrInfoList.size(); 
                         inx < size; inx++) {
                        attrInfo = 
                                (TransportAttrInfo)transportAttrInfoList.get(inx);
                        // Only the server IP attribute is checked here. Its key minus the
                        // 14-character prefix bcg.transport. gives the parameter name SERVERIP; if
                        // that parameter is absent the value stays empty and the empty string is
                        // validated.
                        if (attrInfo.getName_NLSKey().equals("bcg.transport.SERVERIP")) {
                            String attrName = 
                                attrInfo.getName_NLSKey().substring(14);
                            if (request.getParameter(attrName) != null) {
                                attrValue = 
                                        VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                            }
                            // validate returns an empty string when the value passes; otherwise
                            // the returned text completes the message key partner.error.<text>.
                            String errMsg = validator.validate(attrValue.trim(), "ipv6");
                            if (!errMsg.equals("")) {
                                logger.log(getClass(), 3, "found an error: " + errMsg);
                                errors.add("partner.error.ip_invalid", new ActionError("partner.error." + errMsg));
                                saveErrors(request, errors);
                                rcvForm.setMode("create");
                                ipv6ValPassed=false;
                            }
                            // Stored as the text true or false because
                            // makeFTPScriptInfoReceiverInfoObj reads this attribute and normalizes
                            // an IPv6 server address only when it parses as true, so this loop
                            // must run before that call.
                            request.setAttribute("ipv6ValPassed", ipv6ValPassed+"");
                        }

                    }
                    // Returns false when the script exceeds 2048 bytes, which blocks creation
                    // below.
                    fileSize = 
                            makeFTPScriptInfoReceiverInfoObj(info, rcvForm, 
                                                             request, 
                                                             transportAttr);
                } else {
                    errors.add("noScriptFile", 
                               new ActionError("receiver-module-screen.noscriptfile"));
                    saveErrors(request, errors);
                    fileSize = false;
                }
            } else if (rcvForm.getTransportTypeKey().startsWith("JMS")) {

                // For JMS types, the user name comes straight from the form and the password is
                // stored as Base64 of its bytes in the platform default charset, so pw becomes
                // cHc=.
                TransportInfo transportInfo = new TransportInfo();
                transportInfo.setTransportId(info.getTransportId());
                List transportAttr = 
                        receiverUI.getTransportAttrs(clientInfo, transportInfo);

                TransportAttrInfo attrInfo = null;
                String attrValue = "";


                for (Iterator iter = transportAttr.iterator(); iter.hasNext(); ) {
                    attrInfo = (TransportAttrInfo) iter.next();
                    if (attrInfo.getName_NLSKey().equals("bcg.receiver.JMSUSERNAME")) {

                        attrInfo.setValue(rcvForm.getJmsUserName());

                    } else if (attrInfo.getName_NLSKey().equals("bcg.receiver.JMSPASSWORD")) {
                        BASE64Encoder encoder = new BASE64Encoder();
                        attrInfo.setValue(encoder.encode(rcvForm.getJmsPassword().getBytes()));
                    }
                }
                
                // The filled JMS attributes are appended to the list DataMapper put in info rather
                // than replacing it.
                info.getReceiverAttrList().addAll(transportAttr);
            } else {

                // Other types: intervals typed in seconds, possibly fractional, become
                // milliseconds truncated toward zero, so 2.5 gives 2500 and 0.0004 gives 0. Empty
                // or non-positive input leaves info's poll interval as DataMapper set it, and
                // non-numeric input throws NumberFormatException into the generic catch.
                if (!rcvForm.getPollInt().trim().equals("") && Float.valueOf(rcvForm.getPollInt().trim()).floatValue() > 0)
                {
                    int pollInt = 
                        new Double(Double.valueOf(rcvForm.getPollInt().trim()).doubleValue() * 
                                   1000).intValue();
                    info.setPollInt(pollInt);
                }
                // Same seconds-to-milliseconds rule for the file unchanged interval.
                if (!rcvForm.getFileUnchangedInt().trim().equals("") && Float.valueOf(rcvForm.getFileUnchangedInt().trim()).floatValue() > 0) {
                    int fileUnchangedInt = 
                        new Double(Double.valueOf(rcvForm.getFileUnchangedInt().trim()).doubleValue() * 
                                   1000).intValue();

                    info.setFileUnchangedInt(fileUnchangedInt);
                }
            }
            /**
            * Start - IPV6 enabling code.
            */

            if (rcvForm.getTransportTypeKey().equals("POP3")) {
                // The POP3 target URL is validated like the FTP server IP; when valid and parsed
                // as IPv6 it is rewritten in normalized form in both info and the form, so the
                // stored and redisplayed values match.
                String targetURL  = rcvForm.getTargetURL();
                String errMsg = validator.validate(targetURL.trim(), "ipv6");
                if (!errMsg.equals("")) {
                    logger.log(getClass(), 3, "found an error: " + errMsg);
                    errors.add("partner.error.ip_invalid", new ActionError("partner.error." + errMsg));
                    saveErrors(request, errors);
                    rcvForm.setMode("create");
                    ipv6ValPassed=false;
                } else {
                    IPV6AddressParser ipv6addParser = new IPV6AddressParser();
                    if(targetURL != null && ipv6addParser.isIPV6(targetURL))
                    {
                        info.setTargetURL(ipv6addParser.getNormalizeFormat(targetURL));
                        rcvForm.setTargetURL(info.getTargetURL());
                    }
                }
            }
            /**
            * End - IPV6 enabling code.
            */

            boolean boolErrorsFound = false;
            // Only true when the FTP scripting checks passed; every other type keeps the initial
            // true.
            if (fileSize) {
                try
                {
                    // Existing receiver names are compared with the new one after trimming,
                    // case-sensitively, and each match adds the same error. If listing receivers
                    // throws, the exception is printed and creation goes ahead with no duplicate
                    // found.
                    List partnerGateways = receiverUI.getReceivers(clientInfo);
                    for(int indx=0; indx < partnerGateways.size(); indx++)
                    {
                        ReceiverInfo tempInfo = (ReceiverInfo)partnerGateways.get(indx);
                        if(tempInfo.getReceiverName().trim().equals(rcvForm.getReceiverName().trim())) {
                            errors.add("receiver.error.duplicate", new ActionError("receiver.error.duplicate", rcvForm.getReceiverName().trim()));
                            boolErrorsFound = true;
                            saveErrors(request, errors);
                        }
                    }
                }
                catch (Exception exp)
                    {
                    exp.printStackTrace();
                    }
                // ipv6ValPassed is false if either the SERVERIP check or the POP3 target URL check
                // failed.
                if (!boolErrorsFound && ipv6ValPassed) {
                    // info is replaced by the object createReceiver returns, and every later step
                    // works on that result.
                    info = receiverUI.createReceiver(clientInfo, info);
                    logger.log(getClass(), 4, "transportId:" + rcvForm.getTransportId());

                    // The sync receiver is looked up by the form's transport id; when one exists,
                    // its limits are overwritten from non-empty form fields, saved, and the saved
                    // result attached to info. Non-integer input throws NumberFormatException into
                    // the generic catch after the receiver has already been created.
                    SyncReceiverInfo syncReceiverInfo = 
                        receiverUI.getSyncReceiverByTransportType(clientInfo, 
                                                                   Integer.valueOf(rcvForm.getTransportId()));
                    if(syncReceiverInfo != null) {
    
                        if (!rcvForm.getMaxSyncTimeout().equals("")) {
                            syncReceiverInfo.setMaxSyncTimeout(Integer.parseInt(rcvForm.getMaxSyncTimeout()));
                        }
                        if (!rcvForm.getMaxSyncSimConn().equals("")) {
                            syncReceiverInfo.setMaxSyncSimConn(Integer.parseInt(rcvForm.getMaxSyncSimConn()));
                        }
                    
                        syncReceiverInfo = receiverUI.setSyncReceiver(clientInfo, syncReceiverInfo);
                        info.setSyncRcvr(syncReceiverInfo);
                    }
                    // Sync attributes are reloaded onto the form from the global attributes only
                    // when a sync receiver is attached.
                    if(info.getSyncRcvr()!= null) {
                        globalAttributeUtility.setSyncAttributes(receiverUI.getGlobalAttributes(clientInfo), rcvForm);
                    }
                    // Copies the created receiver back onto the form, overwriting the user's input
                    // with the stored values.
                    DataMapper.object2Object(info, rcvForm);
                    // Milliseconds back to seconds text: 2500 gives 2.5 and 3000 gives 3.0; only
                    // for FileDirectory receivers is the trailing .0 cut, so 3000 shows as 3 there
                    // and as 3.0 for other types.
                    if (info.getPollInt() > 0) {
                        String value = "" + info.getPollInt() / 1000.0;
                        if (rcvForm.getTransportTypeKey().equals("FileDirectory") && value.endsWith(".0")) {
                            rcvForm.setPollInt(value.substring(0, value.length() - 2));
                        } else {
                            rcvForm.setPollInt(value);
                        }

                    }
                    // The file unchanged interval always loses a trailing .0, so 60000 shows as
                    // 60.
                    if (info.getFileUnchangedInt() > 0) {
                        String value = "" + info.getFileUnchangedInt() / 1000.0;
                        if (value.endsWith(".0")) {
                            rcvForm.setFileUnchangedInt(value.substring(0, value.length() - 2));
                        } else {
                            rcvForm.setFileUnchangedInt(value);
                        }
                    }
                    rcvForm.setUserTransportAttrs(info.getReceiverAttrList());
                    // A chosen destination type (not null, 0 or empty) has its name looked up in
                    // the session's destinationTypes Vector, comparing ids as Integers; the
                    // session attribute must be present, and if ids repeat the last match wins.
                    if (rcvForm.getDestTypeId() != null && 
                        !"0".equals(rcvForm.getDestTypeId()) && 
                        !"".equals(rcvForm.getDestTypeId())) {
                        Vector v = (Vector)
                            session.getAttribute("destinationTypes");
                        Enumeration e = v.elements();
                        while (e.hasMoreElements()) {
                            DestinationTypeInfo dti = 
                                (DestinationTypeInfo)e.nextElement();
                            if (dti.getDestinationTypeId().equals(new Integer(rcvForm.getDestTypeId()))) {
                                rcvForm.setDestTypeName(dti.getDestinationTypeName());
                            }
                        }
                    }
                    // Readonly marks success; every failure path sets create instead.
                    rcvForm.setMode("readonly");
                    // FTP scripting forms get their attribute map rebuilt from the created
                    // receiver, with ten user attribute slots.
                    if (rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) 
                    {
                        List globalAttributes = 
                                receiverUI.getGlobalAttributes(clientInfo);
                        makeFTPScriptReceiverFormObj(info, rcvForm, session, 
                                                     globalAttributes);    
                        rcvForm.setUserAttributeCount(new Integer(10));
                    }
                    // The uploaded script leaves the session only after a successful create, so a
                    // failed attempt keeps it for the next submit.
                    session.removeAttribute("uploadedRcvrScriptString");
                }
            }
            // After a missing or oversized script or a duplicate name, an FTP scripting form is
            // refilled from the request so the user's entries reappear.
            if ((!fileSize || boolErrorsFound) && 
                rcvForm.getTransportTypeKey().equals("FTPScriptingReceiver")) {
                setFormValues(request, clientInfo, receiverUI, rcvForm, 
                              errors);
            }
            // Undoes the millisecond conversion made at the top.
            rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
            request.setAttribute("ScheduleForm", rcvForm);
        } catch (VCBaseException vcbe) {
            // Known event codes map to field-specific message keys, passing the event's argString
            // as the argument where the key takes one; any other code gives the general save
            // error, and a null code adds no error.
            Integer eventCd = vcbe.getEvent().getEventCode();
            //
            //  Browse for event error codes which are associated with
            //  a particular field in the form.
            //
            if (eventCd != null) {
            switch (eventCd.intValue()) {
            case 112002:
                    errors.add("failedDirCreate",  new ActionError ("receiver.error.directoryFailed", vcbe.getEvent().argString) );
                    break;
            case 112003:
                    errors.add("directoryExists",  new ActionError ("receiver.error.directoryExists", vcbe.getEvent().argString) );
                    break;
            case 112007:
                    errors.add("receiverExists", new ActionError ("receiver.error.receiverExists", vcbe.getEvent().argString));
                    break;
            // This code reuses the directoryExists property but shows the duplicate receiver
            // message without an argument.
            case 103206:
            	errors.add("directoryExists",  new ActionError ("receiver.error.duplicate"));
            	break;
            default:
                errors.add("receiverErrorGeneral", new ActionError
                            ("receiver.error.save"));
            }
            }
            saveErrors(request, errors);
            rcvForm.setMode("create");
            rcvForm.setTimeOut(GlobalAttributeActionUtility.convert2Seconds(rcvForm.getTimeOut()));
        }
        catch (Exception e) {
            // Any other exception, including number parsing failures and missing session
            // attributes, gives the general save error and calls reset on the form; the timeout is
            // not converted back on this path.
            errors.add("receiverErrorGeneral", new ActionError("receiver.error.save"));
            saveErrors(request, errors);
            rcvForm.reset();
            rcvForm.setMode("create");
            e.printStackTrace();
        }
        return (mapping.findForward("receiver-edit"));
    }

    /**
     * Rebuilds the FTP scripting attribute map on the form after a failed create. Each transport
     * attribute takes its value from the request parameter named by its key minus the first 14
     * characters, converted from ISO-8859-1 to UTF-8, and keeps its fetched value when that
     * parameter is absent. Throws NumberFormatException on a non-numeric transport id or
     * attributeCount.
     */
    public void setFormValues(HttpServletRequest request, 
                              ClientInfo clientInfo, ReceiverUI receiverUI, 
                              ReceiverForm rcvForm, ActionErrors errors) throws Exception {

        TransportInfo transportInfo = new TransportInfo();
        transportInfo.setTransportId(Integer.parseInt(rcvForm.getTransportId()));
        List transportAttr = 
                receiverUI.getTransportAttrs(clientInfo, transportInfo);

        List globalAttributes = receiverUI.getGlobalAttributes(clientInfo);
        TransportAttrInfo attrInfo = null;
        String attrName = null;

        HashMap hashMap = new HashMap();

        for (int inx = 0; inx < transportAttr.size(); inx++) {
            attrInfo = (TransportAttrInfo)transportAttr.get(inx);

            attrName = attrInfo.getName_NLSKey().substring(14);
            if (request.getParameter(attrName) != null) {
               
                String utfValue = VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                attrInfo.setValue(utfValue);
            }
            hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
            
        }
        // When the page asked for another attribute row, the user attribute count comes from the
        // attributeCount parameter.
        if (request.getParameter("addNewAttribute") != null && 
            request.getParameter("addNewAttribute").equals("true")) {
            rcvForm.setUserAttributeCount(new Integer(request.getParameter("attributeCount")));
        }

        // Global attributes with the ftpscripting target prefix are added after the transport
        // attributes, so they replace any entry with the same key.
        for (int inx = 0; inx < globalAttributes.size(); inx++) {
            attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
            attrName = attrInfo.getName_NLSKey();
            if (attrName.startsWith("bcg.target.transport.ftpscripting.")) {
                hashMap.put(attrName, attrInfo);
            }
        }
        rcvForm.setTransportAttributes(hashMap);
        String scriptFileStr =
            (String)request.getSession().getAttribute("uploadedRcvrScriptString");

        // The script is measured in bytes of the platform default charset, and over 2048 bytes
        // adds an error for display; the script itself stays in the session.
        if (scriptFileStr != null && 
            scriptFileStr.getBytes().length > 2048) {
            errors.add("scriptFileSizeError", 
                       new ActionError("transport.error.scriptfile"));
            saveErrors(request, errors);
        }
    }

    /**
     * Turns the created receiver's attribute list into the form's attribute map and schedule
     * fields, and stores the map in the session as receiverAttributes, with the script file
     * attribute alone as savedRcvrScriptFile. The password attribute is decoded from Base64 back
     * to UTF-8 text, the reverse of makeFTPScriptInfoReceiverInfoObj, so cHc= shows as pw; a null
     * or empty value becomes empty. Global ftpscripting attributes are added last and win on key
     * clashes.
     */
    public void makeFTPScriptReceiverFormObj(ReceiverInfo info, ReceiverForm rcvForm, 
                                   HttpSession session, List globalAttributes) throws IOException {
        List transportAttrInfoList = info.getReceiverAttrList();
        HashMap hashMap = new HashMap();
        TransportAttrInfo attrInfo = null;

        for (int inx = 0, size = transportAttrInfoList.size(); inx < size; 
             inx++) {
            attrInfo = (TransportAttrInfo)transportAttrInfoList.get(inx);
            if(attrInfo.getName_NLSKey().equals("bcg.transport.PASSWORD")) {
                String attrVal = "";
                if(attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                    
                    BASE64Decoder baseDecoder = new BASE64Decoder();
                    byte[] bytes = baseDecoder.decodeBuffer(attrInfo.getValue());
                    Charset charset = Charset.forName("UTF-8");
                    attrVal  = charset.decode(ByteBuffer.wrap(bytes)).toString();
                }
                attrInfo.setValue(attrVal);
            }
            hashMap.put(attrInfo.getName_NLSKey(), attrInfo);
            // Schedule attributes are copied to the form's fields; a null value becomes an empty
            // string, except the poll interval, which is copied as is.
            if (attrInfo.getName_NLSKey().equals("bcg.transport.POLLINTERVAL")) {
                rcvForm.setTimeInterval(attrInfo.getValue());
            } else if (attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFWEEK")) {
                if (attrInfo.getValue() != null)
                    rcvForm.setDayOfWeek(attrInfo.getValue());
                else
                    rcvForm.setDayOfWeek("");
            } else if (attrInfo.getName_NLSKey().equals("bcg.transport.HOUROPT")) {
                if (attrInfo.getValue() != null)
                    rcvForm.setHourOpt(attrInfo.getValue());
                else
                    rcvForm.setHourOpt("");
            } else if (attrInfo.getName_NLSKey().equals("bcg.transport.MINUTEOPT")) {
                if (attrInfo.getValue() != null)
                    rcvForm.setMinuteOpt(attrInfo.getValue());
                else
                    rcvForm.setMinuteOpt("");
            } else if (attrInfo.getName_NLSKey().equals("bcg.transport.DAYOFMONTH")) {
                if (attrInfo.getValue() != null)
                    rcvForm.setDayOfMonth(attrInfo.getValue());
                else
                    rcvForm.setDayOfMonth("");
            }
        }
        for (int inx = 0; inx < globalAttributes.size(); inx++) {
            attrInfo = (TransportAttrInfo)globalAttributes.get(inx);
            String attrName = attrInfo.getName_NLSKey();
            if (attrName.startsWith("bcg.target.transport.ftpscripting.")) {
                hashMap.put(attrName, attrInfo);
            }
        }
        rcvForm.setTransportAttributes(hashMap);
        session.setAttribute("savedRcvrScriptFile", hashMap.get("bcg.receiver.transport.ftpscripting.SCRIPT_FILE"));
        session.setAttribute("receiverAttributes", hashMap);
    }

    /**
     * Builds info's attribute list for an FTP scripting receiver from the transport attribute
     * definitions. Returns false, before info is changed, if the session script exceeds 2048 UTF-8
     * bytes, otherwise true. Definitions whose key starts with bcg.target.transport.ftpscripting.
     * are skipped, and names starting with Option are user attributes, collected apart in a list
     * and a name-to-value map for createInfoObj to compact.
     */
    public boolean makeFTPScriptInfoReceiverInfoObj(ReceiverInfo info, ReceiverForm rcvForm, 
                             HttpServletRequest request,List  transportAttr) throws Exception {

        /* Transport attributes */
        try {
            String attrName = null;
            String str = null;
            List userAttrList = new Vector();
            HashMap userAttrMap = new HashMap();
            TransportAttrInfo attrInfo = null;
            List transportAttrInfoList = new Vector();
            for (int inx = 0, size = transportAttr.size(); inx < size; inx++) {
                attrInfo = (TransportAttrInfo)transportAttr.get(inx);
                if (!attrInfo.getName_NLSKey().startsWith("bcg.target.transport.ftpscripting.")) {
                    // Request parameter names are the key minus its 14-character prefix, so
                    // bcg.transport.SERVERIP gives SERVERIP.
                    attrName = attrInfo.getName_NLSKey().substring(14);
                    if (request.getParameter(attrName) != null) {
                        String attrVal = 
                            VCBaseForm.convertISO88591ToUTF8(request.getParameter(attrName));
                        // A non-empty password is stored as Base64 of its UTF-8 bytes.
                        if(attrName.equals("PASSWORD") && !(attrVal==null || "".equals(attrVal))) {
                            Charset charset = Charset.forName("UTF-8");
                            byte[] bytes = attrVal.getBytes(charset);
                            BASE64Encoder baseEncoder = new BASE64Encoder();
                            attrVal = baseEncoder.encode(bytes);
                        }
                                              
                        // A non-empty IPv6 server address is normalized only if vcPerform stored
                        // true in ipv6ValPassed; a missing attribute reads as the text null and so
                        // as false.
                        if(attrName.equals("SERVERIP") && !(attrVal==null || "".equals(attrVal))) {
                            IPV6AddressParser ipv6addParser = new IPV6AddressParser();
                            if(attrVal != null && ipv6addParser.isIPV6(attrVal)
                               && (new Boolean(((request.getAttribute("ipv6ValPassed") + "").trim()))).booleanValue())
                            {
                                attrInfo.setValue(ipv6addParser.getNormalizeFormat(attrVal));   
                                attrVal = attrInfo.getValue();
                            }
                        }
                        if (attrName.equals("ThreadNBR") && (attrVal == null || "".equals(attrVal) )) {
                            attrVal = "0";
                        }
                        if (attrName.startsWith("Option")) {

                            attrInfo.setValue(attrVal);
                            userAttrList.add(attrInfo);
                            userAttrMap.put(attrName, attrVal);
                        } else {
                            attrInfo.setValue(attrVal);
                            transportAttrInfoList.add(attrInfo);
                        }

                    } else {
                        // Attributes the page did not post take their values from the form's
                        // schedule fields, with an empty poll interval stored as 0, or for
                        // SCRIPT_FILE from the uploaded script in the session; any other unposted
                        // attribute keeps its fetched value.
                        if (attrName.equals("POLLINTERVAL")) { 
                            if(rcvForm.getTimeInterval().equals("")){
                                attrInfo.setValue("0");
                            }else{
                                attrInfo.setValue(rcvForm.getTimeInterval());
                            }
                        } else if (attrName.equals("DAYOFWEEK")) {
                            attrInfo.setValue(rcvForm.getDayOfWeek());
                        } else if (attrName.equals("HOUROPT")) {
                            attrInfo.setValue(rcvForm.getHourOpt());
                        } else if (attrName.equals("MINUTEOPT")) {
                            attrInfo.setValue(rcvForm.getMinuteOpt());
                        } else if (attrName.equals("DAYOFMONTH")) {
                            attrInfo.setValue(rcvForm.getDayOfMonth());
                        } else if (attrName.equals("SCRIPT_FILE")) {
                            String scriptFileStr =
                                (String)request.getSession().getAttribute("uploadedRcvrScriptString");
                            if (scriptFileStr != null &&
                                !scriptFileStr.equals("")) {
                                // Size is counted in UTF-8 bytes, and exactly 2048 bytes still
                                // passes.
                                if (scriptFileStr.getBytes("UTF-8").length > 2048)
                                    return false;
                                attrInfo.setValue(scriptFileStr);
                            }
                        }
                        // Unposted Option attributes enter the map with an empty value, so
                        // compaction treats them as free slots.
                        if (!attrName.startsWith("Option")) {
                            transportAttrInfoList.add(attrInfo);
                        } else {
                            userAttrList.add(attrInfo);
                            userAttrMap.put(attrName, "");
                        }
                    }
                }
            }
            /*Create transport info obj */
            createInfoObj(info, userAttrList, userAttrMap, 
                          transportAttrInfoList);            
        }
        catch(Exception e)
        {
            throw e;
        }
        return true;
    }


    /**
     * Compacts the Option1 to Option10 values so the non-empty ones fill the lowest slots in their
     * original order, appends the Option attributes after the transport attributes, and sets the
     * combined list on info. It then blanks or zeroes info's flat fields that DataMapper copied
     * from the form, so the receiver carries its FTP scripting settings only in the attribute
     * list.
     */
    private void createInfoObj(ReceiverInfo info, List userAttrList, HashMap userAttrMap,List transportAttrInfoList){

          // Move non-empty Option values forward into empty lower-numbered slots
          for (int x = 1; x < 10; x++) {
              String value1 = (String)userAttrMap.get("Option" + x);
              String value2 = null;
              if (value1 == null || value1.equals("")) {
                  for (int y = x + 1; y <= 10; y++) {
                      value2 = (String)userAttrMap.get("Option" + y);
                      if (value2 != null && !value2.equals("")) {
                          userAttrMap.put("Option" + x, value2);
                          userAttrMap.put("Option" + y, value1);
                          // A value found only in slot 10 means every slot above x is now empty,
                          // so setting x to 10 ends the outer loop.
                          if (y == 10) {
                              x = 10;
                          }
                          break;
                      }
                  }
              }
          }
          int size = userAttrList.size();
          TransportAttrInfo attrInfo = null;
          // Each Option attribute takes the compacted value stored under its own name, so values
          // move between attributes while the attributes keep their order and keys.
          for (int x = 0; x < size; x++) {
              attrInfo = (TransportAttrInfo)userAttrList.get(x);
              String nlskeyattr = attrInfo.getName_NLSKey().substring(14);
              String value = (String)userAttrMap.get(nlskeyattr);
              attrInfo.setValue(value);
              transportAttrInfoList.add(attrInfo);
          }
          info.setReceiverAttrList(transportAttrInfoList);
        
          info.setThreadNbr(null);
          info.setTimeOut(0);
          info.setFileUnchangedInt(0);
          info.setPollInt(0);
          info.setDayOfWeek("");
          info.setHourOpt("");
          info.setMinuteOpt("");
          info.setDayOfMonth("");
          info.setTargetURL("");
          info.setUserName("");
          info.setPassword("");
          info.setJmsQueueName("");
          info.setJmsFactoryName("");
          info.setJmsProviderUrlPkg("");
          info.setJmsJndiFactoryName("");
          info.setPortNbr(0);
          info.setTimeOut(0);
          info.setFileExt("");
          info.setDayOfMonthFrequency(0);
          info.setDayOfWeekFrequency(0);

    }    
}
