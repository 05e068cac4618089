package com.ibm.bcg.server.stateeng.sponsor;

import com.ibm.bcg.server.util.DebugMgr;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.apache.log4j.Category;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Provides general utilities for sponsor event processing.
 */
public class SponsorEventUtil {
  public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";

  /**
   * A single logger is shared by all static helpers.
   */
  protected static Category  m_logger  = Category.getInstance(SponsorEventUtil.class.getName());

  // Declarations for utility method to write escaped characters
  public static final char[] ESCAPED_CHARS  = new char[] { '&', '\'', '"', '<', '>' };
  /**
   * Each escaped character is written as a hex character reference. For example, '&' (0x26)
   * becomes "&#x26;" and '<' becomes "&#x3c;"; toHexString gives lowercase.
   */
  public static final String XML_ESCAPED    = "&#x";
  public static final String SEMI_COLON     = ";";

  /**
   * Level mapping: 5 and above is debug, 3–4 info, 1–2 error, 0 or less fatal. Every catch block
   * in this class passes 0, so all caught failures log as fatal.
   */
  protected static void DEBUG( String aMsg, int level ) {
    if ( level >= 5 )
      m_logger.debug( aMsg );
    else if ( level >= 3 )
      m_logger.info( aMsg );
    else if ( level >= 1 )
      m_logger.error( aMsg );
    else
      m_logger.fatal( aMsg );
  }


  public static String getEventTimeStamp() {
    // A new formatter is built on each call because SimpleDateFormat keeps mutable state and is
    // not thread-safe.
    SimpleDateFormat sdf = new SimpleDateFormat( SponsorEventText.STATUS_TIMESTAMP_FORMAT );
    SimpleTimeZone stz = new SimpleTimeZone( 0, SponsorEventText.STATUS_GMT_TIMEZONE );
    sdf.setTimeZone( stz );
    // The century and the two-digit year come from two separate Date instances.
    String timeStamp = getCurrentCentury();
    timeStamp += sdf.format(new Date());
    return timeStamp;
  }

  public static String getCurrentCentury() {
    SimpleDateFormat sdf = new SimpleDateFormat( SponsorEventText.YEAR_FORMAT );
    SimpleTimeZone stz = new SimpleTimeZone( 0, SponsorEventText.STATUS_GMT_TIMEZONE );
    sdf.setTimeZone( stz );
    String yearStr = sdf.format( new Date() );
    try {
      int year = Integer.parseInt( yearStr );
      DecimalFormat formatter = new DecimalFormat( SponsorEventText.CENTURY_FORMAT );
      // Integer division drops the last two digits of the year, and the pattern pads the result to
      // two digits.
      return formatter.format( year / 100 );
    }
    catch ( NumberFormatException nfe ) {}

    // Fallback used only when the formatted year does not parse.
    return "20";
  }

