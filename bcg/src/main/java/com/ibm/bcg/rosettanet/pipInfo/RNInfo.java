/*
 * Loads RosettaNet PIP and RNIF definitions into static pools and answers lookups and
 * service-header checks against them. There are two sources. When fromFile is set, parsePipInfo
 * reads an XML file through parseRNIF, parsePIP and parseAction, and it re-parses whenever the
 * file's modification time moves past the recorded one. Otherwise callDbProc joins two result sets
 * of a stored procedure into RNPIP objects. Either path builds fresh tables and then replaces
 * m_PipPool as a whole. getPIP, getPipList and getRNIF all run the same staleness check before
 * they read, and refresh lets the cache framework reload the database pool.
 */
package com.ibm.bcg.rosettanet.pipInfo;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.DbRoutingObj;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.BcgException;

import java.io.File;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * PipInfo - RosettaNet PIP, PIP Version, Actions, DTD info
 */

public class RNInfo implements CacheInterface
{
  public final static  String copyright = "Licensed Material - Property of Example Vendor "
     +", 5724-E75,5724-E87,5724-L68,5724-L69. "
     +" (C) Copyright Example Vendor Corp. 2001,2007 - All Rights Reserved."
     +" The source code for this program is not published or otherwise"
     +"divested of its trade secrets, irrespective of what has been"
     +"deposited with the U.S. Copyright Office. ";

  /**
   * Class name used as the logging module for every log call here.
   */
  public final static String MODULE = RNInfo.class.getName();
  public static final String DEFAULT_RN_PATH = "/bcg/RosettaNet/";
  public static final String RN_PATH_PROPERTY = "bcg.server.docsPath";
  public static final String RNIF = "RNIF";
  public static final String PIP = "PIP";
  public static final String VERSION = "version";
  public static final String NAME = "name";
  public static final String ACTION = "action";
  public static final String CONTENTDTD = "contentDTD";
  public static final String FROMSERVICE = "fromService";
  public static final String TOSERVICE = "toService";
  public static final String FROMROLE = "fromRole";
  public static final String TOROLE = "toRole";
  public static final String TRANSCATION = "transcation";
  public static final String RESPONSEACTION = "responseAction";
  public static final String USAGECODE = "UsageCode";
  public final static String NAMESPACE = "Namespace";
  public final static String DTD = "dtd";
  public final static String DASH = "-";
  public final static String DOC_ROOT_TAG = "docRootTag";
  public final static String GLOBAL_ADM_AUTH_CODE = "GlobalAdministeringAuthorityCode";
  public final static String PIP_X_PATH_PREFIX = "bcg.pip.xpath";

  /**
   * File name appended to m_rnPath to form the path of the XML source; setInfoFileName replaces
   * it.
   */
  protected static String m_PipInfoFileName = "PIPInfo.xml";
  /**
   * Directory prefix for the XML file, resolved lazily by getPathFromProperties while null; an
   * empty string makes the file name be used exactly as given.
   */
  protected static String m_rnPath = null;
  /**
   * Maps the key built by getKeyName, such as "3A4-V02.00", to its RNPIP; null until a load
   * succeeds, and set back to null after a failed file parse.
   */
  protected static Hashtable m_PipPool = null;
  /**
   * Maps an RNIF version string to its RNIF; it is filled only by parsePipInfo.
   */
  protected static Hashtable m_RnifPool = null;
  /**
   * True once the XML file has been parsed into the pools; cleared to force a re-parse on the next
   * lookup.
   */
  protected static boolean m_init = false;
  protected static File m_PipInfoFile = null;
  /**
   * Modification time of the XML file at the last successful parse, compared against the file's
   * current time to detect edits.
   */
  protected static long m_lastModified = 0;
  /**
   * Monitor held only while callDbProc swaps in the new PIP pool.
   */
  protected static Object lock = new Object();
  /**
   * Selects the XML file as the source when true; when false, the database procedure fills the
   * pool.
   */
  public static boolean fromFile = false;

  /**
   * Stored procedure whose two result sets carry the routing objects and their action metadata.
   */
  private final static String SQL_PRC = "CF_RNPipMetaValueS_AH1";

