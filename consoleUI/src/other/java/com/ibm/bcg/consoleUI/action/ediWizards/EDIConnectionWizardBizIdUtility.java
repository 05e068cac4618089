package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Vector;

/**
 * This class is used by the EDI Connection Wizard and consists of methods that
 * help the wizard in obtaining a list of Business Ids.
 * 
 */
public class EDIConnectionWizardBizIdUtility {
	public final String copyright = "Licensed Material - Property of Example Corp. , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Loads the partner by id and keeps only its EDI-style business ids. Any failure from the
	 * partner lookup is passed on to the caller.
	 */
	public static Vector getEDIBizIds(ClientInfo clientInfo, Integer partnerId)
			throws Exception {
		PartnersUI partnersUI = new PartnersUI();
		PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, partnerId);
		List bizIdList = partnerInfo.getBusinessIdList();
		return getEDIBizIds(bizIdList);
	}

	/**
	 * Returns a new Vector of the BusinessIdInfo entries whose id has its first "-" at index 2 and
	 * is longer than three characters. For example "01-123456" qualifies, but "012-345" and "01-"
	 * do not. A null list gives an empty Vector.
	 */
	public static Vector getEDIBizIds(List bizIdList) throws Exception {
		String id;
		Vector ediBizIds = new Vector();
		// edi IDs have a "-" at index 2 & are longer than 3
		// chars
		if (bizIdList != null) {
			for (int i = 0; i < bizIdList.size(); i++) {
				BusinessIdInfo info = (BusinessIdInfo) bizIdList.get(i);
				id = info.getBusinessId();
				if ((id).indexOf("-") == 2 && id.length() > 3) {
					ediBizIds.add(info);
				}
			}
		}
		return ediBizIds;
	}
}
