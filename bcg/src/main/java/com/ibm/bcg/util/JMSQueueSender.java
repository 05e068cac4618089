package com.ibm.bcg.util;

import com.ibm.bcg.util.jms.pool.JmsSenderObjectPool;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.apache.log4j.Category;

/**
 * <p>Title: Bcg Router </p>
 * <p>Description: This class is used to send messages to a JMS queue,
 *  using sessions and senders obtained from a JmsSenderObjectPool.
 * </p>
 */

public class JMSQueueSender 
{
    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
	
	private QueueSession Qsess;
	private QueueSender Qsend;
	private Queue queue;
	private Hashtable QTable;
	private JmsSenderObjectPool queueSenderPool;
	private long jmsRetryConnectInterval;
	private boolean connected;
	private Category log = Category.getInstance(getClass());
	private String queueName;


    /**
     * Set the queue name
     */

    public JMSQueueSender(String queueName)
    {
    	this.queueName = queueName;
    }
	

	/**
	 * Obtain the sender and session from the pool
	 */
	private boolean doConnect(boolean newConnection)
	{
		log.debug("Called doConnect for queue:"+queueName);
		
		
        // create() returns either a Boolean status or the sender/session table. Boolean true keeps
        // the QTable from the previous connection and refills Qsend and Qsess from it.
        Object objReturned = queueSenderPool.create(newConnection);        
        Boolean bCheckedIn = new Boolean(false);
        
        // The pool returns either a Boolean status or the sender/session table
        if (objReturned.getClass().isInstance(bCheckedIn))
        {
        	bCheckedIn = (Boolean) objReturned;
        	
			if (bCheckedIn==false)
				return false;			
        }
        
        else
        	QTable = (Hashtable) objReturned; 
		
		// These keys must match the ones the pool stores in its table.
		Qsend = (QueueSender) QTable.get("QSend");
		Qsess = (QueueSession) QTable.get("QSess");
			
		return true;
		
	}
	
	
	/**
	 * Synchronized method for use by Clients of JMSQueueSender
	 * @see com.ibm.bcg.util.JMSQueueSender#connect(boolean)
	 * @return status of connection
	 */	
	synchronized public boolean connect()
	{
		return connect(false);
	}

	
	/**
	 * Call this method to obtain new connection for sender/session
	 * @param newConnection
	 * @return status of connection
	 */
	synchronized public boolean connect(boolean newConnection)
    {
    	boolean connected = false;
		
    	// The pool is looked up by queue name on every connect, and the retry interval is
    	// refreshed from it each time.
    	queueSenderPool = JmsSenderObjectPool.getInstance(queueName);
    	
    	jmsRetryConnectInterval = queueSenderPool.getJmsRetryConnectInterval();
    	
    	connected = doConnect(newConnection);
    	return connected;
	}	

		
    /**
     * 
     * @see com.ibm.bcg.util.JMSQueueSender#send(java.io.Serializable, boolean, boolean)
     */
	synchronized public boolean send(Serializable message)
	{
		// Defaults to committing after the send and retrying until sent or shut down.
		return send(message,true, true, new DocMgrState());
	}
	
	/**
	 * 
	 * @see com.ibm.bcg.util.JMSQueueSender#send(java.io.Serializable, boolean, boolean, DocMgrState)
	 */
	synchronized public boolean send(Serializable message, boolean autoComit, boolean retry)
	{
		return send(message,autoComit, retry, new DocMgrState());
	}
		
