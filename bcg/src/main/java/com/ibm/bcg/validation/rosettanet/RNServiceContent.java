package com.ibm.bcg.validation.rosettanet;

import com.ibm.bcg.rosettanet.data.RNServiceHeaderInf;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF11Data;
import com.ibm.bcg.rosettanet.data.RNServiceHeaderRNIF20Data;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.validation.ValidationUtil;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * <pre>
 * This is helper class to extract information from service content
 * using user provided queries. User should set either content(String)
 * or a business document in the constructor and should call parse(). If parse() returns 
 * true, then user can get RN service header information using getters.
 *
 * To get user specific information of the service content, user can pass the queries to parse().
 *
 * User should set PIP code and version in the constructor.
 * User does not have to set required queries for these info, such as 
 *    docId, DTS, From Role, To Role, From GlobalSupplyChainCode,
 *    To GlobalSupplyChainCode, From GlobalPartnerClassificationCode, To GlobalPartnerClassificationCode
 * and etc.
 *
 * This class delegates queryable parts to the PIPQueries class which is aware of
 * each PIP's structure.
 * </pre>
 */
public class RNServiceContent {
  static final public String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. " +
                                         "(C) Copyright Example Corp. 2007 - All Rights Reserved." +
                                         " US Government Users Restricted Rights - " + 
                                         "Use, duplication or disclosure restricted by GSA ADP Schedule " +
                                         "Contract with Example Corp.";
  
  private static final String MODULE = RNServiceContent.class.getName();

  public static final String REQUEST_DOC_CODE  = "Request";
  public static final String RESPONSE_DOC_CODE = "Response";

  private static final String PIPE = "|";

  protected final static String NEW_LINE = "\n" ; //always new_line
  
  /**
   * The query lists used by the getters come from here, after setQueries has loaded the PIP's
   * XPath map.
   */
  private PIPQueries pipQueries = null;

  protected String m_content  = null;
  protected String m_processCode  = null;
  protected String m_processVersion  = null;
  protected String m_processAction = null;
  protected String m_actionVersion  = null;
  /**
   * setDestinationType ignores null, so this default stays unless a value is given.
   */
  protected String m_destination = "Production";
  protected String m_docRootTag      = null;

  protected XMLSchemaValidateParser m_xmlParser             = null;  
  protected String[]                m_userQueries           = null;

  protected Vector m_errorList             = null;

  // an RN service header info
  protected RNServiceHeaderInf m_rnshData = null;
  // 0 = unknown, 1 = request, 2 = response
  protected int m_pipDirection = 0;
  
  protected BusinessDocument m_vcDoc          = null;

  /**
   * Captures content from a business document.
   */
  public RNServiceContent( BusinessDocument busDoc, 
                           String processVer, String processCode ) {
    
    // Runs the header constructor with no header, so direction stays 0. Code and version are then
    // set from the arguments, overriding nothing.
    this( busDoc, (RNServiceHeaderInf) null );

    m_processCode           = processCode;
    m_processVersion        = processVer;

    pipQueries              = PIPQueries.getInstance();
    
  } // RNServiceContent()


  /**
   Captures content from a business document.
   PIP code, version and direction are taken from the service header data.
     */
  public RNServiceContent( BusinessDocument busDoc, 
                           RNServiceHeaderInf shdata) {
    
    m_vcDoc = busDoc;
    m_rnshData             = shdata;

    if( m_rnshData != null ) {
    	
    	if( m_rnshData instanceof RNServiceHeaderRNIF20Data ) {
    		
    		RNServiceHeaderRNIF20Data shdata20  = (RNServiceHeaderRNIF20Data) m_rnshData;
    		m_processCode    	= shdata20.globalProcessIndicatorCode;
    		m_processVersion    = shdata20.pipVersionId;
    		// RNIF 2.0 headers give direction 1 (request) when act_GBAC is null and 2 (response)
    		// for any non-null value, whatever its text.
    		m_pipDirection      = ( shdata20.act_GBAC == null ? 1 : 2 );
        	
        } else if(  m_rnshData instanceof RNServiceHeaderRNIF11Data )  {
        	
        	RNServiceHeaderRNIF11Data shdata11  = (RNServiceHeaderRNIF11Data) m_rnshData;
        	
            m_processCode           = shdata11.proc_globalProcIndicatorCode;
            m_processVersion        = shdata11.proc_versionId;
                	
            // RNIF 1.1 headers give direction 1 for a null doc function code or exactly "Request"
            // (case-sensitive), and 2 for any other value.
            m_pipDirection          = ( ( shdata11.tran_actGlobalDocFuncCode== null ||
                                    shdata11.tran_actGlobalDocFuncCode.equals(REQUEST_DOC_CODE) ) 
                                    ? 1 : 2 );
        }

    }

    m_errorList             = new Vector();
    pipQueries              = PIPQueries.getInstance();
    
  } // RNServiceContent()


