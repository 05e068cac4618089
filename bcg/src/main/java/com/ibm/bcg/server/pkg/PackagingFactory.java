/*
 * Chooses the packaging step for a business document through two entry points that share only
 * static constants and the logger. getInstance reads protocol and workflow values from the
 * document. It returns NullPackaging, a RosettaNet packaging, the first HandlerClassNames entry
 * whose applies() accepts the document, or null after a failure. getBusinessProcess instead tries
 * the handlers configured on the workflow step and falls back to getDefaultHandler. Errors on both
 * paths are logged and appended to the document's new messages through appendMessage rather than
 * thrown.
 */
package com.ibm.bcg.server.pkg;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowStepInfo;
import com.ibm.bcg.bpe.server.cache.HandlerInfo;
import com.ibm.bcg.rosettanet.pkg.RNOPackaging;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.BusinessProcess;
import com.ibm.bcg.server.BusinessProcessFactory;
import com.ibm.bcg.server.HandlerProcessWrapper;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.PackagingHandler;
import com.ibm.bcg.server.PackagingHandlerBPWrapper;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;

import java.util.LinkedList;

/**
 * This is the creation factory for packaging.  Depending on FromProtocol and ToProtocol,
 * this factory assigns a class that has a PackagingHandler interface to packaging.
 * See method getInstance() for details.
 */

public class PackagingFactory implements BusinessProcessFactory {

    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
    
    /**
     * Used both to fetch the shared logger and as the source-class argument of every log call.
     */
    private static final String sourceClass = PackagingFactory.class.getName();
    private static BCGLogger m_logger =
        LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Loaded by reflection in array order, and the first whose applies() returns true wins, so
	 * order decides which handler claims a document; a class absent at runtime only produces an
	 * error log.
	 */
	private static final String [] HandlerClassNames =
	{
		// cXML
		"com.ibm.bcg.cxml.cXMLPackaging" ,
		// soap
		"com.ibm.bcg.soap.Packaging",
		// eai
		"com.ibm.bcg.eai.EAIPackaging",
	};
	
	/**
	 * Type token for toArray; appendMessage's list always holds at least one element, so toArray
	 * allocates a fresh Message[] and never writes into this shared constant.
	 */
	private static final Message[] EMPTY_ARRAY = new Message [0];
		
