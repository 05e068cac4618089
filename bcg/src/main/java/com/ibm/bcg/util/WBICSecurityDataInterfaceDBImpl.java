/*
 * Reads and updates certificate and key records through stored procedures reached via DBManager,
 * turning blob columns into X509 certificates and password-protected PKCS#8 private keys. Each
 * database method opens its own CallableStatementWrapper, binds parameters, executes, treats a
 * non-zero return code as failure, reads any result set, and closes everything in finally, so the
 * methods need no particular call order. Per-row flags for SSL, signature and encryption decide
 * which roles a certificate is registered under in the returned ParticipantSecurityInfo or
 * PKCSOwnerInfo. Certificate lookups use an MD5 fingerprint and a serial number, both rendered by
 * the shared hex helpers as grouped uppercase hex. The only shared state is the static logger and
 * the static set of gateway types that getGatewayTypes replaces.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class retrieves and updates security information from the database.  
 * Implementation of the interface WBICSecurityDataInterface.
 * @see WBICSecurityDataInterface
 */
public class WBICSecurityDataInterfaceDBImpl  implements   WBICSecurityDataInterface{

 /**
  * This variavle holds the size of the block while trying to read 
  * binary object from the data base. 
  */
  private static final int BLOCKSIZE = 1024;

 /** number to represent hexadecimal out put*/
  private static final int HEX = 16;

  public static final String COPYRIGHT = 
    "Licensed Material - Property of IBM "
   +", 5724-E75,5724-E87,5724-L68,5724-L69.  "
   + "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "
   + "The source code for this program is not published or otherwise"
   + "divested of its trade secrets, irrespective of what has been"
   + "deposited with the U.S. Copyright Office. ";

  /**
    * The Gateway types read by the last call of getGatewayTypes.
    */
  private static Set hstGatewayTypes = new HashSet(1);
					 

  /**
   * Shared log4j category used by the debug and error helpers below and by a few direct calls.
   */
  private static Category m_logger = Category.getInstance(WBICSecurityDataInterfaceDBImpl.class.getName());

  /**
   * Guards on isDebugEnabled, so the logging call is skipped when debug is off; any string
   * concatenation has already happened at the call site.
   */
  private static void debug(String s) {
	if (m_logger.isDebugEnabled()) {
	  m_logger.debug(s);
	}
  }
  /**
   * Logs only the message through the category; a non-null throwable's stack trace goes to
   * standard error, not into the log.
   */
  private static void error(String s,Throwable t) {
	m_logger.error(s);
	if (t!=null) {
		t.printStackTrace();	
	}
  }	


  /**
   * Closes the resultset after retriving the data from the database
   */
   private static  void closeResultset(ResultSet rs)  {
	   // A failure while closing is printed and swallowed, so the finally blocks that call this
	   // still go on to close their statement.
	   try {
		   if(rs != null) {
		     rs.close ();
		   }
		} catch(SQLException exp) {
			exp.printStackTrace();
		}
    }

  /**
   * The constructor of this Class.
   */
   WBICSecurityDataInterfaceDBImpl(){}


  /**
    * Gets the different types of the Gateway Types.
    * The stored procedure <i>pr_desttypes</i> is used (for this) to retrive the data. 
    * The gateway types are stored in a HashSet.
    * This Set contains only the type information and not 
    * the Destination names associated with this Gateway types.
    * <p>
    *
    * @return The Set containing all the types of the Gateway.
    * @throws BcgException if the method failes. The Original Raised Exception
    * will be used as the linkedException.
    */
   public Set getGatewayTypes() throws BcgException {
	   CallableStatementWrapper st = null;
       ResultSet rs = null;
       String strValue = null;
       Set gatewayTypes = null;

	debug("Starting the method getGatewayTypes");

   try{		
	    
	    // The final argument equals the number of parameters bound below, the same pairing used by
	    // every getStatement call in this class.
	    st =  DBManager.getStatement("pr_desttypes",1,Connection.TRANSACTION_NONE,1);
	    // The only input is a timestamp, bound here as SQL NULL.
	    st.setNull (1, Types.TIMESTAMP);
		debug("Retrived CallableStatementWrapper Instance and set the parameter");

	    st.execute ();
	    debug(" Stored Pr has been Excecuted");

	    // A non-zero return code is turned into an SQLException so the catch below reports it the
	    // same way as a driver failure.
	    if (st.getReturnCode() != 0) {	      
	    	m_logger.error("Stored procedure executed and it returns an error");	    
		throw new SQLException("pr_desttypes_ah1 failed with error code = " 
                                + st.getReturnCode());
		}

		rs = st.getResultSet();
		// A fresh set for each call; duplicate DESTNAME values across rows collapse to one entry.
		gatewayTypes = new HashSet();	

		while (rs.next()) {
			 strValue = rs.getString ("DESTNAME");
			 gatewayTypes.add(strValue);
			 debug(" Gateway Just Added is ="+strValue);
		}
		// The static field is replaced only after every row has been read, so a failed call leaves
		// the previous set in place; it is shared by all instances.
		hstGatewayTypes = gatewayTypes;

		
		}catch(Exception e) {
			debug("Could not get the gate way as "+e.getMessage());
			e.printStackTrace();
			// Every failure, whatever its type, is wrapped with the original as the linked cause.
			throw new BcgException(" Could not get the Gateway Types",null,null,null,e);
		} finally {
		   // The result set is closed before its statement, on both success and failure.
		   closeResultset(rs);
		   if(st != null) {
		     st.closeNoException ();
		   } 
		}
		return gatewayTypes;
	}

