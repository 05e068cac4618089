package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.Util;

/**
* The class reads the XSL Transform input stream from the file system
* for the runtime transfomer instantiation.  It is based on the
* XSLTSource interface for the read method declarations.
*/
public class FileXSLTSource implements XSLTSource  {

	public static final String copyright = "Licensed Materials - Property of Sample Vendor , 5724-L68, 5724-L69. " +
	                                       "(C) Copyright Sample Vendor 2007 - All Rights Reserved. " +
	                                       "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor";
	private static final String sourceClass = FileXSLTSource.class.getName();

	/** The property key for obtaining the XSLT file path. */
	private static final String XSLT_PATH_PROPERTY = "bcg.translation.XSLTPath";

	protected int errorCode = 0;
	protected String errorReason = null;

	public int getErrorCode() {
		return errorCode;
	}
	
	public String getErrorReason() {
		return errorReason;
	}
	/**
	 * Reading by identifier is not valid for the class and returns null.
	 * The method signature is only defined to support interface implementation.
	 * 
	 * @param sourceId is the identifier information for the source
	 * @return byte array of the source.
	 */
	public byte[] read(int sourceId) {
	  final String sourceMethod = "read";
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, "read() - sourceId=" + sourceId);
		}
		// -2 marks an unsupported call, distinct from -1, which marks a failed read.
		errorCode = -2;
		errorReason = "Method not supported";
		return null;
	}

	/**
	 * Reads the XSLT document data from the file system and returns it
	 * to the caller.
	 * 
	 * @param sourceName is the XSLT document name in the file system.
	 * @return byte array of the XSLT document content.
	 */
	public byte[] read(String sourceName) {
	  final String sourceMethod = "read";
		byte[] data = null;
		try {
			if (DebugLogger.isDebugEnabled(sourceClass)) {
				DebugLogger.debug(sourceClass, sourceMethod, "read() - sourceName=" + sourceName);
			}
			//get the path to the XSLT maps
			RouterProperty property = RouterProperty.getInstance();
			// The path is joined to the name by plain string concatenation, so it needs a trailing
			// separator. For example, "/maps" plus "a.xsl" gives "/mapsa.xsl".
			String path = property.getPropertyValue(XSLT_PATH_PROPERTY);
			//if we didn't get a path default to the local directory
			if (path == null) {
				// The default "./" resolves against the working directory of the process.
				path = "./";
			}
			//append the path to the file name to read it.
			sourceName = path + sourceName;
			data = Util.readFile(sourceName);
		} catch (Exception e) {
		  DebugLogger.error(sourceClass, sourceMethod, "read() - sourceName=" + sourceName, e);
			// Any failure, including a missing file or property lookup error, yields null with
			// errorCode -1 and the exception message as the reason.
			errorCode = -1;
			errorReason = e.getMessage();
			return null;
		}
		return data;
	}
}