    /**
     *  constructor
     */
    public PackagingFactory() {
		String sourceMethod = "PackagingFactory";
        // Any exception from RouterProperty.getInstance() or the log call is printed and
        // swallowed, so construction does not throw.
        try {
            RouterProperty vp = RouterProperty.getInstance();
            vp = null;

            m_logger.debug(sourceClass, sourceMethod, "PackagingFactory()");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getInstance(BusinessDocument vcDoc)
	 *  Packaging is chosen from the fields FromProtocolName and ToProtocolName:
	 *
	 *   If FromProtocol is not "RosettaNet" and ToProtocol is "RosettaNet":
	 *		==> RNOPackaging
	 *   If FromProtocol is "RosettaNet" and ToProtocol is "RosettaNet":
	 *		==> RNPassThruPackaging
	 *   Otherwise the first PackagingHandler that applies, else NullPackaging
	 */
  	public BusinessProcess getInstance(BusinessDocument vcDoc) {

    	String sourceMethod = "getInstance";

	    m_logger.debug(sourceClass, sourceMethod, "getInstance()");

       
        if (vcDoc == null) {
            return null;
        }

    	String thisClassName = this.getClass().getName();
        Message msg = null;
        
        String frProtocol = vcDoc.getValue("FromProtocolName");
        String toProtocol = vcDoc.getValue("ToProtocolName");
		String toProtocolVer = vcDoc.getValue("ToProtocolVersion");

		// True only when WorkFlowDefinition equals NoWorkFlow in any letter case; a missing value
		// gives false, and the null test must come first or equalsIgnoreCase would be called on
		// null.
		boolean isMDNDoc = 
			( vcDoc.getValue("WorkFlowDefinition")!=null &&
			  vcDoc.getValue("WorkFlowDefinition").equalsIgnoreCase("NoWorkFlow"))
			;

        try {
			// Returns before the protocol values are examined, so a NoWorkFlow document lacking
			// them still gets NullPackaging.
			if (isMDNDoc) {
				return new NullPackaging();
			} else {
				m_logger.debug(sourceClass, sourceMethod, "fromProtocol=" + frProtocol + "; toProtocol=" + toProtocol);

				// A missing value becomes a BcgException that the catch below turns into an
				// appended message and a null return; its second argument joins the values with
				// '|', e.g. "cXML|null|1.0" when only ToProtocolName is absent.
				if (frProtocol==null||toProtocol==null||toProtocolVer==null) {
					// error cond
					throw new BcgException("Unable to determine packaging; FromProtocol=" + frProtocol + ", ToProtocol=" + toProtocol + ", ToProtocolVer=" + toProtocolVer, frProtocol + "|" + toProtocol + "|" + toProtocolVer, null, "300048");
				}
				
                // compareTo()==0 is an exact, case-sensitive match. Traced: From cXML, To
                // RosettaNet gives RNOPackaging; RosettaNet on both sides gives
                // RNPassThruPackaging; From RosettaNet, To cXML matches neither branch and falls
                // through to the handler list.
                if (frProtocol.compareTo("RosettaNet") !=
                    0 && toProtocol.compareTo("RosettaNet") ==
                    0) {
                    m_logger.debug(sourceClass, sourceMethod, "RosettaNet Packaging");
                    return new RNOPackaging();
                } else if (frProtocol.compareTo("RosettaNet") ==
                           0 && toProtocol.compareTo("RosettaNet") ==
                           0) {
                    m_logger.debug(sourceClass, sourceMethod, "RosettaNet Passthru Packaging");
                    return new RNPassThruPackaging();
                }
				else
				{
					// packaging handler pattern to other than RosettaNet
					PackagingHandler ph = null;
					for (int i=0; i<HandlerClassNames.length; i++)
					{
						// Cleared on every pass so that, when instantiation fails, the handler
						// built on an earlier pass is not tested again.
						ph = null;
						// instantiate a handler
						try
						{
							ph = (PackagingHandler)(Class.forName(HandlerClassNames[i]).newInstance());
						}catch (Throwable t)
						{
							m_logger.error(sourceClass, sourceMethod, "Unable to create an object of className="+HandlerClassNames[i], t);
						}

						if (ph!=null)
						{
							// An exception from applies() is not caught here; it reaches the outer
							// catch, which returns null without trying the remaining names.
							if (ph.applies(vcDoc))
							{
								m_logger.info(sourceClass, sourceMethod, "returning PackagingHandler, className="+HandlerClassNames[i]);
								return new PackagingHandlerBPWrapper(ph);
							}
						}
					}
					// return null packaging
					return new NullPackaging();
				}
            }

        } catch (Exception e) {
			// The Message built here is only held in msg; the finally block appends it to the
			// document after the null return value has been set.
			m_logger.info(sourceClass, sourceMethod, "Exception="+e.getMessage());
	        msg = Util.logError(vcDoc,
                        EventUtil.genEventCd("031"),
                        "Failed",
                        thisClassName, e.getMessage(), "3", e);
			// do not fail business document
			return null;
		}finally
		{
			m_logger.info(sourceClass, sourceMethod, "finally msg = "+msg);
			if (msg!=null)
			{
				// appended to the existing messages, as addMessageToBizDoc does
				appendMessage(vcDoc, msg);
			}
		}
    }

    /**
     * returnInstance()
     */
    public void returnInstance(BusinessProcess bp, boolean isValid) {
        // Returned instances are dropped; every getInstance call builds new objects, so nothing is
        // pooled.
        ;
        return;
    }

    public boolean reset() {
        return true;
    }

	/**
	 * The config must carry a FixedWorkflowStepInfo under that class's name or the first
	 * statements fail. The result is not null: it is the first configured handler that applies, or
	 * getDefaultHandler's NullPackagingHandler.
	 */
	public BusinessProcessInterface getBusinessProcess(Context context, Config workflowConfig, BusinessDocumentInterface bDoc)
	{

		final String sourceMethod = "getBusinessProcess";

		// diff here than Routing, retrieve HandlerInfo stuff directly since BusinessDocument and my BP Obj will just communicate w/data attached
		FixedWorkflowStepInfo stepInfo = (FixedWorkflowStepInfo)workflowConfig.getAttribute(FixedWorkflowStepInfo.class.getName());
		HandlerInfo[] handlerInfos = stepInfo.getHandlers();
		BusinessProcessHandlerInterface[] handlerInterfaces = new BusinessProcessHandlerInterface[handlerInfos.length];

		BusinessProcessInterface processInterface = null;

		if( m_logger.isLoggable(sourceClass, 4)) m_logger.debug(sourceClass, sourceMethod, ">> getBusinessProcess(...) Workflow class name: " + stepInfo.getClassName()+ ", Workflow Id:" + stepInfo.getId() + " Handlers: " + handlerInfos.length);

		// A null document skips the field checks and the handler loop entirely.
		if (bDoc==null)
		{
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...) returning default Handler " + NullPackagingHandler.class.getName() + ". BusinessDocument is null" );
			 processInterface = getDefaultHandler(context, handlerInfos);
			 return processInterface;
		}

		/*
		 * 	assign packaging based on ConfigurationProperty values
		 *		FromProtocolName, ToProtocolName and ToProtocolVersion
		 */
		BusinessDocument vcDoc = (BusinessDocument)bDoc;

		String frProtocol = vcDoc.getValue("FromProtocolName");
		String toProtocol = vcDoc.getValue("ToProtocolName");
		String toProtocolVer = vcDoc.getValue("ToProtocolVersion");

		BcgException bcgException  = null;

		// Missing fields do not abort the call: the error is appended to the document, and the
		// non-null bcgException stops the loop below before its first pass, so the default handler
		// is returned.
		if (frProtocol==null||toProtocol==null||toProtocolVer==null) {
			bcgException = new BcgException("Unable to determine packaging; FromProtocol=" + frProtocol + ", ToProtocol=" + toProtocol + ", ToProtocolVer=" + toProtocolVer, frProtocol + "|" + toProtocol + "|" + toProtocolVer, null, "300048");
			addMessageToBizDoc(vcDoc, bcgException);
			m_logger.error(sourceClass, sourceMethod, bcgException.getMessage());
		}

		if( m_logger.isLoggable(sourceClass, 4))
        {
	        	for( int i = 0; i < handlerInfos.length; i ++ )
        		{
                		String className = handlerInfos[i].getClassName();
                		m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i+1) + ": " + className);
	        	}
        	}


