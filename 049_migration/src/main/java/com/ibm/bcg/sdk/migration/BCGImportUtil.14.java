package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.certificate.SetDestTypeInfo;
import com.ibm.bcg.consoleEJB.certificate.SetMgmtInfo;
import com.ibm.bcg.consoleEJB.certificate.certificateMgmtEJB.CertificateMgmt;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.shared.ClientInfo;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BCGImportUtil extends BCGMigrationUtil {

	private HashMap exceptionMessages = new HashMap();
	private HashMap destinationTypeHashMap;
	private HashMap partnerHashMap;
	private HashMap certificateSetInfoHashMap = new HashMap();	

	private boolean overwrite;
	private HashMap roRefIdByNameHashMap;

	/**
	 * Procedure for migrating BCG's Set Management configurations.
	 * @param clientInfo
	 * @param p_setMgmtConfigList
	 */
	private void procSetMgmtConfigInfoList(ClientInfo clientInfo, List p_setMgmtConfigList) {
		log(1, "procSetMgmtConfigInfoList ... starts..");
		if (p_setMgmtConfigList == null || p_setMgmtConfigList.size() == 0) {
			log(1, "procSetMgmtConfigInfoList ... No Elements..");
			return;
		}
		try {
			CertificateMgmt certificateMgmt = supplier.getCertificateMgmtInstance();
			DestinationTypeMgmt destTypeMgmt = supplier.getDestinationTypeMgmtInstance();
			PartnerInfo hubOpInfo = null;

			Set keySet = partnerHashMap != null ? partnerHashMap.keySet() : null;
			Iterator keySetIter = keySet != null ? keySet.iterator() : null;
			while (keySetIter != null && keySetIter.hasNext()) {
				PartnerInfo tempHubOpInfo = (PartnerInfo) partnerHashMap.get(keySetIter.next());
				if (tempHubOpInfo != null && tempHubOpInfo.getPartnerType_NLSKey().equals("HubOperator")) {
					hubOpInfo = tempHubOpInfo;
					break;
				}
			}

			List allSetMgmtList = certificateMgmt.getSetConfigInfo(clientInfo, null, null);
			HashMap existingAllSetMgmtList = new HashMap();

			Iterator setMgmtIter = allSetMgmtList != null ? allSetMgmtList.iterator() : null;
			while (setMgmtIter != null && setMgmtIter.hasNext()) {
				SetDestTypeInfo setDestTypeInfo = (SetDestTypeInfo) setMgmtIter.next();
				DestinationTypeInfo destTypeInfo = destTypeMgmt.findDestinationType(clientInfo, setDestTypeInfo.getDestTypeId());
				setDestTypeInfo.setDestTypeName(destTypeInfo.getDestinationTypeName());
				setDestTypeInfo.setDestTypeName_NLSKey(destTypeInfo.getDestinationTypeName_NLSKey());
				setDestTypeInfo.setDestTypeName_NLSDesc(destTypeInfo.getDestinationTypeName_NLSDesc());

				String key = setDestTypeInfo.getFromPartnerName() + setDestTypeInfo.getToPartnerName() + setDestTypeInfo.getFromPackageName() + setDestTypeInfo.getToPackageName()
						+ setDestTypeInfo.getDestTypeName_NLSKey();
				log(2, "key list=" + key);
				existingAllSetMgmtList.put(key, setDestTypeInfo);
			}

			Iterator p_setMgmtIter = p_setMgmtConfigList.iterator();
			while (p_setMgmtIter.hasNext()) {
				SetDestTypeInfo p_setDestTypeInfo = (SetDestTypeInfo) p_setMgmtIter.next();
				log(2, "From partner=" + p_setDestTypeInfo.getFromPartnerName() + " To partner=" + p_setDestTypeInfo.getToPartnerName() + " From package="
						+ p_setDestTypeInfo.getFromPackageName() + " To package=" + p_setDestTypeInfo.getToPackageName());
				PartnerInfo fromPartnerInfo = partnerHashMap != null && p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().trim().equals("") ? (PartnerInfo) partnerHashMap
						.get(p_setDestTypeInfo.getFromPartnerName())
						: null;
				PartnerInfo toPartnerInfo = partnerHashMap != null && p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().trim().equals("") ? (PartnerInfo) partnerHashMap
						.get(p_setDestTypeInfo.getToPartnerName())
						: null;

				if (fromPartnerInfo == null && p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().trim().equals("")) {
					log(0, "ERROR: Set management configuration import is dependent on Partner import. "
							+ "This cannot be imported because the following partner was not imported: " + p_setDestTypeInfo.getFromPartnerName());
					continue;
				}

				if (toPartnerInfo == null && p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().trim().equals("")) {
					log(0, "ERROR: Set manangement configuration import is dependent on Partner import. "
							+ "This cannot be imported because the following partner was not imported: " + p_setDestTypeInfo.getToPartnerName());
					continue;
				}

				// Configurations without partners belong to the hub operator
				if (fromPartnerInfo == null && toPartnerInfo == null) {
					fromPartnerInfo = hubOpInfo;
					toPartnerInfo = hubOpInfo;
				}
				Integer frmRefId = null;
				Integer toRefId = null;
				Integer frmRoutingObjId = null;
				Integer toRoutingObjId = null;
				Iterator keySetRoutIter = roRefIdByNameHashMap.keySet().iterator();
				if ((p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().equals(""))
						|| (p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().equals(""))) {
					while (keySetRoutIter != null && keySetRoutIter.hasNext()) {
						String key = (String) keySetRoutIter.next();
						if (p_setDestTypeInfo.getFromPackageName() != null && key != null && key.trim().endsWith("(L1)")
								&& key.trim().startsWith(p_setDestTypeInfo.getFromPackageName().trim())) {
							frmRefId = (Integer) roRefIdByNameHashMap.get(key);
							RoutingObjectRefInfo fromRoutingObjectRefInfo = supplier.getRoutingObjectMgmtInstance().findRoutingObjectRef(clientInfo, frmRefId);
							frmRoutingObjId = fromRoutingObjectRefInfo.getRoutingObjId();
						}
						if (p_setDestTypeInfo.getToPackageName() != null && key != null && key.trim().endsWith("(L1)")
								&& key.trim().startsWith(p_setDestTypeInfo.getToPackageName().trim())) {
							toRefId = (Integer) roRefIdByNameHashMap.get(key);
							RoutingObjectRefInfo toRoutingObjectRefInfo = supplier.getRoutingObjectMgmtInstance().findRoutingObjectRef(clientInfo, toRefId);
							toRoutingObjId = toRoutingObjectRefInfo.getRoutingObjId();
						}
					}
				}
				if ((frmRoutingObjId == null && p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().trim().equals(""))
						|| (toRoutingObjId == null && p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().trim().equals(""))) {
					log(0, "ERROR: Set management configuration import is dependent on Routing object import. "
							+ "This cannot be imported because the following routing object was not imported: "
							+ (frmRoutingObjId == null ? p_setDestTypeInfo.getFromPackageName() : p_setDestTypeInfo.getToPackageName()));
					continue;
				}

				DestinationTypeInfo ex_destTypeInfo = (DestinationTypeInfo) destinationTypeHashMap.get(p_setDestTypeInfo.getDestTypeName_NLSKey());
				if (ex_destTypeInfo == null) {
					log(0, "ERROR: Set management configuration import is dependent on Destination type import. "
							+ "This cannot be imported because the following destination type was not imported: " + p_setDestTypeInfo.getDestTypeName_NLSKey());
					continue;
				}

				SetMgmtInfo digSigSetMgmtInfo = null;
				SetMgmtInfo sslSetMgmtInfo = null;
				SetMgmtInfo encryptSetMgmtInfo = null;

				if (fromPartnerInfo != null) {
					digSigSetMgmtInfo = getSetMgmtInfo(fromPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getDigSigSetName());
					sslSetMgmtInfo = getSetMgmtInfo(fromPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getSslSetName());
				}
				if (toPartnerInfo != null) {
					encryptSetMgmtInfo = getSetMgmtInfo(toPartnerInfo.getPartnerLogin(), p_setDestTypeInfo.getEncryptSetName());
				}

				if ((p_setDestTypeInfo.getDigSigSetName() != null && !p_setDestTypeInfo.getDigSigSetName().trim().equals("") && digSigSetMgmtInfo == null)
						|| (p_setDestTypeInfo.getSslSetName() != null && !p_setDestTypeInfo.getSslSetName().trim().equals("") && sslSetMgmtInfo == null)
						|| (p_setDestTypeInfo.getEncryptSetName() != null && !p_setDestTypeInfo.getEncryptSetName().trim().equals("") && encryptSetMgmtInfo == null)) {
					String setName = p_setDestTypeInfo.getDigSigSetName() != null && !p_setDestTypeInfo.getDigSigSetName().trim().equals("") && digSigSetMgmtInfo == null ? p_setDestTypeInfo
							.getDigSigSetName()
							: p_setDestTypeInfo.getSslSetName() != null && !p_setDestTypeInfo.getSslSetName().trim().equals("") && sslSetMgmtInfo == null ? p_setDestTypeInfo.getSslSetName()
									: p_setDestTypeInfo.getEncryptSetName();
					log(0, "ERROR: Set management configuration import is dependent on Certificate Set configuration import. "
							+ "This cannot be imported because the following Certificate Set was not imported: " + setName);
					log(1, "p_setDestTypeInfo.getDigSigSetName()" + p_setDestTypeInfo.getDigSigSetName() + "p_setDestTypeInfo.getSslSetName()"
							+ p_setDestTypeInfo.getSslSetName() + "p_setDestTypeInfo.getEncryptSetName()=" + p_setDestTypeInfo.getEncryptSetName());
					continue;
				}

				String key = ((p_setDestTypeInfo.getFromPartnerName() != null && !p_setDestTypeInfo.getFromPartnerName().equals("")) ? p_setDestTypeInfo.getFromPartnerName() : "null")
						+ ((p_setDestTypeInfo.getToPartnerName() != null && !p_setDestTypeInfo.getToPartnerName().equals("")) ? p_setDestTypeInfo.getToPartnerName() : "null")
						+ ((p_setDestTypeInfo.getFromPackageName() != null && !p_setDestTypeInfo.getFromPackageName().equals("")) ? p_setDestTypeInfo.getFromPackageName() : "null")
						+ ((p_setDestTypeInfo.getToPackageName() != null && !p_setDestTypeInfo.getToPackageName().equals("")) ? p_setDestTypeInfo.getToPackageName() : "null")
						+ p_setDestTypeInfo.getDestTypeName_NLSKey();
				log(2, " Processing started for the set management configuration, key=" + key);
				SetDestTypeInfo ex_setMgmtInfo = (SetDestTypeInfo) existingAllSetMgmtList.get(key);
				if (ex_setMgmtInfo == null || overwrite) {
					p_setDestTypeInfo.setDestTypeId(ex_destTypeInfo.getDestinationTypeId());
					p_setDestTypeInfo.setDigSigSetId(digSigSetMgmtInfo != null ? digSigSetMgmtInfo.getSetId() : null);
					p_setDestTypeInfo.setSslSetId(sslSetMgmtInfo != null ? sslSetMgmtInfo.getSetId() : null);
					p_setDestTypeInfo.setEncryptSetId(encryptSetMgmtInfo != null ? encryptSetMgmtInfo.getSetId() : null);

					SetMgmtInfo setMgmtInfo = new SetMgmtInfo();
					setMgmtInfo.setFromPartnerId(fromPartnerInfo != null ? fromPartnerInfo.getPartnerId() : null);
					setMgmtInfo.setToPartnerId(toPartnerInfo != null ? toPartnerInfo.getPartnerId() : null);
					setMgmtInfo.setFromPartner(p_setDestTypeInfo.getFromPartnerName());
					setMgmtInfo.setToPartner(p_setDestTypeInfo.getToPartnerName());
					setMgmtInfo.setFromPackage(p_setDestTypeInfo.getFromPackageName());
					setMgmtInfo.setToPackage(p_setDestTypeInfo.getToPackageName());
					setMgmtInfo.setFromPackageId(frmRoutingObjId);
					setMgmtInfo.setToPackageId(toRoutingObjId);
					Vector setDestTypeList = new Vector();
					setDestTypeList.add(p_setDestTypeInfo);
					setMgmtInfo.setSetDestTypeInfo(setDestTypeList);
					certificateMgmt.updateSetConfig(clientInfo, setMgmtInfo);
					log(1, "updated the certificate set configuration management :From partner=" + p_setDestTypeInfo.getFromPartnerName() + "; To partner= "
							+ p_setDestTypeInfo.getToPartnerName() + "; From package =" + p_setDestTypeInfo.getFromPackageName() + "; To package =" + p_setDestTypeInfo.getToPackageName()
							+ "; Destination =" + ex_destTypeInfo.getDestinationTypeKey());
				} else {
					if (ex_setMgmtInfo != null) {
						log(1, " User opted not to overwrite the existing certificate set configuration management:From partner="
								+ p_setDestTypeInfo.getFromPartnerName() + "; To partner= " + p_setDestTypeInfo.getToPartnerName() + "; From package ="
								+ p_setDestTypeInfo.getFromPackageName() + "; To package =" + p_setDestTypeInfo.getToPackageName() + "; Destination ="
								+ ex_destTypeInfo.getDestinationTypeKey());
					}

				}

			}
			log(0, "procSetMgmtConfigInfoList ... done.");

		} catch (Exception exp) {
			exp.printStackTrace();
			exceptionMessages.put("SetMgmtConfig", exp);
			log(0, "Exception: Exception in procSetMgmtConfigInfoList: " + exp.getMessage());
			log(exp);
		}
	}

	/**
	 * Method to get SetMgmtInfo for given partner Name and Set Name from certificateSetInfoHashMap
	 * 
	 * @param partnerName
	 * @param setName
	 * @return SetMgmtInfo
	 */
	private SetMgmtInfo getSetMgmtInfo(String partnerName, String setName) {
		if (setName != null && partnerName != null && certificateSetInfoHashMap != null) {

			Object setMgmtInfo = certificateSetInfoHashMap.get(partnerName.trim() + setName.trim());
			if (setMgmtInfo instanceof Vector) {
				Vector vectSetMgmtInfo = (Vector) setMgmtInfo;
				log(2, "getSetMgmtInfo::vectSetMgmtInfo size=" + vectSetMgmtInfo.size());
				SetMgmtInfo tempSetMgmtInfo = (SetMgmtInfo) vectSetMgmtInfo.get(1);
				log(2, "getSetMgmtInfo::tempSetMgmtInfo:" + tempSetMgmtInfo);
				return tempSetMgmtInfo;
			} else {
				return (SetMgmtInfo) setMgmtInfo;
			}
		}
		log(1, "getSetMgmtInfo returns null values; setName=" + setName + ";partnerName=" + partnerName + ";certificateSetInfoHashMap=" + certificateSetInfoHashMap);
		return null;
	}

}
