/*
 * Loads one channel into the workflow edit screen. It first puts the workflow list and the
 * transform-map list for the from/to routing objects into the session. When the form carries a
 * channel id, it copies the channel record into ChannelMgmtForm and fills in the transform map
 * filename. It then stores the channel, with its child capabilities, under workFlowChannelInfo,
 * and stores the connection profile name under connProfileName when a profile is set. Any failure
 * becomes a Struts error message, and the request still forwards to channel-workflow-screen.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelDInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.validInteract.TransformMapInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
* <p>ChannelEditWorkflowAction Class</p>
* <p>Description: This Action class is used for viewing a workflow channel</p>
* 
*/
public final class ChannelEditWorkflowAction extends VCBaseAction
{
		public static final String copyright="Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
		Logger logger = LoggerFactory.getLoggerInstance();

		public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		{
				String forward = "channel-workflow-screen";
				logger.log(getClass(), 4, "vcPerform() begin....");
				try
				{
						HttpSession	session								= request.getSession();
						// Integer.valueOf throws NumberFormatException when a routing parameter is
						// missing or not numeric, for example a request without frRoutingObjRefId;
						// the general catch below turns that into an error message before any
						// channel lookup runs.
						Integer 		frRoutingObjRefId			= Integer.valueOf(request.getParameter("frRoutingObjRefId"));
						Integer 		toRoutingObjRefId			= Integer.valueOf(request.getParameter("toRoutingObjRefId"));

						// set lists to session
						ActionLists.getWorkflowList(clientInfo, session);
						ActionLists.getTransformMapList(clientInfo, frRoutingObjRefId, toRoutingObjRefId, session);

						ChannelMgmtForm			mgmtForm									=(ChannelMgmtForm)form;
						ChannelMgmtUI			  channelUI									= new ChannelMgmtUI();
						Integer									profileId									= null;
						ConnectionProfileMgmtUI						connProfileUI					= new ConnectionProfileMgmtUI();

						// Both attributes are cleared before the lookup, so a request with a blank
						// channel id shows no workflow info or profile name left over from an
						// earlier channel.
						session.removeAttribute("connProfileName");
						session.removeAttribute("workFlowChannelInfo");
						logger.log(getClass(), 4, "Checking for channels.");
						if (!mgmtForm.getChannelId().equals(""))
						{
								Integer							channelId							= new Integer(mgmtForm.getChannelId());
								ChannelDInfo						info									= null;
								logger.log(getClass(), 4, "Find channels.");
								info 										= channelUI.findChannel(clientInfo, channelId);
								
								//copies values from info object to ChannelMgmtForm
								mgmtForm.reset();
								// The form is reset just before the channel record is copied in,
								// so fields of a previously shown channel that the copy does not
								// set are not left on the form.
								DataMapper.object2Object(info, mgmtForm);
								
								ValidInteractMgmtUI					ui										=new ValidInteractMgmtUI();
								TransformMapInfo						mapInfo							=ui.selectTransformMaps(clientInfo,info.getTransformMapId());
								// The filename is copied only for a real map, one with a non-null
								// and non-zero id; otherwise the form keeps whatever value reset
								// left there.
								if(mapInfo != null && mapInfo.getTransformMapId() != null && mapInfo.getTransformMapId().intValue() != 0)
									mgmtForm.setTransformMapFileName(mapInfo.getTransformMapFilename());
								

								// The profile id is read from the channel record here, before info
								// is replaced below by the result of getChildCapabilities.
								profileId=info.getProfileId();
								//Gathering embedded capability information for workflow screen
								info = ChannelActionUtility.getChildCapabilities(clientInfo,info);
								session.setAttribute("workFlowChannelInfo",info);
								
								// A null or zero profile id means no connection profile, so no
								// lookup is made and connProfileName stays removed.
								if(profileId != null && profileId.intValue() != 0)
								{	
									ConnectionProfileInfo connProfileInfo=connProfileUI.findConnectionProfile(clientInfo,profileId);
									if(connProfileInfo != null)
									{	
											session.setAttribute("connProfileName",connProfileInfo.getProfileName());
									}	
								}
						}
				}
				catch (VCBaseException e)
				{
					  e.printStackTrace();
						ActionErrors errors = new ActionErrors();
						// The exception text itself is used as the message key for the error shown
						// on the screen.
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				catch (Exception e) 
				{
						e.printStackTrace();	
						ActionErrors errors = new ActionErrors();
						logger.log(getClass(), 1, "ChannelEditAction failed", e);
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				return mapping.findForward(forward);
		}
}
