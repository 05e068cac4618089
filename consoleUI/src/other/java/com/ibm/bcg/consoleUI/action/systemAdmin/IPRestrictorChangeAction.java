/*
 * Rebuilds the IP restriction rows from the posted request, applies one edit operation and stores
 * the result in the session as "ipRestrictorList". formatIpPattern turns parallel parameter arrays
 * into IPRestrictorInfo rows and drops blank patterns. The operation "new" appends an empty row,
 * while "up" and "down" move one row past its nearest neighbour that is not flagged for deletion.
 * The moves find that row through indexOfOrder, using its posted order value. reorder runs last,
 * so each row's order value matches its list position before the list is saved.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.IPRestrictorInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.IPRestrictorForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/***************************************************************************************
 * The main purpose of this file is to handle IP Restrictor Changed events 
 ****************************************************************************************/




public class IPRestrictorChangeAction extends VCBaseAction {

	public static final String copyright =
		"Licensed Materials - Property of IBM , 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2008,2010- "
			+ "All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @see VCBaseAction#vcPerform(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, ClientInfo)
	 */
	public ActionForward vcPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response,
		ClientInfo clientInfo)
		throws IOException, ServletException {
			HttpSession session = request.getSession();
			IPRestrictorForm ipForm = (IPRestrictorForm)form;
			try{
				// Blank rows are gone from this list, so it can be shorter than the posted rows,
				// and its order values can have gaps.
				List ipPatternList = formatIpPattern(request, session);
				// A null or unrecognised operation applies no edit; the rows are only renumbered
				// and saved.
				if(ipForm.getOperation() != null && ipForm.getOperation().trim().equalsIgnoreCase("new")){
					IPRestrictorInfo info = new IPRestrictorInfo();
					info.setIpPattern("");
					// The order value equals the current size, which places the new row last. Its
					// id and permission start at 0, the same values formatIpPattern uses when no
					// id is posted or the checkbox is off.
					info.setIpPatternOrder(new Integer(ipPatternList.size()));
					info.setIpRestrictId(new Integer(0));
					info.setPermission(new Integer(0));
					ipPatternList.add(info);			
				}
				else if(ipForm.getOperation() != null && ipForm.getOperation().trim().equalsIgnoreCase("up")){
					ipPatternList = moveUp(ipPatternList, ipForm);
				}
				else if(ipForm.getOperation() != null && ipForm.getOperation().trim().equalsIgnoreCase("down")){
					ipPatternList = moveDown(ipPatternList, ipForm);
				}
				// Runs for every operation so that order values again equal list positions after
				// skipped blank rows or a move. moveUp and moveDown map the posted order value
				// to the list index of the row that carries it.
				ipPatternList = reorder(ipPatternList);
				// Each request replaces the session list with the rebuilt one.
				session.setAttribute("ipRestrictorList", ipPatternList);
			}
			catch(Exception exp){
				// Printed, then wrapped so the caller receives a ServletException.
				exp.printStackTrace();
				throw new ServletException(exp);
			}
			return mapping.findForward("success");
	}

	/**
	 * Builds one IPRestrictorInfo for each posted row with a non-blank pattern and returns them as
	 * a Vector in posted order. When no "ipPattern" parameter is present, an empty Vector is
	 * returned.
	 */
	public List formatIpPattern(HttpServletRequest request, HttpSession session) throws Exception
	{
		LoggerFactory.getLoggerInstance();
		try
		{
			Vector ipPatterns = new Vector();
			new FormDataValidator();
			if( request.getParameter("ipPattern") != null){
				// The four arrays are read at the same index. The id, order and row timestamp
				// arrays each need at least as many entries as ipPattern.
				String[] ipPattern  = request.getParameterValues("ipPattern");
				String[] ipPatternId = request.getParameterValues("ipRestrictId");
				String[] ipPatternOrder = request.getParameterValues("ipPatternOrder");
				String[] rowTS = request.getParameterValues("rowTS");	
							
				for(int idx=0 ; idx<ipPattern.length ; idx++){
					// Skipped rows leave gaps in the order values, which the caller closes with
					// reorder.
					if(ipPattern[idx].equals("")){
						continue;
					}
					IPRestrictorInfo info = new IPRestrictorInfo();
					info.setIpPattern(ipPattern[idx]);
					// Checkbox names carry the row's posted order value; for example, order 2
					// gives "permission|2". A value of "on" in any case gives permission 1, and a
					// missing or other value gives 0.
					String permission = request.getParameter("permission|" + ipPatternOrder[idx]);
					info.setPermission( permission != null && permission.trim().equalsIgnoreCase("on")? new Integer(1):new Integer(0) );
					info.setIpPatternOrder(new Integer(ipPatternOrder[idx]));
					// A null id or timestamp falls back to 0. A non-numeric order, id or timestamp
					// throws NumberFormatException, which is rethrown to vcPerform.
					info.setIpRestrictId(ipPatternId[idx] != null ? new Integer(ipPatternId[idx].trim()) : new Integer(0));
					info.setRowTS(rowTS[idx] != null ? new Integer(rowTS[idx].trim()).intValue() : 0);
					// Only the presence of "delete|<order>" is tested, not its value. A flagged
					// row stays in the list, and the moves step over it.
					if(request.getParameter("delete|" + ipPatternOrder[idx] ) != null)
					{
						info.setDeleteFlag(true);
					}
					else
					{
						info.setDeleteFlag(false);
					}
					ipPatterns.add(info);				
				}
			}
			return (ipPatterns);
		}
		catch (Exception e)
		{
			// Rethrown unchanged, so vcPerform wraps it as a ServletException.
			throw e;
		}
	}
	
	/** UTIL METHODS **/
	
	private List moveUp(List ipPatterns, IPRestrictorForm form){
		
		// The posted order value is mapped to the list index of the row that carries it. When no
		// row matches, or the row is already first, the list is returned unchanged.
		Integer moveCurPos = form.getIpPatternOrderValue();
		if(ipPatterns != null && moveCurPos != null){
			moveCurPos = indexOfOrder(ipPatterns, moveCurPos);
		}
		if(ipPatterns == null || moveCurPos == null || (moveCurPos != null && moveCurPos.intValue() == 0)){
			return(ipPatterns);
		}
		else{
			IPRestrictorInfo info = (IPRestrictorInfo)ipPatterns.get(moveCurPos);
			if(info == null){
				return(ipPatterns);
			}
			int swappingPos = -1;
			// Scans toward the top for the nearest row not flagged for deletion. For example, with
			// [A, B(deleted), C], moving C up passes B and stops at A, at index 0.
			for(int idx = moveCurPos.intValue() -1 ; idx > -1 ; idx--){
				IPRestrictorInfo info1 = (IPRestrictorInfo)ipPatterns.get(idx);
				if(info1.isDeleteFlag() == false){
					swappingPos = idx;
					break;
				}				
			}
			if(swappingPos != -1){
				// The target index is lower than the moving row, so removing the row first does
				// not shift it. In the example above, [A, B, C] becomes [C, A, B].
				ipPatterns.remove(info);
				ipPatterns.add(swappingPos, info);
			}
			return(ipPatterns);			
		}
		
	}
	
	
	private List moveDown(List ipPatterns, IPRestrictorForm form){
		// Mirrors moveUp: an unknown order value or the last row leaves the list unchanged.
		Integer moveCurPos = form.getIpPatternOrderValue();
		if(ipPatterns != null && moveCurPos != null){
			moveCurPos = indexOfOrder(ipPatterns, moveCurPos);
		}
		if(ipPatterns == null || moveCurPos == null || (moveCurPos != null && moveCurPos.intValue() == (ipPatterns.size()-1) )){
			return(ipPatterns);
		}
		else{
			IPRestrictorInfo info = (IPRestrictorInfo)ipPatterns.get(moveCurPos);
			if(info == null){
				return(ipPatterns);
			}
			int swappingPos = -1;
			// Scans toward the end for the nearest row not flagged for deletion.
			for(int idx = moveCurPos.intValue() + 1 ; idx < ipPatterns.size() ; idx++){
				IPRestrictorInfo info1 = (IPRestrictorInfo)ipPatterns.get(idx);
				if(info1.isDeleteFlag() == false){
					swappingPos = idx;
					break;
				}				
			}
			if(swappingPos != -1){
				// Removing the row shifts later rows left by one, so inserting at the old target
				// index places the row just after the target. For example, [A, B, C] with A moving
				// down gives swappingPos 1, then [B, C], then [B, A, C].
				ipPatterns.remove(info);
				ipPatterns.add(swappingPos, info);
			}
			return(ipPatterns);			
		}
		
	}	
	
	/**
	 * Returns the index of the first row whose order value equals the given one, or null when none
	 * matches.
	 */
	private Integer indexOfOrder(List ipPatterns, Integer order){
		for(int idx=0 ; idx < ipPatterns.size() ; idx ++){
			IPRestrictorInfo info = (IPRestrictorInfo)ipPatterns.get(idx);
			if(info != null && order.equals(info.getIpPatternOrder())){
				return(new Integer(idx));
			}
		}
		return(null);
	}
	
	/**
	 * Renumbers the rows in place so each order value equals its index; for example, orders [0, 2,
	 * 5] become [0, 1, 2].
	 */
	private List reorder(List ipPatterns){
		for(int idx=0 ; idx < ipPatterns.size() ; idx ++){
			IPRestrictorInfo info = (IPRestrictorInfo)ipPatterns.get(idx);
			info.setIpPatternOrder(new Integer(idx));
			ipPatterns.set(idx, info);			
		}		
		return(ipPatterns);
	}	
}
