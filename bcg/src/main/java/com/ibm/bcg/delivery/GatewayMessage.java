package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

/**
 *	GatewayMessage is an interface that documents must implement
 *  to be sent on the Gateway queue for processing.  
 *  When using the DeliveryManager, Document on the gateway must 
 *  implement this interface.
 */
public interface GatewayMessage {    
    public static final String STATUS_SENT = "sent";
	public static final String STATUS_FAILED = "failed";
	public static final String STATUS_WAITING = "waiting";
	/**
	 * Unlike the other statuses, this one ends with a colon, so an exact comparison must include
	 * the colon.
	 */
	public static final String STATUS_PROCESSING = "processing:";

	
	public abstract void enqueue() throws Exception;

	public abstract void preProcess() throws GatewayMessageException;
	
	/**
	 * Declares plain Exception as well, so callers must handle any checked exception, not only
	 * GatewayMessageException.
	 */
	public abstract void postProcess() throws GatewayMessageException, Exception;

	public abstract boolean getDeliverySuccess();
		
	public abstract String getDeliveryStatus();
		
	public abstract DeliveryResult getDeliveryResult();
		
	public abstract void setDeliveryResult(DeliveryResult result);

	public abstract String getId();
	
	public abstract long getSize();
	
	public abstract InputStream getText();
	
	public abstract Hashtable getHeaders();
	
    /**
     * The transport and whole-gateway retry counts are kept as separate counters.
     */
    public abstract int getNumberTransportRetries();
    
    public abstract void setNumberTransportRetries(int tries);
    
    public abstract int getNumberGatewayRetries();
    
    public abstract void setNumberGatewayRetries(int retries);

    public abstract void setSendDuration(long duration);
		
	public abstract BusinessDocument getDocument();
	
	public abstract void onFailFirstSend(DeliveryResult result);
		
	/**
     * This is called to set delivery headers when 
     * we want to send a transformed document to the gateways.
     * @param headers
     */
    public abstract void setDeliveryHeaders(HashMap headers);
	
}
