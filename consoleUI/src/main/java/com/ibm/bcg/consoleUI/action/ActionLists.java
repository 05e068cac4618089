package com.ibm.bcg.consoleUI.action;

import com.ibm.bcg.consoleEJB.channel.ChannelConstants;
import com.ibm.bcg.consoleEJB.contact.ContactInfo;
import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.docPackaging.MdnStateInfo;
import com.ibm.bcg.consoleEJB.document.DocumentConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeInfo;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.gateway.GatewayConstants;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerConstants;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.PartnerTypeInfo;
import com.ibm.bcg.consoleEJB.report.ReportConstants;
import com.ibm.bcg.consoleEJB.rnProcess.RNProcessConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectConstants;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectInfo;
import com.ibm.bcg.consoleEJB.routingObject.RoutingObjectRefInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.workflow.WorkflowInfo;
import com.ibm.bcg.consoleUI.beans.ConnectionProfileMgmtUI;
import com.ibm.bcg.consoleUI.beans.ContactsUI;
import com.ibm.bcg.consoleUI.beans.DestinationTypeMgmtUI;
import com.ibm.bcg.consoleUI.beans.DocPkgUI;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.beans.GatewayUI;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.beans.PartnersUI;
import com.ibm.bcg.consoleUI.beans.ProtocolUI;
import com.ibm.bcg.consoleUI.beans.ReceiverUI;
import com.ibm.bcg.consoleUI.beans.RoutingObjectMgmtUI;
import com.ibm.bcg.consoleUI.beans.ValidInteractMgmtUI;
import com.ibm.bcg.consoleUI.beans.WorkflowUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SortColInfo;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * Static helpers that build drop-down choices, mostly as vectors of NameIdAssoc, and store them in
 * the HTTP session under fixed keys. The constant interfaces are implemented so their constants
 * can be used unqualified.
 */
