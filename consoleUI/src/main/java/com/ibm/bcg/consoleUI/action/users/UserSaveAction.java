/*
 * Saves a user from the submitted user form and picks create or update by whether the request
 * carries a userId parameter. In both branches the form is copied onto a UserInfo and its
 * ContactInfo with DataMapper and then sent through UsersUI. An invalid or duplicate user name
 * raises a VCBaseException with event code 104008. The catch block turns event codes into message
 * keys and returns to the "user-edit" forward. Success sets the form to read-only mode and
 * forwards to "user-save".
 */
package com.ibm.bcg.consoleUI.action.users;

import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.user.UserInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.UsersUI;
import com.ibm.bcg.consoleUI.forms.UserForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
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

public final class UserSaveAction extends VCBaseAction
{
    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75, 5724-E87, 5724-L68, 5724-L69. (C) Copyright Acme Corp. 2006,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

            @Override
            protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo) throws IOException, ServletException
            {
                Logger logger = LoggerFactory.getLoggerInstance();
                EventInfo eventInfo = null;
                UsersUI usersUI = new UsersUI();
                UserInfo user = null;
                ContactInfo contact = null;
                Integer userId = null;
                ActionErrors errors = new ActionErrors();
                HttpSession session = request.getSession();
                UserForm userForm = (UserForm) form;
                boolean disable = false;
                Integer partnerId;
                try {
                    // A delegated client info in the session takes precedence, so the partner id
                    // comes from it rather than the logged-in client. This partner id is used only
                    // when creating a user.
                    if (session.getAttribute("delegatedClientInfo") != null) {
                        partnerId = ((DelegatedClientInfo) session
                                .getAttribute("delegatedClientInfo")).getPartnerId();
                    } else
                        partnerId = clientInfo.getPartnerId();
                    // A missing or empty userId selects the create branch. Any other value is
                    // parsed as an integer in the edit branch, and a non-numeric value ends up in
                    // the generic catch as a save error.
                    if (request.getParameter("userId") == null
                            || request.getParameter("userId").equals("")) // new
                        // user
                        // case
                    {
                        user = new UserInfo();
                        contact = new ContactInfo();

                        // The same form is copied onto both objects, so the user and the contact
                        // each receive the form fields that apply to them.
                        DataMapper.object2Object(userForm, user);
                        DataMapper.object2Object(userForm, contact);

                        user.setContactInfo(contact);
                        user.setPartnerId(partnerId);

                        // With multiple log ins for a user, check if it is
                        // a valid user before
                        // going to DB
                        if (!usersUI.isValidUser(clientInfo,
                                user.getUserName())) {
                            eventInfo = new EventInfo();
                            eventInfo.argString = user.getUserName();
                            eventInfo.eventCode = new Integer(104008);
                            eventInfo.generatedBy = getClass().getName();
                            eventInfo.partner1Id = clientInfo.getPartnerId();
                            eventInfo.userId = clientInfo.getUserId();

                            throw new VCBaseException(eventInfo);
                        }
                        // create user
                        user = usersUI.createUser(clientInfo, user);

                        // The id assigned by createUser is written back to the form so later pages
                        // refer to the saved user.
                        userForm.setUserId(user.getUserId().toString());
                        userForm
                                .setDuplicateUserName((user
                                .getDuplicateUserName()) ? "true" : "false");

                    } else {
                        // Edit or Update User
                        userId = new Integer(request.getParameter("userId"));
                        user = usersUI.getUser(clientInfo, userId);
                        contact = user.getContactInfo();
                        // The stored enabled state is read before the form values are mapped onto
                        // the loaded user. disable becomes true only for a change from enabled to
                        // disabled: for example, stored true and a form value of "FALSE" give
                        // true, while stored false gives false. A null form flag throws here and
                        // is reported as a save error.
                        if (userForm.getEnabledFlg().equalsIgnoreCase("false")
                                && user.getEnabledFlg() == true) {
                            disable = true;
                        }

                        DataMapper.object2Object(userForm, user);
                        DataMapper.object2Object(userForm, contact);

                        user.setContactInfo(contact);
                        // Check while saving when editing
                        if (user.isDuplicateUserName()) {
                            eventInfo = new EventInfo();
                            eventInfo.argString = user.getUserName();

                            eventInfo.eventCode = new Integer(104008);
                            eventInfo.generatedBy = getClass().getName();
                            eventInfo.partner1Id = clientInfo.getPartnerId();
                            eventInfo.userId = clientInfo.getUserId();

                            throw new VCBaseException(eventInfo);
                        }
                        // save user
                        user = usersUI.setUser(clientInfo, user);

                        userForm.setDuplicateUserName((user
                                .getDuplicateUserName()) ? "true" : "false");

                        // The form's flag is applied to the object that setUser returned. Only the
                        // exact string "true" counts as enabled, even though the earlier
                        // comparison ignores case.
                        user.setEnabledFlg(userForm.getEnabledFlg().equals(
                                "true"));
                        
                        userForm.setMode("readonly");
                        // If the user has been disabled, log an event for it
                        if (disable) {
                            eventInfo = new EventInfo();
                            eventInfo.argString = user.getUserName();
                            eventInfo.eventCode = new Integer(104005);
                            eventInfo.generatedBy = getClass().getName();
                            eventInfo.partner1Id = clientInfo.getPartnerId();
                            eventInfo.userId = clientInfo.getUserId();
                            logger.log(this.getClass(), 3, eventInfo);
                        }
                    }
                } catch (VCBaseException vbe) {
                    logger.log(this.getClass(), 4,
                            "VCBaseException caught with Event: "
                                    + vbe.getEvent());

                    // The code defaults to 0 when the exception has no event or the event has no
                    // code, and 0 falls through to the generic "saveError".
                    int eventCode = 0;
                    if (vbe.getEvent() != null)
                        if (vbe.getEvent().getEventCode() != null)
                            eventCode = vbe.getEvent().getEventCode()
                                    .intValue();
                    // Codes 101000, 101001, 101006 and 101007 map to separate password message
                    // keys, 104008 maps to the user-exists key, and any other code maps to the
                    // generic save error.
                    switch (eventCode) {

                    case 101000:
                        errors.add("passwordMinimumLength", new ActionError(
                                "user.error.password.minimumLength"));
                        break;
                    case 101001:
                        errors.add("passwordInUse", new ActionError(
                                "user.error.password.passwordInUse"));

                        break;
                    case 101006:
                        errors.add("passwordInvalidCharacters",
                                new ActionError(
                                        "user.error.password.invalidCharacters"));

                        break;
                    case 101007:
                        errors.add("passwordNameError", new ActionError(
                                "user.error.password.name"));

                        break;
                    case 104008:
                        errors.add("userExistsError", new ActionError(
                                "user.error.userExists"));

                        break;

                    default:
                        errors.add("saveError", new ActionError("user.error.save"));

                    }

                    saveErrors(request, errors);
                    return mapping.findForward("user-edit");
                } catch (Exception e) {
                    // Any failure that is not a VCBaseException, such as a parse error or a null
                    // value, gives the same generic save error and the same return to the edit
                    // page.
                    errors.add("saveError", new ActionError("user.error.save"));
                    e.printStackTrace();
                    saveErrors(request, errors);
                    return mapping.findForward("user-edit");
                }
                // Reached only when neither catch returned.
                userForm.setMode("readonly");
                return mapping.findForward("user-save");
            }
}
