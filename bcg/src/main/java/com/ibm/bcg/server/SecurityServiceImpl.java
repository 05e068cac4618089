/*
 * Implements the security service by wrapping PKCS7Util for encryption, decryption, signing,
 * signature checking and digests. Each of the first four records the certificate or key id and the
 * algorithm used as attributes on the business document. Every InputStream overload reads the
 * whole stream into memory with convert and delegates to its byte-array twin, returning a
 * ByteArrayInputStream where a stream is expected. Encryption and signature checking first turn a
 * partner business id into a numeric partner id through a database lookup in getPartnerId. Most
 * failures reach callers as BCGSecurityException after being logged through the shared category.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.services.BCGSecurityException;
import com.ibm.bcg.bcgdk.services.SecurityServiceInterface;
import com.ibm.bcg.bcgdk.services.SignInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.util.EncryptInfo;
import com.ibm.bcg.util.PKCS7Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Category;


/**
 * class provides Security Services. These services includes
 * Signing, Signature verification, Encryption, Decryption.
 * The underlying crypto implementation used for encryoption, Decryption,
 * Signing and Signature verification is PKCS7.
 * 
 */


public class SecurityServiceImpl implements SecurityServiceInterface {
    
  public static final String copyright =
     "Licensed Material - Property of Example Vendor , 5724-E75,5724-E87,5724-L68,5724-L69.  "
      + "(C) Copyright Example Vendor Corp. 2001,2004 - All Rights Reserved. "
      + "The source code for this program is not published or otherwise"
      + "divested of its trade secrets, irrespective of what has been"
      + "deposited with the U.S. Copyright Office. ";

  // PKCS7Util algorithm codes, in the order of ENC_ALGOS
  private static final int []  ENC_ALGO_MAP = { 1,
                                               3,
                                               4,
                                               2 };

  /**
   * Looked up with case-sensitive equals, so aes is rejected; index i here pairs with
   * ENC_ALGO_MAP[i], e.g. AES at index 2 maps to code 4.
   */
  private static final String[] ENC_ALGOS       = { "DES",  "RC2",  "AES",  "DESede" };
  /**
   * Only used to check that the digest name is allowed; the name itself, not its index, is what
   * reaches PKCS7Util.
   */
  private static final String[] SIGN_ALGOS      = { "md5", "sha1" };                                               

   
  /**
   * One static log4j category shared by every instance; the class holds no other state, and each
   * call builds its own PKCS7Util.
   */
  private static final Category LOGGER =
			Category.getInstance(SecurityServiceImpl.class.getName());
 

