/*
 * Product action that clears write protection from one file during install. The file name is
 * resolved at install time, and a missing file is only logged as an error; it does not stop the
 * install. On hosts whose os.name starts with Windows it runs attrib -R on the quoted path and
 * then pauses; elsewhere it runs chmod u+w. Exceptions from starting or waiting on the command are
 * printed and not rethrown.
 */
package com.ibm.bcg.install.ismp.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

import java.io.File;

public class FilePermission extends ProductAction
{

	private String fileName;
	private String tmp_fileName = null;
	
	private void changeFilePermission(String tmp_fileName) {
		logEvent(this, "INFO", "removing readonly from the file " + tmp_fileName);
		String command = "";
		String filePath = "";
		
		String os = System.getProperty("os.name");
		Process process = null;
		try  {                                                               
			if(os.indexOf("Windows")==0) {
				
				filePath = "\"" + tmp_fileName + "\"";
				command = "cmd.exe /c attrib -R " + filePath;
				logEvent(this, "INFO", "command for permission change " + command);
			    process = Runtime.getRuntime().exec(command);
			    waitAndClose(process);
				logEvent(this, "INFO", "Completed changing file permission");
				// The attrib process is waited on; this fixed three second pause follows before
				// returning.
				Thread.currentThread().sleep(3000);
			} else {
				// This string is only logged; the command actually run is the argument array
				// below.
				command = "chmod u+w " + tmp_fileName;
				logEvent(this, "INFO", "command for permission change " + command);
			    // path passed as its own argument so paths with spaces stay intact
			    Process p = Runtime.getRuntime().exec(new String[] {"chmod", "u+w", tmp_fileName});
			    waitAndClose(p);
			}

		} catch(Exception ue) {
			System.out.println(ue.getMessage());
		}
	}
	
	/**
	 * Closes the child's input first so it cannot block reading from it, then waits for exit. The
	 * child's output and error streams are closed even if waiting fails, and that output is never
	 * read.
	 */
	private void waitAndClose(Process p) throws Exception {
		try {
			p.getOutputStream().close();
			p.waitFor();
		} finally {
			p.getInputStream().close();
			p.getErrorStream().close();
		}
	}

	public void install(ProductActionSupport support) throws ProductException
   {
		tmp_fileName = resolveString(fileName);
    	File file = new File(tmp_fileName);
    	if(!file.exists()){
    		logEvent(this, "ERROR", "file not found " + tmp_fileName);
    	} else {
    		changeFilePermission(tmp_fileName);
    	}
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
