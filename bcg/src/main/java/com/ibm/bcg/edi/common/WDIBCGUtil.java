/*
 * Static helpers that move data between the EDI parser side and the business document side. They
 * turn queued WDIEvents into EventInfo arrays and then empty the queue. They copy message
 * properties to and from document attributes under the bcg.edi. prefix, and write an AbsDocument
 * to a uniquely named file. They also render a stack trace as text and read the configured
 * database encoding, falling back to UTF-16. Methods that trace create their own BCGUtil, and the
 * class keeps no state between calls.
 */
package com.ibm.bcg.edi.common;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.edi.log.events.Event;
import com.ibm.bcg.edi.log.events.WDIEvents;
import com.ibm.edi.common.MsgProperties;
import com.ibm.edi.common.absdatasrc.AbsDataSrc;
import com.ibm.edi.common.absdom.AbsDocument;
import com.ibm.edi.common.absfactory.AbsFactoryLocator;
import com.ibm.edi.common.config.AbsConfigFactory;
import com.ibm.edi.parser.absparser.AbsParserException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.MissingResourceException;

/**
 * A Utility Class for Doing Some EDI Component Related Activity
 */
public class WDIBCGUtil 
{
	public final static String copyright = "Licensed Material - Property of Example ," +
	"5724-L68,5724-L69 " +
	" (C) Copyright Example Corp. 2005- All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or " +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String CLASSNAME = "WDIBCGUtil";
	/**
	 * Converts all events in the given WDIEvents Object to an Array of EventInfo
	 * @param events WDIEvent Containing the Events To Be logged
	 * @return Array of EventInfo Instances
	 */
	public static final EventInfo[] toEventInfoWithBDO(WDIEvents events,BusinessDocumentInterface bdo) 
	{ 
		// Walks the events in enumeration order and turns each one into an EventInfo tied to the
		// given business document. It then clears the WDIEvents so the same events are not
		// reported again.
		BCGUtil tracer = new BCGUtil();
		EventInfo eventInfo = null;
		Event logEvent = null; 
		
		// Sized from the count before enumeration starts; i is the fill index, so the nth
		// enumerated event lands in slot n.
		EventInfo[] aEventInfo = new EventInfo[events.size()] ; 
		Enumeration eventEnum =  events.enumerate(); 
		tracer.trace("Debug",null,"Into To EventInfo Method");
		tracer.trace("Debug",null,"Number of Event Generated :-"+events.size());
		int i = 0;
		while (eventEnum.hasMoreElements()) 
		{
			tracer.trace("Debug",null,"Processing Event {"+i+"}");
			Object obj = eventEnum.nextElement(); 			 
			logEvent   = (Event)obj;
			
			tracer.trace("Debug",null,"Event Object is null  :"+(logEvent == null));
			Object[] params  = logEvent.getInserts();
			// The event code is the BCGEDI prefix plus the message id, so id EM0200 yields
			// BCGEDIEM0200, the value of BCGEDIConstants.EM0200.
			String eventCode =BCGEDIConstants.BCG_EVENT_PREFIX+logEvent.getMessageId();
			tracer.trace("Debug",null,"Event Code Getting Logged :-"+eventCode);
			// Null inserts are passed on as null rather than as an empty array. Otherwise
			// toStringArray turns each insert into text and keeps null entries null.
			if( params != null)
			{	
				eventInfo =  new EventInfo(eventCode,bdo,toStringArray(params));
				tracer.trace("Debug",null,"Created EventInfo Object With Params "+(eventInfo == null));
			} 
			else
			{
			 	eventInfo =  new EventInfo(eventCode,bdo,null);
			 	tracer.trace("Debug",null,"Created Event Info Object Without Params :"+(eventInfo == null));
			}
			aEventInfo[i]= eventInfo;
			tracer.trace("Debug",null,"Added to the Event info array.");
			i++;
			tracer.trace("Debug",null,"Incremented the count.");
			
		}
		// Done with using The Events
		events.clearEvents(); 
		tracer.trace("Debug",null,"Cleared All the Events in the WDIEvents Object that was Passed.");
		// The returned array is now the only record of these events, because the WDIEvents passed
		// in has just been cleared.
		return aEventInfo;
	}
	
