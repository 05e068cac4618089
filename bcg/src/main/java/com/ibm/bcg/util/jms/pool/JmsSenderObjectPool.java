/*
 * Keeps one sender pool per queue name. Each pool shares a single JMS queue connection, either to
 * Oracle AQ or to a JNDI-configured provider, chosen by bcg.use_oaq. getInstance returns the pool
 * for a queue, and create or connect builds a transacted session and sender on the shared
 * connection, reopening the connection and clearing the pool's bookkeeping when reuse fails. Each
 * session/sender pair travels in a Hashtable under the QSESS and QSEND keys, and connect hands out
 * a valid idle pooled pair in preference to the fresh one. Callers return pairs through
 * checkinJmsSenderObj, which keeps them while the pool is under its maximum and expires them
 * otherwise.
 */
package com.ibm.bcg.util.jms.pool;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;

import java.io.IOException;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Category;

/**
 * Supplies create, validate, expire and close for the base pool, whose locked and unlocked tables
 * use these pair Hashtables themselves as keys.
 */
public class JmsSenderObjectPool extends ObjectPool {

    private String JMSPoolName = new String();
    /**
     * Maps queue name to pool and is shared by every instance; close() clears it and sets it to
     * null, and getInstance rebuilds it on demand.
     */
    private static Hashtable hPools = new Hashtable();
    /**
     * Keys under which each pair Hashtable stores its QueueSender and its QueueSession.
     */
    public final  String QSEND  = "QSend";
    public final  String QSESS  = "QSess";
    /**
     * Picks the Oracle AQ branch of connect when true and the JNDI branch when false; only the
     * value false, in any case, turns it off.
     */
    private boolean isOAQ = true;
    private String queueName;
    private String jmsServer = null;
    private String jmsUser = null;
    private String jmsPasswd = null;
    /**
     * Kept as text and parsed on each OAQ connect; connect returns false when it is null or blank.
     */
    private String jmsPortString = null;
    private int jmsPort ;
    private String jmsSid = null;
    private String jmsDriver = null;
    private String jmsFactory = null;
    private String jmsContextURL = null;
    private String jndiFactory = null;
    private String providerURLPackages = null;
    /**
     * Milliseconds; getProperties resets zero or negative configured values to 300000, five
     * minutes.
     */
    private long jmsRetryConnectInterval = 300000L;
    private int iPoolElements = 2;
    /**
     * Once unlocked plus locked reaches this cap, connect stops tracking new pairs and
     * checkinJmsSenderObj expires returned ones.
     */
    private int iMaxPoolElements = 50;
    private Queue queue;
    /**
     * Every session of this pool is created on this one connection; it is replaced when reuse
     * fails and set to null after a failed doConnect.
     */
    private QueueConnection Qconn = null;
    private boolean connected;
    private Category log;
    /**
     * Set by setStaleConnection and cleared after each successful connect; with newConnection true
     * it sends connect down the path that replaces the connection if a session cannot be made on
     * it.
     */
    private boolean staleConnection = false;

    /**
     * This constructor is private due to the singleton pattern; one instance exists per queue name and is
     * obtained through getInstance.
     */
    private JmsSenderObjectPool(String queuename) {
        super();
        // The logger is installed before getProperties runs, because getProperties logs through
        // both log and the inherited debug.
        log=Category.getInstance(getClass());
        this.setLOGGER(log);
        this.queueName = queuename;
        this.getProperties();
        // Runs after getProperties so the configured element count, not the field default, reaches
        // the base pool.
        this.setPoolElements(iPoolElements);
        this.setPoolName(queueName);
        this.debug("New pool Instance created for:"+ queuename);
    }

    /**
    * Allow for each queue to have its own objectpool for getting sessions and senders
    */

