package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.shared.ToString;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.util.IPV6AddressParser;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for one gateway. Almost every field is held as a String, as posted, and is parsed
 * only when building paging data. validate() reads the "transportype_ids" session map and can
 * rewrite the target URL.
 */
public class GatewayForm extends SchedulerForm implements com.ibm.bcg.consoleUI.forms.FormConstants
{
    public static final String copyright = "Licensed Material - Property of Acme Systems " +
            ", 5724-E75, 5724-E87. " +
            ", 5724-L68, 5724-L69. " +
            "(C) Copyright Acme Systems. 2001,2007,2008 - All Rights Reserved. " +
            "US Government Users Restricted Rights - Use, duplication or disclosure " +
            "restricted by GSA ADP Schedule Contract with Acme Systems.";

    public static String SS_NAME = "$Workfile: GatewayForm.java $";

    public static String SS_AUTHOR = "$Author: jdoe $";

    public static String SS_DATE = "$Date: 10/10/03 7:54p $";

    public static String SS_VERSION = "$Revision: 3 $";

    /**
     * mode
     */
    private String mode = "readonly";
    /**
     * partner id
     */
    private String partnerId = "";
    /**
     * gateway id
     */
    private String gatewayId = "";
    /**
     * gateway name
     */
    private String gatewayName = "";
    /**
     * old gateway name
     */
    private String oldGatewayName = "";
    /**
     * target url
     */
    private String targetURL = "";
    /**
     * description
     */
    private String description = "";
    /**
     * enabled flag
     */
    private String enabledFlg = "";
    /**
     * delete flag
     */
    private String deleteFlg = "";
    /**
     * offline flag
     */
    private String offlineFlg = "";
    /**
     * transport type
     */
    private String transportType = "";
    /**
     * transport id
     */
    private String transportId = "";
    /**
     * thread number
     */
    private String threadNbr = "3";
    /**
     * user name
     */
    private String userName = "";
    /**
     * password
     */
    private String password = "";
    
    private String jmsUserName = "";

    private String jmsPassword = "";

    /**
     * retry count
     */
    private String retryCount = "10";
    /**
     * retry interval
     */
    private String retryInterval = "300";
    /**
     * validate ssl cert
     */
    private String validateSSLCert = "";
    /**
     * validate ip address
     */
    private String validateIPAddress = "";
    /**
     * auto config flag
     */
    private String autoConfigFlg = "";
    /**
     * jms factory name
     */
    private String jmsFactoryName = "";
    /**
     * jms message class
     */
    private String jmsMessageClass = "";
    /**
     * jms message type
     */
    private String jmsMessageType = "";
    /**
     * provider URL packages
     */
    private String providerUrlPkgs = "";
    /**
     * jms queue name
     */
    private String jmsQueueName = "";
    /**
     * jndi factory name
     */
    private String jndiFactoryName = "";
    /**
     * authentication required flag
     */
    private String authReqFlg = "";
    /**
     * connection timeout value
     */
    private String connTimeout = "120";
    /**
     * configurationPoint
     */
    private String configurationPoint = "-1";
    /**
     * config points vector
     */
    private List configPointsVector = new Vector();
    /**
     * attribute list
     */
    private List attributeList = new Vector();
    /**
     * user transport attributes
     */
    private Vector userTransportAttrs = new Vector();

    /**
     * provider flag
     */
    private int providerFlag = 0;

    /**
     * transport type name
     */
    private String transportTypeName = "";
    /**
     * selected transport
     */
    private String selectedTransport = "";
    /**
     * transport type key
     */
    private String transportTypeKey = "";
    /**
     *  Flag to indicate whether transport type has already been changed 
     */
    private boolean transportTypeChangedFlag = false;
    /**
     * transport attributes
     */
    private HashMap transportAttributes = new HashMap();
    /**
     * user attribute count
     */
    private Integer userAttributeCount;
    /**
     * holds the current selected ProxyId
     */
    private String proxyId = "0";
    /**
     * holds the current selected ProxyName
     */
    private String proxyName = "Use default forward proxy";
    /**
     * gateway proxy link id
     */
    private Integer gwyProxyLnkId = new Integer(0);
    /**
     * gateway proxy link row timestamp
     */
    private Integer gwyProxyLnkRowTS = new Integer(0);

