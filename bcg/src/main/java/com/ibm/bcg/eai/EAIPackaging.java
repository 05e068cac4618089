/*
 * Wraps an outbound business document and its chosen in-line attachments in an XML
 * transport-envelope file, for documents routed to Backend Integration packaging version 1.0.
 * process filters the attachments by content type through a cached filter, then hands them to
 * putEAIEnvelope. If that method writes an envelope, the document is pointed at the new file and
 * typed application/xml. Otherwise the content type is derived from the target protocol, with the
 * outbound charset added. Errors are queued in msgVec, which process and reset clear and
 * getNewMessages reads, so messages reflect only the most recent process call on this instance.
 */
package com.ibm.bcg.eai;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.eai.cache.AttContentTypeFilter;
import com.ibm.bcg.eai.cache.AttFilterDBCache;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.PackagingHandler;
import com.ibm.bcg.server.RtrAttachment;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.XAuxHdrUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeUtility;

//This class creates a wrapper for the business document payload and attachments, 
//if any.
public class EAIPackaging implements PackagingHandler
{
	public static final String copyright = "Licensed Material - Property of " +
	"Northwind Labs , 5724-E75,5724-E87,5724-L68,5724-L69.  " +
	"(C) Copyright Northwind Labs 2001,2007 - All Rights "+
	"Reserved. The source code for this program is not published or "+
	"otherwisedivested of its trade secrets, irrespective of what has "+
	"beendeposited with the U.S. Copyright Office. ";
	private static final String sourceClass = EAIPackaging.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	/**
	 * Size of the copy buffer used by both writeBase64Bytes and writeBytes (32 KB per read).
	 */
	private static final int BUFSIZE = 32768;
	private static final String COLON = ":";
	private static final String SEMICOLON = ";";
	private static final String EQUALS = "=";
	/**
	 * Used together with QUOTESTR to turn each double quote in an attachment content type into an
	 * XML entity, so the value cannot end the contentType attribute early.
	 */
	private static final String XMLQUOTESTR = "&quot;";
	private static final String QUOTESTR = "\"";
	
	// Envelope flag headers per partner
	private static final String TOENVFLG = "TOEnvelopeFlag";
	/**
	 * Business-document values that set, for each partner, whether a single ebMS attachment is
	 * enveloped; only "Y" or "N" are recognised, ignoring case.
	 */
	private static final String FRENVFLG = "FREnvelopeFlag";
	private static final String ENVFLAGYES = "Y";
	private static final String ENVFLAGNO = "N";	
	
	/**
	 * Per-instance list of error Messages from the last process call; filled only in process's
	 * catch block.
	 */
	private Vector msgVec=null;	
	
	/** 
	 * Creates the message vector.
	 */
	public EAIPackaging()
	{
		msgVec = new Vector();		
	}

	/**
	 * Returns true only when ToPackagingName equals "Backend Integration" ignoring case and
	 * ToPackagingVersion is absent or exactly "1.0". For example, name "backend integration" with
	 * version null gives true, while the same name with version "1.1" gives false.
	 */
	public boolean applies(BusinessDocument busDoc)
	{
		// Get the packaging names from the business document  
		String toPackage = busDoc.getValue("ToPackagingName");
		String toPackageVer = 
			busDoc.getValue("ToPackagingVersion");

		// If the requested packaging version is not 1.0, then skip
		if ((toPackageVer != null) && (!toPackageVer.equals(EAIConst.DEFAULT_VERSION)))
			return false; 
		
		// If this is a wbi Backend Integration packaging, then apply this class
		return (toPackage != null) && 
			toPackage.equalsIgnoreCase("Backend Integration");
	}
	
	public Message[] getNewMessages()
	{
		// Passing a zero-length typed array yields a Message[] sized to the vector; an empty
		// vector gives an empty array, not null.
		return (Message[])msgVec.toArray(new Message[0]);
	}
	
	public boolean reset()
	{
		// Always reports success; the only state to reset is the message list.
		msgVec.clear();
		
		return true;
	}

