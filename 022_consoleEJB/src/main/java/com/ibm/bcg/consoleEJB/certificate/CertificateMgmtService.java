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

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class CertificateMgmtService extends ServiceBase {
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
         throw new VCBaseException (eventInfo);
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
	         throw new VCBaseException (eventInfo);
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
		try {
			CertificateInfo info = create ? createCertificate(clientInfo, certInfo) : updateCertificate(clientInfo, certInfo);
			txsuccess = true;
			return info;
		} finally {
			if (txsuccess)
				TxContext.commitTx();
			else
				TxContext.rollbackTx();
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

}