	/**
	 *  If retry is true, then this method attempts to send the message every
	 *  'jmsRetryConnectInterval' milliseconds until message is sent or doc manager
	 *  is shutdown
	 * @param message The JMS/Java Message instance which is to be sent
	 * @param autoCommit Application can override Auto commit here 
	 * @param retry Flag that tells the method to retry or not.
	 * @return true if given message was sent, false otherwise.
	 */
	synchronized public boolean send(Serializable message, boolean autoCommit, boolean retry, DocMgrState docMgrState)
	{
		boolean sent = false;
		ObjectMessage om;
		String strExceptionAtStart = "JMS initializing.";
		Exception dExp;
		JMSException jex;
		boolean validConnect = true;
				
		
		try
		{
			log.debug("Calling send with retry: "+retry);
			
			/* Check to see whether sessions and senders are still valid
			*  If not valid , re-connect
			*/
			
			if (!isValid())
				validConnect = connect();
			
			// If not able to reconnect
			// throw jms exception
			if (!validConnect)
			{
		        log.debug("Not reconnected for invalid session / sender");				
				throw new JMSException(strExceptionAtStart);
			}
			
			
			// Check to see that session and sender are not null
			if ((Qsess==null) || (Qsend==null))
			{
				log.error("Either of Session / Sender is null");
				// This linked "2053" marker keeps the catch block below from marking the pooled
				// connection stale.
				dExp = new Exception("2053");
				jex = new JMSException(strExceptionAtStart);
				jex.setLinkedException(dExp);
				throw jex;
			}
							
			//Create the ObjectMessage
			om = Qsess.createObjectMessage(message);                				
			
			// Attempt to send the message                
			log.debug("Calling Qsend.send...");
			Qsend.send(om);
			
			
			// If autoCommit is true, commit the session
			if (autoCommit)
				Qsess.commit();
			
                                        
            log.debug("Message sent from JMSQueueSender. "+om.getJMSMessageID());
			sent = true;
			
			// If we sent and committed the message, return sender/session to the pool
			if (autoCommit)
				close();
			
			
		}// End of try block for JMS Exceptions
		
		catch (JMSException je)
		{
			log.error("JMSQueueSender attempting to write to Queue:" + queueName + " Retry is set to: " + retry +
			" Message is: " + je.getMessage());
			sent = false;
			
			String strLinkedException = "";
			if ((je.getLinkedException()) != null)
				strLinkedException = je.getLinkedException().getMessage();
			
			log.debug("Linked Exception in Send is :"+strLinkedException);
			
			// Assume true and prove false
			boolean reObtainConnection = true;
			
			// For a "2053" linked exception keep the connection,
			// otherwise mark the pooled connection as STALE
			if (strLinkedException.indexOf("2053") != -1)
			{
				reObtainConnection = false;		
			}
			else
				queueSenderPool.setStaleConnection();
			
			
			//Now try to do re-send if param 'retry' is set to true
			if (retry)
			{
				log.debug("Retrying...");
				// This loop ends only when the message is sent or docMgrState reports shut down.
				// Every failed attempt waits jmsRetryConnectInterval before the next one.
				while (!docMgrState.isShutDown() && (!sent))                    
                {
                    log.debug("Doc Mgr State Not shut down....retrying send..");
                    try
                    {
                        sent = retrySend(message, autoCommit, reObtainConnection, docMgrState);
                        // An attempt that returned without throwing reuses the connection next
                        // time. A thrown JMSException means retrySend already marked the pool
                        // stale, so a fresh connection is taken.
                        reObtainConnection = false;
                    }
                    catch(JMSException jmsExcp)
                    {
                        // Re-obtain the connection on the next attempt
                        reObtainConnection = true;
                    }

					// If we have not sent the message , wait and then retry to re-connect
                    if (!sent)
                    {
						try
						{
							log.debug("JMSQueueSender is Attempting to re-connect Queue manager in."+ jmsRetryConnectInterval+" milliseconds.");

							// wait() releases this object's monitor, so other synchronized calls
							// on this sender can run during the pause. An interval of 0 waits
							// until notified, and a negative interval throws
							// IllegalArgumentException out of send().
							wait(jmsRetryConnectInterval);
						}
						
						catch (InterruptedException  ie)
						{
							// The interrupt is logged and the retry loop keeps going.
							log.error("JMSQueueSender Thread interruptedException." + ie.getMessage());
						}
                    }

                }//End of while
				
			}//End of if block for retry

			
		}//End of catch for JMS Exceptions                
		
		return sent;
	}//End of method send(Serializable,boolean,boolean,DocMgrState)


