/*
 * Prepares the FTP user edit page. It loads three sets of choice lists into the session and looks
 * up the user named on the form or in the request. It then either sets the form up to create that
 * user or fills the form from the stored record. Before display, stored limits (login counts, idle
 * time, upload and download amounts) are turned into indexes of the page's choices by three
 * private mapping methods. A value that matches no fixed choice goes to index "1" and is kept in
 * the form's matching "1" field. FTPUserSaveAction maps the other way with the same rules, so the
 * two classes must change together.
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

public final class FTPUserEditAction extends VCBaseAction {   
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";  
	/**
	 * This action retrieves the FTP User instance.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,ClientInfo clientInfo)
	throws IOException, ServletException {
		// The same edit page serves both a new and an existing user; only the form contents and
		// the mode differ.
		String forwardTarget="ftp-user-edit";
		
		FTPUserInfo ftpUserInfo= new FTPUserInfo();
		FTPUserForm ftpUserForm = (FTPUserForm) form;
        FTPUserUI ftpUserUI= new FTPUserUI();
        HttpSession session = request.getSession();
        // The choice lists are put in the session before any branch, so both the create view and
        // the edit view have them.
        ActionLists.getDownLoadUploadCapacityOptions(clientInfo, session);
        ActionLists.getMaxIdleTimeOptions(clientInfo, session);
        ActionLists.getMaxLoginNoOptions(clientInfo, session);
        // The name on the form wins; the "userName" request parameter is read only when the form
        // carries none.
        String userName=ftpUserForm.getUserName();
        if(userName == null){
        	 userName=request.getParameter("userName");
        }
        // Clears the remove-key choice, so the save sees it set only if it is picked again on this
        // page.
        ftpUserForm.setRemovePublicKey(false);
        
        try{
        	 // If the lookup throws, the error is passed on rather than opening the page in
        	 // create mode.
        	 ftpUserInfo=ftpUserUI.getFTPUser(clientInfo,userName);
        }catch(Exception exp){
            throw new ServletException(exp);
        }
       
        // No record, a null id and an id of 0 all count as a new user: the form is reset, keeps
        // only the name and opens in create mode.
        if(ftpUserInfo == null || ftpUserInfo.getFtpUserid()==null || ftpUserInfo.getFtpUserid().intValue()==0){
        	ftpUserForm.reset();
        	ftpUserForm.setUserName(userName);
        	ftpUserForm.setMode("create");
        	
        }else{
        	forwardTarget="ftp-user-edit";
    		
        	// The bulk mapping fills the form from the record, and the public key is then set from
        	// the record explicitly.
        	DataMapper.object2Object(ftpUserInfo,ftpUserForm);
        	ftpUserForm.setSftpPublicKey(ftpUserInfo.getSftpPublicKey());
        	
        	//So that the password is never shown. If required can show ********.
        	if(!(ftpUserForm.getMode().trim().equalsIgnoreCase("readonly"))){
	        	ftpUserForm.setPassword("");
        	}
        	
        	/*-- The idle time, max login number and max upload and download values are mapped to
    		  different indices --*/
    		
        	if((ftpUserForm.getMode()!= null && !(ftpUserForm.getMode().trim().equalsIgnoreCase("readonly")))){
        		ftpUserForm.setMax_login_Number(mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),false,request,ftpUserForm,false));
            	ftpUserForm.setMax_login_from_same_IP(mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),false,request,ftpUserForm,true));
            	ftpUserForm.setMax_idle_time(mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),false,request,ftpUserForm));
            	ftpUserForm.setMax_upload(mapMaxMemoryValue(ftpUserForm.getMax_upload(),false,request,ftpUserForm,true));
    			ftpUserForm.setMax_download(mapMaxMemoryValue(ftpUserForm.getMax_download(),false,request,ftpUserForm,false));
        	}
        	
        	// Set again after the mapping, so the form shows the name that was looked up.
        	ftpUserForm.setUserName(userName);
     	}
        return mapping.findForward(forwardTarget);
	} 
	/**
	 * This method is used to map values of maximum login number from one index to another 
	 * */
	private String mapMax_login_NumberValue(String value, boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm,boolean sameIPFlag ){
		if(value == null){
			return null;
		}else if(reqActulValueFlag){
			// Index to count: "0" and "1" are fixed slots, and "1" returns the custom count kept
			// in the matching "1" field.
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if(value.trim().equalsIgnoreCase("1")){ //If the value is 1
				if(sameIPFlag){
					return ftpUserForm.getMax_login_from_same_IP1();
				}else{
					return ftpUserForm.getMax_login_Number1();
				}
			}
			// Higher indexes re-read the form field itself rather than value; callers pass that
			// same field, so the result is the same.
			String maxLoginNumber=""; //If the value is > 1
			if(sameIPFlag){
				maxLoginNumber=ftpUserForm.getMax_login_from_same_IP();
			}else{
				maxLoginNumber=ftpUserForm.getMax_login_Number();
			}
			if(maxLoginNumber!=null){
				return (Integer.valueOf(maxLoginNumber.trim()).intValue()-1) +"";
			}else{
				return null;
			}
			
		}else{ //When there is a request to map a number to index.
			// Count to index: 0 stays "0", and 1 to 20 shift up by one (5 gives "6"). Any other
			// count, e.g. 50, is copied into the matching "1" field and shown as "1". Non-numeric
			// text makes Integer.valueOf throw NumberFormatException.
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else{
				int intValue=Integer.valueOf(value.trim());  //Check if the number is between 0 and 21
				if(intValue > 0 && intValue < 21){
					return (intValue +1)+"";
				}else{ // If the number is outside that range
					if(sameIPFlag){
						ftpUserForm.setMax_login_from_same_IP1(ftpUserForm.getMax_login_from_same_IP());
					}else{
						ftpUserForm.setMax_login_Number1(ftpUserForm.getMax_login_Number());
					}
					return "1";
				}
			}	
		}
	}
	
	/**
	 * This method is used to map values of maximum idle time from one index to another 
	 * */
	private String mapMax_idle_timeValue(String value, boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm ){
		if(value == null){
			return null;
		}else if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if(value.trim().equalsIgnoreCase("1")){
				// Index "1" returns the custom time kept in Max_idle_time1. Indexes 2 to 6 give
				// 60, 300, 900, 1800 and 3600; e.g. "4" minus 2 is 2, giving "900". Any other
				// index gives null.
				return ftpUserForm.getMax_idle_time1();
			}else{
				String maxIdleTime = ftpUserForm.getMax_idle_time();
				int intMaxIdleTime= (Integer.valueOf(maxIdleTime.trim())).intValue()-2;
				switch (intMaxIdleTime){
					case 0:
						return "60";
						
					case 1:
						return "300";
					
					case 2:
						return "900";
						
					case 3:
						return "1800";
						
					case 4:
						return "3600";
						
					default:
						return null;
				}
			}
		}else{
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else{
				// Time to index: the five fixed times give "2" to "6". Any other time, e.g. 120,
				// is copied from the form field into Max_idle_time1 and shown as "1".
				int intMaxIdleTime= Integer.valueOf(value.trim());
					switch (intMaxIdleTime){
					case 60:
						return "2" ;
					case 300:
						return "3";
					case 900:
						return "4";
					case 1800:
						return "5";
					case 3600:
						return "6";
					default:
						ftpUserForm.setMax_idle_time1(ftpUserForm.getMax_idle_time());
						return "1";
					}
			}	
		}
	}
	/**
	 * This method is used to map values of maximum memory from one index to another 
	 * */
	private String mapMaxMemoryValue(String value, boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm,boolean uploadFlag ){
		if(value == null){
			return null;
		}else if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if(value.trim().equalsIgnoreCase("1")){
				if(uploadFlag){
					return ftpUserForm.getMax_upload1();
				}else{
					return ftpUserForm.getMax_download1();
				}
				
			}else{
				String maxMemory ="";
				if(uploadFlag){
					maxMemory= ftpUserForm.getMax_upload();
					
				}else{ 
					maxMemory= ftpUserForm.getMax_download();
				}
				// Indexes 2 to 8 give the seven fixed amounts; e.g. "5" minus 2 is 3, giving
				// "9600". Any other index gives null.
				int intMaxIdleTime= (Integer.valueOf(maxMemory.trim())).intValue()-2;
				switch (intMaxIdleTime){
					case 0:
						return "1200";
						
					case 1:
						return "2400";
					
					case 2:
						return "4800";
						
					case 3:
						return "9600";
						
					case 4:
						return "14400";
						
					case 5:
						return "28800";
						
					case 6:
						return "57600";
						
					default:
						return null;
				}
			}
		}else{
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else{
				// Amount to index: the fixed amounts give "2" to "8". Others, e.g. 5000, go to the
				// upload or download "1" field, chosen by uploadFlag, and are shown as "1".
				int intMaxMemory= Integer.valueOf(value.trim());
					switch (intMaxMemory){
						case 1200:
							return "2" ;
						case 2400:
							return "3";
						case 4800:
							return "4";
						case 9600:
							return "5";
						case 14400:
							return "6";
						case 28800:
							return "7";
						case 57600:
							return "8";
						default:
							if(uploadFlag){
								ftpUserForm.setMax_upload1(ftpUserForm.getMax_upload());
							}else{
								ftpUserForm.setMax_download1(ftpUserForm.getMax_download());
							}
							return "1";
					}
			}	
		}
	}

}