  /**
   * Get PIP Object based on Process Code and Version
   *
   * @param pipCode          String
   * @param pipVersion      String
   * @return                com.ibm.bcg.rosettanet.pipInfo.RNPIP
   */
  public static RNPIP getPIP(String pipCode, String pipVersion)
  {
    final String sourceMethod = "getPIP";

    if (DebugLogger.isInfoEnabled(MODULE))
      DebugLogger.info(MODULE, sourceMethod, "RNInfo.getPIPInfo - pipCode=" + pipCode
                         + ", pipVersion=" + pipVersion);

    // A missing File handle or a newer timestamp on disk clears m_init, so the parse below reloads
    // the pools before this lookup.
    if( fromFile ) {
      if( m_PipInfoFile == null ||
          m_PipInfoFile.lastModified() > m_lastModified) {
        m_init = false;
      }

      if( !m_init ) {
        parsePipInfo();
      }
    }

    // In database mode the first lookup loads the pool, as a miss reloads it below.
    if( m_PipPool == null && !fromFile ) {
      // A failure here is only logged; the pool stays null and the method falls through to return
      // null.
      try {
        callDbProc ();
      } catch (Exception e) {
        DebugLogger.error(MODULE, sourceMethod, "Unable to get the list from database", e);
      }
    }

    // Keys take the form code-dash-version, so with pipCode "3A4" and pipVersion "V02.00" the
    // lookup key is "3A4-V02.00".
    if( m_PipPool != null ) {
      RNPIP aPip = (RNPIP)m_PipPool.get(getKeyName(pipCode, pipVersion));

      // On a miss the whole list is fetched again once and the lookup repeated, so PIPs added
      // after the last load are found without a separate refresh call.
      if( aPip == null) {
        DebugLogger.error("RNInfo", "getPIP", "Attempting to get the fresh list from database");
        // call the db wrapper API to obtain the latest RosettaNet PIP list
        try {
          // A reload that still lacks the key returns null; a reload that throws is logged and
          // also yields null.
          callDbProc ();
          aPip = (RNPIP)m_PipPool.get(getKeyName(pipCode, pipVersion));
          return aPip;
        } catch (Exception e) {
          DebugLogger.error("RNInfo", "getPIP", "Unable to get the fresh list from database");
          e.printStackTrace();
          return null;
        }
      } else {
        return aPip;
      }
    }
    else
      return null;
  }

  /**
   * return all RosettaNet Operation List
   *
   * @return                java.util.Enumeration
   */
  public static Enumeration getPipList()
  {
    // Uses the same staleness check as getPIP, so the enumeration reflects the file as it is now.
    if( fromFile ) {
      if( m_PipInfoFile == null ||
          m_PipInfoFile.lastModified() > m_lastModified) {
        m_init = false;
      }

      if( !m_init ) {
        parsePipInfo();
      }
    }

    // The enumeration walks the table that is current at this moment; the reload paths replace the
    // table rather than change it, so an enumeration in progress keeps seeing the old entries.
    if( m_PipPool != null )
      return m_PipPool.elements();
    else
      return null;
  }

  /**
   * find the PIP based on the root of the document
   *
   * @param rootTag         String
   * @return                com.ibm.bcg.rosettanet.pipInfo.RNPIP
   */
  public static RNPIP getPipByRootTag(String rootTag) {
    return getPipByRootTag(rootTag, null);
  }

  /**
   * find the PIP based on the root of the document and the process version
   *
   * @param rootTag         String
   * @param processVer      String
   */
  public static RNPIP getPipByRootTag(String rootTag, String processVer)
  {
    final String sourceMethod = "getPipByRootTag";
    if (DebugLogger.isInfoEnabled(MODULE))
      DebugLogger.info(MODULE, sourceMethod, "RNInfo.getPipByRootTag - rootTag=" + rootTag
                         + ", processVer=" + processVer);

    // A null tag can never match a stored root tag, so the scan is skipped.
    if(rootTag == null) {
      return null;
    }

    try {
      Enumeration pipList = RNInfo.getPipList();
      if (pipList == null) {
        return null;
      }

      // Returns the first PIP with an action whose documentRootTag equals rootTag; Hashtable order
      // is unspecified, so when several PIPs share a tag, which of them is returned is not fixed.
      while (pipList.hasMoreElements()) {
        RNPIP pip = (RNPIP)pipList.nextElement();
        // A null processVer accepts every version; otherwise only PIPs whose pipVersion is equal
        // are scanned.
        if (processVer != null && !processVer.equals(pip.pipVersion)) {
          continue;
        }

        // Runtime exceptions thrown in this loop, such as a cast failure, are caught below,
        // logged, and turned into a null result.
        for (int i=0; i<pip.actionList.size(); i++) {
          RNAction action = (RNAction)pip.actionList.elementAt(i);
          if (action.documentRootTag != null &&
              action.documentRootTag.equals(rootTag)) {
            return pip;
          }
        }
      }
    } catch (Exception e) {
      DebugLogger.error (MODULE,"getPipByRootTag","getPipByRootTag()", e);
    }
    return null;
  }

