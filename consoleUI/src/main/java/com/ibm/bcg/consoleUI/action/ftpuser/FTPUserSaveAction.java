/*
 * Handles two kinds of save for an FTP user. With a "tips" request parameter, it switches the FTP
 * or SFTP enabled flag of the named user, writes the record back and returns to the search
 * results. Otherwise it turns the form's chosen indexes back into actual limit values and copies
 * the form into a record. It then creates or updates the user according to the form mode, settling
 * the SFTP public key and password from an uploaded file, the remove choice or the stored record.
 * A successful form save shows a restart warning and a readonly form. A failure reports an error
 * and, unless it is a communication failure, maps values back to indexes and reopens the form for
 * editing.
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

public final class FTPUserSaveAction extends VCBaseAction { 
	
	public static final String copyright = "Licensed Materials - Property of Example Corp. All Rights Reserved.";  
	/**
	 * This method Saves the FTP User instance if the mode is 'create-update' or 'update'.
	 */
	public ActionForward vcPerform(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response,ClientInfo clientInfo)
	throws IOException, ServletException {
		
		// This target serves only the form path; the toggle path forwards to the search results
		// instead.
		String forwardTarget="ftp-user-edit";
		FTPUserForm ftpUserForm = (FTPUserForm) form;
		FTPUserUI ftpUserUI = new FTPUserUI();
		FTPUserInfo ftpUserInfo = new FTPUserInfo();
		HttpSession session = request.getSession();
        String tips = request.getParameter("tips");
        
        // A non-null tips parameter means a toggle request from the search results, not a form
        // submission.
        if(tips!=null){
        	
        	// tips has the form type&action&userName
        	StringTokenizer stok = new StringTokenizer(tips, "&");    
			String  userName ="";
			String actionKey="";
			String typeKey="";
    
			// An empty tips leaves all three keys empty, so the lookup uses an empty name and no
			// flag changes. Once one token exists, all three must be present, or nextToken throws
			// NoSuchElementException before the try is entered.
			if(stok.hasMoreTokens()){
				typeKey= stok.nextToken();	
				actionKey = stok.nextToken();
				userName =  stok.nextToken();
				
			}
			
			try {
				// The lookup sits inside the try, so its failures become page errors rather than
				// exceptions.
				ftpUserInfo = ftpUserUI.getFTPUser(clientInfo,userName);
				// "ftp" sets EnabledFlg and "sftp" sets SftpEnabledFlg, to 1 for "enable" and to 0
				// for "disable". Other keys or actions leave the flags as fetched, but the record
				// is still written back.
				if(typeKey.equals("ftp")){
					if(ftpUserInfo !=  null && actionKey.trim().equalsIgnoreCase("enable")){
						ftpUserInfo.setEnabledFlg(new Integer(1));
					}
					else if(ftpUserInfo !=  null && actionKey.trim().equalsIgnoreCase("disable")){
						ftpUserInfo.setEnabledFlg(new Integer(0));
					}
				}
				else if(typeKey.equals("sftp")){
					if(ftpUserInfo !=  null && actionKey.trim().equalsIgnoreCase("enable")){
						ftpUserInfo.setSftpEnabledFlg(new Integer(1));
					}
					else if(ftpUserInfo !=  null && actionKey.trim().equalsIgnoreCase("disable")){
						ftpUserInfo.setSftpEnabledFlg(new Integer(0));
					}
					
				}
				// After each successful write, the restart warning is saved under
				// ftpsftprestartserverError.
				ftpUserUI.updateFTPUser(clientInfo,ftpUserInfo);
				ActionErrors errors= new ActionErrors();
				errors.add("ftpsftprestartserverError", new ActionError("ftp.warning.server.startServer"));
				saveErrors(request,errors);
			} catch (Exception exp) {
				// A VCBaseException whose event argument is "communication failure" reports the
				// console server as not running; every other failure gives the generic save error.
				if(exp instanceof VCBaseException)
            	{
					VCBaseException vcbexp = (VCBaseException) exp;
                    EventInfo eventInfo =vcbexp.getEvent(); 
                    if(eventInfo.getArgString()!=null && eventInfo.getArgString().equalsIgnoreCase("communication failure")){
                    	ActionErrors errors= new ActionErrors();
        				errors.add("ftpConsoleServerError", new ActionError("ftp.consoleserver.notrunning"));
        				saveErrors(request,errors);
                    }
                    else{
                    	ActionErrors errors= new ActionErrors();
        				errors.add("ftpUserSaveError", new ActionError("ftp.usersave.failed"));
        				saveErrors(request,errors);
                    }
            	}
				else{
					ActionErrors errors= new ActionErrors();
    				errors.add("ftpUserSaveError", new ActionError("ftp.usersave.failed"));
    				saveErrors(request,errors);
    				
				}
			}
			// Success and failure both return to the search results, with the messages carried in
			// the request.
			return mapping.findForward("ftpUserSearch-results-action");
        }
        else{
	     // The lists are reloaded so the edit page can be redisplayed with its choices after the
	     // save.
	     ActionLists.getDownLoadUploadCapacityOptions(clientInfo, session);
	     ActionLists.getMaxIdleTimeOptions(clientInfo, session);
	     ActionLists.getMaxLoginNoOptions(clientInfo, session);
		 /*-- The idle time, max login number and max upload and download values are mapped to
		  different indices --*/
		
		 ftpUserForm.setMax_login_Number(mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),true,request,ftpUserForm,false));
		 // This line and the one above turn indexes into actual values before the record is built.
		 // For example, idle index "3" gives "300" and upload index "2" gives "1200". Index "1"
		 // takes the custom value that the edit page kept in the form's "1" fields.
		 ftpUserForm.setMax_login_from_same_IP(mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),true,request,ftpUserForm,true));
		 ftpUserForm.setMax_idle_time(mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),true,request,ftpUserForm));
		 ftpUserForm.setMax_upload(mapMaxMemoryValue(ftpUserForm.getMax_upload(),true,request,ftpUserForm,true));
		 ftpUserForm.setMax_download(mapMaxMemoryValue(ftpUserForm.getMax_download(),true,request,ftpUserForm,false));
		
		 // Runs after the index mapping so the record receives actual values; here the form is the
		 // source.
		 DataMapper.object2Object(ftpUserForm, ftpUserInfo);
		
		 try{
			if(ftpUserForm.getMode()!= null && ftpUserForm.getMode().equalsIgnoreCase("create-update")){ 
				// In create-update with SFTP on, a key file with a non-empty name supplies the key
				// bytes. Without one, the key is set to null and the password is blanked. With
				// SFTP off, the key and password stay as mapped from the form.
				if(ftpUserForm.getSftpEnabledFlg().intValue()==1){
					if(ftpUserForm.getSftpPublicKeyfile() != null && ftpUserForm.getSftpPublicKeyfile().getFileName()!=null && 
				    		!(ftpUserForm.getSftpPublicKeyfile().getFileName().equals(""))){
						ftpUserInfo.setSftpPublicKey(ftpUserForm.getSftpPublicKeyfile().getFileData());	
				   }else{
						ftpUserInfo.setSftpPublicKey(null);
						ftpUserInfo.setPassword("");
					}
				}
				
				// The form mirrors the key and password before the create, so they are still on
				// the form if the create fails.
				ftpUserForm.setSftpPublicKey(ftpUserInfo.getSftpPublicKey());
				ftpUserForm.setPassword(ftpUserInfo.getPassword());
				// The record returned by the create replaces the local one and is later copied
				// back onto the form.
				ftpUserInfo=ftpUserUI.createFTPUser(clientInfo,ftpUserInfo);
				
				ftpUserForm.setMode("readonly");
			}else if(ftpUserForm.getMode()!= null && ftpUserForm.getMode().equalsIgnoreCase("update")){

				   // Update with SFTP on: a new key file wins, then the remove choice clears the
				   // key and password. Otherwise the stored record is re-read by user name, and
				   // its key and password are reused.
				   if(ftpUserForm.getSftpEnabledFlg().intValue()==1){		         
					   if(ftpUserForm.getSftpPublicKeyfile() != null && ftpUserForm.getSftpPublicKeyfile().getFileName()!=null && 
					    		!(ftpUserForm.getSftpPublicKeyfile().getFileName().equals(""))){
					    		ftpUserInfo.setSftpPublicKey(ftpUserForm.getSftpPublicKeyfile().getFileData());
					  }else if(ftpUserForm.getRemovePublicKey()){
						    	ftpUserInfo.setSftpPublicKey(null);
						    	ftpUserInfo.setPassword("");
					    }else{
					    	
					    	FTPUserInfo ftpUserInfoTemp =ftpUserUI.getFTPUser(clientInfo,ftpUserInfo.getUserName());
					    	ftpUserInfo.setSftpPublicKey(ftpUserInfoTemp.getSftpPublicKey());
					    	ftpUserInfo.setPassword(ftpUserInfoTemp.getPassword());
					    }
					  
				   }else{
					   
					   // Update with SFTP off: removal clears the key and password. Otherwise only
					   // the stored key is kept, and the password stays as mapped from the form.
					   if(ftpUserForm.getRemovePublicKey()){
					    	ftpUserInfo.setSftpPublicKey(null);
					    	ftpUserInfo.setPassword("");
					    }else{
					    
					    	FTPUserInfo ftpUserInfoTemp =ftpUserUI.getFTPUser(clientInfo,ftpUserInfo.getUserName());
					    	ftpUserInfo.setSftpPublicKey(ftpUserInfoTemp.getSftpPublicKey());
					    }
				   }
				ftpUserForm.setSftpPublicKey(ftpUserInfo.getSftpPublicKey());
				ftpUserForm.setPassword(ftpUserInfo.getPassword());
				// The record returned by the update replaces the local one.
				ftpUserInfo = ftpUserUI.updateFTPUser(clientInfo,ftpUserInfo);
					
				ftpUserForm.setMode("readonly");
			}
			// Also reached when the mode is neither create-update nor update; the restart warning
			// is saved in every case.
			ActionErrors errors= new ActionErrors();
			errors.add("ftpsftprestartserverError", new ActionError("ftp.warning.server.startServer"));
			saveErrors(request,errors);
			// Copies the saved record back to the form; the values stay actual rather than indexes
			// because the form is now readonly.
			DataMapper.object2Object(ftpUserInfo,ftpUserForm); 	
		 }catch(Exception exp){
				if(exp instanceof VCBaseException)
				{
					VCBaseException vcbexp = (VCBaseException) exp;
					EventInfo eventInfo =vcbexp.getEvent(); 
			        // On a communication failure, the form is left readonly and
			        // serverNotRunningFlag is set for the page. The method returns at once,
			        // skipping the index remap, so the form keeps actual values.
			        if(eventInfo.getArgString()!=null && eventInfo.getArgString().equalsIgnoreCase("communication failure")){
						ActionErrors errors= new ActionErrors();
						errors.add("ftpConsoleServerError", new ActionError("ftp.sftp.consoleserver.notrunning"));
						saveErrors(request,errors);
						ftpUserForm.setMode("readonly");
						request.setAttribute("serverNotRunningFlag","true");
						return mapping.findForward(forwardTarget);
					}
			        else{
						ActionErrors errors= new ActionErrors();
						errors.add("ftpUserSaveError", new ActionError("ftp.usersave.failed"));
						saveErrors(request,errors);
					}
				}
				else{
					ActionErrors errors= new ActionErrors();
					errors.add("ftpUserSaveError", new ActionError("ftp.usersave.failed"));
					saveErrors(request,errors);
					
				}
			// Any other failure reopens the form for editing: create after a failed create,
			// readWrite otherwise. The actual values go back to the choices' indexes for the edit view.
			ftpUserForm.setMax_login_Number(mapMax_login_NumberValue(ftpUserForm.getMax_login_Number(),false,request,ftpUserForm,false));
			ftpUserForm.setMax_login_from_same_IP(mapMax_login_NumberValue(ftpUserForm.getMax_login_from_same_IP(),false,request,ftpUserForm,true));
			ftpUserForm.setMax_idle_time(mapMax_idle_timeValue(ftpUserForm.getMax_idle_time(),false,request,ftpUserForm));
			ftpUserForm.setMax_upload(mapMaxMemoryValue(ftpUserForm.getMax_upload(),false,request,ftpUserForm,true));
			ftpUserForm.setMax_download(mapMaxMemoryValue(ftpUserForm.getMax_download(),false,request,ftpUserForm,false));
			// The mode still reads "create-update" when createFTPUser threw, since readonly is set
			// only after that call returns.
			if(ftpUserForm.getMode()!= null && ftpUserForm.getMode().equalsIgnoreCase("create-update")){
			  ftpUserForm.setMode("create");
			}else{
			  ftpUserForm.setMode("readWrite");
			}
		}
		return mapping.findForward(forwardTarget);
        } 
	}
	
	/**
	 * This method is used to map values of maximum login number from one index to another 
	 * */
	private String mapMax_login_NumberValue(String value, boolean reqActulValueFlag,HttpServletRequest request,FTPUserForm ftpUserForm,boolean sameIPFlag ){
		// This is the same mapping as on the edit page. With reqActulValueFlag true it turns
		// indices back into numbers, e.g. index "6" gives 5; with it false, numbers into indices.
		if(value == null){
			return null;
		}else if(reqActulValueFlag){
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else if(value.trim().equalsIgnoreCase("1")){ //If the value is 1
				if(sameIPFlag){
					return ftpUserForm.getMax_login_from_same_IP1();
				}else{
					return ftpUserForm.getMax_login_Number1();
				}
			}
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
			if(value.trim().equalsIgnoreCase("0")){
				return "0";
			}else{
				// Counts of 21 or more, or below 0, go to index "1", and the count is saved into
				// the matching "1" field for the next save; e.g. 25 gives "1".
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
				return ftpUserForm.getMax_idle_time1();
			}else{
				String maxIdleTime = ftpUserForm.getMax_idle_time();
				// The index minus 2 selects the time: "6" gives 4, so "3600". An index above 6
				// gives null.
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
						// An unmatched time, e.g. 7200, is copied to Max_idle_time1 and shown as
						// "1".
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
				// Index "8" gives 6, so "57600"; any index above 8 gives null.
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
							// uploadFlag picks which custom field keeps an unmatched amount; e.g.
							// a download amount of 3000 goes to Max_download1.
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
