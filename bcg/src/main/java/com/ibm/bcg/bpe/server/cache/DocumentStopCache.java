package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Category;

/**
 * Class Name: DocumentStopCache Description: This is a UserCache class used for
 * caching stop processing document names. This cache works like a place holder
 * for all the document activity ids which need not be processed. It can be
 * checked whether a given document activity id exists in the cache.
 *  
 */

public class DocumentStopCache implements CacheInterface 
{
	public static final String copyright = "Licensed Material - Property of Example Vendor. All Rights Reserved. ";
	 /**
	  * One static list shared by every instance. It keeps insertion order, which cleanUp relies on
	  * to drop the oldest ids first. Every lookup is a linear scan.
	  */
	 private static ArrayList documentList=new ArrayList();
    private final static String CACHE_MANAGER_KEY="210053"; 
	private static final Category logger = Category.getInstance(DocumentStopCache.class);
	
	/* Loads the documents that were in stop submitted state before restart */ 
	
	static
     {
     	CallableStatementWrapper cst = null;
 		ResultSet rs = null;
 		int iStatus = 0;
 		
 		try {
 			cst = DBManager.getStatement("LG_ACTIVITY_ENDSTATES_AH1", 1, 0, 1);
 			cst.setInt(1, 4);
 			cst.execute();
 			
 			// Check the result of execution. 
 			if (cst.getReturnCode() == 0) 
 			{
    			rs = cst.getResultSet();
    			if(rs!=null)
    			{
    			    String documentActivityId=null;
    				if(rs.next())
    				{
    					do
    					{
    						//adds the document id into the cache.
    						documentActivityId=rs.getString("ACTIVITYID");
    						documentList.add(documentActivityId);
    						logger.debug("Documents which are in Stop submitted state is : " + documentActivityId);
    					} while(rs.next());
    				}
    				else
    				{
    					logger.debug("No documents were in Stop Submitted before router restart");
    				}
    			}
                                
    		} 
 			else 
 			{
    			// This never leaves the block. It only routes a non-zero return code into the
    			// catch below, which logs it.
    			throw new SQLException("LG_ACTIVITY_ENDSTATES_AH1 failed with error code = " + cst.getReturnCode());
 			}
 		} 
 		catch (Exception ee) 
 		{
 			logger.debug("Exception in DocumentStopCache::LG_ACTIVITY_ENDSTATES_AH1()- While retrieving status of document from LG_ACTIVITYS_ACTIVITYID");
 		    ee.printStackTrace();
 		}		
 		finally
 		{
 			try
 			{
 			    if(rs!=null)
 			    {
 			        rs.close();
 			    }
 				if (cst != null) 
 				{
 					cst.close();
 				}
 			}
 			catch(Exception e)
 			{
 				logger.debug("Exception in DocumentStopCache::LG_ACTIVITY_ENDSTATES_AH1()- While closing connections");
 				e.printStackTrace();
 			}
 		}
     }


	/* (non-Javadoc)
	 * @see com.ibm.bcg.server.cache.CacheInterface#refresh(Object)
	 */
	public boolean refresh(Object objMsg) throws CacheException
     {
	    logger.debug("Start-DocumentStopCache::refresh()");
        try
        {
   			// Only a Message with non-empty activityid and vuid is handled. Anything else,
   			// including null, is ignored and still returns true.
   			if(objMsg != null)
   			{
   			    if(objMsg instanceof Message)
       			{
       			    Message docStopMsg=(Message)objMsg; 
      				String docActivityId = docStopMsg.getValue("activityid");
      				String docVUID = docStopMsg.getValue("vuid");
      				if ( docActivityId != null && docActivityId.length() > 0 && docVUID != null && docVUID.length() > 0)
      				{
      				    // An id already cached is skipped. While it stays in the list, repeated
      				    // stop requests write no further DB row and publish no further event.
      				    if(!documentList.contains(docActivityId))
      				    {
                            //adds the document id into the cache.
                            documentList.add(docActivityId);
                            // The id is cached before the DB write and is removed again if the
                            // write fails.
                            try
                            {
                                logDocStateAsStopProcess(docActivityId, docVUID);
                            }
                            catch (RuntimeException stopExc)
                            {
                                documentList.remove(docActivityId);
                                throw stopExc;
                            }
      				    }
                    } 
      				else 
      				{
    					logger.debug("DocActivityId or Viud is null, So its not adding to cache ArrayList object");
      				}
    		    }
    		}
        }
   		catch (Exception docExc)
   		{
   			String err_msg = "Exception in DocumentStopCache. Exception is " + VMSLog.getStackTrace(docExc);
   			logger.error(err_msg);
   			throw new CacheException (err_msg, docExc );
   		}
        logger.debug("End-DocumentStopCache::refresh()");
	    return true;
	}  
   