  /**
   * @see WBICSecurityDataInterface#getParticipantSecurityInfo
*/
	public ParticipantSecurityInfo getParticipantSecurityInfo(String partnerId) throws BcgException {
		ResultSet rs = null;
		ParticipantSecurityInfo participantsecurityinfo = null;
		CallableStatementWrapper st = null;
		


//	Local Varibles to be used inside of the procedure	
		int certId = -1;
		String gatewayType = null;
		int iSSLCert = -1;
		int iDigiCert = -1;
		int iEncpCert = -1;
		int iprimaryCert = -1;
		int iRowTS = -1;
		X509Certificate cert = null;
		

		debug("Starting the method getParticipantSecurityInfo. partnerId = "+partnerId);

	// Checked before the try, so a blank id raises BcgException directly; a non-numeric id instead
	// fails in parseInt below and is wrapped by the catch.
	if(partnerId == null || partnerId.trim().length() == 0) {
		debug("Illegal Argument");		
	   throw new BcgException("The Partner Id cant be null",null,null,null);
	 	

	}

	try{
	     st =  DBManager.getStatement("pr_certs_partnerid_ah1",1,Connection.TRANSACTION_NONE,2);
	    
	      // The id is sent as an int: "1005" becomes 1005, while "abc" throws
	      // NumberFormatException.
	      st.setInt (1, Integer.parseInt(partnerId));
	      st.setNull (2, Types.TIMESTAMP);	  

	      st.execute ();

	    if (st.getReturnCode() != 0) {
	      m_logger.debug("Stored procedure executed and it returns an error");
	      throw new SQLException("PR_CERTS_partnerid failed with error code = " 
                               + st.getReturnCode());
	    }

	    rs = st.getResultSet ();
	    // Created only after a successful call, so an id with no rows still yields an empty,
	    // non-null object.
	    participantsecurityinfo = new ParticipantSecurityInfo(partnerId);
	    
		  while (rs.next ()) { 
			    certId = rs.getInt ("certid");
			    debug("certId = "+certId);
			    gatewayType = rs.getString ("Destname");
			    debug("Dest Name = "+gatewayType);
			    iSSLCert = rs.getInt ("sslclientcertflg");			   
			    iDigiCert = rs.getInt ("digsigcertflg");			   
			    iEncpCert = rs.getInt ("encryptcertflg");
 			    iprimaryCert = rs.getInt("PRISECFLG");			    
			    iRowTS = rs.getInt("ROWTS");			   
			    debug("iprimaryCert = "+iprimaryCert);
			    // Each row's certificate is parsed once and shared by every role its flags select.
			    cert = getCertificateFromBlob (rs.getBlob ("cert"));
			    
				// The three flags are tested independently, so a row with both SSL and signature
				// flags set becomes two CertInfo objects over the same certificate. Only the SSL
				// role is keyed by gateway type.
				if (iSSLCert == 1){

					 CertInfo info = new CertInfo(cert,certId,gatewayType,"SSL",iprimaryCert,iRowTS);
					 participantsecurityinfo.setSSLClientCertInfos(gatewayType,info);
					 debug("Got a SSLCert with certId ="+certId);
				}
				if (iDigiCert == 1) {
						
					CertInfo info = new CertInfo(cert,certId,gatewayType,"SIGN",iprimaryCert,iRowTS);
					participantsecurityinfo.setSignatureVerificationCertInfo(info);
					debug("Got a DigiCert with certId ="+certId);
				}
				if (iEncpCert == 1) {
					
					CertInfo info = new CertInfo(cert,certId,gatewayType,"ENCR",iprimaryCert,iRowTS);
					participantsecurityinfo.setEncryptionCertInfo(info);
					debug("Got a EncpCert with certId ="+certId);
				}
			}

		// Runs only after every row has been applied; a failure on any row skips it, and no object
		// is returned.
		participantsecurityinfo.setDirty (false);
		debug(" Done -- getParticipantSecurityInfo()");

	}catch(Exception e) {
		error("The error in this is = "+e.getMessage(),e);
		// A BcgException passes through unchanged; any other exception is wrapped with the partner
		// id in the message.
		if (e instanceof BcgException) throw (BcgException)e;
		throw new BcgException(" Could not Initialize the ParicipantSecurityInfo Object for Partner Id "+partnerId,null,null,null,e);		

	}finally {
		closeResultset(rs);
		if(st != null) {
		    st.closeNoException ();
		  }
    }

	return participantsecurityinfo;
 }


