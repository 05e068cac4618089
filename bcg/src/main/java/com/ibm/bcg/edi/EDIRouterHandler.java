/*
 * Recognizes EDIFACT, X12 and Consent interchange headers and stamps the sender, receiver,
 * timestamp and control number onto a BusinessDocument. applies accepts a document by its content
 * type or by calling parse, which reads the opening text of the file and records the matched
 * header keyword in matchIndex and that text in edata. process relies on those fields: it derives
 * the separators, splits the header into elements, and turns fixed positions into partner business
 * IDs and document values. Documents already marked EDI_TRANSACTION go to an acknowledgement
 * handler instead and are routed back to the sender. Because this state lives in fields, one
 * instance handles one document at a time, with reset between documents.
 */
package com.ibm.bcg.edi;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessHandlerInterface;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.RouterHandler;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.util.ContentTypeUtil;
import com.ibm.bcg.util.UnicodeUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.sql.Connection;
import java.util.StringTokenizer;
import java.util.Vector;

public class EDIRouterHandler implements RouterHandler {

  public static final String copyright =
    "Licensed Material - Property of Example Corp ," +
    " 5724-E75,5724-E87," +
    "5724-L68,5724-L69. " +
    " (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Example Corp.";

  private static String MODULE = EDIRouterHandler.class.getName();
  /**
   * Event code used for the warning messages and for the error recorded when process throws.
   */
  private static String ERR_EVENT_CODE = "210017" ;

  // EDI document identifiers
  private static final int UNA = 0;
  private static final int UNB = 1;
  private static final int STX = 2;
  private static final int ISA = 3;
  private static final int ICS = 4;
  private static final int BG  = 5;
  private static final int GS  = 6;

  /**
   * parse checks these in this order, and the first prefix match wins. Each position equals the
   * constant of the same name, so matchIndex both indexes this array and selects the branch in
   * process. BG is only a two-letter prefix test, so any text starting with those letters matches.
   */
  private static final String[] EDI_KEYWORDS = {"UNA", "UNB", "STX", "ISA", "ICS", "BG", "GS"};

  /**
   * Index of the keyword the last parse matched, or -1 when none matched; process treats -1 as a
   * non-EDI document.
   */
  private int matchIndex = -1;
  /**
   * Messages from the last process call. They are rebuilt in its finally block even when it
   * returns early.
   */
  private Message[] newMessages = null ;
  /**
   * Header text captured by parse: the start of the file with leading whitespace trimmed, up to
   * roughly 300 characters. process may cut the UNA service string advice off the front.
   */
  private String edata = null;
  /**
   * Set only by process(Context, BusinessDocumentInterface) and handed to the acknowledgement
   * handler.
   */
  private Context faHandlerContext = null;

  /**
   * Starts true. applies clears it when the content type alone identifies EDI, so that process
   * knows it must call parse itself. Nothing in this class sets it back to true.
   */
  private boolean parsed = true;
  /**
   * Held only for getConfig and setConfig; applies receives its own Config argument instead.
   */
  private Config config;
  
  public EDIRouterHandler() {
  }

  /**
   Default implementation without a Config; never recognizes a document.
     @param doc BusinessDocument to test.
     @return always false.
   */
  public boolean applies( BusinessDocument doc) {

    String sourceMethod = "applies";

    if( DebugLogger.isDebugEnabled( MODULE)) {
      DebugLogger.debug (MODULE, sourceMethod, "applies(BusinessDocument doc) : Just a default implementation");
    }
    return false;
  }

