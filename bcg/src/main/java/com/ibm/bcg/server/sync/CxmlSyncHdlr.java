/*
 * Treats a request as synchronous when its body is a cXML document whose type element under the
 * root is Request. synCheck finds the content type in the merged headers and attributes, then
 * picks the plain XML or the multipart path. process opens either the document file itself or the
 * first body part found by MultipartParserLite, and hands the stream to cXMLParserLite. That SAX
 * handler reads only until it sees the root and the type element, then stops parsing by throwing a
 * SAXException. applies delegates to synCheck, so the file is parsed again for each call, and init
 * must run first because it sets the static logger.
 */
package com.ibm.bcg.server.sync;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.receiver.BCGReceiverException;
import com.ibm.bcg.bcgdk.receiver.ReceiverDocumentInterface;
import com.ibm.bcg.bcgdk.receiver.ReceiverSyncCheckHandlerInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @hidden
 * This synccheck handler treats a request as synchronous when it is a
 * cXML document of type Request. The content type must be 
 * text/xml, application/xml, multipart/mixed or multipart/related.
 */
public class CxmlSyncHdlr
	implements ReceiverSyncCheckHandlerInterface {
	public static final String copyright =
		"Licensed Materials - Property of IBM "
			+ ", 5724-L68, 5724-L69. "
			+ "(C) Copyright IBM Corp. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP"
			+ " Schedule Contract with IBM Corp.";

	private static String sourceClass = null;
	private static BCGLogger logger;
	public void init(Context context, Config handlerConfig)
		throws BCGReceiverException {
		String sourceMethod = "init";
		sourceClass = CxmlSyncHdlr.class.getName();
		logger = LoggerFactory.getLoggerInstance(sourceClass);
		logger.debug(sourceClass,sourceMethod,"inside init of the cxml sync chk  handler");

	}

	public boolean applies(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		// applies makes the same check as synCheck
		
		
		return synCheck(request);
	}

	/**
	 * @hidden
	 */
	public boolean synCheck(ReceiverDocumentInterface request)
		throws BCGReceiverException {
		String sourceMethod = "synCheck";
		
		// The headers are cloned before the attributes are merged in, so the request's own map
		// stays untouched. An attribute wins over a header with the same key.
		HashMap transHdrs =(HashMap) request.getTransportHeaders().clone();
		transHdrs.putAll(request.getAttributes());
		logger.debug(sourceClass,sourceMethod, "transhdrs in cxml handler-----"+transHdrs);
		String contentType =null;		
		Iterator iter = transHdrs.keySet().iterator();
		
		while(iter.hasNext()){
			
			String element = (String) iter.next();
			// Only the first key matching "content-type" in any case is used, and a null value
			// ends the check as not synchronous.
			if(element.equalsIgnoreCase("content-type"))
			{
				contentType =(String)transHdrs.get(element);				
				if(contentType == null)
					return false;
				// Lowercasing lets the prefix tests match any case. For example, "Text/XML;
				// charset=UTF-8" becomes "text/xml; charset=utf-8" and takes the text/xml branch.
				contentType = contentType.toLowerCase();
				 break;
			}
	
		}
		logger.debug(sourceClass,sourceMethod,"contentType---"+contentType);
		if(contentType == null)
			return false;
			if(contentType.startsWith("text/xml") || contentType.startsWith("application/xml"))
			{
				return process(false, contentType, request.getDocument());			
			}
			else if(contentType.startsWith("multipart/mixed") || contentType.startsWith("multipart/related"))
			{
				return process(true, contentType, request.getDocument());
			}
			else
			{	
				logger.debug(sourceClass,sourceMethod,"before returning false in syncheck of cxml hdlr");
				return false;
			}	
		
	}
	
	/**
	 * Returns true only when the parsed type is Request. Any exception is logged and yields false,
	 * and the finally block closes whichever stream was opened.
	 */
	private boolean process(boolean isMultipart, String contentType, File dataFile)
	{
		String sourceMethod = "process";
		InputStream inputs = null;
		
		try
		{	
			logger.debug(sourceClass,sourceMethod,"process() - isMultipart="+isMultipart+", dataFile="+dataFile.getCanonicalPath());
			
			if (isMultipart)
			{
				MultipartParserLite mparser = new MultipartParserLite();
				
				if (mparser.parse(contentType, dataFile))
				{
					inputs = mparser.getBodyInputStream(0);
				}
				
			}
			else
			{
				inputs = new FileInputStream(dataFile);
			}
			
			// A new parser is made for each call, so no parse state is carried between requests.
			cXMLParserLite cparser = new cXMLParserLite();
			
			if (cparser.parse(inputs))
			{
				String xtype = cparser.getcXMLType();
				
				// Response and Message documents, or a cXML root with no recognised type element,
				// give false.
				if (xtype != null && xtype.equals("Request"))
				{
					return true;
				}
				else
				{	
					return false;
				}
			}
			else
			{
				return false;
			}	
		}
		catch(Exception e)
		{
			logger.error(sourceClass,sourceMethod,"process()",e);
		}
		finally
		{
			try
			{
				if (inputs!=null)
				{	
					inputs.close();
				}
			}
			catch(Exception e)
			{
				logger.error(sourceClass,sourceMethod,"process()",e);
			}
		}
		
		return false;
	}

	/**
	 * An inner SAX handler that records the root tag, the element depth and the cXML type found at
	 * depth 2.
	 */
	private class cXMLParserLite extends DefaultHandler
	{
		String rootTag = null;
		String cxmlType = null;
		int treeLevel = 0;
	
		public cXMLParserLite()
		{
			super();
		}
		
		public String getcXMLType()
		{
			return cxmlType;
		}


		/**
		 * The state is reset before each parse. The deliberate stop exception is caught here, so
		 * the method still returns true when the root was cXML, because rootTag is set before any
		 * throw.
		 */
		public boolean parse(InputStream inputs)
		{
			String sourceMethod = "parse";
			boolean isXCBLxml = false;
			try
			{
				SAXParserFactory saxFactory = SAXParserFactory.newInstance();
				saxFactory.setValidating(false);
				saxFactory.setNamespaceAware(true);
				SAXParser saxParser = saxFactory.newSAXParser();
				
				rootTag = null;
				cxmlType = null;
				treeLevel = 0;
				
				saxParser.parse(inputs, this);
				logger.debug(sourceClass,sourceMethod,"parse() - rootTag="+rootTag+", cxmlType="+cxmlType);
			}
			catch(Exception e)
			{

				// A message containing "cxmlType=" marks the intended early stop and is logged at
				// info; anything else is logged as an error.
				if (e.getMessage().indexOf("cxmlType=")>-1)
				{
					logger.info(sourceClass,sourceMethod,"parse() "+e.getMessage());
				}
				else
				{
					logger.error(sourceClass,sourceMethod,"parse() ",e);
				}
			}

			if (rootTag != null && rootTag.equals("cXML"))
			{
				isXCBLxml = true;
			}
			
			return isXCBLxml;
		}
	
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// The root sits at depth 1 and its children at depth 2. For <cXML><Header/><Request>,
			// Header raises the depth to 2 and endElement lowers it back to 1, and then Request at
			// depth 2 sets the type and stops parsing.
			treeLevel++;
			
			if (rootTag == null)
			{
				if (qName.equals("cXML"))
				{
					rootTag = qName;
				}
				else
				{
					// A first element other than cXML stops parsing at once and leaves rootTag
					// null, so parse returns false.
					throw new SAXException("not cXML");
				}
			}
			
			// stop parsing once the type element under the root is found
			if (treeLevel == 2 && (qName.equals("Request") || qName.equals("Response") || qName.equals("Message")))
			{
				cxmlType = qName;
				throw new SAXException("cxmlType="+cxmlType);
			}
		}
	
		
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			treeLevel--;
		}
		
		// external entities are replaced by empty content
		public InputSource resolveEntity(String publicID, String systemID)
		{
			// Returning a single space for every external entity, including an external DTD, means
			// nothing outside the stream is read during parsing.
			return new InputSource(new ByteArrayInputStream(" ".getBytes()));
		}
		
	}	
	

		
	/**
	 * The MultipartParserLite class parses a multipart file with MimeMultipart.
	 * To use it, you can create an instance by calling this class' constructor
	 * and calling the parse method. The getter methods can be used to access
	 * the object's internal constructs.
	 */
	private class MultipartParserLite implements DataSource
	{
		final String sourceMethod = "MultipartParserLite";
		/**
		 * ctype is the content type given to MimeMultipart through getContentType, and the
		 * boundary is read from it.
		 */
		String ctype = null;
		/**
		 * inputs is the stream served through getInputStream while MimeMultipart reads the file.
		 * parse closes it and sets it to null afterwards.
		 */
		InputStream inputs = null;
		MimeMultipart mmpart = null;


		/**
		 * Returns null when parse built no MimeMultipart or when the part cannot be read; the
		 * error is logged.
		 */
		public InputStream getBodyInputStream(int index)
		{
			try
			{
				if (this.mmpart == null)
				{
					return null;
				}
				
				javax.mail.BodyPart bodyPart = this.mmpart.getBodyPart(index);
				return bodyPart.getInputStream();
			}
			catch(Exception e)
			{
				logger.error(sourceClass, "MultipartParserLite", "getBodyInputStream()", e);
				return null;
			}
		}


		public boolean parse(String contentType, File f)
		{
			String sourceMethod = "parse";
			
			try
			{
				// Any text up to the first colon is dropped. For example, "content-type:
				// multipart/related; boundary=x" becomes " multipart/related; boundary=x", and a
				// value without a colon is used whole.
				int index = contentType.indexOf(":");

				if (index >=0)
				{
					ctype = contentType.substring(index+1);
				}
				else
				{	
					ctype = contentType;
				}
				
				inputs = new FileInputStream(f);

				mmpart = new MimeMultipart(this);

				// getCount makes MimeMultipart read the body through getInputStream. That has to
				// happen here, before the finally block closes and nulls the stream.
				int count = mmpart.getCount();
				logger.debug(sourceClass,sourceMethod,"parse() - count="+count);
			
				// Any part at all counts as success, although process reads only part 0.
				return (count>0);
			}	
			catch(Exception e)
			{
				logger.error(sourceClass,sourceMethod,"parse()", e);
			}
			finally
			{
				try
				{
					if (inputs != null)
					{
						inputs.close();
					}	
				
					inputs = null;
				}
				catch(Exception e)
				{
					logger.error(sourceClass,sourceMethod,"parse()", e);
				}
			}
			
			return false;
		}


		public String getContentType()
		{
			return ctype;
		}


		public InputStream getInputStream()
		{
			return inputs;
		}


		public String getName()
		{
			return null;
		}


		public OutputStream getOutputStream()
		{
			return null;
		}
	}
}
