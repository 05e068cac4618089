/*
 * Validates the XML content file of a business document against the rules for its protocol and
 * process, collecting failures as EventDesc entries. The constructor reads the
 * FromProtocol/FromProcess values and the optional RosettaNet service header. isValid first calls
 * parseContentInfo, which parses the file once and caches its root tag, namespace and encoding. It
 * then classifies the content as an XML event, RosettaNet service content or RosettaNet signal
 * content, and re-reads the file through the matching validator. getErrors and getErrorList expose
 * the accumulated errors, and main is a command-line driver that builds the document and header
 * from options.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIFDoc;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.validation.ValidationUtil;
import com.ibm.bcg.validation.rosettanet.RNServiceContent;
import com.ibm.bcg.validation.rosettanet.RNSignalContent;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public class ContentValidator
{
  //Module Identification ID
  public static final String copyright = "Licensed Material - Property of IBM "
          +", 5724-E75,5724-E87,5724-L68,5724-L69. "
          +" (C) Copyright IBM Corp. 2001,2006 - All Rights Reserved. "
          +"The source code for this program is not published or otherwise"
          +"divested of its trade secrets, irrespective of what has been"
          +"deposited with the U.S. Copyright Office. ";
  public static final String VALIDATE_ENG_SCHEMA_PATH = "bcg.validation.ValidationEng.SchemaRoot";
  public static final String NEW_LINE = "\n";
  public static final String HPSB_PATH = "HPSB/";
  public static final String BCG_PATH = "Bcg/";
  public static final String XML_PATH = "xml/";
  /**
   * VERSION_INFO and XSD_EXT are joined with the process code and version to form the fallback
   * schema file name in isValid.
   */
  public static final String VERSION_INFO = "_v";
  public static final String XSD_EXT  = ".xsd";
  private final static String sourceClass = ContentValidator.class.getName();
  /**
   * A single logger is shared by every instance; DEBUG routes all of this class's messages through
   * it.
   */
  protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

  protected BusinessDocument 				m_bcgDoc = null;
  protected RNServiceHeaderInf			m_rnServiceHeader = null;
  protected String                  m_content = null;
  protected String                  m_protocolName = null;
  protected String                  m_protocolVersion = null;
  protected String                  m_processCode = null;
  protected String                  m_processVersion = null;
  /**
   * m_contentParsed and m_parsedResult cache the outcome of parseContentInfo, so the file is
   * parsed for content info at most once per successful run.
   */
  protected boolean                 m_contentParsed = false;
  protected boolean                 m_parsedResult = false;
  protected String                  m_rootTag = null;
  protected String                  m_namespace = null;
  protected String                  m_encoding = null;
  /**
   * EventDesc entries are only appended, never cleared, so errors from every call on this instance
   * accumulate here.
   */
  protected Vector                  m_errorList = new Vector();
  /**
   * Set by isValid to the RNServiceContent or RNSignalContent it built; it stays null for XML
   * events and unrecognised content.
   */
  protected Object                 m_rnObject = null;
  
  // Levels: 5+ debug, 3+ info, 1+ error, 0 fatal
  protected static void DEBUG(String sourceMethod, String aMsg, int level)
  {
  	// Levels between thresholds fall to the lower band, so level 4 logs as info and 2 as error; a
  	// negative level logs nothing.
  	if (level >= 5) m_logger.debug(sourceClass, sourceMethod, aMsg);
  	else if (level >= 3) m_logger.info(sourceClass, sourceMethod, aMsg);
  	else if (level >= 1) m_logger.error(sourceClass, sourceMethod, aMsg);
  	else if (level >= 0) m_logger.fatal(sourceClass, sourceMethod, aMsg);
  }

	/**
	 * Leaves every field at its default and skips initialize, so a caller using it must set
	 * m_bcgDoc before any method that reads the document.
	 */
	protected ContentValidator()
  {
  }
  
  public ContentValidator(BusinessDocument vcDoc, RNServiceHeaderRNIFDoc serviceHeader )
  {
  	this();
    m_bcgDoc = vcDoc;
    // With no header, m_rnServiceHeader stays null and RosettaNet content can only be classified
    // by its root element name.
    if( serviceHeader != null)
    	m_rnServiceHeader = serviceHeader.getData();
    // initialize dereferences m_bcgDoc, so a null document fails here.
    initialize();
  }

  /**
   * The four values read here drive classification later: m_processCode selects events, and
   * m_protocolName gates the header-based RosettaNet checks.
   */
  protected void initialize()
  {
  	String sourceMethod = "initialize";
    m_protocolName = m_bcgDoc.getValue("FromProtocolName");
    m_protocolVersion = m_bcgDoc.getValue("FromProtocolVersion");
    m_processCode = m_bcgDoc.getValue("FromProcessCode");
    m_processVersion = m_bcgDoc.getValue("FromProcessVersion");
  	DEBUG(sourceMethod, "initialize - m_protocolName = "+m_protocolName
  		+", m_protocolVersion = "+m_protocolVersion
  		+", m_processCode = "+m_processCode
  		+", m_processVersion = "+m_processVersion, 5);
  }

  protected boolean parseContentInfo(String encoding)
  {
  	String sourceMethod = "parseContentInfo";
  	InputStream inputs = null;
  	try {
  	    
  	  // A repeat call returns the cached result without re-parsing or adding the same errors
  	  // again.
  	  if( m_contentParsed == true )
  	  	return m_parsedResult;
  	  	
  	  inputs = new FileInputStream(m_bcgDoc.getLocation());
  	  XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
  	  // This pass only supplies the root element name, namespace and declared encoding that
  	  // isValid uses to classify and validate.
  	  m_parsedResult = xmlParser.parse(inputs, false, encoding);
  	  m_rootTag = xmlParser.getDocumentName();
  	  
  	  m_namespace = xmlParser.getDocumentNamespace();
      // A non-blank caller encoding wins; otherwise the encoding reported by the parser is kept,
      // so "  " is treated like null.
      if( encoding != null && encoding.trim().length() > 0 )
  	    m_encoding = encoding;
      else
        m_encoding = xmlParser.getXMLEncoding();

  	  DEBUG(sourceMethod, "parseContentInfo - m_parsedResult="+m_parsedResult
  	  	+"m_rootTag="+m_rootTag+", m_namespace="+m_namespace+", m_encoding="+m_encoding, 
  	  	5);
  	  // Marked parsed before the checks below, so both failure outcomes are cached as well.
  	  m_contentParsed = true;
  	  
  	  // No root element means the content is rejected as not well-formed, even when the parser
  	  // itself returned true.
  	  if( m_rootTag == null )
  	  {
  	  	EventDesc edsc = new EventDesc("/ContentValidator - It is not a well-formed XML");
  	  	m_errorList.add(edsc);
  	  	m_parsedResult = false;
  	  	return false;
  	  }
  	  if( !m_parsedResult )
  	  	m_errorList.addAll(xmlParser.getErrorList());
  	  return m_parsedResult;
  	} catch(Exception e) {
  	  DEBUG(sourceMethod, "ContentValidator exception="+DebugLogger.getStackTrace(e), 0);
      EventDesc edsc = null;
      // The event code depends on whether the root element was already read: 110115 carries
      // "rootTag|message", 110116 the message alone.
      if( m_rootTag != null )
        edsc = new EventDesc("110115", m_rootTag+"|"+e.getMessage());
      else
        edsc = new EventDesc("110116", e.getMessage());
  	  m_errorList.add(edsc);
  	  // The cache flag is not set on this path, so a later call parses again; the value returned
  	  // is whatever m_parsedResult last held.
  	  return m_parsedResult;
  	} finally
  	{
  		try{
  			// Close failures are swallowed so they cannot replace the method's result.
  			if( inputs != null )
  				inputs.close();
  		}catch(Exception e){}
  	}
  }
  
  
  public boolean isValid(String encoding)
  {
  	String sourceMethod = "isValid";
  	InputStream inputs = null;
  	try 
  	{
      if( !parseContentInfo(encoding) )
        return false;
      
	  // A fresh stream is needed because parseContentInfo closed its own; whichever validator
	  // branch runs consumes this one.
	  inputs = new FileInputStream(m_bcgDoc.getLocation());
      if( isEvent() )
	  {
        // The guideline map is consulted first; without an entry, process code "XMLEvent" and
        // version "1.0" give "XMLEvent_v1.0ns.xsd".
        String schemaFile = ValidationUtil.getDocumentGuidelineMap(m_bcgDoc);
        if( schemaFile == null )
      	  schemaFile = m_processCode + VERSION_INFO + m_processVersion + "ns" + XSD_EXT;
    	DEBUG(sourceMethod, "isValid - schemaFile = "+schemaFile, 5);

        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        xmlParser.setProcessInfo(m_processCode, m_processVersion);
        // This second parse checks the content against the schema in the namespace found by
        // parseContentInfo; its errors are copied on failure.
        if( !xmlParser.parse(inputs, schemaFile, true, m_namespace, encoding) )
        {
  	  	  m_errorList.addAll(xmlParser.getErrorList());
          return false;
        }
	  } else if( isRosettaNetServiceContent() ) 
	  { 
        String actionName = null;
        if ( m_rnServiceHeader != null )
        {
	      if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data ) 
          {
            actionName = ((RNServiceHeaderRNIF20Data)m_rnServiceHeader).act_actGBAC;
	      } else if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data )
          {
            actionName = ((RNServiceHeaderRNIF11Data)m_rnServiceHeader).tran_actGBAC;
          }
        }
        RNServiceContent rnsc = new RNServiceContent(m_bcgDoc, m_processVersion, m_processCode);
        rnsc.setNamespace(m_namespace);
	    // Stored before parsing, so getRNObject returns the content object even when validation
	    // fails.
	    m_rnObject = rnsc;
        if( !rnsc.parse(inputs, true, null) )
        {
    	    m_errorList.addAll(rnsc.getErrorList());
          return false;
        }
	  } else if( isRosettaNetSignalContent() ) 
	  {
        // The RNIF version string follows the header type: "V02.00" for 2.0 data, "1.1" for 1.1
        // data, and null with no header.
        String rnifVer = null;
        if( m_rnServiceHeader != null )
        {
    	  if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data ) 
          {
            rnifVer = "V02.00";
    	  } else if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data )
          {
    		rnifVer = "1.1";
    	  }
        }
        RNSignalContent rnSignal = new RNSignalContent();
        rnSignal.setRNIFVersion(rnifVer);
        m_rnObject = rnSignal;
    	// The whole remaining file is read into memory and handed to the signal validator as
    	// bytes.
    	if (!rnSignal.isValid(inputs.readAllBytes()))
    	{
    	  m_errorList.addAll(rnSignal.getErrorList());
          return false;
    	}
      } else {
        // Content matching none of the three kinds fails with event 110117, built from the root
        // tag and the four protocol and process values joined by "|".
        EventDesc edes = new EventDesc("110117", m_rootTag+"|"+m_protocolName+"|"+m_protocolVersion+"|"+m_processCode+"|"+m_processVersion);
        m_errorList.add(edes);
        return false;
      }
      
	  // Reached only when the chosen validator accepted the content.
	  return true;
  	} catch(Exception e)
    {
      DEBUG(sourceMethod, e.toString(), 0);
      // Any exception, including a missing file, becomes event 110118 carrying the exception
      // message.
      EventDesc edsc = new EventDesc("110118", e.getMessage());
      m_errorList.add(edsc);
      return false;
    } finally 
    {
  	  try{
        if( inputs != null )
          inputs.close();
  	  }catch(Exception e){}
    }
  }

  /**
   * Only meaningful after isValid; before that it returns null.
   */
  public Object getRNObject()
  {
  	return m_rnObject;
  }
  /**
   * Returns false when the document has no FromProcessCode.
   */
  public boolean isEvent()
  {
    if( "XMLEvent".equals(m_processCode) )
      return true;
    else
      return false;
  }
  
  /**
   * Unlike isEvent, both the protocol name and the process code must equal "XMLEvent".
   */
  public boolean isVCEvent()
  {
    if( m_protocolName.equals("XMLEvent") && m_processCode.equals("XMLEvent" ))
      return true;
    else
      return false;
  }
  
  /**
   * With a RosettaNet header the signal field decides: an RNIF 2.0 header whose act_sigGBSC is
   * null is service content, while a non-null value falls through to the root-tag test below,
   * where the signal check then makes this return false.
   */
  public boolean isRosettaNetServiceContent()
  {
  	String sourceMethod = "isRosettaNetServiceContent";
    try
	{
      if( m_protocolName.equals("RosettaNet") && m_rnServiceHeader != null )
      {
    	  if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data ) 
          {
        	if( ((RNServiceHeaderRNIF20Data)m_rnServiceHeader).act_sigGBSC == null )
        	  return true;
    	  } else if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data )
          {
        	if( ((RNServiceHeaderRNIF11Data)m_rnServiceHeader).sig_code == null )
        	  return true;
          }
      }
      
	  // Any other case with a parsed root element that is not signal content counts as service
	  // content. A null protocol name ends up in the catch and gives false.
	  if( m_rootTag == null )
		return false;

	  // For example, with no header a root element "Pip3A4PurchaseOrderRequest" matches none of
	  // the signal prefixes, so this returns true.
	  return !isRosettaNetSignalContent();
	  
    } catch(Exception e) {
      DEBUG(sourceMethod, e.toString(), 0);
      return false;
    }
  }
  
  /**
   * With no header, a root element such as "ReceiptAcknowledgment" counts as signal content via
   * its "Receipt" prefix; matching is case-sensitive.
   */
  public boolean isRosettaNetSignalContent()
  {
  	String sourceMethod = "isRosettaNetSignalContent";
    try 
    {
      // As in the service check, a null protocol name throws here and the catch returns false.
      if((m_protocolName.equals("RosettaNet")) && (m_rnServiceHeader != null))
      {
    	  if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data ) 
          {
        	if( ((RNServiceHeaderRNIF20Data)m_rnServiceHeader).act_sigGBSC != null )
        	  return true;
    	  } else if ( m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data )
          {
        	if( ((RNServiceHeaderRNIF11Data)m_rnServiceHeader).sig_code != null )
        	  return true;
          }
      }
    	
      // Otherwise recognise a signal by its root element name
      if( m_rootTag != null && 
      	(m_rootTag.startsWith("Receipt") || m_rootTag.startsWith("Acceptance") || m_rootTag.startsWith("Exception")))
      	return true;
      	
      return false;
    } catch(Exception e) {
      DEBUG(sourceMethod, e.toString(), 0);
      return false;
    }
  }
  
  public String getErrors()
  {
  	String sourceMethod = "getErrors";
    // Returns null rather than an empty string when nothing has been recorded.
    if( m_errorList != null && m_errorList.size() > 0 )
    {
      StringBuffer errBuff = new StringBuffer();
      EventDesc edsc = null;
      try {
        for(int i=0; i<m_errorList.size(); i++)
        {
          // Each entry's text is followed by a newline, so two errors give "a\nb\n".
          edsc = (EventDesc)m_errorList.elementAt(i);
          errBuff.append(edsc.getEventText());
          errBuff.append(NEW_LINE);
        }
   	    return errBuff.toString();
	  } catch(Exception e) {
		DEBUG(sourceMethod, e.toString(), 1);
		// If an element is not an EventDesc, the texts gathered up to that point are returned.
		return errBuff.toString();
	  }
	} else {
	  return null;
	}
  }

  /**
   * Returns the field itself, so later additions by this instance are visible to the caller.
   */
  public Vector getErrorList()
  {
    return m_errorList;
  }

  public static void main( String [] args)
  {
  	try
  	{
      String usage = 
        "Usage: java com.ibm.bcg.validation.HPSB.ContentValidator [options]\r\n"+
        "    -infile         The file contains the content\r\n"+
        "    -protocol       Protocol name [RosettaNet, HP_XML]\r\n"+
        "    -protocolVer    Protocol version [1.1, 2.0, 1.0]\r\n"+
        "    -processCode    Process code [HPEvent, VCEvent, RNSignal, 3A4, ..., ]\r\n"+
        "    -processVer     Process version [1.0, V02.00, ...]\r\n"+
        "    -rnaction       RosettaNet Action or Singal\r\n";     
  	
  	  String infile = null;
  	  String protocol  = null;
  	  String protocolVer = null;
  	  String processCode  = null;
  	  String processVer  = null;
  	  String action = null;

      // Option names are case-insensitive and each consumes the following argument as its value.
      for(int i=0; i<args.length; i++)
	  {
		if( args[i].equalsIgnoreCase("-infile") ) 
		{
		  infile = args[++i];
		} else if( args[i].equalsIgnoreCase("-protocol") ) 
		{
		  protocol = args[++i];
		} else if( args[i].equalsIgnoreCase("-protocolVer") )
		{
      	  protocolVer = args[++i];
		} else if( args[i].equalsIgnoreCase("-processCode") )
		{
          processCode = args[++i];
		} else if( args[i].equalsIgnoreCase("-processVer") )
		{
          processVer = args[++i];
        } else if( args[i].equalsIgnoreCase("-rnaction") )
		{
          action = args[++i];
		}
  	  }
  		
  	  // Missing -infile, -protocol or -processCode prints usage and exits with status 0.
  	  if( infile == null || protocol == null || processCode == null )
  	  {
  	  	System.out.println(usage);
  	  	System.exit(0);
  	  }

      BusinessDocument vcDoc = new BusinessDocument(null, new File(infile));
      
      RNServiceHeaderRNIFDoc headerDoc = null;
      // For RNSC the protocol and process versions are fixed to "1.0" and no service header is
      // built.
      if( protocol.equals("RNSC") )
      {
        vcDoc.setValue("FromProtocolName", "RNSC");
        vcDoc.setValue("FromProtocolVersion", "1.0");
        vcDoc.setValue("FromProcessCode", processCode);
        vcDoc.setValue("FromProcessVersion", "1.0");
      } else if( protocol.equals("RosettaNet") )
      {
  	  	// RosettaNet also requires both version options.
  	  	if( protocolVer == null || processVer == null )
  	  	{
  	  	  System.out.println(usage);
  	  	  System.exit(0);
  	  	}
  	  	
  	  	headerDoc = new RNServiceHeaderRNIFDoc();
        vcDoc.setValue("FromProtocolName", "RosettaNet");
        vcDoc.setValue("FromProtocolVersion", protocolVer);
        
        // For RNSignal, the process values are left unset, so m_processCode may be null and
        // isEvent returns false.
        if( !processCode.equalsIgnoreCase("RNSignal") )
        {
          vcDoc.setValue("FromProcessCode", processCode);
          vcDoc.setValue("FromProcessVersion", processVer);
        }

		// Only "1.1" selects RNIF 1.1 header data; any other version builds 2.0 data. The
		// -rnaction value fills the signal field for RNSignal and the action field otherwise, so
		// an RNSignal run without -rnaction is classified as service content.
		if ( protocolVer.equals("1.1") )
		{
          RNServiceHeaderRNIF11Data data11 = new RNServiceHeaderRNIF11Data();	
          if( processCode.equalsIgnoreCase("RNSignal") )
		  	data11.sig_code = action;
		  else
		  	data11.tran_actGBAC= action;
		  headerDoc.setData(data11);
		} else
        {
          RNServiceHeaderRNIF20Data data20 = new RNServiceHeaderRNIF20Data();	
          if( processCode.equalsIgnoreCase("RNSignal") )
		  	data20.act_sigGBSC = action;
		  else
		  	data20.act_actGBAC = action;
          headerDoc.setData(data20);
		}
      }
      	  
  	  FileInputStream inputs = new FileInputStream(infile);
  	  byte[] data = new byte[inputs.available()];
  	  inputs.read(data);
  	  inputs.close();
  	  ContentValidator cv = new ContentValidator(vcDoc, headerDoc);
  	  
  	  // The encoding comes from the document's InboundEncoding attribute; if it is null or blank,
  	  // the encoding declared in the file is used.
  	  if( cv.isValid((String) vcDoc.getAttribute("InboundEncoding")) )
  	  {
  	  	System.out.println("No validation error");
  	  } else {
  	  	System.out.println("---------------------------------------------------");
  	  	System.out.println("Validation Errors:");
  	  	System.out.println(cv.getErrors());
  	  }
  	} catch(Exception e) {
  		e.printStackTrace();
  	}
  }
}
