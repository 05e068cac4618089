/*
 * Writes batch header rows and per-document batch content rows through the stored procedures named
 * by the constants below, taking every value from attributes of a business document. The two
 * private helpers turn status text into integer codes before binding. Both update methods first
 * call SelectRows to read column 5 for the batch id and bind that value as their last parameter,
 * so that read has to succeed before the update runs. Each database method closes its statement in
 * a finally block and reports failures inside its try block as a BCGException carrying the cause's
 * message.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugLogger;

import java.sql.ResultSet;
import java.sql.Types;

import org.apache.log4j.Category;

public class BatchDataAccess {
    /**
     * Used for error and debug output in the insert and update methods; SelectRows logs through
     * DebugLogger instead.
     */
    private static final Category logger = Category.getInstance(BatchDataAccess.class.getName());
    
    /**
     * Stored procedure names passed to DBManager.getStatement; parameters are bound by position,
     * so the binding order in each method below must match the procedure's parameter order.
     */
    private final static String INSERT_BATCH            = "CF_BATCHI";
    private final static String UPDATE_BATCH            = "CF_BATCHU";
    private final static String INSERT_BATCH_TRANS     	= "CF_BATCHCONTENTSI_AH1";
    private final static String UPDATE_BATCH_TRANS      = "CF_BATCHCONTENTSU";
    private final static String SELECT_BATCHROWS        = "CF_BATCHS";
    					     
    /**
     * Returns column 5 of the row(s) CF_BATCHS gives for BCG_BATCHID, or 0 when there are none.
     * Any exception is logged and rethrown as a BCGException.
     */
    public int SelectRows(BusinessDocumentInterface envBDO) throws BCGException {
    		CallableStatementWrapper st = null;
     		ResultSet rs = null;
     		int rowts = 0;
     	
     		try {
        		// The cast means a non-String BCG_BATCHID attribute fails with ClassCastException,
        		// which the catch turns into a BCGException.
        		String batchId = (String) envBDO.getAttribute("BCG_BATCHID");
        		DebugLogger.debug("BatchDataAccess","Batchid is"+batchId);
        		st = DBManager.getStatement(SELECT_BATCHROWS,1,0,1);
        		st.setString(1,batchId);
         		st.execute();
         		// get the results
         		if (st != null) {
                 	rs = st.getResultSet();
         		}
                // read the results
         		
                if (rs != null) {
                   // Each row overwrites rowts, so with several rows the returned value comes from
                   // the last one; with no rows it stays 0.
                   while (rs.next()) {
                	   // This logs the value held before the current row is read, for example 0 on
                	   // the first row.
                	   DebugLogger.debug("BAtCHDataAccess","GettingRowts"+rowts);
				 	   	  rowts = rs.getInt(5);
				   	   	DebugLogger.debug("BAtCHDataAccess","Rowts"+rowts);
                   }
                }

            } catch (Exception e) {
				DebugLogger.debug("BatchDataAccess","Exception"+e);
				throw new BCGException("Error while reading batch rows:"+ e.getMessage());
            } finally {
       			// A failure while closing the result set is only logged, so it cannot replace the
       			// returned value or a BCGException already thrown.
       			try {
       				if (rs != null)
       					rs.close();
       			} catch (Exception e) {
       				DebugLogger.debug("BatchDataAccess","Exception"+e);
       			}
   			if (st != null)
   				st.closeNoException();
            }
            return rowts;

   	}
	 
	
    /**
     * Creates the batch header row from BCG_BATCHID, BCG_PARENTBATCHID, BCG_BATCHCOUNT and the
     * mapped BCG_BATCHSTATUS, and always binds the fifth parameter as SQL NULL.
     */
    public void InsertBatch(BusinessDocumentInterface envBDO) throws BCGException {
        CallableStatementWrapper st = null;

        try {
        	 // get the statement
	         st = DBManager.getStatement(INSERT_BATCH,0,0,4);
	         st.setString(1, (String) envBDO.getAttribute("BCG_BATCHID"));  //BATCHID
	         st.setString(2, (String) envBDO.getAttribute("BCG_PARENTBATCHID"));  //PARENTBATCHID
	         // A missing or non-numeric BCG_BATCHCOUNT makes parseInt throw NumberFormatException,
	         // which is logged and rethrown as BCGException before anything executes.
	         st.setInt(3, Integer.parseInt((String) envBDO.getAttribute("BCG_BATCHCOUNT")));  //BATCHCOUNT
	         // convert the text of batch status to the int
	         st.setInt(4, getBatchStatus(envBDO));  // BATCHSTATUS
	         st.setNull(5, Types.VARCHAR);
	         st.execute();
        }catch (Exception e) {
	        logger.error("Error while creating a batch transaction:"+ e.getMessage());
	        e.printStackTrace();
	        throw new BCGException("Error while creating a batch transaction:"+ e.getMessage());
        }finally{
	        if (st != null)
	            st.closeNoException();
        }
    }
    
    /**
     * Rewrites the batch header with the current status and count, passing the column-5 value read
     * by SelectRows as ROWTS.
     */
    public void UpdateBatchStatus(BusinessDocumentInterface envBDO) throws BCGException {
        // Computed outside the try block, so it runs before any statement is acquired; unknown
        // status text maps to 0.
        int batchStatus = getBatchStatus(envBDO);
        // The row value is read before the update so it can be bound as parameter 5. If that read
        // fails, the update is not attempted.
        int rowts=SelectRows(envBDO);
        CallableStatementWrapper st = null;
        try
        {
        	 // get the statement
	         st = DBManager.getStatement(UPDATE_BATCH,0,0,4);
	         logger.debug("Batchid"+(String) envBDO.getAttribute("BCG_BATCHID"));
	         logger.debug("Parentbatchid"+(String) envBDO.getAttribute("BCG_PARENTBATCHID"));
	         logger.debug("Batchcount"+(String) envBDO.getAttribute("BCG_BATCHCOUNT"));
	         logger.debug("batchstatus"+batchStatus);
	         logger.debug("Rowts"+rowts);
	         st.setString(1, (String) envBDO.getAttribute("BCG_BATCHID"));  //BATCHID
	         st.setString(2, (String) envBDO.getAttribute("BCG_PARENTBATCHID"));  //PARENTBATCHID
	         st.setInt(3, Integer.parseInt((String) envBDO.getAttribute("BCG_BATCHCOUNT")));  //BATCHCOUNT
	         st.setInt(4, batchStatus);  // BATCHSTATUS
	         st.setInt(5, rowts); //ROWTS
	         
	         st.execute();
        }
        catch (Exception e) {
	           logger.error("Error while updating a batch transaction:"+ e.getMessage());
	           throw new BCGException("Error while updating a batch transaction:"+ e.getMessage());
        }finally{
	        if (st != null)
	          st.closeNoException();
        }
        
    }

    /**
     * Adds one document's row to a batch, binding eight parameters: batch id, document UUID,
     * serial, document status code, batch status code, batch count, parent batch id and parent
     * inclusion.
     */
    public void InsertBatchTransaction(BusinessDocumentInterface transBDO) throws BCGException {
		CallableStatementWrapper st = null;

  		try {
			st = DBManager.getStatement(INSERT_BATCH_TRANS,1,0,8);
  		    DebugLogger.debug("BatchDataAccess", "batch id = " + transBDO.getAttribute("BCG_BATCHID"));
  			st.setString(1, (String) transBDO.getAttribute("BCG_BATCHID")); //BATCHID
  			DebugLogger.debug("BatchDataAccess", "document uuid = " + transBDO.getDocumentUUID());
  			st.setString(2, transBDO.getDocumentUUID()); //DOCUUID
  			DebugLogger.debug("BatchDataAccess", "batch serial = " + (String) transBDO.getAttribute("BCG_BATCHSERIAL"));
      		st.setInt(3, Integer.parseInt((String) transBDO.getAttribute("BCG_BATCHSERIAL")));  //BATCHSERIAL
      		// convert the text of doc status to the int
      		DebugLogger.debug("BatchDataAccess", "doc status =  " + getDocStatus(transBDO));
      		st.setInt(4, getDocStatus(transBDO));  //DOCSTATUS
      		
      		// The status helpers and parseInt calls run twice, once for logging and once for
      		// binding; they only read attributes, so both calls yield the same value.
      		DebugLogger.debug("BatchDataAccess", "batch status =  " + getBatchStatus(transBDO));
      		st.setInt(5,getBatchStatus(transBDO));  //BATCHSTATUS
      		// Because the count is parsed here inside the log call, a missing or non-numeric
      		// BCG_BATCHCOUNT fails at this line and parameter 6 is never bound.
      		DebugLogger.debug("BatchDataAccess", "batch count =  " + Integer.parseInt((String) transBDO.getAttribute("BCG_BATCHCOUNT")));
      		st.setInt(6,Integer.parseInt((String) transBDO.getAttribute("BCG_BATCHCOUNT")));  //BATCHCOUNT
      		logger.debug("before parent batchid");
      		DebugLogger.debug("BatchDataAccess", "PARENT BATCH ID =  " +  (String) transBDO.getAttribute("BCG_PARENTBATCHID"));
      		// When this optional attribute is absent it is bound as SQL NULL of type VARCHAR
      		// rather than passed as a null string.
      		if(transBDO.getAttribute("BCG_PARENTBATCHID")!=null)
      			st.setString(7, (String) transBDO.getAttribute("BCG_PARENTBATCHID"));  //PARENTBATCHID
  			else 
      			st.setNull(7, Types.VARCHAR);  //PARENTBATCHID
      		logger.debug("after  parent batchid");
      		logger.debug("before parent id");
      		DebugLogger.debug("BatchDataAccess", "BCG_PARENT INCLUSION =  " +  (String) transBDO.getAttribute("BCG_PARENTINCLUSION"));
      		// Same null handling as parameter 7.
      		if(transBDO.getAttribute("BCG_PARENTINCLUSION")!=null)
      			st.setString(8, (String) transBDO.getAttribute("BCG_PARENTINCLUSION"));  //PARENTINCLUSION
  			else
      			st.setNull(8, Types.VARCHAR);  //PARENTINCLUSION
  			logger.debug("after  parent id");
  			logger.debug("before executing the procedure");	
  			st.execute();
  			logger.debug("after procedure execution");


   		}catch (Exception e) {
   	        logger.error("Error while Inserting a batch transaction:"+ e.getMessage());
   	        e.printStackTrace();
   	        throw new BCGException("Error while Inserting a batch transaction:"+ e.getMessage());
   		}finally{
  			if (st != null)
  				st.closeNoException();
   		}
    }
    
     /**
      * Updates one document's row in a batch with its current document status, keyed by batch id,
      * document UUID and serial, and passes the batch's column-5 value from SelectRows as ROWTS.
      */
     public void UpdateBatchTransaction(BusinessDocumentInterface transBDO) throws BCGException {
		 CallableStatementWrapper st = null;
		 // Read first so it can be bound as ROWTS. A failed read throws before the update is
		 // attempted.
		 int rowts=SelectRows(transBDO);
   		 try {
   			logger.debug("Rowts"+rowts);
   		 	logger.debug("batchid"+(String) transBDO.getAttribute("BCG_BATCHID"));
   		 	logger.debug("UUID"+transBDO.getDocumentUUID());
   		 	// Parsing the serial in this log line means a missing or non-numeric BCG_BATCHSERIAL
   		 	// throws before the statement is acquired, so the finally block finds st still null.
   		 	logger.debug("batchserial"+Integer.parseInt((String) transBDO.getAttribute("BCG_BATCHSERIAL")));
			st = DBManager.getStatement(UPDATE_BATCH_TRANS,1,0,5);
			st.setString(1, (String) transBDO.getAttribute("BCG_BATCHID")); //BATCHID
			st.setString(2, transBDO.getDocumentUUID()); //DOCUUID
      		st.setInt(3, Integer.parseInt((String) transBDO.getAttribute("BCG_BATCHSERIAL")));  //BATCHSERIAL
      		// convert the text of doc status to the int
      		st.setInt(4, getDocStatus(transBDO));  //DOCSTATUS
      		st.setInt(5, rowts); //ROWTS
  			st.execute();

     	}catch (Exception e) {
          logger.error("Error while Updating a batch transaction:"+ e.getMessage());
          throw new BCGException("Error while Updating a batch transaction:"+ e.getMessage());
   		}finally{
   			if (st != null) 
   				st.closeNoException();
			}
			
    }

    /**
     * Maps BCG_BATCHSTATUS text case-insensitively: "In Progress" gives 0, "Complete" 1 and
     * "Invalidated" 2; null or any other text also gives 0, so it cannot be told apart from In
     * Progress. For example "COMPLETE" gives 1.
     */
    private int getBatchStatus(BusinessDocumentInterface BDO) {
        int batchStatus = 0;
		String batchState = (String) BDO.getAttribute("BCG_BATCHSTATUS");

		if (batchState != null)
		{
 	 	   if (batchState.equalsIgnoreCase("In Progress"))
       			batchStatus = 0;
 	 	   if (batchState.equalsIgnoreCase("Complete"))
 	 	   			batchStatus = 1;
 	 	   if (batchState.equalsIgnoreCase("Invalidated"))
 	 	   			batchStatus = 2;
 	 	   logger.debug("batch status is---> " + batchStatus);
	    }
        return batchStatus;
    }
    /**
     * Maps the document state case-insensitively: "In Process" gives 0, "Sent" and
     * "WaitingToBeEnveloped" both give 1, and "Failed" gives 2; null or an unmatched state gives
     * 0. For example "waitingtobeenveloped" gives 1.
     */
    private int getDocStatus(BusinessDocumentInterface BDO) {
    	int docStatus = 0;
        String docState = BDO.getDocumentState();     
       
        if (docState != null)
		{
 	 	   if (docState.equalsIgnoreCase("In Process"))
       			docStatus = 0; 
 	 	   if (docState.equalsIgnoreCase("Sent"))
 	 	   			docStatus = 1; 
 	 	   if (docState.equalsIgnoreCase("Failed"))
 	 	   			docStatus = 2; 
 	 	   if (docState.equalsIgnoreCase("WaitingToBeEnveloped"))
 	 	   			docStatus = 1; 
		   logger.debug("doc status is---> " + docStatus);
		} 	
		return docStatus;
    }
 
}
