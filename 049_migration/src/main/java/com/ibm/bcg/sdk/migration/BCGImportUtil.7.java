package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileAttrInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.ConnectionProfileInfo;
import com.ibm.bcg.consoleEJB.connectionProfile.connectionProfileMgmtEJB.ConnectionProfileMgmt;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.contact.ContactTypeInfo;
import com.ibm.bcg.consoleEJB.contact.contactMgmtEJB.ContactMgmt;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileTypeInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerAddressInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Import side of the migration utility. Failures in each list section are recorded in
 * exceptionMessages under the section's name ("address", "contact", "connectionProfile") instead
 * of being thrown.
 */
public class BCGImportUtil extends BCGMigrationUtil {
	
	private HashMap exceptionMessages = new HashMap();
	private HashMap partnerHashMap;
	private HashMap conProfileHashMap;
	private HashMap proxyHashMap;
	private HashMap addressHashMap;
	private HashMap addressTypeMap;
	private List    existingContactsList = new Vector(); 
	private boolean overwrite;
	
	
	/**
	 * Points each gateway attribute at the target system's attribute and transport ids. Existing
	 * attributes are looked up by transport type plus attribute name, e.g. type "HTTP" and name
	 * "url" give the key "HTTPurl".
	 */
	private void setGatewayAttrIds(GatewayInfo p_info, HashMap existingTransportAttrInfoHashMap,
			HashMap existingTransportTypesHashMap) throws Exception {
		if (p_info.getGatewayAttrList() == null)
			return;
		Iterator p_attrListIter = p_info.getGatewayAttrList().iterator();
		while (p_attrListIter.hasNext()) {
			TransportAttrInfo p_attrInfo = (TransportAttrInfo) p_attrListIter.next();
			TransportAttrInfo existingAttrInfo = (TransportAttrInfo) existingTransportAttrInfoHashMap.get(p_info.getTransportType() + p_attrInfo.getName());
			p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
			p_attrInfo.setTransportId(p_info.getTransportId());
			// the forward proxy attribute is resolved by proxy name on the target machine
			if (p_attrInfo.getName_NLSKey() != null && p_attrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")) {
				if (p_info.getProxyName() != null && !p_info.getProxyName().equals("")) {
					if (proxyHashMap != null && proxyHashMap.containsKey(p_info.getProxyName())) {
						// The proxy config id is turned into a string once, so the gateway's proxy
						// id and the attribute value always carry the same number.
						String id = "" + ((ProxyConfigInfo) proxyHashMap.get(p_info.getProxyName())).getProxyConfigId();
						p_info.setProxyId(new Integer(id));
						p_attrInfo.setValue(id);
					}
					else
					{
						log(0, "ERROR:No proxy imported or found in the target machine with the proxy Name="
								+ p_info.getProxyName() + ". \n Setting with default proxy and continuing import.");
						// The default proxy (id 0) is set before throwing, so the gateway object
						// still holds a usable setting when the caller catches the exception.
						p_info.setProxyId(new Integer(0));
						p_attrInfo.setValue("Use default forward proxy");
						throw new Exception("No proxy found with proxy Name=" + p_info.getProxyName());
					}
				}
				else
				{
					// With no proxy name on the gateway, the attribute value becomes the name.
					// Only the two fixed phrases map to ids (-1 for no proxy, 0 for default); any
					// other value leaves the proxy id unchanged.
					p_info.setProxyName(p_attrInfo.getValue());
					if (p_info.getProxyName().equalsIgnoreCase("Use no forward proxy"))
						p_info.setProxyId(new Integer(-1));
					else if (p_info.getProxyName().equalsIgnoreCase("Use default forward proxy"))
						p_info.setProxyId(new Integer(0));
				}
			}
		}
	}

