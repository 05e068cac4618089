package com.ibm.bcg.validation.samples;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is a dummy class that validated the xml document
 * 
 * 
 */


class MyXMLValidation implements BusinessProcessInterface {
    String SAX_VALIDATION = "http://xml.org/sax/features/validation";

    String SAX_SCHEMA = "http://apache.org/xml/features/validation/schema";

    String SAX_FULLSCHEMA = "http://apache.org/xml/features/validation/schema-full-checking";

    String SAX_NAMESPACE = "http://xml.org/sax/features/namespaces";

    String XML_NSSCHEMALOC = "http://apache.org/xml/properties/schema/external-schemaLocation";

    String XML_NONSSCHEMALOC = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

    String XML_LOADDTD = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";

    String XML_LOADEXTDTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    String XML_NS = "xmlns";

    String JAXP_SCHEMALANG = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    String XML_SCHEMALANG = "http://www.w3.org/2001/XMLSchema";

    String DEFAULT_PARSER_NAME = "com.ibm.bcg.validation.xml.SAXParserWrapper";

    /**
     * Xerces is loaded by class name. If it is not on the classpath, createXMLReader throws and
     * the document comes back Failed.
     */
    String parserClass = "org.apache.xerces.parsers.SAXParser";

    String validationFeature = "http://xml.org/sax/features/validation";

    String schemaFeature = "http://apache.org/xml/features/validation/schema";

    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
        Connection connection = (Connection) context.getContext("DBConnection");
        return process(bDoc, connection);
    }

    public boolean reset() {
        return true;
    }

    /**
     * Writes the XSD from the validation map to a temp file, then parses the document with schema
     * validation on. Every failure is printed and marks the document Failed, as does a document
     * that fails validation; vcDoc is always returned.
     */
    public BusinessDocumentInterface process(BusinessDocumentInterface vcDoc, Connection transConn) {
        InputStream inputs = null;
        FileOutputStream fileOut = null;
        try {
            // The map service is created by reflection on each call, so it needs a public
            // no-argument constructor.
            MapServiceInterface mapService = (MapServiceInterface) Class.forName("com.ibm.bcg.translation.MapServiceImpl").newInstance();
            byte[] xsdByte = mapService.getFromValidationMap(null, vcDoc);
            File preProcessFile = vcDoc.getDocument();
            String XMLPath = preProcessFile.getAbsolutePath();
            String tempLocation = (String) vcDoc.getTempObject("InProcessDirectory");
            // The path is joined with no separator, so InProcessDirectory must end in one for the
            // file to land inside that directory.
            fileOut = new FileOutputStream(tempLocation + "tempXSD.xsd");
            fileOut.write(xsdByte);

            XMLReader r = XMLReaderFactory.createXMLReader(parserClass);
            inputs = new FileInputStream(preProcessFile);
            String namespace = "http://www.w3.org/2001/XMLSchema-instance";
            String grammerName = tempLocation + "tempXSD.xsd";

            if (grammerName != null) {
                //if there is a namespace then this using a XML Schema based DTD
                if (namespace != null) {
                    // The external schema location value is a whitespace-separated pair: namespace
                    // URI, then location.
                    r.setProperty(XML_NSSCHEMALOC, namespace + " " + grammerName);
                } else { //this is a namespaceless document
                    r.setProperty(XML_NONSSCHEMALOC, xsdByte);
                }

            }

            // Both features are needed. The first turns validation on and the second makes Xerces
            // validate against XML Schema.
            r.setFeature(validationFeature, true);
            r.setFeature(schemaFeature, true);
            // do not resolve external entities of the incoming document
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // The handler prints and rethrows validation errors, which reach the catch blocks below.
            r.setErrorHandler(new MyErrorHandler());
            r.parse(XMLPath);
            vcDoc.setDocument(preProcessFile);
        } catch (SAXException e) {
            e.printStackTrace();
            vcDoc.setDocumentState("Failed");
        } catch (IOException e) {
            e.printStackTrace();
            vcDoc.setDocumentState("Failed");
        } catch (Exception e) {
            e.printStackTrace();
            vcDoc.setDocumentState("Failed");
        } finally {
            try {
                // If an early step failed, either stream may still be null. The resulting
                // NullPointerException is caught below.
                fileOut.close();
                inputs.close();
            } catch (Exception ex1) {
                System.out.println("Unable to close file");
            } finally {
                // Returning from finally discards any exception still in flight, so this method
                // never throws.
                return vcDoc;
            }
        }
    }

    // Prints parse warnings and errors together with their location.
    private static class MyErrorHandler extends DefaultHandler {
        public void warning(SAXParseException e) throws SAXException {
            e.printStackTrace();
            printInfo(e);
        }

        public void error(SAXParseException e) throws SAXException {
            e.printStackTrace();
            printInfo(e);
            throw e;
        }

        public void fatalError(SAXParseException e) throws SAXException {
            e.printStackTrace();
            printInfo(e);
        }

        private void printInfo(SAXParseException e) {
            System.out.println("   Public ID: " + e.getPublicId());

            System.out.println("   System ID: " + e.getSystemId());

            System.out.println("   Line number: " + e.getLineNumber());

            System.out.println("   Column number: " + e.getColumnNumber());

            System.out.println("   Message: " + e.getMessage());
        }
    }
}
