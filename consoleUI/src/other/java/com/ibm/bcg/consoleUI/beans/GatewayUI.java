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

/**
 * Console-side facade for gateway, default-gateway, transport-type and handler operations. Each
 * call gets gatewayMgmt from BaseUI on first use, forwards the request, and localizes the
 * descriptions in the result before returning it.
 */
public class GatewayUI extends BaseUI {

	public static final String copyright = "Licensed Material - Property of Example Vendor Inc. , 5724-E75, 5724-E87. (C) Copyright Example Vendor Inc. 2001-2008 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 *  Create a gateway
	 * @param clientInfo client info object
	 * @param inputObject gateway to create
	 * @return created GatewayInfo object
	 * @throws Exception exception occurred
	 */
	public GatewayInfo createGateway(ClientInfo clientInfo, GatewayInfo inputObject) throws Exception {
		try {
			// initGatewayMgmt runs only while the field is null, so any reference left from an
			// earlier call on this instance is used as it stands.
			if (gatewayMgmt == null)
				initGatewayMgmt();
			GatewayInfo gatewayInfo = gatewayMgmt.createGateway(clientInfo, inputObject);
			// Localization runs only after the server call returns, so a failed create never
			// reaches it and nothing partial is returned.
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			// The catch only rethrows the original exception unchanged; the finally block still
			// runs.
			throw e;
		} finally {
			// Runs on both success and failure, so every exit from this method releases
			// gatewayMgmt.
			close(gatewayMgmt);
		}
	}

	/**
	 *  Delete the gateway given the gatewayId
	 * @param clientInfo ClientInfo object
	 * @param gatewayId gateway id
	 * @param partnerId partner id
	 * @throws Exception Exception occurred
	 */
	public void deleteGateway(ClientInfo clientInfo, Integer gatewayId, Integer partnerId) throws Exception {
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			gatewayMgmt.deleteGateway(clientInfo, gatewayId, partnerId);
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
	}

	/***
	 *  call ejb layer object to update Gateway Info
	 * 
	 * @param clientInfo client information
	 * @param gatewayInfo gateway object
	 * 
	 * @return gatewayInfo return object
	 * 
	 * @throws Exception error
	 */
	public GatewayInfo updateGateway(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws Exception {
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			gatewayInfo = gatewayMgmt.updateGateway(clientInfo, gatewayInfo);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
	}

	/**
	 *  offline command
	 * @param clientInfo client information
	 * @param gatewayInfo gateway which will be made offline
	 * @return updated GatewayInfo object
	 * @throws Exception exception occurred
	 */
	public GatewayInfo offline(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws Exception {
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			gatewayInfo = gatewayMgmt.offline(clientInfo, gatewayInfo);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}

	}

	/**
	 *  on-line command
	 * @param clientInfo client information
	 * @param gatewayInfo gateway which will be made online
	 * @return updated GatewayInfo object
	 * @throws Exception exception occurred
	 */
	public GatewayInfo online(ClientInfo clientInfo, GatewayInfo gatewayInfo) throws Exception {
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			gatewayInfo = gatewayMgmt.online(clientInfo, gatewayInfo);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}

	}
	