    /**
     * Instance of Logger
     */
    Logger logger = LoggerFactory.getLoggerInstance();

    /**
     * jms reply to queue name
     */
    private String jmsReplyToQueueName = "";
    
    /**
     * Page size nbr
     */
    private String pageSize = "10";
    /**
     * Page nbr
     */
    private String pageNbr = "1";
    /**
     * Jump to page nbr
     */
    private String jumpPageNbr = "0";
    /**
     * Total rows nbr
     */
    private String totalRowsNbr = "0";
    /**
     * Total pages nbr
     */
    private String totalPagesNbr = "0";
    /**
     * Scroller flag
     */
    private String scroller = "0";

    
    
    /**
     * set jumpPageNbr
     * @param in
     */
    public void setJumpPageNbr(String in)
    {
        jumpPageNbr = in;
    }
    /**
     * get jumpPageNbr
     * @return
     */
    public String getJumpPageNbr()
    {
        return jumpPageNbr;
    }
    /**
     * set totalRowsNbr
     * @param in
     */
    public void setTotalRowsNbr(String in)
    {
        totalRowsNbr = in;
    }
    /**
     * get totalRowsNbr
     * @return
     */
    public String getTotalRowsNbr()
    {
        return totalRowsNbr;
    }
    /**
     * set totalPagesNbr
     * @param in
     */
    public void setTotalPagesNbr(String in)
    {
        totalPagesNbr = in;
    }
    /**
     * get totalPagesNbr
     * @return
     */
    public String getTotalPagesNbr()
    {
        return totalPagesNbr;
    }
    /**
     * set pageNbr
     * @param in
     */
    public void setPageNbr(String in)
    {
        pageNbr = in;
    }
    /**
     * get pageNbr
     * @return
     */
    public String getPageNbr()
    {
        return pageNbr;
    }
    /**
     * set pageSize
     * @param in
     */
    public void setPageSize(String in)
    {
        pageSize = in;
    }
    /**
     * get pageSize
     * @return
     */
    public String getPageSize()
    {
        return pageSize;
    }
    /**
     * set scroller
     * @param in
     */
    public void setScroller(String in)
    {
        scroller = in;
    }
    /**
     * get scroller
     * @return
     */
    public String getScroller()
    {
        return scroller;
    }
    /**
    * method to build PagingInfo from this form
    * @return
    */
   public PagingInfo buildPagingInfo()
   {
       // Only search column slot 0 is filled. Each new Integer(String) below throws
       // NumberFormatException on "" or non-numeric text, so gatewayId must hold a number first.
       // Its default "" would fail.
       PagingInfo pagingInfo = new PagingInfo(0, 1);

       SearchColInfo info = new SearchColInfo("gatewayId", new Integer(getGatewayId()));
       pagingInfo.searchCols[0] = info;

       // The paging strings parse directly. The defaults "10", "0", "1", "0", "0", "0" all parse.
       pagingInfo.pageSizeNbr = new Integer(getPageSize());
       pagingInfo.jumpPageNbr = new Integer(getJumpPageNbr());
       pagingInfo.pageNbr = new Integer(getPageNbr());
       pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
       pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
       pagingInfo.scroller = new Integer(getScroller());

       logger.log(getClass(), 4, "Complete GatewayForm.buildPagingInfo:" + pagingInfo);
       return pagingInfo;
   }

   /**
    * Resets pagingInfo of this object
    */
   public void resetPagingInfo()
   {
       // These values match the field initializers, so a reset form pages like a new one.
       pageSize = "10";
       pageNbr = "1";
       jumpPageNbr = "0";
       totalRowsNbr = "0";
       totalPagesNbr = "0";
       scroller = "0";
   }

