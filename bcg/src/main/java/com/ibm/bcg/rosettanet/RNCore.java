/*
 * Holds the string constants used to build and read multipart RosettaNet business messages, plus
 * static helpers for XML and timestamps. The path helpers walk a DOM tree one slash-separated name
 * at a time. A leading slash means the argument is a Document and the walk starts from its root
 * element. createXMLNode and removeXMLNode locate their targets through getXMLNode. domToXml and
 * getDocString serialize a DOM with the Xerces XMLSerializer, and removeDTD strips a DOCTYPE from
 * raw text. main parses a file with DTD loading and external entities switched off, then
 * re-serializes it through domToXml. No state is kept between calls.
 */
package com.ibm.bcg.rosettanet;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * This class defines the core constants used while sending a receiving RosettaNet business messages
 */

public class RNCore
{
	public static final String copyright =
			"Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69."
			+ "  (C) Copyright Example Vendor 2001,2004,2007 - All Rights Reserved. The source "
			+ "code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";

	/*-----------------------------------------------------*/
	/*     |<->   Specific RosettaNet Tags                 */
	/*-----------------------------------------------------*/
	public static final String SLASH    			 				= "/";

	// DTD or XML declaration info
	public static final String DOCTYPE_START		  			=	"<!DOCTYPE ";
	/**
	 * Markup fragments; OPEN_TAG is also what removeDTD searches for to find where a DOCTYPE
	 * declaration ends.
	 */
	public static final String CLOSE_TAG         	    = ">";
	public static final String OPEN_TAG				   		  =	"<";
	public static final String OPEN_END_TAG			   	  =	"</";
	public static final String CLOSE_END_TAG         		= "/>";

	/**
	 * Read once, when the class loads, from the JVM's line.separator property, so it varies by
	 * platform. MIME_NEWLINE below is a fixed CRLF, as MIME header lines require.
	 */
	public static final String NEW_LINE  						= System.getProperty("line.separator");
	/*-----------------------------------------------------*/
	/*               Constants for RosettaNet              */
	/*-----------------------------------------------------*/
	public static final String MIME_NEWLINE  						= "\r\n";
	public static final String RNO_MULTIPART_SUBTYPE    = "related";  //for rn we use "related" only, but not others
	public static final String RNO_CONTENT_TYPE         = "Content-Type";

	public static final String RNO_APPLICATION_XML                    = "Application/XML";
	/**
	 * Ends with "RNSubType=", so a subtype value must be appended to it to form a complete header
	 * value.
	 */
	public static final String RNO_CONTENT_TYPE_HEADER                = RNO_APPLICATION_XML + "; RNSubType=";
	/**
	 * The RNIF 1.1 part names carry their own double quotes, so they can be used directly as
	 * quoted parameter values.
	 */
	public static final String RNO_PREAMBLE_HEADER                    =  "\"preamble-header\"";
	public static final String RNO_SERVICE_HEADER                     =  "\"service-header\"";
	public static final String RNO_SERVICE_CONTENT           					=  "\"service-content\"";


	public static final String RNO_PREAMBLE_DESC            = "This is the Preamble Header part of the business message";
	public static final String RNO_SERVICE_HEADER_DESC      = "This is the Service Header part of the business message";
	public static final String RNO_SERVICE_CONTENT_DESC     = "This is the Service Content part of the business message";
	public static final String RNO_ROSETTANET_DESC          = "This is the RosettaNet business message";

	public static final String RNO_MIME_VERSION             = "MIME-Version: 1.0";
	public static final String RNO_TYPE    		              = "Application/x-RosettaNet";
	public static final String RN_GLOBAL_ADMIN_AUTHORITY_CODE = "RosettaNet";

	public static final String TEST_GLOBAL_USAGE_CODE 	    = "Test";
	public static final String PROD_GLOBAL_USAGE_CODE 		  = "Production";

