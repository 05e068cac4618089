package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelGatewayInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCConsoleException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action updates the gateways of a channel for each destination type
 */
public final class ChannelUpdateGatewaysAction extends VCBaseAction {

   public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " + "GSA ADP Schedule Contract with IBM Corp.";
   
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

      // Close-screen is the success outcome; the catch blocks below replace it.
      String forward = "close-screen";
    
      logger.log(this.getClass(), 4, "vcPerform() begin....");

      try {
         HttpSession session = request.getSession();
         ChannelMgmtForm mgmtForm = (ChannelMgmtForm) form;   
         ChannelMgmtUI channelUI = new ChannelMgmtUI();
         
         // Cached gateways are dropped before any change, so the session never holds the list from
         // before this update.
         session.removeAttribute("channelGateways");

         // Both a channel ID and a role code are required. Otherwise nothing changes and the
         // screen closes.
         if (!mgmtForm.getChannelId().equals("") && !mgmtForm.getRoleCd().equals("")) {
            Integer channelId = new Integer(mgmtForm.getChannelId());
            
            List gateways = channelUI.findChannelGateways(clientInfo, channelId);
            ActionLists.getDestinationTypeList(clientInfo, session);
            // This reads the list that the previous call stores under "destinationTypes".
            List destTypes = (List) session.getAttribute("destinationTypes");
                        
            for ( int idx = 0; idx < destTypes.size(); idx++) {
               DestinationTypeInfo destInfo = (DestinationTypeInfo) destTypes.get(idx);
               // Request parameters are named per destination type. For type 5 they are
               // "gateway_from_5" and "gateway_to_5".
               String fromParam = "gateway_from_" + destInfo.getDestinationTypeId().toString();
               String toParam = "gateway_to_" + destInfo.getDestinationTypeId().toString();
               
               // A gateway is saved only when both the from and to values are present and
               // non-empty. If either is missing, any stored gateway for that type is removed.
               if (request.getParameter(fromParam) != null 
               && request.getParameter(toParam) != null 
               && !request.getParameter(fromParam).equals("") 
               && !request.getParameter(toParam).equals("")) {
                  Integer frGatewayId = new Integer(request.getParameter(fromParam));
                  Integer toGatewayId = new Integer(request.getParameter(toParam));
                  // Returns the stored gateway for this destination type, or a fresh object when
                  // none exists.
                  ChannelGatewayInfo info = getChannelGatewayInfo(gateways, destInfo.getDestinationTypeId());
                  info.setChannelId(channelId);
                  info.setDestTypeId(destInfo.getDestinationTypeId());
                  info.setFrGatewayId(frGatewayId);
                  info.setToGatewayId(toGatewayId);
                  // no schedules are assigned to the gateways
                  info.setToScheduleId(null);
                  info.setFrScheduleId(null);
                  
                  // A gateway ID means the row already exists and is updated; without one, a new
                  // row is inserted.
                  if (info.getChannelGatewayId() != null) {
                     channelUI.updateChannelGateway(clientInfo, info);
                  }
                  else {
                     channelUI.insertChannelGateway(clientInfo, info);
                  }
               } // end if statement
               else {
                  ChannelGatewayInfo info = getChannelGatewayInfo(gateways, destInfo.getDestinationTypeId());                  
                  
                  // Only a stored gateway has an ID, so a type with no saved gateway is left as
                  // is.
                  if (info.getChannelGatewayId() != null) {
                     channelUI.removeChannelGateway(clientInfo, info.getChannelGatewayId());
                  }
               }                 
            }  //end for statement
         }
      }   //end try
      catch (VCConsoleException e) {
         // Earlier loop iterations are not undone here. Only the production-gateway case gets a
         // message; other codes return to the gateways screen with no error entry.
         logger.log(this.getClass(), 4, e.toString());
         ActionErrors errors = new ActionErrors();  
         int code = e.getConsoleCode();
         if (code == VCConsoleException.CODE_CANT_DELETE_PRODUCTION_GATEWAY) {
            errors.add("productionGatewayDelete", new ActionError("channel.gateway.error.delete"));
         }
         saveErrors(request, errors);
         forward = "channel-gateways-screen";
      }
      catch (Exception e) {      
         // Any other failure goes to the error screen, with the exception text as the message.
         ActionErrors errors = new ActionErrors();         
         logger.log(this.getClass(), 1, "ChannelUpdateGatewaysAction() failed", e);
         errors.add("error.label.message", new ActionError(e.toString()));
         saveErrors(request, errors);
         forward = "error-screen";
      }

      return (mapping.findForward(forward));
   }  //end vcPerform()
   
   
   // Retrieves the specific channel gateway info if it exists
   private ChannelGatewayInfo getChannelGatewayInfo(List gateways, Integer destTypeId) {
      // The first gateway whose destination type matches wins. With no match, an empty info object
      // is returned for the caller to fill and insert.
      for ( int idx = 0; idx < gateways.size(); idx++) {
         ChannelGatewayInfo info = (ChannelGatewayInfo) gateways.get(idx);
         if (info.getDestTypeId().intValue() == destTypeId.intValue()) {
            return info;
         }
      }
      return new ChannelGatewayInfo();
   }
}
