/*
 * Holds the shared string and character constants of the attachment data handler. These are the
 * element and attribute names of the transport-envelope XML that AttachmentXMLCreator writes and
 * AttachmentXMLParser reads, plus configuration parameter names, content-type map keys, wbic_type
 * tags, trace prefixes and the message keys passed to AttachmentHelper.printTrace. As interface
 * fields, every value is implicitly public, static and final.
 */
package com.ibm.bcg.DataHandlers;

/**
 * This interface will contain all the constants used in the project.
 * Any new changes or additions should be done here.
 */
public interface AttachmentConstants
{
    // the following constants pertain to the payload/attachment xml

    public final static String XML_TRANSPORT_NAMESPACE_1_0 = "http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging";
    /**
     * The 1.0 and 1.1 values equal what AttachmentXMLCreator builds for the envelope's default
     * namespace by joining a common prefix, a version path and wbipackaging. The creator only
     * picks between 1.0 and 1.1, depending on whether the first attachment has a content ID.
     */
    public final static String XML_TRANSPORT_NAMESPACE_1_1 = "http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging";
    public final static String XML_TRANSPORT_NAMESPACE_1_2 = "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging";
    public final static String XML_TRANSPORT_ENVELOPE_TAG = "transport-envelope";
    /**
     * The parser matches payload and attachment against the trimmed SAX local name, so a namespace
     * prefix on the element does not affect the match.
     */
    public final static String XML_PAYLOAD_TAG = "payload";
    public final static String XML_ATTACHMENT_TAG = "attachment";
    /**
     * The parser requires contentType and encoding on each payload and attachment element, and
     * encoding must equal DataContainer.ENCODING. contentId is optional and is written only when
     * non-null.
     */
    public final static String XML_ENCODING_ATTR_NAME = "encoding";
    public final static String XML_CONTENT_TYPE_ATTR_NAME = "contentType";
    public final static String XML_CONTENT_ID_ATTR_NAME = "contentId";
    /**
     * Fully qualified class name of the Apache Xerces SAX parser, held as a string rather than a
     * class reference.
     */
    public final static String XML_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    public final static String CW_MO_BCG_ATTACHMENT = "cw_mo_bcg_attachment";
    public final static String CW_MO_BCG_CONTENT_INFO = "cw_mo_bcg_content_info";
    public final static String CW_MO_BCG_DEFAULT_ATTRIBUTE = "cw_mo_bcg_default_attribute";

     // the following constants pertain to the configuration parameters
    public final static String DEFAULT_DATA_HANDLER_MIME_TYPE = "PayloadDataHandlerMimeType";
    /**
     * Configuration parameter names; the content-type map prefix ends with the same underscore as
     * CHAR_UNDER_SCORE.
     */
    public final static String STORE_ATTACHMENTS_TO_FILE = "StoreAttachmentsToFile";
    public final static String ATTACHMENT_FILE_STORE_PATH = "AttachmentFileStorePath";
    public final static String PREFIX_CONTENT_TYPE_MAP =  "ContentTypeMap_";

    // the following constants pertain to contentType map
    public final static String CONTENT_TYPE_MAP_CONTENT_TYPE =  "ContentType";
    /**
     * Key names for the fields of one content-type map entry.
     */
    public final static String CONTENT_TYPE_MAP_MIME_TYPE =  "MimeType";
    public final static String CONTENT_TYPE_MAP_CHAR_SET =  "CharSet";
    public final static String CONTENT_TYPE_MAP_CONVERT_ATTACHMENT =  "ConvertAttachment";

    // the following constants pertain to application specific information
    public final static String WBIC_TYPE_PAYLOAD = "wbic_type=Payload";
    /**
     * Each value is a name=value pair whose separator is CHAR_EQUAL_TO; the three differ only in
     * the part after wbic_type.
     */
    public final static String WBIC_TYPE_ATTACHMENT = "wbic_type=Attachment";
    public final static String WBIC_TYPE_ATTACHMENT_DEFAULT = "wbic_type=AttachmentDefault";
    /**
     * These use the same spellings as the XML attribute constants above; attachment also matches
     * the attachment element name.
     */
    public final static String ATTRIBUTE_NAME_ATTACHMENT = "attachment";
    public final static String ATTRIBUTE_NAME_CONTENT_TYPE = "contentType";
    public final static String ATTRIBUTE_NAME_ENCODING = "encoding";
    public final static String ATTRIBUTE_NAME_CONTENTID = "contentId";

