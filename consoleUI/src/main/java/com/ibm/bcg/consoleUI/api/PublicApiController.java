/*
 * Handles one public API XML request and writes either the invoker's XML answer or an XML error
 * document to the servlet response. process runs the steps in a fixed order: it parses and
 * schema-validates the request with PublicXmlParser, which also serves as the request data. It
 * then logs in with the request's credentials and answers 501 when the XML API flag is not "true".
 * Finally it gets an Invoker from InvokerFactory and passes it the original request text. Failures
 * are folded into a VCBaseException and rendered by makeResponseDoc as a tns:BCGPublicAPIException
 * document with status 500; the response is fixed at construction, so each instance serves one
 * request.
 */
package com.ibm.bcg.consoleUI.api;

import com.ibm.bcg.consoleEJB.systemAdmin.PublicApiInfo;
import com.ibm.bcg.consoleUI.api.utility.ApiRequestData;
import com.ibm.bcg.consoleUI.api.utility.ApiUtility;
import com.ibm.bcg.consoleUI.beans.LoginMgmtUI;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

/**
 * PublicApiController is the controller class for all public API 
 * processing.
 */
public class PublicApiController 
{
  /**
   * When true, trace lines also go to standard output, in addition to the logger.
   */
  private static final boolean debug = true;

  private static final String cn = PublicApiController.class.getName();
  
  /**
   * Every status and body write goes here; it is set once by the public constructor.
   */
  private HttpServletResponse response = null;

  /**
   * Created anew by each process call; later steps read the credentials, method name and namespace
   * from it.
   */
  private PublicXmlParser requestParser = null;

  private Logger logger;

  /**
   * Handed to PublicXmlParser as its file system root directory.
   */
  private String webAppRootDirectory = null;

  
  /**
   * Not callable from outside, so every instance comes from the two-argument constructor and has a
   * response and a logger.
   */
  private PublicApiController()
  {
  }


  public PublicApiController(
                              HttpServletResponse response_,
                              String webAppRootDirectory_
                              )
  {
    response = response_;

    logger = LoggerFactory.getLoggerInstance();

    webAppRootDirectory = webAppRootDirectory_;
  }


