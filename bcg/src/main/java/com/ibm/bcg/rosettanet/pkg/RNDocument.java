/*
 * Builds an outbound RosettaNet business message from byte arrays for the preamble, an optional
 * delivery header, the service header and the service content, plus attachments. getRNObject turns
 * each part into a JavaMail body part through the per-part builder methods and createAttachments.
 * It can compress parts into pkcs7 compressed-data, and it has encryptParts move the payload parts
 * into one enveloped-data part. For RNIF 1.1 it returns a binary frame of version numbers,
 * lengths, the MIME message and a signature; for other versions it returns a MIME message, wrapped
 * in multipart/signed when a signature is required. Signature, digest, certificate IDs and error
 * messages stay on the instance for the caller to read afterwards, and clearTempFiles removes the
 * temporary files that compression leaves behind.
 */
package com.ibm.bcg.rosettanet.pkg;

import com.ibm.bcg.bcgdk.common.AttachmentInterface;
import com.ibm.bcg.rosettanet.RNCore;
import com.ibm.bcg.rosettanet.util.RNUtil;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.BinaryLib;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.CompressedDataUtilInterface;
import com.ibm.bcg.util.Data;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;
import com.ibm.bcg.util.SecurityProvider;
import com.ibm.bcg.util.ProviderFactory;
import com.ibm.bcg.util.SignatureGenerationResult;
import com.ibm.bcg.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.w3c.dom.Document;

import com.ibm.misc.BASE64Encoder;

/**
 * Each instance carries one message's parts and, after getRNObject, the message content,
 * signature, digest and certificate IDs it produced. The default encryption algorithm, the
 * KB/MB/GB table and the extra-validation settings are static and shared by every instance.
 */
public class RNDocument 
{
	public static final String copyright = "Licensed Material - Property of Northwind Systems"
	+ " , 5724-E75,5724-E87,5724-L68,5724-L69. " + " (C) Copyright Northwind Systems 2001,2008 - All Rights Reserved. "
	+ "The source code for this program is not published or otherwise"
	+ "divested of its trade secrets, irrespective of what has been"
	+ "deposited with the U.S. Copyright Office. ";

	protected static final int    PREAMBLE = 1;
	protected static final int    SERVICEHEADER = 2;
	protected static final int   SERVICECONTENT = 4;
	protected static final String SERVICEHEADER_DOCNAME = "ServiceHeader";
	
	public static final String MODULE    = "server.rosettanet";
	/**
	 *   Router property naming the extra validation class
	 */
	public static final String RN_EXTRA_VALIDATION = "bcg.server.RosettaNetExtraValidationClass";
	/**
	 *   Encryption Type:<br> 
	 *      0 = No encryption
	 */
	public static final int ENCRYPT_NONE = 0;
	/**
	 *	Encryption Type = 1 => Content Only
	 */
	public static final int ENCRYPT_CONTENT = 1;
	/**
	 *	Encryption Type = 2 => Payload Container
	 */
	public static final int ENCRYPT_CONTAINER = 2;
	/**
	 * Major RNIF version written to the RNIF 1.1 object header
	 */
	public static int RNIF_MajorVersion = 1;
	/**
	 * Minor RNIF version written to the RNIF 1.1 object header
	 */
	public static int RNIF_MinorVersion = 256;	 
	public static boolean m_standalone = false;
	/**
	 * Only setExtraValidationClassName changes this flag and the name below, and since both are
	 * static the choice holds for every instance at once.
	 */
	protected static boolean m_extraValidationClassNameSet = false;
	protected static String m_extraValidationClassName = null;

	// Members
	protected byte[] m_messageContent = null; // Mime encoded PREAMBLE + SERVICE HEADER + CONTENT
	/**
	 * In the non-1.1 signed path a value already held here is reused instead of signing again; the
	 * 1.1 path signs only when this is null and otherwise sets it back to null.
	 */
	protected byte[] m_signature      = null; // Signature component.
	protected byte[] m_clearMessageContent = null;
	protected byte[] m_preamble		  = null; // PREAMBLE component

	protected byte[] m_deliveryHeader = null; // DELIVERYHEADER component
	protected byte[] m_serviceHeader  = null; // SERVICHEADER component
	protected byte[] m_serviceContent = null; // CONTENT component
	/**
	 * Defaults to 1.1 and becomes V02.00 through the four- and five-argument constructors. The
	 * builders test for exactly these two strings, so any other value takes the non-1.1 header
	 * branches but gets no delivery header part and no attachments.
	 */
	protected String m_rnifVersion = "1.1";
	/**
	 * Collects one message per caught failure from getRNObject and the part builders, and
	 * getErrors joins them. Nothing here empties it, so messages from earlier calls on the same
	 * instance remain.
	 */
	protected Vector m_errorList = new Vector();

	// DOM Representations
	protected   Document  m_preambleDom = null;  
	/**
	 * Each setter sets its matching DOM back to null when it replaces the bytes, so a parsed tree
	 * does not outlive the bytes it came from.
	 */
	protected   Document  m_deliveryHeaderDom = null;  
	protected   Document  m_serviceHeaderDom = null;  
	protected   Document  m_serviceContentDom = null;  
	protected   String    m_GlobalDocumentFunctionCode = null;
	/**
	 * When the version is not V02.00, a value of CIDX in any case makes getRNObject label the
	 * message type Application/x-ChemXML instead of Application/x-RosettaNet.
	 */
	protected   String    m_GlobalAdminiseringAuthorityCode = null;

	// Logger
	private static final String sourceClass = RNDocument.class.getName();
	private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
	// The encryption algo name is one of "3des", "DESede", "DES", "AES",
	// or "RC2" optionally followed by the key length.
	private static String m_encryption_alg = null;
	/**
	 * Set only by the five-argument constructor. When it is non-null, encryptParts uses it instead
	 * of reading the algorithm property, and the key-size property is then not read.
	 */
	private String m_req_encryption_alg = null;
	/* Digest related variables */
	private byte[] m_digest = null;
	/**
	 * m_digest and this name are copied from the signer right after each signature and set to null
	 * when the 1.1 path does not sign.
	 */
	private String m_digest_alg = null;
	/**
	 * Certificate IDs stay -1 until encryption or signing fills them; encryptPublicCertId comes
	 * from the encryption result, and only the non-1.1 signing path sets signingPrivKeyId.
	 */
	private int encryptPublicCertId=-1;
	private int signingPublicCertId=-1;
	private int signingPrivKeyId=-1;
	/**
	 * Holds every Data produced by compress so clearTempFiles can delete their temporary files;
	 * entries are not removed after deletion.
	 */
	private ArrayList tempCompressData = new ArrayList(1);
	/**
	 * Target file for the clear, unencrypted copy of the message, written only when encryption is
	 * requested without compression.
	 */
	private File clearDocumentHandle = null;

	private final String COMPRESS_CONTENT_TYPE_SEPARATOR = ",";

	
	/**
	 * Key size read from the key-size property in encryptParts, used for RC2 when the algorithm
	 * name carries no parseable length.
	 */
	private String m_encryption_alg_keySize = null;	
	/**
	 * Maps the last two characters of a compress size to the switch cases in convertCompressSize:
	 * KB to 0, MB to 1 and GB to 2.
	 */
	private static HashMap sizeQualifierMapper = new HashMap(3);
		