	// Each configured handler is loaded, constructed and initialized with its own config before
	// applies() is asked. A failure in any step is logged and appended as a message, and the loop
	// moves on. For example, with handlers [A, B], if A's class cannot be loaded and B applies,
	// the document gets one error message and B is returned.
	for( int i = 0; i < handlerInfos.length && bcgException==null; i ++ )
	{
			String className = handlerInfos[i].getClassName();
      		try
      		{
	            handlerInterfaces[i]=(BusinessProcessHandlerInterface)Class.forName(className).newInstance();
	            handlerInterfaces[i].init(context, handlerInfos[i].getHandlerConfig());

	            if( handlerInterfaces[i].applies(bDoc) )
	            {
	            		if( m_logger.isLoggable(sourceClass, 4)) m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i+1) + "applied");
	                processInterface = new HandlerProcessWrapper(handlerInterfaces[i]);
	                break;
	            }
            }
            catch(Exception e)
            {
	            m_logger.error (sourceClass, sourceMethod, "Error occured while instantiating Handler: " + className, e);
	            addMessageToBizDoc((BusinessDocument)bDoc, e);
	        }
        }
       //If no handler applies, a NullPackagingHandler will be used by default
	   if (processInterface == null)
	   {
			// Reached when no handler applies, every one failed, or missing fields skipped the
			// loop.
			processInterface =  getDefaultHandler(context, handlerInfos);
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...) returning default Handler " + NullPackagingHandler.class.getName());
       	}
       	return processInterface;
	}


/**
 * Initializes a fresh NullPackagingHandler with the config of any workflow entry naming that exact
 * class, and wraps it either way, uninitialized if no entry matches. If the class is listed twice,
 * init runs twice on the same instance and the later entry's config is applied last.
 */
protected BusinessProcessInterface getDefaultHandler(Context context, HandlerInfo []handlerInfos)
{
	final String sourceMethod = "getDefaultHandler";
	BusinessProcessInterface processInterface = null;
    	NullPackagingHandler nullPackagingHandler = new NullPackagingHandler();
       boolean inited = false;

	for( int i = 0; i < handlerInfos.length; i ++ )
	{
		String className = handlerInfos[i].getClassName();
	                 //check if the Handler was defined in the workflow
		if (className.equals(NullPackagingHandler.class.getName()))
		{
	                 		nullPackagingHandler.init(context, handlerInfos[i].getHandlerConfig());
	                 		inited = true;
		}
	}
	 processInterface = new HandlerProcessWrapper(nullPackagingHandler);

	if (!inited)
	{
		// Could not locate configuration information for the default Handler
	    m_logger.error(sourceClass,sourceMethod, "<< getDefaultHandler(...) returning uninitialized default Handler " + NullPackagingHandler.class.getName()  + ". Could not locate Handler configuration for Handler");
	}

	return processInterface;
}

	/**
	 * Builds a failure Message with the same event code and arguments as getInstance's catch block
	 * and appends it.
	 */
	private void addMessageToBizDoc(BusinessDocument vcDoc, Exception exception)
	{
		Message msg = Util.logError(vcDoc,
			EventUtil.genEventCd("031"),
			"Failed",
			this.getClass().getName(), exception.getMessage(), "3", exception);
		appendMessage(vcDoc, msg);
	}

	/**
	 * Replaces the document's new-message array with a copy that has msg at the end, keeping the
	 * existing order. Two existing messages become a three-element array with msg last, and a null
	 * array becomes a one-element array.
	 */
	private void appendMessage(BusinessDocument vcDoc, Message msg)
	{
		Message[] msgArray = vcDoc.getNewMessages();

		if (msgArray!=null)
		{
			LinkedList list = new LinkedList();
			for (int i=0; i<msgArray.length; i++)
			{
				list.add(msgArray[i]);
			}
			list.add(msg);
			msgArray = (Message[])list.toArray(EMPTY_ARRAY);
		} else
		{
			msgArray = new Message[]{msg};
		}
		vcDoc.setNewMessages(msgArray);
	}

  	/**
  	 * Delegates to returnInstance with isValid true, which takes no action.
  	 */
  	public void returnBusinessProcess(BusinessProcessInterface bp)
  	{
         	returnInstance((BusinessProcess)bp, true);
	}



}
