/*
 * Looks up an FTP user by the name on the FTPUserForm and prepares the form for the ftp-user-edit
 * page, after loading the capacity, idle time and login count option lists into the session. When
 * the user exists, its data is copied onto the form. Unless the mode is readonly or null, each
 * limit is then turned from its stored number into a choice-list index by the three private map
 * methods, which keep any value not in the list in a companion field ending in 1. When no user is
 * found, the form is reset into create mode.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPUserForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <code>
 * FTPUserEditAction inherits from the VCBaseAction class. This class gets
 * the form bean FTPUserForm from the request and fills it with the ftp user
 * information retrieved through FTPUserUI.<br>
 * Source file: FTPUserEditAction.java<br>
 * </code>
 * @see VCBaseAction <br>
 */

public final class FTPUserEditAction extends VCBaseAction
{
	public static final String copyright = "Licensed Materials - Property of Acme "
		+ ", 5724-L68, 5724-L69. (C) Copyright Acme Ltd. 2008- All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * This action checks if a FTP user exixts and forwards a page to check in the information or user creation
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @param clientInfo  : clientInfo object of the logged user.
	 * @return ActionForward
	 * @exception IOException
	 * @exception ServletException
	 *
	 */
	@Override
	public ActionForward vcPerform(
			ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,
			ClientInfo clientInfo)
		throws IOException, ServletException
	{
		// Both outcomes use this same forward; the create case differs only in the form's mode.
		String forwardTarget = "ftp-user-edit";
		
		FTPUserInfo ftpUserInfo = new FTPUserInfo();
		FTPUserForm ftpUserForm = (FTPUserForm) form;
		FTPUserUI ftpUserUI = new FTPUserUI();
		HttpSession session = request.getSession(); 
		ActionLists.getDownLoadUploadCapacityOptions(clientInfo, session);
		ActionLists.getMaxIdleTimeOptions(clientInfo, session);
		ActionLists.getMaxLoginNoOptions(clientInfo, session);
		String userName = ftpUserForm.getUserName();
		try{
			 // If the lookup throws, the error is passed on rather than opening the page in
			 // create mode.
			 ftpUserInfo = (FTPUserInfo)ftpUserUI.getFTPUser(clientInfo, userName);
		}catch(Exception exp){
			throw new ServletException(exp);
		}
		// A user counts as found only when the result and its id are non-null and the id is not 0;
		// any other result, including a null one, takes the create branch.
		if(ftpUserInfo != null && ftpUserInfo.getFtpUserid() != null && ftpUserInfo.getFtpUserid().intValue() != 0){
			forwardTarget = "ftp-user-edit";
			DataMapper.object2Object(ftpUserInfo, ftpUserForm);
			// Limits are converted only in an editable mode; in readonly mode, or when the mode is
			// null, the page shows the raw stored numbers.
			if(ftpUserForm.getMode() != null && !ftpUserForm.getMode().trim().equalsIgnoreCase("readonly")){
				// Each getter is evaluated before its setter runs, so when a map method stashes an
				// unlisted value into the companion field, it copies the real stored number, not
				// the index.
				ftpUserForm.setMax_login_Number(
					mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),false, request, ftpUserForm, false)
				);
				
				ftpUserForm.setMax_login_from_same_IP(
					mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),false, request, ftpUserForm, true)
				);
				
				ftpUserForm.setMax_idle_time(
					mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),false, request, ftpUserForm)
				); 
				
				ftpUserForm.setMax_upload(
					mapMaxMemoryValue(
						ftpUserForm.getMax_upload(), false, request, ftpUserForm, true
					)
				);
				
				ftpUserForm.setMax_download(
					mapMaxMemoryValue(
						ftpUserForm.getMax_download(), false, request, ftpUserForm, false
					)
				);
			}
			
			
			// Puts back the name the lookup used, whatever the copy from the stored user wrote
			// into that field.
			ftpUserForm.setUserName(userName);

		}else{
			ftpUserForm.reset();
			ftpUserForm.setUserName(userName);
			// The reset clears every field, so the typed name and the create mode are set again
			// after it.
			ftpUserForm.setMode("create");
		}

		return mapping.findForward(forwardTarget);
	}
	
	
	
	/**
	 * A null value comes back as null. With reqActulValueFlag false, it turns a stored login limit
	 * into a choice index: "0" stays "0", 1 to 20 become one higher (5 gives "6"), and any other
	 * number, such as 25 or -3, is copied to the matching field ending in 1 and gives "1". With
	 * the flag true, it reverses this, reading the form's own field for indexes above 1, so "6"
	 * gives "5". A non-numeric value throws NumberFormatException, which vcPerform does not catch.
	 */
	private String mapMax_login_NumberValue(
		String value, boolean reqActulValueFlag, 
		HttpServletRequest request,FTPUserForm ftpUserForm,
		boolean sameIPFlag)
	{
		String maxLoginNumber = null;
		if(value == null){
			return value;
		}
		if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if (value.trim().equalsIgnoreCase("1")){
				if(sameIPFlag)
					return ftpUserForm.getMax_login_from_same_IP1();
				else
					return ftpUserForm.getMax_login_Number1();
			}else{
				if(sameIPFlag)
					maxLoginNumber = ftpUserForm.getMax_login_from_same_IP();
				else
					maxLoginNumber = ftpUserForm.getMax_login_Number();
				
				if(maxLoginNumber != null)
					return (Integer.valueOf(maxLoginNumber.trim()).intValue() - 1)+"";
				else{
					return null;
				}
			}
		}else{
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}
			int intMaxLoginNumber = Integer.valueOf(value.trim()).intValue();
			if(intMaxLoginNumber > 0 && intMaxLoginNumber < 21){
				return (intMaxLoginNumber + 1)+"";
			}else{
				if(sameIPFlag)
					ftpUserForm.setMax_login_from_same_IP1(ftpUserForm.getMax_login_from_same_IP());
				else
					ftpUserForm.setMax_login_Number1(ftpUserForm.getMax_login_Number());
					
				return "1";
			}
		}
	}
 
	/**
	 * Maps idle times 60, 300, 900, 1800 and 3600 to indexes "2" to "6" and back; "0" maps to
	 * itself. Any other stored time is kept in max_idle_time1 and shown as index "1", which the
	 * reverse direction resolves from that field. For example, "4" minus 2 is 2, giving "900"; an
	 * index past "6" gives null.
	 */
	private String mapMax_idle_timeValue(String value, boolean reqActulValueFlag, HttpServletRequest request,FTPUserForm ftpUserForm)
	{
		if(value == null){
			return value;
		}
		if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if (value.trim().equalsIgnoreCase("1")){
				return ftpUserForm.getMax_idle_time1();
			}else{
				String maxIdleTime = ftpUserForm.getMax_idle_time();
				int intMaxIdleTime = Integer.valueOf(maxIdleTime.trim()).intValue() - 2;
//				"mapping","60,300,900,1800,3600,..Arbitrary.."
				switch(intMaxIdleTime)
				{
				case 0 : return "60";
				case 1 : return "300"; 
				case 2 : return "900"; 
				case 3 : return "1800";
				case 4 : return "3600";
				default : return null;
				} 
			}
		}else{ // actual to view representation .
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}
			int intMaxIdleTime = Integer.valueOf(value.trim()).intValue();
