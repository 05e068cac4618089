package com.ibm.bcg.server;

import com.ibm.bcg.server.util.MessageLock;
import com.ibm.bcg.util.LockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Singleton that tracks FTPScript locks by lockId, each lockId sitting in at most one of
 * lockAvailableList or lockObtainedList, with a FIFO of waiters in lockRequestQueue and the retry
 * and return timer tasks kept per lockId.
 */
public class FTPScriptingLock {
	
	/*
			 Following are the hashmaps used by this class:
			 lockAvailableList -> which stores the objects in RAM ...when program starts and the requested object 
			 					  is available, we get it from here and add it to lockObtainedList
			 										
			 lockRequestQueue -> stored when ,the program starts...and the requested object is not available
								 so FTPScript thread waits on the requested lock unless it gets the lock
								 so these wait objects are added into LockRequestQueue ,
								 so that when the lock is obtained, these wait objects can be notified using this lockRequestQueue
			 
			 
			 
			lockObtainedList  -> it contains the objects which have been obtained at this moment and also those objects 
			 					that are about to be obtained( immediately obtained ,ensures that object is obtained
								
			lockRetries -> this contains the timer tasks for retrying to obtain the lock from the database
			
			returnLockToDBHM->contains the timer tasks that have to be executed automatically to return the lock to 															database when the threads holding the lock fail to return
			
			before a task is complete or when timer is stopped ,we must cancel all the indivisual timer tasks
			and purge the hashmaps so that when there is a restart, we can obtain the fresh set of locks needed to be obtained 
	 */
	private	HashMap lockAvailableList = new HashMap();
	private HashMap lockRequestQueue = new HashMap();
	private HashMap lockObtainedList = new HashMap();
	private HashMap lockRetries = new HashMap();
	private HashMap returnLockToDBHM = new HashMap();
	/**
	 * maxLockAge and lockRetryInterval are milliseconds, used both as Timer delays and periods and
	 * compared with System.currentTimeMillis() differences.
	 */
	private long maxLockAge=240;
	private long maxQueueAge=740;
	private int lockMaxRetries=3;
	private long lockRetryInterval=260;
	private static Category logger =null;
	private ArrayList requestQueue=null;
	/**
	 * Delay in ms before the first LockRetry attempt, so the first database attempt runs almost at
	 * once.
	 */
	private final long StartNow = 1;
	/**
	 * One Timer thread runs every LockRetry and ReturnLockToDB task, and those tasks read and
	 * change the maps below.
	 */
	private Timer timer = new Timer();
	private static FTPScriptingLock instance = null;
			
	static{
		logger = Logger.getLogger(" FTPScriptingLOCK");
	}

		public FTPScriptingLock(){
			logger.debug("inside constructor FTPScriptingLock ");			
		 }
		
		/**
		 * Synchronized so concurrent first callers share one instance.
		 */
		public static synchronized FTPScriptingLock getInstance(){
			if(instance == null)
				instance = new FTPScriptingLock();
				return instance;
		}
		
		
		
		/**
		 * sets the time attributes for 
		 * 			1. expiry time of lock
		 * 			2. retry time if previous attempt is unsuccessful
		 * 			3. queueAge for requests for the lock
		 * 			4. number of retires permitted for obtaining the lock
		 * @param maxLockAge
		 * @param lockRetryInterval
		 * @param maxQueueAge
		 * @param lockMaxRetries
		 */
		public void setGlobalAttributes(long maxLockAge,long lockRetryInterval, long maxQueueAge,int lockMaxRetries)
		{
			logger.debug("inside setGlobalAttributes");
			this.maxLockAge=maxLockAge;
			this.lockRetryInterval=lockRetryInterval;
			this.maxQueueAge=maxQueueAge;
			this.lockMaxRetries=lockMaxRetries;
			logger.debug("attributes set are : \n maxLockAge"+maxLockAge
										+"\n lockRetryInterval"+ lockRetryInterval
										+"\nmaxQueueAge"+maxQueueAge
										+"\n lockMaxRetries"+lockMaxRetries);
		}
		
