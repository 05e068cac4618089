/*
 * Runs a business document through an ordered list of workflow steps, each naming a factory class
 * that is loaded once, cached, and asked for the process that transforms the document. Both
 * process overloads apply the stop check, run steps only while the state is "In Process", and
 * after each step fold the document's messages into its state through processNewMessages. In the
 * variable workflow, a document that turns "Sent" and has children passes the remaining steps to
 * processRestOfWFForChildren, which recurses into grandchildren. On a normal finish,
 * processMessagesInBatch logs and clears the messages of the document and its direct children.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowStepInfo;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowInfo;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowStepInfo;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.DocumentStopUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BusinessDocumentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DocumentProcessor {
	public static final String copyright = "Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights "
			+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceClass = DocumentProcessor.class.getName();
	/**
	 * Only its isLoggable check at level 4 is consulted, to decide whether the start and end
	 * events are sent around each step.
	 */
	private static final BCGLogger timing = LoggerFactory
			.getLoggerInstance(sourceClass);

	private static final String START_EVENT = "210100";
	private static final String END_EVENT = "210101";

	/**
	 * Message code given to every error Message built here from a caught exception, together with
	 * final state "Failed" and type "Error".
	 */
	private static final String ERROR_CODE_RT_EXCEPTION = "240700";

	// Factory instances keyed by class name
	private HashMap factoryCache = new HashMap(20);

	/**
	 * Receives the message lists in processMessagesInBatch and the stack trace of any exception
	 * caught by the two process methods.
	 */
	private VMSLog logger;
	private boolean doLogToDB = true;

	private BusinessDocumentUtil bdoUtil = null;
	private DocumentStopUtil docStopUtil = null;

	/**
	 * The logger is kept as given, while the two helper utilities are created fresh for each
	 * processor.
	 */
	public DocumentProcessor(VMSLog logger) {
		this.logger = logger;
		bdoUtil = new BusinessDocumentUtil();
		docStopUtil = new DocumentStopUtil();
	}

	/**
	 * Derives the document state from its current messages without removing them. Any message with
	 * final state "Failed" makes the document "Failed". A "Sent" message makes it "Sent" only if
	 * it is not already "Failed", so Failed wins whatever the order: messages [Sent, Failed] give
	 * Sent then Failed, and [Failed, Sent] stay Failed. The same document object is returned.
	 */
	public BusinessDocument processNewMessages(BusinessDocument doc) {
		String sourceMethod = "processNewMessages";
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, ">> "
					+ "processNewMessages(...): " + doc);
		}
		// typically this is a message from an adapter indicating what the final
		// EventCode is.
		Message mess;
		ArrayList messList = doc.getMessages();
		if (messList != null && messList.size() > 0) {
			Iterator msgIter = messList.iterator();
			while (msgIter.hasNext()) {
				mess = (Message) msgIter.next();
				if (mess.getFinalState() != null
						&& mess.getFinalState().equals("Failed")) {
					doc.getState().setCurrentState("Failed");
					// EventCode is set once, from the first failed message whose code is neither
					// of these two; later failures never overwrite it, even when the same message
					// list is scanned again after a later step.
					if (doc.getValue("EventCode") == null 
							&& !mess.getMessageCode().equals("230001") 
							&& !mess.getMessageCode().equals("230002")) {
						doc.setValue("EventCode", mess.getMessageCode());
					}
				}
				if (mess.getFinalState() != null
						&& mess.getFinalState().equals("Sent")) {
					if (!"Failed".equals(doc.getState().getCurrentState())) {
						doc.getState().setCurrentState("Sent");
					}
				}
				mess = null;
			}
		}

		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, "<< "
					+ "processNewMessages(...): " + doc);
		}
		messList = null;
		return doc;
	}

	/**
	 * Sends the document's messages to the log and clears them, then does the same for each direct
	 * child. A child's messages are cleared even when its list was empty, null children are only
	 * noted in the debug log, and grandchildren are not visited.
	 */
	private BusinessDocument processMessagesInBatch(BusinessDocument doc) {
		String sourceMethod = "processMessagesInBatch";
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, ">> "
					+ "processMessagesInBatch(...): " + doc);
		}
		ArrayList messList = doc.getMessages();
		if (messList != null && messList.size() > 0) {
			logger.log("processMessagesInBatch", messList);
			doc.clearNewMessages();
		}
		ArrayList childBDOs = doc.getChildBDOs();
		BusinessDocument chBDo;
		if (childBDOs != null && childBDOs.size() > 0) {
			DebugLogger.debug(sourceClass, sourceMethod,
					"inside CHildBDOs forLoop " + childBDOs.size());

			Iterator itr = childBDOs.iterator();
			while (itr.hasNext()) {
				chBDo = (BusinessDocument) itr.next();
				if (chBDo != null) {
					DebugLogger.debug(sourceClass, sourceMethod,
							">> " + "childBDO is  " + chBDo);
					ArrayList messChBDo = chBDo.getMessages();
					if (messChBDo != null && messChBDo.size() > 0) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"ChildBDO MessageList Length is "
										+ messChBDo.size());
						Iterator itr1 = messChBDo.iterator();
						Message m2;
						while (itr1.hasNext()) {
							m2 = (Message) itr1.next();
							DebugLogger.debug(sourceClass, sourceMethod,
									"Message Code for CHILDBDO is "
											+ m2.getMessageCode());
						}

						boolean c = logger.log("processMessagesInBatch",
								messChBDo);
						DebugLogger.debug(sourceClass, sourceMethod,
								"messageLogged = " + c);
					}
					chBDo.clearNewMessages();
				} else {
					DebugLogger.debug(sourceClass, sourceMethod,
							"ChildBDO is null = ");
				}
			}
		} else {
			DebugLogger.debug(sourceClass, sourceMethod,
					"Doc does not have any ChildBDOs");
		}

		messList = null;
		return doc;
	}

	private void sendTimingEvent(BusinessDocument vd, String factoryName,
			String messageId) {
	}

	/**
	 * This will process the document using a FixedWorkflow.
	 */
	public BusinessDocument process(BusinessDocument vcDoc,
			FixedWorkflowStepInfo[] stepInfos, Context context, Config config)
			throws Exception {
		String sourceMethod = "process";
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod,
					">> process(FixedWorkflow...). Workflow length: "
							+ stepInfos.length);
		}

		try {

			// The stop check runs once before the first step; if it leaves the state other than
			// "In Process", the loop exits on its first iteration and only the batch logging runs.
			vcDoc = docStopUtil.doStopProcessCheck(vcDoc);
			// One Config is reused for all steps: its FixedWorkflowStepInfo attribute is
			// overwritten with the current step before the factory is asked, so each factory sees
			// its own step.
			Config localConfig = new Config(
					FixedWorkflowStepInfo.class.getName(), new HashMap());
			for (int i = 0; i < stepInfos.length; i++) {
				// The state is checked before each step, so a step that sets "Failed" or "Sent"
				// stops the rest of the workflow; with steps [A, B, C] and A setting "Sent", B and
				// C never run.
				if (!"In Process".equals(vcDoc.getState().getCurrentState())) {
					break;
				}
				if (DebugLogger.isDebugEnabled(sourceClass)) {
					DebugLogger.debug(sourceClass, sourceMethod, "Step: "
							+ (i + 1) + " - " + (stepInfos[i]).getClassName());
				}

				if (timing.isLoggable(sourceClass, 4)) {
					sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
							START_EVENT);
				}
				BusinessProcessFactoryInterface factoryInterface = getBPFIFromCache(stepInfos[i]
						.getClassName());
				localConfig.setAttribute(FixedWorkflowStepInfo.class.getName(),
						stepInfos[i]);
				BusinessProcessInterface processInterface = null;
				// A step whose factory class cannot be loaded fails the document and returns at
				// once, without processNewMessages or the batch logging at the end.
				if (factoryInterface == null) {
					DebugLogger.debug(sourceClass, sourceMethod,
							"Document Failed-- FixedWorkflow does not exist.");
					vcDoc.setDocumentState("Failed");
					return vcDoc;
				}
				try {
					if (DebugLogger.isDebugEnabled(sourceClass)) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"Attempting to get BusinessProcess from: "
										+ factoryInterface.getClass().getName());
					}
					processInterface = factoryInterface.getBusinessProcess(
							context, localConfig, vcDoc);
					if (DebugLogger.isDebugEnabled(sourceClass)) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"Got BusinessProcess: "
										+ processInterface.getClass().getName());
					}
				} catch (Throwable t) {
					// A factory that throws is recorded as an error message and marks the document
					// Failed; processInterface stays null, so the else branch below also runs for
					// this step.
					Message mess = new Message(ERROR_CODE_RT_EXCEPTION,
							"Failed", "Error");
					mess.setDocumentValues(vcDoc);
					mess.setValue("StackTrace", VMSLog.getStackTrace(t));
					mess.setValue("ArgumentString", t.getMessage());
					vcDoc.getState().addMessage(mess);
					vcDoc.getState().setCurrentState("Failed");
					DebugLogger
							.error(sourceClass, sourceMethod,
									"Exception occurred while attempting to get BusinessProcess",
									t);
					mess = null;
				}

				// get any messages that the process may have thrown.
				processNewMessages(vcDoc);

				if (processInterface != null) {
					if (DebugLogger.isDebugEnabled(sourceClass)) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"\r\nBusinessDocument before process(...): "
										+ vcDoc);
					}
					// The step may return a different document object, and the returned one
					// replaces vcDoc for all later steps and for the return value.
					vcDoc = (BusinessDocument) processInterface.process(
							context, vcDoc);
					if (DebugLogger.isDebugEnabled(sourceClass)) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"\r\nBusinessDocument after process(...): "
										+ vcDoc);
					}

					// get any messages that the process may have thrown.
					vcDoc = processNewMessages(vcDoc);
				} else {
					vcDoc.getState().setCurrentState("Failed");
					DebugLogger.error(sourceClass, sourceMethod,
							"Null process returned by Factory: "
									+ stepInfos[i].getClassName());
				}
				if (timing.isLoggable(sourceClass, 4)) {
					sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
							END_EVENT);
				}
				processInterface = null;
			}

			// Reached only when the loop ends or breaks; the early return for a missing factory
			// skips it.
			vcDoc = processMessagesInBatch(vcDoc);

			localConfig = null;

		} catch (Throwable e) {
			// Any Throwable from a step's process call or the batch logging ends the workflow
			// here: the stack trace goes to the log, an error message is added, and the document
			// is returned "Failed" without batch logging.
			DebugLogger.error(sourceClass, sourceMethod,
					"Exception occurred while processing Fixed Workflows", e);
			logger.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
			Message mess = new Message(ERROR_CODE_RT_EXCEPTION, "Failed",
					"Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("StackTrace", VMSLog.getStackTrace(e));
			mess.setValue("ArgumentString", e.getMessage());
			vcDoc.getState().addMessage(mess);
			vcDoc.getState().setCurrentState("Failed");
			return vcDoc;
		}
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, "<< "
					+ "process(FixedWorkflow...)");
		}
		return vcDoc;
	}

	/**
	 * This will process the document using a VariableWorkflow.
	 */
	public BusinessDocument process(BusinessDocument vcDoc,
			VariableWorkflowInfo variableWorkflowInfo, Context context,
			Config config) throws Exception {
		String sourceMethod = "process";
		// Unlike the fixed workflow, each step passes its own process factory config to the
		// factory rather than one shared Config.
		VariableWorkflowStepInfo[] stepInfos = variableWorkflowInfo.getSteps();

		ArrayList children = new ArrayList();

		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod,
					">> process(VariableWorkflow...). Workflow length: "
							+ stepInfos.length + ". Workflow Id: "
							+ variableWorkflowInfo.getActionId());
		}
		
		// The stop check runs outside the try below, so an exception from it reaches the caller
		// instead of failing the document.
		vcDoc = docStopUtil.doStopProcessCheck(vcDoc);

		try {

			for (int i = 0; i < stepInfos.length; i++) {
				// Each iteration acts on the state left by the previous one: "In Process" runs
				// step i, "Failed" fails the document with its children and stops, and "Sent"
				// hands steps i onward to the children and stops. Any other state matches no
				// branch, so the remaining iterations do nothing.
				if ("In Process".equals(vcDoc.getState().getCurrentState())) {
					// Put in to trace number of steps executed
					if (DebugLogger.isDebugEnabled(sourceClass)) {
						DebugLogger.debug(sourceClass, sourceMethod, "Step: "
								+ (i + 1) + " - "
								+ (stepInfos[i]).getClassName());
					}
					if (timing.isLoggable(sourceClass, 4)) {
						sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
								START_EVENT);
					}

					BusinessProcessFactoryInterface factoryInterface = getBPFIFromCache(stepInfos[i]
							.getClassName());
					BusinessProcessInterface processInterface = null;
					// An unloadable factory class fails the document and returns before the batch
					// logging.
					if (factoryInterface == null) {
						DebugLogger.debug(sourceClass, sourceMethod,
								"Document Failed-- VariableWorkflow does not exist.");
						vcDoc.setDocumentState("Failed");
						return vcDoc;
					}
					try {
						if (DebugLogger.isDebugEnabled(sourceClass)) {
							DebugLogger
									.debug(
											sourceClass,
											sourceMethod,
											"Attempting to get BusinessProcess from: "
													+ factoryInterface
															.getClass()
															.getName());
						}
						processInterface = factoryInterface.getBusinessProcess(
								context, stepInfos[i].getProcessFactoryConfig(),
								vcDoc);
						if (DebugLogger.isDebugEnabled(sourceClass)) {
							DebugLogger
									.debug(sourceClass, sourceMethod,
											"Got BusinessProcess: "
													+ processInterface
															.getClass()
															.getName());
						}
					} catch (Throwable t) {
						// A factory failure is recorded and fails the document; the null
						// processInterface then also takes the else branch below.
						DebugLogger
								.error(sourceClass, sourceMethod,
										"Exception occurred while attempting to get BusinessProcess",
										t);
						Message mess = new Message(ERROR_CODE_RT_EXCEPTION,
								"Failed", "Error");
						mess.setDocumentValues(vcDoc);
						mess.setValue("StackTrace", VMSLog.getStackTrace(t));
						mess.setValue("ArgumentString", t.getMessage());
						vcDoc.getState().addMessage(mess);
						vcDoc.getState().setCurrentState("Failed");
					}

					// get any messages that the process may have thrown.
					processNewMessages(vcDoc);

					if (processInterface != null) {
						if (DebugLogger.isDebugEnabled(sourceClass)) {
							DebugLogger
									.debug(
											sourceClass,
											sourceMethod,
											"\r\nBusinessDocument before process(...): "
													+ vcDoc);
						}
						vcDoc = (BusinessDocument) processInterface.process(
								context, vcDoc);
						if (DebugLogger.isDebugEnabled(sourceClass)) {
							DebugLogger
									.debug(
											sourceClass,
											sourceMethod,
											"\r\nBusinessDocument after process(...): "
													+ vcDoc);
						}

						// get any messages that the process may have thrown.
						vcDoc = processNewMessages(vcDoc);
					} else {
						vcDoc.getState().setCurrentState("Failed");
						DebugLogger.error(sourceClass, sourceMethod,
								"Null process returned by Factory: "
										+ stepInfos[i].getClassName());
					}
					if (timing.isLoggable(sourceClass, 4)) {
						sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
								END_EVENT);
					}

					factoryInterface = null;
					processInterface = null;
				} else if ("Failed".equals(vcDoc.getState().getCurrentState())) {
					// Reached on the iteration after the failing step, so with steps [A, B, C] and
					// A failing, this runs at i = 1 and B and C are skipped.
					vcDoc = bdoUtil.failParentAndChildDocuments(vcDoc, null);
					if (timing.isLoggable(sourceClass, 4)) {
						sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
								END_EVENT);
					}
					break;
				} else if ("Sent".equals(vcDoc.getState().getCurrentState())) {
					// Children start at step i, the first step the parent did not run: with five
					// steps and the second setting "Sent", the loop sees Sent at i = 2 and the
					// children run steps 2 to 4. If the last step sets "Sent", the loop ends first
					// and no child runs here.
					if (vcDoc.getChildBDOs() != null) {
						vcDoc = processRestOfWFForChildren(vcDoc, context, i,
								stepInfos);
						if (timing.isLoggable(sourceClass, 4)) {
							sendTimingEvent(vcDoc, stepInfos[i].getClassName(),
									END_EVENT);
						}
					}
					break;
				}
			}

			vcDoc = processMessagesInBatch(vcDoc);

		} catch (Throwable e) {
			DebugLogger.error(sourceClass, sourceMethod,
					"Exception occurred while processing Variable Workflows", e);
			logger.log(sourceMethod, VMSLog.getStackTrace(e), "Error");
			Message mess = new Message(ERROR_CODE_RT_EXCEPTION, "Failed",
					"Error");
			mess.setDocumentValues(vcDoc);
			mess.setValue("StackTrace", VMSLog.getStackTrace(e));
			mess.setValue("ArgumentString", e.getMessage());
			vcDoc.getState().addMessage(mess);
			vcDoc.getState().setCurrentState("Failed");
			return vcDoc;
		}
		if (DebugLogger.isDebugEnabled(sourceClass)) {
			DebugLogger.debug(sourceClass, sourceMethod, "<< "
					+ "process(VariableWorkflow...)");
		}
		stepInfos = null;
		children = null;
		return vcDoc;
	}

	/**
	 * Runs steps currentStep onward on each child whose BCG_REROUTE is "false" and whose state is
	 * "In Process". The process is obtained once per step from the parent document and reused for
	 * every child. A step whose factory cannot be created is skipped without failing anything.
	 * An exception is logged and recorded on the parent, and the parent and its children are failed.
	 */
	private BusinessDocument processRestOfWFForChildren(
			BusinessDocument busDoc, Context context, int currentStep,
			VariableWorkflowStepInfo[] stepInfo) {
		String sourceMethod = "processRestOfWFForChildren";
		ArrayList childList = null;
		int childCount = 0;
		BusinessDocument childNode = null;
		int noOfSteps = stepInfo.length;
		childList = busDoc.getChildBDOs();
		if (childList != null) {
			try {
				// Steps form the outer loop and children the inner one, so every eligible child
				// runs step k before any child runs step k+1.
				for (int step = currentStep; step < noOfSteps; step++) {
					BusinessProcessFactoryInterface factoryInterface = null;
					BusinessProcessInterface processInterface = null;
					factoryInterface = getBPFIFromCache(stepInfo[step]
							.getClassName());
					if (factoryInterface != null) {
						// The process is built from the parent document, not from a child, and is
						// reused for each child in this step.
						processInterface = factoryInterface.getBusinessProcess(
								context, stepInfo[step].getProcessFactoryConfig(),
								busDoc);
						childCount = childList.size();
						for (int count = 0; count < childCount; count++) {
							childNode = (BusinessDocument) childList.get(count);
							String reRoute = childNode
									.getValue("BCG_REROUTE");
							DebugLogger
									.debug(sourceClass, sourceMethod,
											"processRestOfWFForChildren: "
													+ childNode.getVUID()
													+ " Reroute is" + reRoute);
							// Both tests ignore case; if getValue returns null for BCG_REROUTE,
							// this call throws and the catch below fails the parent and its
							// children.
							if (reRoute.equalsIgnoreCase("false")
									&& childNode
											.getState()
											.getCurrentState()
											.equalsIgnoreCase(
													"In Process")) {
								if (timing.isLoggable(sourceClass, 4)) {
									sendTimingEvent(childNode, stepInfo[step]
											.getClassName(), START_EVENT);
								}
								// Each child is logged straight to the database before each step
								// it runs.
								bdoUtil.logDirectToDB(childNode);
								childNode = (BusinessDocument) processInterface.process(
										context, childNode);
								// The state is read after the step, so it reflects what this step
								// did to the child.
								String state = childNode
										.getState().getCurrentState();
								if ("Sent".equalsIgnoreCase(state)) {
									ArrayList grandChildren = childNode
											.getChildBDOs();
									if (grandChildren != null
											&& grandChildren.size() > 0) {
										// A child that became Sent continues with the next step on
										// its own grandchildren; because it is no longer In
										// Process, later iterations of the step loop here skip it.
										childNode = processRestOfWFForChildren(
												childNode, context, step + 1,
												stepInfo);
									}
									grandChildren = null;
								}
								if ("Failed".equalsIgnoreCase(state)) {
									// Only this child and its descendants are failed, while
									// siblings and the parent continue.
									childNode = bdoUtil
											.failParentAndChildDocuments(childNode,
													null);
								}

								// The child object returned by the step is written back into the
								// list obtained from the parent, at the same index.
								childList.set(count, childNode);
								if (timing.isLoggable(sourceClass, 4)) {
									sendTimingEvent(childNode, stepInfo[step]
											.getClassName(), END_EVENT);
								}
							}
						}

					}
					factoryInterface = null;
					processInterface = null;
				}
			} catch (Exception e) {
				// Only Exceptions are caught here, and the remaining steps and children are
				// abandoned; other Throwables reach the variable process method, whose catch then
				// fails the document.
				DebugLogger.error(sourceClass, sourceMethod,
						"Exception while executing processRestOfWFForChildren",
						e);
				Message mess = new Message(ERROR_CODE_RT_EXCEPTION, "Failed",
						"Error");
				mess.setDocumentValues(busDoc);
				mess.setValue("StackTrace", VMSLog.getStackTrace(e));
				mess.setValue("ArgumentString", e.getMessage());
				busDoc.getState().addMessage(mess);
				busDoc.getState().setCurrentState("Failed");
				// Failing the children may itself throw; that is only logged, so the error message
				// and Failed state set above stay on the parent.
				try {
					busDoc = bdoUtil.failParentAndChildDocuments(busDoc, null);
				} catch (Exception e2) {
					DebugLogger.error(sourceClass, sourceMethod,
							"Exception while failing child documents", e2);
				}
			}
		}
		childNode = null;
		return busDoc;
	}

	/**
	 * Just creates no-args instances of BusinessProcessFactoryInterface via
	 * Class.forName(...) and caches them by class name.
	 * 
	 * @param factoryName
	 *            fully qualified class name of the factory
	 * @return the factory, or null if it could not be instantiated
	 * @throws Exception
	 */
	private BusinessProcessFactoryInterface getBPFIFromCache(String factoryName)
			throws Exception {
		String sourceMethod = "getBPFIFromCache";
		BusinessProcessFactoryInterface factory = (BusinessProcessFactoryInterface) factoryCache
				.get(factoryName);
		// Failed loads are not cached, so an unloadable name is retried with Class.forName on
		// every call.
		if (factory == null) {
			if (DebugLogger.isDebugEnabled(sourceClass)) {
				DebugLogger.debug(sourceClass, sourceMethod,
						"[BPFI Cache] Cache miss for Factory: " + factoryName);
			}
			try {
				// newInstance needs an accessible no-argument constructor; a missing class, a
				// failing constructor or a class that does not implement the interface all end in
				// the catch and return null. Errors such as a failing static initialiser are not
				// caught and propagate.
				factory = (BusinessProcessFactoryInterface) Class.forName(
						factoryName).newInstance();
			} catch (Exception exception) {
				DebugLogger.debug(sourceClass, sourceMethod,
						"Factory class not found" + exception.toString());
				return null;
			}
			factoryCache.put(factoryName, factory);
		}
		return factory;
	}
}
