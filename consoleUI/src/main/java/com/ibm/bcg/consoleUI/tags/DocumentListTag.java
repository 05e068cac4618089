/*
 * Renders a list of DocumentInfo records, taken from a request attribute, as one HTML table from a
 * JSP custom tag. doStartTag first loads the request, session, client locale, message bundle and
 * number format into fields. It then passes the list to one of two generate methods. Each writes
 * an opening table tag, then a column-heading block and a detail block for every document, then
 * the closing tag, all into one shared StringBuffer. The helper methods read those fields, so they
 * only work after doStartTag has set them. Document strings go through escapeHtml, or through
 * escapeJs where they sit inside a JavaScript call.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.NumberFormat;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;

/**
 * DocumentListTag - Generate Document List .
 * 
 */

public class DocumentListTag extends TagSupport
{
	/**
	 * Name of the request attribute that holds the document list; set from the tag attribute and
	 * read in doStartTag.
	 */
	private String key;
   
    /**
     * When true, each From and To row gets a checkbox that carries the document's vuid.
     */
    private boolean resendFlag;
    /**
     * When true, each From and To row gets a radio button that calls trackChildSelection.
     */
    private boolean childTrackFlag;
    /**
     * Selects generateAckDocumentList instead of generateDocumentList in doStartTag.
     */
    private boolean acknowledgementFlag;
   
    private MessageResources messageResource;
    /**
     * Every emitted line ends with CRLF; toString uses the same separator.
     */
    private String newLine="\r\n";

    /**
     * Session attribute under which the ClientInfo, and so the user's locale, is stored.
     */
    public static final String CLIENT_INFO			="clientInfo";
    
    /**
     * Collects the whole table before anything is written, so a failure part way leaves no partial
     * markup on the page.
     */
    private StringBuffer buffer =null;
    /**
     * Set in doStartTag and read later by addDocumentDetail for the channel status lookup.
     */
    private HttpSession session = null;
    /**
     * Set in doStartTag; the row builders use it to prefix image paths with the context path.
     */
    private HttpServletRequest request;
    private ClientInfo clientInfo = null;
    /**
     * Locale-aware number format used to print document sizes in kilobytes.
     */
    private NumberFormat df = null;
	
	private boolean firstNode = true;

	public static final String COPYRIGHT =
		"Licensed Material - Property of Acme Systems "
			+ ", 5724-E75, 5724-E87."
			+ " (C) Copyright Acme Systems Corp. 2001,2003"
			+ " - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Acme Systems Corp.";
	
    /** Logger */
    private Logger logger;

    /**
     * Starts with all three option flags off and an empty buffer; the JSP container then calls the
     * setters for the attributes given on the tag.
     */
    public DocumentListTag()
   {
		buffer=new StringBuffer();
		resendFlag=false;
		childTrackFlag=false;
		acknowledgementFlag=false;
		logger=LoggerFactory.getLoggerInstance();
	}
    
   
    /**
     * Builds the table in the buffer and prints it, then returns SKIP_BODY, so any body of the tag
     * is ignored. All lookups must come before generation, because getMessage, the size formatting
     * and the image paths read the fields set here.
     */
    public int doStartTag() throws JspException
    {
       try
       {
       		logger.log( getClass(), 4, "start debugging Document List***********" );
			// The tag instance may be reused by the container, so output from an earlier use is
			// cleared first.
			buffer.setLength(0);
			request = (HttpServletRequest)pageContext.getRequest();
			JspWriter out = pageContext.getOut();
			session = request.getSession();
      		// If the session has no clientInfo, the getLocale call two lines down throws, and the
      		// catch turns that into a JspTagException.
      		clientInfo = (ClientInfo)session.getAttribute(CLIENT_INFO);
			
			messageResource = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            df = NumberFormat.getInstance(clientInfo.getLocale());
			
       		// toString dumps the key and the three flags into the log.
       		logger.log( getClass(), 3, this );
			// The cast is unchecked; an element that is not a DocumentInfo fails later with a
			// ClassCastException, which the catch also rethrows.
			List docResults=(List)request.getAttribute(key);
			
            if(acknowledgementFlag)
            {
            	generateAckDocumentList( docResults );
            }		
            else
            {
       	        generateDocumentList( docResults );
            }
             
             // Output happens only here, after both the header and the footer are in the buffer.
             out.print(buffer.toString());
            out.flush();
       }
    
       catch (Exception ex)
       {
          logger.log( getClass(), 1, "DocumentList exception " + ex );
             logger.log( getClass(), 3, "Inside Exception DocumentList "+this );
       		ex.printStackTrace();
          // Only the message of the original exception travels on; its stack trace was printed on
          // the previous line.
          throw new JspTagException("DocumentList: " + ex.getMessage());
       }
             
       return SKIP_BODY;
	}

