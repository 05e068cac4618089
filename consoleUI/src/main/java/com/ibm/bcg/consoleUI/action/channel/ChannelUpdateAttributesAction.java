package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.action.routingObject.RoutingObjectActionUtility;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.RoutingObjectAttributeForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action updates the routing attributes of a channel and reloads them into the session.
 * 
 */
public final class ChannelUpdateAttributesAction extends VCBaseAction {

  public  static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
  "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
  "GSA ADP Schedule Contract with IBM Corp.";
  
  Logger logger = LoggerFactory.getLoggerInstance();

  /**
   * Process the specified HTTP request, and create the corresponding HTTP response 
   * (or forward to another web component that will create it). Return an ActionForward 
   * instance describing where and how control should be forwarded, or null if
   * the response has already been completed.
   * 
   * @param mapping The ActionMapping used to select this instance
   * @param form The ActionForm bean for this request (if any)
   * @param request The HTTP request we are processing
   * @param response The HTTP response we are creating
   * @param clientInfo Information relating to the client that is making the request.  The clientInfo
   * is populated in the VCBaseAction.perform().
   */
  public ActionForward vcPerform( ActionMapping mapping,
                                            ActionForm form,
                                            HttpServletRequest request,
                                            HttpServletResponse response, 
                                            ClientInfo clientInfo) {

    // Runs before the try, so every request is logged even if the form cast fails.
    logger.log(this.getClass(), 4, "vcPerform() begin....");
    String forward = "channel-attributes-screen";

    try {
      HttpSession session = request.getSession();
      RoutingObjectActionUtility utility = new RoutingObjectActionUtility();
      RoutingObjectAttributeForm attribForm = (RoutingObjectAttributeForm) form;   
      ChannelMgmtUI channelUI = new ChannelMgmtUI();
      RoutingObjectMgmtUI uiBean= new RoutingObjectMgmtUI();

      // The destination type list is loaded first, so the screen has it even when the channel ID
      // is empty or a later step fails.
      ActionLists.getDestinationTypeList(clientInfo, session);

      // With no channel ID nothing is read or saved, and the same attributes screen is shown.
      if (!attribForm.getChannelId().equals("") ) {
        // Channel and routing reference IDs must be numeric. A NumberFormatException is caught
        // below and only logged.
        Integer channelId = new Integer(attribForm.getChannelId());
        ChannelDInfo info=channelUI.findChannel(clientInfo, channelId);
        Integer routingRefId = new Integer(attribForm.getRoutingRefId());
        Integer partnerId=null;
        Integer destTypeId=null;
        
        // Role code "1" takes the partner from the channel's from-capability and sets it as
        // initiating. Any other code uses the to-capability and the receiving side.
        if(attribForm.getRoleCd().equals("1")) {
          partnerId=info.getFromCapability().getPartnerId();
          attribForm.setInitiatingPartnerId(partnerId.toString());
        }
        else {
          partnerId=info.getToCapability().getPartnerId();
          attribForm.setReceivingPartnerId(partnerId.toString());
        }
        
        // The destination type is optional. When it is missing or empty, null goes to the value
        // lookup.
        if(attribForm.getDestTypeId()!=null && !attribForm.getDestTypeId().equals(""))
          destTypeId=new Integer (attribForm.getDestTypeId());
        
        // The update runs before the definitions and values are re-read, so the session list
        // reflects the values just saved.
        utility.updateRoutingObjectAtrributes(mapping, form, request, response, clientInfo);
        List definitions = uiBean.findRoutingRefAttributeDefs(clientInfo, routingRefId);
        List values= uiBean.findRoutingRefAttributeValues(clientInfo, routingRefId, partnerId,channelId,destTypeId);
        definitions=utility.combineRoutingAttributeLists(definitions, values,routingRefId);
        // The combined definitions and values replace the routing attributes held in the session.
        session.setAttribute("routingAttributes", definitions);

      }
      
    }
    catch (Exception e) {
      // Failures are logged, not reported to the user; the attributes screen is shown either way.
      logger.log(this.getClass(), 1, "ChannelUpdateAttributesAction failed", e);
    }
    return (mapping.findForward(forward));
  }  //end vcPerform()

}  //end class ChannelUpdateAttributesAction
