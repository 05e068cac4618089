/*
 * Converts a document's bytes with an XSLT stylesheet whose map name is read from the
 * BusinessDocument, and keeps the result and any error messages in instance fields. translate
 * either copies signal documents through unchanged, or takes a Transformer from XSLPool and runs
 * the input through a non-validating SAX reader into m_outData. It then parses only the document
 * info of the output to find its root tag and XML encoding. getOutput, getOutputEncoding,
 * getErrors and getErrorList read that state, so they only report a result after translate has run
 * on the same instance. buildXslFileName derives a slash-separated map name from protocol and
 * process values, and main drives one translation from command-line options.
 */
package com.ibm.bcg.translation.protocol.translators.xslt;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.translation.protocol.ITranslation;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Transforms a byte[] from the input format to the output, using the XSL map identified in the
 * BusinessDocument. The Transformer used for the transformation is obtained from the XSLPool class.
 */
public class XSLTranslation implements ITranslation {
   public static final String copyright = 
    "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +
    "(C) Copyright IBM Corp. 2007 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Used as the logger category and class name in every DebugLogger call in this class.
    */
   private static final String sourceClass = XSLTranslation.class.getName();

   //
   // CONSTANTS
   //
   public static final String XALAN_INDENT_AMOUNT_PROPERTY = "{http://xml.apache.org/xslt}indent-amount";
   /**
    * Set as the indent-amount output property on the transformer before every transform.
    */
   public static final String XALAN_INDENT_AMOUNT = "2";
   public static final String EMPTY_STRING = "";
   /**
    * Used by buildXslFileName, which turns dashes in protocol names and dots in versions into
    * underscores and uses the slash to separate path segments.
    */
   public static final char UNDER = '_';
   public static final char DASH = '-';
   public static final char DOT = '.';
   public static final char SLASH = '/';
   /**
    * Tokens that buildXslFileName places between and before the name segments.
    */
   public static final String TO = "To";
   public static final String PROTOCOL = "Protocol";
   public static final String PROCESS = "Process";
   public static final String DOT_XSL = ".xsl";
   /**
    * Appended after each message that getErrors joins.
    */
   public static final String NEWLINE = "\n";

   //
   // PROTECTED MEMBERS
   //
   protected java.util.Vector m_errors = new java.util.Vector();
   /**
    * Result of the last translate call: a copy of the input for signal documents, otherwise the
    * transformer output. It keeps an earlier value if translate fails before reassigning it.
    */
   byte[] m_outData = null;
   /**
    * Encoding from the output's XML declaration. It is reset to null for signal documents and
    * before the output is parsed, so it stays null when the output is not XML.
    */
   String m_xmlEncoding = null;


   /**
    * Translate the raw document into the target document using the XSL map named in the document.
    * Signal documents are passed through unchanged.
    */
   public void translate(BusinessDocument vcDoc, byte[] source, String docType)
           throws java.lang.Exception {
      
      final String sourceMethod = "translate";

      // Any exception from the steps below has its message added to m_errors and is then rethrown,
      // so callers get both the exception and getErrors text.
      try {
         // Any non-null value of this key alone makes the document a signal. The value itself is
         // only logged.
         String signalVal = vcDoc.getValue("x-aux-rnsignal");
         if (signalVal != null) {
            if (DebugLogger.isDebugEnabled(sourceClass)) {
               DebugLogger.debug(sourceClass, sourceMethod,
                  "XSLTranslation.translation - translate, signal document, signalVal:" + signalVal);
            }
            // The output is a byte-for-byte copy of source and no stylesheet is applied. Returning
            // here skips the empty-output and XML checks below.
            ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            outArray.write(source);
            m_outData = outArray.toByteArray();
            m_xmlEncoding = null;
            outArray.close();
            return;
         }

         // Data is not signal
         //
         String xslFile = vcDoc.getValue("TransformMapId");
         // Without a map id there is no stylesheet to look up, so this fails with code 110130.
         if (xslFile == null) {
            throw new BcgException(
                      "the Document Flow Interaction/Action did not define a Transformation Map.",
                      null, null, "110130");
         }

         Transformer      transformer = null;

         try {
            transformer = XSLPool.getXSLTransformer(xslFile);
         } catch (Exception exc) {
            // BcgExceptions from the pool are rethrown unchanged so their own codes survive. Any
            // other failure is wrapped with code 110171 and detail "mapId|message".
            if (exc instanceof BcgException) {
               throw exc;
            }
            throw new BcgException("Unable to create the XLST Transformer Object",
                      xslFile + "|" + exc.getMessage(), null, "110171");
         }


         transformer.setOutputProperty(XALAN_INDENT_AMOUNT_PROPERTY, XALAN_INDENT_AMOUNT);

         // Read after the indent property is set, so the logged properties include it. The
         // "method" entry is used later to decide whether non-XML output is an error.
         Properties outProp = transformer.getOutputProperties();
         if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "Transformer output properties="+outProp);
         }

