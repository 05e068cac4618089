/*
 * Wizard action that detects which user interface the installer runs under and writes "awt",
 * "swing", "console" or "silent" into a product bean property. The target bean and property come
 * from defaultBeanId and fieldName, which must be set through their setters before execute runs.
 * execute looks up the product service, picks the mode from the class of the wizard's UI object,
 * logs it and stores it in /product.xml.
 */
package com.ibm.bcg.install.util;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

/** 
  * Stores the mode the installer runs in (awt, swing, console or silent) in a product bean property.
  */
public class setUIMode extends AsynchronousWizardAction {
                                                                                                                  public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. "  +
                                                                                                                  "(C) Copyright Acme Systems 2003 - All Rights Reserved. "     +
                                                                                                                  "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	public String Description = new String();
        /**
         * Id of the bean in /product.xml that receives the mode; it stays empty until
         * setdefaultBeanId is called.
         */
        public String defaultBeanId = new String();
	/**
	 * Name of the property on that bean that receives the mode string.
	 */
	public String fieldName = new String();

     
		

           
            
            

	public void execute(WizardBeanEvent evt) {
		 
        ProductService productService = null;
        // Without the product service nothing is stored, and the method returns right after
        // printing the error.
        try { productService = (ProductService) getService( "productService" ); }
        catch( ServiceException f ) { 
            System.out.println( f.getMessage() );
            f.printStackTrace();
            return;
        }
         
	// The instanceof checks below run in order and the first match wins, so a UI object of more
	// than one of these types is reported by the earliest check.
	WizardUI wUI = getWizard().getUI();
        String curUI = "";
        
	
        
	if (wUI instanceof AWTWizardUI) { 
                curUI = "awt";
   		System.out.println("running in AWT mode");     
   	}
   	else {
   		if (wUI instanceof SwingWizardUI) {  
                    curUI = "swing";
   		  System.out.println("running in Swing mode");     
   		}
   		else {
   		    if (wUI instanceof ConsoleWizardUI) {   
                        curUI = "console";
   			System.out.println("running in Console mode");     
   		    }
   		    else {
                        // Any other UI class is recorded as silent, and so is a null UI, because
                        // instanceof is false for null.
                        curUI = "silent";
   			System.out.println("running in Silent mode");     
   		    }
   		}
   	}


        try {
        
           logEvent(this,"dbg","The installer is running in " + curUI + " mode");
            // The mode is logged before the write, so it appears in the log even when
            // setProductBeanProperty fails.
            productService.setProductBeanProperty( "/product.xml", defaultBeanId, fieldName,curUI );
                           
        }
        catch( ServiceException f ) { 
            // A failed write is only printed, and execute still returns normally.
            System.out.println( f.getMessage() ); 
	    f.printStackTrace();
           
           }

       
}

        /**
	 * Get the description.
	 * @return java.lang.String
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Set the description.
	 * @param value java.lang.String
	 */
	public void setDescription(String value) {
		Description = value;
	}

    /**
	 * Get the defaultBeanId.
	 * @return java.lang.String
	 */
	public String getdefaultBeanId() {
		return defaultBeanId;
	}

	    /**
	 * Set the defaultBeanId.
	 * @param value java.lang.String
	 */
	public void setdefaultBeanId(String value) {
		defaultBeanId  = value;
	}	
        
    /**
	 * Get the Field to be updated.
	 * @return java.lang.String
	 */
	public String getFieldName() {
		return fieldName;
	}

	    /**
	 * Set the fieldName.
	 * @param value java.lang.String
	 */
	public void setFieldName(String value) {
		fieldName = value;
	}	
}