public class ActionLists implements ActionConstants, RoutingObjectConstants,
        ChannelConstants, ReportConstants, PartnerConstants,
        DocumentConstants, EventLogConstants, EventCodeConstants,GatewayConstants, RNProcessConstants {
    public static final String copyright
            = "Licensed Material - Property of Example Corp 5724-E75,5724-E87,5724-L68,5724-L69 (C) Copyright Example Corp. 2001,2004,2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    public static String SS_AUTHOR = "$Author: jdoe $";
    public static String SS_DATE = "$Date: 11/13/03 12:15p $";
    public static String SS_NAME = "$Workfile: ActionLists.java $";
    public static String SS_VERSION = "$Revision: 41 $";
    //	 Get the current locale
    public static Locale locale = Locale.getDefault();

    /**
     * Remove the lists from session.
     * @param oSession HttpSession object
     */
    public static void removeActionLists(HttpSession oSession) {
        // Many builders below do nothing when their key already exists, so these keys must be
        // removed for lists to be rebuilt with the current locale, role or partner.
        oSession.removeAttribute("ownerInfo");
        // Business ID types
        oSession.removeAttribute("businessIdTypeList");
        // Business IDs list
        oSession.removeAttribute("businessIdList");
        // Partner types
        oSession.removeAttribute("partnerTypeList");
        // Partners list
        oSession.removeAttribute("partnersList");
        oSession.removeAttribute("partnersListMC");
        oSession.removeAttribute("channelPartnerList");
        // ContactInfo list
        oSession.removeAttribute("contactList");
        // Gateways list
        oSession.removeAttribute("fromGatewayList");
        oSession.removeAttribute("toGatewayList");
        // Gateways by partner id
        oSession.removeAttribute("gatewaysByPartnerList");
        // Contact names and ids list
        oSession.removeAttribute("contactNameIdList");
        //search for list
        oSession.removeAttribute("searchForList");
        //Page size list
        oSession.removeAttribute("pageSizeList");
        //Refresh rate list
        oSession.removeAttribute("refreshRateList");
        //Event code list
        oSession.removeAttribute("eventCodeList");
        //Event code severity list
        oSession.removeAttribute("eventSeverityList");
        //Event code failure list
        oSession.removeAttribute("eventFaultList");
        // Routing Object Lists
        oSession.removeAttribute("packageList");
        oSession.removeAttribute("asPackageList");
        oSession.removeAttribute("rnifPackageList");
        oSession.removeAttribute("serviceList");
        oSession.removeAttribute("protocolList");
        oSession.removeAttribute("processCdList");
        // From Packages, Protocols, Processes
        oSession.removeAttribute("fromPackageList");
        oSession.removeAttribute("fromProtocolList");
        oSession.removeAttribute("fromProcessList");
        // TO Packages, Protocols, Process
        oSession.removeAttribute("toPackageList");
        oSession.removeAttribute("toProtocolList");
        oSession.removeAttribute("toProcessList");
        //Sort by list
        oSession.removeAttribute("sortByList");
        //Sort Direction list
        oSession.removeAttribute("sortDirList");
        //Process Version list
        oSession.removeAttribute("processVersionList");
        //Channel enabled
        oSession.removeAttribute("channelEnableList");
        //Channel status
        oSession.removeAttribute("channelStatusList");
        //Workflow Name
        oSession.removeAttribute("workflowList");
        //Transform map Name
        oSession.removeAttribute("transformMapList");
        //Document status
        oSession.removeAttribute("documentStatusList");
        //Transport Types
        oSession.removeAttribute("transportTypes");
        //destination Types
        oSession.removeAttribute("destinationTypes");

        oSession.removeAttribute("encryptionTypes");
        //Process status
        oSession.removeAttribute("processStatus");
        oSession.removeAttribute("partnerClassification");
        oSession.removeAttribute("addressTypes");
        //job toTimesList
        oSession.removeAttribute("toTimesList");
        //job fromTimesList
        oSession.removeAttribute("fromTimesList");
        //Connection Profile Attributes
        oSession.removeAttribute("connectionProfileAttrList");
    }

    /**
     * Return the sample formated time string in the locale to the page.
     * @param clientInfo objects with application and user information
     * @return sample formated time string in the locale
     */
    public static String getSampleTime(ClientInfo clientInfo) {
        // Default
        String strclientTimeZone = "";

        // Same rule as the sample date: a non-null clientInfo replaces the shared locale field.
        // With null, the time zone ID stays empty.
        if (clientInfo != null) {
            locale = clientInfo.getFormatLocale();
            strclientTimeZone = clientInfo.getTimeZone();
        }

        // Get the current time
        DateFormat df
                = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        Calendar calendar = Calendar.getInstance();

        //set the time zone
        TimeZone clientTimeZone = TimeZone.getTimeZone(strclientTimeZone);
        // An empty or unknown ID gives ICU's unknown zone, which has zero offset.
        calendar.setTimeZone(clientTimeZone);

        Date myDate = calendar.getTime();
        return df.format(myDate);
    }


    /**
     * Return the sample formatted date string in the locale to the page.
     * @param clientInfo objects with application and user information
     * @return sample formatted date string in the locale
     */
    public static String getSampleDate(ClientInfo clientInfo) {
        // A non-null clientInfo overwrites the class-wide locale field, which all callers share.
        // With null, whatever locale was last set stays in use.
        if (clientInfo != null) {
            locale = clientInfo.getFormatLocale();
        }

        DateFormat df
                = DateFormat.getDateInstance(DateFormat.SHORT, locale);

        // Get the current time
        Calendar calendar = Calendar.getInstance();
        // 31 December is used because 31 cannot be read as a month, so the sample shows the
        // locale's day and month order. The year stays the current one.
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);

        Date myDate = calendar.getTime();
        return df.format(myDate);
    }

    /**
     * Get the Hub Owner partner object (partner type 3) and store it
     * in the session.
     *
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getHubOwner(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            // The owner is cached once found. If no enabled partner of type 3 exists, nothing is
            // stored and every call scans the list again.
            if (session.getAttribute("ownerInfo") == null) {
                Vector partners = new Vector();
                PartnerInfo info = new PartnerInfo();
                // The partner list is loaded only if absent, so the owner is taken from whatever
                // list the session already holds. That list contains enabled partners only.
                if (session.getAttribute("partnersList") == null)
                    getPartnerList(clientInfo, session);

                partners = (Vector) session.getAttribute("partnersList");
                for (int idx = 0; idx < partners.size(); idx++) {
                    info = (PartnerInfo) partners.get(idx);
                    // The first partner of type 3 in name order wins.
                    if (info.getPartnerTypeId().intValue() == 3) {
                        session.setAttribute("ownerInfo", info);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get the partner classification list.
     *
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getPartnerClassificationList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            if (session.getAttribute("partnerClassification") == null) {
                PartnersUI partnersUI = new PartnersUI();
                List partnerClassificationList = partnersUI.getPartnerClassificationList(clientInfo);
                session.setAttribute("partnerClassification", partnerClassificationList);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the contact type list.
     *
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getContactTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            if (session.getAttribute("contactTypes") == null) {
                ContactsUI contactsUI = new ContactsUI();
                List contactTypeList = contactsUI.getContactTypeList(clientInfo);
                session.setAttribute("contactTypes", contactTypeList);
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get the address types.
     *
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getAddressTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            if (session.getAttribute("addressTypes") == null) {
                PartnersUI partnersUI = new PartnersUI();
                List addressTypeList = partnersUI.getAddressTypeList(clientInfo);
                session.setAttribute("addressTypes", addressTypeList);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of business ID types for the content
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getBusinessIdTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            if (session.getAttribute("businessIdTypeList") == null) {
                PartnersUI partnersUI = new PartnersUI();
                List buisnessIdTypeList = partnersUI.getBusinessIdTypes(clientInfo);
                session.setAttribute("businessIdTypeList", buisnessIdTypeList);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of partner types for the content
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getPartnerTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            if (session.getAttribute("partnerTypeList") == null) {
                PartnersUI partnersUI = new PartnersUI();
                List partnerTypeList = partnersUI.getPartnerTypes(clientInfo);
                //remove the operator partner type
                for (int i = 0;i < partnerTypeList.size(); i++) {
                    PartnerTypeInfo info = (PartnerTypeInfo)partnerTypeList.get(i);
                    // At most one operator type is removed. The break also stops the loop after
                    // remove() has shifted later elements down by one.
                    if (info.getOperatorFlg() == true) {
                        partnerTypeList.remove(i);
                        break;
                    }
                }
                session.setAttribute("partnerTypeList", partnerTypeList);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of partners for the content
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getPartnerList(ClientInfo clientInfo, HttpSession session) throws Exception {
        // No cache check: every call fetches again and replaces "partnersList", keeping only
        // enabled partners.
        try {
            PartnersUI partnersUI = new PartnersUI();
            PagingInfo pagingInfo = buildPagingObject();
            // Sorting on the upper-cased name makes the order ignore case.
            SortColInfo scInfo[] = {new SortColInfo("Upper(partnerName)", "ASC")};
            pagingInfo.setSortColInfo(scInfo);
            ResultsList partnersList = partnersUI.getPartners(clientInfo, pagingInfo);

            for (
                    Iterator it
                    = partnersList.results.iterator();
                    it.hasNext();
                    ) {
                PartnerInfo info = (PartnerInfo) it.next();
                if (!info.getEnabled()) {
                    it.remove();
                }
            }
            session.setAttribute("partnersList", partnersList.results);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of enabled partners; partners of type 5 are hidden
     * unless the user's role is Hub Provider.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getPartnerListMC(ClientInfo clientInfo, HttpSession session)
            throws Exception {
        try {
            // Cached per session, so the role filter below is applied once. A role change needs
            // the key removed.
            if (session.getAttribute("partnersListMC") == null) {
                PartnersUI partnersUI = new PartnersUI();
                PagingInfo pagingInfo = buildPagingObject();

                SortColInfo scInfo[] = {new SortColInfo("Upper(partnerName)", "ASC")};
                pagingInfo.setSortColInfo(scInfo);

                ResultsList partnersList = partnersUI.getPartners(clientInfo, pagingInfo);

                for (
                        Iterator it
                        = partnersList.results.iterator();
                        it.hasNext();
                        ) {
                    PartnerInfo info = (PartnerInfo) it.next();
                    String partnerNameStr = "";
                    if (!info.getEnabled()) {
                        it.remove();
                    }
                    // Hide partners of type 5 if the logged in user is not a Hub Provider
                    else if (clientInfo.getRole() != null && !clientInfo.getRole().equals("Hub Provider") &&
                            info.getPartnerTypeId().intValue() == 5) {
                        // A null role keeps type 5 partners. They are removed only when a role is
                        // set and is not exactly "Hub Provider".
                        it.remove();
                    }
                }
                session.setAttribute("partnersListMC", partnersList.results);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public static void getChannelPartners(ClientInfo clientInfo, HttpSession session, Integer partnerId) throws Exception {
        try {
            // Cached without regard to partnerId. The list for the first partner asked for stays
            // until removeActionLists clears it.
            if (session.getAttribute("channelPartnerList") == null) {
                PartnersUI partnersUI = new PartnersUI();
                List partnersList = partnersUI.getPartnersByChannel(clientInfo, partnerId);

                for (
                        Iterator it
                        = partnersList.iterator();
                        it.hasNext();
                        ) {
                    PartnerInfo info = (PartnerInfo) it.next();
                    if (!info.getEnabled()) {
                        it.remove();
                        }
                }
                session.setAttribute("channelPartnerList", partnersList);
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get the list of FROM gateways
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getFromGatewayList(ClientInfo clientInfo, HttpSession session, Integer partnerId)
            throws Exception {
        try {
            List gatewayList = new Vector();
            // Removed first, so if the lookup throws, no list from an earlier partner stays in the
            // session.
            session.removeAttribute("fromGatewayList");
            // A null or zero partner id stores an empty list rather than querying.
            if (partnerId != null && partnerId.intValue() != 0) {
                GatewayUI gatewayUI = new GatewayUI();
                gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
                GatewayInfo gateway = new GatewayInfo();
                for (Iterator gateways = gatewayList.iterator(); gateways.hasNext();) {
                    gateway = (GatewayInfo) gateways.next();
                    // Disabled gateways are dropped, so only enabled ones can be chosen.
                    if (gateway.getEnabledFlg() == false) {
                        gateways.remove();
                    }
                }
            }
            session.setAttribute("fromGatewayList", gatewayList);

        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get the list of TO gateways
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getToGatewayList(ClientInfo clientInfo, HttpSession session, Integer partnerId)
            throws Exception {
        try {
            List gatewayList = new Vector();
            // Removed first, so a failed lookup leaves no list from an earlier partner.
            session.removeAttribute("toGatewayList");

            // A null or zero partner id stores an empty list.
            if (partnerId != null && partnerId.intValue() != 0) {
                GatewayUI gatewayUI = new GatewayUI();
                gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
                GatewayInfo gateway = new GatewayInfo();
                for (Iterator gateways = gatewayList.iterator(); gateways.hasNext();) {
                    gateway = (GatewayInfo) gateways.next();
                    if (gateway.getEnabledFlg() == false) {
                        gateways.remove();
                    }
                }
            }
            session.setAttribute("toGatewayList", gatewayList);
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * Get the list of gateways for specified partner ID
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getGatewaysByPartnerList(ClientInfo clientInfo, HttpSession session, Integer partnerId)
            throws Exception {
        try {
            List gatewayList = new Vector();
            session.removeAttribute("fromGatewayList");
            // Unlike the FROM and TO lists, disabled gateways are kept here.
            if (partnerId != null && partnerId.intValue() != 0) {
                GatewayUI gatewayUI = new GatewayUI();
                gatewayList = gatewayUI.getGateways(clientInfo, partnerId);
                GatewayInfo gateway = new GatewayInfo();
                for (Iterator gateways = gatewayList.iterator(); gateways.hasNext();) {
                    gateway = (GatewayInfo) gateways.next();
                }
            }
            session.setAttribute("gatewaysByPartnerList", gatewayList);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of contact names and IDs
     * @param clientInfo   ClientInfo object with application and user information
     * @param session      HttpSession object
     * @param partnerId    Partner ID
     * @exception Exception
     */
    public static void getContactNameIdList(ClientInfo clientInfo,
                                            HttpSession session, Integer partnerId)
            throws Exception {

        boolean isAlerts = true;

        try {
            ContactsUI contactsUI = new ContactsUI();
            List alertContactList = new Vector();
            NameIdAssoc nid = null;
            // Contacts are fetched for the partner with the alerts flag set to true.
            List contactList = contactsUI.getPartnerContacts(clientInfo, partnerId, true, isAlerts);
            ContactInfo info = null;

            for (int i = 0;i < contactList.size(); i++) {
                nid = new NameIdAssoc();
                info = (ContactInfo)contactList.get(i);
                // Only contacts with the notification flag are offered.
                if (info.getNotificationFlg() == true) {
                    String name1 = (info.getName1()!= null) ? info.getName1():"";
                    String name2 = (info.getName2()!= null) ? info.getName2():"";
                    String name3 = (info.getName3()!= null) ? info.getName3():"";
                    String email = (info.getEmail()!= null) ? info.getEmail():"";
                    nid.setId(info.getContactId().toString());
                    // Null name parts become empty strings, so name1 "A", name2 null, name3 "C"
                    // and email "e" give "A  C - e", with a double space.
                    nid.setName(name1 + " " + name2 + " " + name3 + " - " + email);
                    alertContactList.add(nid);
                }
            }
            if (session.getAttribute("contactNameIdList") != null) {
                session.removeAttribute("contactNameIdList");
            }
            session.setAttribute("contactNameIdList", alertContactList);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Get the list of 'search for list' for channel searching
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSearchForList(ClientInfo clientInfo,
                                        HttpSession session) {
        if (session.getAttribute("searchForList") == null) {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

            //Get the "from" and "to" process code from the resource bundle
            String fromProcess = resources.getMessage(clientInfo.getLocale(),
                    "channel.label.fromProcessCd");
            String toProcess = resources.getMessage(clientInfo.getLocale(),
                    "channel.label.toProcessCd");


            Vector searchFor = new Vector();
            // Id "0" means the from process code and "1" the to process code.
            NameIdAssoc nid = new NameIdAssoc(fromProcess, "0");
            searchFor.add(nid);
            nid = new NameIdAssoc(toProcess, "1");
            searchFor.add(nid);
            session.setAttribute("searchForList", searchFor);
        }
    }




    /**
     * Get the list of page size
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getPageSizeList(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("pageSizeList") == null) {
            String pageSizeStr;
            Vector pageSize = new Vector();
            // Builds the sizes 10, 20, 30, 40 and 50. The label and the id are the same number.
            for (int idx = 10; idx < 60; idx += 10) {
                pageSizeStr = "" + idx;
                NameIdAssoc nid = new NameIdAssoc(pageSizeStr, pageSizeStr);
                pageSize.add(nid);
                }
            session.setAttribute("pageSizeList", pageSize);
        }
    }

    /**
     * Get the list of refresh rate
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getRefreshRateList(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("refreshRateList") == null) {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

            //Get the "seconds" string from the resource bundle
            String seconds = resources.getMessage(clientInfo.getLocale(),
                    "common.label.seconds");


            NameIdAssoc nid;
            String refreshStr;
            Vector refreshRate = new Vector();
            // Builds the rates 10 to 60 seconds in steps of 10. The label is the number, a space
            // and the localized word; the id is just the number, for example "30".
            for (int idx = 10; idx < 70; idx += 10) {
                refreshStr = "" + idx + " " + seconds;
                nid = new NameIdAssoc(refreshStr, "" + idx);
                refreshRate.add(nid);
            }

            session.setAttribute("refreshRateList", refreshRate);
        }
    }

    /**
     * Get the list of available event failures
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getEventFaultList(ClientInfo clientInfo,HttpSession session) {
        if (session.getAttribute("eventFaultList") == null) {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

            String unknown = resources.getMessage(clientInfo.getLocale(),
                    "common.label.unknown");
            String target = resources.getMessage(clientInfo.getLocale(),
                    "common.label.to");
            String source = resources.getMessage(clientInfo.getLocale(),
                    "common.label.from");
            String system = resources.getMessage(clientInfo.getLocale(), "common.label.system");
            Vector fault = new Vector();
            // Ids 0 to 3 must stay in step with getEventFault: 0 unknown, 1 from, 2 to, 3 system.
            NameIdAssoc nid = new NameIdAssoc(unknown, "0");
            fault.add(nid);
            nid = new NameIdAssoc(source, "1");
            fault.add(nid);
            nid = new NameIdAssoc(target, "2");
            fault.add(nid);
            nid = new NameIdAssoc(system, "3");
            fault.add(nid);
            session.setAttribute("eventFaultList", fault);
        }
    }

    /**
     * Get the specified event failure
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static String getEventFault(ClientInfo clientInfo, HttpSession session, int fault) {

            MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            String unknown = resources.getMessage(clientInfo.getLocale(),"common.label.unknown");
            String target = resources.getMessage(clientInfo.getLocale(),"common.label.to");
            String source = resources.getMessage(clientInfo.getLocale(),"common.label.from");
            String system = resources.getMessage(clientInfo.getLocale(), "common.label.system");

            // Ids match the fault list above. Any value outside 0 to 3 returns an empty string.
            if (fault == 0) {
                return unknown;
            } else if (fault == 1) {
                return source;
            } else if (fault == 2) {
                return target;
            } else if (fault == 3) {
                return system;
            } else {
                return "";
            }

    }

    /**
     * Get the list of available event severity levels
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getEventSeverityList(ClientInfo clientInfo,HttpSession session) {
        if (session.getAttribute("eventSeverityList") == null) {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

            String debug = resources.getMessage(clientInfo.getLocale(),
                    "common.label.debug");
            String info = resources.getMessage(clientInfo.getLocale(),
                    "common.label.info");
            String warning = resources.getMessage(clientInfo.getLocale(),
                    "common.label.warning");
            String error = resources.getMessage(clientInfo.getLocale(),
                    "common.label.error");
            String critical = resources.getMessage(clientInfo.getLocale(),
                    "common.label.critical");

            boolean b_debug = false;
            boolean b_info = false;
            boolean b_warning = false;
            boolean b_error = false;
            boolean b_critical = false;
            try {

                 EventCodeUI eventCodeUI = new EventCodeUI();
                 List eventCodes = eventCodeUI.getEventCodesByRole(clientInfo);
                 Vector eventCodeList = new Vector();
                 for (int idx=0;idx<eventCodes.size();idx++) {
                      EventCodeInfo eventCodeInfo = (EventCodeInfo)eventCodes.get(idx);
                      // A code counts only if the client may see it, so the choice list differs by
                      // user.
                      if (clientInfo.isVisible(eventCodeInfo.visibility)) {
                        // Only the five levels 0, 1, 3, 6 and 9 are recognised. Codes with any
                        // other severity never add a choice.
                        if (eventCodeInfo.getSeverity() == 0)
                           b_debug = true;
                        if (eventCodeInfo.getSeverity() == 1)
                           b_info = true;
                        if (eventCodeInfo.getSeverity() == 3)
                           b_warning = true;
                        if (eventCodeInfo.getSeverity() == 6)
                           b_error = true;
                        if (eventCodeInfo.getSeverity() == 9)
                           b_critical = true;
                      }

                 }
            }catch (Exception e) {
                // A failure is only printed. The list below is built from whatever flags were set
                // and, because of the null check above, stays cached for the session even if
                // empty.
                e.printStackTrace();
            }

            // Choices appear in rising severity and only for levels with at least one visible
            // code. The ids are the same values getEventSeverity accepts.
            Vector severity = new Vector();
            if (b_debug) {
                NameIdAssoc nid = new NameIdAssoc(debug, "0");
                severity.add(nid);
            }
            if (b_info) {
                NameIdAssoc nid = new NameIdAssoc(info, "1");
                severity.add(nid);
            }
            if (b_warning) {
                NameIdAssoc nid = new NameIdAssoc(warning, "3");
                severity.add(nid);
            }
            if (b_error) {
                NameIdAssoc nid = new NameIdAssoc(error, "6");
                severity.add(nid);
            }
            if (b_critical) {
                NameIdAssoc nid = new NameIdAssoc(critical, "9");
                severity.add(nid);
            }
            session.setAttribute("eventSeverityList", severity);
        }
    }

    /**
     * Get the specific available event severity level
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static String getEventSeverity(ClientInfo clientInfo,HttpSession session, int severity) {

            MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            String debug = resources.getMessage(clientInfo.getLocale(),"common.label.debug");
            String info = resources.getMessage(clientInfo.getLocale(),"common.label.info");
            String warning = resources.getMessage(clientInfo.getLocale(), "common.label.warning");
            String error = resources.getMessage(clientInfo.getLocale(), "common.label.error");
            String critical = resources.getMessage(clientInfo.getLocale(), "common.label.critical");

            // Uses the same ids as the severity list. Any other value returns an empty string.
            if (severity == 0) {
                return debug;
            } else if (severity == 1) {
                return info;
            } else if (severity == 3) {
                return warning;
            } else if (severity == 6) {
                return error;
            } else if (severity == 9) {
                return critical;
            } else {
                return "";
            }


    }

    /**
     * Get the list of event codes
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getEventCodeList(ClientInfo clientInfo, HttpSession session,boolean alertableOnly) throws Exception {
        try {
                MessageResources resources = LocaleUtils.getMessageResources("eventName");
                EventCodeUI eventCodeUI = new EventCodeUI();
                List eventCodes = eventCodeUI.getEventCodesByRole(clientInfo);
                Vector eventCodeList = new Vector();
                for (int idx=0;idx<eventCodes.size();idx++) {
                     EventCodeInfo info = (EventCodeInfo)eventCodes.get(idx);
                     // With alertableOnly false every code is kept. With true, only codes whose
                     // alertable flag is set are kept.
                     if (!alertableOnly || info.getAlertableFlg()) {
                        // The label is the complete code, a space, then the localized name from
                        // the "eventName" bundle. The id is the event code.
                        NameIdAssoc nid = new NameIdAssoc((info.getEventCodeCompl() + " " + resources.getMessage(clientInfo.getLocale(),info.getEventNameKey())),info.getEventCode());
                        eventCodeList.add(nid);
                     }
                }
                // Not cached. This overwrites "eventCodeList", which both severity variants also
                // write, so the last builder called decides what the page sees.
                session.setAttribute("eventCodeList", eventCodeList);
            }catch (Exception e) {
                throw e;
            }
    }

    /**
     * Get the list of event codes by severity level
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getEventCodeBySeverityList(ClientInfo clientInfo, HttpSession session,int severity,boolean alertableOnly)
                    throws Exception {
        try {
                MessageResources resources = LocaleUtils.getMessageResources("eventName");
                EventCodeUI eventCodeUI = new EventCodeUI();
                List eventCodes = eventCodeUI.getEventCodesByRole(clientInfo);
                Vector eventCodeList = new Vector();
                for (int idx=0;idx<eventCodes.size();idx++) {
                     EventCodeInfo info = (EventCodeInfo)eventCodes.get(idx);
                     if (!alertableOnly || info.getAlertableFlg()) {
                        // A code must pass both the alertable filter and an exact severity match.
                        if (info.severity == severity) {
                            NameIdAssoc nid = new NameIdAssoc((info.getEventCodeCompl() + " " + resources.getMessage(clientInfo.getLocale(),info.getEventNameKey())),info.getEventCode());
                            eventCodeList.add(nid);
                        }
                     }
                }
                session.setAttribute("eventCodeList", eventCodeList);
            }catch (Exception e) {
                throw e;
            }
    }

    /**
     * Get the list of event codes by severity level
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getEventCodeFromSeverity(ClientInfo clientInfo, HttpSession session,int severity)throws Exception {
        try {
                MessageResources resources = LocaleUtils.getMessageResources("eventName");
                EventCodeUI eventCodeUI = new EventCodeUI();
                // Here the backend does the severity filtering, and the alertable flag is not
                // checked.
                List eventCodes = eventCodeUI.getEventCodesFromSeverity(clientInfo,severity);
                Vector eventCodeList = new Vector();
                for (int idx=0;idx<eventCodes.size();idx++) {
                     EventCodeInfo info = (EventCodeInfo)eventCodes.get(idx);
                     NameIdAssoc nid = new NameIdAssoc((info.getEventCodeCompl() + " " + resources.getMessage(clientInfo.getLocale(),info.getEventNameKey())),info.getEventCode());
                     eventCodeList.add(nid);

                }
                session.setAttribute("eventCodeList", eventCodeList);
            }catch (Exception e) {
                throw e;
            }
    }

    /**
     * This method retrieves the protocol type RoutingObjects, which are
     * bound to the session, accessable via the key 'routingObjectsList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @exception Exception
     */

    public static void getProtocolRoutingObjects(ClientInfo clientInfo, HttpSession session)
            throws Exception {
        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getProtocolRoutingObjects() begin...");
            getRoutingObjectsByType(clientInfo, session, "Protocol");
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method retrieves the RoutingObjects that match the type passed,
     * which are bound to the session under the key 'routingObjectsList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @param type String type matched to RoutingObject attribute 'RoutingObjCd'
     * @exception Exception
     */

    public static void getRoutingObjectsByType(ClientInfo clientInfo, HttpSession session, String type)
            throws Exception {
        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getRoutingObjectsByType() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findRoutingObjectsByType(clientInfo,type);

            // One key, "routingObjectsList", serves every type, so the last type requested
            // replaces the previous list.
            buildRoutingObjectNamesVersionList(rObjects);
            session.setAttribute("routingObjectsList", rObjects);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method retrieves the RoutingObject Types, which are bound
     * to the session.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @exception Exception
     */

    public static void getRoutingObjectTypes(ClientInfo clientInfo, HttpSession session)
            throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getServices() begin...");
            if (session.getAttribute("routingObjectTypesList") == null) {
                RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

                List rObjectTypes = uiBean.findRoutingObjectTypes(clientInfo);

                session.setAttribute("routingObjectTypesList", rObjectTypes);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method retrieves the Services, building a List of NameAssocId objects,
     * which are bound to the session, accessable via
     * the key 'serviceList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @exception Exception
     */

    public static void getServices(ClientInfo clientInfo, HttpSession session)
            throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getServices() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findTopLevelRoutingRefs(clientInfo,"Service");

            List newList = buildRoutingObjectNameIdList(rObjects);
            session.setAttribute("serviceList", newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * This method retrieves the Packages, building a List of NameAssocId objects,
     * which are bound to the session, accessable via
     * the key 'packageList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @exception Exception
     */

    public static void getPackages(ClientInfo clientInfo, HttpSession session)
            throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getPackages() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");

            List newList = buildRoutingObjectNameIdList(rObjects);
            session.setAttribute("packageList", newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method retrieves the Protocols, children of the specified
     * Package, building a List of NameAssocId objects,
     * which are bound to the session, accessable via
     * the key 'protocolList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @param parentIdStr String form of a Package RoutingRef ID
     * @exception Exception
     */

    public static void getProtocols(ClientInfo clientInfo, HttpSession session, String parentIdStr) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log("ActionLists", 4, "getProtocols() begin...");

        // A null or empty parent stores an empty list, so no choices from an earlier parent
        // remain. A non-numeric id throws NumberFormatException.
        if (parentIdStr != null && !parentIdStr.equals("")) {
            Integer parentId = new Integer(parentIdStr);
            getChildRoutingObject(clientInfo, session, parentId, "protocolList");
        } else {
            session.setAttribute("protocolList", new Vector());
            }
    }


    public static void getEDIProtocols(ClientInfo clientInfo, HttpSession session, String parentIdStr) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log("ActionLists", 4, "getEDIProtocols() begin...");

        // A null or empty parent stores an empty list. A non-numeric id throws
        // NumberFormatException.
        if (parentIdStr != null && !parentIdStr.equals("")) {
            Integer parentId = new Integer(parentIdStr);
            getEDIChildRoutingObject(clientInfo, session, parentId, "ediProtocolList");
        } else {
            session.setAttribute("ediProtocolList", new Vector());
            }
    }



    /**
     * This method retrieves the Processes, children of the specified
     * protocol, building a List of NameAssocId objects,
     * which are bound to the session, accessable via
     * the key 'processCdList'.
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @param parentIdStr String form of protocol RoutingRef ID
     * @exception Exception
     */

    public static void getProcesses(ClientInfo clientInfo, HttpSession session, String parentIdStr) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log("ActionLists", 4, "getProcesses() begin...");

        // A null or empty protocol id stores an empty list. A non-numeric id throws
        // NumberFormatException.
        if (parentIdStr != null && !parentIdStr.equals("")) {
            Integer parentId = new Integer(parentIdStr);
            getChildRoutingObject(clientInfo, session, parentId, "processCdList");
        } else {
            session.setAttribute("processCdList", new Vector());
            }
    }

    public static void getEDIProcesses(ClientInfo clientInfo, HttpSession session, String parentIdStr) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();

        logger.log("ActionLists", 4, "getEDIProcesses() begin...");

        if (parentIdStr != null && !parentIdStr.equals("")) {
            Integer parentId = new Integer(parentIdStr);
            getEDIChildRoutingObject(clientInfo, session, parentId, "ediProcessCdList");
        } else {
            session.setAttribute("ediProcessCdList", new Vector());
            }
    }


    public static void getChildRoutingObject(ClientInfo clientInfo, HttpSession session,
            Integer parentRefId, String listName) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getChildRoutingObject() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findRoutingRefChildren(clientInfo, parentRefId);

            List newList = buildRoutingObjectNameIdList(rObjects);
            session.setAttribute(listName, newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void getEDIChildRoutingObject(ClientInfo clientInfo, HttpSession session,
            Integer parentRefId, String listName) throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        try {
            logger.log("ActionLists", 4, "getEDIChildRoutingObject() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findEDIRoutingRefChildren(clientInfo, parentRefId);

            List newList = buildRoutingObjectNameIdList(rObjects);
            session.setAttribute(listName, newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
            }
    }

    public static void buildRoutingObjectNamesVersionList(List rObjects) {

            for (int idx = 0; idx < rObjects.size(); idx++) {
                RoutingObjectInfo rObject = (RoutingObjectInfo)rObjects.get(idx);
                // Renames in place by appending the version: name "Pkg" with version "1.0" becomes
                // "Pkg 1.0". Running this twice on the same objects would append the version
                // twice.
                rObject.setRoutingObjName(rObject.getRoutingObjName() + " " + rObject.getRoutingObjVer());
            }
    }



    public static void getRnifPackages(ClientInfo clientInfo, HttpSession session)
        throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        RoutingObjectRefInfo info = null;
        List rnifList = new Vector();
        try {
            logger.log("ActionLists", 4, "getRnifPackages() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");

            for (int i = 0; i < rObjects.size(); i++) {
                info = (RoutingObjectRefInfo)rObjects.get(i);
                // Case-sensitive substring match: any package code containing "RNIF" counts.
                if (info.getRoutingObjCd().indexOf("RNIF") != -1) {
                    rnifList.add(info);
                }
            }
            List newList = buildRoutingObjectNameIdList(rnifList);
            session.setAttribute("rnifPackageList", newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void getASPackages(ClientInfo clientInfo, HttpSession session)
        throws Exception {

        Logger logger = LoggerFactory.getLoggerInstance();
        RoutingObjectRefInfo info = null;
        List asList = new Vector();
        try {
            logger.log("ActionLists", 4, "getASPackages() begin...");
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();

            List rObjects = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");

            for (int i = 0; i < rObjects.size(); i++) {
                info = (RoutingObjectRefInfo)rObjects.get(i);
                // Exact match that ignores case: only the code "AS" counts.
                if (info.getRoutingObjCd().equalsIgnoreCase("AS")) {
                    asList.add(info);
                }
            }
            List newList = buildRoutingObjectNameIdList(asList);
            session.setAttribute("asPackageList", newList);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    public static List buildRoutingObjectNameIdList(List rObjects) {

        Vector newList = new Vector();
        for (int idx = 0; idx < rObjects.size(); idx++) {
            RoutingObjectRefInfo refInfo = (RoutingObjectRefInfo)rObjects.get(idx);
            // The label is "code: name (version)", for example "RNIF: Pkg (1.0)". The id is the
            // routing object ref id.
            String name = refInfo.getRoutingObjCd() + ": " +
                    refInfo.getRoutingObjName() + " (" + refInfo.getRoutingObjVer() + ")";
            NameIdAssoc info = new NameIdAssoc(name, refInfo.getRoutingObjRefId());
            newList.add(info);
        }

        return newList;
    }


    public static void getUniqueProtocolNames(ClientInfo clientInfo, HttpSession session)
        throws Exception {
    }

    public static void getProtocolList(ClientInfo clientInfo, HttpSession session)
        throws Exception {
    }


    public static void getProtocolNameList(ClientInfo clientInfo, HttpSession session)
        throws Exception {
    }

    // Protocols belonging to the RNIF packages
    public static void getRNProtocolList(ClientInfo clientInfo, HttpSession session)
        throws Exception {

        try {
            // Removed first, so a failure leaves no stale protocol list behind.
            session.removeAttribute("protocolList");
            RoutingObjectRefInfo info = new RoutingObjectRefInfo();
            RoutingObjectRefInfo refInfo = new RoutingObjectRefInfo();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
            List packages = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");
            List protocols = new Vector();
            List out = new Vector();
            // A null package list stores an empty list.
            if (packages != null) {
                for (int idx = 0; idx < packages.size(); idx++) {
                    info = (RoutingObjectRefInfo)packages.get(idx);
                    // Case-sensitive substring match on the package code. The children are fetched
                    // with one call per matching package.
                    if (info.getRoutingObjCd().indexOf("RNIF") != -1) {
                        protocols = uiBean.findRoutingRefChildren(clientInfo, info.getRoutingObjRefId());
                        for (int jdx = 0; jdx < protocols.size(); jdx++) {
                            refInfo = (RoutingObjectRefInfo)protocols.get(jdx);
                            // The label is "package (ver): protocol (ver)". The id is the
                            // protocol's ref id, not the package's.
                            String name = info.getRoutingObjName() + " (" + info.getRoutingObjVer() + ")"
                                          + ": " +  refInfo.getRoutingObjName() + " (" + refInfo.getRoutingObjVer() + ")";
                            NameIdAssoc nameId = new NameIdAssoc(name, refInfo.getRoutingObjRefId());
                            out.add(nameId);
                        }
                    }
                }
            }
            session.setAttribute("protocolList", out);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    public static void getEbmsProtocolList(ClientInfo clientInfo, HttpSession session)
            throws Exception {
        try {
            session.removeAttribute("protocolList");
            RoutingObjectRefInfo info = new RoutingObjectRefInfo();
            RoutingObjectRefInfo refInfo = new RoutingObjectRefInfo();
            RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
            List packages = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");
            List protocols = new Vector();
            List out = new Vector();
            if (packages != null) {
                for (int idx = 0; idx < packages.size(); idx++) {
                    info = (RoutingObjectRefInfo)packages.get(idx);
                    // Case-sensitive match on "ebMS". The result shares the "protocolList" key
                    // with the RNIF builder and with getProtocols, so the last caller wins.
                    if (info.getRoutingObjCd().indexOf("ebMS") != -1) {
                        protocols = uiBean.findRoutingRefChildren(clientInfo, info.getRoutingObjRefId());
                        for (int jdx = 0; jdx < protocols.size(); jdx++) {
                            refInfo = (RoutingObjectRefInfo)protocols.get(jdx);
                            String name = info.getRoutingObjName() + " (" + info.getRoutingObjVer() + ")"
                                          + ": " +  refInfo.getRoutingObjName() + " (" + refInfo.getRoutingObjVer() + ")";
                            NameIdAssoc nameId = new NameIdAssoc(name, refInfo.getRoutingObjRefId());
                            out.add(nameId);
                        }
                    }
                }
            }
            session.setAttribute("protocolList", out);
        }
        catch(Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void getProcessList(ClientInfo clientInfo, HttpSession session, String protocolId)
        throws Exception {
    }

    public static void getProcessIdList(ClientInfo clientInfo, HttpSession session, String protocolId)
        throws Exception {
    }

    public static void getProcessVersionList(ClientInfo clientInfo, HttpSession session, String protocolId,
        String processCd) throws Exception {
    }

    /**
     * Get the list of 'sort by' for event searching and display
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortEventsByList(ClientInfo clientInfo, HttpSession session) {
        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


                String eventName = resources.getMessage(clientInfo.getLocale(),
                        "eventlog-detail.header.eventName");
                String timestamp = resources.getMessage(clientInfo.getLocale(),
                    "eventlog-detail.header.timestamp");
                String severity = resources.getMessage(clientInfo.getLocale(),
                    "eventlog-detail.header.severity");
                String partner = resources.getMessage(clientInfo.getLocale(),
                    "eventlog-detail.header.partner1");
                        String host = resources.getMessage(clientInfo.getLocale(),
                        "eventlog-detail.header.host");

                // The ids are the column keys used for sorting. "sortByList" is shared by every
                // sort builder and is not cached, so each page must call its own builder.
                Vector sortBy = new Vector();
                NameIdAssoc nid = new NameIdAssoc(eventName, "EVENTNAME");
                sortBy.add(nid);
                nid = new NameIdAssoc(timestamp, "EVENTTS");
                sortBy.add(nid);
                nid = new NameIdAssoc(severity, "SEVERITY");
                sortBy.add(nid);
                nid = new NameIdAssoc(partner, "PARTNERID1");
                sortBy.add(nid);
                // The host column is offered only when the role equals "Hub Provider" exactly.
                if (clientInfo.getRole().equals("Hub Provider")) {
                    nid = new NameIdAssoc(host, "HOSTIPADDRESS");
                    sortBy.add(nid);
                }
                session.setAttribute("sortByList", sortBy);
    }


    /**
     * Get the list of 'sort by' for searching and display for documents.
     * These items are used to sort the columns in the results page.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortDocsByList(ClientInfo clientInfo, HttpSession session) {

        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

        String timestamp = resources.getMessage(clientInfo.getLocale(),
                "document.label.receivedTimestamp");
        String fromProcessCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.fromProcessCd");
        String toProcessCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.toProcessCd");

        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(timestamp, "RCVDOCTS");
        sortBy.add(nid);
        nid = new NameIdAssoc(fromProcessCd, "frProcessCd");
        sortBy.add(nid);
        nid = new NameIdAssoc(toProcessCd, "toProcessCd");
        sortBy.add(nid);
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for searching and display for packages.
     * These items are used to sort the columns in the results page.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortPkgsByList(ClientInfo clientInfo, HttpSession session) {

        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

        String timestamp = resources.getMessage(clientInfo.getLocale(),
                "document.label.receivedTimestamp");
        String sourceProcessCd = resources.getMessage(clientInfo.getLocale(),
                "common.label.fromProcessType");
        String targetProcessCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.toProcessCd");
        String messageId = resources.getMessage(clientInfo.getLocale(),
                "doc-pkg-viewer.label.messageId");
        String mdnStatus = resources.getMessage(clientInfo.getLocale(),
                "doc-pkg-viewer.label.mdnStatus");
        String docId = resources.getMessage(clientInfo.getLocale(), "document.label.docId");

        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(timestamp, "RCVDOCTS");
        sortBy.add(nid);
        nid = new NameIdAssoc(sourceProcessCd, "frProcessCd");
        sortBy.add(nid);
        nid = new NameIdAssoc(targetProcessCd, "toProcessCd");
        sortBy.add(nid);
        nid = new NameIdAssoc(messageId, "InitASMessageId");
        sortBy.add(nid);
        nid = new NameIdAssoc(mdnStatus, "MDNSTATEKEY");
        sortBy.add(nid);
        nid = new NameIdAssoc(docId, "docId");
        sortBy.add(nid);
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for searching and display for RN process.
     * These items are used to sort the columns in the results page.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortRNProcessByList(ClientInfo clientInfo, HttpSession session) {

        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

        String timestamp = resources.getMessage(clientInfo.getLocale(),
                "document.label.receivedTimestamp");
        String processCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.processCd");

        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(timestamp, "RcvDocTS");
        sortBy.add(nid);
        nid = new NameIdAssoc(processCd, "PROCESSCD");
        sortBy.add(nid);
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for report criteria by process code.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortReportByList(ClientInfo clientInfo, HttpSession session) {

        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


        String fromProcessCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.processCd");
        String toProcessCd = resources.getMessage(clientInfo.getLocale(),
                "document.label.toProcessCd");

        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(fromProcessCd, "frProcessCd");
        sortBy.add(nid);
        nid = new NameIdAssoc(toProcessCd, "toProcessCd");
        sortBy.add(nid);
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for report criteria by partner.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortVATReportByList(ClientInfo clientInfo, HttpSession session) {

        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        String fromPartner = resources.getMessage(clientInfo.getLocale(),
                "common.label.fromPartner");
        String toPartner = resources.getMessage(clientInfo.getLocale(),
                "common.label.toPartner");

        Vector sortBy = new Vector();
        NameIdAssoc nid = new NameIdAssoc(fromPartner, "frPartnerName");
        sortBy.add(nid);
        nid = new NameIdAssoc(toPartner, "toPartnerName");
        sortBy.add(nid);
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for gateway queue summary.
     * These items are used to sort the columns in the results page.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortGatewayQueueSummary(ClientInfo clientInfo, HttpSession session) {
        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


        String partners = resources.getMessage(clientInfo.getLocale(),
                "common.label.partners");
        String gateways = resources.getMessage(clientInfo.getLocale(),
                "common.label.gateways");
        String timestamps = resources.getMessage(clientInfo.getLocale(),
                "common.label.lastSentTS");


        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(partners, "sortPartnerName");
        sortBy.add(nid);
        nid = new NameIdAssoc(gateways, "sortGatewayName");
        sortBy.add(nid);
        nid = new NameIdAssoc(timestamps, "sortLastSentTS");
        session.setAttribute("sortByList", sortBy);
    }

    /**
     * Get the list of 'sort by' for gateway documents queue summary.
     * These items are used to sort the columns in the results page.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortGatewayDocsQueueSummary(ClientInfo clientInfo, HttpSession session) {
        MessageResources resources
                = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


        String partners = resources.getMessage(clientInfo.getLocale(),
                "common.label.partners");
        String vuid = resources.getMessage(clientInfo.getLocale(),
                "common.label.vuid");
        String docId = resources.getMessage(clientInfo.getLocale(),
                "common.label.docId");
        String queuedTS = resources.getMessage(clientInfo.getLocale(),
                "common.label.queuedTS");


        Vector sortBy = new Vector();

        NameIdAssoc nid = new NameIdAssoc(partners, "sortPartnerName");
        sortBy.add(nid);
        nid = new NameIdAssoc(vuid, "sortVuid");
        sortBy.add(nid);
        nid = new NameIdAssoc(docId, "sortDocumentId");
        sortBy.add(nid);
        nid = new NameIdAssoc(queuedTS, "sortQueuedTS");
        sortBy.add(nid);

        session.setAttribute("sortByList", sortBy);
    }


    /**
     * Get the list of 'sort direction' for event searching and display
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortDirList(ClientInfo clientInfo, HttpSession session) {

        if (session.getAttribute("sortDirList") == null)
        {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String ascend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.ascend");
            String descend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.descend");


            Vector sortDir = new Vector();
            // Ascending comes first. The ids "ASC" and "DESC" are the values sent as the sort
            // direction.
            NameIdAssoc nid = new NameIdAssoc(ascend, "ASC");
            sortDir.add(nid);
            nid = new NameIdAssoc(descend, "DESC");
            sortDir.add(nid);
            session.setAttribute("sortDirList", sortDir);
        }
    }

    /**
     * Get the list of 'sort direction' with Descending first, then Ascending
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getSortDirListDescAsc(ClientInfo clientInfo, HttpSession session) {

        if (session.getAttribute("sortDirListDescAsc") == null)
        {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String ascend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.ascend");
            String descend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.descend");


            Vector sortDir = new Vector();
            // Descending comes first here. The separate key lets both orderings stay in the
            // session at once.
            NameIdAssoc nid = new NameIdAssoc(descend, "DESC");
            sortDir.add(nid);
            nid = new NameIdAssoc(ascend, "ASC");
            sortDir.add(nid);
            session.setAttribute("sortDirListDescAsc", sortDir);
        }
    }

    /**
     * Get the list of 'channel enable' for Enabled / Disabled
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getChannelEnableList(ClientInfo clientInfo,
            HttpSession session) {

        if (session.getAttribute("channelEnableList") == null)
        {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String enabled = resources.getMessage(clientInfo.getLocale(),"common.label.enabled");
            String disabled = resources.getMessage(clientInfo.getLocale(),"common.label.disabled");


            Vector status = new Vector();
            // Id "1" means enabled and "0" disabled, with enabled listed first.
            NameIdAssoc nid = new NameIdAssoc(enabled, "1");
            status.add(nid);
            nid = new NameIdAssoc(disabled, "0");
            status.add(nid);
            session.setAttribute("channelEnableList", status);
        }
    }


   /**
    * Get the list of enabled workflows valid for the given FROM and TO
    * capabilities
    * @param clientInfo objects with application and user information
    * @param session      HttpSession object
    * @exception Exception
    */
   public static void getValidWorkflowList(ClientInfo clientInfo, HttpSession session, Integer fromCapabilityID, Integer toCapabilityId)
                   throws Exception {
       try {
           WorkflowUI workflowUI = new WorkflowUI();
           List workflowList = workflowUI.getValidWorkflows(clientInfo, fromCapabilityID, toCapabilityId);
           Vector list = new Vector();
           WorkflowInfo info = new WorkflowInfo();
           for (int idx =0;idx < workflowList.size();idx++) {
                info = (WorkflowInfo)workflowList.get(idx);
                // Only enabled workflows are offered, with the workflow id as the value.
                if (info.getEnabledFlg()) {
                    NameIdAssoc nid = new NameIdAssoc(info.getWorkflowName(), info.getWorkflowId());
                    list.add(nid);
                }
           }
           // Not cached: every call replaces "validWorkflowList" for the given capabilities.
           session.setAttribute("validWorkflowList", list);
       }
       catch (Exception e) {
           throw e;
       }
   }


   /**
    * Get the list of 'Any Workflow' for Workflow Name
    * @param clientInfo objects with application and user information
    * @param session      HttpSession object
    * @exception Exception
    */
   public static void getWorkflowList(ClientInfo clientInfo, HttpSession session) throws Exception {
       try {
           WorkflowUI workflowUI = new WorkflowUI();
           List workflowList = workflowUI.getWorkflows(clientInfo);
           workflowList = filterDisabledWorkflows(workflowList);
           session.setAttribute("workflowList", workflowList);
                      
       }
       catch (Exception e) {
           throw e;
       }
   }


    /**
     * gets the transform map list
     */
    public static void getTransformMapList(ClientInfo clientInfo,Integer frRoutingObjRefId, Integer toRoutingObjRefId,HttpSession session) throws Exception
    {
     List transformList = null;
     try
     {

         // Removed first, so if the lookup throws, no map list from earlier routing objects
         // remains.
         session.removeAttribute("transformMapList");

         ValidInteractMgmtUI  ui = new ValidInteractMgmtUI();
         transformList = ui.selectAssocTransformMapToRoutingObj(clientInfo,null,frRoutingObjRefId,toRoutingObjRefId);

         session.setAttribute("transformMapList", transformList);

      }
      catch (Exception e)
      {
       e.printStackTrace();
       throw e;
      }

    }


   /**
    *@param clientInfo clientInfo information such as roles, locale, and company
    *@param session      HttpSession object
    *@return String     always an empty string
    */
    public static String getChannelStatus(ClientInfo clientInfo, HttpSession session, Integer channelStatusId) {
        return "";
    }


    /**
     * Does nothing; no channel status list is built.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getChannelStatusList(ClientInfo clientInfo, HttpSession session) {
    }

    /**
     * Get the list of 'Document status' for in progress / successful / failed.
     * Creates a vector of NameIdAssoc objects under the key
     * 'documentStatusList'
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getDocumentStatusList(ClientInfo clientInfo, HttpSession session) {

        if (session.getAttribute("documentStatusList") == null)
        {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String success = resources.getMessage(clientInfo.getLocale(),"common.label.successful");
            String fail = resources.getMessage(clientInfo.getLocale(),"common.label.failed");
            String inProgress = resources.getMessage(clientInfo.getLocale(),"common.label.inprogress");


            Vector docStatus = new Vector();
            // Ids are 0 in progress, 1 successful, 2 failed. In progress is shown first although
            // it has the lowest id.
            NameIdAssoc nid = new NameIdAssoc(inProgress, "0");
            docStatus.add(nid);
            nid = new NameIdAssoc(success, "1");
            docStatus.add(nid);
            nid = new NameIdAssoc(fail, "2");
            docStatus.add(nid);
            session.setAttribute("documentStatusList", docStatus);
        }
    }

    /**
     * Get the list of encryption options
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getEncryptionTypeList(ClientInfo clientInfo, HttpSession session){
        if (session.getAttribute("encryptionTypes") == null)
        {
            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String ascend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.ascend");
            String descend = resources.getMessage(clientInfo.getLocale(),
                    "common.label.descend");


            Vector typeList = new Vector();
            // The labels are fixed English text, not resources. The ids 0 to 2 must match
            // getEncryptionType.
            NameIdAssoc nid = new NameIdAssoc("No encryption", "0");
            typeList.add(nid);
            nid = new NameIdAssoc("Encrypt content only", "1");
            typeList.add(nid);
            nid = new NameIdAssoc("Encrypt content and Service Header", "2");
            typeList.add(nid);
            session.setAttribute("encryptionTypes", typeList);
        }
    }

    /**
     * Get the specified encryption string
     * @param encrypt encryption option
     * @return encryption description, or an empty string if unknown
     */
    public static String getEncryptionType(int encrypt)
    {
        // Ids match the encryption list. Any other value returns an empty string.
        if (encrypt == 0) {
           return "No encryption";
        }
        else if (encrypt == 1) {
                return "Encrypt content only";
        }
        else if (encrypt == 2) {
                return "Encrypt content and Service Header";
        }
        else {
            return "";
        }
    }


    /**
     * Get the list of receiver's transport types
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getRcvTransportTypeList(ClientInfo clientInfo, HttpSession session){

        Vector typeList = new Vector();
        Vector rcvTypeList = new Vector();
        try {
           ReceiverUI  receiverUI = new ReceiverUI();
           typeList = (Vector) receiverUI.getTransportTypes(clientInfo);
           for ( int i = 0; i < typeList.size(); i++){
                // (2 | v) == v is true exactly when the bit with value 2 is set in v. Values 2, 3
                // and 6 pass; 1, 4 and 5 do not.
                if ( ( 2 | ((TransportTypeInfo)typeList.elementAt(i)).getUIVisibility() ) ==
                           ( ((TransportTypeInfo)typeList.elementAt(i)).getUIVisibility() ) )
                     rcvTypeList.addElement(typeList.elementAt(i));

           }
           session.setAttribute("rcvTransportTypes", rcvTypeList);
        }catch (Exception e) {
           // On failure, the receiver types collected so far are stored. The list is empty if the
           // lookup itself failed.
           session.setAttribute("rcvTransportTypes", rcvTypeList);
        }
    }


    /**
     * Get the list of transport types
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getTransportTypeList(ClientInfo clientInfo, HttpSession session){

        Vector typeList = new Vector();
        try {
           GatewayUI  gatewayUI = new GatewayUI();
           typeList = (Vector) gatewayUI.getTransportTypes(clientInfo);
           session.setAttribute("transportTypes", typeList);
        }catch (Exception e) {
           session.setAttribute("transportTypes", typeList);
        }
    }

    
    /**
     * Get the list of transport types 
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @param clientVisibility UI visibility flags used to filter the list
     */
    public static void getTransportTypeListFiltered(ClientInfo clientInfo, HttpSession session, int clientVisibility ){
    	Vector typeList = new Vector();
    	try {
    		GatewayUI  gatewayUI = new GatewayUI();
    		typeList = (Vector) gatewayUI.getTransportTypesFiltered(clientInfo, clientVisibility);
    		session.setAttribute("transportTypes", typeList);
    	}catch (Exception e) {
    		session.setAttribute("transportTypes", typeList);
    	}
    }

    /**
     * Get the list of destination types
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @return the list stored in the session
     */
    public static List getDestinationTypeList(ClientInfo clientInfo, HttpSession session){

        Vector typeList = new Vector();
        if (session.getAttribute("destinationTypes") == null)
        {
              try {
                  DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
                  typeList = (Vector) destTypeUI.findDestinationTypes(clientInfo);
                  // unknown destination type should be hidden from the UI
                  for (int i = 0; i < typeList.size(); i++)
                  {
                	  DestinationTypeInfo info = (DestinationTypeInfo)typeList.get(i);
                	  String destKey = info.getDestinationTypeKey();
                	  // Destination types whose key is "unknown", in any case, are removed from
                	  // what the UI shows.
                	  if ( destKey.equalsIgnoreCase("unknown"))
                	  {
                		  typeList.remove(i);
                
                	  }
                  }
                  session.setAttribute("destinationTypes", typeList);
                }catch (Exception e) {
                  // On failure the list is stored as it stands, which is empty if the lookup
                  // itself failed.
                  session.setAttribute("destinationTypes", typeList);
                }
        }
        return (List) session.getAttribute("destinationTypes");
    }
    
    /**
     * Store an empty guideline list in the session
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getGuideLineList(ClientInfo clientInfo, HttpSession session){

        // Always stores an empty list under "guideLineList".
        Vector guideLineList = new Vector();
        try {
               session.setAttribute("guideLineList", guideLineList);
            }catch (Exception e) {
               session.setAttribute("guideLineList", guideLineList);
               }
    }

    public static String getDestinationTypeName(ClientInfo clientInfo, Integer destinationTypeId) {
        DestinationTypeInfo info = null;
        try {
            DestinationTypeMgmtUI destTypeUI = new DestinationTypeMgmtUI();
            info = destTypeUI.findDestinationType(clientInfo,destinationTypeId);
            // Any failure, including a lookup that returns null, is caught and gives an empty
            // string.
            return info.getDestinationTypeName();
        }catch (Exception e) {
            e.printStackTrace();
            return "";
            }
    }

    /**
     * Get the process status
     * @param session      HttpSession object
     */
    public static void getProcessStatusList(HttpSession session) {

        // Needs a ClientInfo stored under "clientInfo" in the session. The ids are 1 open, 2
        // closed, 3 cancelled.
        ClientInfo clientInfo = (ClientInfo)session.getAttribute("clientInfo");

        MessageResources resources
              = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");

        String open = resources.getMessage(clientInfo.getLocale(),"common.label.open");
        String closed= resources.getMessage(clientInfo.getLocale(),"common.label.closed");
        String cancelled = resources.getMessage(clientInfo.getLocale(),"common.label.cancelled");

        Vector statusList = new Vector();
        NameIdAssoc nid = new NameIdAssoc(open, "1");
        statusList.add(nid);
        nid = new NameIdAssoc(closed, "2");
        statusList.add(nid);
        nid = new NameIdAssoc(cancelled, "3");
        statusList.add(nid);

        session.setAttribute("processStatus",statusList);
    }

    /**
     * Get Language locale list
     * @param session   HttpSession object
     */
    public static void getLanguageLocaleList(ClientInfo clientInfo,HttpSession session) {
        Locale clientLocale = clientInfo.getLocale();
        try {
            List result = new Vector();
            HashMap map = new HashMap();
            List dblocales  = new LocaleMgmtUI().getLocales(clientInfo);
            for (int i=0;i<dblocales.size();i++) {
                 LocaleInfo locale = (LocaleInfo)dblocales.get(i);
                 if (locale.getEnableFlg()) {
                     result.add(locale.getLocaleDisplayName());
                     String langCode = locale.getLocaleCd();
                     Locale l;
                     // Uses characters 0–1 as language and 3–4 as country, ignoring the separator.
                     // "en_US" gives Locale("en","US") and "de" gives Locale("de",""). A code
                     // shorter than two characters throws, which the catch below absorbs.
                     if (langCode.length()>=5) {
                         l = new Locale(langCode.substring(0,2),langCode.substring(3,5));
                     } else {
                         l = new Locale(langCode.substring(0,2),"");
                     }
                     // The map is keyed by the stored display name. When two locales share a name,
                     // the later one wins and both entries show it.
                     map.put(locale.getLocaleDisplayName(),l);
                 }
            }
            Collator col = Collator.getInstance(clientInfo.getLocale());
            // Sorting uses the stored display names with the client's collation rules.
            Collections.sort(result, col);

            for (int i=0;i< result.size();i++) {
                 Locale l = (Locale)map.get(result.get(i).toString());
                 // The label becomes the locale's own display name in the client locale, so the
                 // shown text may not be in the sorted order. The id is Locale.toString(), for
                 // example "en_US".
                 result.set(i,new NameIdAssoc(l.getDisplayName(clientLocale),l.toString()));
            }
            session.setAttribute("languageLocales",result);
        }catch (Exception e) {
            // On failure the attribute is left as it was before the call.
            e.printStackTrace();
        }
    }

    /**
     * Get format locale list
     * @param session   HttpSession object
     */
    public static void getFormatLocaleList(ClientInfo clientInfo,HttpSession session) {
        Collator col = Collator.getInstance(clientInfo.getLocale());
         Locale[] locales = Locale.getAvailableLocales();
        Locale clientLocale = clientInfo.getLocale();
        Vector v = new Vector();
        HashMap map = new HashMap();
         for (int i=0;i<locales.length;i++) {
             v.add(locales[i].getDisplayName(clientLocale));
             // Locales with the same display name collapse in the map: both list entries then show
             // the later locale.
             map.put(locales[i].getDisplayName(clientLocale),locales[i]);
         }
         // Sorted by display name using the client's collation rules.
         Collections.sort(v, col);
         Vector result = new Vector();
         for (int i=0;i<v.size();i++) {
              Locale l = (Locale)map.get(v.get(i));
              result.add(new NameIdAssoc(l.getDisplayName(clientLocale),l.toString()));
         }
         session.setAttribute("formatLocales",result);
    }

    /**
     * Get hour drop down
     * @param session  HttpSession object
     */
    public static void getHourDropDown(ClientInfo clientInfo, HttpSession session) {
        List list = new ArrayList();
        String newPattern = "";

        /**
         * Get the patterns and make new pattern from it.
         */
        SimpleDateFormat format =
                (SimpleDateFormat) DateFormat.getTimeInstance(
                        DateFormat.SHORT, clientInfo.getFormatLocale());
        // The display format and the calendar share the client zone, so entry i is labelled with
        // the client's local hour i.
        format.setTimeZone(TimeZone.getTimeZone(clientInfo.getTimeZone()));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(clientInfo.getTimeZone()), clientInfo.getFormatLocale());
        String pattern = format.toPattern();

        // Looping through the original pattern to get the pattern to represent hour.
        for (int idx = 0; idx < pattern.length(); idx++) {
            char instr = pattern.charAt(idx);
            // Keeps only the hour and am/pm letters, in order. A pattern of "h:mm a" becomes "ha"
            // and "HH:mm" becomes "HH".
            if ((instr == 'a') || (instr == 'x') || (instr == 'H') ||
                    (instr == 'h') || (instr == 'K') || (instr == 'k')) {
                newPattern += instr;
            }
        }
        String forUTC = newPattern;
        // The id pattern is forced to 24-hour form and the am/pm marker is dropped. "ha" becomes
        // "H", so ids are unpadded UTC hours such as "7" or "14". "HH" stays "HH".
        forUTC = forUTC.replace('h', 'H');
        forUTC = forUTC.replaceAll("a", "");
        SimpleDateFormat UTCFormat = new SimpleDateFormat(forUTC, clientInfo.getFormatLocale());
        UTCFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        format.applyPattern(newPattern);


        // Entry i shows local hour i and carries as its id the hour of the same instant in UTC.
        // For a client at UTC+2, local 9 gives id "7". The calendar keeps today's date, so
        // daylight saving in effect today decides the mapping.
        for (int i = 0; i < 24; i++) {
            calendar.set(Calendar.HOUR_OF_DAY, i);
            NameIdAssoc nid = new NameIdAssoc(format.format(calendar.getTime()) +
                    "", UTCFormat.format(calendar.getTime()));
            list.add(nid);
        }
        session.setAttribute("hourList", list);
    }

    /**
     * Get minute drop down
     * @param session  HttpSession object
     */
    public static void getMinuteDropDown(ClientInfo clientInfo, HttpSession session) {
        List list = new ArrayList();
        String newPattern = "";

        /**
         * Get the patterns and make new pattern from it.
         */
        SimpleDateFormat format =
                (SimpleDateFormat) DateFormat.getTimeInstance(
                        DateFormat.SHORT);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(clientInfo.getTimeZone()), clientInfo.getFormatLocale());
        String pattern = format.toLocalizedPattern();
        // Looping through the original pattern to get the pattern to represent minutes.
        for (int idx = 0; idx < pattern.length(); idx++) {
            char instr = pattern.charAt(idx);
            //minute format.
            if ((instr == 'm')) {
                // Only 'm' letters are kept, so "h:mm a" yields "mm" and the labels read "00" to
                // "59".
                newPattern += instr;
            }
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(newPattern);

        // Add minute to list.
        for (int i = 0; i < 60; i++) {
            // Ids are the plain minute numbers "0" to "59", whatever padding the label uses.
            calendar.set(Calendar.MINUTE, i);
            NameIdAssoc nid = new NameIdAssoc(newFormat.format(calendar.getTime()) +
                    "", i + "");
            list.add(nid);
        }
        session.setAttribute("minuteList", list);
    }

    public static void getFromTimeDropdownList(ClientInfo clientInfo, HttpSession session) {
        List list = new ArrayList();
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance(clientInfo.getFormatLocale());
        // clear() sets minutes and seconds to zero and puts the date at the epoch, so every entry
        // falls exactly on the hour. The calendar and the "HH:mm" format both use the JVM default
        // zone, so the id matches the hour set, for example "09:00".
        calendar.clear();
        for (int i = 0; i < 24; i++) {
            calendar.set(Calendar.HOUR_OF_DAY, i); 
            NameIdAssoc nid = new NameIdAssoc(format.format(
                                  calendar.getTime()), sdf.format(calendar.getTime()));
            list.add(nid);
        }
        session.setAttribute("fromTimesList", list);
    }

    public static void getToTimeDropdownList(ClientInfo clientInfo, HttpSession session) {
        List list = new ArrayList();
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, clientInfo.getFormatLocale());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance(clientInfo.getFormatLocale());
        calendar.clear();
             // Minute 59 is set once and survives the hour changes below, so ids run "00:59"
             // through "23:59".
             calendar.set(Calendar.MINUTE, 59);
        for (int i = 0; i < 24; i++) {
            calendar.set(Calendar.HOUR_OF_DAY, i); 
            NameIdAssoc nid = new NameIdAssoc(format.format(
                                      calendar.getTime()), sdf.format(calendar.getTime()));
            list.add(nid);
        }
        session.setAttribute("toTimesList", list);
    }


    /**
     * Get timezone locale list
     */
    public static void getTimeZoneLocaleList(ClientInfo clientInfo, HttpSession session) {

        // Already built for this session
        if (session.getAttribute("TimeZoneLocales") != null && session.getAttribute("TimeZoneHashTable") != null) {
            return;
        }

            List list = null;
            Hashtable timezoneHashtable = new Hashtable();
            try {
             List timeZoneList = new Vector();
             NameIdAssoc nid = null;
             // Get all the IDs of timezone.
             String[] fullTimeZoneIds = TimeZone.getAvailableIDs();

                // Build a list of unique timezones
                 Vector timeZoneVector = new Vector();
                 
                 // adding first the UTC timezone
                 timeZoneVector.add(TimeZone.getTimeZone("UTC"));
                 
                 // An available ID is kept only if the vector holds no zone for any of its
                 // equivalent IDs. Each group of aliases therefore gives one entry, the first one
                 // met. Because UTC is added before the loop, IDs equivalent to it are dropped.
                 for (int i = 0; i < fullTimeZoneIds.length;i++) {
                         TimeZone timeZone = TimeZone.getTimeZone(fullTimeZoneIds[i]);
                         int equivZones = TimeZone.countEquivalentIDs(fullTimeZoneIds[i]);
                         boolean isUnique = true;
                         for (int equivLooopCount = 0; equivLooopCount < equivZones; equivLooopCount++) {
                            String equivid = TimeZone.getEquivalentID(fullTimeZoneIds[i], equivLooopCount);
                            if (timeZoneVector.contains(TimeZone.getTimeZone(equivid))) {
                                isUnique = false;
                                break;
                               }
                         }
                         if (isUnique) {
                             timeZoneVector.add(timeZone);
                         }
                         
                 }
                 
                 // sort the list of time zones based on their offset to UTC-Time
                 Vector sortedList = new Vector();
                 int sortedListLoop = 0;
                 // Insertion sort by raw offset. The strict less-than places a zone after any
                 // zones with the same offset, so equal offsets keep their discovery order and
                 // UTC, added first, leads the zero-offset group.
                 for(int i=0; i<timeZoneVector.size(); i++){
                    TimeZone timezone = (TimeZone)timeZoneVector.get(i);
                    // get the TimeZone with the lowest offset into sorted list.
                    for (sortedListLoop = 0; sortedListLoop < sortedList.size(); sortedListLoop++) {
                        if (timezone.getRawOffset() < ((TimeZone)sortedList.get(sortedListLoop)).getRawOffset()){
                            sortedList.insertElementAt(timezone, sortedListLoop);
                            break;
                        }
                    }
                    if (sortedListLoop ==  sortedList.size()){
                          // if the list is empty or the loop has reached the end, put the element at the end
                          sortedList.insertElementAt(timezone, sortedListLoop);
                     }
                 }
                 //re-assign the sorted list
                    timeZoneVector = sortedList;

            String offsetDisplay = "";

              for (int idx = 0; idx < timeZoneVector.size(); idx++) {

                 TimeZone timeZone = (TimeZone)timeZoneVector.get(idx);

                 String displayName = timeZone.getDisplayName(clientInfo.getLocale());
                 // if no translation is available, display the timezone id
                 if (displayName.startsWith("GMT")) {
                    // A display name that starts with GMT is treated as having no translation, so
                    // the zone ID is shown instead.
                    displayName = timeZone.getID();
                 }
                 // Raw offset in hours, ignoring daylight saving. For example -12600000 ms gives
                 // -3.5, shown below as "-3:30", and 20700000 ms gives 5.75, shown as "+5:45".
                 float offset = (float)timeZone.getRawOffset() / 3600000;
                 if (offset >= 0)
                    offsetDisplay = "+";
                 else {
                    offsetDisplay = "-";
                    offset = -(offset);
                 }
                 // Converts the fraction of an hour to minutes: 0.5 gives 30 and 0.75 gives 45. A
                 // whole hour gives 0, which the branch below pads to ":00".
                 float min = (offset- (int)offset) * 60;
                 if (min < 10) {
                    offsetDisplay+= ((int)offset + ":0" + (int)min);
                 } else {
                    offsetDisplay+=((int)offset + ":" + (int)min);
                 }
                 // The label reads "name (GMT +h:mm)", with " DST" before the closing parenthesis
                 // when the zone observes daylight time, for example "... (GMT +5:30 DST)".
                 displayName += " (GMT " + offsetDisplay;
                 if (timeZone.useDaylightTime()) {
                     displayName += " DST";
                 }
                 displayName += ")";

                 nid = new NameIdAssoc(displayName, timeZone.getID());
                 timeZoneList.add(nid);
                 // Maps each zone ID to the same label shown in the list, so a stored ID can be
                 // turned back into its label.
                 timezoneHashtable.put(timeZone.getID(), displayName);
               }
               // Both attributes are written together, and the early return above needs both to be
               // present. If only one exists, the whole list is rebuilt.
               session.setAttribute("TimeZoneLocales", timeZoneList);
               session.setAttribute("TimeZoneHashTable", timezoneHashtable);
           } catch (Exception e) {
                  // On failure neither attribute is set, so the next call builds the list again.
                  e.printStackTrace();
               }

    }



    /**
     * This method builds and populates a paging object for use by ResultList
     * objects
     * @return PagingInfo pagingInfo
     */
    public static PagingInfo buildPagingObject() {
        PagingInfo pagingInfo = new PagingInfo(0,0);
        // A single page of up to 2000 rows is requested, starting at page 0.
        pagingInfo.pageSizeNbr = 2000;
        pagingInfo.jumpPageNbr = 0;
        pagingInfo.pageNbr = 0;
        return pagingInfo;
    }

    /**
     * Remove the workflow list from the session
     * @param oSession HttpSession object
     */
     public static void removeWorkflowList(HttpSession oSession){
       // Forces getWorkflowList's result out of the session.
       oSession.removeAttribute("workflowList");
     }

    /**
     * Remove the transform map list from the session
     * @param oSession HttpSession object
     */
    public static void removeTransformMapList(HttpSession oSession){
        oSession.removeAttribute("transformMapList");
    }

    /**
     * Prints sample time formats and month lengths for the given language and country
     */
    public static void main(String[] args) {

        Date date = new Date();



        System.out.println(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
        System.out.println(DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date));
        System.out.println(DateFormat.getTimeInstance(DateFormat.LONG).format(date));
        System.out.println(DateFormat.getTimeInstance(DateFormat.FULL).format(date));

        // Expects two arguments, a language and a country.
        Locale locale = new Locale(args[0],args[1]);
        SimpleDateFormat format =
                (SimpleDateFormat) DateFormat.getTimeInstance(
                        DateFormat.SHORT, locale);
        System.out.println("pattern: " + format.toPattern());
        System.out.println("localized pattern: " + format.toLocalizedPattern());

        Calendar testCal = Calendar.getInstance();
        for(int i=0; i < 12; i++)
        {
          testCal.clear();
          testCal.set(Calendar.MONTH, i);
          System.out.print("month: " + testCal.get(Calendar.MONTH) + " " + "max days: " + testCal.getActualMaximum(Calendar.DAY_OF_MONTH));
          // Day 0 rolls back to the last day of month i, so for i = 1 the 2003 result is 28.
          testCal.set(2003, i + 1, 0);
          System.out.println(" " + "days this month: " + testCal.get(Calendar.DATE));
        }

    }

    /**
     * Get list of connection profile attributes
     * @param clientInfo objects with application and user information
     * @param session	  HttpSession object
     * @param profileTypeId Connection profile type id
     */
     public static void getConnectionProfileAttrList(ClientInfo clientInfo, HttpSession session, Integer profileTypeId){
        ArrayList attrList =null;
        // The cache check ignores profileTypeId, so the list for the first type requested stays
        // until the key is removed, which removeActionLists does.
        if(session.getAttribute("connectionProfileAttrList") == null){
          try {
            ConnectionProfileMgmtUI connProfileUI = new ConnectionProfileMgmtUI();
            attrList = connProfileUI.getConnectionProfileAttrs(clientInfo,profileTypeId);
            session.setAttribute("connectionProfileAttrList",attrList);
          } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, attrList is still null. Under the servlet API, setting null
            // acts like removing the key, so the next call tries again.
            session.setAttribute("connectionProfileAttrList", attrList);
          }
        }
     }

    /**
     * Returns only the enabled workflows of the given list
     */
     private static List filterDisabledWorkflows(List workflowList) {

        // Keeps enabled workflows in their original order.
        Vector filteredList = new Vector();
        int size = workflowList.size();
        for (int count =0;count < size; count++) {
            WorkflowInfo workflowInfo = (WorkflowInfo)workflowList.get(count);
            if (workflowInfo.getEnabledFlg()== true) {
                filteredList.add(workflowList.get(count));
            }
        }
        return filteredList;
     }

    public static void getProtocolDefTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            ProtocolUI pui = new ProtocolUI();
            List protocolTypes = pui.getProtocolDefTypeList(clientInfo);
            session.setAttribute("protocolFamTypes",protocolTypes);
        }catch (Exception e) {
           e.printStackTrace();
           throw e;
        }
    }

    public static void getProtocolExpressionReturnTypeList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            ProtocolUI pui = new ProtocolUI();
            List returnTypes = pui.getProtocolAttValueTypeList(clientInfo, false);
            session.setAttribute("protocolReturnTypes",returnTypes);
            List pathReturnTypes = pui.getProtocolAttValueTypeList(clientInfo, true);
            session.setAttribute("protocolPathReturnTypes",pathReturnTypes);
        }catch (Exception e) {
           e.printStackTrace();
           throw e;
        }
    }

    /**
     * Get the MDN states as a list and as a map keyed by MDN state key
     */
    public static void getMDNStatusList(ClientInfo clientInfo, HttpSession session) throws Exception {
        try {
            // The cache check looks only at the map. The list and the map are always stored
            // together.
            if (session.getAttribute("mdnStatusHashMap") == null) {
                DocPkgUI docPkgUI = new DocPkgUI();
                List statusList  = docPkgUI.selectMdnStateList(clientInfo);
                HashMap statusHashMap = new HashMap();
                for (int i =0; i < statusList.size(); i++) {
                    MdnStateInfo state = (MdnStateInfo)statusList.get(i);
                    // Keyed by MDN state key. If a key repeats, the later state replaces the
                    // earlier one.
                    statusHashMap.put(state.getMdnStateKey(), state);
                }
                session.setAttribute("mdnStatusList", statusList);
                session.setAttribute("mdnStatusHashMap", statusHashMap);
        }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Load the lf filters for the Document Family
     */
    public static void getDocumentFamilyLFFilters(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("protocolFamilyLFSearchFilters") == null) {

            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String showAll = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.filter0");
            String noLargeFile = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.filter1");
            String largeFile = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.filter2");


            Vector lfFilters = new Vector();
            // Ids 0 to 2 are the filter values: show all, no large file, large file.
            NameIdAssoc nid = new NameIdAssoc(showAll, "0");
            lfFilters.add(nid);
            nid = new NameIdAssoc(noLargeFile, "1");
            lfFilters.add(nid);
            nid = new NameIdAssoc(largeFile, "2");
            lfFilters.add(nid);
            session.setAttribute("protocolFamilyLFSearchFilters", lfFilters);
        }
    }



    /**
     * Load the lf options for the Document Family
     */
    public static void getDocumentFamilyLFOptions(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("protocolFamilyLFOptions") == null) {

            MessageResources resources
                    = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");


            String noOption = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.option0");
            String largeFile = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.option1");
            String largeFileNamespaceAware = resources.getMessage(clientInfo.getLocale(),
                    "protocol.family.option2");


            Vector lfOptions = new Vector();
            // Ids 0 to 2 are the option values: none, large file, large file namespace aware.
            NameIdAssoc nid = new NameIdAssoc(noOption, "0");
            lfOptions.add(nid);
            nid = new NameIdAssoc(largeFile, "1");
            lfOptions.add(nid);
            nid = new NameIdAssoc(largeFileNamespaceAware, "2");
            lfOptions.add(nid);
            session.setAttribute("protocolFamilyLFOptions", lfOptions);
        }
    }

    /**
     * Get all partner types, the operator type included (session "partnerTypeListAll").
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getPartnerTypeListAll(ClientInfo clientInfo, HttpSession session) throws Exception {
        if (session.getAttribute("partnerTypeListAll") == null) {
            PartnersUI partnersUI = new PartnersUI();
            session.setAttribute("partnerTypeListAll", partnersUI.getPartnerTypes(clientInfo));
        }
    }

    /**
     * The packages as NameIdAssoc objects whose id is the routing object id (not the routing
     * object ref id as in getPackages), bound to the session under "packagesByRoutingObjIdList".
     * @param clientInfo objects with application and user information
     * @param session HttpSession object
     * @exception Exception
     */
    public static void getPackagesByRoutingObjId(ClientInfo clientInfo, HttpSession session)
            throws Exception {
        RoutingObjectMgmtUI uiBean = new RoutingObjectMgmtUI();
        List rObjects = uiBean.findTopLevelRoutingRefs(clientInfo, "Package");
        Vector newList = new Vector();
        for (int idx = 0; idx < rObjects.size(); idx++) {
            RoutingObjectRefInfo refInfo = (RoutingObjectRefInfo)rObjects.get(idx);
            String name = refInfo.getRoutingObjCd() + ": " +
                    refInfo.getRoutingObjName() + " (" + refInfo.getRoutingObjVer() + ")";
            newList.add(new NameIdAssoc(name, refInfo.getRoutingObjId()));
        }
        session.setAttribute("packagesByRoutingObjIdList", newList);
    }

    /**
     * The event codes of severity error (6) and critical (9), for the error flows, bound to the
     * session under "eventCodeList".
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     * @exception Exception
     */
    public static void getEventCodeFromSeverityErrorAndCritical(ClientInfo clientInfo, HttpSession session)
            throws Exception {
        MessageResources resources = LocaleUtils.getMessageResources("eventName");
        EventCodeUI eventCodeUI = new EventCodeUI();
        List eventCodes = new ArrayList(eventCodeUI.getEventCodesFromSeverity(clientInfo, 6));
        eventCodes.addAll(eventCodeUI.getEventCodesFromSeverity(clientInfo, 9));
        Vector eventCodeList = new Vector();
        for (int idx = 0; idx < eventCodes.size(); idx++) {
            EventCodeInfo info = (EventCodeInfo)eventCodes.get(idx);
            NameIdAssoc nid = new NameIdAssoc((info.getEventCodeCompl() + " " + resources.getMessage(clientInfo.getLocale(), info.getEventNameKey())), info.getEventCode());
            eventCodeList.add(nid);
        }
        session.setAttribute("eventCodeList", eventCodeList);
    }

    /**
     * The choices of an FTP user's upload and download limits (bytes per second), bound to the
     * session under "downLoadUploadCapacityOptions". The ids are the indexes FTPUserSaveAction
     * maps back: "0" no limit, "1" another value typed in, "2" to "8" 1200 to 57600.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getDownLoadUploadCapacityOptions(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("downLoadUploadCapacityOptions") == null) {
            session.setAttribute("downLoadUploadCapacityOptions", buildFTPLimitOptions(clientInfo,
                    new String[] {"1200", "2400", "4800", "9600", "14400", "28800", "57600"}, ""));
        }
    }

    /**
     * The choices of an FTP user's idle time, bound to the session under "maxIdleTimeOptions":
     * "0" no limit, "1" another value typed in, "2" to "6" 60 to 3600 seconds.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getMaxIdleTimeOptions(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("maxIdleTimeOptions") == null) {
            MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
            String seconds = resources.getMessage(clientInfo.getLocale(), "common.label.seconds");
            session.setAttribute("maxIdleTimeOptions", buildFTPLimitOptions(clientInfo,
                    new String[] {"60", "300", "900", "1800", "3600"}, " " + seconds));
        }
    }

    /**
     * The choices of an FTP user's number of logins (also used for the logins from one IP
     * address), bound to the session under "maxLoginNoOptions": "0" no limit, "1" another value
     * typed in, "2" to "21" 1 to 20 logins.
     * @param clientInfo objects with application and user information
     * @param session      HttpSession object
     */
    public static void getMaxLoginNoOptions(ClientInfo clientInfo, HttpSession session) {
        if (session.getAttribute("maxLoginNoOptions") == null) {
            String[] values = new String[20];
            for (int idx = 0; idx < values.length; idx++) {
                values[idx] = "" + (idx + 1);
            }
            session.setAttribute("maxLoginNoOptions", buildFTPLimitOptions(clientInfo, values, ""));
        }
    }

    private static Vector buildFTPLimitOptions(ClientInfo clientInfo, String[] values, String unit) {
        MessageResources resources = LocaleUtils.getMessageResources("org.apache.struts.action.MESSAGE");
        Vector options = new Vector();
        options.add(new NameIdAssoc(resources.getMessage(clientInfo.getLocale(), "ftpuser.label.unlimited"), "0"));
        options.add(new NameIdAssoc(resources.getMessage(clientInfo.getLocale(), "ftpuser.label.other"), "1"));
        for (int idx = 0; idx < values.length; idx++) {
            options.add(new NameIdAssoc(values[idx] + unit, "" + (idx + 2)));
        }
        return options;
    }
}