    public static synchronized JmsSenderObjectPool getInstance(String queuename) {
        JmsSenderObjectPool mInstance=null;
        // close() sets the registry to null, so it is rebuilt here; class-level synchronization
        // makes two threads asking for a new queue name get the same instance.
        if (hPools == null) {
            hPools = new Hashtable();
        }
        if (hPools.containsKey(queuename)) {
            mInstance = (JmsSenderObjectPool)hPools.get(queuename);
        } else {
            mInstance = new JmsSenderObjectPool(queuename);
            hPools.put(queuename, mInstance );
        }
        return mInstance;
    }

    /**
    * Create and populate table with object references to create a session and a  sender sessions for a Queue.
    * @param The hashtable to be populated must be passed by reference to the caller method.
    * @param boolean is used to inform connect whether it is a new connection or not (relating to QSend Objects for
    *  example)
    * @returns boolean evaluation of whether the connection was successful.
    */

    public synchronized boolean connect(boolean newConnection,Hashtable hQueueConnect) throws Exception {
        Hashtable QueueConnect = hQueueConnect;
        QueueSession Qsess;
        QueueSender Qsend;
        if(isOAQ) {
            if(jmsPortString == null || jmsPortString.trim().length() == 0) {
                // Without a port the AQ factory cannot be built, so failure is reported without
                // touching the connection.
                return false;
            }
            jmsPort = Integer.parseInt(jmsPortString);
            // OAQ Connection
            if( Qconn == null || (newConnection && staleConnection)) {
                try {
                    // Sessions are transacted, so JMS ignores the acknowledge mode and sends take
                    // effect only when the session commits.
                    Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                    // AQ resolves the queue by owner and name, with jmsUser as the owner.
                    queue = ((AQjmsSession)Qsess).getQueue(jmsUser,queueName);
                    Qsend = ((AQjmsSession)Qsess).createSender(queue);
                    this.debug("Using existing Connection:"+Qconn+" : Session: "+Qsess);
                } catch ( Exception e ) {
                     if (Qconn != null) {
                         try { Qconn.close(); } catch (Exception ce) { }
                     }
                     QueueConnectionFactory QFact = AQjmsFactory.getQueueConnectionFactory(jmsServer, jmsSid, jmsPort, jmsDriver);
                     Qconn = QFact.createQueueConnection(jmsUser, jmsPasswd);
                     // Pooled pairs belong to the connection just closed, so both pool tables are
                     // emptied; their objects are dropped without being closed.
                     invalidate();
                     Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                     queue = ((AQjmsSession)Qsess).getQueue(jmsUser,queueName);
                     Qsend = ((AQjmsSession)Qsess).createSender(queue);
                     this.debug("Using Newly created connection:"+Qconn+" : Session :" + Qsess);
                }
            } else {
                Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                queue = ((AQjmsSession)Qsess).getQueue(jmsUser,queueName);
                Qsend = ((AQjmsSession)Qsess).createSender(queue);
                this.debug("Using existing Connection:"+Qconn+" : Session :" + Qsess);
            }
        }  else {

            //Connecting through JMS WMQ

            this.debug("queueName: " + queueName);

            Hashtable jndiHash = new Hashtable();

            // Standard JNDI environment keys: initial context factory, provider URL and, only when
            // configured, URL context factory packages.
            jndiHash.put("java.naming.factory.initial",jndiFactory);

            jndiHash.put("java.naming.provider.url",jmsContextURL);

            if (providerURLPackages != null)
                jndiHash.put("java.naming.factory.url.pkgs",providerURLPackages);

                // The context is closed in the finally whichever path runs, after the factory and
                // queue lookups it serves.
                Context ctx = new InitialContext(jndiHash);
                try {
                this.debug("New Connection requested by pool client: "+ newConnection);

                if(Qconn == null || (newConnection && staleConnection)) {
                    try {
                        //try to use the existing conenction object to create a new session and sender

                        Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                        queue = (Queue)ctx.lookup(queueName);
                        Qsend = Qsess.createSender(queue);
                        this.debug("Using existing Connection:"+Qconn+" : Session: " + Qsess);
                    }catch ( Exception e ) {
                        if (Qconn != null) {
                            try { Qconn.close(); } catch (Exception ce) { }
                        }
                        QueueConnectionFactory QconFactory = (QueueConnectionFactory)ctx.lookup(jmsFactory);
                        Qconn = QconFactory.createQueueConnection();
                        this.debug("Created Connection for " + queueName + " : " +Qconn);
                        //Since the Queue connection blows out it is more likely that all the pooled connection are also stale
                        //so drop them from the pool
                        invalidate();
                        Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                        queue = (Queue)ctx.lookup(queueName);
                        Qsend = Qsess.createSender(queue);
                    }
                } else {
                    Qsess = Qconn.createQueueSession(true, Session.CLIENT_ACKNOWLEDGE);
                    queue = (Queue)ctx.lookup(queueName);
                    Qsend = Qsess.createSender(queue);
                    this.debug("Using existing Connection:"+Qconn+" : Session :" + Qsess);
                }
                } finally {
                    ctx.close();
                }
        } //End else

        // JMS ignores start on an already started connection, so repeating it is harmless;
        // clearing the stale flag lets later calls reuse this connection.
        Qconn.start();
        staleConnection = false;
        this.debug("Pool Size : " +this.getPoolSize());
        // An idle pooled pair is preferred. Example: unlocked holds one valid pair, so it is
        // checked out, the fresh sender and session are closed, and the caller's table receives
        // the pooled pair.
        if(this.getUnlockedSize() > 0 ) {
           //let us check out an existing object
            Hashtable hReturn = new Hashtable();
            // checkOut already validates and expires failing entries, and returns null when none
            // survive.
            hReturn = checkOutJmsSenderObj();
            if(hReturn!=null) {
                if( validate(hReturn)) {
                    this.debug("Close the newly created ones.");
                    Qsend.close();
                    Qsess.close();
                    hQueueConnect.put(QSESS,hReturn.get(QSESS));
                    hQueueConnect.put(QSEND,hReturn.get(QSEND));
                    hReturn=null;
                    return true;
                } else {
                    // A pooled pair that fails validation is closed and cleared, and the freshly
                    // built pair is used instead.
                    expire(hReturn);
                }
            }
        }

        // The caller's own Hashtable carries the new pair and is also the object tracked in the
        // locked table.
        hQueueConnect.put(QSESS, Qsess);
        hQueueConnect.put(QSEND, Qsend);
        //Track the new object as checked out while the pool still has room

        if ( this.getCurrentPoolSize() <  iMaxPoolElements) {
            this.debug("Added newly created object to checked out.");
            this.addToLocked((Object)hQueueConnect);
        }
        return true;

    }

