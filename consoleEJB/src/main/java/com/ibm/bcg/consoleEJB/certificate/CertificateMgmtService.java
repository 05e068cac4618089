package com.ibm.bcg.consoleEJB.certificate;

import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminMgmtService;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.TripleDES;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.cert.ParsePrincipal;
import com.ibm.bcg.shared.cert.X509Cert;
import com.ibm.bcg.shared.db.TimestampWrapper;
import com.ibm.bcg.shared.db.TxContext;
import com.ibm.bcg.shared.db.VCDatabaseException;
import com.ibm.bcg.shared.event.EventInfo;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.WBICCertificateUtilities;
import com.ibm.icu.util.TimeZone;

import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.rmi.RemoteException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class CertificateMgmtService extends ServiceBase implements CertificateMgmt {
    public final static String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87,5724-L68,5724-L69." +
    										" (C) Copyright IBM Corp. 2001,2003,2007 - All Rights Reserved. US Government Users Restricted" +
    										" Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    public static String SS_NAME    = "$Workfile: CertificateMgmtService.java $";
    public static String SS_AUTHOR  = "$Author: Jdoe $";
    public static String SS_DATE	= "$Date: 11/10/03 2:02p $";
    public static String SS_VERSION = "$Revision: 26 $";

   private PrivateKey pKey = null;
   private PrivateKey []pKeyArray = null; 

   private static final String PARTNER_ID = "PartnerId";
   private static final String EMPTY_STR = "";
   private static final String CACHECODE_SECURITY_INFO_CHANGED = "103020";
   

   public String findPartnerName(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
      try {
    	  PartnerInfo info = findPartner(clientInfo, partnerId);
          return info.getPartnerName();
      }
      catch (Exception e) {
    	 if (e instanceof VCBaseException){
          throw (VCBaseException) e;  
    	 }
         logger.log(CertificateMgmtService.class, 4, "findPartnerName() Throwing new VCBaseException.... ");
         throw new VCBaseException (new EventInfo());
      }
   }

   
   public PartnerInfo findPartner(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
      try {
          PartnerMgmt partnerMgmt = (PartnerMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.PARTNER_MGMT);
          return partnerMgmt.findByPartnerId(clientInfo, partnerId);
      }
      catch (Exception e) {
    	   if (e instanceof VCBaseException){
          throw (VCBaseException) e;  
    	   }
           logger.log(CertificateMgmtService.class, 4, "findPartner() Throwing new VCBaseException.... ");
           throw new VCBaseException (new EventInfo());
          }
   }
   
   public List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId) throws VCBaseException, RemoteException {
      logger.log(CertificateMgmtService.class, 4, "findPartnerCertificates begin........");
      try {
          CertificateDB certificateDB = new CertificateDB();
          return certificateDB.selectPartnerCertificates(clientInfo, partnerId);
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new VCBaseException (new EventInfo());
      }
   }

   
   public CertificateInfo findCertificate(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {
      logger.log(CertificateMgmtService.class, 4, "findCertificate begin........");
      try {
          CertificateDB certificateDB = new CertificateDB();
          CertificateInfo info = certificateDB.selectCertificate(clientInfo, certId);
          info.setDestTypes((Vector)certificateDB.SelectCertDestType(clientInfo, certId));
          return info;
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new VCBaseException (new EventInfo());
      }
   }


   public CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException, RemoteException {
      logger.log(CertificateMgmtService.class, 4, "createCertificate begin........");
      EventInfo eventInfo = null;
      try {
          CertificateDB certificateDB = new CertificateDB();
          
          if (certInfo.getPassword() != null)
          certInfo.setPassCipher(TripleDES.encrypt(certInfo.getPassword()));
          boolean digSigFlg = certInfo.getDigSigFlg();
          boolean encryptFlg= certInfo.getEncryptFlg();
          boolean sslFlg = certInfo.getSSLFlg();
          boolean rootCertFlg = certInfo.getRootCertFlg();

          // one row is inserted per usage flag
          if (digSigFlg){
              certInfo.setDigSigFlg(true);
		      certInfo.setEncryptFlg(false);
		      certInfo.setSSLFlg(false);
		      certInfo.setRootCertFlg(false);
		      certInfo = certificateDB.insertCertificate(clientInfo, certInfo);
          }
          
          if (encryptFlg){
              certInfo.setDigSigFlg(false);
		      certInfo.setEncryptFlg(true);
		      certInfo.setSSLFlg(false);
		      certInfo.setRootCertFlg(false);
		      certInfo = certificateDB.insertCertificate(clientInfo, certInfo);
          }
          
          if (rootCertFlg){
              certInfo.setDigSigFlg(false);
		      certInfo.setEncryptFlg(false);
		      certInfo.setSSLFlg(false);
		      certInfo.setRootCertFlg(true);
		      certInfo = certificateDB.insertCertificate(clientInfo, certInfo);
          }
          
          if (sslFlg){
              certInfo.setDigSigFlg(false);
		      certInfo.setEncryptFlg(false);
		      certInfo.setSSLFlg(true);
		      certInfo.setRootCertFlg(false);
		      certInfo = certificateDB.insertCertificate(clientInfo, certInfo);
          }
          
          
		  // reload the saved certificate info to return it
		  certInfo = certificateDB.selectCertificate(clientInfo, certInfo.getCertId());
		  
          certInfo.setDigSigFlg(digSigFlg);
          certInfo.setEncryptFlg(encryptFlg);
          certInfo.setSSLFlg(sslFlg);
          certInfo.setRootCertFlg(rootCertFlg);
          
          postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, certInfo.getPartnerId());
		  String partnerName = findPartnerName(clientInfo, certInfo.getPartnerId());
          logEvent (clientInfo,partnerName+"|"+certInfo.getAlias(), 108002, 3);
          sendEvent(clientInfo, "ParticipantCertificate", "Certificate created",
                    "310021", 3);
          return certInfo;
      }
      catch (VCDatabaseException vcdbe) {
         if(vcdbe.getEvent().getEventCode() != null){
             logger.log(this.getClass(), 1, vcdbe.getEvent());
         }
         throw new VCBaseException (vcdbe.getEvent());
        }
      catch ( RemoteException e) {
         throw new VCBaseException (new EventInfo());
      }
      catch (Exception e) {
         e.printStackTrace();
         logger.log(this.getClass(), 1, e);
         throw new VCBaseException (new EventInfo(), e);
      }
   }


   public CertificateInfo updateCertificate(ClientInfo clientInfo, CertificateInfo info) throws VCBaseException, RemoteException {
      logger.log(CertificateMgmtService.class, 4, "updateCertificate begin........");
      EventInfo eventInfo = null;
      try {
      		CertificateDB certificateDB = new CertificateDB();
			CertificateInfo curInfo = certificateDB.selectCertificate(clientInfo, info.getCertId());
			if( info.getTimeStamp() == 0 ){
				info.setTimeStamp(curInfo.getTimeStamp());
			}
			info = certificateDB.updateCertificate(clientInfo, info);
			String partnerName = findPartnerName(clientInfo, info.getPartnerId());
			postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, info.getPartnerId());
			logEvent (clientInfo,partnerName+"|"+info.getAlias(), 108003, 3);
            sendEvent(clientInfo, "ParticipantCertificate", "Cetificate updated",
            		  "310021", 3);
         return info;
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new VCBaseException (new EventInfo());
      }
   }


   public void removeCertificate(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException, RemoteException {
      logger.log(CertificateMgmtService.class, 4, "removeCertificate begin........");
      EventInfo eventInfo = null;
      try {
          CertificateDB certificateDB = new CertificateDB();
          certificateDB.deleteCertificate(clientInfo, certInfo.getCertId());
          String partnerName = findPartnerName(clientInfo, certInfo.getPartnerId());
		  logEvent (clientInfo,partnerName+"|"+certInfo.getAlias()+"|" + clientInfo.getUserName(), 108004, 3);
		  postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, certInfo.getPartnerId());
          sendEvent(clientInfo, "ParticipantCertificate", "Cetificate removed",
        		  "310021", 3);
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new VCBaseException (new EventInfo());
      }
      return;
   }


   public CertificateInfo parseCertificate(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException,RemoteException {
	    logger.log(CertificateMgmtService.class, 4, "parseCertificate begin........");
	    try{
	    if (certInfo.getPrivateKey() != null && certInfo.getPrivateKey().length > 0){
			logger.log(CertificateMgmtService.class, 4, "...we have a private key!");
			// use of the WBIC Certificate utilities
            pKey = WBICCertificateUtilities.loadPKCS8PrivateKey(certInfo.getPrivateKey(), certInfo.getPassword().toCharArray());
            if(pKey == null){
            throw new Exception();
		}
		logger.log(CertificateMgmtService.class, 4, "...exiting loadPKCS8PrivateKey");
	}
		    
	    if (certInfo.getCert() != null && certInfo.getCert().length > 0){
			logger.log(CertificateMgmtService.class, 4, "...we have a certificate!");
			X509Cert x509 = new X509Cert(new ByteArrayInputStream(certInfo.getCert()));
			if (certInfo.getFingerPrintAlgo() == null)
				certInfo.setFingerPrintAlgo("MD5");
			
			// First set the fingerprint
			X509Certificate sysX509 = x509.getX509Certificate();
			validateSelfSignedCertificate( certInfo, sysX509);
			
			x509.setFingerPrintAlgorithm(certInfo.getFingerPrintAlgo());
			certInfo.setFingerPrint(formatHexString(x509.getFingerPrint()));
			
			// Now parse out the subject
			Principal prin = x509.getSubjectDN();
			String subjectDN = prin.getName();
			ParsePrincipal pp = new ParsePrincipal(subjectDN);
			certInfo.setCN(pp.getCN());
			certInfo.setL(pp.getL());
			certInfo.setST(pp.getST());
			certInfo.setO(pp.getO());
			certInfo.setOU(pp.getOU());
			certInfo.setC(pp.getC());

		    //set dates in the client's timezone
		    TimeZone timeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
			certInfo.setStartDate(new TimestampWrapper(new Timestamp(sysX509.getNotBefore().getTime()), 
								clientInfo.getFormatLocale(), timeZone));
			certInfo.setEndDate(new TimestampWrapper(new Timestamp(sysX509.getNotAfter().getTime()), 
									clientInfo.getFormatLocale(), timeZone));
			
			//general
			certInfo.setPublicKey(formatHexString(x509.getPublicKey()));
			certInfo.setSerialNbr(formatHexString(x509.getSerialNumber()));
			Integer versionInt = new Integer(x509.getVersion());
			certInfo.setCertVersion(versionInt.toString());
			//FINAL CONVERSION INTO A REAL X509 CERT
			certInfo.setCert(sysX509.getEncoded());
			
	    }else{
		    EventInfo eventInfo = createEvent(clientInfo, "", 108001, 1);
			throw new VCBaseException (eventInfo);
	    }
	    } //end of try
	    catch(Throwable e){
			if(e instanceof	BcgException){
				findPartnerName(clientInfo, certInfo.getPartnerId());
				logEvent(clientInfo, e.getMessage(), 240421/*bcgApplicationException*/, 3);
			}
	    	e.printStackTrace();
		    throw new VCBaseException (new EventInfo(), e);
	    }
	    // we have successfully parsed the certificate!
	    return certInfo;
   }
   
   
   public CertificateInfo parseCertificatePCS12(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException,RemoteException {
	    logger.log(CertificateMgmtService.class, 4, "parseCertificatePCS12 begin........");
	    try{

	    if (certInfo.getCert() != null && certInfo.getCert().length > 0){
			logger.log(CertificateMgmtService.class, 4, "...we have a private key....!");
			// use of the WBIC Certificate utilities
			 pKeyArray = WBICCertificateUtilities.loadPrivateKeysFromPKCS12(new ByteArrayInputStream(certInfo.getCert()), 
			certInfo.getPassword().toCharArray());
            if(pKeyArray == null || pKeyArray.length <= 0){    
            logger.log(CertificateMgmtService.class, 4, "Error in retreiving the private keys. No Private Keys were found");
            EventInfo eventInfo = createEvent(clientInfo, "Error in parsing PKCS12 certificate, could not retreive PrivateKeys", 108001, 1);
			throw new VCBaseException (eventInfo);
		}
		PrivateKey pk = pKeyArray[0];
		certInfo.setPrivateKey(WBICCertificateUtilities.createPKCS8PrivateKey(pk, certInfo.getPassword().toCharArray()));
		}
		    
	    if (certInfo.getCert() != null && certInfo.getCert().length > 0){
	    
			Certificate [] certArray = WBICCertificateUtilities.loadCertificatesFromPKCS12(new ByteArrayInputStream(certInfo.getCert()), 
			certInfo.getPassword().toCharArray());
            logger.log(CertificateMgmtService.class, 4, "...loaded loadCertificatesFromPKCS12");

			// only the first certificate in the array is used
			X509Certificate pkcs12Cert = (X509Certificate)certArray[0];
			byte[] x509PKCS12Cert = pkcs12Cert.getEncoded();
			ByteArrayInputStream bis = new ByteArrayInputStream(x509PKCS12Cert);
logger.log(CertificateMgmtService.class, 4, "...creating X509 certificate...");
			X509Cert x509 = new X509Cert(bis);
			if (certInfo.getFingerPrintAlgo() == null)
				certInfo.setFingerPrintAlgo("MD5");
			
			// First set the fingerprint
			X509Certificate sysX509 = x509.getX509Certificate();
			validateSelfSignedCertificate( certInfo, sysX509);
			
			x509.setFingerPrintAlgorithm(certInfo.getFingerPrintAlgo());
			certInfo.setFingerPrint(formatHexString(x509.getFingerPrint()));
			
			// Now parse out the subject
			Principal prin = x509.getSubjectDN();
			String subjectDN = prin.getName();
			ParsePrincipal pp = new ParsePrincipal(subjectDN);
			certInfo.setCN(pp.getCN());
			certInfo.setL(pp.getL());
			certInfo.setST(pp.getST());
			certInfo.setO(pp.getO());
			certInfo.setOU(pp.getOU());
			certInfo.setC(pp.getC());

		    //set dates in the client's timezone
		    TimeZone timeZone = TimeZone.getTimeZone(clientInfo.getTimeZone());
			certInfo.setStartDate(new TimestampWrapper(new Timestamp(sysX509.getNotBefore().getTime()), 
								clientInfo.getFormatLocale(), timeZone));
			certInfo.setEndDate(new TimestampWrapper(new Timestamp(sysX509.getNotAfter().getTime()), 
									clientInfo.getFormatLocale(), timeZone));
			
			//general
			certInfo.setPublicKey(formatHexString(x509.getPublicKey()));
			certInfo.setSerialNbr(formatHexString(x509.getSerialNumber()));
			Integer versionInt = new Integer(x509.getVersion());
			certInfo.setCertVersion(versionInt.toString());
			//FINAL CONVERSION INTO A REAL X509 CERT
			certInfo.setCert(sysX509.getEncoded());
	    }else{
		    EventInfo eventInfo = createEvent(clientInfo, "", 108001, 1);
			throw new VCBaseException (eventInfo);
	    }
	    } //end of try
	    catch(Throwable e){
			if(e instanceof	BcgException){
				findPartnerName(clientInfo, certInfo.getPartnerId());
				logEvent(clientInfo, e.getMessage(), 240421/*bcgApplicationException*/, 3);
			}
	    	e.printStackTrace();
		    throw new VCBaseException (new EventInfo(), e);
	    }
	    // we have successfully parsed the certificate!
	    return certInfo;
   }


	public String formatHexString(String in){
		int len = in.length();
		char[] cArray = in.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i= 0; i<len; i++){
			if( ((i%4) == 0) && (i != 0)){
				sb.append(" ");
			}
			sb.append(cArray[i]);
		}
		return sb.toString();
	}


	public boolean activeCertificateAlreadyExists(ClientInfo clientInfo, CertificateInfo info, Integer partnerId) throws VCBaseException, RemoteException{
	      logger.log(CertificateMgmtService.class, 4, "activeCertificateAlreadyExists begin........");
	      EventInfo eventInfo = null;
	      boolean result = false;
	      final boolean isHubProvider = clientInfo.getRole().equals("Hub Provider");
	      final boolean isSelf = clientInfo.getPartnerId().equals(partnerId);
	      try{
	      //Get all partner certificate infos into a list to see if one exists that is similar to this one.
	      List certlist = findPartnerCertificates(clientInfo, partnerId);
	      Iterator iter = certlist.iterator();
	      CertificateInfo certInfo = null;
	      while( iter.hasNext() ){
	      	certInfo = (CertificateInfo) iter.next();
	      	//only enabled certs count
	      	if( !certInfo.getEnableFlg() ) continue;	
	      	//make sure not me
	        if( certInfo.getCertId().equals(info.getCertId()) ) continue;	
	      	boolean isDigSig = false;
	      	boolean isDEncrypt = false;
	      	boolean isSSLClient = false;
	      	
			if (certInfo.getDigSigFlg() && info.getDigSigFlg()) {
				isDigSig = true;
			}
			if (certInfo.getEncryptFlg() && info.getEncryptFlg()) {
				 isDEncrypt = true;
			}
	        if (certInfo.getSSLFlg() && info.getSSLFlg()) {
					 isSSLClient = true;
		    }
		    

			//We continue if the new and old certInfo does not have any common characteristics , else we evaluate existance.
			if( !(isDigSig || isDEncrypt || isSSLClient) ) continue;
			if( isDigSig  || isDEncrypt ){
				result = true;
				break;
			}
			//Hub Provider on its own certificates - an SSL cert conflicts only on a shared destination type.
			else if (isHubProvider && isSelf){
				if(activeSSLCertificateAlreadyExists(clientInfo, info, certInfo)){
					result = true;
					break;
				}
				
			}
	      }//end while
	      logger.log(CertificateMgmtService.class, 4, "result is ........ " + result);
	      return result;
	      }//end try
	      catch (Exception e) {
	         e.printStackTrace();
	         throw new VCBaseException (new EventInfo());
	      }

	}
	

	//true if both certs are SSL certs and share a destination type
	public boolean activeSSLCertificateAlreadyExists(ClientInfo clientInfo, CertificateInfo info, CertificateInfo certInfo) throws VCBaseException, RemoteException{
	      logger.log(CertificateMgmtService.class, 4, "activeSSLCertificateAlreadyExists begin........");
	      EventInfo eventInfo = null;
	      boolean result = false;
	      
	    try{
        if (certInfo.getSSLFlg() && info.getSSLFlg()) {
			 CertificateDestTypeInfo certificateDestTypeInfo = null;
			 for (Iterator iterator = certInfo.getDestTypes().iterator(); iterator.hasNext();) {
				certificateDestTypeInfo = (CertificateDestTypeInfo)iterator.next();
				for (int i = 0; i< info.getDestType().length; i++){
				 Integer selDestType = new Integer(info.getDestType()[i]);
					if (certificateDestTypeInfo.getDestTypeId().equals(selDestType) ){
						logger.log(CertificateMgmtService.class, 4, 
						"\n\n\nCertificate:" + certInfo.getAlias() 
						+ " with DestType:" + certificateDestTypeInfo.getDestTypeName() + " is Enabled");
						result = true; //it exists
						break;
					}
				}
		    }
		}
	      logger.log(CertificateMgmtService.class, 4, "result is ........ " + result);
	      return result;
	      }
	      catch (Exception e) {
	         e.printStackTrace();
	         throw new VCBaseException (new EventInfo());
	      }
	}
	

   	
   	/**
   	 * Builds an event for the client's partner and user and logs it.
   	 * @param argString
   	 */
   	public void logEvent(ClientInfo clientInfo, String argString, int eventCode, int priority){
		EventInfo eventInfo = new EventInfo();
		eventInfo.argString = argString;
		eventInfo.eventCode = new Integer(eventCode);
		eventInfo.generatedBy = this.getClass().getName();
		eventInfo.partner1Id = clientInfo.getPartnerId();
		eventInfo.userId = clientInfo.getUserId();
		//	the event is logged on to db and log file by the Logger
		logger.log(CertificateMgmtService.class, priority, eventInfo);
   	}


	/**
	 * This method creates the appropriate EventInfo structure and returns it to the calling method.
	 */
	public EventInfo createEvent(ClientInfo clientInfo, String argString, int eventCode, int priority){
		EventInfo eventInfo = new EventInfo();
		eventInfo.argString = argString;
		eventInfo.eventCode = new Integer(eventCode);
		eventInfo.generatedBy = this.getClass().getName();
		eventInfo.partner1Id = clientInfo.getPartnerId();
		eventInfo.userId = clientInfo.getUserId();
		return eventInfo;
	}

	
	public EventInfo postToCache(ClientInfo clientInfo, String eventCode, int priority, Integer partnerId){
		EventInfo eventInfo = new EventInfo();
		eventInfo.argString = EMPTY_STR;
		eventInfo.eventCode = new Integer(eventCode);
		eventInfo.generatedBy = this.getClass().getName();
		eventInfo.partner1Id = partnerId;
		eventInfo.userId = clientInfo.getUserId();
		Message cacheMsg= new Message(eventCode, EMPTY_STR, EMPTY_STR);
		cacheMsg.setValue(PARTNER_ID+"1", partnerId);
		eventInfo.setMessage(cacheMsg);
		// in this service's transaction the gateway is told at the commit, when it can read the change (see endTx)
		if (txOpen)
			heldPosts.add(eventInfo);
		else
			logger.postTopic(CertificateMgmtService.class, priority, eventInfo);
		return eventInfo;
	}


	private void validateSelfSignedCertificate(CertificateInfo certInfo, X509Certificate certificate) throws Exception{
			try{
				WBICCertificateUtilities.validateSignatureOfSelfSignedCertificate(certificate);
			}catch(Exception exp){
				throw(exp);
			}
	}
	
	/**
	 * This is used to send bcg statistics events.
	 * 
	 * @param argName
	 * @param argString
	 * @param eventCode
	 * @param priority
	 */
	private EventInfo sendEvent(ClientInfo clientInfo, String argName, String argString,
			String eventCode, int priority) {
		logger.log(this.getClass(), 3, (SystemAdminConstants.SEND_EVENT + SystemAdminConstants.BEGIN));
		EventInfo eventInfo = prepareEventInfo(clientInfo, argName, argString, eventCode);
		// the event gets logged on to db and log file by the Logger.
		logger.postTopic(SystemAdminMgmtService.class, priority, eventInfo);
		return eventInfo;
	}
	
	private EventInfo prepareEventInfo(ClientInfo clientInfo, String argName, String argString,
			String eventCode) {
		EventInfo eventInfo = new EventInfo();
		eventInfo.argString = argString;
		eventInfo.eventCode = new Integer(eventCode);
		
		Message msg = new Message(eventCode, SystemAdminConstants.EMPTY_STRING, SystemAdminConstants.EMPTY_STRING);
		if (argName != null) {
			msg.setValue(argName, argString);
		}
		eventInfo.setMessage(msg);
		
		eventInfo.generatedBy = this.getClass().getName();
		eventInfo.partner1Id = clientInfo.getPartnerId();
		eventInfo.userId = clientInfo.getUserId();
		return eventInfo;
	}
	
	public boolean updateSecCertToPri(ClientInfo clientInfo, List certInfoSecList) throws VCBaseException, RemoteException {
	      logger.log(CertificateMgmtService.class, 4, "createCertificate begin........");
	      EventInfo eventInfo = null;
	      CertificateDB certificateDB = new CertificateDB();
	      boolean txsuccess = true;
	      TxContext.beginTx();
		 try {
			 Iterator iter = certInfoSecList.iterator();
			 while( iter.hasNext() ){
				List certObject = (List)iter.next();
				CertificateInfo secondaryCert = (CertificateInfo) certObject.get(0);
				List unUsedDestTypes = (List) certObject.get(1);
				if(unUsedDestTypes != null && unUsedDestTypes.size() > 0) { 
					String[] updateCertDestType = new String [unUsedDestTypes.size()];
					String[] insertCertDestType = new String [secondaryCert.getDestTypes().size()-unUsedDestTypes.size()];
					int rowId = 0;
					for (int i=0; i<secondaryCert.getDestTypes().size(); i++){
						Integer destTypeId = ((CertificateDestTypeInfo)secondaryCert.getDestTypes().get(i)).getDestTypeId();
						
						if(!unUsedDestTypes.contains(destTypeId)){
							insertCertDestType[rowId] = destTypeId.toString();
							rowId++;
						}
					}
					for(int i=0;i<unUsedDestTypes.size();i++) {
						updateCertDestType[i]=((Integer)unUsedDestTypes.get(i)).toString();
					}
					certificateDB.UpdateCertDestType(clientInfo, secondaryCert.getCertId(),updateCertDestType);
					secondaryCert.setPriSecFlag(new Integer(1));
					CertificateInfo certInfo = certificateDB.createCloneCertificate(clientInfo, secondaryCert);
					certificateDB.InsertCertDestType(clientInfo, certInfo.getCertId(), insertCertDestType);
					logger.log(this.getClass(),1,"Set the Secondary Certificate as Primary");
				} else {
					String[] secondaryCertDestType = new String [secondaryCert.getDestTypes().size()];
					for(int i=0;i<secondaryCert.getDestTypes().size();i++) {
						secondaryCertDestType[i]=((CertificateDestTypeInfo)secondaryCert.getDestTypes().get(i)).getDestTypeId().toString();
					}
					secondaryCert.setDestType(secondaryCertDestType);
					secondaryCert.setPriSecFlag(new Integer(1));
					certificateDB.updateCertificate(clientInfo, secondaryCert);
					logger.log(this.getClass(),1,"Set the Secondary Certificate as Primary");
				}
			}
		 }
	      catch (VCDatabaseException vcdbe) {
	         txsuccess = false;
	         if(vcdbe.getEvent().getEventCode() != null){
	             logger.log(this.getClass(), 1, vcdbe.getEvent());
	         }
	         throw new VCBaseException (vcdbe.getEvent());
	        }
	      catch ( RemoteException e) {
	         txsuccess = false;
	         throw new VCBaseException (new EventInfo());
	      }
	      catch (Exception e) {
			 txsuccess = false;
	         e.printStackTrace();
	         logger.log(this.getClass(), 1, e);
	         throw new VCBaseException (new EventInfo(), e);
	      }
		  finally {
			 if (txsuccess)
					TxContext.commitTx();
			 else
					TxContext.rollbackTx();
	     }
	      return txsuccess;
   }

	

	/**
	 * Creates the certificate as createCertificate(ClientInfo, CertificateInfo) does, in a
	 * transaction of its own unless the caller already holds one.
	 */
	public CertificateInfo createCertificate(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn) throws VCBaseException, RemoteException {
		return saveInTx(clientInfo, certInfo, runningInTxn, true);
	}

	/**
	 * Updates the certificate as updateCertificate does, in a transaction of its own unless the
	 * caller already holds one.
	 */
	public CertificateInfo updateFullCertificate(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn) throws VCBaseException, RemoteException {
		return saveInTx(clientInfo, certInfo, runningInTxn, false);
	}

	private CertificateInfo saveInTx(ClientInfo clientInfo, CertificateInfo certInfo, boolean runningInTxn, boolean create) throws VCBaseException, RemoteException {
		if (runningInTxn) {
			return create ? createCertificate(clientInfo, certInfo) : updateCertificate(clientInfo, certInfo);
		}
		boolean txsuccess = false;
		TxContext.beginTx();
		txOpen = true;
		try {
			CertificateInfo info = create ? createCertificate(clientInfo, certInfo) : updateCertificate(clientInfo, certInfo);
			txsuccess = true;
			return info;
		} finally {
			endTx(txsuccess);
		}
	}

	/**
	 * A partner's certificates; searchFlg is the partner's search flag, which the certificate
	 * rows don't narrow.
	 */
	public List findPartnerCertificates(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException {
		return findPartnerCertificates(clientInfo, partnerId);
	}

	/**
	 * The partner's certificate of that name, or null.
	 */
	public CertificateInfo findCertificateByName(ClientInfo clientInfo, Integer partnerId, String name) throws VCBaseException, RemoteException {
		for (Iterator iter = findPartnerCertificates(clientInfo, partnerId).iterator(); iter.hasNext();) {
			CertificateInfo info = (CertificateInfo) iter.next();
			if (info.getAlias() != null && info.getAlias().equals(name)) {
				return info;
			}
		}
		return null;
	}

	public void removeCertificate(ClientInfo clientInfo, Integer certId) throws VCBaseException, RemoteException {
		removeCertificate(clientInfo, findCertificate(clientInfo, certId));
	}

	/**
	 * The enabled root (trusted CA) certificates; since is the time of the caller's last read.
	 */
	public List selectRootCertificates(ClientInfo clientInfo, Timestamp since) throws VCBaseException, RemoteException {
		CertificateDB certificateDB = new CertificateDB();
		List list = new Vector();
		for (Iterator iter = certificateDB.selectRootCertificateIds(clientInfo, since).iterator(); iter.hasNext();) {
			list.add(certificateDB.selectCertificate(clientInfo, ((CertificateInfo) iter.next()).getCertId()));
		}
		return list;
	}
	/**
	 * The hub's SFTP server key; its SFTPKeyId is null while none is stored.
	 */
	public CertificateInfo getSFTPKey(ClientInfo clientInfo) throws VCBaseException, RemoteException {
		CertificateInfo keyInfo = new CertificateDB().selectSFTPKey(clientInfo);
		return keyInfo != null ? keyInfo : new CertificateInfo();
	}

	/**
	 * Stores the hub's SFTP server key (its password Triple DES encrypted), creating it when
	 * keyInfo has no key id yet, or removes it when keyInfo asks so.
	 */
	public CertificateInfo createUpdateSFTPKey(ClientInfo clientInfo, CertificateInfo keyInfo) throws VCBaseException, RemoteException {
		CertificateDB certificateDB = new CertificateDB();
		if (keyInfo.getRemoveSFTPKey()) {
			certificateDB.deleteSFTPKey(clientInfo, keyInfo.getSFTPKeyId());
			return keyInfo;
		}
		if (keyInfo.getPassword() != null)
			keyInfo.setPassCipher(TripleDES.encrypt(keyInfo.getPassword()));
		return certificateDB.saveSFTPKey(clientInfo, keyInfo);
	}


	// ---- certificate sets

	/**
	 * The certificate id a set's primaryCert or secondryCert names (the id as text), or null.
	 */
	private static Integer certIdOf(String cert) {
		if (cert == null || cert.trim().length() == 0) {
			return null;
		}
		try {
			return Integer.valueOf(cert.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Adds the set with the certificates its primaryCert and secondryCert name by id.
	 * @return the stored set, its certificates by name
	 */
	public SetMgmtInfo createSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
		setInfo.setPrimaryCertId(certIdOf(setInfo.getPrimaryCert()));
		setInfo.setSecondryCertId(certIdOf(setInfo.getSecondryCert()));
		SetMgmtInfo info = new CertificateDB().insertSet(clientInfo, setInfo);
		postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, setInfo.getPartnerId());
		return getSetInfo(clientInfo, info.getSetId());
	}

	/**
	 * Changes the set (its certificates by id in primaryCert and secondryCert) if it has not
	 * changed since it was read; a set read without its row version is changed as it stands.
	 * @return the stored set, its certificates by name
	 */
	public SetMgmtInfo updateSet(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
		CertificateDB certificateDB = new CertificateDB();
		if (setInfo.getTimeStamp() == 0) {
			setInfo.setTimeStamp(getSetInfo(clientInfo, setInfo.getSetId()).getTimeStamp());
		}
		setInfo.setPrimaryCertId(certIdOf(setInfo.getPrimaryCert()));
		setInfo.setSecondryCertId(certIdOf(setInfo.getSecondryCert()));
		certificateDB.updateSet(clientInfo, setInfo);
		SetMgmtInfo info = getSetInfo(clientInfo, setInfo.getSetId());
		postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, info.getPartnerId());
		return info;
	}

	/**
	 * The set; one without a set id if there is none.
	 */
	public SetMgmtInfo getSetInfo(ClientInfo clientInfo, Integer setId) throws VCBaseException, RemoteException {
		List list = setId == null ? new Vector() : new CertificateDB().selectSets(clientInfo, setId, null, null, null, null);
		return list.isEmpty() ? new SetMgmtInfo() : (SetMgmtInfo) list.get(0);
	}

	/**
	 * The partner's set of that name; one without a set id if there is none.
	 */
	public SetMgmtInfo getSetInfoByName(ClientInfo clientInfo, Integer partnerId, String name) throws VCBaseException, RemoteException {
		List list = name == null ? new Vector() : new CertificateDB().selectSets(clientInfo, null, partnerId, name, null, null);
		return list.isEmpty() ? new SetMgmtInfo() : (SetMgmtInfo) list.get(0);
	}

	/**
	 * The partner's sets; searchFlg, the partner's role, does not narrow them.
	 */
	public List getPartnerSets(ClientInfo clientInfo, Integer partnerId, Integer searchFlg) throws VCBaseException, RemoteException {
		return new CertificateDB().selectSets(clientInfo, null, partnerId, null, null, null);
	}

	/**
	 * The partner's enabled sets for a use: certTypeId 1 SSL client, 2 digital signature, 3
	 * encryption.
	 */
	public List findPartnerCertSets(ClientInfo clientInfo, Integer partnerId, Integer certTypeId) throws VCBaseException, RemoteException {
		return new CertificateDB().selectSets(clientInfo, null, partnerId, null, certTypeId, null);
	}

	/**
	 * The sets of the certificate's partner for any of its uses, or all the partner's sets for a
	 * certificate with none; searchFlg does not narrow them.
	 */
	public List getCertTypePartnerSets(ClientInfo clientInfo, CertificateInfo certificateInfo, Integer searchFlg)
			throws VCBaseException, RemoteException {
		List list = new Vector();
		boolean anyUse = certificateInfo.getDigSigFlg() || certificateInfo.getEncryptFlg() || certificateInfo.getSSLFlg();
		for (Iterator iter = getPartnerSets(clientInfo, certificateInfo.getPartnerId(), searchFlg).iterator(); iter.hasNext();) {
			SetMgmtInfo set = (SetMgmtInfo) iter.next();
			if (!anyUse || (set.getDigSigFlg() && certificateInfo.getDigSigFlg())
					|| (set.getEncryptFlg() && certificateInfo.getEncryptFlg()) || (set.getSSLFlg() && certificateInfo.getSSLFlg())) {
				list.add(set);
			}
		}
		return list;
	}

	/**
	 * The partner's enabled certificates with the info's primary/secondary flag (if it has one)
	 * and any of its uses.
	 */
	public List findCertTypeCertificates(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
		List list = new Vector();
		for (Iterator iter = findPartnerCertificates(clientInfo, certificateInfo.getPartnerId()).iterator(); iter.hasNext();) {
			CertificateInfo cert = (CertificateInfo) iter.next();
			if (cert.getEnableFlg()
					&& (certificateInfo.getPriSecFlag() == null || certificateInfo.getPriSecFlag().equals(cert.getPriSecFlag()))
					&& ((cert.getDigSigFlg() && certificateInfo.getDigSigFlg()) || (cert.getEncryptFlg() && certificateInfo.getEncryptFlg())
							|| (cert.getSSLFlg() && certificateInfo.getSSLFlg()))) {
				list.add(cert);
			}
		}
		return list;
	}

	/**
	 * Removes the set with its uses in set configurations and connections.
	 */
	public void removeSetWithLnks(ClientInfo clientInfo, Integer setId, Integer partnerId, String searchFlg)
			throws VCBaseException, RemoteException {
		new CertificateDB().deleteSet(clientInfo, setId);
		postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3, partnerId);
	}

	// ---- set configuration and where used

	/**
	 * The sets configured per destination type for the info's partners and packages (null: none
	 * given, a partner's default sets), in its setDestTypeInfo.
	 */
	public SetMgmtInfo getSetConfigInfo(ClientInfo clientInfo, SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
		setInfo.setSetDestTypeInfo(new CertificateDB().selectSetConfig(clientInfo, setInfo.getFromPartnerId(),
				setInfo.getToPartnerId(), setInfo.getFromPackageId(), setInfo.getToPackageId(), false));
		return setInfo;
	}

	/**
	 * The SetDestTypeInfos configured between the partners (any packages), all of them when
	 * neither is given.
	 */
	public List getSetConfigInfo(ClientInfo clientInfo, Integer fromPartnerId, Integer toPartnerId) throws VCBaseException, RemoteException {
		CertificateDB certificateDB = new CertificateDB();
		List all = certificateDB.selectSetConfig(clientInfo, null, null, null, null, true);
		if (fromPartnerId == null && toPartnerId == null) {
			return all;
		}
		List list = new Vector();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			SetDestTypeInfo info = (SetDestTypeInfo) iter.next();
			if ((fromPartnerId == null ? info.getFromPartnerId() == null : fromPartnerId.equals(info.getFromPartnerId()))
					&& (toPartnerId == null ? info.getToPartnerId() == null : toPartnerId.equals(info.getToPartnerId()))) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Stores the sets of each destination type in the info's setDestTypeInfo for its partners and
	 * packages, all or none.
	 * @return the configuration now stored
	 */
	public SetMgmtInfo updateSetConfig(final ClientInfo clientInfo, final SetMgmtInfo setInfo) throws VCBaseException, RemoteException {
		inTx(false, new TxWork() {
			public Object run() throws VCBaseException, RemoteException {
				CertificateDB certificateDB = new CertificateDB();
				List rows = setInfo.getSetDestTypeInfo() == null ? new Vector() : setInfo.getSetDestTypeInfo();
				for (Iterator iter = rows.iterator(); iter.hasNext();) {
					certificateDB.saveSetConfig(clientInfo, setInfo, (SetDestTypeInfo) iter.next());
				}
				return null;
			}
		});
		postToCache(clientInfo, CACHECODE_SECURITY_INFO_CHANGED, 3,
				setInfo.getFromPartnerId() != null ? setInfo.getFromPartnerId() : setInfo.getToPartnerId());
		return getSetConfigInfo(clientInfo, setInfo);
	}

	private static Integer pagingSetId(PagingInfo pagingInfo) {
		for (int i = 0; pagingInfo.searchCols != null && i < pagingInfo.searchCols.length; i++) {
			if (pagingInfo.searchCols[i] != null && "P_CERTSETID".equalsIgnoreCase(pagingInfo.searchCols[i].searchColName)) {
				Object value = pagingInfo.searchCols[i].searchColValue;
				return value == null ? null : Integer.valueOf(value.toString());
			}
		}
		return null;
	}

	/**
	 * Where the paging's set (P_CERTSETID) is configured: [the page of SetMgmtInfo of the
	 * partners and packages, the SetDestTypeInfo of their destination types using it].
	 */
	public List getWhereusedSetMgmt(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
		CertificateDB certificateDB = new CertificateDB();
		List list = new Vector();
		list.add(certificateDB.selectSetLinks(clientInfo, pagingInfo));
		list.add(certificateDB.selectSetConfigBySet(clientInfo, pagingSetId(pagingInfo)));
		return list;
	}

	/**
	 * The page of connections (a SetDestTypeInfo per destination type) using the paging's set.
	 */
	public ResultsList getWhereusedSetConnection(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
		return new CertificateDB().selectSetChannels(clientInfo, pagingInfo);
	}

	/**
	 * The sets holding the certificate.
	 */
	public List getWhereusedCert(ClientInfo clientInfo, Integer certificateId) throws VCBaseException, RemoteException {
		return new CertificateDB().selectSets(clientInfo, null, null, null, null, certificateId);
	}

	// ---- the upload wizard

	private KeyStore loadKeyStore(CertificateInfo certInfo) throws Exception {
		String type = certInfo.getKeystoreType();
		KeyStore keyStore = KeyStore.getInstance(type == null || type.length() == 0 ? KeyStore.getDefaultType()
				: type.equalsIgnoreCase("PKCS#12") ? "PKCS12" : type);
		char[] password = certInfo.getKeystorePassword() == null ? null : certInfo.getKeystorePassword().toCharArray();
		keyStore.load(new ByteArrayInputStream(certInfo.getKeyStore()), password);
		return keyStore;
	}

	/**
	 * Reads the info's keystore (keyStore, keystorePassword, keystoreType: JKS, JCEKS, PKCS12).
	 * @return [the aliases of its private key entries, of its CA certificates, of its other and its
	 *         self-signed certificates]
	 */
	public List loadAliasesFromKeyStore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
		try {
			KeyStore keyStore = loadKeyStore(certificateInfo);
			List pkCerts = new ArrayList();
			List caCerts = new ArrayList();
			List publicCerts = new ArrayList();
			for (Enumeration e = keyStore.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				Certificate cert = keyStore.getCertificate(alias);
				boolean selfSigned = cert instanceof X509Certificate
						&& ((X509Certificate) cert).getSubjectX500Principal().equals(((X509Certificate) cert).getIssuerX500Principal());
				if (keyStore.isKeyEntry(alias)) {
					pkCerts.add(alias);
				} else if (cert instanceof X509Certificate && (((X509Certificate) cert).getBasicConstraints() >= 0 || selfSigned)) {
					caCerts.add(alias);
					// a self-signed one may be the partner's own certificate as well
					if (selfSigned)
						publicCerts.add(alias);
				} else if (cert != null) {
					publicCerts.add(alias);
				}
			}
			List list = new ArrayList();
			list.add(pkCerts);
			list.add(caCerts);
			list.add(publicCerts);
			return list;
		} catch (Exception e) {
			logger.log(CertificateMgmtService.class, 4, e);
			throw new VCBaseException(new EventInfo(), e);
		}
	}

	/**
	 * Parses the keystore entry endEntityCert as parseCertificate does (its private key, read with
	 * endEntityPassword, kept PKCS#8 encrypted with that password), and the certificates of the
	 * aliases in caCertAliasList into caCertificateList.
	 */
	public CertificateInfo parseKeystore(ClientInfo clientInfo, CertificateInfo certificateInfo) throws VCBaseException, RemoteException {
		KeyStore keyStore;
		String alias = certificateInfo.getEndEntityCert();
		try {
			keyStore = loadKeyStore(certificateInfo);
			Certificate cert = keyStore.getCertificate(alias);
			if (cert == null) {
				// the wizard reports a failure by its cause
				throw new VCBaseException(createEvent(clientInfo, alias, 108001, 1),
					new KeyStoreException("the keystore has no entry " + alias));
			}
			certificateInfo.setCert(cert.getEncoded());
			certificateInfo.setPrivateKey(null);
			if (keyStore.isKeyEntry(alias)) {
				String password = certificateInfo.getEndEntityPassword() == null ? "" : certificateInfo.getEndEntityPassword();
				Key key = keyStore.getKey(alias, password.toCharArray());
				certificateInfo.setPassword(password);
				certificateInfo.setPrivateKey(WBICCertificateUtilities.createPKCS8PrivateKey((PrivateKey) key, password.toCharArray()));
			}
		} catch (VCBaseException e) {
			throw e;
		} catch (Exception e) {
			logger.log(CertificateMgmtService.class, 4, e);
			throw new VCBaseException(new EventInfo(), e);
		}
		parseCertificate(clientInfo, certificateInfo);
		List caCerts = new ArrayList();
		String[] caAliases = certificateInfo.getCaCertAliasList();
		for (int i = 0; caAliases != null && i < caAliases.length; i++) {
			CertificateInfo caInfo = new CertificateInfo();
			caInfo.setPartnerId(certificateInfo.getPartnerId());
			caInfo.setAlias(caAliases[i]);
			try {
				caInfo.setCert(keyStore.getCertificate(caAliases[i]).getEncoded());
			} catch (Exception e) {
				throw new VCBaseException(createEvent(clientInfo, caAliases[i], 108001, 1), e);
			}
			caCerts.add(parseCertificate(clientInfo, caInfo));
		}
		certificateInfo.setCaCertificateList(caCerts);
		return certificateInfo;
	}

	private static void addLog(CertificateInfo certInfo, String key, String[] args) {
		if (certInfo.getMsgLog() == null) {
			certInfo.setMsgLog(new Vector());
		}
		Vector msg = new Vector();
		msg.add(key);
		msg.add(args);
		certInfo.getMsgLog().add(msg);
	}

	/**
	 * Stores the info's CA certificates (caCertificateList) as enabled root certificates of its
	 * partner, then the certificate itself if it has one; each stored one is logged in msgLog.
	 */
	public CertificateInfo uploadCertificates(final ClientInfo clientInfo, final CertificateInfo certificateInfo, boolean runningInTxn)
			throws VCBaseException, RemoteException {
		return (CertificateInfo) inTx(runningInTxn, new TxWork() {
			public Object run() throws VCBaseException, RemoteException {
			if (certificateInfo.getMsgLog() == null) {
				certificateInfo.setMsgLog(new Vector());
			}
			List caCerts = certificateInfo.getCaCertificateList();
			for (int i = 0; caCerts != null && i < caCerts.size(); i++) {
				CertificateInfo caInfo = (CertificateInfo) caCerts.get(i);
				caInfo.setPartnerId(certificateInfo.getPartnerId());
				caInfo.setRootCertFlg(true);
				caInfo.setEnableFlg(true);
				if (caInfo.getAlias() == null)
					caInfo.setAlias(caInfo.getCN());
				createCertificate(clientInfo, caInfo);
				addLog(certificateInfo, "certificate-wizard.info.root_cert_uploaded", new String[] { caInfo.getCN(), caInfo.getSerialNbr() });
			}
			if (certificateInfo.getCert() != null && certificateInfo.getCert().length > 0) {
				if (certificateInfo.getAlias() == null)
					certificateInfo.setAlias(certificateInfo.getCN());
				if (certificateInfo.getRootCertFlg())
					certificateInfo.setEnableFlg(true);
				Vector msgLog = certificateInfo.getMsgLog();
				CertificateInfo stored = createCertificate(clientInfo, certificateInfo);
				certificateInfo.setCertId(stored.getCertId());
				// createCertificate leaves the uses of its last row on the info; the sets take all of them
				certificateInfo.setDigSigFlg(stored.getDigSigFlg());
				certificateInfo.setEncryptFlg(stored.getEncryptFlg());
				certificateInfo.setSSLFlg(stored.getSSLFlg());
				certificateInfo.setRootCertFlg(stored.getRootCertFlg());
				certificateInfo.setMsgLog(msgLog);
				addLog(certificateInfo, "certificate-wizard.info.cert_uploaded",
						new String[] { certificateInfo.getAlias(), certificateInfo.getCN(), certificateInfo.getSerialNbr() });
			}
			return certificateInfo;
			}
		});
	}

	/**
	 * Puts the certificate into the set, as its primary or secondary certificate by the
	 * certificate's priSecFlag (2 secondary), and stores the set; the certificate it replaces
	 * there keeps the place the set now gives it (see storeAsHeld).
	 */
	private SetMgmtInfo placeInSet(ClientInfo clientInfo, SetMgmtInfo set, CertificateInfo certInfo, boolean create)
			throws VCBaseException, RemoteException {
		set.setPrimaryCert(set.getPrimaryCertId() == null ? set.getPrimaryCert() : set.getPrimaryCertId().toString());
		set.setSecondryCert(set.getSecondryCertId() == null ? set.getSecondryCert() : set.getSecondryCertId().toString());
		if (create) {
			set.setPrimaryCert(null);
			set.setSecondryCert(null);
		}
		Integer replaced = null;
		if (certInfo != null && certInfo.getCertId() != null) {
			String row = rowOfUse(clientInfo, set, certInfo).toString();
			if (certInfo.getPriSecFlag() != null && certInfo.getPriSecFlag().intValue() == 2) {
				replaced = certIdOf(set.getSecondryCert());
				set.setSecondryCert(row);
			} else {
				replaced = certIdOf(set.getPrimaryCert());
				set.setPrimaryCert(row);
			}
		}
		SetMgmtInfo stored = create ? createSet(clientInfo, set) : updateSet(clientInfo, set);
		CertificateInfo old = replaced == null ? null : findCertificate(clientInfo, replaced);
		// an empty place (after the gateway handed over to the secondary) is taken as well
		if (!create && certInfo != null && certInfo.getCertId() != null && (old == null || !Arrays.equals(old.getCert(), certInfo.getCert())))
			storeAsHeld(clientInfo, stored, old, certInfo);
		return stored;
	}

	/**
	 * The certificate's first row (one is stored per use) of a use of the set, else the row certInfo names.
	 */
	private Integer rowOfUse(ClientInfo clientInfo, SetMgmtInfo set, CertificateInfo certInfo) throws VCBaseException, RemoteException {
		for (Iterator iter = findPartnerCertificates(clientInfo, certInfo.getPartnerId()).iterator(); iter.hasNext();) {
			CertificateInfo row = (CertificateInfo) iter.next();
			if (Arrays.equals(row.getCert(), certInfo.getCert()) && (set.getDigSigFlg() && row.getDigSigFlg()
					|| set.getEncryptFlg() && row.getEncryptFlg() || set.getSSLFlg() && row.getSSLFlg()))
				return row.getCertId();
		}
		return certInfo.getCertId();
	}

	/**
	 * Stores the rows of the set's uses that the new certificate takes, of the certificate replaced in
	 * the set if any (its partner's rows of the same certificate) and of any other certificate of the
	 * partner in the new one's place (primary or secondary), as the set now holds them: secondary (2)
	 * or in no use (-1, disabled), so that the gateway finds one primary certificate of each use.
	 */
	private void storeAsHeld(ClientInfo clientInfo, SetMgmtInfo set, CertificateInfo replaced, CertificateInfo taker)
			throws VCBaseException, RemoteException {
		CertificateInfo second = set.getSecondryCertId() == null ? null : findCertificate(clientInfo, set.getSecondryCertId());
		for (Iterator iter = findPartnerCertificates(clientInfo, taker.getPartnerId()).iterator(); iter.hasNext();) {
			CertificateInfo row = (CertificateInfo) iter.next();
			boolean held = replaced != null && Arrays.equals(row.getCert(), replaced.getCert());
			if ((held || row.getPriSecFlag().equals(taker.getPriSecFlag()) && !Arrays.equals(row.getCert(), taker.getCert()))
					&& (set.getDigSigFlg() && taker.getDigSigFlg() && row.getDigSigFlg()
					|| set.getEncryptFlg() && taker.getEncryptFlg() && row.getEncryptFlg()
					|| set.getSSLFlg() && taker.getSSLFlg() && row.getSSLFlg())) {
				row.setPriSecFlag(new Integer(second != null && Arrays.equals(row.getCert(), second.getCert()) ? 2 : -1));
				// as the certificate page stores it, a certificate of no use is disabled
				row.setEnableFlg(row.getEnableFlg() && row.getPriSecFlag().intValue() != -1);
				String[] destType = new String[row.getDestTypes().size()];
				for (int i = 0; i < destType.length; i++)
					destType[i] = ((CertificateDestTypeInfo) row.getDestTypes().get(i)).getDestTypeId().toString();
				row.setDestType(destType);
				updateCertificate(clientInfo, row);
			}
		}
	}

	/**
	 * The hub operator's certificate in its sets: the one of its setId, else its default sets for
	 * the certificate's uses, else a new default set named as the certificate.
	 * @return [the certificate, the sets changed]
	 */
	private List operatorDefaultSets(ClientInfo clientInfo, CertificateInfo certInfo) throws VCBaseException, RemoteException {
		List sets = new Vector();
		if (certInfo.getSetId() != null) {
			sets.add(placeInSet(clientInfo, getSetInfo(clientInfo, certInfo.getSetId()), certInfo, false));
		} else {
			for (Iterator iter = getCertTypePartnerSets(clientInfo, certInfo, 0).iterator(); iter.hasNext();) {
				SetMgmtInfo set = (SetMgmtInfo) iter.next();
				if (set.isDefaultFlg())
					sets.add(placeInSet(clientInfo, set, certInfo, false));
			}
			if (sets.isEmpty()) {
				SetMgmtInfo set = new SetMgmtInfo();
				set.setPartnerId(certInfo.getPartnerId());
				set.setSetName(certInfo.getSetName() != null ? certInfo.getSetName() : certInfo.getAlias());
				set.setEnableFlg(true);
				set.setDefaultFlg(true);
				set.setDigSigFlg(certInfo.getDigSigFlg());
				set.setEncryptFlg(certInfo.getEncryptFlg());
				set.setSSLFlg(certInfo.getSSLFlg());
				sets.add(placeInSet(clientInfo, set, certInfo, true));
			}
		}
		List list = new Vector();
		list.add(certInfo);
		list.add(sets);
		return list;
	}

	private interface TxWork {
		Object run() throws VCBaseException, RemoteException;
	}

	/** Whether this service has a transaction of its own open (see inTx). */
	private boolean txOpen = false;

	/** The cache messages posted in the open transaction, posted at its commit (see endTx). */
	private final List heldPosts = new Vector();

	/**
	 * Ends this service's transaction, then posts the cache messages held in it if it committed.
	 */
	private void endTx(boolean txsuccess) throws VCBaseException {
		txOpen = false;
		try {
			if (txsuccess)
				TxContext.commitTx();
			else
				TxContext.rollbackTx();
			for (Iterator iter = heldPosts.iterator(); txsuccess && iter.hasNext();)
				logger.postTopic(CertificateMgmtService.class, 3, (EventInfo) iter.next());
		} finally {
			heldPosts.clear();
		}
	}

	/**
	 * Runs the work in a transaction of its own unless the caller already holds one.
	 */
	private Object inTx(boolean runningInTxn, TxWork work) throws VCBaseException, RemoteException {
		boolean own = !runningInTxn && !txOpen;
		boolean txsuccess = false;
		if (own) {
			TxContext.beginTx();
			txOpen = true;
		}
		try {
			Object result = work.run();
			txsuccess = true;
			return result;
		} finally {
			if (own)
				endTx(txsuccess);
		}
	}

	/**
	 * Uploads the hub operator's certificate and puts it into its sets (see operatorDefaultSets).
	 */
	public List insertOperatorDefaultCertSets(final ClientInfo clientInfo, final CertificateInfo certificateInfo, boolean runningInTxn)
			throws VCBaseException, RemoteException {
		return (List) inTx(runningInTxn, new TxWork() {
			public Object run() throws VCBaseException, RemoteException {
				uploadCertificates(clientInfo, certificateInfo, true);
				return operatorDefaultSets(clientInfo, certificateInfo);
			}
		});
	}

	/**
	 * Changes the hub operator's certificate (as updateCertificate) and puts it into its sets.
	 */
	public List updateOperatorDefaultCertSets(final ClientInfo clientInfo, final CertificateInfo certificateInfo)
			throws VCBaseException, RemoteException {
		return (List) inTx(false, new TxWork() {
			public Object run() throws VCBaseException, RemoteException {
				return operatorDefaultSets(clientInfo, updateCertificate(clientInfo, certificateInfo));
			}
		});
	}

	/**
	 * Changes the hub operator's certificate (as updateFullCertificate) and puts it into its sets.
	 */
	public List updateOperatorDefaultCertSetsFull(final ClientInfo clientInfo, final CertificateInfo certificateInfo)
			throws VCBaseException, RemoteException {
		return (List) inTx(false, new TxWork() {
			public Object run() throws VCBaseException, RemoteException {
				return operatorDefaultSets(clientInfo, updateFullCertificate(clientInfo, certificateInfo, true));
			}
		});
	}

	/**
	 * Stores what the wizard gathered, in one transaction: "certificates" and
	 * "secondrycertificate" (CertificateInfo, uploaded), "operatordefaultsets" (a hub operator's
	 * CertificateInfo, uploaded into its sets), "createset" and "updateset" (a SetMgmtInfo the
	 * uploaded certificate goes into) and "certmgmt" (SetMgmtInfos of set configurations; a set id
	 * 0 is the set created). Each key's result goes back under it; on a failure the transaction
	 * is rolled back and "errors" maps the key that failed to the reason.
	 */
	public HashMap finishTransWizard(ClientInfo clientInfo, HashMap params) throws VCBaseException, RemoteException {
		HashMap result = new HashMap();
		String key = null;
		boolean txsuccess = false;
		TxContext.beginTx();
		txOpen = true;
		try {
			CertificateInfo certInfo = null;
			String[] certKeys = { "certificates", "secondrycertificate" };
			for (int i = 0; i < certKeys.length; i++) {
				if (params.get(certKeys[i]) != null) {
					key = certKeys[i];
					certInfo = uploadCertificates(clientInfo, (CertificateInfo) params.get(key), true);
					result.put(key, certInfo);
				}
			}
			List operatorSets = new Vector();
			if (params.get("operatordefaultsets") != null) {
				key = "operatordefaultsets";
				List list = insertOperatorDefaultCertSets(clientInfo, (CertificateInfo) params.get(key), true);
				certInfo = (CertificateInfo) list.get(0);
				operatorSets = (List) list.get(1);
				result.put(key, list);
			}
			Integer createdSetId = null;
			if (params.get("createset") != null) {
				key = "createset";
				SetMgmtInfo set = placeInSet(clientInfo, (SetMgmtInfo) params.get(key), certInfo, true);
				createdSetId = set.getSetId();
				result.put(key, set);
			}
			if (params.get("updateset") != null) {
				key = "updateset";
				SetMgmtInfo set = (SetMgmtInfo) params.get(key), held = null;
				// a set the hub operator's certificate went into above holds it already
				for (Iterator iter = operatorSets.iterator(); iter.hasNext();) {
					SetMgmtInfo operatorSet = (SetMgmtInfo) iter.next();
					if (operatorSet.getSetId().equals(set.getSetId()))
						held = operatorSet;
				}
				result.put(key, held != null ? held : placeInSet(clientInfo, set, certInfo, false));
			}
			Map configs = (Map) params.get("certmgmt");
			if (configs != null) {
				key = "certmgmt";
				for (Iterator iter = configs.values().iterator(); iter.hasNext();) {
					SetMgmtInfo config = (SetMgmtInfo) iter.next();
					for (Iterator rows = config.getSetDestTypeInfo() == null ? new Vector().iterator()
							: config.getSetDestTypeInfo().iterator(); rows.hasNext();) {
						SetDestTypeInfo row = (SetDestTypeInfo) rows.next();
						row.setSslSetId(createdOr(row.getSslSetId(), createdSetId));
						row.setDigSigSetId(createdOr(row.getDigSigSetId(), createdSetId));
						row.setEncryptSetId(createdOr(row.getEncryptSetId(), createdSetId));
					}
					updateSetConfig(clientInfo, config);
				}
			}
			txsuccess = true;
		} catch (VCBaseException e) {
			logger.log(CertificateMgmtService.class, 1, e);
			HashMap errors = new HashMap();
			Throwable cause = e.getOriginalException() != null ? e.getOriginalException() : e;
			errors.put(key, cause.getMessage() != null ? cause.getMessage() : cause.toString());
			result.clear();
			result.put("errors", errors);
		} finally {
			endTx(txsuccess);
		}
		return result;
	}

	private static Integer createdOr(Integer setId, Integer createdSetId) {
		return setId != null && setId.intValue() == 0 ? createdSetId : setId;
	}

}