  /**
   * Process public API XML request document.
   */
  public void process(String requestXml)
  {
    String mn = ": process(String): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    if (debug) {System.out.println(cn + mn + " entered"); }

    ClientInfo clientInfo = null;

    try {

      // 1. Parse userid/password info and method name. 
      //    Validate to ensure we have only the API inputs we need.
      requestParser = new PublicXmlParser(requestXml,
                                          webAppRootDirectory);  
      // Parsing must come before extraction because the parser's getters return null until parse
      // fills them; a request that fails the schema throws here, before any login is attempted.
      validatePublicXml();
    
      // 2. Extract request data
      ApiRequestData requestData = extractRequestData();
      if (debug) {System.out.println('\n' + cn + mn +
                       "logging in using: " + requestData); }

      // 3. Log in with the request's credentials
      logger.log(getClass(),
                 4,
                 mn + "Logging in using: " + requestData.toString()); 
      // A failed login throws, so the steps below always have a non-null ClientInfo.
      clientInfo = login(requestData);

      // 4. Check if "Public API" is enabled.
      //    If not, return "not implemented".
      SystemAdminUI saUI = new SystemAdminUI();
      PublicApiInfo paInfo = saUI.getPublicApiInfo(clientInfo);
      // Only the exact string "true" enables the API; any other value ends the request with 501
      // and an empty body.
      if (!paInfo.getPublicapi_xmlBasedApi().equals("true"))
      {
        if (debug) 
        {
          System.out.println('\n' + cn + mn +
              "Public API not enabled for this server. enabled flag returned: " + 
              paInfo.getPublicapi_xmlBasedApi());
        } 

        logger.log(getClass(),
                   4,
                   mn + "Public API not enabled for this server. " +
                   "enabled flag returned: " + 
                   paInfo.getPublicapi_xmlBasedApi());
        response.setStatus(HttpServletResponse.SC_NOT_IMPLEMENTED);
        return;
      }

      // 5. Get "Invoker" for the request
      //    This may throw an exception if the API is not yet
      //    configured.
      Invoker apiInvoker = null;
      // Only NullPointerException is translated here; other factory failures, such as a class that
      // cannot be loaded, reach the outer catch unchanged.
      try 
      {
        apiInvoker = InvokerFactory.getInvoker(
          requestData.getMethodName(),
          requestData.getNamespace());
      } 
      catch (NullPointerException npe)
      {
        logger.log(getClass(),
                   1,
                   mn + "NullPointerException, probable cause is API not configured: " +
                   requestData.toString());
        // This plain Exception is caught by the Throwable handler below and wrapped in a
        // VCBaseException with a new EventInfo.
        throw new Exception("API not configured: " + 
                                              requestData.getMethodName());
      }

      // 6. Invoke the request     
      logger.log(getClass(),
                 4,
                 mn + "Sending request xml for processing");
      // The invoker receives the raw request XML, not the values the parser extracted.
      String responseXml = apiInvoker.process(clientInfo, requestXml);      
      logger.log(getClass(),
                 4,
                 mn + "Received response xml: " +
                 responseXml);

      // 7. Send the response.
      respond(responseXml);
    } 
    catch (VCBaseException vcbe)
    {
      // Schema validation failures arrive here already as VCBaseException; clientInfo is still
      // null if the failure came before login.
      respond(clientInfo, vcbe);    
    }
    catch (Throwable t)
    {
      // Reflection wraps exceptions thrown inside invoked code, so unwrapping lets a
      // VCBaseException raised there keep its own event code; any other cause is wrapped together
      // with the outer InvocationTargetException, which makeResponseDoc later unpacks.
      if (t instanceof InvocationTargetException)
      {
        Throwable t1 = ((InvocationTargetException)t).getTargetException();
        if (t1 instanceof VCBaseException)
          respond(clientInfo, (VCBaseException)t1);    
        else
          respond(clientInfo, new VCBaseException(new EventInfo(), t));
      }
      else
        respond(clientInfo, new VCBaseException(new EventInfo(), t));
    }
  } // process


  /**
   * Write successful response out to HttpServletResponse output stream.
   */
  private void respond(String responseXml)
    throws Exception
  {
    // This runs inside process's try, so a failure to get the writer falls into the Throwable
    // handler and an error reply is attempted; a null responseXml is printed as the text "null".
    String mn = ": respondXml(String): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    response.setStatus(HttpServletResponse.SC_OK);
    response.getWriter().println(responseXml);
  }


  /**
   * Write error information out to HttpServletResponse output stream.
   */
  private void respond(ClientInfo clientInfo, VCBaseException vcbe)
  {
    String mn = ": respond(ClientInfo, VCBaseException): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    if (debug) {
        System.out.println('\n' + cn + mn + 
                           " responding to VCBaseException.\n" +
                           "Event code: " + vcbe.getEvent().eventCode
                          );
        System.out.println("\nExtra info: " + vcbe.getOriginalException()); 
    }