  /**
   * Returns false for a null document or one with ROD syntax. A non-null content type must first
   * pass ContentTypeUtil's check against config. If it also names edi-x12, edifact or edi-consent,
   * the document is accepted without reading the file, and parsing is deferred to process. In
   * every other case, including a null content type, parse makes the decision. Any exception
   * yields false.
   */
  public boolean applies( BusinessDocument doc, Config config) {

	    String sourceMethod = "applies";
	    int bufferSize = 300;

	    if( doc == null) {
	      return false;
	    }
	    if("ROD".equalsIgnoreCase(doc.getValue("FRBCG_DOCSYNTAX"))){
	    	return false;
	    }
	    
	    InputStream inputs = null;
	    PushbackInputStream pbis = null;

	    try {

	      // get the content type
	      String contentType = doc.getContentType();
	      boolean isContentTypePresent = false;
	      if( contentType != null) {
	    	isContentTypePresent = ContentTypeUtil.checkContentType(contentType, config, true);
	        if (!isContentTypePresent){
	            DebugLogger.debug (MODULE, sourceMethod, "content type not present, applies... returning false");
	            return false;
	        }
	        // Lower-cased so the substring tests below match regardless of case, for example
	        // application/EDI-X12.
	        contentType = contentType.toLowerCase();
	        if( contentType.indexOf( "edi-x12") > -1 ||
	            contentType.indexOf( "edifact") > -1 ||
	          contentType.indexOf( "edi-consent") > -1) {
		        DebugLogger.debug (MODULE, sourceMethod, "content type  present, applies... returning true"); 
	          // this is an EDI document
	          DebugLogger.debug (MODULE, sourceMethod, "parsed is set to false"); 
	          parsed = false;
	          return true;
	        }
	      }
	      return parse(doc);
	    } catch( Exception ex) {
	      DebugLogger.debug (MODULE, sourceMethod, ex.getMessage());
	      DebugLogger.debug (MODULE, sourceMethod, "applies returning false");
	    }
	    return false;
	  }

  /**
   * Returns true at once, without touching the file, when FRBCG_DOCSYNTAX is EDI_TRANSACTION.
   * Otherwise it opens the file and lets UnicodeUtil settle the encoding, starting from
   * InboundEncoding or from US-ASCII when that attribute is blank. It then reads the opening text
   * and tests it against EDI_KEYWORDS; a match stores matchIndex and edata for process. Any
   * exception is logged and gives false, and finally closes both streams on every path.
   */
  private boolean parse(BusinessDocument doc){
	   String sourceMethod = "parse";
	   int bufferSize = 300;
	  if( doc == null) {
		      return false;
	  } 
	  InputStream inputs = null;
	  PushbackInputStream pbis = null;

	  try{
	 	  DebugLogger.debug(MODULE,sourceMethod,"FRBCG_DOCSYNTAX");
	 	  DebugLogger.debug(MODULE,sourceMethod,"EDI_ TRANSACTION");	  
		  doc.getValue("x-VC-bcg-generated"); 
		  if ((doc.getValue("FRBCG_DOCSYNTAX") != null) && (doc.getValue("FRBCG_DOCSYNTAX").equals("EDI_INTERCHANGE"))) {
			  DebugLogger.debug(MODULE,sourceMethod,"The childinterchanges are in");
		  }
		  String encoding= (String)doc.getAttribute("InboundEncoding");
		  if(encoding ==null ||encoding.trim().length()==0) encoding ="US-ASCII";

		  DebugLogger.debug(MODULE,sourceMethod,encoding);

	  	  //Checking if the data is a transaction alone, if so no need to check for the data.
		  if(doc.getValue("FRBCG_DOCSYNTAX") != null && doc.getValue("FRBCG_DOCSYNTAX").equals("EDI_TRANSACTION") ){
			  return true;
		  } else {
		        inputs = new FileInputStream(doc.getLocation( ));
		        UnicodeUtil uic = new UnicodeUtil( inputs,encoding );
		        encoding = uic.getEncoding( );
		        if( DebugLogger.isDebugEnabled( MODULE)) {
		          DebugLogger.debug( MODULE, sourceMethod,"encoding returned from UnicodeUtil = "+encoding);
		        }

		        // The cast expects UnicodeUtil to return a PushbackInputStream. A null stream is
		        // turned into an exception, and so into false.
		        pbis = (PushbackInputStream) uic.getInputStream( );
		        if (pbis == null){
		        	throw new Exception(" InputStream returned from the UnicodeUtil is null ");	
		        }
		        // Reads 300-byte chunks until end of file or until the gathered text reaches 300
		        // characters. Only the first chunk is trimmed, so leading whitespace or line
		        // breaks before the header do not hide the keyword.
		        byte[] data = new byte[ bufferSize];
		        String line = null;
		        int numRead = 0;
		        while ((numRead = pbis.read(data)) > 0) {
		            if( line == null) {
		              line = new String( data, 0, numRead, encoding);
		              line = line.trim( );
		            }
		            else {
		              line = line + new String( data, 0, numRead, encoding);
		            }
		            if( line.length( ) >= bufferSize) {
		              break;
		            }
		          }
		          if( DebugLogger.isDebugEnabled(MODULE)) {
		            DebugLogger.debug(MODULE, sourceMethod, "line="+line);
		          }
		          // An empty or whitespace-only file cannot match any keyword.
		          if( line == null || line.length()<=0){
			            return false;
			      }

			      // Cleared before matching so that an index from an earlier document on this
			      // instance does not survive a failed match.
			      matchIndex = -1;
			      for( int i=0; i<EDI_KEYWORDS.length; i++) {
			        if( line.startsWith( EDI_KEYWORDS[ i])) {
			          matchIndex = i;
			          edata = line;
			          return true;
			        }
			      }

			      if (uic!=null)
					uic.close();
			      return false; // not automatically parsable

		  }//end of else of docsyntax = transanction

	} catch( Exception e) {
		      DebugLogger.error( MODULE, sourceMethod, "applies()", e);
		      e.printStackTrace();
			      return false;
	} finally {
		      Util.closeInputStreamNoException (inputs);
		      Util.closeInputStreamNoException (pbis);
	}		
  }