  /**
  * Capture content as a String.
   * Client can construct a String from where the content is stored.
   * We assume content is just the Buisness data, not raw data.
   */
  public RNServiceContent( String content, String version ) {
    // Without a PIP code or action. Direction stays 0, so validateRootTag does no direction check.
    this( content, version, null, null );
  }

    /**
   Capture content as a String.
   Client can construct a String from where the content is stored.
   We assume the content is just the Business data, not the raw data
   */
  public RNServiceContent( String content, RNServiceHeaderInf shdata) {
    
    m_content = content;
    m_rnshData             = shdata;

    String action          = null;
    
    if( m_rnshData != null ) {
    	
    	if( m_rnshData instanceof RNServiceHeaderRNIF20Data ) {
    		
    		RNServiceHeaderRNIF20Data shdata20  = (RNServiceHeaderRNIF20Data) m_rnshData;
    		m_processCode    	= shdata20.globalProcessIndicatorCode;
    		m_processVersion    = shdata20.pipVersionId;
    		// The action version follows the process version taken from the header.
    		m_actionVersion     = m_processVersion; 
    		m_pipDirection      = ( shdata20.act_GBAC == null ? 1 : 2 );
        	
        } else if(  m_rnshData instanceof RNServiceHeaderRNIF11Data )  {
        	
        	RNServiceHeaderRNIF11Data shdata11  = (RNServiceHeaderRNIF11Data) m_rnshData;
        	
            m_processCode           = shdata11.proc_globalProcIndicatorCode;
            m_processVersion        = shdata11.proc_versionId;
            m_actionVersion         = m_processVersion; 
                	
            m_pipDirection          = ( ( shdata11.tran_actGlobalDocFuncCode== null ||
                                    shdata11.tran_actGlobalDocFuncCode.equals(REQUEST_DOC_CODE) ) 
                                    ? 1 : 2 );
        }

    }
    
    // action is never assigned in this constructor, so m_processAction stays null.
    setAction( action );
    m_errorList             = new Vector();
    pipQueries              = PIPQueries.getInstance();
    
  } // RNServiceContent()



  /**
   Capture the content as a String.
   Client can construct a String from where the content is stored.
   * @param content
   * @param version
   * @param pipCode
   * @param action
   */
  public RNServiceContent( String content,
                           String version,
                           String pipCode,
                           String action ) {
    
    m_content = content;

    m_processCode           = pipCode;
    m_processVersion        = version;
    m_actionVersion         = version;
    pipQueries              = PIPQueries.getInstance();
    setAction( action );
    
    m_errorList             = new Vector();
    
  } //RNServiceContent()


  protected String m_namespace = null;

  public void setNamespace(String namespace) {
    m_namespace = namespace;
  } // setNamespace()

  public void setBusinessDocument( BusinessDocument vcDoc ) {
    
    m_vcDoc = vcDoc;

  } // setBusinessDocument()


  /**
   * A null type keeps the current destination.
   */
  public void setDestinationType(String dtype) {
    if (dtype != null) {
      m_destination = dtype;
    }
  }
  
  private void setActionVersion(String actionVersion) {
    m_actionVersion = actionVersion;
  }

  /** 
   Stores the action name without a trailing " Action" and without spaces.
   */
  private void setAction( String action ) {
 
    m_processAction = action;
    if (m_processAction != null) {
        // Only a " Action" found after position 0 is cut, along with everything after its last
        // occurrence. Then every plain space is removed, so "Purchase Order Request Action"
        // becomes "PurchaseOrderRequest". Tabs and other whitespace stay.
        int index = m_processAction.lastIndexOf(" Action");
        if (index > 0) {
          m_processAction = m_processAction.substring(0, index);
        }
        String tempStr = "";
        
        for(int i=0; i < m_processAction.length();i++) {
            
        	if(m_processAction.charAt(i)!= ' ') {
            	tempStr  = tempStr + m_processAction.charAt(i) ;
            	
            }
        }
        
        m_processAction = tempStr ;
        
      }
  }