     //Performs the actual connect on behalf of create()

     private synchronized java.lang.Object doConnect(boolean newConnection) {
         // This local shadows the field of the same name, which stays unchanged here.
         boolean connected = false;
         boolean retry = false;
         Hashtable QueueConnect = new Hashtable();

         try {
           connected = connect(newConnection,QueueConnect);
         }
         catch (Exception e) {
           connected = false;
           this.error("JMSQueueSender Object Pool unable to connect to Queue "+queueName+" due to "+e.getMessage());
           // Any failure inside connect closes and drops the shared connection and empties the
           // pool tables, so the next call opens a fresh connection.
           if (Qconn != null) {
               try { Qconn.close(); } catch (Exception ce) { }
           }
           Qconn = null;
           invalidate();
           return new Boolean(connected);
         }
         if (connected) {
           return QueueConnect;
         }
         else {
           return new Boolean(connected);
         }
     }

     /**
      * ObjectPool.replenish calls this and stores each result in the idle table as returned,
      * whether Boolean or Hashtable.
      */
     public synchronized Object create(boolean newConnection) {
       //This is the Generic method named differently from connect for the sake of conformity to other pool
       //implementations
       return doConnect(newConnection);

     }

     private static void sop(String string) {
        System.out.println(string);
     }


     /**
     * Validate the connection.
     */
     synchronized boolean validate(Object objQSend) {
         Hashtable htable = (Hashtable)objQSend;
         QueueSender qSend = (QueueSender)htable.get(QSEND);
         QueueSession qSess = (QueueSession)htable.get(QSESS);
         if(qSess == null) {
            return false;
         }
         if(qSend == null) {
            return false;
         }
         return true;
     }

