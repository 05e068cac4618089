/*
 * Wraps PKCS#7 operations for the router. It envelopes bytes for a partner's encryption
 * certificate, opens enveloped data with one of the owner's decryption keys, produces a detached
 * SignedData with the owner's signing key, verifies a SignedData against partner or store
 * certificates, and computes digests. Candidate certificates come from WBICSecurityManager, and
 * each choice of certificate passes through checkCertificateValidity, which turns CertPathUtil
 * outcomes into CERIFICATE_* codes. Default digest and encryption algorithms are read once from
 * RouterProperty when the class loads. Each operation records its outcome in instance fields: the
 * certificate id it used and, for signing and verification, the digest and its algorithm. The
 * matching getters must therefore be called on the same instance after the operation and before
 * the next call overwrites them.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.security.pkcs7.ContentInfo;
import com.ibm.security.pkcs7.Data;
import com.ibm.security.pkcs7.DigestedData;
import com.ibm.security.pkcs7.EncapsulatedContentInfo;
import com.ibm.security.pkcs7.EncryptedContentInfo;
import com.ibm.security.pkcs7.EnvelopedData;
import com.ibm.security.pkcs7.RecipientInfo;
import com.ibm.security.pkcs7.SignedData;
import com.ibm.security.pkcs7.SignerInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.x509.AlgorithmId;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class exposes method for performing the following operations
 * 1. Signing of data
 * 2. Verifying the signature
 * 3. Encryption and Decryption of Data
 * 
 */
public class PKCS7Util 
{
	
	static 
	public final String COPYRIGHT = 
			"Licensed Material - " +
			"Property of IBM , " +
			"5724-E75,5724-E87,5724-L68,5724-L69.  " +
			"(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. " +
			"The source code for this program is not published or otherwise" +
			"divested of its trade secrets, irrespective of what has been" +			"deposited with the U.S. Copyright Office. ";
	
	/**
	 * Read only by the three-argument verifySignature. Nothing in this class assigns it after
	 * initialization, so that overload always verifies without sender authentication.
	 */
	static 
	private boolean m_verifySignerFlag = false;
	
	/**
	 * Digest recorded by the last verification that found one, through either verification path or
	 * verifySigner. The sender-authenticated path first resets it to null, so a failed call there
	 * leaves null.
	 */
	protected byte[] m_lastVerifiedDigest = null;
	/**
	 * The last verified digest algorithm.
	 */
	protected String m_lastDigestAlgorithm = null;
	
	/**
	 * Digest taken from the SignerInfo of the last signature built by generateSignature, kept
	 * together with m_lastSignedDigestAlg and read through getLastSignedDigest.
	 */
	protected byte[] m_lastSignedDigest = null;
	/**
	 * The last signed digest algorithm.
	 */
	protected String m_lastSignedDigestAlg = null;	
	
		/**
		 * Result codes returned by checkCertificateValidity, with CERIFICATE_VALID (-1) as the
		 * success value. Callers compare against these codes to decide whether to keep searching
		 * for a certificate or to stop.
		 */
		static 
	public final int CERIFICATE_EXPIRED	= 1;
	static 
	public final int CERIFICATE_FAIL_CERT_PATH	= 2;
	static 
	public final int CERIFICATE_FAIL_BUILD_CERT_PATH	= 3;
	static 
	public final int CERIFICATE_CERT_NOT_YET_VALID	= 4;
	static 
	public final int CERIFICATE_FAIL_VALIDATE_CERT_PATH	= 5;
	/**
	 * Returned when CertPathUtil.validateCertPathWithReset answers false instead of throwing. The
	 * signing and encryption searches treat it like CERIFICATE_FAIL_CERT_PATH and move on to the
	 * next candidate.
	 */
	static 
	public final int PRIMARY_SET_TO_NOT_IN_USE= 6;
	
	
	/**
	 * OIDs that getDigestAlgorithmName maps to the fixed names "SHA1" and "SHA"; any other OID
	 * falls back to the library's own name.
	 */
	private static final String SHA1OID = "1.3.14.3.2.26";
	private static final String SHAOID  = "1.3.14.3.2.18";
	
	/**
	 * Verdicts placed at index 0 of the verifySignatureS result. SIGVER_SUCCESS is 0, so a caller
	 * must not treat a zero result as failure.
	 */
	static 
	public final int CERIFICATE_VALID 	= -1;
	static 
	public final int SIGVER_SUCCESS 	= 0;
	static 
	public final int SIGVER_FAIL_DECODE	= 1;
	static 
	public final int SIGVER_FAIL_PARTNER	= 2;

	
	
	/**
	 * Algorithm ids accepted by encryptBytesS. getEncryptionAlgoNameAndKeyLength turns them into
	 * the cipher names passed to EnvelopedData and rejects any other value.
	 */
	static 
	public  final int ENCRYPT_ALG_DES	= 1;
	static 
	public  final int ENCRYPT_ALG_3DES	= 2;
	static 
	public  final int ENCRYPT_ALG_RC2	= 3;
	static 
	public  final int ENCRYPT_ALG_AES	= 4;
	/**
	 * Key sizes in bits. getEncryptionAlgoNameAndKeyLength substitutes a default from these when
	 * the caller's size does not fit the chosen algorithm.
	 */
	static 
	public  final int ENCRYPT_KEYSIZE_DES_56	= 56;
	static 
	public  final int ENCRYPT_KEYSIZE_DESEDE_168= 168;
	static 
	public  final int ENCRYPT_KEYSIZE_DESEDE_112= 112;
	static 
	public  final int ENCRYPT_KEYSIZE_AES_128	= 128;
	static 
	public  final int ENCRYPT_KEYSIZE_AES_192	= 192;
	static 
	public  final int ENCRYPT_KEYSIZE_AES_256	= 256;	
	
	
	/**
	 * Ids of the certificates used by the last encryption, decryption, signing and verification on
	 * this instance. Each stays -1 until its operation picks a certificate, and each is read
	 * through its matching getter.
	 */
	private int encryptPublicCertId	=	-1;
  private int decryptPublicCertId	=	-1;
  private int signaturePublicCertId	=	-1;
  private int signatureVerificationPublicCertId	=	-1;
	
	/**
	 * The default digest algorithm.
	 */
	static 
	protected String m_def_digestAlgorithm = "SHA1";
	
	/**
	 * Default encryption algorithm from the router properties. It stays null if those properties
	 * could not be loaded, and it is exposed only through getDefaultEncryptionAlgo; encryptBytesS
	 * does not read it.
	 */
	private static String m_def_encryption_alg =  null;
	