         ByteArrayInputStream inArray = new ByteArrayInputStream(source);
         ByteArrayOutputStream outArray = new ByteArrayOutputStream();

         XMLReader parser = (XMLReader) Class.forName("com.ibm.bcg.validation.xml.SAXParserWrapper").newInstance();
         // Validation and DTD loading are switched off, so the input is not checked against a DTD
         // and no external DTD is read while it is parsed.
         parser.setFeature("http://xml.org/sax/features/validation", false);
         parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
         parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

         // The transformer pulls SAX events from parser over the in-memory input and writes the
         // result bytes into outArray.
         transformer.transform(new SAXSource(parser, new InputSource(inArray)), new StreamResult(outArray));

         // Output of zero bytes is rejected with code 110133, even when the transform itself
         // raised no error.
         if (outArray.size() <= 0) {
            throw new BcgException("The transformed document is an empty document",
                     null, null, "110133");
         }

         m_outData = outArray.toByteArray();
         outArray.close();

         // May be null. It is only compared with "xml" below.
         String outMethod = outProp.getProperty("method");
         if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "XSLT output method:"+outMethod);
         }

         String rootTag = null;
         m_xmlEncoding = null;

         InputStream inputs = null;
         // This second parse reads only document info (root element name and declared encoding)
         // from the output. A parse failure is only logged as a warning and leaves rootTag null,
         // so non-XML output does not fail here.
         try {
            inputs = new ByteArrayInputStream(m_outData);
            XMLSchemaValidateParser xmlParser = new XMLSchemaValidateParser();
            xmlParser.setParseDocInfoOnly(true);
            xmlParser.parse(inputs, false);

            rootTag = xmlParser.getDocumentName();
            m_xmlEncoding = xmlParser.getXMLEncoding();

         } catch (Exception exc) {
            DebugLogger.warn(sourceClass, sourceMethod,
                          "The translated document is not a XML:"+exc.getMessage());
         } finally {
            if (inputs != null) {
               inputs.close();
            }
         }

         if (DebugLogger.isDebugEnabled(sourceClass)) {
            DebugLogger.debug(sourceClass, sourceMethod, "Output document rootTag="
                   + rootTag + ", encoding=" + m_xmlEncoding);
         }

         // Non-XML output is accepted unless the output method is "xml" (case-insensitive). For
         // example, method "text" producing "a,b" passes with rootTag null, while method "xml"
         // with output that cannot be parsed fails with code 110132.
         if (outMethod != null && outMethod.equalsIgnoreCase("xml") && rootTag == null) {
            throw new BcgException("The transformed document is not a valid XML document.",
                     null, null, "110132");
         }

      } catch (Exception exc) {
         // The same exception is rethrown after its message is recorded.
         DebugLogger.error(sourceClass, sourceMethod, "translate()", exc);
         m_errors.add(exc.getMessage());
         throw exc;
      }
   }


   /**
    * Get method for the results of the translation.
    */
   public byte[] getOutput() {
	   // An empty array is treated the same as no output, so callers get null for both. For
	   // example, a signal document with empty source bytes yields null here.
	   if ((m_outData != null) && (m_outData.length > 0))
          return m_outData;
      return null;
   }

   /**
    * Get the encoding of the output document.
    */
   public String getOutputEncoding() {
      // Null before translate runs, for signal documents, and when the output could not be parsed
      // as XML.
      return m_xmlEncoding;
   }


   /**
    * Get method for error messages.
    */
   public String getErrors() {
      // Each message is followed by a newline, for example ["a","b"] gives "a\nb\n". Returns null
      // when nothing has been recorded.
      if ((m_errors != null) && (m_errors.size() > 0)) {
         StringBuffer buff = new StringBuffer();
         for (int i = 0; i < m_errors.size(); i++) {
            buff.append((String) m_errors.elementAt(i));
            buff.append(NEWLINE);
         }
         return buff.toString();
      }
      return null;
   }

   /**
    * Get method of error strings list.
    */
   public Vector getErrorList() {
      // Returns the same Vector that translate appends to, or null when it is empty.
      if ((m_errors != null) && (m_errors.size() > 0)) {
         return m_errors;
      }
      return null;
   }

   /**
    * Builds
    * "fromProtocolTotoProtocol/ProtocolfromVerTotoVer/ProcessfromVerTotoVer/fromCodeTotoCode[-docSfx].xsl".
    * For example, "A-B", "1.1", "P1", "3.0", "C", "2.0", "P2", "4.0", "REQ" gives
    * "A_BToC/Protocol1_1To2_0/Process3_0To4_0/P1ToP2-REQ.xsl". Process codes are not rewritten.
    * The protocol names and all four versions must be non-null because replace is called on them.
    * A null or empty docSfx drops the dash segment.
    */
   public static String buildXslFileName(String fromProtocol, String fromProtocolVersion,
             String fromProcessCode, String fromProcessVersion, String toProtocol,
             String toProtocolVersion, String toProcessCode, String toProcessVersion,
             String docSfx) {

      final String sourceMethod = "buildXslFileName";

      final StringBuffer strBuff = new StringBuffer();
      strBuff.append(fromProtocol.replace(DASH, UNDER));
      strBuff.append(TO);
      strBuff.append(toProtocol.replace(DASH, UNDER));
      strBuff.append(SLASH);
      strBuff.append(PROTOCOL);
      strBuff.append(fromProtocolVersion.replace(DOT, UNDER));
      strBuff.append(TO);
      strBuff.append(toProtocolVersion.replace(DOT, UNDER));
      strBuff.append(SLASH);
      strBuff.append(PROCESS);
      strBuff.append(fromProcessVersion.replace(DOT, UNDER));
      strBuff.append(TO);
      strBuff.append(toProcessVersion.replace(DOT, UNDER));
      strBuff.append(SLASH);
      strBuff.append(fromProcessCode);
      strBuff.append(TO);
      strBuff.append(toProcessCode);
      if ((docSfx != null) && (docSfx.length() > 0)) {
         strBuff.append(DASH);
         strBuff.append(docSfx);
      }
      strBuff.append(DOT_XSL);

      if (DebugLogger.isDebugEnabled(sourceClass)) {
         DebugLogger.debug(sourceClass, sourceMethod,
            "TranslationManager.getXSLFilePath return:" + strBuff.toString());
      }

      return strBuff.toString();
   }

   /**
    * Test driver.
    */
   public static void main(String[] argv) {
      String fromProtocol = null;
      String fromProtocolVer = null;
      String fromProcessCode = null;
      String fromProcessVer = null;
      String toProtocol = null;
      String toProtocolVer = null;
      String toProcessCode = null;
      String toProcessVer = null;
      String doctype = null;
      String sourceFile = null;
      String mapName = null;

      try {
         // Called only for its side effect. Its return value is discarded.
         RouterProperty.getInstance();

         String poolName = "oracleThinPool";
         String dbPrefix = "bcg.vms.db";
         String poolPrefix = "bcg.vms.pool";

         // Flags match case-insensitively and each one takes the next argument as its value.
         // Unrecognized arguments are skipped.
         for (int i = 0; i < argv.length; i++) {
            if (argv[i].equalsIgnoreCase("-file")) {
               sourceFile = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-fromProtocol")) {
               fromProtocol = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-fromProtocolVer")) {
               fromProtocolVer = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-fromProcessCode")) {
               fromProcessCode = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-fromProcessVer")) {
               fromProcessVer = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-toProtocol")) {
               toProtocol = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-toProtocolVer")) {
               toProtocolVer = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-toProcessCode")) {
               toProcessCode = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-toProcessVer")) {
               toProcessVer = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-docType")) {
               doctype = argv[++i];
            } else if (argv[i].equalsIgnoreCase("-map")) {
               mapName = argv[++i];
            }
         }

         String usage = "usage: java.com.ibm.bcg.translation.protocol.xslt.XSLTranslation [options]\n"+
            "\t-file               source file name\n"+
            "\t-fromProtocol       source protocol\n"+
            "\t-fromProtocolVer    source protocol version (optional)\n"+
            "\t-fromProcessCode    source process code\n"+
            "\t-fromProcessVer     source process version\n"+
            "\t-toProtocol         target protocol\n"+
            "\t-toProtocolVer      target protocol version (optional)\n"+
            "\t-toProcessCode      target process code\n"+
            "\t-toProcessVer       target process version\n"+
            "\t-doctype            REQ or RESP\n"+
            "\t-map\t\t\t\tMap Id or name from Database\n";

         System.out.println("fromProtocol = "+fromProtocol);
         System.out.println("fromProtocolVer = "+fromProtocolVer);
         System.out.println("fromProcessCode = "+fromProcessCode);
         System.out.println("fromProcessVer = "+fromProcessVer);
         System.out.println("toProtocol = "+toProtocol);
         System.out.println("toProtocolVer = "+toProtocolVer);
         System.out.println("toProcessCode = "+toProcessCode);
         System.out.println("toProcessVer = "+toProcessVer);
         System.out.println("doctype = "+doctype);
         System.out.println("sourceFile = "+sourceFile);
         System.out.println("map = "+mapName);

         // Requires -file, plus either -map or all nine protocol, process and docType options.
         // Otherwise the usage text is printed and the program exits with status 0.
         if (sourceFile == null || (mapName == null && (fromProtocol == null || fromProcessCode == null
                   || fromProtocolVer == null || toProtocolVer == null || fromProcessVer == null
                   || toProtocol == null || toProcessCode == null || toProcessVer == null || doctype == null))) {
            System.out.println(usage);
            System.exit(0);
         }

         BusinessDocument vcDoc = new BusinessDocument("123456", new File(sourceFile));
         vcDoc.setValue("FromProtocolName",    fromProtocol);
         vcDoc.setValue("FromProtocolVersion", fromProtocolVer);
         vcDoc.setValue("FromProcessCode",     fromProcessCode);
         vcDoc.setValue("FromProcessVersion",  fromProcessVer);
         vcDoc.setValue("ToProtocolName",	    toProtocol);
         vcDoc.setValue("ToProtocolVersion",   toProtocolVer);
         vcDoc.setValue("ToProcessCode",       toProcessCode);
         vcDoc.setValue("ToProcessVersion",    toProcessVer);

         // translate reads only this key to find the map. The protocol values set above do not
         // select the stylesheet; when no -map is given, the map name is built from the options.
         if (mapName == null) {
            // doctype becomes the file-name suffix, so "-docType REQ" yields a name ending in
            // "-REQ.xsl".
            mapName = buildXslFileName(fromProtocol, fromProtocolVer, fromProcessCode, fromProcessVer,
                      toProtocol, toProtocolVer, toProcessCode, toProcessVer, doctype);
         }
         vcDoc.setValue("TransformMapId",    mapName);

         XSLTranslation xslt = new XSLTranslation();

         FileInputStream inputStream = new FileInputStream(sourceFile);
         int nsize = inputStream.available();
         byte[] data = new byte[nsize];
         inputStream.read(data);
         inputStream.close();

         xslt.translate(vcDoc, data, doctype);

         System.out.println("Translate output = "+ new String(xslt.getOutput()));
         System.out.println("Translation successfully.");

     } catch (Exception e) {
        e.printStackTrace();
     }
     // Exits with status 0 whether the translation succeeded or an exception was printed.
     System.exit(0);
   }
}
