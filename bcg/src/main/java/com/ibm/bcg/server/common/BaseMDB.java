package com.ibm.bcg.server.common;

import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.jms.MessageProcessor;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Base of the gateway's message-driven beans. The container creates the bean, sets its context,
 * calls ejbCreate and then hands it each message of its queue through onMessage. The message goes
 * to the messageHandler that the subclass builds in initalizeMessageHandler once the application
 * has started; a result other than 0 rolls the dequeue back, so the message is delivered again.
 */
public abstract class BaseMDB implements MessageDrivenBean, MessageListener {

	private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(BaseMDB.class.getName());

	/** Milliseconds a message waits between two checks whether the application has started. */
	public static final String SLEEP_INTERVAL_PROP = "bcg.mdb.sleepInterval";

	private static final int MAX_START_CHECKS = 5;

	protected MessageProcessor messageHandler;

	protected MessageDrivenContext messageDrivenContext;

	protected long sleepInterval = 5000;

	private Runnable transController;

	/** Builds messageHandler (and calls initTransController); returns whether it succeeded. */
	public abstract boolean initalizeMessageHandler();

	public void setMessageDrivenContext(MessageDrivenContext ctx) {
		messageDrivenContext = ctx;
	}

	public void ejbRemove() {
		messageHandler = null;
	}

	public void onMessage(Message message) {
		for (int i = 0; messageHandler == null && i < MAX_START_CHECKS; i++) {
			if (isApplicationStart() && messageHandler != null) {
				break;
			}
			try {
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		int processCompletion = 1;
		if (messageHandler != null) {
			processCompletion = messageHandler.onReceive(message);
		} else {
			logError("onMessage", "Application not started, message rolled back");
		}
		if (processCompletion != 0) {
			if (transController == null) {
				initTransController();
			}
			transController.run();
		}
	}

	/**
	 * Returns true once the admin service and the cache manager are bound, building the message
	 * handler the first time.
	 */
	public boolean isApplicationStart() {
		boolean start = false;
		try {
			if (BCGAdminServiceFactory.getAdminService() != null
					&& BCGAdminServiceFactory.getCacheManager() != null) {
				if (messageHandler == null) {
					initalizeMessageHandler();
				}
				start = true;
			} else {
				logDebug("isApplicationStart", "Application not started");
			}
		} catch (Exception e) {
			logError("isApplicationStart", "Unable to check the application status: " + e);
		}
		return start;
	}

	/** Reads the wait between start checks from the property bcg.mdb.sleepInterval. */
	protected void updateSleepInterval() {
		try {
			sleepInterval = Long.parseLong(RouterProperty.getInstance()
					.getPropWithDefault(SLEEP_INTERVAL_PROP, String.valueOf(sleepInterval)).trim());
		} catch (Exception e) {
			logError("updateSleepInterval", "Keeping " + sleepInterval + " ms: " + e);
		}
	}

	/**
	 * Sets how a failed message is rolled back: through the container's MessageDrivenContext, or,
	 * when the host set none, by throwing from onMessage so that the JMS session redelivers it.
	 */
	protected void initTransController() {
		final MessageDrivenContext ctx = messageDrivenContext;
		if (ctx != null) {
			transController = ctx::setRollbackOnly;
		} else {
			transController = () -> {
				throw new EJBException("Message not processed, rolled back");
			};
		}
	}

	protected void logDebug(String sourceMethod, String msg) {
		LOGGER.debug(getClass().getName(), sourceMethod, msg);
	}

	protected void logError(String sourceMethod, String msg) {
		LOGGER.error(getClass().getName(), sourceMethod, msg);
	}
}