//			"mapping","60,300,900,1800,3600,..Arbitrary.."
			switch(intMaxIdleTime)
			{
			case 60 : return "2";
			case 300 : return "3"; 
			case 900 : return "4"; 
			case 1800 : return "5";
			case 3600 : return "6";
			default : 
				ftpUserForm.setMax_idle_time1(ftpUserForm.getMax_idle_time());
				return "1";
			} 
				
		}
	}

	/**
	 * Does the same for transfer rates: 1200, 2400, 4800, 9600, 14400, 28800 and 57600 become
	 * indexes "2" to "8". Any other rate is kept in max_upload1 or max_download1, chosen by
	 * uploadFlag, and shown as "1". In reverse, "5" minus 2 is 3, giving "9600", and an index
	 * above "8" gives null.
	 */
	private String mapMaxMemoryValue(
		String value, boolean reqActulValueFlag, 
		HttpServletRequest request, FTPUserForm ftpUserForm,
		boolean uploadFlag)
	{
		if(value == null){
			return value;
		}
		if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if (value.trim().equalsIgnoreCase("1")){
				if(uploadFlag)
					return ftpUserForm.getMax_upload1();
				else
					return ftpUserForm.getMax_download1();
			}else{  // view to actual representation .
				String maxMemory = "";
				if(uploadFlag)
					maxMemory = ftpUserForm.getMax_upload();
				else
					maxMemory = ftpUserForm.getMax_download();
				
				int intMaxIdleTime = Integer.valueOf(maxMemory.trim()).intValue() - 2;
//				"mapping","1200,2400,4800,9600,14400,28800,57600,Special"
				switch(intMaxIdleTime)
				{
				case 0 : return "1200";
				case 1 : return "2400"; 
				case 2 : return "4800"; 
				case 3 : return "9600";
				case 4 : return "14400";
				case 5 : return "28800";
				case 6 : return "57600";
				default : return null;
				} 
			}
		}else{ // actual to view representation .
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}
			int intMaxMemory = Integer.valueOf(value.trim()).intValue();
//			"mapping","1200,2400,4800,9600,14400,28800,57600,Special"
			switch(intMaxMemory)
			{
			case 1200 : return "2";
			case 2400 : return "3"; 
			case 4800 : return "4"; 
			case 9600 : return "5";
			case 14400 : return "6";
			case 28800 : return "7";
			case 57600 : return "8";
			default : 
				if(uploadFlag)
					ftpUserForm.setMax_upload1(ftpUserForm.getMax_upload());
				else
					ftpUserForm.setMax_download1(ftpUserForm.getMax_download());
				return "1";
			} 
				
		}
	}



}