	/**
	 * EVAL_PAGE lets the rest of the JSP page run after the tag.
	 */
	public int doEndTag()
   {
      return EVAL_PAGE;
   }


    /** Document List Section */
   private boolean generateDocumentList( List docResults )
   {
    	
    	// A missing attribute gives a short bold notice instead of a table and returns false. An
    	// empty list still gets the header and footer, so it produces an empty table.
    	if( docResults == null)
    	{
       		generateMessage();
    		
			return false;
        }

		String vuid=null;
      	addDocumentHeader();
        DocumentInfo docInfo=null;
		
		int limit=docResults.size();
		for(int count=0;count<limit;++count)
		{
	    	docInfo=null;
			vuid=null;
			
			docInfo =(  DocumentInfo ) docResults.get( count );
			// The activity id is what addDocumentDetail receives as vuid and places in the
			// radio-button calls.
			vuid = docInfo.getActivityId();
	
			// The column-heading row is written inside the loop, so it repeats above every
			// document rather than appearing once. With three documents the table holds three
			// heading rows.
			addDocumentbuffer();
			addDocumentDetail( docInfo, vuid,count );

		}
       	addDocumentFooter();
											
    	return true;
	}


   /**
    * Produces the same markup as generateDocumentList: header, a heading block and a detail block
    * for each element, then footer. The flag only chooses which method runs.
    */
   private boolean generateAckDocumentList( List docResults )
   {     	
		if( docResults == null)
		{
			generateMessage();
			return false;
		}
		 
		addDocumentHeader();
		DocumentInfo docInfo = null;
		String vuid = null,ackDocName=null;
		
		
		int limit = docResults.size();
		for( int count=0; count<limit; ++count )
		{
			docInfo = null;
			vuid=null;
			ackDocName = null;
			
			
			docInfo = ( DocumentInfo ) docResults.get( count );
			vuid = docInfo.getActivityId();
				
			addDocumentbuffer();				      	  	
			addDocumentDetail( docInfo, vuid, count );										  
		}
				
		addDocumentFooter();							
		return true;
	}


   private void generateMessage( )
   {
		// Logged at a debug level, together with the tag settings, so the missing key can be
		// traced.
		logger.log( getClass(), 4, "DocumentList object is missing in session "+this );
			
		buffer.append( "<b>Document List is missing<b>" );
   }
    

   private void addDocumentHeader( )
   {
		// The literal is split mid-word, "cellspaci" plus "ng", but the text joins back into one
		// attribute.
		buffer.append( "	<table width=\"93%\" align = \"right\" border=\"0\" cellspaci" )
		  .append( "ng=\"0\" cellpadding=\"1\" class=\"white\">" ).append( newLine );
    }
    
