package com.ibm.bcg.consoleUI.api.utility;

import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the login values inside UserInfo, the method name and the root's schema
 * hint. An instance keeps the state of one parse and is never reset for another document.
 */
public class RequestContentHandler extends DefaultHandler
{
    private static final boolean debug = false;
    private static final String cn = RequestContentHandler.class.getName();
    private boolean firstElement = true;
    private boolean firstElementAfterUserInfo = false;
    private boolean userInfoFlag = false;
    private boolean userNameFlag = false;
    private boolean passwordFlag = false;
    private boolean partnerNameFlag = false;
    private boolean localeFlag = false;
    private boolean methodNameFlag = false;
    private boolean lookForMethodElement = false;

    private static final String USERINFO = "UserInfo";
    private static final String USERNAME = "UserName";
    private static final String PASSWORD = "Password";
    private static final String PARTNERNAME = "ParticipantLogin";
    private static final String LOCALE = "Locale";

    private String userName = null;
    private String password = null;
    private String partnerName = null;
    private String locale = null;
    private String methodName = null;
    private String schemaName = null;
    private String namespace = null;


    private Logger logger;

    /**
     * Constructor for the RequestContentHandler object
     */
    public RequestContentHandler()
    {
        logger = LoggerFactory.getLoggerInstance();
    }

    private StringBuffer buffer = null;

    /**
     * The hint is whitespace-separated: namespace first, schema file second. With
     * XSD_LOCATION_HINT, namespace becomes PUBLIC_API_NS and schemaName
     * "ParticipantCreate_external_v1.0.xsd". A null hint throws NullPointerException, and a single
     * token throws NoSuchElementException.
     */
    private void parseHint(String schemaHint)
    {

        String mn = ": parseHint(String): ";
        logger.log(getClass(),4,"Entry: " + mn);
        // the first token is the namespace
        // the second token is the name of the schema
        StringTokenizer st = new StringTokenizer(schemaHint);
        namespace = st.nextToken();
        schemaName = st.nextToken();

    }

    /**
     * This method sets the flags for the various tags that can be
     * encountered so that their values can be stored in fields of the class
     * to be retrieved later by the invoking class.
     * 
     * 
     * @param eNamespace
     *            String The name space of the element in the XML request
     * @param name
     *            String The name of the element in the XML request
     * @param prefixedName
     *            String The namespace prefixedName for the element
     * @param attrs
     *            Attributes The attributes associated with this element
     */

    @Override
    public void startElement(String eNamespace, String name, String prefixedName, Attributes attrs)
        throws SAXException
    {
        String mn = ": startElement(String,String,String,Attributes): ";
        logger.log(getClass(),4,"Entry: " + mn + ": " + eNamespace);
        // The root only supplies the schema hint. It is looked up by qualified name, so the root
        // must use the literal prefix xsi, and a root without it makes parseHint throw.
        if( firstElement )
        {
            firstElement = false;
            // the method name is the next tag after the root element
            lookForMethodElement = true;

            // next, check the schemalocation attribute
            parseHint(attrs.getValue("xsi:schemaLocation"));
        } else
        {
            if( lookForMethodElement )
            {
                lookForMethodElement = false;
                // Forms "<namespace URI>/<local name>" of the root's first child, the same shape
                // ApiUtility matches against "<version>/<method>".
                methodName = eNamespace + "/" + name;
            }

            if( firstElementAfterUserInfo )
            {
                firstElementAfterUserInfo = false;
            }

            // The buffer is created at the first element below the root and collects all text,
            // whitespace included, until one of the four captured fields ends. The stored value is
            // that text, trimmed.
            if( buffer == null )
            {
                buffer = new StringBuffer();
            }

            // Matched on local name, which SAX fills in only when the parser is namespace aware.
            if( name.equals(USERINFO) )
                userInfoFlag = true;

            if( name.equals(USERNAME) )
                userNameFlag = true;

            if( name.equals(PASSWORD) )
                passwordFlag = true;

            if( name.equals(PARTNERNAME) )
                partnerNameFlag = true;

            if( name.equals(LOCALE) )
                localeFlag = true;
        }
    }

