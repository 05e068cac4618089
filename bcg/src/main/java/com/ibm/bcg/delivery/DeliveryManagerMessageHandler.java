package com.ibm.bcg.delivery;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.jms.MessageHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.Message;

public class DeliveryManagerMessageHandler extends MessageHandler
{
	public static final String copyright = "Licensed Material - Property of Example Vendor Inc. , 5724-E75," + //$NON-NLS-1$
		"5724-E87,5724-L68,5724-L69. " + //$NON-NLS-1$
		" (C) Copyright Example Vendor Inc. 2001,2004,2007 - All Rights Reserved. The source code for this program is not published or otherwise" + //$NON-NLS-1$
		"divested of its trade secrets, irrespective of what has been" + //$NON-NLS-1$
		"deposited with the U.S. Copyright Office. "; //$NON-NLS-1$

	
	public static final int MAX_RETRIES = 3;
	
	public static final String DEQUEUE_RETRY_COUNT = "DeliveryManagerDequeueRetryCount"; //$NON-NLS-1$

	private DeliveryManager dm = null;

	public DeliveryManagerMessageHandler(DeliveryManager dm)
	{
		this.dm = dm;
		init();
	}

	protected void init()
	{
		String sourceMethod = "init"; //$NON-NLS-1$
		try
		{
			DebugLogger.logDebug(log, sourceClass, sourceMethod, ">> " + //$NON-NLS-1$
					"init()"); //$NON-NLS-1$
			queueName = dm.getQueueName();
		}
		catch (Exception exp)
		{
			DebugLogger.logError(log,
					sourceClass, sourceMethod,
					"Exception in initalizing DeliveryManagerMessageHandler " + //$NON-NLS-1$
							exp);
		}
	}