  /**
   * return the corresponding RosettaNet RNIF specification for the input version
   *
   * @param version         String
   * @return                com.ibm.bcg.rosettanet.pipInfo.RNIF
   */
  private static RNIF getRNIF(String version)
  {
    final String sourceMethod = "getRNIF";
    if (DebugLogger.isInfoEnabled(MODULE))
      DebugLogger.info(MODULE, sourceMethod, "RNInfo.getRNIF - version = " + version);

    if( fromFile ) {
      if( m_PipInfoFile == null ||
          m_PipInfoFile.lastModified() > m_lastModified) {
        m_init = false;
      }

      if( !m_init ) {
        parsePipInfo();
      }
    }

    if( m_RnifPool != null ) {
      return (RNIF)m_RnifPool.get(version);
    }
    else
      return null;

  }

  /**
   * Runs only while m_rnPath is null; it reads the docs-path property, falls back to
   * DEFAULT_RN_PATH, and makes sure the result ends in a separator.
   */
  protected synchronized static void getPathFromProperties()
  {
    final String sourceMethod = "getPathFromProperties";
    if( m_rnPath == null )
    {
        try {
            m_rnPath = RouterProperty.getInstance().getPropertyValue(RN_PATH_PROPERTY);
            if( m_rnPath == null )
                m_rnPath = DEFAULT_RN_PATH;
            // Either separator is accepted, so a value such as "/opt/docs" becomes "/opt/docs/",
            // while "C:\docs\" is kept as it is.
            if( m_rnPath != null && !m_rnPath.endsWith("/") &&
              !m_rnPath.endsWith("\\") )
                m_rnPath += "/";
        } catch (Exception e) {
            DebugLogger.error(MODULE, "getPathFromProperties", "getPathFromProperties()", e);
            // The default path is used when the property lookup throws or returns null.
            m_rnPath = DEFAULT_RN_PATH;
        }
    }
  }

  /**
   * Points the XML source at a new file. It blanks the prefix so the name is used on its own,
   * drops the File handle, and clears m_init so the next lookup re-parses.
   */
  public static void setInfoFileName( String fileName ) {
    m_PipInfoFileName = fileName;
    m_rnPath = "";
    m_PipInfoFile = null;
    m_init = false;
  }

  /**
   * Synchronized and guarded by m_init, so threads that saw a stale file parse it only once. Other
   * threads wait here and then return at once.
   */
  protected synchronized static boolean parsePipInfo()
  {
    final String sourceMethod = "parsePipInfo";
    if (m_init)
      return true;

    try
    {
      // The property lookup runs only the first time; after setInfoFileName the empty prefix skips
      // it.
      if (m_rnPath == null)
          getPathFromProperties();

      // Results go into local tables first, so a parse that fails partway never replaces the pools
      // that are in use.
      Hashtable tempPipPool = new Hashtable();
      Hashtable tempRnifPool = new Hashtable();

      // Validation and namespaces are off and external entities are not loaded, so the file is
      // read as plain elements with no DTD or schema fetched.
      DOMParser parser = new DOMParser();
      // Do not use DTD validation
      parser.setFeature("http://xml.org/sax/features/validation", false);
      // Do not use schema validation
      parser.setFeature( "http://apache.org/xml/features/validation/schema", false );
      // Don't use namespace
      parser.setFeature("http://xml.org/sax/features/namespaces", false);
      // Do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      if (DebugLogger.isDebugEnabled(MODULE))
        DebugLogger.debug(MODULE, sourceMethod, "RNInfo fileName=" + m_rnPath + m_PipInfoFileName);
      InputSource inputs = new InputSource( m_rnPath + m_PipInfoFileName );
      parser.parse(inputs);
      Document document = parser.getDocument();
      Node root = document.getDocumentElement();
      Node nextElement = null;
      String nodeName = null;

      if (root != null)
      {
        // Only direct children of the root are examined; text nodes between elements are named
        // "#text", match neither branch and are skipped.
        nextElement = root.getFirstChild();
        while (nextElement != null)
        {
          nodeName = nextElement.getNodeName();
          if (nodeName.compareTo(RNIF)==0)
          {
            parseRNIF( nextElement, tempRnifPool );
          }
          else if ( nodeName.compareTo(PIP)==0 )
          {
            parsePIP( nextElement, tempPipPool );
          }
          nextElement = nextElement.getNextSibling();
        }
      }

      // The File handle is created after the parse and then kept, so later staleness checks
      // compare its current modification time with m_lastModified.
      if( m_PipInfoFile == null )
        m_PipInfoFile = new File( m_rnPath + m_PipInfoFileName );
      m_lastModified = m_PipInfoFile.lastModified();
      m_PipPool = tempPipPool;
      m_RnifPool = tempRnifPool;
      // m_init is set only on success, so a failed parse leaves it false and the next lookup tries
      // again.
      m_init = true;
      return m_init;
    }
    catch( Exception e )
    {
      DebugLogger.error( MODULE, sourceMethod, sourceMethod + "()", e);
      // A failed parse leaves no PIP pool, so lookups return null until a later parse succeeds;
      // m_RnifPool keeps its previous table.
      m_PipPool = null;
      return false;
    }


  }

