/*
 * Static helpers for SOAP documents: cutting a payload out of a file by the byte offsets of a
 * start and end tag, writing XML from a stream to a file through a pooled Transformer with
 * external entities switched off, choosing a document encoding, and testing a root element against
 * a namespace taken from router properties. getPayload depends on getLocation, which scans a
 * stream for a tag and returns its byte offset in the given encoding relative to where the stream
 * was when passed in. No state is shared between calls; every debug message is gated on level 4.
 */
package com.ibm.bcg.util.soap;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.PoolManager;
import com.ibm.bcg.validation.soap.WebserviceValidator;
import javax.mail.util.SharedFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SOAPUtility {
	static public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

	private static final String sourceClass = SOAPUtility.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	protected String thisClassName = this.getClass().getName();


/***************************************************************************************
 * This method returns a stream over the payload of the specified file.
 * It calls the getLocation() method to find the start and end tags
 * of the payload.
 ****************************************************************************************/

	public static InputStream getPayload(
			File sourceFile,
			String startTag,
			String endTag,
			String encoding) throws BcgException {

		final String sourceMethod="getPayload";

		if (m_logger.isLoggable(sourceClass, 4))
		{
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - Enter");
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - " +
			 										  "sourceFile.getAbsolutePath()=" + sourceFile.getAbsolutePath() +
			 										  ", startTag=" + startTag +
													  ", endTag=" + endTag+
													  ", encoding=" + encoding);
		}

		// This one stream is either returned as is (no end tag) or used as the base for a
		// sub-range stream.
		SharedFileInputStream 	sourceSFIS = null;
		long 					startLocation = 0;

		try {
			// Create an InputStream from the file
			sourceSFIS = new SharedFileInputStream(sourceFile.getAbsolutePath());

			// newStream gives a separate view of the whole file, so the search below does not move
			// sourceSFIS.
			InputStream searchIS = sourceSFIS.newStream(0, -1);
			try {
				// startLocation is the byte just past the start tag: "<Body>" at byte 120 in UTF-8
				// gives 126. If the tag is missing getLocation returns 0, so the payload starts at
				// byte 6, the tag's length.
				startLocation = getLocation(searchIS, startTag, encoding) + startTag.getBytes(encoding).length;
			} finally {
				searchIS.close();
			}
			// getLocation has read a separate stream, so sourceSFIS is still at the start of the file.
			// skip stops at the end of the buffered bytes, so it is repeated up to the start.
			long skipped = 0;
			while (skipped < startLocation) {
				long count = sourceSFIS.skip(startLocation - skipped);
				// A count of zero or less means nothing more can be skipped, so the loop stops
				// instead of spinning.
				if (count <= 0)
					break;
				skipped += count;
			}
		} catch (IOException e) {

			if (m_logger.isLoggable(sourceClass, 4)){
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - " +
														"IOException\n" +
														e.getStackTrace());
			}

			// An I/O failure yields null rather than a BcgException, so callers must check for
			// null.
			closeQuietly(sourceSFIS);
			return null;

		}

		long endLocation = 0;

		// if endTag is not supplied, then use end of doc
		if (endTag == null) {

			if (m_logger.isLoggable(sourceClass, 4))
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - Exit");

			// Without an end tag the caller gets the file stream itself, positioned at
			// startLocation and reading to end of file.
			return sourceSFIS;
		}

		// getLocation reads sourceSFIS from startLocation, so its result is relative and is
		// shifted to an absolute offset: start 126 plus a tag 400 bytes on gives 526. A missing
		// end tag returns 0, making endLocation equal startLocation and the range empty.
		endLocation = startLocation + getLocation(sourceSFIS, endTag, encoding);

		if (m_logger.isLoggable(sourceClass, 4))
		{
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - Exit");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getPayload() - " +
														"startLocation=" + startLocation +
														", endLocation=" + endLocation);
		}

		// newStream offsets are absolute and the end is exclusive, so the end tag itself is left
		// out; reading sourceSFIS in getLocation does not affect this range.
		return sourceSFIS.newStream(startLocation, endLocation);
	}

	/**
	 * Accepts null and swallows a close failure, for use on error paths where the stream may never
	 * have opened.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more can be done with the stream
			}
		}
	}

/***********************************************************************************************************
* This method creates an instance of validator class that will perform schema level
* validation. This Validation constitutes parsing the XML wrt it's DTD or XMLSchema.
************************************************************************************************************/
	public static Vector validate(SchemaInfo schemaInfo) {

		final String sourceMethod="validate";

		if (m_logger.isLoggable(sourceClass, 4)){
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.validate() - Enter");
		}

		WebserviceValidator webserviceValidator = new WebserviceValidator();
		// A new validator is built on every call; its error list is returned unchanged.
		Vector errorList = webserviceValidator.parse(schemaInfo);

		if (m_logger.isLoggable(sourceClass, 4)){
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.validate() - Exit");
		}

		return errorList;
	}

	// Get the guideline map name from the FR/TO guideline map attribute of the document
	public static String getWebserviceGuideLineMapName(BusinessDocument bdo){
		final String sourceMethod="getWebserviceGuideLineMapName";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getWebserviceGuideLineMapName() - Enter");
		}

	    // The first attribute in iteration order whose name matches either map name, ignoring
	    // case, wins, so if both are present the order of the iterator decides.
	    Iterator 	attribIter = bdo.getAttributes();
	    String	attribute = null;

	    while (attribIter.hasNext())
	    {
		   attribute = (String) attribIter.next();
			if (attribute.equalsIgnoreCase("FRGuidelineMap")) {

				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getWebserviceGuideLineMapName() - Exit");
				}

				// The name is looked up as the iterator spelled it, not as the literal above.
				return (String) bdo.getAttribute(attribute);
			} else if (attribute.equalsIgnoreCase("TOGuidelineMap")) {

				if (m_logger.isLoggable(sourceClass, 4)) {
					m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getWebserviceGuideLineMapName() - Exit");
				}

				return (String) bdo.getAttribute(attribute);
			}
	    }

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getWebserviceGuideLineMapName() - " +
														"WebserviceGuideLineMapName not found.");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getWebserviceGuideLineMapName() - Exit");
		}

		// Null means neither map attribute exists on the document.
		return null;
	 }

	 public static boolean isSOAPEnvelope(SOAPInfo soapInfo){
		final String sourceMethod="isSOAPEnvelope";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPEnvelope() - Enter");
		}

		 String rootNodeName = soapInfo.getRootTag();
		 String rootNamespace = soapInfo.getRootNameSpace();

		RouterProperty  routerProps = RouterProperty.getInstance();
		String nameSpcFrmRtr = routerProps.getPropertyValue("bcg.soap.SOAP1_1Namespace");

		// False only when both tag and namespace are known and they are not "Envelope" in the
		// configured namespace; if either is null the answer is true. If the router property is
		// null, equalsIgnoreCase(null) is false, so any non-null pair gives false.
		if ((rootNodeName != null) &&  (rootNamespace != null) &&
				!(rootNodeName.equalsIgnoreCase("Envelope")  &&
						rootNamespace.equalsIgnoreCase(nameSpcFrmRtr))){

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPEnvelope() - Not a Valid SOAP Envelope");
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPEnvelope() - Exit");
			}

			return false;
		}

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPEnvelope() - Valid SOAP Envelope");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPEnvelope() - Exit");
		}

		return true;

	 }

	 public static boolean isSOAPFault(SOAPInfo soapInfo){
		final String sourceMethod="isSOAPFault";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPFault() - Enter");
		}

		 String rootNodeName = soapInfo.getRootTag();
		 String rootNamespace = soapInfo.getRootNameSpace();

		RouterProperty  routerProps = RouterProperty.getInstance();
		String nameSpcFrmRtr = routerProps.getPropertyValue("bcg.soap.SOAP1_1Namespace");

		// Same test as isSOAPEnvelope with "Fault" as the root name, so a document whose root is
		// Envelope gives false here.
		if ((rootNodeName != null) &&  (rootNamespace != null) &&
				!(rootNodeName.equalsIgnoreCase("Fault")  &&
						rootNamespace.equalsIgnoreCase(nameSpcFrmRtr))){

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPFault() - Not a SOAP Fault");
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPFault() - Exit");
			}

			return false;
		}

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPFault() - SOAP Fault");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.isSOAPFault() - Exit");
		}

		return true;

	 }

