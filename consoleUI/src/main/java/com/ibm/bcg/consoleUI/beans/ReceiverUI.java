package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleEJB.receiver.ReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.SyncReceiverInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.receiver.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.xml.ElementFieldMap;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * GUI proxy implementation for the use with the BCG Web Enterprise Console.<br>
 * GUI classes wrap EJB calls to provide a more stable external interface.  Any 
 * changes to the exteral interface of the EJB bean will be migrated through the
 * their bean using the proxy to localize modifications.
 */

public class ReceiverUI extends BaseUI {  
    
    /**
     * Proxy method to find a single receiver by Id.
     * @param clientInfo -Client information.
     * @param receiverId -<code>Integer</code> identifier for the requested receiver.
     * @return ReceiverInfo
     */
    public ReceiverInfo getReceiver(ClientInfo clientInfo, Integer receiverId) throws Exception {
        try {
            ReceiverInfo receiverInfo = null;
            
            // receiverMgmt is created on first use and reused after that. The finally block hands
            // it to close() whether the call returns or throws.
            if (receiverMgmt == null)
                initReceiverMgmt();
            receiverInfo = receiverMgmt.findReceiver(clientInfo, receiverId);
            // The description is localized for the caller's locale before the receiver goes back
            // to the console.
            localizeInfoDescription(clientInfo, receiverInfo);
            return receiverInfo;
        } catch (Exception e) {
            // The exception reaches the caller unchanged, and close() in the finally block still
            // runs.
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }

    /**
     * Proxy method to find all receivers.
     * @param clientInfo -Client information.
     * @return List of ReceiverInfo objects.
     */
    public List getReceivers(ClientInfo clientInfo) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            // findReceivers must return a non-null list, because list.iterator() below would throw
            // NullPointerException on null.
            list = receiverMgmt.findReceivers(clientInfo);
            // Find out more info for any receivers of the scripting type and give the hostname for URL
            Iterator targets = list.iterator();
            while(targets.hasNext()) {
                ReceiverInfo ri = (ReceiverInfo) targets.next();
                // Only receivers whose transport NLS key is exactly "FTPScripting" are expanded.
                // Each one costs a second findReceiver call on the same receiverMgmt before
                // close() runs. The null checks let receivers without a transport type key pass
                // through untouched.
                if (ri != null && ri.getTransportTypeName_NLSKey() != null && ri.getTransportTypeName_NLSKey().equals("FTPScripting")) {
                    ReceiverInfo riDetails = receiverMgmt.findReceiver(clientInfo, ri.getReceiverId());
                    // The attribute list comes from the detailed record, not from the summary
                    // entry in the list. A null list leaves the entry's target URL as
                    // findReceivers set it.
                    List targetAttrs = riDetails.getReceiverAttrList();
                    // Go to the SERVERIP
                    boolean finished = false;
                    if (targetAttrs != null) {
                        Iterator attrIter = targetAttrs.iterator();
                        // The loop stops at the first SERVERIP attribute, so any later attribute
                        // with the same name is ignored.
                        while (attrIter.hasNext() && finished == false) {
                            TransportAttrInfo tai = (TransportAttrInfo) attrIter.next();
                            // Normally, compare localized String with translatable values, but here we want a particular NLS key
                            String attrName = tai.getName();
                            // This matches the raw NLS key, not a localized label, so it works in
                            // any console locale. Every attribute must have a non-null name, or
                            // equals() throws here.
                            if (attrName.equals("bcg.receiver.SERVERIP")) {
                                String serverIp = tai.getValue();
                                // Set the IP and we are done
                                ri.setTargetURL(serverIp);
                                finished = true;
                            }
                        }
                    }
                }
            }
            // Localization runs after the target URLs are filled in and covers every receiver in
            // the list, scripting or not.
            localizeInfoDescription(clientInfo, list);
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }

