package com.ibm.bcg.ediint;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.FileInputStream;
import java.util.StringTokenizer;

/**
 * Workflow handler that claims AS1, AS2 and AS3 packaged documents and passes them to
 * ASUnPackaging for unpacking.
 */
public class ASUnPackagingHandler implements BusinessProcessHandlerInterface {
	public static final String copyright = "Licensed Material - Property of IBM "
		+ ", 5724-E75,5724-E87,5724-L68,5724-L69. "
		+ " (C) Copyright IBM Corp. 2001,2007 "
		+ "- All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by"
		+ " GSA ADP Schedule Contract with IBM Corp.";
	private static final String sourceClass = ASUnPackagingHandler.class.getName();
	private static BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);
	private Context context;

	public void init(Context ctx, Config cfg) {
		this.context = ctx;
	}

	public boolean applies(BusinessDocumentInterface bDoc) {
		final String sourceMethod = "applies";
		// look for the attribute "FromPackagingName"; if it has the value
		// "AS" then apply
		String hdr = (String) bDoc.getAttribute("FromPackagingName");
		if (null != hdr && hdr.equalsIgnoreCase("AS")){
			LOGGER.debug(sourceClass, sourceMethod, "AS1 Unpackaging");
			return true;
		}
		
		// "N/A" opts the document out, so the AS2 and AS3 header checks and the file scan are
		// skipped.
		if (null != hdr && hdr.equalsIgnoreCase("N/A"))
			return false;
		
		// otherwise look for a header which uniquely identifies AS2 packaging
		hdr = (String) bDoc.getAttribute("AS2-From");
		if (null != hdr) {
			LOGGER.debug(sourceClass, sourceMethod , "AS2 Unpackaging");
			return true;
		}

		// look for AS3-From as header, for identification
		hdr = (String) bDoc.getAttribute("AS3-From");
		if (null != hdr) {
			LOGGER.debug(sourceClass, sourceMethod,"AS3 Unpackaging");
			// Downstream steps read the "AS3" attribute, so it is set here and also on the
			// file-scan path in isAS3.
			bDoc.setAttribute("AS3", "true");
			return true;
		}
		
		// Last resort: with no identifying attribute, the document file itself is scanned.
		return isAS3(bDoc);			
	}

	/**
	 * Scans the beginning of the document for an AS3-From header.
	 */
	private boolean isAS3(BusinessDocumentInterface bDoc) {
		// Only the first 8192 bytes are searched. A match needs the whitespace-separated token
		// "AS3-From:" in any case, so a header further in is not seen.
		final String sourceMethod = "isAS3";
		// if the attribute is not found, read the first 8k block to search for the header
		byte fewBytes[] = new byte[8192];
		
		FileInputStream possibleAS3File = null;
		try {
			possibleAS3File = new FileInputStream(bDoc.getDocument());
			possibleAS3File.read(fewBytes);
		} catch (Exception ex) {
			// Any failure to open or read the file counts as "not AS3" rather than an error.
			LOGGER.debug(sourceClass, sourceMethod, "File not found for parsing for AS3");
			return false;
		}
		finally
		{
			try
			{
				if (possibleAS3File!=null)
					possibleAS3File.close();
			}
			catch (Exception ex)
			{
				LOGGER.debug(sourceClass, sourceMethod, ex.getMessage());
			}
		}
		
		String verifyString = new String(fewBytes);
		if (verifyString != null) {
			StringTokenizer tokens = new StringTokenizer(verifyString);
			String t = null;
			while (tokens.hasMoreTokens()) {
				t = tokens.nextToken();
				if (t.equalsIgnoreCase("AS3-From:")) {
					LOGGER.debug(sourceClass,sourceMethod, "AS3 Unpackaging");
					// it is AS3, so set property to be forward to AS3 subprocess
					bDoc.setAttribute("AS3", "true");
					return true;
				}
			}

		}
		return false;
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		// A new ASUnPackaging is made for every document and gets the context stored by init.
		return (new ASUnPackaging().process(context, bDoc));
	}
}