	/**
	 * Returns 0 to commit the dequeued message and 1 to roll it back. Only an exception thrown by
	 * dm.processDoc or by the code around it, including the logging step, leads to a rollback.
	 * Duplicates and unknown object types are consumed.
	 */
	protected int processReceivedMsgObj(Object obj) throws Exception
	{
		int processCompletion = 1;
		BusinessDocument doc = null;
		String sourceMethod = "processReceivedMsgObj"; //$NON-NLS-1$

		boolean isResendDuplicate = false;

		CallableStatementWrapper st = null;
		boolean isErrorOrDuplicate = false;
		Connection conn = null;

		try
		{
			if (obj instanceof BusinessDocument)
			{
				doc = (BusinessDocument) obj;
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "Delivery Q Receiver received doc - ",doc); //$NON-NLS-1$
				
				// Resent documents skip the LG_DELIVERY_LOGI duplicate check, so they are always
				// processed.
				if(doc.getValue("Resend")!= null)
				{
					isResendDuplicate = true;
				}
				
				try
				{
				if(!isResendDuplicate)
				{
					conn = DBManager.getConnection();
					conn.setAutoCommit(false);
	
					st = DBManager.getStatement(
							"LG_DELIVERY_LOGI", 0, 0, Connection.TRANSACTION_READ_UNCOMMITTED, conn); //$NON-NLS-1$
					st.setString(1, doc.getParentID());
					st.execute(); // execute stored procedure
					
					// return code 2: the activity was already logged
					if (st.getReturnCode() == 2)
					{
						DebugLogger.logError(log, sourceClass,sourceMethod,"Duplicate doc to Delivery Manager, activity ID = " + doc.getParentID() + ", vuid = " + doc.getVUID());  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						isErrorOrDuplicate  = true;
					}
	
					else if (st.getReturnCode() != 0) // error unknown
					{
						throw new SQLException(
								" Unknown Error in executing LG_DELIVERY_LOGI "); //$NON-NLS-1$
					}
				}
				}
				catch(Exception e2)
				{
					// Any failure while recording the activity undoes the logging work and rolls
					// the message back, so the document is redelivered.
					DebugLogger.logError(log, sourceClass, sourceMethod,"LG_DELIVERY_LOGI failed: "+VMSLog.getStackTrace(e2)); //$NON-NLS-1$
					if (conn != null)
					{
						try
						{
							conn.rollback();
						}
						catch (SQLException rbe)
						{
							DebugLogger.logError(log, sourceClass, sourceMethod, VMSLog.getStackTrace(rbe));
						}
					}
					throw e2;
				}

				if(!isErrorOrDuplicate)
				{
				dm.processDoc(doc);
				}
			}
			else //warn if we received an unknown object type.
			{
				DebugLogger.logDebug(log, sourceClass, sourceMethod, "received an unknown message type!"); //$NON-NLS-1$
			}

			processCompletion = 0;
			DebugLogger.logDebug(log, sourceClass, sourceMethod, "Delivery Q Receiver  processed doc - " //$NON-NLS-1$
								+ (doc != null ? doc.getVUID() : null) + " successfully"); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			String errMsg = "Could not process document from Delivery Manager Queue"; //$NON-NLS-1$
			BcgException bcge = new BcgException(errMsg, null, null, "250005", e); //$NON-NLS-1$
			DebugLogger.logError(log, sourceClass, sourceMethod, errMsg, bcge);
			DebugLogger.logError(log, sourceClass, sourceMethod, doc);
			DebugLogger.logError(log, sourceClass, sourceMethod, VMSLog.getStackTrace(e));
			throw e;
		}
		finally
		{
			// The commit runs whether or not processing threw, so the LG_DELIVERY_LOGI work is
			// kept even when the message is rolled back.
			try
			{
				if (conn != null)
				{
					conn.commit();
				}

				if (st != null)
				{
					st.closeNoException();
				}
			}
			catch (SQLException ex)
			{
				DebugLogger.logError(log, sourceClass, sourceMethod, VMSLog.getStackTrace(ex));
			}
		}
		return processCompletion;
	}

	/**
	 * Any exception maps to 1, so the listener rolls the message back for redelivery.
	 */
	public int onReceive(Message msg)
	{
		int processCompletion = 1;
		String sourceMethod = "onReceive"; //$NON-NLS-1$
		try
		{
			processCompletion = processReceivedMessage(msg);
		}
		catch (Exception exp)
		{
			processCompletion = 1;
		}
		DebugLogger.logDebug(log, sourceClass, sourceMethod, "DeliveryManagerMessageHanlder " //$NON-NLS-1$
				+ "process completion code (0 => SUCCESS/COMMIT): " //$NON-NLS-1$
				+ processCompletion);
		return processCompletion;
	}

	/**
	 * 
	 * Called if we can't dequeue a message.
	 * @param msg The messsage that couldn't be dequeued.
	 */

	protected int rollbackDequeue(Message msg)
	{
		int processCompletion = 1;
		String sourceMethod = "rollbackDequeue"; //$NON-NLS-1$
		
		try
		{
			Thread.sleep(1000); // wait a second before retry
		}
		catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
		
		try
		{
			processCompletion = 1; // rollback to force a retry by message listener manager
		}
		catch (Exception e)
		{
			DebugLogger.logError(log, sourceClass, sourceMethod, 
					VMSLog.getStackTrace(e));
		}
		
		return processCompletion;
	}

	/**
	 * Reads the count stored on the document. Absent means 0, and a non-numeric value throws
	 * NumberFormatException.
	 */
	protected int getRetryCount(Object obj)
	{
		int retryCount = 0;
		if (obj != null && obj instanceof BusinessDocument)
		{
			BusinessDocument doc = (BusinessDocument) obj;
			String rcstr = doc.getValue(DEQUEUE_RETRY_COUNT);
			if (rcstr != null)
				retryCount = Integer.parseInt(rcstr);
		}
		return retryCount;
	}

	/**
	 * Increments the count stored on the document itself, for example absent becomes "1" and "2"
	 * becomes "3". Other object types are returned unchanged.
	 */
	protected Object incRetryCount(Object obj)
	{
		int retryCount = 0;
		if (obj != null && obj instanceof BusinessDocument)
		{
			BusinessDocument doc = (BusinessDocument) obj;
			String rcstr = doc.getValue(DEQUEUE_RETRY_COUNT);
			if (rcstr != null)
				retryCount = Integer.parseInt(rcstr);
			retryCount++;
			doc.setValue(DEQUEUE_RETRY_COUNT, "" + retryCount); //$NON-NLS-1$
		}
		return obj;
	}

	/**
	 * Only BusinessDocuments have an id, the VUID. Anything else gives null.
	 */
	protected String getMsgId(Object obj)
	{
		String id = null;
		if (obj != null && obj instanceof BusinessDocument)
		{
			BusinessDocument doc = (BusinessDocument) obj;
			id = doc.getVUID();
		}
		return id;
	}

	protected int getMaxRetryCount()
	{
		return MAX_RETRIES;
	}
}
