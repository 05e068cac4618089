/*
 * Console-side calls for system administration settings: publishing, public API, summary service
 * interval, document manager properties, grouped admin properties, single attributes and FTP IP
 * restriction patterns. Every method shares the inherited systemAdminMgmt field and hands
 * ClientInfo plus any payload to the manager method of the same name, returning its result
 * unchanged. The only extra logic is the console property reload in updateAdminProperties. The two
 * attribute methods leave out the closing step.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.systemAdmin.DocMgrAdminInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublicApiInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.PublishingInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SummaryServiceInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;

import java.util.List;

/**
 * Thin console wrapper over systemAdminMgmt. Most methods create the manager only when the field
 * is null, delegate, log failures only when VERBOSE is set, rethrow, and close the manager in
 * finally.
 */
public class SystemAdminUI extends BaseUI {

	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. (C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp.";

	public SystemAdminUI() {
		super();
	}

	public PublishingInfo getPublishingInfo(ClientInfo clientInfo) throws Exception
	{
		// This level-4 entry trace is written on every call whatever VERBOSE holds. Only the
		// level-1 failure line below depends on the flag.
		logger.log(getClass(), 4, UIConstants.GET_PUBLISHING_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				// Creation runs inside the try, so an exception from initSystemAdminMgmt takes the
				// same log-and-rethrow path. The finally still passes the field to close even if
				// it stayed null.
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getPublishingInfo(clientInfo);

		} catch (Exception e) {
			// With VERBOSE off, a failure leaves no trace from this class before it propagates.
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_PUBLISHING_INFO + UIConstants.COLON + e);
			}
			// Rethrowing the caught reference keeps the original exception type and stack trace
			// for the caller. Nothing is wrapped or translated.
			throw e;
		} finally {
			// This runs after the delegate's result is taken and also on failure, so the manager
			// is closed on every exit path.
			close(systemAdminMgmt);
		}
	}

	public PublicApiInfo getPublicApiInfo(ClientInfo clientInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.GET_PUBLIC_API_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getPublicApiInfo(clientInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_PUBLIC_API_INFO + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	public SummaryServiceInfo getSummaryServiceInfo(ClientInfo clientInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.GET_SUMMARYSERVICE_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getSummaryServiceInfo(clientInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_SUMMARYSERVICE_INFO + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	/**
	 * Returns the manager's SummaryServiceInfo, which need not be the same object as
	 * summaryServiceInfo. Callers that keep using the argument may hold values the manager did not
	 * store.
	 */
	public SummaryServiceInfo saveProcessingInterval(ClientInfo clientInfo, SummaryServiceInfo summaryServiceInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.SAVE_PROCESSING_INTERVAL + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.saveProcessingInterval(clientInfo, summaryServiceInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.SAVE_PROCESSING_INTERVAL + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	/**
	 * As with saveProcessingInterval, the returned PublishingInfo comes from the manager rather
	 * than being the publishingInfo argument.
	 */
	public PublishingInfo savePublishingInfo(ClientInfo clientInfo, PublishingInfo publishingInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.SAVE_PUBLISHING_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.savePublishingInfo(clientInfo, publishingInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.SAVE_PUBLISHING_INFO + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	public PublicApiInfo savePublicApiInfo(ClientInfo clientInfo, PublicApiInfo publicApiInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.SAVE_PUBLICAPI_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.savePublicApiInfo(clientInfo, publicApiInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.SAVE_PUBLICAPI_INFO + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	public DocMgrAdminInfo getDocMgrAdminProps(ClientInfo clientInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.GET_DOCMGR_INFO + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getDocMgrAdminProps(clientInfo);

			} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.GET_DOCMGR_INFO + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	/**
	 * docMgrInfo is passed as given. Any checking of its contents happens only in the manager, and
	 * the DocMgrAdminInfo returned is the manager's.
	 */
	public DocMgrAdminInfo updateDocMgrAdminProps(ClientInfo clientInfo, DocMgrAdminInfo docMgrInfo) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.updateDocMgrAdminProps(clientInfo, docMgrInfo);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}
	
	/**
	 * key is passed through unchecked, so how a null or unknown key is treated is decided by the
	 * manager alone.
	 */
	public SystemPropertyInfo getAdminProperties(ClientInfo clientInfo,String key) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getAdminProperties(clientInfo,key);

		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}
	
	/**
	 * groupName and the raw changesAttributeList go to the manager unchanged. The list is not
	 * null-checked, so if the manager accepts null, the size() check after it throws
	 * NullPointerException, which is then logged and rethrown.
	 */
	public void updateAdminProperties(ClientInfo clientInfo, List changesAttributeList, String groupName) throws Exception
	{
		logger.log(getClass(), 4, UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.BEGIN);
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			// Cached console properties are reloaded only after this call returns without
			// throwing. An empty change list skips the reload.
			systemAdminMgmt.updateAdminProperties(clientInfo, changesAttributeList, groupName);
			// reload the cached console properties once something has changed
			if(changesAttributeList.size()>0)
			  ConsoleProperties.updateProperties();

		} catch (Exception e) {
			// A failure from ConsoleProperties.updateProperties also lands here after the manager
			// has already applied the changes. An exception from this method therefore does not
			// prove that nothing was saved.
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.UPDATE_DOCMGR_INFO  + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	/**
	 * Exceptions are logged when VERBOSE is set and rethrown, so only a stored null reaches the
	 * caller as null. Unlike the methods above, this one has no finally that closes the manager.
	 */
	public String getAttributeValue(ClientInfo clientInfo, String attributeName, Integer systemPropertyGroupId) throws Exception
	{
		logger.log(getClass(), 4, "getAttributeValue():" + UIConstants.BEGIN);
		String value=null;
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			
			// Only a normal return from the manager assigns value. Any exception leaves through
			// the catch before the return below.
			value=systemAdminMgmt.getAttributeValue(clientInfo, attributeName, systemPropertyGroupId);
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + "getAttributeValue()" + UIConstants.COLON + e);
			}
			throw e;
		} 
		return  value;
		
	}
	
	/**
	 * The update's exceptions are logged when VERBOSE is set and rethrown. value is never
	 * assigned, so a successful update returns null.
	 */
	public String updateAttributeValue(ClientInfo clientInfo, String attributeName, String attributeValue, Integer systemPropertyGroupId) throws Exception
	{
		logger.log(getClass(), 4, "getAttributeValue():" + UIConstants.BEGIN);
		String value=null;
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			
			// The manager call's outcome is not captured, so callers cannot learn the stored value
			// from this method.
			systemAdminMgmt.updateAttributeValue(clientInfo, attributeName,  attributeValue, systemPropertyGroupId);
			
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + "updateAttributeValue()" + UIConstants.COLON + e);
			}
			throw e;
		} 
		return  value;
		
	}

	/**
	 * The IP address patterns that the FTP server accepts or refuses, in the order they are
	 * checked.
	 */
	public List getRestrictIPPatternList(ClientInfo clientInfo) throws Exception
	{
		// Neither this method nor updateRestrictIPPatternList writes the level-4 BEGIN trace that
		// the other methods log on entry. A failure here shows up only through the VERBOSE line.
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			return systemAdminMgmt.getRestrictIPPatternList(clientInfo);
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + "getRestrictIPPatternList()" + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}

	/**
	 * Stores the pattern list and returns it as stored.
	 */
	public List updateRestrictIPPatternList(ClientInfo clientInfo, List ipPatternList) throws Exception
	{
		try {
			if (systemAdminMgmt == null) {
				initSystemAdminMgmt();
			}
			// The raw List goes through unchanged, so the types of its elements are agreed between
			// the caller and the manager, not checked here.
			return systemAdminMgmt.updateRestrictIPPatternList(clientInfo, ipPatternList);
		} catch (Exception e) {
			if (VERBOSE) {
				logger.log(getClass(), 1, UIConstants.IN + "updateRestrictIPPatternList()" + UIConstants.COLON + e);
			}
			throw e;
		} finally {
			close(systemAdminMgmt);
		}
	}
}
