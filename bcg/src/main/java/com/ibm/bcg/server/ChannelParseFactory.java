/*
 * Chooses the channel parse business process for an inbound document by inspecting its content
 * type and header values, and fills in the document's From protocol and packaging values along the
 * way. getInstance tests RosettaNet, RNSC, binary and XMLEvent markers in a fixed order, then
 * falls back to a list of router handler classes and finally BinaryChannelParse.
 * getBusinessProcess is the workflow path: it defaults the packaging values and sends RosettaNet
 * documents to getInstance. For any other document it tries the handlers configured for the
 * workflow step in order, with BinaryChannelParseHandler as the fallback.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.FixedWorkflowStepInfo;
import com.ibm.bcg.bpe.server.cache.HandlerInfo;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

public class ChannelParseFactory implements BusinessProcessFactory
{
	public static final String copyright ="Licensed Material - Property of Example Vendor" +
	" , 5724-E75,5724-E87,5724-L68,5724-L69. " +
	" (C) Copyright Example Vendor 2001,2006 - All Rights Reserved." +
	" The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";
	
	private static final String FF_PARSER_CLASS = "bcg.channel.parser.ff.";  //$NON-NLS-1$
	private static final String DOT = ".";  //$NON-NLS-1$
	private static final int BUFFER_SIZE = 200;
	private static final String sourceClass = ChannelParseFactory.class.getName();
	private static final BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	private Hashtable ffParserMap = null;
	private Properties channelProps = null;
	/**
	 * Tried in this order by getInstance, and the first handler whose applies() accepts the
	 * document wins. Each class is loaded and instantiated by name on every call, so a class that
	 * cannot be loaded is logged and skipped rather than failing the lookup.
	 */
	private static final String[] RouterHandlerClassNames =
	{ 	"com.ibm.bcg.cxml.cXMLChannelParse",
		"com.ibm.bcg.soap.ChannelParse",
		"com.ibm.bcg.server.XMLRouterHandler",
		"com.ibm.bcg.edi.EDIRouterHandler",
		"com.ibm.bcg.server.BinaryRouterHandler" };
	private static final Message[] EMPTY_ARRAY = new Message[0];
	public ChannelParseFactory()
	{
 		final String sourceMethod = "ChannelParseFactory";					   
		try 
			{
				// Any exception from RouterProperty.getInstance() is printed and swallowed, so
				// building the factory does not fail because of it.
				RouterProperty.getInstance();
				m_logger.debug(sourceClass, sourceMethod,"ChannelParseFactory()");
			} 
		catch (Exception e) {e.printStackTrace();}
	}

  /**
   * Returns null for a null document; otherwise always returns some process, ending with
   * BinaryChannelParse when nothing else matches.
   */
  public BusinessProcess getInstance(BusinessDocument vcDoc)
  {
	  final String sourceMethod = "getInstance";
	  m_logger.debug(sourceClass, sourceMethod,"*CHANNELPARSEFACTORY* getInstance()");
	
	// check for failures first.   
	if ( vcDoc == null)
		return null;
    
    // A single slot: the finally block fills it with the event message recorded by whichever
    // branch ran.
    Message msgArray[] = new Message[1];
    Message msg = null;
    
    String contentType = vcDoc.getContentType();

    // First RosettaNet 1.1 specific parser
    try{
		// indexOf rather than equals, so a content type carrying parameters after the media type
		// still matches.
		if (contentType != null && contentType.indexOf("application/x-rosettanet-agent")>=0)
		{
			m_logger.debug(sourceClass, sourceMethod,"RosettaNet 1.1 Channel Parse");
			vcDoc.setValue("FromProtocolName", "RosettaNet");
			vcDoc.setValue("FromProtocolVersion", "1.1");
			m_logger.info(sourceClass, sourceMethod,"FromProtocol=" + vcDoc.getValue("FromProtocolName"));
			m_logger.info(sourceClass, sourceMethod,"FromProtocolVer=" + vcDoc.getValue("FromProtocolVersion"));
			vcDoc.setValue("FromPackagingName", "RNIF");
			vcDoc.setValue("FromPackagingVersion", "1.1");
            // The event message is kept in msg before returning, so the finally block attaches it
            // to the document.
            msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"),this.getClass().getName(),"RosettaNet 1.1");
	        return new RNOChannelParse();
		} 
			
    // This is RN 2.0 support 
		String hdr = vcDoc.getValue("x-rn-version");
		if (hdr != null && hdr.indexOf("RosettaNet/V02.00")>=0) {
			m_logger.debug(sourceClass, sourceMethod, "RosettaNet 2.0 Channel Parse");
		    vcDoc.setValue("FromProtocolName", "RosettaNet");
		    vcDoc.setValue("FromProtocolVersion", "V02.00");
		    m_logger.info(sourceClass, sourceMethod, "FromProtocol=" + vcDoc.getValue("FromProtocolName"));
		    m_logger.info(sourceClass, sourceMethod, "FromProtocolVer=" + vcDoc.getValue("FromProtocolVersion"));
			vcDoc.setValue("FromPackagingName", "RNIF");
			vcDoc.setValue("FromPackagingVersion", "V02.00");
	        msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"),this.getClass().getName(),"RosettaNet 2.0");		      	
		    return new RNOChannelParse();	// like RosettaNet 1.1 same Channel Parse for 2.0 
		}

      // Synchronous case
  	  boolean syncResp = Boolean.valueOf(vcDoc.getValue("SyncResponse")).booleanValue();
	  String frProtocolName = vcDoc.getValue("FromProtocolName");
	  if (syncResp && frProtocolName !=null && (frProtocolName.equalsIgnoreCase("RosettaNet")))
	  	      return new RNOChannelParse();
  
      String packagingName = vcDoc.getValue("FromPackagingName");
      // Defaults are applied only when the value is absent, so later parsers see "None" and "N/A"
      // instead of null.
      if (packagingName == null)
      {
		  vcDoc.setValue("FromPackagingName", "None");
      }
        
      String packagingVersion = vcDoc.getValue("FromPackagingVersion");
      if (packagingVersion == null)
      {
   		 vcDoc.setValue("FromPackagingVersion", "N/A");
      }
      
      
	// for all doc types that are generated by VC code
	String vcDocType = vcDoc.getValue("x-VC-vc-generated-doctype");
	if (vcDocType != null 
		&&  (vcDocType.equalsIgnoreCase("RNSignal")
			|| vcDocType.equalsIgnoreCase("RN0A1")))
	{
		m_logger.debug(sourceClass, sourceMethod,"VC Generated RosettaNet Signal/0A1 Channel Parse");	
		return new RNSignalChannelParse();
	}

	String protocol = vcDoc.getValue("x-aux-protocol");
	// A substring match, so any protocol value containing "RNSC" takes this branch. The version
	// comes from x-aux-protocol-version, else "1.0".
	if (protocol != null && protocol.indexOf("RNSC") >= 0) 
	{
		m_logger.debug(sourceClass, sourceMethod,"RNSC Channel Parse");	
		vcDoc.setValue("FromProtocolName", "RNSC");
		String protVer = vcDoc.getValue("x-aux-protocol-version");
		if(protVer == null)
			vcDoc.setValue("FromProtocolVersion", "1.0");
		else
			vcDoc.setValue("FromProtocolVersion", protVer);
		msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"),this.getClass().getName(),"RNSC");	
		return new RNSCChannelParse();
	} 
	else if (protocol != null && protocol.equalsIgnoreCase("Binary")) 
		{	
			// An exception while building the binary parse is logged and null is returned; the
			// finally block still runs.
			try 
				{
					m_logger.info(sourceClass, sourceMethod,"protocol="+protocol);
					
					return new BinaryChannelParse();
				} 
			catch (Exception e) 
				{
					m_logger.error(sourceClass, sourceMethod,
								"Binary Channel Parse got Exception: " + e.getMessage(),e);
					return null;
				} 
				
		} 
	else
	{ 
		String processtype = vcDoc.getValue("x-aux-process-type");
		String processVer  = vcDoc.getValue("x-aux-process-version");
		
		// All three headers must match, ignoring case. For example, protocol "XMLEvent", process
		// type "xmlevent" and version "1.0" qualify, but version "1.1" falls through to the router
		// handlers. The RNSC parse is reused for this case.
		if(protocol != null && protocol.equalsIgnoreCase("XMLEvent") 
			&&  processtype != null && processtype.equalsIgnoreCase("XMLEvent")
			&&  processVer != null && processVer.equalsIgnoreCase("1.0"))
		{
		        vcDoc.setValue("FromProtocolName", "XMLEvent");
				String protVer = vcDoc.getValue("x-aux-protocol-version");
				if(protVer == null)
					vcDoc.setValue("FromProtocolVersion", "1.0");
				else
					vcDoc.setValue("FromProtocolVersion", protVer);
				msg = Util.logInfo(vcDoc, EventUtil.genEventCd("060"),this.getClass().getName(),"XMLEvent");	
	            return new RNSCChannelParse();
		}
		else	
		{ 	// try each known router handler in turn; the first that applies wins
			RouterHandler routerHandler = null;
			for (int i = 0; i < RouterHandlerClassNames.length; i++)
			{
				// Reset each pass so a failed instantiation cannot leave the previous iteration's
				// handler in place.
				routerHandler = null;
				try
				{
					routerHandler = (RouterHandler) Class.forName(RouterHandlerClassNames[i]).newInstance();
				}
				catch (Throwable t)
				{
					m_logger.error(sourceClass, sourceMethod,"Unable to create an object of className="+RouterHandlerClassNames[i], t);
				}
				if (routerHandler != null && routerHandler.applies(vcDoc))
				{
					m_logger.info(sourceClass, sourceMethod,"returning RouterHandler, className="+RouterHandlerClassNames[i]);
					return new RouterHandlerBPWrapper(routerHandler);
				}
			}		
			m_logger.debug(sourceClass, sourceMethod,"Unknowd document type, return BinaryChannelParse()");	
			
			// Reached when every router handler either failed to load or declined the document.
			return new BinaryChannelParse();
		}
	}	
    } // try
    finally {
       // Runs on every exit, including the null return and any exception, so a recorded event is
       // attached however the method leaves.
       if (msg != null) {
           msgArray[0] = msg;
           vcDoc.setNewMessages(msgArray);
       }
    }
  }
  
  /**
   * Nothing is pooled, so returned instances are simply dropped.
   */
  public void returnInstance(BusinessProcess bp, boolean isValid)
  {
  }

  /**
   * There is no state to clear, so reset always reports success.
   */
  public boolean reset()
  {
    return true;
  }

   
  /**
   * Expects exactly six arguments. It fills the sender, receiver, process and protocol headers
   * from them, reads the document from the named file, and runs the chosen process with a null
   * second argument before printing the document.
   */
  public static void main(String[] args)
  {
    if (args.length != 6)
    {
      System.out.println("Usage: ChannelParseFactory <fr duns> <to duns> <protocol> <process cd> <process ver> < file name>");
      System.exit(1);
    }
    
    ChannelParseFactory cfp = new ChannelParseFactory();
    BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(args[5]));
    vcdoc.setValue("x-aux-sender-id",args[0]);
    vcdoc.setValue("x-aux-receiver-id", args[1]);
    vcdoc.setValue("x-aux-process-type",args[3]);  // rosettanet process code
    vcdoc.setValue("x-aux-process-version",args[4]);
    vcdoc.setValue("x-aux-protocol", args[2]);
    BusinessProcess bp = cfp.getInstance(vcdoc);
	bp.process(vcdoc, null);
    System.out.println(vcdoc);    
  }

	public BusinessProcessInterface getBusinessProcess(Context context,
			Config workflowConfig, BusinessDocumentInterface bDoc)
	{
		final String sourceMethod = "getBusinessProcess";
	
	    try
		{
			// A failed cast or a null document makes this block throw, and the catch of Throwable
			// lets the method continue.
			BusinessDocument vcDoc = (BusinessDocument) bDoc;
		
			String packagingName = vcDoc.getValue("FromPackagingName");
		    if (packagingName == null)
		    {
				  vcDoc.setValue("FromPackagingName", "None");
		    }
		      
		    String packagingVersion = vcDoc.getValue("FromPackagingVersion");
		    if (packagingVersion == null)
		    {
		  		 vcDoc.setValue("FromPackagingVersion", "N/A");
		    }
		}
		catch (Throwable t)
		{
			// Any error while setting the packaging values is ignored.
		}  
		
		// RosettaNet documents (RNIF 1.1 agent content type, RNIF 2.0 x-rn-version) take the
		// RosettaNet channel parse of getInstance
		BusinessDocument rnDoc = (BusinessDocument) bDoc;
		// String.valueOf turns a null value into the text "null", so a missing content type or
		// header fails the match instead of throwing. Matching documents get the same RosettaNet
		// handling as getInstance.
		if (rnDoc != null && (String.valueOf(rnDoc.getContentType()).indexOf("application/x-rosettanet-agent") >= 0
				|| String.valueOf(rnDoc.getValue("x-rn-version")).indexOf("RosettaNet/V02.00") >= 0))
			return getInstance(rnDoc);
		// The step's handler list is read from the workflow config attribute keyed by the
		// FixedWorkflowStepInfo class name.
		FixedWorkflowStepInfo stepInfo = (FixedWorkflowStepInfo)
																		workflowConfig.getAttribute(
														FixedWorkflowStepInfo.class.getName());		
		HandlerInfo[] handlerInfos = stepInfo.getHandlers();
		// an ebMS message, parsed by the ebMS transport unpackaging, keeps its values: it takes the
		// default parse and not the SOAP channel parse that its SOAPAction and envelope would match
		if (rnDoc != null && "ebMS".equals(rnDoc.getValue("FromPackagingName")))
			return getDefaultHandler(context, handlerInfos);
		BusinessProcessHandlerInterface[] handlerInterfaces = new BusinessProcessHandlerInterface[handlerInfos.length];
		BusinessProcessInterface processInterface = null;
		if(m_logger.isLoggable(sourceClass, 4))
		  m_logger.debug(sourceClass, sourceMethod, 
				  ">> getBusinessProcess(...) Workflow class name: "
				  + stepInfo.getClassName() 
				  + ", Workflow Id:" + stepInfo.getId() 
				  + " Handlers: " + handlerInfos.length);
		
		//find correct Handler and initialize it
		if (bDoc == null){
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...) returning default Handler " + BinaryChannelParseHandler.class.getName() + 
							". BusinessDocument is null");
			processInterface = getDefaultHandler(context, handlerInfos);
			return processInterface;
		}
		
		if(m_logger.isLoggable(sourceClass, 4))
			for(int i=0; i<handlerInfos.length; i++){
				String className = handlerInfos[i].getClassName();
				m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i+1) + ": " + className);
			}
		
		// Handlers are created and initialised with their own config before applies() is asked, in
		// configured order. The loop stops at the first handler that applies. An exception from
		// creating, initialising or testing one handler is logged, and the next handler is tried.
		for (int i=0; i<handlerInfos.length; i++){
			String className = handlerInfos[i].getClassName();
			try{
				handlerInterfaces[i] = (BusinessProcessHandlerInterface) Class.forName(className).newInstance();
				handlerInterfaces[i].init(context, (handlerInfos[i].getHandlerConfig()));
			
				if(handlerInterfaces[i].applies(bDoc)){
					if(m_logger.isLoggable(sourceClass, 4))
					  m_logger.debug(sourceClass, sourceMethod, "     Handler " + (i+1)+ "applied");
					processInterface = new HandlerProcessWrapper(handlerInterfaces[i]);
					break;
				}
			}
			catch(Exception e){
				m_logger.error(sourceClass, sourceMethod,
										"Error occured while instantiating Handler: " + className, e);
			}
		}
		
		//Get default Handler if no Handler was found
		if (processInterface == null){
			processInterface = getDefaultHandler(context, handlerInfos);
			m_logger.debug(sourceClass, sourceMethod, "<< getBusinessProcess(...) returning default Handler " + BinaryChannelParseHandler.class.getName());
		}
		
		return processInterface;
		
	}
	
	/**
	 * Always builds a BinaryChannelParseHandler and initialises it with the config of each
	 * matching entry, so if the class is listed twice the later config is applied last. When no
	 * entry matches, it logs an error but still returns the uninitialised handler.
	 */
	protected BusinessProcessInterface getDefaultHandler(Context context, HandlerInfo[] handlerInfos){
		final String sourceMethod = "getDefaultHandler";

		BusinessProcessInterface processInterface = null;	
		BinaryChannelParseHandler binaryChannelParseHandler = new BinaryChannelParseHandler();
		boolean inited = false;
		
		for (int i=0; i<handlerInfos.length; i++){
			String className = handlerInfos[i].getClassName();					
		
			if(className.equals(BinaryChannelParseHandler.class.getName())){
				
				binaryChannelParseHandler.init(context, (handlerInfos[i].getHandlerConfig()));
				inited = true;
				
			}
		}
		processInterface = new HandlerProcessWrapper(binaryChannelParseHandler);
		
		if(!inited)
			m_logger.error(sourceClass, sourceMethod, "<< getDefaultHandler(...)" +
					" returning uninitialized default Handler " + BinaryChannelParseHandler.class.getName() + 
					". Could not locate Handler configuration for Handler");
		
		return processInterface;
	}
	
	public void returnBusinessProcess(BusinessProcessInterface bp) 
	{
		// The cast assumes the process came from this factory; returnInstance ignores it anyway.
		returnInstance((BusinessProcess) bp, true);
		
	}
}