/*******************************************************************************************************************
 *  method to find the start/end location for the specified start/end tag. Reads the header from the input stream in
 *  1K chunks and stops when the tag is found.
 * @param envIS
 * @param matchTag
 * @param encoding
 * @return the location of the tag, or 0 if it was not found
 * @throws BcgException
 */

	public static long getLocation(
			InputStream envIS,
			String matchTag,
			String encoding) throws BcgException {

		final String sourceMethod="getLocation";

		if (m_logger.isLoggable(sourceClass, 4)){
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
			 										  "Enter");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
															"matchTag=" + matchTag +
															", encoding=" + encoding);
		}

		int						index = 0;

		// An unknown encoding name throws an unchecked exception here, which the IOException
		// handler below does not catch.
		Charset charset= Charset.forName(encoding);
		new InputStreamReader(envIS, charset);

		boolean locationFound=	false;
		// Read the file in chunks.
    	byte[] chunk = null;
		byte[] tagChunk = null;

	    String part1=null;
	    String part2=null;
		String line=null;


		int			bytesRead1 = 0;
		int			bytesRead2 = 0;

		long		totalRead = 0;
		// Tail of the previous pass, searched again so a tag split across passes is still found.
		String		carry = "";
		// Byte length of carry; those bytes were already added to totalRead, so they are
		// subtracted when a match lies in the next pass.
		int			carryBytes = 0;

		try{
			// The tag is matched as decoded text but measured in bytes of the given encoding, so
			// returned offsets are byte positions.
			byte[] tag=matchTag.getBytes(encoding);
			int tagLength=tag.length;

			chunk = new byte[1024];
			tagChunk = new byte[tagLength];

			boolean firstLine = true;

			while (true){
				if (locationFound)
					break;

				// Each pass reads up to 1024 bytes, then up to tagLength more; a tag crossing
				// those two reads is found in the same pass, and one crossing into the next pass
				// is found through carry.
				bytesRead1 = envIS.read(chunk);
				bytesRead2 = envIS.read(tagChunk, 0, tagLength);

				// end of stream: stop searching
				if (bytesRead1 == -1)
				{
					// The flag is reused only to leave the loop; reaching end of stream without a
					// match falls through to return 0, the same value as a tag at offset 0.
					locationFound = true;
					continue;
				}

				part1=new String(chunk,0,bytesRead1,encoding);
				if (bytesRead2 !=-1) {
					part2 = new String(tagChunk,0,bytesRead2,encoding);
					line = carry+part1+part2;
				} else {
					line = carry+part1;
				}

				if ((index = line.indexOf(matchTag)) != -1) {
					locationFound = true;
					// For example, tag length 6: pass one reads 1024+6 bytes with no match,
					// leaving totalRead 1030, carryBytes 6; a match at index 10 of pass two gives
					// 1030-6+10 = 1034, which is 1024 plus 10.
					long location = totalRead - carryBytes + line.substring(0, index).getBytes(encoding).length;

					if (m_logger.isLoggable(sourceClass, 4)){
						 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
																	"Location of matchTag=" + matchTag +
																	" Found and location is =" + location);
					}
					return location;
				}
				totalRead = totalRead+bytesRead1+bytesRead2;
				// Only the short tail read is carried, keeping each search string about 1024 plus
				// twice the tag length.
				carry = (bytesRead2 > 0) ? part2 : "";
				carryBytes = (bytesRead2 > 0) ? bytesRead2 : 0;
			}

		}catch(IOException e){

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
														"IOException\n" +
														e.getMessage());
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
														"Exit");
			}

			// A read error also returns 0, like a tag that is not found.
			return 0;
		}

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
													"Location of payload not found");
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getLocation() - " +
													"Exit");
		}

		// Return zero if location not found
		return 0;
	}