		/**
		 * Returns true only when an idle lock is taken from lockAvailableList at once; otherwise
		 * waitObj is queued, and the caller is expected to wait on it and then ask
		 * lockReallyObtained whether it was granted.
		 */
		public synchronized boolean getLock(String lockId,Object waitObj,String ProcessType)
		{
			TimerTask lockRet = null;
			boolean lockObtained = false;
			LockInfo lockInfo = null;
			
			//1.check if the requested lock is in the lockAvailableList
			if(lockAvailableList != null  && lockAvailableList.containsKey(lockId)) //if locks are available Immediately
			{
				logger.debug("inside get lock () ");
				
				// Removed before being put in lockObtainedList, so the id is never in both lists.
				lockInfo =(LockInfo)lockAvailableList.remove(lockId);
				
				//set this object's wait object 
				lockInfo.setWaitObject(waitObj);
				
				//put this object in the lockObtainedList
				lockObtainedList.put(lockId,lockInfo); 
				
				lockObtained = true;
				
				return lockObtained;
			} 
			//2.check if the requested lock is in the lockObtainedList
			else 
			{
				logger.debug("inside else of get lock");
				if(lockObtainedList != null && lockObtainedList.containsKey(lockId)) 
				{
					logger.debug("Lock is in the obtained list...queueing and returning the task: ");
					// Queued behind the current holder; returnLock hands the lock to the head of
					// the queue.
					addToLockRequestQueue(lockId,waitObj);
					return false;
				} 
				//3.Request is there in LockRequestQueue.
				else 
				{
					if(lockRequestQueue != null && lockRequestQueue.containsKey(lockId)) 
					{
						logger.debug("Lock has already been requested. Adding task to request queue");
						addToLockRequestQueue(lockId,waitObj);
						return false;
					} 
					//4.lock is not there nor requested
					else 
					{
						logger.debug("before going for lock retries  --->lockid->"+lockId+""
                                                    +"maxLockAge->" + maxLockAge  
                                                    + "maxQueueAge->" + maxQueueAge
                                                    + "lockMaxRetries->" + lockMaxRetries
                                                    + "lockRetryInterval->" + lockRetryInterval
                                                    );
						// The waiter is queued before the retry task is scheduled, so a successful
						// attempt finds it at the head of the queue.
						addToLockRequestQueue(lockId,waitObj);
						lockRet = new LockRetry(lockId,ProcessType);
						lockRetries.put(lockId, lockRet);
						if(timer == null)
							timer = new Timer();
						// With the defaults, attempts run at 1, 261, 521 ms and so on, until one
						// succeeds or the retries run out.
						timer.schedule(lockRet, StartNow, lockRetryInterval);
						
						
					}
					
				}
				
			}
			// False here means the caller was queued, not that the lock was refused.
			return lockObtained;
		}
		