  /**
   * @see WBICSecurityDataInterface#getPKCSOwnerInfo
   */
	public PKCSOwnerInfo getPKCSOwnerInfo() throws BcgException {
	PKCSOwnerInfo pkcsownerinfo = null;
    CallableStatementWrapper st  = null;
    

	
//	Local Varibles to be used inside of the procedure	
	int iSSLCert = -1;
	int iDigiCert = -1;
	int iEncpCert = -1;
	int partnerId = -1;
	int iprimaryCert = -1;
	int iRowTS = -1;	

	X509Certificate cert = null;	
	byte[] encodedPassword = null;
	String gatewayType = null;
	String password = null;
	PrivateKey privateKey = null;
	int certId = -1;
    Object obj = null;
    ResultSet rs = null;
    OwnerCertInfo certInfo = null;

	debug("Starting the method getPKCSOwnerInfo.");


   try{		
    // No partner id is bound; the procedure gets only a null timestamp, and each returned row
    // carries its own PARTNERID.
    st =  DBManager.getStatement("PR_CERTS_OPERATOR_AH1",1,Connection.TRANSACTION_NONE,1);
    st.setNull (1, Types.TIMESTAMP);

    st.execute ();

    if (st.getReturnCode() != 0) {     
      m_logger.error("Stored procedure executed and it returns an error");    
      throw new BcgException("PR_CRLS failed with error code = " 
                                + st.getReturnCode(),null,null,null);			
    }

    rs = st.getResultSet ();
    while (rs.next ()) {
    	// Each row has its own handler, so a row whose key or certificate cannot be loaded is
    	// logged and skipped while the loop goes on to the next row.
    	try {
	    debug("Retriving hub owner X509Certificate");	   
	    partnerId = Integer.parseInt(rs.getString("PARTNERID"));
	    debug("PartnerId = "+partnerId);
	    // The owner object takes the partner id of the first row that reaches this point, even if
	    // that row is skipped afterwards; later rows do not change it.
	    if (pkcsownerinfo == null) {
	    	pkcsownerinfo = new PKCSOwnerInfo(partnerId);
	    }
	    
	    encodedPassword = rs.getBytes ("PASSWORD");
	    gatewayType = rs.getString ("DestName");
	    certId = rs.getInt ("CERTID");
	    iSSLCert = rs.getInt ("SSLCLIENTCERTFLG");
	    iDigiCert = rs.getInt ("DIGSIGCERTFLG");
	    iEncpCert = rs.getInt ("ENCRYPTCERTFLG");
	    obj = rs.getBlob ("PrivateKey");
	    iprimaryCert = rs.getInt ("PRISECFLG");
	    iRowTS = rs.getInt("ROWTS");	    
	    int enableflg = rs.getInt("ENABLEDFLG");
	    int prisecFlg = rs.getInt("PRISECFLG");	    
	    // Disabled rows and rows with a PRISECFLG of -1 are dropped before any key work.
	    if(enableflg == 0 || prisecFlg == -1) {
	    	debug("This should not happen but We are ready for it :)");
	    	continue;
	    }

        debug("Private key object obj = "+obj);  

        if((iSSLCert == 1) || (iDigiCert == 1) || (iEncpCert ==1)) {
			password = null;
			// The stored password is TripleDES-decrypted only when present; with no password,
			// getPrivateKeyFromBlob fails on the null and returns null.
			if (encodedPassword != null) {
				password = TripleDES.decrypt(encodedPassword);
			   }  
        		 
		   // A row with a usage flag but no key blob throws, and the row handler logs it before
		   // moving on.
		   if (obj == null) {
			 throw new BcgException(" The Private key for the certificate id = "+certId+" is not avaliable",null,null,null);
		   }
        		  privateKey = getPrivateKeyFromBlob((Blob) obj, password);
	   }

	   // A null key at this point skips the row before its certificate is parsed.
	   if (privateKey == null) {
           continue;
        		  
        }

	   debug(" Getting the certificate now ");
       cert = getCertificateFromBlob (rs.getBlob ("CERT"));


    // As with partner certificates, one row can fill several roles; only the SSL entry is keyed by
    // gateway type, and every role receives the decrypted password along with the key.
    if (iSSLCert == 1){
			
		 	certInfo = new OwnerCertInfo(cert,certId,gatewayType,"SSL",privateKey,password,iprimaryCert,iRowTS);
		    debug("Retrived hub owner X509Certificate alias = "+certId+" and type ="+"SSL");
		    pkcsownerinfo.setOwnerSSLCertInfo(gatewayType,certInfo);
	    }

		if (iDigiCert == 1) { 
				debug("Retrived hub owner X509Certificate alias = "+certId+" and type ="+"SIGN");
				certInfo = new OwnerCertInfo(cert,certId,gatewayType,"SIGN",privateKey,password,iprimaryCert,iRowTS);
				pkcsownerinfo.setSigningCertInfo(certInfo);
				
	    }

		if (iEncpCert == 1) {		
		    	   certInfo = new OwnerCertInfo(cert,certId,gatewayType,"ENCR",privateKey,password,iprimaryCert,iRowTS);
		  
				   debug("Retrived hub owner X509Certificate alias = "+certId+" and type ="+"ENCR");
				   pkcsownerinfo.setDecryptCertInfo(certInfo);

		}

	   }catch(Throwable exp) {
			error("Error while loading Certificate ",exp);	
		} 
	}

   
   // When no row produced an owner, the hub operator's partner id is looked up by name and an
   // owner with no certificates is returned.
   if(pkcsownerinfo == null) {
	   partnerId = getHubOperatorPartnerId(); 
	        pkcsownerinfo = new PKCSOwnerInfo(partnerId);
	}
			
		debug(" Done -- getPKCSOwnerInfo()");

	} catch(Exception e) {
		error("Error ",e);	  
		if (e instanceof BcgException) throw (BcgException)e;
		 // Failures that are not BcgException are rewrapped with only the message; the original is
		 // not linked as the cause.
		 throw new BcgException("Error :--"+e.getMessage() ,null,null,null);

	  } finally {
		   closeResultset(rs);
		   if(st != null) {
		     st.closeNoException ();
		   } 
    }
	return pkcsownerinfo;
    }



