/*
 * Drives one unit of enveloping work for a trading-partner pair over a single connection with
 * auto-commit turned off. fetchNextTransactionSet loads "from~to" partner pairs from the database,
 * locks the first pair it can through MessageLock, and fills the transactions list with VUIDs,
 * either per completed root batch or without a batch. getTransactionBDOIterator then deserializes
 * each VUID's business document from the temp directory and splits documents whose parent a user
 * stopped from the ones to process. commit writes control numbers, commits, deletes the serialized
 * files and releases the pair lock; rollback and cleanup release the lock without writing. The
 * locked pair IDs and lock key live in fields between calls, so a fetch must come before
 * iteration, control-number requests and commit or rollback.
 */
package com.ibm.bcg.edi.server.util;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.server.util.MessageLock;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

public class BCGEDITransactionSet
{

  /**
   * Shared by the stored-procedure calls that take a connection, so their changes stay pending
   * until commit or rollback. getActivityID and logErrorToDB obtain statements without passing it.
   */
  private Connection conn;
 
  /**
   * Partner IDs of the locked pair. When both are null, no pair is held and the next fetch picks
   * and locks one.
   */
  private Integer currentFromID = null;
  private Integer currentToID = null;

  
  /**
   * Mode passed to the last fetch. releaseTPPairLockAndCleanup only drops the current batch ID
   * from completedBatchIds when this is true.
   */
  private boolean batch = false;


  private int maxSize = 1;

  private boolean removeTransaction = false;
  
  private Iterator tpPairs;

  private Iterator batchIDs;

  /**
   * Set on the first lock attempt. releaseTPPairLockAndCleanup deletes the lock through this
   * instance.
   */
  private MessageLock msgLock = null;


  /**
   * VUIDs for the locked pair. Every fetch helper appends to this list rather than replacing it,
   * and it is cleared on commit or after a failed fetch.
   */
  public ArrayList transactions = new ArrayList();

  /**
   * Stored procedure that getActivityID uses to map a VUID to its activity.
   */
  private static final String SELECT_ACTIVITYID= "LG_ACTIVITYS_VUID2";

   /**
    * Root batch ID most recently tried by the batch loop. Releasing the lock removes this ID from
    * completedBatchIds.
    */
   String currentBatchId = null;
  /**
   * The pair this instance locked; releaseTPPairLockAndCleanup deletes the lock under this key.
   */
  private String LOCK_ID = "";

  /**
   * Holds "from~to" strings. Pairs leave the cache when they yield no transactions, and the cache
   * is built only once, so after it drains every fetch on this instance returns false.
   */
  private ArrayList tpCache = new ArrayList();

  /**
   * Maps each root batch ID to a processed flag that starts as false. It stays null until the
   * first batch-mode fetch and is then reused for the life of the instance.
   */
  HashMap completedBatchIds = null;




  private static final Category LOGGER = 
      Category.getInstance(BCGEDITransactionSet.class.getName());

	/**
	 * Documents to process, built lazily by getTransactionBDOIterator. commit resets it to null so
	 * the next set is read again.
	 */
	Vector transactionBDOs = null;
	/**
	 * Keyed by parent document UUID, so only the first transaction of a stopped parent is kept.
	 */
	private  Hashtable stopProcessTransactionBDOs  = null;
  	private DocumentStopUtil docStopUtil = new DocumentStopUtil();
    /**
     * Makes buildTPCache run at most once per instance, even after the cache is emptied.
     */
    boolean tpCacheCreated= false;

  /**
   * Maps document type to its control numbers. The null key holds the numbers requested without a
   * type, which HashMap allows.
   */
  private HashMap controlNumbers = null;


  /**
   * VUIDs whose missing file has already been reported, so repeated getBDO calls log the activity
   * error only once.
   */
  ArrayList  bdoEventLogged = new ArrayList();

  public BCGEDITransactionSet()
    {
        super();
    }

  /**
   * Switches off auto-commit so everything run on this connection waits for commit or rollback. A
   * failure here is only logged, and the instance is still created.
   */
  public BCGEDITransactionSet(Connection conn)
  {
    super();
    this.conn = conn;
    try
    {
      this.conn.setAutoCommit(false);
    }
    catch (SQLException e)
    {
    	LOGGER.error("Error while creating the instance of BCGEDITransactionSet ",e);
    }
  }
  

