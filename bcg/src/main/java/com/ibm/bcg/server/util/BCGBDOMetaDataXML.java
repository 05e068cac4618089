package com.ibm.bcg.server.util;

import com.ibm.bcg.bcgdk.common.BCGDocumentConstants;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.Types;

/**
 * This class serializes the BusinessDocument Object into XML and stores it in the DB, also it will
 * be able to de-serialize it
 */
public class BCGBDOMetaDataXML implements BCGBDOMetaData {

  public static final String copyright =
    "Licensed Material - Property of ExampleCo "
      + ",5724-L68,5724-L69.  (C) Copyright ExampleCo Corp. 2001,2007 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  private BCGLogger bcgLogger = null;
  private static String sourceClass = BCGBDOMetaDataXML.class.getName();

  /**
   * Working state for one conversion. Each static entry point builds its own instance, so bdoc,
   * xml and xmlSource from one call never leak into another.
   */
  private BusinessDocument bdoc = null;
  private byte[] xml = null;
  private String xmlSource = null;

  /**
   * Default Constructor creates bcgLogger instance
   */
  public BCGBDOMetaDataXML() {
    bcgLogger = LoggerFactory.getLoggerInstance(sourceClass);
  }

  /**
   * Converts the <code>BusinessDocument</code> into <code>byte[]</code>
   * 
   * @param bdoc BusinessDocument
   * 
   * @return byte[] Serialized BusinessDocument
   * 
   * @throws BcgException
   */
  public static byte[] serialize(BusinessDocument bdoc) throws BcgException {
    // A short-lived instance carries the document through the private serialize(). The result is
    // the array the converter produced.
    BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
    bcgBDO.bdoc = bdoc;
    bcgBDO.serialize();

    return bcgBDO.xml;
  }

  /**
   * Converts the <code>BusinessDocument</code> into <code>byte[]</code>
   * 
   * @throws BcgException
   */
  private void serialize() throws BcgException {
    try {

      // The converter is looked up by the BusinessDocument class name. deserialize() looks up its
      // XMLToObject converter by the same key.
      ObjectToXML objToXML = XMLFactory.getObjectToXMLConverter(BusinessDocument.class.getName());
      objToXML.process(bdoc);
      xml = objToXML.getXML();

      logDebug("serialize", "Serialized BDO: " + new String(xml));

    } catch (Exception exp) {
      logDebug("serialize", "Exception while serializing BDO " + exp);

      // Callers receive only the original message. The exception's type and text go to the debug
      // log just above.
      throw new BcgException(exp.getMessage(), null, null, null);
    }
  }

  /**
   * Updates the BLOB of the given Business Document in the DB table for its VUID
   * 
   * @param bdo BusinessDocument
   * 
   * @throws BcgException
   */
  public static void updateDocument(BusinessDocument bdo) throws BcgException {
    final String methodName = "updateBLOB";
    BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
    bcgBDO.logDebug(methodName, "Start process: " + bdo);

    try {
      bcgBDO.bdoc = bdo;
      // Order matters: updateBDO() binds the xml field that serialize() fills. serialize() throws
      // on failure, so no database update is attempted after a failed conversion.
      bcgBDO.serialize();
      bcgBDO.updateBDO();

    } catch (Exception exp) {
      bcgBDO.logDebug(methodName, "Exception while serializing BDO " + exp);

      throw new BcgException(exp.getMessage(), null, null, null);
    }
  }

  /**
   * Stores the document's partner, package, protocol and process in its archive record and keeps
   * the serialized document that is stored there (no xml: LG_MSG_ARCHIVEU_AH1 keeps a NULL BDO).
   */
  public static void updateArchiveValues(BusinessDocument bdo) throws Exception {
    BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
    bcgBDO.bdoc = bdo;
    bcgBDO.updateBDO();
  }

  /**
   * De-serializes the XML to <code>BusinessDocument</code>
   * 
   * @param vuid String
   * @return BusinessDocument
   * @throws BcgException
   */
  public static BusinessDocument deserializeFromDB(String vuid) throws BcgException {
    // getXMLForVUID reads the stored text for this VUID, and deserialize() maps it back to a
    // BusinessDocument.
    BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
    // Get the serialized XML from the DB table
    String xmlSource = bcgBDO.getXMLForVUID(vuid);
    // Deserialize the XML into BusinessDocument object

    return deserialize(xmlSource);
  }