   /**
    * method to update GatewayForm from PagingInfo
    * @param pagingInfo paging info
    * @return
    */
   public PagingInfo updatePagingInfo(PagingInfo pagingInfo)
   {
       // A positive total from the caller wins and is stored in the form. A zero or negative total
       // is replaced by the form's last stored value, so a page request without a fresh count
       // keeps the old one. For example, pagingInfo 0 with form "7" sends 7 back in pagingInfo.
       if (pagingInfo.totalPagesNbr > 0)
       {
           setTotalPagesNbr(pagingInfo.totalPagesNbr + "");
       }
       else
       {
           pagingInfo.totalPagesNbr = new Integer(getTotalPagesNbr());
           // scroller is copied into pagingInfo only when the page total came from the form.
           pagingInfo.scroller = new Integer(getScroller());
       }

       // Same rule as the page total: only a positive row count overrides the form.
       if (pagingInfo.totalRowsNbr > 0)
       {
           setTotalRowsNbr(pagingInfo.totalRowsNbr + "");
       }
       else
       {
           pagingInfo.totalRowsNbr = new Integer(getTotalRowsNbr());
       }
       
       // Page number, jump page and page size always flow from pagingInfo back to the form, with
       // no check.
       setPageNbr(pagingInfo.pageNbr + "");
       setJumpPageNbr(pagingInfo.jumpPageNbr + "");
       setPageSize(pagingInfo.pageSizeNbr + "");

       return pagingInfo;
   }
    
    
    /**
     *
     * @param in java.lang.String
     */
    public void setAutoConfigFlg(String in)
    {
        autoConfigFlg = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getAutoConfigFlg()
    {
        return autoConfigFlg;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setValidateSSLCert(String in)
    {
        validateSSLCert = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getValidateSSLCert()
    {
        return validateSSLCert;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setValidateIPAddress(String in)
    {
        validateIPAddress = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getValidateIPAddress()
    {
        return validateIPAddress;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setRetryInterval(String in)
    {
        if (in == null) in = "";
        retryInterval = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getRetryInterval()
    {
        return retryInterval;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setRetryCount(String in)
    {
        // A null count becomes "3", not the field's starting "10".
        if (in == null) in = "3";
        retryCount = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getRetryCount()
    {
        // An empty count is replaced by "3" in the field itself, so this getter changes state.
        if (retryCount.equals("")) retryCount = "3";
        return retryCount;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setUserName(String in)
    {
        if (in == null) in = "";
        userName = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setPassword(String in)
    {
        if (in == null) in = "";
        password = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getPassword()
    {
        return password;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setThreadNbr(String in)
    {
        if (in == null) in = "";
        threadNbr = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getThreadNbr()
    {
        return threadNbr;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setTransportType(String in)
    {
        if (in == null) in = "";
        transportType = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getTransportType()
    {
        return transportType;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setTransportId(String in)
    {
        if (in == null) in = "";
        transportId = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getTransportId()
    {
        return transportId;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setOfflineFlg(String in)
    {
        if (in == null) in = "";
        offlineFlg = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getOfflineFlg()
    {
        return offlineFlg;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setEnabledFlg(String in)
    {
        if (in == null) in = "";
        enabledFlg = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getEnabledFlg()
    {
        return enabledFlg;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setDeleteFlg(String in)
    {
        if (in == null) in = "";
        deleteFlg = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getDeleteFlg()
    {
        return deleteFlg;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setDescription(String in)
    {
        if (in == null) in = "";
        description = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getDescription()
    {
        return description;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setTargetURL(String in)
    {
        if (in == null) in = "";
        targetURL = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getTargetURL()
    {
        return targetURL;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setGatewayName(String in)
    {
        if (in == null) in = "";
        gatewayName = in;
        // Only the first non-empty name is kept as the old name. Later calls leave it alone until
        // reset(), resetTransportChanged() or setOldGatewayName clears it. If setOldGatewayName
        // runs first with a value, that value is kept.
        if (oldGatewayName == null || oldGatewayName.equals(""))
            oldGatewayName = gatewayName;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getGatewayName()
    {
        return gatewayName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setOldGatewayName(String in)
    {
        if (in == null) in = "";
        oldGatewayName = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getOldGatewayName()
    {
        return oldGatewayName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setGatewayId(String in)
    {
        // Stored as text. buildPagingInfo parses it as an Integer.
        if (in == null) in = "";
        gatewayId = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getGatewayId()
    {
        return gatewayId;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setPartnerId(String in)
    {
        if (in == null) in = "";
        partnerId = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getPartnerId()
    {
        return partnerId;
    }

    /**
     * This command sets the page mode.
     * @param in mode
     * @see com.ibm.bcg.consoleUI.forms.SchedulerForm
     */
    @Override
    public void setMode(String in)
    {
        if (in == null) in = "";
        mode = in;
    }
    /**
     * This command gets the current page mode.
     * @return mode type
     * @see com.ibm.bcg.consoleUI.forms.SchedulerForm
     */
    @Override
    public String getMode()
    {
        return mode;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setJmsFactoryName(String in)
    {
        // This setter and the other JMS, JNDI, auth and timeout setters have no null guard, so
        // null is stored as given. validate() calls getJndiFactoryName().trim() for JMS
        // transports, which needs a non-null value.
        jmsFactoryName = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getJmsFactoryName()
    {
        return jmsFactoryName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setJmsMessageClass(String in)
    {
        jmsMessageClass = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getJmsMessageClass()
    {
        return jmsMessageClass;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setJmsMessageType(String in)
    {
        jmsMessageType = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getJmsMessageType()
    {
        return jmsMessageType;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setProviderUrlPkgs(String in)
    {
        providerUrlPkgs = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getProviderUrlPkgs()
    {
        return providerUrlPkgs;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setJmsQueueName(String in)
    {
        jmsQueueName = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getJmsQueueName()
    {
        return jmsQueueName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setJndiFactoryName(String in)
    {
        jndiFactoryName = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getJndiFactoryName()
    {
        return jndiFactoryName;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setAuthReqFlg(String in)
    {
        authReqFlg = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getAuthReqFlg()
    {
        return authReqFlg;
    }

    /**
     *
     * @param in java.lang.String
     */
    public void setConnTimeout(String in)
    {
        connTimeout = in;
    }

    /**
     *
     * @return java.lang.String
     */
    public String getConnTimeout()
    {
        return connTimeout;
    }
    /**
     * This command resets the form data back to its defaults.
     */
    public void reset()
    {
        // Several defaults here differ from the field initializers: enabledFlg "true", deleteFlg
        // and offlineFlg "false", transportId "-1", retryCount "3" instead of "10", and the
        // validate/auth flags "false". Paging, proxy fields, attributeList, userTransportAttrs and
        // transportTypeChangedFlag are not touched.
        mode = "readonly";
        partnerId = "";
        description = "";
        enabledFlg = "true";
        deleteFlg = "false";
        partnerId = "";
        gatewayId = "";
        gatewayName = "";
        offlineFlg = "false";
        targetURL = "";
        transportType = "";
        transportId = "-1";
        threadNbr = "3";
        userName = "";
        password = "";
        retryCount = "3";
        retryInterval = "300";
        validateIPAddress = "false";
        validateSSLCert = "false";
        autoConfigFlg = "false";
        jmsFactoryName = "";
        jmsMessageClass = "";
        jmsMessageType = "";
        providerUrlPkgs = "";
        jmsQueueName = "";
        jndiFactoryName = "";
        authReqFlg = "false";
        connTimeout = "120";
        configPointsVector = new Vector();
        configurationPoint = "-1";
        transportAttributes = new HashMap();
        userAttributeCount = new Integer(0);
        oldGatewayName = "";
        jmsUserName ="";
        jmsPassword ="";
        jmsReplyToQueueName="";
    }

    /**
     * Clears only the transport-specific settings. mode, partnerId, gatewayId, gatewayName,
     * description, enabledFlg, offlineFlg, transportType and transportId are kept, so the same
     * gateway can be re-edited under a new transport.
     */
    public void resetTransportChanged()
    {
        deleteFlg = "false";
        targetURL = "";
        threadNbr = "3";
        userName = "";
        password = "";
        retryCount = "3";
        retryInterval = "300";
        validateIPAddress = "false";
        validateSSLCert = "false";
        autoConfigFlg = "false";
        jmsFactoryName = "";
        jmsMessageClass = "";
        jmsMessageType = "";
        providerUrlPkgs = "";
        jmsQueueName = "";
        jndiFactoryName = "";
        authReqFlg = "false";
        connTimeout = "120";
        configPointsVector = new Vector();
        configurationPoint = "-1";
        transportAttributes = new HashMap();
        userAttributeCount = new Integer(0);
        jmsUserName ="";
        jmsPassword ="";
        jmsReplyToQueueName="";
        // With the old name cleared, the next setGatewayName call records the current name as the
        // old one again.
        oldGatewayName = "";
    }

    /**
     * This command validates the HTML form.
     * @param mapping ActionMapping
     * @param request HttpServletRequest
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        HashMap transportTypeMap = new HashMap();
        // The session map is keyed by transport type key, with the id string as value. The keys
        // read below must match that map exactly.
        HashMap transportTypeIds = (HashMap) request.getSession().getAttribute("transportype_ids");

        // Each id defaults to "". If the session map is missing, every transport comparison below
        // matches only when transportId is itself "". A key absent from the map gives null, and
        // equalsIgnoreCase(null) is false.
        String HTTP = "";
        String HTTPS = "";
        String _HTTPSPROTOCOL = "";
        String FTP = "";
        String SMTP = "";
        String JMS = "";
        String FILEDIRECTORYGATEWAY = "";
        String FTPS = "";
        String FTPSCRIPTING = "";

        if (transportTypeIds != null)
        {
            // The values are the labels passed to the validator as "verify=". A key absent from
            // the session map puts a null key, and each later null key overwrites the earlier one.
            transportTypeMap.put((String) transportTypeIds.get("Http1.17"), "Http1.1");
            transportTypeMap.put((String) transportTypeIds.get("Https1.07"), "Https1.0");
            transportTypeMap.put((String) transportTypeIds.get("Https1.17"), "Https1.1");
            transportTypeMap.put((String) transportTypeIds.get("Ftp7"), "Ftp");
            transportTypeMap.put((String) transportTypeIds.get("Smtp7"), "Smtp");
            transportTypeMap.put((String) transportTypeIds.get("JMS7"), "JMS");
            transportTypeMap.put((String) transportTypeIds.get("FileDirectoryGateway7"), "Directory");
            transportTypeMap.put((String) transportTypeIds.get("FtpS7"), "FtpS");
            transportTypeMap.put((String) transportTypeIds.get("FTPScriptingGateway7"), "FtpScripting");

            FTP = (String) transportTypeIds.get("Ftp7");
            SMTP = (String) transportTypeIds.get("Smtp7");
            JMS = (String) transportTypeIds.get("JMS7");
            FILEDIRECTORYGATEWAY = (String) transportTypeIds.get("FileDirectoryGateway7");
            FTPS = (String) transportTypeIds.get("FtpS7");
            FTPSCRIPTING = (String) transportTypeIds.get("FTPScriptingGateway7");

            HTTP = (String) transportTypeIds.get("Http1.17");
            HTTPS = (String) transportTypeIds.get("Https1.07");
            _HTTPSPROTOCOL = (String) transportTypeIds.get("Https1.17");

        }
        else
        {
            logger.log(getClass(), 2, " **Warning** TransportID map is not present in Session. ");
        }

        // If the id is not in the map, transportString is null and the rule text becomes "url |
        // verify=null".
        String transportString = (String) transportTypeMap.get(transportId);

        ActionErrors errors = new ActionErrors();

        FormDataValidator validator = new FormDataValidator();

        String errMsg;

        // The URL check and IPv6 rewrite apply only to the HTTP, HTTPS and FTP/FTPS ids.
        if (getTransportId().equalsIgnoreCase(HTTP) || getTransportId().equalsIgnoreCase(HTTPS) || getTransportId().equalsIgnoreCase(_HTTPSPROTOCOL) || getTransportId().equalsIgnoreCase(FTP) || getTransportId().equalsIgnoreCase(FTPS))
        {
            errMsg = validator.validate(getTargetURL(), "url | verify=" + transportString);
            if (!errMsg.equals(""))
            {
                //targetURL is invalid.
                errors.add("gateway.error.targetURL", new ActionError("gateway.error.targetURL." + errMsg));
            }
            else
            {
                // This branch runs only when the URL passed the "url" check.
                IPV6AddressParser ipv6addParser = new IPV6AddressParser();
                String value = getTargetURL();
                String captureIpPart = "";
                if (value != null)
                {
                    if (ipv6addParser.isIPV6(value))
                    {
                        if (value.indexOf("[") != -1 && value.indexOf("]") != -1)
                        {
                            captureIpPart = value.substring(0, value.indexOf("]")).substring((value.indexOf("[") + 1));
                            captureIpPart = ipv6addParser.getNormalizeFormat(captureIpPart);
                            value = value.substring(0, (value.indexOf("[") + 1)) + captureIpPart + value.substring(value.lastIndexOf("]"));
                        }

                        // validate() changes the form. The normalized URL stays in targetURL after
                        // validation, even when other checks fail.
                        this.setTargetURL(value);

                    }
                }
            }
        }
        // This runs after the rewrite, so the "uri" rule sees the normalized URL. Both this check
        // and the "url" check can add an error under the same property key.
        if (getTransportId().equalsIgnoreCase(HTTP) || getTransportId().equalsIgnoreCase(HTTPS) || getTransportId().equalsIgnoreCase(_HTTPSPROTOCOL) || getTransportId().equalsIgnoreCase(FTP) || getTransportId().equalsIgnoreCase(FTPS))
        {
            errMsg = validator.validate(getTargetURL(), "uri | verify=" + transportTypeMap.get(getTransportId()));
            if (!errMsg.equals(""))
            {
                //targetURL is invalid.
                errors.add("gateway.error.targetURL", new ActionError("gateway.error.targetURL." + errMsg));
            }
        }

        // Only the exact empty string counts as missing here. The target URL check below trims
        // first.
        if (getGatewayName().equals(""))
        { //name not set.  error
            errors.add("gateway.error.gatewayName", new ActionError("gateway.error.gatewayName.empty"));
        }
        
        // An empty target URL is an error for every listed transport except the FTP scripting id.
        if (getTargetURL().trim().equals(""))
        { //target URL not set.  error
            if (getTransportId().equalsIgnoreCase(HTTP) || getTransportId().equalsIgnoreCase(HTTPS) 
                    || getTransportId().equalsIgnoreCase(_HTTPSPROTOCOL) || getTransportId().equalsIgnoreCase(FTP) || getTransportId().equalsIgnoreCase(SMTP)
                    || getTransportId().equalsIgnoreCase(JMS) || getTransportId().equalsIgnoreCase(FILEDIRECTORYGATEWAY) || getTransportId().equalsIgnoreCase(FTPS)){            
                errors.add("gateway.error.targetURL", new ActionError("gateway.error.targetURL.empty"));
            }
        }

        // JMS also needs a non-blank JNDI factory name. The error goes on the jndiFactoryName
        // property, with the targetURL.empty message key.
        if (getTransportId().equalsIgnoreCase(JMS) && getJndiFactoryName().trim().equals(""))
        {
            errors.add("gateway.error.jndiFactoryName", new ActionError("gateway.error.targetURL.empty"));
        }

        return errors;
    }
    /**
     * This command generates a toString of this class.
     */
    @Override
    public String toString()
    {
        return ToString.generate(this);
    }

    /**
     * Returns the attributeList.
     * @return List
     */
    public List getAttributeList()
    {
        return attributeList;
    }

    /**
     * Sets the attributeList.
     * @param list The attributeList to set
     */
    public void setAttributeList(List list)
    {
        this.attributeList = list;
    }

    /**
     * Returns the providerFlag.
     * @return int
     */
    public int getProviderFlag()
    {
        return providerFlag;
    }

    /**
     * Sets the providerFlag.
     * @param flag The providerFlag to set
     */
    public void setProviderFlag(int flag)
    {
        this.providerFlag = flag;
    }

    /**
     * Returns the userTransportAttrs.
     * @return Vector
     */
    public Vector getUserTransportAttrs()
    {
        return userTransportAttrs;
    }

    /**
     * Sets the userTransportAttrs.
     * @param attrs The userTransportAttrs to set
     */
    public void setUserTransportAttrs(Vector attrs)
    {
        this.userTransportAttrs = attrs;
    }

    /**
     * Returns the selectedTransport.
     * @return String
     */
    public String getSelectedTransport()
    {
        return selectedTransport;
    }

    /**
     * Sets the selectedTransport.
     * @param value The selectedTransport to set
     */
    public void setSelectedTransport(String value)
    {
        this.selectedTransport = value;
    }

    /**
     * Returns the transportTypeName.
     * @return String
     */
    public String getTransportTypeName()
    {
        return transportTypeName;
    }

    /**
     * Sets the transportTypeName.
     * @param value The transportTypeName to set
     */
    public void setTransportTypeName(String value)
    {
        this.transportTypeName = value;
    }

    /**
     * Returns the configurationPoint.
     * @return String
     */
    public String getConfigurationPoint()
    {
        return configurationPoint;
    }

    /**
     * Sets the configurationPoint.
     * @param value The configurationPoint to set
     */
    public void setConfigurationPoint(String value)
    {
        this.configurationPoint = value;
    }

    /**
     * Returns the transportTypeKey.
     * @return String
     */
    public String getTransportTypeKey()
    {
        return transportTypeKey;
    }

    /**
     * Sets the transportTypeKey.
     * @param value The transportTypeKey to set
     */
    public void setTransportTypeKey(String value)
    {
        this.transportTypeKey = value;
    }

    /**
     * @return Returns the transportTypeChangedFlag.
     */
    public boolean isTransportTypeChangedFlag()
    {
        return transportTypeChangedFlag;
    }

    /**
     * @param flag The transportTypeChangedFlag to set.
     */
    public void setTransportTypeChangedFlag(boolean flag)
    {
        this.transportTypeChangedFlag = flag;
    }

    /**
     * Returns the configPointsVector.
     * @return List
     */
    public List getConfigPointsVector()
    {
        return configPointsVector;
    }

    /**
     * Sets the configPointsVector.
     * @param configPointsVector The configPointsVector to set
     */
    public void setConfigPointsVector(List configPointsVector)
    {
        this.configPointsVector = configPointsVector;
    }

    /**
     * Returns the transportAttributes.
     * @return HashMap
     */
    public HashMap getTransportAttributes()
    {
        return transportAttributes;
    }

    /**
     * Sets the transportAttributes.
     * @param transportAttributes The transportAttributes to set
     */
    public void setTransportAttributes(HashMap transportAttributes)
    {
        this.transportAttributes = transportAttributes;
    }

    /**
     * Returns the userAttributeCount.
     * @return Integer
     */
    public Integer getUserAttributeCount()
    {
        return userAttributeCount;
    }

    /**
     * Sets the userAttributeCount.
     * @param userAttributeCount The userAttributeCount to set
     */
    public void setUserAttributeCount(Integer userAttributeCount)
    {
        this.userAttributeCount = userAttributeCount;
    }
    /**
     * Returns the proxyId.
     * @return String
     */
    public String getProxyId()
    {
        return proxyId;
    }

    /**
     * Returns the proxyName.
     * @return String
     */
    public String getProxyName()
    {
        return proxyName;
    }

    /**
     * Sets the proxyId.
     * @param paramProxyId The proxyId to set
     */
    public void setProxyId(String paramProxyId)
    {
        this.proxyId = paramProxyId;
    }

    /**
     * Sets the proxyName
     * @param paramProxyName
     */
    public void setProxyName(String paramProxyName)
    {
        this.proxyName = paramProxyName;
    }
    /**
     * @return Returns the gwyProxyLnkId.
     */
    public Integer getGwyProxyLnkId()
    {
        return gwyProxyLnkId;
    }
    /**
     * @param value The gwyProxyLnkId to set.
     */
    public void setGwyProxyLnkId(Integer value)
    {
        this.gwyProxyLnkId = value;
    }
    /**
     * @return Returns the gwyProxyLnkRowTS.
     */
    public Integer getGwyProxyLnkRowTS()
    {
        return gwyProxyLnkRowTS;
    }
    /**
     * @param value The gwyProxyLnkRowTS to set.
     */
    public void setGwyProxyLnkRowTS(Integer value)
    {
        this.gwyProxyLnkRowTS = value;
    }
    /**
     * @return the jmsPassword
     */
    public String getJmsPassword() {
        return jmsPassword;
    }
    /**
     * @param jmsPassword the jmsPassword to set
     */
    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }
    /**
     * @return the jmsUserName
     */
    public String getJmsUserName() {
        return jmsUserName;
    }
    /**
     * @param jmsUserName the jmsUserName to set
     */
    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }
    /**
     * @return the jmsReplyToQueueName
     */
    public String getJmsReplyToQueueName() {
        return jmsReplyToQueueName;
    }
    /**
     * @param jmsReplyToQueueName the jmsReplyToQueueName to set
     */
    public void setJmsReplyToQueueName(String jmsReplyToQueueName) {
        this.jmsReplyToQueueName = jmsReplyToQueueName;
    }

}
