package com.ibm.bcg.server;

import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.JMSQueueSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.JMSException;

import org.apache.log4j.Category;

public class VMSLog {// Logs documents and messages to a JMS log queue, or to the log category
    				 // when queueing is disabled.
    
    public static final String copyright = "Licensed Material - Property of Example , 5724-E75,5724-E87,5724-L68,5724-L69. " +
			" (C) Copyright Example Corp. 2001,2004 - All Rights Reserved. " +
			"The source code for this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +
			"deposited with the U.S. Copyright Office. ";
    
    private static final String EVENT_LOG_EXCLUDE_LIST="bcg.event_log_exclude";

    private String logQueueName;
    private JMSQueueSender qSender = null;
    private boolean valid = false;
    private boolean useQueue;
	private Category logCat;
	private boolean initalized = false;
	private boolean queueRetry = true;


	public Category getCategory(){
		return logCat;
	}

	public void setCategory(Category logCat){
		this.logCat = logCat;
	}

	/**
	 * @param logCat
	 */
	public VMSLog(Category logCat){
		this.logCat = logCat;
		useQueue = true;
		queueRetry = true;
		valid = (logCat!=null) && getProperties();
		logCat.debug("VMSLog is Valid : " + valid);
	}
	/**
	 * @param sourceClass name of the log category
	 */
	public VMSLog(String sourceClass){
		this(Category.getInstance(sourceClass));
	}

	/**
	 * @param queueRetry
	 * @param sourceClass name of the log category
	 */
	public VMSLog(boolean queueRetry, String sourceClass){
		this(queueRetry, Category.getInstance(sourceClass));
	}

	/**
	 * @param logCat
	 * @param useQue
	 */
	public VMSLog(Category logCat, boolean useQue){
		this.logCat = logCat;
		useQueue = useQue;
		valid = (logCat!=null) && getProperties();
		if(useQueue)
			valid=valid && true;
			logCat.debug("VMSLog is Valid : " + valid);
	}

	/**
	 * @param queueRetry
	 * @param logCat
	 */
	public VMSLog(boolean queueRetry, Category logCat){
		this.logCat = logCat;
		useQueue = true;
		this.queueRetry = queueRetry;
		// initQObjects runs only after getProperties succeeds, because it needs the logQueueName
		// that getProperties sets.
		valid = (logCat!=null) && getProperties() && (initalized = initQObjects());
		logCat.debug("VMSLog is Valid : " + valid);
	}
	/**
	 * @param logCat
	 * @param useQue
	 * @param queueRetry
	 */
	public VMSLog(Category logCat, boolean useQue, boolean queueRetry){
		this.logCat = logCat;
		useQueue = useQue;
		this.queueRetry = queueRetry;
		valid = (logCat!=null) && getProperties();
		if(useQueue)
			valid=valid && (initalized = initQObjects());
			logCat.debug("VMSLog is Valid : " + valid);
	}

	/**
	 *
	 * @return boolean always true
	 */
	public boolean isValid(){
		return true;
	}

	public boolean isDebugEnabled(){
		return logCat.isDebugEnabled();
	}
	/**
	 * @return boolean true if properties were loaded succesfully, otherweise false
	 */
	private boolean getProperties(){
		log("Entering getProperties");

		RouterProperty vcp = null;
		try {
            vcp = RouterProperty.getInstance();
		} catch( Exception ioe ){
			log("Unable to load properties file!!");
			log(getStackTrace(ioe));
			return false;
		}

	    log(VMSLogProps.getExcludeList());

		// This may be null if the property is absent. initQObjects then returns false.
		logQueueName = vcp.getProp("bcg.oaq_log_q");
		return true;
	}

