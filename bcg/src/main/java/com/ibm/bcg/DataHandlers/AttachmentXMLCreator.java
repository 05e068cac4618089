/*
 * Builds the transport-envelope XML as text in a StringBuffer: a caller sets one payload and a
 * Vector of DataContainer attachments, calls createXml, then reads the result with getXml.
 * createXml writes the declaration and opens the envelope with a namespace chosen from the first
 * attachment. It then adds a payload element when the payload has data, one attachment element per
 * container in Vector order, and finally closes the envelope. The buffer is never cleared, so a
 * second createXml call on the same object appends a second document after the first.
 */
package com.ibm.bcg.DataHandlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AttachmentXMLCreator
{
    private final static String CLASSNAME = "com.ibm.bcg.DataHandlers.AttachmentXMLCreator";

    /**
     * Both fields must be set through the setters before createXml runs; only the references are
     * kept.
     */
    private DataContainer payload = null;
    private Vector attachments = null;
    /**
     * Output accumulates here, and every tag or data line ends with EOL, a carriage return plus
     * line feed.
     */
    private StringBuffer xml = null;
    private static final String UTF8 = "UTF-8";
    private static final String EOL = "\r\n";
    private AttachmentHelper attachmentHelper = null;

    public AttachmentXMLCreator()
    {
        xml = new StringBuffer();
        attachmentHelper = new AttachmentHelper();
    }

        /**
         * Takes the caller's helper so that trace output goes through that object instead of a new
         * one.
         */
        public AttachmentXMLCreator(AttachmentHelper helper)
    {
        xml = new StringBuffer();
        attachmentHelper = helper;
    }


    public void createXml() throws Exception
    {
        // the payload and at least one attachment must be
        // present for constructing the xml
        if(( payload == null))
        {
            throw new AttachmentDataHandlerException(attachmentHelper.printTrace(CLASSNAME, "createXML()",
                            AttachmentConstants.BCG_ERR_PAYLOAD_DATA_NOT_PRESENT));
        }
        
        // An empty Vector also fails here, which keeps elementAt(0) in getWbiPackagingVersion from
        // throwing.
        if(( attachments == null) || (attachments.size() == 0))
        {
            throw new AttachmentDataHandlerException(attachmentHelper.printTrace(CLASSNAME, "createXML()",
                            AttachmentConstants.BCG_ERR_ATTACHMENT_DATA_NOT_PRESENT));
        }
        
        this.startDocument();
        HashMap map = new HashMap();
        String version = getWbiPackagingVersion();
            // add namespace information for xsi
                map.put("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                // Joins the version path into the namespace, giving the same text as the 1.0 or
                // 1.1 namespace constant.
                map.put("xmlns", new StringBuffer("http://www.ibm.com/websphere/bcg").append(version).append("wbipackaging").toString());
                this.startElement(AttachmentConstants.XML_TRANSPORT_ENVELOPE_TAG,map);
        // payload is already known to be non-null. This check leaves out the payload element when
        // its data is null or empty, while attachments are still written.
        if (payload != null && payload.getData() != null && payload.getData().length() > 0)
            createPayloadTag();

        createAttachmentTags();
        this.endElement(AttachmentConstants.XML_TRANSPORT_ENVELOPE_TAG);
        this.endDocument();
    }

    /* examine the 1st attachment contentID to determine which version was used to
       generate the xml for the attachments
       Note: if contentID is present, we will be using xml version 1.1
    */
    private String getWbiPackagingVersion()
    {
        // by default we will return the oldest version of wbi packaging
        String version = "/2003/v1.0/";
        // Only the first attachment decides. If it has no content ID the 1.0 namespace is used,
        // even when later attachments have IDs, and those IDs are still written as attributes.
        DataContainer dataContainer = (DataContainer) attachments.elementAt(0);
        String contentID = dataContainer.getContentID();
        if (contentID != null)
            version = "/2004/v1.1/";
        // Writes to standard output, not through the helper's trace.
        System.out.println(new StringBuffer("attachment contentID =").append(contentID).toString());
        return version;
    }

    /**
     * Returns the first attachment's content ID, or null when the Vector is empty or that
     * attachment has no ID.
     */
    private String getAttachmentContentID()
    {
        String contentID = null;
        if (attachments.size() > 0)
        {
            DataContainer dataContainer = (DataContainer) attachments.elementAt(0);
            contentID = dataContainer.getContentID();
        }
        return contentID;
    }
       
    private void createPayloadTag()
    {
         HashMap map = new HashMap();
         map.put( AttachmentConstants.XML_CONTENT_TYPE_ATTR_NAME,payload.getContentType());
         map.put( AttachmentConstants.XML_ENCODING_ATTR_NAME, payload.getEncoding());
         
         this.startElement( AttachmentConstants.XML_PAYLOAD_TAG,map);
         this.appendRawData(payload.getData());
         this.endElement( AttachmentConstants.XML_PAYLOAD_TAG);
    }
                
    private void createAttachmentTags()
    {
        HashMap map = null;
        for (int i = 0; i < attachments.size(); i++)
        {
            DataContainer dataContainer = (DataContainer) attachments.elementAt(i);
            // A fresh map for each attachment stops a content ID from one container carrying over
            // into the next one's attributes.
            map = new HashMap();
            map.put( AttachmentConstants.XML_CONTENT_TYPE_ATTR_NAME,dataContainer.getContentType());
            map.put( AttachmentConstants.XML_ENCODING_ATTR_NAME,dataContainer.getEncoding());
            // if contentID is non null, we will add it to the xml tag
            String contentID = dataContainer.getContentID();
            if (contentID != null)
                map.put( AttachmentConstants.XML_CONTENT_ID_ATTR_NAME,contentID);
            this.startElement( AttachmentConstants.XML_ATTACHMENT_TAG,map);
            this.appendRawData( dataContainer.getData() );
            this.endElement( AttachmentConstants.XML_ATTACHMENT_TAG);
        }
    }

   

    /**
     * Writes each non-null entry as a space followed by name="value". HashMap iteration decides
     * the attribute order, and a null value, such as an unset content type, drops that attribute.
     */
    private void attributes(HashMap attributes)
    {
        if (attributes != null)
        {
            Iterator iterator = attributes.keySet().iterator();
            while (iterator.hasNext())
            {
                String name = (String) iterator.next();
                String value = (String) attributes.get(name);
                if (value == null)
                {
                    continue;
                }
            
                xml.append(" ");
                xml.append(name).append("=\"");
                // Only the value is escaped; the attribute name is written as given.
                xml.append(escapeAttribute(value)).append("\"");
            }// end of while
        }//if
       
    }

    // escapes the characters that are not allowed as-is inside a quoted attribute value
    private String escapeAttribute(String value)
    {
        // Values are always double-quoted, so apostrophes pass through unchanged. Example: a&"b
        // becomes a&amp;&quot;b.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '&')
                escaped.append("&amp;");
            else if (c == '<')
                escaped.append("&lt;");
            else if (c == '>')
                escaped.append("&gt;");
            else if (c == '"')
                escaped.append("&quot;");
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

    private void endDocument()
    {
    }

    /**
     * Writes the closing tag followed by CRLF.
     */
    private void endElement(String name)
    {
        xml.append(new StringBuffer("</").append(name).append(">").append(EOL).toString());
    }
    private void startDocument()
    {
       xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(EOL);
    }

    /**
     * Works like startDocument() but puts the caller's encoding in the declaration; createXml uses
     * the fixed UTF-8 version.
     */
    private void startDocument(String encoding)
    {
        xml.append(new StringBuffer("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>").append(EOL).toString());
    }

    private void startElement(String elementName)
    {
        startElement(elementName,null);
    }

    private void startElement(String elementName,HashMap attributes)
    {
        xml.append(new StringBuffer("<").append(elementName).toString());
        attributes(attributes);
        xml.append(">").append(EOL);
    }

    /**
     * Data is trimmed and inserted as-is, with no escaping, unlike attribute values. Each
     * attachment's data must be non-null, or trim throws a NullPointerException.
     */
    private void appendRawData(String data)
    {
        xml.append(new StringBuffer( data.trim() ).append(EOL).toString());
    }

    public void setAttachments(Vector attachments)
    {
        this.attachments = attachments;
    }

    public void setPayload(DataContainer payload)
    {
        this.payload = payload;
    }
    
    /**
     * Returns the live buffer, not a copy.
     */
    public StringBuffer getXml()
    {
        return xml;
    }
}