	/**
	 * Adds or updates partner addresses on the target. An address counts as existing when partner
	 * login name, address type NLS key and NLS description all match. A null part counts as "", so
	 * "p1", "k", null gives the key "p1k".
	 */
	private void processPartnerAddressList(ClientInfo clientInfo, List p_partnerAddressList) {
		if (p_partnerAddressList == null || p_partnerAddressList.isEmpty())
			return;
		try {
			Iterator iter = null;
			NameIdAssoc nameIdAss = null;
			PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();

			List partnerAddressList = partnerMgmt.findPartnerAddressList(clientInfo, null);
			List addressTypeList = partnerMgmt.findAddressTypeList(clientInfo);

			addressHashMap = new HashMap();
			iter = partnerAddressList.iterator();
			PartnerAddressInfo p_info;
			PartnerAddressInfo r_info, partnerAddressInfo;
			while (iter.hasNext()) {
				partnerAddressInfo = (PartnerAddressInfo) iter.next();
				// The login name is resolved from the target's partner id so these keys line up
				// with the login names carried by the imported addresses.
				partnerAddressInfo.setPartnerLoginName(getParterLoginNameForID(partnerAddressInfo.getPartnerId()));   
				addressHashMap.put((partnerAddressInfo.getPartnerLoginName() != null ? partnerAddressInfo.getPartnerLoginName() : "") +
									( partnerAddressInfo.getAddressTypeName_NLSKey() !=null ? partnerAddressInfo.getAddressTypeName_NLSKey() : "") +
									( partnerAddressInfo.getAddressTypeName_NLSDesc() !=null ? partnerAddressInfo.getAddressTypeName_NLSDesc() : ""), partnerAddressInfo);
			}

			addressTypeMap = new HashMap();
			iter = addressTypeList.iterator();
			while (iter.hasNext()) {
				nameIdAss = (NameIdAssoc) iter.next();
				addressTypeMap.put(((nameIdAss.getName_NLSKey() !=null ? nameIdAss.getName_NLSKey() : "") +
									( nameIdAss.getName_NLSDesc() !=null ? nameIdAss.getName_NLSDesc() : "")), nameIdAss);
			}

			iter = p_partnerAddressList.iterator();
			while (iter.hasNext()) {
				p_info = (PartnerAddressInfo) iter.next();
				r_info = (PartnerAddressInfo) addressHashMap.get((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
						                                         (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
                                                                 (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""));
				if (r_info == null) {
					nameIdAss =  (NameIdAssoc) addressTypeMap.get((p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() : "")+
                            (p_info.getAddressTypeName_NLSDesc() !=null ? p_info.getAddressTypeName_NLSDesc() : ""));
					if (nameIdAss != null)
						p_info.setAddressTypeId(new Integer(nameIdAss.getId()));

					// When partnerHashMap has not been filled, no partner can be found and every
					// address is only logged, never added.
					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						partnerMgmt.addPartnerAddress(clientInfo, p_info);
						// The new address goes into the map so a later entry with the same key in
						// this import takes the update path.
						addressHashMap.put((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
								           (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
								           (p_info.getAddressTypeName_NLSDesc() !=null ? p_info.getAddressTypeName_NLSDesc() : ""), p_info);
					}
					else
						log(0,"ERROR: partner not found for this address, "+ p_info.getAddress());

				} else {
					nameIdAss =  (NameIdAssoc) addressTypeMap.get((p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() : "")+
                            (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""));
					if (nameIdAss != null) p_info.setAddressTypeId(new Integer(nameIdAss.getId()));

					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLoginName()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						// The existing record's timestamp and id are copied so the update is
						// applied to that record.
						p_info.setTimeStamp(r_info.getTimeStamp());
						p_info.setAddressId(r_info.getAddressId());
						partnerMgmt.updatePartnerAddress(clientInfo, p_info);
						addressHashMap.put((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "")+
								           (p_info.getAddressTypeName_NLSKey() != null ? p_info.getAddressTypeName_NLSKey() :"") +
								           (p_info.getAddressTypeName_NLSDesc() != null ? p_info.getAddressTypeName_NLSDesc() : ""), p_info);
					}
					else
						log(5,"No partner found for this address");
				}
			}
			log(1,"processPartnerAddressList done.");

		} catch (Exception e) {
		    // Any exception stops the rest of the address list. Only the last failure per section
		    // is kept.
		    exceptionMessages.put("address", e);
			log(0,"Exception: Exception in processPartnerAddressList: " + e);
			log(e);
		}
	}

	/**
	 * Creates or updates partner contacts on the target. Unlike connection profiles, this does not
	 * consult the overwrite flag.
	 */
	private void processContactList(ClientInfo clientInfo, List p_contactList) {
		if (p_contactList == null || p_contactList.isEmpty())
			return;
		try {
			Iterator iter = null;
			NameIdAssoc nameIdAss = null;
			ContactMgmt contactMgmt = supplier.getContactMgmtInstance();
			List contactList = contactMgmt.findPartnerContacts(clientInfo, null,false,false);
			List contactTypeList = contactMgmt.findContactTypeList(clientInfo);
			HashMap contactHashMap = new HashMap();
			// create contact type hash&name list
			iter = contactTypeList.iterator();
			ContactInfo p_info, r_info;
			// existingContactsList builds up across calls and also receives every contact created
			// or updated below.
			existingContactsList.addAll(contactList);
			while (iter.hasNext()) {
				nameIdAss = (NameIdAssoc) iter.next();
				contactHashMap.put(((nameIdAss.getName_NLSKey() != null ? nameIdAss.getName_NLSKey() :"") +
									(nameIdAss.getName_NLSDesc() != null ? nameIdAss.getName_NLSDesc() : "")), nameIdAss);
			}

			iter = p_contactList.iterator();
			while (iter.hasNext()) {
				p_info = (ContactInfo) iter.next();
				Iterator iter1 = ( contactList != null ? contactList.iterator() : null );
				boolean flgExist = false;
				while (iter1 != null && iter1.hasNext()) {
					r_info = (ContactInfo) iter1.next();
					// load the full contact details before comparing
					if (r_info != null ) {
						r_info = contactMgmt.findContact(clientInfo, r_info.getContactId());
						r_info.setPartnerLogin(this.getParterLoginNameForID(r_info.getPartnerId()));
					}
					// The scan does not stop at a match. If several existing contacts compare
					// equal, the id and timestamp of the last one are kept.
					if (r_info !=null && p_info.compareTo(r_info,true) == 0) {
						flgExist = true;
						p_info.setContactId(r_info.getContactId());
						p_info.setTimeStamp(r_info.getTimeStamp());
						log(2,"Existing Contact found on target machine Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());
					}
					else
						if( r_info != null)
							log(5," Contact " + p_info.toString() + " is not equal to " + r_info.toString());
						else
							log(5,"existing contact Null for " + p_info.toString());
				}
				if (!flgExist) {
					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLogin()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						ContactTypeInfo p_contTypeInfo = (ContactTypeInfo) p_info.getContactType();
						NameIdAssoc r_contTypeInfo = (NameIdAssoc) contactHashMap.get((p_contTypeInfo.getContactTypeName_NLSKey() != null ? p_contTypeInfo.getContactTypeName_NLSKey(): "") +
								(p_contTypeInfo.getContactTypeName_NLSDesc() != null ? p_contTypeInfo.getContactTypeName_NLSDesc() :""));
						if( r_contTypeInfo != null)
						{
							// The type id is trimmed before parsing. A non-numeric id throws and
							// ends the whole contact section through the outer catch.
							p_contTypeInfo.setContactTypeId(new Integer(r_contTypeInfo.getId().trim()));
							p_info.setContactType(p_contTypeInfo);
						}
						else
							p_info.setContactType(null);
						// p_info is replaced by the returned object, so the list holds what the
						// server returned.
						p_info = contactMgmt.createContact(clientInfo,p_info);
						existingContactsList.add(p_info);
						log(2,"Created Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());

					}
					else
						log(0,"Parner doesnot exist for this contact list");
				}
				else
				{
					PartnerInfo partnerInfo = (partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_info.getPartnerLogin()): null);
					if(partnerInfo != null)
					{
						p_info.setPartnerId(partnerInfo.getPartnerId());
						ContactTypeInfo p_contTypeInfo = (ContactTypeInfo) p_info.getContactType();
						NameIdAssoc r_contTypeInfo = (NameIdAssoc) contactHashMap.get((p_contTypeInfo.getContactTypeName_NLSKey() != null ? p_contTypeInfo.getContactTypeName_NLSKey(): "") +
								(p_contTypeInfo.getContactTypeName_NLSDesc() != null ? p_contTypeInfo.getContactTypeName_NLSDesc() :""));
						if( r_contTypeInfo != null)
						{
							p_contTypeInfo.setContactTypeId(new Integer(r_contTypeInfo.getId().trim()));
							p_info.setContactType(p_contTypeInfo);
						}
						else
							p_info.setContactType(null);
						p_info = contactMgmt.updateContact(clientInfo,p_info);
						existingContactsList.add(p_info);
						log(2,"Updated Contact name : "
								+p_info.getName1() + ","+p_info.getName2() +" "+p_info.getName3());
					}
					else
						log(0,"Parner doesnot exist for this contact list");
				}
			}
			log(1,"processContactList done.");

		} catch (Exception e) {
		    exceptionMessages.put("contact", e);
			log(0,"Exception: Exception in processContactList: " + e);
			log(e);
		}
	}
	
	/**
	 * Creates connection profiles missing on the target. Existing ones are updated only when
	 * overwrite is set and they differ.
	 */
	private void processConnectionProfileList(ClientInfo clientInfo, List p_conProfileList) {
		if (p_conProfileList == null || p_conProfileList.isEmpty())
			return;
		try {
			Iterator iter = null;
			ConnectionProfileInfo existingInfo, p_info;
			HashMap conProfileAttrMap = new HashMap();
			ConnectionProfileMgmt conProfileMgmt = supplier.getConnectionProfileMgmtInstance();
			conProfileHashMap =  new HashMap();

			List existingConnProfileList = conProfileMgmt.findConnectionProfiles(clientInfo, null);
		
			iter = existingConnProfileList.iterator();
			while (iter.hasNext()) {
				ConnectionProfileInfo conProfileInfo = (ConnectionProfileInfo) iter.next();
				// Each profile is read again by id. The attribute lists used for timestamps in the
				// update path come from these full records.
				conProfileInfo = conProfileMgmt.findConnectionProfile(clientInfo, new Integer(conProfileInfo.getProfileId()));
				conProfileHashMap.put(conProfileInfo.getProfileName(), conProfileInfo);
			}

			List connectionProfileTypes = conProfileMgmt.findConProfileTypes( clientInfo );
			
			Iterator iterator_conProfile = connectionProfileTypes.iterator();
			HashMap existingConnectionPofileTypes = new HashMap();
			while (iterator_conProfile.hasNext())
			{
			    EnvelopeProfileTypeInfo envTypeInfo = 
			        (EnvelopeProfileTypeInfo) iterator_conProfile.next();
			    existingConnectionPofileTypes.put(envTypeInfo.getProfileTypeName(), envTypeInfo);
			    
			    List existingConProfileAttrList = conProfileMgmt.getConnectionProfileAttrs(clientInfo, 
			            new Integer(envTypeInfo.getProfileTypeId()));
			
			    ConnectionProfileAttrInfo conProfileAttrInfo = null;
			    iter = existingConProfileAttrList.iterator();
			    while (iter.hasNext()) {
                    conProfileAttrInfo = (ConnectionProfileAttrInfo)iter.next();
                    // Attributes of all profile types share one map keyed by name, so a name used
                    // by several types resolves to the last type read.
                    conProfileAttrMap.put(conProfileAttrInfo.getConnectionProfileAttrName(), conProfileAttrInfo);
                }
			
			}

			iter = p_conProfileList.iterator();
			while (iter.hasNext()) {
				p_info = (ConnectionProfileInfo) iter.next();
				existingInfo = (ConnectionProfileInfo)  conProfileHashMap.get(p_info.getProfileName());
				if(existingInfo == null)
				{					
					List conProfAttrList = p_info.getConnectionProfileAttrList();
					// The imported type name is trimmed before the lookup. The keys are the
					// target's names as returned.
					if( existingConnectionPofileTypes.containsKey ( p_info.getProfileTypeName().trim()))
					{
					    EnvelopeProfileTypeInfo envTypeInfo = 
					        (EnvelopeProfileTypeInfo)existingConnectionPofileTypes.get(p_info.getProfileTypeName().trim());

					    // the profile type exists on the target system
					    try {
	                        p_info.setProfileTypeId(Integer.parseInt(envTypeInfo.getProfileTypeId()));
	                    } catch (NumberFormatException nfe) {
	                        log(0, "Number Format Exception in BCGImportUtil::processConnectionProfileList " +
	                                "" + envTypeInfo.getProfileTypeId() + " not an integer.");
	                        // A non-numeric type id skips only this profile.
	                        continue;
	                    }
	                    Iterator iter1 = conProfAttrList.iterator();
	                    while (iter1.hasNext()) {
	                        ConnectionProfileAttrInfo p_conProfAttrInfo = (ConnectionProfileAttrInfo) iter1.next();
	                        ConnectionProfileAttrInfo r_conProfAttrInfo = (ConnectionProfileAttrInfo) conProfileAttrMap.get(p_conProfAttrInfo.getConnectionProfileAttrName());
	                        if(r_conProfAttrInfo != null)
	                        {
	                            p_conProfAttrInfo.setConnectionProfileAttrId(r_conProfAttrInfo.getConnectionProfileAttrId());
	                            p_conProfAttrInfo.setTimeStamp(r_conProfAttrInfo.getTimeStamp());
	                        }
	                    }
	                    ConnectionProfileInfo newInfo = conProfileMgmt.createConnectionProfile(clientInfo, p_info);
	                    p_info.setProfileId(newInfo.getProfileId());
                    // The created profile is registered under its name so a repeated name later in
                    // this import is treated as existing.
                    conProfileHashMap.put(p_info.getProfileName(), p_info);
                    log(2,"Created Connection Profile with profile name: "+ p_info.getProfileName());
					}
					else
					{
					    log(0, " Connection profile Type Name(" + p_info.getProfileTypeName().trim() +
					            ") not found in the existing system. Not able to proceed furthure. Please fix this problem. Skipping this prfille import.");
					    continue;
					}
				}
				else
				{
					if( overwrite )
					{
						log(4,"comparing two ConnectionProfileInfo objects:  first obj==="+p_info);
						log(4,"comparing two ConnectionProfileInfo objects:  second obj==="+existingInfo);
						// Identical profiles are skipped to avoid a needless update.
						if (p_info.compareTo(existingInfo,true) == 0) {
							log(2,"Update not needed for Connection Profile with profile name: "+ p_info.getProfileName());
							continue;
						}
						// we need to update the connection profile.
						p_info.setProfileId(existingInfo.getProfileId());
						// The type id is taken from the existing profile, not resolved from the
						// imported type name.
						p_info.setProfileTypeId(existingInfo.getProfileTypeId());
						p_info.setTimeStamp(existingInfo.getTimeStamp());
						List conProfAttrList = p_info.getConnectionProfileAttrList();

						Iterator iter1 = conProfAttrList.iterator();
						while (iter1.hasNext()) {
							ConnectionProfileAttrInfo p_conProfAttrInfo = (ConnectionProfileAttrInfo) iter1.next();
							// Attribute ids are matched by exact name.
							ConnectionProfileAttrInfo r_conProfAttrInfo = (ConnectionProfileAttrInfo) conProfileAttrMap.get(p_conProfAttrInfo.getConnectionProfileAttrName());
							if(r_conProfAttrInfo != null)
							{
								p_conProfAttrInfo.setConnectionProfileAttrId(r_conProfAttrInfo.getConnectionProfileAttrId());
								p_conProfAttrInfo.setConnectionProfileId(existingInfo.getProfileId());
							}
							List existingConProfAttrList = existingInfo.getConnectionProfileAttrList();
							Iterator iter2 = existingConProfAttrList.iterator();
							while (iter2.hasNext()) {
								ConnectionProfileAttrInfo e_conProfAttrInfo = (ConnectionProfileAttrInfo) iter2.next();
								// Timestamps are matched by trimmed, case-insensitive name. An
								// attribute with no counterpart keeps its own timestamp.
								if (e_conProfAttrInfo.getConnectionProfileAttrName().trim().equalsIgnoreCase(p_conProfAttrInfo.getConnectionProfileAttrName().trim()))
									p_conProfAttrInfo.setTimeStamp(e_conProfAttrInfo.getTimeStamp());
							}
						}
						conProfileMgmt.updateConnectionProfile(clientInfo, p_info);

						conProfileHashMap.put(p_info.getProfileName(), p_info);
						log(2,"Updated Connection profile with Profile Name: "+ p_info.getProfileName());
					}
					else
						log(2,"Existing Connection Profile info not updated because user opted not to overwrite. Profile Name: "+ p_info.getProfileName());
				}
			}
			log(1,"processConnectionProfileList done.");

		} catch (Exception e) {
		    // Any exception stops the remaining profiles in this list.
		    exceptionMessages.put("connectionProfile", e);
			log(0,"Exception: Exception in processConnectionProfileList: " + e);
			log(e);
		}
	}
}