  public void setProcessCode(String pcode) {
    m_processCode = pcode;
  }

  /**
   * Parses the service content and initializes itself.
   *
   * If user does not need validation, set doValidation == false.
   *
   * @param doValidation if validation is needed, set to true.
   * @param queries a list of user queries, may be null
   * @return true if successful, false otherwise
   */
  public boolean parse( boolean doValidation, String []queries ) {
    // With no stream, the content string or the business document's file is parsed.
    return parse( (InputStream) null, doValidation, queries );
  }
  
  /**
   * parse(InputStream) leaves a passed stream open, so this wrapper closes its own byte stream.
   * The bytes are ignored when a content string is set.
   */
  public boolean parse( byte[] contentBytes, boolean doValidation, String []queries ) {
    ByteArrayInputStream baIS = null;
    try {
        baIS = new ByteArrayInputStream( contentBytes );
        return parse( baIS, doValidation, queries );
    } finally {
    	try {
    		if ( baIS != null ) {
    			baIS.close();
    		}
    	} catch( IOException ioe ) {
    		// Do nothing on close exceptions
    	}
    }
  }

  public boolean parse( InputStream contentStream, boolean doValidation, String []queries ) {
    String sourceMethod = "parse";
    InputStream inputs = null;
    boolean closeStream = true;
    try {
      m_userQueries = queries;

      // validation errors are kept in m_xmlParser so that they can be retrieved later
      m_xmlParser             = new XMLSchemaValidateParser();
      // content string first, then the given stream, otherwise the business document's file
      if ( m_content != null ) {
        // The content string wins over a passed stream and over the business document file. It is
        // turned into bytes with the platform default charset.
        inputs = new ByteArrayInputStream( m_content.getBytes() );
      } else if ( contentStream != null ) {
          inputs = contentStream;
          // A caller's stream belongs to the caller and is not closed here.
          closeStream = false;
      } else {
        inputs  = new FileInputStream(m_vcDoc.getLocation() );
      }
      
      m_xmlParser.setProcessInfo( m_processCode, m_processVersion);
     

      // Must run after the parser is created and given process info. It replaces m_xmlParser with
      // the parser that setQueriesOnParser returns, and it throws when the PIP is unknown.
      setQueries(); //set user specific queries

      String schemaFile = ValidationUtil.getDocumentGuidelineMap(m_vcDoc);
      if (DebugLogger.isDebugEnabled(MODULE)) 
        DebugLogger.debug(MODULE, sourceMethod, "parse - Validation Map=" + schemaFile );

      boolean goodParse = false;
      
      // m_vcDoc is dereferenced here even when the content came from a string or stream. Without a
      // business document the exception path records an error and parse returns false.
      String validateContent = (String) m_vcDoc.getAttribute("RNIFTOVALIDATION");
      DebugLogger.debug(MODULE,sourceMethod,"Validate COntent is"+ validateContent);
      
      boolean validateSC = true;
      // Only the value "false", in any case, turns off service content validation. A null or any
      // other value leaves it on.
      if(validateContent != null && validateContent.equalsIgnoreCase("false")) {
      	
    	  validateSC = false;
    	  DebugLogger.debug(MODULE,sourceMethod,"ValidateSC is set to False");
    	 
      }
 
      if (doValidation && schemaFile != null) {
    	DebugLogger.debug(MODULE,sourceMethod,"Into IF");
        goodParse = m_xmlParser.parse(inputs, schemaFile, validateSC, m_namespace);
      } else {
    	DebugLogger.debug(MODULE,sourceMethod,"Into ELSE");
        goodParse =  m_xmlParser.parse(inputs, false);
      }
        m_docRootTag = m_xmlParser.getDocumentName();
        if (DebugLogger.isDebugEnabled(MODULE)) 
          DebugLogger.debug(MODULE, sourceMethod, "parse - m_docRootTag= " + m_docRootTag );
        
      // The root tag is checked before goodParse. A document with no root tag then gets its own
      // event instead of the parser's error list.
      if ( m_docRootTag == null ) {
          addToErrorList( "110101", null);
          return false;
      }else if (doValidation && schemaFile == null){
          addToErrorList( "110102", m_docRootTag);
          return false;
      }
      
      // Parser errors are copied so that getErrors and the supply chain checks see them.
      if (!goodParse) {
        m_errorList.addAll( m_xmlParser.getErrorList() );
        return false;
      }
      
        // The root tag is checked against the PIP actions only after a good parse.
        if (!validateRootTag(m_docRootTag))
          return false;

    } catch( Exception e) {
        // The event id depends on whether the root tag was found before the exception. Arguments
        // are joined with PIPE, for example "RootTag|message".
        if ( m_docRootTag != null ) {
            addToErrorList( "110104", m_docRootTag+PIPE+e.getMessage());
        } else {
            addToErrorList( "110103", e.getMessage());
        }
        DebugLogger.error( MODULE, sourceMethod, "parse()", e);
        return false;
    } finally {
        try {
            // Closes only the streams this method opened.
            if( closeStream )
                if( inputs != null ) {
                    inputs.close();
                }
        } catch( Exception e ) {
            //ignore
        }
        
    }

    return true;
  } //parse()