	/*-----------------------------------------------------*/
	/*         Constants for RNIF Protocol version         */
	/*-----------------------------------------------------*/
 	public static final String RNIF_1_1_VERSION					    = "1.1";
	/**
	 * The two protocol versions use different text forms ("1.1" against "V02.00"), so a comparison
	 * must use the constant for the version in hand.
	 */
	public static final String RNIF_2_0_VERSION						    = "V02.00";

	/*-----------------------------------------------------*/
	/*    Constants specific to RosettaNet                 */
	/*    Object mechanism                                 */
	/*-----------------------------------------------------*/
	public static final String RNO20_CONTENT_ID                 = "Content-ID";
	public static final String RNO20_CONTENT_TYPE_HEADER        = "application/xml";
	public static final String RNO20_CONTENT_LOCATION           = "Content-Location";
	public static final String RNO20_CONTENT_DESC               = "Content-Description";

	public static final String RNO20_DELIVERY_HEADER_LOC        =  "RN-Delivery-Header";
	/**
	 * Each _QUOTED variant wraps its location name in double quotes; for example, RN-Preamble
	 * becomes "RN-Preamble" with the quotes included.
	 */
	public static final String RNO20_DELIVERY_HEADER_LOC_QUOTED =  "\""+RNO20_DELIVERY_HEADER_LOC+"\"";

	public static final String RNO20_PREAMBLE_HEADER_LOC        =  "RN-Preamble";
	public static final String RNO20_PREAMBLE_HEADER_LOC_QUOTED =  "\""+RNO20_PREAMBLE_HEADER_LOC+"\"";

	public static final String RNO20_SERVICE_HEADER_LOC         =  "RN-Service-Header";
	public static final String RNO20_SERVICE_HEADER_LOC_QUOTED  =  "\""+RNO20_SERVICE_HEADER_LOC+"\"";

	public static final String RNO20_SERVICE_CONTENT_LOC        =  "RN-Service-Content";
	public static final String RNO20_SERVICE_CONTENT_LOC_QUOTED =  "\""+RNO20_SERVICE_CONTENT_LOC+"\"";

	public static final String RNO20_SERVICE_HEADER_DESC        =  "RosettaNet-Service-Header";
	public static final String RNO20_SERVICE_CONTENT_DESC       =  "RosettaNet-Service-Content";
	/**
	 * Differs from RNO20_CONTENT_TYPE_HEADER only in letter case; MIME type names compare
	 * case-insensitively, but String.equals does not.
	 */
	public static final String RNO20_TYPE     =  "application/XML";

	/*-----------------------------------------------------*/
	/*    Constants specific to RosettaNet                 */
	/*    Security/PKCS#7                                  */
	/*-----------------------------------------------------*/
	public static final String RNO20_PKCS7_CONTENT_TYPE_HEADER  = "application/pkcs7-mime;smime-type=enveloped-data;name=smime.p7m";
	/**
	 * Header names and their values are kept as separate constants; for example, the
	 * Content-Transfer-Encoding header pairs with the value base64.
	 */
	public static final String RNO20_PKCS7_TRANSFER_ENCODING    = "Content-Transfer-Encoding";
	public static final String RNO20_PKCS7_TRANSFER_ENCODING_TYPE = "base64";
	public static final String RNO20_PKCS7_DISPOSITION          = "Content-Disposition";
	public static final String RNO20_PKCS7_DISPOSITION_HEADER   = "attachment; filename=smime.p7m";

	//Content Types for signatures
	public static final String RNO20_PKCS7_SIG_CONTENT_PROTOCOL = "application/pkcs7-signature";
	public static final String RNO20_PKCS7_SIGNED_DESC          = "This is a Signed RosettaNet Business Message";
	public static final String RNO20_PKCS7_SIG_CT               = "Application/pkcs7-signature;name=\"detached.p7s\"";
	public static final String RNO20_PKCS7_SIG_DISP             = "attachment; filename=smime.p7s";
	public static final String RNO20_PKCS7_SIG_DESC             = "This is the signature for the Business Message";