  /**
   * Reads the serialized documents for the current VUIDs at most once per set. Each document found
   * goes either to the stop table, after DocumentStopUtil fails it and attaches an event, or to
   * the process list. VUIDs whose file is missing or unreadable are skipped. Any exception makes
   * the method return null instead of an iterator.
   */
  public Iterator getTransactionBDOIterator() {
	  
	  Iterator it =  null;
	  
	  try {
		  
		if (  transactionBDOs == null ) {
			transactionBDOs  = new Vector();
		}
	 
		// The isEmpty test makes later calls reuse the list. If every VUID was skipped or stopped,
		// the list stays empty and the next call builds it again.
		if ( transactionBDOs.isEmpty() && transactions != null && transactions.size() > 0)  {
		  if ( stopProcessTransactionBDOs == null ) {
			  stopProcessTransactionBDOs = new Hashtable();
		  }
		  
		  it =  transactions.iterator();	
		  while (it.hasNext()) {
			  String vuid = (String)it.next();
			 
			  if ( vuid != null) {
				  
				BusinessDocumentInterface bdo  =  getBDO(vuid);
				
				if (bdo != null ) {
					
                   BusinessDocument bdoc = (BusinessDocument) bdo;
                    String strDocParentUUID = bdoc.getDocumentParentUUID();

					 // A stopped check is made per transaction using its parent UUID, so all
					 // children of a stopped parent leave processing together.
					 if ( docStopUtil.isDocFailedByUser(strDocParentUUID)  ) {
							LOGGER.debug( new StringBuffer().
									append("In getTransactionBDOIterator()-Adding to stopProcessTransaction array list. ").
									append(bdoc).toString());
							bdoc = docStopUtil.attachEventAndFailBDO(bdoc);
							// A second child of the same stopped parent is not added, which keeps
							// one entry per parent.
							if (!stopProcessTransactionBDOs.containsKey(bdo.getDocumentParentUUID())) {
                                  stopProcessTransactionBDOs.put(bdo.getDocumentParentUUID(), bdo);
							}
						
					 } else {
							LOGGER.debug( new StringBuffer().
									append("In getTransactionBDOIterator()-Adding to transactionBDOs vector. ").
									append(bdoc).toString()); 
					    		transactionBDOs.add(bdo);
					 }	
				}			
			}
		}
      }	     
      it = transactionBDOs.iterator();
    }
      
     catch ( Exception ex)  {
    	LOGGER.error("Error in  getTransactionBDOIterator", ex);	
    	it = null;
     }  
		  return it;
  }
  
  /**
   * Returns null, not an empty iterator, when nothing was stopped or getTransactionBDOIterator has
   * not run yet. That method is the only one that fills the stop table.
   */
  public Iterator getFailedTransactionBDOIterator() {
	  	Iterator itFailed = null;
	  	if (stopProcessTransactionBDOs != null && !stopProcessTransactionBDOs.isEmpty()) {
            Collection values = stopProcessTransactionBDOs.values();
	  		if (values != null ) {
                itFailed = values.iterator();
            }
        }
	  	return itFailed;
  }
  
  
  /**
   * Method fetchNextTransactionSet.
   *  1) Lock a TP pair
   *  2) Get the transactions (VUID's) for the TP Pair, either per completed batch
   *     or without a batch, depending on the batch mode
   *  3) If no transactions are found, release the lock and drop the TP pair from the cache
   */

