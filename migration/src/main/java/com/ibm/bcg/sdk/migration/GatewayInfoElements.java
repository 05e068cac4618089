/*
 * Builds the descriptor tree for gateways from ElementFieldMap nodes. getGatewayInfoList wraps the
 * GatewayInfo collection node that getGatewayInfoMapElement fills with leaves, where one string
 * serves as both element and field name, and with four optional wrappers. Two wrappers hold
 * handler collections from HandlerInfoElements, one holds a ConfigPoint leaf from
 * getgatewayTypeInfoMapCollection, and one holds the node that TransportTypeInfoElements returns
 * for GatewayAttrList. Each call creates every node anew, so returned trees never share nodes and
 * the class keeps no state.
 */
package com.ibm.bcg.sdk.migration;

import com.ibm.bcg.shared.xml.ElementFieldMap;

public class GatewayInfoElements {
    
    /**
     * An instance field, so it exists only on a constructed object; the static builders never read
     * it.
     */
    public final String copyright = "Licensed Material - Property of ExampleCo , 5724-E75,"
            + " 5724-E87. (C) Copyright ExampleCo 2001,2005 - All Rights Reserved. US Government"
            + " Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP"
            + " Schedule Contract with ExampleCo.";
    
    /**
     * Yields an optional gatewayList wrapper with no field name of its own, holding one
     * GatewayInfo collection node whose collection field name is gatewayList, the same string as
     * the wrapper's element name.
     */
    public static ElementFieldMap getGatewayInfoList() {

        ElementFieldMap gatewayList = new ElementFieldMap();
        gatewayList.setElementName("gatewayList");
        gatewayList.setOptional(true);
        gatewayList.addElement(GatewayInfoElements.getGatewayInfoMapElement("gatewayList"));
 
        return gatewayList;
    }

