/*
 * Checks whether a business document, or its parent, has been marked for stopping in a
 * document-stop cache taken from CacheManager. If so, it marks the document failed by attaching a
 * "Failed" message, setting the state to "Failed" and setting the UserStopAction attribute.
 * Failing a parent walks its whole child tree depth-first and fails the children before the
 * parent. The cache manager and cache are static, so all instances share them; each lookup method
 * fetches them again if either is null.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.bpe.server.cache.DocumentStopCache;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheManager;

import java.util.ArrayList;

import org.apache.log4j.Category;

public class DocumentStopUtil {
	public static final String copyright =
		"Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69."
			+ "  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";
	private static final String CATEGORY =
		DocumentStopUtil.class.getName();
	private static CacheManager cm=null;
	private static DocumentStopCache dsc=null;
	private static final Category logger = Category.getInstance(DocumentStopUtil.class);

	static {
		cm=CacheManager.getInstance();
		// The cache is looked up under this key and cast, so the entry stored there must be a
		// DocumentStopCache.
		dsc=(DocumentStopCache)cm.getCache("210053");

	}

	/**
	 * failParentAndChildDocuments. Utility to loop through and fail parent and all child documents
	 */
	public BusinessDocument failParentAndChildDocuments(BusinessDocument busDoc) {

		//Loop all children and fail them.
		ArrayList childList = new ArrayList();

		int childCount = 0;

		if (busDoc != null) {
			childList = busDoc.getChildBDOs();

			if (childList != null) {
				childCount = childList.size();

				// Recurses into each child before the parent is failed, so grandchildren are
				// handled first. The document that comes back is stored in the same list slot.
				for (int count = 0; count < childCount; count++) {
					BusinessDocument childNode = (BusinessDocument) childList.get(count);

					childNode = failParentAndChildDocuments(childNode);

					childList.set(count, childNode);
				}

			}
			//Fail the Parent now
			busDoc = attachEventAndFailBDO(busDoc);

		}

		return busDoc;
	}
	
	/**
	 * Returns the same bdo reference. The document itself is changed here only when it has no
	 * parent and its own ID is flagged; when a parent is failed, only the parent's tree is
	 * touched.
	 */
	public BusinessDocument doStopProcessCheck(BusinessDocument bdo){
		boolean failed=false;
		Message msgFailed = null;
		if (cm == null || dsc == null) {
			cm=CacheManager.getInstance();
			dsc=(DocumentStopCache)cm.getCache("210053");
		}
		if(bdo!=null){
			String docId = bdo.getDocumentParentUUID();
			logger.debug("DocumentStopUtil::doStopProcess()- Doc ID Passed is : "+docId);
			BusinessDocument parent = (BusinessDocument) bdo.getParentBDO();
			// The parent is checked by the parent's own getDocumentParentUUID. A hit fails the
			// parent's tree and skips the check on this document.
			if (parent != null) {
				//Check for parent in cache
				failed = dsc.isDocSetToFail(parent.getDocumentParentUUID());
				if (failed) {
					logger.debug("Parent document found, Trying to fail parent and all child documents associated");
					failParentAndChildDocuments(parent);
				}
			}
			if (!failed) {
				//if parent is not failed, then check if current document is failed 
				failed = dsc.isDocSetToFail(docId);
				if (failed) {
					logger.debug("Document found and checking for parent");
					// A flagged document that has a parent fails the whole parent tree, not just
					// itself.
					if (parent != null) {
						logger.debug("Parent document found, Trying to fail parent and all child documents associated");
						failParentAndChildDocuments(parent);
					}
					else {
						logger.debug("Document parent not found");
						logger.debug("Trying to fail the document");

						// UserStopAction is set before the failure step because
						// attachEventAndFailBDO skips documents already in "Sent" state or
						// carrying DMSender. This way the flag is still set even when the document
						// is skipped.
						bdo.setAttribute("UserStopAction", "y");

						bdo = attachEventAndFailBDO(bdo);

					}
				}
			}		
		}
		
		return bdo;
	}
	/**
	 * Leaves the document unchanged if it is null, if its state is "Sent", or if it has any
	 * DMSender attribute.
	 */
	public BusinessDocument attachEventAndFailBDO(BusinessDocument bdoFail) {
		//Attach a failure event and mark the document failed
		if (bdoFail != null) {
			//Documents already in sent state are left unchanged
			if (!bdoFail.getDocumentState().equals("Sent")) {
				String isSender = (String) bdoFail.getAttribute("DMSender");
				//Documents marked as sender are left unchanged
				if (isSender == null) {
					Message mess =
						new Message("210021", "Failed", "Info");

					mess.setDocumentValues(bdoFail);
					mess.setValue("MessageName", "Document failed as requested by user");
					bdoFail.getState().addMessage(mess);
					bdoFail.getState().setCurrentState("Failed");
					bdoFail.setAttribute("UserStopAction", "y");
				}

			}
		}

		return bdoFail;
	}
	public boolean isDocFailedByUser(String documentParentUUID){
		if (cm == null || dsc == null) {
			cm=CacheManager.getInstance();
			dsc=(DocumentStopCache)cm.getCache("210053");
		}		
		return dsc.isDocSetToFail(documentParentUUID);
	}
	public void removeFailedDoc(String documentParentUUID){
		if (cm == null || dsc == null) {
			cm=CacheManager.getInstance();
			dsc=(DocumentStopCache)cm.getCache("210053");
		}				
		dsc.removeFailedDoc(documentParentUUID);
	}
		/**
		 * Fails the document whatever its state and sets DMSender. As a result, any later call to
		 * attachEventAndFailBDO on it makes no further change.
		 */
		public BusinessDocument attachFailedEventSender(BusinessDocument bdoFail) {
			//Attach a failure event, mark the document failed and flag it as sender
			if (bdoFail != null) {
							Message mess =
								new Message("210021", "Failed", "Info");
							mess.setDocumentValues(bdoFail);
							mess.setValue("MessageName", "Document failed as requested by user");
							bdoFail.getState().addMessage(mess);
							bdoFail.getState().setCurrentState("Failed");
							bdoFail.setAttribute("UserStopAction", "y");
							bdoFail.setAttribute("DMSender","Y");
				
			}
	
			return bdoFail;
		}
	}
