/*
 * Converts a BusinessDocument to and from its XML metadata form, and writes or reads that XML in
 * the document store. Each public static entry point builds a fresh instance, whose bdoc, xml and
 * xmlSource fields carry data between the private steps. serialize fills xml from bdoc, and
 * updateBDO stores xml under the VUID of bdoc. getXMLForVUID reads the stored text, and
 * deserialize parses xmlSource back into bdoc using the element tree from getBDOMap. Serialize,
 * deserialize and update failures surface as BcgException, while the database read logs its error
 * and returns the text it got.
 */
package com.ibm.bcg.server.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.xml.ElementFieldMap;
import com.ibm.bcg.server.util.xml.ObjectToXML;
import com.ibm.bcg.server.util.xml.XMLFactory;
import com.ibm.bcg.server.util.xml.XMLToObject;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.Types;

public class BCGBDOMetaDataXML implements BCGBDOMetaData {

	public static final String copyright = "Licensed Material - Property of IBM ," 
		+ "5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2007 - All"
		+ " Rights Reserved. The source code for this program is not published or otherwise" +
		"divested of its trade secrets, irrespective of what has been" +
		"deposited with the U.S. Copyright Office. ";

	private static String sourceClass = BCGBDOMetaDataXML.class.getName();
	private static BCGLogger bcgLogger = LoggerFactory.
		getLoggerInstance(sourceClass);
	/**
	 * Input to serialize and output of deserialize; the static callers set it before a private
	 * step runs.
	 */
	private BusinessDocument bdoc = null;
	/**
	 * Filled only by serialize and bound as the last statement parameter by updateBDO.
	 */
	private byte[] xml = null;
	/**
	 * Text parsed by deserialize; if it is null, getXMLSource throws and the error becomes a
	 * BcgException.
	 */
	private String xmlSource = null;

	/**
	 * Serialize the Business Document.
	 * @param bdoc Business Document
	 * @return byte[] Serialized XML.
	 * @throws BcgException
	 */
	public static byte[] serialize(BusinessDocument bdoc) 
		throws BcgException {
		BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
		bcgBDO.bdoc = bdoc;
		bcgBDO.serialize();
		return bcgBDO.xml;
	}

	/**
	 * Serializes the Busienss Document.
	 * @throws BcgException
	 */
	private void serialize() throws BcgException {
		try {
			ObjectToXML objToXML = XMLFactory.
				getObjectToXMLConverter(BusinessDocument.class.getName());
			// The converter is chosen by the BusinessDocument class name, and its XML bytes are
			// read only after process has run.
			objToXML.process(bdoc);
			xml = objToXML.getXML();
			logDebug("serialize", "Serialized BDO: " + xml);
		} catch (Exception exp) {
			logDebug("serialize", "Exception while serializing BDO " + exp);
			// Only the message of the cause is kept; its stack trace is not carried into the
			// BcgException.
			throw new BcgException(exp.getMessage(), 
				null, null, null);
		}
	}

	/**
	 * Updates the serialized BDO in the document.
	 * 
	 * @param bdo Business Document
	 * @throws BcgException
	 */
	public static void updateDocument(BusinessDocument bdo) throws BcgException {
		String methodName = "updateBLOB";
		BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
		bcgBDO.logDebug(methodName, "Start process: " + bdo);
		try {
			bcgBDO.bdoc = bdo;
			// Order matters: updateBDO binds the xml field, which is null until serialize fills
			// it.
			bcgBDO.serialize();
			bcgBDO.updateBDO();
		} catch (Exception exp) {
			bcgBDO.logDebug(methodName, "Exception while serializing BDO " + exp);
			throw new BcgException(exp.getMessage(), 
				null, null, null);
		}
	}

	/**
	 * Deserializes the Business Document from Document Store
	 * and returns it.
	 * 
	 * @param vuid DocumentID
	 * @return BusinessDocument
	 * @throws BcgException
	 */
	public static BusinessDocument deserializeFromDB(String vuid) 
		throws BcgException {

		BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
		// The text returned here is never null; after a read failure it is empty or partial and is
		// passed on to deserialize as it is.
		String xmlSource = bcgBDO.getXMLForVUID(vuid);
		return deserialize(xmlSource);
	}

