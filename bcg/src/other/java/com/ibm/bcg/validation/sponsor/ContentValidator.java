/*
 * Checks a business document's XML content. It parses the file once to learn its root tag,
 * namespace and encoding, then picks one check from the document's FromProtocolName and
 * FromProcessCode values and the RosettaNet service header: schema validation for XMLEvent
 * documents, RosettaNet service content parsing, or a RosettaNet signal check. Every problem found
 * is added as an EventDesc to one error list held by the instance, which getErrors and
 * getErrorList expose after isValid returns. The constructor reads the header values before
 * anything else runs, and the RosettaNet content tests rely on the root tag that parseContentInfo
 * records. main builds a document and header from command-line flags and runs the same path.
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

/**
 * Base class for the content specific validators.
 */

public class ContentValidator {
  public static final String copyright =
    "Licensed Material - Property of Example Corp "
    + ", 5724-E75,"
    + "5724-E87,"
    + "5724-L68,5724-L69. "
    + " (C) Copyright Example Corp. 2001,2006 - All Rights Reserved. "
    + "The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";
  
  /** Property key of the schema root */
  public static final String VALIDATE_ENG_SCHEMA_PATH = "bcg.validation.ValidationEng.SchemaRoot";
  /** special characters */
  public static final String NEW_LINE = "\n";
  public static final String HPSB_PATH = "HPSB/";
  public static final String BCG_PATH = "Bcg/";
  public static final String XML_PATH = "xml/";
  public static final String VERSION_INFO = "_v";
  public static final String XSD_EXT = ".xsd";

  /**
   * Passed as the class name on every logger call that DEBUG makes.
   */
  private static final String sourceClass = ContentValidator.class.getName();

  /** The Logger */
  protected static BCGLogger m_logger =
    LoggerFactory.getLoggerInstance(sourceClass);

  /**
   * Fields filled by the constructor and initialize; the root tag, namespace and encoding fields
   * below are filled by parseContentInfo, and m_rnObject is filled by isValid.
   */
  protected BusinessDocument m_bcgDoc = null;
  protected RNServiceHeaderInf m_rnServiceHeader = null;
  protected String m_content = null;
  protected String m_protocolName = null;
  protected String m_protocolVersion = null;
  protected String m_processCode = null;
  protected String m_processVersion = null;
  /**
   * This flag and m_parsedResult cache the parse, so repeated calls to parseContentInfo or isValid
   * read the file only once per instance.
   */
  protected boolean m_contentParsed = false;
  protected boolean m_parsedResult = false;
  protected String m_rootTag = null;
  protected String m_namespace = null;
  protected String m_encoding = null;
  /**
   * Nothing in this class clears the list, so calling isValid again on the same instance appends
   * to the errors already held.
   */
  protected Vector m_errorList = new Vector();
  protected Object m_rnObject = null;

  /**
   * Maps a numeric level to a logger severity: 5 and above is debug, 3 or 4 is info, 1 or 2 is
   * error, and 0 is fatal. For example, level 4 logs at info. A negative level logs nothing.
   */
  protected static void DEBUG(String sourceMethod, String aMsg, int level) {
    if (level >= 5) {
      m_logger.debug(sourceClass, sourceMethod, aMsg);
    } else if (level >= 3) {
      m_logger.info(sourceClass, sourceMethod, aMsg);
    } else if (level >= 1) {
      m_logger.error(sourceClass, sourceMethod, aMsg);
    } else if (level >= 0) {
      m_logger.fatal(sourceClass, sourceMethod, aMsg);
    }
  }

  /**
   * ContentValidator constructor for sub-classes.
   */
  protected ContentValidator() {}

  /**
   * ContentValidator constructor.
   * @param vcDoc The BCG Doc
   * @param serviceHeader RosettaNet Service
   */
  public ContentValidator(
    BusinessDocument vcDoc,
    RNServiceHeaderRNIFDoc serviceHeader) {
    // Runs the protected no-argument constructor, which does nothing, so every field starts at its
    // declared default.
    this();
    m_bcgDoc = vcDoc;
    // With a null header the field stays null, and the RosettaNet tests then decide by root tag
    // alone.
    if (serviceHeader != null) {
      m_rnServiceHeader = serviceHeader.getData();
    }
    // initialize reads from m_bcgDoc, so vcDoc must not be null here.
    initialize();
  }

