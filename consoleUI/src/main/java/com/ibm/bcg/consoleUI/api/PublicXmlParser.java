package com.ibm.bcg.consoleUI.api;

import com.ibm.bcg.consoleUI.api.utility.ApiRequestData;
import com.ibm.bcg.consoleUI.api.utility.RequestContentHandler;
import com.ibm.bcg.consoleUI.api.utility.RequestErrorHandler;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * PublicXmlParser parses public API information from an input
 * xml document.
 */
public class PublicXmlParser implements ApiRequestData
{

  /**
   * Thrown as a plain Exception when the parser rejects the schema properties below.
   */
  static String API_MESSAGE_PARSER =
    "The SAX parser in use is not JAXP 1.2 compliant.";

  private static final boolean debug = true;

  private static final String cn = PublicXmlParser.class.getName();
  
  /**
   * Standard JAXP 1.2 property names for selecting W3C XML Schema validation and supplying the
   * schema.
   */
  public static String SCHEMA_LANGUAGE =
    "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

  public static String XML_SCHEMA =
    "http://www.w3.org/2001/XMLSchema";
  
  public static String SCHEMA_SOURCE =
    "http://java.sun.com/xml/jaxp/properties/schemaSource";

  private String xmlString = null;

  /**
   * These fields stay null until parse() has run.
   */
  private String userName = null;

  private String password = null;

  private String partnerName = null;

  private String locale = null;

  private String methodName = null;

  private String schemaName = null;

  private String namespace = null;

  private Logger logger;

  private String fileSystemRootDirectory = null;

  private PublicXmlParser()
  {
  }

  /**
   * Constructor.
   */
  public PublicXmlParser(String xml, String fileSystemRootDir)
  {
    xmlString = xml;

    logger = LoggerFactory.getLoggerInstance();

    fileSystemRootDirectory = fileSystemRootDir;
  }


  /**
   * Parse the xml document.
   */
  public void parse() throws Exception
  {
    String mn = ": parse(): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    XMLReader xmlReader = XMLReaderFactory.createXMLReader();
    // do not resolve external entities from the request
    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    RequestContentHandler rch = new RequestContentHandler();
    xmlReader.setContentHandler(rch);
    // The request string is handed to the parser as characters, so no charset conversion applies.
    xmlReader.parse(new InputSource(new 
      StringReader(xmlString)));

    userName = rch.getUserName();
    password = rch.getPassword();
    partnerName = rch.getPartnerName();
    locale = rch.getLocale();
    methodName = rch.getMethodName();
    schemaName = rch.getSchemaName();
    namespace  = rch.getNamespace();


    // log request values
    logger.log(getClass(),
               4,
               mn + " obtained request values:\n" + 
               userName + "\n" +
               partnerName + "\n" +
               locale + "\n" +
               methodName + "\n" +
               schemaName + "\n" +
               namespace + "\n" );
  }


  /**
   * Validate the xml document against its schema.
   */
  public void validate() 
    throws Exception
  {
    String mn = ": validate(): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn); 

    InputSource xmlSchemaSource = getSchemaSource();

    SAXParserFactory factory = SAXParserFactory.newInstance(); 
    // Both namespace awareness and validation must be on for the JAXP 1.2 schema properties to
    // apply.
    factory.setNamespaceAware(true);
    factory.setValidating(true);

    try 
    {
      // do not resolve external entities from the request
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = factory.newSAXParser();
      // Schema language is set before schema source, as JAXP requires. A parser without JAXP 1.2
      // support throws SAXNotRecognizedException here.
      parser.setProperty(SCHEMA_LANGUAGE, XML_SCHEMA); 
      parser.setProperty(SCHEMA_SOURCE, xmlSchemaSource);

      RequestErrorHandler errorHandler = new RequestErrorHandler();

      parser.parse(new InputSource(new 
          StringReader(xmlString)), errorHandler);

      // The handler collects errors instead of stopping. They are joined one per line, so two
      // errors e1 and e2 give "e1\ne2\n".
      if (errorHandler.hasErrors())
      {
        List errors = errorHandler.getErrors();
        StringBuffer errorList = new StringBuffer();
        Iterator errorIterator = errors.iterator();
        while (errorIterator.hasNext())
        {
          // just create a string of errors for now.
          errorList.append((String)errorIterator.next() + '\n');
        }
        logger.log(getClass(),
                   1,
                   mn + " schema validation failure: " +
                   errorList.toString());
        // This Exception is caught by the catch below and wrapped in a VCBaseException.
        throw new Exception(errorList.toString());
      }
    }
    catch (SAXNotRecognizedException e) 
    {
      // presence of exception means that the parser is not JAXP 1.2
      // compliant
      throw new Exception(API_MESSAGE_PARSER);
    }
    catch (Exception e) 
    {
      throw new VCBaseException(new EventInfo(), e);
    }
    finally
    {
      InputStream schemaStream = xmlSchemaSource.getByteStream();
      if (schemaStream != null)
      {
        try
        {
          schemaStream.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
  }


  /**
   * Get InputSource containing xml schema.
   */
  private InputSource getSchemaSource() 
    throws Exception
  {
    String mn = ": getSchemaSource(): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    // Load the schema from the classpath root.
    InputStream stream = getClass().getResourceAsStream("/publicapi.xsd");
    return new InputSource(stream);
  }


  /**
   * Get partnerName
   * @return the name of the partner
   */
  public String getPartnerName() {
    return partnerName;
  }


  /**
   * Get locale
   * @return the name of the locale to be used
   */
  public String getLocale() {
    return locale;
  }


  /**
   * Get methodName
   * @return the name of the API method to be invoked
   */
  public String getMethodName() {
    return methodName;
  }


  /**
   * Get password
   */
  public String getPassword() {
    return password;
  }

  /**
   * Get username
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Get namespace
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Get schema name
   */
  public String getSchemaName() {
    return schemaName;
  }



  /**
   * A toString() implementation for debugging purposes.
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    String mn = ": toString(): ";

    StringBuffer sb = new StringBuffer();
    sb.append('\n' + cn + mn +
              "\nuserName: " + userName);
    // Only whether a password is present is shown, never its value.
    sb.append("\npassword: " + (password == null ? null : "********"));
    sb.append("\npartnerName: " + partnerName);
    sb.append("\nlocale: " + locale);
    sb.append("\nmethodName: " + methodName);
    sb.append("\nnamespace: " + namespace);
    sb.append("\nschemaName: " + schemaName);

    return sb.toString();
  }
}