   /**
   * @see WBICSecurityDataInterface#getTrustedCertificates
   */
   public Map getTrustedCertificates(String hubOperatorPartnerId) throws BcgException {
	   HashMap hsMap = null;
	   CallableStatementWrapper st = null;
	   String alias = null;
       ResultSet rs = null;
       Blob certBlob = null;
       X509Certificate trustedCertificate = null;

		debug("Starting the method getTrustedCertificates. hubOperatorPartnerId = "+hubOperatorPartnerId);

	// Only null is rejected here, before any database access.
	if(hubOperatorPartnerId == null) {
		throw new BcgException("The hub Operator Partner Id id null",null,null,null);
	}

   try{
	    st =  DBManager.getStatement("PR_CERTS_AH5",1,Connection.TRANSACTION_NONE,1);
	    st.setNull (1, Types.TIMESTAMP);
	    st.execute ();

	    if (st.getReturnCode() != 0) {	      
	    	 debug("Stored procedure executed and it returns an error");	   
		   throw new BcgException("PR_CRLS failed with error code = " 
                                + st.getReturnCode(),null,null,null);
		}

	    // Created after the return code check, so a procedure error never returns a partial map;
	    // an empty result gives an empty map.
	    hsMap = new HashMap();	    
	    rs = st.getResultSet();

	    while(rs.next ()) {
		   alias = rs.getString ("certid");		     
	       certBlob = rs.getBlob ("cert");
	       trustedCertificate = getCertificateFromBlob(certBlob);  
		   debug("Retrived Trusted Cerificate with alias = "+alias);
		   // Keyed by certid as a string; a repeated certid keeps the certificate from its last
		   // row.
		   hsMap.put(alias,trustedCertificate);

	    }

		debug(" Done -- getTrustedCertificates()");

	  }catch(Exception e) {
		error("Error",e);		 
		e.printStackTrace();

		if (e instanceof BcgException) throw (BcgException)e;
	
		throw new BcgException("Could Not get the Trusted cerificates.",
                                        null,null,null,e);
	 } finally {
		   closeResultset(rs);
		   if(st != null) {
		     st.closeNoException ();
		   } 
	}

	return hsMap;

   }