  /**
   * initialize
   * Sets the values - protocolname, version, processcode, processversion
   */
  protected void initialize() {
    String sourceMethod = "initialize";
    // Any of these may be null. The RosettaNet checks call equals on them directly.
    m_protocolName = m_bcgDoc.getValue("FromProtocolName");
    m_protocolVersion = m_bcgDoc.getValue("FromProtocolVersion");
    m_processCode = m_bcgDoc.getValue("FromProcessCode");
    m_processVersion = m_bcgDoc.getValue("FromProcessVersion");
    DEBUG(
      "initialize",
      "initialize - m_protocolName = "
        + m_protocolName
        + ", m_protocolVersion = "
        + m_protocolVersion
        + ", m_processCode = "
        + m_processCode
        + ", m_processVersion = "
        + m_processVersion,
      5);
  }

  /**
   * Parses the content once and records its root tag, namespace and encoding.
   * @return the parse result
   */
  protected boolean parseContentInfo() {
    String sourceMethod = "parseContentInfo";
    InputStream inputs = null;

    try {
      // A document parsed earlier gets the cached result back without being read again.
      if (m_contentParsed) {
        return m_parsedResult;
      }

      // A missing or unreadable file throws here and is handled by the catch block, which records
      // an error event.
      inputs = new FileInputStream(m_bcgDoc.getLocation());
      XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
      m_parsedResult = xmlParser.parse(inputs, false);
      m_rootTag = xmlParser.getDocumentName();
      m_namespace = xmlParser.getDocumentNamespace();
      m_encoding = xmlParser.getXMLEncoding();
      DEBUG(
        "parseContentInfo",
        "parseContentInfo - m_parsedResult="
          + m_parsedResult
          + "m_rootTag="
          + m_rootTag
          + ", m_namespace="
          + m_namespace
          + ", m_encoding="
          + m_encoding,
        5);

      // Set before the root-tag test, so a document with no root tag is not parsed again. If an
      // exception is thrown before this line, the flag stays false and the next call parses again,
      // adding another error.
      m_contentParsed = true;

      if (m_rootTag == null) {
        EventDesc edsc =
          new EventDesc(
            "/ContentValidator - It is not a well-formed XML");
        m_errorList.add(edsc);
        return false;
      }

      // Parser errors are copied into the list only when the parse reported failure.
      if (!m_parsedResult) {
        m_errorList.addAll(xmlParser.getErrorList());
      }
      return m_parsedResult;
    } catch (Exception e) {
      DEBUG(
        "parseContentInfo",
        "ContentValidator exception=" + DebugLogger.getStackTrace(e),
        0);
      EventDesc edsc = null;
      // The event code depends on how far parsing got: with a root tag already read it is 110115
      // with text "rootTag|message", otherwise 110116 with the exception message alone.
      if (m_rootTag != null) {
        edsc =
          new EventDesc(
            "110115",
            m_rootTag + "|" + e.getMessage());
      } else {
        edsc = new EventDesc("110116", e.getMessage());
      }

      m_errorList.add(edsc);
    } finally {
      try {
        if (inputs != null) {
          inputs.close();
        }
      } catch (Exception e) {
    	  // nop
      }
    }
    // Reached only after an exception. The result is whatever m_parsedResult held at that point:
    // false if parse never returned, or the parse result if a later step threw.
    return m_parsedResult;
  }