  /**
   * encrypt the business document.
   * Overloading to facilitate JAFFile to be read as java.io.InputStream 
   * as well as byte[].
   */
  public byte[] encryptBytes(BusinessDocumentInterface businessDocument,
                              byte[] inBuf, String encryptionAlg)
                      throws BCGSecurityException
  {
    // Checking if the requested encryption alg is supported
    byte[] retVal   = null;
    // -1 marks no match; the loop bound uses ENC_ALGO_MAP.length, which equals the length of
    // ENC_ALGOS at four entries. A null encryptionAlg throws NullPointerException here, before the
    // try block.
    int mappedAlgo  = -1;
    for(int i = 0; i < ENC_ALGO_MAP.length; ++i){
      if(encryptionAlg.equals(ENC_ALGOS[i])) {
			  mappedAlgo  = ENC_ALGO_MAP[i];
        break;
      }
    }

    try{
      // Thrown inside the try so it is logged, then rethrown unchanged by the instanceof check in
      // the catch.
      if(mappedAlgo == -1) {
			  throw new BCGSecurityException("The requested Encryption Algorithm "+
			  			"is not supported");
      }
     
      // Need to find the target and use its certificate for encryption
      int keyLength = 0;
       
      // Code 3 is the one mapped from RC2, so only RC2 gets a key length of 128; every other
      // algorithm passes 0.
      if(mappedAlgo == 3) {
        keyLength = 128;
      }

      // Checking if PackToPartBusinessId has been set. If so, get PartnerId else ToPartnerId
      String businessId = "";
			// PackageToPartnerBusinessId takes precedence, ToPartnerBusinessId is used only when
			// it is absent, and with neither the call fails before any crypto work.
			if (businessDocument.getAttribute("PackageToPartnerBusinessId") != null) {
			  businessId 		= (String)businessDocument.getAttribute("PackageToPartnerBusinessId");
			} else if (businessDocument.getAttribute("ToPartnerBusinessId") != null) {
			  businessId 		= (String)businessDocument.getAttribute("ToPartnerBusinessId");
			} else {
			  //No place to get ToPartnerBusinessID for Encryption, error
			  LOGGER.error("Error occured during Encryption. The partner Id could not be obtained");
			  throw new BCGSecurityException(
					"Error occured during Encryption. The partner Id could not be obtained");
		  }

      // PKCS7Util receives the partner id, not the business id, as a decimal string; a business id
      // with no partner row fails here.
      String partnerId  = Integer.toString(getPartnerId( businessId));                                                          

      PKCS7Util pkcs7   = new PKCS7Util();
      EncryptInfo encryptInfo   = pkcs7.encryptBytesS(inBuf, partnerId,
                                                    mappedAlgo, keyLength);
      retVal = encryptInfo.getData();
     
      // Attributes are written only after encryption succeeds, so a failed call leaves the
      // document untouched.
      businessDocument.setAttribute("EncryptionPublicCertId",
			                              ""+ encryptInfo.getEncryptPublicCertId() +"");
      businessDocument.setAttribute("DocEncryptAlgorithmName",
			                              encryptionAlg);
    }
    catch(Exception e) {
      // Any other exception is replaced by one holding only its message; the original stack trace
      // survives only in this log entry.
      LOGGER.error("Error occured during Encryption" , e);
      if (e instanceof BCGSecurityException)
        throw(BCGSecurityException) e; 
      else throw new BCGSecurityException(e.getMessage());
    }
    return retVal;
  }
  
  
  public InputStream encryptBytes(BusinessDocumentInterface businessDocument,
                                   InputStream inStream, String encryptionAlg)
                            throws BCGSecurityException {
		
		byte[] data = null;
		try {
		  // The whole stream is buffered in memory, and the caller's stream is not closed here.
		  data = convert(inStream);
		} catch (IOException e) {
			LOGGER.error("Encryption failed because an error occured while" +
				" reading the InputStream", e);
		throw new BCGSecurityException(e.getMessage());

		}
		byte[] result = encryptBytes(businessDocument, data, encryptionAlg);

		return new ByteArrayInputStream(result);
	}

  
  
  
  public byte[] decryptBytes(BusinessDocumentInterface businessDocument, byte[] inBuf,
			  	String algName) throws BCGSecurityException 
  {
    EncryptInfo 			encryptInfo=null;
    try {
      PKCS7Util pkcs7  		= new PKCS7Util();
      encryptInfo   		= pkcs7.decryptBytes(inBuf);
      
      // The algorithm comes from the encrypted data itself; algName only checks it, ignoring case,
      // and a null algName skips the check.
      if(algName != null && !algName.equalsIgnoreCase(encryptInfo.getAlgoName())) {
        LOGGER.error("Decryption algorithm mismatch: Input alg:" + algName
                  + " decrypt alg: " + encryptInfo.getAlgoName());
        throw(new BCGSecurityException("Decryption algorithm mismatch"));
      }
      
      businessDocument.setAttribute("EncryptionPrivateKeyId",
			                               "" +	pkcs7.getDecryptPublicCertId()					 	+ "");
      businessDocument.setAttribute("DocEncryptAlgorithmName", encryptInfo.getAlgoName());
      
    } catch (Exception e) {
			// Every exception here, including the mismatch thrown above, becomes a new
			// BCGSecurityException carrying only the message, so getData below is reached only on
			// success.
			LOGGER.error("Error occured during Decryption" , e);
      throw new BCGSecurityException(e.getMessage());
    }
    return encryptInfo.getData();
  }
  
  
  public InputStream decryptBytes(BusinessDocumentInterface businessDocument,
                                  InputStream inputStream, String algName)
                                    throws BCGSecurityException {

    byte[] bytes = null;
    EncryptInfo encryptInfo 					= null; 
	
		try {
		  // Same buffering as the encrypt overload; the byte-array decryptBytes does the work and
		  // sets the attributes.
		  bytes = convert(inputStream);
		} catch (IOException e) {
			LOGGER.error("Decryption failed because an error occured while" +
			 " reading the InputStream", e);
			 throw new BCGSecurityException(e.getMessage());
		}
    
    byte[] result 								= decryptBytes(businessDocument, bytes, algName);
    return new ByteArrayInputStream(result);
  }






//**********************************************************************************
  
