/*
 * Supports an attachment data handler. It spots transport-envelope XML wrappers by plain substring
 * search, parses them with a SAX reader into an AttachmentXMLParser, and Base64-encodes or decodes
 * payloads with a given charset. It also moves wrapper business objects into and out of container
 * attributes of a top-level attachment object. Such attributes are chosen either by an
 * application-specific-info text of "wbic_type=Attachment" or by a given default attribute name,
 * always compared through a Collator. The constructor loads the message bundle once, and most
 * public operations then write entry and exit trace lines with it.
 */
package com.ibm.bcg.DataHandlers;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainer;
import CxCommon.CxObjectContainerInterface;

import com.ibm.icu.text.Collator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;

/**
 * This class provides the helper methods to <code>AttachmentDataHandler</code>
 * to parse the Attachment XML wrapper document and encode/decode and set 
 * the decoded string to AttachmentBO/TLO
 * 
 */
public class AttachmentHelper
{

    /**
     * Class label put in front of every trace line written by this helper.
     */
    public static final String CLASSNAME = "com.ibm.bcg.DataHandlers.AttachmentHelper";

    /**
     * Starts as the JVM default and is replaced only when loadBundle receives both a language and
     * a country.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Stays null if the bundle lookup fails; getValue then returns an empty string, so trace lines
     * lose their localized prefixes but logging goes on.
     */
    private ResourceBundle bundle = null;

    /**
     * Constructor
     */
    public AttachmentHelper()
    {
        // Uses the default locale for the message bundle.
        loadBundle(null);

    }
    