		/**
		 * return the lock id obtained from FTPScript process to the database return
		 * this is through messageLock object
		 *
		 */
		public synchronized void returnLock(String lockId) 
		{
			LockInfo lockInfo  = null;
			long lockObtainedDBTime = 0;
			long currentTime = 0; 
			String lockVal = null;
			ReturnLockToDB rltdb = null;
			LockInfo lockReqFirstObj = null;
			
			MessageLock msglock = MessageLock.getInstance();
			// ReturnLockToDB calls this for idle locks too, so lockAvailableList is searched when
			// the id is not held.
			lockInfo = (LockInfo)lockObtainedList.remove(lockId);
			if(lockInfo == null)
			{
				lockInfo = (LockInfo)lockAvailableList.remove(lockId);
				{
					if(lockInfo == null)
                    {
						logger.error("lock is neither in ObtainedList nor in AvailableList ");
						return;
					}
				}
				
			}
			logger.debug("lockInfo value in return lock is "+lockInfo);
			try
			{
				logger.debug("inside the return lock method 1");
				lockObtainedDBTime=lockInfo.getLockObtainedTime();
				logger.debug("lockObtainedDBTime is"+lockObtainedDBTime);
				currentTime=System.currentTimeMillis();
				logger.debug("currentTime - lockObtainedDBTime is "+(currentTime-lockObtainedDBTime));
				logger.debug("lockInfo.isLockMarkedRefreshed()"+lockInfo.isLockMarkedRefreshed());
				// The lock goes back to the database once ReturnLockToDB has marked it or once it
				// is old enough; for example, obtained at 1000, returned at 1300 with maxLockAge
				// 240 gives 300 >= 240, so it is deleted.
				if(lockInfo.isLockMarkedRefreshed() || (currentTime-lockObtainedDBTime) >= maxLockAge)
				{
					// return the lock to DB
					logger.debug("Cancelling the timer task for returning lock to DB");
					// The periodic return task is cancelled so it does not fire again for a lock
					// already deleted.
					rltdb = (ReturnLockToDB)returnLockToDBHM.remove(lockId);
					if(rltdb != null)
						rltdb.cancel();					
					logger.debug(" returning the lock to DB ...");
					lockVal=msglock.deleteLock(lockId,"FTPScript");
					clearRequestQueue(lockId);
					// A "3" result is only logged; the lock is not put back in any list in either
					// case.
					if(lockVal.equals("3"))
					{
						logger.debug("unable to return the lock to DB");
					}
				}
				else
				{
					logger.debug("can hold the lock for some more time");
					logger.debug("inside the else of return lock ");
					// The next waiter takes the lock without a database round trip and keeps the
					// first obtain time, so the age check still counts from when the database
					// granted it.
					lockReqFirstObj = getFirstObjectFromRequestQueue(lockId);
					if(lockReqFirstObj != null)
					{
						// hand over the lock with its original obtain time
						lockReqFirstObj.setLockObtainedTime(lockObtainedDBTime);
		              //put this object in the lockObtainedList
		              lockObtainedList.put(lockId,lockReqFirstObj);
		              
					  logger.debug("got lock instantiatnig timer task");
		              
		              //notify on the wait object
		              synchronized(lockReqFirstObj.getWaitObject())
		              {
		                // notify must be called while holding the wait object's monitor, otherwise
		                // IllegalMonitorStateException is thrown.
		                lockReqFirstObj.getWaitObject().notify();
		              }
		              
					}
					else
					{
						logger.debug("inside the else block of return lock");
				        
				        //put this returned lock  in Available List  ...so that
				        //if next request is allocated immediately to this thread
				        //it can obtain it
				        lockInfo.setWaitObject(null);
				        // With no waiters the lock stays idle in lockAvailableList, so the next
				        // getLock gets it at once until ReturnLockToDB returns it.
				        lockAvailableList.put(lockId,lockInfo);
				    }
				}
	       }
	       catch (Exception ex)
	       {
	    	   logger.error("error had occured while returing lock->"+ex.getMessage());
	    	   ex.printStackTrace();
	       }
		}
		
		/**
		 * Appends the waiter to the FIFO list for lockId, creating the list on the first request.
		 */
		private void addToLockRequestQueue(String lockId,Object waitObj) 
		{
			ArrayList lockWaitObjList = null;
			LockInfo lockReqWaitObj = new LockInfo(lockId, -1, false,waitObj);
			if(lockRequestQueue.containsKey(lockId)){
				logger.debug("inside the if addToLockRequestQueue");
				lockWaitObjList =(ArrayList) lockRequestQueue.get(lockId);
				lockWaitObjList.add(lockReqWaitObj);
				lockRequestQueue.put(lockId,lockWaitObjList);
			}
			else
			{
				logger.debug("inside the else addToLockRequestQueue");
				lockWaitObjList = new ArrayList();
				lockWaitObjList.add(lockReqWaitObj);
				lockRequestQueue.put(lockId, lockWaitObjList);
			}			
		}
		
		/**
		 * True whenever some entry for lockId is in lockObtainedList.
		 */
		public boolean lockReallyObtained(String lockId) {

			logger.debug("inside lock really obtained()111");
			LockInfo lockInfo  = (LockInfo)lockObtainedList.get(lockId);
			if(lockInfo != null)
			{
			    logger.debug("inside lockReq!=null");
				return true;
			}
			else
			{
				logger.debug("lockReq==null");
				return false;
			}
		}
		