	private synchronized boolean retrySend(Serializable message, boolean autoCommit, boolean reObtainConnection, DocMgrState docMgrState)
		throws JMSException
	{
		ObjectMessage om;
		boolean sent = false;
		boolean reconnected;

		
		try
		{
			// If Connections are known to be Stale , re-obtain connection
			reconnected = !reObtainConnection;

			if (reObtainConnection)
				reconnected = doConnect(true);

			// If we have not been able to reconnect, throw JMSException
			if (!reconnected)
			{
          		log.debug("Did not re-connect to queue..."+queueName);				
				sent = false;
				throw new JMSException("Did not re-connect to queue..." + queueName);
			}

			// Check if Session and Sender are still valid objects
			if ((Qsess == null) || (Qsend == null))
			{
				log.error("Either of Session / Sender is null");
				sent = false;
				String strExceptionAtStart = "JMS initializing.";
				Exception dExp2 = new Exception("2053");
				JMSException jex = new JMSException(strExceptionAtStart);
				jex.setLinkedException(dExp2);
				throw jex;
			}

			//Create the ObjectMessage
			om = Qsess.createObjectMessage(message);                                

			// Attempt to send the message                
			log.debug("Calling Qsend.send...");
			Qsend.send(om);

			// If autoCommit is true, commit the session
			if (autoCommit)
			 	Qsess.commit();

			 log.debug("Message sent from JMSQueueSender. "+om.getJMSMessageID());
			sent = true;

			// If we sent and committed the message, return sender/session to the pool
			if (autoCommit)
				close();

		}

		catch (JMSException eJMS)
		{
        	log.error("Exception in JMSQueueSender: retrySend()" + eJMS.getMessage());

			String strLinkedException = "";

			if (eJMS.getLinkedException() != null)
				strLinkedException = eJMS.getLinkedException().getMessage();

			log.debug("Retry Send: Linked Exception is :"+strLinkedException);

			// Failures without "2053" are rethrown after marking the pool stale so send() switches
			// to a new connection. A "2053" failure returns false and the same connection is tried
			// again.
			if (strLinkedException.indexOf("2053") == -1)
			{
				queueSenderPool.setStaleConnection();
				throw eJMS;
			} 
			else
				sent = false;

		}//End of Catch block for JMS Exceptions                

		return sent;
		

	}//End of method retrySend()


	private void sop(String theStringToBePrinted)
    {
            System.out.println(Thread.currentThread().getName()+":"+theStringToBePrinted);

    }//End of sop(String)

	public boolean commit()
	{
		try
		{			
			Qsess.commit();			
			close();
			return true;
		}
		catch (JMSException je)
		{
			log.error("JMSQueueSender unable to commit send on queue "+queueName,je);                                       
			return false;
		}
	}

	
	public void close()
	{
		try
		{
			if (QTable!=null)
			{
				queueSenderPool.checkinJmsSenderObj(QTable);
				QTable = null;
				Qsend = null;
				Qsess = null;
				
			}
		}
		
		catch (Exception je)
		{
			log.error("JMSQueueSender unable to close."+je.getMessage());                                       
		}				
	}
	
	
	/**
	 * Shutdown the sender object pool
	 * @return result of the pool shutdown
	 */
	public boolean shutdown()
	{
		// queueSenderPool is set only by connect(), so this needs a prior connect().
		return queueSenderPool.shutdown();
	}
	
	
	
	public String getQueueName()
	{
		return queueName;
	}
	

	/**
	 * Validate the Sender and Session
	 * @return true if sender and session are not null 
	 */
	public boolean isValid()
	{
		
		if ((Qsend==null) || (Qsess == null))		
			return false;
		
		else
			return true;
	}			
	
	
}//End of JMSQueueSender
