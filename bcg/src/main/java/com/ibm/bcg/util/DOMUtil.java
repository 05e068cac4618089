package com.ibm.bcg.util;

import com.ibm.bcg.server.util.DebugMgr;

import java.io.FileInputStream;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * DOMUtil reads an XML document from a file and looks up nodes and node
 * values in it.
 */
public class DOMUtil {
  // Variable
  public static final String copyright =
      "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69." +
      "  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source " +
      "code for this program is not published or otherwise" +
      "divested of its trade secrets, irrespective of what has been" +
      "deposited with the U.S. Copyright Office. ";

  /**
   * Separates path levels; a path starting with it begins at the document element.
   */
  private static final String SLASH = "/";

  /*
   * Logger instance
   */
  private Category m_logger = Category.getInstance(DOMUtil.class.getName());

  private Document propDom = null;

  /**
   * open the file, get the XML document
   */
  public DOMUtil(String fileName) throws Exception {
    /* get the Document */
    DOMParser parser = new DOMParser();
    // do not resolve external entities
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    InputSource is = new InputSource(new FileInputStream(fileName));

    parser.parse(is);

    propDom = parser.getDocument();
    System.out.println("propDom=" + propDom.toString());
    is = null;
  }

  /**
   * set the logger
   */
  public void setLogger(String logName) {
    this.m_logger = Category.getInstance(logName);
  }

  /**
   * Return the node
   * 
   * @param treePath
   *          String: /Doc/address/subaddress
   * @param index
   *          which of the same-named nodes at the last level to return,
   *          counting from 1
   */
  public Node getXMLNode(String treePath, int index) {
    // Searches from the parsed Document, so a path like /Doc/address starts at its document
    // element.
    return getXMLNode(propDom, treePath, index);
  }

  /**
   * get the ref to the Document node.
   */
  public Document getRoot() {
    return propDom;
  }

  /**
   * get the node identified by the path, e.g. /a/b. A leading slash starts
   * from the document element. index selects among same-named nodes at the
   * last level.
   */
  public Node getXMLNode(Node startNode, String treePath, int index) {
    try {
      if ((treePath == null) || (startNode == null)) {
        return (null);
      }

      String aTreePath = treePath;
      Node nd = startNode;

      // A leading slash is only accepted on a Document start node; any other node fails the cast,
      // which is logged and gives null.
      if (treePath.startsWith(SLASH)) {
        // get the documentElement
        Document doc = (Document) startNode;

        nd = doc.getDocumentElement();
        aTreePath = treePath.substring(1);
      }

      Node found = null;
      Node next = null;

      String firstTag = null;
      String leafLevel = null;

      // Splits off the first level, e.g. "a/b/c" gives firstTag "a" and leafLevel "b/c"; a path
      // without a slash is a single leaf level.
      int pos = aTreePath.indexOf(SLASH);

      if (pos > 0) {
        firstTag = aTreePath.substring(0, pos);
        leafLevel = aTreePath.substring(pos + 1);
      } else {
        firstTag = aTreePath;
      }

      int nodeIndex = 0;

      next = nd.getFirstChild();

      while (next != null) {
        String nodeName = next.getNodeName();

        // At inner levels only the first child with a matching name is descended into; later
        // same-named siblings are not searched.
        if (nodeName.compareTo(firstTag) == 0) {
          // yes found the tag
          if (leafLevel == null) {
            // leaf
            found = next;

            // Counts matching siblings from the first match. For three <b> siblings, index 2
            // returns the second, any index of 1 or less returns the first, and index 4 gives
            // null.
            while (found != null) {
              String foundNodeName = found.getNodeName();

              if (foundNodeName.compareTo(firstTag) == 0) {
                nodeIndex++;
                if (nodeIndex >= index) {
                  return found;
                }
              }
              found = found.getNextSibling();
            }
            return null;
          } else {
            // index is passed down unchanged and only applies at the last level.
            return getXMLNode(next, leafLevel, index);
          }
        }
        next = next.getNextSibling();
      }
      return null;
    } catch (Exception e) {
      // Any failure during the lookup, including the cast above, is logged and gives null.
      m_logger.error("Exception:" + DebugMgr.getStackTrace(e));
      return null;
    }
  }

  /**
   * getXMLNodeValue
   * 
   * @param startNode
   *          start from that node
   * @param treePath
   *          path to find node.
   */
  public String getXMLNodeValue(Node startNode, String treePath, boolean doTrim) {
    try {
      String value = null;
      Node vNode = getXMLNode(startNode, treePath, 1);

      // Only the first child's value is read, so the text is returned only when that child is a
      // text node; an element child yields null, per DOM.
      if ((vNode != null) && (vNode.getFirstChild() != null)) {
        value = vNode.getFirstChild().getNodeValue();
      }

      if ((doTrim == true) && (value != null)) {
        return (value.trim());
      } else {
        return (value);
      }
    } catch (Exception e) {
      System.out.println("Exception:");
      e.printStackTrace();
      return null;
    }

  }

  /**
   * getXMLNodeValue
   * 
   * @param vNode
   *          node whose value is returned
   */
  public String getXMLNodeValue(Node vNode, boolean doTrim) {
    try {
      String value = null;

      if ((vNode != null) && (vNode.getFirstChild() != null)) {
        value = vNode.getFirstChild().getNodeValue();
      }

      if ((doTrim == true) && (value != null)) {
        return (value.trim());
      } else {
        return (value);
      }
    } catch (Exception e) {
      System.out.println("Exception:");
      e.printStackTrace();
      return null;
    }
  }
} // end of DOMUtil