    // Constants representing compressed data.
    public final static String RN020_COMPRESS_CONTENT_TYPE      = "application/pkcs7-mime";
    /**
     * The compressed-data content type is assembled by concatenation: type, then sub type, then
     * ";name=" followed by a file name the caller supplies.
     */
    public final static String RN020_COMPRESS_SUB_CONTENT_TYPE  = ";smime-type=compressed-data";
    public final static String RN020_COMPRESS_FILE_NAME         = ";name=";
	/*-----------------------------------------------------*/
	/*    Constants specific to CIDX					   */
	/*-----------------------------------------------------*/
	public static final String RNO_CIDX_CONTENTY_TYPE           = "Application/x-ChemXML";

	/*-----------------------------------------------------*/
	/*                Constants for Xerces XML Parser      */
	/*-----------------------------------------------------*/
	public static final String NAMESPACES_FEATURE_ID    = "http://xml.org/sax/features/namespaces";
	/**
	 * Xerces identifiers. SCHEMA_FILE_LOCATION names a parser property rather than a feature, so
	 * it is set through setProperty and not setFeature.
	 */
	public static final String VALIDATION_FEATURE_ID    = "http://xml.org/sax/features/validation";
	public static final String XML_LOAD_EXTERNAL_DTD_ID = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	public static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";
	public static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";
	public static final String SCHEMA_FILE_LOCATION = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

	/**
	 * Four-digit year, month, day, a literal T, hours, minutes, seconds, a dot, milliseconds and a
	 * literal Z. The Z is fixed text, so the output is only UTC if the formatter's zone is GMT,
	 * which both getGMTDateTimeStamp methods set.
	 */
	public static final String DATE_TIME_STAMP_FORMAT = "yyyyMMdd'T'HHmmss.SSS'Z'";

	/*-----------------------------------------------------*/
	/* Removes the DTD from the document                   */
	/* @return the XML document without the doctype        */
	/*-----------------------------------------------------*/
	public static String removeDTD(String xmlContent)
	{
	  // toString on a String returns the same string; a null argument throws NullPointerException
	  // here.
	  String xmlString = xmlContent.toString();

	  int start = -1;
	  // Only the first occurrence of "<!DOCTYPE " is considered.
	  if ((start = xmlString.indexOf(DOCTYPE_START)) >= 0)
	    {
	      // The cut ends at the next '<' after the declaration rather than at its '>'. Any
	      // whitespace between the DOCTYPE and the next markup is therefore removed with it.
	      int end = xmlString.indexOf(OPEN_TAG, start + 1);

	      // When no '<' follows, indexOf returns -1, this test fails and the text comes back
	      // unchanged.
	      if (end > start)
	      {
	        StringBuffer strBuff = new StringBuffer(xmlString);
	        // Deletes the characters from start up to end-1, leaving the '<' at end in place.
	        strBuff.replace(start, end,"");

	        return strBuff.toString();
	      }
	    }

	  return  xmlContent.toString();
	}

    /**
     * get the gmt time stamps
     * @return a string representig the time stamp in gmt (universal) time
     */
    public static String getGMTDateTimeStamp()
    {
        // A new formatter is built on every call rather than shared, because SimpleDateFormat
        // keeps mutable state between format calls.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
        // Zero offset from GMT. Without setTimeZone, the JVM's default zone would be used while
        // the pattern still printed a Z.
        SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");
        sdf.setTimeZone(stz);
        return sdf.format(new Date());
    }

