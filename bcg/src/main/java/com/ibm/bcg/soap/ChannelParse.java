/*
 * Identifies the sender, receiver and business action of an incoming SOAP document and writes them
 * onto the document for routing. applies must run before process on the same instance: it stores
 * the content type and, for multipart/related content of type text/xml, the start part id, which
 * process uses to find the SOAP envelope inside the MIME package. process SAX-parses the envelope
 * only up to the first child of the Body, resolves that element's namespace and name through a
 * static routing cache or the database, and takes the sender from a client certificate or from
 * Basic authentication. Results and errors become messages read through getNewMessages, while
 * static tables of routing rows, password ciphertexts and hub owner IDs are shared by all
 * instances.
 */
package com.ibm.bcg.soap;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RouterHandler;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.shared.cert.ParsePrincipal;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.LargeFileDataSource;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl;
import javax.mail.util.SharedFileInputStream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.security.auth.login.LoginContext;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.ibm.misc.BASE64Decoder;

/**
 * Acts both as the router handler and as its own SAX content handler: process passes this instance
 * to the parser, so startElement writes the same fields that process reads once parsing stops.
 * Per-document state lives in instance fields, so one instance must not process two documents at
 * the same time.
 */
public class ChannelParse extends DefaultHandler implements RouterHandler, CacheInterface
{
  public static final String copyright = "Licensed Material - Property of IBM "
      + ", 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All Rights Reserved."
      + " The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";
  private static final String sourceClass = ChannelParse.class.getName();

  private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  // Action routing info keyed by '{namespace}:localName' of the first SOAP body child.
  protected static Hashtable cache = new Hashtable();

  /**
   * Capacity of each key ring below; once that many keys have been added, each new key evicts the
   * oldest one from its table.
   */
  protected static final int MAX_CACHE_SIZE = 1000;
  /**
   * Insertion order of routing keys, used as a ring: cacheCounter points at the slot overwritten
   * next, and whatever key was in that slot is removed from cache.
   */
  protected static String[] keyArray = new String[MAX_CACHE_SIZE];

  /**
   * Cache for basic authentication password
   */
  protected static Hashtable basicAuthCache = new Hashtable();
  /**
   * Same ring scheme as keyArray, for keys of the form businessId/userName in basicAuthCache.
   */
  protected static String[] basicAuthKeyArray = new String[MAX_CACHE_SIZE];
  /**
   * Next slot of basicAuthKeyArray; read and advanced only under cacheBasicAuthLock.
   */
  protected static int cacheBasicAuthCounter = 0;
  private static final Object cacheBasicAuthLock = new Object();

  /**
   * Next slot of keyArray, advanced under cacheLock; cacheLock also guards the one-time hub owner
   * lookup.
   */
  protected static int cacheCounter = 0;
  private static final Object cacheLock = new Object();

  /**
   * Messages built by the last process call; returned by getNewMessages and cleared by reset.
   */
  protected Message[] newMessages = null;

  /**
   * Namespace URI and local name of the first element inside the SOAP Body, set by startElement
   * and joined into the routing key.
   */
  protected String firstBodyChildNS = null;
  protected String firstBodyChildLN = null;
  /**
   * Set when the parser meets the Body element; the next start tag is then taken as the first body
   * child.
   */
  protected boolean foundBody = false;

  /**
   * Routing values copied from the WsInfo row that matched the body child, later written onto the
   * document as the process, activity and action values.
   */
  protected String processCode = null;
  protected String processVersion = null;
  protected String activityCode = null;
  protected String actionCode = null;
  protected boolean isOneway = false;

  /**
   * Sender and receiver business IDs; one side is the hub owner, the other comes from the document
   * or from the caller's credentials.
   */
  protected String fromBusinessId = null;
  protected String toBusinessId = null;
  /**
   * Business IDs found beyond the first one for the same certificate; null while only one was
   * found.
   */
  protected ArrayList altFromBusinessIds = null;

  /**
   * Hub owner IDs shared by all instances; loaded from the database on first need and kept from
   * then on while the first ID is non-null.
   */
  protected static String hubOwnerBusId = null;
  protected static ArrayList hubOwnerAltBusinessIds = null;
  
  // true when the document is MIME wrapped (multipart/related with type text/xml)
  private boolean isSwA = false;
  private String startId = null; //When MIME_WRAPPED is TRUE, this field holds the start id that is given in the multipart/related in SOAP channel
  /**
   * Content type stored by applies; process may rewrite it with a boundary parameter before
   * building the MIME multipart.
   */
  private String cnttype = null;
  /**
   * Stream over the document file for plain SOAP input; closed in the finally block of process.
   */
  private SharedFileInputStream sfis = null;
  /**
   * Document of the current process call; getContentTypeWithBoundary reads its file through this
   * field.
   */
  private BusinessDocument doc = null;

  /**
   * The Config-based check tests nothing and always answers false.
   */
  public boolean applies(BusinessDocument doc, Config config)
  {
    final String sourceMethod = "applies";
    m_logger.debug(sourceClass, "applies", "applies(BusinessDocument doc, Config config) : Just a default implementation");
    return false;
  }

