/*
 * Coordinates named locks that several JVMs share through database rows, each reached by a stored
 * procedure. Call initializeToken first. It keeps generating identifiers until the token-create
 * procedure accepts one, then starts a background thread that calls refreshLock at a fixed
 * interval to keep that token row alive. createLock and deleteLock then add or remove lock rows
 * tagged with the current token, and they report any failure as false. cancel stops the refresh
 * loop, deletes the token row and clears the active flag. The procedure-name fields start as null
 * and nothing in this class assigns them, yet every database call uses one as its statement name.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Category;

public class BCGLockManager implements BCGLockManagerInterface{ 

  public static final String COPYRIGHT =
  "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69."+
  "  (C) Copyright IBM Corp. 2001,2004 - "+ 
  "All Rights Reserved. The source code for this program is not published or "+
  "otherwise"+
                                          "divested of its trade secrets, "+
  "irrespective of what has been" +
  "deposited with the U.S. Copyright Office. ";

  private static final Category LOGGER =
	Category.getInstance(BCGLockManager.class.getName());
  /**
   * Identity of this manager in every procedure call; initialize replaces it, including from the
   * refresh thread after a failed refresh, so locks created under an earlier value are tagged with
   * a token that is no longer refreshed.
   */
  private String tokenId = null;
  private int lockRowts = -1;
  /**
   * Milliseconds; passed to the lock-create procedure and divided by ten by the refresh thread to
   * pick its interval.
   */
  private long maxLockAge = -1;
  private TokenRefreshThread refreshThread;
  /**
   * Cleared only in cancel; its only effect is to log lock failures after cancel as warnings
   * rather than errors.
   */
  private boolean active = true;

  protected String tokenCreateProc = null;
  protected String tokenUpdateProc = null;
  protected String tokenDeleteProc = null;
  protected String lockIdCreateProc = null;
  protected String lockIdDeleteProc = null;
  protected String ComponentName = null;

  /**
   * Creates the Lock Manager.
   *
   * @param maxLockAge
   *           The maximum age of a lock, in milliseconds.
   * @throws java.lang.Exception
   */
  public BCGLockManager(long maxLockAge) throws Exception {
	
	LOGGER.debug("BCGLockManager Constructor: Entry");
			
	// The thread is only constructed here; startRefresh calls Thread.start, which throws
	// IllegalThreadStateException on a second call, so initializeToken can run once per manager.
	refreshThread = new TokenRefreshThread(this);

	this.maxLockAge = maxLockAge;

	LOGGER.debug("BCGLockManager Constructor: Exit");
  }

  /**
   * Create Token for this JVM
   *
   * @throws java.lang.Exception
   */
  protected void initializeToken() throws Exception 
  {
	LOGGER.debug("BCGLockManager::initializeToken : Entry");
			
	// The token must be registered before the refresh thread starts, so that the first refresh
	// updates an existing row.
	initialize();
	refreshThread.startRefresh();

	LOGGER.debug("BCGLockManager::initializeToken : Exit");
  }

  /**
   * Initialize this Lock Manager
   *
   * @throws java.lang.Exception
   */
  private void initialize() throws Exception
  {
	LOGGER.debug("BCGLockManager::initialize: Entry");

	tokenId = new VUID().getMessageID();

LOGGER.debug("Token Id: " + tokenId);		

	boolean isUniqueToken = false;
	// No retry limit: each return code 2 produces a new identifier and another attempt, while any
	// other non-zero code throws out of this loop and out of initializeToken.
	while (! isUniqueToken)
    {
  	  if (!isUniqueTokenGenerated())
		{
	  	  tokenId = new VUID().getMessageID();
	  	  LOGGER.debug("Generted Token is not Unique, Newly generated Token Id is: "+tokenId);
		}	  	
	  else
		isUniqueToken = true;
	 }	
	LOGGER.debug("BCGLockManager::initialize: Exit");
	
  }

  private boolean isUniqueTokenGenerated() throws Exception
  {
	LOGGER.debug("BCGLockManager::isUniqueTokenGenerated: Entry");
	
  	boolean isUniqueToken = false;
  	CallableStatementWrapper st = null;
  	Connection conn = null;
  	try
    {
	  // The last argument equals the number of parameters set afterwards: 1 here, 3 in createLock,
	  // 2 in deleteLock and 1 in cancel and refreshLock.
	  st = DBManager.getStatement(tokenCreateProc,0,0,1);
	  st.setString(1, tokenId);
  	  st.execute();
  	  int rc = st.getReturnCode();
  	  
  	  LOGGER.debug(tokenCreateProc+"return value: " + rc);
  	  // 0 means the token row was created, 2 means the identifier is taken so false makes
  	  // initialize retry, and any other code becomes an SQLException.
  	  if (rc == 0)
        isUniqueToken = true;
      else if (rc == 2)
 		  ; // token already in use; caller generates a new one
      else
    	{
          LOGGER.error(tokenCreateProc + " has returned unknown value:  " + rc);
          throw new SQLException(tokenCreateProc + " failed with error code = " + rc);
      	}
  	}
  	catch (SQLException sqe)
    {
      LOGGER.error("Error occurred in using the " + tokenCreateProc, sqe);
      throw sqe;
    }
    finally
  	{
  	  if (st != null)
  		st.closeNoException();
  		
  	  try
      {
  		if (conn != null)
          conn.close();
      }
      catch (Exception e)
  	  {
  	    LOGGER.error("Error closing the connection");
  	  }
  	}
  	
  	LOGGER.debug("BCGLockManager::isUniqueTokenGenerated: Exit");
    return isUniqueToken;
  } 
  /**
   * Attempt to create a db lock.
   *
   * @param lockId The lockID
   *
   * @return boolean
   */
  public boolean createLock(String lockId)
  {

	LOGGER.debug("BCGLockManager::createLock: Entry");
	
	boolean lockCreated = false;
	CallableStatementWrapper st = null;
	Connection conn = null;
	long start = 0;
	long end = 0;


	start = System.currentTimeMillis();
	try
	{
	  // Exceptions are caught below and never rethrown, so a caller cannot tell a database failure
	  // from a lock held by another token; both give false.
	  st = DBManager.getStatement(lockIdCreateProc, 0,0, 3);

	  st.setString(1, lockId);
	  st.setString(2, tokenId);
	  st.setLong(3, maxLockAge);
	  st.execute();
	  
	  int rc = st.getReturnCode();

	  LOGGER.debug(lockIdCreateProc + " return value: " + rc +" for the lockId: "+lockId);
	  // Both 0 and 6 count as holding the lock; any other code leaves lockCreated false.
	  if ((rc == 0) || (rc == 6))
      {
        lockCreated = true;
        LOGGER.debug("Obtained lock on lockid: "+lockId+" tokenid: "+tokenId);
      } 
      else
	  {
		LOGGER.debug("Unable to obtain the lock for the lockid: "+lockId+" tokenid: "+tokenId);
	  }
	}
	catch (Exception ex)
	{
	  if (!active)
		LOGGER.warn("Unable to create lock using the " + lockIdCreateProc + " as the " + 
	              "LockManager is shutting down.");
	  else
		LOGGER.error("Error occurred in using the " + lockIdCreateProc, ex);
	  	
	}
	finally
	{
	  if (st != null)
		st.closeNoException();

	  try
      {
		if (conn != null)
		  conn.close();
      }
      catch (Exception e)
	  {
		LOGGER.error("Error closing the connection");
	  }
	  // Timing is taken in finally so the duration is logged on the failure path too.
	  end = System.currentTimeMillis();
	  LOGGER.debug("Time taken for CreateLock: " + lockId + " is " + (end - start) + " ms");


	}
	LOGGER.debug("BCGLockManager::createLock: Exit");


	return lockCreated;
  }

  /**
   * Attempt to delete a db lock.
   *
   * @param lockId The lockID
   *
   * @return boolean
   */
  public boolean deleteLock(String lockId)
  {

	LOGGER.debug("BCGLockManager::deleteLock: Entry");

		
	boolean lockDeleted = false;
	CallableStatementWrapper st = null;
	Connection conn = null;

	try
	{
	  // The procedure is given both the lock name and this manager's token.
	  st = DBManager.getStatement(lockIdDeleteProc, 0,0, 2);
	  st.setString(1, lockId);
	  st.setString(2, tokenId);
  	  st.execute();
  
	  int rc = st.getReturnCode();

	  LOGGER.debug(lockIdDeleteProc + " return value: " + rc);
	  // Only code 0 counts as deleted; other codes and any exception return false.
	  if (rc == 0)
        lockDeleted = true;
	  else
	  {
		LOGGER.debug("Unable to delete the lock for the lockid: "+lockId);
	  }
	}
	catch (Exception ex)
	{
	  if (!active)
		LOGGER.warn("Unable to delete lock using the " + lockIdDeleteProc + " as the " + 
	              "LockManager is shutting down.");
	  else
		LOGGER.error("Error occurred in using the " + lockIdDeleteProc, ex);
	  	
	}
	finally
	{
	  if (st != null)
          st.closeNoException();

	  try
      {
		if (conn != null)
		  conn.close();
      }
      catch (Exception e)
	  {
		LOGGER.error("Error closing the connection");
	  }

	  LOGGER.debug("Delete Lock : " + lockId + " Tokenid :"+tokenId + " with return code : "+lockDeleted); 
	}
	
	LOGGER.debug("BCGLockManager::deleteLock: Exit");

	return lockDeleted;
  }

  /**
   * Cancel this Lock Manager.
   *
   * @exception Exception
   */
  public void cancel() throws Exception
  {
	LOGGER.debug("BCGLockManager::cancel: Entry");
			
	// This only clears the flag; the thread may still be inside its wait and exits when the wait
	// ends, without refreshing.
	refreshThread.stopRefresh();
	CallableStatementWrapper st = null;
	Connection conn = null;

	try
	{
	  st = DBManager.getStatement(tokenDeleteProc, 0,0, 1);
	
	  st.setString(1, tokenId);
	  st.execute();
	int rc = st.getReturnCode();

	  LOGGER.debug(tokenDeleteProc + " return value: " + rc);
	  if (rc == 0)
		LOGGER.debug("Successfully deleted the tokenId : "+tokenId);
	  else
	  {
		LOGGER.debug("Unable to delete the tokenid : "+tokenId);
	  }
	}
	catch (SQLException sqe)
	{
	  LOGGER.error("Error occurred when deleting the tokenId: "+tokenId, sqe);
	}
	finally
	{
	  // Set in finally so the manager is marked inactive even when the token delete fails.
	  active = false;
	  if (st != null)
          st.closeNoException();

	  try
      {
		if (conn != null)
		  conn.close();
      }
      catch (Exception e)
	  {
		LOGGER.error("Error closing the connection");
	  }
	}
	LOGGER.debug("BCGLockManager::cancel: Exit");
	
  }

  /**
   * Update the token's row to prevent other JVMs from stealing our lock.
   */
  private void refreshLock()
  {
	LOGGER.debug("BCGLockManager::refreshLock: Entry");
			
	boolean isUniqueToken = false; 
	CallableStatementWrapper st = null;
	Connection conn = null;
	long start = 0;
	long end = 0;
	
	start = System.currentTimeMillis();
	try
	{
	  LOGGER.debug("Refreshing the tokenID: "+tokenId);
	  st = DBManager.getStatement(tokenUpdateProc, 0,0, 1 );
	  st.setString(1, tokenId);
  	  st.execute();

	  int rc = st.getReturnCode();

	  LOGGER.debug(tokenUpdateProc + " return value: " + rc);
	  // 0 means refreshed and 3 means the row is gone or expired, which triggers a new token; any
	  // other code is only logged.
	  if (rc == 0)
		LOGGER.debug("Refresh of Token id "+tokenId+" success");
	  else if( rc == 3)
	  {
		LOGGER.error("Unable to refresh the TokenID: "+tokenId + " as it is not found or expired ");

		LOGGER.debug("Regenerating new tokenId");
		// If this regeneration throws, the catch below logs it and calls initialize a second time.
		initialize();
		LOGGER.debug("regenerated tokenId "+tokenId);
	  }
	}
	catch (Exception ex)
	{
	 LOGGER.error("Error occurred when refreshing the tokenId: "+tokenId, ex);
	 LOGGER.debug("Regenerating new tokenId");
	 try
	 {
		initialize();
		LOGGER.debug("regenerated tokenId "+tokenId);
	 }
	 catch(Exception exception)
     {
		LOGGER.error("Error occurred when regenerating the tokenId: "+tokenId, exception);
	 }
	}
	finally
	{
	  if (st != null)
         st.closeNoException();

	  try
      {
		if (conn != null)
		  conn.close();
      }
      catch (Exception e)
	  {
		LOGGER.error("Error closing the connection");
	  }
	  
	  end = System.currentTimeMillis(); 
	  LOGGER.debug("Time taken for refreshing the token: " + tokenId + " is " + (end - start) + " ms");
	}
	
	LOGGER.debug("BCGLockManager::refreshLock: Exit");
		
  }

     /**
      * Manual exercise: argument 1 runs one refresh; any other number loops forever creating a
      * lock, holding it 100 ms and deleting it.
      */
     public static void main(String[] args)
     {
         String gatewayid = "Gateway1.id";
         BCGLockManager lockMgr = null;
		 boolean flag = false;
        // A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one throws
        // NumberFormatException.
        int choice = Integer.parseInt(args[0]);

		 try
		 {
		 // 180000 ms is three minutes, which gives a refresh interval of min(30000, 18000) = 18000
		 // ms.
		 lockMgr = new BCGLockManager(180000);
		 }
		 catch(Exception exp)
		 { exp.printStackTrace(); }
		 if(choice == 1)
		 {
			 lockMgr.refreshLock();
		 }
		 else
		 {
	     try
		 {  while(true)
		 {
			 flag  = lockMgr.createLock(gatewayid);
			 System.out.println("Have the lock : " + flag + " @: "+ new Date().toString());
			 //SHould wait forsometime here before deleting the lock
			 Thread.sleep(100);
			 boolean delLock = lockMgr.deleteLock(gatewayid);
			 System.out.println("Deleted the lock : " + delLock + " @:" + new Date().toString());
	      }
		 }
		 catch(Exception excp) { excp.printStackTrace(); }
		 }
		 
     }

  /**
   * Thread responsible for periodically refreshing this Lock Manager's token,
   * telling others that the Lock Manager is still up and running.
   */
  class TokenRefreshThread extends Thread
  {
	private boolean running;
	// a tenth of maxLockAge, capped at MAX_LOCK_REFRESH
	private long refreshLockInterval;
	/**
	 * 30000 ms, so the interval never exceeds 30 seconds, however large maxLockAge is.
	 */
	private static final long MAX_LOCK_REFRESH = 1000 * 30;

	/**
	 * Used only for the timed wait; nothing in this class calls notify on it, so each wait lasts
	 * the full interval.
	 */
	private Object semaphore;        
	private final BCGLockManager owner;

	TokenRefreshThread(BCGLockManager owner) {
	  this.owner = owner;
	  running = false;
	  semaphore = new Object();
	}

	public void startRefresh()
	{
	  LOGGER.debug("BCGLockManager:TokenRefreshThread.startRefresh(): entry");

	  // Example: maxLockAge 600000 gives 60000, which is capped to 30000. A maxLockAge below 10
	  // gives 0, and wait(0) then waits until notified, and a negative interval makes wait throw
	  // IllegalArgumentException.
	  refreshLockInterval = 
		Math.min(MAX_LOCK_REFRESH, owner.maxLockAge / 10);

	  running = true;
	  start();
	  
	  LOGGER.debug("BCGLockManager:TokenRefreshThread.startRefresh(): exit");
	}

	public void run()
	{
	  LOGGER.debug("BCGLockManager:TokenRefreshThread.run(): entry");

	  while (running)
	  {
		try
		{
		  synchronized (semaphore)
		  {
				semaphore.wait(refreshLockInterval);
		  }
		  // Rechecking after the wait lets a stopRefresh issued during the wait end the thread
		  // without one last refresh.
		  if (running) {
				owner.refreshLock();
		  } else {
				return;
		  }
		}
		catch (Exception ex)
		{
		  // refreshLock handles its own failures, so this mainly catches InterruptedException from
		  // wait, and the loop continues.
		  LOGGER.debug(
				"BCGLockManager::TokenRefreshThread.refreshLock(): cannot refresh lock " + ex);
		}
		LOGGER.debug("BCGLockManager:TokenRefreshThread.run(): exit");
	  }
	}

	public void stopRefresh()
	{
	  LOGGER.debug("BCGLockManager:TokenRefreshThread.stopRefresh(): entry");
	  // No interrupt or notify is sent, so the thread ends up to one refresh interval later.
	  running = false;
	  
	  LOGGER.debug("BCGLockManager:TokenRefreshThread.stopRefresh(): exit");
	}
  }

   public void refreshLockModified()
    {
    System.out.println("BCGLockManager::refreshModified() called.");
    }
    /**
     * Runs the refresh thread alone for a fixed period: it starts the thread, blocks 500000 ms
     * (about 27 refreshes at 18000 ms each) on a private monitor, then clears the running flag.
     */
    public static void mainThread(String args[])
    {
    System.out.println("Starting " + "BCGLockManager");
    Object o = new Object();
    try {
            BCGLockManager lockManager = new BCGLockManager(180000);
            lockManager.refreshThread.startRefresh();
            synchronized(o) {
                o.wait(500000);
            }
        lockManager.refreshThread.stopRefresh();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        System.out.println("Stopping " + "BCGLockManager");
    }
}