/***************************************************************************************************************************
* write the XML data contained in the sourceStream to a file. The source may contain the raw payload XML doc or a full SOAP
* envelope
****************************************************************************************************************************/
	public static void writePayloadXML(
			InputStream sourceStream,
			File 		payloadFile,
			String 		encoding) throws Exception {

		final String sourceMethod="writePayloadXML";

		if (m_logger.isLoggable(sourceClass, 4)){
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.writePayloadXML() - Enter");
			 m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.writePayloadXML() - " +
			 										  "sourceStream.toString()=" + sourceStream.toString()+
			 										  ", payloadFile.getAbsolutePath()" + payloadFile.getAbsolutePath() +
			 										  ", encoding" + encoding);
		}

		String returnString = null;
		Transformer  transformer = null;
		FileOutputStream fos = null;

		try {

			// parser without external entity resolution
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			// These three features keep the parser from fetching external entities or DTDs; the
			// last is a parser-specific feature name, and if the parser rejects any of them the
			// exception passes out of this method unwrapped.
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = parserFactory.newSAXParser().getXMLReader();

			// Passing the configured reader in a SAXSource makes the Transformer parse through it
			// instead of its own default parser.
			Source input = new SAXSource(reader, new InputSource(sourceStream));

			// The output file is created or truncated before the Transformer is obtained, so a
			// later failure can leave it empty or partly written.
			fos = new FileOutputStream(payloadFile);

			Result output = new StreamResult(fos);

			// Transform the Document
			transformer = PoolManager.getTransformerInstance();

			transformer.transform(input, output);
		} catch (TransformerException te) {
			te.printStackTrace();

			if (m_logger.isLoggable(sourceClass, 4)) {
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.writePayloadXML() - " +
														"TransformerException::" + te.getMessage());
				m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.writePayloadXML() - Exit");
			}

			// Only TransformerException is wrapped with a message; any other exception leaves the
			// method as thrown.
			throw new Exception("Transformation/formatting error: "+te);
		} finally {
			if(transformer!=null){
				// Parameters are cleared so the next borrower of this pooled Transformer does not
				// inherit them; an IOException from closing fos below would replace any exception
				// already in flight.
				transformer.clearParameters();
				PoolManager.returnTransformerInstance(transformer);
			}
			if (fos != null) {
				fos.close();
			}
		}
	}


	public static String getDocumentEncoding(SOAPInfo soapInfo,
			String inboundCharset) {
		final String sourceMethod="getDocumentEncoding";

		if (m_logger.isLoggable(sourceClass, 4)) {
			m_logger.debug(sourceClass, sourceMethod, "SOAPUtility.getDocumentEncoding() - Enter");
		}

		// Precedence is the SOAPInfo encoding, then the inbound charset, then the JVM default, and
		// an empty string counts as absent: encoding "" with inbound "UTF-8" gives "UTF-8".
		if (soapInfo.getEncoding() != null &&
			!soapInfo.getEncoding().equalsIgnoreCase("")){

			return soapInfo.getEncoding();
		}

		if (inboundCharset != null &&
			!inboundCharset.equalsIgnoreCase("")){

			return inboundCharset;
		}

		return Charset.defaultCharset().name() ; //Get the default charset on the machine.
	}

}