	/**
	 * Reads the default encryption algorithm once at class load, falling back to 3des, and fills
	 * the size-qualifier table. Any exception is only printed, so both may then be left unset or
	 * partly filled.
	 */
	static
	{
		try
		{
			String sourceMethod = "static block";
			RouterProperty vp = RouterProperty.getInstance();
			// Get the default encryption algorithm
			m_encryption_alg = vp.getPropWithDefault("bcg.rosettanet.encrypt.Algorithm", "3des");
			m_logger.debug(sourceClass, sourceMethod, "Encryption algo=" + m_encryption_alg);
			vp = null;
			sizeQualifierMapper.put("KB", new Integer(0));
			sizeQualifierMapper.put("MB", new Integer(1));
			sizeQualifierMapper.put("GB", new Integer(2));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Forms the signature algorithm name by appending WithRSA to the digest name, so SHA1 gives
	 * SHA1WithRSA.
	 */
	private String getSignatureAlgo(String digSigAlgo)
	{
		String sigAlgo = null;
		
		sigAlgo = digSigAlgo + "WithRSA";
		return sigAlgo;		
		
	}

	/**
	 * Constructor
	 */
	public RNDocument()
	{
	}

	/**
	 * Constructor
	 */
	public RNDocument(byte[] preamble,
			byte[] serviceHeader, byte[] serviceContent)
	{
		// Leaves the version at its 1.1 default and the delivery header null, which matches the
		// 1.1 layout without a delivery header part.
		m_preamble = preamble;
		m_serviceHeader = serviceHeader;
		m_serviceContent = serviceContent;
	}

	/**
	 * Constructor
	 */
	public RNDocument(byte[] preamble, byte[] deliveryHeader,
			byte[] serviceHeader, byte[] serviceContent)
	{
		// Supplying a delivery header marks the document as RNIF V02.00, which enables the
		// delivery header part, the compression settings and attachments in getRNObject.
		m_rnifVersion = "V02.00";
		m_preamble = preamble;
		m_deliveryHeader = deliveryHeader;
		m_serviceHeader = serviceHeader;
		m_serviceContent = serviceContent;
	}
	
	/**
	 * Constructor
	 */
	public RNDocument(byte[] preamble, byte[] deliveryHeader,
			byte[] serviceHeader, byte[] serviceContent, String req_encryption_alg)
	{
		// Delegates so the version is V02.00, then records an encryption algorithm that overrides
		// the configured one for this instance only.
		this(preamble, deliveryHeader, serviceHeader, serviceContent);
		m_req_encryption_alg = req_encryption_alg;
	}

	
	
	/**
	 * Constructor
	 */
	public RNDocument(byte[] rno)
	{

	}

	/**
	 * Set Extra Validation Class Name
	 */
	public static void setExtraValidationClassName(String className)
	{
		String sourceMethod = "setExtraValidationClassName";

		m_logger.info(sourceClass, sourceMethod, sourceMethod + " - className = " + className);
		m_extraValidationClassName = className;
		m_extraValidationClassNameSet = true;
	}

	public byte[] getPreamble()
	{
		return m_preamble;
	} // getPreamble

	public byte[] getDeliveryHeader()
	{
		return m_deliveryHeader;
	} // getDeliveryHeader

	public byte[] getServiceHeader()
	{
		return m_serviceHeader;
	} // getServiceHeader

	public byte[] getServiceContent()
	{
		return m_serviceContent;
	} // getServiceContent

	public byte[] getMessageContent()
	{
		return m_messageContent;
	} // getMessageContent

	public byte[] getSignature()
	{
		return m_signature;
	} // getSignature

	public byte[] getDigest()
	{
		return m_digest;
	} // getDigest
	
	public String getDigestAlgorithm()
	{
		return m_digest_alg;
	} // getDigest Algorithm

	/**
	 * Return the RNIF version of this document.
	 */
	public String getRnifVersion()
	{
		return m_rnifVersion;
	} // getRnifVersion

	public void setPreamble(byte[] preamble)
	{
		m_preamble = preamble;
		m_preambleDom = null;
	} // setPreamble

	public void setDeliveryHeader(byte[] deliveryHeader)
	{
		m_deliveryHeader = deliveryHeader;
		m_deliveryHeaderDom = null;
	} // setDeliveryHeader
	
	public void setServiceHeader(byte[] serviceHeader)
	{
		m_serviceHeader = serviceHeader;
		m_serviceHeaderDom = null;
		m_GlobalDocumentFunctionCode = null;
	} // setServiceHeader

	public void setServiceContent(byte[] serviceContent)
	{
		m_serviceContent = serviceContent;
		m_serviceContentDom = null;
	} // setServiceContent
	
	/**
	 * getRNObject overwrites this on the 1.1 path and on the unsigned non-1.1 path.
	 */
	public void setMessageContent(byte[] messageContent)
	{
		m_messageContent = messageContent;
	} // setMessageContent
	
	public void setSignature(byte[] signature)
	{
		m_signature = signature;
	} // setSignature
	
	public void setRnifVersion(String rnifVersion)
	{
		m_rnifVersion = rnifVersion;
	} // setRnifVersion

	public byte[] getRNObject() throws BcgException
	{
		// Passes no signing, no encryption, no attachments or digest, no compression and a null
		// business document. A null document makes the full overload return null after building
		// the parts, so this form returns null.
		return getRNObject(false, ENCRYPT_NONE, null, null,null,0,"ALL","0KB", null);
	} // getRNObject

	/**
	 * Canonicalizes the parts when asked, builds the body parts, writes an optional clear copy,
	 * encrypts, then frames the result by version. A caught BcgException is recorded and rethrown,
	 * while any other exception or error is recorded and ends in a null return.
	 */
	public byte[] getRNObject(boolean isSignatureRequired, int encryptType, String partnerID,
			ListIterator attachments, String digestAlgorithm, int compressType, String compressContentType, String compressSize, BusinessDocument doc) throws BcgException
	{
		byte[] rno = null;
		boolean transferEncoding = false;
		String signatureAlgorithm = null;
		String sourceMethod = "getRNObject";

		m_logger.debug(sourceClass, sourceMethod, "getRNObject(" + isSignatureRequired + ", " + encryptType + ", " + partnerID +
			", " + attachments + ", " + digestAlgorithm + ")");

		List compressContentTypes = new ArrayList();
		long compressionStartSize = 0;

		try
		{
			SecurityProvider pk = new SecurityProvider();
			boolean isCanonicalizationRequired = false;
			String doCanonicalization = "N";
			String canonicalizeAttr = "TObcg.ro.RNIF.Canonicalization";
			m_logger.debug(sourceClass, sourceMethod, "Attribute to be checked:"+canonicalizeAttr);
			// The canonicalization switch comes from this business document attribute. Only a
			// value equal to y, in any case, turns it on, and it is acted on only when a signature
			// is required.
			if(doc != null && doc.getValue(canonicalizeAttr)!=null){	             	
				doCanonicalization =     doc.getValue(canonicalizeAttr);
				m_logger.debug(sourceClass, sourceMethod, "Attribute value is:"+doCanonicalization);
			}
			if (doCanonicalization !=null) {
		    	m_logger.debug(sourceClass, sourceMethod, "Attribute value is:"+doCanonicalization);
		    	isCanonicalizationRequired = doCanonicalization.equalsIgnoreCase("y");
		    	m_logger.debug(sourceClass, sourceMethod, "Changed isCanonicalization required to:"+isCanonicalizationRequired);
		    	}
		    
		    // Each part is canonicalized in its own try, so a failure on one part is logged, that
		    // field keeps its old bytes, and the other parts are still processed. This runs before
		    // any body part is built, so the signed bytes use the canonical form.
		    if(isSignatureRequired && isCanonicalizationRequired){
		    	
		    	try{
		    		m_preamble = RNUtil.canonicalize(m_preamble);	
	        	}catch(Exception genericException) {
	             m_logger.error(sourceClass, sourceMethod, "Exception in Canonicalizing Preamble bodyPart"  + genericException.getMessage());
	             m_logger.error(sourceClass, sourceMethod, "Error Trace", genericException);
	        	}
	        	
	        	try{
	        		m_deliveryHeader = RNUtil.canonicalize(m_deliveryHeader);
	        	}catch(Exception genericException) {
	             m_logger.error(sourceClass, sourceMethod, "Exception in Canonicalizing DeliveryHeader bodyPart"  + genericException.getMessage());
	             m_logger.error(sourceClass, sourceMethod, "Error Trace", genericException);
	        	}
	        	
	        	try{
	        		m_serviceHeader = RNUtil.canonicalize(m_serviceHeader);
	        	}catch(Exception genericException) {
	             m_logger.error(sourceClass, sourceMethod, "Exception in Canonicalizing ServiceHeader bodyPart"  + genericException.getMessage());
	             m_logger.error(sourceClass, sourceMethod, "Error Trace", genericException);
	        	}

	        	try{
	        		m_serviceContent = RNUtil.canonicalize(m_serviceContent);	
	        	}catch(Exception genericException) {
	             m_logger.error(sourceClass, sourceMethod, "Exception in Canonicalizing ServiceContent bodyPart"  + genericException.getMessage());
	             m_logger.error(sourceClass, sourceMethod, "Error Trace", genericException);
	        	}
		    	
			}
		    
		    MimeMultipart mimeMultiPart = new MimeMultipart();
			mimeMultiPart.setSubType("related");
			// Body parts are built before the required-parts check below; a null from a builder
			// means it failed and recorded the error in m_errorList.
			MimeBodyPart preambleBody = createPreambleMimeBody();
			MimeBodyPart deliveryHeaderBody = null;
			MimeBodyPart serviceHeaderBody = createServiceHeaderMimeBody();
			
			
			
			// Only V02.00 gets a delivery header part and parses the compression content types and
			// start size; for other versions the list stays empty and the start size 0.
			if (m_rnifVersion.equals("V02.00"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is :" + "V02.00");
				deliveryHeaderBody = createDeliveryHeaderMimeBody();
				compressContentTypes = frameContentTypes(compressContentType);
				compressionStartSize = convertCompressSize(compressSize);

			}
			
			/* For encryption and signing, preamble, service header and the service
			 * content must be mime encoded.
			 */
			/*
			 * Transfer encode the service content and attachments only when
			 * no encryption is requested.
			 */
			if(encryptType == ENCRYPT_NONE){
				// Unencrypted messages put base64 transfer encoding on compressed parts and
				// attachments. When encrypting, parts stay binary because the whole payload is
				// base64 encoded later as an enveloped-data part.
				transferEncoding = true;
			}
			else{
				transferEncoding = false;
			}

			m_logger.debug(sourceClass, sourceMethod, "transferEncoding value is " + transferEncoding);
			// Both builder calls may compress, which creates temporary files. The returns after
			// this point go through clearTempFiles, except when a BcgException is rethrown.
			MimeBodyPart serviceContentBody = createServiceContentMimeBody(compressType,compressionStartSize,transferEncoding);
			Vector mimeAttachments = createAttachments(attachments, compressType,compressContentTypes,compressionStartSize,transferEncoding);

			// A null document also stops here, since the signing and encryption steps read values
			// from it.
			if (preambleBody == null
					|| serviceHeaderBody == null
					|| serviceContentBody == null
					|| doc == null)
			{
				clearTempFiles();			
				return null;
			}

			// Part order matters: encryptParts finds the payload by index, counting preamble,
			// delivery header, service header, then service content and attachments.
			mimeMultiPart.addBodyPart(preambleBody);
			
			if(deliveryHeaderBody != null)
			{
				mimeMultiPart.addBodyPart(deliveryHeaderBody);
			}
			mimeMultiPart.addBodyPart(serviceHeaderBody);
			mimeMultiPart.addBodyPart(serviceContentBody);
			
			// Attachments are added only for V02.00, even though createAttachments ran for every
			// version.
			if (mimeAttachments != null && m_rnifVersion.equals("V02.00"))
			{
				m_logger.debug(sourceClass, sourceMethod, "mimeAttachments is not null and version is 2.0");
	
				for (int i = 0; i < mimeAttachments.size(); i++)
				{
					mimeMultiPart.addBodyPart((MimeBodyPart) mimeAttachments.get(i));
				} // end for
			}
			
			m_logger.debug(sourceClass, sourceMethod, "CompressType value is " + compressType);
			m_logger.debug(sourceClass, sourceMethod, "encryptType value is " + encryptType);
			/** Without compression but with encryption, write the clear message to the clear document handle */ 
			if(compressType == 0  && (encryptType == RNDocument.ENCRYPT_CONTENT || encryptType == RNDocument.ENCRYPT_CONTAINER) )
			{
				// Builds a second multipart from the same still-unencrypted parts and writes it,
				// with its own MIME header, to the clear document file, so a plain copy exists
				// before encryptParts replaces the payload parts.
				MimeMultipart mmPart = new MimeMultipart(); 
				mmPart.setSubType("related");
	            
	            mmPart.addBodyPart(preambleBody);
	            if(deliveryHeaderBody != null)
	            	mmPart.addBodyPart(deliveryHeaderBody);
	            mmPart.addBodyPart(serviceHeaderBody);
	            mmPart.addBodyPart(serviceContentBody);
	            
	            if (mimeAttachments != null && m_rnifVersion.equals("V02.00"))
				{
					m_logger.debug(sourceClass, sourceMethod, "mimeAttachments is not null and version is 2.0");
		
					for (int i = 0; i < mimeAttachments.size(); i++)
					{
						mmPart.addBodyPart((MimeBodyPart) mimeAttachments.get(i));
					} // end for
				}
	
	
	            // The content type is read from mmPart so the written Content-Type header carries
	            // the boundary that writeTo will use.
	            ContentType rnoct = new ContentType(mmPart.getContentType());
	            StringBuffer strHeader = new StringBuffer();
	            strHeader.append("Content-Type: ");
		        strHeader.append(rnoct.toString());
	            strHeader.append("\r\n");
		        strHeader.append("Content-Description: This is the RosettaNet business message\r\n\r\n");
				
		        // clearDocumentHandle must be set before this call; a null file makes the stream
		        // constructor throw, and the method then ends through the general catch with a
		        // null result.
		        FileOutputStream output = new FileOutputStream(this.clearDocumentHandle);
				output.write(("MIME-Version: 1.0\r\n" + strHeader.toString()).getBytes());
				mmPart.writeTo(output);
				output.close();
				
				
			}						
			
			// Changes mimeMultiPart in place. The return value is not used here, so the removed
			// and added parts are what the later steps see.
			encryptParts(mimeMultiPart, encryptType, partnerID, doc);

			// Taking the content type from the multipart keeps its boundary parameter; only the
			// type parameter is then set per version.
			ContentType rnoct = new ContentType(mimeMultiPart.getContentType());
			/*
			 * Handle type: parameter of content type
			 */

			if (m_rnifVersion.equals("V02.00"))
			{
				m_logger.debug(sourceClass, sourceMethod, "setting rn type=application/XML");
				// V02.00 declares type application/XML; the other versions choose by the
				// administering authority code.
				rnoct.setParameter("type", "application/XML");
			}
			else
			{
				if (m_GlobalAdminiseringAuthorityCode != null && m_GlobalAdminiseringAuthorityCode.equalsIgnoreCase("CIDX"))
				{
					rnoct.setParameter("type", "Application/x-ChemXML");			
				}
				else
				{
					rnoct.setParameter("type", "Application/x-RosettaNet");
				}
			}
			
			StringBuffer strHeader = new StringBuffer();

			strHeader.append("Content-Type: ");
			strHeader.append(rnoct.toString());
			strHeader.append("\r\n");
			strHeader.append("Content-Description: This is the RosettaNet business message\r\n\r\n");
			m_logger.debug(sourceClass, sourceMethod, strHeader.toString());

			/* calc the digest while writing the message */
			byte[] mimeHeader = null;
			byte[] mimeBody = null;
			// These document values are passed to the signer below, together with the bytes to
			// sign.
			String certSetName = (String)doc.getAttribute("FRbcg.ro.certsetidsign");
			String senderID = doc.getValue("FromPartnerId");
			String gatewayType = doc.getValue("ReceiverDestinationType");
			
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			
			// For RNIF 1.1 the signed bytes are exactly the MIME-Version line, the Content-Type
			// and Content-Description headers, a blank line and the serialized multipart, kept as
			// m_messageContent.
			if (m_rnifVersion.equals("1.1"))
			{
				mimeHeader = ("MIME-Version: 1.0\r\n" + strHeader.toString()).getBytes();
				mimeMultiPart.writeTo(byteArray);
				mimeBody = byteArray.toByteArray();
				int bytes = mimeHeader.length + mimeBody.length;
				m_messageContent = new byte[bytes];
				int i;
				for(i = 0; i < mimeHeader.length; i++)
				{
					m_messageContent[i] = mimeHeader[i];
				}
				bytes = mimeHeader.length;
				for(i = 0; i < mimeBody.length; i++)
				{
					m_messageContent[bytes+i] = mimeBody[i];
				}

				// Signs only when no signature is held yet. Otherwise, or when no signature is
				// required, the signature and digest fields are reset to null.
				if (m_signature == null && isSignatureRequired)
				{
					Data data = new Data();

					// Business documents are signed with the given or default algorithm. Signals
					// go through the acknowledgement signer, which takes the channel ID parsed as
					// an int and the receiver destination type from the document.
					if (!isSignal(doc))
					{
						if (digestAlgorithm != null)
						{
							m_logger.debug(sourceClass, sourceMethod, " digestAlgorithm is not null ");
							data.setByteArray(m_messageContent);
							// For a digest such as SHA1 the signer is asked for SHA1WithRSA.
							signatureAlgorithm = getSignatureAlgo(digestAlgorithm);
							m_signature = pk.generateSignature(m_messageContent, signatureAlgorithm, senderID, certSetName, null);
						}
						else
						{
							m_logger.debug(sourceClass, sourceMethod, " digestAlgorithm is null ");
							m_logger.debug(sourceClass, sourceMethod, " sender ID + " + senderID);
							m_signature = pk.generateSignature(m_messageContent, senderID, certSetName, null);
						}
					}
					else
					{
						data.setByteArray(m_messageContent);
						SignatureGenerationResult result = pk.generateSignatureForAck (data,
								Integer.parseInt(doc.getValue("ChannelId")),
								doc.getValue("ReceiverDestinationType"), doc, null);
						m_signature = result.getSignature();
					}
					// The digest and its algorithm are read back from the same SecurityProvider
					// right after signing, so they describe this signature.
					m_digest = pk.getLastSignedDigest();
					m_digest_alg = pk.getLastSignedDigestAlg();
				}
				else
				{
					m_signature = null;
					m_digest = null;
					m_digest_alg = null;
				}

				// rno is sized from this count, so the fixed part must cover every byte BinaryLib
				// writes for the two version numbers and the two length fields, on top of header,
				// body and signature.
				int byteCount = 0;
				byteCount = 12;
				byteCount += mimeHeader.length;
				byteCount += mimeBody.length;
				
				if (m_signature != null)
				{
					byteCount += m_signature.length;
				}
				
				m_logger.debug(sourceClass, sourceMethod, "RNDocument.getRNObject - byteCount = " + byteCount);
				rno = new byte[byteCount];
				byteCount = 0;
				// Frame layout, in order: major version, minor version, length of header plus
				// body, the MIME header, the MIME body, the signature length, then the signature
				// if present. Each copy advances byteCount by exactly what it wrote.
				byte[] tbytes = BinaryLib.intToByteArray(RNIF_MajorVersion);

				for (i = 0; i < tbytes.length; i++)
				{
					rno[byteCount + i] = tbytes[i];
				}
				
				byteCount += tbytes.length;
				tbytes = BinaryLib.intToByteArray(RNIF_MinorVersion);

				for (i = 0; i < tbytes.length; i++)
				{
					rno[byteCount + i] = tbytes[i];
				}

				byteCount += tbytes.length;
				// The length written here covers header and body together; a 40-byte header and a
				// 1000-byte body give 1040.
				long lValue = mimeHeader.length + mimeBody.length;
				tbytes = BinaryLib.longToByteArray(lValue);

				for (i = 0; i < tbytes.length; i++)
				{
					rno[byteCount + i] = tbytes[i];
				}

				byteCount += tbytes.length;

				for (i = 0; i < mimeHeader.length; i++)
				{
					rno[byteCount + i] = mimeHeader[i];
				}
				
				byteCount += mimeHeader.length;

				for (i = 0; i < mimeBody.length; i++)
				{
					rno[byteCount + i] = mimeBody[i];
				}
				
				byteCount += mimeBody.length;

				// With no signature a length of 0 is still written, so a 1.1 frame ends with a
				// length field even when unsigned.
				if (m_signature != null)
				{
					lValue = m_signature.length;
				}
				else
				{
					lValue = 0;
				}

				tbytes = BinaryLib.longToByteArray(lValue);

				for (i = 0; i < tbytes.length; i++)
				{
					rno[byteCount + i] = tbytes[i];
				}
				
				byteCount += tbytes.length;
				
				if(m_signature != null)
				{
					for (i = 0; i < m_signature.length; i++)
					{
						rno[byteCount + i] = m_signature[i];
					}
					
					byteCount += m_signature.length;
				}
			}
			else
			{
				// Unsigned non-1.1 messages are returned as the plain MIME message, which also
				// becomes m_messageContent; temporary files are cleared before this early return.
				if (!isSignatureRequired){
					byteArray.write(("MIME-Version: 1.0\r\n" + strHeader.toString()).getBytes());
					mimeMultiPart.writeTo(byteArray);
					m_messageContent = byteArray.toByteArray();
					clearTempFiles();
					return byteArray.toByteArray();
				}

				// Signed non-1.1 messages become multipart/signed: the first part wraps the whole
				// business message, and the second carries the PKCS7 signature over that part's
				// serialized bytes.
				MimeMultipart signedMp = new MimeMultipart("signed");
				ContentType mct = new ContentType(signedMp.getContentType());

				m_logger.debug(sourceClass, sourceMethod, "setting prototol=application/pkcs7-signature");
				mct.setParameter("protocol", "application/pkcs7-signature");
				
				// micalg names the digest. A given algorithm is upper-cased, so sha1 becomes SHA1,
				// and without one the PKCS7Util default is used.
				if (digestAlgorithm == null)
				{
					mct.setParameter("micalg", PKCS7Util.getDefaultDigestAlgorithm());
				}
				else
				{
					mct.setParameter("micalg", digestAlgorithm.toUpperCase());
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The business multipart is serialized and wrapped as a single 7bit body part with
				// its own Content-Type, so the signature covers those headers as well.
				mimeMultiPart.writeTo(baos);
				InternetHeaders ihdrs = new InternetHeaders();
				rnoct.setParameter("type", "application/XML");
				ihdrs.setHeader("Content-Type", rnoct.toString());
				ihdrs.setHeader("Content-Transfer-Encoding", "7bit");
				ihdrs.setHeader("Content-Description", "This is the RosettaNet business message");
				
				MimeBodyPart mp = new MimeBodyPart(ihdrs, baos.toByteArray());
				
				baos = new ByteArrayOutputStream();
				// baos now holds the serialized wrapper part, headers included, and this exact
				// byte sequence is what gets signed.
				mp.writeTo(baos);
				signedMp.addBodyPart(mp);

				// A signature set earlier is kept. After new signing, the private key ID comes
				// from the signer and the signing public cert ID is reset to -1.
				if (m_signature == null && isSignatureRequired)
				{
					String receiverID = doc.getValue("ToPartnerId");
					String frpackage = doc.getValue("FromPackagingName");
					String toPackage = doc.getValue("ToPackagingName");

					m_logger.debug(sourceClass, sourceMethod, "senderID = " + senderID + ", "
							+ "receiverID = " + receiverID);
					m_logger.debug(sourceClass, sourceMethod, "frpackage = " + frpackage + ", "
							+ "toPackage = " + toPackage + ", " + "gatewayType = " + gatewayType);

					Data data = new Data();
					data.setByteArray(baos.toByteArray());

					if (!isSignal(doc))
					{
						if (digestAlgorithm != null)
						{
							m_logger.debug(sourceClass, sourceMethod, "digestAlgorithm is not null");
							signatureAlgorithm = getSignatureAlgo(digestAlgorithm);
							m_signature = pk.generateSignature(baos.toByteArray(), signatureAlgorithm, senderID, certSetName, null);
						}
						else
						{
							m_logger.debug(sourceClass, sourceMethod, "digestAlgorithm is null");
							data.setByteArray(baos.toByteArray());
							m_signature = pk.generateSignature(baos.toByteArray(), senderID, certSetName, null);
						}
					}
					else
					{
						SignatureGenerationResult result = pk.generateSignatureForAck (data,
								Integer.parseInt(doc.getValue("ChannelId")),
								doc.getValue("ReceiverDestinationType"), doc, null);
						m_signature = result.getSignature();
					}
					m_digest = pk.getLastSignedDigest();
					m_digest_alg = pk.getLastSignedDigestAlg();
					signingPublicCertId = -1;
					signingPrivKeyId = pk.getSignatureId();
				}
				else if (!isSignatureRequired)
				{
					m_signature = null;
					m_digest = null;
					m_digest_alg = null;
				}
				
				// The signature is carried base64 encoded as an application/pkcs7-signature
				// attachment named detached.p7s, with the disposition filename smime.p7s.
				InternetHeaders ih = new InternetHeaders();
				ContentType sigct = new ContentType();
				sigct.setPrimaryType("application");
				sigct.setSubType("pkcs7-signature");
				sigct.setParameter("name", "detached.p7s");
				ih.addHeader("Content-Type", sigct.toString());
				ih.addHeader("Content-Transfer-Encoding", "base64");
				ih.addHeader("Content-Disposition", "attachment; filename=smime.p7s");
				ih.addHeader("Content-Description", "This is the signature for the Business Message");
				MimeBodyPart mpsig = new MimeBodyPart(ih, new BASE64Encoder().encode(m_signature).getBytes());
				signedMp.addBodyPart(mpsig);
				
				ByteArrayOutputStream byteArray2 = new ByteArrayOutputStream();

				// The outer headers are written by hand so the multipart/signed Content-Type
				// carries the protocol and micalg parameters set above.
				byteArray2.write("MIME-Version: 1.0\r\n".getBytes());
				byteArray2.write(("Content-Type: " + mct.toString() + "\r\n").getBytes());
				byteArray2.write("Content-Transfer-Encoding: 7bit\r\n".getBytes());
				byteArray2.write("Content-Description: This is a Signed RosettaNet Business Message\r\n\r\n".getBytes());
				signedMp.writeTo(byteArray2);
				rno = byteArray2.toByteArray();
			}
		}
		catch (BcgException exp)
		{
			// A BcgException is recorded and rethrown at once, so it skips the clearTempFiles call
			// at the end.
			m_errorList.add("/RNDocument.getRNObject - Exception " + exp.toString());
			throw exp;			
		}
		catch (Exception e)
		{
			// Other failures are recorded in m_errorList and logged, their stack trace is printed
			// only when the logger's isLoggable check passes, and they turn into a null result.
			m_errorList.add("/RNDocument.getRNObject - Exception " + e.toString());
			m_logger.info(sourceClass, sourceMethod, "RNDocument.getRNObject - Exception " + e.toString());
			
			if(m_logger.isLoggable(sourceClass, 4))
			{
				e.printStackTrace();
			}
			
			rno = null;
		}
		catch (Throwable t)
		{
		    m_errorList.add("/RNDocument.getRNObject - Exception " + t.toString());
			m_logger.info(sourceClass, sourceMethod, "RNDocument.getRNObject - Exception " + t.toString());
			
			if(m_logger.isLoggable(sourceClass, 4))
			{
				t.printStackTrace();
			}
			
			rno = null;

		}
		
		// Runs on success and after the two general catches, deleting the temporary files left by
		// compression.
		clearTempFiles();
		return rno;
		
	} // getRNObject


	/**
	 * A document counts as a signal only when its generated-doctype attribute equals RNSignal
	 * exactly; a missing attribute means it is not a signal.
	 */
	private boolean isSignal(BusinessDocument doc) throws Exception
	{
		boolean result = false;
		String sourceMethod = "isSignal";

		if (doc.getAttribute("x-VC-vc-generated-doctype") != null)
		{
			result = doc.getAttribute("x-VC-vc-generated-doctype").equals("RNSignal");
		}
		else
		{
			m_logger.debug(sourceClass, sourceMethod, "IS_SIGNAL in VDoc is null");
			result = false;
		}		

		return result;
	}


	/**
	 * Turns each attachment into a body part with its Content-Type and a Content-ID taken from its
	 * URI, optionally compressed. Returns null for a null iterator and an empty Vector for an
	 * iterator with no elements.
	 */
	protected Vector createAttachments(ListIterator attachments, int compressType,
			List compressContentType, long compressStartSize, boolean transferEncoding) throws Exception
	{
		Vector bodyParts = new Vector();

		if (attachments == null)
		{
			return null;
		}

		while (attachments.hasNext())
		{
			AttachmentInterface ra = (AttachmentInterface) attachments.next();
			// The first four characters of the URI are dropped and the rest is put in angle
			// brackets, so cid:part1 gives <part1>; a URI shorter than four characters throws.
			String contentID = "<" + ra.getURI().substring(4) + ">";
			InternetHeaders ih = new InternetHeaders();
			ih.addHeader("Content-Type", ra.getContentType());
			ih.addHeader("Content-ID", contentID);
			// The whole file is read into memory before encoding.
			byte[] abody = Util.readFile(ra.getFile());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String encoding = "base64";
			//Do not transfer Encode the attachment if the transferEncoding is false
			if(!transferEncoding)
			{
				encoding = "binary";
			}
			// An attachment that names its own encoding is taken as already encoded, and its bytes
			// are copied unchanged under that header. Otherwise they are encoded here with base64,
			// or binary when transfer encoding is off.
			if (ra.getEncoding() != null)
			{
				ih.addHeader("Content-Transfer-Encoding", ra.getEncoding());
				baos.write(abody);
			}
			else
			{
				ih.addHeader("Content-Transfer-Encoding", encoding);
				OutputStream encodedOS = MimeUtility.encode(baos, encoding);
				encodedOS.write(abody);
				encodedOS.flush();
				encodedOS.close();
			}
			MimeBodyPart mbp = new MimeBodyPart(ih, baos.toByteArray());
			baos.close();
			MimeBodyPart compressedBodyPart = null;
			mbp.setDescription(ra.getDescription());
			/** Check if compress is required as per the criteria */ 
			if(compressType == 2 
					&& isContentTypeQualified(ra.getContentType(),compressContentType) 
					&& isExceedsCompressSizeLimit(ra.getFile(), compressStartSize))
			{
				//Compress The attachment Body Part
				compressedBodyPart = compress(mbp, contentID, null);
				// Attachments compress only for compression type 2, with a qualifying content type
				// and a file at or above the start size. The compressed part gets base64 only when
				// the message is unencrypted and it has no transfer encoding yet.
				if(transferEncoding && compressedBodyPart.getHeader("Content-Transfer-Encoding") == null)
				{
					/** Make sure that all are base 64 transfer encoded */ 
					compressedBodyPart.addHeader("Content-Transfer-Encoding", "base64");
				}
				bodyParts.add(compressedBodyPart);
			}
			else
			{
				bodyParts.add(mbp);
			}
		} // end while

		return bodyParts;
	} // createAttachments


	/**
	 * Moves the payload parts of mmp into an inner multipart/related, encrypts its serialized form
	 * into enveloped-data, and appends that as a base64 part to mmp. ENCRYPT_CONTENT moves parts
	 * from index 3 onward and ENCRYPT_CONTAINER from index 2; ENCRYPT_NONE returns mmp untouched,
	 * and any other type returns null.
	 */
	protected MimeMultipart encryptParts(MimeMultipart mmp, int encryptType, String partnerID, BusinessDocument doc) throws Exception
	{
		String sourceMethod = "encryptParts";
		String encryptCertSetName;
		String destType;
		m_logger.entry(sourceClass, sourceMethod, null);

		
						
		InternetHeaders ih = new InternetHeaders();
		PKCS7Util pk = new PKCS7Util();
	    String activeEncryptionAlg;
	    m_logger.debug(sourceClass, sourceMethod, "encryptType is " + encryptType);
	    if (encryptType == ENCRYPT_NONE)
	    	return mmp;

		// Without a per-document algorithm the property is read again on each call, with the value
		// loaded at class load as its default, and the RC2 key-size property is read again too.
		// This also updates the static algorithm shared by all instances.
		if(m_req_encryption_alg ==  null){
		RouterProperty vcProps = RouterProperty.getInstance();
		m_encryption_alg = vcProps.getPropWithDefault("bcg.rosettanet.encrypt.Algorithm", m_encryption_alg);		
		m_encryption_alg_keySize = vcProps.getProp("bcg.rosettanet.encrypt.Algorithm.keysize");
		activeEncryptionAlg = m_encryption_alg;
		}
		else {
			activeEncryptionAlg = m_req_encryption_alg;
			m_logger.debug(sourceClass, sourceMethod, "request encryption algo=" + activeEncryptionAlg);
		}		
		
		if (encryptType == ENCRYPT_CONTENT)
		{
			m_logger.debug(sourceClass, sourceMethod, "starting payload encryption");

			// At least four parts are required. With preamble, delivery header, service header and
			// service content, the payload starts at index 3.
			if (mmp.getCount() < 4)
			{
				m_logger.debug(sourceClass, sourceMethod, "Payload container encryption failed: body parts missing, only " + mmp.getCount() + " found");
				throw new Exception("Payload container encryption failed: body parts missing, only " + mmp.getCount() + " found");
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			MimeMultipart sub_mmp = new MimeMultipart("related");
			
			// move the service content and the attachments into the new MimeMultipart object.
			for (int i = 3; i < mmp.getCount(); i++ )
            {
            	// Everything from index 3 on, that is service content and attachments, is copied
            	// into the inner multipart.
            	sub_mmp.addBodyPart(mmp.getBodyPart(i));
            }
            	
            // Removal runs from the last index down so the lower indices stay valid, leaving mmp
            // with only its first three parts. With six parts, indices 5 to 3 go and three remain.
            for (int i = mmp.getCount() - 1; i > 2; i--)
            {
            	mmp.removeBodyPart(i);
            }				

			// The content type is parsed from the inner multipart so its boundary is kept, then
			// forced to multipart/related with type application/xml.
			ContentType mct = new ContentType(sub_mmp.getContentType());
            mct.setPrimaryType("multipart");
            mct.setSubType("related");
            mct.setParameter("type", "application/xml");
            String cdesc = "Content-Description: This is the payload";
			String mcts = mct.toString();
			// The encrypted entity is a header block, a blank line and the inner multipart, with
			// CRLF line ends as MIME requires.
			byte[] crlf = {0x0D, 0x0A};
			baos.write("Content-Type: ".getBytes());
			baos.write(mcts.getBytes());
			baos.write(crlf);
			baos.write(cdesc.getBytes());
			baos.write(crlf);
			baos.write(crlf);

			sub_mmp.writeTo(baos);
			byte[] ba = baos.toByteArray(); 
			EncryptInfo eInfo = null;
			int algoId = -1;
			int keyLength = -1;
			// Algorithm names are compared case-insensitively and mapped to the numeric IDs passed
			// to encryptBytesS and encryptAcknowledgement; 3des and DESede share one ID. An
			// unknown name aborts with an exception.
			if (activeEncryptionAlg.equalsIgnoreCase("3des")
					|| activeEncryptionAlg.equalsIgnoreCase("DESede"))
			{
				algoId = 2;
				m_logger.debug(sourceClass, sourceMethod, "Into 3des");
			}
			else if (activeEncryptionAlg.equalsIgnoreCase("DES"))
			{
				algoId = 1;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_DES");
			}
			else if (activeEncryptionAlg.equalsIgnoreCase("AES"))
			{
				algoId = 4;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_AES");
			}
			else if (activeEncryptionAlg.toUpperCase().startsWith("RC2")) {
				// RC2 carries its key length after the first four characters, so RC2-128 gives
				// 128. If that fails, as for plain RC2, the key-size property is parsed, and if
				// that fails too, keyLength stays -1 here.
				try {
					keyLength = Integer.parseInt(activeEncryptionAlg
							.substring(4));
				} catch (Exception e) {
					try{
						keyLength = Integer.parseInt(m_encryption_alg_keySize);
					}catch (NumberFormatException nfe){
						//Ignore
					}
				}
				algoId = 3;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_RC2" + algoId);
			}
			else
			{
				throw new Exception("Packaging error: unknown encryption algorithm: " + activeEncryptionAlg);
			}

 			encryptCertSetName = doc.getValue("TObcg.ro.certsetidencryption");
			destType = null;
		m_logger.debug(sourceClass, sourceMethod, "Cert Name = " + encryptCertSetName + " destType = " + destType);
			
			// Business documents use encryptBytesS with the partner ID and encryption cert set.
			// Signals use encryptAcknowledgement, which is called only when both the ChannelId and
			// ReceiverDestinationType attributes are present.
			if (!isSignal(doc))
			{
				m_logger.debug(sourceClass, sourceMethod, "Into !isSignal(doc)");
				eInfo = pk.encryptBytesS(ba, partnerID, algoId, keyLength, encryptCertSetName, null);
			}
			else
			{
				Data data = new Data();
				data.setByteArray(ba);
				
				//For encrypting signal
				
				if((String)doc.getAttribute("ChannelId") != null && 
					(String)doc.getAttribute("ReceiverDestinationType") != null)
				{
					eInfo = pk.encryptAcknowledgement(data, Integer.parseInt((String) doc.getAttribute("ChannelId")),
					(String)doc.getAttribute("ReceiverDestinationType"), doc, algoId, keyLength);
				}
			}

			// The encrypted bytes replace the payload, and the certificate ID used is kept for
			// getEncryptPublicCertId.
			ba = eInfo.getData();
			encryptPublicCertId = -1;
			encryptPublicCertId = eInfo.getEncryptPublicCertId();
			ih = new InternetHeaders();
			ContentType encct = new ContentType();
			encct.setPrimaryType("application");
			encct.setSubType("pkcs7-mime");
			encct.setParameter("smime-type", "enveloped-data");
			encct.setParameter("name", "smime.p7m");
			ih.addHeader("Content-Type", encct.toString());
			ih.addHeader("Content-Transfer-Encoding", "base64");
			ih.addHeader("Content-Disposition", "attachment; filename=smime.p7m");
			// The enveloped data is base64 encoded and appended after the parts left in mmp, so it
			// takes the place the payload used to have.
			MimeBodyPart bp = new MimeBodyPart(ih, new BASE64Encoder().encode(ba).getBytes());
			mmp.addBodyPart(bp);
			
			return mmp;
		}
		else if (encryptType == ENCRYPT_CONTAINER)
		{
			m_logger.debug(sourceClass, sourceMethod, "starting payload container encryption");

			// Container encryption also takes the service header into the encrypted entity,
			// leaving only the preamble and delivery header in the clear.
			if (mmp.getCount() < 4)
			{
				m_logger.debug(sourceClass, sourceMethod, "Payload container encryption failed: body parts missing, only " + mmp.getCount() + " found");
				throw new Exception("Payload container encryption failed: body parts missing, only " + mmp.getCount() + " found");
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			MimeMultipart sub_mmp = new MimeMultipart("related");
			
			// move the service header, service content and the attachments into the new MimeMultipart object.
			for (int i = 2; i < mmp.getCount(); i++ )
            {
            	sub_mmp.addBodyPart(mmp.getBodyPart(i));
            }
            	
            // Reverse-order removal again: with six parts, indices 5 down to 2 go and two remain.
            for (int i = mmp.getCount() - 1; i > 1; i--)
            {
            	mmp.removeBodyPart(i);
            }				

			ContentType mct = new ContentType(sub_mmp.getContentType());
            mct.setPrimaryType("multipart");
            mct.setSubType("related");
            mct.setParameter("type", "application/xml");
            String cdesc = "Content-Description: This is the payload container";
			String mcts = mct.toString();
			byte[] crlf = {0x0D, 0x0A};
			baos.write("Content-Type: ".getBytes());
			baos.write(mcts.getBytes());
			baos.write(crlf);
			baos.write(cdesc.getBytes());
			baos.write(crlf);
			baos.write(crlf);

			sub_mmp.writeTo(baos);
			byte[] ba = baos.toByteArray(); 
			EncryptInfo eInfo = null;
			int algoId = -1;
			// Unlike content encryption, keyLength starts at 0, which is what reaches the
			// encryptor when RC2 has no usable length.
			int keyLength = 0;
			if (activeEncryptionAlg.equalsIgnoreCase("3des")
					|| activeEncryptionAlg.equalsIgnoreCase("DESede"))
			{
				algoId = 2;
				m_logger.debug(sourceClass, sourceMethod, "Into 3des");
			}
			else if (activeEncryptionAlg.equalsIgnoreCase("DES"))
			{
				algoId = 1;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_DES");
			}
			else if (activeEncryptionAlg.equalsIgnoreCase("AES"))
			{
				algoId = 4;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_AES");
			}
			else if (activeEncryptionAlg.toUpperCase().startsWith("RC2")) {
				try {
					keyLength = Integer.parseInt(activeEncryptionAlg
							.substring(4));
				} catch (Exception e) {
					try{
						keyLength = Integer.parseInt(m_encryption_alg_keySize);
					}catch (NumberFormatException nfe){
						//Ignore
					}					

				}
				algoId = 3;
				m_logger.debug(sourceClass, sourceMethod, "Into ALG_RC2" + algoId);
			}
			else
			{
				throw new Exception("Packaging error: unknown encryption algorithm: " + activeEncryptionAlg);
			}

			destType = null;
			encryptCertSetName = doc.getValue("TObcg.ro.certsetidencryption");
		m_logger.debug(sourceClass, sourceMethod, "Cert Name = " + encryptCertSetName + " destType = " + destType);			
			
			if (!isSignal(doc))
			{
				eInfo = pk.encryptBytesS(ba, partnerID, algoId, keyLength, encryptCertSetName, null);
			}
			else
			{
				Data data = new Data();
				data.setByteArray(ba);
				
				//For encrypting signal
				
				if((String)doc.getAttribute("ChannelId") != null && 
					(String)doc.getAttribute("ReceiverDestinationType") != null)
				{
					eInfo = pk.encryptAcknowledgement(data, Integer.parseInt((String) doc.getAttribute("ChannelId")),
						(String)doc.getAttribute("ReceiverDestinationType"), doc, algoId, keyLength);
                }
			}

			ba = eInfo.getData();
			encryptPublicCertId = eInfo.getEncryptPublicCertId();
			ih = new InternetHeaders();
			// The header is written as one literal string here rather than built with ContentType;
			// it carries the same type and parameters as the content-encryption branch.
			ih.addHeader("Content-Type", "application/pkcs7-mime;smime-type=enveloped-data;name=smime.p7m");
			ih.addHeader("Content-Transfer-Encoding", "base64");
			ih.addHeader("Content-Disposition", "attachment; filename=smime.p7m");
			MimeBodyPart bp = new MimeBodyPart(ih, new BASE64Encoder().encode(ba).getBytes());
			mmp.addBodyPart(bp);
			
			return mmp;
		}
		else
		{
			return null;
		}
	} // encryptParts


	/**
	 * Copies the input and inserts a CR before each LF that is not already preceded by one, so a
	 * LF b CR LF becomes a CR LF b CR LF. An LF at index 0 gets no CR because there is no earlier
	 * byte to check.
	 */
	private byte[] replaceBareLFs(byte[] input) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
		byte[] cr = {0x0D};
        
		for (int i = 0; i < input.length; i++)
		{
			if (i!=0 && (input[i] == 0x0A && input[i-1] != 0x0D))
			{
				baos.write(cr);	
			} // end if

			baos.write(input[i]);
		} // end for

		return baos.toByteArray();
	} // replaceBareLFs





	/**
	 * Builds the preamble part. For 1.1 it has a single Content-Type with RNSubType
	 * preamble-header; otherwise it has application/xml with Content-Location RN-Preamble, binary
	 * encoding and a fresh Content-ID. Any exception is recorded and yields null, which makes
	 * getRNObject return null.
	 */
	protected MimeBodyPart createPreambleMimeBody()
	{
		String sourceMethod = "createPreambleMimeBody";

		m_logger.entry(sourceClass, sourceMethod, null);

		InternetHeaders iheader = new InternetHeaders();

		try
		{
			if (m_rnifVersion.equals("1.1"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is : " + "1.1");
				iheader.addHeader("Content-Type","Application/XML; RNSubType=\"preamble-header\"");
			}
			else
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is NOT: " + "1.1");
				iheader.addHeader("Content-Type", "application/xml");
				iheader.addHeader("Content-Location", "RN-Preamble");
				iheader.addHeader("Content-transfer-encoding","binary");
				
				// Each call takes a new VUID event ID, so every build gives the preamble a
				// different Content-ID.
				iheader.addHeader("Content-ID", "<preamble." + new VUID().getEventID()
						+ "@gateway.example>");
			}

			MimeBodyPart bodyPart = new MimeBodyPart(iheader, m_preamble);

			if (!m_rnifVersion.equals("V02.00"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is NOT: " + "V02.00");
				bodyPart.setDescription("This is the Preamble Header part of the business message");
			}

			m_logger.exit(sourceClass, sourceMethod, bodyPart.toString());

			return bodyPart;
		} // end try
		catch (Exception e)
		{
			m_errorList.add("/RNDocument.createPreambleMimeBody - Exception " + e.toString());
			m_logger.info(sourceClass, sourceMethod, "RNDocument.createPreambleMimeBody - Exception " + e.toString());
			
			if(m_logger.isLoggable(sourceClass, 4))
			{
				e.printStackTrace();
			}
			return null;
		} // end catch
	} // createPreambleMimeBody


	/**
	 * Both branches set the same Content-Type and Content-Location, and only the non-1.1 branch
	 * adds binary encoding and a generated dh Content-ID. getRNObject calls this only for V02.00.
	 */
	protected MimeBodyPart createDeliveryHeaderMimeBody()
	{
		String sourceMethod = "createDeliveryHeaderMimeBody";
		m_logger.entry(sourceClass, sourceMethod, null);
		InternetHeaders iheader = new InternetHeaders();

		try
		{
			if (m_rnifVersion.equals("1.1"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is :" + "1.1");
				iheader.addHeader("Content-Type", "application/xml");
				iheader.addHeader("Content-Location", "RN-Delivery-Header");
			}
			else
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is NOT:" + "1.1");
				iheader.addHeader("Content-Type", "application/xml");
				iheader.addHeader("Content-Location", "RN-Delivery-Header");
				iheader.addHeader("Content-transfer-encoding", "binary");
				iheader.addHeader("Content-ID", "<dh." + new VUID().getEventID() + "@gateway.example>");
			}
			
			MimeBodyPart bodyPart = new MimeBodyPart(iheader, m_deliveryHeader);
			m_logger.debug(sourceClass, sourceMethod, "createDeliveryHeaderMimeBody:returning :" + bodyPart);
            return bodyPart;
			
		} // end try
		catch (Exception e)
		{
			// A failure here yields null, but getRNObject does not stop on a null delivery header;
			// it only leaves that part out.
			m_errorList.add("/RNDocument.createDeliverHeaderMimeBody - Exception " + e.toString());
			m_logger.debug(sourceClass, sourceMethod, "RNDocument.createDeliveryHeaderMimeBody - Exception " + e.toString());
			
			if(m_logger.isLoggable(sourceClass, 4))
			{
				e.printStackTrace();
			}
			
			return null;
		} // end catch
	} // createDeliveryHeaderMimeBody


	/**
	 * Same shape as the preamble builder: RNSubType service-header for 1.1, otherwise
	 * Content-Location RN-Service-Header and an sh Content-ID. The description also differs by
	 * version.
	 */
	protected MimeBodyPart createServiceHeaderMimeBody()
	{
		String sourceMethod = "createServiceHeaderMimeBody";
		InternetHeaders iheader = new InternetHeaders();

		try
		{
			if(m_rnifVersion.equals("1.1"))
			{
				iheader.addHeader("Content-Type","Application/XML; RNSubType=\"service-header\"");
			}
			else
			{
				iheader.addHeader("Content-Type", "application/xml");
				iheader.addHeader("Content-Location", "RN-Service-Header");
				iheader.addHeader("Content-transfer-encoding","binary");
				iheader.addHeader("Content-ID", "<sh." + new VUID().getEventID()
				+ "@gateway.example>");
			}
			
			MimeBodyPart bodyPart = new MimeBodyPart(iheader, m_serviceHeader);
			
			if (m_rnifVersion.equals("1.1"))
			{
				bodyPart.setDescription("This is the Service Header part of the business message");
			}
			else
			{
				bodyPart.setDescription("RosettaNet-Service-Header");
			}

			return bodyPart;
		} // end try
		catch (Exception e)
		{
			m_errorList.add("/RNDocument.createPreambleMimeBody - Exception " + e.toString());
			m_logger.debug(sourceClass, sourceMethod, "RNDocument.createPreambleMimeBody - Exception " + e.toString());

			if(m_logger.isLoggable(sourceClass, 4))
			{
				e.printStackTrace();
			}
			
			return null;
		} // end catch
	} // createServiceHeaderMimeBody


	/**
	 * Attempts to create a MimeBodyPart object from the service content subcomponent of this RNDocument.
	 * For RNIF 2.0 the content is compressed when compression is enabled and its size reaches the limit.
	 * 
	 * @param compressionType    compression type; values above 0 enable compression
	 * @param compressStartSize  the size limit in KB from which the content is compressed
	 * @param transferEncoding   whether a compressed part gets base64 transfer encoding
	 * @return MimeBodyPart serviceContent	a MimeBodyPart representation of the service content, or null on error
	 */
	protected MimeBodyPart createServiceContentMimeBody(int compressionType, long compressStartSize, boolean transferEncoding)
	{
		String sourceMethod = "createServiceContentMimeBody";

		m_logger.entry(sourceClass, sourceMethod, null);
	
		InternetHeaders iheader = new InternetHeaders();
		MimeBodyPart serviceContent = null;
		String contentID = null;
		try
		{
			m_logger.entry(sourceClass, sourceMethod, "With compressionType: " + compressionType + " and compress size limit: " + compressStartSize);

			if (m_rnifVersion.equals("1.1"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is :" + "1.1");
				iheader.addHeader("Content-Type","Application/XML; RNSubType=\"service-content\"");
			}
			else
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is NOT :" + "1.1");
				iheader.addHeader("Content-Type", "application/xml");
				iheader.addHeader("Content-Location", "RN-Service-Content");
				iheader.addHeader("Content-transfer-encoding", "binary");
				// The Content-ID is kept in a variable because compress derives the compressed
				// part's ID from it.
				contentID = "<sc." + new VUID().getEventID() + "@gateway.example>";
				iheader.addHeader("Content-ID", contentID);
			}

			serviceContent = new MimeBodyPart(iheader, m_serviceContent);

			if (m_rnifVersion.equals("1.1"))
			{
				m_logger.debug(sourceClass, sourceMethod, "RNIF version is :" + "1.1");
				serviceContent.setDescription("This is the Service Content part of the business message");
			}
			else
			{				
				m_logger.debug(sourceClass, sourceMethod, "RNIF 2.0 document under process with contentID: " + contentID);
				serviceContent.setDescription("RosettaNet-Service-Content");
				// Size is counted in whole KB by integer division, so 1500 bytes count as 1 KB.
				// With a start size of 0, every non-1.1 content qualifies when compression is on;
				// attachments, by contrast, need compression type 2.
				long serviceContentSize = m_serviceContent.length / 1024;
				/** Check if compress is required as per the criteria */ 
				if(compressionType > 0 && 
						serviceContentSize >= compressStartSize)
				{
					m_logger.debug(sourceClass, sourceMethod, "Compression is enabled and service content qualifies");
					//Compress The service content Body Part
					serviceContent = compress(serviceContent, contentID, null);
					// The compressed part replaces the original. Base64 is added only for
					// unencrypted messages, and only when compress left no transfer encoding.
					if(transferEncoding && serviceContent.getHeader("Content-Transfer-Encoding") == null)
					{
						/** Make sure that all are base 64 transfer encoded */ 
						serviceContent.addHeader("Content-Transfer-Encoding", "base64");
					}					
				}
			}
		} // end if
		catch (BcgException bcg)
		{
			// A compression failure arrives as a BcgException and, like any other exception,
			// yields null, so getRNObject stops with a null result.
			m_errorList.add("/RNDocument.createPreambleMimeBody - Exception " + bcg.toString());
			m_logger.debug(sourceClass, sourceMethod, "RNDocument.createPreambleMimeBody - Exception " + bcg.toString());
			serviceContent = null;			
		}
		catch (Exception e)
		{
			m_errorList.add("/RNDocument.createPreambleMimeBody - Exception " + e.toString());
			m_logger.debug(sourceClass, sourceMethod, "RNDocument.createPreambleMimeBody - Exception " + e.toString());
			

			if(m_logger.isLoggable(sourceClass, 4))
			{
				e.printStackTrace();
			}
			serviceContent = null;
		}
		m_logger.exit(sourceClass, sourceMethod, "Returning service content is not null: " + (serviceContent != null));

		return serviceContent;
	} // createServiceContentMimeBody


	/**
	 * Joins the recorded messages, each followed by RNCore.NEW_LINE, and returns null when none
	 * are recorded.
	 */
	public String getErrors()
	{
		if (m_errorList != null)
		{
			if (m_errorList.size() > 0)
			{
				StringBuffer strBuff = new StringBuffer();
				for (int i = 0; i < m_errorList.size(); i++)
				{
					strBuff.append((String)m_errorList.elementAt(i));
					strBuff.append(RNCore.NEW_LINE);
				} // end for

				return strBuff.toString();
			} // end if
		} // end if

		return null;
	} // getErrors


	/**
	 * Certificate ID from the last content or container encryption, or -1 if none has run.
	 */
	public int getEncryptPublicCertId()
	{
		return encryptPublicCertId;
	} // getEncryptPublicCertId


	public int getSigningPublicCertId()
	{
		return signingPublicCertId;
	} // getSigningPublicCertId


	/**
	 * Set from SecurityProvider.getSignatureId after non-1.1 signing, and -1 otherwise.
	 */
	public int getSigningPrivKeyId()
	{
		return signingPrivKeyId;
	} // getSigningPrivKeyId


	public void setGlobalAdministeringAuthorityCode(String globalAdminiseringAuthorityCode)
	{
		m_GlobalAdminiseringAuthorityCode = globalAdminiseringAuthorityCode;
	} // setGlobalAdministeringAuthorityCode


	public static void main(String args[]) throws Exception
	{
		RNDocument d = new RNDocument("PREAMBLE".getBytes(), "DELIVERY_HEADER".getBytes(), "SERVICE_HEADER".getBytes(), "SERVICE_CONTENT".getBytes());
		byte[] buf = d.getRNObject(false, ENCRYPT_CONTAINER, "183", null, null, 0, "ALL", "0KB", null);
		System.out.println(new String(buf));
	}
	public File getClearDocumentHandle() {
		return clearDocumentHandle;
	}
	/**
	 * Set this before calling getRNObject with encryption and no compression, since that path
	 * writes the clear message to this file.
	 */
	public void setClearDocumentHandle(File clearDocumentHandle) {
		this.clearDocumentHandle = clearDocumentHandle;
	}

	/**
	 * This method frames a list of content types passed as a comma separated string.  Based on 
	 * value passed, this will be the effective list of content types allowed for
	 * compression for the top level document.  <br/>
	 * <b>Note:</b> If the string holds no content types, the list is <b>ALL</b><br/>
	 *  	
	 * @param compressContentTypes
	 * @return List of content types as a <b>List</b> object.
	 */
	private List frameContentTypes(String compressContentTypes)
	{
		// Splits on commas and upper-cases each token without trimming, so
		// text/xml,application/pdf gives TEXT/XML and APPLICATION/PDF, while a space after a comma
		// stays in the entry. An empty string, or one of only commas, gives ALL; a null argument
		// throws from StringTokenizer.
		String sourceMethod = "frameContentTypes";
		m_logger.entry(sourceClass, sourceMethod, compressContentTypes);
		List contentType = new ArrayList();
		StringTokenizer contentTokens = new StringTokenizer(compressContentTypes, COMPRESS_CONTENT_TYPE_SEPARATOR);
		
		if(contentTokens.countTokens() == 0)
		{
			//Set ALL if no data is available
			contentType.add("ALL");
		}
		
		while (contentTokens.hasMoreTokens())
		{
			contentType.add(contentTokens.nextToken().toUpperCase());
		}
		m_logger.exit(sourceClass, sourceMethod, contentType.toString());
		return contentType;
	}

	/**
	 * This method interprets the size qualifier and returns an equivalent value in KB.<br/>
	 * Size qualifiers <b>KB</b>, <b>MB</b> and <b>GB</b> stand for kilo bytes, mega bytes or giga bytes.
	 * An unknown qualifier or an unparsable value gives 0.
	 * 
	 * @param compressSize the size followed by <b>KB</b>/<b>MB</b>/<b>GB</b>.
	 * @return equivalent number in <b>KB</b>
	 */
	private long convertCompressSize(String compressSize)
	{
		// For 2MB the qualifier is 1 and the number is 2, giving 2048 KB; 1GB gives 1048576 KB and
		// 0KB gives 0. A null input gives 0, and so does any failure, including an unknown
		// qualifier, because the exception from getSizeQualifier is caught here.
		String sourceMethod = "convertCompressSize";
		m_logger.entry(sourceClass, sourceMethod, compressSize);
		long compressionSize = 0; 
		
		try
		{
			if(compressSize != null)
			{
				int sizeQualifier = getSizeQualifier(compressSize);
				long compressionValue = 0;
				try
				{
					// The number is everything before the last two characters of the trimmed
					// string; one that cannot be parsed, such as 2.5MB, falls back to 0.
					compressionValue = Long.parseLong(compressSize.trim().substring(0,compressSize.trim().length() -2));
				}
				catch(Exception exp)
				{
					//Exception occurred, so setting default
					compressionValue = 0;
				}
				
				switch (sizeQualifier)
				{
					case 0:
						compressionSize = compressionValue;
						break;
					case 1:
						compressionSize = compressionValue*1024;
						break;
					case 2:
						compressionSize = compressionValue*1024*1024;
						break;
					default:
						compressionSize = 0;
						break;
				}
				
			}
		}
		catch(Exception exp)
		{
			m_logger.debug(sourceClass, sourceMethod, "Exception parsing long value. Assigning 0 as value");
			compressionSize = 0;
		}
		
		m_logger.exit(sourceClass, sourceMethod, new Long(compressionSize).toString());
		return compressionSize;
	}

	/**
	 * This method returns the mapped value of the size qualifier, the last two characters of the size
	 * 
	 * @param compressSize the configured size followed by its qualifier, kilo-bytes (KB), mega bytes (MB) or giga bytes (GB). 
	 * @return the quantifier value
	 */
	private int getSizeQualifier(String compressSize)
	{
		// Trims the input and looks up its last two characters in upper case, so a leading-space
		// 10mb maps to 1. An unknown qualifier gives a null lookup whose unboxing throws, and a
		// string under two characters throws from substring; null input returns -1.
		String sourceMethod = "getSizeQualifier";
		m_logger.entry(sourceClass, sourceMethod, compressSize);
		int qualifierMapValue = -1;
		
		if(compressSize != null)
		{

			//Trim all spaces to discard any unwanted spaces before searching for size qualifiers
			compressSize = compressSize.trim();
			//Pick up the last two characters of the input string
			String qualifier = compressSize.substring(compressSize.length() - 2).toUpperCase();
			Integer sizeQualifier = (Integer)sizeQualifierMapper.get(qualifier);
			qualifierMapValue = sizeQualifier.intValue();				
		}
		m_logger.exit(sourceClass, sourceMethod, new Integer(qualifierMapValue).toString());
		return qualifierMapValue;
	}

	/**
	 * This method validates the qualified content type against the list of 
	 * valid content types to be compressed
	 * 
	 * @param contentType
	 * @param compressContentTypes
	 * @return true if the content type may be compressed
	 */
	private boolean isContentTypeQualified(String contentType, List compressContentTypes)
	{
		boolean contentTypeQualified = false;
		
		try
		{
			// Any content type qualifies when the list holds ALL. Otherwise the whole upper-cased
			// content type must equal an entry, so application/pdf with a name parameter does not
			// match APPLICATION/PDF; exceptions, such as from a null list, leave the result false.
			if((compressContentTypes != null && compressContentTypes.contains("ALL"))
				    ||
			   (contentType != null && compressContentTypes.contains(contentType.toUpperCase())))
			{
				contentTypeQualified = true;			
			}
		}
		catch(Exception exp)
		{
			//Exception occurred, suppress the error, and leave contentTypeQualified = false, by default
		}
		return contentTypeQualified;		 
		
	}
	/**
	 * This method checks whether the file / attachment length reaches the compress start 
	 * size to be set for compression
	 * 
	 * @param inputFile the input file / attachment to be compared
	 * @return boolean value indicating whether this input file exceeds the compress limit
	 */
	private boolean isExceedsCompressSizeLimit(File inputFile, long compressStartSize)
	{
		// Compares the file length in whole KB, by integer division, with the start size: 3000
		// bytes is 2 KB, which meets a start size of 2 but not 3. A start size of 0 always
		// qualifies, and a null file counts as 0 KB.
		boolean validCompressSize = false;
		String sourceMethod = "isExceedsCompressSizeLimit";
		m_logger.entry(sourceClass, sourceMethod, "Compress Start Size from criteria: " + compressStartSize);
		try
		{
			long fileSize = (inputFile != null) ? inputFile.length() : 0;
			fileSize = fileSize/1024;
			m_logger.debug(sourceClass, sourceMethod, "File Size: " + fileSize);
			
			if(compressStartSize == 0 || fileSize >= compressStartSize)
			{
				validCompressSize = true;
			}
		 }
		catch(Exception exp)
		{
		}
		m_logger.exit(sourceClass, sourceMethod, "File is valid for compression: " + validCompressSize);
		
		return validCompressSize;
	}

	/**
	 * This method compresses the body part passed as the input.
	 * 
	 * @param bodyPart the body part to be compressed
	 * @return the compressed body part
	 */
	private MimeBodyPart compress(MimeBodyPart bodyPart, String contentID, String fileName) throws BcgException
	{
		// Feeds the part's header lines and its raw, still transfer-encoded content to the
		// provider's compressAndEncode. It wraps the output as a new application/pkcs7-mime
		// compressed-data part, named smime.p7z unless a file name is given, and any failure is
		// printed and rethrown as BcgException.
		MimeBodyPart compressedBodyPart = null;
		String sourceMethod = "compress";
		String name = null;
		String compressedContentType = null;
		
		try
		{
			m_logger.entry(sourceClass, sourceMethod, new StringBuilder().append("Compressing bodypart with content-type: ")
					.append(bodyPart.getContentType()).append(" and ").append("Content-ID").append(" : ")
					.append(contentID).toString());
			
			name = ";name=" + ((fileName != null) ? fileName : "smime.p7z");

			Data data = new Data();
			/** Frame the required headers into an input stream and append the same to the original input stream */ 
			InputStream headerStream = getHeaders(bodyPart);
			SequenceInputStream partStream = new SequenceInputStream(headerStream, bodyPart.getRawInputStream());
			
			data.setInputStream(partStream);
			CompressedDataUtilInterface compressor = ProviderFactory.getCompressedDataUtilImplementation();
			Data compressedData = compressor.compressAndEncode(data, null);
			m_logger.debug(sourceClass, sourceMethod, "Compression completed compressedData is not null: " + (compressedData != null));
			// Registered before the stream is read, so clearTempFiles can remove its temporary
			// file after the message has been written.
			tempCompressData.add(compressedData);
			
			InputStream compressedStream = Util.getInputStreamFromData(compressedData);
			m_logger.debug(sourceClass, sourceMethod, "Compression completed compressedStream is not null: " + (compressedStream != null));
			compressedBodyPart = new MimeBodyPart();
			// The data source hands out one stream, so the compressed content can be written out a
			// single time; the Content-Type is set both on the source and as a header.
			compressedBodyPart.setDataHandler(
					new DataHandler(new InputStreamDataSource(compressedStream, "application/pkcs7-mime;smime-type=compressed-data" + name))
			);
			compressedBodyPart.addHeader("Content-Type", "application/pkcs7-mime;smime-type=compressed-data" + name);
			// The compressed part's Content-ID is the original one with --Z appended after the
			// closing bracket.
			compressedBodyPart.addHeader("Content-ID", contentID + "--Z");
			compressedContentType = compressedBodyPart.getContentType();
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			throw new BcgException(exp.getMessage(), null, null, null); 
		}
		m_logger.exit(sourceClass, sourceMethod, "Completed compression with content-type: " + compressedContentType);

		return compressedBodyPart;
		
	}
	
	/**
	 * This method constructs a stream of the header fields of the bodypart 
	 * 
	 * @param bodyPart
	 * @return the header lines followed by an empty line as a stream
	 * @throws MessagingException
	 */
	private InputStream getHeaders(MimeBodyPart bodyPart) throws MessagingException
	{
		// Writes each header line of the part followed by CRLF, then one more CRLF, giving the
		// header block and blank line that come before MIME content. The string becomes bytes in
		// the platform default charset.
		String sourceMethod = "writeHeaders";
		String CRLF = "\r\n";
		byte[] headers = null;
		m_logger.entry(sourceClass, sourceMethod, "Framing header stream from MimeBodyPart");

		Enumeration headerEnum = bodyPart.getAllHeaderLines();
		StringBuffer buffer = new StringBuffer(); 
		while(headerEnum.hasMoreElements())
		{
			String headerLine = headerEnum.nextElement().toString();
			buffer.append(headerLine).append(CRLF);
		}
		buffer.append(CRLF);
		String headerString = buffer.toString();
		ByteArrayInputStream bais = new ByteArrayInputStream(headerString.getBytes());
		m_logger.exit(sourceClass, sourceMethod, "MimeBodyPart header based stream constructed is not null: " + (bais != null));
		
		return bais;
	}
	/**
	 * Minimal DataSource over a single InputStream. getInputStream returns that same stream on
	 * every call, getName and getOutputStream return null, and the content type is fixed at
	 * construction.
	 */
	private class InputStreamDataSource implements DataSource
	{
		InputStream m_is;
		String      m_contentType = "text/plain";

		public InputStreamDataSource(InputStream is, String ctype)
		{
			m_is = is;
			m_contentType = ctype;
		}
		
		private InputStreamDataSource()
		{
			
		}
		
		public String getContentType()
		{
			return m_contentType;
		}
		
		public InputStream getInputStream()
		{
			return m_is;
		}
		
		public String getName()
		{
			return null;
		}
		
		public OutputStream getOutputStream()
		{
			return null;
		}
	}
	
	/**
	 * Use this method to clear any temporary files created during compression.  
	 */
	public void clearTempFiles()
	{
		// Deletes each tracked temporary file that is still present. The list itself is kept, so a
		// later call checks the same entries again and deletes only what still exists.
		m_logger.debug(sourceClass, "clearTempFiles", "Deleting temp files created for compression");
		for(Iterator iter = tempCompressData.iterator(); iter.hasNext();)
		{
			Data tempData = (Data)iter.next();
			if(tempData.isTempFilePresent())
			{
				tempData.deleteTempFile();
			}
		}
		
	}
}
