/*
 * Deletes one like channel and then rebuilds the valid channel list for the initiating and
 * receiving partners held in the form. The ids come from the ChannelMgmtForm, the delete goes
 * through ChannelMgmtUI, and ChannelActionUtility supplies the refreshed valid channels and their
 * like-channel map. These replace the session keys that ChannelViewValidAction also fills.
 * Failures become Struts action errors, and every path forwards to "channel-view-valid".
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;

import java.io.IOException;
import java.util.HashMap;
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
 *
 * Deletes Like Channels
 */


public class LikeChannelDeleteAction extends VCBaseAction {



   


    

    
   
      /**
       *
       * Delete Action for Like Channel
       */
      @Override
  protected ActionForward vcPerform(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response, ClientInfo clientInfo)
      throws IOException, ServletException {
    
    String forward = "channel-view-valid";
    
    logger.log(this.getClass(),
    4, "vcPerform() begin....");
  

    try {
      ChannelMgmtForm channelForm = (ChannelMgmtForm) form;

      ChannelMgmtUI channelUI = new ChannelMgmtUI();
      HttpSession session = request.getSession();
      List results = null;
      HashMap baseAndLikeChannelsMap = new HashMap();
      // All three ids are parsed from form strings; a non-numeric value throws
      // NumberFormatException before anything is deleted.
      Integer initPartner = new Integer(channelForm.getInitiatingPartnerId());
      Integer recvPartner = new Integer(channelForm.getReceivingPartnerId());
      Integer channelId = new Integer(channelForm.getChannelId());
      if (channelId != null)
        channelUI.deleteLikeChannel(clientInfo, channelId);
      // The lookup runs after the delete so the refreshed list no longer contains the removed like
      // channel.
      results = ChannelActionUtility
          .findValidChannels(clientInfo, initPartner, recvPartner);
      baseAndLikeChannelsMap = 
        ChannelActionUtility.getLikeChannels(clientInfo,results);
      // Both keys are overwritten together, so the list and its like-channel map always come from
      // the same lookup.
      session.setAttribute("validChannelList", results);
      session.setAttribute("likeChannels",baseAndLikeChannelsMap);
      
    } catch (VCBaseException e) {
      // A business exception from the delete or the lookup is shown under "error.label.message"
      // without logging, and the session keeps its earlier lists.
      ActionErrors errors = new ActionErrors();
      errors.add("error.label.message", new ActionError(e.toString()));
      saveErrors(request, errors);

      return mapping.findForward(forward);

    } catch (Exception e) {
            ActionErrors errors = new ActionErrors();
            logger.log(this.getClass(),
            1, "ChannelDeactivateAction failed", e);
            errors.add("error.label.message", new ActionError(e.toString()));
        saveErrors(request, errors);
            
        return mapping.findForward(forward);
      }
      finally{
      	// This return in finally decides the method's result whatever the try or catch blocks did.
      	return mapping.findForward(forward);
      }

  }

}
