/*
 * Prepares the properties page of the EDI connection wizard for one partner, source or target, and
 * forwards to the matching page. vcPerform picks the partner from the request. It loads packages,
 * gateways, destination types, standards, envelope profiles, business ids and TA1 and FA maps into
 * HTTP session attributes. Along the way it can save posted gateway choices into the form and
 * check delimiters with EDIConnectionWizardPropertiesExitAction.checkEDIParams. It can also reset
 * delimiters to defaults for the chosen standard. selectStandardById and findProfiles search the
 * lists loaded here, and the exit action later reads the destination type list stored here.
 */
package com.ibm.bcg.consoleUI.action.ediWizards;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.ediWizards.EDIStandardInfo;
import com.ibm.bcg.consoleEJB.envelopeProfile.EnvelopeProfileInfo;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.EDIWizardsUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.forms.EDIConnectionWizardForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that shows the source or target properties step of the EDI connection wizard.
 */
public class EDIConnectionWizardPropertiesAction extends VCBaseAction {
	public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returns the source or target properties forward, or the currentPage forward when a gateway
	 * save finds delimiter clashes. An exception outside the inner save block is printed and
	 * rethrown as a ServletException.
	 */
	@Override
	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			ClientInfo clientInfo) throws IOException, ServletException {
		Logger logger = LoggerFactory.getLoggerInstance();
		logger.log(this.getClass(),
				4, "vcPerform() begin...." + this.getClass().getName());
        //if called with partnerNumber=2 then do target partner properties, otherwise source
        int currentPartner = 1;
        if (request.getParameter("partnerNumber") != null) {
            if (request.getParameter("partnerNumber").equals("2")) {
                currentPartner = 2;
            }
        }
		try {
			HttpSession session = request.getSession();
			EDIConnectionWizardForm ediConnectionWizardForm =
				(EDIConnectionWizardForm) form;
			EDIWizardsUI ediWizardsUI = new EDIWizardsUI();
            //get source or target packages based on source or target syntax
            ActionErrors errors = new ActionErrors();
            // The source side always asks for packages of syntax id 1, while the target side uses
            // the syntax chosen in the form.
            if (currentPartner == 1) {
                session.setAttribute(
                    "EDIWIZARD_SESSION_PACKAGE_LIST",
                    ediWizardsUI.selectPackagesBySyntax(clientInfo, 1));
            } else {
                // A non-numeric target syntax id throws here. The outer catch then reports the
                // failure instead of showing the page.
                int syntaxId =
                    Integer.parseInt(ediConnectionWizardForm.getSelectedTargetSyntaxId());
                session.setAttribute(
                    "EDIWIZARD_SESSION_PACKAGE_LIST",
                    ediWizardsUI.selectPackagesBySyntax(clientInfo, syntaxId));
            }
            //get gateways for partner
            List gatewayList = new Vector();
            List destTypes = new Vector();
            List defaultGatewayList = new Vector();
            GatewayUI gatewayUI = new GatewayUI();
            com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI destinationUI =
                new com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI();

            // partnerId follows currentPartner, so the gateways, default gateways and business ids
            // loaded below all belong to the same partner.
            Integer partnerId;
            if (currentPartner == 1) {
                partnerId = new Integer(ediConnectionWizardForm.getParticipant1Id());
            } else {
                partnerId = new Integer(ediConnectionWizardForm.getParticipant2Id());
            }
            gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
            destTypes = destinationUI.findDestinationTypes(clientInfo);
            //remove unknown from list
            List filteredDestTypes = new Vector();
            // The key is compared case-insensitively, so "Unknown" or "UNKNOWN" is dropped as
            // well. The filtered list is what the page shows and what the gateway save below
            // iterates over.
            for (int i = 0; i < destTypes.size(); i++) {
                com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo dtInfo =
                    (DestinationTypeInfo) destTypes.get(i);
                if (!dtInfo.getDestinationTypeKey().equalsIgnoreCase("unknown")) {
                    filteredDestTypes.add(dtInfo);
                }
            }
            defaultGatewayList = gatewayUI.findDefaultGateways(clientInfo, partnerId);
            
            //put gateways and destination types into session for display
            session.setAttribute("EDIWIZARD_SESSION_GATEWAY_LIST", gatewayList);
            session.setAttribute("EDIWIZARD_SESSION_GW_DEST_TYPES", filteredDestTypes);
            session.setAttribute("EDIWIZARD_SESSION_DEFAULT_GATEWAY_LIST", defaultGatewayList);
            //save the gateways selected for the partner into the form
            if ((request.getParameter("saveGatewaysForPartner") != null)
                && (!request.getParameter("saveGatewaysForPartner").equals(""))) {
                // Failures inside this block, such as a non-numeric saveGatewaysForPartner, are
                // only logged; processing then continues and the page is still shown.
                try {
                    Vector selectedGatewayList = new Vector();
                    // The page posts gateway_type_<id> per shown destination type. With types 3
                    // and 5 and only gateway_type_3=17 posted, the list holds one pair ("3", "17")
                    // and type 5 is left out.
                    for (int i = 0; i < filteredDestTypes.size(); i++) {
                        int destId =
                            ((com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo) filteredDestTypes.get(i))
                                .getDestinationTypeId();
                        String gwId = request.getParameter("gateway_type_" + destId);
                        if (gwId != null) {
                            selectedGatewayList.add(
                                new com.ibm.bcg.shared.NameIdAssoc(destId + "", gwId));
                        }
                    }
                    //add gateways to form.
                    int partnerNumber =
                        Integer.parseInt(request.getParameter("saveGatewaysForPartner"));
                    // Only the value 1 selects the source partner; any other number writes the
                    // participant 2 list.
                    if (partnerNumber == 1) {
                        //source, inbound, save gw list
                        ediConnectionWizardForm.setParticipant1SelectedGatewayIdList(
                            selectedGatewayList);
                    } else {
                        //target, outbound save gw list
                        ediConnectionWizardForm.setParticipant2SelectedGatewayIdList(
                            selectedGatewayList);
                    }
                    //check params from UI
                    if (partnerNumber == 1) {
                        // Source delimiters are checked only for an inbound connection where
                        // isSendFA or isAllowTA1 is set; otherwise they are not validated here.
                        if (ediConnectionWizardForm.getInboundRadio().equals("true")) {
                            if (ediConnectionWizardForm.isSendFA()
                                || ediConnectionWizardForm.isAllowTA1()) {
                                String sd =
                                    ediConnectionWizardForm.getParticipant1SegmentDelimiter();
                                String dd = ediConnectionWizardForm.getParticipant1DataDelimiter();
                                String sed =
                                    ediConnectionWizardForm.getParticipant1SubelementDelimiter();
                                String rc =
                                    ediConnectionWizardForm.getParticipant1RepeatingCharacter();
                                EDIConnectionWizardPropertiesExitAction.checkEDIParams(sd, dd, sed, rc, errors);
                            }
                        }
                    } else {
                        //outbound
                        if (ediConnectionWizardForm.getSelectedTargetSyntaxId().equals(EDIWizardsUIConstants.EDI_SYNTAX)) {
                            // Target delimiters are checked only when the target syntax id equals
                            // EDI_SYNTAX.
                            String sd = ediConnectionWizardForm.getParticipant2SegmentDelimiter();
                            String dd = ediConnectionWizardForm.getParticipant2DataDelimiter();
                            String sed =
                                ediConnectionWizardForm.getParticipant2SubelementDelimiter();
                            String rc = ediConnectionWizardForm.getParticipant2RepeatingCharacter();
                            EDIConnectionWizardPropertiesExitAction.checkEDIParams(sd, dd, sed, rc, errors);
                        }
                    }
                    // On a clash the user returns to the page named by currentPage and the lookups
                    // below are skipped. The gateway list has already been written to the form by
                    // then.
                    if (errors.size() > 0) {
                        saveErrors(request, errors);
                        return mapping.findForward(request.getParameter("currentPage"));
                    }
                } catch (Exception e) {
                    logger.log(
                        this.getClass(),
                        1,
                        "error saving gateways:" + e);
                }
            }
			//retrieve the standards list
			List standardsList = ediWizardsUI.selectStandards(clientInfo);
			session.setAttribute("EDIWIZARD_SESSION_EDI_STANDARD_LIST", standardsList);
            //get the envelope profile lists
            com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI envelopeProfileMgmtUI = 
                new com.ibm.bcg.consoleUI.beans.EnvelopeProfileMgmtUI();
            // The full profile list is stored under CONNECTION_PROFILE_LIST; findProfiles narrows
            // a copy per standard below.
            List profileList = envelopeProfileMgmtUI.
            	findEnvelopeProfiles(clientInfo, null);
            session.setAttribute("CONNECTION_PROFILE_LIST", profileList);
        
			//get the selected standard - if none selected default to first in list
            String selectedStandardId;
            if (currentPartner == 1) {
                selectedStandardId = ediConnectionWizardForm.getParticipant1EdiStandard();
            } else {
                selectedStandardId = ediConnectionWizardForm.getParticipant2EdiStandard();
            }
			// An empty standards list makes get(0) throw. A non-numeric id throws in parseInt, and
			// an id not in the list yields null, so the getKey call below throws. Each of these
			// ends in the outer catch.
			if ((selectedStandardId == null) || (selectedStandardId.equals(""))) {
				selectedStandardId = 
					((EDIStandardInfo)standardsList.get(0)).getId().toString();
			}
			//find standard info object by id
			EDIStandardInfo selectedStandardInfo = selectStandardById(Integer.
			parseInt(selectedStandardId), standardsList);
            //set source and target profiles based on selected standards
            List profileListFiltered = findProfiles(profileList, selectedStandardInfo.getKey());
            // Source and target use separate attributes, so switching partners does not overwrite
            // the other side's filtered profiles.
            if (currentPartner == 1) {
                session.setAttribute("EDIWIZARD_SOURCE_ENVELOPE_PROFILE_LIST", profileListFiltered);
            } else {
                session.setAttribute("EDIWIZARD_TARGET_ENVELOPE_PROFILE_LIST", profileListFiltered);
            }
			//get EDI business ids for the partner
			Vector ediBizIds = EDIConnectionWizardBizIdUtility.getEDIBizIds(clientInfo, partnerId);
			// Business ids come from partnerId, so they match the partner whose gateways were
			// loaded above.
			session.setAttribute("EDIWIZARD_SESSION_BIZ_ID_LIST", ediBizIds);
			//get TA1 for this standard
			session.setAttribute("EDIWIZARD_SESSION_TA1_LIST", 
				ediWizardsUI.selectTA1MapsByStandard(clientInfo,
			selectedStandardInfo.getId()));
			//get FA for this standard
			session.setAttribute("EDIWIZARD_SESSION_FA_LIST", 
				ediWizardsUI.selectFAMapsByStandard(clientInfo,
			selectedStandardInfo.getId()));
			// Only the value "true" resets. A standard key other than X12, EDIFACT or UCS leaves
			// the current delimiters unchanged.
			if (request.getParameter("resetDefaultDelims") != null) {
				if (request.getParameter("resetDefaultDelims").equals("true")) {
					//reset delimiters to default here based on selected standard
					if (selectedStandardInfo.getKey().equals("X12")) {
                        if (currentPartner == 1) {
						    ediConnectionWizardForm.setParticipant1SegmentDelimiter("~");
						    ediConnectionWizardForm.setParticipant1DataDelimiter("*");
						    // The Java literal "\\" is a single backslash character.
						    ediConnectionWizardForm.setParticipant1SubelementDelimiter("\\");
						    ediConnectionWizardForm.setParticipant1RepeatingCharacter("^");
                        } else {
                            ediConnectionWizardForm.setParticipant2SegmentDelimiter("~");
                            ediConnectionWizardForm.setParticipant2DataDelimiter("*");
                            ediConnectionWizardForm.setParticipant2SubelementDelimiter("\\");
                            ediConnectionWizardForm.setParticipant2RepeatingCharacter("^");
                        }
                    }
					if (selectedStandardInfo.getKey().equals("EDIFACT")) {
                        if (currentPartner == 1) {
						    ediConnectionWizardForm.setParticipant1SegmentDelimiter("'");
						    ediConnectionWizardForm.setParticipant1DataDelimiter("+");
						    ediConnectionWizardForm.setParticipant1SubelementDelimiter(":");
						    ediConnectionWizardForm.setParticipant1RepeatingCharacter("*");
                        } else {
                            ediConnectionWizardForm.setParticipant2SegmentDelimiter("'");
                            ediConnectionWizardForm.setParticipant2DataDelimiter("+");
                            ediConnectionWizardForm.setParticipant2SubelementDelimiter(":");
                            ediConnectionWizardForm.setParticipant2RepeatingCharacter("*");
                        }
                    }
					if (selectedStandardInfo.getKey().equals("UCS")) {
                        if (currentPartner == 1) {
						    ediConnectionWizardForm.setParticipant1SegmentDelimiter("~");
						    ediConnectionWizardForm.setParticipant1DataDelimiter("*");
						    ediConnectionWizardForm.setParticipant1SubelementDelimiter("\\");
						    // An empty repeating character is skipped by checkEDIParams, so it
						    // never counts as a clash.
						    ediConnectionWizardForm.setParticipant1RepeatingCharacter("");
                        } else {
                            ediConnectionWizardForm.setParticipant2SegmentDelimiter("~");
                            ediConnectionWizardForm.setParticipant2DataDelimiter("*");
                            ediConnectionWizardForm.setParticipant2SubelementDelimiter("\\");
                            ediConnectionWizardForm.setParticipant2RepeatingCharacter("");
                        }
					}
				}
			}
		} catch (Exception e) {
			// Any failure is reported rather than showing the page with whatever session lists
			// were set before the failure.
			e.printStackTrace();
			throw new ServletException(e);
		}
        // Reached only when the gateway save did not return early with errors.
        String forward;
        if (currentPartner == 1) {
		    forward = "ediConnectionWizardSourcePropertiesForward";
        } else {
            forward = "ediConnectionWizardTargetPropertiesForward";
        }
		return mapping.findForward(forward);
	}

	/**
	 * Scans the list in order and compares int values of the ids. Returns the first match, or null
	 * for a null list or when no id matches.
	 */
	private EDIStandardInfo selectStandardById(int id, List standardsList) {
		if (standardsList == null) {
			return null;
		}
		for (int i=0; i < standardsList.size(); i++) {
			EDIStandardInfo info = (EDIStandardInfo)standardsList.get(i);
			if (info.getId().intValue() == id) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Keeps profiles whose type name equals the standard key exactly, case-sensitive, as name/id
	 * pairs in list order. A null list gives null and no match gives an empty Vector.
	 */
	private List findProfiles(List profileList, String standardKey) {
		if (profileList == null) {
			return null;
		}
		Vector ret = new Vector();
		for (int i=0; i < profileList.size(); i++) {
			EnvelopeProfileInfo info = (EnvelopeProfileInfo)profileList.get(i);
			if (info.getEnvelopeProfileTypeName().equals(standardKey)) {
				ret.add(new NameIdAssoc(info.getEnvelopeProfileName(), info.getEnvelopeProfileId()));
			}
		}
		return ret;
	}	
}