  public boolean fetchNextTransactionSet(boolean batch, int maxSize)
  {

    // Returns false when no pair can be used, meaning the cache is empty, no lock was obtained or
    // locking threw, or when a fetch helper throws SQLException. Otherwise it returns true,
    // including when the pair had no transactions and after a later failure that was rolled back.
    // A true result therefore does not mean there is work; callers must check transactions.
    this.batch = batch;
    this.maxSize = maxSize;
    boolean success = false;



    try
    {
      // While a pair is held, locking is skipped and the transactions are fetched again for that
      // same pair.
      if (currentFromID == null && currentToID == null)
      {


        // The cache is built only on the first call. A drained cache is not reloaded, and the next
        // test returns false.
        if ( tpCache.size() <= 0  &&  !tpCacheCreated ) {
        	LOGGER.debug("Building the TP Cache");
          buildTPCache();
          tpCacheCreated = true;
        }

 
        if (tpCache.isEmpty()) {
          LOGGER.debug("TP Cache is empty ..so returning");          
          return false;
        }

        //acquire lock on a TP Pair


        msgLock = MessageLock.getInstance();

        String lockResult = "";
        String tpPair = null;

        // Pairs are tried in cache order. The first createLock result of "0" counts as a held lock
        // and ends the search.
        Iterator it = tpCache.iterator();
        while (it.hasNext())
        {

          tpPair = (String) it.next();

          LOCK_ID = tpPair;


          lockResult =
            msgLock.createLock(
               LOCK_ID, 
               BCGEDIEnveloperConstants.COMPONENT, 
               BCGEDIEnveloperConstants.MAX_AGE, 
               null, 
               BCGEDIEnveloperConstants.MAX_RSV_AGE);
      
          LOGGER.debug("Lock Result for " + LOCK_ID + " = " + lockResult);
          if (lockResult.equals("0"))
            break;
        }

        // If the loop ran out of pairs, lockResult holds the last pair's result, and anything
        // other than "0" means no pair was locked.
        if (!lockResult.equals("0"))
        {
          LOGGER.warn("Unable to acquire a lock on any Trading Partner Pair");
          return false;
        }
        // Splits at the tilde. For example, "12~34" gives an index of 2, a from ID of 12 and a to
        // ID of 34.
        int inx = tpPair.indexOf("~");

        currentFromID = new Integer(tpPair.substring(0, inx));
        currentToID = new Integer(tpPair.substring(inx + 1));
        LOGGER.debug("Obtained lock on " + tpPair);

      }
    }
    catch (Exception ex)
    {


    	// Message 310011 carries the exception text and goes to the application Logger as well as
    	// log4j.
    	Message msg = createMessage("310011", "Unable to work with any Trading Partner pair. Error is : "+ex.getMessage());
    	LOGGER.error("Error. Unable to work with any Trading Partner pair ",ex);
    	try
    	{
    	  Logger.log(msg);
    	}
    	catch (Exception e)
    	{
    	   LOGGER.error("Error logging the message", e);
    	}
      return false;
    }



    // retrieve the transactions for the locked TP pair
    try
    {

      LOGGER.debug("at this point, lock is acquired on TP and currentFromID and currentToID are set");
      //fetch all completed BatchIds
      if (batch)
      {
      	// Completed batches are queried once per instance, and later calls reuse the cached map.
      	if ( completedBatchIds  == null ){
      		LOGGER.debug(" completed Batch IDS hashmap is null ..so building the cache");
          completedBatchIds = new HashMap();

          fetchCompletedBatches();
      	} else {
      	  LOGGER.debug(" completed Batch IDS hashmap is already cached");
      	}
     	LOGGER.debug(" size of completed batches " + completedBatchIds.size());
      	LOGGER.debug(" completed batches " + completedBatchIds);
        // try to fetch transactions for one root Batch ID if there are none then
        // fetch transactions that do not belong to the batch

        Iterator it = completedBatchIds.keySet().iterator();
        // Batches are visited in HashMap order, and the loop stops at the first batch that yields
        // VUIDs. Only one batch's transactions are enveloped per fetch.
        while (it.hasNext())
        {
          currentBatchId = (String) it.next();
          LOGGER.debug("Working with batchId = " + currentBatchId);
          Boolean processedBoolean = (Boolean) completedBatchIds.get(currentBatchId);

          boolean processed = processedBoolean.booleanValue();
          if (processed)
          {
            LOGGER.debug("currentBatchId = " + currentBatchId + " is already processed ");
            continue;
          }

          LOGGER.debug("Fetching transactions for batchId = " + currentBatchId);



          try
          {
            fetchTransactionsForBatch(currentBatchId);
          }
          catch (SQLException e)
          {
            LOGGER.debug("Exception occurred in..." + e.getMessage());
            return false;
          }
          processedBoolean = new Boolean(true);

          if (!transactions.isEmpty())
            break;
        }


        // If no completed batch gave VUIDs, the fallback reads the pair's transactions that have a
        // null batch ID.
        if (transactions.isEmpty())
        {
          LOGGER.debug("Now fetch transactions not belonging to batch");

          try
          {
            fetchTransactionsNotBelongingToBatch();
          }
          catch (SQLException e)
          {
            LOGGER.debug("Exception occurred in..." + e.getMessage());
            return false;
          }
        }
      }
      else
      {
        LOGGER.debug("Batch Mode is not set ..fetching transactions for no batch");
        try
        {
          fetchTransactionsNoBatch();
        }
        catch (SQLException e)
        {
          LOGGER.debug("Exception occurred in..." + e.getMessage());
          return false;
        }
      }
      // A pair with no work is removed from the cache and its IDs are nulled, so the next call
      // locks a different pair.
      if (transactions.isEmpty())
      {
        LOGGER.debug("Transaction list is empty ..so calling releaseTPPairLockAndCleanup");
        try
        {
          // The key rebuilt with Integer.toString matches the cache string, because both come from
          // int formatting.
          tpCache.remove(currentFromID.toString() + "~" + currentToID.toString());
          currentFromID = null;
          currentToID = null;
          releaseTPPairLockAndCleanup();
        }
        catch (Exception ex)
        {
          LOGGER.error("Error in fetchNextTransactionSet. Error in releasing lock on TP Pair",ex);
        }
      }


    }
    catch (Exception e)
    {
    	// For an unexpected error the connection is rolled back, the lock is released and the list
    	// is cleared. The method then returns true, so callers see no work rather than a failure.
    	Message msg = createMessage("310013", "Error while working with transactions. Error is :  "+e.getMessage());
    	LOGGER.error("Error in fetchNextTransactionSet",e);
    	try
    	{
    	  Logger.log(msg);
    	}
    	catch (Exception ex)
    	{
    	  LOGGER.error("Error logging the message",ex);	
    	}
      try
      {
        conn.rollback();
        // the transactions have been rolled back, so release the lock on the TP pair
        releaseTPPairLockAndCleanup();
      }
      catch (Exception ex)
      {
        LOGGER.error("Error in fetchNextTransactionSet",ex);
      }
      if (transactions != null)
      {
        transactions.clear();
      }
      return true;
    }



    success = true;

    return success;
  }