    /**
     * Proxy method to update an existing receiver.
     * @param clientInfo -Client information.
     * @param receiverInfo -Receiver information needed to update an existing receiver. 
     * @return ReceiverInfo
     */
    public ReceiverInfo setReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws Exception {
        try {
            ReceiverInfo ret = null;
            
            if (receiverMgmt == null)
                initReceiverMgmt();
            // This is the same call as updateStatus except for the third argument. setReceiver
            // passes true and updateStatus passes false, so the two methods must keep their flags
            // distinct.
            ret = receiverMgmt.updateReceiver(clientInfo, receiverInfo, true);
            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }

    /**
     * Proxy method to update an existing receiver status.
     * @param clientInfo -Client information.
     * @param receiverInfo -Receiver summary information. 
     * @return ReceiverInfo
     */
    public ReceiverInfo updateStatus(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws Exception {
        try {
            if (receiverMgmt == null)
                initReceiverMgmt();
            // The third argument is false here, while setReceiver passes true for a full update.
            ReceiverInfo ret = receiverMgmt.updateReceiver(clientInfo, receiverInfo, false);
            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }

    /**
     * Proxy method to create a new receiver.
     * @param clientInfo -Client information.
     * @param receiverInfo -Receiver information needed to create a new receiver. 
     * @return ReceiverInfo
     */
    public ReceiverInfo createReceiver(ClientInfo clientInfo, ReceiverInfo receiverInfo) throws Exception {
        try {
            ReceiverInfo ret = null;
            
            if (receiverMgmt == null)
                initReceiverMgmt();
            ret = receiverMgmt.createReceiver(clientInfo, receiverInfo);
            localizeInfoDescription(clientInfo, ret); 
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }
    
    /**
     * Proxy method to delete an existing receiver.
     * @param clientInfo -Client information.
     * @param receiverId -<code>Integer</code> identifier for the requested receiver.
     */
    public void deleteReceiver(ClientInfo clientInfo, Integer receiverId) throws Exception {
        try {
            if (receiverMgmt == null)
                initReceiverMgmt();
            receiverMgmt.deleteReceiver(clientInfo, receiverId);
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }
    
    /**
     * Proxy method to get available transport types (receiver attributes object representation).
     * @param clientInfo -Client information.
     * @return List of TransportTypeInfo objects.
     */
    public List getTransportTypes(ClientInfo clientInfo) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.findReceiverTransportTypes(clientInfo);
            localizeInfoDescription(clientInfo, list);
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }

    /**
     * Proxy method to get a sync receiver for a given transport type.
     * @param clientInfo -Client information.
     * @param transportId -<code>Integer</code> identifier for the transport type to use.
     * @return SyncReceiverInfo
     */
    public SyncReceiverInfo getSyncReceiverByTransportType(ClientInfo clientInfo, Integer transportId) throws Exception {
        try {
            SyncReceiverInfo ret = null;
            
            if (receiverMgmt == null)
                initReceiverMgmt();
            ret = receiverMgmt.findSyncReceiverByTransportType(clientInfo, transportId);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }
    
    /**
     * Proxy method to set the sync receiver information.
     * @param clientInfo -Client information.
     * @param syncReceiverInfo -Sync Receiver information to update.
     * @return SyncReceiverInfo
     */
    public SyncReceiverInfo setSyncReceiver(ClientInfo clientInfo, SyncReceiverInfo syncReceiverInfo) throws Exception {
        try {
            SyncReceiverInfo ret = null;
            
            if (receiverMgmt == null)
                initReceiverMgmt();
            ret = receiverMgmt.updateSyncReceiver(clientInfo, syncReceiverInfo);
            localizeInfoDescription(clientInfo, ret);
           return ret; 
        } catch (Exception e) {
            throw e;
        } finally {
            close(receiverMgmt);
        }
    }
    
    /**
     * Retrieve a list of available handlers for this receiver
     * @param clientInfo
     * @param configPoint
     * @throws Exception
     */
    public List getAvailHandlerList(ClientInfo clientInfo, HandlerType configPoint) throws Exception {
        // configPoint must be non-null. Its getHandlerType() supplies the String identifier that
        // the overload below expects.
        List list = getAvailHandlerList(clientInfo, configPoint.getHandlerType());
        localizeInfoDescription(clientInfo, list);
        return list;
    }

    /**
     * Proxy method to find available handlers for a referecne handler type identifier.
     * @param clientInfo -Client information.
     * @param configPointId -Reference handler id.
     * @return List of HandlerType objects.
     */
    public List getAvailHandlerList(ClientInfo clientInfo, String configPointId) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getAvailHandlerList(clientInfo, configPointId);
            localizeInfoDescription(clientInfo, list);
            return list;
        } catch (Exception e) {
            throw e;
        } 
    }

    
    /**
     * Proxy method to delete a transport.
     * @param clientInfo -Client information.
     * @param transportInfo -Transport information to delete.
     */
    public void deleteTransportType(ClientInfo clientInfo, TransportTypeInfo transportInfo) throws Exception {
        try {
            if (transportTypeMgmt == null)
                initTransportTypeMgmt();
            
            // transportInfo must be non-null. Only its transport type id is sent to
            // transportTypeMgmt.
            transportTypeMgmt.deleteTransportTypeInfo(clientInfo, transportInfo.getTransportTypeId());            
        } catch (Exception e) {
            throw e;
        } 
    }

    
    /**
     * Proxy method to update a transport type which was defined using the  
     * scripting handler.
     * @param clientInfo -Client information.
     * @param transportInfo -Transport information to create or update.
     * @return TransportInfo
     */ 
    public TransportInfo updateTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws Exception {
        try {
            TransportInfo info = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            info = receiverMgmt.updateTransportType(clientInfo, transportInfo);
            localizeInfoDescription(clientInfo, info);
            return info;
        } catch (Exception e) {
            throw e;
        } 
    }  

    /**
     * Proxy method to create a transport type.
     * @param clientInfo -Client information.
     * @param transportInfo -Transport information to create or update.
     * @return TransportInfo
     */
    public TransportInfo createTransportType(ClientInfo clientInfo, TransportInfo transportInfo) throws Exception {
        try {
            TransportInfo ret = null;
            
            if (receiverMgmt == null)
                initReceiverMgmt();
            ret = receiverMgmt.createTransportType(clientInfo, transportInfo);
            localizeInfoDescription(clientInfo, ret);
            return ret;
        } catch (Exception e) {
            throw e;
        } 
    }
    
    /**
     * This returns the part of the locale document root that comes before "WEB-INF". For example,
     * "/apps/console/WEB-INF/locale" gives "/apps/console/", keeping the trailing separator.
     */
    public String getWebAppRootDirectory() {
        String localeRoot = LocaleUtils.getDocumentRoot().getAbsolutePath();    
        int webInfIndex = localeRoot.indexOf("WEB-INF");
        // The result is null when "WEB-INF" is absent, and also when the path starts with it,
        // since the index is then 0. Only the first occurrence is used.
        if (webInfIndex > 0) {
          return localeRoot.substring(0, webInfIndex);
        }
        else
          return null;
    }

    /**
     * This method converts the input stream into <code>TransportInfo</code>
     * transport type object.  This is simply a helper method for reading
     * in Transport type XML and converting it to the object representation.
     * @param input - input stream containing transport type xml
     * @param schemaPath - path where the schema is located
     * @param schemaFileName - <code>String</code> file name containing the valid schema
     * @return a <code>TransportInfo</code> object from the input stream representing.
     */
    public TransportInfo frameTransportInfo(InputStream input, String schemaPath, String schemaFileName) throws Exception {
        XMLElementToObject xmlObject = new XMLElementToObject(input);
        // The schema location is set even though validation is turned off two lines below.
        xmlObject.setSchemaPath(schemaPath);
        xmlObject.setSchemaFileName(schemaFileName);
        xmlObject.setValidation(false);
        // getRootElement() builds a new map tree on every call, so each parse gets its own
        // mapping.
        xmlObject.setElementFieldMap(getRootElement());
        xmlObject.process();
        // The cast holds because the root map names TransportInfo as its class. If that class name
        // changes, this line throws ClassCastException at runtime.
        return (TransportInfo) xmlObject.getObject();
    }

    /**
     * This builds the element-to-field mapping for a transport type document. TargetDefinition
     * holds TargetClassName, Description, TransportTypeName, TransportAttributes and
     * TargetConfigurationPoints. TransportAttributes holds repeated ComponentAttribute elements,
     * each with AttributeName and AttributeDefaultValue. TargetConfigurationPoints holds repeated
     * Preprocess, SyncCheck and SyncResponseProcess elements.
     */
    private ElementFieldMap getRootElement() {
        ElementFieldMap
                preProcess = null, 
                classField = null, 
                name = null, 
                value = null, 
                targetCFGPoint = null, 
                attribute = null, 
                attributes = null, 
                descriptionField = null, 
                transportTypeName = null, 
                syncCheck = null, 
                syncResponseProcess = null;
        
        //Build up a hierarchichal ElementFieldMap for the incoming XML.
        //The hierarchy matches the XML document. However, there is no top level
        //element identified in this hierarchy.  That is implied by the class
        //name and whether or not the element is annotated as the root. 
        //We only want to retrieve one TransportInfo object.
        ElementFieldMap rootMap = new ElementFieldMap(); 
        // The class is named by a string, so moving or renaming TransportInfo does not fail at
        // compile time, only when a document is processed.
        rootMap.setClassname("com.ibm.bcg.consoleEJB.receiver.TransportInfo");
        rootMap.setRoot(true);
        rootMap.setElementName("TargetDefinition");
        
        classField = new ElementFieldMap();
        classField.setElementName("TargetClassName");
        // Field names are plain strings matched against TransportInfo. Renaming a field there
        // means updating the string here too.
        classField.setFieldName("targetClassName");
        
        //Add to the list of elements
        rootMap.addElement(classField);
        
        descriptionField = new ElementFieldMap();
        descriptionField.setElementName("Description");
        // The element name and the field name differ here, so Description fills transportTypeDesc.
        descriptionField.setFieldName("transportTypeDesc");
        
        //Add to the list of elements
        rootMap.addElement(descriptionField);
        
        transportTypeName = new ElementFieldMap();
        transportTypeName.setElementName("TransportTypeName");
        transportTypeName.setFieldName("transportTypeName");
        
        //Add to the list of elements
        rootMap.addElement(transportTypeName);
        
        ////Now add the elements of Transport Info that have sub-elements
        attributes = new ElementFieldMap();
        // This wrapper element has no class or field of its own. It only groups the
        // ComponentAttribute children, and it may be left out.
        attributes.setElementName("TransportAttributes");
        attributes.setOptional(true);
        
        attribute = new ElementFieldMap();
        attribute.setElementName("ComponentAttribute");
        attribute.setClassname("com.ibm.bcg.consoleEJB.receiver.TransportAttrInfo");
        // Each ComponentAttribute becomes one TransportAttrInfo, added to the
        // originalTransportAttributes collection on TransportInfo.
        attribute.setCollectionFieldName("originalTransportAttributes");
        attribute.setCollection(true);
        attribute.setOptional(true);
        
        name = new ElementFieldMap();
        name.setElementName("AttributeName");
        name.setFieldName("name");
        
        // AttributeName is not marked optional, so every ComponentAttribute must carry one.
        attribute.addElement(name);
        
        value = new ElementFieldMap();
        value.setElementName("AttributeDefaultValue");
        value.setFieldName("value");
        // The default value is optional, so an attribute may arrive with only a name.
        value.setOptional(true);
        
        attribute.addElement(value);
        
        attributes.addElement(attribute);
        
        //Add to the list of elements
        rootMap.addElement(attributes);
        
        ////Now the configuration points element for receiver
        targetCFGPoint = new ElementFieldMap();
        targetCFGPoint.setElementName("TargetConfigurationPoints");
        // Like TransportAttributes, this element only groups its children and may be absent.
        targetCFGPoint.setOptional(true);
        
        // Preprocess, SyncCheck and SyncResponseProcess are mapped identically apart from the
        // element name. Each one yields HandlerType objects in the single
        // targetConfigurationPoints collection.
        preProcess = new ElementFieldMap();
        preProcess.setElementName("Preprocess");
        preProcess.setFieldName("handlerType");
        preProcess.setTagName("description_NLSDesc");
        preProcess.setCollectionFieldName("targetConfigurationPoints");
        preProcess.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        preProcess.setCollection(true);
        preProcess.setOptional(true);
        
        targetCFGPoint.addElement(preProcess);
        
        // This mapping has the same settings as Preprocess, so keep the three in step if one
        // changes.
        syncCheck = new ElementFieldMap();
        syncCheck.setElementName("SyncCheck");
        syncCheck.setFieldName("handlerType");
        syncCheck.setTagName("description_NLSDesc");
        syncCheck.setCollectionFieldName("targetConfigurationPoints");
        syncCheck.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        syncCheck.setCollection(true);
        syncCheck.setOptional(true);
        
        targetCFGPoint.addElement(syncCheck);
        
        syncResponseProcess = new ElementFieldMap();
        syncResponseProcess.setElementName("SyncResponseProcess");
        syncResponseProcess.setFieldName("handlerType");
        syncResponseProcess.setTagName("description_NLSDesc");
        syncResponseProcess.setCollectionFieldName("targetConfigurationPoints");
        syncResponseProcess.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        syncResponseProcess.setCollection(true);
        syncResponseProcess.setOptional(true);
        
        targetCFGPoint.addElement(syncResponseProcess);
        //Add to the list of elements
        rootMap.addElement(targetCFGPoint);
        
        //return the top level element
        return rootMap;
    }

    /**
     * Get all handlers available to a receiver that are currently configured for
     * that receiver.
     * @param clientInfo
     * @param receiverId
     * @param cfgPtId Configuration point identifier to restrict the results.
     * @return List of HandlerInfo objects.
     * @throws Exception
     */
    public List getConfiguredHandlers(ClientInfo clientInfo, Integer receiverId, String cfgPtId)throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getConfiguredHandlers(clientInfo, receiverId, cfgPtId);
            localizeInfoDescription(clientInfo, list);
            return list;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proxy method to get transport attributes from a transport type (in the 
     * process of creating from report or trade transport.
     * @param clientInfo
     * @param info
     * @return List of TransportAttrInfo objects.
     * @throws Exception
     */
    public List getTransportAttrs(ClientInfo clientInfo, TransportInfo info) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getTransportAttrs(clientInfo, info);
            localizeInfoDescription(clientInfo, list);
            return list;            
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proxy method to get list of targets associated with a target class type.
     * @param clientInfo
     * @param transportInfo
     * @throws Exception
     */
    public List getTargetConfigurationPoints(ClientInfo clientInfo, TransportInfo transportInfo) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getTargetConfigurationPoints(clientInfo, transportInfo);
            localizeInfoDescription(clientInfo, list);
            return list;            
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proxy method to get transport types that consumer is creating to 
     * locate a specific user defined transport type.
     * @param clientInfo
     * @throws Exception
     */
    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getUserDefinedTransportTypes(clientInfo);
            localizeInfoDescription(clientInfo, list);
            return list;            
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proxy method to receive code with the global attribute information.
     * @param clientInfo
     * @throws Exception
     */
    public List getGlobalAttributes(ClientInfo clientInfo) throws Exception {
        try {
            List list = null;
            if (receiverMgmt == null)
                initReceiverMgmt();
            list = receiverMgmt.getGlobalAttributes(clientInfo);
            localizeInfoDescription(clientInfo, list);
            return list;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Proxy method to save the global variable list.
     * @param clientInfo
     * @param globalAttributes
     * @throws Exception
     */
    public void saveGlobalAttributes(ClientInfo clientInfo, List globalAttributes) throws Exception {
        try {
            if (receiverMgmt == null)
                initReceiverMgmt();
            receiverMgmt.saveGlobalAttributes(clientInfo, globalAttributes);
        } catch (Exception e) {
            throw e;
        }
    }

    public List findObjectsByTransportId(ClientInfo clientInfo , Integer transportId) throws Exception {
        try {
            List list = null;
            if (transportTypeMgmt == null)
                initTransportTypeMgmt();
            list = transportTypeMgmt.findObjectsByTransportId(clientInfo, transportId);
            return list;
        } catch (Exception e) {
            throw e;
        } finally {
            close(transportTypeMgmt);
        }        
    }

}