	/**
	 * Deserializes the Business Document from the given XML source.
	 * 
	 * @param xmlSource
	 * @return BusinessDocument
	 * @throws BcgException
	 */
    public static BusinessDocument deserialize(String xmlSource) 
        throws BcgException {
		BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
		bcgBDO.xmlSource = xmlSource;
		// If deserialize throws, the exception propagates, so a null bdoc is never returned from
		// this path.
		bcgBDO.deserialize();
		return bcgBDO.bdoc;
	}

    /**
     * De-serialize
     */
    private void deserialize() throws BcgException {
        // Any failure is logged and thrown on as a BcgException, as serialize does.
        try {
        	XMLToObject xmlToObj = 
                XMLFactory.getXMLToObjectConverter(BusinessDocument.class.getName());
            // The element map decides which XML elements fill which BusinessDocument fields.
            xmlToObj.setElementFieldMap(getBDOMap());
            xmlToObj.setValidation(false);
            xmlToObj.setXmlSource(getXMLSource());
            xmlToObj.process();
            bdoc = (BusinessDocument)xmlToObj.getObject();
        	
        } catch (Exception exp) {
            logDebug("deserialize", "Exception in deserializing " + exp);
            exp.printStackTrace();
            // The stack trace goes to standard error in addition to the debug log.
            throw new BcgException(exp.getMessage(), null, null, null);
        }
    }

	/**
	 * Update the latest metadata and stores to Headers Table of
	 * Document Store
	 */
	private void updateBDO() throws Exception {
		String methodName = "updateHeaders";
		logDebug(methodName, "Start processing updateHeaders ");
		CallableStatementWrapper st =null;
		ResultSet rs =null;
		try {
			st = DBManager.getStatement("LG_MSG_ARCHIVEU_AH1", 0,0,17);

			// Only the VUID (parameter 1) and the serialized bytes (parameter 17) carry values;
			// every other parameter is bound as a typed SQL null.
			st.setString(1, bdoc.getVUID());
			st.setNull(2, Types.INTEGER);
			st.setNull(3, Types.INTEGER);
			st.setNull(4, Types.VARCHAR);
			st.setNull(5, Types.INTEGER);
			st.setNull(6, Types.INTEGER);
			st.setNull(7, Types.INTEGER);
			st.setNull(8, Types.INTEGER);
			st.setNull(9, Types.INTEGER);
			st.setNull(10, Types.VARCHAR);
			st.setNull(11, Types.VARCHAR);
			st.setNull(12, Types.VARCHAR);
			st.setNull(13, Types.VARCHAR);
			st.setNull(14, Types.VARCHAR);
			st.setNull(15, Types.VARCHAR);
			st.setNull(16, Types.VARCHAR);
			st.setBytes(17,xml);

			st.execute();
			logDebug(methodName, "Updated succesfully");
		} catch (Exception exp) {
			logDebug(methodName, "Exception while updating the headers " + exp);
			// Rethrown unchanged so that updateDocument can wrap it in a BcgException.
			throw exp;
		} finally {

			// Close errors are swallowed so they never replace the exception being thrown. This
			// includes the NullPointerException raised when getStatement failed and st is still
			// null.
			try{
				st.closeNoException();
			} catch(Exception exp) {
				//Logging is not done for cleanup operations
			}
		}
		logDebug(methodName, "End processing updateHeaders");
	}