  public SignInfo signMessage(BusinessDocumentInterface businessDocument,
                            byte[] data, String micAlg)
                                throws BCGSecurityException {

    SignInfo signInfo   = null;

    // Checking if the requested mic alg is supported
    int mappedAlgo      = -1;
    // Name matching is case-sensitive, so SHA1 is rejected; the index is kept only as a found
    // flag.
    for(int i = 0; i < SIGN_ALGOS.length; ++i){
      if(micAlg.equals(SIGN_ALGOS[i])) {
        mappedAlgo = i;
        break;
      }
    }
    // This check runs outside the try, so an unsupported name throws without being logged; a null
    // micAlg throws NullPointerException in the loop above.
    if(mappedAlgo == -1) {
      // Requested DigestAlg is Invalid
      throw new BCGSecurityException("The requested Digest Algorithm is not supported");
    }
  
    try{
      PKCS7Util pkcs7 = new PKCS7Util();
      // No partner or key id is passed in; the id of the key used is read back from this same
      // pkcs7 instance afterwards, so the getters must be called on it.
      byte[] signature = pkcs7.generateSignature(data, micAlg);
        
      
      // The digest and its algorithm are the last signed values from the generateSignature call
      // just made.
      signInfo = new SignInfo(signature,
                              pkcs7.getLastSignedDigest(),
                              pkcs7.getLastSignedDigestAlg());
      // updating the business document with some data that will be needed
      // at a later point of time.
      businessDocument.setAttribute("SigningPrivateKeyId", 
                                    "" + pkcs7.getSignatureId() + "");
    
      businessDocument.setAttribute("DigSigAlgorithmName", pkcs7.getLastSignedDigestAlg());
    }
    catch(Exception e) {
        LOGGER.error("Message Signing failed", e);
      throw new BCGSecurityException(e.getMessage());
    }
    return signInfo;
  }
  
  
  public SignInfo signMessage(BusinessDocumentInterface businessDocument,
                              InputStream inputStream, String micAlg)
                                 throws BCGSecurityException {
    byte[] data = null;
	
    try {
			data = convert(inputStream);
    } catch (IOException e) {
      LOGGER.error("Message Signing failed because an error occured while" +
       							" reading the InputStream", e);
			throw new BCGSecurityException(e.getMessage());
    }
    return signMessage(businessDocument, data, micAlg);
  }



  //**********************************************************************************
  
				//SecurityServicesInterface method
  public SignInfo verifySignature(BusinessDocumentInterface businessDocument, byte[] signature,
                                  byte[] mesageContent, String senderId, String signatureAlgo)
                                    throws BCGSecurityException
  {
    String partnerId  = null;
    SignInfo signInfo = null;
    int retVal        = 0;
    try {
			
			// senderId is a business id; it is mapped to the numeric partner id that PKCS7Util
			// verifies against, and an unknown id fails with the message from getPartnerId.
			partnerId 	= Integer.toString(getPartnerId(senderId));
			PKCS7Util pkcs7 	= new PKCS7Util();
			retVal  			= pkcs7.verifySignature(signature, mesageContent, partnerId);
			
			// Only a return of zero counts as success; any other value is logged and the call
			// fails.
			if(retVal != 0x00) {
				LOGGER.error("Signature verification failed for partnerId " +
							   partnerId + " with return value " + retVal);
				throw new BCGSecurityException(" Signature verification has failed ");
			}

			// Check if the Signature alo is the same
			if(signatureAlgo != null && !signatureAlgo.equalsIgnoreCase(pkcs7.getLastDigestAlgorithm())) {
				LOGGER.error("Signature algorithm mismatch for partnerId " + partnerId);
				throw new BCGSecurityException("Signature algorithm mismatch"); 
			}
			signInfo 	= new SignInfo(signature, pkcs7.getLastVerifiedDigest(), pkcs7.getLastDigestAlgorithm());
			
			// As in the other operations, attributes are set only after every check passes.
			businessDocument.setAttribute("SigningPublicCertId", "" + pkcs7.getSignatureVerificationId() + "");
			businessDocument.setAttribute("DigSigAlgorithmName", 				 pkcs7.getLastDigestAlgorithm());

    }
    catch(Exception e) {
        LOGGER.error("Error occured during Signature verification", e);
      throw new BCGSecurityException(e.getMessage());
    }
    return signInfo;
  }
  
