/*
 * Picks the business process that unpackages an incoming document. getInstance decides from the
 * document's header values. "AS" or an AS2-From header yields an ASUnPackager, and "None" yields
 * NullUnPackaging. Otherwise each class in HandlerClassNames is loaded by reflection, and the
 * first whose applies() accepts the document is wrapped and returned. getBusinessProcess runs the
 * same first-match search over the handlers configured on the workflow step, initializing each one
 * before testing it, and falls back to a wrapped NullUnPackagingHandler. No instances are pooled:
 * returnInstance keeps nothing and reset always reports true.
 */
package com.ibm.bcg.server.transport;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowStepInfo;
import com.ibm.bcg.bpe.server.cache.HandlerInfo;
import com.ibm.bcg.ediint.ASUnPackager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.HandlerProcessWrapper;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.UnPackagingHandler;
import com.ibm.bcg.server.UnPackagingHandlerBPWrapper;
import com.ibm.bcg.server.pkg.NullUnPackaging;
import com.ibm.bcg.server.pkg.NullUnPackagingHandler;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.util.LinkedList;

public class TransportUnPackagingFactory implements BusinessProcessFactory {
	public static final String	copyright						= "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  "
																				+ "(C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. "
																				+ "The source code for this program is not published or otherwisedivested of its trade secrets, "
																				+ "irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String					sourceClass						= TransportUnPackagingFactory.class.getName( );
	/**
	 * Shared class-keyed logger used for the debug, info and error output of both selection paths.
	 */
	private static BCGLogger					m_logger						= LoggerFactory.getLoggerInstance(sourceClass);

	/* Unpackaging handlers, tried in order until one applies to the document */
	private final static String[]				HandlerClassNames				= new String[] { "com.ibm.bcg.server.pkg.MimeMultipartUnpackaging",
																				"com.ibm.bcg.eai.EAIUnPackaging" };

	/**
	 * Zero-length typed array handed to toArray so the LinkedList contents come back as a
	 * Message[] of the right size.
	 */
	private static final Message[]				EMPTY_ARRAY						= new Message[0];

	/**
	 * Returns null in two cases: for a null document, and when an exception escapes selection. In
	 * the second case the logged error message is attached to the document by the finally block.
	 */
	public BusinessProcess getInstance(BusinessDocument vcDoc) {

		final String sourceMethod = "getInstance";

		m_logger.debug(sourceClass, sourceMethod, "*TransportUnPackagingFactory* getInstance()");

		if (vcDoc == null) return null;

		Message[] msgArray = new Message[1];
		Message msg = null;
		String thisClassName = this.getClass( ).getName( );

		vcDoc.getContentType( );
		try {
			// FromPackagingName is checked first and case-insensitively, so it outranks AS2-From:
			// a document with FromPackagingName "none" and an AS2-From header still gets
			// NullUnPackaging.
			String hdr = vcDoc.getValue("FromPackagingName");

			if (hdr != null && hdr.equalsIgnoreCase("AS")) {
				m_logger.debug(sourceClass, sourceMethod, "AS1 Unpackaging");

				return new ASUnPackager();
			} else if (hdr != null && hdr.equalsIgnoreCase("None")) {

				m_logger.debug(sourceClass, sourceMethod, "No packaging");
				m_logger.info(sourceClass, sourceMethod, "FromPackaging=" + hdr);
				m_logger.info(sourceClass, sourceMethod, "FromPackagingVer=" + vcDoc.getValue("FromPackagingVersion"));

				return new NullUnPackaging();
			}
			// Reached only when FromPackagingName is absent or is neither "AS" nor "None"; any
			// AS2-From value, even an empty one, selects the AS unpackager.
			hdr = vcDoc.getValue("AS2-From");
			if (hdr != null) {
				m_logger.debug(sourceClass, sourceMethod, "AS2 Unpackaging");
				return new ASUnPackager();
			}

			UnPackagingHandler uph = null;

			// Array order sets precedence, so MIME multipart is tried before EAI. A class that
			// cannot be loaded, instantiated or cast is logged and skipped, and the loop moves on
			// to the next name.
			for (int i = 0; i < HandlerClassNames.length; i++) {
				// Cleared on each pass so that after a failed instantiation the previous
				// iteration's handler is not tested again.
				uph = null;
				try {
					uph = (UnPackagingHandler) Class.forName(HandlerClassNames[i]).newInstance( );
				}
				catch (Throwable t) {
					m_logger.error(sourceClass, sourceMethod, "Unable to create an object of className=" + HandlerClassNames[i], t);
				}
				if (uph != null && uph.applies(vcDoc)) {
					m_logger.info(sourceClass, sourceMethod, "returning PackagingHandler, className=" + HandlerClassNames[i]);
					return new UnPackagingHandlerBPWrapper(uph);
				}
			}
			//no handler applied
			return new NullUnPackaging( );
		}
		catch (Exception e) {
			m_logger.info(sourceClass, sourceMethod, "Exception=" + e.getMessage( ));
			msg = Util.logError(vcDoc, EventUtil.genEventCd("031"), "Failed", thisClassName, e.getMessage( ), "3", e);
		}
		finally {
			// The finally runs on every exit, including the early returns, but msg is only
			// non-null after the catch, so a successful selection leaves the document's messages
			// alone.
			if (msg != null) {
				msgArray[0] = msg;
				vcDoc.setNewMessages(msgArray);
			}
		}
		return null;
	}