	/**
	 * ElementFieldMap
	 * 
	 * @return ElementFieldMap
	 */
	private ElementFieldMap getBDOMap() {

		// The root element BCGMetadata maps to BusinessDocument, and each child pairs an XML
		// element name with a field name, for example DocumentUUID with VUID.
		ElementFieldMap root = new ElementFieldMap();
		root.setRoot(true);
		root.setClassname(BusinessDocument.class.getName());
		root.setElementName("BCGMetadata");

		ElementFieldMap documentUUID = new ElementFieldMap();
		documentUUID.setElementName("DocumentUUID");
		documentUUID.setFieldName("VUID");
		root.addElement(documentUUID);

		ElementFieldMap documentParentUUID = new ElementFieldMap();
		documentParentUUID.setElementName("DocumentParentUUID");
		documentParentUUID.setFieldName("parentID");
		root.addElement(documentParentUUID);

		ElementFieldMap contentType = new ElementFieldMap();    	
		contentType.setElementName("ContentType");
		contentType.setFieldName("contentType");
		root.addElement(contentType);

		// Setting java.io.File as the class name makes the converter build a File for this field
		// and for originalFile below.
		ElementFieldMap documentLocation = new ElementFieldMap();
		documentLocation.setElementName("DocumentLocation");
		documentLocation.setFieldName("location");
		// the class name is set explicitly
		documentLocation.setClassname("java.io.File");
		root.addElement(documentLocation);

		ElementFieldMap documentOrigLocation = new ElementFieldMap();
		documentOrigLocation.setElementName("OriginalDocumentLocation");
		documentOrigLocation.setFieldName("originalFile");
		// the class name is set explicitly
		documentOrigLocation.setClassname("java.io.File");
		root.addElement(documentOrigLocation);

		// To iterate the header properties
		root.addElement(getBCGHeader());
		root.addElement(getTransportHeader());

		return root;
	}

	/**
	 * ElementFieldMap
	 * 
	 * @return ElementFieldMap
	 */
	private ElementFieldMap getBCGHeader() {
		ElementFieldMap bcgHeader = new ElementFieldMap();
		bcgHeader.setElementName("BCGHeaders");

		// Each Property element under BCGHeaders holds its key in the name attribute and its value
		// in the value attribute. The pairs are collected into the map field data, so a Property
		// with name x and value y becomes the entry x to y.
		ElementFieldMap headerProperty = new ElementFieldMap();
		headerProperty.setElementName("Property");
		headerProperty.setFieldName("data");
		headerProperty.setCollectionFieldName("data");	
		headerProperty.setCollectionType(ElementFieldMap.MAP);
		headerProperty.setCollection(true);

		bcgHeader.addElement(headerProperty);
		ElementFieldMap keyAttribute = new ElementFieldMap();
		keyAttribute.setElementName("name");
		keyAttribute.setAttribute(true);
		headerProperty.addElement(keyAttribute);

		ElementFieldMap valueAttribute = new ElementFieldMap();
		valueAttribute.setElementName("value");
		valueAttribute.setAttribute(true);
		headerProperty.addElement(valueAttribute);

		return bcgHeader;
	}

	/**
	 * ElementFieldMap
	 * 
	 * @return ElementFieldMap
	 */
	private ElementFieldMap getTransportHeader() {
		ElementFieldMap transportHeader = new ElementFieldMap();
		transportHeader.setElementName("TransportHeaders");

		// Repeat the process for transport headers
		ElementFieldMap transportProperty = new ElementFieldMap();
		transportProperty.setElementName("Property");
		// Same shape as getBCGHeader, but the pairs are collected into the transportHeaders map
		// field.
		transportProperty.setFieldName("transportHeaders");
		transportProperty.setCollectionFieldName("transportHeaders");	
		transportProperty.setCollectionType(ElementFieldMap.MAP);
		transportProperty.setCollection(true);

		transportHeader.addElement(transportProperty);
		ElementFieldMap transKeyAttribute = new ElementFieldMap();
		transKeyAttribute.setElementName("name");
		transKeyAttribute.setAttribute(true);
		transportProperty.addElement(transKeyAttribute);

		ElementFieldMap transValueAttribute = new ElementFieldMap();
		transValueAttribute.setElementName("value");
		transValueAttribute.setAttribute(true);
		transportProperty.addElement(transValueAttribute);

		return transportHeader;
	}