    /**
     * Constructor
     */
    public AttachmentHelper(String localeInfo)
    {
        // Expects a "language_country" string such as "fr_CA"; anything else falls back to the
        // default locale.
        loadBundle(localeInfo);

    }
    /**
     * loadBundle
     */
    private void loadBundle(String localeInfo)
    {
        // Both parts are needed. "fr_CA" gives Locale("fr","CA"), while "fr" alone keeps the
        // default. Tokens after the second are ignored, so "en_US_POSIX" becomes en_US.
        // StringTokenizer skips empty tokens, so "_US" reads "US" as the language with no country
        // and keeps the default.
        if (localeInfo != null && localeInfo.trim().length() != 0)
        {
            StringTokenizer st = new StringTokenizer(localeInfo, "_");
            String language = null;
            String country = null;
            if (st.hasMoreTokens())
            {
                language = st.nextToken();
                if (language != null && language.trim().length() != 0)
                {
                    if (st.hasMoreTokens())
                    {
                        country = st.nextToken();
                        if (country != null && country.trim().length() != 0)
                        {
                            locale = new Locale(language, country);
                        }
                    }

                }
            }
        }
        // A missing bundle or any other lookup error is swallowed here, so construction never
        // fails because of message resources.
        try
        {
            //	load properties bundle
            bundle = ResourceBundle.getBundle("com.ibm.bcg.DataHandlers.properties.AttachmentDataHandler", locale);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * getParsedCharSet
     */
    public String getParsedCharSet(String charSet)
    {
        // Removes one enclosing pair of matching quotes, either double or single. For example
        // "\"UTF-8\"" becomes UTF-8, while mixed quotes such as 'UTF-8" and inner quotes are left
        // as they are. Null or blank input gives null, and surrounding whitespace is not trimmed
        // before the quote check.
        final String METHODNAME = "getParsedCharSet(String charSet)";

        printEntry(CLASSNAME, METHODNAME);

        if (charSet == null || charSet.trim().length() == 0)
            return null;

        StringBuffer charSetBuffer = new StringBuffer(charSet);

        if (charSet.startsWith("\"") && charSet.endsWith("\""))
        {
            // The first character is removed first, so the last index is worked out on the
            // shortened buffer.
            charSetBuffer.deleteCharAt(0);
            charSetBuffer.deleteCharAt(charSetBuffer.length() - 1);
        }
        else if (charSet.startsWith("'") && charSet.endsWith("'"))
        {
            charSetBuffer.deleteCharAt(0);
            charSetBuffer.deleteCharAt(charSetBuffer.length() - 1);

        }

        printExit(CLASSNAME, METHODNAME);

        return charSetBuffer.toString();

    }

    /**
     * getDataAsString
     */
    public String getDataAsString(Reader reader) throws Exception
    {
        // Reads the whole reader into memory in 1024-char chunks. The reader is left open, so the
        // caller still owns it and must close it.
        final String METHODNAME = "getDataAsString(Reader reader)";

        printEntry(CLASSNAME, METHODNAME);

        StringBuffer buffer = new StringBuffer(1024);
        char[] charArray = new char[1024];
        int lengthRead = 0;
        // Reader.read returns -1 at end of stream. The loop also stops on 0, which a blocking
        // reader with a non-empty buffer does not return.
        while ((lengthRead = reader.read(charArray)) > 0)
        {
            buffer.append(new String(charArray, 0, lengthRead));

        }

        printExit(CLASSNAME, METHODNAME);

        return buffer.toString();
    }

    /**
     * checkIfMessageIsXMLWrapper
     */
    public boolean checkIfMessageIsXMLWrapper(String data)
    {
        // Makes a text-only check with no XML parsing. Version 1.0 matches only when
        // "transport-envelope" appears, then the 1.0 packaging namespace after it, then a second
        // "transport-envelope" after that namespace. Versions 1.1 and 1.2 are then tried the same
        // way, in that order. Null input gives false.
        final String METHODNAME = "checkIfMessageIsXMLWrapper(String data)";

        printEntry(CLASSNAME, METHODNAME);

        boolean isXMLWrapper = false;

        int index = -1;

        if (data != null && (index = data.indexOf("transport-envelope")) > -1)
        { //check version 1.0
            // Each search starts one character past the end of the previous match, so the
            // namespace must begin at least one character after the first envelope name.
            if ((index = data.indexOf(
                                            "http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging",
                                            index + "transport-envelope".length() + 1)) > -1)//version 1.0
            { //check if the message has sub object of transport-envelope
              // The second occurrence is what the code treats as a transport-envelope sub element
              // after the namespace declaration.
              if ((index = data.indexOf(
                                            "transport-envelope",
                                            index + "http://www.ibm.com/websphere/bcg/2003/v1.0/wbipackaging".length() + 1)) > -1)
              {
                  isXMLWrapper = true;
              }
            }
            else
            {
                //get index again
                index = data.indexOf("transport-envelope");
                // check for version 1.1
                if ((index = data.indexOf(
                                            "http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging",
                                            index + "transport-envelope".length() + 1)) > -1)//version 1.1
                { //check if the message has sub object of transport-envelope
                  // Reached only when the 1.0 namespace is absent after the first envelope; index
                  // was reset above because the failed search left it at -1.
                  if ((index = data.indexOf(
                                            "transport-envelope",
                                            index + "http://www.ibm.com/websphere/bcg/2004/v1.1/wbipackaging".length() + 1)) > -1)
                  {
                      isXMLWrapper = true;
                  }
                }
                else {
                	//check version 1.2 
                	index = data.indexOf("transport-envelope");
                	// The failed 1.1 search left index at -1, so it is reset to the first envelope
                	// occurrence before the 1.2 namespace is looked up.
                	if ((index = data.indexOf(
                                "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging",
                                index + "transport-envelope".length() + 1)) > -1)//version 1.2
                	{ //check if the message has sub object of transport-envelope
                		if ((index = data.indexOf(
                                        "transport-envelope",
                                        index + "http://www.ibm.com/websphere/bcg/2006/v1.2/wbipackaging".length() + 1)) > -1)
                		{
                			isXMLWrapper = true;
                		}
                	}
                }
            }

        }

        printExit(CLASSNAME, METHODNAME);

        return isXMLWrapper;

    }

    /**
     * addAttachmentWrapperBOToAttachmentTLO
     */
    public BusinessObjectInterface addAttachmentWrapperBOToAttachmentTLO(
                                                                    BusinessObjectInterface attachmentTLBO,
                                                                    BusinessObjectInterface attachmentWrapperBO)
            throws Exception
    {

        // Picks the first attribute whose application text, uppercased and trimmed, equals
        // "WBIC_TYPE=ATTACHMENT" under Collator comparison. That attribute's type name must equal
        // the wrapper object's name, and it must be an object attribute with multiple cardinality.
        // The wrapper is appended to that attribute's container. If no attribute matches, the
        // top-level object comes back unchanged and no error is raised. The same object passed in
        // is returned, changed in place.
        final String METHODNAME = "addAttachmentWrapperBOToAttachmentTLO(BusinessObjectInterface attachmentTLBO, BusinessObjectInterface attachmentWrapperBO)";

        printEntry(CLASSNAME, METHODNAME);
        int attrCount = attachmentTLBO.getAttrCount();
        String attachmentWrapperBOName = attachmentWrapperBO.getName();
        boolean attachmentWrapperBOSet = false;
        String attributeASI;
        for (int i = 0; i < attrCount; i++)
        {
            CxObjectAttr attrDesc = attachmentTLBO.getAttrDesc(i);
            // Upper-casing here and on the constant lets application text in any letter case
            // match.
            attributeASI = attrDesc.getAppText().toUpperCase();
            if (attributeASI != null
                    && compareStrings(attributeASI.trim(),
                    "wbic_type=Attachment".toUpperCase()))
            {
                String attrTypeName = attrDesc.getTypeName();
                if (attrTypeName != null && compareStrings(attrTypeName, attachmentWrapperBOName)
                        && attrDesc.isObjectType() && attrDesc.isMultipleCard())
                {
                    CxObjectContainerInterface contDesc = (CxObjectContainerInterface) attachmentTLBO
                                    .getAttrValue(i);
                    if (contDesc == null)
                    {
                        // A new container named after the wrapper type is created when the
                        // attribute holds none yet.
                        contDesc = JavaConnectorUtil.createContainer(attachmentWrapperBOName);
                    }
                    contDesc.insertBusinessObject(attachmentWrapperBO);

                    // Stores the container back, which a newly created container needs in order to
                    // become part of the object.
                    attachmentTLBO.setAttrValue(i, contDesc);
                    attachmentWrapperBOSet = true;
                    // Stops at the first match, so a wrapper is never added to two attributes.
                    break;
                }
            }
        }
        printExit(CLASSNAME, METHODNAME);

        return attachmentTLBO;
    }

    /**
     * addAttachmentDefaultWrapperBOToAttachmentTLO
     */
    public BusinessObjectInterface addAttachmentDefaultWrapperBOToAttachmentTLO(
                                                                    BusinessObjectInterface attachmentTLBO,
                                                                    BusinessObjectInterface attachmentWrapperBO,
                                                                    String defaultAttrName)
            throws Exception
    {

        // Same insertion as the method above, except the target attribute is chosen by its name
        // matching defaultAttrName instead of by application text. Its type must still equal the
        // wrapper object's name, and it must be a multiple-cardinality object attribute.
        final String METHODNAME = "addAttachmentDefaultWrapperBOToAttachmentTLO(BusinessObjectInterface attachmentTLBO, BusinessObjectInterface attachmentWrapperBO)";

        printEntry(CLASSNAME, METHODNAME);
        int attrCount = attachmentTLBO.getAttrCount();
        String attachmentWrapperBOName = attachmentWrapperBO.getName();
        boolean attachmentWrapperBOSet = false;
        for (int i = 0; i < attrCount; i++)
        {
            CxObjectAttr attrDesc = attachmentTLBO.getAttrDesc(i);
            String name = attrDesc.getName();
            String attrTypeName = attrDesc.getTypeName();

            if (attrTypeName != null && compareStrings(name, defaultAttrName)
                    && compareStrings(attrTypeName, attachmentWrapperBOName) && attrDesc.isObjectType()
                    && attrDesc.isMultipleCard())
            {
                CxObjectContainerInterface contDesc = (CxObjectContainerInterface) attachmentTLBO
                                .getAttrValue(i);
                if (contDesc == null)
                {
                    contDesc = JavaConnectorUtil.createContainer(attachmentWrapperBOName);
                }
                contDesc.insertBusinessObject(attachmentWrapperBO);

                attachmentTLBO.setAttrValue(i, contDesc);
                attachmentWrapperBOSet = true;
                break;
            }
        }
        printExit(CLASSNAME, METHODNAME);

        return attachmentTLBO;
    }

    /**
     * parseAttachmentXMLWrapper
     */
    public AttachmentXMLParser parseAttachmentXMLWrapper(String data) throws Exception
    {
        // Builds a SAX reader and lets the new AttachmentXMLParser, which is given this helper,
        // act as its content, entity and error handler. After the parse the same parser object is
        // returned with whatever it gathered. SAX and parse errors are not caught here.
        final String METHODNAME = "parseAttachmentXMLWrapper(String data, String schemaLoaction)";

        printEntry(CLASSNAME, METHODNAME);

        AttachmentXMLParser saxParser = new AttachmentXMLParser(this);
        // Asks for the Xerces SAX parser by class name, so createXMLReader throws if that class
        // cannot be loaded.
        XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities from the incoming document
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setContentHandler(saxParser);
        // Entity lookups also go to the parser object, which decides how any entity reference that
        // is still resolved gets answered.
        reader.setEntityResolver(saxParser);
        reader.setErrorHandler(saxParser);
        // The string is parsed as characters, so no byte decoding takes place. Parse
        // errors propagate to the caller.
        reader.parse(new InputSource(new StringReader(data)));

        printExit(CLASSNAME, METHODNAME);

        return saxParser;

    }

    /**
     * parseDataToKeyValuePair
     */
    public Hashtable parseDataToKeyValuePair(String data)
    {
        // Splits on ';' and then on '='. The key is upper-cased but not trimmed, while the value
        // is trimmed. For example "charset=UTF-8; name = a.txt" gives CHARSET→"UTF-8" and " NAME
        // "→"a.txt", with the spaces kept in the key. In "a=b=c" only b is kept, and "=b" is
        // skipped because it yields one token. A repeated key keeps the last value, and null or
        // blank input gives an empty table.
        final String METHODNAME = "parseDataToKeyValuePair(String contentType)";
        printEntry(CLASSNAME, METHODNAME);
        Hashtable keyValuePairs = new Hashtable();
        if (data != null && data.trim().length() != 0)
        {
            StringTokenizer st = new StringTokenizer(data, ";");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                StringTokenizer keyValueToken = null;
                if (token.indexOf('=') != -1)
                {
                    keyValueToken = new StringTokenizer(token, "=");
                    if (keyValueToken.countTokens() >= 2)
                    {
                        String key = keyValueToken.nextToken();
                        String value = keyValueToken.nextToken();
                        keyValuePairs.put(key.toUpperCase(), value.trim());
                    }
                }
            }
        }
        printExit(CLASSNAME, METHODNAME);
        return keyValuePairs;
    }

    /***************************************************
     * Method decodeStringAndGetReader
     * 
     * @param data -
     *            the data String
     * @param charSetEnc -
     *            the charset name
     * @exception Exception
     * @return Reader that has decoded content
     *  
     */
    public Reader decodeStringAndGetReader(String data, String charSetEnc) throws Exception
    {
        // Decodes the Base64 text to bytes and then builds a string from them with the named
        // charset, so an unknown charset name raises an exception. Null or blank data gives null
        // before any decoding.
        final String METHODNAME = "decodeStringAndGetReader(String data,String charSetEnc)";

        printEntry(CLASSNAME, METHODNAME);

        if (data == null || data.trim().length() == 0)
        {
            return null;
        }

        BASE64Decoder decoder = new BASE64Decoder();
        byte decodedData[] = decoder.decodeBuffer(data);
        String decodedString = null;
        decodedString = new String(decodedData, charSetEnc);

        // The whole decoded text goes to standard output and the connector trace, after first
        // being tried as a bundle key by printTrace.
        printTrace(CLASSNAME, METHODNAME, decodedString);

        printExit(CLASSNAME, METHODNAME);

        return new StringReader(decodedString);
    }

    /***************************************************
     * Method decodeStringAndGetStream
     * 
     * @param data -
     *            the data String
     * @exception Exception
     * @return InputStream that has decoded content
     *  
     */
    public InputStream decodeStringAndGetStream(String data) throws Exception
    {
        // Decodes Base64 to raw bytes with no charset step, for callers that need the binary
        // content. Null or blank data gives null.
        final String METHODNAME = "decodeStringAndGetBytes(String data)";

        printEntry(CLASSNAME, METHODNAME);

        if (data == null || data.trim().length() == 0)
        {
            return null;
        }

        BASE64Decoder decoder = new BASE64Decoder();
        byte decodedData[] = decoder.decodeBuffer(data);

        ByteArrayInputStream bais = new ByteArrayInputStream(decodedData);

        printExit(CLASSNAME, METHODNAME);

        return bais;
    }

    /**
     * getAttachmentWrapperBOsFromAttachmentTLBO
     */
    public Vector getAttachmentWrapperBOsFromAttachmentTLBO(BusinessObjectInterface attachmentTLBO)
            throws Exception
    {

        // Unlike the insertion method, this collects wrappers from every attribute marked
        // "wbic_type=Attachment" rather than only the first. Each such attribute needs only a
        // non-blank type name, object type and multiple cardinality. Results come in attribute
        // order and then container order, and the Vector is empty when nothing matches.
        final String METHODNAME = "getAttachmentWrapperBOsFromAttachmentTLBO(BusinessObjectInterface attachmentTLBO,String attachmentPrefix)";

        printEntry(CLASSNAME, METHODNAME);

        int attrCount = attachmentTLBO.getAttrCount();
        Vector attachmentWrapperBOs = new Vector();
        String attributeASI;
        for (int i = 0; i < attrCount; i++)
        {
            CxObjectAttr attrDesc = attachmentTLBO.getAttrDesc(i);
            attributeASI = attrDesc.getAppText().toUpperCase();
            if (attributeASI != null
                    && compareStrings(attributeASI.trim(),
                    "wbic_type=Attachment".toUpperCase()))
            {
                String attrTypeName = attrDesc.getTypeName();
                if (attrTypeName != null && attrTypeName.trim().length() != 0 && attrDesc.isObjectType()
                        && attrDesc.isMultipleCard())
                {
                    // The value is cast to the concrete CxObjectContainer class, not just the
                    // interface used by the insertion methods.
                    CxObjectContainer contDesc = (CxObjectContainer) attachmentTLBO.getAttrValue(i);
                    //get the attachments
                    if (contDesc != null && contDesc.getObjectCount() > 0)
                    {
                        int contSize = contDesc.getObjectCount();
                        for (int j = 0; j < contSize; j++)
                        {
                            attachmentWrapperBOs.addElement(contDesc.getBusinessObject(j));
                        }
                    }

                }
            }
        }
        printExit(CLASSNAME, METHODNAME);

        return attachmentWrapperBOs;
    }

    /**
     * getAttachmentDefaultWrapperBOsFromAttachmentTLBO
     */
    public Vector getAttachmentDefaultWrapperBOsFromAttachmentTLBO(BusinessObjectInterface attachmentTLBO,
                                                                   String defaultAttrName,
                                                                   String defaultAttrType)
            throws Exception
    {

        // Collects wrappers only from attributes whose name equals defaultAttrName and whose type
        // name equals defaultAttrType. Each must also be a multiple-cardinality object attribute,
        // and all matching attributes are read, not just the first.
        final String METHODNAME = "getAttachmentWrapperBOsFromAttachmentTLBO(BusinessObjectInterface attachmentTLBO,String attachmentPrefix)";

        printEntry(CLASSNAME, METHODNAME);

        int attrCount = attachmentTLBO.getAttrCount();
        Vector attachmentWrapperBOs = new Vector();
        for (int i = 0; i < attrCount; i++)
        {
            CxObjectAttr attrDesc = attachmentTLBO.getAttrDesc(i);
            String name = attrDesc.getName();
            String attrTypeName = attrDesc.getTypeName();
            Collator collator = Collator.getInstance();
            if (attrTypeName != null && attrTypeName.trim().length() != 0
                    && compareStrings(name, defaultAttrName) && compareStrings(attrTypeName, defaultAttrType)
                    && attrDesc.isObjectType() && attrDesc.isMultipleCard())
            {

                CxObjectContainer contDesc = (CxObjectContainer) attachmentTLBO.getAttrValue(i);
                //get the attachments
                if (contDesc != null && contDesc.getObjectCount() > 0)
                {
                    int contSize = contDesc.getObjectCount();
                    for (int j = 0; j < contSize; j++)
                    {
                        attachmentWrapperBOs.addElement(contDesc.getBusinessObject(j));
                    }
                }

            }

        }
        printExit(CLASSNAME, METHODNAME);

        return attachmentWrapperBOs;
    }

    /**
     * encodeStringAndGetString
     * @param data
     * @param charSetEnc
     * @return String the encoded String
     * @exception Exception
     */
    public String encodeStringAndGetString(String data, String charSetEnc) throws Exception
    {
        // Encodes the text's bytes in the given charset as Base64. trim removes leading and
        // trailing whitespace from the encoder output, while any line breaks inside it stay. The
        // plain input text is traced before encoding.
        final String METHODNAME = "encodeStringAndGetString(String data,String charSetEnc)";
        printEntry(CLASSNAME, METHODNAME);
        printTrace(CLASSNAME, METHODNAME, data);
        String encodedString = null;
        BASE64Encoder encoder = new BASE64Encoder();
        encodedString = encoder.encodeBuffer(data.getBytes(charSetEnc)).trim();
        printExit(CLASSNAME, METHODNAME);
        return encodedString;
    }

    /**
     * encodeStreamAndGetString
     * 
     * @exception Exception
     */
    public String encodeStreamAndGetString(InputStream data) throws Exception
    {
        // Reads the whole stream into memory and Base64-encodes it, with the same trimming as
        // above. The stream is not closed here, and a null stream gives null.
        final String METHODNAME = "encodeStreamAndGetString(String data,String charSetEnc)";

        printEntry(CLASSNAME, METHODNAME);
        if (data == null)
        {
            return null;
        }
        byte[] buf = new byte[1024];
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        while ((len = data.read(buf)) > 0)
        {
            baos.write(buf, 0, len);
        }
        String encodedString = null;
        BASE64Encoder encoder = new BASE64Encoder();
        encodedString = encoder.encodeBuffer(baos.toByteArray()).trim();
        printExit(CLASSNAME, METHODNAME);
        return encodedString;
    }

    /**
     * replacePattern
     */
    public String replacePattern(String data, String fromChar, String toChar)
    {
        // Replaces every non-overlapping literal occurrence, scanning left to right. For example
        // "a,,b" with "," → ";" gives "a;;b", and "aaa" with "aa" → "x" gives "xa". Null or
        // whitespace-only data gives null. Data is returned as it is when either pattern is null
        // or fromChar does not occur.
        final String METHODNAME = "replacePattern(String data,String fromPattern,String toPattern)";

        printEntry(CLASSNAME, METHODNAME);

        String returnString = null;

        if (data != null && data.trim().length() != 0)
        {
            if ((fromChar == null || toChar == null) || data.indexOf(fromChar) == -1)
            {
                returnString = data;
            }
            else
            {
                StringBuffer buff = new StringBuffer();

                int startIndex = 0;
                int index = 0;

                int patternLength = fromChar.length();
                index = data.indexOf(fromChar, startIndex);
                while (index != -1)
                {
                    String stringOne = data.substring(startIndex, index);
                    buff.append(stringOne);
                    buff.append(toChar);

                    // Moving past the whole match keeps a replacement from being matched again and
                    // keeps matches from overlapping.
                    startIndex = index + patternLength;
                    index = data.indexOf(fromChar, startIndex);
                }
                // Appends whatever follows the last match, or the whole tail when the match was at
                // the end.
                buff.append(data.substring(startIndex));

                returnString = buff.toString();
            }
        }

        printExit(CLASSNAME, METHODNAME);

        return returnString;
    }

    /**
     * checkIfBOContainsAttachments
     */
    public boolean checkIfBOContainsAttachments(BusinessObjectInterface payloadBO)
    {
        // Follows two levels of application text. The payload's CW_MO_BCG_ATTACHMENT key names a
        // single-cardinality object attribute that holds the attachment object. That object's own
        // CW_MO_BCG_DEFAULT_ATTRIBUTE key may name a default attribute. The result is true as soon
        // as one multiple-cardinality object attribute, matched by "wbic_type=Attachment" text or
        // by the default name, holds a non-empty container.
        final String METHODNAME = "checkIfBOContainsAttachments(BusinessObjectInterface payloadBO)";

        printEntry(CLASSNAME, METHODNAME);
        boolean attachExists = false;
        try
        {
            String asiData = payloadBO.getAppText();
            if (asiData != null && asiData.trim().length() != 0)
            {
                Hashtable parsedASI = parseDataToKeyValuePair(asiData);

                // Keys were upper-cased by parseDataToKeyValuePair, so
                // "cw_mo_bcg_attachment=Attachments" is found here with value "Attachments".
                if (parsedASI.containsKey("cw_mo_bcg_attachment".toUpperCase()))
                {
                    String attrName = (String) parsedASI.get("cw_mo_bcg_attachment".toUpperCase());

                    CxObjectAttr attrCxDesc = payloadBO.getAttrDesc(attrName);
                    if (attrCxDesc.isObjectType())
                    { 
                        if (!attrCxDesc.isMultipleCard())
                        {
                            BusinessObjectInterface attachTLBO = (BusinessObjectInterface) payloadBO.getAttrValue(attrName);
                            if (attachTLBO != null)
                            {
                                asiData = attachTLBO.getAppText();
                                String defaultAttr = null;
                                if (asiData != null && asiData.trim().length() != 0)
                                {
                                    parsedASI = parseDataToKeyValuePair(asiData); 
                                    
                                    if (parsedASI.containsKey("cw_mo_bcg_default_attribute".toUpperCase())) {
                                        defaultAttr = (String) parsedASI.get("cw_mo_bcg_default_attribute".toUpperCase());
                                    }
                                }

                                int attrCount = attachTLBO.getAttrCount();
                                for (int i = 0; i < attrCount; i++)
                                {
                                    CxObjectAttr attrDesc = attachTLBO.getAttrDesc(i);
                                        
                                    String ASIData = attrDesc.getAppText().toUpperCase();
                                    String attributeName = attrDesc.getName();
                                    
                                    // Either marker is enough. An attribute found by default name
                                    // does not need any application text, and one found by its
                                    // text does not need the default name.
                                    if (((ASIData != null && ASIData.trim().length() != 0 && compareStrings(ASIData,
                                            "wbic_type=Attachment".toUpperCase())) || (defaultAttr != null && compareStrings(
                                    		defaultAttr, attributeName))) && attrDesc.isObjectType()
                                            && attrDesc.isMultipleCard())
                                    {

                                        CxObjectContainer contDesc = (CxObjectContainer) attachTLBO.getAttrValue(i);
                                        //get the attachments
                                        if (contDesc != null && contDesc.getObjectCount() > 0)
                                        {
                                            attachExists = true;
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while walking the objects is printed and the method reports false
            // instead of throwing.
            e.printStackTrace();
        }

        printExit(CLASSNAME, METHODNAME);

        return attachExists;

    }

    /*********************************************************************
     * Logging
     * 
     * 
     */

    /**
     * printEntry
     * 
     * @param className
     * @param methodName
     */
    public void printEntry(String className, String methodName)
    {
        // Writes "[date]" plus the BCG_ENTRY text, the class and the method to standard output and
        // at trace level 5. java.sql.Date prints only the day, so console lines carry no time of
        // day.
        StringBuffer buffer = new StringBuffer();

        buffer.append(getValue("BCG_ENTRY"));
        buffer.append(className);
        buffer.append(':');
        buffer.append(methodName);
        System.out.println("[" + new java.sql.Date(System.currentTimeMillis()) + "]" + buffer.toString());
        JavaConnectorUtil.traceWrite(5, buffer.toString());
    }

    /**
     * printTrace
     * 
     * @param className
     * @param methodName
     * @param msg
     * @return String
     */
    public String printTrace(String className, String methodName, String msg)
    {
        // msg is tried first as a bundle key. When that gives blank text, the raw msg is logged
        // instead, which is how free text such as decoded data gets through.
        StringBuffer buffer = new StringBuffer();

        buffer.append(className);
        buffer.append(':');
        buffer.append(methodName);
        buffer.append(':');
        String mesg = getValue(msg);
        if (mesg == null || mesg.trim().length() == 0)
        {
            buffer.append(msg);
        }
        else
        {
            buffer.append(mesg);
        }
        System.out.println("[" + new java.sql.Date(System.currentTimeMillis()) + "]" + buffer.toString());

        JavaConnectorUtil.traceWrite(5, buffer.toString());

        return buffer.toString();
    }

    /**
     * printTrace
     * 
     * @param className
     * @param methodName
     * @param msg
     * @param args
     * @return String
     */
	public String printTrace(String className, String methodName, String msg, Object[] args)
    {
        // Like the three-argument version, but the bundle text is filled with args through
        // MessageFormat. When the key is missing, the raw msg is logged and args are ignored.
        StringBuffer buffer = new StringBuffer();

        buffer.append(className);
        buffer.append(':');
        buffer.append(methodName);
        buffer.append(':');
        String mesg = getValue(msg, args);
        if (mesg == null || mesg.trim().length() == 0)
        {
            buffer.append(msg);
        }
        else
        {
            buffer.append(mesg);
        }
        System.out.println("[" + new java.sql.Date(System.currentTimeMillis()) + "]" + buffer.toString());

        JavaConnectorUtil.traceWrite(5, buffer.toString());

        return buffer.toString();
    }

    /**
     * printExit
     * 
     * @param className
     * @param methodName
     */
    public void printExit(String className, String methodName)
    {
        // Mirrors printEntry, using the BCG_EXIT text as the prefix.
        StringBuffer buffer = new StringBuffer();

        buffer.append(getValue("BCG_EXIT"));
        buffer.append(className);
        buffer.append(':');
        buffer.append(methodName);
        System.out.println("[" + new java.sql.Date(System.currentTimeMillis()) + "]" + buffer.toString());
        JavaConnectorUtil.traceWrite(5, buffer.toString());
    }

    /**
     * getValue
     * 
     * @param key
     * @return String
     */
    private String getValue(String key)
    {
        // Gives an empty string, never null, when there is no bundle or the key is missing, so
        // callers can trim the result safely.
        String msg = "";
        if (bundle != null)
        {
            try
            {
                msg = bundle.getString(key);
            }
            catch (Exception e)
            {
            }
        }
        return msg;
    }

    /**
     * getValue
     * 
     * @param key
     * @param args
     * @return String
     */
    private String getValue(String key, Object[] args)
    {
        String msg = "";
        if (bundle != null)
        {
            try
            {
                msg = bundle.getString(key);
            }
            catch (Exception e)
            {
            }
        }

        // Formatting happens only for found, non-blank text with at least one argument; otherwise
        // the text is returned as looked up.
        if (msg.trim().length() != 0)
        {
            if (args != null && args.length > 0)
            {
                MessageFormat msgF = new MessageFormat(msg);
                msg = msgF.format(args);
            }
        }
        return msg;
    }

    /**
     * compare strings 
     * 
     * 
     */
    private static boolean compareStrings(String string1, String string2)	
    {
    	
    	// A new Collator is made on each call for the JVM default locale, not the helper's locale
    	// field, since the method is static. Equality therefore follows that collator's rules
    	// rather than String.equals.
    	Collator localizedComparer = Collator.getInstance();
    	
         if (localizedComparer.compare(string1, string2) == 0)   // 1 <-> 2    
             return true;
         else
             return false;    	
    }
    
}
