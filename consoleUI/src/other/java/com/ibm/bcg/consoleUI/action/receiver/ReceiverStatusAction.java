package com.ibm.bcg.consoleUI.action.receiver;

import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.forms.ReceiverForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * This is an Action Class that toggles the status of a receiver and forwards to the receiver list.
 * 
 */

public final class ReceiverStatusAction extends VCBaseAction {

    /**
     * This is the copyright info.
     */
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. "
            + "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users "
            + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule"
            + " Contract with IBM Corp.";

    /**
     * This is the method invoked from the controller to perform the operations specific to this action. This method
     * does not contain any business logic but calls helper functions to perform actions.
     * The parameters passed to this method are collaborators provided by the controller.
     *
     * @param ActionMapping The <code>ActionForward</code> instance describing the target action forward to return to the
     *            controller.
     * @param ActionForm The <code>ActionForm</code> needed for the task
     * @param HttpServletRequest The Http request object
     * @param HttpServletResponse containing response data
     * @param ClientInfo ClientInfo structure describing user
     * @return ActionForward the target action forward
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */

    public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException {

        // This is a utility class providing logging support.

        Logger logger = LoggerFactory.getLoggerInstance();

        // Entering the begin message
        logger.log(this.getClass(), 4, "---| ReceiverStatusAction |---");
        logger.log(this.getClass(), 4, "vcPerform() begin.....");

        // This is an UI helper class to get all the properties or a property of an
        // object.

        ReceiverUI receiverUI = new ReceiverUI();
        // This creates a session if the request has none.
        request.getSession();

        // The cast sits outside the try, so a form of any other type fails the request.
        ReceiverForm rcvForm = (ReceiverForm) form;
        ReceiverInfo info = new ReceiverInfo();
        ActionErrors errors = new ActionErrors();
        String forward = null;

        // The receiverId parameter is parsed inside this try, so a non-numeric id is handled by
        // the catch and not passed on to the controller.
        try {

            // Only act when a receiver id has been passed in the request.

            if (request.getParameter("receiverId") != null) {

                // Here we get the parameter from the request and
                // get that record with that particular id, then flip its status.

                Integer receiverId = new Integer(request.getParameter("receiverId"));

                // The looked-up receiver replaces the blank ReceiverInfo. If it comes back null,
                // the next line throws and the catch resets the form.
                info = receiverUI.getReceiver(clientInfo, receiverId);
                // Any status other than 1 becomes 1, so 1 goes to 0, while both 0 and 2 go to 1.
                info.setStatusCd(info.getStatusCd() == 1 ? 0 : 1);

                // If the transporttype is sftp, then inspect the attribute details for
                // the states the attribute and values holds

                if (info.getTransportTypeKey().equals("SFTPReceiver")) {
                    // For SFTP receivers, each known attribute value is copied into its own field
                    // on info, so these values go into updateStatus together with the flipped
                    // status.
                    List attrList = info.getReceiverAttrList();
                    Iterator iter = attrList.iterator();
                    TransportAttrInfo attrInfo = null;

                    // Keys must match exactly, including case. Unknown keys are ignored. If a key
                    // appears twice, the later value overwrites the earlier one.
                    while (iter.hasNext()) {
                        attrInfo = (TransportAttrInfo) iter.next();

                        // Numeric attributes are parsed only when the value is non-null and
                        // non-empty. Otherwise the field keeps whatever getReceiver set. A
                        // non-numeric value throws NumberFormatException, which stops the whole
                        // update through the catch below.
                        if (attrInfo.getName_NLSKey().equals("bcg.transport.FTPPollFrequency")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setPollFrequency(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.HostName")) {
                            // Text attributes are copied as they are, so a null or empty value
                            // replaces the current field value.
                            info.setSftpHostName(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.LocalEventDirectory")) {
                            info.setLocalEventDir(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.SFTPServerPollPeriod")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setSftpPollInterval(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.PollQuantity")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setPollQuantity(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.PortNumber")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setPortNbr(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.RetryInterval")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setRetryInterval(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.RetryLimit")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setRetryLimit(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.EventDirectory")) {
                            info.setRemoteEventDir(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyHost")) {
                            info.setSocksProxyHostName(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPort")) {
                            if (attrInfo.getValue() != null && !attrInfo.getValue().equals("")) {
                                info.setSocksProxyPortNumber(Integer.parseInt(attrInfo.getValue()));
                            }
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyPassword")) {
                            info.setSocksProxyPassword(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.SocksProxyUserName")) {
                            info.setSocksProxyUserName(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.EISEncoding")) {
                            info.setEisEncoding(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.privateKeyFilePath")) {
                            info.setPrivateKeyFile(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.passphrase")) {
                            info.setPassPhrase(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.EP_TableName")) {
                            info.setEp_TableName(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.LocalArchiveDirectory")) {
                            info.setLocalArchiveDirectory(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.activationSpecJNDIName")) {
                            info.setActivationSpecName(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.MDBApplicationName")) {
                            info.setMdbModuleURI(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.enableServerVerification")) {
                            info.setEnableServerVerification(attrInfo.getValue());
                        } else if (attrInfo.getName_NLSKey().equals("bcg.transport.hostKeyFile")) {
                            info.setHostKeyFile(attrInfo.getValue());
                        }
                    }
                }

                // Saves the new status through the UI helper.

                info = receiverUI.updateStatus(clientInfo, info);

                //Storing the object to ReceiverForm

                DataMapper.object2Object(info, rcvForm);

            }

        } catch (Exception e) {
            // Every failure in the try block lands here: a non-numeric receiverId, a failed lookup
            // or update, or a bad number in an attribute. The status is then not saved, the form
            // is reset, no error is saved to the request, and the user still goes to the receiver
            // list.
            rcvForm.reset();
        }

        // This will be forwarded to the receiver-list-action action to get
        // a list of receivers.

        return (mapping.findForward("receiver-list-action"));

    }
}
