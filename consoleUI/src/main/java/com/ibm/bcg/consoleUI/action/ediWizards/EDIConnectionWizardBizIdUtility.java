/*
 * Picks out a partner's EDI-style business ids. The first overload loads the partner through
 * PartnersUI and passes its business id list to the second overload. The second returns the
 * matching BusinessIdInfo entries, or an empty Vector when the list is null.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.partner.BusinessIdInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.shared.ClientInfo;

import java.util.List;
import java.util.Vector;

public class EDIConnectionWizardBizIdUtility {

		public final String copyright =   
		"Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. (C) Copyright Acme Software Corp. 2001,2005 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp."; //$NON-NLS-1$ 
	
		/**
			Returns a Vector of all the participant's EDI biz ids.
		*/
		public static Vector getEDIBizIds(ClientInfo clientInfo, Integer partnerId) throws Exception{
			PartnersUI partnersUI = new PartnersUI();
			PartnerInfo partnerInfo = partnersUI.getPartner(clientInfo, partnerId);
			List bizIdList = partnerInfo.getBusinessIdList();							
			return getEDIBizIds(bizIdList);				
		}
		
		/**
			Returns a Vector of all the EDI biz ids, i.e. ids of the form NN-NNNNNNNNN.
		*/
		public static Vector getEDIBizIds(List bizIdList) throws Exception{
			Vector ediBizIds = new Vector();
			if(bizIdList != null){
				for(int i=0; i<bizIdList.size(); i++){
					BusinessIdInfo info = (BusinessIdInfo) bizIdList.get(i);
					String id = info.getBusinessId();
					// The first hyphen must sit at index 2 of a 12-character id: "01-123456789"
					// passes this test, while "1-1234567890" does not.
					if(id.indexOf("-")==2 && id.length()==12){
						try{
							// The parsed values are discarded. A part that does not parse throws,
							// and that entry is skipped. Nine digits stay below the int maximum,
							// so a valid-length id never overflows here.
							Integer.parseInt(id.substring(0,2));
							Integer.parseInt(id.substring(3,12));
							ediBizIds.add(info);
						} catch(Exception e){
							continue;
						}
					}
				}
			}
			return ediBizIds;
		}
}