    /**
     * get the gmt time stamps
     * @param msTime millisecond string use to create the Date object.
     * @return a string representig the time stamp in gmt (universal) time
     */
    public static String getGMTDateTimeStamp(String msTime)
    {
          SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_STAMP_FORMAT);
          SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");
          sdf.setTimeZone(stz);
          // msTime must be a decimal count of milliseconds since the epoch; "1500" yields a
          // milliseconds field of 500. A null or non-numeric value throws NumberFormatException,
          // which reaches the caller.
          return sdf.format(new Date(Long.parseLong(msTime)));
     }


	/*-----------------------------------------------------*/
	/* Convert DOM to XML                                  */
	/*-----------------------------------------------------*/
	public static byte[] domToXml(Document  document,String dtd, boolean publicFlg) throws Exception
	{
	  // A null encoding leaves the OutputFormat default encoding in place.
	  return domToXml(document,dtd,publicFlg,null);
	}

	public static byte[] domToXml(Document  document,String dtd, boolean publicFlg, String outEncoding) throws Exception
	{
	  OutputFormat oformat = new OutputFormat();

	  // With space preservation off, the serializer may re-indent freely. Indentation is 3 spaces,
	  // and a line width of 0 turns off line wrapping.
	  oformat.setPreserveSpace( false );
	  oformat.setIndenting(true);
	  oformat.setIndent(3);
	  oformat.setLineSeparator(System.getProperty("line.separator"));
	  oformat.setLineWidth(0);

	  if(dtd !=null)
	  {
	    // publicFlg decides whether dtd becomes the PUBLIC identifier or the SYSTEM identifier;
	    // setDoctype takes the public id first and the system id second.
	    if (publicFlg)
	    {
	      oformat.setDoctype(dtd, null);
	    }
	    else
	    {
	      oformat.setDoctype(null, dtd);
	    }
	  }
	  if (outEncoding != null)
	  {
	    oformat.setEncoding( outEncoding );
	  }

	  ByteArrayOutputStream outArray = new ByteArrayOutputStream();

	  XMLSerializer  serializer = new XMLSerializer(outArray,oformat);

	  // The whole Document is serialized, so nodes outside the root element, such as top-level
	  // comments, are written too.
	  serializer.serialize(document);

	  // Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the full
	  // content afterwards.
	  outArray.close();

	  return  outArray.toByteArray() ;
	}

	/*-----------------------------------------------------*/
	/* Convert DOM to String                               */
	/*-----------------------------------------------------*/
	public static String getDocString(Document doc,String dtd, boolean publicFlg) throws Exception
	{

	  // Built from the document itself, unlike domToXml. Space preservation is on here, so
	  // existing whitespace text nodes are kept while indenting.
	  OutputFormat format = new OutputFormat(doc);

	  format.setPreserveSpace( true );
	  format.setIndenting(true);
	  format.setIndent(3);
	  format.setLineSeparator(System.getProperty("line.separator"));
	  format.setLineWidth(0);
	  if(dtd !=null)
	  {
	    if (publicFlg)
	    {
	      format.setDoctype(dtd, null);
	    }
	    else
	    {
	      format.setDoctype(null, dtd);
	    }
	  }
	  StringWriter  stringOut = new StringWriter();

	  XMLSerializer serial = new XMLSerializer(stringOut,format);

	  serial.asDOMSerializer();

	  // Only the root element is passed in, so top-level comments or processing instructions
	  // outside it are not written.
	  serial.serialize( doc.getDocumentElement() );

	  return stringOut.toString();
	}

	/*-----------------------------------------------------*/
	/* Set an XML node value from its path                 */
	/*-----------------------------------------------------*/
	public static boolean setXMLNodeValue(Node aNode, String treePath, String value)
	{
	  try{
	    // A null node, path or value returns false without touching the tree.
	    if ((treePath == null) || (aNode == null) || (value == null))
	    {
	      return  false;
	    }
	    String aPath    = treePath;
	    // A leading slash requires aNode to be a Document; any other node type throws
	    // ClassCastException, which the catch below turns into false. The walk then starts under
	    // the root element. So for <Pip><A><B/></A></Pip>, the path "/A/B" reaches B, and the
	    // root's own name is not part of the path.
	    if(treePath.startsWith(SLASH))
	    {
	      aNode       =  ((Document) aNode).getDocumentElement();
	      aPath       =  treePath.substring(1);
	    }

	    // index is 0 only when the remaining path still starts with a slash, as in "//A". In that
	    // case the whole remainder, slash included, is taken as the element name, so nothing
	    // matches.
	    int index = aPath.indexOf(SLASH);
	    String elementName = null;
	    String leafName    = null;
	    if (index > 0)
	    {
	      elementName = aPath.substring(0, index);
	      leafName    = aPath.substring(index + 1);
	    }
	    else
	    {
	      elementName = aPath;
	    }
	    Node childNode = aNode.getFirstChild();

	    while (childNode != null)
	    {
	      String nodeName = childNode.getNodeName();

	      // Only the first child with a matching name is followed. If the rest of the path fails
	      // under it, later siblings with the same name are not tried.
	      if (nodeName.compareTo(elementName) == 0)
	      {
	        if (leafName == null)
	        {
	          // When the first child is a text node, only that node's value is replaced. When the
	          // first child is an element or a comment, the element is left unchanged and false is
	          // returned.
	          if (childNode.hasChildNodes())
	          {
	            Node textNode = childNode.getFirstChild();
	            if (textNode.getNodeType() == Node.TEXT_NODE)
	            {
	              textNode.setNodeValue(value);

	              return true;
	            }
	            else
	            {
	              return false;
	            }
	          }
	          else
	          {
	            // An empty element receives a new text node, created from its own owner document.
	            Document thisDoc = childNode.getOwnerDocument();
	            Text aText       = thisDoc.createTextNode(value);
	            childNode.appendChild(aText);
	            return true;
	          }
	        }
	        else
	        {
	          return  setXMLNodeValue(childNode, leafName, value);
	        }
	      }

	      childNode = childNode.getNextSibling();
	    }
	    return  false;
	  }catch(Exception e){
	    e.printStackTrace();
	    return  false;
	  }
	}

	/*-----------------------------------------------------*/
	/* Create an XML Node from its Path, *under* aNode     */
	/* Tree paths are relative to aNode   NOT >aNode< ---  */
	/*-----------------------------------------------------*/
	public static Node createXMLNode(Document doc,
	                                 Node aNode,
	                                 String treePath,
	                                 String value,
	                                 String beforeNode)
	{
	  try
	  {
	    // doc is used only to create the new element. It must own aNode, otherwise DOM insertion
	    // raises an error that the catch turns into null.
	    if ((treePath == null) || (aNode == null))
	    {
	      return  null;
	    }
	    Node curNode = aNode;
	    String aPath = treePath;

	    if (treePath.startsWith(SLASH))
	    {
	      curNode = ((Document) aNode).getDocumentElement();
	      aPath = treePath.substring(1);
	    }

	    String elementName = aPath;
	    String leafName    = null;
	    int index = aPath.indexOf(SLASH);
	    // For "A/B/C", this loop finds the first A under the start node and then the first B under
	    // that A, leaving "C" as the element to create. Intermediate elements are never created: a
	    // missing step returns null.
	    while (index > 0)
	    {
	      // descend through the existing nodes named by each step of a nested path
	      curNode = getXMLNode(curNode, aPath.substring(0, index), 1);
	      if (curNode == null)
	      {
	        return  null;
	      }
	      aPath = aPath.substring(index + 1);
	      elementName = aPath;
	      index = aPath.indexOf(SLASH);
	    }
	    // A new element is always created, even if a sibling with the same name already exists.
	    Element newElement = doc.createElement(elementName);

	    if(value != null)
	    {
	      newElement.appendChild(doc.createTextNode(value));
	    }
	    if(beforeNode != null)
	    {
	      // Inserts before the first child named beforeNode. If the loop runs to the end without a
	      // match, i equals len and the element is appended instead. After a break, i is less than
	      // len, so no second insertion happens.
	      NodeList nodes = curNode.getChildNodes();
	      int len = 0;
	      int i  = -1;
	      if(nodes != null)
	      {
	        len = nodes.getLength();
	        for(i = 0; i < len; i++)
	        {
	          Node node = nodes.item(i);
	          if(node.getNodeName().compareTo(beforeNode)==0)
	          {
	            curNode.insertBefore(newElement,node);
	            break;
	          }
	        }
	      }
	      if(nodes == null||i>=len)
	      {
	        curNode.appendChild(newElement);
	      }
	    }
	    else
	    {
	      curNode.appendChild(newElement);
	    }
	    return  newElement;
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();

	    return  null;
	  }
	}



	/*-----------------------------------------------------*/
	/* Get an XML Node from its Path, *under* aNode        */
	/* Tree paths are relative to aNode   NOT >aNode< ---  */
	/*-----------------------------------------------------*/
	public static Node getXMLNode(Node aNode, String treePath, int nodeCount)
	{
	  try{
	    // nodeCount is 1-based and applies only at the last step of the path; every earlier step
	    // follows the first match. A count of 0 or below behaves like 1.
	    if ((treePath == null) || (aNode == null))
	    {
	      return  null;
	    }
	    String aPath    = treePath;
	    if(treePath.startsWith(SLASH))
	    {
	      aNode       =  ((Document) aNode).getDocumentElement();
	      aPath       =  treePath.substring(1);
	    }
	    int index = aPath.indexOf(SLASH);
	    String elementName = null;
	    String leafName    = null;
	    if (index > 0)
	    {
	      elementName = aPath.substring(0, index);
	      leafName    = aPath.substring(index + 1);
	    }
	    else
	    {
	      elementName = aPath;
	    }
	    Node childNode = aNode.getFirstChild();

	    int childCount = 0;

	    while (childNode != null)
	    {
	      String nodeName = childNode.getNodeName();

	      if (nodeName.compareTo(elementName) == 0)
	      {
	        if (leafName == null)
	        {
	          // Counting begins at the first match and continues over its later siblings. For
	          // children <X/><Y/><X/> and nodeCount 2, the third child is returned. If fewer than
	          // nodeCount matches exist, the result is null.
	          while (childNode != null)
	          {
	            if (childNode.getNodeName().compareTo(elementName) == 0)
	            {
	              childCount += 1;

	              if (childCount >= nodeCount)
	              {
	                return  childNode;
	              }
	            }
	            childNode = childNode.getNextSibling();
	          }
	          return  null;
	        }
	        else
	        {
	          return  getXMLNode(childNode, leafName, nodeCount);
	        }
	      }

	      childNode = childNode.getNextSibling();
	    }

	    return  null;
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();

	    return  null;
	  }
	}


	/*-----------------------------------------------------*/
	/* Get an XML Node value from its Path, *under* aNode  */
	/* Tree paths are relative to aNode   NOT >aNode< ---  */
	/*-----------------------------------------------------*/
	public static String getXMLNodeValue(Node aNode, String treePath)
	{
	  try
	  {
	    // Returns the value of the matching element's first child only. For a text child this is
	    // its text. For an element child, getNodeValue is null, and text split across several
	    // nodes yields only its first piece.
	    if ((treePath == null) || (aNode == null))
	    {
	      return  null;
	    }
	    String aPath    = treePath;
	    if(treePath.startsWith(SLASH))
	    {
	      aNode       =  ((Document) aNode).getDocumentElement();
	      aPath       =  treePath.substring(1);
	    }
	    int index = aPath.indexOf(SLASH);
	    String elementName = null;
	    String leafName    = null;
	    if (index > 0)
	    {
	      elementName = aPath.substring(0, index);
	      leafName    = aPath.substring(index + 1);
	    }
	    else
	    {
	      elementName = aPath;
	    }
	    Node childNode = aNode.getFirstChild();

	    while (childNode != null)
	    {
	      String nodeName = childNode.getNodeName();

	      if (nodeName.compareTo(elementName) == 0)
	      {
	        if (leafName == null)
	        {
	          if(childNode.getFirstChild()!=null)
	          {
	            return childNode.getFirstChild().getNodeValue();
	          }
	          return  null;
	        }
	        // Like the other path helpers, only the first same-named child is descended into.
	        return  getXMLNodeValue(childNode, leafName);
	      }
	      childNode = childNode.getNextSibling();
	    }
	    return  null;
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();

	    return  null;
	  }
	}


	/**
	 * Removes the first node the path resolves to, together with a text node directly after it,
	 * whatever that text contains, so the whitespace that follows it in an indented document goes
	 * too. Returns false when nothing is found.
	 */
	public static boolean removeXMLNode(Node xmlNode, String treePath)
	{
		try
		{
			if (treePath == null)
				return false;
			// A null xmlNode makes getXMLNode return null, which ends here with false.
			Node childNode = getXMLNode(xmlNode, treePath, 1);
			if (childNode == null)
				return false;
			Node parentNode = childNode.getParentNode();
			if (parentNode == null)
				return false;
			Node nextNode = childNode.getNextSibling();
			if (nextNode != null && nextNode.getNodeType() == Node.TEXT_NODE)
					parentNode.removeChild(nextNode);
			parentNode.removeChild(childNode);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public static void main(String[] args)
	{
	  try
	  {
	    String infile = null;
	    String outfile = null;
	    String outEncoding = null;
	    // Each flag consumes the argument after it. A flag given as the last argument throws
	    // ArrayIndexOutOfBoundsException, which the outer catch prints. Unrecognised arguments are
	    // ignored.
	    for(int i = 0; i<args.length; i++)
	    {
	      if(args[i].equalsIgnoreCase("-in"))
	      {
	        i++;
	        infile = args[i];
	      }
	      else if (args[i].equalsIgnoreCase("-out"))
	      {
	        i++;
	        outfile = args[i];
	      }
	      else if (args[i].equalsIgnoreCase("-encoding"))
	      {
	        i++;
	        outEncoding = args[i];
	      }
	    }

	    // Without -in, the usage text is printed and the JVM exits with status 0.
	    if(infile == null)
	    {
	      System.out.println("Usage: java com.ibm.bcg.rosettanet.RNCore [options]");
	      System.out.println("-in\t\t\tinput xml file");
	      System.out.println("-out\t\toutput xml file");
	      System.out.println("-encoding\toutput encoding");
	      System.exit(0);
	    }

	    InputStream inputs = new FileInputStream(infile);
	    Document doc;
	    try
	    {
	      InputSource isource = new InputSource(inputs);

	      DOMParser parser = new DOMParser();
	      // Validation and DTD loading are both off, so the parse does not need the DOCTYPE's DTD
	      // file to be reachable.
	      parser.setFeature("http://xml.org/sax/features/validation", false);
	      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
	      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	      // do not resolve external entities
	      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	      parser.parse(isource);

	      doc = parser.getDocument();
	    }
	    finally
	    {
	      // The input stream is closed whether or not parsing succeeds.
	      inputs.close();
	    }

	    // No DOCTYPE is passed to the serializer, and the output encoding is the one given with
	    // -encoding, if any.
	    byte[] outdata= domToXml(doc,null,false,outEncoding);

	    // With -out, the raw bytes are written to the file; otherwise they are decoded and printed
	    // to standard output.
	    if(outfile != null)
	    {
	      OutputStream outs= new FileOutputStream(outfile);
	      try
	      {
	        outs.write(outdata);
	      }
	      finally
	      {
	        outs.close();
	      }
	    }
	    else
	    {
	      // the serializer writes UTF-8 when no encoding is given
	      System.out.println("output="+new String(outdata,outEncoding != null ? outEncoding : "UTF-8"));
	    }
	  }
	  catch(Exception e)
	  {
	    e.printStackTrace();
	  }
	}
}
