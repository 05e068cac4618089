/*
 * Handles each post of the IP restriction edit page and keeps the working rows in the session
 * under "ipRestrictorList". formatIpPattern first rebuilds the rows from the posted parameters.
 * When "stopOrStart" is present, the FTP server is started or stopped and the stored list from
 * SystemAdminUI replaces the posted rows. Otherwise the form's operation can append a blank row or
 * move one row past its nearest neighbour that is not flagged for deletion. reorder then renumbers
 * every row to its list index before the list goes back into the session, so the next post's
 * parameter names line up with the rows.
 */
package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.IPRestrictorInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.FormDataValidator;
import com.ibm.bcg.consoleUI.forms.IPRestrictorForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IPRestrictorChangeAction extends VCBaseAction {
  public static final String copyright = "Licensed Materials - Property of IBM"
      + " , 5724-L68, 5724-L69."
      + " (C) Copyright IBM Corp. 2008-"
      + " All Rights Reserved."
      + " US Government Users Restricted Rights - Use, duplication or"
      + " disclosure restricted by GSA ADP Schedule Contract with IBM"
      + " Corp.";

    public IPRestrictorChangeAction() {
    }
    
    public ActionForward vcPerform(ActionMapping mapping,
            ActionForm form, 
            HttpServletRequest request, 
            HttpServletResponse response, 
            ClientInfo clientInfo) throws IOException, ServletException {
            
            HttpSession session = request.getSession();
            IPRestrictorForm ipForm = (IPRestrictorForm)form;
            
            try{
                
                List ipPatternList;
                ipPatternList = formatIpPattern(request, session);
               
                if (request.getParameter("stopOrStart") != null){
                    FTPUserUI ftpuserUi = new FTPUserUI();
                    SystemAdminUI systemAdminUI = new SystemAdminUI();
                    // The posted rows are discarded here, so edits made on the page before
                    // pressing start or stop are not kept.
                    ipPatternList = systemAdminUI.getRestrictIPPatternList(clientInfo);  
				    ipPatternList = (ipPatternList != null )?ipPatternList:new Vector();
				    
					// Only "1" starts and "0" stops, after trimming; any other value does neither
					// but still reloads the list and normalises the mode.
					if (request.getParameter("stopOrStart").trim().equalsIgnoreCase("1")){
						Integer startFlag = ftpuserUi.startFTPServer(clientInfo);
						request.setAttribute("startServerFlag", startFlag);
					}
					else if (request.getParameter("stopOrStart").trim().equalsIgnoreCase("0")){
						Integer stopFlag = ftpuserUi.stopFTPServer(clientInfo);
						request.setAttribute("stopServerFlag", stopFlag);
					}
					
//					 check the form mode
					if (ipForm.getMode().equalsIgnoreCase("readwrite")) {
						ipForm.setMode("readwrite");
					}
					else {
						ipForm.setMode("readonly");
					}
					session.setAttribute("ipRestrictorList", ipPatternList);
        
                }
                else {
                    // A null or unknown operation leaves the posted rows as they are; they are
                    // still renumbered and stored below.
                    if (ipForm.getOperation() != null 
                            && ipForm.getOperation().trim().equalsIgnoreCase("new")){
                         
                        IPRestrictorInfo info = new IPRestrictorInfo();
                        // The pattern starts empty, and formatIpPattern drops rows with an empty
                        // pattern, so a new row left blank disappears on the next post.
                        info.setIpPattern("");
                        // With 3 rows the new row gets order 3, its own index; reorder would
                        // assign the same value.
                        info.setIpPatternOrder(new Integer(ipPatternList.size()));
                        // Id and permission start at 0, the same values formatIpPattern gives a
                        // row with no posted id or checked permission box.
                        info.setIpRestrictId(new Integer(0));
                        info.setPermission(new Integer(0));
                        ipPatternList.add(info);
                    } 
                    
                    else if (ipForm.getOperation() != null 
                            && ipForm.getOperation().trim().equalsIgnoreCase("up")){
                        ipPatternList = moveUp(ipPatternList, ipForm);
                    }
                    else if (ipForm.getOperation() != null 
                            && ipForm.getOperation().trim().equalsIgnoreCase("down")){
                                ipPatternList = moveDown(ipPatternList, ipForm);
                    }
                }
                // Sets ipPatternOrder to each row's list index. moveUp and moveDown find the row by
                // this order, and the per-row "permission|n" and "delete|n" parameters are keyed
                // by it.
                ipPatternList = reorder(ipPatternList);
                session.setAttribute("ipRestrictorList", ipPatternList);

            } catch(Exception exp){
                // Only a VCBaseException whose event argument is "communication failure" shows an
                // error to the user. Every other exception is passed to the caller as a
                // ServletException.
                if (exp instanceof VCBaseException) {
                    VCBaseException vcbexp = (VCBaseException) exp;
                    EventInfo eventInfo = vcbexp.getEvent(); 
                    if (eventInfo.getArgString() != null 
                            && eventInfo.getArgString().equalsIgnoreCase("communication failure")){
                            ActionErrors errors = new ActionErrors();
                            // The error is saved on the request and the method returns "success",
                            // so the same page shows the message instead of an exception.
                            errors.add("ftpConsoleServerError", new ActionError("ftp.consoleserver.notrunning"));
                            saveErrors(request, errors);
                            return mapping.findForward("success");
                    } 
                }
                throw new ServletException(exp.getMessage(), exp);
            }

            return mapping.findForward("success");
    }
    
    /**
     * Builds one IPRestrictorInfo per posted row from the parallel "ipPattern", "ipRestrictId",
     * "ipPatternOrder" and "rowTS" arrays, read by the same index. If "ipPattern" is absent the
     * result is an empty list. A non-numeric order, id or timestamp throws NumberFormatException,
     * which vcPerform wraps in a ServletException.
     */
    public List formatIpPattern(HttpServletRequest request, HttpSession session)
    throws Exception{
        LoggerFactory.getLoggerInstance();
        try {
            Vector ipPatterns = new Vector();
            new FormDataValidator();
            
            if (request.getParameter("ipPattern") != null) {
                String[] ipPattern = request.getParameterValues("ipPattern");
                String[] ipPatternId = request.getParameterValues("ipRestrictId");
                String[] ipPatternOrder = request.getParameterValues("ipPatternOrder");
                String[] rowTS = request.getParameterValues("rowTS");
                
                for (int idx = 0; idx < ipPattern.length; idx++) {
                    // Only an exactly empty pattern is skipped; a pattern of spaces is kept.
                    if (!(ipPattern[idx]).equals("")) {
                        IPRestrictorInfo info = new IPRestrictorInfo();
                        info.setIpPattern(ipPattern[idx]);
                        // The checkbox is named by the row's posted order, e.g. "permission|2",
                        // and only the value "on" sets permission 1.
                        String permission =  request.getParameter("permission|" + ipPatternOrder[idx]);
                        info.setPermission((permission != null && permission.trim().equalsIgnoreCase("on") ? new Integer(1) : new Integer(0)));
                        info.setIpPatternOrder(new Integer(ipPatternOrder[idx]));
                        info.setIpRestrictId((ipPatternId[idx] != null) ? new Integer(ipPatternId[idx].trim()) : new Integer(0));
                        info.setRowTS((rowTS[idx]!= null) ? new Integer(rowTS[idx].trim()).intValue() : 0);
                        // Rows ticked for deletion stay in the list with the flag set, so the page
                        // still shows them and moveUp and moveDown step over them.
                        if (request.getParameter("delete|" + ipPatternOrder[idx]) != null) {
                            info.setDeleteFlag(true);
                        } else {
                            info.setDeleteFlag(false);
                        }
                        ipPatterns.add(info);
                    }
                }
            }
            return ipPatterns;
        } catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * Moves the row whose order matches the form's order value up to the nearest earlier row
     * without the delete flag. No match, a null order or a row already at index 0 returns the list
     * unchanged.
     */
    private List moveUp(List ipPatterns, IPRestrictorForm form) {
        Integer moveCurPos = (null == ipPatterns) ? null : indexOfOrder(ipPatterns, form.getIpPatternOrderValue());
        if (null == ipPatterns || null == moveCurPos) {return ipPatterns;}
        if (null != moveCurPos && 0 == moveCurPos.intValue()) {return ipPatterns;}
        
        IPRestrictorInfo info = (IPRestrictorInfo) ipPatterns.get((int) moveCurPos);
        if (null == info) {
            return ipPatterns;
        }
        int swappingPos = -1;
        for (int idx = moveCurPos -1; idx > -1; idx--) {
            IPRestrictorInfo info1 = (IPRestrictorInfo) ipPatterns.get(idx);
            if (!info1.isDeleteFlag()) {
                swappingPos = idx;
                break;
            }
        }
        if (-1 !=swappingPos) {
            // The row is removed and inserted, not swapped: with A(0), B(1, deleted), C(2), moving
            // C up gives swappingPos 0 and the result C, A, B.
            ipPatterns.remove(info);
            ipPatterns.add(swappingPos, info);
        }
        return ipPatterns;
    }
    
    /**
     * Moves the matching row down past the nearest later row without the delete flag. No match or
     * the last index returns the list unchanged.
     */
    private List moveDown(List ipPatterns, IPRestrictorForm form) {
        Integer moveCurPos = (null == ipPatterns) ? null : indexOfOrder(ipPatterns, form.getIpPatternOrderValue());
        if (null == ipPatterns || null == moveCurPos) {return ipPatterns;}
        if (null != moveCurPos && moveCurPos == (ipPatterns.size() - 1)) {return ipPatterns;}
        
        IPRestrictorInfo info = (IPRestrictorInfo) ipPatterns.get((int) moveCurPos);
        if (null == info) {
            return ipPatterns;
        }
        int swappingPos = -1;
        for (int idx = moveCurPos + 1; idx < ipPatterns.size(); idx++) {
            IPRestrictorInfo info1 = (IPRestrictorInfo) ipPatterns.get(idx);
            if (!info1.isDeleteFlag()) {
                swappingPos = idx;
                break;
            }
        }
        if (-1 !=swappingPos) {
            // Removing from a lower index shifts later rows left by one, so the row lands after
            // the target: with A(0), B(1, deleted), C(2), moving A down gives swappingPos 2 and B,
            // C, A.
            ipPatterns.remove(info);
            ipPatterns.add(swappingPos, info);
        }
        return ipPatterns;
    }
    
    /**
     * Returns the list index of the row whose posted order equals the given order, or null.
     */
    private Integer indexOfOrder(List ipPatterns, Integer order) {
        if (null == order) {return null;}
        for (int idx = 0; idx < ipPatterns.size(); idx++) {
            IPRestrictorInfo info = (IPRestrictorInfo) ipPatterns.get(idx);
            // If two rows share an order value, the first one wins.
            if (order.equals(info.getIpPatternOrder())) {return new Integer(idx);}
        }
        return null;
    }
    
    /**
     * Rewrites each row's order in place to its index, e.g. orders 0, 2, 1 after a move become 0,
     * 1, 2; the same list object is returned.
     */
    private List reorder(List ipPatterns) {
        for (int idx = 0; idx <ipPatterns.size(); idx++) {
            IPRestrictorInfo info = (IPRestrictorInfo) ipPatterns.get(idx);
            info.setIpPatternOrder(new Integer(idx));
            ipPatterns.set(idx, info);
        }
        return ipPatterns;
    }

}
