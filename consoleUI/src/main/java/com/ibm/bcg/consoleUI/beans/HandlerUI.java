package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.handler.HandlerInfo;
import com.ibm.bcg.consoleEJB.handler.HandlerType;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.forms.HandlerForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.shared.xml.ElementFieldMap;
import com.ibm.bcg.shared.xml.XMLElementToObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class is Facade for the Controller, and provides the all handler Manupualtion functionality
 */
public class HandlerUI extends BaseUI {

    public static final String copyright =
        "Licensed Material - Property of Sample Vendor , 5724-E75, 5724-E87. "
            + "(C) Copyright Sample Vendor Ltd. 2001,2003 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

    /**
     * This private field hides the inherited logger inside this class. Methods here log through
     * the factory instance set in the constructor.
     */
    private Logger logger = null;
	private final String SEPARATOR = ",";
    
    /** Creates a new instance of HandlerUI */
    public HandlerUI() {
		logger = LoggerFactory.getLoggerInstance();
    }
    
    /** Interface method for findHandler method of EJB 
     *  Provides the HandlerInfo Object for the particular handler 
     */
    public HandlerInfo findHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws Exception {
        // The single result is wrapped in a list so localizeHandlerInfo can be reused, and element
        // 0 is returned.
        List handlerInfo = new ArrayList();
    
        try {
            if (handlerMgmt == null) {initHandlerMgmt();}
            handlerInfo.add(handlerMgmt.findHandler(clientInfo, compId, handlerId));
            localizeHandlerInfo(clientInfo,handlerInfo);    
            return (HandlerInfo)handlerInfo.get(0);
        } 
        
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}
    }
    
    /** 
     * Interface method for findHandlers()
     * Provides the list of HandlerInfo Objects of the given compId    */
    public List findHandlers(ClientInfo clientInfo, int compId) throws Exception {
        // This empty list is never returned. It is replaced on success, and any exception
        // propagates instead.
        List handlers = new ArrayList();
        
        try{
            if (handlerMgmt == null) {initHandlerMgmt();}
            handlers = handlerMgmt.findHandlers(clientInfo, compId);
            localizeHandlerInfo(clientInfo,handlers);
        } 
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}
        return handlers;
    }
    
    /** 
     * Interface method for removeHandler()
     * removes the Handler of the given component */
    public void deleteHandler(ClientInfo clientInfo, int compId, Integer handlerId) throws Exception {
        try {
            if (handlerMgmt == null) {initHandlerMgmt();}
            handlerMgmt.removeHandler(clientInfo, compId, handlerId);    
        } 
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}        
    }
    
    /** 
     * Interface method for updating the details of the handler*/
    public HandlerInfo updateHandler(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo, boolean recreate) throws Exception {
        
        try {
            if (handlerMgmt == null) {initHandlerMgmt();}
            // The parameter is replaced by the updated object from the EJB. The attributes and the
            // info are then localized on that returned object.
            handlerInfo = handlerMgmt.updateHandler(clientInfo, compId, handlerInfo, recreate);
            localizeInfoDescription(clientInfo,handlerInfo.getOriginalHandlerAttributes());
            localizeInfoDescription(clientInfo,handlerInfo);    
        } 
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}
        return handlerInfo;
    }
    
    /** Interface method for findHandlerTypes() returns the list of handlerTypes that the component support */
    public List listHandlerTypes(ClientInfo clientInfo, int compId) throws Exception {
        List handlerType = new ArrayList();
            
        try{
            if (handlerMgmt == null) {initHandlerMgmt();}
            handlerType = handlerMgmt.findHandlerTypes(clientInfo, compId);        
            localizeInfoDescription(clientInfo,handlerType);      
        }
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}
        return handlerType;
    }
    
    /** Interface method for findComponentNames(). It returns the names of the components that use the given handler */
    public List findComponentsUsing(ClientInfo clientInfo, int compId, Integer handlerId) throws Exception {
            
        try{
            if (handlerMgmt == null) {initHandlerMgmt();}
            // The component names are returned as the EJB gives them, without localization.
            return handlerMgmt.findComponentNames(clientInfo, compId, handlerId);        
        }
		catch (Exception e) {
			throw(e);
		} 
		finally {
			// close the Session
			close(handlerMgmt);
		}
    }
    
    /**
     * Validates the handlerType of the handler againest the list of handlerTypes the component supports
     * @return false if a handler type is not supported, true otherwise (also when the check fails) */
    public boolean validHandlerType(ClientInfo clientInfo, int compId, HandlerInfo handlerInfo) {
        // Starts as true, so an empty type list or a failure caught below both count as valid.
        // Only an unsupported type makes the result false.
        boolean validType = true;
		logger.log(this.getClass(),4,"\r\n validate handlerType starts ********************");
        
        try {
			// get the information from the database
            List handlerTypes = listHandlerTypes(clientInfo, compId);
            
            logger.log(this.getClass(),4,"HandlerType List Obtained " + handlerTypes);
            logger.log(this.getClass(),4,"HandlerType From create XML " + handlerInfo.getHandlerTypes()) ;
            
			// get the information from the imported file
            List avlHandlerTypes = handlerInfo.getHandlerTypes();
            int limit = avlHandlerTypes.size(); int count = 0;
       
            for (; count < limit; count++) {
                // Membership relies on HandlerType equality, and the loop stops at the first
                // unsupported type.
                if (!handlerTypes.contains(avlHandlerTypes.get(count))) {
                    logger.log(this.getClass(),1,"Invalid Handler Type "+avlHandlerTypes.get(count));
                    validType = false;
                    break;
                }
            }
        }catch(Exception exp) {
            logger.log(this.getClass(),1,"Failed to validate handlertypes for "+compId);
        }
		logger.log(this.getClass(),4,"validate handlerType return value "+validType);
		logger.log(this.getClass(),4,"validate handlerType Ends ******************** \r\n");
        return validType;
    }
    
    /**
     * Interface Method for create()
     * Creates the handler for the compType based on the handlerInfo object passed       */
    public HandlerInfo create(ClientInfo clientInfo, int compId,
        HandlerInfo handlerInfo, boolean overWrite
    )
        throws Exception {
        // The bundle is read before the session is used. It supplies the message for
        // product-defined handlers.
        HashMap bundle = LocaleUtils.getMessages();
       logger.log(this.getClass(),4,"\r\n create handler starts ********************");    
        
        try {
            if(handlerMgmt == null){initHandlerMgmt();}
            HandlerInfo obtainedHandler;
			// Only a procedure error of type 2 from createHandler is treated as the handler
			// already existing; any other failure is thrown on.
			try {
				// first try to create the handler
                obtainedHandler =
                handlerMgmt.createHandler(clientInfo, compId, handlerInfo
                );
			}
			// a create refused with type 2 means that the handler already exists
            catch(VCDatabaseProcException vbc){vbc.printStackTrace();if(vbc.getType() != 2) throw vbc;obtainedHandler = null;}

			// if the handler already exist and if the overWrite is disabled... then throw out the error
			if(obtainedHandler == null) {
				if(!overWrite){
						// The message key itself becomes the exception text here, unlike the
						// bundle lookup used below.
						throw new Exception("handlerUpload.error.handlerExist");
 					  }
				 else {
					// if over write is enabled.. take the id and timestamp of the existing handler
					// and update it with the imported information.
						List handlerList = findHandlers(clientInfo,compId);
						// Searches the component's handlers for one equal to the imported
						// definition, so the update can target that row.
						int count = 0; int limit = handlerList.size();
						while(count < limit) {
							HandlerInfo currHandler = (HandlerInfo)handlerList.get(count);  
						
							
							if(currHandler.equals(handlerInfo)){
								  // A provider id of 0 blocks overwriting. A null provider id
								  // throws NullPointerException.
								  if(currHandler.getProviderId().intValue() ==0) {
								throw new Exception(bundle.get("handlerUpload.error.productDefined")+"");	
								  }
								
								  // The id and row timestamp are copied from the stored handler so
								  // the update applies to the existing row.
								  handlerInfo.setId(currHandler.getId());
								  handlerInfo.setRowTs(currHandler.getRowTs());
									break;
							}
							 count++;
						}
						logger.log(this.getClass(),4,"updating handler "+handlerInfo);
						// The return value of updateHandler is discarded. Recreate is always true
						// on this path.
						handlerMgmt.updateHandler(clientInfo, compId, handlerInfo, true);
					 }	
			  }
			
        } catch (Exception e) {
           logger.log(this.getClass(),1,"\r\n create handler ends with Exception  ********************");
            e.printStackTrace();
            throw e;
        }finally{
			//close the Session
			close(handlerMgmt);    
		}     
		logger.log(this.getClass(),4,"\r\n create handler ends ********************");
        // On every successful path the caller gets back the handlerInfo passed in, not the object
        // created or updated.
        return handlerInfo;
    }
    
    /** converts the infoList to form bean */
    public List infoList2Form(List list)
        throws Exception {
        
        // Builds one form per handler and type pair, so a handler with no types adds no form. For
        // example, a handler with types A and B yields two forms and a map entry from its id to
        // "A,B".
        List formList = new ArrayList();
        HashMap typeListMap = new HashMap();
        
        int limit = list.size(); int count = 0;
        for(; count < limit; count++) {
            HandlerInfo currInfo = (HandlerInfo)list.get(count);
            List handlerTypes = currInfo.getHandlerTypes();
            StringBuffer typeBuffer = new StringBuffer();
            
            for(int typeIdx = 0, typeLimit = handlerTypes.size(); typeIdx < typeLimit; typeIdx ++) {
                HandlerForm currForm = new HandlerForm();
                HandlerType currType = (HandlerType)handlerTypes.get(typeIdx);
                DataMapper.info2FormOnlyMemberFields(currInfo, currForm);
                currForm.setHandlerType(currType.getHandlerType());
                typeBuffer.append(currType.getHandlerType());
                
                // A separator goes only between types, never after the last one.
                if(typeIdx < typeLimit -1){
                    typeBuffer.append(SEPARATOR);
                }
                
                formList.add(currForm);
            }
			// for handlers with more than one handlerType, keep the comma separated
			// types by handler id so they can be shown when required
            if(handlerTypes.size() > 1) {
                typeListMap.put(currInfo.getId(),typeBuffer.toString());
            }
        }
        // The map of joined types is always the last element, even when it is empty. Callers must
        // not treat that element as a HandlerForm.
        formList.add(typeListMap);
        return formList;
    }
    
    /**
     * gets the imported file as stream and creates the handlerInfo object
     * @param input stream from which the handlerInfo object need to be constructed
     * @return Returns the handlerInfo object. This contains UNPERSISTED object structure     */
    public HandlerInfo frameHandlerInfo(
        InputStream input,
        String schemaPath,
        String schemaFileName
    )
        throws Exception {

        // Parses the stream with schema validation against the given schema path and file. The
        // mapping comes from getRootElement, and the object returned is not stored.
        XMLElementToObject xmlObject =
            new XMLElementToObject(input);
        // set the Schema Path....
        xmlObject.setSchemaPath(schemaPath);
        xmlObject.setSchemaFileName(schemaFileName);
        xmlObject.setValidation(true);
        xmlObject.setElementFieldMap(getRootElement());
        xmlObject.process();
        logger.log(this.getClass(),3,"Object From Import XML "+(HandlerInfo)xmlObject.getObject());
        return (HandlerInfo)xmlObject.getObject();
    }

    public String getWebAppRootDirectory() {
        String localeRoot = 
            LocaleUtils.getDocumentRoot().getAbsolutePath();
        // Get the index of the location of WEB-INF
        int webInfIndex = localeRoot.indexOf("WEB-INF");
        // Returns null when WEB-INF is absent or at index 0. For example, "/app/WEB-INF/locale"
        // gives "/app/".
        if (webInfIndex > 0){
            return localeRoot.substring(0, webInfIndex);
        } else {
            return null;
        }
    }
    
    /**
     * Every element must be a HandlerInfo. Its handler types are localized before the info itself.
     */
    private void localizeHandlerInfo(ClientInfo clientInfo, List handlerInfo){
        int limit = handlerInfo.size(); int count = 0;
        for(; count < limit; count++){
            HandlerInfo currInfo = (HandlerInfo) handlerInfo.get(count);
            localizeInfoDescription(clientInfo,currInfo.getHandlerTypes());
            localizeInfoDescription(clientInfo,currInfo);
        }
    }
    /**
     * Maps the import XML onto HandlerInfo. Each HandlerTypeValue becomes a HandlerType in
     * handlerTypes, and each optional ComponentAttribute becomes a HandlerAttributes entry in
     * originalHandlerAttributes. Element names must match the schema.
     */
    private ElementFieldMap getRootElement() {
        
        ElementFieldMap rootMap = new ElementFieldMap();
        {
            rootMap.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerInfo");
            rootMap.setRoot(true);
            rootMap.setElementName("HandlerDefinition");

            ElementFieldMap classField = new ElementFieldMap();
            {
                classField.setElementName("HandlerClassName");
                classField.setFieldName("handlerClassName");
            }
            rootMap.addElement(classField);
            
            ElementFieldMap descriptionField = new ElementFieldMap();
            {
                descriptionField.setElementName("Description");
                descriptionField.setFieldName("description");
            }
            rootMap.addElement(descriptionField);
            
            ElementFieldMap handlerTypes = new ElementFieldMap();
            {
                handlerTypes.setElementName("HandlerTypes");
                ElementFieldMap handlerType = new ElementFieldMap();
                {
                    handlerType.setElementName("HandlerTypeValue");
                    handlerType.setFieldName("handlerType");
                    handlerType.setCollectionFieldName("handlerTypes");
                    handlerType.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerType");
                    handlerType.setCollection(true);
                }
                handlerTypes.addElement(handlerType);
            }
            rootMap.addElement(handlerTypes);


            ElementFieldMap attributes = new ElementFieldMap();
            {
                attributes.setElementName("HandlerAttributes");
                // The whole attribute block may be omitted, as may each attribute's default value.
                attributes.setOptional(true);

                ElementFieldMap attribute = new ElementFieldMap();
                {
                    attribute.setElementName("ComponentAttribute");
                    attribute.setClassname("com.ibm.bcg.consoleEJB.handler.HandlerAttributes");
                    attribute.setCollectionFieldName("originalHandlerAttributes");
                    attribute.setCollection(true);
                    attribute.setOptional(true);

                    ElementFieldMap name = new ElementFieldMap();
                    {
                        name.setElementName("AttributeName");
                        name.setFieldName("name");
                    }
                    attribute.addElement(name);

                    ElementFieldMap value = new ElementFieldMap();
                    {
                        value.setElementName("AttributeDefaultValue");
                        value.setFieldName("value");
                        value.setOptional(true);
                    }
                    attribute.addElement(value);
                }
                attributes.addElement(attribute);
            }
            rootMap.addElement(attributes);
        }
        return rootMap;
    }
    
}