  public SignInfo verifySignature(BusinessDocumentInterface businessDocument, byte[] signature,
                                  InputStream messageStream, String senderId, String signatureAlgo)
                                                                throws BCGSecurityException {
    byte[] data      = null;
    try {
			data 			= convert(messageStream);
    } catch (IOException e) {
      LOGGER.error("Verification failed because an error occured while" +
		  		" reading the InputStream", e);
		throw new BCGSecurityException(e.getMessage());
    }
    return verifySignature(businessDocument, signature, data, senderId, signatureAlgo);
  }


//*********************************************************************************


			//SecurityServicesInterface method
  public byte[] generateDigest(byte[] data, String alg) throws BCGSecurityException {
    byte[] result = null;
    try {
			PKCS7Util pkcs7  = new PKCS7Util();
			// No algorithm check is made here; whatever name PKCS7Util accepts works, and its
			// failure comes back as BCGSecurityException.
			result       		 = pkcs7.generateDigest(data, alg);
    }
    catch(Exception e) {
            LOGGER.error("Error occured while generating Digest" , e);
        throw new BCGSecurityException(e.getMessage());
    }
    return result;
  }
  
  public byte[] generateDigest(InputStream inStream, String alg) throws BCGSecurityException
  {
    byte[] data = null;
    try {
      data       = convert(inStream);
    }
    catch (IOException e) {
      LOGGER.error("Digest generation failed because an error occured while" +
			" reading the InputStream", e);
      throw new BCGSecurityException(e.getMessage());
    }
    return generateDigest(data, alg);
  }

	protected byte[] convert(InputStream inStream) throws IOException {
	  ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
	  byte[] buffer = new byte[4096];
	  // bytesRead starts at 0 so the first pass writes nothing, then each read result is written
	  // until read returns -1. E.g. a 10000-byte stream read in full chunks gives 4096, 4096,
	  // 1808, then -1.
	  for(int bytesRead = 0; bytesRead > -1;
		bytesRead = inStream.read(buffer)) {
		arrayOutputStream.write(buffer, 0, bytesRead);
	  }

	  // An empty stream yields an empty array; the stream is left open.
	  return arrayOutputStream.toByteArray();
	}

  protected int getPartnerId(String businessId) throws BCGSecurityException
  {
    CallableStatementWrapper st   = null;
    ResultSet rs                  = null;
    // MIN_VALUE marks that no row has been read yet.
    int partnerId                 = Integer.MIN_VALUE;

		if(LOGGER.isDebugEnabled()) {
		  LOGGER.debug(">> getPartnerId(...) Business Id: " + businessId);
		}
    
		try {
			st = DBManager.getStatement("PR_PARTNERS_BUSINESSID_AH1",
			                               1,
											   0, 1);
			st.setString(1, businessId);
			st.execute();
			rs = st.getResultSet();
            
			// Only the first row is read; any further rows for the same business id are ignored.
			if (rs.next())
			  partnerId = rs.getInt("PARTNERID");
            
			// No matching row leaves the marker in place and fails the lookup.
			if (partnerId == Integer.MIN_VALUE) {
		  throw new BCGSecurityException("Could not retrieve the Partner Id " +
			                "corresponding to the Business Id: " + businessId);
			}
		} catch (Exception e) {
			LOGGER.error("Error occured while retrieving Partner Id for the Business Id: "
			              + businessId, e);
			// Its own not-found exception passes through unchanged; any SQL or other error is
			// rewrapped with only its message.
			if (e instanceof BCGSecurityException)
		  throw(BCGSecurityException) e;
			throw new BCGSecurityException(e.getMessage());
		} finally {
			// Both closes run on every path, and a failed close is only logged, so it never
			// replaces the result or the exception already thrown.
			if (rs != null) {
		      try {
		        rs.close();
		      } catch (SQLException e) {
		        LOGGER.error("Error occured while closing ResultSet", e);
		      }
			}

			if (st != null) {
		      try {
		        st.close();
		      } catch (SQLException e) {
				LOGGER.error("Error occured while closing Statement", e);
		      }
			}
		}

		if(LOGGER.isDebugEnabled()) {
		  LOGGER.debug("<< getPartnerId(...) Business Id: " + businessId +
			      ", Partner Id: " + partnerId);
		}
		return partnerId;
	}

}
