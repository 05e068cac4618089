package com.ibm.bcg.wtx.integration;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.wtx.business.process.WTXReturnCode;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * FileName: BCGWTXTransformationProcess.java
 * 
 */

public class BCGWTXTransformationProcess implements BusinessProcessInterface {
	private static final String CLASSNAME = BCGWTXTransformationProcess.class
			.getName();
	
	/**
	 * Returns the incoming document with its file replaced by the map output; on any exception or a
	 * non-zero map return code the same document comes back marked "Failed", or null when bDoc was
	 * null.
	 */
	public BusinessDocumentInterface process(Context context,
			BusinessDocumentInterface bDoc) {

		BusinessDocumentInterface busDoc = null;
		/*
		 * Initialize BCGUtil to access common BCG utility methods
		 */
		BCGUtil bcgUtil = new BCGUtil();
		WTXTransformation wtxTransform = null;
		File translatedDoc = null;
		Properties bcgMapProperties = null;
		WTXReturnCode wtxRetCode = null;
		InputStream is = null;

		try {
			// make sure we have a non-null incoming BusinessDocument
			if (bDoc == null) {
				throw new Exception(
						">>Received BusinessDocument is null..");
			}

			busDoc = bDoc;
			
			wtxTransform = new WTXTransformation();
			translatedDoc = busDoc.createFile();
			// map name and other properties are defined in the
			// bcg_wtx_integration.properties
			bcgMapProperties = new Properties();
			File propsFile = new File(
					"C:\\Projects\\WPG\\Prototype\\WTX-Userexits\\X12XML\\bcg_wtx_integration.properties");
			is = propsFile.exists() ? new FileInputStream(propsFile)
					: BCGWTXTransformationProcess.class
							.getResourceAsStream("/bcg_wtx_integration.properties");
			// The stream is closed in the finally block even when load or the map run throws.
			bcgMapProperties.load(is);
			wtxRetCode = wtxTransform.callWTX(busDoc.getDocument(),
					translatedDoc, bcgMapProperties);
			System.out.println("main: map return [" + wtxRetCode.toString()
					+ "]");
			// A map that ends with a non-zero return code fails the document, which keeps its file
			if (wtxRetCode.getReturnCode() != 0) {
				throw new Exception("map return [" + wtxRetCode.toString() + "]");
			}

			/*
			 * Set the translated document as the BusinessDocument
			 */
			busDoc.setDocument(translatedDoc);

		} catch (Exception e) {
			
			// busDoc is assigned before any call that can throw, so it is null here only when bDoc
			// itself was null.
			if (busDoc != null) {
				busDoc.setDocumentState("Failed");
			}
			
			/*
			 * Trace the error using the BCG logger
			 */
			bcgUtil.trace("Error", CLASSNAME,
					"Exception in Transforming the document", e);
			e.printStackTrace();

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					System.out
							.println("Exception closing the i/o resources.."
									+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
		bcgUtil.trace("Debug", CLASSNAME,
				">>BusinessDocument is : " + busDoc);

		return busDoc;
	}

	/**
	 * Always false; the process holds no per-document state between calls.
	 */
	public boolean reset() {
		return false;
	}

}