  /**
   * @see WBICSecurityDataInterface#setCertificateExpiration
   */
   public void setCertificateExpiration(String alias,long rowTs) throws BcgException {
	   CallableStatementWrapper st = null;
	   int iCertId = -1;
	   

   		debug("Starting the method setCertificateExpiration. alias = "+alias);


	// These checks run outside the try: a blank alias raises BcgException, and a rowTs below 1
	// raises an unwrapped IllegalArgumentException.
	if((alias == null) || (alias.trim().length()==0))
	   throw new BcgException("Alias can't be null",null,null,null);

	 if(rowTs < 1) {
        throw new IllegalArgumentException("RowTs can't be < 1");
	 }

	 try{ 
	   	// Inside the try, an alias that is non-numeric or below 1 ends up wrapped in BcgException
	   	// by the catch; "0" and "x" both fail this way.
	   	iCertId = Integer.parseInt(alias);

	   	if(iCertId<1)
         throw new IllegalArgumentException("the alias(certid) can't be < 1");

	    st =  DBManager.getStatement("PR_CERTU_USAGE",1,Connection.TRANSACTION_NONE,4);

   		// Same procedure as setSecondaryAsPrimary, which passes 1 and 1 as the last two parameters
   		// where this method passes -1 and 0.
   		st.setInt (1, iCertId);
		st.setLong(2,rowTs);
   		st.setInt(3,-1);			
   		st.setShort(4,(short)0);
   		st.execute ();

		 if (st.getReturnCode() != 0) {
	      debug("Stored procedure executed and it returns an error");
	      throw new SQLException("PR_CERTU_USAGE failed with error code = " 
                               + st.getReturnCode());
	      }


	    } catch(Exception e) {
			error("Error",e);			
	    	 e.printStackTrace();
			if (e instanceof BcgException) throw (BcgException)e;

	       	throw new BcgException("Certificate expiration Failed "+
                                   "for certificate alias "+alias, null,null,null,e);
      } finally {
	     // No result set is opened here, so only the statement needs closing.
	     if(st != null) {
		   st.closeNoException ();
		 } 
    }

	   debug(" Done -- setCertificateRevocation()");

  	}

  /**
   * @see WBICSecurityDataInterface#setCertificateRevocation
   */
   public void setCertificateRevocation(String alias,long rowTs) throws BcgException {
	   CallableStatementWrapper st = null;
	   int iCertId = -1;


   	debug("Starting the method setCertificateRevocation. alias = "+alias);

	if((alias == null) || (alias.trim().length()==0)) {
	   throw new BcgException("The alias is null",null,null,null);
	 }

	 // Same checks as setCertificateExpiration: a blank alias or a rowTs below 1 fails before the
	 // database is reached.
	 if(rowTs < 1) {
        throw new IllegalArgumentException("The RowTs should  be > 0");
	 }
	
	try {
	   	iCertId = Integer.parseInt(alias);
	   	if(iCertId<1)
          throw new IllegalArgumentException("The alias(certId) cant be < 1");


	    // Binds just the certificate id and rowTs, two parameters, unlike the four of
	    // PR_CERTU_USAGE.
	    st =  DBManager.getStatement("PR_CERTU_REVOKE",1,Connection.TRANSACTION_NONE,2);

	   	st.setInt (1, iCertId);
	   	st.setLong(2,rowTs);
  	    st.execute ();

		  if (st.getReturnCode() != 0) {
	      debug("Stored procedure executed and it returns an error");
	      throw new SQLException("PR_CRLS failed with error code = " 
                               + st.getReturnCode());
	     }

	   }catch(Exception e) {

			error("Error",e);			
			e.printStackTrace();
			if (e instanceof BcgException) throw (BcgException) e;
			throw new BcgException("Revocation Failed for certificate alias "+alias,null,null,null,e );	 

	   }finally {
		 	if(st != null) {
				st.closeNoException ();
		 	} 
	    }

	   debug(" Done -- setCertificateExpiration()");

	}