  // Utility methods to write escaped characters
  public static void outputEscapedChar( OutputStream out, char ch ) {
    try {
      int i = 0;

      // Linear search. When ch is not in the table, the loop ends with i equal to the table
      // length.
      for ( i = 0; i < ESCAPED_CHARS.length && ch != ESCAPED_CHARS[i]; i++ );

      if ( i < ESCAPED_CHARS.length ) {
        // getBytes uses the platform default charset. Escaped output is ASCII either way.
        out.write( XML_ESCAPED.getBytes() );
        out.write( Integer.toHexString( ( int ) ch ).getBytes() );
        out.write( SEMI_COLON.getBytes() );
      }
      else {
        // Unescaped characters are encoded one at a time in the default charset.
        out.write( String.valueOf( ch ).getBytes() );
      }
    }
    catch ( Exception e ) {
      // A write error drops this character only. The caller goes on with the next one.
      DEBUG( "outputEscapedChar - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
  }

  // Utility methods to write escaped characters
  public static void outputEscaped( OutputStream out, String source ) {
    // A null source throws NullPointerException here; it is not caught in this overload.
    int length = source.length();

    for ( int i = 0; i < length; i++ ) {
      outputEscapedChar( out, source.charAt( i ) );
    }
  }

  // Utility methods to write escaped characters
  public static String outputEscaped( String source ) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      outputEscaped( out, source );
      // Decodes with the platform default charset, matching getBytes in outputEscapedChar.
      String outStr = out.toString();
      out.close();
      return outStr;
    }
    catch ( Exception e ) {
      DEBUG( "outputEscapedChar - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    // Returned only after an exception, so the text comes back unescaped. A null source comes back
    // as null.
    return source;
  }

  /**
   * Performs conversion of a DOM into an equivallent byte array of XML data. Uses the
   * XMLSerializer class.
   *
   * @param document
   *          - The DOM (an instance of Document) that is being serialized to an XML stream.
   *          INPUT
   *
   * @return
   *          - A byte array that contains the resulting XML data or null if errors encountered.
   */
  public static byte[] domToXml( Document document ) {
    // Defaults: XML declaration written, DOCTYPE omitted, whitespace not preserved.
    return domToXml( document, true, false, false );
  }

  /**
   * Performs conversion of a DOM into an equivallent byte array of XML data. Uses the
   * XMLSerializer class.
   *
   * @param document
   *          - The DOM (an instance of Document) that is being serialized to an XML stream.
   *          INPUT
   * @param xmlDeclaration
   *          - If true, include an XML header at the top of the output document (eg. <?xml
   *          version="1.0"?> ).
   * @param docType
   *          - If true, include a DOCTYPE tag in the output document (eg. <!DOCTYPE SPONSOR> ).
   * @param preserveSpace
   *          - If true, preserve whitespace found in the input document.
   *
   * @return
   *          - A byte array that contains the resulting XML data or null if errors encountered.
   */
  public static byte[] domToXml( Document document, boolean xmlDeclaration, boolean docType, boolean preserveSpace ) {
    try {
      // prepare the DOM document for writing as stream into XML format
      OutputFormat outputFormat = new OutputFormat();
      // specfiy rules for rendering any XML data found in the DOM
      outputFormat.setPreserveSpace( preserveSpace );
      // specfiy that DOM content should be written with some formatting
      outputFormat.setIndenting( true );
      outputFormat.setIndent( 4 );
      outputFormat.setLineSeparator( SponsorEventText.NEWLINE );
      // Zero turns off line wrapping, so long text stays on one line.
      outputFormat.setLineWidth( 0 );
      // OutputFormat takes "omit" flags, so both arguments are inverted.
      outputFormat.setOmitXMLDeclaration( ! xmlDeclaration );
      outputFormat.setOmitDocumentType( ! docType );

      // renders and saves the data from a DOM object into the specified outputter
      ByteArrayOutputStream outArray = new ByteArrayOutputStream();
      XMLSerializer serializer = new XMLSerializer( outArray, outputFormat );
      serializer.serialize( document );
      outArray.close();

      return outArray.toByteArray();
    }
    catch ( Exception e ) {
      DEBUG( "outputDocument - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    // Any serialization failure yields null, so callers must check.
    return null;
  }

  /**
   * Sets the first text node beneath aNode for the specified treePath.
   * Note: multi-level tree paths can be specified by separating node names with a /.
   * E.g. <Table><Element>Value</Element></Table> -> /Table/Element.
   *
   * @param aNode
   *          - The XML dom object whose node value is to be set.
   * @param treePath
   *          - String specifying the path to the node. If treePath does not begin with a / then the entry
   *          is relative to aNode itself. Otherwise, entry if relative to the root of the document
   *          containing aNode.
   * @param value
   *          - The value to be given to the specified text node.
   *
   * @returns
   *          - true if successful.
   */
  public static boolean setXMLNodeValue( Node aNode, String treePath, String value ) {
    try {
      if ( treePath == null || aNode == null || value == null )
        return false;

      String aPath = treePath;
      // A leading slash requires aNode to be a Document; otherwise the cast fails and false is
      // returned. The search then starts among the children of the document element, so the first
      // segment names a child of the root, not the root itself.
      if ( treePath.startsWith( SponsorEventText.SLASH ) )
      {
        aNode = ((Document) aNode).getDocumentElement();
        aPath = treePath.substring( 1 );
      }

      int index = aPath.indexOf( SponsorEventText.SLASH );
      String elementName = null;
      String leafName = null;

      // "a/b/c" splits into "a" and the relative rest "b/c", which is handled by recursion. A path
      // of "/" alone or "//x" ends up with an element name that includes the slash and matches
      // nothing.
      if ( index > 0 )
      {
        elementName = aPath.substring( 0, index );
        leafName = aPath.substring( index + 1 );
      }
      else
        elementName = aPath;

      Node childNode = aNode.getFirstChild();
      while ( childNode != null )
      {
        String nodeName = childNode.getNodeName();
        // Compares the qualified node name, prefix included. Only the first matching sibling is
        // followed; later siblings with the same name are never tried.
        if ( nodeName.compareTo( elementName ) == 0 ) {
          if ( leafName == null ) {
            if ( childNode.hasChildNodes() ) {
              Node textNode = childNode.getFirstChild();
              // Only the first child is checked. If it is an element or comment, nothing is
              // changed and false is returned.
              if (textNode.getNodeType() == Node.TEXT_NODE) {
                textNode.setNodeValue( value );
                return true;
              }
              return false;
            }
            else {
              // An empty element gets a new text node.
              Document thisDoc = childNode.getOwnerDocument();
              Text aText = thisDoc.createTextNode( value );
              childNode.appendChild( aText );
              return true;
            }
          }
          else {
            return setXMLNodeValue( childNode, leafName, value );
          }
        }
        childNode = childNode.getNextSibling();
      }
      return false;
    }
    catch ( Exception e ) {
      DEBUG( "setXMLNodeValue - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    return false;
  }

  /**
   * Sets the first text node beneath aNode for the specified treePath.
   * Note: multi-level tree paths can be specified by separating node names with a /.
   * E.g. <Table><Element>Value</Element></Table> -> /Table/Element.
   *
   * @param aNode
   *          - The XML dom object whose node value is to be set.
   * @param namespaceURI
   *          - The namespace for the element being searched for. Elements are compared by local name
   *          (treePath) and namespace property. A null namespaceURI is treated as an empty namespace,
   *          i.e. it matches elements that have no namespace.
   * @param treePath
   *          - String specifying the path to the node. If treePath does not begin with a / then the entry
   *          is relative to aNode itself. Otherwise, entry if relative to the root of the document
   *          containing aNode.
   * @param value
   *          - The value to be given to the specified text node.
   *
   * @returns
   *          - true if successful.
   */
  public static boolean setXMLNamespaceNodeValue( Node aNode, String namespaceURI, String treePath, String value ) {
    try {
      if ( treePath == null || aNode == null || value == null )
        return false;

      // A null namespace is mapped to "" so it matches children whose namespace is also null.
      if (namespaceURI == null)
        namespaceURI = "";

      String aPath = treePath;
      if ( treePath.startsWith( SponsorEventText.SLASH ) ) {
        aNode = ((Document) aNode).getDocumentElement();
        aPath = treePath.substring( 1 );
      }

      int index = aPath.indexOf( SponsorEventText.SLASH );
      String elementName = null;
      String leafName = null;

      if ( index > 0 ) {
        elementName = aPath.substring( 0, index );
        leafName = aPath.substring( index + 1 );
      }
      else
        elementName = aPath;

      Node childNode = aNode.getFirstChild();
      while ( childNode != null ) {
        // Non-element nodes are skipped because they have no local name to compare.
        if ( childNode.getNodeType() != Node.ELEMENT_NODE ) {
          childNode = childNode.getNextSibling();
          continue;
        }
        String uriName = childNode.getNamespaceURI();
        // Needs a namespace-aware DOM. Elements created without namespaces have a null local name;
        // the resulting exception is caught and false is returned.
        String nodeName = childNode.getLocalName();
        if ( uriName == null )
          uriName = "";

        if ( uriName.equals( namespaceURI ) && nodeName.equals( elementName ) ) {
          if ( leafName == null ) {
            if ( childNode.hasChildNodes() ) {
              Node textNode = childNode.getFirstChild();
              if (textNode.getNodeType() == Node.TEXT_NODE) {
                textNode.setNodeValue( value );
                return true;
              }
              return false;
            }
            else {
              Document thisDoc = childNode.getOwnerDocument();
              Text aText = thisDoc.createTextNode( value );
              childNode.appendChild( aText );
              return true;
            }
          }
          else {
            // The same namespace must hold for every path segment.
            return setXMLNamespaceNodeValue( childNode, namespaceURI, leafName, value );
          }
        }
        childNode = childNode.getNextSibling();
      }
      return false;
    }
    catch ( Exception e ) {
      DEBUG( "setXMLNamespaceNodeValue - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    return false;
  }

  /**
   * Removes the specified node if its found in the XML tree, together with a directly
   * following text node.
   * Note: multi-level tree paths can be specified by separating node names with a /.
   *
   * @param xmlNode
   *          - The XML object from which the node is to be removed.
   * @param treePath
   *          - The path of the node to remove, as accepted by getXMLNode.
   *
   * @returns
   *          - true if successful.
   */
  public static boolean removeXMLNode( Node xmlNode, String treePath ) {

    try {
      // a path is required
      if ( treePath == null )
        return false;

      // Removes the first match only. A null xmlNode makes getXMLNode return null, so this returns
      // false.
      Node childNode = getXMLNode( xmlNode, treePath, 1 );
      if ( childNode == null )
        return false;

      Node parentNode = childNode.getParentNode();
      if ( parentNode == null )
        return false;

      // also remove the text node that follows the element
      Node nextNode = childNode.getNextSibling();
      // Only one following text node is removed, typically the whitespace after the element.
      if ( nextNode != null && nextNode.getNodeType() == Node.TEXT_NODE ) {
        parentNode.removeChild( nextNode );
      }
      parentNode.removeChild( childNode );
    }
    catch ( Exception e ) {
      DEBUG( "removeXMLNode - Exception:" + DebugMgr.getStackTrace( e ), 0 );
      return false;
    }

    return true;
  }

  /**
   * Get the specified node from the sprcified DOM tree.
   *
   * Note: multi-level tree paths can be specified by separating node names with a /.
   * E.g. <Table><Element>Value</Element></Table> -> /Table/Element.
   *
   * @param aNode
   *          - The XML dom object from which the node is to be retrieved.
   * @param treePath
   *          - String specifying the path to the node. If treePath does not begin with a / then the entry
   *          is relative to aNode itself. Otherwise, entry if relative to the root of the document
   *          containing aNode.
   * @param nodeCount
   *          - The index of the node to return if multiple instances are found with the same name. Specified 
   *          from 1 to n.
   *
   * @returns
   *          - The specified node or null if unhable to find.
   */
  public static Node getXMLNode(Node aNode, String treePath, int nodeCount) {
    // nodeCount applies only to the last segment; intermediate segments follow the first match.
    // With three Item siblings, nodeCount 2 returns the second and 5 returns null. A value of 0 or
    // less returns the first.
    try {
      if (treePath == null || aNode == null)
        return null;

      String aPath = treePath;
      if (treePath.startsWith("/")) {
        aNode = ((Document) aNode).getDocumentElement();
        aPath = treePath.substring(1);
      }

      int index = aPath.indexOf("/");
      String elementName = null;
      String leafName = null;

      if (index > 0) {
        elementName = aPath.substring(0, index);
        leafName = aPath.substring(index + 1);
      }
      else
        elementName = aPath;

      int childCount = 0;
      Node childNode = aNode.getFirstChild();
      while (childNode != null) {
        String nodeName = childNode.getNodeName();
        if (nodeName.compareTo(elementName) == 0) {
          if (leafName == null) {
            // Return the specified instance of the node
            // regardless of whether it has any child elements or not
            while (childNode != null) {
              // Counting starts at the first match and goes on through its later siblings.
              if (childNode.getNodeName().compareTo(elementName) == 0) {
                childCount++;
                if (childCount >= nodeCount)
                  return childNode;
              }
              childNode = childNode.getNextSibling();
            }
            return null;
          }
          // nodeCount is passed down unchanged to the final segment.
          return getXMLNode(childNode, leafName, nodeCount);
        }
        childNode = childNode.getNextSibling();
      }
      return null;
    }
    catch ( Exception e ) {
      DEBUG( "getXMLNode - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    return null;
  }

  /**
   * Get the value of the first instance of the specified node from the sprcified DOM tree.
   * Returns the value of the first child node below the found element node.
   *
   * Note: multi-level tree paths can be specified by separating node names with a /.
   * E.g. <Table><Element>Value</Element></Table> -> /Table/Element.
   *
   * @param aNode
   *          - The XML dom object from which the node is to be rretrieved.
   * @param treePath
   *          - String specifying the path to the node. If treePath does not begin with a / then the entry
   *          is relative to aNode itself. Otherwise, entry if relative to the root of the document
   *          containing aNode.
   *
   * @returns
   *          - The value of the first child node below the specified element node or null if unhable to find.
   */
  public static String getXMLNodeValue(Node aNode, String treePath) {
    // Returns the value of the first child only. An element child gives null, and text split into
    // several nodes gives only the first part.
    String value = null;

    try {
      Node vNode = SponsorEventUtil.getXMLNode(aNode, treePath, 1);
      if (vNode != null)
        if (vNode.getFirstChild() != null)
          value = vNode.getFirstChild().getNodeValue(); // get the value of the first child node
    }
    catch ( Exception e ) {
      DEBUG( "getXMLNodeValue - Exception:" + DebugMgr.getStackTrace( e ), 0 );
    }
    return value;
  }

  /**
   * Prints the current event timestamp for a quick manual check.
   */
  public static void main( String[] args ) {
    System.out.println( "EventTimeStamp = " + SponsorEventUtil.getEventTimeStamp() );
  }
}
