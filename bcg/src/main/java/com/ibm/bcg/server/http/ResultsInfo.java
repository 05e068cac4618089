/*
 * Holds the outcome of one post in public fields filled by the posters and by
 * httpInfo.processResponse; on failure a fresh instance carries the exception. toString lists most
 * fields on CRLF-separated lines, leaving out binaryResponse and ipAddress.
 */
package com.ibm.bcg.server.http;

import java.io.File;

public class ResultsInfo {
	public static final String copyright = "Licensed Material - Property of IBM "
+ ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004"
+ " - All Rights Reserved. The source code for this program is not published or "
+ "otherwise"
+ "divested of its trade secrets, irrespective of what has been"
+ "deposited with the U.S. Copyright Office. ";
		/**
		 * Elapsed milliseconds of a whole run(), set after the post returns.
		 */
		public long totalTime = 0;
		public String response = null;
		public byte[] binaryResponse;
		public File responseFile;
		/**
		 * The posters build error results with only this field set, apart from totalTime from
		 * run().
		 */
		public Exception exception;
		public int status = 0;
		public String certDN;
		/**
		 * Host address from a DNS lookup made after the reply is read.
		 */
		public String ipAddress;
		public String headers;
		public int bodyIndex;
	
	
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("ResultsInfo>totalTime: " + totalTime + "\r\n");
			sb.append("response: " + response + "\r\n");
			sb.append("exception: " + exception + "\r\n");
			sb.append("status: " + status + "\r\n");
			sb.append("certDN: " + certDN + "\r\n");
			sb.append("responseFile: " + (responseFile != null ? responseFile.getAbsolutePath() : null) + "\r\n");
			sb.append("headers: " + headers + "\r\n");
			sb.append("bodyIndex: " + bodyIndex + "\r\n");
			return sb.toString();					
		}
}
