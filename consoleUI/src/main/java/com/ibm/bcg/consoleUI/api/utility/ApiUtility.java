package com.ibm.bcg.consoleUI.api.utility;

import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.TimeZone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * One shared instance serves both PublicApiConfiguration and ApiEnumerations. getConfiguration and
 * getEnumerations create it on first use and return the same object.
 */
public class ApiUtility implements PublicApiConfiguration, ApiEnumerations
{
    private static final boolean debug = false;
    private static final String cn = ApiUtility.class.getName();
    private static ApiUtility instance = null;
    private Properties bcgapi = null;
    private Properties bcgApiEnums = null;

    public static final String PUBLIC_API_NS =
        "http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi/external";
    public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD_LOCATION_HINT =
        PUBLIC_API_NS + " ParticipantCreate_external_v1.0.xsd";

    private static List timeZoneList=null;
    private static List languageLocaleList=null;
    private static List formatLocaleList=null;

    private static Logger logger = LoggerFactory.getLoggerInstance();
    /**
     * Loads /config/bcgpublicapi.properties and /config/bcgApiEnumerations.properties from the
     * classpath. If either is missing or unreadable, the constructor throws, instance stays null,
     * and the next accessor call tries again.
     */
    private ApiUtility() throws Exception
    {
        bcgapi = new Properties();
        InputStream iStream = getClass().getResourceAsStream("/config/bcgpublicapi.properties");
        try
        {
            bcgapi.load(iStream);
        }
        finally
        {
            if( iStream != null )
                iStream.close();
        }
        // need to load any locale enumeration specific info here
        bcgApiEnums = new Properties();
        iStream = getClass().getResourceAsStream("/config/bcgApiEnumerations.properties");
        try
        {
            bcgApiEnums.load(iStream);
        }
        finally
        {
            if( iStream != null )
                iStream.close();
        }
    }

    /**
     * This method returns a StreamSource containing the XSLT document described by xsltName.
     * 
     *
     * @param xsltName String The name of the XSLT document that is to be used as a StreamSource
     * @return StreamSource A StreamSource representing the XSLT named in xsltName
     */

    public StreamSource getXsltStreamSource(String xsltName)
    {
        String mn = ": getXsltStreamSource(String): ";
        logger.log(getClass(),4,"Entry: " + mn);
        StreamSource ss = null;
        // The name is resolved under /maps on the classpath. An unknown name is not detected here;
        // it only fails once a transformer is built from the source.
        InputStream iStream = getClass().getResourceAsStream("/maps/" + xsltName);
        ss = new StreamSource(iStream);
        return ss;
    }

    /**
     * This method returns a reference to create a ApiUtility object if not already done.
     * 
     *
     *
     * @return PublicApiConfiguration     
     */

    public static PublicApiConfiguration getConfiguration() throws Exception
    {
        String mn = ": getConfiguration(): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        // Whichever accessor runs first loads both property files, since the one instance backs
        // both interfaces.
        if( instance == null )
        {
            instance = new ApiUtility();
        }
        return (PublicApiConfiguration)instance;
    }

    /**
     * This method returns a ApiEnumerations reference
     * 
     *
     *
     * @return ApiEnumerations
     */

    public static ApiEnumerations getEnumerations() throws Exception
    {
        String mn = ": getEnumerations(): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        if( instance == null )
        {
            instance = new ApiUtility();
        }
        return (ApiEnumerations)instance;
    }

    /**
     * This method takes the fully qualified URL of a request and returns the ApiInvokerData object that
     * contains the data to perform the request.
     * The object returned can represent a request that contains no transforms, one transform, or two transforms.<br>
     * Transforms are the XSL maps that convert the incoming request document into something the ApiUtility class can
     * operate on and the transform that converts the outbound response to XML. 
     * 
     *
     * @param methodName String The unqualified URL of the request - it is generally in the form: namespace/action
     * @param nameSpace String The namespace of the requested action.
     * @return ApiInvokerData The ApiInvokerData object that describes the action requested.
     */

