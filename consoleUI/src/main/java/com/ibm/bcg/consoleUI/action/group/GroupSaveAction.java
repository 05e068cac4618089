/*
 * Creates or updates a group from the submitted GroupForm. The reserved name Hubadmin, in any case
 * and ignoring surrounding spaces, is rejected before anything else. Otherwise the name is
 * trimmed, and a non-empty groupId parameter updates that stored group, while no groupId creates a
 * new group owned by the delegated partner or the caller's partner. Form fields are copied onto
 * the GroupInfo with DataMapper, and an empty name is reported as a required-field error. On
 * success the form turns readonly, and every path forwards to group-detail, with VCBaseException
 * event codes mapped to duplicate or general save errors.
 */
package com.ibm.bcg.consoleUI.action.group;

import com.ibm.bcg.consoleEJB.group.GroupInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.GroupsUI;
import com.ibm.bcg.consoleUI.forms.GroupForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.DelegatedClientInfo;
import com.ibm.bcg.shared.VCBaseException;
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
 *  GroupSaveAction.java: used to save a group
 */
      
public final class GroupSaveAction extends VCBaseAction {


    public static final String copyright = 
        "Licensed Material - Property of IBM " +
        "5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright IBM Corp. 2001,2005,2007 " +
        "- All Rights Reserved. US Government Users Restricted Rights - Use, " +
        "duplication or disclosure restricted by GSA ADP Schedule Contract " +
        "with IBM Corp.";


    public GroupSaveAction() {
        // Assigns the inherited logger field used by the log calls in vcPerform.
        logger = LoggerFactory.getLoggerInstance();
    }
    

        public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException {

        logger.log(this.getClass(), 4, "vcPerform() begin......");
        HttpSession session = request.getSession();
        GroupsUI groupsUI = new GroupsUI();
        Integer groupId = null;

        ActionErrors errors = new ActionErrors();
        GroupForm groupForm = null;
        Integer partnerId = null;

        boolean foundError = false;
        try {
            groupForm = (GroupForm) form;           
        
         // The rejection runs before the form's name is trimmed, and it sets readWrite so the user
         // can correct the name.
         if ( groupForm.getGroupName().trim().equalsIgnoreCase("Hubadmin")) {
                 errors.add("hubadminSystemGroup", new ActionError("group.error.groupName.hubadmin"));
                 // Return the user to the input form if any errors were found.
                 saveErrors(request, errors);
                 groupForm.setMode("readWrite");
                 // When the trimmed name is exactly Hubadmin, a trailing space is appended to the
                 // form's name before redisplay; other case variants are left as typed.
                 if(groupForm.getGroupName().trim().equals("Hubadmin")){
                    groupForm.setGroupName("Hubadmin ");
                 }
                 return mapping.findForward("group-detail");         
         }

        // The form holds the trimmed name when its fields are copied below, so "  Sales " is
        // handled as "Sales".
        groupForm.setGroupName(groupForm.getGroupName().trim());		
           // for delegated client admin, group is added for the delegated partner
            if (session.getAttribute("delegatedClientInfo") != null) {
                partnerId = ((DelegatedClientInfo) session
                        .getAttribute("delegatedClientInfo")).getPartnerId();
            } else {
                partnerId = clientInfo.getPartnerId();
            }
               // An empty groupId string counts as absent and leads to creating a group.
               if (request.getParameter("groupId") != null
                   && !request.getParameter("groupId").equals("")){
                // get an existing group object
                groupId = new Integer(request.getParameter("groupId"));
                GroupInfo group = groupsUI.getGroup(clientInfo, groupId);
                DataMapper.object2Object(groupForm, group);

                // proceed only if everything gets validated correctly.
                    if (group.getGroupName() != null && group.getGroupName().length() > 0) {   
                        groupsUI.setGroup(clientInfo, group);            
                    } else {
                    errors.add("groupRequiredField", new ActionError("group.error.requiredField"));
                    saveErrors(request, errors);
                        foundError = true;
                    }
                 } else {
                // create a new group 
                    GroupInfo group = new GroupInfo();                    
                    DataMapper.object2Object(groupForm, group);
                    if (group.getGroupName() != null && group.getGroupName().length() > 0) {
                        // partnerId is assigned only when creating; the update path does not set
                        // it here.
                        group.setPartnerId(partnerId);
                        logger.log(this.getClass(), 4, group.toString());
                        group = groupsUI.createGroup(clientInfo, group);
                        // The id returned by createGroup goes back into the form, so later
                        // requests from this form carry it.
                        groupForm.setGroupId(group.getGroupId().toString());
                    } else    {
                     errors.add("groupRequiredField", new ActionError("group.error.requiredField"));
                        saveErrors(request, errors);
                        foundError = true;
                    }         
                  }

               // set the form to readonly
                if (!foundError) {                
                        groupForm.setMode("readonly");
                }

        }catch (VCBaseException vcbe) {
            logger.log(this.getClass(), 1, "GroupSaveAction got VCBaseException:");
            logger.log(this.getClass(), 1, "error code=" + vcbe.getEvent().getEventCode());
            Integer eventCd = vcbe.getEvent().getEventCode();
            if (eventCd != null) {
                // Event code 105000 becomes the duplicate-group error, and any other code the
                // general save error. A null code adds no message but still returns to the form in
                // readWrite mode.
                switch (eventCd.intValue()) {
                    case 105000 :
                        errors.add("groupExists", new ActionError("group.error.duplicate"));
                        break;
                    default:
                        errors.add("partner.error.general", new ActionError("partner.error.save"));
                        break;
                }
            }

            groupForm.setMode("readWrite");
            // Return the user to the input form if any errors were found.
            saveErrors(request, errors);
            return mapping.findForward("group-detail");
        }catch (Exception e) {
            e.printStackTrace();
            errors.add("partner.error.general", new ActionError("partner.error.save"));
            saveErrors(request, errors);
        }
    
        return mapping.findForward("group-detail"); 


        }   

}