	  /**
	   * Get all gateways for the given partner
	   * @param clientInfo ClientInfo object
	   * @param partnerId partner id
	   * @return List of GatewayInfo object
	   * @throws Exception Exception occurred
	   */
	  public List getGateways(ClientInfo clientInfo, Integer partnerId) throws Exception {
		  try
		  {
			  if (gatewayMgmt == null)
				  initGatewayMgmt();
			  // Each entry returned here is rewritten in place below before the list is handed
			  // back.
			  List list = gatewayMgmt.findGateways(clientInfo, partnerId);
			  // FTP scripting and SFTP gateways show their server host as target URL
			  Iterator i = list.iterator();
			  // Only FTPScripting and SFTP entries get a new targetURL; every other transport type
			  // keeps what findGateways returned.
			  while(i.hasNext())
			  {
				  GatewayInfo gi = (GatewayInfo) i.next();
				  // Null entries and entries without a transport type key are skipped and stay in
				  // the list unchanged.
				  if ((gi != null) && (gi.getTransportType_NLSKey() != null))
					  if (gi.getTransportType_NLSKey().equals("FTPScripting") ||
							  gi.getTransportType_NLSKey().equals("SFTP"))
					  {
						  // The attributes come from a separate findGateway call per gateway, not
						  // from the list entry. With n FTPScripting or SFTP gateways, that is n
						  // extra server calls on the same gatewayMgmt.
						  GatewayInfo giDetails = gatewayMgmt.findGateway(clientInfo, gi.getGatewayId());
						  List gatewayAttrs = giDetails.getGatewayAttrList();
						  if (gatewayAttrs!=null)
						  {
							  // The scan stops at the first matching attribute. If no attribute
							  // matches, targetURL keeps its original value.
							  boolean finished = false;
							  Iterator w = gatewayAttrs.iterator();
							  while (w.hasNext() && !finished)
							  {
								  TransportAttrInfo tai = (TransportAttrInfo) w.next();
								  String attrName = tai.getName();
								  // The attribute name depends on the transport: FTPScripting
								  // reads bcg.gateway.SERVERIP and SFTP reads
								  // bcg.destination.HostName. An attribute that belongs to the
								  // other transport is ignored.
								  if ((gi.getTransportType_NLSKey().equals("FTPScripting") && 
										  attrName.equals("bcg.gateway.SERVERIP")) ||
										  (gi.getTransportType_NLSKey().equals("SFTP") &&
												  attrName.equals("bcg.destination.HostName")))
								  {
									  String serverIp = tai.getValue();
									  // Only the list entry changes; giDetails is used for the
									  // lookup and then dropped.
									  gi.setTargetURL(serverIp);
									  finished = true;
								  }
							  }
						  }
					  }
			  }
			  
			  // Localization covers the whole list and runs after the targetURL rewrite.
			  localizeInfoDescription(clientInfo, list);
			  return list;
		  }
		  catch (Exception e)
		  {
			  throw e;
		  }
		  finally
		  {
			  close(gatewayMgmt);
		  }
	  }

	/***
	 * This method is used to enable the gateways
	 * 
	 * @param clientInfo client information
	 * @param gatewayId gateway id
	 * 
	 * @return GatewayInfo return object
	 * 
	 * @throws Exception error
	 */
	public GatewayInfo enableGateway(ClientInfo clientInfo, Integer gatewayId) throws Exception{
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			GatewayInfo gatewayInfo = gatewayMgmt.enableGateway(clientInfo,gatewayId);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
		
	}
	
	/***
	 * This method is used to disable the gateways
	 * 
	 * @param clientInfo client information
	 * @param gatewayId gateway id
	 * 
	 * @return GatewayInfo return object
	 * 
	 * @throws Exception error
	 */
	public GatewayInfo disableGateway(ClientInfo clientInfo, Integer gatewayId) throws Exception{
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			GatewayInfo gatewayInfo = gatewayMgmt.disableGateway(clientInfo,gatewayId);
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
		
	}
	
	/** get the gateway object
	 * @param clientInfo clientInfo object
	 * @param gatewayId gateway id
	 * @return GatewayInfo object
	 * @throws Exception exception
	 */
	public GatewayInfo getGateway(ClientInfo clientInfo, Integer gatewayId) throws Exception {
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			
			GatewayInfo gatewayInfo = gatewayMgmt.findGateway(clientInfo, gatewayId) ;
			localizeInfoDescription(clientInfo, gatewayInfo);
			return gatewayInfo;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
	}
	
	/***
	 * This method gets all the TransportTypes
	 * 
	 * @param clientInfo client information
	 * 
	 * @return List return object
	 * 
	 * @throws Exception error
	 */
	public List getTransportTypes(ClientInfo clientInfo) throws Exception{
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			List list = gatewayMgmt.findGatewayTransportTypes(clientInfo);
			localizeInfoDescription(clientInfo,list);
			return list;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
	}

