// Stand-in for the EDI translator runtime's FTP send result (com.ibm.edi.ftp.util.WDISentFileData).
package com.ibm.edi.ftp.util;

import java.util.ArrayList;

/** One file a script sent: its local path, 0 for success or 1 for failure, and the server's replies. */
public class WDISentFileData {
	private final String fileName;
	private final int status;
	private final ArrayList replyList;

	public WDISentFileData(String fileName, int status, ArrayList replyList) {
		this.fileName = fileName;
		this.status = status;
		this.replyList = replyList;
	}

	public String getFileName() { return fileName; }
	public int getStatus() { return status; }
	public ArrayList getReplyList() { return replyList; }
}
