package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.JNDIUtility;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * Base class for JMS implementations. Specific implementations should extend
 * this class. Do not use this class directly.
 *
 */
public abstract class ReprocessJMS
{
	/**
	 * Connection instance
	 */
	protected Connection jmsConn = null;

	/**
	 * Session instance within JMS Queue connection
	 */
	protected Session jmsSession = null;

	/**
	 * Destination JMS Queue
	 */
	protected Destination destination = null;

	/**
	 * JNDI name of the JMS ConnectionFactory
	 */
	protected String connectionFactoryJNDI = null;

	/**
	 * JNDI name of the Destination JMS Queue
	 */
	protected String destinationJNDI = null;

	/**
	 * Creation of new JMS binding object from the JNDI names of the
	 * connection factory and the destination.
	 */
	protected ReprocessJMS(String connectionFactoryJNDI, String destinationJNDI)
	{
		this.connectionFactoryJNDI = connectionFactoryJNDI;
		this.destinationJNDI = destinationJNDI;
		
	}

	/**
	 * Initializes all the required system resources needed for JMS queue connection.
	 */
	protected void initResources() throws Exception{

		String methodName = "initResources()";
		JNDIUtility jndiUtility = JNDIUtility.getInstance();
		// Both names are looked up anew on every start(), since stop() discards the session,
		// connection and destination.
		ConnectionFactory connFactory = (ConnectionFactory)jndiUtility.lookup(connectionFactoryJNDI);
		logDebug(methodName,"JMS Connection Factory Initialized "+connFactory);

		destination = (Destination)jndiUtility.lookup(destinationJNDI);
		logDebug(methodName,"JMS Destination Initialized "+destination);
		jmsConn = connFactory.createConnection();
		logDebug(methodName,"JMS Connection Initialized "+jmsConn);
		// The session is transacted, so the acknowledge mode is ignored and sends and receives
		// take effect only on commit.
		jmsSession = jmsConn.createSession(true, Session.CLIENT_ACKNOWLEDGE);
	}


	/**
	 * Module specific implementation.
	 */
	public abstract void start() throws Exception;

	/**
	 * Failures are logged and rethrown as an unchecked exception, so a caller can tell that the commit did not happen.
	 */
	public void commit(){
		try {
			jmsSession.commit();
		}catch (Exception exp) {
			logError("commit()","Error while commiting the destination "+destination.toString());
			throw new RuntimeException("Error while commiting the destination "+destination.toString(), exp);
		}
	}

	public void rollback(){
		try {
			jmsSession.rollback();
		}catch (Exception exp) {
			logError("rollback()","Error while rollbacking the destination "+destination.toString());
		}
	}

	/**
	 * Closing a transacted session rolls back uncommitted work, so commit before stop. Fields are
	 * cleared so start() can rebuild everything.
	 */
	public void stop(){
		try{
			if (jmsSession != null){
				jmsSession.close();
				jmsSession = null;
			} 
			if (jmsConn != null){
				jmsConn.stop();
				jmsConn.close();
				jmsConn = null;
			}
			destination = null;
		}catch (Exception exp) {
			try{
				if (jmsConn != null){
					jmsConn.close();
					jmsConn = null;
				}
			}
			catch(Exception expn){
			}
		}
	}

	protected void logError(String methodName, String message){
		DebugLogger.error(getClass().getName(), methodName, message);
	}

	protected void logDebug(String methodName, String message){
		DebugLogger.debug(getClass().getName(), methodName, message);
	}

	protected void logInfo(String methodName, String message){
		DebugLogger.info(getClass().getName(), methodName, message);
	}

	/**
	 * Returns null when no session is open, that is before start() or after stop().
	 */
	public ObjectMessage getObjectMessage(Object objMessage) throws Exception{
		ObjectMessage objMessageObj = null;
		if(jmsSession != null){
			objMessageObj = jmsSession.createObjectMessage((Serializable)objMessage);
		}
		return objMessageObj;
	}
}