		/**
		 * Removes and returns the head waiter, or null when none is queued; the key is dropped
		 * once its list empties, so a queued list is never empty.
		 */
		public LockInfo getFirstObjectFromRequestQueue(String lockId) 
		{	
			LockInfo lockInfo = null;
			ArrayList ar =null;
			if(lockRequestQueue != null && lockRequestQueue.containsKey(lockId))
			{
				logger.debug("inside getFirstObjectFromRequestQueue  ");
				ar=(ArrayList)lockRequestQueue.get(lockId);
				lockInfo=(LockInfo)ar.remove(0); // removing the object from the list
				if(ar.isEmpty()){
					logger.debug("removing waitObj arrayList from LockRequestQueue ");
					lockRequestQueue.remove(lockId); // removing the array from the hashMap
				}
			}
			logger.debug("exiting from the getFirstObjectFromRequestQueue");
	        return lockInfo;
		}
		
		
		
		
	/**
	 * Removes the list of waiters referenced by lockId from the lockRequestQueue
	 * and notifies each waiter on its wait object.
	 */
	
	 public void clearRequestQueue(String lockId){
		
		// Waiters are woken without being granted; nothing is added to lockObtainedList here.
		if(lockRequestQueue != null && lockRequestQueue.containsKey(lockId))
		{
			requestQueue = (ArrayList)lockRequestQueue.remove(lockId);
		    for(int i=0;i<requestQueue.size();i++){
		    	LockInfo waitObj = (LockInfo)requestQueue.get(i);
		    	synchronized(waitObj.getWaitObject())
		    	{
		    		waitObj.getWaitObject().notify();
		    	}
		    }
		}
	
	 }
	
		/**
		 * Timer task that retries obtaining the lock from the database every
		 * lockRetryInterval, at most lockMaxRetries times.
		 * On success it cancels itself, schedules a ReturnLockToDB task with the
		 * period maxLockAge and notifies the first waiter of the request queue.
		 * When the retries are exhausted it cancels itself and notifies every
		 * waiter that the lock could not be obtained.
		 */
	 
		private class LockRetry extends TimerTask {
			
			/**
			 * Counts down from lockMaxRetries as read when the task was built; later
			 * setGlobalAttributes calls do not change it.
			 */
			private int lockretriess;
			private String ProcessType=null;
			private MessageLock msglock = MessageLock.getInstance();
			private String lockVal=null;
			private String lockId;
			private LockInfo waitObj= null;
			private LockRetry lockRet = null;
			private ReturnLockToDB rltdb = null;
			
			
			/**
			 * 
			 * @param lockId
			 * @param ProcessType
			 */
			LockRetry(String lockId,String ProcessType) 
			{
				logger.debug("inside lockRetry method");
				lockretriess=lockMaxRetries;
				this.ProcessType=ProcessType;
				this.lockId=lockId;
			}
			

