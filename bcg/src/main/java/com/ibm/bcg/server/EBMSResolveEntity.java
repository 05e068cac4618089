package com.ibm.bcg.server;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.xml.DbXSDSource;
import com.ibm.bcg.validation.xml.XSDCacheObj;
import com.ibm.bcg.validation.xml.XSDSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the known ebMS schema URLs to schemas read through DbXSDSource. Each result is cached
 * in a static map shared by all instances.
 */
public class EBMSResolveEntity implements EntityResolver 
{
	/* The Copyright */
	public static final String Copyright = "IBM Confidential OCO Source Materials 5724-L68, 5724-L69" +
	"(C) Copyright IBM Corp. 2007 - All Rights Reserved." +
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office.";
	
	private static final String  sourceClass  = EBMSMessageParser.class.getName(); 
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Holds the schemas read so far, keyed by system id. 
	 */ 
	private static HashMap container = new HashMap();
	
	private String DSIGXSD   = "http://www.w3.org/TR/xmldsig-core/xmldsig-core-schema.xsd";
	private String XLINKXSD  = "http://www.oasis-open.org/committees/ebxml-msg/schema/xlink.xsd";
	private String ENVXSD    = "http://www.oasis-open.org/committees/ebxml-msg/schema/envelope.xsd";	
	private String SOAPENVXSD= "http://schemas.xmlsoap.org/soap/envelope/";
	private String XMLXSD = "http://www.w3.org/2001/03/xml.xsd";
	
	public EBMSResolveEntity()  
	{
		  
	}
	
	public InputSource resolveEntity (String publicId, String systemId) throws SAXException, IOException 
	{
		XSDCacheObj xsdObj = null;
		InputStream is = null;
	    //look up by system id only
		synchronized(container)
		{
			xsdObj = (XSDCacheObj) container.get(systemId);
		}
		/*
		 * if xsd is not in cache get it from the database
		 */
		if(xsdObj == null)
		{
			// A thread that misses takes the lock again to load. It looks again so a schema loaded
			// meanwhile by another thread is not read twice.
			synchronized(container)
			{
				/*
				 * Check again in case another thread loaded it meanwhile,
				 * otherwise retrieve it from the database
				 */
				xsdObj = (XSDCacheObj) container.get(systemId);
				if(xsdObj == null)
				{
					xsdObj = getXSDFromDB(systemId);
					// A null result is stored as well. Because get then returns null, that id is
					// loaded again on the next call.
					container.put(systemId, xsdObj);
				}
			}//sync block ends here
		}
		// When no schema was found, the returned InputSource has no byte stream set.
		if(xsdObj != null)
		{
			is = new ByteArrayInputStream(xsdObj.getData());
		}
		return new InputSource(is);
	}
	
	public XSDCacheObj getXSDFromDB(String xsdName)
	{
		final String sourceMethod = "getXSDFromDB";
		logger.debug(sourceClass,sourceMethod, "XSD Name passed is "+xsdName);
		XSDCacheObj xsdObj = null;
		byte []xsdByte = null;
		String schemaName = null;
		
		// Each check compares by reference first, then ignoring case. A null name matches none of
		// them and leaves schemaName null.
		if (DSIGXSD==xsdName || DSIGXSD.equalsIgnoreCase(xsdName))
			schemaName = "xmldsig-core-schema.xsd";
		else if (XLINKXSD==xsdName || XLINKXSD.equalsIgnoreCase(xsdName))
			schemaName = "xlink.xsd";
		else if (ENVXSD==xsdName || ENVXSD.equalsIgnoreCase(xsdName))
			schemaName = "envelope.xsd";
		else if(SOAPENVXSD==xsdName || SOAPENVXSD.equalsIgnoreCase(xsdName))
			schemaName = "soapEnvelope.xsd";
		else if(XMLXSD==xsdName || XMLXSD.equalsIgnoreCase(xsdName))
			schemaName = "xml.xsd";
				
		XSDSource xsdSource = new DbXSDSource();
		logger.debug(sourceClass,sourceMethod, "going to read the xsd from Database" + schemaName);
		xsdObj = xsdSource.read(schemaName," ");
		return xsdObj;
	}
}
