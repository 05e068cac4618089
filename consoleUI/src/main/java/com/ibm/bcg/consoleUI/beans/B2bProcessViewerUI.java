/*
 * Passes process-document queries and ping/pong status calls from the console to the
 * b2bProcessViewerMgmt service, which is held in a field inherited from BaseUI. Each method
 * initializes that field when it is null and makes one service call. It localizes the returned
 * object or list with the caller's ClientInfo and returns it. The service is closed in a finally
 * block on every exit, and exceptions are rethrown unchanged.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.b2bProcessViewer.B2bProcessDocumentInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

public class B2bProcessViewerUI extends BaseUI 
{
	public static final String copyright = 
		"Licensed Material - Property of Acme , 5724-L68, 5724-L69. " + 
		" (C) Copyright Acme Corp. 2006,2007 - All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";
		
    /**
     * Paged lookup: only the entries from list.getResults() are localized, while the ResultsList
     * wrapper itself is returned to the caller.
     */
    public ResultsList getProcessDocuments( ClientInfo client, PagingInfo page ) throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
            
            ResultsList list = 
            	b2bProcessViewerMgmt.getProcessDocuments(client, page);
            	
            localizeInfoDescription(client, list.getResults());
            
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }
    
    /**
     * Unpaged lookup of the documents belonging to one choreography id; the whole list is
     * localized.
     */
    public List getProcessDocumentsByChoreography( ClientInfo client, Integer choreographyId ) throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
            List list = 
            	b2bProcessViewerMgmt.findProcessDocumentsByChoreography(client, choreographyId);
            	
            localizeInfoDescription(client, list);
            
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }    
    /**
     * Overload of getProcessDocuments keyed by a choreography sequence id instead of paging
     * information.
     */
    public List getProcessDocuments(ClientInfo client, Integer choreographySequenceId) throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
            List list = b2bProcessViewerMgmt.findProcessDocuments(client, choreographySequenceId);
            
            localizeInfoDescription(client, list);
            
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }

    /**
     * Finds a single process document by its activity entity id, a String rather than an Integer
     * key.
     */
    public B2bProcessDocumentInfo getB2bProcessDocument(ClientInfo client, String activityEntityId) throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
            B2bProcessDocumentInfo document = b2bProcessViewerMgmt.findB2bProcessDocument(client, activityEntityId);
            
            localizeInfoDescription(client, document);
            
            return document;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }

    /**
     * Sends the given info to the service's setPingRequestStatus and returns the localized
     * document the service returns, not the argument.
     */
    public B2bProcessDocumentInfo setPingRequestStatus(ClientInfo client, B2bProcessDocumentInfo info)  throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
                        
            B2bProcessDocumentInfo document = b2bProcessViewerMgmt.setPingRequestStatus(client, info);
            
            localizeInfoDescription(client, document);
            
            return document;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }
    /**
     * Looks up a pong response status by sender partner, sender delivery channel and messenger
     * activity id, all forwarded unchanged.
     */
    public B2bProcessDocumentInfo getPongResponseStatus(ClientInfo client,
    	Integer senderPartnerId, 
    	Integer senderDeliveryChannelId, 
    	String messengerActivityId) throws Exception {
        try {
            
            if(b2bProcessViewerMgmt == null)
            	initB2bProcessViewerMgmt();
                        
            B2bProcessDocumentInfo document = b2bProcessViewerMgmt.getPongResponseStatus(client, senderPartnerId, senderDeliveryChannelId, messengerActivityId);
            
            localizeInfoDescription(client, document);
            
            return document;
        } catch (Exception e) {
            throw e;
        } finally {
            close(b2bProcessViewerMgmt);
        }
    }


}
