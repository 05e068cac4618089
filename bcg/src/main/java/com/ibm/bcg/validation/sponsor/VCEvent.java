/*
 * Parses an XML event notification, optionally checks it against a schema, and then answers a
 * fixed set of queries such as status code, message, IDs and timestamp. A caller builds it from a
 * BusinessDocument, whose file is read, or, in main, from an in-memory string, then calls parse,
 * then the getters or getErrors. The version string picks one of two query arrays, and the getters
 * index into whichever array was chosen. Parser errors and exceptions collect in one error list
 * that getErrors joins into text.
 */
package com.ibm.bcg.validation.sponsor;

import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.SaxPath;
import com.ibm.bcg.validation.ValidationUtil;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class VCEvent {
    public static final String copyright = 
	    "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69. "+
	    " (C) Copyright Example Vendor 2001,2006 - All Rights Reserved. The source " +
	    "code for this program is not published or otherwise"+
	    "divested of its trade secrets, irrespective of what has been" +
	    "deposited with the U.S. Copyright Office. ";
   
    /**
     * These indexes match the positions in both query arrays. The getters read the arrays through
     * them, so reordering either array changes what every getter returns.
     */
    protected static final int STATUSCODE = 0; 
    protected static final int STATUSMSG = 1; 
    protected static final int EVENTMSGID = 2; 
    protected static final int BUSOBJID = 3; 
    protected static final int GLOBALMSGID = 4; 
    protected static final int TMSTMP = 5; 
    protected static final int CONTENT = 6; 
    
    /**
     * Has seven entries, like the 2.0 array, so that the CONTENT index stays in range for
     * get_content.
     */
    protected static final String[] EVENT_QUERIES_V1_0 = {
        "StatusCode[0]",
        "StatusMessage[0]",
        "EventMessageID[0]",
        "BusinessObjectID[0]",
        "GlobalMessageID[0]",
        "Timestamp[0]",
        "DUMMY-PADDING-FOR-CONTENT"	
    };

    /**
     * Chosen only when the version equals "2.0" ignoring case; every other version string uses the
     * 1.0 array.
     */
    protected static final String[] EVENT_QUERIES_V2_0 = {
        "ServiceContent[0]/EventNotification[0]/EventCode[0]",
        "ServiceContent[0]/EventNotification[0]/EventMessage[0]",
        "ServiceHeaderType[0]/ProprietaryDocId[0]",
        "ServiceContent[0]/EventNotification[0]/InRespDocMsgId[0]",
        "ServiceContent[0]/EventNotification[0]/InRespSysMsgId[0]",
        "ServiceHeaderType[0]/DateTimeStamp[0]",        
        "ServiceContent[0]/EventNotification[0]/Content[0]"
    };

    protected static final String NEW_LINE = "\n";
	
    
    private static final String sourceClass = VCEvent.class.getName();
    protected static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    /**
     * Holds EventDesc objects, because getErrors casts each element to EventDesc. parse never
     * clears it, so errors from repeated parse calls on one object accumulate.
     */
    protected Vector m_errorList = new Vector();
    protected String m_content = null;
    protected String m_processCd = null; 
    protected String m_destination  = null; 
    protected String m_ver = null;
    protected String[] m_userQueries = null;
    protected String[] m_eventQueries = null;
    /**
     * When this is null, parse reads m_content instead of a file.
     */
    protected BusinessDocument m_busDoc = null;

    /**
     * Stays null until parse runs; the getters test it to decide whether to return null.
     */
    protected XMLSchemaValidateParser m_xmlParser = null;

    /**
     * Used by main for content held in a string; m_busDoc stays null, so parse reads m_content.
     * ver must be non-null, because equalsIgnoreCase is called on it.
     */
    private VCEvent(String content,String processCd, String ver, String destination)
    {
        m_content = content;
        m_ver = ver;
        m_processCd = processCd;
        m_destination = destination;
        m_errorList = new Vector();
        // Any other version, such as "1.0" or "3.1", falls back to the 1.0 queries.
        if (m_ver.equalsIgnoreCase("2.0"))
        {
            m_eventQueries = EVENT_QUERIES_V2_0;	
        }
        else
        {
            m_eventQueries = EVENT_QUERIES_V1_0;	
        }		
    }
    
    /**
     * m_content stays null here, so parse reads the file at busDoc.getLocation().
     */
    public VCEvent(BusinessDocument busDoc , String processCd, String ver) {
    	m_busDoc = busDoc;
        m_ver = ver;
        m_processCd = processCd;
        m_errorList = new Vector();
        if (m_ver.equalsIgnoreCase("2.0"))
        {
            m_eventQueries = EVENT_QUERIES_V2_0;	
        }
        else
        {
            m_eventQueries = EVENT_QUERIES_V1_0;	
        }
    }

    /**
     * Reads the file at the document's location, or the raw content when no document is set.
     * Returns true only when the parser reports a good
     * parse; otherwise the reasons are in getErrorList. queries may be null.
     */
    public boolean parse(boolean doValidation, String[] queries, String encoding)
    {
        String sourceMethod = "parse";
        InputStream inputs = null;
        String rootTag = null;
        try
        {
        	// populate user defined XPath queries
        	m_userQueries = queries;
        	
        	// The cast gives both branches of the conditional the type InputStream.
        	inputs = m_busDoc != null ? (InputStream) new FileInputStream(m_busDoc.getLocation())
        			: new ByteArrayInputStream(m_content.getBytes());
        	String namespace = null;
            String schemaName = null;
        	// With validation on, SaxPath reads the stream to get the root name and namespace, so
        	// the stream must be rewound before the real parse.
        	if(doValidation) {
        		// get the root tag and namespace to send to XMLParser
        		SaxPath xpath = new SaxPath(inputs, encoding);
        		namespace = xpath.getRootNamespace();
        		rootTag = xpath.getRootNodeName();
        		// A ByteArrayInputStream with no mark resets to its start. FileInputStream does
        		// not support reset and throws IOException, so the catch reopens the file; that
        		// branch is only reached when m_busDoc is set.
        		try {
        			// reset the input stream so we can parse it
        			inputs.reset();
        		} catch (IOException ioe) {
        			// DOn't fail if mark and reset are not supported by InputStream,
        			// just reopen it
        			inputs.close();
                	inputs = new FileInputStream(m_busDoc.getLocation());
        		}
        		//take schemaName from OOB map
        		schemaName = m_busDoc != null ? ValidationUtil.getDocumentGuidelineMap(m_busDoc) : null;
                // The guideline map is consulted only for a document-backed event. Without a
                // mapped name the default is built from process code and version, for example
                // "VCEvent" and "2.0" give VCEvent_v2.0ns.xsd.
                if(schemaName == null) {
                	// take default scehmaName
                	schemaName = m_processCd+"_v"+m_ver+"ns" +".xsd";
                }
        	}
        	// With validation off, rootTag, namespace and schemaName are all still null at this
        	// point.
        	m_logger.debug(sourceClass, sourceMethod, "parse() - rootTag="+rootTag+", namesapce="+namespace+", schemaName="+schemaName);
        	// initialize the xml parser 
        	m_xmlParser = new XMLSchemaValidateParser();
        	// Both query arrays go to the parser in turn; m_userQueries is null when the caller
        	// passed none.
        	m_xmlParser.setQueryList(m_eventQueries);
        	m_xmlParser.setQueryList(m_userQueries);
        	boolean goodParse = m_xmlParser.parse(inputs, schemaName, doValidation , namespace);
 
        	// On a bad parse the parser's errors are appended to the list, not substituted for it.
        	if (! goodParse)
            {
        		m_errorList.addAll(m_xmlParser.getErrorList());
                return false;	
            }

            return true;
        }
        catch (Exception e)
        {
        	// Any exception becomes one error event. Code 110119 is used once the root tag has
        	// been read, with text such as "Root|message"; otherwise 110120 is used with the
        	// exception message alone.
        	m_logger.error(sourceClass, sourceMethod, "Exception", e);
            EventDesc edesc = null;
            if(rootTag != null) {
            	edesc = new EventDesc("110119", rootTag+"|"+e.getMessage());
            } else {
            	edesc = new EventDesc("110120", e.getMessage());
            }
            m_errorList.add(edesc);
            return false;
        }
        finally {
        	// clean up resources
        	if(inputs != null) {
        		// Closes whichever stream is current, including one reopened after a failed reset.
        		try {
        			inputs.close();
        		} catch (IOException ioe) {
        			m_logger.warning(sourceClass, sourceMethod, "Failed to close ByteArrayInputStream.", ioe);
        		}
        	}
        }
    }

    /**
     * All getters return null until parse has created the parser. After that they return the
     * parser's value for that query.
     */
    public String get_statusCode() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[STATUSCODE] );
        }
        else {
            return null;
        }        
    }
    
    public String get_statusMsg() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[STATUSMSG] );
        }
        else {
            return null;    
        }
        
    }

    public String get_eventMsgId() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[EVENTMSGID] );
        }
        else {
            return null;
        }    
    }

    public String get_businessObjId() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[BUSOBJID] );
        }
        else {
            return null;
        }    
    }

    public String get_globalMsgId() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[GLOBALMSGID] );
        }
        else {
            return null;
        }    
    }

    public String get_eventTimestamp() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[TMSTMP] );
        }
        else {
            return null;
        }    
    }
    
    /**
     * In the 1.0 array the CONTENT index reads its seventh entry, the same as in the 2.0 array.
     */
    public String get_content() {
        if ( m_xmlParser != null ) {
            return m_xmlParser.getQueryValue ( m_eventQueries[CONTENT] );
        }
        else {
            return null;
        }    
    }
    
    /**
     * Returns null when there are no errors; otherwise joins each EventDesc text with a trailing
     * newline, so texts a and b give "a\nb\n".
     */
    public String getErrors() {
        if (m_errorList.isEmpty())
        {
            return null;
        }	
        StringBuffer strBuff = new StringBuffer();
        EventDesc edesc = null;
        for (int i = 0; i < m_errorList.size(); i++)
        {
            edesc = (EventDesc)m_errorList.elementAt(i);
            strBuff.append(edesc.getEventText());
            strBuff.append(NEW_LINE);
        }
        return strBuff.toString();
    }
    
	/**
	 * Returns the live vector, so changes a caller makes show up in later getErrors calls.
	 */
	public Vector getErrorList() {
		return m_errorList;
	}    
		
    /**
     * Runs the parse from the command line on a file. Each of -i, -v and -g takes the next
     * argument as its value, and -valid turns on schema validation.
     */
    public static void main(String[] args) {
        String contentFile = null;
        String version = null;
        int debugLevel = 0;
        boolean validation = false;
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].compareToIgnoreCase("-i") == 0)
            {
                contentFile = args[++i];
            }
            else if (args[i].compareToIgnoreCase("-v") == 0)
            {
                version = args[++i];
            }
            else if (args[i].compareToIgnoreCase("-g") == 0)
            {
                debugLevel = Integer.parseInt(args[++i]);
            }
            else if (args[i].compareToIgnoreCase("-valid") == 0)
            {
                validation = true;
            }
        }
        // Without both -i and -v it prints the usage line and exits with status 0.
        if (contentFile == null || version == null)
        {
            System.out.println("Usage: java com.ibm.bcg.validation.sponsor.VCEvent -i file name -v version [-g debug level] [-valid]");
            System.exit(0);
        }
        try
        {
            RouterProperty.getInstance();
        	FileInputStream cfile = new FileInputStream(contentFile);
            // The whole file goes into one buffer sized by available() and filled by a single
            // read.
            int nsize = cfile.available();
            byte [] bytes = new byte[nsize];
            cfile.read(bytes);
            cfile.close();
            String vcevent = new String(bytes);
            System.out.println(vcevent);
            // Uses the string constructor, so parse skips the guideline map lookup. With
            // validation and -v 2.0 the schema name is VCEvent_v2.0ns.xsd.
            VCEvent sc = new VCEvent(vcevent, "VCEvent", version, null);
            sc.parse(validation, null, null);
            System.out.println("statuscd    = " + sc.get_statusCode());
            System.out.println("status msg  = " + sc.get_statusMsg());
            System.out.println("eventmsgid  = " + sc.get_eventMsgId());
            System.out.println("busobjic    = " + sc.get_businessObjId());
            System.out.println("glblmsgid   = " + sc.get_globalMsgId());
            System.out.println("timest      = " + sc.get_eventTimestamp());
            System.out.println("content      = " + sc.get_content());
            System.out.println("--------------------------------------------------------");
            if (sc.getErrors() != null)
            {
                System.out.println("Errors : " + sc.getErrors());
            }
            else
            {
                System.out.println("No Errors......");	
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
