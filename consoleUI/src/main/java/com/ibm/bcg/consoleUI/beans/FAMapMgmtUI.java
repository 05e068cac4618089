/*
 * Passes console requests for FA maps through to the faMapMgmt service object and returns its
 * results. Every method creates faMapMgmt if the field is null, makes one call on it, and calls
 * close(faMapMgmt) in a finally block, so close runs whether the call returns or throws. Methods
 * that return data pass it through localizeInfoDescription with the caller's ClientInfo first.
 * Each method logs an entry message at level 4, and on failure logs the exception at level 1 only
 * when VERBOSE is set, then rethrows it unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.faMap.FAMapInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class FAMapMgmtUI extends BaseUI {

	public static final String	copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public static String SS_AUTHOR    = "$Author: Alex Q Example $";
	public static String SS_DATE      = "$Date: 08/12/04 05:54PM $";
	public static String SS_NAME      = "$Workfile: FAMapMgmtUI.java $";
	public static String SS_VERSION   = "$Revision: 1 $";


	

	/**
	 * Searches by map name and description within the page range in pages; its log messages use
	 * the same FINDFAMAPS label as findFAMaps, so log lines alone do not tell the two apart.
	 */
	public ResultsList getFAMaps(ClientInfo info, PagingInfo pages, String mapName, String mapDesc) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FINDFAMAPS + UIConstants.BEGIN);

		try {
			// This null check must stay before the service call, which would otherwise throw
			// NullPointerException on a null field.
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			ResultsList mapsList = faMapMgmt.getFAMaps(info, pages, mapName, mapDesc);
			// Runs before the return so the caller gets the list already processed for the locale
			// settings in info.
			localizeInfoDescription(info, mapsList);
			return mapsList;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAPS + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}

	
	
	/**
	 * Looks up maps by roObjId with no paging, returning a plain List rather than a ResultsList.
	 */
	public List findFAMaps(ClientInfo info, Integer roObjId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FINDFAMAPS + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			List mapsList = faMapMgmt.findFAMaps(info, roObjId);
			localizeInfoDescription(info, mapsList);

			return mapsList;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAPS + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	

	/**
	 * Overloaded with the String version below, so a call with a bare null argument does not
	 * compile; callers must pass a typed Integer or String.
	 */
	public FAMapInfo findFAMap(ClientInfo info, Integer mapId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FINDFAMAP_ID + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			FAMapInfo mapInfo = faMapMgmt.findFAMap(info, mapId);
			localizeInfoDescription(info, mapInfo);

			return mapInfo;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAP_ID + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	
	
	public FAMapInfo findFAMap(ClientInfo info, String mapName) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FINDFAMAP_NAME + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			FAMapInfo mapInfo = faMapMgmt.findFAMap(info, mapName);
			localizeInfoDescription(info, mapInfo);

			return mapInfo;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FINDFAMAP_NAME + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	
	
	/**
	 * Returns nothing, so there is no localization step; a service failure still reaches the
	 * caller after faMapMgmt is closed.
	 */
	public void deleteFAMap(ClientInfo info, Integer mapId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.DELETEFAMAP + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			faMapMgmt.deleteFAMap(info, mapId);
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.DELETEFAMAP + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	
	
	public List findRelatedComponents(ClientInfo info, Integer mapId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FIND_RELATED_COMPONENTS + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			List connections = faMapMgmt.findRelatedComponents(info, mapId);
			localizeInfoDescription(info, connections);

			return connections;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_RELATED_COMPONENTS + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	

	/**
	 * The routingObjId array goes to the service as given in one call; nothing here checks or
	 * copies it.
	 */
	public void assocFAMap(ClientInfo info, Integer mapId, int[] routingObjId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.ASSOCFAMAP + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			faMapMgmt.assocFAMap(info, mapId, routingObjId);
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.ASSOCFAMAP + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	
	
	public List findROLinks(ClientInfo info, Integer mapId) throws Exception {
		
		logger.log(getClass(), 4, UIConstants.FIND_RO_LINKS + UIConstants.BEGIN);

		try {
			if (faMapMgmt == null) {
				initFAMapMgmt();
			}

			List roList = faMapMgmt.findROLinks(info, mapId);
			localizeInfoDescription(info, roList);

			return roList;
			
		} catch (Exception e) {
			if (VERBOSE) 
				logger.log(getClass(), 1, UIConstants.IN + UIConstants.FIND_RO_LINKS + UIConstants.COLON + e);
			throw e;
		} finally {
			close(faMapMgmt);
		}
	}
	
	
	
}