    public ApiInvokerData getInvokerData(String methodName, String nameSpace)
    {
        String mn = ": getInvokerData(String,String): ";
        logger.log(getClass(),4,"Entry: " + mn + ": " + methodName + ", " + nameSpace);
        // Map entries are searched first, and invoker entries only when no map matches, so a
        // method listed in both always uses its XSLT maps. If neither matches, the result has no
        // transforms and every name is null.
        ApiInvokerData invokerData = findMaps(methodName, nameSpace);

        // some requests do not have xslt maps
        if(! invokerData.hasTransforms() )
        {
            invokerData = findInvoker( methodName, nameSpace );
        }
        return invokerData;
    }

    /**
     * This method is used to determine if XSLT maps are to be applied to the request.
     * 
     * @return ApiInvokerData ApiInvokerData with the request and response transforms set if maps were found
     */

    private ApiInvokerData findMaps(String methodName, String namespace)
    {
        String mn = ": findMaps(): ";
        logger.log(getClass(),4,"Entry: " + mn + ": " + methodName + ", " + namespace);
        boolean breakLoop = false;
        String retValue = null;
        // Entries are numbered from 1, and the scan stops at the first missing index, so a gap
        // hides every later entry. Each entry is "method, requestXslt, responseXslt" and pairs
        // with publicapi.version.<same index>, which supplies the namespace. For example,
        // version.2=urn:a and map.2=Create, in.xsl, out.xsl match methodName "urn:a/Create". The
        // namespace argument is only logged.
        String baseKeyName = "publicapi.mapping.map.";
        String versionBaseName = "publicapi.version.";
        ApiInvokerData invokerData = new ApiInvokerData();

        // start at 1 and keep looking until we reach a null property
        int idx = 1;
        while( !breakLoop )
        {
            String possibleReturn = bcgapi.getProperty(baseKeyName + idx);
            if( possibleReturn == null )
            {
                breakLoop = true;   // no more properties to search through, leave retValue null
            }
            else
            {
                StringTokenizer st = new StringTokenizer(possibleReturn);
                String returnedNS = bcgapi.getProperty(versionBaseName + idx);
                // Tokens are trimmed. A matching entry with fewer than three comma-separated parts
                // throws NoSuchElementException.
                String returnedMethod = st.nextToken(",").trim();
                if( methodName.equals(returnedNS + "/" + returnedMethod) )
                {
                    invokerData.setHasTransforms(true);
                    invokerData.setRequestTransform(st.nextToken(",").trim());
                    invokerData.setResponseTransform(st.nextToken(",").trim());
                    breakLoop = true;
                }
            }
            idx++;
        }
        return invokerData;
    }

    /**
     * This method is used if no maps are found.
     * 
     */

    private ApiInvokerData findInvoker(String methodName, String namespace)
    {
        String mn = ": findInvoker(): ";
        logger.log(getClass(),4,"Entry: " + mn);
        boolean breakLoop = false;
        String retValue = null;
        // Same numbering and matching as findMaps, but entries are "method, invokerClassname" and
        // the first match wins.
        String baseKeyName = "publicapi.publicxml.invoker.";
        String versionBaseName = "publicapi.version.";
        ApiInvokerData invokerData = new ApiInvokerData();

        // start at 1 and keep looking until we reach a null property
        int idx = 1;
        while( !breakLoop )
        {
            String possibleReturn = bcgapi.getProperty(baseKeyName + idx);
            if( possibleReturn == null )
            {
                breakLoop = true;   // no more properties to search through, leave retValue null
            }
            else
            {
                StringTokenizer st = new StringTokenizer(possibleReturn);
                String returnedNS = bcgapi.getProperty(versionBaseName + idx);
                String returnedMethod = st.nextToken(",").trim();
                if( methodName.equals(returnedNS + "/" + returnedMethod) )
                {
                    invokerData.setHasTransforms(false);
                    invokerData.setInvokerClassname(st.nextToken(",").trim());
                    breakLoop = true;
                }
            }
            idx++;
        }

        return invokerData;
    }

    /**
     * This method takes an HttpServletRequest and returns a string representation of it.
     * 
     *
     * @param req HttpServletRequest The servlet request containing the method call to be translated
     * @return String Returns a string representation of the servlet request object.
     * 
     */