  /**
   * Control numbers are written before conn.commit so they commit together with the set's other
   * changes. After the commit, the serialized files are deleted, the lists are reset and the lock
   * is released. success is overwritten by each file deletion, so a failed delete of the last
   * existing file returns false even though the database commit went through.
   */
  public boolean commit()
  {

    boolean success = true;



    try
    {

      // Non-SQL errors inside updateControlNumbers are only logged there, so the commit still
      // runs.
      if (controlNumbers != null && !controlNumbers.isEmpty())
      {
      	LOGGER.debug("in commit ..updating control numbers");
        updateControlNumbers();
        controlNumbers.clear();
        LOGGER.debug("in commit ..cleared control numbers");
      }


      conn.commit();
      // Uses the same directory layout as getBDO, the property value plus
      // "/enveloper/documents/serialize", and then locates the subfolder that holds each VUID.
      String envSerializedDir = RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main");
      envSerializedDir = envSerializedDir + "/enveloper/documents/serialize";
      
      LOGGER.debug("Commit Done. Removing serialized bdos from "+envSerializedDir);
      
      Iterator it =  transactions.iterator();
      
      while (it.hasNext()) {
      	String vuid = (String) it.next();
       	// When no folder holds the file, the directory is null and new File(null, vuid) resolves
       	// vuid alone, relative to the working directory.
       	String envSerializeDir =  deserializeBDODir(envSerializedDir,vuid); 
         File bdoFile = new File(envSerializeDir, vuid);
	     if (bdoFile.exists()) {
			success = bdoFile.delete();
			LOGGER.debug("Deleted "+bdoFile.getName()+" success "+success);
	     }
      }
      
      // Nulling these makes the next getTransactionBDOIterator call build fresh lists.
      transactionBDOs = null;
      stopProcessTransactionBDOs = null;
      
       if (transactions != null)
      {
        transactions.clear();
      }
      releaseTPPairLockAndCleanup();
      currentFromID = null;
      currentToID = null;
      LOGGER.debug("Transactions Cleared..and thats it");

    }
    catch (SQLException e)
    {
    	LOGGER.error("SQL Error while commiting data for the Enveloper",e);
      success = false;
    }
    catch (Exception ex)
    {
    	LOGGER.error("Error while commiting data for the Enveloper",ex);
      success = false;
    }

    return success;
  }

  /**
   * Resets only the connection and the lock. The transactions list, the document lists and the
   * current pair IDs are left as they are.
   */
  public boolean rollback()
  {

    boolean success = true;


    try
    {
      conn.rollback();
      releaseTPPairLockAndCleanup();
    }

    catch (SQLException e)
    {
    	LOGGER.error("Error while trying to rollback data for the Enveloper ", e);
      success = false;
    }
    catch (Exception ex)
    {
    	LOGGER.error("Error while trying to release tp pair and lock in rollback ", ex);
      success = false;
    }
    return success;
  }



  /**
   * Returns one object for the null key per instance, created with the current pair IDs, so a pair
   * must be locked first. Later calls return the same object, and commit writes whatever state it
   * then holds.
   */
  public BCGEDIControlNumbers getControlNumbers()
  {
    BCGEDIControlNumbers ctrlNum = null;
    if (controlNumbers== null) {
       controlNumbers= new HashMap();
    } else {
        ctrlNum = (BCGEDIControlNumbers) controlNumbers.get(null);
    }

    if (ctrlNum == null) {
      ctrlNum = new BCGEDIControlNumbers(currentFromID, currentToID,null,this.conn);
      controlNumbers.put(null,ctrlNum);
    } 
    
    return ctrlNum;
  }

  /**
   * Works the same way, keyed by documentType. A null documentType shares its entry with the
   * no-argument version.
   */
  public BCGEDIControlNumbers getControlNumbers(String documentType) {
    BCGEDIControlNumbers ctrlNum = null;
     if (controlNumbers== null) {
        controlNumbers= new HashMap();
     } else {
         ctrlNum = (BCGEDIControlNumbers) controlNumbers.get(documentType);
     }
     
     if (ctrlNum == null)
     { 
       ctrlNum = new BCGEDIControlNumbers(currentFromID, currentToID, documentType, this.conn);
       controlNumbers.put(documentType,ctrlNum);
     }
     
     return ctrlNum;
  }

  /**
   * Runs CF_ENVELOPEQD once per VUID on the shared connection, so the removals only last after
   * commit. A non-zero return code is logged and the loop continues with success still true. An
   * exception stops the loop and returns false.
   */
  public boolean removeTransactionSet()
  {

    CallableStatementWrapper st = null;
    ResultSet rs = null;


    boolean success = true;
    try
    {


		    
		    st = DBManager.getStatement("CF_ENVELOPEQD", 0, 0, 1, conn);		
    		LOGGER.debug(" In removeTransactionSet");
    		if (transactions != null && !transactions.isEmpty())
    		{
    			Iterator it = transactions.iterator();
    			while(it.hasNext())
    			{
    				String vuid = (String)it.next();
    				st.setString(1,vuid);
    				LOGGER.debug("Removing transactions for "+ vuid);
    				st.execute();	
    				int returnCode = st.getReturnCode();
    				if (returnCode !=0) {
    					LOGGER.error("Error in CF_ENVELOPEQD. Return code = " + returnCode);
    				}
    		  	}
    		} 
    }		
    catch (SQLException ex)
    {
      LOGGER.error("SQL Error in removeTransactionSet ", ex);
      success = false;

    }
    catch (Exception e)
    {
      LOGGER.error("Error in removeTransactionSet ", e);
      success = false;

    }
    finally
    {
      try
      {
        if (st != null)
        	st.close();
      }
      catch (Exception ex)
      {

      }
    }

    return success;
  }

  /**
   * Releases only the lock and the current batch entry. The connection is neither committed nor
   * rolled back here.
   */
  public boolean cleanup()
  {
    boolean success = true;
    try
    {
      releaseTPPairLockAndCleanup();
    }
    catch (Exception ex)
    {
      LOGGER.error("Error while releasing TP Pair lock and doing a cleanup ", ex);
      success = false;
    }
    return success;
  }