  /**
    Extracts the sender, receiver, document ID and timestamp from the EDI
    interchange header and sets them on the BusinessDocument.
    A standalone EDI transaction is handed to the acknowledgement handler instead.
    <p>
    Partners: xxx-yyy (sender qualifier and id), zzz-www (receiver qualifier and id)
      
    @param doc BusinessDocument to process.
    @param transConn database connection, given to the acknowledgement handler when no context was stored.
    @return the BusinessDocument with the values extracted from the EDI document.
   */
  public BusinessDocument process( BusinessDocument doc, Connection transConn)
  {
    // Parses first if applies deferred it. EDI_TRANSACTION documents go to the acknowledgement
    // handler. All others have their separators derived from the matched header, the header split
    // into elements, and protocol-specific positions mapped to partner IDs and document values.
    // Every path, including early returns and exceptions, ends in the finally block that attaches
    // the collected messages to the document.
    String sourceMethod = "process";
    if( doc == null) {
      return null;
    } 

    Vector<Message> msgVec = new Vector<Message>( );
    Message msg = null;
    try {
      if( parsed == false)DebugLogger.debug(MODULE,sourceMethod,"Begin Parsing applies()logic");
      // Needed when applies accepted on content type alone; without it matchIndex and edata would
      // still be unset.
      if( parsed == false)parse(doc);
      if( parsed == false)DebugLogger.debug(MODULE,sourceMethod,"End Parsing applies()logic");
      String bcgGenerated = doc.getValue("x-VC-bcg-generated");
      DebugLogger.debug(MODULE,sourceMethod,"DocSyntax"+doc.getValue("FRBCG_DOCSYNTAX"));
      DebugLogger.debug(MODULE,sourceMethod,"BCGGenerated"+bcgGenerated);
        //Checking if the data is a transaction alone, if so no need to check for the data.
      	if( (doc.getValue("FRBCG_DOCSYNTAX") != null) && doc.getValue("FRBCG_DOCSYNTAX").equals("EDI_TRANSACTION"))
        {
          // Loaded by class name, so the handler must be on the classpath at run time. A load
          // failure lands in the catch below as an error message.
          BusinessProcessHandlerInterface faHandler = (BusinessProcessHandlerInterface)Class.forName("com.ibm.bcg.edi.business.process.EDIAckHandler").newInstance();
          DebugLogger.debug(MODULE,sourceMethod,"Is Applies Called");
          // faHandlerContext is set only by process(Context, BusinessDocumentInterface); when this
          // method is called directly, the handler gets a context holding transConn.
          Context faContext = faHandlerContext;
          if (faContext == null) {
            faContext = new Context();
            faContext.setContext("DBConnection", transConn);
          }
          DebugLogger.debug(MODULE,sourceMethod,"Init calling"+faContext);
          faHandler.init(faContext,null);
  	      if( faHandler.applies(doc)== true){
  	    	 DebugLogger.debug(MODULE,sourceMethod,"Into isApplies of fa");
  	    	 DebugLogger.debug(MODULE,sourceMethod,"Applies");
  	    	 doc = (BusinessDocument)faHandler.process(doc);
  	    	 //Rounting the FA back to the sender.
  	    	 doc.setAttribute("ToPackagingName",doc.getValue("FromPackagingName"));
             doc.setAttribute("ToPackagingVersion",doc.getValue("FromPackagingVersion"));
  	    	 doc.setAttribute("ToProtocolName",doc.getValue("FromProtocolName"));
  	    	 doc.setAttribute("ToProtocolVersion",doc.getValue("FromProtocolVersion"));
  	    	 doc.setAttribute("ToProcessVersion",doc.getValue("FromProcessVersion"));
  	    	 doc.setAttribute("ToProcessCode",doc.getValue("FromProcessCode"));
  	    	 }
  	     // Returning here still runs finally, which attaches an empty message array.
  	     return doc;
  	     }
	      
      if( DebugLogger.isDebugEnabled( MODULE)) {
        DebugLogger.debug( MODULE, sourceMethod, "process file="+doc.getLocation( ).getCanonicalPath( ));
      }

    String compSep = null;
    String elemSep = null;
    String extraSep = null;
    String ediProtocol = null;

    // UNA carries its own separators at fixed offsets. For UNA:+,? ' index 3 is the component
    // separator ':', index 4 is the element separator '+', and index 8 is the terminator. edata is
    // then cut at index 9, so tokenizing starts at the following UNB segment. Text shorter than 10
    // characters leaves elemSep null and ends with the 110125 warning.
    if( matchIndex == EDIRouterHandler.UNA) {

      if( edata.length() >= 10) {
        // edata example: UNA:+,? '
        compSep = edata.substring( 3,4);
        elemSep = edata.substring( 4,5);
        extraSep = edata.substring( 8,9);

        edata = edata.substring( 9);
      }
    }
    else if( matchIndex == EDIRouterHandler.STX) {
        compSep = ":";
        elemSep = "+";
        extraSep = "=";
    }
    else if( matchIndex == EDIRouterHandler.ICS) {

      if( edata.length( ) > 65) {
        // edata example: ICS+XXXXX+xxxxx+xxxxx+xxxx '
        elemSep = edata.substring( 3,4);
        compSep = edata.substring( 4,5);
        extraSep = edata.substring( 64,65);
      }
    }
    else {
      // No keyword matched, for example when the content type claimed EDI but the file starts with
      // something else. An error message is recorded and the document is returned without new
      // values.
      if( matchIndex < 0){
        DebugLogger.error( MODULE, sourceMethod, "Exception Occured, Failed to Parse the Document");
        DebugLogger.error( MODULE, sourceMethod, "Received non edi document, check the content type and the actual document type");
        msg = Util.logMsg( doc, "200009", "Failed", "Error", MODULE, "Received non edi document, check the content type and the actual document type", "1", null, null);
        msgVec.add( msg);
        return doc;
      }
      // For UNB, ISA, BG and GS, the element separator is the character right after the keyword,
      // for example '*' in ISA*00*.
      int keyLen = EDI_KEYWORDS[ matchIndex].length( );
      if( edata.length( ) > keyLen + 1) {
        // edata example: GS*XX*XXXX*MMMM*DATE*
        elemSep = edata.substring( keyLen, keyLen+1);
      }
      // For UNB the component separator is taken from the characters following the keyword.
      if (matchIndex == EDIRouterHandler.UNB) {
    	String compSep2 = null;
    	if( edata.length( ) > keyLen + 2) {
    		compSep2 = edata.substring( keyLen+1, keyLen+2);
    	  }
      	// Only the six characters after the element separator are needed to decide the layout.
    	String gs_edata = edata.substring (keyLen+1, keyLen+7);
        int elemSepIndex = gs_edata.indexOf(elemSep);
        int spaceLength =10;
        if ((elemSepIndex != -1))
        {
        	spaceLength = gs_edata.substring(0, elemSepIndex).length();
        }
        if ((!elemSep.equalsIgnoreCase(compSep2.toString())) && (spaceLength > 5))
        {
        	if (matchIndex == EDIRouterHandler.UNB) {
                if( edata.length( ) > 9){
                	compSep = edata.substring( 8,9);
                	extraSep = "'";
                }
            }
        	}
        else {
        	String edata1 = null;
        	String edata2 = null;
        	if (matchIndex == EDIRouterHandler.UNB) {
                if( edata.length( ) > 9){
                    edata1 = edata.substring( keyLen+2, keyLen+20);
                }
            }
            int colonIndex = edata1.indexOf(":");
            if( colonIndex != -1){
                compSep = edata1.substring(colonIndex, colonIndex+1);
                extraSep = "'";
                }
            else{
                compSep = ":";
                extraSep = "'";
                }
        }
      }

    }
    if( DebugLogger.isDebugEnabled( MODULE)) {
      DebugLogger.debug(MODULE,sourceMethod, "compSep=" + compSep + ", elemSep=" + elemSep + ", extraSep=" + extraSep);
    }
    // Without an element separator the header cannot be split, so a warning with code 110125 is
    // recorded and the document is returned without partner values.
    if( elemSep == null || elemSep.length( ) <= 0) {

      msg = Util.logMsg( doc, ERR_EVENT_CODE, "In Process", "Warning", MODULE, null, "1", null, null, "110125");
      msgVec.add( msg);
      return doc;
    }

    Vector elemList = new Vector( );

    String senderQ = null;
    String senderId = null;
    String receiverQ = null;
    String receiverId = null;
    String docId = null;
    String docTimestamp = null;
    // The terminator is added as a delimiter so that the last header element stops there instead
    // of running into the next segment.
    String separators = elemSep;
    if( extraSep != null) {
      separators = separators + extraSep;
    }
    // Delimiters are returned as tokens so that empty elements can be detected. Separators
    // themselves are dropped, except when one immediately follows the same separator. In that case
    // the separator character is stored as a placeholder, keeping positions aligned: A++B gives A,
    // +, B, with B still at index 2. Index 0 holds the segment tag.
    StringTokenizer tokens = new StringTokenizer( edata, separators, true);
    String prevToken = null;
    String t = null;
    while( tokens.hasMoreTokens( )) {
      prevToken = t;
      t = tokens.nextToken( );
      if( t.equals( prevToken) || separators.indexOf( t) != -1) {
        if( t.equals( prevToken) && separators.indexOf( t) != -1) {
          t = prevToken; // this is to support ++ scenario
          if( DebugLogger.isDebugEnabled( MODULE)) {
            DebugLogger.debug( MODULE, sourceMethod, "token Space ="+ t+" prev token ="+prevToken +" separator ="+separators);
          }
          elemList.add( t);
        }
        continue;
      }
      if( DebugLogger.isDebugEnabled( MODULE)) {
        DebugLogger.debug( MODULE, sourceMethod, "token =" + t + " prev token ="+prevToken +" separator ="+separators );
      }
      elemList.add( t);
    }

    // get the relevant fields depending on the EDI protocol.
    if( matchIndex == EDIRouterHandler.UNA || matchIndex == EDIRouterHandler.UNB) {

      // edata example: UNB+IATB:1+6XPPC:ZZ+LHPPC:ZZ+940101:0950+1'
      doc.setValue("FromProtocolName","EDI-EDIFACT");

      // Element 2 is sender id:qualifier and element 3 is receiver id:qualifier. For the UNB
      // example above, the sender is 6XPPC with qualifier ZZ and the receiver is LHPPC with ZZ.
      // The timestamp 940101:0950 is kept whole, and the control reference is 1.
      if( elemList.size( ) >= 3) {
        senderId = getComponentElement( (String)elemList.elementAt( 2), compSep, 0); // get the first element within the second element
        senderQ = getComponentElement( (String)elemList.elementAt( 2), compSep, 1); // get the second element within the second element
      }
      if( elemList.size( ) >= 4) {
        receiverId = getComponentElement( (String)elemList.elementAt( 3), compSep, 0); // get the first element within the third element
        receiverQ = getComponentElement( (String)elemList.elementAt( 3), compSep, 1); // get the second element within the third element
      }
      if( elemList.size( ) >= 5) {
        docTimestamp = (String)elemList.elementAt( 4); // get the fourth element
      }
      if( elemList.size( ) >= 6) {
        docId = (String)elemList.elementAt( 5); // get the fifth element
        docId = getProperDocID( docId);
      }
    }
    else if( matchIndex == EDIRouterHandler.STX) {
        doc.setValue("FromProtocolName","EDI-Consent");
		  // STX=GCNEXAII1CDT+0+02053+2003042100002222'
        if( elemList.size( ) >= 3) {
          // Consent STX reverses the EDIFACT order: component 0 is the qualifier and component 1
          // the id.
          senderQ = getComponentElement( (String)elemList.elementAt( 2), compSep, 0); // get the first element within the second element
          senderId = getComponentElement( (String)elemList.elementAt( 2), compSep, 1); // get the second element within the second element
        }
        if( elemList.size( ) >= 4) {
          receiverQ = getComponentElement( (String)elemList.elementAt( 3), compSep, 0); // get the first element within the third element
          receiverId = getComponentElement( (String)elemList.elementAt( 3), compSep, 1); // get the second element within the third element
        }
        if( elemList.size( ) >= 5) {
          docTimestamp = (String)elemList.elementAt( 4); // get the fourth element
        }
        if( elemList.size( ) >= 6) {
          // Kept as found; unlike the other headers, this value is not cut down to its leading
          // digits.
          docId = (String)elemList.elementAt( 5); // get the fifth element
        }
      }
    else if( matchIndex == EDIRouterHandler.BG) {
    	// BG has no qualifiers: the IDs are the whole elements 3 and 4, and the timestamp joins
    	// elements 5 and 6.
    	doc.setValue("FromProtocolName","EDI-Consent");

    	// BG+GCNEXAIP4CDT:GCNEXAIP4CDT+02053+01+20030428+1622+0000008'

        if( elemList.size( ) >= 4) {
          senderId = (String)elemList.elementAt( 3); // get the fOURTH element
        }
        if( elemList.size( ) >= 5) {
          receiverId = (String)elemList.elementAt( 4); // get the firth element
        }
        docTimestamp = getDateTimeStamp(elemList,5,6,null,-1,-1); // sixth element is the date, seventh is the time
        if( elemList.size( ) >= 8) { 
          docId = (String)elemList.elementAt( 7);
          docId = getProperDocID( docId);		// get the eigth elemntat

        }
      }
    else if( matchIndex == EDIRouterHandler.ISA) {
        // In the example, elements 5 to 8 are NN, Sender, ZZ and Consignee, space-padded and
        // trimmed below. Elements 9 and 10 give 000127-1905, and element 13 gives control number
        // 020000751, so the sender becomes NN-Sender.
        doc.setValue("FromProtocolName","EDI-X12");

      // edata example: ISA*00*          *00*          *NN*Sender         *ZZ*Consignee      *000127*1905*U*00200*020000751*0*
      // get the sixth element
      if( elemList.size( ) >= 6) {
        senderQ = (String)elemList.elementAt( 5);
      }
      // get the seventh element
      if( elemList.size( ) >= 7) {
        senderId = (String)elemList.elementAt( 6);
      }
      // get the eigth element
      if( elemList.size( ) >= 8) {
        receiverQ = (String)elemList.elementAt( 7);
      }
      // get the nineth element
      if( elemList.size( ) >= 9) {
        receiverId = (String)elemList.elementAt( 8);
      }
      docTimestamp = getDateTimeStamp(elemList,9,10,null,-1,-1); // 9 is the date, 10 is the time
      // get the 14th element
      if( elemList.size( ) >= 14) {
        docId = (String)elemList.elementAt( 13);
        docId = getProperDocID( docId); 
      }
    }

    else if( matchIndex == EDIRouterHandler.GS) {
        // GS carries no qualifiers, so elements 2 and 3 become the partner IDs on their own, and
        // element 6 is the control number.
        doc.setValue("FromProtocolName","EDI-X12");

    	// edata example: GS*XX*XXXX*MMMM*DATE*
    	// get the third element
    	if( elemList.size( ) >= 3) {
            senderId = (String)elemList.elementAt( 2);
    	}
    	if( elemList.size( ) >= 4) {
            receiverId = (String)elemList.elementAt( 3);
    	}
        docTimestamp = getDateTimeStamp(elemList,4,5,null,-1,-1);
        if( elemList.size( ) >= 7) { 
            docId = (String)elemList.elementAt( 6);
            docId = getProperDocID( docId);

    	}
    }    
    else if( matchIndex == EDIRouterHandler.ICS) {
        // ICS values come from fixed column ranges, not tokens: qualifier 11-13, id 13-28,
        // receiver qualifier 28-30, receiver id 30-45, timestamp 45-55, control number 55-64.
        doc.setValue("FromProtocolName","EDI-X12");

      // edata example: ICS+XXXXX+xxxxx+xxxxx+xxxx '
      senderQ   = edata.substring( 11, 13);
      senderId  = edata.substring( 13, 28);
      receiverQ = edata.substring( 28, 30);
      receiverId= edata.substring( 30, 45);
      docTimestamp = edata.substring( 45, 55);
      docId = edata.substring( 55, 64);
    }
    else {
      msg = Util.logMsg( doc, ERR_EVENT_CODE, "In Process", "Warning", MODULE, null, "1", null, null, "110126");
      msgVec.add( msg);
        return doc;

    }

    // trim the sender and receiver id to remove spaces
    if( senderId != null) {
      // Fixed-width headers such as ISA and ICS pad the values with spaces, which would otherwise
      // end up inside the business IDs.
      senderId = senderId.trim( );
    }
    if( receiverId != null) {
      receiverId = receiverId.trim( );
    }
    if( senderQ != null) {
      senderQ = senderQ.trim( );
    }
    if( receiverQ != null) {
      receiverQ = receiverQ.trim( );
    }
    if( DebugLogger.isDebugEnabled( MODULE)) {
      DebugLogger.debug( MODULE, sourceMethod, "senderQ="+senderQ + ", senderId="+senderId+ 
                                          ", receiverQ="+receiverQ + ", receiverId="+receiverId+
                                          ", docId="+docId + ", docTimestamp="+docTimestamp);
    }
    // With a qualifier, the ID is qualifier-id, for example ZZ and 6XPPC give ZZ-6XPPC. A
    // qualifier with an empty id stands alone, and without a qualifier the id alone is used,
    // possibly null.
    String fromBusId = null;
    if( senderQ != null && senderQ.length( ) > 0) {
      fromBusId = senderQ;

      if( senderId != null && senderId.length( ) > 0) {
        fromBusId = fromBusId + "-" + senderId;
      }
    }
    else {
      fromBusId = senderId;
    }

    String toBusId = null;
    if( receiverQ != null && receiverQ.length( ) > 0) {
      toBusId = receiverQ;

      if( receiverId != null && receiverId.length( ) > 0) {
        toBusId = toBusId + "-" + receiverId;
      }
    }
    else {
      toBusId = receiverId;
    }
    if( DebugLogger.isDebugEnabled( MODULE)) {
      DebugLogger.debug( MODULE, sourceMethod, "fromBusId="+fromBusId+ ", toBusId=" + toBusId);
    }

        // set up the BusinessDocument values
    	
    doc.setValue("FromPartnerBusinessId", fromBusId);
    doc.setValue("InitiatingPartnerBusinessId", fromBusId);
    doc.setValue("ToPartnerBusinessId", toBusId);
    doc.setValue("DocumentId", docId);
    doc.setValue("DocumentDateTimestamp", docTimestamp);
    // Protocol version and process version are wildcards, while the process code is the matched
    // keyword.
    doc.setValue("FromProtocolVersion", "ALL");
    if( matchIndex != -1) {
      doc.setValue("FromProcessCode", EDI_KEYWORDS[ matchIndex]);
      if ((doc.getValue("FromProtocolName") == "EDI-EDIFACT") && (doc.getValue("FromProcessCode") == EDI_KEYWORDS[0])){
      	doc.setValue("FromProcessCode", EDI_KEYWORDS[1]);
    	DebugLogger.debug(MODULE,sourceMethod, "FRPROCESSCD is changed deliberately from UNA to " + doc.getValue("FromProcessCode"));
      }
    }
    else {
        doc.setValue("FromProcessCode", "ALL");
    }
    doc.setValue("FromProcessVersion", "ALL");
    // Marks the document as an interchange; only EDI_TRANSACTION takes the acknowledgement path.
    doc.setValue("FRBCG_DOCSYNTAX", "EDI_INTERCHANGE");
    
    }
    catch( Exception e) {
      // Any failure, such as an out-of-range substring on a short header, becomes an error message
      // instead of propagating. The document still returns with whatever values were already set.
      DebugLogger.error( MODULE, sourceMethod, "exception during process", e);
      msg = Util.logError( doc, ERR_EVENT_CODE, "Failed", MODULE, e.toString( ), "1", e);
      msgVec.add( msg);
    }
    finally {
      // Runs on every path, so the document always carries this call's messages, even as an empty
      // array.
      newMessages = msgVec.toArray( new Message[0]);
      doc.setNewMessages( newMessages);
    }
    return doc;
  }