  /**
   * De-serializes the XML to <code>BusinessDocument</code>
   * 
   * @param xmlSource String
   * 
   * @return BusinessDocument
   * 
   * @throws BcgException
   */
  public static BusinessDocument deserialize(String xmlSource) throws BcgException {
    BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
    bcgBDO.xmlSource = xmlSource;
    bcgBDO.deserialize();

    return bcgBDO.bdoc;
  }

  /**
   * De-serializes the XML to <code>BusinessDocument</code>
   */
  private void deserialize() throws BcgException {
    try {

      XMLToObject xmlToObj = XMLFactory.getXMLToObjectConverter(BusinessDocument.class.getName());
      // The reader is given an explicit element-to-field map. serialize() sets none on its
      // converter.
      xmlToObj.setElementFieldMap(getBDOMap());
      xmlToObj.setValidation(false);
      xmlToObj.setXmlSource(getXMLSource());
      xmlToObj.process();
      bdoc = (BusinessDocument) xmlToObj.getObject();

    } catch (Exception exp) {
      logDebug("deserialize", "Exception in deserializing " + exp);
      exp.printStackTrace();
      throw new BcgException(exp.getMessage(), null, null, null);
    }
  }

  /**
   * Stores the current xml bytes (the stored ones stay when xml is null) and bdoc's partner,
   * package, protocol and process against bdoc's VUID. Requires bdoc to be set.
   */
  private void updateBDO() throws Exception {
    final String methodName = "updateHeaders";
    logDebug(methodName, "Start processing updateHeaders ");
    CallableStatementWrapper st = null;
    ResultSet rs = null;

    try {

      st = DBManager.getStatement("LG_MSG_ARCHIVEU_AH1",
                                  0,
                                  0,
                                  17);

      // Parameter 1 is the VUID, 10 to 16 the document's partner, package, protocol and process
      // with their versions (what the DB archive tool filters by), 17 the serialized bytes.
      // Parameters 2 to 9 are bound as SQL NULL, each with its own declared type. If the
      // LG_MSG_ARCHIVEU_AH1 statement changes, keep these types and positions aligned with it.
      st.setString(1, bdoc.getVUID());
      st.setNull(2, Types.INTEGER);
      st.setNull(3, Types.INTEGER);
      st.setNull(4, Types.VARCHAR);
      st.setNull(5, Types.INTEGER);
      st.setNull(6, Types.INTEGER);
      st.setNull(7, Types.INTEGER);
      st.setNull(8, Types.INTEGER);
      st.setNull(9, Types.INTEGER);
      st.setString(10, bdoc.getValue(BCGDocumentConstants.BCG_FRBUSINESSID));
      st.setString(11, bdoc.getValue(BCGDocumentConstants.BCG_FRPACKAGINGCD));
      st.setString(12, bdoc.getValue(BCGDocumentConstants.BCG_FRPACKAGINGVER));
      st.setString(13, bdoc.getValue(BCGDocumentConstants.BCG_FRPROTOCOLCD));
      st.setString(14, bdoc.getValue(BCGDocumentConstants.BCG_FRPROTOCOLVER));
      st.setString(15, bdoc.getValue(BCGDocumentConstants.BCG_FRPROCESSCD));
      st.setString(16, bdoc.getValue(BCGDocumentConstants.BCG_FRPROCESSVER));
      st.setBytes(17, xml);

      st.execute();

      logDebug(methodName, "Updated succesfully");
    } catch (Exception exp) {
      logDebug(methodName, "Exception while updating the headers " + exp);
      throw exp;
    } finally {
      try {
        // This has its own try so that a null st (getStatement failed) or a failing close does not
        // throw out of the finally block.
        st.closeNoException();
      } catch (Exception exp) {}
    }

    logDebug(methodName, "End processing updateHeaders");
  }

  /**
   * Builds the walking Map of ElementFields for the BDO
   * 
   * @return ElementFieldMap
   */
  private ElementFieldMap getBDOMap() {
    // Reading relies on this tree. The root element BCGMetadata maps to BusinessDocument, and each
    // child pairs an XML element name with a BusinessDocument field name. Renaming an element here
    // stops it from matching XML already stored under the old name.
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

    ElementFieldMap documentLocation = new ElementFieldMap();
    documentLocation.setElementName("DocumentLocation");
    documentLocation.setFieldName("location");
    // Both location fields name java.io.File, so the mapper builds File values for them rather
    // than leaving them as text.
    documentLocation.setClassname("java.io.File");
    root.addElement(documentLocation);

    ElementFieldMap documentOrigLocation = new ElementFieldMap();
    documentOrigLocation.setElementName("OriginalDocumentLocation");
    documentOrigLocation.setFieldName("originalFile");
    documentOrigLocation.setClassname("java.io.File");
    root.addElement(documentOrigLocation);

    // Both header maps use the element name Property with name and value attributes. Only the
    // parent element, BCGHeaders or TransportHeaders, tells them apart, so the parent names must
    // stay distinct.
    root.addElement(getBCGHeader());

    root.addElement(getTransportHeader());

    return root;

  }