   /**
    * Method Name: isDocSetToFail Description: Returns true if the given activity
    * document id is found in the cache or else false.
    * 
    * @param - String
	 *            documentUUID - document activity id to search for.
    * @return - boolean
    */
   public boolean isDocSetToFail (String documentUUID)
   {
       boolean bFlag = false;
       if(documentList != null)
       {
           // Returns false for ids never added and for ids already evicted by cleanUp.
           if(documentList.contains(documentUUID))
           {
               logger.debug("DocumentStopCache::isDocSetToFail() - Document with ID " + documentUUID + " - Found");
        	   bFlag = true;
           }
           else
           {
               logger.debug("DocumentStopCache::isDocSetToFail() - Document with ID " + documentUUID + " - Not Found");
        	   bFlag = false;
           }
       }
       return bFlag;
   }
   
   /**
    * Method Name: removeFailedDoc(String documentUUID) Description: Removes the
	 * given activityid document id from the cache.
	 * 
	 * @param - String
	 *            documentUUID - document activity id to remove.
    * @return - void
    */
    public void removeFailedDoc(String documentUUID)
    {
        if(documentList != null)
        {
            // Removes the first match only. refresh never adds an id that is already present, so
            // one call clears it.
            documentList.remove(documentUUID);
        }
    }
    
    /**
     * Method Name: removeAll() Description: Removes all the document activity
	 * ids from the cache.
	 * 
	 * @param - none
     * @return - void
     */
     public void removeAll()
     {
         if(documentList != null)
         {
             documentList.clear();
         }
     }
     
     /**
	 * Method Name: logDocStateAsStopProcess(String, String) Description: When
	 * the user initiates the request for stopping a document processing in the
	 * system, an immediate entry into the DB with status StopProcess is added.
	 * This method makes such updates to the DB with the information of
	 * ActivityID and status, and publishes the matching event.
     * @param - String
	 *            docActivityId - document activity id to update. String
	 *            documentVUID - document version uid to update.
     * @return - void
     */
    private void logDocStateAsStopProcess(String docActivityId, String documentVUID)
    {
        logger.debug("Start-DocumentStopCache::logDocStateAsStopProcess()");
        
        String[] params = new String[1];
		params[0] = docActivityId;
        EventInfo eventInfo = null;

		// This status decides what happens next. 0 and 3 insert a new end-state row and publish
		// BCG210206. 1 inserts nothing and publishes BCG210206 followed by BCG210207. 2 and 4
		// insert nothing and publish nothing. Any other value publishes only BCG210206.
		int iDBStatus = checkDBForStopProcess(docActivityId);
		// Insert a new end state record for the document.
		if(iDBStatus == 0 || iDBStatus == 3)
		{
		    CallableStatementWrapper cstmt = null;
			try {
				// Twelve placeholders. Every one is bound below, with unused ones set to SQL NULL.
				cstmt = DBManager.getStatement("LG_ACTIVITY_ENDSTATEI_AH1",
						0,
						0, 12);

				cstmt.setString(1, docActivityId);

				// Log received date and time(assuming there is no time difference between system and DB)
			    Timestamp ts = new Timestamp((new Date()).getTime());
			    
				// The same timestamp goes into parameters 2 and 8, so both carry an identical
				// time.
				cstmt.setTimestamp(2, ts);
				
				cstmt.setInt(3, 4);
				// Not Setting returnCide(4)
				// Not Setting seconds elapsed in this flow(5)
				// Not Setting Workcodeid(6)
				// Not Setting Acknowledgement Status(7)
				cstmt.setNull(4, Types.INTEGER); 
				cstmt.setNull(5, Types.INTEGER);
				cstmt.setNull(6, Types.INTEGER);
				cstmt.setNull(7, Types.INTEGER);
				cstmt.setTimestamp(8, ts);
    
   
				// Not Setting responsedate(9)
				// Not Setting MDN(10)
				// Not Setting Sequence number(11)
				// Not Setting Delivery Status(12)
				cstmt.setNull(9, Types.VARCHAR);
				cstmt.setNull(10, Types.INTEGER);
				cstmt.setNull(11, Types.INTEGER);
				cstmt.setNull(12, Types.INTEGER);   
   
				cstmt.execute();  
				logger.debug("DocumentStopCache::logDocStateAsStopProcess()-Logs the information to DB.");
 
			} catch (Exception e) {
				logger.debug("Exception in DocumentStopCache::logDocStateAsStopProcess()- While updating status of document to LG_ACTIVITY_ENDSTATEI_AH1");
				e.printStackTrace();
				// A failed insert ends the call before any event is published or cleanUp runs.
				throw new RuntimeException(e);
			} finally {
				try {
					if (cstmt != null)
						cstmt.close();
				} catch (Exception e) {
					logger.debug("Exception in DocumentStopCache::logDocStateAsStopProcess()- While closing connections");
					e.printStackTrace();
				}
			}
		}
		else if(iDBStatus == 2)
		{
			logger.debug("Document already failed. Cannot proceed the request initiated by user for { Stop processing document }");
		}
					
		if(iDBStatus != 2 && iDBStatus != 4)
		{
	        eventInfo = new EventInfo("BCG210206", documentVUID, docActivityId, params);
	        new BCGUtil().logEvent(eventInfo);
	        logger.debug("Stopping document processing as requested by user, Published the event [BCG210206] against the doc.");
		}				
        if(iDBStatus == 1)
        {
        	eventInfo = new EventInfo("BCG210207", documentVUID, docActivityId, params);
			new BCGUtil().logEvent(eventInfo);
			logger.debug("Failed to stop the processing of the document, Published the event [BCG210207] against the doc.");
        }
        
        // Checked after every new id, so the list never passes 1000. At 1000 entries it drops to
        // 500. An evicted id is no longer reported by isDocSetToFail, and a repeated stop request
        // for it is logged again.
        if(documentList.size() >= 1000)
        {
            cleanUp();
        }
        
        logger.debug("End-DocumentStopCache::logDocStateAsStopProcess()");
    }
   