  public Message[] getNewMessages( )
  {
    return newMessages;
  }

  /**
   * Clears the per-document state so that the instance can take the next document; parsed,
   * faHandlerContext and config are left as they are.
   */
  public boolean reset( )
  {
    newMessages = null;
    matchIndex = -1;
    edata = null;

    return true;
  }

  /**
   * Returns the component at index, counting from 0. StringTokenizer skips empty components, so in
   * A::B index 1 is B. A null str or compSep, or a negative index, returns str unchanged;
   * getDateTimeStamp relies on this by passing a null separator. An index past the last component
   * gives null.
   */
  private String getComponentElement( String str, String compSep, int index)
  {
    String sourceMethod = "getComponentElement";
    try {
      if( str == null || compSep == null || index < 0) {
        return str;
      }

      StringTokenizer tokens = new StringTokenizer( str, compSep);
      int count = 0;
      String celem = null;
      while( tokens.hasMoreTokens( )) {
        celem = tokens.nextToken( );
        if( count == index) {
          return celem;
        }
        count++;
      }
    }
    catch( Exception e) {
      DebugLogger.error(MODULE, "getComponentElement", "Exception while getting component element", e);
    }
    return null;
  }

  /**
   * Joins date and time with a hyphen, so 000127 and 1905 give 000127-1905. Either one alone is
   * returned as it is, and neither gives null. Indexes outside the vector are skipped, and because
   * every caller passes a null separator, the elements are used whole.
   */
  private String getDateTimeStamp( Vector v, int dateIndex, int timeIndex, String separator, int dateSubIndex, int timeSubIndex)
  {
    String date = null;
    String time = null;
    String dateTimestamp = null;

    if( v.size( ) > dateIndex) {
      // get the date
      date = getComponentElement( (String)v.elementAt( dateIndex), separator, dateSubIndex);
    }
    if( v.size( ) > timeIndex) {
      // get the time
      time = getComponentElement( (String)v.elementAt( timeIndex), separator, timeSubIndex);
    }
    if( date != null) {
      // if both data and time are not null.
      dateTimestamp = time != null ? date + "-" + time: date;
    }
    else if( time != null) { // only time is not null.
      dateTimestamp = time;
    }
    return dateTimestamp;
  }