  /**
   * Validates the content info
   * @return true if the content is valid
   */
  public boolean isValid() {
    String sourceMethod = "isValid";
    InputStream inputs = null;
    try {
      // If the first parse fails, its errors are already in the list, so validation stops here.
      if (!parseContentInfo()) {
        return false;
      }

      // A fresh stream is needed because parseContentInfo closes the one it opened.
      inputs = new FileInputStream(m_bcgDoc.getLocation());

      // The order of these tests matters: an XMLEvent document is schema-checked even when its
      // protocol is RosettaNet, and service content is tested before signal content.
      if (isEvent()) {
        String schemaFile = ValidationUtil.getDocumentGuidelineMap(m_bcgDoc);
        if (schemaFile == null) {
          // Fallback schema name built from the process fields; for example, code "XMLEvent" and
          // version "1.0" give "XMLEvent_v1.0ns.xsd".
          schemaFile =
            m_processCode
              + VERSION_INFO
              + m_processVersion
              + "ns"
              + ".xsd";
        }
        DEBUG("isValid", "isValid - schemaFile = " + schemaFile, 5);
        XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
        xmlParser.setProcessInfo(m_processCode, m_processVersion);
        if (!xmlParser.parse(inputs, schemaFile, true, m_namespace)) {
          m_errorList.addAll(xmlParser.getErrorList());
          return false;
        }

      } else if (isRosettaNetServiceContent()) {
        String actionName = null;
        if (m_rnServiceHeader != null) {
          if (m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data) {
            actionName = ((RNServiceHeaderRNIF20Data) m_rnServiceHeader).act_actGBAC;
          } else if (
            m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data) {
            actionName = ((RNServiceHeaderRNIF11Data) m_rnServiceHeader).tran_actGBAC;
          }
        }

        // Its constructor takes the process version before the process code.
        RNServiceContent rnsc =
          new RNServiceContent(m_bcgDoc, m_processVersion, m_processCode);
        rnsc.setNamespace(m_namespace);
        // Stored before parsing, so getRNObject returns this object even when the content turns
        // out to be invalid.
        m_rnObject = rnsc;

        if (!rnsc
          .parse(
            inputs,
            true,
            null)) {
          m_errorList.addAll(rnsc.getErrorList());
          return false;
        }
      } else if (isRosettaNetSignalContent()) {
        // An RNIF 2.0 header gives "V02.00" and a 1.1 header gives "1.1". With no header, the
        // version passed is null.
        String rnifVer = null;
        if (m_rnServiceHeader != null) {
          if (m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data) {
            rnifVer = "V02.00";
          } else if (
            m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data) {
            rnifVer = "1.1";
          }
        }

        RNSignalContent rnSignal = new RNSignalContent();
        rnSignal.setRNIFVersion(rnifVer);
        m_rnObject = rnSignal;

        // Reads the rest of the stream into memory, and the signal check runs on those bytes.
        if (!rnSignal.isValid(inputs.readAllBytes())) {
          m_errorList.addAll(rnSignal.getErrorList());
          return false;
        }
      } else {
        // Content that matches none of the three kinds gets event 110117 with its root tag and
        // process fields joined by "|"; a null field shows as "null" in the text.
        EventDesc edes =
          new EventDesc(
            "110117",
            m_rootTag
              + "|"
              + m_protocolName
              + "|"
              + m_protocolVersion
              + "|"
              + m_processCode
              + "|"
              + m_processVersion);
        m_errorList.add(edes);
        return false;
      }
      return true;
    } catch (Exception e) {
      DEBUG("isValid", e.toString(), 0);
      EventDesc edsc =
        new EventDesc("110118", e.getMessage());
      m_errorList.add(edsc);
    } finally {
      try {
        if (inputs != null) {
          inputs.close();
        }
      } catch (Exception e) {
    	  // nop
      }
    }

    return false;
  }

  /**
   * Null until isValid reaches the service or signal branch. After that it holds the
   * RNServiceContent or RNSignalContent used there.
   */
  public Object getRNObject() {
    return m_rnObject;
  }

  /**
   * Return true if the process code is XMLEvent.
   */
  public boolean isEvent() {
    // Returns false when the document has no FromProcessCode.
    if ("XMLEvent".equals(m_processCode))
      return true;
    else
      return false;
  }

  /**
   * Return true if both the protocol name and the process code are XMLEvent.
   */
  public boolean isVCEvent() {
    // Unlike isEvent, this calls equals on the fields, so a document missing FromProtocolName or
    // FromProcessCode throws NullPointerException to the caller.
    if (m_protocolName.equals("XMLEvent")
      && m_processCode.equals("XMLEvent"))
      return true;
    else
      return false;
  }