    // Failures while writing the error are only logged, because respond is called from process's
    // catch blocks and a new exception would leave process.
    try 
    {
      // the status must be set before the body commits the response
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      PrintWriter out = response.getWriter();
      respondXml(clientInfo, vcbe, out);
      out.flush();
      // Pauses 10 ms after the flush; an InterruptedException lands in the catch below and is only
      // logged.
      Thread.sleep(10);
      logger.log(getClass(),
                 1,
                 mn + "Error response successfully written " +
                 "to response output stream.");
    }
    catch (Exception e)
    {
      if (debug) 
      {
        System.out.println('\n' + cn + mn + 
                           " responding to VCBaseException.\n" +
                           "Event code: " + vcbe.getEvent().eventCode +
                           "\nAdditional exception caught while responding:\n" + e
                          );
      }
      logger.log(getClass(),
                 1,
                 mn + "Error trying to write to response output stream.\n" +
                 "Event code: " + vcbe.getEvent().eventCode +
                 "\nAdditional exception caught while responding:\n" + e);
    }
  } // respond


  /**
   * Get XML from VCBaseException and send to stream as the response.
   */
  private void respondXml(ClientInfo clientInfo, 
                          VCBaseException vcbe, 
                          PrintWriter out) throws Exception
  {
    String mn = ": respondXml(ClientInfo,VCBaseException): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    // 1. Convert VCBaseException to Document object.
    Document responseDoc = makeResponseDoc(clientInfo, vcbe); 

    // 2. Convert document object to xml string
    String xmlResponse = ApiUtility.generateXML(responseDoc, null, "");

    // 3. Write out xml string
    logger.log(getClass(),
               1,
               mn + "Error xml string: " + xmlResponse);
    // Written without a flush; the caller flushes after this returns.
    out.println(xmlResponse);
  } // respondXml


  /**
   * Create document object for the error response, throw any
   * Exceptions to the caller.
   */
  private Document makeResponseDoc(ClientInfo clientInfo, VCBaseException vcbe) 
    throws Exception
  {
    String mn = ": makeResponseDoc(ClientInfo,VCBaseException): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    DocumentBuilder parser = null;
    DOMImplementation impl = null;
      
    // New up an instance of a Parser Factory
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    // Get an instance of a Parser
    parser = factory.newDocumentBuilder();

    // Get implementation to create root document
    impl = parser.getDOMImplementation();


    //Construct the root element and put it into the Document
    Document response = impl.createDocument(
                                              "",
                                              "tns:BCGPublicAPI",
                                              null);
    Element methodResponse = response.getDocumentElement();
    methodResponse.setAttribute("xmlns:tns",
                          "http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi");
     
    methodResponse.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

    methodResponse.setAttribute("xsi:schemaLocation",
                          "http://www.ibm.com/websphere/bcg/2004/v0.1/publicapi publicapi.xsd ");

    //Construct root response element
    Element responseRoot = 
          response.createElement("tns:BCGPublicAPIException");

    // The tree becomes BCGPublicAPI > BCGPublicAPIException > ErrorMsg > text, but the elements
    // are linked only after the message has been built.
    Element exceptionInfo = 
          response.createElement("tns:ErrorMsg");

    Text errorMsgText = null;

    // any of these might be null, so drill down into what we can get.
    StringBuffer sbError = new StringBuffer();
    // With an event code, the message is the code, a colon, and the localized text for key
    // event.text.<code>; for example, code 1234 looks up "event.text.1234".
    if (vcbe.getEvent().eventCode != null)
    {
      sbError.append(vcbe.getEvent().eventCode.toString());
      Integer ecode = vcbe.getEvent().eventCode;
      sbError.append(": ");
      String localizedError = ApiUtility.localizeString("event.text." + ecode.toString());

      String[] excArgs = vcbe.getEvent().args;
      // Substitution runs only when the localized text contains "{". For each index i of the args
      // array, the token "{i}" is passed to replaceSubString with args[i]. argString is used only
      // for "{0}" and only when args is null.
      if (localizedError.indexOf("{") != -1)
      {
        if (excArgs != null)
        {
          for (int idx=0;
               excArgs != null && idx<excArgs.length;
               idx++)
          {
            String replaceToken = "{" + idx + "}";
            localizedError = UiUtils.replaceSubString(
                                  excArgs[idx],
                                  replaceToken,
                                  localizedError);
          }
        }
        else if (vcbe.getEvent().argString != null)
        {
          localizedError = UiUtils.replaceSubString(
                              vcbe.getEvent().argString,
                              "{0}", 
                              localizedError);
        }
      }
      
      sbError.append(localizedError);
    }
    else
    {
      // Without an event code, the text comes from the wrapped original exception; if that is also
      // null, ErrorMsg gets an empty text node.
      Throwable origException = null;
      if ((origException = vcbe.getOriginalException()) != null)
      {
        // Parse errors keep their position, giving the exception text followed by, for example, ":
        // line[3] column[17]".
        if (origException instanceof SAXParseException)
        {
          SAXParseException spe = (SAXParseException)origException;
          sbError.append(spe);
          sbError.append(": line[");
          sbError.append(spe.getLineNumber());
          sbError.append("] column[");
          sbError.append(spe.getColumnNumber());
          sbError.append("]");
        }
        else
        {
          // Other exceptions give the class name, then the message if there is one.
          sbError.append(origException.getClass().getName());
          if (origException.getMessage() != null)
          {
            sbError.append(": ");
            sbError.append(origException.getMessage());
          }

          // This is how the real cause surfaces when process wrapped a non-VCBaseException target
          // together with its InvocationTargetException.
          if (origException instanceof InvocationTargetException)
          {
            Throwable targetT = ((InvocationTargetException)origException).
              getTargetException();
            sbError.append(": ");
            sbError.append("Original Exception: " + targetT.toString());
          }
        }  
      } 
    }
    errorMsgText = response.createTextNode( sbError.toString() );

    methodResponse.appendChild(responseRoot);
    responseRoot.appendChild(exceptionInfo);
    exceptionInfo.appendChild(errorMsgText);

    return response;
  } // makeResponseDoc


  /**
   * Validate user request in XML against resource schema.
   */
  private void validatePublicXml()
    throws Exception
  {
    String mn = ": validatePublicXml(): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    // Validate that input xml conforms to schema.
    requestParser.parse(); 
    // parse reads the fields with external entities disabled; validate re-reads the same string
    // against /publicapi.xsd from the classpath and reports schema errors as a VCBaseException.
    requestParser.validate();
  }


  /**
   * Extract request data: user/password, locale info, 
   * method schema etc.
   */
  private ApiRequestData extractRequestData()
  {
    String mn = ": extractRequestData(): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn);

    // The parser implements ApiRequestData, so it is returned itself; its values are meaningful
    // only after parse has run.
    return requestParser;
  }


  /**
   * Login with the user specified in the request, this ensures
   * that we have the right user and that they have valid rights.
   */
  private ClientInfo login(ApiRequestData userInfo)
    throws Exception
  {
    String mn = ": login(ApiRequestData): ";
    logger.log(getClass(),
               4,
               "Entry: " + mn +
               "userid:" + userInfo.getUserName() + 
               ", partnerName:" +
               userInfo.getPartnerName());

    ClientInfo clientInfo = null;

    Locale locale = null;
    String localeId = null;
    String countryCode = "";
    String languageCode = null;
    localeId = userInfo.getLocale();
    // An absent or empty locale falls back to the JVM default; otherwise the id is split on
    // underscores, so "fr_CA" gives Locale("fr","CA"), "de" gives Locale("de",""), and any tokens
    // after the country are ignored.
    if (localeId == null || localeId.length() == 0)
    {
      locale = Locale.getDefault();
    }
    else
    {
      StringTokenizer st = new StringTokenizer(localeId, "_");
      languageCode = st.nextToken();
      // countTokens counts only the tokens left after the language, so a country is read only when
      // one follows.
      if (st.countTokens() > 0)
        countryCode = st.nextToken();
      locale = new Locale(languageCode, countryCode);
    }

    LoginMgmtUI loginMgmt = new LoginMgmtUI();
    // The audit details argument is passed as null.
    clientInfo = loginMgmt.login(
      userInfo.getUserName(), 
      userInfo.getPassword(),
      userInfo.getPartnerName(),
      locale,
      /*audit details*/ null);
    // the log-on answers null for a wrong user, password or company login, or a disabled user
    if (clientInfo == null)
      throw new Exception(ApiUtility.localizeString("login.error.mismatch"));
  
    return clientInfo;
  } // login
}
