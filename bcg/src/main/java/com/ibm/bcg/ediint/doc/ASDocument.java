/*
 * Holds the settings for sending one outbound AS1, AS2 or AS3 message and derives its header
 * values. The constructor loads system-wide defaults from RouterProperty. setTpaValues then reads
 * the BusinessDocument's partner attributes, overrides those defaults and picks the variant from
 * the outbound URI and transport type. initializeDocProperties checks the MDN settings and
 * computes the content type, message id, recipient and disposition values. Callers must use that
 * order, because initializeDocProperties reads the isAS1/isAS3 flags and the rp_ fields that
 * setTpaValues sets. Getters expose the results, and a few setters let later sending steps record
 * the MIC and what was actually applied.
 */
package com.ibm.bcg.ediint.doc;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.ediint.ASConst;
import com.ibm.bcg.ediint.ASUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.EncodingUtil;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Date;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * This class is to store the AS properties and is specifically used for 
 * sending the message. It reads the 
 * configuration from the BusinessDocument and acts as wrapper for the 
 * same.
 */
public class ASDocument 
{
    public static final  String copyright =
	"Licensed Material - Property of Sample Vendor " +
	", 5724-E75," +
	"5724-E87," +
	"5724-L68," +
	"5724-L69.  " +
	"(C) Copyright Sample Vendor 2008 - All Rights Reserved. " + 
	"The source code for this program is not published or otherwise" +
	"divested of its trade secrets, irrespective of what has been" +
	"deposited with the U.S. Copyright Office. ";


	/**
	 * Class name passed as the source on every log call.
	 */
	private static final String sourceClass = ASDocument.class.getName();	
	