  /**
   * Return true if it is RosettaNet service content
   */
  public boolean isRosettaNetServiceContent() {
    String sourceMethod = "isRosettaNetServiceContent";
    try {
      // A RosettaNet header decides the case only when its signal code is null; with a signal code
      // present, control falls to the root-tag test below, which then returns false. A null
      // m_protocolName throws here and the catch returns false.
      if (m_protocolName.equals("RosettaNet")
        && m_rnServiceHeader != null) {
        if (m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data) {
          if (((RNServiceHeaderRNIF20Data) m_rnServiceHeader).act_sigGBSC == null)
            return true;
        } else if (
          m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data) {
          if (((RNServiceHeaderRNIF11Data) m_rnServiceHeader).sig_code == null)
            return true;
        }
      }

      // Without a deciding header, a document that has a root tag counts as service content
      // unless it is signal content.
      if (m_rootTag == null) {
        return false;
      }

      // For example, a root tag "ReceiptAcknowledgment" counts as signal content, so this returns
      // false; a root tag such as "Pip3A4PurchaseOrderRequest" returns true.
      return !isRosettaNetSignalContent();
    } catch (Exception e) {
      DEBUG("isRosettaNetServiceContent", e.toString(), 0);
      return false;
    }
  }

  /**
   * Return true if it is RosettaNet signal content
   */
  public boolean isRosettaNetSignalContent() {
    String sourceMethod = "isRosettaNetSignalContent";
    try {
      // Mirrors the service test: a header with a non-null signal code means signal content.
      if (m_protocolName.equals("RosettaNet")
        && m_rnServiceHeader != null) {
        if (m_rnServiceHeader instanceof RNServiceHeaderRNIF20Data) {
          if (((RNServiceHeaderRNIF20Data) m_rnServiceHeader).act_sigGBSC != null)
            return true;
        } else if (
          m_rnServiceHeader instanceof RNServiceHeaderRNIF11Data) {
          if (((RNServiceHeaderRNIF11Data) m_rnServiceHeader).sig_code != null)
            return true;
        }
      }

      if (m_rootTag == null) {
        return false;
      }

      // Case-sensitive prefix match on the root element name. For example, "ExceptionReport"
      // matches but "exceptionReport" does not.
      if (m_rootTag.startsWith("Receipt")
        || m_rootTag.startsWith("Acceptance")
        || m_rootTag.startsWith("Exception")) {
        return true;
      }

      return false;
    } catch (Exception e) {
      DEBUG("isRosettaNetSignalContent", e.toString(), 0);
      return false;
    }
  }

  /** Returns a string containing a list of error message that were encountered during schema validation
   * @return a string containing a list of error message that were encountered during schema validation
   */
  public String getErrors() {
    String sourceMethod = "getErrors";
    // Returns null rather than an empty string when nothing has been recorded.
    if (m_errorList != null && m_errorList.size() > 0) {
      StringBuffer errBuff = new StringBuffer();
      EventDesc edsc = null;
      try {
        for (int i = 0; i < m_errorList.size(); i++) {
          // Each entry is cast to EventDesc. Lists added from parsers may hold other types, and
          // the first such entry ends the loop with a ClassCastException.
          edsc = (EventDesc) m_errorList.elementAt(i);
          errBuff.append(edsc.getEventText());
          errBuff.append(NEW_LINE);
        }

        return errBuff.toString();
      } catch (Exception e) {
        DEBUG("getErrors", e.toString(), 1);
        // After a failed cast, the caller gets the text built up to the bad entry.
        return errBuff.toString();
      }
    } else {
      return null;
    }

  }

  /**
   * Returns the live list held by this instance, so changes made by the caller affect later
   * getErrors output.
   */
  public Vector getErrorList() {
    return m_errorList;
  }