  /**
   * Command-line check of one file. It calls parse directly, skipping the content-type logic of
   * applies, then calls process with no database connection and prints the document and its
   * messages.
   */
  public static void main(String[] args) {
    try {
      if( args.length <= 0) {
        System.out.println( "Usage: java com.ibm.bcg.edi.EDIRouterHandler fileName");
        System.exit( 0);
      }
      BusinessDocument doc = new BusinessDocument( "12345678", new File( args[ 0]));
      EDIRouterHandler ediParse = new EDIRouterHandler( );
      if( ediParse.parse( doc))
      {
        doc = ediParse.process( doc, null);
        System.out.println( "----------------------------------------------");
        System.out.println( "new document="+doc);
        Message[] msgs = null;
        msgs = ediParse.getNewMessages( );
        for( int i=0; msgs!=null && i<msgs.length; i++) {
          System.out.println( "----------------------------------------------");
          System.out.println( "Message["+i+"]="+msgs[i]);
        }
      }
      else {
        System.out.println( "This is not a known EDI document");
      }
    }
    catch( Exception e) {
      e.printStackTrace( );
    }
  }


	/**
	 * Keeps the context for the acknowledgement handler and passes its DBConnection entry on as
	 * the connection. The messages are then attached again to the returned document.
	 */
	public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc) {
		this.faHandlerContext = context;
		Connection connection = (Connection)context.getContext("DBConnection");
		BusinessDocument bd  = process((BusinessDocument)bDoc, connection);
		bd.setNewMessages(this.getNewMessages());
		return bd;	
	}
	
	
	
	  public Config getConfig() {
			return config;
		}
	  	public void setConfig(Config config) {
			this.config = config;
		}
	  	
	  	// Keeps only the leading digits of the document ID; falls back to the full ID if there are none.
	    private String getProperDocID(String docId){
		    // Scanning stops at the first character outside 0-9, so digits after a letter are
		    // dropped. 00123ABC gives 00123, while ABC123 has no leading digits and is returned
		    // whole.
		    char[]  ch = docId.toCharArray();
		    int count = 0;
		    char digits []= new char[ch.length];
		    for(int i =0; i<ch.length;i++){
		        if (ch[i] <0x30 || ch[i]>0x39)
		            break;
		        else{
		            digits[count++] = ch[i];
		        }
		        
		    }
		    String properDocId = new String(digits,0,count);
		    if(properDocId.length() ==0) 
		        properDocId = docId;
		     return properDocId;
		}
}