    /**
     * Single separator characters; the equals sign is the one used inside the wbic_type strings.
     */
    public final static char CHAR_EQUAL_TO = '=';
    public final static char CHAR_SEMI_COLON = ';';
    public final static char CHAR_COLON = ':';
    public final static char CHAR_UNDER_SCORE = '_';

    /**
     * Trace prefixes, each ending in a space so that text can follow directly.
     */
    public final static String ENTRY_STRING = "ENTRY >>> ";
    public final static String EXIT_STRING = "EXIT <<< ";



    // the following constants pertain to error/info  messages

    public static final String BCG_ERR_CREATING_DATA_HANDLER = "BCG_ERR_CREATING_DATA_HANDLER";
    /**
     * Each message key's value is its own name. The creator and parser pass these keys, sometimes
     * with an inserts array, to AttachmentHelper.printTrace and use the returned string as the
     * exception message.
     */
    public static final String BCG_ERR_ASI_FOR_ACBO = "BCG_ERR_ASI_FOR_ACBO";
    public static final String BCG_ERR_PAYLOAD_DATA_HANDLER_NOT_DEFINED = "BCG_ERR_PAYLOAD_DATA_HANDLER_NOT_DEFINED";
    public static final String BCG_ERR_PAYLOAD_DATA_NOT_PRESENT = "BCG_ERR_PAYLOAD_DATA_NOT_PRESENT";
    public static final String BCG_ERR_PAYLOAD_DATA_NOT_PRESENT_IN_WRAPPER = "BCG_ERR_PAYLOAD_DATA_NOT_PRESENT_IN_WRAPPER";
    public static final String BCG_ERR_RETREIVING_CONTENT_INFO_BO = "BCG_ERR_RETREIVING_CONTENT_INFO_BO";
    public static final String BCG_EXIT = "BCG_EXIT";
    public static final String BCG_ERR_INVALID_ACBO_ATTRIBUTE = "BCG_ERR_INVALID_ACBO_ATTRIBUTE";
    public static final String BCG_ENTRY = "BCG_ENTRY";
    public static final String BCG_ERR_ASI_FOR_CTENBO = "BCG_ERR_ASI_FOR_CTENBO";
    public static final String BCG_ERR_CREATING_CONTENT_INFO_BO = "BCG_ERR_CREATING_CONTENT_INFO_BO";
    public static final String BCG_ERR_CREATING_ATTACHMENT_BO = "BCG_ERR_CREATING_ATTACHMENT_BO";
    public static final String BCG_ERR_ATTACHMENT_DATA_NOT_PRESENT = "BCG_ERR_ATTACHMENT_DATA_NOT_PRESENT";
    public static final String BCG_ERR_INVALID_CONTENT_TYPE_ENCODING = "BCG_ERR_INVALID_CONTENT_TYPE_ENCODING";
    public static final String BCG_ERR_CREATING_DEFAULT_ATTACHMENT_BO = "BCG_ERR_CREATING_DEFAULT_ATTACHMENT_BO";
    public static final String BCG_ERR_ASI_NOT_PRESENT = "BCG_ERR_ASI_NOT_PRESENT";
    public static final String BCG_ERR_INVALID_CONTENT_TYPE = "BCG_ERR_INVALID_CONTENT_TYPE";
    public static final String BCG_ERR_INVALID_CONTENT_ID = "BCG_ERR_INVALID_CONTENT_ID";
    public static final String BCG_ERR_INVALID_CTENBO_ATTRIBUTE = "BCG_ERR_INVALID_CTENBO_ATTRIBUTE";
    public static final String BCG_ERR_CREATING_ATTACHMENT_CONTAINER_BO = "BCG_ERR_CREATING_ATTACHMENT_CONTAINER_BO";
    public static final String BCG_ERR_CREATING_PAYLOAD_BO = "BCG_ERR_CREATING_PAYLOAD_BO";
    public static final String BCG_ERR_CREATING_STRING_STREAM_FROM_BO = "BCG_ERR_CREATING_STRING_STREAM_FROM_BO";
    public static final String BCG_ERR_INVALID_MIME_TYPE = "BCG_ERR_INVALID_MIME_TYPE";

}// end of interface
