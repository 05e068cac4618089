/*
 * Runs as a long-lived commonj Work that starts every configured receiver, then waits until it is
 * released, and then stops the receivers. run creates each receiver from its CLASSNAME attribute,
 * initialises it with a new Context and its ReceiverConfig, registers it in the ReceiverRegistry
 * singleton and starts it. It then sleeps in 10-second steps while active stays true. release,
 * called from another thread, clears active and interrupts the thread that run saved. After the
 * loop, run calls stopReceiving on every instance the registry returns, logging failures and
 * carrying on.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverRegistry;
import com.ibm.bcg.server.VMSLog;

import commonj.work.Work;

import java.util.ArrayList;

public class ReceiverMgrWork implements Work {
  
  public static final String copyright ="Licensed Material - Property of IBM " +
           ", 5724-E75,5724-E87,5724-L68,5724-L69. " +
           " (C) Copyright IBM Corp. 2001,2004,2007 - All Rights Reserved. "+
           "The source code for this program is not published or otherwise"+
           "divested of its trade secrets, irrespective of what has been"+
           "deposited with the U.S. Copyright Office. ";
  
  private VMSLog logger = null;
  private String threadName;
  /**
   * Set by run so that release can interrupt the sleep; while it is null, release only clears the
   * flag.
   */
  private volatile Thread thisThread=null;  
  /**
   * Both shared fields are volatile because release and run execute on different threads.
   */
  private volatile boolean active = true;
  private ReceiverConfig[] customRcvCnf;
  private ArrayList customReceiverWorkers;
  
   public ReceiverMgrWork (VMSLog logger,ReceiverConfig[] recs){
       this.logger = logger;
       customRcvCnf = recs;
       customReceiverWorkers = new ArrayList();
       
   }
   
   
   
   public void release(){
        String sourceMethod = "terminate";
        
        logger.log(sourceMethod, "ReceiverMgrWork received terminate()", "Info");
        // The flag is cleared before the interrupt, so when the interrupted sleep returns, the
        // loop test already reads false and the loop exits.
        this.active=false;
        if (thisThread != null) {
            thisThread.interrupt();
        }
    }
    
   
    
    public void run() {
        String sourceMethod = "run";
        
        // Captured first, before any receiver starts, so a release arriving during startup can
        // still interrupt the wait loop.
        thisThread = Thread.currentThread();
        threadName = thisThread.getName();
        
        if(customRcvCnf!=null){
            for ( int i=0; customRcvCnf!=null && i<customRcvCnf.length; i++){
                ReceiverConfig receiverConfig = customRcvCnf[i];
                // Instantiate, initialise, register and start the configured receiver class
                try{
                    ReceiverRegistry receiverRegistry = ReceiverRegistry.getInstance();
                    // CLASSNAME must name a class with a public no-argument constructor that
                    // implements ReceiverInterface; a missing class, a failing constructor or a
                    // wrong type throws here and is caught below.
                    ReceiverInterface tmpreceiver = (ReceiverInterface)Class.forName((String)receiverConfig.getAttribute("CLASSNAME")).newInstance();
                    Context receiverContext = new Context();
                    tmpreceiver.init(receiverContext,receiverConfig);
                    ReceiverInterface receiver =tmpreceiver;
                    // The receiver is registered before startReceiving, so if starting throws, it
                    // stays in the registry and still gets stopReceiving at shutdown.
                    receiverRegistry.register(receiverConfig,receiver);
                    receiver.startReceiving();
                    logger.log(sourceMethod, "Instantiated "+(String)receiverConfig.getAttribute("CLASSNAME"), "Debug");
                }catch(Exception e){
                    // A failure is logged and the loop moves on, so one bad receiver does not keep
                    // the others from starting.
                    logger.log(sourceMethod, "Got exception instantiating receiver work class \""+(String)receiverConfig.getAttribute("CLASSNAME")+
                                       "\":\n"+VMSLog.getStackTrace(e));
                }
            }
        }
        // If release ran before this point, the loop body never executes and shutdown follows
        // straight after startup.
        while ( active ) {
            try {
                Thread.currentThread().sleep(10000L);
            } catch ( InterruptedException ie ) {
                // An interrupt only ends the current sleep; the loop then re-reads active to
                // decide whether to keep waiting.
                logger.log(sourceMethod, "Interrupted: "+ie.getMessage(), "Debug");
            }
        }
        logger.log(sourceMethod, "Shutting Down ....", "Info");
        
        ReceiverRegistry receiverRegistry = ReceiverRegistry.getInstance();
        ReceiverInterface[] receivers = receiverRegistry.getAllReceiverInstances();
        
        // Stop each registered receiver
        for ( int i=0; receivers!=null && i<receivers.length; i++) {
            try {
                receivers[i].stopReceiving();
            } catch(Exception e){
                // Each stop failure is logged on its own, so every remaining receiver still gets
                // stopReceiving.
                logger.log(sourceMethod, "Got exception stopping custom receiver class \""+receivers[i].getClass().getName()+
                                   "\":\n"+VMSLog.getStackTrace(e));
            }
        }
        logger.log(sourceMethod, "Shut Down receivers done", "Info");
    }
    
    /**
     * Indicates whether this is a long-running on-going Work.
     * @return boolean
     */
    public boolean isDaemon() {
        // true fits run, which blocks until release is called.
        return true;
    }
    
    
}