  /**
   * Command-line entry point for validating a content file.
   */
  public static void main(String[] args) {
    try {
      String usage =
        "Usage: java com.ibm.bcg.validation.HPSB.ContentValidator [options]\r\n"
          + "    -infile         The file contains the content\r\n"
          + "    -protocol       Protocol name [RosettaNet, HP_XML]\r\n"
          + "    -protocolVer    Protocol version [1.1, 2.0, 1.0]\r\n"
          + "    -processCode    Process code [HPEvent, VCEvent, RNSignal, 3A4, ..., ]\r\n"
          + "    -processVer     Process version [1.0, V02.00, ...]\r\n"
          + "    -rnaction       RosettaNet Action or Singal\r\n";

      String infile = null;
      String protocol = null;
      String protocolVer = null;
      String processCode = null;
      String processVer = null;
      String action = null;

      // Flags are matched case-insensitively and each takes the next argument as its value.
      // Unknown arguments are skipped. A flag given last with no value throws
      // ArrayIndexOutOfBoundsException, which the outer catch prints.
      for (int i = 0; i < args.length; i++) {
        if (args[i].equalsIgnoreCase("-infile")) {
          infile = args[++i];
        } else if (args[i].equalsIgnoreCase("-protocol")) {
          protocol = args[++i];
        } else if (args[i].equalsIgnoreCase("-protocolVer")) {
          protocolVer = args[++i];
        } else if (args[i].equalsIgnoreCase("-processCode")) {
          processCode = args[++i];
        } else if (args[i].equalsIgnoreCase("-processVer")) {
          processVer = args[++i];
        } else if (args[i].equalsIgnoreCase("-rnaction")) {
          action = args[++i];
        }
      }

      // Missing required flags print the usage text and end the program with status 0.
      if ((infile == null) || (protocol == null) || (processCode == null)) {
        System.out.println(usage);
        System.exit(0);
      }

      BusinessDocument vcDoc = new BusinessDocument(null, new File(infile));
      RNServiceHeaderRNIFDoc headerDoc = null;
      // For RNSC, the protocol and process versions are fixed at "1.0" and no RosettaNet header is
      // built.
      if (protocol.equals("RNSC")) {
        vcDoc.setValue("FromProtocolName", "RNSC");
        vcDoc.setValue("FromProtocolVersion", "1.0");
        vcDoc.setValue("FromProcessCode", processCode);
        vcDoc.setValue("FromProcessVersion", "1.0");
      } else if (protocol.equals("RosettaNet")) {
        // RosettaNet needs both version flags, because they choose the header type and fill the
        // process version.
        if ((protocolVer == null) || (processVer == null)) {
          System.out.println(usage);
          System.exit(0);
        }

        headerDoc = new RNServiceHeaderRNIFDoc();
        vcDoc.setValue("FromProtocolName", "RosettaNet");
        vcDoc.setValue("FromProtocolVersion", protocolVer);
        // For RNSignal, the process code and version are left unset, so isEvent is false and the
        // header alone marks the content as a signal.
        if (!processCode.equalsIgnoreCase("RNSignal")) {
          vcDoc.setValue("FromProcessCode", processCode);
          vcDoc.setValue("FromProcessVersion", processVer);
        }
        // Only the exact string "1.1" selects the RNIF 1.1 header; any other protocol version,
        // such as "2.0", gets a 2.0 header.
        if (protocolVer.equals("1.1")) {
          RNServiceHeaderRNIF11Data data11 =
            new RNServiceHeaderRNIF11Data();
          // The -rnaction value goes into the signal-code field for RNSignal and into the action
          // field otherwise, which is what steers the service and signal tests.
          if (processCode.equalsIgnoreCase("RNSignal")) {
            data11.sig_code = action;
          } else {
            data11.tran_actGBAC = action;
          }
          headerDoc.setData(data11);
        } else {
          RNServiceHeaderRNIF20Data data20 =
            new RNServiceHeaderRNIF20Data();
          if (processCode.equalsIgnoreCase("RNSignal")) {
            data20.act_sigGBSC = action;
          } else {
            data20.act_actGBAC = action;
          }
          headerDoc.setData(data20);
        }
      }

      FileInputStream inputs = new FileInputStream(infile);
      byte[] data = new byte[inputs.available()];
      inputs.read(data);
      inputs.close();

      // Any protocol other than RNSC or RosettaNet leaves both the header and the From values
      // unset, so validation usually ends in event 110117 or in an exception from the RosettaNet
      // tests, which is caught and treated as false.
      ContentValidator cv = new ContentValidator(vcDoc, headerDoc);

      if (cv.isValid()) {
        System.out.println("No validation error");
      } else {
        System.out.println("---------------------------------------------------");
        System.out.println("Validation Errors:");
        System.out.println(cv.getErrors());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
