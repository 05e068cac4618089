package com.ibm.bcg.delivery;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.util.BcgException;

import java.io.IOException;
import java.util.List;

/**
 * This interface is implemented by objects which represent areas containing messages for the DeliveryManager
 * to process. The MessageSource allows the DM to take a group of messages to work on, release them,
 * move them and load BusinessDocument objects for them.
 */
public interface MessageSource
{
    /**
     * Interface fields are implicitly public, static and final. Every implementing class inherits
     * this constant.
     */
    public static final String copyright =
        "Licensed Materials - Property of Acme Software , 5724-L68, 5724-L69. (C) Copyright Acme Software 2007 - " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP " +
        "Schedule Contract with Acme Software.";


    /**
     * These three strings are compile-time constants. Code that reads them copies the literal into
     * its own class file, so changing a value requires recompiling every user.
     */
    public static final String RESEND    = "resend";
    /**
     * Comparisons against these values are case-sensitive unless the caller chooses otherwise.
     */
    public static final String FAIL      = "fail";
    public static final String SENT      = "sent";

    /**
     * Get a group of message ids to process.
     */
    public List getMessageBatch(int desiredSize) throws Exception;
    
    /**
     * Release a message.
     */
    public boolean release(String id);

    /**
     * Load a BusinessDocument from the source.
     * @throws IOException
     * @throws BcgException
     */
    public BusinessDocument getDocument(String id) throws IOException, BcgException;

    /**
     * Renew the lock on the source.
     *
     * @throws IOException
     */
    public void renewSourceLock() throws IOException;

    /**
     * getWaitingMessageCount().
     * Returns the number of messages ready to be delivered.  
     * @throws IOException
     */
   public int getWaitingMessageCount() throws IOException;
   
   /**
    * refreshActiveMsgLocks() - rebuild the list of msgIds
    * and their current lock dates.
    */
   
   public void refreshActiveMsgLocks();
   
   
   /**
    * msgReadyToSend() - Returns true if the message is ready to be sent
    * @param msgId
    */
   public boolean msgReadyToSend(String msgId);
   
   /**
    * moveMsgTo() - Tries to move the specified message to the new folder.
    * @param msgId
    * @param newFolder
    */
   public boolean moveMsgTo(String msgId, String newFolder);

   /**
    * Returns true if another DM is processing this source.
    */
   public boolean isBeingProcessedByOtherDM();
   
   /**
    * Create a lock
    * @param id - message id
    * @param maxAge - maximum age of the lock
    */
   
   public boolean createLock(String id, long maxAge);
   
  /**
   * Delete a lock
   * @param id - message id
   */
   
   public boolean deleteLock(String id);
    
   /**
    * activate() - activate the source
    */
   
   public void activate();
   
   /**
    * deactivate() - deactivate the source
    */
   
   public void deactivate();
   /**
    * removeMsgFromGwFolder() - remove a message from the
    * gateway folder
    * 
    * @param gwMessage
    */
   public void removeMsgFromGwFolder(GatewayMessage gwMessage);
   
   /**
    * getCurrentCount() - get count of messages
    */
   public int getCurrentCount();
   /**
    * isNewLock() - returns true if lock is just taken
    */
   public boolean isNewLock();
   /**
    * setNewLock() - set newLock
    * @param newLock
    */
   public void setNewLock(boolean newLock);
   /**
    * Move the message into Failed directory
    * 
    * @throws Exception
    */
   public boolean moveDocToFail(String id) throws Exception;
}