  /**
   * Builds one RNIF from a version attribute and UsageCode, Namespace and dtd children, then
   * stores it in pool by version.
   */
  protected static void parseRNIF( Node node, Hashtable pool )
  {
    final String sourceMethod = "parseRNIF";

    Node aNode = null;
    RNIF aRnif = null;

    NamedNodeMap nodeMap = node.getAttributes();
    if( nodeMap == null ) {
      if (DebugLogger.isInfoEnabled(MODULE))
        DebugLogger.info( MODULE, sourceMethod, "RNInfo.parseRNIF - " + node.getNodeName() + " not attributes exist");
      return;
    }

    aRnif = new RNIF();
    aNode = nodeMap.getNamedItem(VERSION);

    if( aNode != null )
        aRnif.version = aNode.getNodeValue();
    // Each UsageCode, Namespace or dtd element must contain text; an empty one has no first child,
    // and the resulting exception ends the whole parse in parsePipInfo's catch.
    aNode = node.getFirstChild();

    while( aNode != null ) {
      String nodeName = aNode.getNodeName();
      if( nodeName.equals(USAGECODE) ) {
        aRnif.usageCode = aNode.getFirstChild().getNodeValue();
      }
      else if( nodeName.equals(NAMESPACE) ) {
        aRnif.namespace = aNode.getFirstChild().getNodeValue();
      }
      else if( nodeName.equals(DTD) ) {
        // A dtd element such as <dtd name="X">file</dtd> adds the entry X mapped to file; one
        // without a name attribute is ignored.
        NamedNodeMap attrs = aNode.getAttributes();
        if( attrs != null) {
          Node nameAttr = attrs.getNamedItem(NAME);
          if( nameAttr != null ) {
            String dtdName = nameAttr.getNodeValue();

            String dtdValue = aNode.getFirstChild().getNodeValue();
            if( dtdName != null && dtdValue != null)
              aRnif.dtdTable.put(dtdName, dtdValue );
          }
        }
      }
      aNode = aNode.getNextSibling();
    }
    DebugLogger.debug(MODULE, sourceMethod, "RNInfo.parseRNIF - " + aRnif.toString());
    // An RNIF without a version attribute is parsed but never stored, because the version is its
    // key.
    if( aRnif.version != null )
        pool.put( aRnif.version, aRnif );
  }


  /**
   * Builds one RNPIP from name and version attributes, a name child and action children, and
   * stores it only when both code and version are present.
   */
  protected static void parsePIP( Node node, Hashtable pool )
  {
    final String sourceMethod = "parsePIP";

    Node aNode = null;
    RNPIP aPIP = null;

    NamedNodeMap nodeMap = node.getAttributes();
    if( nodeMap == null ) {
      if (DebugLogger.isInfoEnabled(MODULE))
        DebugLogger.info( MODULE, sourceMethod, "RNInfo.parsePIP - " + node.getNodeName() + " not attributes exist" );
      return;
    }

    aPIP = new RNPIP();
    aNode = nodeMap.getNamedItem(NAME);

    if( aNode != null )
        aPIP.pipCode = aNode.getNodeValue();
    aNode = nodeMap.getNamedItem(VERSION);
    if( aNode != null )
        aPIP.pipVersion = aNode.getNodeValue();

    aNode = node.getFirstChild();

    while( aNode != null ) {
      String nodeName = aNode.getNodeName();
      // The name attribute gives pipCode, while a child element called name gives the descriptive
      // pipName.
      if( nodeName.compareTo(NAME) == 0 ) {
        aPIP.pipName = aNode.getFirstChild().getNodeValue();
      } else if( nodeName.compareTo(ACTION) == 0 ) {
        parseAction( aNode, aPIP );
      }
      aNode = aNode.getNextSibling();
    }
    DebugLogger.debug(MODULE, sourceMethod, "RNInfo.parsePIP - " + aPIP.toString());

    // initTwoActionPip runs only for PIPs that are stored, matching the order callDbProc uses
    // before it inserts a PIP.
    if( aPIP.pipCode != null && aPIP.pipVersion != null ) {
      aPIP.initTwoActionPip( );

      pool.put( getKeyName( aPIP.pipCode, aPIP.pipVersion ), aPIP );
    }
  }

