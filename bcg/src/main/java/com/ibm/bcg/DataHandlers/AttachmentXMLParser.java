/*
 * SAX handler that turns a transport-envelope document back into DataContainer objects.
 * startElement checks the attributes of each payload or attachment element and creates a
 * container, characters appends the element's text to it, and endElement clears the per-element
 * state. The last payload seen becomes getPayload's result, and each attachment is added to a
 * Vector in document order. These callbacks share the fields, and nothing resets the Vector, so
 * reusing an instance for a second document keeps adding to the same attachments.
 */
package com.ibm.bcg.DataHandlers;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class AttachmentXMLParser extends DefaultHandler
{
    private final static String CLASSNAME = "com.ibm.bcg.DataHandlers.AttachmentXMLParser";
    
    private DataContainer payload = null;
    private Vector attachments = null;
    private AttachmentHelper attachmentHelper = null;
    /**
     * True only between the start tag of a payload or attachment and the next end tag of any
     * element.
     */
    private boolean gotPayloadElement = false;
    private boolean gotAttachmentElement = false;
    private String contentType = null;
    private String encoding = null;
    /**
     * Holds the container for the element currently open. It is null outside payload and
     * attachment elements, so text found elsewhere is dropped.
     */
    private DataContainer container = null;
    private String contentID = null;


    public AttachmentXMLParser()
    {
    
        attachmentHelper = new AttachmentHelper();
    }

        public AttachmentXMLParser(AttachmentHelper helper)
    {

        attachmentHelper = helper;
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may deliver an element's text in several chunks. Each chunk is trimmed and
        // DataContainer.setData joins them, so whitespace at chunk edges is lost: chunks "ab" and
        // " cd" give "abcd".
        String data = new String(ch,start,length);

        if((gotPayloadElement) || ( gotAttachmentElement))
        {
            if(container != null)
            {
                container.setData(data.trim());
            }
        }
    }

     /**
      * Whitespace reported as ignorable is discarded.
      */
     public void ignorableWhitespace (char ch[],int start,int length)throws SAXException
     {
     }

    public void endDocument() throws SAXException
    {

    }

    /**
     * Runs for every end tag, including the envelope's, and resets all per-element state. Text
     * that follows a child element's end tag inside an attachment therefore no longer reaches the
     * container.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        container = null;
        gotPayloadElement = false;
        gotAttachmentElement = false;
        contentType = null;
        encoding = null;
        contentID = null;
    }

    public void error(SAXParseException exception) throws SAXException
    {
        // String.valueOf keeps a null message from making the StringBuffer constructor throw.
        // Recoverable errors are only traced, and parsing continues.
        attachmentHelper.printTrace(CLASSNAME,"error",new StringBuffer(String.valueOf(exception.getMessage())).append(" ").append(exception.getLineNumber()).append(" ").append(exception.getPublicId()).toString());
    }

    public void fatalError(SAXParseException exception) throws SAXException
    {
        attachmentHelper.printTrace(CLASSNAME,"fatalError",new StringBuffer(String.valueOf(exception.getMessage())).append(" ").append(exception.getLineNumber()).append(" ").append(exception.getPublicId()).toString());
        // Throwing stops the parse, so the caller gets the failure rather than partial results.
        throw new SAXException(new StringBuffer("fatal error : ").append(exception.getMessage()).append(" ").append(exception.getLineNumber()).append(" ").append(exception.getPublicId()).toString());
    }

    public void startDocument() throws SAXException
    {
    }

       public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
       {

           // Matching uses the trimmed local name only, so the element's namespace and prefix are
           // not checked.
           gotPayloadElement = localName.trim().equals(AttachmentConstants.XML_PAYLOAD_TAG);
           gotAttachmentElement = localName.trim().equals(AttachmentConstants.XML_ATTACHMENT_TAG);

           if ((gotPayloadElement) || ( gotAttachmentElement))
           {
               int attrLen = attributes.getLength();
               for (int i = 0; i < attrLen; i++)
               {
                   String attributeName = attributes.getLocalName(i);
                   // The value is looked up by the attribute's local name.
                   String value = attributes.getValue(attributeName);
                   if ( attributeName != null && attributeName.trim().equals(AttachmentConstants.XML_CONTENT_TYPE_ATTR_NAME))
                   {
                       if ((value == null) || (value.trim().length() == 0))
                       {
                           String[] inserts = {value,AttachmentConstants.XML_CONTENT_TYPE_ATTR_NAME};
                           throw new SAXException(attachmentHelper.printTrace(CLASSNAME, "startElement",
                               AttachmentConstants.BCG_ERR_INVALID_CONTENT_TYPE_ENCODING,inserts));
                       }
                       else
                       {
                           contentType = value;
                       }
                   }
                   if ( attributeName != null && attributeName.trim().equals(AttachmentConstants.XML_ENCODING_ATTR_NAME))
                   {
                       // The trimmed value must equal DataContainer.ENCODING, base64, so any other
                       // value such as 7bit throws; the untrimmed value is what gets stored.
                       if ((value == null) || (value.trim().length() == 0) || (!(value.trim().equals( DataContainer.ENCODING))))
                       {
                           String[] inserts = {value,AttachmentConstants.XML_ENCODING_ATTR_NAME};
                           throw new SAXException(attachmentHelper.printTrace(CLASSNAME, "startElement",
                               AttachmentConstants.BCG_ERR_INVALID_CONTENT_TYPE_ENCODING,inserts));
                       }
                       else
                       {
                           encoding = value;
                       }
                   }

                   // examine the attributes to find contentID (if present)
                   if ( attributeName != null && attributeName.trim().equals(AttachmentConstants.XML_CONTENT_ID_ATTR_NAME))
                   {
                       // An empty content ID is ignored rather than rejected, leaving the
                       // container without one.
                       if (((value == null) || (value.trim().length() == 0)))
                       {
                           continue;
                       }
                       else
                       {
                           contentID = value;
                       }
                   }

               }

               // Catches a missing contentType attribute, which the loop cannot catch because it
               // only checks attributes that are present.
               if (( contentType == null) || ( (contentType != null) && (contentType.trim().length() == 0) ))
               {
                   String[] inserts = {contentType,AttachmentConstants.XML_CONTENT_TYPE_ATTR_NAME};
                   throw new SAXException(attachmentHelper.printTrace(CLASSNAME, "startElement", AttachmentConstants.BCG_ERR_INVALID_CONTENT_TYPE_ENCODING,inserts));
               }

               // Does the same for a missing encoding. For example, contentType="text/xml"
               // encoding="base64" passes, while an element with only contentType throws here.
               if ((encoding == null) || ( (encoding != null) && (encoding.trim().length() == 0) ) || ( (encoding != null) && (!(encoding.trim().equals( DataContainer.ENCODING)))))
               {
                   String[] inserts = {encoding,AttachmentConstants.XML_ENCODING_ATTR_NAME};
                   throw new SAXException(attachmentHelper.printTrace(CLASSNAME, "startElement", AttachmentConstants.BCG_ERR_INVALID_CONTENT_TYPE_ENCODING,inserts));
               }

               container = new DataContainer();
               container.setContentType(contentType);
               container.setEncoding(encoding);
               // if contentID is non-null, we will store it
               if (contentID != null)
                   container.setContentID(contentID);
               // The container is registered before any text arrives, so characters fills it in
               // place.
               container.setType( gotPayloadElement ? DataContainer.PAYLOAD_TYPE : DataContainer.ATTACHMENT_TYPE );
               // A later payload element replaces an earlier one.
               if (gotPayloadElement)
                   this.setPayload(container);
               else
                   this.setAttachments(container);
           }
           
       }

    public void warning(SAXParseException exception) throws SAXException
    {
       attachmentHelper.printTrace(CLASSNAME,"warning",new StringBuffer(String.valueOf(exception.getMessage())).append(" ").append(exception.getLineNumber()).append(" ").append(exception.getPublicId()).toString());
    }

    public Vector getAttachments()
    {
        // Returns null if no attachment element was parsed.
        return attachments;
    }

    public DataContainer getPayload()
    {
        return payload;
    }

    private void setAttachments(DataContainer attachment)
    {
        if (attachments == null)
        {
           attachments = new Vector();
        }
        attachments.addElement(attachment);
    }

    private void setPayload(DataContainer payload)
    {
        this.payload = payload;
    }

}