	/**
	  * @see WBICSecurityDataInterface#setSecondaryAsPrimary
     */
	public void setSecondaryAsPrimary(int certId,long rowTs)
                                                throws BcgException {
	   CallableStatementWrapper st = null;

	   debug("Starting the method setSecondaryAsPrimary. ");

	// Only negatives are rejected, so certId 0 and rowTs 0 pass here, while the alias-based
	// setters above require values of at least 1.
	if(certId<0)
      throw new IllegalArgumentException("CertID cant be < 0");

	if(rowTs<0)
      throw new IllegalArgumentException("RowTs cant be < 0");

	try {
		String procedureName =  "PR_CERTU_USAGE";
	    st =  DBManager.getStatement(procedureName,1,Connection.TRANSACTION_NONE,4);
	   	st.setInt (1, certId);
		st.setLong(2,rowTs);
		// The third and fourth parameters are 1 and 1, in contrast to -1 and 0 in
		// setCertificateExpiration.
		st.setInt(3,1);
		st.setShort(4,(short)1);		
		st.execute ();

		if (st.getReturnCode() != 0) {
	      debug("Stored procedure executed and it returns an error");
	      throw new BcgException("Could not change the Certificate Info "+
                                        "for the Cerificate = " + certId,null,null,null);
	     }

	}catch(Exception exp) {
		// Every failure, including the BcgException raised for a non-zero return code, is replaced
		// by a generic BcgException with no linked cause.
		error("Exception = ",exp);
		throw new BcgException("Error while Changinging CertificateInfo",null,null,null);      
	} finally {
		if(st != null) {
	       st.closeNoException ();
	    } 
	}
	}//end of the method setSecondaryAsPrimary
 
 
  /**
 * @see WBICSecurityDataInterface#getCertificateInfo
 */	
   public Vector getCertificateInfo(java.security.cert.Certificate certificate) 
                                                               throws BcgException {
	   X509Certificate cert = null;	
	   String fingerPrint = null;
	   String partnerId = null;
	   CertificateInfo certInfo = null;
 	   String serialNumber = null;
  	   Vector certs = null;
       int iSSlCert = -1;
       int iDigiCert = -1;
       int iEncpCert = -1;
       String gatewayType = null;
       String type = null;
       int certId = -1;
       int itrustedCertificate = -1;
       String srlNo = null;
	   CallableStatementWrapper st = null;
       ResultSet rs = null;

	   debug("Starting the method getCertificateInfo. ");

	   // Only X509 certificates are accepted; null or any other type raises BcgException before a
	   // statement is opened.
	   if((certificate == null) || (certificate instanceof X509Certificate == false))
	   throw new BcgException("The certificate is null or not a X509 Certificate",null,null,null);

   		cert = (X509Certificate)certificate;
   		// Both lookup keys are computed outside the try, so a digest failure in getFingerPrint
   		// propagates as its own BcgException. Both keys are grouped uppercase hex built by the
   		// same helpers.
   		fingerPrint = getFingerPrint(cert).toUpperCase();
		serialNumber = getSerialNumber(cert);
		debug(" Serial No = "+serialNumber);
	  certs = new Vector();

   try {
	    st =  DBManager.getStatement("PR_CERTS_AH6",1,
                                          Connection.TRANSACTION_NONE,2);

	    st.setString(1,fingerPrint);
	    st.setString(2,serialNumber);
	    st.execute ();

	    if (st.getReturnCode() != 0) {
	      debug("Stored procedure executed and it returns an error");
	      throw new BcgException("Could not get the Certificate Info for the "+
                                     "Cerificate = " +cert.getSerialNumber().toString(),
                                     null,null,null);
	     }

	    rs = st.getResultSet ();

	    // One CertificateInfo is added per returned row, each with its own certId, partner id and
	    // gateway type; no rows gives an empty vector.
	    while (rs.next ()) { 
    		   partnerId = rs.getString("partnerid");
    		   gatewayType = rs.getString ("DestName");
    		   certId =  rs.getInt ("certid");
                   iSSlCert = rs.getInt ("sslclientcertflg");
     	       iDigiCert = rs.getInt ("digsigcertflg");
               iEncpCert = rs.getInt ("encryptcertflg");
	    	   itrustedCertificate = rs.getInt ("rootcertflg");	    	   
	    	   srlNo = rs.getString ("SERIALNBR");
	    	   debug("Serial No = "+srlNo);
			   cert = (X509Certificate)certificate;			 
			   certInfo = new CertificateInfo();
			   certInfo.setCertId(certId);
			   certInfo.setDestType(new String[]{gatewayType});
			   // partnerid is read as a string and boxed; a non-numeric value throws
			   // NumberFormatException, which the catch wraps.
			   certInfo.setPartnerId(new Integer(partnerId));
			   certInfo.setRowTs(rs.getInt("RowTs"));
			   // Only a flag value of 1 sets the matching property; other values leave
			   // CertificateInfo as constructed.
			   if(itrustedCertificate == 1) {
				  certInfo.setRootCertFlg(true);
		  	   }
		  	   
		  	   if (iSSlCert == 1){
		  	       debug("Retrived Certificate Info certId = "+certId+" and type ="+"SSL");		  	      
		  		   certInfo.setSSLFlg(true);
			   }

		  	   if (iDigiCert == 1) {
		      
			      debug("Retrived Certificate Info certId = "+certId+" and type ="+"SIGN");
		   		  certInfo.setDigSigFlg(true);
			   }

		       if (iEncpCert == 1) {			      
			      debug("Retrived Certificate Info certId = "+certId+" and type ="+"ENCR");
			      certInfo.setEncryptFlg(true);			      
			      type = "ENCR";
		       }

		  	   certs.add(certInfo);
		  	   }	
	debug(" Done -- getCertificateInfo()");
 }catch (Exception e) {

 	        error("Error",e);		 
		    e.printStackTrace();
			if (e instanceof BcgException) throw (BcgException)e;
		    throw new BcgException("Could not get the information " +
                                 "related to the certificate "+serialNumber, null,null,null);

		} finally {   
			   closeResultset(rs);
			   if(st != null) {
			     st.closeNoException ();
			   }
	     }
	     return certs;
	 }


