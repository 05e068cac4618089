package com.ibm.bcg.util;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * This class provides methods use to log routing data to the router log.
 * This class also manages a fifo queue of VMSLog objects for optimization
 */
public class Logger
{
	public static final String copyright = "Licensed Material - Property of IBM , "
        + "5724-E75,5724-E87,5724-L68,5724-L69" + ".  "
        + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
        + "The source code for this program is not published or otherwise"
        + "divested of its trade secrets, irrespective of what has been"
        + "deposited with the U.S. Copyright Office. ";
    
     // log4j support	
    private static final Category logger = Category.getInstance(Logger.class.getName());
    
    /**
     * The pool holds this many VMSLog objects, so with 1 every log call runs one at a time on a
     * single shared VMSLog.
     */
    public static final int N_DB_LOGGERS = 1;
    
    private static ObjectFifo loggers = new ObjectFifo(N_DB_LOGGERS);
    
    /**
     * Static initializer
     * <br>--------------<br>
     * populates the fifo queue with VMSLog objects
     */
    static
    {
        // A failure here is only printed. The pool may then hold fewer loggers, or none, and
        // getDblogger() will time out and throw.
        try
        {
            VMSLog vmsLog;
            
            // Creating N_DB_LOGGERS VMSLog objects and adding them to the fifo
            // queue.
            for (int i = 0; i < N_DB_LOGGERS; i++)
            {
                logger.debug(i + ". Creating a VMSLog object ");
                vmsLog  = new VMSLog(logger);
                loggers.enqueueObject(vmsLog);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * stores the document in the router log by retrieving VMSLog object from the head of the
     * objectFifo
     * @param doc BusinessDocument object
     * @throws Exception
     */
    public static void log(BusinessDocument doc) throws Exception
    {
        // Every logger taken from the pool must go back through releaseDbLogger(); one that is not
        // returned shrinks the pool, and later callers wait and then fail.
        logger.debug(" >> log doc ...getting vmsLog");
        VMSLog vmsLog=getDblogger();
        
        if(vmsLog!=null)
        {
            logger.debug(" >> log doc...got vmsLog");
        }
        
        try
        {
            vmsLog.log(doc);
            logger.debug(" >> log doc ...logged doc...calling releaseDbLogger");
        }
        finally
        {
            releaseDbLogger(vmsLog);
        }
        logger.debug(" >> log doc ...releaseDbLogger invocation done..available vmslogs = " + loggers.size());
    }

    /**
     * stores the message in the router log by retrieving VMSLog object from the head of the
     * objectFifo
     * @param msg Message object
     * @throws Exception
     */
    public static void log(Message msg) throws Exception
    {
        VMSLog vmsLog=getDblogger();
        
        if(vmsLog!=null)
        {
            logger.debug(" >> log msg ...got vmsLog");
        }
        
        try
        {
            vmsLog.log(msg);
        }
        finally
        {
            releaseDbLogger(vmsLog);
        }
        logger.debug(" >> log msg ...releaseDbLogger invocation done..available vmslogs = " + loggers.size());
    }

    /**
     * stores the list of messages in the input ArrayList in the router log 
     * by retrieving VMSLog object from the head of the
     * objectFifo
     * @param mess list of Message objects
     * @throws Exception
     */
    public static void log(ArrayList mess) throws Exception
    {
        // Each message takes and returns the pooled logger separately, so other callers can log
        // between messages. Every element must be a Message.
        logger.debug(" >> log arraylist ...");
        
        for(Iterator messIter= mess.iterator();messIter.hasNext();)
        {
            Message msg=(Message)messIter.next();
            log(msg);
        }
        logger.debug(" << log arraylist ...");
    }
    /**
     * retrieves and returns VMSLog object from the head of the
     * objectFifo
     * @return VMSLog object
     * @throws Exception
     */
    public static VMSLog getDblogger() throws Exception
    {
        VMSLog vmsLog=null;
        try
        {
            // Waits on the fifo with a 10000L limit. A timeout and an exception both end up as the
            // null check below, so the caller always gets a logger or an Exception, never null.
            vmsLog= (VMSLog)loggers.dequeueObject(10000L); 
        }
        catch (Exception ie)
        {
            ie.printStackTrace();
        }

        if(vmsLog==null)
        {
            logger.warn("in getDblogger...did not get logger");
            throw new Exception("Could not get logger ");
        }
        return vmsLog;
    }

    /**
     * enqueues the input VMSLog objects to the fifoQueue
     * @param vmsLog VMSLog object
     * @throws Exception
     */
    public static void releaseDbLogger(VMSLog vmsLog) throws Exception
    {
        logger.debug(">> releaseDblogger");
        // A null argument is ignored, so the pool never holds null.
        if (vmsLog != null) 
        {
            loggers.enqueueObject(vmsLog);
        } 
        logger.debug("Available loggers = " + loggers.size());
        
        logger.debug("<< releaseDblogger");
    }

    /**
     * closes all the VMSLog objects enqued in the fifoQueue
     */
    public static void closeAll()
    {
        // Only loggers currently in the fifo are closed; any checked out at this moment are not.
        // Errors from close() are ignored so that the others still get closed.
        Object[] loggersArr= loggers.removeAll();
        
        for (int i=0; i < loggersArr.length; i++)
        {
            VMSLog vmsLog = (VMSLog) loggersArr[i];
            try
            {
                vmsLog.close();
            }
            catch (Exception e)
            {
            }
        } 
    }
}