  /**
   * Builds the ElementFieldMap for BCGHeaders
   * 
   * @return ElementFieldMap for BCGHeaders
   */
  private ElementFieldMap getBCGHeader() {
    ElementFieldMap bcgHeader = new ElementFieldMap();
    bcgHeader.setElementName("BCGHeaders");

    // Repeated Property elements are collected into the MAP-typed field data. Each element's name
    // and value attributes are read from the attributes added below.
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
   * Builds the ElementFieldMap for TransportHeaders
   * 
   * @return ElementFieldMap for TransportHeaders
   */
  private ElementFieldMap getTransportHeader() {
    ElementFieldMap transportHeader = new ElementFieldMap();
    transportHeader.setElementName("TransportHeaders");

    ElementFieldMap transportProperty = new ElementFieldMap();
    transportProperty.setElementName("Property");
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
   * Returns the <code>InputStream</code> over the <code>BusinessDocument</code> XML source
   * 
   * @return InputStream
   * @throws Exception
   */
  private InputStream getXMLSource() throws Exception {
    InputStream inputSource = null;
    // With no charset argument, getBytes() encodes with the platform default. That is the same
    // charset the InputStreamReader in getXMLForVUID uses to decode the blob.
    inputSource = new ByteArrayInputStream(xmlSource.getBytes());

    return inputSource;
  }

  /**
   * Method get the Source for the given VUID
   * 
   * @param vuid String
   * @return String
   */
  private String getXMLForVUID(String vuid) {
    String xmlSource = null;
    final String methodName = "getXMLForVUID";
    CallableStatementWrapper st = null;
    ResultSet rs = null;
    Blob blob = null;
    StringBuffer source = new StringBuffer();
    BufferedReader reader = null;

    try {

      st = DBManager.getStatement("LG_MSG_ARCHIVES_VUID",
                                  1,
                                  0,
                                  1);

      st.setString(1, vuid);
      st.execute();
      rs = st.getResultSet();

      // If several rows match the VUID, only the last row's BDO blob is kept.
      while (rs.next()) {
        blob = rs.getBlob("BDO");
      }

      reader = new BufferedReader(new InputStreamReader(blob.getBinaryStream()));
      String temp = null;
      // readLine() drops line terminators, so each line is rejoined with a newline.
      while ((temp = reader.readLine()) != null) {
        source.append(temp).append('\n');
        temp = null;
      }

      logDebug("getXMLForVUID", "Source from deserialized: " + source.toString());
    } catch (Exception exp) {
      logError("getXMLForVUID", "Exception during BLOB extraction: " + exp);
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

      } catch (Exception exp) {}

    }

    // Returns an empty string when no row matches or the lookup fails before any line is read.
    return source.toString();
  }

  public void logDebug(String methodName, String message) {
    bcgLogger.debug(sourceClass, methodName, message);

  }

  /**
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

    // Command-line entry point. It reads one Java-serialized BusinessDocument from the given file
    // and prints its XML form, decoded with the platform default charset.
    if (args.length < 1) {
      System.out.println("Usage: java BCGBDOMetaDataXML filePath");
      return;
    }
    String filePath = args[0];
    try {
      System.out.println("Start Processing ....");
      BCGBDOMetaDataXML bcgBDO = new BCGBDOMetaDataXML();
      ObjectInputStream reader =
        new ObjectInputStream(new FileInputStream(new File(filePath)));
      BusinessDocument bdo = (BusinessDocument) reader.readObject();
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
   * Reads and returns the file content as <code>String</code>
   * 
   * @param filePath Complete file path
   * @return String Content of file as String
   */
  private String readFile(String filePath) throws Exception {
    StringBuffer xml = new StringBuffer();
    BufferedReader reader = new BufferedReader(new FileReader(filePath));
    String line = null;

    while ((line = reader.readLine()) != null) {
      xml.append(line);
      line = null;
    }

    return xml.toString();
  }
}