  /**
   * Runs on the shared connection so the entry commits with the set. Returns false when the
   * instance was built without a connection.
   */
  public boolean createEnvFAReconcileEntry(BusinessDocumentInterface env) {
    boolean success = false;
    if (conn != null) {
      success = new BCGEDIUtility().createEnvReconcileEntry(conn,env);	
    }
    return success;
  }
  
  /**
   * Works the same way as the envelope version, for a single transaction.
   */
  public boolean createTranFAReconcileEntry(BusinessDocumentInterface tran) {
    boolean success = false;
	if (conn != null) {
	  success = new BCGEDIUtility().createTransReconcileEntry(conn,tran);	
	}
	return success;
  }

  /**
   * Returns null when the directory property cannot be read, the file is absent or deserialization
   * fails. For an absent file, the first call for a VUID also records the failure in the activity
   * tables.
   */
  private BusinessDocumentInterface getBDO(String vuid)  {

    String envSerializedDir = "";
    File bdoFile = null;
    FileInputStream fis  = null;
	 
	ObjectInputStream objectInputStream = null;
    
    try
	 {
      envSerializedDir = RouterProperty.getInstance().getProp("bcg.bpe_temp_directory.main");

      envSerializedDir =  envSerializedDir + "/enveloper/documents/serialize";
	} catch (Exception e) {
		LOGGER.error("Error while trying to read the Serialized Directory for transactions ", e);
		return null;
	}
   
    String envSerializeDir =  deserializeBDODir(envSerializedDir,vuid);
    bdoFile = new File(envSerializeDir, vuid);

    if (bdoFile.exists()) {
    	try
    	{
    		fis = new FileInputStream(bdoFile);
    		objectInputStream = new ObjectInputStream(fis);
    		
    		// The finally block closes both streams after the object has been read.
    		return (BusinessDocumentInterface) objectInputStream.readObject();
    	}
    	catch (Exception e)
    	{
    		Message msg = createMessage("310014", "Error while getting the serialized transaction. Error is : "+e.getMessage());
    		LOGGER.error("Error while trying to read the Serialized transactions. ", e);
    		try
    		{
    			Logger.log(msg);
    		}
    		catch (Exception ex)
    		{
    		  LOGGER.error("Error logging the message", ex);	
    		}
    		return null;
    	} finally {
    	  try
    	  {
    		if (fis != null)
    		  fis.close();
    		if (objectInputStream != null)
    		  objectInputStream.close();
    	  }
    	  catch (Exception e)
    	  {
    	  }
    	}
    }  else {

      // the serialized file does not exist: log the failure once per VUID
      if ( !bdoEventLogged.contains( vuid)) {
	
         bdoEventLogged.add(vuid);
         // The activity ID may be null when the lookup fails or finds no row, and it is still
         // passed on to logErrorToDB.
         String activityId  = getActivityID( vuid); 
     
     
         LOGGER.debug(" BDO not found:  activityID is " + activityId + " for VUID " + vuid);
   
	       logErrorToDB(activityId, vuid);
          return null;
       }
    }

    return null;
  }


