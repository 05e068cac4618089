package com.ibm.bcg.translation.samples;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.services.MapServiceInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
 * TO BE MODIFIED UPON DEVELOPER NEEDS
 * Performs translation using XSL document
 */

public class MyXSLTranslationProcess implements BusinessProcessInterface {

    public static final String copyright = 
        "Licensed Materials - Property of Example , 5724-L68, 5724-L69. " +
        "(C) Copyright Example Corp. 2007 - All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final String sourceClass = MyXSLTranslationProcess.class.getName();
	
	byte[] m_outData=null;
	String m_xmlEncoding=null;
	
	Vector msgVec=new Vector();
	private final static String EXT="-xslt";	

	
	/** TO BE IMPLEMENTED BY THE USER
	 *  Contains the translation process implementation 	
	 */
	public BusinessDocumentInterface process(BusinessDocumentInterface vcDoc, Connection transConn) {
		
		// A null document yields null and nothing is written.
		if (vcDoc == null)
			return null;
		
		try {	
				
				// Get XML file after pre-processing
				File preProcessFile = vcDoc.getDocument();

				// Get Transfomation Map
				com.ibm.bcg.bcgdk.services.MapServiceInterface mapService=(com.ibm.bcg.bcgdk.services.MapServiceInterface)(Class.forName("com.ibm.bcg.translation.MapServiceImpl").newInstance());
				// The map comes back as raw bytes and is read below as the stylesheet source.
				byte[] xsltFile = mapService.getTransformationMap(null, vcDoc);
				
				// Transform XML using XSLT 
				
				// 1. Build the output file path
				String transformedXML = String.valueOf(vcDoc.getTempObject("InProcessDirectory")) + "/transformedXML.xml";
	        	
				// 2. Use the XSLT service to perform the transformation
		        TransformerFactory tFactory = TransformerFactory.newInstance();
			    SAXParserFactory spf = SAXParserFactory.newInstance();
			    // XSLT matches elements by namespace URI, so the reader must report namespaces.
			    spf.setNamespaceAware(true);
			    // These three features stop the input XML from loading external entities or an
			    // external DTD.
			    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			    // A URI string lets the parser resolve relative references against the file's own
			    // location.
			    Source xmlSource = new SAXSource(xmlReader, new InputSource(preProcessFile.toURI().toASCIIString()));
			    Source xslSource = new StreamSource(new ByteArrayInputStream(xsltFile));
			    Transformer transformer = tFactory.newTransformer(xslSource);
			    // The stream is closed even when transform throws. The fixed file name means each
			    // run overwrites the previous output in that directory.
			    try (FileOutputStream out = new FileOutputStream(transformedXML)) {
			        transformer.transform(xmlSource, new StreamResult(out));
			    }
				
			    // Set new file path 
				File modifiedFile = new File(transformedXML);
				// Reached only after a successful transform; on any exception the document keeps
				// its original file.
				vcDoc.setDocument(modifiedFile);
				
				
		} catch (Exception exc) {
			// Log exception and report the failure to the caller
			exc.printStackTrace();
			throw new RuntimeException("XSL translation failed: " + exc.getMessage(), exc);
		}
		catch (Throwable e)
		{
			// Only non-Exception throwables such as Errors reach here and propagate.
			throw e;
		}
		// Returned only after a successful transform, pointing at the transformed file.
		return vcDoc;
	}

	/**
	 * Reset the process
	 */
    public boolean reset() {
        return true;
    }
	
	@SuppressWarnings("unchecked")
	/** TO BE IMPLEMENTED BY THE USER
	 * Contains the translation process implementation
	 */
	public BusinessDocumentInterface process(Context context,BusinessDocumentInterface bDoc) {
		// The cast throws ClassCastException if the context holds something other than a
		// Connection under this key.
		Connection connection =  (Connection)context.getContext("DBConnection");
		return process(bDoc, connection);
	}
}