 /**
  * Writes one grey heading row of labels looked up through getMessage, followed by a one-pixel
  * grey rule spanning 10 columns.
  */
 private void addDocumentbuffer( )
 {
		// Column Buffers
		buffer.append( "		<!-- Column buffers -->" ).append( newLine );

		// buffer Row
		buffer.append( "		<tr bgcolor=\"E7E7E7\" > " ).append( newLine );

		// (+,-) Cell
		buffer.append( "			<td class=\"body-copycentersmall\">" ).append( newLine );
		// The context path is prepended so the image resolves under any deployment root.
		buffer.append( "				<img src=\"" + request.getContextPath() ).append( "/images/blank.gif\" width=\"16\" height=\"15" )
		  .append( "\" align=\"absmiddle\" alt=\"\" border=\"0\">" ).append( newLine );
		buffer.append( "			</td>" ).append( newLine );

		buffer.append( "			<td class=\"body-copysmallbold\">&nbsp;</t" ).append( "d>" )
		  .append( newLine );
		buffer
		.append( "			<td class=\"body-copysmallbold\">&nbsp;&nbsp;" )
		  .append( "</td>" ).append( newLine );

		// From Partner Cell
		buffer.append( "			<td class=\"body-copysmallbold\" >&nbsp;" )
		  .append( getMessage("document-results.header.partners") ).append( "&nbsp;</td>" ).append( newLine );

		 //Timestamp Cell
			buffer.append( "			<td class=\"body-copysmallbold\">&nbsp;</t" )
		   .append( "d>" ).append( newLine );

		 //Timestamp Cell
			buffer.append( "			<td class=\"body-copysmallbold\">&nbsp;" )
		   .append(getMessage("document-results.header.timestamps")).append( "&nbsp;</t" ).append( "d>" ).append( newLine );
		// Raw Msg Cell
			buffer.append( "			<td class=\"body-copysmallbold\">&nbsp;</t" )
		   .append( "d>" ).append( newLine );

			//Process Types Cell
			buffer.append( "			<td class=\"body-copysmallcenterbold\">&nbsp;" )
		   .append(getMessage("document-results.header.processTypes")).append( "&nbsp;</td>" ).append( newLine );
		//Channel Status Cell
			
			buffer.append( "			<td class=\"body-copysmallcenterbold\" bgc" )
		   .append( "olor=\"D7D7D7\">" ).append( newLine );
			// This goes out as an HTML comment, so the browser shows nothing for it; the visible
			// label comes from the next line.
			buffer.append( "				<!--bean:message key=\"volume-summary.lab" ).append( "el.channelStatus\" bundle=\"consoleBundle\" /" )
		   .append( "><br -->" ).append( newLine );
			buffer.append(getMessage("document-detail.header.destinationType"));
			buffer.append( "			</td>" ).append( newLine );

	
		// Synchronous Status Cell
		buffer.append( "			<td class=\"body-copysmallcenterbold\">" ).append( newLine );
		buffer.append(getMessage("document-results.header.synchronous"));
		buffer.append( "			</td>" ).append( newLine );

		// Activity Status Cell
		buffer.append( "			<td class=\"body-copysmallcenterbold\">" ).append( newLine );
		buffer.append(getMessage("document-detail.header.docEndState"));
		buffer.append( "			</td>" ).append( newLine );

		// End Buffer Row
		buffer.append( "		</tr>" ).append( newLine );
		buffer.append( "		<!-- Black Line -->" ).append( newLine );
		buffer.append( "		<tr> " ).append( newLine );
		buffer.append( "		  <td bgcolor=\"B7B7B7\" colspan=\"10\"><im" ).append( "g src=\"images/blank.gif\" width=\"1\" height" )
		  .append( "=\"1\" alt=\"\"></td>" ).append( newLine );
		buffer.append( "		</tr>" ).append( newLine );
      }
    
