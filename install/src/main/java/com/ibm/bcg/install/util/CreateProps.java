/*
 * Runs as a wizard action that copies what the user entered on the logon and database panels into
 * properties of DatabaseInstallBean in /product.xml. build registers the product service, execute
 * calls CreateProperties, and CreateProperties looks up the service and writes each value that
 * resolveString produces from its $W(bean.property) reference. The resolved database type decides
 * which set is written: DB2 fields from adminLoginInfoDB2Bean, otherwise login, SID and schema
 * owner fields from adminLoginInfoBean.
 */
package com.ibm.bcg.install.util;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/** 
  * Copies the logon and database settings entered in the wizard into the product bean.
  */
public class CreateProps extends AsynchronousWizardAction {
                                                                                                                  public static final String copyright = "Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. "  +
                                                                                                                  "(C) Copyright Acme Systems 2003 - All Rights Reserved. "     +
                                                                                                                  "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	 	/**
	 	 * Only getDescription and setDescription use this value; nothing else in the class reads
	 	 * it.
	 	 */
	 	public String Description = new String();

/**
 * Declaring productService as required here lets getService("productService") in CreateProperties
 * find it when the action runs.
 */
public void build(WizardBuilderSupport support )    {
                
                // get Product Service
                support.putRequiredService( "productService" );
                


	}

           
            
            

	public void execute(WizardBeanEvent evt) {
		 
         
       
                // All the work happens synchronously in CreateProperties, and the event is not
                // used.
                CreateProperties() ;


}

public void CreateProperties() {
         
	
	ProductService productService = null;
        // If the service cannot be obtained, the message and trace are printed and the method
        // returns before any property is written.
        try { productService = (ProductService) getService( "productService" ); }
        catch( ServiceException f ) { 
            System.out.println( f.getMessage() );
            f.printStackTrace();
            
            return;
        }

   
        try {
        
        
       	 //set product properties
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","WPGDBLogon", resolveString("$W(consoleLogonBean.WPGDBLogon)"));
	// The logon name and group are written for both database types, before the type-specific
	// branch.
	productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","bcggroup", resolveString("$W(consoleLogonBean.bcggroup)"));
        // Set the Database vars
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","dbDbType", resolveString("$W(databaseTypeBean.dbDbType)"));
        
        // The type is resolved again and compared exactly and case-sensitively with "DB2", so any
        // other value, including an empty one or "db2", takes the else branch.
        if (resolveString("$W(databaseTypeBean.dbDbType)").compareTo("DB2")==0){
        // On the DB2 path, database name, instance, group name and owner come from
        // adminLoginInfoDB2Bean.
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","db2DBNAME", resolveString("$W(adminLoginInfoDB2Bean.db2DBNAME)"));
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","db2Inst", resolveString("$W(adminLoginInfoDB2Bean.db2Inst)"));
	productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","db2GroupName", resolveString("$W(adminLoginInfoDB2Bean.db2GroupName)"));
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","DBOwner", resolveString("$W(adminLoginInfoDB2Bean.DBOwner)"));
        }            
        else
        {
        // On the non-DB2 path, login, SID, schema owner and schema owner password come from
        // adminLoginInfoBean.
        productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","oraLogin", resolveString("$W(adminLoginInfoBean.oraLogin)"));
	productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","oraSID", resolveString("$W(adminLoginInfoBean.oraSID)"));
	productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","schemaOwnerLogin", resolveString("$W(adminLoginInfoBean.schemaOwnerLogin)"));
	productService.setProductBeanProperty( "/product.xml", "DatabaseInstallBean","schemaOwnerPasswd", resolveString("$W(adminLoginInfoBean.schemaOwnerPasswd)"));            
        
        }
     
       
        }
        catch( ServiceException f ) { 
            // A ServiceException on any write skips the remaining writes, and properties already
            // set keep their new values.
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
}