  /**
   * Adds one RNAction to aPIP from an action element's children; an action without a name
   * attribute is dropped whole.
   */
  protected static void parseAction( Node node, RNPIP aPIP ) {
    final String sourceMethod = "parseAction";
    RNAction action = new RNAction();
    NamedNodeMap nodeMap = node.getAttributes();
    if( nodeMap == null ) {
      if (DebugLogger.isInfoEnabled(MODULE))
        DebugLogger.info(MODULE, sourceMethod, "RNInfo.parseAction - " + node.getNodeName() + " not attributes exist" );
      return;
    }

    Node aNode = nodeMap.getNamedItem( NAME );


    // Children with any other name are skipped, and each recognised child must hold text, as in
    // parseRNIF.
    if( aNode != null ) {
      action.name = aNode.getNodeValue();
      aNode = node.getFirstChild();

      while( aNode != null ) {
        String nodeName = aNode.getNodeName();
        if( nodeName.compareTo(CONTENTDTD)==0 )
          action.contentDTD = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(FROMSERVICE)==0 )
          action.fromService = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(TOSERVICE)==0 )
          action.toService = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(FROMROLE)==0 )
          action.fromRole = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(TOROLE)==0 )
          action.toRole = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(TRANSCATION)==0 )
          action.transcation = aNode.getFirstChild().getNodeValue();
        else if( nodeName.compareTo(RESPONSEACTION)==0 )
          action.responseAction = aNode.getFirstChild().getNodeValue();
        else if (nodeName.compareTo(DOC_ROOT_TAG)==0)
          action.documentRootTag = aNode.getFirstChild().getNodeValue();
        else if (nodeName.compareTo(GLOBAL_ADM_AUTH_CODE)==0)
          action.globalAdministeringAuthorityCode = aNode.getFirstChild().getNodeValue();
        aNode = aNode.getNextSibling();
      }
      // Actions are appended in document order, and getPipByRootTag scans them in that order.
      aPIP.actionList.add( action );
    }
  }


  /**
   * Joins the code and version with a dash; with pipCode "3A4" and pipVersion "V02.00" it gives
   * "3A4-V02.00", and a null part becomes the text "null" through string concatenation.
   */
  protected static String getKeyName( String pipCode, String pipVersion )
  {
    return ( pipCode + DASH + pipVersion );
  }

  //---------------------  public API  -------------------------
  static public Vector validateServiceHeader( RNServiceHeaderInf hdrData )
  {
    // Returns null for a null header or one of an unknown type, a list with one event when the PIP
    // is unknown or an exception occurs, and otherwise whatever the PIP's own check returns.
    final String sourceMethod = "validateServiceHeader";
    Vector errList = new Vector();

    try {
      if( hdrData == null )
        return null;

      String pipCode = null;
      String pipVersion = null;

      // The two header versions keep the process code and version in differently named fields, so
      // each type is read on its own.
      if( hdrData instanceof RNServiceHeaderRNIF11Data ) {
        pipCode = ((RNServiceHeaderRNIF11Data)hdrData).proc_globalProcIndicatorCode;
        pipVersion = ((RNServiceHeaderRNIF11Data)hdrData).proc_versionId;

      } else if( hdrData instanceof RNServiceHeaderRNIF20Data ) {
        pipCode = ((RNServiceHeaderRNIF20Data)hdrData).globalProcessIndicatorCode;
        pipVersion = ((RNServiceHeaderRNIF20Data)hdrData).pipVersionId;
      } else {
        return null;
      }


      if (DebugLogger.isDebugEnabled(MODULE))
        DebugLogger.debug(MODULE, sourceMethod, sourceMethod + "() - pipCode=" + pipCode + ", pipVersion=" + pipVersion);

      // Goes through getPIP, so this check can reload the file or the database before it decides.
      RNPIP rnPIP = getPIP( pipCode, pipVersion);
      if( rnPIP == null ) {
        if (DebugLogger.isInfoEnabled(MODULE))
          DebugLogger.info(MODULE, sourceMethod, sourceMethod + "() - " + pipCode + "," + pipVersion +
                           " is not found in PIPInfo.xml");
        // Event 110170 carries the code and version joined by a bar, for example "3A4|V02.00".
        errList.add( new EventDesc("110170", pipCode + "|" + pipVersion) );
        return errList;
      } else {
        // The PIP's own result is returned as it is, without being merged into errList.
        return rnPIP.validateServiceHeader(hdrData);
      }

    } catch( Exception e) {
      // Event 110143 carries the exception message, which may be null.
      DebugLogger.error( MODULE, sourceMethod, sourceMethod + "()", e);
      errList.add(new EventDesc("110143", e.getMessage()));
    }

    // Reached only after the catch has added its event, so the list returned here holds that
    // single event.
    return (errList.size() <= 0 ? null : errList);
  }

  // -------------------implementation of CacheInterface-------------------
  /* (non-Javadoc)
   * @see com.ibm.bcg.server.cache.CacheInterface#refresh(java.lang.Object)
   */
  public boolean refresh(Object obj) throws CacheException
  {
    // call the db wrapper API to obtain the latest RosettaNet PIP list
    final String sourceMethod = "refresh";
    // Reloads from the database whatever the value of fromFile, and ignores the argument; static
    // state is replaced, so every instance shares the result.
    try
    {
      if (DebugLogger.isInfoEnabled(MODULE))
        DebugLogger.info(MODULE, sourceMethod, sourceMethod + "() - staring refresh the RNInfo");
      callDbProc ();
      if (DebugLogger.isInfoEnabled(MODULE))
        DebugLogger.info(MODULE, sourceMethod, sourceMethod + "() - refresh the RNInfo completed");
    }
    catch (Exception e)
    {
      DebugLogger.error (MODULE, sourceMethod, sourceMethod + "()", e);
      // Any failure, including a non-zero procedure return code, reaches the caller as a
      // CacheException wrapping the cause.
      throw new CacheException(e);
    }
    return true;
  }

  /**
   * Runs the stored procedure and joins its two result sets into a new PIP pool, which replaces
   * m_PipPool only when every step succeeds.
   */
  private static void callDbProc () throws Exception
  {
    final String sourceMethod = "callDbProc";
    CallableStatementWrapper st = null;
    try
    {
      st = DBManager.getStatement (SQL_PRC,
                                   2,
                                   0,
                                   0);

      st.execute ();
      // A non-zero return code is raised with event 110305, and the code is also passed as a
      // separate argument.
      if (st.getReturnCode() != 0) {
        throw new BcgException ("DB procedure call failed, errorCode=" + st.getReturnCode(),
                                Integer.toString(st.getReturnCode()),
                                null,
                                "110305");
      }
      ResultSet rsRoutingObj = st.getResultSet ();
      // Without the first result set the method returns quietly, so the existing pool stays in
      // use.
      if (rsRoutingObj == null) {
        DebugLogger.error(MODULE, sourceMethod, "DB procedure call did not return any routing objects");
        return;
      }

      // process the first resultset returned the list of routing objects
      Vector routingObjList = new Vector();
      // The first result set lists routing objects with id, name, code, version and type key; they
      // are buffered because the second set refers to them by id.
      while (rsRoutingObj.next())
      {
        DbRoutingObj routingObj = new DbRoutingObj ();
        routingObj.id = new Integer(rsRoutingObj.getInt ("RoutingObjId"));
        routingObj.name = rsRoutingObj.getString ("RoutingObjName");
        routingObj.code = rsRoutingObj.getString ("RoutingObjCd");
        routingObj.version = rsRoutingObj.getString ("RoutingObjVer");
        routingObj.typeKey = rsRoutingObj.getString ("RoutingObjTypeKey");
        if (DebugLogger.isDebugEnabled(MODULE))
          DebugLogger.debug(MODULE, sourceMethod, "routingObj=" + routingObj);

        routingObjList.add (routingObj);
      }

      // process the second resultset returned the list of action types mapped to the routing objects
      ResultSet rsActionType = null;
      // The second result set is required; if it is missing, event 110308 is raised and the
      // existing pool stays in use.
      if (st.getMoreResults())
        rsActionType = st.getResultSet();
      if (rsActionType == null)
        throw new BcgException ("DB procedure call did not return the ActionType ResultSet", null, null, "110308");

      // The three maps index processes, activities and action names by routing object id, so each
      // row of the second set can be joined to all three.
      HashMap pipMap = new HashMap();
      HashMap activityMap = new HashMap();
      HashMap actionMap = new HashMap();
      for (int i=0; i < routingObjList.size(); i++)
      {
        DbRoutingObj robj = (DbRoutingObj) routingObjList.elementAt(i);
        if (robj != null)
        {
          // Type keys are compared without regard to case, and objects of any other type are
          // ignored.
          if (robj.typeKey.equalsIgnoreCase("Process"))
          {
            RNPIP pip = new RNPIP();
            pip.pipCode = robj.code;
            pip.pipVersion = robj.version;
            pip.pipName = robj.name;
            pip.dbId = robj.id;
            if (DebugLogger.isDebugEnabled(MODULE))
              DebugLogger.debug(MODULE, sourceMethod, "adding PIP to list, dbId=" + pip.dbId + ", " +
                                "pipCode=" + pip.pipCode + ", pipVersion=" + pip.pipVersion);
            pipMap.put(pip.dbId, pip);
          }
          else if (robj.typeKey.equalsIgnoreCase("Activity"))
          {
            RNActivity activity = new RNActivity();
            activity.name = robj.code;
            activity.dbId = robj.id;
            if (DebugLogger.isDebugEnabled(MODULE))
              DebugLogger.debug(MODULE, sourceMethod, "adding activity to list, dbId=" + activity.dbId + ", activity name=" + activity.name);
            activityMap.put(activity.dbId, activity);
          }
          else if (robj.typeKey.equalsIgnoreCase("Action"))
          {
            if (DebugLogger.isDebugEnabled(MODULE))
              DebugLogger.debug(MODULE, sourceMethod, "adding Action to the list, dbId=" + robj.id + ", aciton name=" + robj.code);
            actionMap.put(robj.id, robj.code);
          }
        }
      }

      // Each row names an action, activity and process by id and carries one metadata key and
      // value; one action can span several rows, and each row adds one setting.
      while (rsActionType.next())
      {
        Integer actionRoutingObjId = new Integer(rsActionType.getInt("ActionObjId"));
        Integer activityRoutingObjId = new Integer(rsActionType.getInt("ActivityObjId"));
        Integer processRoutingObjId = new Integer(rsActionType.getInt("ProcessObjId"));

        String actionName = (String) actionMap.get(actionRoutingObjId);
        RNActivity activity = (RNActivity) activityMap.get(activityRoutingObjId);
        RNPIP pip = (RNPIP) pipMap.get(processRoutingObjId);

        // A row with any id missing from the first set is logged and skipped, and the rest of the
        // join goes on.
        if (actionName == null || activity == null || pip == null)
        {
          DebugLogger.error(MODULE, sourceMethod, "Unable to find matched action/activity/process" +
                            ", actionRoutingObjId=" + actionRoutingObjId +
                            ", activityRoutingObjId=" + activityRoutingObjId +
                            ", processRoutingObjId=" + processRoutingObjId);
        }
        else
        {
          // The action is looked up by name first so that later rows for the same action add
          // settings to the same object.
          RNAction action = pip.getActionFromActionName(actionName);
          if (action == null)
          {
            // A new action takes its transaction name from the activity's code; for example, rows
            // 7, 5 and 3 create action 7 in PIP 3 named after activity 5.
            action = new RNAction ();
            action.name = new String(actionName);
            action.transcation = new String(activity.name);
            if (DebugLogger.isDebugEnabled(MODULE))
              DebugLogger.debug(MODULE, sourceMethod, "Adding action=" + action.name + " into PIP code=" + pip.pipCode + ", version=" + pip.pipVersion);
            pip.actionList.add(action);
          }
          String typeKey = rsActionType.getString ("MetaDefKey");
          String typeValue = rsActionType.getString ("MetaDefValue");
          if (DebugLogger.isDebugEnabled(MODULE))
            DebugLogger.debug(MODULE, sourceMethod, "adding action type=" + typeKey + ", value=" + typeValue +
                              " into action=" + action.name);
          // Keys that start with "bcg.pip.xpath" belong to the whole PIP; all other keys are
          // applied to the action.
          if (typeKey != null && typeKey.startsWith(PIP_X_PATH_PREFIX)) {
            pip.setXPathQryValue(typeKey, typeValue);
          } else {
            action.setValue(typeKey, typeValue);
          }
        }

        }

      // populate the cleanup temp hangling map
      Hashtable tempPool = new Hashtable();
      // Every process from the first set is visited, including one that no row of the second set
      // refers to.
      RNPIP pip = null;

      Iterator iterator = pipMap.keySet().iterator();
      while (iterator != null && iterator.hasNext()) {
        pip = (RNPIP)pipMap.get(iterator.next());

        // clean up to remove the transcaction name for the response action
        for (int i=0; i<pip.actionList.size(); i++ ) {
          RNAction reqAction = (RNAction)pip.actionList.elementAt(i);
          // A response action was created with the request's activity name as its transaction;
          // clearing it leaves only the request action holding it.
          if (reqAction != null && reqAction.hasResponseDocument()) {
            RNAction respAction = pip.getActionFromActionName(reqAction.responseAction);
            if (respAction != null) {
              respAction.transcation = null;
            }
          }
        }

        // See if the PIP is valid
        if (!pip.isValid()) {
          // Invalid PIPs are logged and left out of the new pool, so lookups for them miss.
          DebugLogger.warn(MODULE, sourceMethod, "PIP is invalid, pip=" + pip.toString());
          continue;
        }

        // Initialize the PIP and conduct additional validation
        pip.initTwoActionPip();
        // initTwoActionPip runs only after the response actions have been cleaned up and the PIP
        // has passed isValid.
        if (DebugLogger.isInfoEnabled(MODULE))
          DebugLogger.info(MODULE, sourceMethod, "PIP add to list, pip=" + pip.toString());
        tempPool.put(RNInfo.getKeyName(pip.pipCode, pip.pipVersion), pip);
      }
      // The complete new table is swapped in with one assignment, so readers see either the old
      // pool or the new one.
      synchronized (lock) {
        m_PipPool = tempPool;
      }
  }
  catch (Exception e)
  {
    // The exception is logged and rethrown to refresh or getPIP; m_PipPool keeps its previous
    // value.
    DebugLogger.error (MODULE,sourceMethod,"callDbProc()", e);
    throw e;
  }
  finally
  {
    // The statement is closed on every path, including the quiet early return.
    if (st != null)
      st.closeNoException ();
  }
  }

  /**
   * Command-line check of a lookup: -code, -version and an optional -thread count, where the code
   * "RNIF" selects an RNIF lookup by version.
   */
  public static void main (String[] args)
  {
     System.out.println ("Unable to run due to the WAS DB object requirement");
     System.exit(0);
    String processCode = null;
    String processVer = null;
    int threadCount = 0;

    try {
      // A flag that expects a value consumes the next argument through ++i, so "-thread 4" sets
      // the count and skips the "4".
      for (int i=0; i< args.length; i++)
      {
        if (args[i].equalsIgnoreCase("-code"))
          processCode = args[++i];
        else if (args[i].equalsIgnoreCase("-version"))
          processVer = args[++i];
        else if (args[i].equalsIgnoreCase("-thread"))
          threadCount = Integer.parseInt(args[++i]);
      }
      if (processCode == null || processVer == null)
      {
        System.out.println("Usage: java " + RNInfo.class.getName () + " -code processCode (or RNIF) -version processVersion [-thread]");
        System.exit(0);
      }

      String poolName = "oracleThinPool";
      String dbPrefix = "bcg.vms.db" ;
      String poolPrefix = "bcg.vms.pool" ;

      // refresh fills the PIP pool from the database before any lookup is made.
      RNInfo rnInfo = new RNInfo ();
      rnInfo.refresh(null);
      // With a thread count, each thread repeats the lookup; otherwise one lookup is made and its
      // result printed.
      if (threadCount > 0)
      {
        Thread[] threads = new Thread[threadCount];
        for (int i=0; i< threadCount; i++)
        {
          threads[i] = new ThreadTest (processCode, processVer);
          threads[i].start();
        }

        // join waits for each thread, and a thread ends only when its lookup fails or throws.
        for (int i=0; i < threadCount; i++)
          threads[i].join();
      }
      else
      {
        // RNIF details come from m_RnifPool, which only parsePipInfo fills, so this branch finds
        // nothing unless the XML file was parsed.
        if (processCode.equalsIgnoreCase("RNIF"))
        {
          RNIF aRnif = RNInfo.getRNIF(processVer);
          if (aRnif != null)
          {
            System.out.println (aRnif.toString());
            System.out.println ("-------------------------------------------");
            System.out.println ("Preamble DTD = " + aRnif.getPreambleDTD());
            System.out.println ("ServiceHeader DTD = " + aRnif.getServiceHeaderDTD());
            System.out.println ("DeliveryHeader DTD = " + aRnif.getDeliveryHeaderDTD());
            System.out.println ("Receipt Acknowledge DTD = " + aRnif.getReceiptAckDTD());
            System.out.println ("Exception DTD = " + aRnif.getExceptionDTD());
          }
          else
          {
            System.out.println ("RNIF (" + processVer + ") is not found");
          }
        }
        else
        {
          RNPIP rnPip = RNInfo.getPIP(processCode, processVer);
          if (rnPip != null)
          {
            System.out.println (rnPip.toString());
          }
          else
          {
            System.out.println ("PIP (" + processCode + "," + processVer + ") is not found");
          }
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace ();
    }
    System.exit(0);
  }

  /**
   * Thread that keeps looking up one PIP or RNIF so that concurrent reads can be exercised while
   * the pools are reloaded.
   */
  private static class ThreadTest extends Thread
  {
    private String processCode = null;
    private String processVer = null;

    public ThreadTest(String code, String version)
    {
      processCode = code;
      processVer = version;
    }

    /**
     * Each lookup logs a single letter at debug level, "I" for RNIF and "P" for PIP.
     */
    public void run()
    {
       final String sourceMethod = "run";
      try
      {
        // The loop has no exit, so a thread ends only through an exception, such as a lookup that
        // returns null.
        while (true)
        {
        if (processCode.equalsIgnoreCase("RNIF"))
        {
          RNIF aRnif = RNInfo.getRNIF(processVer);
          if (aRnif != null)
          {
            DebugLogger.debug (MODULE, sourceMethod, "I");
          }
          else
          {
            // A missing entry is raised as an exception, which ends this thread's loop and prints
            // its stack trace.
            throw new Exception ("RNIF (" + processVer + ") is not found");
          }
        }
        else
        {
          RNPIP rnPip = RNInfo.getPIP(processCode, processVer);
          if (rnPip != null)
          {
            DebugLogger.debug (MODULE, sourceMethod, "P");
          }
          else
          {
            throw new Exception ("PIP (" + processCode + "," + processVer + ") is not found");
          }
        }
        // The 10 ms pause spaces out lookups; an interrupt during it also ends the thread through
        // the catch.
        Thread.sleep(10);
        }
      }
      catch(Exception e)
      {
        e.printStackTrace ();
      }
    }
  }

}