     /**
     *  The expire method of the pool implementation passes an Hashtable of QueueSender objects to be removed from the pool.
     */
     synchronized void expire(Object objQSend) {
         if(objQSend!=null) {
            Hashtable htable = (Hashtable)objQSend;
            QueueSender qSend = (QueueSender)htable.get(QSEND);
            QueueSession qSess = (QueueSession)htable.get(QSESS);

            try{
                if(qSend != null) {
                    qSend.close();
                }
                  if(qSess != null) {
                    qSess.close();
                }
                if(htable!=null) {
                    htable.clear();
                }

           } catch (JMSException e) {
               this.debug("Exception occured during expiry of objQSend. MQ Might be down...");
           }
         }

     }

    //below methods give the smallest checkout and checkin requirement for pool clients.
    public synchronized Hashtable checkOutJmsSenderObj() {
        return (Hashtable)this.checkOut();
    }

    public synchronized void checkinJmsSenderObj(Hashtable objQSend) {
        Hashtable ht = new Hashtable(); //just to check the type.

        // isInstance is true only when the argument's class is exactly Hashtable, so subclasses
        // are rejected; a null argument throws.
        if(objQSend.getClass().isInstance(ht)) {
            // A pair that connect tracked is still counted in the locked table here. Example: with
            // a maximum of 50 and 49 tracked in all, it is kept; at 50 it is expired.
            if ( this.getCurrentPoolSize() <  iMaxPoolElements) {
                super.checkIn(objQSend);
            } else {
                expire(objQSend);
            }
        } else {
            this.error("Invalid object for Checkin.");
        }

    }

    //override the close for the implementation: closes the connection and clears the pool registry


    synchronized boolean close() {
        try {
            if(this.Qconn != null) {
              this.Qconn.close();
            }
            this.Qconn = null;
            if(hPools!=null) {
                hPools.clear();
                hPools = null;
            }
            return true;
        } catch (JMSException e) {
            this.error("Not able to close the connection."+e.getMessage());
            return false;
        } catch (Exception e) {
            this.error("Error occured during close of JMSSenderObjectPool. MQ Might be down."+e.getMessage());
            return false;
        }
    }