  /**
   * Method to build the TPCache
   *
   */
  private void buildTPCache() throws Exception
  {

    // Runs CF_ENVELOPEQS_PARTNERPAIR and appends one "from~to" string per row. The IDs are read
    // with getInt, so a SQL NULL becomes 0. A non-zero return code throws, and
    // fetchNextTransactionSet reports that as message 310011.
    String tpPair = null;

    ResultSet rs = null;
    CallableStatementWrapper st = null;

    try
    {

      st = 
          DBManager.getStatement("CF_ENVELOPEQS_PARTNERPAIR", 
            1, 
            0, 
            0, 
            conn);
      st.execute();
      int returnCode = st.getReturnCode();

      if (returnCode != 0)
      {
        LOGGER.error("Error while trying to build the Trading Partner Pair cache. Return Code = " + returnCode);
        throw new SQLException(" Error in invoking " + "CF_ENVELOPEQS_PARTNERPAIR ");
      }
      rs = st.getResultSet();	   

      if (rs != null)
      {

        while (rs.next())
        {

          String currentFromID = String.valueOf(rs.getInt("FROMPARTNERID"));
          String currentToID = String.valueOf(rs.getInt("TOPARTNERID"));
        
          tpCache.add(currentFromID + "~" + currentToID);
          LOGGER.debug("Added " + currentFromID + "~" + currentToID + " to TP Cache");
        }



      }
    }
    catch (SQLException ex)
    {
      LOGGER.error("Error while trying to build the Trading Partner Pair cache", ex);
      throw ex;

    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (st != null)
        	st.close();
      }
      catch (Exception ex)
      {

      }
    }

  }

  private void fetchCompletedBatches() throws Exception
  {
    // Each RootBatchID row adds an entry marked unprocessed, and duplicate IDs collapse into one
    // key.
    ResultSet rs = null;

    CallableStatementWrapper st = null;

    String batchId = null;
    try
    {
    	LOGGER.debug("Trying to get all completed batches");
    	
    	st = DBManager.getStatement("CF_ENVELOPEQS_BATCH", 1, 0, 0, conn);

      	st.execute();

      	int returnCode = st.getReturnCode();
        
      	
      	
      	if (returnCode !=0) 
    	{
    	  LOGGER.error("Error while trying to fetch completed batches. Return Code = " + returnCode);
    	  throw new SQLException(" Error in invoking CF_ENVELOPEQS_BATCH");
    	}  
      	
      	rs = st.getResultSet();    
      	
      	if (rs != null)
      	{
      	    while (rs.next())
      	    {
      	      batchId = rs.getString("RootBatchID");
      	      LOGGER.debug("Got a completed batch " + batchId);	
      	      completedBatchIds.put(batchId,new Boolean(false));  	  	
      	    }
      	}

	    LOGGER.debug("Total number of completed batches fetched = " + completedBatchIds.size());
	  
    }
    catch (SQLException ex)
    {

      LOGGER.error("Error while trying to fetch completed batches", ex);
      throw ex;
    }
    finally
    {
    	try
    	{
    	  if (rs != null)
    	  {
    		rs.close();
    	  }
    	  if (st != null)
    		st.close();
        }
    	catch (Exception ex)
    	{
    	  LOGGER.warn("Error while trying to close resources", ex);
    	}
      
    }

  }

  private void fetchTransactionsForBatch(String batchId) throws SQLException
  {

    // Calls CF_ENVELOPEQS_TX with the from ID, the to ID and the batch ID. A non-zero return code
    // is only logged, and the result set is still read. Any exception is rethrown as SQLException,
    // which makes the fetch return false.
    ResultSet rs = null;

    CallableStatementWrapper st = null;

    try
    {
      st = 
          DBManager.getStatement("CF_ENVELOPEQS_TX", 
            1, 
            0, 
            3, 
            conn);
      st.setInt(1, currentFromID.intValue());
      st.setInt(2, currentToID.intValue());
      st.setString(3, batchId);
      st.execute();
      int returnCode = st.getReturnCode();
      if (returnCode !=0)
      {
    	  LOGGER.error("Error while trying to ger transactions for a batch "+returnCode);
      }

      rs = st.getResultSet();
      
      if (rs != null)
      {
    	  
    	  while (rs.next())
    	  {
    		String vuid = rs.getString("VUID");
    		transactions.add(vuid);
    		LOGGER.debug("Transaction for batch Id = "+currentBatchId+" is "+vuid);
    	  }
      }
      // The size logged is that of the whole list, which is cumulative because rows are appended.
      LOGGER.debug("Total number of Transactions in the batch id = "+batchId+" = "+transactions.size());
    }
    catch (Exception ex)
    {
      LOGGER.error("Error while trying to get transactions for a batch", ex);
      throw new SQLException(ex.getMessage());

    }
    finally
    {
    	try
    	{
    	  if (rs != null)
    		rs.close();
    	  if (st != null)
    		st.close();
    	}
    	catch (Exception ex)
    	{
    	   LOGGER.warn("Error while trying to close resources", ex);
    	}
      
    }
  }

  private void fetchTransactionsNotBelongingToBatch() throws SQLException
  {
    // Uses the same procedure as the batch fetch, but passes a null third parameter to select
    // transactions outside any batch.
    ResultSet rs = null;

    CallableStatementWrapper st = null;
    
    
    try
    {
      st = 
          DBManager.getStatement("CF_ENVELOPEQS_TX", 
            1, 
            0, 
            3, 
            conn);
      st.setInt(1, currentFromID.intValue());
      st.setInt(2, currentToID.intValue());
      st.setNull(3,  Types.VARCHAR);
      st.execute();
      int returnCode = st.getReturnCode();
      if (returnCode !=0)
      {
    	  LOGGER.error("Error while trying get transactions for TP Pair "+returnCode);
      }
      
      rs = st.getResultSet();
      if (rs != null)
      {
    	  while (rs.next())
    	  {
    	    String vuid = rs.getString("VUID");
    	    transactions.add(vuid);
    	    LOGGER.debug("Transactions not in the batch = " + vuid);
    	  }
      }   
      LOGGER.debug("Total number of transactions not in the batch = "+transactions.size());
    }
    catch (Exception ex)
    {
      LOGGER.error("Error while trying get transactions for TP Pair ", ex);
      throw new SQLException(ex.getMessage());

    }
    finally
    {
    	try
    	{
    	  if (rs != null)
    	     rs.close();
    	  if (st != null)
    		st.close();
        }
    	catch (Exception ex)
    	{
    	  LOGGER.warn("Error while trying to close resources");
    	}
    	
    }


  }

  private void fetchTransactionsNoBatch() throws SQLException
  {
    // Used when batch mode is off. It passes only the pair IDs to CF_ENVELOPEQS_TX_NOBATCH, and
    // its error handling matches the batch fetch.
    ResultSet rs = null;
    CallableStatementWrapper st = null;
    

    try
    {
      st = 
          DBManager.getStatement("CF_ENVELOPEQS_TX_NOBATCH", 
            1, 
            0, 
            2, 
            conn);
      st.setInt(1, currentFromID.intValue());
      st.setInt(2, currentToID.intValue());
      st.execute();
      int returnCode = st.getReturnCode();
      if (returnCode !=0) {
    	  LOGGER.error("Error while trying get transactions not in batch for TP Pair "+returnCode);
      }     
      rs = st.getResultSet();
      
      if ( rs != null)
      {
    	  while ( rs.next())
    	  {
    	    String vuid = rs.getString("VUID");
    	    transactions.add(vuid);  
    	    LOGGER.debug("Got a transaction for batch mode set false . Id = "+vuid);
    	  }
      }
    }
    catch (Exception ex)
    {
      LOGGER.error("Error while trying get transactions not in batch for TP Pair ",ex);
      throw new SQLException(" Error in invoking CF_ENVELOPEQS_TX_NOBATCH " +ex.getMessage());

    }
    finally
    {
    	try
    	{
    	  if (rs != null)
    		rs.close();
    	   if (st != null) 
    		st.close();
        }
    	catch (Exception ex)
    	{
    	   LOGGER.warn("Error while trying close resources");
    			 
    	}
    }

  }


  private void releaseTPPairLockAndCleanup() throws Exception
  {
		// Deletes the lock under LOCK_ID. A result of "4" counts as released, and any other value
		// only logs a warning without throwing.
		String delLockResult = "";

		delLockResult =
			msgLock.deleteLock(LOCK_ID, BCGEDIEnveloperConstants.COMPONENT);
  
		LOGGER.debug("releaseTPPairLockAndCleanup del lock result = " + delLockResult);
		if (!delLockResult.equals("4"))
		LOGGER.warn(
			"TP Pair lock not released. Result is = " + delLockResult);




    // Dropping the batch ID keeps a batch that was just handled from being tried again on this
    // instance. In no-batch mode the map is not touched.
    if (batch && completedBatchIds != null)
    {
            completedBatchIds.remove(currentBatchId);
    }



		LOGGER.debug("cancelled times task also for the tp that refreshes lock");

  }


  /**
   * Builds a message with the fixed state "Failed" and type "Error", and stores the text under the
   * key "ArgumentString".
   */
  private Message createMessage(String messageCode, String msgArgument)
  {

    String finalState = "Failed";
    String type = "Error";
    Message msg = new Message(messageCode, finalState, type);
    msg.setValue("ArgumentString", msgArgument);
    return msg;


  }

  private void updateControlNumbers() throws SQLException
  {
    // Makes one CF_CONTROLNUMU call per map entry, with eight parameters, on the shared
    // connection. SQL errors are rethrown so commit fails, and other errors are only logged.
    LOGGER.debug(" update Control Numbers invoked ..");

    ResultSet rs = null;



    CallableStatementWrapper st = null;
    
    try
    {
      BCGEDIControlNumbers numbers = null;
      String docType = "";
      int controlNumberId=  -1 ;
      int fromPartnerId = -1;
      int toPartnerId = -1;
      String intctlnum=null;
      String grpctlnum=null;
      String txctlnum=null;
      int rowts = -1;

      st = DBManager.getStatement("CF_CONTROLNUMU", 0, 0, 8, conn);

      Iterator it = controlNumbers.keySet().iterator();
      while (it.hasNext()) {
        docType = (String)it.next();
        numbers = (BCGEDIControlNumbers) controlNumbers.get(docType);
        
        if (numbers != null) {
          if (  numbers.getControlNumberId() != null)
             controlNumberId = numbers.getControlNumberId().intValue();  
          fromPartnerId = currentFromID.intValue();
          toPartnerId = currentToID.intValue();

          intctlnum = numbers.getInterchangeControlNumber();
          grpctlnum = numbers.getGroupControlNumber();
          txctlnum=numbers.getTransactionControlNumber();
          if (numbers.getRowTS() != null)
             rowts = numbers.getRowTS().intValue();
        }
        LOGGER.debug(" Updating the control numbers for " +controlNumberId+ " and doctype " + docType);
        
        
        // A missing control-number ID is sent as a NUMERIC null, and the null document-type key is
        // sent as a VARCHAR null.
        if (numbers.getControlNumberId() != null ) {
          st.setInt(1,controlNumberId);
        }
        else
          st.setNull(1, Types.NUMERIC);
        st.setInt(2, fromPartnerId);
        st.setInt(3, toPartnerId);
        if ( docType != null)
          st.setString(4,docType);
        else
          st.setNull(4, Types.VARCHAR);

        
        if (intctlnum != null)
          st.setString(5,intctlnum);
        else
          st.setNull(5, Types.VARCHAR);
          
          
        if (grpctlnum != null)
        st.setString(6,grpctlnum);
        else
          st.setNull(6, Types.VARCHAR);

          
        if (txctlnum != null)
          st.setString(7,(txctlnum));
        else
          st.setNull(7, Types.VARCHAR);
          

        // The row timestamp starts at -1 and is set only when the numbers object reports one.
        st.setInt(8,rowts );
        
        st.execute();
        LOGGER.debug(" Control Numbers updated for " +controlNumberId+ " for "+ currentFromID +"~"+currentToID );
          
      }  

    }
    catch (SQLException e)
    {
      LOGGER.error("Error while updating the control numbers",e);
      throw e;

    }
    catch (Exception e)
    {
      LOGGER.error("Error while updating the control numbers",e);
    }
    finally {
    	try
        {


        	if (st != null)
                st.close();
    	}
        catch (Exception e)
        {

          LOGGER.warn("Error in closing resources while updating Control Numbers");
        }

    }        

  }

  

  /**
   * Gets its statement without the shared connection, so the lookup is outside the set's
   * transaction. Returns the first row's activityID, or null when there is no row or a call fails.
   */
  private String getActivityID(String vuid) {
    String s = null;
    ResultSet rs = null;
    String activityID = null;
    
    CallableStatementWrapper st = null;

    try
    {
      st = DBManager.getStatement(SELECT_ACTIVITYID, 1, 0, 1);	 

    }
	catch (Exception e) {
	  LOGGER.error(new StringBuffer().append("Exception occured ").append(e).toString());
	  return null;
	}  
	
    try {	    
      st.setString(1,vuid);
   
      st.execute();
	  rs  = st.getResultSet();
	  
    }catch (SQLException e)
	{
      LOGGER.error(new StringBuffer().append("error occured in execution of stored procedure").append(e).toString());
	  return null;
	} 
	if (rs == null) 
	 return activityID;
	 
	try
	{
	  if (rs.next())
	     activityID = rs.getString("activityID");
    }
	catch (Exception e)
	{
	   LOGGER.error(new StringBuffer().append("exception occured while getting the activity id").append(e).toString());
	   return activityID;
	}
    st.closeNoException();
    return activityID; 	    
  }

  private void logErrorToDB(String activityId, String vuid) {
    //logging in activity report, set the activity end state. 
    CallableStatementWrapper st = null;
	try {
      // Records an end state for the activity using twelve parameters. The same timestamp goes
      // into parameters 2 and 8, and most of the others are null.
      st = DBManager.getStatement("LG_ACTIVITY_ENDSTATEI_AH1", 0, 0, 12);	
      LOGGER.debug(" inside logErrorToDB");
      st.setString( 1, activityId);
      Timestamp ts =  new Timestamp((new Date()).getTime());
      st.setTimestamp(2,ts);
      st.setInt (3, 2);
      st.setNull(4,Types.INTEGER);
      st.setNull(5,Types. INTEGER);
      st.setNull(6,Types. INTEGER);
      st.setNull(7, Types.INTEGER);
      st.setTimestamp(8, ts);
      st.setNull(9,Types.VARCHAR);              
      st.setNull(10,Types.INTEGER);
      st.setNull(11,Types.INTEGER);
      st.setNull(12,Types.INTEGER);
      st.execute(); 
      
    } catch(Exception e) {
    	LOGGER.error(new StringBuffer().append(" EXCEPTION in logging to database").append(e).toString());
		 return;
	}
	// Event BCG310003 is logged only after the database call succeeds, because a failure above
	// returns early.
	EventInfo eventInfo = new EventInfo("BCG310003",vuid,activityId,null);
	new BCGUtil().logEvent(eventInfo);
	LOGGER.debug("Message logged to DB");
	 
	
	
  }

  /**
   * Runs CF_BATCHD on the shared connection, so the deletion waits for commit. Any exception is
   * rethrown as SQLException.
   */
  private void removeBatch(String batchId) throws SQLException {
  	
  	CallableStatementWrapper st = null;
  	
  	try {
  		LOGGER.debug(" Invoking CF_BATCHD with batchId = "+batchId);
  		st = DBManager.getStatement("CF_BATCHD", 0, 0, 1, conn);
  		st.setString(1,batchId);
  		st.execute();
  		int rc = st.getReturnCode();
		
  		if ( rc != 0 ) {
  			LOGGER.error("Error while removing the batch " + rc);
  		}
  		LOGGER.debug(" Removed from CF_BATCHD with batchId = "+batchId);

  	}
  		
	catch (Exception ex) {
ex.printStackTrace(System.err);	
		LOGGER.error("Error while trying to invoke CF_BATCHD ", ex);
		throw new SQLException(" Error while deleting from the batch table "+ex.getMessage());
	}	
  	finally
	{
	  try
	  {
   		if (st != null)
		  st.close();
	  }
	  catch (Exception ex)
	  {
	  	 LOGGER.warn("Error while trying close resources");
	  }
	}

  }

  /**
   * Looks through the subdirectories of the given path for a folder named after the
   * last two characters of the id that contains the file; returns that folder or null.
   */
  private String deserializeBDODir(String path, String id)
  {

    // For example, id "ABC123" gives the subfolder "23", and the method checks
    // path/<entry>/23/ABC123 for each entry under path. The folder found is returned as
    // path/<entry>/23. An id shorter than two characters makes substring throw before the try, so
    // the exception reaches the caller.
    String deserializePath = null;
    File file = null;
    int rv = 0;
    String subvol = null;

    if ((path == null) || (id == null))
    {
      return null;
    }

	subvol = id.substring(id.length() - 2);

    file = new File(path);
    
    String[] rvol = file.list();
    if (rvol == null)
    {
      return null;
    }
    
    // The scan runs from the last listed entry down to the first. File.list gives no fixed order,
    // so when the id exists under several entries, which folder wins is not defined.
    rv = rvol.length - 1;
    try
    {
      while (rv != -1)
      {
        file = new File(path, rvol[rv]);
        if (file.isDirectory())
        {
          file = new File(file, subvol);          
          if (file.isDirectory())
          {
            file = new File(file, id);
        
            if (file.exists() == true)
            {
              deserializePath = file.getParent();
              return deserializePath;
            }
            rv--;
            continue;
          }           
          rv--;
          continue;
        }
        rv--;
      }
      return null;
    }
    catch (Exception e)
    {
    	LOGGER.error("Error while deserializing");
      return null;
    }
  }

  
    
}
