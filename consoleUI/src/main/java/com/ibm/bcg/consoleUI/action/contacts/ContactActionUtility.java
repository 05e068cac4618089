package com.ibm.bcg.consoleUI.action.contacts;

import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Helper for the contact actions. The class is final, so its protected method can only be called
 * from this package.
 */
public final class ContactActionUtility
{  
	//
	// Class Variables.
	//
	
	public final String copyright = "Licensed Material - Property of Example Vendor "
														+ ", 5724-E75, 5724-E87."
														+ " (C) Copyright Example Vendor Inc. 2001,"
														+ "2005"
														+ " - All Rights Reserved. US Government Users Restricted Rights - "
														+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
														+ "Contract with Example Vendor Inc.";

	//
	//	Protected Methods
	//

   /**
    * Retrieves a contact report and stores it in the session.
    *
    * @param mapping               the ActionMapping used to select this instance
    * @param form                  the ActionForm bean for this request
    * @param request               the HTTP request we are processing
    * @param response              the HTTP response we are processing
    * @param clientInfo            an instance of <code>ClientInfo</code>.
    */
	protected void getContactReport(ActionMapping mapping,
																	ActionForm     form,
																	HttpServletRequest       request,
																	HttpServletResponse      response,
																  ClientInfo                 clientInfo)
		throws
			Exception
	{
		ActionErrors errors = new ActionErrors();
		HttpSession session = request.getSession();
 		ContactsUI contactsUI = new ContactsUI();
		List results = null;

		try 
		{
			// remove the previous report	
			session.removeAttribute("contactReportResults");
			// searchCols is filled at indices 0 to 2 below, so this PagingInfo must offer at least
			// three search slots.
			PagingInfo pagingInfo = new PagingInfo(0, 3);
			SearchColInfo info = null;
			info = new SearchColInfo("partnerName","");
			pagingInfo.searchCols[0] = info;
			info = new SearchColInfo("businessIdType","");
			pagingInfo.searchCols[1] = info;
			info = new SearchColInfo("businessId","");
			pagingInfo.searchCols[2] = info;
			// Only page 0 is requested, with a page size of 2000. No later pages are fetched by
			// this call.
			pagingInfo.pageSizeNbr = 2000;
			pagingInfo.jumpPageNbr = 0;
			pagingInfo.pageNbr = 0;
			
      // get the results and add them to the session
      results = contactsUI.getContactReport(clientInfo,pagingInfo).results;
			// A null or empty result stores nothing. Because the old report was removed first,
			// "contactReportResults" is then absent and the view must cope with that.
			if (results != null && results.size() > 0)
			{
				session.setAttribute("contactReportResults", results);
			}		
		}	// End - Get Contact Report try		
		catch (Exception exc)		{
			// Failures are passed on unchanged, so the caller decides how to report them.
			throw exc;
		}
	}	// End - Get Contact Report.	
};
