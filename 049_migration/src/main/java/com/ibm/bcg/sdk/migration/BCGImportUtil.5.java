package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.BusinessIdTypeInfo;
import com.ibm.bcg.consoleEJB.partner.IpAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.proxyConfigMgmtEJB.ProxyConfigMgmt;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Imports partners and proxy configurations. Partners are matched by login and proxies by name,
 * against what the server already holds. Missing entries are created, and existing partners are
 * rewritten only when overwrite is set.
 */
public class BCGImportUtil extends BCGMigrationUtil{

	/**
	 * Errors are keyed only by "partner" or "proxy", so a later failure replaces an earlier one
	 * and only the last exception per area is kept.
	 */
	private HashMap exceptionMessages=new HashMap();
	private HashMap partnerHashMap;
	private HashMap partnerHashMapById;
	private HashMap proxyHashMap;
	private boolean overwrite;
	
	/**
	 * A null or empty list returns at once, leaving partnerHashMap and partnerHashMapById
	 * untouched. Each imported partner has its own try, so one failure is recorded and the loop
	 * moves on.
	 */
	private void processPartnerList(ClientInfo clientInfo, List p_partnerList) {
		log(1,"processPartnerList ... begins..");
		if(p_partnerList==null || p_partnerList.isEmpty()){
			return;
		}
			
		try
		{
			Iterator iter = null;
			HashMap partnerTypeMap = new HashMap();
			HashMap busidTypeMap = new HashMap();
			PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();
			partnerHashMap = new HashMap();
			partnerHashMapById = new HashMap();
			List existingPartnerList = partnerMgmt.findAllPartners(clientInfo);
			
			
			iter = existingPartnerList.iterator();
			boolean isInternalPartnerExist=false;
			
			while(iter.hasNext()){
				PartnerInfo partnerInfo = (PartnerInfo)iter.next();
				// The maps hold the record returned by findByPartnerId, not the entry from
				// findAllPartners.
				partnerInfo = partnerMgmt.findByPartnerId(clientInfo, partnerInfo.getPartnerId());
				// Partner type falls back from NLS key to NLS description to raw type, treating
				// blank-after-trim as missing. Key " " with description "HubOwner" yields
				// "HubOwner"; all blank yields "".
				String partnerType =(partnerInfo.getPartnerType_NLSKey()!=null && !partnerInfo.getPartnerType_NLSKey().trim().equals(""))?partnerInfo.getPartnerType_NLSKey():((partnerInfo.getPartnerType_NLSDesc()!=null && !partnerInfo.getPartnerType_NLSDesc().trim().equals(""))?partnerInfo.getPartnerType_NLSDesc():((partnerInfo.getPartnerType()!=null && !partnerInfo.getPartnerType().trim().equals(""))?partnerInfo.getPartnerType():""));

				// Set when any stored partner is a HubOwner (case-insensitive). Imported HubOwners
				// then do not get the default internal flag.
				if(partnerType.trim().equalsIgnoreCase("HubOwner")){
					isInternalPartnerExist=true;
				}
				partnerHashMap.put(partnerInfo.getPartnerLogin(), partnerInfo);
				partnerHashMapById.put(partnerInfo.getPartnerId(),partnerInfo);
			}	
			
			List existingPartnerTypeList = partnerMgmt.findPartnerTypes(clientInfo);
			PartnerTypeInfo partnerTypeInfo = null;
			
			iter = existingPartnerTypeList.iterator();
			while(iter.hasNext()) {
				partnerTypeInfo = (PartnerTypeInfo) iter.next();
				// Key is the trimmed NLS key followed by the NLS description, with null read as
				// "". Key "A " with description "B" gives "AB".
				partnerTypeMap.put(
						((partnerTypeInfo.getPartnerType_NLSKey()!=null)?partnerTypeInfo.getPartnerType_NLSKey().trim():"")+
						((partnerTypeInfo.getPartnerType_NLSDesc()!=null)?partnerTypeInfo.getPartnerType_NLSDesc():""),
						partnerTypeInfo);
			}
			
			List existingBusIdTypeList = partnerMgmt.findBusinessIdTypes(clientInfo);
			BusinessIdTypeInfo busIdTypeInfo = null;
			iter = existingBusIdTypeList.iterator();
			while(iter.hasNext()) {
				busIdTypeInfo = (BusinessIdTypeInfo) iter.next();
				busidTypeMap.put(
						((busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?busIdTypeInfo.getBusinessIdName_NLSKey():"")+
						((busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?busIdTypeInfo.getBusinessIdName_NLSDesc():""),
						busIdTypeInfo);
			}
			
			iter = p_partnerList.iterator();
			
			while(iter.hasNext()) {
				try
				{
					PartnerInfo p_info = (PartnerInfo) iter.next();
					
					// Logins created earlier in this same list are in the map too, so a repeated
					// login takes the existing-partner branch.
					PartnerInfo existingInfo = (PartnerInfo)partnerHashMap.get(p_info.getPartnerLogin());
					
					if(existingInfo == null) {
						p_info.setParentPartnerId(new Integer(0));
						// find existing PartnerTypeInfo and assign to new PartnerInfo object
						PartnerTypeInfo p_PartnerTypeInfo = p_info.getPartnerTypeInfo();
						
						PartnerTypeInfo r_partnerTypeInfo = (PartnerTypeInfo)partnerTypeMap.get(
								((p_PartnerTypeInfo.getPartnerType_NLSKey()!=null)?p_PartnerTypeInfo.getPartnerType_NLSKey():"")+
								((p_PartnerTypeInfo.getPartnerType_NLSDesc()!=null)?p_PartnerTypeInfo.getPartnerType_NLSDesc():""));			
						
						if(r_partnerTypeInfo != null) {
							p_PartnerTypeInfo.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());
							p_info.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());						
						}
						
						String partnerType =(p_info.getPartnerType_NLSKey()!=null && !p_info.getPartnerType_NLSKey().trim().equals(""))?p_info.getPartnerType_NLSKey():((p_info.getPartnerType_NLSDesc()!=null && !p_info.getPartnerType_NLSDesc().trim().equals(""))?p_info.getPartnerType_NLSDesc():((p_info.getPartnerType()!=null && !p_info.getPartnerType().trim().equals(""))?p_info.getPartnerType():""));
						// isInternalPartnerExist is not changed inside the loop, so while no
						// HubOwner existed before the import, every imported HubOwner gets the
						// flag.
						if(!isInternalPartnerExist && partnerType.trim().equalsIgnoreCase("HubOwner")){
							p_info.setDefaultInternalFlg(true);
						}
						
						PartnerInfo newPartner = partnerMgmt.createPartner(clientInfo, p_info);
						
						// The server-assigned id is copied back before business ids and the maps
						// use it.
						p_info.setPartnerId(newPartner.getPartnerId());
						
						List p_busIdList = p_info.getBusinessIdList();
						
						Iterator iter1 = (p_busIdList != null)? p_busIdList.iterator():null;
						while(iter1 != null && iter1.hasNext()) {
							BusinessIdInfo p_busIdInfo = (BusinessIdInfo) iter1.next();
							p_busIdInfo.setPartnerId(p_info.getPartnerId());
							
							BusinessIdTypeInfo p_busIdTypeInfo = p_busIdInfo.getBusinessIdType();
							
							BusinessIdTypeInfo r_busIdTypeInfo =(BusinessIdTypeInfo)busidTypeMap.get(
									((p_busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSKey():"")+
									((p_busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSDesc():"") );
																	
							
							if(r_busIdTypeInfo!= null) {
								p_busIdTypeInfo.setBusinessIdTypeId(r_busIdTypeInfo.getBusinessIdTypeId());
							}
						}
						// Registering the new partner makes later entries with the same login
						// resolve to it.
						partnerHashMap.put(p_info.getPartnerLogin(), p_info);
						partnerHashMapById.put(p_info.getPartnerId(),p_info);
						log(2,"Created Partner with Partner Login: "+p_info.getPartnerLogin());
						
						// Business ids go in a separate call after the partner exists. If that
						// call fails, the partner stays created and the error is recorded under
						// "partner".
						try
						{
							if(p_busIdList !=null && p_busIdList.size()>0){
								partnerMgmt.updateBusinessIds(clientInfo, p_info);
							}
						}
						catch(Exception e)
						{
							exceptionMessages.put("partner",e);
							log(0,"Error when creating partner business ids for partner: "+p_info.getPartnerLogin());
							log(e);
						}
					}else {
						if(overwrite){	
							// Id, timestamp and parent id come from the stored record so that
							// updatePartner addresses that record. A null parent becomes 0, the
							// same as for new partners.
							p_info.setPartnerId(existingInfo.getPartnerId());
							p_info.setTimeStamp(existingInfo.getTimeStamp());
							p_info.setParentPartnerId(existingInfo.getParentPartnerId());
							if(p_info.getParentPartnerId() ==null){
								p_info.setParentPartnerId(new Integer(0));
							}
							//find existing PartnerTypeInfo ID and assign it to the new partnerinfo obj
							PartnerTypeInfo p_PartnerTypeInfo = p_info.getPartnerTypeInfo();
							// The NLS key is trimmed here, the same way the map keys were built.
							PartnerTypeInfo r_partnerTypeInfo = (PartnerTypeInfo)partnerTypeMap.get(
									((p_PartnerTypeInfo.getPartnerType_NLSKey()!=null)?p_PartnerTypeInfo.getPartnerType_NLSKey().trim():"")+
									((p_PartnerTypeInfo.getPartnerType_NLSDesc()!=null)?p_PartnerTypeInfo.getPartnerType_NLSDesc():""));
							
							if(r_partnerTypeInfo != null) {
								p_PartnerTypeInfo.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());
								p_info.setPartnerTypeId(r_partnerTypeInfo.getPartnerTypeId());						
							}else{
								Iterator tempPtypeIter = partnerTypeMap.keySet().iterator();
								while(tempPtypeIter.hasNext()) {
									String key = tempPtypeIter.next() + "";
								}
							}
							
							
							 
							List p_ipAddressList = p_info.getIpAddressList();
							Iterator iter1 = (p_ipAddressList != null)? p_ipAddressList.iterator():null;
							while(iter1 != null && iter1.hasNext()) {
								IpAddressInfo p_ipAddressInfo = (IpAddressInfo) iter1.next();
								// IP addresses are tied to the stored partner id before the
								// update.
								p_ipAddressInfo.setPartnerId(p_info.getPartnerId());
							}
							
							List p_busIdTypeList = p_info.getBusinessIdList();
							BusinessIdInfo p_busIdInfo = null;
							iter1 = (p_busIdTypeList != null)? p_busIdTypeList.iterator():null;
							while(iter1 != null && iter1.hasNext()) {
								p_busIdInfo = (BusinessIdInfo) iter1.next();
								BusinessIdTypeInfo p_busIdTypeInfo = p_busIdInfo.getBusinessIdType();
								
								BusinessIdTypeInfo r_busIdTypeInfo =(BusinessIdTypeInfo)busidTypeMap.get(
										((p_busIdTypeInfo.getBusinessIdName_NLSKey()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSKey():"")+
										((p_busIdTypeInfo.getBusinessIdName_NLSDesc()!=null)?p_busIdTypeInfo.getBusinessIdName_NLSDesc():"") );
				
								
								if(r_busIdTypeInfo!= null) {
									p_busIdTypeInfo.setBusinessIdTypeId(r_busIdTypeInfo.getBusinessIdTypeId());
									p_busIdInfo.setPartnerId(p_info.getPartnerId());
								}
							}
							
							String partnerType =(p_info.getPartnerType_NLSKey()!=null && !p_info.getPartnerType_NLSKey().trim().equals(""))?p_info.getPartnerType_NLSKey():((p_info.getPartnerType_NLSDesc()!=null && !p_info.getPartnerType_NLSDesc().trim().equals(""))?p_info.getPartnerType_NLSDesc():((p_info.getPartnerType()!=null && !p_info.getPartnerType().trim().equals(""))?p_info.getPartnerType():""));
							if(!isInternalPartnerExist && partnerType.trim().equalsIgnoreCase("HubOwner")){
								p_info.setDefaultInternalFlg(true);
							}
							
							partnerMgmt.updatePartner(clientInfo, p_info);
							// Only the by-id map gets the imported object. partnerHashMap keeps
							// the record loaded from the server.
							partnerHashMapById.put(p_info.getPartnerId(),p_info);

							log(2,"Updated Partner with Partner Login: "+p_info.getPartnerLogin());
						}else{
							log(2,"Existing Partner info not updated because user opted not to overwrite. Partner Login: "+p_info.getPartnerLogin());
						}
					}							
				}
				catch(Exception exp)
				{
					log(0,"Exception: Exception in processPartnerList: "+exp);
					exceptionMessages.put("partner",exp);
				}
			}
			log(1,"processPartnerList done.");
		}
		catch(Exception e)
		{
			exceptionMessages.put("partner",e);
			log(0,"Exception: Exception in processPartnerList: "+e);
			log(e);
		}	
	}
	
	/**
	 * A null or empty list returns at once. There is no per-item try, so the first failing proxy
	 * ends processing of the rest.
	 */
	private void processProxyConfigList(ClientInfo clientInfo, List p_proxyConfigList) {
		if(p_proxyConfigList==null || p_proxyConfigList.isEmpty()){
			return;
		}
			
		try
		{
			Iterator iter = null;
			HashMap proxyAttrMap = new HashMap();
			ProxyConfigMgmt proxyConfigMgmt = supplier.getProxyConfigMgmtInstance();
			TransportTypeMgmt transportTypeMgmt=supplier.getTransportTypeMgmtInstance();
			proxyHashMap = new HashMap();
			
			List existingProxyConfigList = proxyConfigMgmt.getProxyConfigList(clientInfo,null);
			
			iter = existingProxyConfigList.iterator();
			
			while(iter.hasNext()){
				ProxyConfigInfo proxyConfigInfo = (ProxyConfigInfo)iter.next();
				proxyHashMap.put(proxyConfigInfo.getProxyName(), proxyConfigInfo);
			}	
			
			List existingProxyConfigAttrList = proxyConfigMgmt.getDefaultProxyAttrs(clientInfo,null);
			com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo proxyTransAttrInfo = null;
			
			iter = existingProxyConfigAttrList.iterator();
			while(iter.hasNext()) {
				proxyTransAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) iter.next();
				// Key is NLS key, then NLS description, then transport id, so the same attribute
				// name under different transports stays distinct. For example "X", null, 3 gives
				// "X3".
				proxyAttrMap.put(
						((proxyTransAttrInfo.getName_NLSKey()!=null)?proxyTransAttrInfo.getName_NLSKey():"")+
						((proxyTransAttrInfo.getName_NLSDesc()!=null)?proxyTransAttrInfo.getName_NLSDesc():"")+
						proxyTransAttrInfo.getTransportId(),
						proxyTransAttrInfo);
			}
			
			List  existingTransportTypes = transportTypeMgmt.findTransportTypes(clientInfo); 
			
			iter = p_proxyConfigList.iterator();
			
			while(iter.hasNext()) {
				ProxyConfigInfo p_info = (ProxyConfigInfo ) iter.next();
				Iterator iter1 = existingTransportTypes.iterator();
				// Transport type key and transport name are compared trimmed and
				// case-insensitively. The loop does not stop, so the last match wins. With no
				// match, the imported transport id is kept.
				while(iter1.hasNext()){
					TransportTypeInfo transTypeInfo = (TransportTypeInfo)iter1.next();
					if(transTypeInfo.getTransportTypeKey().trim().equalsIgnoreCase(p_info.getTransportName().trim()))
							{
							p_info.setTransportId(transTypeInfo.getTransportTypeId());
						}
				}
				
				ProxyConfigInfo existingInfo = (ProxyConfigInfo)proxyHashMap.get(p_info.getProxyName());
				
				if(existingInfo == null) {
					List proxyAttrList =  p_info.getProxyAttrList();
					
					Iterator iter2 = proxyAttrList.iterator();
					
				
					while(iter2.hasNext()){
						com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo p_transAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) iter2.next();
					
						// This lookup uses the transport id resolved above, so the matching loop
						// must run first.
						com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo r_transAttrInfo =(com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo)proxyAttrMap.get(
								((p_transAttrInfo.getName_NLSKey()!=null)?p_transAttrInfo.getName_NLSKey():"")+
								((p_transAttrInfo.getName_NLSDesc()!=null)?p_transAttrInfo.getName_NLSDesc():"")+
								p_info.getTransportId() );
							
						if(r_transAttrInfo!= null) {
							p_transAttrInfo.setTransportAttrId(r_transAttrInfo.getTransportAttrId());
						}
					}	
					ProxyConfigInfo newInfo = proxyConfigMgmt.addProxyConfig(clientInfo, p_info);
					p_info.setProxyConfigId(newInfo.getProxyConfigId());
					// Registering the new proxy makes a repeated name later in the list resolve to
					// it.
					proxyHashMap.put(p_info.getProxyName(), p_info);
					log(2,"Created Proxy  with proxy name: "+p_info.getProxyName());
				}else {
					if(overwrite){	
					}				
				}
			}
			log(1,"processProxyConfigList done.");
		}
		catch(Exception e)
		{
			exceptionMessages.put("proxy",e);
			log(0,"Exception: Exception in processProxyConfigList: "+e);
			log(e);
		}	
	}

}