	/**
	 * Nothing is pooled, so handing an instance back has no effect.
	 */
	public void returnInstance(BusinessProcess bp, boolean isValid) {
	}

	/**
	 * There is no cached state to clear, so reset always succeeds.
	 */
	public boolean reset() {
		return true;
	}

	// It returns the correct instance of Handler which will be able to do
	// unpackaging.
	public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc) {
		final String sourceMethod = "getBusinessProcess";
		// The step info is read from the config attribute keyed by the FixedWorkflowStepInfo class
		// name; the order of handlerInfos is the order in which handlers are tried.
		FixedWorkflowStepInfo stepInfo = (FixedWorkflowStepInfo) workflowConfig.getAttribute(FixedWorkflowStepInfo.class.getName( ));
		HandlerInfo[] handlerInfos = stepInfo.getHandlers( );
		// Holds each handler created so far at the index of its HandlerInfo; only the one that
		// applies gets wrapped.
		BusinessProcessHandlerInterface[] handlerInterfaces = new BusinessProcessHandlerInterface[handlerInfos.length];
		BusinessProcessInterface processInterface = null;
		// Check which handler will be applicable to current document by
		// checking for applies(bDoc) method.
		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, ">> getBusinessProcess(...)" + " Workflow class name: " + stepInfo.getClassName( ) + ", Workflow Id:" + stepInfo.getId( ) + " Handlers: " + handlerInfos.length);
		}
		// If Business document is null then return Default Transport
		// unpackaging Handler object.
		if (bDoc == null) {
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...)" + " returning default Handler " + NullUnPackagingHandler.class.getName( ) + ". BusinessDocument is null");
			// With no document, applies() cannot be tested, so no configured handler is loaded and
			// the default is returned at once.
			processInterface = getDefaultHandler(context, handlerInfos);
			return processInterface;
		}
		Message msg = null;
		if (m_logger.isLoggable(sourceClass, 4)) {
			for (int i = 0; i < handlerInfos.length; i++) {
				String className = handlerInfos[i].getClassName( );
				m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i + 1) + ": " + className);
			}
		}
		for (int i = 0; i < handlerInfos.length; i++) {
			String className = handlerInfos[i].getClassName( );
			try {
				// Each handler is created fresh and given its own config before applies() is
				// asked. The first match breaks the loop, so later handlers are never
				// instantiated. Any failure to load, cast, init or test a handler is logged,
				// recorded on the document, and the search continues.
				handlerInterfaces[i] = (BusinessProcessHandlerInterface) Class.forName(className).newInstance( );
				handlerInterfaces[i].init(context, handlerInfos[i].getHandlerConfig( ));
				if (handlerInterfaces[i].applies(bDoc)) {
					if (m_logger.isLoggable(sourceClass, 4)) {
						m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i + 1) + "applied");
					}
					processInterface = new HandlerProcessWrapper(handlerInterfaces[i]);
					break;
				}
			}
			catch (Exception e) {
				m_logger.error(sourceClass, sourceMethod, "Error occured while instantiating Handler: " + className, e);
				// The cast assumes the document passed in is a BusinessDocument implementation.
				addMessageToBizDoc((BusinessDocument) bDoc, e);
			}
		}
		// If there is no handler which supports current document, then
		// return the default handler.
		if (processInterface == null) {
			// Covers an empty handler list, every handler declining, and every handler failing.
			processInterface = getDefaultHandler(context, handlerInfos);
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...)" + " returning default Handler " + NullUnPackagingHandler.class.getName( ));
		}
		return processInterface;
	}

	/**
	 * handlerInfos is not consulted; the NullUnPackagingHandler is initialized with a null config
	 * and wrapped like any matched handler.
	 */
	protected BusinessProcessInterface getDefaultHandler(Context context, HandlerInfo[] handlerInfos) {
		BusinessProcessInterface processInterface = null;
		NullUnPackagingHandler nullUnPackagingHandler = new NullUnPackagingHandler( );
		nullUnPackagingHandler.init(context, null);
		processInterface = new HandlerProcessWrapper(nullUnPackagingHandler);
		return processInterface;
	}

	/**
	 * Appends rather than replaces. For example, a document that already holds two new messages
	 * ends up with three, with this error last; a document with none gets a one-element array.
	 */
	private void addMessageToBizDoc(BusinessDocument vcDoc, Exception exception) {
		Message msg = Util.logError(vcDoc, EventUtil.genEventCd("031"), "Failed", this.getClass( ).getName( ), exception.getMessage( ), "3", exception);
		Message[] msgArray = vcDoc.getNewMessages( );
		if (msgArray != null) {
			LinkedList list = new LinkedList( );
			for (int i = 0; i < msgArray.length; i++) {
				list.add(msgArray[i]);
			}
			list.add(msg);
			msgArray = (Message[]) list.toArray(EMPTY_ARRAY);
		} else {
			msgArray = new Message[] { msg };
		}
		vcDoc.setNewMessages(msgArray);
	}

	/**
	 * Delegates to returnInstance, which keeps nothing.
	 */
	public void returnBusinessProcess(BusinessProcessInterface bp) {
		returnInstance((BusinessProcess) bp, true);
	}
}