	/**
	 * Same conversion as toEventInfoWithBDO, except that each EventInfo carries a document id and
	 * a parent document id instead of a business document. This method also empties the events
	 * afterwards.
	 */
	public static final EventInfo[] toEventInfo(WDIEvents events,String docId,String parentDocId) 
	{ 
		BCGUtil tracer = new BCGUtil();
		EventInfo eventInfo = null;
		Event logEvent = null; 
		
		EventInfo[] aEventInfo = new EventInfo[events.size()] ; 
		Enumeration eventEnum =  events.enumerate(); 
		tracer.trace("Debug",null,"Into To EventInfo Method");
		tracer.trace("Debug",null,"Number of Event Generated :-"+events.size());
		int i = 0;
		while (eventEnum.hasMoreElements()) 
		{
			tracer.trace("Debug",null,"Processing Event {"+i+"}");
			Object obj = eventEnum.nextElement(); 			 
			logEvent   = (Event)obj;
			
			tracer.trace("Debug",null,"Event Object is null  :"+(logEvent == null));
			Object[] params  = logEvent.getInserts();
			String eventCode =BCGEDIConstants.BCG_EVENT_PREFIX+logEvent.getMessageId();
			tracer.trace("Debug",null,"Event Code Getting Logged :-"+eventCode);
			if( params != null)
			{	
				eventInfo =  new EventInfo(eventCode,docId,parentDocId,toStringArray(params));
				tracer.trace("Debug",null,"Created EventInfo Object With Params "+(eventInfo == null));
			} 
			else
			{
			 	eventInfo =  new EventInfo(eventCode,docId,parentDocId,null);
			 	tracer.trace("Debug",null,"Created Event Info Object Without Params :"+(eventInfo == null));
			}
			aEventInfo[i]= eventInfo;
			tracer.trace("Debug",null,"Added to the Event info array.");
			i++;
			tracer.trace("Debug",null,"Incremented the count.");
			
		}
		// Done with using The Events
		events.clearEvents(); 
		tracer.trace("Debug",null,"Cleared All the Events in the WDIEvents Object that was Passed.");
		return aEventInfo;
	}
	
	/**
	 * Uses docId as both the document id and the parent id.
	 */
	public static final EventInfo[] toEventInfo(WDIEvents events,String docId) 
	{
		return toEventInfo(events,docId,docId);
	}
	
	/**
	 * Copy The Attributes From the MsgProperties to the BusinessDocumentInterface
	 * @param absDoc The AbsDocument Containing the Attributes
	 * @param bdo The BDO to which these Attributes should be added.
	 */
	public static final void copyAttributes(AbsDocument absDoc,BusinessDocumentInterface bdo)
	{
		// Each message property with a non-empty value becomes a document attribute named with the
		// bcg.edi. prefix, so property Foo=1 is set as bcg.edi.Foo=1. Properties with empty values
		// are skipped, so they never overwrite an existing attribute.
		BCGUtil bcgUtil = new BCGUtil();
		bcgUtil.trace("Debug",null,"BCGUtil: copyAttribute Method Entry");
		MsgProperties msgProps = absDoc.getMsgProperties() ;
    	Enumeration msgEnum    = msgProps.getKeyList();
    	String key = null;
    
    	while (msgEnum.hasMoreElements()) 
    	{
    		key = (String) msgEnum.nextElement();
    		if (msgProps.getMsgProperty(key).length() > 0) 
    		{
    			bdo.setAttribute(BCGEDIConstants.BCG_EDI_PREFIX+ key, msgProps.getMsgProperty(key));
    			bcgUtil.trace("Debug",null,"Adding Attribute :("+BCGEDIConstants.BCG_EDI_PREFIX+key+") and its Value as :"+ msgProps.getMsgProperty(key));
	   		}
    	}
	}
	
	/**
	 * Reverse of copyAttributes. Only attributes that start with bcg.edi., hold a String and are
	 * non-empty are copied into msgProps, with the prefix cut off. msgProps is filled in place and
	 * returned. Attributes with non-String values are skipped.
	 */
	public static final MsgProperties getMsgProperties(MsgProperties msgProps, BusinessDocumentInterface bdo) 
    {
		BCGUtil debug = new BCGUtil();
		Iterator iter = bdo.getAttributes();
	    String key = null;

	    while (iter.hasNext()) 
        {
	    	key = (String) iter.next();
	    	debug.trace("Debug",null,"Message Property Name ::: " + key  );
	    	if ((key.startsWith(BCGEDIConstants.BCG_EDI_PREFIX)) 
	    			&& (bdo.getAttribute(key) instanceof String)
	    			&& ((String)bdo.getAttribute(key)).length() > 0)
            { 
	    		// The prefix bcg.edi. is 8 characters long, so the substring keeps everything from
	    		// index 8 on, turning bcg.edi.Foo into Foo.
	    		msgProps.setMsgProperty(key.substring(BCGEDIConstants.BCG_EDI_PREFIX.length(), key.length()),(String)bdo.getAttribute(key));
            }
	    }
	    return msgProps;
	}

	public static final MsgProperties getMsgProperties(BusinessDocumentInterface bdo) 
	{
		// Starts from an empty MsgProperties, so the result holds only what the document's
		// attributes supply.
		return getMsgProperties(new MsgProperties(),bdo);
	}
	