    /**
     * This method collects the XML character data of the current element
     * into the buffer, if one is active.
     * 
     * 
     */

    @Override
    public void characters(char[] text, int start, int length)
    {
        String mn = ": characters(char[],int,int): ";
        logger.log(getClass(),4,"Entry: " + mn);
        if( buffer != null )
        {
            buffer.append(text, start, length);
        }
    }

    /**
     * This method is used to store the userName, password, LOCALE, etc. values
     * that are associated with this request based on the current state of the
     * flags: userNameFlag, passwordFlag, etc.
     * 
     * 
     * @param name
     *            String The name of the current tag.
     */

    @Override
    public void endElement(String namespace, String name, String prefixedName) throws SAXException
    {
        String mn = ": endElement(String,String,String): ";
        logger.log(getClass(),4,"Entry: " + mn + ": " + name);
        // The end of UserInfo clears userInfoFlag before the checks below, so only fields that end
        // inside UserInfo are stored.
        if( name.equals(USERINFO) )
        {
            userInfoFlag = false;
            firstElementAfterUserInfo = true;
        }

        // After each captured field the buffer is dropped and recreated at the next start tag, so
        // text arriving before that start tag is discarded.
        if( userInfoFlag && userNameFlag )
        {
            if( buffer != null )
            {
                userName = buffer.toString().trim();
            }
            userNameFlag = false;
            buffer = null;
        }

        if( userInfoFlag && passwordFlag )
        {
            if( buffer != null )
            {
                password = buffer.toString().trim();
            }
            passwordFlag = false;
            buffer = null;
        }

        if( userInfoFlag && partnerNameFlag )
        {
            if( buffer != null )
            {
                partnerName = buffer.toString().trim();
            }
            partnerNameFlag = false;
            buffer = null;
        }

        if( userInfoFlag && localeFlag )
        {
            if( buffer != null )
            {
                locale = buffer.toString().trim();
            }
            localeFlag = false;
            buffer = null;
        }
    }

    /**
     * This method returns a string that contains the parsed userName for a
     * given request.
     * 
     * 
     * @return String The parsed userName.
     */

    public String getUserName()
    {
        return userName;
    }

    /**
     * This method returns a string that contains the parsed password for a
     * given request.
     * 
     * 
     * @return String The parsed password.
     */

    public String getPassword()
    {
        return password;
    }

    /**
     * This method returns a string that contains the parsed partnername for a
     * given request.
     * 
     * 
     * @return String The parsed partnername.
     */

    public String getPartnerName()
    {
        return partnerName;
    }

    /**
     * This method returns a string that contains the parsed locale for a given
     * request.
     * 
     * 
     * @return String The parsed locale.
     */

    public String getLocale()
    {
        return locale;
    }

    /**
     * This method returns a string that contains the parsed method name for a
     * given request.
     * 
     * 
     * @return String The parsed method name.
     */

    public String getMethodName()
    {
        return methodName;
    }

    /**
     * This method returns a string that contains the parsed namespace for a
     * given request.
     * 
     * 
     * @return String The parsed namespace.
     */

    public String getNamespace()
    {
        return namespace;
    }

    /**
     * This method returns a string that contains the parsed schemaName for a
     * given request.
     * 
     * 
     * @return String The parsed schemaName.
     */

    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * This method returns a multi-line text description of this object.
     * 
     * 
     * @return String Returns a multi-line text description of this object.
     * 
     */

    @Override
    public String toString()
    {
        String mn = ": toString(): ";
        StringBuffer sb = new StringBuffer();
        sb.append("\n" + cn + mn + "\nuserName: " + userName);
        sb.append("\npassword: " + password);
        sb.append("\npartnerName: " + partnerName);
        sb.append("\nlocale: " + locale);
        sb.append("\nmethodName: " + methodName);
        sb.append("\nnamespace: " + namespace);
        sb.append("\nschemaName: " + schemaName);
        return sb.toString();
    }

}