    	/**
	 * Method Name: checkDBForStopProcess(String) Description: Returns the
	 * status of the document from the database.
	 * 
	 * @param - String
	 *            docActivityId - activity id of the document for which status has
	 *            to be obtained.
	 * 
	 * @returns - int - end state flag of the document, 0 if no record was found.
	 */
   private int checkDBForStopProcess(String docActivityId) 
   {
 		CallableStatementWrapper cst = null;
 		ResultSet rs = null;
 		int iStatus = 0;
 		
 		try 
 		{
 			cst = DBManager.getStatement("LG_ACTIVITYS_ACTIVITYID", 1, 0, 2);
 			// Parameter 1 is bound to NULL CHAR, so the lookup uses the activity id alone.
 			cst.setNull(1, Types.CHAR);
 			cst.setString(2, docActivityId);
 			cst.execute();
 			
 			// Check the result of execution. 
 			if (cst.getReturnCode() == 0) 
 			{
    			rs = cst.getResultSet();
    			if(rs!=null)
    			{
    				if(rs.next())
    				{
    					iStatus = rs.getInt("ENDSTATEFLG");
    					logger.debug("Status of document from DB for the activityid passed is : " +iStatus);
    				}
    			}
                                
    		} 
 			else 
 			{
    			throw new SQLException("LG_ACTIVITYS_ACTIVITYID failed with error code = " + cst.getReturnCode());
 			}
 		} 
 		catch (Exception ee) 
 		{
 			logger.debug("Exception in DocumentStopCache::checkDBForStopProcess()- While retrieving status of document from LG_ACTIVITYS_ACTIVITYID");
 		    ee.printStackTrace();
 		    throw new RuntimeException(ee);
 		}	 
 		finally
 		{
 			try
 			{
 			      if(rs!=null)
 			      {
 			          rs.close();
 			      }
 				if (cst != null) 
 				{
 					cst.close();
 				}
 			}
 			catch(Exception e)
 			{
 				logger.debug("Exception in DocumentStopCache::checkDBForStopProcess()- While closing connections");
 				e.printStackTrace();
 			}
 		}
 		// Stays 0 when there is no row. A non-zero return code or any exception is thrown to
 		// the caller, so a failed lookup does not read as a missing record.
 		return iStatus;
   }   

  /**
	 * Method Name: cleanUp() Description: Removes the first 500 records in the
	 * Arraylist. Once the size reaches 1000, below method removes the first 500
	 * entries from the Arraylist.
	 * 
	 * @param - none
     * @return - void
     */
    private void cleanUp()
    {
        if(documentList != null)
        {
              // Removing unwanted Document Activity Ids which was added in the
				// begining.
            for(int iInitial=0;iInitial<500;iInitial++)
            {
                // Always index 0, because each removal shifts the rest left. 500 removals drop the
                // 500 oldest entries. This is only reached with at least 1000 entries.
                documentList.remove(0);
            }
        }
    }
}