	/**
	 * One logger shared by all instances.
	 */
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);

	//Router Properties
	private long rp_retryWait = 0L;
	/**
	 * Each rp_ initializer is the value kept when the constructor's property read fails before
	 * reaching that field.
	 */
	private String rp_encoding = "binary";
	private String rp_mdnEmailAddress = null;
	private String rp_mdnHttpUrl = null;
	private String rp_mdnFtpUrl = null;
	/**
	 * Kept equal to rp_digestAlg; both the constructor and setTpaValues assign the two together.
	 */
	private String rp_mdnSigAlg = "sha1";	
	private boolean rp_isMdnRequested = true;
	private boolean rp_isMdnSigned = false;
	private boolean rp_isMdnAsync = true;
	private String rp_digestAlg = "sha1";
	private boolean rp_isCompressed = false;	
	private boolean rp_isSigned = false;
	private boolean rp_isEncrypted = false;
	private boolean rp_isCompressBeforeSign = false;
    
	/**
	 * The defaults 3 and 30 are passed back to getAsLong as fallbacks, so they survive when the
	 * properties are absent.
	 */
	private long rp_maxRetryCount = 3L;
	private long rp_timeToAck = 30L;
    
	/**
	 * Stored as the raw property string; nothing here parses it.
	 */
	private String rp_noRetryIfFailed = null;    
    private String rp_stateEngineInstName = null;
	
	//Document Properties	
	private String m_contentType = null;
    
	/**
	 * Stays -1 until initializeDocProperties sets it to 1, 2 or 3.
	 */
	private int    m_asVersion = -1;
	
    private String m_mimeVersion = null;
    private String m_contentDisposition = null;
    private String m_messageId = null;
    /**
     * Set only for AS3 in initializeDocProperties; stays null for AS1 and AS2.
     */
    private Date   m_date = null;
    private String m_recipientAddress = null;
    
    private String m_dispositionNotificationTo = null;
    private String m_receiptDeliveryOption = null;
    
    private String m_asFrom = null;
    private String m_asTo = null;
    
    /**
     * Only one of m_as3Version and m_as2Version is set, depending on isAS3.
     */
    private String m_as3Version = null;
    
    private String m_as2Version = null;
    
    private String m_fromPartnerId = null;
    private String m_toPartnerId = null;
    
    private String m_encryptCertificateSetName = null;
    private String m_signCertificateSetName = null;        

    //Other Properties
    private boolean isAS1 = false;
    /**
     * Set by setTpaValues but never cleared there, so a repeat call cannot turn a true flag back
     * to false.
     */
    private boolean isAS3 = false;
	/**
	 * Non-null only when a signed MDN is requested.
	 */
	private String m_dispositionNotificationOptions = null;
	private int m_signaturePublicCertId = -1;
    private int m_signaturePrivateKeyId= -1;
    private int m_encryptPublicCertId = -1;
    private int m_encryptPrivateKeyId= -1;
    
    /**
     * Filled in from outside through setMic; this class never computes it.
     */
    private String m_mic = null;
    
    private String m_toProtocolName = null;  
      
    /**
     * Default is 15 MB, that is 15 * 1024 * 1024 = 15,728,640 bytes; the constructor may replace
     * it.
     */
    private long maxSizeForByteArray = 1024L * 1024L * 15L;
    
    private String encryptionAlgo = null;
    /**
     * Stays -1 when the key-size property is absent or unparsable.
     */
    private int encryptKeyLength = -1;
    private String receiverDestinationType = null;
    
	/**
	 * These three record what callers report through the setters, unlike the rp_ flags, which hold
	 * configured requests; for example, isCompressed and isCompressionRequired can differ.
	 */
	private boolean isLargeData = false;
	private boolean isCompressed = false;
	private boolean isSigned = false;
    
	/**
     * Constructor
     */
	public ASDocument()
	{
		final String sourceMethod = "ASDocument";
		
		//Gets the retry wait time out from the bcg properties file.
		try
		{
            // Every read below sits in one try block, so the first exception skips all later reads
            // and those fields keep their initializer values.
            RouterProperty vcProps  = RouterProperty.getInstance();

            rp_noRetryIfFailed = vcProps.getProp("bcg.noasretry.iffailed");
            
			//Get the bcg retry wait time out
			rp_retryWait = vcProps.getAsLong("bcg.ediint.retryWaitTmMS", ASConst.DEFL_RETRY_WAIT);
			
			//Get the Retry Interval and Retry Count from bcg.properties
			rp_timeToAck = vcProps.getAsLong("bcg.ediint.retryInterval", rp_timeToAck);	
			rp_maxRetryCount = vcProps.getAsLong("bcg.ediint.retryMax", rp_maxRetryCount);
            			
			//Get the state engine instance name from the bcg properties file
			rp_stateEngineInstName = vcProps.getProp("GlobalStateEngInstanceId"); 	
            if(rp_stateEngineInstName!=null)
            {
                m_logger.debug(sourceClass, sourceMethod," m_stateEngineInstName =" + rp_stateEngineInstName);
            }
            else
            {
                m_logger.debug(sourceClass, sourceMethod," m_stateEngineInstName is null");
            }
            
            //Encoding
            rp_encoding = vcProps.getPropWithDefault("bcg.ediint.encoding", "binary"); 
            
            // Each MDN address below is assigned only when its property exists, so a missing one
            // keeps the null default.
            String uri ;
            //Get the Mdn Email Address
            uri = vcProps.getProp("bcg.ediint.mdnEmailAddress");
            if(uri!=null)
            {
                rp_mdnEmailAddress = uri;
            }
            
            //Get the Mdn Http Url
            uri = vcProps.getProp("bcg.ediint.mdnHttpUrl");            
            
            if(uri!=null)
            {
                rp_mdnHttpUrl = uri;
            }
            //Get the Mdn Ftp URL
            uri = vcProps.getProp("bcg.ro.ediint.as3.mdnFTPAddress");
            
            if(uri!=null)
            {
                rp_mdnFtpUrl = uri;
            }
            
            // uri still holds the FTP address property at this point, so this logs whether that
            // one was found.
            if(uri!=null)
            {
                m_logger.debug(sourceClass, sourceMethod," m_mdnFtpUrl =" + rp_mdnFtpUrl);
            }
            else
            {
                m_logger.debug(sourceClass, sourceMethod," m_mdnFtpUrl is null");
            }           
            
            //Get the DigestAlgorithm for signature from bcg properties.
            rp_digestAlg = vcProps.getPropWithDefault("bcg.rosettanet.signature.DigestAlgorithm","sha1");
            // The MDN signature algorithm is not configured on its own here; it copies the
            // signature digest algorithm.
            rp_mdnSigAlg = rp_digestAlg;
            
            //Mdn Requested
            String temp = vcProps.getPropWithDefault("bcg.ediint.mdnRequested", "true");
            
            // A value that is neither true nor false, such as "yes", matches no branch and leaves
            // the initializer default in place; the same holds for the three flags below.
            if(temp.equalsIgnoreCase("false")) rp_isMdnRequested = false;
            else
            if(temp.equalsIgnoreCase("true")) rp_isMdnRequested = true;
            
            //Mdn Signed
            
            temp = vcProps.getPropWithDefault("bcg.ediint.mdnSigned", "false");
            
            if(temp.equalsIgnoreCase("false")) rp_isMdnSigned = false;
            else
            if(temp.equalsIgnoreCase("true")) rp_isMdnSigned = true;
            
            //Mdn Async
            
            temp = vcProps.getPropWithDefault("bcg.ediint.mdnAsync", "true");
            
            if(temp.equalsIgnoreCase("false")) rp_isMdnAsync = false;
            else
            if(temp.equalsIgnoreCase("true")) rp_isMdnAsync = true;
            
            //Compressed
            
            temp = vcProps.getPropWithDefault("bcg.ediint.compressed", "false");
            
            if(temp.equalsIgnoreCase("false")) rp_isCompressed = false;
            else
            if(temp.equalsIgnoreCase("true")) rp_isCompressed = true;
            
            // Given in megabytes; blank or missing keeps the 15 MB default.
            String prop = vcProps.getProp("bcg.maximumFileSizeForByteArrays");
            m_logger.debug(sourceClass, sourceMethod, "bcg.maxFileSizeForByteArrays=" + prop);
            if(prop!=null) prop = prop.trim();
            //Check for prop null
            if(prop == null || prop.length() == 0)
            {
                //Property is not defined 
                m_logger.debug(sourceClass, sourceMethod, "bcg.maxFileSizeForByteArrays is not present");
                m_logger.debug(sourceClass, sourceMethod, "bcg.maxFileSizeForByteArrays- default used" + maxSizeForByteArray);
            }
            else
            {
                // A non-numeric value throws NumberFormatException, which lands in the first catch
                // and skips the encryption settings below.
                long maxSize = Long.parseLong(prop);
                // For example, "20" becomes 20 * 1,048,576 = 20,971,520 bytes.
                maxSize = 1024L * 1024L * maxSize;   //property has value in MB 
                
                // A larger value only logs a warning and is still applied; a smaller one replaces
                // the default without a warning.
                if(maxSize > maxSizeForByteArray)
                {
                    //Defined Size is greater than RP Size.
                    Util.logWarning(null, "240415", getClass().getName(), "Max File size set for byte array is greater than default 15MB", "1");                    
                }
                
                maxSizeForByteArray = maxSize;
            }
            
            encryptionAlgo = vcProps.getProp("bcg.rosettanet.encrypt.Algorithm");
            String encryptkeyLengthS = vcProps.getProp("bcg.rosettanet.encrypt.Algorithm.keysize");
            if(encryptkeyLengthS!=null)
            {
            	// A non-numeric key size lands in the NumberFormatException catch and leaves
            	// encryptKeyLength at -1.
            	encryptKeyLength = Integer.parseInt(encryptkeyLengthS);
            }
		}
		catch (NumberFormatException nfe)
		{
			//Not a problem, keep the defaults for the remaining properties and carry on.
			m_logger.error(sourceClass, sourceMethod, "A numeric property in the bcg properties file is not a valid number. Using default values.", nfe );
		}
		catch (Exception ioe)
		{
			//Not a problem, just set it to the default and carry on.			
			m_logger.error(sourceClass, sourceMethod, "Got exception getting the bcg properties.  Using default values.", ioe );			
		}
		
		// The debug dump of the resolved values runs only when level 4 logging is enabled for this
		// class.
		if(m_logger.isLoggable(sourceClass, 4))
		{
			m_logger.debug(sourceClass, sourceMethod, "m_retryWait = " + rp_retryWait);
			m_logger.debug(sourceClass, sourceMethod, "m_encoding = " + rp_encoding);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnEmailAddress = " + rp_mdnEmailAddress);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnHttpUrl = " + rp_mdnHttpUrl);
			m_logger.debug(sourceClass, sourceMethod, "m_mdnSigAlg = " + rp_mdnSigAlg);
			m_logger.debug(sourceClass, sourceMethod, "m_isMdnRequested = " + rp_isMdnRequested);
			m_logger.debug(sourceClass, sourceMethod, "m_isMdnSigned = " + rp_isMdnSigned);
			m_logger.debug(sourceClass, sourceMethod, "m_isMdnAsync = " + rp_isMdnAsync);
			m_logger.debug(sourceClass, sourceMethod, "m_digestAlg = " + rp_digestAlg);
			m_logger.debug(sourceClass, sourceMethod, "m_isCompressed = " + rp_isCompressed);
		}
	}	
	
	/**
     * setTpaValues
     * @param vcDoc
     */
	public void setTpaValues(final BusinessDocument vcDoc)
	{
		final String sourceMethod = "getTpaValues";
		
		//Get the outboundURI from the business doc
		String url = vcDoc.getValue("OutboundURI");       
        m_logger.debug(sourceClass, sourceMethod, "Outbound URL=" + url);        
                
        if(url!=null)
        {
        	if ( ASUtil.isSmtpUri(url))
            {
                //AS1 is set to true because it's a SMPT URL	
				isAS1 = true;			
            }
            else if(ASUtil.isFtpUri(url))
            {
            	//AS3 is set to true because it's FTP URL	
            	isAS3 = true;			    	
            }
            else
            {
                //Check if the transport is set as FTPScripting Gateway
                String transportGateway = vcDoc.getValue("TransportType");
                if (transportGateway !=null && transportGateway.equalsIgnoreCase("FTPScriptingGateway"))
                {
                    //AS3 is set to true because it's scripting   
                    isAS3 = true;
                }
            }        
        }        
		
		// This check runs whatever the URI is, even when it is null. An SMTP URI combined with the
		// FTPScriptingGateway transport therefore sets both isAS1 and isAS3.
		String transportGateway = vcDoc.getValue("TransportType");
		if (transportGateway !=null && transportGateway.equalsIgnoreCase("FTPScriptingGateway"))
		{
			//AS3 is set to true because it's scripting	
        	isAS3 = true;			
		}
		
		//Init the AS properties etc.		
		rp_isSigned = vcDoc.getAsBoolean("ASSigned", "TO");
		rp_isEncrypted = vcDoc.getAsBoolean("ASEncrypted", "TO");
		rp_isCompressed = vcDoc.getAsBoolean("ASCompressed", "TO");
		
		rp_isCompressBeforeSign = vcDoc.getAsBoolean("ASCompressBeforeSign", "TO");		
		
		rp_isMdnRequested = vcDoc.getAsBoolean("ASMDNRequested", "TO");
		rp_isMdnSigned = vcDoc.getAsBoolean("ASMDNSigned", "TO");
		rp_isMdnAsync = vcDoc.getAsBoolean("ASMDNAsynchronous", "TO");
				
		// Each MDN address from the partner attributes overrides the property-file value only when
		// present.
		String val = vcDoc.getValue("TOASMdnEmailAddress");
		if(val!=null)
		{
			rp_mdnEmailAddress = val;
		}		
		
		val = vcDoc.getValue("TOASMdnHttpUrl");
		if(val!=null)
		{
			rp_mdnHttpUrl = val;
		}		
		
		val = vcDoc.getValue("TOASMdnFtpAddress");
		if(val!=null)
		{
			rp_mdnFtpUrl = val;
		}
		
		// Repeats the read above with the same key, so the result is the same.
		val = vcDoc.getValue("TOASMdnFtpAddress");
		if(val!=null)
		{
			rp_mdnFtpUrl = val;
		}			
		
		// A partner digest algorithm also becomes the MDN signature algorithm.
		val = vcDoc.getValue("TOASMessageDigestAlgorithm");
		if(val!=null)
		{
			rp_mdnSigAlg = val;
			rp_digestAlg = val;
		}		
		
		val = vcDoc.getValue("TORetryCount");
		if(val!=null)
		{
			// An invalid number, or one beyond int range, is swallowed and the earlier retry count
			// stays.
			try
			{
				rp_maxRetryCount = Integer.parseInt(val);
			}
			catch(Exception ex)
			{
				
			}
		}		
		
		val = vcDoc.getValue("TOTimeToAcknowledge");
		if(val!=null)
		{
			// As with the retry count, a bad value leaves the earlier time-to-acknowledge in
			// place.
			try
			{
				rp_timeToAck = Integer.parseInt(val);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	/**
	 * initializeDocProperties
	 * @param vcDoc
	 * @throws BcgException
	 */
	public void initializeDocProperties(final BusinessDocument vcDoc) throws BcgException
	{
		final String sourceMethod = "initializeDocProperties";		
	
		// An AS3 MDN cannot be synchronous; this check runs before any document values are read.
		if(isAS3 && !rp_isMdnAsync && rp_isMdnRequested)
		{
            throw new BcgException("Attribute 'AS MDN' must be configured as Async",null,null,null);		    
		}
				
		// AS1 needs the MDN e-mail address both here and as the SMTP sender, with the mailto
		// prefix stripped.
		if(isAS1)
		{
		    if(rp_mdnEmailAddress==null)
		    {
                throw new BcgException("Attribute 'AS MDN E-Mail Address' must be defined",null,null,"240025");                
            }else vcDoc.setValue("SmtpFrom", ASUtil.removeMailTo(rp_mdnEmailAddress));            
		}
		
						
		//Get the content type.
		File contentFile = vcDoc.getLocation();
        			
		m_toProtocolName = vcDoc.getValue("ToProtocolName");
		
		//TObcg.ro.OUTPUTCONTENTTYPE			
		String outboundContentType = vcDoc.getValue("TObcg.ro.OUTPUTCONTENTTYPE");
		
		//Set the content type based on EDI standards
		if(outboundContentType!=null && !"".equals(outboundContentType))
		{
		    m_contentType = outboundContentType;
		}
		else
		{
		    m_contentType = ASUtil.getContentType(m_toProtocolName);
		}		
		
		try
		{
            if(m_contentType==null)
            {
                // The stream is closed in finally. Any failure, such as a missing file, becomes a
                // BcgException with no cause attached.
                FileInputStream fis = new FileInputStream(contentFile);                
                try
                {
                    m_contentType = ASUtil.getContentType(fis);
                }
                finally
                {
                    fis.close();
                }
            }            
        }
        catch(Exception e)
        {
        	throw new BcgException("Unable to read content type from File",null,null,null);            
        }
        //If Content-Type is XML, use application/xml - as the m_contentType may be text/xml
        if (vcDoc.getContentType().equalsIgnoreCase("application/xml"))
        {
        	m_contentType = "application/xml";
        }

		//Get the encoding from the BDO or from the attributes of the channel
		
		String contentTypeStr = null;
		try {
			contentTypeStr = m_contentType;
			// The charset comes from the document first and from the channel attribute second; an
			// empty or null result adds no parameter.
			String inboundCharset = EncodingUtil.getDocumentInboundCharset(vcDoc);
			m_logger.debug(sourceClass,sourceMethod,"Inbound charset set on BDO  : "+inboundCharset);

			if (inboundCharset==null)
			{
				inboundCharset = (String)vcDoc.getAttribute("TObcg.as2.payload.encoding");
				m_logger.debug(sourceClass,sourceMethod,"Got payload encoding from channel  : "+inboundCharset);
			}
			// For example, "application/edi-x12" with charset UTF-8 is rewritten as
			// "application/edi-x12; charset=UTF-8".
			ContentType contentType = new ContentType(contentTypeStr);
			if (inboundCharset != null && inboundCharset.length() > 0) {
					contentType.setParameter("charset", inboundCharset);
			}
			m_logger.debug(sourceClass,sourceMethod,"Content-Type set on BDO  : "+contentType.toString());		
			m_contentType = contentType.toString();
		} catch (ParseException pe)
		{
			// If parsing fails, m_contentType keeps the unparsed string without a charset and
			// processing continues.
			m_logger.debug(sourceClass,sourceMethod,"Unable to parse Content-type string ="+contentTypeStr);
			m_logger.debug(sourceClass,sourceMethod,"Not setting the Charset set on Channel Attribute");
			pe.printStackTrace();
		}
			
		//For MDN Processing values - 1,2 or 3 
        m_asVersion = isAS1 ? 1 : isAS3 ? 3 : 2;
         		
		m_mimeVersion = "1.0";
		
		//Content Disposition
		String filename = vcDoc.getValue("x-aux-in-file-name");
		
		// For example, report.edi gives attachment; filename="report.edi". Without the attribute,
		// the disposition stays null.
		if(filename!=null)
		{
            String quotedFilename = "\"" + filename + "\"";
			m_contentDisposition = "attachment; filename=" + quotedFilename ;
		}
		
		//Generate message Id
        String processId = vcDoc.getValue("x-aux-process-instance-id");                
        // A non-blank process instance id is reused as the message id; otherwise one is generated
        // from the document's VUID.
        if(processId!=null && !processId.trim().equalsIgnoreCase(""))
        {
            m_messageId = processId;
        }
        else
        	m_messageId = ASUtil.generateMessageId(vcDoc.getVUID());
				
		if(isAS3)
		{
			m_date = new Date();
		}
        
        //Recipient address
        if(isAS1)
        {
            //Remove the mailto from the URI
            m_recipientAddress = ASUtil.removeMailTo(vcDoc.getValue("OutboundURI"));
        }
        else
        {
            m_recipientAddress = vcDoc.getValue("OutboundURI"); 
		}        	
				
		// When no MDN is requested, all of this is skipped and the disposition and receipt fields
		// stay null.
		if(rp_isMdnRequested)		    
		{
			//AS2 needs the MDN HTTP URL
			if(!isAS3 && !isAS1)
			{
				if(rp_mdnHttpUrl==null)
				{
                    throw new BcgException("Attribute 'AS MDN HTTP URL' must be defined",null,null,"240026");				   
				}
			}
            
            // AS1 and AS2 both require the MDN e-mail address, and it becomes the
            // Disposition-Notification-To value.
            if(!isAS3)
            {
                if(rp_mdnEmailAddress==null)
                {
                    throw new BcgException("Attribute 'AS MDN E-Mail Address' must be defined",null,null,"240027");                    
                }else m_dispositionNotificationTo = ASUtil.removeMailTo(rp_mdnEmailAddress);
                
            }			
            
			if(isAS3)
			{
                if(rp_mdnFtpUrl==null)
                {
                    throw new BcgException("Attribute 'AS MDN FTP URL' must be defined",null,null,null);
                }
                else
                {
					//Set Disposition Notification To from the MDN FTP URL.
					m_logger.debug(sourceClass, sourceMethod,"Disposition MDN requested at : " + rp_mdnFtpUrl);
					
					//Validation would throw the exception if not proper 					
					validateAS3FTPUrl();
					
					m_dispositionNotificationTo = rp_mdnFtpUrl;
                }
			}			
			
			if(rp_isMdnSigned)
			{
				// With the algorithm sha1, the value ends with "signed-receipt-micalg=optional,
				// sha1".
				m_dispositionNotificationOptions = "signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, " + rp_mdnSigAlg;				
			}
            
            // An asynchronous AS2 MDN returns to the HTTP URL; AS1 and AS3 need no receipt
            // delivery option. A synchronous MDN instead marks the document to wait for the
            // response.
            if(rp_isMdnAsync)
            {
                if(isAS1 || isAS3)
                {
                    //Do Nothing
                }
                else
                {
	                //Receipt delivery option
	                m_receiptDeliveryOption = rp_mdnHttpUrl;	                
                } 
            }
            else
            {
            	//set the attribute GetSynchronousResponse to true
                vcDoc.setValue("GetSynchronousResponse", "true");			
            }
		}		                
        
		//AS from
		String val = vcDoc.getValue("FRASBusinessId");
		if(val!=null)
		{
			m_asFrom = val;
		}
		else
		{
			m_asFrom = vcDoc.getValue("FromPartnerBusinessId");			
		}
	
		//AS to
		val = vcDoc.getValue("TOASBusinessId");
		if(val!=null)
		{
			m_asTo = val;
		}
		else
		{
			m_asTo = vcDoc.getValue("ToPartnerBusinessId");			
		}				
                
		// AS3 sets version 3 again, which covers a document flagged as both AS1 and AS3. AS1 and
		// AS2 both get the AS2 version string.
		if(isAS3)
		{
			m_as3Version = "1.1";
			m_asVersion = 3;
		}
		else
		{
			m_as2Version = "1.1";
		}
		
		m_fromPartnerId = vcDoc.getValue("FromPartnerId");
        m_toPartnerId = vcDoc.getValue("ToPartnerId");
		
        
		// The encryption set comes from the receiving side (TO) and the signing set from the
		// sending side (FR).
		m_encryptCertificateSetName = vcDoc.getValue("TObcg.ro.certsetidencryption");	
		
		//Supporting SIGN
		m_signCertificateSetName = vcDoc.getValue("FRbcg.ro.certsetidsign");
		receiverDestinationType = (String)vcDoc.getAttribute("ReceiverDestinationType");
		m_logger.debug(sourceClass,sourceMethod,"Encryption certificate set name : "+m_encryptCertificateSetName);
		m_logger.debug(sourceClass,sourceMethod,"Signing certificate set name : "+m_signCertificateSetName);
	}


	/**
	 * This API is used to validate the FTP URL provided by user, for AS3 Consumer.
	 * @throws BcgException
	 */
	private void validateAS3FTPUrl() throws BcgException
	{
        final String sourceMethod = "validateAS3FTPUrl";
        m_logger.debug(sourceClass,sourceMethod,"Entered");
        // A null URL skips the try block and reaches the final throw.
        if(rp_mdnFtpUrl!=null)
        {
            m_logger.debug(sourceClass,sourceMethod,"m_mdnFtpUrl =" + rp_mdnFtpUrl);
            try
            {
                // A string that is not a valid URL throws MalformedURLException, which the catch
                // below turns into BcgException.
                URL url = new URL(rp_mdnFtpUrl);
                if(!rp_mdnFtpUrl.startsWith("ftp://"))
                {
                    m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is failed");
                    throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");   
                }    
                m_logger.debug(sourceClass,sourceMethod,"startsWith =ftp://");
                
                String ftpHost = url.getHost();
                m_logger.debug(sourceClass,sourceMethod,"ftpHost =" + ftpHost);
                
                if(ftpHost.equalsIgnoreCase("") || ftpHost==null)
                {
                    m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is failed");

                    throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");
                }                
                
                String ftpDirectory = url.getFile();
                m_logger.debug(sourceClass,sourceMethod,"ftpDirectory =" + ftpDirectory);
                
                if(ftpDirectory.equalsIgnoreCase(""))
                {
                    m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is failed");
                    
                    throw new BCGException("unsupported protcol : wrong values specified for FTP MDN Address");    
                }
                                
                m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is successful");
                m_logger.debug(sourceClass,sourceMethod,"Returning");                
                // Only this path returns normally; every BCGException thrown above is caught and
                // rethrown as BcgException.
                return;
            }                
            catch (Exception ex)
            {
                m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is failed");
                throw new BcgException("unsupported protcol : wrong values specified for FTP MDN Address",null,null,null); 
            }        
        }
        // Reached only when rp_mdnFtpUrl is null.
        m_logger.debug(sourceClass,sourceMethod,"Exiting");
        m_logger.debug(sourceClass,sourceMethod,"Validation of AS DispositionNotificationTo is failed");
        
        //Throw Exception
        throw new BcgException("unsupported protcol : wrong values specified for FTP MDN Address",null,null,null);
	}	    
    
	/**
	 * This method gets the Compression Attribute is set on BDO
	 * @return
	 */
	public boolean isCompressionRequired() 
	{
		// Holds the bcg.ediint.compressed property value until setTpaValues replaces it with the
		// partner attribute.
		return rp_isCompressed;
	}

	/**
	 * This method gets the Sign Attribute is set on BDO
	 * @return
	 */
	public boolean isSigningRequired() 
	{
		// False until setTpaValues reads the partner's sign attribute.
		return rp_isSigned;
	}

	/**
	 * This method gets the Encrypt Attribute is set on BDO
	 * @return
	 */
	public boolean isEncryptionRequired() 
	{
		return rp_isEncrypted;
	}

	public boolean isCompressBeforeSign() 
    {
        return rp_isCompressBeforeSign;
    }    
	
    public String getASFrom()
    {        
        return m_asFrom;
    }
    
    public String getASTo()
    {        
        return m_asTo;
    }
    
	public String getDispositionNotificationTo() 
	{
		return m_dispositionNotificationTo;
	}
	
	public String getMessageId() 
	{
		return m_messageId;
	}  
    
	public boolean isMDNRequested() 
	{
		return rp_isMdnRequested;
	}
	
	public long getMaxReTryCount() 
	{		
		// The partner retry count when it parsed, else the property value, else 3.
		return rp_maxRetryCount;
	}
	
	public long getTimeToAck() 
	{
		return rp_timeToAck; 
	}	
	
	public String getAS2Version() 
	{
		return m_as2Version;
	}    
    
    /**
     * Holds -1 before initializeDocProperties has run.
     */
    public int getASVersion() 
    {
    	//For mdn process values - 1,2 or 3
        return m_asVersion;
    }    
	
	public boolean isMDNSigned() 
	{
		return rp_isMdnSigned;
	}
    
    public boolean isMDNAsync() 
    {
        return rp_isMdnAsync;
    }	
	
	public String getMDNSigAlg() 
	{
		return rp_mdnSigAlg;
	}	
	
	/**
	 * Non-null only for AS2 with an asynchronous MDN requested, and then equal to the MDN HTTP
	 * URL.
	 */
	public String getReceiptDeliveryOption() 
	{
		return m_receiptDeliveryOption;
	}
	
	public String getDispositionNotificationOptions() 
	{
		// Null unless initializeDocProperties ran with a signed MDN requested.
		return m_dispositionNotificationOptions;
	}	
	
	public int getEncryptPrivateKeyId() 
    {
        return m_encryptPrivateKeyId;
    }
    public int getEncryptPublicCertId() 
    {
        return m_encryptPublicCertId;
    }
    
    public int getSignaturePrivateKeyId() 
    {
        return m_signaturePrivateKeyId;
    }
    public int getSignaturePublicCertId() 
    {
        return m_signaturePublicCertId;
    }
    
    public long getRetryWait()
    {
        return rp_retryWait;
    }
    
    public String getDigestAlg()
    {
        return rp_digestAlg;
    }
	/**
	 * @return Returns the m_stateEngineInstName.
	 */
	public String getStateEngineInstName() {
		return rp_stateEngineInstName;
	}
	/**
	 * @return Returns the mic.
	 */
	public String getMic() {
		// Returns whatever setMic last stored, or null if it was never called.
		return m_mic;
	}
	/**
	 * @param mic The mic to set.
	 */
	public void setMic(String mic) {
		m_mic = mic;
	}
	
	public String getNoRetryIfFailed() 
	{
		return rp_noRetryIfFailed;
	}
	    
    public String getContentDisposition() 
    {
        return m_contentDisposition;
    }
	/**
	 * @return Returns the m_contentType.
	 */
	public String getContentType() {
		// Null before initializeDocProperties; afterwards it may include a charset parameter.
		return m_contentType;
	}
    
	public boolean isAS1()
	{
        return isAS1;
	}	
	
	public String getToProtocolName() 
	{
        return m_toProtocolName;
	}	
    
	public String getAS3Version() 
	{
        return m_as3Version;
	}    
    
    public String getMimeVersion() 
    {
        return m_mimeVersion;
    }
    
    public String getRecipientAddress() 
    {
        return m_recipientAddress;
    }	   
    
    public Date getDate()     
    {
        // Holds the time initializeDocProperties ran for AS3, else null.
        return m_date;
    }
    
    public String getFromPartnerId() 
    {
        return m_fromPartnerId;
    }	
    
    public String getToPartnerId() 
    {
        return m_toPartnerId;
    }
    
	public String getEncryptionAlgo() 
	{
		return encryptionAlgo;
	}

	public String getEncryptCertificateSetName() 
	{
		return m_encryptCertificateSetName;
	}

	public int getEncryptKeyLength() 
	{
		// Returns -1 when the key-size property was missing or not a number.
		return encryptKeyLength;
	}
	
    
    public String getReceiverDestinationType() 
    {
        return receiverDestinationType;
    }
    
    
    public boolean isAS3()
    {
        return isAS3;
    }
    
    public String getSignCertificateSetName() 
    {
    	return m_signCertificateSetName;
    }    
    
    public boolean isLargeData()
	{
		return isLargeData;
	}

	public void setIsLargeData(boolean islarge)
	{
		this.isLargeData = islarge;
	}

	public boolean isCompressed()
	{
		// Reports the flag recorded through setIsCompressed, not the configured request that
		// isCompressionRequired returns.
		return isCompressed;
	}

	public void setIsCompressed(boolean flag)
	{
		isCompressed = flag;
	}

	public boolean isSigned()
	{
		// Reports the flag recorded through setIsSigned, which is separate from isSigningRequired.
		return isSigned;
	}

	public void setIsSigned(boolean flag)
	{
		this.isSigned = flag;
	}
	
}