 /**
  * Parse failures propagate to the caller; only a failure while closing the stream is logged and
  * ignored. CertificateFactory reads a single certificate from the blob's binary stream.
  */
 private X509Certificate getCertificateFromBlob(Blob certificate)throws Exception {
 
     InputStream inputStream = null;
     CertificateFactory cf = null;
     X509Certificate x509Cert = null;
     
	try { 
		  debug("Starting the method getCertificateFromBlob. ");
		 
		  inputStream = certificate.getBinaryStream ();
		  cf = CertificateFactory.getInstance ("X509");
		  x509Cert= (X509Certificate)cf.generateCertificate(inputStream);              
		  debug("X509Certificate created ");
		  debug(" Done -- getCertificateFromBlob()");
		  return x509Cert;
	     } finally  {
	         try {
	    	   if (inputStream != null) inputStream.close();
	         } catch(Exception exp) {
				error("error while closing inputStream",exp);
	       }
	   }
	}
	


 private PrivateKey getPrivateKeyFromBlob(Blob privateKeyBlob,
                                          java.lang.String response) {
	EncryptedPrivateKeyInfo encryptedKeyInfo= null;
    PKCS8EncodedKeySpec spec = null;
	PrivateKey JCEPKey = null;
	byte[] temp=null;
	InputStream inputStream = null;
	ByteArrayOutputStream bo = null;
	byte[] encryptedKeyBytes = null;
	char[] password = null;
	byte[] privateKeyBytes = null;   
	PrivateKeyInfo pkey = null;
	KeyFactory kf = null;
 try {
 
	debug("Starting the method getPrivateKeyFromBlob. ");

    // The blob is copied into memory in BLOCKSIZE chunks until read returns -1, so keys larger
    // than one block are read whole.
    inputStream = privateKeyBlob.getBinaryStream();   
    bo = new ByteArrayOutputStream();
    temp = new byte[BLOCKSIZE];

     int read;
     while (-1 != (read = inputStream.read(temp)))
       bo.write(temp, 0, read);

     encryptedKeyBytes = null;
     encryptedKeyBytes =  bo.toByteArray();
     debug("inputStream.available() = " +encryptedKeyBytes.length);
     debug(" encryptedKeyBytes = "+encryptedKeyBytes.length);	          
     // The bytes must be a DER-encoded PKCS#8 EncryptedPrivateKeyInfo; decrypting it with the
     // password yields the plain PKCS#8 PrivateKeyInfo bytes.
     encryptedKeyInfo = new EncryptedPrivateKeyInfo (encryptedKeyBytes);
 
     // A null password throws here; the catch below turns that, and every other failure, into a
     // null return.
     password = new char[response.length()];
     response.getChars(0, response.length(), password, 0);
     privateKeyBytes = encryptedKeyInfo.decrypt(password);
     pkey = new PrivateKeyInfo(privateKeyBytes);	                 
	 spec = new PKCS8EncodedKeySpec(privateKeyBytes);
	 // The algorithm named inside the decrypted structure selects the KeyFactory, so the key type
	 // comes from the stored data itself.
	 kf = KeyFactory.getInstance(pkey.getAlgorithm());
	 JCEPKey = kf.generatePrivate(spec);	 
     debug("Decrypted the key and key algo name is ...."+pkey.getAlgorithm());
	 pkey.getAlgorithm(); 
 
    }catch(Exception e) {
		error("Error",e);
	}	finally {
		 try {
			// If closing the blob stream throws, the buffer close is skipped; closing a
			// ByteArrayOutputStream has no effect anyway.
			if(inputStream != null) inputStream.close();
			if(bo != null) bo.close();
		   }catch(Exception exp) {
			 error("error while closing the Stream ",exp);
		  } 
	    }
    return JCEPKey;  
 }


  
	/**
	 * Returns null for a null certificate. Otherwise the MD5 digest of the DER encoding, 16 bytes,
	 * becomes 32 hex digits in eight space-separated groups of four.
	 */
	private String getFingerPrint(X509Certificate m_cert) throws BcgException {
	   byte[] fingerPrint = null;
	   if (m_cert == null) return null;

	   try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(m_cert.getEncoded());
			fingerPrint = md.digest();
			return formatHexString(byteToHexString(fingerPrint, false));

	   } catch(Exception exp) {

		 	error("Error",exp);
		 	exp.printStackTrace();
		 	throw new BcgException(" Could not get the " +
                                                "finger print of the Certificate ",
                                                null,null,null,exp);
	   }
	}

	/**
	 * Inserts a space before every fourth character after the first, so "0C22384E" becomes "0C22
	 * 384E"; a null input returns null and an empty one returns an empty string.
	 */
	private static String formatHexString(String in) {
       int len = -1;
       char[] cArray = null;
       StringBuffer sb = null;
	   if (in == null)  return null;
	   len = in.length();
	   cArray = in.toCharArray();
	   sb = new StringBuffer();

	   for (int i=0; i<len; i++) {
		 if (i%4==0 && i!=0)
		   sb.append(" ");
		   sb.append(cArray[i]);
		}
		return sb.toString();
	}



	/**
	 * Looks the partner up by a fixed name and reads only the first row; with no matching row the
	 * result is 0. Any failure becomes a BcgException without a linked cause.
	 */
	private int getHubOperatorPartnerId()throws BcgException {
	     int iResult = 0;
	     CallableStatementWrapper st = null;
	     ResultSet rs = null;

	     try{
	    	st = DBManager.getStatement("PR_PARTNERS_NAME",1,
                                            Connection.TRANSACTION_NONE,1);
	    	st.setString(1,"Hub Operator");
	    	st.execute();
	    	
	    	if(st.getReturnCode() != 0) 
	         throw new BcgException (" Coud not get the hub Owner Id ",null,null,null);
	    	
	    	rs = st.getResultSet();
	    	if(rs.next()) {
	    		iResult = rs.getInt("PARTNERID");
	    	}

	   } catch(Exception e) {
	      e.printStackTrace();
	      throw new BcgException (" Coud not get the hub Owner Id ",null,null,null);
	    } finally {
		    closeResultset(rs);
		    if(st != null) {
			      st.closeNoException ();
		    } 
	    }
	    return iResult;
	}

	/**
	 * BigInteger.toByteArray is two's complement, so a serial whose top bit is set gets a leading
	 * zero byte: 128 gives {0x00, 0x80} and formats as "0080". A null certificate throws
	 * NullPointerException.
	 */
	public String getSerialNumber(X509Certificate m_cert) {
		BigInteger serialNbr = m_cert.getSerialNumber();
		byte[] sn = serialNbr.toByteArray();
		return formatHexString(byteToHexString(sn, false));
	}

	/**
	 * Each byte becomes exactly two uppercase hex digits; with displaySpaces true, a space follows
	 * every pair, including the last.
	 */
	public static java.lang.String byteToHexString(byte[] byteArray, boolean displaySpaces) {
	   StringBuffer sb  = new StringBuffer();
	   for (int i = 0; i < byteArray.length; i++) {
		 sb.append(hexString(byteArray[i],2));
		 if (displaySpaces == true)
	 	 sb.append(" ");
	   }
	   return sb.toString();
	} 

	/**
	 * Fills the buffer right to left with the low nibbles of value, one per character, so only the
	 * low 4*padding bits count: the byte -1 with padding 2 gives "FF" despite sign extension.
	 * padding cannot exceed the length of the blank literal, or substring throws.
	 */
	public static String hexString(int value, int padding) {
	   String hexString = new String("0123456789ABCDEF");
	   StringBuffer tempString =
                 new StringBuffer("                                                                              ".substring(0,padding));
	   int offset=padding-1;
	   for (int i = 0; i<padding; i++)
		  tempString.setCharAt(offset-i,
			 hexString.charAt(value>>(i*4) & 0x0F));
		return tempString.toString();
	}
   
   /**
    * Prints the grouped hex of {12, 34, 56, 78}: the bytes give 0C, 22, 38 and 4E, printed as
    * "0C22 384E".
    */
   public static void main(String args[]) {
   	  System.out.println(formatHexString(byteToHexString(new byte[]{12,34,56,78},false)));
  }	       
   
}