	/**
	 * Returns null only for a null document; in every other case, including failure, the same
	 * document is returned, so callers must check getNewMessages to detect errors.
	 */
	public BusinessDocument process(BusinessDocument busDoc, 
	                                Connection transConn)
	{
		final String sourceMethod = "process";
		
		if (null == busDoc)
		{
			return null;
		}
		
		// Cleared first so that messages from an earlier document are not reported again for this
		// one.
		msgVec.clear();
		Message msg = null;
		String thisClassName = this.getClass().getName();

		FileInputStream fis = null;
		FileOutputStream fos = null;

		String toPackage = busDoc.getValue("ToPackagingName");
		String toPackageVer = 
			busDoc.getValue("ToPackagingVersion");

		try
		{
			// Computed up front because the non-envelope branch below needs it; putEAIEnvelope
			// derives it again on its own.
			String contentTypeStr = determineContentType(busDoc);
		

			// Only attachments that pass the filter go into inlineAttach and so into the envelope;
			// the rest stay on the document untouched.
			ListIterator attachments = busDoc.getAttachments();
			ArrayList inlineAttach = new ArrayList(); 	
			// Choose the in-line attachments
			AttContentTypeFilter filter = getInlineAttachFilter(toPackage, 
			                                                    toPackageVer);
			m_logger.debug(sourceClass, sourceMethod, "Filter = "+filter);
			while (attachments.hasNext())
			{
				AttachmentInterface rtrAttachment = (AttachmentInterface) attachments.next();
				String ct = rtrAttachment.getContentType();
				//get content type
				
				int idx = ct.indexOf(SEMICOLON);
				String attCT = null;
				if(idx == -1)
				{
					attCT = ct;				
				}
				else
				{
					attCT = ct.substring(0, idx).trim();
				}
				//if filter is not defined for the package and its version, 
				//include the attachment by default
				if (filter == null || filter.includeAttach(attCT.toLowerCase()))
				{
					m_logger.debug(sourceClass, sourceMethod, 
						"Include in-line attachment: " + rtrAttachment.toString());
					inlineAttach.add(rtrAttachment);
				}
				else
				{
					m_logger.debug(sourceClass, sourceMethod, "Exclude attachment = "+rtrAttachment);
				}
			}
			
			// Taken before enveloping, because a successful putEAIEnvelope repoints the document's
			// location at the new envelope file.
			File tempFile = busDoc.getDocument();
			 if(putEAIEnvelope(busDoc, inlineAttach))
			 {
			 	// On success the file taken above and every attachment file are passed to
			 	// addTempFile, including attachments the filter excluded.
			 	busDoc.addTempFile(tempFile.getAbsolutePath());
			 	ListIterator atmnts = busDoc.getAttachments();
			 	if(atmnts != null)
			 	{
					while(atmnts.hasNext())
					{
						AttachmentInterface rtrAttachment = (AttachmentInterface) atmnts.next();
						busDoc.addTempFile(rtrAttachment.getFile().getAbsolutePath());
					}
			 	}
			 		
			 	// The envelope is always XML, so the computed content type and outbound charset
			 	// are not used here.
			 	busDoc.setContentType("application/xml");
			 }
			 //not enveloped: set the content type with the outbound encoding
			 else
			 {
				m_logger.debug(sourceClass, sourceMethod,"Did not envelope payload.");
				// For example, "application/edi-x12" with OutboundEncoding "ISO-8859-1" becomes
				// "application/edi-x12; charset=ISO-8859-1". In the single-attachment ebMS case,
				// this replaces the content type that putEAIEnvelope copied from the attachment.
				ContentType contentType = new ContentType(contentTypeStr);
				String outEncoding = busDoc.getValue("OutboundEncoding");
				if (outEncoding != null && outEncoding.length() > 0)
				{
					contentType.setParameter("charset", outEncoding);
				}
				busDoc.setContentType(contentType.toString());
			 }
			
			//set http headers		
			HashMap hdrMap = XAuxHdrUtil.getHTTPHeaders(busDoc);
			busDoc.setValue("OutboundTransportHeaders", hdrMap);
			return busDoc;
		}
		catch (Exception e)
		{
			// The error is logged under message ID 270002 with the stack trace, queued for
			// getNewMessages, and the document is still returned.
			msg = Util.logError(busDoc, "270002", "Failed", thisClassName,
			                    DebugMgr.getStackTrace(e), "3", e);
			msgVec.add(msg);
			m_logger.info(sourceClass, sourceMethod, 
				 "Exception="+DebugMgr.getStackTrace(e));
			return busDoc;
		}
		finally
		{
			try
			{
				if (fos != null) 
					fos.close();
			}
			catch (IOException ioe)
			{
			}
		}
	}
		
