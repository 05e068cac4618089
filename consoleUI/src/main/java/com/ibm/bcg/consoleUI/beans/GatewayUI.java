package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.gateway.DefaultGatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.GatewayInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.gateway.TransportInfo;
import com.ibm.bcg.consoleEJB.transportType.TransportTypeInfo;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.xml.ElementFieldMap;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GatewayUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. "
		+ "(C) Copyright Sample Vendor 2001,2007 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";


	/**
	 * <CODE>createGateway</CODE> creates a new enterprise-gateway association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayInfo the new gateway
	 * @return GatewayInfo
	 */
	public GatewayInfo createGateway(ClientInfo clientInfo,
			GatewayInfo gatewayInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo gi = gatewayMgmt.createGateway(clientInfo, gatewayInfo);
			// The description is localized on the object returned by the back end, not on the
			// caller's gatewayInfo argument.
			localizeInfoDescription(clientInfo, gi);
			return gi;
		}
		catch (Exception e) {
			// Rethrown unchanged, so callers see the original exception type and the finally block
			// still closes the handle.
			throw e;
		}
		finally {
			// Runs on success and on failure, so the management handle is closed after every call.
			// The next call reuses the field as it stands and only initializes it when it is null.
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>deleteGateway</CODE> deletes an existing enterprise-gateway
	 * association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayId the id of the gateway to delete
	 */
	public void deleteGateway(ClientInfo clientInfo, Integer gatewayId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			gatewayMgmt.deleteGateway(clientInfo, gatewayId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>updateGateway</CODE> updates an existing enterprise-gateway
	 * association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayInfo the gateway association values to update
	 * @return GatewayInfo
	 */
	public GatewayInfo updateGateway(ClientInfo clientInfo,
			GatewayInfo gatewayInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo gi = gatewayMgmt.updateGateway(clientInfo, gatewayInfo);
			localizeInfoDescription(clientInfo, gi);
			return gi;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>offline</CODE> takes an online gateway offline.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayInfo the gateway to take offline
	 * @return GatewayInfo
	 */
	public GatewayInfo offline(ClientInfo clientInfo, GatewayInfo gatewayInfo)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			// The returned object reflects the state after the change and is the one to use. The
			// argument may be stale.
			GatewayInfo newGatewayInfo = gatewayMgmt.offline(clientInfo,
					gatewayInfo);
			localizeInfoDescription(clientInfo, newGatewayInfo);
			return newGatewayInfo;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>online</CODE> takes an offline gateway online.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayInfo the gateway to take online
	 * @return GatewayInfo
	 */
	public GatewayInfo online(ClientInfo clientInfo, GatewayInfo gatewayInfo)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo newGatewayInfo = gatewayMgmt.online(clientInfo,
					gatewayInfo);
			localizeInfoDescription(clientInfo, newGatewayInfo);
			return newGatewayInfo;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>getGateways</CODE> finds all existing enterprise-gateway
	 * associations for an enterprise.
	 * 
	 * @param clientInfo the client information
	 * @param partnerId the enterprise whose gateways we are finding
	 * @return List of GatewayInfo
	 */
	public List getGateways(ClientInfo clientInfo, Integer partnerId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List retList = gatewayMgmt.findGateways(clientInfo, partnerId);
			Iterator gwIter = retList.iterator();
			// Each FTPScripting entry gets its target URL from the bcg.gateway.SERVERIP attribute,
			// so that value overwrites whatever target URL the list entry already had.
			while (gwIter.hasNext()) {
				/**
				 * This block of code adds the FTP Server IP to the main FTP
				 * scripting gateway object as its target URL.
				 */
				GatewayInfo gi = (GatewayInfo) gwIter.next();
				if (gi != null
						&& gi.getTransportType_NLSKey() != null
						&& gi.getTransportType_NLSKey().equals(
								"FTPScripting")) {
					// The attribute list is read from a second findGateway lookup rather than from
					// the list entry, at one extra back-end call per FTPScripting gateway. This
					// must stay inside the try so that it runs before gatewayMgmt is closed in the
					// finally block.
					GatewayInfo giDetails = gatewayMgmt.findGateway(clientInfo,
							gi.getGatewayId());
					List gatewayAttrs = giDetails.getGatewayAttrList();
					if (gatewayAttrs != null) {
						// The first SERVERIP attribute wins and the scan stops there. If none is
						// found, the target URL is left unchanged.
						boolean finished = false;
						Iterator attrIter = gatewayAttrs.iterator();
						while (attrIter.hasNext() && !finished) {
							TransportAttrInfo tai = (TransportAttrInfo) attrIter
									.next();
							String attrName = tai.getName();
							// The match is exact and case-sensitive against the attribute name,
							// not its NLS key.
							if (attrName.equals("bcg.gateway.SERVERIP")) {
								String serverIp = tai.getValue();
								gi.setTargetURL(serverIp);
								finished = true;
							}
						}
					}
				}
			}
			// Localization runs after the target URLs are filled in, over the same list instance
			// that is returned.
			localizeInfoDescription(clientInfo, retList);
			return retList;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>enableGateway</CODE> enables an existing enterprise-gateway
	 * association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayId the id of the gateway to enable
	 * @return GatewayInfo
	 */
	public GatewayInfo enableGateway(ClientInfo clientInfo, Integer gatewayId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo gateway = gatewayMgmt.enableGateway(clientInfo,
					gatewayId);
			localizeInfoDescription(clientInfo, gateway);
			return gateway;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>disableGateway</CODE> disables an existing enterprise-gateway
	 * association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayId the id of the gateway to disable
	 * @return GatewayInfo
	 */
	public GatewayInfo disableGateway(ClientInfo clientInfo, Integer gatewayId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo gateway = gatewayMgmt.disableGateway(clientInfo,
					gatewayId);
			localizeInfoDescription(clientInfo, gateway);
			return gateway;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>getGateway</CODE> returns an existing enterprise-gateway
	 * association.
	 * 
	 * @param clientInfo the client information
	 * @param gatewayId the id of the gateway to find
	 * @return GatewayInfo
	 */
	public GatewayInfo getGateway(ClientInfo clientInfo, Integer gatewayId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			GatewayInfo gatewayInfo = gatewayMgmt.findGateway(clientInfo,
					gatewayId);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;			
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>getTransportTypes</CODE> returns all installed gateway transport
	 * types.
	 * 
	 * @param clientInfo the client information
	 * @return List of transport types
	 */
	public List getTransportTypes(ClientInfo clientInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List transportTypes = gatewayMgmt
					.findGatewayTransportTypes(clientInfo);
			localizeInfoDescription(clientInfo, transportTypes);
			return transportTypes;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>getTransportTypesFiltered</CODE> returns the installed gateway
	 * transport types filtered by client visibility.
	 * 
	 * @param clientInfo the client information
	 * @param clientVisibility the client visibility
	 * @return List of transport types
	 */
	public List getTransportTypesFiltered(ClientInfo clientInfo, int clientVisibility)
	throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List transportTypes = gatewayMgmt
			.findGatewayTransportTypesFiltered(clientInfo, clientVisibility);
			localizeInfoDescription(clientInfo, transportTypes);
			return transportTypes;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>findDefaultGateways</CODE> returns all existing default enterprise
	 * gateway associations for a specific enterprise.
	 * 
	 * @param clientInfo the client information
	 * @param partnerId the enterprise whose default partner gateways we are
	 *            finding
	 * @return List of DefaultGatewayInfo
	 */
	public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List l = gatewayMgmt.findDefaultGateways(clientInfo, partnerId);
			localizeInfoDescription(clientInfo, l);
			return l;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>findDefaultGateways</CODE> returns all existing default enterprise
	 * gateway associations for a specific enterprise and gateway.
	 * 
	 * @param clientInfo - the client information
	 * @param partnerId - the enterprise whose default partner gateways we are
	 *            finding
	 * @param gatewayId - the gateway id
	 * @return List of DefaultGatewayInfo
	 */
	public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId,
			Integer gatewayId) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List l = gatewayMgmt.findDefaultGateways(clientInfo, partnerId,
					gatewayId);
			localizeInfoDescription(clientInfo, l);
			return l;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>addDefaultGateway</CODE> Adds a default gateway to an existing
	 * enterprise.
	 * 
	 * @param clientInfo - the client information
	 * @param info - contains the gateway information
	 * @return DefaultGatewayInfo
	 */
	public DefaultGatewayInfo addDefaultGateway(ClientInfo clientInfo,
			DefaultGatewayInfo info) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			DefaultGatewayInfo dgi = gatewayMgmt.addDefaultGateway(clientInfo,
					info);
			localizeInfoDescription(clientInfo, dgi);
			return dgi;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>updateDefaultGateway</CODE> Updates a default gateway association
	 * within an existing enterprise.
	 * 
	 * @param clientInfo - the client information
	 * @param info - the default gateway association values to update
	 * @return DefaultGatewayInfo
	 */
	public DefaultGatewayInfo updateDefaultGateway(ClientInfo clientInfo,
			DefaultGatewayInfo info) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			DefaultGatewayInfo dgi = gatewayMgmt.updateDefaultGateway(
					clientInfo, info);
			localizeInfoDescription(clientInfo, dgi);
			return dgi;
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * <CODE>removeDefaultGateway</CODE> removes an existing default
	 * enterprise gateway association.
	 * 
	 * @param clientInfo - the client information
	 * @param defaultGatewayId - the id of the default gateway we are removing
	 */
	public void removeDefaultGateway(ClientInfo clientInfo,
			Integer defaultGatewayId) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			gatewayMgmt.removeDefaultGateway(clientInfo, defaultGatewayId);
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			close(gatewayMgmt);
		}
	}

	/**
	 * Returns the part of the document root path before "WEB-INF", including the trailing
	 * separator. For example, "/srv/app/WEB-INF/locale" gives "/srv/app/". Returns null when
	 * "WEB-INF" does not occur.
	 */
	public String getWebAppRootDirectory() {
		String localeRoot = LocaleUtils.getDocumentRoot().getAbsolutePath();
		int webInfIndex = localeRoot.indexOf("WEB-INF");
		// A match at index 0 is treated the same as no match, because it would leave an empty
		// root.
		if (webInfIndex > 0) {
			return localeRoot.substring(0, webInfIndex);
		}
		return null;
	}

    /**
     * Parses a gateway definition document from input into a TransportInfo using the mapping from
     * getRootElement. The cast fails if the root mapping is changed to produce another class.
     */
    public com.ibm.bcg.consoleEJB.gateway.TransportInfo frameGatewayInfo(
            InputStream input,
            String schemaPath,
            String schemaFileName) throws Exception {
    	XMLElementToObject xmlObject = new XMLElementToObject(input);
		xmlObject.setSchemaPath(schemaPath);
		xmlObject.setSchemaFileName(schemaFileName);
		// Schema validation is turned off, so the schema path and file name are recorded but the
		// document is not checked against them. Element presence is governed only by the optional
		// flags in the mapping.
		xmlObject.setValidation(false);
		// A new mapping tree is built on every call, so no mapping state is shared between parses.
		xmlObject.setElementFieldMap(getRootElement());
		xmlObject.process();
		return (com.ibm.bcg.consoleEJB.gateway.TransportInfo)xmlObject.getObject();
    }
    
    /**
     * Builds the element-to-field mapping for a GatewayDefinition document. GatewayClassName,
     * Description and TransportTypeName map to plain fields of the root object. The attribute and
     * configuration point sections are optional.
     */
    private com.ibm.bcg.shared.xml.ElementFieldMap getRootElement()
    {
        ElementFieldMap rootMap = new ElementFieldMap();
        rootMap.setClassname("com.ibm.bcg.consoleEJB.gateway.TransportInfo");
        rootMap.setRoot(true);
        rootMap.setElementName("GatewayDefinition");
       
        // These three elements are not marked optional, unlike the sections below.
        ElementFieldMap classField = new ElementFieldMap();
        classField.setElementName("GatewayClassName");
        classField.setFieldName("gatewayClassName");
        rootMap.addElement(classField);
        
        ElementFieldMap descriptionField = new ElementFieldMap();
        descriptionField.setElementName("Description");
        // The XML element is Description, but the value lands in transportTypeDesc.
        descriptionField.setFieldName("transportTypeDesc");
        rootMap.addElement(descriptionField);
        
        ElementFieldMap transportTypeName = new ElementFieldMap();
        transportTypeName.setElementName("TransportTypeName");
        transportTypeName.setFieldName("transportTypeName");
        rootMap.addElement(transportTypeName);
        
        // This wrapper has no class or field of its own. Its ComponentAttribute children are what
        // populate the root's collection.
        ElementFieldMap attributes = new ElementFieldMap();
        attributes.setElementName("TransportAttributes");
        attributes.setOptional(true);
              
        ElementFieldMap attribute = new ElementFieldMap();
        attribute.setElementName("ComponentAttribute");
        attribute.setClassname("com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo");
        // Each ComponentAttribute becomes a TransportAttrInfo appended to
        // originalTransportAttributes on the root object.
        attribute.setCollectionFieldName("originalTransportAttributes");
        attribute.setCollection(true);
        attribute.setOptional(true);
        
        ElementFieldMap name = new ElementFieldMap();
        name.setElementName("AttributeName");
        name.setFieldName("name");
        attribute.addElement(name);
        
        ElementFieldMap value = new ElementFieldMap();
        value.setElementName("AttributeDefaultValue");
        value.setFieldName("value");
        // AttributeName is required in each attribute, while a missing default value is allowed.
        value.setOptional(true);
        attribute.addElement(value);
        
        attributes.addElement(attribute);        
        rootMap.addElement(attributes); 
        
        ElementFieldMap targetCFGPoint = new ElementFieldMap();
        targetCFGPoint.setElementName("GatewayConfigurationPoints");
        targetCFGPoint.setOptional(true);        
        
        // Preprocess and Postprocess entries both go into the same gatewayConfigurationPoints
        // collection as HandlerType objects. Each entry's handlerType field is taken from its
        // description tag.
        ElementFieldMap preProcess = new ElementFieldMap();
        preProcess.setElementName("Preprocess");
        preProcess.setFieldName("handlerType");
        preProcess.setTagName("description");
        preProcess.setCollectionFieldName("gatewayConfigurationPoints");
        preProcess.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        preProcess.setCollection(true);
        preProcess.setOptional(true);
        targetCFGPoint.addElement(preProcess);
        
        // The same settings as Preprocess, so the two kinds can only be told apart inside one
        // collection by whatever the HandlerType carries.
        ElementFieldMap postProcess = new ElementFieldMap();
        postProcess.setElementName("Postprocess");
        postProcess.setTagName("description");
        postProcess.setFieldName("handlerType");        
        postProcess.setCollectionFieldName("gatewayConfigurationPoints");
        postProcess.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        postProcess.setCollection(true);
        postProcess.setOptional(true);
        targetCFGPoint.addElement(postProcess);  
         
        rootMap.addElement(targetCFGPoint);
        return rootMap;
    }

	/**
	 * <CODE>getAvailHandlerList</CODE> returns the available handlers for a
	 * specified configuration point.
	 * 
	 * @param clientInfo client information
	 * @param configPointId configuration point id
	 * @return List of available handlers
	 */
	public List getAvailHandlerList(ClientInfo clientInfo,
			String configPointId) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			// Unlike the methods above, this method and the ones after it have no finally block,
			// so gatewayMgmt stays open after returning.
			List handlers = gatewayMgmt.getAvailHandlerList(clientInfo,
					configPointId);
			localizeInfoDescription(clientInfo, handlers);
			return handlers;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>getUserDefinedTransportTypes</CODE> returns a list of all custom
	 * transports
	 * 
	 * @param clientInfo client information
	 * @return List of user defined transport types info
	 */
	public List getUserDefinedTransportTypes(ClientInfo clientInfo)
			throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List gatewayTypes = gatewayMgmt
					.getUserDefinedTransportTypes(clientInfo);
			localizeInfoDescription(clientInfo, gatewayTypes);
			return gatewayTypes;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>getConfiguredHandlers</CODE> returns the handlers configured for a
	 * gateway at a specified configuration point.
	 * 
	 * @param clientInfo client information
	 * @param gwId gateway id
	 * @param cfgPoint configuration point
	 * @return List of configured handlers
	 */
	public List getConfiguredHandlers(ClientInfo clientInfo, Integer gwId,
			String cfgPoint) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List handlers = gatewayMgmt.getConfiguredHandlers(clientInfo,
					gwId, cfgPoint);
			localizeInfoDescription(clientInfo, handlers);
			return handlers;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>getTransportAttrs</CODE> returns a transport attribute list for a
	 * transport type
	 * 
	 * @param clientInfo client information
	 * @param transportInfo transport info
	 * @return List of transport attribute
	 */
	public List getTransportAttrs(ClientInfo clientInfo,
			TransportInfo transportInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List attrList = gatewayMgmt
					.getTransportAttrs(clientInfo, transportInfo);
			localizeInfoDescription(clientInfo, attrList);
			return attrList;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>createTransportType</CODE> create a gateway type
	 * 
	 * @param clientInfo client information
	 * @param transportInfo gateway info
	 */
	public TransportInfo createTransportType(ClientInfo clientInfo,
			TransportInfo transportInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			// The localized object returned by the back end is handed back, not the transportInfo
			// argument.
			TransportInfo info = gatewayMgmt.createTransportType(clientInfo,
					transportInfo);
			localizeInfoDescription(clientInfo, info);
			return info;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>updateTransportType</CODE> updates a gateway type
	 * 
	 * @param clientInfo client information
	 * @param transportInfo gateway info
	 */
	public void updateTransportType(ClientInfo clientInfo,
			TransportInfo transportInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			gatewayMgmt.updateTransportType(clientInfo, transportInfo);
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>deleteTransportType</CODE> delete a gateway type
	 * 
	 * @param clientInfo client information
	 * @param transportTypeInfo transport type info
	 */
	public void deleteTransportType(ClientInfo clientInfo,
			TransportTypeInfo transportTypeInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			gatewayMgmt.deleteTransportType(clientInfo, transportTypeInfo);
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>getGlobalAttributes</CODE> returns all of application global
	 * transport attributes
	 * 
	 * @param clientInfo client information
	 * @return a list of global attributes
	 */
	public List getGlobalAttributes(ClientInfo clientInfo) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			List globalAttrs = gatewayMgmt.getGlobalAttributes(clientInfo);
			localizeInfoDescription(clientInfo, globalAttrs);
			return globalAttrs;
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE>saveGlobalAttributes</CODE> saves or updates the global transport
	 * attributes
	 * 
	 * @param clientInfo client information
	 * @param globalAttributes a list of global attributes
	 */
	public void saveGlobalAttributes(ClientInfo clientInfo,
			List globalAttributes) throws Exception {
		try {
			if (gatewayMgmt == null) {
				initGatewayMgmt();
			}
			gatewayMgmt.saveGlobalAttributes(clientInfo, globalAttributes);
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <CODE> getTransportAttrMap </CODE> helper function that gets the
	 * transport attributes of a transport, keyed by attribute NLS key
	 * 
	 * @param clientInfo client information
	 * @param transportId transport id
	 * @return HashMap of TransportAttrInfo by name NLS key
	 */
	public HashMap getTransportAttrMap(ClientInfo clientInfo,
			Integer transportId) throws Exception {
		// Returns an empty map when the transport has no attributes.
		HashMap transportAttrMap = new HashMap();
		// Only the id is set on this probe object, so getTransportAttrs must look up by transport
		// id alone.
		TransportInfo transportInfo = new TransportInfo();
		transportInfo.setTransportId(transportId);
		List transportAttr = this.getTransportAttrs(clientInfo, transportInfo);
		// Level 4 is used for both log calls here.
		logger.log(this.getClass(), 4,
				"Transport Attributes from gatewayUI: " + transportAttr);
		TransportAttrInfo transportAttrObj = null;
		// Attributes are keyed by NLS key. If two attributes share a key, the later one in the
		// list replaces the earlier one.
		for (int inx = 0; inx < transportAttr.size(); inx++) {
			transportAttrObj = (TransportAttrInfo) transportAttr.get(inx);
			logger.log(this.getClass(), 4,
					"Transport attribute values retrieved"
							+ transportAttrObj.getName_NLSKey() + "&"
							+ transportAttrObj.getValue());
			transportAttrMap.put(transportAttrObj.getName_NLSKey(),
					transportAttrObj);
		}
		return transportAttrMap;
	}
}
