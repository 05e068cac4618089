/*
 * Message-driven bean whose initalizeMessageHandler reads the pipeline name from the bean's JNDI
 * environment, sets up the transaction controller and stores a BPEBean for that pipeline as the
 * message handler. Bean creation itself only runs the inherited sleep-interval update and
 * application-start check.
 */
package com.ibm.bcg.server.bpe;

import com.ibm.bcg.server.BPEBean;
import com.ibm.bcg.server.common.BaseMDB;
import com.ibm.bcg.server.util.JNDIUtility;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;

public class BPEMDB extends BaseMDB {

	public static final String copyright = "Licensed Material - Property of Examplesoft"
			+ " "
			+ ",5724-L68,5724-L69.  (C) Copyright Examplesoft"
			+ " "
			+ "2001,2007"
			+ " - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office." + " ";

	private MessageDrivenContext messageDrivenCtx;

	/**
	 * Environment entry read through JNDIUtility; its value names the pipeline passed to BPEBean.
	 */
	private static final String PIPELINE_NAME = "bcg/pipelineName";

	private long APPLICATION_START_SLEEP_INTERVAL = 2000;

	/**
	 * BPE MDB Constructor
	 * 
	 * 
	 */
	public BPEMDB () {
		logDebug("BPEMDB", "Zero Argument constructor invoked");
	}

	/**
	 * This method returns the message Driven Context
	 * 
	 * @return MessageDrivenContext
	 */
	public MessageDrivenContext getMessageDrivenContext() {
		return messageDrivenCtx;
	}

	/**
	 * Creates the bean: updates the sleep interval and checks whether the
	 * application has started.
	 * 
	 * @throws EJBException
	 */
	public void ejbCreate() throws EJBException {
		updateSleepInterval();
		isApplicationStart();

	}

	/**
	 * This method Creates base elements such as TransController and
	 * MessageHandler
	 * 
	 * @return always false
	 */
	public boolean initalizeMessageHandler() {
		boolean initFlag = false;
		String pipelineName = null;
		final String methodName = "initalizeMessageHandler";

		logDebug(methodName,"Start Initalizing BPEMDB");
		try {
			logDebug(methodName,
					"Entering into ejbCreate of BPEMDB ");
			JNDIUtility jndiUtility = JNDIUtility.getInstance();
			jndiUtility.setLocalCTX(true);
			pipelineName = jndiUtility.getEnvironmentValue(PIPELINE_NAME);
			logDebug(
				"ejbCreate",
				"piplelineName obtained: " + pipelineName);

			logDebug(methodName,"Initalizing bpeTransControllerBean");
			// The transaction controller is initialised before the handler is built; if either
			// step throws, the catch sets messageHandler to null rather than leaving a partly
			// built handler.
			initTransController();

			messageHandler = new BPEBean(pipelineName);
			logDebug("ejbCreate",
				"BPEMDB : " + pipelineName + " ejbCreate process completed");

		} catch (Exception exp) {
			logError(methodName,exp.getMessage());
			logError(methodName,
					"Unable to intialize Sync Delivery messagehandler ");

			messageHandler = null;
		}

		// initFlag is never reassigned, so success and failure both return false; the two cases
		// differ only in whether messageHandler is null afterwards.
		return initFlag;
	}
}
