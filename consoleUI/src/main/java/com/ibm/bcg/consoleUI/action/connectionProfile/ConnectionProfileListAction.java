/*
 * Builds the connection profile list, kept in the session under connectionProfilesList, for two
 * pages. A plain request stores every profile and forwards to the list page. When
 * connProfileClicked is true, the request comes from associating a profile with a channel. In that
 * case the profile type is ebMS or EDI, depending on isEbmsProtocal, and the profiles of that type
 * are loaded. Those whose names match a like channel of the given channel are dropped, and the
 * rest go to the association list. Any exception stores an empty list and a general error.
 */
package com.ibm.bcg.consoleUI.action.connectionProfile;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileTypeInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.channel.ChannelActionUtility;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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
 *  The purpose of this class is to list all the Connection Profile information.
 *
 */
public class ConnectionProfileListAction extends VCBaseAction
{
    public static final String COPYRIGHT =
        "Licensed Material - Property of IBM " +
        "5724-E75,5724-E87,5724-L68,5724-L69 " +
         "(C) Copyright IBM Corp. 2001,2005,2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with IBM Corp.";

    /******************************************************************************/
    public ConnectionProfileListAction()
    {
        super();
    }

    /******************************************************************************/
    public ActionForward vcPerform(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
                                  throws IOException, ServletException  
    {
        ActionErrors errors = new ActionErrors();
        String forward = "connection-profile-list";

        HashMap likeChannelsMap = null;
        ArrayList likeChannels = new ArrayList();

        HttpSession session = request.getSession();

        Iterator    likeChannelsIter = null;
        NameIdAssoc likeChannel = null;

        Iterator     allConnectionProfilesIter = null;
        
        // Reset inside the inner loop, so after it ends this is true only when the current profile
        // matched a like channel.
        boolean found = false;
        ConnectionProfileInfo connProfile = null;
        ArrayList filteredList = new ArrayList();
        try 
        {
            // Cleared first so the previous request's list never survives a failure part way; the
            // catch block then stores an empty list in its place.
            session.removeAttribute("connectionProfilesList");

            List list = null;

            ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();

            /*
             * This checks if the request is being generated from the Associate Connection Profile or not.
             * If connProfileClicked == true, then the request is being generated from the 
             * Associate Connection Profile page 
             */
            if(request.getParameter("connProfileClicked") != null && request.getParameter("connProfileClicked").equals("true")) {
                // this means the request was generated from the Associate Connection Profile page  
                String channelIdStr = "";
                
                if(request.getParameter("channelId") != null) {
                    channelIdStr = request.getParameter("channelId");
                }
                
                String profileTypeName;
                // Only the exact string true selects ebMS; any other value, or no parameter at
                // all, gives EDI.
                if(request.getParameter("isEbmsProtocal") != null && request.getParameter("isEbmsProtocal").equals("true")) {
                    profileTypeName = "ebMS"; 
                } else {
                    profileTypeName = "EDI";
                }
                
                // without a channel id, an empty list is shown
                if(!channelIdStr.equals("")) {

                    // list of appropriate connection profiles will be set as a session attribute
                    likeChannelsMap = (HashMap) session.getAttribute("likeChannels");

                    // A non-numeric channelId throws NumberFormatException here, which lands in
                    // the catch block.
                    Integer channelId = new Integer(channelIdStr);
                    if(likeChannelsMap != null) {
                            // Narrows the session map to the NameIdAssoc entries for this channel
                            // id. Without the map, likeChannels stays the empty list created
                            // above, so no profile is filtered out.
                            likeChannels = ChannelActionUtility.getLikeChannelListByBaseChannelId(likeChannelsMap,channelId);
                    }
                    List connectionProlieTypes = connProfileUI.findConProfileTypes(clientInfo);
                    
                    Integer profileTypeId = null;
                    // Linear search for the type whose name equals profileTypeName, where the
                    // first match wins. If none matches, profileTypeId stays null. It is then
                    // passed as null to findConnectionProfiles, the same argument the plain
                    // listing uses.
                    for(int i=0;i<connectionProlieTypes.size();i++) {
                        EnvelopeProfileTypeInfo profileTypeInfo = (EnvelopeProfileTypeInfo) connectionProlieTypes.get(i);
                        if(profileTypeInfo.getProfileTypeName().equals(profileTypeName)) {
                            profileTypeId = new Integer(profileTypeInfo.getProfileTypeId());
                            break;
                        }
                        
                    }
                    list = connProfileUI.findConnectionProfiles(clientInfo, profileTypeId);
                    

                    //make sure that the user doesn't associate the already associated connection profiles
                    allConnectionProfilesIter = list.iterator();
                    
                    while(allConnectionProfilesIter.hasNext()) {
                        
                        connProfile = (ConnectionProfileInfo)allConnectionProfilesIter.next();
                        likeChannelsIter = likeChannels.iterator();

                        while(likeChannelsIter.hasNext()) {
                            likeChannel = (NameIdAssoc) likeChannelsIter.next();
                            found = false;
                            // Profiles are matched to like channels by name, not by id. For
                            // example, a profile named the same as any like channel of this
                            // channel is left out of the association list.
                            if(connProfile.getProfileName().equals(likeChannel.getName())) {
                                found = true;
                                break;
                            }
                        }

                        if(!found) {
                           filteredList.add(connProfile);
                        }
                    }
                } 

                // With no channelId, filteredList is still empty, so the association page shows no
                // profiles.
                session.setAttribute("connectionProfilesList",filteredList);
                forward = "connection-profile-assoc-list";
            }
            else
            {
                list = connProfileUI.findConnectionProfiles(clientInfo, null);
                session.setAttribute("connectionProfilesList",list);
            }
        }
        catch (Exception e)
        {
            // An empty list keeps the page from reading a missing attribute, and it is paired with
            // a general error message.
            session.setAttribute("connectionProfilesList",new ArrayList());
            errors.clear();
            errors.add("General Error", new ActionError(
                    "common.create.error.general"));
            logger.log(this.getClass(), 1, e );
            e.printStackTrace();
            saveErrors(request, errors);
            forward = "";
        }
        return (mapping.findForward(forward));
    }
}
