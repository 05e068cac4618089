/*
 * Checks one sub-tree of a stored business document against an XML Schema. validate() reads the
 * document file and evaluates the configured XPath expression. It takes the first result as the
 * sub-tree root, gets the schema bytes from the map service, and passes both to validate(Node,
 * InputSource). That method serializes the node with an identity transform and parses the bytes
 * again with a validating, namespace-aware JAXP SAX parser, so only the selected element and its
 * descendants are checked. It returns null when nothing was reported, otherwise the handler's list
 * of "((n))|message" strings.
 */
package com.ibm.bcg.validation.xml;

import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.XPathExpression;
import com.ibm.bcg.util.xpath.Context;
import com.ibm.bcg.util.xpath.Evaluator;
import com.ibm.bcg.util.xpath.EvaluatorFactory;
import com.ibm.bcg.util.xpath.Expression;
import com.ibm.bcg.util.xpath.ExpressionMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;

public class XMLSubTreeValidate {

	public final static String copyright = "Licensed Materials - Property of Example Vendor " + 
			", 5724-L68, 5724-L69." + 
			" (C) Copyright Example Vendor Inc. 2007 - All Rights Reserved. " + 
			"US Government Users Restricted Rights - " + 
			"Use, duplication or disclosure restricted by " + 
			"GSA ADP Schedule Contract with Example Vendor Inc.";

    private static final String SCHEMA_LANGUAGE =
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    private static final String SCHEMA_SOURCE =
        "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private BusinessDocument businessDoc = null;
    XPathExpression exp = null;
    File fileDocument = null;

    String schemaName = null;

    /**
     * All three arguments are required. Each check overwrites the message, so only the last
     * failing one is reported: with every argument null, the exception names the schema. The
     * document's file location is captured here and opened again on each validate() call.
     */
    public XMLSubTreeValidate(XPathExpression exp, BusinessDocument bDoc,
                              String schemaName) throws Exception {

        String error = null;

        if (exp == null) {
            error = "Invalid or null Expression for sub-tree validation";
        }
        if (bDoc == null) {
            error = "Invalid or null BusinessDocument for sub-tree validation";
        }

        if (schemaName == null) {
            error = "Invalid or null Schema for sub-tree validation";
        }

        if (error != null) {
            throw new Exception(error);
        }

        this.businessDoc = bDoc;
        this.fileDocument = bDoc.getLocation();
        this.exp = exp;
        this.schemaName = schemaName;
    }

    @SuppressWarnings("unchecked")
	public Vector validate() throws Exception {
        EvaluatorFactory ef = new EvaluatorFactory();
        Evaluator eval = ef.make(0);
        // The finally block closes the stream even when evaluation throws.
        FileInputStream fis = new FileInputStream(fileDocument);
        ExpressionMap results = null;
        try {
            InputSource is =new InputSource( fis);
            eval.setDocumentSource(is);

            Context c = new Context();
            c.addNamespace(exp.getNamespace());
            eval.setContext(c);

            ExpressionMap expMap = new ExpressionMap();
            expMap.addExpression(exp.getExpression(), exp.getAttributeId(),
                                 4);

            eval.setExpressions(expMap);

            results = eval.execute();
        }
        finally {
            fis.close();
        }

        Iterator statements = results.getStatementIterator();
        Node rootNode = null;

        // Only the first statement's result is used, and its object result is cast to Node, so it
        // must be a DOM node. If there is no statement or the result is null, the method throws.
        if (statements.hasNext()) {
            Expression result = results.getExpression( (Integer)
                statements.next());
            rootNode = (Node) result.getObjectResult();
        }

        if (rootNode == null) {
            throw new Exception("Could not retrive the XML Root");
        }

        MapServiceInterface msi = BusinessProcessUtil.getMapService();
        // The schema bytes are looked up for this business document through the map service.
        byte[] schemaBytes = msi.getFromValidationMap(null, businessDoc);
        InputSource schemaSource = new InputSource(new ByteArrayInputStream(
                schemaBytes));

        return validate(rootNode, schemaSource);
    }

    public Vector validate(Node rootNode, InputSource xmlSchemaSource) throws
            Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();

        factory.setNamespaceAware(true);
        // Validating, together with the schemaLanguage property set below, makes JAXP check
        // against W3C XML Schema instead of a DTD, using the schema passed as schemaSource.
        factory.setValidating(true);
        SAXParser parser = null;
        Vector errors = null;
        try {
            parser = factory.newSAXParser();
            // Set the schema language and source
            parser.setProperty(SCHEMA_LANGUAGE, XML_SCHEMA);
            parser.setProperty(SCHEMA_SOURCE, xmlSchemaSource);

            // Set the ErrorHandler
            ValidationErrorHandler errorHandler = new ValidationErrorHandler();

            // serialize the sub-tree to validate
            InputSource xmlSource = new InputSource(new ByteArrayInputStream(
                    generateXMLBytes(rootNode)));

            // Recoverable errors go to the handler and do not end the parse.
            parser.parse(xmlSource, errorHandler);

            // Check to see if any errors were reported

            if (errorHandler.hasErrors()) {
            	errors = errorHandler.getErrors();
            }
            
            // Null, not an empty Vector, means the sub-tree passed.
            return errors;

        }
        catch (SAXNotRecognizedException e) {
            throw new Exception("The SAX parser in use is not JAXP 1.2 compliant.");
        }
    }

    /**
     * Serializes a DOM node and its descendants to bytes through an identity Transformer with
     * default output settings. An Element comes out as a standalone fragment, which becomes the
     * root when parsed again.
     */
    public static byte[] generateXMLBytes(Node sourceDoc) throws
            TransformerException {
        String returnString = null;
        Source input = new DOMSource(sourceDoc);

        // The output will also be written to a bytearrayoutputstream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Result output = new StreamResult(baos);

        // Create a transformer to perform the copy
        TransformerFactory xformFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        // create a new transformer
        transformer = xformFactory.newTransformer();
        // perform the copy from input stream to output stream
        transformer.transform(input, output);
        return baos.toByteArray();
    }

    public XPathExpression getExp() {
        return exp;
    }

    /**
     * Changing the expression changes which node the next validate() call selects.
     */
    public void setExp(XPathExpression exp) {
        this.exp = exp;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

}
