package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.ftpuser.FTPUserConstants;
import com.ibm.bcg.shared.ToString;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Form bean for one FTP user: the enable flags, SFTP key data, root directory, permission flags
 * and connection limits. The limit fields are kept as strings exactly as entered and are neither
 * parsed nor range-checked here.
 */
public class FTPUserForm extends ActionForm implements FormConstants, FTPUserConstants {
	
	public static final String copyright =
		"Licensed Materials - Property of Northwind Systems , 5724-L68, 5724-L69. " +
		"(C) Copyright Northwind Systems 2008,2010- All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with Northwind Systems.";
	
	/**
	* Field mode.
	*/
		private String mode = "readonly";
	/**
	* Fields User data
	*/
		
	
		/** field enabledFlg */
		
		
		private Integer enabledFlg ;
		
		/** field sftpEnabledFlg*/
		
		private Integer sftpEnabledFlg ;
		
		/**field sftpPublicKeyfile*/
		
		private FormFile sftpPublicKeyfile ;
		
		/**field sftpPublicKey*/
		private byte[] sftpPublicKey ;
		
		/**field removePublicKey */
		private boolean removePublicKey ;
		
		/** field password **/
		private String password ;
		
		/**field root directory*/
		private String rootDir ;

		/** field writePermissionFlg */
		private Integer writePermissionFlg;
		
		/** field dirPermissionFlg */
		private Integer dirPermissionFlg;
		
		/** field max_login_Number */
		private String max_login_Number;
		/** field max_login_from_same_IP */
		private String max_login_from_same_IP;
		/** field max_idle_time */
		private String max_idle_time ;
		/** field max_upload */
		private String max_upload;
		/** field max_download */
		private String max_download;
		
		/** field max_login_Number1 */
		private String max_login_Number1;
		/** field max_login_from_same_IP1 */
		private String max_login_from_same_IP1;
		/** field max_idle_time1 */
		private String max_idle_time1 ;
		/** field max_upload1 */
		private String max_upload1;
		/** field max_download1 */
		private String max_download1;

		
		/** field ts*/
		private String rowTS;
		
		 /** field ftpUserId */
		private Integer ftpUserId ;
		
		/** field userName*/
		private String userName;

		/** field partnerId*/
		private Integer partnerId;	
		
		/** field partnerName*/
		private String partnerName;	
		
		/** field userId */
		private Integer userId; 
		 
	public Integer getEnabledFlg() {
			return enabledFlg;
		}
		public void setEnabledFlg(Integer enabledFlg) {
			this.enabledFlg = enabledFlg;
		}
		public Integer getSftpEnabledFlg() {
			return sftpEnabledFlg;
		}
		public void setSftpEnabledFlg(Integer sftpEnabledFlg) {
			this.sftpEnabledFlg = sftpEnabledFlg;
		}
		public FormFile getSftpPublicKeyfile() {
			return sftpPublicKeyfile;
		}
		public void setSftpPublicKeyfile(FormFile publicKeyfile) {
			this.sftpPublicKeyfile = publicKeyfile;
		}
		/**
		 * The array is returned and stored as is, with no copy, so a caller that changes its
		 * contents changes the form.
		 */
		public byte[] getSftpPublicKey() {
			return sftpPublicKey;
		}
		public void setSftpPublicKey(byte[] publicKey) {
			this.sftpPublicKey = publicKey;
		}
		
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		
		/**
		 * Uses the get prefix rather than is for a boolean. Bean introspection accepts both forms
		 * for reading.
		 */
		public boolean getRemovePublicKey() {
			return removePublicKey;
		}
		public void setRemovePublicKey(boolean removePublicKey) {
			this.removePublicKey = removePublicKey;
		}
		/**
		 * @return Returns the max_download.
		 */
		public String getMax_download() {
			return max_download;
		}
		/**
		 * @param max_download The max_download to set.
		 */
		public void setMax_download(String max_download) {
			this.max_download = max_download;
		}
		/**
		 * @return Returns the max_idle_time.
		 */
		public String getMax_idle_time() {
			return max_idle_time;
		}
		/**
		 * @param max_idle_time The max_idle_time to set.
		 */
		public void setMax_idle_time(String max_idle_time) {
			this.max_idle_time = max_idle_time;
		}
		/**
		 * @return Returns the max_login_from_same_IP.
		 */
		public String getMax_login_from_same_IP() {
			return max_login_from_same_IP;
		}
		/**
		 * @param max_login_from_same_IP The max_login_from_same_IP to set.
		 */
		public void setMax_login_from_same_IP(String max_login_from_same_IP) {
			this.max_login_from_same_IP = max_login_from_same_IP;
		}
		/**
		 * @return Returns the max_login_Number.
		 */
		public String getMax_login_Number() {
			return max_login_Number;
		}
		/**
		 * @param max_login_Number The max_login_Number to set.
		 */
		public void setMax_login_Number(String max_login_Number) {
			this.max_login_Number = max_login_Number;
		}
		/**
		 * @return Returns the max_upload.
		 */
		public String getMax_upload() {
			return max_upload;
		}
		/**
		 * @param max_upload The max_upload to set.
		 */
		public void setMax_upload(String max_upload) {
			this.max_upload = max_upload;
		}
		/**
		 * @return Returns the rootDir.
		 */
		public String getRootDir() {
			return rootDir;
		}
		/**
		 * @param rootDir The rootDir to set.
		 */
		public void setRootDir(String rootDir) {
			this.rootDir = rootDir;
		}
		public String getRowTS() {
			return rowTS;
		}
		public void setRowTS(String rowTS) {
			this.rowTS = rowTS;
		}
		/**
		 * @return Returns the ftpUserId.
		 */
		public Integer getFtpUserId() {
			return ftpUserId;
		}
		/**
		 * @param userId The ftpUserId to set.
		 */
		public void setFtpUserId(Integer userId) {
			this.ftpUserId = userId;
		}