  protected void setQueries() throws Exception {
    String sourceMethod = "setQueries";

    if (m_xmlParser==null) 
      return;

    // An unknown code/version pair throws. Inside parse the root tag is still null at this point,
    // so the failure is recorded under the no-root-tag exception event.
    RNPIP rnPip = RNInfo.getPIP(m_processCode, m_processVersion);

    if ( rnPip == null){
        String errMsg = EventTextId.getEventText("110128", m_processVersion); // unrecognized PIP Version, etc.
        BcgException exp = new BcgException(errMsg, m_processVersion, null, "110128");
        DebugLogger.error( MODULE,sourceMethod, "parse()", exp);
        throw exp;
    }

    // load the PIP's XPath query map into pipQueries
    pipQueries.setXPathQryMap(rnPip.getXPathQryMap());

    // These are the header queries every PIP answers. The getters below read the same lists back
    // from pipQueries.
    Vector queryList = new Vector();
    queryList.addAll( pipQueries.getDocIdQueries()       );
    queryList.addAll( pipQueries.getDtsQueries()         );
    queryList.addAll(    pipQueries.getGlbDocCDQueries()    );
    queryList.addAll(    pipQueries.getFrDunsIdQueries()    );
    queryList.addAll(    pipQueries.getFrRoleQueries()      );
    queryList.addAll(    pipQueries.getFrGlbClassCdQueries());
    queryList.addAll(    pipQueries.getFrGlbSuppCDQueries() );
    queryList.addAll(    pipQueries.getToDunsIdQueries()    );
    queryList.addAll(    pipQueries.getToRoleQueries()      );
    queryList.addAll(    pipQueries.getToGlbClassCDQueries());
    queryList.addAll(    pipQueries.getToGlbSuppCDQueries() );
    queryList.addAll(    pipQueries.getReqDocIdQueries()    );

    m_xmlParser = pipQueries.setQueriesOnParser( m_xmlParser, queryList ) ;

    // User queries go on after the PIP header queries and may be null. They are kept in
    // m_userQueries for the index-based lookup.
    m_xmlParser.setQueryList(m_userQueries);

  }


  /**
   * Returns PIP Code of the XML document
   * @return PIP code of the XML doc
   */
  public String get_processCode() {
    return m_processCode;
  }

  /**
   * Returns the PIP Action of the XML document
   * @return PIP Action of the XML document
   */
  private String get_processAction () {
      return m_processAction;
  }

  /**
   * Returns the PIP Version of the XML document
   * @return PIP Version of the XML document
   */
  public String get_processVersion() {
    return m_processVersion;
  }

  /**
   * Returns the value in the "from" partner duns id tag
   * @return the value in the "from" partner duns id tag
   */
  public String get_fromDuns() {
    
    String fromDuns = null;

    // All getters return null until parse has created a parser. A value can still be null if no
    // query in the list matched.
    if (m_xmlParser != null)
        fromDuns = pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getFrDunsIdQueries() );
    