	private static final String[] toStringArray(Object[] params)
	{
		// Null elements stay null in the result, unlike WBICLoggerTracer.insertsToString, which
		// renders them as empty text.
		if( params != null)
		{
			String[] tString= new String[params.length];
			for(int i = 0, j = params.length; i < j ; i++)
			{
				if(params[i] != null)
				{
					tString[i] = params[i].toString();
				}
			}
			return tString;
		}
		else
		{
			return null;
		}
	}
	
		/**
         * Writes the document to a new file in the given directory,
         * serializing it there if requested.
         * 
         * @param   dir   The directory where the document is to be stored
         * @param   outDoc The AbsDocument to write
         * @param   serialize true or false
         * @return  The file where the document is stored.
         * @exception   AbsParserException
         */
        
        public static File writeToFile(File dir, AbsDocument outDoc, boolean serialize) throws AbsParserException
        {
    		BCGUtil bcgUtil = new BCGUtil();

        	bcgUtil.trace("Debug",null,"Entry : BCGEDIUtil.writeToFile()");
			File file = null;
			
			// The file name is a generated UUID inside dir, so each call gets a fresh name. new
			// File only names the path, so nothing is written unless serialize is true. With a
			// null dir, the returned file is null.
			if ( dir != null )
			{
				file = new File(dir, BCGUtil.generateUUID());
	    		bcgUtil.trace("Debug",null,"Created New File ::"+file.getAbsolutePath());
	        }
        		bcgUtil.trace("Debug",null,"Checking if Serialize is Required.");
	            if (serialize)
	            {
            		bcgUtil.trace("Debug",null,"Trying To Serialize the AbsDocument.");
       				// The document writes through a data source built over the target file, and
       				// that data source must be set with setTrgDataSrc before serialize is called.
       				AbsDataSrc tDs = AbsFactoryLocator.getabsFactoryInstance().createDataSrc(file);
            		bcgUtil.trace("Debug",null,"Created A DataSource.");
       				try 
       				{
       					outDoc.setTrgDataSrc(tDs);
	                    outDoc.serialize();
	                	bcgUtil.trace("Debug",null,"Serialize Complete.");
	                } 
	                catch (AbsParserException e) 
	                {
	                	bcgUtil.trace("Debug",null,"Parser Exception Occurred While Tryin to Serialize.");
		               
	                    // Traced, then rethrown unchanged, so the caller sees the original parser
	                    // error.
	                    throw e;
	                }
	            }
	            bcgUtil.trace("Debug",null,"Exit : BCGEDIUtil.writeFile()");
	            return file;
        }
        
    /**
	 * Returns the Stack Trace as a String
	 * @return The Stack Trace as a String.
	 */
	public static final String getStackTrace(Throwable e)
	{
		// printStackTrace writes the full trace, including any cause chain, into the in-memory
		// StringWriter, and the writer's buffer then holds the text.
		StringWriter sw = new StringWriter();
		PrintWriter  pw = new PrintWriter(sw);
		
		e.printStackTrace(pw);
		
        return  sw.getBuffer().toString();
	}

	/**
	 * Returns the DataBase encoding of the EDI Subcomponent
	 * as a string
	 * @return database encoding of the edicomponent as a string.
	 */
	public static final String getDatabaseEncoding()
	{
		BCGUtil bcgUtil = new BCGUtil();
		// Set to the default first, so that a MissingResourceException, which skips the assignment
		// below, still leaves UTF-16 to be returned.
		String dbEncoding = BCGEDIConstants.BCG_DEFAULT_DATABASE_ENCODING;
		try
		{
			// Looks up database.encoding in the ediComponentParms configuration. A null result is
			// replaced by the default and logged at error level.
			dbEncoding= AbsConfigFactory.getConfigInstance().getAltProperty("ediComponentParms",BCGEDIConstants.BCG_DATABASE_ENCODING,true);
			if (dbEncoding == null )
			{
				bcgUtil.trace("Error","WDIBCGUtil","Database Encoding property was not set in the ediparams.properties file, the default that will be used is "+ BCGEDIConstants.BCG_DEFAULT_DATABASE_ENCODING + " ");
				dbEncoding = BCGEDIConstants.BCG_DEFAULT_DATABASE_ENCODING;
			}
		}
		catch(MissingResourceException re)
		{
			bcgUtil.trace("Error","WDIBCGUtil","Database Encoding property was missing in the ediparams.properties file, the default that will be used is " + BCGEDIConstants.BCG_DEFAULT_DATABASE_ENCODING + " ");
		}
		bcgUtil.trace("Info","WDIBCGUtil","Database Encoding being used is : "+dbEncoding);
		return dbEncoding;
	}

}
