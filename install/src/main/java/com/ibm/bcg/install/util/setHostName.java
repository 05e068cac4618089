package com.ibm.bcg.install.util;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Stores the full host name of this machine in a product bean property.
 */
public class setHostName extends AsynchronousWizardAction {
	
	public static final String copyright =
		"Licensed Material - Property of Acme Systems , 5724-E75, 5724-E87. "
			+ "(C) Copyright Acme Systems 2003 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
            
	public String Description = new String();
	public String defaultBeanId = new String();
	public String fieldName = new String();

    /*
	 * This method adds the archives that need to be used in the action
	 */
	public void build(WizardBuilderSupport support) {

		
		// get Product Service
		support.putRequiredService("productService");

		// An IOException on any jar prints the trace and cancels the build.
		try {
			
			support.putArchive(
				"db2jcc_license_cisuz.jar",
				new com.installshield.archive.AllArchiveFilter());
                support.putArchive(
				"db2jcc_license_cu.jar",
				new com.installshield.archive.AllArchiveFilter());
                support.putArchive(
				"db2jcc.jar",
				new com.installshield.archive.AllArchiveFilter());
			support.putArchive(
				"bcgSetupBeans.jar",
				new com.installshield.archive.AllArchiveFilter());
			support.putArchive(
				"insttk.jar",
				new com.installshield.archive.AllArchiveFilter());
			support.putArchive(
					"as400ppk.jar",
					new com.installshield.archive.AllArchiveFilter());	

		} catch (IOException io) {
			io.printStackTrace();
			support.setBuildCanceled(true);
		}

	}
	
	/*	 
	 * This is method used to perform the code in the action
	 */
	
	public void execute(WizardBeanEvent evt) {
		
		CreateProperties();
		
	}
	
	/*	 
	 * This method stores the host name in the configured bean property
	 * of the product.xml
	 */
	

	public void CreateProperties() {

		ProductService productService = null;
		try {
			productService =
				(ProductService) getService("productService");
		} catch (ServiceException f) {
			System.out.println(f.getMessage());
			f.printStackTrace();

			return;
		}

		try {
	
			/* 
			 * retreive hostname and assign it to the configured bean field
			 */
			String hostname = new com.ibm.bcg.install.util.NetworkTools().getFullHostName();
			logEvent(this,"dbg","Retreived Host Name: " + hostname);
		
			productService.setProductBeanProperty(
					"/product.xml",
					defaultBeanId,
					fieldName,hostname);
							
			
		} catch (ServiceException f) {
			System.out.println(f.getMessage());
			f.printStackTrace();

		}
	}
	/**
	 * Get the description.
	 * 
	 * @return java.lang.String
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * Set the description.
	 * 
	 * @param value
	 *            java.lang.String
	 */
	public void setDescription(String value) {
		Description = value;
	}

	/**
	 * Get the defaultBeanId.
	 * 
	 * @return java.lang.String
	 */
	public String getdefaultBeanId() {
		return defaultBeanId;
	}

	/**
	 * Set the defaultBeanId.
	 * 
	 * @param value
	 *            java.lang.String
	 */
	public void setdefaultBeanId(String value) {
		defaultBeanId = value;
	}

	/**
	 * Get the Field to be updated.
	 * 
	 * @return java.lang.String
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Set the fieldName.
	 * 
	 * @param value
	 *            java.lang.String
	 */
	public void setFieldName(String value) {
		fieldName = value;
	}
}