	/**
	 * @return boolean true if the queue sender was initialized successfully, otherwise false
	 */
	private boolean initQObjects() {
		log("Entering initQObjects");
		try {
			// A missing or blank queue name creates no sender, so queue logging stays off.
			if((logQueueName!= null) && (logQueueName.trim()).length()!= 0){
				qSender = new JMSQueueSender(logQueueName);
				return qSender.connect();
			}else
			return false;

		} catch (Exception e) {
			log("Error in InitQObjects");
			log(getStackTrace(e));
		}
		return false;
	}



	/**
	 *Closes the queue sender if it is open
	 */
	public synchronized void close(){
		if(qSender!=null){
		    qSender.close();

		}
	}

	/**
	 * Puts the document on the log queue if queueing is enabled, otherwise writes the document
	 * to the log category
	 * @param vd BusinessDocument to be logged to queue
	 * @return boolean true if BusinessDocument succesffully writtem to queue or log, otherwise false
	 */
	public boolean log(BusinessDocument vd){
	    
	    // drop the document info attribute before logging
	    if (vd.getAttribute("XPXML_DocInfo") != null)
	        vd.setAttribute("XPXML_DocInfo", null);
	    
		if( !useQueue ){
			this.log("Document Logged\n" + vd.toString(),"Info");
			return true;
		}

		boolean success = false;
		// Documents in the "In Process" state are skipped when VMSLogProps turns that off. The
		// skip is reported as success.
		if( (vd.getState().getCurrentState().equals("In Process")) && ! VMSLogProps.logInProcessDocs() )
            return true;
		try {
		    // The sender is dropped and rebuilt whenever it is not marked initialized, so a failed
		    // connection is tried again on each log call.
		    synchronized (this) {
		    if (qSender == null || !initalized){
		        qSender = null;
		        initalized = initQObjects();
		    }
		    }
		    if (initalized){
				// The sender is shared by all threads calling log, so sends are serialized on it.
				synchronized( qSender ){
				    // The third argument is fixed at true here, while message sends pass
				    // queueRetry.
				    success = qSender.send( vd, true, true );
				}
		        // This info line is written whatever send returned.
		        this.log("Document Logged\n" + vd.toString(),"Info");
				return  success;
		    }
			this.log("Error Writing to Log Q","Error");
			return false;
		} catch (Exception e) {
			this.log("Error Writing to Log Q", "Error");
			this.log(getStackTrace(e), "Error");
			return false;
		}

	}

	/**
	 * Puts the message on the log queue if queueing is enabled, otherwise writes the message
	 * to the log category
	 * @param mess Message to be logged to queue
	 * @return boolean true if Message succesffully written to queue or log, otherwise false
	 */
	public boolean log(Message mess){
		if( !useQueue ){
			this.log("Message Logged\n" + mess.toString() ,"Info");
			return true;
		}

		// An excluded code is matched either as given or with a "BCG" prefix, so the list may hold
		// either form. Skipped events count as success.
		boolean success = true;
//		check if event code is excluded from the event_log queue
		if (VMSLogProps.isInExcludeList(mess.getMessageCode()) || VMSLogProps.isInExcludeList("BCG" + mess.getMessageCode())) {
//			do not post event
			log("not logging event for event code - " + mess.getMessageCode());
			return success;
		}
		try {
		    synchronized (this) {
		    if (qSender == null || !initalized){
		        qSender = null;
		        initalized = initQObjects();
		    }
		    }
		    if (initalized){
				synchronized( qSender ){
					success = qSender.send( mess , true, queueRetry);
				}
		        this.log("Message Logged\n" + mess.toString() ,"Info");
				return  success;
		    }
			this.log("Error Writing to Log Q", "Error");
			return false;
		} catch (Exception e) {
			this.log("Error Writing to Log Q", "Error");
			this.log(getStackTrace(e), "Error");
			return false;
		}
	}