  //Checks whether the received document is a valid one w.r.t. the SOAP Channel component,
  //using the SOAPAction and the Content-Type.
  public boolean applies(BusinessDocument doc)
  {
    final String sourceMethod = "applies";
    if (doc==null)
      return false;
    // Kept in the field because process and getContentTypeWithBoundary use it later, which is why
    // applies has to run before process.
    cnttype = doc.getContentType();
    m_logger.debug(sourceClass, "applies", "cnttype " + cnttype);
    // A SOAPAction header marks an HTTP SOAP request; without it the document is accepted only
    // when it is bound for the Web Service protocol.
    if (doc.getValue("SOAPAction")!=null)
    {
      m_logger.debug(sourceClass, "applies", "Content type is " + cnttype);
      ContentType ct = null;
      try
      {
        ct = new ContentType(cnttype);
        m_logger.debug(sourceClass, "applies", "Content type is " + cnttype);
        // Only multipart/related is inspected further: with type text/xml, e.g.
        // 'multipart/related; type="text/xml"; start="<root>"', it is taken as SOAP with
        // attachments and its start id saved, while the same base type with any other type
        // parameter is rejected.
        if ((ct.getBaseType()).equalsIgnoreCase("multipart/related"))
        {
          String type = ct.getParameter("type");
          if (type!=null && type.trim().equalsIgnoreCase("text/xml"))
          {
            isSwA = true;
            startId = ct.getParameter("start");
            // The wrapping flag and start id are recorded on the document as well as in this
            // instance.
            doc.setAttribute("bcg.soap.DocumentMimeWrapped", "TRUE");
            doc.setAttribute("bcg.soap.DocumentSoapenvelopeStartid", startId);
            return true;
          }
          else
          {
            m_logger.debug(sourceClass, "applies", "Type parameter of content-type is not text/xml ");
            return false;
          }
        }
        else
        {
          // Any other content type with a SOAPAction header, such as text/xml, is accepted as a
          // plain SOAP envelope.
          m_logger.debug(sourceClass, "applies", "SoapAction is not null and the content-type is :: " + cnttype);
          return true;
        }
      }
      catch (Exception e)
      {
    	// An unparsable content type is only logged and the document is still accepted; isSwA is
    	// not set on this path, so process reads the file as plain XML.
    	DebugLogger.warn(sourceClass, "applies", "applies :: "+e.getMessage());
        return true;
      }
    }
    else
    {
      String toProtocol = doc.getValue("ToProtocolName");
      if (toProtocol!=null && toProtocol.equals("Web Service"))
        return true;
    }
    return false;
  }

  //The MimeBodyPart object requires the boundary parameter to be present in the content type.
  //Else, the unmarshalling of the multipart content by MimeMultipart object will fail.
  //This following routine adds the boundary value to the content type, if it has not come in the MIME Headers of HTTP Request.
  //If contenttype would have contained the boundary value, this routine will be a pass through.

  private String getContentTypeWithBoundary(String pCnttype) throws BcgException
  {
    final String sourceMethod = "getContentTypeWithBoundary";
    m_logger.debug(sourceClass, "getContentTypeWithBoundary", "Inside getContentTypeWithBoundary");
    InputStream inputs = null;
    BufferedReader br = null;
    try
    {
      // Works on the cnttype field stored by applies; a boundary parameter that is present and not
      // blank leaves it unchanged.
      ContentType ct = new ContentType(cnttype);
      String tempct = ct.getParameter("boundary");
      if (tempct==null || tempct.trim().length()<=0)
      {
        // Without a boundary, the first non-blank line of the raw document is taken as the opening
        // delimiter.
        inputs = new FileInputStream(doc.getDocument().getAbsolutePath());
        br = new BufferedReader(new InputStreamReader(inputs));
        String data = null;
        while ( (data = br.readLine())!=null )
        {
          m_logger.debug(sourceClass, "getContentTypeWithBoundary", " the line read is " + data);
          if (data!=null && data.trim().length()>0)
          {
            // The delimiter line must start with two dashes, e.g. '--part1' gives boundary
            // 'part1'; a first non-blank line without them fails the document with a BcgException.
            if (data.startsWith("--"))
            {
              data = data.substring(2);
              ct.setParameter("boundary",data);
              m_logger.debug(sourceClass, "getContentTypeWithBoundary", " the content type is 2 " + ct.toString());
              break;
            }
            else
            {
              throw new BcgException(" Boundary Parameter missing. ","",EventUtil.genEventCd("078"),"240081");
            }
          }
        }
        // Appends the boundary as a quoted parameter and stores the result back in cnttype, e.g.
        // 'multipart/related; type=text/xml' becomes 'multipart/related; type=text/xml;
        // boundary="part1"'.
        cnttype = cnttype.trim().concat(new String(";  boundary=\""+data+"\"").trim());
        m_logger.debug(sourceClass, "getContentTypeWithBoundary", " before returning content type is 3" + cnttype);
        return cnttype;
      }
      else
      {
        m_logger.debug(sourceClass, "getContentTypeWithBoundary", " before returning content type is 1" + cnttype);
        return cnttype;
      }
    }
    catch (BcgException bcge)
    {
      // A BcgException passes through unchanged; any other failure, such as an unreadable file, is
      // wrapped in one below.
      m_logger.debug(sourceClass, "getContentTypeWithBoundary", " before returning content type is 4 " + cnttype);
      throw bcge;
    }
    catch (Exception e)
    {
      throw new BcgException(" Exception occured. Cause:: " + e.toString(),"",EventUtil.genEventCd("078"),e.toString());
    }
    finally
    {
      // Both the file stream and the reader are closed on every path; errors from close are only
      // printed.
      try{if (inputs != null) inputs.close();inputs = null;}catch(Exception e){e.printStackTrace();}
      try{if (br!=null) br.close();br=null;}catch (Exception e){e.printStackTrace();}
    }
  }