	/**
	 * XML Source
	 * 
	 * @return InputStream
	 * @throws Exception
	 */
	private InputStream getXMLSource() throws Exception {
		InputStream inputSource = null;
		// getBytes encodes with the platform default charset, the same default that
		// InputStreamReader in getXMLForVUID uses for decoding.
		inputSource = new ByteArrayInputStream(xmlSource.getBytes());
		return inputSource;
	}

	/**
	 * Reads the serialized BDO of the document from the Document Store.
	 * Failures are logged and the content read so far is returned.
	 * 
	 * @param vuid DocumentID
	 * @return String XML Source
	 */
	private String getXMLForVUID(String vuid) {

		String xmlSource = null;
		String methodName = "getXMLForVUID";

		CallableStatementWrapper st =null;
		ResultSet rs =null;
		Blob blob = null; 
		StringBuffer source = new StringBuffer();
		BufferedReader reader = null;
		try {	
			// Reads the stored BDO column. When several rows come back, the last row's blob is
			// used. When none comes back, blob stays null, the stream call throws, and an empty
			// string is returned.
			st = DBManager.getStatement("LG_MSG_ARCHIVES_VUID", 1,0,1);
			
			st.setString(1, vuid);
			
			st.execute();
			
			rs = st.getResultSet();
			while (rs.next()) {
				blob = rs.getBlob("BDO");
			}
			reader = 
				new BufferedReader(new InputStreamReader(blob.getBinaryStream()));
			String temp = null;
			// readLine drops line terminators, so each line is rejoined with a newline.
			while ((temp = reader.readLine()) != null)
				source.append(temp).append('\n');

			logDebug(methodName, "Source from deserialized: " + source.toString()); 
		} catch (Exception exp) {
			logError(methodName, "Exception during BLOB extraction: " + exp);
		} finally {
			
			try {
			    if (st != null) {
			    	st.closeNoException();
			    	st = null;
			    }
			    
			    if (reader != null) {
			    	reader.close();
			    	reader = null;
			    }
			    
			} catch (Exception exp) {
				//Failures during cleanup operations are not logged.
			}
		}
		return source.toString();
	}

	/**
	 * Utility to log the debug messages
	 * @param methodName
	 * @param message
	 */
	public void logDebug(String methodName, String message) {
		bcgLogger.debug(sourceClass, methodName, message);
	}

	/**
	 * Utility to log the error messages
	 * @param methodName
	 * @param message
	 */
	public void logError(String methodName, String message) {
		bcgLogger.error(sourceClass, methodName, message);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		// Command-line check: reads a Java-serialized BusinessDocument from the given file,
		// serializes it to XML and prints the result. Errors are printed, not thrown.
		if (args.length < 1) {
			System.out.println("Usage: java BCGBDOMetaDataXML filePath");
			return;
		}
		String filePath = args[0];
		try {
			System.out.println("Start Processing ....");
			BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
			java.io.ObjectInputStream reader = 
				new java.io.ObjectInputStream(
						new java.io.FileInputStream(
								new java.io.File(filePath)));

			BusinessDocument bdo = (BusinessDocument)reader.readObject(); 
			System.out.println("Deserialized BDO: " + bdo);
			bcgBDO.bdoc = bdo;
			bcgBDO.serialize();
			System.out.println("Serialized BDO: " + new String(bcgBDO.xml));
		} catch (Exception exp) {
			System.out.println("Exception " + exp);
			exp.printStackTrace();
		}
		System.out.println("End Processing");
	}

	/**
	 * Reads the XML File and returns as String
	 * 
	 * @param filePath File Path
	 * @return String XML
	 * @throws Exception
	 */
	private String readFile(String filePath) throws Exception {
		StringBuffer xml = new StringBuffer();
		BufferedReader reader = 
			new BufferedReader(new FileReader(filePath));
		String line = null;
		// Lines are joined with no separator, unlike in getXMLForVUID, so line breaks between
		// elements or inside text are dropped.
		while((line = reader.readLine()) != null)
			xml.append(line);

		return xml.toString();
	}
}