	/**
	 * Puts the messageList on the log queue if queueing is enabled, otherwise writes the messageList
	 * to the log category
	 * @param mess arraylist of messages to be logged to queue
	 * @return boolean true if messageList succesffully writtem to queue or log, otherwise false
	 */
	public boolean log(ArrayList mess){
		ArrayList excludeMessages=null;
		if( !useQueue ){
			this.log("Message Logged\n" + mess.toString(),"Info");
			return true;
		}
		boolean success = true;

		//check if event code is excluded from the event_log queue
		Iterator messIter = mess.iterator();
		// Excluded messages are collected first and removed after the loop, because removing
		// through the list during iteration would throw ConcurrentModificationException. The
		// caller's list is changed in place.
		while (messIter.hasNext()){
			Message tmpMsg = (Message)messIter.next();
			if(VMSLogProps.isInExcludeList(tmpMsg.getMessageCode()) || VMSLogProps.isInExcludeList("BCG" + tmpMsg.getMessageCode())) {
			   if(excludeMessages==null)
			   		excludeMessages = new ArrayList();
			   		
			   		excludeMessages.add(tmpMsg);
			   		this.log("Messages Excluded");
			}
		}
		//clean up unwanted messages
		if(excludeMessages!=null){
			for(int i = 0; i < excludeMessages.size(); i++){
			   mess.remove(excludeMessages.get(i));
			}
		}
		excludeMessages = null;
		try {
		    synchronized (this) {
		    if (qSender == null || !initalized){
		        qSender = null;
		        initalized = initQObjects();
		    }
		    }
		    if (initalized){
				synchronized( qSender ){
					// If every message was excluded, an empty list is still passed to send.
					success = qSender.send( mess, true, queueRetry);
				}
				return  success;
		    }
			this.log("Error Writing to Log Q", "Error");
			return false;
		} catch (Exception e) {
			this.log("Error Writing to Log Q", "Error");
			this.log(getStackTrace(e), "Error");
			return false;
		}
	}

	public boolean log(String error){
		return log(error, "Debug");
	}

	public boolean log(String message, String severity) {

		// The newer callers' form log(sourceMethod, message): the second value is no severity.
		if (severity != null && !java.util.Arrays.asList("Info", "Debug", "Warning", "Error").contains(severity))
			return log(message, severity, "Debug");
		// A null severity is logged at info level.
		if (severity == null || severity.equals("Info")) {
			logCat.info(message);
			return true;
		}
		if ("Debug".equals(severity)) {
			logCat.debug(message);
			return true;
		} else if ("Warning".equals(severity)) {
			logCat.warn(message);
			return true;
		} else if ("Error".equals(severity)){
			logCat.error(message);
			return true;
		}
		return false;
	}

	/**
	 * The newer callers' form: the calling method, the message and its severity.
	 */
	public boolean log(String sourceMethod, String message, String severity) {
		return log(sourceMethod + ": " + message, severity);
	}

	/**
	 * The newer callers' form: the calling method and the message for the log queue.
	 */
	public boolean log(String sourceMethod, Message mess) {
		return log(mess);
	}

	/**
	 * The newer callers' form: the calling method and the messages for the log queue.
	 */
	public boolean log(String sourceMethod, ArrayList mess) {
		return log(mess);
	}

	/**
	 * The newer callers' form: the calling method and the document whose activity is logged.
	 */
	public boolean log(String sourceMethod, BusinessDocument vd) {
		return log(vd);
	}

	/**
	 * Takes a Throwable and returns the stack trace associated to that Throwable
	 * @param t Throwable which we want the stack trace from
	 * @return String stack trace written by exception
	 */
	public static String getStackTrace(Throwable t) {
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(trace);
		t.printStackTrace(out);
		// For a JMSException, the linked provider exception is appended to the trace.
		if (t instanceof JMSException)
			if (((JMSException) t).getLinkedException() != null)
				((JMSException) t).getLinkedException().printStackTrace(out);
		out.flush();
		String temp = trace.toString();
		out.close();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the IOException is ignored.
			trace.close();
		} catch (IOException ioe) {
		}
		return temp;

	}


}