   /**
    * Writes three rows for one document: a document id row, a timestamp row, and a From row and a
    * To row separated by a thin line, then a closing rule. The view button cell spans three rows
    * with rowspan. docCount, the list index, makes the checkbox names unique, for example frmId0
    * and toId0 for the first document.
    */
   private void addDocumentDetail( DocumentInfo docInfo, String vuid, int docCount )
   {
		buffer.append( "		<tr>" ).append( "" ).append( newLine );
		 	
		buffer.append( "			<!-- View -->" ).append( "" ).append( newLine );	 	
		 	
		buffer.append( "			<!-- Doc ID -->" ).append( "" ).append( newLine );
		buffer.append( "			<td colspan=\"10\" height=\"22\" valign=\"middl" ).append( "e\" nowrap bgcolor=\"#F7F7F7\" class=\"body-copysm" )
			  .append( "all\">" ).append( newLine );
		buffer.append( "			&nbsp;<b>" + getMessage("document-detail.header.docId" )).append( ":</b>" ).append( newLine );
		// A null id is turned into the text "null" by escapeHtml, not left out.
		buffer.append( "			&nbsp;&nbsp;" + escapeHtml( docInfo.getTpDocId() ) ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "		</tr>" ).append( "" ).append( newLine );
		buffer.append( "		<!-- Doc Time Stamp -->" ).append( "" ).append( newLine );
		buffer.append( "		<tr>" ).append( "" ).append( newLine );
		buffer.append( "			<td colspan=\"10\" height=\"22\" valign=\"middl" ).append( "e\" nowrap bgcolor=\"#F7F7F7\" class=\"body-copysm" )
			  .append( "all\">" ).append( newLine );
		buffer.append( "			&nbsp;<b>" + getMessage("document-detail.header.docTimeStamp") + "" ).append( ":</b>" ).append( newLine );
		buffer.append( "			&nbsp;&nbsp;" + escapeHtml( docInfo.getTpDocTimestamp() ) + "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "		</tr>" ).append( "" ).append( newLine );					
		buffer.append( "		<!-- Begin: From Information -->" ).append( "" ).append( newLine );
		buffer.append( "		<tr>" ).append( "" ).append( newLine );
		buffer.append( "			<!--" ).append( "" ).append( newLine );
		// These lines are sent to the browser inside an HTML comment and list the endState codes
		// that the branches below act on.
		buffer.append( "				EndState flag is used to distinguish the docum" ).append( "ent status thier values and states correspondingly" ).append( newLine );
		buffer.append( "				are mentioned below." ).append( "" ).append( newLine );
		buffer.append( "				0 ====> In Progress" ).append( "" ).append( newLine );
		buffer.append( "				1 ====> Success" ).append( "" ).append( newLine );
		buffer.append( "				2 ====> Failure" ).append( "" ).append( newLine );
		buffer.append( "				3 ====> Waiting To be Enveloped(Need to confir" ).append( "m)." ).append( newLine );
		buffer.append( "			-->" ).append( "" ).append( newLine );
		buffer.append( "			<!-- get details button -->" ).append( "" ).append( newLine );
		buffer.append( "			<td rowspan=\"3\">" ).append( "" ).append( newLine );
		buffer.append( "				&nbsp;&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "				<a href=\"javascript:getDetail( '" + escapeJs( docInfo.getActivityId() ) + "','" + escapeJs( docInfo.getFromVuid() ) + "" ).append( "' )\" >" ).append( newLine );
		buffer.append( "				<img src=" + request.getContextPath() + "/images/icon_view.gif width=\"20\" height=\"20\" border=\"0\" alt=\""+getMessage("document-results.icon.view")+"\"" ).append( ">" ).append( newLine );
		buffer.append( "				</a>" ).append( "" ).append( newLine );
		buffer.append( "				&nbsp;&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- From Partner -->" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmallrightbold\" valign=\"" ).append( "middle\">" ).append( newLine );
		if (childTrackFlag) {
			// Every radio is named " ", so all radios in the table form one group and only one can
			// be selected at a time. This call passes 101 in the From row; the To row passes 102.
			// Both pass the document's activity id, by which the child tree's node is found.
			buffer.append( "<input type=\"radio\" name=\" \" " )
		  .append( "onClick=\"javascript:trackChildSelection(this,'" + escapeJs( vuid ) + "','" + 101 + "')\" />" ).append( newLine );
		}
		// The From checkbox is disabled for endState 0 or 3. With endState 1 or 2 it stays
		// enabled, and its value is the HTML-escaped From vuid.
		if (resendFlag) {
			buffer.append( "<input type='checkbox' name='frmId" + docCount + "' value='" + escapeHtml( docInfo.getFromVuid() ) + "'" )
		  .append( "onclick='javascript:togglePair(this);'" );
			if (docInfo.endState == 0 || docInfo.endState == 3) {
				buffer.append( "DISABLED" );
			}
			buffer.append( "  />" ).append( newLine );
		}
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmallrightbold\" valign=\"" ).append( "middle\">" ).append( newLine );
		buffer.append( "				" + getMessage("common.label.from") + "" ).append( ":&nbsp;&nbsp;" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmall\" valign=\"middle\">" ).append( "" ).append( newLine );
		buffer.append( "				" + escapeHtml( docInfo.getFromPartnerName() ) + "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- Received Timestamp -->" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" nowrap class=\"body-copys" ).append( "mallrightbold\">" ).append( newLine );
		buffer.append( "				&nbsp;" + getMessage("common.label.in") + "" ).append( ":&nbsp;&nbsp;" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" class=\"body-copysmall\">" ).append( "" ).append( newLine );
		buffer.append( "				" + escapeHtml( docInfo.getReceivedTimestamp() ) + "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- From Raw Msg -->" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" nowrap class=\"body-copyc" ).append( "entersmall\">" ).append( newLine );
		buffer.append( "					<a href=\"javascript:getRawMsg('" + escapeJs( docInfo.getActivityId() ) + "','" + escapeJs( docInfo.getFromVuid() ) + "" ).append( "', 'from')\">" ).append( newLine );
		buffer.append( "					<img src= " + request.getContextPath() + "/images/initial.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.rawdoc") +"\""  ).append( "></a><br>" ).append( newLine );
		// A null size prints as 0. Otherwise the value is divided by 1000 as a float: 2500 becomes
		// 2.5, which a German-locale format prints as "2,5" and an English one as "2.5".
		buffer.append( "					&nbsp;&nbsp;( " + df.format(docInfo.getFromDocSize() == null ? 0.0f : docInfo.getFromDocSize().floatValue()/1000 ) + "" ).append( "  kb)&nbsp;&nbsp;" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- From Protocol & Process information -->" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copycentersmall\" valign=\"mid" ).append( "dle\">" ).append( newLine );
		buffer.append( "				" + escapeHtml( docInfo.getFromProtocol() ) + " (" + escapeHtml( docInfo.getFromProtocolVersion() ) + "" ).append( ")<br>" ).append( newLine );
		buffer.append( "				<b>" + escapeHtml( docInfo.getFromProcessCd() ) + "</b>: " + escapeHtml( docInfo.getFromProcess() ) + "" ).append( "<br>" ).append( newLine );
		buffer.append( "				(" + escapeHtml( docInfo.getFromProcessVersion() ) + "" ).append( ")" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );		
		buffer.append( "		<!-- Begin: Common Information -->" ).append( "" ).append( newLine );
		buffer.append( "			<!-- Channel Type and Destination Type -->" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" nowrap class=\"body-copyc" ).append( "entersmall\" bgcolor=\"E7E7E7\">" ).append( newLine );
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		// The channel status text comes from ActionLists using the session's ClientInfo and is
		// appended without escaping.
		buffer.append( "				" + ActionLists.getChannelStatus( ( ClientInfo ) session.getAttribute( "clientInfo" ), session, docInfo.getChannelStatusId() ) + "" ).append( "" ).append( newLine );
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td rowspan=\"3\" valign=\"middle\" nowrap clas" ).append( "s=\"body-copycentersmall\">" ).append( newLine );
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "				" );
		// The synchronous icon appears only when the flag is set; otherwise the cell holds only
		// non-breaking spaces.
		if(docInfo.getSyncFlg())
		{
			buffer.append( "<img src=" + request.getContextPath() + "/images/icon_synchronous_doc.gif alt=\"" + getMessage("doc-pkg-viewer.icon.syncdoc") + "\"" ).append( " width=\"20\" height=\"20\" border=\"0\">" );
			buffer.append( "" ).append( newLine );
		}
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- Activity Status -->" ).append( "" ).append( newLine );
		buffer.append( "			<td rowspan=\"3\" valign=\"middle\" nowrap clas" ).append( "s=\"link\">" ).append( newLine );
		buffer.append( "				&nbsp;&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "				" );
		// The three checks each cover one code, 0, 1 or 2. Any other endState, such as 3, shows no
		// status icon.
		if (docInfo.getEndState() == 0) {
			buffer.append( "" ).append( "" ).append( newLine );
			buffer.append( "				<img src=" + request.getContextPath() + "/images/inprogress.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.inprog") + "\"" ).append( ">" ).append( newLine );
			buffer.append( "				" );
		}

		if (docInfo.getEndState() == 1) {
			buffer.append( "" ).append( "" ).append( newLine );
			buffer.append( "				<img src=" + request.getContextPath() + "/images/successful.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.success") + "\"" ).append( ">" ).append( newLine );
			buffer.append( "				" );
		}

		if (docInfo.getEndState() == 2) {
			buffer.append( "" ).append( "" ).append( newLine );
			buffer.append( "				<img src=" + request.getContextPath() + "/images/error.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.error") + "\"" ).append( ">" ).append( newLine );
			buffer.append( "				" );
		}

		buffer.append( "" ).append( "" ).append( newLine );
		buffer.append( "				&nbsp;&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "		<!-- End: Common Information -->" ).append( "" ).append( newLine );
		buffer.append( "		</tr>" ).append( "" ).append( newLine );
		buffer.append( "		<!-- Separator -->" ).append( "" ).append( newLine );
		// Thin grey separator between the From row and the To row of the same document.
		buffer.append( "		<tr><td bgcolor=\"B7B7B7\" colspan=\"7\" height=" ).append( "\"1\" valign=\"middle\"><img src=\"images/blank.gi" ).append( "f\" width=\"1\" height=\"1\" alt=\"\"></td></tr>" ).append( newLine );

		buffer.append( "		<!-- Begin: To Information -->" ).append( "" ).append( newLine );
		buffer.append( "		<tr>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- To Partner -->" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmallrightbold\" valign=\"" ).append( "middle\">" ).append( newLine );
		if (childTrackFlag) {
			buffer.append( "<input type=\"radio\" name=\" \" " )
		  .append( "onClick=\"javascript:trackChildSelection(this,'" + escapeJs( vuid ) + "','" + 102 + "')\" />" ).append( newLine );
		}
		if (resendFlag) {
			buffer.append( "<input type='checkbox' name='toId" + docCount + "' value='" + escapeHtml( docInfo.getToVuid() ) + "'" )
		  .append( "onclick='javascript:togglePair(this);'" );
			// The To checkbox has one more rule than the From one: it is also disabled when there
			// is no To vuid.
			if (docInfo.endState == 0 || docInfo.endState == 3 || docInfo.getToVuid() == null) {
				buffer.append( "DISABLED" );
			}
			buffer.append( "  />" ).append( newLine );
		}
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmallrightbold\" valign=\"" ).append( "middle\">" ).append( newLine );
		buffer.append( "				" + getMessage("common.label.to") + "" ).append( ":&nbsp;" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td class=\"body-copysmall\" valign=\"middle\">" ).append( "" ).append( newLine );
		buffer.append( "				" + escapeHtml( docInfo.getToPartnerName() ) + "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- Outbound Timestamp -->" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" nowrap class=\"body-copys" ).append( "mallrightbold\">" ).append( newLine );
		buffer.append( "				&nbsp;" + getMessage("common.label.out") + "" ).append( ":&nbsp;&nbsp;" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" class=\"body-copysmall\">" ).append( "" ).append( newLine );
		// The "out" time shown is the end-state timestamp of the document.
		buffer.append( "				" + escapeHtml( docInfo.getEndStateTimestamp() ) + "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<!-- To Raw Msg -->" ).append( "" ).append( newLine );
		buffer.append( "			<td align=\"center\" valign=\"middle\" nowrap c" ).append( "lass=\"body-copycentersmall\">" ).append( newLine);
		
		// The raw-message link and size are written only when a To vuid exists. Otherwise an 18x18
		// blank image is written, so the cell is not empty.
		if (docInfo.getToVuid() != null) {
			buffer.append( "" ).append( newLine );
			buffer.append( "					<a href=\"javascript:getRawMsg( '" + escapeJs( docInfo.getActivityId() ) + "','" + escapeJs( docInfo.getToVuid() ) ).append( "', 'to' )\">" ).append( newLine );
			buffer.append( "					<img src=" + request.getContextPath() + "/images/initial.gif width=\"18\" height=\"18\" border=\"0\" alt=\"" + getMessage("document-detail.icon.rawdoc") + "\"" ).append( " >" ).append( newLine );
			buffer.append( "					</a><br>" ).append( "" ).append( newLine );
			// Same rule as the From size: null prints as 0, and other values are divided by 1000
			// and formatted for the client locale.
			buffer.append( "					&nbsp;&nbsp;(" + df.format(docInfo.getToDocSize() == null ? 0.0f : docInfo.getToDocSize().floatValue()/1000 ) ).append( "   kb)&nbsp;&nbsp;" ).append( newLine );
			buffer.append( "				" );
		} else {
			buffer.append( "" ).append( "" ).append( newLine );
			buffer.append( "				&nbsp;<img src=" + request.getContextPath() ).append( "/images/blank.gif width=\"18\" height=\"18\" border=" ).append( "\"0\" alt=\" \">" ).append( newLine );
			buffer.append( "				" );
		}

		buffer.append( "" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( " <!-- To Protocol & Process Information -->" ).append( newLine );
		buffer.append( "			<td class=\"body-copycentersmall\" valign=\"mid" ).append( "dle\">" ).append( newLine );
		buffer.append( "				" + escapeHtml( docInfo.getToProtocol() ) + " (" + escapeHtml( docInfo.getToProtocolVersion() ) + "" ).append( ")<br>" ).append( newLine );
		buffer.append( "				<b>" + escapeHtml( docInfo.getToProcessCd() ) + "</b>: " + escapeHtml( docInfo.getToProcess() ) + "" ).append( "<br>" ).append( newLine );
		buffer.append( "				(" + escapeHtml( docInfo.getToProcessVersion() ) + "" ).append( ")" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "			<td valign=\"middle\" nowrap class=\"body-copyc" ).append( "entersmall\" bgcolor=\"E7E7E7\">" ).append( newLine );
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		// Destination type is escaped like the other document strings and shown in the shaded
		// column.
		buffer.append( "				" + escapeHtml( docInfo.getDestinationType() ) + "" ).append( "" ).append( newLine );
		buffer.append( "				&nbsp;" ).append( "" ).append( newLine );
		buffer.append( "			</td>" ).append( "" ).append( newLine );
		buffer.append( "		</tr>" ).append( "" ).append( newLine );
		buffer.append( "		<!-- End: To Information -->" ).append( "" ).append( newLine );
		
		buffer.append( "		<!-- Black line -->" ).append( "" ).append( newLine );
		buffer.append( "		<tr>" ).append( "" ).append( newLine );
		buffer.append( "		  <td bgcolor=\"B7B7B7\" colspan=\"10\"><img src" ).append( "=\"images/blank.gif\" width=\"1\" height=\"1\" alt" ).append( "=\"\"></td>" ).append( newLine );
		buffer.append( "		</tr>" ).append( "" ).append( newLine );

        }

    
   /**
    * Closes the table that addDocumentHeader opened; the generate methods write it once, after the
    * loop.
    */
   private void addDocumentFooter( )
   {
		buffer.append( "		<!-- Bottom Page Control -->" ).append( newLine );
		buffer.append( "		</table>" ).append( newLine );
    }
	    
		
	// Return internalized message string
	private String getMessage(String key)
	{
		// Looks up a label in the Struts message bundle for the client's locale, so the bundle and
		// clientInfo fields must already be set by doStartTag.
		return messageResource.getMessage(clientInfo.getLocale(),
			key);
	}

	// Encode a value for HTML text and attribute content
	private static String escapeHtml(Object value)
	{
		// String.valueOf turns null into "null", so a null field is printed as that text.
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Replaces the five characters that can end text or a quoted attribute. For example,
			// a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	// Encode a value for a quoted JavaScript string inside an HTML attribute
	private static String escapeJs(Object value)
	{
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Only letters, digits, hyphen, underscore and dot pass through as they are.
			// Character.isLetterOrDigit also accepts non-ASCII letters.
			if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.')
			{
				out.append(c);
			}
			else
			{
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
		}
		return out.toString();
	}

    
   /**
    * Lists the tag's settings, one per line, for the log calls in doStartTag.
    */
   public String toString( )
   {
      StringBuffer buffer = new StringBuffer( );
      buffer.append( "sessionKey => " + key ).append( newLine );
      buffer.append( "resend Option => " + resendFlag ).append( newLine );
      buffer.append( "ChildTrack Option => " + childTrackFlag ).append( newLine );

      buffer.append( "Acknowledgement List => " + acknowledgementFlag ).append( newLine );
		
      return buffer.toString( );
    }
   
    public String getKey() {
        return key;
    }
    /**
     * The JSP container calls this with the key attribute of the tag before doStartTag runs.
     */
    public void setKey(String value) {
        key = value;
    }
    public boolean isAcknowledgementFlag() {
       return acknowledgementFlag;
    }
    public boolean isChildTrackFlag() {
       return childTrackFlag;
    }
    public boolean isResendFlag() {
       return resendFlag;
    }
    /**
     * Called by the container for the acknowledgement attribute; it only decides which generate
     * method doStartTag calls.
     */
    public void setAcknowledgementFlag(boolean flag) {
       acknowledgementFlag = flag;
    }
    /**
     * Turns on the radio buttons in both the From and the To rows of every document.
     */
    public void setChildTrackFlag(boolean flag) {
       childTrackFlag = flag;
    }
    /**
     * Turns on the checkboxes in both rows; the end state and the To vuid decide whether each one
     * is disabled.
     */
    public void setResendFlag(boolean flag) {
       resendFlag = flag;
    }
}