     /**
      * Returns false when the properties cannot be loaded or a number cannot be parsed; fields
      * read before the failure keep their new values and the rest keep their defaults.
      */
     private boolean getProperties()
     {
       debug("Entering getProperties");
       String tmp ;
       RouterProperty vcp ;
       try
       {
         vcp = RouterProperty.getInstance();
       }
       catch(Exception ioe)
       {
          log.error("Unable to load bcg.properties");
          log.error(ioe);
          return false;
       }

       try
       {
        tmp = vcp.getPropWithDefault("bcg.use_oaq", "true");
        if(tmp.equalsIgnoreCase("false"))
        {
          this.isOAQ = false;
        }
        else
        {
          this.isOAQ = true;
        }
        String retryInterval = vcp.getPropWithDefault("bcg.jms.retry_connect_interval","300000");// 5mins
        if(retryInterval != null) {
            this.jmsRetryConnectInterval = Long.parseLong(retryInterval);
         }

         if(this.jmsRetryConnectInterval <= 0 ) {
            this.jmsRetryConnectInterval = 300000;
         }
         // ///////////////////////////////////////////////////////////
         //No of sender pool elements for a queue is set here
         ////////////////////////////////////////////////////////////////

         String PoolElements = vcp.getProp("bcg.jms.connect_pool_elements");
         // Missing or blank values fall back to 2 elements and a maximum of 50; non-numeric text
         // throws NumberFormatException, which is caught below.
         if (PoolElements != null && PoolElements.trim().length() != 0 ) {
             this.iPoolElements = Integer.parseInt(PoolElements);
         } else {
             iPoolElements = 2;
         }
         String MaxPoolElements = vcp.getProp("bcg.jms.connect_max_pool_elements");
         if (MaxPoolElements != null && MaxPoolElements.trim().length() != 0 ) {
             iMaxPoolElements = Integer.parseInt(MaxPoolElements);
         } else {
             iMaxPoolElements = 50 ;
         }
         if (this.isOAQ)
         {
           // Oracle AQ settings; connect checks only the port before use.
           this.jmsServer = vcp.getProp("bcg.oaq_server_name"); ;
           this.jmsUser = vcp.getProp("bcg.oaq_user");;
           this.jmsPasswd = vcp.getProp("bcg.oaq_passwd");;
           this.jmsPortString = vcp.getProp("bcg.oaq_port");
           this.jmsSid = vcp.getProp("bcg.oaq_sid");;
           this.jmsDriver = vcp.getProp("bcg.oaq_driver");
         }
         else
         {
           this.jmsUser = vcp.getProp("bcg.jms.user");
           this.jmsPasswd = vcp.getProp("bcg.jms.passwd");
           this.jmsFactory = vcp.getProp("bcg.jms.queue.factory");
           this.jndiFactory = vcp.getProp("bcg.jms.jndi_factory");
           this.jmsContextURL = vcp.getProp("bcg.jms.context_url");
           this.providerURLPackages = vcp.getProp("bcg.jms.provider_url_packages");
         }
       }
       catch (NumberFormatException nfe) {
           System.out.println("JmsSenderObjectPool unable to get properties file."+nfe.getMessage());
           nfe.printStackTrace();
           return false;
       }
       catch(Exception e)
       {
         System.out.println("JmsSenderObjectPool unable to get properties file."+e.getMessage());
         e.printStackTrace();
         return false;
       }
       return true;

     }


    //Testing harness ..
    public static void main(String[] argsv) {
        System.out.println("Staring with the test...");
        JMSQueueSender sender = new JMSQueueSender("WBIC\\alertQ");
        class TestThread extends Thread {
            JMSQueueSender sender;
            int sleepint = 2000;
            public TestThread(JMSQueueSender senderObj) {
                sender  = senderObj;
            }

            public TestThread(JMSQueueSender senderObj,int sleepPrd) {
                sender  = senderObj;
                sleepint = sleepPrd;
            }

            public void run() {
                sender.connect();
                for (int i = 0;i<30;i++) {
                    try {
                        // sleep is static, so this pauses the thread running the loop.
                        Thread.currentThread().sleep(sleepint);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                            sender.send("Simple Message", true,true );
                            System.out.println("Sent  Batch..."+i+" .... Now Sleeping....");

                }
            }

        }

        TestThread t1 = new TestThread(sender);

        //Separate sender instances
        TestThread t2 = new TestThread((new JMSQueueSender("WBIC\\alertQ")),30000);
        TestThread t3 = new TestThread((new JMSQueueSender("WBIC\\alertQ")),10000);
        t1.setName("T1");
        t2.setName("T2");
        t3.setName("T3");
        t1.start();
        t2.start();
        t3.start();
    }

    public long getJmsRetryConnectInterval() {
        return jmsRetryConnectInterval;
    }
    public void setJmsRetryConnectInterval(long jmsRetryConnectInterval) {
        this.jmsRetryConnectInterval = jmsRetryConnectInterval;
    }


    /**
     * Makes the next connect call with newConnection true test the connection and replace it if a
     * session cannot be created.
     */
    public synchronized void setStaleConnection() {
        staleConnection=true;
        this.debug("marked as Stale"+ staleConnection);
    }
}
