/*
 * Adds RN state bookkeeping to the base gateway message's delivery cycle. The document values
 * LogBeforePost, ResponseURL and the synchronous-response flags decide when GatewayDB records RN
 * state: before enqueueing, after a failed first send, or in postProcess once the base class has
 * finished. The rnStateUpdated flag is shared by onFailFirstSend and postProcess, so a failure
 * already recorded is not written again on the non-synchronous path. When SyncRespToHub is true,
 * postProcess also records a sponsor status.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.Connection;

public class RNGatewayMessage extends BaseGatewayMessage
{
	public static final String copyright =
    "Licensed Materials - Property of Acme Software , 5724-L68, 5724-L69. (C) Copyright Acme Software 2007 - " +
    "All Rights Reserved. US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by GSA ADP " +
    "Schedule Contract with Acme Software.";

    private static final String sourceClass = RNGatewayMessage.class.getName();
    private static final BCGLogger logger   = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Set once RN state has been written by onFailFirstSend or postProcess. In postProcess's
     * non-synchronous branch it stops a failed delivery from being written twice, while a success
     * is always written.
     */
    protected boolean rnStateUpdated = false;

    public RNGatewayMessage(Gateway gateway, BusinessDocument doc)
            throws GatewayMessageException
    {
        super(gateway, doc);
    }

    /**
     * @see com.ibm.bcg.delivery.BaseGatewayMessage#enqueue()
     */
    @Override
    public void enqueue() throws Exception
    {
            final String sourceMethod="enqueue";
            String lbp = document.getValue("LogBeforePost");
            // Only the text "true", in any case, enables logging before post; null or any other
            // value leaves it off.
            boolean logBeforePost = (lbp != null && lbp.equalsIgnoreCase("true"));
	
            info(sourceMethod, "logBeforePost="+logBeforePost);

            // Records the state as successful, with no response and no connection, before the base
            // enqueue. If this update throws, the message is not enqueued.
            if (logBeforePost)
                updateRNState (true, null, null);
        
            super.enqueue();
    }

    /**
     * @see com.ibm.bcg.delivery.BaseGatewayMessage#onFailFirstSend(com.ibm.bcg.delivery.DeliveryResult)
     */
    @Override
    public void onFailFirstSend(DeliveryResult response)
    {
        final String sourceMethod="onFailFirstSend";
        try {

            String lbp = document.getValue("LogBeforePost");
            boolean logBeforePost = (lbp != null && lbp.equalsIgnoreCase("true"));
		
            info(sourceMethod, "logBeforePost="+logBeforePost);

            String respURL = document.getValue("ResponseURL");
            info(sourceMethod, "ResponseURL="+respURL);


            // Records the failure here only when state was not logged before posting and no
            // ResponseURL is set. Exceptions are logged and swallowed so the send path continues.
            if (!logBeforePost && respURL == null) {
                updateRNState (false, response, null);
                rnStateUpdated = true;
            }
        
        } catch (Exception e) {
            error(sourceMethod,"Error updating RN state for message '" + getId() + "' : " + VMSLog.getStackTrace(e));
        }
    }

    /**
     * @see com.ibm.bcg.delivery.BaseGatewayMessage#postProcess(java.sql.Connection)
     */
    @Override
    public void postProcess(Connection conn)
            throws GatewayMessageException, Exception
    {
    	// Base processing runs first; if it throws, no RN or sponsor state is written.
    	super.postProcess(conn);
    	final String sourceMethod="postProcess";
    	String lbp = document.getValue("LogBeforePost");
    	boolean logBeforePost = (lbp != null && lbp.equalsIgnoreCase("true"));
	
    	info(sourceMethod, "logBeforePost="+logBeforePost);

    	String respURL = document.getValue("ResponseURL");
    	info(sourceMethod, "ResponseURL="+respURL);
    	String toPartnerType = document.getValue("ToPartnerType");
    	String toProcessCd = document.getValue("ToProcessCode");
    	String getSyncResp = document.getValue("GetSynchronousResponse");
    	String isSyncResponse = document.getValue("SyncResponse");
    	// SyncResponse counts as set for "true" or "yes" in any case.
    	boolean isSyncResp = isSyncResponse != null &&
                (isSyncResponse.equalsIgnoreCase("true") || isSyncResponse.equalsIgnoreCase("yes"));
    	boolean getSyncResponse = getSyncResp != null &&
                (getSyncResp.equalsIgnoreCase("true") || getSyncResp.equalsIgnoreCase("yes"));
    	boolean success = getDeliverySuccess();
    	//check if we need to call updateSponsorState
    	String syncRespToHub = document.getValue("SyncRespToHub");

    	debug(sourceMethod, "postProcess() - isSyncResp="+isSyncResp+", success="+success+", rnStateUpdated="+rnStateUpdated+", getSyncResp="+getSyncResp+", syncRespToHub="+syncRespToHub);

    	if (logBeforePost) {
    		if (!success) { 
				if (gateway.getOnline()){                                              
					String initBusId = document.getValue("InitiatingPartnerBusinessId");
					String fromBusId = document.getValue("FromPartnerBusinessId");
					// With LogBeforePost, success was already recorded at enqueue, so only a
					// failure needs the 0A1 update. It runs only when the initiating and sending
					// partner ids match and the process code is not 0A1.
					if (initBusId.equalsIgnoreCase(fromBusId) && !toProcessCd.equalsIgnoreCase("0A1"))
				    	update0A1RNState(getDeliveryResult(), conn);
				}
    		}

    	} else {
    		// Any non-null GetSynchronousResponse value, even "false", takes this branch. For
    		// example, with SyncResponse "yes", a failed delivery and ToPartnerType "0", the test
    		// is (!true || !true), so nothing is written; with ToPartnerType "1", update0A1RNState
    		// runs.
    		if (isSyncResp || (getSyncResp != null)){
    			if (gateway.getOnline())	{
    				if (success) {
    					updateRNState (success, getDeliveryResult(),conn);
    					rnStateUpdated = true;
    				} else if (!success && (!isSyncResp || !toPartnerType.equalsIgnoreCase("0"))) {
    					update0A1RNState(getDeliveryResult(), conn);
    				}
    			}
    		} else {
    			// For example, after onFailFirstSend has written a failure, a failed postProcess
    			// skips the write, but a successful one is still written.
    			if (!rnStateUpdated || success){
    				if (gateway.getOnline())
    				{
    					updateRNState (success, getDeliveryResult(),conn);
    					rnStateUpdated = true;
    				}
    			}
    		}
    	}

    	// Runs independently of the branches above whenever SyncRespToHub is "true" in any case,
    	// even when the gateway is offline.
    	if (syncRespToHub != null
                    && syncRespToHub.equalsIgnoreCase("true")){
    		updateSponsorState(success,conn);
    	} 

    }
    
    /**
     * Update RN state
     * @param success
     * @param response
     * @param conn
     * @throws Exception
     */
    
    protected void updateRNState(boolean success, DeliveryResult response,Connection conn) throws Exception
    {
            final String sourceMethod="postProcess";
            info(sourceMethod, "updateRNState() "+"success=" + success + "; response=" + response);
            GatewayDB gwdb = new GatewayDB();
            // A null response is passed as a null String rather than the text "null".
            gwdb.updateRNState(
                    document, success, response != null ? response.toString() : (String)null,conn);
            info(sourceMethod, "END updateRNState()");
    }


    /**
     * Update 0A1 RN state
     * @param response
     * @param conn
     * @throws Exception
     */

    protected void update0A1RNState(DeliveryResult response,Connection conn) throws Exception
    {
            final String sourceMethod="update0A1RNState";
            info(sourceMethod, "update0A1RNState() "+"response="+response);
            GatewayDB gwdb = new GatewayDB();
            gwdb.update0A1RNState(
                	document, response != null ? response.toString() : (String)null,conn);
            info(sourceMethod, "END update0A1RNState()");
    }
    
    /**
     * Update Sponsor State
     * @param success
     * @param conn
     */
    
    protected void updateSponsorState(boolean success,Connection conn)
    {	
        final String sourceMethod="updateSponsorState";
        debug(sourceMethod, "updateSponsorState() - enter, success="+success+", SponsorEventMsgClassName="+SponsorEventMsgClassName);
        if (SponsorEventMsgClassName != null) {
        	try {
                // The class named by SponsorEventMsgClassName is loaded and instantiated
                // reflectively on every call and must implement ISponsorEventMessage. The post
                // status comes from getDeliverySuccess(); the success argument is only logged.
                ISponsorEventMessage sponsorEventMsg =
                    (ISponsorEventMessage)Class.forName(SponsorEventMsgClassName).newInstance();
                sponsorEventMsg.setBusinessDocument(document);
                sponsorEventMsg.setPostStatus(getDeliverySuccess());
                GatewayDB gwDB = new GatewayDB();
                gwDB.updateSponsorStatus(sponsorEventMsg,conn);
            } catch (Throwable t) {
                if (logger != null) {
                	logger.error(sourceClass, sourceMethod, "updateSponsorState - Exception:"+ DeliveryManager.getStackTrace(t));
                    
                }
            }
        }
        debug(sourceMethod, "updateSponsorState() - exit");
    }

    /**
     * @see com.ibm.bcg.delivery.BaseGatewayMessage#logger()
     */
    @Override
    protected BCGLogger logger()
    {
        return logger;
    }
    
    
}
