package com.ibm.bcg.delivery.ftp.client;

/**
 * Fields are set only through the package-private constructor and have no setters.
 */
public class FTPReply { 
	public static final String COPYRIGHT = "Licensed Material - Property of Example Corp. All Rights Reserved.";
	private String replyCode;
	private String replyText;
	
	FTPReply(String replyCode, String replyText) {
		this.replyCode = replyCode;
		this.replyText = replyText;
	}
	
	/**
	 * Get reply code returned from the FTP commands
	 * @return the replyCode
	 */
	public String getReplyCode() {
		return replyCode;
	}
	/**
	 * Get reply text returned from the FTP commands
	 * @return the replyText
	 */
	public String getReplyText() {
		return replyText;
	}
}