	/**
	 * Restores the defaults. The enable and permission flags become 1, the ids become 0, the text
	 * fields become empty, and the key data becomes null. Like the statistics form, this is an
	 * overload and not the reset Struts calls itself.
	 */
	public void reset() {
			
		  mode = "readonly";
		  enabledFlg= new Integer(1);
		  sftpEnabledFlg = new Integer (1);
		  // Clears the stored key, the uploaded key file and the remove request together, so no
		  // key change carries over into the next use of the form.
		  sftpPublicKey = null;
		  sftpPublicKeyfile = null;
		  removePublicKey = false;
		 
		  rootDir ="";
		  
		  writePermissionFlg = new Integer(1);
		 		
		  dirPermissionFlg= new Integer(1);
		  
		  max_login_Number ="" ;
		  max_login_from_same_IP ="" ;
		  max_idle_time = "" ;
		  max_upload = "";
		  max_download = "";
			
		  max_login_Number1 ="" ;
		  max_login_from_same_IP1 ="" ;
		  max_idle_time1 = "" ;
		  max_upload1 = "";
		  max_download1 = "";
		  
		  rowTS = "" ;
		
		  // Ids are reset to 0 rather than null, so callers reading them after reset() get a
		  // value, not null.
		  ftpUserId = new Integer ( 0 );
		  
		  userName = "";
		  password = "";
		  partnerName = "";
		  partnerId = new Integer(0);
		  userId =  new Integer ( 0);
		  
	}

	/**
	 * Always returns an empty error list. No field is checked here.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		FormDataValidator validator = new FormDataValidator();
		return errors;
	}


	public String toString() {
		return ToString.generate(this);
	}

	    /**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return Returns the partnerId.
	 */
	public Integer getPartnerId() {
		return partnerId;
	}
	/**
	 * @param partnerId The partnerId to set.
	 */
	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}
	
	public  Integer getDirPermissionFlg() {
     return dirPermissionFlg;
    }
    public  void setDirPermissionFlg( Integer dirPermissionFlg) {
     this.dirPermissionFlg = dirPermissionFlg;
    }
	/**
	* Returns the mode.
	* @return String
	*/
	public String getMode() {
		return mode;
	}

	/**
	* Sets the mode.
	* @param mode The mode to set
	*/
	public void setMode(String mode) {
		this.mode = mode;
	}
	public Integer getWritePermissionFlg() {
		return writePermissionFlg;
	}
	public void setWritePermissionFlg(Integer writePermissionFlg) {
		this.writePermissionFlg = writePermissionFlg;
	}
	/**
	 * @return Returns the partnerName.
	 */
	public String getPartnerName() {
		return partnerName;
	}
	/**
	 * @param partnerName The partnerName to set.
	 */
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	/**
	 * @return Returns the max_download1.
	 */
	public String getMax_download1() {
		return max_download1;
	}
	/**
	 * @param max_download1 The max_download1 to set.
	 */
	public void setMax_download1(String max_download1) {
		this.max_download1 = max_download1;
	}
	/**
	 * @return Returns the max_idle_time1.
	 */
	public String getMax_idle_time1() {
		return max_idle_time1;
	}
	/**
	 * @param max_idle_time1 The max_idle_time1 to set.
	 */
	public void setMax_idle_time1(String max_idle_time1) {
		this.max_idle_time1 = max_idle_time1;
	}
	/**
	 * @return Returns the max_login_from_same_IP1.
	 */
	public String getMax_login_from_same_IP1() {
		return max_login_from_same_IP1;
	}
	/**
	 * @param max_login_from_same_IP1 The max_login_from_same_IP1 to set.
	 */
	public void setMax_login_from_same_IP1(String max_login_from_same_IP1) {
		this.max_login_from_same_IP1 = max_login_from_same_IP1;
	}
	/**
	 * @return Returns the max_login_Number1.
	 */
	public String getMax_login_Number1() {
		return max_login_Number1;
	}
	/**
	 * @param max_login_Number1 The max_login_Number1 to set.
	 */
	public void setMax_login_Number1(String max_login_Number1) {
		this.max_login_Number1 = max_login_Number1;
	}
	
	/**
	 * @return Returns the max_upload1.
	 */
	public String getMax_upload1() {
		return max_upload1;
	}
	/**
	 * @param max_upload1 The max_upload1 to set.
	 */
	public void setMax_upload1(String max_upload1) {
		this.max_upload1 = max_upload1;
	}
	/**
	 * @return Returns the userId.
	 */
	public Integer getUserId() {
		return userId;
	}
	/**
	 * @param userId The userId to set.
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

}
