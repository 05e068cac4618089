package com.ibm.bcg.consoleUI.action.reports;

import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleEJB.report.VolumeSummaryInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ReportsUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.forms.VolumeSummaryForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Retrieves the volume summary report results and forwards to the results page,
 * or to the export page in export mode.
 *
 */
public final class VolumeSummaryResultsAction extends VCBaseAction implements ReportConstants{

	public static final String copyright =
	"Licensed Material - Property of Examplesoft 5724-E75,5724-E87,5724-L68,5724-L69. (C) Copyright Examplesoft 2001,2007 - All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	* Process the specified HTTP request, and create the corresponding HTTP
	* response (or forward to another web component that will create it).
	* Return an <code>ActionForward</code> instance describing where and how
	* control should be forwarded, or <code>null</code> if the response has
	* already been completed.
	*
	* @param mapping The ActionMapping used to select this instance
	* @param form The ActionForm bean for this request (if any)
	* @param request The HttpServletRequest for this request
	* @param response The HttpServletResponse for this request
	* @param clientInfo The ClientInfo
	*
	* @exception IOException if an input/output error occurs
	* @exception ServletException if a servlet exception occurs
	*/
	@Override
	public ActionForward vcPerform(ActionMapping mapping,
					  ActionForm form,
					  HttpServletRequest request,
					  HttpServletResponse response,
                      ClientInfo clientInfo)
	throws IOException, ServletException {

			logger = LoggerFactory.getLoggerInstance();

		// Exceptions below are printed and rethrown as a ServletException, so neither results
		// forward is returned after a failure.
		try {
			HttpSession session = request.getSession();
			VolumeSummaryForm vsForm = (VolumeSummaryForm)form;

			RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
			RoutingObjectRefInfo roRefInfo = null;

            // Protocol, package and process ids are resolved to names before the paging info is
            // built from the form.
            setProcessInfo(clientInfo, vsForm);

            PagingInfo pagingInfo = null;

			// Clean up - remove the old pagingInfo.
			session.removeAttribute("pagingInfo");

			// Get PagingInfo from form
			pagingInfo = vsForm.buildPagingInfo();

            if( vsForm.getMode().equals("export")) {
                //export all of the list --> set the pagings for fetching all of the list at once.
				pagingInfo.setPageNbr(1);
				// Export asks for page 1 with 1000 rows, so an export holds at most 1000 rows
				// whatever page size is shown.
				pagingInfo.setPageSizeNbr(1000);
            }

			// get the volume summary from the reports bean
			ReportsUI reportsUI = new ReportsUI();
			ResultsList resultsList = reportsUI.getVolumeSummary(clientInfo, pagingInfo,1);

			pagingInfo = resultsList.pagingInfo;
			List results = resultsList.results;

			if (results.size() > 0) {

                MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
                String strUnknown = resources.getMessage(clientInfo.getLocale(), "common.label.unknown");


                for (int i=0;i<results.size();i++) {

                    String strToModify = ((VolumeSummaryInfo)results.get(i)).getTranslatedProcess();
                    String strToReplace = "-1";
                    String strReplacement = strUnknown;
                    String newString = "";

                    // Each "-1" in the translated process text is replaced with the localized
                    // unknown label. The argument order is replacement, target, source.
                    newString = UiUtils.replaceSubString(strReplacement, strToReplace, strToModify);

                    VolumeSummaryInfo sInfo = ((VolumeSummaryInfo)results.get(i));
                    sInfo.setTranslatedProcess(newString);
                    results.set(i,sInfo);
                    // Fields equal to "unknown" in any letter case get the localized label. A null
                    // field throws and ends the loop.
                    if ( ((VolumeSummaryInfo)results.get(i)).getInitialPkgName().equalsIgnoreCase("unknown")){
                        sInfo.setInitialPkgName(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getInitialPkgVersion().equalsIgnoreCase("unknown")){
                        sInfo.setInitialPkgVersion(strUnknown);
                    }

                    if ( ((VolumeSummaryInfo)results.get(i)).getInitialProtocol().equalsIgnoreCase("unknown")){
                            sInfo.setInitialProtocol(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getInitialProcessCd().equalsIgnoreCase("unknown")){
                            sInfo.setInitialProcessCd(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getInitialProcessVersion().equalsIgnoreCase("unknown")){
                            sInfo.setInitialProcessVersion(strUnknown);
                    }

                    if ( ((VolumeSummaryInfo)results.get(i)).getTranslatedPkgName().equalsIgnoreCase("unknown")){
                            sInfo.setTranslatedPkgName(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getTranslatedPkgVersion().equalsIgnoreCase("unknown")){
                            sInfo.setTranslatedPkgVersion(strUnknown);
                    }

                    if ( ((VolumeSummaryInfo)results.get(i)).getTranslatedProtocol().equalsIgnoreCase("unknown")){
                            sInfo.setTranslatedProtocol(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getTranslatedProcessCd().equalsIgnoreCase("unknown")){
                            sInfo.setTranslatedProcessCd(strUnknown);
                    }
                    if ( ((VolumeSummaryInfo)results.get(i)).getTranslatedProcessVersion().equalsIgnoreCase("unknown")){
                            sInfo.setTranslatedProcessVersion(strUnknown);
                    }
                }
            }

            // If no list is being returned set paging information to zeros
            if (results.size() == 0) {
                pagingInfo = new PagingInfo();
            } else {
				// keep the totals in the form, or restore them from the form when not set
				if (pagingInfo.totalPagesNbr > 0) {
					// Totals are only copied into the form when totalPagesNbr is above 0, so later
					// page requests can restore them below.
					vsForm.setTotalPagesNbr(pagingInfo.totalPagesNbr +"");
					vsForm.setTotalRowsNbr(pagingInfo.totalRowsNbr + "");
				} else {
					// Restoring requires the form to hold numeric totals from an earlier request.
					// An empty or non-numeric value throws and skips the rest of the request.
					pagingInfo.totalPagesNbr = new Integer(vsForm.getTotalPagesNbr()); // totalPagesNbr not set
					pagingInfo.totalRowsNbr  = new Integer(vsForm.getTotalRowsNbr());
				}
				// Pass back the current page number to VCForm
		        vsForm.setPageNbr(pagingInfo.pageNbr+"");
				vsForm.setJumpPageNbr(pagingInfo.jumpPageNbr+"");
				vsForm.setScroller(pagingInfo.scroller+"");
				vsForm.setPageSize(pagingInfo.pageSizeNbr+"");
            }

            // Both session attributes are set before the export check, so an export also replaces
            // the list and paging shown on the results page.
            session.setAttribute("volumeSummaryResultsList", results);

			session.setAttribute("pagingInfo", pagingInfo);

            String[] channelStatusId = vsForm.getChannelStatus();
			String channelNames = "";
			String chName = "";
			StringBuffer buf = null;
			// No selection, or an empty first entry, shows "All". Otherwise each id must parse as
			// an integer, and the names are joined with ", ", so two ids give "nameA, nameB".
			if (channelStatusId != null && !channelStatusId[0].equals("")) {

				buf = new StringBuffer();
				for (int i=0;i<channelStatusId.length;i++) {
					chName = ActionLists.getChannelStatus(clientInfo, session, new Integer(channelStatusId[i]));
		            if (i > 0 ) {
		                buf.append(", ");
		            }
			        buf.append(chName);
				}
		        channelNames = buf.toString();
			}
			else {
			    channelNames = "All";
			}

	        request.setAttribute("channelStatusList", channelNames);


			// Export passes the rows as the request attribute "results" and uses its own forward.
			if( vsForm.getMode().equals("export")) {
				request.setAttribute("results", results);
				return mapping.findForward("volume-summary-results-export");
            }

		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		return mapping.findForward("volume-summary-results");
	}

    /**
     * Fills the protocol, package and process name and version from the ids on the form, or blanks
     * them when an id is null or empty. Protocol takes the routing object name, while package and
     * process take its code.
     */
    private void setProcessInfo(ClientInfo clientInfo, VolumeSummaryForm form){

        try {
            RoutingObjectMgmtUI roMgmtUI = new RoutingObjectMgmtUI();
            RoutingObjectRefInfo roRefInfo = null;

            if (form.getProtocol() != null && !form.getProtocol().equals("")){
	            roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getProtocol()));
	            form.setProtocolName(roRefInfo.getRoutingObjName());
	        	form.setProtocolVersion(roRefInfo.getRoutingObjVer());
            } else {
                form.setProtocolName("");
	        	form.setProtocolVersion("");
            }

            if (form.getPackageId() != null && !form.getPackageId().equals("")) {
	            roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getPackageId()));
	            form.setPackageName(roRefInfo.getRoutingObjCd());
	            form.setPackageVersion(roRefInfo.getRoutingObjVer());
            } else {
                form.setPackageName("");
	        	form.setPackageVersion("");
            }

            if (form.getProcessCd() != null && !form.getProcessCd().equals("")) {
	            roRefInfo = roMgmtUI.findRoutingObjectRefChain(clientInfo, new Integer(form.getProcessCd()));
	            // The process id on the form is replaced by its code. A second call on the same
	            // form would therefore try to parse that code as an integer.
	            form.setProcessCd(roRefInfo.getRoutingObjCd());
	        	form.setProcessVersion(roRefInfo.getRoutingObjVer());
            }else {
                form.setProcessCd("");
	        	form.setProcessVersion("");
            }
        } catch (Exception e) {
			// A failed lookup is logged, and the fields after it keep their previous values.
			logger.log(this.getClass(), 1, "Error in setProtocolName(): "+e);
			e.printStackTrace();
		}
    }
}
