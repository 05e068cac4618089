package com.ibm.bcg.consoleUI.action.systemAdmin;

import com.ibm.bcg.consoleEJB.systemAdmin.SystemAdminConstants;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemAttributeInfo;
import com.ibm.bcg.consoleEJB.systemAdmin.SystemPropertyInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.SystemAdminUI;
import com.ibm.bcg.consoleUI.forms.SystemPropertiesForm;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ConsoleProperties;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Performs the save/update of the UPDI system properties.
 * 
 * @see com.ibm.bcg.consoleUI.action.VCBaseAction
 */
public class AdminUPDISaveAction extends VCBaseAction {
	public static final String copyright = "Licensed Materials - Property of Example , 5724-L68,5724-L69. (C) Copyright Example Corp. 2007 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Saves the UPDI system properties to the database and writes them
	 * to the updi.properties file.
	 *
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param clientInfo ClientInfo
	 * @exception IOException (none specified)
	 * @exception ServletException (none specified)
	 */

	@Override
	public ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		// Not used: the method forwards to "success" once the save completed.
		String forward = "success";
		request.getSession();
		SystemPropertiesForm systemPropertiesForm = (SystemPropertiesForm)form; 
		SystemPropertyInfo systemPropertyInfo = new SystemPropertyInfo();
		List backupChangedAttrList=null;
		Logger logger = LoggerFactory.getLoggerInstance();
		try {
			SystemAdminUI systemAdminUI = new SystemAdminUI();
			List changedAttributes = null;
			DataMapper.object2Object(systemPropertiesForm, systemPropertyInfo);
			/*
			 * Modify the system properties information according to the changes
			 */
			changedAttributes = getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(),
					systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys());
			// Built again from the same arrays instead of sharing the list sent to the update, so
			// the form holds its own SystemAttributeInfo objects.
			systemPropertiesForm.setChangedAttributesList(getChangedAttributes(systemPropertiesForm.getChangedIds(), systemPropertiesForm.getChangedValues(),
					systemPropertiesForm.getRowTSAttr(), systemPropertiesForm.getSysPropIds(),systemPropertiesForm.getResourceKeys()));
			// Only the attributes submitted as changed are sent, and only within the UPDI group.
			systemAdminUI.updateAdminProperties(clientInfo, changedAttributes, SystemAdminConstants.GROUP_UPDI);
			systemPropertiesForm.setMode("readonly");
			// Reloaded after the update so the file below is written from the stored values,
			// including attributes the user did not change.
			systemPropertyInfo = systemAdminUI.getAdminProperties(clientInfo, SystemAdminConstants.GROUP_UPDI);
			//performing updi.properties file update
			ConsoleProperties properties = ConsoleProperties.getInstance();
			String commonFilePath = properties.getProp("bcg.install.commonloc");
			logger.log(this.getClass(), 4,"commonFilePath is "+commonFilePath);
			File updiDir=null;
			String commonFileUrlString=commonFilePath;
			logger.log(this.getClass(), 4,"commonFileUrlString path is "+commonFileUrlString);
			String updiDirPathString=commonFileUrlString+File.separator+"UPDI";
			logger.log(this.getClass(), 4,"updiDirPathString path is "+updiDirPathString);
			updiDir=new File(updiDirPathString);
			// mkdir creates only the UPDI level. If the common location itself is missing, opening
			// the file below throws and the request does not end in "success".
			if(!updiDir.exists()){
				updiDir.mkdir();
			}
			File updiPropertyFile=new File(updiDirPathString+File.separator+"updi.properties");
			logger.log(this.getClass(), 4,"updiPropertyFile path is "+updiPropertyFile);
			Properties updiProperties=new Properties();
			// Keys are the text after the last dot, so "a.b.timeout" with value 30 is written as
			// timeout="30". A name without a dot is used whole, since lastIndexOf returns -1. Two
			// names with the same last segment keep only the later value.
			for(Iterator itr=systemPropertyInfo.getInitialAttributesList().iterator(); itr.hasNext();) {
				SystemAttributeInfo systemAttribute=(SystemAttributeInfo)itr.next();
				// key is the last segment of the property name; the value is wrapped in double quotes
				updiProperties.setProperty((systemAttribute.getPropName().substring(systemAttribute.getPropName().lastIndexOf(".")+1)),
						("\"")+systemAttribute.getPropValue()+("\""));
			}
			// The file is truncated and rewritten in full on every save. store adds the comment
			// line and a timestamp line above the entries.
			OutputStream out=new FileOutputStream(updiPropertyFile);
			try {
				updiProperties.store(out,"UPDI properties updated from WPG Database");
			} finally {
				out.close();
			}
			updiPropertyFile=null;
			logger.log(this.getClass(), 4,"updi.properties file under location: "+updiDirPathString+" updated");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}
		return mapping.findForward("success");
	}

	/**
	 * Obtains a List object consisting of properties that were changed by this
	 * user. (i.e. Have a different value than in the initial list.)
	 *
	 */
	public List getChangedAttributes(SystemPropertiesForm systemPropertiesForm) {
		// Compares by position: the initial list must be at least as long as the changed list, and
		// entries at the same index must describe the same attribute. Changed entries are returned
		// as clones.
		List changedAttributes= new ArrayList();
		systemPropertiesForm.getChangedValues();
		List initialAttributesList = systemPropertiesForm.getInitialAttributesList();
		List changedAttributesList = systemPropertiesForm.getChangedAttributesList();
		SystemAttributeInfo changedAttributeInfo;
		for (int i = 0; i < changedAttributesList.size(); i++) {
			if (!((SystemAttributeInfo) initialAttributesList.get(i)).equals((SystemAttributeInfo) changedAttributesList.get(i))) {
				changedAttributeInfo = (SystemAttributeInfo) changedAttributesList.get(i);
				changedAttributes.add(changedAttributeInfo.clone());
			}
		}
		return changedAttributes;
	}
	
	/*
	 * Builds SystemAttributeInfo objects from the submitted parallel arrays
	 * 
	 */
	private List getChangedAttributes(
			 String[] attributeIds,
			 String[] values, String[] rowTS, String[] sysPropIds,String[] resourceKeys) {
		List attributes= new ArrayList();
		
		// The arrays are parallel. Each must be at least as long as attributeIds, and rowTS and
		// sysPropIds entries must parse as integers. Otherwise a runtime exception is thrown. An
		// empty attributeIds gives an empty list.
		for(int i=0; i< attributeIds.length; i++){
			attributes.add(new SystemAttributeInfo(attributeIds[i], values[i], new Integer(rowTS[i]),new Integer(sysPropIds[i]),resourceKeys[i]));
		}
		return attributes;
	}
}
