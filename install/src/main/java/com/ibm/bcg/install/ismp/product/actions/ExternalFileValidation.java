/*
 * Product action whose install step waits until a configured file exists before installation goes
 * on. It resolves the stored file location and error text through resolveString, then tests the
 * path. While the file is missing, it shows the error text in an OK/Cancel dialog and tests again
 * after OK. Cancel, closing the dialog, or a headless JVM ends the step with a ProductException.
 * The build, uninstall and replace steps do nothing.
 */
package com.ibm.bcg.install.ismp.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.WizardServices;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JOptionPane;

public class  ExternalFileValidation extends ProductAction
{ 
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * File location.
	 */
	private String fileLocation;
	
	/**
	 * Error string to be displayed if file not found.
	 */
	private String errorString;

	/**
	 * Resolved copies of the two properties, rewritten on each install call; the raw fields keep
	 * the unresolved text.
	 */
	private String tmp_fileLocation = null;
	
	private String tmp_errorString = null;
	
	WizardServices wizServices = null;
	
	public  ExternalFileValidation ()
	{
	}
	
   /**
	* Nothing to build
	*/
	public void build(ProductBuilderSupport support)
	{
	}

	public void uninstall(ProductActionSupport support) throws ProductException
	{
	}
	
	public void replace(ProductAction obj, ProductActionSupport support) throws ProductException
	{
	}


	public void install(ProductActionSupport support) throws ProductException
	{      
		tmp_fileLocation = resolveString(fileLocation);
		tmp_errorString = resolveString(errorString);
		
		logEvent(this, "INFO", "Checking file " + tmp_fileLocation );
   	   File file = new File(tmp_fileLocation);
   	   // keep prompting until the file shows up, e.g. after the user inserts another disk, or the user cancels
   	   while(!file.exists()) {
			  // The headless test must come first, so the short-circuit keeps showConfirmDialog
			  // from being called where Swing cannot show a dialog. Any answer but OK, including
			  // closing the window, aborts.
			  if (GraphicsEnvironment.isHeadless()
					  || JOptionPane.showConfirmDialog(null, tmp_errorString, null, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				  throw new ProductException("could not find file " + tmp_fileLocation);
			  }
			  logEvent(this, "INFO", "could not find file " + tmp_fileLocation + " Please insert another disk if required.");
   	   }
   	   logEvent(this, "INFO", "found file " + tmp_fileLocation);
	}
	
	public String getFileLocation()	{
		return fileLocation ;
	}
	
	public void setFileLocation( String fileLocation )	{
		this.fileLocation = fileLocation ;
	}
	
	public String getErrorString()	{
		return errorString ;
	}
	
	public void setErrorString( String errorString )	{
		this.errorString = errorString ;
	}
}