	  /***
	   * This method returns all the transport type filtered by visibility
	   * 
	   * @param clientInfo client information
	   * 
	   * @return List return object
	   * 
	   * @throws Exception error
	   */
	  public List getTransportTypesFiltered(
	    ClientInfo clientInfo,
	    int clientVisibility)
	    throws Exception
	  {
	    try
	    {
	      if (gatewayMgmt == null)
	        initGatewayMgmt();
	      // clientVisibility is passed through unchanged; the filtering is done by gatewayMgmt.
	      List list =
	        gatewayMgmt.findGatewayTransportTypesFiltered(
	          clientInfo,
	          clientVisibility);
	      localizeInfoDescription(clientInfo, list);
	      return list;
	    }
	    catch (Exception e)
	    {
	      throw e;
	    }
	    finally
	    {
	      close(gatewayMgmt);
	    }
	  }

    
    /***
     * Retrieve the configured default gateways for the given partner
     * @param clientInfo client information
     * @param partnerId partner ID
     * @return List of DefaultGatewayInfo
     * @throws Exception Exception raised
     */
    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId )
    	throws Exception{
    	try
    	{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		List list = gatewayMgmt.findDefaultGateways(clientInfo, partnerId);
    		localizeInfoDescription(clientInfo, list);
    		return list;
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		close(gatewayMgmt);
    	}
    }

    /***
     * Retrieve the configured default gateways for the given partner
     * @param clientInfo client information
     * @param partnerId partner ID
     * @param gatewayId Gateway ID
     * @return List of DefaultGatewayInfo
     * @throws Exception Exception raised
     */
    public List findDefaultGateways(ClientInfo clientInfo, Integer partnerId, Integer gatewayId   )
    	throws Exception{
    	try
    	{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		// Same as the two-argument form, but the lookup is narrowed by gatewayId.
    		List list = gatewayMgmt.findDefaultGateways(clientInfo, partnerId, gatewayId);
    		localizeInfoDescription(clientInfo, list);
    		return list;
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		close(gatewayMgmt);
    	}
    }

    /***
     * Add the given default gateway
     * @param clientInfo ClientInfo Object
     * @param defaultGatewayInfo default gateway info
     * @return DefaultGatewayInfo object
     * @throws Exception Exception raised
     */
    public DefaultGatewayInfo addDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo ) throws Exception
    {
		try
		{
			if (gatewayMgmt == null)
				initGatewayMgmt();
			DefaultGatewayInfo defaultGW = gatewayMgmt.addDefaultGateway(clientInfo, defaultGatewayInfo);
			localizeInfoDescription(clientInfo, defaultGW);
			return defaultGW;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
    }

    /***
     * Update the given default gateway
     * @param clientInfo ClientInfo Object
     * @param defaultGatewayInfo default gateway info
     * @return DefaultGatewayInfo object
     * @throws Exception Exception raised
     */
    public DefaultGatewayInfo updateDefaultGateway(ClientInfo clientInfo, DefaultGatewayInfo defaultGatewayInfo ) throws Exception{
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			DefaultGatewayInfo defaultGW = gatewayMgmt.updateDefaultGateway(clientInfo, defaultGatewayInfo);
			localizeInfoDescription(clientInfo, defaultGW);
			return defaultGW;
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
    }
    
    /***
     * Remove the given default gateway
     * @param clientInfo ClientInfo Object
     * @param defaultGatewayId defaultGatewayId 
     * @throws Exception Exception raised
     */
    public void removeDefaultGateway(ClientInfo clientInfo, Integer defaultGatewayId ) throws Exception{
		try {
			if (gatewayMgmt == null)
				initGatewayMgmt();
			gatewayMgmt.removeDefaultGateway(clientInfo, defaultGatewayId );
		} catch (Exception e) {
			throw e;
		} finally {
			close(gatewayMgmt);
		}
    }

    /**
     * returns the web application root directory in String
     * format
     * 
     * @return  the web application root directory
     */
    public String getWebAppRootDirectory()
    {
      // The text before WEB-INF is taken as the web application root. For example,
      // /srv/app/WEB-INF/locale gives /srv/app/, keeping the trailing separator.
      String localeRoot = LocaleUtils.getDocumentRoot().getAbsolutePath();
      int i = localeRoot.indexOf("WEB-INF");
      // A path without WEB-INF, or one that starts with it (index 0), yields null, so callers must
      // handle a null root.
      if (i > 0)
      {
        return localeRoot.substring(0, i);
      } else
      {
        return null;
      }
    }
    
    /**
     * Builds a TransportInfo object from a gateway definition XML stream.
     * @throws Exception 
     */
    public TransportInfo frameGatewayInfo(InputStream input,String schemaPath,String schemaFileName) throws Exception{
    	XMLElementToObject xmlObject;
    	// The parser reads from the caller's stream. The object it produces follows the map from
    	// getRootElement.
    	xmlObject = new XMLElementToObject(input);
    	xmlObject.setSchemaPath(schemaPath);
    	xmlObject.setSchemaFileName(schemaFileName);
    	// Validation is switched off. The schema path and file name are still set on the parser.
    	xmlObject.setValidation(false);
    	xmlObject.setElementFieldMap( getRootElement());
    	xmlObject.process( );
    	// The cast holds because the root map in getRootElement names TransportInfo as its class.
    	return (TransportInfo)xmlObject.getObject( );
    }
    
    /***
     * This is a private helper method which frames ElementFieldMap object 
     * @return ElementFieldMap
     */
    private ElementFieldMap getRootElement( ) {
        // Create a mapping of fields to their XML representations.
        ElementFieldMap rootMap = new ElementFieldMap();
        // Root map handles GatewayDefinition
        rootMap.setClassname( "com.ibm.bcg.consoleEJB.gateway.TransportInfo");
        // Only this map is the root. The nested maps fill fields of the TransportInfo it creates.
        rootMap.setRoot( true);
        rootMap.setElementName( "GatewayDefinition");
        
        // GatewayClassName, Description and TransportTypeName are not marked optional, unlike the
        // groups added further down.
        ElementFieldMap classField = new ElementFieldMap();
        classField.setElementName( "GatewayClassName");
        classField.setFieldName( "gatewayClassName");
        rootMap.addElement( classField );
        
        ElementFieldMap descriptionField = new ElementFieldMap();
        descriptionField.setElementName( "Description");
        descriptionField.setFieldName( "transportTypeDesc");
        rootMap.addElement(descriptionField);
        
        ElementFieldMap transportTypeName = new ElementFieldMap();
        transportTypeName.setElementName( "TransportTypeName");
        transportTypeName.setFieldName( "transportTypeName");
        rootMap.addElement(transportTypeName);
        
        // TransportAttributes has no class or field of its own. It only groups the
        // ComponentAttribute entries and may be absent.
        ElementFieldMap attributes = new ElementFieldMap();
        attributes.setElementName( "TransportAttributes");
        attributes.setOptional(true);
        
        // Each ComponentAttribute becomes one TransportAttrInfo, added to the
        // originalTransportAttributes collection.
        ElementFieldMap attribute = new ElementFieldMap();
        attribute.setElementName("ComponentAttribute");
        attribute.setClassname("com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo");
        attribute.setCollectionFieldName("originalTransportAttributes");
        attribute.setCollection(true);
        attribute.setOptional(true);
        
        // AttributeName is the only child here not marked optional. The default value and the type
        // may be left out.
        ElementFieldMap name = new ElementFieldMap();
        name.setElementName("AttributeName");
        name.setFieldName("name");
        attribute.addElement(name);
        
        ElementFieldMap value = new ElementFieldMap();
        value.setElementName("AttributeDefaultValue");
        value.setFieldName("value");
        value.setOptional(true);
        attribute.addElement(value);
        
        ElementFieldMap attributeType = new ElementFieldMap();
        attributeType.setElementName("AttributeType");
        attributeType.setFieldName("attributeType");
        attributeType.setOptional(true);
        attribute.addElement(attributeType);
        
        attributes.addElement(attribute);
        rootMap.addElement(attributes);
        
        // GatewayConfigurationPoints only groups the handler entries and may be absent.
        ElementFieldMap targetCFGPoint  = new ElementFieldMap();
        targetCFGPoint.setElementName("GatewayConfigurationPoints");
        targetCFGPoint.setOptional(true);
        
        // Preprocess and Postprocess both add to gatewayConfigurationPoints, so that one
        // collection holds HandlerType objects from both elements. Each uses tag name description
        // and fills handlerType.
        ElementFieldMap preProcess  = new ElementFieldMap();
        preProcess.setElementName("Preprocess");
        preProcess.setFieldName("handlerType");
        preProcess.setTagName("description");
        preProcess.setCollectionFieldName("gatewayConfigurationPoints");
        preProcess.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
        preProcess.setCollection(true);
        preProcess.setOptional(true);
        targetCFGPoint.addElement(preProcess);
        
        // This mirrors Preprocess. Keep the collection field and class in step with it.
        ElementFieldMap postProcess  = new ElementFieldMap();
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
    
    /***
     * This method retrieves all the available preprocess
     * and post process handlers associated to configuration point
     * @param clientInfo clientInfo
     * @param configurationPoint pre/post
     * @return List of available handlers
     */
    public List getAvailHandlerList(ClientInfo clientInfo, String configurationPoint) throws Exception{
    	try
    	{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		// configurationPoint is passed through unchanged; the comment above names pre and post
    		// as its values.
    		List handlerList = gatewayMgmt.getAvailHandlerList(clientInfo, configurationPoint);
    		localizeInfoDescription(clientInfo, handlerList);
    		return handlerList;
    	} catch (Exception e) {
    		throw e;
    	}   	
    }
    
    /***
     * *
     * This method gets all the user defined Transport Types
     * @param clientInfo clientInfo
     * @return List of user defined transport types
     */    
    public List getUserDefinedTransportTypes(ClientInfo clientInfo) throws Exception{
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		List transportTypes = gatewayMgmt.getUserDefinedTransportTypes(clientInfo);
    		localizeInfoDescription(clientInfo, transportTypes);
    		return transportTypes;
    	} catch (Exception e){
    		throw e;
    	}
    }
    
    /***
     * This method gets the handlers added to the
     * configuration point for the given destination
     * @param  clientInfo clientInfo
     * @param destinationId destinationId 
     * @param _cfgPoint configuration point
     * @return List of configured handlers
     */
    public List  getConfiguredHandlers(ClientInfo clientInfo, Integer destinationId, String _cfgPoint) throws Exception
    {
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		List handlerList = gatewayMgmt.getConfiguredHandlers(clientInfo,destinationId,_cfgPoint);
    		localizeInfoDescription(clientInfo, handlerList);
    		return handlerList  ;
    	} catch (Exception e) {
    		throw e;
    	} 
    }   
    
    /***
     * This method gets all the Transport Attributes associated with the given transport
     * @param _clientInfo clientInfo
     * @param transportInfo transport to look up
     * @return List of TransportAttrInfo
     */
    public List getTransportAttrs(ClientInfo _clientInfo, TransportInfo transportInfo) throws Exception{
    	try{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		List attrList = gatewayMgmt.getTransportAttrs(_clientInfo, transportInfo);
    		localizeInfoDescription(_clientInfo, attrList);
    		return attrList;
    	} catch (Exception e) {
    		throw e;
    	}    	
    } 

    /***
     * Creates a user-defined transport type
     * 
     * @param _clientInfo clientInfo Object
     * @param transportInfo transportInfo object 
     * 
     * @return TransportInfo transportInfo
     * 
     * @throws Exception exception raised
     */
    public TransportInfo createTransportType(ClientInfo _clientInfo,TransportInfo transportInfo) throws Exception{
    	try{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		// The object returned by gatewayMgmt replaces the argument, and that returned object
    		// is localized.
    		transportInfo = gatewayMgmt.createTransportType(_clientInfo,transportInfo);
    		localizeInfoDescription(_clientInfo, transportInfo);
    		return transportInfo;
    	} catch (Exception e){
    		throw e;
    	}
    }
    
    /***
     * Update user-defined transport type
     * @param _clientInfo clientInfo Object
     * @param transportInfo transportInfo Object     
     */
    public void updateTransportType(ClientInfo _clientInfo, TransportInfo transportInfo) throws Exception {
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		gatewayMgmt.updateTransportType(_clientInfo, transportInfo);    		
    	}catch (Exception e) {
    		throw e;
    	}
    }

    /***
     * Removes user-defined transport type
     * @param _clientInfo clientInfo Object
     * @param transportTypeInfo transport type to remove
     */
    public void  deleteTransportType(ClientInfo _clientInfo, TransportTypeInfo transportTypeInfo) throws Exception
    {
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		gatewayMgmt.deleteTransportType(_clientInfo,transportTypeInfo);
    	} catch (Exception e) {
    		throw e;
    	}
    }
    
    /**
     * Gets all the Global Attribute Info objects
     * @param _clientInfo
     * @return List of Global Attributes
     * @throws Exception
     */
    public List getGlobalAttributes(ClientInfo _clientInfo)  throws Exception {
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		List attrList = gatewayMgmt.getGlobalAttributes(_clientInfo);
    		localizeInfoDescription(_clientInfo, attrList);
    		return attrList;
    	} catch (Exception e) {
    		throw e;
    	}    	    	
    }
    
    /**
     * Save global attribute info list
     * @param _clientInfo
     * @throws Exception
     */
    public void saveGlobalAttributes(ClientInfo _clientInfo, List globalAttributes)  throws Exception {
    	try {
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		gatewayMgmt.saveGlobalAttributes(_clientInfo, globalAttributes);
    	} catch (Exception e) {
    		throw e;
    	}    	    	    	
    }
    
    /*
     * To get the Transport Attributes from gateway UI
     * 
     * @param _clientInfo clientInfo
     * 
     * @param _transportId
     * @return transportAttrMap
     */
    public HashMap getTransportAttrMap(
    ClientInfo _clientInfo, Integer _transportId) throws Exception
    {
      // The map is keyed by NLS name key. If two attributes share a key, the later one in the list
      // replaces the earlier. An empty attribute list gives an empty map.
      HashMap transportAttrMap = new HashMap();
      // A TransportInfo carrying only the transport id is what this lookup sends to
      // getTransportAttrs.
      TransportInfo transportInfo = new TransportInfo();
      transportInfo.setTransportId(_transportId);
      List transportAttr = getTransportAttrs(_clientInfo, transportInfo);
      // Logged at level 4, as is each entry in the loop below.
      logger.log(getClass(),4, "Transport Attributes from gatewayUI: " + transportAttr);
      TransportAttrInfo transportAttrObj = null;
      for (int inx = 0; inx < transportAttr.size(); inx++)
      {
        transportAttrObj = (TransportAttrInfo) transportAttr.get(inx);
        logger.log(getClass(),4, 
          "Transport attribute values retrieved"
            + transportAttrObj.getName_NLSKey()
            + "&"
            + transportAttrObj.getValue());
        transportAttrMap.put(
          transportAttrObj.getName_NLSKey(),
          transportAttrObj);
      }
      return transportAttrMap;
    }
    
    /**
     * To get the folder corresponding to the web server document root
     * @param clientInfo ClientInfo
     * @param partnerId partner ID
     * @param folderType Folder Type
     * @return GatewayInfo
     * @throws Exception Exception
     */
    public GatewayInfo selectWebBoxFolder(ClientInfo clientInfo, Integer partnerId, String folderType ) throws Exception {
    	try
    	{
    		if (gatewayMgmt == null)
    			initGatewayMgmt();
    		// partnerId and folderType are passed through unchanged.
    		GatewayInfo gtw = gatewayMgmt.selectWebBoxFolder( clientInfo, partnerId, folderType );
    		localizeInfoDescription(clientInfo, gtw);
    		
    		return gtw;
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		close(gatewayMgmt);
    	}
    }

}
