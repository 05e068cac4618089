package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.consoleEJB.destType.DestinationTypeInfo;
import com.ibm.bcg.consoleEJB.destType.destTypeMgmtEJB.DestinationTypeMgmt;
import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.gatewayMgmtEJB.GatewayMgmt;
import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.handlerMgmtEJB.HandlerMgmt;
import com.ibm.bcg.consoleEJB.partner.PartnerInfo;
import com.ibm.bcg.consoleEJB.partner.partnerMgmtEJB.PartnerMgmt;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleEJB.transportType.transportTypeMgmtEJB.TransportTypeMgmt;
import com.ibm.bcg.shared.ClientInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BCGImportUtil extends BCGMigrationUtil {

    private HashMap exceptionMessages = new HashMap();
    private HashMap destinationTypeHashMap;
    private HashMap partnerHashMap;
    private HashMap proxyHashMap;
    private HashMap gatewayHashMap;
    private HashMap defaultGatewayHashMap;
    private boolean overwrite;

    /**
     * For the default gateways in the Import xml file, it inserts the gateways
     * in the target machine if not already present, otherwise updates the record.
     * Does nothing if p_defaultgatewayList is null or empty.
     * 
     * @param clientInfo
     *            the user institution information
     * @param p_defaultgatewayList
     *            list of default gateways
     */
    private void processDefaultGatewayList(ClientInfo clientInfo, List p_defaultgatewayList) {
        if (p_defaultgatewayList == null || p_defaultgatewayList.isEmpty()) return;
        try {
            Iterator iter = null;
            defaultGatewayHashMap = new HashMap();
            GatewayMgmt gatewayMgmt = supplier.getGatewayMgmtInstance();
            PartnerMgmt partnerMgmt = supplier.getPartnerMgmtInstance();
            DestinationTypeMgmt destTypeMgmt = supplier.getDestinationTypeMgmtInstance();
            List defaultGatewayList = gatewayMgmt.findDefaultGateways(clientInfo, null);
            iter = defaultGatewayList.iterator();
            while (iter.hasNext()) {
                DefaultGatewayInfo defaultGatewayInfo = (DefaultGatewayInfo) iter.next();
                // Any failed lookup for an existing default gateway throws into the outer catch
                // before a single imported entry is applied.
                PartnerInfo partnerInfo = partnerMgmt.findByPartnerId(clientInfo, defaultGatewayInfo.getPartnerId());
                defaultGatewayInfo.setPartnerLoginName(partnerInfo.getPartnerLogin());
                DestinationTypeInfo destTypeInfo = destTypeMgmt.findDestinationType(clientInfo, defaultGatewayInfo.getDestTypeId());
                defaultGatewayInfo.setDestinationTypeName(destTypeInfo.getDestinationTypeKey());
                // The key is partner login name plus destination type name. Lines 66, 80 and 96
                // must concatenate in the same order for lookups to match.
                defaultGatewayHashMap.put(defaultGatewayInfo.getPartnerLoginName() + defaultGatewayInfo.getDestinationTypeName(), defaultGatewayInfo);
            }
            iter = p_defaultgatewayList.iterator();
            while (iter.hasNext()) {
                DefaultGatewayInfo p_defGWInfo = (DefaultGatewayInfo) iter.next();
                DefaultGatewayInfo r_defGWInfo = (DefaultGatewayInfo) defaultGatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName());
                if(r_defGWInfo == null) {
                    // These maps are filled by the partner, gateway and destination type imports.
                    // They must run first in the same run, or every new default gateway is logged
                    // as an error and skipped.
                    PartnerInfo partnerInfo = partnerHashMap != null ? (PartnerInfo) partnerHashMap.get(p_defGWInfo.getPartnerLoginName()) : null;
                    // The key must be built exactly as processGatewayList builds it: partner login
                    // name followed by gateway name, with no separator.
                    GatewayInfo gatewayInfo = gatewayHashMap != null ? (GatewayInfo) gatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getGatewayName()) : null;
                    DestinationTypeInfo destTypeInfo = destinationTypeHashMap != null ?  (DestinationTypeInfo)destinationTypeHashMap.get(p_defGWInfo.getDestinationTypeName()): null;
                    if (partnerInfo == null || gatewayInfo == null || destTypeInfo == null ) {
                        log(0, "ERROR: partnerInfo or gatewayInfo or DestinationTypeInfo does not exist for this Default gateway in the system.");
                        continue;
                    }

                    p_defGWInfo.setPartnerId(partnerInfo.getPartnerId());
                    p_defGWInfo.setGatewayId(gatewayInfo.getGatewayId());
                    p_defGWInfo.setDestTypeId(destTypeInfo.getDestinationTypeId());
                    gatewayMgmt.addDefaultGateway(clientInfo, p_defGWInfo);
                    // Putting the entry back means a later import entry with the same partner and
                    // destination type takes the update branch instead of being added twice.
                    defaultGatewayHashMap.put(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName(), p_defGWInfo);
                    log(2, "Added Default Gateway. DestType=" + p_defGWInfo.getDestinationTypeName() + " Gateway=" + p_defGWInfo.getGatewayName());
                } else {
                     
                    GatewayInfo gatewayInfo = gatewayHashMap != null ? (GatewayInfo) gatewayHashMap.get(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getGatewayName()) : null;
                    if (gatewayInfo == null) {
                        log(0, "ERROR: no gateway exists in the target system with the gateway name=" + p_defGWInfo.getGatewayName());
                        continue;
                    }
                    
                    p_defGWInfo.setGatewayId(gatewayInfo.getGatewayId());
                    // On update, the partner id comes from the matched gateway, not from
                    // partnerHashMap, and the destination type id comes from the stored default
                    // gateway.
                    p_defGWInfo.setPartnerId(gatewayInfo.getPartnerId());
                    p_defGWInfo.setDestTypeId(r_defGWInfo.getDestTypeId());
                    // The row timestamp and default gateway id are copied from the stored record
                    // so the update addresses that row.
                    p_defGWInfo.setRowTS(r_defGWInfo.getRowTS());
                    p_defGWInfo.setDefaultGatewayId(r_defGWInfo.getDefaultGatewayId());
                    gatewayMgmt.updateDefaultGateway(clientInfo, p_defGWInfo);
                    defaultGatewayHashMap.put(p_defGWInfo.getPartnerLoginName() + p_defGWInfo.getDestinationTypeName(), p_defGWInfo);
                    log(2, "Updated Default Gateway. DestType=" + p_defGWInfo.getDestinationTypeName() + " Gateway=" + p_defGWInfo.getGatewayName());
                }

            }
            log(1, "processDefaultGatewayList done.");
        } catch (Exception e) {
            // A failure anywhere in this method stops processing of the remaining default
            // gateways.
            exceptionMessages.put("defaultGw", e);
            log(0, "Exception: Exception in processDefaultGatewayList: " + e);
            log(e);
        }

    }

    /*
     * The handler and handler attribute for the imported GatewayInfo objects are
     * not same as the system. So in order to faciltate in gateway overwrite, this
     * method sets these handler-id attrbribute values with the actual value
     * in the target system.
     */
    private void configureHanlderInfoObjects(GatewayInfo p_info,HashMap gatewayHandlerMap){
        List pre_handlerList = p_info.getPreHandlerList();
        List post_handlerList = p_info.getPostHandlerList();
        Iterator iter2 = pre_handlerList != null ? pre_handlerList.iterator() : null;
        while ((iter2 != null) && iter2.hasNext()) {
            HandlerInfo pre_handlerInfo = null;
            pre_handlerInfo = (HandlerInfo) iter2.next();
            // Handlers are matched by class name only. When no existing handler matches, the
            // imported handler keeps its own id and its attributes are left unchanged.
            HandlerInfo exist_handlerInfo = (HandlerInfo) gatewayHandlerMap.get(pre_handlerInfo.getHandlerClassName());
            if(exist_handlerInfo != null){
                pre_handlerInfo.setId(exist_handlerInfo.getId());
             }
            List p_pre_handlerAttrList = pre_handlerInfo.getOriginalHandlerAttributes();
            List r_pre_handlerAttrList = exist_handlerInfo != null ? exist_handlerInfo.getOriginalHandlerAttributes() : null;
            Iterator iter3 = p_pre_handlerAttrList != null ? p_pre_handlerAttrList.iterator() : null;
            while ((iter3 != null) && iter3.hasNext()) {
                HandlerAttributes p_handlerAttrInfo = null;
                p_handlerAttrInfo = (HandlerAttributes) iter3.next();
                Iterator iter4 = r_pre_handlerAttrList != null ? r_pre_handlerAttrList.iterator() : null;
                while ((iter4 != null) && iter4.hasNext()) {
                    HandlerAttributes r_handlerAttrInfo = null;
                    r_handlerAttrInfo = (HandlerAttributes) iter4.next();
                    if(r_handlerAttrInfo != null && p_handlerAttrInfo != null){
                        // Attributes are matched by name. If a name appears more than once in the
                        // existing list, the last match sets the id and row timestamp.
                        if (p_handlerAttrInfo.getName().equals(r_handlerAttrInfo.getName())){
                            p_handlerAttrInfo.setId(r_handlerAttrInfo.getId());
                            p_handlerAttrInfo.setRowTs(r_handlerAttrInfo.getRowTs());
                        }
                    }
                }
            }
        }
        iter2 = post_handlerList != null ?  post_handlerList.iterator() : null;
        while ((iter2 != null) && iter2.hasNext()) {
            HandlerInfo post_handlerInfo = null;
            post_handlerInfo = (HandlerInfo) iter2.next();
            // Post handlers follow the same matching rules as pre handlers.
            HandlerInfo exist_handlerInfo =(HandlerInfo) gatewayHandlerMap.get(post_handlerInfo.getHandlerClassName());
            if(exist_handlerInfo != null){
                post_handlerInfo.setId(exist_handlerInfo.getId());
            }
            
            List p_post_handlerAttrList = post_handlerInfo.getOriginalHandlerAttributes();
            List r_post_handlerAttrList = exist_handlerInfo != null ? exist_handlerInfo.getOriginalHandlerAttributes() : null;
            Iterator iter3 = p_post_handlerAttrList!=null ? p_post_handlerAttrList.iterator() : null;
            while ((iter3 != null) && iter3.hasNext()) {
                HandlerAttributes p_handlerAttrInfo = null;
                p_handlerAttrInfo = (HandlerAttributes) iter3.next();
                Iterator iter4 = r_post_handlerAttrList!=null ? r_post_handlerAttrList.iterator() : null;
                while ((iter4 != null) && iter4.hasNext()) {
                    HandlerAttributes r_handlerAttrInfo = null;
                    r_handlerAttrInfo = (HandlerAttributes) iter4.next();
                    if(r_handlerAttrInfo != null && p_handlerAttrInfo != null){
                        if (p_handlerAttrInfo.getName().equals(r_handlerAttrInfo.getName())){
                            p_handlerAttrInfo.setId(r_handlerAttrInfo.getId());
                            p_handlerAttrInfo.setRowTs(r_handlerAttrInfo.getRowTs());
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * This method returns the existing transport type matching with the
     * given gateway's transport type.
     * @param p_info the gateway whose transport type is looked up
     * @param existingTransportTypes the transport types present in the system
     * @return the matching transport type, or null if none matches
     */
    public TransportTypeInfo getGatewayTransportType(GatewayInfo p_info,List existingTransportTypes){
        // existingTransportTypes must be non-null.
        Iterator iter2 = existingTransportTypes.iterator();
        // The lookup key is the NLS key followed by the NLS description, with null parts treated
        // as empty. The first transport type whose key equals it is returned.
        String p_key = (p_info.getTransportType_NLSKey()==null?"":p_info.getTransportType_NLSKey()) + (p_info.getTransportType_NLSDesc()==null?"":p_info.getTransportType_NLSDesc());
        while(iter2.hasNext()){
            TransportTypeInfo transTypeInfo = (TransportTypeInfo) iter2.next();
            if(p_key.equals(transTypeInfo.getTransportTypeKey())){
                return transTypeInfo;
            }
        }
        return null;
    }

    /**
     * For the gateways in the Import xml file, it inserts the records in the target
     * machine if not already present, otherwise updates the record.
     * Does nothing if p_gatewayList is null or empty.
     * 
     * @param clientInfo
     *            the user institution information
     * @param p_gatewayList
     *            list of gateways
     */
    private void processGatewayList(ClientInfo clientInfo, List p_gatewayList) {
        if (p_gatewayList == null || p_gatewayList.isEmpty()) return;
        try {
            Iterator iter = null;
            gatewayHashMap = new HashMap();
            GatewayMgmt gatewayMgmt = supplier.getGatewayMgmtInstance();
            List gatewayList = gatewayMgmt.findGateways(clientInfo, null);
            if(gatewayList == null){
                gatewayList = new ArrayList();
            }
            iter = gatewayList.iterator();
            String key = null;
            while (iter.hasNext()) {
                GatewayInfo gatewayInfo = (GatewayInfo) iter.next();
                gatewayInfo.setPartnerLoginName(getParterLoginNameForID(gatewayInfo.getPartnerId()));
                key =  ((gatewayInfo.getPartnerLoginName() != null ? gatewayInfo.getPartnerLoginName() : "") + (gatewayInfo.getGatewayName() != null ?gatewayInfo.getGatewayName() : ""));
                // The key is never null because null parts become empty strings. Only gateways
                // with no partner login and no gateway name are left out.
                if(key == null || key.trim().equals("")) 
                    continue;
                gatewayHashMap.put(key,gatewayInfo);
            }

            // Fetch all transport types at one shot and add the list into a hash map.
            TransportTypeMgmt transportMgmt = supplier.getTransportTypeMgmtInstance();
            List existingTransportTypesList = transportMgmt.findTransportTypes(clientInfo);
            
            // Creating this map with capacity +1 times existing records: Ensure all are hashed and still leaves a spot.
            HashMap existingTransportTypesHashMap = new HashMap(existingTransportTypesList.size()+1,1);
            HashMap existingTransportAttrInfoHashMap = new HashMap();
            // load all existing transport attr-item objects into a HashMap, so that no need to query from db when creating/updating gateways
            iter = existingTransportTypesList.iterator();
            while(iter.hasNext()){
                TransportTypeInfo tti = (TransportTypeInfo)iter.next();                                
                existingTransportTypesHashMap.put(tti.getTransportTypeKey(),tti);
                List existingTransportAttrs = gatewayMgmt.getTransportAttrs(clientInfo, tti);
                Iterator attrIter = existingTransportAttrs.iterator();
                while(attrIter.hasNext()){
                    TransportAttrInfo attrInfo = (TransportAttrInfo) attrIter.next();
                    // Attribute keys are transport type key plus attribute name, concatenated
                    // without a separator.
                    existingTransportAttrInfoHashMap.put(tti.getTransportTypeKey()+attrInfo.getName(),attrInfo);
                }
            }
               
            
            // Fetch all gateway handlers at one shot and map them by handler class name.
            HandlerMgmt handlerMgmt = supplier.getHandlerMgmtInstance();
            // Handlers are keyed by class name. If two handlers share a class name, the later one
            // in the list replaces the earlier one.
            List existingHandlers = handlerMgmt.findHandlers(clientInfo, 1002);
            HashMap gatewayHandlerMap = new HashMap();
            iter = existingHandlers.iterator();
            while(iter.hasNext()){
                HandlerInfo handlerInfo = (HandlerInfo) iter.next();
                gatewayHandlerMap.put(handlerInfo.getHandlerClassName(),handlerInfo);
            }

            iter = p_gatewayList.iterator();
            while (iter.hasNext()) {
                GatewayInfo p_info = (GatewayInfo) iter.next();
                // Null handler lists are replaced with empty Vectors so the handler calls below
                // always get a list.
                if (p_info.getPreHandlerList() == null)
                    p_info.setPreHandlerList(new Vector());
                if (p_info.getPostHandlerList() == null)
                    p_info.setPostHandlerList(new Vector());
                
                setHandlerIdAndHandlerAttrId(p_info.getPreHandlerList());                
                setHandlerIdAndHandlerAttrId(p_info.getPostHandlerList());
               
                // The imported transport type must exist in the target. If it does not,
                // existingTTI is null and the next line throws, which ends the whole loop rather
                // than just this gateway.
                TransportTypeInfo existingTTI = (TransportTypeInfo)existingTransportTypesHashMap.get(p_info.getTransportType());
                p_info.setTransportId(existingTTI.getTransportTypeId());
                p_info.setConfigPointsVector(existingTTI.getConfigurationPoints());

                // partnerHashMap must already hold every partner login named by the imported
                // gateways. A missing entry or a null map throws here, which aborts the rest of
                // the list.
                p_info.setPartnerId(((PartnerInfo)(partnerHashMap.get(p_info.getPartnerLoginName()))).getPartnerId());
                GatewayInfo exist_gatewayInfo = null;
                key = null;
                key = p_info != null ? ((p_info.getPartnerLoginName() != null ? p_info.getPartnerLoginName() : "") + (p_info.getGatewayName()!= null ? p_info.getGatewayName() : "")) : null;
                exist_gatewayInfo = (GatewayInfo) gatewayHashMap.get(key);

                if (exist_gatewayInfo != null) {
                    // The gateway is reloaded by id, and its id, timestamp and attribute list are
                    // taken from the reloaded record rather than the list entry.
                    exist_gatewayInfo = gatewayMgmt.findGateway(clientInfo,exist_gatewayInfo.getGatewayId());
                    p_info.setGatewayId(exist_gatewayInfo.getGatewayId());
                    p_info.setTimeStamp(exist_gatewayInfo.getTimeStamp());

                    // getGatewayAttrList must be non-null on both the imported and the stored
                    // gateway.
                    Iterator p_transAttrListIter = p_info.getGatewayAttrList().iterator();
                    while(p_transAttrListIter.hasNext()) {
                        TransportAttrInfo p_attrInfo = (TransportAttrInfo)p_transAttrListIter.next();
                        
                        Iterator existingAttrListIter = exist_gatewayInfo.getGatewayAttrList().iterator();
                        while(existingAttrListIter.hasNext()){
                            com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo existingAttrInfo = (com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo) existingAttrListIter.next();
                            if(existingAttrInfo.getName().equals(p_attrInfo.getName())){
                                p_attrInfo.setTimestamp(existingAttrInfo.getTimestamp());
                                p_attrInfo.setTransportAttrId(existingAttrInfo.getTransportAttrId());
                                p_attrInfo.setTransportId(p_info.getTransportId());
                                
                                // For the forward proxy attribute, an empty imported proxy name
                                // falls back to the attribute value. After that the proxy name
                                // must be non-null, or the comparisons below throw.
                                if(p_attrInfo.getName_NLSKey()!=null && p_attrInfo.getName_NLSKey().equals("bcg.fwdproxy.proxyName")){
                                    if(p_info.getProxyName()==null || p_info.getProxyName().trim().equals("")){
                                        // fall back to the proxy name stored in the transport attribute.
                                        p_info.setProxyName(p_attrInfo.getValue()); 
                                     }                        
                                    // The two fixed names map to proxy id -1 and 0. Any other name
                                    // must be a key of proxyHashMap, matched case-sensitively.
                                    if(p_info.getProxyName().equalsIgnoreCase("Use no forward proxy")){
                                        p_info.setProxyId(new Integer(-1));
                                    } else if (p_info.getProxyName().equalsIgnoreCase("Use default forward proxy")){
                                        p_info.setProxyId(new Integer(0));
                                    } else {
                                        if(proxyHashMap != null && proxyHashMap.containsKey(p_info.getProxyName())){
                                            String id = "" + ((ProxyConfigInfo)proxyHashMap.get(p_info.getProxyName())).getProxyConfigId();
                                            p_info.setProxyId(new Integer(id));
                                            // update the proxy-id attribute with the new id of the proxy.
                                            p_attrInfo.setValue(id);
                                        } else {
                                            // no proxy found
                                            log(0,
                                            "ERROR:No proxy imported or found in the target machine with the proxy Name="+
                                            p_info.getProxyName()+". \n Setting with default proxy and continuing import.");
                                            
                                            // set with default proxy
                                            p_info.setProxyId(new Integer(0));
                                            p_attrInfo.setValue("Use default forward proxy");
                                            // Throwing here leaves the outer try, so every gateway
                                            // after this one in p_gatewayList is skipped and the
                                            // exception is stored under "gateway". The proxy id
                                            // and attribute value were already set to the default
                                            // forward proxy, but this gateway is neither updated
                                            // nor created.
                                            throw new Exception("No proxy found with proxy Name="+p_info.getProxyName());
                                        }
                                    }
                                }
                                // Only the first stored attribute with the same name is used for
                                // each imported attribute.
                                break;
                            }
                        }
                    }
                                       
                    // Only a gateway whose transport id matches is eligible for update. A
                    // transport type change is logged and the gateway is skipped.
                    if(exist_gatewayInfo.getTransportId() == p_info.getTransportId()){                        
                        // The proxy link id and timestamp are carried over only when both the
                        // import and the stored gateway name a proxy.
                        if(p_info.getProxyName()!=null && exist_gatewayInfo.getProxyName()!=null && !exist_gatewayInfo.getProxyName().equals("")){
                            p_info.setGwyProxyLnkId(exist_gatewayInfo.getGwyProxyLnkId());
                            p_info.setGwyProxyLnkRowTS(exist_gatewayInfo.getGwyProxyLnkRowTS());
                         } 
                        
                        // When overwrite is false, an existing gateway is left as stored, and its
                        // map entry stays the object loaded from the system.
                        if(overwrite){
                            try{
                                // The map is updated before updateGateway, so it holds the
                                // imported object even if the update then fails.
                                gatewayHashMap.put(p_info.getPartnerLoginName()+p_info.getGatewayName(),p_info);
                               
                                // updateGateway is called only when compareTo reports a
                                // difference, so an unchanged gateway causes no write.
                                if(p_info.compareTo(exist_gatewayInfo,true)!=0){
                                    gatewayMgmt.updateGateway(clientInfo, p_info);
                                    log(2, "Updated gateway:" + p_info.getGatewayName());
                                } else {
                                    log(2,"Update not needed for Gateway with gateway name: "+ p_info.getGatewayName());
                                }
                            } catch(Exception exp1){
                                log(0, "Exception: Exception in processGatewayList: " + exp1);
                                log(exp1);
                            }
                        }
                    } else {
                        log(0, "Error: Gateway exists with different transport type, GatewayName="+exist_gatewayInfo.getGatewayName()+",TransportTypes(import, exisiting)=("+ p_info.getTransportType()+","+exist_gatewayInfo.getTransportType()+")");
                    }
                } else {
                    // set the gateway attribute id's.
                    setGatewayAttrIds(p_info,existingTransportAttrInfoHashMap,existingTransportTypesHashMap);                   
                    try {
                        GatewayInfo newInfo = gatewayMgmt.createGateway(clientInfo, p_info);
                        // The new gateway id is stored on the imported object, and the map entry
                        // lets default gateways in the same run resolve this gateway.
                        p_info.setGatewayId(newInfo.getGatewayId());
                        gatewayHashMap.put(p_info.getPartnerLoginName()+ p_info.getGatewayName(),p_info);
                       log(2, "Inserted Gateway: " + p_info.getGatewayName());
                    } catch (Exception exp1) {
                        log(0, "Exception: Exception in processGatewayList: " + exp1);
                         log(exp1);
                    }
                }
            }
            log(1, "processGatewayList done.");
        } catch (Exception e) {
             // Only one exception is kept per method. A later failure in another call replaces it
             // under the same key.
             exceptionMessages.put("gateway", e);
            log(0, "Exception: Exception in processGatewayList: " + e);
            log(e);
        }

    }

}
