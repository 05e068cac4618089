/*
 * Saves an FTP user from the edit form, or switches a user's enabled state from a link. When tips
 * is present, it holds an action key and a user name joined by "&"; the user is fetched, flagged,
 * updated, and control goes to the results action forward. Otherwise option indexes in the form
 * become actual limits, the form is copied into an FTPUserInfo, and the mode picks create or
 * update. On failure, errors are saved and the limits are turned back into indexes so the edit
 * view shows the chosen options again.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.FTPUserUI;
import com.ibm.bcg.consoleUI.forms.FTPUserForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class FTPUserSaveAction extends VCBaseAction
{
    /**
     *  Indicates the app copyright.
     */
    public static final String copyright = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";

    public ActionForward vcPerform(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response,
        ClientInfo clientInfo)
        throws IOException, ServletException
    {
        
    	// Every form-submit path ends at this view; only the tips path forwards elsewhere.
    	String forwardTarget = "ftp-user-edit";
    	FTPUserForm ftpUserForm = (FTPUserForm)form;
    	FTPUserUI ftpUserUI = new FTPUserUI();
    	FTPUserInfo ftpUserInfo = new FTPUserInfo();
    	
    	HttpSession session = request.getSession();
    	
    	// check whether this has come from disable/enable link
    	String tips = request.getParameter("tips");  
        if(tips!=null)
        {
           // For tips "disable&user1" the tokens give actionKey "disable" and userName "user1".
           StringTokenizer stok = new StringTokenizer(tips,"&");
           String userName = "";
           String actionKey = "";
           if(stok.hasMoreTokens())
           {
           	 actionKey  = stok.nextToken();
           	 userName = stok.nextToken();
           }
           try
		   {
			        // get the user
				    ftpUserInfo = ftpUserUI.getFTPUser(clientInfo,userName);
				    // An action key other than enable or disable leaves the flag as fetched, yet
				    // the user is still passed to updateFTPUser.
				    if(ftpUserInfo != null && actionKey.trim().equalsIgnoreCase("enable"))
			        {
			        	ftpUserInfo.setEnabledFlg(new Integer(1));
			        }
			        else if(ftpUserInfo != null && actionKey.trim().equalsIgnoreCase("disable"))
			        {
			        	ftpUserInfo.setEnabledFlg(new Integer(0));
			        }
			        ftpUserUI.updateFTPUser(clientInfo,ftpUserInfo);
		   }
		   // ftp saving failed
		    catch(Exception exp)
		    {
		    	// A VCBaseException whose event arg string equals "communication failure"
		    	// (ignoring case) reports the console server as not running under
		    	// "ftpConsoleServerError". Every other exception reports "ftp.usersave.failed"
		    	// under "ftpUserSaveError".
		    	if(exp instanceof VCBaseException)
				{
					VCBaseException vcbexp = (VCBaseException)exp;
					EventInfo eventInfo = vcbexp.getEvent();
					if (eventInfo.getArgString() != null && eventInfo.getArgString().equalsIgnoreCase("communication failure")) {
						ActionErrors errors = new ActionErrors();
						errors.add("ftpConsoleServerError",
								new ActionError("ftp.consoleserver.notrunning"));
						saveErrors(request, errors);
					} else {
						ActionErrors errors = new ActionErrors();
						errors.add("ftpUserSaveError",
								new ActionError("ftp.usersave.failed"));
						saveErrors(request, errors);
					} 
		    	}
				else
				{
					ActionErrors errors = new ActionErrors();
			        errors.add("ftpUserSaveError",new ActionError("ftp.usersave.failed"));
			        saveErrors(request,errors);  // message from resources
				} 				        
		    }

           // Success and failure both end here; any errors saved above stay on the request.
           return mapping.findForward("ftpUserSearch-results-action");
        }	
           
		
		// Setting all action lists
        ActionLists.getDownLoadUploadCapacityOptions(clientInfo,session);
		// These calls run on every form-submit path before the mapping, however the save ends.
		ActionLists.getMaxIdleTimeOptions(clientInfo,session);
		ActionLists.getMaxLoginNoOptions(clientInfo,session);
		
		// Mapping the actual values before form to bean mappping
	    ftpUserForm.setMax_login_Number(mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),true,request,ftpUserForm,false));
	    // Each mapping call turns a select index into the value to save. Index "0" stays "0",
	    // index "1" takes the custom value from the matching field ending in 1, and higher indexes
	    // map to fixed values. These calls must run before object2Object copies the form into
	    // ftpUserInfo.
	    ftpUserForm.setMax_login_from_same_IP(mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),true,request,ftpUserForm,true)); 		
		ftpUserForm.setMax_idle_time(mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),true,request,ftpUserForm)); 		
        ftpUserForm.setMax_upload(mapMaxMemoryValue(ftpUserForm.getMax_upload(),true,request,ftpUserForm,true)); 
    	ftpUserForm.setMax_download(mapMaxMemoryValue(ftpUserForm.getMax_download(),true,request,ftpUserForm,false)); 
    		
    	// mapping the form to bean
    	DataMapper.object2Object(ftpUserForm,ftpUserInfo);  

    	//save ftp user
    	try
    	{
	        // A null or unknown mode skips both calls. The form is then copied back from the bean
	        // built from it, and the edit view is shown.
	        if(ftpUserForm.getMode()!=null && ftpUserForm.getMode().equalsIgnoreCase("create-update"))
	        {		
	            // The returned bean replaces the one built from the form, and it is the one copied
	            // back into the form below.
	            ftpUserInfo = ftpUserUI.createFTPUser(clientInfo,ftpUserInfo);
	            ftpUserForm.setMode("readonly");
	        }
	        else if (ftpUserForm.getMode()!=null && ftpUserForm.getMode().equalsIgnoreCase("update"))
	    	{	 
	                ftpUserInfo = ftpUserUI.updateFTPUser(clientInfo,ftpUserInfo);	
	                ftpUserForm.setMode("readonly");
	        }
	        	
    		// mapping the bean to form
	        DataMapper.object2Object(ftpUserInfo,ftpUserForm);
    	} 
    	catch(Exception exp)
    	{
    		if(exp instanceof VCBaseException)
			{
				VCBaseException vcbexp = (VCBaseException)exp;
				EventInfo eventInfo = vcbexp.getEvent();
				if (eventInfo.getArgString() != null
						&& eventInfo.getArgString().equalsIgnoreCase(
								"communication failure")) {
					ActionErrors errors = new ActionErrors();
					errors.add("ftpConsoleServerError",
							new ActionError("ftp.consoleserver.notrunning"));
					saveErrors(request, errors);
				} else {
					ActionErrors errors = new ActionErrors();
					errors.add("ftpUserSaveError",
							new ActionError("ftp.usersave.failed"));
					saveErrors(request, errors);
				} 
			}
			else
			{
				ActionErrors errors = new ActionErrors();
                errors.add("ftpUserSaveError",new ActionError("ftp.usersave.failed"));
                saveErrors(request,errors);  // message from resources
			}
			
        	
        	// Map the actual values back to option indexes for the edit view
        	ftpUserForm.setMax_login_Number(mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),false,request,ftpUserForm,false));
        	// A value that matches no fixed option is stored in the field ending in 1 and shown as
        	// index "1", so a custom limit survives the round trip.
        	ftpUserForm.setMax_login_from_same_IP(mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),false,request,ftpUserForm,true));
        	ftpUserForm.setMax_idle_time(mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),false,request,ftpUserForm));
        	ftpUserForm.setMax_upload(mapMaxMemoryValue(ftpUserForm.getMax_upload(),false,request,ftpUserForm,true));
        	ftpUserForm.setMax_download(mapMaxMemoryValue(ftpUserForm.getMax_download(),false,request,ftpUserForm,false));
        	
        	// The mode still holds what was submitted, since the switch to readonly is reached
        	// only after a successful call.
        	if(ftpUserForm.getMode()!=null && ftpUserForm.getMode().equalsIgnoreCase("create-update"))
        	{
        		// reset Mode here, otherwise the view will display as readonly
        		ftpUserForm.setMode("create");
        	}
        	else
        	{
        		//reset Mode here, otherwise the view will display as readonly
				ftpUserForm.setMode("readWrite");
        	}
        	
    	}           	
                		
		// forward to the appropriate view
		return ( mapping.findForward( forwardTarget ) );
    }
    
    // map correspondingly, for example, '3' is '2'
    private String mapMax_login_NumberValue(String value,boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm,boolean sameIPFlag)
    {
    	// With reqActulValueFlag true this returns the actual login limit for an index; with it
    	// false, the index for an actual limit. sameIPFlag picks the same-IP fields instead of the
    	// total-login fields.
    	if(value == null) return null;
    	if(reqActulValueFlag) // request for actual values
    	{
    		if(value.trim().equalsIgnoreCase("0"))
    		{
    			return "0";
    		}
    		else if(value.trim().equalsIgnoreCase("1"))
    		{
    			if(sameIPFlag)
    				return ftpUserForm.getMax_login_from_same_IP1();
    			else
    				return ftpUserForm.getMax_login_Number1();
    		}
    		else
    		{
    			// The index is read again from the form field, which at every call site is the
    			// same string passed as value. A null field falls through to the null at the end.
    			String maxLoginNumber = "";
    			if(sameIPFlag)
    				maxLoginNumber = ftpUserForm.getMax_login_from_same_IP();
    			else
    				maxLoginNumber = ftpUserForm.getMax_login_Number();
    			    				
   				if(maxLoginNumber != null)
				{
    		  		// Index minus one: index "3" gives "2", and index "21" gives "20".
    		  		return Integer.valueOf(maxLoginNumber.trim()).intValue()-1+"";
    			}
    		}
    	}
        // request for mapped values
    	else
    	{
  	   		 if(value.trim().equalsIgnoreCase("0"))
    		 { 
    			return "0";
    		 }
    		 else 
    		 {    			
    			 // A non-numeric value makes Integer.valueOf throw NumberFormatException, which is
    			 // not caught here.
    			 int intValue = Integer.valueOf(value.trim()).intValue();
    			 
	             // Actual values 1 to 20 map to indexes 2 to 21, so 5 gives "6".
	             if(intValue>0 && intValue<21)  
	        	 {
	            	return intValue+1+"";
	        	 }
				 else // for others
				 {
					 // Any other number, such as 50 or -3, is kept as a custom value before index
					 // "1" is returned.
					 if(sameIPFlag)
						 ftpUserForm.setMax_login_from_same_IP1(ftpUserForm.getMax_login_from_same_IP());	
					 else
		    		 	ftpUserForm.setMax_login_Number1(ftpUserForm.getMax_login_Number());
		    		    	
					 return "1"; 
				 }        	 
    		 	
    		 }
    	}
    	return null;
    }
    
    // map correspondingly, for example, '4' is '900'
    private String mapMax_idle_timeValue(String value, boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm)
    {
    	// Index 0 is "0", index 1 is the custom value in max_idle_time1, and indexes 2 to 6 stand
    	// for 60, 300, 900, 1800 and 3600.
    	if(value == null) return null;
    	if(reqActulValueFlag) // request for actual values
    	{
    		if(value.trim().equalsIgnoreCase("0"))
    			return "0";
    		else if(value.trim().equalsIgnoreCase("1"))
    			return ftpUserForm.getMax_idle_time1();
    		else
    		{
    			String maxIdleTime = ftpUserForm.getMax_idle_time();
    			
    			int intMaxIdleTime = Integer.valueOf(maxIdleTime.trim()).intValue();
    			// Subtracting 2 makes the first fixed option case 0, so index "4" gives 4-2=2 and
    			// returns "900". An index above 6 matches no case and ends at the null below.
    			switch(intMaxIdleTime-2) // options 2~6
    			{
    				case 0: return "60";
    				case 1: return "300";
    				case 2: return "900";
    				case 3: return "1800";
    				case 4: return "3600";
    				
    			}
    			
    		}
    	} // request for mapped values
    	else
    	{
    		 if(value.trim().equalsIgnoreCase("0")) return "0"; 
    		 else 
    		 {
    			 int intMaxIdleTime = Integer.valueOf(value.trim()).intValue();
	             switch(intMaxIdleTime)
	        	 {
	             	case 60: return "2";
					case 300: return "3";
					case 900: return "4";
					case 1800: return "5"; 
					case 3600: return "6";
				
				 }
				 // others
				 ftpUserForm.setMax_idle_time1(ftpUserForm.getMax_idle_time());
                 // An unmatched actual value, such as 120, has already been copied into
                 // max_idle_time1 on the line above.
                 return "1";
    		 }
    	}
    	return null;
    }

    // map correspondingly, for example, '2' is '1200'
    private String mapMaxMemoryValue(String value,boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm,boolean uploadFlag)
    {
    	// Serves both upload and download limits, chosen by uploadFlag. Indexes 2 to 8 map to 1200
    	// through 57600.
    	if(value == null) return null;
    	if(reqActulValueFlag) // request for actual values
    	{
    		if(value.trim().equalsIgnoreCase("0")) return "0";
    		else if(value.trim().equalsIgnoreCase("1"))
    			if(uploadFlag)
    				return ftpUserForm.getMax_upload1();
    			else
    		    	return ftpUserForm.getMax_download1();
    		else
    		{
    			String maxMemory = "";
    			if(uploadFlag)
    				maxMemory = ftpUserForm.getMax_upload();
    			else
    				maxMemory = ftpUserForm.getMax_download();
    			
    			int intMaxIdleTime = Integer.valueOf(maxMemory.trim()).intValue();
    			// Index "2" gives case 0 and "1200", and index "8" gives case 6 and "57600". Index
    			// 9 or higher returns null at the end.
    			switch(intMaxIdleTime-2) // options 2~8
    			{
    				case 0: return "1200";
    				case 1: return "2400";
    				case 2: return "4800";
    				case 3: return "9600";
    				case 4: return "14400";
    				case 5: return "28800";
    				case 6: return "57600";
    				
    			}
    			
    		}
    	} // request for mapped values
    	else
    	{
    		if(value.trim().equalsIgnoreCase("0")) return "0"; 
    		 else 
    		 {
    			 int intMaxIdleTime = Integer.valueOf(value.trim()).intValue();
	             switch(intMaxIdleTime)
	        	 {
					case 1200: return "2";   
					case 2400: return "3";
					case 4800: return "4";
					case 9600: return "5";
					case 14400: return "6";
					case 28800: return "7";
					case 57600: return "8";
				
				 }
				 
				 // for others
				 if(uploadFlag)
					 ftpUserForm.setMax_upload1(ftpUserForm.getMax_upload());
				 else
				     ftpUserForm.setMax_download1(ftpUserForm.getMax_download());
					
                 // An unmatched actual value, such as 3000, was stored in max_upload1 or
                 // max_download1 just above.
                 return "1";
    		 }
    	}
    	// Reached only from the actual-value branch, when the index matches no case.
    	return null;
    }

}