	/**
	 * Returns true after writing the envelope file and moving the document's location to it.
	 * Returns false when no envelope is written; in the ebMS single-attachment case, it first
	 * swaps that attachment in as the primary document.
	 */
	private boolean putEAIEnvelope(BusinessDocument busDoc, 
								   ArrayList inlineAttach  )

    	throws Exception

	{	
		
		final String sourceMethod = "putEAIEnvelope";
		
		// envelope flag header per partner
		boolean envFlag = false;
		// Reads TOEnvelopeFlag or FREnvelopeFlag; when neither is set the flag behaves as N.
		// TOEnvelopeFlag takes precedence when both are set.
		String envFlagValue = null;
		if (busDoc.getValue(TOENVFLG) !=null)
			envFlagValue = busDoc.getValue(TOENVFLG);
		else if (busDoc.getValue(FRENVFLG)!=null)
			envFlagValue = busDoc.getValue(FRENVFLG);
		
		// Any value other than Y or N, ignoring case, is only logged, and the flag stays false, as
		// for N.
		if(envFlagValue == null || envFlagValue.equalsIgnoreCase(ENVFLAGNO))
		{	
			envFlag = false;
		}
		else if(envFlagValue.equalsIgnoreCase(ENVFLAGYES))
		{
			envFlag = true;
		}
		else
		{
			m_logger.debug(sourceClass, sourceMethod, "Invalid value of the envelope flag:"+envFlagValue);
		}
		
		
		//Determine if the document uses backend packaging version 1.2 (ebMS)
		boolean isPKG12 = false;
		// Only the exact string "1.2" marks an ebMS document; this value, not ToPackagingVersion,
		// decides the 1.2 envelope format.
		String pkgVersion = busDoc.getValue("BackendPackagingVersion");
		if ("1.2".equals(pkgVersion)){
			isPKG12 = true;
			m_logger.info(sourceClass, sourceMethod, "Document is from ebMS protocol");
			
		}
		

		m_logger.info(sourceClass, sourceMethod, "attachment = " +inlineAttach);
		m_logger.info(sourceClass, sourceMethod, "attachment size =  " +
								inlineAttach.size());

		m_logger.info(sourceClass, sourceMethod, "Envelope Flag =" + envFlag);

		
		//Envelope only if there are in-line attachments, except when a pkg 1.2
		//document has a single attachment and is configured not to envelope
		if ((null != inlineAttach && 0 != inlineAttach.size())  &&
				!(isPKG12 && (inlineAttach.size() == 1) && !envFlag)){
			
			String contentTypeStr = determineContentType(busDoc);

			String encoding = "utf-8";
			boolean isXMLOutput = contentTypeStr.equalsIgnoreCase("application/xml");	
			
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try
			{			
				StringBuffer sb = new StringBuffer(4096);

				//Read the version of wbipackaging that the package is  to use.
				String wbiPackagingVersion = readWbipackagingVersion();
				if (wbiPackagingVersion == null)
					wbiPackagingVersion = EAIConst.DEFAULT_VERSION;
				String namespace = null;
				
				m_logger.debug(sourceClass, sourceMethod, "isebXML value is " + isPKG12 );
				
				if (wbiPackagingVersion.equals(EAIConst.DEFAULT_VERSION)){
					namespace = EAIConst.EAINSURI;
				}
				else if (wbiPackagingVersion.equals(EAIConst.DEFAULT_VERSION2)){
					namespace = EAIConst.EAINSURIV11;
				}
				if ( isPKG12	){
					wbiPackagingVersion = EAIConst.DEFAULT_VERSION3;
					namespace = EAIConst.EAINSURIV12;
				}
				
				// The XML declaration and the opening root element are held in sb and written in
				// one piece below, together with the payload start tag when there is one.
				sb.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\" ?>\n<");
				sb.append("transport-envelope").append(" xmlns");
									
				sb.append("=\"").append(namespace).append("\">\n");

				//write the attachments
				String newFileName = busDoc.getVUID() + "_" + busDoc.getValue("ToProtocolName") + "_att.xml";
				File newLocation = new File(busDoc.getLocation().getParent(), newFileName);
				m_logger.info(sourceClass, sourceMethod, "New filename (attachments)="+newLocation.getCanonicalFile());
				fos = new FileOutputStream(newLocation);

				// Versions 1.0 and 1.1 carry the document itself as a base64 payload element;
				// version 1.2 writes only the header here, so the envelope holds attachments
				// alone.
				if (!wbiPackagingVersion.equals(EAIConst.DEFAULT_VERSION3))
				{			
					sb.append("<payload").append(" encoding=\"base64\"").append(" contentType=\"");
					ContentType contentType = new ContentType(contentTypeStr);
					String outEncoding = busDoc.getValue("OutboundEncoding");
					if (outEncoding != null && outEncoding.length() > 0)
					{
						contentType.setParameter("charset", outEncoding);
					}				
					m_logger.debug(sourceClass, sourceMethod, "payload ContentType = "+contentType);
					// The payload contentType attribute gets the protocol-derived type plus the
					// outbound charset, as in process's non-envelope branch.
					sb.append(contentType).append("\">");
					m_logger.info(sourceClass, sourceMethod, "New filename (attachments)="+newLocation.getCanonicalFile());

					fos.write(sb.toString().getBytes(encoding));
					fos.flush();
					//the payload is always written base64 encoded
					writeBase64Bytes(busDoc.getLocation(), fos);

					// The buffer is emptied and reused for the closing payload tag.
					sb = sb.delete(0, sb.length());
					sb.append("</").append("payload>\n");					 
					fos.write(sb.toString().getBytes(encoding));
					fos.flush();					

				}
				else
				{
					fos.write(sb.toString().getBytes(encoding));
					fos.flush();					
				}

				if (inlineAttach != null)
				{
					int nbrOfAttch = inlineAttach.size();
					for (int i = 0; i < nbrOfAttch; i++)
					{
						AttachmentInterface rtrAttachment = (AttachmentInterface) inlineAttach.get(i);
						StringBuffer begAttchBfr = new StringBuffer();
						StringBuffer endAttchBfr = new StringBuffer();						

						File attachFile = rtrAttachment.getFile();
						m_logger.debug(sourceClass, sourceMethod, "attachment file="+attachFile);
						
						String ct = rtrAttachment.getContentType();
						
						String role = null;
						String schema = null;
						String scVersion = null;
						String description = null;
						// Role, schema, schema version and description come only from
						// RtrAttachment instances; other attachment types leave them null, and the
						// attributes are then left out.
						if (rtrAttachment instanceof RtrAttachment)
						{
							role = ((RtrAttachment) rtrAttachment).getRole();
							schema = ((RtrAttachment) rtrAttachment).getRoleSchema();
							scVersion = ((RtrAttachment) rtrAttachment).getRoleSchemaVersion();						
							description = rtrAttachment.getDescription();
						}
						String cid = rtrAttachment.getURI();
						
						ContentType attCT = new ContentType(ct);
						//quote " with &quot; for content type of an attachment
						String attCTStr = Util.replaceAll(attCT.toString(), QUOTESTR, XMLQUOTESTR);
						m_logger.debug(sourceClass, sourceMethod, "in-line attachment content type="+attCTStr);
						begAttchBfr.append("<").append("attachment");

						// The contentID attribute and the optional role, schema, schemaVersion and
						// description attributes are written only when the attachment has a URI
						// and the version is not 1.0. Otherwise only contentType and encoding
						// appear. schemaVersion is written only when schema is present.
						if (cid != null && !wbiPackagingVersion.equals(EAIConst.DEFAULT_VERSION))
						{
							begAttchBfr = begAttchBfr.append(" contentType=\"").append(attCTStr).append("\" " +
									"\t\t\t\t\tencoding=\"base64\"").append(" contentID=\"").append(cid).append("\"");
							if(role!=null) 
							{
								begAttchBfr = begAttchBfr.append("  role=\"").append(role).append("\"");
							}
							if (schema != null)
							{
								begAttchBfr = begAttchBfr.append("  schema=\"").append(schema).append("\"");
								if (scVersion != null)
								{
									begAttchBfr = begAttchBfr.append("  schemaVersion=\"").append(scVersion).append("\"");
								}
							}								
							if(description != null)
							{
								begAttchBfr = begAttchBfr.append("  description=\"").append(description).append("\"");
							}
							begAttchBfr.append(">");
						}
						else
						{
							begAttchBfr.append(" contentType=\"").append(attCTStr).append("\"").append(" encoding=\"base64\">");
						}
						fos.write(begAttchBfr.toString().getBytes(encoding)); 
						fos.flush();
						//use the encoding of the attachment: already base64 content is copied as is
						String enc = rtrAttachment.getEncoding();
						m_logger.debug(sourceClass, sourceMethod, "attachement encoding="+enc);
						if(enc !=null && enc.equalsIgnoreCase("base64"))
						{
							m_logger.debug(sourceClass, sourceMethod, "enc="+enc);
							writeBytes(attachFile, fos);
						}
						else
						{
							writeBase64Bytes(attachFile, fos);				
						}

						endAttchBfr.append("</").append("attachment>\n");
						fos.write(endAttchBfr.toString().getBytes(encoding)); 
						fos.flush();
					}
				}			

				// The envelope is closed and the stream closed explicitly before the location is
				// switched, so the document never points at a partly written file; the second
				// close in finally has no further effect.
				sb = sb.delete(0, sb.length());
				sb.append("</").append("transport-envelope>");			
				fos.write(sb.toString().getBytes(encoding));
				fos.flush();					
				fos.close();
				
				// Repointing the location is what makes the rest of the pipeline read the envelope
				// instead of the original payload.
				busDoc.setLocation(newLocation);
				return true;
			}
			finally
			{			
				try
				{
					if (fis != null) 
						fis.close();
				}
				catch (IOException ioe)
				{
				}

				try
				{
					if (fos != null) 
						fos.close();

				}
				catch (IOException ioe)
				{
				}
			}	
		}
		else
		{
			m_logger.debug(sourceClass, sourceMethod, "No attachment so skip backend integration enveloping");
			
					//If ebXML (pkg12) and Configured not to envelope binary doc, then swap it in as primary doc
					if (isPKG12)
					{	
						// Reaching this branch with an ebMS document and a non-empty list means
						// the outer condition failed on the single-attachment test, so the list
						// holds exactly one item.
						if (null != inlineAttach && 0 < inlineAttach.size()){
							
							//THERE SHOULD ONLY BE ONE ATTACHMENT ON THE LIST!
							AttachmentInterface rtrAttachment = (AttachmentInterface) inlineAttach.get(0);
							//swap in - primary doc
							busDoc.setDocument(rtrAttachment.getFile());
							// The attachment's content type, Content-ID and encoding are copied as
							// document values, so they travel with the swapped-in primary
							// document.
							busDoc.setContentType(rtrAttachment.getContentType());
							busDoc.setValue("Content-ID", rtrAttachment.getURI());
							busDoc.setValue("encoding", rtrAttachment.getEncoding());
						}
					}
					
					return false;
		}
	}
	

	/**
	 * Known protocols map to fixed types; for example, "EDI-EDIFACT" gives application/edifact and
	 * "CSV" gives text/plain. Any other protocol is read as XML if the document file parses as XML
	 * under its InboundEncoding attribute, else it stays application/octet-stream.
	 */
	private String determineContentType(BusinessDocument busDoc)
	{
		String contentType = "application/octet-stream"; //default
		String toProtocol = busDoc.getValue("ToProtocolName");
		if (toProtocol.equalsIgnoreCase("EDI-X12"))
		{
			contentType = "application/edi-x12";
		}
		else if (toProtocol.equalsIgnoreCase("EDI-EDIFACT"))
		{
			contentType = "application/edifact";
		}
		else if (toProtocol.equalsIgnoreCase("EDI-Consent"))
		{
			contentType = "application/edi-consent";
		}
		else if (toProtocol.equalsIgnoreCase("RNSC"))
		{
			contentType = "application/xml";
		}
		else if (toProtocol.equalsIgnoreCase("FlatFile"))
		{
			contentType = "text/plain";
		}
		else if (toProtocol.equalsIgnoreCase("CSV"))
		{
			contentType = "text/plain";
		}
		else
		{
			String encoding = (String) busDoc.getAttribute("InboundEncoding");
			//identify if document is XML
			if (Util.isXMLDocument(busDoc.getLocation(), encoding))
			{
				contentType = "application/xml";
			}

		}	
		return contentType;
	}

	
	/**
	 * Streams the file through a MIME base64 encoder wrapped around fos. The encoder is flushed
	 * but not closed, because closing it would also close fos, which the caller still writes
	 * closing tags to.
	 */
	private void writeBase64Bytes(File file, FileOutputStream fos) 
		throws Exception
	{
		FileInputStream fis = null;
		OutputStream os = null;

		try
		{
			fis = new FileInputStream(file);

			os = MimeUtility.encode(fos, "base64");
			byte[] buf = new byte[BUFSIZE];
			int num = 1;
			// The loop ends when read returns -1 at end of file.
			while ((num = fis.read(buf)) > 0)
			{
				os.write(buf, 0, num);
			}
 
			os.flush();
		}
		finally
		{
			try
			{
				if (fis != null) 
					fis.close();
			}
			catch (IOException ioe)
			{
			}
		}	
	}

	/**
	 * Copies the file into fos unchanged. The input is opened before the try, so if opening fails
	 * the exception propagates with nothing to close.
	 */
	private void writeBytes(File file, FileOutputStream fos) throws IOException
	{
		FileInputStream fis = null;

		fis = new FileInputStream(file);

		try
		{
			byte[] buf = new byte[BUFSIZE];
			int num = 1;
			while ((num = fis.read(buf)) > 0)
			{
				fos.write(buf, 0, num);
			}
 
			fos.flush();
		}
		finally
		{
			fis.close();
		}
	
	}

	/**
	 * Looks up the content-type filter for this package name and version in cache "103011"; a null
	 * result tells process to include every attachment.
	 */
	private AttContentTypeFilter getInlineAttachFilter(String toPackage, String toPackageVer)
	{
		AttFilterDBCache attCache = (AttFilterDBCache) getCache("103011");
		return attCache.getAttachmentContentType(toPackage, toPackageVer);
		
	}

	public BusinessDocumentInterface process(Context context,
											 BusinessDocumentInterface bDoc)
	{
		// The database connection is taken from the handler context under "DBConnection" and
		// passed to the two-argument process.
		Connection connection = (Connection) context.getContext("DBConnection");
		
		return process((BusinessDocument)bDoc, connection);
	}


     //read the wbipackaging version from the router properties
    private String readWbipackagingVersion()
    {
        final String sourceMethod = "readWbipackagingVersion";

        RouterProperty vcp;
        try
        {
            // If the router properties cannot be loaded, null is returned, and putEAIEnvelope then
            // falls back to version 1.0.
            vcp = RouterProperty.getInstance();
        }
        catch (Exception ioe)
        {
            m_logger.debug(sourceClass, sourceMethod, "Unable to load properties file!!");
            return null;
        }

        String wbiPackagingVersion = vcp.getProp("wbipackagingVersion");

        m_logger.debug(sourceClass, sourceMethod, "wbipackagingversion" + wbiPackagingVersion);
        return wbiPackagingVersion;
    }

	private CacheInterface getCache(String cacheCode)
	{
		final String sourceMethod = "getCache";
		CacheInterface cacheInterface = null;
		BCGCacheMgr cacheMgr = null;
		
		// When no cache manager is available, this returns null instead of looking up the cache.
		cacheMgr = BCGAdminServiceFactory.getCacheManager();
		if (cacheMgr != null)
		{
			cacheInterface = (CacheInterface) cacheMgr.getCache(cacheCode);
			
		}
		return cacheInterface;
	}	
	
}
//end of EAIPackaging.java