    return fromDuns;
  }

  /**
   * Returns the Duns of the "to" partner
   * @return the value in the "To" partner duns id tag of the XML doc
   */
  public String get_toDuns() {
    
    String toDuns = null;

    if (m_xmlParser!= null)
        toDuns = pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getToDunsIdQueries() );

    return toDuns;
  }

  /**
   * Returns the Role of the "from" partner
   * @return the value in the "from" partner's role tag of the XML doc
   */
  public String get_fromRole() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getFrRoleQueries() );

    return null;
  }

  /**
   * Returns the Role of the (to) partner
   * @return the value in the "to" partner's role tag of the XML doc
   */
  public String get_toRole() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getToRoleQueries() );

    return null;
  }


  /**
   * Return the value in the 'from' Global Supply Chain Code
   * @return the value in the 'from' Global Supply Chain Code
   */
  public String get_fromSupplyChainCode() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getFrGlbSuppCDQueries() );

    return null;
  }

  /**
   * Return the value in the 'to' Global Supply Chain Code
   * @return the value in the 'to' Global Supply Chain Code
   */
  public String get_toSupplyChainCode() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getToGlbSuppCDQueries() );

    return null;
  }

  /**
   * Return the value in the 'from' Partner's Global Partner Classification Code
   * @return the value in the 'from' Partner's Global Partner Classification Code
   */
  public String get_fromPartnerClassificationCode() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getFrGlbClassCdQueries() );

    return null;
  }

  /**
   * Return the value in the 'to' Partner's Global Partner Classification Code
   * @return the value in the 'to' Partner's Global Partner Classification Code
   */
  public String get_toPartnerClassificationCode() {
    if (m_xmlParser!= null)
        return pipQueries.getPossibleQueryValue( m_xmlParser, pipQueries.getToGlbClassCDQueries() );

    return null;
  }

  /**
   * Returns the document id of the XML document
   * @return the doc id of the XML document
   */
  public String get_docId() {
    if (m_xmlParser!= null)
      return pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDocIdQueries());

    return null;
  }
  
  public String get_docTimeStamp() {
      if (m_xmlParser!= null)
        return pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDtsQueries());

      return null;
  }

  /**
   * Returns the code of the document. The document is either request or response.
   * @return Code of the doc. The doc is either request or response
   */
  public String get_docFunctionCode(){
      // The lookup order is: the query value in the document, then the direction from the service
      // header, then the PIP by code and version or else by root tag, and last whether the root
      // tag's action is a response action. Returns null when none of these decides.
      if (m_xmlParser!= null) {
         //first, try get_docFunctionCode query
         String docCode = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getGlbDocCDQueries());
         if ( docCode != null ) {
             return docCode;
         }

         //second, use the PIP direction from the service header
         if ( m_pipDirection == 1 ) {
             return REQUEST_DOC_CODE;
         } else if ( m_pipDirection == 2 ) {
             return RESPONSE_DOC_CODE;
         }

         //third, look up the RNPIP and its action using rootTag
         RNPIP rnPip = RNInfo.getPIP( m_processCode, m_processVersion);
         // The root tag is used only when code and version name no known PIP.
         if ( rnPip == null ) {
             rnPip = RNInfo.getPipByRootTag( m_docRootTag );
         }
         if ( rnPip == null ) {
             return null;
         }

         RNAction action = rnPip.getActionFromRootTag( m_docRootTag );
         if ( action == null ) {
             return null;
         }

         if ( rnPip.isResponseActionName( action.name ) ) {
             return RESPONSE_DOC_CODE ;
         }
         return REQUEST_DOC_CODE;
      } 
      return null;
  }

  /**
   * Returns request doc id
   * @return request doc id
   */
  public String get_requestDocId() {
      if (m_xmlParser != null)
          return pipQueries.getPossibleQueryValue(m_xmlParser, 
                                                  pipQueries.getReqDocIdQueries());

    return null;
  }

  /**
   * Return document root tag for this service content
   * @return the document root tag, or null if not parsed
   */
  public String getDocumentName(){
      return m_docRootTag;
  }

  /**
   * Returns the value for the given query from the XML parser.
   *
   * @param  queryString to get value for
   * @return the value
   */
  protected String getUserQueryValue(String queryString) {
    if(m_xmlParser!=null){
      return m_xmlParser.getQueryValue(queryString);
    }
    return null;
  }


  /**
   * Returns the value based on a user queries.
   *  query index must be set.
   * Query index is zero base index.
   * First user query's index is 0.
   *
   * @param  queryStringIdx of the query to get value for
   * @return the value
   */
  protected String getUserQueryValue(int queryStringIdx) {
    // The index must be non-negative, and m_userQueries is the array given to parse. An index at
    // or past its length gives null.
    if (queryStringIdx >= m_userQueries.length) {
      return null;
    }
    if(m_xmlParser!=null){
      return m_xmlParser.getQueryValue(m_userQueries[queryStringIdx]);
    }
    return null;
  }


  /**
   * This will check that the document root tag matches an action of the PIP
   * given by pipcode and pipversion, and that it fits the PIP direction.
   * If it does not match, adds an error to the error list and returns false.
   * @param rootTag document root tag
   * @return true if the root tag is valid, false otherwise
   */
  protected boolean validateRootTag(String rootTag) {
    String sourceMethod = "validateRootTag";
    try {
        
        if (DebugLogger.isDebugEnabled(MODULE))  {
            DebugLogger.debug(MODULE, sourceMethod, "RNServiceContent.validateRootTag - rootTag = " +rootTag + ", m_pipDirection="+m_pipDirection );
        }

        if ( rootTag == null ) {
            addToErrorList( "110105", null );
            return false;
        }


        RNPIP rnPip = RNInfo.getPIP( m_processCode, m_processVersion);
        if ( rnPip == null ) {
            addToErrorList( "110106", rootTag+PIPE+m_processCode+PIPE+m_processVersion );
            return false;
        }


        // find RNAction (the document action) from the rootTag
        RNAction thisAction = null;
        // This is a linear search for the first action whose documentRootTag equals the root tag.
        // thisAction is reset on each miss, so it stays null when nothing matches.
        for ( int i=0; i < rnPip.actionList.size();i++ ) {
            thisAction = (RNAction) rnPip.actionList.get(i);
            if ( rootTag.equals( thisAction.documentRootTag ) )
                break;
            else
                thisAction = null;
        }

        if ( thisAction == null ) {
        	 addToErrorList( "110107", rootTag+PIPE+m_processCode+PIPE+m_processVersion );
             return false;
        }

        // In request direction, the root tag's action is rejected if any action in the PIP lists
        // it as its responseAction, so a response document cannot pass as a request.
        if ( m_pipDirection == 1 ) {
            for ( int i=0; i < rnPip.actionList.size(); i++ ) {
                RNAction action = (RNAction) rnPip.actionList.get(i);
                if ( action.hasResponseDocument() && thisAction.name.equals( action.responseAction ) ) { 
                    addToErrorList( "110108", rootTag+PIPE+m_processCode+PIPE+m_processVersion );
                    return false;
                }
            }
            return true; // this is ok.
        } else if ( m_pipDirection == 2 ){
            if ( thisAction.hasResponseDocument()) { 
                addToErrorList( "110109", rootTag+PIPE+m_processCode+PIPE+m_processVersion );
                return false;
            }
            return true;
        } else {
            return true;
        }

    } catch(Exception e) {
      addToErrorList( "110110", rootTag+PIPE+e.getMessage() );
      DebugLogger.error( MODULE, sourceMethod, "validateRootTag()", e);
    }
    return false;
  } //validateRootTag()


  public boolean isFromSupplyChainCodeValid() {
    // With no recorded errors this returns true without reading the code. Otherwise each supply
    // chain code query becomes a path such as "/X[0]/a/b" for root tag "X" and query "a/b". Any
    // error whose piped arguments contain that path makes the code invalid, and so does a missing
    // value.
    if (m_errorList==null || m_errorList.isEmpty()) //return true if no errors
      return true;

    Vector supCodeQueries = pipQueries.getFrGlbSuppCDQueries();
    
    String fscc=null;
    int j, count;

    count= supCodeQueries.size();
    for (j=0,fscc=null;j<count;j++) {

       fscc = "/"+m_docRootTag+"[0]/"+supCodeQueries.get(j);
       EventDesc ed=null;
       for (int i=0;i<m_errorList.size();i++) {
          ed = (EventDesc) m_errorList.elementAt(i);
      
        String err = ed.getPipedArgString();
        if (err.indexOf(fscc)>=0) {
          return false;
        }
      }
    }

    if (  get_fromSupplyChainCode()==null) {
      return false;
    }
    return true;
  }

  public boolean isToSupplyChainCodeValid() {
    // Same rule as isFromSupplyChainCodeValid, applied to the "to" supply chain code queries.
    if (m_errorList==null || m_errorList.isEmpty()) //return true if no errors
      return true;

    Vector supCodeQueries = pipQueries.getToGlbSuppCDQueries();
    
    String tscc=null;
    int j, count;

    count= supCodeQueries.size();
    for (j=0,tscc=null;j<count;j++) {

       tscc = "/"+m_docRootTag+"[0]/"+supCodeQueries.get(j);
       EventDesc ed=null;
       for (int i=0;i<m_errorList.size();i++) {
          ed = (EventDesc) m_errorList.elementAt(i);
      
        String err = ed.getPipedArgString();
        if (err.indexOf(tscc)>=0) {
          return false;
        }
      }
    }

    if ( get_toSupplyChainCode()==null) {
      return false;
    }
    return true;
  }


  /**
   * Returns error messages from the error list
   * @return error messages from the error list, or null if there are none
   */
  public String getErrors() {
    // Returns null for an empty list. Otherwise each event's text is followed by NEW_LINE.
    if (m_errorList.isEmpty())
      return null;

    StringBuffer strBuff = new StringBuffer();
    EventDesc ed=null;
    for (int i=0;i<m_errorList.size();i++) {
       ed = (EventDesc) m_errorList.elementAt(i);
       strBuff.append(ed.getEventText());
       strBuff.append(NEW_LINE);
    }
    return strBuff.toString();
  }

  /**
   * Returns error list
   * @return error list
   */
  public Vector getErrorList() {
          return m_errorList;
  }


  /**
   * Adds an event to the error list and logs its text
   * @param textId event text id
   * @param args piped event arguments
   */
    protected void addToErrorList(String textId, String args) {

    String sourceMethod = "addToErrorList";
    // Every recorded event is also logged at error level.
    EventDesc ed = new EventDesc(textId, args);
    DebugLogger.error( MODULE, sourceMethod, ed.getEventText() );
    m_errorList.add(ed);
      
  }


  /**
   * main method for testing
   *
   * @param args
   */
  public static void main(String[] args) {

    String contentFile = null;
    String version = null;
    int debugLevel = 0;
    boolean validation = false;
    String destination = "1";
    String pipCode = null;
    String rnif = null;
    boolean responseDoc = false;
    String poolName = "oracleThinPool";
    String dbPrefix = "bcg.vms.db";
    String poolPrefix = "bcg.vms.pool";
    boolean dbSchema = true;
    String guidelineMap = null;

    for (int i = 0; i < args.length; i++) {
      // Each flag that takes a value consumes the next argument.
      if (args[i].compareToIgnoreCase("-i") == 0) {
        i++;
        contentFile = args[i];
      } else if (args[i].compareToIgnoreCase("-v") == 0) {
        i++;
        version = args[i];
      } else if (args[i].compareToIgnoreCase("-g") == 0) {
        i++;
        debugLevel = Integer.parseInt(args[i]);
      } else if (args[i].compareToIgnoreCase("-valid") == 0) {
        validation = true;
      } else if (args[i].compareToIgnoreCase("-dest") == 0) {
        i++;
        destination = args[i];
      } else if (args[i].equalsIgnoreCase("-code")) {
        i++;
        pipCode = args[i];
      } else if (args[i].equalsIgnoreCase("-rnif")) {
        i++;
        rnif = args[i];
      } else if (args[i].equalsIgnoreCase("-respDoc")) {
        responseDoc = true;
      } else if (args[i].equalsIgnoreCase("-db")) {
        dbSchema = true;
      } else if (args[i].equalsIgnoreCase("-map")) {
        i++;
        guidelineMap = args[i];
      }
    } //for

    // print usage
    if (contentFile == null || version == null) {
      System.out.println( "Usage: java com.ibm.bcg.server.rosettanet.RNServiceContent -i file name -v version [options]");
      System.out.println( "options   -g        debug level");
      System.out.println( "options   -valid    validate the content");
      System.out.println( "options   -dest    \tdestination type");
      System.out.println( "options   -code     PIP code");
      System.out.println( "options   -rnif  \t1.1 or 2.0");
      System.out.println( "options   -respDoc \tspecify this is response document");
      System.out.println( "options   -map      Schema map file name or db ID");
      System.exit(0);
    }

    try {
      RNInfo rnInfo = new RNInfo();
      rnInfo.refresh(null);

      RouterProperty vp = RouterProperty.getInstance();
      vp = null;

      byte[] bytes = null;

      // Files whose name ends in "parts" are split by RNParts, and only their service content is
      // parsed.
      if (contentFile.endsWith("parts")) {
        System.out.println("Using RNParts code");
        long start = System.currentTimeMillis();
        RNParts parts = new RNParts();
        parts.parse(new File(contentFile));
        long finish = System.currentTimeMillis();
        System.out.println("Time taken for RNParts is " + (finish - start)+" ms");
        bytes = parts.getServiceContent().toString().getBytes();
      } else {
        //first read in the entire file
        FileInputStream cfile = new FileInputStream(contentFile);
        int nsize = cfile.available();
        bytes = new byte[nsize];
        cfile.read(bytes);
        cfile.close(); 
      }

      RNServiceHeaderInf shdata = null;
      
      	
      if ( rnif != null ) {
       	
    	// Only "1.1" builds an RNIF 1.1 header. Any other -rnif value builds an RNIF 2.0 header.
    	if( rnif.equals( "1.1" ) ) {
    		
    		RNServiceHeaderRNIF11Data shdata11 = new RNServiceHeaderRNIF11Data();
    		// overrides the PIP code
        	shdata11.proc_globalProcIndicatorCode = pipCode;
        	//overrides the PIP version
        	shdata11.proc_versionId=version ;
        	if (! responseDoc ){ // Mark the Document as Request
        		shdata11.tran_actGlobalDocFuncCode=REQUEST_DOC_CODE;
        	} else {
        		shdata11.tran_actGlobalDocFuncCode=RESPONSE_DOC_CODE ;
        	}
        	shdata = shdata11;
        	
    	} else {
    		
    		RNServiceHeaderRNIF20Data shdata20 = new RNServiceHeaderRNIF20Data();
    		// overrides the PIP code
    		shdata20.globalProcessIndicatorCode=pipCode;
    		//overrides the PIP version
    		shdata20.pipVersionId=version ;
    		if ( responseDoc ){
    			// Update it to the Global Business Action Code for the Response Doc
    			shdata20.act_GBAC="Response Action";
    		}
    		
    		shdata = shdata20;
    		
    	}
    }
      
      RNServiceContent sc = null;
      BusinessDocument vcDoc = new BusinessDocument("afkakfaskfsdkfksfk", new File(contentFile));
      vcDoc.setValue("FRGuidelineMap",guidelineMap);
      // With a header, code, version and direction come from the header. Otherwise only the
      // version is known and the PIP code stays null.
      if (shdata != null)
        sc = new RNServiceContent(new String( bytes ), shdata );
      else
        sc = new RNServiceContent(new String( bytes ), version );
      
      sc.setDestinationType(destination);
      sc.setBusinessDocument(vcDoc);
      sc.parse(validation,null);

      System.out.println("processCode    = " + sc.get_processCode());
      // get_processAction is private and is reached here from inside the class.
      System.out.println("processAction  = " +sc.get_processAction());
      System.out.println("processVersion = " + sc.get_processVersion());
      System.out.println("fromDuns       = " + sc.get_fromDuns());
      System.out.println("toDuns         = " + sc.get_toDuns());
      System.out.println("fromRole       = " + sc.get_fromRole());
      System.out.println("toRole         = " + sc.get_toRole());
      System.out.println("fromSupplyChainCode = " + sc.get_fromSupplyChainCode());
      System.out.println("toSupplyChainCode   = " + sc.get_toSupplyChainCode());
      System.out.println("fromPartnerClassificationCode = " + sc.get_fromPartnerClassificationCode());
      System.out.println("toPartnerClassificationCode   = " + sc.get_toPartnerClassificationCode());
      System.out.println("docId          = " + sc.get_docId());
      System.out.println("docTimeStamp   = " + sc.get_docTimeStamp());
      System.out.println("docFunctionCode= " + sc.get_docFunctionCode());
      System.out.println("isFromSupplyChainCodeValid()=" + sc.isFromSupplyChainCodeValid());
      System.out.println("isToSupplyChainCodeValid()=" + sc.isToSupplyChainCodeValid());
      System.out.println("--------------------------------------------------------");

      if (sc.getErrors() != null)
        System.out.println("Errors : "+sc.getErrors());
      else
        System.out.println("No Errors......");

    } catch (Exception e) {
      e.printStackTrace();
    }
    System.exit(0);
  } //main()
 
}//class
