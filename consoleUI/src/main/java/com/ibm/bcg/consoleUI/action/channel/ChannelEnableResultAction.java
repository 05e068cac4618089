/*
 * Enables one channel chosen from the channel search results and then reruns the same search. The
 * search form builds the paging info, and findChannels returns both the results and updated
 * paging. The form then merges that paging back in, and the outcome is stored in the session. An
 * empty result shows the search criteria again with a no-records message. All paths forward to
 * channel-search.
 */
package com.ibm.bcg.consoleUI.action.channel;

import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ChannelMgmtUI;
import com.ibm.bcg.consoleUI.forms.ChannelMgmtSearchForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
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
* <p>ChannelEnableResultAction Class</p>
* <p>Description: This Action class is used for enable a channel through channel search functionality</p>
* 
*/
public class ChannelEnableResultAction extends VCBaseAction implements ChannelConstants
{
		protected ActionForward vcPerform(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,ClientInfo clientInfo) 
		throws IOException, ServletException 
		{
				String					forward 										= "channel-search";
				ActionErrors				errors										= new ActionErrors();
				logger.log(getClass(), 4, "vcPerform() begin....");
				try
				{
						HttpSession	session													= request.getSession();
						ChannelMgmtSearchForm			mgmtForm									=(ChannelMgmtSearchForm)form;
						ChannelMgmtUI				channelUI									= new ChannelMgmtUI();
						ChannelActionUtility		channelUtility								= new ChannelActionUtility();
						
						// With a blank channel id nothing is enabled and no search is run; the
						// request goes straight back to channel-search.
						if (!mgmtForm.getChannelId().equals(""))
						{
								Integer						channelId									= new Integer(mgmtForm.getChannelId());
								
								// Calling the method channelMgmtUI to enable the channel.
								channelUI.enableChannel(clientInfo,channelId);
								
								// Executes the search 
								PagingInfo							pagingInfo								=mgmtForm.buildPagingInfo();
								ResultsList							list									=channelUI.findChannels(clientInfo,pagingInfo);
								// The paging info returned with the results replaces the one that
								// was sent, and updatePagingInfo then applies it to the form.
								pagingInfo									=list.pagingInfo;
								List								results								=list.results;
								pagingInfo									=mgmtForm.updatePagingInfo(pagingInfo);
								if (list.results.size() > 0)
								{
										// Puts results into the session
										session.setAttribute("channelResultsList",results);
										// The results and paging info are written only when the
										// search found something, so on an empty result the
										// session keeps the lists stored by the previous search.
										session.setAttribute("pagingInfo",pagingInfo);
								}
								else
								{
										// With no matches the criteria panel is shown again and a
										// noRecordsFound message explains the empty page.
										mgmtForm.setShowCriteria("show");
										errors.add("noRecordsFound",new ActionError("common.info.noRecordsFound"));
										saveErrors(request,errors);
								}
						}
				}
				catch (VCBaseException e)
				{
						errors						= new ActionErrors();
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				catch (Exception e) 
				{
						errors						= new ActionErrors();
						logger.log(getClass(), 1, "getValidChannels() failed", e);
						errors.add("error.label.message",new ActionError(e.toString()));
						saveErrors(request,errors);
				}
				finally
				{
						// The return in finally makes channel-search the outcome of every path,
						// including those through the catch blocks.
						return mapping.findForward(forward);
				}
		}
}