    public static String getXMLString(HttpServletRequest req) throws IOException
    {
        String mn = ": getXMLString(HttpServletRequest): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        String xmlString = null;
        InputStream reqStream = req.getInputStream();

        // getContentLength returns -1 when the length is unknown, and the body is then read to end
        // of stream. Otherwise at most contentLength bytes are read, in chunks of up to 4096
        // bytes; for example, 10000 bytes arrive as reads of 4096, 4096 and 1808.
        int contentLength = req.getContentLength();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];

        int readCount = 0;
        int totalRead = 0;

        // readCount starts at 0, so the first read always happens. A read returning -1 ends the
        // loop early and whatever arrived is returned. A content length of 0 returns an empty
        // string without reading.
        while( (contentLength < 0 || totalRead < contentLength) && readCount >= 0 )
        {
            int toRead = (contentLength < 0) ? chunk.length
                                             : Math.min(chunk.length, contentLength - totalRead);
            readCount = reqStream.read(chunk, 0, toRead);
            if( readCount > 0 )
            {
                baos.write(chunk, 0, readCount);
                totalRead += readCount;
            }
        }
        // Bytes are decoded with the charset that the XML declaration names, else as UTF-8, and a
        // byte order mark is dropped.
        byte[] body = baos.toByteArray();
        Matcher declared = Pattern.compile("<\\?xml[^>]*encoding=[\"']([^\"']+)").matcher(new String(body, "ISO-8859-1"));
        xmlString = new String(body, declared.find() ? declared.group(1) : "UTF-8");
        if( xmlString.startsWith("\uFEFF") ) xmlString = xmlString.substring(1);
        return xmlString;
    }

    /**
     * This method takes a String containing an XPATH expression and searches for the node in the
     * Document that the XPATH points to.
     * 
     *
     * @param doc Document The Document containing the node to searched
     * @param xpath String A string containing the XPATH expression indicating the node to search for
     * @return String The node that was searched for whos value was to be extracted.
     */

    public static String getNode(Document doc, String xpath) throws TransformerException
    {
        String mn = ": getNode(Document,String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        // DOM gives elements a null node value, so the XPath should select a text or attribute
        // node. No match also yields null.
        Node n = XPathAPI.selectSingleNode(doc, xpath);
        return (n == null ? null : n.getNodeValue());
    }

    /**
     * This method takes a String containing an XPATH expression and searches for the node in the
     * Document that the XPATH points to.
     * 
     *
     * @param doc Document The Document containing the node to searched
     * @param xpath String A string containing the XPATH expression indicating the node to search for
     * @return Node The node that was searched for whos value was to be extracted.
     */

    public static Node getElement(Document doc, String xpath) throws TransformerException
    {
        String mn = ": getElement(Document,String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        Node n = XPathAPI.selectSingleNode(doc, xpath);
        return (n == null ? null : n);
    }

    /**
     * This method is used to obtain the integer value of an enumerated string value. 
     * 
     *
     * @param enumerable String Used to identify the enumeration.
     * @param enumeratedValue String Used to identify the desired integer value of the string value.
     * @return String Returns the well defined integer used internally by the Console for this enumeration
     */

    public String getValueFromEnumeration(String enumerable, String enumeratedValue)
    {
        String mn = ": getValueFromEnumeration(String,String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        String retString = null;

        boolean finished = false;
        int idx = 1;
        while( !finished )
        {
            // Keys are "<enumerable>.<n>", counted from 1 until the first missing one. Each value
            // is "name,value" split on the comma alone, so spaces around it stay part of the
            // tokens. For example, status.1=Active,1 maps "Active" to "1". The first exact,
            // case-sensitive match wins; no match returns null, and an entry without a comma
            // throws NoSuchElementException.
            String compositeValue = (String)bcgApiEnums.get(enumerable + "." + idx);
            if( compositeValue == null )
            {
                finished = true;
            }
            else
            {
                // info is by name,value pairs - separated by a comma
                StringTokenizer st = new StringTokenizer(compositeValue, ",");
                String name = st.nextToken();
                String value = st.nextToken();
                if( name.equals(enumeratedValue) )
                {
                    retString = value;
                    finished = true;
                }
            }
            idx++;
        }
        return retString;
    }

    /**
     * This method is used to obtain the String equivalent of an enumerated integer value. 
     * 
     *
     * @param enumerable String Used to identify the enumeration.
     * @param enumerationValue String Used to identify the desired string value of the integer value.
     * @return String Returns the well defined string used internally by the Console for this enumeration
     */

    public String getEnumerationStringFromValue(String enumerable, String enumerationValue)
    {
        String mn = ": getEnumerationStringFromValue(String,String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        // A null value yields an empty string, whereas an unmatched value yields null.
        if( enumerationValue == null )
            return "";
        String retString = null;

        boolean finished = false;
        int idx = 1;
        while( !finished )
        {
            String compositeValue = (String)bcgApiEnums.get(enumerable + "." + idx);
            if( compositeValue == null )
            {
                finished = true;
            }
            else
            {
                // info is by name,value pairs - separated by a comma
                StringTokenizer st = new StringTokenizer(compositeValue, ",");
                String name = st.nextToken();
                String value = st.nextToken();
                // Reverse lookup over the same entries as getValueFromEnumeration; when several
                // entries share a value, the lowest index wins.
                if( value.equals(enumerationValue) )
                {
                    retString = name;
                    finished = true;
                }
            }
            idx++;
        }

        return retString;
    }

    /**
     * This method is used to convert XML (in the form of a DOM document)
     * into an XML string, optionally applying an XSLT.
     * 
     * @param sourceDoc Document The request document that is to be mapped.
     * @param xsltSource StreamSource The XSLT to apply, or null for an identity transform.
     * @param mapName String The name of the map, used in the error message.
     * @return String The XML form of sourceDoc param mapped by the xsltSource param.
     */

    public static String generateXML(Document sourceDoc, StreamSource xsltSource, String mapName)
        throws Exception
    {
        String mn = ": generateXML(Document,StreamSource,String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        String returnString = null;
        try
        {
            // Use the DOM Document as the source of the XML to convert
            Source input = new DOMSource(sourceDoc);

            // Use a stream to accept the transformation result
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Result output = new StreamResult(baos);

            // Create a new transformer - an identity transformer when no xslt is given
            TransformerFactory xformFactory = TransformerFactory.newInstance();
            Transformer transformer = null;
            // With no XSLT, the identity transform copies the document unchanged into text.
            if( xsltSource == null )
            {
                transformer = xformFactory.newTransformer();
            }
            else
            {
                transformer = xformFactory.newTransformer(xsltSource);
            }

            // Perform the transformation, sending the output to the response
            transformer.transform(input, output);

            // Output bytes are decoded with the platform default charset.
            returnString = new String(baos.toByteArray());
        }
        catch( TransformerException te )
        {
            // The TransformerException is not chained; only its class name and mapName reach the
            // new message.
            String localizedError = localizeString("publicapi.configuration.error");
            localizedError =
                UiUtils.replaceSubString(te.getClass().getName() + ": " + mapName, "{0}", localizedError);
            throw new Exception(localizedError);
        }
        return returnString;
    }

    /**
     * This method takes an XML String and returns the resulting DOM Document.
     * 
     *
     *
     * @param xmlString The xml string that is to be transformed to a Document.
     * @return Document The Document representation of the xmlString parameter.
     * 
     */

    public static Document getDocument(String xmlString) throws Exception
    {
        String mn = ": getDocument(String): ";
        logger.log(PublicApiConfiguration.class,4,"Entry: " + mn);
        DOMParser parser = new DOMParser();
        // do not resolve external entities or DTDs from request documents
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The string is handed to the parser as characters, so no charset conversion applies.
        parser.parse(new InputSource(new StringReader(xmlString)));
        return parser.getDocument();
    }

    /**
     * This method is used to return a localized error message string.
     * 
     *
     * @param keyString The key name of the string to be localized.
     * @return String The localized message.
     */

    public static final String localizeString(String keyString)
    {
        String ret =
            (String)com.ibm.bcg.consoleUI.locale.LocaleUtils.getMessages().get(keyString);
        return ret;
    }
    /**
     * This method returns the list of available time zone ids,
     * skipping ids of three characters or fewer.
     * 
     */
    public static List getTimeZoneLocaleList() throws Exception
    {
      // Built once and cached in a static field. Ids of three characters or fewer are left out,
      // and each entry uses the id as both its name and its id.
      if (timeZoneList == null)
      {
       try
       {
        List list = new Vector();
        NameIdAssoc nid = null;
        String[] timeZoneIds = TimeZone.getAvailableIDs();
        for (int idx=0; idx<timeZoneIds.length; idx++) 
        {
          if (timeZoneIds[idx].length() > 3)                                            
          {     
            nid = new NameIdAssoc(timeZoneIds[idx], timeZoneIds[idx]);                         
            list.add(nid);
          } 
        }         
        timeZoneList = list;
       }
       catch (Exception e)
       {
        throw e;
       }
      }
      return timeZoneList;
    }
    
     /**
     * This method returns the list of supported UILocales for a user.
     * UILocales are different from FormatLocales
     * list is language display names and their respective Locale
     * ex: English (US) and en_US
     * 
     */


    public static List getLanguageLocaleList(ClientInfo clientInfo)
    {
      // The first successful call fixes the list for all callers, including its sort order, which
      // follows the collator for that caller's locale. If building fails, the stack trace is
      // printed, null is returned, and the next call tries again.
      if (languageLocaleList == null)
      {
        List result = null;
        List dblocales = null;
        HashMap map = null;
        Locale l = null;
        try 
        {
         result = new Vector();
         map = new HashMap();
         dblocales = new LocaleMgmtUI().getLocales( clientInfo );
         for (int i = 0; i < dblocales.size(); i++)
         {
             LocaleInfo locale = (LocaleInfo)dblocales.get( i );
             if (locale.getEnableFlg())
             {
               result.add( locale.getLocaleDisplayName());
               String langCode = locale.getLocaleCd();
               // A code such as "en_US" becomes language "en" and country "US"; shorter codes keep
               // only the first two characters as the language. A code under two characters throws
               // and ends in the catch below.
               if (langCode.length() >= 5)
                 l = new Locale(langCode.substring(0,2),langCode.substring(3,5));
               else
                 l = new Locale( langCode.substring(0,2),"");
               // Keyed by display name, so enabled locales sharing a display name collapse to the
               // last one.
               map.put(locale.getLocaleDisplayName(),l); 
             }
         }
         Collator col = Collator.getInstance(clientInfo.getLocale());
         Collections.sort(result,col);
         for (int i=0;i<result.size();i++)
         {
                l = (Locale) map.get(result.get(i).toString());
                // Sorting uses the database display names, but each entry is then replaced by the
                // Locale's own display name in the JVM default locale, paired with its string form
                // such as "en_US".
                result.set(i,new NameIdAssoc(l.getDisplayName(),l.toString()));
         }
        languageLocaleList = result;
       } 
       catch (Exception e) 
       {
         e.printStackTrace();
       }
      }
      return languageLocaleList;
    }

    public static List getFormatLocaleList(ClientInfo clientInfo)
    {
        // Cached on first call, so the order follows the first caller's collator. Every JVM locale
        // is listed, and locales sharing a display name all resolve to the last one stored in the
        // map.
        if (formatLocaleList == null)
        {
                Collator col = Collator.getInstance(clientInfo.getLocale());
                Locale[] locales = Locale.getAvailableLocales();
                Vector v = new Vector();
                HashMap map = new HashMap();
                for (int i=0;i<locales.length;i++)
                {
                    v.add(locales[i].getDisplayName());
                    map.put(locales[i].getDisplayName(),locales[i]);
                }
                Collections.sort(v,col);
                Vector result = new Vector();
                for (int i=0;i<v.size();i++)
                {
                    Locale l = (Locale)map.get(v.get(i));
                    result.add(new NameIdAssoc(l.getDisplayName(),l.toString()));
                }
                formatLocaleList = result;
        }

        return formatLocaleList;
    }

    /**
     * The new child holds a single text node and goes after any existing children of
     * parentElement.
     */
    public static void addElement( Element parentElement, Document response, String childTagName, String childValue )
    {
        Element element = response.createElement( childTagName );
        Text elementText = response.createTextNode( childValue );
        element.appendChild( elementText );
        parentElement.appendChild( element );
    }
}