			public void run() {
				try
				{
				synchronized(FTPScriptingLock.this) {
				// Each run is one database attempt; with 3 retries the fourth run finds the count
				// at 0 and gives up.
				if(lockretriess > 0)
				{
					lockretriess--;
					logger.debug("lock Retry count is  " + lockretriess);
					// Only "0" is treated as granted; any other value waits for the next period.
					lockVal=msglock.createLock(lockId,"FTPScript",maxLockAge,ProcessType,maxQueueAge);
		            logger.debug("after getting the lock id --"
		                    +lockVal);
		            
		            if(lockVal.equals("0"))
		            {
		            	// The head waiter is taken before the retry task is cancelled, so it is
		            	// the one that receives the lock.
		            	waitObj=getFirstObjectFromRequestQueue(lockId);
		            	logger.debug("trying to get the first object from the queue");
		            	logger.debug("cancelling the timer task for LOCK retries as Lock is Obtained");
		            	// The map entry is this task; cancel stops later periods, but the current
		            	// run still finishes.
		            	lockRet=(LockRetry)lockRetries.remove(lockId);
		            	if(lockRet != null)
		            	{
		            		logger.debug("LockRet is not null");
		            		lockRet.cancel();
		            	}
		            	logger.debug("Starting a new timer task for returning the lock");
		            	
		            	rltdb=new ReturnLockToDB(lockId,waitObj);
		                //time to return the lock		            
						if(timer == null)
							timer = new Timer();
		                // The return task first fires maxLockAge ms after the grant and then every
		                // maxLockAge ms.
		                timer.schedule(rltdb, maxLockAge, maxLockAge);
		                //keep track of the task returning the lock
		                returnLockToDBHM.put(lockId,rltdb);	
		                
		                if(waitObj != null)
		                {
		                	logger.debug("Trying to notify on wait obj");
		                	// The obtain time starts here and is what returnLock measures the lock
		                	// age against.
		                	waitObj.setLockObtainedTime(System.currentTimeMillis());
		                	//put this object in the lockObtainedList
							lockObtainedList.put(lockId,waitObj);
							//notify on this wait Object, saying that got the lock
							synchronized(waitObj.getWaitObject()){
								logger.debug("got the thread monitor state for waitObj.getWaitObj()");
								waitObj.getWaitObject().notify();
								logger.debug("after notifying the wait object");
							}	
						}
		            	
		            }
		            
		            
				}
				else
				{
				    // Retries exhausted: the task is removed and cancelled, and every waiter is
				    // told the lock was not obtained.
				    logger.debug("All the retries are exhausted Now cancelling the Timer Task for retry ");
			        
				    lockRet=(LockRetry)lockRetries.remove(lockId);
			        lockRet.cancel();
			        
			        logger.debug("going to notify the waitObj that Lock cannot be obtained");
			        // Nothing is put in lockObtainedList on this path, so the woken waiter sees
			        // lockReallyObtained as false.
			        waitObj=getFirstObjectFromRequestQueue(lockId);
			        
			        if(waitObj != null)
			        {
			        	//the wait object could not obtain the LOCK...
			        	//notify on this wait object
			        	synchronized(waitObj.getWaitObject()){
			        		logger.debug("got the thread monitor state for waitObj.getWaitObj()");
			        		waitObj.getWaitObject().notify();
			        		logger.debug("after notifying the wait object that lock cannot be obtained");
			        	}	
			        }
			        clearRequestQueue(lockId);
				}
				
				}
				}catch(Exception e){
					// An exception is only logged; the task keeps its schedule.
					logger.error("Exception in run method of LockRetry: Exception is  "+e);
				}
			
			}//end of run
			
		
		}
		
		
		/**
		 * Shutdown cleanup: wakes every waiter, deletes the database lock of every queued, held
		 * and idle id, cancels all timer tasks and empties the maps, so a restart obtains a fresh
		 * set of locks.
		 */
		public void clearLockFromMessageLock(){
			
			MessageLock msglock = MessageLock.getInstance();
			logger.debug("inside clearLockFromMessageLock");
			if(lockRequestQueue != null && !lockRequestQueue.isEmpty()){
				logger.debug("inside if 1");
			    Iterator it = lockRequestQueue.keySet().iterator();
			    while(it.hasNext()){
						try
						{
							String key = (String)it.next();
							ArrayList lockReqObj = (ArrayList)lockRequestQueue.get(key);
							for(int x=0;x<lockReqObj.size();x++)
							{
								LockInfo lockReqWaitObj = (LockInfo)lockReqObj.get(x);
								if(lockReqWaitObj.getWaitObject() != null)
								{
									synchronized(lockReqWaitObj.getWaitObject()){
										lockReqWaitObj.getWaitObject().notify();
									}
								}
							}
							// Removing through the iterator avoids ConcurrentModificationException
							// while the map is walked.
							it.remove();
							logger.debug("going to return the message lock From LockRequestQueue");
							msglock.deleteLock(key,"FTPScript");
						}catch(Exception e)
						{
							// A failure for one key is logged and the loop goes on with the next
							// key.
							logger.error("error occured while stopping ->"+e.getMessage());
							e.printStackTrace();
						}
			   }
			   
			}
			
			if(lockObtainedList != null && !lockObtainedList.isEmpty()){
				logger.debug("inside if 2");
			    Iterator it = lockObtainedList.keySet().iterator();
			    while(it.hasNext()){
					try
					{
				    	  String key = (String)it.next();
				    	  LockInfo lockReqObj = (LockInfo)lockObtainedList.get(key);
				    	  if(lockReqObj.getWaitObject() != null)
				    	  {
				    		  synchronized(lockReqObj.getWaitObject()){
				    			  lockReqObj.getWaitObject().notify();
				    		  }
				    	  }
				    	  it.remove();
				    	  logger.debug("going to return the message lock From LockObtainedList");
						  msglock.deleteLock(key,"FTPScript");
					}catch(Exception e)
					{
						logger.error("error occured while stopping ->"+e.getMessage());
						e.printStackTrace();
					}
		       }
		   }
			
			if(lockAvailableList != null && !lockAvailableList.isEmpty()){
				logger.debug("inside if 3");
			    Iterator it = lockAvailableList.keySet().iterator();
			    while(it.hasNext()){
				    try
					{
				    	  String key = (String)it.next();
				    	  LockInfo lockReqObj = (LockInfo)lockAvailableList.get(key);
				    	  if(lockReqObj.getWaitObject() != null)
				    	  {
				    		  synchronized(lockReqObj.getWaitObject()){
				    			  lockReqObj.getWaitObject().notify();
				    		  }
				    	  }
				    	  it.remove();
				    	  logger.debug("going to return the message lock From LockAvailableList");
						  msglock.deleteLock(key,"FTPScript");
					}catch(Exception e)
					{
					   logger.error("error occured while stopping ->"+e.getMessage());
					   e.printStackTrace();
					}
		        }
		    }
			
			if(returnLockToDBHM != null && !returnLockToDBHM.isEmpty()){
				logger.debug("inside if 4");
				Iterator itr = returnLockToDBHM.values().iterator();
				while(itr.hasNext())
				{
					((TimerTask) itr.next()).cancel();
					logger.debug("cancelling timer task for return lock to database");
				}
				returnLockToDBHM.clear();
			}
			
			// The refresh tasks belong to the MessageLock singleton and are cancelled and cleared
			// here as well.
			if(msglock.refreshTimerTasks != null && !msglock.refreshTimerTasks.isEmpty()){
				logger.debug("inside if 5");
				Iterator itr = msglock.refreshTimerTasks.values().iterator();
				while(itr.hasNext())
				{
					((TimerTask) itr.next()).cancel();
					logger.debug("cancelling timer task");
				}
				msglock.refreshTimerTasks.clear();
			}
			
			if(lockRetries != null && !lockRetries.isEmpty()){
				logger.debug("inside if 6");
				Iterator itr = lockRetries.values().iterator();
				while(itr.hasNext())
				{
					((TimerTask) itr.next()).cancel();
					logger.debug("cancelling timer task");
				}
				lockRetries.clear();
			}
		}
		
		/**
		 * Class RetrunLockToDB
		 * this class is instantiated if the lock is obtained successfully
		 * this task is to monitor the lock expiry state for lock age time
		 * where by at this point of time the t=lock is returned
		 *
		 */
		private class ReturnLockToDB extends TimerTask{
			
			String lockId=null;
			private LockInfo lockinfo=null;
			
			
			private ReturnLockToDB(String lockId,LockInfo lockinfo) 
			{
				this.lockId = lockId;
				this.lockinfo = lockinfo;
			}	
			
			/**
			 * If the lock is in the lockAvailableList it is returned,
			 * if it is still held (lockObtainedList) it is marked refreshed,
			 * so that it is returned to the database when it is released.
			 */
		
			public void run() {
				// An idle lock is returned at once; a held one is marked refreshed, so returnLock
				// deletes it on release instead of handing it over.
				synchronized(FTPScriptingLock.this) {
				if(lockAvailableList != null && lockAvailableList.containsKey(lockId)){
					returnLock(lockId);
				}
				else
				{
					if(lockObtainedList != null && lockObtainedList.containsKey(lockId)){
						lockinfo.markLockRefreshed(true);
					}
				}
				}
			}//end of run()
			
		 }	
}