	static
	protected Category m_logger						= null;	
	private static VMSLog     vmsLog            	= null;
	static
	protected RouterProperty vcp             = null;
	/**
	 * Class object for this class, cached lazily. The static initializer fills it and logEvent
	 * checks it again.
	 */
	static 
	Class ownClass;
	
	
	/**
	 * Runs once when the class loads: it resolves the logger, then reads the default digest and
	 * encryption algorithms with the fallbacks "SHA1" and "DES". The logger is assigned before
	 * debug is called because debug dereferences m_logger. If the properties cannot be loaded, the
	 * error is only logged, the digest default stays "SHA1", and the encryption default may remain
	 * null.
	 */
	static
	{
		Category category;
		Class class1 = ownClass;
		// ownClass is still null during class initialization, so the lookup runs here; a missing
		// class is rethrown as NoClassDefFoundError.
		if(class1 == null)
						try
						{
						class1 = Class.forName("com.ibm.bcg.util.PKCS7Util");
						}
						catch(ClassNotFoundException classnotfoundexception)
						{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
		ownClass = class1;
		category = Category.getInstance(class1.getName());
		m_logger = category;
		vmsLog = new VMSLog(m_logger);
		try
		{
			vcp = RouterProperty.getInstance();
			m_def_digestAlgorithm = vcp.getProperties().getProperty(
			"bcg.rosettanet.signature.DigestAlgorithm", "SHA1");
			debug("signature algo="+m_def_digestAlgorithm);
			m_def_encryption_alg = vcp.getProperties().getProperty(
			"bcg.rosettanet.encrypt.Algorithm", "DES");
			debug("Default Encryption algo="+m_def_encryption_alg);
		}
		catch(Exception exception)
		{
			m_logger.error("Unable to load router property file", exception);
		}
	}
	
	
	/**
	 * Validates the certificate path of the given certificate.
	 * @param x509Cert
	 * @param reset
	 * @throws Exception
	 */
	static
	public boolean checkCRLStatus( X509Certificate x509Cert ,boolean reset) throws Exception
	{
	  // Delegates straight to CertPathUtil, so path failures reach the caller as exceptions.
	  // checkCertificateValidity, by contrast, maps them to CERIFICATE_* codes.
	  return CertPathUtil.validateCertPathWithReset(x509Cert,reset);
	}
	
	
	/**
	 * Encrypts the data passed through bytes and returns the encrypted data in Enveloped Data Format.
	 * @param inbuf
	 * @param bizid
	 * @param encryptAlg
	 * @param keyLength
	 * @return encrypted data in Enveloped Data Format.
	 * @throws BcgException
	 */
	public EncryptInfo encryptBytesS(byte [] inbuf,String bizid,int encryptAlg,int keyLength)  throws BcgException { 
		
		// The input must be non-empty and bizid non-null; bizid must also parse as a decimal
		// integer below.
		if((inbuf == null) || (inbuf.length == 0) || (bizid == null)) 
			throw new BcgException("Argument passed in the method is wrong",null,null,null);
		String encryptionAlg = null;
		X509Certificate[] certs = (X509Certificate[])null;
		int validity = -1;
		ContentInfo cinfo = null;
		EnvelopedData ed = null;
		CertInfo certInfo = null; 
		debug( " Starting the Method encryptBytesS" );
		int partnerId = -1;
		try
		{
			 // For example, "22" becomes partner 22, while "abc" fails with BcgException before
			 // any certificate lookup.
			 partnerId = Integer.parseInt(bizid);
		}
		catch (NumberFormatException exp)
		{
			throw new BcgException("The partner id should be a Integer",null,null,null);			
		}
		// Candidates are the partner's certificates from the true-flag and false-flag lookups, in
		// that order. The lookup throws when neither exists, so the loop always has at least one
		// entry.
		Vector encryptionCertInfos = getValidEncryptionCertInfos(""+partnerId);
		// Takes the first candidate whose path validates. Three failure codes stop the search with
		// an event-coded exception, while PRIMARY_SET_TO_NOT_IN_USE and CERIFICATE_FAIL_CERT_PATH
		// clear certInfo and try the next entry. For example, if the first certificate returns
		// PRIMARY_SET_TO_NOT_IN_USE and the second is valid, the second one is used to encrypt.
		for( int count = 0; (count < encryptionCertInfos.size()); count++ )
		{
			certInfo = (CertInfo)encryptionCertInfos.elementAt( count );
			X509Certificate cert = certInfo.getCert();
			// certInfo is left set in this branch. If this was the last candidate, the
			// null-certificate test after the loop catches it.
			if( cert == null )
			{
				debug( "The certificate is null" );
			}
			else
			{
				debug( "The certificate is Not null" );
				validity = -1;
        validity = checkCertificateValidity( cert ,true);
        if( validity == CERIFICATE_VALID )
        {
				  debug( "The Certificate with certId "  + certInfo.getCertId() +  " is Valid ."  );
          break;
        }
        else if (validity == CERIFICATE_FAIL_BUILD_CERT_PATH)
        {
          BcgException exp = new BcgException("Could not get Valid encryption Certificate ", "Could not get Valid encryption Certificate ","240032",null);
          throw exp;
        }
        else if (validity == CERIFICATE_CERT_NOT_YET_VALID)
        {
          BcgException exp = new BcgException("Could not get valid encryption certificate ", "Could not get valid encryption certificate ","240030",null);
          throw exp;
        }				
        else if (validity == CERIFICATE_FAIL_VALIDATE_CERT_PATH)
        {
          BcgException exp = new BcgException("Could not get valid encryption certificate ", "Could not get valid encryption certificate ","240032",null);
          throw exp;
        }
		    // Reached only for codes that don't throw. Clearing certInfo means a loop that ends
		    // without a valid certificate leaves null, which the check below turns into an
		    // exception.
		    certInfo = null;
			}
		}
		if( encryptionCertInfos != null )
		{
			encryptionCertInfos.clear();
		}
		if( ( certInfo == null ) || ( certInfo.getCert() == null ) )
		{					
			BcgException exp = new BcgException("There is no valid encryption certificate for the partner " ,"There is no valid encryption certificate for the partner ","240032",null);
			throw exp;
		}
		else
		{
			certs = new X509Certificate[]{certInfo.getCert()};
			// Resolves the caller's algorithm id into a cipher name and a normalized key length.
			// For example, encryptAlg 4 with keyLength 100 becomes "AES" with 128.
			Vector v = getEncryptionAlgoNameAndKeyLength(encryptAlg,keyLength);
			encryptionAlg = (String)v.get(0);
			keyLength	= ((Integer)v.get(1)).intValue();
			debug("The encryption is going to use "+encryptionAlg+" With keylength = "+keyLength);
			try
			{
				Data data = new Data();
				data.setData( inbuf );
				cinfo	= new ContentInfo( data );
				// Envelopes the data for the single chosen recipient. The outer ContentInfo
				// wrapper is what gets DER-encoded and returned inside EncryptInfo.
				ed = new EnvelopedData( certs, cinfo,encryptionAlg,keyLength,null );
				ContentInfo cienvelopeddata = new ContentInfo( ed );
				// Recorded on the instance as well as in the result, for callers that later read
				// getEncryptPublicCertId.
				encryptPublicCertId	=	certInfo.getCertId();
				EncryptInfo encryptInfo	= new EncryptInfo();
				encryptInfo.setAlgoName( encryptionAlg );
				encryptInfo.setData( cienvelopeddata.encode() );
        encryptInfo.setEncryptPublicCertId( encryptPublicCertId );
        debug("The encryption done with Certificate "+encryptPublicCertId);
				data = null;
				cinfo	= null;
				ed = null;
				cienvelopeddata = null;
				return encryptInfo;
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
				debug("There is error while encrypting Data "+exp.getMessage());
				throw new BcgException("There is error while encrypting Data "+exp.getMessage(),null,null,null);
			}			
		}		
	}

	/**
	 * Certificate id from the last encryptBytesS call that reached enveloping; -1 before any such
	 * call.
	 */
	public int getEncryptPublicCertId(){
		return encryptPublicCertId;
	}
	
	/**
	 * This method is for checking the enecryption Algo.
	 * If the provided encryption algorithm is wrong then it throws exception
	 * 	
	 * @param encryptAlg
	 * @param keyLength
	 * @return Vector with the encryption algorithm name and the key length
	 * @throws BcgException
	 */
	private Vector getEncryptionAlgoNameAndKeyLength(int encryptAlg,int keyLength)  throws BcgException
	{
		//If in future algorithm is to be added
		//then one must modify this method
		debug(" Starting the Method getEncryptionAlgoNameAndKeyLength encryptAlg = "+encryptAlg+" And keyLength = "+keyLength );
		// getEncryptionAlgoNameAndKeyLength works on its own copy of keyLength, so the adjustments
		// below affect only the returned Vector.
		String encryptionAlg = null; 
		if (encryptAlg == ENCRYPT_ALG_3DES){
			encryptionAlg = "DESede";
			// Triple DES keeps 112 or 168 and turns any other length into 168; for example, 128
			// becomes 168.
			if ((keyLength != ENCRYPT_KEYSIZE_DESEDE_112 && keyLength != ENCRYPT_KEYSIZE_DESEDE_168) ){
				keyLength =  ENCRYPT_KEYSIZE_DESEDE_168;
			}
		}
		else if (encryptAlg == ENCRYPT_ALG_DES){
			encryptionAlg = "DES";
			// Single DES ignores the requested length and always uses 56.
			keyLength = ENCRYPT_KEYSIZE_DES_56;
		}
		else if (encryptAlg == ENCRYPT_ALG_RC2){
			// RC2 passes the caller's key length through unchanged, with no range check here.
			encryptionAlg = "RC2";
		}
		else if (encryptAlg == ENCRYPT_ALG_AES){
			encryptionAlg = "AES";
			// AES keeps 128, 192 or 256; anything else, including 0, becomes 128.
			if ((keyLength != ENCRYPT_KEYSIZE_AES_128 && keyLength != ENCRYPT_KEYSIZE_AES_192 && keyLength != ENCRYPT_KEYSIZE_AES_256)){
				keyLength =  ENCRYPT_KEYSIZE_AES_128;
			}
		}
		else{
			// Any id outside 1 to 4, for example 0, is rejected.
			throw new BcgException("Illegal algorithm ID has been provided",null,null,null);
		}
		
		debug(" KeyLength = "+keyLength+" for the Algorithm = "+encryptionAlg);
		// The result is a two-element Vector: the cipher name at index 0 and the key length as an
		// Integer at index 1, which encryptBytesS unpacks in that order.
		Vector v = new Vector();
		v.add(encryptionAlg);
		v.add(new Integer(keyLength));
		return v;
	}		

	
	/**
	 * This method will return all the certs for the passed partner id 
	 * accepted for Encryption from the certficate 
	 * @param partnerId
	 * @return Vector of CertInfo objects.
	 */
	private Vector getValidEncryptionCertInfos( String partnerId ) throws BcgException
	{
		debug( " Starting the Method getValidEncryptionCertInfos" +
			" where partnerId = "+partnerId);
		Vector encryptionCertInfos = new Vector();
		// Queries the partner's encryption certificate with flag true first, then false, so
		// encryptBytesS tries the true-flag entry first. addValidCertInfo drops entries that have
		// no certificate.
		CertInfo certInfo = WBICSecurityManager.getInstance().getEncryptionCertInfo( partnerId,true );
		addValidCertInfo( certInfo, encryptionCertInfos );
		certInfo = WBICSecurityManager.getInstance().getEncryptionCertInfo( partnerId,false );
        
		addValidCertInfo( certInfo, encryptionCertInfos );
		// Throwing with EVENT_CERT_NOT_FOUND here lets encryptBytesS assume a non-empty list.
		if(encryptionCertInfos.size()==0)
		{
			debug( "No encryption Certificate for the partner Id  "+partnerId);
			throw new BcgException( "No encryption certificate for the partner ", "No encryption certificate for the partner ",EventTextId.EVENT_CERT_NOT_FOUND, null );
		}
		return encryptionCertInfos;
	}				
	
	/**
	 * Returns the property-configured default, or null when the router properties failed to load
	 * during class initialization.
	 */
	public static String getDefaultEncryptionAlgo()
	{
		return m_def_encryption_alg;
	}
	
	
	/**
	 * Decrypt data passed in bytes array and returns the decrypted data.
	 * @param derEncodedEncryptedEnvelopedData
	 * @return encrypt information which contains data including algorithm,
	 * certId, and decrypted data.
	 * @throws BcgException
	 */
	public EncryptInfo decryptBytes(byte [] derEncodedEncryptedEnvelopedData) throws BcgException {
		if( ( derEncodedEncryptedEnvelopedData == null ) || 
			( derEncodedEncryptedEnvelopedData.length == 0 ) )
		{
			throw new BcgException( "The Argument passed in the method is wrong", null, null,null );
		}
		PrivateKey privateKey = null; 
		Data decrypteddata = null;
		EncryptInfo decryptInfo = null;
		EncryptedContentInfo encryptedContentInfo = null;
		EnvelopedData ecnryptContentInfo = null;
		X509Certificate x509Certificate = null;
		debug( " Starting the method decryptBytes" );
		// Fetched before parsing, so a missing decryption certificate fails with
		// EVENT_CERT_NOT_FOUND even when the input is not enveloped data.
		Vector decryptionCertInfos = getDecryptCertInfos();
		OwnerCertInfo certInfo = null;
		try
		{
			// Parsing, the cast to EnvelopedData and the recipient search share one catch. Any
			// failure among them, including input whose content is another type, is reported as
			// not DER-encoded enveloped data.
			ContentInfo cienvelopeddata2 = new ContentInfo( derEncodedEncryptedEnvelopedData );
			ecnryptContentInfo = (EnvelopedData)cienvelopeddata2.getContent();
			certInfo = getValidDecryptCertInfo(ecnryptContentInfo, decryptionCertInfos);
		}
		catch ( Exception exp )
		{
			exp.printStackTrace();
			throw new BcgException( "The Message is not a Der encoded Enveloped Data.", "The Message is not a Der encoded Enveloped Data.", null, null );
		}
		// A null result means no owner certificate both matches a RecipientInfo and validates.
		if( certInfo == null )
		{
			BcgException e = new BcgException( "There is No RecipientInfo object related to the certificates in Data Base", "The Message is not a Der encoded Enveloped Data.","240032",null );
			throw e;
		}
		else
		{
			privateKey = certInfo.getKey();
			x509Certificate = certInfo.getCert();
			// The algorithm name is read from the EncryptedContentInfo.
			encryptedContentInfo = ecnryptContentInfo.getEncryptedContentInfo();
			try
			{
				privateKey = certInfo.getKey();
				x509Certificate = certInfo.getCert();
				// The owner's private key and its certificate are handed to the library together;
				// the decrypted content comes back wrapped in a ContentInfo holding Data.
				ContentInfo cf = ecnryptContentInfo.decrypt( privateKey, x509Certificate );
				debug("Its able to Decrypt the data!!!");
				decrypteddata = (Data)cf.getContent();
				decryptPublicCertId	=	certInfo.getCertId();
				decryptInfo	= new EncryptInfo();				
				// The reported algorithm is the content-encryption algorithm named inside the
				// message, not a configured default.
				String algoName = encryptedContentInfo.getContentEncryptionAlgorithm().getName();
				decryptInfo.setAlgoName( algoName );
				decryptInfo.setData( decrypteddata.getData( ) );
        decryptInfo.setEncryptPublicCertId( decryptPublicCertId );
        debug(" The Algo used for it is "+algoName+" And Cert Id = "+
				decryptPublicCertId);
				return decryptInfo;
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
				throw new BcgException( "Some problem while decrypting the data", "Some problem while decrypting the data", null, null );
			}
			finally
			{
				privateKey = null;
        decrypteddata = null;
        decryptInfo	= null;
        encryptedContentInfo = null;
        ecnryptContentInfo	= null;        
				x509Certificate	= null;
        certInfo = null;				
			}
		}		
	}
	/**
	 * This method will return the valid decryption certInfo whose certificate
	 * matches a RecipientInfo of the enveloped data.
	 * If no valid certificate matches it returns null.
	 * @param decryptionCertInfos
	 * @return CertInfo.
	 */
	private OwnerCertInfo getValidDecryptCertInfo( EnvelopedData envelopedData,
		Vector decryptionCertInfos )
	{
		// Returns the first owner entry that both has a RecipientInfo in the message and validates
		// with reset false. A matching but invalid entry is skipped, and a lookup error on one
		// entry is logged and skipped. recipientInfo is overwritten on each pass, so a non-null
		// result comes only from the break; with A (matches, invalid) then B (no match), the
		// result is null.
		OwnerCertInfo certInfo = null;
    X509Certificate x509Certificate = null;
    RecipientInfo recipientInfo = null;
    debug(" No Of certificates = "+decryptionCertInfos.size());
    for( int count = 0; count < decryptionCertInfos.size(); count++ )
		{
			certInfo = (OwnerCertInfo)decryptionCertInfos.get( count );
			x509Certificate = certInfo.getCert();
			debug("x509Certificate Issuer = "+x509Certificate.getIssuerDN().toString());
			try 
			{
				recipientInfo = envelopedData.getRecipientInfo( certInfo.getCert() );
				if( recipientInfo != null )
				{
					int validity	=	checkCertificateValidity( x509Certificate ,false);
					if( validity == CERIFICATE_VALID )
					{
						debug("Got RecipientInfo with Cert Id = "+certInfo.getCertId());
						break;
					}
					else
					{
						certInfo = null;
					}
				}
			}
			catch ( Exception exp )
			{
				error("Error while getting recipientInfo object with Certificate Id =" + certInfo.getCertId(), exp);
				certInfo = null;
				x509Certificate = null;
				recipientInfo = null;
			}				
		}
		// Covers a loop that ends on an entry with no RecipientInfo, which would otherwise leave
		// that entry in certInfo.
		if( recipientInfo == null )
		{
			certInfo = null;
		}
		return certInfo;		
	}				
  /**
   * Set during the last decryptBytes call once decryption succeeded; -1 before any such call.
   */
  public int getDecryptPublicCertId(){
    return decryptPublicCertId;
  }
	/**
	 * This retrievs all the Decryption certs from Data Base
	 * @return Vector of OwnerCertInfo objects
	 */
	private Vector getDecryptCertInfos() throws BcgException
	{
		// The owner's decryption entries come from the security manager, and an empty list throws
		// EVENT_CERT_NOT_FOUND, so callers can assume at least one entry.
		Vector decryptionCertInfos = new Vector();
		decryptionCertInfos = 
			WBICSecurityManager.getInstance().getPKCSOwnerInfo().getDecryptCertInfo();
		if(decryptionCertInfos.size() == 0)
		{
			BcgException exp = new BcgException( "There is no certificate in the database", "There is no certificate in the database",EventTextId.EVENT_CERT_NOT_FOUND,null );
			throw exp;
		}
		return decryptionCertInfos;
	}				

	/*
	 * generates the signature  based on the algorithm 'SHA1withRSA'
	 *  @param messageContent contains the message to be signed
	 *  @return returns the signature as array of bytes
	 */	
	public byte[] generateSignature( byte []messageContent ) throws BcgException{
		// Fixes the algorithm to SHA1withRSA; the two-argument overload performs the checks and
		// the signing.
		String digAndSigAlgo = "SHA1withRSA";
		return generateSignature(messageContent,digAndSigAlgo);
	}

	/**
	 * Generates the Signature and returns the signature as byte[]
	 * @param messageContent message Content to be signed
	 * @param digAndSigAlgo	digital signature algorithm name to be used
	 * @return Der encoded signature in byte[]
	 * @throws BcgException
	 */
	public byte[] generateSignature( byte [] messageContent, String digAndSigAlgo) throws BcgException
	{
		if(digAndSigAlgo == null){
			throw new BcgException( "digital Signature Algo can't be null",null,null,null );
		}
		
		if( ( messageContent == null ) || ( messageContent.length == 0 ) )
		{
			throw new BcgException( "Message Content can't be null", null, null, null );
		}
		debug(" In Method generateSignature digAndSigAlgo = "+digAndSigAlgo);
		// Case-insensitive check for the RSA suffix: "SHA1" becomes "SHA1withRSA", while
		// "sha256WITHRSA" is left as it is.
		if(digAndSigAlgo.toUpperCase().indexOf("withRSA".toUpperCase()) == -1){
			digAndSigAlgo += "withRSA";
		}
		OwnerCertInfo signingCertInfo = null; 
		int validity = -1;
		PrivateKey ownerSigPrivateKey = null;
		PrivateKey[] privateKeys = (PrivateKey[])null;
		SignedData signeddata = null;
		PKCSAttributes signedAttributes	=	null;
		PKCSAttributes unsignedAttributes = null;
		ContentInfo contentInfo	=	null;
		boolean signatureOnly = false;
		byte []encodedSignedData = (byte[])null;
		CRL []crls = (CRL[])null;
		X509Certificate cert = null;
		Vector digestAndAlg = null;
		debug(" Starting method generateSignature");
		if( ( messageContent == null ) || ( messageContent.length == 0 ) 	)
		{
			throw new BcgException( "No Message has been found ", null,null, null );
		}
		// getSigningCertInfos returns only entries with both a certificate and a private key,
		// true-flag entry first, and throws when there are none.
		Vector signingCertInfos = getSigningCertInfos();
		// Uses the first entry whose path validates with reset true. A build-path, not-yet-valid
		// or path-validation failure ends the search at once with no certificate, while
		// PRIMARY_SET_TO_NOT_IN_USE or CERIFICATE_FAIL_CERT_PATH move on to the next entry. For
		// example, a first entry that is not yet valid ends the search even when the second entry
		// is valid.
		for( int count =0; count < signingCertInfos.size(); count++ )
		{
			signingCertInfo = (OwnerCertInfo)signingCertInfos.get( count );
			validity	= 
				checkCertificateValidity( signingCertInfo.getCert() ,true);
			if( validity == CERIFICATE_VALID )
			{
				break;
			}
			else if (validity == CERIFICATE_FAIL_BUILD_CERT_PATH)
			{				
				signingCertInfo = null;
				break;
			}
			else if (validity==CERIFICATE_CERT_NOT_YET_VALID)
			{	  				
				signingCertInfo = null;
				break;
			}				
			else if (validity == CERIFICATE_FAIL_VALIDATE_CERT_PATH)
			{				
				signingCertInfo = null;
				break;
			}
			signingCertInfo = null;
		}		
		// Every failure outcome, including the three that end the search early, produces the same
		// exception with event code 240030.
		if(signingCertInfo == null){
				BcgException exp = new BcgException("Could not get Valid Signing Certificate ", "Could not get Valid Signing Certificate ","240030",null);
				throw exp;
		}
		signingCertInfos.clear();			
		cert = signingCertInfo.getCert();
		ownerSigPrivateKey = signingCertInfo.getKey();
		debug("In PKCS7Util Found a key with Algorithm ="+ownerSigPrivateKey.getAlgorithm());		
		try
		{

			Data data = new Data();
			data.setData( messageContent );
			contentInfo = new ContentInfo( data );
			Certificate[] certs = new Certificate[1];
			certs[0] = cert;
			privateKeys = new PrivateKey[1];
			privateKeys[0] = ownerSigPrivateKey;
			PKCSAttribute timeStampAttribute = null;
			// Builds a SignedData with one certificate and one private key, passing null for the
			// CRLs and for both attribute sets, with signatureOnly false.
			signeddata = new SignedData( certs,crls,contentInfo,digAndSigAlgo,privateKeys,signedAttributes,
																		 unsignedAttributes,signatureOnly );
			debug(" Created a proper Signature");
			// After the content is removed, the encoded signature no longer carries the message. A
			// verifier must therefore be given messageContent separately, as verifySignature is.
			signeddata.removeContent();
			ContentInfo cisigneddata = new ContentInfo( signeddata );

			encodedSignedData = cisigneddata.encode();
			data = null;
			contentInfo	= null;
			cisigneddata = null;			
		}
		catch ( IOException exp )
		{
			error("IOException ", exp);
			throw new BcgException( "IOException ",null,null,null );
		}
		catch ( NoSuchAlgorithmException exp )
		{
			error("NoSuchAlgorithmException ", exp);
			throw new BcgException( "The signature Algorithm" + digAndSigAlgo +"is not supported ", null, null, null );
		}
		catch ( Exception exp )
		{
			error("Exception ", exp);
			throw new BcgException( "Some internal problem while generating Signature. " +
															"Could not create the PKCS Object ",null,null,null,exp );
		}		
		try{
			debug("Now will try to get the Digest and set the algorithm name");
			// Reads back the digest the library computed for this signer. It is kept with its
			// algorithm name in m_lastSignedDigest and m_lastSignedDigestAlg for the matching
			// getters.
			SignerInfo signerInfo = signeddata.getSignerInfo( cert );
			byte[] messageDigest = signerInfo.getMessageDigest();
			String algName = getDigestAlgorithmName(signerInfo.getDigestAlgorithm());
			
			
			digestAndAlg = new Vector();
			digestAndAlg.add(messageDigest);
			digestAndAlg.add(algName);
			m_lastSignedDigest = messageDigest;
			m_lastSignedDigestAlg = algName;
			debug("lastSignedDigest="+m_lastSignedDigest+", lastSignedDigestAlg="+m_lastSignedDigestAlg);
			signeddata = null;
			messageDigest = null;
			signerInfo	= null;		
			digestAndAlg.clear();
		}catch(IOException exp){
			exp.printStackTrace();
			throw new BcgException("Error while retreiving the Message Digest",null,null,null);
		}
		// Set only after both signing and digest capture succeed, so getSignatureId reports the
		// last fully successful signing.
		signaturePublicCertId				=	signingCertInfo.getCertId();
		return encodedSignedData;
	}

	public String getLastSignedDigestAlg()
	{
		return m_lastSignedDigestAlg;
	}

	/**
	 * Id of the signing certificate from the last fully successful generateSignature call; -1
	 * before any.
	 */
	public int getSignatureId()
	{
		return signaturePublicCertId;
	}


	private Vector getSigningCertInfos() throws BcgException
	{
		Vector signingCertInfos = new Vector();

		// Queried with flag true, then false, so the signing loop prefers the true-flag entry.
		OwnerCertInfo certInfo = 
			WBICSecurityManager.getInstance().getPKCSOwnerInfo().getSigningCertInfo( true );
    addValidOwnetCertInfo( certInfo, signingCertInfos );
    
    certInfo = 
			WBICSecurityManager.getInstance().getPKCSOwnerInfo().getSigningCertInfo( false );
		addValidOwnetCertInfo( certInfo, signingCertInfos );
    if( signingCertInfos.size() == 0 )
		{
  			BcgException exp = new BcgException( "There is no Signing Certificate ", "There is no Signing Certificate",EventTextId.EVENT_CERT_NOT_FOUND,null );
			throw exp;	  
		}
		return signingCertInfos;
	}


	/**
	 * Adds the entry only when it has both a certificate and a private key, since signing needs
	 * both; null entries are ignored.
	 */
	private void addValidOwnetCertInfo( OwnerCertInfo certInfo,
									Vector certInfos )
	{
		PrivateKey ownerSigPrivateKey = null;
		X509Certificate cert = null;
		if( certInfo != null )
		{
			cert = certInfo.getCert();
			ownerSigPrivateKey = certInfo.getKey();
			if( ( ownerSigPrivateKey != null ) && ( cert != null ) )
			{
				certInfos.add( certInfo );
			}
		}
	}



	/**
	 * Passes the static m_verifySignerFlag, so this overload skips the sender check, and returns
	 * only the verdict at index 0.
	 */
	public int verifySignature( byte [] signature, byte [] messageContent,
															String senderID )	throws BcgException
	{
		return verifySignatureS(signature,messageContent,senderID,m_verifySignerFlag)[0];
	}
	/**
	 * Returns only the verdict; the certificate id can be read afterwards through
	 * getSignatureVerificationId.
	 */
	public int verifySignature( byte [] signature, byte [] messageContent,
															String senderID,boolean verifySigner )	throws BcgException
	{		
		return verifySignatureS(signature,messageContent,senderID,verifySigner)[0];
	}
	/**
	 * This function verifys the signature provided through signature parameter and also it can verify senderId against signing certificate if this parameter verifySigner is true.
	 * @param signature signature date in byte[] which is need to verified.
	 * @param messageContent message content
	 * @param senderID (It expects business Identifier)
	 * @param verifySigner if this parameter true then if verifies the sender against signing certificate
	 * @return the verification result at position 0 and the signature verification certificate Identifier at position 1
	 * @throws BcgException
	 */
	private int[] verifySignatureS(byte[] signature, byte[] messageContent,
			String senderID,boolean verifySigner)
			throws BcgException
	{
		if((signature == null)||(messageContent == null))
		{
			throw new BcgException("The parameters passed in the Method are wrong",null,null,null);
		}			
		int ret = SIGVER_FAIL_DECODE;
		// With the signer check on, senderID must be a non-blank decimal integer: "" fails the
		// blank test, "B22" fails the parse, and "22" passes.
		if (verifySigner == true)
		{
			if(senderID == null || senderID.trim().length() ==0){
				throw new BcgException("for verify the Signer Sender id is Mendatory parameter",
									   "for verify the Signer Sender id is Mendatory parameter",null,null);			
			}
			try{
				Integer.parseInt(senderID);
			}catch(NumberFormatException nfe){
				throw new BcgException("for verify the Signer Sender id must be an Integer value",
									   "for verify the Signer Sender id must be an Integer value",null,null);
			}		
				// The parsed value is discarded, and the original string is passed on to the
				// certificate lookup.
				ret = verifySignatureWithSenderAuthentication(signature,
					messageContent,senderID);
		}
		else
		{
			ret = verifySignatureWithOutSenderAuthentication(signature,
					messageContent);
		}
		// Index 1 is read from the instance field. The path without sender authentication never
		// writes that field, so on that path it keeps its value from an earlier call on this
		// instance, or -1.
		return new int[]{ret,signatureVerificationPublicCertId};
	}
	

	/**
	 * This function is used for verifying the Signature 
	 * with Sender Authentication.Here it will check wheher the signature 
	 * is verified with respect to the certificate for that sender
	 * @param signature
	 * @param messageContent
	 * @param senderId
	 * @return SIGVER_SUCCESS, SIGVER_FAIL_DECODE or SIGVER_FAIL_PARTNER
	 * @throws BcgException
	 */
	private int verifySignatureWithSenderAuthentication( byte[] signature,
																											 byte[] messageContent,
																											 String senderId 
																										 ) throws BcgException
	{
		int sigPublicCertId	=	-1;
		int ret		=	SIGVER_FAIL_DECODE;
		// Cleared first, so a failed call leaves no digest from an earlier verification.
		m_lastVerifiedDigest = null;
		SignedData signeddata = null;
		X509Certificate x509Cert = null;
		SignerInfo signer = null;
		CertInfo certInfo = null;
		Vector certInfos = null;
		Vector res = null;
    debug(" Starting method verifySignatureWithSenderAuthentication ");
		// Candidates are the partner's verification certificates followed by the VTP certificate
		// store.
		certInfos = getSignatureVerificationCertInfos(senderId);
		if( (certInfos == null) || ( certInfos.size() == 0 ) )
		{
			debug(" There is no certificate info to verify the Signatute");
			throw new BcgException( "No Signature Certificate for the partner ","No Signature Certificate for the partner ",EventTextId.EVENT_CERT_NOT_FOUND,null );
		}				
		try
		{
			// The signature must be a DER-encoded ContentInfo holding SignedData. A parse or cast
			// failure lands in the generic catch and becomes event 240419.
			ContentInfo cienvelopeddata2 = new ContentInfo( signature );
			signeddata = (SignedData)cienvelopeddata2.getContent();
      debug(" Got Perfect Signed Data");
			// Picks the first candidate that has a SignerInfo in the message and validates with
			// reset false; errors on one candidate are logged and the next is tried. The labeled
			// break leaves certInfo and signer set for the chosen entry, while every other pass
			// clears them.
			loop:
			for ( int i = 0 ; i < certInfos.size(); i++ )
			{
				certInfo = null;
				certInfo = (CertInfo)certInfos.get( i );
				x509Cert = certInfo.getCert();
				try
				{
          signer = signeddata.getSignerInfo( x509Cert );
          if( signer != null )
          {
            debug(" Got Signer for the certificate Id ="+ certInfo.getCertId());
            int validity	=	checkCertificateValidity( x509Cert,false );
            if( validity == CERIFICATE_VALID )
            {
              ret = SIGVER_SUCCESS;
              sigPublicCertId = certInfo.getCertId();
              break loop;
            }
          }
				}
				catch ( Exception exp )
				{
					error(" Exception ", exp);
				}
				certInfo = null;
        signer = null;
        x509Cert = null;
			}
			// certInfo is null exactly when no candidate was chosen, since every pass that does
			// not break clears it.
			if(certInfo == null)
			{
				debug(" Could not get any Signer from the Certificate Store");
				ret = SIGVER_FAIL_PARTNER;
				throw new BcgException("No Valid Signature Certificate for the partner ", "No Valid Signature Certificate for the partner","240030",null);
			}
			// Checks the signature against the detached content with the chosen certificate. A
			// false result returns SIGVER_FAIL_PARTNER without recording a digest or a certificate
			// id.
			boolean result = signer.verify( certInfo.getCert(), messageContent );
			debug(" IS The Signature Valid = "+result);
			if( result )
			{
				String algName = null;
					algName = getDigestAlgorithmName(signer.getDigestAlgorithm());
					
					debug(" Algo Name  = "+algName );
				// Takes the digest from the SignerInfo, or computes it from the content when the
				// SignerInfo has none; the result is null only when neither works.
				res = getDigestAndAlgorithm(signer,messageContent);
				if(res == null) 
				{
					throw new BcgException( "Not a Valid Signature Format ","Unsupported Signature Format","240419",null);   
				}
			}
			else
			{
				ret = SIGVER_FAIL_PARTNER;
				return ret;
			}
		}
    catch(BcgException exp)
		{
			
			throw exp;
		}
		catch ( Exception exp )
		{
			exp.printStackTrace();
			ret = SIGVER_FAIL_DECODE;
			throw new BcgException( "Could not Decode the Signature ", "Could not Decode the Signature ", "240419", null );
		}
		// On success, a missing digest is still an error; otherwise the digest and its algorithm
		// become this instance's last verified values.
		if ( ret == SIGVER_SUCCESS )
		{
			if(res == null || ( res != null && res.elementAt(0) == null)){
				 ret = SIGVER_FAIL_DECODE;
				 m_logger.error( "Signed messages has no \"MESSAGE_DIGEST\" attribute: non-repudiation of receipt impossible" );
  			   throw new BcgException( "Could not Retrive the Digest", "Could not Retrive the Digest","240419",null);
 			}				
			m_lastVerifiedDigest	=	(byte[])(res.elementAt(0));  
			m_lastDigestAlgorithm = (String)(res.elementAt(1));
		}
		// Reached only on success, so the verification certificate id is updated only then.
		signatureVerificationPublicCertId = certInfo.getCertId();            
		return ret;
	}


	private int verifySignatureWithOutSenderAuthentication( byte[] signature,
																														byte[] messageContent)
																														throws BcgException
	{
		int verifyResult	=	-1;
    debug(" Starting method verifySignatureWithOutSenderAuthentication ");
		ContentInfo cienvelopeddata2 = null;
		try
		{
			// A parse failure is reported as event 240419. The cast below sits outside this try,
			// so a ContentInfo holding another content type surfaces as ClassCastException.
			cienvelopeddata2 = new ContentInfo( signature );
		}
		catch( Exception exp )
		{
			throw new BcgException( "Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null );
		}					
    debug(" Created ContentInfo Object");
		SignedData signeddata = (SignedData)cienvelopeddata2.getContent( );
    debug(" Got Signed Data ");
		// Only certificates embedded in the signature are tried; the database is used just to
		// check that each one is known.
		Certificate[] certs = signeddata.getCertificates();
		if( ( certs == null ) || ( certs.length == 0 ) )
		{
			error( "There is no Certificate with the PKCS7 Format Signatue", null );
			throw new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null );
		}
		int validity = -1;
		boolean isanyValidCert = false;
		int count = 0;
		debug(" No of Certs in the Signed Data = "+certs.length);
		SignerInfo signer = null;
		// phaseCrossed records the furthest stage any certificate has reached: 1 SignerInfo found,
		// 2 known in the database, 3 path valid, 4 verify ran, 5 digest obtained. It advances one
		// step at a time and never goes back.
		int phaseCrossed = 0;
		BcgException bcgExp = null;
		// Every embedded certificate is examined. A success does not stop the loop, but a failed
		// cryptographic check breaks out with SIGVER_FAIL_PARTNER.
		for( count = 0; count < certs.length; count++ )
		{
			try
			{
				signer = signeddata.getSignerInfo( certs[ count ] );
				debug("Got the Signer info for the Certificate "+certs[count]);
			}
			catch( Exception exp )
			{
				debug("Could not get the perfect Signer for the cert "+certs[count]);
				signer = null;
			}
			if( signer == null )
			{
				// An error is recorded only when the last certificate fails at the stage equal to
				// phaseCrossed, that is, when no earlier certificate got further. Example with two
				// certificates: the first is unknown to the database (phase 1) and the second has
				// no SignerInfo. Since the phase is not 0, nothing is recorded and the method
				// returns -1.
				if(count == certs.length - 1 && phaseCrossed == 0){
					bcgExp = new BcgException("Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null );
				}
			}
			else
			{
				if(phaseCrossed == 0) phaseCrossed = 1;
				int certid = -1;
				// getCertId returns -1 when the certificate is not in the database under SIGN or
				// the lookup fails.
				certid = getCertId(certs[count]);
				if(certid == -1){
					if(count == certs.length - 1 && phaseCrossed==1){
						bcgExp = new BcgException("Certificate is not in the database to verify the signature", "Certificate is not in the database to verify the signature",EventTextId.EVENT_CERT_NOT_FOUND,null);
					}
				}
				else{
					if(phaseCrossed==1) phaseCrossed = 2;
					validity = checkCertificateValidity( (X509Certificate)certs[ count ],false )	;
					if( validity != CERIFICATE_VALID )
					{
						if(count == certs.length - 1 && phaseCrossed ==2){
						  bcgExp = new BcgException( "Not a Valid Signature Format ", "Not a Valid Signature Format ", "240419", null );
						}
					}
					else
					{
						if(phaseCrossed == 2) phaseCrossed = 3;
						boolean result = false;
						try
						{
							result = signer.verify( certs[ count ], messageContent );
							debug("The Result of verification = "+result);
						}
						catch( Exception exp )
						{
							// An exception from verify skips this certificate before phaseCrossed
							// can reach 4.
							exp.printStackTrace();
							continue;
						}
						if(phaseCrossed == 3) phaseCrossed=4;
						Vector res = null;
						if( !result )
						{
							debug("In the False path= "+result);
							verifyResult	=	SIGVER_FAIL_PARTNER;
							break;
						}
						else
						{
							res = getDigestAndAlgorithm(signer,messageContent);
							debug("In the True path= "+result);
							// A missing digest on the last certificate is recorded regardless of
							// phase, so it can be thrown even after an earlier certificate
							// succeeded.
							if(res==null && count == certs.length - 1){
								bcgExp =  new BcgException( "Could not generate Digest ", "Could not generate Digest ", "240419", null );
							}
							if(res==null) continue;
							if(phaseCrossed==4) phaseCrossed=5;
							m_lastVerifiedDigest	=	(byte[])(res.elementAt( 0 ) );
							m_lastDigestAlgorithm = (String)(res.elementAt( 1 ));
							verifyResult = SIGVER_SUCCESS;
						}					
					}					
				}
			}		
		}
		// A recorded error takes precedence over any verdict reached earlier in the loop.
		if(bcgExp != null){
			bcgExp.printStackTrace();
			throw bcgExp;
		}
    // Otherwise the result is SIGVER_SUCCESS, SIGVER_FAIL_PARTNER, or -1 when no certificate
    // completed verification and no error was recorded.
    return verifyResult;
	}

	/**
	 * Returns [digest, algorithm name], using the digest stored in the SignerInfo when present and
	 * otherwise one computed over messageContent with the signer's digest algorithm. Returns null,
	 * after logging event 240419, when the algorithm cannot be read or no digest can be produced.
	 */
	private Vector getDigestAndAlgorithm(SignerInfo signer, byte[] messageContent) 
	{
		String algName = null;
		try
		{
			algName = getDigestAlgorithmName(signer.getDigestAlgorithm());
		}catch(IOException exp){
			debug("Error while getting the algo Name "+exp);
			return null;
		}
		debug(" Algo Name  = "+algName );
      
		Vector res = getDigestAndAlgFromSigner(signer);
		if(res==null || ( res != null && res.get(0) == null))
		{						
			byte[] digest = getDigestFromContent(messageContent,algName);
			
			if(digest != null)
			{
				res = new Vector();
				res.add(0,digest);
				res.add(1,algName);
				debug("Got the Message Digest and adding to the Vector");
			}
			else
			{
				debug("Could not get Digest from Conttent");
				logEvent( "240419", "3", null, null );	
				return null;
			}						
		}
		return res;
	}

	/**
	 * Maps a certificate to its database id through the first SIGN entry the security manager
	 * returns, which may be a CertificateInfo or a CertInfo. -1 means not found or lookup failed.
	 */
	private int getCertId(Certificate cert)
	{
		int certId = -1;
		Vector v = null;
		try {
			v = WBICSecurityManager.getInstance().getAllCerts(cert,"SIGN");
		} catch (Exception exp) {
			exp.printStackTrace();
			return certId;
		}
		if(v == null || v.size() == 0){
			debug("There is no Certificate in the database ");
			return certId;
		}
		if(v.get(0) instanceof CertificateInfo){
				certId = ((CertificateInfo)v.get(0)).getCertId();
		}else{
				certId = ((CertInfo)v.get(0)).getCertId();
		}
		return certId;
	}

	/**
	 * Hashes the whole content with the named algorithm from the provider given below, returning
	 * null when that algorithm or provider cannot be obtained.
	 */
	private byte[] getDigestFromContent(byte[] messageContent,String algorithm)
	{
		debug(" In Method getDigestFromContent");
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance( algorithm, "IBMJCE" );
		}
		catch( Exception exp )
		{
			exp.printStackTrace();
			return null;
		}
		md.reset();
		md.update( messageContent );
		byte[] messagedigest = md.digest();		
		debug(" Got The Digest from the actual Message using Algo = "+algorithm);
		return messagedigest;
	}

	public String getLastDigestAlgorithm( )
	{
		return m_lastDigestAlgorithm;
	}

	/**
	 * Returns the stored array itself; callers that modify it change the recorded value.
	 */
	public byte[] getLastVerifiedDigest( )
	{
		return m_lastVerifiedDigest;
	}

  /**
   * Creates the message digest of the content with the given algorithm.
   * @param msgcontent
   * @param algorithm
   * @throws com.ibm.bcg.util.BcgException
   */
  public byte[] generateDigest(byte[] msgcontent, String algorithm) throws BcgException 
	{
        // Both the content and the algorithm name must be non-empty; blank names such as "  " are
        // rejected.
        if((msgcontent == null) || (msgcontent.length == 0) ||
		   (algorithm==null) || (algorithm.trim().length() == 0))
		{
			throw new BcgException("The content passed in the method is wrong",null,null,null);
		}			
		Data data = null;
		ContentInfo dataInfo = null;
		EncapsulatedContentInfo encapsulatedContentInfo	=	null;
		DigestedData digestedData = null;
		byte[] digest = (byte[])null;
    debug("Starting the method generateDigest");
		try{
      
			data = new Data();
			data.setData( msgcontent );
			dataInfo = new ContentInfo( data );
			encapsulatedContentInfo	=	new EncapsulatedContentInfo( dataInfo );
      debug("Created the EncapsulatedContentInfo ");
			// The digest comes from a PKCS#7 DigestedData built over the wrapped content, so the
			// library resolves the algorithm name.
			digestedData =new DigestedData(algorithm,encapsulatedContentInfo);
      debug("Created the Message Digest using  "+algorithm);
			digest = digestedData.getDigest();
			data = null;
			dataInfo = null;
			digestedData = null;
			encapsulatedContentInfo	=	null;
			return digest;					
		}
    catch ( NoSuchAlgorithmException exp )
    {
      error(algorithm+" does not supported ", exp);
      throw new BcgException( algorithm+" does not supported " , null, null,null ,exp);
    }
		catch( Exception exp )
		{
			error("Error while Creating Message Digest", exp);
			throw new BcgException( "Error while Creating Message Digest", "Error while Creating Message Digest",null,null,exp );
		}							
	}

	/**
	 * Uses the digest algorithm read from the router properties at class load, "SHA1" when none is
	 * configured.
	 */
	public byte[] generateDigest(byte[] msgcontent) throws BcgException{
		return generateDigest(msgcontent,m_def_digestAlgorithm);
	}

	/**
	 * This methid will check whether the signature has a signer
	 * matching one of the certificates of the partner with the senderID.
	 * It returns true if such a signer is found else false
	 * @param senderID
	 * @param sig
	 * @throws BcgException
	 */
	public boolean verifySigner( String senderID, byte[] sig ) throws BcgException{
		SignedData sigData = null;
    X509Certificate cert = null;
    SignerInfo signerInfo = null;
    boolean onefound = false;
    Vector res = null;
		try
		{
			// Unlike verifySignature, this only looks for a SignerInfo matching one of the
			// sender's certificates or the VTP store entries; it never calls verify on the
			// signature.
			ContentInfo cienvelopeddata2 = new ContentInfo( sig );
			sigData = (SignedData)cienvelopeddata2.getContent( );
      debug("\n\n\nThe sender id = "+senderID);
			Vector entries = getSignatureVerificationCertInfos(senderID);
			if(entries==null || entries.size()==0)
			{
        m_logger.debug( "Error: verify sender, sender id not configured:" + senderID );
        throw new BcgException("No Valid Signing Certificate for the partner " , "No Valid Signing Certificate for the partner ",EventTextId.EVENT_CERT_NOT_FOUND,null);
			}
			
      // The first certificate with a SignerInfo decides the result. True is returned whether or
      // not that SignerInfo carries a digest, with the certificate id recorded and the digest too
      // when present. onefound is set only just before such a return, so reaching the end yields
      // false.
      for( int j=0; j < entries.size(); j++ )
			{
        CertInfo certInfo =  (CertInfo)entries.get( j );
        cert = certInfo.getCert();
        if( cert == null ){
          debug("There is one wrong data for CertInfo ");
        }
				else
				{
          signerInfo = sigData.getSignerInfo( cert );
          if( signerInfo != null )
          {
            onefound = true;
            res = null;
            res = getDigestAndAlgFromSigner(signerInfo);
            if(res != null && ( res != null && res.elementAt(0) != null))
          {
              m_lastVerifiedDigest	=	(byte[])(res.elementAt( 0 ));
              m_lastDigestAlgorithm = (String)(res.elementAt( 1) );
              signatureVerificationPublicCertId = certInfo.getCertId();
              return true;
            }
            else
            {
							m_logger.error( "Signed messages has no \"MESSAGE_DIGEST\" attribute" );
              signatureVerificationPublicCertId = certInfo.getCertId();
              return true;
            }
          }
        }
      }     
      return onefound;
    }
		catch ( BcgException exp )
		{
			throw exp;
		}
		catch ( java.io.IOException exp )
		{
			throw new BcgException( " The Signature is not a DER encoded Signature", null, null, null );
		}
    catch( Exception e )
    {
      m_logger.debug( "verifySigner failed", e );
      return false;
    }
	}

	/**
	 * This method will return the verifying Certs:
	 * the certs for the partner followed by the VTP cert store certs.
	 * @param senderId
	 * @return Vector containing objects of CertInfo
	 * @throws BcgException
	 */
	private Vector getSignatureVerificationCertInfos(String senderId) throws BcgException
	{
		// Partner certificates come first, so callers that take the first match prefer them over
		// VTP store entries. An empty Vector, not null, is returned when neither source has any.
		Vector v = new Vector();		
		Vector certsForPartner = WBICSecurityManager.getInstance().getSignatureVerificationCertInfo(senderId);
		if( certsForPartner != null && certsForPartner.size()>0){
				v.addAll(certsForPartner);
		}
		Vector vtpcerts = WBICSecurityManager.getInstance().getVTPCertStore();
		if( vtpcerts != null && vtpcerts.size()>0){
				v.addAll(vtpcerts);
		}
		return v;
	}

	/**
	 * Keeps only entries that carry a certificate; null entries are ignored.
	 */
	private void addValidCertInfo( CertInfo certInfo,
									Vector certInfos )
	{
		if( ( certInfo != null ) && ( certInfo.getCert() != null ) )
		{
			certInfos.add( certInfo);
		}
	}

	
	/**
	 * Returns a two-element Vector [digest, algorithm name] for any non-null signer, even when
	 * either part is null because the SignerInfo has no digest or a read failed. Callers therefore
	 * test element 0, and only a null signer gives a null result.
	 */
	private Vector getDigestAndAlgFromSigner(SignerInfo signer){
			byte[] messageDigest = null;
			String algoName = null;
			Vector v=null;
			boolean isMessageDigestNull = true;
			debug("Starting the Method getDigestAndAlgFromSigner");
			if( signer == null ){
				debug("null signer");
				return null;
			}						
			try
			{
				messageDigest = signer.getMessageDigest();
				algoName = getDigestAlgorithmName(signer.getDigestAlgorithm());
																					
				debug("algoName  = "+algoName);
				if( messageDigest == null )
				{
					isMessageDigestNull	=	true;					
					debug("Please get the MessageDigest from Actual Content. Its not there in the SignerInfo object");
				}
				else
				{
					isMessageDigestNull = false;
				}

			}
			catch( java.io.IOException exp )
			{
				error("Got IOException ", exp);
			}
			catch ( Exception exp )
			{
				error("Got Exception ", exp);
			}
			v = new Vector();
			v.add(messageDigest);
			v.add(algoName);			
			return v;
	}
	
	/**
	 * Value read from the router properties, or "SHA1".
	 */
	public static String getDefaultDigestAlgorithm()
	{
		return m_def_digestAlgorithm;
	}

  /**
   * This method will check the certificate path of the certificate.
   * @param x509Cert
   * @param reset
   * @return CERIFICATE_VALID, PRIMARY_SET_TO_NOT_IN_USE or one of the
   * CERIFICATE_* failure codes
   */
  public static int checkCertificateValidity( X509Certificate x509Cert,boolean reset )
  {
    // Maps CertPathUtil outcomes to codes: a false answer gives PRIMARY_SET_TO_NOT_IN_USE, and a
    // BcgException is classified by its event code (not built, not yet valid, not valid). Any
    // other event code gives CERIFICATE_FAIL_CERT_PATH, and success returns CERIFICATE_VALID.
    // Signing and encryption pass reset true; verification and decryption pass false.
    int ret = CERIFICATE_VALID;
    try
		{
        debug("In the method checkCertificateValidity");
        if(!CertPathUtil.validateCertPathWithReset( x509Cert,reset)){
          return PRIMARY_SET_TO_NOT_IN_USE;
        }
		}
    catch( BcgException exp )
    {
      error("Got exception ", exp);
      if(((exp.getEventCode()).equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_BUILT))){
        debug(" Got the exception due to the build path");
        ret = CERIFICATE_FAIL_BUILD_CERT_PATH;
			}else if ((exp.getEventCode()).equalsIgnoreCase(EventTextId.EVENT_CERT_NOT_YET_VALID)){
				ret = CERIFICATE_CERT_NOT_YET_VALID;
			}else if ((exp.getEventCode()).equalsIgnoreCase(EventTextId.EVENT_CERT_PATH_NOT_VALID)){
				ret = CERIFICATE_FAIL_VALIDATE_CERT_PATH;
      }else{
        ret = CERIFICATE_FAIL_CERT_PATH;
      }
    }          
    return ret;
  }
	