    /**
     * The collectionFieldName argument is stored on the returned node, which is flagged as a
     * collection and optional and carries a class name. Its children follow in the order added: 25
     * leaves, four optional wrappers, then PartnerLoginName. Because each call builds new nodes,
     * the tree returned to getGatewayInfoList shares nothing with any other caller's tree.
     */
    public static ElementFieldMap getGatewayInfoMapElement(
        String collectionFieldName) {
        
        ElementFieldMap gateway = new ElementFieldMap();
        gateway.setElementName("GatewayInfo");
        gateway.setClassname("com.ibm.bcg.consoleEJB.gateway.GatewayInfo");
        gateway.setCollectionFieldName(collectionFieldName);
        gateway.setCollection(true);
        gateway.setOptional(true);

        // Each leaf here and down to ProxyName follows one pattern: a new node whose element name
        // and field name are the same string, added to gateway right away.
        ElementFieldMap gatewayName = new ElementFieldMap();
        gatewayName.setElementName("GatewayName");
        gatewayName.setFieldName("GatewayName");
        gateway.addElement(gatewayName);

        ElementFieldMap TargetURL = new ElementFieldMap();
        TargetURL.setElementName("TargetURL");
        TargetURL.setFieldName("TargetURL");
        gateway.addElement(TargetURL);

        ElementFieldMap description = new ElementFieldMap();
        description.setElementName("Description");
        description.setFieldName("Description");
        gateway.addElement(description);

        ElementFieldMap ThreadNbr = new ElementFieldMap();
        ThreadNbr.setElementName("ThreadNbr");
        ThreadNbr.setFieldName("ThreadNbr");
        gateway.addElement(ThreadNbr);

        ElementFieldMap AutoConfigFlg = new ElementFieldMap();
        AutoConfigFlg.setElementName("AutoConfigFlg");
        AutoConfigFlg.setFieldName("AutoConfigFlg");
        gateway.addElement(AutoConfigFlg);

        ElementFieldMap EnabledCd = new ElementFieldMap();
        EnabledCd.setElementName("EnabledCd");
        EnabledCd.setFieldName("EnabledCd");
        gateway.addElement(EnabledCd);

        ElementFieldMap OfflineFlg = new ElementFieldMap();
        OfflineFlg.setElementName("OfflineFlg");
        OfflineFlg.setFieldName("OfflineFlg");
        gateway.addElement(OfflineFlg);

        ElementFieldMap TransportType = new ElementFieldMap();
        TransportType.setElementName("TransportType");
        TransportType.setFieldName("TransportType");
        gateway.addElement(TransportType);

        ElementFieldMap TransportType_NLSKey = new ElementFieldMap();
        TransportType_NLSKey.setElementName("TransportType_NLSKey");
        TransportType_NLSKey.setFieldName("TransportType_NLSKey");
        gateway.addElement(TransportType_NLSKey);

        ElementFieldMap TransportType_NLSDesc = new ElementFieldMap();
        TransportType_NLSDesc.setElementName("TransportType_NLSDesc");
        TransportType_NLSDesc.setFieldName("TransportType_NLSDesc");
        gateway.addElement(TransportType_NLSDesc);

        ElementFieldMap UserName = new ElementFieldMap();
        UserName.setElementName("UserName");
        UserName.setFieldName("UserName");
        gateway.addElement(UserName);

        ElementFieldMap Password = new ElementFieldMap();
        Password.setElementName("Password");
        Password.setFieldName("Password");
        gateway.addElement(Password);

        ElementFieldMap RetryCount = new ElementFieldMap();
        RetryCount.setElementName("RetryCount");
        RetryCount.setFieldName("RetryCount");
        gateway.addElement(RetryCount);

        ElementFieldMap RetryInterval = new ElementFieldMap();
        RetryInterval.setElementName("RetryInterval");
        RetryInterval.setFieldName("RetryInterval");
        gateway.addElement(RetryInterval);

        ElementFieldMap ValidateSSLCert = new ElementFieldMap();
        ValidateSSLCert.setElementName("ValidateSSLCert");
        ValidateSSLCert.setFieldName("ValidateSSLCert");
        gateway.addElement(ValidateSSLCert);

        ElementFieldMap ValidateIPAddress = new ElementFieldMap();
        ValidateIPAddress.setElementName("ValidateIPAddress");
        ValidateIPAddress.setFieldName("ValidateIPAddress");
        gateway.addElement(ValidateIPAddress);

        ElementFieldMap JmsFactoryName = new ElementFieldMap();
        JmsFactoryName.setElementName("JmsFactoryName");
        JmsFactoryName.setFieldName("JmsFactoryName");
        gateway.addElement(JmsFactoryName);

        ElementFieldMap JmsMessageClass = new ElementFieldMap();
        JmsMessageClass.setElementName("JmsMessageClass");
        JmsMessageClass.setFieldName("JmsMessageClass");
        gateway.addElement(JmsMessageClass);

        ElementFieldMap JmsMessageType = new ElementFieldMap();
        JmsMessageType.setElementName("JmsMessageType");
        JmsMessageType.setFieldName("JmsMessageType");
        gateway.addElement(JmsMessageType);

        ElementFieldMap ProviderUrlPkgs = new ElementFieldMap();
        ProviderUrlPkgs.setElementName("ProviderUrlPkgs");
        ProviderUrlPkgs.setFieldName("ProviderUrlPkgs");
        gateway.addElement(ProviderUrlPkgs);

        ElementFieldMap JmsQueueName = new ElementFieldMap();
        JmsQueueName.setElementName("JmsQueueName");
        JmsQueueName.setFieldName("JmsQueueName");
        gateway.addElement(JmsQueueName);

        ElementFieldMap JndiFactoryName = new ElementFieldMap();
        JndiFactoryName.setElementName("JndiFactoryName");
        JndiFactoryName.setFieldName("JndiFactoryName");
        gateway.addElement(JndiFactoryName);

        ElementFieldMap AuthReqFlg = new ElementFieldMap();
        AuthReqFlg.setElementName("AuthReqFlg");
        AuthReqFlg.setFieldName("AuthReqFlg");
        gateway.addElement(AuthReqFlg);

        ElementFieldMap ConnTimeout = new ElementFieldMap();
        ConnTimeout.setElementName("ConnTimeout");
        ConnTimeout.setFieldName("ConnTimeout");
        gateway.addElement(ConnTimeout);

        ElementFieldMap ProxyName = new ElementFieldMap();
        ProxyName.setElementName("ProxyName");
        ProxyName.setFieldName("ProxyName");
        gateway.addElement(ProxyName);

        // The wrapper has no field name; its HandlerInfo collection node gets PreHandlerList as
        // its collection field name. For example, the HandlerTypes wrapper inside that node holds
        // its own HandlerTypeInfo collection, so handler data sits four descriptor levels below
        // GatewayInfo.
        ElementFieldMap PreHandlerList = new ElementFieldMap();
        PreHandlerList.setElementName("PreHandlerList");
        PreHandlerList.setOptional(true);
        PreHandlerList.addElement(HandlerInfoElements
                .getHandlerInfoMapElement("PreHandlerList"));

        gateway.addElement(PreHandlerList);

        // Built like PreHandlerList, but its handler collection carries PostHandlerList as its
        // collection field name, which keeps the two handler lists distinct.
        ElementFieldMap PostHandlerList = new ElementFieldMap();
        PostHandlerList.setElementName("PostHandlerList");
        PostHandlerList.setOptional(true);
        PostHandlerList.addElement(HandlerInfoElements
                .getHandlerInfoMapElement("PostHandlerList"));
        gateway.addElement(PostHandlerList);

        // Unlike the other wrappers, its child is a plain ConfigPoint leaf rather than a
        // collection node.
        ElementFieldMap ConfigPointsVector = new ElementFieldMap();
        ConfigPointsVector.setElementName("ConfigPointsVector");
        ConfigPointsVector.setOptional(true);
        ConfigPointsVector
                .addElement(getgatewayTypeInfoMapCollection("ConfigPointsVector"));
        gateway.addElement(ConfigPointsVector);

        // The child node comes from TransportTypeInfoElements and receives GatewayAttrList as its
        // argument.
        ElementFieldMap GatewayAttrList = new ElementFieldMap();
        GatewayAttrList.setElementName("GatewayAttrList");
        GatewayAttrList.setOptional(true);
        GatewayAttrList
                .addElement(TransportTypeInfoElements
                        .getTransportAttrInfoMapCollection("GatewayAttrList"));
        gateway.addElement(GatewayAttrList);

        // Added after the four wrappers, so it is the last child of gateway.
        ElementFieldMap PartnerLoginName = new ElementFieldMap();
        PartnerLoginName.setElementName("PartnerLoginName");
        PartnerLoginName.setFieldName("PartnerLoginName");
        gateway.addElement(PartnerLoginName);

        return gateway;

    }

    /**
     * Returns one ConfigPoint leaf with matching element and field names; it sets no class name
     * and no collection or optional flag.
     */
    protected static ElementFieldMap getgatewayTypeInfoMapCollection(
        String collectionFieldName) {
        
        ElementFieldMap transportTypes = new ElementFieldMap();
        
        transportTypes.setElementName("ConfigPoint");
        transportTypes.setFieldName("ConfigPoint");

        return transportTypes;
        
    }

}
