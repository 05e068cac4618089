/*
 * Saves a proxy configuration from the form, either adding a new one or updating an existing one.
 * Before saving it runs two checks. A second default for the same transport needs an
 * "override=Yes" confirmation, and a name already used by another config is refused. Either check
 * sets a request attribute and puts the form back in readwrite mode. After a save the form turns
 * readonly and its password is masked. Exceptions are wrapped in ServletException.
 */
package com.ibm.bcg.consoleUI.action.proxyConfig;

import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;
import com.ibm.bcg.consoleEJB.proxyConfig.ProxyConfigInfo;
import com.ibm.bcg.consoleUI.action.DataMapper;
import com.ibm.bcg.consoleUI.action.VCBaseAction;
import com.ibm.bcg.consoleUI.beans.ProxyConfigMgmtUI;
import com.ibm.bcg.consoleUI.forms.ProxyConfigForm;
import com.ibm.bcg.shared.ClientInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * ProxyConfigSaveAction.java
 *
 */
public class ProxyConfigSaveAction extends VCBaseAction {

	public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	protected ActionForward vcPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response, ClientInfo clientInfo)
		throws IOException, ServletException {
		try {
			//get the form bean
			ProxyConfigForm proxyConfigForm = (ProxyConfigForm)form;
			ProxyConfigMgmtUI proxyConfigMgmtUI = new ProxyConfigMgmtUI();

			// map form to info bean
			ProxyConfigInfo proxyConfigInfo = new ProxyConfigInfo();
			// DataMapper copies the form's fields onto the info bean, so the checks below work on
			// the submitted values.
			DataMapper.object2Object( proxyConfigForm, proxyConfigInfo );
			List proxyList = proxyConfigMgmtUI.getDefaultProxy(clientInfo, proxyConfigForm.getTransportId());
			// The first entry returned is treated as the transport's current default.
			ProxyConfigInfo defaultProxy = ((proxyList != null && proxyList.size() >= 1) ? (ProxyConfigInfo)proxyList.get(0) : null);
			
			String overrideDefault = request.getParameter("override");
			// A conflict needs all of these: the new config is marked "1", no override was
			// confirmed, a default exists, and that default is not equal to the submitted config.
			// The duplicate-name check runs only when there is no conflict.
			if( proxyConfigInfo.getIsDefault().equalsIgnoreCase("1") &&
					( overrideDefault == null || !overrideDefault.equalsIgnoreCase("Yes") ) &&
					(defaultProxy != null) && !defaultProxy.equals(proxyConfigInfo)) {
				request.setAttribute("defaultProxyName", defaultProxy.getProxyName());
				proxyConfigForm.setMode( "readwrite" );
			}  
			else if ( isDuplicateName( clientInfo, proxyConfigMgmtUI, proxyConfigInfo ) ) {
				request.setAttribute("duplicateName", "Yes");
				proxyConfigForm.setMode( "readwrite" );
			}
			else {
				saveProxyConfig(request, clientInfo, proxyConfigForm, proxyConfigMgmtUI, proxyConfigInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		// set forward to success
		return mapping.findForward( "success" );
	}

	/**
	 * Chooses update when the id parses to a positive number and add otherwise, e.g. "" or "0". A
	 * non-numeric id throws, and the caller wraps the error.
	 */
	private void saveProxyConfig(HttpServletRequest request, ClientInfo clientInfo, ProxyConfigForm proxyConfigForm, ProxyConfigMgmtUI proxyConfigMgmtUI, ProxyConfigInfo proxyConfigInfo) throws Exception {
		if( proxyConfigInfo.getProxyConfigId() != null &&
				proxyConfigInfo.getProxyConfigId().trim().length() > 0 &&
				new Integer(proxyConfigInfo.getProxyConfigId()).intValue() > 0 ) {
			// perform an update call
			List list = proxyConfigForm.getProxyAttrList();
			if( list != null ) {
				ArrayList attrList = new ArrayList();
				for( int i=0; i<list.size(); i++ ) {
					TransportAttrInfo attrInfo = (TransportAttrInfo)list.get(i);
					String attrValue = request.getParameter(attrInfo.getName());
					// Sets each value from the request parameter named after the attribute,
					// changing the form's own attribute objects.
					attrInfo.setValue(attrValue);
					attrList.add(attrInfo);
				}
			}					
			proxyConfigInfo = proxyConfigMgmtUI.updateProxyConfig( clientInfo, proxyConfigInfo );
		}
	
		else {
			// perform an add call
			List list = proxyConfigMgmtUI.getDefaultProxyAttrs(clientInfo, proxyConfigInfo.getTransportId());
			// A new config gets the transport's default attribute set, each valued from the
			// same-named request parameter; a missing parameter gives a null value.
			ArrayList attrList = new ArrayList();
			for( int i=0; i<list.size(); i++ ) {
				TransportAttrInfo attrInfo = (TransportAttrInfo)list.get(i);
				String attrValue = request.getParameter(attrInfo.getName());
				attrInfo.setValue(attrValue);
				attrList.add(attrInfo);
			}
						
			proxyConfigInfo.setProxyAttrList(attrList);
			proxyConfigInfo = proxyConfigMgmtUI.addProxyConfig( clientInfo, proxyConfigInfo );
			// Copying the new id back makes a later save from this form take the update path.
			proxyConfigForm.setProxyConfigId( proxyConfigInfo.getProxyConfigId() );
		}
		proxyConfigForm.setMode( "readonly" );
		setUserPwd( proxyConfigForm );
	}
	
	/**
	 * Compares names case-insensitively among configs listed with the same HTTPS flag, skipping
	 * the config's own id. A new config uses "", so any name match counts. It returns true at the
	 * first match.
	 */
	private boolean isDuplicateName(ClientInfo clientInfo, ProxyConfigMgmtUI proxyConfigMgmtUI, ProxyConfigInfo proxyInfo) throws Exception {
		boolean duplicateName = false;
		List proxyList = proxyConfigMgmtUI.getProxyConfigList(clientInfo, proxyInfo.getIsHttps());
		String proxyId = (proxyInfo.getProxyConfigId() != null ? proxyInfo.getProxyConfigId() : "");
		
		if(proxyList != null && proxyList.size() > 0) {
			ProxyConfigInfo iterInfo = null;
			Iterator proxyIter = proxyList.iterator();
			
			while(proxyIter.hasNext()) {
				iterInfo = (ProxyConfigInfo) proxyIter.next();
				if(iterInfo.getProxyName().equalsIgnoreCase(proxyInfo.getProxyName()) && !iterInfo.getProxyConfigId().equalsIgnoreCase(proxyId)) {
					duplicateName = true;
					return duplicateName;
				}
			}
		}
		
		return duplicateName;
	}
	
	/**
	 * In readonly mode, replaces the password with one asterisk per character of its trimmed
	 * value, e.g. " ab " becomes "**"; a null password becomes "".
	 */
	private void setUserPwd(ProxyConfigForm proxyConfigForm) {
		if( proxyConfigForm.getMode().equalsIgnoreCase("readonly") ) {
			if (proxyConfigForm.getProxyUserPassword() != null) {
				int pwdLength = proxyConfigForm.getProxyUserPassword().trim().length();
				StringBuffer newPwd = new StringBuffer();
				for( int i=0; i<pwdLength; i++ ) {
					newPwd.append("*");
				}
				proxyConfigForm.setProxyUserPassword(newPwd.toString());
			}
			else {
				proxyConfigForm.setProxyUserPassword("");
			}
		}
	}
}
