/*
 * Selects documents whose FromPackagingName attribute is None, in any case, and processes them
 * with a NullUnPackaging step. applies logs the packaging name and version for documents that
 * match. process creates a new NullUnPackaging on each call and gives it the context stored by
 * init, so init must run first.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

public class NullUnPackagingHandler implements BusinessProcessHandlerInterface {

	public static final String copyright = "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Vendor 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private final static String sourceClass = NullUnPackagingHandler.class
			.getName();

	private final static BCGLogger LOGGER = LoggerFactory
			.getLoggerInstance(sourceClass);

	private Context context;

	public void init(Context context, Config config) {
		this.context = context;
	}

	public boolean applies(BusinessDocumentInterface bDoc) {
		String sourceMethod = "applies";

		String hdr = (String) bDoc
				.getAttribute("FromPackagingName");
		// A null attribute gives false. "none" and "NONE" match, while other packaging names fall
		// through to false.
		if (hdr != null && hdr.equalsIgnoreCase("None")) {
			LOGGER.debug(sourceClass, sourceMethod, "No packaging");
			LOGGER.info(sourceClass, sourceMethod,
					"FromPackaging=" + hdr);
			LOGGER.info(sourceClass, sourceMethod,
					"FromPackagingVer="
							+ (String) bDoc
									.getAttribute("FromPackagingVersion"));
			return true;
		}
		return false;
	}

	public BusinessDocumentInterface process(BusinessDocumentInterface bDoc) {
		return new NullUnPackaging().process(context, bDoc);
	}

}
