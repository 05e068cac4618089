// Stand-in for the EDI translator runtime's FTP script result (com.ibm.edi.ftp.util.WDIFTPResponse).
package com.ibm.edi.ftp.util;

import java.util.ArrayList;

/** The files a script sent and the transcript of its session. */
public class WDIFTPResponse {
	private final ArrayList sentFileData = new ArrayList();
	private String transcriptFile;

	public ArrayList getSentFileData() { return sentFileData; }
	public String getTranscriptFile() { return transcriptFile; }
	public void setTranscriptFile(String f) { transcriptFile = f; }
}