	public byte[] getLastSignedDigest( )
	{
		return m_lastSignedDigest;
	}
	/**
	 * Set by the sender-authenticated path on success and by verifySigner on a match.
	 */
	public int getSignatureVerificationId(){
		return signatureVerificationPublicCertId;
	}
		
	/**
	 * Checks the debug level first, so disabled debug output costs only the check, although
	 * callers still build the message string.
	 */
	private static void debug( String msg )
	{
 		if (m_logger.isDebugEnabled())
    	{
        m_logger.debug(msg); 		
      	}
	}
	/**
	 * Logs only the message through log4j; the throwable's stack trace goes to standard error
	 * through printStackTrace.
	 */
	private static void error( String msg, Throwable t )
	{
	  	m_logger.error(msg);
		if (t != null)
		   t.printStackTrace();
	}	
	/**
	 * Builds an event Message holding the event code, state "In Process", message type, source
	 * class and fault type "3", and adds the stack trace and argument string when given. A failure
	 * while building it is logged, not thrown.
	 */
	private void logEvent( String eventCode, String msgType, String msgArgs,
												 Throwable t )
	{
		try
		{
			Message msg = new Message( eventCode, 
																 "In Process", 
																 msgType );
			// Resolves the class object the same way the static initializer does and caches it in
			// ownClass.
			Class c = ownClass;												 
			if (c == null) {
			try {
				c = Class.forName("com.ibm.bcg.util.PKCS7Util");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			ownClass = c;
		}
		msg.setValue("SourceClass", c.getName());
			msg.setValue( "FaultType", "3" );
			
			if(t != null)
			{
				msg.setValue("StackTrace", DebugMgr.getStackTrace(t));
			}
			if(msgArgs != null)
			{
				msg.setValue("ArgumentString", msgArgs);
			}
		}
		catch( Exception e )
		{
			m_logger.error( "Exception:" + e.getMessage(), e );
		}
	}
  public static void main(String[] args) throws Exception {
    new PKCS7Util().encryptBytesS("xyz".getBytes(),"22",0,0);
  }

  /**
   * Returns "SHA1" or "SHA" for the two OIDs above and the library's name for any other. The
   * result is both reported to callers and passed to MessageDigest.getInstance in
   * getDigestFromContent.
   */
  private String getDigestAlgorithmName(AlgorithmId algId) {
		String oidString = algId.getOID().toString();
		if (oidString.equals(SHA1OID)) {
			return "SHA1";
		} else if (oidString.equals(SHAOID)) {
			return "SHA";
		} else {
			return algId.getName();
		}
  }

}