  public BusinessDocument process(BusinessDocument doc, Connection transConn)
  {
    final String sourceMethod = "process";
    if (doc==null)
      return null;
    // Saved for getContentTypeWithBoundary, which reads the document file through this field.
    this.doc = doc;
    // A document that already carries a request channel ID only has it copied to ChannelId and
    // skips parsing and routing.
    String reqChannelId = doc.getValue("RequestChannelId");
    if(reqChannelId!=null)
    {
      doc.setValue("ChannelId",reqChannelId);
      return doc;
    }
    // Collects the message this call produces, on success or failure, which ends up in
    // newMessages.
    Vector msgVec = new Vector(1);
    Message msg = null;
    SAXParserFactory pf = null;
    InputStream decodedStream = null;
    InputStream encodedStream = null;
    try
    {
      // Cleared so that the Body flag of a previous document does not carry into this parse.
      foundBody = false;
      // The factory comes from SOAPChannelSAXParserFactory and goes back through returnInstance in
      // finally, which also runs on every early return below.
      pf = SOAPChannelSAXParserFactory.getSAXParserFactoryInstance();
      SAXParser parser = pf.newSAXParser();
      XMLReader reader = parser.getXMLReader();
      // External general and parameter entities are switched off before parsing, so entity
      // references to outside resources are not loaded.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      try
      {
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch (SAXException e)
      {
        // feature not offered by this parser implementation
      }
      InputSource input = null;
      // isSwA was set by applies for multipart/related text/xml content; such a document is opened
      // as MIME and the envelope is read from its root part.
      if (isSwA)
      {
        try
        {
          // MimeMultipart needs a boundary to split the parts, so one is recovered from the body
          // when the header lacks it.
          cnttype = getContentTypeWithBoundary(cnttype);
          MimeMultipart mimeMultiPart = new MimeMultipart(new LargeFileDataSource(doc.getLocation().getAbsolutePath(),cnttype));
          MimeBodyPart rootPart = null;
          // MimeMultipart.getBodyPart(String) looks a part up by its Content-ID and gives null
          // when none matches, which leads to the failure branch below; without a start id the
          // first part is used.
          if (startId!=null && startId.trim().length()>0)
          {
            m_logger.debug(sourceClass, "process", "getting body part using startid " + startId);
            rootPart = (MimeBodyPart)mimeMultiPart.getBodyPart(startId);
          }
          else
          {
            m_logger.debug(sourceClass, "process", "getting body part using index as 0 ");
            rootPart = (MimeBodyPart)mimeMultiPart.getBodyPart(0);
          }
          if (rootPart!=null)
          {
            m_logger.debug(sourceClass, "process", "getting body part content id " + rootPart.getContentID());
            m_logger.debug(sourceClass, "process", "getting body part content type " + rootPart.getContentType());
            encodedStream = rootPart.getRawInputStream();
            String encoding = rootPart.getEncoding();
            // Encodings accepted by checkSupportedEncoding are decoded with MimeUtility before
            // parsing, e.g. a base64 root part is turned back into its XML text.
            if (encoding!=null && encoding.trim().length()>0 && checkSupportedEncoding(encoding) )
            {
              decodedStream = MimeUtility.decode(encodedStream,encoding);
              input = new InputSource(decodedStream);
            }
            else if ( (encoding!=null) && (!encoding.equalsIgnoreCase("binary")) ) 
	    {
			 //a "binary" or missing encoding is parsed as is, any other unsupported encoding fails the document
	    	 BcgException bcge = new BcgException("Unsupported encoding " + encoding,encoding,EventUtil.genEventCd("078"),"240079");
	    	 // Any other encoding apart from binary, including a blank one, ends here with a
	    	 // Failed document and a single error message.
	    	 msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,encoding,"1",bcge);
	    	 msgVec.add(msg);
	    	 doc.setDocumentState("Failed");
	    	 newMessages = (Message[])msgVec.toArray(new Message[0]);
	    	 return doc;
            }
            else
            {
              // Null or binary encoding: the raw part bytes are parsed without decoding.
              input = new InputSource(encodedStream);
            }
          }
          else
          {
            m_logger.debug(sourceClass, "process", "Root part not found. ");
            // The error names the start id that was searched for, or content-id 0 when the first
            // part was requested.
            if (startId!=null && startId.trim().length()>0)
            {
              BcgException bcge = new BcgException("Root part not found. No part found with content-id{"+startId+"}",startId,EventUtil.genEventCd("078"),"240080");
              msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,"Root part not found. No part found with content-id{"+startId+"}","1",bcge);
            }
            else
            {
              BcgException bcge = new BcgException("Root part not found. No part found with content-id{0}","0",EventUtil.genEventCd("078"),"240080");
              msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,"Root part not found. No part found with content-id{0}","1",bcge);
            }
            msgVec.add(msg);
            m_logger.warning(sourceClass, "process", "MimeBodyPart not found in the document");
            doc.setDocumentState("Failed");
            newMessages = (Message[])msgVec.toArray(new Message[0]);
            return doc;
          }
        }
        catch (BcgException bcge)
        {
          // Errors while building the multipart, including a missing boundary, fail the document
          // and return at once; the finally block still closes the streams and returns the
          // factory.
          DebugLogger.error(sourceClass, "process",
                 "BCGException while processing Multipart", bcge);
          msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,"","1",bcge);
          msgVec.add(msg);
          doc.setDocumentState("Failed");
          newMessages = (Message[])msgVec.toArray(new Message[0]);
          return doc;
        }
        catch (Exception e)
        {
          DebugLogger.error(sourceClass, "process",
                 "Exception while processing Multipart", e);
          msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,e.toString(),"1",e);
          msgVec.add(msg);
          doc.setDocumentState("Failed");
          newMessages = (Message[])msgVec.toArray(new Message[0]);
          return doc;
        }
      }
      else
      {

        m_logger.debug(sourceClass, "process", "The absolute path is " + doc.getLocation().getAbsolutePath());
        // Plain SOAP: the whole document file is parsed directly, and the stream is kept in sfis
        // so finally can close it.
        input = new InputSource(sfis = new SharedFileInputStream(doc.getLocation().getAbsolutePath()));
      }
      try{
        // This instance is the content handler; startElement ends the parse with
        // StopParseException as soon as the first Body child is seen, so the rest of the envelope
        // is never read.
        parser.parse(input,this);
      }catch(StopParseException e){
        // parsing stops at the first element in the body
      }
      // Three outcomes: no Body element, a Body without a child element, or a child that can be
      // routed.
      if(foundBody){
        // The Body was found but parsing ran to the end without another start tag, so the Body was
        // empty.
        if(firstBodyChildLN==null){
          BcgException bcge = new BcgException("First child of SOAP body not found in the document", "", EventUtil.genEventCd("078"), "240047");
          msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass, "First child of SOAP body not found in the document","1",bcge);
          msgVec.add(msg);
          m_logger.warning(sourceClass, "process", "Child of SOAP body not found");
        }else{
          // Fills processCode, processVersion, activityCode, actionCode and isOneway, or throws
          // when no single routing row matches; the outer catch then records the failure.
          getRoutingObjectData();
          // A receiver already set on the document means the hub owner is the sender; otherwise
          // the caller is identified from its credentials and the hub owner receives.
          toBusinessId = doc.getValue("ToPartnerBusinessId");
          // Must run before either branch, because both read hubOwnerBusId.
          getHubOwnerIds();
          if (toBusinessId!=null)
          {
            fromBusinessId = hubOwnerBusId;
            altFromBusinessIds = hubOwnerAltBusinessIds;
          }
          else
          {
            getPartnerData(doc);
            toBusinessId = hubOwnerBusId;
          }
          // Incoming Web Service documents carry no packaging, so these fixed From values are set
          // along with the routing data.
          doc.setValue("FromPackagingName", "None");
          doc.setValue("FromPackagingVersion", "N/A");
          doc.setValue("FromProtocolName", "Web Service");
          doc.setValue("FromProtocolVersion", "1.0");
          doc.setValue("FromProcessCode", processCode);
          doc.setValue("FromProcessVersion", processVersion);
          doc.setValue("FromPartnerBusinessId", fromBusinessId);
          doc.setValue("InitiatingPartnerBusinessId", fromBusinessId);
          doc.setValue("ToPartnerBusinessId", toBusinessId);
          if(altFromBusinessIds!=null)
            doc.setValue("AltFromBusinessIds", altFromBusinessIds);
          doc.setValue("ActivityName", activityCode);
          doc.setValue("GlobalBusinessActionCode", actionCode);
          // Stored as the text 'true' or 'false'.
          doc.setValue("Oneway", ""+isOneway);
          doc.setValue("GetSynchronousResponse", "true");
          // Success is logged as an info message, under a different event code from the failures.
          msg = Util.logInfo(doc,EventUtil.genEventCd("077"),sourceClass,sourceClass);
          msgVec.add(msg);
        }
      }else{
        // No Body element in the SOAP 1.1 envelope namespace was seen anywhere in the document.
        BcgException bcge = new BcgException("SOAP message body not found in the document", "", EventUtil.genEventCd("078"), "240046");
        msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass, "SOAP message body not found in the document","1",bcge);
        msgVec.add(msg);
        m_logger.warning(sourceClass, "process", "SOAP body not found");
      }
    }
    catch (Exception e)
    {
      // Routing, partner lookup, authentication and parser failures all end here and are recorded
      // as one error message.
      msg = Util.logError(doc,EventUtil.genEventCd("078"),"Failed",sourceClass,e.toString(),"3",e);
      msgVec.add(msg);
      m_logger.warning(sourceClass, "process", "Exception=" + e.getMessage(), e);
    }
    finally
    {
	  
       // Runs on every path, including the early returns inside the try.
       SOAPChannelSAXParserFactory.returnInstance(pf);
       
       // Each stream is closed in its own try, so one failing close does not skip the others.
       try{if (sfis != null) sfis.close();sfis = null;}catch(Exception e){e.printStackTrace();}
       try{if (encodedStream!=null) encodedStream.close();encodedStream=null;}catch(Exception e){e.printStackTrace();}
       try{if (decodedStream!=null) decodedStream.close();decodedStream=null;}catch(Exception e){e.printStackTrace();}
    }
    // Reached after the success, empty-body, missing-body and caught-exception paths.
    newMessages = (Message[])msgVec.toArray(new Message[0]);
    return doc;
  }

  public Message[] getNewMessages()
  {
    return newMessages;
  }

  public boolean reset()
  {
    // Clears only the message list.
    this.newMessages = null;
    return true;
  }

  /**
   * SAX callback. Once the Body start tag has been seen, the next start tag of any element is the
   * first body child: its namespace URI and local name are stored and parsing is aborted. Only the
   * SOAP 1.1 envelope namespace with local name Body is matched as the Body.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    if (foundBody)
    { // first one after body is the process
      firstBodyChildNS = uri.trim();
      firstBodyChildLN = localName.trim();
      throw new StopParseException("found first soap body child");
    }

    if (uri.trim().equals("http://schemas.xmlsoap.org/soap/envelope/") && localName.equals("Body"))
    { // assume no qualified prefix from uri
      foundBody = true;
    }
  }

  /**
   * Thrown only to end parsing early; process catches it and goes on with the captured body child.
   */
  protected class StopParseException extends SAXException
  {
    public StopParseException(String msg)
    {
      super(msg);
    }
  }

  /**
   * Resolves the routing row for the body child. A cached WsInfo under its key is used directly;
   * otherwise the stored procedure is queried and one row is required: a second row throws an
   * ambiguity error, and when no row is found and actionCode is still null an unknown-message
   * error is thrown. A found row is cached before use.
   */
  protected void getRoutingObjectData() throws Exception
  {
    final String sourceMethod = "getRoutingObjectData";
    // E.g. namespace 'urn:orders' and name 'Submit' give the key '{urn:orders}:Submit'.
    String actionKey = "{" + firstBodyChildNS + "}:" + firstBodyChildLN;
    WsInfo wsi = (WsInfo)(cache.get(actionKey));
    if (wsi != null)
    {
      processCode = wsi.processCode;
      processVersion = wsi.processVersion;
      activityCode = wsi.activityCode;
      actionCode = wsi.actionCode;
      isOneway = wsi.isOneway;
    }
    else
    // check db
    {
      CallableStatementWrapper st = null;
      try
      {
        // Five input parameters: protocol name and version, a pattern for any name in the
        // namespace ending in %, the local name, and the full key.
        st = DBManager.getStatement("CF_ROUTINGOBJECTS_AH10", 1, 0, 5);
        st.setString(1, "Web Service");
        st.setString(2, "1.0");
        st.setString(3, "{" + firstBodyChildNS + "}:%");
        st.setString(4, firstBodyChildLN);
        st.setString(5, "{" + firstBodyChildNS + "}:" + firstBodyChildLN);
        st.execute();
        // A non-zero return code from the procedure becomes an SQLException, which leaves through
        // the finally below.
        if (st.getReturnCode() != 0)
          throw new SQLException("CF_ROUTINGOBJECTS_AH10 failed with error = " + st.getReturnCode());
        ResultSet rset = st.getResultSet();
        if (rset != null)
        {
          while (rset.next())
          {
            // A second row means the body child matches more than one routing object, which is
            // rejected rather than picking one of them.
            if (wsi != null)
            {
              throw new Exception("Ambiguous SOAP message starting with '{" + firstBodyChildNS + "}:"
                                  + firstBodyChildLN + "' - Matches more than one Action Routing Object.");
            }
            wsi = new WsInfo();
            wsi.processCode = rset.getString(1);
            wsi.processVersion = rset.getString(2);
            wsi.activityCode = rset.getString(3);
            wsi.actionCode = rset.getString(4);
            String isOnewayStr = rset.getString(5);
            // One-way when the fifth column starts with Y in either case, e.g. 'y' or 'Yes'; null
            // or 'N' give false.
            wsi.isOneway = isOnewayStr != null && isOnewayStr.toUpperCase().startsWith("Y");
          }
        } // else no data found
      }
      finally
      {
        // The statement is closed whether the query succeeded or threw.
        if (st != null)
          st.closeNoException();
        st = null;
      }
      if (wsi != null)
      {
        // Only found rows are cached, so an unknown key is queried again for each message.
        addToCache(actionKey, wsi);
        processCode = wsi.processCode;
        processVersion = wsi.processVersion;
        activityCode = wsi.activityCode;
        actionCode = wsi.actionCode;
        isOneway = wsi.isOneway;
        m_logger.debug(sourceClass, "getRoutingObjectData", "Found web service = " + wsi);
      }
      // No routing row was found and no action code is set, so the message cannot be routed.
      if (actionCode == null)
        throw new Exception("Unknown SOAP message starting with '{" + firstBodyChildNS + "}:"
                            + firstBodyChildLN + "' - no match found for Action Routing Object.");
    }
  }

  /**
   * Identifies the sender. An SSL client certificate DN takes precedence: its parts are matched
   * against stored certificates, the first business ID becomes the sender and further ones go to
   * altFromBusinessIds. Without a certificate the Authorization header is checked, and with
   * neither an exception is thrown.
   */
  protected void getPartnerData(BusinessDocument doc) throws Exception
  {
    final String sourceMethod = "getPartnerData";
    String certDN = doc.getValue("PartnerCertName");
    String basicAuth = null;
    if (certDN != null)
    {
      m_logger.debug(sourceClass, "getPartnerData", "look up certDN = '" + certDN);
      // The DN is split into CN, L, ST, O, OU and C, passed in that order as the six procedure
      // parameters.
      ParsePrincipal pr = new ParsePrincipal(certDN);
      CallableStatementWrapper st = null;
      try
      {
        st = DBManager.getStatement("pr_certs_ah2", 1, 0, 6);
        st.setString(1, pr.getCN());
        st.setString(2, pr.getL());
        st.setString(3, pr.getST());
        st.setString(4, pr.getO());
        st.setString(5, pr.getOU());
        st.setString(6, pr.getC());
        st.execute();
        if (st.getReturnCode() != 0)
          throw new SQLException("pr_certs_ah2 failed with error = " + st.getReturnCode());
        ResultSet rset = st.getResultSet();
        if (rset != null)
        {
          while (rset.next())
          {
            String bid = rset.getString(1);
            // fromBusinessId is only set while still null, so the first row wins; e.g. rows B1
            // then B2 give sender B1 and alternates [B2].
            if (fromBusinessId == null)
              fromBusinessId = bid;
            else
            {
              m_logger.info(sourceClass, "getPartnerData", "More than one business ID found : '"
                            + bid + "' for certDN = '" + certDN + "'");
              if (altFromBusinessIds == null)
                altFromBusinessIds = new ArrayList(3);
              altFromBusinessIds.add(bid);
            }
          }
        } // else no data found = fromBusinessId = null
      }
      finally
      {
        if (st != null)
          st.closeNoException();
        st = null;
      }
    } // endif certDN not null
    else if ((basicAuth = doc.getValue("Authorization")) != null)
    {
      //perform basic authentication
      fromBusinessId = performBasicAuth(basicAuth);
    }
    else
    {
      throw new Exception("Unable to determine the sender. Either the SOAP request is received"
                          + " without any Basic Authentication information or without any SSL Client Authentication" + " information");
    }
  }

  /**
   * Parses an HTTP Basic credential whose decoded text has the form businessId/userName:password
   * and returns the business ID once the password is verified. Verification uses container login
   * when bcg.ldap.containerauth is true, otherwise the password cache or, on a cache miss, the
   * database. Any failure throws an exception.
   */
  private String performBasicAuth(String basicAuth) throws Exception
  {
    final String sourceMethod = "performBasicAuth";
    byte[] cipher;
    byte[] dbCipher;
    String busId = null;
    // Drops the first six characters of the trimmed header, the length of the 'Basic ' scheme
    // prefix, leaving the base64 text.
    basicAuth = basicAuth.trim().substring(6);
    String auth = new String((new BASE64Decoder()).decodeBuffer(basicAuth));
    // The first '/' ends the business ID and the first ':' after it ends the user name, so the
    // password may itself contain ':' or '/'; e.g. 'B1/alice:p:w' gives B1, alice and 'p:w'.
    int ix1 = auth.indexOf('/');
    if (ix1 < 0)
      throw new Exception("Missing Business ID in the Basic Authentication information");
    busId = auth.substring(0, ix1);
    int ix2 = auth.indexOf(':', ix1 + 1);
    if (ix2 < 0)
      throw new Exception("Missing Username in the Basic Authentication information");
    String userName = auth.substring(ix1 + 1, ix2);
    m_logger.debug(sourceClass, "performBasicAuth", "look up user = '" + userName
                   + "' for business ID = '" + busId + "'");
    String pwd = auth.substring(ix2 + 1);
    // The received password is encrypted with TripleDES so it can be compared with stored
    // ciphertext instead of plain text.
    cipher = TripleDES.encrypt(pwd);
    boolean authenticated = false;
    // Container login bypasses the password cache entirely.
    if (checkContainerAuthentication())
    {      	
      authenticated = doJAASAuth(userName, pwd);
    }
    else
    {
      // Same key that doDBAuth writes after a successful database check.
      String basicAuthKey = busId + "/" + userName;
      BasicAuthPWDCache cachedPwd = (BasicAuthPWDCache)basicAuthCache.get(basicAuthKey);
      boolean match = false;
      if (cachedPwd == null)
      {
        authenticated = doDBAuth(busId, userName, pwd);
        m_logger.debug(sourceClass, "performBasicAuth", "\tAuthenticate from DB...");
      }
      else
      {
        m_logger.debug(sourceClass, "performBasicAuth", "\tAuthenticate from Cache...");
        dbCipher = cachedPwd.basicAuthPwd;
        m_logger.debug(sourceClass, "performBasicAuth", " no. of bytes read from pwd cache is: " + dbCipher.length + " and recieved pwd lenght is : " + cipher.length);
        // Byte-by-byte comparison: authenticated only when the lengths are equal and the loop
        // reaches the end without a mismatch; e.g. with 16 bytes each, i must reach 16.
        if (cipher.length == dbCipher.length)
        {
          int i = 0;
          while (i < cipher.length && cipher[i] == dbCipher[i])
          {
            i++;
          }
          authenticated = (i == cipher.length);
        }
      }
    }
    if (!authenticated)
    {
      m_logger.warning(sourceClass, "performBasicAuth", "Password check failed for the authentication information provided");
      throw new Exception("Password check failed for the authentication information provided for user : " + userName);
    }
    return busId;
  }

  /**
   * Retrieve the property value from db_sysproperties table
   */
  private String getPropertyFromDBSys(String propertyName) throws Exception
  {
    final String sourceMethod = "getPropertyFromDBSys";
    CallableStatementWrapper st = null;
    String columnName = "PROPVALUE";
    String propValue = null;
    try
    {
      // Returns the PROPVALUE column of the first row, or null when the property has no row.
      st = DBManager.getStatement("DB_SYSPROPERTIESS_AH1", 1, 0, 1);
      st.setString(1, propertyName);
      st.execute();
      if (st.getReturnCode() != 0)
        throw new SQLException("PR_UserS_ah1 failed with error = " + st.getReturnCode());
      ResultSet rset = st.getResultSet();
      if (rset != null && rset.next())
      {
        propValue = rset.getString(columnName);
        m_logger.debug(sourceClass, "getPropertyFromDBSys", "Value retrieved from DB_SYSProperties for Property " +propertyName+" is: " + propValue );
      }
    }
    finally
    {
      if (st != null)
        st.closeNoException();
      st = null;
    }
    return propValue;
  }
  
  /**
  * Checks the Container Authentication flag enabled or not from the db_sysproperties
  */
  private boolean checkContainerAuthentication() throws Exception
  {
    final String sourceMethod = "checkContainerAuthentication";
    boolean containerAuth = false;
    CallableStatementWrapper st = null;
    boolean match = false;
    String authVal = null;
    String propertyName = "bcg.ldap.containerauth";
    	    
    authVal = getPropertyFromDBSys(propertyName);
    // new Boolean(String) is true only for 'true' in any case, so any other value or a missing row
    // means container authentication is off.
    containerAuth = (authVal != null)?new Boolean(authVal).booleanValue():false;

    m_logger.debug(sourceClass, "checkContainerAuthentication", "Container Authentication value: "+ containerAuth);
  
    return containerAuth;
  }

  /**
   * Logs in and logs out at once, keeping only the outcome. The WSJAASAuth constructor throws on a
   * blank user name or password, and that exception propagates to performBasicAuth.
   */
  private boolean doJAASAuth(String userName, String pwd) throws Exception
  {
    boolean authenticated = false;
    // Authenticate with JAAS using container
    WSJAASAuth jaasAuth = new WSJAASAuth(userName, pwd);
    authenticated = jaasAuth.login();
    jaasAuth.logout();				
    return authenticated;
  }


  /**
   * Looks up the stored password ciphertext for the business ID and user, compares it with the
   * encrypted received password, and caches the stored ciphertext only on a match. No row, or a
   * length or byte mismatch, returns false.
   */
  private boolean doDBAuth(String busId, String userName, String pwd) throws Exception
  {
    final String sourceMethod = "doDBAuth";

    CallableStatementWrapper st = null;
    byte[] dbCipher;
    boolean match = false;
    try
    {
      byte[] cipher = TripleDES.encrypt(pwd);
      st = DBManager.getStatement("PR_UserS_ah1", 1, 0, 2);
      st.setString(1, busId);
      st.setString(2, userName);
      st.execute();
      if (st.getReturnCode() != 0)
        throw new SQLException("PR_UserS_ah1 failed with error = " + st.getReturnCode());
      ResultSet rset = st.getResultSet();
      if (rset != null)
      {
        if (rset.next())
        {
          m_logger.debug(sourceClass, "doDBAuth", "user = '" + userName + "' found for business ID = '" + busId + "'");
          dbCipher = rset.getBytes(1);
          if (cipher.length == dbCipher.length)
          {
            int i = 0;
            while (i < cipher.length && cipher[i] == dbCipher[i])
            {
              i++;
            }
            match = (i == cipher.length);
          }
          // check password
          if(match)
          { //password was valid
            //add the password to the cache
            addToBasicAuthCache(busId + "/" + userName, new BasicAuthPWDCache(dbCipher));    

            m_logger.debug(sourceClass, "doDBAuth", "no. of bytes added to cache:" + dbCipher.length);
          }
        } // else noop = no data found = match = false
      }
    }
    finally
    {
      if (st != null)
        st.closeNoException();
      st = null;
      
    }
    return match;
  }

  /**
   * Adds a routing entry and records its key in the ring; when the slot being overwritten held an
   * older key, that key is evicted. E.g. with capacity 1000 the 1001st key lands in slot 0 and
   * removes the first key added.
   */
  protected void addToCache(String actionKey, WsInfo wsi)
  {
    cache.put(actionKey, wsi);
    String removeAction = null;
    // Only reading and replacing the slot and advancing the counter happen under cacheLock; the
    // eviction itself runs after the lock is released.
    synchronized (cacheLock)
    {
      removeAction = keyArray[cacheCounter];
      keyArray[cacheCounter] = actionKey;
      cacheCounter++;
      cacheCounter %= MAX_CACHE_SIZE;
    }
    if (removeAction != null)
      cache.remove(removeAction);
  }

  /**
   * Same ring eviction as addToCache, for password ciphertexts keyed by businessId/userName.
   */
  protected void addToBasicAuthCache(String basicAuthKey,BasicAuthPWDCache pwd)
  {
    basicAuthCache.put(basicAuthKey, pwd);
    String removeBasicAuthKey = null;
    synchronized (cacheBasicAuthLock)
    {
      removeBasicAuthKey = basicAuthKeyArray[cacheBasicAuthCounter];
      basicAuthKeyArray[cacheBasicAuthCounter] = basicAuthKey;
      cacheBasicAuthCounter++;
      cacheBasicAuthCounter %= MAX_CACHE_SIZE;
    }
    if (removeBasicAuthKey != null)
      basicAuthCache.remove(removeBasicAuthKey);
  }

  /**
   * Cache callback: any non-null argument clears the routing table, while basicAuthCache and the
   * hub owner IDs are kept. Always returns true.
   */
  public boolean refresh(Object obj) throws CacheException
  {
    if (obj!=null)
    {
      cache.clear();
    }
    return true;
  }

  /**
   * Loads hub owner IDs once per class under cacheLock, so concurrent first calls query only once;
   * if the query finds no row, hubOwnerBusId stays null and the next call queries again.
   */
  protected void getHubOwnerIds() throws Exception
  {
    synchronized (cacheLock)
    {
      if (hubOwnerBusId==null)
        getHubOwnerBusIds();
    }
  }

  /**
   * Reads all hub owner business IDs: the first becomes hubOwnerBusId and the rest go to
   * hubOwnerAltBusinessIds. Called here only from getHubOwnerIds, with cacheLock held.
   */
  protected void getHubOwnerBusIds() throws Exception
  {
    final String sourceMethod = "getHubOwnerBusIds";
    CallableStatementWrapper st = null;
    try
    {
      st = DBManager.getStatement("PR_BUSIDENTIFIERS_HUBOWNER", 1, 0, 0);
      st.execute();
      if (st.getReturnCode() != 0)
        throw new SQLException("PR_BUSIDENTIFIERS_PARTNERID2 failed with error = " + st.getReturnCode());
      ResultSet rset = st.getResultSet();
      if (rset != null)
      {
        while (rset.next())
        {
          String bid = rset.getString(1);
          if (hubOwnerBusId == null)
            hubOwnerBusId = bid;
          else
          {
            m_logger.info(sourceClass, "getHubOwnerBusIds", "More than one business ID found : '" + bid
                          + "' for HubOwner");
            if (hubOwnerAltBusinessIds == null)
              hubOwnerAltBusinessIds = new ArrayList(3);
            hubOwnerAltBusinessIds.add(bid);
          }
        }
      } // else no data found = hubOwnerBusId = null
    }
    finally
    {
      if (st != null)
        st.closeNoException();
      st = null;
    }
  }

  /**
   * Wraps a JAAS LoginContext built from a login module name kept in the system properties table
   * and a callback handler carrying the user name and password. Construction rejects blank
   * credentials, while login and logout never throw and report problems through the log.
   */
  public class WSJAASAuth
  {
    private String userName = null;
    private String password = null;
    /**
     * Default module name, replaced in init by the value of bcg.ldap.jaaslogin.
     */
    private String loginModule = "WSLogin";
    private String propertyName = "bcg.ldap.jaaslogin";
    private LoginContext loginContext = null;

    public WSJAASAuth(String userName, String password) throws Exception
    {
      this.userName = userName;
      this.password = password;
      if (isValid(userName) && isValid(password))
      {
        init();
        return;
      }
      throw new Exception("Invalid Username/Password ");
    }

    /**
     * True only for a non-null value that is not blank after trimming.
     */
    private boolean isValid(String userName)
    {
      boolean valid = false;
      if (userName != null && userName.trim().length() > 0)
        valid = true;
      return valid;
    }

    // the login module name is read from db_sysproperties
    private void init()
    {
      final String sourceMethod = "init";
      try
      {
        // Failures here, such as a missing property or an unknown module, are only logged;
        // loginContext then stays null and login returns false.
        loginModule = ChannelParse.this.getPropertyFromDBSys(propertyName);
        loginContext = new LoginContext(loginModule, new WSCallbackHandlerImpl(userName, password));
      }
      catch (Exception exp)
      {
        m_logger.error(sourceClass, "init", "Cannot create LoginContext. " + exp.getMessage());
      }
    }

    public boolean login()
    {
      final String sourceMethod = "login";
      boolean loginFlag = false;
      try
      {
        if (loginContext != null)
        {
          loginContext.login();
          m_logger.info(sourceClass, "login", "Subject of login context:" + loginContext.getSubject());
          // A successful login counts only when the subject holds at least one principal.
          if (loginContext.getSubject().getPrincipals().size() > 0)
          {
            loginFlag = true;
          }
          else
          {
            m_logger.error(sourceClass, "login", "JAAS Login failed because container Global Security is not Enabled");
          }
        }
        else
        {
          m_logger.error(sourceClass, "login", "JAAS LoginContext is not available " + loginContext);
        }
      }
      catch (Exception exp)
      {
        // Any exception from login, such as rejected credentials, yields false.
        loginFlag = false;
        m_logger.debug(sourceClass, "login", "JAAS Authentication Failed: " + exp);
      }
      return loginFlag;
    }

    public void logout()
    {
      final String sourceMethod = "logout";
      try
      {
        if (loginContext != null)
          loginContext.logout();
      }
      catch (Exception exp)
      {
        m_logger.debug(sourceClass, "logout", "Unable to logout from container authentication: " + exp);
      }
    }
  }

  /**
   * Values of one routing row, cached per routing key and copied into the instance fields by
   * getRoutingObjectData.
   */
  public class WsInfo
  {
    public String processCode;
    public String processVersion;
    public String activityCode;
    public String actionCode;
    public boolean isOneway;

    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append("\nWsInfo\nprocessCode =    " + processCode);
      sb.append("\nprocessVersion = " + processVersion);
      sb.append("\nactivityCode =   " + activityCode);
      sb.append("\nactionCode =     " + actionCode);
      sb.append("\nisOneway =       " + isOneway + "\n");
      return sb.toString();
    }
  }
  
	/**
	 * Context-based entry point: takes the DBConnection from the context, runs the document-based
	 * process, and attaches that call's messages to the returned document.
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		
		Connection connection = (Connection)context.getContext("DBConnection");
		BusinessDocument bd = process((BusinessDocument)bDoc, connection);
		
		bd.setNewMessages(this.getNewMessages());
		return bd;
	}

  //this method will do the validation of encoding.
  private boolean checkSupportedEncoding(String encoding)
  {
    final String sourceMethod = "checkSupportedEncoding";
    boolean valid = false;
    m_logger.debug(sourceClass,sourceMethod, " Encoding passed is = " + encoding);
    // Case-insensitive match against five transfer encodings that MimeUtility.decode handles;
    // binary is not listed, and process parses binary parts without decoding.
    if ( encoding.equalsIgnoreCase("7bit") || encoding.equalsIgnoreCase("8bit") ||
         encoding.equalsIgnoreCase("base64") || encoding.equalsIgnoreCase("quoted-printable")
         || encoding.equalsIgnoreCase("uuencode") )
    {
      valid =  true;
    }
    m_logger.debug(sourceClass,sourceMethod, " Is encoding supported ? " + valid);
    return valid;
  }
  
  
}
