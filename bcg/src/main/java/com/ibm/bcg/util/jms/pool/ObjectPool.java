package com.ibm.bcg.util.jms.pool;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * Holds idle objects in unlocked and checked-out objects in locked. Each object is its own key,
 * and each value is a timestamp in milliseconds.
 */
public abstract class ObjectPool {

    private long expirationTime;
    private int PoolElements ;
    private Hashtable locked, unlocked;
    private String PoolName;
    private Category LOGGER = Category.getInstance(com.ibm.bcg.util.jms.pool.ObjectPool.class);

     /**
     *When ObjectPool is extended the locked and unlocked hashtable are instantiated and expiration time is set to 10 minutes.
     */
     ObjectPool() {
       // 600000 ms is 10 minutes.
       expirationTime = 600000 ; // 10 minutes
       PoolElements = 2; //this should be overridden by sub class if intended to be set.
       locked = new Hashtable();
       unlocked = new Hashtable();
     }

     /**
     *This method creates a new instance of a likely Object
     */
     abstract Object create(boolean newConnection);

     /**
     * Method to validate whether the object passed retains a valid connection to its counterpart
     */
     abstract boolean validate(Object o);

     /**
     * Method destroys pooled object from storage and closes associated counterpart.
     */
     abstract void expire(Object o);

     /*
     * Method ensures all resources allocated to object during creation  are released.
     */
     abstract boolean close();

     /**
      * Returns the first idle object that passes validate and moves it to locked. Idle objects
      * that fail along the way are expired. Returns null when no idle object passes.
      */
     synchronized Object checkOut() {
         long now = System.currentTimeMillis();

         if(unlocked.size() > 0) {
             Enumeration e = unlocked.keys();
             while(e.hasMoreElements()) {
                 Object obj = e.nextElement();
                 if(validate(obj)) {
                     unlocked.remove(obj);
                     locked.put(obj,new Long(now));
                     return obj;
                 } else {
                     unlocked.remove(obj);
                     expire(obj);
                     this.debug("Pooled object failed validation. Object marked expired.");
                     obj=null;
                }
             }
         }
         return null;
     }

     /*
     * This method returns an object back to the pool.
     */
     synchronized void checkIn(Object obj) {

       if(obj!=null) {
           if(locked!=null) {
             locked.remove(obj);
           }
            if (validate(obj)) {
              if(unlocked!=null) {
                unlocked.put(obj,new Long(System.currentTimeMillis()));
              }
           } else {
             expire(obj);
             this.debug("Expired Object during check in since it failed validation...");
             obj = null;
           }
       }
     }

       /*
       * This method records an object as checked out.
       */
     synchronized void addToLocked(Object obj) {

         if(obj!=null) {
             // Only valid objects are tracked. An invalid one is expired rather than recorded.
             if (validate(obj)) {
               if(locked!=null) {
                 locked.put(obj,new Long(System.currentTimeMillis()));

               }
              }
              else {
                expire(obj);
                this.debug("Expired Object during addToLocked it failed validation...");
                obj = null;
              }
         }

       }

     /*
     * Method to replenish pool: clears the unlocked objects and fills it with newly created ones.
     */
     synchronized void replenish(int iPoolElements) {
             // Idle objects are expired and dropped. The pool is then refilled with
             // iPoolElements results of create(false).
             Enumeration idle = unlocked.keys();
             while(idle.hasMoreElements()) {
               this.expire(idle.nextElement());
             }
             this.unlocked.clear();
             long now ;
             for(int i = 0; i< iPoolElements;i++) {
               now = System.currentTimeMillis();
               unlocked.put(this.create(false),new Long(now));
             }
             this.debug("Replenished the pool with no of elements:"+ iPoolElements);
     }


     /**
     * This method is provided as a safety for the pool owner to wipe it out and start fresh.
     */
     public synchronized void invalidate() {
         if(unlocked!=null) {
            unlocked.clear();
         }
         if(locked!=null) {
           locked.clear();
         }
     }

     /**
      * Expires all pooled objects and closes the pool, so the application won't be able to reuse it.
      */
     public synchronized boolean shutdown() {

       boolean isShutDown = false;
       if(unlocked!=null) {
           Enumeration UnLocked = unlocked.keys();
           while(UnLocked.hasMoreElements()) {
             this.expire(UnLocked.nextElement());
           }
           unlocked.clear();
           this.debug("Expired all unlocked objects.");
       }

       if(locked!=null) {
           Enumeration Locked = locked.keys();
           while(Locked.hasMoreElements()) {
             this.expire(Locked.nextElement());
           }
           locked.clear();
           this.debug("Expired all Locked objects.");
       }
       isShutDown = this.close();
       return isShutDown;
     }

    public long getExpirationTime() {
        return expirationTime;
    }


    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setPoolElements(int poolElements) {
        PoolElements = poolElements;
    }

    /**
    * Returns a pool name that identifies this Object Pool (e.g. Queuename for session pool etc)
    */
    public String getPoolName() {
        return PoolName;
    }

    public void setPoolName(String poolName) {
        PoolName = poolName;
    }

    public String  getPoolSize() {
        return "Size of Unlocked is: "+unlocked.size() + " Size of Locked is: "+locked.size();
    }

    /**
     * Counts idle and checked-out objects together. This total is what the subclass compares
     * against its maximum.
     */
    public int getCurrentPoolSize() {
        return unlocked.size()+ locked.size();
    }

    public int getUnlockedSize() {
        return unlocked.size();
    }


    void debug(String Message) {
        LOGGER.debug(Message);
    }

    void info(String Message) {
        LOGGER.info(Message);
    }

    void warn(String Message) {
        LOGGER.warn(Message);
    }

    void error(String Message) {
        LOGGER.error(Message);
    }

    void error(String Message,Throwable et) {
        LOGGER.error(Message,et);
    }

    Category getLOGGER() {
        return LOGGER;
    }

    void setLOGGER(Category logger) {
        this.LOGGER = logger;
    }

    //Testing method ONLY
    void printCurrentPool() {

        if(unlocked!=null) {
           Enumeration UnLocked = unlocked.keys();
           int i = 1;
           while(UnLocked.hasMoreElements()) {
                Hashtable obj = (Hashtable)UnLocked.nextElement();
                i++;
           }
       }
       if(locked!=null) {
           Enumeration Locked = locked.keys();
           int i = 1;
           while(Locked.hasMoreElements()) {
             Hashtable obj = (Hashtable)Locked.nextElement();
             i++;
           }
       }
    }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
