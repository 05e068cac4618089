package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.certificate.CertificateDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.CertificateInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BCGImportUtil extends BCGMigrationUtil 
{
     /**
      * Maps a section name to the exception that ended that section, for example "CertificateSet".
      */
     private HashMap exceptionMessages = new HashMap();
    
     private HashMap partnerHashMap;

     /**
      * Maps login name plus certificate name to a CertificateInfo, or to a Vector whose index 1 is
      * the renamed imported certificate.
      */
     private HashMap certificateInfoHashMap = new HashMap();

     /**
      * Maps login name plus set name to a SetMgmtInfo, or to a Vector of the existing set and the
      * renamed imported set.
      */
     private HashMap certificateSetInfoHashMap = new HashMap();

	 private boolean overwrite;
     /**
      * Compares the dest types of certificate certId, already in the set, with those of the
      * imported certificate by NLS key. Results are only added to the list arguments for the
      * caller. It counts as a match when the sizes are equal and every set type is found in
      * p_info_desttypes. If the set's list repeats a key, a differing list can still match.
      */
     private void chkSetnCertDestTypes(ClientInfo clientInfo, CertificateMgmt certificateMgmt, 
    		 CertificateInfo p_info, SetMgmtInfo setMgmtInfo, Integer certId, List p_info_desttypes,
    		 List deleteSet, List createNewSet, List overwriteSet, List removeCertDestUsageCertType, 
    		 List removeCertDestUsageCertTypeImpcert,
    		 boolean overwrite, boolean updateCert) throws Exception
     {
                CertificateInfo setCert = certificateMgmt.findCertificate(clientInfo,certId);
                List setcert_destTypes = setCert.getDestTypes();
                if(setcert_destTypes.size()==p_info.getDestTypes().size())
                {
                        boolean sameDestTypes = true;
                        for(int idy=0;idy<setcert_destTypes.size();idy++)
                        {
                                boolean exists = false;
                                CertificateDestTypeInfo setCertDestTypeInfo = (CertificateDestTypeInfo)setcert_destTypes.get(idy);
                                for(int idz=0;idz<p_info_desttypes.size();idz++)
                                {
                                        CertificateDestTypeInfo p_certDestTypeInfo = (CertificateDestTypeInfo)p_info_desttypes.get(idz);
                                        if(p_certDestTypeInfo.getDestTypeName_NLSKey().equals(setCertDestTypeInfo.getDestTypeName_NLSKey()))
                                        {
                                                exists = true;
                                        }
                                }
                                if(!exists)
                                {
                                        sameDestTypes =false;
                                        break;
                                }
                        }
                        if(sameDestTypes)
                        {
                                log(2,"Destination types of the certificates in the Set and the imported certiifcate matches");
                                // With overwrite the set always goes to overwriteSet. Flag 1
                                // checks the primary slot and flag 2 the secondary; any other flag
                                // value records nothing for removal.
                                if(overwrite)
                                {
                                	// the set's existing usage is only recorded for removal when the certificate is not being updated
                                	if(!updateCert)
                                	{
                                		if(p_info.getPriSecFlag().intValue()==1)
                                		{
                                			if(setMgmtInfo.getPrimaryCertId()!=null)
                                			{
                                			removeCertDestUsageCertType.add(setMgmtInfo);
                                			}
                                		}
                                		else
                                		{
                                			if(p_info.getPriSecFlag().intValue()==2)
                                			{
                                				if(setMgmtInfo.getSecondryCertId()!=null)
                                				{
                                				removeCertDestUsageCertType.add(setMgmtInfo);
                                				}
                                			}
                                		}
                                	}
                                	overwriteSet.add(setMgmtInfo);  
                                }
                                else
                                {
                                	// Without overwrite, an occupied slot marks the imported
                                	// certificate rather than the set. Only a free slot lets the
                                	// set be overwritten, and flags other than 1 or 2 record
                                	// nothing.
                                	if(p_info.getPriSecFlag().intValue()==1)
                        			{
                        				if(setMgmtInfo.getPrimaryCertId()!=null)
                        				{
                        					removeCertDestUsageCertTypeImpcert.add(p_info);
                        				}
                        				else
                        				{
                        					overwriteSet.add(setMgmtInfo);
                        				}
                        			}
                                	else
                        			{
                        				if(p_info.getPriSecFlag().intValue()==2)
                        				{
                        					if(setMgmtInfo.getSecondryCertId()!=null)
                            				{
                        						removeCertDestUsageCertTypeImpcert.add(p_info);
                            				}
                        					else
                        					{
                        						overwriteSet.add(setMgmtInfo);
                        					}
                        				}
                        			}
                                }
                        }
                        else
                        {
                                // On a mismatch, only primary certificates (flag 1) go on to
                                // chkDestTypeExists. Secondary ones record nothing.
                                log(0,"Destination types of the certificates in the Set and the imported certificate does not match - 1");
                                //check using the destination type key
                                if(p_info.getPriSecFlag().intValue()==1)
                                {
                                        chkDestTypeExists(clientInfo, certificateMgmt, p_info, certId, setMgmtInfo,
                        				deleteSet, createNewSet, removeCertDestUsageCertType, removeCertDestUsageCertTypeImpcert,
                        				overwrite);
                                }
                        }
                }
                else
                {
                        log(0,"Destination types of the certificates in the Set and the imported certificate does not match - 2");
                        //check using the destination type key
                        if(p_info.getPriSecFlag().intValue()==1)
                        {
                        	chkDestTypeExists(clientInfo, certificateMgmt, p_info, certId, setMgmtInfo,
            				deleteSet, createNewSet, removeCertDestUsageCertType, removeCertDestUsageCertTypeImpcert,
            				overwrite);
                        }
                }
                
     }

     /**
      * private method to process the Certificate set list data. It will populate
      * all of the attributes of sets with id.
      * 
      */
     private void processCertificateSetList(ClientInfo clientInfo, List p_certificateSetList) {
        // Existing sets of every partner are loaded into certificateSetInfoHashMap first, because
        // the import loop below looks up by name in that map. A failed create is logged and the
        // loop goes on. Any other exception ends the method and is stored under "CertificateSet".
        log(0,"processCertificateSetList... starts" );
        if (p_certificateSetList == null || p_certificateSetList.isEmpty())
         {
        	 log(0,"processCertificateSetList... certificate set list null" );
             return;
         }

        try {
             Iterator iter = null;
             CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
             
             Set keySet = (partnerHashMap!=null)?partnerHashMap.keySet():null;
             Iterator keySetIter = (keySet!=null)?keySet.iterator():null;
             
             while(keySetIter!=null && keySetIter.hasNext())
             {
            	 PartnerInfo partnerInfo = (PartnerInfo)partnerHashMap.get(keySetIter.next());
            	 Integer searchFlg = partnerInfo.getPartnerSearchFlg();
                 
            	 // we will be storing the existing certificate sets in a hashmap
                 List certificateSetList = certificateMgmt.getPartnerSets(clientInfo,partnerInfo.getPartnerId(),searchFlg);
                 if (certificateSetList == null)
                 {
                         certificateSetList = new ArrayList();
                 }
                 
                 iter = certificateSetList.iterator();
                 while (iter.hasNext())
                 {
                	 SetMgmtInfo certificateSetInfo = (SetMgmtInfo) iter.next();
                     // The list entry is replaced by the full set info fetched by id. Partner id
                     // and login name are then set on it, since the key below uses the login name.
                     certificateSetInfo = certificateMgmt.getSetInfo(clientInfo, certificateSetInfo.getSetId());
                     
                     certificateSetInfo.setPartnerLoginName(getParterLoginNameForID(partnerInfo.getPartnerId()));
                     certificateSetInfo.setPartnerId(partnerInfo.getPartnerId());
                     
                     // Keys join the login name and the set name with no separator. So login "ab"
                     // with set "c" and login "a" with set "bc" both give "abc". Every lookup
                     // joins them the same way, and must keep doing so for entries to be found.
                     String key = (certificateSetInfo != null) ? (((certificateSetInfo.getPartnerLoginName() != null)?certificateSetInfo.getPartnerLoginName():"") +
                                    ((certificateSetInfo.getSetName() != null)?certificateSetInfo.getSetName():""))
                    		 								: null;
                     
                     if (key != null && !key.trim().equals(""))
                     {
                    	 certificateSetInfoHashMap.put(key, certificateSetInfo);
                     }
                 }
             }
             
             iter = p_certificateSetList.iterator();
             while (iter.hasNext())
             {
            	 SetMgmtInfo p_info = (SetMgmtInfo) iter.next();
            	 
            	 log(1,"processing... Set with name " + p_info.getSetName() );
                 
                 // Sets reach their partner by login name, so partnerHashMap is expected to be
                 // keyed by it. If partnerHashMap is null, this throws into the outer catch and no
                 // further sets are imported.
                 PartnerInfo partnerInfo = (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName());
                 if (partnerInfo == null)
                 {
                     log(0,"Error: Certificates Sets are dependent on partners, Certificate set with name=" + p_info.getSetName() + " import failed.\n" +
                                        "Partner not found with partner login name=" + p_info.getPartnerLoginName() + "");
                     continue;
                 }
                 else
                 {
                	 p_info.setPartnerId(partnerInfo.getPartnerId());
                 }
                 
                 
             	
                 // Sets belonging to the HubOperator partner type are skipped entirely.
                 if(!partnerInfo.getPartnerType_NLSKey().equals("HubOperator"))
                 {
                     boolean set_exists = false;
                     boolean set_name_exists = false;
                     
                     String key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
                    		 	((p_info.getSetName() != null)?p_info.getSetName():""))
                    		 								: null;
                 	 SetMgmtInfo exist_certificateSetInfo =
                 		(SetMgmtInfo)certificateSetInfoHashMap.get(key);
                        	
                         // a set with the same name is the same set only if its usage flags match too
                         if (exist_certificateSetInfo != null)
                         {
                        	 set_name_exists = true;
                        	 
                        	 // A matching name with a differing dig sig, SSL or encrypt flag leads
                        	 // to the rename branch.
                        	 if( (exist_certificateSetInfo.getDigSigFlg()==p_info.getDigSigFlg())&&
			                        		 (exist_certificateSetInfo.getSSLFlg()==p_info.getSSLFlg())&&
			                        		 (exist_certificateSetInfo.getEncryptFlg()==p_info.getEncryptFlg()))
			                 {
			                    	 set_exists = true;
			                 }
			
                         }

                         log(2,"set_name_exists=" + set_name_exists + " set_exists=" + set_exists);
                         // New name: created as is. Same name with other flags: created under a
                         // suffixed name. Same name and flags: takes the existing id and is
                         // updated only with overwrite.
                         if (!set_exists && !set_name_exists)
                         {
                                 try
                                 {
                                	 log(2,"Creating a new Set with name " + p_info.getSetName());
                                	 
                                	 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                                	 
	                                 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.createSet(clientInfo, p_info);
	                                 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
	                                 // The created set is stored so that a later import with the
	                                 // same partner and name takes the update path.
	                                 certificateSetInfoHashMap.put(p_info.getPartnerLoginName() + p_info.getSetName(), tempSetMgmtInfo);
	                                 
	                                 log(2,"Inserted Certificate Set: " + p_info.getSetName());
                                 }
                                 catch (Exception exp1)
                                 {
                                	 log(0,"Exception occurred:" + exp1.getMessage());
                                     exp1.printStackTrace();
                                 }
                         }
                         else if (!set_exists && set_name_exists)
                         {
                                 try
                                 {
                                	 // index 0 holds the existing set, index 1 the renamed imported set
                 					Vector set_old_new = new Vector();
                 					set_old_new.add(0, exist_certificateSetInfo);
                 					
                                	 int cnt =1;
                         			 
                                	 String new_setname = ((p_info.getSetName() != null)?p_info.getSetName():"");
                                	 // find the first free "<name>_<n>" suffix
                                	 while(true)
                                	 {
	                                	 String new_setname_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
                                     		 	 						new_setname + "_" + cnt )
                                    		 								: null;


	                         			SetMgmtInfo nameexists_certificateSetInfo =
	                 							(SetMgmtInfo)certificateSetInfoHashMap.get(new_setname_key);
	                         			
	                         			 if(nameexists_certificateSetInfo==null) break;
	                         			 cnt++;
                                	 }

                                	 p_info.setOldSetName(p_info.getSetName());
                                	 p_info.setSetName(new_setname + "_" + cnt);
                                	 
                                	 log(2,"Set with the same name already exists.Updating the importing set name to " + p_info.getSetName());
                                	 
                                	 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                                	 
                                	 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.createSet(clientInfo, p_info);
	                                 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
	                                 tempSetMgmtInfo.setOldSetName(p_info.getOldSetName());
	                                 set_old_new.add(1, tempSetMgmtInfo);
                                   	
                 					log(0,"Warning: Certificate Set name has been updated to " + p_info.getSetName() + " as another certificate set with same name exists in the system.");
                 					
                 					// The pair is stored under the imported name, not the new one.
                 					// Later lookups by the name in the import data therefore reach
                 					// both the existing set and its renamed copy. Readers of this
                 					// map must accept a Vector here as well as a SetMgmtInfo.
                 					certificateSetInfoHashMap.put(tempSetMgmtInfo.getPartnerLoginName() + tempSetMgmtInfo.getOldSetName(), set_old_new);
                 					
                 					
	                                 log(2,"Inserted Certificate Set: " + p_info.getSetName());
                                 }
                                 catch (Exception exp1)
                                 {
                                	 log(0,"Exception occurred:" + exp1.getMessage());
                                     exp1.printStackTrace();
                                 }
                         }
                         else
                         {
                        	 // Copying id and timestamp makes updateSet act on the existing set.
                        	 // Without overwrite nothing is sent, and p_info just keeps the
                        	 // existing id.
                        	 p_info.setSetId(exist_certificateSetInfo.getSetId());
                        	 p_info.setTimeStamp(exist_certificateSetInfo.getTimeStamp());
                        	 
                        	 if(overwrite)
                        	 {
                        		 generateSetCertIds(certificateMgmt, p_info, certificateInfoHashMap, overwrite);
                        		 
                        		 SetMgmtInfo tempSetMgmtInfo = certificateMgmt.updateSet(clientInfo, p_info);
                        		 tempSetMgmtInfo.setPartnerLoginName(p_info.getPartnerLoginName());
                        		 certificateSetInfoHashMap.put(p_info.getPartnerLoginName() + p_info.getSetName(), tempSetMgmtInfo);
                        		 
                        		 log(2,"Updated certificate Set:" + p_info.getSetName());
                        	 }
                         }
                 }         
             }
             
             log(1, "processCertificateSetInfoList done.");
        } catch (Exception e)
         {
             e.printStackTrace();
             exceptionMessages.put("CertificateSet", e);
             log(0,  "Exception: " + "Exception in processCertificateSetInfoList: " + e );
             log(e);
         }
     }
     
     private void generateSetCertIds(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, HashMap certificateInfoHashMap, boolean overwrite) throws Exception
     {
    	 // On entry the primary and secondary cert fields still hold certificate names. They go
    	 // into these keys before being overwritten below with certificate ids as strings, so a
    	 // second call on the same set would build its keys from ids instead of names.
    	 String pri_cert_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") + 
 				((p_info.getPrimaryCert() != null)?p_info.getPrimaryCert():"")) : null;
	 	  String sec_cert_key = (p_info != null) ? (((p_info.getPartnerLoginName() != null)?p_info.getPartnerLoginName():"") +
		        		((p_info.getSecondryCert() != null)?p_info.getSecondryCert():"")) : null;
	 		
	 		
	 		
		  log(2,"Primary certificate key=" + pri_cert_key);
		  log(2,"Secondry certificate key=" + sec_cert_key);
		  
	 	  Object pri_certObj = certificateInfoHashMap.get(pri_cert_key);
	 	  
	 	  CertificateInfo priCert = null;
	 	  
	 	  if(pri_certObj!=null)
	 	  {
	 		  // A Vector means the certificate was renamed on import, and index 1 holds the
	 		  // imported copy. That copy is used directly, without looking for it in other sets.
	 		  if(pri_certObj instanceof Vector)
	 		  {
	 			  log(2,"Primary certificate Object is a vector as we have changed the name of the certificate");
	 			  Vector pri_certs = (Vector)pri_certObj;
	 			  priCert = (CertificateInfo)pri_certs.get(1);
	 		  }
	 		  else
	 		  {
	 			  log(2,"Primary certificate Object is certificateInfoObject");
	 			  priCert = (CertificateInfo)pri_certObj;
	 			  // With overwrite, a different set already holding this certificate in the same
	 			  // slot has the slot cleared. Without overwrite, null comes back and this set's
	 			  // slot stays empty.
	 			  priCert = chkCertInAnySet(certificateMgmt, p_info, overwrite, priCert, true);
	 		  }
	 	  }
	 	  
	 	  Object sec_certObj = certificateInfoHashMap.get(sec_cert_key);
	 	  
	 	  CertificateInfo secCert = null;
	 	  
	 	  if(sec_certObj!=null)
	 	  {
	 		  if(sec_certObj instanceof Vector)
	 		  {
	 			  log(2,"secondry certificate Object is a vector as we have changed the name of the certificate");
	 			  Vector sec_certs = (Vector)sec_certObj;
	 			  secCert = (CertificateInfo)sec_certs.get(1);
	 		  }
	 		  else
	 		  {
	 			  log(2,"Secondry certificate Object is certificateInfoObject");
	 			  secCert = (CertificateInfo)sec_certObj;
	 			  secCert = chkCertInAnySet(certificateMgmt, p_info, overwrite, secCert, false);
	 		  }
	 	  }
           
	 	  if(priCert!=null)
	 	  {
	 		 if(priCert.getSetName()!=null && !priCert.getSetName().equals(""))
	 		 {
	 			SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo,p_info.getPartnerId(),priCert.getSetName());
	 			// The set named on the certificate exists for this partner. With overwrite it is
	 			// saved again with its own current certificates, and p_info's primary field is
	 			// left as it came. Without overwrite, the imported set gets no primary
	 			// certificate.
	 			if(setMgmtInfo.getSetId()!=null)
	 			{
	 				if(overwrite)
	 				{
		 				// The string cert fields are refilled from the id fields before updateSet;
		 				// for example, id 42 becomes "42". A null id stays null.
		 				setMgmtInfo.setPrimaryCert(setMgmtInfo.getPrimaryCertId()!=null?setMgmtInfo.getPrimaryCertId()+"":null);
		 				setMgmtInfo.setSecondryCert(setMgmtInfo.getSecondryCertId()!=null?setMgmtInfo.getSecondryCertId()+"":null);
		 				
		 				certificateMgmt.updateSet(clientInfo, setMgmtInfo);
	 				}
	 				else
	 				{
	 					p_info.setPrimaryCert(null);
	 				}
	 			}
	 			else
	 			{
	 				p_info.setPrimaryCert(priCert.getCertId()+"");
	 			}
	 		 }
	 		 else
	 		 {
	 			p_info.setPrimaryCert(priCert.getCertId()+"");
	 		 }
	 	  }
	 	  else
	 	  {
	 		  p_info.setPrimaryCert(null);
	 	  }
	 	  
	 	  if(secCert!=null)
	 	  {
	 		 if(secCert.getSetName()!=null && !secCert.getSetName().equals(""))
	 		 {
	 			SetMgmtInfo setMgmtInfo = certificateMgmt.getSetInfoByName(clientInfo,p_info.getPartnerId(),secCert.getSetName());
	 			// Same rules as for the primary certificate above, applied to the secondary slot.
	 			if(setMgmtInfo.getSetId()!=null)
	 			{
	 				if(overwrite)
	 				{
		 				setMgmtInfo.setPrimaryCert(setMgmtInfo.getPrimaryCertId()!=null?setMgmtInfo.getPrimaryCertId()+"":null);
		 				setMgmtInfo.setSecondryCert(setMgmtInfo.getSecondryCertId()!=null?setMgmtInfo.getSecondryCertId()+"":null);
	
		 				certificateMgmt.updateSet(clientInfo, setMgmtInfo);
	 				}
	 				else
	 				{
	 					p_info.setSecondryCert(null);
	 				}	
	 			}
	 			else
	 			{
	 				p_info.setSecondryCert(secCert.getCertId()+"");
	 			}
	 		 }
	 		 else
	 		 {
	 			p_info.setSecondryCert(secCert.getCertId()+"");
	 		 }
	 	  }
	 	  else
	 	  {
	 		  p_info.setSecondryCert(null);
	 	  }
     }
     
	/**
	 * Scans every known set, including both entries of a Vector, for one holding priSecCert in the
	 * primary slot (primary true) or the secondary slot, and stops at the first hit. Returns the
	 * certificate the imported set should use. This is null when a set holds it and overwrite is
	 * off.
	 */
	private CertificateInfo chkCertInAnySet(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, boolean overwrite,
			CertificateInfo priSecCert, boolean primary) throws VCBaseException, RemoteException {
		Set keySet = (certificateSetInfoHashMap!=null)?certificateSetInfoHashMap.keySet():null;
         Iterator keySetIter = (keySet!=null)?keySet.iterator():null;
         
         while(keySetIter!=null && keySetIter.hasNext())
         {
        	 Object key = keySetIter.next();
        	 Object certificateSetObj =  certificateSetInfoHashMap.get(key);
        	 boolean found = false;
        	 if(certificateSetObj instanceof Vector)
        	 {
				Vector certificateSetObjVec = (Vector)certificateSetObj;
				for(int i=0;i<certificateSetObjVec.size();i++)
				{
					SetMgmtInfo certificateSetInfo = (SetMgmtInfo)certificateSetObjVec.get(i);
					List returnList = removeCertFromSet(certificateMgmt, p_info, priSecCert, certificateSetInfo,
							primary, key, true, i, certificateSetObjVec);
					found = ((Boolean)returnList.get(0)).booleanValue();
					priSecCert = (CertificateInfo)returnList.get(1);
					if(found)
					{
						break;
					}
				}
        	 }
        	 else
        	 {
        		SetMgmtInfo certificateSetInfo = (SetMgmtInfo)certificateSetInfoHashMap.get(key);
        		List returnList = removeCertFromSet(certificateMgmt, p_info, priSecCert, certificateSetInfo,
						primary, key, false, 0, null);
				found = ((Boolean)returnList.get(0)).booleanValue();
				priSecCert = (CertificateInfo)returnList.get(1);
        	 }
         	if(found)
         	{
         		break;
         	}
			
        }
		return priSecCert;
	}

	/**
	 * Returns a two-element list: index 0 is a Boolean telling whether certificateSetInfo holds
	 * the certificate in the given slot, and index 1 is the certificate to use. A set with the
	 * same name as p_info is left unchanged even with overwrite. A null certificateSetInfo gives
	 * false and the certificate unchanged.
	 */
	private List removeCertFromSet(CertificateMgmt certificateMgmt, SetMgmtInfo p_info, CertificateInfo priSecCert,
			SetMgmtInfo certificateSetInfo, boolean primary, Object key, boolean isVector, int vectorItemNbr, Vector certificateSetObjVec) throws VCBaseException, RemoteException {
		List returnlist = new ArrayList();
		boolean found = false;
		if(certificateSetInfo!=null)
		{
			if(primary)
			{
				if(certificateSetInfo.getPrimaryCertId()!=null &&
						certificateSetInfo.getPrimaryCertId().intValue()==priSecCert.getCertId().intValue())
				{
					if(overwrite)
					{
						if(!p_info.getSetName().equals(certificateSetInfo.getSetName()))
						{
		    				// The old name is read before updateSet because the returned object
		    				// replaces certificateSetInfo. Partner id, login name and old name are
		    				// then set again on that new object.
		    				String oldSetName = certificateSetInfo.getOldSetName();
		    				
		    				certificateSetInfo.setPrimaryCert(null);
		    				certificateSetInfo.setSecondryCert(certificateSetInfo.getSecondryCertId()!=null?certificateSetInfo.getSecondryCertId()+"":null);
		    				
		    				certificateSetInfo = certificateMgmt.updateSet(clientInfo, certificateSetInfo);
		    				
		    				certificateSetInfo.setPartnerId(p_info.getPartnerId());
		    				certificateSetInfo.setPartnerLoginName(p_info.getPartnerLoginName());
		    				
		    				certificateSetInfo.setOldSetName(oldSetName);
		    				
		    				if(isVector)
			    			{
		    					certificateSetObjVec.add(vectorItemNbr, certificateSetInfo);
		    					certificateSetInfoHashMap.put(key, certificateSetObjVec);
		    				}
		    				else
		    				{
		    					certificateSetInfoHashMap.put(key, certificateSetInfo);
		    				}
						}
					}
					else
					{
						priSecCert = null;
					}
					
					found = true;
				}
			}
			else
			{
				if(certificateSetInfo.getSecondryCertId()!=null &&
						certificateSetInfo.getSecondryCertId().intValue()==priSecCert.getCertId().intValue())
				{
					if(overwrite)
					{
						if(!p_info.getSetName().equals(certificateSetInfo.getSetName()))
						{
		    				String oldSetName = certificateSetInfo.getOldSetName();
		    				
		    				certificateSetInfo.setPrimaryCert(certificateSetInfo.getPrimaryCertId()!=null?certificateSetInfo.getPrimaryCertId()+"":null);
		    				certificateSetInfo.setSecondryCert(null);
		    				
		    				certificateSetInfo = certificateMgmt.updateSet(clientInfo, certificateSetInfo);
		    				
		    				certificateSetInfo.setPartnerId(p_info.getPartnerId());
		    				certificateSetInfo.setPartnerLoginName(p_info.getPartnerLoginName());
		    				
		    				certificateSetInfo.setOldSetName(oldSetName);
		    				
		    				if(isVector)
			    			{
		    					certificateSetObjVec.add(vectorItemNbr, certificateSetInfo);
		    					certificateSetInfoHashMap.put(key, certificateSetObjVec);
		    				}
		    				else
		    				{
		    					certificateSetInfoHashMap.put(key, certificateSetInfo);
		    				}
						}
					}
					else
					{
						priSecCert = null;
					}
					
					
					found = true;
				}
			}
		}
		returnlist.add(0,Boolean.valueOf(found));
		returnlist.add(1,priSecCert);
		return returnlist;
	}
     
}
