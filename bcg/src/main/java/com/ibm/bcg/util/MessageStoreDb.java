package com.ibm.bcg.util;

import java.io.Reader;

/**
 * The MessageStoreDb provides methods to store and fetch message data and metadata.
 *
 */
public interface MessageStoreDb {
      
    /**
     * Insert or Update the store record.
     *
     * @param msgId id of the message
     * @param update true to update/insert; false to force insert only even if record exists
     * @param metadataFormat the format of the metadata
     * @param metadataName a arbitrary string which describes the metadata
     * @param metadata the metadata in string format
     * @throws Exception if some thing goes wrong
     */
    public void store(String msgId, 
    		 boolean update, 
    		 String metadataFormat,
    		 String metadataName, 
    		 String metadata)
    	throws Exception;
    
    /**
     * Returns the specified message data as individual readers
     *
     *@param msgId the Id of the message
     *@return a array of Reader objects 
     */
    public Reader[] fetchReaders(String msgId)
    	throws Exception;
    

   /**
     * Returns the specified message data.
     *
     *@param msgId the Id of the message
     *@return the message data as an array of bytes
     */
    public byte[] fetchMessageBytes(String msgId)
    	throws Exception;
    
      

   /**
     * Returns the specified message metadata as an array of bytes
     *
     *@param msgId the Id of the message
     *@return the metadata as an array of bytes
     */
    public byte[] fetchMetadataBytes(String msgId)
    	throws Exception;
    
   /**
     * @param msgId the Id of the message
     */
    public long getMessageSize(String msgId)
    	throws Exception;
    
    /**
     *  Insert only the store record.
     *
     * @param messageId id of the message
     * @param update the update flag
     * @param metadataFormat the format of the metadata
     * @param metadataName a arbitrary string which describes the metadata
     * @param metadata the metadata in string format
     * @throws Exception if some thing goes wrong
     */
    public void storeByInsert(String messageId, 
    		 boolean update, 
    		 String metadataFormat,
    		 String metadataName, 
    		 String metadata)
    	throws Exception;
    
   
    /**
     * Stores the document's content (its location) and transport headers (its HeaderFilePath
     * file) under its VUID; link only records the document against content stored before.
     */
    public void store(com.ibm.bcg.server.BusinessDocument doc, boolean link)
    	throws Exception;

    /**
     * As store(doc, link), as a new record in the current medium.
     */
    public void storeByInsert(com.ibm.bcg.server.BusinessDocument doc, boolean link)
    	throws Exception;
}
