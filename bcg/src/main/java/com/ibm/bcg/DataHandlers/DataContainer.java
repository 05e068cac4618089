/*
 * Serializable holder for one payload or attachment: its content type, encoding, optional content
 * ID, type tag and text data. AttachmentXMLParser fills it and AttachmentXMLCreator reads it.
 */
package com.ibm.bcg.DataHandlers;

import java.io.Serializable;

public class DataContainer implements Serializable
{
    private String contentType = null;
    private String encoding = null;
    private String data = null;
    private String type = null;
    public static final String PAYLOAD_TYPE = "PAYLOAD";
    public static final String ATTACHMENT_TYPE = "ATTACHMENT";
    /**
     * The only encoding value AttachmentXMLParser accepts.
     */
    public static final String ENCODING = "base64";
    public static final String CONTENTID ="contentId";
    private String contentID = null;
    
    public String getContentType()
    {
        return contentType;
    }

    public String getData()
    {
        return data;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setData(String data)
    {
        // Null or blank existing data is replaced; otherwise the new text is appended. For
        // example, "  " then "ab" gives "ab", while "ab" then "cd" gives "abcd", and a null
        // argument after existing data appends the text null.
        if (( this.data == null) || ( (this.data != null) && (this.data.trim().length() == 0)))
            this.data = data;
        else
        {
            // append the data to already existing data
            StringBuffer buffer = new StringBuffer(this.data);
            buffer.append(data);
            this.data = buffer.toString();
        }
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
    
    public String toString()
    {
            // Includes the full data text.
            return new StringBuffer("Type :").append(type).append("\n").append("Content Type :").append(contentType).append("\n").append("Encoding :").append(encoding).append("\n").append("Data :").append(data).toString();
    }

    public String getContentID()
    {
        return contentID;
    }

    public void setContentID(String contentId)
    {
        contentID = contentId;
    }

}
